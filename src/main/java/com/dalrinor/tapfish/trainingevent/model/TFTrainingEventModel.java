/*
 * Holds one training event's configuration and progress: its timing, level gate, two parent fish,
 * training cost and sale pricing, tutorial state, fish-wish settings, and the reward, fail-loot
 * and offspring lists. Most values arrive through the constructor. csvDataModel, leaderBoardId,
 * giftingDelayTime and eventVersion can only be given through setters and stay null or 0 until
 * then. Completion can be read and written either as a boolean or as a 0/1 int. The lists are
 * stored and returned as the same references, so a caller that changes a returned list changes
 * this model.
 */
package com.dalrinor.tapfish.trainingevent.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.trainingevent.CsvGeneralModel;

import java.util.ArrayList;

public class TFTrainingEventModel {
	/**
	 * Stays null until setCsvDataModel is called, because the constructor does not take it.
	 */
	private CsvGeneralModel csvDataModel=null;
	private String eventName;
	private String objectId;
	/**
	 * startTime, endTime and noOfHours are each stored as given. Nothing here derives one from the
	 * other two or checks that they agree.
	 */
	private long startTime;
	private long endTime=0;
	private long noOfHours;
	private int levelRequired;
	private boolean isEnabled;
	private boolean isCompleted;
	/**
	 * The parent store items and the parentXId/parentYId ints are separate fields. Setting one
	 * does not update the other.
	 */
	private StoreVirtualItem parentX=null;
	private StoreVirtualItem parentY=null;

	private int parentXId=0;
	private int parentYId=0;
	private int trainingCost=0;
	private long giftingDelayTime;
	/**
	 * trainingCostType, trainingTankLimit, the sale value and type, and isSaleOn have no setters,
	 * so their constructor values are fixed for the object's lifetime.
	 */
	private String trainingCostType=null;
	private int tutotialState=0;
	private int trainingTankLimit=0;
	private int trainingCostSaleValue=0;
	private String trainingCostSaleType=null;
	/**
	 * The sale fields sit beside trainingCost without being combined with it. The class returns
	 * both and leaves the choice to the caller.
	 */
	private boolean isSaleOn=false;
	/**
	 * Not a constructor argument, so it is null until setLeaderBoardId is called.
	 */
	private String leaderBoardId=null;
	private String eventXmlIdForPosting;
	private int eventVersion;
	
	
	
	/**
	 * The three fish-wish fields are also fixed at construction, because they have no setters.
	 */
	private int fishWishListBar;
	private boolean fishWishEnabled;
	private String fishWishText;
	
	private String leaderboardWarningMsg;
	
	/**
	 * These lists are kept by reference as passed in, and they may be null if the caller passes
	 * null.
	 */
	private ArrayList<TFTrainingEventRewardModel> reward_list;//reward_list
	private ArrayList<TFTrainingEventFailLootModel> loot_list;//loot_list
	private ArrayList<TFTrainingEventOffSpringsModel> off_spring_list;//off_spring_list

	
	/**
	 * Several neighbouring parameters share a type, so a swapped argument still compiles. Note
	 * that noOfHours comes before endTime, and that parentXId and parentYId come after isEnabled
	 * rather than next to the parent items.
	 */
	public TFTrainingEventModel(String eventXmlIdForPosting,String objectId,String eventName,long startTime,long noOfHours,long endTime,int levelRequired,StoreVirtualItem parentX,StoreVirtualItem parentY,int trainingCost,
			ArrayList<TFTrainingEventRewardModel> reward_list,
			ArrayList<TFTrainingEventFailLootModel> loot_list,
			ArrayList<TFTrainingEventOffSpringsModel> off_spring_list,int tutotialState,boolean isCompleted,boolean isEnabled,
			int parentXId,int parentYId,String trainingCostType,int trainingTankLimit,int trainingCostSaleValue,String trainingCostSaleType,boolean isSaleOn,
			int fishWishListBar,
			boolean fishWishEnabled,
			String fishWishText,
			String leaderboardWarningMsg){
		
		this.eventXmlIdForPosting=eventXmlIdForPosting;	
		this.objectId=objectId;
		this.eventName=eventName;
		this.startTime=startTime;
		this.noOfHours=noOfHours;
		this.levelRequired=levelRequired;
		this.isEnabled=isEnabled;
		this.isCompleted=isCompleted;
		this.parentX=parentX;
		this.parentY=parentY;
		this.endTime=endTime;
		this.trainingCost=trainingCost;
		this.trainingCostType=trainingCostType;
		this.tutotialState=tutotialState;
		this.reward_list=reward_list;
		this.loot_list=loot_list;
		this.off_spring_list=off_spring_list;
		this.parentXId=parentXId;
		this.parentYId=parentYId;
		this.trainingTankLimit=trainingTankLimit;
		this.trainingCostSaleValue=trainingCostSaleValue;
		this.trainingCostSaleType=trainingCostSaleType;
		this.isSaleOn=isSaleOn;
		
		this.fishWishListBar=fishWishListBar;
		this.fishWishEnabled=fishWishEnabled;
		this.fishWishText=fishWishText;
		this.leaderboardWarningMsg=leaderboardWarningMsg;
	};
	public CsvGeneralModel getCsvDataModel() {
		return csvDataModel;
	}

