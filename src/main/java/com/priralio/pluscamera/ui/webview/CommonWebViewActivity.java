/*
 * Shows a web page in a WebView, with its title and URL taken from the intent_extra_title_text and
 * webview_url extras. UrlLoadingWebViewClient keeps link navigation inside this WebView. The back
 * key first steps back through the WebView's history, and the title bar's back area stops loading
 * and closes the activity.
 */
package com.priralio.pluscamera.ui.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.BaseActivity;
import com.priralio.pluscamera.R;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
	
	private WebView mWebView;
	private Button mBackButton;
	private TextView titleText;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_activity);

		String title = getIntent().getStringExtra("intent_extra_title_text");
		
		titleText = (TextView) findViewById(R.id.common_webview_title_bar_text);
		titleText.setText(title);

		mWebView = (WebView)findViewById(R.id.common_webview);
		mWebView.setWebViewClient(new UrlLoadingWebViewClient(this));
		mWebView.setClickable(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE loads from the network without using cached copies, so each visit fetches
		// the page again.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(getIntent().getStringExtra("webview_url"));

		mBackButton = (Button) findViewById(R.id.common_webview_title_back_imagebutton);
		LinearLayout backView = (LinearLayout) findViewById(R.id.common_webview_title_back_layout);
		// The whole back area receives the click, which is handled in onClick.
		backView.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturn = false;

        // Back is consumed only while the WebView has history to return to; otherwise the key goes
        // to the superclass, as do all other keys.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
        	mWebView.goBack();
        	bReturn = true;
        } else {
        	bReturn =super.onKeyDown(keyCode, event);
        }
        
        return bReturn;
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.common_webview_title_back_layout) {
			mWebView.stopLoading();
			finish();
		} 
	}
}
