package com.priralio.pluscamera;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Device part: the package manager's signing certificate and the device's other apps. Robolectric
 * installs the app with no signature; an app installed on a device always has its signing
 * certificate, which the package manager gives with GET_SIGNATURES. A device also has an album app
 * that takes the photos and videos other apps share (SEND and SEND_MULTIPLE of image/* and
 * video/*). robolectric.properties applies it.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class DevicePackage extends ShadowApplicationPackageManager {
    public static final String ALBUM = "com.example.album";

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if (info.signatures == null && (flags & PackageManager.GET_SIGNATURES) != 0) info.signatures = new Signature[] {new Signature("0102")};
        return info;
    }

    @Implementation
    @Override
    protected List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> found = new ArrayList<>(super.queryIntentActivities(intent, flags));
        IntentFilter shares = new IntentFilter(Intent.ACTION_SEND);
        shares.addAction(Intent.ACTION_SEND_MULTIPLE);
        shares.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            shares.addDataType("image/*");
            shares.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        if (intent.getComponent() == null && (intent.getPackage() == null || intent.getPackage().equals(ALBUM))
                && shares.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(), intent.getCategories(), "DevicePackage") >= 0) {
            ResolveInfo album = new ResolveInfo();
            album.activityInfo = new ActivityInfo();
            album.activityInfo.packageName = ALBUM;
            album.activityInfo.name = Album.class.getName();
            album.activityInfo.applicationInfo = new ApplicationInfo();
            album.activityInfo.applicationInfo.packageName = ALBUM;
            album.nonLocalizedLabel = "Album";
            found.add(album);
        }
        return found;
    }

    /** The album app's share screen: it takes what it is handed, which is printed as a chooser shows it, and closes. */
    public static class Album extends Activity {
        @Override
        protected void onCreate(Bundle saved) {
            super.onCreate(saved);
            Intent intent = getIntent();
            StringBuilder text = new StringBuilder("To another app:");
            for (Object part : new Object[] {intent.getAction(), intent.getType(), intent.getPackage(), intent.getExtras()}) {
                if (part != null) text.append(' ').append(part);
            }
            System.out.println(text);
            setResult(RESULT_OK);
            finish();
        }
    }
}
