package com.dalrinor.tapfish.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.IExceptionDbHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.ClamDB;
import com.dalrinor.tapfish.popup.breed.BreedLabTab;
import java.util.ArrayList;

/**
 * Read-only queries on the neighbour database. Each method first checks that the connection exists
 * and is open, and otherwise returns its default: 0, -1, null, an empty object or the caller's
 * list unchanged.
 */
public class NeighborDBHelper implements IExceptionDbHandler, IEventStateDatabaseHandler {
	private SQLiteDatabase db = null;

	public SQLiteDatabase getDatabaseConnection() {
		return db;
	}

	/**
	 * Collects the items of one tank whose resource is not local and has an empty path: its fish,
	 * decorations, plants and background. Each item is added once. Returns null when the database
	 * is not open.
	 */
	public ArrayList<StoreVirtualItem> getAllNonDownloadedStoreItems(int primaryKey) {
		Cursor cursor = null;
		ArrayList<StoreVirtualItem> virtualItems = null;
		StoreVirtualItem virtualItem = null;
		// If the tank row is missing, the background lookup falls back to primary key 1.
		int backgroundID = 1;
		try {
			if (db != null && db.isOpen()) {

				cursor = db.rawQuery("select * from " + "Fish" + " where tank_id = " + primaryKey, null);
				virtualItems = new ArrayList<StoreVirtualItem>(cursor.getCount() + 1);
				if (cursor.moveToFirst()) {
					do {
						// With select *, the columns are read by position. In Fish, columns 6, 7
						// and 8 are the store, category and item ids passed to getVirtualItem.
						// Decoration and Plant use 5 to 7, and Background uses 1 to 3, so a change
						// to any table layout shifts these indexes.
						virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(6), cursor.getShort(7), cursor.getShort(8));
						if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
							if (!virtualItems.contains(virtualItem)) {
								virtualItems.add(virtualItem);
							}
						}
					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed())
					cursor.close();

				cursor = db.rawQuery("select * from " + "Decoration" + " where tank_id = " + primaryKey, null);
				if (cursor.moveToFirst()) {
					do {
						virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(5), cursor.getShort(6), cursor.getShort(7));
						if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
							if (!virtualItems.contains(virtualItem)) {
								virtualItems.add(virtualItem);
							}
						}

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				cursor = db.rawQuery("select * from " + "Plant" + " where tank_id = " + primaryKey, null);
				if (cursor.moveToFirst()) {
					do {
						virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(5), cursor.getShort(6), cursor.getShort(7));
						if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
							if (!virtualItems.contains(virtualItem)) {
								virtualItems.add(virtualItem);
							}
						}

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed())
					cursor.close();

				cursor = db.rawQuery("select * from " + "Tank" + " where primaryKey = " + primaryKey, null);
				if (cursor.moveToFirst()) {
					do {
						// Column 2 of Tank is the background's primary key. If several rows match,
						// the last one wins.
						backgroundID = cursor.getInt(2);

					} while (cursor.moveToNext());
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
				cursor = db.rawQuery("select * from " + "Background" + " where primaryKey = " + backgroundID, null);
				if (cursor.moveToFirst()) {
					do {
						virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(1), cursor.getShort(2), cursor.getShort(3));
						if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
							if (!virtualItems.contains(virtualItem)) {
								virtualItems.add(virtualItem);
							}

						}

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

			}
		} catch (Exception e) {

			GapiLog.e("NeighborDBHelper", e);
			// On an exception the list built so far is returned. It is null if the failure came
			// before the list was created.
			return virtualItems;

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return virtualItems;
	}

