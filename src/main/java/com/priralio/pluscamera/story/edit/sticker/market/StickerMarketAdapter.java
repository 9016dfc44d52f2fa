package com.priralio.pluscamera.story.edit.sticker.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.AppConstants;
import com.priralio.pluscamera.obrara.adapter.FilterMarketAdapter;
import com.priralio.pluscamera.obrara.views.ImageDownloadView;

import java.util.ArrayList;

public class StickerMarketAdapter extends BaseExpandableListAdapter {
    private Context context;
    private FilterMarketAdapter.LoadMoreListener loadMoreListener;
    private LayoutInflater inflater;
    /**
     * When false, addStickers replaces the list and binding the last row triggers load-more. When
     * true, addStickers appends and load-more is suppressed.
     */
    private boolean appendMode;

    /**
     * ItemClickListener reads this list directly, indexed by the group position stored in the
     * holder.
     */
    ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();

    OnStickerSelectedListener selectedListener;
    /**
     * A single instance serves every row; it can tell rows apart only through the holder tag.
     */
    View.OnClickListener clickListener = new ItemClickListener(this);

    public StickerMarketAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLoadMoreListener(FilterMarketAdapter.LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * For example, with 10 items held and 5 passed in, the list ends with 5 when appendMode is
     * false and 15 when it is true. The argument must be non-null, since addAll is called on it.
     */
    public void addStickers(ArrayList<StickerItem> list) {
        if (stickers != null && !appendMode) {
            stickers.clear();
        }

        stickers.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setAppendMode(boolean appendMode) {
        this.appendMode = appendMode;
    }

    /**
     * childPosition is not used because a group has at most one child; this returns the group's
     * subImage URL.
     */
    public String getChildSubImage(int groupPosition, int childPosition){
        return stickers == null ? null : stickers.get(groupPosition).subImage;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition){
        return getChildSubImage(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.obrara_sticker_market_detail_list_item,
                                           parent, /* attachToRoot= */false);

            holder = new ChildViewHolder();
            holder.thumbView = (ImageDownloadView) convertView.findViewById(R.id.SnapImage);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.Spinner);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Reset on every bind, so a recycled row shows the spinner and no stale picture until the
        // new snapshot arrives.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.thumbView.setImageBitmap(null);
        // The first argument is groupPosition plus size cut to int: group 3 with size 1048576
        // gives 1048579. The group thumbnail passes plain groupPosition instead.
        holder.thumbView.setImageUrl(groupPosition + (int) stickers.get(groupPosition).size, stickers.get(groupPosition).stickerSnapshot, AppConstants.SNAPSHOT_IMAGE_TYPE);
        // A fresh listener per bind, tied to this holder, so a failure hides this row's spinner.
        holder.thumbView.setImageListener(new ProgressHidingListener(this, holder));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 1 for a non-null package and 0 for a null entry.
        return stickers != null && stickers.get(groupPosition) != null ? 1 : 0;
    }

    public StickerItem getSticker(int groupPosition) {
        return stickers == null ? null : stickers.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getSticker(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.obrara_sticker_market_list_item, parent, /* attachToRoot= */false);

            holder = new GroupViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.StickerName);
            holder.producerView = (TextView) convertView.findViewById(R.id.Producer);
            holder.installedButton = (Button) convertView.findViewById(R.id.InstalledButton);
            holder.downloadButton = (Button) convertView.findViewById(R.id.DownloadButton);
            holder.downloadButton.setOnClickListener(clickListener);
            // The tag is set only when the view is created, because the holder travels with the
            // recycled view.
            holder.downloadButton.setTag(holder);
            holder.thumbView = (ImageDownloadView) convertView.findViewById(R.id.ThumbImage);

            convertView.setTag(holder);
        }
        else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Request more items once the last group is shown
        if (groupPosition == stickers.size()-1) {
            if(stickers.size() != 0 && loadMoreListener != null && appendMode == false){
                loadMoreListener.onLoadMore();
            }
        }

        StickerItem sticker = stickers.get(groupPosition);

        holder.nameView.setText(sticker.folderName);
        holder.producerView.setText(sticker.copyright);
        holder.thumbView.setImageBitmap(null);
        holder.thumbView.setImageUrl(groupPosition, sticker.subImage, AppConstants.THUMBNAIL_IMAGE_TYPE);

        // The installed button shows only when the package is both in StickerManager's downloaded
        // set, matched by stickerId, and passes isDownloaded's count and size check.
        if (StickerManager.getInstance(context).getDownloadedPackages().contains(sticker) && sticker.isDownloaded(context)) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.installedButton.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.installedButton.setVisibility(View.GONE);
        }

        // Written on every bind so the shared click listener resolves the item this recycled row
        // now shows.
        holder.position = groupPosition;

        return convertView;
    }

    //============================================================================================
    // Hook Methods
    //============================================================================================

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //============================================================================================
    // Interface
    //============================================================================================

    public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Receives the package whose download button was tapped.
     */
    public static interface OnStickerSelectedListener {
        void onStickerSelected(StickerItem item);
    }

    //============================================================================================
    // View Holder
    //============================================================================================
    static class GroupViewHolder {
        TextView nameView;
        TextView producerView;
        Button downloadButton;
        Button installedButton;
        ImageDownloadView thumbView;
        /**
         * Group index from the latest bind, read by ItemClickListener.
         */
        int position;

        /**
         * The private constructor leaves creation to the enclosing adapter.
         */
        private GroupViewHolder() {}
    }

    static class ChildViewHolder {
        ImageDownloadView thumbView;
        ProgressBar progressBar;

        private ChildViewHolder() {}
    }
}
