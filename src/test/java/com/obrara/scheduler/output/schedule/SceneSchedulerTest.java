/*
 * Builds three still-photo content scenes and an outro in the shared preview visualizer. The scene
 * scheduler then times them from a beat list and gives them the scenario's transitions and enter
 * effect. Finally the scenario is reloaded as a default template. The visualizer is reset first
 * because it belongs to the process-wide preview manager.
 */
package com.obrara.scheduler.output.schedule;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.multimedia.canvas.DummyScene;
import com.obrara.multimedia.canvas.EnterEffect;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.SplitTransition;
import com.obrara.multimedia.canvas.Transition;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.effect.collection.scene.PhotoSceneEffect;
import com.obrara.scheduler.model.clip.CollectionSceneInfo;
import com.obrara.scheduler.tag.SceneTags;
import com.obrara.scheduler.theme.Theme;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneSchedulerTest {

	@Test
	public void scenarioOfTheThemeTimesTheScenesAndSetsTheirTransitions() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Visualizer visualizer = PreviewManager.getInstance(context).getVisualizer();
		visualizer.reset();
		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("name", "Clean");
		config.put("content_duration", 2500);
		Theme theme = new Theme();
		theme.loadConfig(config);
		CollectionSceneInfo info = new CollectionSceneInfo();
		// The collection info carries the Clean theme, with its 2500 ms content duration, to both
		// the photo effect and the scheduler.
		info.setTheme(theme);

		Region.Editor region = visualizer.getRegion().getEditor();
		PhotoSceneEffect photos = new PhotoSceneEffect(context, info);
		for (int i = 0; i < 3; i++) {
			FaceInfo face = new FaceInfo();
			face.path = "/photos/" + i + ".jpg";
			// still photos, whose scenes need no time for a Ken Burns move
			face.editInfo.startViewport = face.editInfo.endViewport = new float[] { 0f, 0f, 1f, 1f };
			photos.apply(region, face, Integer.MAX_VALUE);
		}
		DummyScene outro = region.addScene(DummyScene.class);
		// The outro tag lets the scheduler match this scene to the scenario's outro entry.
		SceneTags.setSceneType(outro.getMetadata(), "tag_scene_outro");

		JSONObject scenario = new JSONObject("{\"scenes\":["
				+ "{\"type\":\"content\",\"duration\":2000,\"enter_effect\":300,"
				+ "\"transition\":{\"name\":\"split_transition\",\"frames\":15,\"split_type\":\"CLOSE\",\"count\":3}},"
				+ "{\"type\":\"outro\",\"duration\":4000,\"transition\":{\"name\":\"fade_transition\",\"frames\":30}}]}");
		// A beat may be a plain number or an object with a duration. Content scenes take the beats
		// in turn and wrap around: 1000, 1500, 1000.
		JSONObject beats = new JSONObject("{\"scenes\":[1000,{\"duration\":1500}],"
				+ "\"defaultscene\":[{\"ContentDuration\":2500},{\"FrontBackDuration\":3500}]}");
		SceneScheduler scheduler = new SceneScheduler(context, info);
		scheduler.setTemplateData(scenario);
		scheduler.buildScenes(beats);

		List<Scene> scenes = visualizer.getRegion().getScenes();
		assertEquals(4, scenes.size());
		// Content scenes take the beat durations in turn, the outro the front and back duration.
		assertEquals(1000, scenes.get(0).getDuration());
		assertEquals(1500, scenes.get(1).getDuration());
		assertEquals(1000, scenes.get(2).getDuration());
		assertEquals(3500, scenes.get(3).getDuration());
		// 1000 + 1500 + 1000 + 3500 = 7000, so the transitions overlap the scenes and add no time.
		assertEquals(7000, visualizer.getDuration());
		// The first scene has no transition; the others take the scenario's, 15 frames being 500 ms.
		assertNull(scenes.get(0).getTransition());
		Transition split = scenes.get(1).getTransition();
		assertEquals(SplitTransition.class, split.getClass());
		// 15 frames at 30 fps gives 500 ms, and the fade's 30 frames give the 1000 ms checked
		// below.
		assertEquals(500, split.getDuration());
		assertEquals(Transition.Type.FADE, scenes.get(3).getTransition().getType());
		assertEquals(1000, scenes.get(3).getTransition().getDuration());
		// The scenario's enter_effect of 300 puts an EnterEffect first among the content scene's
		// effects.
		assertEquals(EnterEffect.class, scenes.get(1).getEffects().get(0).getClass());

		// Default templates keep the scenario's own durations when there is no analysis.
		scheduler.loadTemplates(scenario, null, false, false);
		// With a null analysis and both flags false, content scenes take the scenario's 2000 ms
		// and the outro its 4000 ms.
		assertEquals(2000, visualizer.getRegion().getScene(0).getDuration());
		assertEquals(4000, visualizer.getRegion().getScene(3).getDuration());
	}
}
