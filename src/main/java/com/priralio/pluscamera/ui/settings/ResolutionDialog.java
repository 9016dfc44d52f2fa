/*
 * Builds a full-screen translucent dialog that shows the stored movie diary resolution as a
 * checked radio button and closes on the done button or on a touch outside its frame. The
 * constructor inflates the layout, sizes the frame, wires the listeners, checks the stored option
 * and, on mdpi screens, shrinks the layout. Touches on the frame are swallowed by
 * ResolutionTouchBlocker, and touches elsewhere on the root dismiss through
 * ResolutionOutsideTouchListener. The done button runs ResolutionDoneClickListener, which calls
 * the DoneListener and then dismisses. The dialog stores nothing itself; callers read the choice
 * through setOnCheckedChangeListener.
 */
package com.priralio.pluscamera.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.PreferenceUtil;

// 무비다이어리 해상도 선택 대화상자
public class ResolutionDialog extends Dialog{

	/**
	 * Callback that ResolutionDoneClickListener runs with the tapped button, before the dialog
	 * dismisses.
	 */
	public interface DoneListener {
        void onDone(View view);
    }

    private Button doneButton;
    private RadioGroup radioGroup;
    
    /**
     * Initialized before the constructor body runs, so it exists when the constructor attaches it
     * to the done button.
     */
    View.OnClickListener doneClickListener = new ResolutionDoneClickListener(this);

    /**
     * Attached to the root view and reached only by touches that the frame's blocker does not
     * consume.
     */
    private View.OnTouchListener outsideTouchListener = new ResolutionOutsideTouchListener(this);

    // 확인 버튼을 눌렀을 때 호출되는 리스너
    DoneListener doneListener;

    /**
     * The translucent theme and transparent background let the MATCH_PARENT root fill the screen,
     * so its margin around the frame acts as the outside area.
     */
    public ResolutionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        LinearLayout.LayoutParams params;
        View view;

        // Must run before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Framework outside-touch cancel is off because the content fills the window; the root's
        // listener handles outside taps instead.
        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = getLayoutInflater();

        // A null parent drops the root's XML layout params, which is why explicit MATCH_PARENT
        // params are passed to setContentView.
        view = inflater.inflate(
                R.layout.setting_movie_diary_resolution_popup, null);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        setContentView(view, params);

        radioGroup = (RadioGroup) view.findViewById(R.id.setting_resolution_popup_radiogroup);

        doneButton = (Button) view.findViewById(R.id.setting_relosution_popup_done);
        doneButton.setOnClickListener(doneClickListener);

        // 가로 방향에서는 디스플레이 높이를 기준으로 layout의 넓이를 직접 조정한다.
        int width = DisplayUtils.getScreenWidth(getContext());
        Configuration config = Resources.getSystem().getConfiguration();

