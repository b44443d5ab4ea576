package com.dalrinor.tapfish.breedingevent.model;

import android.content.ContentValues;

/**
 * A row that the database helpers insert, update and delete by itself. The where clause and the
 * delete query hold their (numeric) key inline, since the helpers pass no arguments.
 */
public abstract class TFDBModelBaseClass {

	public abstract String getTableName();

	public abstract ContentValues getInsertContentValues();

	public abstract String getUpdateWhereClause();

	public abstract String getDeleteQuery();
}
