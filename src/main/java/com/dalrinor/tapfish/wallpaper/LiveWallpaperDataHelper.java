/*
 * Stores what the live wallpaper draws (fish, plants, decorations, background and tank) in a local
 * SQLite database, one table per kind. A single shared instance opens the database on first use,
 * and the creation callback builds the tables and seeds one default background, tank and fish row.
 * The insert methods take game beans and look each one up with TapFishUtil.getVirtualItem. They
 * store the bean's ids and placement with the catalog entry's path, local flag and animation data,
 * and skip items the catalog does not return. The getters run select * and map columns by position
 * into the inner holder classes, so column order in the CREATE TABLE statements must match the
 * indexes the getters read. A caller can place clearDatabaseState and the inserts between
 * startTransaction and endTransaction so they commit together.
 */
package com.dalrinor.tapfish.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.bean.DecorationDB;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.PlantDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import java.util.ArrayList;

public class LiveWallpaperDataHelper {
	private static final int DATABASE_VERSION                = 1;
	public static final String DATABASE_NAME                  =
	                                                             "livewallpaper.sqlite";
	private static final String tag = "LiveWallpaperDataHelper";
	/**
	 * Opened writable once in the constructor and shared by every method. Most methods check
	 * isOpen first, so after closeConnection they do nothing or return defaults.
	 */
	private SQLiteDatabase db                                 = null;

	private LiveWallpaperDataHelper(Context context) {
		OpenHelper openHelper = new OpenHelper(
			context, DATABASE_NAME);
		// getWritableDatabase creates the file and runs onCreate on first use, so the seeded
		// default rows exist before any getter runs.
		db = openHelper.getWritableDatabase();
	}

	/**
	 * The shared instance; closeConnection sets it back to null.
	 */
	private static LiveWallpaperDataHelper liveWallpaperDataHelper = null;

	/**
	 * Only the first caller's context is used to open the database. Later calls ignore their
	 * context and get the same object until closeConnection resets the field.
	 */
	public static LiveWallpaperDataHelper getInstance(Context context) {
		if(liveWallpaperDataHelper == null) {
			liveWallpaperDataHelper = new LiveWallpaperDataHelper(context);
		}
		return liveWallpaperDataHelper;
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context, String databaseName) {
			// Only the application context is handed to SQLiteOpenHelper, so an Activity or
			// service context passed to getInstance is not held through this helper.
			super(
				context.getApplicationContext(), databaseName, null,
				DATABASE_VERSION);
		}

