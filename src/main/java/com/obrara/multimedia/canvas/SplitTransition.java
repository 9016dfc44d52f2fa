package com.obrara.multimedia.canvas;

import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.EnumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The previous frame splits into strips that slide apart, neighbours in opposite ways, over a
 * colour; the next frame then fades in over the colour, turning into place when rotation is on.
 */
public class SplitTransition extends Transition {

	/** OPEN moves the strips of the previous frame apart; CLOSE brings strips of the next one together */
	public enum Type {
		OPEN, CLOSE
	}

	public enum Direction {
		VERTICAL, HORIZONTAL
	}

	private Type splitType = Type.OPEN;
	private Direction direction = Direction.VERTICAL;
	private int count = 2;
	private boolean rotationEnabled = true;

	public SplitTransition() {
		super(Transition.Type.SPLIT);
	}

	public Builder getBuilder() {
		return new Builder();
	}

	@Override
	void draw(PixelCanvas out, PixelCanvas from, PixelCanvas to, float progress) {
		int w = out.getWidth();
		int h = out.getHeight();
		out.fill(color);
		if (splitType == Type.OPEN) {
			strips(out, from, progress);
			if (progress > 0.5f) {
				float p = (progress - 0.5f) * 2f;
				if (rotationEnabled) {
					out.drawRotated(to, (1f - p) * 90f, p, p);
				} else {
					out.draw(to, 0, 0, w, h, p);
				}
			}
		} else {
			out.draw(from, 0, 0, w, h, 1f - Transition.clamp(progress * 2f));
			strips(out, to, 1f - progress);
		}
	}

	/**
	 * Draws the image cut in count strips, each moved out by the given share of its length.
	 */
	private void strips(PixelCanvas out, PixelCanvas image, float apart) {
		int w = out.getWidth();
		int h = out.getHeight();
		for (int i = 0; i < count; i++) {
			int way = i % 2 == 0 ? -1 : 1;
			if (direction == Direction.VERTICAL) {
				int l = i * w / count;
				int r = (i + 1) * w / count;
				int dy = Math.round(way * h * apart);
				out.draw(image, l, 0, r, h, l, dy, r, h + dy, 1f);
			} else {
				int t = i * h / count;
				int b = (i + 1) * h / count;
				int dx = Math.round(way * w * apart);
				out.draw(image, 0, t, w, b, dx, t, w + dx, b, 1f);
			}
		}
	}

	@Override
	void read(JSONObject json) throws JSONException {
		splitType = EnumUtils.parse(json.getString("split_type"), Type.class);
		direction = EnumUtils.parse(json.getString("direction"), Direction.class);
		count = json.getInt("count");
		rotationEnabled = json.getBoolean("rotation");
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("split_type", splitType.name());
		json.putValue("direction", direction.name());
		json.putValue("count", count);
		json.putValue("rotation", rotationEnabled);
	}

	public class Builder {

		public Builder setDirection(Direction value) {
			direction = value;
			return this;
		}

		public Builder setType(Type value) {
			splitType = value;
			return this;
		}

		public Builder setCount(int value) {
			count = value;
			return this;
		}

		public Builder setColor(int value) {
			color = value;
			return this;
		}

		public Builder setRotationEnabled(boolean value) {
			rotationEnabled = value;
			return this;
		}
	}
}
