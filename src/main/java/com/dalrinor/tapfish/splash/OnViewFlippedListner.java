/*
 * Callback that reports the position a view flipper moved to.
 */
package com.dalrinor.tapfish.splash;

public interface OnViewFlippedListner {
	public void onViewFlipped(int position);
}
