package com.dalrinor.tapfish.spinforfree;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinForFreeHandler {
	private int requiredLevel;
	private int salePrice;
	private int spinPrice;
	private int rewardedItemIndex;
	private String description;
	private boolean isOnSale;
	private boolean isEnabled = false;
	private JSONObject spinForFreeJson;
	public ArrayList<SpinForFreeModel> spinningItems;
	
	public SpinForFreeHandler() {
		initialize();
	}

	/**
	 * Picks a weighted random index and stores it for getRewardedSpinForFreeModel(). The
	 * probabilities must sum to more than zero, because Random.nextInt throws on a zero bound.
	 */
	public int calculateReward() {
		ArrayList<Integer> probabilityList = new ArrayList<Integer>();
		int total = 0;
		// Builds cumulative sums. For example, probabilities 10, 30 and 60 give [10, 40, 100],
		// with total 100.
		for (SpinForFreeModel item : spinningItems) {
			total += item.probability;
			probabilityList.add(total);
		}
		Random myRand = new Random(System.currentTimeMillis());
		int random = myRand.nextInt(total);
		int index = findNearestIndex(probabilityList, random);
		StoreVirtualItem selected = spinningItems.get(index).storeVirtualItem;
		if (selected != null) {
			if (selected.getStoreVisibleId() == 1) {
				int ownedIndex = 0;
				int bgId = TapFishDataHelper.getInstance().getBackgroundID(selected.getStoreVisibleId(), selected.getCategorVisibleId(), selected.getVisible_id());
				// The fallback walks the list from the start. It returns the first entry with no
				// store item, or the first one whose background lookup gives -1. If none matches,
				// the original index is used.
				if (bgId != -1) {
					// The selected background is already owned, pick another reward instead
					for (SpinForFreeModel model : spinningItems) {
						if (model.storeVirtualItem == null) {
							rewardedItemIndex = ownedIndex;
							return ownedIndex;
						}
						if (selected.getStoreVisibleId() == 1) {
							bgId = TapFishDataHelper.getInstance().getBackgroundID(model.storeVirtualItem.getStoreVisibleId(),
									model.storeVirtualItem.getCategorVisibleId(), model.storeVirtualItem.getVisible_id());
							if (bgId == -1) {
								rewardedItemIndex = ownedIndex;
								return ownedIndex;
							}
						} else {
							rewardedItemIndex = ownedIndex;
							return ownedIndex;
						}
						ownedIndex++;
					}
				}
			}
		}
		rewardedItemIndex = index;
		return index;
	}

	/**
	 * Returns the first index whose cumulative value is at least random, or -1 if none is. With
	 * [10, 40, 100], random 10 gives 0 and random 25 gives 1.
	 */
	public int findNearestIndex(ArrayList<Integer> cumulativeValues, int random) {
		for (int i = 0; i < cumulativeValues.size(); i++) {
			if (cumulativeValues.get(i) == random) {
				return i;
			} else if (cumulativeValues.get(i) > random) {
				return i;
			}
		}
		return -1;
	}

	public String getDescription() {
		return description;
	}

	public int getRequiredLevel() {
		return requiredLevel;
	}

	/**
	 * Before calculateReward() has run, rewardedItemIndex is still 0.
	 */
	public SpinForFreeModel getRewardedSpinForFreeModel() {
		return spinningItems.get(rewardedItemIndex);
	}

	public int getSalePrice() {
		return salePrice;
	}
	
	/**
	 * This function returns the spinforfree json string object
	 */
	public String getSpinForFreeJSON() {
		return GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("spinForFree");
	}
	
	public int getSpinPrice() {
		return spinPrice;
	}

	public ArrayList<StoreVirtualItem> getSpinnerItemViList() {
		ArrayList<StoreVirtualItem> items = new ArrayList<StoreVirtualItem>();
		int size = spinningItems.size();
		for (int i = 0; i < size; i++) {
			items.add(spinningItems.get(i).storeVirtualItem);
		}
		return items;
	}

	/**
	 * spinningItems is only created when the config string exists. Any parse error is logged and
	 * disables the feature, and fields parsed before the error keep their values.
	 */
	public void initialize() {
		String spinForFreeStr = getSpinForFreeJSON();
		if (spinForFreeStr != null) {
			try {
				spinForFreeJson = new JSONObject(spinForFreeStr);
				spinningItems = new ArrayList<SpinForFreeModel>();
				if (spinForFreeJson.has("description")) {
					description = TapFishUtil.getValue(spinForFreeJson.getJSONObject("description"), "en", "");
				}
				// reqLevel falls back to 1 when it is missing or unparsable.
				requiredLevel = TapFishUtil.parseInt(TapFishUtil.getValue(spinForFreeJson, "reqLevel", "1"), 1);
				JSONObject priceInfo = spinForFreeJson.getJSONObject("price-info");
				isEnabled = TapFishUtil.getValue(priceInfo, "isEnable", "0").equals("1");
				isOnSale = TapFishUtil.getValue(priceInfo, "isOnSale", "0").equals("1");
				spinPrice = TapFishUtil.parseInt(TapFishUtil.getValue(priceInfo, "spinPrice", "12"));
				salePrice = TapFishUtil.parseInt(TapFishUtil.getValue(priceInfo, "salePrice", "0"));
				if (isEnabled) {
					populateSpinningItems();
				}
			} catch (Exception e) {
				GapiLog.e(SpinForFreeHandler.class.getName(), e);
				isEnabled = false;
			}
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public boolean isOnSale() {
		return isOnSale;
	}

	/**
	 * This function populates the list containing the rewards from the json string given.
	 * <P> spinningItems is the list which contains the items after they are populated
	 * @throws JSONException
	 */
	public void populateSpinningItems() throws JSONException {
		JSONObject rewardInfo = spinForFreeJson.getJSONObject("reward-info");
		int size = rewardInfo.length();
		if (size <= 0) {
			isEnabled = false;
		} else {
			// Reward keys must run "1" to "size" with no gaps. A missing key throws a
			// JSONException, which initialize() catches.
			for (int i = 1; i <= size; i++) {
				JSONObject modelJson = rewardInfo.getJSONObject(String.valueOf(i));
				SpinForFreeModel model = SpinForFreeModel.getModel(modelJson);
				if (model != null) {
					spinningItems.add(model);
				}
			}
			// Caps the wheel at 12 entries by dropping everything from index 12 onward.
			if (spinningItems.size() > 12) {
				while (spinningItems.size() != 12) {
					spinningItems.remove(12);
				}
			}
			// The feature is disabled if every entry failed to produce a model.
			if (spinningItems.size() <= 0) {
				isEnabled = false;
			}
		}
	}
}
