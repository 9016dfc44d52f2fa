package com.obrara.scheduler.effect.collection;

import android.content.Context;

import com.obrara.scheduler.effect.FlipEffect;
import com.obrara.scheduler.model.Element2;
import com.obrara.scheduler.model.clip.CollectionSceneInfo;

public class CollectionFlipEffect extends FlipEffect {

	private Context context;

	private CollectionSceneInfo sceneData;

	public CollectionFlipEffect() {

	}

	/**
	 * sceneData must be a CollectionSceneInfo; any other Element2 makes the cast throw
	 * ClassCastException.
	 */
	public CollectionFlipEffect(Context context, Element2 sceneData) {
		this.context = context;
		this.sceneData = (CollectionSceneInfo) sceneData;
	}

}
