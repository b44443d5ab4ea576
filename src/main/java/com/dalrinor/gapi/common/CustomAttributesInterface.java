package com.dalrinor.gapi.common;

/**
 * Outcome of a custom-attribute or log post.
 */
public interface CustomAttributesInterface {
	void onSuccess(String statusMessage);

	void onFailure(String errorMessage);

	void onNetworkFailure(String errorMessage);

	void onCancel();
}
