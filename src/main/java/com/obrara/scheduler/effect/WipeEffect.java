package com.obrara.scheduler.effect;

/**
 * Abstract SceneEffect subtype that introduces no fields, methods or overrides.
 */
public abstract class WipeEffect extends SceneEffect {
}
