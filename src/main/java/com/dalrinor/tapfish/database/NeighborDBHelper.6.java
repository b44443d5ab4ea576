package com.dalrinor.tapfish.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrinor.amazoninapp.AmazonPurchaseOrderInfo;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.googleinapp.InAppLogger;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.DecorationDB;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.FoodBrickDB;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.bean.LevelDB;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import java.util.ArrayList;

/**
 * Every read below first checks that db is non-null and open; when it is not, the method skips the
 * query and returns its initial value (-1, 0, null, an empty list or a blank record).
 */
public class NeighborDBHelper implements IExceptionDbHandler, IEventStateDatabaseHandler {
   private SQLiteDatabase db;
   private boolean isHelperOk = true;
   /**
    * getList returns this list itself, so callers share and can change the same instance.
    */
   private ArrayList<InventoryItem> itemList = new ArrayList<>();

   /**
    * Returns the primaryKey of the first matching row only, or -1 when no row matches, db is
    * closed or the query throws.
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
    * Fields are read by column position, so the Decoration table's column order must stay as these
    * indexes expect. Returns null when db is closed or the query fails before the list is built.
    * If a row fails partway, the rows read so far are returned.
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
            // The extra slot means a capacity of 1 even for an empty result.
            decorations = new ArrayList<>(cursor.getCount() + 1);
            if(cursor.moveToFirst()) {
               do {
                  DecorationDB decoration = new DecorationDB();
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
    * Fields are read by column position 0 to 9, ordered as the Fish table stores them. tankID is
    * passed as a bound argument rather than appended to the SQL.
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
    * Runs the two-argument overload against this helper's own db.
    */
   public ArrayList<FoodBrickDB> getFoodBricks(int tankID) {
      return this.getFoodBricks(tankID, this.db);
   }

