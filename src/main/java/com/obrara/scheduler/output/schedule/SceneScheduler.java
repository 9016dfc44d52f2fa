package com.obrara.scheduler.output.schedule;

import android.content.Context;

import com.obrara.multimedia.canvas.CollectionScene;
import com.obrara.multimedia.canvas.EnterEffect;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.precondition.Logger;
import com.obrara.scheduler.effect.collection.CollectionEffect;
import com.obrara.scheduler.effect.kenburns.viewport.KenBurnsViewportCalculator;
import com.obrara.scheduler.model.SceneInfo;
import com.obrara.scheduler.model.IndexedName;
import com.obrara.scheduler.tag.SceneTags;
import com.obrara.scheduler.transition.CompositeTransition;
import com.obrara.scheduler.transition.CoverSceneTransition;
import com.obrara.scheduler.transition.CutTransition;
import com.obrara.scheduler.transition.LineEnterTransition;
import com.obrara.scheduler.transition.SimpleTransition;
import com.obrara.scheduler.transition.SplitTransitionItem;
import com.obrara.scheduler.transition.dispatch.TransitionDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lays the theme's scenario over the scenes of the previewed story: how long each scene lasts,
 * the transition into it and its enter effect. Opening and closing scenes take the scenario's
 * "intro" and "outro" entries, the others its "content" entries in turn; a photo's scene lasts at
 * least as long as its Ken Burns move takes.
 *
 * A scenario is {"scenes": [{"type": "intro" | "content" | "outro", "duration": ms,
 * "enter_effect": ms, "transition": {"name": ..., "frames": n, ...}}]}. Analysis data gives
 * the content durations: {"scenes": [ms, {"duration": ms} or {"start": ms, "end": ms}, ...]} from
 * the music's beats, or {"defaultscene": [{"ContentDuration": ms}, {"FrontBackDuration": ms}]}.
 */
public class SceneScheduler {

	private Context context;
	private SceneInfo sceneInfo;
	private Visualizer visualizer;
	private JSONObject template;
	private JSONObject analysis;
	private JSONObject music;

	public SceneScheduler(Context context, SceneInfo sceneInfo) {
		this.context = context;
		this.sceneInfo = sceneInfo;
		this.visualizer = PreviewManager.getInstance(context).getVisualizer();
	}

	public void setTemplateData(JSONObject data) {
		template = data;
	}

	public void setAnalysisData(JSONObject data) {
		analysis = data;
	}

	/** The music's beat analysis, in the analysis data's form */
	public void setMusicData(JSONObject data) {
		music = data;
	}

	/** Times the scenes by the analysis and lays the template over them. */
	public void buildScenes(JSONObject analysisData) {
		analysis = analysisData;
		schedule(template, false, true);
	}

	public void loadTemplates(JSONObject templates, JSONObject defaultScenes, boolean keepDurations, boolean keepTransitions) {
		template = templates;
		analysis = defaultScenes;
		schedule(templates, keepDurations, !keepTransitions);
	}

	/**
	 * Lays the scenario over the story's scenes. With keepDurations the scenes keep their
	 * lengths; with applyTransitions the scenario's transitions replace theirs. A null scenario
	 * only retimes the scenes by the analysis.
	 */
	public void schedule(JSONObject scenario, boolean keepDurations, boolean applyTransitions) {
		Region.Editor editor = visualizer.getRegion().getEditor();
		List<Scene> scenes = visualizer.getRegion().getScenes();
		List<Integer> durations = contentDurations();
		int frontBack = frontBackDuration();
		TransitionDispatcher dispatcher = new TransitionDispatcher(context);
		KenBurnsViewportCalculator kenBurns = new KenBurnsViewportCalculator();
		int content = 0;
		try {
			for (int i = 0; i < scenes.size(); i++) {
				Scene scene = scenes.get(i);
				String kind = kind(scene, i, scenes.size());
				JSONObject entry = entry(scenario, kind, content);
				Scene.Editor sceneEditor = scene.getEditor();
				if (!keepDurations) {
					if (!kind.equals("content") && frontBack > 0) {
						sceneEditor.setDuration(frontBack);
					} else if (kind.equals("content") && !durations.isEmpty()) {
						sceneEditor.setDuration(durations.get(content % durations.size()));
					} else if (entry != null && entry.has("duration")) {
						sceneEditor.setDuration(entry.getInt("duration"));
					}
					if (kind.equals("content") && scene instanceof ImageFileScene) {
						sceneEditor.setDuration(kenBurns.getDuration(((ImageFileScene) scene).getScaler().getViewports(), scene.getDuration()));
					}
				}
				if (entry != null && entry.has("enter_effect")) {
					sceneEditor.removeEffects(EnterEffect.class);
					sceneEditor.addEffect(new EnterEffect(entry.getInt("enter_effect"), 0xFF000000));
				}
				if (applyTransitions && i > 0 && entry != null && entry.has("transition")) {
					JSONObject transition = entry.getJSONObject("transition");
					String name = transition.getString("name");
					sceneEditor.setTransition(null);
					dispatcher.apply(editor.select(scene), transition.optInt("frames", 15), item(transition, i, scenes), name);
				}
				if (kind.equals("content")) {
					content++;
				}
			}
		} catch (JSONException e) {
			Logger.error("SceneScheduler", "invalid scenario", e);
		}
		updateCollection(scenes);
		editor.finish();
	}

