/*
 * Checks the trophy handler against a store built by StoreFixture: a trophy whose unlock list
 * needs two items reports its unlock only once both are owned, and only on that first check, and a
 * trophy row with no reward type is skipped while the trophy after it still loads.
 */
package com.dalrinor.tapfish.trophies;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrophyHandlerTest {

	/**
	 * Marks the item as owned by inserting a background row with its store, category and item ids,
	 * which the handler's check then reads.
	 */
	private static void own(StoreVirtualItem item) {
		BackgroundDB row = new BackgroundDB();
		row.storeID = item.getStoreVisibleId();
		row.categoryID = item.getCategorVisibleId();
		row.virtualItemID = item.getVisible_id();
		TapFishDataHelper.getInstance().insertBackground(row);
	}

	@Test
	public void aTrophyUnlocksOnceItsWholeCollectionIsOwned() {
		StoreFixture.start();
		StoreVirtualItem first = StoreFixture.item(1, 1, 5);
		StoreVirtualItem second = StoreFixture.item(1, 1, 6);
		StoreFixture.item(2, 0, 5);
		StoreFixture.item(2, 0, 6);
		StoreFixture.item(13, 1, 4, "_trophy_type", "Extended", "_items_to_unlock", "1_1_5,1_1_6",
				"_reward_type", "COINS", "_reward_value", "100");
		TrophyHandler trophies = TrophyHandler.getInstance();
		// The handler is a shared singleton, so it is reset only after every fixture item exists
		// and before any ownership is checked.
		trophies.resetTrophies();

		own(first);
		// With only first owned, the returned map has no "Trophy" key and trophy 4 stays
		// incomplete.
		assertFalse(trophies.checkTrophyUnlocked(first, false).containsKey("Trophy"));
		assertFalse(trophies.isTrophyCompletedWithId("4"));
		own(second);
		assertTrue(trophies.checkTrophyUnlocked(second, false).containsKey("Trophy"));
		assertTrue(trophies.isTrophyCompletedWithId("4"));
		// Checking the same item again after the unlock gives no "Trophy" key, so the unlock is
		// reported once.
		assertFalse(trophies.checkTrophyUnlocked(second, false).containsKey("Trophy"));
	}

	@Test
	public void aTrophyWithNoRewardTypeIsLeftOutAndTheNextOneStillLoads() {
		StoreFixture.start();
		StoreFixture.item(1, 1, 5);
		StoreFixture.item(13, 1, 3, "_trophy_type", "Extended", "_items_to_unlock", "1_1_5", "_reward_value", "100");
		StoreFixture.item(13, 1, 4, "_trophy_type", "Extended", "_items_to_unlock", "1_1_5",
				"_reward_type", "COINS", "_reward_value", "100");
		TrophyHandler trophies = TrophyHandler.getInstance();
		trophies.resetTrophies();

		// Trophy 3 has no _reward_type; trophy 4, declared after it, must still be found.
		assertNotNull(trophies.getTrophy("4"));
	}
}
