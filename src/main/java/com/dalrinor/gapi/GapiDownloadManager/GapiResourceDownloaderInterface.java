package com.dalrinor.gapi.GapiDownloadManager;

import com.dalrinor.gapi.common.webfetcher.ResourceDownloaderInterface;

/**
 * Callbacks of a GapiResourceDownloader.
 */
public interface GapiResourceDownloaderInterface extends ResourceDownloaderInterface {
}
