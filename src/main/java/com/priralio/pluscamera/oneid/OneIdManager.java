/*
 * Builds the intents and calls that hand login work to the integration service library, and reads
 * back what its screens return. Each start method sets FUNCTION_NAME, and all except the account
 * count also set SERVICE_CD. It then starts the screen for a result under the caller's request
 * code. It returns false when no activity can take the intent or when a required argument is
 * empty. The is...Result methods check the RESULT extra of returned data, so a caller's
 * onActivityResult can tell which flow finished. The status helpers and getErrorMessage turn
 * result codes into decisions and into text for the user.
 */
package com.priralio.pluscamera.oneid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lg.das.HybridWebView;
import com.lg.das.IntegrationService;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.Encryptor;
import com.priralio.pluscamera.util.LogUtil;

import java.util.Map;
import java.util.regex.Pattern;

public class OneIdManager {

	// 숫자 이용자 아이디 정규표현식.
	private static Pattern numberPattern = Pattern.compile("[\\d]+");

	// 이메일 주소 정규표현식.
	private static Pattern emailPattern = Pattern.compile("^(?:\\w+\\.?)*\\w+@(?:\\w+\\.)+\\w+$");

	/**
	 * Logs in through the integration service.
	 * 
	 * @param context
	 * @param userId
	 * @param userPassword
	 * @return result map; the result code is stored under "RT"
	 */
	public static Map autoLogin2(Context context, String userId, String userPassword) {

		// A blocking call into the integration service singleton; OneIdLoginTask runs it in
		// doInBackground and reads the map's "RT" entry.
		return IntegrationService.getInstance().autoLogin(context, "A09", userId, userPassword);

	}

