/*
 * Adds the fields shared by categories and items on top of AbstractStoreModel parsing: a local
 * flag, visibility text, description, minimum version, unlock level and a free-form attribute map.
 * parseValue first lets the superclass handle the text. It then uses preTagName, the name of the
 * tag the text belongs to, to store the text in one field. Numeric text that is empty or malformed
 * falls back to a default and is logged.
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.HashMap;

/**
 * 
 * This Class will parse all the common tags from the super class 
 * and will be used for StoreCategoryModel and StoreItemModel
 *
 */
public class StoreCommonModel extends AbstractStoreModel implements ICommonModel {
	
	private boolean local; 
    public String visibleTo;
    private String description;
    private float version_min;
    private int unlock_level_no;
    protected HashMap<String,String> attributeMap;
    
	/**
	 * unlock_level_no keeps Java's default of 0 here, while parseValue uses 10 for empty or bad
	 * text.
	 */
	public StoreCommonModel()
	{
		this.local = false;
		this.visibleTo = "";
		this.description = "";
		this.version_min = 0;
		this.attributeMap =  new HashMap<String,String>();
	}

	public String getVisibleTo() {
		return visibleTo;
	}
	public void setVisibleTo(String visibleTo) {
	    this.visibleTo = visibleTo;
	}
	public void setLocal(boolean isLocal) {
		this.local = isLocal;
	}
	public void setDescription(String description) {
	    this.description = description;
	}
	public void setVersion_min(float versionMin) {
		this.version_min = versionMin;
	}
	public boolean isLocal() {
		return this.local;
	}
	public String getDescription() {
		return this.description;
	}
	public float getVersion_min() {
		return this.version_min;
	}
	public float getVersion_max() {
		return this.version_max;
	}

	@Override
	public void parseValue(String data) {
		super.parseValue(data);

		// Only "0" and "1" are accepted. Any other text, such as "yes", leaves local unchanged and
		// marks the model inactive instead.
		if (this.preTagName.equals("is_local")) {
			if (data.equals("0"))
				this.local = false;
			else if (data.equals("1"))
				this.local = true;
			else
				this.active = false;	
		}

		else if (this.preTagName.equals("visible_to")) {
			this.visibleTo = data;
		}
		else if (this.preTagName.equals("description")) {
			this.description = data;
		}
		else if (this.preTagName.equals("unlock_category_level")) {
			// An empty or null value gives level 10, and so does non-numeric text such as "abc",
			// which is also logged.
			if (data!= null && !data.equalsIgnoreCase("")){
				try{
					this.unlock_level_no = Integer.parseInt(data);
				}
				catch(NumberFormatException e){
					// The log tag is AbstractStoreModel's class name, not this class's.
					GapiLog.e(AbstractStoreModel.class.getName(),e);
					this.unlock_level_no = 10;
				}
			} else {
				this.unlock_level_no = 10;
			}

		}
		else if (this.preTagName.equals("version_min"))
		{
			// "1.5" gives 1.5f; empty, null or unparsable text gives 0.
			if ( data!= null && !data.equalsIgnoreCase("")){
				try{
					this.version_min = Float.parseFloat(data);
				}
				catch(NumberFormatException e){
					GapiLog.e(AbstractStoreModel.class.getName(),e);
					this.version_min = 0;
				}
			} else {
				this.version_min = 0;
			}
		}
	}
	public boolean isIsnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	/**
	 * A second call with the same name replaces the earlier value. getAttribute returns null for
	 * names never added.
	 */
	public void addAttribute(String name, String value)
	{
		attributeMap.put(name,value);
	}

	public String getAttribute(String name)
	{
		return attributeMap.get(name);
	}

	public void setUnlockLevelNo(int unlock_level_no){
		this.unlock_level_no = unlock_level_no;
	}

	public int getUnlockLevelNo() {
		return this.unlock_level_no;
	}
}
