package com.dalrinor.tapfish.common.bean;

import com.dalrinor.tapfish.tank.Tank;

public class TankDB {

	
	/**
	 * Copies a tank's saved state into a row; the tank id becomes the primary key.
	 */
	static public TankDB TankToTankDB(Tank fish)
	{
		TankDB tdb = new TankDB();
		tdb.primarykey        = fish.getTankId();
		tdb.name              = fish.getName();
		tdb.background        = fish.getBackgroundID();
		tdb.lastCleanTime     = fish.getLastCleanTime();
		tdb.lastLoveTime 	  = fish.getLastLoveTime();
		tdb.lastTappedTime 	  = fish.getLastTappedTime();
		tdb.isLocked          = fish.isLocked();
		tdb.showerItem        = fish.getShowerItem();
		tdb.showerEnable      = fish.isShowerEnable();
		tdb.showerItemCategory = fish.getShowerItemCategory();
		tdb.maxZIndex= fish.getMaxZIndex();
		return tdb;
	}
	
	/* tank info */
	public int primarykey;
	public String name;
	public int background;
	/**
	 * Held as an int rather than a boolean, like showerEnable.
	 */
	public int isLocked;
	public long lastCleanTime;
	public long lastLoveTime;
	public long lastTappedTime;

	/*Shower Info*/
	public int showerItem;
	public int showerItemCategory;
	public int showerEnable;

	// max z index stored for the items added to this tank.
	public int maxZIndex; 

}
