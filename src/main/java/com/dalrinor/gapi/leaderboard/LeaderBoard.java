/*
 * Holds one board's current user, its tier list, the top three players and the next tier's first
 * player, and refreshes them from the server through WebFetcher. The constructor first restores
 * the reply saved through the delegate. Later replies go through received, which parses the body;
 * only for this board's id does it also mark the data latest, save the body and report the user's
 * tier. insertPlayer stores a score as pending before posting it, and as last successful only on
 * an OK answer. Reply funnels success, error and cancel into onReply or onFailed.
 */
package com.dalrinor.gapi.leaderboard;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An event leaderboard on the leaderboard server (leaderbrdserver, ending with '/'):
 * GET getLeaderBoardInfo?leaderBoardId=&amp;playerId=&amp;name=&amp;game= answers
 * {"status":"OK","currentUser":"&lt;user json&gt;","tiers":["&lt;tier json&gt;",...],
 * "players":["&lt;player json&gt;",... top three],"nextTierFirstPlayer":"&lt;player json&gt;"};
 * POST insertPlayer (leaderBoardId, playerId, name, score, eventVersion, eventId, game, ts)
 * submits a score and answers {"status":"OK"}.
 * The last reply is kept through the delegate, so the board shows it until a newer one comes.
 * The reply's tiers fill, in order, the tiers the event's configuration put on the board, whose
 * reward artifacts stay.
 */
public class LeaderBoard {

	private final String leaderBoardId;
	private final String server;
	private final boolean leaderboardOn;
	private final long refreshTimeInSec;
	private final LeaderBoardUpdateDelegate lbDelegate;

	/**
	 * Each parsed reply replaces this object rather than updating it; the points it holds come
	 * from the delegate, not from the server.
	 */
	private LeaderBoardCurrentUserModel currentUserDetails;
	private final ArrayList<LeaderBoardTierModel> tiers = new ArrayList<LeaderBoardTierModel>();
	private LeaderBoardPlayerModel player1 = null;
	private LeaderBoardPlayerModel player2 = null;
	private LeaderBoardPlayerModel player3 = null;
	private LeaderBoardPlayerModel nextTierFirstPlayer = null;
	/**
	 * Set only after a reply for this board was parsed in this run. A failed fetch clears it,
	 * which also turns off the refresh-time skip.
	 */
	private boolean latestData = false;
	/**
	 * When the last asynchronous fetch started, in the same unit the caller uses for now.
	 */
	private long lastFetchTime = 0;

	public LeaderBoard(String leaderBoardId, String server, boolean leaderboardOn, long refreshTimeInSec,
			LeaderBoardUpdateDelegate delegate) {
		this.leaderBoardId = leaderBoardId;
		this.server = server;
		this.leaderboardOn = leaderboardOn;
		this.refreshTimeInSec = refreshTimeInSec;
		this.lbDelegate = delegate;
		// getData never returns null, so the first current user holds the delegate's saved event
		// points, or those of an empty data object. A saved reply is then parsed with an empty
		// user name.
		LeaderBoardDataObject data = getData(leaderBoardId);
		currentUserDetails = new LeaderBoardCurrentUserModel(data.getEventPoints());
		if (data.getLeaderBoardInfo() != null && data.getLeaderBoardInfo().length() > 0) {
			parse(data.getLeaderBoardInfo(), "");
		}
	}

	/**
	 * The value of key as text, or def when absent.
	 */
	public static Object getValue(JSONObject json, String key, Object def) {
		// A missing key, a JSON null or a null object gives def. Any other value comes back as
		// text through String.valueOf, so a number 5 becomes "5".
		if (json == null || !json.has(key) || json.isNull(key)) {
			return def;
		}
		return String.valueOf(json.opt(key));
	}

	private LeaderBoardDataObject getData(String id) {
		// Falls back to an empty data object when there is no delegate or it has nothing for the
		// id, so callers never check for null.
		LeaderBoardDataObject data = lbDelegate == null ? null : lbDelegate.getLeaderBoardData(id);
		return data == null ? new LeaderBoardDataObject() : data;
	}

	public String getLeaderBoardId() {
		return leaderBoardId;
	}

	public LeaderBoardUpdateDelegate getLbDelegate() {
		return lbDelegate;
	}

	public boolean isLeaderboardOn() {
		return leaderboardOn;
	}

	public boolean isFirstTimeSuccessfulResponse() {
		// True after a success in this run, or when the delegate recorded a success earlier.
		return latestData || getData(leaderBoardId).getIsFirstSuccessResponse();
	}

