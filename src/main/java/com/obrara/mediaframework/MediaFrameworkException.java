package com.obrara.mediaframework;

/**
 * The device's media codec or muxer failed, so a story cannot be made into a video here.
 */
public class MediaFrameworkException extends IllegalStateException {

	public MediaFrameworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
