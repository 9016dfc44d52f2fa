package com.priralio.pluscamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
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
 * scaled, as a video's thumbnail is made). An MP3 song, opened by path or by descriptor, gives its
 * length as the device's extractor reads its frames, and its title from its ID3 tag. What a test
 * registers with ShadowMediaMetadataRetriever stands. robolectric.properties applies it.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceRetriever extends ShadowMediaMetadataRetriever {
    /** The text encodings of an ID3 frame, by its first byte. */
    private static final Charset[] TEXT_ENCODINGS = {StandardCharsets.ISO_8859_1, StandardCharsets.UTF_16, StandardCharsets.UTF_16BE, StandardCharsets.UTF_8};
    /** The key frames of the device video read, one a second. */
    private int frames;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        song(path);
        DataSource source = DataSource.toDataSource(path);
        if (!known(source)) {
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

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        DataSource source = DataSource.toDataSource(fd, offset, length);
        MediaExtractor extractor = new MediaExtractor();
        try {
            // the descriptor stays open: it is the caller's
            if (!known(source)) {
                extractor.setDataSource(fd, offset, length);
                song(source, extractor, new FileInputStream(fd).getChannel(), offset);
            }
        } catch (IOException e) {
            // unreadable: nothing known of it
        } finally {
            extractor.release();
        }
        super.setDataSource(fd, offset, length);
    }

    /** The song at that path, if the file is one. */
    private static void song(String path) {
        DataSource source = DataSource.toDataSource(path);
        if (known(source)) return;
        MediaExtractor extractor = new MediaExtractor();
        try (FileChannel file = FileChannel.open(Paths.get(path))) {
            extractor.setDataSource(path);
            song(source, extractor, file, 0);
        } catch (IOException e) {
            // not a file: nothing known of it
        } finally {
            extractor.release();
        }
    }

    /** An MP3 song, the audio track of the device's extractor: its length, and its title from its ID3 tag. */
    private static void song(DataSource source, MediaExtractor extractor, FileChannel file, long offset) throws IOException {
        MediaFormat format = extractor.getTrackCount() > 0 ? extractor.getTrackFormat(0) : null;
        if (format == null || !"audio/mpeg".equals(format.getString(MediaFormat.KEY_MIME)) || !format.containsKey(MediaFormat.KEY_DURATION)) return;
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(format.getLong(MediaFormat.KEY_DURATION) / 1000));
        ByteBuffer head = ByteBuffer.allocate(10);
        file.read(head, offset);
        if (head.get(0) != 'I' || head.get(1) != 'D' || head.get(2) != '3') return;
        ByteBuffer tag = ByteBuffer.allocate(syncsafe(head, 6));
        file.read(tag, offset + 10);
        for (int i = 0; i + 10 <= tag.position(); ) {
            // a frame: its id, its size (whole bytes in version 3, 7 bits a byte in version 4), two flag bytes, its text
            int size = head.get(3) == 4 ? syncsafe(tag, i + 4) : tag.getInt(i + 4);
            if (size <= 1 || i + 10 + size > tag.position()) break;
            if (new String(tag.array(), i, 4, StandardCharsets.ISO_8859_1).equals("TIT2")) {
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, new String(tag.array(), i + 11, size - 1, TEXT_ENCODINGS[tag.get(i + 10) & 3]).replace("\u0000", ""));
            }
            i += 10 + size;
        }
    }

    /** A size of four bytes of 7 bits each. */
    private static int syncsafe(ByteBuffer bytes, int at) {
        return (bytes.get(at) & 0x7f) << 21 | (bytes.get(at + 1) & 0x7f) << 14 | (bytes.get(at + 2) & 0x7f) << 7 | bytes.get(at + 3) & 0x7f;
    }

    /** Whether the source's metadata is known already. */
    private static boolean known(DataSource source) {
        return ReflectionHelpers.<Map<DataSource, ?>>getStaticField(ShadowMediaMetadataRetriever.class, "metadata").containsKey(source);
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
