package com.obrara.scheduler.effect;

/**
 * Concrete SceneEffect subtype declaring no fields or methods of its own.
 */
public class SlideEffect extends SceneEffect {
}
