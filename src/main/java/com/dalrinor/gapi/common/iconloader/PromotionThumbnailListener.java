package com.dalrinor.gapi.common.iconloader;

import android.graphics.Bitmap;

/**
 * Told when a promotion's thumbnail is loaded or could not be.
 */
public interface PromotionThumbnailListener {
	void onDownloadComplete(Bitmap bitmap);

	void onDownloadFail();
}
