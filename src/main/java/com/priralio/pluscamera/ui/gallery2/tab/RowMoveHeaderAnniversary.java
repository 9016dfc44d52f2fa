/*
 * Row header for the anniversary tab. It inflates its layout into itself and caches three text
 * views, which bind fills with the formatted date joined to the event name and with the photo and
 * video counts.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;

public class RowMoveHeaderAnniversary extends LinearLayout {
    TextView totalText, photoCountText, videoCountText;

    public RowMoveHeaderAnniversary(Context context) {
        super(context);
        initViews(context);
    }

    public RowMoveHeaderAnniversary(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RowMoveHeaderAnniversary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery2_row_move_header_anniversary, RowMoveHeaderAnniversary.this);
        totalText = (TextView) view.findViewById(R.id.tvRowMoveHeaderAnniversaryTotal);
        photoCountText = (TextView) view.findViewById(R.id.tvRowMoveHeaderAnniversaryPhotoCount);
        videoCountText = (TextView) view.findViewById(R.id.tvRowMoveHeaderAnniversaryVideoCount);
    }

    public void bind(long time,String key, String title, String eventName, int pictureCount, int videoCount, String dateFormat) {
        // Formatting is delegated to AnniversaryFormatUtils, which receives the caller's pattern.
        String date = AnniversaryFormatUtils.format(time, 1, dateFormat);
        // Shown as the date, then " : ", then the event name; StringBuilder appends a null
        // eventName as the text null.
        String text = new StringBuilder().append(date).append(" : ").append(eventName).toString();
        totalText.setText(text);
        // Counts are shown as plain decimal strings, so 1200 becomes 1200 with no grouping.
        photoCountText.setText("" + pictureCount);
        videoCountText.setText("" + videoCount);
    }
}
