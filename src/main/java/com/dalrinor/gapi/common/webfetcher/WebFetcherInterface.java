/*
 * Callbacks through which a caller gets a WebFetcher's result. The fetcher itself is passed back,
 * so one delegate can tell its requests apart.
 */
package com.dalrinor.gapi.common.webfetcher;

import com.dalrinor.gapi.common.util.Constants;

import java.io.InputStream;

/**
 * Callbacks of a WebFetcher request.
 */
public interface WebFetcherInterface {
	void onSuccess(WebFetcher webFetcher, InputStream in);

	void onError(WebFetcher webFetcher, Constants.StatusType errorType, String errorDescription);

	void onCancel(WebFetcher webFetcher);
}
