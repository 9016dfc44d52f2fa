/*
 * Stores one detected face as a bounding box, eye and mouth points, expression and gaze values,
 * and head angles. The eye and mouth points start null, while gazePoint starts at the origin.
 */
package com.obrara.imageanalysis.model;

import java.io.Serializable;

/**
 * 얼굴 하나의 특징 정보 (위치, 눈/입 좌표, 표정, 시선, 각도)
 */
public class FaceFeature implements Serializable {
    private static final long serialVersionUID = 1L;

    public int left;
    public int top;
    public int right;
    public int bottom;
    public ImagePoint leftEye;
    public ImagePoint rightEye;
    public ImagePoint mouth;
    public int smile;
    public int leftBlink;
    public int rightBlink;
    public int gazeAngleHorizontal;
    public int gazeAngleVertical;
    public ImagePoint gazePoint = new ImagePoint(0, 0);
    public int yaw;
    public int pitch;
    public int roll;
}
