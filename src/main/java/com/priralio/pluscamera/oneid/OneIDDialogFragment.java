/*
 * Dialog-fragment version of the same OneID login flow, using getActivity() as the context for
 * every OneIdManager call and preference access. It launches screens with codes 97 to 101, routes
 * their results in onActivityResult and reports outcomes through an OneIDListener set with
 * setOneIDListener. Unlike the activity it has no account-count step, revalidates only after the
 * settings screen returns under code 99, and builds its dialogs with a full-screen translucent
 * theme. FragmentErrorDismissListener reads its listener field.
 */
package com.priralio.pluscamera.oneid;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.Encryptor;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.request.impl.LoginRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.widget.dialog.LoadingDialog;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

public class OneIDDialogFragment extends DialogFragment {
	public static interface OneIDListener {
		/** 로그인 성공시 */
		void onLoginSuccess();
		
		/** 로그인 실패시 */
		void onLoginFail();
		
		/** 로그아웃 시 */
		void onLogout();
	}
	
	/**
	 * Uses the same tag as the activity, so both flows log under one name.
	 */
	private static final String TAG = "OneIDActivity";
	
	/**
	 * Public pause flag, set in onPause and cleared in onResume and onActivityResult.
	 */
	public boolean mIsPause = true;
	/**
	 * Set by dismiss(); after that the login and conversion dialogs are no longer shown.
	 */
	private boolean mIsFinish = false;
	LoadingDialog mLoadingDialog;
	private TwoButtonDialog mOneIDLoginDialog, mOneIDConversionLoginDialog;
	private TextOneButtonDialog mOneIDErrorDialog;
	/**
	 * Read by FragmentErrorDismissListener; every use checks for null.
	 */
	OneIDListener mOneIDListener;

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mIsPause = false;
		switch (requestCode) {
		// The ID/PW and default login screens both return here; the first matching kind of result
		// wins, and null data does nothing.
		case 97: // ID/PW 로그인
		case 98: // 기본 로그인
			if (data != null) {
				// Service 아이디 찾기 결과 확인.
				if (OneIdManager.isServiceIdSearchResult(data)) {
					// ID search and password reset results both open the account-finding page and
					// stop here.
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
						LogUtil.verbose(TAG, "sign up is success");
						// After a successful sign-up, ID/PW login reopens with the new USER_ID and
						// reports back under code 97.
						reqIdAndPwLogin(data.getStringExtra("USER_ID"));
						
					} else { // 회원가입 실패
						LogUtil.verbose(TAG, "RT : " + rtCode);
						String msg = data.getStringExtra("RT_MSG");
						showErrorDialog(OneIdManager.getErrorMessage(getActivity(), rtCode, msg));
						return;
					}
				} else if (OneIdManager.isCallOldLoginResult(data)) {
					// 이관 로그인
					String serviceId = data
							.getStringExtra("SERVICE_USER_ID");
					if (!TextUtils.isEmpty(serviceId)) {
						LogUtil.verbose(TAG, "SERVICE_USER_ID : " + serviceId);
					}
					String servicePW = data
							.getStringExtra("SERVICE_USER_PW");
					if (!TextUtils.isEmpty(servicePW)) {
						LogUtil.verbose(TAG, "SERVICE_USER_PW : ****");
					}
					String loginType = data
							.getStringExtra("LOGIN_TYPE");
					if (!TextUtils.isEmpty(loginType)) {
						LogUtil.verbose(TAG, "LOGIN_TYPE : " + loginType);
					}
					
					// Empty id or password makes reqHashLogin return silently, with no listener
					// call.
					reqHashLogin(serviceId, servicePW, loginType);
				}
				// 로그인 했을 경우
				else if (OneIdManager.isLoginResponse(data)) {
					String rtCode = data.getStringExtra("RT");
					if (OneIdManager.isSuccessCode(rtCode)) {
						// 로그인에 성공했을 경우
						OneIdPreferences.putLoginResponse(getActivity(), data);
						
						if(mOneIDListener != null) {
							mOneIDListener.onLoginSuccess();
						}
						

					} else if (OneIdManager.isStatus00009(rtCode)) {
						// 미동의 이용자 일경우
						LogUtil.verbose(TAG, "Not Agreement");
						String id = data.getStringExtra("USER_ID");
						String pw = data.getStringExtra("USER_PASSWORD");
						String sso = data.getStringExtra("SSO_KEY");
						// The terms screen uses code 100, which no case handles, so its result is
						// not acted on.
						OneIdManager.startTosRequest(getActivity(), id, pw, sso, 100);
					} else if (OneIdManager.isStatus06001(rtCode)) {
						// sso key가 만료 된 경우
						LogUtil.verbose(TAG, "Expired SSO_KEY");
						// Logs out first so the listener sees onLogout before the new login
						// attempt.
						reqLogout();
						
						reqIdAndPwLogin(null);
					} else if (OneIdManager.isStatus06002(rtCode)) {
						// 서비스에 미가입자인 경우
						LogUtil.verbose(TAG, "Not Account");
						reqIdAndPwLogin(null);
					} else { // 로그인 실패
						LogUtil.verbose(TAG, "RT : " + rtCode);
						String msg = data.getStringExtra("RT_MSG");
						showErrorDialog(OneIdManager.getErrorMessage(getActivity(), rtCode, msg));
						// 울 서비스에 로그인하지 않음
						return;
					}
				}

			}
			break;
		case 99: // 원아이디 설정
			// The only place the fragment revalidates a saved session, since its onResume does
			// not.
			checkValidOneID();
			break;
			
