package com.dalrinor.gapi.common.util;

import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Price map keyed "&lt;bucket&gt;_&lt;currency&gt;" (default_coins, default_fishbucks, default_inapp,
 * default_USD; the sell map uses "coins"), values as text.
 * In the store databases (store_item columns 13 and 14) it is stored as a JSON object of strings,
 * e.g. {"default_coins":"50","default_fishbucks":"0"}.
 */
public class GapiStringMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public GapiStringMap() {
		super(4);
	}

	public GapiStringMap(String serialized) {
		this();
		if (serialized == null || serialized.trim().length() == 0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(serialized);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				put(GapiStringCache.getCachedString(key), json.optString(key));
			}
		} catch (Exception e) {
			GapiLog.e("GapiStringMap", e);
		}
	}

	/**
	 * 0 when the key is absent or its value is not a number.
	 */
	public float getFloatValue(String key) {
		String value = get(key);
		if (value == null) {
			return 0;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
