package com.obrara.multimedia.preview;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.obrara.multimedia.canvas.CanvasManager;
import com.obrara.multimedia.canvas.PixelCanvas;
import com.obrara.multimedia.canvas.Surface;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.json.ExtendedJsonObject;
import com.obrara.multimedia.json.ScheduleJsonObject;
import com.obrara.multimedia.json.StoryJson;
import com.obrara.precondition.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one story preview: the visualizer, a timer that plays it frame by frame onto the
 * attached surface view, and the background music that plays along.
 */
public class PreviewManager implements Visualizer.Listener, IntervalTimer.TickListener {

	public static final Surface DEFAULT_PREVIEW_RESOLUTION = Surface.NHD;

	/** Time between two frames of the preview, in milliseconds */
	static final int FRAME_INTERVAL = 33;

	public interface StateListener {
		void onPositionChanged();

		void onPlaybackFinished();
	}

	public interface ProgressListener {
		void onBufferingUpdate(int position, int buffering);

		void onBufferingComplete();
	}

	private static PreviewManager instance;

	private final Visualizer visualizer = new Visualizer();
	private final IntervalTimer timer = new IntervalTimer(FRAME_INTERVAL);
	private final PlaybackController playbackController = new PlaybackController();
	private final Player player = new Player();
	private final Status status = new Status();
	private final PixelCanvas frame = new PixelCanvas(DEFAULT_PREVIEW_RESOLUTION.getSize(), false);
	private PreviewSurfaceView surfaceView;
	private StateListener stateListener;
	private ProgressListener progressListener;
	private boolean enabled = true;
	private boolean timerRunning;

	private PreviewManager(Context context) {
		if (!CanvasManager.environment.isInitialized()) {
			CanvasManager.environment.initialize(context);
		}
		visualizer.addListener(this);
		timer.setListener(this);
	}

	public static synchronized PreviewManager getInstance(Context context) {
		if (instance == null) {
			instance = new PreviewManager(context.getApplicationContext());
		}
		return instance;
	}

	public Visualizer getVisualizer() {
		return visualizer;
	}

	/** The story being previewed */
	public Visualizer getPreview() {
		return visualizer;
	}

	public Visualizer getCurrentStory() {
		return visualizer;
	}

	public PlaybackController getPlaybackController() {
		return playbackController;
	}

	public Player getPlayer() {
		return player;
	}

	public Status getStatus() {
		return status;
	}

	public synchronized void setEnabled(boolean value) {
		enabled = value;
	}

	public synchronized void attachSurfaceView(PreviewSurfaceView view, StateListener state, ProgressListener progress) {
		surfaceView = view;
		stateListener = state;
		progressListener = progress;
		drawFrame();
	}

	/**
	 * Loads a project from its JSON text, or from the file at the given path.
	 */
	public void load(String source) throws JSONException {
		String text = source.trim();
		if (!text.startsWith("{")) {
			try {
				text = read(new FileInputStream(new File(text)));
			} catch (IOException e) {
				throw new JSONException("can not read " + source);
			}
		}
		loadProject(new JSONObject(text));
	}

	public void loadProject(JSONObject project) throws JSONException {
		visualizer.load(project);
		if (visualizer.getController().isAutoPlay()) {
			visualizer.getController().play();
		}
		drawFrame();
	}

	static String read(InputStream input) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int n;
			while ((n = input.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			input.close();
		}
	}

	public JSONObject toJson() throws JSONException {
		return visualizer.toJsonObject();
	}

	public ExtendedJsonObject getOutputJson() throws JSONException {
		return new ExtendedJsonObject(visualizer.toJsonObject());
	}

	public ScheduleJsonObject getScheduleJson() throws JSONException {
		return new ScheduleJsonObject(visualizer.toJsonObject());
	}

	public StoryJson getStoryJson() throws JSONException {
		return new StoryJson(visualizer.toJsonObject());
	}

	/**
	 * Plays or stops the background music, an asset path or a file path; null stops it.
	 */
	public void setBackgroundMusic(String source, boolean looping) {
		player.setSource(source, looping);
	}

	/** Stops playing, keeping the story. */
	public void stop() {
		playbackController.pause();
	}

	/** Draws the frame at the current position again. */
	public void refresh() {
		drawFrame();
	}

	/** Stops and lets go of the surface view and listeners. */
	public synchronized void release() {
		stop();
		player.setSource(null, false);
		releasePreview();
		stateListener = null;
		progressListener = null;
	}

	public synchronized void releasePreview() {
		if (surfaceView != null) {
			surfaceView.release();
			surfaceView = null;
		}
	}

	private void drawFrame() {
		PreviewSurfaceView view;
		synchronized (this) {
			view = surfaceView;
		}
		if (view != null && enabled) {
			synchronized (frame) {
				frame.clear();
				visualizer.render(frame, visualizer.getPosition());
				view.drawFrame(frame);
			}
		}
	}

	@Override
	public void onTick() {
		if (!visualizer.advance(FRAME_INTERVAL)) {
			return;
		}
		drawFrame();
		StateListener listener = stateListener;
		if (listener != null) {
			listener.onPositionChanged();
		}
		if (visualizer.isCompleted()) {
			updateTimer();
			player.pause();
			if (listener != null) {
				listener.onPlaybackFinished();
			}
		}
	}

	@Override
	public void onChanged(Visualizer changed) {
		updateTimer();
		if (!changed.isPlaying()) {
			drawFrame();
		}
	}

	@Override
	public void onBuffering(int decoded, int total) {
		ProgressListener listener = progressListener;
		if (listener != null) {
			listener.onBufferingUpdate(visualizer.getPosition(), total == 0 ? visualizer.getDuration() : visualizer.getDuration() * decoded / total);
			if (decoded >= total) {
				listener.onBufferingComplete();
			}
		}
	}

	/** The timer runs exactly while the story plays. */
	private synchronized void updateTimer() {
		boolean play = visualizer.isPlaying();
		if (play && !timerRunning) {
			timer.start();
		} else if (!play && timerRunning) {
			timer.stop();
		}
		timerRunning = play;
	}

	public class PlaybackController {

		public void play() {
			visualizer.getController().play();
			player.resume();
		}

		public void pause() {
			visualizer.getController().pause();
			updateTimer();
			player.pause();
		}

		public void seekTo(int position) {
			visualizer.getController().seekTo(position);
			player.seekTo(position);
		}
	}

	/**
	 * The preview's state as other parts of the app see it. The preview is locked while no
	 * screen shows it, so the story engine is free for work in the background.
	 */
	public class Status {

		public boolean isLocked() {
			synchronized (PreviewManager.this) {
				return surfaceView == null || !enabled;
			}
		}
	}

	/**
	 * The background music.
	 */
	public class Player {

		private MediaPlayer mediaPlayer;

		synchronized void setSource(String source, boolean looping) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (source == null) {
				return;
			}
			MediaPlayer media = new MediaPlayer();
			try {
				if (source.startsWith(File.separator)) {
					media.setDataSource(source);
				} else {
					AssetFileDescriptor descriptor = CanvasManager.environment.getContext().getAssets().openFd(source);
					try {
						media.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
					} finally {
						descriptor.close();
					}
				}
				media.setLooping(looping);
				media.prepare();
				mediaPlayer = media;
			} catch (IOException | RuntimeException e) {
				Logger.error("PreviewManager", "can not play " + source, e);
				media.release();
			}
		}

		public synchronized void pause() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}

		public synchronized void resume() {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}

		synchronized void seekTo(int position) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(position);
			}
		}
	}
}
