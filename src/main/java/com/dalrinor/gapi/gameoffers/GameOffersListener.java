package com.dalrinor.gapi.gameoffers;

/**
 * Outcome of an offers request.
 */
public interface GameOffersListener {
	void onSuccess();

	void onFailure();
}
