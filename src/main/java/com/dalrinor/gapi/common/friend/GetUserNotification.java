/*
 * Turns a single-user web response into a FriendConfig and reports it to a
 * GetUserNotificationListener. onSuccess buffers the stream as UTF-8 text, reads "status", and on
 * an OK status expects "message" to be a JSON object holding the user. Errors from reading or
 * parsing are logged and then reported as a generic failure. The finally block closes the stream
 * and then the writer.
 */
package com.dalrinor.gapi.common.friend;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.JSONParser;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

public class GetUserNotification implements WebFetcherInterface{
	
	private GetUserNotificationListener notification;
	
	public GetUserNotification(GetUserNotificationListener getUserNotificationListener) {
		this.notification = getUserNotificationListener;
	}

	@Override
	public void onCancel(WebFetcher webFetcher) {
		notification.onCancel();
	}

	@Override
	public void onError(WebFetcher webFetcher, Constants.StatusType statusType,
			String message) {
		notification.onNetworkFailure("No network connection");
	}

	@Override
	public void onSuccess(WebFetcher webFetcher, InputStream inputStream) {
		Writer writer=null;
		// Created before the try block but filled and passed on only on the success path.
		FriendConfig friendConfig = new FriendConfig();
		try {
			if(null != inputStream){
				
				writer = new StringWriter();
		
				char[] buffer = new char[Constants.BUFFER_LENGTH];
				
					Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
					int n;
					
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
					inputStream.close();
					String jsonText = writer.toString();
					
					JSONObject json = new JSONObject(jsonText);
					String status=json.getString("status");
					if("OK".equalsIgnoreCase(status)){
						// Here "message" must be a JSON object, unlike the failure path where it
						// is a string; an OK response whose message is a string throws and is
						// reported as "Error in parsing".
						JSONObject jsonObj = json.getJSONObject("message");
						// Only username and email are copied, so udid and game stay unset in the
						// result.
						friendConfig.setUsername(JSONParser.getStrValue(jsonObj, "username"));
						friendConfig.setEmail(JSONParser.getStrValue(jsonObj, "email"));
						if(null != notification)
							notification.onSuccess(friendConfig);
					}
					else{
						String strMessage=json.getString("message");
						if(null != notification)
							notification.onFailure(strMessage);
					}
					
			}
			else{
				if(null != notification)
					notification.onFailure("inputStream is null");
			}

		} catch (Exception exc) {
			GapiLog.e(GetUserNotification.class.getName(), exc);
			if(null != notification)
				notification.onFailure("Error in parsing");
		}finally{
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					GapiLog.e(GetUserNotification.class.getName(), e);
				}
			}
			if (writer != null) {
		        try {
		        	writer.close();
		        } catch (IOException e) {
		        	GapiLog.e(GetUserNotification.class.getName(), e);
		        	// A failure here reaches the listener as a second callback, after the one
		        	// already sent from the try block.
		        	if(null != notification)
						notification.onFailure("Error in closing File Stream");
		        }
		    }
		}
	}

}
