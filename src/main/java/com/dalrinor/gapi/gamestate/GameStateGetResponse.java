/*
 * Holds the fields of a game state server response as strings, set by the notification parsers,
 * together with the GameState record nested in it.
 */
package com.dalrinor.gapi.gamestate;

public class GameStateGetResponse {
	/**
	 * Every string field starts null and stays null unless a parser sets it, so getStatus can
	 * return null.
	 */
	private String device = null;
	private String devstat = null;
	private String firstgamestat = null;
	private String game = null;
	private String gamestat = null;
	private String requesttype = null;
	private String servertime = null;
	private String status = null;
	private String GameStateLastUpdatedTime = null;
	private String gameDataHash = null;
	
	private GameState gameState;
	

	/**
	 * Among the parsers here, only GetGameStateNotification sets this; the post handlers leave it
	 * null.
	 */
	public String getGameDataHash() {
		return gameDataHash;
	}

	public void setGameDataHash(String gameDataHash) {
		this.gameDataHash = gameDataHash;
	}
	
	/**
	 * Creates an empty GameState on first use, so this getter does not return null even after
	 * setGameState(null); the parsers rely on this to set nested fields without constructing one.
	 */
	public GameState getGameState() {
		if(gameState == null){
			gameState = new GameState();
		}
		return gameState;
	}

	public void setGameState(GameState gameState) {
		this.gameState = gameState;
	}


	public GameStateGetResponse() {
		
	}
	
	
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getDevstat() {
		return devstat;
	}
	public void setDevstat(String devstat) {
		this.devstat = devstat;
	}
	public String getFirstgamestat() {
		return firstgamestat;
	}
	public void setFirstgamestat(String firstgamestat) {
		this.firstgamestat = firstgamestat;
	}
	public String getGame() {
		return game;
	}
	public void setGame(String game) {
		this.game = game;
	}
	public String getGamestat() {
		return gamestat;
	}
	public void setGamestat(String gamestat) {
		this.gamestat = gamestat;
	}
	public String getRequesttype() {
		return requesttype;
	}
	public void setRequesttype(String requesttype) {
		this.requesttype = requesttype;
	}
	public String getServertime() {
		return servertime;
	}
	public void setServertime(String servertime) {
		this.servertime = servertime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getGameStateLastUpdatedTime() {
		return GameStateLastUpdatedTime;
	}

	public void setGameStateLastUpdatedTime(String gameStateLastUpdatedTime) {
		GameStateLastUpdatedTime = gameStateLastUpdatedTime;
	}

}
