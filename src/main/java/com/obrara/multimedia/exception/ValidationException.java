package com.obrara.multimedia.exception;

/**
 * The story's data is not valid for the asked operation.
 */
public class ValidationException extends RuntimeException {

	public ValidationException(String message) {
		super(message);
	}
}
