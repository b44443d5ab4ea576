/*
 * Plain mutable record of ten fields describing one event gift reward: event name and reward type,
 * a currency amount, a percentage, store, category and virtual item ids, two integer keys and a
 * refunded item name. It has no logic, so each getter returns whatever was last set, with ints
 * defaulting to 0 and strings to null.
 */
package com.dalrinor.tapfish.deepdive.model;

public class EventGiftRewardItem 
{
	private String eventName;
	private String rewardType;
	private int currencyValue;
	/**
	 * Kept as text, so callers must parse it before doing arithmetic; nothing here checks its
	 * format.
	 */
	private String percentage;
	private int storeId;
	private int catId;
	private int virtualItemId;
	/**
	 * Like the other int keys, it reads 0 until set, so an unset key cannot be told apart from a
	 * real key of 0.
	 */
	private int tuplePrimarykey;
	/**
	 * Set and read only through its accessors; nothing in this class ties it to tuplePrimarykey.
	 */
	private int unusedItemPrimaryKey;
	private String refundedItemName;
	
	public int getCatId() {
		return catId;
	}
	public int getCurrencyValue() {
		return currencyValue;
	}
	public String getEventName() {
		return eventName;
	}
	public String getPercentage() {
		return percentage;
	}
	public String getRefundedItemName() {
		return refundedItemName;
	}
	public String getRewardType() {
		return rewardType;
	}
	public int getStoreId() {
		return storeId;
	}
	public int getTuplePrimarykey() {
		return tuplePrimarykey;
	}
	public int getUnusedItemPrimaryKey() {
		return unusedItemPrimaryKey;
	}
	public int getVirtualItemId() {
		return virtualItemId;
	}
	public void setCatId(int catId) {
		this.catId = catId;
	}
	public void setCurrencyValue(int currencyValue) {
		this.currencyValue = currencyValue;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public void setRefundedItemName(String refundedItemName) {
		this.refundedItemName = refundedItemName;
	}
	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	public void setTuplePrimarykey(int tuplePrimarykey) {
		this.tuplePrimarykey = tuplePrimarykey;
	}
	public void setUnusedItemPrimaryKey(int unusedItemPrimaryKey) {
		this.unusedItemPrimaryKey = unusedItemPrimaryKey;
	}
	public void setVirtualItemId(int virtualItemId) {
		this.virtualItemId = virtualItemId;
	}
}
