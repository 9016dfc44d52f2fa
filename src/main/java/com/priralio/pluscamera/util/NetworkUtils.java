/*
 * Keeps one process-wide Context and answers questions from it: the connected network's type, the
 * installed version name, the Wi-Fi MAC text and whether a service is running. initialize must
 * come first. Before it the context is null, and every method here except getContext and
 * isServiceRunning throws a NullPointerException.
 */
package com.priralio.pluscamera.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Holds the application context (set once in AppMain.onCreate) and answers network and package
 * questions from it.
 */
public class NetworkUtils {
	/** getNetworkType and getConnectionType: no connected network. */
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_WIFI = 1;
	public static final int NETWORK_TYPE_MOBILE = 2;
	public static final int NETWORK_TYPE_OTHER = 3;

	private static Context context;

	public static void initialize(Context appContext) {
		// The application context is preferred, so no activity is held for the life of the
		// process; the given context is kept only when it has no application context.
		context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
	}

	public static Context getContext() {
		return context;
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is present but not connected counts as no network.
		return info != null && info.isConnected() ? info : null;
	}

	public static int getNetworkType() {
		NetworkInfo info = getActiveNetwork();
		if (info == null) {
			return NETWORK_TYPE_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NETWORK_TYPE_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NETWORK_TYPE_MOBILE;
		// Any other connected type, such as Ethernet, maps to NETWORK_TYPE_OTHER.
		default:
			return NETWORK_TYPE_OTHER;
		}
	}

	public static int getConnectionType() {
		return getNetworkType();
	}

	public static boolean isMobileNetwork() {
		return getNetworkType() == NETWORK_TYPE_MOBILE;
	}

	/** The installed version name, e.g. "3.5.0", or "" when it cannot be read. */
	public static String getAppVersionName() {
		try {
			// A null version name also becomes the empty text.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppVersion() {
		return getAppVersionName();
	}

	public static String getNetworkUserId() {
		return getAppVersionName();
	}

	public static String getMacAddress() {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		// Returns the empty text when the Wi-Fi service, its connection info or the address is
		// unavailable.
		return mac == null ? "" : mac;
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context ctx, String className) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Requires an exact match on the fully qualified class name of the service
				// component.
				if (className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}
