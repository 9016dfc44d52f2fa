/*
 * Shows the event list as a web page inside a WebView under a scaled native header. onCreate
 * computes the scale, then resizes the header views and sets up the WebView with a fixed page,
 * JavaScript enabled and caching off. The back key first steps back through WebView history and
 * only leaves the screen when there is none. Page alerts appear as app dialogs whose dismissal
 * confirms the alert, and links load in place except those containing .mp4, which open the video
 * activity.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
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
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.ui.videoview.GuideVideoViewActivity;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.ToastUtil;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

public class EventListWebViewActivity extends KiwiBaseActivity implements OnClickListener {

    /**
     * Fixed address loaded once when the screen is built.
     */
    public static final String EVENTLIST_REL_URL = "http://www.camera-events.example/appEventWebView.im?cmd=appEventListWebView&appnoticeType=C";

    private WebView webView;
    private TextOneButtonDialog messageDialog;
    /**
     * Replaced in onCreate before any view is scaled.
     */
    private float scale = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventlist_webview_activity);
        // clearKeepScreenOn computes scale, which setKeepScreenOn then applies, so these two calls
        // must stay in this order.
        clearKeepScreenOn();
        setKeepScreenOn();
    }

    @Override
    protected void onDestroy() {
        dismissDialog(messageDialog);
        super.onDestroy();
    }

    // Scale relative to a 1280x720 reference layout
    private void clearKeepScreenOn() {
        // Same reference as the other event screens: in landscape the width is compared with 1280,
        // in portrait the height is, and the smaller ratio is multiplied by 320 / densityDpi; for
        // example 1920x1080 at 480 dpi gives 1.0.
        int displayWidth = DisplayUtils.getScreenWidth(this);
        int displayHeight = DisplayUtils.getScreenHeight(this);
        float widthScale, heightScale;

        int orientation = Resources.getSystem().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthScale = (float) displayWidth / (float) 1280;
            heightScale = (float) displayHeight / (float) 720;
        } else {
            widthScale = (float) displayHeight / (float) 1280;
            heightScale = (float) displayWidth / (float) 720;
        }

        scale = Math.min(heightScale, widthScale)
                * (320.0f / DisplayUtils.getDensityDpi());
    }

    /**
     * Multiplies the inflated sizes in place, so it must run once after setContentView and after
     * scale is set.
     */
    private void setKeepScreenOn() {

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.setting_eventlist_webview_layout_header);
        LayoutParams headerLayoutParams = headerLayout.getLayoutParams();
        headerLayoutParams.height = Math.round(headerLayoutParams.height * scale);

        TextView tvHeaderTitle = (TextView) findViewById(R.id.setting_eventlist_webview_textview_header_title);
        MarginLayoutParams tvHeaderTitleParams = (MarginLayoutParams) tvHeaderTitle.getLayoutParams();
        tvHeaderTitleParams.setMargins(
                (int) (tvHeaderTitleParams.leftMargin * scale),
                (int) (tvHeaderTitleParams.topMargin * scale),
                (int) (tvHeaderTitleParams.rightMargin * scale),
                (int) (tvHeaderTitleParams.bottomMargin * scale));
        tvHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvHeaderTitle.getTextSize() * scale);

        FrameLayout back_layout = (FrameLayout) findViewById(R.id.setting_eventlist_webview_back_layout);
        back_layout.setOnClickListener(this);

        ImageButton back = (ImageButton) findViewById(R.id.setting_eventlist_webview_back_imagebutton);
        LayoutParams backParam = back.getLayoutParams();

        backParam.width = Math.round((float) backParam.width * scale);
        backParam.height = Math.round((float) backParam.height * scale);

        MarginLayoutParams marParam = (MarginLayoutParams) backParam;
        marParam.setMargins((int) ((float) marParam.leftMargin * scale),
                (int) ((float) marParam.topMargin * scale),
                (int) ((float) marParam.rightMargin * scale),
                (int) ((float) marParam.bottomMargin * scale));

        webView = (WebView) findViewById(R.id.setting_eventlist_webview_webview);
        webView.loadUrl(EVENTLIST_REL_URL);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new JsDialogChromeClient());
        webView.setClickable(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the WebView fetch content from the network instead of its cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_eventlist_webview_back_layout:
                // Stops any page load still in progress before leaving.
                if(webView!=null) {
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
        // Back walks WebView history first and is consumed; with no history it stops loading and
        // falls through to the default handling, which leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                webView.stopLoading();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class JsDialogChromeClient extends WebChromeClient {
        private JsDialogChromeClient() {}

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            if (!TextUtils.isEmpty(message)) {
                // Stored in the activity field so onDestroy can dismiss it.
                messageDialog = new TextOneButtonDialog(EventListWebViewActivity.this);
                messageDialog.setMessage1(message);
                messageDialog.setOnDismissListener(new DialogConfirmListener(this, result));
                messageDialog.show();
            } else {
                result.confirm();
            }
            return true;
        }
    }

    private class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing .mp4 opens the video screen with the URL in the VIDEO_URL extra, or
            // shows a toast instead when NetworkUtils reports type 0.
            if(url.contains(".mp4")){
                if(NetworkUtils.getNetworkType() == 0) {
                    ToastUtil.makeToast(EventListWebViewActivity.this, R.string.str_network_instability, Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    Intent intent = new Intent(EventListWebViewActivity.this, GuideVideoViewActivity.class);
                    intent.putExtra("VIDEO_URL", url);
                    startActivity(intent);
                }
            }else{
                view.loadUrl(url);
            }
            return true;
        }
    }
}
