/*
 * Runs a five-day daily spin cycle kept in shared preferences and picks a random reward for the
 * current day from a JSON config. getToday works out the day (1 to 5) from the stored cycle start
 * "lasttime" and the last recorded day "lastday". It restarts the cycle and clears the per-day
 * reward slots when the window has passed or a day is skipped. The populate methods roll a reward
 * type by weighted probability, then choose either a "store_category_item" id or an amount from a
 * "low-high" range. Static fields hold the config JSON, the current spin data and a flag set once
 * a reward is claimed.
 */
package com.dalrinor.tapfish.popup.DailySpin;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.DailySpinData;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class contains utility methods for Daily Spin popup.
 * 
 */
public class DailySpinUtil {

	/** The json string for daily spin. */
	public static JSONObject jsonStringForDailySpin = null;

	/** The Reward in Inventory. */
	public static boolean RewardAddedinTank = false;

	/** Class to manage DailySpin reward prepared by Spin. */
	private static DailySpinData dailySpinData = null;

	/**
	 * Reset daily spin preferences.
	 */
	public static void ResetDailySpinPreferencesofReward() {

		TFSharedPreferences preferences = TFPreferencesManager
				.getDefaultSharedPreferences();

		// "yup" is set to true on every reset, and getToday sets it to false when the day
		// advances.
		preferences.putBoolean("yup", true);
		// Each of the five per-day slots, "day1" to "day5", is reset to "-1".
		preferences.putString(
				String.format("day%d", 1), "-1");
		preferences.putString(
				String.format("day%d", 2), "-1");
		preferences.putString(
				String.format("day%d", 3), "-1");
		preferences.putString(
				String.format("day%d", 4), "-1");
		preferences.putString(
				String.format("day%d", 5), "-1");
	}

	/**
	 * Adds the virtual item rewardin tank.
	 * 
	 * @param storeVirtualItem
	 *            the store virtual item
	 */
	public static void addVirtualItemRewardinInTankorInventory(
			StoreVirtualItem storeVirtualItem) {
		// Grants the item through the shared claim path, then raises the tank flag and clears any
		// tank selection.
		TapFishUtil.claimReward(storeVirtualItem, true, true, true, true, true);
		// Nothing in this class sets the flag back to false.
		RewardAddedinTank = true;
		TankManager.getInstance().deselectItem();
	}

	/**
	 * Gets the today.
	 * 
	 * @return the today
	 */
	private static int calcualteTodaywithFirstLoginTime(final long firstLoginTime) {
		
		// today stays 0 when the current time is past the end of day five, and getToday treats 0
		// as outside the cycle.
		int today = 0;
		
		// Day boundaries are the start plus whole 86400-unit days, so the game clock is read in
		// seconds. With a start of 1000, day one ends at 87400 and day two at 173800.
		long timeAtEndOfFirstDay   = firstLoginTime + (24 * 3600);
		long timeAtEndOfSecondDay  = firstLoginTime + 2 * (24 * 3600);
		long timeAtEndOfThirdDay   = firstLoginTime + 3 * (24 * 3600);
		long timeAtEndOfFourthDay  = firstLoginTime + 4 * (24 * 3600);
		long timeAtEndOfFifthDay   = firstLoginTime + 5 * (24 * 3600);

		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		
        // The bound is inclusive: a time of exactly 87400 is still day one. The ranges are
        // disjoint, so the else-if chain below never overrides this result.
        if (currentTime <= timeAtEndOfFirstDay) {
        	today = 1;
        }
        if (currentTime > timeAtEndOfFirstDay && currentTime <= timeAtEndOfSecondDay) {
        	today = 2;
        } else if (currentTime > timeAtEndOfSecondDay && currentTime <= timeAtEndOfThirdDay) {
        	today = 3;
        } else if (currentTime > timeAtEndOfThirdDay && currentTime <= timeAtEndOfFourthDay) {
        	today = 4;
        } else if (currentTime > timeAtEndOfFourthDay && currentTime <= timeAtEndOfFifthDay) {
        	today = 5;
        }
        
        // With a start of 1000, a time of 100000 gives 2, and a time of 500000 (past 433000) gives
        // 0.
        return today;
	}

