package com.dalrinor.gapi.inapppurchases;

import java.util.ArrayList;

/**
 * Outcome of a checkout status request: the ready orders, a failure message or a network failure.
 */
public interface CheckOutStatusListener {
	void onSuccess(ArrayList<Order> orders);

	void onFailure(String message);

	void onNetworkFailure();
}
