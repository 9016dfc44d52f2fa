/*
 * Makes the next frame enter over the previous one in parts. draw copies the previous frame and
 * eases the progress by the speed. For each region it turns the relative viewport into pixels and
 * slides that part of the next frame in, splitting a two-way part into halves that move opposite
 * ways. Each part is clipped to its own rectangle, and while it moves, a line of the transition's
 * colour runs along its leading edge. Regions come from JSON or from the builder, which can also
 * set colour, speed and line width.
 */
package com.obrara.multimedia.canvas;

import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.multimedia.canvas.data.ViewportType;
import com.obrara.multimedia.json.JsonObject;
import com.obrara.multimedia.util.EnumUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The next scene slides into one or more parts of the frame over the previous one, with a line
 * along its leading edge. Each part moves its own way; a two-way part moves its two halves in
 * opposite ways.
 */
public class EnterTransition extends Transition {

	public enum Type {
		/**
		 * The ONE_WAY names give the way the part moves; the two-way kinds split a part into
		 * halves.
		 */
		ONE_WAY_LEFT, ONE_WAY_RIGHT, ONE_WAY_UP, ONE_WAY_DOWN, TWO_WAY_HORIZONTAL, TWO_WAY_VERTICAL
	}

	public enum Direction {
		TWO_WAY_HORIZONTAL, TWO_WAY_VERTICAL
	}

	/**
	 * A part of the frame, chosen by kind, and the way it enters.
	 */
	public static class Entry {
		final ViewportType viewportType;
		final Direction direction;

		public Entry(ViewportType viewportType, Direction direction) {
			this.viewportType = viewportType;
			this.direction = direction;
		}
	}

	/**
	 * A part of the frame, relative to its size, and the way it enters.
	 */
	public static class Region {
		final Viewport viewport;
		final Type type;

		public Region(Viewport viewport, Type type) {
			this.viewport = viewport;
			this.type = type;
		}
	}

	/**
	 * Parts of the frame, each relative to its size from 0 to 1, drawn in list order.
	 */
	private final List<Region> regions = new ArrayList<Region>();
	/**
	 * Exponent of the easing; 1 is linear, and larger values move faster at the start.
	 */
	private float speed = 1f;
	/**
	 * Width in pixels of the edge line; 0 draws no line.
	 */
	private int lineThickness;

	public EnterTransition() {
		super(Transition.Type.ENTER);
	}

	public Builder getBuilder() {
		return new Builder();
	}

	@Override
	void draw(PixelCanvas out, PixelCanvas from, PixelCanvas to, float progress) {
		int w = out.getWidth();
		int h = out.getHeight();
		// With speed 2 and progress 0.5, eased = 1 - 0.5^2 = 0.75.
		float eased = 1f - (float) Math.pow(1f - progress, speed);
		out.copyFrom(from);
		for (Region region : regions) {
			int l = Math.round(region.viewport.left * w);
			int t = Math.round(region.viewport.top * h);
			int r = Math.round(region.viewport.right * w);
			int b = Math.round(region.viewport.bottom * h);
			// Horizontal two-way: the top half moves right and the bottom half moves left.
			if (region.type == Type.TWO_WAY_HORIZONTAL) {
				enter(out, to, l, t, r, (t + b) / 2, Type.ONE_WAY_RIGHT, eased);
				enter(out, to, l, (t + b) / 2, r, b, Type.ONE_WAY_LEFT, eased);
			} else if (region.type == Type.TWO_WAY_VERTICAL) {
				enter(out, to, l, t, (l + r) / 2, b, Type.ONE_WAY_DOWN, eased);
				enter(out, to, (l + r) / 2, t, r, b, Type.ONE_WAY_UP, eased);
			} else {
				enter(out, to, l, t, r, b, region.type, eased);
			}
		}
	}

	/**
	 * Draws the part (l, t)-(r, b) of the next frame moved back against its way by the distance
	 * still to go, clipped to the part.
	 */
	private void enter(PixelCanvas out, PixelCanvas to, int l, int t, int r, int b, Type type, float eased) {
		// A positive dx means the part still sits to the right and moves left; a negative dy means
		// it sits above and moves down.
		int dx = 0;
		int dy = 0;
		if (type == Type.ONE_WAY_LEFT) {
			dx = Math.round((r - l) * (1f - eased));
		} else if (type == Type.ONE_WAY_RIGHT) {
			dx = -Math.round((r - l) * (1f - eased));
		} else if (type == Type.ONE_WAY_UP) {
			dy = Math.round((b - t) * (1f - eased));
		} else {
			dy = -Math.round((b - t) * (1f - eased));
		}
		// The destination is the overlap of the part and the shifted part, and the source is that
		// rectangle moved back by the offset. For l = 0, r = 400 and ONE_WAY_LEFT at eased 0.25,
		// dx = 300, so columns 0 to 100 of the next frame are drawn at 300 to 400.
		int dl = Math.max(l, l + dx);
		int dr = Math.min(r, r + dx);
		int dt = Math.max(t, t + dy);
		int db = Math.min(b, b + dy);
		out.draw(to, dl - dx, dt - dy, dr - dx, db - dy, dl, dt, dr, db, 1f);
		// The line sits just outside the leading edge of the drawn piece and stops once the part
		// is in place.
		if (lineThickness > 0 && eased < 1f) {
			if (dx > 0) {
				out.fillRect(dl - lineThickness, t, dl, b, color);
			} else if (dx < 0) {
				out.fillRect(dr, t, dr + lineThickness, b, color);
			} else if (dy > 0) {
				out.fillRect(l, dt - lineThickness, r, dt, color);
			} else if (dy < 0) {
				out.fillRect(l, db, r, db + lineThickness, color);
			}
		}
	}

	@Override
	void read(JSONObject json) throws JSONException {
		// Speed defaults to 1 and line thickness to 0. Each region needs a four-number viewport
		// (left, top, right, bottom) and an "enter" type name, and regions are appended.
		speed = (float) json.optDouble("speed", 1);
		lineThickness = json.optInt("line_thickness");
		JSONArray array = json.getJSONArray("regions");
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			JSONArray v = o.getJSONArray("viewport");
			regions.add(new Region(new Viewport((float) v.getDouble(0), (float) v.getDouble(1), (float) v.getDouble(2), (float) v.getDouble(3)),
					EnumUtils.parse(o.getString("enter"), Type.class)));
		}
	}

	@Override
	void write(JsonObject json) throws JSONException {
		json.putValue("speed", speed);
		json.putValue("line_thickness", lineThickness);
		JSONArray array = new JSONArray();
		for (Region region : regions) {
			JSONObject o = new JSONObject();
			Viewport v = region.viewport;
			o.put("viewport", new JSONArray().put(v.left).put(v.top).put(v.right).put(v.bottom));
			o.put("enter", region.type.name());
			array.put(o);
		}
		json.putValue("regions", array);
	}

	public class Builder {

		public Builder setEntries(Entry[] entries) {
			regions.clear();
			for (Entry entry : entries) {
				// Each entry becomes a full-frame region whose type is the Type with the same name
				// as its direction.
				regions.add(new Region(Viewport.FULL_VIEWPORT, Type.valueOf(entry.direction.name())));
			}
			return this;
		}

		public Builder setRegions(List<Region> list) {
			regions.clear();
			regions.addAll(list);
			return this;
		}

		public Builder setColor(int value) {
			// Colour of the edge line.
			color = value;
			return this;
		}

		public Builder setSpeed(float value) {
			speed = value;
			return this;
		}

		public Builder setLineThickness(int value) {
			lineThickness = value;
			return this;
		}
	}
}
