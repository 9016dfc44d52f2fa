package com.obrara.imageanalysis.a.a;

import android.content.Context;

import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.model.FaceInfo;

/**
 * 얼굴을 인물에 묶거나 인물을 지움
 */
public class b_2 {
    private static b_2 instance;
    private final ImageDatabase database;

    private b_2(Context context) {
        database = new ImageDatabase(context.getApplicationContext());
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2(context);
        }
        return instance;
    }

    /** 인물 삭제 */
    public boolean a(int person) {
        return database.deletePerson(person);
    }

    /** 이미지의 index 번째 얼굴로 새 인물을 만들고 그 번호를 반환. 그 얼굴이 없으면 -111 */
    public int a(FaceInfo faceInfo, int index) {
        int person = database.nextPersonPosition();
        return a(faceInfo, person, index) == 0 ? person : -111;
    }

    /** 이미지의 index 번째 얼굴을 인물에 묶음. 묶으면 0, 그 얼굴이 없으면 -1 */
    public int a(FaceInfo faceInfo, int person, int index) {
        for (FaceRecord face : database.getFaces(faceInfo.id)) {
            if (face.faceIndex == index) {
                return bind(face, person);
            }
        }
        return -1;
    }

    private int bind(FaceRecord face, int person) {
        face.personPosition = person;
        face.matched = true;
        face.confirmed = true;
        database.saveFace(face);
        return 0;
    }
}
