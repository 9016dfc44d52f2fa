/*
 * Offers entry points for editing: the image button loads the photo list, scores its first photo,
 * stores that score as the photo's filter id, saves it and opens EditStoryImageActivity with full
 * viewports, while the other buttons open the collage, person-setting and sticker test screens.
 */
package com.priralio.pluscamera.story.edit;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obrara.imageanalysis.analysis.ImageAnalyzer;
import com.obrara.imageanalysis.edit.storage.ThumbnailWriter;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.loader.ImageListLoader;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.setting.person.SettingPersonActivity;

import java.util.ArrayList;

/**
 * 편집 관련 메인 activity
 */
public class EditStoryMainActivity extends KiwiBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_fragment);
    }

    public void onEditImageClicked(View view) {

        ImageListLoader imageListLoader = new ImageListLoader(this, null);
        // An empty or null list ends in a toast and opens nothing.
        ArrayList<FaceInfo> thumbnails = imageListLoader.load();

        if (thumbnails != null && !thumbnails.isEmpty()) {
            FaceInfo info = thumbnails.get(0);
            ImageAnalyzer analyzer = new ImageAnalyzer(this);
            int score = analyzer.analyze(info);
            // The analyzer's score becomes filterId, and EditStoryImageActivity filters only when
            // that id is above 1.
            info.editInfo.filterId = score;
            ThumbnailWriter thumbnailWriter = new ThumbnailWriter(this);
            // The scored photo is written out before the editor opens.
            thumbnailWriter.write(info);

            Intent intent = new Intent(this, EditStoryImageActivity.class);
            intent.putExtra("editImageData", thumbnails.get(0));
            // No scene holds this photo: its Ken Burns runs over the whole of it.
            intent.putExtra("startViewPort", new RectF(0, 0, 1, 1));
            // A full start viewport makes the editor centre a 16:9 crop, and with no themeName
            // extra it uses the "Clean" theme.
            intent.putExtra("endViewPort", new RectF(0, 0, 1, 1));
            startActivity(intent);

        } else {
            Toast.makeText(this, "전달할 이미지를 찾지 못하였습니다.", Toast.LENGTH_SHORT).show();
        }

    }

    public void onEditCollageClicked(View view) {
        startActivity(new Intent(this, EditStorySelectCollageActivity.class));
    }

    public void onSetPersonClicked(View view) {
        startActivity(new Intent(this, SettingPersonActivity.class));
    }

    public void onStickerTestClicked(View view) {
        startActivity(new Intent(this, StickerTestActivity.class));
    }

}
