package com.priralio.pluscamera.ui.settings.anniversary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

import java.util.Calendar;

/**
 * Form for one anniversary: title, month and day. Saving returns RESULT_OK; back and cancel return
 * RESULT_CANCELED.
 */
public class SettingAnniversaryAddActivity extends KiwiBaseActivity implements View.OnClickListener,
        SettingAnniversaryDateTimePicker.OnDateChangedListener {
    static int maxTitleLength = 20;
    private RelativeLayout monthLayout = null;

    EditText monthEdit = null;
    EditText dayEdit = null;
    EditText titleEdit = null;

    private InputMethodManager inputMethodManager = null;
    private Calendar calendar = null;
    private RelativeLayout backgroundLayout = null;

    private Toast toast = null;

    private float scale = 1;

    /**
     * Activity가 생성될 때 호출되어, Activity를 구성하는 뷰, Fragment를 생성하고, Activity가 수행되기 위해 필요한 작업들을 한다.
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.obrara_story_setting_anniversary_add_layout);

        titleEdit = (EditText) findViewById(R.id.setting_anniversary_title_edit);
        titleEdit.addTextChangedListener(new NameLengthWatcher(this));

        backgroundLayout = (RelativeLayout) findViewById(R.id.bg_activity);
        setBackgroundImage(backgroundLayout);

        monthLayout = (RelativeLayout) findViewById(R.id.setting_anniversary_month_layout);

        monthEdit = (EditText) findViewById(R.id.setting_anniversary_month_edit);
        dayEdit = (EditText) findViewById(R.id.setting_anniversary_day_edit);

        // Read once here. The hints and the fallback date on save both use this moment's date, not
        // the time of saving.
        calendar = Calendar.getInstance();
        // if EditText have hint, Hint appears "Default Month"
        monthEdit.setHint(setKeepScreenOn());
        // if EditText have hint, Hint appears "Default Day"
        dayEdit.setHint(defaultDay());

        /*
         * Initialization scale for display size
         */
        scale = Math.min(DisplayUtils.getScreenWidth(this) / 720f, DisplayUtils.getScreenHeight(this) / 1280f) * (320f / DisplayUtils.getDensityDpi());

        // Edit fild of the month
        ViewGroup.LayoutParams l = monthEdit.getLayoutParams();
        // scale maps a 720x1280 design at 320 dpi to this screen. It uses the smaller of the two
        // ratios, for example 1440x2560 at 560 dpi gives 2 * 320/560 ≈ 1.143. Sizes are rounded,
        // while margins are truncated by the int cast: 15 * 1.143 = 17.1 becomes 17.
        l.width = Math.round(l.width * scale);
        l.height = Math.round(l.height * scale);
        // The cast requires the parent to supply MarginLayoutParams, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams) l;
        marginLayout.setMargins((int) (marginLayout.leftMargin * scale), (int) (marginLayout.topMargin * scale),
                (int) (marginLayout.rightMargin * scale), (int) (marginLayout.bottomMargin * scale));

        // Layout Edit fild of the month
        ViewGroup.LayoutParams monthLayoutParams = monthLayout.getLayoutParams();
        monthLayoutParams.width = Math.round(monthLayoutParams.width * scale);
        monthLayoutParams.height = Math.round(monthLayoutParams.height * scale);
        ViewGroup.MarginLayoutParams monthLayoutMLP = (ViewGroup.MarginLayoutParams) monthLayoutParams;
        monthLayoutMLP.setMargins((int) (monthLayoutMLP.leftMargin * scale), (int) (monthLayoutMLP.topMargin * scale),
                (int) (monthLayoutMLP.rightMargin * scale), (int) (monthLayoutMLP.bottomMargin * scale));

        // Day Edit filed of day
        ViewGroup.LayoutParams dayEditParams = dayEdit.getLayoutParams();
        dayEditParams.width = Math.round(dayEditParams.width * scale);
        dayEditParams.height = Math.round(dayEditParams.height * scale);
        ViewGroup.MarginLayoutParams dayEditParamsLayout = (ViewGroup.MarginLayoutParams) dayEditParams;
        dayEditParamsLayout.setMargins((int) (dayEditParamsLayout.leftMargin * scale), (int) (dayEditParamsLayout.topMargin * scale),
                (int) (dayEditParamsLayout.rightMargin * scale), (int) (dayEditParamsLayout.bottomMargin * scale));

        // Title edit filed of the Anniversary
        ViewGroup.LayoutParams titleEditParams = titleEdit.getLayoutParams();
        titleEditParams.width = Math.round(titleEditParams.width * scale);
        titleEditParams.height = Math.round(titleEditParams.height * scale);
        ViewGroup.MarginLayoutParams titleEditPL = (ViewGroup.MarginLayoutParams) titleEditParams;
        titleEditPL.setMargins((int) (titleEditPL.leftMargin * scale), (int) (titleEditPL.topMargin * scale),
                (int) (titleEditPL.rightMargin * scale), (int) (titleEditPL.bottomMargin * scale));

        // call keyboard control instance(For automatically display or hide the keyboard)
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden because tapping month or day opens the picker instead of
        // typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Taps on these fields reach onClick, which opens the date picker.
        monthEdit.setOnClickListener(this);
        dayEdit.setOnClickListener(this);
    }

    /**
     * 뒤로가기 버튼이 눌려졌을 때, 취소 결과를 설정하고 Activity를 종료한다.
     * 
     * @param view
     */
    public void onBackBtnClicked(View view) {
        if (view != null) {
            // Set before finishing so the caller sees a cancel.
            setResult(RESULT_CANCELED);
            onBackPressed();
        }
    }

    /**
     * 완료 버튼이 눌려졌을 때, 사용자 설정 및 데이터를 저장한 후, Activity 종료를 위해 수행할 작업들을 한다.
     * 
     * @param view
     */
    public void onCompleteAddAnniversary(View view) {

        if (view != null) {
            AnniversaryDatabase database = AnniversaryDatabase.getInstance(this);
            AnniversaryData data = new AnniversaryData();

            String title = titleEdit.getText().toString();
            String month = monthEdit.getText().toString();
            String day = dayEdit.getText().toString();

            // If month or day is empty, the current date (shown as hint) is used.
            if ((day == null || day.equals("")) || (month == null || month.equals(""))) {
                // Calendar.MONTH is zero-based, hence +1: January gives "1".
                month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            }

            // title with all whitespace removed
            String titleWithoutSpace = title.replaceAll("\\s", "");
            // if you don't write anything in title box
            if (title == null || title.equals("") || titleWithoutSpace.equals("")) {
                // the default anniversary title is used
                title = getString(R.string.setting_anniversary_title);
            }

            data.setName(title);
            // parseInt throws NumberFormatException on any non-digit text, so both fields must
            // hold plain numbers.
            data.setMonth(Integer.parseInt(month));
            data.setDay(Integer.parseInt(day));

            // A duplicate entry is not added; a toast is shown instead.
            boolean isExistData = database.exists(data);

            Logger.d("isExistData = " + isExistData);
            if (isExistData) {
                // Created once and reused, so repeated taps show the same toast again instead of
                // stacking new ones.
                if (toast == null) {
                    toast = Toast.makeText(SettingAnniversaryAddActivity.this, getString(R.string.setting_anniversary_duplicate_toast), Toast.LENGTH_SHORT);
                }
                toast.show();
            } else {
                database.insertData(data);
                // The database is closed only after an insert. The duplicate path leaves it open
                // for another attempt.
                database.close();

                // The result must be set before onBackPressed finishes the activity.
                setResult(RESULT_OK);
                onBackPressed();
            }
        }
    }

    /**
     * Current month (1-12) as the default month
     *
     * @return the current month as a string
     */
    private String setKeepScreenOn() {
        // +1 because Calendar months run from 0 to 11.
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Current day of month as the default day
     * 
     * @return the current day of month as a string
     */
    private String defaultDay() {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Releases the background drawable
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (backgroundLayout != null) {
            // Clearing the background lets the drawable be released along with the activity.
            ViewBackgroundUtils.setBackgroundDrawable(backgroundLayout, null);
        }
    }

    /**
     * 소프트 키보드, 하드웨어 키보드를 포함한 키보드 버튼이 눌려졌을 때 지정된 키 이벤트를 처리한다.
     * 
     * @param keyCode
     *            눌려진 키에 해당하는 코드 값
     * @param event
     *            발생한 키 이벤트
     * @return 키가 정상적으로 처리되었을 경우 true, 그렇지 않을 경우 false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // if user clicked Back key on smartphone
            case KeyEvent.KEYCODE_BACK:
                // Sets RESULT_CANCELED before finishing. The key event is still passed on to
                // super.
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 객체가 클릭되었을 때, 해당 객체를 확인 후, 필요한 작업들을 수행한다.
     * 
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // if user touched on Title Layout
            case R.id.setting_anniversary_title_edit:
                inputMethodManager.showSoftInput(titleEdit, 0);
                break;

            case R.id.setting_anniversary_month_edit:
            case R.id.setting_anniversary_day_edit:
                // The keyboard is hidden for both fields so it does not stay over the picker
                // dialog.
                inputMethodManager.hideSoftInputFromWindow(monthEdit.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(dayEdit.getWindowToken(), 0);
                showDatePicker();
                break;
        }
    }

    /**
     * Display the date picker dialog
     */
    private void showDatePicker() {
        final Dialog dialog = new Dialog(this);
        LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(R.layout.obrara_story_setting_anniversary_dialog, null);

        SettingAnniversaryDateTimePicker datepicker = (SettingAnniversaryDateTimePicker) linear.findViewById(R.id.anniversaryDatePicker);

        datepicker.setListener(this);

        Button confirm = (Button) linear.findViewById(R.id.storySettingDialogButtonConfirm);
        // Both button listeners receive the dialog so they can close it.
        confirm.setOnClickListener(new DatePickerConfirmListener(this, datepicker, dialog));

        Button cancel = (Button) linear.findViewById(R.id.storySettingDialogButtonCancel);
        cancel.setOnClickListener(new DialogCancelListener(this, dialog));

        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must run before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(linear);
        dialog.show();
    }

    @Override
    public void onDateChanged(Calendar calendar) {

    }

}
