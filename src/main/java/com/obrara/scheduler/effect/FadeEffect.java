/*
 * Abstract SceneEffect subtype adding nothing beyond the inherited applySceneEffects.
 */
package com.obrara.scheduler.effect;

public abstract class FadeEffect extends SceneEffect {
}
