/*
 * Abstract SceneEffect subtype with an empty body and no overrides.
 */
package com.obrara.scheduler.effect;

public abstract class MotionEffect extends SceneEffect {
}
