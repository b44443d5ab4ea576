package com.dalrinor.gapi.gamestate;

/**
 * The &lt;GameState&gt; of a game-state reply: its type, owner, game version and contents.
 */
public class GameState {
	private String type = null;
	private String udid = null;
	private String gv = null;
	private String contents = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getGv() {
		return gv;
	}

	public void setGv(String gv) {
		this.gv = gv;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
