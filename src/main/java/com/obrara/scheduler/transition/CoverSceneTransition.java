/*
 * Carries a cover transition's type name together with the Context and Theme it was built with,
 * and turns the type name into a CoverTransition.Type on request.
 */
package com.obrara.scheduler.transition;

import android.content.Context;

import com.obrara.multimedia.canvas.CoverTransition;

public class CoverSceneTransition extends com.obrara.scheduler.model.IndexedName {
	String typeName;
	com.obrara.scheduler.theme.Theme config;

	android.content.Context context;

	/**
	 * Leaves every field null and calls IndexedName's no-argument constructor for the index and
	 * name.
	 */
	public CoverSceneTransition() {

	}

	public CoverSceneTransition(Context context, int index, String transitionName, String typeName, com.obrara.scheduler.theme.Theme config) {
		super(index, transitionName);
		this.context = context;
		this.typeName = typeName;
		this.config = config;
	}

	public CoverTransition.Type parseCoverTransition() {
		return com.obrara.multimedia.util.EnumUtils.parse(typeName, CoverTransition.Type.class);
	}

	public com.obrara.scheduler.theme.Theme getConfig() {
		return config;
	}

	public Context getContext() {
		return context;
	}

}
