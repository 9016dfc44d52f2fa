package com.obrara.scheduler.effect;

/**
 * Abstract SceneEffect subtype with no members; behaviour comes from SceneEffect.
 */
public abstract class TransitionEffect extends SceneEffect {
}
