/*
 * Backs a grid of burst-shot frame thumbnails whose items are file paths from FrameCache,
 * optionally led by a "plus" sentinel at position 0 that draws an add button instead of a
 * thumbnail. Each item is registered with the StableIdAdapter base so it keeps an id, and add,
 * remove, move and notifyDataSetChanged keep that registration in step. Thumbnails are looked up
 * in ImageCache by path; on a miss, LoadBitmapTask decodes them on TaskExecutor and
 * PostImageRunnable applies them on the view's thread.
 */
package com.priralio.pluscamera.obrara.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrara.imageframework.burstshot.BurstShotFileUtils;
import com.obrara.imageframework.burstshot.FrameCache;
import com.obrara.imageframework.util.ImageCache;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.storage.BackgroundTask;
import com.priralio.pluscamera.obrara.storage.ButtonClickListener;
import com.priralio.pluscamera.obrara.storage.FrameAddListener;
import com.priralio.pluscamera.obrara.storage.FrameDeleteListener;
import com.priralio.pluscamera.obrara.storage.ItemClickListener;
import com.obrara.imageframework.util.task.TaskExecutor;

import java.util.ArrayList;

public class FrameAdapter extends StableIdAdapter  {
	Activity activity;
	private FrameDeleteListener deleteListener;
	private FrameAddListener plusListener;
	/**
	 * Frame paths in display order; when plus is enabled, index 0 holds the string "plus".
	 */
	protected ArrayList<String> items = new ArrayList<String>();
	private boolean plusEnabled = false;
	
	public FrameAdapter(Activity activity, FrameDeleteListener deleteListener, FrameAddListener plusListener, boolean plusEnabled) {
		this.activity = activity;
		
		if (plusEnabled) {
			this.plusEnabled = plusEnabled;
			// Added before the frame paths so the sentinel sits at index 0, where getView draws
			// the add button.
			items.add("plus");
		}
		items.addAll(FrameCache.getInstance(this.activity.getApplicationContext()).getFramePaths());
		registerItems(items);
		
		this.deleteListener = deleteListener;
		this.plusListener = plusListener;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Any item whose id is still -1 is registered before the base class is notified, so items
		// inserted without registration also get ids.
		for (int i=0;i<getCount();i++) {
			if (getItemId(i) == -1) {
				registerItem(getItem(i));
			}
		}
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int i) {
		return items.get(i);
	}
	
	/**
	 * Removes the sentinel from the adapter's own list and returns that same list rather than a
	 * copy; plusEnabled stays true.
	 */
	public ArrayList<String> getItems() {
		if (plusEnabled) {
			if (items.get(0).equals("plus")) {
				items.remove(0);
			}
		}
		return items;
	}
	
	public void removeItem(int i) {
		// The removed path is unregistered so that its stable id goes with it.
		unregisterItem(items.remove(i));
	}
	
