/*
 * Represents a store holding its categories, keyed by the decimal text of each category's short
 * visible id. Parsing goes to AbstractStoreModel, and a game tag also writes its id attribute into
 * the shared GapiConfig instance. Stores sort by ascending position.
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.GapiConfig;

import java.util.HashMap;

import org.xml.sax.AttributeList;

/**
 * Used for all store type.
 * 
 */
public class StoreModel extends AbstractStoreModel implements Comparable<StoreModel>
{	
	public HashMap<String, StoreCategoryModel> categoryList; //key is visible_id, value is the category model
	
	public StoreModel()
	{
		categoryList = new HashMap<String, StoreCategoryModel>(15);
	}
	
	public HashMap<String, StoreCategoryModel> getCategoryList()
	{
		return this.categoryList;
	}
	
	public void setCategoryList(HashMap<String, StoreCategoryModel> categoryList) 
	{
		this.categoryList = categoryList;
	}
	
	/**
	 * Looks up by String.valueOf(visible_id). It returns null when the id is absent, or when the
	 * lookup throws, for example after setCategoryList(null).
	 */
	public StoreCategoryModel getStoreCatogoryModel(short visible_id)
	{
		StoreCategoryModel categoryModel = null;
		try
		{
			categoryModel = categoryList.get(String.valueOf(visible_id));
		}
		catch (Exception e)
		{
		}
		return categoryModel;
	}
	
	public final void parseTag(String tag, AttributeList atts)
	{
		super.parseTag(tag, atts);
		// This changes global configuration. Each game tag overwrites gameID, so the last one
		// parsed wins.
		if (tag.equals("game"))
		{
			GapiConfig.getInstance().gameID = atts.getValue("id");
		} 
	}
	
	public int compareTo(StoreModel another)
    {
		int lhs = this.position;
		int rhs = another.position; 
        return ((lhs == rhs) ? 0 : (lhs < rhs ? -1 : 1));
	}
}
