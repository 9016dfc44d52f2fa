package com.priralio.pluscamera.story.scenario;

import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Adapter of the scenario grid whose items keep their id while they are moved, so the grid can
 * follow a dragged scene. An item that has not been given an id reports -1.
 */
public abstract class BaseScenarioAdapter extends BaseAdapter {

	private final HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();
	private int nextId = 0;

	protected void addItemId(Object item) {
		if (!itemIds.containsKey(item)) {
			itemIds.put(item, nextId++);
		}
	}

	protected void clearItemIds() {
		itemIds.clear();
	}

	@Override
	public long getItemId(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		Integer id = itemIds.get(getItem(position));
		return id == null ? -1 : id;
	}

	/** Moves the item, as a drag in the grid asks. */
	public abstract void moveItem(int oldPosition, int newPosition);

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
