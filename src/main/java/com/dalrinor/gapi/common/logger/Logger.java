package com.dalrinor.gapi.common.logger;

public class Logger {
	public static final int LOG_SILENT = 0; // Logs nothing.
	public static final int LOG_FATAL = 1; // Fatal errors.
	public static final int LOG_EXCEPTION = 2; // Exceptions.
	public static final int LOG_NONFATAL_ERROR = 3; // Non-fatal errors.

	public static final int LOG_DEBUG = 4; // Debug information.

	public static final int LOG_VERBOSE = 5; // Verbose information.

	public static final int LOG_ALL = 6;

	private static int logThreshold = LOG_ALL; // The default log threshold is log everything.

	public static void setLogThreshold(int level) {
		logThreshold = level;
	}

	// Levels above the threshold are skipped; nothing is written otherwise either.
	public static void logWithLevel(int level, String... str) {
		// Lower numbers are more severe: with threshold LOG_NONFATAL_ERROR (3), levels 4 and above
		// are skipped, and LOG_SILENT (0) skips every real level.
		if (level > logThreshold) {
			return;
		}
	}
}
