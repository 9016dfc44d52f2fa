/*
 * Synchronized LRU cache. setMaxSize must run before get or put, and each call replaces the map,
 * discarding entries. For 100, the capacity is ceil(133.3)+1 = 135.
 */
package com.priralio.pluscamera.obrara.storage;

import java.util.LinkedHashMap;

public class MemoryLruCache<K, V> {
	private LinkedHashMap<K, V> map;
	int maxSize;
	
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		int capacity = (int) Math.ceil(maxSize / 0.75f) + 1;
		
		map = new LruLinkedMap(this, capacity, 0.75f, true);
	}
	
	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized void put(K key, V value) {
		map.put(key, value);
	}
}
