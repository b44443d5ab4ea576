package com.dalrinor.tapfish.common;

import android.util.Log;

/**
 * Wraps android.util.Log behind one shared threshold. Nothing is logged until setSeverityLevel
 * receives a value from 1 to 3.
 */
public class TapFishLog {
	private static int SEVERITY_LEVEL_INFO = 1;
	private static int SEVERITY_LEVEL_WARNING = 2;
	private static int SEVERITY_LEVEL_ERROR = 3;

	/**
	 * 0 means off, because every check below needs at least 1.
	 */
	private static int severityLevel = 0;

	/**
	 * Use this method to specify a severity level. Loggin will be done only for
	 * logs with severity equal to or greater than the level specified here. Log
	 * calls with lower severity than what's set using this method will not be
	 * logged.
	 * 
	 * @param severity
	 *            Severity level between SEVERITY_LEVEL_INFO and
	 *            SEVERITY_LEVEL_ERROR inclusive; any other value disables
	 *            logging. By default no log calls are logged until this
	 *            method is used.
	 * 
	 */
	public static void setSeverityLevel(int severity) {
		// Any value outside 1..3, including negatives and 0, switches logging off rather than
		// keeping the previous level.
		if ((severity >= SEVERITY_LEVEL_INFO)
				&& (severity <= SEVERITY_LEVEL_ERROR)) {
			severityLevel = severity;
		} else {
			severityLevel = 0;
		}
	}

	/**
	 * Send an INFO log to LogCat(Android).
	 * 
	 * @param tag
	 *            The tag parameter of Log.i()
	 * @param message
	 *            The message parameter of Log.i()
	 */
	public static void i(String tag, String message) {
		if ((severityLevel > 0) && (severityLevel <= SEVERITY_LEVEL_INFO)) {
			// A null tag or message is replaced with "" before it reaches Log.
			Log.i((tag == null ? "" : tag), message == null ? "" : message);
		}
	}
	
	/**
	 * Send a VERBOSE log to LogCat(Android).
	 * 
	 * @param tag
	 *            The tag parameter of Log.v()
	 * @param message
	 *            The message parameter of Log.v()
	 */
	public static void v(String tag, String message) {
		// Verbose output uses the INFO threshold, so it shows whenever info logs do.
		if ((severityLevel > 0) && (severityLevel <= SEVERITY_LEVEL_INFO)) {
			Log.v((tag == null ? "" : tag), message == null ? "" : message);
		}
	}
	
	/**
	 * Send a DEBUG log to LogCat(Android).
	 * 
	 * @param tag
	 *            The tag parameter of Log.d()
	 * @param message
	 *            The message parameter of Log.d()
	 */
	public static void d(String tag, String message) {
		// Debug output also uses the INFO threshold rather than a level of its own.
		if ((severityLevel > 0) && (severityLevel <= SEVERITY_LEVEL_INFO)) {
			Log.d((tag == null ? "" : tag), message == null ? "" : message);
		}
	}
	

	/**
	 * Send an ERROR log to LogCat(Android).
	 * 
	 * @param tag
	 *            The tag parameter of Log.e()
	 * @param message
	 *            The message parameter of Log.e()
	 */
	public static void e(String tag, String message) {
		if ((severityLevel > 0) && (severityLevel <= SEVERITY_LEVEL_ERROR)) {
			Log.e((tag == null ? "" : tag), message == null ? "" : message);
		}
	}

	/**
	 * Send an WARNING log to LogCat(Android).
	 * 
	 * @param tag
	 *            The tag parameter of Log.w()
	 * @param message
	 *            The message parameter of Log.w()
	 */
	public static void w(String tag, String message) {
		if ((severityLevel > 0) && (severityLevel <= SEVERITY_LEVEL_WARNING)) {
			Log.w((tag == null ? "" : tag), message == null ? "" : message);
		}
	}
}
