package com.dalrinor.tapfish.common.bean;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.foodbrick.FoodBrick;

/**
 * FoodBrickDB bean to store database object of food brick .
 */
public class FoodBrickDB {
	private short categoryID;
	private long creationTime;
	private int primaryKey;
	private int scaledX;
	private int scaledY;
	private short storeID;
	private int tankID;
	private short virtualItemID;

	/**
	 * Create a FoodBrickDB object from a food brick.
	 *
	 * @param foodBrick
	 * @return FoodBrickDB
	 */
	public static FoodBrickDB FoodBrickToFoodBrickDB(FoodBrick foodBrick) {
		FoodBrickDB dbBrick = new FoodBrickDB();
		// If a getter throws, the error is logged and the partly filled brick is still returned.
		// Fields not yet copied keep their defaults.
		try {
			dbBrick.primaryKey = foodBrick.getPrimaryKey();
			// Stored in ten-thousandths of the screen size. For example, y 160 on a 320-high
			// screen becomes 5000 and reads back as 240 on a 480-high screen.
			dbBrick.scaledX = Math.round(foodBrick.getCurrentX()
					/ GameUIManager.screenWidth * 10000);
			dbBrick.scaledY = Math.round(foodBrick.getCurrentY()
					/ GameUIManager.screenHeight * 10000);
			dbBrick.creationTime = foodBrick.getCreationTime();
			dbBrick.tankID = foodBrick.getTankId();
			dbBrick.storeID = foodBrick.getStoreId();
			dbBrick.categoryID = foodBrick.getCategoryId();
			dbBrick.virtualItemID = foodBrick.getVirtualItemId();
		} catch (Exception e) {
			GapiLog.e("FoodbrickDB", e);
		}
		return dbBrick;
	}

	/**
	 * Returns category id of Feedbrick.
	 *
	 * @return category id
	 */
	public short getCategoryID() {
		return this.categoryID;
	}

	/**
	 * Returns creation time of Feedbrick.
	 *
	 * @return creation time
	 */
	public long getCreationTime() {
		return creationTime;
	}

	/**
	 * Returns position X of food brick in tank.
	 *
	 * @return position X
	 */
	public int getPositionX() {
		// Reverses the scaling with the current screen size. The float divisor avoids integer
		// division, which would yield 0 for any value below 10000.
		return Math.round(scaledX / 10000.0f * GameUIManager.screenWidth);
	}

	/**
	 * Returns position Y of food brick in tank.
	 *
	 * @return position Y
	 */
	public int getPositionY() {
		// Same scaling as getPositionX, using the screen height.
		return Math.round(scaledY / 10000.0f * GameUIManager.screenHeight);
	}
	/**
	 * Returns primary key of Feedbrick.
	 *
	 * @return primary key
	 */
	public int getPrimaryKey() {
		return primaryKey;
	}
	/**
	 * Returns scaledX of Feedbrick.
	 *
	 * @return ScaledX
	 */
	public int getScaledX() {
		return scaledX;
	}
	/**
	 * Returns scaledY of Feedbrick.
	 *
	 * @return ScaledY
	 */
	public int getScaledY() {
		return scaledY;
	}

	/**
	 * Returns store id of Feedbrick.
	 *
	 * @return store id
	 */
	public short getStoreID() {
		return storeID;
	}
	/**
	 * Returns tank Id of Feedbrick.
	 *
	 * @return tank id
	 */
	public int getTankID() {
		return this.tankID;
	}
	/**
	 * Returns virtual item id of Feedbrick.
	 *
	 * @return virtual item id
	 */
	public short getVirtualItemID() {
		return virtualItemID;
	}

	/**
	 * Sets category id of feed brick.
	 *
	 * @param categoryId
	 */
	public void setCategoryID(short categoryId) {
		this.categoryID = categoryId;
	}

	/**
	 * Sets creation time of feed brick.
	 *
	 * @param creationTime
	 */
	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	/**
	 * Sets primary key of feed brick.
	 *
	 * @param primaryKey
	 */
	public void setPrimaryKey(int primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * Sets scaledx of feed brick.
	 *
	 * @param scaledX
	 */
	public void setScaledX(int scaledX) {
		this.scaledX = scaledX;
	}

	/**
	 * Sets scaledy of feed brick.
	 *
	 * @param scaledY
	 */
	public void setScaledY(int scaledY) {
		this.scaledY = scaledY;
	}

	/**
	 * Sets store id of feed brick.
	 *
	 * @param storeId
	 */
	public void setStoreID(short storeId) {
		this.storeID = storeId;
	}

	/**
	 * Sets tank id of feed brick.
	 *
	 * @param tankId
	 */
	public void setTankID(int tankId) {
		this.tankID = tankId;
	}

	/**
	 * Sets virtual item id of feed brick.
	 *
	 * @param virtualItemID
	 */
	public void setVirtualItemID(short virtualItemID) {
		this.virtualItemID = virtualItemID;
	}
}
