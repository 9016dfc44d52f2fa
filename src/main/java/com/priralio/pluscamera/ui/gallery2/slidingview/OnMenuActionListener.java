/*
 * Callback that receives a view together with its MenuAction.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.view.View;

public interface OnMenuActionListener {

    void onMenuAction(View view, MenuAction action);
}
