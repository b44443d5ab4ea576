/*
 * Pairs a fish store item with how many of that fish are required. It starts as null and 0 until
 * set.
 */
package com.dalrinor.tapfish.trainingevent.model;

import com.dalrinor.bean.StoreVirtualItem;

public class TFTrainingEventRewardFishModel {
	
	private StoreVirtualItem fish=null;
	private int requiredNumber=0;
	
	public StoreVirtualItem getFish() {
		return fish;
	}
	public int getRequiredNumber() {
		return requiredNumber;
	}
	public void setFish(StoreVirtualItem fish) {
		this.fish = fish;
	}
	public void setRequiredNumber(int requiredNumber) {
		this.requiredNumber = requiredNumber;
	}
	

	
	
}
