/*
 * Reports an outcome: success with a GameState, failure with a message and code, network failure,
 * or cancel.
 */
package com.dalrinor.tapfish.common.util;

import com.dalrinor.gapi.gamestate.GameState;

public interface PostGameStateListener {
	public void onSuccess(GameState gameState);
	public void onFailure(String failmsg, int returnCode);
	public void onNetworkFailure();
	public void onCancel();
}
