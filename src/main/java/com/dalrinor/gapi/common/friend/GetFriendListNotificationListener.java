package com.dalrinor.gapi.common.friend;

import java.util.ArrayList;

/**
 * Outcome of a social-server request made through Friend.
 */
public interface GetFriendListNotificationListener {
	void onSuccess(ArrayList<FriendConfig> friends);

	void onFailure(String message);

	void onNetworkFailure(String message);

	void onCancel();
}
