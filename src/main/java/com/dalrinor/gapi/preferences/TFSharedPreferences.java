/*
 * Keeps typed key/value settings in an in-memory map mirrored to a SQLite table, with one row per
 * key holding the value as text plus a type tag. A caller opens the database with setDatabasePath
 * and then calls initialize. That creates the table if absent, loads every row into the map
 * (parsing each text back by its tag), and on first run copies the Android default
 * SharedPreferences into the store. After that, put methods update the map and issue an INSERT or
 * UPDATE, and getters read only the map. closePrefs closes the database and empties the map so the
 * instance can be opened and initialized again.
 */
package com.dalrinor.gapi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TFSharedPreferences {

	private static final String KEY_IS_FIRST_RUN = "KEY_IS_FIRST_RUN";
	/**
	 * In-memory copy of every loaded or put value, boxed as String, Integer, Long, Float, Double
	 * or Boolean; getters answer from here and never query the database.
	 */
	private HashMap<String, Object> mValues = null;
	/**
	 * Null until setDatabasePath opens it; closeConnection sets it back to null.
	 */
	private SQLiteDatabase mDb = null;
	/**
	 * Set once bootstrap has run; closePrefs clears it so a later initialize loads again.
	 */
	private boolean isInitialized = false;

	/**
	 * Tags written to the ptype column; db_loadAllValues compares them case-insensitively to
	 * choose the parser for each row.
	 */
	private enum TFPrefsValueType {
		PREFS_TYPE_STRING("string"), 
		PREFS_TYPE_INTEGER("integer"), 
		PREFS_TYPE_LONG("long"), 
		PREFS_TYPE_FLOAT("float"), 
		PREFS_TYPE_DOUBLE("double"), 
		PREFS_TYPE_BOOLEAN("boolean");

		private String mType = null;

		TFPrefsValueType(String aType) {
			mType = aType;
		}

		public String type() {
			return mType;
		}
	}

	/**
	 * One store per name; TFPreferencesManager keeps the instances (the default one and "GapiStore").
	 */
	public TFSharedPreferences(String name) {
		// The name argument is not used here; each instance starts with an empty map and no
		// database.
		mValues = new HashMap<String, Object>();
	}

	public static TFSharedPreferences getInstance() {
		// Returns the default store held by TFPreferencesManager.
		return TFPreferencesManager.getDefaultSharedPreferences();
	}

	public void setDatabasePath(String path) {
		// Opens only when there is no handle or the current one is closed; while a database is
		// open the call keeps it and ignores path, even a blank one.
		if (mDb == null || (mDb != null && !mDb.isOpen())) {
			/* Open the database */
			String nPath = (path == null || path.trim().length() == 0) ? null : path.trim();
			if (nPath == null) {
				throw new IllegalArgumentException();
			}
			// CREATE_IF_NECESSARY makes a missing file, and OPEN_READWRITE lets the put methods
			// write to it.
			mDb = SQLiteDatabase.openDatabase(nPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		}
	}
	
	public void initialize() {
		initialize(BaseActivity.getContext());
	}

	public void initialize(Context context){
		// A second call is a logged no-op, so loading and the first-run import happen once per
		// open cycle.
		if (isInitialized) {
			GapiLog.w("TFSharedPreferences", "trying to initiazlie an already initialized TFSharedPreference instance");
			return;
		}
		// setDatabasePath must come first; without a database this returns without setting
		// isInitialized, so initialize can be retried later.
		if (mDb == null) {
			GapiLog.w("TFSharedPreferences", "database is not open");
			return;
		}
		// The boolean result is not used.
		startBootstap(context);
		
		isInitialized = true;
	}

	/**
	 * Closes only an open handle but always nulls the field, so the next setDatabasePath opens a
	 * fresh connection.
	 */
	private void closeConnection() {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}

		mDb = null;
	}

	/**
	 * Returns the instance to its state after construction: no database, empty map, not
	 * initialized.
	 */
	public void closePrefs() {
		closeConnection();
		mValues.clear();
		isInitialized = false;
	}

	private boolean startBootstap(Context context) {
		if (mDb == null) {
			throw new IllegalArgumentException();
		}

		// Order matters: the table must exist before reading, and rows must be in the map before
		// the first-run check so a stored KEY_IS_FIRST_RUN of false is seen.
		db_createPreferencesTable();
		db_loadAllValues();
		/* check if it is first run */
		extractAllKeysAndValuesFromDefaultPreferences(context);

		// Always returns false.
		return false;
	}

	private void extractAllKeysAndValuesFromDefaultPreferences(Context context) {

		Object obj = null;
		String key = null;

		try {

			// Defaults to true when the key is absent, as on a new database; once an import has
			// finished, the stored false skips the copy.
			boolean isFirstRun = getBoolean(KEY_IS_FIRST_RUN, true);

			if (isFirstRun) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// If this cast or any later step throws, the catch logs it and the first-run flag
				// is not written, so the import is tried again at the next initialize.
				HashMap<String, ?> allKeysAndValues = (HashMap<String, ?>) prefs.getAll();

				if (allKeysAndValues != null) {
					Map.Entry<String, ?> entry;
					for (Iterator<?> iterator = allKeysAndValues.entrySet().iterator(); iterator.hasNext();) {
						entry = (Map.Entry<String, ?>) iterator.next();
						key = entry.getKey();
						obj = entry.getValue();

						// Each value goes through its typed put method, which also writes it to
						// the table; values of any other type, such as string sets, are skipped.
						if (obj instanceof Integer) {
							putInteger(key, ((Integer) obj).intValue());
						} else if (obj instanceof Double) {
							putDouble(key, ((Double) obj).doubleValue());
						} else if (obj instanceof String) {
							putString(key, (String) obj);
						} else if (obj instanceof Long) {
							putLong(key, ((Long) obj).longValue());
						} else if (obj instanceof Float) {
							putFloat(key, ((Float) obj).floatValue());
						} else if (obj instanceof Boolean) {
							putBoolean(key, ((Boolean) obj).booleanValue());
						}
					}
				}
				/* This insures that this runs only one time */
				putBoolean(KEY_IS_FIRST_RUN, false);
			}

		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}
	}

	/* Prevent cloning of singleton */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return null;
	}

	public void putString(String key, String value) {
		// A null key or null value is ignored; removeKeyValue is the way to clear a key.
		if (key == null || (key != null && value == null)) {
			return;
		}

		String val = null;
		boolean isUpdateRequired = false;

		try {
			// If the key holds a non-String value this cast throws, which is logged, and nothing
			// is stored.
			val = (String) mValues.get(key);
			// An equal value returns before any write; a known key takes the UPDATE path and a new
			// key the INSERT path.
			if (val != null) {
				if (val.equals(value)) {
					return;
				} else {
					isUpdateRequired = true;
				}
			}

			// The map changes before the database, so it keeps the new value even if the write
			// fails and is only logged.
			mValues.put(key, value);

			if (isUpdateRequired) {
				db_updateValue(key, value, TFPrefsValueType.PREFS_TYPE_STRING.type());
			} else {
				db_addValue(key, value, TFPrefsValueType.PREFS_TYPE_STRING.type());
			}
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

	}

	/**
	 * Same compare-then-write path as putString; the number is stored as decimal text, e.g. 42
	 * becomes "42" with tag "integer".
	 */
	public void putInteger(String key, int value) {
		if (key == null) {
			return;
		}

		Integer val = null;
		boolean isUpdateRequired = false;

		try {
			val = (Integer) mValues.get(key);

			if (val != null) {
				if (val.intValue() == value) {
					return;
				} else {
					isUpdateRequired = true;
				}
			}
			mValues.put(key, value);
			if (isUpdateRequired) {
				db_updateValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_INTEGER.type());
			} else {
				db_addValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_INTEGER.type());
			}
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

	}

	public void putFloat(String key, float value) {
		if (key == null) {
			return;
		}

		Float val = null;
		boolean isUpdateRequired = false;

		try {
			val = (Float) mValues.get(key);

			if (val != null) {
				// Compared with ==, so a stored NaN never matches and is written again each time.
				if (val.floatValue() == value) {
					return;
				} else {
					isUpdateRequired = true;
				}
			}
			mValues.put(key, value);
			if (isUpdateRequired) {
				// Text comes from string concatenation, e.g. 1.5f becomes "1.5", which
				// Float.parseFloat reads back on load.
				db_updateValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_FLOAT.type());
			} else {
				db_addValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_FLOAT.type());
			}
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

	}

	public void putDouble(String key, double value) {
		if (key == null) {
			return;
		}

		Double val = null;
		boolean isUpdateRequired = false;
		try {
			val = (Double) mValues.get(key);

			if (val != null) {
				if (val.doubleValue() == value) {
					return;
				} else {
					isUpdateRequired = true;
				}
			}
			mValues.put(key, value);
			if (isUpdateRequired) {
				// Double text such as "2.0E-5" parses back with Double.parseDouble on load.
				db_updateValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_DOUBLE.type());
			} else {
				db_addValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_DOUBLE.type());
			}
		}
		catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}
	}

	public void putLong(String key, long value) {
		if (key == null) {
			return;
		}
		Long val = null;
		boolean isUpdateRequired = false;
		try {
			val = (Long) mValues.get(key);

			if (val != null) {
				if (val.longValue() == value) {
					return;
				} else {
					isUpdateRequired = true;
				}
			}
			mValues.put(key, value);
			if (isUpdateRequired) {

				// E.g. 9000000000L is stored as "9000000000" and read back with Long.parseLong.
				db_updateValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_LONG.type());
			} else {
				db_addValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_LONG.type());
			}
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}
	}

	public void putBoolean(String key, boolean value) {
		if (key == null) {
			return;
		}
		Boolean val = null;
		boolean isUpdateRequired = false;
		try {
			val = (Boolean) mValues.get(key);

			if (val != null) {
				if (val.booleanValue() == value) {
					return;
				}else {
					isUpdateRequired = true;
				}
			}

			mValues.put(key, value);
			if (isUpdateRequired) {
				// Stored as "true" or "false"; on load Boolean.parseBoolean turns any other text
				// into false.
				db_updateValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_BOOLEAN.type());
			} else {
				db_addValue(key, "" + value, TFPrefsValueType.PREFS_TYPE_BOOLEAN.type());
			}
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

	}

	public void removeKeyValue(String key) {
		if (key == null) {
			return;
		}

		try {
			// A missing key does no harm: the map remove returns null and the DELETE matches no
			// rows.
			mValues.remove(key);
			db_removeValue(key);
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

	}

	public String getString(String key, String defaultValue) {
		if (key == null) {
			return (defaultValue);
		}

		String rValue = defaultValue;

		try {
			Object obj = mValues.get(key);

			if (obj == null) {
				rValue = defaultValue;
			} else {
				// A value of another type makes this cast throw; the catch logs it and
				// defaultValue is returned.
				rValue = (String) obj;
			}
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

		return (rValue);
	}

	public int getInteger(String key, int defaultValue) {

		if (key == null) {
			return (defaultValue);
		}

		int rValue = defaultValue;

		try {
			Object obj = mValues.get(key);

			// For an absent key obj is null and unboxing throws NullPointerException, and a
			// different type throws ClassCastException; either is logged and rValue stays at
			// defaultValue.
			rValue = ((Integer) obj).intValue();
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

		return (rValue);
	}

	public float getFloat(String key, float defaultValue) {

		if (key == null) {
			return (defaultValue);
		}

		float rValue = defaultValue;

		try {
			Object obj = mValues.get(key);

			// Same fallback as getInteger: absent or mistyped keys log and return defaultValue.
			rValue = ((Float) obj).floatValue();
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

		return (rValue);
	}

	public double getDouble(String key, double defaultValue) {

		if (key == null) {
			return (defaultValue);
		}

		double rValue = defaultValue;

		try {
			Object obj = mValues.get(key);

			// Same fallback as getInteger: absent or mistyped keys log and return defaultValue.
			rValue = ((Double) obj).doubleValue();
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

		return (rValue);
	}

	public long getLong(String key, long defaultValue) {

		if (key == null) {
			return (defaultValue);
		}

		long rValue = defaultValue;

		try {
			Object obj = mValues.get(key);

			// Same fallback as getInteger: absent or mistyped keys log and return defaultValue.
			rValue = ((Long) obj).longValue();
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

		return (rValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {

		if (key == null) {
			return (defaultValue);
		}

		boolean rValue = defaultValue;

		try {
			Object obj = mValues.get(key);

			// Same fallback as getInteger; this is how the first-run check gets true on a new
			// database.
			rValue = ((Boolean) obj).booleanValue();
		} catch (Exception e) {
			GapiLog.e("TFSharedPreferences", e);
		}

		return (rValue);
	}

	// Database Related Operations
	private void db_createPreferencesTable() {
		try {

			// pid as INTEGER PRIMARY KEY is SQLite's rowid alias, so inserts fill it
			// automatically; pname has no UNIQUE constraint, so one row per key depends on the put
			// methods choosing UPDATE for keys already in the map.
			mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TFPrefsTableConstants.TABLE_PERFS + " ("
					+ TFPrefsTableConstants.COLUMN_NAME_PID + " INTEGER NOT NULL PRIMARY KEY, "
					+ TFPrefsTableConstants.COLUMN_PNAME + " TEXT, " + TFPrefsTableConstants.COLUMN_PVALUE
					+ " TEXT, " + TFPrefsTableConstants.COLUMN_PTYPE + " TEXT)");

		} catch (NullPointerException nexp) {
			GapiLog.e("TFSharedPreferences", nexp);
		} catch (SQLiteException sexp) {
			GapiLog.e("TFSharedPreferences", sexp);
		} catch (Exception exp) {
			GapiLog.e("TFSharedPreferences", exp);
		}
	}

	private void db_loadAllValues() {
		Cursor dbCursor = null;
		String key = null;
		String value = null;
		String type = null;

		try {
			// SELECT * relies on the column order from the CREATE statement (pid, pname, pvalue,
			// ptype), hence indexes 1 to 3 below.
			dbCursor = mDb.rawQuery("SELECT * FROM " + TFPrefsTableConstants.TABLE_PERFS, null);

			if (dbCursor.moveToFirst()) {
				do {
					key = dbCursor.getString(1);
					value = dbCursor.getString(2);
					type = dbCursor.getString(3);

					// Rows with an unknown tag are skipped; a parse error or null tag ends the
					// loop through the catch, keeping the rows already read.
					if (type.equalsIgnoreCase(TFPrefsValueType.PREFS_TYPE_STRING.type())) {
						// If a pname appears in several rows, the last one read wins in the map.
						mValues.put(key, value);
					} else if (type.equalsIgnoreCase(TFPrefsValueType.PREFS_TYPE_INTEGER.type())) {
						mValues.put(key, Integer.parseInt(value));
					} else if (type.equalsIgnoreCase(TFPrefsValueType.PREFS_TYPE_FLOAT.type())) {
						mValues.put(key, Float.parseFloat(value));
					} else if (type.equalsIgnoreCase(TFPrefsValueType.PREFS_TYPE_LONG.type())) {
						mValues.put(key, Long.parseLong(value));
					} else if (type.equalsIgnoreCase(TFPrefsValueType.PREFS_TYPE_DOUBLE.type())) {
						mValues.put(key, Double.parseDouble(value));
					} else if (type.equalsIgnoreCase(TFPrefsValueType.PREFS_TYPE_BOOLEAN.type())) {
						mValues.put(key, Boolean.parseBoolean(value));
					}

				} while (dbCursor.moveToNext());
			}

		} catch (NullPointerException nexp) {
			GapiLog.e("TFSharedPreferences", nexp);
		} catch (SQLiteException sexp) {
			GapiLog.e("TFSharedPreferences", sexp);
		} catch (Exception exp) {
			GapiLog.e("TFSharedPreferences", exp);
		} finally {
			// Runs on every path, so the cursor is closed even after a logged error.
			if (dbCursor != null) {
				dbCursor.close();
			}
		}

	}

	private void db_addValue(String key, String value, String type) {
		try {

			// Key, value and tag are passed as bound arguments to the placeholders.
			mDb.execSQL("INSERT INTO " + TFPrefsTableConstants.TABLE_PERFS + "("
					+ TFPrefsTableConstants.COLUMN_PNAME + "," + TFPrefsTableConstants.COLUMN_PVALUE + ","
					+ TFPrefsTableConstants.COLUMN_PTYPE + ") values (?, ?, ?)", new Object[] { key, value, type });

		} catch (NullPointerException nexp) {
			GapiLog.e("TFSharedPreferences", nexp);
		} catch (SQLiteException sexp) {
			GapiLog.e("TFSharedPreferences", sexp);
		} catch (Exception exp) {
			GapiLog.e("TFSharedPreferences", exp);
		}

	}

	private void db_updateValue(String key, String value, String type) {
		try {

			// Only pvalue changes, in every row with that pname; the tag written at insert stays
			// and the type argument is not used.
			mDb.execSQL("UPDATE " + TFPrefsTableConstants.TABLE_PERFS + " SET "
					+ TFPrefsTableConstants.COLUMN_PVALUE + " = ? WHERE "
					+ TFPrefsTableConstants.COLUMN_PNAME + " = ?", new Object[] { value, key });

		} catch (NullPointerException nexp) {
			GapiLog.e("TFSharedPreferences", nexp);
		} catch (SQLiteException sexp) {
			GapiLog.e("TFSharedPreferences", sexp);
		} catch (Exception exp) {
			GapiLog.e("TFSharedPreferences", exp);
		}
	}

	private void db_removeValue(String key) {
		try {

			// Deletes every row whose pname matches the key.
			mDb.execSQL("DELETE FROM " + TFPrefsTableConstants.TABLE_PERFS + " WHERE "
					+ TFPrefsTableConstants.COLUMN_PNAME + " = ? ", new Object[] { key });

		} catch (NullPointerException nexp) {
			GapiLog.e("TFSharedPreferences", nexp);
		} catch (SQLiteException sexp) {
			GapiLog.e("TFSharedPreferences", sexp);
		} catch (Exception exp) {
			GapiLog.e("TFSharedPreferences", exp);
		}

	}

	/**
	 * Table and column names shared by all the SQL statements above.
	 */
	private static class TFPrefsTableConstants {
		public static final String TABLE_PERFS = "tf_prefs";
		public static final String COLUMN_NAME_PID = "pid";
		public static final String COLUMN_PNAME = "pname";
		public static final String COLUMN_PVALUE = "pvalue";
		public static final String COLUMN_PTYPE = "ptype";
	}
}
