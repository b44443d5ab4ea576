/*
 * Builds a short text naming the active network for crash reports, read from the system
 * connectivity service through the shared activity context.
 */
package com.dalrinor.gapi.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrinor.gapi.activity.BaseActivity;

/**
 * Describes the current network for the crash report.
 */
public class GapiConnectivityManager {

	public static String getConnectionStrength() {
		try {
			ConnectivityManager cm = (ConnectivityManager) BaseActivity.getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "not connected";
			}
			// Type name plus subtype when present: type "MOBILE" with subtype "LTE" gives "MOBILE
			// LTE". Any exception, including a missing context, gives "unknown".
			return info.getTypeName() + (info.getSubtypeName() == null || info.getSubtypeName().length() == 0 ? "" : " " + info.getSubtypeName());
		} catch (Exception e) {
			return "unknown";
		}
	}
}
