/*
 * Reads the store catalogue from a local SQLite file and turns its rows into store, category and
 * item models built by the model factory. fetchStoreModelHierarchy opens the database, builds the
 * active store, then loads its categories, and each category loads its items over the same open
 * handle before the database is closed in finally. Categories and items are kept only when their
 * visibleTo is "all", or "qa" for a QA user. The other public fetches open and close the handle
 * themselves, so every public call leaves dbHandle null.
 */
package com.dalrinor.gapi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.GapiModelFactory;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to fetch store models from the local store database.
 * 
 */
public class StoreDatabaseManager {
	/**
	 * Built by plain concatenation with no separator added, so the location must end with one:
	 * "/data/db/" plus "store.db" gives "/data/db/store.db".
	 */
	private String databaseFullName;
	/**
	 * Shared by every fetch in this instance; null means closed, and openDatabase reuses it when
	 * it is not null.
	 */
	private SQLiteDatabase dbHandle;

	/**
	 * Static, so it spans all instances; in this class it is only ever set to false, when no
	 * active store row exists.
	 */
	public static boolean isVisible = true;

	public StoreDatabaseManager(String databaseFileName,
			String databaseLocation) {
		super();
		databaseFullName = null;
		try {
			StringBuilder databasePathBuff = new StringBuilder(
					databaseLocation);
			databasePathBuff.append(databaseFileName);
			databaseFullName = databasePathBuff.toString();
		} catch (SQLiteException ex) {
			GapiLog.e(StoreDatabaseManager.class.getSimpleName(), ex);
		}
	}

