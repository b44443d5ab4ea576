/*
 * Records event gift rewards as rows of an event state table with type id 8. Each row holds store,
 * category and item ids, a whole-number price, a currency type, an event name and an item name. A
 * tuple is built from explicit values or from a JSON object passed to the base class.
 * getJSONRepresentation writes eight quoted keys and init reads the same eight back. Several keys
 * differ from the field names, so a change on one side must follow the mapping used in both
 * methods.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link EventGiftRewardsTable} class is used as the table to save event gift rewards claimed
 * @see EventStateTable
 */
public class EventGiftRewardsTable extends EventStateTable<EventGiftRewardsTable.EventGiftRewardsTuple>
{
	private static final long	serialVersionUID	= 1930426401606330244L;
	public EventGiftRewardsTable(final String name_)
	{
		// 8 is the state table type id
		super(8, name_);
	}

	@Override
	public EventGiftRewardsTuple createTuple(final JSONObject jsonObject_)
	{
		return new EventGiftRewardsTuple(jsonObject_);
	}
	/**
	 * This {@link EventGiftRewardsTuple} class is used as the data bean to hold event gift rewards claimed
	 */
	public static class EventGiftRewardsTuple extends EventStateTuple
	{
		private int	unusedItemPrimaryKey, storeId, virtualItemId, catId, currencyValue;
		private String eventName, refundedItemName, rewardType;

		/**
		 * The parameters come in a different order from the fields: the first int becomes
		 * unusedItemPrimaryKey, price becomes currencyValue, currencyType becomes rewardType and
		 * categoryId becomes catId. The float price is cast to int, which drops the fraction
		 * toward zero, so 9.99 gives 9 and -1.5 gives -1.
		 */
		public EventGiftRewardsTuple(final int unused_item_type_, final float price_, final String currencyType_, final int storeId_, 
										final int categoryId_, final int virtualItemId_, final String eventName_, final String refundedItemName_)
		{
			super(null);
			unusedItemPrimaryKey = unused_item_type_;
			currencyValue = (int) price_;
			rewardType = currencyType_;
			storeId = storeId_;
			catId = categoryId_;
			virtualItemId = virtualItemId_;
			eventName = eventName_;
			refundedItemName = refundedItemName_;
		}

		public EventGiftRewardsTuple(final JSONObject jsonObject_)
		{
			super(jsonObject_);
		}

		public int getCatId() {
			return catId;
		}

		public int getCurrencyValue() 
		{
			return currencyValue;
		}

		public String getEventName() 
		{
			return eventName;
		}

		/**
		 * Keys map as follows: special_item_type to unusedItemPrimaryKey, price to currencyValue,
		 * currency_type to rewardType, item_id to virtualItemId and item_name to refundedItemName,
		 * while store_id, cat_id and event_name match their fields. All values are quoted, and the
		 * price is a whole number here because the field is an int.
		 */
		@Override
		protected String getJSONRepresentation()
		{
			final StringBuilder json = new StringBuilder();
			json.append("\"special_item_type\":\"").append(unusedItemPrimaryKey).append("\"");
			json.append(", \"price\":\"").append(currencyValue).append("\"");
			json.append(", \"currency_type\":\"").append(rewardType).append("\"");
			json.append(", \"event_name\":\"").append(eventName).append("\"");
			json.append(", \"store_id\":\"").append(storeId).append("\"");
			json.append(", \"cat_id\":\"").append(catId).append("\"");
			json.append(", \"item_id\":\"").append(virtualItemId).append("\"");
			json.append(", \"item_name\":\"").append(refundedItemName).append("\"");
			return json.toString();
		}
		public String getRefundedItemName() {
			return refundedItemName;
		}

		public String getRewardType() 
		{
			return rewardType;
		}

		public int getStoreId() {
			return storeId;
		}

		public int getUnusedItemPrimaryKey() {
			return unusedItemPrimaryKey;
		}

		public int getVirtualItemId() 
		{
			return virtualItemId;
		}

		/**
		 * Integer fields go through Integer.parseInt, so a price such as 2.5 in the object throws
		 * NumberFormatException. That error and a missing key are logged and swallowed, and the
		 * fields after the failing one keep their previous values. For example, a bad price leaves
		 * rewardType, storeId, catId, virtualItemId and both names untouched.
		 */
		@Override
		protected void init(final JSONObject jsonObject_)
		{
			try
			{
				unusedItemPrimaryKey = Integer.parseInt(String.valueOf(jsonObject_.get("special_item_type")));
				currencyValue = Integer.parseInt(String.valueOf(jsonObject_.get("price")));
				rewardType = String.valueOf(jsonObject_.get("currency_type"));
				storeId = Integer.parseInt(String.valueOf(jsonObject_.get("store_id")));
				catId = Integer.parseInt(String.valueOf(jsonObject_.get("cat_id")));
				virtualItemId = Integer.parseInt(String.valueOf(jsonObject_.get("item_id")));
				eventName = String.valueOf(jsonObject_.get("event_name"));
				refundedItemName = String.valueOf(jsonObject_.get("item_name"));
			}
			catch(final NumberFormatException e)
			{
				GapiLog.e("init(EventGiftRewardsTuple)", e);
				e.printStackTrace();
			}
			catch(final JSONException e)
			{
				GapiLog.e("init(EventGiftRewardsTuple)", e);
				e.printStackTrace();
			}
		}

		public void setCatId(int catId) 
		{
			this.catId = catId;
		}

		public void setCurrencyValue(int currencyValue) 
		{
			this.currencyValue = currencyValue;
		}

		public void setEventName(String eventName) 
		{
			this.eventName = eventName;
		}

		public void setRefundedItemName(String refundedItemName) 
		{
			this.refundedItemName = refundedItemName;
		}

		public void setRewardType(String rewardType) 
		{
			this.rewardType = rewardType;
		}

		public void setStoreId(int storeId) 
		{
			this.storeId = storeId;
		}

		public void setUnusedItemPrimaryKey(int primaryItemType) 
		{
			this.unusedItemPrimaryKey = primaryItemType;
		}

		public void setVirtualItemId(int virtualItemId) 
		{
			this.virtualItemId = virtualItemId;
		}
	}

}
