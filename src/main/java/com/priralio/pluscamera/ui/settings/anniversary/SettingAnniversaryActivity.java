package com.priralio.pluscamera.ui.settings.anniversary;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;

/**
 * Shows either the empty-guide fragment or the list fragment in the same container. The choice
 * depends on whether the database holds any anniversary.
 */
public class SettingAnniversaryActivity extends KiwiBaseActivity {

    /**
     * Static, so every instance shares it. onDestroy resets it to false.
     */
    public static boolean listShown = false;
    private AnniversaryDatabase database = null;

    boolean fromGallery = false;
    boolean addRequested = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Activity가 생성될 때 호출되어,
     * Activity를 구성하는 뷰, Fragment를 생성하고, Activity가 수행되기 위해 필요한 작업들을 한다.
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.obrara_story_setting_anniversary_main);
        setBackgroundImage((LinearLayout) findViewById(R.id.bg_activity));

        Intent intent = getIntent();
        if (intent != null) {
            // When launched with this extra, the screen opens the add screen at once. No fragment
            // is placed until a result comes back.
            fromGallery = intent.getBooleanExtra("addAnniversaryFromGallery", false);
        }
        if (fromGallery) {
            // Remembered so that onBackPressed reports RESULT_OK to the caller that asked for an
            // add.
            addRequested = true;
            Intent intentToAdd = new Intent(this, SettingAnniversaryAddActivity.class);
            // onActivityResult does not check request code 3. Any result makes it query the
            // database again.
            startActivityForResult(intentToAdd, 3);
        } else {
            // If has anniversary data, Anniversary list will be initialized.
            if (hasAnniversaries()) {
                setKeepScreenOn();
            }
            // If No anniversary data, String of guide will be initialized.
            else {
                clearKeepScreenOn();
            }
        }

    }

    /**
     * Shows the fragment used when no anniversary exists
     */
    private void clearKeepScreenOn() {
        AnniversaryEmptyFragment fragment = new AnniversaryEmptyFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.anniverwary_frame_container, fragment);
        transaction.commit();
    }

    /**
     * Shows the anniversary list fragment
     */
    private void setKeepScreenOn() {
        AnniversaryListFragment fragment = new AnniversaryListFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.anniverwary_frame_container, fragment);
        transaction.commit();
    }

    /**
     * To check if anniversary data exists
     * 
     * @return true/false if anniversary data exists.
     */
    private boolean hasAnniversaries() {
        // if cursor was null, data is not exist.
        boolean isExist = false;
        database = AnniversaryDatabase.getInstance(this);
        Cursor cursor = database.queryAll();
        // A null cursor counts as no data. The count is read before the database and the cursor
        // are closed.
        if (cursor != null) {
            int count = cursor.getCount();
            database.close();
            cursor.close();
            if (count > 0) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Activity가 실행되고 결과가 돌아와야 하는 상황에서 호출된다.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        fromGallery = false;

        // if there is no data when returned, show empty fragment
        if (!hasAnniversaries()) {
            AnniversaryEmptyFragment fragment = new AnniversaryEmptyFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.anniverwary_frame_container, fragment);
            transaction.commit();
        } else {
            /*
             * Data exists: show the anniversary list unless it is already shown.
             * When the flag(listShown) was true, it was the anniversary list screen
             */
            if (!listShown) {
                fromGallery = false;
                AnniversaryListFragment fragment = new AnniversaryListFragment();
                getFragmentManager().beginTransaction().replace(R.id.anniverwary_frame_container, fragment).commit();
                listShown = true;
            }
        }
    }

    /**
     * EmptyFragment의 버튼을 클릭했을 때 move to SettingAnniversaryAddActivity by startActivityForResult()
     * 
     * @param view
     */
    public void addAnniversary(View view) {
        if (view != null) {
            Intent intent = new Intent(this, SettingAnniversaryAddActivity.class);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * 뒤로가기 버튼이 눌려졌을 때, Activity를 종료한다.
     */
    @Override
    public void onBackPressed() {
        // RESULT_OK is set only on the add-from-gallery path. Otherwise no result is set.
        if (addRequested) {
            setResult(RESULT_OK);
        }

        super.onBackPressed();
        finish();
    }

    /**
     * 뒤로가기 버튼이 눌려졌을 때, Activity를 종료한다.
     * 
     * @param view
     */
    public void onBackBtnClicked(View view) {
        if (view != null) {
            onBackPressed();
        }
    }

    public void onCompleteAddAnniversary(View view) {

    }

    /**
     * 완료 버튼이 눌려졌을 때, Activity를 종료한다.
     * 
     * @param view
     */
    public void onCompleteButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database = null;
        // Reset so the next instance does not treat the list as already shown.
        listShown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
