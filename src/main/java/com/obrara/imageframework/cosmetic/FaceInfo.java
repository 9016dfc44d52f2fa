package com.obrara.imageframework.cosmetic;

import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

/**
 * 뷰티 효과용 얼굴 정보. 검출 결과(두 눈, 입 위치)에서 얼굴 부위 영역을 추정한다.
 * 좌표는 검출에 쓴 이미지 (imageWidth x imageHeight) 기준.
 */
public class FaceInfo {
    public float imageWidth;
    public float imageHeight;
    public PointF leftEye = new PointF();
    public PointF rightEye = new PointF();
    public PointF mouth = new PointF();
    public RectF faceRect = new RectF();
    public RectF leftEyeRect = new RectF();
    public RectF rightEyeRect = new RectF();
    public RectF noseRect = new RectF();
    public RectF mouthRect = new RectF();
    public RectF leftEarRect = new RectF();
    public RectF rightEarRect = new RectF();
    public RectF foreheadRect = new RectF();
    public RectF chinRect = new RectF();
    public RectF leftCheekRect = new RectF();
    public RectF rightCheekRect = new RectF();

    public FaceInfo() {
    }

    public FaceInfo(FaceInfo other) {
        set(other);
    }

    public void set(FaceInfo o) {
        imageWidth = o.imageWidth;
        imageHeight = o.imageHeight;
        leftEye.set(o.leftEye);
        rightEye.set(o.rightEye);
        mouth.set(o.mouth);
        faceRect.set(o.faceRect);
        leftEyeRect.set(o.leftEyeRect);
        rightEyeRect.set(o.rightEyeRect);
        noseRect.set(o.noseRect);
        mouthRect.set(o.mouthRect);
        leftEarRect.set(o.leftEarRect);
        rightEarRect.set(o.rightEarRect);
        foreheadRect.set(o.foreheadRect);
        chinRect.set(o.chinRect);
        leftCheekRect.set(o.leftCheekRect);
        rightCheekRect.set(o.rightCheekRect);
    }

    /** android FaceDetector 결과 (눈 사이 중점과 거리) */
    public void setFace(FaceDetector.Face face) {
        PointF mid = new PointF();
        face.getMidPoint(mid);
        setFace(mid.x, mid.y, face.eyesDistance());
    }

    /** 두 눈 사이 중점 (x, y)와 눈 사이 거리 d */
    private void setFace(float x, float y, float d) {
        leftEye.set(x - d / 2, y);
        rightEye.set(x + d / 2, y);
        mouth.set(x, y + d);
        faceRect.set(x - d, y - d, x + d, y + 1.4f * d);
    }

    /** 찾은 얼굴이 없을 때 손으로 옮길 얼굴: width x height 이미지의 가운데, 눈 사이는 짧은 변의 1/6 */
    public void setCenterFace(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        setFace(width / 2f, height / 2f, Math.min(width, height) / 6f);
        computeRects();
        computeLandmarks();
    }

    /** 단말 얼굴 엔진 결과 */
    public void setFace(com.qualcomm.snapdragon.sdk.face.FaceData face) {
        leftEye.set(face.leftEye.x, face.leftEye.y);
        rightEye.set(face.rightEye.x, face.rightEye.y);
        mouth.set(face.mouth.x, face.mouth.y);
        faceRect.set(face.rect);
    }

    /** 얼굴 영역과 눈, 입 위치로 부위 영역을 계산 */
    public void computeRects() {
        float d = Math.max(1f, rightEye.x - leftEye.x);
        float eyeY = (leftEye.y + rightEye.y) / 2;
        float r = d * 0.3f;
        // 눈 영역은 눈썹에서 눈 밑 그늘까지 (다크서클 띠가 그 아래 끝에 걸친다). 입 영역은 입 아래 턱 쪽, 눈 사이의 2.7배 폭과 1.6배 높이:
        // 이 상자를 위에서 끄는 단계 (얼굴 슬리밍 첫 단계, 자동 보정) 의 원이 입에 닿지 않고, 얼굴 슬리밍의 턱 상자 (이 크기의 1.5배,
        // 코 옆에서 폭의 2/3) 는 가운데가 턱 선 바깥이라 원이 입꼬리에 닿지 않으면서 턱 선을 위아래로 길게 끈다
        leftEyeRect.set(leftEye.x - r, leftEye.y - d * 0.5f, leftEye.x + r, leftEye.y + d * 0.5f);
        rightEyeRect.set(rightEye.x - r, rightEye.y - d * 0.5f, rightEye.x + r, rightEye.y + d * 0.5f);
        float cx = (leftEye.x + rightEye.x) / 2;
        noseRect.set(cx - d * 0.25f, eyeY + d * 0.2f, cx + d * 0.25f, mouth.y - d * 0.2f);
        mouthRect.set(mouth.x - d * 1.35f, mouth.y + d * 0.5f, mouth.x + d * 1.35f, mouth.y + d * 2.1f);
        leftEarRect.set(faceRect.left - d * 0.2f, eyeY - d * 0.1f, faceRect.left + d * 0.1f, eyeY + d * 0.5f);
        rightEarRect.set(faceRect.right - d * 0.1f, eyeY - d * 0.1f, faceRect.right + d * 0.2f, eyeY + d * 0.5f);
        foreheadRect.set(cx - d * 0.8f, faceRect.top, cx + d * 0.8f, eyeY - r);
        chinRect.set(mouth.x - d * 0.5f, mouth.y + d * 0.2f, mouth.x + d * 0.5f, faceRect.bottom);
        leftCheekRect.set(leftEye.x - d * 0.4f, eyeY + r, leftEye.x + d * 0.2f, mouth.y);
        rightCheekRect.set(rightEye.x - d * 0.2f, eyeY + r, rightEye.x + d * 0.4f, mouth.y);
    }

    /** 부위 영역을 이미지 안으로 제한 */
    public void computeLandmarks() {
        RectF bounds = new RectF(0, 0, imageWidth, imageHeight);
        for (RectF rect : new RectF[] {faceRect, leftEyeRect, rightEyeRect, noseRect, mouthRect, leftEarRect,
                rightEarRect, foreheadRect, chinRect, leftCheekRect, rightCheekRect}) {
            if (!rect.intersect(bounds)) {
                rect.setEmpty();
            }
        }
    }

    /** 모든 좌표를 dx, dy만큼 옮긴다 */
    public void offset(float dx, float dy) {
        leftEye.offset(dx, dy);
        rightEye.offset(dx, dy);
        mouth.offset(dx, dy);
        for (RectF rect : new RectF[] {faceRect, leftEyeRect, rightEyeRect, noseRect, mouthRect, leftEarRect,
                rightEarRect, foreheadRect, chinRect, leftCheekRect, rightCheekRect}) {
            rect.offset(dx, dy);
        }
    }
}
