/*
 * Shows a theme's collage templates as ViewPager pages of sixty thumbnails and turns a tap on one
 * into a gallery or editor launch. The constructor loads and filters the templates once, and
 * instantiateItem fills one inflated grid per page from that list. Each thumbnail carries its
 * template id as its tag. TemplateClickListener reads that tag together with singleFrame,
 * multiLayerFrame and themeName. The selection lives in the static
 * CollageTemplatePanel.selectedCollageId, not here.
 */
package com.priralio.pluscamera.story.edit.collage;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.data.animation.AnimationController;
import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.util.BitmapLoader;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.StoryImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollageTemplateAdapter extends PagerAdapter {
    Activity activity;
    private ArrayList<CollageTemplate> items = new ArrayList<CollageTemplate>();
    private StoryImageLoader imageHelper;

    boolean singleFrame = false;
    String themeName = null;
    boolean multiLayerFrame = false;

    /**
     * An empty or null frameName falls back to the default theme's name. That resolved name is
     * passed to loadTemplates and later sent to the editor.
     */
    public CollageTemplateAdapter(Activity activity, int type, String frameName, boolean isSingleFrame) {
        this.activity = activity;
        singleFrame = isSingleFrame;
        if(TextUtils.isEmpty(frameName)){
            themeName = ThemeManager.getInstance(activity).getDefaultTheme().name;
        } else {
            themeName = frameName;
        }
        Logger.info("isSingleFrame = " + isSingleFrame + ", mThemeName = " + themeName);
        AnimationController animationController = new AnimationController(this.activity.getApplicationContext());
        List<CollageTemplate> collageList = animationController.loadTemplates(themeName, singleFrame);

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

    /**
     * Read only when a thumbnail is clicked, so it can be set any time before the tap without
     * rebuilding pages.
     */
    public void setMultiLayerFrame(boolean flag){
        multiLayerFrame = flag;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Sixty is the slot count of the inflated layout and has to agree with the 60 in getCount,
        // or the page count will not fit what each page shows.
        int colCount = 6;
        int rowCount = 10;
        final int PAGE_NUMBER = colCount * rowCount;

        View view = inflater.inflate(R.layout.obrara_story_select_collage_list_item, container, false);
        for (int i = 0; i < PAGE_NUMBER; i++) {
            // Slots are found by the resource names select_collage_list_item_image_view_1 to _60,
            // so the layout must define ids with exactly these names.
            final ImageView iv = (ImageView) view.findViewById(activity.getResources()
                    .getIdentifier("select_collage_list_item_image_view_" + (i + 1), "id", activity.getPackageName()));
            // Slot i of page p shows template p*60+i, so page 1 slot 5 shows item 65; slots past
            // the end of the list are hidden but keep their place in the grid.
            if (PAGE_NUMBER * position + i < items.size()) {
                iv.setVisibility(View.VISIBLE);
                int imageResId = BitmapLoader.getResourceId(activity, items.get(PAGE_NUMBER * position + i).getImageName());
                final int value = items.get(PAGE_NUMBER * position + i).getId();
                // The highlight is recomputed from the shared id each time a page is built, so a
                // page recreated after scrolling keeps the selection.
                if (CollageTemplatePanel.selectedCollageId == value) {
                    iv.setSelected(true);
                } else {
                    iv.setSelected(false);
                }
                // TemplateClickListener casts this tag back to Integer.
                iv.setTag(Integer.valueOf(value));
                iv.setImageResource(imageResId);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
            iv.setOnClickListener(new TemplateClickListener(this));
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
        int PAGE_NUMBER = 60;
        // Pages are the ceiling of size/60: 0 templates give 0 pages, 60 give 1, 61 give 2.
        return items == null ? 0 : (int) Math.ceil((float) items.size() / (float) PAGE_NUMBER);
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
