/*
 * Base activity that drives the OneID login flow. It launches login, sign-up, terms, account-count
 * and easy-login screens through OneIdManager with request codes 97 to 103, then routes each
 * result in onActivityResult to the next screen, to saved preferences or to an error dialog.
 * Outcomes reach the app through the LoginListener set with setOneIDListener, and the package's
 * dismiss listener, click listener, login callback and validate task call back into its
 * package-private fields and methods. On resume it revalidates a saved OneID session unless the
 * resume follows an activity result.
 */
package com.priralio.pluscamera.oneid;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.priralio.pluscamera.BaseActivity;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.impl.LoginRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.util.Encryptor;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.widget.dialog.LoadingDialog;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

public class OneIDBaseActivity extends BaseActivity {
	public static interface LoginListener {
		/** 로그인 성공시 */
		void onLoginSuccess();
		
		/** 로그인 실패시 */
		void onLoginFail();
		
		/** 로그아웃 시 */
		void onLogout();
	}
	
	/**
	 * Starts true so the first onResume runs checkValidOneID; onPause sets it and onActivityResult
	 * clears it, and since Android delivers results before onResume, returning from a launched
	 * screen skips the revalidation.
	 */
	public boolean isPaused = true;
	/**
	 * Set once finish() has run; the login and conversion dialogs check it and are not shown on a
	 * finishing activity.
	 */
	private boolean isFinished = false;
	/**
	 * Package-private so HashLoginCallback can close it when the server answers.
	 */
	LoadingDialog loadingDialog;
	private TwoButtonDialog loginDialog, conversionLoginDialog;
	private TextOneButtonDialog errorDialog;
	/**
	 * May be null; every notification checks for null first, so without a listener results are
	 * only stored or shown.
	 */
	LoginListener listener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		isPaused = false;
		switch (requestCode) {
		// The ID/PW and default login screens both return here; the first matching kind of result
		// in the chain below wins, and null data does nothing.
		case 97: // ID/PW 로그인
		case 98: // 기본 로그인

			LogUtil.error("OneIDActivity", "ActivitiyResult...,-------- ");

			if (data != null) {
				// Service 아이디 찾기 결과 확인.
				if (OneIdManager.isServiceIdSearchResult(data)) {
					// ID search and password reset results both open the same account-finding web
					// page and stop here.
					reqSearchServiceAccount();
					return;
				}
				else if (OneIdManager.isServicePasswordResetResult(data)) {
					reqSearchServiceAccount();
					return;
				}
				// 회원가입 결과 확인
				else if (OneIdManager.isUserSignupResult(data)) {
					// 회원가입 성공시 로그인 시도
					String rtCode = data.getStringExtra("RT");
					if (OneIdManager.isSuccessCode(rtCode)) {
						// 회원가입 성공
						// USER_ID를 받아라.
						LogUtil.verbose("OneIDActivity", "------------------sign up is success");
						// A successful sign-up reopens ID/PW login with the new USER_ID, and that
						// result comes back here under code 97.
						reqIdAndPwLogin(data.getStringExtra("USER_ID"));
						
					} else { // 회원가입 실패
						LogUtil.verbose("OneIDActivity", "RT : " + rtCode);
						String msg = data.getStringExtra("RT_MSG");
						showErrorDialog(OneIdManager.getErrorMessage(this, rtCode, msg));
						return;
					}
				} else if (OneIdManager.isCallOldLoginResult(data)) {
					// 이관 로그인
					String serviceId = data
							.getStringExtra("SERVICE_USER_ID");
					if (!TextUtils.isEmpty(serviceId)) {
						LogUtil.verbose("OneIDActivity", "SERVICE_USER_ID : " + serviceId);
					}
					String servicePW = data
							.getStringExtra("SERVICE_USER_PW");
					if (!TextUtils.isEmpty(servicePW)) {
						LogUtil.verbose("OneIDActivity", "SERVICE_USER_PW : ****");
					}
					String loginType = data
							.getStringExtra("LOGIN_TYPE");
					if (!TextUtils.isEmpty(loginType)) {
						LogUtil.verbose("OneIDActivity", "LOGIN_TYPE : " + loginType);
					}
					
					// reqHashLogin returns without a request when the id or password is empty, so
					// such a result ends with no listener call.
					reqHashLogin(serviceId, servicePW, loginType);
				}
				// 로그인 했을 경우
				else if (OneIdManager.isLoginResponse(data)) {
					String rtCode = data.getStringExtra("RT");
					if (OneIdManager.isSuccessCode(rtCode)) {
						// 로그인에 성공했을 경우
						OneIdPreferences.putLoginResponse(this, data);
						
						if(listener != null) {
							listener.onLoginSuccess();
						}
						

					} else if (OneIdManager.isStatus00009(rtCode)) {
						// 미동의 이용자 일경우
						LogUtil.verbose("OneIDActivity", "Not Agreement");
						String id = data.getStringExtra("USER_ID");
						String pw = data.getStringExtra("USER_PASSWORD");
						String sso = data.getStringExtra("SSO_KEY");
						// Code 100 has no case below, so the terms screen's result falls to
						// default and changes nothing.
						OneIdManager.startTosRequest(this, id, pw, sso, 100);
					} else if (OneIdManager.isStatus06001(rtCode)) {
						// sso key가 만료 된 경우
						LogUtil.verbose("OneIDActivity", "------------------------Expired SSO_KEY");
						// The stored login is cleared and onLogout fires before credentials are
						// asked for again, so the listener sees the logout before any new success.
						reqLogout();
						
						reqIdAndPwLogin(null);
					} else if (OneIdManager.isStatus06002(rtCode)) {
						// 서비스에 미가입자인 경우
						LogUtil.verbose("OneIDActivity", "----------------------Not Account");
						reqIdAndPwLogin(null);
					} else { // 로그인 실패
						LogUtil.verbose("OneIDActivity", "RT : " + rtCode);
						String msg = data.getStringExtra("RT_MSG");
						showErrorDialog(OneIdManager.getErrorMessage(this, rtCode, msg));
						// 울 서비스에 로그인하지 않음
						return;
					}
				}

			}
			break;
		// Returning from the OneID settings screen revalidates at once, because isPaused was just
		// cleared and onResume will skip it.
		case 99: // 원아이디 설정
			checkValidOneID();
			break;
		case 103: // 계정 수 조회
			// Reached after the conversion dialog's cancel button; with no data the user goes
			// straight to ID/PW login.
			if (data == null) {
				reqIdAndPwLogin(null);
				return;
			}
			
			LogUtil.error("OneIDActivity", "REQUEST_CODE_ACOUNT_COUNT...,-------- " + 
					"data" + data.getDataString());

			String rt = data.getStringExtra("RT");
			String rt_msg = data.getStringExtra("RT_MSG");
			int count = 0;
			try {
				count = Integer.parseInt(data.getStringExtra("COUNT"));
			} catch (NumberFormatException e) {
				// A missing or unreadable COUNT is treated like having no account.
			}
			// Example: COUNT 2 with a count result goes to default login (code 98); COUNT 0, a
			// missing COUNT or a non-count result goes to ID/PW login (code 97).
			LogUtil.error("OneIDActivity", "isReponseAccountCount data:" + rt +", " + rt_msg +  ", " + count );
			
			// userID 로 계정이 있을 경우
			if (count > 0 && OneIdManager.isCountAccountResult(data)) {
				reqDefaultLogin();
			} else {
				// 계정이 없거나, 에러인 경우
				reqIdAndPwLogin(null);
			}
			
			break;
			
		case 101: // 간편 로그인
			// Easy-login data only changes state when OneIdManager recognises it; success stores
			// the response, any other code logs the user out.
			if (OneIdManager.isEasyLoginResult(data)) {
				
				String responseRt = data.getStringExtra("RT");
				if (!TextUtils.isEmpty(responseRt)) {
					LogUtil.verbose("OneIDActivity", "rt : " + responseRt);
				}
				if (OneIdManager.isSuccessCode(responseRt)) { // 성공코드 일때.
					OneIdPreferences.putEasyLoginResponse(this, data);

				} else { // 실패코드일 때.
					reqLogout();
					return;
					}
			}
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPaused) {
			checkValidOneID();
		}
		isPaused = false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}
	
	@Override
	public void finish() {
		super.finish();
		isFinished = true;
	}

	@Override
	protected void onDestroy() {
		// Dismisses whichever tracked dialogs are still showing so none outlives the window; each
		// field holds only the most recent dialog of its kind.
		releaseDialog(loadingDialog);
		releaseDialog(loginDialog);
		releaseDialog(conversionLoginDialog);
		releaseDialog(errorDialog);
		super.onDestroy();
	}

	/** 원아이디 기능을 포함할 액티비티 라면 세팅할 필요가 있음. */
	public void setOneIDListener(LoginListener listener) {
		this.listener = listener;
	}

	/**
	 * Not cancelable, so it stays up until HashLoginCallback or onDestroy releases it.
	 */
	private void showCycleLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	
	/**
	 * Shown even while finishing, unlike the login dialogs; closing it reports onLoginFail, so
	 * each error ends the attempt as a failure.
	 */
	void showErrorDialog(String message) {
		errorDialog = new TextOneButtonDialog(this);
		errorDialog.setMessage1(message);
		errorDialog.setOnDismissListener(new ActivityErrorDismissListener(this));
		errorDialog.show();
	}
	
	/**
	 * Null-safe and dismisses only a showing dialog, so it works on fields that were never set.
	 */
	protected void releaseDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 이관 아이디로 로그인 시도.
	 */
	public void reqIdAndPwLogin(String id) {
		// A null id opens the screen with no id given; its result returns under code 97.
		OneIdManager.startIdPwLogin(this, id, 97);
	}

	public void reqAccountCount() {
		// The result returns under code 103, where the account count picks default or ID/PW login.
		OneIdManager.startCountAccount(this, 103);		
	}
	
	public void reqDefaultLogin() {
		OneIdManager.startDefaultLogin(this, 98);
	}

	/** 원아이디 로그인 처리 */
	public void reqOneIDConfig(String sso, String type) {
		OneIdManager.startOneIdConfig(this, 99, sso, type);
	}

	private void checkValidOneID() {
		// 네트워크에 접속된 상태에서만 유효성 체크
		if (NetworkUtils.getNetworkType() == 0)
			return;

		String userID = OneIdPreferences.getUserId(this);

		LogUtil.error("OneIDActivity", "checkValidOneID...uwerID:" + userID);

		// 현재 로그인 되어 있는데 계정이 원아이디인 경우 유효성 체크
		if (!TextUtils.isEmpty(userID) && isUserIDTypeOneID()) {
			// Login type 1 with a saved SSO key validates in the background through
			// OneIDValidateTask, type 2 starts easy login under code 101, and any other type does
			// nothing.
			final String loginType = OneIdPreferences.getLoginType(this);

			if (!TextUtils.isEmpty(loginType)) {
				if (loginType.equals("1")) {
					String ssoKey = OneIdPreferences.getSsoKey(this);
					if (!TextUtils.isEmpty(ssoKey)) {
						new OneIDValidateTask(this, userID, ssoKey).execute();
					}
				}

				else if (loginType.equals("2")) {
					// 간편로그인 연동
					OneIdManager.startEasyLogin(this, 101, userID);
				}
			}
		}
	}
	
	private void reqHashLogin(String id, String pw, String loginType) {

		if (TextUtils.isEmpty(id))
			return;

		if (TextUtils.isEmpty(pw))
			return;

		// The password passes through Encryptor before it is sent, and HashLoginCallback handles
		// the answer.
		String hash = Encryptor.encryptIfEnabled(this, pw, true);

		LoginRequest request = new LoginRequest();

		request.userId = id;
		request.password = hash;
		request.setListener(new HashLoginCallback(this, request, loginType));

		// The loading dialog is created before the request is sent so the callback always has a
		// dialog to close.
		showCycleLoadingDialog();
		RequestManager.request(request);
	}

	public void reqLogout() {
		// Preferences are cleared before notifying, so the listener already sees a logged-out
		// state.
		OneIdPreferences.clear(this);
		
		if(listener != null) {
			listener.onLogout();
		}
		
	}
	
	// 아이디 찾기 api실행
	private void reqSearchServiceAccount() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("http://www.accounts.example/memberfind.im?cmd=mFindId"));
		startActivity(intent);
	}
	
	public boolean isOneIDLogin() {
		// True whenever an SSO key is saved, whatever the login type.
		return !TextUtils.isEmpty(OneIdPreferences.getSsoKey(this)) ;
	}
	
	public boolean isUserIDTypeOneID() {
		return OneIdPreferences.getUserIdType(this) == 8;
	}

	public void dismissOneIDLoginDialog() {
		if (loginDialog != null && loginDialog.isShowing() ) {
			loginDialog.dismiss();
		}
	}
	
	/**
	 * Called by HashLoginCallback for result code 5023; each call builds a new dialog and replaces
	 * the previous reference.
	 */
	public void showOneIDConversionLoginDialog(String message) {
		conversionLoginDialog = new TwoButtonDialog(OneIDBaseActivity.this);
		conversionLoginDialog.setMessage1(message);
		conversionLoginDialog.setOkText(getString(R.string.oneid_conversion_login_dialog_searchid_button_text));
		conversionLoginDialog.setCancelText(getString(R.string.oneid_conversion_login_dialog_login_button_text));
		conversionLoginDialog.setClickListener(new ConversionClickListener(this));
		
		if (!isFinished) {
			conversionLoginDialog.show();
		}
	}
	
	
	/**
	 * The click listener is optional; when it is null, none is set on the dialog.
	 */
	public void showOneIDLoginDialog(String message, TwoButtonDialog.TwoButtonClickListener clickListener) {
		
		loginDialog = new TwoButtonDialog(this);
		loginDialog.setMessage1(message);
		loginDialog.setOkText(getString(R.string.str_login));
		
		int color = getResources().getColor(R.color.bitnpulse_textcolor_pink);
		loginDialog.setOkTextColor(color);
		
		if (clickListener != null) {
			loginDialog.setClickListener(clickListener);
		}

		if (!isFinished) {
			loginDialog.show();
		}
	} 
}
