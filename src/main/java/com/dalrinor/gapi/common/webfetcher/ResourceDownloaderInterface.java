package com.dalrinor.gapi.common.webfetcher;

/**
 * Callbacks of a ResourceDownloader: the fetch callbacks plus start and progress (0-100).
 */
public interface ResourceDownloaderInterface extends WebFetcherInterface {
	void onStart();

	void onProgress(int progress);
}
