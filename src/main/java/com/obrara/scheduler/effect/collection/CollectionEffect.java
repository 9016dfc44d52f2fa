package com.obrara.scheduler.effect.collection;

import android.content.Context;

import com.obrara.multimedia.canvas.CollectionScene;
import com.obrara.multimedia.canvas.EnterTransition;
import com.obrara.multimedia.canvas.Region;
import com.obrara.multimedia.canvas.SplitTransition;
import com.obrara.multimedia.canvas.data.ViewportType;
import com.obrara.scheduler.effect.ZoomEffect;
import com.obrara.scheduler.model.SceneInfo;
import com.obrara.scheduler.model.clip.CollectionSceneInfo;
import com.obrara.precondition.Logger;

import java.util.List;

public class CollectionEffect extends ZoomEffect {

	private Context context;

	private CollectionSceneInfo sceneData;

	public CollectionEffect() {

	}

	/**
	 * sceneData must be a CollectionSceneInfo, or the cast throws ClassCastException. A null value
	 * passes the cast.
	 */
	public CollectionEffect(Context context, SceneInfo sceneData) {
		this.context = context;
		this.sceneData = (CollectionSceneInfo) sceneData;
	}

	/**
	 * The collection scene is tagged with null sceneData, so it gets only tag_scene_content.
	 */
	public void addCollectionScene(Region.Builder regionBuilder, List<Integer> collectionSceneIdList) {
		// 컬렉션씬 처리
		CollectionScene collectionScene = regionBuilder.addScene(CollectionScene.class);

		addTransitions(collectionScene.getBuilder(), collectionSceneIdList);

		// 씬의 태그 처리
		applySceneEffects(collectionScene, null, "tag_scene_content");
	}

	/**
	 * Adds one transition per id. For ids [a,b,c,d] this gives: a vertical black split without
	 * rotation, then vertical, horizontal and vertical enter transitions at speed 4. An empty list
	 * adds no transitions but still sets the circular order.
	 */
	private void addTransitions(CollectionScene.Builder cSceneBuilder, List<Integer> collectionSceneIdList) {
		// 컬렉션 씬 목록을 지정한다.
		cSceneBuilder.setCollectableScenes(collectionSceneIdList);

		// 컬렉션 씬의 형식을 정의한다.
		// 최초 씬은 수직 방향으로 분할됨
		boolean primaryEvent = true;

		for (int i = 0; i < collectionSceneIdList.size(); i++) {
			if (primaryEvent) {
				// 최초 씬중 한번만 일어나는 이벤트
				SplitTransition splitTransition = cSceneBuilder.addTransition(SplitTransition.class);
				splitTransition.getBuilder().setDirection(SplitTransition.Direction.VERTICAL).setColor(0xFF000000);
				// 최초 씬에서는 씬 회전 이펙트를 비활성화 시킴.
				splitTransition.getBuilder().setRotationEnabled(false);
				primaryEvent = false;
			} else { // primaryEvent == false
				// 이후 씬들은 이동 전환효과를 사용함
				if (i % 2 == 1) {
					cSceneBuilder.addTransition(EnterTransition.class).getBuilder().setEntries(new EnterTransition.Entry[] { new EnterTransition.Entry(ViewportType.FULL_VIEWPORT, EnterTransition.Direction.TWO_WAY_VERTICAL), }).setColor(0xFF000000).setSpeed(4f);
				} else {
					cSceneBuilder.addTransition(EnterTransition.class).getBuilder().setEntries(new EnterTransition.Entry[] { new EnterTransition.Entry(ViewportType.FULL_VIEWPORT, EnterTransition.Direction.TWO_WAY_HORIZONTAL), }).setColor(0xFF000000).setSpeed(4f);
				}
			}
		}
		// 컬렉션 씬의 진행 방식 - 씬 식별자의 원형 리스트 방식을 적용
		cSceneBuilder.setOrder(CollectionScene.Order.CIRCULAR_LIST);
	}

	/**
	 * 컬렉션씬의 식별자들을 지정한다.
	 */
	public void addCollectableScenes(CollectionScene.Builder cSceneBuilder, List<Integer> collectionSceneIdList) {
		// A null list throws NullPointerException here, before any scenes are set.
		Logger.d("collectableSceneList.size = " + collectionSceneIdList.size());
		// 컬렉션씬들의 식별자 목록
		cSceneBuilder.setCollectableScenes(collectionSceneIdList);
	}
}
