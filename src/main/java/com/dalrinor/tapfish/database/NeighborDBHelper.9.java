package com.dalrinor.tapfish.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Every query below runs only while db is non-null and open; otherwise, or on any caught
 * exception, it returns a default (false, null or tank 1) and logs instead of throwing.
 */
public class NeighborDBHelper implements IExceptionDbHandler, IEventStateDatabaseHandler {
    private SQLiteDatabase db = null;
    private boolean isHelperOk = true;

    // Orders fish by name, descending and case-insensitive.
    private class Comparetor implements Comparator<Object> {
        @Override
        public int compare(Object obj1, Object obj2) {
            // A null name throws NullPointerException during sorting, which the calling methods'
            // catch blocks log.
            if (((FishDB) obj1).name.compareToIgnoreCase(((FishDB) obj2).name) > 0) {
                return -1;
            }
            return ((FishDB) obj1).name.compareToIgnoreCase(((FishDB) obj2).name) < 0 ? 1 : 0;
        }
    }

    /**
     * The three ids are spliced unquoted into the SQL, so each must be a numeric literal. Anything
     * that makes the query fail is logged and yields false.
     */
    public synchronized boolean isInInventory(String storeId, String categoryId, String virtualitemId) {
        boolean z = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select * from Inventory where " + "store_id" + " = " + storeId + " and " + "category_id" + " = " + categoryId + " and " + "virtualitem_id" + " = " + virtualitemId, null);
                // The return value of moveToFirst is ignored; only the row count decides the
                // result.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    z = true;
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            z = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return z;
    }

