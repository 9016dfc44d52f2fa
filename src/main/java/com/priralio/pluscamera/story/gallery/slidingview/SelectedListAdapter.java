package com.priralio.pluscamera.story.gallery.slidingview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.gallery.GalleryActionState;
import com.priralio.pluscamera.story.gallery.GalleryImage;
import com.priralio.pluscamera.story.loader.SelectedImageLoader;

/**
 * The picked items in the footer's horizontal list, in the order picked. A tap on an item's
 * remove mark hands it to the update listener, which takes it out of the selection.
 */
class SelectedListAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context context;
    private final int layoutId;
    private final Handler handler = new Handler();
    private final SelectedImageLoader loader;
    private GalleryImage[] items = new GalleryImage[0];
    private MediaItemUpdateListener listener;

    SelectedListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.loader = new SelectedImageLoader(context);
    }

    void addItem(MediaItemUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the current selection, refreshes the list, and runs the task once the list has laid
     * out the change.
     */
    void runAfterUpdate(Runnable task) {
        items = GalleryActionState.getInstance(context).getSelectedItems();
        notifyDataSetChanged();
        handler.post(task);
    }

    void release() {
        items = new GalleryImage[0];
        loader.destroy();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return items[position].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        GalleryImage item = items[position];
        SelectedImageView image = (SelectedImageView) convertView.findViewById(R.id.obrara_story_gallery_selected_item_image);
        loader.load(item.id, item.path, item.video, item.orientation, image, handler);
        View remove = convertView.findViewById(R.id.obrara_story_gallery_selected_item_remove);
        remove.setTag(item);
        remove.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onMediaItemUpdated((GalleryImage) view.getTag());
        }
    }
}
