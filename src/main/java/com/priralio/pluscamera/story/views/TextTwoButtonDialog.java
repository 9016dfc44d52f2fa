package com.priralio.pluscamera.story.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

/**
 * Two-button message dialog with a transparent window. The frame inside is sized to the screen
 * width less the root padding. Both buttons report to one listener, and then the dialog closes.
 */
public class TextTwoButtonDialog extends Dialog {

    /** Dialog message text. */
    private TextView message1View;
    /** Dialog message text. */
    private TextView message2View;
    /** Ok button. */
    private Button okButton;
    /** Cancel button. */
    private Button cancelButton;
    /** Click listener. */
    TwoButtonClickListener listener;
    /** Delegate click listener. */
    View.OnClickListener clickListener = new TwoButtonClickHandler(this);

    public TextTwoButtonDialog(final Context context) {
        // The translucent no-title theme lets whatever lies beneath show around the frame.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initLayout(context);
    }

    /**
     * Dialog layout init.
     * @param context
     *              Context
     */
    private void initLayout(final Context context) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated frame is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        // No parent is passed, so the root's own layout params are dropped and the params given to
        // setContentView apply.
        View dialogView = getLayoutInflater().inflate(R.layout.story_dialog_text_two_button, null);
        setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        message1View = (TextView) dialogView.findViewById(R.id.dialog_message1);
        message2View = (TextView) dialogView.findViewById(R.id.dialog_message2);
        okButton = (Button) dialogView.findViewById(R.id.dialog_ok);
        cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);

        // set click listener
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // normal dialog frame layout spec.
        int width = DisplayUtils.getScreenWidth(getContext());

        // need care landscape mode
        if(Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Orientation is read from the system configuration, not this dialog's context. In
            // landscape the screen height is used as the width.
            width = DisplayUtils.getScreenHeight(getContext());
        }
        // For example, a 1080 px screen with 24 px padding on each side gives a 1032 px frame.
        width -= dialogView.getPaddingLeft() + dialogView.getPaddingRight();
        LinearLayout frame = (LinearLayout) dialogView.findViewById(R.id.dialog_frame);
        ViewGroup.LayoutParams param = frame.getLayoutParams();
        // The params object is changed in place before the first layout, so the new width applies
        // when the dialog is shown.
        param.width = width;
    }

    /**
     * Sets button click listener.
     * @param listener
     *              TwoButtonClickListener object listeneing dialog button's click
     */
    public void setListener(final TwoButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets message text.
     * @param text
     *              Message text
     */
    public void setMessage1Text(final CharSequence text) {
        // Null or empty text is ignored and the previous text stays.
        if (!TextUtils.isEmpty(text)) {
            message1View.setText(text);
        }
    }

    public void setMessage1TextSize(final float textSize) {
        message1View.setTextSize(textSize);
    }

    /**
     * Sets ok button name.
     * @param text
     *              Ok button text
     */
    public void setOkText(final CharSequence text) {
        okButton.setText(text);
    }

    public void setOkTextColor(final int color) {
        okButton.setTextColor(color);
    }

    public void setCancelText(final CharSequence text) {
        cancelButton.setText(text);
    }

    @Override
    public void show() {
        // message2 is hidden only when it holds no text at show time. Nothing in this class makes
        // it visible again.
        if (TextUtils.isEmpty(message2View.getText())) {
            message2View.setVisibility(View.GONE);
        }

        super.show();
    }

    /**
     * Two button dialog button click listener.
     */
    public static interface TwoButtonClickListener {
        /**
         * On dialog button click.
         * @param v
         *              Clicked dialog button object
         * @param isOk
         *              true if Ok button clicked, false otherwise
         */
        public void onButtonClick(final View v, final boolean isOk);
    }
}
