/*
 * Caches answers about trophies and bred fish so that each one is worked out only once and then
 * reused. The four trophy maps are keyed by a trophy's visible id and the fish map by fish id. On
 * the first query for a key, the getter asks the TrophyModel, or TapFishDataHelper for fish, and
 * stores the answer. Later queries return that stored answer, even if the underlying state has
 * changed, until clearTrophiesInformation resets the maps. A null trophy gives 0 or false and is
 * never cached.
 */
package com.dalrinor.tapfish.trophies;

import com.dalrinor.tapfish.database.TapFishDataHelper;

import java.util.HashMap;

public class TrophiesInformation {
	
	/**
	 * Entries are only ever added, by the getters below, and stay until the matching clear method
	 * swaps in a new empty map.
	 */
	private HashMap<String, Boolean> trophyRecordStatus = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> trophyClaimedStatus = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> trophyUnlockStatus = new HashMap<String, Boolean>();
	private HashMap<String, Integer> trophiesBoughtItemsCount = new HashMap<String, Integer>();
	/**
	 * Keyed by fish id rather than trophy visible id.
	 */
	private HashMap<String, Boolean> fishBredStatus = new HashMap<String, Boolean>();
	
	private void clearFishBredStatus() {
		if(fishBredStatus != null) {
			fishBredStatus.clear();
			fishBredStatus = null;
		}
	}
	
	private void clearTrophiesBoughtItemsCount() {
		if(trophiesBoughtItemsCount != null) {
			trophiesBoughtItemsCount.clear();
			trophiesBoughtItemsCount = new HashMap<String, Integer>();
		}
	}
	
	private void clearTrophyClaimedStatus() {
		if(trophyClaimedStatus != null) {
			trophyClaimedStatus.clear();
			trophyClaimedStatus = new HashMap<String, Boolean>();
		}
	}
	
	private void clearTrophyRecordStatus() {
		if(trophyRecordStatus != null) {
			trophyRecordStatus.clear();
			trophyRecordStatus = new HashMap<String, Boolean>();
		}
	}
	
	private void clearTrophyUnlockStatus() {
		if(trophyUnlockStatus != null) {
			trophyUnlockStatus.clear();
			trophyUnlockStatus = new HashMap<String, Boolean>();
		}
	}
	
	/**
	 * Empties the trophy maps and leaves the fish bred map null. Only isfishBred checks for that, and it then returns false.
	 */
	public void clearTrophiesInformation() {
		clearTrophyClaimedStatus();
		clearTrophyRecordStatus();
		clearTrophyUnlockStatus();
		clearTrophiesBoughtItemsCount();
		clearFishBredStatus();
	}
	
	/**
	 * For example, a first call that computes 3 stores 3, and later purchases still return 3 until
	 * the cache is cleared.
	 */
	public int getBoughtItemsCount(final TrophyModel aTrophy) {
		int boughtItemsCount = 0;
		if(aTrophy != null) {
			String vId = aTrophy.getVisibleId();
			if(trophiesBoughtItemsCount.containsKey(vId)) {
				boughtItemsCount = trophiesBoughtItemsCount.get(vId);
			} else {
				// Each stored value is a non-null int, so the unboxing get on the hit path above
				// cannot meet a null.
				boughtItemsCount = aTrophy.getBoughtItemsCount(aTrophy.getRequiredItems());
				trophiesBoughtItemsCount.put(vId, boughtItemsCount);
			}
		}
		return boughtItemsCount;
	}
	
	public boolean isTrophyClaimed(final TrophyModel aTrophy) {
		boolean isTrophyClaimed = false;
		if(aTrophy != null) {
			String vId = aTrophy.getVisibleId();
			if(trophyClaimedStatus.containsKey(vId)) {
				isTrophyClaimed = trophyClaimedStatus.get(vId);
			} else {
				// Reads the claimed flag from the database through the model, not the in-memory
				// claimed flag.
				isTrophyClaimed = aTrophy.isClaimedDB();
				trophyClaimedStatus.put(vId, isTrophyClaimed);
			}
		}
		return isTrophyClaimed;
	}
	
	public boolean isTrophyRecordExist(final TrophyModel aTrophy) {
		boolean isTrophyRecordExist = false;
		if(aTrophy != null) {
			String vId = aTrophy.getVisibleId();
			if(trophyRecordStatus.containsKey(vId)) {
				isTrophyRecordExist = trophyRecordStatus.get(vId);
			} else {
				isTrophyRecordExist = aTrophy.doesRecordExist();
				trophyRecordStatus.put(vId, isTrophyRecordExist);
			}
		}
		return isTrophyRecordExist;
	}
	
	/**
	 * Caching here means a trophy seen as locked keeps reading as locked until the maps are
	 * cleared, even after its requirements are met.
	 */
	public boolean isTrophyUnlock(final TrophyModel aTrophy) {
		boolean isTrophyUnlocked = false;
		if(aTrophy != null) {
			String vId = aTrophy.getVisibleId();
			if(trophyUnlockStatus.containsKey(vId)) {
				isTrophyUnlocked = trophyUnlockStatus.get(vId);
			} else {
				isTrophyUnlocked = aTrophy.isUnlocked();
				trophyUnlockStatus.put(vId, isTrophyUnlocked);
			}
		}
		return isTrophyUnlocked;
	}
	
	public boolean isfishBred(final String aFishId) {
		boolean isFishBred = false;
		if(fishBredStatus != null) {
			if(fishBredStatus.containsKey(aFishId)) {
				isFishBred = fishBredStatus.get(aFishId);
			} else {
				// A cache miss goes to the database helper, and the answer is stored even when it
				// is false.
				isFishBred = TapFishDataHelper.getInstance().isFishBred(aFishId);
				fishBredStatus.put(aFishId, isFishBred);
			}
		}
		return isFishBred;
	}
}
