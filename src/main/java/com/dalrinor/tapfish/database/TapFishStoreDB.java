/*
 * Keeps a local SQLite copy of breeding-store items, one row per item, and rebuilds
 * StoreVirtualItem objects from those rows. insertBreededStore wipes the table and refills it from
 * the first category of a StoreModel. getBreededFishVirtualItem looks an item up by store,
 * category and item id, and getResultantFish looks one up by its two parents.
 * getAllBreedableFishes lists the items that have a given item as a parent, preferring entries
 * cached in TapFishConfig.breedHashMap. A single shared instance owns the open database handle;
 * onDestroy closes it and clears the instance so the next getInstance reopens the file.
 */
package com.dalrinor.tapfish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreItemPriceModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.tapfish.common.TapFishConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TapFishStoreDB {

	private Context context = null;
	private SQLiteDatabase db = null;
	/**
	 * Holds the most recently compiled insert statement; insertBreededStore closes it after each
	 * row and closeConnection closes it again if it is still set.
	 */
	private SQLiteStatement sqlStatement = null;

	/**
	 * Shared instance, created on the first getInstance call and set back to null by onDestroy.
	 */
	private static TapFishStoreDB tapFishStoreDB = null;
	private final String DATABASE_NAME = "storedatabase.sqlite";
	private final int DATABASE_VERSION = 1;
	
	/**
	 * Column and table names used both by the CREATE statement and by every query. Renaming one
	 * only affects databases created afterwards, because onUpgrade does nothing and the version
	 * stays 1.
	 */
	String PRIMARY_KEY = "primary_key";
	String BREED_STORE_NAME = "breed";
	String NAME = "name";
	
	String VIRTUAL_ITEM_ID = "virtualitem_id";
	String CATEGORY_ID = "category_id";
	String STORE_ID = "store_id";
	String IS_ACTIVE = "is_active";
	String IS_LOCAL = "is_local";
	String SELL_PRICE = "sell_price";
	String CAN_BE_BREEDED = "can_be_breeded";
	String PARENT_X = "parent_x";
	String PARENT_Y = "parent_y";
	String TIME_TO_ADULTHOOD = "time_to_adulthood";
	
	String RESOURCE_ID = "resource_id";
	String RESOURCE_NAME = "resource_name";
	String RESOURCE_FILETYPE = "resource_filetype";
	String RESOURCE_TYPE = "resource_type";
	
	/**
	 * Opens the writable database at once, so the helper's onCreate builds the table the first
	 * time the file does not exist.
	 */
	private TapFishStoreDB(Context context) {

		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		db = openHelper.getWritableDatabase();
	}

	/**
	 * Only the context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static TapFishStoreDB getInstance(Context context) {
		if(tapFishStoreDB == null)
			tapFishStoreDB = new TapFishStoreDB(context);
		return tapFishStoreDB;
	}
	
	/**
	 * Exceptions are printed and swallowed. The instance stays registered with a closed database,
	 * so lookups then return null or an empty list and inserts do nothing, because each checks
	 * isOpen.
	 */
	public void closeConnection() {
		try{
			if(sqlStatement != null)
				sqlStatement.close();
			if(db != null && db.isOpen())
				db.close();
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Clearing the static reference makes the next getInstance build a new instance and reopen the
	 * database.
	 */
	public void onDestroy() {
		closeConnection();
		db = null;
		sqlStatement = null;
		tapFishStoreDB = null;
	}

	private class OpenHelper extends SQLiteOpenHelper {

		private Context context = null;

		public OpenHelper(Context context) {
			// The database file is opened through the application context, while the passed
			// context is kept in the field.
			super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates the single breed table. Resource columns are TEXT and every numeric
			// attribute is INTEGER; a failure is printed and the table is left missing.
			try{
//				CREATE breed STORE TABLE
				db.execSQL("CREATE TABLE "+BREED_STORE_NAME+" ("+PRIMARY_KEY+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
						NAME+" TEXT, "+
						STORE_ID+" INTEGER, "+
						CATEGORY_ID+" INTEGER, "+
						VIRTUAL_ITEM_ID+" INTEGER, "+
						IS_ACTIVE+" INTEGER, "+
						IS_LOCAL + " INTEGER, "+
						SELL_PRICE+" INTEGER, "+
						CAN_BE_BREEDED+" INTEGER, "+
						PARENT_X+" INTEGER, "+
						PARENT_Y+" INTEGER, "+
						TIME_TO_ADULTHOOD+" INTEGER, "+
						RESOURCE_ID+" TEXT, "+
						RESOURCE_NAME+" TEXT, "+
						RESOURCE_FILETYPE+" TEXT, "+
						RESOURCE_TYPE+" TEXT)");
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns an item built from the row matching all three ids. It returns null when no row
	 * matches, the database is closed or a SQLException occurs.
	 */
	public StoreVirtualItem getBreededFishVirtualItem(int storeID, int categoryID, int virtualitemID){
		StoreVirtualItem virtualItem = null;
		if(db != null && db.isOpen()){
			Cursor c = null;
			try{
				StringBuffer sb = new StringBuffer();
				sb.append("select * from ");
				sb.append(BREED_STORE_NAME);
				sb.append(" where ");
				sb.append(STORE_ID);
				sb.append(" = ");
				sb.append(storeID);
				sb.append(" AND ");
				sb.append(CATEGORY_ID);
				sb.append(" = ");
				sb.append(categoryID);
				sb.append(" AND ");
				sb.append(VIRTUAL_ITEM_ID);
				sb.append(" = ");
				sb.append(virtualitemID);
				c = db.rawQuery(sb.toString(), null);
				// If several rows match, only the first is used.
				if(c.moveToFirst()){
					int name_index = c.getColumnIndex(NAME);
					int store_id = c.getColumnIndex(STORE_ID);
					int category_id = c.getColumnIndex(CATEGORY_ID);
					int virtualitem_id = c.getColumnIndex(VIRTUAL_ITEM_ID);
					int is_active = c.getColumnIndex(IS_ACTIVE);
					int is_local = c.getColumnIndex(IS_LOCAL);
					int sell_value = c.getColumnIndex(SELL_PRICE);
					int can_be_breeded = c.getColumnIndex(CAN_BE_BREEDED);
					int parent_x = c.getColumnIndex(PARENT_X);
					int parent_y = c.getColumnIndex(PARENT_Y);
					int time_to_adulthood = c.getColumnIndex(TIME_TO_ADULTHOOD);
					int resource_id = c.getColumnIndex(RESOURCE_ID);
					int resource_name = c.getColumnIndex(RESOURCE_NAME);
					int resource_filetype = c.getColumnIndex(RESOURCE_FILETYPE);
					
					virtualItem = new StoreVirtualItem();
					StoreResourceModel srm = new StoreResourceModel();
					
					srm.setId( c.getString(resource_id));
					srm.setName(c.getString(resource_name));
					srm.setFileType(c.getString(resource_filetype));
					// The type is always set to 2 here, whatever the resource_type column holds,
					// and the resources map is keyed by that byte.
					srm.setType((byte) 2);
					
					virtualItem.resources = new HashMap<Byte, StoreResourceModel>();
					virtualItem.resources.put(srm.getType(), srm);					
					virtualItem.name = c.getString(name_index);
					virtualItem.storeVisibleId = c.getString(store_id);
					virtualItem.categorVisibleId = c.getString(category_id);
					virtualItem.visible_id = c.getString(virtualitem_id);
					virtualItem.id = virtualItem.visible_id;
					
					// Any stored value other than 1 reads as false; the same applies to is_local
					// below.
					int active_value = c.getInt(is_active);
					if(active_value == 1)
						virtualItem.active = true;
					else
						virtualItem.active = false;
					
					int local_value = c.getInt(is_local);
					if(local_value == 1)
						virtualItem.local = true;
					else 
						virtualItem.local = false;
					
					// Only a "coins" price is rebuilt, from sell_price.
					StoreItemPriceModel simp = new StoreItemPriceModel();
					simp.setValue(c.getInt(sell_value));
					virtualItem.setSellPrice(new HashMap<String, StoreItemPriceModel>());
					virtualItem.getSellPrice().put("coins", simp);
					
					virtualItem.getAttributes().setCanBreeded((byte) c.getInt(can_be_breeded));
					virtualItem.getAttributes().setParentX(c.getInt(parent_x));
					virtualItem.getAttributes().setParentY(c.getInt(parent_y));
					virtualItem.getAttributes().setTimeAdulthood(c.getInt(time_to_adulthood));
					// The category and store models carry only the ids read from the row. The item
					// is then passed to Gapi getStoreItemInfo, whose result becomes its path.
					virtualItem.category = new StoreCategoryModel();
					virtualItem.category.id = virtualItem.categorVisibleId;
					((StoreCategoryModel) virtualItem.category).store = new StoreModel();
					((StoreModel) ((StoreCategoryModel) virtualItem.category).store).id = virtualItem.storeVisibleId;
					virtualItem.setPath(Gapi.getInstance(context).getStoreItemInfo(virtualItem));
					virtualItem.setStoreName("Breeded");
				}
				
			}catch(SQLException e){
				e.printStackTrace();
				// An item built partway before the error is discarded.
				virtualItem = null;
			}finally{
				if(c!=null && !c.isClosed()){
					c.close();
					c = null;
				}
			}
		}
		return virtualItem;
	}
	
	/**
	 * Removes every row. SQLite's AUTOINCREMENT counter is not reset by DELETE, so new primary
	 * keys keep rising.
	 */
	public void emptyBreedTable(){
		if(db != null && db.isOpen()){
			try{
				db.execSQL("DELETE FROM "+BREED_STORE_NAME);
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Finds the item bred from two parents in either order. AND binds tighter than OR, so the
	 * condition is (x AND y) OR (x AND y); with parents "12" and "34" it matches rows with
	 * parent_x 12 and parent_y 34, or parent_x 34 and parent_y 12.
	 */
	public StoreVirtualItem getResultantFish(String parentX, String parentY){
		StoreVirtualItem virtualItem = null;
		if(db != null && db.isOpen()){
			Cursor c = null;
			try{
				StringBuffer sb = new StringBuffer();
				sb.append("select * from ");
				sb.append(BREED_STORE_NAME);
				sb.append(" where ");
				sb.append(PARENT_X);
				sb.append(" = ? AND ");
				sb.append(PARENT_Y);
				sb.append(" = ? or ");
				sb.append(PARENT_X);
				sb.append(" = ? AND ");
				sb.append(PARENT_Y);
				sb.append(" = ?");
				// parents are bound as arguments, in either order
				c = db.rawQuery(sb.toString(), new String[] { String.valueOf(parentX), String.valueOf(parentY),
						String.valueOf(parentY), String.valueOf(parentX) });
				// Only the first match is used; the row is mapped the same way as in
				// getBreededFishVirtualItem.
				if(c.moveToFirst()){
					int name_index = c.getColumnIndex(NAME);
					int store_id = c.getColumnIndex(STORE_ID);
					int category_id = c.getColumnIndex(CATEGORY_ID);
					int virtualitem_id = c.getColumnIndex(VIRTUAL_ITEM_ID);
					int is_active = c.getColumnIndex(IS_ACTIVE);
					int is_local = c.getColumnIndex(IS_LOCAL);
					int sell_value = c.getColumnIndex(SELL_PRICE);
					int can_be_breeded = c.getColumnIndex(CAN_BE_BREEDED);
					int parent_x = c.getColumnIndex(PARENT_X);
					int parent_y = c.getColumnIndex(PARENT_Y);
					int time_to_adulthood = c.getColumnIndex(TIME_TO_ADULTHOOD);
					int resource_id = c.getColumnIndex(RESOURCE_ID);
					int resource_name = c.getColumnIndex(RESOURCE_NAME);
					int resource_filetype = c.getColumnIndex(RESOURCE_FILETYPE);
					
					virtualItem = new StoreVirtualItem();
					StoreResourceModel srm = new StoreResourceModel();
					
					srm.setId( c.getString(resource_id));
					srm.setName(c.getString(resource_name));
					srm.setFileType(c.getString(resource_filetype));
					srm.setType((byte) 2);
					
					virtualItem.resources = new HashMap<Byte, StoreResourceModel>();
					virtualItem.resources.put(srm.getType(), srm);					
					virtualItem.name = c.getString(name_index);
					virtualItem.storeVisibleId = c.getString(store_id);
					virtualItem.categorVisibleId = c.getString(category_id);
					virtualItem.visible_id = c.getString(virtualitem_id);
					virtualItem.id = virtualItem.visible_id;
					
					int active_value = c.getInt(is_active);
					if(active_value == 1)
						virtualItem.active = true;
					else
						virtualItem.active = false;
					
					int local_value = c.getInt(is_local);
					if(local_value == 1)
						virtualItem.local = true;
					else 
						virtualItem.local = false;
					
					StoreItemPriceModel simp = new StoreItemPriceModel();
					simp.setValue(c.getInt(sell_value));
					virtualItem.setSellPrice(new HashMap<String, StoreItemPriceModel>());
					virtualItem.getSellPrice().put("coins", simp);
					
					virtualItem.getAttributes().setCanBreeded((byte) c.getInt(can_be_breeded));
					virtualItem.getAttributes().setParentX(c.getInt(parent_x));
					virtualItem.getAttributes().setParentY(c.getInt(parent_y));
					virtualItem.getAttributes().setTimeAdulthood(c.getInt(time_to_adulthood));
					virtualItem.category = new StoreCategoryModel();
					virtualItem.category.id = virtualItem.categorVisibleId;
					((StoreCategoryModel) virtualItem.category).store = new StoreModel();
					((StoreModel) ((StoreCategoryModel) virtualItem.category).store).id = virtualItem.storeVisibleId;
					virtualItem.setPath(Gapi.getInstance(context).getStoreItemInfo(virtualItem));
					virtualItem.setStoreName("Breeded");
				}
				
			}catch(SQLException e){
				e.printStackTrace();
				virtualItem = null;
			}finally{
				if(c!=null && !c.isClosed()){
					c.close();
					c = null;
				}
			}
		}
		return virtualItem;
	}
	
	/**
	 * Replaces the whole table with the items of storeModel's first category. It expects
	 * categoryList to be non-empty and every item to be a StoreVirtualItem; only SQLException is
	 * caught per item, so a failed row is printed and the loop goes on. The rows are not inserted
	 * inside a transaction.
	 */
	public void insertBreededStore(StoreModel storeModel){
		if(db != null && db.isOpen()){
			emptyBreedTable();
			
			StoreCategoryModel breedCategoryModel = storeModel.categoryList.get(0);
			ArrayList<StoreItemModel> breedVirtualItems = breedCategoryModel.items;
			for(int i=0;i<breedVirtualItems.size();i++){
				StoreVirtualItem svi = (StoreVirtualItem) breedVirtualItems.get(i);
				try{
					StoreResourceModel srm = null;
					// Walks the resource keys, stopping early at "default_zip" if it has a
					// resource. Otherwise srm ends up holding whatever the last visited key
					// returned, which may be null even when an earlier key had a resource.
					Set<String> set = svi.getResourcesKeys();
					if (set != null) {
						Iterator<String> itr = set.iterator();
						while(itr.hasNext()){
							String str= itr.next();
							srm = svi.getResourceForType(str);
							if (srm != null && "default_zip".equals(str)) {
								break;
							}
						}
					}	
					// Items with no key set, no keys or no chosen resource are not stored.
					if (srm == null)
						continue;
					StringBuffer sb = new StringBuffer();
					sb.append("insert into ");
					sb.append(BREED_STORE_NAME);
					sb.append(" (");
					sb.append(NAME);
					sb.append(", ");
					sb.append(STORE_ID);
					sb.append(", ");
					sb.append(CATEGORY_ID);
					sb.append(", ");
					sb.append(VIRTUAL_ITEM_ID);
					sb.append(", ");
					sb.append(IS_ACTIVE);
					sb.append(", ");
					sb.append(IS_LOCAL);
					sb.append(", ");
					sb.append(SELL_PRICE);
					sb.append(", ");
					sb.append(CAN_BE_BREEDED);
					sb.append(", ");
					sb.append(PARENT_X);
					sb.append(", ");
					sb.append(PARENT_Y);
					sb.append(", ");
					sb.append(TIME_TO_ADULTHOOD);
					sb.append(", ");
					sb.append(RESOURCE_ID);
					sb.append(", ");
					sb.append(RESOURCE_NAME);
					sb.append(", ");
					sb.append(RESOURCE_FILETYPE);
					sb.append(", ");
					sb.append(RESOURCE_TYPE);
					// Numeric values are written straight into the SQL text. The first placeholder
					// is the name and the last four are the resource id, name, file type and type,
					// matching bind indexes 1 to 5.
					sb.append(") values (?, ");
					sb.append(svi.getStoreId());
					sb.append(", ");
					sb.append(svi.getCategoryId());
					sb.append(", ");
					sb.append(svi.getVirtualItemId());
					sb.append(", ");
					sb.append(svi.isActive() ? 1 : 0);
					sb.append(", ");
					sb.append(svi.isLocal() ? 1 : 0);
					sb.append(", ");
					sb.append(svi.getSellingPrice());
					sb.append(", ");
					sb.append(svi.getAttributes().getCanBreeded());
					sb.append(", ");
					sb.append(svi.getAttributes().getParentX());
					sb.append(", ");
					sb.append(svi.getAttributes().getParentY());
					sb.append(", ");
					sb.append(svi.getAttributes().getTimeAdulthood());
					sb.append(", ?, ?, ?, ?)");
					// A fresh statement is compiled for each item and kept in the field so
					// closeConnection can close it if an exception skips the close below.
					sqlStatement = db.compileStatement(sb.toString());
					// text values are bound so quotes in names cannot break the statement
					sqlStatement.bindString(1, String.valueOf(svi.getName()));
					sqlStatement.bindString(2, String.valueOf(srm.getId()));
					sqlStatement.bindString(3, String.valueOf(srm.getName()));
					sqlStatement.bindString(4, String.valueOf(srm.getFileType()));
					// The byte type is stored as decimal text, for example 2 becomes "2"; the
					// lookups do not read this column back.
					sqlStatement.bindString(5, String.valueOf(srm.getType()));
					sqlStatement.executeInsert();
					sqlStatement.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns every item having svi's virtual item id as either parent. The list is empty, not
	 * null, when nothing matches or the database is closed.
	 */
	public ArrayList<StoreVirtualItem> getAllBreedableFishes(StoreVirtualItem svi){
		ArrayList<StoreVirtualItem> virtualitems = new ArrayList<StoreVirtualItem>();
		if(db != null && db.isOpen()){
			Cursor c = null;
			TapFishConfig conf = TapFishConfig.getInstance(context);
			try{
				StringBuffer sb = new StringBuffer();
				sb.append("select * from ");
				sb.append(BREED_STORE_NAME);
				sb.append(" where ");
				sb.append(PARENT_X);
				sb.append(" = ");
				sb.append(svi.getVirtualItemId());
				sb.append(" or ");
				sb.append(PARENT_Y);
				sb.append(" = ");
				sb.append(svi.getVirtualItemId());
				c = db.rawQuery(sb.toString(), null);
				if(c.moveToFirst()){
					int store_id = c.getColumnIndex(STORE_ID);
					int category_id = c.getColumnIndex(CATEGORY_ID);
					int virtualitem_id = c.getColumnIndex(VIRTUAL_ITEM_ID);
					StoreVirtualItem virtualItem  = null;
					do{
						int id_store = c.getInt(store_id);
						int id_category =  c.getInt(category_id);
						int id_virtualitem =  c.getInt(virtualitem_id);
						// Builds the cache key as store_category_item; for example store 3,
						// category 7, item 15 gives "3_7_15".
						String id = id_store+"_"+id_category+"_"+id_virtualitem;
						// A cached item takes precedence over the row, and only its path is
						// refreshed from Gapi.
						if(conf.breedHashMap.get(id)!=null){
							 virtualItem = conf.breedHashMap.get(id);
							 if(virtualItem != null){
								 virtualItem.setPath(Gapi.getInstance(context).getStoreItemInfo(virtualItem));
							 }
						}else{
							 // Falls back to a second query per row while the outer cursor is
							 // still open.
							 virtualItem = getBreededFishVirtualItem(id_store, id_category, id_virtualitem);
						}
						// Rows that cannot be rebuilt are left out of the result.
						if(virtualItem != null)
							virtualitems.add(virtualItem);
					}while(c.moveToNext());
					
				}
				
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(c!=null && !c.isClosed()){
					c.close();
					c = null;
				}
			}
		}
		return virtualitems;
	}
}
