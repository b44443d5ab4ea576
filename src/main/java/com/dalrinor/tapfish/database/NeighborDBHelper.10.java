package com.dalrinor.tapfish.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.googleinapp.InAppLogger;
import com.dalrinor.tapfish.breedingevent.model.TFDBModelBaseClass;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.FoodBrickDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.bean.LevelDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;
import com.dalrinor.tapfish.user.UserManager;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Most methods return a default value (empty, null, false, 0 or -1) when db is null or closed, and
 * log exceptions instead of throwing them.
 */
public class NeighborDBHelper implements IExceptionDbHandler, IEventStateDatabaseHandler{

    private SQLiteDatabase db = null;
    /**
     * Rebuilt by retrieveInventoryItem: one InventoryItem per distinct (store, category, item),
     * with count set to its number of Inventory rows.
     */
    private ArrayList<InventoryItem> itemList = new ArrayList<InventoryItem>();
    public ArrayList<StoreVirtualItem> retrieveInventoryItem() {
        
        ArrayList<StoreVirtualItem> downloadableItemList = new ArrayList<StoreVirtualItem>();
        Cursor cursor=null;
        // This returns before itemList is cleared, so with a closed db itemList keeps the previous
        // call's result.
        if(this.db==null || !this.db.isOpen()){
            return downloadableItemList;
        }
        
        itemList.clear();
        try {

            StringBuilder querybuilder = new StringBuilder();
            querybuilder.append("select * from ");
            querybuilder.append("Inventory");
            cursor = this.db.rawQuery(querybuilder.toString(),null);
                    
            
            int size = cursor.getCount();

            Hashtable<InventoryItem, Integer> inventoryTable = new Hashtable<InventoryItem, Integer>(
                    size + 1);

            
            // Rows are grouped by (store, category, item). Each row scans all keys seen so far, so
            // the cost grows with the square of the row count.
            if (cursor.moveToFirst()) {
                do {
                    boolean adding = true;
                    for (Enumeration<InventoryItem> keyenum = inventoryTable
                            .keys(); keyenum.hasMoreElements();) {
                        InventoryItem key = keyenum.nextElement();
                        // The column indices rely on the column order of the Inventory table: 7
                        // store, 8 category, 9 item, 10 bubble flag, 11 and 12 scaled x and y.
                        if (key.storeId == cursor.getInt(7)
                                && key.categoryId == cursor.getInt(8)
                                && key.itemId == cursor.getInt(9)) {
                            adding = false;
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
                            // A failure reading the bubble flag loses only the flag; the row is
                            // still counted and added.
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
                            // The map value and key.count both hold the number of rows for this
                            // triple. E.g. three rows with the same ids give count 3 and three
                            // InventoryDB entries.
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

                    // A failed lookup skips only this row's download check, not the grouping or
                    // later rows.
                    try {
                        StoreVirtualItem virtualItem = TapFishUtil
                                .getVirtualItem(cursor.getShort(7), cursor
                                        .getShort(8), cursor.getShort(9));
                        // An item is downloadable when it is known, not local and has an empty
                        // path. The contains check keeps each item once, even when many rows share
                        // it.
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

        } catch (Exception e) {
        	GapiLog.e("NeighborDBHelper", e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return downloadableItemList;
    }
    
    /**
     * Returns null when the db is closed, no level matches, or the query fails. Only the first
     * matching row is read.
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
                // Column order of Level: lid, required xp, title, reward coins, reward bucks.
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

	public void reviveFishInTanks(HashMap<String, ArrayList<Integer>> deadFishMap) {
		try {
			for(String tankId: deadFishMap.keySet()){
				ArrayList<Integer> fishIdList = deadFishMap.get(tankId);
				if(fishIdList != null && fishIdList.size()>0){
					long timeLeftForFoodBox = 0;
					// Only the first food brick of the tank is used. Tank ids must be decimal
					// strings; a NumberFormatException here goes to the outer catch and stops all
					// remaining tanks.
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
						// Each fish has its own try, so one failing fish does not stop the rest of
						// the tank.
						try{
							// This break ends only this tank's fish loop; each later tank reaches
							// the same check and stops as well.
							if(this.db==null || !this.db.isOpen()){
                    			break;
                    		}
							FishDB fishDB = getFishByID(fishId);
							if(fishDB != null){
								// The fish's age is reset to its age at the last feed plus 172800.
								// E.g. birth 1000, last fed 5000, now 900000: 4000 + 172800 =
								// 176800 is subtracted, so the new birth time is 723200.
								long timeToBeSubtracted = fishDB.lastFedTime-fishDB.birthTime + 172800L;
								fishDB.birthTime = GameTimeUtil.getInstance().getCurrentTime() - timeToBeSubtracted;
								// Last fed becomes now plus the food brick's remaining time, so it
								// lies in the future while the tank's brick still has time left.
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

	public void runBreedingFixScript() {
		try{
			StringBuilder canBreedingSviIdsStr = new StringBuilder();
			if(GapiConfig.getInstance().storeModelList != null){
			// Store key "5" must match store_id = 5 in the update below. If that store is missing,
			// the exception is caught and nothing changes.
			StoreModel breedingStore = GapiConfig.getInstance().storeModelList.get("5");
				for(String  categoryId : breedingStore.categoryList.keySet()){
					HashMap<String, IStoreItemModel> list = breedingStore.categoryList.get(categoryId).items;
					for (String vid : list.keySet()) {
						StoreVirtualItem vItem = (StoreVirtualItem)list.get(vid);
						if(vItem.getCanBreeded()){
							canBreedingSviIdsStr.append(vItem.getVisible_id());
							canBreedingSviIdsStr.append(",");
						}
					}
					if(canBreedingSviIdsStr.toString().endsWith(",")){
						canBreedingSviIdsStr.deleteCharAt(canBreedingSviIdsStr.toString().length()-1);
					}
				}
				// If no item is breedable the builder is empty, charAt(-1) throws, and the catch
				// skips the update.
				final int lastCharIndex = canBreedingSviIdsStr.length()-1;
				if(canBreedingSviIdsStr.charAt(lastCharIndex) == ',')
				{
					canBreedingSviIdsStr.deleteCharAt(lastCharIndex);
				}
				// This only sets is_breedable to 1 and never clears it.
				String sqlQuery = "UPDATE Fish"+ " SET is_breedable = 1 WHERE store_id = 5 AND virtualitem_id IN (" + canBreedingSviIdsStr + ")";
				this.db.execSQL(sqlQuery);
			}
		}catch(Exception e){
			GapiLog.e("runBreedingFixScript(NeighborDBHelper)", e);
			e.printStackTrace();
		}
	}
	
	public void runDatabaseUpdateScript(SQLiteDatabase database){
		if(database == null || !database.isOpen()){
			return;
		}
        // Steps run in order without a transaction, so an exception keeps the earlier steps and
        // skips the later ones.
        try {
            // IF NOT EXISTS lets this run on every start without failing on tables that already
            // exist.
            database.execSQL("CREATE TABLE IF NOT EXISTS PurchaseHistory (OrderId TEXT NOT NULL PRIMARY KEY, ProductId TEXT, State INTEGER, PurchaseTime LONG)");
            database.execSQL("CREATE TABLE IF NOT EXISTS Connect_Log (sr_number INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, request_recieved_time TEXT, response_sent_time TEXT, device_received_time TEXT, device_sent_time TEXT)");
			ContentValues values = new ContentValues();
			values.put("reward_bucks", 1);
			// Every level except lid 1 gets reward_bucks 1.
			database.update("Level",values ,"lid != ?" ,new String[]{String.valueOf(1)});
			// This works on this helper's db field, not on the database passed in.
			runBreedingFixScript();
			createGoogleInAppPurchaseGiftTable(database);
        } catch (Exception e) {
            e.printStackTrace();
            GapiLog.e("NeighborDBHelper", e);
        }
	}
	
	public void runUpgradeBreedingLabScript(int tanksToBeAdded){
		try{
			if(this.db==null || !this.db.isOpen()){
                return;
            }
			
			Cursor cursor = this.db.rawQuery(
					"select Count(*) from breedfish", null);
			// Count(*) always yields one row, so this branch runs whenever the query succeeds.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int breedTanks = cursor.getInt(0);
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
				// Tops the table up to tanksToBeAdded rows. E.g. 2 existing and a target of 5
				// inserts 3 rows. Rows are never removed when more exist.
				if(breedTanks < tanksToBeAdded ){
					String query;
					for(int i=tanksToBeAdded - breedTanks ; i > 0 ; i-- ){
						query = "insert into breedfish(aviary_status,price,price_type,fish1_id,fish2_id,fish3_id,time,is_speedup_valid) values (700,40,1,\"0\",\"0\",\"0\",0,1)";
	                    // Each insert commits on its own, so a failure partway keeps the rows
	                    // already added.
	                    this.db.execSQL(query);
					}
				}
				
			}
		}catch(Exception e){
			GapiLog.e("NeighborDBHelper", e);
		}

	}
	
	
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
				// Same top-up as the breeding lab, applied to mysteryBreedTanks.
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
	
	public boolean setBreedingCageUnlockedAndUpdateUser(int id, BreedingTank breedingTank) {

        if (db != null) {
            try {
                if (db.isOpen()) {
                    // The unlock and the user update share one transaction. If either throws,
                    // setTransactionSuccessful is skipped, endTransaction rolls both back, and
                    // false is returned.
                    db.beginTransaction();
                    boolean retVal =  setBreedingCageUnlocked("breedfish",id, breedingTank);
                    UserManager.getInstance().updateUser();
                    db.setTransactionSuccessful();
                    return retVal;
                }

            } catch (Exception e) {
            	GapiLog.e("NeighborDBHelper", e);
        	} finally {
                // This check keeps endTransaction from running when the db was closed at entry and
                // no transaction was begun.
                if (db.isOpen())
                    db.endTransaction();
            }
        }
        return false;
    }

    
    public int setBreedingEventRewardClaimedAndUpdateUser(TFDBModelBaseClass hatchedBaby) {
        if (db != null) {
            try {
                if (db.isOpen()) {
                    // -1 means the db was closed or the claim or the user update threw; the claim
                    // is rolled back in the throwing case.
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

	public boolean setChancesMinigame(String tid, int chances){
		boolean retVal = false;
		 try{
	            ContentValues values = new ContentValues();
	            values.put("awarded", chances);
	            values.put("consumed", "0");
	            // tid goes into the clause unquoted, so it must read as an SQL literal such as a
	            // number. Success means exactly one row changed, and consumed is reset to 0.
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
 	
    public void setEventRewardClaimedAndUpdateUser(TapFishConstant.eventAttractionItemType type, String item, int reward) {

        if (db != null) {
            try {
                if (db.isOpen()) {
                    // There is no result here; a failure is only logged, and the claim is rolled
                    // back together with the user update.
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
			// q1 is inserted as column text; only q2 is bound. Rows marked deleted are skipped,
			// and only the first match is read.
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

			// insert returns the new row id, or -1 if the insert fails. 0 means the db was closed
			// or an exception was thrown.
			ret = (int)this.db.insert("tf_InAppLog", null, values);
		} catch (Exception e) {
			ret = 0;
			GapiLog.e("NeighborDBHelper", e);
		}
		return ret;
	}
	
	
	public boolean tfInappLogger_Update(String q1, String requestId, String q2){
		// Arguments pass through in order: the first becomes the tid to match, the second the
		// column to set, the third its value.
		return tfInappLogger_Update(q1, requestId, q2, null);
	}
	
	public boolean tfInappLogger_Update(String requestId, String q1, String q2, String status){
		boolean retVal = false;
	     try{
	            ContentValues values = new ContentValues();
	            values.put(q1, q2);
	            // status is written only when it is non-null and non-empty.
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

	public boolean tfInappLogger_delete(String requestId){
		boolean retVal=false;
	    try{
	            ContentValues values = new ContentValues();
	            // This is a soft delete: the row stays in the table, but GetTid and Update skip it
	            // from now on.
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

}
