package com.dalrinor.gapi.model;

/**
 * A button of the server's user message: the item, category and store it opens, its text and its
 * place among the buttons.
 */
public class UserMessageButtonModel implements Comparable<UserMessageButtonModel>
{
	private int itemId = -1;
	private String storeName = "";
	private String message = "";
	private int catId = -1;
	private int order = 0;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public int compareTo(UserMessageButtonModel another) {
		return order < another.order ? -1 : (order == another.order ? 0 : 1);
	}
}
