/*
 * Abstract SceneEffect subtype that declares no members of its own.
 */
package com.obrara.scheduler.effect;

public abstract class BlurEffect extends SceneEffect {
}
