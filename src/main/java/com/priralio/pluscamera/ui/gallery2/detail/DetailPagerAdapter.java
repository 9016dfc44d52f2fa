/*
 * Supplies the detail pager's pages from a DetailPageSource. Videos and fixed items become a
 * FixedPhotoView; everything else becomes a GalleryDetailView with a black background. The page
 * count is cached and refreshed from the source on each notifyDataSetChanged. Because
 * getItemPosition always answers POSITION_NONE, each notification makes the pager destroy and
 * rebuild all of its attached pages. Only the page built at pendingPosition is bound with the
 * pending DetailReadyListener; all others are bound with null.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoaderForDetail;
import com.priralio.pluscamera.ui.gallery2.libs.photoview.PhotoTapHandler;

public class DetailPagerAdapter extends PagerAdapter {
    private int count = 0;
    /**
     * Static, so the value set through setPagePadding is shared by every adapter instance.
     */
    static int pagePadding = 0;
    static int cachedCount = 0;
    private DetailPageSource dataSource;
    private PhotoTapHandler.OnPhotoTapListener viewTapListener;
    private int pendingPosition = -1;
    private DetailReadyListener pendingItem;

    private final ImageLoaderForDetail imageLoader;

    TouchableViewPager pager;

    public DetailPagerAdapter(TouchableViewPager pager, ImageLoaderForDetail imageLoader) {
        super();
        this.pager = pager;
        this.imageLoader = imageLoader;
    }

    /**
     * A null source sets the count to 0; either way the pager is notified at once.
     */
    public void setDataSource(DetailPageSource dataSource) {
        this.dataSource = dataSource;
        if (this.dataSource != null) {
            this.count = this.dataSource.getCount();
        } else {
            this.count = 0;
        }
        this.notifyDataSetChanged();
    }

    public void setViewTapListener(PhotoTapHandler.OnPhotoTapListener listener) {
        viewTapListener = listener;
    }

    /**
     * The count is refreshed before the superclass call so the pager reads the new size during the
     * rebuild. With no source, the old count is kept.
     */
    public void notifyDataSetChanged() {
        if (this.dataSource != null) {
            this.count = this.dataSource.getCount();
        }
        super.notifyDataSetChanged();
    }

    public void setPendingItem(int position, DetailReadyListener load) {
        this.pendingPosition = position;
        this.pendingItem = load;
    }

    /**
     * Moves the pending position without touching the stored listener, so a page rebuilt later at
     * this position is bound with the same listener.
     */
    public void setPendingPosition(int position) {
        this.pendingPosition = position;
    }

    public void setPagePadding(int padding) {
        pagePadding = padding;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return this.createItemView(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns null when there is no source or the source has no item at position. Otherwise the
     * new view is added to the container at full size before being returned, as a PagerAdapter's
     * instantiateItem must do.
     */
    public View createItemView(ViewGroup container, int position) {
        View itemView = null;

        if (dataSource != null) {
            DetailItem item = dataSource.getItem(position);
            if (item != null) {

                if (item.isVideo || item.isFixed) {
                    FixedPhotoView view = new FixedPhotoView(container.getContext());
                    view.setTouchListener(viewTapListener);
                    if (pendingPosition == position) {
                        view.bind(item, imageLoader, pendingItem);
                    } else {
                        view.bind(item, imageLoader, null);
                    }
                    container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    itemView = view;
                } else {

                    GalleryDetailView view = new GalleryDetailView(container.getContext());
                    view.setBackgroundColor(Color.BLACK);

                    view.setTouchListener(viewTapListener);
                    view.setMatrixListener(new DetailRectListener(this));

                    if (pendingPosition == position) {
                        view.bind(position, item.id, item.path, item.mimeType, item.orientation, imageLoader, pendingItem);
                    } else {
                        view.bind(position, item.id, item.path, item.mimeType, item.orientation, imageLoader, null);
                    }

                    container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    itemView = view;
                }
            }
        }

        return itemView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
