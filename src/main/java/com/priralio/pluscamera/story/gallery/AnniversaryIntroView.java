/*
 * Builds the anniversary intro block of the story gallery. Every constructor, whether called from
 * code or from XML inflation, runs init, which inflates the anniversary intro layout with this
 * LinearLayout as parent, so the inflated views become its children.
 */
package com.priralio.pluscamera.story.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;

public class AnniversaryIntroView extends LinearLayout
{
	private Context context;
	public AnniversaryIntroView(Context context) {
		super(context);
		init(context);
	}

	public AnniversaryIntroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AnniversaryIntroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.obrara_story_gallery_intro_anniversary, this);
	}
}