	public long getEndTime() {
		return endTime;
	}


	public String getEventName() {
		return eventName;
	}


	public int getEventVersion() {
		return eventVersion;
	}


	public String getEventXmlIdForPosting() {
		return eventXmlIdForPosting;
	}


	public int getFishWishListBar() {
		return fishWishListBar;
	}


	public String getFishWishText() {
		return fishWishText;
	}


	public long getGiftingDelayTime() {
		return giftingDelayTime;
	}


	public String getLeaderBoardId() {
		return leaderBoardId;
	}


	/**
	 * The getter's name differs from the field. It returns the leaderboardWarningMsg given to the
	 * constructor or to setLeaderBoardOffWarningMsg.
	 */
	public String getLeaderBoardOffWarningMsg() {
		return this.leaderboardWarningMsg;
	}


	public int getLevelRequired() {
		return levelRequired;
	}


	/**
	 * Returns the stored list itself, not a copy. The same holds for getOffSpringList and
	 * getReward_list.
	 */
	public ArrayList<TFTrainingEventFailLootModel> getLootList() {
		return loot_list;
	}


	public long getNoOfHours() {
		return noOfHours;
	}


	public String getObjectId() {
		return objectId;
	}


	public ArrayList<TFTrainingEventOffSpringsModel> getOffSpringList() {
		return off_spring_list;
	}


	public StoreVirtualItem getParentX() {
		return parentX;
	}


	public int getParentXId() {
		return parentXId;
	}


	public StoreVirtualItem getParentY() {
		return parentY;
	}


	public int getParentYId() {
		return parentYId;
	}


	public ArrayList<TFTrainingEventRewardModel> getReward_list() {
		return reward_list;
	}


	public long getStartTime() {
		return startTime;
	}


	public int getTrainingCost() {
		return trainingCost;
	}


	public String getTrainingCostSaleType() {
		return trainingCostSaleType;
	}

	
	public int getTrainingCostSaleValue() {
		return trainingCostSaleValue;
	}

	
	public String getTrainingCostType() {
		return trainingCostType;
	}

	
	public int getTrainingTankLimit() {
		return trainingTankLimit;
	}

	
	public int getTutotialState() {
		return tutotialState;
	}


	public boolean isCompleted() {
		return isCompleted;
	}

	/**
	 * Turns the flag into 1 for true and 0 for false, the form that setCompleted(int) reads back.
	 */
	public int isCompletedInt() {
		return isCompleted==true?1:0;
	}


	public boolean isEnabled() {
		return isEnabled;
	}


	public boolean isFishWishEnabled() {
		return fishWishEnabled;
	}

	public boolean isSaleOn() {
		return isSaleOn;
	}
	/**
	 * Only exactly 1 means completed. Any other value, such as 2 or -1, sets it to false.
	 */
	public void setCompleted(int i) {
		this.isCompleted=i==1?true:false;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}
	public void setCsvDataModel(CsvGeneralModel csvDataModel) {
		this.csvDataModel = csvDataModel;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventVersion(int eventVersion) {
		this.eventVersion = eventVersion;
	}

	public void setEventXmlIdForPosting(String eventXmlIdForPosting) {
		this.eventXmlIdForPosting = eventXmlIdForPosting;
	}

	public void setGiftingDelayTime(long giftingDelayTime) {
		this.giftingDelayTime = giftingDelayTime;
	}


	
	public void setLeaderBoardId(String leaderBoardId) {
		this.leaderBoardId = leaderBoardId;
	}

	/**
	 * Writes the same field that getLeaderBoardOffWarningMsg reads, even though the names differ.
	 */
	public void setLeaderBoardOffWarningMsg(String leaderboardWarningMsg) {
		this.leaderboardWarningMsg=leaderboardWarningMsg;
	}
	public void setLevelRequired(int levelRequired) {
		this.levelRequired = levelRequired;
	}

	public void setLoot_list(ArrayList<TFTrainingEventFailLootModel> loot_list) {
		this.loot_list = loot_list;
	}

	public void setNoOfHours(long noOfHours) {
		this.noOfHours = noOfHours;
	}

	public void setOff_spring_list(
			ArrayList<TFTrainingEventOffSpringsModel> off_spring_list) {
		this.off_spring_list = off_spring_list;
	}

	public void setParentX(StoreVirtualItem parentX) {
		this.parentX = parentX;
	}

	public void setParentXId(int parentXId) {
		this.parentXId = parentXId;
	}
	public void setParentY(StoreVirtualItem parentY) {
		this.parentY = parentY;
	}

	public void setParentYId(int parentYId) {
		this.parentYId = parentYId;
	}
	public void setReward_list(
			ArrayList<TFTrainingEventRewardModel> reward_list) {
		this.reward_list = reward_list;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTrainingCost(int trainingCost) {
		this.trainingCost = trainingCost;
	}
	public void setTutotialState(int tutotialState) {
		this.tutotialState = tutotialState;
	}

	
}
