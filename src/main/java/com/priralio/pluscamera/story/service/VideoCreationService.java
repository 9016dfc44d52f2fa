/*
 * Requests arrive as messages on the main looper, so startCreation checks and sets the running
 * flag on one thread, while the whole encode runs on a new worker thread that clears the flag when
 * it ends. The static flags are shared by every instance and read by other classes through the
 * static getters. encode draws frames in order, queues them to the encoder and drains its output
 * in one loop, adds the video and music tracks at the first output, and copies the music after the
 * last frame.
 */
package com.priralio.pluscamera.story.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.obrara.mediaframework.muxer.AbstractMuxer;
import com.obrara.mediaframework.muxer.MuxerFactory;
import com.obrara.multimedia.canvas.PixelCanvas;
import com.obrara.multimedia.canvas.Surface;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.camera.Storage;
import com.priralio.pluscamera.story.StoryWakeLock;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.noti.NotificationHelper;

import org.json.JSONObject;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Makes the movie file of a story. A screen binds or starts it with its Messenger; message 100
 * asks for a movie (file name, resolution, story uri, share flag). The story framework draws each
 * frame into a PixelCanvas, the device's H.264 encoder compresses it and the framework's muxer writes
 * Storage.DIRECTORY/name.tmp, with the story's music as its audio track, while the preview keeps its own story. The screen hears 2 (the service's messenger), 1 (progress in
 * percent), 0 (done) or 5, 6, 7 (unknown error, story not found, codec error).
 */
public class VideoCreationService extends Service {
    public static final String EXTRA_MESSENGER = "com.obrara.story.extras.Messenger";
    public static final String EXTRA_FILE_NAME = "com.obrara.story.extras.VideoFileName";
    public static final String EXTRA_RESOLUTION = "com.obrara.story.extras.Resolution";
    public static final String EXTRA_JSON_URI = "com.obrara.story.extras.jsonUri";
    public static final String EXTRA_SHARE = "com.obrara.story.extras.VideoShareReserve";
    public static final String ACTION_PROGRESS = "IntentActionVideoCreation";

    static final int FRAME_RATE = 30;
    static final String MIME = "video/avc";

    /** True once the file is nearly written, so screens show the last stage. */
    public static boolean isCompleting;

    /**
     * Set only by startCreation and cleared only when create ends, so one movie at most is made at
     * a time; volatile because the worker thread writes it and other threads read it.
     */
    private static volatile boolean running;
    /**
     * Read by the encoding loop once per pass, and reset to false when a new movie starts.
     */
    private static volatile boolean cancelled;
    static volatile boolean savingMovieDiary;

    private Messenger client;
    private final Messenger messenger = new Messenger(new RequestHandler(this));

    public static boolean isRunning() {
        return running;
    }

    public static boolean isCreating() {
        return running;
    }

    public static boolean isSavingStoryVideo() {
        return running;
    }

    /**
     * True from the start of a diary's saving until it is registered or cancelled.
     */
    public static boolean isSavingMovieDiary() {
        return savingMovieDiary;
    }

