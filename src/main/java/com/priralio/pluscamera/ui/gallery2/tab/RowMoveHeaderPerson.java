/*
 * Row header for the person tab. It inflates its layout into itself and caches a name view and a
 * photo count view, which bind fills.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;

public class RowMoveHeaderPerson extends LinearLayout {
    TextView nameText, photoCountText;

    public RowMoveHeaderPerson(Context context) {
        super(context);
        initViews(context);
    }

    public RowMoveHeaderPerson(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RowMoveHeaderPerson(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery2_row_move_header_person, RowMoveHeaderPerson.this);
        nameText = (TextView) view.findViewById(R.id.tvRowMoveHeaderPersonName);
        photoCountText = (TextView) view.findViewById(R.id.tvRowMoveHeaderPersonPhotoCount);
    }

    public void bind(long time, String key, String name, String eventName, int pictureCount, int videoCount, String dateFormat) {
        // name must not be null, since equals is called on it; an empty name is shown as Untitled.
        if(name.equals("")) {
            nameText.setText("Untitled");
        } else {
            nameText.setText(name);
        }
        // Only the photo count is shown, because this header has no video count view.
        photoCountText.setText("" + pictureCount);
    }
}
