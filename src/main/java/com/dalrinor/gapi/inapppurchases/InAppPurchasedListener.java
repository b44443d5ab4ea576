package com.dalrinor.gapi.inapppurchases;

/**
 * Outcome of the purchase report to the game server.
 */
public interface InAppPurchasedListener {
	void onSuccess(String message);

	void onFailure(String message);

	void onNetworkFailure();
}
