/*
 * Detects whether given apps are present and opens store pages for them. The is*Installed checks
 * scan the installed-package list for a package-name substring, and the photo and login checks
 * also ask the package manager which components handle certain intent actions. The open* methods
 * fire ACTION_VIEW intents with market URIs and show a toast when no activity can take them; the
 * public store openers check for a null activity and delegate to private per-app openers.
 * openUPhotoOrUStore picks between a store-app deep link and the Play Store page using
 * isUStoreInstalled.
 */
package com.priralio.pluscamera.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;

import java.util.ArrayList;
import java.util.List;

public class StoreLauncher {

	/**
	 * An activity must resolve this action before isUPhotoInstalled reports true.
	 */
	public final static String ACTION_NAME_UPHOTO = "com.priralio.imory.photo";

	public final static String PACKAGE_NAME_USTORE = "com.priralio.appstore";
	public final static String PACKAGE_NAME_UBOX = "lg.uplusbox";
	public final static String PACKAGE_NAME_UPHOTO = "com.inity.lguplusprint";
	public final static String PACKAGE_NAME_PHOTOSTORE = "lg.uboxtools.utilservice";

	public final static String PACKAGE_NAME_KAKAOTALK = "com.kakao.talk";
	public final static String PACKAGE_NAME_KAKAOSTORY = "com.kakao.story";
	public final static String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
	public final static String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";

	/**
	 * Market URIs open the Play Store app directly; each is built from its package constant, so
	 * renaming a package updates its URI too.
	 */
	public final static String PLAYSTORE_URI_UPHOTO = "market://details?id=" + PACKAGE_NAME_UPHOTO;
	public final static String PLAYSTORE_URI_UBOX = "market://details?id=" + PACKAGE_NAME_UBOX;
	public final static String PLAYSTORE_URI_KAKAOTALK = "market://details?id=" + PACKAGE_NAME_KAKAOTALK;
	public final static String PLAYSTORE_URI_KAKAOSTORY = "market://details?id=" + PACKAGE_NAME_KAKAOSTORY;
	public final static String PLAYSTORE_URI_FACEBOOK = "market://details?id=" + PACKAGE_NAME_FACEBOOK;
	public final static String PLAYSTORE_URI_INSTAGRAM = "market://details?id=" + PACKAGE_NAME_INSTAGRAM;

	public final static String URI_PHOTOSTORE = "upbox://photostore";

	public final static String PACKAGE_NAME_UCAMERA = "com.priralio.pluscamera";
	public final static String PLAYSTORE_URI_UCAMERA = "market://details?id=" + PACKAGE_NAME_UCAMERA;
	/**
	 * Web fallback, used only by openUCameraPlayStore when no activity handles the market scheme.
	 */
	public final static String PLAYSTORE_URL_UCAMERA = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME_UCAMERA;


	/**
	 * GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, and matching is
	 * by substring, so a package such as "com.priralio.appstore.beta" counts as well; a null
	 * context or list gives false.
	 */
	public static boolean isUStoreInstalled(Context context) {
		boolean isUStoreInstalled = false;

		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (packages != null) {
				for (PackageInfo pi : packages) {
					if (pi.packageName.contains(PACKAGE_NAME_USTORE)) {
						isUStoreInstalled = true;

						break;
					}
				}
			}
		}

