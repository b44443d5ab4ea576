/*
 * Holds one neighbor action record: who acted (user udid, name, game), whose tank it targets
 * (neighbour udid, game), the clean, feed and experience values, a status, and revive entries that
 * map an id to a list of integers. The isUpdated flag marks a record as worth sending:
 * putReviveFish, setCleanTime and setFeedTime set it, while the other setters leave it unchanged.
 * NeighborUtil reads the flag directly, which works because the field is protected and the class
 * is in the same package.
 */
package com.dalrinor.tapfish.cleanfeed;

import java.util.ArrayList;
import java.util.HashMap;

public class NeighborModel {
	private long feedTime = 0;
	private long cleanTime = 0;
	private long experience = 0;
	private String userUdid;
	private String userName;
	private String neighbourUdid;
	private String userGame;
	private String neighbourGame;
	private String status;
	/**
	 * Starts as an empty map, so putReviveFish can add entries without a null check unless
	 * setReviveDetail later replaces the map with null.
	 */
	private HashMap<String, ArrayList<Integer>> reviveDetail = new HashMap<String, ArrayList<Integer>>();
	protected boolean isUpdated = false;
	
	public NeighborModel(){
		
	}

	public long getCleanTime() {
		return cleanTime;
	}

	public long getExperience() {
		return experience;
	}

	public long getFeedTime() {
		return feedTime;
	}

	public String getNeighbourGame() {
		return neighbourGame;
	}

	public String getNeighbourUdid() {
		return neighbourUdid;
	}

	public HashMap<String, ArrayList<Integer>> getReviveDetail() {
		return reviveDetail;
	}

	public ArrayList<Integer> getReviveFishDetail(String key){
		return reviveDetail.get(key);
	}

	public String getStatus() {
		return status;
	}

	public String getUserGame() {
		return userGame;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserUdid() {
		return userUdid;
	}
	
	/**
	 * Appends value to the list for key and creates that list on first use; duplicates are kept,
	 * so putting 7 twice under one key gives [7, 7].
	 */
	public void putReviveFish(String key, int value){
		isUpdated = true;
		if(!this.reviveDetail.containsKey(key)){
			this.reviveDetail.put(key, new ArrayList<Integer>());
		}
		this.reviveDetail.get(key).add(value);
	}

	public void setCleanTime(long cleanTime) {
		this.isUpdated = true;
		this.cleanTime = cleanTime;
	}

	public void setExperience(long experience) {
		this.experience = experience;
	}

	public void setFeedTime(long feedTime) {
		this.isUpdated = true;
		this.feedTime = feedTime;
	}

	public void setNeighbourGame(String neighbourGame) {
		this.neighbourGame = neighbourGame;
	}

	public void setNeighbourUdid(String neighbourUdid) {
		this.neighbourUdid = neighbourUdid;
	}

	public void setReviveDetail(HashMap<String, ArrayList<Integer>> reviveDetail) {
		this.reviveDetail = reviveDetail;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserGame(String userGame) {
		this.userGame = userGame;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserUdid(String userUdid) {
		this.userUdid = userUdid;
	}
	
}
