package com.dalrinor.tapfish.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.event.NewEventState;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.DecorationDB;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.FoodBrickDB;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.bean.PlantDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.deepdive.ClamDB;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappGiftInfo;
import com.dalrinor.tapfish.user.UserManager;
import java.util.ArrayList;

/**
 * Wraps one SQLiteDatabase held in db. Every public method checks that db is non-null and open
 * first, logs failures through GapiLog instead of throwing, and then returns false, null or
 * nothing.
 */
public class NeighborDBHelper implements IExceptionDbHandler, IEventStateDatabaseHandler {
	/********************************* Fields **********************************/
	private SQLiteDatabase db = null; // reference to the database

	
	/**
	 * Locks on this instance, so it never runs at the same time as fishExists on the same helper.
	 * Returns true when at least one row matches all three ids, including when there are
	 * duplicates.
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
		// The result means only that the delete ran without an exception. It is still true when no
		// row has that key.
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
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				// Passes no where clause, so every clam row goes, whatever its tank.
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
		// All five deletes share one transaction. If any of them throws, setTransactionSuccessful
		// is skipped and endTransaction rolls all of them back.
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
					// Only the Tank row is matched by primaryKey. The other four tables are
					// matched on tank_id with the same value.
					db.delete("Tank",
							"primaryKey = ?",
							new String[] { String.valueOf(tankID) });
					result = true;
					db.setTransactionSuccessful();
				}
			} catch (Exception ex) {
				result = false;
				GapiLog.e("NeighborDBHelper", ex);
			} finally {
				// Checks isOpen again because endTransaction needs an open database. If db was
				// closed before the try, no transaction was ever begun.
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
	 * Does no null or open check of its own, and deleteFish does that for it. A null db here fails
	 * inside the try and returns false.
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
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {
				// The two conditions are joined with OR, so one call can remove several friends:
				// any row sharing either the udid or the name.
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
		boolean result = false;
		try {
			if (db != null && db.isOpen()) {
				// Unlike the other deletes, this returns true only when at least one row was
				// actually removed. Only SQLException is caught here, so other runtime exceptions
				// reach the caller.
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
		boolean result = false;
		try {
			if ((db != null) && db.isOpen()) {

				// Keeps only the rows of eventId and deletes those of every other event.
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
		Cursor cursor = null;
		try {
			if (db != null && db.isOpen()) {
				// Rows of this transaction already marked TRANSACTION_CONFIRMATION_SENT are kept.
				// All its other rows are deleted.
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

	public boolean deleteTrainingEventData() {
		boolean result = false;
		try {
			if (!(db == null) && db.isOpen()) {
				// These four deletes share no transaction. A failure partway leaves the earlier
				// tables cleared and returns false.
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
		boolean result = false;

		try {
			// A null tankItem, a closed db or an empty item string all return false without
			// deleting anything.
			if (!(db == null) && db.isOpen() && !(tankItem == null)) {

				String tankItemString = TapFishUtil
						.getItemIdWithUnderScore(tankItem);

				if (!tankItemString.equalsIgnoreCase("")) {
					// deletes only the first untrained fish found for this tank item
					int fishId = getFirstFishIDFromFishEventTable(eventKey,
							false, tankItemString);

					// -1 means no untrained fish was found for this tank item.
					if (fishId != -1) {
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
	 * Sets lastFedTime to fedTime for each fish last fed before fedTime, unless it was last fed
	 * 172800 or more units before the current game time. Such stale fish are left as they are.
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
								if ((currentTime - fishDB.lastFedTime) < 172800) {
									// Counts tanks, not fish. With three tanks of which two hold
									// eligible fish, coinsFed and xpFed both end at 2.
									if (!alreadFed) {
										alreadFed = true;
									    coinsFed++;
									    xpFed++;
									}
									fishDB.lastFedTime = fedTime;
									// Writes each fish on its own with no transaction. If a later
									// write fails, the earlier fish stay updated, and the user
									// totals below are skipped.
									updateFish(db, fishDB);
								}
							}
						}
					}
				}
			}
			// Overwrites the user's feed totals even when they are zero, then saves the user.
			UserManager.getInstance().feedCoins = coinsFed;
			UserManager.getInstance().feedXP = xpFed;
			UserManager.getInstance().updateUser();
		} catch (Exception ex) {
			GapiLog.e("NeighborDBHelper", ex);
		}
	}

	/**
	 * Returns null when db is unusable, when no row has this event_id, or when the read fails.
	 * Only the first matching row is read.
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

					eventState.setEventId(eventID);
					eventState
							.setTutorialState(cursor.getInt(cursor
									.getColumnIndex("tutorial_state")));
					eventState
							.setEventName(cursor.getString(cursor
									.getColumnIndex("event_name")));

					// Columns STATE_TABLE1 to STATE_TABLE15 are stored under map keys 1 to 15. If
					// a column is missing, getColumnIndex gives -1 and the whole read fails into
					// the catch.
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
	 * Returns null when db is unusable and an empty list when the table has no rows. If a row
	 * fails partway, the rows read so far are still returned.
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

						// Columns are read by position, so the table layout must keep this order.
						// Column 0 is the key, 3 the tank, 4 to 6 the store, category and item
						// ids, 7 the opened flag, 8 the start time, 9 the popup flag, and 10 and
						// 11 the scaled x and y.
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
	 * Returns null both when db is unusable and when the table is empty, because the list is
	 * created only after moveToFirst succeeds. Only SQLException is caught.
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
}