	/**
	 * Opens the file without locale collators only when no handle is held, then reports whether
	 * the handle is open; an SQLiteException is logged and gives false.
	 */
	private boolean openDatabase() {
		boolean open = false;
		try {
			if (dbHandle == null) {
				dbHandle = SQLiteDatabase.openDatabase(databaseFullName, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			open = dbHandle.isOpen();
		} catch (SQLiteException ex) {
			GapiLog.e(StoreDatabaseManager.class.getSimpleName(), ex);
		}
		return open;
	}

	private void closeDatabase() {
		if (dbHandle != null && dbHandle.isOpen()) {
			dbHandle.releaseMemory();
			dbHandle.close();
		}
		// Cleared even when the handle was already closed, so the next openDatabase opens the file
		// again.
		dbHandle = null;
	}

	/**
	 * Returns null when the database cannot be opened or no active store row exists; the cursor
	 * and the database are closed in finally whether or not the load succeeds.
	 */
	public StoreModel fetchStoreModelHierarchy() {
		StoreModel storeModel = null;
		Cursor cursor = null;
		try {
			if (openDatabase()) {
				GapiModelFactory factory = Gapi.getInstance().getModelFactory();
				cursor = dbHandle.rawQuery(
						"select * from store where is_active = 1", null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						storeModel = factory.createStoreModel(cursor);
						GapiLog.i("debug", storeModel.getName());
						// Runs while the database is still open, because the category and item
						// loaders query through this same handle.
						storeModel.categoryList = fetchStoreCategoryModel(storeModel);
					} else
						isVisible = false;
				}
			}

		} catch (SQLiteException sqlex) {
			throw sqlex;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return storeModel;
	}

	/**
	 * Keys categories by their visible id as a string, so a later row with the same id replaces
	 * the earlier one. Returns null if the database cannot be opened. It does not close the
	 * database; the caller does.
	 */
	protected HashMap<String, StoreCategoryModel> fetchStoreCategoryModel(
			StoreModel storeModel) throws SQLiteException {
		HashMap<String, StoreCategoryModel> storeCategoryList = null;
		Cursor cursor = null;
		GapiModelFactory factory = Gapi.getInstance().getModelFactory();
		if (openDatabase()) {
			try {
				cursor = dbHandle.rawQuery("select * from category "
						+ "where is_active = 1 ", null);
				storeCategoryList = new HashMap<String, StoreCategoryModel>(
						cursor.getCount() + 1);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							StoreCategoryModel storeCategoryModel = factory
									.createStoreCategoryModel(cursor);
							// Items of a category whose name holds "breeded" in any case, such as
							// "Breeded Pets", are built with lazy loading.
							boolean lazyLoad = false;
							if (storeCategoryModel.getName().toLowerCase()
									.indexOf("breeded") != -1) {
								lazyLoad = true;
							}

							// Must be set before the items are fetched, since each item copies the
							// store's visible id from its category.
							storeCategoryModel.store = storeModel;
							storeCategoryModel.items = fetchStoreItemModel(
									storeCategoryModel, lazyLoad);
							// Categories whose visibleTo is neither "qa" nor "all" are dropped.
							if (storeCategoryModel.visibleTo
									.equalsIgnoreCase("qa")) {
								ConnectResponseModel responseObject = GapiConfig
										.getInstance().responseObject;
								if (responseObject.isQAuser()) {
									storeCategoryList
											.put(storeCategoryModel
													.getVisible_id() + "",
													storeCategoryModel);
								}
							} else if (storeCategoryModel.visibleTo
									.equalsIgnoreCase("all")) {
								storeCategoryList.put(storeCategoryModel
										.getVisible_id() + "",
										storeCategoryModel);
							}
						} while (cursor.moveToNext());
					}
				}
			} catch (SQLiteException sqlex) {
				GapiLog.e(StoreDatabaseManager.class.getName(), sqlex);
				throw sqlex;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return storeCategoryList;
	}

	/**
	 * Does not open the database itself, so dbHandle must already be open, as
	 * fetchStoreCategoryModel ensures. Items are keyed by visible id as a string, and the same
	 * "qa"/"all" filter as for categories applies.
	 */
	protected HashMap<String, IStoreItemModel> fetchStoreItemModel(
			StoreCategoryModel storeCategoryModel, boolean lazyLoad)
			throws SQLiteException {
		HashMap<String, IStoreItemModel> storeItemList = new HashMap<String, IStoreItemModel>(
				5);

		Cursor itemCursor = null;

		GapiModelFactory factory = Gapi.getInstance().getModelFactory();
		String query = "SELECT * FROM store_item WHERE is_active = 1 and cat_visible_id = ?";
		// Bound as a query parameter, so category id 12 becomes the string "12".
		String[] param = new String[] { Short.toString(storeCategoryModel
				.getVisible_id()) };
		try {
			itemCursor = dbHandle.rawQuery(query, param);
			StoreItemModel storeItemModel = new StoreItemModel();
			if (itemCursor != null && itemCursor.getCount() > 0) {
				if (itemCursor.moveToFirst()) {
					do {
						IStoreItemModel storeItemModelLoader = factory
								.createStoreItemModel(itemCursor, lazyLoad);

						storeItemModelLoader.setCategory(storeCategoryModel);
						storeItemModelLoader.setStoreVisibleId(storeCategoryModel.getStore().getVisible_id());
						if (storeItemModelLoader.getVisibleTo()
								.equalsIgnoreCase("qa")) {
							ConnectResponseModel responseObject = GapiConfig
									.getInstance().responseObject;
							if (responseObject.isQAuser()) {
								storeItemList.put(storeItemModelLoader
										.getVisible_id() + "",
										storeItemModelLoader);
							}
						} else if (storeItemModelLoader.getVisibleTo()
								.equalsIgnoreCase("all")) {
							storeItemList.put(storeItemModelLoader
									.getVisible_id() + "",
									storeItemModelLoader);
						}

					} while (itemCursor.moveToNext());
				}

			}
		} catch (SQLiteException sqlex) {
			GapiLog.e(StoreDatabaseManager.class.getName(), sqlex);
			throw sqlex;
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}
		}
		return storeItemList;
	}

