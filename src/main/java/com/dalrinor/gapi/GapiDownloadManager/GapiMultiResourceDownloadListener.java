/*
 * Receives a batch download's course: a start signal, overall progress, a success or a failure
 * with status and error text per store item, and a closing tally that hands back the failed
 * requests.
 */
package com.dalrinor.gapi.GapiDownloadManager;

import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreModel;

import java.util.ArrayList;

/**
 * Callbacks of a GapiMultiResourceDownloader batch.
 */
public interface GapiMultiResourceDownloadListener {
	void onDownloadingStart();

	void onTotalProgress(int progress);

	void onSuccess(IStoreModel item);

	void onFail(IStoreModel item, Constants.StatusType statusType, String error);

	void onFinish(int successCount, int failCount, ArrayList<ResourceDownloadRequest> failedResourceDownloads);
}
