/*
 * Describes one possible offspring: its fish id, an optional store item, a breeding chance, a
 * chance to learn a trick, and the trick's id. Every int starts at 0 and the item starts null, and
 * each value changes only through its setter.
 */
package com.dalrinor.tapfish.trainingevent.model;

import com.dalrinor.bean.StoreVirtualItem;

public class TFTrainingEventOffSpringsModel {
	
	private int chancesBeignBreed=0;
	private int chancesToLearnTrick=0;
	private int fishID=0;
	/**
	 * Separate from fishID, so setting one does not fill in the other.
	 */
	private StoreVirtualItem item;
	public int getChancesBeignBreed() {
		return chancesBeignBreed;
	}
	public int getChancesToLearnTrick() {
		return chancesToLearnTrick;
	}
	public int getFishID() {
		return fishID;
	}
	public StoreVirtualItem getItem() {
		return item;
	}
	public void setChancesBeignBreed(int chancesBeignBreed) {
		this.chancesBeignBreed = chancesBeignBreed;
	}
	public void setChancesToLearnTrick(int chancesToLearnTrick) {
		this.chancesToLearnTrick = chancesToLearnTrick;
	}
	public void setFishID(int fishID) {
		this.fishID = fishID;
	}
	public void setItem(StoreVirtualItem item) {
		this.item = item;
	}
	/**
	 * Sets the item to null, which is the same as the field default, so getItem returns null until
	 * setItem is called.
	 */
	public TFTrainingEventOffSpringsModel(){
		this.setItem(null);
	}
	
	/**
	 * Declared after the constructor but still set to 0 before the constructor body runs, like the
	 * other fields.
	 */
	private int trickId=0;

	public int getTrickId() {
		return trickId;
	}
	public void setTrickId(int trickId) {
		this.trickId = trickId;
	}
}
