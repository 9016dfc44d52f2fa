/*
 * Concrete WipeEffect subtype adding no members; only the inherited tagging method applies.
 */
package com.obrara.scheduler.effect.collection;

import com.obrara.scheduler.effect.WipeEffect;

public class CollectionWipeEffect extends WipeEffect {
}
