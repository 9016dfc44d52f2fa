/*
 * Builds a dynamic-texture effect from one JSON object. The constructor reads the resolution and
 * the reverse flag, turns each "texture" entry into a Texture and each "motion" entry into a
 * Motion in array order, and then sets the active-ratio window. The getters return the lists
 * themselves, so callers share them and can change them. If a required key is absent, org.json
 * throws JSONException and construction stops.
 */
package com.obrara.scheduler.effect;

import android.graphics.Point;

import com.obrara.multimedia.ResourceType;
import com.obrara.multimedia.canvas.Surface;
import com.obrara.precondition.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicTextureEffect extends com.obrara.scheduler.model.Item {
	private String name;
	/**
	 * Created in the constructor; textures keep the order of the "texture" array.
	 */
	ArrayList<Texture> textures;
	/**
	 * Filled through addMotion, so motions keep the order of the "motion" array.
	 */
	ArrayList<Motion> motions = new ArrayList<Motion>();;
	public String motionReverse;
	public Surface resolution;

	public DynamicTextureEffect(String dynamicTextureName, JSONObject dynamicTextureObject) throws JSONException {
		super("dynamic_texture_effect");
		Logger.log("dynamicTexture.dynamicTextureObject:" + dynamicTextureObject.toString());
		textures = new ArrayList<Texture>();
		name = dynamicTextureName;
		motionReverse = dynamicTextureObject.getString("motion_reverse");

		// Stays null when the string matches none of the three known resolutions.
		resolution = parseResolution(dynamicTextureObject.getString("resolution"));

		// textures
		JSONArray textureDatas = dynamicTextureObject.getJSONArray("texture");
		for (int i = 0; i < textureDatas.length(); i++) {
			JSONObject obj = textureDatas.getJSONObject(i);

			String texturePath = obj.getString("texture_path");
			ResourceType sourceType = ResourceType.ANDROID_RESOURCE;

			// paths under /data are files on the device, anything else is an app resource
			if (texturePath.contains("/data"))
				sourceType = ResourceType.FILE;

			// The JSON doubles for scale and rotation are narrowed to float.
			Texture texture = new Texture(texturePath, (float) obj.getDouble("texture_scale"), (float) obj.getDouble("texture_rotate"), sourceType);
			textures.add(texture);
		}

		// motions
		textureDatas = dynamicTextureObject.getJSONArray("motion");
		for (int i = 0; i < textureDatas.length(); i++) {
			JSONObject obj = textureDatas.getJSONObject(i);
			Point p = new Point();
			p.x = obj.getInt("motion_x");
			p.y = obj.getInt("motion_y");
			String moveType = obj.getString("move_type");
			// optBoolean gives false when "motion_animated" is absent, while the other motion keys
			// are required.
			Motion motion = new Motion(p, moveType, obj.getInt("motion_duration"), (float) obj.getDouble("motion_alpha"), obj.optBoolean("motion_animated"));
			addMotion(motion);
		}

		// A missing or JSON-null ratio falls back to the full span: start 0, end 1, and drawing is
		// not limited to the active window.
		if(dynamicTextureObject.isNull("active_start_ratio") == false)
			activeStartRatio = (float) dynamicTextureObject.getDouble("active_start_ratio");
		else
			activeStartRatio = 0.0f;
		
		
		if(dynamicTextureObject.isNull("active_end_ratio") == false)
			activeEndRatio = (float) dynamicTextureObject.getDouble("active_end_ratio");
		else
			activeEndRatio = 1.0f;
		
		if(dynamicTextureObject.isNull("draw_only_active_ratio") == false)
			drawOnlyActiveRatio =dynamicTextureObject.getBoolean("draw_only_active_ratio");
		else
			drawOnlyActiveRatio = false;
	}

	/**
	 * Compares the string with each known Surface value in turn, NHD then HD then FHD, and returns
	 * the first match or null.
	 */
	public Surface parseResolution(String resolution) {
		if (Surface.NHD.value.equals(resolution))
			return Surface.NHD;
		else if (Surface.HD.value.equals(resolution))
			return Surface.HD;
		else if (Surface.FHD.value.equals(resolution))
			return Surface.FHD;
		return null;
	}

	public ArrayList<Texture> getTextures() {
		return textures;
	}

	public void addMotion(Motion motion) {
		motions.add(motion);
	}

	public ArrayList<Motion> getMotions() {
		return motions;
	}

	/**
	 * Inner (non-static) class, so each Texture is tied to an enclosing effect instance.
	 */
	public class Texture {
		public String path;
		public float scale;
		public float rotation;
		public ResourceType sourceType;

		public Texture(String path, float scale, float rotation, ResourceType sourceType) {
			this.path = path;
			this.scale = scale;
			this.rotation = rotation;
			this.sourceType = sourceType;
		}
	}

	public class Motion {
		public Point position = new Point();
		public String moveType;
		public int duration;
		public float alpha;
		public boolean animated = false;

		/**
		 * Keeps the given Point itself, in place of the default one made by the field initializer.
		 */
		Motion(Point position, String moveType, int duration, float alpha, boolean animated) {
			this.position = position;
			this.alpha = alpha;
			this.duration = duration;
			this.moveType = moveType;
			this.animated = animated;
		}
	}
}
