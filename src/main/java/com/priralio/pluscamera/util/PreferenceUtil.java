/*
 * Keeps the app's settings as typed key-value pairs in one private SharedPreferences store, and
 * gives each setting a static getter that returns a fixed or caller-given default until something
 * is written. Every read and write goes through prefs(), which opens the store the first time it
 * is needed. Writes go through apply(), so a later read in the same process sees the new value at
 * once while the disk write finishes in the background. The server type decides which stored dev
 * or alpha server address the URL getters return. Several settings are reached through more than
 * one method, and they all read or write the same key.
 */
package com.priralio.pluscamera.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.network.UboxConfig;

/**
 * The app's settings, kept in one shared preferences file. init runs in AppMain.onCreate; until
 * then the context from NetworkUtils is used. Several callers read one setting under their own
 * name (the start screen, the movie resolution, the preview and the auto update switches).
 */
public class PreferenceUtil {
	private static final String PREF_NAME = "pluscamera_pref";

	/**
	 * These strings are the keys on disk, so renaming one hides the value saved under the old name
	 * and its getter falls back to its default.
	 */
	private static final String KEY_SERVER_TYPE = "server_type";
	private static final String KEY_DEV_API_URL = "dev_api_url";
	private static final String KEY_DEV_OPENAPI_URL = "dev_openapi_url";
	private static final String KEY_ALPHA_API_URL = "alpha_api_url";
	private static final String KEY_ALPHA_OPENAPI_URL = "alpha_openapi_url";
	private static final String KEY_AUTH_ID = "ubox_auth_id";
	private static final String KEY_AUTH_KEY = "ubox_auth_key";
	private static final String KEY_COACH_GUIDE = "coach_guide_shown";
	private static final String KEY_UPDATE_MODE = "update_mode";
	private static final String KEY_START_SCREEN = "start_screen";
	private static final String KEY_AD_COUNT = "ad_count";
	private static final String KEY_COLUMN_MODE = "column_mode";
	private static final String KEY_BUBBLE_COUNT = "bubble_show_count";
	private static final String KEY_BUBBLE_TIME = "bubble_show_time";
	private static final String KEY_PERSON_TAB = "person_tab_shown";
	private static final String KEY_RESOLUTION = "resolution";
	private static final String KEY_PREVIEW = "preview";
	private static final String KEY_AUTO_UPDATE = "auto_update";
	private static final String KEY_INITIALIZED = "initialized";
	private static final String KEY_AUTO_CARD = "auto_card_released";
	private static final String KEY_STATUS_CARD = "status_card_released";
	private static final String KEY_FIRST_STORY = "first_story_made";
	private static final String KEY_START_BOARD = "start_board_shown";
	private static final String KEY_CAMERA_MODULE = "camera_module_index";
	private static final String KEY_UPLOAD_NOTI_ID = "upload_notification_id";

	/**
	 * Shared by every method; it is null until init runs, either directly or through prefs().
	 */
	private static SharedPreferences preferences;

	public static void init(Context context) {
		// Taking the application context means the static field holds no Activity, which would
		// otherwise be kept alive for as long as the process runs.
		preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		// A reader that comes before init gets the store opened from NetworkUtils' context instead
		// of failing on a null field.
		if (preferences == null) {
			init(NetworkUtils.getContext());
		}
		return preferences;
	}

	private static void putInt(String key, int value) {
		// apply() gives no result and reports no failure; a getter called right after still sees
		// the new value because the in-memory copy is updated first.
		prefs().edit().putInt(key, value).apply();
	}

	private static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	private static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	private static boolean isAlpha() {
		// Only ALPHA1 and ALPHA2 count as alpha, so SERVER_TYPE_DEFAULT and any other stored
		// number lead to the dev addresses.
		int type = getServerType();
		return type == AppConstants.SERVER_TYPE_ALPHA1 || type == AppConstants.SERVER_TYPE_ALPHA2;
	}

	/* 서버 설정 */
	public static int getServerType() {
		// Returns SERVER_TYPE_DEFAULT until setServerType has stored a value.
		return prefs().getInt(KEY_SERVER_TYPE, AppConstants.SERVER_TYPE_DEFAULT);
	}

	public static void setServerType(int type) {
		putInt(KEY_SERVER_TYPE, type);
	}

	/** The version, notice and banner server of the dev or alpha type in force. */
	public static String getApiServerUrl() {
		// For example, with ALPHA2 stored this reads alpha_api_url (falling back to
		// UBOX_ALPHA_SERVER_URL); with any non-alpha type it reads dev_api_url (falling back to
		// UBOX_API_DEV_SERVER_URL).
		return isAlpha() ? getAlphaServerUrl() : prefs().getString(KEY_DEV_API_URL, UboxConfig.UBOX_API_DEV_SERVER_URL);
	}