        // In landscape the screen height sets the width; e.g. 1024x600 with 20 px padding on each
        // side gives 600 - 40 = 560.
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            width = DisplayUtils.getScreenHeight(getContext());
        }

        // padding 은 제외한다.
        width = width - view.getPaddingLeft() - view.getPaddingRight();

        LinearLayout frame = (LinearLayout) view.findViewById(R.id.setting_resolution_popup_frame);
        ViewGroup.LayoutParams dlgParams = frame.getLayoutParams();
        // Changed in place before the dialog is shown, so the first layout pass picks it up.
        dlgParams.width = width;

        // 대화상자 영역의 touch 는 소비하고, 바깥 영역을 touch 하면 대화상자를 닫는다.
        frame.setOnTouchListener(new ResolutionTouchBlocker(this));
        // The frame consumes its own touches, so this fires only for touches on the root around
        // the frame.
        view.setOnTouchListener(outsideTouchListener);

        // 라디오 버튼의 상태를 업데이트 한다.
        updateSelection();

        // Scaling runs only on mdpi density and only after selection and listeners are set.
        if(DisplayUtils.isMdpiDensity()){
            scaleLayout(view);// 크기 축소 공통 처리
        }
    }

    /**
     * The constructor has already checked the stored option, so a listener set here reports only
     * later changes.
     */
    protected void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        radioGroup.setOnCheckedChangeListener(listener);
    }

    private void updateSelection(){
    	// Passes 5 to getMovieDiaryResolution and checks the matching button: 4 fhd, 5 hd, 6 nhd;
    	// any other value leaves the group as inflated.
    	switch (PreferenceUtil.getMovieDiaryResolution(5)){

        	case 4:
        		radioGroup.check(R.id.setting_resolution_popup_radiobutton_fhd);
        		break;
    		case 5:
                radioGroup.check(R.id.setting_resolution_popup_radiobutton_hd);
                break;
        	case 6:
                radioGroup.check(R.id.setting_resolution_popup_radiobutton_nhd);
                break;  
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; null is accepted because the click listener checks for it.
     */
    public void setDoneListener(DoneListener listener){
        doneListener = listener;
    }

    @Override
    public void show(){
        super.show();
    }

    /**
     * 크기 축소 공통 처리
     * @param popUpview
     */
    private void scaleLayout(View popUpview){

        // The portrait case swaps the pair so the long side is compared with 1280; e.g. 1024x600
        // gives min(1024/1280, 600/720) = min(0.8, 0.833) = 0.8.
        int deviceWidth = DisplayUtils.getScreenWidth(getContext());
        int deviceHeight = DisplayUtils.getScreenHeight(getContext());
        if (Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int temp = deviceWidth;
            deviceWidth = deviceHeight;
            deviceHeight = temp;
        }

        // 화면 크기에 따른 축소 비율
        float scale = Math.min(deviceWidth / ((float)1280), deviceHeight / ((float)720));
        final TextView tv_popup_title = (TextView) popUpview.findViewById(R.id.setting_main_page_popup_textview_title);
        ViewGroup.LayoutParams existingLayoutParams = tv_popup_title.getLayoutParams();
        existingLayoutParams.height = Math.round(existingLayoutParams.height * scale);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) existingLayoutParams;
        marginParams.setMargins((int) (marginParams.leftMargin * scale), (int) (marginParams.topMargin * scale),
                (int) (marginParams.rightMargin * scale), (int) (marginParams.bottomMargin * scale));

        tv_popup_title.setTextSize(tv_popup_title.getTextSize() * scale);

        // At 0.8 a 50 px button height becomes 40; only the scaled left padding is kept, and the
        // other paddings are set to 0.
        final RadioButton rb_popup_fhd = (RadioButton) findViewById(R.id.setting_resolution_popup_radiobutton_fhd);
        ViewGroup.LayoutParams rbhomelayoutParams = rb_popup_fhd.getLayoutParams();
        rbhomelayoutParams.height = Math.round(rbhomelayoutParams.height * scale);
        rb_popup_fhd.setPadding((int) (rb_popup_fhd.getPaddingLeft() * scale), 0, 0, 0);
        rb_popup_fhd.setCompoundDrawablePadding((int) (rb_popup_fhd.getCompoundDrawablePadding() * scale));
        rb_popup_fhd.setTextSize(rb_popup_fhd.getTextSize() * scale);

        // Scaled exactly like the fhd button, so both rows stay the same height.
        final RadioButton rb_popup_hd = (RadioButton) findViewById(R.id.setting_resolution_popup_radiobutton_hd);
        ViewGroup.LayoutParams rbcameralayoutParams = rb_popup_hd.getLayoutParams();
        rbcameralayoutParams.height = Math.round(rbcameralayoutParams.height * scale);
        rb_popup_hd.setPadding((int) (rb_popup_hd.getPaddingLeft() * scale), 0, 0, 0);
        rb_popup_hd.setCompoundDrawablePadding((int) (rb_popup_hd.getCompoundDrawablePadding() * scale));
        rb_popup_hd.setTextSize(rb_popup_hd.getTextSize() * scale);

        final RadioButton rb_popup_gallery = (RadioButton) findViewById(R.id.setting_main_page_popup_radiobutton_gallery);
        ViewGroup.LayoutParams rbgallerylayoutParams = rb_popup_gallery.getLayoutParams();
        rbgallerylayoutParams.height = Math.round(rbgallerylayoutParams.height * scale);
        rb_popup_gallery.setPadding((int) (rb_popup_gallery.getPaddingLeft() * scale), 0, 0, 0);
        rb_popup_gallery.setCompoundDrawablePadding((int) (rb_popup_gallery.getCompoundDrawablePadding() * scale));
        rb_popup_gallery.setTextSize(rb_popup_gallery.getTextSize() * scale);


        // The done row height is rounded while the done button's margins are truncated, e.g. 15 px
        // at 0.8 gives 12.
        LinearLayout ll_layout_popup_done = (LinearLayout) popUpview.findViewById(R.id.setting_resolution_popup_donebutton_layout);
        ViewGroup.LayoutParams layoutDone = ll_layout_popup_done.getLayoutParams();
        layoutDone.height = Math.round(layoutDone.height * scale);

        float textSize = doneButton.getTextSize();
        doneButton.setTextSize(textSize * scale);

        ViewGroup.MarginLayoutParams doneMarginParams = (ViewGroup.MarginLayoutParams) doneButton.getLayoutParams();
        doneMarginParams.setMargins((int) (doneMarginParams.leftMargin * scale), (int) (doneMarginParams.topMargin * scale),
                (int) (doneMarginParams.rightMargin * scale), (int) (doneMarginParams.bottomMargin * scale));

        // When DeviceUtils asks for it, each button gets its own selector copy, bounded to its
        // minimum size, because setCompoundDrawables draws using the drawable's existing bounds.
        if (DeviceUtils.needsRadioDrawableReset()) {
            Drawable d_rb_popup_fhd = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            d_rb_popup_fhd.setBounds(0, 0, d_rb_popup_fhd.getMinimumWidth(), d_rb_popup_fhd.getMinimumHeight());
            Drawable d_rb_popup_hd = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            d_rb_popup_hd.setBounds(0, 0, d_rb_popup_hd.getMinimumWidth(), d_rb_popup_hd.getMinimumHeight());
            Drawable d_rb_popup_gallery = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            d_rb_popup_gallery.setBounds(0, 0, d_rb_popup_gallery.getMinimumWidth(), d_rb_popup_gallery.getMinimumHeight());

            rb_popup_fhd.setCompoundDrawables(d_rb_popup_fhd, null, null, null);
            rb_popup_hd.setCompoundDrawables(d_rb_popup_hd, null, null, null);
            rb_popup_gallery.setCompoundDrawables(d_rb_popup_gallery, null, null, null);
        }

    }
}
