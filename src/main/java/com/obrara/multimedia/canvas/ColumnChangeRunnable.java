package com.obrara.multimedia.canvas;

import java.util.Collections;
import java.util.List;

/**
 * Puts the layer canvases of one frame in drawing order, lowest index first.
 */
class ColumnChangeRunnable implements Runnable {

	private final List<PixelCanvas> canvases;

	ColumnChangeRunnable(List<PixelCanvas> canvases) {
		this.canvases = canvases;
	}

	@Override
	public void run() {
		Collections.sort(canvases, new PixelCanvasComparator(this));
	}
}
