package com.obrara.multimedia.canvas;

import com.obrara.multimedia.data.SceneFeatures;
import com.obrara.multimedia.json.ExtendedJsonObject;
import com.obrara.multimedia.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One part of a story, shown for its duration. A scene draws its content, then its effects over
 * it. Its transition, if any, leads into it from the scene before.
 */
public abstract class Scene implements JsonSource {

	/**
	 * Draws a scene's frame at a time in milliseconds from the scene's start.
	 */
	public interface Renderer {
		void draw(PixelCanvas canvas, int time);
	}

	int duration = 3000;
	final List<Effect> effects = new ArrayList<Effect>();
	SceneFeatures metadata = new SceneFeatures();
	Transition transition;
	Region region;

	public int getDuration() {
		return duration;
	}

	public List<Effect> getEffects() {
		return effects;
	}

	public ExtendedJsonObject getMetadata() {
		return metadata;
	}

	public SceneFeatures getFeatures() {
		return metadata;
	}

	public Transition getTransition() {
		return transition;
	}

	public abstract Editor getEditor();

	public Editor getSceneEditor() {
		return getEditor();
	}

	/** True for this class and its subclasses */
	public boolean isInstanceOf(Class<?> type) {
		return type.isInstance(this);
	}

	/** True for exactly this class */
	public boolean isTypeOf(Class<?> type) {
		return getClass().equals(type);
	}

	/** Draws the scene with its effects. */
	public Renderer getRenderer() {
		return (canvas, time) -> render(canvas, time, true);
	}

	/** Draws the scene's content alone, without its effects. */
	public Renderer getPreviewRenderer() {
		return (canvas, time) -> render(canvas, time, false);
	}

	void render(PixelCanvas canvas, int time, boolean withEffects) {
		drawContent(canvas, time);
		if (withEffects) {
			for (Effect effect : effects) {
				effect.apply(canvas, time, duration);
			}
		}
	}

	abstract void drawContent(PixelCanvas canvas, int time);

	/** Name of the scene's kind in JSON: the class name in lower case words, as image_file_scene */
	String typeName() {
		return typeName(getClass());
	}

	static String typeName(Class<?> kind) {
		return kind.getSimpleName().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(java.util.Locale.US);
	}

	static void drawImage(PixelCanvas canvas, MediaSource source, KenBurnsScaler scaler, float progress, int l, int t, int r, int b) {
		drawImage(canvas, source, 0, scaler, progress, l, t, r, b);
	}

	/** Draws the source in a filter style of the photo editor (MediaSource.getCanvas(int)). */
	static void drawImage(PixelCanvas canvas, MediaSource source, int style, KenBurnsScaler scaler, float progress, int l, int t, int r, int b) {
		PixelCanvas image = source == null ? null : source.getCanvas(style);
		if (image != null) {
			scaler.draw(canvas, image, progress, l, t, r, b);
		}
	}

	Surface surface() {
		return region == null ? Surface.NHD : region.getSurface();
	}

	/**
	 * Progress through the scene, from 0 at its start to 1 at its end.
	 */
	float progress(int time) {
		return duration <= 0 ? 0f : Transition.clamp((float) time / duration);
	}

	void read(JSONObject json) throws JSONException {
		duration = json.getInt("duration");
		JSONObject meta = json.optJSONObject("metadata");
		if (meta != null) {
			metadata = new SceneFeatures(meta);
		}
		JSONArray array = json.optJSONArray("effects");
		for (int i = 0; array != null && i < array.length(); i++) {
			effects.add(Effect.fromJson(array.getJSONObject(i)));
		}
		JSONObject t = json.optJSONObject("transition");
		transition = t == null ? null : Transition.fromJson(t);
	}

	void write(JsonObject json) throws JSONException {
	}

	@Override
	public JsonObject toJsonObject() throws JSONException {
		JsonObject json = new JsonObject();
		json.putValue("type", typeName());
		json.putValue("duration", duration);
		json.putValue("metadata", metadata);
		JSONArray array = new JSONArray();
		for (Effect effect : effects) {
			array.put(effect.toJsonObject());
		}
		json.putValue("effects", array);
		if (transition != null) {
			json.putValue("transition", transition.toJsonObject());
		}
		write(json);
		return json;
	}

	static Scene create(String type) throws JSONException {
		for (Class<? extends Scene> kind : KINDS) {
			if (typeName(kind).equals(type)) {
				return newScene(kind);
			}
		}
		throw new JSONException("unknown scene type : " + type);
	}

	static final List<Class<? extends Scene>> KINDS = java.util.Arrays.asList(ImageFileScene.class, VideoFileScene.class, CollageScene.class,
			MultiLayerScene.class, LayerScene.class, BurstShotScene.class, CollectionScene.class, DummyScene.class, ImageTextScene.class);

	static <T extends Scene> T newScene(Class<T> kind) {
		try {
			return kind.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("not a scene class : " + kind, e);
		}
	}

	static Scene fromJson(JSONObject json, Region region) throws JSONException {
		Scene scene = create(json.getString("type"));
		scene.region = region;
		scene.read(json);
		return scene;
	}

	public class Editor {

		public Scene getScene() {
			return Scene.this;
		}

		public Scene getTarget() {
			return Scene.this;
		}

		public Editor setDuration(int value) {
			duration = value;
			return this;
		}

		public Editor setTransition(Transition value) {
			transition = value;
			return this;
		}

		public Editor addEffect(Effect effect) {
			effects.add(effect);
			return this;
		}

		/**
		 * A new effect of the class, added to the scene: each sticker gets its own.
		 */
		public <T extends Effect> T getEffect(Class<T> type) {
			try {
				T effect = type.getConstructor().newInstance();
				effects.add(effect);
				return effect;
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("not an effect class : " + type, e);
			}
		}

		public Editor removeEffects(Class<? extends Effect> type) {
			for (Iterator<Effect> it = effects.iterator(); it.hasNext();) {
				if (type.isInstance(it.next())) {
					it.remove();
				}
			}
			return this;
		}

		/** Tells the region the scene changed, so the story is drawn again. */
		public void commit() {
			if (region != null) {
				region.onSceneChanged();
			}
		}
	}
}
