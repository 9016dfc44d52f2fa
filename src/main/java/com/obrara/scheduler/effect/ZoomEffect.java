package com.obrara.scheduler.effect;

/**
 * Abstract SceneEffect subtype left empty; only inherited tagging is available.
 */
public abstract class ZoomEffect extends SceneEffect {
}
