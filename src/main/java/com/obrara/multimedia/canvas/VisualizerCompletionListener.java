/*
 * Marks the visualizer as completed when its config signals completion; the stored config is kept
 * but not read here.
 */
package com.obrara.multimedia.canvas;

/* package */class VisualizerCompletionListener implements Visualizer.VisualizerConfig.Listener {

	final Visualizer.VisualizerConfig config;
	final Visualizer visualizer;

	VisualizerCompletionListener(Visualizer.VisualizerConfig config, Visualizer visualizer) {
		this.config = config;
		this.visualizer = visualizer;
	}

	@Override
	public void onComplete() {
		visualizer.setCompleted(true);
	}
}
