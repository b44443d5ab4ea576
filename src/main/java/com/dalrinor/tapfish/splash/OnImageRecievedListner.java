/*
 * Callback that receives each promo bitmap as it becomes available.
 */
package com.dalrinor.tapfish.splash;

import android.graphics.Bitmap;

public interface OnImageRecievedListner {
	public void onImageRecieved(Bitmap bitmap);
}
