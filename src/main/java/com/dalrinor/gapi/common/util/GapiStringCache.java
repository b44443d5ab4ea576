package com.dalrinor.gapi.common.util;

import java.util.HashMap;

/**
 * Keeps one copy of each string read from the store databases, so repeated names, bucket and
 * currency keys share one instance.
 */
public class GapiStringCache {

	private static final HashMap<String, String> cache = new HashMap<String, String>();

	public static synchronized String getCachedString(String str) {
		if (str == null) {
			return null;
		}
		String cached = cache.get(str);
		if (cached == null) {
			cache.put(str, str);
			cached = str;
		}
		return cached;
	}
}
