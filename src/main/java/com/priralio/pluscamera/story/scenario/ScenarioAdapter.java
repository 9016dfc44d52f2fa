/*
 * Adapts the scene list held by a SceneManager to grid cells, one per scene, and fills each cell's
 * thumbnail from the shared ScenarioThumbnailManager cache or through a ThumbnailLoader. The
 * constructor registers every existing scene through addItemId and then starts background
 * preloading; notifyDataSetChanged registers scenes that have no id yet. getView binds a cell by
 * first setting its overlays by scene kind, then showing a cached bitmap or requesting a load.
 * release cancels loads, empties the shared manager and clears the item ids.
 */
package com.priralio.pluscamera.story.scenario;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.CollageScene;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.scheduler.tag.SceneTags;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.scenario.thumbnail.ThumbnailLoader;
import com.priralio.pluscamera.story.utils.FileUrlUtils;
import com.priralio.pluscamera.story.utils.SceneUtils;
import com.priralio.pluscamera.story.views.ItemActionListener;
import com.priralio.pluscamera.story.views.StoryItemClickListener;

public class ScenarioAdapter extends BaseScenarioAdapter {
	private Context context = null;
	private SceneManager dataSource = null;
	private ItemActionListener listener = null;
	private ThumbnailLoader loader = null;

	private ScenarioThumbnailManager thumbnailManager = null;

	/**
	 * The context is later cast to ScenarioThumbnailManager.CacheFlushListener in initialize, so
	 * it must implement that interface or construction throws a ClassCastException.
	 */
	public ScenarioAdapter(Context context, SceneManager dataSource, Uri projectUri, ItemActionListener listener) {
		super();
		this.context = context;
		this.dataSource = dataSource;
        this.listener = listener;

        // getCount reads the data source, so this loop needs dataSource assigned first; null
        // scenes get no id.
        for (int i = 0; i < getCount(); i++) {
            Scene scene = getScene(i);
            if (scene != null) {
                addItemId(scene);
            }
        }

        initialize();
    }

	public void notifyDataSetChanged() {
		for (int i = 0; i < getCount(); i++) {
			// Registers ids only where getItemId returns -1, and does so before the base class
			// notifies observers, so rebound cells find ids for newly added scenes.
			if(getItemId(i) == -1)
			    addItemId(getScene(i));
		}
		
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
        return this.dataSource.getSceneCount();
    }

	@Override
	public Object getItem(int position) {
		return this.getScene(position) ;
    }

	public Scene getScene(int position) {
        return this.dataSource.getScene(position);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Views are looked up once per inflated cell and reused through the tag on later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.obrara_story_scenario_layout, parent, false);