	/** The open API (cloud storage) server of the dev or alpha type in force. */
	public static String getOpenApiServerUrl() {
		// Both alpha getters fall back to the same UBOX_ALPHA_SERVER_URL; on the dev side the open
		// API falls back to UBOX_DEV_SERVER_URL, which is a different constant from the dev API
		// default.
		return isAlpha() ? prefs().getString(KEY_ALPHA_OPENAPI_URL, UboxConfig.UBOX_ALPHA_SERVER_URL)
				: prefs().getString(KEY_DEV_OPENAPI_URL, UboxConfig.UBOX_DEV_SERVER_URL);
	}

	/**
	 * Reads the alpha address whatever the current server type is.
	 */
	public static String getAlphaServerUrl() {
		return prefs().getString(KEY_ALPHA_API_URL, UboxConfig.UBOX_ALPHA_SERVER_URL);
	}

	public static void setDevApiUrl(String url) {
		// The URL setters only store an address and leave the server type unchanged; storing null
		// removes the key, so the matching getter returns its default again.
		putString(KEY_DEV_API_URL, url);
	}

	public static void setDevOpenApiUrl(String url) {
		putString(KEY_DEV_OPENAPI_URL, url);
	}

	public static void setAlphaApiUrl(String url) {
		putString(KEY_ALPHA_API_URL, url);
	}

	public static void setAlphaOpenApiUrl(String url) {
		putString(KEY_ALPHA_OPENAPI_URL, url);
	}

	public static String getAuthId() {
		// Falls back to the dev auth id whatever the server type is.
		return prefs().getString(KEY_AUTH_ID, UboxConfig.UBOX_DEV_AUTH_ID);
	}

	public static void setUboxAuthId(String authId) {
		putString(KEY_AUTH_ID, authId);
	}

	public static String getAuthKey() {
		// Like the auth id, this falls back to the dev key whatever the server type is.
		return prefs().getString(KEY_AUTH_KEY, UboxConfig.UBOX_DEV_AUTH_KEY);
	}

	public static void setUboxAuthKey(String authKey) {
		putString(KEY_AUTH_KEY, authKey);
	}

	/* 시작 화면 */
	public static void initStartScreen(int defaultValue) {
		// The contains check means only the first default is ever stored, so a previous user
		// choice is never overwritten by a later start.
		if (!prefs().contains(KEY_START_SCREEN)) {
			putInt(KEY_START_SCREEN, defaultValue);
		}
	}

	public static int getStartScreen(int defaultValue) {
		// The default passed here is used only while the key is absent; once initStartScreen or
		// setDefaultPage has run, the stored page wins.
		return prefs().getInt(KEY_START_SCREEN, defaultValue);
	}

	public static int getStartScreenMode(int defaultValue) {
		return getStartScreen(defaultValue);
	}

	public static int getMainPageType(int defaultValue) {
		return getStartScreen(defaultValue);
	}

	public static int getMainPageTab(int defaultValue) {
		return getStartScreen(defaultValue);
	}

	public static void setDefaultPage(int page) {
		// Writes the same start_screen key that initStartScreen fills and that all the
		// start-screen getters read.
		putInt(KEY_START_SCREEN, page);
	}

	public static void setUpdateMode(int mode) {
		putInt(KEY_UPDATE_MODE, mode);
	}

	public static boolean isCoachGuideShown() {
		return prefs().getBoolean(KEY_COACH_GUIDE, false);
	}

	public static void setCoachGuideShown(boolean shown) {
		putBoolean(KEY_COACH_GUIDE, shown);
	}

	/* 갤러리 */
	public static int getAdCount() {
		// Starts at 0 on a fresh install.
		return prefs().getInt(KEY_AD_COUNT, 0);
	}

	public static void setAdCount(int count) {
		putInt(KEY_AD_COUNT, count);
	}

	public static int getColumnMode() {
		// Unlike the counters, the column mode defaults to 1, not 0.
		return prefs().getInt(KEY_COLUMN_MODE, 1);
	}

	public static int getDefaultColumnMode() {
		return getColumnMode();
	}

	public static void setColumnMode(int mode) {
		putInt(KEY_COLUMN_MODE, mode);
	}

	public static int getBubbleShowCount() {
		// 0 until setBubbleShowCount stores a value.
		return prefs().getInt(KEY_BUBBLE_COUNT, 0);
	}

	public static void setBubbleShowCount(int count) {
		putInt(KEY_BUBBLE_COUNT, count);
	}

