/*
 * Layout view for the person intro panel. Each of the three constructors stores the context and
 * inflates the same layout into this LinearLayout.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;

public class PersonIntroView extends LinearLayout {
	
	private Context context;
	
	public PersonIntroView(Context context) {
		super(context);
		inflateLayout(context);
	}

	public PersonIntroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}
	
	public PersonIntroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}
	
	private void inflateLayout(Context context) {
		this.context = context;
		// Passing this as the root attaches the inflated children directly to this view.
		LayoutInflater.from(context).inflate(R.layout.obrara_story_gallery_intro_person, this);
	}

}
