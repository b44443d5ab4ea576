/*
 * Callback for loading a store item's icon: onSuccess receives the item and its bitmap, and
 * onFailure takes no arguments.
 */
package com.dalrinor.tapfish.common;

import android.graphics.Bitmap;

import com.dalrinor.bean.StoreVirtualItem;

public interface TFStoreItemIconListener {
	public void onSuccess(StoreVirtualItem model, Bitmap resourceBitmap);
	public void onFailure();
}
