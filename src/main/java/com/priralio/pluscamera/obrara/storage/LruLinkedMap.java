/*
 * With access order on, drops the least recently used entry as soon as a put pushes size past the
 * owning cache's maxSize.
 */
package com.priralio.pluscamera.obrara.storage;

import java.util.LinkedHashMap;
import java.util.Map;

class LruLinkedMap extends LinkedHashMap {

	final MemoryLruCache owner;

	LruLinkedMap(MemoryLruCache owner, int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.owner = owner;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > owner.maxSize;
	}
}
