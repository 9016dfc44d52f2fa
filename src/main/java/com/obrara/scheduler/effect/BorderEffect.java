/*
 * Effect item registered under the "border_effect" name that holds a width and a height, both set
 * in the constructor and only read afterward.
 */
package com.obrara.scheduler.effect;

public class BorderEffect extends com.obrara.scheduler.model.Item {

	private int width;
	private int height;

	public BorderEffect(String itemName, int width, int height) {
		super("border_effect");
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
