package com.dalrinor.gapi.GapiDownloadManager;

import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;

/**
 * Callbacks of a GapiResourceDownloader: the fetch callbacks plus start and progress (0-100).
 */
public interface GapiResourceDownloaderInterface extends WebFetcherInterface {
	void onStart();

	void onProgress(int progress);
}
