/*
 * Callback for a click on a view inside a row at a list position.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.view.View;

public interface FolderClickListener {
	public void onItemClicked(View v, View row, int rowWidgetPosition);
}
