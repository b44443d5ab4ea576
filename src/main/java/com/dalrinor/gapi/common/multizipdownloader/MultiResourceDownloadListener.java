package com.dalrinor.gapi.common.multizipdownloader;

import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreModel;

/**
 * Callbacks of a MultiResourceDownloader batch: start, overall progress (0-100), each item's
 * outcome, and the end with the failed and successful counts.
 */
public interface MultiResourceDownloadListener {
	void onDownloadingStart();

	void onTotalProgress(int progress);

	void onSuccess(IStoreModel item);

	void onFail(IStoreModel item, Constants.StatusType statusType, String error);

	void onDownloadingFinished(int failed, int success);
}
