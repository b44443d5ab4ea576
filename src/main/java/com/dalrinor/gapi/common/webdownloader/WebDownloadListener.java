/*
 * Defines the callbacks a WebDownloader reports to. Subclasses must handle completion and failure,
 * and they can override only the start, progress and cancel events they need.
 */
package com.dalrinor.gapi.common.webdownloader;

import com.dalrinor.gapi.common.util.Constants;

/**
 * Callbacks of a WebDownloader; start, progress and cancel are optional.
 */
public abstract class WebDownloadListener {
	public abstract void onDownloadCompleted(WebDownloader downloader, String path, String fileName);

	public abstract void onDownloadFailed(WebDownloader downloader, Constants.StatusType status, String description);

	public void downloadStarted() {
	}

	public void downloadProgress(int percent) {
	}

	public void downloadCanceled() {
	}
}
