/*
 * A plain mutable record of one level: an id, the experience it requires, bucks and coins rewards,
 * and a title, each read and written through a getter and setter.
 */
package com.dalrinor.tapfish.common.bean;

public class LevelDB {
	private int lid;
	/**
	 * Held as a long, unlike the int reward fields.
	 */
	private long requiredXp;
	private int reward_bucks;
	private int reward_coins;
	private String title;
	
	public int getLid() {
		return lid;
	}
	public void setLid(int lid) {
		this.lid = lid;
	}
	public long getRequiredXp() {
		return requiredXp;
	}
	public void setRequiredXp(long requiredXp) {
		this.requiredXp = requiredXp;
	}
	public int getReward_bucks() {
		return reward_bucks;
	}
	public void setReward_bucks(int reward_bucks) {
		this.reward_bucks = reward_bucks;
	}
	public int getReward_coins() {
		return reward_coins;
	}
	public void setReward_coins(int reward_coins) {
		this.reward_coins = reward_coins;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
