package com.dalrinor.tapfish.breedingevent.model;

import android.content.ContentValues;

/**
 * A row that the database helpers insert, update and delete by itself. The where clause and the
 * delete query mark their key with ?, bound from getWhereArgs.
 */
public abstract class TFDBModelBaseClass {

	public abstract String getTableName();

	public abstract ContentValues getInsertContentValues();

	public abstract String getUpdateWhereClause();

	public abstract String getDeleteQuery();

	public abstract String[] getWhereArgs();
}
