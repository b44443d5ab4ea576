package com.dalrinor.gapi.inapppurchases.bean;

import java.util.ArrayList;

/**
 * A group of local store categories of one type.
 */
public class VirtualItems {
	private String type;
	private final ArrayList<Category> categories = new ArrayList<Category>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}
}
