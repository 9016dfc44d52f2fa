/*
 * Starts, follows and cancels a face analysis with grouping that finds persons. onCreate closes at
 * once unless both FeatureConfig face flags are set. Otherwise it reads whether to continue a
 * search and builds the views. If an analysis is already running, it shows progress and reattaches
 * a broadcast receiver and the analysis listener. Progress from AnalysisStateListener and
 * AnalysisProgressReceiver both ends in updateProgress. Completion leads to the finish popup, and
 * cancelling goes through the cancel popup. The search button starts analysis when idle and asks
 * to cancel when busy.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.imageanalysis.analysis.AnalysisOption;
import com.obrara.imageanalysis.analysis.AnimationController;
import com.obrara.imageanalysis.color.FeatureConfig;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.noti.NotificationHelper;
import com.priralio.pluscamera.story.views.TitleTextTwoButtonDialog;

public class SettingPersonSearchActivity extends KiwiBaseActivity {
    public static final String EXTRA_KEY_FROM_NOTIFICATION = "FromNotification";

    // ------------------------------------------------------------------------------------------------------------------------
    /* XML */
    // ------------------------------------------------------------------------------------------------------------------------
    private ViewGroup backgroundView;
    private ImageView personImage;
    private View backLayout;

    private TextView topTextView;
    private TextView detailTextView;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressTextView1;
    private TextView progressTextView2;
    private Button searchButton;

    /**
     * Package-visible so the dialog listeners can dismiss them. Each popup is rebuilt on every
     * show and dismissed in onPause.
     */
    TitleTextTwoButtonDialog cancelPopup;
    TitleTextTwoButtonDialog finishPopup;

    // ------------------------------------------------------------------------------------
    // variables
    // ------------------------------------------------------------------------------------
    private boolean continueSearch = false;

    /**
     * Alias of this activity, used for AnimationController, dialogs and toasts.
     */
    final Context context = this;

    /**
     * Built in onCreate only when an analysis is already running. It is registered in onResume,
     * then unregistered and cleared in onPause.
     */
    private BroadcastReceiver analysisReceiver = null;
    private IntentFilter intentFilter;
    /**
     * One instance serves both startAnalysis and setAnalysisListener, so a new or re-attached run
     * reports to the same object.
     */
    private AnimationController.AnalysisListener analysisCallback = new AnalysisStateListener(this);

    // ------------------------------------------------------------------------------------
    // Override - Activity Cycle
    // ------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isFinishing()) {
            // Feature Check
            if (!FeatureConfig.IS_SUPPORT_SNAPDRAGON_FACE_PROCESSING || !FeatureConfig.IS_SUPPORT_SNAPDRAGON_FACE_RECOGNITION) {
                // Both face flags must be set. Otherwise a short toast appears and the screen
                // closes before any view is built.
                String toastMessage = "이 단말에서는 이 기능을 사용할 수 없습니다.";
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                finishWithTransition();
                return;
            }

            // Extras are read before the auto-continue check at the end of onCreate. Views must
            // exist before updateViews or the analysis branch touches them.
            readIntentExtras();
            initViews();

            // Re-entering while an analysis runs shows progress views. It also attaches a receiver
            // and the listener so updates reach this instance.
            if (AnimationController.getInstance(context).isAnalyzing()) {
                progressLayout.setVisibility(View.VISIBLE);
                updateViews();

                analysisReceiver = new AnalysisProgressReceiver(SettingPersonSearchActivity.this);
                intentFilter = new IntentFilter();
                // Only broadcasts with this action reach the receiver once onResume registers it.
                intentFilter.addAction("IntentActionAnalysis");

                AnimationController.getInstance(
                        context).setAnalysisListener(analysisCallback);
            }

            // continueSearch starts a new run right away, but only when none is running. This
            // keeps onSearchBtnClicked from opening the cancel popup here.
            if (continueSearch && !AnimationController.getInstance(context).isAnalyzing()) {
                onSearchBtnClicked(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration needs a running analysis and a receiver and filter built in onCreate.
        if (AnimationController.getInstance(context).isAnalyzing()) {
            if (analysisReceiver != null && intentFilter != null) {
                this.registerReceiver(analysisReceiver, intentFilter);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Whenever the screen leaves the foreground, both popups are closed and the receiver is
        // released.
        dismissDialog(cancelPopup);
        dismissDialog(finishPopup);
        if (analysisReceiver != null) {
            this.unregisterReceiver(analysisReceiver);
            // Clearing the field prevents a second unregister, which Android rejects with
            // IllegalArgumentException.
            analysisReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only. Nothing here detaches the listener from AnimationController.
        analysisCallback = null;
    }

    // ------------------------------------------------------------------------------------
    // Init
    // ------------------------------------------------------------------------------------

    private void readIntentExtras() {
        // Defaults to false, so without the extra the screen waits for the search button.
        continueSearch = getIntent().getBooleanExtra("personSearchContinueKey", false);
    }

    private void initViews() {
        setContentView(R.layout.obrara_story_activity_setting_person_search);

        backgroundView = (ViewGroup)findViewById(R.id.bg_activity);
        setBackgroundImage(backgroundView);

        backLayout = findViewById(R.id.obrara_story_back_layout);
        backLayout.setOnClickListener(new SearchBackClickListener(this));

        topTextView = (TextView)findViewById(R.id.setting_person_search_top_text_view);
        detailTextView = (TextView)findViewById(R.id.setting_person_search_detail_text_view);
        progressLayout = (RelativeLayout)findViewById(R.id.setting_person_search_progress_layout);
        progressBar = (ProgressBar)findViewById(R.id.setting_person_search_progress_bar);
        progressTextView1 = (TextView)findViewById(R.id.setting_person_search_progress_text_view1);
        progressTextView2 = (TextView)findViewById(R.id.setting_person_search_progress_text_view2);
        searchButton = (Button)findViewById(R.id.setting_person_search_btn);
        personImage = (ImageView)findViewById(R.id.person_image);

        // The first layout follows whether an analysis is already running.
        updateViews();
    }

    @Override
    public void onBackPressed() {
        // No cancelAnalysis call here. Back only runs finishWithTransition.
        finishWithTransition();
    }

    // ------------------------------------------------------------------------------------
    // button click
    // ------------------------------------------------------------------------------------
    public void onBackBtnClicked(View v) {
        finishWithTransition();
    }

    public void onSearchBtnClicked(View v) {
        // When idle, the button starts a run. When busy, the same button opens the cancel
        // confirmation.
        if (!AnimationController.getInstance(context).isAnalyzing()) {
            AnalysisOption setting = new AnalysisOption(context);
            setting.setFaceDetection(true);
            setting.setFaceGrouping(true, 15);

            // analysisCallback receives onProgress and onFinished for this run.
            AnimationController.getInstance(context).startAnalysis(analysisCallback, setting);

            // Progress is reset before updateViews, so the loading message reads 0 right after a
            // new start.
            progressBar.setProgress(0);

            progressLayout.setVisibility(View.VISIBLE);
            updateViews();

            // The notification shown here is updated by onProgress and cancelled on completion or
            // cancel.
            NotificationHelper.showAnalysisNotification(getApplicationContext());
        } else {
            showCancelPopup();
        }
    }

    private void updateViews() {
        // Both branches set every view, so a call after any state change redraws the whole busy or
        // idle layout.
        if (AnimationController.getInstance(context).isAnalyzing()) {
            progressLayout.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            sb.append(getResources().getString(R.string.setting_person_no_search_msg_loading1));
            // Takes the percentage from the bar's current value, not from the controller.
            sb.append(progressBar.getProgress() + "");
            sb.append(getResources().getString(R.string.setting_person_no_search_msg_loading2));

            topTextView.setText(sb);

            detailTextView.setText(getResources().getString(R.string.setting_person_no_search_msg_loading_desc));
            detailTextView.setVisibility(View.VISIBLE);
            searchButton.setText(getResources().getString(R.string.setting_person_search_btn_title2));
            personImage.setImageResource(R.drawable.ic_setting_person_search);

        } else {
            progressLayout.setVisibility(View.GONE);
            topTextView.setText(getResources().getString(R.string.setting_person_no_search_msg));
            detailTextView.setText(getResources().getString(R.string.setting_person_no_search_detail));
            detailTextView.setVisibility(View.VISIBLE);
            searchButton.setText(getResources().getString(R.string.setting_person_search_btn_title1));
            personImage.setImageResource(R.drawable.ic_setting_person);
        }
    }

    // 분석 취소하고 동일 Activity에 머물 때
    final void resetViews() {
        // Unlike the idle branch of updateViews, this one hides the detail text.
        progressLayout.setVisibility(View.GONE);
        topTextView.setText(getResources().getString(R.string.setting_person_no_search_msg));
        detailTextView.setText(getResources().getString(R.string.setting_person_no_search_detail));
        detailTextView.setVisibility(View.GONE);
        searchButton.setText(getResources().getString(R.string.setting_person_search_btn_title1));
        personImage.setImageResource(R.drawable.ic_setting_person);
    }

    /**
     * Reached from both the broadcast receiver and the analysis listener on each progress step.
     */
    void updateProgress(int count, int totalCount) {
        // Same integer percentage as the notification, for example 7 of 20 gives 700 / 20 = 35.
        int progress = (count * 100) / totalCount;
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.setting_person_no_search_msg_loading1));
        sb.append(progress + "");
        sb.append(getResources().getString(R.string.setting_person_no_search_msg_loading2));

        topTextView.setText(sb);

        progressBar.setProgress(progress);
        // The first line shows the processed count before the unit string. The second line puts
        // the total between the prefix and the unit.
        progressTextView1.setText(count + " " + getResources().getString(R.string.setting_person_search_progress_msg2));

        StringBuffer sb2 = new StringBuffer();
        sb2.append(getResources().getString(R.string.setting_person_search_progress_msg1));
        sb2.append(" ");
        sb2.append(totalCount);
        sb2.append(" ");
        sb2.append(getResources().getString(R.string.setting_person_search_progress_msg2));
        progressTextView2.setText(sb2);
    }

    private void showCancelPopup() {

        // Any earlier cancel popup is dismissed before the field is replaced, so only one stays
        // live.
        dismissDialog(cancelPopup);
        cancelPopup = new TitleTextTwoButtonDialog(context);
        cancelPopup.setTitleText(this.getResources().getString(R.string.setting_person_search_cancel_popup_title));

        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.setting_person_search_cancel_popup_msg1));
        sb.append("\n");
        sb.append(getResources().getString(R.string.setting_person_search_cancel_popup_msg2));
        cancelPopup.setMessage1Text(sb.toString());

        cancelPopup.setOkText(this.getResources().getString(R.string.setting_person_search_cancel_popup_ok));
        int colorPink = getResources().getColor(R.color.color_pink);
        cancelPopup.setCancelTextColor(colorPink);

        // The listener stops the analysis on the non-cancel button and dismisses this popup either
        // way.
        cancelPopup.setListener(new CancelSearchDialogListener(this));

        cancelPopup.setCancelText(this.getResources().getString(R.string.setting_person_search_cancel_popup_cancel));

        cancelPopup.show();
    }

    void showFinishPopup(int count) {
        // Same replace-after-dismiss order as the cancel popup.
        dismissDialog(finishPopup);
        finishPopup = new TitleTextTwoButtonDialog(context);
        finishPopup.setTitleText(this.getResources().getString(R.string.setting_person_finish_popup_title));

        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.setting_person_finish_popup_msg1));
        // count is the number of persons loaded after analysis, placed between the two message
        // parts.
        sb.append(count);
        sb.append(getResources().getString(R.string.setting_person_finish_popup_msg2));
        finishPopup.setMessage1Text(sb.toString());

        finishPopup.setOkText(this.getResources().getString(R.string.setting_person_finish_popup_ok));
        finishPopup.setListener(new FinishSearchDialogListener(this));

        // Only the ok button remains, so every press goes through FinishSearchDialogListener to
        // the person list.
        finishPopup.hideCancelButton();
        finishPopup.show();
    }

}
