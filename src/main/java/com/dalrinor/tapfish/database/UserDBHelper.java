/*
 * Reads and writes the player's own game data on one shared connection, using the queries
 * inherited from NeighborDBHelper. Every query gets that connection through openDb, which gives
 * null when it is missing or closed; each method then returns its empty result (0, null, false or
 * an empty list) instead of throwing. Query errors are logged with GapiLog and end in the same
 * empty result, and each cursor is closed in a finally block. Leaderboard scores are not a table
 * of their own: they are columns of active_event_table, found by event_leaderboard_version. A
 * purchase stays as a row of InAppTransactionStatus until updateUserAndTranStatus saves the user
 * and marks the row awarded in one SQLite transaction.
 */
package com.dalrinor.tapfish.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.leaderboard.LeaderBoardDataObject;
import com.dalrinor.googleinappbilling.InAppTransactionStatus;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.plant.Plant;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The player's own database (tapfish.sqlite). It shares all of NeighborDBHelper's queries, run on
 * its own file, and adds what only the player's data has: the pending in-app transactions, the
 * active event with its leaderboard scores, items bought while visiting a neighbour, and the
 * integrity check. One instance is shared (getInstance), made by TapFishDataHelper.
 */
public class UserDBHelper extends NeighborDBHelper {

	/**
	 * Log tag for every error logged by this class.
	 */
	private static final String tag = "UserDBHelper";

	/** Set when the transaction of a purchase has awarded its currency (0 is not yet awarded). */
	private static final int TRANSACTION_STATUS_AWARDED = 1;

	/**
	 * Set by the constructor itself, so every construction replaces the shared instance, not only
	 * the first.
	 */
	private static UserDBHelper instance = null;

	/**
	 * The constructor stores this object as the instance before running the update script.
	 */
	public UserDBHelper() {
		super(TapFishDataHelper.DATABASE_NAME);
		instance = this;
		// Creates the tables that only this script makes (purchase history, connect log, gifts).
		runDatabaseUpdateScript(getDatabaseConnection());
	}

	public static UserDBHelper getInstance() {
		if (instance == null) {
			// The new object is not kept here: the constructor has already stored it in instance.
			new UserDBHelper();
		}
		return instance;
	}

	/**
	 * Turns a missing or closed connection into null, so callers make a single check before
	 * querying.
	 */
	private SQLiteDatabase openDb() {
		SQLiteDatabase db = getDatabaseConnection();
		return (db != null && db.isOpen()) ? db : null;
	}

	public UserDB loadUser() {
		return loadUser(false);
	}

	public void insertDefaultFishInTank() {
		insertDefualtFishInTank();
	}

	public int getNumberOfBreedUnlockedTanks() {
		// Counts the breeding tanks that are not locked.
		return countUnlockedTanks("breedfish");
	}

	public int getNumOfMystryBreedUnlockedTanks() {
		// Counts the mystery breeding tanks that are not locked.
		return countUnlockedTanks("mysteryBreedTanks");
	}

