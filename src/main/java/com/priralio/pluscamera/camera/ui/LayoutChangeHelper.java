/*
 * Forwards a wrapped view's layout passes to one listener, reporting only the first pass seen
 * while a listener is set and later passes that changed bounds.
 */
package com.priralio.pluscamera.camera.ui;

import android.view.View;

public class LayoutChangeHelper implements LayoutChangeNotifier {
    private View mView;
    private Listener mListener;
    private boolean mFirstTimeLayout;

    public LayoutChangeHelper(View view) {
        mView = view;
        mFirstTimeLayout = true;
    }

    @Override
    public void setOnLayoutChangeListener(Listener listener) {
        mListener = listener;
    }

    public void onLayout(
            boolean changed, int left, int top, int right, int bottom) {
        // Returning before clearing the first-time flag means the first layout after a listener is
        // attached still gets reported.
        if (mListener == null) return;
        if (mFirstTimeLayout || changed) {
            mFirstTimeLayout = false;
            mListener.onLayoutChange(mView, left, top, right, bottom);
        }
    }
}
