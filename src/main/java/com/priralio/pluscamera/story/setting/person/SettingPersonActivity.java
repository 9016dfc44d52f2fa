/*
 * Screen that lists recognized people and lets the user group several of them into one. On start
 * it checks storage permission and device face support. It then either hands over to the search
 * screen or loads the saved person list on a worker thread, building the list adapter there.
 * Pressing complete with people selected sends the list to the naming screen, whose returned list
 * replaces this one. The per-person image screen returns one edited person that replaces its row,
 * and results from both screens are saved through PersonManager before the list is refreshed.
 */
package com.priralio.pluscamera.story.setting.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;
import com.priralio.pluscamera.ui.settings.SettingListActivity;
import com.obrara.imageanalysis.core.AnalysisManager;
import com.obrara.imageanalysis.color.FeatureConfig;
import com.obrara.imageframework.util.ImageCache;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.obrara.imageframework.util.task.WorkerTask;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingPersonActivity extends KiwiBaseActivity {
    public static final String EXTRA_KEY_SEARCH_PERSON_CONTINUE = "personSearchContinueKey";
    public static final String EXTRA_KEY_MAX_COUNT_PERSON_INDEX = "maxCountPersonIndexKey";
    public static final String EXTRA_KEY_FROM_GALLERY = "personFromGallery";
    public static final String EXTRA_KEY_PERSON_DATA = "personDataKey";
    public static final String EXTRA_KEY_PERSON_IMAGE = "personImageKey";

    /**
     * Request codes that onActivityResult uses to tell the naming screen's result apart from the
     * image screen's result.
     */
    public static final int REQUEST_CODE_PERSON_NAME = 1;
    public static final int REQUEST_CODE_PERSON_IMAGE = 2;

    Button dropDownButton;
    ImageButton completeButton;

    LinearLayout dropDownLayout;
    private TextView infoText;

    ListView listView;
    PersonGridAdapter adapter;

    TextTwoButtonDialog popup;

    ArrayList<PersonData> persons;

    private boolean fromNotification = false;
    private boolean fromGallery = false;
    private ViewGroup bgLayout;
    private View backLayout;

    boolean ready = false;
    /**
     * Index of the row whose image-screen result onActivityResult applies; it starts at -1.
     */
    int selectedIndex = -1;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Declares the storage permission before the base onCreate runs; if it is not granted, the
        // screen closes at once.
        super.setNeedPermission(PERMISSION_STORAGE);
        super.onCreate(savedInstanceState);

        if (!super.hasPermission()) {
            finish();
            return;
        }

        if (isFinishing()) {
            return;
        }

        // Grouping needs both face processing and face recognition support; if either flag is off,
        // the user is told and the screen closes.
        if(!FeatureConfig.IS_SUPPORT_SNAPDRAGON_FACE_PROCESSING  || !FeatureConfig.IS_SUPPORT_SNAPDRAGON_FACE_RECOGNITION) {
            Toast.makeText(self, "이 단말에서는 이 기능을 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
            finishWithTransition();
            return;
        }

        this.readIntent();
        this.initViews();
    }

    private void readIntent() {
        intent = getIntent();
        fromNotification = intent.getBooleanExtra("FromNotification", false);
        fromGallery = intent.getBooleanExtra(EXTRA_KEY_FROM_GALLERY, false);
    }

    private void initViews() {
        setContentView(R.layout.obrara_story_activity_setting_person);

        bgLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(bgLayout);

        backLayout = findViewById(R.id.obrara_story_back_layout);
        backLayout.setOnClickListener(new PersonBackClickListener(this));

        dropDownLayout = (LinearLayout) findViewById(R.id.setting_person_drop_down_layout);

        dropDownButton = (Button) findViewById(R.id.setting_person_drop_down_btn);
        dropDownButton.setOnClickListener(new PersonListToggleListener(this));

        infoText = (TextView) findViewById(R.id.setting_person_info_text_view);
        infoText.setText(getResources().getString(R.string.setting_person_top_msg));

        listView = (ListView) findViewById(R.id.setting_person_list_view);

        completeButton = (ImageButton) findViewById(R.id.complete_portrait_layout);
        completeButton.setEnabled(false);

        // While an analysis is running, this screen hands over to the search screen and closes
        // without loading the list.
        if (AnalysisManager.getInstance(self).isAnalyzing()) {
            Intent intent = new Intent(this, SettingPersonSearchActivity.class);
            startWithTransition(intent);
            finish();
        } else {
            // Coming from the gallery skips the list and goes straight to search; otherwise the
            // list loads off the UI thread behind a loading indicator.
            if (fromGallery) {
                onSearchBtnClicked(null);
            } else {
                showLoading();
                TaskExecutor.getInstance().execute(new LoadPersonsTask());
            }
        }
    }

    /**
     * @brief 백버튼
     */
    @Override
    public void onBackPressed() {
        dismissDialog(this.popup);

        // When the screen was opened from a notification, the settings list is started before this
        // screen finishes.
        if (fromNotification) {
            Intent intent = new Intent(this, SettingListActivity.class);
            startActivity(intent);
        }

        finishWithTransition();
    }

    public void onBackBtnClicked(View view) {
        dismissDialog(this.popup);

        if (fromNotification) {
            Intent intent = new Intent(this, SettingListActivity.class);
            startActivity(intent);
        }

        finishWithTransition();
    }

    /**
     * Picks the selected person with the most images as the merge target and sends its index to
     * the naming screen together with the whole list. Ties keep the earlier row because the
     * comparison is strict: selected counts of 3, 5 and 5 give the index of the first 5.
     */
    public void onCompleteButtonClicked(View view) {
        int maxIndex = -1;
        int maxCount = 0;

        for (int i = 0; i < persons.size(); i++) {

            PersonData data = persons.get(i);

            if (data.selected) {
                if (data.images.size() > maxCount) {
                    maxCount = data.images.size();
                    maxIndex = i;
                }
            }
        }

        // If nothing is selected, or every selected person has zero images, maxCount stays at 0
        // and no screen is started.
        if (maxIndex == -1 || maxCount == 0) {
            Toast.makeText(self, "그룹화할 인물을 선택해주세요.", Toast.LENGTH_SHORT).show();

        } else {
            Intent intent = new Intent(this, SettingPersonNameActivity.class);
            intent.putExtra(EXTRA_KEY_MAX_COUNT_PERSON_INDEX, maxIndex);
            intent.putExtra(EXTRA_KEY_PERSON_DATA, persons);

            startActivityForResult(intent, REQUEST_CODE_PERSON_NAME);
        }
    }

    public void onSearchBtnClicked(View view) {
        // Saves the current list before opening the search screen with the continue flag set, then
        // closes this screen.
        PersonManager.getInstance(self).saveToFile(persons);

        Intent intent = new Intent(this, SettingPersonSearchActivity.class);
        intent.putExtra(EXTRA_KEY_SEARCH_PERSON_CONTINUE, true);
        startWithTransition(intent);

        finish();
    }

    void showDeleteConfirm(final int index) {
        // Any open popup is dismissed first so that only one dialog shows; the listener receives
        // the row index to delete.
        dismissDialog(this.popup);
        this.popup = new TextTwoButtonDialog(this);
        this.popup.setMessage1Text(getString(R.string.setting_person_popup_delete_msg));
        this.popup.setOkText(getString(R.string.setting_person_popup_delete_ok));
        int color =  this.getResources().getColor(R.color.color_pink);
        this.popup.setOkTextColor(color);

        this.popup.setListener(new DeletePersonListener(this, index));

        this.popup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_PERSON_NAME) {
            // The naming screen returns the whole list, so it replaces this one, is saved, and is
            // handed to the adapter. The scroll is posted so that it runs after the list has
            // redrawn.
            persons = (ArrayList<PersonData>) data.getSerializableExtra(EXTRA_KEY_PERSON_DATA);

            PersonManager.getInstance(self).saveToFile(persons);

            adapter.setPersons(persons);
            listView.post(new ScrollToTopTask(this));

        } else if (requestCode == REQUEST_CODE_PERSON_IMAGE) {
            Serializable serializableExtra = data.getSerializableExtra(EXTRA_KEY_PERSON_IMAGE);
            if (serializableExtra != null) {
                // The returned person replaces the one at selectedIndex; if its image list came
                // back empty, it is not reinserted and that person drops out of the list. The
                // image cache is cleared so that thumbnails reload from the changed data.
                persons.remove(selectedIndex);

                if ((((PersonData) serializableExtra).images.size()) != 0) {
                    persons.add(selectedIndex, (PersonData) serializableExtra);
                }

                PersonManager.getInstance(self).saveToFile(persons);
                ImageCache.getInstance().clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the saved people and builds the adapter on the worker thread, then hands off to
     * ResultRouteTask on the UI thread.
     */
    class LoadPersonsTask extends WorkerTask {

        final SettingPersonActivity activity = SettingPersonActivity.this;

        public LoadPersonsTask() {
            super(-1);
        }

        @Override
        public void run() {
            persons = PersonManager.getInstance(self).loadPersons();
            adapter = new PersonGridAdapter(SettingPersonActivity.this, persons, personListener);
            SettingPersonActivity.this.runOnUiThread(new ResultRouteTask(this));
        }
    }


    //***********************************************************
    // Listener
    //***********************************************************
    private PersonGridListener personListener = new PersonGridActions(this);

}
