/*
 * Adapts WebFetcher callbacks to a CustomAttributesInterface listener. Cancel and error are
 * forwarded at once. Success reads the whole stream as UTF-8, uppercases it and parses JSON. The
 * STATUS field then picks onSuccess or onFailure, with the message from MSG or MESSAGE. Each
 * listener call is skipped when the listener is null.
 */
package com.dalrinor.gapi.common;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFetcherNotification implements WebFetcherInterface{
	
	private CustomAttributesInterface notification = null;
	public CustomFetcherNotification(CustomAttributesInterface listener) {
		notification = listener;
	}

	public void onCancel(WebFetcher webFetcher)
	{
		if (notification != null)
			notification.onCancel();
		GapiLog.i("custom", "onCancel of custom");
	}

	public void onError(WebFetcher fetcher, Constants.StatusType status, String errorDescription)
	{
		// The status and error description are not passed on; the listener gets an empty string.
		if (notification != null)
			notification.onNetworkFailure("");
		GapiLog.i("custom", "onError of custom");
	}
	
	/**
	 * Falls back to altKey when key is absent; if both are missing, the JSONException reaches
	 * onSuccess's catch, which reports failure with "".
	 */
	private String getValueFromJSON(JSONObject obj, String key, String altKey) throws JSONException {
		String msg = "";
		try {
			msg = obj.getString(key);
		} catch (Exception e) {
			msg = obj.getString(altKey);
		}
		
		return msg;
	}

	public void onSuccess(WebFetcher fetcher, InputStream inputStream)
	{
		try {
			String msg = "";
			if(inputStream != null)
			{
				Writer writer = new StringWriter();
			    char[] buffer = new char[Constants.BUFFER_LENGTH];
			    Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			    int n;
			    // Copies chunks of up to BUFFER_LENGTH chars until read returns -1.
			    while ((n = reader.read(buffer)) != -1) {
			        writer.write(buffer, 0, n);
			    }
			    inputStream.close();
			      
			    String string = writer.toString();
			    if (string != null && !string.equals("")) {
			    	// Uppercasing before parsing makes key lookup case-insensitive but also
			    	// uppercases the message: {"status":"ok","msg":"Saved"} gives
			    	// onSuccess("SAVED").
			    	string = string.toUpperCase();
			    	JSONObject obj = new JSONObject(string);
			    	GapiLog.i("custom", "onSuccess = " + obj.toString());
			    	String status = obj.getString("STATUS");
			    	msg = getValueFromJSON(obj, "MSG", "MESSAGE");

			    	// Only "OK" or "1" mean success; "FAIL" or "0" go to onFailure with the same
			    	// message, and a missing STATUS throws into the catch.
			    	if ("OK".equalsIgnoreCase(status) || "1".equalsIgnoreCase(status)) {
			    		if (notification != null)
			    			notification.onSuccess(msg);
			    	}
			    	else {
			    		if (notification != null)
			    			notification.onFailure(msg);
			    	}
			    	
			    	return;
				}
			    else {
			    	// An empty body reports failure with msg still "".
			    	if (notification != null)
		    			notification.onFailure(msg);
			    	
			    	return;
			    }
			}
			else
			{
				if (notification != null)
	    			notification.onFailure("Inputstream is null");
			}
		} catch (Exception e) {
			// Any read, encoding or parse error ends in onFailure with an empty message.
			e.printStackTrace();
			if (notification != null)
    			notification.onFailure("");
		}
		
	}
}
