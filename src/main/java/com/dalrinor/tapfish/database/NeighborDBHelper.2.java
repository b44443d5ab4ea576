package com.dalrinor.tapfish.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.tapfish.breedingevent.model.TFDBModelBaseClass;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import java.util.ArrayList;

public class NeighborDBHelper implements IExceptionDbHandler,IEventStateDatabaseHandler
{
	private  SQLiteDatabase db=null;
	/**
	 * Accumulates across calls to addInventoryItemToList and is never cleared in this class.
	 */
	private  ArrayList<InventoryItem> itemList = new ArrayList<InventoryItem>();
	
	/**
	 * Reads only the first row of User. The result is null when the database is closed, the table
	 * is empty, or any read fails, never a partly filled user.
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
				// Columns are read by position 0..8, so this relies on the table's column order.
				// If the database is unavailable the result is null. If a row fails midway, the
				// rows read so far are returned.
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
						short fish1Id = cursor.getShort(4);
						short fish2Id = cursor.getShort(5);
						breedingTank.setFish1Id(fish1Id);
						breedingTank.setFish2Id(fish2Id);
						breedingTank.setFish3Id(cursor.getString(6));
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

	private int setBreedingEventRewardClaimed(TFDBModelBaseClass eventModel)
	{
		int rowsUpdated = -1;
		if(null != db && db.isOpen())
		{
			// -1 means the database was unavailable, distinct from 0 rows matched. No where-args
			// are passed, so the model's where clause must carry its values inline.
			rowsUpdated = db.update(eventModel.getTableName(), eventModel.getInsertContentValues(), eventModel.getUpdateWhereClause(), null);
		}
		return rowsUpdated;
	}

	private void setEventRewardClaimed(TapFishConstant.eventAttractionItemType eventItemType, String itemId, int additionalItemCount)
	{
		if(db!=null && db.isOpen() )
		{
			// The item id is bound as an argument rather than spliced into the statement
			db.execSQL("UPDATE tp_events_record SET item_count = item_count+" + additionalItemCount
          			+ " WHERE item_id=? AND item_type=" + eventItemType.eventType(),
          			new Object[]{String.valueOf(itemId)});
		}
	}

	private boolean setQuestRewardClaimed(int questId,String clientKey,int questStatus)
	{
		return setQuestRewardClaimed(questId, clientKey, questStatus, db);
	}

	/**
	 * Uses the database passed in, not the field. questId is concatenated into the where clause,
	 * and every row with that quest_id is updated.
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
	
	private boolean shouldChangeDatabase(){
		boolean shouldChangeDB = false;
		try {
			String version = getDeviceSQLiteVersion();
			String ver[] = TapFishUtil.getSplitedStringwithDelimeter(version, "\\.");
			// ver[1] is the second dot-separated component, e.g. "3.6.22" gives 6, which is below
			// 7 and so returns true. A version with fewer than two parts throws and also returns
			// true.
			int majorVersion = TapFishUtil.parseInt(ver[1]);
			if(majorVersion<7) shouldChangeDB = true;
		} catch (Exception e) {
			shouldChangeDB = true;
			GapiLog.e("NeighborDBHelper", e);
		}
		return shouldChangeDB;
	}

	private  boolean trophyClaimed(String tid) {
		boolean isclaimed = false;
		if (db != null && db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("claimed", 1);
			int rows = db.update("ExtendedTrophies", values, "tid = ?", new String[]{String.valueOf(tid)});
			// Only exactly one updated row counts as claimed. A missing tid gives false, and so do
			// duplicate tids, even though every duplicate row was still marked claimed.
			if (rows == 1 ) isclaimed = true;
		}
		return isclaimed;
	}
	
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
	 * Writes to the given database rather than the field. Failures are only logged, so the caller
	 * cannot tell whether the row changed.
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
				// Wrapped separately so that a failure on this one value still lets the rest of
				// the fish be saved.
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
				// The key is concatenated into the where clause. Failures are only logged.
				db.update("Tank",values,"primaryKey = "+tank.primarykey,null);
			}
		}
		catch (Exception e) 
		{
			GapiLog.e("NeighborDBHelper", e);
		}
	}
	
	/**
	 * Installation and restore both run the same out-of-range time repair.
	 */
	public  void FixInstallationTimeProblem() {
		FixTimeProblem();
	}
	
