package com.priralio.pluscamera.ui.gallery2.detail;

/**
 * Data source model for the detail view.
 */
public interface DetailPageSource {
	
	/**
	 * Get the count.
	 * 
	 * @return the count of items.
	 */
	public int getCount();

	/**
	 * Get the item for a specified position.
	 * 
	 * @param position
	 *            position of the item.
	 * @return the item
	 */
	public DetailItem getItem(int position);
}
