/*
 * Runs face detection over every gallery image on one background thread, stores each image and its
 * faces, and can then group similar faces into persons. startAnalysis refuses a second run.
 * analyze walks the MediaStore list newest first: it decodes each file at reduced size, detects
 * faces, takes a colour feature per face and saves the image through ImageDatabase. Progress and
 * the final result are posted to the main thread, where whatever listener is set at that moment
 * gets called. The volatile flags analyzing and cancelled are shared between callers and the
 * worker thread.
 */
package com.obrara.imageanalysis.analysis;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.model.FaceInfo;

import java.util.ArrayList;

/**
 * 갤러리 이미지의 얼굴 검출과 인물 묶기를 백그라운드에서 실행.
 * 한 번에 하나의 분석만 돌며, 진행과 종료는 메인 스레드에서 알린다.
 */
public class AnimationController {
    /** 분석 진행 통보 */
    public interface AnalysisListener {
        /**
         * count is 1-based: it is 1 after the first image and equals totalCount on the last one.
         */
        void onProgress(int count, int totalCount);

        /**
         * Posted once per run on the main thread. The flag is false when the run was cancelled or
         * analyze threw, and true when the image loop and any grouping finished.
         */
        void onFinished(boolean completed);
    }

    /**
     * Target long side for decoding: a 4000 x 3000 photo gives inSampleSize 4000 / 480 = 8.
     */
    private static final int ANALYSIS_SIZE = 480;
    /**
     * Feature grid size: 4 x 4 cells with three colour values each gives 48 floats per face.
     */
    private static final int GRID = 4;

    private static AnimationController instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from startAnalysis until the worker's finally block. It is read without a lock, hence
     * volatile.
     */
    private volatile boolean analyzing;
    /**
     * Set by cancelAnalysis, polled before each image and reset by each new start.
     */
    private volatile boolean cancelled;
    /**
     * Read on the main thread when each posted message runs, so a listener swapped mid-run
     * receives the remaining calls.
     */
    private volatile AnalysisListener listener;

