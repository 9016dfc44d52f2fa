package com.obrara.multimedia.graphics.shape;

/**
 * Outline of a composite transition's mask.
 */
public enum Shape {
	CIRCLE, RECTANGLE
}
