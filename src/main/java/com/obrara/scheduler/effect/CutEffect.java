/*
 * Concrete SceneEffect subtype; its only behaviour is the inherited scene-tagging method.
 */
package com.obrara.scheduler.effect;

public class CutEffect extends SceneEffect {
}
