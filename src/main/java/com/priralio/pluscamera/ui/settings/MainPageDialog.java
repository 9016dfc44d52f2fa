/*
 * Builds a full-screen translucent dialog that shows the stored main page tab as a checked radio
 * button and closes on the done button or on a touch outside its frame. The constructor inflates
 * the layout, hides the movie diary option when the SDK is below JELLY_BEAN or DeviceUtils
 * disables it, sizes the frame, wires the listeners, checks the stored option and, on mdpi
 * screens, shrinks the layout. Touches on the frame are swallowed by DialogTouchBlocker, and
 * touches elsewhere on the root dismiss through MainPageOutsideTouchListener. The done button runs
 * MainPageDoneClickListener, which calls the DoneListener and then dismisses. The dialog itself
 * writes no preference, so callers learn the choice through setOnCheckedChangeListener.
 */
package com.priralio.pluscamera.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

public class MainPageDialog extends Dialog {

    /**
     * Callback that MainPageDoneClickListener runs with the tapped button, before the dialog
     * dismisses.
     */
    public interface DoneListener {
        void onDone(View view);
    }

    private Button doneButton;
    private RadioGroup radioGroup;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to the done button.
     */
    View.OnClickListener doneClickListener = new MainPageDoneClickListener(this);

    /**
     * Attached to the root view, so it only sees touches that the frame's blocker does not
     * consume.
     */
    private View.OnTouchListener outsideTouchListener = new MainPageOutsideTouchListener(this);

    // 확인 버튼을 눌렀을 때 호출되는 리스너
    DoneListener doneListener;

    /**
     * The Translucent_NoTitleBar theme plus a transparent window background lets the MATCH_PARENT
     * root cover the whole screen, so its visible margin around the frame acts as the outside
     * area.
     */
    public MainPageDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        LinearLayout.LayoutParams params;
        View view;

        // Window features must be requested before setContentView; requesting one after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content fills the window, so the framework sees no outside area; outside taps are
        // detected by the root's own touch listener instead.
        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = getLayoutInflater();

        // Inflating with a null parent drops the root's XML layout params; the MATCH_PARENT params
        // given to setContentView size it instead.
        view = inflater.inflate(
                R.layout.setting_main_page_popup, null);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        setContentView(view, params);

