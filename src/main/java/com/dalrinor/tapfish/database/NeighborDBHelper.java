/*
 * Wraps one shared SQLite handle to a file in the app's databases folder, with helpers for tank
 * contents, inventory, breeding cages, events, quests, trophies, friends, levels and purchase
 * logs. Before opening the file, the constructor checks the device SQLite version and the file
 * header, and may rewrite the file with its header version bytes lowered to 1. A typical method
 * checks that the handle is non-null and open, runs one statement, logs and swallows exceptions,
 * and returns a fallback such as false, null, 0 or -1. The AndUpdateUser methods pair a write with
 * UserManager.updateUser in one transaction, and onDestroy closes and nulls the handle.
 */
package com.dalrinor.tapfish.database;

import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.AppDataFolder;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.FoodBrickDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.bean.PlantDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.plant.Plant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import com.dalrinor.amazoninapp.AmazonPurchaseOrderInfo;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.event.NewEventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.googleinapp.InAppLogger;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventModel;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventRewardModel;
import com.dalrinor.tapfish.breedingevent.model.TFDBModelBaseClass;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.DecorationDB;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.bean.LevelDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.ClamDB;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappGiftInfo;
import com.dalrinor.tapfish.popup.breed.BreedLabTab;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.quest.model.TFQuestModel;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventRewardHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;
import com.dalrinor.tapfish.user.UserManager;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/*
 * Manages the neighbor SQLite database: copying and renaming its file,
 * opening it, and reading and writing fish, plants, food bricks and
 * inventory rows.
 */
