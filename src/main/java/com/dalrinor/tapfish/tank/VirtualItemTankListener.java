/*
 * Callback pair that reports whether a tank action succeeded or failed.
 */
package com.dalrinor.tapfish.tank;

public interface VirtualItemTankListener {
	public void onSuccess();
	public void onFailure();
}
