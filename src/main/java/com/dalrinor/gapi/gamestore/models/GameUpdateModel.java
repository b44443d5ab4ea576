/*
 * Holds an update notice: a force flag, a message, a minimum version and a URL, each read and
 * written through plain accessors with no checks.
 */
package com.dalrinor.gapi.gamestore.models;

public class GameUpdateModel 
{
	private boolean force = false;
	private String message = "";
	/**
	 * Stays at -1 until setMin_version assigns a value.
	 */
	private float min_version = -1;
	private String url = "";
	
	public String getMessage() {
		return message;
	}

	public float getMin_version() {
		return min_version;
	}

	public String getUrl() {
		return url;
	}

	public boolean isForce() {
		return force;
	}

	
	public void setForce(boolean force) {
		this.force = force;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public void setMin_version(float min_version) {
		this.min_version = min_version;
	}


	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
