/*
 * Keeps the identity returned by each login path, so other screens can read the SSO key, login
 * type, user id, OneID key and user id type. There are four writers: an intent from the login
 * screen, a map from the background auto login, an intent from easy login, and a session from the
 * older-style login. Each put method first sets user_id_type, to 8 for the integration-service
 * results and to 7 for the older-style login. It then writes only the fields that arrived
 * nonempty, so absent fields keep their earlier values. clear blanks the string fields but leaves
 * the type alone.
 */
package com.priralio.pluscamera.oneid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.priralio.pluscamera.util.LogUtil;

import java.util.Map;

/**
 * Lazily created singleton over the private preferences file "com.priralio.pluscamera.oneid".
 * Public getters and put methods create the instance on first use. The private save methods assume
 * it already exists, and every shown caller checks first.
 */
public class OneIdPreferences {
	
	/**
	 * Shared by every static method. The first call's context builds it, and the contexts passed
	 * to later calls are not used to reach the file.
	 */
	private static OneIdPreferences instance;
	private SharedPreferences preferences;
	
	private OneIdPreferences(Context context) {
		this.preferences = context.getSharedPreferences("com.priralio.pluscamera.oneid", Context.MODE_PRIVATE);
	}
	/**
	 * commit writes synchronously and its boolean result is ignored; every save method here works
	 * the same way.
	 */
	private static void saveSsoKey(String ssoKey){
		Editor editor = instance.preferences.edit();
        editor.putString("oneid_sso_key", ssoKey);
        editor.commit();
	}
	
	/**
	 * Returns "" when no key is stored. clear writes null, and putString with null removes the
	 * key, so the default applies again.
	 */
	public static String getSsoKey(Context context){
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		return instance.preferences.getString("oneid_sso_key", "");
	}
	
	private static void saveLoginType(String loginType){
		Editor editor = instance.preferences.edit();
        editor.putString("oneid_login_type", loginType);
        editor.commit();
	}
	
	public static String getLoginType(Context context){
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		// Unlike the other string getters, this one defaults to "0" rather than "".
		return instance.preferences.getString("oneid_login_type", "0");
	}
	
	private static void saveUserId(String userId){
		Editor editor = instance.preferences.edit();
        editor.putString("oneid_user_id", userId);
        editor.commit();
	}
	
	public static String getUserId(Context context){
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		return instance.preferences.getString("oneid_user_id", "");
	}
	
	private static void saveOneIdKey(String oneIdKey){
		Editor editor = instance.preferences.edit();
        editor.putString("oneid_oneid_key", oneIdKey);
        editor.commit();
	}
	
	public static String getOneIdKey(Context context){
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		return instance.preferences.getString("oneid_oneid_key", "");
	}
	
	private static void saveServiceKey(String serviceKey){
		Editor editor = instance.preferences.edit();
        editor.putString("oneid_service_key", serviceKey);
        editor.commit();
	}
	
	private static void saveName(String name){
		Editor editor = instance.preferences.edit();
        editor.putString("oneid_name", name);
        editor.commit();
	}
	
	private static void saveLgtType(String lgtType) {
		Editor editor = instance.preferences.edit();
        editor.putString("lgt_type", lgtType);
        editor.commit();
	}
	
	private static void savePasswordUpdateDate(String pwUpdateDate){
		Editor editor = instance.preferences.edit();
        editor.putString("lgt_password_update_date", pwUpdateDate);
        editor.commit();
	}
	
	private static void saveUserIdType(int userIdType){
		Editor editor = instance.preferences.edit();
        editor.putInt("user_id_type", userIdType);
        editor.commit();
	}
	
	public static int getUserIdType(Context context){
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		// Defaults to 8, the value the integration-service put methods store, so a file that has
		// never been written reads like one of those logins.
		return instance.preferences.getInt("user_id_type", 8);
	}
	
	/**
	 * Stores the extras returned by the login screen. Null data returns before anything is
	 * written, including the user id type.
	 */
	public static void putLoginResponse(Context context, Intent data) {
		if(data == null){
			LogUtil.verbose("OneIDPreferences", "login response data null");
			return;
		}
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		
		// Set before the field checks, so an intent that carries none of the extras still changes
		// the stored type to 8.
		saveUserIdType(8);
		
		String ssoKey = data.getStringExtra("SSO_KEY");
		if(!TextUtils.isEmpty(ssoKey)){
			saveSsoKey(ssoKey);
			// The SSO, OneID and service keys are masked in logs; the other fields are logged in full.
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => SSO_KEY : ***");
		}
		
		String loginType = data.getStringExtra("LOGIN_TYPE");
		if(!TextUtils.isEmpty(loginType)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => LOGIN_TYPE : " + loginType);
			saveLoginType(loginType);
		}
		
		String userId = data.getStringExtra("USER_ID");
		if(!TextUtils.isEmpty(userId)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => USER_ID : " + userId);
			saveUserId(userId);
		}
		
		String oneIdKey = data.getStringExtra("ONEID_KEY");
		if(!TextUtils.isEmpty(oneIdKey)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => ONEID_KEY : ***");
			saveOneIdKey(oneIdKey);
		}
		
		String serviceKey = data.getStringExtra("SERVICE_KEY");
		if(!TextUtils.isEmpty(serviceKey)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => SERVICE_KEY : ***");
			saveServiceKey(serviceKey);
		}
		
		String name = data.getStringExtra("NAME");
		if(!TextUtils.isEmpty(name)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => NAME : " + name);
			saveName(name);
		}
		
		String lgtType = data.getStringExtra("LGT_TYPE");
		if(!TextUtils.isEmpty(lgtType)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => LGT_TYPE : " + lgtType);
			saveLgtType(lgtType);
		}
		
		String pwUpdateDate = data.getStringExtra("PW_UPDATE_DT");
		if(!TextUtils.isEmpty(pwUpdateDate)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => PW_UPDATE_DT : " + pwUpdateDate);
			savePasswordUpdateDate(pwUpdateDate);
		}
	}