		/**
		 * Runs once, when the database file is first created. Any exception is only logged, and
		 * releaseMemory runs either way.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db
						.execSQL("CREATE TABLE Fish ("
								+ "local INTEGER, "
								+ "downloadpath TEXT, "
								+ "store_id INTEGER, "
								+ "category_id INTEGER, "
								+ "virtualitem_id INTEGER)");
				db
						.execSQL("CREATE TABLE Plant("
								+ "positionx INTEGER, "
								+ "positiony INTEGER, "
								+ "direction INTEGER, "
								+ "isanimatable INTEGER, "
								+ "animationcount INTEGER, "
								+ "local INTEGER, "
								+ "downloadpath TEXT, "
								+ "store_id INTEGER, "
								+ "category_id INTEGER, "
								+ "virtualitem_id INTEGER, "
								+ "z_index INTEGER,"
								+ "scaledx INTEGER, "
								+ "scaledy INTEGER) ");
				db
						.execSQL("CREATE TABLE Decoration("
								+ "positionx INTEGER, "
								+ "positiony INTEGER, "
								+ "direction INTEGER, "
								+ "isanimatable INTEGER, "
								+ "animationcount INTEGER, "
								+ "local INTEGER, "
								+ "downloadpath TEXT, "
								+ "store_id INTEGER, "
								+ "category_id INTEGER, "
								+ "virtualitem_id INTEGER, "
								+ "is_shower_able INTEGER, "
								+ "z_index\tINTEGER,"
								+ "scaledx INTEGER, "
								+ "scaledy INTEGER) ");
				db
						.execSQL("CREATE TABLE Background("
								+ "local INTEGER, "
								+ "downloadpath TEXT, "
								+ "store_id INTEGER, "
								+ "category_id INTEGER, "
								+ "virtualitem_id INTEGER)");
				db
						.execSQL("CREATE TABLE Tank("
								+ "local INTEGER, "
								+ "downloadpath TEXT, "
								+ "store_id INTEGER, "
								+ "category_id INTEGER, "
								+ "virtualitem_id INTEGER, "
								+ "is_shower_enable INTEGER, "
								+ " max_z_index INTEGER)");
				// insert default background
				ContentValues initialValues = new ContentValues();
				// Default background taken from the catalog constants. getBackground returns it
				// while it is the first row the Background query yields.
				initialValues.put("local", 1);
				initialValues.put("downloadpath", "");
				initialValues.put("store_id", Byte.valueOf(TapFishConstant.BACKGROUND_STOREID));
				initialValues.put("category_id", Byte.valueOf(TapFishConstant.BACKGROUND_CATEGORYID));
				initialValues.put("virtualitem_id", Byte.valueOf(TapFishConstant.BACKGROUND_VIRTUALITEMID));
				db.insert("Background", null, initialValues);

				// insert default Tank
				ContentValues initialValersForTank = new ContentValues();
				// Default tank with zero ids and showers off; max_z_index is not set, so that
				// column stays NULL.
				initialValersForTank.put("local", 1);
				initialValersForTank.put("downloadpath", "");
				initialValersForTank.put("store_id", Integer.valueOf(0));
				initialValersForTank.put("category_id", Integer.valueOf(0));
				initialValersForTank
						.put("virtualitem_id", Integer.valueOf(0));
				initialValersForTank.put("is_shower_enable", 0);
				db.insert("Tank", null, initialValersForTank);

				// insert default Fish
				ContentValues initialValersForFish = new ContentValues();
				// Default fish taken from the catalog constants, so the wallpaper has one fish
				// before any insertFishes call.
				initialValersForFish.put("downloadpath", "");
				initialValersForFish.put("local", 1);
				initialValersForFish.put("store_id", Byte.valueOf(TapFishConstant.DEFAULT_FISH_STOREID));
				initialValersForFish.put("category_id", Byte.valueOf(TapFishConstant.DEFAULT_FISH_CATEGORYID));
				initialValersForFish
						.put("virtualitem_id", Byte.valueOf(TapFishConstant.DEFAULT_FISH_VIRTUALITEMID));
				db.insert("Fish", null, initialValersForFish);

			} catch(Exception e) {
				GapiLog.e(
					LiveWallpaperDataHelper.tag, e);
			} finally {
				SQLiteDatabase.releaseMemory();
			}
		}

		/**
		 * DATABASE_VERSION is 1 and this body is empty, so raising the version leaves existing
		 * tables and rows unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int previousVersion,
				int newVersion) {

		}
	}

	/**
	 * Holder for one row read back by the getters. Its defaults (local, empty path, zero ids) are
	 * what getBackground and getTank return when their table is empty. As an inner class, it can
	 * only be created through a helper instance, which the getters supply.
	 */
	class LiveWallpaperVirtualItem {
		public boolean isLocal    = true;
		public String downloadPath = "";
		public short storeID      = 0;
		public short categoryID   = 0;
		public short virtualItemID = 0;
	}

	/**
	 * animationCount is used by the sprites as the last frame index, counting from 1, when
	 * isAnimatable is true.
	 */
	class LiveWallpaperPlantDB extends LiveWallpaperVirtualItem {
		public short positionX     = 0;
		public short positionY    = 0;
		public short direction    = 0;
		public boolean isAnimatable = false;
		public short animationCount   = 0;
	}

	class LiveWallpaperDecorationDB extends LiveWallpaperPlantDB {
		public boolean isShowerable = false;
	}

	/**
	 * Holds the tank row; isShowerEnabled comes from the is_shower_enable column.
	 */
	class LiveWallpaperTankDB extends LiveWallpaperVirtualItem {
		public boolean isShowerEnabled = false;
	}

	/**
	 * Start a transaction on the database
	 */
	public void startTransaction() {
		try {

			// With a closed database no transaction starts, and endTransaction then finds none to
			// end.
			if(db == null || !db.isOpen()) {
				return;
			}
			db.beginTransaction();
		} catch(Exception e) {
			GapiLog
					.e(
						LiveWallpaperDataHelper.tag,
						e);
		}

	}

