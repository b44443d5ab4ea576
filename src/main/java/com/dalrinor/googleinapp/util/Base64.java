package com.dalrinor.googleinapp.util;

/**
 * Base64 decoding of keys and signatures. Line breaks and other white space in the input are skipped.
 */
public class Base64 {

	public static byte[] decode(String s) throws Base64DecoderException {
		if (s == null) {
			throw new Base64DecoderException("null input");
		}
		try {
			return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
