/*
 * Checks runtime permissions against two fixed lists, storage alone and the camera set of camera,
 * audio and storage, and lists the camera permissions still missing so they can be requested. The
 * checks use Context.checkSelfPermission, which exists from API 23 on.
 */
package com.priralio.pluscamera.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
	public static final String[] StoragePermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/** What the camera needs: shooting, recording sound and saving to storage. */
	private static final String[] RequiredPermissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	public static boolean hasPermissions(Context context, String... permissions) {
		// Stops at the first permission not granted; an empty list passes.
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean hasPermissions(Context context) {
		return hasPermissions(context, RequiredPermissions);
	}

	/** The required permissions not granted yet, to pass to requestPermissions. */
	public static String[] getRequiredPermissions(Context context) {
		List<String> missing = new ArrayList<String>();
		// Keeps the list order, and returns an empty array when all permissions are granted.
		for (String permission : RequiredPermissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		return missing.toArray(new String[missing.size()]);
	}

	public static boolean hasStoragePermission(Context context) {
		return hasPermissions(context, StoragePermissions);
	}

	public static boolean hasGalleryPermission(Context context) {
		// Gallery access needs storage permission only.
		return hasStoragePermission(context);
	}
}
