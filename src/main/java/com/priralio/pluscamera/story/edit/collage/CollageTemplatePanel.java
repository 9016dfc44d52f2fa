/*
 * Runs the collage template picker screen. setup finds the title, pager and indicator views and
 * builds one adapter for the built-in "Clean" templates and one for the named theme's design
 * templates. refresh then puts one adapter on the pager and rebuilds the title and one indicator
 * dot per page. setup must run first, because refresh uses the views, adapters and context that
 * setup stores.
 */
package com.priralio.pluscamera.story.edit.collage;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;

public class CollageTemplatePanel {
    /**
     * Id of the last tapped template, written by the click listeners and compared by the adapters
     * when they build pages; -1 means nothing is selected.
     */
    public static int selectedCollageId = -1;
    /**
     * Index of the tapped template across all design pages; only DesignClickListener writes it.
     */
    public static int selectedCollageIndex = -1;

    private TextView titleView;
    private ViewPager pager;
    private CollageTemplateAdapter normalAdapter;
    private DesignCollageAdapter designAdapter;
    LinearLayout indicatorLayout;

    private Context context;
    private boolean multiLayerFrame = false;

    /**
     * Copied into the normal adapter only during setup, so it must be called before setup to take
     * effect.
     */
    public void setMultiLayerFrame(boolean flag) {
        multiLayerFrame = flag;
    }

    public void setup(FragmentActivity activity, View root, String frameName, boolean isSingleFrame) {
        context = activity;
        // An empty name selects the normal templates, because refresh compares the name with
        // "Clean".
        if(TextUtils.isEmpty(frameName)) {
            frameName = "Clean";
        }
        titleView = (TextView) root.findViewById(R.id.collage_template_title);

        indicatorLayout = (LinearLayout) root.findViewById(R.id.collage_indicator);

        pager = (ViewPager) root.findViewById(R.id.collage_pager);
        pager.setOnPageChangeListener(pageChangeListener);

        normalAdapter = new CollageTemplateAdapter(activity, 0, frameName, isSingleFrame);
        normalAdapter.setMultiLayerFrame(multiLayerFrame);

        designAdapter = new DesignCollageAdapter(activity, 1, frameName, isSingleFrame);

        refresh(context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT, frameName);

        // Clears an id left in the static field by an earlier use of the panel.
        selectedCollageId = -1;
    }

    public void refresh(boolean potrait, String frameName) {
        // frameName must not be null. Any name other than "Clean" shows the design adapter and
        // uses the name itself as the title.
        boolean isNormalCollage = frameName.equals("Clean");
        PagerAdapter adapter = (isNormalCollage) ? normalAdapter : designAdapter;
        pager.setAdapter(adapter);

        StringBuffer sb = new StringBuffer();
        if(isNormalCollage) {
            sb.append(context.getResources().getString(R.string.select_collage_normal_template_title));
        } else {
            sb.append(frameName);
        }
        int count = (isNormalCollage) ? normalAdapter.getItemCount() : designAdapter.getItemCount();
        // The count goes in brackets after the title, so a theme named Retro with 12 templates
        // shows "Retro(12)".
        sb.append("(").append(count).append(")");
        titleView.setText(sb.toString());

        indicatorLayout.setPadding(indicatorLayout.getPaddingLeft()
                , indicatorLayout.getPaddingTop()
                , indicatorLayout.getPaddingRight()
                , (int) (potrait ? context.getResources().getDimension(R.dimen.obrara_story_select_collage_indicator_margin_portrait)
                : context.getResources().getDimension(R.dimen.obrara_story_select_collage_indicator_margin_landscape)));

        indicatorLayout.removeAllViews();
        // One dot is added per page, and each dot after the first gets a left margin, so 3 pages
        // give 3 dots with 2 gaps.
        for (int i = 0; i < adapter.getCount(); ++i) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(R.drawable.obrara_story_edit_sticker_bottom_navi);
            if (i != 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins((int) context.getResources().getDimension(R.dimen.edit_sticker_indicator_margin), 0, 0, 0);
                iv.setLayoutParams(lp);
            }
            indicatorLayout.addView(iv);
        }
        // With no pages there are no dots and getChildAt returns null, which the check skips.
        // Otherwise the first dot is marked to match page 0.
        View item = indicatorLayout.getChildAt(0);
        if (item != null) {
            item.setSelected(true);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new IndicatorPageListener(this);
}
