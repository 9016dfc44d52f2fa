/*
 * A ListView used for the folder list. Each constructor calls an empty init, so it behaves exactly
 * like a stock ListView.
 */
package com.priralio.pluscamera.ui.gallery2.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CameraFolderListDataView extends ListView {

	public CameraFolderListDataView(Context context) {
		super(context);
		init(context);
	}

	public CameraFolderListDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CameraFolderListDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
	}

}
