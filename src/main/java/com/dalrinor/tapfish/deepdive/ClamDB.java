/*
 * Holds a clam's persisted fields, with its position stored as integers that do not depend on
 * screen resolution. ClamToClamDB copies a TFClam, storing its current x and y as fractions of the
 * screen size times 10000. getPositionX and getPositionY convert these back using the current
 * screen size, so a saved clam keeps its relative place on a screen of a different size. Flags are
 * held as 0 or 1 numbers.
 */
package com.dalrinor.tapfish.deepdive;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.GameUIManager;

public class ClamDB
{
	private int primaryKey;
	private int scaledX;
	private int scaledY;
	private int tankID;
	private short storeID;
	private short categoryID;
	private short virtualItemID;
	private int isClamOpened;
	private long startTime;
	private int showOpenMePopUp;
	private short isFree;// 0 for false and 1 for true

	public static ClamDB ClamToClamDB(TFClam clam)
	{
		ClamDB clamDB = new ClamDB();
		// Any exception is logged and the partly filled object is still returned.
		try
		{
			clamDB.setPrimaryKey(clam.getPrimaryKey());
			// E.g. x = 240 on a 480-pixel-wide screen gives 0.5 * 10000 = 5000.
			clamDB.setScaledX(Math.round((clam.getCurrentX() / GameUIManager.screenWidth) * 10000));
			clamDB.setScaledY(Math.round((clam.getCurrentY() / GameUIManager.screenHeight) * 10000));
			clamDB.setTankID(clam.getTankId());
			clamDB.setStoreID(clam.getStoreId());
			clamDB.setCategoryID(clam.getCategoryId());
			clamDB.setVirtualItemID(clam.getVirtualItemId());
			clamDB.setIsClamOpened(clam.isClamOpened());
			clamDB.setStartTime(clam.getStartTime());
			clamDB.setShowOpenMePopUp(clam.isShowOpenMePopUp());
			clamDB.setIsFree((short) (clam.isFree() ? 1 : 0));
		}
		catch (Exception e)
		{
			GapiLog.e("ClamDB", e);
		}
		return clamDB;
	}

	public short getCategoryID()
	{
		return categoryID;
	}

	public int getIsClamOpened()
	{
		return isClamOpened;
	}

	public int getPositionX()
	{
		// The 10000f divisor forces float division, e.g. 5000 on a 720-pixel-wide screen gives
		// 360.
		return (Math.round((scaledX / 10000f) * GameUIManager.screenWidth));
	}

	public int getPositionY()
	{
		return (Math.round((scaledY / 10000f) * GameUIManager.screenHeight));
	}

	public int getPrimaryKey()
	{
		return primaryKey;
	}

	public int getScaledX()
	{
		return scaledX;
	}

	public int getScaledY()
	{
		return scaledY;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public short getStoreID()
	{
		return storeID;
	}

	public int getTankID()
	{
		return tankID;
	}

	public short getVirtualItemID()
	{
		return virtualItemID;
	}

	public short isFree()
	{
		return isFree;
	}

	public int isShowOpenMePopUp()
	{
		return showOpenMePopUp;
	}

	public void setCategoryID(short categoryID)
	{
		this.categoryID = categoryID;
	}

	public void setIsClamOpened(int isClamOpened)
	{
		this.isClamOpened = isClamOpened;
	}

	public void setIsFree(short isFree)
	{
		this.isFree = isFree;
	}

	public void setPrimaryKey(int primaryKey)
	{
		this.primaryKey = primaryKey;
	}

	public void setScaledX(int scaledX)
	{
		this.scaledX = scaledX;
	}

	public void setScaledY(int scaledY)
	{
		this.scaledY = scaledY;
	}

	public void setShowOpenMePopUp(int showOpenMePopUp)
	{
		this.showOpenMePopUp = showOpenMePopUp;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public void setStoreID(short storeID)
	{
		this.storeID = storeID;
	}

	public void setTankID(int tankID)
	{
		this.tankID = tankID;
	}

	public void setVirtualItemID(short virtualItemID)
	{
		this.virtualItemID = virtualItemID;
	}
}
