/*
 * Notice list screen that sets up the back control and the list, scales the header and back button
 * to the display, and then loads notices. Without a connection it shows a message dialog instead
 * of sending a request. Otherwise it shows a non-cancelable loading dialog and hands a
 * NoticeListRequest, with a NoticeListLoadListener built on this activity, to RequestManager. Both
 * dialogs are dismissed in onDestroy so neither outlives the window.
 */
package com.priralio.pluscamera.ui.settings.noticelist;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.request.impl.NoticeListRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.widget.dialog.LoadingDialog;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

public class NoticeListActivity extends KiwiBaseActivity implements View.OnClickListener {

	/**
	 * loadingDialog and listView are package-private, so classes in this package can reach them
	 * through the activity.
	 */
	LoadingDialog loadingDialog;
	private ImageButton backButton;
	private TextOneButtonDialog messageDialog;
	private Bitmap background;
	NoticeListView listView;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.noticelist_activity);
    
    FrameLayout frameLayout = (FrameLayout)findViewById(R.id.setting_noticelist_back_layout);
    frameLayout.setOnClickListener(this);
    
    backButton = (ImageButton)findViewById(R.id.setting_noticelist_back_imagebutton);
    listView = (NoticeListView)findViewById(R.id.setting_noticelist_listview);
    
    LinearLayout layout = (LinearLayout)findViewById(R.id.setting_noticelist_layout_frame);
    setBackgroundImage(layout);
    // Must run after backButton is found above, because it scales that button's layout params.
    adjustLayoutForScreen();
    loadNotices();
  }

  @Override
  protected void onDestroy() {
    dismissDialog(messageDialog);
    dismissDialog(loadingDialog);
    if (background != null) {
    	background.recycle();
    	background = null;
    }
    super.onDestroy();
  }
  
	@Override
	public void onClick(View v) {
		
		if (v != null) {
			switch(v.getId()) {
			case R.id.setting_noticelist_back_layout:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
  private void loadNotices() {
    // Connection type 0 skips the request and shows the network instability message instead.
    if (NetworkUtils.getConnectionType() == 0) {
      showMessage(getString(R.string.str_network_instability));
    } else {
      showLoadingDialog();
      NoticeListRequest request = new NoticeListRequest();
      request.setListener(new NoticeListLoadListener(this));
      RequestManager.request(request);
    }
  }
  
  private void showLoadingDialog() {
    loadingDialog = new LoadingDialog(this);
    // Not cancelable, so the user cannot dismiss it while the request is pending.
    loadingDialog.setCancelable(false);
    loadingDialog.show();
  }
  
  void showMessage(String message) {
    // Each call replaces the field, so onDestroy dismisses only the most recent message dialog.
    messageDialog = new TextOneButtonDialog(this);
    messageDialog.setMessage1(message);
    messageDialog.setOnDismissListener(new FinishOnDismissListener(this));
    messageDialog.show();
  }
  
  private void adjustLayoutForScreen() {
		int screenWidth = DisplayUtils.getScreenWidth(this);
		int screenHeight = DisplayUtils.getScreenHeight(this);
		Configuration config = Resources.getSystem().getConfiguration();
		// measure against landscape dimensions
		if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int tempWidth = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tempWidth;
		}
		// Example: a 1080x1920 portrait screen at 480 dpi swaps to 1920x1080, giving ratio 1.5,
		// density 320/480 ≈ 0.667 and scale ≈ 1.0, so sizes stay about as laid out.
		float ratio = Math.min((float)screenHeight / 720 , (float)screenWidth / 1280);
		float density = 320.0f / DisplayUtils.getDensityDpi();
		float scale = ratio * density;
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.setting_noticelist_layout_header);
		ViewGroup.LayoutParams param = layout.getLayoutParams();
		param.height = Math.round(param.height * scale);
		// Top and bottom padding are scaled, and left and right padding are set to 0.
		layout.setPadding(0, (int)(layout.getPaddingTop() * scale), 0, (int)(layout.getPaddingBottom() * scale));

		TextView textView = (TextView)findViewById(R.id.setting_noticelist_textview_title);
		ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams)textView.getLayoutParams();
		marginParam.setMargins((int)(marginParam.leftMargin * scale), (int)(marginParam.topMargin * scale), (int)(marginParam.rightMargin * scale), (int)(marginParam.bottomMargin * scale));
		// Text size is read and written in pixels so density is not applied twice.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);

		param = backButton.getLayoutParams();
		param.width = Math.round(param.width * scale);
		param.height = Math.round(param.height * scale);
		ViewGroup.MarginLayoutParams param1 = (ViewGroup.MarginLayoutParams)param;
		param1.setMargins((int)(param1.leftMargin * scale), (int)(param1.topMargin * scale),
				(int)(param1.rightMargin * scale), (int)(param1.bottomMargin * scale));
	}

}
