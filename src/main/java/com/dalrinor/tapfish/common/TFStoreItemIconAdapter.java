/*
 * Both callbacks have empty bodies, so a subclass can override just one of them.
 */
package com.dalrinor.tapfish.common;

import android.graphics.Bitmap;

import com.dalrinor.bean.StoreVirtualItem;

public class TFStoreItemIconAdapter implements TFStoreItemIconListener{

	public void onFailure() {
		
	}

	public void onSuccess(StoreVirtualItem model, Bitmap resourceBitmap) {
		
	}
}