	/**
	 * Returns whatever setDailySpinData last stored, which is null until it is first set.
	 */
	public static DailySpinData getDailySpinData() {
		return dailySpinData;
	}

	/**
	 * Gets the level required.
	 * 
	 * @return the level required
	 */
	public static int getDailySpinLevelRequired() {
		// Reads the level from a fresh DailySpinData, not from the server attribute used by the
		// method below.
		DailySpinData dailySpinData = new DailySpinData();
		return dailySpinData.getLevelRequired();
	}

	public static int getDailySpinLevelRequiredFromWebService() {

		// Parses the server attribute, falling back to 0 when it is missing or unparsable. Zero or
		// a negative value then yields 1, so the minimum level is 1.
		int dailySpinLevelRequired = TapFishUtil.parseInt(GapiConfig
				.getInstance().responseObject.getCustomAttributesMap().get(
						"dailySpinLevelRequired"), 0);

		if (dailySpinLevelRequired > 0)
			return dailySpinLevelRequired;
		else
			return 1;
	}

	/**
	 * @param json
	 * @param today
	 * @return : in format<storeId>_<categoryId>_<virtualItemId>
	 */
	public static String getNextVirtualItemRewardAgainstRewaredBackground(
			JSONObject json, int today) {
		// Stays null when no entry qualifies or a lookup throws, so the caller can keep its own
		// pick.
		String RewardString = null;
		try {
			JSONArray virutalItemArray = json
					.getJSONObject(String.format("day%d", today)).getJSONObject(
							"virtualitem").getJSONArray("list");
			// The entry at index i must be an object keyed "vi"+(i+1), for example list[0] holds
			// "vi1". Any other key throws and ends the scan.
			int key = 1;
			for (int i = 0; i < virutalItemArray.length(); i++) {
				JSONObject jsonObject = virutalItemArray.getJSONObject(i)
						.getJSONObject("vi" + key);

				String storeID = jsonObject.getString("storeid");
				String category = jsonObject.getString("categoryid");
				String vItemID = jsonObject.getString("virtualitmeid");

				// check for background(purchasable/user backgrounds)
				if (storeID.equals(Short.toString((short) 1))) {

					int backGroundId = TapFishDataHelper.getInstance()
							.getBackgroundID(Integer.parseInt(storeID),
									Integer.parseInt(category),
									Integer.parseInt(vItemID));

					// The first entry that is outside store 1, or whose background lookup returns
					// -1, becomes the replacement reward.
					if (backGroundId == -1) { // not user background
						RewardString = storeID + "_" + category + "_" + vItemID;
						break;
					}

				} else {// not background
					RewardString = storeID + "_" + category + "_" + vItemID;
					break;
				}

				// key advances only when an entry is skipped, which keeps it in step with i.
				key++;

			}

		} catch (Exception e) {
			GapiLog.e(
					"geNexttVirtualItemRewardAgainstRewardBackground(DailySpinUtil)",
					e);
			e.printStackTrace();
		}

		return RewardString;

	}

	/**
	 * Gets the remaining time for next cycle of Daily Spin.
	 * 
	 * @return the remaining claimtimefor Daily Spin
	 */
	public static String getRemainingClaimtimeforDailySpin() {

		long dailySpinInMS = -1;
		long lastspintime = TFPreferencesManager.getDefaultSharedPreferences()
				.getLong("lasttime", -1);

		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		
		String fishConsumeStr = "";
		// No countdown is given before any cycle start or on day five. Calling getToday here may
		// also write preferences.
		if (lastspintime > 1 && getToday() != 5) {
			// Counts down to four days after the cycle start, which is the start of day five. With
			// a start of 0 and a time of 100000, 245600 remains, which is 2 days, 20 hours and 13
			// minutes.
			dailySpinInMS = lastspintime + (24 * 60 * 60 * 4) - currentTime;

			long days = dailySpinInMS / 86400;
			long remainder = dailySpinInMS % 86400;
			long hr = remainder / 3600;
			long r = remainder % 3600;
			long min = r / 60;

			fishConsumeStr = prepareFormattedString(days, hr, min, true,
					"Free Jackpot Spin In: ");
		}

		return fishConsumeStr;
	}

