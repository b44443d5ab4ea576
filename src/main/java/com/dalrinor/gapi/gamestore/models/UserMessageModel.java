package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.model.UserMessageButtonModel;

import java.util.ArrayList;

/**
 * The message the server shows the player at start, with up to three buttons sorted by order;
 * hash identifies the message so it is shown once.
 */
public class UserMessageModel
{
	private String hash = "";
	private String message = "";
	private ArrayList<UserMessageButtonModel> buttonsList = new ArrayList<UserMessageButtonModel>();

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setButtonsList(ArrayList<UserMessageButtonModel> buttonsList) {
		this.buttonsList = buttonsList == null ? new ArrayList<UserMessageButtonModel>() : buttonsList;
	}

	/**
	 * null when there is no button at index.
	 */
	public UserMessageButtonModel getButtonAt(int index) {
		return (index >= 0 && index < buttonsList.size()) ? buttonsList.get(index) : null;
	}

	public int numberOfButtons() {
		return buttonsList.size();
	}

	/**
	 * The first button's store name, or "" without buttons.
	 */
	public String getStoreName() {
		return buttonsList.isEmpty() ? "" : buttonsList.get(0).getStoreName();
	}
}
