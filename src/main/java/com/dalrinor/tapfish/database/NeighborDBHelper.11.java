package com.dalrinor.tapfish.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.DecorationDB;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.FoodBrickDB;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.bean.PlantDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.deepdive.ClamDB;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Writes changes to the game's tables on one SQLite handle. Most methods return false instead of
 * throwing when the handle is null or closed, or when the statement fails.
 */
public class NeighborDBHelper implements IExceptionDbHandler, IEventStateDatabaseHandler
{
	/**
	 * The methods that check it treat null or closed as "nothing written" and return false.
	 */
	private SQLiteDatabase db = null;
	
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
				// Only exactly one matching row counts as existing; zero rows, or duplicate tid
				// rows, both give false.
				if (cursor.getCount() == 1)
					classNameVar = true;
			}
		}
		catch (Exception e)
		{
			GapiLog.e("NeighborDBHelper", e);
			// Any query failure reads as "record absent", so a caller cannot tell an error from a
			// missing row.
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
	
	public boolean updateAmazonInappRecord(String reqId, String status) {
		SQLiteDatabase db = this.db;
		boolean classNameVar = false;
		
		long currentTimeStamp = GameTimeUtil.getInstance().getCurrentTime();
		
		try {
			if (db != null && db.isOpen()) {
				ContentValues args = new ContentValues();
				args.put("status", status);
				// The game-time value is stored as its decimal string, not as an integer column.
				args.put("updatedTime", Long.toString(currentTimeStamp));
				// Success means exactly one purchase row matched reqId; no match, or duplicate
				// reqIds, gives false.
				classNameVar = db.update("amazon_inapp_purchase", args, "reqId = ? ", new String[]{reqId}) == 1;
			}
			
		} catch (Exception e) {
			classNameVar = false;
			GapiLog.e("NeighborDBHelper", e);
		}
		return classNameVar;
	}
	
	
	 public boolean updateBreedFishTime( int fishId, BreedingTank breedingTank)
	 {
		 	return updateBreedFishTime("breedfish", fishId, breedingTank);
	 }
	 
		public boolean updateBubbleFishToNormalFishByStoreId(short storeId, short categoryId, String virtualItmeIds,
				long birthTime, long objectCreated, long lastFed) {
			SQLiteDatabase db = this.db;
			boolean classNameVar = false;
			try {
					ContentValues args = new ContentValues();
						args.put("is_bubble_fish", 0);
						args.put("birth_time", objectCreated);
						args.put("last_fed_time", lastFed);
						// virtualItmeIds is pasted straight into IN (...), so it must already be a
						// comma-separated list of ids, e.g. "3,7,12". Only rows still flagged
						// is_bubble_fish = 1 match, so a repeated call changes nothing.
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
						
						// Inventory is updated with the same filter after Fish, so both tables
						// drop the bubble flag for the same items.
						db.update("Inventory", args, 
								"store_id" + " = " + String.valueOf(storeId) + " and " + "category_id"
								+ " = " + String.valueOf(categoryId) + " and "
								+ "virtualitem_id" + " IN ("+virtualItmeIds +") and " + "is_bubble_fish" +
								" = " + String.valueOf(1), null);
					// True only means neither update threw; it stays true when zero rows matched.
					classNameVar = true;
			} catch (Exception e) {
				GapiLog.e("NeighborDBHelper", e);
			}
				
			return classNameVar;
		}
		
	 public boolean updateClam( TFClam clam)
	 	{
		 	// Holds the same lock as updateUser, so clam and user writes from different threads do
		 	// not run at the same time.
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
						// Reports success after the update runs, even if no row had this primary
						// key.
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
				 // True only if at least one Decoration row with this primary key was changed.
				 classNameVar  = (db.update("Decoration", args, "primaryKey" + " = "+decoDB.getPrimaryKey(), null) > 0);
		 	}
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	 
	 public boolean updateFedTimeOfAllFish(StringBuilder str , long currentTime)
	 {
		 SQLiteDatabase db = this.db;
		 boolean classNameVar  = false;
	  	
		 try
		 {
			 if (db != null && db.isOpen()) {
				  
				 ContentValues args = new ContentValues();
				 args.put("last_fed_time",currentTime);
				 // str must hold a comma-separated list of primary keys. Every listed fish gets
				 // the same fed time, and the result is true if any row changed.
				 classNameVar  = (db.update("Fish", args, "primaryKey"+" in ("+str.toString()+")", null) > 0);
		 	}
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	 
	 public boolean updateFish(Fish fish) 
	 {
		 try 
		 {						 
			 if(db!=null && db.isOpen()) {
				 FishDB fishDB = FishDB.FishToFishDB(fish);
				 // The open-handle check is done here; updateFishDb itself does not check the
				 // handle.
				 return updateFishDb(fishDB);
			 }
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return false;
	 }
	 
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
				 // A failure here is logged on its own, so the rest of the row is still written.
				 try {
					 args.put("is_bubble_fish", fishDB.isBubbleFish);
				 }catch (Exception e) {
					GapiLog.e("NeighborDBHelper", e);
				}
				 db.update("Fish", args, "primaryKey" + " = ? ", new String[]{""+fishDB.primaryKey });
				// Returns true once the update runs, whether or not a row matched the key.
				return true;
		 	} catch (Exception e) {
				 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return false;
	 }
	 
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
				 // True only if at least one FoodBrick row with this primary key changed.
				 classNameVar  = (db.update("FoodBrick", args, "primaryKey" + " = "+foodBrickDB.getPrimaryKey(), null) > 0);					 
		 	}
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	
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
				 // Always true once the update runs, even if no row has this udid. Callers must
				 // check existence themselves, as updateFriendList does.
				 classNameVar  = true;					 
		 	}
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e); 
		 }
		 return classNameVar;
	 }
	 
	 public void updateFriendList(ArrayList<FriendDB> friendList)
	 {
		   // Each friend is checked on its own, so the list gets one existence query plus one
		   // write per entry.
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
 
 
	 public boolean updateInappNotificationId(String notificationID , String inAppId)
		{
		 SQLiteDatabase db = this.db;
		 boolean classNameVar = false;
			try
			{
				if (db != null && db.isOpen()) 
				{
					ContentValues values = new ContentValues();
					// The inAppId value is written into the isDiscarded column of every row whose
					// notificationId matches.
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
	
	 public boolean updateMysteryBreedFishTime( int fishId, BreedingTank breedingTank)
	 {
		 	// Same logic as updateBreedFishTime, but aimed at the mystery breeding table.
		 	return updateBreedFishTime("mysteryBreedTanks", fishId, breedingTank);
	 }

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
				 // True only if at least one Tank row with this primary key changed.
				 if (db.update("Tank", args, "primaryKey" + " = "+tankDB.primarykey, null) > 0)
					 classNameVar = true;
			 }
		 }catch (Exception e) {
			 	GapiLog.e("NeighborDBHelper", e);
		 }
		 return classNameVar;
	 }
	  
	  public boolean updateUser(UserDB userDB)
	  {
			// Uses this helper's own handle; the overload accepts any other open database.
			return updateUser(userDB, db);
	  }
	  
	  public boolean updateUser(UserDB userDB, SQLiteDatabase db)
	  {
		  // Shares the lock with updateClam.
		  synchronized (this) 
			{
				boolean classNameVar = false;
				try 
				{
					if(db!=null && db.isOpen()) {
								ContentValues args = new ContentValues();
								// All thirteen columns are overwritten, so any field the caller
								// left unset is written as whatever UserDB holds by default.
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
	  
		public boolean updateTraingingEventData(TFTrainingEventModel tfTrainingEventState)
		{
			boolean isSuccessful = false;
			try
			{

				ContentValues initialValues = new ContentValues();
				initialValues.put("is_completed", tfTrainingEventState.isCompletedInt());
				initialValues.put("tutorial_state", tfTrainingEventState.getTutotialState());
				// Success needs exactly one row for this event id. Only SQLException is caught, so
				// other runtime failures, such as a null handle, reach the caller.
				isSuccessful = db.update("tf_training_event", initialValues, "event_id" + " = ?", new String[]
				{ tfTrainingEventState.getObjectId() }) == 1;

			} catch (SQLException e)
			{
				GapiLog.e("NeighborDBHelper", e);
			}
			return isSuccessful;
		}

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
					// An empty underscore id, or a null item, leaves the result false without
					// touching the table.
					if (!virtualItemIdWithUnderScore.equalsIgnoreCase(""))
					{
						fishId = getFirstFishIDFromFishEventTable(trainingEventType, false, virtualItemIdWithUnderScore);
						// -1 is treated as "no matching fish", which also leaves the result false.
						if (fishId != -1)
						{
							contentValues.put("is_train_able", 1);
							// where dbid = fishId
							numOfItemsUpdated = db.update("tf_train_event_fish", contentValues, "dbid" + " = ?", new String[]
							{ String.valueOf(fishId) });
						}
						// Success needs exactly one tf_train_event_fish row with that dbid.
						isSuccessful = numOfItemsUpdated == 1;
					}
				}

			} catch (SQLException e)
			{
				GapiLog.e("NeighborDBHelper", e);
			}
			return isSuccessful;
		}

		public boolean updateTrainingEventBreedFishTime(int fishId, BreedingTank breedingTank)
		{
			// Same logic as updateBreedFishTime, but aimed at the training-event tanks table.
			return updateBreedFishTime("tf_train_event_tanks", fishId, breedingTank);
		}

		public boolean updateTraingingRewardEventData(TFTrainingEventRewardModel tfTrainingEventRewardState)
		{
			boolean isSuccessful = false;
			// A null model returns false. Nothing here catches exceptions, so database errors
			// reach the caller.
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
	
		public void upgradeUser()
		{
			// Builds a fresh UserDB and writes it to the row with primary key 1. Fields not set
			// here, such as the purchased and deducted counters and last_visited, take whatever
			// the constructor leaves in them.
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

		public boolean virtualItemExists(String categoryId, String actualItemId, String virtualItemId)
		{			
			// The checks run in this order and stop at the first table that holds the item, so
			// inventory is only queried when none of the placed-item tables match.
			return(fishExists(categoryId,  actualItemId,   virtualItemId ) ||decorationExists(categoryId,  actualItemId,   virtualItemId ) ||  plantExists(categoryId,  actualItemId,   virtualItemId ) || backgroudExists(categoryId,  actualItemId,   virtualItemId ) || isInInventory(categoryId,  actualItemId,   virtualItemId ));
		} 
		
		// Orders fish by name, case-insensitive, in descending order.
		private class  Comparetor implements Comparator<Object>
		{
			public int compare(Object obj1, Object obj2)
			{
				// Both arguments must be FishDB with non-null names; anything else throws
				// ClassCastException or NullPointerException.
				FishDB c1 = (FishDB)obj1;
				FishDB c2 = (FishDB)obj2;
				int k1;
				if(c1.name.compareToIgnoreCase(c2.name) > 0)
					k1 = -1;
				else
				if(c1.name.compareToIgnoreCase(c2.name) < 0)
					k1 = 1;
				else
					k1 = 0;
				// Only -1, 0 or 1 is returned, with the sign flipped to give descending order: "b"
				// sorts before "a".
				return k1;
			}
			
		}
}