    /**
     * Stops a movie being made; its screen hears an unknown error and the part written is removed.
     */
    public static void cancelCreation(Context context) {
        // Outside a run the request is dropped, so a later run does not start out cancelled.
        if (running) {
            cancelled = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces the screen that gets the replies; only the last one is answered.
        client = intent.getParcelableExtra(EXTRA_MESSENGER);
        return messenger.getBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        client = intent.getParcelableExtra(EXTRA_MESSENGER);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind on the next bind, which is where a new
        // screen's messenger is picked up.
        return true;
    }

    /**
     * A start hands over the screen's messenger, which gets the service's messenger back with
     * whether a movie is being made.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSENGER)) {
            client = intent.getParcelableExtra(EXTRA_MESSENGER);
            // The reply's what is 2, its obj the running flag and its replyTo the service's
            // messenger, so the screen can send message 100 back.
            Message reply = Message.obtain(null, 2, Boolean.valueOf(running));
            reply.replyTo = messenger;
            send(reply);
        }
        return START_NOT_STICKY;
    }

    void send(Message message) {
        // With no screen known, or one whose process is gone, the message is dropped, but the
        // movie is still made.
        if (client != null) {
            try {
                client.send(message);
            } catch (RemoteException e) {
                Logger.error("screen gone : " + e.getMessage());
            }
        }
    }

    /**
     * Starts making the movie asked for by message 100, unless one is being made.
     */
    void startCreation(Bundle data) {
        if (running) {
            return;
        }
        // The flags are set before the worker starts, so a second message 100 arriving meanwhile
        // returns at once.
        running = true;
        cancelled = false;
        isCompleting = false;
        final String fileName = data.getString(EXTRA_FILE_NAME);
        final Surface resolution = (Surface) data.getSerializable(EXTRA_RESOLUTION);
        final Uri uri = Uri.parse(data.getString(EXTRA_JSON_URI));
        NotificationHelper.setUboxShare(data.getBoolean(EXTRA_SHARE, false));
        // The wake lock and the foreground notification are both undone at the end of create,
        // whatever the result.
        StoryWakeLock.acquireWakeLock(this);
        startForeground(NotificationHelper.ID_MOVIE, NotificationHelper.createMovieNotification(this, 0, 0));
        new Thread(new Runnable() {
            @Override
            public void run() {
                create(fileName, resolution, uri);
            }
        }, "video-creation").start();
    }

    private void create(String fileName, Surface resolution, Uri uri) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        File file = new File(Storage.DIRECTORY, fileName + ".tmp");
        int result;
        try {
            result = encode(file, resolution, uri);
        } catch (Exception e) {
            Logger.error("video creation failed : " + e);
            // Any exception while encoding, including one from loading the story, is reported as
            // the unknown error 5.
            result = 5;
        }
        // Only a complete file (result 0) is kept; on cancel or error the .tmp file is removed,
        // yet its path is still sent with the result.
        if (result != 0) {
            file.delete();
        }
        running = false;
        isCompleting = false;
        stopForeground(true);
        StoryWakeLock.releaseWakeLock(this);
        Intent finished = new Intent(ACTION_PROGRESS);
        finished.putExtra("VideoCreateFinish", true);
        sendBroadcast(finished);
        // The result code is the message's what and the absolute path its obj; both broadcast and
        // message go out after running is cleared, so a screen that hears them sees no movie in
        // progress.
        send(Message.obtain(null, result, file.getAbsolutePath()));
        stopSelf();
    }

    /**
     * Returns 0 when the file is written, or the error code for the screen.
     */
    private int encode(File file, Surface resolution, Uri uri) throws Exception {
        String json = StoryDatabase.getInstance(this).getJsonString(uri);
        if (json == null) {
            return 6;
        }
        Visualizer visualizer = new Visualizer();
        visualizer.load(new JSONObject(json));
        // Clearing the low bit makes both sides even, as NV12 shares one U and V pair within each
        // 2x2 block: 1281 x 721 becomes 1280 x 720.
        int width = resolution.width & ~1;
        int height = resolution.height & ~1;
        // Frames at 30 per second over the story's duration in milliseconds, at least one: 10500
        // ms gives 315 frames, 0 ms gives 1.
        int frames = Math.max(1, (int) ((long) visualizer.getDuration() * FRAME_RATE / 1000));

        file.getParentFile().mkdirs();
        AbstractMuxer muxer = MuxerFactory.createMuxer(file.getAbsolutePath());
        if (muxer == null) {
            return 6;
        }
        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createEncoderByType(MIME);
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Frames with more than 921600 pixels get the larger of the two bit rates, and a key
            // frame is asked for every second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height > 921600 ? 16777216 : 8388608);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (Exception e) {
            if (encoder != null) {
                encoder.release();
            }
            muxer.release();
            return 7;
        }