	public void addItem(String string) {
		items.add(string);
		registerItem(string);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	convertView = activity.getLayoutInflater().inflate(R.layout.obrara_gif_frame_grid_item, null);
        	viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.image_view);
        	viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.obrara_gif_delete_icon);
        	viewHolder.plusLayout = (LinearLayout) convertView.findViewById(R.id.obrara_gif_plus_icon_layout);
        	convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // With plus enabled, position 0 is the add button and each other position is a deletable
        // frame; the click listeners carry the position given here.
        if (plusEnabled) {
        	if (position == 0) {
        		viewHolder.deleteView.setVisibility(View.GONE);
        		viewHolder.plusLayout.setVisibility(View.VISIBLE);
        		viewHolder.plusLayout.setOnClickListener(new ItemClickListener(plusListener, position));
        	} else {
        		viewHolder.plusLayout.setVisibility(View.GONE);
        		viewHolder.deleteView.setVisibility(View.VISIBLE);
        		viewHolder.deleteView.setOnClickListener(new ButtonClickListener(deleteListener, position));
        		Bitmap bitmap = ImageCache.getInstance().getBitmap(items.get(position));
        		viewHolder.thumbView.setImageBitmap(bitmap);
        		// The tag must be set before the task is created, because LoadBitmapTask reads its
        		// key from it and PostImageRunnable later checks it to see whether a recycled view
        		// still shows this item.
        		viewHolder.thumbView.setTag(items.get(position));
        		if (bitmap == null) TaskExecutor.getInstance().execute(new LoadBitmapTask(viewHolder.thumbView));
        	}
        } else {
        	Bitmap bitmap = ImageCache.getInstance().getBitmap(items.get(position));
    		viewHolder.thumbView.setImageBitmap(bitmap);
    		viewHolder.thumbView.setTag(items.get(position));
    		if (bitmap == null) TaskExecutor.getInstance().execute(new LoadBitmapTask(viewHolder.thumbView));
    		viewHolder.deleteView.setOnClickListener(new ButtonClickListener(deleteListener, position));
    		viewHolder.plusLayout.setVisibility(View.GONE);
        }
        
        return convertView;
	}
	
	public static final class ViewHolder {
	  public ImageView thumbView;
	  public ImageView deleteView;
	  public LinearLayout plusLayout;
	}
	
	/**
	 * This moves an item rather than swapping two: [a, b, c, d] with swapItems(0, 2) becomes [b,
	 * c, a, d]. otherPosition must lie between 0 and count - 1, the range List.add accepts after
	 * the removal.
	 */
	public void swapItems(int position, int otherPosition) {
		if (position < getCount()) {
			String astring = items.remove(position);
			items.add(otherPosition, astring);

			// Cache entries under keys such as "FrameAdapter0" are exchanged between the two
			// indices; these index keys are separate from the path keys that getView reads.
			Bitmap imagecache = ImageCache.getInstance().getBitmap(FrameAdapter.class.getSimpleName() +  position);
			Bitmap imagecache_other = ImageCache.getInstance().getBitmap(FrameAdapter.class.getSimpleName() +  otherPosition);
			if (imagecache == null) {
				ImageCache.getInstance().removeBitmap(FrameAdapter.class.getSimpleName() +  otherPosition);
			} else {
				ImageCache.getInstance().putBitmap(FrameAdapter.class.getSimpleName() +  otherPosition, imagecache);
			}
			if (imagecache_other == null) {
				ImageCache.getInstance().removeBitmap(FrameAdapter.class.getSimpleName() +  position);
			} else {
				ImageCache.getInstance().putBitmap(FrameAdapter.class.getSimpleName() +  position, imagecache_other);
			}
			notifyDataSetChanged();
		}
	}
	
	class LoadBitmapTask extends BackgroundTask {
		// the owning adapter, read when the decoded bitmap is posted back
		final FrameAdapter adapter = FrameAdapter.this;
		ImageRequest holder;
		
		public LoadBitmapTask(ImageView view) {
			super(-1);
			// Captures the view together with its current tag, so the key stays fixed even if the
			// view is later rebound.
			holder = new ImageRequest(view, (String) view.getTag());
		}

		@Override
		public void run() {
			try {
				// The cache is checked again on the worker because another posted result may have
				// stored this path in the meantime.
				holder.bitmap = ImageCache.getInstance().getBitmap(holder.key);
				if (holder.bitmap == null) {
					// Decodes a down-sampled RGB_565 copy at thumbnailSize, which uses half the
					// bytes per pixel of ARGB_8888.
					holder.bitmap = BurstShotFileUtils.decodeSampledBitmap(holder.key, AppConstants.thumbnailSize, Bitmap.Config.RGB_565);
				}
				if (holder.view != null) {
					// The bitmap is applied through the view's message queue, since views may only
					// be changed on their UI thread.
					holder.view.post(new PostImageRunnable(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Carries a view, the key it was tagged with and the decoded result from the worker to the UI
	 * thread.
	 */
	static class ImageRequest {
		public ImageView view;
		public Bitmap bitmap;
		public String key;
		
		public ImageRequest(ImageView view, String key) {
			this.view = view;
			this.key = key;
		}
	}
}
