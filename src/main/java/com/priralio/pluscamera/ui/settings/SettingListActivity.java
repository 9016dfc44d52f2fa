/*
 * Shows the app's settings as a ListView of SettingItem rows and reacts when those rows are
 * tapped. onCreate checks the storage permission, creates the row list and the adapter, and
 * computes a scale factor once. Every onResume then rebuilds the rows from device checks and sends
 * a version request, and handleVersionResponse turns a version response into an update dialog or a
 * flag on the version row. SettingAdapter draws each row by its item class and action code,
 * multiplying sizes, margins and text sizes by the shared scale. Row taps, toggles and dialog
 * buttons go to listener objects built with this activity, and the person setting loads its data
 * on a pool thread before handing off to the UI thread.
 */
package com.priralio.pluscamera.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obrara.imageframework.util.task.PriorityRunnable;
import com.obrara.imageframework.util.thread.ThreadPoolManager;
import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.request.impl.VersionCheckRequest;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.camera.widget.LoadingAniView;
import com.priralio.pluscamera.oneid.OneIDBaseActivity;
import com.priralio.pluscamera.oneid.OneIdPreferences;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.story.setting.person.PersonData;
import com.priralio.pluscamera.story.setting.person.PersonManager;
import com.priralio.pluscamera.ui.settings.anniversary.SettingAnniversaryActivity;
import com.priralio.pluscamera.ui.settings.menu.ActionItem;
import com.priralio.pluscamera.ui.settings.menu.ButtonItem;
import com.priralio.pluscamera.ui.settings.menu.LineItem;
import com.priralio.pluscamera.ui.settings.menu.SettingItem;
import com.priralio.pluscamera.ui.settings.menu.TitleItem;
import com.priralio.pluscamera.ui.settings.menu.ToggleItem;
import com.priralio.pluscamera.ui.webview.CommonWebViewActivity;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.VersionUtils;
import com.priralio.pluscamera.util.ViewBackgroundUtils;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;
import com.priralio.pluscamera.widget.dialog.TwoButtonDialog;
import com.qualcomm.snapdragon.sdk.face.FacialProcessing;

import java.util.ArrayList;

public class SettingListActivity extends OneIDBaseActivity implements View.OnClickListener {

	/**
	 * Multiplier applied to row heights, image sizes, margins and text sizes in
	 * SettingAdapter.getView. It stays 1 until initViews computes it, and onCreate calls initViews
	 * before onResume can draw any row.
	 */
	private float scale= 1f;
	
	/**
	 * The activity itself, kept as a field so the inner adapter and the dialog and intent code can
	 * pass it where a Context is needed.
	 */
	Context context = this;
	
	/**
	 * Read from NetworkUtils in refreshAll. checkValidOneID sends it in the request, and
	 * handleVersionResponse passes it with the returned version to VersionUtils.getUpdateFlag, so
	 * refreshAll sets it before either of them runs.
	 */
	private String strUserId = null;

    boolean initialized = false;

    int noValue = -1;
    int noSection = -2;
    
    /**
     * Overlay added by showLoading and removed by showCycleLoadingDialog. It is null whenever no
     * overlay is attached, and showLoading relies on that to add at most one overlay.
     */
    private ViewGroup loadingView;
    
	/**
	 * Kept in fields so that onDestroy can release them. The main page dialog is stored in the
	 * field named personDialog.
	 */
	private MainPageDialog personDialog;
	private ResolutionDialog movieDiaryDialog;
	
	/**
	 * Held so that reqSearchServiceAccount can release the previous update dialog before it shows
	 * a new one, and so that onDestroy can release the last one.
	 */
	private TextOneButtonDialog updateDialog;
	