   /**
    * Counts by fetching every matching row and taking the cursor size. Returns 0 on a closed db or
    * any error.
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
            // String.valueOf turns a null type into the text "null", which is then matched
            // literally.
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
    * Columns are looked up by name, so column order does not matter, but the names must match
    * exactly, including "Skin". A missing column gives index -1, the read throws, and the rows
    * read before that point are returned.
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
    * Never returns null: a closed db or a failed query yields an empty or partial list. Fields are
    * read by position 0 to 9.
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

   public boolean getHelperState() {
      return this.isHelperOk;
   }

   /**
    * Only value is bound as an argument; fieldName is pasted into the SQL and must be a real
    * tf_InAppLog column. Returns the latest row by actionTime, or a blank InAppLogger, never null,
    * when nothing matches or the query fails.
    */
   public InAppLogger getInAppObjectByField(String fieldName, String value) {
      InAppLogger record = new InAppLogger();
      Cursor cursor = null;

      try {
         if(null != this.db && this.db.isOpen()) {
            String query = "select * from tf_InAppLog where " + fieldName + " = " + " ? " + " order by " + "actionTime" + " desc " + " limit " + "1";
            // For transactionId lookups, rows whose requestId is empty are skipped, so the latest
            // row with a request id wins.
            if(fieldName.equals("transactionId")) {
               query = "select * from tf_InAppLog where " + fieldName + " = " + " ? " + " AND " + "requestId" + " <> \"\"" + " order by " + "actionTime" + " desc " + " limit " + "1";
            }

            SQLiteDatabase database = this.db;
            String[] whereArgs = new String[]{value};
            cursor = database.rawQuery(query, whereArgs);
            if(cursor.moveToFirst()) {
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
    * Joins the ids with commas for an SQL IN list, e.g. {3, 7, 12} gives "3,7,12". An empty array
    * gives "". A null array throws NullPointerException.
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
    * Returns null when db is closed or the query throws, and an empty list when no row has status
    * INITIATED.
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
    * Both bounds are exclusive: lowerid 3 and upperid 7 return lids 4, 5 and 6. Returns null when
    * db is closed or the query fails before the list is built.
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
    * Picks the newest row by actionTime whose status is the pre-purchased-intent state. Returns a
    * blank InAppLogger when there is none or the query fails.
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
    * Returns the row with the highest lid among those with required_xp <= xp. With levels needing
    * 0, 100 and 250 xp and xp = 180, that is the 100-xp level. Returns null when no level
    * qualifies or db is unavailable.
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
               // Columns are read by position 0 to 4 in the Level table's order.
               level.setLid(cursor.getInt(0));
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

   public ArrayList<InventoryItem> getList() {
      return this.itemList;
   }

   public boolean getMysteryBreededFish(short storeID, short categoryID, int tankID) {
      return this.getBreededFish(storeID, categoryID, tankID);
   }

   /**
    * Returns the ids that pair with parentID in the store_item table of store 2's downloaded
    * database. When fishs is null, getInValues throws and the catch returns null.
    */
   public int[] getMysteryBreedsWithParent(ArrayList<FishDB> fishs, int parentID, boolean includeAllParentsInLevel) {
      int[] breeds = null;
      SQLiteDatabase specificstoredb = null;
      Cursor cursor = null;

      try {
         if(null != fishs) {
            breeds = new int[fishs.size()];

            for(int index = 0; index < fishs.size(); ++index) {
               breeds[index] = fishs.get(index).virtualItemID;
            }
         }

         // Store id 2 selects which downloaded store database is opened below.
         StoreModel storeModel = GapiConfig.getInstance().getStoreModel((short)2);
         String inValues = this.getInValues(breeds);
         // Cleared so the result holds only ids from the query. A failure before this line returns
         // the array of fish ids instead.
         breeds = null;
         String specificStoreDBName = storeModel.getVisible_id() + ".db";
         String specificStoreDBFilePath = "/data/data/com.dalrinor.tapfish/download/stores/" + specificStoreDBName;
         String whereString;
         if(includeAllParentsInLevel) {
            // (_parentx + _parenty) - parentID is the other parent of each pair. With _parentx =
            // 5, _parenty = 9 and parentID = 5, py is 9. distinct removes pairs that repeat a
            // partner.
            whereString = "select distinct (_parentx + _parenty) - " + parentID + " as py  from store_item where (_parentx = " + parentID + " or _parenty = " + parentID + ") ";
         } else {
            // This variant keeps only pairs where a parent is among the given fishes'
            // virtualItemIDs. An empty fish list produces "in( )" in the SQL.
            whereString = "select distinct (_parentx + _parenty) - " + parentID + " as py  from store_item where (_parentx = " + parentID + " or _parenty = " + parentID + ")  and ( _parentx in( " + inValues + " ) or _parenty in(" + inValues + ") )";
         }

         // Flag 0 opens the file read-write without creating it, so a missing store file throws
         // and the method returns null.
         specificstoredb = SQLiteDatabase.openDatabase(specificStoreDBFilePath, (SQLiteDatabase.CursorFactory)null, 0);
         if(null != specificstoredb && specificstoredb.isOpen()) {
            cursor = specificstoredb.rawQuery(whereString.toString(), (String[])null);
            breeds = new int[cursor.getCount()];
            // Moves from before the first row onto it. The loop then reads exactly getCount()
            // rows, advancing after each.
            cursor.moveToNext();

            for(int index = 0; index < breeds.length; ++index) {
               breeds[index] = cursor.getInt(cursor.getColumnIndex("py"));
               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
         // If a row read fails, the partly filled array is returned.
         GapiLog.e("NeighborDBHelper", e);
         return breeds;
      } finally {
         // The store database is opened here rather than held in db, so it is closed on every
         // exit.
         if(specificstoredb != null && specificstoredb.isOpen()) {
            specificstoredb.close();
         }

         if(cursor != null && !cursor.isClosed()) {
            cursor.close();
         }

      }

      return breeds;
   }

}
