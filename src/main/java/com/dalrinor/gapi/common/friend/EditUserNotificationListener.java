package com.dalrinor.gapi.common.friend;

/**
 * Outcome of a social-server request made through Friend.
 */
public interface EditUserNotificationListener {
	void onSuccess(String message);

	void onFailure(String message);

	void onNetworkFailure(String message);

	void onCancel();
}