	/**
	 * Replaced on every showLogoutDialog call after the old instance is released, and released
	 * again in onDestroy.
	 */
	TwoButtonDialog logoutDialog;
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so rows reflect preferences changed while the
		// screen was hidden. The version check is also repeated each time. onCreate has already
		// created items and adapter by now, and buildItems needs both.
		refreshAll();
	}

	/**
	 * Root layout that receives the background image in onCreate. onDestroy clears its background
	 * drawable.
	 */
	private RelativeLayout mainLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The storage requirement is registered with the base class before super.onCreate runs,
		// and hasPermission is read right after.
		super.setNeedPermission(PERMISSION_STORAGE);
		super.onCreate(savedInstanceState);
		
		// Without the permission the activity finishes before the layout, items or adapter exist.
		// onDestroy repeats the hasPermission check so that it skips releasing objects that were
		// never created.
		if(!super.hasPermission()) {
			finish();
			return;
		}
		
		// Sends an analytics action event only when the launching intent carries the boolean extra
		// autoNoti set to true. A missing extra counts as false.
		if(getIntent().getBooleanExtra("autoNoti", false))
			AppMain.sendActionEvent(this, getString(R.string.events_code_movie_diary_autoNoti), getString(R.string.events_code_movie_diary_autoNoti_setting), null);
		
		setContentView(R.layout.setting_layout);
		
		// items has to exist before initViews creates the adapter that reads it, and before
		// onResume calls buildItems, which adds to it.
		items = new ArrayList<SettingItem>();

		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		setBackgroundImage(mainLayout);
		
		initViews();
		
		// Login success and logout both rebuild the rows, so the sign-in row picks up the new
		// login state.
		setOneIDListener(new LoginCallback());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Mirrors the early return in onCreate: the dialogs and the background are only cleaned up
		// when onCreate got past the permission check.
		if(super.hasPermission()) {
			releaseDialog(logoutDialog);
			releaseDialog(updateDialog);
			releaseDialog(personDialog);
			releaseDialog(movieDiaryDialog);
			if (mainLayout != null) {	
				// Drops the background drawable from the root layout once the activity is
				// destroyed.
				ViewBackgroundUtils.setBackgroundDrawable(mainLayout, null);
			}
		}
	}
	
	/**
	 * Computes scale, wires the close button, attaches the adapter and item click listener to the
	 * list, and optionally opens the terms page at launch.
	 */
	private void initViews() {
		int width = DisplayUtils.getScreenWidth(this);
		int height = DisplayUtils.getScreenHeight(this);

		// Any orientation other than landscape swaps the two values, so width holds the long side
		// as in landscape. For example, a 1080 by 2340 portrait screen becomes width 2340 and
		// height 1080.
		if(Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int temp = width;
			width = height;
			height = temp;
		}

		// Fits the screen into a 1280 by 720 reference, then corrects for density. With width
		// 2340, height 1080 and 420 dpi: min(1080/720 = 1.5, 2340/1280 ≈ 1.83) = 1.5, and 1.5 ×
		// (320/420 ≈ 0.762) ≈ 1.143. A 1280 by 720 screen at 320 dpi gives exactly 1.
		scale = Math.min(height / 720f, width / 1280f) * (320f / DisplayUtils.getDensityDpi());

		
		ImageButton btnTitleClose = (ImageButton)findViewById(R.id.setting_title_close_imagebutton);
		btnTitleClose.setOnClickListener(this);
		
		ListView listView = (ListView) findViewById(R.id.setting_list);
		adapter = new SettingAdapter(context);
		listView.setAdapter(adapter);
		// The list draws no divider of its own. buildItems places LineItem rows between entries
		// instead.
		listView.setDivider(null);
		listView.setOnItemClickListener(itemClickListener);

		// Only movePosition 2 does anything here: it sends a click event and opens the user terms
		// page. A missing extra defaults to 1, which, like any other value, changes nothing.
		int movePosition = getIntent().getIntExtra("movePosition", 1);
		if(movePosition == 2) {
			AppMain.sendClickEvent(this, getString(R.string.screens_code_setting), getString(R.string.events_code_setting_alert));
			openWebPage(getString(R.string.str_user_terms), "http://api.box.example/appServiceProvision.im?cmd=provisionForm");
		}
	}

    /**
     * The order matters. strUserId is refreshed first, because checkValidOneID sends it.
     * buildItems runs before the request, so the version row already exists when
     * handleVersionResponse looks it up by code 106.
     */
    private void refreshAll() {
    	strUserId = NetworkUtils.getNetworkUserId();
        buildItems();
        checkValidOneID();
    }
	

	/**
	 * Adds a full-screen spinner overlay to the window unless one is already showing. Calling it
	 * twice adds only one overlay. With clickable true, the overlay takes taps, so rows underneath
	 * can't be hit while it is up.
	 */
	protected void showLoading(boolean clickable) {
		if( loadingView == null ){

			Window window = this.getWindow();
			ViewGroup decorView = (ViewGroup) window.getDecorView();
			// Inflated against the decor view so its layout parameters resolve, but not attached
			// yet. It is added afterwards through addContentView with MATCH_PARENT in both
			// directions.
			loadingView = (ViewGroup) LayoutInflater.from(this)
					.inflate(R.layout.obrara_indicator_spinner_layout, decorView, false);
			LoadingAniView progress = (LoadingAniView) loadingView.findViewById(R.id.progress);
			// The animation starts before the overlay is added, so it is already running when the
			// overlay first appears.
			progress.startAni();
			if( clickable )
                loadingView.setClickable(true);
			window.addContentView(loadingView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	// removes the loading indicator added by showLoading
	public void showCycleLoadingDialog() {
		// Does nothing when no overlay exists. Clearing the field lets the next showLoading call
		// build and add a fresh overlay.
		if( loadingView != null ) {
			ViewGroup parent = (ViewGroup)loadingView.getParent();
			if(parent != null)
				parent.removeView(loadingView);

			loadingView = null;
		}
	}
	
	// item type codes: 1xx/2xx/4xx action rows, 3xx toggle rows
	private void buildItems() {
		// Rebuilds the rows from scratch on each call. The list always gets 21 entries, plus 2 for
		// the face row pair and 2 for the movie diary title and toggle when their checks pass, for
		// at most 25. All items are new objects, so state set on old items by
		// handleVersionResponse is lost until it runs again.
		if(items != null && items.size() > 0)
			items.clear();

		items.add(new LineItem());
		items.add(new ActionItem(context, 101));
		items.add(new LineItem());
		items.add(new ActionItem(context, 203));
		items.add(new LineItem());
		items.add(new ToggleItem(context, 301));
		items.add(new TitleItem(getString(R.string.str_setting_gallery_category_title)));
		
		// The face row (code 108) appears only when both face checks pass. getView case 401 uses
		// the same two checks for its person sub-row.
		if(isFaceProcessingSupported() && isFaceRecognitionSupported()) {
			items.add(new LineItem());			
			items.add(new ActionItem(context, 108));
		}
		
		items.add(new LineItem());
		items.add(new ActionItem(context, 109));
		
		// The movie diary section is added only on Android 4.1 (API 16) or newer, and only when
		// DeviceUtils does not report an unsupported device.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isUnsupportedDevice()) {
			items.add(new TitleItem(getString(R.string.str_setting_title_movie_diary)));
			items.add(new ToggleItem(context, 302));
		}

		items.add(new TitleItem(getString(R.string.str_setting_title_guide)));
		items.add(new ActionItem(context, 102));
		items.add(new LineItem());
		items.add(new ActionItem(context, 103));
		items.add(new LineItem());
		items.add(new ActionItem(context, 106));
		items.add(new LineItem());
		items.add(new ActionItem(context, 110));
		items.add(new LineItem());
		items.add(new ActionItem(context, 111));
		items.add(new LineItem());
		items.add(new ActionItem(context, 112));
		
		// Tells the ListView to query getCount and getView again, so the rebuilt list is drawn.
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * Returns true only when the first check returns true and FacialProcessing then reports facial
	 * processing as supported. Every other path returns false.
	 */
	private static boolean isFaceProcessingSupported() {
		if(com.qualcomm.snapdragon.sdk.a.a_2.a()) {
			if(FacialProcessing.isFeatureSupported(FacialProcessing.FEATURE_LIST.FEATURE_FACIAL_PROCESSING))
				return true;
		}
		
		return false;
	}

	/**
	 * Asks FacialProcessing only about facial recognition. Callers in this class always combine it
	 * with isFaceProcessingSupported.
	 */
	private static boolean isFaceRecognitionSupported() {
		return FacialProcessing.isFeatureSupported(FacialProcessing.FEATURE_LIST.FEATURE_FACIAL_RECOGNITION);
	}
	
	/**
	 * Created in initViews. Its data is the items list, not the ArrayAdapter's own storage.
	 */
	SettingAdapter adapter;
	/**
	 * Row model read directly by SettingAdapter. buildItems clears and refills it, then notifies
	 * the adapter.
	 */
	ArrayList<SettingItem> items;
	
	/**
	 * Built during field initialization with this activity. getView attaches it to the sign-in row
	 * (code 203), which carries a ButtonItem as its tag.
	 */
	private View.OnClickListener clickListener = new SettingItemClickListener(this);
	
    /**
     * Attached to the ListView in initViews. It receives taps on whole rows, unlike the per-view
     * listeners set inside getView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SettingListItemClickListener(this);
		
	/**
	 * Hands the ArrayAdapter no data of its own (resource 0, empty list). getCount, getItem and
	 * getView are overridden to read the outer items list.
	 */
	class SettingAdapter extends ArrayAdapter {

		public SettingAdapter(Context context) {
			super(context, 0);
			
		}

		@Override
		public int getCount() {
			// Reports 0 rows while items is null, so the list draws nothing.
			return items != null ?  items.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		/**
		 * Linear search that returns the first item whose action type equals id, or null when no
		 * item matches. handleVersionResponse uses it with 106 to find the version row.
		 */
		protected SettingItem findItemById(int id) {
			for(SettingItem item : items) {
				if(item.getActionType() == id)
					return item;
			}
			
			return null;
		}

		public SettingItem getItemAt(int position) {
			// Returns null only when items is null. An index outside the list makes ArrayList.get
			// throw.
			return items != null ? items.get(position) : null;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Codes without a case, in either switch, leave this null, and that null is returned.
			View view = null;
			
			// A new view is inflated on every call and convertView is ignored, so each
			// multiplication by scale below starts from the layout's own values. Reusing
			// convertView would scale an already scaled view a second time.
			final SettingItem item = getItemAt(position);
			// Separator rows are inflated as they are, with no scaling.
			if(item instanceof LineItem){
				view = getLayoutInflater().inflate(R.layout.setting_list_item_line_view, null);
			}else if(item instanceof TitleItem){
				view = getLayoutInflater().inflate(R.layout.setting_list_item_title, null);
				TextView itle_text = (TextView)view.findViewById(R.id.setting_list_item_itle_textview);
				itle_text.setText(item.title);
				
				RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.setting_list_item_title_layout);
				LayoutParams params = rl.getLayoutParams();
				// Heights are rounded. With scale ≈ 1.143, a 96 px height becomes
				// Math.round(109.7) = 110.
				params.height = Math.round(params.height * scale);
				ViewGroup.MarginLayoutParams marginParams2 = (ViewGroup.MarginLayoutParams) itle_text.getLayoutParams();
				// Margins are truncated, not rounded: 20 × 1.143 = 22.86 becomes 22.
				marginParams2.setMargins((int) (marginParams2.leftMargin * scale), (int) (marginParams2.topMargin * scale), (int) (marginParams2.rightMargin * scale), (int) (marginParams2.bottomMargin * scale));
				// getTextSize returns pixels, so the scaled value is set back in pixels. For
				// example, 30 px × 1.143 ≈ 34.3 px.
				itle_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itle_text.getTextSize() * scale);
			}else if(item instanceof ActionItem) {
				final ActionItem actionItem  = (ActionItem)item;
				final int type = actionItem.getActionType();
				// Each case inflates the layout for its code and scales what that layout holds.
				// That is usually the container height, the arrow image's size and margins, and
				// the label's margins and text size.
				switch(type) {
				case 101:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_mainpage, null);
															
					TextView mainPageTitle = (TextView)view.findViewById(R.id.setting_item_mainpage_text);
					TextView mainPageText = (TextView)view.findViewById(R.id.setting_item_mainpage_sub_text);
					mainPageTitle.setText(item.title);
					// The main page setting defaults to home. A stored value other than the four
					// pages leaves the subtitle as the layout sets it.
					int setting = PreferenceUtil.getMainPageType(AppConstants.MAIN_PAGE_HOME);
					switch(setting){
					case AppConstants.MAIN_PAGE_HOME:
						mainPageText.setText(R.string.str_setting_mainpage_home);
						break;
					case AppConstants.MAIN_PAGE_CAMERA:
						mainPageText.setText(R.string.str_setting_mainpage_camera);
						break;
					case AppConstants.MAIN_PAGE_GALLERY:
						mainPageText.setText(R.string.str_setting_mainpage_gallery);
						break;
					case AppConstants.MAIN_PAGE_MOVIE_DIARY:
						mainPageText.setText(R.string.str_setting_mainpage_movie_diary);
						break;
					}
					
					RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.setting_item_mainpage_layout);
					LayoutParams params1 = rl.getLayoutParams();
					params1.height = Math.round(params1.height * scale);

					ImageView rightarrow = (ImageView)view.findViewById(R.id.setting_item_mainpage_img_more);
					LayoutParams params2 = rightarrow.getLayoutParams();
					params2.width = Math.round(params2.width * scale);
					params2.height = Math.round(params2.height * scale);
					ViewGroup.MarginLayoutParams marginParams2 = (ViewGroup.MarginLayoutParams) params2;
					marginParams2.setMargins((int) (marginParams2.leftMargin * scale), (int) (marginParams2.topMargin * scale), (int) (marginParams2.rightMargin * scale), (int) (marginParams2.bottomMargin * scale));

					ViewGroup.MarginLayoutParams marginParams3 = (ViewGroup.MarginLayoutParams) mainPageTitle.getLayoutParams();
					marginParams3.setMargins((int) (marginParams3.leftMargin * scale), (int) (marginParams3.topMargin * scale), (int) (marginParams3.rightMargin * scale), (int) (marginParams3.bottomMargin * scale));
					mainPageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainPageTitle.getTextSize() * scale);
					// A TextView has to be selected for marquee scrolling, if its layout enables
					// it.
					mainPageTitle.setSelected(true);
					break;

				case 102:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_notification, null);
					RelativeLayout rl1 = (RelativeLayout)view.findViewById(R.id.setting_item_notification_layout);
					LayoutParams params3 = rl1.getLayoutParams();
					params3.height = Math.round(params3.height * scale);
					
					ImageView rightarrow1 = (ImageView)view.findViewById(R.id.setting_item_notification_img_more);
					LayoutParams params4 = rightarrow1.getLayoutParams();
					params4.width = Math.round(params4.width * scale);
					params4.height = Math.round(params4.height * scale);
					ViewGroup.MarginLayoutParams marginParams4 = (ViewGroup.MarginLayoutParams) params4;
					marginParams4.setMargins((int) (marginParams4.leftMargin * scale), (int) (marginParams4.topMargin * scale), (int) (marginParams4.rightMargin * scale), (int) (marginParams4.bottomMargin * scale));
										
					TextView text1 = (TextView)view.findViewById(R.id.setting_item_notification_text);
					ViewGroup.MarginLayoutParams params5 = (ViewGroup.MarginLayoutParams) text1.getLayoutParams();
					params5.setMargins((int) (params5.leftMargin * scale), (int) (params5.topMargin * scale), (int) (params5.rightMargin * scale), (int) (params5.bottomMargin * scale));
					text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text1.getTextSize() * scale);
					break;

				case 105:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_faq, null);
					RelativeLayout rl2 = (RelativeLayout)view.findViewById(R.id.setting_item_faq_layout);
					LayoutParams params6 = rl2.getLayoutParams();
					params6.height = Math.round(params6.height * scale);

					ImageView rightarrow2 = (ImageView)view.findViewById(R.id.setting_item_faq_img_more);
					LayoutParams params7 = rightarrow2.getLayoutParams();
					params7.width = Math.round(params7.width * scale);
					params7.height = Math.round(params7.height * scale);
					ViewGroup.MarginLayoutParams marginParams8 = (ViewGroup.MarginLayoutParams) params7;
					marginParams8.setMargins((int) (marginParams8.leftMargin * scale), (int) (marginParams8.topMargin * scale), (int) (marginParams8.rightMargin * scale), (int) (marginParams8.bottomMargin * scale));
										
					TextView text2 = (TextView)view.findViewById(R.id.setting_item_faq_text);
					ViewGroup.MarginLayoutParams params8 = (ViewGroup.MarginLayoutParams) text2.getLayoutParams();
					params8.setMargins((int) (params8.leftMargin * scale), (int) (params8.topMargin * scale), (int) (params8.rightMargin * scale), (int) (params8.bottomMargin * scale));
					text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text2.getTextSize() * scale);
					break;

				// This row keeps the text from its layout. Cases 110 and 111 reuse the same layout
				// but overwrite that text with the item title.
				case 103:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_operation_guide, null);
					RelativeLayout rl3 = (RelativeLayout)view.findViewById(R.id.setting_item_operation_guide_layout);
					LayoutParams params9 = rl3.getLayoutParams();
					params9.height = Math.round(params9.height * scale);

					ImageView rightarrow3 = (ImageView)view.findViewById(R.id.setting_item_operation_guide_img_more);
					LayoutParams params10 = rightarrow3.getLayoutParams();
					params10.width = Math.round(params10.width * scale);
					params10.height = Math.round(params10.height * scale);
					ViewGroup.MarginLayoutParams marginParams10 = (ViewGroup.MarginLayoutParams) params10;
					marginParams10.setMargins((int) (marginParams10.leftMargin * scale), (int) (marginParams10.topMargin * scale), (int) (marginParams10.rightMargin * scale), (int) (marginParams10.bottomMargin * scale));
										
					TextView text3 = (TextView)view.findViewById(R.id.setting_item_operation_guide_text);
					ViewGroup.MarginLayoutParams params11 = (ViewGroup.MarginLayoutParams) text3.getLayoutParams();
					params11.setMargins((int) (params11.leftMargin * scale), (int) (params11.topMargin * scale), (int) (params11.rightMargin * scale), (int) (params11.bottomMargin * scale));
					text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, text3.getTextSize() * scale);
					break;

				case 104:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_event, null);
					RelativeLayout rl4 = (RelativeLayout)view.findViewById(R.id.setting_item_event_layout);
					LayoutParams params12 = rl4.getLayoutParams();
					params12.height = Math.round(params12.height * scale);

					ImageView rightarrow4 = (ImageView)view.findViewById(R.id.setting_item_event_img_more);
					LayoutParams params13 = rightarrow4.getLayoutParams();
					params13.width = Math.round(params13.width * scale);
					params13.height = Math.round(params13.height * scale);
					ViewGroup.MarginLayoutParams marginParams13 = (ViewGroup.MarginLayoutParams) params13;
					marginParams13.setMargins((int) (marginParams13.leftMargin * scale), (int) (marginParams13.topMargin * scale), (int) (marginParams13.rightMargin * scale), (int) (marginParams13.bottomMargin * scale));
										
					TextView text4 = (TextView)view.findViewById(R.id.setting_item_event_text);
					ViewGroup.MarginLayoutParams params14 = (ViewGroup.MarginLayoutParams) text4.getLayoutParams();
					params14.setMargins((int) (params14.leftMargin * scale), (int) (params14.topMargin * scale), (int) (params14.rightMargin * scale), (int) (params14.bottomMargin * scale));
					text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, text4.getTextSize() * scale);
					break;

				case 106:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_version, null);
					TextView versiontext = (TextView)view.findViewById(R.id.setting_item_version_sub_text);
					ImageView icon = (ImageView)view.findViewById(R.id.setting_item_version_sub_text_icon);
					// A nonzero position flags the row. The subtitle then shows the update text in
					// pink instead of the version. handleVersionResponse sets the position to a
					// drawable id, which is nonzero.
					if(actionItem.getPosition() != 0)
					{
						versiontext.setText(R.string.str_setting_subtext_update_text);
						versiontext.setTextColor(getResources().getColor(R.color.bitnpulse_textcolor_pink));
					}
					else
						versiontext.setText(actionItem.getVersion());
					TextView mainText = (TextView)view.findViewById(R.id.setting_item_version_text);
					mainText.setText(item.title);
					
					RelativeLayout rl5 = (RelativeLayout)view.findViewById(R.id.setting_item_version_layout);
					LayoutParams params15 = rl5.getLayoutParams();
					params15.height = Math.round(params15.height * scale);

					ImageView rightarrow5 = (ImageView)view.findViewById(R.id.setting_item_version_img_more);
					LayoutParams params16 = rightarrow5.getLayoutParams();
					params16.width = Math.round(params16.width * scale);
					params16.height = Math.round(params16.height * scale);
					ViewGroup.MarginLayoutParams marginParams16 = (ViewGroup.MarginLayoutParams) params16;
					marginParams16.setMargins((int) (marginParams16.leftMargin * scale), (int) (marginParams16.topMargin * scale), (int) (marginParams16.rightMargin * scale), (int) (marginParams16.bottomMargin * scale));

					ImageView textIcon = (ImageView)view.findViewById(R.id.setting_item_version_sub_text_icon);
					LayoutParams params17 = textIcon.getLayoutParams();
					params17.width = Math.round(params17.width * scale);
					params17.height = Math.round(params17.height * scale);
					ViewGroup.MarginLayoutParams marginParams17 = (ViewGroup.MarginLayoutParams) params17;
					marginParams17.setMargins((int) (marginParams17.leftMargin * scale), (int) (marginParams17.topMargin * scale), (int) (marginParams17.rightMargin * scale), (int) (marginParams17.bottomMargin * scale));

					
					ViewGroup.MarginLayoutParams marginParams18 = (ViewGroup.MarginLayoutParams) mainText.getLayoutParams();
					marginParams18.setMargins((int) (marginParams18.leftMargin * scale), (int) (marginParams18.topMargin * scale), (int) (marginParams18.rightMargin * scale), (int) (marginParams18.bottomMargin * scale));
					mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainText.getTextSize() * scale);
					versiontext.setTextSize(TypedValue.COMPLEX_UNIT_PX, versiontext.getTextSize() * scale);
					mainText.setSelected(true);
					break;

				case 110:
					// Same layout as case 103, with the item title written into the label.
					view = getLayoutInflater().inflate(R.layout.setting_list_item_operation_guide, null);
					RelativeLayout rl6 = (RelativeLayout)view.findViewById(R.id.setting_item_operation_guide_layout);
					LayoutParams params18 = rl6.getLayoutParams();
					params18.height = Math.round(params18.height * scale);

					ImageView rightarrow6 = (ImageView)view.findViewById(R.id.setting_item_operation_guide_img_more);
					LayoutParams params19 = rightarrow6.getLayoutParams();
					params19.width = Math.round(params19.width * scale);
					params19.height = Math.round(params19.height * scale);
					ViewGroup.MarginLayoutParams marginParams20 = (ViewGroup.MarginLayoutParams) params19;
					marginParams20.setMargins((int) (marginParams20.leftMargin * scale), (int) (marginParams20.topMargin * scale), (int) (marginParams20.rightMargin * scale), (int) (marginParams20.bottomMargin * scale));
										
					TextView text5 = (TextView)view.findViewById(R.id.setting_item_operation_guide_text);
					text5.setText(item.title);
					ViewGroup.MarginLayoutParams marginParams21 = (ViewGroup.MarginLayoutParams) text5.getLayoutParams();
					marginParams21.setMargins((int) (marginParams21.leftMargin * scale), (int) (marginParams21.topMargin * scale), (int) (marginParams21.rightMargin * scale), (int) (marginParams21.bottomMargin * scale));
					text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, text5.getTextSize() * scale);
					break;

				case 111:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_operation_guide, null);
					RelativeLayout rl7 = (RelativeLayout)view.findViewById(R.id.setting_item_operation_guide_layout);
					LayoutParams params20 = rl7.getLayoutParams();
					params20.height = Math.round(params20.height * scale);

					ImageView rightarrow7 = (ImageView)view.findViewById(R.id.setting_item_operation_guide_img_more);
					LayoutParams params21 = rightarrow7.getLayoutParams();
					params21.width = Math.round(params21.width * scale);
					params21.height = Math.round(params21.height * scale);
					ViewGroup.MarginLayoutParams marginParams22 = (ViewGroup.MarginLayoutParams) params21;
					marginParams22.setMargins((int) (marginParams22.leftMargin * scale), (int) (marginParams22.topMargin * scale), (int) (marginParams22.rightMargin * scale), (int) (marginParams22.bottomMargin * scale));
										
					TextView text8 = (TextView)view.findViewById(R.id.setting_item_operation_guide_text);
					text8.setText(item.title);
					ViewGroup.MarginLayoutParams marginParams23 = (ViewGroup.MarginLayoutParams) text8.getLayoutParams();
					marginParams23.setMargins((int) (marginParams23.leftMargin * scale), (int) (marginParams23.topMargin * scale), (int) (marginParams23.rightMargin * scale), (int) (marginParams23.bottomMargin * scale));
					text8.setTextSize(TypedValue.COMPLEX_UNIT_PX, text8.getTextSize() * scale);
					break;

				case 107:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_resolution, null);
					
					TextView resolutionText = (TextView)view.findViewById(R.id.setting_item_resolution_text);
					resolutionText.setText(item.title);

					TextView resolutionSubText = (TextView)view.findViewById(R.id.setting_item_resolution_sub_text);
					// The resolution setting defaults to HD. Values other than FHD, HD or nHD leave
					// the subtitle unchanged.
					int resolution = PreferenceUtil.getResolutionType(AppConstants.MOVIE_DIARY_RESOLUTION_HD);
					switch(resolution) {
					case AppConstants.MOVIE_DIARY_RESOLUTION_FHD:
						resolutionSubText.setText(R.string.str_setting_resolution_fhd);
						break;
					case AppConstants.MOVIE_DIARY_RESOLUTION_HD:
						resolutionSubText.setText(R.string.str_setting_resolution_hd);
						break;
					case AppConstants.MOVIE_DIARY_RESOLUTION_NHD:
						resolutionSubText.setText(R.string.str_setting_resolution_nhd);
						break;
					}

					RelativeLayout resolutionRl = (RelativeLayout)view.findViewById(R.id.setting_item_resolution_layout);
					LayoutParams resolutionParams1 = resolutionRl.getLayoutParams();
					resolutionParams1.height = Math.round(resolutionParams1.height * scale);

					ImageView resolutionRightArrow = (ImageView)view.findViewById(R.id.setting_item_resolution_img_more);
					LayoutParams resolutionParams2 = resolutionRightArrow.getLayoutParams();
					resolutionParams2.width = Math.round(resolutionParams2.width * scale);
					resolutionParams2.height = Math.round(resolutionParams2.height * scale);
					ViewGroup.MarginLayoutParams resolutionMarginParams = (ViewGroup.MarginLayoutParams) resolutionParams2;
					resolutionMarginParams.setMargins((int) (resolutionMarginParams.leftMargin * scale), (int) (resolutionMarginParams.topMargin * scale), (int) (resolutionMarginParams.rightMargin * scale), (int) (resolutionMarginParams.bottomMargin * scale));

					ViewGroup.MarginLayoutParams resolutionMarginParams2 = (ViewGroup.MarginLayoutParams) resolutionText.getLayoutParams();
					resolutionMarginParams2.setMargins((int) (resolutionMarginParams2.leftMargin * scale), (int) (resolutionMarginParams2.topMargin * scale), (int) (resolutionMarginParams2.rightMargin * scale), (int) (resolutionMarginParams2.bottomMargin * scale));

					ViewGroup.MarginLayoutParams resolutionMarginParams3 = (ViewGroup.MarginLayoutParams) resolutionText.getLayoutParams();
					resolutionMarginParams3.setMargins((int) (resolutionMarginParams3.leftMargin * scale), (int) (resolutionMarginParams3.topMargin * scale), (int) (resolutionMarginParams3.rightMargin * scale), (int) (resolutionMarginParams3.bottomMargin * scale));
					resolutionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resolutionText.getTextSize() * scale);
					resolutionSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resolutionSubText.getTextSize() *scale);
					resolutionText.setSelected(true);
					break;

				case 112:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_opensources, null);
					RelativeLayout rl8 = (RelativeLayout)view.findViewById(R.id.setting_item_opensource_layout);
					LayoutParams params22 = rl8.getLayoutParams();
					params22.height = Math.round(params22.height * scale);

					ImageView rightarrow8 = (ImageView)view.findViewById(R.id.setting_item_opensource_img_more);
					LayoutParams params23 = rightarrow8.getLayoutParams();
					params23.width = Math.round(params23.width * scale);
					params23.height = Math.round(params23.height * scale);
					ViewGroup.MarginLayoutParams marginParams24 = (ViewGroup.MarginLayoutParams) params23;
					marginParams24.setMargins((int) (marginParams24.leftMargin * scale), (int) (marginParams24.topMargin * scale), (int) (marginParams24.rightMargin * scale), (int) (marginParams24.bottomMargin * scale));

					TextView opensourceText = (TextView)view.findViewById(R.id.setting_item_opensource_text);
					opensourceText.setText(item.title);
					
					ViewGroup.MarginLayoutParams params25 = (ViewGroup.MarginLayoutParams) opensourceText.getLayoutParams();
					params25.setMargins((int) (params25.leftMargin * scale), (int) (params25.topMargin * scale), (int) (params25.rightMargin * scale), (int) (params25.bottomMargin * scale));
					opensourceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, opensourceText.getTextSize() * scale);
					break;

				case 203:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_login_config, null);
					TextView loginConfigText = (TextView)view.findViewById(R.id.setting_item_login_config_text);
					loginConfigText.setText(item.title);
					
					RelativeLayout loginConfigRl = (RelativeLayout)view.findViewById(R.id.setting_item_login_config_layout);
					// Tapping the row signs in, or asks to sign out when signed in (clickListener).
					ButtonItem loginButton = new ButtonItem();
					loginButton.checked = isOneIDLogin();
					loginConfigRl.setTag(loginButton);
					loginConfigRl.setOnClickListener(clickListener);
					LayoutParams loginConfigParams1 = loginConfigRl.getLayoutParams();
					loginConfigParams1.height = Math.round(loginConfigParams1.height * scale);

					ImageView loginConfigRightArrow = (ImageView)view.findViewById(R.id.setting_item_login_config_img_more);
					LayoutParams loginConfigParams2 = loginConfigRightArrow.getLayoutParams();
					loginConfigParams2.width = Math.round(loginConfigParams2.width * scale);
					loginConfigParams2.height = Math.round(loginConfigParams2.height * scale);
					ViewGroup.MarginLayoutParams loginConfigMarginParams = (ViewGroup.MarginLayoutParams) loginConfigParams2;
					loginConfigMarginParams.setMargins((int) (loginConfigMarginParams.leftMargin * scale), (int) (loginConfigMarginParams.topMargin * scale), (int) (loginConfigMarginParams.rightMargin * scale), (int) (loginConfigMarginParams.bottomMargin * scale));

					ViewGroup.MarginLayoutParams loginConfigMarginParams2 = (ViewGroup.MarginLayoutParams) loginConfigText.getLayoutParams();
					loginConfigMarginParams2.setMargins((int) (loginConfigMarginParams2.leftMargin * scale), (int) (loginConfigMarginParams2.topMargin * scale), (int) (loginConfigMarginParams2.rightMargin * scale), (int) (loginConfigMarginParams2.bottomMargin * scale));

					loginConfigText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loginConfigText.getTextSize() * scale);
					loginConfigText.setSelected(true);
					break;

				case 108:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_movie_diary_person, null);
					RelativeLayout faceRl = (RelativeLayout)view.findViewById(R.id.setting_item_movie_diary_person_layout);
					// Taps reach the activity's onClick, which matches this layout's id to start
					// loading persons.
					faceRl.setOnClickListener(SettingListActivity.this);

					LayoutParams faceParams = faceRl.getLayoutParams();
					faceParams.height = Math.round(faceParams.height * scale);

					ImageView faceMoreImage = (ImageView)view.findViewById(R.id.setting_item_movie_diary_person_img_more);
					LayoutParams faceParams1 = faceMoreImage.getLayoutParams();
					faceParams1.width = Math.round(faceParams1.width * scale);
					faceParams1.height = Math.round(faceParams1.height * scale);
					ViewGroup.MarginLayoutParams faceMarginParams = (ViewGroup.MarginLayoutParams) faceParams1;
					faceMarginParams.setMargins((int) (faceMarginParams.leftMargin * scale), (int) (faceMarginParams.topMargin * scale), (int) (faceMarginParams.rightMargin * scale), (int) (faceMarginParams.bottomMargin * scale));

					TextView faceText = (TextView)view.findViewById(R.id.setting_item_movie_diary_person_text);
					ViewGroup.MarginLayoutParams faceTextMarginParams = (ViewGroup.MarginLayoutParams) faceText.getLayoutParams();
					faceTextMarginParams.setMargins((int) (faceTextMarginParams.leftMargin * scale), (int) (faceTextMarginParams.topMargin * scale), (int) (faceTextMarginParams.rightMargin * scale), (int) (faceTextMarginParams.bottomMargin * scale));
					faceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, faceText.getTextSize() * scale);
					break;

				case 109:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_movie_diary_anniversrary, null);
					RelativeLayout anniversaryRl = (RelativeLayout)view.findViewById(R.id.setting_item_movie_diary_anniversary_layout);
					// Taps reach the activity's onClick, which matches this layout's id and opens
					// SettingAnniversaryActivity.
					anniversaryRl.setOnClickListener(SettingListActivity.this);

					LayoutParams anniversaryParams = anniversaryRl.getLayoutParams();
					anniversaryParams.height = Math.round(anniversaryParams.height * scale);

					ImageView anniversaryMoreImage = (ImageView)view.findViewById(R.id.setting_item_movie_diary_anniversary_img_more);
					LayoutParams anniversaryParams1 = anniversaryMoreImage.getLayoutParams();
					anniversaryParams1.width = Math.round(anniversaryParams1.width * scale);
					anniversaryParams1.height = Math.round(anniversaryParams1.height * scale);
					ViewGroup.MarginLayoutParams anniversaryMarginParams = (ViewGroup.MarginLayoutParams) anniversaryParams1;
					anniversaryMarginParams.setMargins((int) (anniversaryMarginParams.leftMargin * scale), (int) (anniversaryMarginParams.topMargin * scale), (int) (anniversaryMarginParams.rightMargin * scale), (int) (anniversaryMarginParams.bottomMargin * scale));

					TextView anniversaryText = (TextView)view.findViewById(R.id.setting_item_movie_diary_anniversary_text);
					ViewGroup.MarginLayoutParams anniversaryTextMarginParams = (ViewGroup.MarginLayoutParams) anniversaryText.getLayoutParams();
					anniversaryTextMarginParams.setMargins((int) (anniversaryTextMarginParams.leftMargin * scale), (int) (anniversaryTextMarginParams.topMargin * scale), (int) (anniversaryTextMarginParams.rightMargin * scale), (int) (anniversaryTextMarginParams.bottomMargin * scale));
					anniversaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, anniversaryText.getTextSize() * scale);
					break;

				case 401:
					// One row holding both a person and an anniversary entry. Each entry is wired
					// to the activity's onClick.
					view = getLayoutInflater().inflate(R.layout.setting_list_item_moivediary, null);
										
					TextView movieDiaryTitle = (TextView)view.findViewById(R.id.setting_item_moviediary_text);
					TextView personText = (TextView)view.findViewById(R.id.setting_person_textview);
					TextView anniversaryTextView = (TextView)view.findViewById(R.id.setting_anniversary_textview);
					movieDiaryTitle.setText(item.title);
					
					RelativeLayout personRl = (RelativeLayout)view.findViewById(R.id.setting_person_layout);
					personRl.setOnClickListener(SettingListActivity.this);
					
					RelativeLayout anniversaryRl1 = (RelativeLayout)view.findViewById(R.id.setting_anniversary_layout);
					anniversaryRl1.setOnClickListener(SettingListActivity.this);
					
					ImageView person_arrow = (ImageView)view.findViewById(R.id.setting_person_imageview);
					LayoutParams params26 = person_arrow.getLayoutParams();
					params26.width = Math.round(params26.width * scale);
					params26.height = Math.round(params26.height * scale);
					ViewGroup.MarginLayoutParams marginParams27 = (ViewGroup.MarginLayoutParams) params26;
					marginParams27.setMargins((int) (marginParams27.leftMargin * scale), (int) (marginParams27.topMargin * scale), (int) (marginParams27.rightMargin * scale), (int) (marginParams27.bottomMargin * scale));
					
					ImageView anniversary_arrow = (ImageView)view.findViewById(R.id.setting_anniversary_imageview);
					LayoutParams params27 = anniversary_arrow.getLayoutParams();
					params27.width = Math.round(params27.width * scale);
					params27.height = Math.round(params27.height * scale);
					ViewGroup.MarginLayoutParams marginParams28 = (ViewGroup.MarginLayoutParams)params27;
					marginParams28.setMargins((int) (marginParams28.leftMargin * scale), (int) (marginParams28.topMargin * scale), (int) (marginParams28.rightMargin * scale), (int) (marginParams28.bottomMargin * scale));
					
					ViewGroup.MarginLayoutParams marginParams30 = (ViewGroup.MarginLayoutParams) movieDiaryTitle.getLayoutParams();
					marginParams30.setMargins((int) (marginParams30.leftMargin * scale), (int) (marginParams30.topMargin * scale), (int) (marginParams30.rightMargin * scale), (int) (marginParams30.bottomMargin * scale));
					
					ViewGroup.MarginLayoutParams marginParams31 = (ViewGroup.MarginLayoutParams) personText.getLayoutParams();
					marginParams31.setMargins((int) (marginParams31.leftMargin * scale), (int) (marginParams31.topMargin * scale), (int) (marginParams31.rightMargin * scale), (int) (marginParams31.bottomMargin * scale));
					
					ViewGroup.MarginLayoutParams marginParams32 = (ViewGroup.MarginLayoutParams) anniversaryTextView.getLayoutParams();
					marginParams32.setMargins((int) (marginParams32.leftMargin * scale), (int) (marginParams32.topMargin * scale), (int) (marginParams32.rightMargin * scale), (int) (marginParams32.bottomMargin * scale));
					
					movieDiaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, movieDiaryTitle.getTextSize() * scale);
					personText.setTextSize(TypedValue.COMPLEX_UNIT_PX, personText.getTextSize() * scale);
					anniversaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, anniversaryTextView.getTextSize() * scale);
					movieDiaryTitle.setSelected(true);
					
					// The person sub-row is hidden with GONE, so it takes no space, unless both
					// face checks pass.
					if(isFaceProcessingSupported() && isFaceRecognitionSupported())
						personRl.setVisibility(RelativeLayout.VISIBLE);
					else
						personRl.setVisibility(RelativeLayout.GONE);
					
					break;

				default:
					view = null;
					break;
					
				}
			}else if(item instanceof ToggleItem){
				final ToggleItem toggleItem  = (ToggleItem)item;
				final int type = toggleItem.getActionType();

				// Both toggle cases attach the shared toggleListener before setting the checked
				// state from preferences.
				switch(type){
				case 301:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_preview, null);
					TextView textSubTitle = (TextView)view.findViewById(R.id.setting_item_preview_sub_text);
					final ToggleButton toggleBtn1 = (ToggleButton)view.findViewById(R.id.setting_item_preview_toggle);
					String subTitle = ((ToggleItem) item).getSubtitle();
					textSubTitle.setText(subTitle);
					toggleBtn1.setOnCheckedChangeListener(toggleListener);
					boolean isChecked = false;
					// Always true inside this case, so the preview preference decides the initial
					// state.
					if(item.getActionType() == 301) {
						isChecked = PreferenceUtil.isPreviewEnabled();
					}
					
					// The tag is set before setChecked. CompoundButton calls the listener when
					// setChecked changes the state, so the item is already attached if
					// toggleListener fires while the stored state is restored.
					toggleBtn1.setTag(item);
					toggleBtn1.setChecked(isChecked);
				
					TextView text6 = (TextView)view.findViewById(R.id.setting_item_preview_text);
					text6.setText(item.title);
					
					RelativeLayout previewRl = (RelativeLayout)view.findViewById(R.id.setting_item_preview_layout);
					LayoutParams params33 = previewRl.getLayoutParams();
					params33.height = Math.round(params33.height * scale);
					// Left, top and right padding are scaled. Bottom padding is forced to 0.
					previewRl.setPadding((int) (previewRl.getPaddingLeft() * scale), (int) (previewRl.getPaddingTop() * scale), (int) (previewRl.getPaddingRight() * scale), 0);
					FrameLayout toggleLayout = (FrameLayout)view.findViewById(R.id.setting_item_preview_layout_toggle);
					LayoutParams params34 = toggleLayout.getLayoutParams();
					params34.width = Math.round(params34.width * scale);
					
					LayoutParams params35 = toggleBtn1.getLayoutParams();
					params35.height = Math.round(params35.height * scale);
					
					LayoutParams params36 = text6.getLayoutParams();
					params36.height = Math.round(params36.height * scale);
					ViewGroup.MarginLayoutParams marginParams36 = (ViewGroup.MarginLayoutParams) params36;
					marginParams36.setMargins((int) (marginParams36.leftMargin * scale), (int) (marginParams36.topMargin * scale), (int) (marginParams36.rightMargin * scale), (int) (marginParams36.bottomMargin * scale));
					text6.setTextSize(TypedValue.COMPLEX_UNIT_PX, text6.getTextSize() * scale);
					
					ViewGroup.MarginLayoutParams marginParams37 = (ViewGroup.MarginLayoutParams) textSubTitle.getLayoutParams();
					marginParams37.setMargins((int) (marginParams37.leftMargin * scale), (int) (marginParams37.topMargin * scale), (int) (marginParams37.rightMargin * scale), (int) (marginParams37.bottomMargin * scale));
					textSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSubTitle.getTextSize() * scale);
					break;

				case 302:
					view = getLayoutInflater().inflate(R.layout.setting_list_item_update, null);
					TextView subTitle_text = (TextView)view.findViewById(R.id.setting_item_diary_update_sub_text);
					final ToggleButton toggleBtn2 = (ToggleButton)view.findViewById(R.id.setting_item_preview_toggle);
					toggleBtn2.setOnCheckedChangeListener(toggleListener);
					boolean isChecked2 = false;
					if(item.getActionType() == 302) {
						isChecked2 = PreferenceUtil.isDiaryUpdateEnabled();
						
						// The subtitle changes only when the diary update preference is on.
						// Otherwise the layout's text stays.
						if(isChecked2)
							subTitle_text.setText(getString(R.string.str_setting_sub_content_update));
					}
					
					toggleBtn2.setTag(item);
					toggleBtn2.setChecked(isChecked2);
				
					TextView text7 = (TextView)view.findViewById(R.id.setting_item_diary_update_text);
					text7.setText(item.title);
					
					RelativeLayout update_rl = (RelativeLayout)view.findViewById(R.id.setting_item_diary_update_layout);
					LayoutParams params37 = update_rl.getLayoutParams();
					params37.height = Math.round(params37.height * scale);
					update_rl.setPadding((int) (update_rl.getPaddingLeft() * scale), (int) (update_rl.getPaddingTop() * scale), (int) (update_rl.getPaddingRight() * scale), 0);
					FrameLayout toggleLayout2 = (FrameLayout)view.findViewById(R.id.setting_item_diary_update_layout_toggle);
					LayoutParams params38 = toggleLayout2.getLayoutParams();
					params38.width = Math.round(params38.width * scale);
					
					LayoutParams params39 = toggleBtn2.getLayoutParams();
					params39.height = Math.round(params39.height * scale);
					
					LayoutParams params40 = text7.getLayoutParams();
					params40.height = Math.round(params40.height * scale);
					ViewGroup.MarginLayoutParams marginParams39 = (ViewGroup.MarginLayoutParams) params40;
					marginParams39.setMargins((int) (marginParams39.leftMargin * scale), (int) (marginParams39.topMargin * scale), (int) (marginParams39.rightMargin * scale), (int) (marginParams39.bottomMargin * scale));
					text7.setTextSize(TypedValue.COMPLEX_UNIT_PX, text7.getTextSize() * scale);
					
					ViewGroup.MarginLayoutParams marginParams40 = (ViewGroup.MarginLayoutParams) subTitle_text.getLayoutParams();
					marginParams40.setMargins((int) (marginParams40.leftMargin * scale), (int) (marginParams40.topMargin * scale), (int) (marginParams40.rightMargin * scale), (int) (marginParams40.bottomMargin * scale));
					subTitle_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitle_text.getTextSize() * scale);
					break;

				default:
					break;
				}
			}
			
			return view;
		}
	}
	
	/**
	 * Shared by both toggle rows. Each button carries its ToggleItem as its tag.
	 */
	CompoundButton.OnCheckedChangeListener toggleListener = new PreviewToggleListener(this);


	/**
	 * Registered in onCreate. Login success and logout rebuild the rows so the sign-in row redraws
	 * with the new isOneIDLogin value. A failed login changes nothing.
	 */
	public class LoginCallback implements LoginListener {

		@Override
		public void onLoginSuccess() {
			buildItems();
		}

		@Override
		public void onLoginFail() {
		}

		@Override
		public void onLogout() {
			buildItems();
		}

	}
	
	@Override
	public void onClick(View view) {
		// Dispatches by view id. The close button and the rows wired to this activity in getView
		// arrive here.
		switch(view.getId()) {
		case R.id.setting_title_close_imagebutton:
			// Closing this way sets RESULT_OK, like the back key does.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.setting_login_config_sub_layout:
			// Passes the stored OneID key and user id, read from OneIdPreferences, to the base
			// class's reqOneIDConfig.
			reqOneIDConfig(OneIdPreferences.getOneIdKey(this), OneIdPreferences.getUserId(this));
			break;
		case R.id.setting_item_movie_diary_anniversary_layout:
			AppMain.sendClickEvent(this, getString(R.string.screens_code_setting), getString(R.string.events_code_setting_anniversary));
			startActivity(new Intent(context, SettingAnniversaryActivity.class));
			break;
		case R.id.setting_item_movie_diary_person_layout:
			AppMain.sendClickEvent(this, getString(R.string.screens_code_setting), getString(R.string.events_code_setting_facesetting));
			// The overlay is added before the task is queued, and it takes taps while the persons
			// load.
			showLoading(true);
			ThreadPoolManager.getInstance().execute(new LoadPersonsTask());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the version request asynchronously through RequestManager, with VersionCheckCallback
	 * as its listener. It relies on refreshAll having set strUserId first.
	 */
	public void checkValidOneID() {

		VersionCheckRequest request = new VersionCheckRequest();
		request.osInfo = "T";
		request.appVersion = strUserId;
		request.appName = "U";
		
		request.setListener(new VersionCheckCallback(this));
		
		RequestManager.request(request);
	}
	
	/**
	 * Decides from VersionUtils.getUpdateFlag, fed with the returned version and strUserId. Flag 1
	 * always shows the update dialog. Flag 2 shows it only when the response reports an upgrade,
	 * and otherwise flags the version row. Any other flag does nothing.
	 */
	protected void handleVersionResponse(VersionResponse response){
		
		int mVersionCheckFlag = VersionUtils.getUpdateFlag(response.version, strUserId);

		switch (mVersionCheckFlag) {
		case 1:
			reqSearchServiceAccount();
			break;

		case 2:
			// show the update dialog, or only mark the version row as new
			if(response.upgradeAvailable)
			{
				reqSearchServiceAccount();
			}else{
				// The version row is added by buildItems as an ActionItem. The lookup returns null
				// if no row with code 106 exists, and then nothing changes.
				ActionItem item = (ActionItem) adapter.findItemById(106);
				if(item != null)
				{
					// Any nonzero position makes getView case 106 show the update text. The
					// drawable id is simply a nonzero value here.
					item.setPosition(R.drawable.img_list_new);
					item.enabled = true;
					item.subtitle = response.version;
					// Redraws the rows so the changed version row is shown.
					adapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;

		}
	}
	

	/**
	 * Releases any earlier update dialog first, so repeated version responses (one per onResume)
	 * do not stack dialogs.
	 */
	protected void reqSearchServiceAccount() {//Major Update
		releaseDialog(updateDialog);
		
    	updateDialog = new TextOneButtonDialog(this);
    	updateDialog.setMessage1(getString(R.string.str_major_update_message));
    	updateDialog.setClickListener(new SettingDialogClickListener(this));
    	// Dismissal is handled by its own listener, separate from the button click listener.
    	updateDialog.setOnDismissListener(new SettingListDismissListener(this));
    	updateDialog.show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the settings screen view each time the screen starts. onStop clears the screen
		// name again.
		AppMain.sendScreenView(this, getString(R.string.screens_code_setting));
	}

	@Override
	protected void onStop() {
		super.onStop();
	    AppMain.clearScreenName(this);
	}

	@Override
	protected void releaseDialog(Dialog dialog) {
		super.releaseDialog(dialog);
	}

	/**
	 * Releases the previous logout dialog, builds a two-button confirmation with the logout texts,
	 * and shows it. LogoutDialogListener handles the buttons.
	 */
	final void showLogoutDialog() {
		
		releaseDialog(logoutDialog);
		
		logoutDialog = new TwoButtonDialog(context);
		logoutDialog.setMessage1(context.getString(R.string.str_logout));
		logoutDialog.setMessage2(context.getString(R.string.str_logout_confirm_message));
		logoutDialog.setOkText(context.getString(R.string.str_ok));
		logoutDialog.setClickListener(new LogoutDialogListener(this));

		logoutDialog.show();
	}

	/**
	 * Starts CommonWebViewActivity with the page title and URL passed as the intent extras
	 * intent_extra_title_text and webview_url.
	 */
	final void openWebPage(String title, String url) {
		Intent i = new Intent(context, CommonWebViewActivity.class);
		i.putExtra("intent_extra_title_text", title);
		i.putExtra("webview_url", url);

		startActivity(i);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller sees
		// RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK for request code 1 rebuilds the rows. Other codes and results are
		// ignored.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case 1:
				buildItems();
				break;
			}
		}
	}
	
	/**
	 * Builds a new MainPageDialog on every call and stores it in personDialog, which onDestroy
	 * releases. DefaultPageConfirmListener and DefaultPageRadioListener handle its buttons.
	 */
	final void showMainPageDialog() {
		personDialog = new MainPageDialog(this);		
		personDialog.setDoneListener(new DefaultPageConfirmListener(this));
		personDialog.setOnCheckedChangeListener(new DefaultPageRadioListener(this));
		personDialog.show();	
	}
	
	/**
	 * Builds a new ResolutionDialog on every call and stores it in movieDiaryDialog, which
	 * onDestroy releases.
	 */
	final void showResolutionDialog() {
		movieDiaryDialog = new ResolutionDialog(this);		
		movieDiaryDialog.setDoneListener(new SettingSelectionConfirmListener(this));
		movieDiaryDialog.setOnCheckedChangeListener(new ResolutionRadioListener(this));
		movieDiaryDialog.show();
	}
	
	/**
	 * Queued on the ThreadPoolManager pool from onClick. It loads persons off the UI thread,
	 * stores them in personList, then posts PersonNavigationTask to the UI thread.
	 */
	class LoadPersonsTask extends PriorityRunnable {

		final SettingListActivity activity = SettingListActivity.this;

		public LoadPersonsTask() {
			super(-1);
		}

		@Override
		public void run() {
			// personList is assigned before PersonNavigationTask is handed to the UI thread, so
			// that task runs after the load has finished.
			personList = PersonManager.getInstance(SettingListActivity.this).loadPersons();

			runOnUiThread(new PersonNavigationTask(this));
		}
	}
	
	/**
	 * Null until the first LoadPersonsTask finishes. Each later run replaces it with a freshly
	 * loaded list.
	 */
	ArrayList<PersonData> personList = null;
}
