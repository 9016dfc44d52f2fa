/*
 * A full-window translucent dialog offering three movie resolutions, an optional share checkbox
 * and a Done button. The constructor reads the largest supported size from StoryPreferences to
 * decide whether the FHD row is enabled, then builds the views. Row, Done and share clicks go
 * through small listener classes that call back into selectResolution, doneListener and
 * shareCallback. selectResolution keeps one of the three radio images on and reports its code (4
 * FHD, 5 HD, 6 nhd) through resolutionCallback, and setResolutionCallback pre-selects the stored
 * resolution. Touches outside the frame dismiss the dialog, and on mdpi screens the views are
 * rescaled against a 1280x720 reference.
 */
package com.priralio.pluscamera.story.movie;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.PreferenceUtil;

public class MovieResolutionDialog extends Dialog {

    public static final int SHARE_CONTENT_TYPE = 1;
    public static final int SAVE_CONTENT_TYPE = 2;

    private int contentType;

    private LinearLayout nhdLayout;
    private LinearLayout hdLayout;
    private LinearLayout fhdLayout;
    private ImageView nhdRadio;
    private ImageView hdRadio;
    private ImageView fhdRadio;
    private Button doneButton;
    private LinearLayout shareLayout;
    private View shareLine;
    /**
     * Package-private so ShareCheckListener can read its state; it is null when the inflated
     * layout has no view with this id.
     */
    CheckBox shareCheckBox;
    /**
     * Optional; DoneClickListener skips the callback while this is null.
     */
    DoneListener doneListener;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews attaches it to the Done button.
     */
    View.OnClickListener doneClickListener = new DoneClickListener(this);
    /**
     * Receives 4, 5 or 6 from selectResolution, which calls it without a null check, so it must be
     * set before any row is tapped.
     */
    private MovieEditMainActivity.PositionListener resolutionCallback;
    /**
     * Written by the constructor before initViews reads it to grey out the FHD row.
     */
    private boolean supportsFhd;
    /**
     * Attached to the full-window root view; ConsumeTouchListener on the frame keeps inside
     * touches away from it.
     */
    private View.OnTouchListener outsideTouchListener = new DismissTouchListener(this);
    /**
     * Package-private for ShareCheckListener; while null, share clicks are only logged.
     */
    MovieEditMainActivity.ToggleListener shareCallback;

    public MovieResolutionDialog(Context context, int type) {
        // The translucent, title-less theme lets the screen behind show through the full-window
        // layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.contentType = type;

        StoryPreferences storyPreferences = StoryPreferences.getInstance(context);
        // The largest supported video size, with 1280 and 720 passed as the default values.
        int supportMaxW = storyPreferences.getInt("max_width", 1280);
        int supportMaxH = storyPreferences.getInt("max_height", 720);
        // Compared by pixel count rather than per side: 1920x1080 gives 2,073,600, above 921,600,
        // so FHD is offered, while the 1280x720 defaults give exactly 921,600 and it is not.
        int supportMaxWH = supportMaxW * supportMaxH;

        // FHD is offered only when the device supports more than 1280x720
        if (supportMaxWH > (1280 * 720)) {
            supportsFhd = true;
        } else {
            supportsFhd = false;
        }

        Logger.debug("mIsSupportFHD = " + supportsFhd + ", supportMaxW = " + supportMaxW + ", supportMaxH = " + supportMaxH);

        // Must come after supportsFhd is set, because initViews reads it.
        initViews(context);
    }

    private void initViews(Context context) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content fills the whole window, so outside taps are caught by the root view's touch
        // listener rather than by the window's cancel-on-outside handling.
        setCanceledOnTouchOutside(false);
        View view = getLayoutInflater().inflate(R.layout.movie_edit_resolution_share_popup, null);
        // The root matches the window in both directions; its padding and any space around the
        // frame is where outside touches land.
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        nhdLayout = (LinearLayout) findViewById(R.id.movie_edit_resolution_popup_radiobutton_nhd_layout);
        hdLayout = (LinearLayout) findViewById(R.id.movie_edit_resolution_popup_radiobutton_hd_layout);
        fhdLayout = (LinearLayout) findViewById(R.id.movie_edit_resolution_popup_radiobutton_fhd_layout);
        nhdRadio = (ImageView) findViewById(R.id.movie_edit_resolution_popup_radiobutton_nhd);
        hdRadio = (ImageView) findViewById(R.id.movie_edit_resolution_popup_radiobutton_hd);
        fhdRadio = (ImageView) findViewById(R.id.movie_edit_resolution_popup_radiobutton_fhd);

