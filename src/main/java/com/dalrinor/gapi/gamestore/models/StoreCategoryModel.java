/*
 * Represents one store category: it holds its items, keyed by the decimal text of each item's
 * short visible id, and a link to the StoreModel that owns it. Parsing is passed unchanged to
 * StoreCommonModel. Categories sort by position and compare equal by their common fields, owning
 * store and visible id. Store name and id are read through the store link, so setStore must be
 * called before those getters.
 */
package com.dalrinor.gapi.gamestore.models;

import java.util.HashMap;

import org.xml.sax.AttributeList;

public class StoreCategoryModel extends StoreCommonModel implements Comparable<StoreCategoryModel>
{
	
	/**
	 * The key must be String.valueOf of the short id, so id 7 is stored and found under "7". The
	 * map starts with capacity 5.
	 */
	public HashMap<String, IStoreItemModel> items = new HashMap<String, IStoreItemModel>(5);	//keyed by the item's visible id
	public StoreModel store;
	public short storeVisibleId = 0;

	public StoreModel getStore(){
		return this.store;
	}
	
	public void setStore(StoreModel store) {
		this.store = store;
	}
	
	/**
	 * Returns null when no item has this id. The catch also turns a failed lookup, such as one on
	 * a null map, into null.
	 */
	public IStoreItemModel getStoreItemModel(short visible_id)
	{
		IStoreItemModel itemModel = null;
		try
		{
			itemModel = items.get(String.valueOf(visible_id));
		}
		catch (Exception e) 
		{
		}
		return itemModel;
	}
	
	@Override
	public final void parseTag(String tag, AttributeList atts) {
		super.parseTag(tag, atts);
	}
	
	@Override
	public final void parseValue(String value) {
		super.parseValue(value);
	}
	
	public String getStoreName()
	{ 
		// Throws NullPointerException if no store has been set.
		return this.store.getName();
	}
	public String getStore_id()
	{ 
		return this.store.getId();
	}
	/**
	 * Sorts by ascending position, using comparisons rather than subtraction so large values
	 * cannot overflow; positions 3 and 5 give -1.
	 */
	public int compareTo(StoreCategoryModel another)
    {
		int lhs = this.position;
		int rhs = another.position; 
        return ((lhs == rhs) ? 0 : (lhs < rhs ? -1 : 1));
    }
	
	/**
	 * Starts from 2*37 = 74, adds the name's hash, multiplies by 37, then adds the visible id's
	 * hash. With both null the result is 74*37 = 2738.
	 */
	@Override
	public int hashCode()
	{
		final int PRIME = 37;
		int hashCode = 2;
		hashCode = hashCode * PRIME;
		hashCode += (this.getName()==null)?0:this.getName().hashCode();
		hashCode = hashCode * PRIME;
		hashCode += (this.visible_id==null)?0:this.visible_id.hashCode();
		return hashCode;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this==obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact same class, so an instance of a subclass never equals a plain
		// category.
		if (getClass()!=obj.getClass())
			return false;
		StoreCategoryModel model =  (StoreCategoryModel) obj;
		// Two null stores match; otherwise the stores must be equal.
		if (this.store==null)
		{
			if (model.store!=null)
				return false;
		}
		else if (!this.store.equals(model.store))
			return false;
		if (this.visible_id == null ? model.visible_id != null : !this.visible_id.equals(model.visible_id))
		{
			return false;
		}
		return true;
	}
}
