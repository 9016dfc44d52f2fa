/*
 * A settings list row that inflates its own layout, shows a title over a banner image, and opens
 * the row's link in a viewer when the banner is tapped. The owning list sets the title, link and
 * banner through the protected setters and getters. It reads the group and child frame heights to
 * size the row, and calls adjustLayoutForScreen to scale the header, arrow and title to the
 * display. Scaling edits the layout params in place, so it should run only once per row.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

public class EventListRowView extends LinearLayout implements View.OnClickListener {
	
	private TextView titleView;
	private BannerImageView bannerView;
	private ImageView arrowView;
	private RelativeLayout groupLayout;
	private LinearLayout childLayout;
	/**
	 * Target of the banner tap; a null or empty value makes the tap do nothing.
	 */
	private String linkUrl;

	
  public EventListRowView(Context context) {
  	super(context);
		initViews(context);
  }
  
  private void initViews(Context context) {
  	View view = LayoutInflater.from(context).inflate(R.layout.eventlist_row_view, this);
		titleView = (TextView)view.findViewById(R.id.eventlist_row_textview_title);
		bannerView = (BannerImageView)view.findViewById(R.id.eventlist_row_imageview_banner);
		arrowView = (ImageView)view.findViewById(R.id.eventlist_row_imageview_arrow);
		groupLayout = (RelativeLayout)view.findViewById(R.id.eventlist_row_layout_group);
		childLayout = (LinearLayout)view.findViewById(R.id.eventlist_row_layout_child);
		// Touches on the child area are consumed by RowTouchListener before the child layout's own
		// touch handling can run.
		childLayout.setOnTouchListener(new RowTouchListener(this));
		bannerView.setOnClickListener(this);
  }
  
	@Override
	public void onClick(View v) {
		
		if (v != null) {
    	switch(v.getId()) {
    	case R.id.eventlist_row_imageview_banner:
    		if (!TextUtils.isEmpty(linkUrl)) {
					// The link opens with ACTION_VIEW, and the view must be built with an Activity
					// context, since the context is cast to one to start the intent.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
					((Activity)getContext()).startActivity(intent);
    		}
    		break;
    	default:
    		break;
    	}
		}
	}
	
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
  	super.onLayout(changed, l, t, r, b);
  }
  
  protected void setTitleText(String title) {
  	// Null or empty titles are ignored, so the previous text stays.
  	if (!TextUtils.isEmpty(title)) {
  		titleView.setText(title);
  	}
  }
  
  protected void setSelectedTitleText(boolean asItem) {
  }
  
  protected int getGroupFrameHeight() {
    // Returns the height stored in the layout params, so after adjustLayoutForScreen it is the
    // scaled value.
    return groupLayout.getLayoutParams().height;
  }
  
  protected int getChildFrameHeight() {
  	// The child frame is the banner image height plus one list divider.
  	int childHeight = bannerView.getImageViewHeight(); 
  	childHeight += getContext().getResources().getDimensionPixelSize(R.dimen.list_divider_height);
  	return childHeight;
  }
  
  protected ImageView getBannerView() {
  	return bannerView;
  }
  
  protected void setLinkUrl(String linkUrl) {
  	this.linkUrl = linkUrl;
  }
  
  protected void adjustLayoutForScreen() {
		int screenWidth = DisplayUtils.getScreenWidth(getContext());
		int screenHeight = DisplayUtils.getScreenHeight(getContext());
		Configuration config = Resources.getSystem().getConfiguration();
		// measure against landscape dimensions
		if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int tempWidth = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tempWidth;
		}
		// Fits the screen to a 1280x720 landscape reference, then corrects for density against 320
		// dpi. Example: a 1080x1920 portrait screen at 480 dpi swaps to 1920x1080, ratio =
		// min(1080/720, 1920/1280) = 1.5, density = 320/480 ≈ 0.667, scale ≈ 1.0.
		float ratio = Math.min((float)screenHeight / 720 , (float)screenWidth / 1280);
		float density = 320.0f / DisplayUtils.getDensityDpi();
		float scale = ratio * density;

		ViewGroup.LayoutParams params = groupLayout.getLayoutParams();
		// Sizes are multiplied in place, so a second call would scale them again; sizes are
		// rounded while margins are truncated by the int cast.
		params.height = Math.round(params.height * scale);
		
		params = arrowView.getLayoutParams();
		params.width = Math.round(params.width * scale);
		params.height = Math.round(params.height * scale);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)params;
		param.setMargins((int)(param.leftMargin * scale), (int)(param.topMargin * scale), (int)(param.rightMargin * scale), (int)(param.bottomMargin * scale));
		
		param = (ViewGroup.MarginLayoutParams)titleView.getLayoutParams();
		param.setMargins((int)(param.leftMargin * scale), (int)(param.topMargin * scale), (int)(param.rightMargin * scale), (int)(param.bottomMargin * scale));
		// getTextSize returns pixels, so the scaled size is set back in pixel units and density is
		// not applied twice.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * scale);
  }

}
