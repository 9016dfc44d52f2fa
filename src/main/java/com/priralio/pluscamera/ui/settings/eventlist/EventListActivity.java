/*
 * Shows the list of current events fetched by a banner list request. onCreate wires the back area,
 * finds the list view, scales header views to the screen, then checks the network and, if it is
 * usable, shows a non-cancelable loading dialog and sends the request. EventListLoadCallback
 * receives the response for this activity, dismisses the loading dialog and either installs an
 * EventListAdapter or shows a message whose dismissal finishes the activity. finish releases the
 * adapter's image loader, and onDestroy dismisses both dialogs.
 */
package com.priralio.pluscamera.ui.settings.eventlist;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.request.impl.BannerListRequest;
import com.priralio.pluscamera.service.RequestManager;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.widget.dialog.LoadingDialog;
import com.priralio.pluscamera.widget.dialog.TextOneButtonDialog;

public class EventListActivity extends KiwiBaseActivity implements OnClickListener
{
    /**
     * Package access lets EventListLoadCallback dismiss this dialog when the response arrives.
     */
    LoadingDialog loadingDialog;
    private TextOneButtonDialog messageDialog;

    EventListView eventListView;
    /**
     * Set by EventListLoadCallback on success; it stays null until then and is nulled again in
     * finish.
     */
    EventListAdapter adapter;

    private ImageButton backButton;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventlist_activity);

        FrameLayout backFrame = (FrameLayout) findViewById(R.id.setting_eventlist_back_layout);
        backFrame.setOnClickListener(this);

        // Must be found before applyScaling, which resizes this button through this field.
        backButton = (ImageButton) findViewById(R.id.setting_eventlist_back_imagebutton);

        eventListView = (EventListView) findViewById(R.id.setting_eventlist_listview);

        LinearLayout frameLayout = (LinearLayout)findViewById(R.id.setting_eventlist_layout_frame);
        setBackgroundImage(frameLayout);

        applyScaling();

        // Sends the request last, after all views exist, because its callback sets the adapter on
        // eventListView.
        clearKeepScreenOn();
    }

    @Override
    public void finish() {
        // Clears the adapter's image loader as soon as the screen starts closing; a response
        // arriving after this is ignored because the callback checks isFinishing, so no new
        // adapter replaces the null one.
        if(adapter!=null) {
            adapter.releaseLoader();
        }
        adapter = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        dismissDialog(messageDialog);
        dismissDialog(loadingDialog);

        // Recycled and nulled so a held bitmap's pixel memory is released with the activity.
        if (bitmap!=null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.setting_eventlist_back_layout:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * If NetworkUtils reports type 0, it shows the instability message, which finishes the
     * activity on dismissal, and sends no request. Otherwise the loading dialog is shown before
     * the request is sent, so it is up before the callback dismisses it.
     */
    private void clearKeepScreenOn() {
        if(NetworkUtils.getNetworkType()==0) {
            showMessage(getString(R.string.str_network_instability));
            return;
        }

        setKeepScreenOn();
        BannerListRequest eventListApi = new BannerListRequest();
        eventListApi.setListener(new EventListLoadCallback(EventListActivity.this));
        RequestManager.request(eventListApi);
    }
    private void setKeepScreenOn() {
        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot close it; it is closed by the request callback or in
        // onDestroy.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }
    /**
     * Every message dialog gets DismissFinishListener, so each error path ends the screen once the
     * user closes the message.
     */
    void showMessage(final String msg) {
        messageDialog = new TextOneButtonDialog(this);
        messageDialog.setMessage1(msg);
        messageDialog.setOnDismissListener(new DismissFinishListener(this));
        messageDialog.show();
    }

    /**
     * Uses the 1280x720 reference with width and height swapped in portrait, times 320 /
     * densityDpi; for example 720x1280 portrait at 320 dpi gives 1.0, and at 480 dpi about 0.67.
     * It multiplies the inflated header, title and back button sizes, margins and text size in
     * place, so it must run once per inflation.
     */
    private void applyScaling() {
        int displayWidth  = DisplayUtils.getScreenWidth(this);
        int displayHeight = DisplayUtils.getScreenHeight(this);
        float widthScale, heightScale;

        int orientation = Resources.getSystem().getConfiguration().orientation;

        // Scale relative to a 1280x720 reference layout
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

        float scale = Math.min(heightScale, widthScale)
                * (320.0f / DisplayUtils.getDensityDpi());

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.setting_eventlist_layout_header);
        LayoutParams headerLayoutParams = headerLayout.getLayoutParams();
        headerLayoutParams.height = Math.round(headerLayoutParams.height * scale);
        // Left and right padding are set to 0 rather than scaled; only the top and bottom keep
        // their values, scaled and truncated by the int cast.
        headerLayout.setPadding(0,
                (int)(headerLayout.getPaddingTop() * scale),
                0,
                (int)(headerLayout.getPaddingBottom() * scale));

        TextView title = (TextView) findViewById(R.id.setting_eventlist_textview_title);
        MarginLayoutParams tvHeaderTitleParams = (MarginLayoutParams) title.getLayoutParams();
        tvHeaderTitleParams.setMargins(
                (int) (tvHeaderTitleParams.leftMargin * scale),
                (int) (tvHeaderTitleParams.topMargin * scale),
                (int) (tvHeaderTitleParams.rightMargin * scale),
                (int) (tvHeaderTitleParams.bottomMargin * scale));
        // Text size is read and written in pixels so the scale is not combined with a further
        // density conversion.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * scale);

        LayoutParams backParam = backButton.getLayoutParams();

        backParam.width = Math.round((float)backParam.width * scale);
        backParam.height = Math.round((float)backParam.height * scale);

        MarginLayoutParams marParam = (MarginLayoutParams)backParam;
        marParam.setMargins((int)((float)marParam.leftMargin * scale),
                (int)((float)marParam.topMargin * scale),
                (int)((float)marParam.rightMargin * scale),
                (int)((float)marParam.bottomMargin * scale));
    }
}
