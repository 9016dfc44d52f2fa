/*
 * Instantiable SceneEffect subtype with no members, relying entirely on inherited tagging.
 */
package com.obrara.scheduler.effect;

public class FlipEffect extends SceneEffect {
}
