/*
 * Handles the response to a remove-friend request and tells a RemoveFriendNotificationListener
 * which user was affected. The username is not read from a separate field; it is cut out of the
 * readable "message" text, before " successfully removed" on an OK status and before " is not
 * found in " otherwise. Reading and parsing follow the same steps as the other friend handlers.
 * When no user can be determined, the listener gets null in place of the FriendConfig.
 */
package com.dalrinor.gapi.common.friend;

import com.dalrinor.gapi.common.logger.GapiLog;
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

public class RemoveFriendNotification implements WebFetcherInterface{

	RemoveFriendNotificationListener notification;
	public RemoveFriendNotification(RemoveFriendNotificationListener removeFriendListener) {
		notification = removeFriendListener;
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
					String userName;
					// the friend's user name is taken from the start of the server message
					if("OK".equalsIgnoreCase(status)){
						
						jsonText = json.getString("message");
						// For "alice successfully removed", indexOf returns 5 and substring(0, 5)
						// gives "alice". If the phrase is absent, indexOf returns -1, substring
						// throws, and the catch block reports "ERROR in JSON parsing" with a null
						// config.
						userName = jsonText.substring(0, jsonText.indexOf(" successfully removed"));
						friendConfig.setUsername(userName);
						if(null != notification)
							notification.onSuccess(friendConfig);
					}
					else{
						jsonText = json.getString("message");
						// For "bob is not found in friends" this gives "bob"; the full message
						// goes to the listener as the failure text alongside the config.
						userName = jsonText.substring(0, jsonText.indexOf(" is not found in "));
						friendConfig.setUsername(userName);
						if(null != notification)
							notification.onFailure(friendConfig, jsonText);
					}
					
			}
			else{
				
				// A null config means no username could be taken, so listeners must accept null on
				// every failure path.
				if(null != notification)
					notification.onFailure(null, "Inputstream is null");
			}

		} catch (Exception exc) {
			if(null != notification)
				notification.onFailure(null, "ERROR in JSON parsing");
			GapiLog.e(RemoveFriendNotification.class.getName(), exc);
		}finally{
			if (writer != null) {
		        try {
		        	writer.close();
		        } catch (IOException e) {
		        	// This can reach the listener after onSuccess has already been called from the
		        	// try block.
		        	if(null != notification)
						notification.onFailure(null, "Error in closing Writer");
		        	GapiLog.e(RemoveFriendNotification.class.getName(), e);
		        }
		    }
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					GapiLog.e(RemoveFriendNotification.class.getName(), e);
				}
			}
		}

	}

}
