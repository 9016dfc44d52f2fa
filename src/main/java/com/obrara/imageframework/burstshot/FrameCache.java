package com.obrara.imageframework.burstshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 연속 촬영(움짤) 프레임 보관. 촬영 중에는 미리보기 프레임을 JPEG로 모으고, 끝나면 (또는 갤러리
 * 이미지를 받으면) 같은 크기의 프레임 파일로 만든다. 프레임 순서를 바꾸고 GIF로 저장할 수 있다.
 */
public class FrameCache {
    /** 촬영할 최대 프레임 수 */
    public static final int MAX_FRAMES = 20;
    /** 프레임 한 변 크기 */
    public static final int FRAME_SIZE = 480;
    /** GIF 프레임 간격 (ms) */
    public static int frameInterval = 200;

    private static FrameCache instance;

    private final Context context;
    private final List<String> imagePaths = new ArrayList<String>();
    private final List<String> framePaths = new ArrayList<String>();
    private volatile boolean capturing;
    private boolean frontCamera;
    private int orientation;

    private FrameCache(Context context) {
        this.context = context;
    }

    public static synchronized FrameCache getInstance(Context context) {
        if (instance == null) {
            instance = new FrameCache(context.getApplicationContext() != null ? context.getApplicationContext()
                    : context);
        }
        return instance;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setOrientation(int degrees) {
        orientation = ((degrees % 360) + 360) % 360;
    }

    /** 촬영 시작: 이전 프레임을 지운다 */
    public synchronized void start() {
        clear();
        capturing = true;
    }

    public void stop() {
        capturing = false;
    }

    public boolean isCapturing() {
        return capturing;
    }

    private File captureDir() {
        File dir = new File(context.getCacheDir(), "burst");
        dir.mkdirs();
        return dir;
    }

    /**
     * 미리보기 NV21 프레임 하나를 (전면 카메라는 좌우 반전한 뒤) 화면 방향으로 돌려 JPEG로 저장한다.
     * MAX_FRAMES개가 모이면 촬영을 멈추고 true.
     */
    public synchronized boolean addFrame(byte[] data, Camera camera) {
        if (!capturing || data == null) {
            return !capturing;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (frame == null) {
            return false;
        }
        Matrix m = new Matrix();
        if (frontCamera) {
            m.postScale(-1, 1);
        }
        m.postRotate(orientation);
        frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), m, true);
        try {
            imagePaths.add(BitmapSaver.save(frame, new File(captureDir(), "capture_" + imagePaths.size())
                    .getAbsolutePath()));
        } catch (IOException e) {
            return false;
        }
        if (imagePaths.size() >= MAX_FRAMES) {
            capturing = false;
            return true;
        }
        return false;
    }

    /** 촬영을 끝내고 앞의 count개 촬영 이미지로 프레임을 만든다 */
    public synchronized void finishCapture(int count) {
        capturing = false;
        while (imagePaths.size() > count) {
            imagePaths.remove(imagePaths.size() - 1);
        }
        loadCapturedFrames();
    }

    /** 모아 둔 촬영 이미지로 프레임을 다시 만든다 */
    public synchronized void loadCapturedFrames() {
        framePaths.clear();
        makeFrames(imagePaths);
    }

    /** 주어진 이미지들로 프레임을 새로 만든다 */
    public synchronized void loadFrames(List<String> paths) {
        clear();
        addImages(paths);
    }

    /** 이미지들을 뒤에 프레임으로 더한다 */
    public synchronized void addImages(List<String> paths) {
        imagePaths.addAll(paths);
        makeFrames(paths);
    }

    private void makeFrames(List<String> sources) {
        Point size = new Point(FRAME_SIZE, FRAME_SIZE);
        for (String source : sources) {
            String path = ContShootingFrameSaver.saveFrame(context, size, source, framePaths.size());
            if (path != null) {
                framePaths.add(path);
            }
        }
    }

    public int getFrameCount() {
        return capturing ? imagePaths.size() : framePaths.size();
    }

    public int getCount() {
        return framePaths.size();
    }

    /** 프레임, 아직 프레임이 되지 않은 촬영 이미지 중 많은 쪽 */
    public int getTotalFrameCount() {
        return Math.max(framePaths.size(), imagePaths.size());
    }

    public int getImageCount() {
        return imagePaths.size();
    }

    public synchronized ArrayList<String> getImagePaths() {
        return new ArrayList<String>(imagePaths);
    }

    public synchronized ArrayList<String> getFramePaths() {
        return new ArrayList<String>(framePaths);
    }

    public ArrayList<String> getSelectedPaths() {
        return getFramePaths();
    }

    /** 프레임 목록을 이 경로들로 바꾼다 (순서 포함) */
    public synchronized void setPaths(List<String> paths) {
        framePaths.clear();
        framePaths.addAll(paths);
    }

    public void setFrameOrder(List<String> paths) {
        setPaths(paths);
    }

    /** 긴 변이 size 이상이 되게 줄여 읽은 프레임. 없으면 null */
    public Bitmap getBitmap(int index, int size) {
        String path;
        synchronized (this) {
            if (index < 0 || index >= framePaths.size()) {
                return null;
            }
            path = framePaths.get(index);
        }
        try {
            return BurstShotFileUtils.decodeSampledBitmap(path, size, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            return null;
        }
    }

    public Bitmap getFrameBitmap(int index, int size) {
        return getBitmap(index, size);
    }

    /**
     * 프레임들을 GIF로 저장 (간격 frameInterval). path가 null이면 사진 폴더에 시각 이름으로.
     * 프레임이 없거나 쓰지 못하면 null.
     */
    public String saveGif(String path) {
        List<String> frames = getFramePaths();
        if (frames.isEmpty()) {
            return null;
        }
        String output = path;
        if (output == null) {
            File dir = new File(context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "gif");
            dir.mkdirs();
            output = new File(dir, "burst_" + System.currentTimeMillis() + ".gif").getAbsolutePath();
        }
        GifEncoderTask task = new GifEncoderTask(output, 100, frameInterval);
        task.encode(frames.toArray(new String[frames.size()]));
        return new File(output).exists() ? output : null;
    }

    /** 모든 프레임과 촬영 이미지를 지운다 */
    public synchronized void clear() {
        for (String path : imagePaths) {
            if (path.startsWith(captureDir().getAbsolutePath())) {
                new File(path).delete();
            }
        }
        for (String path : framePaths) {
            new File(path).delete();
        }
        imagePaths.clear();
        framePaths.clear();
        capturing = false;
    }
}
