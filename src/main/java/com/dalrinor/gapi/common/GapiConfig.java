/*
 * Holds, in one lazily built instance, the player and game identity used in requests and URLs,
 * plus state filled in after connecting: the connect reply, stores, language strings and a focus
 * listener. The constructor reads the app version and a device id once, through BaseActivity's
 * context. The URL helpers combine that identity with the reply's game server. onDestroy drops the
 * reply-derived state but keeps the identity and the strings.
 */
package com.dalrinor.gapi.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gameoffers.FocusListener;
import com.dalrinor.gapi.gameoffers.Offers;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

/**
 * Configuration of the SDK: who the player and the game are, the connect reply, the stores built
 * from it (keyed by the store's visible id as text) and the language strings.
 */
public class GapiConfig {

	private static GapiConfig instance = null;

	public String udid = "";
	public String game = "TapFish";
	public String gv = "1.16";
	public String deviceType = Build.MODEL;
	public String os = Build.VERSION.RELEASE;
	public String gameID = "";
	public int level = 0;
	public int experience = 0;
	public int phoneType = 1;
	public boolean devStaging = false;
	public boolean qaUser = false;
	public float min_version = 0;
	public float max_version = Float.MAX_VALUE;

	public ConnectResponseModel responseObject = null;
	public HashMap<String, StoreModel> storeModelList = new HashMap<String, StoreModel>();
	public HashMap<String, String> languageResourcesHashMap = new HashMap<String, String>();
	public FocusListener focusListener = null;

	private String m_TapFish_Base_URL = "http://game-service.example";

	/**
	 * Synchronized so two threads cannot build two instances; the first call fixes the identity
	 * for the process.
	 */
	public static synchronized GapiConfig getInstance() {
		if (instance == null) {
			instance = new GapiConfig();
		}
		return instance;
	}

	private GapiConfig() {
		Context context = BaseActivity.getContext();
		// Without a context the defaults stay, and since the instance is kept, udid remains empty
		// until the process restarts.
		if (context == null) {
			return;
		}
		try {
			gv = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			GapiLog.e("GapiConfig", e);
		}
		udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is missing, a random UUID without dashes (32 hex characters) is stored
		// in the "gapi" preferences and reused on later runs.
		if (udid == null || udid.length() == 0) {
			SharedPreferences prefs = context.getSharedPreferences("gapi", Context.MODE_PRIVATE);
			udid = prefs.getString("udid", null);
			if (udid == null) {
				udid = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("udid", udid).commit();
			}
		}
	}

	/**
	 * Null when the id has no string.
	 */
	public String getMsgById(String id) {
		return languageResourcesHashMap.get(id);
	}

	public String getGame() {
		return game;
	}

	public String getGV() {
		return gv;
	}

	public String getBuildNumber() {
		return gv;
	}

	/**
	 * PRODUCTION, PRODUCTION_HIGHXP, STAGING or STAGING_DEV.
	 */
	public String getBuildType() {
		return devStaging ? "STAGING_DEV" : "PRODUCTION";
	}

	public String getM_TapFish_Base_URL() {
		return m_TapFish_Base_URL;
	}

	public void setM_TapFish_Base_URL(String url) {
		m_TapFish_Base_URL = url;
	}

	/**
	 * True for the secured (Amazon) build, whose switches are the "amz" custom attributes.
	 */
	public boolean isSecuredEnabled() {
		// The build meta-data flag is read as text, so both a boolean true and the string "true"
		// count; any failure, including a null context, gives false.
		Context context = BaseActivity.getContext();
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData != null && Boolean.parseBoolean(String.valueOf(ai.metaData.get("AMAZON_BUILD")));
		} catch (Exception e) {
			return false;
		}
	}

	public String getOffersUrl() {
		return Offers.getInstance().getOffersUrl("application", "", Gapi.getInstance().android_id);
	}

	public String getUrlTOU() {
		String url = null;
		// Empty rather than null when there is no reply, no custom attributes or no urlTOU entry.
		if (responseObject != null && responseObject.getCustomAttributesMap() != null) {
			url = responseObject.getCustomAttributesMap().get("urlTOU");
		}
		return url == null ? "" : url;
	}

	public StoreModel getStoreModel(short id) {
		// Stores are keyed by the id's decimal text, so id 5 looks up "5".
		return storeModelList.get(String.valueOf(id));
	}

	/**
	 * GET on the game server for the player's own saved state.
	 */
	public String getGameStateURLWithParameters(int level, long experience) {
		String url = gameStateUrl(udid, game, "restore");
		// Level and experience are appended only when the base URL exists, so a missing game
		// server still gives an empty result.
		return url.length() == 0 ? "" : url + "&level=" + level + "&experience=" + experience;
	}

	/**
	 * GET on the game server for a random neighbour's state; "" when there is no game server.
	 */
	public String getNeighbourGameStateURLWihtParameters(int level, long experience) {
		String url = gameStateUrl(udid, game, "neighbor");
		return url.length() == 0 ? "" : url + "&level=" + level + "&experience=" + experience;
	}

	/**
	 * GET on the game server for a friend's state; "" when there is no game server.
	 */
	public String getFriendGameStateURLWihtParameters(String friendUdid, String social) {
		// Uses the friend's id and social name in place of the player's udid and game, with no
		// level or experience.
		return gameStateUrl(friendUdid, social, "friend");
	}

	private String gameStateUrl(String forUdid, String forGame, String requestType) {
		if (responseObject == null || responseObject.getGameServer() == null
				|| responseObject.getGameServer().length() == 0) {
			return "";
		}
		String server = responseObject.getGameServer();
		// Joins with "&" when the server already has a query: server "h/s" becomes "h/s?udid=...",
		// and "h/s?x=1" becomes "h/s?x=1&udid=..."; GV is always the player's own version.
		return server + (server.indexOf('?') == -1 ? "?" : "&") + "udid=" + encode(forUdid) + "&game="
				+ encode(forGame) + "&GV=" + encode(gv) + "&requesttype=" + requestType;
	}

	/**
	 * Form-encodes as UTF-8, so a space becomes "+"; null encodes as an empty value.
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public void onDestroy() {
		// udid, gv and the language strings are left, so a later connect reuses them.
		storeModelList.clear();
		responseObject = null;
		focusListener = null;
	}
}