	public boolean isLatestData() {
		return latestData;
	}

	public LeaderBoardCurrentUserModel getCurrentUserDetails() {
		return currentUserDetails;
	}

	public void setCurrentUserDetails(LeaderBoardCurrentUserModel currentUserDetails) {
		this.currentUserDetails = currentUserDetails;
	}

	public ArrayList<LeaderBoardTierModel> getTiers() {
		return tiers;
	}

	public LeaderBoardPlayerModel getPlayer1() {
		return player1;
	}

	public LeaderBoardPlayerModel getPlayer2() {
		return player2;
	}

	public LeaderBoardPlayerModel getPlayer3() {
		return player3;
	}

	public LeaderBoardPlayerModel getNextTierFirstPlayer() {
		return nextTierFirstPlayer;
	}

	/**
	 * Fetches the board unless it is off or was fetched less than the refresh time ago; onDone
	 * (may be null) runs on the main thread once the reply is read, or at once when none is made.
	 */
	public void getLeaderBoardInfo(final Callable<Void> onDone, long now, final String user) {
		// now must use the same unit as refreshTimeInSec. Example: with refresh 60, last fetch 100
		// and latest data, now 130 skips the fetch and now 170 fetches. Without latest data it
		// always fetches.
		if (!leaderboardOn || server == null || (latestData && now - lastFetchTime < refreshTimeInSec)) {
			call(onDone);
			return;
		}
		// Set before the request, so a failed fetch also counts. Failure clears latestData,
		// though, so the next call fetches again anyway.
		lastFetchTime = now;
		WebFetcher fetcher = WebFetcher.webFetcherGetRequestWithDelegate(new Reply() {
			@Override
			void onReply(String body) {
				received(leaderBoardId, body, user);
				call(onDone);
			}

			@Override
			void onFailed() {
				latestData = false;
				call(onDone);
			}
		}, infoUrl(leaderBoardId, user), 0);
		fetcher.startFetchingAsynchronously();
	}

	/**
	 * Fetches the board of the given id on the caller's thread.
	 */
	public void getLeaderboardInfoSynchronously(final String id, final String user) {
		// Ignores the refresh time. A reply for another id is still parsed into this board's
		// fields, but it is not saved or marked latest.
		if (!leaderboardOn || server == null || id == null) {
			return;
		}
		WebFetcher.webFetcherGetRequestWithDelegate(new Reply() {
			@Override
			void onReply(String body) {
				received(id, body, user);
			}

			@Override
			void onFailed() {
				latestData = false;
			}
		}, infoUrl(id, user), 0).startFetchingSynchronously();
	}

	private String infoUrl(String id, String user) {
		GapiConfig config = GapiConfig.getInstance();
		// Each value is URL-encoded as UTF-8, so a name "Ann Lee" is sent as "Ann+Lee". The id and
		// game come from GapiConfig.
		return server + "getLeaderBoardInfo?leaderBoardId=" + encode(id) + "&playerId=" + encode(config.udid) + "&name="
				+ encode(user) + "&game=" + encode(config.game);
	}

	private void received(String id, String body, String user) {
		// parse runs first, so an unreadable or non-OK body saves nothing and leaves latestData as
		// it was.
		if (parse(body, user) && id.equals(leaderBoardId)) {
			latestData = true;
			saveLeaderBoardInfo(body);
			if (lbDelegate != null) {
				lbDelegate.updateFirstResponseSuccess(true, leaderBoardId);
				lbDelegate.updateCurrentTier(currentUserDetails.getTier(), leaderBoardId);
			}
		}
	}

	private boolean parse(String info, String user) {
		try {
			JSONObject json = new JSONObject(info);
			// The status is matched ignoring case. A non-OK reply returns before any field
			// changes.
			if (!"OK".equalsIgnoreCase(json.optString("status"))) {
				return false;
			}
			long points = getData(leaderBoardId).getEventPoints();
			// A reply without currentUser is read as "{}".
			currentUserDetails = new LeaderBoardCurrentUserModel(json.optString("currentUser", "{}"), user, points);
			JSONArray tierList = json.optJSONArray("tiers");
			// Only tiers already in the list are filled, in order. With 3 board tiers and 5 reply
			// tiers, the first 3 are updated; with an empty list, none are.
			for (int i = 0; tierList != null && i < tierList.length() && i < tiers.size(); i++) {
				tiers.get(i).setLeaderBoardTierModelDetails(tierList.getString(i));
			}
			JSONArray players = json.optJSONArray("players");
			// A short or missing players array leaves the missing places null. Two players give a
			// null player3.
			player1 = player(players, 0);
			player2 = player(players, 1);
			player3 = player(players, 2);
			// A reply without this key clears the previous next-tier player.
			nextTierFirstPlayer = json.has("nextTierFirstPlayer")
					? new LeaderBoardPlayerModel(json.getString("nextTierFirstPlayer")) : null;
			return true;
		} catch (Exception e) {
			GapiLog.e("LeaderBoard", e);
			return false;
		}
	}

