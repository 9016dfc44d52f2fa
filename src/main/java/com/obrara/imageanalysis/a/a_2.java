package com.obrara.imageanalysis.a;

import android.content.Context;

import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.model.FaceInfo;

/**
 * 이미지 한 장의 얼굴 정보를 DB에 반영
 */
public class a_2 {
    private static a_2 instance;
    private final ImageDatabase database;

    private a_2(Context context) {
        database = new ImageDatabase(context.getApplicationContext());
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }

    public void a(FaceInfo face) {
        database.saveImage(face);
    }
}
