/*
 * Stores daily-spin rewards in a one-row SQLite table behind one shared instance. getInstance
 * opens the database, and on first run creates and seeds it. updateDayRecord and
 * updateLastDayandYesterday rewrite columns of that row, and getAllRecordsforDailySpin reads the
 * row back into a DailySpinDB bean. Every call goes through the same writable SQLiteDatabase
 * handle. onDestroy closes that handle and clears the shared instance, so the next getInstance
 * reopens the file.
 */
package com.dalrinor.tapfish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.bean.DailySpinDB;

public class DailySpinDataBase {
	/**
	 * Shared instance: getInstance creates it lazily and onDestroy resets it to null.
	 */
	private static DailySpinDataBase dailySpinDBObj = null;
	private SQLiteDatabase dailySpinDB = null;

	private DailySpinDataBase(Context context) {
		OpenDatabase openHelper = new OpenDatabase(context,
				"dailyspindb.sqlite", null, 1);
		// getWritableDatabase runs OpenDatabase.onCreate when the file does not exist yet, so the
		// table and its seed row exist before any other method runs.
		dailySpinDB = openHelper.getWritableDatabase();
	}

	/**
	 * Once an instance exists, the context argument is ignored; only the first call's context
	 * opens the database.
	 */
	public static DailySpinDataBase getInstance(Context context) {
		if (dailySpinDBObj == null) {
			dailySpinDBObj = new DailySpinDataBase(context);
		}
		return dailySpinDBObj;
	}

	public boolean updateDayRecord(String data, int day) {

		boolean returnValue = false;
		String columnName = "";
		// Day numbers 1 to 5 map to columns day1 to day5, so day 3 writes the day3 column.
		switch (day) {
		case 1:
			columnName = "day1";
			break;
		case 2:
			columnName = "day2";
			break;
		case 3:
			columnName = "day3";
			break;
		case 4:
			columnName = "day4";
			break;
		case 5:
			columnName = "day5";
			break;
		default:
			break;
		}
		// the reward value is bound as an argument, the column name comes from the switch above
		String query = String.format(
				"UPDATE dailyspinRecord SET %s = ?", columnName);
		GapiLog.i("query", "update wali = " + query);
		try {
			dailySpinDB.execSQL(query, new Object[] { data });
			// The method returns true only when execSQL did not throw; a SQLException is caught
			// and reported as false.
			returnValue = true;
		} catch (SQLException exception) {
			exception.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}

	public boolean updateLastDayandYesterday(long lastday, long yesterday) {

		boolean returnValue = false;
		// Both longs are written into the SQL with %d, so lastday 5 and yesterday 4 give "SET
		// lastday = 5 ,yesterday = 4"; with no WHERE clause this updates the single row.
		String query = String.format(
				"UPDATE dailyspinRecord SET lastday = %d ,yesterday = %d", lastday,
				yesterday);
		GapiLog.i("query", "update wali = " + query);
		try {
			dailySpinDB.execSQL(query);
			returnValue = true;
		} catch (SQLException exception) {
			exception.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Returns null when the handle is null or closed, when the table has no rows, or when the
	 * query throws; otherwise it fills the bean from the first row only.
	 */
	public DailySpinDB getAllRecordsforDailySpin() {
		Cursor cursor = null;
		String query = "SELECT * from dailyspinRecord";
		DailySpinDB data = null;
		try {
			if (dailySpinDB != null && dailySpinDB.isOpen()) {
				cursor = dailySpinDB.rawQuery(query, null);
				if (cursor != null && cursor.moveToFirst()) {
					data = new DailySpinDB();
					// Column indexes follow the CREATE TABLE order: index 0 is ds_id and is
					// skipped, 1 to 5 are day1 to day5, and 6 and 7 are lastday and yesterday.
					data.setDay1reward(cursor.getString(1));
					data.setDay2reward(cursor.getString(2));
					data.setDay3reward(cursor.getString(3));
					data.setDay4reward(cursor.getString(4));
					data.setDay5reward(cursor.getString(5));
					data.setLastday(cursor.getLong(6));
					data.setYesterday(cursor.getLong(7));
				}
			}
		} catch (SQLException exception) {
			exception.printStackTrace();
		} finally {
			// The finally block releases the cursor both after a normal read and after a caught
			// SQLException.
			if (cursor != null) {
				if (!cursor.isClosed())
					cursor.close();
			}
		}
		return data;
	}

	public void onDestroy() {

		// Does nothing if the handle is already null or closed; the shared instance is reset only
		// on the path that closes the handle.
		if (dailySpinDB != null) {
			if (dailySpinDB.isOpen()) {
				dailySpinDB.close(); // Closing database connection
				dailySpinDB = null;
				// Clearing the static instance makes the next getInstance build a new object and
				// reopen the file, because this object's handle is now null.
				dailySpinDBObj = null;
				SQLiteDatabase.releaseMemory();
			}
		}
	}

	private final class OpenDatabase extends SQLiteOpenHelper {
		public OpenDatabase(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context.getApplicationContext(), name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				String query = "CREATE TABLE dailyspinRecord (ds_id INTEGER NOT NULL PRIMARY KEY, day1 TEXT, day2 TEXT, day3 TEXT, day4 TEXT, day5 TEXT, lastday long, yesterday long)";
				db.execSQL(query);

				// Seeds the row that the updates and the read depend on: each day reward starts as
				// '-1' and both day values start at 0, while SQLite assigns ds_id as the integer
				// primary key.
				query = "INSERT INTO dailyspinRecord (day1,day2,day3,day4,day5,lastday,yesterday) values ('-1','-1','-1','-1','-1',0,0)";
				db.execSQL(query);
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				SQLiteDatabase.releaseMemory();
			}
		}

		/**
		 * The helper is built with version 1, so the schema stays as onCreate made it.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