	private static LeaderBoardPlayerModel player(JSONArray players, int index) throws Exception {
		// getString throws when an entry is not text; parse catches this and reports failure.
		return (players != null && index < players.length()) ? new LeaderBoardPlayerModel(players.getString(index)) : null;
	}

	/**
	 * Submits the player's score; the delegate keeps it as pending until the server takes it.
	 */
	public void insertPlayer(final int score, String name, long now, String eventVersion, String eventId) {
		if (!leaderboardOn || server == null) {
			return;
		}
		if (lbDelegate != null) {
			// The pending score is recorded before posting, so it remains when the post fails,
			// since onFailed does nothing.
			lbDelegate.updateTempLastSuccessfulScore(score, leaderBoardId);
		}
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("leaderBoardId", leaderBoardId);
		params.put("playerId", GapiConfig.getInstance().udid);
		params.put("name", name == null ? "" : name);
		params.put("score", String.valueOf(score));
		params.put("eventVersion", eventVersion == null ? "" : eventVersion);
		params.put("eventId", eventId == null ? "" : eventId);
		params.put("game", GapiConfig.getInstance().game);
		// The caller's now is sent as the timestamp, as text.
		params.put("ts", String.valueOf(now));
		WebFetcher.webFetcherPostRequestWithDelegate(new Reply() {
			@Override
			void onReply(String body) throws Exception {
				// An empty body becomes "{}" and so never counts as OK. An unparseable body throws
				// into Reply.onSuccess, which logs it.
				if (lbDelegate != null && "OK".equalsIgnoreCase(new JSONObject(safe(body)).optString("status"))) {
					lbDelegate.updatelastSuccessfulScore(score, leaderBoardId);
				}
			}

			@Override
			void onFailed() {
			}
		}, server + "insertPlayer", 0, params).startFetchingAsynchronously();
	}

	/**
	 * Clears under the given id, which need not be this board's.
	 */
	public void flushLastSuccessfulHitScore(String id) {
		if (lbDelegate != null) {
			lbDelegate.clearLeaderBoardScore(id);
		}
	}

	public void saveLeaderBoardInfo(String info) {
		if (lbDelegate != null) {
			lbDelegate.updateLeaderBoardInfo(info, leaderBoardId);
		}
	}

	/**
	 * Exceptions from the callback are logged and go no further, so a failing onDone cannot break
	 * reply handling.
	 */
	private static void call(Callable<Void> callable) {
		if (callable == null) {
			return;
		}
		try {
			callable.call();
		} catch (Exception e) {
			GapiLog.e("LeaderBoard", e);
		}
	}

	private static String encode(String value) {
		try {
			// null encodes as an empty string, and so does any encoding failure.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String safe(String body) {
		return body == null || body.length() == 0 ? "{}" : body;
	}

	/**
	 * Reads a reply as text.
	 */
	private abstract static class Reply implements WebFetcherInterface {
		abstract void onReply(String body) throws Exception;

		abstract void onFailed();

		@Override
		public void onSuccess(WebFetcher webFetcher, InputStream in) {
			try {
				// Reads the whole stream in BUFFER_LENGTH chunks, then decodes it as UTF-8. Any
				// exception here or in onReply leads to onFailed, even after onReply has partly
				// run.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[Constants.BUFFER_LENGTH];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				onReply(out.toString("UTF-8"));
			} catch (Exception e) {
				GapiLog.e("LeaderBoard", e);
				onFailed();
			}
		}

		@Override
		public void onError(WebFetcher webFetcher, Constants.StatusType errorType, String errorDescription) {
			// Errors and cancellation both end in onFailed, so subclasses cannot tell them apart.
			onFailed();
		}

		@Override
		public void onCancel(WebFetcher webFetcher) {
			onFailed();
		}
	}
}
