package com.obrara.scheduler.effect.collection;

import android.content.Context;

import com.obrara.scheduler.effect.FlipEffect;
import com.obrara.scheduler.model.SceneInfo;
import com.obrara.scheduler.model.clip.CollectionSceneInfo;

public class CollectionFlipEffect extends FlipEffect {

	private Context context;

	private CollectionSceneInfo sceneData;

	public CollectionFlipEffect() {

	}

	/**
	 * sceneData must be a CollectionSceneInfo; any other SceneInfo makes the cast throw
	 * ClassCastException.
	 */
	public CollectionFlipEffect(Context context, SceneInfo sceneData) {
		this.context = context;
		this.sceneData = (CollectionSceneInfo) sceneData;
	}

}
