/*
 * Wraps a base breeding tank with training-event pricing, a breed time and a per-tank "show fish
 * name" flag that is kept in shared preferences. The constructor copies the base tank's state
 * field by field and then loads the flag using the copied object id, so one tank id always maps to
 * one stored flag. Changing the flag writes it through to preferences at once. The cost, sale and
 * time fields live only in memory and start from the defaults declared here.
 */
package com.dalrinor.tapfish.trainingevent.model;

import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.common.bean.BreedingTank;

public class TFTrainingEventBreedingTank  extends BreedingTank{


	/**
	 * Defaults to 240 minutes, which is four hours, until a setter replaces it.
	 */
	private int tankBreedTimeInMins=240;
	
	/**
	 * Each cost has an amount, a currency type string and a separate sale value. The class only
	 * stores them and does not choose which one to charge.
	 */
	private int initialBreedCost=100;
	private String initialBreedCostType="coins";
	private int initialBreedCostSale=0;
	
	private int speedUpCost=20;
	private String speedUpCostType="bucks";
	private int speedUpCostSale=0;
	
	private boolean showFishName=false;
	
	/**
	 * The fields are copied from the given tank instead of keeping a reference, so later changes
	 * to that tank do not show here.
	 */
	public TFTrainingEventBreedingTank(BreedingTank tank) {
		this.setAviaryStatus(tank.getAviaryStatus());
		this.setFish1Id(tank.getFish1Id());
		this.setFish1Item(tank.getFish1Item());
		this.setFish2Id(tank.getFish2Id());
		this.setFish2Item(tank.getFish2Item());
		this.setFish3Id(tank.getFish3Id());
		this.setIsSpeedupValid(tank.getIsSpeedupValid());
		this.setObjId(tank.getObjId());
		this.setPrice(tank.getPrice());
		this.setPriceType(tank.getPriceType());
		this.setTime(tank.getTime());
		// This must run after setObjId, because the preference key is built from getObjId().
		// Loading earlier would read the key for the default id.
		this.getShowFishNameFromPreferences();
	}
	private void getShowFishNameFromPreferences(){
		// The key is the fixed prefix plus the object id, so objId 17 reads
		// "TRAINING_EVENT_TANK_SHOW_NAME_17". A key that was never written gives false.
		this.showFishName=TFPreferencesManager.getDefaultSharedPreferences().getBoolean("TRAINING_EVENT_TANK_SHOW_NAME_"+getObjId(), false);
	}
	private void setShowFishNameIntoPreferences(){
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean("TRAINING_EVENT_TANK_SHOW_NAME_"+getObjId(), this.showFishName);
		
	}
	public int getInitialBreedCost() {
		return initialBreedCost;
	}
	public int getInitialBreedCostSale() {
		return initialBreedCostSale;
	}
	public String getInitialBreedCostType() {
		return initialBreedCostType;
	}
	public int getSpeedUpCost() {
		return speedUpCost;
	}
	public int getSpeedUpCostSale() {
		return speedUpCostSale;
	}
	public String getSpeedUpCostType() {
		return speedUpCostType;
	}
	public int getTankBreedTimeInMins() {
		return tankBreedTimeInMins;
	}
	public void setInitialBreedCost(int initialBreedCost) {
		this.initialBreedCost = initialBreedCost;
	}
	public void setInitialBreedCostSale(int initialBreedCostSale) {
		this.initialBreedCostSale = initialBreedCostSale;
	}
	public void setInitialBreedCostType(String initialBreedCostType) {
		this.initialBreedCostType = initialBreedCostType;
	}
	/**
	 * Writes to preferences on every call, so the next wrapper built for the same object id starts
	 * with this value.
	 */
	public void setShowFishName(boolean showFishName) {
		this.showFishName = showFishName;
		this.setShowFishNameIntoPreferences();
	}
	public void setSpeedUpCost(int speedUpCost) {
		this.speedUpCost = speedUpCost;
	}
	public void setSpeedUpCostSale(int speedUpCostSale) {
		this.speedUpCostSale = speedUpCostSale;
	}
	public void setSpeedUpCostType(String speedUpCostType) {
		this.speedUpCostType = speedUpCostType;
	}
	public void setTankBreedTimeInMins(int tankBreedTimeInMins) {
		this.tankBreedTimeInMins = tankBreedTimeInMins;
	}

	/**
	 * Returns the copy held in memory, which was loaded once in the constructor or set since then.
	 * It does not read preferences again.
	 */
	public boolean showFishName() {
		return showFishName;
	}


}
