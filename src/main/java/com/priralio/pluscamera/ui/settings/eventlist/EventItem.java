/*
 * Plain holder for one event's title, image paths and links, with package-level state fields that
 * the list adapter and image callback read and write directly.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

public class EventItem {

    private String title;
    private String thumbPath;
    private String bannerPath;
    private String detailUrl;
    private String bannerLink;

    boolean checked = false;
    boolean read = false;
    /**
     * Set to the boolean passed to BannerLoadListener when this item's banner load completes.
     */
    boolean expanded = false;

    /**
     * Recorded row height; only values above zero make the adapter adjust the row, so -1 means no
     * adjustment.
     */
    int measuredHeight = -1;

    public void setTitle(final String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setThumbPath(final String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setBannerPath(final String bannerPath) {
        this.bannerPath = bannerPath;
    }
    public String getBannerPath() {
        return bannerPath;
    }

    public void setDetailUrl(final String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setBannerLink(final String bannerLink) {
        this.bannerLink = bannerLink;
    }
    public String getBannerLink() { return bannerLink; }
}