	/**
	 * Gets the remaining time for current Day.
	 * 
	 * @return the remaining claimtimefor today
	 */
	public static long getRemainingClaimtimeforToday() {

		long dailySpinInMS = -1;
		long lastspintime = TFPreferencesManager.getDefaultSharedPreferences()
				.getLong("lasttime", -1);
		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		GapiLog.d("cTime", String.valueOf(currentTime));

		if (lastspintime > 1 && getToday() != 5) {
			// Uses the same four-day target less 60, so this value reaches zero one minute before
			// the text countdown. It returns -1 when there is no cycle or it is day five.
			dailySpinInMS = lastspintime + (24 * 3600 * 4) - 60
					- currentTime;
		}

		return dailySpinInMS;
	}

	/**
	 * Gets the reward amount not for virtual item.
	 * 
	 * @param json
	 *            the json
	 * @param rewardType
	 *            the reward type
	 * @return the reward amount not for virtual item
	 */
	public static int getRewardAmountNotforVirtualItem(JSONObject json,
			String rewardType) {

		int resultValue = 0;
		String rangeString = "";

		// The day is read before the null check, so getToday may write preferences even when json
		// is null.
		int todayND = getToday();
		String today = String.format("day%d", todayND);

		if (json == null) {
			return 0;
		}

		try {

			// Expects json.dayN.<rewardType>.range, for example "10-50".
			rangeString = json.getJSONObject(today).getJSONObject(rewardType)
					.getString("range");

			String[] rangeArray = getSplitedStringwithDelimeter(rangeString,
					"-");

			if (rangeArray != null) {
				// Only the first two parts are used. A range with fewer parts throws, and the
				// method then returns 0.
				float lowerBound = Float.parseFloat(rangeArray[0]);
				float upperBound = Float.parseFloat(rangeArray[1]);

				float startRange = lowerBound;
				// The upper bound is raised by 1 so that it survives truncation: "10-50" draws
				// from [10, 51), giving 10 to 50.
				float endRange = upperBound + 1;
				resultValue = (int) ((Math.random() * (endRange - startRange)) + startRange);

			}

		} catch (Exception e) {
			GapiLog.e("getRewardAmountNotforVirtualItem(DailySpinUtil)", e);
			e.printStackTrace();
		}
		return resultValue;
	}

	/**
	 * Gets the reward amount not for virtual item for 5th day.
	 * 
	 * @param json
	 *            the json
	 * @param rewardType
	 *            the reward type
	 * @return the reward amount not for virtual item for FifthDay
	 */
	public static int getRewardAmountNotforVirtualItemforFifthDay(
			JSONObject json, String rewardType) {

		int resultValue = 0;
		String rangeString = "";

		if (json == null) {
			return 0;
		}

		try {

			// Same draw as getRewardAmountNotforVirtualItem, but always from "day5", whatever
			// getToday says.
			rangeString = json.getJSONObject("day5")
					.getJSONObject(rewardType).getString("range");

			String[] rangeArray = getSplitedStringwithDelimeter(rangeString,
					"-");

			if (rangeArray != null) {
				float lowerBound = Float.parseFloat(rangeArray[0]);
				float upperBound = Float.parseFloat(rangeArray[1]);

				float startRange = lowerBound;
				float endRange = upperBound + 1;
				// For "5-5" the draw falls in [5, 6), so the result is always 5.
				resultValue = (int) ((Math.random() * (endRange - startRange)) + startRange);

			}

		} catch (Exception e) {
			GapiLog.e(
					"getRewardAmountNotforVirtualItemforFifthDay(DailySpinUtil)",
					e);
			e.printStackTrace();
		}

		return resultValue;
	}