        shareLayout = (LinearLayout) findViewById(R.id.movie_edit_popup_share_layout);
        shareLine = findViewById(R.id.movie_edit_popup_share_line);
        shareCheckBox = (CheckBox) findViewById(R.id.movie_edit_share_checkbox);
        // Runs right after the lookup, so only a checkbox that is present and visible at this
        // moment gets a click listener.
        bindShareCheckBox();

        // Only the FHD row is ever disabled; its click listener is still attached below, but a
        // disabled view does not deliver clicks.
        if (!supportsFhd) {
            disableFhdOption(view);
        }
        nhdLayout.setOnClickListener(new NhdClickListener(this));
        hdLayout.setOnClickListener(new HdClickListener(this));
        fhdLayout.setOnClickListener(new FhdClickListener(this));

        // Looked up through the inflated view; this is the same id that DoneClickListener matches.
        doneButton = (Button) view.findViewById(R.id.movie_edit_relosution_popup_done);
        doneButton.setOnClickListener(doneClickListener);

        int width = DisplayUtils.getScreenWidth(getContext());
        // The orientation comes from Resources.getSystem() rather than the dialog's context; in
        // landscape the screen height is used as the base width.
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = DisplayUtils.getScreenHeight(getContext());
        }
        // The frame width is that base minus the root's horizontal padding, for example 1080 - 40
        // - 40 = 1000 px.
        int dialogWidth = width - view.getPaddingLeft() - view.getPaddingRight();

        LinearLayout frame = (LinearLayout) view.findViewById(R.id.movie_edit_resolution_share_popup_frame);
        frame.getLayoutParams().width = dialogWidth;
        frame.setOnTouchListener(new ConsumeTouchListener(this));

        view.setOnTouchListener(outsideTouchListener);

        // Rescaling only happens on mdpi screens; other densities keep the layout's own sizes.
        if(DisplayUtils.isMdpiDensity()) {
            scaleViews(view);
        }
    }

    /**
     * Greys out both FHD labels and disables the row; the labels are read from the passed root
     * view and the row from the field set in initViews.
     */
    private void disableFhdOption(View view) {
        fhdLayout.setEnabled(false);
        ((TextView)view.findViewById(R.id.movie_edit_resolution_fhd_sub)).setTextColor(Color.GRAY);
        ((TextView)view.findViewById(R.id.movie_edit_resolution_popup_radiobutton_fhd_text)).setTextColor(Color.GRAY);
    }


    /**
     * Maps a code to the row to check: 4 is FHD, 5 is HD, 6 is nhd, and any other code changes
     * nothing and reports nothing. It is reached from the row listeners and from
     * refreshResolution.
     */
    protected void selectResolution(int resolutionType) {
        switch (resolutionType) {
            case 4:
                nhdRadio.setImageResource(R.drawable.btn_radio_off);
                hdRadio.setImageResource(R.drawable.btn_radio_off);
                fhdRadio.setImageResource(R.drawable.btn_radio_on);
                resolutionCallback.onPosition(4);
                break;
            case 5:
                nhdRadio.setImageResource(R.drawable.btn_radio_off);
                hdRadio.setImageResource(R.drawable.btn_radio_on);
                fhdRadio.setImageResource(R.drawable.btn_radio_off);
                resolutionCallback.onPosition(5);
                break;
            case 6:
                nhdRadio.setImageResource(R.drawable.btn_radio_on);
                hdRadio.setImageResource(R.drawable.btn_radio_off);
                fhdRadio.setImageResource(R.drawable.btn_radio_off);
                resolutionCallback.onPosition(6);
                break;
            default:
                break;
        }
    }


    /**
     * Setting the callback immediately re-selects the stored resolution, which reports it back
     * through this same callback.
     */
    protected void setResolutionCallback(MovieEditMainActivity.PositionListener resolutionCallback) {
        this.resolutionCallback = resolutionCallback;
        refreshResolution();
    }

    /**
     * Reads the saved resolution, passing 5, and replays it through selectResolution; a stored
     * value outside 4 to 6 leaves all three radios as the layout drew them.
     */
    private void refreshResolution() {
        int resolution = PreferenceUtil.getResolution(5);
        Logger.debug("resolution :: " + resolution);
        switch (resolution) {
            case 4:
                selectResolution(4);
                break;
            case 5:
                selectResolution(5);
                break;
            case 6:
                selectResolution(6);
                break;
            default:
                break;
        }
    }

    public void setDoneListener(DoneListener listener) {
        this.doneListener = listener;
    }

    public static interface DoneListener {
        public void onDoneClick(View view);
    }

    @Override
    public void show() {
        super.show();
    }


    // Scales the popup views against a 1280x720 reference screen
    private void scaleViews(View view) {
        // One factor is derived from the screen size and applied to every listed view.
        int w = 0, h = 0;
        boolean landscape;
        float scaleX, scaleY, bestScale;

        w = DisplayUtils.getScreenWidth(getContext());
        h = DisplayUtils.getScreenHeight(getContext());
        landscape = Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In portrait, width and height are swapped so that w lines up with 1280 and h with 720.
        if (!landscape) {
            int tmp = w;
            w = h;
            h = tmp;
        }

        // For an 800x480 portrait screen, the swap gives w=800 and h=480, so scaleX = 480/720 ≈
        // 0.667 and scaleY = 800/1280 = 0.625.
        scaleX = (float) h / (float) 720;
        scaleY = (float) w / (float) 1280;

        // The smaller factor wins, 0.625 in the example, so the scaled content fits both axes
        // without stretching.
        bestScale = Math.min(scaleX, scaleY);

        TextView title = (TextView) view.findViewById(R.id.movie_edit_shared_popup_textview_title);
        ViewGroup.MarginLayoutParams titleMlp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        // Heights are rounded, but margins are truncated by the int cast: at 0.625 a 14 px margin
        // becomes 8, where rounding would give 9.
        titleMlp.height = Math.round(titleMlp.height * bestScale);
        titleMlp.setMargins((int) (titleMlp.leftMargin * bestScale)
                , (int) (titleMlp.topMargin * bestScale)
                , (int) (titleMlp.rightMargin * bestScale)
                , (int) (titleMlp.bottomMargin * bestScale));
        // Text size is scaled by the same factor as the height and margins.
        title.setTextSize(title.getTextSize() * bestScale);

        // The three row labels and the nhd sub label get the same height, margin and text scaling
        // as the title.
        TextView nhdText = (TextView) view.findViewById(R.id.movie_edit_resolution_popup_radiobutton_nhd_text);
        ViewGroup.MarginLayoutParams nhdTextMlp = (ViewGroup.MarginLayoutParams) nhdText.getLayoutParams();
        nhdTextMlp.height = Math.round(nhdTextMlp.height * bestScale);
        nhdTextMlp.setMargins((int) (nhdTextMlp.leftMargin * bestScale)
                , (int) (nhdTextMlp.topMargin * bestScale)
                , (int) (nhdTextMlp.rightMargin * bestScale)
                , (int) (nhdTextMlp.bottomMargin * bestScale));
        nhdText.setTextSize(nhdText.getTextSize() * bestScale);

        TextView nhdSubText = (TextView) view.findViewById(R.id.movie_edit_resolution_popup_radiobutton_nhd_sub_text);
        ViewGroup.MarginLayoutParams nhdSubTextMlp = (ViewGroup.MarginLayoutParams) nhdSubText.getLayoutParams();
        nhdSubTextMlp.height = Math.round(nhdSubTextMlp.height * bestScale);
        nhdSubTextMlp.setMargins((int) (nhdSubTextMlp.leftMargin * bestScale)
                , (int) (nhdSubTextMlp.topMargin * bestScale)
                , (int) (nhdSubTextMlp.rightMargin * bestScale)
                , (int) (nhdSubTextMlp.bottomMargin * bestScale));
        nhdSubText.setTextSize(nhdSubText.getTextSize() * bestScale);

        TextView hdText = (TextView) view.findViewById(R.id.movie_edit_resolution_popup_radiobutton_hd_text);
        ViewGroup.MarginLayoutParams hdTextMlp = (ViewGroup.MarginLayoutParams) hdText.getLayoutParams();
        hdTextMlp.height = Math.round(hdTextMlp.height * bestScale);
        hdTextMlp.setMargins((int) (hdTextMlp.leftMargin * bestScale)
                , (int) (hdTextMlp.topMargin * bestScale)
                , (int) (hdTextMlp.rightMargin * bestScale)
                , (int) (hdTextMlp.bottomMargin * bestScale));
        hdText.setTextSize(hdText.getTextSize() * bestScale);

        TextView fhdText = (TextView) view.findViewById(R.id.movie_edit_resolution_popup_radiobutton_fhd_text);
        ViewGroup.MarginLayoutParams fhdTextMlp = (ViewGroup.MarginLayoutParams) fhdText.getLayoutParams();
        fhdTextMlp.height = Math.round(fhdTextMlp.height * bestScale);
        fhdTextMlp.setMargins((int) (fhdTextMlp.leftMargin * bestScale)
                , (int) (fhdTextMlp.topMargin * bestScale)
                , (int) (fhdTextMlp.rightMargin * bestScale)
                , (int) (fhdTextMlp.bottomMargin * bestScale));
        fhdText.setTextSize(fhdText.getTextSize() * bestScale);

        // The radio images scale in width as well as height; their params are cast to
        // LinearLayout.LayoutParams, so each image must sit directly in a LinearLayout.
        ImageView nhdImage = (ImageView) findViewById(R.id.movie_edit_resolution_popup_radiobutton_nhd);
        LinearLayout.LayoutParams nhdImageLlp = (LinearLayout.LayoutParams) nhdImage.getLayoutParams();
        nhdImageLlp.width = Math.round(nhdImageLlp.width * bestScale);
        nhdImageLlp.height = Math.round(nhdImageLlp.height * bestScale);
        nhdImageLlp.setMargins((int) (nhdImageLlp.leftMargin * bestScale)
                , (int) (nhdImageLlp.topMargin * bestScale)
                , (int) (nhdImageLlp.rightMargin * bestScale)
                , (int) (nhdImageLlp.bottomMargin * bestScale));

        ImageView hdImage = (ImageView) findViewById(R.id.movie_edit_resolution_popup_radiobutton_hd);
        LinearLayout.LayoutParams hdImageLlp = (LinearLayout.LayoutParams) hdImage.getLayoutParams();
        hdImageLlp.width = Math.round(hdImageLlp.width * bestScale);
        hdImageLlp.height = Math.round(hdImageLlp.height * bestScale);
        hdImageLlp.setMargins((int) (hdImageLlp.leftMargin * bestScale)
                , (int) (hdImageLlp.topMargin * bestScale)
                , (int) (hdImageLlp.rightMargin * bestScale)
                , (int) (hdImageLlp.bottomMargin * bestScale));

        ImageView fhdImage = (ImageView) findViewById(R.id.movie_edit_resolution_popup_radiobutton_fhd);
        LinearLayout.LayoutParams fhdImageLlp = (LinearLayout.LayoutParams) fhdImage.getLayoutParams();
        fhdImageLlp.width = Math.round(fhdImageLlp.width * bestScale);
        fhdImageLlp.height = Math.round(fhdImageLlp.height * bestScale);
        fhdImageLlp.setMargins((int) (fhdImageLlp.leftMargin * bestScale)
                , (int) (fhdImageLlp.topMargin * bestScale)
                , (int) (fhdImageLlp.rightMargin * bestScale)
                , (int) (fhdImageLlp.bottomMargin * bestScale));

        // Only the Done row's height is scaled; its width keeps the layout value.
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.setting_resolution_popup_donebutton_layout);
        ViewGroup.LayoutParams doneLayoutLp = doneLayout.getLayoutParams();
        doneLayoutLp.height = Math.round(doneLayoutLp.height * bestScale);

        // The Done button scales its text and margins but not its own height.
        float doneTextSize = doneButton.getTextSize();
        doneButton.setTextSize(doneTextSize * bestScale);

        ViewGroup.MarginLayoutParams mpDone = (ViewGroup.MarginLayoutParams) doneButton.getLayoutParams();
        mpDone.setMargins((int) (mpDone.leftMargin * bestScale)
                , (int) (mpDone.topMargin * bestScale)
                , (int) (mpDone.rightMargin * bestScale)
                , (int) (mpDone.bottomMargin * bestScale));

        // The remaining steps apply only when the rows use radio buttons.
        if (!(view.findViewById(R.id.movie_edit_resolution_popup_radiobutton_fhd) instanceof RadioButton)) {
            return;
        }

        // Only the fhd row is tested above, yet all three rows are cast to RadioButton here, so
        // they must share one view type.
        RadioButton fhdRadioButton = (RadioButton) findViewById(R.id.movie_edit_resolution_popup_radiobutton_fhd);
        ViewGroup.LayoutParams fhdButtonLp = fhdRadioButton.getLayoutParams();
        fhdButtonLp.height = Math.round(fhdButtonLp.height * bestScale);
        // Left padding is scaled, while the other three paddings are set to zero rather than
        // scaled.
        fhdRadioButton.setPadding((int) (bestScale * fhdRadioButton.getPaddingLeft()),
                0,
                0,
                0);
        // The gap between each button's drawable and its text is scaled too.
        fhdRadioButton.setCompoundDrawablePadding((int) (bestScale * fhdRadioButton.getCompoundDrawablePadding()));
        fhdRadioButton.setTextSize(fhdRadioButton.getTextSize() * bestScale);

        RadioButton hdRadioButton = (RadioButton) findViewById(R.id.movie_edit_resolution_popup_radiobutton_hd);
        ViewGroup.LayoutParams hdButtonLp = hdRadioButton.getLayoutParams();
        hdButtonLp.height = Math.round(hdButtonLp.height * bestScale);
        hdRadioButton.setPadding((int) (bestScale * hdRadioButton.getPaddingLeft()),
                0,
                0,
                0);
        hdRadioButton.setCompoundDrawablePadding((int) (bestScale * hdRadioButton.getCompoundDrawablePadding()));
        hdRadioButton.setTextSize(hdRadioButton.getTextSize() * bestScale);

        RadioButton nhdRadioButton = (RadioButton) findViewById(R.id.movie_edit_resolution_popup_radiobutton_nhd);
        ViewGroup.LayoutParams nhdButtonLp = nhdRadioButton.getLayoutParams();
        nhdButtonLp.height = Math.round(nhdButtonLp.height * bestScale);
        nhdRadioButton.setPadding((int) (bestScale * nhdRadioButton.getPaddingLeft()),
                0,
                0,
                0);
        nhdRadioButton.setCompoundDrawablePadding((int) (bestScale * nhdRadioButton.getCompoundDrawablePadding()));
        nhdRadioButton.setTextSize(nhdRadioButton.getTextSize() * bestScale);

        // On devices that DeviceUtils flags, each button's compound drawable is replaced with a
        // fresh copy of the radio selector.
        if (DeviceUtils.needsRadioDrawableFix()) {
            // Each button loads its own Drawable so that their checked states and bounds stay
            // separate.
            Drawable fhd = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            // setCompoundDrawables draws with the bounds already set, so they are fixed first to
            // the drawable's minimum size, which bestScale does not touch.
            fhd.setBounds(0,
                    0,
                    fhd.getMinimumWidth(),
                    fhd.getMinimumHeight());
            Drawable hd = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            hd.setBounds(0,
                    0,
                    hd.getMinimumWidth(),
                    hd.getMinimumHeight());

            Drawable nhd = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            nhd.setBounds(0,
                    0,
                    nhd.getMinimumWidth(),
                    nhd.getMinimumHeight());

            // The drawable goes on the left, and the top, right and bottom slots are cleared.
            fhdRadioButton.setCompoundDrawables(fhd, null, null, null);
            hdRadioButton.setCompoundDrawables(hd, null, null, null);
            nhdRadioButton.setCompoundDrawables(nhd, null, null, null);
        }
    }


    /**
     * May be set before or after the dialog is shown, because ShareCheckListener reads the field
     * at click time.
     */
    public void setShareCallback(MovieEditMainActivity.ToggleListener shareCallback) {
        this.shareCallback = shareCallback;
    }

    private void bindShareCheckBox() {
        // A missing or hidden checkbox gets no listener, and making it visible later does not bind
        // one.
        if (shareCheckBox != null && shareCheckBox.getVisibility() == View.VISIBLE) {
            shareCheckBox.setOnClickListener(new ShareCheckListener(this));
        }
    }

    /**
     * The divider is hidden together with the row; shareLine is expected to exist whenever
     * shareLayout does.
     */
    public void hideShareLayout() {
        if (shareLayout != null) {
            shareLayout.setVisibility(View.GONE);
            shareLine.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike isShareChecked, these two setters expect the checkbox to exist.
     */
    public void uncheckShare() {
        shareCheckBox.setChecked(false);
    }

    public void checkShare() {
        shareCheckBox.setChecked(true);
    }

    /**
     * Reports false when the layout has no share checkbox.
     */
    public boolean isShareChecked() {
        return shareCheckBox != null ? shareCheckBox.isChecked() : false;
    }
}
