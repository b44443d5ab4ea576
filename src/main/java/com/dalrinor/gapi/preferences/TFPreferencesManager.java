/*
 * Lazily creates and caches one TFSharedPreferences per name in a static map, so repeated lookups
 * of the same name return the same instance. Any exception during lookup or creation is logged and
 * turns the result into null.
 */
package com.dalrinor.gapi.preferences;

import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.HashMap;

public class TFPreferencesManager {
	
	/**
	 * Cache key for the default instance only. That instance is built with an empty name, so
	 * getSharedPreferences with this exact string returns the same cached default object.
	 */
	private static final String GA_DEFAULT_PREFS = "GA_DEFAULT_PREFS";
	
	private static HashMap<String, TFSharedPreferences> prefs = new HashMap<String, TFSharedPreferences>(); 
	
	public static TFSharedPreferences getDefaultSharedPreferences(){
		
		TFSharedPreferences ret = null;
		try{
			ret = prefs.get(GA_DEFAULT_PREFS);
			if (ret == null){
				ret = new TFSharedPreferences("");
				prefs.put(GA_DEFAULT_PREFS, ret);
			}
		}
		catch(Exception ex){
			GapiLog.e("TFPreferenceManager", ex);
			ret = null;
		}
		return ret;
		
	}
	
	public static TFSharedPreferences getSharedPreferences(String prefsName){
		
		TFSharedPreferences ret = null;
		try{
			ret = prefs.get(prefsName);
			if (ret == null){
				ret = new TFSharedPreferences(prefsName);
				prefs.put(prefsName, ret);
			}
		}
		catch(Exception ex){
			GapiLog.e("TFPreferenceManager", ex);
			ret = null;
		}
		return ret;
	}	

}
