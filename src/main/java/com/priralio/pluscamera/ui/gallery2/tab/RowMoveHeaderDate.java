/*
 * Row header for the date tab. bind formats the time with the given pattern and sizes each of its
 * three text views to fit before setting the text. Each width is a fixed dimension for the icon
 * area plus the measured width of the text.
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

public class RowMoveHeaderDate extends LinearLayout {
    TextView dateText, photoCountText, videoCountText;

    public RowMoveHeaderDate(Context context) {
        super(context);
        initViews(context);
    }

    public RowMoveHeaderDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RowMoveHeaderDate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery2_row_move_header_date, RowMoveHeaderDate.this);
        dateText = (TextView)view.findViewById(R.id.tvRowMoveHeaderDateDate);
        photoCountText = (TextView)view.findViewById(R.id.tvRowMoveHeaderDatePhotoCount);
        videoCountText = (TextView)view.findViewById(R.id.tvRowMoveHeaderDateVideoCount);
    }

    public void bind(long time, String key, String title, String eventName, int pictureCount, int videoCount, String dateFormat) {
        // Formatted first because the measured width of this string drives the date view's width.
        String str = AnniversaryFormatUtils.format(time, dateFormat);
        LayoutParams lp = (LayoutParams) dateText.getLayoutParams();
        // Width is the icon-and-title dimension plus the measured text width, truncated to int.
        // Example: a 48 px dimension and text measuring 120.6 px give 168 px.
        lp.width = getResources().getDimensionPixelSize(R.dimen.obrara_row_header_text_icon_title_width)
                + (int) dateText.getPaint().measureText(str);
        // Setting the params again requests a layout pass with the new width.
        dateText.setLayoutParams(lp);
        dateText.setText(str);

        LayoutParams lp2 = (LayoutParams) photoCountText.getLayoutParams();
        // Count widths add the count dimension to the count's width measured with the date view's
        // paint. Example: 36 px plus 17.9 px for 42 gives 53 px.
        lp2.width = getResources().getDimensionPixelSize(R.dimen.obrara_row_header_text_icon_count_width)
                + (int) dateText.getPaint().measureText("" + pictureCount);
        photoCountText.setLayoutParams(lp2);
        photoCountText.setText("" + pictureCount);

        LayoutParams lp3 = (LayoutParams) videoCountText.getLayoutParams();
        lp3.width = getResources().getDimensionPixelSize(R.dimen.obrara_row_header_text_icon_count_width)
                + (int) dateText.getPaint().measureText("" + videoCount);
        videoCountText.setLayoutParams(lp3);
        videoCountText.setText("" + videoCount);
    }
}
