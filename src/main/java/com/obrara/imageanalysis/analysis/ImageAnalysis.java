/*
 * Builds a transparent overlay marking the detected faces of the first image in a list, sized so
 * its long side equals size. The file is decoded twice, first for bounds only and then subsampled.
 * Faces are detected on the subsampled bitmap, and their rectangles are scaled onto the overlay.
 */
package com.obrara.imageanalysis.analysis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.model.FaceInfo;

import java.util.ArrayList;

/**
 * 이미지 분석 결과 표시
 */
public class ImageAnalysis {

    /** 얼굴 영역을 표시한 분석 Bitmap을 만든다 */
    public static class Analyzer {
        private static Analyzer instance;

        /**
         * The context is not used.
         */
        public static synchronized Analyzer getInstance(Context context) {
            if (instance == null) {
                instance = new Analyzer();
            }
            return instance;
        }

        /**
         * 첫 이미지와 같은 비율, 긴 변이 size인 투명 Bitmap에 얼굴 영역을 그린다. 얼굴이 없으면 null.
         */
        public Bitmap createAnalysisBitmap(Context context, ArrayList<FaceInfo> list, int size) {
            if (list == null || list.isEmpty()) {
                return null;
            }
            FaceInfo info = list.get(0);
            // filePath takes precedence over path.
            String path = info.filePath != null ? info.filePath : info.path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Zero dimensions mean the file could not be read.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            // Example: 4000 x 3000 with size 500 gives sample size 8, which decodes to 500 x 375.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
            Bitmap small = BitmapFactory.decodeFile(path, options);
            if (small == null) {
                return null;
            }
            ArrayList<FaceRecord> faces = ImageAnalyzer.detectFaces(small);
            if (faces.isEmpty()) {
                return null;
            }
            // Maps subsampled coordinates onto the overlay. For 500 x 375 with size 500 the scale
            // is 1.
            float scale = (float) size / Math.max(small.getWidth(), small.getHeight());
            Bitmap result = Bitmap.createBitmap(Math.max(1, (int) (small.getWidth() * scale)),
                    Math.max(1, (int) (small.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            // White at alpha 96 of 255, so the picture beneath shows through.
            paint.setColor(Color.argb(96, 255, 255, 255));
            for (FaceRecord face : faces) {
                canvas.drawRect(face.left * scale, face.top * scale, face.right * scale, face.bottom * scale, paint);
            }
            return result;
        }
    }
}