	/**
	 * Looks up the rewarded store virtual item by its ids and stores its name
	 * in the current daily spin data.
	 * 
	 * @return the rewarded store virtualitem
	 */
	public static StoreVirtualItem getRewardedStoreVirtualitem(String[] ids) {

		StoreVirtualItem virtualItem = null;

		// The item name is stored in the current spin data only when both the item and the data
		// exist.
		DailySpinData dailyData = DailySpinUtil.getDailySpinData();

		// Expects exactly the three parts of a "store_category_item" string. Any other input
		// returns null.
		if (ids != null && ids.length == 3) {

			virtualItem = TapFishUtil.getVirtualItem(
					TapFishUtil.parseShort(ids[0]),
					TapFishUtil.parseShort(ids[1]),
					TapFishUtil.parseShort(ids[2]));

			if (virtualItem != null && virtualItem.getName() != null
					&& dailyData != null)
				dailyData.setVirtualitemName(virtualItem.getName());

		}
		return virtualItem;
	}

	/**
	 * Gets the the splitted string(s) with specific delimeter.
	 * 
	 * @param rangeString
	 *            the range string
	 * @param delimeter
	 *            the delimeter
	 * @return the splitted string(s)
	 */
	public static String[] getSplitedStringwithDelimeter(String rangeString,
			String delimeter) {

		String[] rangeArray = null;
		// Returns null for null or empty input. split takes a regex, but "-" and "_" match
		// literally.
		if (rangeString != null && !rangeString.equals("")) {
			rangeArray = rangeString.split(delimeter);
		}
		return rangeArray;
	}

	/**
	 * Gets the today.
	 * 
	 * @return the today
	 */
	public static int getToday() {
		int today = 1;

		TFSharedPreferences prefs = TFPreferencesManager
				.getDefaultSharedPreferences();

		// Five days of seconds, which is 432000.
		long REWARD_PERIOD = 5 * (3600 * 24);
		long firstLoginTime = prefs.getLong(
				"lasttime", -1);

		// After more than five days the cycle restarts now. The local start still holds the old
		// value, so the calculation below gives 0, and the branch at 432 also sets "lastday" to 1.
		if ((firstLoginTime > 0)
				&& ((firstLoginTime + REWARD_PERIOD) < GameTimeUtil
						.getInstance().getCurrentTime())) {
			prefs.putLong("lasttime",
					GameTimeUtil.getInstance().getCurrentTime());
			prefs.putInteger("isshown", 0);
			ResetDailySpinPreferencesofReward();
		}

		int initVal = 1;
		// "lastday" defaults to 1 when it was never written.
		int lastday = prefs.getInteger("lastday", initVal);

		if (firstLoginTime > 0) {

			today = calcualteTodaywithFirstLoginTime(firstLoginTime);

			// On the same day as last recorded, the method returns without writing anything.
			if (today == lastday)
				return today;

			if (today > 0) {
				// Moving forward exactly one day (for example from 2 to 3) records the new day and
				// clears "yup".
				if (today - lastday == 1)
				{
					prefs.putInteger("lastday", today);
					prefs.putBoolean("yup",
							false);

				} else if (today != 0 && lastday > today) {

					// If the computed day is behind the recorded one, for example after the clock
					// moved back, the recorded day is kept.
					today = lastday;
					prefs.putBoolean("yup",
							false);
				} else {
					// Any other jump, such as from day 1 to day 3, restarts the cycle at day 1
					// from now.
					firstLoginTime = GameTimeUtil.getInstance()
							.getCurrentTime();
					prefs.putLong("lasttime",
							firstLoginTime);
					prefs.putInteger("lastday", 1);
					prefs.putInteger("isshown", 0);
					ResetDailySpinPreferencesofReward();
					today = 1;
				}
			} else {

				firstLoginTime = GameTimeUtil.getInstance().getCurrentTime();
				prefs.putLong("lasttime",
						firstLoginTime);
				prefs.putInteger("lastday", 1);
				ResetDailySpinPreferencesofReward();
				today = 1;
			}

		} else {
			// With no stored start, a new cycle begins now at day 1.
			prefs.putInteger("lastday", 1);
			firstLoginTime = GameTimeUtil.getInstance().getCurrentTime();
			prefs.putLong("lasttime", firstLoginTime);
			today = 1;
			ResetDailySpinPreferencesofReward();
		}

		return today;
	}

