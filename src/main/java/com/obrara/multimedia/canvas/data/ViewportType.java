package com.obrara.multimedia.canvas.data;

/**
 * Which part of the surface a transition entry covers.
 */
public enum ViewportType {
	FULL_VIEWPORT
}
