package com.dalrinor.tapfish.common.bean;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.decoration.Decoration;

/**
 * DecorationDB is the POJO for decorations related info .
 */
public class DecorationDB {
	private short categoryID;
	private int direction;
	private int isShowerAble;
	private int primaryKey;
	private int scaledX;
	private int scaledY;
	private short storeID;
	private int tankID;
	private short virtualItemID;
	private int zIndex;

	/**
	 * Create a decorationDB instance from given decoration.
	 *
	 * @param decoration
	 * @return instance of DecorationDB
	 */
	public static DecorationDB DecorationToDecorationDB(Decoration decoration) {
		DecorationDB decorationDB = new DecorationDB();
		try {
			// If a getter throws, the error is logged and the partly filled object is still
			// returned. Fields not yet copied keep their defaults.
			decorationDB.primaryKey = decoration.getPrimaryKey();
			// Position is stored in ten-thousandths of the screen size, so it carries over to
			// another screen. For example, x 240 on a 480-wide screen is stored as 5000 and read
			// back as 400 on an 800-wide screen.
			decorationDB.scaledX = Math.round(decoration.getCurrentX()
					/ GameUIManager.screenWidth * 10000);
			decorationDB.scaledY = Math.round(decoration.getCurrentY()
					/ GameUIManager.screenHeight * 10000);
			decorationDB.direction = decoration.getDirection();
			decorationDB.tankID = decoration.getTankId();
			decorationDB.storeID = decoration.getStoreId();
			decorationDB.categoryID = decoration.getCategoryId();
			decorationDB.virtualItemID = decoration.getVirtualItemId();
			decorationDB.isShowerAble = decoration.isShowerAble();
			decorationDB.zIndex = decoration.getZIndex();
		} catch (Exception e) {
			GapiLog.e("DecorationDb", e);
		}
		return decorationDB;
	}

	/**
	 * getCategoryID
	 *
	 * @return categoryID
	 */
	public short getCategoryID() {
		return this.categoryID;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * positionX of decoration in tank.
	 *
	 * @return positionX
	 */
	public int getPositionX() {
		// Reverses the scaling using the current screen size. The float divisor keeps 5000 / 10000
		// from truncating to 0 in integer division.
		return Math.round(scaledX / 10000.0f * GameUIManager.screenWidth);
	}

	/**
	 * positionY of decoration in tank.
	 *
	 * @return positionY
	 */
	public int getPositionY() {
		// Same scaling as getPositionX, using the screen height.
		return Math.round(scaledY / 10000.0f * GameUIManager.screenHeight);
	}
	/**
	 * primary key for decoration.
	 *
	 * @return primaryKey
	 */
	public int getPrimaryKey() {
		return primaryKey;
	}

	public int getScaledX() {
		return scaledX;
	}

	public int getScaledY() {
		return scaledY;
	}

	/**
	 * getStoreId
	 *
	 * @return storeID
	 */
	public short getStoreID() {
		return storeID;
	}
	/**
	 * getTankId
	 *
	 * @return tankID
	 */
	public int getTankID() {
		return tankID;
	}

	/**
	 * get virtualItemID
	 *
	 * @return virtualItemID
	 */
	public short getVirtualItemID() {
		return virtualItemID;
	}
	/**
	 * getZIndex
	 *
	 * @return zIndex
	 */
	public int getZIndex() {
		return zIndex;
	}

	/**
	 * return isShowerAble flag for decoration.
	 *
	 * @return isShowerAble
	 */
	public int isShowerAble() {
		return this.isShowerAble;
	}
	/**
	 * set isShowerAble
	 *
	 * @param isShowerAble
	 */
	public void isShowerAble(int isShowerAble) {
		this.isShowerAble = isShowerAble;
	}
	/**
	 * set categoryID
	 *
	 * @param categoryID
	 */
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
	/**
	 * set storeID
	 *
	 * @param storeID
	 */
	public void setStoreID(short storeID) {
		this.storeID = storeID;
	}

	/**
	 * set tankID
	 *
	 * @param tankID
	 */
	public void setTankID(int tankID) {
		this.tankID = tankID;
	}
	/**
	 * set virtualItemID
	 *
	 * @param virtualItemID
	 */
	public void setVirtualItemID(short virtualItemID) {
		this.virtualItemID = virtualItemID;
	}

	/**
	 * set zIndex
	 *
	 * @param zIndex
	 */
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
