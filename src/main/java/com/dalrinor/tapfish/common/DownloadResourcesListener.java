/*
 * Callbacks for one queued download batch: start, success, and failure with a message.
 */
package com.dalrinor.tapfish.common;

public interface DownloadResourcesListener
{
	void onDownloadStart();
	void onDownloadSuccess();
	void onDownloadFailure(String message);
}
