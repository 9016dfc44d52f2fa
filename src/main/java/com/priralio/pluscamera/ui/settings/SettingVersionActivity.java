/*
 * Shows the installed app version beside the latest one and offers an update button when there is
 * one. onCreate binds and scales the views through showCycleLoadingDialog, then reads the settings
 * list's extras: a failed check blanks the latest version and shows the failure text, a needed
 * update shows the new version in pink with the update button, and otherwise the installed version
 * is shown as latest. The update button opens a dialog answered by VersionCheckListener, and the
 * back row finishes the activity.
 */
package com.priralio.pluscamera.ui.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.oneid.OneIDBaseActivity;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.UrlUtils;
import com.priralio.pluscamera.util.ViewBackgroundUtils;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;

public class SettingVersionActivity extends OneIDBaseActivity implements View.OnClickListener {

	
	private RelativeLayout versionLayout = null;
	private RelativeLayout currentVersionLayout = null;
	private TextView currentVersionText = null;
	private TextView currentVersionSubText = null;
	
	private RelativeLayout latestVersionLayout = null;
	private TextView latestVersionText = null;
	private TextView latestVersionSubText = null;
	
	private LinearLayout updateButton = null;
	private TextView noUpdateText = null;
	private LinearLayout hasUpdateLayout = null;
	/**
	 * Normalized installed version name, shown again as the latest version when no update is
	 * needed; when the platform returns it empty it is kept as returned.
	 */
	private String currentVersion = null;
	
