/*
 * Lists a theme's collage templates as thumbnails and reports a tapped one to
 * EditStoryCollageActivity. The constructor loads the templates once. getView binds each recycled
 * row, takes its image from a bundled resource or from the theme's files, and marks it selected
 * when its id equals the static selectedThumbId. ThumbClickListener changes that id and asks for a
 * rebind, so the highlight moves to the tapped row.
 */
package com.priralio.pluscamera.story.edit.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrara.imageanalysis.data.animation.AnimationController;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.util.BitmapLoader;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.StoryImageLoader;
import com.priralio.pluscamera.util.ViewBackgroundUtils;

import java.io.File;
import java.util.ArrayList;

public class CollageThumbAdapter extends BaseAdapter {
    Activity activity;
    private LayoutInflater inflater;
    ArrayList<CollageTemplate> items = new ArrayList<CollageTemplate>();
    private StoryImageLoader imageHelper;
    public static int selectedThumbId = -1;
    private String themeName = null;

    /**
     * An empty name falls back to the default theme. A downloaded theme loads its own templates,
     * while any other name loads the default theme's templates, and themeName keeps the name
     * given.
     */
    public CollageThumbAdapter(Activity activity, String frameName) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if(TextUtils.isEmpty(frameName)){
            themeName = ThemeManager.getInstance(activity).getDefaultTheme().name;
        } else {
            themeName = frameName;
        }
        AnimationController animationController = new AnimationController(this.activity.getApplicationContext());
        if(ThemeManager.getInstance(this.activity).isDownloadedTheme(themeName)){
            items = animationController.loadTemplates(themeName,false);
        } else {
            items = animationController.loadThemeTemplates(ThemeManager.getInstance(this.activity).getDefaultTheme().name);
        }
        imageHelper = new StoryImageLoader(activity);
    }

    @Override
    public int getCount() {
        return items.isEmpty() ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; otherwise position must lie within the list.
        return items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A recycled row already holds its ViewHolder in its tag, so the image view is looked up
        // once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.obrara_story_collage_thumb_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.edit_collage_thumb_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int value = items.get(position).getId();
        // Both branches set the flag, because a recycled row may still carry the highlight of the
        // template it showed before.
        if (selectedThumbId == value) {
            holder.imageView.setSelected(true);
        } else {
            holder.imageView.setSelected(false);
        }
        holder.imageView.setTag(Integer.valueOf(value));

        // A theme that is not downloaded uses bundled drawables found by image name, while a
        // downloaded theme needs its images decoded from files.
        if(!ThemeManager.getInstance(activity).isDownloadedTheme(themeName)){
            int resId = BitmapLoader.getResourceId(activity, items.get(position).getImageName());
            holder.imageView.setBackgroundResource(resId);
        } else {
            ViewBackgroundUtils.setBackgroundDrawable(holder.imageView, createStateDrawable(position));
        }

        // A fresh listener on each bind holds this row's current position rather than the one the
        // recycled view first showed.
        holder.imageView.setOnClickListener(new ThumbClickListener(this, position));
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * For image name n, decodes <theme path>/n.png as the normal image and <theme path>/n_foc.png
     * as the selected image.
     */
    public StateListDrawable createStateDrawable(int position) {
        String path = ThemeManager.getInstance(activity).getThemePath(themeName);
        String name = items.get(position).getImageName();
        Logger.log("name",name);
        String nomalUri = path + File.separator + name+".png";
        String focUri = path + File.separator + name+"_foc.png";
        Bitmap normal = BitmapFactory.decodeFile(nomalUri);
        Bitmap focused = BitmapFactory.decodeFile(focUri);
        StateListDrawable drawable = new StateListDrawable();
        // The selected entry has to come first: a StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state.
        drawable.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(activity.getResources(),
                focused));
        drawable.addState(new int[] {}, new BitmapDrawable(activity.getResources(), normal));
        return drawable;
    }
}
