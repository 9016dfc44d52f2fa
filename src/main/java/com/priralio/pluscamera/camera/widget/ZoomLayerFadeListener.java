/*
 * Callback pair to show and hide a zoom layer, implemented by FadeFrameLayout.
 */
package com.priralio.pluscamera.camera.widget;

public interface ZoomLayerFadeListener {

	public void showZoomLayer();
	public void hideZoomLayer();
	
}
