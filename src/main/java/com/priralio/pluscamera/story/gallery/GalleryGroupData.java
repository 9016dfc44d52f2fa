/*
 * A mutable record for one gallery group: its content id, check and expand state, item counts,
 * display texts, items and anniversary flag.
 */
package com.priralio.pluscamera.story.gallery;

public class GalleryGroupData {
        public long contentId = -1;
        public boolean checked = false;
        public boolean expanded = false;
        public int totalCount;
        public int items;
        public int photoCount;
        public int videoCount;
        public String title = "";
        public String dateText = "";
        public String personName = "";
        public boolean visible = false;
        public boolean selectable = false;
        public GalleryImage[] itemList;
        public boolean hasAnniversary;

        /**
         * True when the photo and video counts add up to totalCount. For example, 3 photos and 2
         * videos with totalCount 5 gives true, and with totalCount 6 gives false.
         */
        public boolean isComplete() {
                return photoCount + videoCount == totalCount;
        }

}
