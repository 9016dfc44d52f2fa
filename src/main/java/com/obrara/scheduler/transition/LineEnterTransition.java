/*
 * Reads a line enter transition's direction, line colour, thickness and reverse flag from JSON
 * and, with the two given scenes, turns them into a list of enter regions. buildTransitions uses
 * the forward scene when reversed and the backward scene otherwise. A multi-layer scene yields one
 * region per layer; any other scene yields one full-viewport region.
 */
package com.obrara.scheduler.transition;

import com.obrara.multimedia.canvas.EnterTransition;
import com.obrara.multimedia.canvas.KenBurnsScaler;
import com.obrara.multimedia.canvas.LayerScene;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.scheduler.util.DirectionUtil;
import com.obrara.scheduler.util.DirectionUtil.Direction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LineEnterTransition extends com.obrara.scheduler.model.IndexedName {

	String direction;
	int lineColor;
	float lineThickness;
	boolean reverse;
	
	Scene forwardScene;
	Scene backwardScene;

	/**
	 * All four keys are required; if one is missing, org.json throws JSONException.
	 */
	public LineEnterTransition(JSONObject jsonObject, int index, Scene forwardScene, Scene backwardScene) throws JSONException {
		super(index, "enter_transition");
		direction = jsonObject.getString("direction");
		lineColor = jsonObject.getInt("line_color");
		lineThickness = (float) jsonObject.getDouble("line_thickness");
		reverse = jsonObject.getBoolean("is_reverse");
		
		this.forwardScene = forwardScene;
		this.backwardScene = backwardScene;
	}

	public EnterTransition.Type parseDirection() {
		return com.obrara.multimedia.util.EnumUtils.parse(direction, EnterTransition.Type.class);
	}

	public int getLineColor() {
		return lineColor;
	}

	public float getLineThickness() {
		return lineThickness;
	}

	public boolean isReverse() {
		return reverse;
	}
	
	public List<EnterTransition.Region> buildTransitions()
	{
		List<EnterTransition.Region> enterTransitions = new ArrayList<EnterTransition.Region>();
		// The class checks use exact equality, so a subclass of MultiLayerScene falls through to
		// the single full-viewport region.
		if (isReverse())
		{
			if (forwardScene.getClass().equals(MultiLayerScene.class))
			{
				// isReverse() is true on this path, so each layer keeps its own pan direction.
				enterTransitions = buildLayerTransitions((MultiLayerScene) forwardScene, isReverse());
			}
			else
			{
				enterTransitions.add(new EnterTransition.Region(Viewport.FULL_VIEWPORT, parseDirection()));
			}
		}
		else
		{
			if (backwardScene.getClass().equals(MultiLayerScene.class))
			{
				// The flag is false here, so each layer's direction is mirrored.
				enterTransitions = buildLayerTransitions((MultiLayerScene) backwardScene, isReverse());
			}
			else
			{
				enterTransitions.add(new EnterTransition.Region(Viewport.FULL_VIEWPORT, parseDirection()));
			}
		}
		
		return enterTransitions;
	}
	
	/**
	 * Only children whose class is exactly LayerScene get a region, so a scene with none yields an
	 * empty list. The direction comes from the first two viewports of the layer's scaler. With
	 * forward true it is used as is; otherwise it is flipped, so LEFT with forward false becomes
	 * ONE_WAY_RIGHT.
	 */
	private List<EnterTransition.Region> buildLayerTransitions(MultiLayerScene multiScene, boolean forward)
	{
		List<EnterTransition.Region> enterTransitions = new ArrayList<EnterTransition.Region>();
		for (Scene childScene : multiScene.getScenes())
		{
			if (childScene.getClass().equals(LayerScene.class))
			{
				LayerScene layerScene = (LayerScene) childScene;
				// Kept when the scaler's direction matches none of the four cases.
				EnterTransition.Type enterTransitionType = EnterTransition.Type.ONE_WAY_LEFT;
				KenBurnsScaler scaler = layerScene.getScaler();
				// Needs at least two viewports, since the first two are read.
				Viewport[] corners = scaler.getViewports();
				
				Direction direction = DirectionUtil.getDirection(corners[0], corners[1]);
				
				if (direction == Direction.RIGHT)
				{
					enterTransitionType = forward ? EnterTransition.Type.ONE_WAY_RIGHT : EnterTransition.Type.ONE_WAY_LEFT;
				}
				else if (direction == Direction.LEFT)
				{
					enterTransitionType = forward ? EnterTransition.Type.ONE_WAY_LEFT : EnterTransition.Type.ONE_WAY_RIGHT;
				}
				else if (direction == Direction.UP)
				{
					enterTransitionType = forward ? EnterTransition.Type.ONE_WAY_UP : EnterTransition.Type.ONE_WAY_DOWN;
				}
				else if (direction == Direction.DOWN)
				{
					enterTransitionType = forward ? EnterTransition.Type.ONE_WAY_DOWN : EnterTransition.Type.ONE_WAY_UP;
				}
				
				// Each region covers the layer's viewport within the multi-layer scene.
				Viewport viewport = multiScene.getViewport(layerScene);
				enterTransitions.add(new EnterTransition.Region(viewport, enterTransitionType));
			}
		}
		
		return enterTransitions;
	}

}
