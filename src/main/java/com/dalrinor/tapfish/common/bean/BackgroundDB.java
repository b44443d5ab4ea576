package com.dalrinor.tapfish.common.bean;

/**
 * BackgroundDB class used as DB bean for Background .
 */
public class BackgroundDB {
	/**
	 * Plain row holder. Callers set the public fields directly.
	 */
	public short categoryID;
	public int primaryKey;
	public short storeID;
	public short virtualItemID;
}
