/*
 * Holds one inventory entry: store, category and item ids, an inventory index, a count, and a list
 * of InventoryDB records.
 */
package com.dalrinor.tapfish.common.bean;

import java.util.ArrayList;

public class InventoryItem {

	public ArrayList<InventoryDB> inventoryDBs = null;
	public short storeId = 0;
	public short categoryId = 0;
	public short itemId = 0;
	public int inventoryIndex = 0;
	public int count = 0;
	
	public InventoryItem()
	{
		inventoryDBs = new ArrayList<InventoryDB>(5);
	}
}