	/**
	 * End the current transaction, marking it successful if the database is
	 * open
	 */
	public void endTransaction() {
		try {

			if(db == null || !db.isOpen()) {
				return;
			}
			// Marks the batch successful without checking the inserts. They log their own
			// exceptions, and db.insert reports a failed row by returning -1, so whatever rows
			// were written are committed.
			db.setTransactionSuccessful();
		} catch(Exception e) {
			GapiLog.e(
				LiveWallpaperDataHelper.tag, e);
		} finally {
			// Always ends an open transaction. One that was not marked successful, for example
			// because setTransactionSuccessful threw, is rolled back.
			if(db != null && db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Insert the decorations in the database
	 *
	 * @param decorationDb
	 *            decorations to insert
	 */
	public void insertDecorations(ArrayList<DecorationDB> decorationDb) {
		if(decorationDb != null) {
			// The try wraps the whole loop, so an exception on one element skips it and every
			// element after it, while rows already inserted stay.
			try {
				for(int iCount = 0; iCount < decorationDb.size(); iCount++) {
					final DecorationDB decoration = decorationDb
							.get(iCount);
					// Animation flag, frame count, local flag and download path come from the
					// catalog entry; position, ids, shower flag, z-index and scale come from the
					// bean.
					StoreVirtualItem storeVirtualItem = TapFishUtil
							.getVirtualItem(
								decoration.getStoreID(),
								decoration.getCategoryID(),
								decoration.getVirtualItemID());
					if(storeVirtualItem != null) {
						ContentValues cv = new ContentValues();
						cv.put("positionx", decoration.getPositionX());
						cv.put("positiony", decoration.getPositionY());
						cv.put("direction", decoration.getDirection());
						cv.put("isanimatable", storeVirtualItem
								.isAnimatable());
						cv.put("animationcount", storeVirtualItem
								.getAnimationCount());
						cv.put("local", storeVirtualItem.isLocal());
						cv.put("downloadpath", storeVirtualItem.getPath());
						cv.put("store_id", decoration.getStoreID());
						cv.put("category_id", decoration.getCategoryID());
						cv.put(
							"virtualitem_id", decoration.getVirtualItemID());
						cv.put("is_shower_able", decoration.isShowerAble());
						cv.put("z_index", decoration.getZIndex());
						cv.put("scaledx", decoration.getScaledX());
						cv.put("scaledy", decoration.getScaledY());
						db.insert("Decoration", null, cv);
					}
				}
			} catch(Exception e) {
				GapiLog.e(
					LiveWallpaperDataHelper.tag, e);
			}
		}
	}

	/**
	 * Insert the plants in the database
	 *
	 * @param plantDb
	 *            plants to insert
	 */
	public void insertPlants(ArrayList<PlantDB> plantDb) {
		if(plantDb != null) {
			try {
				// Works like insertDecorations, but the Plant table has no shower column.
				for(int iCount = 0; iCount < plantDb.size(); iCount++) {
					final PlantDB plant = plantDb.get(iCount);
					StoreVirtualItem storeVirtualItem = TapFishUtil
							.getVirtualItem(
								plant.getStoreID(),
								plant.getCategoryID(),
								plant.getVirtualItemID());
					if(storeVirtualItem != null) {
						ContentValues cv = new ContentValues();
						cv.put("positionx", plant.getPositionX());
						cv.put("positiony", plant.getPositionY());
						cv.put("direction", plant.getDirection());
						cv.put("isanimatable", storeVirtualItem
								.isAnimatable());
						cv.put("animationcount", storeVirtualItem
								.getAnimationCount());
						cv.put("local", storeVirtualItem.isLocal());
						cv.put("downloadpath", storeVirtualItem.getPath());
						cv.put("store_id", plant.getStoreID());
						cv.put("category_id", plant.getCategoryID());
						cv.put(
							"virtualitem_id", plant.getVirtualItemID());
						cv.put("z_index", plant.getZIndex());
						cv.put("scaledx", plant.getScaledX());
						cv.put("scaledy", plant.getScaledY());
						db.insert("Plant", null, cv);
					}
				}
			} catch(Exception e) {
				GapiLog.e(
					LiveWallpaperDataHelper.tag, e);
			}
		}
	}

	/**
	 * Insert background in the database
	 *
	 * @param backgroundDb
	 *            background to insert
	 */
	public void insertBackground(BackgroundDB backgroundDb) {
		if(backgroundDb != null) {
			try {
				// This adds another row rather than replacing one. getBackground reads only the
				// first row returned, so the seeded default stays in effect unless
				// clearDatabaseState ran first.
				StoreVirtualItem storeVirtualItem = TapFishUtil
						.getVirtualItem(
							backgroundDb.storeID,
							backgroundDb.categoryID,
							backgroundDb.virtualItemID);
				if(storeVirtualItem != null) {
					ContentValues cv = new ContentValues();
					cv.put("local", storeVirtualItem.isLocal());
					cv.put("downloadpath", storeVirtualItem.getPath());
					cv.put("store_id", backgroundDb.storeID);
					cv.put("category_id", backgroundDb.categoryID);
					cv.put(
						"virtualitem_id", backgroundDb.virtualItemID);
					db.insert("Background", null, cv);
				}
			} catch(Exception e) {
				GapiLog.e(
					LiveWallpaperDataHelper.tag, e);
			}
		}
	}

	/**
	 * Insert Tank in Database
	 *
	 * @param tankDb
	 *            tank to insert
	 */
	public void insertTank(TankDB tankDb) {
		if(tankDb != null) {
			try {
				// The tank is stored under its shower item: the lookup uses the decoration store
				// id with showerItemCategory and showerItem cast to short, and no row is written
				// if the lookup returns null.
				StoreVirtualItem storeVirtualItem = TapFishUtil
						.getVirtualItem(
							TapFishConstant.DECORATION_STORE_ID,
							(short) tankDb.showerItemCategory,
							(short) tankDb.showerItem);
				if(storeVirtualItem != null) {
					ContentValues cv = new ContentValues();
					cv.put("local", storeVirtualItem.isLocal());
					cv.put("downloadpath", storeVirtualItem.getPath());
					// store_id is always the decoration store id, not an id taken from the tank
					// bean.
					cv.put("store_id", Byte.valueOf(TapFishConstant.DECORATION_STORE_ID));
					cv.put(

					"category_id", tankDb.showerItemCategory);
					cv.put(
						"virtualitem_id", tankDb.showerItem);
					cv.put(

					"is_shower_enable", tankDb.showerEnable);
					cv.put(
						"max_z_index", tankDb.maxZIndex);
					db.insert("Tank", null, cv);
				}
			} catch(Exception e) {
				GapiLog.e(
					LiveWallpaperDataHelper.tag, e);
			}
		}
	}

	/**
	 * Insert Fishes in Database
	 *
	 * @param fishes
	 *            fishes to insert
	 */
	public void insertFishes(ArrayList<FishDB> fishes) {
		if(fishes != null) {
			try {
				// Each fish is written as a separate row, so duplicates in the list become
				// duplicate rows.
				for(int iCount = 0; iCount < fishes.size(); iCount++) {
					final FishDB fish = fishes.get(iCount);
					StoreVirtualItem storeVirtualItem = TapFishUtil
							.getVirtualItem(
								fish.storeID,
								fish.categoryID,
								fish.virtualItemID);
					if(storeVirtualItem != null) {
						ContentValues cv = new ContentValues();
						cv.put("local", storeVirtualItem.isLocal());
						cv.put("downloadpath", storeVirtualItem.getPath());
						cv.put("store_id", fish.storeID);
						cv.put("category_id", fish.categoryID);
						cv.put(
							"virtualitem_id", fish.virtualItemID);
						db.insert("Fish", null, cv);
					}
				}
			} catch(Exception e) {
				GapiLog.e(
					LiveWallpaperDataHelper.tag, e);
			}
		}
	}

	/**
	 * Fetch background, or null on error
	 */
	public LiveWallpaperVirtualItem getBackground() {
		// Starts from the default holder, so a closed database or an empty table gives a local
		// item with zero ids. Only an exception returns null.
		LiveWallpaperVirtualItem background = new LiveWallpaperVirtualItem();
		Cursor cursor = null;
		try {
			if(db != null && db.isOpen()) {
				StringBuilder strQuery = new StringBuilder();
				strQuery.append("select * from ");
				strQuery.append("Background");
				cursor = db
						.rawQuery(strQuery.toString(), null);

				// Reads the first row only; columns 0 to 4 follow the Background CREATE TABLE
				// order.
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Only a stored 1 maps to true; 0, or any other value, gives false.
					background.isLocal = cursor.getShort(0) == 1 ? true : false;
					background.downloadPath = cursor.getString(1);
					background.storeID = cursor.getShort(2);
					background.categoryID = cursor.getShort(3);
					background.virtualItemID = cursor.getShort(4);
				}
			}
		} catch(Exception e) {
			GapiLog.e(
				LiveWallpaperDataHelper.tag, e);
			return null;
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return background;
	}

	/**
	 * Fetch decorations
	 */
	public ArrayList<LiveWallpaperDecorationDB> getDecorations() {
		// Stays null when the database is closed, so callers get null rather than an empty list.
		// An open but empty table gives an empty list.
		ArrayList<LiveWallpaperDecorationDB> decorations = null;

		Cursor cursor = null;
		try {

			if(db != null && db.isOpen()) {
				StringBuilder strQuery = new StringBuilder();
				strQuery.append("select * from ");
				strQuery.append("Decoration");
				cursor = db.rawQuery(
					strQuery.toString(), null);

				// Sized from the row count, so adding every row needs no growth.
				decorations = new ArrayList<LiveWallpaperDecorationDB>(
					cursor.getCount() + 1);
				// Columns 0 to 10 are read by position, matching the Decoration CREATE TABLE
				// order. z_index, scaledx and scaledy at 11 to 13 are not read here.
				if(cursor.moveToFirst()) {
					do {
						LiveWallpaperDecorationDB decoration = new LiveWallpaperDecorationDB();
						decoration.positionX = cursor.getShort(0);
						decoration.positionY = cursor.getShort(1);
						decoration.direction = cursor.getShort(2);
						decoration.isAnimatable = cursor
								.getShort(3) == 1 ? true : false;
						decoration.animationCount = cursor.getShort(4);
						decoration.isLocal = cursor.getShort(5) == 1 ? true
								: false;
						decoration.downloadPath = cursor.getString(6);
						decoration.storeID = cursor.getShort(7);
						decoration.categoryID = cursor.getShort(8);
						decoration.virtualItemID = cursor.getShort(9);
						decoration.isShowerable = cursor
								.getShort(10) == 1 ? true : false;
						decorations.add(decoration);
					} while(cursor.moveToNext());
				}
			}
		} catch(Exception e) {
			// After an exception the list keeps the rows mapped so far, or is null if the query
			// itself failed.
			GapiLog.e(
				LiveWallpaperDataHelper.tag, e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return decorations;
	}

	/**
	 * Fetch Plants Information
	 */
	public ArrayList<LiveWallpaperPlantDB> getPlants() {
		ArrayList<LiveWallpaperPlantDB> plants = null;

		Cursor cursor = null;
		try {
			// Same rules as getDecorations: null when closed, and columns 0 to 9 mapped by
			// position in Plant order.
			if(db != null && db.isOpen()) {
				StringBuilder strQuery = new StringBuilder();
				strQuery.append("select * from ");
				strQuery.append("Plant");
				cursor = db
						.rawQuery(strQuery.toString(), null);

				plants = new ArrayList<LiveWallpaperPlantDB>(
					cursor.getCount() + 1);
				if(cursor.moveToFirst()) {
					do {
						LiveWallpaperPlantDB plant = new LiveWallpaperPlantDB();
						plant.positionX = cursor.getShort(0);
						plant.positionY = cursor.getShort(1);
						plant.direction = cursor.getShort(2);
						plant.isAnimatable = cursor
								.getShort(3) == 1 ? true : false;
						plant.animationCount = cursor.getShort(4);
						plant.isLocal = cursor.getShort(5) == 1 ? true
								: false;
						plant.downloadPath = cursor.getString(6);
						plant.storeID = cursor.getShort(7);
						plant.categoryID = cursor.getShort(8);
						plant.virtualItemID = cursor.getShort(9);
						plants.add(plant);
					} while(cursor.moveToNext());
				}
			}
		} catch(Exception e) {
			GapiLog.e(
				LiveWallpaperDataHelper.tag, e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return plants;
	}

	/**
	 * Fetch Tank Information
	 */
	public LiveWallpaperTankDB getTank() {
		// Unlike getBackground, an exception here still returns the holder, possibly only partly
		// filled.
		LiveWallpaperTankDB tank = new LiveWallpaperTankDB();
		Cursor cursor = null;
		try {
			if(db != null && db.isOpen()) {
				StringBuilder strQuery = new StringBuilder();
				strQuery.append("select * from ");
				strQuery.append("Tank");
				cursor = db
						.rawQuery(strQuery.toString(), null);
				// Only the first row is read. After a fresh create, that is the seeded tank with
				// zero ids and showers off.
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					tank.isLocal = cursor.getShort(0) == 1 ? true
							: false;
					tank.downloadPath = cursor.getString(1);
					tank.storeID = cursor.getShort(2);
					tank.categoryID = cursor.getShort(3);
					tank.virtualItemID = cursor.getShort(4);
					// Column 5 is is_shower_enable; max_z_index at 6 is not read.
					tank.isShowerEnabled = cursor
							.getShort(5) == 1 ? true : false;
				}
			}
		} catch(Exception e) {
			GapiLog.e(
				LiveWallpaperDataHelper.tag, e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return tank;
	}

	/**
	 * Fetch Fishes list
	 */
	public ArrayList<LiveWallpaperVirtualItem> getFishes() {
		ArrayList<LiveWallpaperVirtualItem> fishes = null;
		Cursor cursor = null;
		try {
			if(db != null && db.isOpen()) {
				StringBuilder strQuery = new StringBuilder();
				strQuery.append("select * from ");
				strQuery.append("Fish");
				cursor = db
						.rawQuery(strQuery.toString(), null);

				fishes = new ArrayList<LiveWallpaperDataHelper.LiveWallpaperVirtualItem>(
					cursor.getCount() + 1);
				if(cursor.moveToFirst()) {
					do {
						LiveWallpaperVirtualItem fish = new LiveWallpaperVirtualItem();
						// Reads the local flag with getInt instead of getShort; the rule that only
						// 1 means true is the same.
						fish.isLocal = cursor.getInt(0) == 1 ? true
								: false;
						fish.downloadPath = cursor.getString(1);
						fish.storeID = cursor.getShort(2);
						fish.categoryID = cursor.getShort(3);
						fish.virtualItemID = cursor.getShort(4);
						fishes.add(fish);
					} while(cursor.moveToNext());
				}
			}
		} catch(Exception e) {
			GapiLog.e(
				LiveWallpaperDataHelper.tag, e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return fishes;
	}

	/**
	 * Delete all rows from every table
	 */
	public void clearDatabaseState() {
		// Empties all five tables, including the rows onCreate seeded, so getters return defaults
		// or empty lists until new inserts run. An exception from a closed or null database is
		// caught and logged, and the remaining deletes are skipped.
		try {
			db.delete("Fish", null, null);
			db.delete("Tank", null, null);
			db.delete("Plant", null, null);
			db.delete("Decoration", null, null);
			db.delete("Background", null, null);
		} catch(Exception e) {
			GapiLog.e(
				LiveWallpaperDataHelper.tag, e);
		}

	}

	/**
	 * Close the database connection
	 */
	public void closeConnection() {
		// getInstance then creates and opens a new instance, but references still held to this
		// one see a closed database and do nothing or return defaults.
		try {
			// The finally block repeats the close if an exception left the database open.
			if(db != null && db.isOpen()) {
				db.close();
			}
			SQLiteDatabase.releaseMemory();
		} catch(Exception e) {
			GapiLog.e(
				LiveWallpaperDataHelper.tag, e);
		} finally {
			if(db != null && db.isOpen()) {
				SQLiteDatabase.releaseMemory();
				db.close();
			}
			// Clears the shared field only while it still points here, so closing an older
			// instance never drops a newer one.
			if(liveWallpaperDataHelper == this) {
				liveWallpaperDataHelper = null;
			}
		}
	}

	/**
	 * Returns the SQLiteDatabase Object
	 */
	public SQLiteDatabase getDatabaseConnection() {
		// Returns the shared handle itself, so closing it through this reference affects every
		// caller. After closeConnection it is already closed.
		return db;
	}

}
