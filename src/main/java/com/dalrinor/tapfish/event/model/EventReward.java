/*
 * A reward tied to a breed count. position holds "store,category,object" ids, which
 * evaluateVirtualItem resolves into a cached virtual item. breedCount sets the order used by
 * compareTo. getRewardNo finds an item's index in the reward list held by the EventManager
 * instance.
 */
package com.dalrinor.tapfish.event.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.event.handler.EventManager;

import java.util.ArrayList;

public class EventReward implements Comparable<EventReward>
{
	private String				breedCount;
	private String				position;
	private int					mObjectId;
	private int					mStoreId;
	private int					mCatId;
	private StoreVirtualItem	mRewardVirtualItem;

	/**
	 * Parses position, e.g. "1,3,20" gives store 1, category 3, object 20. A failure is logged and
	 * swallowed, leaving the ids partly set.
	 */
	private void resolveIds()
	{
		try
		{
			String[] splitedString = TapFishUtil.getSplitedStringwithDelimeter(
					position, "," );
			mStoreId = Integer.parseInt( splitedString[0] );
			mCatId = Integer.parseInt( splitedString[1] );
			mObjectId = Integer.parseInt( splitedString[2] );
		}
		catch ( Exception e )
		{
			GapiLog.e( "EventRewardData", e );
		}
	}

	/*
	 * implements the comparable interface
	 */
	@Override
	public int compareTo( EventReward breedReward )
	{
		// Compares numerically rather than as text, so "9" sorts before "10"; 5 against 12 gives
		// -1. Both breedCounts must be set to integer strings, or Integer.parseInt throws
		// NumberFormatException, including for null. The strings are parsed again on every call.
		return ( Integer.parseInt( breedCount ) < Integer.parseInt( breedReward.breedCount ) ) ? -1
				: ( Integer.parseInt( breedCount ) > Integer.parseInt( breedReward.breedCount ) ) ? 1
						: 0;
	}

	/**
	 * The lookup runs even if parsing failed, and the casts wrap ids outside the short range.
	 */
	public void evaluateVirtualItem()
	{
		// resolveIds from position
		resolveIds();
		// get the virtualItem and save it
		mRewardVirtualItem = TapFishUtil.getVirtualItem(
				(short) mStoreId, (short) mCatId, (short) mObjectId );
	}

	public String getBreedCount()
	{
		return breedCount;
	}

	public int getCatId()
	{
		return mCatId;
	}

	public int getObjectId()
	{
		return mObjectId;
	}

	public String getPosition()
	{
		return position;
	}

	/**
	 * Uses none of this reward's fields. It returns the index of the first element equal to item
	 * in EventManager's reward list, or -1 when there is none.
	 */
	public int getRewardNo( StoreVirtualItem item )
	{
		ArrayList<StoreVirtualItem> eventRewards = EventManager.getInstance().getRewards();
		return ( eventRewards.contains( item ) ) ? eventRewards.indexOf( item )
				: -1;
	}

	public StoreVirtualItem getRewardVirtualItem()
	{
		return mRewardVirtualItem;
	}

	public int getStoreId()
	{
		return mStoreId;
	}

	public void setBreedCount( String breedCount )
	{
		this.breedCount = breedCount;
	}

	public void setPosition( String position )
	{
		this.position = position;
	}
}
