package com.dalrinor.gapi.database;

import android.database.sqlite.SQLiteDatabase;

import com.dalrinor.gapi.common.logger.GapiLog;

/**
 * Runs SQL statements against the database file at the given path, closing the
 * handle after each statement.
 */
public class DatabaseManager {
	String databasePath;

	SQLiteDatabase dbHandle = null;

	public DatabaseManager(String aDBPath) {
		databasePath = aDBPath;
	}

	// Opens the database unless a handle is already open
	boolean openDatabase() {
		// A handle closed by an earlier call is reopened here rather than reused.
		if (null == this.dbHandle || !this.dbHandle.isOpen()) {
			this.dbHandle = SQLiteDatabase.openDatabase(this.databasePath,
					null, SQLiteDatabase.OPEN_READWRITE);
		}

		return this.dbHandle.isOpen();
	}

	// Close Existing Instance to Database
	boolean closeDatabase() {
		if (null != this.dbHandle) {
			if (this.dbHandle.isOpen()) {
				this.dbHandle.close();
			}
		}

		return null != this.dbHandle && this.dbHandle.isOpen();
	}

	/**
	 * Each call opens and closes its own handle, so statements never share a handle or
	 * transaction. A failing statement is logged and gives false.
	 */
	public boolean executeQuery(String query) {
		try {
			if (this.openDatabase()) {
				this.dbHandle.execSQL(query);
				return true;
			}

		} catch (Exception e) {
			GapiLog.e(DatabaseManager.class.getName(), e);
		} finally {
			if (null != this.dbHandle) {
				if (this.dbHandle.isOpen()) {
					SQLiteDatabase.releaseMemory();
					this.dbHandle.close();
				}
			}
		}
		return false;
	}

}
