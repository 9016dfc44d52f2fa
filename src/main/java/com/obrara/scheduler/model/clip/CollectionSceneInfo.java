package com.obrara.scheduler.model.clip;

import com.obrara.scheduler.model.Element2;

/**
 * The story's theme and frames as the scene effects read them when they add scenes.
 */
public class CollectionSceneInfo extends Element2 {
}