			holder = new ViewHolder();
			holder.thumbnail = (JsonThumbnailView) convertView.findViewById(R.id.obrara_story_scenario_thumb);
			holder.textLayout = (RelativeLayout) convertView.findViewById(R.id.obrara_story_scenario_text_layout);
			holder.firstLine = (TextView) convertView.findViewById(R.id.obrara_story_scenario_text_first_line);
			holder.secondLine = (TextView) convertView.findViewById(R.id.obrara_story_scenario_text_second_line);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.obrara_story_scenario_video_icon);
			holder.videoDuration = (TextView) convertView.findViewById(R.id.obrara_story_scenario_video_duration);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.obrara_story_scenario_delete_icon);
			holder.plusIconLayout = (LinearLayout) convertView.findViewById(R.id.obrara_story_scenario_plus_icon_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			Scene scene = this.getScene(position);
			// Overlays are set before any thumbnail work, so a recycled cell does not keep the
			// previous scene's icons.
			this.updateItemVisibility(scene, holder);

			// The cache key is the scene's hashCode as text, the same value keyOf gives for the
			// five scene classes it knows.
			Bitmap bitmap = thumbnailManager.getBitmap(String.valueOf(scene.hashCode()));
			// Loadable scenes get a load request here regardless of the cache; the branches below
			// then show the cached bitmap or request a load.
			if (SceneUtils.isLoadable(scene)) {
				loader.loadThumbnail(scene, holder.thumbnail);
			}

			if (SceneUtils.isPlaceholder(scene) || scene instanceof CollageScene || scene instanceof MultiLayerScene
					|| scene instanceof BurstShotScene) {
				if (bitmap != null) {
					holder.thumbnail.setImageBitmap(bitmap);
				} else {
					loader.loadThumbnail(scene, holder.thumbnail);
				}
			} else if (scene instanceof VideoFileScene) {
				VideoFileScene vScene = (VideoFileScene) scene;
				// Shows the trimmed length as end minus start position, narrowed to int; start
				// 2000 and end 7000 give 5000 before formatting.
				holder.videoDuration.setText(FileUrlUtils.formatTime((int) (vScene.getEndPosition() - vScene.getStartPosition())));
				if (bitmap != null) {
					holder.thumbnail.setImageBitmap(bitmap);
				} else {
					loader.loadThumbnail(scene, holder.thumbnail);
				}
			}
		} catch (Exception e) {
			// Any exception while binding, such as from a null scene, leaves a blank cell with no
			// image and every overlay hidden.
			e.printStackTrace();
			holder.thumbnail.setImageBitmap(null);
			holder.textLayout.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.GONE);
			holder.videoIcon.setVisibility(View.GONE);
			holder.videoDuration.setVisibility(View.GONE);
			holder.plusIconLayout.setVisibility(View.GONE);
		}

		// Set on every bind, recycled or not, so the delete click carries this cell's current
		// position.
		holder.deleteIcon.setOnClickListener(new StoryItemClickListener(this.listener, position, this.context));

		return convertView;
	}

	private void initialize() {
		this.loader = new ThumbnailLoader(this.context, this.dataSource);
		this.loader.setListener((ScenarioThumbnailManager.CacheFlushListener) this.context);

		// getInstance returns one process-wide manager, so its cache and counters are shared with
		// every other caller of getInstance.
		thumbnailManager = ScenarioThumbnailManager.getInstance(this.context);
		// Total is the scene count minus one; with 5 scenes, the finish is scheduled on the 4th
		// final bitmap reported to onContentLoaded.
		thumbnailManager.setTotalCount(this.dataSource.getSceneCount() - 1);
		// The preload does not start at once; the manager posts it with a 500 ms delay.
		thumbnailManager.startLoading(this.dataSource);
	}

	public void release() {
		if (this.loader != null) {
			this.loader.cancelAll();
			this.loader = null;
		}
		// Releases the shared singleton, so its cache, callbacks and pending keys are emptied for
		// every holder of that instance.
		thumbnailManager.release();
		clearItemIds();
	}

	/**
	 * Special scenes show the text and plus layouts without delete; video shows delete, icon and
	 * duration; burst shows delete and the video icon without duration; any other scene shows only
	 * delete.
	 */
	private void updateItemVisibility(Scene scene, ViewHolder holder) {
		if (SceneTags.isSpecialScene(scene)) {
			holder.textLayout.setVisibility(View.VISIBLE);
			holder.deleteIcon.setVisibility(View.GONE);
			holder.videoIcon.setVisibility(View.GONE);
			holder.videoDuration.setVisibility(View.GONE);
			holder.plusIconLayout.setVisibility(View.VISIBLE);
		} else if (scene instanceof VideoFileScene) {
			holder.textLayout.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.videoIcon.setVisibility(View.VISIBLE);
			holder.videoDuration.setVisibility(View.VISIBLE);
			holder.plusIconLayout.setVisibility(View.GONE);
		} else if (scene instanceof BurstShotScene) {
			holder.textLayout.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.videoIcon.setVisibility(View.VISIBLE);
			holder.videoDuration.setVisibility(View.GONE);
			holder.plusIconLayout.setVisibility(View.GONE);
		} else {
			holder.textLayout.setVisibility(View.GONE);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.videoIcon.setVisibility(View.GONE);
			holder.videoDuration.setVisibility(View.GONE);
			holder.plusIconLayout.setVisibility(View.GONE);
		}
	}

	public void moveItem(int oldPosition, int newPosition) {
		// Only the target is bounds-checked; a move to getCount() or beyond is skipped.
		if (newPosition < this.getCount()) {
			Logger.info("reorder items from : " + oldPosition + ", to : " + newPosition);
			this.dataSource.reorderScene(oldPosition, newPosition);
			// Calls this class's override, so ids missing after the reorder are registered before
			// observers refresh.
			this.notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		JsonThumbnailView thumbnail;
		RelativeLayout textLayout;
		TextView firstLine;
		TextView secondLine;
		ImageView videoIcon;
		TextView videoDuration;
		ImageView deleteIcon;
		LinearLayout plusIconLayout;
	}

}
