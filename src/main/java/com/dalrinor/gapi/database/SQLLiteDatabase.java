/*
 * Records downloaded store resources (a whole store, a category or a single item) in a local
 * SQLite table, storeItems, with each one's file path, key, resource type and insertion time, and
 * finds them again. Each database method builds a fresh OpenHelper, opens a writable database,
 * runs one statement, then releases SQLite memory and closes the handle in a finally block, so no
 * connection is kept between calls. The insert and get entry points dispatch on the model's
 * runtime class. Store and category rows store empty strings for the ids they lack, and the
 * matching lookups bind those same empty strings so the rows are found again.
 */
package com.dalrinor.gapi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.inapppurchases.bean.StoreItemsDb;
import com.dalrinor.gapi.inapppurchases.bean.VirtualItem;

public class SQLLiteDatabase {

	/**
	 * Shared instance, created on the first call to getGapiDatabaseInstance and reused after that;
	 * it holds no database handle of its own.
	 */
	public static SQLLiteDatabase sqlliteInstance = null;
	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "gAPILocalDB.db";

	/**
	 * Opening the database once here makes SQLiteOpenHelper run onCreate on first use, so the
	 * storeItems table exists before any other method runs.
	 */
	private SQLLiteDatabase() {

		OpenHelper helper = new OpenHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Asks SQLite to free memory it does not need before the handle is closed; every method
		// repeats this step in its finally block.
		SQLiteDatabase.releaseMemory();
		db.close();
	}

	/**
	 * Builds the instance lazily, so BaseActivity's context must already be available when this is
	 * first called.
	 */
	public static SQLLiteDatabase getGapiDatabaseInstance() {
		if (sqlliteInstance == null) {
			sqlliteInstance = new SQLLiteDatabase();
		}
		return sqlliteInstance;
	}

	/**
	 * The order of the checks matters: StoreItemModel is tested first, then StoreCategoryModel,
	 * and anything else goes to insertStore. A null item fails both instanceof tests and reaches
	 * insertStore, which writes a row whose ids and name are empty strings.
	 */
	public void insertAbstractStore(IStoreModel item, String path,
			String key,String resType) throws SQLException {
		try{
			if( item instanceof  StoreItemModel) {
				this.insertStoreItems((StoreItemModel)item, path, key,resType);
			}else if( item instanceof  StoreCategoryModel) {
				this.insertStoreCategory((StoreCategoryModel)item, path, key,resType);
			}else {
				this.insertStore(item, path, key,resType);
			}

		} catch (SQLException s) {
			throw s;
		}
	}

