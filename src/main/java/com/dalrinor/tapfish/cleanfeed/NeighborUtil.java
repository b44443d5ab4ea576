/*
 * Talks to a neighbor-action service over HTTP through WebFetcher and reports each outcome to a
 * NeighborActionInterface. getResponse fetches pending actions with a GET and turns each JSON
 * entry into a NeighborModel through populateNeighborModel and getValues. sendRequest serializes a
 * changed model back into JSON with getReviveJson and POSTs it, while acknowledgeNeighborActions
 * POSTs only the udid and game. All three start the fetch asynchronously and return at once, so
 * results arrive later through the listener. Each success handler reads the whole body, parses it
 * as JSON and counts only a "status" of "OK" as success; a missing status, an unparsable body, a
 * read error, a fetch error or a cancel leads to onFailure.
 */
package com.dalrinor.tapfish.cleanfeed;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeighborUtil {
	/**
	 * Holds the array built by the most recent successful getResponse parse; each such parse
	 * replaces it.
	 */
	private static NeighborModel []response = null;
	
	/**
	 * Sends udid and game as POST parameters; on an OK status the listener receives the raw body
	 * text through onPostSuccess, not a parsed object.
	 */
	public static void acknowledgeNeighborActions(String  udId, String game, String url, final NeighborActionInterface neighborActionInterface){
		Hashtable<String, Object> params = new Hashtable();
		params.put("udid", udId);
		params.put("game", game);
		WebFetcher.webFetcherPostRequestWithDelegate(new WebFetcherInterface() {
			@Override
			public void onSuccess(WebFetcher sender, InputStream is) {
				ByteArrayOutputStream responseBody = null;
				int bytesRead = -1;
				byte[] buffer = new byte[1024];
				String stringResponse;
				BufferedInputStream bis = new BufferedInputStream(is);
				if (bis != null) {
					try {
						responseBody = new ByteArrayOutputStream();
						// Copies the stream in chunks of up to 1024 bytes until read returns -1 at
						// end of stream; a 2500-byte body takes three reads of 1024, 1024 and 452
						// bytes.
						while ((bytesRead = bis.read(buffer, 0, 1024)) > -1) {
							responseBody.write(buffer, 0, bytesRead);
						}

						byte[] byte_res = responseBody.toByteArray();
						// Decodes the bytes with the platform's default charset.
						stringResponse = new String(byte_res);
						JSONObject jsonObject = new JSONObject(stringResponse);
						if(jsonObject.getString("status").equals("OK")){
							neighborActionInterface.onPostSuccess(stringResponse);
						} else{
							neighborActionInterface.onFailure();
						}
					} catch (JSONException e) {
						GapiLog.e("REQUEST", e);
						neighborActionInterface.onFailure();
					} catch (IOException e) {
						GapiLog.e("REQUEST", e);
						neighborActionInterface.onFailure();
					} finally {
						try {
							responseBody.close();
						} catch (IOException e) {
							GapiLog.e("REQUEST", e);
						}
					}
				}
			}
			
			@Override
			public void onError(WebFetcher sender, Constants.StatusType statusCode,
					String message) {
				neighborActionInterface.onFailure();
			}
			
			@Override
			public void onCancel(WebFetcher sender) {
				neighborActionInterface.onFailure();
			}
		}, url, 1, params).startFetchingAsynchronously();
	}
	
	/**
	 * Returns whichever key the object's iterator yields first; for a one-entry object such as
	 * {"12":"3-5"} that is its only key, and for an object with more keys the result depends on
	 * iteration order.
	 */
	private static String getId(JSONObject jsonObject) {
		return jsonObject.keys().next();
	}
	
	/**
	 * Appends udid and game as a query string, so udid "u1" and game "g" fetch url +
	 * "?udid=u1&game=g".
	 */
	public static void getResponse(String udId, String game, String url, final NeighborActionInterface neighborActionInterface){
		String getUrl = url + "?udid="+udId+"&game="+game;
		WebFetcher.webFetcherGetRequestWithDelegate(new WebFetcherInterface() {
						@Override
						public void onSuccess(WebFetcher sender, InputStream is) {
							ByteArrayOutputStream responseBody = null;
							int bytesRead = -1;
							byte[] buffer = new byte[1024];
							String stringResponse;
							NeighborModel[] models = null;
							BufferedInputStream bis = new BufferedInputStream(is);
							if (bis != null) {
								try {
									responseBody = new ByteArrayOutputStream();
									while ((bytesRead = bis.read(buffer, 0, 1024)) > -1) {
										responseBody.write(buffer, 0, bytesRead);
									}

									byte[] byte_res = responseBody.toByteArray();
									stringResponse = new String(byte_res);
									JSONObject jsonObject = new JSONObject(stringResponse);
									String status = jsonObject.getString("status");
									if(status.equals("OK")){
										JSONArray jsonArray = jsonObject.getJSONArray("actions");
										// The array is sized from "actions"; an empty array gives
										// a zero-length result that still reaches onGetSuccess,
										// because models is then non-null.
										response = new NeighborModel[jsonArray.length()];
										
										for(int i = 0; i < jsonArray.length(); i++){
											JSONObject actionJson = jsonArray.getJSONObject(i);
											// Every model gets the caller's udid and game as its
											// neighbour fields; a missing key or a non-numeric
											// value throws and sends the whole batch to onFailure.
											response[i] = populateNeighborModel(actionJson, udId, game);
											response[i].setStatus(status);
										}
										// The callback runs after the parse, so its own errors
										// are not taken for a bad response.
										models = response;
									} else{
										neighborActionInterface.onFailure();
									}
								} catch (IOException e) {
									GapiLog.e("REQUEST", e);
									neighborActionInterface.onFailure();
								} catch (JSONException e) {
									GapiLog.e("REQUEST", e);
									neighborActionInterface.onFailure();
								} catch (NumberFormatException e) {
									GapiLog.e("REQUEST", e);
									neighborActionInterface.onFailure();
								} finally {
									try {
										responseBody.close();
									} catch (IOException e) {
										GapiLog.e("REQUEST", e);
									}
								}
								// models is non-null only when the status was OK and every entry
								// parsed; every other caught path has already called onFailure, so
								// onGetSuccess never follows an onFailure here.
								if (models != null) {
									neighborActionInterface.onGetSuccess(models);
								}
							}
						}
						
						@Override
						public void onError(WebFetcher sender, Constants.StatusType statusCode,
								String message) {
							neighborActionInterface.onFailure();
						}
						
						@Override
						public void onCancel(WebFetcher sender) {
							neighborActionInterface.onFailure();
						}
		}, getUrl, 1).startFetchingAsynchronously();
	}

	// Each entry becomes {id: "v1-v2-..."}
	private static JSONArray getReviveJson(
			HashMap<String, ArrayList<Integer>> map) throws JSONException {
		Iterator<String> ids = map.keySet().iterator();
		JSONArray jsonArray = new JSONArray();
		while(ids.hasNext()){
			String idKey = ids.next();
			ArrayList<Integer> arrayList = map.get(idKey);
			String value = "";
			// Joins the list with "-" and leaves no trailing separator: [3, 5, 7] gives "3-5-7",
			// [4] gives "4", and an empty list gives "".
			for(int i = 0; i < arrayList.size(); i++){
				if(i != arrayList.size()-1){
					value += arrayList.get(i)+"-";
				} else
					value += arrayList.get(i);
			}
			jsonArray.put(new JSONObject().put(idKey, value));
		}
		return jsonArray;
	}

	/**
	 * Reverses getReviveJson for one entry, so {"9":"3-5-7"} yields [3, 5, 7]; an empty or
	 * non-numeric piece makes Integer.parseInt throw NumberFormatException.
	 */
	private static ArrayList<Integer> getValues(JSONObject reviveObject) throws JSONException {
		String idKey = getId(reviveObject);
		String value = reviveObject.getString(idKey);
		String[] pieces = value.split("-");
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int i = 0; i < pieces.length; i++){
			list.add(Integer.parseInt(pieces[i]));
		}
		return list;
	}

	/**
	 * Expects "user-info" with udid, name and game, "actions" with clean, feed and exp as numeric
	 * text, and a "revive" array of one-key objects; any absent key throws JSONException. Because
	 * setCleanTime and setFeedTime set isUpdated, every model built here starts out marked as
	 * updated.
	 */
	private static NeighborModel populateNeighborModel(JSONObject jsonObject, String udId, String game) throws JSONException{
		NeighborModel neighborModel = new NeighborModel();
		
		neighborModel.setNeighbourGame(game);
		neighborModel.setNeighbourUdid(udId);
			
		JSONObject userObject = jsonObject.getJSONObject("user-info");
		neighborModel.setUserUdid(userObject.getString("udid"));
		neighborModel.setUserName(userObject.getString("name"));
		neighborModel.setUserGame(userObject.getString("game"));
			
		JSONObject actionObject = jsonObject.getJSONObject("actions");
		neighborModel.setCleanTime(Long.parseLong(actionObject.getString("clean")));
		neighborModel.setFeedTime(Long.parseLong(actionObject.getString("feed")));
		neighborModel.setExperience(Long.parseLong(actionObject.getString("exp")));

		JSONArray reviveArray = jsonObject.getJSONArray("revive");
		HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
		for(int i = 0; i < reviveArray.length(); i++){
			JSONObject reviveObject = reviveArray.getJSONObject(i);
			// When an id repeats in the array, only the last entry's list is kept, because put
			// replaces the earlier value.
			map.put(getId(reviveObject), getValues(reviveObject));
		}
		neighborModel.setReviveDetail(map);
		return neighborModel;
	}
	
	public static void sendRequest(final NeighborModel model, String url, final NeighborActionInterface neighborActionInterface){
		// An unchanged model skips the network and calls onPostSuccess at once, on the caller's
		// thread, with a fixed OK body, so callers take the same success path either way.
		if(model.isUpdated){
			JSONObject jsonObject = new JSONObject();
			Hashtable<String, Object> params = new Hashtable();
			try {
				// The outgoing shape mirrors what populateNeighborModel reads, with user-info,
				// actions and revive, though clean, feed and exp are put as numbers here rather
				// than as strings.
				jsonObject.put("user-info", new JSONObject().put("name", model.getUserName()).put("udid", model.getUserUdid()).put("game", model.getUserGame()));
				JSONObject actionObject = new JSONObject();
				JSONArray reviveArray = new JSONArray();
				actionObject.put("clean", model.getCleanTime());
				actionObject.put("feed", model.getFeedTime());
				actionObject.put("exp", model.getExperience());
				jsonObject.put("actions", actionObject);
				// revive is always included; when there are no entries it is sent as an empty
				// array.
				if(null != model.getReviveDetail() && model.getReviveDetail().size() > 0){
					reviveArray = getReviveJson(model.getReviveDetail());
				}
				jsonObject.put("revive", reviveArray);
				
				// The model's neighbour fields address the POST, while its user fields travel
				// inside the action JSON.
				params.put("udid", model.getNeighbourUdid());
				params.put("game", model.getNeighbourGame());
				params.put("action", jsonObject.toString());
				WebFetcher.webFetcherPostRequestWithDelegate(new WebFetcherInterface() {
					
					@Override
					public void onSuccess(WebFetcher sender, InputStream is) {
						ByteArrayOutputStream responseBody = null;
						int bytesRead = -1;
						byte[] buffer = new byte[1024];
						String stringResponse;
						BufferedInputStream bis = new BufferedInputStream(is);
						if (bis != null) {
							try {
								responseBody = new ByteArrayOutputStream();
								while ((bytesRead = bis.read(buffer, 0, 1024)) > -1) {
									responseBody.write(buffer, 0, bytesRead);
								}

								byte[] byte_res = responseBody.toByteArray();
								stringResponse = new String(byte_res);
								JSONObject jsonObject = new JSONObject(stringResponse);
								if(jsonObject.getString("status").equals("OK")){
									neighborActionInterface.onPostSuccess(stringResponse);
								} else {
									neighborActionInterface.onFailure();
								}
							} catch (JSONException e) {
								GapiLog.e("REQUEST", e);
								neighborActionInterface.onFailure();
							} catch (IOException e) {
								GapiLog.e("REQUEST", e);
								neighborActionInterface.onFailure();
							} finally {
								try {
									responseBody.close();
								} catch (IOException e) {
									GapiLog.e("REQUEST", e);
								}
							}
						}
					}
					
					@Override
					public void onError(WebFetcher sender, Constants.StatusType statusCode,
							String message) {
						neighborActionInterface.onFailure();
					}
					
					@Override
					public void onCancel(WebFetcher sender) {
						neighborActionInterface.onFailure();
					}
				}, url, 1, params).startFetchingAsynchronously();
			} catch (JSONException e) {
				GapiLog.e("sendRequest(NeighborUtil)", e);
				e.printStackTrace();
			}
		} else{
			neighborActionInterface.onPostSuccess("{\"status\":\"OK\"}");
		}
	}
}
