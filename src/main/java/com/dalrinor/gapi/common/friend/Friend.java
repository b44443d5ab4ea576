/*
 * Each public method builds one request to the social server and hands a handler to WebFetcher for
 * an asynchronous fetch; results reach the caller's listener from that handler. The POST actions
 * share post and JsonReplyHandler, which reads the whole body, parses the JSON and splits success
 * from failure by status. getUser, getFriends and deleteFriend use their own handlers. Every URL
 * starts from the connect reply, which must be set first.
 */
package com.dalrinor.gapi.common.friend;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Requests to the social server (the connect reply's socialserver, ending with '/'). Every reply is
 * JSON {"status":"OK"|..., "message":...}:
 * GET getUser?udid=&amp;game= (message {"username","email"}),
 * GET getFriends?username=&amp;game= (message [{"username","udid","game","email"}]),
 * POST addFriend username, friend, game (message {"username","udid","game"} of the friend added),
 * POST editUser username, udid, game, email (message text),
 * POST removeFriend username, friend, game (message "&lt;friend&gt; successfully removed" or
 * "&lt;friend&gt; is not found in ...").
 * Any other status carries the reason as message text.
 */
public class Friend {

	/**
	 * Reads the connect reply on every call, so it must be set before any request.
	 */
	private static String server() {
		return GapiConfig.getInstance().responseObject.getSocialserver();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * params alternates keys and values; a trailing key without a value is skipped, and a null
	 * value is sent as an empty field.
	 */
	private static void post(WebFetcherInterface handler, String action, String[] params) {
		Hashtable<String, Object> map = new Hashtable<String, Object>();
		for (int i = 0; i + 1 < params.length; i += 2) {
			map.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
		}
		WebFetcher.webFetcherPostRequestWithDelegate(handler, server() + action, 0, map).startFetchingAsynchronously();
	}

	public void getUser(GetUserNotificationListener listener, String udid, String social) {
		// The social name goes out as the game parameter, unlike getFriends, which sends the
		// configured game.
		WebFetcher.webFetcherGetRequestWithDelegate(new GetUserNotification(listener),
				server() + "getUser?udid=" + encode(udid) + "&game=" + encode(social), 0).startFetchingAsynchronously();
	}

	public void getFriends(GetFriendListNotificationListener listener, String userName) {
		WebFetcher.webFetcherGetRequestWithDelegate(new GetFriendsNotification(listener),
				server() + "getFriends?username=" + encode(userName) + "&game=" + encode(GapiConfig.getInstance().game), 0)
				.startFetchingAsynchronously();
	}

	public void addFriend(final AddFriendNotificationListener listener, String userName, final String friendName) {
		post(new JsonReplyHandler() {
			@Override
			void onReply(JSONObject json, boolean ok) throws Exception {
				// The requested name is filled in first, so a refusal still reports who was asked
				// for.
				FriendConfig friend = new FriendConfig();
				friend.setUsername(friendName);
				if (!ok) {
					listener.onFailure(friend, json.optString("message"));
					return;
				}
				// A message that is not a JSON object throws here; onSuccess catches it and the
				// listener gets onFailure(null, "Error in parsing").
				JSONObject message = json.getJSONObject("message");
				// Falls back to the requested name when the reply omits username; udid and game
				// default to empty text.
				friend.setUsername(message.optString("username", friendName));
				friend.setUdid(message.optString("udid"));
				friend.setGame(message.optString("game"));
				listener.onSuccess(friend);
			}

			@Override
			void onFailure(String message) {
				listener.onFailure(null, message);
			}

			@Override
			void onNetworkFailure(String message) {
				listener.onNetworkFailure(message);
			}

			@Override
			public void onCancel(WebFetcher webFetcher) {
				listener.onCancel();
			}
		}, "addFriend", new String[] { "username", userName, "friend", friendName, "game", GapiConfig.getInstance().game });
	}

	public void editUser(final EditUserNotificationListener listener, String userName, String udid, String game,
			String email) {
		post(new JsonReplyHandler() {
			@Override
			void onReply(JSONObject json, boolean ok) {
				// Both outcomes pass on the message text.
				if (ok) {
					listener.onSuccess(json.optString("message"));
				} else {
					listener.onFailure(json.optString("message"));
				}
			}

			@Override
			void onFailure(String message) {
				listener.onFailure(message);
			}

			@Override
			void onNetworkFailure(String message) {
				listener.onNetworkFailure(message);
			}

			@Override
			public void onCancel(WebFetcher webFetcher) {
				listener.onCancel();
			}
		}, "editUser", new String[] { "username", userName, "udid", udid, "game", game, "email", email });
	}

	public void deleteFriend(RemoveFriendNotificationListener listener, String userName, String friendName) {
		post(new RemoveFriendNotification(listener), "removeFriend",
				new String[] { "username", userName, "friend", friendName, "game", GapiConfig.getInstance().game });
	}

	/**
	 * Reads a {"status","message"} reply; status "OK" (any case) is success.
	 */
	private abstract static class JsonReplyHandler implements WebFetcherInterface {
		/**
		 * ok is true only for status "OK" in any case; a reply without a status counts as a
		 * failure.
		 */
		abstract void onReply(JSONObject json, boolean ok) throws Exception;

		/**
		 * onCancel from WebFetcherInterface is left to each subclass, which passes it on to its
		 * listener.
		 */
		abstract void onFailure(String message);

		abstract void onNetworkFailure(String message);

		@Override
		public void onSuccess(WebFetcher webFetcher, InputStream in) {
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// The body is gathered whole before decoding, so a UTF-8 character split across
				// reads still decodes correctly.
				byte[] buffer = new byte[Constants.BUFFER_LENGTH];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				JSONObject json = new JSONObject(body.toString("UTF-8"));
				onReply(json, "OK".equalsIgnoreCase(json.optString("status")));
			} catch (Exception e) {
				GapiLog.e("Friend", e);
				onFailure("Error in parsing");
			}
		}

		@Override
		public void onError(WebFetcher webFetcher, Constants.StatusType statusType, String message) {
			// Whatever statusType says, the caller sees a network failure with this fixed text.
			onNetworkFailure("No network connection");
		}
	}
}