        // 무비다이어리를 지원하지 않는 경우 버튼과 구분선을 숨긴다.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || DeviceUtils.isMovieDiaryDisabled()){
            // GONE rather than INVISIBLE so the radio group closes the gap. JELLY_BEAN is the same
            // check scaleLayout uses.
            View rbMovieDiary = view.findViewById(R.id.setting_main_page_popup_radiobutton_movie_diary);
            rbMovieDiary.setVisibility(View.GONE);
            View line = view.findViewById(R.id.setting_main_page_popup_line_view);
            line.setVisibility(View.GONE);
        }

        radioGroup = (RadioGroup) view.findViewById(R.id.setting_main_page_popup_radiogroup);

        doneButton = (Button) view.findViewById(R.id.setting_main_page_popup_done);
        doneButton.setOnClickListener(doneClickListener);

        // 가로 방향에서는 디스플레이 높이를 기준으로 layout의 넓이를 직접 조정한다.
        int width = DisplayUtils.getScreenWidth(getContext());
        Configuration config = Resources.getSystem().getConfiguration();

        // In landscape the frame width comes from the screen height; e.g. a 1280x720 landscape
        // screen with 24 px root padding on each side gives 720 - 48 = 672.
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            width = DisplayUtils.getScreenHeight(getContext());
        }

        // padding 은 제외한다.
        width = width - view.getPaddingLeft() - view.getPaddingRight();

        LinearLayout frame = (LinearLayout) view.findViewById(R.id.setting_main_page_popup_frame);
        ViewGroup.LayoutParams dlgParams = frame.getLayoutParams();
        // Edits the frame's params in place before the dialog is shown, so the first layout pass
        // already uses this width.
        dlgParams.width = width;

        // 대화상자 영역의 touch 는 소비하고, 바깥 영역을 touch 하면 대화상자를 닫는다.
        frame.setOnTouchListener(new DialogTouchBlocker(this));
        // Because the frame's blocker returns true, touches inside the frame are consumed there
        // and only touches on the surrounding root reach this listener.
        view.setOnTouchListener(outsideTouchListener);

        // 라디오 버튼의 상태를 업데이트 한다.
        updateSelection();

        // Runs last, after the selection and listeners are set; on other densities the layout
        // keeps the sizes from its resources.
        if(DisplayUtils.isMdpiDensity()){
            scaleLayout(view);// 크기 축소 공통 처리
        }
    }

    /**
     * Because the constructor checks the stored option before any caller can set this listener,
     * the listener fires only for later changes made by the user.
     */
    protected void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        radioGroup.setOnCheckedChangeListener(listener);
    }

    /**
     * Passes 1 to getMainPageTab and checks the matching button: 1 home, 2 camera, 3 gallery, 7
     * movie diary; any other value leaves the group as it was inflated.
     */
    private void updateSelection(){
        switch (PreferenceUtil.getMainPageTab(1)){
            case 1:
                radioGroup.check(R.id.setting_main_page_popup_radiobutton_home);
                break;
            case 2:
                radioGroup.check(R.id.setting_main_page_popup_radiobutton_camera);
                break;
            case 3:
                radioGroup.check(R.id.setting_main_page_popup_radiobutton_gallery);
                break;
            case 7:
                radioGroup.check(R.id.setting_main_page_popup_radiobutton_movie_diary);
                break;
        }
    }

    /**
     * Replaces any earlier listener; null is allowed because MainPageDoneClickListener checks for
     * it before calling.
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

        // Shrinks the heights, margins, left paddings and text sizes of the title, radio buttons
        // and done area by one factor measured against a 1280x720 reference.
        int deviceWidth = DisplayUtils.getScreenWidth(getContext());
        int deviceHeight = DisplayUtils.getScreenHeight(getContext());
        // When not in landscape the pair is swapped, so a portrait 480x800 screen is measured as
        // 800x480, the same as in landscape.
        if (Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int temp = deviceWidth;
            deviceWidth = deviceHeight;
            deviceHeight = temp;
        }

        // 화면 크기에 따른 축소 비율
        float scale = Math.min(deviceWidth / ((float)1280), deviceHeight / ((float)720));
        // Worked example: with 800x480 the factor is min(800/1280, 480/720) = min(0.625, 0.667) =
        // 0.625, so a 60 px title height becomes Math.round(37.5) = 38.
        final TextView tv_popup_title = (TextView) popUpview.findViewById(R.id.setting_main_page_popup_textview_title);
        ViewGroup.LayoutParams existingLayoutParams = tv_popup_title.getLayoutParams();
        existingLayoutParams.height = Math.round(existingLayoutParams.height * scale);

        // The cast throws ClassCastException unless the title's parent uses margin-capable params;
        // margins are truncated rather than rounded, e.g. a 15 px margin at 0.625 becomes 9.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) existingLayoutParams;
        marginParams.setMargins((int) (marginParams.leftMargin * scale), (int) (marginParams.topMargin * scale),
                (int) (marginParams.rightMargin * scale), (int) (marginParams.bottomMargin * scale));

        tv_popup_title.setTextSize(tv_popup_title.getTextSize() * scale);

        // Dialog.findViewById searches the content view set in the constructor, the same tree as
        // popUpview; each radio button keeps only its scaled left padding, and its top, right and
        // bottom padding become 0.
        final RadioButton rb_popup_home = (RadioButton) findViewById(R.id.setting_main_page_popup_radiobutton_home);
        ViewGroup.LayoutParams rbhomelayoutParams = rb_popup_home.getLayoutParams();
        rbhomelayoutParams.height = Math.round(rbhomelayoutParams.height * scale);
        rb_popup_home.setPadding((int) (rb_popup_home.getPaddingLeft() * scale), 0, 0, 0);
        rb_popup_home.setCompoundDrawablePadding((int) (rb_popup_home.getCompoundDrawablePadding() * scale));
        rb_popup_home.setTextSize(rb_popup_home.getTextSize() * scale);

        final RadioButton rb_popup_camera = (RadioButton) findViewById(R.id.setting_main_page_popup_radiobutton_camera);
        ViewGroup.LayoutParams rbcameralayoutParams = rb_popup_camera.getLayoutParams();
        rbcameralayoutParams.height = Math.round(rbcameralayoutParams.height * scale);
        rb_popup_camera.setPadding((int) (rb_popup_camera.getPaddingLeft() * scale), 0, 0, 0);
        rb_popup_camera.setCompoundDrawablePadding((int) (rb_popup_camera.getCompoundDrawablePadding() * scale));
        rb_popup_camera.setTextSize(rb_popup_camera.getTextSize() * scale);

        final RadioButton rb_popup_gallery = (RadioButton) findViewById(R.id.setting_main_page_popup_radiobutton_gallery);
        ViewGroup.LayoutParams rbgallerylayoutParams = rb_popup_gallery.getLayoutParams();
        rbgallerylayoutParams.height = Math.round(rbgallerylayoutParams.height * scale);
        rb_popup_gallery.setPadding((int) (rb_popup_gallery.getPaddingLeft() * scale), 0, 0, 0);
        rb_popup_gallery.setCompoundDrawablePadding((int) (rb_popup_gallery.getCompoundDrawablePadding() * scale));
        rb_popup_gallery.setTextSize(rb_popup_gallery.getTextSize() * scale);

        // Stays null while the movie diary button is hidden, and the drawable reset below checks
        // for null before using it.
        RadioButton rb_movie_diary = null;
        // 무비다이어리 버튼이 표시되는 경우에만 축소한다.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !DeviceUtils.isMovieDiaryDisabled()){
            rb_movie_diary = (RadioButton) findViewById(R.id.setting_main_page_popup_radiobutton_movie_diary);
            ViewGroup.LayoutParams params = rb_movie_diary.getLayoutParams();
            params.height = Math.round(params.height * scale);
            rb_movie_diary.setPadding((int) (rb_movie_diary.getPaddingLeft() * scale), 0, 0, 0);
            rb_movie_diary.setCompoundDrawablePadding((int) (rb_movie_diary.getCompoundDrawablePadding() * scale));
            rb_movie_diary.setTextSize(rb_movie_diary.getTextSize() * scale);
        }


        // The done row's height, the button's text size and its margins are scaled by the same
        // factor, so the bottom of the dialog shrinks with the rest.
        LinearLayout ll_layout_popup_done = (LinearLayout) popUpview.findViewById(R.id.setting_main_page_popup_donebutton_layout);
        ViewGroup.LayoutParams layoutDone = ll_layout_popup_done.getLayoutParams();
        layoutDone.height = Math.round(layoutDone.height * scale);

        float textSize = doneButton.getTextSize();
        doneButton.setTextSize(textSize * scale);

        ViewGroup.MarginLayoutParams doneMarginParams = (ViewGroup.MarginLayoutParams) doneButton.getLayoutParams();
        doneMarginParams.setMargins((int) (doneMarginParams.leftMargin * scale), (int) (doneMarginParams.topMargin * scale),
                (int) (doneMarginParams.rightMargin * scale), (int) (doneMarginParams.bottomMargin * scale));

        // When DeviceUtils asks for it, each radio button gets its own copy of the selector
        // drawable, so checked states do not share one drawable; setCompoundDrawables uses the
        // drawable's current bounds, so each copy is bounded to its minimum size first.
        if (DeviceUtils.needsRadioDrawableReset()) {
            Drawable d_rb_popup_home = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            d_rb_popup_home.setBounds(0, 0, d_rb_popup_home.getMinimumWidth(), d_rb_popup_home.getMinimumHeight());
            Drawable d_rb_popup_camera = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            d_rb_popup_camera.setBounds(0, 0, d_rb_popup_camera.getMinimumWidth(), d_rb_popup_camera.getMinimumHeight());
            Drawable d_rb_popup_gallery = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            d_rb_popup_gallery.setBounds(0, 0, d_rb_popup_gallery.getMinimumWidth(), d_rb_popup_gallery.getMinimumHeight());
            Drawable d_rb_movie_diary = getContext().getResources().getDrawable(R.drawable.player_btn_radio_selector);
            d_rb_movie_diary.setBounds(0, 0, d_rb_movie_diary.getMinimumWidth(), d_rb_movie_diary.getMinimumHeight());

            rb_popup_home.setCompoundDrawables(d_rb_popup_home, null, null, null);
            rb_popup_camera.setCompoundDrawables(d_rb_popup_camera, null, null, null);
            rb_popup_gallery.setCompoundDrawables(d_rb_popup_gallery, null, null, null);
            if (rb_movie_diary != null) {
                rb_movie_diary.setCompoundDrawables(d_rb_movie_diary, null, null, null);
            }
        }

    }

}
