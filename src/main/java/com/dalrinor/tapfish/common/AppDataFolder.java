package com.dalrinor.tapfish.common;

import android.content.Context;

import com.dalrinor.gapi.activity.BaseActivity;

/**
 * The app's private data folder (databases/, download/, Downloads/ lie under it), read from the
 * context that the app sets where it starts (BaseActivity.getContext()). It is read at each use,
 * so it always follows the context in force. No trailing slash.
 */
public final class AppDataFolder {

	private AppDataFolder() {
	}

	public static String get() {
		return get(BaseActivity.getContext());
	}

	public static String get(Context context) {
		return context.getApplicationInfo().dataDir;
	}
}
