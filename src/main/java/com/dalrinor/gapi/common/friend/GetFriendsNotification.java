/*
 * Turns a friend-list web response into a list of FriendConfig objects and reports the outcome to
 * a GetFriendListNotificationListener. The web fetcher calls exactly one of onSuccess, onError or
 * onCancel. onSuccess reads the whole stream as UTF-8 text, parses it as JSON and chooses success
 * or failure from the "status" field. Any exception while reading or parsing becomes a generic
 * failure callback, and the finally block closes the writer and the stream on every path.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendsNotification implements WebFetcherInterface {
	
	/**
	 * Set once by the constructor; onSuccess checks it for null before each call, while onCancel
	 * and onError call it directly.
	 */
	GetFriendListNotificationListener notification = null;
	public GetFriendsNotification(
			GetFriendListNotificationListener getFriendListNotificationListener) {
		notification = getFriendListNotificationListener;
	}

	

	@Override
	public void onCancel(WebFetcher webFetcher) {
		notification.onCancel();
	}

	@Override
	public void onError(WebFetcher webFetcher,
			Constants.StatusType statusType,
			String message) {
		// The fetcher's status type and message are not passed on, so the listener receives the
		// same fixed text for every error.
		notification.onNetworkFailure("No Network Connection");		
	}

	@Override
	public void onSuccess(WebFetcher webFetcher, InputStream inputStream) {
		Writer writer=null;
		// The capacity of 3 only sizes the first backing array; the list still grows for longer
		// responses.
		ArrayList<FriendConfig> friendArray = new ArrayList<FriendConfig>(3);
		try {
			if(null != inputStream){
				
				writer = new StringWriter();
		
				char[] buffer = new char[Constants.BUFFER_LENGTH];
				
					Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
					int n;
					
					// read returns -1 at end of stream, and only the n characters filled in each
					// pass are copied, so a short final read never appends leftover buffer
					// content.
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
					inputStream.close();
					String jsonText = writer.toString();
					
					JSONObject json = new JSONObject(jsonText);
					String status=json.getString("status");
					// Comparison ignores case, so "ok" also counts as success; a missing "status"
					// key makes getString throw, which lands in the catch block.
					if("OK".equalsIgnoreCase(status)){
						JSONArray jArray = json.getJSONArray("message");
						JSONObject jObject = new JSONObject();
						
						// entries are read until the first missing or null index
						for (int i = 0; !jArray.isNull(i); i++) {
							// getJSONObject throws if an entry is not an object, such as a plain
							// string, so the whole response goes to the catch block and friends
							// already parsed are discarded.
							jObject = jArray.getJSONObject(i);
							FriendConfig friendConfig = new FriendConfig();
							
							friendConfig.setUsername(JSONParser.getStrValue(jObject, "username"));

							friendConfig.setUdid(JSONParser.getStrValue(jObject, "udid"));

							friendConfig.setGame(JSONParser.getStrValue(jObject, "game"));

							friendConfig.setEmail(JSONParser.getStrValue(jObject, "email"));

							friendArray.add(friendConfig);
							
							
						}
						if(null != notification) {
							// An OK response with an empty array still calls onSuccess, with an
							// empty list.
							notification.onSuccess(friendArray);
						}
					}
					else{
						// On the failure path "message" must be a string; its text becomes the
						// failure reason.
						String strMessage=json.getString("message");
						if(null != notification) {
							GapiLog.i("Friend"," getFriend status is "+strMessage);
							notification.onFailure(strMessage);
						}
					}
					
			}
			else{
				
				if(null != notification) {
					GapiLog.i("Friend"," Inputstream is null");
					notification.onFailure("Inputstream is null");
				}
			}

		} catch (Exception exc) {
			// Malformed JSON and missing keys both reach the listener with this fixed text, and
			// the detail is only logged.
			if(null != notification) {
				notification.onFailure("ERROR in parsing");
			}
			GapiLog.e(GetFriendsNotification.class.getName(), exc);
		}finally{
			if (writer != null) {
		        try {
		        	writer.close();
		        } catch (IOException e) {
		        	GapiLog.e(GetFriendsNotification.class.getName(), e);
		        }
		    }
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					GapiLog.e(GetFriendsNotification.class.getName(), e);
				}
			}
		}
		

	}
	

}
