/*
 * Static helpers read one typed value from an org.json object by key without ever throwing. A null
 * object returns the default. Any exception from the lookup, such as a missing key or a value of
 * the wrong type, is logged under this class name and the default is returned. The defaults are
 * "", 0, 0.0 and false.
 */
package com.dalrinor.gapi.common.parserUtil;

import com.dalrinor.gapi.common.logger.GapiLog;

import org.json.JSONObject;

public class JSONParser {

	public static String getStrValue(JSONObject acJSONObject, String atAttributeName) {
		String lcReturnValue = "";
		try {
			if (acJSONObject != null) {
				// A missing key makes this first getString throw, so control jumps to the catch
				// and "" is returned; the value is read a second time to keep it.
				if (acJSONObject.getString(atAttributeName) != null) {
					lcReturnValue = acJSONObject.getString(atAttributeName);
				}
			}
		} catch (Exception exception) {
			GapiLog.e(JSONParser.class.getName(), exception);
		}
		return lcReturnValue;
	}

	public static int getIntValue(JSONObject acJSONObject, String atAttributeName) {
		int lcReturnValue = 0;
		try {
			if (acJSONObject != null) {
				lcReturnValue = acJSONObject.getInt(atAttributeName);
			}
		} catch (Exception exception) {
			GapiLog.e(JSONParser.class.getName(), exception);
		}
		return lcReturnValue;
	}

	/**
	 * Read as a double and narrowed to float, so a value like 0.1 comes back rounded to float
	 * precision.
	 */
	public static float getFloatValue(JSONObject acJSONObject, String atAttributeName) {
		float lcReturnValue = 0;
		try {
			if (acJSONObject != null) {
				lcReturnValue = (float)acJSONObject.getDouble(atAttributeName);
			}
		} catch (Exception exception) {
			GapiLog.e(JSONParser.class.getName(), exception);
		}
		return lcReturnValue;
	}
	
	public static double getDoubleValue(JSONObject acJSONObject, String atAttributeName) {
		double lcReturnValue = 0;
		try {
			if (acJSONObject != null) {
				lcReturnValue = acJSONObject.getDouble(atAttributeName);
			}
		} catch (Exception exception) {
			GapiLog.e(JSONParser.class.getName(), exception);
		}
		return lcReturnValue;
	}

	public static Boolean getBooleanValue(JSONObject acJSONObject, String atAttributeName) {
		Boolean lcReturnValue = false;
		try {
			if (acJSONObject != null) {
				lcReturnValue = acJSONObject.getBoolean(atAttributeName);
			}
		} catch (Exception exception) {
			GapiLog.e(JSONParser.class.getName(), exception);
		}
		return lcReturnValue;
	}
}
