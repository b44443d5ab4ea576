/*
 * Parses one spin-for-free wheel entry from JSON into a model with public fields: reward type,
 * amount or virtual item, probability and preview text. getModel reads reward-type first and
 * reduces it to an enum by its first letter, then reads probability and reward-value. It returns
 * null when the type is unrecognised, the value is missing or a virtual item cannot be resolved.
 * The copy constructor copies every field and shares the same StoreVirtualItem reference.
 */
package com.dalrinor.tapfish.spinforfree;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import org.json.JSONObject;

public class SpinForFreeModel {
	/**
	 * Private, so instances come only from getModel or the copy constructor; getModel overwrites
	 * these defaults.
	 */
	private SpinForFreeModel() {
		rewardValue = -1;
		probability = 0;
	}

	public SpinForFreeModel(SpinForFreeModel spinForFreeModel) {
		this.rewardType = spinForFreeModel.rewardType;
		this.rewardValue = spinForFreeModel.rewardValue;
		this.probability = spinForFreeModel.probability;
		this.storeVirtualItem = spinForFreeModel.storeVirtualItem;
		this.description = spinForFreeModel.description;
	}

	public RewardType rewardType;
	public int rewardValue;
	public int probability;
	public StoreVirtualItem storeVirtualItem;
	/** Preview text of the reward; empty hides it. */
	public String description;

	public static SpinForFreeModel getModel(JSONObject json) {
		SpinForFreeModel spinForFreeModel = null;
		String strRewardType;
		RewardType rewardType;
		int probability;
		String strRewardValue;
		StoreVirtualItem storeVirtualItem = null;
		int rewardValue;

		strRewardType = TapFishUtil.getValue(json, "reward-type", "");
		rewardType = validateRewardType(strRewardType);
		if (rewardType == RewardType.ERROR) {
			return null;
		}
		probability = TapFishUtil.parseInt(TapFishUtil.getValue(json,
				"probability", "0"));
		// A negative probability is mirrored to a positive one, so "-20" becomes 20.
		if (probability < 0) {
			probability = -1 * probability;
		}
		strRewardValue = TapFishUtil.getValue(json, "reward-value",
				null);
		// A missing reward-value rejects the whole entry.
		if (strRewardValue == null) {
			return null;
		}

		rewardValue = 0;
		// A virtual item is given as three underscore-separated numbers, such as "1_2_3", and is
		// looked up through TapFishUtil.getVirtualItem; rewardValue stays 0 for it.
		if (rewardType == RewardType.VirtualItem) {
			String strItem[] = TapFishUtil.getSplitedStringwithDelimeter(strRewardValue, "_");
			storeVirtualItem = getStoreVirtualitem(strItem);
			if (storeVirtualItem == null) {
				return null;
			}
		} else {
			// Coins, bucks and XP carry a plain amount, made positive in the same way as the
			// probability.
			rewardValue = TapFishUtil.parseInt(strRewardValue);
			if (rewardValue < 0) {
				rewardValue = -1 * rewardValue;
			}

		}

		spinForFreeModel = new SpinForFreeModel();
		spinForFreeModel.probability = probability;
		spinForFreeModel.rewardType = rewardType;
		spinForFreeModel.rewardValue = rewardValue;
		spinForFreeModel.storeVirtualItem = storeVirtualItem;
		// Localised like the handler's own description, {"en": "..."}, or a plain text.
		JSONObject descriptionJson = json.optJSONObject("description");
		spinForFreeModel.description = (descriptionJson != null) ? TapFishUtil.getValue(descriptionJson, "en", "")
				: TapFishUtil.getValue(json, "description", "");

		return spinForFreeModel;
	}

	private static StoreVirtualItem getStoreVirtualitem(String[] strItem) {
		StoreVirtualItem toReturn = null;
		// Any split other than exactly three parts yields null, and getModel then drops the entry;
		// each of the three parts must parse as a short.
		if (strItem != null && strItem.length == 3) {
			toReturn = TapFishUtil.getVirtualItem(
					Short.parseShort(strItem[0]), Short.parseShort(strItem[1]),
					Short.parseShort(strItem[2]));

		}
		return toReturn;

	}

	public enum RewardType {
		VirtualItem, Bucks, Coins, XPs, ERROR
	}

	/**
	 * Only the first character counts, in either case: "coins" and "Cash" both give Coins, "xp"
	 * gives XPs, and an empty or unknown string gives ERROR.
	 */
	private static RewardType validateRewardType(String strRewardType) {
		if (strRewardType.startsWith("v")
				|| strRewardType.startsWith("V")) {
			return RewardType.VirtualItem;
		} else if (strRewardType.startsWith("c")
				|| strRewardType.startsWith("C")) {
			return RewardType.Coins;

		} else if (strRewardType.startsWith("b")
				|| strRewardType.startsWith("B")) {
			return RewardType.Bucks;

		} else if (strRewardType.startsWith("x")
				|| strRewardType.startsWith("X")) {
			return RewardType.XPs;
		}
		return RewardType.ERROR;
	}
}