	/** Seconds, as DATE_ADDED counts them. */
	public static long getBubbleBaseTime() {
		// 0 until a time has been stored.
		return prefs().getLong(KEY_BUBBLE_TIME, 0L);
	}

	public static void setBubbleShowTime(long seconds) {
		// There is no long helper, so this writes through the editor directly, again with apply().
		prefs().edit().putLong(KEY_BUBBLE_TIME, seconds).apply();
	}

	public static boolean isPersonTabShown() {
		return prefs().getBoolean(KEY_PERSON_TAB, false);
	}

	public static void setPersonTabShown(boolean shown) {
		putBoolean(KEY_PERSON_TAB, shown);
	}

	/* 무비다이어리 해상도 (4: FHD, 5: HD, 6: NHD) */
	public static int getResolution(int defaultValue) {
		// Returns the caller's default until a resolution has been stored; setResolution and
		// saveResolution both write this key.
		return prefs().getInt(KEY_RESOLUTION, defaultValue);
	}

	public static int getResolutionType(int defaultValue) {
		return getResolution(defaultValue);
	}

	public static int getMovieDiaryResolution(int defaultValue) {
		return getResolution(defaultValue);
	}

	public static int getInt(int defaultValue) {
		// Despite its name, this reads only the resolution key.
		return getResolution(defaultValue);
	}

	public static void setResolution(int resolution) {
		putInt(KEY_RESOLUTION, resolution);
	}

	public static void saveResolution(int resolution) {
		setResolution(resolution);
	}

	/* 촬영 후 미리보기 */
	public static boolean isPreviewEnabled() {
		// The preview defaults to on, unlike most of the booleans here, which default to false.
		return prefs().getBoolean(KEY_PREVIEW, true);
	}

	public static boolean isVideoPreviewEnabled() {
		return isPreviewEnabled();
	}

	public static boolean isPreviewToggleOn() {
		return isPreviewEnabled();
	}

	public static boolean isPreviewOn() {
		return isPreviewEnabled();
	}

	public static boolean isDirectPreviewEnabled() {
		return isPreviewEnabled();
	}

	public static void setPreviewEnabled(boolean enabled) {
		putBoolean(KEY_PREVIEW, enabled);
	}

	public static void setPreviewOn(boolean on) {
		setPreviewEnabled(on);
	}

	/* 무비다이어리 자동 생성 */
	public static boolean isAutoUpdateOn() {
		// Automatic movie diary creation also defaults to on.
		return prefs().getBoolean(KEY_AUTO_UPDATE, true);
	}

	public static boolean isDiaryUpdateEnabled() {
		return isAutoUpdateOn();
	}

	public static boolean isAutoMovieDiaryEnabled() {
		return isAutoUpdateOn();
	}

	public static void setAutoUpdateOn(boolean on) {
		putBoolean(KEY_AUTO_UPDATE, on);
	}

	/* 스마트 불릿 카드 */
	public static boolean isInitialized() {
		// Reads false until setInitialized(true) has been stored.
		return prefs().getBoolean(KEY_INITIALIZED, false);
	}

	public static void setInitialized(boolean initialized) {
		putBoolean(KEY_INITIALIZED, initialized);
	}

	public static boolean isAutoCardReleased() {
		// Both card flags read false unless true has been stored under their key; there are no
		// setters for them in this class.
		return prefs().getBoolean(KEY_AUTO_CARD, false);
	}

	public static boolean isStatusCardReleased() {
		return prefs().getBoolean(KEY_STATUS_CARD, false);
	}

	public static boolean isFirstStoryMade() {
		return prefs().getBoolean(KEY_FIRST_STORY, false);
	}

	public static void setFirstStoryMade(boolean made) {
		putBoolean(KEY_FIRST_STORY, made);
	}

	public static boolean isStartBoardShown() {
		return prefs().getBoolean(KEY_START_BOARD, false);
	}

	public static void setStartBoardShown(boolean shown) {
		putBoolean(KEY_START_BOARD, shown);
	}

	/* 카메라 */
	public static int getCameraModuleIndex() {
		// Index 0 is used until another index is stored.
		return prefs().getInt(KEY_CAMERA_MODULE, 0);
	}

	public static void setCameraModuleIndex(int index) {
		putInt(KEY_CAMERA_MODULE, index);
	}

	public static int getUploadNotificationId() {
		// The upload notification id starts at 1.
		return prefs().getInt(KEY_UPLOAD_NOTI_ID, 1);
	}

	public static void setUploadNotificationId(int id) {
		putInt(KEY_UPLOAD_NOTI_ID, id);
	}
}