	/** Tanks whose status is not locked (700). */
	private int countUnlockedTanks(String table) {
		SQLiteDatabase db = openDb();
		if (db == null) {
			return 0;
		}
		Cursor cursor = null;
		try {
			// The table name is joined into the SQL because ? can only bind values, not table
			// names. Rows whose aviary_status is NULL are not counted either, since NULL <> '700'
			// is not true in SQL.
			cursor = db.rawQuery("select count(*) from " + table + " where aviary_status <> ?", new String[] { "700" });
			// count(*) always yields one row; the moveToFirst check only guards the read.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Each of the six ...FromNeighbor methods passes its item unchanged to the inherited insert
	 * for the tank or the inventory and returns that call's result.
	 */
	public boolean insertFishFromNeighbor(Fish fish) {
		return insertFish(fish);
	}

	public boolean insertPlantFromNeighbor(Plant plant) {
		return insertPlant(plant);
	}

	public boolean insertDecorationFromNeighbor(Decoration decoration) {
		return insertDecoration(decoration);
	}

	public boolean insertInventoryFishFromNeighbor(Fish fish) {
		return insertInventoryFish(fish);
	}

	public boolean insertInventoryPlantFromNeighbor(Plant plant) {
		return insertInventoryPlant(plant);
	}

	public boolean insertInventoryDecorationFromNeighbor(Decoration decoration) {
		return insertInventoryDecoration(decoration);
	}

	/** The virtualitem_id of each row of the table ("Fish", "Plant", "Decoration") in the tank. */
	public ArrayList<String> getVirtualIdListFromTank(int tankId, String table) {
		SQLiteDatabase db = openDb();
		if (db == null) {
			// Gives null only when the database is not open. A failed query or a tank with no rows
			// gives an empty list instead.
			return null;
		}
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// The table name is joined into the SQL and the tank id is bound, so a tank id of 3
			// queries "where tank_id = '3'".
			cursor = db.rawQuery("select virtualitem_id from " + table + " where tank_id = ?", new String[] { String.valueOf(tankId) });
			while (cursor.moveToNext()) {
				ids.add(cursor.getString(0));
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ids;
	}

	public void convertInventoryBubbleFishesToNormal() {
		SQLiteDatabase db = openDb();
		if (db == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("is_bubble_fish", 0);
			// Clears the bubble flag of every Inventory row that has it set; when no row has it,
			// nothing changes.
			db.update("Inventory", values, "is_bubble_fish = ?", new String[] { "1" });
		} catch (Exception e) {
			GapiLog.e(tag, e);
		}
	}

	public boolean isUserDBIntegrityOk() {
		// Gives false when the connection is not open, the same as when the check fails.
		return isIntegrityOk(openDb());
	}

	public boolean isUserDBIntegrityOkForDBOnPath(String databasePath) {
		SQLiteDatabase db = null;
		try {
			// Opens a separate read-only connection to the file at the path, so a copy can be
			// checked without touching the live database. The finally block closes it, and a file
			// that cannot be opened gives false.
			db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
			return isIntegrityOk(db);
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	private boolean isIntegrityOk(SQLiteDatabase db) {
		if (db == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("PRAGMA integrity_check", null);
			return cursor.moveToFirst() && "ok".equalsIgnoreCase(cursor.getString(0));
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The stored active event, or null when there is none. */
	public ActiveEventDB getActiveEventDB() {
		SQLiteDatabase db = openDb();
		if (db == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// When the table holds several events, only the one with the lowest primaryKey is
			// read.
			cursor = db.rawQuery("select * from active_event_table order by primaryKey limit 1", null);
			if (!cursor.moveToFirst()) {
				return null;
			}
			ActiveEventDB event = new ActiveEventDB();
			event.setPrimaryKey(cursor.getInt(cursor.getColumnIndex("primaryKey")));
			event.setEventVersion(cursor.getInt(cursor.getColumnIndex("event_version")));
			event.setEventInstance(cursor.getInt(cursor.getColumnIndex("event_instance_no")));
			event.setLeaderBoardVersion(cursor.getString(cursor.getColumnIndex("event_leaderboard_version")));
			event.setEventStatusOfRefundedItems(cursor.getInt(cursor.getColumnIndex("event_status")));
			event.setEventRewards(cursor.getString(cursor.getColumnIndex("event_rewards")));
			event.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
			event.setEndTime(cursor.getLong(cursor.getColumnIndex("event_end_time")));
			event.setGiftsDelayTime(cursor.getLong(cursor.getColumnIndex("event_gifting_delay")));
			event.setRewardTierVersion(cursor.getShort(cursor.getColumnIndex("event_rewards_tier_version")));
			event.setEventSpecificData(cursor.getString(cursor.getColumnIndex("event_specific_data")));
			event.setEventUnclaimedRewards(cursor.getString(cursor.getColumnIndex("event_unclaimed_rewards")));
			return event;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Column mapping shared by insert and update. primaryKey is left out, so an insert does not
	 * set it and an update does not change it.
	 */
	private ContentValues activeEventValues(ActiveEventDB event) {
		ContentValues values = new ContentValues();
		values.put("event_version", event.getEventVersion());
		values.put("event_instance_no", event.getEventInstance());
		values.put("event_leaderboard_version", event.getLeaderBoardVersion());
		values.put("event_status", event.getEventStatusOfRefundedItems());
		values.put("event_rewards", event.getEventRewards());
		values.put("event_name", event.getEventName());
		values.put("event_end_time", event.getEndTime());
		values.put("event_gifting_delay", event.getGiftsDelayTime());
		values.put("event_rewards_tier_version", event.getRewardTierVersion());
		values.put("event_specific_data", event.getEventSpecificData());
		values.put("event_unclaimed_rewards", event.getEventUnclaimedRewardsString());
		return values;
	}

	public boolean insertActiveEvent(ActiveEventDB event) {
		SQLiteDatabase db = openDb();
		try {
			// insert returns -1 on failure; a closed database gives false without any write.
			return db != null && db.insert("active_event_table", null, activeEventValues(event)) != -1;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}
	}

	public boolean updateActiveEvent(ActiveEventDB event) {
		SQLiteDatabase db = openDb();
		try {
			// True only if a row with the event's primaryKey was changed. An event that was never
			// inserted matches nothing and gives false.
			return db != null
					&& db.update("active_event_table", activeEventValues(event), "primaryKey = ?",
							new String[] { String.valueOf(event.getPrimaryKey()) }) > 0;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}
	}

	/** The leaderboard columns of the active event whose leaderboard id is key; null if none. */
	public LeaderBoardDataObject getLeaderBoardData(String key) {
		SQLiteDatabase db = openDb();
		if (db == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// If several rows share the leaderboard id, only the first row returned is read.
			cursor = db.rawQuery("select leaderboard_info, last_success_score, temp_last_success_score, event_points, "
					+ "lBFirstSuccessfulResponse, CURRENT_TIER from active_event_table where event_leaderboard_version = ?",
					new String[] { key });
			if (!cursor.moveToFirst()) {
				return null;
			}
			LeaderBoardDataObject data = new LeaderBoardDataObject();
			data.setLeaderBoardId(key);
			data.setLeaderBoardInfo(cursor.getString(0));
			data.setLastSuccessScore(cursor.getLong(1));
			data.setTempLastSuccessScore(cursor.getLong(2));
			data.setEventPoints(cursor.getLong(3));
			// The flag is stored as text: only "true" reads as true, and any other value,
			// including NULL, reads as false.
			data.setIsFirstSuccessResponse("true".equals(cursor.getString(4)));
			data.setCurrentTier(cursor.getString(5));
			return data;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public String getLeaderboardInfo(String key) {
		LeaderBoardDataObject data = getLeaderBoardData(key);
		// Gives "" rather than null when no row has the key.
		return data != null ? data.getLeaderBoardInfo() : "";
	}

	public int getLbLastSuccessScore(int key) {
		// The int key becomes text so it can be matched against event_leaderboard_version.
		LeaderBoardDataObject data = getLeaderBoardData(String.valueOf(key));
		return data != null ? (int) data.getLastSuccessScore() : 0;
	}

	/** Writes one column of the active event whose leaderboard id is key. */
	private boolean updateLeaderBoardColumn(String column, Object value, String key) {
		SQLiteDatabase db = openDb();
		if (db == null) {
			return false;
		}
		try {
			ContentValues values = new ContentValues();
			// Numbers are stored as long, so an Integer 0 and a long score are written the same
			// way. A value that is neither a Number nor a String fails the cast; the catch turns
			// that into false, and a null value is stored as NULL.
			if (value instanceof Number) {
				values.put(column, ((Number) value).longValue());
			} else {
				values.put(column, (String) value);
			}
			return db.update("active_event_table", values, "event_leaderboard_version = ?", new String[] { key }) > 0;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}
	}

	public void clearLeaderBoardScore(String key) {
		// The three columns are zeroed by three separate updates, and their results are ignored.
		updateLeaderBoardColumn("last_success_score", 0, key);
		updateLeaderBoardColumn("temp_last_success_score", 0, key);
		updateLeaderBoardColumn("event_points", 0, key);
	}

	public boolean updateLeaderboardInfo(String leaderBoardInfo, String key) {
		return updateLeaderBoardColumn("leaderboard_info", leaderBoardInfo, key);
	}

	public boolean updateLbEventPoints(long score, String key) {
		return updateLeaderBoardColumn("event_points", score, key);
	}

	public boolean updateLbTempLastSuccessScore(long score, String key) {
		return updateLeaderBoardColumn("temp_last_success_score", score, key);
	}

	public boolean updateLbLastSuccessScore(long score, String key) {
		return updateLeaderBoardColumn("last_success_score", score, key);
	}

	public boolean updateLBFirstResponse(String isFirstResponse, String key) {
		// Stored as text; getLeaderBoardData reads it back as true only when the text is exactly
		// "true".
		return updateLeaderBoardColumn("lBFirstSuccessfulResponse", isFirstResponse, key);
	}

	public boolean updateLbCurrentTier(String tier, String key) {
		return updateLeaderBoardColumn("CURRENT_TIER", tier, key);
	}

	/** The pending transaction of the order, or null. */
	public InAppTransactionStatus getPendingInAppSkusStatus(String orderId) {
		ArrayList<InAppTransactionStatus> found = readTransactions("order_id = ?", new String[] { orderId });
		// Takes the first matching row in query order. Gives null when there is none, when the
		// database is closed, or when the query failed.
		return found.isEmpty() ? null : found.get(0);
	}

	public Stack<InAppTransactionStatus> getAllPendingTransactions() {
		Stack<InAppTransactionStatus> pending = new Stack<InAppTransactionStatus>();
		// Holds every row of the table whatever its status, so rows already marked awarded are
		// included too; pop returns the last row read.
		pending.addAll(readTransactions(null, null));
		return pending;
	}

	private ArrayList<InAppTransactionStatus> readTransactions(String where, String[] args) {
		ArrayList<InAppTransactionStatus> list = new ArrayList<InAppTransactionStatus>();
		SQLiteDatabase db = openDb();
		if (db == null) {
			return list;
		}
		Cursor cursor = null;
		try {
			// A null where clause with null args selects all rows.
			cursor = db.query("InAppTransactionStatus", new String[] { "order_id", "tokens", "sku", "status" }, where, args, null,
					null, null);
			while (cursor.moveToNext()) {
				list.add(new InAppTransactionStatus(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
			}
		} catch (Exception e) {
			GapiLog.e(tag, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public boolean insertInAppTransactionStatus(InAppTransactionStatus status) {
		SQLiteDatabase db = openDb();
		if (db == null) {
			return false;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("order_id", status.getOrderId());
			values.put("tokens", status.getToken());
			values.put("sku", status.getSku());
			values.put("status", status.getStatus());
			return db.insert("InAppTransactionStatus", null, values) != -1;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}
	}

	public boolean deleteInAppTransactionStatus(String orderId) {
		SQLiteDatabase db = openDb();
		try {
			// False when the database is closed, when no row has the order id, or when the delete
			// fails.
			return db != null && db.delete("InAppTransactionStatus", "order_id = ?", new String[] { orderId }) > 0;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}
	}

	public boolean updateStatusOfPendingInAppTransaction(String orderId, int status) {
		SQLiteDatabase db = openDb();
		try {
			ContentValues values = new ContentValues();
			values.put("status", status);
			return db != null && db.update("InAppTransactionStatus", values, "order_id = ?", new String[] { orderId }) > 0;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		}
	}

	/** Saves the user and marks the order's currency awarded, both or neither. */
	public boolean updateUserAndTranStatus(UserDB user, String orderId) {
		SQLiteDatabase db = openDb();
		if (db == null) {
			return false;
		}
		try {
			db.beginTransaction();
			// The || stops at the first failure, so a failed user save leaves the status
			// untouched. Returning here skips setTransactionSuccessful. For example, if the user
			// saves but no row has the order id (0 rows updated), the result is false and the user
			// change is undone.
			if (!updateUser(user) || !updateStatusOfPendingInAppTransaction(orderId, TRANSACTION_STATUS_AWARDED)) {
				return false;
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			GapiLog.e(tag, e);
			return false;
		} finally {
			// Without setTransactionSuccessful, endTransaction rolls back the writes made on this
			// connection since beginTransaction.
			db.endTransaction();
		}
	}
}
