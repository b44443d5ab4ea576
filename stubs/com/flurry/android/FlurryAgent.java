// Stand-in for the Flurry analytics SDK (not available here): sessions and events are accepted and sent nowhere.
package com.flurry.android;

import java.util.Map;

import android.content.Context;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	/**
	 * The key is ignored and no session opens, whereas the Flurry SDK starts one for that key.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
	}

	public static void logEvent(String eventId) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}

	public static void onPageView() {
	}

	public static void onError(String errorId, String message, String errorClass) {
	}

	public static void setContinueSessionMillis(long millis) {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setVersionName(String versionName) {
	}

	public static void setAge(int age) {
	}

	public static void setUserId(String userId) {
	}
}
