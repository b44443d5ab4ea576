package com.dalrinor.tapfish.common.bean;

import com.dalrinor.tapfish.popup.DailySpin.DailySpinUtil;

/**
 * One daily-spin reward: a currency type with its amount, or "virtualitem" with the item's id
 * (store_category_item). The level that unlocks the spin is read from the server's attributes.
 */
public class DailySpinData {

	private String type;
	private int amount;
	private String virtualitemID;
	private String virtualitemName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getVirtualitemID() {
		return virtualitemID;
	}

	public void setVirtualitemID(String virtualitemID) {
		this.virtualitemID = virtualitemID;
	}

	public void setVirtualitemName(String virtualitemName) {
		this.virtualitemName = virtualitemName;
	}

	public int getLevelRequired() {
		return DailySpinUtil.getDailySpinLevelRequiredFromWebService();
	}
}