	/**
	 * Gets the today reward type.
	 * 
	 * @param json
	 *            the json
	 * @param day
	 *            the day
	 * @return the today reward type
	 */
	public static String getTodayRewardType(JSONObject json, int day) {
		String rewardType = "";
		String todayRewardType = "";

		try {

			String key = String.format("day%d", day);

			// Each of "coins", "bucks", "xps" and "virtualitem" must have a "probility" fraction.
			// A missing key throws, and the method returns "".
			float coinProbablity = Float.parseFloat(json.getJSONObject(key)
					.getJSONObject("coins").getString("probility"));
			float BuckProbablity = Float.parseFloat(json.getJSONObject(key)
					.getJSONObject("bucks").getString("probility"));
			float XpProbablity = Float.parseFloat(json.getJSONObject(key)
					.getJSONObject("xps").getString("probility"));
			float VirtualItemProbablity = Float.parseFloat(json.getJSONObject(
					key).getJSONObject("virtualitem").getString("probility"));

			// The fractions are scaled to 100 and stacked into cumulative bounds. Fractions .4,
			// .1, .3 and .2 give 40, 50, 80 and 100, so a roll of 45 lands in "bucks".
			float totalSpinRange = coinProbablity * 100 + BuckProbablity * 100
					+ XpProbablity * 100 + VirtualItemProbablity * 100;

			float coinrange = coinProbablity * 100;

			float bucksrange = coinProbablity * 100 + BuckProbablity * 100;

			float xpsrange = coinProbablity * 100 + BuckProbablity * 100
					+ XpProbablity * 100;

			float virtualitemsrange = coinProbablity * 100 + BuckProbablity
					* 100 + XpProbablity * 100 + VirtualItemProbablity * 100;

			// The seed is the current second, so calls made in the same second roll the same
			// number.
			long seed = System.currentTimeMillis() / 1000;
			Random random = new Random(seed);
			// Rolls from 1 to the truncated total. A total under 1 makes nextInt throw, and the
			// result is "".
			int spinNumber = random.nextInt((int) totalSpinRange) + 1;

			if (spinNumber <= coinrange) {
				todayRewardType = "coins";
			} else if (spinNumber <= bucksrange) {
				todayRewardType = "bucks";
			} else if (spinNumber <= xpsrange) {
				todayRewardType = "xps";
			} else if (spinNumber <= virtualitemsrange) {
				todayRewardType = "virtualitem";
			}

			rewardType = todayRewardType;

		} catch (Exception e) {
			GapiLog.e("getTodayRewardType(DailySpinUtil)", e);
			e.printStackTrace();
		}

		return rewardType;
	}

