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
 * the frames' count as the length, and each key frame at its second. What a test registers with
 * ShadowMediaMetadataRetriever stands. robolectric.properties applies it.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        DataSource source = DataSource.toDataSource(path);
        if (!ReflectionHelpers.<Map<DataSource, ?>>getStaticField(ShadowMediaMetadataRetriever.class, "metadata").containsKey(source)) {
            try {
                byte[] video = Files.readAllBytes(Paths.get(path));
                int frames = 0;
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
        }
        super.setDataSource(path);
    }
}
