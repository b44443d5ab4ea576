package com.dalrinor.tapfish.apsalar;

import android.content.Context;

import com.dalrinor.gapi.common.logger.GapiLog;

import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * The game's second analytics channel. It gets every game event (FlurryHandler passes them on even
 * while Flurry is off). No analytics service is linked in, so events and sessions go to the log,
 * and for a QA user also to an app-private file, as FlurryHandler does.
 */
public class ApSalarHandler {

	private static final String APSALAR_LOG_FILE = "apsalarLogs.txt";

	private static boolean isQAuser = false;

	private static Context sessionContext = null;

	public static void startApSalar(Context context, boolean isQA) {
		isQAuser = isQA;
		sessionContext = context;
		log("Start ApSalar Session");
	}

	public static void stopApSalar(Context context) {
		log("End ApSalar Session");
		sessionContext = null;
	}

	public static void logApSalarEvent(String eventKey) {
		logApSalarEvent(eventKey, null);
	}

	public static void logApSalarEvent(String eventKey, HashMap<String, String> params) {
		log("Event: " + eventKey + (params != null ? "\n\tParams: " + params : ""));
	}

	private static void log(String record) {
		GapiLog.i("ApSalarHandler", record);
		if (isQAuser && sessionContext != null) {
			try {
				FileOutputStream fos = sessionContext.openFileOutput(APSALAR_LOG_FILE, Context.MODE_PRIVATE | Context.MODE_APPEND);
				fos.write((record + "\n").getBytes());
				fos.close();
			} catch (Exception e) {
				GapiLog.e("ApSalarHandler", e);
			}
		}
	}
}
