/*
 * Draws a bitmap scaled to the view's width from the top-left corner, then outlines each face
 * rectangle over it, yellow for the selected index and white for the others. Each setter
 * invalidates so onDraw repaints with the new state, and setImage also requests a layout pass.
 */
package com.obrara.imageframework.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 검출된 얼굴들을 표시하고 선택된 얼굴을 강조한다. 이미지는 뷰 폭에 맞춰 위쪽에 그린다.
 */
public class FaceSelectView extends View {
    private Bitmap image;
    /**
     * Never null, because setFaces turns a null array into an empty one, so onDraw can loop
     * without a check.
     */
    private FaceInfo[] faces = new FaceInfo[0];
    private int selectedIndex;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceSelectView(Context context) {
        super(context);
    }

    public FaceSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestLayout();
        invalidate();
    }

    public void updateImage(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    public void setFaces(FaceInfo[] faces, int selectedIndex) {
        this.faces = faces == null ? new FaceInfo[0] : faces;
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        float s = (float) getWidth() / image.getWidth();
        canvas.save();
        canvas.scale(s, s);
        canvas.drawBitmap(image, 0, 0, paint);
        canvas.restore();
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(4);
        // A selectedIndex outside 0..length-1 leaves every outline white.
        for (int i = 0; i < faces.length; i++) {
            FaceInfo f = faces[i];
            if (f == null) {
                continue;
            }
            // Face coordinates belong to the image the face was found on, so each face is scaled
            // by view width over its own imageWidth. For example, a 1080-wide view with faces from
            // a 540-wide image gives 2. A face with no image width falls back to the displayed
            // bitmap's scale.
            float fs = f.imageWidth > 0 ? getWidth() / f.imageWidth : s;
            facePaint.setColor(i == selectedIndex ? Color.YELLOW : Color.WHITE);
            canvas.drawRect(f.faceRect.left * fs, f.faceRect.top * fs, f.faceRect.right * fs, f.faceRect.bottom * fs,
                    facePaint);
        }
    }
}
