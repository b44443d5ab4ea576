package com.dalrinor.tapfish.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.event.NewEventState;
import com.dalrinor.tapfish.common.bean.DecorationDB;
import com.dalrinor.tapfish.common.bean.FoodBrickDB;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappGiftInfo;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;
import java.util.Map;
import java.util.Set;

/**
 * Writes and lookups for a neighbour's game data go through the shared db field. The overloads
 * without a database parameter delegate using that field.
 */
public class NeighborDBHelper implements IExceptionDbHandler, IEventStateDatabaseHandler {
	/**
	 * Null until opened. Most methods silently do nothing and return false while it is null. Only
	 * insertDefualtFishInTank and insertOrUpdateEventState open temp.sqlite themselves.
	 */
	private SQLiteDatabase db = null;
	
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
				// SQLiteDatabase.insert returns -1 instead of throwing when the row fails. That -1
				// becomes the key, and the method still returns true because the flag only
				// reflects that the database was open.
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
		// All three inserts share one try block and no transaction. A failure on one fish skips
		// the fish after it but keeps the rows already written.
		try {
			if (db == null) {
				db = getWriteableDatabaseObj("temp.sqlite");
			}
			if (db != null && db.isOpen()) {
				// Birth is set 187200 and last feed 86400 clock units before now, so the starter
				// fish begin already aged and fed some time ago. The clock is read again before
				// each insert, so each row gets its own current time.
				long aBirthTs = GameTimeUtil.getInstance().getCurrentTime() - 187200L;
				long aFeedTs = GameTimeUtil.getInstance().getCurrentTime() - 86400L;
				// Values map in column order: is_breedable 1, tank_id 1, store_id 5, category_id
				// 1, virtualitem_id 1, is_bubble_fish 0.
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
				db.execSQL(q4);

			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper Inserting Default Fish", e);
		}
	}


	@Override
	public boolean insertExceptionLog(String string, String string2) {
		return true;
	}

	public boolean insertFish(Fish fishObj) {
		return insertFish(fishObj, db);
	}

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
	
	public boolean insertFriend(FriendDB friend) {
		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("name", friend.name);
				values.put("udid", friend.udid);
				values.put("type", friend.type);
				values.put("skin", friend.skin);
				int insertedRow = (int) db.insert("Friend", null, values);
				// The new row id, or -1 on failure, is written back so later updates can find this
				// friend.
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
				
				// Unlike the other inserts, the key is stored and success reported only when the
				// row id is not -1.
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


    public boolean insertGoogleInAppPurchaseGiftRecord(GoogleInappGiftInfo giftInfo, SQLiteDatabase db) {

		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("giftvirtualitem", giftInfo.getGiftVirtualItem());
				values.put("gifttime", giftInfo.getGiftTime());
				values.put("bundletype", giftInfo.getBundleType());
				long insertedRow = db.insert("googleinapp_giftrecord", null, values);
				// Row ids start at 1, so a value greater than 0 means the row was written. Only
				// SQLException is caught here; other runtime exceptions reach the caller.
				if (insertedRow > 0) {
					inserted = true;
				}
			}
		} catch (SQLException e) {
			GapiLog.e("NeighborDBHelper", e);
		}
		return inserted;
	}
	
	
	public boolean insertGoogleInappOrder(String orderId, String productId, int state, long purchaseTime) {
		boolean inserted = false;
		try {
            if (db != null && db.isOpen()) {
            	ContentValues values = new ContentValues();
				values.put("OrderId", orderId);
				values.put("ProductId", productId);
				values.put("State", state);
				values.put("PurchaseTime", purchaseTime);
				// The returned row id is not checked, so true means only that the database was
				// open and no exception was thrown.
				db.insert("PurchaseHistory", null, values); 
				inserted = true;
            }
		}catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			inserted = false;
		}
		return inserted;
	}
	
	public boolean insertInappNotificationId(String notificationId, String isDiscarded) {
		boolean inserted = false;
		try {
			if (db != null && db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("notificationId", notificationId);
				values.put("isDiscarded", isDiscarded);
				// As with the order insert, a row rejected by SQLite still returns true.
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

	public boolean insertMysteryBreededFish(short fId1, short fId2, short offId, short itemId) {
		// itemId is not used. Only the two parent ids and the offspring id are recorded, the same
		// as for training-event breeding.
		return insertBreededFish(fId1, fId2, offId);
	}
	
	@Override
	public void insertOrUpdateEventState(NewEventState aState, boolean update) {
		// Synchronized so that concurrent callers do not both open temp.sqlite into the shared
		// field or interleave writes for the same event.
		synchronized (this) {
			try {
				if(db == null){
					db = getWriteableDatabaseObj("temp.sqlite");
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
						// Each map key becomes a column name, so key 3 writes column
						// "STATE_TABLE3". A key with no matching column makes the whole insert or
						// update fail, and that failure is only logged.
						String aColumnKey = "STATE_TABLE" + aTable;
						eventValues.put(aColumnKey, aTableValue);
					}
					
					if(update) {
						// Update matches on event_id only. If no row exists yet it changes nothing
						// and does not fall back to an insert, so callers must pass update=false
						// the first time.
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
				// The new row id becomes the tank id, so a failed insert sets it to -1.
				// TankToTankDB runs before the open check, so its exceptions are also caught and
				// only logged.
				tankObj.setTankId((int) db.insert("Tank", null, values));
				tankObj.setBackgroundID(tankDB.background);
			}
		}
		catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		}

	}

	public boolean insertTraingingEventData(TFTrainingEventModel aTrainingEvent) {
		boolean inserted = false;
		if (db == null){
			return inserted;
		}
		try {
			if (db.isOpen()) {
				// The row commits only if setTransactionSuccessful is reached. Otherwise the
				// endTransaction in finally rolls it back.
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

    public boolean insertTraingingEventFish(StoreVirtualItem fishId, String eventId) {
		boolean inserted = false;
		if (db == null)
			return inserted;
		try {
			if (db.isOpen()) {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("event_id", eventId);
				// A null item, or an item whose underscore id is empty, leaves the transaction
				// unmarked. endTransaction then rolls it back and the method returns false.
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
		// itemId is ignored here as well; this delegates exactly like insertMysteryBreededFish.
		return insertBreededFish(fId1, fId2, offId);
	}
	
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
				// The boolean is stored as 1 or 0 because the column holds an integer.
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
	
	public void insertTrainingEventTanks() {
		if(db != null && db.isOpen()){
		// Seeds tanks with obj_id 1 to 4. Each row is tried on its own, so a failing row, such as
		// one that already exists, is logged and the loop goes on to the next id.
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

	public boolean isEventExsits(String eventID)
	{
		boolean isExsits =false;
		Cursor cursor = null;
		try {
		if (db != null && db.isOpen()) {
		// Only existence is checked, so moveToFirst succeeding is enough. The cursor is closed in
		// finally on every path.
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

	public boolean isFishBred(String offspringId) {
		boolean bredfish =false;
		Cursor cursor = null;
		try {
		 if(db != null && db.isOpen()){
		// fish3_id holds the offspring, so any row with this id means the fish was already
		// produced by breeding.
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
	
	public boolean isFriendExists(String uuid) {
		boolean isExists = false;
		Cursor cursor = null;
		try {
		 if(db != null && db.isOpen()){
			StringBuilder aQueryBuilder = new StringBuilder();
			aQueryBuilder.append("select * from ").append("Friend").append(" where ").append(" udid = ?");
			// A friend counts as present if any row has this udid. Names and types are not
			// compared.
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
	

}