	/**
	 * Writes a category-level row: virtual_item_id stays an empty string, and
	 * getStoreCategoryModel binds that same empty string to find the row again. A null model
	 * leaves every id and the name empty.
	 */
	public void insertStoreCategory(StoreCategoryModel storeCategoryModel, String path,
								String key,String resType) throws SQLException {

		String virtualItemId = "";
		String categoryId = "";
		String storeId = "";
		String name = "";

		if (storeCategoryModel != null) {
			categoryId = storeCategoryModel.getId();
			storeId = storeCategoryModel.getStore_id();
			name = storeCategoryModel.getName();
		}

		// Milliseconds since the epoch. The get methods read this column back with Long.parseLong.
		Long time = System.currentTimeMillis();

		SQLiteDatabase gAPIDatabase = null;
		try {

			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			// The order of the placeholders must match the order of the bind array below: virtual
			// item, store, category, name, path, key, time, resType.
			String sql = "insert into storeItems (virtual_item_id,store_id,category_id,name,path,key,insertionTime, resType) values "
					+ "(?,?,?,?,?,?,?,?)";
			gAPIDatabase.execSQL(sql, new Object[] { virtualItemId, storeId,
					categoryId, name, path, key, time, resType });
		} catch (SQLException s) {
			throw s;
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

	}


	/**
	 * Writes a store-level row, with both virtual_item_id and category_id stored as empty strings.
	 * getStoreModel binds the same two empty strings when it looks the row up.
	 */
	public void insertStore(IStoreModel storeModel, String path,
			String key,String resType) throws SQLException {

		String virtualItemId = "";
		String categoryId = "";
		String storeId = "";
		String name = "";

		if (storeModel != null) {
			storeId = storeModel.getId();
			name = storeModel.getName();
		}

		Long time = System.currentTimeMillis();

		SQLiteDatabase gAPIDatabase = null;
		try {

			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "insert into storeItems (virtual_item_id,store_id,category_id,name,path,key,insertionTime, resType) values "
					+ "(?,?,?,?,?,?,?,?)";
			gAPIDatabase.execSQL(sql, new Object[] { virtualItemId, storeId,
					categoryId, name, path, key, time, resType });
		} catch (SQLException s) {
			throw s;
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

	}

	/**
	 * Reads the ids through getCategory(), so a non-null item whose category is null throws
	 * NullPointerException before the database is opened. This is the only synchronized method, so
	 * it locks on the shared instance.
	 */
	public synchronized void insertStoreItems(IStoreItemModel storeItemModel, String path,
		String key,String resType) throws SQLException {

		String virtualItemId = "";
		String categoryId = "";
		String storeId = "";
		String name = "";

		if (storeItemModel != null) {
			virtualItemId = storeItemModel.getId();
			categoryId = storeItemModel.getCategory().getId();
			storeId = storeItemModel.getCategory().getStore_id();
			name = storeItemModel.getName();
		}

		Long time = System.currentTimeMillis();

		SQLiteDatabase gAPIDatabase = null;
		try {

			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "insert into storeItems (virtual_item_id,store_id,category_id,name,path,key,insertionTime, resType) values "
					+ "(?,?,?,?,?,?,?,?)";
			gAPIDatabase.execSQL(sql, new Object[] { virtualItemId, storeId,
					categoryId, name, path, key, time, resType });
		} catch (SQLException s) {
			// Logs the failure and rethrows it, so the caller still sees that the insert failed.
			GapiLog.i("download","Exception theown from insertstoreitems");
			throw s;
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

	}

	/**
	 * Deletes every row with this key. It returns true when the statement runs, even if no row
	 * matched, and false only after logging an SQLException.
	 */
	public boolean deleteStoreItems(String key) {
		SQLiteDatabase gAPIDatabase = null;

		try {

			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "delete from storeItems where key=?";
			gAPIDatabase.execSQL(sql, new Object[] { key });
			return true;
		} catch (SQLException s) {
			GapiLog.e("SQLException",s);
			return false;
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}
	}

	/**
	 * Mirrors the dispatch in insertAbstractStore. Any item that is neither an item nor a category
	 * is cast to StoreModel, so an IStoreModel of another class throws ClassCastException. A null
	 * item passes the cast and gets a lookup with an empty store id.
	 */
	public StoreItemsDb getAbstractStore( IStoreModel item, StoreResourceModel resource) {
		if( item instanceof  StoreItemModel)
				return this.getStoreItemModel((StoreItemModel)item,resource);
		if( item instanceof  StoreCategoryModel)
				return this.getStoreCategoryModel( (StoreCategoryModel)item, resource);
		return this.getStoreModel((StoreModel)item,resource);

	}

	/**
	 * Unlike getStoreItemModel, this does not filter by resType. It returns the first row for the
	 * store, category and item triple, whatever its resource type, or null if there is none.
	 */
	public StoreItemsDb getStoreItemModel1(StoreItemModel item) {

		String virtualItemId = "";
		String categoryId = "";
		String storeId = "";

		if (item != null) {
			virtualItemId = item.getId();
			categoryId = item.getCategory().getId();
			storeId = item.getCategory().getStore_id();
		}
		SQLiteDatabase gAPIDatabase = null;
		Cursor cursor = null;
		StoreItemsDb storeItemsDb = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "select * from storeItems where store_id = ?"
					+ " and category_id=? and virtual_item_id=?";
			cursor = gAPIDatabase.rawQuery(sql, new String[] { storeId,
					categoryId, virtualItemId });

			// Only the first matching row is read. The column indexes follow the CREATE TABLE
			// order: 0 id, 1 virtual_item_id, 2 store_id, 3 category_id, 4 name, 5 path, 6 key, 7
			// insertionTime. resType at index 8 is not read.
			if (cursor.moveToFirst()) {
				storeItemsDb = new StoreItemsDb();
				storeItemsDb.setId(cursor.getInt(0));
				// The ids are stored as TEXT and parsed here, so a value such as an empty string
				// throws NumberFormatException, which the catch below logs.
				storeItemsDb.setVirtualItemId(Integer.parseInt(cursor
						.getString(1)));
				storeItemsDb.setStoreId(cursor.getString(2));
				storeItemsDb
						.setCategoryId(Integer.parseInt(cursor.getString(3)));
				storeItemsDb.setName(cursor.getString(4));
				storeItemsDb.setPath(cursor.getString(5));
				storeItemsDb.setKey(cursor.getString(6));
				storeItemsDb.setInsertionTime(Long.parseLong(cursor
						.getString(7)));
			}

		} catch (Exception e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}
		return storeItemsDb;
	}



	/**
	 * Binds an empty virtual item id so that it matches the rows written by insertStoreCategory.
	 * If resource is null, getType throws inside the try, the error is logged and null is
	 * returned.
	 */
	public StoreItemsDb getStoreCategoryModel(StoreCategoryModel item , StoreResourceModel resource) {

		String virtualItemId = "";
		String categoryId = "";
		String storeId = "";

		if (item != null) {
			categoryId = item.getId();
			storeId = item.getStore_id();
		}
		SQLiteDatabase gAPIDatabase = null;
		Cursor cursor = null;
		StoreItemsDb storeItemsDb = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "select * from storeItems where store_id = ?"
					+ " and category_id=? and virtual_item_id=? and resType = ?";
			// The resource type is turned into its string form so that it compares equal to the
			// text stored in resType by the insert methods.
			cursor = gAPIDatabase.rawQuery(sql, new String[] { storeId,
					categoryId, virtualItemId, String.valueOf(resource.getType()) });

			if (cursor.moveToFirst()) {
				storeItemsDb = new StoreItemsDb();
				storeItemsDb.setId(cursor.getInt(0));
				// Column 1 (virtual_item_id) is skipped because category rows hold an empty string
				// there, which Integer.parseInt would reject.
				storeItemsDb.setStoreId(cursor.getString(2));
				storeItemsDb
						.setCategoryId(Integer.parseInt(cursor.getString(3)));
				storeItemsDb.setName(cursor.getString(4));
				storeItemsDb.setPath(cursor.getString(5));
				storeItemsDb.setKey(cursor.getString(6));
				storeItemsDb.setInsertionTime(Long.parseLong(cursor
						.getString(7)));
			}

		} catch (Exception e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}
		return storeItemsDb;
	}

	/**
	 * Looks up a store-level row by binding empty category and virtual item ids, the same values
	 * insertStore writes.
	 */
	public StoreItemsDb getStoreModel(StoreModel item , StoreResourceModel resource) {

		String virtualItemId = "";
		String categoryId = "";
		String storeId = "";

		if (item != null) {
			storeId = item.getId();
		}
		SQLiteDatabase gAPIDatabase = null;
		Cursor cursor = null;
		StoreItemsDb storeItemsDb = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "select * from storeItems where store_id = ?"
					+ " and category_id=? and virtual_item_id=? and resType = ?";
			cursor = gAPIDatabase.rawQuery(sql, new String[] { storeId,
					categoryId, virtualItemId, String.valueOf(resource.getType()) });

			if (cursor.moveToFirst()) {
				storeItemsDb = new StoreItemsDb();
				storeItemsDb.setId(cursor.getInt(0));
				// Only store_id, name, path, key and time are copied. Category rows can leave
				// category_id empty, so it is not parsed here.
				storeItemsDb.setStoreId(cursor.getString(2));
				storeItemsDb.setName(cursor.getString(4));
				storeItemsDb.setPath(cursor.getString(5));
				storeItemsDb.setKey(cursor.getString(6));
				storeItemsDb.setInsertionTime(Long.parseLong(cursor
						.getString(7)));
			}

		} catch (Exception e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}
		return storeItemsDb;
	}

