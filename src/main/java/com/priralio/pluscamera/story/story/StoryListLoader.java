/*
 * Loads the saved stories on a background thread and groups them by date. load() starts a
 * StoryQueryThread after cancelling any earlier one. The thread reads the rows newest first and
 * folds consecutive rows that share a date key into one StoryDetailData. The finished list is
 * posted to the constructor's handler, where StoryListUpdater replaces stories and calls the
 * listener, so setListener should come before load(). The getters read stories directly and return
 * 0 or null after clear().
 */
package com.priralio.pluscamera.story.story;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.share.ShareCameraActivity;
import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;
import com.priralio.pluscamera.story.utils.SceneUtils;

import java.util.ArrayList;

public class StoryListLoader {

	public interface StoryLoadListener {
		void onStoriesLoaded();
	}

	private static StoryListLoader instance = null;

	private Context context;
	private Handler handler;

	ArrayList<StoryDetailData> stories;
	StoryLoadListener listener;
	private StoryQueryThread loadThread;

	private StoryListLoader(Context context) {
		this.context = context;
		// Handler() binds to the looper of the constructing thread, so results are delivered on
		// that thread.
		this.handler = new Handler();

		this.stories = new ArrayList<StoryDetailData>();
	}

	/**
	 * Only one loader is kept at a time. A call with a different context replaces it, dropping the
	 * old list, listener and thread reference.
	 */
	public static StoryListLoader getInstance(Context context) {
		if (instance == null || !context.equals(instance.context)) {
			instance = new StoryListLoader(context);
		}
		return instance;
	}

	public void setListener(StoryLoadListener listener) {
		this.listener = listener;
	}

	public void load() {
		startLoadThread();
	}

	public void clear() {
		if (this.stories != null) {
			this.stories.clear();
			this.stories = null;
		}
	}

	private void startLoadThread() {
		stopLoadThread();
		this.loadThread = new StoryQueryThread();
		this.loadThread.start();
	}

	/**
	 * Cancelling only sets a flag. The old thread may still finish its query, but it stops reading
	 * rows and posts nothing afterwards.
	 */
	private void stopLoadThread() {
		if (this.loadThread != null) {
			this.loadThread.cancel();
			this.loadThread = null;
		}
	}

	public int getCount() {
		return this.stories != null ? this.stories.size() : 0;
	}

	/**
	 * Throws IndexOutOfBoundsException for a groupPosition outside 0 to getCount() - 1 while a
	 * list is loaded.
	 */
	public int getDuration(int groupPosition) {
		return this.stories != null ? this.stories.get(groupPosition).getIndexCount()
				: 0;
	}

	public StoryDetailData getStory(int groupPosition) {
		return this.stories != null ? this.stories.get(groupPosition) : null;
	}

	class StoryQueryThread extends Thread {
		// Owning loader, used by StoryListUpdater to publish results
		final StoryListLoader loader = StoryListLoader.this;

		/**
		 * volatile, so a flag set by cancel() on another thread is seen by the row loop and the
		 * final check.
		 */
		private volatile boolean cancelled = false;

		private StoryQueryThread() {
		}

		public void cancel() {
			cancelled = true;
		}

		private Cursor queryStories() {
			Cursor cursor = context.getContentResolver().query(
					StoryContract.ItemEntry.CONTENT_URI, getProjection(), null, null,
					getSortOrder()
					);

			if (cursor != null) {
				if (cursor.getCount() == 0) {
					cursor.close();
					cursor = null;
				}
			}

			return cursor;
		}

		private String[] getProjection() {
			return new String[] {
					"_id",
					"json_string_title",
					"date_string",
					"duration",
					"orienataion",
					"date",
					"scheduler_version",
					"json_string",
					"theme"
			};
		}

		private String getSortOrder() {
			StringBuffer buffer = new StringBuffer()
			.append("date")
			.append(" DESC ");

			return buffer.toString();
		}

		@Override
		public void run() {
			super.run();

			Logger.info("IS_MD_RUNNING_FROM_UBOX = " + ShareCameraActivity.isSharing);

			// SceneUtils.update runs before the query unless a share is in progress.
			if(!ShareCameraActivity.isSharing) {
				SceneUtils.update(context);
			}

			Cursor cursor = queryStories();
			ArrayList stories = new ArrayList();
			if (cursor != null) {
				StoryDetailData currentGroup = null;
				long currentGroupId = 0;


				// Rows arrive sorted by date descending, so rows with equal date keys are
				// adjacent. For example, keys A, A, B give two groups, the first holding two
				// stories. Each row appends one value to each of the current group's series, in
				// the same order.
				while (cursor.moveToNext() && !cancelled) {
					long storyDate = cursor
							.getLong(cursor
									.getColumnIndexOrThrow("date"));
					String labelVersion = cursor
							.getString(cursor
									.getColumnIndexOrThrow("scheduler_version"));
					String jsonString = cursor
							.getString(cursor
									.getColumnIndexOrThrow("json_string"));
					String theme = cursor
							.getString(cursor
									.getColumnIndexOrThrow("theme"));
					int id = cursor
							.getInt(cursor
									.getColumnIndexOrThrow("_id"));

					Logger.verbose("story data id : " + id);

					// Stories are grouped by date; a new key starts a new group
					long groupId = AnniversaryFormatUtils.getDateKey(storyDate);
					if (currentGroupId != groupId) {
						if (currentGroup != null) {
							stories.add(currentGroup);
						}
						String groupTitle = AnniversaryFormatUtils.formatDate(storyDate, context.getResources().getConfiguration().locale.getLanguage());
						currentGroup = new StoryDetailData();
						currentGroup.setTitle(groupTitle);
						currentGroupId = groupId;
					}

					if (labelVersion == null) {
						labelVersion = "0_0_0";
					}

					currentGroup.addTag(theme);
					currentGroup.addPath(jsonString);
					currentGroup.addLabel(labelVersion);
					currentGroup.addIndex(id);
					currentGroup.addName(cursor.getString(cursor.getColumnIndexOrThrow("json_string_title")));
					currentGroup.addSize((int) cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
					currentGroup.addOrder(cursor.getInt(cursor.getColumnIndexOrThrow("orienataion")));

				}
				if (currentGroup != null) {
					stories.add(currentGroup);
				}

				if (cursor != null)
					cursor.close();
			}

			// A thread cancelled before this check posts nothing, and its list is discarded.
			if (!cancelled) {
				handler.post(new StoryListUpdater(this, stories));
			}

		}

	}

}