	/** The region's collection scene recaps every content scene that has a position */
	private void updateCollection(List<Scene> scenes) {
		List<Integer> positions = new ArrayList<Integer>();
		CollectionScene collection = null;
		for (Scene scene : scenes) {
			if (scene instanceof CollectionScene) {
				collection = (CollectionScene) scene;
			}
		}
		if (collection == null || sceneInfo == null || sceneInfo.getTheme() == null || !sceneInfo.getTheme().collectionEnabled) {
			return;
		}
		int count = 0;
		for (Scene scene : scenes) {
			if (!(scene instanceof CollectionScene) && !SceneTags.isSpecialScene(scene) && positions.size() < 15) {
				positions.add(++count);
			}
		}
		new CollectionEffect(context, sceneInfo).addCollectableScenes(collection.getEditor(), positions);
	}

	private static String kind(Scene scene, int index, int count) {
		String type = SceneTags.getSceneType(scene);
		if (type.equals("tag_scene_intro") || (index == 0 && SceneTags.isSpecialScene(scene))) {
			return "intro";
		}
		if (type.equals("tag_scene_outro") || type.equals("tag_scene_ending") || (index == count - 1 && SceneTags.isSpecialScene(scene))) {
			return "outro";
		}
		return "content";
	}

	/** The scenario's entry of the kind; content entries are taken in turn */
	private static JSONObject entry(JSONObject scenario, String kind, int content) throws JSONException {
		if (scenario == null || !scenario.has("scenes")) {
			return null;
		}
		JSONArray array = scenario.getJSONArray("scenes");
		List<JSONObject> matching = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			if (kind.equals(array.getJSONObject(i).optString("type", "content"))) {
				matching.add(array.getJSONObject(i));
			}
		}
		return matching.isEmpty() ? null : matching.get(content % matching.size());
	}

	private IndexedName item(JSONObject transition, int index, List<Scene> scenes) throws JSONException {
		String name = transition.getString("name");
		if (name.equals("split_transition")) {
			return new SplitTransitionItem(index, name, transition.optString("split_type", "OPEN"), transition.optInt("count", 2), transition.optBoolean("reverse"));
		} else if (name.equals("cover_transition")) {
			return new CoverSceneTransition(context, index, name, transition.optString("cover", "LEFT"), sceneInfo == null ? null : sceneInfo.getTheme());
		} else if (name.equals("spin_transition")) {
			return new CompositeTransition(index, name, new ArrayList<String>(), transition.optBoolean("reverse"), transition.optString("spin", "CLOCKWISE"), false, null);
		} else if (name.equals("enter_transition")) {
			return new LineEnterTransition(transition, index, scenes.get(index), scenes.get(index - 1));
		} else if (name.equals("cut")) {
			return new CutTransition(index, name);
		}
		return new SimpleTransition(index, name);
	}

	private List<Integer> contentDurations() {
		List<Integer> durations = new ArrayList<Integer>();
		JSONObject source = analysis != null && analysis.has("scenes") ? analysis : music;
		JSONArray array = source == null ? null : source.optJSONArray("scenes");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			int duration = o == null ? array.optInt(i) : (o.has("end") ? o.optInt("end") - o.optInt("start") : o.optInt("duration"));
			if (duration > 0) {
				durations.add(duration);
			}
		}
		int fixed = defaultValue("ContentDuration");
		if (durations.isEmpty() && fixed > 0) {
			durations.add(fixed);
		}
		return durations;
	}

	private int frontBackDuration() {
		return defaultValue("FrontBackDuration");
	}

	private int defaultValue(String key) {
		JSONArray array = analysis == null ? null : analysis.optJSONArray("defaultscene");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null && o.has(key)) {
				return o.optInt(key);
			}
		}
		return 0;
	}

	public void release() {
		context = null;
		sceneInfo = null;
		template = null;
		analysis = null;
		music = null;
	}
}
