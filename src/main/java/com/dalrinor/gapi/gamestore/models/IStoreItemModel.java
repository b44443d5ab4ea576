/*
 * Defines the store item contract that StoreItemModel and StoreItemProxy fulfil; GapiModelFactory
 * creates both and returns them through this type. On top of the common model methods it adds
 * prices as GapiStringMap, category and store links, bucket and time-limit fields, and a file
 * path. Limit values are carried as strings, and the factory fills the limit hours from an integer
 * column converted to text.
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.util.GapiStringMap;

public interface IStoreItemModel extends ICommonModel
{
	public boolean isSoldoutEnabled();
	/**
	 * Takes text but is read back as a boolean; each implementation decides how the text maps.
	 */
	public void setSoldoutEnabled(String value);
	public void setShowExpiry(String value);
	public boolean showExpiry();
	
	public GapiStringMap getBuyPrice();
	public void setBuyPrice(GapiStringMap buyPriceMap);

	public GapiStringMap getSellPrice();
	public void setSellPrice(GapiStringMap sellPriceMap);
	
	public void setCategorVisibleId(short categoryVisibleId);
	public short getCategorVisibleId();
	public void setStoreVisibleId(short visibleId);
	public short getStoreVisibleId();
	public StoreItemModel getModel();
	
	public StoreCategoryModel getCategory();
	public void setCategory(StoreCategoryModel category);
	
	public String getActiveBucket();
	public void setActiveBucket(String activeBucketid);
	
	public String getLimitType();
	public void setLimitType(String limitType);
	
	public String getLimitStartTime();
	public void setLimitStartTime(String limitStartTime);
	
	public String getLimitNoOfHours();
	public void setLimitNoOfHours(String limitNoOfHours);
	
	public long getBucketEndTime();
	public void setBucketEndTime(long bucketEndTime);
	
	public void setId(String id);
	
	public boolean getisNew();
	public void setisNew(boolean isNew);
	
	public boolean  isModelPresent();
	
	public void setPath(String path);
	
	public String getPath();
	
	public String getId();
	
}
