/*
 * One possible breeding outcome: a fish id "store,category,object" and a result count.
 * evaluateVirtualItem parses the id and caches the offspring's virtual item. Until then the id
 * getters return 0 and the item getter returns null.
 */
package com.dalrinor.tapfish.event.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.TapFishUtil;

public class EventBreedResult
{
	private int			mObjectId;
	private int			mCatId;
	private int			mStoreId;
	private StoreVirtualItem	mBredOffspring;
	private String		fishId;
	private String		fishResultCount;

	/**
	 * "2,4,9" gives store 2, category 4, object 9. A failure is logged and swallowed, leaving the
	 * ids partly set.
	 */
	private void resolveIds()
	{
		try
		{
			String[] splitedString = TapFishUtil.getSplitedStringwithDelimeter(
					fishId, "," );
			mStoreId = Integer.parseInt( splitedString[0] );
			mCatId = Integer.parseInt( splitedString[1] );
			mObjectId = Integer.parseInt( splitedString[2] );
		}
		catch ( Exception e )
		{
			GapiLog.e( "EventBreedResultData", e );
		}
	}

	/**
	 * Passes true as the fourth argument, as ArtifactFactory does. The lookup runs even if parsing
	 * failed, and the casts wrap ids outside the short range.
	 */
	public void evaluateVirtualItem()
	{
		// resolveIds from fishId
		resolveIds();
		// get the virtualItem and save it
		mBredOffspring = TapFishUtil.getVirtualItem(
				(short) mStoreId, (short) mCatId, (short) mObjectId, true );
	}

	public StoreVirtualItem getBredOffspringVirtualItem()
	{
		return mBredOffspring;
	}

	public int getCatId()
	{
		return mCatId;
	}

	public String getFishId()
	{
		return fishId;
	}

	public String getFishResultCount()
	{
		return fishResultCount;
	}

	public int getObjectId()
	{
		return mObjectId;
	}

	public int getStoreId()
	{
		return mStoreId;
	}

	public void setFishId( String fishId )
	{
		this.fishId = fishId;
	}

	public void setFishResultCount( String fishResultCount )
	{
		this.fishResultCount = fishResultCount;
	}

}
