/*
 * Groups collectible items into five separate level lists, each starting empty so callers can add
 * to it without a null check. Getters return the live lists. Setters replace a list by reference,
 * so a list passed in is shared with its caller.
 */
package com.dalrinor.tapfish.event.model;

import java.util.ArrayList;

public class LevelWiseCollectibleItems {
	
	/**
	 * Lists of the collectible items that appear at each of the five levels.
	 */
	private ArrayList<CollectibleItem> level1CollectibleItems = new ArrayList<CollectibleItem>();
	/**
	 * Nothing links the five lists, so one item can be placed in several levels.
	 */
	private ArrayList<CollectibleItem> level2CollectibleItems = new ArrayList<CollectibleItem>();
	private ArrayList<CollectibleItem> level3CollectibleItems = new ArrayList<CollectibleItem>();
	private ArrayList<CollectibleItem> level4CollectibleItems = new ArrayList<CollectibleItem>();
	private ArrayList<CollectibleItem> level5CollectibleItems = new ArrayList<CollectibleItem>();
	

	/**
	 * Nothing to set up here; the field initializers already create the five empty lists.
	 */
	public LevelWiseCollectibleItems(){		
	}


	public ArrayList<CollectibleItem> getLevel1CollectibleItems() {
		return level1CollectibleItems;
	}


	public ArrayList<CollectibleItem> getLevel2CollectibleItems() {
		return level2CollectibleItems;
	}


	public ArrayList<CollectibleItem> getLevel3CollectibleItems() {
		return level3CollectibleItems;
	}


	public ArrayList<CollectibleItem> getLevel4CollectibleItems() {
		return level4CollectibleItems;
	}


	public ArrayList<CollectibleItem> getLevel5CollectibleItems() {
		return level5CollectibleItems;
	}


	/**
	 * A null argument is stored as is, so getLevel1CollectibleItems then returns null instead of
	 * an empty list; the other four setters behave the same way.
	 */
	public void setLevel1CollectibleItems(
			ArrayList<CollectibleItem> level1CollectibleItems) {
		this.level1CollectibleItems = level1CollectibleItems;
	}


	public void setLevel2CollectibleItems(
			ArrayList<CollectibleItem> level2CollectibleItems) {
		this.level2CollectibleItems = level2CollectibleItems;
	}


	public void setLevel3CollectibleItems(
			ArrayList<CollectibleItem> level3CollectibleItems) {
		this.level3CollectibleItems = level3CollectibleItems;
	}


	public void setLevel4CollectibleItems(
			ArrayList<CollectibleItem> level4CollectibleItems) {
		this.level4CollectibleItems = level4CollectibleItems;
	}


	public void setLevel5CollectibleItems(
			ArrayList<CollectibleItem> level5CollectibleItems) {
		this.level5CollectibleItems = level5CollectibleItems;
	}

	
}