    /**
     * Builds the breedable fish list from one row per (category_id, virtualitem_id) pair, keeping
     * only catalog items that can be bred and are not limited-breedable. If db is missing or
     * closed, BreedManager is left untouched.
     */
    public void populateBreedAbleFish() {
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery(new StringBuilder("select * from ").append("Fish").append(" group by ").append("category_id").append(",").append("virtualitem_id").toString(), null);
                // Sized from the grouped row count; filtering can leave the list shorter or empty,
                // and an empty list is still handed to BreedManager.
                ArrayList<FishDB> breedableFishes = new ArrayList<>(cursor.getCount() + 1);
                if (cursor.moveToFirst()) {
                    int i_primaryKey = cursor.getColumnIndex("primaryKey");
                    int i_name = cursor.getColumnIndex("name");
                    int i_birthTime = cursor.getColumnIndex("birth_time");
                    int i_lastFedTime = cursor.getColumnIndex("last_fed_time");
                    int i_isBreedable = cursor.getColumnIndex("is_breedable");
                    int i_tankId = cursor.getColumnIndex("tank_id");
                    int i_storeId = cursor.getColumnIndex("store_id");
                    int i_categoryId = cursor.getColumnIndex("category_id");
                    int i_virtualitemId = cursor.getColumnIndex("virtualitem_id");
                    int i_isBubbleFish = cursor.getColumnIndex("is_bubble_fish");
                    do {
                        FishDB fish = new FishDB();
                        fish.primaryKey = cursor.getInt(i_primaryKey);
                        fish.name = cursor.getString(i_name);
                        fish.birthTime = cursor.getLong(i_birthTime);
                        fish.lastFedTime = cursor.getLong(i_lastFedTime);
                        fish.isBreedable = cursor.getInt(i_isBreedable);
                        fish.tankID = cursor.getInt(i_tankId);
                        // Ids are read as short, so stored values must fit in -32768..32767.
                        fish.storeID = cursor.getShort(i_storeId);
                        fish.categoryID = cursor.getShort(i_categoryId);
                        fish.virtualItemID = cursor.getShort(i_virtualitemId);
                        // If is_bubble_fish is absent, getColumnIndex gives -1 and getInt throws.
                        // This inner catch keeps the fish with its default isBubbleFish instead of
                        // dropping the whole load.
                        try {
                            fish.isBubbleFish = cursor.getInt(i_isBubbleFish);
                        } catch (Exception e) {
                            GapiLog.e("NeighborDBHelper", e);
                        }
                        StoreVirtualItem virtulaItem = TapFishUtil.getVirtualItem(fish.storeID, fish.categoryID, fish.virtualItemID);
                        // Kept only when the catalog knows the item, it can be bred, and it is not
                        // limited-breedable.
                        if (!(virtulaItem == null || virtulaItem.isLimitedBreedable() || !virtulaItem.getCanBreeded())) {
                            breedableFishes.add(fish);
                        }
                    } while (cursor.moveToNext());
                }
                BreedManager.getInstance().setBreedAbleFishDBs(breedableFishes);
                // The list is sorted after being handed over, via whatever getRawBreedAbleFishDBs
                // returns. If sorting throws, the list stays set but unsorted.
                Collections.sort(BreedManager.getInstance().getRawBreedAbleFishDBs(), new Comparetor());
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Checks the db passed in, not the helper's own field. tableName is placed inside single
     * quotes, so it must not contain a quote.
     */
    public boolean isTableExist(String tableName, SQLiteDatabase db) {
        boolean exists = false;
        Cursor c = null;
        try {
            if (db != null && db.isOpen()) {
                c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "'", null);
                exists = c != null && c.moveToFirst();
            }
        } catch (SQLException sQLException) {
            GapiLog.e("NeighborDBHelper", sQLException);
            exists = false;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return exists;
    }

    public synchronized boolean plantExists(String storeId, String categoryId, String virtualitemId) {
        boolean z = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select * from " + "Plant" + " where " + "store_id" + " = " + storeId + " and " + "category_id" + " = " + categoryId + " and " + "virtualitem_id" + " = " + virtualitemId, null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    z = true;
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            z = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return z;
    }

    /**
     * Maps storeId to a table: 1, 4, 5, 6 and 7 each name one. Any other id leaves the table name
     * empty, the query fails, and the result is false.
     */
    public boolean isVirtualItemPresent(int storeId, int categoryId, int virtualitemId) {
        boolean present = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                String str1 = "";
                switch (storeId) {
                    case 1:
                        str1 = "Background";
                        break;
                    case 4:
                        str1 = "Decoration";
                        break;
                    case 5:
                        str1 = "Fish";
                        break;
                    case 6:
                        str1 = "Plant";
                        break;
                    case 7:
                        str1 = "FoodBrick";
                        break;
                    default:
                        break;
                }
                String slqQry = "select primaryKey from " + str1 + " where " + "category_id" + " = " + categoryId + " and " + "virtualitem_id" + " = " + virtualitemId;
                // -1 matches any item of the category
                if (virtualitemId == -1) {
                    slqQry = "select primaryKey from " + str1 + " where " + "category_id" + " = " + categoryId;
                }
                cursor = this.db.rawQuery(slqQry, null);
                // No row is read; any match at all counts as present.
                if (cursor.getCount() > 0) {
                    present = true;
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return present;
    }

    /**
     * True only when the first matching row's claimed value is exactly 1. No row or any other
     * value gives false.
     */
    public boolean isTrophyClaimed(String trophyId) {
        boolean claimed = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select claimed from ExtendedTrophies where tid = " + trophyId, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) == 1) {
                        claimed = true;
                    }
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return claimed;
    }

    public UserDB loadUser(boolean isRestoreProcessing) {
        return loadUser(this.db, isRestoreProcessing);
    }

    /**
     * Once db is null, every query method here returns its default value.
     */
    public void onDestroy() {
        closeConnection();
        this.db = null;
    }

    /**
     * Falls back to tank 1 when db is null or closed, the User table has no row, or the query
     * fails.
     */
    public int retreiveSelectedTankId(boolean isRestoreProcessing) {
        Cursor cursor = null;
        int tank_id = 1;
        if (this.db != null) {
            try {
                if (this.db.isOpen()) {
                    cursor = this.db.rawQuery("select " + "selected_tank_id" + " from " + "User", null);
                    if (cursor.moveToFirst()) {
                        tank_id = cursor.getInt(cursor.getColumnIndex("selected_tank_id"));
                    }
                }
            } catch (Exception e) {
                GapiLog.e("NeighborDBHelper", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return tank_id;
    }

    public ArrayList<BreedingTank> populateAllCages() {
        return populateAllCages("breedfish");
    }

    public ArrayList<BreedingTank> populateAllTrainingEventTanks() {
        return populateAllCages("tf_train_event_tanks");
    }

    public ArrayList<BreedingTank> populateAllMysteryCages() {
        return populateAllCages("mysteryBreedTanks");
    }

    /**
     * Mirrors populateBreedAbleFish with the opposite filter, keeping only limited-breedable
     * items. The result is returned rather than stored, and it is null when db is missing or
     * closed or the query itself fails.
     */
    public ArrayList<FishDB> populateMysteryBreedAbleFish() {
        Cursor cursor = null;
        ArrayList<FishDB> breedableFishes = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery(new StringBuilder("select * from ").append("Fish").append(" group by ").append("category_id").append(",").append("virtualitem_id").toString(), null);
                breedableFishes = new ArrayList<>(cursor.getCount() + 1);
                if (cursor.moveToFirst()) {
                    int i_primaryKey = cursor.getColumnIndex("primaryKey");
                    int i_name = cursor.getColumnIndex("name");
                    int i_birthTime = cursor.getColumnIndex("birth_time");
                    int i_lastFedTime = cursor.getColumnIndex("last_fed_time");
                    int i_isBreedable = cursor.getColumnIndex("is_breedable");
                    int i_tankId = cursor.getColumnIndex("tank_id");
                    int i_storeId = cursor.getColumnIndex("store_id");
                    int i_categoryId = cursor.getColumnIndex("category_id");
                    int i_virtualitemId = cursor.getColumnIndex("virtualitem_id");
                    int i_isBubbleFish = cursor.getColumnIndex("is_bubble_fish");
                    do {
                        FishDB fish = new FishDB();
                        fish.primaryKey = cursor.getInt(i_primaryKey);
                        fish.name = cursor.getString(i_name);
                        fish.birthTime = cursor.getLong(i_birthTime);
                        fish.lastFedTime = cursor.getLong(i_lastFedTime);
                        fish.isBreedable = cursor.getInt(i_isBreedable);
                        fish.tankID = cursor.getInt(i_tankId);
                        fish.storeID = cursor.getShort(i_storeId);
                        fish.categoryID = cursor.getShort(i_categoryId);
                        fish.virtualItemID = cursor.getShort(i_virtualitemId);
                        try {
                            fish.isBubbleFish = cursor.getInt(i_isBubbleFish);
                        } catch (Exception e) {
                            GapiLog.e("NeighborDBHelper", e);
                        }
                        StoreVirtualItem virtulaItem = TapFishUtil.getVirtualItem(fish.storeID, fish.categoryID, fish.virtualItemID);
                        // Kept only when the catalog knows the item and it is limited-breedable.
                        if (!(virtulaItem == null || !virtulaItem.isLimitedBreedable())) {
                            breedableFishes.add(fish);
                        }
                    } while (cursor.moveToNext());
                }
                Collections.sort(breedableFishes, new Comparetor());
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return breedableFishes;
    }

    /**
     * Succeeds only when exactly one ExtendedTrophies row is updated; zero or several rows give
     * false. powerType goes unquoted into the where clause. With db null the update throws and is
     * caught, so the result is false.
     */
    public boolean postConsumedChances(String powerType, int consumedChances) {
        boolean isSuccess = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("consumed", Integer.valueOf(consumedChances));
            if (this.db.update("ExtendedTrophies", cv, new StringBuilder("tid = ").append(powerType).toString(), null) == 1) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            isSuccess = false;
        }
        return isSuccess;
    }

    public boolean removeFromInventory(InventoryDB inventoryDB) {
        boolean result = false;
        try {
            if (this.db != null && this.db.isOpen()) {
                // The delete count is ignored, so true means the statement ran, not that a row was
                // removed.
                this.db.delete("Inventory", "primaryKey = ?", new String[]{String.valueOf(inventoryDB.getPrimaryKey())});
                result = true;
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            result = false;
        }
        return result;
    }

    public boolean isNotificationIdExists(String notificationId) {
        boolean present = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                // The id is bound as a parameter, so no quoting rules apply to it.
                cursor = this.db.rawQuery("select * from tf_InApp_Notification_Details where notificationId = ?", new String[]{notificationId});
                if (cursor.getCount() > 0) {
                    present = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GapiLog.e("NeighborDBHelper", e);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return present;
    }

    public boolean isNotificationIdDiscardrd(String notificationId) {
        boolean discarded = false;
        Cursor cursor = null;
        try {
            if (this.db != null && this.db.isOpen()) {
                cursor = this.db.rawQuery("select * from tf_InApp_Notification_Details where notificationId = ? AND isDiscarded = 1", new String[]{notificationId});
                if (cursor.getCount() > 0) {
                    discarded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GapiLog.e("NeighborDBHelper", e);
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return discarded;
    }

    /**
     * Resets training tanks 1 to 4 in one transaction, so either all four updates commit or none
     * do. An obj_id with no row just updates nothing and still counts as success.
     */
    public boolean resetTrainingBreedTanks() {
        boolean result = false;
        if (this.db != null) {
            try {
                if (this.db.isOpen()) {
                    this.db.beginTransaction();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("aviary_status", Integer.valueOf(701));
                    contentValues.put("price", Integer.valueOf(0));
                    contentValues.put("price_type", Integer.valueOf(0));
                    // Fish ids are stored as the string "0", not the integer.
                    contentValues.put("fish1_id", "0");
                    contentValues.put("fish2_id", "0");
                    contentValues.put("fish3_id", "0");
                    contentValues.put("time", Integer.valueOf(0));
                    contentValues.put("is_speedup_valid", Integer.valueOf(1));
                    this.db.update("tf_train_event_tanks", contentValues, "obj_id = ?", new String[]{"1"});
                    this.db.update("tf_train_event_tanks", contentValues, "obj_id = ?", new String[]{"2"});
                    this.db.update("tf_train_event_tanks", contentValues, "obj_id = ?", new String[]{"3"});
                    this.db.update("tf_train_event_tanks", contentValues, "obj_id = ?", new String[]{"4"});
                    result = true;
                    // If setTransactionSuccessful throws, the catch resets result to false and
                    // endTransaction rolls back.
                    this.db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                GapiLog.e("NeighborDBHelper", e);
                result = false;
            } finally {
                // endTransaction is only called while db is open; when db was closed on entry no
                // transaction was begun.
                if (this.db.isOpen()) {
                    this.db.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * A null orderId throws NullPointerException at the test-purchase check, which sits outside
     * the try block.
     */
    public boolean isOrderExists(String orderId) {
        Cursor cursor = null;
        boolean exists = false;
        // test purchases are never recorded as existing
        if (orderId.equalsIgnoreCase("android.test.purchased")) {
            return false;
        }
        try {
            if (this.db != null && this.db.isOpen()) {
                // The order id is bound as a parameter; any matching row counts as existing.
                cursor = this.db.rawQuery("select * from " + "PurchaseHistory" + " where " + "OrderId" + " = ?", new String[]{orderId});
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            }
        } catch (Exception ex) {
            GapiLog.e("NeighborDBHelper", ex);
            exists = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }

    public void resetHelperState() {
        this.isHelperOk = true;
    }
}
