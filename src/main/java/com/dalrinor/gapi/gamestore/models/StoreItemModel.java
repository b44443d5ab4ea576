/*
 * Models one item in a category. parseTag passes item and resource tags to the common parser. Each
 * buy_price tag is turned into a StoreItemPriceModel, and its value is stored as text in buyPrice
 * under a "<bucket>_<currency>" key. Category and store visible ids are read through the category
 * link, and that category's store, rather than stored here. Purchase limits, bucket end time,
 * expiry display and sold-out state come only from setters.
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.util.GapiStringCache;
import com.dalrinor.gapi.common.util.GapiStringMap;

import org.xml.sax.AttributeList;

public class StoreItemModel extends StoreCommonModel implements IStoreItemModel, Comparable<StoreItemModel> {
	
	/**
	 * Stays null until the first buy_price tag is parsed or setBuyPrice is called. sellPrice is
	 * filled only through its setter.
	 */
	private GapiStringMap buyPrice = null;	
	private GapiStringMap sellPrice = null;
	
	private String limitType = null;
	private String limitStartTime = null;
	private String limitNoOfHours = null;
	
	private StoreCategoryModel category = null;
	
	private long bucketEndTime = 0;
	private boolean showExpiry = false;
	private boolean isSoldoutEnabled = false;
	
	private String path="";
	
	/**
	 * @return GapiStringMap
	 */
	public GapiStringMap getSellPrice() {
		return sellPrice;
	}
	
	/**
	 * @param sellPrice GapiStringMap
	 */
	public void setSellPrice(GapiStringMap sellPrice) {
		this.sellPrice = sellPrice;
	}	
	
	/**
	 * @return the buyPrice
	 */
	public GapiStringMap getBuyPrice() {
		return buyPrice;
	}
	
	/**
	 * Tags other than item, resource and buy_price are ignored here.
	 */
	public final void parseTag(String tag, AttributeList atts) {
		if (tag.equals("item") || tag.equals("resource")) {
				super.parseTag(tag, atts);
				
			} else if (tag.equals("buy_price")) {
				if (buyPrice == null)
					buyPrice = new GapiStringMap();
				
				StoreItemPriceModel price = new StoreItemPriceModel(); 
				price.parseTag(tag, atts);
				// key is "<bucket>_<currency>"
				buyPrice.put(GapiStringCache.getCachedString(price.getBucket()+"_"+price.getCurrency()),new Float(price.getValue()).toString());
			}
		} 
	
	public final void parseValue(String data) {
        super.parseValue(data);
	}
	
	public StoreCategoryModel getCategory(){
		return this.category;
	}
	
	public void setCategory(StoreCategoryModel category) {
		this.category = category;
	}
	
	/**
	 * Needs the category to be set, or it throws NullPointerException. The matching setter stores
	 * nothing, because the id always comes from the category.
	 */
	public short getCategorVisibleId() {
		return this.category.getVisible_id();
	}
	
	public void setCategorVisibleId(short categorVisibleId) {
	}
	
	/**
	 * Needs both the category and that category's store to be set.
	 */
	public short getStoreVisibleId() {
		return this.category.store.getVisible_id();
	}
	
	public void setStoreVisibleId(short storeVisibleId) {
	}
	/**
	 * @param buyPrice the buyPrice to set
	 */
	public void setBuyPrice(GapiStringMap buyPrice) {
		this.buyPrice = buyPrice;
	}

	/**
	 * getModel returns this instance and isModelPresent always reports true, so a plain item acts
	 * as its own model.
	 */
	public StoreItemModel getModel() {
		return this;
	}
	
	public boolean isModelPresent() {
		return true;
	}

	public void setisNew(boolean isnew) {
		this.isnew = isnew;
	}

	public void setActiveBucket(String active_bucket) {
		this.active_bucket = active_bucket;
	}

	public boolean getisNew() {
		return this.isnew;
	}

	public String getActiveBucket() {
		return this.active_bucket;
	}

	public String getLimitNoOfHours() {
		return limitNoOfHours;
	}

	public String getLimitStartTime() {
		return limitStartTime;
	}

	public String getLimitType() {
		return limitType;
	}

	public void setLimitNoOfHours(String limitNoOfHours) {
		this.limitNoOfHours = limitNoOfHours;
	}

	public void setLimitStartTime(String limitStartTime) {
		this.limitStartTime = limitStartTime;
	}
	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}
	
	/**
	 * Never returns null: a null path is reported as "".
	 */
	public String getPath() {
		return path == null ?"":path;
	}

	public void setPath(String path) {
		this.path = path;
	}	
	
	/**
	 * Orders by ascending position, the same way categories and stores do.
	 */
	public int compareTo(StoreItemModel another) {
		int lhs = this.position;
        int rhs = another.position; 
        return ((lhs == rhs) ? 0 : (lhs < rhs ? -1 : 1));
    }

	/**
	 * @return the bucketEndTime
	 */
	public long getBucketEndTime() {
		return bucketEndTime;
	}

	/**
	 * @param bucketEndTime the bucketEndTime to set
	 */
	public void setBucketEndTime(long bucketEndTime) {
		this.bucketEndTime = bucketEndTime;
	}
	/**
	 * @return the showExpiry
	 */
	public boolean showExpiry() {
		return showExpiry;
	}

	/**
	 * @param showExpiry "1" to show the expiry
	 */
	public void setShowExpiry(String showExpiry) {
		// Only the exact text "1" turns expiry display on; "true" turns it off, and null throws
		// NullPointerException.
		if (showExpiry.equals("1")){
			this.showExpiry = true;
		}else
			this.showExpiry = false;			
	}
	
	
	
	public boolean isSoldoutEnabled() {
		return isSoldoutEnabled;
	}

	public void setSoldoutEnabled(String isSoldoutEnabled) {
		// Same rule as setShowExpiry: only "1" enables sold-out.
		if (isSoldoutEnabled.equals("1")){
			this.isSoldoutEnabled = true;
		}else
			this.isSoldoutEnabled = false;			
	}

}
