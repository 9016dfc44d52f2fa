/*
 * Shows one event's title and banner image, taken from the launching intent's extras, with header
 * views scaled to the screen. onCreate builds the image loader, computes one scale factor from
 * display size and density, then applies it to the header, back button and title views before
 * starting the banner load. Tapping the back area closes the screen, and tapping the banner opens
 * its link with an ACTION_VIEW intent. The image loader is cleared in onDestroy.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.cache.ImageLoader;
import com.priralio.pluscamera.util.DisplayUtils;

/**
 * Event window to show event information
 */
public class EventActivity extends Activity implements OnClickListener {

    /**
     * Read from the intent; a null or empty value means banner taps do nothing.
     */
    private String bannerLink;

    private BannerImageView bannerView;

    private ImageLoader imageLoader;

    /**
     * Multiplier for layout pixel sizes, margins and text size; it stays 1.0 until computeScale
     * runs.
     */
    private float scale = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_activity);

        // Created before applyScaling, which uses it to start the banner load; with a null loader
        // the banner would not be requested.
        imageLoader = new ImageLoader(EventActivity.this);

        // computeScale must run first, because applyScaling reads the scale field.
        computeScale();
        applyScaling();
    }

    @Override
    protected void onDestroy() {
        if (imageLoader != null)
            imageLoader.clear();
        super.onDestroy();
    }

    /**
     * Multiplies the pixel sizes, margins and text sizes already in the inflated layout by scale,
     * so it must run once per inflation; a second call would scale them again. It then wires click
     * handling and fills the title and banner from the intent.
     */
    private void applyScaling() {

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.setting_event_layout_header);
        LayoutParams headerLayoutParams = headerLayout.getLayoutParams();
        // Math.round keeps the nearest pixel for sizes, while the margins below are truncated by
        // the int cast; for example 15 * 0.9 = 13.5 becomes 14 as a size but 13 as a margin.
        headerLayoutParams.height = Math.round(headerLayoutParams.height * scale);

        TextView tvHeaderTitle = (TextView) findViewById(R.id.setting_event_textview_header_title);
        MarginLayoutParams tvHeaderTitleParams = (MarginLayoutParams) tvHeaderTitle.getLayoutParams();
        tvHeaderTitleParams.setMargins(
                (int) (tvHeaderTitleParams.leftMargin * scale),
                (int) (tvHeaderTitleParams.topMargin * scale),
                (int) (tvHeaderTitleParams.rightMargin * scale),
                (int) (tvHeaderTitleParams.bottomMargin * scale));
        // getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to keep a
        // scaled-density conversion from being applied on top.
        tvHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvHeaderTitle.getTextSize() * scale);

        FrameLayout back_layout = (FrameLayout)findViewById(R.id.setting_event_back_layout);
        // The frame around the back button takes the tap, and its id is the one matched in
        // onClick.
        back_layout.setOnClickListener(this);

        ImageButton back = (ImageButton)findViewById(R.id.setting_event_back_imagebutton);
        LayoutParams backParam = back.getLayoutParams();

        backParam.width = Math.round((float)backParam.width * scale);
        backParam.height = Math.round((float)backParam.height * scale);

        MarginLayoutParams marParam = (MarginLayoutParams)backParam;
        marParam.setMargins((int)((float)marParam.leftMargin * scale),
                (int)((float)marParam.topMargin * scale),
                (int)((float)marParam.rightMargin * scale),
                (int)((float)marParam.bottomMargin * scale));

        LinearLayout eventTitleLayout = (LinearLayout) findViewById(R.id.setting_event_layout_event_title);
        LayoutParams eventTitleLayoutParams = eventTitleLayout.getLayoutParams();
        eventTitleLayoutParams.width = Math.round(eventTitleLayoutParams.width * scale);
        eventTitleLayoutParams.height = Math.round(eventTitleLayoutParams.height * scale);

        MarginLayoutParams eventTitleMarginParams = (MarginLayoutParams)eventTitleLayoutParams;
        eventTitleMarginParams.setMargins(
                (int) (eventTitleMarginParams.leftMargin * scale),
                (int) (eventTitleMarginParams.topMargin * scale),
                (int) (eventTitleMarginParams.rightMargin * scale),
                (int) (eventTitleMarginParams.bottomMargin * scale));


        TextView eventTitle = (TextView) findViewById(R.id.setting_event_textview_event_title);
        MarginLayoutParams textParam = (MarginLayoutParams) eventTitle.getLayoutParams();
        textParam.setMargins(
                (int) (textParam.leftMargin * scale),
                (int) (textParam.topMargin * scale),
                (int) (textParam.rightMargin * scale),
                (int) (textParam.bottomMargin * scale));
        eventTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, eventTitle.getTextSize() * scale);

        bannerView = (BannerImageView) findViewById(R.id.setting_event_textview_event_banner);
        bannerView.setOnClickListener(this);

        // These keys match the extras EventListView puts in the intent; a missing or empty title
        // keeps the layout's own text.
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("intent_extra_event_title");
            if (!TextUtils.isEmpty(title)) {
                eventTitle.setText(title);
            }

            String bannerPath = intent.getStringExtra("intent_extra_banner_path");
            // With a null or empty path no load starts, and the banner view stays empty.
            if(!TextUtils.isEmpty(bannerPath) && imageLoader!=null) {
                imageLoader.displayImage(bannerPath, bannerPath, bannerView, 0, null);
            }

            bannerLink = intent.getStringExtra("intent_extra_banner_link");
        }
    }

    // Scale relative to a 1280x720 reference layout
    private void computeScale() {
        // In landscape the width is compared with 1280 and the height with 720; in portrait the
        // two are swapped, so the same reference covers both orientations. The smaller ratio is
        // multiplied by 320 / densityDpi, which is 1 at 320 dpi and shrinks the factor on denser
        // screens. Example: 1920x1080 landscape at 480 dpi gives min(1.5, 1.5) * 320 / 480 = 1.0;
        // 1280x800 at 320 dpi gives min(1.0, 1.11) * 1.0 = 1.0.
        int displayWidth  = DisplayUtils.getScreenWidth(this);
        int displayHeight = DisplayUtils.getScreenHeight(this);
        float widthScale, heightScale;

        int orientation = Resources.getSystem().getConfiguration().orientation;

        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            widthScale = (float)displayWidth / (float)1280;
            heightScale = (float)displayHeight / (float)720;
        }
        else
        {
            widthScale = (float)displayHeight / (float)1280;
            heightScale = (float)displayWidth / (float)720;
        }

        scale = Math.min(heightScale, widthScale) * (320.0f / DisplayUtils.getDensityDpi());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_event_back_layout:
                finish();
                break;
            case R.id.setting_event_textview_event_banner:
                // A null or empty link leaves the tap without effect.
                if(!TextUtils.isEmpty(bannerLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
                    startActivity(intent);
                }
                break;
        }
    }
}
