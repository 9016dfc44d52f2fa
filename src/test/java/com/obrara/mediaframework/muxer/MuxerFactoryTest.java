/*
 * Writes one AVC track through the muxer that the factory builds for a path, then checks that the
 * file received data. A path whose directory does not exist yields no muxer.
 */
package com.obrara.mediaframework.muxer;

import android.app.Application;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuxerFactoryTest {

	@Test
	public void muxerWritesTheSamplesIntoTheFile() {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "story.mp4");
		AbstractMuxer muxer = MuxerFactory.createMuxer(file.getPath());
		int track = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 640, 360));
		muxer.start();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// Offset 0, size 4, presentation time 0 µs, flagged as a key frame.
		info.set(0, 4, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
		muxer.writeSample(track, ByteBuffer.wrap(new byte[] { 0, 0, 0, 1 }), info);
		// An empty sample at 33000 µs, about one frame later at 30 fps, with no flags, written
		// between start and stop.
		info.set(0, 0, 33000, 0);
		muxer.writeSample(track, ByteBuffer.allocate(0), info);
		muxer.stop();
		muxer.release();
		// Four bytes is the size of the one non-empty sample, the least the file can hold once it
		// is written.
		assertTrue(file.length() >= 4);
	}

	@Test
	public void muxerThatCannotOpenItsFileIsNotMade() {
		assertNull(MuxerFactory.createMuxer("/no/such/dir/story.mp4"));
	}
}
