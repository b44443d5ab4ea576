/*
 * Keeps clam price records as rows of an event state table whose type id is 8, each with a clam
 * type, a float price and a currency type. A tuple is built from explicit values or from a JSON
 * object passed to the base class. getJSONRepresentation and init use the same three keys,
 * clam_type, price and currency_type, and every value is written as a quoted string.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepDiveRewardsTable extends EventStateTable<DeepDiveRewardsTable.DeepDiveGiftRewardsTuple>
{
	private static final long	serialVersionUID	= 1930426401606330244L;
	public DeepDiveRewardsTable(final String name_)
	{
		// 8 is the state table type id
		super(8, name_);
	}

	@Override
	public DeepDiveGiftRewardsTuple createTuple(final JSONObject jsonObject_)
	{
		return new DeepDiveGiftRewardsTuple(jsonObject_);
	}

	public static class DeepDiveGiftRewardsTuple extends EventStateTuple
	{
		private String clamType, currencyType;
		private float price;

		public DeepDiveGiftRewardsTuple(final String clamType_, final float price_, final String currencyType_)
		{
			super(null);
			clamType = clamType_;
			price = price_;
			currencyType = currencyType_;
		}

		public DeepDiveGiftRewardsTuple(final JSONObject jsonObject_)
		{
			super(jsonObject_);
		}

		public String getClamType() 
		{
			return clamType;
		}

		public String getCurrencyType() 
		{
			return currencyType;
		}

		/**
		 * Returns the members without outer braces. The price goes through Float's string form,
		 * for example 2.5f becomes "2.5", which Float.parseFloat reads back; a null string field
		 * is written as the quoted text null.
		 */
		@Override
		protected String getJSONRepresentation()
		{
			final StringBuilder json = new StringBuilder();
			json.append("\"clam_type\":\"").append(clamType).append("\"");
			json.append(", \"price\":\"").append(price).append("\"");
			json.append(", \"currency_type\":\"").append(currencyType).append("\"");
			return json.toString();
		}

		public float getPrice() 
		{
			return price;
		}

		/**
		 * Reads fields in the order clam_type, price, currency_type. A missing key or an
		 * unparsable price is logged and swallowed, so on a bad price the clam type is already set
		 * and the currency type keeps its previous value.
		 */
		@Override
		protected void init(final JSONObject jsonObject_)
		{
			try
			{
				clamType = String.valueOf(jsonObject_.get("clam_type"));
				price = Float.parseFloat(String.valueOf(jsonObject_.get("price")));
				currencyType = String.valueOf(jsonObject_.get("currency_type"));
			}
			catch(final NumberFormatException e)
			{
				GapiLog.e("init(DeepDiveGiftRewardTuple)", e);
				e.printStackTrace();
			}
			catch(final JSONException e)
			{
				GapiLog.e("init(DeepDiveGiftRewardTuple)", e);
				e.printStackTrace();
			}
		}

		public void setClamType(String clamType) {
			this.clamType = clamType;
		}

		public void setCurrencyType(String currencyType) {
			this.currencyType = currencyType;
		}

		public void setPrice(float price) {
			this.price = price;
		}
	}

}
