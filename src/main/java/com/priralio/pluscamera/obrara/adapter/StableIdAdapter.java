/*
 * Gives list items ids from a counter, kept in a map keyed by item equality, so that an id follows
 * its item rather than its position.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class StableIdAdapter extends BaseAdapter {
    /** Member variables **/
    private int nextId = 0;
    private HashMap<Object, Integer> idMap = new HashMap<Object, Integer>();

    public static final int INVALID_ID = -1;

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    protected void registerItem(Object item) {
        // Ids are never reused, and registering an item again replaces its id with a fresh one.
        idMap.put(item, (nextId++));
    }

    protected void registerItems(List<?> newItems) {
        for (Object item : newItems) {
            registerItem(item);
        }
    }

    @Override
    public long getItemId(int position) {
        // The bounds come from the number of registered items, and anything out of range gives
        // INVALID_ID.
        if (position < 0 || position >= idMap.size()) {
            return INVALID_ID;
        }
        Object item = getItem(position);
        return idMap.get(item);
    }

    protected void unregisterItem(Object item) {
        idMap.remove(item);
    }
}
