/*
 * Flattens a Fish into a bean of public fields through FishToFishDB, copying its ids, name, times
 * and bubble flag, and storing breedability as 1 or 0.
 */
package com.dalrinor.tapfish.common.bean;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.fish.Fish;

/**
 * FishDB is the POJO for fishes related info .
 */
public class FishDB {
	public long birthTime;
	public short categoryID;
	public int isBreedable;
	public int isBubbleFish;
	public long lastFedTime;
	public String name;
	public int primaryKey;
	public short storeID;
	public int tankID;
	public short virtualItemID;

	/**
	 * Create a FishDB instance from given fish.
	 *
	 * @param fish
	 * @return instance of FishDB
	 */
	public static FishDB FishToFishDB(Fish fish) {
		FishDB fishDb = new FishDB();
		// An exception from any Fish getter is logged and the partly filled bean is still
		// returned, with the remaining fields left at 0 or null.
		try {
			fishDb.primaryKey = fish.getPrimaryKey();
			fishDb.name = fish.getName();
			fishDb.birthTime = fish.getBirthTime();
			fishDb.lastFedTime = fish.getLastFeedTime();
			fishDb.tankID = fish.getTankId();
			if (fish.isBreedable()) {
				fishDb.isBreedable = 1;
			} else {
				fishDb.isBreedable = 0;
			}

			fishDb.storeID = fish.getStoreId();
			fishDb.categoryID = fish.getCategoryId();
			fishDb.isBubbleFish = fish.isBubbleFish();
			fishDb.virtualItemID = fish.getVirtualItemId();
		} catch (Exception e) {
			GapiLog.e("FishDB", e);
		}
		return fishDb;
	}
}
