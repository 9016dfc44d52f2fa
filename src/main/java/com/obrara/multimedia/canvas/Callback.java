package com.obrara.multimedia.canvas;

/**
 * Told each time a media source has decoded its image, so the owner can count the sources that
 * are ready.
 */
public interface Callback {

	void onDecoded(MediaSource source);
}
