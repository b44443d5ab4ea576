package com.dalrinor.gapi.common.webfetcher;

import com.dalrinor.gapi.GapiDownloadManager.GapiResourceDownloaderInterface;

/**
 * Callbacks of a ResourceDownloader, the same as those of a GapiResourceDownloader.
 */
public interface ResourceDownloaderInterface extends GapiResourceDownloaderInterface {
}
