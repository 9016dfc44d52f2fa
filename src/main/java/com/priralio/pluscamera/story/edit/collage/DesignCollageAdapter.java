/*
 * Pages a theme's design collage templates through a ViewPager, eight thumbnails per page in a two
 * by four grid, and hands taps to DesignClickListener. The constructor loads and filters the
 * templates once. instantiateItem builds each page from that list, takes each image from a bundled
 * resource or a pair of theme files, and marks the thumbnail whose id matches
 * CollageTemplatePanel.selectedCollageId. The click listener reads themeName and singleFrame when
 * a thumbnail is tapped.
 */
package com.priralio.pluscamera.story.edit.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrara.imageanalysis.data.animation.AnimationController;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.util.BitmapLoader;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.StoryImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DesignCollageAdapter extends PagerAdapter {
    Activity activity;
    private ArrayList<CollageTemplate> items = new ArrayList<CollageTemplate>();
    private StoryImageLoader imageHelper;

    boolean singleFrame = false;
    String themeName = null;

    public DesignCollageAdapter(Activity activity, int type, String frameName, boolean isSingleFrame) {
        this.activity = activity;
        singleFrame = isSingleFrame;

        // The "Clean" fallback applies only to themeName, which is used for the downloaded check,
        // the file paths and the editor intent. Templates are loaded below with frameName exactly
        // as passed.
        if(TextUtils.isEmpty(frameName)){
            themeName = "Clean";
        } else {
            themeName = frameName;
        }
        AnimationController animationController = new AnimationController(this.activity.getApplicationContext());
        List<CollageTemplate> collageList = animationController.loadTemplates(frameName, singleFrame);

        // type 0 keeps templates whose frame type is below 3, any other type keeps frame type 3
        for (CollageTemplate template : collageList) {
            if (type == 0) {
                if (template.getFrameType() < 3) {
                    items.add(template);
                }
            } else {
                if (template.getFrameType() == 3) {
                    items.add(template);
                }
            }
        }

        imageHelper = new StoryImageLoader(activity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        int colCount = 2;
        int rowCount = 4;
        // Eight is the slot count of the design layout and matches the 8 used in getCount.
        final int PAGE_NUMBER = colCount * rowCount;

        View view = inflater.inflate(R.layout.obrara_story_select_design_collage_list_item, container, false);

        for (int i = 0; i < PAGE_NUMBER; i++) {
            final ImageView iv = (ImageView) view.findViewById(activity.getResources()
                    .getIdentifier("select_collage_list_item_image_view_" + (i + 1), "id", activity.getPackageName()));
            iv.setClickable(true);

            // Slot i of page p shows template p*8+i. With 17 templates, page 2 shows only item 16
            // and hides its other seven slots.
            if (PAGE_NUMBER * position + i < items.size()) {
                iv.setVisibility(View.VISIBLE);
                // A theme that is not downloaded uses bundled resources, while a downloaded
                // theme's two images are decoded from files each time a page is built.
                if(!ThemeManager.getInstance(activity).isDownloadedTheme(themeName)){
                    iv.setImageResource(BitmapLoader.getResourceId(activity, items.get(PAGE_NUMBER * position + i).getImageName()));
                } else {
                    iv.setImageDrawable(createStateDrawable(PAGE_NUMBER * position + i));
                }

                int value = items.get(PAGE_NUMBER * position + i).getId();
                if (CollageTemplatePanel.selectedCollageId == value) {
                    iv.setSelected(true);
                } else {
                    iv.setSelected(false);
                }
                // The id is autoboxed to Integer, which DesignClickListener casts back.
                iv.setTag(value);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
            // The listener gets the index across all pages, so page 1 slot 3 passes 11.
            iv.setOnClickListener(new DesignClickListener(this, PAGE_NUMBER * position + i));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }

    @Override
    public int getCount() {
        int PAGE_NUMBER = 8;
        // Pages are the ceiling of size/8: 8 templates give 1 page, 9 give 2, none give 0.
        return items == null ? 0 : (int) Math.ceil((float) items.size() / (float) PAGE_NUMBER);
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * For image name n, decodes <theme path>/n.png as the normal image and <theme path>/n_foc.png
     * as the selected image.
     */
    public StateListDrawable createStateDrawable(int position) {
        String path = ThemeManager.getInstance(activity).getThemePath(themeName);
        String name = items.get(position).getImageName();
        Logger.log("name", name);
        String nomalUri = path + File.separator + name + ".png";
        String focUri = path + File.separator + name + "_foc.png";
        Bitmap normal = BitmapFactory.decodeFile(nomalUri);
        Bitmap focused = BitmapFactory.decodeFile(focUri);
        StateListDrawable drawable = new StateListDrawable();
        // The selected entry precedes the empty state set, because a StateListDrawable shows the
        // first entry that matches and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(activity.getResources(),
                focused));
        drawable.addState(new int[]{}, new BitmapDrawable(activity.getResources(), normal));
        return drawable;
    }
}