	/**
	 * Gets the virtual item for reward.
	 * 
	 * @param json
	 *            the json
	 * @param day
	 *            the day
	 * @return the virtual item for reward
	 */
	public static String getVirtualItemforReward(JSONObject json, int day) {

		if (json == null) {
			return "";
		}

		// The two lists are parallel: index j holds an item id and its cumulative bound.
		ArrayList<Integer> intList = new ArrayList<Integer>();
		ArrayList<String> storeVirtualitems = new ArrayList<String>();

		int totalRange = 100;

		try {
			JSONArray virutalItemArray = json
					.getJSONObject(String.format("day%d", day)).getJSONObject(
							"virtualitem").getJSONArray("list");

			int key = 1;
			for (int i = 0; i < virutalItemArray.length(); i++) {
				JSONObject jsonObject = virutalItemArray.getJSONObject(i)
						.getJSONObject("vi" + key);

				String woldViProbablityStr = jsonObject
						.getString("virtualitemprobility");
				String stroeID = jsonObject.getString("storeid");
				String category = jsonObject.getString("categoryid");
				String vItemID = jsonObject.getString("virtualitmeid");

				storeVirtualitems.add(stroeID + "_" + category + "_" + vItemID);
				double woldViProbablity = Double
						.parseDouble(woldViProbablityStr);
				// Each fraction is scaled to a percentage and truncated. Fractions .5, .3 and .2
				// give bounds 50, 80 and 100.
				double viProbablity = woldViProbablity * 100;
				int byIntvalue = (int) viProbablity;
				// cumulative probability ranges
				if (i > 0) {
					int pervValue = intList.get(intList.size() - 1);
					byIntvalue += pervValue;
					intList.add(byIntvalue);
				} else {
					intList.add(byIntvalue);
				}

				key++;
			}

			try {
				// An empty list throws here, totalRange stays 100 and no bound matches, so the
				// method ends with "".
				totalRange = intList.get(intList.size() - 1);
			} catch (IndexOutOfBoundsException ex) {
				GapiLog.e("getVirtualItemforReward(DailySpinUtil)", ex);
			}
			if (totalRange <= 0)
				totalRange = 100;

			// Rolls from 1 to totalRange, and the first cumulative bound at or above the roll
			// wins.
			int rewardValue = new Random(System.currentTimeMillis())
					.nextInt(totalRange) + 1;

			for (int j = 0; j < intList.size(); j++) {
				if (rewardValue <= intList.get(j)) {
					String rewardString = storeVirtualitems.get(j);

					try {
						String[] s = rewardString.split("_");
						if (s != null && s.length == 3) {
							// For store 1 backgrounds the user already has, the first eligible
							// entry from getNextVirtualItemRewardAgainstRewaredBackground replaces
							// it. The original id is kept if that returns null.
							if (s[0].equals(Short.toString((short) 1))) {

								int backGroundId = TapFishDataHelper
										.getInstance().getBackgroundID(
												Integer.parseInt(s[0]),
												Integer.parseInt(s[1]),
												Integer.parseInt(s[2]));

								if (backGroundId == -1) { // not user background
									return rewardString;
								} else { // user Background
									String backgroundCheck = getNextVirtualItemRewardAgainstRewaredBackground(
											json, day);
									if (backgroundCheck != null) {
										rewardString = backgroundCheck;
									}

									return rewardString;
								}
							}
						}
					} catch (Exception ex) {
						GapiLog.e("getVirtualItemforReward(DailySpinUtil)", ex);
						ex.printStackTrace();
					}

					return rewardString;
				}
			}
		} catch (Exception e) {
			GapiLog.e("getVirtualItemforReward(DailySpinUtil)", e);
			e.printStackTrace();
		}

		// If parsing failed partway, the first parsed item is returned.
		if (storeVirtualitems != null && storeVirtualitems.size() > 0) {
			return storeVirtualitems.get(0);
		}

		return "";
	}

	/**
	 * Check weather the string is a valid reward.
	 * 
	 * @param reward
	 *            the reward
	 * @return true, if checks if is reward valid
	 */
	public static boolean isRewardValid(String reward) {
		boolean reslut = false;

		if (reward.equals("null"))
			return true;

		if (!reward.equals("") || reward != null) {
			// "virtualitem" needs four parts, for example "virtualitem_1_2_3". "coins", "bucks"
			// and "xps" need two, for example "coins_50". The literal "null" counts as valid.
			String[] rewardArray = reward.split("_");
			try {
				if (rewardArray[0].equals("virtualitem")
						&& rewardArray.length == 4) {
					reslut = true;
				} else if ((rewardArray[0].equals("coins")
						|| rewardArray[0].equals("bucks") || rewardArray[0]
							.equals("xps")) && rewardArray.length == 2) {
					reslut = true;
				}
			} catch (Exception e) {
				GapiLog.e("isRewardValid(DailySpinUtil)", e);
				e.printStackTrace();
			}
		}
		return reslut;
	}

