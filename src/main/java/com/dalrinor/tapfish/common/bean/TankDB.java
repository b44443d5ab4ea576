/*
 * A flat record of a tank's saved state, filled by TankToTankDB from a Tank: its id, name,
 * background, lock flag, last clean, love and tapped times, shower settings, and the highest
 * z-index used by its items.
 */
package com.dalrinor.tapfish.common.bean;

import com.dalrinor.tapfish.tank.Tank;

public class TankDB {

	
	static public TankDB TankToTankDB(Tank tank)
	{
		TankDB tankDB = new TankDB();
		// The tank id becomes the record's primary key; no other key is assigned here.
		tankDB.primarykey        = tank.getTankId();
		tankDB.name              = tank.getName();
		tankDB.background        = tank.getBackgroundID();
		tankDB.lastCleanTime     = tank.getLastCleanTime();
		tankDB.lastLoveTime 	  = tank.getLastLoveTime();
		tankDB.lastTappedTime 	  = tank.getLastTappedTime();
		tankDB.isLocked          = tank.isLocked();
		tankDB.showerItem        = tank.getShowerItem();
		tankDB.showerEnable      = tank.isShowerEnable();
		tankDB.showerItemCategory = tank.getShowerItemCategory();
		tankDB.maxZIndex= tank.getMaxZIndex();
		return tankDB;
	}
	
	/* tank info */
	public int primarykey;
	public String name;
	public int background;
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
