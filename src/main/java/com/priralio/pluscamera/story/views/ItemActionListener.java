/*
 * Callback told whether a tapped item was selected or hit the selection limit.
 */
package com.priralio.pluscamera.story.views;

import android.view.View;

public interface ItemActionListener {

	public void onItemSelected(View view, int index);
	
	public void onItemLimitReached(View view, int index);
}
