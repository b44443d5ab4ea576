package com.dalrinor.tapfish.common.bean;

/**
 * FriendDB class used as DB bean for friend list.
 */
public class FriendDB {
	/**
	 * String fields start empty rather than null. primaryKey starts at 0.
	 */
	public String email = "";
	public String name = "";
	public int primaryKey;
	public String skin = "";
	public String type = "";
	public String udid = "";
}
