/*
 * Callbacks that report a download's start, success or failure.
 */
package com.dalrinor.tapfish.common;

public interface PostDownloadListener
{

	public void onDownloadFailure(String message);

	public void onDownloadStart();

	public void onDownloadSuccess();

}
