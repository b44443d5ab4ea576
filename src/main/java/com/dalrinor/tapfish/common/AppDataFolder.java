package com.dalrinor.tapfish.common;

import android.content.Context;

import com.dalrinor.gapi.activity.BaseActivity;

/**
 * The app's private data folder (databases/, download/, Downloads/ lie under it), read from the
 * context that the app sets where it starts (BaseActivity.getContext()). Each call reads it from the
 * context in force; the path constants of TapFishConstant and FishGameConstants read it once, when
 * their class loads, which needs that context set first. No trailing slash.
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
