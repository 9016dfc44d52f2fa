/*
 * Builds an animated GIF from a list of frame image paths using a Cxffilter instance, with the
 * output path, scale and interval fixed at construction. encode records startTime, then runEncoder
 * hands the paths, outputPath, scale and interval to encoder.aniGif.
 */
package com.obrara.imageframework.burstshot;

import android.util.Log;

import lg.uplusbox.photo.Cxffilter;

class GifEncoderTask {
	/**
	 * Controls the constructor's log of scale and interval.
	 */
	private static boolean enableLog = true;

    private String outputPath;
    public Cxffilter encoder;
    private int scale = 100;
    private int interval = 100;
    
    long startTime = 0;
    long timestamp = 0;

    GifEncoderTask(String outputPath, int scale, int interval) {
        super();
        this.scale = scale;
        this.interval = interval;
        this.outputPath = outputPath;
        if (enableLog){
        	Log.v("GifEncoderAsyncTask", "GIF scale : " + this.scale + " interval : " + this.interval);
        }
        encoder = new Cxffilter();
    }

    /**
     * Returns the configured outputPath, not a value from aniGif.
     */
    protected String encode(String... paths) {
        startTime = System.currentTimeMillis();
        return runEncoder(paths);
    }

    private String runEncoder(String[] paths) {
        encoder.aniGif(paths, outputPath, this.scale, this.interval);

		return outputPath;
	}

}
