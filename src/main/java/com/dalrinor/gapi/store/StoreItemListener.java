package com.dalrinor.gapi.store;

import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;

/**
 * Callbacks of a store item download. The start is called onDownloadingStart; some listeners
 * implement it under the older spelling onDownoadingStart, which it forwards to.
 */
public interface StoreItemListener {
	default void onDownoadingStart() {
	}

	default void onDownloadingStart() {
		onDownoadingStart();
	}

	void onSuccess(IStoreItemModel model, String path);

	void onFail(IStoreItemModel model, Constants.StatusType status, String errorMsg);

	void onCancel();
}
