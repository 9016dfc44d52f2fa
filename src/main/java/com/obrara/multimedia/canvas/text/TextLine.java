/*
 * Holds one line's text, which can be changed later, together with a colour and a size fixed when
 * the line is made; none of the values is checked.
 */
package com.obrara.multimedia.canvas.text;

/**
 * One line of an image text scene.
 */
public class TextLine {

	private String text;
	private final int color;
	private final float size;

	public TextLine(String text, int color, float size) {
		this.text = text;
		this.color = color;
		this.size = size;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColor() {
		return color;
	}

	public float getSize() {
		return size;
	}
}
