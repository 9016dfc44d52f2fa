/*
 * Analyses single images. analyze(Uri) decodes a picture, looks up its file path and detects faces
 * on a copy reduced to 640 px. It then tags the picture as people or scene, and as dark, bright or
 * normal. analyze(FaceInfo) turns the brightness of a file into an edit score. detectFaces is
 * shared with the batch analysis and the overlay builder, and returns faces in the coordinates of
 * the bitmap it was given.
 */
package com.obrara.imageanalysis.analysis;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.net.Uri;
import android.provider.MediaStore;

import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.edit.AnimationController;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.model.ImagePoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 이미지 한 장을 분석: 크기, 얼굴 위치, 밝기 분류, 편집용 점수
 */
public class ImageAnalyzer {
    /** 분석 결과 통보 */
    public interface AnalysisListener {
        void onResult(boolean analysisResult);
    }

    /**
     * Upper limit handed to FaceDetector; faces beyond it are not reported.
     */
    private static final int MAX_FACES = 10;
    /**
     * Long side of the reduced copy used for detection; smaller images are not enlarged.
     */
    private static final int ANALYSIS_SIZE = 640;

    private static ImageAnalyzer instance;
    private final Context context;

    /**
     * Public alongside getInstance, so separate instances can exist next to the shared one.
     */
    public ImageAnalyzer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageAnalyzer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageAnalyzer(context);
        }
        return instance;
    }

    /** uri의 이미지를 읽어 얼굴과 분류를 채운 정보를 반환. 읽지 못하면 null */
    public FaceInfo analyze(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Decodes at full size; reduction happens after the size is known.
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        FaceInfo info = new FaceInfo();
        info.path = uri.toString();
        Cursor c = null;
        try {
            // Replaces the uri text with the DATA file path when the provider has one.
            c = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                info.path = c.getString(0);
            }
        } catch (RuntimeException e) {
            // 파일 uri 등 DATA 열이 없는 경우 uri 문자열을 그대로 쓴다
        } finally {
            if (c != null) {
                c.close();
            }
        }
        info.width = bitmap.getWidth();
        info.height = bitmap.getHeight();
        // Example: 3200 x 2400 gives scale 0.2, a 640 x 480 copy and info.scale 5 to map face
        // coordinates back. A 500 px image keeps scale 1.
        float scale = Math.min(1f, (float) ANALYSIS_SIZE / Math.max(info.width, info.height));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (info.width * scale)),
                Math.max(1, (int) (info.height * scale)), true);
        info.scale = 1f / scale;
        // Faces stay in the reduced copy's coordinates.
        info.faces = detectFaces(small);
        FaceInfo.Category category = new FaceInfo.Category();
        int luma = averageLuma(small);
        category.mainCategory = info.faces.isEmpty() ? "scene" : "people";
        // Same thresholds as analyze(FaceInfo): below 80 is dark, above 180 is bright.
        category.subCategory = luma < 80 ? "dark" : (luma > 180 ? "bright" : "normal");
        info.classification.categories.add(category);
        return info;
    }

    /**
     * 편집 시작 필터를 고르는 점수. 어두운 사진은 2, 밝은 사진은 3, 나머지는 1(필터 없음).
     * info.editInfo가 없으면 만든다.
     */
    public int analyze(FaceInfo info) {
        if (info.editInfo == null) {
            info.editInfo = new AnimationController();
        }
        String path = info.filePath != null ? info.filePath : info.path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads one pixel in eight per side, which is enough for an average brightness.
        options.inSampleSize = 8;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // An unreadable or missing file gets score 1.
            return 1;
        }
        int luma = averageLuma(bitmap);
        return luma < 80 ? 2 : (luma > 180 ? 3 : 1);
    }

    /** 평균 밝기 (0..255) */
    static int averageLuma(Bitmap bitmap) {
        // The steps keep about 32 samples per axis: 640 x 480 gives steps 20 and 15, so 32 x 32 =
        // 1024 samples.
        int stepX = Math.max(1, bitmap.getWidth() / 32);
        int stepY = Math.max(1, bitmap.getHeight() / 32);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                int p = bitmap.getPixel(x, y);
                // Integer Rec. 601 luma weights summing to 1000, so white gives 255.
                sum += (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                count++;
            }
        }
        // count is zero only for an empty bitmap.
        return count == 0 ? 0 : (int) (sum / count);
    }

    /** bitmap 안의 얼굴 (bitmap 좌표) */
    public static ArrayList<FaceRecord> detectFaces(Bitmap bitmap) {
        ArrayList<FaceRecord> result = new ArrayList<FaceRecord>();
        // FaceDetector는 짝수 폭의 RGB_565만 받는다
        int width = bitmap.getWidth() & ~1;
        // Clearing the low bit rounds down to even, so 641 becomes 640, and a 1 px wide bitmap
        // leaves nothing to detect.
        if (width < 2) {
            return result;
        }
        Bitmap source = bitmap;
        if (bitmap.getConfig() != Bitmap.Config.RGB_565 || width != bitmap.getWidth()) {
            // A copy drawn at the origin drops the last column when the width was odd.
            source = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
            new android.graphics.Canvas(source).drawBitmap(bitmap, 0, 0, null);
        }
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        // count is how many slots of found were filled, at most MAX_FACES.
        int count = new FaceDetector(width, source.getHeight(), MAX_FACES).findFaces(source, found);
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            FaceDetector.Face f = found[i];
            f.getMidPoint(mid);
            float d = f.eyesDistance();
            FaceRecord face = new FaceRecord();
            // faceIndex is the detection order, and with imageId it forms the database key.
            face.faceIndex = i;
            // The box reaches the eye distance d to each side and above the midpoint, and 1.5 d
            // below it. Mid (100, 80) with d 20 gives a box of 80, 60, 120, 110, eyes at x 90 and
            // 110, and the mouth at (100, 100).
            face.left = (int) (mid.x - d);
            face.top = (int) (mid.y - d);
            face.right = (int) (mid.x + d);
            face.bottom = (int) (mid.y + d * 1.5f);
            face.leftEye = new ImagePoint((int) (mid.x - d / 2), (int) mid.y);
            face.rightEye = new ImagePoint((int) (mid.x + d / 2), (int) mid.y);
            face.mouth = new ImagePoint((int) mid.x, (int) (mid.y + d));
            // Pose angles are truncated to whole numbers.
            face.yaw = (int) f.pose(FaceDetector.Face.EULER_Y);
            face.pitch = (int) f.pose(FaceDetector.Face.EULER_X);
            face.roll = (int) f.pose(FaceDetector.Face.EULER_Z);
            face.gazePoint = new ImagePoint((int) mid.x, (int) mid.y);
            result.add(face);
        }
        return result;
    }
}
