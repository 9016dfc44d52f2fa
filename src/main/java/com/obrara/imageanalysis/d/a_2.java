package com.obrara.imageanalysis.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.model.FaceInfo;

import java.util.ArrayList;

/**
 * 인물 목록을 읽는 DB 접근 (인물 설정 화면용)
 */
public class a_2 extends ImageDatabase {
    public a_2(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, factory);
    }

    /** 인물 목록 "인물번호:대표 이미지 id" */
    public ArrayList<String> d() {
        return getPersons();
    }

    /** 이미지 id의 정보 */
    public FaceInfo a(int imageId) {
        return getFaceInfo(imageId);
    }

    /** 인물의 이미지 목록 */
    public ArrayList<FaceInfo> c(int person) {
        return getImages(person);
    }

    /** 없어진 파일 정리 */
    public void e() {
        removeMissingFiles();
    }

    /** 인물 삭제 */
    public boolean b(int person) {
        return deletePerson(person);
    }
}
