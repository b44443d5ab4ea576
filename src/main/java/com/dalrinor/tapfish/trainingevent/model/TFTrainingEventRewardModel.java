/*
 * Describes one milestone reward: the offspring count needed, a reward type and value, the fish it
 * involves, and four status flags. The flags are independent booleans. For example,
 * setClaimed(true) leaves isAchieved unchanged, so callers must set each flag they rely on. The
 * fish are held both as a fish_id_list string and as a fishList of models, and updating one does
 * not change the other.
 */
package com.dalrinor.tapfish.trainingevent.model;

import java.util.ArrayList;

public class TFTrainingEventRewardModel {
	
	/**
	 * Both ids start at 0 until set, and no method here fills them in.
	 */
	private int eventId=0;
	private int dbId=0;
	
	private int requiredOffspringCount=0;
	/**
	 * The reward value is kept as text next to an int reward type. The class does not interpret
	 * either one.
	 */
	private String rewardValue="";
	private int rewardType=0;
	private String fish_id_list="";
	
	/**
	 * All four flags start false. isNextMilestone is declared with the others, but its accessors
	 * come before the remaining getters.
	 */
	private boolean isHidden=false;
	private boolean isClaimed=false;
	private boolean isNextMilestone=false;
	private boolean isAchieved=false;
	
	public boolean isNextMilestone() {
		return isNextMilestone;
	}
	public void setNextMilestone(boolean isNextMilestone) {
		this.isNextMilestone = isNextMilestone;
	}
	/**
	 * Starts as an empty list rather than null, so getFishList can be iterated before any
	 * setFishList call.
	 */
	private ArrayList<TFTrainingEventRewardFishModel> fishList=new  ArrayList<TFTrainingEventRewardFishModel>();
	
	
	public int getDbId() {
		return dbId;
	}
	public int getEventId() {
		return eventId;
	}
	public ArrayList<TFTrainingEventRewardFishModel> getFishList() {
		return fishList;
	}
	public String getFish_id_list() {
		return fish_id_list;
	}
	public int getRequiredOffspringCount() {
		return requiredOffspringCount;
	}
	public int getRewardType() {
		return rewardType;
	}
	public String getRewardValue() {
		return rewardValue;
	}
	
	
	public boolean isAchieved() {
		return isAchieved;
	}
	public boolean isClaimed() {
		return isClaimed;
	}
	
	public boolean isHidden() {
		return isHidden;
	}
	public void setAchieved(boolean isAchieved) {
		this.isAchieved = isAchieved;
	}
	public void setClaimed(boolean isClaimed) {
		this.isClaimed = isClaimed;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	/**
	 * Replaces the list reference instead of copying items into it. Passing null makes getFishList
	 * return null afterwards.
	 */
	public void setFishList(ArrayList<TFTrainingEventRewardFishModel> fishList) {
		this.fishList = fishList;
	}
	public void setFish_id_list(String fish_id_list) {
		this.fish_id_list = fish_id_list;
	}
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
	public void setRequiredOffspringCount(int requiredOffspringCount) {
		this.requiredOffspringCount = requiredOffspringCount;
	}
	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}
	public void setRewardValue(String rewardValue) {
		this.rewardValue = rewardValue;
	}
	
}