		case 101: // 간편 로그인
			// Success stores the easy-login response; any other code clears the saved login and
			// reports onLogout.
			if (OneIdManager.isEasyLoginResult(data)) {
				
				String responseRt = data.getStringExtra("RT");
				if (!TextUtils.isEmpty(responseRt)) {
					LogUtil.verbose(TAG, "rt : " + responseRt);
				}
				if (OneIdManager.isSuccessCode(responseRt)) { // 성공코드 일때.
					OneIdPreferences.putEasyLoginResponse(getActivity(), data);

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
	public void onResume() {
		super.onResume();
		// Unlike the activity, resuming never runs checkValidOneID.
		mIsPause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsPause = true;
	}

	@Override
	public void dismiss() {
		// The flag is set after the framework dismissal, so later calls to the login and
		// conversion show methods skip showing.
		super.dismiss();
		mIsFinish = true;
	}

	@Override
	public void onDestroy() {
		// Closes any tracked dialog still showing; each field keeps only the latest dialog of its
		// kind.
		releaseDialog(mLoadingDialog);
		releaseDialog(mOneIDLoginDialog);
		releaseDialog(mOneIDConversionLoginDialog);
		releaseDialog(mOneIDErrorDialog);
		super.onDestroy();
	}

	/** 원아이디 기능을 포함할 액티비티 라면 세팅할 필요가 있음. */
	public void setOneIDListener(OneIDListener listener) {
		this.mOneIDListener = listener;
	}

	private void showCycleLoadingDialog() {
		mLoadingDialog = new LoadingDialog(getActivity());
		// Not cancelable, so the user cannot close it while the login request runs.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	
	/**
	 * Shown even after dismiss(); closing it reports onLoginFail, so every error ends the attempt
	 * as a failure.
	 */
	final void showErrorDialog(String message) {
		mOneIDErrorDialog = new TextOneButtonDialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mOneIDErrorDialog.setMessage1(message);
		mOneIDErrorDialog.setOnDismissListener(new FragmentErrorDismissListener(this));
		mOneIDErrorDialog.show();
	}
	
	/**
	 * Null-safe and dismisses only dialogs that are showing.
	 */
	void releaseDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 이관 아이디로 로그인 시도.
	 */
	public void reqIdAndPwLogin(String id) {
		// A null id opens ID/PW login with no id given; the result returns under code 97.
		OneIdManager.startIdPwLogin(getActivity(), id, 97);
	}

	public void reqDefaultLogin() {
		OneIdManager.startDefaultLogin(getActivity(), 98);
	}

	/** 원아이디 로그인 처리 */
	public void reqOneIDConfig(String sso, String type) {
		OneIdManager.startOneIdConfig(getActivity(), 99, sso, type);
	}

	private void checkValidOneID() {
		// 네트워크에 접속된 상태에서만 유효성 체크
		if (NetworkUtils.getNetworkType() == 0)
			return;

		String userID = OneIdPreferences.getUserId(getActivity());

		// 현재 로그인 되어 있는데 계정이 원아이디인 경우 유효성 체크
		if (!TextUtils.isEmpty(userID) && isUserIDTypeOneID()) {
			// Login type 1 with a saved SSO key starts OneIdLoginTask, type 2 starts easy login
			// under code 101, and other types do nothing.
			final String loginType = OneIdPreferences.getLoginType(getActivity());

			if (!TextUtils.isEmpty(loginType)) {
				if (loginType.equals("1")) {
					String ssoKey = OneIdPreferences.getSsoKey(getActivity());
					if (!TextUtils.isEmpty(ssoKey)) {
						new OneIdLoginTask(this, userID, ssoKey).execute();
					}
				}

				else if (loginType.equals("2")) {
					// 간편로그인 연동
					OneIdManager.startEasyLogin(getActivity(), 101, userID);
				}
			}
		}
	}
	
	private void reqHashLogin(String id, String pw, String loginType) {

		if (TextUtils.isEmpty(id))
			return;

		if (TextUtils.isEmpty(pw))
			return;

		// The password passes through Encryptor before the request is built.
		String hash = Encryptor.encryptIfEnabled(getActivity(), pw, true);

		LoginRequest request = new LoginRequest();

		request.userId = id;
		request.password = hash;
		request.setListener(new OneIdLoginCallback(this, request, loginType));

		// The loading dialog is opened before sending, so one exists by the time the response
		// arrives.
		showCycleLoadingDialog();
		RequestManager.request(request);
	}

	public void reqLogout() {
		// Preferences are cleared before notifying, so the listener sees the logged-out state.
		OneIdPreferences.clear(getActivity());
		
		if(mOneIDListener != null) {
			mOneIDListener.onLogout();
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
		// True whenever an SSO key is saved, regardless of login type.
		return !TextUtils.isEmpty(OneIdPreferences.getSsoKey(getActivity())) ;
	}
	
	public boolean isUserIDTypeOneID() {
		// Only user id type 8 counts as a OneID account for revalidation.
		return OneIdPreferences.getUserIdType(getActivity()) == 8;
	}

	/**
	 * Both overloads store into mOneIDLoginDialog, so a later call replaces the reference and
	 * onDestroy dismisses only the latest.
	 */
	public void showOneIDLoginDialog(String message) {
		mOneIDLoginDialog = new TwoButtonDialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mOneIDLoginDialog.setMessage1(message);
		mOneIDLoginDialog.setOkText(getString(R.string.str_login));

		int color = getResources().getColor(R.color.bitnpulse_textcolor_pink);
		mOneIDLoginDialog.setOkTextColor(color);
		mOneIDLoginDialog.setClickListener(new DefaultLoginClickListener(this));

		if (!mIsFinish) {
			mOneIDLoginDialog.show();
		}
	}
	
	/**
	 * Each call builds a new dialog, shown only if dismiss() has not run.
	 */
	public void showOneIDConversionLoginDialog(String message) {
		mOneIDConversionLoginDialog = new TwoButtonDialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mOneIDConversionLoginDialog.setMessage1(message);
		mOneIDConversionLoginDialog.setOkText(getString(R.string.oneid_conversion_login_dialog_searchid_button_text));
		mOneIDConversionLoginDialog.setCancelText(getString(R.string.oneid_conversion_login_dialog_login_button_text));
		mOneIDConversionLoginDialog.setClickListener(new IdSearchClickListener(this));
		
		if (!mIsFinish) {
			mOneIDConversionLoginDialog.show();
		}
	}
	
	
	/**
	 * Same dialog as the one-argument overload, except the caller's listener is used instead of
	 * DefaultLoginClickListener and a null listener leaves none set.
	 */
	public void showOneIDLoginDialog(String message, TwoButtonDialog.TwoButtonClickListener clickListener) {
		
		mOneIDLoginDialog = new TwoButtonDialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mOneIDLoginDialog.setMessage1(message);
		mOneIDLoginDialog.setOkText(getString(R.string.str_login));
		
		int color = getResources().getColor(R.color.bitnpulse_textcolor_pink);
		mOneIDLoginDialog.setOkTextColor(color);
		
		if (clickListener != null) {
			mOneIDLoginDialog.setClickListener(clickListener);
		}

		if (!mIsFinish) {
			mOneIDLoginDialog.show();
		}
	} 
}
