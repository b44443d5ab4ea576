/*
 * Converts a Plant into a storable record and turns the stored position back into screen
 * coordinates. PlantToPlantDB copies the plant's ids, direction, tank and z-index. It stores the
 * position as a fraction of GameUIManager's screen size, scaled by 10000. getPositionX and
 * getPositionY reverse that scaling with the current screen size, so a saved position follows the
 * screen when its size changes.
 */
package com.dalrinor.tapfish.common.bean;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.plant.Plant;

public class PlantDB {
	static public PlantDB PlantToPlantDB(Plant plant)
	{
		PlantDB plantDB = new PlantDB();
		// If any getter throws, the exception is logged and the partly filled record is still
		// returned, with unset fields left at zero.
		try{
			plantDB.primaryKey  = plant.getPrimaryKey();
			plantDB.scaledX 	 = Math.round(plant.getCurrentX() / GameUIManager.screenWidth * 10000.0f);
			plantDB.scaledY	  = Math.round(plant.getCurrentY() / GameUIManager.screenHeight * 10000.0f);
			plantDB.direction 	 = plant.getDirection();
			plantDB.tankID		 = plant.getTankId();
			plantDB.storeID	 = plant.getStoreId();
			plantDB.categoryID  = plant.getCategoryId();
			plantDB.virtualItemID = plant.getVirtualItemId();
			plantDB.zIndex		 = plant.getZIndex();
		}catch(Exception e)
		{
			GapiLog.e("PlantDB", e);
		}
		return plantDB;
	}
	private int primaryKey;
	private int scaledX;
	private int scaledY;
	private int direction;
	private int tankID;
	private short storeID;
	private short categoryID;
	private short virtualItemID;
	private int zIndex;
	public short getCategoryID() {
		return categoryID;
	}
	public int getDirection() {
		return direction;
	}
	public int getPositionX()
	{
		// Example: a scaled x of 5000 on a 1280-wide screen gives 5000 / 10000 * 1280 = 640.
		return Math.round(getScaledX() / 10000.0f * GameUIManager.screenWidth);
	}
	public int getPositionY()
	{
		return Math.round(getScaledY() / 10000.0f * GameUIManager.screenHeight);
	}
	public int getPrimaryKey() {
		return primaryKey;
	}
	public int getScaledX() {
		return scaledX;
	}
	public int getScaledY() {
		return scaledY;
	}
	public short getStoreID() {
		return storeID;
	}
	public int getTankID() {
		return tankID;
	}
	public short getVirtualItemID() {
		return virtualItemID;
	}
	public int getZIndex() {
		return zIndex;
	}
	public void setCategoryID(short categoryID) {
		this.categoryID = categoryID;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public void setPrimaryKey(int primaryKey) {
		this.primaryKey = primaryKey;
	}
	public void setScaledX(int scaledX) {
		this.scaledX = scaledX;
	}
	public void setScaledY(int scaledY) {
		this.scaledY = scaledY;
	}
	public void setStoreID(short storeID) {
		this.storeID = storeID;
	}
	public void setTankID(int tankID) {
		this.tankID = tankID;
	}
	public void setVirtualItemID(short virtualItemID) {
		this.virtualItemID = virtualItemID;
	}
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
