/*
 * Reads a store's name, ids, position, version and active flag from the attributes of a DOM store
 * element. Position and version are read through XMLParserUtil. When the element is null, every
 * field keeps its Java default: strings null, numbers 0, isActive false. Setters allow each value
 * to be changed later.
 */
package com.dalrinor.gapi.gamestore.models;

import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;

import org.w3c.dom.Element;

public class StoreVersionModel {

	private String storeName;
	private long position;
	private String store_id;
	private float storeVersion;
	public String game_id = null;
	private String visible_id;
	private boolean isActive;
	
	public StoreVersionModel(Element store) {
		if(store != null)
		{
			// DOM getAttribute returns "" for an absent attribute, so these strings are never null
			// when an element is given.
			storeName = store.getAttribute("name");
			position = XMLParserUtil.getLongValue(store, "position");
			store_id = store.getAttribute("store_id");
			storeVersion = XMLParserUtil.getFloatValue(store, "version");
			game_id = store.getAttribute("game_id");
			
			this.visible_id = store.getAttribute("visible_id");
			String anActive = store.getAttribute("is_active");
			
			// "True", "1" and "yes" in any letter case count as active. Any other value, including
			// a missing attribute, counts as inactive.
			if(anActive.equalsIgnoreCase("True") || anActive.equalsIgnoreCase("1") || anActive.equalsIgnoreCase("yes"))
				this.isActive = true;
			else
				this.isActive = false;
			
			
		}
	}
		
	public String getName() {
		return storeName;
	}
	public void setName(String name) {
		this.storeName = name;
	}
	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}
	
	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public float getStoreVersion() {
		return storeVersion;
	}

	public void setStoreVersion(float storeVersion) {
		this.storeVersion = storeVersion;
	}

	public String getVisible_id() {
		return visible_id;
	}

	public void setVisible_id(String visible_id) {
		this.visible_id = visible_id;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}


}
