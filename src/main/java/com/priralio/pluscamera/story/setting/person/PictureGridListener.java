/*
 * Links the picture grid to its screen. In mode 1, a click that leaves nothing selected hands over
 * to the activity's onBackPressed. In mode 0, a click opens the detail screen for that picture and
 * waits for a result with request code 2. A long press shows the delete bar.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obrara.imageanalysis.model.FaceInfo;

import java.util.List;

class PictureGridListener implements PersonGridListener {
    final SettingPersonPictureActivity activity;

    PictureGridListener(SettingPersonPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int index) {
        // Modes other than 0 and 1 ignore clicks.
        if(activity.adapter.getMode() == 1) {
            List<FaceInfo> list = activity.adapter.getSelectedItems();
            if(list == null || list.size() == 0) {
                activity.onBackPressed();
            }
        } else
        if(activity.adapter.getMode() == 0) {
            // index is a position in person.images. A null entry produces a short error toast
            // instead of navigation.
            FaceInfo image = activity.person.images.get(index);
            if(image != null) {
                Intent intent = new Intent(activity, SettingPersonPictureDetailActivity.class);
                intent.putExtra("PersonPictureImageData", image);
                // Sends the whole person alongside the chosen picture.
                intent.putExtra("personImageKey", activity.person);
                activity.startActivityForResult(intent, 2);
            } else {
                Toast.makeText(activity, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStateChanged(boolean isMultiple, int selectedCount) {
    }

    @Override
    public void onLoadingStarted(int index) {
        activity.deleteLayout.setVisibility(View.VISIBLE);
    }
}
