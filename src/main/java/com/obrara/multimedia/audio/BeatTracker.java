package com.obrara.multimedia.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.obrara.precondition.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the beats of a piece of music: the times, in seconds, at which its loudness rises well
 * above the second before. PCM WAV files are read directly; other formats are decoded by the
 * device's media codec. Paths that are not absolute are assets of the app.
 */
public final class BeatTracker {

	public interface OnTrackListener {
		void onTracked(double[] beats);

		void onTrackFailed();
	}

	/** Samples per analysis window */
	static final int WINDOW = 1024;
	/** A beat is this much louder than the average of the second before */
	static final double RISE = 1.5;
	/** Shortest time between two beats, in seconds */
	static final double MIN_GAP = 0.25;

	private static BeatTracker instance;
	private final Context context;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "BeatTracker"));

	private BeatTracker(Context context) {
		this.context = context;
	}

	public static synchronized BeatTracker getInstance(Context context) {
		if (instance == null) {
			instance = new BeatTracker(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The beats of the first maxSeconds of the music, or null when it cannot be read.
	 */
	public double[] track(String path, float maxSeconds) {
		try {
			Pcm pcm = path.toLowerCase(java.util.Locale.US).endsWith(".wav") ? readWav(open(path), maxSeconds) : decode(path, maxSeconds);
			return pcm == null ? null : beats(pcm.samples, pcm.count, pcm.rate);
		} catch (IOException | RuntimeException e) {
			Logger.error("BeatTracker", "can not track " + path, e);
			return null;
		}
	}

	/**
	 * Tracks on the tracker's one thread, after the music asked for before, and tells the
	 * listener; so listeners are told one at a time, in the order asked.
	 */
	public void track(final String path, final Float maxSeconds, final OnTrackListener listener) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				double[] beats = track(path, maxSeconds);
				if (beats == null) {
					listener.onTrackFailed();
				} else {
					listener.onTracked(beats);
				}
			}
		});
	}

	private InputStream open(String path) throws IOException {
		return new File(path).isAbsolute() ? new FileInputStream(path) : context.getAssets().open(path);
	}

	/** Mono samples and their rate */
	static final class Pcm {
		final float[] samples;
		final int count;
		final int rate;

		Pcm(float[] samples, int count, int rate) {
			this.samples = samples;
			this.count = count;
			this.rate = rate;
		}
	}

	/**
	 * Reads a 16-bit PCM WAV stream, mixing its channels to one.
	 */
	static Pcm readWav(InputStream input, float maxSeconds) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		try {
			while ((n = input.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			input.close();
		}
		ByteBuffer wav = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		if (wav.remaining() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
			throw new IOException("not a WAV file");
		}
		int channels = 0;
		int rate = 0;
		int bits = 0;
		int position = 12;
		while (position + 8 <= wav.limit()) {
			int id = wav.getInt(position);
			int size = wav.getInt(position + 4);
			if (id == 0x20746d66) {
				channels = wav.getShort(position + 10);
				rate = wav.getInt(position + 12);
				bits = wav.getShort(position + 22);
			} else if (id == 0x61746164) {
				if (bits != 16 || channels <= 0) {
					throw new IOException("only 16-bit PCM is read");
				}
				int frames = Math.min(size, wav.limit() - position - 8) / (2 * channels);
				frames = Math.min(frames, (int) (maxSeconds * rate));
				float[] samples = new float[frames];
				int offset = position + 8;
				for (int i = 0; i < frames; i++) {
					float sum = 0;
					for (int c = 0; c < channels; c++) {
						sum += wav.getShort(offset + (i * channels + c) * 2) / 32768f;
					}
					samples[i] = sum / channels;
				}
				return new Pcm(samples, frames, rate);
			}
			position += 8 + size + (size & 1);
		}
		throw new IOException("WAV file without data");
	}

	/**
	 * Decodes the first audio track with the device's codec to 16-bit PCM.
	 */
	private Pcm decode(String path, float maxSeconds) throws IOException {
		MediaExtractor extractor = new MediaExtractor();
		MediaCodec codec = null;
		try {
			if (new File(path).isAbsolute()) {
				extractor.setDataSource(path);
			} else {
				AssetFileDescriptor descriptor = context.getAssets().openFd(path);
				try {
					extractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				} finally {
					descriptor.close();
				}
			}
			MediaFormat format = null;
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("audio/")) {
					extractor.selectTrack(i);
					format = extractor.getTrackFormat(i);
					break;
				}
			}
			if (format == null) {
				return null;
			}
			int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
			codec.configure(format, null, null, 0);
			codec.start();
			float[] samples = new float[(int) (maxSeconds * rate)];
			int count = 0;
			boolean inputDone = false;
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while (count < samples.length) {
				if (!inputDone) {
					int in = codec.dequeueInputBuffer(10000);
					if (in >= 0) {
						int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
						if (size < 0) {
							codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						} else {
							codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
							extractor.advance();
						}
					}
				}
				int out = codec.dequeueOutputBuffer(info, 10000);
				if (out >= 0) {
					ByteBuffer pcm = codec.getOutputBuffer(out).order(ByteOrder.LITTLE_ENDIAN);
					for (int i = info.offset; i + 2 * channels <= info.offset + info.size && count < samples.length; i += 2 * channels) {
						float sum = 0;
						for (int c = 0; c < channels; c++) {
							sum += pcm.getShort(i + 2 * c) / 32768f;
						}
						samples[count++] = sum / channels;
					}
					codec.releaseOutputBuffer(out, false);
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						break;
					}
				}
			}
			return new Pcm(samples, count, rate);
		} finally {
			if (codec != null) {
				codec.release();
			}
			extractor.release();
		}
	}

	/**
	 * Beat times in seconds: windows whose energy rises RISE times above the mean of the second
	 * before, at least MIN_GAP apart.
	 */
	static double[] beats(float[] samples, int count, int rate) {
		int windows = count / WINDOW;
		double[] energy = new double[windows];
		for (int w = 0; w < windows; w++) {
			double sum = 0;
			for (int i = w * WINDOW; i < (w + 1) * WINDOW; i++) {
				sum += samples[i] * samples[i];
			}
			energy[w] = sum / WINDOW;
		}
		int history = Math.max(1, rate / WINDOW);
		double[] found = new double[windows];
		int beats = 0;
		double last = -MIN_GAP;
		for (int w = 1; w < windows; w++) {
			double mean = 0;
			int from = Math.max(0, w - history);
			for (int i = from; i < w; i++) {
				mean += energy[i];
			}
			mean /= (w - from);
			double time = (double) w * WINDOW / rate;
			if (energy[w] > RISE * mean && energy[w] > 1e-4 && time - last >= MIN_GAP) {
				found[beats++] = time;
				last = time;
			}
		}
		return java.util.Arrays.copyOf(found, beats);
	}
}
