/*
 * Gathers device facts for a crash report's text. Memory and build values are read live, the
 * wallpaper flag and start time are set by callers, and a neighbour-visit counter is kept in the
 * "gapi" preferences so it survives restarts.
 */
package com.dalrinor.gapi.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dalrinor.gapi.activity.BaseActivity;

/**
 * The device's state: free memory, whether the live wallpaper runs, when the game started and
 * how many neighbour visits were made (kept across runs).
 */
public class PhoneStatus {

	private static PhoneStatus status = null;
	private static boolean wallpaperRunning = false;
	private long gameStartTime = 0;

	public static synchronized PhoneStatus fetchStatus() {
		if (status == null) {
			status = new PhoneStatus();
		}
		return status;
	}

	/**
	 * Available memory in megabytes.
	 */
	public static float getCurrentFreeMemory() {
		try {
			ActivityManager am = (ActivityManager) BaseActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			// availMem is in bytes: 536870912 bytes gives 512.0.
			return info.availMem / (1024f * 1024f);
		} catch (Exception e) {
			// Falls back to the free part of this process's heap when the system service cannot be
			// reached.
			return Runtime.getRuntime().freeMemory() / (1024f * 1024f);
		}
	}

	public static void setWallpaperStatus(boolean running) {
		wallpaperRunning = running;
	}

	private SharedPreferences prefs() {
		return BaseActivity.getContext().getSharedPreferences("gapi", Context.MODE_PRIVATE);
	}

	public int getNeighborVisitCount() {
		return prefs().getInt("neighborVisitCount", 0);
	}

	/**
	 * Stores the new total given.
	 */
	public void increaseNeighborVisitCount(int newTotal) {
		// Overwrites, not adds: to count one visit, pass getNeighborVisitCount() + 1; commit
		// writes before returning.
		prefs().edit().putInt("neighborVisitCount", newTotal).commit();
	}

	public void setGameStartTime(long time) {
		gameStartTime = time;
	}

	@Override
	public String toString() {
		// Free memory is read again at each call; the start time prints as the raw number set.
		return "MODEL : " + Build.MODEL + "\nMANUFACTURER : " + Build.MANUFACTURER + "\nOS : " + Build.VERSION.RELEASE
				+ "\nFREE MEMORY (MB) : " + getCurrentFreeMemory() + "\nLIVE WALLPAPER : " + wallpaperRunning
				+ "\nGAME STARTED : " + gameStartTime + "\nGAME VERSION : " + GapiConfig.getInstance().gv;
	}
}
