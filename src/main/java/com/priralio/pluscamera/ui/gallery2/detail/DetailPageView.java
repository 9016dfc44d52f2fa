/*
 * Hosts a TouchableViewPager of detail pages and ties it to a DetailPagerAdapter and to an
 * ImageLoaderForDetail created once per view. showItem builds a fresh adapter and jumps to the
 * requested page while the view is invisible. It then posts a PrepareShowRunnable that replays
 * page selection from the pager's queue. show() loads GIF content into the pager's children and
 * makes the view visible. hide() makes the view GONE and tears the adapter down, so the next
 * showItem starts again from setupAdapter. Page selections and photo taps go to the
 * DetailPageListener.
 */
package com.priralio.pluscamera.ui.gallery2.detail;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoaderForDetail;
import com.priralio.pluscamera.ui.gallery2.libs.photoview.PhotoTapHandler;
import com.priralio.pluscamera.util.ContextUtils;

public class DetailPageView extends FrameLayout implements ViewPager.OnPageChangeListener, PhotoTapHandler.OnPhotoTapListener {

    private DetailPagerAdapter adapter;
    TouchableViewPager pager;
    Context context;
    private DetailPageSource dataSource;
    DetailPageListener pageListener;


    /**
     * Posts a SelectionNotifier on a Handler bound to the calling thread's looper, so the listener
     * hears about the current item after work already queued there has run.
     */
    public void dispatchCurrentItem() {
        new Handler().post(new SelectionNotifier(this));
    }


    public static interface DetailPageListener {
        public void onViewTap(View view, float x, float y);
        public void onItemSelected(int position);
    }

    private ImageLoaderForDetail imageLoader;

    /**
     * Page index passed to the last showItem; bindChildren reads the item to load from it.
     */
    int currentPosition;

    public DetailPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DetailPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailPageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        imageLoader = new ImageLoaderForDetail(context);
        View root = LayoutInflater.from(context).inflate(R.layout.detail_page_view, this);
        pager = (TouchableViewPager) root.findViewById(R.id.vpDetailPager);
        pager.setOnPageChangeListener(this);
    }

    /**
     * Replaces any previous adapter with a new one that reports taps to this view. The data source
     * is handed over only if setDataSource was called first; otherwise the adapter reports zero
     * pages.
     */
    private void setupAdapter() {
        adapter = new DetailPagerAdapter(pager, imageLoader);
        adapter.setPagePadding(ContextUtils.getPagePadding(getContext()));
        adapter.setViewTapListener(this);
        pager.setAdapter(adapter);
        if (dataSource != null) {
            adapter.setDataSource(dataSource);
        }
    }

    /**
     * GIF playback in every attached GalleryDetailView is released before the adapter is detached,
     * then the loader is shut down. adapter is cleared last, so onPageSelected ignores any later
     * callbacks.
     */
    private void releaseAdapter() {
        final int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = pager.getChildAt(i);
            if (v instanceof GalleryDetailView) {
                ((GalleryDetailView) v).releaseGifView();
            }
        }

        pager.setAdapter(null);
        imageLoader.shutdown();
        adapter = null;
    }

    public void resumeChildren() {
        final int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = pager.getChildAt(i);
            if (v instanceof GalleryDetailView) {
                ((GalleryDetailView) v).resumeGif();
            }
        }
    }

    public void pauseChildren() {
        final int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = pager.getChildAt(i);
            if (v instanceof GalleryDetailView) {
                ((GalleryDetailView) v).stopGif();
            }
        }
    }

    /**
     * Page to jump to on the next applyUpdatePosition; -1 means none.
     */
    private int updatePosition = -1;

    public void setUpdatePosition(int position) {
        this.updatePosition = position;
    }

    /**
     * Does nothing while no adapter is set. With the pager on 3 and updatePosition 5, it calls
     * setCurrentItem(5, false), and the pager reports the selection. With updatePosition 3 or -1,
     * it posts PageSelectRunnable so selection handling still reruns for the current page. The
     * stored value is reset either way, so it applies once.
     */
    public void applyUpdatePosition() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            int current = pager.getCurrentItem();
            if (updatePosition >= 0 && current != updatePosition) {
                setCurrentItem(updatePosition, false);
            } else {
                pager.post(new PageSelectRunnable(this));
            }
            updatePosition = -1;
        }
    }

    public void setDataSource(DetailPageSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setCurrentItem(int position, boolean immediate) {
        pager.setCurrentItem(position, immediate);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void showItem(int position, DetailReadyListener load) {
        setupAdapter();
        adapter.setPendingItem(position, load);
        pager.setCurrentItem(position, false);
        setVisibility(View.INVISIBLE);
        // A pager that populates at once (setAdapter, setDataSource) made its pages before the
        // pending item was set; rebinding them hands the ready listener to the page at position.
        adapter.notifyDataSetChanged();
        currentPosition = position;

        Logger.log("position : " + position);

        // Selection handling for the first page runs later on the pager's message queue rather
        // than inside this call.
        pager.post(new PrepareShowRunnable(this, position));
    }

    /**
     * Every GalleryDetailView child is given the item at currentPosition, and a null item ends the
     * loop. Double tap is disabled for any mime type containing "gif".
     */
    private void bindChildren() {
        final int count = pager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = pager.getChildAt(i);
            if (child instanceof GalleryDetailView) {
                final DetailItem item = dataSource.getItem(currentPosition);
                if (item == null) {
                    return;
                }
                ((GalleryDetailView) child).loadGif(currentPosition, item.mimeType, item.path);
                if (item.mimeType.contains("gif")) {
                    ((GalleryDetailView) child).setDiableDoubleTap(true);
                }
            }
        }
    }

    public void show() {
        bindChildren();

        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
        releaseAdapter();
    }

    public void setPageListener(DetailPageListener listener) {
        pageListener = listener;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Ignored while no adapter is set. The item is looked up only when position is below the
     * source count; otherwise no child is reloaded and the listener is not called. The listener
     * receives item.position, taken from the item rather than from the pager index.
     */
    @Override
    public void onPageSelected(int position) {

        if (adapter != null) {
            DetailItem item = null;
            if (dataSource != null && dataSource.getCount() > position) {
                item = dataSource.getItem(position);

                Logger.log("data display name : " + item.displayName + " position : " + item.position);
            }
            final DetailItem temp = item;
            adapter.setPendingPosition(position);
            final int count = pager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = pager.getChildAt(i);
                if (child instanceof GalleryDetailView && temp != null) {
                    ((GalleryDetailView) child).loadGif(position, temp.mimeType, temp.path);
                    if (item.mimeType.contains("gif")) {
                        ((GalleryDetailView) child).setDiableDoubleTap(true);
                    } else {
                        ((GalleryDetailView) child).setDiableDoubleTap(false);
                    }
                }
            }
            if (pageListener != null && item != null) {
                Logger.log("data display name : " + item.displayName + " position : " + item.position);
                pageListener.onItemSelected(item.position);
            }
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (pageListener != null) {
            pageListener.onViewTap(view, x, y);
        }
    }
}
