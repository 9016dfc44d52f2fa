/*
 * Shows the notice page in a WebView and routes what the page does back into the app.
 * UrlOverrideClient intercepts each navigation: video links open GuideVideoViewActivity, market
 * links go to an external handler, and other links load inside the same WebView, building the
 * history the back key walks. JsAlertChromeClient replaces page alerts with a TextOneButtonDialog
 * held in loadingDialog, which onDestroy closes.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.ui.videoview.GuideVideoViewActivity;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

import java.util.Locale;

/**
 * 공지사항 출력하는 Activity
 */
public class NoticeListWebViewActivity extends Activity implements OnClickListener {
	
	public static final String NOTICELIST_REL_URL_KOR="http://www.notice.example/appNoticeWebView.im?cmd=appNoticeListWebView&appnoticeType=C";
	public static final String NOTICELIST_REL_URL_EN = "";
	
	private WebView webView;
	
	/* 자바스크립트 alert 다이얼로그 */
	private TextOneButtonDialog loadingDialog;
	
	private float scale = 1f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticelist_webview_activity);
		
		initViews();
	}
	

	@Override
	protected void onDestroy() {
		
		// Closing any open alert dialog here keeps it from outliving the activity window.
		dismissDialog(loadingDialog);
		
		super.onDestroy();
	}

	
	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	

	private void initViews() {
		
		
		LinearLayout backButtonLayout = (LinearLayout) findViewById(R.id.setting_noticelist_webview_back_layout);
		backButtonLayout.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.setting_noticelist_webview_webview);
		
		if(Locale.getDefault().getLanguage().equals("ko"))
			webView.loadUrl(NOTICELIST_REL_URL_KOR);
		else
			webView.loadUrl(NOTICELIST_REL_URL_KOR);
		
		webView.setWebViewClient(new UrlOverrideClient());
		webView.setWebChromeClient(new JsAlertChromeClient());
		webView.setClickable(true);
		// JavaScript must be on for the page's alerts to reach JsAlertChromeClient; no-cache mode
		// makes each visit fetch the page afresh.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_noticelist_webview_back_layout:
			
			
			// Stops the in-flight page load before leaving.
			if(webView != null) webView.stopLoading();
			
			finish();
			
			break;

		default:
			break;
		}

	}
	
	
	/**
	 * 웹뷰에서 백버튼 처리
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only when no earlier page is left does it stop
		// loading and fall through to the default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null) {
			
			// 뒤로 가기가 가능 할 경우 이전 페이지로 이동
			if (webView.canGoBack()) {
				webView.goBack();
				
				return true;
			}else { //이전 페이지가 없을 경우 로딩을 멈추고 종료
				
				webView.stopLoading();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	

	private class UrlOverrideClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("url=" + url);
			
			// Any URL containing .mp4 is treated as a video; when NetworkUtils reports type 0, the
			// network-instability toast is shown instead of starting playback.
			if(url.contains(".mp4")) {
				if(NetworkUtils.getNetworkType() == 0){
					ToastUtil.makeToast(NoticeListWebViewActivity.this, R.string.str_network_instability, Toast.LENGTH_SHORT, Gravity.CENTER);
				} else {
					Intent intent = new Intent(NoticeListWebViewActivity.this, GuideVideoViewActivity.class);
					intent.putExtra("VIDEO_URL", url);
					startActivity(intent);
				}
			} else if (url.startsWith("market:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse(url)); 
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger.d("no activity for url=" + url);
				}
			} else {
				// Loading other URLs here keeps them inside this WebView.
				view.loadUrl(url);
			}

			// Returning true tells the WebView the app handled the navigation, so it never loads
			// the URL by itself.
			return true;
		}
	}
	
	
	class JsAlertChromeClient extends WebChromeClient {
		
		private JsAlertChromeClient() {
		}
		
		/**
		 * Returning true means the app owns the alert, and the page stays paused until result is
		 * confirmed. A non-empty message is confirmed when its dialog is dismissed, an empty one
		 * at once.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if(!TextUtils.isEmpty(message)) {
				// The dialog is stored in the activity field so onDestroy can close it; a newer
				// alert replaces that reference.
				loadingDialog = new TextOneButtonDialog(NoticeListWebViewActivity.this);
				loadingDialog.setMessage1(message);
				loadingDialog.setOnDismissListener(new JsResultDismissListener(this, result));
				loadingDialog.show();
			} else {
				result.confirm();
			}
			
			return true;
		}
	}
}
