/*
 * Shows the items currently selected in the shared SelectionManager as thumbnail rows, each with a
 * video badge and a delete button. Each row's child views are looked up once and cached in a
 * holder kept as the row's tag. Thumbnails load through ImageLoaderForSelection, which is handed
 * this adapter's handler. A delete tap reads the GalleryItem stored on the button and passes it to
 * the listener.
 */
package com.priralio.pluscamera.ui.gallery2.slidingview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.GalleryItem;
import com.priralio.pluscamera.ui.gallery2.SelectionManager;
import com.priralio.pluscamera.ui.gallery2.imageloader.ImageLoaderForSelection;

public class ThumbnailAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs the adapter. Both post and the thumbnail
     * loader deliver work through it.
     */
    private final Handler handler = new Handler();

    private final Context context;
    private final SelectionManager dataSource;
    private final ImageLoaderForSelection thumbnailLoader;

    private final int itemLayoutId;

    private OnItemSelectedListener listener;

    public ThumbnailAdapter(Context context, int layoutId) {
        this.context = context;
        this.dataSource = SelectionManager.getInstance(context);
        this.thumbnailLoader = new ImageLoaderForSelection(context);

        this.itemLayoutId = layoutId;
    }

    public void clearCache() {
        thumbnailLoader.shutdown();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        this.listener = l;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public int getCount() {
        return dataSource.getSelectedCount();
    }

    @Override
    public Object getItem(int pos) {
        return dataSource.getItem(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids shift whenever the selection changes.
        return pos;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows themselves are not clickable; the delete button is the only interactive part.
        return false;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);

            ThumbnailViewHolder holder = new ThumbnailViewHolder();
            holder.thumbnail = (SelectedImageView) v.findViewById(R.id.rowSelectedThumbnail);
            holder.videoIcon = (ImageView) v.findViewById(R.id.rowSelectedVideo);
            holder.deleteButton = (ImageView) v.findViewById(R.id.rowSelectedDelete);
            // One click listener, this adapter, serves every row's button. The tagged item tells
            // the rows apart.
            holder.deleteButton.setOnClickListener(this);

            v.setTag(holder);
        }

        ThumbnailViewHolder holder = (ThumbnailViewHolder) v.getTag();

        GalleryItem item = dataSource.getItem(pos);
        if (item != null) {
            thumbnailLoader.loadBitmap(item.id, item.path, item.mimeType, item.isVideo, item.orientation,
                    holder.thumbnail, handler);
            holder.videoIcon.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);
            // The button is retagged on every bind, so a recycled row's button always points at
            // its current item.
            holder.deleteButton.setTag(item);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            Object item = v.getTag();
            if (item != null && item instanceof GalleryItem) {
                listener.onItemSelected((GalleryItem) item);
            }
        }
    }

    private static class ThumbnailViewHolder {
        public SelectedImageView thumbnail;
        public ImageView videoIcon;
        public ImageView deleteButton;
    }
}
