package com.obrara.imageanalysis.sticker.face;

import android.graphics.RectF;

import com.obrara.imageanalysis.model.FaceFeature;
import com.obrara.imageanalysis.model.ImagePoint;

/**
 * 얼굴의 두 눈과 입 위치
 */
public class FaceLandmark {
    public ImagePoint leftEye;
    public ImagePoint rightEye;
    public ImagePoint mouth;

    public static FaceLandmark from(FaceFeature feature) {
        FaceLandmark l = new FaceLandmark();
        int cx = (feature.left + feature.right) / 2;
        int w = feature.right - feature.left;
        int h = feature.bottom - feature.top;
        l.leftEye = feature.leftEye != null ? feature.leftEye : new ImagePoint(cx - w / 4, feature.top + h * 2 / 5);
        l.rightEye = feature.rightEye != null ? feature.rightEye : new ImagePoint(cx + w / 4, feature.top + h * 2 / 5);
        l.mouth = feature.mouth != null ? feature.mouth : new ImagePoint(cx, feature.top + h * 4 / 5);
        return l;
    }

    /**
     * 눈 사이 거리를 기준으로 얼굴 영역을 추정해 width x height 안으로 자른 영역.
     * 폭은 눈 사이 거리의 2배, 위는 눈에서 그 거리만큼, 아래는 입에서 그 거리의 절반만큼.
     */
    public static RectF getFaceRect(int width, int height, ImagePoint leftEye, ImagePoint rightEye,
            ImagePoint mouth) {
        float d = (float) Math.hypot(rightEye.x - leftEye.x, rightEye.y - leftEye.y);
        float cx = (leftEye.x + rightEye.x) / 2f;
        float eyeY = (leftEye.y + rightEye.y) / 2f;
        RectF rect = new RectF(cx - d, eyeY - d, cx + d, Math.max(mouth.y, eyeY) + d / 2);
        rect.intersect(0, 0, width, height);
        return rect;
    }
}
