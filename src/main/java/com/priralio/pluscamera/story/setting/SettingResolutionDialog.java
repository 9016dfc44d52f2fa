/*
 * Dialog that lets the user pick one of three resolution levels, coded 0 for high, 1 for middle
 * and 2 for low, and then confirm the choice. The constructor inflates the layout and marks the
 * starting level. Taps on a row layout update the resolution field and redraw the radio icons
 * through setResolution. The confirm button sets confirmed before dismissing. Both fields are
 * protected and hold the outcome once the dialog has closed.
 */
package com.priralio.pluscamera.story.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;

public class SettingResolutionDialog extends Dialog implements View.OnClickListener {

    /**
     * Becomes true only when the confirm button closes the dialog; closing it any other way leaves
     * it false.
     */
    protected Boolean confirmed = false;
    /**
     * Current choice: 0 is high, 1 is middle and 2 is low; any other value switches no icon on.
     */
    protected int resolution;

    private ImageView highResolutionIcon;
    private ImageView midResolutionIcon;
    private ImageView lowResolutionIcon;


    private Button confirmButton;

    private LinearLayout highResolutionLayout;
    private LinearLayout midResolutionLayout;
    private LinearLayout lowResolutionLayout;


    public SettingResolutionDialog(Context context, int resolution) {
        super(context);
        // The no-title feature has to be requested before setContentView. The transparent window
        // background lets the layout's own shape show instead of the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.obrara_setting_resolution_dialog);

        this.resolution = resolution;
        // Runs after setContentView because findViewById needs the inflated layout.
        initViews();
    }

    private void initViews() {
        this.highResolutionIcon = (ImageView) this.findViewById(R.id.storySettingDialogIconHighResolution);
        this.midResolutionIcon = (ImageView) this.findViewById(R.id.storySettingDialogIconMiddleResolution);
        this.lowResolutionIcon = (ImageView) this.findViewById(R.id.storySettingDialogIconLowResolution);

        this.confirmButton = (Button) this.findViewById(R.id.storySettingDialogButtonConfirm);

        this.highResolutionLayout = (LinearLayout) this.findViewById(R.id.storySettingDialogLayoutHighResolution);
        this.highResolutionLayout.setOnClickListener(this);
        this.midResolutionLayout = (LinearLayout) this.findViewById(R.id.storySettingDialogLayoutMidResolution);
        this.midResolutionLayout.setOnClickListener(this);
        this.lowResolutionLayout = (LinearLayout) this.findViewById(R.id.storySettingDialogLayoutLowResolution);
        this.lowResolutionLayout.setOnClickListener(this);

        // Only the selected icon is switched on here; the other two keep the image the layout
        // gives them until setResolution redraws all three.
        if (resolution == 0) {
            highResolutionIcon.setImageResource(R.drawable.btn_radio_on);
        }
        if (resolution == 1) {
            midResolutionIcon.setImageResource(R.drawable.btn_radio_on);
        }
        if (resolution == 2) {
            lowResolutionIcon.setImageResource(R.drawable.btn_radio_on);
        }

        this.confirmButton.setOnClickListener(this);
    }

    /**
     * Row taps change only the pending choice and leave the dialog open; only the confirm button
     * closes it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.storySettingDialogButtonConfirm) {
            Log.e("SettingResolutionDialog", "Button");
            this.confirmed = true;
            this.dismiss();
        } else if (v.getId() == R.id.storySettingDialogLayoutHighResolution) {
            Log.e("SettingResolutionDialog", "High");
            this.resolution = 0;
            setResolution(this.resolution);
        } else if (v.getId() == R.id.storySettingDialogLayoutMidResolution) {
            Log.e("SettingResolutionDialog", "Mid");
            this.resolution = 1;
            setResolution(this.resolution);
        } else if (v.getId() == R.id.storySettingDialogLayoutLowResolution) {
            Log.e("SettingResolutionDialog", "Low");
            this.resolution = 2;
            setResolution(this.resolution);
        }
    }

    /**
     * Sets all three icons so that exactly one shows as on; for example, 1 turns middle on and
     * high and low off. Values outside 0 to 2 leave the icons untouched.
     */
    public void setResolution(int resolution) {
        if (resolution == 0) {
            highResolutionIcon.setImageResource(R.drawable.btn_radio_on);
            midResolutionIcon.setImageResource(R.drawable.btn_radio_off);
            lowResolutionIcon.setImageResource(R.drawable.btn_radio_off);
        } else if (resolution == 1) {
            highResolutionIcon.setImageResource(R.drawable.btn_radio_off);
            midResolutionIcon.setImageResource(R.drawable.btn_radio_on);
            lowResolutionIcon.setImageResource(R.drawable.btn_radio_off);
        } else if (resolution == 2) {
            highResolutionIcon.setImageResource(R.drawable.btn_radio_off);
            midResolutionIcon.setImageResource(R.drawable.btn_radio_off);
            lowResolutionIcon.setImageResource(R.drawable.btn_radio_on);
        }
    }
}
