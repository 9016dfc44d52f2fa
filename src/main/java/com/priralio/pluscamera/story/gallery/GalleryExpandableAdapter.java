/*
 * Feeds a DynamicExpandableListView from GalleryDataManager. Each group position maps to a key
 * whose list of GalleryGroupData gives that group's children, and both group and child rows reuse
 * GalleryGroupView instances from a shared pool. Whether a row is enabled depends on the mode,
 * flags, time window and highlight state that GalleryAdapterListener writes once the constructor
 * registers it with GalleryActionState. Child rows bind each GalleryImage to a RowItemView and
 * queue its thumbnail on an ImageLoader. releaseResources has to be called when the list goes
 * away, so the listener is removed and the loader and pool are released.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

import com.priralio.pluscamera.story.loader.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class GalleryExpandableAdapter extends BaseExpandableListAdapter implements SectionIndexer {

    private final Context context;
    private final GalleryDataManager dataSource;
    private final ImageLoader thumbnailLoader;
    /**
     * Handler created on the thread that builds the adapter; it is passed to every thumbnail load.
     */
    private final Handler handler = new Handler();
    private DynamicExpandableListView listView;
    /**
     * Column mode passed to GalleryGroupView.setColumnMode in getChildView.
     */
    private int viewMode = 2;
    private GalleryGroupView[] sectionViews;
    private GalleryGroupViewPool viewPool;
    private GalleryGroupView.GalleryItemListener itemListener;
    /**
     * Starts in MAKE_CLIP, so rows are gated before the first state callback arrives. In NONE
     * every row is enabled.
     */
    GalleryActionState.ActionMode mode = GalleryActionState.ActionMode.MAKE_CLIP;
    long startTime;
    long endTime;
    long duration;
    /**
     * Compared with GalleryLimits.getMaxVideoCount(); once it reaches that limit, no unchecked
     * video is enabled.
     */
    int playbackPosition;
    private boolean selectable = true;
    boolean clipAvailable = true;
    boolean canPlay = true;
    private boolean hideGroups = false;
    /**
     * initialWidth and initialHeight hold the photo and video limits, read once in the constructor
     * and compared by GalleryAdapterListener with the reported counts.
     */
    int initialWidth;
    int initialHeight;
    /**
     * When highlightGroup is set, unchecked photos are disabled in child rows; highlightChild does
     * the same for unchecked videos.
     */
    boolean highlightGroup;
    boolean highlightChild;
    /**
     * Registered with GalleryActionState in the constructor. It writes the mode, flag and highlight
     * fields that both bind methods read.
     */
    private final GalleryActionState.GalleryStateListener playerListener = new GalleryAdapterListener(this);

    public GalleryExpandableAdapter(Context context, DynamicExpandableListView listView, GalleryDataManager
            dataSource) {
        this.context = context;
        this.listView = listView;
        this.dataSource = dataSource;
        this.thumbnailLoader = new ImageLoader(context);
        GalleryActionState.getInstance(context).addListener(playerListener);
        this.viewPool = GalleryGroupViewPool.getInstance(context);
        this.initialWidth = GalleryLimits.getMaxPhotoCount();
        this.initialHeight = GalleryLimits.getMaxVideoCount();
        this.highlightGroup = false;
        this.highlightChild = false;
    }

    /**
     * Stops listening to GalleryActionState, stops the thumbnail loader, returns pooled views and
     * drops section references when the list is torn down.
     */
    public void releaseResources() {
        GalleryActionState.getInstance(context).removeListener(playerListener);
        thumbnailLoader.destroy();
        if (viewPool != null) viewPool.recycle();
        if (sectionViews != null) Arrays.fill(sectionViews, null);
    }

    public void releaseCache() {
        // Only wakes the thumbnail loader; GalleryAnimatorListener calls this after an animation
        // stops.
        if (thumbnailLoader != null) thumbnailLoader.wakeUp();
    }

    public void setSelectable(boolean value) {
        // Redraws only when the value actually changes.
        if (selectable != value) {
            selectable = value;
            notifyDataSetChanged();
        }
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    public void setItemListener(GalleryGroupView.GalleryItemListener listener) {
        this.itemListener = listener;
    }

    private boolean isModeActive() {
        return mode != GalleryActionState.ActionMode.NONE;
    }

    public void setHideGroups(boolean hideGroups) {
        this.hideGroups = hideGroups;
    }

    @Override
    public int getGroupCount() {
        return dataSource.getKeyCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A key with no list yields zero children.
        List<GalleryGroupData> itemList = dataSource.getGroupsByKey(groupPosition);
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        List<GalleryGroupData> itemList = dataSource.getGroupsByKey(groupPosition);
        // A group header shows the first entry of its key's list.
        return itemList != null ? itemList.get(0) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<GalleryGroupData> itemList = dataSource.getGroupsByKey(groupPosition);
        return itemList != null ? itemList.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + 10000;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GalleryGroupView groupView;

        // New rows are taken from the pool and constructed only if the pool is empty. The item
        // listener is attached only here, because a recycled convertView already carries it.
        if (convertView == null) {
            groupView = viewPool.obtain();

            if (groupView == null) {
                groupView = new GalleryGroupView(context);
            }

            groupView.setListener(itemListener);
            convertView = groupView;
        } else {
            groupView = (GalleryGroupView) convertView;
        }

        groupView.setGroupPosition(groupPosition);

        boolean checkable;
        boolean inModeActive = isModeActive();

        GalleryGroupData group = (GalleryGroupData) getGroup(groupPosition);

        // In an active mode, a complete group is not checkable. Otherwise it is checkable if it
        // has photos while clipAvailable is set, has a visible video while canPlay is set, or has
        // hasAnniversary set, which GroupBuildRunnable derives from isGroupAllChecked. The &
        // operator binds tighter than |, so the photo test is grouped on its own.
        if (inModeActive) {

            if (!group.isComplete()) {

                boolean canPlayVideo = this.canPlay;
                boolean hasVideo = group.videoCount > 0 && group.visible;
                canPlayVideo = canPlayVideo & hasVideo;
                boolean hasPhoto = group.photoCount > 0 & this.clipAvailable | canPlayVideo | group.hasAnniversary;

                checkable = hasPhoto;
            } else {
                checkable = false;
            }

            // Groups with hasAnniversary set skip these limit rules. With both limits reached no
            // other group is checkable. With only the photo limit reached, a group stays checkable
            // only while it has an unchecked video; with only the video limit reached, only while
            // it has an unchecked photo.
            if (!group.hasAnniversary) {
                if (highlightGroup && highlightChild) {
                    checkable = false;
                }

                if (highlightGroup && !highlightChild && !dataSource.hasUncheckedVideo
                        (groupPosition)) {
                    checkable = false;
                }

                if (!highlightGroup && highlightChild && !dataSource.hasUncheckedPhoto
                        (groupPosition)) {
                    checkable = false;
                }

                // Final gate: a group with nothing left unchecked cannot be checked.
                if (checkable) {
                    checkable = dataSource.hasUncheckedItem(groupPosition);
                }

            }
        } else {
            checkable = true;
        }

        // The locale's language code is passed to bind along with the title and date text.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        String language = configuration.locale.getLanguage();

        // A group whose first item is a placeholder stays collapsed.
        if (group.itemList != null && group.itemList[0].anniversary) {
            // The parent is cast to ExpandableListView. A placeholder group has its listeners
            // cleared and is bound as not expanded.
            ExpandableListView expandableListView = (ExpandableListView) parent;
            expandableListView.collapseGroup(groupPosition);

            groupView.clearListeners();
            groupView.bind(group.contentId, group.photoCount, group.videoCount, selectable,
                    checkable, group.hasAnniversary, false, group.title, group.dateText, language);
        } else {
            groupView.bind(group.contentId, group.photoCount, group.videoCount, selectable,
                    checkable, group.hasAnniversary, isExpanded, group.title, group.dateText,
                    language);
            groupView.setExpandable(isExpanded, parent);
        }

        // Group rows hide the item area; getChildView turns it back on when the same pooled view
        // type is reused as a child.
        groupView.setContentVisible(false);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {

        GalleryGroupView groupView;
        boolean forceReset;

        // forceReset marks a newly obtained view, so its column mode is applied whatever state the
        // animator is in.
        if (convertView == null) {
            forceReset = true;
            groupView = viewPool.obtain();

            if (groupView == null) {
                groupView = new GalleryGroupView(context);
            }

            groupView.setListener(itemListener);
            convertView = groupView;
        } else {
            forceReset = false;
            groupView = (GalleryGroupView) convertView;
        }

        groupView.hideInfoLayout();
        groupView.setContentVisible(true);

        View[] itemViews = groupView.getItemViews();

        boolean hasVideo;

        int imageIndex = 0;
        boolean inModeActive = isModeActive();

        GalleryGroupData group = (GalleryGroupData) getChild(groupPosition, childPosition);

        int videoMaxWidth = GalleryLimits.getMaxVideoWidth();
        int videoMaxHeight = GalleryLimits.getMaxVideoHeight();

        // Each item slot takes the next GalleryImage of this child's itemList. The loop stops when
        // the images run out, and the leftover slots are handled below.
        for (View itemView : itemViews) {

            if (group.itemList.length <= imageIndex)
                break;

            GalleryImage item = group.itemList[imageIndex];

            if (itemView instanceof RowItemView) {

                RowItemView rowItemView = (RowItemView) itemView;
                rowItemView.setPosition(groupPosition, childPosition);
                rowItemView.bind(item);

                thumbnailLoader.load(item.id, item.path, item.video, item.unsupported,
                        item.orientation, rowItemView.getThumbnailView(), handler);

                // The enabled state is kept in hasVideo. In an active mode an unsupported item is
                // disabled. A video is enabled only if canPlay is set, its dateTaken lies within
                // startTime..endTime, playbackPosition is below the max video count, and
                // width*height is at most the max width*height. A photo follows clipAvailable. A
                // checked item stays enabled. For example, with a 1920x1080 limit, an unchecked
                // 3840x2160 video is disabled even inside the time window.
                if (inModeActive) {

                    if (!item.unsupported) {

                        boolean result;

                        if (item.video) {
                            int videoSize = item.width * item.height;
                            boolean available = this.canPlay & (item.dateTaken >= startTime) & (item.dateTaken <= endTime) &
                                    (playbackPosition < GalleryLimits.getMaxVideoCount());
                            hasVideo = videoSize <= videoMaxWidth * videoMaxHeight & available;
                        } else {
                            hasVideo = this.clipAvailable;
                        }

                        result = hasVideo | item.checked;
                        hasVideo = result;
                    } else {
                        hasVideo = false;
                    }
                } else {
                    hasVideo = true;
                }

                // The highlight flags override the result above: an unchecked photo is disabled
                // under highlightGroup, an unchecked video under highlightChild, and checked items
                // are left as they were.
                if (highlightGroup) {
                    if (!item.video && !item.checked)
                        hasVideo = false;
                }

                if (highlightChild) {
                    if (item.video && !item.checked)
                        hasVideo = false;
                }

                rowItemView.setItemState(selectable, hasVideo, item.checked);
            }

            itemView.setVisibility(View.VISIBLE);
            imageIndex++;
        }

        // Unused slots have their bitmap cleared and are hidden. For example, a four-slot row
        // holding three images hides the last slot.
        while (imageIndex < itemViews.length) {
            View view = itemViews[imageIndex];

            if (view instanceof RowItemView) {
                RowItemView rowItemView = (RowItemView) view;
                rowItemView.setThumbnail((Bitmap) null);
                rowItemView.setVisibility(View.GONE);
            }

            imageIndex++;
        }

        GalleryAnimator animator = GalleryAnimator.getInstance();
        int animatorStatus = animator.getStatus();

        // On a reused view the column mode is reapplied only when the animator status is 0 or 1,
        // so a layout in any other animator status is not touched.
        if (forceReset || animatorStatus == 0 || animatorStatus == 1) {
            groupView.setColumnMode(viewMode);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Object[] getSections() {
        // Allocates a new array on every call, sized by dataSource.getGroupCount(). Its entries
        // start null and releaseResources nulls them again.
        sectionViews = new GalleryGroupView[dataSource.getGroupCount()];
        return sectionViews;
    }

    @Override
    public int getPositionForSection(int group) {
        // With hideGroups set, the section index is used directly as the flat position. Otherwise
        // the group's packed position is converted to its flat index in listView, which counts the
        // expanded children that come before it.
        return hideGroups ? group : listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
