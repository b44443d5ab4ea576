package com.dalrinor.tapfish.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventModel;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventRewardModel;
import com.dalrinor.tapfish.breedingevent.model.TFDBModelBaseClass;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.quest.model.TFQuestModel;
import com.dalrinor.tapfish.user.UserManager;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each method works only while the database is open. Otherwise, or on any caught exception, it
 * logs the error and returns a default such as false, -1, 0 or null.
 */
public class NeighborDBHelper implements IExceptionDbHandler, IEventStateDatabaseHandler {
	private SQLiteDatabase db = null;

	/**
	 * The ids are placed unquoted in the where clause, so each must be a valid SQL literal. Any
	 * other text makes the query throw, and the method then reports false. This is the only method
	 * that locks on the helper.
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

	public void cleanTanks(long lastRequestTime) {
		try {
			ArrayList<TankDB> userTanks = getTanks();
			int exp = 0;
			if (userTanks != null) {
				for (TankDB userTank : userTanks) {
					// One clean tick per 14400 time units since the last clean, at most 9 per tank
					if (userTank.lastCleanTime < lastRequestTime) {
						// Example: with 50000 units since the last clean, 50000 / 14400 gives 3
						// ticks, which is 3 XP and 15 coins. With 200000 units it gives 13, which
						// is capped to 9.
						int cleanTicksReward = (int) ((lastRequestTime - userTank.lastCleanTime) / 14400L);
						cleanTicksReward = (cleanTicksReward > 9) ? 9 : cleanTicksReward;
						// The difference is always positive here, so a negative value can only
						// come from the long-to-int cast wrapping. Such a value counts as zero.
						exp += cleanTicksReward < 0 ? 0 : cleanTicksReward;
						// Stamping the clean time before saving means the same interval is never
						// rewarded twice.
						userTank.lastCleanTime = lastRequestTime;
						updateTank(userTank);
					}
				}
			}
			final int coin = exp * 5;
			// These totals overwrite the previous values rather than adding to them. They are zero
			// when no tank qualified, and updateUser still runs in that case.
			UserManager.getInstance().cleanCoins = coin;
			UserManager.getInstance().cleanXP = exp;
			UserManager.getInstance().updateUser();
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}
	}

	/**
	 * The finally block tries the close again if an exception left the database open. The field
	 * keeps its reference, so later calls see a closed database and return their defaults.
	 */
	public void closeConnection() {
		try {

			if (this.db != null && this.db.isOpen()) {
				this.db.close();
				System.gc();
			}

			SQLiteDatabase.releaseMemory();
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		} finally {
			if (this.db != null && this.db.isOpen()) {
				SQLiteDatabase.releaseMemory();
				this.db.close();
			}
		}
	}

	public void convertXYPositions() {
		convertXYPositions("Plant");
		convertXYPositions("Decoration");
		convertXYPositions("FoodBrick");
		convertXYPositions("Inventory");
		convertXYPositions("tf_special_items_1");
	}

