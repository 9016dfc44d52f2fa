package com.priralio.pluscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Device part: the system's permission dialog, answered by a user who allows. Robolectric shows
 * no dialog for Activity.requestPermissions; answer() grants what the screen asked for, as a tap
 * on "Allow" does. allow() grants what a user allowed before a test starts. AppStart and the
 * tests grant only through here.
 */
public class PermissionDialog {
    private static final String REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    public static void allow(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Allows what the screen asked for, if it asked. A screen still open gets the answer in
     * onRequestPermissionsResult; one that closed while asking is for the caller to open again.
     * Returns whether there was a request.
     */
    public static boolean answer(Activity activity) {
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        Intent dialog = screen.peekNextStartedActivity();
        if (request == null || dialog == null || !REQUEST.equals(dialog.getAction())) return false;
        screen.getNextStartedActivity();
        allow(request.requestedPermissions);
        if (!activity.isFinishing()) {
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        return true;
    }
}