    private AnimationController(Context context) {
        // Keeps the application context when there is one, because this instance lives on as a
        // static singleton.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is kept, and contexts passed later are ignored.
     */
    public static synchronized AnimationController getInstance(Context context) {
        if (instance == null) {
            instance = new AnimationController(context);
        }
        return instance;
    }

    public boolean isAnalyzing() {
        return analyzing;
    }

    /** 분석이 얼굴 엔진을 쓰고 있어 다른 곳은 기본 FaceDetector를 써야 하는지 */
    public boolean isReady() {
        // Returns the same flag as isAnalyzing.
        return analyzing;
    }

    /** 진행 중인 분석의 알림을 받을 리스너를 바꾼다 */
    public void setAnalysisListener(AnalysisListener listener) {
        this.listener = listener;
    }

    public void cancelAnalysis() {
        // Takes effect at the next image boundary. The image in progress is still finished and
        // saved, and grouping is skipped.
        cancelled = true;
    }

    /** 분석 시작. 이미 분석 중이면 무시 */
    public synchronized void startAnalysis(AnalysisListener listener, final AnalysisOption option) {
        // synchronized makes the check and set of analyzing atomic between callers. A call during
        // a run neither starts a second thread nor replaces the listener.
        if (analyzing) {
            return;
        }
        this.listener = listener;
        analyzing = true;
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false if analyze throws, so onFinished(false) is still posted before the
                // exception ends the thread.
                boolean completed = false;
                try {
                    completed = analyze(option);
                } finally {
                    // Cleared before onFinished is posted, so a listener may start a new run from
                    // inside onFinished.
                    analyzing = false;
                    final boolean result = completed;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AnalysisListener l = listener;
                            if (l != null) {
                                l.onFinished(result);
                            }
                        }
                    });
                }
            }
        }, "ImageAnalysis").start();
    }

    private boolean analyze(AnalysisOption option) {
        // Images come newest first, so progress and face order follow DATE_TAKEN descending.
        ArrayList<FaceInfo> images = queryImages();
        ImageDatabase database = new ImageDatabase(context);
        final int total = images.size();
        // faces and features are parallel lists: entry k of one belongs to entry k of the other,
        // which group relies on.
        ArrayList<FaceRecord> faces = new ArrayList<FaceRecord>();
        ArrayList<float[]> features = new ArrayList<float[]>();
        for (int i = 0; i < total; i++) {
            if (cancelled) {
                // Returns before grouping, and images saved so far stay in the database.
                return false;
            }
            FaceInfo info = images.get(i);
            // A null option means detection only, without grouping.
            if (option == null || option.faceDetection) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 is the format FaceDetector accepts, so detectFaces can use this bitmap
                // without copying when its width is even.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                // A width or height of 0 from MediaStore gives sample size 1, a full-size decode.
                opts.inSampleSize = Math.max(1, Math.max(info.width, info.height) / ANALYSIS_SIZE);
                Bitmap bitmap = info.path == null ? null : BitmapFactory.decodeFile(info.path, opts);
                // An unreadable or path-less image is saved with an empty face list, which also
                // deletes its earlier faces.
                info.faces = bitmap == null ? new ArrayList<FaceRecord>() : ImageAnalyzer.detectFaces(bitmap);
                for (FaceRecord face : info.faces) {
                    faces.add(face);
                    // The feature must be taken here, while face coordinates are still in bitmap
                    // space and before they are scaled below.
                    features.add(feature(bitmap, face));
                    // DB에는 원본 좌표로
                    face.left *= opts.inSampleSize;
                    face.top *= opts.inSampleSize;
                    face.right *= opts.inSampleSize;
                    face.bottom *= opts.inSampleSize;
                }
                // Sets each face's imageId as a side effect, which the later saveFace calls in
                // group depend on.
                database.saveImage(info);
            }
            final int count = i + 1;
            // Posted even when detection is off, so progress always reaches total unless the run
            // is cancelled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AnalysisListener l = listener;
                    if (l != null) {
                        l.onProgress(count, total);
                    }
                    // 진행 화면을 다시 연 곳은 방송으로도 받는다
                    context.sendBroadcast(new Intent("IntentActionAnalysis").setPackage(context.getPackageName())
                            .putExtra("AnalysisCount", count).putExtra("AnalysisTotalCount", total));
                }
            });
        }
        if (option != null && option.faceGrouping) {
            // Compares only the faces found in this run, not faces stored by earlier runs.
            group(database, faces, features, option.groupingThreshold);
        }
        return true;
    }

    /**
     * 특징 차이가 threshold 이하인 얼굴을 같은 인물로 묶는다. 이미 확인된 인물은 유지하고,
     * 새 인물은 두 얼굴 이상일 때만 만든다.
     */
    static void group(ImageDatabase database, ArrayList<FaceRecord> faces, ArrayList<float[]> features,
            int threshold) {
        // New person numbers continue above the highest one already stored.
        int next = database.nextPersonPosition();
        // person[i] is the number given to faces[i] in this run, and stays NO_PERSON until a match
        // sets it.
        int[] person = new int[faces.size()];
        for (int i = 0; i < person.length; i++) {
            person[i] = FaceRecord.NO_PERSON;
        }
        for (int i = 0; i < faces.size(); i++) {
            // Each face joins the first earlier face within threshold. Example: with A, B near A,
            // and C near B only, A gets next (say 0) and B gets 0, then C takes 0 through B. A
            // face with no match stays NO_PERSON unless a later face picks it, so every new person
            // has at least two faces.
            for (int j = 0; j < i; j++) {
                if (distance(features.get(i), features.get(j)) <= threshold) {
                    if (person[j] == FaceRecord.NO_PERSON) {
                        // next grows only here, so numbers are handed out in order of first match.
                        person[j] = next++;
                    }
                    person[i] = person[j];
                    break;
                }
            }
        }
        for (int i = 0; i < faces.size(); i++) {
            FaceRecord face = faces.get(i);
            // Faces already confirmed keep their stored person, and only the rest get the new
            // number.
            if (person[i] != FaceRecord.NO_PERSON && !face.confirmed) {
                face.personPosition = person[i];
                face.matched = true;
                face.recognized = true;
                face.unconfirmed = true;
                // Replaces the row keyed by imageId and faceIndex, writing coordinates already
                // scaled to the original image.
                database.saveFace(face);
            }
        }
    }

    /** 얼굴 영역을 GRID x GRID 칸으로 나눈 평균 색 */
    static float[] feature(Bitmap bitmap, FaceRecord face) {
        float[] f = new float[GRID * GRID * 3];
        // At least 1, so a degenerate box still samples a point.
        int w = Math.max(1, face.right - face.left);
        int h = Math.max(1, face.bottom - face.top);
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                // Samples the centre pixel of each cell. With left 100 and w 80, gx 0..3 give x =
                // 110, 130, 150, 170, clamped inside the bitmap.
                int x = Math.min(bitmap.getWidth() - 1, Math.max(0, face.left + (2 * gx + 1) * w / (2 * GRID)));
                int y = Math.min(bitmap.getHeight() - 1, Math.max(0, face.top + (2 * gy + 1) * h / (2 * GRID)));
                int p = bitmap.getPixel(x, y);
                // Cells are laid out row by row, each as red, green, blue.
                int k = (gy * GRID + gx) * 3;
                f[k] = Color.red(p);
                f[k + 1] = Color.green(p);
                f[k + 2] = Color.blue(p);
            }
        }
        return f;
    }

    /**
     * Mean absolute channel difference, from 0 to 255, taken over the length of a. The default
     * threshold of 15 means the 48 values differ by at most 15 on average.
     */
    static float distance(float[] a, float[] b) {
        float sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }

    /**
     * Reads every external image row. The column indices below follow the projection order.
     */
    private ArrayList<FaceInfo> queryImages() {
        ArrayList<FaceInfo> images = new ArrayList<FaceInfo>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE,
                            MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.DATE_TAKEN}, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // A null cursor yields an empty list.
            while (c != null && c.moveToNext()) {
                FaceInfo info = new FaceInfo(c.getInt(0));
                info.path = c.getString(1);
                info.title = c.getString(2);
                info.mimeType = c.getString(3);
                // Orientation is kept as text, for example "90".
                info.orientation = String.valueOf(c.getInt(4));
                info.width = c.getInt(5);
                info.height = c.getInt(6);
                info.size = c.getLong(7);
                info.dateTaken = c.getLong(8);
                images.add(info);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return images;
    }
}