	/**
	 * Fetch store items according to item id.
	 */
	public IStoreItemModel fetchStoreItemModel(
			StoreCategoryModel storeCategory, short storeItemId) {
		Cursor itemCursor = null;
		GapiModelFactory factory = Gapi.getInstance().getModelFactory();
		IStoreItemModel storeItem = null;
		String query = "SELECT * FROM store_item WHERE cat_visible_id = ? and id = ?";
		String[] param = new String[] { Short.toString(storeCategory
				.getVisible_id()), Short.toString(storeItemId) };
		try {
			if (openDatabase()) {
				itemCursor = dbHandle.rawQuery(query, param);
				storeItem = new StoreItemModel();
				if (itemCursor != null && itemCursor.getCount() > 0) {
					if (itemCursor.moveToFirst()) {
						storeItem = factory.createStoreItemModel(itemCursor,
								false);
						storeItem.setCategory(storeCategory);
						storeItem.setStoreVisibleId(storeCategory.getStore()
								.getVisible_id());

					}
				}
			}
		} catch (SQLiteException sqlex) {
			GapiLog.e(StoreDatabaseManager.class.getName(), sqlex);
			throw sqlex;
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}
			closeDatabase();
		}
		return storeItem;
	}

	/**
	 * Fetch items that have the given item as one of their parents.
	 */
	public ArrayList<StoreItemModel> fetchBreededStoreItemByParentId(
			StoreCategoryModel storeCategoryModel, short parentVisisbleId) {
		ArrayList<StoreItemModel> result = new ArrayList<StoreItemModel>();
		Cursor itemCursor = null;
		GapiModelFactory factory = Gapi.getInstance().getModelFactory();
		String query = "select * from store_item "
				+ "where _parentx = ? or _parenty = ?";
		String[] param = new String[] { Short.toString(parentVisisbleId),
				Short.toString(parentVisisbleId) };
		try {
			if (openDatabase()) {
				itemCursor = dbHandle.rawQuery(query, param);
				StoreItemModel storeItemModel = new StoreItemModel();
				if (itemCursor != null && itemCursor.getCount() > 0) {
					while (itemCursor.moveToNext()) {
						storeItemModel = (StoreItemModel) factory.createStoreItemModel(
								itemCursor, false);
						storeItemModel.setCategory(storeCategoryModel);
						result.add(storeItemModel);
					}
				}
			}
		} catch (SQLiteException sqlex) {
			GapiLog.e(StoreDatabaseManager.class.getName(), sqlex);
			throw sqlex;
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}
			closeDatabase();
		}
		return result;
	}

	public ArrayList<StoreItemModel> fetchBreededStoreCombination(
			StoreCategoryModel storeCategoryModel, short parent1, short parent2) {
		ArrayList<StoreItemModel> result = new ArrayList<StoreItemModel>();
		Cursor itemCursor = null;
		GapiModelFactory factory = Gapi.getInstance().getModelFactory();
		// Matches the pair in either order: parents 3 and 7 find rows with (_parentx, _parenty)
		// equal to (3, 7) or (7, 3).
		String query = "select * from store_item "
				+ "where (_parentx = ? and _parenty = ?) or (_parentx = ? and _parenty = ?)";
		String[] param = new String[] { Short.toString(parent1),
				Short.toString(parent2), Short.toString(parent2),
				Short.toString(parent1) };
		try {
			if (openDatabase()) {
				itemCursor = dbHandle.rawQuery(query, param);
				StoreItemModel storeItemModel = new StoreItemModel();
				if (itemCursor != null && itemCursor.getCount() > 0) {
					while (itemCursor.moveToNext()) {
						storeItemModel = (StoreItemModel) factory.createStoreItemModel(
								itemCursor, false);
						storeItemModel.setCategory(storeCategoryModel);
						result.add(storeItemModel);
					}
				}
			}
		} catch (SQLiteException sqlex) {
			GapiLog.e(StoreDatabaseManager.class.getName(), sqlex);
			throw sqlex;
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
			}
			closeDatabase();
		}
		return result;
	}

}
