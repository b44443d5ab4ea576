package com.dalrinor.gapi.inapppurchases.bean;

/**
 * A row of the storeItems table of gAPILocalDB.db: a downloaded resource (key) of a store item and
 * the folder it was extracted to (path; "" once flushed).
 */
public class StoreItemsDb {
	private int id;
	private int virtualItemId;
	private String storeId;
	private int categoryId;
	private String name;
	private String path = "";
	private String key;
	private long insertionTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setVirtualItemId(int virtualItemId) {
		this.virtualItemId = virtualItemId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path == null ? "" : path;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setInsertionTime(long insertionTime) {
		this.insertionTime = insertionTime;
	}
}
