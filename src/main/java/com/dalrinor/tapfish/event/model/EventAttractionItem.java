/*
 * Describes one attraction item of an event: its id string, UI and actual percentages, position,
 * required count and giftable flag. itemId holds three comma-separated numbers.
 * evaluateVirtualItem parses them into store, category and object ids and caches the matching
 * StoreVirtualItem. The numeric id getters and getAttractionVirtualItem return 0 and null until
 * evaluateVirtualItem runs, and setItemId does not refresh them.
 */
package com.dalrinor.tapfish.event.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.TapFishUtil;

public class EventAttractionItem
{
	/**
	 * Filled only by resolveIds from itemId; no setter writes these three ids.
	 */
	private int					mObjectId;
	private int					mStoreId;
	private int					mCatId;
	private StoreVirtualItem	mAttractionVirtualItem;
	private String				itemId;
	private String				percentageUI;
	private String				percentageActual;
	private String				position;
	private String				countRequired;
	private boolean				isGiftable;

	/**
	 * Used when the fields are filled through setters; itemId must be set before
	 * evaluateVirtualItem is called.
	 */
	public EventAttractionItem()
	{

	}

	public EventAttractionItem( String itemId, String percentageUI,
			String percentageActual, String countRequired, boolean isGiftable,
			String position )
	{
		this.itemId = itemId;
		this.percentageUI = percentageUI;
		this.percentageActual = percentageActual;
		this.countRequired = countRequired;
		this.isGiftable = isGiftable;
		this.position = position;
	}

	/**
	 * Expects "store,category,object", e.g. "3,7,12" gives 3, 7 and 12. Any failure (null id, too
	 * few parts, a non-numeric part) is logged and swallowed. Ids assigned before the failing part
	 * keep their new values, and the rest keep their old ones.
	 */
	private void resolveIds()
	{
		try
		{
			String[] splitedString = TapFishUtil.getSplitedStringwithDelimeter(
					itemId, "," );
			mStoreId = Integer.parseInt( splitedString[0] );
			mCatId = Integer.parseInt( splitedString[1] );
			mObjectId = Integer.parseInt( splitedString[2] );
		}
		catch ( Exception e )
		{
			GapiLog.e( "EventAttractionItemData", e );
		}
	}

	/**
	 * The lookup runs even when parsing failed, using whatever ids remain (0 on a new instance).
	 * The int-to-short casts wrap values outside the short range.
	 */
	public void evaluateVirtualItem()
	{
		// resolveIds from itemId
		resolveIds();
		// get the virtualItem and save it
		mAttractionVirtualItem = TapFishUtil.getVirtualItem(
				(short) mStoreId, (short) mCatId, (short) mObjectId );
	}

	public StoreVirtualItem getAttractionVirtualItem()
	{
		return mAttractionVirtualItem;
	}

	public int getCatId()
	{
		return mCatId;
	}

	public String getCountRequired()
	{
		return countRequired;
	}

	public String getItemId()
	{
		return itemId;
	}

	public int getObjectId()
	{
		return mObjectId;
	}

	public String getPercentageActual()
	{
		return percentageActual;
	}

	public String getPercentageUI()
	{
		return percentageUI;
	}

	public String getPosition()
	{
		return position;
	}

	public int getStoreId()
	{
		return mStoreId;
	}

	public boolean isGiftable()
	{
		return isGiftable;
	}

	public void setCountRequired( String countRequired )
	{
		this.countRequired = countRequired;
	}

	public void setGiftable( boolean isGiftable )
	{
		this.isGiftable = isGiftable;
	}

	public void setItemId( String itemId )
	{
		this.itemId = itemId;
	}

	public void setPercentageActual( String percentageActual )
	{
		this.percentageActual = percentageActual;
	}

	public void setPercentageUI( String percentageUI )
	{
		this.percentageUI = percentageUI;
	}

	public void setPosition( String position )
	{
		this.position = position;
	}
}
