/*
 * Lets a view register one listener that receives it with its new left, top, right and bottom
 * bounds.
 */
package com.priralio.pluscamera.camera.ui;

import android.view.View;

public interface LayoutChangeNotifier {

    public interface Listener {
        public void onLayoutChange(
                View v, int left, int top, int right, int bottom);
    }

    public void setOnLayoutChangeListener(Listener listener);
}