		return isUStoreInstalled;
	}

	/**
	 * Same scan as isUStoreInstalled, against PACKAGE_NAME_UBOX.
	 */
	public static boolean isUboxInstalled(Context context) {
		boolean isUboxInstalled = false;

		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (packages != null) {
				for (PackageInfo pi : packages) {
					if (pi.packageName.contains(PACKAGE_NAME_UBOX)) {
						isUboxInstalled = true;

						break;
					}
				}
			}
		}

		return isUboxInstalled;
	}

	/**
	 * Same substring scan, against PACKAGE_NAME_KAKAOTALK; the following three checks differ only
	 * in the constant they match.
	 */
	public static boolean isKakaoTalkInstalled(Context context) {
		boolean isInstalled = false;

		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (packages != null) {
				for (PackageInfo pi : packages) {
					if (pi.packageName.contains(PACKAGE_NAME_KAKAOTALK)) {
						isInstalled = true;

						break;
					}
				}
			}
		}

		return isInstalled;
	}

	public static boolean isFacebookInstalled(Context context) {
		boolean isInstalled = false;

		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (packages != null) {
				for (PackageInfo pi : packages) {
					if (pi.packageName.contains(PACKAGE_NAME_FACEBOOK)) {
						isInstalled = true;

						break;
					}
				}
			}
		}

		return isInstalled;
	}


	public static boolean isInstagramInstalled(Context context) {
		boolean isInstalled = false;

		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (packages != null) {
				for (PackageInfo pi : packages) {
					if (pi.packageName.contains(PACKAGE_NAME_INSTAGRAM)) {
						isInstalled = true;

						break;
					}
				}
			}
		}

		return isInstalled;
	}

	public static boolean isKakaoStoryInstalled(Context context) {
		boolean isInstalled = false;

		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (packages != null) {
				for (PackageInfo pi : packages) {
					if (pi.packageName.contains(PACKAGE_NAME_KAKAOSTORY)) {
						isInstalled = true;

						break;
					}
				}
			}
		}

		return isInstalled;
	}

	/**
	 * A name match alone is not enough: hasPhotoBookAction must also succeed. That query does not
	 * depend on the matched package, so when it fails the loop moves on and the result stays
	 * false.
	 */
	public static boolean isUPhotoInstalled(Context context) {
		boolean isUPhotoInstalled = false;

		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

			if (packages != null) {
				for (PackageInfo pi : packages) {
					if (pi.packageName.contains(PACKAGE_NAME_UPHOTO)) {
						// a preinstalled empty package does not handle the photo action
						if (hasPhotoBookAction(context) == true) {
							isUPhotoInstalled = true;

							break;
						}
					}
				}
			}
		}

		return isUPhotoInstalled;
	}

	/**
	 * True when the photo print app can be launched.
	 */
	public static boolean isPrintAppInstalled(Context context) {
		// Looks only for a launcher entry in the print package and ignores the photo action, so it
		// can disagree with isUPhotoInstalled.
		return context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_UPHOTO) != null;
	}

	/**
	 * Queries activities in every package, not just the print package; a null or empty result logs
	 * a warning and returns false.
	 */
	private static boolean hasPhotoBookAction(Context context) {
		boolean hasPhotoBookAction = false;

		Intent intent = new Intent(ACTION_NAME_UPHOTO);
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);

		if (resolveInfo == null || resolveInfo.size() == 0) {
			Logger.warn("PhotoBook is installed but preinstall empty apk...");
		} else {
			hasPhotoBookAction = true;

			Logger.info("PhotoBook is installed and not empty apk...");
		}

		return hasPhotoBookAction;
	}

	// Login is available only when the login, upload and LTE share actions are all registered
	public static boolean isUboxLoginAvailable(Context context) {
		// Stays false unless every query below returns receivers and all three actions are seen in
		// their filters.
		boolean isUboxLoginAvailable = false;

		Intent uboxLogin = new Intent("lg.uplusbox.intent.action.REQUEST_UBOX_LOGIN");
		Intent ubox = new Intent("lg.uplusbox.intent.action.REQUEST_UBOX_LOGIN");
		Intent ubox4G = new Intent("lg.uplusbox.intent.action.REQUEST_UBOX_LOGIN");
		List<ResolveInfo> uboxLoginList = context.getPackageManager().queryBroadcastReceivers(uboxLogin, PackageManager.GET_RESOLVED_FILTER);
		List<ResolveInfo> uboxList = context.getPackageManager().queryBroadcastReceivers(ubox, PackageManager.GET_RESOLVED_FILTER);
		List<ResolveInfo> ubox4GList = context.getPackageManager().queryBroadcastReceivers(ubox4G, PackageManager.GET_RESOLVED_FILTER);

		List<List<ResolveInfo>> all = new ArrayList<List<ResolveInfo>>();
		all.add(uboxLoginList);
		all.add(uboxList);
		all.add(ubox4GList);

		// If any of the three lists is null or empty, the method returns false without inspecting
		// filters.
		if ((uboxLoginList == null || uboxLoginList.size() == 0) || (uboxList == null || uboxList.size() == 0) || (ubox4GList == null || ubox4GList.size() == 0)) {
			Logger.warn("Ubox is installed but can not check login");
		} else {
			boolean uboxLoginFilter = false;
			boolean uboxFilter = false;
			boolean ubox4GFilter = false;

			// GET_RESOLVED_FILTER fills ri.filter, so every action of each receiver's filter is
			// checked case-insensitively; the flags only ever turn true, so a receiver listed more
			// than once does no harm.
			for (List<ResolveInfo> list : all) {
				for (ResolveInfo ri : list) {
					if (ri.filter != null) {
						int fCount = ri.filter.countActions();

						if (fCount > 0) {
							for (int i = 0; i < fCount; i++) {
								if (ri.filter.getAction(i).equalsIgnoreCase("lg.uplusbox.intent.action.REQUEST_UBOX_LOGIN")) {
									Logger.debug("ubox login filter : " + ri.filter.getAction(i));
									uboxLoginFilter = true;

								} else if (ri.filter.getAction(i).equalsIgnoreCase("lg.uplusbox.intent.action.FILE_UPLOAD")) {
									Logger.verbose("ubox cloud filter : " + ri.filter.getAction(i));
									uboxFilter = true;

								} else if (ri.filter.getAction(i).equalsIgnoreCase("lg.uplusbox.mymedia.UBOX_LTE_SHARE_MEDIA_LIST")) {
									Logger.verbose("ubox lte free filter : " + ri.filter.getAction(i));
									ubox4GFilter = true;

								}
							}
						}
					}
				}
			}

			if (uboxLoginFilter == true && uboxFilter == true && ubox4GFilter == true) {
				isUboxLoginAvailable = true;
			}

			Logger.debug("Ubox is installed. is query success : " + isUboxLoginAvailable);

			// Only empties the local wrapper list; the query results it held are not changed.
			all.clear();
		}

		return isUboxLoginAvailable;
	}

	/**
	 * Tries the market URI first, then the https page, and shows the toast only when both find no
	 * activity; a null activity does nothing.
	 */
	public static void openUCameraPlayStore(final Activity activity) {
		if (activity != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(PLAYSTORE_URI_UCAMERA));
				activity.startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(PLAYSTORE_URL_UCAMERA));
					activity.startActivity(intent);
				} catch (ActivityNotFoundException notFoundException) {
					notFoundException.printStackTrace();

					ToastUtil.showLongToast(activity, R.string.str_cannot_use_playstore);
				}
			}
		}
	}


	/**
	 * The public openers only check for a null activity and delegate, and each private opener
	 * repeats that check.
	 */
	public static void openKakaoTalkStore(final Activity activity) {
		if (activity != null) {
			openKakaoTalkPlayStore(activity);
		}
	}

	public static void openFacebookStore(final Activity activity) {
		if (activity != null) {
			openFacebookPlayStore(activity);
		}
	}


	public static void openInstagramStore(final Activity activity) {
		if (activity != null) {
			openInstagramPlayStore(activity);
		}
	}


	public static void openKakaoStoryStore(final Activity activity) {
		if (activity != null) {
			openKakaoStoryPlayStore(activity);
		}
	}

	/**
	 * The private openers try only the market URI, with no web fallback, and show the Play Store
	 * toast when no activity handles it.
	 */
	private static void openKakaoTalkPlayStore(final Activity activity) {
		if (activity != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(PLAYSTORE_URI_KAKAOTALK));
				activity.startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();

				ToastUtil.showLongToast(activity, R.string.str_cannot_use_playstore);
			}
		}
	}

	private static void openFacebookPlayStore(final Activity activity) {
		if (activity != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(PLAYSTORE_URI_FACEBOOK));
				activity.startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();

				ToastUtil.showLongToast(activity, R.string.str_cannot_use_playstore);
			}
		}
	}

	private static void openInstagramPlayStore(final Activity activity) {
		if (activity != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(PLAYSTORE_URI_INSTAGRAM));
				activity.startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();

				ToastUtil.showLongToast(activity, R.string.str_cannot_use_playstore);
			}
		}
	}

	private static void openKakaoStoryPlayStore(final Activity activity) {
		if (activity != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(PLAYSTORE_URI_KAKAOSTORY));
				activity.startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();

				ToastUtil.showLongToast(activity, R.string.str_cannot_use_playstore);
			}
		}
	}

	/**
	 * Opens the Play Store page whether or not the app is installed.
	 */
	public static void openUbox(final Activity activity) {
		if (activity != null) {
			openUboxPlayStore(activity);
		}
	}

	/**
	 * When the store app is installed, opens its deep link; otherwise opens the print app's Play
	 * Store page.
	 */
	public static void openUPhotoOrUStore(final Activity activity) {
		if (activity != null) {
			if (StoreLauncher.isUStoreInstalled(activity) == true) {
				openUStore(activity);
			} else {
				openUPhotoPlayStore(activity);
			}
		}
	}

	public static void openUPhotoPlayStore(final Activity activity) {
		if (activity != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(PLAYSTORE_URI_UPHOTO));
				activity.startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();

				ToastUtil.showLongToast(activity, R.string.str_cannot_use_playstore);
			}
		}
	}

	/**
	 * Uses a custom action and URI that only the store app resolves; on failure it shows a
	 * different toast string from the Play Store openers.
	 */
	private static void openUStore(final Activity activity) {
		if (activity != null) {
			try {
				Intent intent = new Intent("ozstore.external.linked");
				intent.setData(Uri.parse("ozstore://STORE/PID=Q06010945160/3"));
				activity.startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();

				ToastUtil.showLongToast(activity, R.string.str_cannot_use_uplusstore);
			}
		}
	}

	/**
	 * Public, so callers can reach this page directly without the openUbox wrapper.
	 */
	public static void openUboxPlayStore(final Activity activity) {
		if (activity != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(PLAYSTORE_URI_UBOX));
				activity.startActivity(intent);

			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();

				ToastUtil.showLongToast(activity, R.string.str_cannot_use_playstore);
			}
		}
	}
}
