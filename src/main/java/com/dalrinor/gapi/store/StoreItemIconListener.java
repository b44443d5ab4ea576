/*
 * Reports a thumbnail download starting, failing with a status and message, or finishing with the
 * model and its bitmap.
 */
package com.dalrinor.gapi.store;

import android.graphics.Bitmap;

import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreModel;

/**
 * Callbacks of a store thumbnail load.
 */
public interface StoreItemIconListener {
	void onDownoadingStart();

	void onError(Constants.StatusType status, String errorMsg);

	void onSuccess(IStoreModel model, Bitmap bitmap);
}
