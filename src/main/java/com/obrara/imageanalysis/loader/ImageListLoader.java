/*
 * Queries the MediaStore external images table, newest DATE_TAKEN first, and turns each row into a
 * FaceInfo whose edit info is a fresh AnimationController. The optional selection filters the
 * rows, and a null cursor yields an empty list.
 */
package com.obrara.imageanalysis.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.model.FaceInfo;

import java.util.ArrayList;

/**
 * 미디어 저장소의 이미지 목록을 최근 촬영 순으로 읽음
 */
public class ImageListLoader {
    private final Context context;
    private final String selection;

    /** selection: MediaStore 조건, null이면 전체 */
    public ImageListLoader(Context context, String selection) {
        this.context = context;
        this.selection = selection;
    }

    public ArrayList<FaceInfo> load() {
        ArrayList<FaceInfo> list = new ArrayList<FaceInfo>();
        // The projection's column order fixes the indexes 0 to 8 read below, so adding or
        // reordering columns means changing every getter call.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_TAKEN}, selection, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                // The media _ID is read twice: narrowed to int as the FaceInfo id, and kept whole
                // as mediaId.
                FaceInfo info = new FaceInfo(c.getInt(0));
                info.mediaId = c.getLong(0);
                info.path = c.getString(1);
                // All three path fields start equal to the DATA column, and rotation copies
                // orientation, so code that reads any of them sees the same value.
                info.filePath = info.path;
                info.imagePath = info.path;
                info.title = c.getString(2);
                info.mimeType = c.getString(3);
                info.orientation = String.valueOf(c.getInt(4));
                info.rotation = info.orientation;
                info.width = c.getInt(5);
                info.height = c.getInt(6);
                info.size = c.getLong(7);
                info.dateTaken = c.getLong(8);
                info.timestamp = info.dateTaken;
                info.editInfo = new AnimationController();
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
