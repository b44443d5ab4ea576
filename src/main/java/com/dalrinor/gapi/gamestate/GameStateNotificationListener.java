package com.dalrinor.gapi.gamestate;

/**
 * onFailure may receive null or an empty description, so implementations should not rely on its
 * text.
 */
public interface GameStateNotificationListener {
	/**
	 *called when server response is received by user.
	 *
	 * @param gameState the game state record is returned
	 */
	public void onSuccess(GameState gameState);
	
	/**
	 * called when error occurred at server side
	 */
	public void onFailure(String errorDescription);
	
	/**
	 * called when network issue occurred in communication
	 */
	public void onNetworkFailure();
	
	/**
	 * called when the request is cancelled
	 */
	
	public void onCancel();
}
