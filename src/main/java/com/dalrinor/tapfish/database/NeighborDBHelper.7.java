package com.dalrinor.tapfish.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.bean.PlantDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.deepdive.ClamDB;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventRewardHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method first checks that db is set and open. On failure it logs and returns null, false, 0
 * or the list as built so far, depending on the method.
 */
public class NeighborDBHelper implements
				IExceptionDbHandler, IEventStateDatabaseHandler {

	private SQLiteDatabase db = null;
	private long recordcount = 1;
	private int threshhold = 50;


	/**
	 * Reads all plants of the given tank, ordered by primary key.
	 */
	public ArrayList<PlantDB> getPlants(int tankID) {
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

					// The list stays null when the database is missing or closed, or when the
					// query throws, so callers must handle null as well as empty.
					plants = new ArrayList<PlantDB>(cursor.getCount() + 1);

					if (cursor.moveToFirst()) {
						do {
							PlantDB plant = new PlantDB();
							// Columns are read by fixed position from select *. Indexes 1 and 2
							// are skipped and the scaled values come from 9 and 10, so any change
							// to the table's column order breaks this mapping.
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
							// Fields map one-to-one to column positions 0 to 10 of select * on
							// Tank.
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
							// Only items that resolve, are not local and have no stored path are
							// collected. contains() keeps an item that appears in several tables
							// or rows listed once.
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

		Cursor cursor = null;
		SQLiteDatabase tempDB = null;
		// Both branches pick db, so the local flag does not change which database is read.
		if (local == true) {
			tempDB = db;
		} else {
			tempDB = db;
		}

		try {

			if (tempDB != null) {
				if (tempDB.isOpen()) {
					StringBuilder sqlQuery = new StringBuilder();

					// The tank id is bound as an argument. The table name is concatenated and must
					// come from the fixed names used by the callers.
					sqlQuery.append("select * from ").append(table)
									.append(" where ").append("  tank_id = ? ");

					cursor = tempDB.rawQuery(sqlQuery.toString(),
									new String[] { String.valueOf(tankId) });

					if (cursor.moveToFirst()) {
						do {

							StoreVirtualItem virtualItem = TapFishUtil
											.getVirtualItem(
															(short) cursor
																			.getShort(storeIdColumn),
															(short) cursor
																			.getShort(categoryIdColumn),
															(short) cursor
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

	public ArrayList<StoreVirtualItem> getNeighborItemsToDownload(int tankId,
					boolean local) {
		// Items from all four tank tables for one tank are gathered into one list without
		// duplicates.
		ArrayList<StoreVirtualItem> items = new ArrayList<StoreVirtualItem>(
						10);

		// Column indexes differ by table: Fish keeps store, category and item ids at 6, 7, 8, and
		// the other tables at 5, 6, 7.
		getRestoreItemsToDownload(items, "Fish", 6, 7, 8, tankId, local);

		getRestoreItemsToDownload(items, "Plant", 5, 6, 7, tankId, local);

		getRestoreItemsToDownload(items, "Decoration", 5, 6, 7, tankId, local);

		getRestoreItemsToDownload(items, "FoodBrick", 5, 6, 7, tankId, local);
		return items;
	}

	public boolean insertDecoration(Decoration decoration) {
		return insertDecoration(decoration, db);
	}

	/**
	 * Collects the tank items of the given tank plus the breeded fish of all
	 * breed tables that still have to be downloaded.
	 */
	public ArrayList<StoreVirtualItem> getRestoreItemsToDownload(int tankId,
					boolean local) {
		ArrayList<StoreVirtualItem> items = new ArrayList<StoreVirtualItem>(
						10);

		getRestoreItemsToDownload(items, "Fish", 6, 7, 8, tankId, local);

		getRestoreItemsToDownload(items, "Plant", 5, 6, 7, tankId, local);

		getRestoreItemsToDownload(items, "Decoration", 5, 6, 7, tankId, local);

		getRestoreItemsToDownload(items, "FoodBrick", 5, 6, 7, tankId, local);

		try {

			if (db != null) {
				if (db.isOpen()) {

					Cursor cursor = db.rawQuery("select * from "
									+ "BreededFish", null);
					if (cursor.moveToFirst()) {
						do {

							// Breeded fish always resolve in store 2, category 0, with the item id
							// taken from column 3.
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
						// The category model is looked up once per table, and only when the table
						// has at least one row.
						StoreCategoryModel modTempCategory = Gapi.getInstance()
										.getStoreModel((short) 2)
										.getStoreCatogoryModel((short) 0);
						do {

							String fishId = cursor.getString(6);
						
							// Rows with an empty fish id are skipped. Ids unknown to the category
							// are logged and skipped instead of being resolved.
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

		}

		return items;

	}

	public boolean getTrainingEventBreededFish(short fish1Id, short fish2Id,
					int tankId) {
		return getBreededFish(fish1Id, fish2Id, tankId);
	}

	public boolean insertAmazonInappRecord(String requestId, StoreVirtualItem item,
					String currencyType) {
		boolean result = false;
		// Stored amount is reward plus bonus points as text, e.g. 100 + 20 gives "120". Purchase
		// and update times start equal, and status starts as INITIATED.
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

	public boolean insertConnectLog(String request_recieved_time,
					String responce_sent_time, String device_recieved_time,
					String device_sent_time) {
		boolean result = false;

		if (db != null) {
			try {
				if (db.isOpen()) {
					// The insert and the trimming delete share one transaction. It is marked
					// successful only when the insert returned a row id, so a failed insert also
					// leaves the delete uncommitted.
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

					// The field keeps the last row id from insert, or -1 on failure, and it
					// persists between calls. With threshhold 50, row id 51 deletes sr_number 1,
					// so at most 50 rows stay when sr_number matches the row id.
					recordcount = db.insert("Connect_Log", null,
									values);
					// keep only the latest records by dropping the one that fell out of the window
					if (recordcount > threshhold) {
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
				// The transaction is ended only while the database is still open. A failed insert
				// (-1) never reaches the delete, since -1 is not above the threshold.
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
					
					// The returned row id, which is -1 when insert fails, is cast to int and
					// stored on the clam as its primary key. result only shows that no exception
					// was thrown.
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
					// The row id is cast to int. The caller gets 0 when the database is
					// unavailable or an exception occurs, and -1 when insert fails.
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
					// The insert's return value is not checked, so true means only that the call
					// did not throw.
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

							// Only the value 1 counts as true, and any other stored value reads as
							// false.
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

							// If any row's fish list fails to parse, the whole result is null, not
							// a partial list. The finally block still closes the cursor.
							if (!TFTrainingEventRewardHandler.parseFishList(
											reward_fish_list,
											required_offspring_count, trainingEventReward)) {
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

					// Only the first matching row is read. false means no row matched or the
					// database was unavailable.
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

					// Rows are counted by stepping the cursor. The count is 0 for an empty table
					// or an unavailable database.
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

	public HashMap<StoreVirtualItem, Integer> getTrainingFishlist(String eventId,
					boolean train_able) {
		HashMap<StoreVirtualItem, Integer> fishList = new HashMap<StoreVirtualItem, Integer>();
		Cursor cursor = null;

		try {
			if (db != null) {
				if (db.isOpen()) {
					String sTable = "tf_train_event_fish";
					String[] sColumns = new String[] { "fish_id" };
					// The train_able flag is written into the SQL as the literal 1 or 0. The event
					// id is passed as a bound argument.
					String sWhere = "event_id" + " = ?" + " AND "
									+ "is_train_able" + " = "
									+ (train_able ? 1 : 0);

					cursor = db.query(sTable, sColumns, sWhere,
									new String[] { eventId }, null, null, null);

					if (cursor.moveToFirst()) {
						do {
							String fishId = cursor.getString(0);
							// Each fish_id must have exactly three parts split on "_", and the
							// third part is the fish id, e.g. "a_b_12" gives 12. A single
							// malformed row makes the whole call return null.
							String[] arr = fishId.split("_");
							if (arr.length != 3) {
								return null;
							}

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
}
