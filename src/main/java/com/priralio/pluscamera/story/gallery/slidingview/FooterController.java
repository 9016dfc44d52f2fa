/*
 * Connects a FooterView to the gallery screen state. setState records the new state, updates the
 * selection flag and posts a message; FooterStateHandler then pushes the state to the optional
 * stateListener and to the footer. attachFooter must be called before setState, because the
 * handler reads footerView. After each footer layout change, FooterLayoutListener copies the
 * footer height onto every view added with addItemView.
 */
package com.priralio.pluscamera.story.gallery.slidingview;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

public class FooterController
{
    FooterView footerView;
    /**
     * state is the last accepted state used for the duplicate check; currentState is what the
     * handler reads when its message is delivered.
     */
    private GalleryScreenState state = GalleryScreenState.GALLERY;
    int footerHeight;
    GalleryScreenState currentState = state;

    private ArrayList<View> itemViews = new ArrayList<View>();

    /**
     * Messages are delivered later on the handler's thread, so footer updates never run inside
     * setState itself.
     */
    private final Handler handler = new FooterStateHandler(this);

    private boolean inSelectionMode = true;

    private boolean scrollEnabled = true;

    OnFooterStateListener stateListener;

    public void attachFooter(FooterView footer)
    {
        this.footerView = footer;
        this.footerView.setController(this);
        // Before the footer's first layout this reads 0; FooterLayoutListener replaces it once the
        // footer is laid out.
        this.footerHeight = this.footerView.getHeight();
        this.footerView.setLayoutListener(new FooterLayoutListener(this));
    }

    public void setState(GalleryScreenState state)
    {
        // Setting the state it already holds is ignored, so no message is posted.
        if (this.state != state)
        {
            this.currentState = state;
            updateSelectionMode(currentState);
            handler.sendEmptyMessage(0);
            this.state = state;
        }
    }

    private void updateSelectionMode(GalleryScreenState state)
    {
        inSelectionMode = state != GalleryScreenState.GALLERY;
    }

    public void addItemView(View view)
    {
        itemViews.add(view);
    }

    /**
     * Each registered view must already hold AbsListView.LayoutParams, or the cast throws
     * ClassCastException.
     */
    void applyItemHeight(int height)
    {
        for (View view : itemViews)
        {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams)view.getLayoutParams();
            params.height = height;

            view.setLayoutParams(params);
        }
    }

    public interface OnFooterStateListener
    {
        public void onStateChanged(GalleryScreenState state);
    }
}