public class NeighborDBHelper implements IExceptionDbHandler,
		IEventStateDatabaseHandler {

	/**
	 * Default file name, used only by the no-argument constructor; the package-private constructor
	 * can point the helper at another file in the same folder.
	 */
	public static final String DATABASE_NAME = "temp.sqlite";
	/**
	 * Kept so that the reopen paths in insertDefualtFishInTank, insertOrUpdateEventState and the
	 * inventory insert helpers open the same file the constructor opened.
	 */
	private final String databaseName;
	private static final String tag = "NeighborDBHelper";
	/**
	 * The one connection shared by nearly every method. It is null when opening failed or after
	 * onDestroy. A closed handle left by closeConnection makes the isOpen checks fail, so methods
	 * return their fallbacks.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Built from AppDataFolder.get() when the instance is created. The trailing slash lets a bare
	 * file name be appended directly, as changeFile, changeName and checkDbChange do.
	 */
	String databasePath = AppDataFolder.get() + "/databases/";
	/**
	 * Set to false by getWriteableDatabaseObj whenever an open fails, including the version probe
	 * in shouldChangeDatabase. Only resetHelperState sets it back, and getHelperState reports it.
	 */
	private boolean isHelperOk = true;
	/**
	 * Grouped inventory entries, one InventoryItem per store, category and item id, with its rows
	 * in inventoryDBs. retrieveInventoryItem clears and rebuilds it, addInventoryItemToList
	 * appends to it, and getList hands out this same list rather than a copy.
	 */
	private ArrayList<InventoryItem> itemList = new ArrayList<InventoryItem>();
	/**
	 * Size of the Connect_Log window kept by insertConnectLog: once a row id is above 50, the row
	 * 50 ids older is deleted.
	 */
	private int threshhold = 50;
	/**
	 * Last row id returned by insertConnectLog's insert, or -1 when that insert failed.
	 */
	private long recordcount = 1L;

	public NeighborDBHelper() {
		// Delegates with DATABASE_NAME, so a plain construction runs the same version check,
		// optional file rewrite and open as the named constructor.
		this(DATABASE_NAME);
	}

	/**
	 * Opens the given file of the databases folder; UserDBHelper opens the user's own.
	 */
	NeighborDBHelper(String databaseName) {
		// The steps run in this order because the file must be rewritten before any connection
		// holds it open: probe the device SQLite version, read the file header, rewrite if both
		// say so, then open the shared handle.
		this.databaseName = databaseName;
		// Opens and closes a separate database just to read the SQLite version, so every
		// construction pays that cost; any failure there counts as a reason to go on and check the
		// header.
		if (shouldChangeDatabase())
		{
			// A missing file makes checkDbChange log FileNotFoundException and return false, so
			// the rewrite is skipped.
			if ((checkDbChange(databasePath, databaseName))) {
				changeFile(databasePath, databaseName);
			}
		}

		// getWriteableDatabaseObj returns null and clears isHelperOk on failure. Outside callers
		// can detect that through getHelperState, and the methods here treat a null handle like a
		// closed one.
		db = getWriteableDatabaseObj(databaseName);
	}
	
	/**
	 * Copies the database file to tapfish-temp.sqlite, lowering header bytes 18 and 19 to 1 when
	 * they are larger, then deletes the original and calls changeName to copy the patched temp
	 * file back under the original name. An exception is logged and ends the process wherever it
	 * stopped. The temp file is left in the folder afterwards.
	 */
	private void changeFile(String path, String name) {
		InputStream in;
		OutputStream out;
		try {
			String filename = path + name;
			File dbFile = new File(filename);
			String tempPath = path + "tapfish-temp.sqlite";
			File tempFile = new File(tempPath);

			// Either branch leaves no old content in the way, because the FileOutputStream opened
			// below creates or truncates the file anyway.
			if (tempFile.exists())
				tempFile.delete();
			else
				tempFile.createNewFile();

			// open your database file in read mode
			in = new FileInputStream(dbFile);
			out = new FileOutputStream(tempFile);

			// A 1024-byte buffer means the first chunk includes the 100-byte SQLite file header,
			// so the header bytes can be patched in place while copying.
			byte[] buf = new byte[1024];
			int len;
			int i = 0;

			// start write the content to destination
			while ((len = in.read(buf)) > 0) {
				// Only the first chunk holds the header, so the patch is applied once and later
				// chunks are copied unchanged.
				if (i == 0) // first record
				{
					// In the SQLite file format, byte 18 is the write version and byte 19 the read
					// version. The value 2 marks WAL journaling and 1 the legacy rollback journal,
					// so lowering both lets a SQLite build without WAL support open the file.
					if ((buf[18] > 1)) // change write / read version
					{
						buf[18] = 1;
					}
					if ((buf[19] > 1)) {
						buf[19] = 1;
					}
				}
				// Writes len bytes rather than the buffer size, because the last chunk is usually
				// shorter than 1024.
				out.write(buf, 0, len);
				i++;
			}

			// close your readers object
			in.close();
			// close writers object
			out.close();
			// The original is deleted only after the copy has finished. If the process stops
			// between here and the end of changeName, the patched data survives only in the temp
			// file.
			dbFile.delete();
			changeName(path, name);
		} catch (FileNotFoundException e) {
			GapiLog.e(this.getClass().getName(), e);
		} catch (IOException e) {
			GapiLog.e(this.getClass().getName(), e);
		}
	}// end of changeFile

	/**
	 * Replaces the database file with the content of tapfish-temp.sqlite. changeFile calls it
	 * after deleting the original, so the target usually does not exist yet.
	 */
	private void changeName(String path, String name) {
		InputStream in;
		OutputStream out;
		try {
			String tempPath = path + "tapfish-temp.sqlite";
			File tempFile = new File(tempPath);
			String filename = path + name;
			File dbFile = new File(filename);
			// Deleting and recreating gives an empty target whether or not a file was there; the
			// stream below would truncate it anyway.
			if (dbFile.exists()) {
				dbFile.delete();
				dbFile.createNewFile();
			} else
				dbFile.createNewFile();

			in = new FileInputStream(tempFile);
			out = new FileOutputStream(dbFile);

			byte[] buf = new byte[1024];
			int len;

			// start write the content to destination
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}

			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			GapiLog.e(this.getClass().getName(), e);
		} catch (IOException e) {
			GapiLog.e(this.getClass().getName(), e);
		}
	}// end of changeName

	/**
	 * Decides whether the header needs patching by reading the first block of the file: true when
	 * the read-version byte 19 is above 1. Byte 18 is not consulted here, although changeFile
	 * lowers it too when it rewrites.
	 */
	private boolean checkDbChange(String path, String name) {
		boolean result = false;
		InputStream in;
		try {
			String filename = path + name;
			File dbFile = new File(filename);

			in = new FileInputStream(dbFile);
			byte[] buf = new byte[1024];

			// only the first block holds the read version byte
			if (in.read(buf) > 0 && buf[19] > 1) {
				result = true;
			}

			// close your readers object
			in.close();
		} catch (FileNotFoundException e) {
			GapiLog.e(this.getClass().getName(), e);
		} catch (IOException e) {
			GapiLog.e(this.getClass().getName(), e);
		}
		// False covers three cases: byte 19 is 0 or 1, the file is missing, or reading failed.
		// Each failure is logged.
		return result;
	}// end of checkDbChange

	/**
	 * Rewrites scaledx and scaledy of every row of the given table from positionx and positiony.
	 * Each position is divided by the current screen width or height and multiplied by 10000,
	 * mapping it onto a 0 to 10000 scale of the screen. GameUIManager.screenWidth and screenHeight
	 * are read when the SQL is built, so they must hold the real screen size before this runs.
	 */
	private void convertXYPositions(String tableName) {

		if (db != null && db.isOpen()) {
			// String concatenation turns the float 10000.0F into the text 10000.0, so SQLite sees
			// a real literal in the multiplication.
			String updateSql = "update " + tableName + " set " + "scaledx"
					+ " = " + "(" + "positionx" + "/"
					+ GameUIManager.screenWidth + ")" + " *"
					+ 10000.0F + ", " + "scaledy" + " = "
					+ "(" + "positiony" + "/" + GameUIManager.screenHeight
					+ ")" + " *" + 10000.0F;
			try {
				// A missing table, or a table without these columns, fails here and is only
				// logged, so the public overload goes on with the next table.
				db.execSQL(updateSql);
			} catch (Exception e) {
				GapiLog.e(tag, e);
			}
		}
	}

	/**
	 * Writes quest_info and quest_status of the row with this quest id on the given handle. It
	 * returns true only when at least one row matched, so an unknown quest id gives false rather
	 * than an insert.
	 */
	private boolean db_updateQuest(int questID, String questInfo,
			int questStatus, SQLiteDatabase db) {

		boolean updated = false;

		if (db != null && db.isOpen()) {
			try {
				ContentValues values_set_ob = new ContentValues();
				values_set_ob.put("quest_info", questInfo);
				values_set_ob.put("quest_status", questStatus);
				// The quest id is an int, so concatenating it into the where clause needs no
				// quoting.
				updated = db.update("tp_quest_info",
						values_set_ob,
						" quest_id=" + questID, null) > 0;
			} catch (Exception e) {
				GapiLog.e(tag, e);
			}
		}
		return updated;
	}

	/**
	 * Returns the SQLite library version as text, read with select sqlite_version() through a
	 * separately opened database named tropicana. Any failure yields 0.0.0, which
	 * shouldChangeDatabase reads as an old version.
	 */
	private String getDeviceSQLiteVersion() {
		String version = "0.0.0";
		SQLiteDatabase db = null;
		try {
			// Goes through getWriteableDatabaseObj, so a failure here also clears isHelperOk, even
			// if the main handle opens fine later.
			db = getWriteableDatabaseObj("tropicana");
			Cursor cursor = db.rawQuery(
					"select sqlite_version() AS sqlite_version", null);
			String sqliteVersion = "";
			// Appends the value of every returned row; the query yields one row, so the string is
			// the version itself.
			while (cursor.moveToNext()) {
				sqliteVersion += cursor.getString(0);
			}
			cursor.close();
			// Frees SQLite cache memory before closing this throwaway connection; the catch does
			// the same cleanup when the query fails.
			SQLiteDatabase.releaseMemory();
			db.close();
			version = sqliteVersion;
		} catch (Exception e) {
			SQLiteDatabase.releaseMemory();
			if (db != null) {
				db.close();
			}
			GapiLog.e(tag, e);
		}

		return version;
	}

	/**
	 * Returns the dbid of the first tf_train_event_fish row with this event id, train flag and
	 * fish id. It returns 0 when no row matches and -1 when the query throws an SQLException. The
	 * third argument is compared with the fish_id column.
	 */
	private int getFirstFishIDFromFishEventTable(String event_id, boolean trainable_fish,
			String category_id) {
		Cursor cur = null;
		int DBID = 0;
		try
		{
			if (db != null && db.isOpen()) {
				// Every value goes in as a bound argument, with the boolean mapped to the text 1
				// or 0.
				cur = db.query(
						"tf_train_event_fish",
						new String[] { "dbid" },
						"event_id  =  ? AND is_train_able = ? AND fish_id = ?"
						, new String[] { event_id,(trainable_fish?"1":"0"), String.valueOf(category_id) },
						null, null, null);

				// There is no ORDER BY, so when several rows match, the one returned is whichever
				// SQLite yields first.
				if (cur.moveToFirst()) {
					DBID = cur.getInt(0);
				}
			}
		}catch (SQLException ex) {
			GapiLog.e(tag, ex);
			// The finally block still closes the cursor before -1 reaches the caller.
			return -1;
		}
		finally
		{
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
			return DBID;
	}
	
	/**
	 * Inserts a food brick into Inventory, stamping inventory_created with the current game time.
	 * It returns false when the handle is closed or the insert throws. Callers pass either the
	 * shared handle or another one, and nothing here reopens it.
	 */
	private boolean insertInventoryFoodBrick(FoodBrick brick, SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				InventoryDB inventoryDB = InventoryDB.FoodBrickToInventoryDB(brick);
				inventoryDB.setInventoryCreated(GameTimeUtil.getInstance().getCurrentTime());
				ContentValues values = new ContentValues();
				values.put("name", inventoryDB.getName());
				values.put("positionx", inventoryDB.getPositionX());
				values.put("positiony", inventoryDB.getPositionY());
				values.put("object_created", inventoryDB.getObjectCreated());
				values.put("last_fed_time", inventoryDB.getLastFedTime());
				values.put("inventory_created", inventoryDB.getInventoryCreated());
				values.put("store_id", inventoryDB.getStoreId());
				values.put("category_id", inventoryDB.getCategoryId());
				values.put("virtualitem_id", inventoryDB.getVirtualitemId());
				// scaledx and scaledy receive the raw position values; the Inventory step of
				// convertXYPositions is what maps positions onto the 0 to 10000 scale.
				values.put("scaledx", inventoryDB.getPositionX());
				values.put("scaledy", inventoryDB.getPositionY());
				// Kept in its own try so that a failure here still lets the row be inserted
				// without the bubble flag.
				try {
					values.put("is_bubble_fish", inventoryDB.isBubbleFish());
				} catch (Exception e) {
					GapiLog.e(tag, e);
				}
				long id = db.insert("Inventory", null, values);
				inventoryDB.setPrimaryKey((int) id);
				return true;
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}

		return false;
	}

	/**
	 * Inserts a plant into Inventory. Unlike the fish and food brick versions, it leaves
	 * inventory_created as the conversion produced it and does not store the new row id anywhere.
	 */
	private boolean insertInventoryPlant(Plant plant, SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				InventoryDB inventoryDB = InventoryDB.PlantToInventoryDB(plant);
				ContentValues values = new ContentValues();
				values.put("name", inventoryDB.getName());
				values.put("positionx", inventoryDB.getPositionX());
				values.put("positiony", inventoryDB.getPositionY());
				values.put("object_created", inventoryDB.getObjectCreated());
				values.put("last_fed_time", inventoryDB.getLastFedTime());
				values.put("inventory_created", inventoryDB.getInventoryCreated());
				values.put("store_id", inventoryDB.getStoreId());
				values.put("category_id", inventoryDB.getCategoryId());
				values.put("virtualitem_id", inventoryDB.getVirtualitemId());
				values.put("scaledx", inventoryDB.getPositionX());
				values.put("scaledy", inventoryDB.getPositionY());
				try {
					values.put("is_bubble_fish", inventoryDB.isBubbleFish());
				} catch (Exception e) {
					GapiLog.e(tag, e);
				}
				long id = 0;
				if (db != null && db.isOpen()) {
				} else {
					db = getWriteableDatabaseObj(databaseName);
				}
				id = db.insert("Inventory", null, values);
				return true;
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}

		return false;
	}

	/**
	 * Inserts a fish into Inventory with inventory_created set to the current game time; it
	 * returns true once the insert call returns.
	 */
	private boolean insertInventoryFish(Fish fish, SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				InventoryDB inventoryDB = InventoryDB.FishToInventoryDB(fish);
				inventoryDB.setInventoryCreated(GameTimeUtil.getInstance()
						.getCurrentTime());
				ContentValues values = new ContentValues();
				values.put("name", inventoryDB.getName());
				values.put("positionx", inventoryDB.getPositionX());
				values.put("positiony", inventoryDB.getPositionY());
				values.put("object_created", inventoryDB.getObjectCreated());
				values.put("last_fed_time", inventoryDB.getLastFedTime());
				values.put("inventory_created", inventoryDB.getInventoryCreated());
				values.put("store_id", inventoryDB.getStoreId());
				values.put("category_id", inventoryDB.getCategoryId());
				values.put("virtualitem_id", inventoryDB.getVirtualitemId());
				values.put("scaledx", inventoryDB.getPositionX());
				values.put("scaledy", inventoryDB.getPositionY());
				try {
					values.put("is_bubble_fish", inventoryDB.isBubbleFish());
				} catch (Exception e) {
					GapiLog.e(tag, e);
				}
				long id = db.insert("Inventory", null, values);
				inventoryDB.setPrimaryKey((int) id);
				return true;
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}

		return false;
	}

	/**
	 * Inserts a decoration into Inventory. It is the one inventory insert that fills scaledx and
	 * scaledy from the scaled getters rather than from the raw positions.
	 */
	private boolean insertInventoryDecoration(Decoration decoration, SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				InventoryDB inventoryDB = InventoryDB.DecorationToInventoryDB(decoration);
				ContentValues values = new ContentValues();
				values.put("name", inventoryDB.getName());
				values.put("positionx", inventoryDB.getPositionX());
				values.put("positiony", inventoryDB.getPositionY());
				values.put("object_created", inventoryDB.getObjectCreated());
				values.put("last_fed_time", inventoryDB.getLastFedTime());
				values.put("inventory_created", inventoryDB.getInventoryCreated());
				values.put("store_id", inventoryDB.getStoreId());
				values.put("category_id", inventoryDB.getCategoryId());
				values.put("virtualitem_id", inventoryDB.getVirtualitemId());
				values.put("scaledx", inventoryDB.getScaledX());
				values.put("scaledy", inventoryDB.getScaledY());
				try {
					values.put("is_bubble_fish", inventoryDB.isBubbleFish());
				} catch (Exception e) {
					GapiLog.e(tag, e);
				}
				long id = 0;
				if (db != null && db.isOpen()) {
				} else {
					db = getWriteableDatabaseObj(databaseName);
				}
				id = db.insert("Inventory", null, values);
				return true;
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}
		return false;
	}

	/**
	 * Reads one Fish row by primary key on the shared handle. When the handle is closed or no row
	 * matches, it returns a new, unfilled FishDB rather than null. Null comes back only when the
	 * query or the reading throws.
	 */
	private FishDB getFishByID(int id) {
		FishDB fish = new FishDB();
		Cursor cursor = null;
		try {
			if (db != null && db.isOpen()) {
				// select * means the column indexes below depend on the Fish table order: 0 key, 1
				// name, 2 birth, 3 last fed, 4 breedable, 5 tank, 6 store, 7 category, 8 item, 9
				// bubble flag.
				cursor = db.rawQuery(
						"select * from Fish where  primaryKey= ?",
						new String[] { String.valueOf(id) });

				if (cursor.moveToFirst()) {
					fish.primaryKey = cursor.getInt(0);
					fish.name = cursor.getString(1);
					fish.birthTime = cursor.getLong(2);
					fish.lastFedTime = cursor.getLong(3);
					fish.isBreedable = cursor.getInt(4);
					fish.tankID = cursor.getInt(5);
					fish.storeID = cursor.getShort(6);
					fish.categoryID = cursor.getShort(7);
					fish.virtualItemID = cursor.getShort(8);
					// Kept in its own try so that a table without column 9 still returns the other
					// fields.
					try {
						fish.isBubbleFish = cursor.getInt(9);
					} catch (Exception e) {
						GapiLog.e(tag, e);
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e("getFishByID(NeighborDBHelper)", e);
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return fish;
	}

	/**
	 * Opens the named file through a fresh OpenHelper on each call. On any failure it returns null
	 * and clears isHelperOk, so callers must handle a null result.
	 */
	private SQLiteDatabase getWriteableDatabaseObj(String dbName) {
		SQLiteDatabase database = null;
		try {
			OpenHelper dbHelper = new OpenHelper(dbName);
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			isHelperOk = false;
		}
		return database;
	}

	/**
	 * Reads the food bricks of a tank from the given handle. It returns null when the handle is
	 * closed, a possibly empty list otherwise, and a partly filled list when reading throws
	 * midway.
	 */
	private ArrayList<FoodBrickDB> getFoodBricks(int tankID, SQLiteDatabase db) {
		Cursor cur = null;
		if (db != null && db.isOpen()) {
			ArrayList<FoodBrickDB> foodBricks = null;
			try {
				StringBuilder sql = new StringBuilder();
				sql.append("select * from ").append("FoodBrick");
				// tankID is an int, so splicing it into the SQL text needs no quoting.
				sql.append(" where ").append(" tank_id=").append(tankID);
				cur = db.rawQuery(sql.toString(), null);
				foodBricks = new ArrayList<FoodBrickDB>(cur.getCount());

				if (cur.moveToFirst()) {
					do {
						FoodBrickDB temp = new FoodBrickDB();
						temp.setPrimaryKey(cur.getInt(0));
						// Only the scaled coordinates in columns 8 and 9 are read; the raw
						// position columns are skipped.
						temp.setScaledX(cur.getInt(8));
						temp.setScaledY(cur.getInt(9));
						// The creation time is read with getInt, so only values that fit an int
						// survive the read.
						temp.setCreationTime(cur.getInt(3));
						temp.setTankID(cur.getInt(4));
						temp.setStoreID(cur.getShort(5));
						temp.setCategoryID(cur.getShort(6));
						temp.setVirtualItemID(cur.getShort(7));

						foodBricks.add(temp);
					} while (cur.moveToNext());
				}
			} catch (Exception e) {
				GapiLog.e(tag, e);
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
			return foodBricks;
		}
		return null;
	}

	/**
	 * Inserts a Fish row and writes the returned row id into the given Fish object. The whole body
	 * holds the lock on this instance, the same monitor used by the synchronized methods and
	 * blocks of this class.
	 */
	private boolean insertFish(Fish fish, SQLiteDatabase db) {
		synchronized (this) {
			boolean inserted = false;
			if (db != null && db.isOpen()) {
				try {
					FishDB fishDB = FishDB.FishToFishDB(fish);
					ContentValues values = new ContentValues();
					values.put("name", fishDB.name);
					values.put("birth_time", fishDB.birthTime);
					values.put("last_fed_time", fishDB.lastFedTime);
					values.put("is_breedable", fishDB.isBreedable);
					values.put("tank_id", fishDB.tankID);
					values.put("store_id", fishDB.storeID);
					values.put("category_id", fishDB.categoryID);
					values.put("virtualitem_id", fishDB.virtualItemID);
					try {
						values.put("is_bubble_fish", fishDB.isBubbleFish);
					} catch (Exception e) {
						GapiLog.e(tag, e);
					}
					long id = db.insert("Fish", null,
							values);
					// Android's insert returns the new row id, or -1 when it fails without
					// throwing, and that value becomes the fish's key.
					fish.setPrimaryKey((int) id);
					inserted = true;
				} catch (Exception e) {
					GapiLog.e(tag, e);
					inserted = false;
				}
			}
			return inserted;
		}
	}

	/**
	 * Inserts a Plant row on the given handle and stores the returned row id in the plant; unlike
	 * insertFish, it takes no lock.
	 */
	private boolean insertPlant(Plant plant, SQLiteDatabase db) {

		boolean inserted = false;
		if (db != null && db.isOpen()) {
			try {
				PlantDB plantDB = PlantDB.PlantToPlantDB(plant);
				ContentValues values = new ContentValues();
				values.put("positionx", plantDB.getPositionX());
				values.put("positiony", plantDB.getPositionY());
				values.put("direction", plantDB.getDirection());
				values.put("tank_id", plantDB.getTankID());
				values.put("store_id", plantDB.getStoreID());
				values.put("category_id", plantDB.getCategoryID());
				values.put("virtualitem_id", plantDB.getVirtualItemID());
				values.put("z_index", plantDB.getZIndex());
				values.put("scaledx", plantDB.getScaledX());
				values.put("scaledy", plantDB.getScaledY());
				plant.setPrimaryKey((int) db.insert("Plant",
						null, values));
				inserted = true;
			} catch (Exception e) {
				GapiLog.e(tag, e);
				inserted = false;
			}
		}

		return inserted;
	}
	
	/**
	 * Reads the first row of the User table into a UserDB. It returns null when the handle is
	 * closed, the table is empty or reading fails.
	 */
	private UserDB loadUser(SQLiteDatabase db,boolean justForCheck)
	{
		Cursor cursor = null;
		UserDB user = null;
		try
		{
			if(db!=null && db.isOpen())
			{
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("select * from ");
				stringBuilder.append("User");
				String rawQuery=new String(stringBuilder);
				cursor = db.rawQuery(rawQuery, null);
				if(cursor.moveToFirst()){
					// Columns are found by name, so the table's column order does not matter. A
					// missing column gives index -1, reading it throws, and the method returns
					// null.
					int primaryKey = cursor.getColumnIndex("primaryKey");
					int coins = cursor.getColumnIndex("coins");
					int bucks = cursor.getColumnIndex("bucks");
					int exp = cursor.getColumnIndex("experience");
					int seltnkid = cursor.getColumnIndex("selected_tank_id");
					int level = cursor.getColumnIndex("level");
					int purchaseCoins = cursor.getColumnIndex("purchasedcoins");
					int purchaseBucks =cursor.getColumnIndex("purchasedbucks");
					int offerCoins = cursor.getColumnIndex("offercoins");
					int offerBucks =cursor.getColumnIndex("offerbucks");
					int deductedCoins = cursor.getColumnIndex("deductedcoins");
					int deductedBucks =cursor.getColumnIndex("deductedbucks");
					int time = cursor.getColumnIndex("last_visited");
					int databaseversion = cursor.getColumnIndex("database_version");
					user = new UserDB();
					user.primaryKey = cursor.getInt(primaryKey);
					user.coins = cursor.getLong(coins);
					user.bucks = cursor.getLong(bucks);
					user.experience = cursor.getLong(exp);
					user.selectedTankID = cursor.getInt(seltnkid);
					user.level = cursor.getInt(level);
					user.purchaseCoins = cursor.getLong(purchaseCoins);
					user.purchaseBucks = cursor.getLong(purchaseBucks);
					user.offerCoins = cursor.getLong(offerCoins);
					user.offerBucks = cursor.getLong(offerBucks);
					user.deductedCoins = cursor.getLong(deductedCoins);
					user.deductedBucks = cursor.getLong(deductedBucks);
					user.lastVisitedTime = cursor.getLong(time);
					user.databaseVersion = cursor.getString(databaseversion);
				}
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			// Discards a half-filled user, so callers do not see partial data.
			user = null;
		} 
		finally {
			if (cursor != null && !cursor.isClosed()) 
			{
				cursor.close();
			}
		}
		return user;
	}
	
	/**
	 * Reads every row of a cage table (breedfish, tf_train_event_tanks or mysteryBreedTanks) into
	 * BreedingTank objects. It returns null when the handle is closed and a list otherwise, partly
	 * filled if reading throws.
	 */
	private  ArrayList<BreedingTank> populateAllCages(String tableName)
	{
		Cursor cursor = null;
		ArrayList<BreedingTank> cageList = null;
		try {
			if(db!=null && db.isOpen())
			{
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("select * from ");
				stringBuilder.append(tableName);			
				String rawQuery=new String(stringBuilder);
				cursor = db.rawQuery(rawQuery, null);
				// The extra slot in the capacity only avoids a resize; the list size is the row
				// count.
				cageList = new ArrayList<BreedingTank>(cursor.getCount()+1);
				if(cursor.moveToFirst())
				{
					do
					{
						BreedingTank breedingTank= new BreedingTank();
						breedingTank.setObjId(cursor.getInt(0));
						breedingTank.setAviaryStatus(cursor.getInt(1));
						breedingTank.setPrice(cursor.getInt(2));
						breedingTank.setPriceType(cursor.getInt(3));
						// The two parent ids are read as shorts and also resolved to store items,
						// while the third id stays a string because it is stored as text.
						short fish1Id = cursor.getShort(4);
						short fish2Id = cursor.getShort(5);
						breedingTank.setFish1Id(fish1Id);
						breedingTank.setFish2Id(fish2Id);
						breedingTank.setFish3Id(cursor.getString(6));
						// Each cage row costs two store lookups.
						final StoreVirtualItem fish1Item = TapFishUtil.getFishVirtualItemByID(fish1Id);
						final StoreVirtualItem fish2Item = TapFishUtil.getFishVirtualItemByID(fish2Id);
						breedingTank.setFish1Item(fish1Item);
						breedingTank.setFish2Item(fish2Item);
						breedingTank.setTime(cursor.getLong(7));
						breedingTank.setIsSpeedupValid(cursor.getInt(8));
						cageList.add(breedingTank);
					}while(cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) 
			{
				cursor.close();
			}
		}
		return cageList;
	}

	/**
	 * Writes all cage columns into the row of the named table with this obj_id, and returns true
	 * when at least one row changed. Exceptions are not caught here; the calling AndUpdateUser
	 * method catches them and skips the commit.
	 */
	private  boolean setBreedingCageUnlocked(String tableName,int cageId, BreedingTank breedingTank)
	{
		boolean isUpdate = false;
		if(db!=null && db.isOpen())
		{
			ContentValues values = new ContentValues();
			values.put("aviary_status",breedingTank.getAviaryStatus());
			values.put("price",breedingTank.getPrice());
			values.put("price_type",breedingTank.getPriceType());
			values.put("fish1_id",breedingTank.getFish1Id());
			values.put("fish2_id",breedingTank.getFish2Id());
			values.put("fish3_id",breedingTank.getFish3Id());
			values.put("time",breedingTank.getTime());
			values.put("is_speedup_valid",breedingTank.getIsSpeedupValid());

			// obj_id is bound as an argument, so its form cannot alter the statement.
			int noOfRowUpdated = db.update(tableName,values," obj_id= ?", new String[]{String.valueOf(cageId)});
			if(noOfRowUpdated>0)
			{
				isUpdate = true;
			}
			else
			{
				isUpdate = false;
			}
		}
		return isUpdate;
	}

	/**
	 * The model supplies the table, the values, the where clause and its arguments, so this works
	 * for any TFDBModelBaseClass subtype. SQL errors propagate to
	 * setBreedingEventRewardClaimedAndUpdateUser.
	 */
	private int setBreedingEventRewardClaimed(TFDBModelBaseClass eventModel)
	{
		int rowsUpdated = -1;
		if(null != db && db.isOpen())
		{
			// -1 means the database was unavailable, distinct from 0 rows matched.
			rowsUpdated = db.update(eventModel.getTableName(), eventModel.getInsertContentValues(), eventModel.getUpdateWhereClause(), eventModel.getWhereArgs());
		}
		return rowsUpdated;
	}

	/**
	 * Adds additionalItemCount to item_count of the row matching the item id and type; with no
	 * matching row, nothing changes. Errors propagate to the caller, whose catch skips the commit.
	 */
	private void setEventRewardClaimed(TapFishConstant.eventAttractionItemType eventItemType, String itemId, int additionalItemCount)
	{
		// The addition runs inside SQLite as one statement, so there is no gap between reading and
		// storing the count. The count and the type are ints spliced into the text.
		if(db!=null && db.isOpen() )
		{
			// The item id is bound as an argument rather than spliced into the statement
			db.execSQL("UPDATE tp_events_record SET item_count = item_count+" + additionalItemCount
          			+ " WHERE item_id=? AND item_type=" + eventItemType.eventType(),
          			new Object[]{String.valueOf(itemId)});
		}
	}

	/**
	 * Runs on the shared handle.
	 */
	private boolean setQuestRewardClaimed(int questId,String clientKey,int questStatus)
	{
		return setQuestRewardClaimed(questId, clientKey, questStatus, db);
	}

	/**
	 * Stores the second argument in quest_info and the third in quest_status for the row with this
	 * quest id. It returns true only when a row matched.
	 */
	private boolean setQuestRewardClaimed(int questId,String clientKey,int questStatus, SQLiteDatabase db)
	{
		boolean isUpdate=false;
		if(db!=null && db.isOpen())
		{
			ContentValues values = new ContentValues();
			values.put("quest_info",clientKey);
			values.put("quest_status",questStatus);
			String whereClause = " quest_id="+questId;
			int noOfRowUpdated = db.update("tp_quest_info", values, whereClause, null);
			if(noOfRowUpdated>0)
			{
				isUpdate = true;
			}
		}
		return isUpdate;
	}
	
	/**
	 * Decides whether the database file may need its header rewritten. It returns true when the
	 * second dot-separated part of the device SQLite version is below 7, or when reading or
	 * parsing the version fails. For example, 3.6.22 gives 6 and returns true, while 3.8.10 gives
	 * 8 and returns false.
	 */
	private boolean shouldChangeDatabase(){
		boolean shouldChangeDB = false;
		try {
			String version = getDeviceSQLiteVersion();
			String ver[] = TapFishUtil.getSplitedStringwithDelimeter(version, "\\.");
			int majorVersion = TapFishUtil.parseInt(ver[1]);
			if(majorVersion<7) shouldChangeDB = true;
		} catch (Exception e) {
			// A failure is treated as an old version, so the constructor still checks the file
			// header instead of skipping it.
			shouldChangeDB = true;
			GapiLog.e("NeighborDBHelper", e);
		}
		return shouldChangeDB;
	}

	/**
	 * Sets claimed to 1 on the ExtendedTrophies row with this tid. It returns true only when
	 * exactly one row changed, so a missing tid or duplicate rows give false.
	 */
	private  boolean trophyClaimed(String tid) {
		boolean isclaimed = false;
		if (db != null && db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("claimed", 1);
			int rows = db.update("ExtendedTrophies", values, "tid = ?", new String[]{String.valueOf(tid)});
			if (rows == 1 ) isclaimed = true;
		}
		return isclaimed;
	}
	
	/**
	 * Same write as setBreedingCageUnlocked, except that exceptions are caught here and turned
	 * into false.
	 */
	private  boolean updateBreedFishTime(String tableName,int cageId, BreedingTank breedingTank)
	{
		boolean isCorrectTime = false;
		try
		{
			if(db!=null && db.isOpen())
			{
				ContentValues values = new ContentValues();
				values.put("aviary_status",breedingTank.getAviaryStatus());
				values.put("price",breedingTank.getPrice());
				values.put("price_type",breedingTank.getPriceType());
				values.put("fish1_id",breedingTank.getFish1Id());
				values.put("fish2_id",breedingTank.getFish2Id());
				values.put("fish3_id",breedingTank.getFish3Id());
				values.put("time",breedingTank.getTime());
				values.put("is_speedup_valid",breedingTank.getIsSpeedupValid());
				
				int noOfRowUpdated = db.update(tableName,values," obj_id= ?", new String[]{String.valueOf(cageId)});
				if(noOfRowUpdated>0)
				{
					isCorrectTime = true;
				}
				else
				{
					isCorrectTime = false;
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("NeighborDBHelper", e);
			isCorrectTime = false;
		}
		return isCorrectTime;	
	}
	
	/**
	 * Writes every column of a FishDB back to the row with its primary key on the given handle. A
	 * missing row or an error leaves the table untouched, and the caller is not told.
	 */
	private  void updateFish(SQLiteDatabase db,FishDB fish)
	{
		try
		{
			if(db!=null && db.isOpen()) 
			{
				ContentValues values = new ContentValues();
				values.put("name",fish.name);
				values.put("birth_time",fish.birthTime);
				values.put("last_fed_time",fish.lastFedTime);
				values.put("is_breedable",fish.isBreedable);
				values.put("tank_id",fish.tankID);
				values.put("store_id",fish.storeID);
				values.put("category_id",fish.categoryID);
				values.put("virtualitem_id",fish.virtualItemID);
				try {
					values.put("is_bubble_fish",fish.isBubbleFish);
				} catch (Exception exception) {
					GapiLog.e("NeighborDBHelper", exception);
				}
				
				db.update("Fish",values,"primaryKey = ?", new String[]{String.valueOf(fish.primaryKey)});
			}
		}
		catch (Exception e) 
		{
			GapiLog.e("NeighborDBHelper", e);
		}
	}

	/**
	 * Writes every column of a TankDB to the Tank row with its primary key; cleanTanks uses it
	 * after moving lastCleanTime.
	 */
	private  void updateTank(TankDB tank)
	{
		try
		{
			if(db!=null && db.isOpen())
			{
				ContentValues values = new ContentValues();
				values.put("name",tank.name);
				values.put("background",tank.background);
				values.put("last_cleaned",tank.lastCleanTime);
				values.put("last_loved",tank.lastLoveTime);
				values.put("last_tapped",tank.lastTappedTime);
				values.put("is_locked",tank.isLocked);
				values.put("shower_item",tank.showerItem);
				values.put("is_shower_enable",tank.showerEnable);
				values.put("shower_item_category",tank.showerItemCategory);
				values.put("max_z_index",tank.maxZIndex);
				db.update("Tank",values,"primaryKey = "+tank.primarykey,null);
			}
		}
		catch (Exception e) 
		{
			GapiLog.e("NeighborDBHelper", e);
		}
	}
	
	/**
	 * Forwards to FixTimeProblem, so this method and FixRestoreTimeProblem run the same repair.
	 */
	public  void FixInstallationTimeProblem() {
		FixTimeProblem();
	}
	
	public void FixRestoreTimeProblem() {
		FixTimeProblem();
	}
	
	/**
	 * Repairs time stamps that fall outside the range from TapFishConstant.LOWER_THRESHOLD up to
	 * the current game time, one table at a time. One bad column is enough for a row to be
	 * rewritten, and then all listed time columns of that row are replaced. A single try surrounds
	 * all five updates, so an error stops the later tables from being fixed.
	 */
	public void FixTimeProblem() {
		if(db!=null && db.isOpen())
		{
			try {
				// Fish (birth time set 20 days back)
				ContentValues values = new ContentValues();
				// TWENTY_DAYS_BACK = 20 × 86400, so the "20 days" above holds when getCurrentTime counts
				// seconds. FOUR_DAYS_BACK below is 4 × 86400, the "4 days".
				values.put("birth_time", GameTimeUtil.getInstance().getCurrentTime() - TapFishConstant.TWENTY_DAYS_BACK);
				values.put("last_fed_time", GameTimeUtil.getInstance().getCurrentTime());
				// Both bounds are bound as text. upper is the moment the repair starts, so rows
				// stamped later in the same call are not touched.
				String lower = String.valueOf(TapFishConstant.LOWER_THRESHOLD);
				String upper = String.valueOf(GameTimeUtil.getInstance().getCurrentTime());
				String where = "birth_time < ? OR birth_time > ? OR last_fed_time < ? OR last_fed_time > ?";
				// Example with the current time at 2,000,000 and a fish whose last_fed_time is
				// 2,500,000: the fish matches last_fed_time > upper, so it gets birth_time 272,000
				// (2,000,000 minus 1,728,000) and last_fed_time 2,000,000.
				db.update("Fish",values,where,new String[]{lower,upper,lower,upper});
				// Food bricks
				values = new ContentValues();
				values.put("creation_time", GameTimeUtil.getInstance().getCurrentTime());
				db.update("FoodBrick", values,"creation_time < ? OR creation_time > ?", new String[]{lower,upper});
				// Breeding (time set 4 days back)
				values = new ContentValues();
				values.put("time", GameTimeUtil.getInstance().getCurrentTime() - TapFishConstant.FOUR_DAYS_BACK);
				// The time != 0 part leaves cages with time 0 untouched, so only cages that hold a
				// stored time are pulled back into range.
				db.update("breedfish", values,"(time < ? OR time > ? ) AND time != ?",new String[]{lower,upper,"0"});
				// Tank
				values = new ContentValues();
				values.put("last_cleaned", GameTimeUtil.getInstance().getCurrentTime());
				values.put("last_loved", GameTimeUtil.getInstance().getCurrentTime());
				values.put("last_tapped", GameTimeUtil.getInstance().getCurrentTime());
				// A tank with one bad stamp gets all three stamps set to now, which resets clean,
				// love and tap times together.
				db.update("Tank", values,"last_cleaned < ? OR last_cleaned > ? OR last_loved < ? OR last_loved > ? OR last_tapped < ? OR last_tapped > ?",
							new String[]{lower,upper,lower,upper,lower,upper});
				// Inventory
				values = new ContentValues();
				values.put("object_created", GameTimeUtil.getInstance().getCurrentTime() - TapFishConstant.TWENTY_DAYS_BACK);
				values.put("last_fed_time", GameTimeUtil.getInstance().getCurrentTime());
				values.put("inventory_created", GameTimeUtil.getInstance().getCurrentTime());
				// Inventory rows get the same birth offset as fish, plus a fresh feed time and
				// inventory time.
				db.update("Inventory", values,"object_created < ? OR object_created > ? OR last_fed_time < ? OR last_fed_time > ? OR inventory_created < ? OR inventory_created > ?",
						new String[]{lower,upper,lower,upper,lower,upper});
			  } catch (Exception e) {
				GapiLog.e("NeighborDBHelper", e);
			  }
		}
	}
	
	/**
	 * Adds the Inventory row that carries this item's name to itemList. The row joins the first
	 * list entry with the same store, category and item id, and that entry's count becomes its new
	 * row total; otherwise a new entry with count 1 is started. Only the shared handle is used,
	 * and an error leaves itemList as it was at the point of failure.
	 */
	public  void addInventoryItemToList(InventoryDB inventoryDB)
	{
		Cursor cursor = null;
		try
		{
			if(db!=null && db.isOpen())
			{
				// The name is bound as an argument rather than spliced into the query
				cursor = db.rawQuery("select * from Inventory where  name = ?",
						new String[]{String.valueOf(inventoryDB.getName())});
				// insertFlag stays true unless a matching entry is found; when no row has this
				// name, the method adds nothing.
				boolean insertFlag = true;
				// Only the first row with this name is read, even when several Inventory rows
				// share it.
				if(cursor.moveToFirst())
				{
					// Add to the first list entry with the same store, category and item id
					for(InventoryItem item : itemList)
					{
						// Inventory column layout used here: 0 key, 1 name, 4 object created, 5
						// last fed, 6 inventory created, 7 store, 8 category, 9 item, 10 bubble
						// flag, 11 and 12 scaled coordinates.
						if(item.storeId == cursor.getInt(7))
						{
							if(item.categoryId == cursor.getInt(8))
							{
								if(item.itemId == cursor.getInt(9))
								{
									insertFlag = false;
									// The count is taken before the add, so count + 1 equals the
									// list size after it: an entry holding 2 rows gets count 3.
									int count = item.inventoryDBs.size();
									count = count + 1;
									InventoryDB inventoryItem = new InventoryDB();
									inventoryItem.setPrimaryKey(cursor.getInt(0));
									inventoryItem.setName(cursor.getString(1));
									inventoryItem.setScaledX(cursor.getInt(11));
									inventoryItem.setScaledY(cursor.getInt(12));
									inventoryItem.setObjectCreated(cursor.getLong(4));
									inventoryItem.setLastFedTime(cursor.getLong(5));
									inventoryItem.setInventoryCreated(cursor.getLong(6));
									inventoryItem.setStoreId(cursor.getShort(7));
									inventoryItem.setCategoryId(cursor.getShort(8));
									inventoryItem.setVirtualitemId(cursor.getShort(9));
									try {
										inventoryItem.isBubbleFish(cursor.getInt(10));
									} catch (Exception e) {
										GapiLog.e("NeighborDBHelper", e);
									}
									item.inventoryDBs.add(inventoryItem);

									if(itemList.contains(item))
									{
										InventoryItem inventItem = itemList.get(itemList.indexOf(item));
										inventItem.count = count;
									}
									else
									{
										item.count = count;
										itemList.add(item);
									}
									// Stops at the first matching entry so the row is not added
									// twice.
									break;
								}
							}
						}
					}

					// No matching entry: start a new one
					if(insertFlag)
					{
						// No entry shares this store, category and item id, so a new one is built
						// around this single row.
						InventoryItem inventoryItem = new InventoryItem();
						InventoryDB inventoryDBItem = new InventoryDB();
						inventoryDBItem.setPrimaryKey(cursor.getInt(0));
						inventoryDBItem.setName(cursor.getString(1));
						inventoryDBItem.setScaledX(cursor.getInt(11));
						inventoryDBItem.setScaledY(cursor.getInt(12));
						inventoryDBItem.setObjectCreated(cursor.getLong(4));
						inventoryDBItem.setLastFedTime(cursor.getLong(5));
						inventoryDBItem.setInventoryCreated(cursor.getLong(6));
						inventoryDBItem.setStoreId(cursor.getShort(7));
						inventoryDBItem.setCategoryId(cursor.getShort(8));
						inventoryDBItem.setVirtualitemId(cursor.getShort(9));
						try {
							inventoryDBItem.isBubbleFish(cursor.getInt(10));
						} catch (Exception e) {
							GapiLog.e("NeighborDBHelper", e);
						}
						inventoryItem.inventoryDBs.add(inventoryDBItem);

						inventoryItem.storeId = inventoryDBItem.getStoreId();
						inventoryItem.categoryId = inventoryDBItem.getCategoryId();
						inventoryItem.itemId = inventoryDBItem.getVirtualitemId();

						if(itemList.contains(inventoryItem))
						{
							InventoryItem item = itemList.get(itemList.indexOf(inventoryItem));
							item.count = 1;
						}
						else
						{
							inventoryItem.count = 1;
							itemList.add(inventoryItem);
						}
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) 
			{
				cursor.close();
			}
		}	
	}

	/**
	 * Returns true when the ExtendedTrophies row for this tid has equal awarded and consumed
	 * counts, for example 3 and 3. It returns false when the counts differ, the tid is missing or
	 * the query fails.
	 */
	public boolean areChancesConsumed(String tid) {
		boolean consumed = false;
		Cursor cur = null;
		try {
			if(db != null && db.isOpen()) {
				StringBuilder sb = new StringBuilder();
				sb.append("select ");
				sb.append("awarded");
				sb.append(", ");
				sb.append("consumed");
				sb.append(" from ");
				sb.append("ExtendedTrophies");
				sb.append(" where ");
				sb.append("tid");
				sb.append(" = ?");
				
				final String sqlQuery = new String(sb);
				// The tid is bound here, unlike in getAwardedChances and getConsumedChances, so
				// text ids also work.
				cur = db.rawQuery(sqlQuery, new String[]{String.valueOf(tid)});
				if(cur.getCount() > 0) {
					if(cur.moveToFirst()) {
						int chancesAwarded, chancesConsumed;
						chancesAwarded = cur.getInt(0);
						chancesConsumed = cur.getInt(1);
						if (chancesAwarded == chancesConsumed) consumed = true;
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return false;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return consumed;
	}

	/**
	 * Returns true when Background holds a row with these three ids. The ids are spliced into the
	 * SQL without quotes, so they must be numeric strings; anything else makes the query fail and
	 * the method return false.
	 */
	public boolean backgroudExists(final String storeId, final String categoryId, final String virtualItemId) {
		boolean bExists = false;
		synchronized (this) {
			Cursor cur = null;
			try {
				if (db != null && db.isOpen()) {
					StringBuilder builder = new StringBuilder();
					builder.append("select * from ");
					builder.append("Background");
					builder.append(" where ");
					builder.append("store_id");
					builder.append(" = ");
					builder.append(storeId);
					builder.append(" and ");
					builder.append("category_id");
					builder.append(" = ");
					builder.append(categoryId);
					builder.append(" and ");
					builder.append("virtualitem_id");
					builder.append(" = ");
					builder.append(virtualItemId);
					cur = db.rawQuery(builder.toString(), null);
					// The return value of moveToFirst is ignored; getCount alone decides the
					// result.
					cur.moveToFirst();
					if (cur.getCount() > 0) {
						bExists = true;
					}
				}
			} catch (Exception e) {
				GapiLog.e("NeighborDBHelper", e);
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
		}
		return bExists;
	}

	/**
	 * Grants cleaning rewards for the time since each tank was last cleaned and moves every such
	 * tank's lastCleanTime up to lastRequestTime. It then passes the total to UserManager as
	 * cleanXP, and five times that as cleanCoins, before calling updateUser. When no tank is older
	 * than lastRequestTime, the user is still updated with zero rewards.
	 */
	public void cleanTanks(long lastRequestTime) {
		try {
			ArrayList<TankDB> userTanks = getTanks();
			int exp = 0;
			if (userTanks != null) {
				for (TankDB userTank : userTanks) {
					// One clean tick per 14400 time units since the last clean, at most 9 per tank
					if (userTank.lastCleanTime < lastRequestTime) {
						// Example: lastCleanTime 10,000 and lastRequestTime 60,000 give 50,000 /
						// 14,400 = 3 ticks by integer division, while a gap of 200,000 gives 13,
						// which the next line lowers to 9.
						int cleanTicksReward = (int) ((lastRequestTime - userTank.lastCleanTime) / 14400L);
						cleanTicksReward = (cleanTicksReward > 9) ? 9 : cleanTicksReward;
						// The gap is positive inside this branch, so the guard against negatives
						// does not change the sum; a tank with three ticks adds 3.
						exp += cleanTicksReward < 0 ? 0 : cleanTicksReward;
						// The clean time moves forward even when the gap was below 14400 and
						// earned nothing, so that partial time does not carry over to the next
						// call.
						userTank.lastCleanTime = lastRequestTime;
						updateTank(userTank);
					}
				}
			}
			// Example: three tanks earning 3, 9 and 0 ticks give 12 experience and 60 coins.
			final int coin = exp * 5;
			UserManager.getInstance().cleanCoins = coin;
			UserManager.getInstance().cleanXP = exp;
			UserManager.getInstance().updateUser();
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}
	}

	/**
	 * Closes the shared handle and frees SQLite memory, but leaves the field pointing at the
	 * closed object; onDestroy also nulls it. After this, methods that check isOpen return their
	 * fallbacks.
	 */
	public void closeConnection() {
		try {

			if (this.db != null && this.db.isOpen()) {
				this.db.close();
				// A hint to the garbage collector right after the close; it does not affect the
				// database.
				System.gc();
			}

			SQLiteDatabase.releaseMemory();
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		} finally {
			// Runs when the close above threw, and retries the close once.
			if (this.db != null && this.db.isOpen()) {
				SQLiteDatabase.releaseMemory();
				this.db.close();
			}
		}
	}

	/**
	 * Converts positions to scaled coordinates in the five tables that hold them, one statement
	 * per table; each table can fail without affecting the others.
	 */
	public void convertXYPositions() {
		convertXYPositions("Plant");
		convertXYPositions("Decoration");
		convertXYPositions("FoodBrick");
		convertXYPositions("Inventory");
		convertXYPositions("tf_special_items_1");
	}

	/**
	 * Counts the items of the list that exist in the game state or the inventory, as checked by
	 * virtualItemExists. A null item, category or store ends the scan and returns the count so
	 * far: for the items [found, null, found] the result is 1.
	 */
	public int countAllExistingVirtualItems(final ArrayList<StoreVirtualItem> virtualItems) {
		int intCount = 0;
		if (virtualItems != null && virtualItems.size() > 0) {
			for (int i = 0; i < virtualItems.size(); i++) {
				final StoreVirtualItem item = virtualItems.get(i);
				if (item == null) {
					return intCount;
				}
				final StoreCategoryModel category = item.getCategory();
				if (category == null) {
					return intCount;
				}
				final StoreModel store = category.getStore();
				if (store == null) {
					return intCount;
				}
				// Passes the visible ids of store, category and item in that order;
				// virtualItemExists forwards them by position to each table check.
				if (virtualItemExists(store.visible_id, category.visible_id, item.visible_id)) {
					intCount++;
				}
			}
		}
		return intCount;
	}

	/**
	 * Creates the googleinapp_giftrecord table on the given handle if it does not exist, and
	 * returns true also when it already existed. Only SQLException is caught.
	 * runDatabaseUpdateScript calls it with its own handle.
	 */
	public boolean createGoogleInAppPurchaseGiftTable(SQLiteDatabase aDb) {
		boolean isCreated = false;
		if (aDb != null) {
			if (aDb.isOpen()) {
				try {
					// id is an autoincrement key, so gift row ids start at 1 and are not reused
					// after deletes.
					final String googleInAppCreateTableSql = "create table if not exists googleinapp_giftrecord ("
							+ "id integer not null primary key autoincrement , " + "giftvirtualitem text, "
							+ "gifttime long ," + "bundletype text)";

					aDb.execSQL(googleInAppCreateTableSql);
					isCreated = true;
				} catch (SQLException eSQL) {
					GapiLog.e("NeighborDBHelper", eSQL);
					isCreated = false;
				}
			}
		}
		return isCreated;
	}

	/**
	 * Inserts an item id into tp_events_item_record and returns the new row id, or -1 when the
	 * handle is closed or the insert fails or throws.
	 */
	public int db_addEventRecordItem(String itemId) {
		int rowid = -1;
		try {
			if (db != null && db.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put("item_id", itemId);

				rowid = (int) db.insert("tp_events_item_record", null, cv);
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}

		return rowid;
	}

	/**
	 * Inserts a quest row and returns true when the returned row id is above 0, so both a failed
	 * insert (-1) and an error give false.
	 */
	public boolean db_addQuest(int questID, String questInfo, int questStatus) {
		boolean success = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put("quest_id", questID);
				cv.put("quest_info", questInfo);
				cv.put("quest_status", questStatus);

				success = ((int) db.insert("tp_quest_info", null, cv)) > 0;
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			success = false;
		}

		return success;
	}

	/**
	 * Executes the model's own delete statement with its where arguments. Nothing is returned, so
	 * callers cannot tell whether any rows were deleted.
	 */
	public void db_deleteDBModel(final TFDBModelBaseClass model) {
		try {
			if (db != null && db.isOpen()) {
				db.execSQL(model.getDeleteQuery(), model.getWhereArgs());
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}
	}

	/**
	 * Empties a table, then removes its sqlite_sequence entry so that an autoincrement key
	 * restarts at 1. The name is spliced into both statements, so it must be a plain table name.
	 */
	public void db_emptyTableWithName(final String tableName) {
		try {
			if (db != null && db.isOpen()) {
				db.execSQL("DELETE from " + tableName);
				// If this second statement fails, for example when the database has no
				// sqlite_sequence table, the rows stay deleted and the error is only logged.
				db.execSQL("DELETE from sqlite_sequence WHERE name=\"" + tableName + "\"");
			}
		} catch (Exception e) {
			GapiLog.e("TapFishDataHelper", e);
		}
	}

	/**
	 * Returns column 1 of the first tp_events_info row, or null when the table is empty or the
	 * query fails. With several rows, which one comes first is not defined.
	 */
	public String db_getCurrentEventId() {
		String eventID = null;
		Cursor cur = null;
		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT * FROM tp_events_info";
				cur = db.rawQuery(query, null);
				if (cur.moveToFirst()) {
					eventID = cur.getString(1);
				}
			}
		} catch (Exception e) {
			GapiLog.e("TapFishDataHelper", e);
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		return eventID;
	}

	/**
	 * Loads every breeding event reward into a map keyed by its dbid as text. Null means the
	 * handle was closed or the query failed before the map was built; an empty map means there
	 * were no rows.
	 */
	public HashMap<String, TFBreedingEventRewardModel> db_getDataFromBreedingEventRewardTable() {
		HashMap<String, TFBreedingEventRewardModel> result = null;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT dbid, event_id, reward_item_id, count, is_claimed FROM tp_breed_event_reward";
				cur = db.rawQuery(query, null);

				result = new HashMap<>(cur.getCount() + 1);

				if (cur.moveToFirst()) {
					final int dbidIdx = cur.getColumnIndex("dbid");
					final int eventIdIdx = cur.getColumnIndex("event_id");
					final int rewardItemIdIdx = cur.getColumnIndex("reward_item_id");
					final int rewardItemCountIdx = cur.getColumnIndex("count");
					final int claimedIdx = cur.getColumnIndex("is_claimed");
					do {
						TFBreedingEventRewardModel reward = new TFBreedingEventRewardModel();
						reward.dbId = cur.getInt(dbidIdx);
						reward.eventId = cur.getInt(eventIdIdx);
						reward.offspringId = cur.getString(rewardItemIdIdx);
						reward.offspringCount = cur.getInt(rewardItemCountIdx);
						// Any stored value other than 1 reads as not claimed.
						reward.isClaimed = cur.getInt(claimedIdx) == 1;
						result.put(reward.dbId + "", reward);
					} while (cur.moveToNext());
				}
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Loads every breeding event into a map keyed by its event id as text, with the same null and
	 * empty conventions as the reward loader.
	 */
	public HashMap<String, TFBreedingEventModel> db_getDataFromBreedingEventTable() {
		HashMap<String, TFBreedingEventModel> result = null;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT event_id,version,is_completed,traps_json FROM tp_breed_event";
				cur = db.rawQuery(query, null);

				result = new HashMap<>(cur.getCount() + 1);

				if (cur.moveToFirst()) {
					final int eventIdIdx = cur.getColumnIndex("event_id");
					final int versionIdx = cur.getColumnIndex("version");
					final int isCompletedIdx = cur.getColumnIndex("is_completed");
					final int trapInfoJsonIdx = cur.getColumnIndex("traps_json");
					do {
						TFBreedingEventModel event = new TFBreedingEventModel();
						event.eventId = cur.getInt(eventIdIdx);
						event.version = cur.getInt(versionIdx);
						event.isCompleted = cur.getInt(isCompletedIdx) == 1;
						event.trapsInfoJSON = cur.getString(trapInfoJsonIdx);
						// Must follow the JSON assignment, because it builds the traps map from
						// trapsInfoJSON.
						event.updateTrapsInfoHashMapFromJson();
						result.put(event.eventId + "", event);
					} while (cur.moveToNext());
				}
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Returns item_count for this item type and id. It returns 0 when there is no row, the handle
	 * is closed or the query fails, so a missing row and a zero count look the same.
	 */
	public int db_getEventCountFor(TapFishConstant.eventAttractionItemType itemType, String itemId) {
		int result = 0;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				// The type is an int literal in the text and the id is bound, so the id may be any
				// string.
				String query = "SELECT item_count FROM tp_events_record WHERE item_type = "
						+ itemType.eventType() + " AND item_id = ?";
				cur = db.rawQuery(query, new String[]{String.valueOf(itemId)});

				if (cur.moveToFirst()) {
					result = cur.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("TapFishDataHelper", e);
			return 0;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * Returns true when the tp_events_info row for this event id has 1 in column index 3, and
	 * false for other values, no row or a failure.
	 */
	public boolean db_getPrimaryFishType(String currentEventID) {
		boolean result = false;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				cur = db.rawQuery("SELECT * FROM tp_events_info WHERE current_event_id = ?", new String[]{currentEventID});

				if (cur.moveToFirst()) {
					result = (cur.getInt(3) == 1);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return false;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * Loads quests into a map keyed by quest id as text. Quests whose info cannot be turned into a
	 * model, or which have no store item, are left out.
	 */
	public HashMap<String, TFQuestModel> db_getUserQuestData() {
		HashMap<String, TFQuestModel> result = null;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT quest_id,quest_info,quest_status FROM tp_quest_info";
				cur = db.rawQuery(query, null);
				result = new HashMap<>(cur.getCount() + 1);

				if (cur.moveToFirst()) {
					final int questIdIdx = cur.getColumnIndex("quest_id");
					final int questInfoIdx = cur.getColumnIndex("quest_info");

					do {
						// The factory builds the model from the id and the stored info string, and
						// may return null.
						TFQuestModel quest = TFQuestModel.getTFQuestModel(cur.getInt(questIdIdx),
								cur.getString(questInfoIdx));

						// Only keep quests that still have a matching store item
						if (quest != null
								&& TFQuestHandler.getInstance().getQuestStoreItem(
										quest.questId + "") != null) {
							result.put(quest.questId + "", quest);
						}
					} while (cur.moveToNext());
				}
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return result;
	}
    
    
	/**
	 * Adds incrementBy to the stored count of this item. A missing row is not created, so
	 * db_insertRecordEvent must already have run for the item.
	 */
	public void db_incrementEventCountFor(TapFishConstant.eventAttractionItemType itemType, String itemId, int incrementBy) {
		try {
			if (this.db != null && this.db.isOpen()) {
				db.execSQL("UPDATE " + "tp_events_record" + " SET item_count = item_count+" + incrementBy
						+ " WHERE item_id=? AND item_type=" + itemType.eventType(),
						new Object[]{String.valueOf(itemId)});
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}
	}

	/**
	 * Inserts the model's values into its table and returns the new row id, or -1 when the handle
	 * is closed or the insert fails.
	 */
	public int db_insertDBModel(final TFDBModelBaseClass model) {

		int rowid = -1;
		try {
			if (db != null && db.isOpen()) {
				rowid = (int) db.insert(model.getTableName(), null, model.getInsertContentValues());
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}
		return rowid;
	}

	/**
	 * Starts recording an item with count 0 and returns true when the row id is above 0. It does
	 * not look for an existing row, so callers should ask db_isPartOfEventRecording first.
	 */
	public boolean db_insertRecordEvent(TapFishConstant.eventAttractionItemType itemType, String itemId) {
		boolean result = false;

		try {
			if (db != null && db.isOpen()) {
				ContentValues cvContentValues = new ContentValues();

				cvContentValues.put("item_id", itemId);
				cvContentValues.put("item_type", itemType.eventType());
				cvContentValues.put("item_count", 0);

				result = ((int) db.insert("tp_events_record", null, cvContentValues)) > 0;
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			result = false;
		}
		return result;
	}

	/**
	 * Returns true when column index 4 of this event's row is 1; db_setEventTutorialDoneFor sets
	 * is_tutorial_done on that row.
	 */
	public boolean db_isCurrentEventTutorialDone(String currentEventID) {
		boolean result = false;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT * FROM tp_events_info WHERE current_event_id = ?";
				cur = db.rawQuery(query, new String[]{String.valueOf(currentEventID)});
				if (cur.moveToFirst()) {
					result = cur.getInt(4) == 1;
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return false;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Returns true when tp_events_record has a row for this type and item id.
	 */
	public boolean db_isPartOfEventRecording(TapFishConstant.eventAttractionItemType itemType, String itemId) {
		boolean isRecording = false;
		Cursor cur = null;
		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT * FROM " + "tp_events_record" + " WHERE item_type="
						+ itemType.eventType() + " AND item_id=?";
				cur = db.rawQuery(query, new String[]{String.valueOf(itemId)});
				if (cur.moveToFirst()) {
					isRecording = true;
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return false;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return isRecording;
	}

	/**
	 * Picks the table to search from the store id and reports whether it has a row with this item
	 * id and store id.
	 */
	public boolean db_isVirtualItemPresentInGameState(int virtualItemId, int store_id) {
		boolean bPresent = false;
		// The switch looks at the low byte of store_id, while the query keeps the full value:
		// store 258 has low byte 2 and selects Fish, but the condition is store_id=258. Ids whose
		// low byte is not 1, 2, 4, 5, 6 or 7 leave the query empty.
		String query = "";
		// The store id selects the table by its low byte
		switch ((byte) store_id) {
			case 1:
				query = "SELECT * FROM Background WHERE virtualitem_id=" + virtualItemId + " AND "
						+ "store_id" + "=" + store_id;
				break;

			case 2:
				query = "SELECT * FROM Fish WHERE virtualitem_id=" + virtualItemId + " AND "
						+ "store_id" + "=" + store_id;
				break;

			case 4:
				query = "SELECT * FROM Decoration WHERE virtualitem_id=" + virtualItemId + " AND "
						+ "store_id" + "=" + store_id;
				break;

			// Store 5 searches Fish, like store 2.
			case 5:
				query = "SELECT * FROM Fish WHERE virtualitem_id=" + virtualItemId + " AND "
						+ "store_id" + "=" + store_id;
				break;

			case 6:
				query = "SELECT * FROM Plant WHERE virtualitem_id=" + virtualItemId + " AND "
						+ "store_id" + "=" + store_id;
				break;

			case 7:
				query = "SELECT * FROM FoodBrick WHERE virtualitem_id=" + virtualItemId + " AND "
						+ "store_id" + "=" + store_id;
				break;

			default:
				break;
		}
		Cursor cur = null;
		try {
			if (db != null && db.isOpen()) {
				cur = db.rawQuery(query, null);
				if (cur.moveToFirst()) {
					bPresent = true;
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return false;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return bPresent;
	}

	/**
	 * Returns true when Inventory holds a row with this item id and store id; the category is not
	 * part of the check.
	 */
	public boolean db_isVitemPresentInInventory(int virtualItemId, int store_id) {
		boolean result = false;
		Cursor cur = null;
		try {
            
			if (db != null && db.isOpen()) {
				String query = "SELECT * FROM " + "Inventory" + " WHERE "
						+ "virtualitem_id" + "=" + virtualItemId + " AND "
						+ "store_id" + " = " + store_id;
				cur = db.rawQuery(query, null);
				if (cur.moveToFirst()) {
					result = true;
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return false;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Marks the tutorial done for this event and returns true only when exactly one row changed.
	 */
	public boolean db_setEventTutorialDoneFor(String currentEventID) {
		boolean result = false;

		try {
			if (db != null && db.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put("is_tutorial_done", 1);

				result = (db.update("tp_events_info", cv, " current_event_id = ?",
                        new String[]{String.valueOf(currentEventID)}) == 1);
			}
		} catch (Exception e) {
			result = false;
			GapiLog.e("NeighborDBHelper", e);
		}
		return result;
	}

	/**
	 * Stores the version for this event and returns true only when exactly one row changed.
	 */
	public boolean db_setEventVersion(int version, String currentEventID) {
		boolean result = false;

		try {
			if (db != null && db.isOpen()) {
				ContentValues cvContentValues = new ContentValues();
				cvContentValues.put("current_event_version", version);

				String selectionSQL = "current_event_id= ?";
				result = (db.update("tp_events_info", cvContentValues, selectionSQL,
						new String[]{String.valueOf(currentEventID)}) == 1);
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			result = false;
		}
		return result;
	}

	/**
	 * Adds a tp_events_info row with the tutorial flag set to 0. Nothing here prevents a second
	 * row for the same event id, so callers must check first.
	 */
	public void db_setNewEventData(String currentEventID, int currentEventVersion, boolean primaryFish) {
		try {
			if (db != null && db.isOpen()) {
				db.execSQL("INSERT INTO "
						+ "tp_events_info"
						+ "(current_event_id, current_event_version, primary_fish, is_tutorial_done) "
						+ "VALUES(?, "
						+ currentEventVersion + ", " + (primaryFish ? 1 : 0) + ", "
						+ "0)", new Object[]{String.valueOf(currentEventID)});
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}
	}

	/**
	 * Updates the model's row with its own values and where clause, and returns the number of rows
	 * changed, or -1 when the handle is closed or the update throws.
	 */
	public int db_updateDBModel(final TFDBModelBaseClass model) {
		int rowid = -1;
		try {
			if (db != null && db.isOpen()) {
				rowid = db.update(model.getTableName(), model.getInsertContentValues(), model
						.getUpdateWhereClause(), model.getWhereArgs());
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}

		return rowid;
	}

	/**
	 * Public entry point on the shared handle.
	 */
	public boolean db_updateQuest(int questId, String questObject, int questStatus) {
		return this.db_updateQuest(questId, questObject, questStatus, this.db);
	}

	
	/**
	 * Returns true when Decoration holds a row with these ids. The ids are bound, so text values
	 * work, and the check runs under the instance lock.
	 */
	public boolean decorationExists(String storeID, String categoryID, String virtualItemID) {
		synchronized (this) {
			Cursor decorationCursor = null;
			boolean result = false;
			try {
				if ((db != null) && db.isOpen()) {
					StringBuilder sql_string = new StringBuilder();
					sql_string.append("select * from ");
					sql_string.append("Decoration");
					sql_string.append(" where ");
					sql_string.append("store_id");
					sql_string.append(" = ?");
					sql_string.append(" and ");
					sql_string.append("category_id");
					sql_string.append(" = ?");
					sql_string.append(" and ");
					sql_string.append("virtualitem_id");
					sql_string.append(" = ?");

					decorationCursor = db.rawQuery(sql_string.toString(),
							new String[] { storeID, categoryID, virtualItemID });
					decorationCursor.moveToFirst();

					if (decorationCursor.getCount() > 0) {
						result = true;
					}
				}
			} catch (Exception ex) {
				GapiLog.e("NeighborDBHelper", ex);
				result = false;
			} finally {
				if ((decorationCursor != null) && !decorationCursor.isClosed()) {
					decorationCursor.close();
				}
			}
			return result;
		}
	}

	/*
	 * Pass ActiveEventDB Returns true on success, false on error
	 */
	public boolean deleteActiveEvent(ActiveEventDB activeEvent) {
		// Deletes the active event with this primary key; true means no exception occurred, even
		// when no row matched.
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				db.delete("active_event_table", "primaryKey = ?",
						new String[] { String.valueOf(activeEvent
								.getPrimaryKey()) });
				result = true;

			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/*
	 * Returns true on success, false on error
	 */
	public boolean deleteAllClams() {
		// Clears tf_special_items_1 for every tank at once; returns true when the delete did not
		// throw.
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				db.delete("tf_special_items_1", null, null);
				result = true;
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/*
	 * Returns true on success, false on error
	 */
	public boolean deleteClam(TFClam tfClam) {
		// Converts the clam and deletes it by primary key; returns true when the delete did not
		// throw.
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				ClamDB clamDB = ClamDB.ClamToClamDB(tfClam);
				db.delete("tf_special_items_1",
						"primaryKey = ?",
						new String[] { String.valueOf(clamDB.getPrimaryKey()) });
				result = true;

			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/*
	 * Returns true on success, false on error
	 */
	public boolean deleteCompleteTankbyID(int tankID) {
		// Deletes the tank's fish, decorations, plants and food bricks, then the tank row itself,
		// in one transaction, so either all five deletes apply or none do. Clams and inventory
		// rows are not touched.
		boolean result = false;
		if (null != db) {
			try {
				if (db.isOpen()) {
					db.beginTransaction();
					db.delete("Fish",
							"tank_id = ?",
							new String[] { String.valueOf(tankID) });
					db.delete("Decoration",
							"tank_id = ?",
							new String[] { String.valueOf(tankID) });
					db.delete("Plant",
							"tank_id = ?",
							new String[] { String.valueOf(tankID) });
					db.delete("FoodBrick",
							"tank_id = ?",
							new String[] { String.valueOf(tankID) });
					db.delete("Tank",
							"primaryKey = ?",
							new String[] { String.valueOf(tankID) });
					result = true;
					// Marked successful only after the last delete, so an exception anywhere above
					// leaves the transaction to roll back in the finally block.
					db.setTransactionSuccessful();
				}
			} catch (Exception ex) {
				result = false;
				GapiLog.e("NeighborDBHelper", ex);
			} finally {
				// endTransaction commits when setTransactionSuccessful ran and rolls back
				// otherwise; it is skipped when the handle was closed in the meantime.
				if (db.isOpen()) {
					db.endTransaction();
				}
			}
		}
		return result;
	}

	/*
	 * Passing Decoration object deleteDecoration(Decoration decoration)
	 * Returns true on success, false on error
	 */
	public boolean deleteDecoration(Decoration decoration) {
		// Deletes a decoration by primary key; returns true when no exception occurred, whether or
		// not a row matched.
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				DecorationDB decorationDB = DecorationDB
						.DecorationToDecorationDB(decoration);
				db.delete("Decoration",
						"primaryKey = ?",
						new String[] { String.valueOf(decorationDB
								.getPrimaryKey()) });
				result = true;
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	// passing EventGiftRewardItem object
	/*
	 * Returns true on success, false on error
	 */
	public boolean deleteEventGiftRewardItem(EventGiftRewardItem rewardFish) {
		// Deletes a gifting reward by its stored row key; returns true when no exception occurred.
		boolean result = false;

		try {
			if (!(db == null) && db.isOpen()) {
				db.delete("gifitng_rewards_table", "primaryKey = ?",
						new String[] { String.valueOf(rewardFish.getTuplePrimarykey()) });
				result = true;
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}

		return result;
	}

	/*
	 * Passing Fish object Returns true on success, false on error
	 */
	public boolean deleteFish(Fish fish) {
		// Converts the fish and deletes its row through deleteFishDb; returns false when the
		// handle is closed or the delete fails.
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				FishDB fishDB = FishDB.FishToFishDB(fish);
				result = deleteFishDb(fishDB);
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/**
	 * Deletes by primary key without checking the handle itself; a null handle throws inside the
	 * try and gives false.
	 */
	public boolean deleteFishDb(FishDB fishDB) {
		boolean result = false;
		try {
			db.delete("Fish", "primaryKey = ?",
					new String[] { String.valueOf(fishDB.primaryKey) });
			result = true;
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/*
	 * Passing FoodBrick object Returns true on success, false on error
	 */
	public boolean deleteFoodBrick(FoodBrick foodBrick) {
		// Deletes a food brick by primary key; returns true when no exception occurred.
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				FoodBrickDB foodBrickDB = FoodBrickDB
						.FoodBrickToFoodBrickDB(foodBrick);
				db.delete("FoodBrick",
						"primaryKey = ?",
						new String[] { String.valueOf(foodBrickDB
								.getPrimaryKey()) });
				result = true;
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/*
	 * Passing FriendDB object Returns true on success, false on error
	 */
	public boolean deleteFriend(FriendDB friend) {
		// Matches on udid or name, so one call removes every friend that shares either value.
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				db.delete("Friend", "udid = ? or name = ?",
						new String[] { String.valueOf(friend.udid),
								String.valueOf(friend.name) });
				result = true;
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	// pass GoogleInappGiftInfo object

	/*
	 * Returns true on success, false on error
	 */
	public boolean deleteGoogleInAppPurchase(GoogleInappGiftInfo giftsRecord) {
		// Deletes the gift record only when both id and gift item match, and returns true when at
		// least one row was removed. Only SQLException is caught.
		boolean result = false;
		try {
			if (db != null && db.isOpen()) {
				long rows = db.delete(
						"googleinapp_giftrecord",
						"id = ?  AND giftvirtualitem = ?",
						new String[] { String.valueOf(giftsRecord.getId()),
								giftsRecord.getGiftVirtualItem() });
				if (rows > 0) {
					result = true;
				}
			}
		} catch (SQLException ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/*
	 * Returns true on success, false on error
	 */
	public boolean deleteNewEventTableRecords(int eventId) {
		// Keeps the state row of the given event and deletes every other event's row in
		// tf_new_event_1.
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {

				db.delete("tf_new_event_1",
						"event_id <> ?",
						new String[] { String.valueOf(eventId) });
				result = true;
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/**
	 * Deletes a plant by primary key; returns true when no exception occurred.
	 */
	public boolean deletePlant(Plant plant) {
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				PlantDB plantDB = PlantDB.PlantToPlantDB(plant);
				db.delete("Plant",
						"primaryKey = ?",
						new String[] { String.valueOf(plantDB.getPrimaryKey()) });
				result = true;
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/*
	 * Passing transactionId; always returns true
	 */
	public boolean deleteRecordsOnTransactionComplete(String transactionId) {
		// Deletes this transaction's log rows except those whose status is the confirmation-sent
		// state, which stay as the record of the finished purchase. Returns true in every case.
		Cursor cursor = null;
		try {
			if (db != null && db.isOpen()) {
				db.delete("tf_InAppLog", 
								"status <> ?  AND transactionId =  ? ",
											new String[] {
												TapFishConstant.InAppTransactionState.TRANSACTION_CONFIRMATION_SENT.toString(),
												transactionId });
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Empties the four training event tables one after another with no transaction, so a failure
	 * partway leaves the earlier tables empty and the later ones intact.
	 */
	public boolean deleteTrainingEventData() {
		boolean result = false;
		try {
			if (!(db == null) && db.isOpen()) {
				db.delete("tf_training_event", null,
						null);
				db.delete(
						"tf_train_event_reward", null, null);
				db.delete("tf_train_event_fish",
						null, null);
				db.delete("tf_train_event_tanks",
						null, null);
				result = true;
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;
	}

	/*
	 * Pass eventKey and StoreVirtualItem Returns true on success, false on
	 * error
	 */

	public boolean deleteUntrainedFishData(String eventKey,
			StoreVirtualItem tankItem) {
		// Deletes one untrained fish of the event for the given tank item. The item's underscore
		// id selects the first matching tf_train_event_fish row, which is then deleted by dbid.
		// Returns false when the item is null, its id is empty, no fish matches or anything fails.
		boolean result = false;

		try {
			if (!(db == null) && db.isOpen() && !(tankItem == null)) {

				// The underscore id is the form stored in fish_id, so lookups and inserts must use
				// the same form.
				String tankItemString = TapFishUtil
						.getItemIdWithUnderScore(tankItem);

				// An empty underscore id ends the method with false before any query runs.
				if (!tankItemString.equalsIgnoreCase("")) {
					// deletes only the first untrained fish found for this tank item
					int fishId = getFirstFishIDFromFishEventTable(eventKey,
							false, tankItemString);

					// 0 means no untrained fish was found for this tank item, and -1 means the lookup failed.
					if (fishId > 0) {
						db.delete("tf_train_event_fish",
								"dbid = ?", new String[] { String
										.valueOf(fishId) });
						result = true;
					}

				}
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		}
		return result;

	}

	/*
	 * Pass trophyTID Returns true if exactly one record exists, false otherwise or on error
	 */
	public boolean doesTrophyRecordExist(String trophyTID) {
		// Looks up tid rows directly; the bound argument lets any text id work.
		boolean result = false;
		Cursor cursor = null;

		try {
			if ((db != null) && db.isOpen()) {
				StringBuilder sql_string = new StringBuilder();
				sql_string.append("select ");
				sql_string.append("tid");
				sql_string.append(" from ");
				sql_string.append("ExtendedTrophies");
				sql_string.append(" where ");
				sql_string.append("tid");
				sql_string.append(" = ?");
				cursor = db.rawQuery(sql_string.toString(), new String[] { trophyTID });

				if (cursor.getCount() == 1) {
					result = true;
				}
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
			result = false;
		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Feeds fish that were last fed before fedTime and less than 172800 time units ago, setting
	 * their last feed time to fedTime one row at a time. A tank earns one coin and one experience
	 * point when at least one of its fish was fed. The totals go to UserManager as feedCoins and
	 * feedXP before updateUser is called.
	 */
	public void fedFishesInTanks(long fedTime) {
		try {
			ArrayList<TankDB> tankDBs = getTanks();
			long currentTime = GameTimeUtil.getInstance().getCurrentTime();
			int coinsFed = 0;
			int xpFed = 0;
			if (tankDBs != null) {
				for (TankDB tankDB : tankDBs) {
					ArrayList<FishDB> fishDBs = getFishes(tankDB.primarykey);
					if (fishDBs != null) {
						boolean alreadFed = false;
						for (FishDB fishDB : fishDBs) {
							if (fishDB.lastFedTime < fedTime) {
								// Fish unfed for 172800 or more, twice the 86400 used elsewhere,
								// are left alone and earn nothing.
								if ((currentTime - fishDB.lastFedTime) < 172800) {
									// The flag limits the reward to one per tank, so a tank with
									// five fed fish still adds 1. Example: tanks with 2, 0 and 1
									// fed fish give 2 coins and 2 experience.
									if (!alreadFed) {
										alreadFed = true;
									    coinsFed++;
									    xpFed++;
									}
									fishDB.lastFedTime = fedTime;
									// Each fish is written at once with its own update; there is
									// no transaction around the loop.
									updateFish(db, fishDB);
								}
							}
						}
					}
				}
			}
			UserManager.getInstance().feedCoins = coinsFed;
			UserManager.getInstance().feedXP = xpFed;
			UserManager.getInstance().updateUser();
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
		}
	}

	/**
	 * Reads the state of one event from tf_new_event_1, or returns null when there is no row, the
	 * handle is closed or reading fails. Columns STATE_TABLE1 to STATE_TABLE15 go into the state
	 * table map under keys 1 to 15. These match the column names insertOrUpdateEventState builds
	 * from map keys, so only those keys survive a save and load.
	 */
	@Override
	public NewEventState fetchEventState(int eventID) {

		NewEventState eventState = null;
		Cursor cursor = null;

		try {
			if ((db != null) && db.isOpen()) {
				cursor = db.rawQuery("select * from tf_new_event_1 where event_id = ?",
						new String[] {eventID + ""});

			
				if (cursor.moveToFirst()) {
					eventState = new NewEventState();

					// The id comes from the argument, not from the row.
					eventState.setEventId(eventID);
					eventState
							.setTutorialState(cursor.getInt(cursor
									.getColumnIndex("tutorial_state")));
					eventState
							.setEventName(cursor.getString(cursor
									.getColumnIndex("event_name")));

					eventState.addToStateTableMap(
							1,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE1")));
					eventState.addToStateTableMap(
							2,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE2")));
					eventState.addToStateTableMap(
							3,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE3")));
					eventState.addToStateTableMap(
							4,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE4")));
					eventState.addToStateTableMap(
							5,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE5")));
					eventState.addToStateTableMap(
							6,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE6")));
					eventState.addToStateTableMap(
							7,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE7")));
					eventState.addToStateTableMap(
							8,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE8")));
					eventState.addToStateTableMap(
							9,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE9")));
					eventState.addToStateTableMap(
							10,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE10")));

					eventState.addToStateTableMap(
							11,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE11")));
					eventState.addToStateTableMap(
							12,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE12")));
					eventState.addToStateTableMap(
							13,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE13")));
					eventState.addToStateTableMap(
							14,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE14")));
					eventState.addToStateTableMap(
							15,
							cursor.getString(cursor
									.getColumnIndex("STATE_TABLE15")));

				}
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return eventState;
	}

	/**
	 * Returns true when Fish holds a row with these three bound ids; the check runs under the
	 * instance lock.
	 */
	public boolean fishExists(String storeID, String categoryID, String virtualItemID) {

		synchronized (this) {
			Cursor cursor = null;
			boolean result = false;
			try {
				if ((db != null) && db.isOpen()) {

					cursor = db.rawQuery("select * from Fish where store_id = ? and category_id = ? and virtualitem_id = ? ",
							new String[] {storeID, categoryID, virtualItemID, });
					cursor.moveToFirst();

					if (cursor.getCount() > 0) {
						result = true;
					}
				}
			} catch (Exception ex) {
				GapiLog.e("NeighborDBHelper", ex);
				result = false;
			} finally {
				if ((cursor != null) && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return result;
		}
	}

	/**
	 * Reads every clam of every tank. It returns null when the handle is closed, and otherwise a
	 * list that is empty without rows and partly filled if reading fails.
	 */
	public ArrayList<ClamDB> getAllClams() {
		Cursor cursor = null;
		ArrayList<ClamDB> clamDBList = null;

		try {
			if ((db != null) && db.isOpen()) {
				StringBuilder sql_string = new StringBuilder();
				sql_string.append("select * from ");
				sql_string.append("tf_special_items_1");
				cursor = db.rawQuery(sql_string.toString(), null);

				clamDBList = new ArrayList<ClamDB>(cursor.getCount() + 1);
				if (cursor.moveToFirst()) {
					do {
						ClamDB clamDB = new ClamDB();

						// tf_special_items_1 layout used here: 0 key, 3 tank, 4 store, 5 category,
						// 6 item, 7 opened flag, 8 start time, 9 popup flag, 10 and 11 scaled
						// coordinates.
						clamDB.setPrimaryKey(cursor.getInt(0));
						clamDB.setScaledX(cursor.getInt(10));
						clamDB.setScaledY(cursor.getInt(11));
						clamDB.setTankID(cursor.getInt(3));
						clamDB.setStoreID(cursor.getShort(4));
						clamDB.setCategoryID(cursor.getShort(5));
						clamDB.setVirtualItemID(cursor.getShort(6));
						clamDB.setIsClamOpened(cursor.getShort(7));
						clamDB.setStartTime(cursor.getInt(8));
						clamDB.setShowOpenMePopUp(cursor.getInt(9));
						clamDBList.add(clamDB);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);

		} finally {
			if ((cursor != null) && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return clamDBList;
	}

	/**
	 * Loads every Google in-app gift record. It returns null when the handle is closed, the table
	 * has no rows or an SQLException occurs, because the list is created only after the first row
	 * is found.
	 */
	public ArrayList<GoogleInappGiftInfo> getAllGoogleInAppPurchaseGift() {

		ArrayList<GoogleInappGiftInfo> googleInAppgiftrecords = null;
		Cursor cursor = null;
		if (db != null && db.isOpen()) {
			try {
				cursor = db
						.rawQuery(
								"select * from googleinapp_giftrecord",
								null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						googleInAppgiftrecords = new ArrayList<GoogleInappGiftInfo>(
								cursor.getCount());
						do {
							GoogleInappGiftInfo giftrecords = new GoogleInappGiftInfo();
							giftrecords
									.setId(cursor
											.getInt(cursor
													.getColumnIndex("id")));
							giftrecords
									.setGiftTime(cursor
											.getLong(cursor
													.getColumnIndex("gifttime")));
							giftrecords
									.setGiftVirtualItem(cursor
											.getString(cursor
													.getColumnIndex("giftvirtualitem")));
							giftrecords
									.setBundleType(cursor
											.getString(cursor
													.getColumnIndex("bundletype")));
							googleInAppgiftrecords.add(giftrecords);
						} while (cursor.moveToNext());
					}
				}
			} catch (SQLException ex) {
				GapiLog.e("NeighborDBHelper", ex);
				
			} finally {
				if ((cursor != null) && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return googleInAppgiftrecords;
	}

	/**
	 * Exposes the shared handle itself; closing it through this reference makes the methods here
	 * fall back as if the handle were closed.
	 */
	public SQLiteDatabase getDatabaseConnection() {
		return db;
	}

	/**
	 * Collects the store items used by one tank whose assets still need downloading: its fish,
	 * decorations and plants, and the background named by the tank row. An item qualifies when it
	 * exists, is not local and has an empty path, and each item is added once. Food bricks are not
	 * scanned.
	 */
	public ArrayList<StoreVirtualItem> getAllNonDownloadedStoreItems(int primaryKey) {
		Cursor cursor = null;
		ArrayList<StoreVirtualItem> virtualItems = null;
		StoreVirtualItem virtualItem = null;
		// Background key 1 is used when the tank row is missing.
		int backgroundID = 1;
		try {
			if (db != null && db.isOpen()) {

				// The tank key is an int, so concatenation needs no quoting.
				cursor = db.rawQuery("select * from " + "Fish" + " where tank_id = " + primaryKey, null);
				virtualItems = new ArrayList<StoreVirtualItem>(cursor.getCount() + 1);
				if (cursor.moveToFirst()) {
					do {
						virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(6), cursor.getShort(7), cursor.getShort(8));
						if (virtualItem != null && !virtualItem.isLocal() && virtualItem.getPath().equals("")) {
							if (!virtualItems.contains(virtualItem)) {
								virtualItems.add(virtualItem);
							}
						}
					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed())
					cursor.close();

				// Decoration and Plant keep store, category and item in columns 5 to 7, one
				// earlier than Fish, which uses 6 to 8.
				cursor = db.rawQuery("select * from " + "Decoration" + " where tank_id = " + primaryKey, null);
				if (cursor.moveToFirst()) {
					do {
						virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(5), cursor.getShort(6), cursor.getShort(7));
						if (virtualItem != null && !virtualItem.isLocal() && virtualItem.getPath().equals("")) {
							if (!virtualItems.contains(virtualItem)) {
								virtualItems.add(virtualItem);
							}
						}

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				cursor = db.rawQuery("select * from " + "Plant" + " where tank_id = " + primaryKey, null);
				if (cursor.moveToFirst()) {
					do {
						virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(5), cursor.getShort(6), cursor.getShort(7));
						if (virtualItem != null && !virtualItem.isLocal() && virtualItem.getPath().equals("")) {
							if (!virtualItems.contains(virtualItem)) {
								virtualItems.add(virtualItem);
							}
						}

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed())
					cursor.close();

				// Column 2 of the tank row is its background key; with several rows, the last one
				// wins.
				cursor = db.rawQuery("select * from " + "Tank" + " where primaryKey = " + primaryKey, null);
				if (cursor.moveToFirst()) {
					do {
						backgroundID = cursor.getInt(2);

					} while (cursor.moveToNext());
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
				cursor = db.rawQuery("select * from " + "Background" + " where primaryKey = " + backgroundID, null);
				if (cursor.moveToFirst()) {
					do {
						virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(1), cursor.getShort(2), cursor.getShort(3));
						if (virtualItem != null && !virtualItem.isLocal() && virtualItem.getPath().equals("")) {
							if (!virtualItems.contains(virtualItem)) {
								virtualItems.add(virtualItem);
							}

						}

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

			}
		} catch (Exception e) {

			GapiLog.e("NeighborDBHelper", e);
			// The items gathered before the failure are still returned.
			return virtualItems;

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return virtualItems;
	}

	/**
	 * Counts Fish rows with this item id across all stores, categories and tanks.
	 */
	public int getCountofFish(String fishID) {
		Cursor cursor = null;
		int count = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("SELECT ");
				query.append("count(*)");

				query.append(" FROM ");
				query.append("Fish");
				query.append(" where ");
				query.append("virtualitem_id");
				query.append(" = ");
				query.append("?");

				cursor = db.rawQuery(query.toString(), new String[] { fishID });

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/**
	 * Returns the Background key for these ids, or -1 when no row matches, the handle is closed or
	 * the query fails.
	 */
	public int getBackgroundID(int storeID, int categoryID, int virtualItemID) {
		Cursor cursor = null;
		int backgroundDBID = -1;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder sb = new StringBuilder();
				sb.append("select ");
				sb.append("primaryKey");
				sb.append(" from ");
				sb.append("Background");
				sb.append(" where ");
				sb.append("store_id");
				sb.append(" = ");
				sb.append(storeID);
				sb.append(" AND ");
				sb.append("category_id");
				sb.append(" = ");
				sb.append(categoryID);
				sb.append(" AND ");
				sb.append("virtualitem_id");
				sb.append(" = ");
				sb.append(virtualItemID);

				cursor = db.rawQuery(sb.toString(), null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					backgroundDBID = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return -1;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return backgroundDBID;
	}

	/**
	 * Returns the background with this key. It returns an unfilled BackgroundDB when none matches
	 * or the handle is closed, and null when reading fails.
	 */
	public BackgroundDB getBackgroundByID(int backgroundID) {
		BackgroundDB backgroundDB = new BackgroundDB();
		Cursor cursor = null;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder sb = new StringBuilder();
				sb.append("select * from ");
				sb.append("Background");
				sb.append(" where ");
				sb.append(" primaryKey=");
				sb.append(backgroundID);

				cursor = db.rawQuery(sb.toString(), null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					backgroundDB.primaryKey = cursor.getInt(0);
					backgroundDB.storeID = cursor.getShort(1);
					backgroundDB.categoryID = cursor.getShort(2);
					backgroundDB.virtualItemID = cursor.getShort(3);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return backgroundDB;
	}

	/**
	 * Counts Background rows; 0 also stands for a closed handle or a failure.
	 */
	public int getBackgroundCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("select Count(*) from ");
				query.append("Background");

				cursor = db.rawQuery(query.toString(), null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/**
	 * Gets the clams in tank.
	 * 
	 * @param tankID
	 *            the tank id
	 * @return the clams in tank
	 */

	public ArrayList<ClamDB> getClams(int tankID) {
		// Uses the same column layout as getAllClams; the list is null only when the handle is
		// closed.
		Cursor cursor = null;
		ArrayList<ClamDB> clams = null;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("select * from ");
				query.append("tf_special_items_1");
				query.append(" where ");
				query.append(" tank_id=");
				query.append(tankID);

				cursor = db.rawQuery(query.toString(), null);

				clams = new ArrayList<ClamDB>(cursor.getCount() + 1);

				if (cursor.moveToFirst()) {
					do {
						ClamDB clam = new ClamDB();
						clam.setPrimaryKey(cursor.getInt(0));
						clam.setScaledX(cursor.getInt(10));
						clam.setScaledY(cursor.getInt(11));
						clam.setTankID(cursor.getInt(3));
						clam.setStoreID(cursor.getShort(4));
						clam.setCategoryID(cursor.getShort(5));
						clam.setVirtualItemID(cursor.getShort(6));
						clam.setIsClamOpened(cursor.getShort(7));
						clam.setStartTime(cursor.getInt(8));
						clam.setShowOpenMePopUp(cursor.getInt(9));
						clams.add(clam);

					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return clams;
	}

	/**
	 * Counts BreededFish rows whose fish1_id equals this id.
	 */
	public int getCountofUnlocked(String fishID) {
		Cursor cursor = null;
		int count = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("SELECT ");
				query.append("count(*)");

				query.append(" FROM ");
				query.append("BreededFish");
				query.append(" where ");
				query.append("fish1_id");
				query.append(" = ");
				query.append("?");

				cursor = db.rawQuery(query.toString(), new String[] { fishID });

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/**
	 * Returns the awarded column for this tid, or 0 when there is no row, the handle is closed or
	 * the query fails. The tid is spliced without quotes, so it must be a value SQLite reads as a
	 * literal, such as a number.
	 */
	public int getAwardedChances(String tID) {
		Cursor cursor = null;
		int awardedChances = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("select ");
				query.append("awarded");
				query.append(" from ");
				query.append("ExtendedTrophies");
				query.append(" where ");
				query.append("tid");
				query.append(" = ");
				query.append(tID);

				cursor = db.rawQuery(query.toString(), null);

				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						awardedChances = cursor.getInt(0);
					}
				}

			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return awardedChances;
	}

	/**
	 * Same lookup as getAwardedChances for the consumed column, with the same rule that the tid is
	 * spliced unquoted.
	 */
	public int getConsumedChances(String tID) {
		Cursor cursor = null;
		int consumedChances = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("select ");
				query.append("consumed");
				query.append(" from ");
				query.append("ExtendedTrophies");
				query.append(" where ");
				query.append("tid");
				query.append(" = ");
				query.append(tID);

				cursor = db.rawQuery(query.toString(), null);

				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						consumedChances = cursor.getInt(0);
					}
				}

			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return consumedChances;
	}

	/**
	 * This function is used to get the Non-DownLoaded Breedable Fishes.
	 * 
	 * @param breedableFishesToDownload
	 *            the breedable fishes to download
	 * @return the breedable fishes to download
	 */

	public ArrayList<StoreVirtualItem> getBreedableFishesToDownload(ArrayList<StoreVirtualItem> breedableFishesToDownload) {
		// Adds to the caller's list every fish item that is not local, has an empty path, and
		// either is flagged limited breedable in the store or is marked breedable in its row. The
		// same list is returned.
		Cursor cursor = null;
		try {
			if (db != null && db.isOpen()) {

				StringBuilder query = new StringBuilder();

				query.append("select * from ");
				query.append("Fish");

				cursor = db.rawQuery(query.toString(), null);

				if (cursor.moveToFirst()) {
					do {

						// Column 4 is is_breedable, where 1 means the fish may breed.
						short bBreedableValue = cursor.getShort(4);
						StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(6), cursor.getShort(7), cursor.getShort(8));
						if (virtualItem != null) {
							if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
								if (virtualItem.isLimitedBreedable() || bBreedableValue == 1) {
									if (!breedableFishesToDownload.contains(virtualItem)) {
										breedableFishesToDownload.add(virtualItem);

									}
								}
							}
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return breedableFishesToDownload;
	}

	/**
	 * Adds the background of the selected tank to the list if it still has to
	 * be downloaded.
	 * 
	 * @param nonInAppVirtualItemsToDownload
	 *            the non in app virtual items to download
	 * @param selectedTankItemID
	 *            the tank whose background is checked
	 * @return the non in app virtual items to download
	 */

	public ArrayList<StoreVirtualItem> getBackGroundToDownload(ArrayList<StoreVirtualItem> nonInAppVirtualItemsToDownload, String loginUserID, int storeTypeId, int categotyId,
			int backgroundItemID, int selectedTankItemID, boolean bPullVersionBg) {
		// Finds the selected tank's background and adds that item to the list when it is not local
		// and either its path is empty or its default bitmaps are missing.
		Cursor cursor = null;
		// background id of the selected tank
		short tank_Id = 1;
		try {
			if (db != null && db.isOpen()) {

				// Reads all tanks and keeps the background of the one whose key equals
				// selectedTankItemID; if none matches, background key 1 is used.
				cursor = db.rawQuery("select * from " + "Tank", null);
				if (cursor.moveToFirst()) {
					do {
						int tankId = cursor.getInt(0);

						if (selectedTankItemID == tankId) {
							tank_Id = (short) cursor.getInt(2);
						}

					} while (cursor.moveToNext());
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}

				cursor = db.rawQuery("select * from " + "Background" + " where  primaryKey = ? ", new String[] { String.valueOf(tank_Id) });
				if (cursor.moveToFirst()) {
					StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(1), cursor.getShort(2), cursor.getShort(3));
					if (virtualItem != null && !virtualItem.isLocal()) {
						// This scan also catches backgrounds that have a path but lack the bitmaps
						// of the default state, which the other download scans do not check.
						if (virtualItem.getPath().equals("") || !TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] { "default" })) {
							if (!nonInAppVirtualItemsToDownload.contains(virtualItem)) {
								nonInAppVirtualItemsToDownload.add(virtualItem);
							}
						}
					}
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return nonInAppVirtualItemsToDownload;
	}

	/**
	 * Adds the background with the given primary key to the list if it still
	 * has to be downloaded.
	 * 
	 * @param nonInAppVirtualItemsToDownload
	 *            the non in app virtual items to download
	 * @param backgroundItemID
	 *            the primary key of the background
	 * @return the back ground to download
	 */
	public ArrayList<StoreVirtualItem> getBackGroundToDownload(ArrayList<StoreVirtualItem> nonInAppVirtualItemsToDownload, String backgrounduserID, int tankItemId, int storeTypeId,
			int categotyId, int selectedTankItemID, int backgroundItemID) {
		// Like the other overload, but looks up the background directly by its key
		// backgroundItemID.
		Cursor cursor = null;

		try {
			if (db != null && db.isOpen()) {

				cursor = db.rawQuery("select * from " + "Background" + " where  primaryKey = ? ", new String[] { String.valueOf(backgroundItemID) });

				if (cursor.moveToFirst()) {
					StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(1), cursor.getShort(2), cursor.getShort(3));
					if (virtualItem != null && !virtualItem.isLocal()) {
						if (virtualItem.getPath().equals("") || !TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] { "default" })) {
							if (!nonInAppVirtualItemsToDownload.contains(virtualItem)) {
								nonInAppVirtualItemsToDownload.add(virtualItem);
							}
						}
					}
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return nonInAppVirtualItemsToDownload;
	}

	/**
	 * This function is used to get the Non-DownLoaded breeded Fishes.
	 * 
	 * @return the breed tanks nondownloaded items
	 */

	public ArrayList<StoreVirtualItem> getBreedTanksNondownloadedItems() {
		// Collects bred fish whose assets still need downloading from two sources: the ids in
		// BreededFish column 3, and the ids in column 6 of the breedfish cages. Items are looked
		// up in store 2, category 0. An error ends the scan but keeps what was gathered.
		ArrayList<StoreVirtualItem> breededFishesToDownload = new ArrayList<StoreVirtualItem>();
		Cursor cursor = null;
		if (db != null && db.isOpen()) {

			try {
				cursor = db.rawQuery("select * from " + "BreededFish", null);

				if (cursor.moveToFirst()) {
					do {
						StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem((short) 2, (short) 0, cursor.getShort(3));
						if (virtualItem != null) {
							// download from the server if the resource does not exist
							if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
								if (!breededFishesToDownload.contains(virtualItem)) {
									breededFishesToDownload.add(virtualItem);
								}
							}
						}

					} while (cursor.moveToNext());
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}

				cursor = db.rawQuery("select * from " + "breedfish", null);

				if (cursor.moveToFirst()) {
					IStoreItemModel storeItem = null;
					// The category model is fetched once before the loop, since every cage row
					// looks up an item in it.
					StoreCategoryModel storeCategoryModel = Gapi.getInstance().getStoreModel((short) 2).getStoreCatogoryModel((short) 0);
					do {
						// An empty id in column 6 marks a cage without an offspring, which is
						// skipped.
						String parentX = cursor.getString(6);
						if (!parentX.equals("")) {
							String parentY = null;
							storeItem = storeCategoryModel.getStoreItemModel(TapFishUtil.parseShort(parentX));
							if (storeItem != null) {

								// A proxy without a loaded model only knows its parents, so their
								// ids come from the proxy; otherwise they come from the loaded
								// item.
								if (!storeItem.isModelPresent()) {
									StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy) storeItem;
									parentX = Short.toString(proxy.getParentX());
									parentY = Short.toString(proxy.getParentY());
								} else {

									parentX = ((StoreVirtualItem) storeItem.getModel()).getParentX();
									parentY = ((StoreVirtualItem) storeItem.getModel()).getParentY();
								}

								// get the breeding recipe for the parents

								if (!storeItem.isModelPresent()) {
									// The recipe for the two parents supplies the full item, which
									// is attached to the proxy when its visible id matches; with
									// several matches, the last one is kept.
									StoreVirtualItemBreededProxy breedFishVirtualItem = (StoreVirtualItemBreededProxy) storeItem;
									ArrayList<StoreItemModel> breededCompination = BreedLabTab.getBreededCombination(Short.parseShort(parentX), Short.parseShort(parentY));
									if (breededCompination != null && !breededCompination.isEmpty()) {
										for (int i = 0; i < breededCompination.size(); i++) {
											if (breededCompination.get(i).getVisible_id() == breedFishVirtualItem.getVisible_id()) {
												breedFishVirtualItem.setModel(breededCompination.get(i));
											}
										}
									}
								}

								// Resolved after the attach step above, since a proxy has a model
								// only once it was set there.
								StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem((short) 2, (short) 0, ((StoreVirtualItem) storeItem
										.getModel()).getVisible_id());
								if (virtualItem != null) {
									// download from the server if the resource does not exist
									if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
										if (!breededFishesToDownload.contains(virtualItem)) {
											breededFishesToDownload.add(virtualItem);
										}
									}
								}
							} else {
								GapiLog.i("breed", "virtual item null");
							}
						}

					} while (cursor.moveToNext());

					if (cursor != null && !cursor.isClosed())
						cursor.close();
				}
			} catch (Exception e) {
				GapiLog.e("NeighborDBHelper", e);

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return breededFishesToDownload;
	}

	/**
	 * Check whether a breed combination is already available or not.
	 * 
	 * @param fish1_id
	 *            the fish1_id
	 * @param fish2_id
	 *            the fish2_id
	 * @param fish3_id
	 *            the fish3_id
	 * @return Breeded Fish(true/false)
	 */
	public boolean getBreededFish(short fish1_id, short fish2_id, int fish3_id) {
		// Returns true when BreededFish already holds this exact combination of fish1_id, fish2_id
		// and fish3_id.
		Cursor cursor = null;
		boolean breedFishRepeated = false;
		try {
			if (db != null && db.isOpen()) {

				cursor = db.rawQuery("select * from BreededFish where fish1_id = ? and fish2_id = ? and fish3_id = ?", new String[] { String.valueOf(fish1_id),
						String.valueOf(fish2_id), String.valueOf(fish3_id) });
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					cursor.close();
					cursor = null;
					breedFishRepeated = true;

				}

			}
		} catch (Exception e) {

			GapiLog.e("NeighborDBHelper", e);
			return false;

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return breedFishRepeated;
	}

   /**
    * Returns the key of the first decoration in this tank with these ids, or -1 when none matches,
    * the handle is closed or the query fails.
    */
   public int getDecoration(int storeID, int categoryID, int virtualItemID, int tankID) {
      int primaryKey = -1;
      Cursor cursor = null;

      try {
         if(this.db != null && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select ");
            query.append("primaryKey");
            query.append(" from ");
            query.append("Decoration");
            query.append(" where ");
            query.append("store_id");
            query.append(" = ");
            query.append(storeID);
            query.append(" AND ");
            query.append("category_id");
            query.append(" = ");
            query.append(categoryID);
            query.append(" AND ");
            query.append("virtualitem_id");
            query.append(" = ");
            query.append(virtualItemID);
            query.append(" AND ");
            query.append("tank_id");
            query.append(" = ");
            query.append(tankID);
            cursor = this.db.rawQuery(query.toString(), (String[])null);
            if(cursor.getCount() > 0) {
               cursor.moveToFirst();
               primaryKey = cursor.getInt(0);
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
         return -1;
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return primaryKey;
   }

   /**
    * Reads a tank's decorations ordered by primary key, which keeps insertion order; the result is
    * null only when the handle is closed.
    */
   public ArrayList<DecorationDB> getDecorations(int tankID) {
      ArrayList<DecorationDB> decorations = null;
      Cursor cursor = null;

      try {
         if(this.db != null && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select * from ");
            query.append("Decoration");
            query.append(" where ");
            query.append(" tank_id=").append(tankID);
            query.append(" order by ").append("primaryKey");
            cursor = this.db.rawQuery(query.toString(), (String[])null);
            decorations = new ArrayList<>(cursor.getCount() + 1);
            if(cursor.moveToFirst()) {
               do {
                  DecorationDB decoration = new DecorationDB();
                  // Decoration layout: 0 key, 3 direction, 4 tank, 5 store, 6 category, 7 item, 8
                  // shower flag, 9 z index, 10 and 11 scaled coordinates.
                  decoration.setPrimaryKey(cursor.getInt(0));
                  decoration.setScaledX(cursor.getInt(10));
                  decoration.setScaledY(cursor.getInt(11));
                  decoration.setDirection(cursor.getInt(3));
                  decoration.setTankID(cursor.getInt(4));
                  decoration.setStoreID(cursor.getShort(5));
                  decoration.setCategoryID(cursor.getShort(6));
                  decoration.setVirtualItemID(cursor.getShort(7));
                  decoration.isShowerAble(cursor.getInt(8));
                  decoration.setZIndex(cursor.getInt(9));
                  decorations.add(decoration);
               } while(cursor.moveToNext());
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return decorations;
   }

   /**
    * Reads a tank's fish with the tank id bound; the result is null only when the handle is
    * closed.
    */
   public ArrayList<FishDB> getFishes(int tankID) {
      ArrayList<FishDB> fishs = null;
      Cursor cursor = null;

      try {
         if(this.db != null && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select * from ");
            query.append("Fish");
            query.append(" where ");
            query.append("  ");
            query.append("tank_id").append(" = ?");
            query.append(" ");
            SQLiteDatabase database = this.db;
            String[] whereArgs = new String[]{String.valueOf(tankID)};
            cursor = database.rawQuery(query.toString(), whereArgs);
            fishs = new ArrayList<>(cursor.getCount() + 1);
            if(cursor.moveToFirst()) {
               do {
                  FishDB fish = new FishDB();
                  fish.primaryKey = cursor.getInt(0);
                  fish.name = cursor.getString(1);
                  fish.birthTime = cursor.getLong(2);
                  fish.lastFedTime = cursor.getLong(3);
                  fish.isBreedable = cursor.getInt(4);
                  fish.tankID = cursor.getInt(5);
                  fish.storeID = cursor.getShort(6);
                  fish.categoryID = cursor.getShort(7);
                  fish.virtualItemID = cursor.getShort(8);

                  // Older tables may lack the bubble fish column
                  try {
                     fish.isBubbleFish = cursor.getInt(9);
                  } catch (Exception e) {
                     GapiLog.e("NeighborDBHelper", e);
                  }

                  fishs.add(fish);
               } while(cursor.moveToNext());
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return fishs;
   }

   /**
    * Public form of the private reader, on the shared handle.
    */
   public ArrayList<FoodBrickDB> getFoodBricks(int tankID) {
      return this.getFoodBricks(tankID, this.db);
   }

   /**
    * Counts friends of this type; 0 also covers a closed handle and errors.
    */
   public int getFriendCount(String type) {
      int count = 0;
      Cursor cursor = null;

      try {
         if(this.db != null && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select * from ");
            query.append("Friend");
            query.append(" where ");
            query.append(" type = ?");
            cursor = this.db.rawQuery(query.toString(), new String[]{String.valueOf(type)});
            count = cursor.getCount();
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
         return 0;
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return count;
   }

   /**
    * Reads every friend by column name rather than position; the result is null only when the
    * handle is closed.
    */
   public ArrayList<FriendDB> getFriends() {
      ArrayList<FriendDB> friends = null;
      Cursor cursor = null;

      try {
         if(this.db != null && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select * from ");
            query.append("Friend");
            cursor = this.db.rawQuery(query.toString(), (String[])null);
            friends = new ArrayList<>(cursor.getCount() + 1);
            if(cursor.moveToFirst()) {
               int primaryKeyIndex = cursor.getColumnIndex("primaryKey");
               int nameIndex = cursor.getColumnIndex("name");
               int udidIndex = cursor.getColumnIndex("udid");
               int typeIndex = cursor.getColumnIndex("type");
               int skinIndex = cursor.getColumnIndex("Skin");

               do {
                  FriendDB friend = new FriendDB();
                  friend.primaryKey = cursor.getInt(primaryKeyIndex);
                  friend.name = cursor.getString(nameIndex);
                  friend.udid = cursor.getString(udidIndex);
                  friend.type = cursor.getString(typeIndex);
                  friend.skin = cursor.getString(skinIndex);
                  friends.add(friend);
               } while(cursor.moveToNext());
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return friends;
   }

   /**
    * Reads every gifting reward; a closed handle or an error gives an empty list, not null.
    */
   public ArrayList<EventGiftRewardItem> getGlobalGiftRewardItems() {
      ArrayList<EventGiftRewardItem> list = new ArrayList<>();
      Cursor cursor = null;

      try {
         if(this.db != null && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select * from ");
            query.append("gifitng_rewards_table");
            cursor = this.db.rawQuery(query.toString(), (String[])null);
            if(cursor.moveToFirst()) {
               do {
                  EventGiftRewardItem item = new EventGiftRewardItem();
                  item.setTuplePrimarykey(cursor.getInt(0));
                  item.setRewardType(cursor.getString(1));
                  item.setUnusedItemPrimaryKey(cursor.getInt(2));
                  item.setCurrencyValue(cursor.getInt(3));
                  item.setStoreId(cursor.getInt(4));
                  item.setCatId(cursor.getInt(5));
                  item.setVirtualItemId(cursor.getInt(6));
                  item.setEventName(cursor.getString(7));
                  item.setRefundedItemName(cursor.getString(8));
                  item.setPercentage(cursor.getString(9));
                  list.add(item);
               } while(cursor.moveToNext());
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return list;
   }

   /**
    * False once an open has failed, until resetHelperState is called; see isHelperOk.
    */
   public boolean getHelperState() {
      return this.isHelperOk;
   }

   /**
    * Returns the newest tf_InAppLog row, by actionTime, whose named field equals value, as an
    * InAppLogger. When none matches or reading fails, an unfilled InAppLogger comes back rather
    * than null. The field name is spliced into the SQL, so it must be a real column name.
    */
   public InAppLogger getInAppObjectByField(String fieldName, String value) {
      InAppLogger record = new InAppLogger();
      Cursor cursor = null;

      try {
         if(null != this.db && this.db.isOpen()) {
            String query = "select * from tf_InAppLog where " + fieldName + " = " + " ? " + " order by " + "actionTime" + " desc " + " limit " + "1";
            if(fieldName.equals("transactionId")) {
               // For transactionId lookups, rows with an empty requestId are skipped, so the
               // newest row that carries a request id wins.
               query = "select * from tf_InAppLog where " + fieldName + " = " + " ? " + " AND " + "requestId" + " <> \"\"" + " order by " + "actionTime" + " desc " + " limit " + "1";
            }

            SQLiteDatabase database = this.db;
            String[] whereArgs = new String[]{value};
            cursor = database.rawQuery(query, whereArgs);
            if(cursor.moveToFirst()) {
               // Column positions come from the InAppLogTableColumns enum, so they must follow the
               // table's column order.
               record.setRequestId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_REQUESTID.index));
               record.setProductId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_PRODUCTID.index));
               record.setActionSource(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_ACTIONSOURCE.index));
               record.setStatus(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_STATUS.index));
               record.setActionTime(cursor.getLong(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_ACTIONTIME.index));
               record.setUserInfo(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_USERINFO.index));
               record.setOrderId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_ORDERID.index));
               record.setTransactionId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_TRANSACTIONID.index));
               record.setNotificationId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_NOTIFICATIONID.index));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         GapiLog.e("NeighborDBHelper", e);
         return record;
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return record;
   }

   /**
    * Joins the ids with commas for an SQL IN list: {3, 7, 9} gives 3,7,9, and an empty array gives
    * an empty string.
    */
   public String getInValues(int[] _parentIds) {
      String itemIds = "";

      for(int count = 0; count < _parentIds.length; ++count) {
         itemIds = itemIds + _parentIds[count];
         if(count < _parentIds.length - 1) {
            itemIds = itemIds + ",";
         }
      }

      return itemIds;
   }

   /**
    * Returns the Amazon purchase requests still in the INITIATED state set by
    * insertAmazonInappRecord; updateAmazonInappRecord takes a row out of this set by changing its
    * status. Null comes back when the handle is closed or the query fails, and an empty list means
    * no pending requests.
    */
   public ArrayList<AmazonPurchaseOrderInfo> getInitiatedAmazonPurchaseReq() {
      ArrayList<AmazonPurchaseOrderInfo> amazonList = null;
      Cursor cursor = null;

      try {
         if(this.db != null && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select * from ");
            query.append("amazon_inapp_purchase");
            query.append(" where ");
            query.append("status");
            query.append(" = ");
            query.append("'INITIATED'");
            cursor = this.db.rawQuery(query.toString(), (String[])null);
            amazonList = new ArrayList<>();
            if(cursor.moveToFirst()) {
               int reqIdIndex = cursor.getColumnIndex("reqId");
               int currencyTypeIndex = cursor.getColumnIndex("currencyType");
               int amountIndex = cursor.getColumnIndex("amount");
               int statusIndex = cursor.getColumnIndex("status");
               int productIdIndex = cursor.getColumnIndex("productId");
               int purchaseTimeIndex = cursor.getColumnIndex("purchaseTime");
               int updatedTimeIndex = cursor.getColumnIndex("updatedTime");

               do {
                  AmazonPurchaseOrderInfo info = new AmazonPurchaseOrderInfo();
                  info.setRequestId(cursor.getString(reqIdIndex));
                  info.setCurrencyType(cursor.getString(currencyTypeIndex));
                  info.setAwardCurrencyAmount(cursor.getString(amountIndex));
                  info.setPurchaseStatus(cursor.getString(statusIndex));
                  info.setProductId(cursor.getString(productIdIndex));
                  info.setPurchaseTime(cursor.getString(purchaseTimeIndex));
                  info.setUpdateTime(cursor.getString(updatedTimeIndex));
                  amazonList.add(info);
               } while(cursor.moveToNext());
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
         return null;
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return amazonList;
   }

   /**
    * Returns the levels whose lid lies strictly between the bounds: 3 and 7 give levels 4, 5 and
    * 6. The result is null only when the handle is closed.
    */
   public ArrayList<LevelDB> getIntermediateLevelsList(long lowerid, long upperid) {
      ArrayList<LevelDB> intermediateLevels = null;
      Cursor cursor = null;

      try {
         if(this.db != null && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select * from ");
            query.append("Level");
            query.append(" where ");
            query.append("lid");
            query.append(" > ");
            query.append(lowerid);
            query.append(" AND ");
            query.append("lid");
            query.append(" < ");
            query.append(upperid);
            cursor = this.db.rawQuery(query.toString(), (String[])null);
            intermediateLevels = new ArrayList<>(cursor.getCount() + 1);
            if(cursor.moveToFirst()) {
               int lidIndex = cursor.getColumnIndex("lid");
               int requiredXpIndex = cursor.getColumnIndex("required_xp");
               int titleIndex = cursor.getColumnIndex("title");
               int rewardCoinsIndex = cursor.getColumnIndex("reward_coins");
               int rewardBucksIndex = cursor.getColumnIndex("reward_bucks");

               do {
                  LevelDB level = new LevelDB();
                  level.setLid(cursor.getInt(lidIndex));
                  level.setRequiredXp(cursor.getLong(requiredXpIndex));
                  level.setTitle(cursor.getString(titleIndex));
                  level.setReward_coins(cursor.getInt(rewardCoinsIndex));
                  level.setReward_bucks(cursor.getInt(rewardBucksIndex));
                  intermediateLevels.add(level);
               } while(cursor.moveToNext());
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return intermediateLevels;
   }

   /**
    * Returns the newest tf_InAppLog row whose status is the pre-purchase intent received state, or
    * an unfilled InAppLogger when none exists.
    */
   public InAppLogger getLastInsertedInAppLogObjectForCurrentTransaction() {
      InAppLogger record = new InAppLogger();
      Cursor cursor = null;

      try {
         if(null != this.db && this.db.isOpen()) {
            String query = "select * from tf_InAppLog where status = \"" + TapFishConstant.InAppTransactionState.TRANSACTION_PRE_PURCHASED_INTENT_RECEIVED.toString() + '"' + " order by " + "actionTime" + " desc " + " limit " + "1";
            cursor = this.db.rawQuery(query, (String[])null);
            if(cursor.getCount() > 0) {
               cursor.moveToFirst();
               record.setRequestId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_REQUESTID.index));
               record.setProductId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_PRODUCTID.index));
               record.setActionSource(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_ACTIONSOURCE.index));
               record.setStatus(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_STATUS.index));
               record.setActionTime(cursor.getLong(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_ACTIONTIME.index));
               record.setUserInfo(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_USERINFO.index));
               record.setOrderId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_ORDERID.index));
               record.setTransactionId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_TRANSACTIONID.index));
               record.setNotificationId(cursor.getString(TapFishConstant.InAppLogTableColumns.INAPP_LOG_TABLE_NOTIFICATIONID.index));
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
         return record;
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return record;
   }

   /**
    * Returns the level with the largest lid among those whose required_xp is at most xp, or null
    * when none qualifies. With levels needing 0, 100 and 250 and xp 180, the level needing 100 is
    * returned, provided lid grows with required experience.
    */
   public LevelDB getLevelByXp(long xp) {
      LevelDB level = null;
      Cursor cursor = null;

      try {
         if(null != this.db && this.db.isOpen()) {
            StringBuilder query = new StringBuilder();
            query.append("select * from ");
            query.append("Level");
            query.append(" where ");
            query.append(" required_xp <= ");
            query.append(xp);
            query.append(" order by lid desc limit 1");
            cursor = this.db.rawQuery(query.toString(), (String[])null);
            if(cursor.moveToFirst()) {
               level = new LevelDB();
               level.setLid(cursor.getInt(0));
               // Required experience is read as an int and then widened, so only values that fit
               // an int come back intact.
               level.setRequiredXp((long)cursor.getInt(1));
               level.setTitle(cursor.getString(2));
               level.setReward_coins(cursor.getInt(3));
               level.setReward_bucks(cursor.getInt(4));
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
         return level;
      } finally {
         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return level;
   }

   /**
    * Returns the live itemList; a later call to retrieveInventoryItem clears and refills this same
    * object.
    */
   public ArrayList<InventoryItem> getList() {
      return this.itemList;
   }

   /**
    * Forwards the three values unchanged to getBreededFish, which compares them with fish1_id,
    * fish2_id and fish3_id.
    */
   public boolean getMysteryBreededFish(short storeID, short categoryID, int tankID) {
      return this.getBreededFish(storeID, categoryID, tankID);
   }

   /**
    * Returns the ids that breed with parentID according to the breeding store's own database file.
    * For a store row whose parents are x and y, one of them equal to parentID, the partner is (x +
    * y) - parentID, so parents 12 and 30 with parentID 12 give 30. Unless includeAllParentsInLevel
    * is set, a row is kept only when one of its parents is among the given fish's item ids.
    */
   public int[] getMysteryBreedsWithParent(ArrayList<FishDB> fishs, int parentID, boolean includeAllParentsInLevel) {
      int[] breeds = null;
      SQLiteDatabase specificstoredb = null;
      Cursor cursor = null;

      try {
         if(null != fishs) {
            // Collects the item ids of the given fish for the IN list; a null list leaves breeds
            // null.
            breeds = new int[fishs.size()];

            for(int index = 0; index < fishs.size(); ++index) {
               breeds[index] = fishs.get(index).virtualItemID;
            }
         }

         StoreModel storeModel = GapiConfig.getInstance().getStoreModel((short)2);
         String inValues = this.getInValues(breeds);
         // breeds stays null until the store query fills it, so a failure to open or query the
         // store database returns null.
         breeds = null;
         // The store database is found in the download folder, named after the store's visible id
         // with the .db extension.
         String specificStoreDBName = storeModel.getVisible_id() + ".db";
         String specificStoreDBFilePath = AppDataFolder.get() + "/download/stores/" + specificStoreDBName;
         String whereString;
         if(includeAllParentsInLevel) {
            whereString = "select distinct (_parentx + _parenty) - " + parentID + " as py  from store_item where (_parentx = " + parentID + " or _parenty = " + parentID + ") ";
         } else {
            whereString = "select distinct (_parentx + _parenty) - " + parentID + " as py  from store_item where (_parentx = " + parentID + " or _parenty = " + parentID + ")  and ( _parentx in( " + inValues + " ) or _parenty in(" + inValues + ") )";
         }

         // Flag 0 is OPEN_READWRITE. The file is opened directly rather than through OpenHelper,
         // and it is closed in the finally block.
         specificstoredb = SQLiteDatabase.openDatabase(specificStoreDBFilePath, (SQLiteDatabase.CursorFactory)null, 0);
         if(null != specificstoredb && specificstoredb.isOpen()) {
            cursor = specificstoredb.rawQuery(whereString.toString(), (String[])null);
            // moveToNext on a fresh cursor lands on the first row, and the loop then reads one id
            // per row.
            breeds = new int[cursor.getCount()];
            cursor.moveToNext();

            for(int index = 0; index < breeds.length; ++index) {
               breeds[index] = cursor.getInt(cursor.getColumnIndex("py"));
               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
         GapiLog.e("NeighborDBHelper", e);
         return breeds;
      } finally {
         if(specificstoredb != null && specificstoredb.isOpen()) {
            specificstoredb.close();
         }

         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return breeds;
   }


	/**
	 * Reads all plants of the given tank, ordered by primary key.
	 */
	public ArrayList<PlantDB> getPlants(int tankID) {
		// Plant layout: 0 key, 3 direction, 4 tank, 5 store, 6 category, 7 item, 8 z index, 9 and
		// 10 scaled coordinates. The result is null only when the handle is closed.
		ArrayList<PlantDB> plants = null;
		Cursor cursor = null;

		try {

			if (db != null) {
				if (db.isOpen()) {
					StringBuilder sqlQuery = new StringBuilder();

					sqlQuery.append("select * from ")
									.append("Plant")
									.append(" where ").append(" tank_id=")
									.append(tankID).append(" order by ")
									.append("primaryKey");

					cursor = db.rawQuery(sqlQuery.toString(), null);

					plants = new ArrayList<PlantDB>(cursor.getCount() + 1);

					if (cursor.moveToFirst()) {
						do {
							PlantDB plant = new PlantDB();
							plant.setPrimaryKey(cursor.getInt(0));
							plant.setScaledX(cursor.getInt(9));
							plant.setScaledY(cursor.getInt(10));
							plant.setDirection(cursor.getInt(3));
							plant.setTankID(cursor.getInt(4));
							plant.setStoreID(cursor.getShort(5));
							plant.setCategoryID(cursor.getShort(6));
							plant.setVirtualItemID(cursor.getShort(7));
							plant.setZIndex(cursor.getShort(8));
							plants.add(plant);
						} while (cursor.moveToNext());
					}
				}
			}
		} catch (Exception exception) {
			GapiLog.e("NeighborDBHelper", exception);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return plants;
	}

	/**
	 * Reads all tanks.
	 */
	public ArrayList<TankDB> getTanks() {
		// Reads every tank; the result is null only when the handle is closed. cleanTanks and
		// fedFishesInTanks walk this list.
		ArrayList<TankDB> tanks = null;
		Cursor cursor = null;

		try {

			if (db != null) {
				if (db.isOpen()) {
					StringBuilder sqlQuery = new StringBuilder();

					sqlQuery.append("select * from ")
									.append("Tank");

					cursor = db.rawQuery(sqlQuery.toString(), null);

					tanks = new ArrayList<TankDB>(cursor.getCount() + 1);

					if (cursor.moveToFirst()) {
						do {
							TankDB tankDb = new TankDB();
							// Tank layout: 0 key, 1 name, 2 background key, 3 to 5 clean, love and
							// tap times, 6 locked, 7 to 9 shower item, flag and category, 10
							// maximum z index.
							tankDb.primarykey = cursor.getInt(0);
							tankDb.name = cursor.getString(1);
							tankDb.background = cursor.getInt(2);
							tankDb.lastCleanTime = cursor.getLong(3);
							tankDb.lastLoveTime = cursor.getLong(4);
							tankDb.lastTappedTime = cursor.getLong(5);
							tankDb.isLocked = cursor.getInt(6);
							tankDb.showerItem = cursor.getInt(7);
							tankDb.showerEnable = cursor.getInt(8);
							tankDb.showerItemCategory = cursor.getInt(9);
							tankDb.maxZIndex = cursor.getInt(10);
							tanks.add(tankDb);
						} while (cursor.moveToNext());
					}

				}
			}
		} catch (Exception exception) {
			GapiLog.e("NeighborDBHelper", exception);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return tanks;
	}

	/**
	 * Adds to the list every non-local, not yet downloaded item found in the
	 * given table, using the given column indexes for store, category and
	 * virtual item ids.
	 */
	public ArrayList<StoreVirtualItem> getRestoreItemsToDownload(
					ArrayList<StoreVirtualItem> items,
					String table, int storeIdColumn, int categoryIdColumn,
					int virtualItemIdColumn) {

		// Adds to items each store item named by a table row that exists, is not local, has an
		// empty path and is not already present. The caller passes the column positions of store,
		// category and item id, and the table name is spliced into the SQL.
		Cursor cursor = null;

		try {

			if (db != null) {
				if (db.isOpen()) {
					StringBuilder sqlQuery = new StringBuilder();

					sqlQuery.append("select * from ").append(table);

					cursor = db.rawQuery(sqlQuery.toString(), null);

					if (cursor.moveToFirst()) {
						do {

							StoreVirtualItem virtualItem = TapFishUtil
											.getVirtualItem(
															cursor.getShort(storeIdColumn),
															cursor.getShort(categoryIdColumn),
															cursor.getShort(virtualItemIdColumn));
							if (virtualItem != null
											&& !virtualItem.isLocal()
											&& virtualItem.getPath().equals("")) {
								if (!items.contains(virtualItem)) {
									items.add(virtualItem);
								}
							}

						} while (cursor.moveToNext());
					}

				}
			}
		} catch (Exception exception) {
			GapiLog.e("NeighborDBHelper", exception);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return items;

	}

	/**
	 * Same as the table scan above, limited to the rows of one tank.
	 */
	public ArrayList<StoreVirtualItem> getRestoreItemsToDownload(
					ArrayList<StoreVirtualItem> items, String table, int storeIdColumn,
					int categoryIdColumn, int virtualItemIdColumn, int tankId,
					boolean local) {

		// Same scan as the previous overload, restricted to rows whose tank_id equals tankId; the
		// local flag selects the shared handle in both branches.
		Cursor cursor = null;
		SQLiteDatabase tempDB = null;
		if (local == true) {
			tempDB = db;
		} else {
			tempDB = db;
		}

		try {

			if (tempDB != null) {
				if (tempDB.isOpen()) {
					StringBuilder sqlQuery = new StringBuilder();

					sqlQuery.append("select * from ").append(table)
									.append(" where ").append("  tank_id = ? ");

					cursor = tempDB.rawQuery(sqlQuery.toString(),
									new String[] { String.valueOf(tankId) });

					if (cursor.moveToFirst()) {
						do {

							StoreVirtualItem virtualItem = TapFishUtil
											.getVirtualItem(
															cursor
																			.getShort(storeIdColumn),
															cursor
																			.getShort(categoryIdColumn),
															cursor
																			.getShort(virtualItemIdColumn));
							if (virtualItem != null
											&& !virtualItem.isLocal()
											&& virtualItem.getPath().equals("")) {
								if (!items.contains(virtualItem)) {
									items.add(virtualItem);
								}
							}

						} while (cursor.moveToNext());
					}

				}
			}
		} catch (Exception exception) {
			GapiLog.e("NeighborDBHelper", exception);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return items;

	}

	/**
	 * Collects the download-pending items of one tank from its fish, plants, decorations and food
	 * bricks; Fish keeps the ids in columns 6 to 8, the other tables in 5 to 7.
	 */
	public ArrayList<StoreVirtualItem> getNeighborItemsToDownload(int tankId,
					boolean local) {
		ArrayList<StoreVirtualItem> items = new ArrayList<StoreVirtualItem>(
						10);

		getRestoreItemsToDownload(items, "Fish", 6, 7, 8, tankId, local);

		getRestoreItemsToDownload(items, "Plant", 5, 6, 7, tankId, local);

		getRestoreItemsToDownload(items, "Decoration", 5, 6, 7, tankId, local);

		getRestoreItemsToDownload(items, "FoodBrick", 5, 6, 7, tankId, local);
		return items;
	}

	/**
	 * Inserts through the shared handle.
	 */
	public boolean insertDecoration(Decoration decoration) {
		return insertDecoration(decoration, db);
	}

	/**
	 * Collects the tank items of the given tank plus the breeded fish of all
	 * breed tables that still have to be downloaded.
	 */
	public ArrayList<StoreVirtualItem> getRestoreItemsToDownload(int tankId,
					boolean local) {
		// Collects the tank's own pending items, plus bred fish from BreededFish column 3 and from
		// column 6 of breedfish and mysteryBreedTanks. Bred fish are looked up in store 2,
		// category 0, and the cage scans skip ids that have no store item.
		ArrayList<StoreVirtualItem> items = new ArrayList<StoreVirtualItem>(
						10);

		getRestoreItemsToDownload(items, "Fish", 6, 7, 8, tankId, local);

		getRestoreItemsToDownload(items, "Plant", 5, 6, 7, tankId, local);

		getRestoreItemsToDownload(items, "Decoration", 5, 6, 7, tankId, local);

		getRestoreItemsToDownload(items, "FoodBrick", 5, 6, 7, tankId, local);

		Cursor cursor = null;
		try {

			if (db != null) {
				if (db.isOpen()) {

					cursor = db.rawQuery("select * from "
									+ "BreededFish", null);
					if (cursor.moveToFirst()) {
						do {

							StoreVirtualItem virtualItem = TapFishUtil
											.getVirtualItem((short) 2,
															(short) 0,
															cursor.getShort(3),
															true);
							if (virtualItem != null
											&& !virtualItem.isLocal()
											&& virtualItem.getPath().equals("")) {
								if (!items.contains(virtualItem)) {
									items.add(virtualItem);
								}

							}

						} while (cursor.moveToNext());
					}
					if (cursor != null
									&&

									!cursor.isClosed()) {
						cursor.close();
					}

					cursor = null;

					cursor = db.rawQuery("select * from "
									+ "breedfish", null);
					if (cursor.moveToFirst()) {
						StoreCategoryModel modTempCategory = Gapi.getInstance()
										.getStoreModel((short) 2)
										.getStoreCatogoryModel((short) 0);
						do {

							String fishId = cursor.getString(6);
						
							// Empty ids mark cages without an offspring and are skipped.
							if (!fishId.equals("")) {

							
								if (modTempCategory
												.getStoreItemModel(TapFishUtil
																.parseShort(fishId)) != null) {
									StoreVirtualItem virtualItem = TapFishUtil
													.getVirtualItem(
																	(short) 2,
																	(short) 0,
																	TapFishUtil.parseShort(fishId),
																	true);
									if (virtualItem != null
													&& !virtualItem.isLocal()
													&& virtualItem.getPath()
																	.equals("")) {
										if (!items.contains(virtualItem)) {
											items.add(virtualItem);
										}
									}

								} else {
									GapiLog.i("breed", "virtual item null");
								}
							}

						} while (cursor.moveToNext());
					}
					if (cursor != null
									&&

									!cursor.isClosed()) {
						cursor.close();
					}

					cursor = null;

					cursor = db.rawQuery("select * from "
									+ "mysteryBreedTanks", null);
					if (cursor.moveToFirst()) {

						StoreCategoryModel modTempCategory = Gapi.getInstance()
										.getStoreModel((short) 2)
										.getStoreCatogoryModel((short) 0);

						do {

							String fishId = cursor.getString(6);
							
							if (!fishId.equals("")) {
							
								IStoreItemModel modShop = modTempCategory
												.getStoreItemModel(TapFishUtil
																.parseShort(fishId));

								if (modShop != null) {
									StoreVirtualItem modShopItem = ((StoreVirtualItem) (modShop
													.getModel()));

									StoreVirtualItem virtualItem = TapFishUtil
													.getVirtualItem(
																	(short) 2,
																	(short) 0,
																	TapFishUtil.parseShort(fishId));
									if (virtualItem != null
													&& !virtualItem.isLocal()
													&& virtualItem.getPath()
																	.equals("")) {
										if (!items.contains(virtualItem)) {
											items.add(virtualItem);
										}
									}

								} else {
									GapiLog.i("breed", "virtual item null");
								}
							}

						} while (cursor.moveToNext());
					}
					if (cursor != null
									&&

									!cursor.isClosed()) {
						cursor.close();
					}

					cursor = null;

				}
			}
		} catch (Exception exception) {
			GapiLog.e("NeighborDBHelper", exception);

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return items;

	}

	/**
	 * Forwards to getBreededFish.
	 */
	public boolean getTrainingEventBreededFish(short fish1Id, short fish2Id,
					int tankId) {
		return getBreededFish(fish1Id, fish2Id, tankId);
	}

	/**
	 * Records a new Amazon purchase request in the INITIATED state. The amount is reward points
	 * plus bonus points stored as text, so 100 and 20 give 120, and both time columns get the
	 * current game time as text. Returns true when the insert returns a row id.
	 */
	public boolean insertAmazonInappRecord(String requestId, StoreVirtualItem item,
					String currencyType) {
		boolean result = false;
		int amount = item.getRewardPoints() + item.getBonusPoints();
		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		try {
			if (db != null && db.isOpen()) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("reqId", requestId);
				contentValues.put("currencyType",
								currencyType);
				contentValues.put("amount", Integer.toString(amount));
				contentValues.put("status",
								"INITIATED");
				contentValues.put("productId",
								item.getDescription());
				contentValues.put("purchaseTime",
								Long.toString(currentTime));
				contentValues.put("updatedTime",
								Long.toString(currentTime));
				
				long rowId = db.insert(
						"amazon_inapp_purchase",
						null, contentValues);
				// insert returns the new row id, or -1 on failure
				if (rowId != -1) {
					result = true;
				}
			}

		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}

		return result;
	}

	/**
	 * Inserts one Connect_Log row and trims the table to the newest 50 ids, all inside one
	 * transaction. When the insert fails it returns -1, the trim is skipped and nothing is
	 * committed.
	 */
	public boolean insertConnectLog(String request_recieved_time,
					String responce_sent_time, String device_recieved_time,
					String device_sent_time) {
		boolean result = false;

		if (db != null) {
			try {
				if (db.isOpen()) {
					db.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("request_recieved_time",
									request_recieved_time);
					values.put("response_sent_time",
									responce_sent_time);
					values.put("device_received_time",
									device_recieved_time);
					values.put("device_sent_time",
									device_sent_time);

					recordcount = db.insert("Connect_Log", null,
									values);
					// keep only the latest records by dropping the one that fell out of the window
					if (recordcount > threshhold) {
						// Example: an insert that receives row id 51 deletes row 1, leaving rows 2
						// to 51, and id 52 then deletes row 2; this keeps 50 rows as long as the
						// ids are contiguous.
						db.delete(
										"Connect_Log",
										"sr_number"
														+ " = "
														+ "?",
										new String[] { String.valueOf(recordcount
														- threshhold) });
					}
					if (recordcount != -1) {
						result = true;
						db.setTransactionSuccessful();
					}
				}
			} catch (Exception ex) {
				GapiLog.e("NeighborDBHelper", ex);
				result = false;
			} finally
			{
				if (db.isOpen())
				{
									
					db.endTransaction();
				}
			}
		}
		return result;

	}
	
	
	public boolean insertClam(TFClam clam)
	{
	
		return insertClam(clam, db);
	}
	
	
	/**
	 * Inserts a clam on the given handle and stores the new row id in the clam. Returns false when
	 * the handle is null or closed or the insert throws.
	 */
	public boolean insertClam(TFClam clam, SQLiteDatabase databaseReference)
	{
		Boolean result = false;
		
		if (databaseReference!= null) 
		{
	
			try
			{
				if (databaseReference.isOpen()) 
				{
					ClamDB clamDB = ClamDB.ClamToClamDB(clam);
					
					ContentValues values = new ContentValues();
					values.put("positionx", clamDB.getPositionX());
					values.put("positiony", clamDB.getPositionY());
					values.put("tank_id", clamDB.getTankID());
					values.put("store_id", clamDB.getStoreID());
					values.put("category_id", clamDB.getCategoryID());
					values.put("virtualitem_id", clamDB.getVirtualItemID());
					values.put("is_clam_opened", clamDB.getIsClamOpened());
					values.put("clam_start_time", clamDB.getStartTime());
					values.put("show_open_me_pop_up", clamDB.isShowOpenMePopUp());
					values.put("scaledx", clamDB.getScaledX());
					values.put("scaledy", clamDB.getScaledY());
			
					
					long recordCount = databaseReference.insert("tf_special_items_1", null, values);
					
					clam.setPrimaryKey((int)recordCount);
					result = true;
				}
			}
			catch (Exception e)
			{
				GapiLog.e("NeighborDBHelper", e);
			}
		}
		return result;
	
	}
	
	
	/**
	 * Returns the new Background row id. It returns 0 when the handle is null or closed or the
	 * insert throws, and -1 when the insert fails without throwing.
	 */
	public int insertBackground(BackgroundDB backgroundDB)
	{
		int result = 0;
		try
		{
			if(db!=null)
			{
				if(db.isOpen())
				{
					ContentValues values = new ContentValues();
					values.put("store_id", backgroundDB.storeID);
					values.put("category_id", backgroundDB.categoryID);
					values.put("virtualitem_id", backgroundDB.virtualItemID);
					long rowId = db.insert("Background", null, values);
					result = (int)rowId;
				}
			}	
			
		}
		catch (Exception exception) 
		{
			GapiLog.e("NeighborDBHelper", exception);
		} 
		
		return result;
	}
	
	/**
	 * Stores a parent and offspring combination; returns true once the insert call returns,
	 * whatever row id it gave.
	 */
	public boolean insertBreededFish(short fish1Id, short fish2Id, short fish3Id)
	{
		boolean result=false;
		try
		{
			if(db!=null)
			{
				if(db.isOpen())
				{
					ContentValues values = new ContentValues();
					values.put("fish1_id", fish1Id);
					values.put("fish2_id", fish2Id);
					values.put("fish3_id", fish3Id);
					db.insert("BreededFish", null, values);

					result=true;
				}
			}	
		}
		catch (Exception exception) 
		{
			GapiLog.e("NeighborDBHelper", exception);
		} 
		
		return result;
	}
	
	/**
	 * Loads the rewards of one training event. If any row's fish list fails to parse, the whole
	 * load returns null rather than a partial list, and null also comes back on an SQLException.
	 * An empty list means there were no rows or the handle was closed.
	 */
	public ArrayList<TFTrainingEventRewardModel> getTrainingEventRewardlist(
					String eventId) {
		ArrayList<TFTrainingEventRewardModel> modelList = new ArrayList<TFTrainingEventRewardModel>();
		Cursor cursor = null;

		try {
			if (db != null) {
				if (db.isOpen()) {
					String sTable = "tf_train_event_reward";

					String[] sColumns = new String[] {
									"dbid", "event_id",
									"reward_item_value",
									"reward_item_fish_id_list",
									"reward_item_type",
									"required_number_offsprings",
									"is_claimed",
									"is_hidden" };
					String sWhere = "event_id" + " = ?";

					cursor = db.query(sTable, sColumns, sWhere,
									new String[] { eventId }, null, null, null);

					if (cursor.moveToFirst()) {
						do {
							int reward_id = cursor.getInt(0);
							int event_id = cursor.getInt(1);
							String reward_value = cursor.getString(2);
							String reward_fish_list = cursor.getString(3);
							int reward_type = cursor.getInt(4);
							int required_offspring_count = cursor.getInt(5);
							int is_claimed = cursor.getInt(6);
							int is_hidden = cursor.getInt(7);

							TFTrainingEventRewardModel trainingEventReward = new TFTrainingEventRewardModel();

							trainingEventReward.setDbId(reward_id);
							trainingEventReward.setEventId(event_id);
							trainingEventReward.setRewardValue(reward_value);
							trainingEventReward.setRewardType(reward_type);

							trainingEventReward
											.setRequiredOffspringCount(required_offspring_count);

							if (is_claimed == 1) {
								trainingEventReward.setClaimed(true);
							} else {
								trainingEventReward.setClaimed(false);
							}

							if (is_hidden == 1) {
								trainingEventReward.setHidden(true);
							} else {
								trainingEventReward.setHidden(false);
							}

							// The handler fills the reward's fish list from the stored text and
							// the required offspring count.
							if (!TFTrainingEventRewardHandler.parseFishList(
											reward_fish_list,
											required_offspring_count, trainingEventReward)) {
								// Returning inside the try still runs the finally block, which
								// closes the cursor.
								return null;
							}

							modelList.add(trainingEventReward);
						} while (cursor.moveToNext());
					}
				}
			}
		} catch (SQLException exception) {
			GapiLog.e("NeighborDBHelper", exception);
			return null;
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return modelList;

	}

	/**
	 * Fills the given model's completion flag and tutorial state from the event's row; returns
	 * true only when the row exists.
	 */
	public boolean getTrainingEventDataFromDB(String eventId,
					TFTrainingEventModel trainingEventModel) {
		boolean result = false;
		Cursor cursor = null;

		try {
			if (db != null) {
				if (db.isOpen()) {
					String sTable = "tf_training_event";

					String[] sColumns = new String[] {
									"event_id",
									"is_completed",
									"tutorial_state" };
					String sWhere = "event_id" + " = ?";

					cursor = db.query(sTable, sColumns, sWhere,
									new String[] { eventId }, null, null, null);

					if (cursor.moveToFirst()) {
						int is_completed = cursor.getInt(1);
						int tutorialState = cursor.getInt(2);

						trainingEventModel.setCompleted(is_completed);
						trainingEventModel.setTutotialState(tutorialState);

						result = true;
					}
				}
			}
		} catch (SQLException exception) {
			GapiLog.e("NeighborDBHelper", exception);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Counts the training tank rows by stepping through them.
	 */
	public int getTrainingEventTanksCount() {
		int count = 0;
		Cursor cursor = null;

		try {

			if (db != null) {
				if (db.isOpen()) {
					StringBuilder sqlQuery = new StringBuilder();

					sqlQuery.append("select * from ").append(
									"tf_train_event_tanks");

					cursor = db.rawQuery(sqlQuery.toString(), null);

					if (cursor.moveToFirst()) {
						do {
							count++;
						} while (cursor.moveToNext());
					}

				}
			}
		} catch (Exception exception) {
			GapiLog.e("NeighborDBHelper", exception);
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return count;
	}

	/**
	 * Counts the fish of an event with the given train flag, grouped by bred store item. Each
	 * stored fish id must split on underscores into exactly three parts with a numeric third part,
	 * and one malformed id makes the whole result null. Example: two rows holding 2_0_45 map the
	 * item for 45 to a count of 2.
	 */
	public HashMap<StoreVirtualItem, Integer> getTrainingFishlist(String eventId,
					boolean train_able) {
		HashMap<StoreVirtualItem, Integer> fishList = new HashMap<StoreVirtualItem, Integer>();
		Cursor cursor = null;

		try {
			if (db != null) {
				if (db.isOpen()) {
					String sTable = "tf_train_event_fish";
					String[] sColumns = new String[] { "fish_id" };
					// The flag is spliced in as 1 or 0, while the event id is bound.
					String sWhere = "event_id" + " = ?" + " AND "
									+ "is_train_able" + " = "
									+ (train_able ? 1 : 0);

					cursor = db.query(sTable, sColumns, sWhere,
									new String[] { eventId }, null, null, null);

					if (cursor.moveToFirst()) {
						do {
							String fishId = cursor.getString(0);
							String[] arr = fishId.split("_");
							if (arr.length != 3) {
								return null;
							}

							// Unparsable text becomes -1 through the default value and is then
							// treated as malformed.
							short parsedFishId = TapFishUtil.parseShort(arr[2],
											(short) -1);
							if (parsedFishId == -1) {
								return null;
							}

							StoreVirtualItem breedItem = TapFishUtil
											.getBreededVirtualItem(parsedFishId);

							// if set already contains this entry then increment
							// the count else add new with count of 1
							if (fishList.containsKey(breedItem)) {
								fishList.put(breedItem,
												fishList.get(breedItem) + 1);
							} else {
								fishList.put(breedItem, 1);
							}

						} while (cursor.moveToNext());
					}
				}
			}
		} catch (SQLException exception) {
			GapiLog.e("NeighborDBHelper", exception);
			return null;
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return fishList;

	}
	
	/**
	 * Inserts a decoration on the given handle and stores the new row id in the decoration.
	 */
	public boolean insertDecoration(Decoration decoObj, SQLiteDatabase db) {
		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				DecorationDB decoObjDB = DecorationDB.DecorationToDecorationDB(decoObj);
				ContentValues values = new ContentValues();
				values.put("positionx", decoObjDB.getPositionX());
				values.put("positiony", decoObjDB.getPositionY());
				values.put("direction", decoObjDB.getDirection());
				values.put("tank_id", decoObjDB.getTankID());
				values.put("store_id", decoObjDB.getStoreID());
				values.put("category_id", decoObjDB.getCategoryID());
				values.put("virtualitem_id", decoObjDB.getVirtualItemID());
				values.put("is_shower_able", decoObjDB.isShowerAble());
				values.put("z_index", decoObjDB.getZIndex());
				values.put("scaledx", decoObjDB.getScaledX());
				values.put("scaledy", decoObjDB.getScaledY());
				int insertedKey = (int)db.insert("Decoration", null, values);
				decoObj.setPrimaryKey(insertedKey);
				inserted = true;
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		return inserted;
	}

	/*
	 * Inserts the default fish into the first (start-up) tank using raw SQL.
	 */
	public void insertDefualtFishInTank() {
		try {
			// Reopens the file when the handle was nulled, so this works after onDestroy; a closed
			// but non-null handle is not reopened.
			if (db == null) {
				db = getWriteableDatabaseObj(databaseName);
			}
			if (db != null && db.isOpen()) {
				// 187200 is 52 × 3600 and 86400 is 24 × 3600, so if the game clock counts seconds,
				// each fish is 52 hours old and was fed 24 hours earlier.
				long aBirthTs = GameTimeUtil.getInstance().getCurrentTime() - 187200L;
				long aFeedTs = GameTimeUtil.getInstance().getCurrentTime() - 86400L;
				// Values in column order: name, birth, last fed, breedable 1, tank 1, store 5,
				// category 1, item 1, bubble flag 0.
				String q1 = "insert into Fish(name, birth_time, last_fed_time, is_breedable, tank_id, store_id, category_id, virtualitem_id, is_bubble_fish) values ("
						+ "\"Green Snapper\", "
						+ aBirthTs
						+ ", "
						+ aFeedTs
						+ ", "
						+ 1
						+ "," + " 1, " + "5" + ", " + "1" + ", " + "1" + "," + "0" + ")";
				db.execSQL(q1);

				aBirthTs = GameTimeUtil.getInstance().getCurrentTime() - 187200L;
				aFeedTs = GameTimeUtil.getInstance().getCurrentTime() - 86400L;
				String q2 = "insert into Fish(name, birth_time, last_fed_time, is_breedable, tank_id, store_id, category_id, virtualitem_id, is_bubble_fish) values ("
						+ "\"Clown Fish\", "
						+ aBirthTs
						+ ", "
						+ aFeedTs
						+ ", "
						+ 1
						+ "," + " 1, " + "5" + ", " + "1" + ", " + "4" + ", " + "0" + ")";
				db.execSQL(q2);

				aBirthTs = GameTimeUtil.getInstance().getCurrentTime() - 187200L;
				aFeedTs = GameTimeUtil.getInstance().getCurrentTime() - 86400L;
				String q4 = "insert into Fish(name, birth_time, last_fed_time, is_breedable, tank_id, store_id, category_id, virtualitem_id, is_bubble_fish) values ("
						+ "\"Platy Fish\", "
						+ aBirthTs
						+ ", "
						+ aFeedTs
						+ ", "
						+ 0
						+ "," + " 1, " + "5" + ", " + "6" + ", " + "406" + ", " + "0" + ")";
				// The third fish is not breedable and uses category 6, item 406; all three fish go
				// into tank 1 with store 5.
				db.execSQL(q4);

			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper Inserting Default Fish", e);
		}
	}


	/**
	 * Accepts the log call and writes nothing.
	 */
	@Override
	public boolean insertExceptionLog(String message, String description) {
		return true;
	}

	public boolean insertFish(Fish fishObj) {
		return insertFish(fishObj, db);
	}

	/**
	 * Inserts a food brick on the shared handle and stores the new row id in the brick.
	 */
	public boolean insertFoodBrick(FoodBrick foodBrick) {
		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				FoodBrickDB foodBrickDB = FoodBrickDB.FoodBrickToFoodBrickDB(foodBrick);
				ContentValues values = new ContentValues();
				values.put("positionx", foodBrickDB.getPositionX());
				values.put("positiony", foodBrickDB.getPositionY());
				values.put("creation_time", foodBrickDB.getCreationTime());
				values.put("tank_id", foodBrickDB.getTankID());
				values.put("store_id", foodBrickDB.getStoreID());
				values.put("category_id", foodBrickDB.getCategoryID());
				values.put("virtualitem_id", foodBrickDB.getVirtualItemID());
				values.put("scaledx", foodBrickDB.getScaledX());
				values.put("scaledy", foodBrickDB.getScaledY());
				int insertedKey = (int)db.insert("FoodBrick", null, values);
				foodBrick.setPrimaryKey(insertedKey);
				inserted = true;
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		return inserted;
	}
	
	/**
	 * Inserts a friend and writes the new row id into friend.primaryKey.
	 */
	public boolean insertFriend(FriendDB friend) {
		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("name", friend.name);
				values.put("udid", friend.udid);
				values.put("type", friend.type);
				// SQLite matches column names without regard to case, so this key and the Skin key
				// used by updateFriend refer to the same column.
				values.put("skin", friend.skin);
				int insertedRow = (int) db.insert("Friend", null, values);
				friend.primaryKey = insertedRow;
				inserted = true;
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		return inserted;
	}
	
	/**
	 * Inserts a gifting reward. The row id is stored in the item, and true is returned, only when
	 * the insert did not return -1.
	 */
	public boolean insertGlobalRewardItem(EventGiftRewardItem rewardObj) {
		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("reward_type", rewardObj.getRewardType());
				values.put("unused_reward_primary_key", rewardObj.getUnusedItemPrimaryKey());
				values.put("reward_value", rewardObj.getCurrencyValue());
				values.put("reward_item_store_id", rewardObj.getStoreId());
				values.put("reward_item_cat_id", rewardObj.getCatId());
				values.put("reward_item_virtual_id", rewardObj.getVirtualItemId());
				values.put("event_name", rewardObj.getEventName());
				values.put("refund_item_name", rewardObj.getRefundedItemName());
				values.put("percentage", rewardObj.getPercentage());
				
				int insertedRow = (int) db.insert("gifitng_rewards_table", null, values);
				if(insertedRow != -1){
					rewardObj.setTuplePrimarykey(insertedRow);
					inserted = true;
				}
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		return inserted;
	}
	
	public boolean insertGoogleInAppPurchaseGiftRecord(GoogleInappGiftInfo giftInfo) {
		return insertGoogleInAppPurchaseGiftRecord(giftInfo, db);
	}


    /**
     * Inserts a gift record and returns true when the row id is above 0. Only SQLException is
     * caught.
     */
    public boolean insertGoogleInAppPurchaseGiftRecord(GoogleInappGiftInfo giftInfo, SQLiteDatabase db) {

		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("giftvirtualitem", giftInfo.getGiftVirtualItem());
				values.put("gifttime", giftInfo.getGiftTime());
				values.put("bundletype", giftInfo.getBundleType());
				long insertedRow = db.insert("googleinapp_giftrecord", null, values);
				if (insertedRow > 0) {
					inserted = true;
				}
			}
		} catch (SQLException e) {
			GapiLog.e("NeighborDBHelper", e);
		}
		return inserted;
	}
	
	
	/**
	 * Records a purchase order in PurchaseHistory, where OrderId is the primary key; isOrderExists
	 * reads it back.
	 */
	public boolean insertGoogleInappOrder(String orderId, String productId, int state, long purchaseTime) {
		boolean inserted = false;
		try {
            if (db != null && db.isOpen()) {
            	ContentValues values = new ContentValues();
				values.put("OrderId", orderId);
				values.put("ProductId", productId);
				values.put("State", state);
				values.put("PurchaseTime", purchaseTime);
				db.insert("PurchaseHistory", null, values); 
				inserted = true;
            }
		}catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		return inserted;
	}
	
	/**
	 * Records a notification id together with the text of its discarded flag.
	 */
	public boolean insertInappNotificationId(String notificationId, String isDiscarded) {
		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("notificationId", notificationId);
				values.put("isDiscarded", isDiscarded);
				db.insert("tf_InApp_Notification_Details", null, values);
				inserted = true;
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			e.printStackTrace();
			inserted = false;
		}
		return inserted;
	}
	
	/**
	 * Public entry points for the inventory inserts, on the shared handle.
	 */
	public boolean insertInventoryDecoration(Decoration decoObj) {
		return insertInventoryDecoration(decoObj, db);
	}

	public boolean insertInventoryFish(Fish fishObj) {
		return insertInventoryFish(fishObj, db);
	}

	public boolean insertInventoryFoodBrick(FoodBrick foodBrickObj) {
		return insertInventoryFoodBrick(foodBrickObj, db);
	}

	public boolean insertInventoryPlant(Plant plantObj) {
		return insertInventoryPlant(plantObj, db);
	}

	/**
	 * Stores the two parents and the offspring through insertBreededFish.
	 */
	public boolean insertMysteryBreededFish(short fId1, short fId2, short offId, short itemId) {
		return insertBreededFish(fId1, fId2, offId);
	}
	
	@Override
	public void insertOrUpdateEventState(NewEventState aState, boolean update) {
		// Synchronized so that concurrent callers do not both open the database into the shared
		// field or interleave writes for the same event.
		synchronized (this) {
			try {
				if(db == null){
					db = getWriteableDatabaseObj(databaseName);
				}
				if (db != null && db.isOpen()) {
					ContentValues eventValues = new ContentValues();
					eventValues.put("event_id", aState.getEventId());
					eventValues.put("event_name", aState.getEventName());
					eventValues.put("tutorial_state", aState.getTutorialState());
					
					Map<Integer,String> aTableStateMap = aState.getStateTableMap();
					Set<Integer> aTableSet = aTableStateMap.keySet();
					for (Integer aTable : aTableSet) {
						String aTableValue = aTableStateMap.get(aTable);
						// Each map key becomes part of a column name, so key 3 writes
						// STATE_TABLE3; keys outside 1 to 15 name columns that fetchEventState
						// does not read.
						String aColumnKey = "STATE_TABLE" + aTable;
						eventValues.put(aColumnKey, aTableValue);
					}
					
					// In update mode the row with this event id is rewritten; in insert mode a row
					// is added without checking for an existing one, so the caller must pick the
					// mode that avoids duplicates.
					if(update) {
						db.update("tf_new_event_1", eventValues,	"event_id=?", new String[] {Integer.toString(aState.getEventId())});
					}
					else {
						db.insert("tf_new_event_1", null, eventValues);
					}
				}
			}
			catch (Exception e) {
				GapiLog.e("NeighborDBHelper", e);
			}
		}
	}


	public boolean insertPlant(Plant plantObj) {
		return insertPlant(plantObj, db);
	}

	/**
	 * Same insert as insertDecoration on the shared handle, including the shower flag.
	 */
	public boolean insertShowerDecoration(Decoration decoObj) {
		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				DecorationDB decoObjDB = DecorationDB.DecorationToDecorationDB(decoObj);
				ContentValues values = new ContentValues();
				values.put("positionx", decoObjDB.getPositionX());
				values.put("positiony", decoObjDB.getPositionY());
				values.put("direction", decoObjDB.getDirection());
				values.put("tank_id", decoObjDB.getTankID());
				values.put("store_id", decoObjDB.getStoreID());
				values.put("category_id", decoObjDB.getCategoryID());
				values.put("virtualitem_id", decoObjDB.getVirtualItemID());
				values.put("is_shower_able", decoObjDB.isShowerAble());
				values.put("z_index", decoObjDB.getZIndex());
				values.put("scaledx", decoObjDB.getScaledX());
				values.put("scaledy", decoObjDB.getScaledY());
				int insertedKey = (int) db.insert("Decoration", null, values);
				decoObj.setPrimaryKey(insertedKey);
				inserted = true;
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		return inserted;
	}

	/**
	 * Inserts a tank and stores both the new row id and the converted background key in the tank
	 * object.
	 */
	public void insertTank(Tank tankObj) {
		try {

			TankDB tankDB = TankDB.TankToTankDB(tankObj);
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("name", tankDB.name);
				values.put("background", tankDB.background);
				values.put("last_cleaned", tankDB.lastCleanTime);
				values.put("last_loved", tankDB.lastLoveTime);
				values.put("last_tapped", tankDB.lastTappedTime);
				values.put("is_locked", tankDB.isLocked);
				values.put("shower_item", tankDB.showerItem);
				values.put("is_shower_enable", tankDB.showerEnable);
				values.put("shower_item_category", tankDB.showerItemCategory);
				values.put("max_z_index", tankDB.maxZIndex);
				tankObj.setTankId((int) db.insert("Tank", null, values));
				tankObj.setBackgroundID(tankDB.background);
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}

	}

	/**
	 * Inserts a training event row inside a transaction; returns false when the handle is null or
	 * an SQLException occurs.
	 */
	public boolean insertTraingingEventData(TFTrainingEventModel aTrainingEvent) {
		boolean inserted = false;
		if (db == null){
			return inserted;
		}
		try {
			if (db.isOpen()) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("event_id", aTrainingEvent.getObjectId());
				values.put("is_completed", aTrainingEvent.isCompletedInt());
				values.put("tutorial_state", aTrainingEvent.getTutotialState());
				db.insert("tf_training_event", null, values);
				db.setTransactionSuccessful();
				inserted = true;
			}
		}
		catch (SQLException e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		finally{
			if (db.isOpen()) {
				db.endTransaction();
			}
		}
		return inserted;
	}

    /**
     * Adds one fish to a training event. The fish's underscore id must be non-empty; otherwise the
     * transaction ends without a commit and false is returned.
     */
    public boolean insertTraingingEventFish(StoreVirtualItem fishId, String eventId) {
		boolean inserted = false;
		if (db == null)
			return inserted;
		try {
			if (db.isOpen()) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("event_id", eventId);
				if (fishId != null){
					String fish_id = TapFishUtil.getItemIdWithUnderScore(fishId);
					if (!fish_id.equalsIgnoreCase("")) {
						values.put("fish_id", fish_id);
						db.insert("tf_train_event_fish", null, values);
						db.setTransactionSuccessful();
						inserted = true;
					}
				}
			}
		}
		catch (SQLException e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		finally {
			if (db.isOpen()) {
				db.endTransaction();
			}
		}
		return inserted;
	}
	
	public boolean insertTrainingEventBreededFish(short fId1, short fId2, short offId, short itemId) {
		return insertBreededFish(fId1, fId2, offId);
	}
	
	/**
	 * Inserts a training reward, storing the hidden flag as 1 or 0 and leaving is_claimed to the
	 * column default.
	 */
	public boolean insertTrainingEventReward(TFTrainingEventRewardModel aTrainingEventReward) {
		boolean inserted = false;
		if (db == null){
			return inserted;
		}
		try {
			if (db.isOpen()) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("event_id", aTrainingEventReward.getEventId());
				values.put("required_number_offsprings", aTrainingEventReward.getRequiredOffspringCount());
				values.put("reward_item_type", aTrainingEventReward.getRewardType());
				values.put("reward_item_value", aTrainingEventReward.getRewardValue());
				values.put("reward_item_fish_id_list", aTrainingEventReward.getFish_id_list());
				values.put("is_hidden",  aTrainingEventReward.isHidden() ? 1 : 0);
				db.insert("tf_train_event_reward", null, values);
				db.setTransactionSuccessful();
				inserted = true;
			}
		}
		catch (SQLException e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		finally{
			if (db.isOpen()) {
				db.endTransaction();
			}
		}
		return inserted;
	}
	
	/**
	 * Inserts cages 1 to 4 into tf_train_event_tanks with status 701, price 0, parents and
	 * offspring "0", time 0 and speed-up flag 1. resetTrainingBreedTanks later writes the same
	 * values back. Each insert can fail on its own, and a failure is only logged.
	 */
	public void insertTrainingEventTanks() {
		if(db != null && db.isOpen()){
		for (int i = 1; i < 5; i++) {
			String aSQL = "insert into tf_train_event_tanks(obj_id,aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values ("
									+ i
									+ ","
									+ 701
									+ ","
									+ "0"
									+ ","
									+ "0"
									+ ","
									+ "\""
									+ "0\""
									+ ","
									+ "\""
									+ "0\""
									+ ","
									+ "\""
									+ "0\""
									+ ","
									+ "0"
									+ "," + "1" + ")";
			try {
				db.execSQL(aSQL);
			}
			catch (Exception e) {
				GapiLog.e("NeighborDBHelper Insert Traing Event Tanks", e);
			}
		  }
		}

	}
	
	/**
	 * Adds an ExtendedTrophies row carrying only tid; the other columns take their defaults.
	 */
	public boolean insertTrophy(String tid) {
		boolean inserted = false;
		if (db == null)
			return inserted;
		try {
			if (db.isOpen()) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("tid", tid);
				db.insert("ExtendedTrophies", null, values);
				db.setTransactionSuccessful();
				inserted = true;
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		finally{
			if (db.isOpen()) {
				db.endTransaction();
			}
		}
		return inserted;
	}

	/**
	 * Returns true when tf_training_event has a row for this event id.
	 */
	public boolean isEventExsits(String eventID)
	{
		boolean isExsits =false;
		Cursor cursor = null;
		try {
		if (db != null && db.isOpen()) {
		cursor = db.query("tf_training_event", new String[] {"event_id"},"event_id = ?", new String[] {String.valueOf(eventID)}, null, null, null);
			   if (cursor.moveToFirst()) {
				   isExsits= true;
				}
			}
		}catch (SQLException e) {
			GapiLog.e("NeighborDBHelper", e);
		}
		finally {
			if(cursor != null && !cursor.isClosed())
			cursor.close();
		}	
		return isExsits;
	}

	/**
	 * Returns true when BreededFish holds a row with this fish3_id.
	 */
	public boolean isFishBred(String offspringId) {
		boolean bredfish =false;
		Cursor cursor = null;
		try {
		 if(db != null && db.isOpen()){
		cursor = db.rawQuery("select * from BreededFish where fish3_id = ?", new String[] { offspringId });
		cursor.moveToFirst();
		if(cursor.getCount() > 0)
		{
			cursor.close();
			bredfish = true;
		}
		 }
		}catch(Exception e){
			GapiLog.e("NeighborDBHelper", e);
			bredfish = false;
		}
		finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return bredfish;
	}
	
	/**
	 * Returns true when a friend with this udid exists; updateFriendList uses it to choose between
	 * update and insert.
	 */
	public boolean isFriendExists(String uuid) {
		boolean isExists = false;
		Cursor cursor = null;
		try {
		 if(db != null && db.isOpen()){
			StringBuilder aQueryBuilder = new StringBuilder();
			aQueryBuilder.append("select * from ").append("Friend").append(" where ").append(" udid = ?");
			cursor = db.rawQuery(aQueryBuilder.toString(), new String[] { uuid });
			if(cursor.getCount() > 0)
			{
				isExists = true;
			}
		 }
		}catch(Exception e){
			GapiLog.e("NeighborDBHelper", e);
		}
		finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return isExists;
	}

    // Orders fish by name, descending and case-insensitive.
    private class Comparetor implements Comparator<Object> {
        /**
         * Example: bass and Angel compare with bass first, because bass sorts after angel when
         * case is ignored and the comparator reverses that order; equal names give 0.
         */
        @Override
        public int compare(Object first, Object second) {
            if (((FishDB) first).name.compareToIgnoreCase(((FishDB) second).name) > 0) {
                return -1;
            }
            return ((FishDB) first).name.compareToIgnoreCase(((FishDB) second).name) < 0 ? 1 : 0;
        }
    }

    /**
     * Returns true when Inventory holds a row with these ids. The ids are spliced unquoted, so
     * they must be numeric text, and the synchronized method shares the instance lock with the
     * other locked code.
     */
    public synchronized boolean isInInventory(String storeId, String categoryId, String virtualitemId) {
        boolean inInventory = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select * from Inventory where " + "store_id" + " = " + storeId + " and " + "category_id" + " = " + categoryId + " and " + "virtualitem_id" + " = " + virtualitemId, null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    inInventory = true;
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            inInventory = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return inInventory;
    }

    /**
     * Builds the breedable fish list for BreedManager from one Fish row per category and item id.
     * A row is kept only when its store item exists, is not limited breedable and can be bred, and
     * the list BreedManager then returns is sorted by name, descending.
     */
    public void populateBreedAbleFish() {
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                // Grouping leaves one row per category and item pair; SQLite picks which row of
                // each group supplies the other columns.
                cursor = this.db.rawQuery(new StringBuilder("select * from ").append("Fish").append(" group by ").append("category_id").append(",").append("virtualitem_id").toString(), null);
                ArrayList<FishDB> breedableFishes = new ArrayList<>(cursor.getCount() + 1);
                if (cursor.moveToFirst()) {
                    int i_primaryKey = cursor.getColumnIndex("primaryKey");
                    int i_name = cursor.getColumnIndex("name");
                    int i_birthTime = cursor.getColumnIndex("birth_time");
                    int i_lastFedTime = cursor.getColumnIndex("last_fed_time");
                    int i_isBreedable = cursor.getColumnIndex("is_breedable");
                    int i_tankId = cursor.getColumnIndex("tank_id");
                    int i_storeId = cursor.getColumnIndex("store_id");
                    int i_categoryId = cursor.getColumnIndex("category_id");
                    int i_virtualitemId = cursor.getColumnIndex("virtualitem_id");
                    int i_isBubbleFish = cursor.getColumnIndex("is_bubble_fish");
                    do {
                        FishDB fish = new FishDB();
                        fish.primaryKey = cursor.getInt(i_primaryKey);
                        fish.name = cursor.getString(i_name);
                        fish.birthTime = cursor.getLong(i_birthTime);
                        fish.lastFedTime = cursor.getLong(i_lastFedTime);
                        fish.isBreedable = cursor.getInt(i_isBreedable);
                        fish.tankID = cursor.getInt(i_tankId);
                        fish.storeID = cursor.getShort(i_storeId);
                        fish.categoryID = cursor.getShort(i_categoryId);
                        fish.virtualItemID = cursor.getShort(i_virtualitemId);
                        try {
                            fish.isBubbleFish = cursor.getInt(i_isBubbleFish);
                        } catch (Exception e) {
                            GapiLog.e("NeighborDBHelper", e);
                        }
                        StoreVirtualItem virtulaItem = TapFishUtil.getVirtualItem(fish.storeID, fish.categoryID, fish.virtualItemID);
                        if (!(virtulaItem == null || virtulaItem.isLimitedBreedable() || !virtulaItem.getCanBreeded())) {
                            breedableFishes.add(fish);
                        }
                    } while (cursor.moveToNext());
                }
                // The list is handed over before sorting, and the sort runs on whatever
                // getRawBreedAbleFishDBs returns.
                BreedManager.getInstance().setBreedAbleFishDBs(breedableFishes);
                Collections.sort(BreedManager.getInstance().getRawBreedAbleFishDBs(), new Comparetor());
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true when sqlite_master lists a table with this name on the given handle. The name
     * is placed inside single quotes in the SQL, so it must not contain a quote.
     */
    public boolean isTableExist(String tableName, SQLiteDatabase db) {
        boolean exists = false;
        Cursor c = null;
        try {
            if (db != null && db.isOpen()) {
                c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "'", null);
                exists = c != null && c.moveToFirst();
            }
        } catch (SQLException sQLException) {
            GapiLog.e("NeighborDBHelper", sQLException);
            exists = false;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return exists;
    }

    /**
     * Returns true when Plant holds a row with these ids; the ids are spliced unquoted, so they
     * must be numeric.
     */
    public synchronized boolean plantExists(String storeId, String categoryId, String virtualitemId) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select * from " + "Plant" + " where " + "store_id" + " = " + storeId + " and " + "category_id" + " = " + categoryId + " and " + "virtualitem_id" + " = " + virtualitemId, null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            exists = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Picks the table from the store id and reports whether any row has this category and item id;
     * the store id itself is not part of the condition.
     */
    public boolean isVirtualItemPresent(int storeId, int categoryId, int virtualitemId) {
        boolean present = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                String tableName = "";
                switch (storeId) {
                    case TapFishConstant.BACKGROUND_STORE_ID:
                        tableName = "Background";
                        break;
                    case TapFishConstant.DECORATION_STORE_ID:
                        tableName = "Decoration";
                        break;
                    case TapFishConstant.FISH_STORE_ID:
                        tableName = "Fish";
                        break;
                    case TapFishConstant.PLANT_STORE_ID:
                        tableName = "Plant";
                        break;
                    case TapFishConstant.FOODBRICK_STORE_ID:
                        tableName = "FoodBrick";
                        break;
                    // An unknown store id leaves the table name empty, so the SQL fails to parse
                    // and the catch returns false.
                    default:
                        break;
                }
                String slqQry = "select primaryKey from " + tableName + " where " + "category_id" + " = " + categoryId + " and " + "virtualitem_id" + " = " + virtualitemId;
                // -1 matches any item of the category
                if (virtualitemId == -1) {
                    slqQry = "select primaryKey from " + tableName + " where " + "category_id" + " = " + categoryId;
                }
                cursor = this.db.rawQuery(slqQry, null);
                if (cursor.getCount() > 0) {
                    present = true;
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return present;
    }

    /**
     * Returns true when the trophy's claimed column is 1; the id is spliced unquoted.
     */
    public boolean isTrophyClaimed(String trophyId) {
        boolean claimed = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select claimed from ExtendedTrophies where tid = " + trophyId, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) == 1) {
                        claimed = true;
                    }
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return claimed;
    }

    /**
     * Reads the user from the shared handle.
     */
    public UserDB loadUser(boolean isRestoreProcessing) {
        return loadUser(this.db, isRestoreProcessing);
    }

    /**
     * Closes the connection and drops the reference. Later calls see a null handle and fall back,
     * except insertDefualtFishInTank and insertOrUpdateEventState, which reopen the file.
     */
    public void onDestroy() {
        closeConnection();
        this.db = null;
    }

    /**
     * Returns the user's selected tank id, or 1 when the handle is missing or closed, the table is
     * empty or the query fails.
     */
    public int retreiveSelectedTankId(boolean isRestoreProcessing) {
        Cursor cursor = null;
        int tank_id = 1;
        if (this.db != null) {
            try {
                if (this.db.isOpen()) {
                    cursor = this.db.rawQuery("select " + "selected_tank_id" + " from " + "User", null);
                    if (cursor.moveToFirst()) {
                        tank_id = cursor.getInt(cursor.getColumnIndex("selected_tank_id"));
                    }
                }
            } catch (Exception e) {
                GapiLog.e("NeighborDBHelper", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return tank_id;
    }

    /**
     * Cage reader for the breedfish table.
     */
    public ArrayList<BreedingTank> populateAllCages() {
        return populateAllCages("breedfish");
    }

    /**
     * Cage reader for the training event table.
     */
    public ArrayList<BreedingTank> populateAllTrainingEventTanks() {
        return populateAllCages("tf_train_event_tanks");
    }

    /**
     * Cage reader for the mystery table.
     */
    public ArrayList<BreedingTank> populateAllMysteryCages() {
        return populateAllCages("mysteryBreedTanks");
    }

    /**
     * Returns one Fish row per category and item pair whose store item exists and is limited
     * breedable, sorted by name descending; the result is null only when the handle is closed.
     */
    public ArrayList<FishDB> populateMysteryBreedAbleFish() {
        Cursor cursor = null;
        ArrayList<FishDB> breedableFishes = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery(new StringBuilder("select * from ").append("Fish").append(" group by ").append("category_id").append(",").append("virtualitem_id").toString(), null);
                breedableFishes = new ArrayList<>(cursor.getCount() + 1);
                if (cursor.moveToFirst()) {
                    int i_primaryKey = cursor.getColumnIndex("primaryKey");
                    int i_name = cursor.getColumnIndex("name");
                    int i_birthTime = cursor.getColumnIndex("birth_time");
                    int i_lastFedTime = cursor.getColumnIndex("last_fed_time");
                    int i_isBreedable = cursor.getColumnIndex("is_breedable");
                    int i_tankId = cursor.getColumnIndex("tank_id");
                    int i_storeId = cursor.getColumnIndex("store_id");
                    int i_categoryId = cursor.getColumnIndex("category_id");
                    int i_virtualitemId = cursor.getColumnIndex("virtualitem_id");
                    int i_isBubbleFish = cursor.getColumnIndex("is_bubble_fish");
                    do {
                        FishDB fish = new FishDB();
                        fish.primaryKey = cursor.getInt(i_primaryKey);
                        fish.name = cursor.getString(i_name);
                        fish.birthTime = cursor.getLong(i_birthTime);
                        fish.lastFedTime = cursor.getLong(i_lastFedTime);
                        fish.isBreedable = cursor.getInt(i_isBreedable);
                        fish.tankID = cursor.getInt(i_tankId);
                        fish.storeID = cursor.getShort(i_storeId);
                        fish.categoryID = cursor.getShort(i_categoryId);
                        fish.virtualItemID = cursor.getShort(i_virtualitemId);
                        try {
                            fish.isBubbleFish = cursor.getInt(i_isBubbleFish);
                        } catch (Exception e) {
                            GapiLog.e("NeighborDBHelper", e);
                        }
                        StoreVirtualItem virtulaItem = TapFishUtil.getVirtualItem(fish.storeID, fish.categoryID, fish.virtualItemID);
                        if (!(virtulaItem == null || !virtulaItem.isLimitedBreedable())) {
                            breedableFishes.add(fish);
                        }
                    } while (cursor.moveToNext());
                }
                Collections.sort(breedableFishes, new Comparetor());
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return breedableFishes;
    }

    /**
     * Sets the consumed count of the trophy whose tid is spliced in unquoted; returns true only
     * when exactly one row changed. With a null handle the update throws and false is returned.
     */
    public boolean postConsumedChances(String powerType, int consumedChances) {
        boolean isSuccess = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("consumed", Integer.valueOf(consumedChances));
            if (this.db.update("ExtendedTrophies", cv, new StringBuilder("tid = ").append(powerType).toString(), null) == 1) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Deletes an inventory row by primary key; returns true when no exception occurred.
     */
    public boolean removeFromInventory(InventoryDB inventoryDB) {
        boolean result = false;
        try {
            if (this.db != null && this.db.isOpen()) {
                this.db.delete("Inventory", "primaryKey = ?", new String[]{String.valueOf(inventoryDB.getPrimaryKey())});
                result = true;
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            result = false;
        }
        return result;
    }

    /**
     * Returns true when a notification details row exists for this id.
     */
    public boolean isNotificationIdExists(String notificationId) {
        boolean present = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select * from tf_InApp_Notification_Details where notificationId = ?", new String[]{notificationId});
                if (cursor.getCount() > 0) {
                    present = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GapiLog.e("NeighborDBHelper", e);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return present;
    }

    public boolean isNotificationIdDiscardrd(String notificationId) {
        boolean discarded = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                // Only rows whose isDiscarded equals 1 count as discarded.
                cursor = this.db.rawQuery("select * from tf_InApp_Notification_Details where notificationId = ? AND isDiscarded = 1", new String[]{notificationId});
                if (cursor.getCount() > 0) {
                    discarded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GapiLog.e("NeighborDBHelper", e);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return discarded;
    }

    /**
     * Puts training cages 1 to 4 back to the values insertTrainingEventTanks creates them with, in
     * one transaction, so either all four are reset or none are.
     */
    public boolean resetTrainingBreedTanks() {
        boolean result = false;
        if (this.db != null) {
            try {
                if (this.db.isOpen()) {
                    this.db.beginTransaction();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("aviary_status", Integer.valueOf(701));
                    contentValues.put("price", Integer.valueOf(0));
                    contentValues.put("price_type", Integer.valueOf(0));
                    contentValues.put("fish1_id", "0");
                    contentValues.put("fish2_id", "0");
                    contentValues.put("fish3_id", "0");
                    contentValues.put("time", Integer.valueOf(0));
                    contentValues.put("is_speedup_valid", Integer.valueOf(1));
                    this.db.update("tf_train_event_tanks", contentValues, "obj_id = ?", new String[]{"1"});
                    this.db.update("tf_train_event_tanks", contentValues, "obj_id = ?", new String[]{"2"});
                    this.db.update("tf_train_event_tanks", contentValues, "obj_id = ?", new String[]{"3"});
                    this.db.update("tf_train_event_tanks", contentValues, "obj_id = ?", new String[]{"4"});
                    result = true;
                    this.db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                GapiLog.e("NeighborDBHelper", e);
                result = false;
            } finally {
                if (this.db.isOpen()) {
                    this.db.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * Any other order id returns true when PurchaseHistory has it, and false when it does not or
     * the query fails.
     */
    public boolean isOrderExists(String orderId) {
        Cursor cursor = null;
        boolean exists = false;
        // test purchases are never recorded as existing
        if (orderId.equalsIgnoreCase("android.test.purchased")) {
            return false;
        }
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select * from " + "PurchaseHistory" + " where " + "OrderId" + " = ?", new String[]{orderId});
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            exists = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Restores isHelperOk to true.
     */
    public void resetHelperState() {
        this.isHelperOk = true;
    }
    /**
     * Rebuilds itemList from every Inventory row, grouping rows by store, category and item id,
     * and returns the items among them that still need downloading. The count of each group also
     * goes to BubbleFishManager as a table. Example: rows A, A and B give entry A with count 2 and
     * two rows, and entry B with count 1.
     */
    public ArrayList<StoreVirtualItem> retrieveInventoryItem() {
        
        ArrayList<StoreVirtualItem> downloadableItemList = new ArrayList<StoreVirtualItem>();
        Cursor cursor=null;
        if(this.db==null || !this.db.isOpen()){
            return downloadableItemList;
        }
        
        // Cleared only after the handle check, so a closed handle leaves the old list in place.
        itemList.clear();
        try {

            StringBuilder querybuilder = new StringBuilder();
            querybuilder.append("select * from ");
            querybuilder.append("Inventory");
            cursor = this.db.rawQuery(querybuilder.toString(),null);
                    
            
            int size = cursor.getCount();

            // The table maps each group to its row count; groups are found by comparing ids while
            // walking the keys, not by hashing.
            Hashtable<InventoryItem, Integer> inventoryTable = new Hashtable<InventoryItem, Integer>(
                    size + 1);

            
            if (cursor.moveToFirst()) {
                do {
                    boolean adding = true;
                    for (Enumeration<InventoryItem> keyenum = inventoryTable
                            .keys(); keyenum.hasMoreElements();) {
                        InventoryItem key = keyenum.nextElement();
                        if (key.storeId == cursor.getInt(7)
                                && key.categoryId == cursor.getInt(8)
                                && key.itemId == cursor.getInt(9)) {
                            adding = false;
                            // The stored count plus one is the group's new size, which is written
                            // both to itemList and to the table.
                            int totalcount = Integer.parseInt(inventoryTable
                                    .get(key).toString()) + 1;

                            InventoryDB inventoryDBItem = new InventoryDB();
                            inventoryDBItem.setPrimaryKey(cursor.getInt(0));
                            inventoryDBItem.setName(cursor.getString(1));
                            inventoryDBItem.setScaledX(cursor.getInt(11));
                            inventoryDBItem.setScaledY(cursor.getInt(12));
                            inventoryDBItem.setObjectCreated(cursor.getLong(4));
                            inventoryDBItem.setLastFedTime(cursor.getLong(5));
                            inventoryDBItem
                                    .setInventoryCreated(cursor.getLong(6));
                            inventoryDBItem.setStoreId(cursor.getShort(7));
                            inventoryDBItem.setCategoryId(cursor.getShort(8));
                            inventoryDBItem
                                    .setVirtualitemId(cursor.getShort(9));
                            try {
                                int is_bubble_fish = cursor.getInt(10);
                                inventoryDBItem
                                        .isBubbleFish(is_bubble_fish);
                            } catch (Exception e) {
                            	GapiLog.e("NeighborDBHelper", e);
                            }
                            key.inventoryDBs.add(inventoryDBItem);

                            if (itemList.contains(key)) {
                                itemList.get(itemList.indexOf(key)).count = totalcount;
                            } else {
                                key.count = totalcount;
                                itemList.add(key);
                            }
                            inventoryTable.put(key, totalcount);
                            break;
                        }
                    }
                    if (adding) {
                        InventoryItem key = new InventoryItem();
                        InventoryDB inventoryDBItem = new InventoryDB();
                        inventoryDBItem.setPrimaryKey(cursor.getInt(0));
                        inventoryDBItem.setName(cursor.getString(1));
                        inventoryDBItem.setScaledX(cursor.getInt(11));
                        inventoryDBItem.setScaledY(cursor.getInt(12));
                        inventoryDBItem.setObjectCreated(cursor.getLong(4));
                        inventoryDBItem.setLastFedTime(cursor.getLong(5));
                        inventoryDBItem.setInventoryCreated(cursor.getLong(6));
                        inventoryDBItem.setStoreId(cursor.getShort(7));
                        inventoryDBItem.setCategoryId(cursor.getShort(8));
                        inventoryDBItem.setVirtualitemId(cursor.getShort(9));
                        try {
                            int is_bubble_fish = cursor.getInt(10);
                            inventoryDBItem.isBubbleFish(is_bubble_fish);
                        } catch (Exception e) {
                        	GapiLog.e("NeighborDBHelper", e);
                        }
                        key.inventoryDBs.add(inventoryDBItem);

                        key.storeId = inventoryDBItem.getStoreId();
                        key.categoryId = inventoryDBItem.getCategoryId();
                        key.itemId = inventoryDBItem.getVirtualitemId();
                        if (itemList.contains(key)) {
                            itemList.get(itemList.indexOf(key)).count = 1;
                        } else {
                            key.count = 1;
                            itemList.add(key);
                        }
                        inventoryTable.put(key, 1);
                    }

                    // The download check runs for every row, whatever group it joined, and adds
                    // each item once.
                    try {
                        StoreVirtualItem virtualItem = TapFishUtil
                                .getVirtualItem(cursor.getShort(7), cursor
                                        .getShort(8), cursor.getShort(9));
                        if (virtualItem != null && (!virtualItem.isLocal())
                                && virtualItem.getPath().equals("")
                                && (!downloadableItemList.contains(virtualItem))) {
                            downloadableItemList.add(virtualItem);
                        }
                    } catch (Exception e) {
                    	GapiLog.e("NeighborDBHelper", e);
                    }
                } while (cursor.moveToNext());
            }
            // Handed over even when the table is empty; a failure before this line skips the
            // hand-over.
            BubbleFishManager.getInstance().setInventoryHashTable(inventoryTable);

        } catch (Exception e) {
        	GapiLog.e("NeighborDBHelper", e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return downloadableItemList;
    }
    
    /**
     * Returns the level with this lid, or null when there is none, the handle is closed or reading
     * fails.
     */
    public LevelDB retrieveLevelInfo(int levelId) {
        Cursor cursor=null;
        LevelDB levelInfoDB = null;
        try {
            if(this.db==null || !this.db.isOpen()){
                return levelInfoDB;
            }
            StringBuilder querybuilder = new StringBuilder();
            querybuilder.append("select * from ");
            querybuilder.append("Level");
            querybuilder.append(" where ");
            querybuilder.append(" lid=");
            querybuilder.append(levelId);
            
            
            cursor = this.db.rawQuery(querybuilder.toString(),null);

            if (cursor.moveToFirst()) {
                levelInfoDB = new LevelDB();
                levelInfoDB.setLid(cursor.getInt(0));
                levelInfoDB.setRequiredXp(cursor.getInt(1));
                levelInfoDB.setTitle(cursor.getString(2));
                levelInfoDB.setReward_coins(cursor.getInt(3));
                levelInfoDB.setReward_bucks(cursor.getInt(4));
            }

        } catch (Exception e) {
    		GapiLog.e("NeighborDBHelper", e);
    	} finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return levelInfoDB;
    }

	/**
	 * Revives dead fish per tank, keyed by the tank id as text. Each fish's birth time is shifted
	 * so that its age becomes its age at the last feeding plus 172800, and its last feed time is
	 * set to now plus the remaining time of the tank's first food brick. An error on one fish is
	 * logged and the next fish is tried.
	 */
	public void reviveFishInTanks(HashMap<String, ArrayList<Integer>> deadFishMap) {
		try {
			for(String tankId: deadFishMap.keySet()){
				ArrayList<Integer> fishIdList = deadFishMap.get(tankId);
				if(fishIdList != null && fishIdList.size()>0){
					long timeLeftForFoodBox = 0;
					// Only the first food brick of the tank is considered; without a brick, or
					// with an expired one, nothing is added to the feed time.
					ArrayList<FoodBrickDB> foodBricks = this.getFoodBricks(Integer.parseInt(tankId));
                    if (foodBricks != null && foodBricks.size() > 0) {
                        FoodBrickDB foodDB = foodBricks.get(0);
                        StoreVirtualItem originalBrickItem = TapFishUtil.getVirtualItem(foodDB.getStoreID(),
                                foodDB.getCategoryID(), foodDB.getVirtualItemID());
                        if (originalBrickItem != null) {
                            FoodBrick foodTank = new FoodBrick(originalBrickItem, foodDB.getPositionX(), foodDB.getPositionY());
                            foodTank.setCreationTime(foodDB.getCreationTime());
                            if(foodTank.getRemainingTime() > 0){
                            	timeLeftForFoodBox = foodTank.getRemainingTime();
                            }
                        }
                    }
					for (Integer fishId : fishIdList){
						try{
							// A closed handle stops the loop for this tank; each later tank hits
							// the same check.
							if(this.db==null || !this.db.isOpen()){
                    			break;
                    		}
							FishDB fishDB = getFishByID(fishId);
							if(fishDB != null){
								// Example: birth 1,000, last fed 5,000 and now 500,000 give
								// 176,800 to subtract, so birth becomes 323,200 and last fed
								// becomes 500,000, or 503,000 with 3,000 left on the food brick.
								long timeToBeSubtracted = fishDB.lastFedTime-fishDB.birthTime + 172800L;
								fishDB.birthTime = GameTimeUtil.getInstance().getCurrentTime() - timeToBeSubtracted;
								fishDB.lastFedTime = GameTimeUtil.getInstance().getCurrentTime() + timeLeftForFoodBox;
								ContentValues values = new ContentValues();
								values.put("birth_time", fishDB.birthTime);
								values.put("last_fed_time", fishDB.lastFedTime);
								this.db.update("Fish", values,
		                                "primaryKey = " + fishDB.primaryKey,
		                                null);
							}
						}catch(Exception e){
							GapiLog.e("NeighborDBHelper", e);
						}
					}
				}
			}
		}catch(Exception e){
			GapiLog.e("NeighborDBHelper", e);
		}
	}

	/**
	 * Sets is_breedable to 1 on the store 5 fish whose item id belongs to an item of store 5 in
	 * GapiConfig that can be bred. It only raises flags and clears none. An empty id list makes
	 * charAt(-1) throw, so no update runs.
	 */
	public void runBreedingFixScript() {
		try{
			StringBuilder canBreedingSviIdsStr = new StringBuilder();
			if(GapiConfig.getInstance().storeModelList != null){
			StoreModel breedingStore = GapiConfig.getInstance().storeModelList.get("5");
				for(String  categoryId : breedingStore.categoryList.keySet()){
					HashMap<String, IStoreItemModel> list = breedingStore.categoryList.get(categoryId).items;
					for (String vid : list.keySet()) {
						StoreVirtualItem vItem = (StoreVirtualItem)list.get(vid);
						if(vItem.getCanBreeded()){
							// A comma is added before a new id when the text does not already end
							// in one, which is the case after the trim at the end of the previous
							// category.
							if(canBreedingSviIdsStr.length() > 0 && !canBreedingSviIdsStr.toString().endsWith(",")){
								canBreedingSviIdsStr.append(",");
							}
							canBreedingSviIdsStr.append(vItem.getVisible_id());
							canBreedingSviIdsStr.append(",");
						}
					}
					// Example: items 3 and 7 in one category and 9 in the next build 3,7, which
					// the trim turns into 3,7, then 3,7,9, which becomes 3,7,9.
					if(canBreedingSviIdsStr.toString().endsWith(",")){
						canBreedingSviIdsStr.deleteCharAt(canBreedingSviIdsStr.toString().length()-1);
					}
				}
				final int lastCharIndex = canBreedingSviIdsStr.length()-1;
				if(canBreedingSviIdsStr.charAt(lastCharIndex) == ',')
				{
					canBreedingSviIdsStr.deleteCharAt(lastCharIndex);
				}
				// The id list is spliced into an IN clause, so it must hold only numbers and
				// commas.
				String sqlQuery = "UPDATE Fish"+ " SET is_breedable = 1 WHERE store_id = 5 AND virtualitem_id IN (" + canBreedingSviIdsStr + ")";
				this.db.execSQL(sqlQuery);
			}
		}catch(Exception e){
			GapiLog.e("runBreedingFixScript(NeighborDBHelper)", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Brings an older database up to the current schema on the given handle. It creates
	 * PurchaseHistory and Connect_Log when missing, sets reward_bucks to 1 on every level except
	 * lid 1, and creates the gift table. Rerunning it repeats the level update with the same value
	 * and leaves existing tables as they are; a failure in one step skips the steps after it.
	 */
	public void runDatabaseUpdateScript(SQLiteDatabase database){
		if(database == null || !database.isOpen()){
			return;
		}
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS PurchaseHistory (OrderId TEXT NOT NULL PRIMARY KEY, ProductId TEXT, State INTEGER, PurchaseTime LONG)");
            database.execSQL("CREATE TABLE IF NOT EXISTS Connect_Log (sr_number INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, request_recieved_time TEXT, response_sent_time TEXT, device_received_time TEXT, device_sent_time TEXT)");
			ContentValues values = new ContentValues();
			values.put("reward_bucks", 1);
			// Every level except lid 1 gets a bucks reward of 1.
			database.update("Level",values ,"lid != ?" ,new String[]{String.valueOf(1)});
			createGoogleInAppPurchaseGiftTable(database);
        } catch (Exception e) {
            e.printStackTrace();
            GapiLog.e("NeighborDBHelper", e);
        }
	}
	
	/**
	 * Adds breedfish cages until the table holds tanksToBeAdded rows, each added at status 700
	 * with price 40 and price type 1. Example: 3 existing cages and a target of 5 insert 2.
	 */
	public void runUpgradeBreedingLabScript(int tanksToBeAdded){
		try{
			if(this.db==null || !this.db.isOpen()){
                return;
            }
			
			Cursor cursor = this.db.rawQuery(
					"select Count(*) from breedfish", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int breedTanks = cursor.getInt(0);
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
				if(breedTanks < tanksToBeAdded ){
					String query;
					// The loop runs once per missing cage; with as many cages as the target or
					// more, nothing is inserted.
					for(int i=tanksToBeAdded - breedTanks ; i > 0 ; i-- ){
						query = "insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)";
	                    this.db.execSQL(query);
					}
				}
				
			}
		}catch(Exception e){
			GapiLog.e("NeighborDBHelper", e);
		}

	}
	
	
	/**
	 * The same top-up for mysteryBreedTanks, with the same starting values.
	 */
	public void runUpgradeMysteryBreedingLabScript(int tanksToBeAdded){
		
		try{
			if(this.db==null || !this.db.isOpen()){
                return;
            }
			
			Cursor cursor = this.db.rawQuery(
					"select Count(*) from mysteryBreedTanks", null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int breedTanks = cursor.getInt(0);
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
				if(breedTanks < tanksToBeAdded ){
					String query;
					for(int i=tanksToBeAdded - breedTanks ; i > 0 ; i-- ){
						query = "insert into mysteryBreedTanks(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)";
	                    this.db.execSQL(query);
					}
				}
				
			}
		}catch(Exception e){
			GapiLog.e("NeighborDBHelper", e);
		}

	
	}
	
	/**
	 * Unlocks a breedfish cage and updates the user in one transaction. An exception in either
	 * step skips setTransactionSuccessful, so the cage write is rolled back.
	 */
	public boolean setBreedingCageUnlockedAndUpdateUser(int id, BreedingTank breedingTank) {

        if (db != null) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    boolean retVal =  setBreedingCageUnlocked("breedfish",id, breedingTank);
                    UserManager.getInstance().updateUser();
                    db.setTransactionSuccessful();
                    // Returning from inside the try still runs the finally block, which commits
                    // through endTransaction.
                    return retVal;
                }

            } catch (Exception e) {
            	GapiLog.e("NeighborDBHelper", e);
        	} finally {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
        return false;
    }

    
    /**
     * Same pattern for a breeding event reward; returns -1 when the handle is missing or closed,
     * or when a step throws.
     */
    public int setBreedingEventRewardClaimedAndUpdateUser(TFDBModelBaseClass hatchedBaby) {
        if (db != null) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    int retVal =  setBreedingEventRewardClaimed(hatchedBaby);
                    UserManager.getInstance().updateUser();
                    db.setTransactionSuccessful();
                    return retVal;
                }

            } catch (Exception e) {
            	GapiLog.e("NeighborDBHelper", e);
        	} finally {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
        return -1;
    }

	/**
	 * Sets awarded to chances and consumed to 0 for the tid, which is spliced in unquoted; returns
	 * true only when exactly one row changed.
	 */
	public boolean setChancesMinigame(String tid, int chances){
		boolean retVal = false;
		 try{
	            ContentValues values = new ContentValues();
	            values.put("awarded", chances);
	            values.put("consumed", "0");
	            int rows = this.db.update(
                        "ExtendedTrophies", values,
                        "tid = " + tid, null);
	            if(rows==1){
	            	retVal = true;
	            }
	        }catch(Exception e){
	        	retVal = false;
	        	GapiLog.e("NeighborDBHelper", e);
	        }
	        return retVal;
	}
 	
    /**
     * Adds reward to the event item count and updates the user in one transaction; a thrown error
     * rolls back the count.
     */
    public void setEventRewardClaimedAndUpdateUser(TapFishConstant.eventAttractionItemType type, String item, int reward) {

        if (db != null) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    setEventRewardClaimed(type, item, reward);
                    UserManager.getInstance().updateUser();
                    db.setTransactionSuccessful();
                }

            } catch (Exception e) {
            	GapiLog.e("NeighborDBHelper", e);
        	} finally {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
    }

    /**
     * Same pattern for a mysteryBreedTanks cage.
     */
    public boolean setMysteryCageUnlockedAndUpdateUser(int id, BreedingTank breedingTank) {

        if (db != null) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    boolean retVal =  setBreedingCageUnlocked("mysteryBreedTanks",id, breedingTank);
                    UserManager.getInstance().updateUser();
                    db.setTransactionSuccessful();
                    return retVal;
                }

            } catch (Exception e) {
            	GapiLog.e("NeighborDBHelper", e);
        	} finally {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
        return false;
    }

    /**
     * Same pattern for a quest; the third value goes into quest_status.
     */
    public boolean setQuestRewardClaimedAndUpdateUser(int questRewardID, String claimedFrom, int lastSessionCount) {

        if (db != null) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    boolean retVal =  setQuestRewardClaimed(questRewardID, claimedFrom, lastSessionCount);
                    UserManager.getInstance().updateUser();
                    db.setTransactionSuccessful();
                    return retVal;
                }

            } catch (Exception e) {
            	GapiLog.e("NeighborDBHelper", e);
        	} finally {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
        return false;
    }

    /**
     * Same pattern for a training reward; returns true only when the reward row matches on dbid,
     * event, type and value.
     */
    public boolean setTrainingEventRewardClaimedAndUpdateUser(TFTrainingEventRewardModel eventRewardModel) {
        if (db != null) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    boolean retVal = updateTraingingRewardEventData(eventRewardModel);
                    UserManager.getInstance().updateUser();
                    db.setTransactionSuccessful();
                    return retVal;
                }

            } catch (Exception e) {
            	GapiLog.e("NeighborDBHelper", e);
        	} finally {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
        return false;
    }

    
    /**
     * Same pattern for a trophy; returns true only when exactly one trophy row changed.
     */
    public boolean setTrophyClaimedAndUpdateUser(String trophyName) {

        if (db != null) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    boolean retVal =  trophyClaimed(trophyName);
                    UserManager.getInstance().updateUser();
                    db.setTransactionSuccessful();
                    return retVal;
                }

            } catch (Exception e) {
            	GapiLog.e("NeighborDBHelper", e);
        	} finally {
                if (db.isOpen())
                    db.endTransaction();
            }
        }
        return false;
    }

	
	
	
	/**
	 * 
	 * @param q1
	 *A Column which will be used as a qualification field.
	 * @param q2
	 *The value that column has to match.
	 * @return tid of the matching row that is not deleted, or an empty string
	 */
	public String tfInappLogger_GetTid(String q1, String q2) {
		Cursor cursor=null;
		String tid = "";
		try {
			if(this.db==null || !this.db.isOpen()){
                return tid;
            }
			// q1 is spliced in as the column name and must be a real column; rows flagged as
			// deleted are ignored.
			String sqlQuery = "select tid from tf_InAppLog where "+q1+" = "+" ?"+" AND "
				        	+"deleted"+" = "+"0";
		    cursor = this.db.rawQuery(sqlQuery,new String[]{q2});	
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				tid = cursor.getString(0);
			}else{
				return "";  //table row does not exist for the given value. So return empty string for tid
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		} finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
		return tid;
	}
	

	/**
	 * Inserts a log row and returns its id. It returns -1 when the insert fails without throwing,
	 * and 0 when the handle is closed or the insert throws.
	 */
	public int tfInappLogger_Insert(InAppLogger iapLogInfo){
		int ret = 0;
		try{
            if(this.db==null || !this.db.isOpen()){
                return ret;
            }
			ContentValues values = new ContentValues();
			values.put("requestId", iapLogInfo.getRequestId());
			values.put("productId", iapLogInfo.getProductId());
			values.put("actionSource", iapLogInfo.getActionSource());
			values.put("status", iapLogInfo.getStatus());
			values.put("actionTime", iapLogInfo.getActionTime());
			values.put("userInfo", iapLogInfo.getUserInfo());
			values.put("orderId", iapLogInfo.getOrderId());
			values.put("transactionId", iapLogInfo.getTransactionId());
			values.put("notificationId", iapLogInfo.getNotificationId());
			values.put("exceptionTrace", iapLogInfo.getExceptionTrace());

			ret = (int)this.db.insert("tf_InAppLog", null, values);
		} catch (Exception e) {
			ret = 0;
			GapiLog.e("NeighborDBHelper", e);
		}
		return ret;
	}
	
	
	/**
	 * Forwards its arguments in the same positions to the four-argument form. So the first
	 * argument is matched against tid, the second names the column and the third is its new value,
	 * with no status change.
	 */
	public boolean tfInappLogger_Update(String q1, String requestId, String q2){
		return tfInappLogger_Update(q1, requestId, q2, null);
	}
	
	/**
	 * Writes the value q2 into the column named by q1 of the log row, not flagged deleted, whose
	 * tid equals the first argument. It also sets status when a non-empty status is given, and
	 * returns true only when exactly one row changed.
	 */
	public boolean tfInappLogger_Update(String requestId, String q1, String q2, String status){
		boolean retVal = false;
	     try{
	            ContentValues values = new ContentValues();
	            values.put(q1, q2);
	            if(status != null){
	            	if(!status.equals(""))
	            		values.put("status", status);
	            }
	            int rows = this.db.update(
                        "tf_InAppLog", values,
                        "tid = ?  AND deleted = 0", 
	       	        	new String[]{requestId});
	            if(rows==1){
	            	retVal = true;
	            }
	        }catch(Exception e){
	        	retVal = false;
	        	GapiLog.e("NeighborDBHelper", e);
	        }
	        return retVal;
	}

	/**
	 * Marks the log row with this tid as deleted instead of removing it; reads that filter on
	 * deleted = 0 then skip it.
	 */
	public boolean tfInappLogger_delete(String requestId){
		boolean retVal=false;
	    try{
	            ContentValues values = new ContentValues();
	            values.put("deleted", 1);
	            int rows = this.db.update(
                        "tf_InAppLog", values,
	       	        	"tid = ?", 
	       	        	new String[]{requestId});
	            if(rows==1){
	            	retVal = true;
	            }

	        }catch(Exception e){
	        	retVal = false;
	        	GapiLog.e("NeighborDBHelper", e);
	        }
	        return retVal;
	}
	
	/**
	 * Returns true when exactly one log row has this tid, counting rows flagged as deleted.
	 */
	public boolean tfInappLogger_doesRecordExist(String id)
	{
		boolean classNameVar = false;
		Cursor cursor = null;
		try
		{
			if (db != null && db.isOpen())
			{
				StringBuilder sbQuery = new StringBuilder();
				sbQuery.append("select ").append("tid").append(" from ").append("tf_InAppLog")
						.append(" where ").append("tid").append(" = ?");
				cursor = db.rawQuery(sbQuery.toString(), new String[]{ String.valueOf(id) });
				if (cursor.getCount() == 1)
					classNameVar = true;
			}
		}
		catch (Exception e)
		{
			GapiLog.e("NeighborDBHelper", e);
			return false;
		}
		finally
		{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return classNameVar;
	}
	
	/**
	 * Sets the request's status, and sets updatedTime to the current game time; returns true only
	 * when exactly one row changed.
	 */
	public boolean updateAmazonInappRecord(String reqId, String status) {
		SQLiteDatabase db = this.db;
		boolean classNameVar = false;
		
		long currentTimeStamp = GameTimeUtil.getInstance().getCurrentTime();
		
		try {
			if (db != null && db.isOpen()) {
				ContentValues args = new ContentValues();
				args.put("status", status);
				args.put("updatedTime", Long.toString(currentTimeStamp));
				classNameVar = db.update("amazon_inapp_purchase", args, "reqId = ? ", new String[]{reqId}) == 1;
			}
			
		} catch (Exception e) {
			classNameVar = false;
			GapiLog.e("NeighborDBHelper", e);
		}
		return classNameVar;
	}
	
	
	 /**
	  * Cage time update for the breedfish table.
	  */
	 public boolean updateBreedFishTime( int fishId, BreedingTank breedingTank)
	 {
		 	return updateBreedFishTime("breedfish", fishId, breedingTank);
	 }
	 
		/**
		 * Turns bubble fish with the given ids into normal fish in both Fish and Inventory. Fish
		 * rows get birth_time from objectCreated and last_fed_time from lastFed, while inventory
		 * rows get both created columns from objectCreated. virtualItmeIds is a comma list spliced
		 * into an IN clause and must hold only numbers. Returns true when neither update threw.
		 */
		public boolean updateBubbleFishToNormalFishByStoreId(short storeId, short categoryId, String virtualItmeIds,
				long birthTime, long objectCreated, long lastFed) {
			SQLiteDatabase db = this.db;
			boolean classNameVar = false;
			try {
					ContentValues args = new ContentValues();
						args.put("is_bubble_fish", 0);
						args.put("birth_time", objectCreated);
						args.put("last_fed_time", lastFed);
						int numOfItemDeleted = db.update("Fish", args, 
								"store_id" + " = " + String.valueOf(storeId) + " and " + "category_id"
								+ " = " + String.valueOf(categoryId) + " and "
								+ "virtualitem_id" + " IN ("+virtualItmeIds +") and " + "is_bubble_fish" +
								" = " + String.valueOf(1), null);
						GapiLog.i("No. of Special Items Deleted", numOfItemDeleted + "  "+ virtualItmeIds);
						
						args = new ContentValues();
						args.put("is_bubble_fish", 0);
						args.put("last_fed_time", lastFed);
						args.put("object_created", objectCreated);
						args.put("inventory_created", objectCreated);
						
						// The second update runs even when the first matched nothing, since that
						// count is only logged.
						db.update("Inventory", args, 
								"store_id" + " = " + String.valueOf(storeId) + " and " + "category_id"
								+ " = " + String.valueOf(categoryId) + " and "
								+ "virtualitem_id" + " IN ("+virtualItmeIds +") and " + "is_bubble_fish" +
								" = " + String.valueOf(1), null);
					classNameVar = true;
			} catch (Exception e) {
				GapiLog.e("NeighborDBHelper", e);
			}
				
			return classNameVar;
		}
		
	 /**
	  * Writes every clam column to the row with its key, under the instance lock; returns true
	  * when no exception occurred, whether or not a row matched.
	  */
	 public boolean updateClam( TFClam clam)
	 	{
		 	synchronized (this)
			{
				SQLiteDatabase db = this.db;
				boolean classNameVar = false;
				try
				{
					if (db != null && db.isOpen())
					{
						ClamDB dBClam = ClamDB.ClamToClamDB(clam);
						ContentValues args = new ContentValues();
						args.put("positionx", dBClam.getPositionX());
						args.put("positiony", dBClam.getPositionY());
						args.put("tank_id", dBClam.getTankID());
						args.put("store_id", dBClam.getStoreID());
						args.put("category_id", dBClam.getCategoryID());
						args.put("virtualitem_id", dBClam.getVirtualItemID());
						args.put("is_clam_opened", dBClam.getIsClamOpened());
						args.put("clam_start_time", dBClam.getStartTime());
						args.put("show_open_me_pop_up", dBClam.isShowOpenMePopUp());
						args.put("scaledx", dBClam.getScaledX());
						args.put("scaledy", dBClam.getScaledY());
						db.update("tf_special_items_1", args,
								"primaryKey" + " = " + dBClam.getPrimaryKey(), null);
						classNameVar = true;
					}
				}
				catch (Exception e)
				{
					GapiLog.e("NeighborDBHelper", e);
				}
				return classNameVar;
			}
	 	}
	 

	 
	/**
	 * Writes every decoration column to its row; returns true only when a row changed.
	 */
	public boolean updateDecoration( Decoration decoration)
	 {
		 SQLiteDatabase db = this.db;
		 boolean classNameVar  = false;
	  	
		 try
		 {
			 if (db != null && db.isOpen()) {
				 DecorationDB decoDB = DecorationDB.DecorationToDecorationDB(decoration);
				 ContentValues args = new ContentValues();
				 args.put("positionx",decoDB.getPositionX());
				 args.put("positiony", decoDB.getPositionY());
				 args.put("direction", decoDB.getDirection());
				 args.put("tank_id", decoDB.getTankID());
				 args.put("store_id", decoDB.getStoreID());
				 args.put("category_id", decoDB.getCategoryID());
				 args.put("virtualitem_id", decoDB.getVirtualItemID())	;
				 args.put("is_shower_able", decoDB.isShowerAble());
				 args.put("z_index", decoDB.getZIndex());
				 args.put("scaledx",decoDB.getScaledX());
				 args.put("scaledy", decoDB.getScaledY());
				 classNameVar  = (db.update("Decoration", args, "primaryKey" + " = "+decoDB.getPrimaryKey(), null) > 0);
		 	}
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	 
	 /**
	  * Sets last_fed_time on the fish whose keys are listed in str, a comma list such as 4,9;
	  * returns true when at least one row changed.
	  */
	 public boolean updateFedTimeOfAllFish(StringBuilder str , long currentTime)
	 {
		 SQLiteDatabase db = this.db;
		 boolean classNameVar  = false;
	  	
		 try
		 {
			 if (db != null && db.isOpen()) {
				  
				 ContentValues args = new ContentValues();
				 args.put("last_fed_time",currentTime);
				 classNameVar  = (db.update("Fish", args, "primaryKey"+" in ("+str.toString()+")", null) > 0);
		 	}
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	 
	 /**
	  * Converts the fish and writes it through updateFishDb; returns false when the handle is
	  * closed or the conversion throws.
	  */
	 public boolean updateFish(Fish fish) 
	 {
		 try 
		 {						 
			 if(db!=null && db.isOpen()) {
				 FishDB fishDB = FishDB.FishToFishDB(fish);
				 return updateFishDb(fishDB);
			 }
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return false;
	 }
	 
	 /**
	  * Writes every column of the FishDB by primary key, and returns true whenever no exception
	  * occurred, even if no row matched. A null handle throws inside the try and gives false.
	  */
	 public boolean updateFishDb( FishDB fishDB)
	 {
		 try 
		 { 	
				 ContentValues args = new ContentValues();
				 args.put("name", fishDB.name);
				 args.put("birth_time", fishDB.birthTime);
				 args.put("last_fed_time", fishDB.lastFedTime);
				 args.put("is_breedable", fishDB.isBreedable);
				 args.put("tank_id", fishDB.tankID);
				 args.put("store_id", fishDB.storeID);
				 args.put("category_id", fishDB.categoryID);
				 args.put("virtualitem_id", fishDB.virtualItemID);
				 try {
					 args.put("is_bubble_fish", fishDB.isBubbleFish);
				 }catch (Exception e) {
					GapiLog.e("NeighborDBHelper", e);
				}
				 db.update("Fish", args, "primaryKey" + " = ? ", new String[]{""+fishDB.primaryKey });
				return true;
		 	} catch (Exception e) {
				 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return false;
	 }
	 
	 /**
	  * Writes every food brick column to its row; returns true only when a row changed.
	  */
	 public boolean updateFoodBrick( FoodBrick foodBrick)
	 {
		 SQLiteDatabase db = this.db;
		 boolean classNameVar  = false;
	  	
		 try
		 {
			 if (db != null && db.isOpen()) {
				 FoodBrickDB foodBrickDB = FoodBrickDB.FoodBrickToFoodBrickDB(foodBrick);
				 ContentValues args = new ContentValues();
				 args.put("positionx",foodBrickDB.getPositionX());
				 args.put("positiony", foodBrickDB.getPositionY());
				 args.put("scaledx",foodBrickDB.getScaledX());
				 args.put("scaledy", foodBrickDB.getScaledY());
				 args.put("creation_time", foodBrickDB.getCreationTime());
				 args.put("tank_id", foodBrickDB.getTankID());
				 args.put("store_id", foodBrickDB.getStoreID());
				 args.put("category_id", foodBrickDB.getCategoryID());
				 args.put("virtualitem_id", foodBrickDB.getVirtualItemID());
				 classNameVar  = (db.update("FoodBrick", args, "primaryKey" + " = "+foodBrickDB.getPrimaryKey(), null) > 0);					 
		 	}
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	
	 /**
	  * Updates name, type and skin of the friend with this udid; returns true when no exception
	  * occurred.
	  */
	 public boolean updateFriend( FriendDB friendDB)
	 {
		 SQLiteDatabase db = this.db;
		 boolean classNameVar  = false;
	  	
		 try
		 {
			 if (db != null && db.isOpen()) {
				 ContentValues args = new ContentValues();
				 args.put("name",friendDB.name);
				 args.put("type", friendDB.type);
				 args.put("Skin", friendDB.skin);
				 db.update("Friend", args, "udid"+" = ?", new String[]{ String.valueOf(friendDB.udid) });
				 classNameVar  = true;					 
		 	}
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e); 
		 }
		 return classNameVar;
	 }
	 
	 /**
	  * Upserts each friend by udid, with one lookup and one write per friend and no transaction
	  * around them.
	  */
	 public void updateFriendList(ArrayList<FriendDB> friendList)
	 {
		   for(FriendDB friendDB:friendList)
		   {
			   if(isFriendExists(friendDB.udid))
			   {
				   updateFriend(friendDB);
			   }
			   else
			   {
				   insertFriend(friendDB);
			   }
		   }
	 }
 
 
	 /**
	  * Sets isDiscarded to the second argument for this notification id; returns true when at
	  * least one row changed.
	  */
	 public boolean updateInappNotificationId(String notificationID , String inAppId)
		{
		 SQLiteDatabase db = this.db;
		 boolean classNameVar = false;
			try
			{
				if (db != null && db.isOpen()) 
				{
					ContentValues values = new ContentValues();
					values.put("isDiscarded", inAppId);
					if (db.update("tf_InApp_Notification_Details", values, "notificationId = ? ",new String[]{notificationID}) > 0)
						classNameVar = true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				GapiLog.e("NeighborDBHelper", e);
			}
			return classNameVar;
	    }
	
	 /**
	  * Cage time update for the mysteryBreedTanks table.
	  */
	 public boolean updateMysteryBreedFishTime( int fishId, BreedingTank breedingTank)
	 {
		 	return updateBreedFishTime("mysteryBreedTanks", fishId, breedingTank);
	 }

	 /**
	  * Writes every plant column to its row; returns true only when a row changed.
	  */
	 public boolean updatePlant( Plant plant)
	 {
		 SQLiteDatabase db = this.db;
		 boolean classNameVar  = false;
	  	
		 try
		 {
			 if (db != null && db.isOpen()) {
				 PlantDB plantDB = PlantDB.PlantToPlantDB(plant);
				 ContentValues args = new ContentValues();
				 args.put("positionx",plantDB.getPositionX());
				 args.put("positiony", plantDB.getPositionY());
				 args.put("direction", plantDB.getDirection());
				 args.put("tank_id", plantDB.getTankID());
				 args.put("store_id", plantDB.getStoreID());
				 args.put("category_id", plantDB.getCategoryID());
				 args.put("virtualitem_id", plantDB.getVirtualItemID());
				 args.put("z_index", plantDB.getZIndex());
				 args.put("scaledx",plantDB.getScaledX());
				 args.put("scaledy", plantDB.getScaledY());
				 classNameVar  = (db.update("Plant", args, "primaryKey" + " = "+plantDB.getPrimaryKey(), null) > 0);
			 }
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	  
	 /**
	  * Writes every tank column to its row; returns true only when a row changed.
	  */
	 public boolean updateTank( Tank tank) 
	 {
		 SQLiteDatabase db = this.db;
		 boolean classNameVar = false;
	  	
		 try
		 {
			 if (db != null && db.isOpen()) {
				 TankDB tankDB = TankDB.TankToTankDB(tank);				 
				 ContentValues args = new ContentValues();
				 args.put("name", tankDB.name);
				 args.put("background", tankDB.background);
				 args.put("last_cleaned", tankDB.lastCleanTime);
				 args.put("last_loved", tankDB.lastLoveTime);
				 args.put("last_tapped", tankDB.lastTappedTime);
				 args.put("is_locked", tankDB.isLocked);
				 args.put("shower_item", tankDB.showerItem);
				 args.put("is_shower_enable", tankDB.showerEnable);
				 args.put("shower_item_category", tankDB.showerItemCategory);
				 args.put("max_z_index", tankDB.maxZIndex);
				 if (db.update("Tank", args, "primaryKey" + " = "+tankDB.primarykey, null) > 0)
					 classNameVar = true;
			 }
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	  
	  /**
	   * Writes through the shared handle.
	   */
	  public boolean updateUser(UserDB userDB)
	  {
			return updateUser(userDB, db);
	  }
	  
	  /**
	   * Writes every user column to the row with its key, under the instance lock; returns true
	   * only when a row changed.
	   */
	  public boolean updateUser(UserDB userDB, SQLiteDatabase db)
	  {
		  synchronized (this) 
			{
				boolean classNameVar = false;
				try 
				{
					if(db!=null && db.isOpen()) {
								ContentValues args = new ContentValues();
								args.put("coins", userDB.coins);
								args.put("bucks", userDB.bucks);
								args.put("experience", userDB.experience);
								args.put("selected_tank_id", userDB.selectedTankID);
								args.put("level", userDB.level);
								args.put("purchasedcoins", userDB.purchaseCoins);
								args.put("purchasedbucks", userDB.purchaseBucks);
								args.put("offercoins", userDB.offerCoins);
								args.put("offerbucks", userDB.offerBucks);
								args.put("deductedcoins", userDB.deductedCoins);
								args.put("deductedbucks", userDB.deductedBucks);
								args.put("last_visited", userDB.lastVisitedTime);
								args.put("database_version", userDB.databaseVersion);
					 if (db.update("User", args, "primaryKey"+" = "+userDB.primaryKey, null) > 0)
						 classNameVar = true;
						}
				}
				catch (Exception e) {
					 	GapiLog.e("NeighborDBHelper", e);
				}
				return classNameVar;
			}
	
		}
	  
		/**
		 * Stores completion and tutorial state for the event and returns true only when exactly
		 * one row changed. Only SQLException is caught, so a null handle throws out to the caller.
		 */
		public boolean updateTraingingEventData(TFTrainingEventModel tfTrainingEventState)
		{
			boolean isSuccessful = false;
			try
			{

				ContentValues initialValues = new ContentValues();
				initialValues.put("is_completed", tfTrainingEventState.isCompletedInt());
				initialValues.put("tutorial_state", tfTrainingEventState.getTutotialState());
				isSuccessful = db.update("tf_training_event", initialValues, "event_id" + " = ?", new String[]
				{ tfTrainingEventState.getObjectId() }) == 1;

			} catch (SQLException e)
			{
				GapiLog.e("NeighborDBHelper", e);
			}
			return isSuccessful;
		}

		/**
		 * Marks the first untrained fish of the event with this item as trainable, and returns
		 * true only when exactly one row changed. When no such fish exists the looked-up id is 0,
		 * the update matches nothing and the result is false.
		 */
		public boolean updateTraingingFishData(String trainingEventType, StoreVirtualItem item)
		{
			boolean isSuccessful = false;
			try
			{
				ContentValues contentValues = new ContentValues();
				contentValues.put("is_train_able", 1);

				int fishId = -1;
				int numOfItemsUpdated = 0;
				if (item != null)
				{
					String virtualItemIdWithUnderScore = TapFishUtil.getItemIdWithUnderScore(item);
					if (!virtualItemIdWithUnderScore.equalsIgnoreCase(""))
					{
						fishId = getFirstFishIDFromFishEventTable(trainingEventType, false, virtualItemIdWithUnderScore);
						if (fishId != -1)
						{
							contentValues.put("is_train_able", 1);
							// where dbid = fishId
							numOfItemsUpdated = db.update("tf_train_event_fish", contentValues, "dbid" + " = ?", new String[]
							{ String.valueOf(fishId) });
						}
						isSuccessful = numOfItemsUpdated == 1;
					}
				}

			} catch (SQLException e)
			{
				GapiLog.e("NeighborDBHelper", e);
			}
			return isSuccessful;
		}

		/**
		 * Cage time update for the training tank table.
		 */
		public boolean updateTrainingEventBreedFishTime(int fishId, BreedingTank breedingTank)
		{
			return updateBreedFishTime("tf_train_event_tanks", fishId, breedingTank);
		}

		/**
		 * Writes the reward's fields back along with its claimed flag. A null model gives false,
		 * and nothing here checks the handle, so the caller must.
		 */
		public boolean updateTraingingRewardEventData(TFTrainingEventRewardModel tfTrainingEventRewardState)
		{
			boolean isSuccessful = false;
			if (tfTrainingEventRewardState != null)
			{
					ContentValues initialValues = new ContentValues();
					initialValues.put("event_id", tfTrainingEventRewardState.getEventId());
					initialValues.put("required_number_offsprings", tfTrainingEventRewardState.getRequiredOffspringCount());
					initialValues.put("reward_item_type", tfTrainingEventRewardState.getRewardType());
					initialValues.put("reward_item_value", tfTrainingEventRewardState.getRewardValue());
					initialValues.put("reward_item_fish_id_list", tfTrainingEventRewardState.getFish_id_list());
					initialValues.put("is_hidden", tfTrainingEventRewardState.isHidden() ? 1 : 0);
					initialValues.put("is_claimed", tfTrainingEventRewardState.isClaimed() ? 1 : 0);
					// The update tries to find dbId, event_id, reward_item_type and reward_item_value
					// all should be equal.Thus, maximum number of rows it can update is 1.
					isSuccessful = db.update("tf_train_event_reward", initialValues, "dbid =  ? AND event_id =  ? AND reward_item_type = ? AND reward_item_value = ?", new String[]
					{ String.valueOf(tfTrainingEventRewardState.getDbId()), String.valueOf(tfTrainingEventRewardState.getEventId()), String.valueOf(tfTrainingEventRewardState.getRewardType()),
							tfTrainingEventRewardState.getRewardValue() }) == 1;
			}
			return isSuccessful;
		}
	
		/**
		 * Overwrites the User row with key 1 with fixed values: 100000 coins and bucks, 1520000
		 * experience, level 79, tank 1, and 100000 offer coins and bucks. Fields not set here are
		 * written with whatever a new UserDB holds.
		 */
		public void upgradeUser()
		{
			UserDB userDB = new UserDB();
			userDB.bucks = 100000;
			userDB.coins = 100000;
			userDB.experience = 1520000;
			userDB.selectedTankID = 1;
			userDB.level= 79;		
			userDB.offerCoins = 100000;
			userDB.offerBucks = 100000;
			
			userDB.primaryKey= 1;
			
			updateUser(userDB);
			
		}

		/**
		 * Checks Fish, Decoration, Plant, Background and Inventory in that order and stops at the
		 * first table that holds the ids; the three values are passed on in the same positions.
		 */
		public boolean virtualItemExists(String categoryId, String actualItemId, String virtualItemId)
		{			
			return(fishExists(categoryId,  actualItemId,   virtualItemId ) ||decorationExists(categoryId,  actualItemId,   virtualItemId ) ||  plantExists(categoryId,  actualItemId,   virtualItemId ) || backgroudExists(categoryId,  actualItemId,   virtualItemId ) || isInInventory(categoryId,  actualItemId,   virtualItemId ));
		}
	
}
