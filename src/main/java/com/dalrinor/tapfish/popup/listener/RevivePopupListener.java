/*
 * Callbacks for a revive popup's two actions: revive and clear.
 */
package com.dalrinor.tapfish.popup.listener;

public interface RevivePopupListener {
	public void onRevive();
	public void onClear();
}