	public void FixRestoreTimeProblem() {
		FixTimeProblem();
	}
	
	public void FixTimeProblem() {
		if(db!=null && db.isOpen())
		{
			try {
				// Fish (birth time set 20 days back)
				ContentValues values = new ContentValues();
				// 1728000 = 20 × 86400, so the "20 days" above holds when getCurrentTime counts
				// seconds. 345600 below is 4 × 86400, the "4 days".
				values.put("birth_time", GameTimeUtil.getInstance().getCurrentTime() - 1728000L);
				values.put("last_fed_time", GameTimeUtil.getInstance().getCurrentTime());
				// Any stored time outside [lower, upper] is rewritten. There is no transaction: if
				// one table's update throws, the tables already updated keep their changes and the
				// later ones are skipped.
				String lower = String.valueOf(1293867353L);
				String upper = String.valueOf(1609394400L);
				String where = "birth_time < ? OR birth_time > ? OR last_fed_time < ? OR last_fed_time > ?";
				db.update("Fish",values,where,new String[]{lower,upper,lower,upper});
				// Food bricks
				values = new ContentValues();
				values.put("creation_time", GameTimeUtil.getInstance().getCurrentTime());
				db.update("FoodBrick", values,"creation_time < ? OR creation_time > ?", new String[]{lower,upper});
				// Breeding (time set 4 days back)
				values = new ContentValues();
				values.put("time", GameTimeUtil.getInstance().getCurrentTime() - 345600L);
				// The time != 0 clause leaves rows with time 0 untouched. Without it they would
				// fall below the lower bound and be given a time.
				db.update("breedfish", values,"(time < ? OR time > ? ) AND time != ?",new String[]{lower,upper,"0"});
				// Tank
				values = new ContentValues();
				values.put("last_cleaned", GameTimeUtil.getInstance().getCurrentTime());
				values.put("last_loved", GameTimeUtil.getInstance().getCurrentTime());
				values.put("last_tapped", GameTimeUtil.getInstance().getCurrentTime());
				db.update("Tank", values,"last_cleaned < ? OR last_cleaned > ? OR last_loved < ? OR last_loved > ? OR last_tapped < ? OR last_tapped > ?",
							new String[]{lower,upper,lower,upper,lower,upper});
				// Inventory
				values = new ContentValues();
				values.put("object_created", GameTimeUtil.getInstance().getCurrentTime() - 1728000L);
				values.put("last_fed_time", GameTimeUtil.getInstance().getCurrentTime());
				values.put("inventory_created", GameTimeUtil.getInstance().getCurrentTime());
				db.update("Inventory", values,"object_created < ? OR object_created > ? OR last_fed_time < ? OR last_fed_time > ? OR inventory_created < ? OR inventory_created > ?",
						new String[]{lower,upper,lower,upper,lower,upper});
			  } catch (Exception e) {
				GapiLog.e("NeighborDBHelper", e);
			  }
		}
	}
	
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
				boolean insertFlag = true;
				if(cursor.moveToFirst())
				{
					// Add to the first list entry with the same store, category and item id
					for(InventoryItem item : itemList)
					{
						if(item.storeId == cursor.getInt(7))
						{
							if(item.categoryId == cursor.getInt(8))
							{
								if(item.itemId == cursor.getInt(9))
								{
									insertFlag = false;
									// count is taken before the add, so after it count equals the
									// list size, e.g. 2 stored entries give a count of 3.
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
									break;
								}
							}
						}
					}

					// No matching entry: start a new one
					if(insertFlag)
					{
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
				cur = db.rawQuery(sqlQuery, new String[]{String.valueOf(tid)});
				if(cur.getCount() > 0) {
					if(cur.moveToFirst()) {
						int chancesAwarded, chancesConsumed;
						chancesAwarded = cur.getInt(0);
						chancesConsumed = cur.getInt(1);
						// True only when the first matching row has awarded equal to consumed. No
						// matching row, or any error, gives false.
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
}
