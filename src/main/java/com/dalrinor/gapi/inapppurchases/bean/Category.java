/*
 * Plain data holder for one store category: a name, a numeric id, a display flag kept as an int, a
 * thumbnail image name and the list of VirtualItem entries it holds.
 */
package com.dalrinor.gapi.inapppurchases.bean;

import java.util.ArrayList;

public class Category {
	String			name;
	int 			id;
	int 			displayInStore;
	String			thumbnailimage;
	/**
	 * Starts empty; getVirtualItems returns this same list, so callers can add to it, and
	 * setVirtualItems replaces it outright.
	 */
	ArrayList<VirtualItem>	virtualItems = new ArrayList(1);
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getDisplayInStore() {
		return displayInStore;
	}
	public void setDisplayInStore(int displayInStore) {
		this.displayInStore = displayInStore;
	}
	public String getThumbnailImageName() {
		return thumbnailimage;
	}
	public void setThumbnailImageName(String thumbnailImageName) {
		this.thumbnailimage = thumbnailImageName;
	}
	public ArrayList<VirtualItem> getVirtualItems() {
		return virtualItems;
	}
	public void setVirtualItems(ArrayList<VirtualItem> virtualItems) {
		this.virtualItems = virtualItems;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	
}
