/*
 * Builds the date intro block of the story gallery. Each constructor, from code or from XML, runs
 * init, which inflates the date intro layout into this LinearLayout so the inflated views become
 * its children.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;

public class DateIntroView extends LinearLayout
{
	private Context context;
	public DateIntroView(Context context) {
		super(context);
		init(context);
	}

	public DateIntroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DateIntroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.obrara_story_gallery_intro_date, this);
	}
}
