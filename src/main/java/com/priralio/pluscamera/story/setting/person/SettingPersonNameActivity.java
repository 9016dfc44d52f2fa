/*
 * Screen that names the merge target chosen on the person list and merges the other selected
 * people into it. It receives the whole list and the target index, then prefills the name field.
 * On confirm, mergePersons runs on a worker thread: each merged person's face records are moved to
 * the target in the face database, and their images are folded into the target's. On success the
 * target takes the new name, is deselected, and the list is re-sorted. The result code is then
 * passed to GroupingResultRunnable on the UI thread.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.obrara.imageanalysis.face.FaceDatabase;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.obrara.imageframework.util.task.WorkerTask;

import java.util.ArrayList;

public class SettingPersonNameActivity extends KiwiBaseActivity {

    EditText nameEdit;
    private ImageButton completeButton;
    /**
     * Longest name that onCompleteButtonClicked accepts.
     */
    static int maxNameLength = 8;
    Intent intent;

    ArrayList<PersonData> persons;
    private PersonData target;
    private FaceDatabase faceDb;
    private ViewGroup bgLayout;
    private View backLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        this.initViews();
        this.loadPersonData();
    }

    private void initViews() {
        setContentView(R.layout.obrara_story_activity_setting_person_name);

        bgLayout = (ViewGroup) findViewById(R.id.bg_activity);
        setBackgroundImage(bgLayout);

        backLayout = findViewById(R.id.obrara_story_back_layout);
        backLayout.setOnClickListener(new NameBackClickListener(this));

        completeButton = (ImageButton) findViewById(R.id.complete_portrait_layout);

        nameEdit = (EditText) findViewById(R.id.setting_person_name_edit_text);
        nameEdit.addTextChangedListener(new NameLimitWatcher(this));

        faceDb = new FaceDatabase(self);
    }

    private void loadPersonData() {
        intent = getIntent();

        persons = (ArrayList<PersonData>) intent.getSerializableExtra(SettingPersonActivity.EXTRA_KEY_PERSON_DATA);
        // Without a list or a usable target index there is nothing to merge into, so the screen
        // shows a message and closes.
        if ((persons == null) || persons.isEmpty()) {
            Toast.makeText(self, "병합될 기준 인물을 찾지 못하였습니다.", Toast.LENGTH_LONG).show();
            finish();

            return;
        }

        int maxIndex = intent.getIntExtra(SettingPersonActivity.EXTRA_KEY_MAX_COUNT_PERSON_INDEX, -1);
        if ((maxIndex == -1) ||  (persons.size() < maxIndex)) {
            Toast.makeText(self, "병합될 기준 인물을 찾지 못하였습니다.", Toast.LENGTH_LONG).show();
            finish();

            return;
        }

        target = persons.get(maxIndex);

        if (TextUtils.isEmpty(target.name)) {
            nameEdit.setText("");
        } else {
            nameEdit.setText(target.name);
        }

        // Complete starts disabled when the target has no name yet.
        setCompleteDisabled(TextUtils.isEmpty(target.name));
        nameEdit.selectAll();
    }

    /**
     * Swaps both the check icon and the enabled state, so the button's look always matches whether
     * it can be pressed.
     */
    final void setCompleteDisabled(boolean disabled) {
        if (!disabled) {
            this.completeButton.setBackgroundResource(R.drawable.ic_select_check_nor);
            this.completeButton.setEnabled(true);
        } else {
            this.completeButton.setBackgroundResource(R.drawable.ic_select_check_dim);
            this.completeButton.setEnabled(false);
        }
    }

    public void onBackBtnClicked(View view) {
        finishWithTransition();
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    public void onCompleteButtonClicked(View view) {
        // Rejects an empty or whitespace-only name first, then a name longer than maxNameLength;
        // for example, nine characters fail when the limit is 8.
        if (nameEdit.getText().toString() == null || nameEdit.getText().toString().isEmpty()
                || nameEdit.getText().toString().trim().length() < 1) {
            Toast.makeText(self, "이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
        } else {
            if (nameEdit.getText().toString().length() > maxNameLength) {
                Toast.makeText(self, "이름의 길이는 " + maxNameLength + "자를 넘을 수 없습니다.", Toast.LENGTH_SHORT).show();
            } else {
                // The keyboard is hidden before the merge starts in the background behind the
                // loading indicator.
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

                showLoading();
                TaskExecutor.getInstance().execute(new MergePersonsTask());
            }
        }
    }

    /**
     * Returns 0 when nothing besides the target is selected. It returns -2 when a merged person's
     * representative image has no face belonging to that person, and otherwise the code from the
     * last person merged. Because result is reassigned for each merged person, both the returned
     * code and whether target.images is replaced follow the last person processed.
     */
    public int mergePersons() {
        int result = -2;
        ArrayList<PersonData> merges = new ArrayList<PersonData>();

        for (PersonData data : persons) {
            // People are identified by position, so the target itself is skipped by position
            // rather than by reference.
            if (data.selected && target.position != data.position) {
                merges.add(data);
            }
        }

        if (merges.size() == 0) {
            result = 0;
        } else {
            int targetPersonPosition = target.position;
            // Images are gathered in a copy so that target.images is replaced only when the merge
            // ends with result 0.
            ArrayList<FaceInfo> targetImages = new ArrayList<FaceInfo>();

            for (FaceInfo info : target.images) {
                targetImages.add(info);
            }

            for (PersonData data : merges) {
                int willBeRemovedPersonPosition = data.position;

                for (FaceInfo info : data.images) {

                    ArrayList<FaceRecord> faces = info.faces;

                    // Every face in the merged person's images that belonged to them is moved to
                    // the target position in the database.
                    for (FaceRecord face : faces) {
                        if (face.personPosition == willBeRemovedPersonPosition) {
                            face.personPosition = targetPersonPosition;
                            faceDb.updateFace(face);
                        }
                    }

                    boolean find = false;
                    // Skips images the target already has, compared by id, so a photo showing both
                    // people appears only once.
                    for (FaceInfo info2 : targetImages) {
                        if (info2.id == info.id) {
                            find = true;
                        }
                        if (find) {
                            break;
                        }
                    }

                    if (!find) {
                        targetImages.add(info);
                    }
                }

                FaceInfo representativeImage = data.representativeImage;
                // faceIndex is the index stored in the face record, while imageIndex is the
                // record's position in the representative image's face list. The first is passed
                // to associateFaceAt; the second finds the record to update afterwards.
                int faceIndex = -1;
                int imageIndex = -1;

                //대표 이미지를 얻기위한 임시 얼굴번호 얻기
                for (int i = 0; i < representativeImage.faces.size(); i++) {
                    FaceRecord face = representativeImage.faces.get(i);

                    if (face.personPosition == willBeRemovedPersonPosition) {
                        faceIndex = face.faceIndex;
                        imageIndex = i;
                        break;
                    }
                }

                // If the representative image holds no face of this person, the merge stops at
                // once with -2, and database updates already made stay in place.
                if ((faceIndex == -1) || (imageIndex == -1)) {
                    return -2;
                }

                // With fewer than ten faces on the target, associateFaceAt checks the
                // representative face, and the person is removed only when it returns 0. At ten or
                // more, the face is reassigned directly, marked not recognized, and the person is
                // removed.
                int mergeCount = faceDb.countFaces(targetPersonPosition);
                if (mergeCount < 10) {

                    //대표 이미지와 같은 얼굴인지 검사하기 위해 based on 대표얼굴
                    result = PersonManager.getInstance(self).associateFaceAt(representativeImage, targetPersonPosition, faceIndex);

                    if (result == 0) {
                        FaceRecord face = representativeImage.faces.get(imageIndex);
                        face.personPosition = targetPersonPosition;
                        face.recognized = true;
                        face.unconfirmed = false;
                        faceDb.updateFace(face);

                        Logger.log("settingperson", "delete person1 : " + willBeRemovedPersonPosition +
                                ", result : " + PersonManager.getInstance(self).removePerson(willBeRemovedPersonPosition));

                        // Removing from persons does not disturb the loop, which iterates over the
                        // separate merges list.
                        persons.remove(data);
                    }

                } else {
                    FaceRecord face = representativeImage.faces.get(imageIndex);
                    face.personPosition = targetPersonPosition;
                    face.recognized = false;
                    face.unconfirmed = false;
                    faceDb.updateFace(face);

                    Logger.log("settingperson", "delete person2 : " + willBeRemovedPersonPosition +
                            ", result : " + PersonManager.getInstance(self).removePerson(willBeRemovedPersonPosition));

                    persons.remove(data);
                    result = 0;
                }
            }

            if (result == 0) {
                target.images = new ArrayList<FaceInfo>(targetImages);
            }
        }
        return result;
    }

    class MergePersonsTask extends WorkerTask {

        final SettingPersonNameActivity activity = SettingPersonNameActivity.this;

        public MergePersonsTask() {
            super(-1);
        }

        @Override
        public void run() {
            // On success the target is renamed and deselected and then written back at its own
            // index. The list that sortPersons returns then replaces persons.
            int result = mergePersons();

            if (result == 0) {
                target.name = nameEdit.getText().toString();
                target.selected = false;
                persons.set(persons.indexOf(target), target);

                persons = PersonManager.sortPersons(persons);
            }

            // Result handling runs on the UI thread because this task runs on the worker thread.
            runOnUiThread(new GroupingResultRunnable(this, result));
        }
    }

}