	/**
	 * Populate daily spin data for today.
	 * 
	 * @param json
	 *            the json
	 * @return the daily spin data
	 */
	public static DailySpinData populateDailySpindata(JSONObject json) {
		DailySpinData data = new DailySpinData();

		int toadyDay = getToday();

		// A failed type roll gives "", which goes to the amount branch. That lookup then fails, so
		// the amount is 0.
		String rewardType = DailySpinUtil.getTodayRewardType(json, toadyDay);

		data.setType(rewardType);

		if (rewardType.equals("virtualitem")) {

			// getToday is called again here, and the amount branch calls it too.
			String rewardVirtualItemId = DailySpinUtil
					.getVirtualItemforReward(json, getToday());

			data.setVirtualitemID(rewardVirtualItemId);

		} else {
			int amount = DailySpinUtil
					.getRewardAmountNotforVirtualItem(json, rewardType);
			data.setAmount(amount);
		}

		return data;
	}

	/**
	 * Populate fifth day data.
	 * 
	 * @param json
	 *            the json
	 * @return the daily spin data
	 */
	public static DailySpinData populateFifthDayData(JSONObject json) {
		DailySpinData data = new DailySpinData();

		// Always uses day five, whatever getToday would return.
		int toadyDay = 5;

		String rewardType = DailySpinUtil.getTodayRewardType(json, toadyDay);

		data.setType(rewardType);

		if (rewardType.equals("virtualitem")) {

			String rewardVirtualItemId = DailySpinUtil
					.getVirtualItemforReward(json, toadyDay);

			data.setVirtualitemID(rewardVirtualItemId);

		} else {
			int amount = DailySpinUtil
					.getRewardAmountNotforVirtualItemforFifthDay(json,
							rewardType);
			data.setAmount(amount);
		}

		return data;
	}

	static String prepareFormattedString(long days, long hr, long min,
			boolean addday, String message) {

		boolean hasval = false;

		// Days are shown only for 1 to 4, hours only for 1 to 23, and minutes only when positive.
		if (addday && days > 0 && days < 5) {
			message = message.concat(days + " Day(s)");
			hasval = true;
		}

		if (hr > 0 && hr < 24) {
			message = message.concat((hasval) ? (", " + hr + " Hour(s)")
					: (" " + hr + " Hour(s)"));
			hasval = true;
		}

		if (min > 0) {
			message = message.concat((hasval) ? (", " + min + " Minute(s)")
					: (" " + min + " Minute(s)"));
			hasval = true;
		}

		if (!hasval) {
			// When every part is zero, for example (0, 0, 0), the result is "Free Jackpot Spin In:
			// Less than a minute".
			message = message.concat("Less than a minute");
		}

		return message;

	}

	/**
	 * Populates the daily spin data of specified day.
	 * 
	 * @param dailySpinData
	 *            the dailyspindata
	 */
	public static void setDailySpinData(DailySpinData dailySpinData) {
		// Replaces the shared instance that getDailySpinData and getRewardedStoreVirtualitem read.
		DailySpinUtil.dailySpinData = dailySpinData;
	}

	/**
	 * Will the show the daily spin popup
	 * 
	 * @param updateAlready
	 *            flag to increase the isShown counter key
	 * @return showPopup
	 */
	public static boolean showDailySpinPopup(boolean updateAlready) {
		// When the flag is false the method returns true and leaves preferences untouched.
		boolean showPopup = true;

		if (updateAlready) {
			int today = DailySpinUtil.getToday();
			TFSharedPreferences prefs = TFPreferencesManager
					.getDefaultSharedPreferences();

			// "isshown" holds the day the popup was last shown and is reset to 0 on a restart. If
			// today is 3 and it holds 3, nothing is shown. If it holds 2, the popup is shown and 3
			// is recorded.
			int isShown = today
					- prefs.getInteger(
							"isshown", 0);
			showPopup = (isShown == 0) ? false : true;

			if (showPopup) {
				prefs.putInteger("isshown",
						today);
			}
		}
		return showPopup;
	}
}
