/*
 * Click handler for one story item at a fixed index. It checks the shared StoryDatabase counts and
 * then reports the tap to an ItemActionListener.
 */
package com.priralio.pluscamera.story.views;

import android.content.Context;
import android.view.View;

import com.priralio.pluscamera.story.database.StoryDatabase;

public class StoryItemClickListener implements View.OnClickListener{

	private Context context;
	private ItemActionListener callback;
	private int index;
	private StoryDatabase database;
	
	public StoryItemClickListener(final ItemActionListener itemActionListener, final int index, final Context context) {
		this.index = index;
		this.callback = itemActionListener;
		this.context = context;
		
		database = StoryDatabase.getInstance(this.context.getApplicationContext());
	}
	
	@Override
	public void onClick(View view) {
		// Selected and pending items are summed: with 5 in total the tap still selects, and only
		// from 6 on is the limit reported.
		if((database.getSelectedCount() + database.getPendingCount()) > 5) {
			callback.onItemLimitReached(view, index);
		} else {
			callback.onItemSelected(view, index);
		}
		
	}
	
}