	public static boolean startEasyLogin(Activity activity, int requestCode, String userId) {
		try {
			// Easy login uses an implicit action intent rather than an explicit class, so it needs
			// some installed component that handles that action; without one,
			// ActivityNotFoundException leads to false.
			Intent intent = new Intent("com.lg.das.intent.service");
			intent.putExtra("FUNCTION_NAME", "EASY_LOGIN");
			intent.putExtra("SERVICE_CD", "A09");
			intent.putExtra("USER_ID", userId);
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns true only when RESULT is exactly EASY_LOGIN; null data, or a missing or empty extra,
	 * gives false. The other is...Result methods follow the same pattern, each with its own value.
	 */
	public static boolean isEasyLoginResult(Intent data) {
		if (data != null) {
			String value = data.getStringExtra("RESULT");

			if (!TextUtils.isEmpty(value)) {
				return value.equals("EASY_LOGIN");
			}
		}
		return false;
	}

	public static boolean startCountAccount(Activity activity, int requestCode) {
		try {
			// Unlike the other start methods, this one sends only FUNCTION_NAME, with no service
			// code, login type or user id.
			Intent countAccountIntent = new Intent("com.lg.das.intent.service");
			countAccountIntent.putExtra("FUNCTION_NAME", "COUNT_ACCOUNT");
			activity.startActivityForResult(countAccountIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static boolean isCountAccountResult(Intent data) {
		if (data != null) {
			String value = data.getStringExtra("RESULT");

			if (!TextUtils.isEmpty(value)) {
				return value.equals("COUNT_ACCOUNT");
			}
		}
		return false;
	}

	public static boolean startDefaultLogin(Activity activity, int requestCode) {
		try {
			// Default login, ID/PW login, terms, OneID settings and ID search all start the
			// library's HybridWebView class explicitly, so they need no outside handler for an
			// action.
			Intent loginRequestIntent = new Intent(activity, HybridWebView.class);
			loginRequestIntent.putExtra("FUNCTION_NAME", "DEFAULT_LOGIN");
			loginRequestIntent.putExtra("SERVICE_CD", "A09");
			loginRequestIntent.putExtra("SERVICE_LOGIN_TYPE", "1110");
			activity.startActivityForResult(loginRequestIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static boolean startIdPwLogin(Activity activity, String userId, int requestCode) {
		try {
			Intent loginRequestIntent = new Intent(activity, HybridWebView.class);
			loginRequestIntent.putExtra("FUNCTION_NAME", "IDPW_LOGIN");
			loginRequestIntent.putExtra("SERVICE_CD", "A09");

			// The user id is optional here: an empty or null id leaves the USER_ID extra out
			// instead of sending an empty string.
			if(!TextUtils.isEmpty(userId)){
				loginRequestIntent.putExtra("USER_ID", userId);
			}
			
			loginRequestIntent.putExtra("SERVICE_LOGIN_TYPE", "1110");
			activity.startActivityForResult(loginRequestIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Sends the id, password and SSO key to the terms screen; if any of them is null or empty, the
	 * method returns false before building an intent.
	 */
	public static boolean startTosRequest(Activity activity, String userId, String userPassword, String SsoKey, int requestCode) {
		// 문자열이 null이거나 길이가 0인 경우, failure
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userPassword) || TextUtils.isEmpty(SsoKey)) {
			return false;
		}

		// The USER_PASSWORD extra carries what Encryptor.encryptIfEnabled returns for the
		// password, not the raw argument.
		String password = Encryptor.encryptIfEnabled(activity, userPassword, true);

		try {
			Intent loginRequestIntent = new Intent(activity, HybridWebView.class);
			loginRequestIntent.putExtra("FUNCTION_NAME", "TOS_REQUEST");
			loginRequestIntent.putExtra("SERVICE_CD", "A09");
			loginRequestIntent.putExtra("LOGIN_TYPE", "3");

			// 인증 구분
			loginRequestIntent.putExtra("AUTH_TYPE", "I");

			// 로그인 ID 설정
			loginRequestIntent.putExtra("USER_ID", userId);

			// 로그인 PW 설정
			loginRequestIntent.putExtra("USER_PASSWORD", password);

			// SSO Key는 필수
			loginRequestIntent.putExtra("SSO_KEY", SsoKey);

			activity.startActivityForResult(loginRequestIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}


	public static boolean isLoginResponse(Intent data) {
		if (data != null) {
			String value = data.getStringExtra("RESULT");

			if (!TextUtils.isEmpty(value)) {
				return value.equals("LOGIN_RESPONSE");
			}
		}
		return false;
	}

	public static boolean isCallOldLoginResult(Intent data) {
		if (data != null) {
			String value = data.getStringExtra("RESULT");

			if (!TextUtils.isEmpty(value)) {
				return value.equals("CALL_OLD_LOGIN");
			}
		}
		return false;
	}

	public static boolean startOneIdConfig(Activity activity, int requestCode, String oneIdKey, String userId) {
		// OneID Key가 null이거나 길이가 0인 경우는 페이지를 호출할 수 없음.
		if (TextUtils.isEmpty(oneIdKey)) {
			return false;
		}
		// An empty user id also blocks the settings screen, even when the OneID key is present.
		if (TextUtils.isEmpty(userId)) {
			return false;
		}

		try {
			Intent oneIdConfigPageIntent = new Intent(activity, HybridWebView.class);
			oneIdConfigPageIntent.putExtra("FUNCTION_NAME", "ONEID_CONFIG");
			oneIdConfigPageIntent.putExtra("SERVICE_CD", "A09");
			oneIdConfigPageIntent.putExtra("ONEID_KEY", oneIdKey);
			oneIdConfigPageIntent.putExtra("USER_ID", userId);
			activity.startActivityForResult(oneIdConfigPageIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static boolean startIdSearch(Activity activity, int requestCode) {
		try {
			Intent idSearchIntent = new Intent(activity, HybridWebView.class);
			idSearchIntent.putExtra("FUNCTION_NAME", "ID_SEARCH");
			idSearchIntent.putExtra("SERVICE_CD", "A09");
			// ID search sends a SERVICE_LOGIN_TYPE value different from the one sent by the
			// default and ID/PW logins.
			idSearchIntent.putExtra("SERVICE_LOGIN_TYPE", "1100");
			activity.startActivityForResult(idSearchIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static boolean isServiceIdSearchResult(Intent data) {
		if (data != null) {
			String value = data.getStringExtra("RESULT");

			if (!TextUtils.isEmpty(value)) {
				return value.equals("SERVICE_ID_SEARCH");
			}
		}
		return false;
	}

	public static boolean isServicePasswordResetResult(Intent data) {
		if (data != null) {
			String value = data.getStringExtra("RESULT");

			if (!TextUtils.isEmpty(value)) {
				return value.equals("SERVICE_PASSWORD_RESET");
			}
		}
		return false;
	}

	/**
	 * A null or empty code is never a success; only the exact string 00000 counts.
	 */
	public static boolean isSuccessCode(String code) {

		return !TextUtils.isEmpty(code) && code.equals("00000");

	}

	/**
	 * Each status helper compares the whole string, so a code with padding or a different length,
	 * such as "9" instead of 00009, does not match.
	 */
	public static boolean isStatus00009(String code) {

		return !TextUtils.isEmpty(code) && code.equals("00009");

	}

	public static boolean isStatus06002(String code) {

		return !TextUtils.isEmpty(code) && code.equals("06002");

	}

	public static boolean isStatus06001(String code) {

		return !TextUtils.isEmpty(code) && code.equals("06001");

	}

	// 이용자 정보 입력 성공 여부
	public static boolean isUserSignupResult(Intent data) {
		if (data != null) {
			String value = data.getStringExtra("RESULT");

			if (!TextUtils.isEmpty(value)) {
				return value.equals("USER_SIGNUP");
			}
		}
		return false;
	}

	/**
	 * Chooses the message to show for a result code. For example, rt 01003 gives the system error
	 * message followed by " [01003]". A code such as 03000 with rtMsg "Expired" returns "Expired"
	 * unchanged.
	 */
	public static String getErrorMessage(Context context, String rt, String rtMsg) {

		// With no code, any rtMsg passed in is discarded in favour of the generic message.
		if (TextUtils.isEmpty(rt)) {
			rtMsg = context.getResources().getString(R.string.oneid_response_system_error_message);
		} else {
			LogUtil.verbose("OneIDManager", "RT : " + rt);

			// Listed codes show the system error message with the code appended
			if (rt.equals("00011") || rt.equals("01001") || rt.equals("01002") || rt.equals("01003") || rt.equals("01004") || rt.equals("01005") || rt.equals("01006") || rt.equals("01007") || rt.equals("02001")
					|| rt.equals("02002") || rt.equals("02003") || rt.equals("02003") || rt.equals("99999")) {
				rtMsg = context.getResources().getString(R.string.oneid_response_system_error_message) + " [" + rt + "]";
			} else {
				// Other codes show rtMsg, falling back to the system error message
				if (TextUtils.isEmpty(rtMsg)) {
					// A code outside the list with an empty or null rtMsg gets the generic message
					// without the bracketed code.
					rtMsg = context.getResources().getString(R.string.oneid_response_system_error_message);
				}
			}
		}

		LogUtil.verbose("OneIDManager", "RT_MSG : " + rtMsg);
		return rtMsg;
	}

}
