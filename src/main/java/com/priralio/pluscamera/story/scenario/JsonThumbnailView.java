package com.priralio.pluscamera.story.scenario;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail of one scene in the scenario grid, drawn from the story's scenes by the thumbnail
 * loader; it keeps square cells.
 */
public class JsonThumbnailView extends ImageView {

    public JsonThumbnailView(Context context) {
        super(context);
    }

    public JsonThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
