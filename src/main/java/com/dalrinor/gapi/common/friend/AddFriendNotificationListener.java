package com.dalrinor.gapi.common.friend;

/**
 * Outcome of a social-server request made through Friend.
 */
public interface AddFriendNotificationListener {
	void onSuccess(FriendConfig friend);

	void onFailure(FriendConfig friend, String message);

	void onNetworkFailure(String message);

	void onCancel();
}
