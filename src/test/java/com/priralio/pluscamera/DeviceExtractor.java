package com.priralio.pluscamera;

import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device part: the media extractor, which Robolectric leaves finding no track in a file nobody
 * registered. The device reads an MP3 file (a song, the themes' music) as one audio track of its
 * MPEG audio frames, with the first frame's sample rate and channels, and its length at the first
 * frame's bit rate; a device video (a JPEG key frame each second, as its recorder and encoder write
 * them) as one H.264 video track of the first frame's size, a second a frame. Tracks a test registers with
 * ShadowMediaExtractor.addTrack stand. robolectric.properties applies it.
 */
@Implements(MediaExtractor.class)
public class DeviceExtractor extends ShadowMediaExtractor {
    private static final int[] RATES = {44100, 48000, 32000};
    /** Layer III bit rates, kbit/s: MPEG 2 and 2.5, then MPEG 1 */
    private static final int[][] KBPS = {{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}};

    @Implementation
    @Override
    protected void setDataSource(String path) {
        try {
            register(DataSource.toDataSource(path), Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            // not a file: no track of its own
        }
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        byte[] bytes = new byte[(int) length];
        ByteBuffer read = ByteBuffer.wrap(bytes);
        try {
            FileInputStream in = new FileInputStream(fd);
            while (read.hasRemaining() && in.getChannel().read(read, offset + read.position()) > 0) { }
            register(DataSource.toDataSource(fd, offset, length), bytes);
        } catch (IOException e) {
            // unreadable: no track of its own
        }
        super.setDataSource(fd, offset, length);
    }

    /** An MP3's frames as its audio track, unless the source has tracks already. */
    private static void register(DataSource source, byte[] bytes) {
        if (ReflectionHelpers.<java.util.Map<DataSource, ?>>getStaticField(ShadowMediaExtractor.class, "tracksMap").containsKey(source)) return;
        int start = 0;
        if (bytes.length > 10 && bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3') {
            start = 10 + ((bytes[6] & 0x7f) << 21 | (bytes[7] & 0x7f) << 14 | (bytes[8] & 0x7f) << 7 | bytes[9] & 0x7f);
        }
        if (start + 4 > bytes.length || (bytes[start] & 0xff) != 0xff || (bytes[start + 1] & 0xe6) != 0xe2) {
            video(source, bytes);
            return;
        }
        int version = (bytes[start + 1] >> 3) & 3, rateIndex = (bytes[start + 2] >> 2) & 3;
        if (rateIndex == 3 || version == 1) return;
        int rate = RATES[rateIndex] / (version == 3 ? 1 : version == 2 ? 2 : 4);
        int channels = ((bytes[start + 3] >> 6) & 3) == 3 ? 1 : 2;
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", rate, channels);
        int kbps = KBPS[version == 3 ? 1 : 0][(bytes[start + 2] >> 4) & 15];
        if (kbps > 0) format.setLong(MediaFormat.KEY_DURATION, (bytes.length - start) * 8000L / kbps);
        addTrack(source, format, java.util.Arrays.copyOfRange(bytes, start, bytes.length));
    }

    /** A device video's key frames as its video track. */
    private static void video(DataSource source, byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        int frames = 0;
        for (int i = 0; i + 2 < bytes.length; i++) {
            if (keyFrameAt(bytes, i) && frames++ == 0) {
                BitmapFactory.decodeByteArray(bytes, i, bytes.length - i, bounds);
            }
        }
        if (bounds.outWidth <= 0) return;
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", bounds.outWidth, bounds.outHeight);
        format.setLong(MediaFormat.KEY_DURATION, frames * 1000000L);
        addTrack(source, format, bytes);
    }

    /** Whether a device video's key frame, a JPEG picture, starts at i. */
    public static boolean keyFrameAt(byte[] bytes, int i) {
        return bytes[i] == (byte) 0xFF && bytes[i + 1] == (byte) 0xD8 && bytes[i + 2] == (byte) 0xFF;
    }
}