	/**
	 * Counting stops at the first item with no category or store. That item and all items after it
	 * are left out of the count.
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
				if (virtualItemExists(store.visible_id, category.visible_id, item.visible_id)) {
					intCount++;
				}
			}
		}
		return intCount;
	}

	/**
	 * Because of "if not exists", this is true whether the table was made now or already existed.
	 * Only SQLException is caught.
	 */
	public boolean createGoogleInAppPurchaseGiftTable(SQLiteDatabase aDb) {
		boolean isCreated = false;
		if (aDb != null) {
			if (aDb.isOpen()) {
				try {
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

	public int db_addEventRecordItem(String itemId) {
		int rowid = -1;
		try {
			if (db != null && db.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put("item_id", itemId);

				// insert returns -1 on failure, and -1 is also the result when the database is
				// closed.
				rowid = (int) db.insert("tp_events_item_record", null, cv);
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}

		return rowid;
	}

	public boolean db_addQuest(int questID, String obj, int questStatus) {
		boolean success = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put("quest_id", questID);
				cv.put("quest_info", obj);
				cv.put("quest_status", questStatus);

				// insert returns -1 on failure, so any positive row id counts as success.
				success = ((int) db.insert("tp_quest_info", null, cv)) > 0;
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			success = false;
		}

		return success;
	}

	public void db_deleteDBModel(final TFDBModelBaseClass model) {
		try {
			if (db != null && db.isOpen()) {
				db.execSQL(model.getDeleteQuery());
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}
	}

	public void db_emptyTableWithName(final String tableName) {
		try {
			if (db != null && db.isOpen()) {
				db.execSQL("DELETE from " + tableName);
				// Removing the sqlite_sequence entry resets the autoincrement counter, so new rows
				// in the table start again from 1.
				db.execSQL("DELETE from sqlite_sequence WHERE name=\"" + tableName + "\"");
			}
		} catch (Exception e) {
			GapiLog.e("TapFishDataHelper", e);
		}
	}

	public String db_getCurrentEventId() {
		String eventID = null;
		Cursor cur = null;
		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT * FROM tp_events_info";
				cur = db.rawQuery(query, null);
				if (cur.moveToFirst()) {
					// This returns column 1 of whichever row comes first. It depends on both the
					// column order and the row order.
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

	public HashMap<String, TFBreedingEventRewardModel> db_getDataFromBreedingEventRewardTable() {
		HashMap<String, TFBreedingEventRewardModel> result = null;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT dbid, event_id, reward_item_id, count, is_claimed FROM tp_breed_event_reward";
				cur = db.rawQuery(query, null);

				// The result is null when the database is closed and an empty map when the table
				// is empty. If two rows share a key, the later row replaces the earlier one.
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

	public HashMap<String, TFBreedingEventModel> db_getDataFromBreedingEventTable() {
		HashMap<String, TFBreedingEventModel> result = null;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT event_id,version,is_completed,traps_json FROM tp_breed_event";
				cur = db.rawQuery(query, null);

				// The result is keyed by event id as text, and a later row replaces an earlier one
				// with the same id.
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
						// If parsing the traps JSON throws, the loop stops and the caller gets a
						// map holding only the rows read before that point.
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

	public int db_getEventCountFor(TapFishConstant.eventAttractionItemType itemType, String itemId) {
		int result = 0;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT item_count FROM tp_events_record WHERE item_type = "
						+ itemType.eventType() + " AND item_id = ?";
				cur = db.rawQuery(query, new String[]{String.valueOf(itemId)});

				if (cur.moveToFirst()) {
					result = cur.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("TapFishDataHelper", e);
			// On failure this returns 0, which cannot be told apart from an item that has no count
			// yet.
			return 0;
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return result;
	}

	public boolean db_getPrimaryFishType(String currentEventID) {
		boolean result = false;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				cur = db.rawQuery("SELECT * FROM tp_events_info WHERE current_event_id = ?", new String[]{currentEventID});

				if (cur.moveToFirst()) {
					// This reads by position from a select *, so it depends on the column order of
					// tp_events_info.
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

	public HashMap<String, TFQuestModel> db_getUserQuestData() {
		HashMap<String, TFQuestModel> result = null;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT quest_id,quest_info,quest_status FROM tp_quest_info";
				cur = db.rawQuery(query, null);
				// Quest ids are the keys. The quest_status column is selected but never read.
				result = new HashMap<>(cur.getCount() + 1);

				if (cur.moveToFirst()) {
					final int questIdIdx = cur.getColumnIndex("quest_id");
					final int questInfoIdx = cur.getColumnIndex("quest_info");

					do {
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
    
    
	public void db_incrementEventCountFor(TapFishConstant.eventAttractionItemType itemType, String itemId, int incrementBy) {
		try {
			if (this.db != null && this.db.isOpen()) {
				// If no tp_events_record row matches, this changes nothing. A row made by
				// db_insertRecordEvent has to exist first for the count to grow.
				db.execSQL("UPDATE " + "tp_events_record" + " SET item_count = item_count+" + incrementBy
						+ " WHERE item_id=? AND item_type=" + itemType.eventType(),
						new Object[]{String.valueOf(itemId)});
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}
	}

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

	public boolean db_insertRecordEvent(TapFishConstant.eventAttractionItemType itemType, String itemId) {
		boolean result = false;

		try {
			if (db != null && db.isOpen()) {
				ContentValues cvContentValues = new ContentValues();

				cvContentValues.put("item_id", itemId);
				cvContentValues.put("item_type", itemType.eventType());
				// Counts start at zero and grow only through db_incrementEventCountFor.
				cvContentValues.put("item_count", 0);

				result = ((int) db.insert("tp_events_record", null, cvContentValues)) > 0;
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			result = false;
		}
		return result;
	}

	public boolean db_isCurrentEventTutorialDone(String currentEventID) {
		boolean result = false;
		Cursor cur = null;

		try {
			if (db != null && db.isOpen()) {
				String query = "SELECT * FROM tp_events_info WHERE current_event_id = ?";
				cur = db.rawQuery(query, new String[]{String.valueOf(currentEventID)});
				if (cur.moveToFirst()) {
					// Like the primary fish read, this depends on the column order of
					// tp_events_info.
					result = (int) cur.getInt(4) == 1;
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

	public boolean db_isVirtualItemPresentInGameState(int virtualItemId, int store_id) {
		boolean bPresent = false;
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

	public boolean db_setEventTutorialDoneFor(String currentEventID) {
		boolean result = false;

		try {
			if (db != null && db.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put("is_tutorial_done", 1);

				// This is true only when exactly one row changed. If more than one row shares the
				// event id, they are all updated but this still returns false.
				result = (db.update("tp_events_info", cv, " current_event_id = ?",
                        new String[]{String.valueOf(currentEventID)}) == 1);
			}
		} catch (Exception e) {
			result = false;
			GapiLog.e("NeighborDBHelper", e);
		}
		return result;
	}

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

	public void db_setNewEventData(String currentEventID, int currentEventVersion, boolean primaryFish) {
		try {
			if (db != null && db.isOpen()) {
				// Nothing here checks for an existing row with this id. A duplicate row, if the
				// schema allows it, makes the exactly-one-row update checks return false.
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
	 * This returns the number of rows changed, not a row id, or -1 when the database is closed or
	 * the update fails. No where arguments are bound, so the model's where clause must be complete
	 * on its own.
	 */
	public int db_updateDBModel(final TFDBModelBaseClass model) {
		int rowid = -1;
		try {
			if (db != null && db.isOpen()) {
				rowid = db.update(model.getTableName(), model.getInsertContentValues(), model
						.getUpdateWhereClause(), null);
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}

		return rowid;
	}

	public boolean db_updateQuest(int questId, String questObject, int questStatus) {
		// This updates through this helper's own connection.
		return this.db_updateQuest(questId, questObject, questStatus, this.db);
	}
}
