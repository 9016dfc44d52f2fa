package com.priralio.pluscamera;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Device part: the media metadata retriever, which in Robolectric knows only what a test tells it.
 * A video that the device's recorder or encoder wrote (a JPEG key frame each second) tells its
 * size from its first key frame and its length from their count, as the media store's scanner
 * reads them. What a test told it stays. robolectric.properties applies it.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceRetriever extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        if (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null || !path.matches("(?i).*\\.(mp4|3gp)")) return;
        try {
            byte[] video = Files.readAllBytes(Paths.get(path));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            int frames = 0;
            for (int i = 0; i + 2 < video.length; i++) {
                if (video[i] == (byte) 0xFF && video[i + 1] == (byte) 0xD8 && video[i + 2] == (byte) 0xFF && frames++ == 0) {
                    BitmapFactory.decodeByteArray(video, i, video.length - i, bounds);
                }
            }
            if (frames == 0) return;
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(bounds.outWidth));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(bounds.outHeight));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(frames * 1000L));
        } catch (IOException e) {
            // no file: nothing to tell, as the device's retriever
        }
    }
}
