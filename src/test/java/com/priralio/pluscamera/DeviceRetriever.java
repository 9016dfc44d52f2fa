package com.priralio.pluscamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device part: the media metadata retriever, which Robolectric leaves knowing nothing of a file
 * nobody registered. The device's videos hold a JPEG key frame each second, as its recorder and
 * encoder write them and the media store reads them: the retriever gives the first frame's size,
 * the frames' count as the length, and the key frame nearest a time as the option asks (whole or
 * scaled, as a video's thumbnail is made). What a test registers with
 * ShadowMediaMetadataRetriever stands. robolectric.properties applies it.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceRetriever extends ShadowMediaMetadataRetriever {
    /** The key frames of the device video read, one a second. */
    private int frames;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        DataSource source = DataSource.toDataSource(path);
        if (!ReflectionHelpers.<Map<DataSource, ?>>getStaticField(ShadowMediaMetadataRetriever.class, "metadata").containsKey(source)) {
            try {
                byte[] video = Files.readAllBytes(Paths.get(path));
                frames = 0;
                for (int i = 0; i + 2 < video.length; i++) {
                    if (!DeviceExtractor.keyFrameAt(video, i)) continue;
                    Bitmap frame = BitmapFactory.decodeByteArray(video, i, video.length - i);
                    if (frame == null) continue;
                    if (frames == 0) {
                        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(frame.getWidth()));
                        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(frame.getHeight()));
                    }
                    addFrame(source, frames++ * 1000000L, frame);
                }
                if (frames > 0) addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(frames * 1000L));
            } catch (IOException e) {
                // not a file: nothing known of it
            }
        } else {
            // read by an earlier retriever: the key frames it registered
            frames = ReflectionHelpers.<Map<DataSource, Map<?, ?>>>getStaticField(ShadowMediaMetadataRetriever.class, "frames").getOrDefault(source, Map.of()).size();
        }
        super.setDataSource(path);
    }

    /** The device video's key frame that the option picks at that time (any time below 0: the first). */
    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (frames == 0) return super.getFrameAtTime(timeUs, option);
        double second = Math.max(0, timeUs) / 1000000.0;
        long key = option == MediaMetadataRetriever.OPTION_PREVIOUS_SYNC ? (long) Math.floor(second)
                : option == MediaMetadataRetriever.OPTION_NEXT_SYNC ? (long) Math.ceil(second) : Math.round(second);
        return super.getFrameAtTime(Math.min(key, frames - 1) * 1000000L, option);
    }

    /** That key frame scaled, its sides kept in proportion, to fit the size given. */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, MediaMetadataRetriever.BitmapParams params) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) return null;
        float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
    }
}