        MediaExtractor music = openMusic(uri);
        PixelCanvas canvas = new PixelCanvas(resolution.getSize(), false);
        canvas.setSize(width, height);
        // NV12 needs a full Y plane plus half as many bytes for U and V: 1280 x 720 takes 1382400
        // bytes, reused for every frame.
        byte[] yuv = new byte[width * height * 3 / 2];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int track = -1;
        int audioTrack = -1;
        int frame = 0;
        int reported = -1;
        boolean inputDone = false;
        boolean outputDone = false;
        try {
            while (!outputDone) {
                if (cancelled) {
                    return 5;
                }
                if (!inputDone) {
                    // Both dequeues wait at most 10000 microseconds, so a busy encoder does not
                    // hold a pass long and the cancel flag is checked once per pass.
                    int index = encoder.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        // Presentation time in microseconds: frame 45 is at 1500000 us, and the
                        // story is drawn at 1500 ms.
                        long time = (long) frame * 1000000 / FRAME_RATE;
                        // After the last frame an empty buffer flagged end of stream is queued
                        // once, and input stops.
                        if (frame == frames) {
                            encoder.queueInputBuffer(index, 0, 0, time, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            canvas.fill(0xff000000);
                            visualizer.render(canvas, (int) (time / 1000));
                            toNv12(canvas.pixels, width, height, yuv);
                            ByteBuffer buffer = encoder.getInputBuffers()[index];
                            buffer.clear();
                            buffer.put(yuv);
                            encoder.queueInputBuffer(index, 0, yuv.length, time, 0);
                            frame++;
                            reported = report(frame, frames, reported);
                        }
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, 10000);
                // The video track is added once, on the first format change or, when none comes
                // first, on the first output buffer; startMuxer then adds the music track and
                // starts the muxer, so both tracks exist before any sample is written.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && track < 0) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    audioTrack = startMuxer(muxer, music);
                } else if (index >= 0) {
                    if (track < 0) {
                        track = muxer.addTrack(encoder.getOutputFormat());
                        audioTrack = startMuxer(muxer, music);
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer data = encoder.getOutputBuffers()[index];
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        muxer.writeSample(track, data, info);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    // The loop ends only when the encoder hands back the end-of-stream buffer
                    // queued above.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // The music is copied only after all video samples, up to the movie's length: 315
            // frames keep samples starting before 10500000 us.
            writeMusic(music, muxer, audioTrack, (long) frames * 1000000 / FRAME_RATE);
            muxer.stop();
            return 0;
        } finally {
            encoder.stop();
            encoder.release();
            muxer.release();
            if (music != null) {
                music.release();
            }
        }
    }

    /**
     * The story's music with its audio track selected: bundled music through the assets, a song of
     * the device through its path. Null when the story has none or it cannot be read.
     */
    private MediaExtractor openMusic(Uri uri) {
        String path = StoryDatabase.getInstance(this).getMusicPath(uri);
        if (path == null) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            // Absolute paths are files on the device; any other path is opened as an asset of the
            // app.
            if (new File(path).isAbsolute()) {
                extractor.setDataSource(path);
            } else {
                AssetFileDescriptor descriptor = getAssets().openFd(path);
                extractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            }
            // The first track whose mime starts with audio/ is selected; with none, the extractor
            // is released and null returned.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    return extractor;
                }
            }
        } catch (Exception e) {
            Logger.error("music not read : " + path + " " + e);
        }
        extractor.release();
        return null;
    }

    /** Adds the music's track, when there is music, and starts the muxer; returns that track or -1. */
    private static int startMuxer(AbstractMuxer muxer, MediaExtractor music) {
        // getSampleTrackIndex gives the track selected in openMusic, whose format becomes the
        // muxer's audio track.
        int track = music == null ? -1 : muxer.addTrack(music.getTrackFormat(music.getSampleTrackIndex()));
        muxer.start();
        return track;
    }

    /** Copies the music's samples that start within the movie's length, as they are. */
    private static void writeMusic(MediaExtractor music, AbstractMuxer muxer, int track, long durationUs) {
        if (track < 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(1 << 18);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Stops at the end of the music, when readSampleData returns a negative size, or at the
        // first sample starting at or after the movie's length, so a shorter song simply ends
        // early.
        for (int size; (size = music.readSampleData(buffer, 0)) >= 0 && music.getSampleTime() < durationUs; music.advance()) {
            // Sync samples are written as key frames; the offset is 0 because each sample is read
            // to the start of the buffer.
            info.set(0, size, music.getSampleTime(), (music.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSample(track, buffer, info);
            buffer.clear();
        }
    }

    /**
     * Tells the screen, by message and by broadcast, and the saving notification each new percent.
     */
    private int report(int frame, int frames, int reported) {
        // Integer percent of frames queued: frame 3 of 315 gives 0 and frame 315 gives 100;
        // reports only go out when it changes, about every third frame here.
        int percent = frame * 100 / frames;
        if (percent != reported) {
            // Stays true from 90 percent until create clears it at the end.
            isCompleting = percent >= 90;
            send(Message.obtain(null, 1, 100, percent));
            Intent progress = new Intent(ACTION_PROGRESS);
            progress.putExtra("VideoCreateRenderedFrameCount", percent);
            progress.putExtra("VideoCreateTotalFrameCount", 100);
            sendBroadcast(progress);
            ((android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NotificationHelper.ID_MOVIE,
                    NotificationHelper.createMovieNotification(this, percent, 100));
        }
        return percent;
    }

    /**
     * ARGB pixels to the encoder's NV12: the Y plane, then interleaved U and V of each 2x2 block
     * (BT.601, video range).
     */
    static void toNv12(int[] argb, int width, int height, byte[] out) {
        // U and V follow the whole Y plane, starting at offset width x height.
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Fixed-point luma into 16..235: white gives ((220 x 255 + 128) >> 8) + 16 = 235,
                // black gives 16.
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block, not an average; white
                // gives 128 for both U and V.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    /**
     * Takes message 100 from the screens.
     */
    static class RequestHandler extends Handler {
        final VideoCreationService service;

        RequestHandler(VideoCreationService service) {
            // Messages are handled on the main looper, so calls to startCreation never overlap.
            super(Looper.getMainLooper());
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                service.startCreation(msg.getData());
            }
        }
    }
}
