package com.priralio.pluscamera;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.priralio.pluscamera.ui.splash.IndexActivity;
import com.priralio.pluscamera.util.PermissionUtils;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

/**
 * Base of every screen. A screen that needs permissions says which before super.onCreate
 * (setNeedPermission) and reads the answer with hasPermission; missing ones are requested here.
 * A screen restored after its process died, with the app not started again through the index
 * screen, is sent to the index screen (getMoveToIndexActivity).
 */
public class CommonActivity extends FragmentActivity {
	/** setNeedPermission: no permission needed. */
	public static final int PERMISSION_NONE = 0;
	/** setNeedPermission: camera, microphone and storage. */
	public static final int PERMISSION_CAMERA = 1;
	/** setNeedPermission: storage. */
	public static final int PERMISSION_STORAGE = 2;

	/** False until a screen is created fresh in this process. */
	private static boolean processStarted = false;

	private int needPermission = PERMISSION_NONE;
	private boolean permissionGranted = true;
	private boolean moveToIndexActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null && !processStarted && !(this instanceof IndexActivity)) {
			moveToIndexActivity = true;
			Intent intent = new Intent(this, IndexActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		processStarted = true;

		String[] missing = null;
		if (needPermission == PERMISSION_CAMERA) {
			missing = PermissionUtils.getRequiredPermissions(this);
		} else if (needPermission == PERMISSION_STORAGE && !PermissionUtils.hasStoragePermission(this)) {
			missing = PermissionUtils.StoragePermissions;
		}
		permissionGranted = missing == null || missing.length == 0;
		if (!permissionGranted) {
			requestPermissions(missing, needPermission);
		}
	}

	protected void setNeedPermission(int type) {
		needPermission = type;
	}

	public boolean hasPermission() {
		return permissionGranted;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == needPermission) {
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
			permissionGranted = granted;
		}
	}

	public boolean getMoveToIndexActivity() {
		return moveToIndexActivity;
	}

	/** The app's screen background, one of the two background images. */
	protected void setBackgroundImage(View view) {
		if (view != null) {
			ViewBackgroundUtils.setBackgroundDrawable(view, getResources().getDrawable(AppConstants.pickRandomBackground()));
		}
	}

	protected void releaseDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
