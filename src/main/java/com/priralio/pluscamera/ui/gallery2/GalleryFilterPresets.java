/*
 * Holds five shared, mutable FilterPreset objects with the selection limits for plain browsing,
 * share, collage, GIF and photobook modes. Each preset pairs a FilterCondition (enabled flags, a
 * selection count range and a file size cap) with an ItemCondition (share count, count, size,
 * duration and date limits). initAll fills in the values; until it runs, every field keeps the
 * Java defaults of false and 0. The two collage setters change the count range after init, and a
 * later initAll puts it back to 2 and 9.
 */
package com.priralio.pluscamera.ui.gallery2;

public class GalleryFilterPresets
{
    /**
     * These are public and static, so a change made through any reference is seen by every user of
     * the preset.
     */
    public static final FilterPreset none            = new FilterPreset();
    public static final FilterPreset share           = new FilterPreset();
    public static final FilterPreset collage         = new FilterPreset(); //콜라주
    public static final FilterPreset gif         = new FilterPreset();
    public static final FilterPreset photobook         = new FilterPreset();     //포토북

    public static void initAll()
    {
        initNone();
        initShare();
        initCollage();
        initGif();
        initPhotobook();
    }


    /**
     * Type maximums mean there is no limit on count, file size or duration.
     */
    private static void initNone()
    {
        none.filterCondition.enabled = true;
        none.filterCondition.selectEnabled = true;
        none.filterCondition.minCount = 0;
        none.filterCondition.maxCount = Integer.MAX_VALUE;
        none.filterCondition.maxFileSize = Long.MAX_VALUE;

        none.itemCondition.enabled = true;
        none.itemCondition.minShareCount = 0;
        none.itemCondition.maxCount = Integer.MAX_VALUE;
        none.itemCondition.maxFileSize = Long.MAX_VALUE;
        none.itemCondition.minDuration = 0;
        none.itemCondition.maxDuration = Long.MAX_VALUE;
        none.itemCondition.minDate = 0;
    }


    /**
     * Same values as none, except that both counts are capped at 1000.
     */
    private static void initShare()
    {
        share.filterCondition.enabled = true;
        share.filterCondition.selectEnabled = true;
        share.filterCondition.minCount = 0;
        share.filterCondition.maxCount = 1000;
        share.filterCondition.maxFileSize = Long.MAX_VALUE;

        share.itemCondition.enabled = true;
        share.itemCondition.minShareCount = 0;
        share.itemCondition.maxCount = 1000;
        share.itemCondition.maxFileSize = Long.MAX_VALUE;
        share.itemCondition.minDuration = 0;
        share.itemCondition.maxDuration = Long.MAX_VALUE;
        share.itemCondition.minDate = 0;
    }

    /**
     * A selection must hold 2 to 9 items. Because itemCondition is disabled and its other fields
     * are never set, they stay at 0.
     */
    private static void initCollage(){
        collage.filterCondition.enabled = true;
        collage.filterCondition.selectEnabled = true;
        collage.filterCondition.minCount = 2;
        collage.filterCondition.maxCount = 9;
        collage.filterCondition.maxFileSize = Long.MAX_VALUE;

        collage.itemCondition.enabled =  false;
    }

    /**
     * Allows 25 to 81 items, and selectEnabled is false, unlike collage.
     */
    private static void initPhotobook(){
        photobook.filterCondition.enabled = true; //사진만
        photobook.filterCondition.selectEnabled = false;
        photobook.filterCondition.minCount = 25;
        photobook.filterCondition.maxCount = 81;
        photobook.filterCondition.maxFileSize = Long.MAX_VALUE;

        photobook.itemCondition.enabled =  false;
    }

    /**
     * The value is not checked against maxCount, so a minimum above the maximum is stored as
     * given.
     */
    public static void setCollageMinCount(int min){
    	collage.filterCondition.minCount = min;
    }
    
    public static void setCollageMaxCount(int max){
    	collage.filterCondition.maxCount = max;
    }
    
    /**
     * Allows 2 to 30 items; as with photobook, selectEnabled is false and itemCondition is off.
     */
    private static void initGif()
    {
        gif.filterCondition.enabled = true; //사진만
        gif.filterCondition.selectEnabled = false;
        gif.filterCondition.minCount = 2;
        gif.filterCondition.maxCount = 30;
        gif.filterCondition.maxFileSize = Long.MAX_VALUE;

        gif.itemCondition.enabled =  false;
    }

    public static class FilterPreset
    {
        public static class FilterCondition
        {
            public boolean enabled;
            public boolean selectEnabled;
            public int     minCount;
            public int     maxCount;
            public long    maxFileSize;
        }

        public static class ItemCondition
        {
            public boolean enabled;
            public int     minShareCount;
            public int     maxCount;
            public long    maxFileSize;
            public long    minDuration;
            public long    maxDuration;
            public long    minDate;
        }

        /**
         * image and video are copied from these references once, at construction. If either field
         * were later given a new object, the alias would still point to the old one, so the
         * presets here are changed only field by field.
         */
        public FilterCondition filterCondition = new FilterCondition();
        public ItemCondition   itemCondition   = new ItemCondition();
        /** The photo and video conditions under the names the share dialog uses. */
        public final FilterCondition image = filterCondition;
        public final ItemCondition   video = itemCondition;
    }

}
