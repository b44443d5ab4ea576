package com.dalrinor.tapfish.breedingevent.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The breeding event read from an item of store 16. Item references are "store_category_item".
 * Attributes:
 * <ul>
 * <li>_event_version, _levelrequired: numbers; the item's limit start time and hours give the
 * event's window.</li>
 * <li>_required_fish: ["5_1_12", "5_1_13"], the parent fish to catch.</li>
 * <li>_traps: [{"trap_item":"14_1_3", "probability":"40", "free_after_time":"3600"}], the nets:
 * chance in percent of catching the target, and seconds before a net is free again (0: never
 * free, it is paid each use).</li>
 * <li>_offsprings: [{"offspring_id":"2_0_45", "offspring_count":"3", "reward_type":
 * "virtualitem|coins|bucks|xp", "reward_value":"3_12_45" or an amount}], the offspring to breed
 * and their rewards.</li>
 * <li>_tutorial: ["page one", "page two"], the help pages.</li>
 * </ul>
 * The maps are keyed by position, "1" for the first entry.
 */
public class TFBreedingEventStoreItem {

	private static final String TAG = "TFBreedingEventStoreItem";

	private StoreVirtualItem storeItem;
	private int eventVersion;
	private int levelRequired;
	private long startTime;
	private long noOfHours;
	private HashMap<String, StoreVirtualItem> requiredFish = new HashMap<String, StoreVirtualItem>();
	private HashMap<String, TFBreedingEventTrapItem> trapItems = new HashMap<String, TFBreedingEventTrapItem>();
	private HashMap<String, HashMap<String, Object>> rewardItems = new HashMap<String, HashMap<String, Object>>();
	private HashMap<String, HashMap<String, Object>> offspringRewards = new HashMap<String, HashMap<String, Object>>();
	private ArrayList<String> tutorial = new ArrayList<String>();

	/**
	 * Returns null when an attribute is missing or malformed, or when a referenced item is not in
	 * the store.
	 */
	public static TFBreedingEventStoreItem getEventStoreItem(StoreVirtualItem item) {
		if (item == null) {
			return null;
		}
		try {
			TFBreedingEventStoreItem event = new TFBreedingEventStoreItem();
			event.storeItem = item;
			event.eventVersion = Integer.parseInt(item.getAttribute("_event_version").trim());
			event.levelRequired = Integer.parseInt(item.getAttribute("_levelrequired").trim());
			event.startTime = Util.getZoneIndependentTime(item.getLimitStartTime()) / 1000;
			event.noOfHours = Long.parseLong(item.getLimitNoOfHours().trim());

			JSONArray fish = new JSONArray(item.getAttribute("_required_fish"));
			for (int i = 0; i < fish.length(); i++) {
				event.requiredFish.put((i + 1) + "", getItem(fish.getString(i)));
			}

			JSONArray traps = new JSONArray(item.getAttribute("_traps"));
			for (int i = 0; i < traps.length(); i++) {
				JSONObject json = traps.getJSONObject(i);
				TFBreedingEventTrapItem trap = new TFBreedingEventTrapItem();
				trap.trapId = (i + 1) + "";
				trap.trapItem = getItem(json.getString("trap_item"));
				trap.probability = Integer.parseInt(json.getString("probability").trim());
				trap.freeAfterTime = Long.parseLong(json.optString("free_after_time", "0").trim());
				event.trapItems.put(trap.trapId, trap);
			}

			JSONArray offsprings = new JSONArray(item.getAttribute("_offsprings"));
			for (int i = 0; i < offsprings.length(); i++) {
				JSONObject json = offsprings.getJSONObject(i);
				String offspringId = json.getString("offspring_id").trim();
				String count = Integer.parseInt(json.getString("offspring_count").trim()) + "";
				String rewardType = json.getString("reward_type").trim();
				String rewardValue = json.getString("reward_value").trim();

				HashMap<String, Object> reward = new HashMap<String, Object>();
				reward.put("offspring_id", offspringId);
				reward.put("offspring_count", count);
				event.rewardItems.put((i + 1) + "", reward);

				HashMap<String, Object> offspringReward = new HashMap<String, Object>();
				offspringReward.put("reward_type", rewardType);
				offspringReward.put("reward_value", rewardValue);
				offspringReward.put("offspring_vitem", getItem(offspringId));
				if (rewardType.equals("virtualitem")) {
					offspringReward.put("reward_vitem", getItem(rewardValue));
				} else if (rewardType.equals("coins") || rewardType.equals("bucks") || rewardType.equals("xp")) {
					Integer.parseInt(rewardValue);
				} else {
					return null;
				}
				event.offspringRewards.put(offspringId, offspringReward);
			}

			String tutorial = item.getAttribute("_tutorial");
			if (tutorial != null) {
				JSONArray pages = new JSONArray(tutorial);
				for (int i = 0; i < pages.length(); i++) {
					event.tutorial.add(pages.getString(i));
				}
			}

			if (event.requiredFish.isEmpty() || event.trapItems.isEmpty() || event.rewardItems.isEmpty()) {
				return null;
			}
			return event;
		} catch (Exception e) {
			GapiLog.e(TAG, e);
			return null;
		}
	}

	/** Resolves "store_category_item"; throws when the item is not in the store. */
	private static StoreVirtualItem getItem(String reference) {
		String[] ids = reference.trim().split("_");
		StoreVirtualItem item = ids.length != 3 ? null
				: TapFishUtil.getVirtualItem(Short.parseShort(ids[0]), Short.parseShort(ids[1]), Short.parseShort(ids[2]), true);
		if (item == null) {
			throw new IllegalArgumentException("No store item " + reference);
		}
		return item;
	}

	/** The item's visible id, the event_id of tp_breed_event. */
	public String getObjectId() {
		return storeItem.getVisible_id() + "";
	}

	public int getEventVersion() {
		return eventVersion;
	}

	public String getEventName() {
		return storeItem.getName();
	}

	public int getLevelRequired() {
		return levelRequired;
	}

	/** Game time in seconds. */
	public long getStartTime() {
		return startTime;
	}

	public long getNoOfHours() {
		return noOfHours;
	}

	public HashMap<String, StoreVirtualItem> getRequiredFish() {
		return requiredFish;
	}

	public HashMap<String, TFBreedingEventTrapItem> getTrapItems() {
		return trapItems;
	}

	/** Entries {"offspring_id", "offspring_count"}. */
	public HashMap<String, HashMap<String, Object>> getRewardItems() {
		return rewardItems;
	}

	/** {"reward_type", "reward_value", "reward_vitem" (virtualitem only), "offspring_vitem"}. */
	public HashMap<String, Object> getOffspringRewardWith(String offspringId) {
		return offspringRewards.get(offspringId);
	}

	public boolean isValidOffspringWithId(String offspringId) {
		return offspringId != null && offspringRewards.containsKey(offspringId);
	}

	/** The number of this offspring to breed, 0 for an offspring of no reward. */
	public int getOffspringCountWithOffspringId(String offspringId) {
		String key = getOffspringKeyWithOffspringId(offspringId);
		return key == null ? 0 : Integer.parseInt((String) rewardItems.get(key).get("offspring_count"));
	}

	public String getOffspringKeyWithOffspringId(String offspringId) {
		for (String key : rewardItems.keySet()) {
			if (rewardItems.get(key).get("offspring_id").equals(offspringId)) {
				return key;
			}
		}
		return null;
	}

	public ArrayList<String> getTutorial() {
		return tutorial;
	}
}
