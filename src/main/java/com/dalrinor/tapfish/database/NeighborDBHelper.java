package com.dalrinor.tapfish.database;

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

/*
 * Manages the neighbor SQLite database: copying and renaming its file,
 * opening it, and reading and writing fish, plants, food bricks and
 * inventory rows.
 */
public class NeighborDBHelper implements IExceptionDbHandler,
		IEventStateDatabaseHandler {

	public static final String DATABASE_NAME = "temp.sqlite";
	private static final String tag = "NeighborDBHelper";
	private SQLiteDatabase db = null;
	String databasePath = "/data/data/com.dalrinor.tapfish/databases/";
	private boolean isHelperOk = true;
	private ArrayList<InventoryItem> itemList = new ArrayList<InventoryItem>();
	private int threshhold = 50;
	private long recordcount = 1L;

	public NeighborDBHelper() {
		// The header is checked and rewritten only when shouldChangeDatabase() agrees, and only
		// when the read version byte is above 1.
		if (shouldChangeDatabase())
		{
			if ((checkDbChange(databasePath, DATABASE_NAME))) {
				changeFile(databasePath, DATABASE_NAME);
			}
		}

		// Opening comes after any header rewrite, so SQLite reads the file with the version bytes
		// already reset.
		db = getWriteableDatabaseObj(DATABASE_NAME);
	}
	
	/**
	 * Copies the database to tapfish-temp.sqlite, clamping header bytes 18 and 19 to at most 1. It
	 * then deletes the original and copies the temp file back under the original name. The temp
	 * file is left in place afterwards.
	 */
	private void changeFile(String path, String name) {
		InputStream in;
		OutputStream out;
		try {
			String filename = path + name;
			File fl = new File(filename);
			String path1 = path + "tapfish-temp.sqlite";
			File fl1 = new File(path1);

			if (fl1.exists())
				fl1.delete();
			else
				fl1.createNewFile();

			// open your database file in read mode
			in = new FileInputStream(fl);
			out = new FileOutputStream(fl1);

			byte[] buf = new byte[1024];
			int len;
			int i = 0;

			// start write the content to destination
			while ((len = in.read(buf)) > 0) {
				// The first 1024-byte block holds the 100-byte SQLite header, so later blocks are
				// copied unchanged.
				if (i == 0) // first record
				{
					// In the SQLite file format, bytes 18 and 19 are the write and read format
					// versions. A value of 2 marks WAL mode; a value of 1 marks the rollback
					// journal.
					if ((buf[18] > 1)) // change write / read version
					{
						buf[18] = 1;
					}
					if ((buf[19] > 1)) {
						buf[19] = 1;
					}
				}
				out.write(buf, 0, len);
				i++;
			}

			// close your readers object
			in.close();
			// close writers object
			out.close();
			// The original has to be gone before changeName recreates it from the temp copy.
			fl.delete();
			changeName(path, name);
		} catch (FileNotFoundException e) {
			GapiLog.e(this.getClass().getName(), e);
			// A missing file ends the whole process, not just this step.
			System.exit(0);
		} catch (IOException e) {
			GapiLog.e(this.getClass().getName(), e);
		}
	}// end of changeFile

	private void changeName(String path, String name) {
		InputStream in;
		OutputStream out;
		try {
			String path1 = path + "tapfish-temp.sqlite";
			File fl1 = new File(path1);
			String filename = path + name;
			File fl = new File(filename);
			if (fl.exists()) {
				fl.delete();
				fl.createNewFile();
			} else
				fl.createNewFile();

			in = new FileInputStream(fl1);
			out = new FileOutputStream(fl);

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
			System.exit(0);
		} catch (IOException e) {
			GapiLog.e(this.getClass().getName(), e);
		}
	}// end of changeName

	/**
	 * Only the read version byte 19 decides the result. True means it is above 1; any read error
	 * or an empty file gives false.
	 */
	private boolean checkDbChange(String path, String name) {
		boolean result = false;
		InputStream in;
		try {
			String filename = path + name;
			File fl = new File(filename);

			in = new FileInputStream(fl);
			byte[] buf = new byte[1024];

			// only the first block holds the read version byte
			if (in.read(buf) > 0 && buf[19] > 1) {
				result = true;
			}

			// close your readers object
			in.close();
		} catch (FileNotFoundException e) {
			GapiLog.e(this.getClass().getName(), e);
			// As in changeFile, a missing database file ends the process.
			System.exit(0);
		} catch (IOException e) {
			GapiLog.e(this.getClass().getName(), e);
		}
		return result;
	}// end of checkDbChange

	/**
	 * The table name is spliced into the SQL, so it must name a table that has positionx,
	 * positiony, scaledx and scaledy. The update has no WHERE clause and rewrites every row. SQL
	 * errors are only logged.
	 */
	private void convertXYPositions(String tank_str) {

		if (db != null && db.isOpen()) {
			String tableName = tank_str;

			String updateSql = "update " + tableName + " set " + "scaledx"
					+ " = " + "(" + "positionx" + "/"
					+ GameUIManager.screenWidth + ")" + " *"
					+ 10000.0F + ", " + "scaledy" + " = "
					+ "(" + "positiony" + "/" + GameUIManager.screenHeight
					+ ")" + " *" + 10000.0F;
			try {
				db.execSQL(updateSql);
			} catch (Exception e) {
				GapiLog.e(tag, e);
			}
		}
	}

	/**
	 * Returns true only when at least one tp_quest_info row matched questID and was updated. A
	 * closed database or an error returns false.
	 */
	private boolean db_updateQuest(int questID, String questInfo,
			int questStatus, SQLiteDatabase db) {

		boolean supported = false;

		if (db != null && db.isOpen()) {
			try {
				ContentValues values_set_ob = new ContentValues();
				values_set_ob.put("quest_info", questInfo);
				values_set_ob.put("quest_status", questStatus);
				supported = db.update("tp_quest_info",
						values_set_ob,
						" quest_id=" + questID, null) > 0;
			} catch (Exception e) {
				GapiLog.e(tag, e);
			}
		}
		return supported;
	}

	/**
	 * Opens a separate database named "tropicana" only to ask SQLite for its version, then closes
	 * it. Any failure, including a null handle from getWriteableDatabaseObj, returns "0.0.0".
	 */
	private String getDeviceSQLiteVersion() {
		String version = "0.0.0";
		SQLiteDatabase db = null;
		try {
			db = getWriteableDatabaseObj("tropicana");
			Cursor cursor = db.rawQuery(
					"select sqlite_version() AS sqlite_version", null);
			String tempSt = "";
			while (cursor.moveToNext()) {
				tempSt += cursor.getString(0);
			}
			cursor.close();
			SQLiteDatabase.releaseMemory();
			db.close();
			version = tempSt;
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
	 * Returns 0 when there is no matching row or the database is closed, and -1 on an
	 * SQLException. Only the first matching dbid is returned. The category_id argument is compared
	 * against the fish_id column.
	 */
	private int getFirstFishIDFromFishEventTable(String event_id, boolean trainable_fish,
			String category_id) {
		Cursor cur = null;
		int DBID = 0;
		try
		{
			if (db != null && db.isOpen()) {
				cur = db.query(
						"tf_train_event_fish",
						new String[] { "dbid" },
						"event_id  =  ? AND is_train_able = ? AND fish_id = ?"
						, new String[] { event_id,(trainable_fish?"1":"0"), String.valueOf(category_id) },
						null, null, null);

				if (cur.moveToFirst()) {
					DBID = cur.getInt(0);
				}
			}
		}catch (SQLException ex) {
			GapiLog.e(tag, ex);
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
	 * Food bricks and fish get inventory_created stamped with the current game time; plants and
	 * decorations keep whatever the converter set. The result is true whenever insert did not
	 * throw.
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
				// Food bricks, plants and fish store their raw positions in scaledx and scaledy.
				// Only decorations supply separate scaled values.
				values.put("scaledx", inventoryDB.getPositionX());
				values.put("scaledy", inventoryDB.getPositionY());
				// A failure to add is_bubble_fish is logged, and the row is still inserted without
				// that column.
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
					db = getWriteableDatabaseObj(DATABASE_NAME);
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
					db = getWriteableDatabaseObj(DATABASE_NAME);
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
	 * Returns an empty FishDB when no row matches or the database is closed, and null when reading
	 * throws.
	 */
	private FishDB getFishByID(int id) {
		FishDB fish = new FishDB();
		Cursor cursor = null;
		try {
			if (db != null && db.isOpen()) {
				cursor = db.rawQuery(
						"select * from Fish where  primaryKey= ?",
						new String[] { String.valueOf(id) });

				if (cursor.moveToFirst()) {
					// The columns are read by position from select *, so this depends on the Fish
					// table's column order.
					fish.primaryKey = cursor.getInt(0);
					fish.name = cursor.getString(1);
					fish.birthTime = cursor.getLong(2);
					fish.lastFedTime = cursor.getLong(3);
					fish.isBreedable = cursor.getInt(4);
					fish.tankID = cursor.getInt(5);
					fish.storeID = cursor.getShort(6);
					fish.categoryID = cursor.getShort(7);
					fish.virtualItemID = cursor.getShort(8);
					// If column 9 is missing, the error is logged and isBubbleFish keeps its
					// default while the other fields stay filled.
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
	 * Returns null on any failure and permanently clears isHelperOk, so every caller must check
	 * for null.
	 */
	private SQLiteDatabase getWriteableDatabaseObj(String dbName) {
		SQLiteDatabase temp = null;
		try {
			OpenHelper dbHelper = new OpenHelper(dbName);
			temp = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			isHelperOk = false;
		}
		return temp;
	}

	/**
	 * Returns null when the database is closed. If a row fails to read, the error is logged and
	 * the list is returned holding only the rows read before it.
	 */
	private ArrayList<FoodBrickDB> getFoodBricks(int tankID, SQLiteDatabase db) {
		Cursor cur = null;
		if (db != null && db.isOpen()) {
			ArrayList<FoodBrickDB> foodBricks = null;
			try {
				StringBuilder sql = new StringBuilder();
				// tankID is an int, so appending it directly into the SQL cannot change the
				// query's shape.
				sql.append("select * from ").append("FoodBrick");
				sql.append(" where ").append(" tank_id=").append(tankID);
				cur = db.rawQuery(sql.toString(), null);
				foodBricks = new ArrayList<FoodBrickDB>(cur.getCount());

				if (cur.moveToFirst()) {
					do {
						FoodBrickDB temp = new FoodBrickDB();
						// Columns are read by index; scaled values come from columns 8 and 9 and
						// creation time from column 3.
						temp.setPrimaryKey(cur.getInt(0));
						temp.setScaledX(cur.getInt(8));
						temp.setScaledY(cur.getInt(9));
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

	private boolean insertFish(Fish fish, SQLiteDatabase db) {
		// Inserts are serialized on this helper, so concurrent callers do not interleave. Other
		// writers in this class take no lock.
		synchronized (this) {
			boolean flag = false;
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
					// The new row id becomes the fish's primary key, so later lookups by
					// primaryKey can find this row.
					fish.setPrimaryKey((int) id);
					flag = true;
				} catch (Exception e) {
					GapiLog.e(tag, e);
					flag = false;
				}
			}
			return flag;
		}
	}

	private boolean insertPlant(Plant plant, SQLiteDatabase db) {

		boolean flag = false;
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
				// The plant receives its new row id as its primary key.
				plant.setPrimaryKey((int) db.insert("Plant",
						null, values));
				flag = true;
			} catch (Exception e) {
				GapiLog.e(tag, e);
				flag = false;
			}
		}

		return flag;
	}
	
}
