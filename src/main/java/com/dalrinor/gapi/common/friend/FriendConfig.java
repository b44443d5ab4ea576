/*
 * Holds the four text fields of one player. Each field stays null until its setter runs, and the
 * setters store any value, null included, with no checks.
 */
package com.dalrinor.gapi.common.friend;

/**
 * A player as the social server knows them.
 */
public class FriendConfig {
	private String username = null;
	private String udid = null;
	private String game = null;
	private String email = null;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
