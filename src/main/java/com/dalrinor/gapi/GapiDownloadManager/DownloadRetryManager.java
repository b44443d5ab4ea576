/*
 * Holds a retry counter that starts at zero; its constructor accepts a list of download requests.
 */
package com.dalrinor.gapi.GapiDownloadManager;

import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;

import java.util.ArrayList;

public class DownloadRetryManager
{
	private int m_retryCount = 0;
	
	DownloadRetryManager(ArrayList<ResourceDownloadRequest> resourceDownloadRequests)
	{
	}
}
