/*
 * Builds a notice popup for the movie editing screen whose three buttons each open that activity's
 * settings at a different page. The handlers reach the activity through the activity field, which
 * initViews fills by casting the view's context. The popup therefore has to be created with a
 * MovieEditMainActivity as its context. Every constructor inflates the layout into this view
 * before initViews looks up the buttons.
 */
package com.priralio.pluscamera.popup;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.movie.MovieEditMainActivity;

public class NotiPopup extends RelativeLayout {

	MovieEditMainActivity activity;
	Context context;
    LayoutInflater inflater;

    Button settingButton;
    Button descriptionButton;
    Button confirmButton;

	public NotiPopup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;

		inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.obrara_layout_noti_popup, this, true);

		initViews();
	}

	public NotiPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.obrara_layout_noti_popup, this, true);

		initViews();
	}

	public NotiPopup(Context context) {
		super(context);

		this.context = context;

		inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.obrara_layout_noti_popup, this, true);

		initViews();
	}

    public void initViews() {

    	activity = (MovieEditMainActivity) context;

    	settingButton = (Button) findViewById(R.id.btNotiPopupSetting);
        // Html.fromHtml renders any markup in the string resource as styled text on the button.
        settingButton.setText(Html.fromHtml(context.getString(R.string.obrara_story_noti_popup_setting_button)));

        descriptionButton = (Button) findViewById(R.id.btNotiPopupDescription);
        descriptionButton.setText(Html.fromHtml(context.getString(R.string.obrara_story_noti_popup_user_term_button)));

        confirmButton = (Button) findViewById(R.id.btNotiPopupConfirm);

        settingButton.setOnClickListener(new NotiPopupSettingClickListener(this));
        descriptionButton.setOnClickListener(new NotiPopupDescriptionClickListener(this));
        confirmButton.setOnClickListener(new NotiPopupConfirmClickListener(this));
    }
}