	public int getCountofFish(String fishID) {
		Cursor cursor = null;
		int count = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("SELECT ");
				query.append("count(*)");

				query.append(" FROM ");
				query.append("Fish");
				query.append(" where ");
				query.append("virtualitem_id");
				query.append(" = ");
				query.append("?");

				cursor = db.rawQuery(query.toString(), new String[] { fishID });

				// count(*) always yields one row, so this check only guards against an unexpected
				// empty cursor.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	public int getBackgroundID(int storeID, int categoryID, int virtualItemID) {
		Cursor cursor = null;
		// Stays -1 when no background matches the store, category and item triple, or when the
		// query fails.
		int backgroundDBID = -1;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder sb = new StringBuilder();
				sb.append("select ");
				sb.append("primaryKey");
				sb.append(" from ");
				sb.append("Background");
				sb.append(" where ");
				sb.append("store_id");
				sb.append(" = ");
				sb.append(storeID);
				sb.append(" AND ");
				sb.append("category_id");
				sb.append(" = ");
				sb.append(categoryID);
				sb.append(" AND ");
				sb.append("virtualitem_id");
				sb.append(" = ");
				sb.append(virtualItemID);

				cursor = db.rawQuery(sb.toString(), null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					backgroundDBID = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return -1;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return backgroundDBID;
	}

	public BackgroundDB getBackgroundByID(int backgroundID) {
		// With no matching row this returns a BackgroundDB with default field values. It returns
		// null only when an exception occurs.
		BackgroundDB backgroundDB = new BackgroundDB();
		Cursor cursor = null;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder sb = new StringBuilder();
				sb.append("select * from ");
				sb.append("Background");
				sb.append(" where ");
				sb.append(" primaryKey=");
				sb.append(backgroundID);

				cursor = db.rawQuery(sb.toString(), null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					backgroundDB.primaryKey = cursor.getInt(0);
					backgroundDB.storeID = cursor.getShort(1);
					backgroundDB.categoryID = cursor.getShort(2);
					backgroundDB.virtualItemID = cursor.getShort(3);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return backgroundDB;
	}

	public int getBackgroundCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("select Count(*) from ");
				query.append("Background");

				cursor = db.rawQuery(query.toString(), null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/**
	 * Gets the clams in tank.
	 * 
	 * @param tankID
	 *            the tank id
	 * @return the clams in tank
	 */

	public ArrayList<ClamDB> getClams(int tankID) {
		// clams stays null if the database is not open or the query fails before the list is
		// built. On a failure during the loop, the clams read so far are returned.
		Cursor cursor = null;
		ArrayList<ClamDB> clams = null;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("select * from ");
				query.append("tf_special_items_1");
				query.append(" where ");
				query.append(" tank_id=");
				query.append(tankID);

				cursor = db.rawQuery(query.toString(), null);

				clams = new ArrayList<ClamDB>(cursor.getCount() + 1);

				if (cursor.moveToFirst()) {
					do {
						ClamDB clam = new ClamDB();
						clam.setPrimaryKey(cursor.getInt(0));
						// Scaled x and y are read from columns 10 and 11, after the other fields,
						// so their positions do not follow the setter order.
						clam.setScaledX(cursor.getInt(10));
						clam.setScaledY(cursor.getInt(11));
						clam.setTankID(cursor.getInt(3));
						clam.setStoreID(cursor.getShort(4));
						clam.setCategoryID(cursor.getShort(5));
						clam.setVirtualItemID(cursor.getShort(6));
						clam.setIsClamOpened(cursor.getShort(7));
						clam.setStartTime(cursor.getInt(8));
						clam.setShowOpenMePopUp(cursor.getInt(9));
						clams.add(clam);

					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return clams;
	}

	public int getCountofUnlocked(String fishID) {
		Cursor cursor = null;
		int count = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("SELECT ");
				query.append("count(*)");

				query.append(" FROM ");
				query.append("BreededFish");
				query.append(" where ");
				query.append("fish1_id");
				query.append(" = ");
				query.append("?");

				cursor = db.rawQuery(query.toString(), new String[] { fishID });

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/**
	 * tID is appended to the SQL text, not bound as an argument, so it must be something SQLite
	 * reads as a literal. Unquoted text would be taken as a column name and the query would fail,
	 * giving 0.
	 */
	public int getAwardedChances(String tID) {
		Cursor cursor = null;
		int awardedChances = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("select ");
				query.append("awarded");
				query.append(" from ");
				query.append("ExtendedTrophies");
				query.append(" where ");
				query.append("tid");
				query.append(" = ");
				query.append(tID);

				cursor = db.rawQuery(query.toString(), null);

				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						awardedChances = cursor.getInt(0);
					}
				}

			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return awardedChances;
	}

	public int getConsumedChances(String tID) {
		Cursor cursor = null;
		int consumedChances = 0;
		try {
			if (db != null && db.isOpen()) {
				StringBuilder query = new StringBuilder();
				query.append("select ");
				query.append("consumed");
				query.append(" from ");
				query.append("ExtendedTrophies");
				query.append(" where ");
				query.append("tid");
				query.append(" = ");
				query.append(tID);

				cursor = db.rawQuery(query.toString(), null);

				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						consumedChances = cursor.getInt(0);
					}
				}

			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);
			return 0;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return consumedChances;
	}

	/**
	 * This function is used to get the Non-DownLoaded Breedable Fishes.
	 * 
	 * @param breedableFishesToDownload
	 *            the breedable fishes to download
	 * @return the breedable fishes to download
	 */

	public ArrayList<StoreVirtualItem> getBreedableFishesToDownload(ArrayList<StoreVirtualItem> breedableFishesToDownload) {
		// Adds to and returns the caller's list. Fish from every tank are scanned, and a fish
		// qualifies when it is limited breedable or column 4 equals 1.
		Cursor cursor = null;
		try {
			if (db != null && db.isOpen()) {

				StringBuilder query = new StringBuilder();

				query.append("select * from ");
				query.append("Fish");

				cursor = db.rawQuery(query.toString(), null);

				if (cursor.moveToFirst()) {
					do {

						short bBreedableValue = cursor.getShort(4);
						StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(6), cursor.getShort(7), cursor.getShort(8));
						if (virtualItem != null) {
							if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
								if (virtualItem.isLimitedBreedable() || bBreedableValue == 1) {
									if (!breedableFishesToDownload.contains(virtualItem)) {
										breedableFishesToDownload.add(virtualItem);

									}
								}
							}
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return breedableFishesToDownload;
	}

	/**
	 * Adds the background of the selected tank to the list if it still has to
	 * be downloaded.
	 * 
	 * @param nonInAppVirtualItemsToDownload
	 *            the non in app virtual items to download
	 * @param selectedTankItemID
	 *            the tank whose background is checked
	 * @return the non in app virtual items to download
	 */

	public ArrayList<StoreVirtualItem> getBackGroundToDownload(ArrayList<StoreVirtualItem> nonInAppVirtualItemsToDownload, String loginUserID, int storeTypeId, int categotyId,
			int backgroundItemID, int selectedTankItemID, boolean bPullVersionBg) {
		Cursor cursor = null;
		// background id of the selected tank
		short tank_Id = 1;
		try {
			if (db != null && db.isOpen()) {

				// All tanks are read and compared by column 0 rather than filtered in SQL. Column
				// 2 of the matching tank gives the background key, and the key stays 1 when no
				// tank matches.
				cursor = db.rawQuery("select * from " + "Tank", null);
				if (cursor.moveToFirst()) {
					do {
						int tankId = cursor.getInt(0);

						if (selectedTankItemID == tankId) {
							tank_Id = (short) cursor.getInt(2);
						}

					} while (cursor.moveToNext());
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}

				// Only the first Background row with this key is checked.
				cursor = db.rawQuery("select * from " + "Background" + " where  primaryKey = ? ", new String[] { String.valueOf(tank_Id) });
				if (cursor.moveToFirst()) {
					StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(1), cursor.getShort(2), cursor.getShort(3));
					if (virtualItem != null && !virtualItem.isLocal()) {
						// A background also counts as still to download when its path is set but
						// the "default" bitmaps are missing, which is a stricter test than the
						// fish, decoration and plant scans use.
						if (virtualItem.getPath().equals("") || !TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] { "default" })) {
							if (!nonInAppVirtualItemsToDownload.contains(virtualItem)) {
								nonInAppVirtualItemsToDownload.add(virtualItem);
							}
						}
					}
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return nonInAppVirtualItemsToDownload;
	}

	/**
	 * Adds the background with the given primary key to the list if it still
	 * has to be downloaded.
	 * 
	 * @param nonInAppVirtualItemsToDownload
	 *            the non in app virtual items to download
	 * @param backgroundItemID
	 *            the primary key of the background
	 * @return the back ground to download
	 */
	public ArrayList<StoreVirtualItem> getBackGroundToDownload(ArrayList<StoreVirtualItem> nonInAppVirtualItemsToDownload, String backgrounduserID, int tankItemId, int storeTypeId,
			int categotyId, int selectedTankItemID, int backgroundItemID) {
		Cursor cursor = null;

		try {
			if (db != null && db.isOpen()) {

				// This overload uses backgroundItemID directly as the Background primary key, with
				// no tank lookup.
				cursor = db.rawQuery("select * from " + "Background" + " where  primaryKey = ? ", new String[] { String.valueOf(backgroundItemID) });

				if (cursor.moveToFirst()) {
					StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(cursor.getShort(1), cursor.getShort(2), cursor.getShort(3));
					if (virtualItem != null && !virtualItem.isLocal()) {
						if (virtualItem.getPath().equals("") || !TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[] { "default" })) {
							if (!nonInAppVirtualItemsToDownload.contains(virtualItem)) {
								nonInAppVirtualItemsToDownload.add(virtualItem);
							}
						}
					}
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			GapiLog.e("NeighborDBHelper", e);

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return nonInAppVirtualItemsToDownload;
	}

	/**
	 * This function is used to get the Non-DownLoaded breeded Fishes.
	 * 
	 * @return the breed tanks nondownloaded items
	 */

	public ArrayList<StoreVirtualItem> getBreedTanksNondownloadedItems() {
		// The result is never null. It is empty when the database is closed or nothing needs
		// downloading.
		ArrayList<StoreVirtualItem> breededFishesToDownload = new ArrayList<StoreVirtualItem>();
		Cursor cursor = null;
		if (db != null && db.isOpen()) {

			try {
				cursor = db.rawQuery("select * from " + "BreededFish", null);

				if (cursor.moveToFirst()) {
					do {
						// Both breeding tables resolve items in store 2, category 0. Column 3 of
						// BreededFish is the item id.
						StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem((short) 2, (short) 0, cursor.getShort(3));
						if (virtualItem != null) {
							// download from the server if the resource does not exist
							if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
								if (!breededFishesToDownload.contains(virtualItem)) {
									breededFishesToDownload.add(virtualItem);
								}
							}
						}

					} while (cursor.moveToNext());
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}

				cursor = db.rawQuery("select * from " + "breedfish", null);

				if (cursor.moveToFirst()) {
					IStoreItemModel storeItem = null;
					// The category model is fetched once before the loop, so a failure here skips
					// every breedfish row.
					StoreCategoryModel storeCategoryModel = Gapi.getInstance().getStoreModel((short) 2).getStoreCatogoryModel((short) 0);
					do {
						String parentX = cursor.getString(6);
						// Rows with an empty value in column 6 are skipped.
						if (!parentX.equals("")) {
							String parentY = null;
							storeItem = storeCategoryModel.getStoreItemModel(TapFishUtil.parseShort(parentX));
							if (storeItem != null) {

								// A proxy without a loaded model carries its parent ids itself.
								// Otherwise the parents are read from the loaded StoreVirtualItem.
								if (!storeItem.isModelPresent()) {
									StoreVirtualItemBreededProxy proxy = (StoreVirtualItemBreededProxy) storeItem;
									parentX = Short.toString(proxy.getParentX());
									parentY = Short.toString(proxy.getParentY());
								} else {

									parentX = ((StoreVirtualItem) storeItem.getModel()).getParentX();
									parentY = ((StoreVirtualItem) storeItem.getModel()).getParentY();
								}

								// get the breeding recipe for the parents

								if (!storeItem.isModelPresent()) {
									// A proxy gets a model only when a combination for its parents
									// has the same visible id. If none matches, it stays without a
									// model.
									StoreVirtualItemBreededProxy breedFishVirtualItem = (StoreVirtualItemBreededProxy) storeItem;
									// Short.parseShort throws NumberFormatException on a
									// non-numeric parent value, and the outer catch then ends the
									// whole breedfish scan, keeping the items already gathered.
									ArrayList<StoreItemModel> breededCompination = BreedLabTab.getBreededCombination(Short.parseShort(parentX), Short.parseShort(parentY));
									if (breededCompination != null && !breededCompination.isEmpty()) {
										for (int i = 0; i < breededCompination.size(); i++) {
											if (breededCompination.get(i).getVisible_id() == breedFishVirtualItem.getVisible_id()) {
												breedFishVirtualItem.setModel(breededCompination.get(i));
											}
										}
									}
								}

								// The item is resolved by the visible id of the model, which for
								// proxies is the one set just above.
								StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem((short) 2, (short) 0, ((StoreVirtualItem) storeItem
										.getModel()).getVisible_id());
								if (virtualItem != null) {
									// download from the server if the resource does not exist
									if (!virtualItem.isLocal() && virtualItem.getPath().equals("")) {
										if (!breededFishesToDownload.contains(virtualItem)) {
											breededFishesToDownload.add(virtualItem);
										}
									}
								}
							} else {
								GapiLog.i("breed", "virtual item null");
							}
						}

					} while (cursor.moveToNext());

					if (cursor != null && !cursor.isClosed())
						cursor.close();
				}
			} catch (Exception e) {
				GapiLog.e("NeighborDBHelper", e);

			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return breededFishesToDownload;
	}

	/**
	 * Check whether a breed combination is already available or not.
	 * 
	 * @param fish1_id
	 *            the fish1_id
	 * @param fish2_id
	 *            the fish2_id
	 * @param fish3_id
	 *            the fish3_id
	 * @return Breeded Fish(true/false)
	 */
	public boolean getBreededFish(short fish1_id, short fish2_id, int fish3_id) {
		Cursor cursor = null;
		boolean breedFishRepeated = false;
		try {
			if (db != null && db.isOpen()) {

				cursor = db.rawQuery("select * from BreededFish where fish1_id = ? and fish2_id = ? and fish3_id = ?", new String[] { String.valueOf(fish1_id),
						String.valueOf(fish2_id), String.valueOf(fish3_id) });
				// Only the row count matters here. On a match the cursor is closed and nulled, so
				// the finally block finds nothing left to close.
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					cursor.close();
					cursor = null;
					breedFishRepeated = true;

				}

			}
		} catch (Exception e) {

			GapiLog.e("NeighborDBHelper", e);
			return false;

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return breedFishRepeated;
	}
}
