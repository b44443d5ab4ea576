/*
 * Describes one item with stock, restock and evolve settings. The main constructor stores the
 * caller's ids, name, ticket probability, points and auto-assignment time, then looks the item up
 * through TapFishUtil.getVirtualItem. If the item is found, it parses the
 * "_special_item_attributes" JSON: the first array element's "Value" string holds an object whose
 * "sub_attributes" string is an array. The first element of that array supplies Max_stock,
 * Re_Stock_After and Evolve_Time. A missing or unparsable piece leaves one stock, one restock and
 * zero evolve minutes.
 */
package com.dalrinor.tapfish.deepdive.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialItem 
{
	private int itemId;
	private String itemName;
	private int storeId;
	private int categoryId;
	private int maxStock;
	private int reStockIn = 1;
	private int evolveTimeInMin;
	private StoreVirtualItem item;
	private int countInStore;
	/**
	 * Read back through getPercentageForOpen; the second constructor sets it to 0.
	 */
	private float probabilityForTicket;
	private boolean isEvolvable;
	private long automaticTicketAssignmentTimeInSec; 
	private int points = 0;
	
	public SpecialItem(int itemId, String itemName, float probabilityForTicket, int storeId, int catId, int points, long automaticTicketAssignmentTimeInSec)
	{
		isEvolvable = false;
		maxStock = 1;
		reStockIn = 1;
		this.itemId = itemId;
		this.itemName = itemName;
		this.probabilityForTicket = probabilityForTicket;
		this.storeId = storeId;
		this.categoryId = catId;
		this.points = points;
		this.automaticTicketAssignmentTimeInSec = automaticTicketAssignmentTimeInSec;
		// The ids are narrowed to short for the lookup, so they must fit in a short.
		StoreVirtualItem item = TapFishUtil.getVirtualItem((short)storeId, (short)catId, (short)itemId);
		// With no virtual item, item stays null and the stock settings keep their defaults.
		if(item != null)
		{
			String attributes = item.getAttribute("_special_item_attributes");
			if(attributes != null && attributes.length()>0)
			{
				// Strips encoded line-feed entities from the attribute text before it is parsed as
				// JSON.
				attributes = attributes.replaceAll("&#x0A;", "");
				if(attributes != null)
				{
					JSONObject attr = null;
					JSONObject subAttr = null;
					try 
					{
						JSONArray jsonAttributes = new JSONArray(attributes);
						// Only the first array element is read, and its Value field is itself a
						// JSON string that must be parsed a second time.
						JSONObject obj = jsonAttributes.getJSONObject(0);
						attr = new JSONObject(obj.getString("Value"));
					} catch (JSONException e) 
					{
						// The failure is logged and swallowed; attr stays null, so the finally
						// block skips sub-attribute parsing.
						GapiLog.e("init(SpecialItem)", e);
						GapiLog.i("SpecialItem", e.toString());
					}
					finally
					{
						// attr is only set when the attribute JSON was parsed successfully
						if(attr != null && attr.has("sub_attributes"))
						{
							subAttr = null;
							try 
							{
								JSONArray arr = new JSONArray(attr.getString("sub_attributes"));
								// Again only the first element is used, and it is a string holding
								// an object, which is why it is parsed again.
								subAttr = new JSONObject(arr.getString(0));
							} catch (JSONException e) 
							{
								GapiLog.e("init(SpecialItem)", e);
								GapiLog.i("SpecialItem", e.toString());
							}
							if(subAttr != null)
							{
								// -1 is the default handed to parseInt; both -1 and 0 fall back to
								// one stock, e.g. Max_stock "5" gives 5 while "0" gives 1.
								int maxStk = TapFishUtil.parseInt(TapFishUtil.getValue(subAttr, "Max_stock", ""),-1);
								if(maxStk == -1)
								{
									maxStock = 1;
								}
								else if(maxStk == 0)
								{
									maxStock = 1;
								}
								else
								{
									maxStock = maxStk;
								}
								// Same mapping as Max_stock: -1 or 0 become 1, any other value is
								// kept.
								int reStock = TapFishUtil.parseInt(TapFishUtil.getValue(subAttr, "Re_Stock_After", ""), -1);
								if(reStock == -1)
								{
									reStockIn = 1;
								}
								else if(reStock==0)
								{
									reStockIn = 1;
								}
								else
								{
									reStockIn = reStock;
								}
								// Unlike the two values above, 0 is kept here; only -1 becomes one
								// minute.
								int evolveTime = TapFishUtil.parseInt(TapFishUtil.getValue(subAttr, "Evolve_Time", ""), -1);
								if(evolveTime == -1)
								{
									evolveTimeInMin = 1;
								}
								else 
								{
									evolveTimeInMin = evolveTime;
								}
								// Assigned only after the sub-attributes parse, so getItem returns
								// null whenever the lookup or either parse failed, even if the
								// virtual item exists.
								this.item = item;
							}
						}
					}
				}
			}
		}
		// Runs on every path, so a new item starts fully stocked, e.g. Max_stock 3 gives
		// countInStore 3, and no attributes give 1.
		countInStore = maxStock;
	}
	public SpecialItem(int itemId, String itemName, int storeId, int catId, int points, boolean isEvolvable)
	{
		// Delegates with probability 0 and auto-assignment time 0, then overrides isEvolvable,
		// which the main constructor always sets to false.
		this(itemId, itemName, 0.0F, storeId, catId, points,0);
		this.isEvolvable = isEvolvable;
	}
	public long getAutomaticTicketAssignmentTimeInSec() {
		return automaticTicketAssignmentTimeInSec;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public int getCountInStore() {
		return countInStore;
	}
	public int getEvolveTimeInMin() {
		return evolveTimeInMin;
	}
	public StoreVirtualItem getItem() {
		return item;
	}
	public int getItemId() {
		return itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public int getMaxStock() {
		return maxStock;
	}
	public float getPercentageForOpen() {
		return probabilityForTicket;
	}
	public int getPoints() {
		return points;
	}
	public int getReStockIn() {
		return reStockIn;
	}
	public int getStoreId() {
		return storeId;
	}
	public boolean isEvolvable() {
		return isEvolvable;
	}
	public void setAutomaticTicketAssignmentTimeInSec(long automaticTicketAssignmentTimeInSec) {
		this.automaticTicketAssignmentTimeInSec = automaticTicketAssignmentTimeInSec;
	}
	/**
	 * No check against maxStock happens here.
	 */
	public void setCountInStore(int countInStore) 
	{
		this.countInStore = countInStore;
	}
	public void setEvolvable(boolean isEvolvable) {
		this.isEvolvable = isEvolvable;
	}
	public void setEvolveTimeInMin(int evolveTimeInMin)
	{
		this.evolveTimeInMin = evolveTimeInMin;
	}
	public void setPoints(int points) {
		this.points = points;
	}
}
