package com.dalrinor.gapi.inapppurchases;

/**
 * Outcome of an order claim: the claimed order, a failure message or a network failure.
 */
public interface OrderClaimListener {
	void onSuccess(PurchasedOrder order);

	void onFailure(String message);

	void onNetworkFailure();
}
