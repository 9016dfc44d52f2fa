/*
 * Shows a remote FAQ page in a WebView under a header whose sizes are scaled to the display.
 * onCreate computes the scale before building the views because initViews reads it. Links stay in
 * the same WebView, except .mp4 links, which open GuideVideoViewActivity when a connection exists.
 * JavaScript alerts appear in a one-button dialog and are confirmed only when that dialog closes.
 * The back key walks the page history before it leaves the screen.
 */
package com.priralio.pluscamera.ui.settings.faq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.videoview.GuideVideoViewActivity;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

public class FaqActivity extends Activity implements View.OnClickListener {
	
	public static final String FAQ_URL = "http://vod.service.example/Webview/Qna/qnaUcList.xdo";
	/**
	 * Multiplier for layout sizes; stays 1.0 until computeScale runs.
	 */
	private float scale = 1.0f;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_activity);
		
		computeScale();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Closes an open alert dialog so it does not outlive the activity's window.
		dismissDialog(jsAlertDialog);
		super.onDestroy();
	}
	
	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	private void computeScale() {
		int screenWidth = DisplayUtils.getScreenWidth(this);
		int screenHeight = DisplayUtils.getScreenHeight(this);
		Configuration config = Resources.getSystem().getConfiguration();
		// measure against landscape dimensions
		if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int tempWidth = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tempWidth;
		}
		// Uses the same 1280x720 landscape reference as the other settings screens. Example: a
		// 720x1280 portrait screen at 320 dpi gives ratio 1.0 and density 1.0, so sizes stay as
		// laid out.
		float ratio = Math.min((float)screenHeight / 720 , (float)screenWidth / 1280);
		float density = 320.0f / DisplayUtils.getDensityDpi();
		scale = ratio * density;
	}
	
	private void initViews() {
		
		RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.setting_faq_layout_header);
		ViewGroup.LayoutParams headerLayoutParam = headerLayout.getLayoutParams();
		headerLayoutParam.height = Math.round(headerLayoutParam.height * scale);
		
		TextView textView = (TextView)findViewById(R.id.setting_faq_textview_header_title);
		ViewGroup.MarginLayoutParams textMarginParam = (ViewGroup.MarginLayoutParams)textView.getLayoutParams();
		textMarginParam.setMargins((int)(textMarginParam.leftMargin * scale), (int)(textMarginParam.topMargin * scale), (int)(textMarginParam.rightMargin * scale), (int)(textMarginParam.bottomMargin * scale));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.setting_faq_back_layout);
		frameLayout.setOnClickListener(this);

		ImageButton imageButton = (ImageButton)findViewById(R.id.setting_faq_back_imagebutton);
		ViewGroup.LayoutParams param = imageButton.getLayoutParams();
		param.width = Math.round(param.width * scale);
		param.height = Math.round(param.height * scale);
		
		ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams)param;
		marginParam.setMargins((int)(marginParam.leftMargin * scale), (int)(marginParam.topMargin * scale), (int)(marginParam.rightMargin * scale), (int)(marginParam.bottomMargin * scale));
		
		webView = (WebView)findViewById(R.id.setting_faq_webview);
		webView.loadUrl(FAQ_URL);
		webView.setWebViewClient(new FaqWebViewClient());
		webView.setWebChromeClient(new FaqChromeClient());
		webView.setClickable(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each visit fetch the FAQ from the network rather than the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.setting_faq_back_layout:
			// Stops any pending page load before finishing the screen.
			if (webView != null) {
				webView.stopLoading();
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. With no history left it stops loading and
		// falls through to the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
			if(webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				webView.stopLoading();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class FaqChromeClient extends WebChromeClient {
		
		private FaqChromeClient() {
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			
			// Returning true tells the WebView the alert is handled here. The page waits until
			// result.confirm() runs, which happens at once for an empty message or when the dialog
			// is dismissed.
			if (!TextUtils.isEmpty(message)) {
				
				jsAlertDialog = new TextOneButtonDialog(FaqActivity.this);
				jsAlertDialog.setMessage1(message);
				jsAlertDialog.setOnDismissListener(new JsResultDismissListener(this, result));
				jsAlertDialog.show();
			} else {
				result.confirm();
			}
			
			return true;
		}
	}
	
	/**
	 * Each alert replaces this field, so onDestroy dismisses only the most recent alert dialog.
	 */
	private TextOneButtonDialog jsAlertDialog;
	
	private class FaqWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Returning true for every URL keeps navigation out of the default handling, so .mp4
			// links never load in the page itself.
			if (url.contains(".mp4")) {
				// Connection type 0 shows the network instability toast instead of starting
				// playback.
				if (NetworkUtils.getConnectionType() == 0) {
					ToastUtil.makeToast(FaqActivity.this, R.string.str_network_instability, Toast.LENGTH_SHORT, Gravity.CENTER);
				} else {
					Intent intent = new Intent(FaqActivity.this, GuideVideoViewActivity.class);
					// The URL goes to the video screen under the VIDEO_URL key.
					intent.putExtra("VIDEO_URL", url);
					startActivity(intent);
				}
			} else {
				view.loadUrl(url);
			}
			
			return true;
		}
	}
}
