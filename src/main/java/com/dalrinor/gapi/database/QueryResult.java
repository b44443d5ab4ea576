/*
 * Wraps a Cursor so callers can read one value at a given row and column. Each getter first
 * rewinds the cursor, then steps forward by the row offset, so calls can come in any order. With
 * no cursor, each getter returns its type's default.
 */
package com.dalrinor.gapi.database;

import android.database.Cursor;

/**
 * Wraps a Cursor for reading single values by row and column, returning
 * defaults when there is no cursor.
 */
public class QueryResult {
	Cursor cursor = null;

	public QueryResult() {

	}

	public QueryResult(Cursor aCursor) {
		cursor = aCursor;
	}

	public int columnCount;

	public String getStrValueForRow(int row, int column) {
		String strCol = "";
		if (null != cursor) {
			// Rewinding before move makes row an offset from the first row: row 0 stays on the
			// first row and row 2 lands on the third.
			cursor.moveToFirst();
			cursor.move(row);
			// A null column value keeps the default rather than returning null.
			if (cursor.getString(column) != null) {
				strCol = cursor.getString(column);
			}
		}
		return strCol;
	}

	public int getIntValueForRow(int row, int column) {
		int intVal = 0;
		if (null != cursor) {
			cursor.moveToFirst();
			cursor.move(row);
			intVal = cursor.getInt(column);
		}
		return intVal;
	}

	public float getFloatValueForRow(int row, int column) {
		float fltVal = 0f;
		if (null != cursor) {
			cursor.moveToFirst();
			cursor.move(row);
			fltVal = cursor.getFloat(column);
		}
		return fltVal;
	}

	public double getDoubleValueForRow(int row, int column) {
		double dblVal = 0D;
		if (null != cursor) {
			cursor.moveToFirst();
			cursor.move(row);
			dblVal = cursor.getDouble(column);
		}
		return dblVal;
	}

}
