package com.dalrinor.gapi.gameoffers;

/**
 * Told when the offers window gains or loses focus.
 */
public interface FocusListener {
	void onWindowFocusChanged(boolean hasFocus);
}
