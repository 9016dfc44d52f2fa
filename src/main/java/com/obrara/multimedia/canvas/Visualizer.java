package com.obrara.multimedia.canvas;

import com.obrara.multimedia.Version;
import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.ImageSize;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a story: holds its region of scenes, the playing position and state, and the editors
 * that change it. Listeners hear of every change and of each decoded source.
 */
public class Visualizer {

	/** Version written with every project */
	public static final String PROJECT_VERSION = "1.0.0";

	/**
	 * Told when the story changed, and while its sources are decoded.
	 */
	public interface Listener {
		void onChanged(Visualizer visualizer);

		void onBuffering(int decoded, int total);
	}

	private final Region region = new Region(this);
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final Controller controller = new Controller();
	private final Session session = new Session();
	private final EditManager editManager = new EditManager();
	private final Timeline timeline = new Timeline();
	private Version version = new Version(PROJECT_VERSION);
	private int position;
	private boolean playing;
	private boolean autoPlay;
	private boolean completed;
	private boolean editMode;
	private boolean editing;
	private boolean loading;

	public Region getRegion() {
		return region;
	}

	public Controller getController() {
		return controller;
	}

	public Session getSession() {
		return session;
	}

	public EditManager getEditManager() {
		return editManager;
	}

	public Timeline getTimeline() {
		return timeline;
	}

	/** An editor for a change of the story, started with start() and ended with finish() */
	public Editor getEditor() {
		return new Editor();
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public int getDuration() {
		return region.getDuration();
	}

	public synchronized int getPosition() {
		return Math.min(position, getDuration());
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized boolean isCompleted() {
		return completed;
	}

	public synchronized void setCompleted(boolean value) {
		completed = value;
		if (value) {
			playing = false;
		}
	}

	/** True while an edit manager's editor is open */
	public synchronized boolean isEditMode() {
		return editMode;
	}

	/** True between an editor's start() and finish() */
	public synchronized boolean isEditing() {
		return editing;
	}

	public synchronized boolean isActive() {
		return editMode || editing;
	}

	/** True while it has a region to load a story into, empty or not: the editor loads a saved diary into an emptied one */
	public boolean hasContent() {
		return region != null;
	}

	/** True once the story has scenes and all their sources are decoded */
	public synchronized boolean isReady() {
		return !loading && region.getSceneCount() > 0 && region.isDecoded();
	}

	/** Stops playing and empties the story. */
	public void reset() {
		synchronized (this) {
			playing = false;
			completed = false;
			position = 0;
		}
		region.clear();
		onChanged();
	}

	/**
	 * Loads a project written by toJsonObject, replacing the story.
	 */
	public void load(JSONObject project) throws JSONException {
		JsonObject json = project instanceof JsonObject ? (JsonObject) project : new JsonObject(project);
		Version read = Region.readVersion(json);
		region.read(new JsonObject(json.getJSONObject("regions")));
		synchronized (this) {
			version = read;
			position = 0;
			completed = false;
		}
		onChanged();
	}

	public JsonObject toJsonObject() throws JSONException {
		JsonObject json = new JsonObject();
		json.putValue("version", version.toString());
		json.putValue("duration", getDuration());
		json.putValue("regions", region.toJsonObject());
		return json;
	}

	/**
	 * Draws the frame at the given time into the canvas.
	 */
	public void render(PixelCanvas canvas, int time) {
		region.render(canvas, time);
	}

	/**
	 * Draws the frame at the playing position, or at the time given, in a new canvas of the size.
	 */
	public PixelCanvas renderFrame(ImageSize size, int time) {
		PixelCanvas canvas = new PixelCanvas(size, false);
		region.render(canvas, time);
		return canvas;
	}

	/**
	 * Moves the playing position on by the given time while playing. At the end the story is
	 * completed and stops, unless nothing is there to play.
	 */
	public synchronized boolean advance(int millis) {
		if (!playing) {
			return false;
		}
		position += millis;
		if (position >= getDuration()) {
			position = getDuration();
			setCompleted(true);
		}
		return true;
	}

	void onChanged() {
		for (Listener listener : listeners) {
			listener.onChanged(this);
		}
	}

	void onBuffering(int decoded, int total) {
		for (Listener listener : listeners) {
			listener.onBuffering(decoded, total);
		}
	}

	public class Controller {

		/** Stops and goes back to the start. */
		public Controller reset() {
			synchronized (Visualizer.this) {
				playing = false;
				completed = false;
				position = 0;
			}
			return this;
		}

		/** With auto play the story starts again when it is loaded anew. */
		public Controller setAutoPlay(boolean value) {
			autoPlay = value;
			return this;
		}

		public boolean isAutoPlay() {
			return autoPlay;
		}

		public Controller play() {
			synchronized (Visualizer.this) {
				if (region.getSceneCount() > 0) {
					if (completed || position >= getDuration()) {
						position = 0;
					}
					completed = false;
					playing = true;
				}
			}
			onChanged();
			return this;
		}

		public Controller pause() {
			synchronized (Visualizer.this) {
				playing = false;
			}
			return this;
		}

		public Controller seekTo(int millis) {
			synchronized (Visualizer.this) {
				position = Math.max(0, Math.min(millis, getDuration()));
				completed = false;
			}
			onChanged();
			return this;
		}
	}

	/**
	 * Brackets a load: while it is open the visualizer does not count as ready.
	 */
	public class Session {

		public void begin() {
			synchronized (Visualizer.this) {
				loading = true;
			}
		}

		public void end() {
			synchronized (Visualizer.this) {
				loading = false;
			}
			onChanged();
		}
	}

	public class EditManager {

		/** Opens edit mode with a new editor, which hears of the story's changes. */
		public Editor createEditor() {
			Editor editor = new Editor();
			synchronized (Visualizer.this) {
				editMode = true;
			}
			addListener(editor);
			return editor;
		}
	}

	public class Timeline {

		public Editor edit() {
			return new Editor().start();
		}

		public int getDuration() {
			return Visualizer.this.getDuration();
		}
	}

	/**
	 * Changes of the story are made through the region's editors while an editor is open; the
	 * editor then applies them so that the story is drawn again.
	 */
	public class Editor implements Listener {

		private boolean changed;

		public Editor start() {
			synchronized (Visualizer.this) {
				editing = true;
			}
			return this;
		}

		/** True when the story changed since this editor last applied it */
		public boolean isChanged() {
			return changed;
		}

		public void apply() {
			Visualizer.this.onChanged();
			changed = false;
		}

		public void commit() {
			apply();
		}

		public void refresh() {
			apply();
		}

		public void finish() {
			synchronized (Visualizer.this) {
				editing = false;
			}
			apply();
		}

		public void endEdit() {
			synchronized (Visualizer.this) {
				editMode = false;
				editing = false;
			}
		}

		public void release() {
			endEdit();
			removeListener(this);
		}

		@Override
		public void onChanged(Visualizer visualizer) {
			changed = true;
		}

		@Override
		public void onBuffering(int decoded, int total) {
		}
	}

	/**
	 * A run of the story to an output; its listener hears of the run's end.
	 */
	public static class VisualizerConfig {

		public interface Listener {
			void onComplete();
		}
	}

	public OutputData getOutputData() {
		return new OutputData(region.getScenes());
	}

	/**
	 * What an output run of the story draws: its scenes in order.
	 */
	public static class OutputData {

		private final List<Scene> entries;

		OutputData(List<Scene> entries) {
			this.entries = entries;
		}

		public List<Scene> getEntries() {
			return entries;
		}
	}
}