	/**
	 * Main lookup for item rows: it matches store, category, item and resource type. It returns
	 * null when nothing matches or when reading fails.
	 */
	public StoreItemsDb getStoreItemModel(IStoreItemModel item , StoreResourceModel resource) {

		String virtualItemId = "";
		String categoryId = "";
		String storeId = "";

		if (item != null) {
			virtualItemId = item.getId();
			categoryId = item.getCategory().getId();
			storeId = item.getCategory().getStore_id();
		}

		SQLiteDatabase gAPIDatabase = null;
		Cursor cursor = null;
		StoreItemsDb storeItemsDb = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "select * from storeItems where store_id = ?"
					+ " and category_id=? and virtual_item_id=? and resType = ?";
			cursor = gAPIDatabase.rawQuery(sql, new String[] { storeId,
					categoryId, virtualItemId, String.valueOf(resource.getType()) });

			if (cursor.moveToFirst()) {
				storeItemsDb = new StoreItemsDb();
				storeItemsDb.setId(cursor.getInt(0));
				storeItemsDb.setVirtualItemId(Integer.parseInt(cursor
						.getString(1)));
				storeItemsDb.setStoreId(cursor.getString(2));
				storeItemsDb
						.setCategoryId(Integer.parseInt(cursor.getString(3)));
				storeItemsDb.setName(cursor.getString(4));
				storeItemsDb.setPath(cursor.getString(5));
				storeItemsDb.setKey(cursor.getString(6));
				storeItemsDb.setInsertionTime(Long.parseLong(cursor
						.getString(7)));
			}

		} catch (Exception e) {
			GapiLog.i("SQL","Error in getStoreItemModel");
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
			// Resets the result, so a row that fails to parse yields null rather than an object
			// that is only partly filled.
			storeItemsDb = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}
		return storeItemsDb;
	}

	/**
	 * Returns the key of the first row with this name, or null when there is no such row or an
	 * error occurs. Several rows can share a name and there is no ORDER BY, so with duplicates the
	 * key comes from whichever row SQLite returns first.
	 */
	public String getKey(String name) {
		SQLiteDatabase gAPIDatabase = null;
		Cursor cursor = null;
		String key = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "select key" + " from storeItems where name=?";

			cursor = gAPIDatabase.rawQuery(sql, new String[] { name });

			if (cursor.moveToFirst()) {
				key = cursor.getString(0);
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

		return key;
	}

	/**
	 * Never returns null. When no row matches, or an error is logged, the caller gets a new
	 * VirtualItem with nothing set on it.
	 */
	public VirtualItem getItembyName(String name) {
		SQLiteDatabase gAPIDatabase = null;
		Cursor cursor = null;
		VirtualItem virtualItem = new VirtualItem();

		try {

			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "select" + " * from storeItems where name=?";

			cursor = gAPIDatabase.rawQuery(sql, new String[] { name });
			if( cursor.moveToFirst()) {
				// Column 1 is virtual_item_id. getInt lets SQLite convert the stored text to a
				// number.
				virtualItem.setId(cursor.getInt(1));
				virtualItem.setName(cursor.getString(4));
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

		return virtualItem;
	}

	/**
	 * Returns the stored file path for the first row with this name, or null when there is no
	 * match or an error occurs.
	 */
	public String getPath(String name) {
		SQLiteDatabase gAPIDatabase = null;
		Cursor cursor = null;
		String path = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			String sql = "select" + " path from storeItems where name=?";

			cursor = gAPIDatabase.rawQuery(sql, new String[] { name });
			if( cursor.moveToFirst()) {
				path = cursor.getString(0);
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

		return path;
	}

	/**
	 * Sets the key on every row that has this name. Failures are logged and not reported to the
	 * caller.
	 */
	public void updateKey(String name, String key) {

		SQLiteDatabase gAPIDatabase = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("key", key);
			gAPIDatabase.update("storeItems", values, " name=?", new String[] { name });
		} catch (Exception e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

	}

	/**
	 * Removes every row with this name. An SQLException is logged and swallowed.
	 */
	public void deleteItemByName(String name) {

		SQLiteDatabase gAPIDatabase = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			gAPIDatabase.execSQL("delete from storeItems where name =?",
					new Object[] { name });
		} catch (SQLException e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

	}

	/**
	 * The ints are bound against TEXT columns, and SQLite applies the column's text affinity to
	 * the bound values, so 7 matches a stored '7'.
	 */
	public void deleteItemByVirtualItemCategoryStoreID(int virtualItemID,
			int categoryID, int storeid) {

		SQLiteDatabase gAPIDatabase = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			gAPIDatabase
					.execSQL("delete from storeItems where virtual_item_id=?"
							+ " AND category_id=? AND store_id=?",
							new Object[] { virtualItemID, categoryID, storeid });
		} catch (SQLException e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

	}

	/**
	 * Does the same delete as deleteStoreItems but gives no result; failures are only logged.
	 */
	public void deleteItemByKey(String key) {

		SQLiteDatabase gAPIDatabase = null;
		try {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
			}
			OpenHelper helper = new OpenHelper();
			gAPIDatabase = helper.getWritableDatabase();

			gAPIDatabase.execSQL("delete from storeItems where key =?",
					new Object[] { key });
		} catch (SQLException e) {
			GapiLog.e(SQLLiteDatabase.class.getName(), e);
		} finally {
			if (gAPIDatabase != null && gAPIDatabase.isOpen()) {
				SQLiteDatabase.releaseMemory();
				gAPIDatabase.close();
			}
		}

	}

	/**
	 * Each call builds a new helper. It always opens the same file, DATABASE_NAME, at
	 * DATABASE_VERSION.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper() {
			// Uses the application context, so the helper does not keep a reference to the
			// activity returned by BaseActivity.getContext().
			super(BaseActivity.getContext().getApplicationContext(), DATABASE_NAME, null,
					DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// SQLite does not enforce the TEXT(n) lengths. The type "long" gets numeric affinity,
			// so insertionTime is stored as an integer and comes back through getString as digits
			// that Long.parseLong can read.
			String CREATE_STORE_TABLE = "CREATE TABLE storeItems("
					+ "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
					+ "virtual_item_id TEXT(100) , "
					+ "store_id TEXT(100), "
					+ "category_id TEXT(100),"
					+ "name TEXT(100),"
					+ "path TEXT(1000), "
					+ "key TEXT(100),"
					+ "insertionTime long, resType TEXT(50)" + ") ";


			// If creating the table fails, the error is only logged. The table is then missing,
			// and later queries fail inside their own catch blocks.
			try {
				db.execSQL(CREATE_STORE_TABLE);
			} catch (SQLException e) {
				GapiLog.e(SQLLiteDatabase.class.getName(), e);
			}
		}

		/**
		 * DATABASE_VERSION is 1, so this runs only if that constant is raised. It makes no schema
		 * changes.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Handle db upgrade here if anything changes in table schema
		}
	}

	
}