	/**
	 * Kept so it can be released before a new one is built and when the activity is destroyed.
	 */
	private TwoButtonDialog updateDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_version);
		
		versionLayout = (RelativeLayout)findViewById(R.id.version_layout);
		setBackgroundImage(versionLayout);
		
		// Binds every view field and scales the layout, so it has to run before the intent
		// handling below writes into those views.
		showCycleLoadingDialog();
		
		// True means the settings list's version check failed. With no extras at all, the screen
		// shows the installed version as latest and the no-update text.
		boolean isUpdateCheckFailed = getIntent().getBooleanExtra("intent_extra_update_check_result", false);
		if (isUpdateCheckFailed) {
			latestVersionSubText.setText("");
			updateBottomState(0);
		} else {
			boolean needUpdate = getIntent().getBooleanExtra("intent_extra_need_update", false);
			
			if (needUpdate) {
				String version = getIntent().getStringExtra("intent_extra_update_version");
				
				latestVersionSubText.setTextColor(Color.parseColor("#eb4b8c"));
				latestVersionSubText.setText(version);
				updateBottomState(2);
			} else {
				latestVersionSubText.setText(currentVersion);
				updateBottomState(1);
			}
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Looks up every view this screen uses, shows the normalized installed version, registers this
	 * activity for back-row clicks and then scales the layout, which reads the views found here.
	 */
	private void showCycleLoadingDialog()
	{
		versionLayout = (RelativeLayout)findViewById(R.id.version_layout);
		
		currentVersionLayout = (RelativeLayout)findViewById(R.id.setting_version_currentversion_layout);
		currentVersionText = (TextView)findViewById(R.id.setting_version_currentversion_textview);
		currentVersionSubText = (TextView)findViewById(R.id.setting_version_currentversion_sub_textview);
		currentVersion = NetworkUtils.getAppVersionName();
		if (!TextUtils.isEmpty(currentVersion)) {
			currentVersion = UrlUtils.normalizeVersionName(currentVersion); 
			currentVersionSubText.setText(currentVersion);
		}
		
		latestVersionLayout = (RelativeLayout)findViewById(R.id.setting_version_latestversion_layout);
		latestVersionText = (TextView)findViewById(R.id.setting_version_latestversion_textview);
		latestVersionSubText = (TextView)findViewById(R.id.setting_version_latestversion_sub_textview);
		
		updateButton = (LinearLayout)findViewById(R.id.setting_version_update_button);
		noUpdateText = (TextView)findViewById(R.id.setting_version_bottom_no_update_layout);
		hasUpdateLayout = (LinearLayout)findViewById(R.id.setting_version_bottom_has_update_layout);
		
		LinearLayout backLayout = (LinearLayout)findViewById(R.id.setting_version_back_layout);
		backLayout.setOnClickListener(this);
		
		reqSearchServiceAccount();
	}
 
	/**
	 * Switches the bottom area: 0 shows the check-failed text, 2 shows the update layout and is
	 * the only state that registers the update button's click listener, and 1 or any other value
	 * shows the no-update text.
	 */
	private void updateBottomState(int state){
		
		switch(state){
		
			case 0://update check failed
			{
				hasUpdateLayout.setVisibility(View.GONE);
				noUpdateText.setVisibility(View.VISIBLE);
				noUpdateText.setText(getString(R.string.str_setting_bottom_update_check_failed_text));
			}
			break;
			case 1://no update
			{				
				hasUpdateLayout.setVisibility(View.GONE);
				noUpdateText.setVisibility(View.VISIBLE);
				noUpdateText.setText(getString(R.string.str_setting_bottom_no_update_text));
			}
			break;
			case 2://has update
			{
				hasUpdateLayout.setVisibility(View.VISIBLE);
				updateButton.setOnClickListener(this);
				
				noUpdateText.setVisibility(View.GONE);
			}
			break;
			
			default:
			{
				hasUpdateLayout.setVisibility(View.GONE);
				noUpdateText.setVisibility(View.VISIBLE);
				noUpdateText.setText(getString(R.string.str_setting_bottom_no_update_text));
			}
			break;
		}
	}
	
	/**
	 * The back row is registered in showCycleLoadingDialog and the update button only in state 2;
	 * any other id is ignored.
	 */
	@Override
	public void onClick(View view) {
		
		switch(view.getId())
		{
			case R.id.setting_version_back_layout:
			{
				finish();
			}
			break;
			case R.id.setting_version_update_button:
			{
				checkValidOneID();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the update dialog and drops the background drawable set in onCreate.
		releaseDialog(updateDialog);
		
		if (versionLayout != null)
		{
			ViewBackgroundUtils.setBackgroundDrawable(versionLayout, null);
		}
	}
	
	/**
	 * Builds and shows the update confirmation dialog, releasing any previous one first so the
	 * field holds only the current dialog; OK uses the platform ok text in the app's pink color.
	 */
	private void checkValidOneID() {
		
		releaseDialog(updateDialog);
		updateDialog = new TwoButtonDialog(this);
		updateDialog.setMessage1(getString(R.string.update_dialog_message));
		updateDialog.setOkText(getString(android.R.string.ok));
		int color = getResources().getColor(R.color.bitnpulse_textcolor_pink);
		updateDialog.setOkTextColor(color);
		updateDialog.setClickListener(new VersionCheckListener(this));
		updateDialog.show();
	}
	
	// scales the layout to the screen size and density
	private void reqSearchServiceAccount() {
		
		// For a portrait screen reported as 1080 wide and 1920 high, the swap below gives w 1920
		// and h 1080, so h is compared with 720 and w with 1280, both giving 1.5; the smaller
		// ratio is kept so scaled views fit both sides.
		int w =  DisplayUtils.getScreenWidth(this);
		int h =  DisplayUtils.getScreenHeight(this);
		
		Configuration config = Resources.getSystem().getConfiguration();
		if(config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int temp = h;
			h = w;
			w = temp;
		}
		
		final float kOriginalHeight = 1280f;
		final float kOriginalWidth = 720f;
		
		float percentHeight = h/kOriginalWidth;
		float percentWidth = w/kOriginalHeight;
		float percentSmaller = Math.min(percentHeight,percentWidth);
		
		int fontDPI = DisplayUtils.getDensityDpi(); 
		// Pixel sizes read below are rescaled as if the device had 320 dpi: at 480 dpi this is
		// 0.667, so the example's total ratio 1.5 × 0.667 = 1.0 leaves sizes unchanged.
		float scaleRate = 320.0F / fontDPI;  //scale rate for dpi
			
		float resizeScaleRatio = percentSmaller * scaleRate;
		
		// Each step multiplies the current value, so running this method twice would compound the
		// ratio; it runs once per onCreate.
		ViewGroup.LayoutParams params;
		ViewGroup.MarginLayoutParams margins;
		
		//current version scale
		params = currentVersionLayout.getLayoutParams();
		params.height = Math.round(params.height*resizeScaleRatio);
		// Top and bottom padding are reset to zero whatever the layout set; only the horizontal
		// padding is scaled.
		currentVersionLayout.setPadding((int) (currentVersionLayout.getPaddingLeft()*resizeScaleRatio), 0,(int) (currentVersionLayout.getPaddingRight()*resizeScaleRatio), 0);
		
		float textSize = currentVersionText.getTextSize();		
		// getTextSize returns pixels, so the scaled size is set back in pixel units to avoid
		// applying density twice.
		currentVersionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*resizeScaleRatio);
		float subTextSize = currentVersionSubText.getTextSize();
		currentVersionSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize*resizeScaleRatio);
		
		//latest version scale
		params = latestVersionLayout.getLayoutParams();
		params.height =  Math.round(params.height*resizeScaleRatio);
		latestVersionLayout.setPadding((int) (latestVersionLayout.getPaddingLeft()*resizeScaleRatio), 0,(int) (latestVersionLayout.getPaddingRight()*resizeScaleRatio), 0);
		
		textSize = latestVersionText.getTextSize();
		latestVersionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*resizeScaleRatio);
		float latestSubTextSize = latestVersionSubText.getTextSize();
		latestVersionSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, latestSubTextSize*resizeScaleRatio);
		
		//bottom scale
		FrameLayout bottomLayout = (FrameLayout)findViewById(R.id.setting_version_bottom_layout);
		params = bottomLayout.getLayoutParams();
		params.height =  Math.round(params.height*resizeScaleRatio);
		
		TextView noUpdateView = (TextView)findViewById(R.id.setting_version_bottom_no_update_layout);
		textSize = noUpdateView.getTextSize();
		noUpdateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*resizeScaleRatio);
		
		LinearLayout hasUpdateView = (LinearLayout)findViewById(R.id.setting_version_bottom_has_update_layout);
		hasUpdateView.setPadding((int) (hasUpdateView.getPaddingLeft()*resizeScaleRatio), 0,(int) (hasUpdateView.getPaddingRight()*resizeScaleRatio), 0);
		TextView hasUpdateText = (TextView)findViewById(R.id.setting_version_bottom_has_update_textview);
		
		textSize = hasUpdateText.getTextSize();
		hasUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*resizeScaleRatio);
		
		margins = (ViewGroup.MarginLayoutParams) updateButton.getLayoutParams();
		// Margins are truncated toward zero, while widths and heights are rounded: with a ratio of
		// 0.9, a 15-pixel margin becomes 13 and a 15-pixel width becomes 14.
		margins.setMargins((int) (margins.leftMargin *resizeScaleRatio ), (int) (margins.topMargin *resizeScaleRatio ), (int) (margins.rightMargin *resizeScaleRatio ), (int) (margins.bottomMargin *resizeScaleRatio ));  
				
		ImageView updataImageView = (ImageView)findViewById(R.id.setting_version_update_imageview);	
		// The params are changed in place without setLayoutParams; since this runs from onCreate,
		// before the first layout pass, the new values are used when the screen is first measured.
		updataImageView.getLayoutParams().width = Math.round( updataImageView.getLayoutParams().width* resizeScaleRatio);
		updataImageView.getLayoutParams().height = Math.round( updataImageView.getLayoutParams().height* resizeScaleRatio);
			
		margins = (ViewGroup.MarginLayoutParams) updataImageView.getLayoutParams();
		margins.setMargins((int) (margins.leftMargin *resizeScaleRatio ), (int) (margins.topMargin *resizeScaleRatio ), (int) (margins.rightMargin *resizeScaleRatio ), (int) (margins.bottomMargin *resizeScaleRatio ));  
			
		TextView updataTextView = (TextView)findViewById(R.id.setting_version_update_textview);	
		textSize = updataTextView.getTextSize();
		updataTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*resizeScaleRatio);
	}
	
}
