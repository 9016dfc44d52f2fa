/*
 * Holds an index paired with a name; only the index has a getter, while name stays
 * package-visible.
 */
package com.obrara.scheduler.model;

public class IndexedName {
    int index;
    String name;

    public IndexedName() {
    }

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }
}