	/**
	 * Map form used by OneIdLoginTask. It reads no SSO key, login type or user id, so those keep
	 * the values an earlier login stored.
	 */
	public static void putLoginResponseFromMap(Context context, Map resultMap) {

		if (resultMap == null) {
			LogUtil.verbose("OneIDPreferences", "login response data null");
			return;
		}

		if (instance == null) {
			instance = new OneIdPreferences(context);
		}

		// As with the intent forms, the type is written even when the map holds none of the keys
		// below.
		saveUserIdType(8);

		String oneIdKey = (String) resultMap.get("ONEID_KEY");
		if(!TextUtils.isEmpty(oneIdKey)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => ONEID_KEY : ***");
			saveOneIdKey(oneIdKey);
		}
		
		String serviceKey = (String) resultMap.get("SERVICE_KEY");
		if(!TextUtils.isEmpty(serviceKey)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => SERVICE_KEY : ***");
			saveServiceKey(serviceKey);
		}
		
		String name = (String) resultMap.get("NAME");
		if(!TextUtils.isEmpty(name)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => NAME : " + name);
			saveName(name);
		}
		
		String lgtType = (String) resultMap.get("LGT_TYPE");
		if(!TextUtils.isEmpty(lgtType)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => LGT_TYPE : " + lgtType);
			saveLgtType(lgtType);
		}
		
		String pwUpdateDate = (String) resultMap.get("PW_UPDATE_DT");
		if(!TextUtils.isEmpty(pwUpdateDate)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => PW_UPDATE_DT : " + pwUpdateDate);
			savePasswordUpdateDate(pwUpdateDate);
		}

	}
	
	/**
	 * Reads the same extras as putLoginResponse, except LOGIN_TYPE, so the stored login type is
	 * left unchanged by easy login.
	 */
	public static void putEasyLoginResponse(Context context, Intent data) {
		if(data == null){
			LogUtil.verbose("OneIDPreferences", "easy login response data null");
			return;
		}
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		
		saveUserIdType(8);
		
		String userId = data.getStringExtra("USER_ID");
		if(!TextUtils.isEmpty(userId)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => USER_ID : " + userId);
			saveUserId(userId);
		}
		
		String ssoKey = data.getStringExtra("SSO_KEY");
		if(!TextUtils.isEmpty(ssoKey)){
			saveSsoKey(ssoKey);
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => SSO_KEY : ***");
		}
		
		String oneIdKey = data.getStringExtra("ONEID_KEY");
		if(!TextUtils.isEmpty(oneIdKey)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => ONEID_KEY : ***");
			saveOneIdKey(oneIdKey);
		}
		
		String serviceKey = data.getStringExtra("SERVICE_KEY");
		if(!TextUtils.isEmpty(serviceKey)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => SERVICE_KEY : ***");
			saveServiceKey(serviceKey);
		}
		
		String name = data.getStringExtra("NAME");
		if(!TextUtils.isEmpty(name)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => NAME : " + name);
			saveName(name);
		}
		
		String lgtType = data.getStringExtra("LGT_TYPE");
		if(!TextUtils.isEmpty(lgtType)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => LGT_TYPE : " + lgtType);
			saveLgtType(lgtType);
		}
		
		String pwUpdateDate = data.getStringExtra("PW_UPDATE_DT");
		if(!TextUtils.isEmpty(pwUpdateDate)){
			LogUtil.verbose("OneIDPreferences", "putLoginResponse => PW_UPDATE_DT : " + pwUpdateDate);
			savePasswordUpdateDate(pwUpdateDate);
		}
	}
	
	/**
	 * Records an older-style session login. The type is 7, and the session id is kept in the SSO
	 * key slot. OneID key, service key, name and the LGT fields are not touched, so values from an
	 * earlier integration-service login remain.
	 */
	public static void putOldLoginResponse(Context context, String sessionId, String userId, String loginType){
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		
		// Unlike the other put methods, there is no null check on the inputs here; each one is
		// tested for emptiness on its own below.
		saveUserIdType(7);
		
		if(!TextUtils.isEmpty(sessionId)){
			saveSsoKey(sessionId);
			LogUtil.verbose("OneIDPreferences", "putOldLoginResponse => SSO_KEY : ***");
		}
		if(!TextUtils.isEmpty(userId)){
			LogUtil.verbose("OneIDPreferences", "putOldLoginResponse => USER_ID : " + userId);
			saveUserId(userId);
		}
		if(!TextUtils.isEmpty(loginType)){
			LogUtil.verbose("OneIDPreferences", "putOldLoginResponse => LOGIN_TYPE : " + loginType);
			saveLoginType(loginType);
		}
	}
	
	/**
	 * Blanks all eight string fields. user_id_type is not written, so getUserIdType keeps
	 * returning the last stored type after a clear.
	 */
	public static void clear(Context context) {
		if (instance == null) {
			instance = new OneIdPreferences(context);
		}
		
		// Each save makes its own commit, so clearing takes eight separate writes rather than one
		// batched edit.
		saveSsoKey(null);
		saveLoginType(null);
		saveUserId(null);
		saveOneIdKey(null);
		saveServiceKey(null);
		saveName(null);
		saveLgtType(null);
		savePasswordUpdateDate(null);
	}

}
