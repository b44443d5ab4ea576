package com.dalrinor.googleinapp.util;

/**
 * Thrown when a string is not valid Base64.
 */
public class Base64DecoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String message) {
		super(message);
	}
}
