package com.dalrinor.gapi.inapppurchases.bean;

/**
 * An image of a local store item: file name without extension and its type.
 */
public class Image {
	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
