package com.obrara.imageanalysis.database;

import com.obrara.imageanalysis.model.FaceFeature;

/**
 * 이미지 안의 얼굴 한 개와 그 얼굴이 속한 인물 정보
 */
public class FaceRecord extends FaceFeature {
    /** 인물에 속하지 않은 얼굴 */
    public static final int NO_PERSON = -112;

    public int imageId;
    public int faceIndex;
    public int personPosition = NO_PERSON;
    public boolean matched;
    public boolean confirmed;
    public boolean recognized;
    public boolean unconfirmed;
}
