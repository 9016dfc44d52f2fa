package com.obrara.scheduler.model.clip;

import com.obrara.scheduler.model.SceneInfo;

/**
 * The story's theme and frames as the scene effects read them when they add scenes.
 */
public class CollectionSceneInfo extends SceneInfo {
}
