/*
 * Expandable list adapter for the story screen: each group is one StoryDetailData from the
 * StoryListLoader, and its children are the entries in that story's per-child lists (indexes,
 * labels, paths, tags, orders, names, sizes). While binding a child row, it also upgrades the
 * stored scene JSON: if the row's version label needs the 1.0.0 or 1.0.1 changes, it patches the
 * JSON and writes it back through StoryDatabase. Thumbnails come from ThumbnailLoader, which
 * release() clears.
 */
package com.priralio.pluscamera.story.story;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obrara.scheduler.SchedulerVersion;
import com.obrara.scheduler.VersionLabel;
import com.obrara.scheduler.theme.Theme;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.database.StoryContract;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.story.image.ThumbnailLoader;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.FileUrlUtils;
import com.priralio.pluscamera.story.views.StoryThumbNailImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryListAdapter extends BaseExpandableListAdapter {


    /**
     * The only data source for groups and children, read on every call; a story's lists must stay
     * index-aligned, because one childPosition indexes all of them.
     */
    private StoryListLoader storyData;

    private LayoutInflater inflater;

    private Context context;

    public StoryListAdapter(Context context, StoryListLoader storyData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.storyData = storyData;
    }
    @Override
    public int getGroupCount() {
        return storyData.getCount();
    }

    /**
     * The child count is the loader's duration for that group, so it must not exceed the length of
     * the story's per-child lists, or the get calls during binding run past the end.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return storyData.getDuration(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {

        StoryDetailData data = storyData.getStory(groupPosition);

        return (data == null) ? null : data;
    }

    /**
     * Returns the story row index stored for that child, or null when the group has no story.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        Object ret = null;

        StoryDetailData detailData = storyData.getStory(groupPosition);
        if (detailData != null) {
            ret = detailData.getIndexes().get(childPosition);
        }
        return ret;
    }

    /**
     * Group and child ids are 0 for every row; because hasStableIds is false, the list view does
     * not rely on them.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Rows are recycled: a view is inflated, and its text views are cached in a
        // GroupViewHolder tag, only when convertView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.obrara_story_story_group, null,
                    false);

            holder = new GroupViewHolder();
            holder.date = (TextView) convertView
                    .findViewById(R.id.obrara_story_story_groupDate);
            holder.count = (TextView) convertView
                    .findViewById(R.id.obrara_story_story_groupCount);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The group row shows the story's title and its child count; for example, a story with 3
        // entries shows 3.
        holder.date.setText(storyData.getStory(groupPosition).getTitle());
        holder.count
                .setText(String.valueOf(storyData.getDuration(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // Uses the same recycling as group rows, caching the thumbnail, title and duration views
        // in a ChildViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.obrara_story_story_child, null,
                    false);
            holder = new ChildViewHolder();
            holder.thumbnail = (StoryThumbNailImageView) convertView
                    .findViewById(R.id.obrara_story_storyThumbnail);
            holder.title = (TextView) convertView
                    .findViewById(R.id.obrara_story_storyTitle);
            holder.duration = (TextView) convertView
                    .findViewById(R.id.obrara_story_storyDuration);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The item table uri with the story row index appended; it is the target of any database
        // update below and is passed to the thumbnail loader as a string.
        Uri uri = ContentUris.withAppendedId(
                StoryContract.ItemEntry.CONTENT_URI,
                storyData.getStory(groupPosition).getIndexes()
                        .get(childPosition));
        Logger.log("json uri : " + uri);
        String label = storyData.getStory(groupPosition).getLabels()
                .get(childPosition);

		// Upgrades run in order, 1.0.0 before 1.0.1, and each runs only when the label requires
		// it; a label that needs both gets both on the same bind.
		VersionLabel labelVersion = new VersionLabel(label);
		if (labelVersion.requiresUpdate(SchedulerVersion.VERSION_1_0_0)) {
			applyVersion1_0_0(labelVersion, groupPosition, childPosition, uri);
		}
		if (labelVersion.requiresUpdate(SchedulerVersion.VERSION_1_0_1)) {
			applyVersion1_0_1(labelVersion, groupPosition, childPosition, uri);
		}

        // The order value goes with the uri to the thumbnail loader, which fills holder.thumbnail.
        int order =
                storyData.getStory(groupPosition).getOrders().get(childPosition);
        ThumbnailLoader.getInstance(context).display(uri.toString(), order, holder.thumbnail);
        holder.title.setText((CharSequence) storyData.getStory(groupPosition).getNames()
                .get(childPosition));
        // The size entry is shown as a time string produced by FileUrlUtils.formatTime.
        holder.duration.setText(FileUrlUtils.formatTime(
                storyData.getStory(groupPosition).getSizes()
                        .get(childPosition)));

        return convertView;
    }

    /**
	 * schedule version 1.0.0 에서 수정 된 내용 적용.
	 *
	 * 다운로드 테마의 경우 첫 씬의 텍스트 효과에 intro 좌표를 적용한다.
	 *
	 * @param uri
	 *            해당 json의 위치
	 * @param groupPosition
	 *            group
	 * @param childPosition
	 *            child
	 */
    private void applyVersion1_0_0(VersionLabel version, int groupPosition, int childPosition, Uri uri) {
        Logger.debug("schedulerVersion : " + version);
        // The paths entry holds the story's JSON text, which is parsed directly below.
        String path = storyData.getStory(groupPosition).getPaths()
                .get(childPosition);
        try {
            JSONObject jsonObject = new JSONObject(path);
            // Expects regions.scenes to be an array; any missing key throws JSONException, which
            // skips the whole upgrade, so neither the database nor the paths entry changes.
            JSONObject sceneObject = jsonObject.getJSONObject("regions");
            JSONArray sceneArray = sceneObject.getJSONArray("scenes");

            Theme theme = ThemeManager.getInstance(context).getTheme(
                    storyData.getStory(groupPosition).getTags()
                            .get(childPosition));

            Logger.debug("theme.themeType : " + theme.themeType + "theme.name:" + theme.name);
            // Only download-type themes get the coordinate change, and only in the first scene;
            // JSON for other themes is saved back unchanged with the 1.0.0 label.
            if (theme.resourceType == Theme.ResourceType.DOWNLOAD) {
                JSONArray effectArray = sceneArray.getJSONObject(0).getJSONArray(
                        "effects");
                Logger.debug("effectArray : " + effectArray.length());
                for (int k = 0; k < effectArray.length(); k++) {
                    JSONObject effect = effectArray.getJSONObject(k);
                    Logger.debug("effect.getString : " + effect.getString("type"));
                    // Every textEffect in that scene is rewritten; effects of other types are left
                    // as they are.
                    if ("textEffect".equals(effect.getString("type"))) {
                        changeCoordinate(theme, effect);
                    }
                }
            }

            // Stores the patched JSON together with the 1.0.0 version string for this uri.
            StoryDatabase.getInstance(context.getApplicationContext())
                    .updateStory(uri, jsonObject, SchedulerVersion.VERSION_1_0_0.toString());
            // Later steps parse the paths entry, so it carries the JSON just saved.
            storyData.getStory(groupPosition).getPaths()
                    .set(childPosition, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * schedule ver_1.0.1에서 수정된 내용 적용.
	 * 마지막 씬의 image_resource 리소스아이디를 갱신한다.
	 *
	 * @param version
	 * @param groupPosition
	 * @param childPosition
	 * @param uri
	 */
	private void applyVersion1_0_1(VersionLabel version, int groupPosition, int childPosition, Uri uri) {
        Logger.debug("schedulerVersion : " + version);
        String path = storyData.getStory(groupPosition).getPaths()
                .get(childPosition);
        try {
            JSONObject jsonObject = new JSONObject(path);
            JSONObject sceneObject = jsonObject.getJSONObject("regions");
            JSONArray sceneArray = sceneObject.getJSONArray("scenes");


            // Targets the last scene: with 5 scenes this is index 4, while an empty scenes array
            // gives index -1, which throws JSONException and skips the save.
            JSONObject scene = sceneArray.getJSONObject(sceneArray.length()-1);
            // Overwrites drawable_id with the current resource id of outro1_2_modi, whatever id
            // was stored before.
            scene.getJSONObject("image_resource").put("drawable_id", R.drawable.outro1_2_modi);

            StoryDatabase.getInstance(this.context.getApplicationContext()).updateStory(uri, jsonObject, SchedulerVersion.VERSION_1_0_1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views cached for each recycled child row.
     */
    private class ChildViewHolder {
        StoryThumbNailImageView thumbnail;
        TextView title;
        TextView duration;
    }

    /**
     * Views cached for each recycled group row.
     */
    private class GroupViewHolder {
        TextView date;
        TextView count;
    }

    /**
     * 1.0.0 version 에서 사용
     *
     * @param theme
     * @param object
     */
    private void changeCoordinate(Theme theme, JSONObject object) {
        Log.e("StoryListAdapter.changeCoordinate", "theme.name:" + theme.name);
        int left_top_x = 0;
        int left_top_y = 0;
        int right_bottom_x = 0;
        int right_bottom_y = 0;

        // Takes the corner coordinates of the INTRO layout; if several layouts match, the last one
        // wins, and if none match, all four values stay 0.
        for (Theme.Layout layout : theme.layouts) {

            if (layout.type == Theme.LayoutType.INTRO) {
                left_top_x = layout.leftTopX;
                left_top_y = layout.leftTopY;
                right_bottom_x = layout.rightBottomX;
                right_bottom_y = layout.rightBottomY;
            }
        }

        try {
            // Old values are removed and then written again under the same coodinate_ keys as
            // ints; for example, an INTRO layout from (10,20) to (300,120) writes 10, 20, 300 and
            // 120.
            object.remove("coodinate_left_top_x");
            object.remove("coodinate_left_top_y");
            object.remove("coodinate_right_bottom_x");
            object.remove("coodinate_right_bottom_y");

            object.put("coodinate_left_top_x", left_top_x);
            object.put("coodinate_left_top_y", left_top_y);
            object.put("coodinate_right_bottom_x", right_bottom_x);
            object.put("coodinate_right_bottom_y", right_bottom_y);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the ThumbnailLoader that supplies the child thumbnails.
     */
    public void release() {
        ThumbnailLoader.getInstance(this.context).clearAll();
    }
}
