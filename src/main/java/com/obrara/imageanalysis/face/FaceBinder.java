package com.obrara.imageanalysis.face;

import android.content.Context;

import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.model.FaceInfo;

/**
 * 얼굴을 인물에 묶거나 인물을 지움
 */
public class FaceBinder {
    private static FaceBinder instance;
    private final ImageDatabase database;

    private FaceBinder(Context context) {
        database = new ImageDatabase(context.getApplicationContext());
    }

    public static synchronized FaceBinder getInstance(Context context) {
        if (instance == null) {
            instance = new FaceBinder(context);
        }
        return instance;
    }

    /** 인물 삭제 */
    public boolean deletePerson(int person) {
        return database.deletePerson(person);
    }

    /** 이미지의 index 번째 얼굴로 새 인물을 만들고 그 번호를 반환. 그 얼굴이 없으면 -111 */
    public int bindToNewPerson(FaceInfo faceInfo, int index) {
        int person = database.nextPersonPosition();
        return bindToPerson(faceInfo, person, index) == 0 ? person : -111;
    }

    /** 이미지의 index 번째 얼굴을 인물에 묶음. 묶으면 0, 그 얼굴이 없으면 -1 */
    public int bindToPerson(FaceInfo faceInfo, int person, int index) {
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
