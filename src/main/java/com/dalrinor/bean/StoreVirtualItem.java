/*
 * Store item whose game properties come from the inherited string attribute map, and whose prices
 * come from the buy and sell price maps. Numeric getters parse an attribute and return 0 when the
 * key is absent, and flag getters return true only when the value is exactly "1". Price getters
 * build a key from the active bucket name plus a currency suffix, falling back to the "default"
 * prefix. Two items are equal when their visible id and store visible id both match.
 */
package com.dalrinor.bean;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.GapiStringMap;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import org.xml.sax.AttributeList;

public class StoreVirtualItem extends StoreItemModel {
	private int downloadRetryCount = 0;

	/**
	 * Returns 0 when there is no buy price map. Otherwise it returns the map's float for the key,
	 * so the zero branch gives the same result as returning bucksVal.
	 */
	private float getPrice(final String key) {
		float price = 0;
		final GapiStringMap bucks = getBuyPrice();
		if (bucks == null) {
			price = 0;
		} else {
			final float bucksVal = bucks.getFloatValue(key);
			if (bucksVal == 0) {
				price = 0;
			} else {
				price = bucksVal;
			}
		}
		return price;
	}

	/**
	 * Reads from the sell price map instead of the buy price map; the zero test again leaves the
	 * value unchanged.
	 */
	private float getSell2Price(final String key) {
		float price = 0;
		final GapiStringMap bucks = getSellPrice();
		final float bucksVal = bucks.getFloatValue(key);
		if (bucksVal == 0) {
			price = 0;
		} else {
			price = bucksVal;
		}
		return price;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == null) {
			return false;
		}
		try {
			final StoreVirtualItem other = (StoreVirtualItem) o;
			return getVisible_id() == other.getVisible_id() && getStoreVisibleId() == other.getStoreVisibleId();
		} catch (final Exception e) {
			GapiLog.e("StoreVirtualItem", e);
		}
		return false;
	}

	public int getAnimationCount() {
		// An absent key gives 0, but a present non-numeric value throws NumberFormatException to
		// the caller. The same holds for the other parseInt getters below.
		return (super.attributeMap.get("_animationsetcount") != null) ? Integer.parseInt(super.attributeMap.get("_animationsetcount")) : 0;
	}

	public int getBonusPoints() {
		return (super.attributeMap.get("_bonuspoint") != null) ? Integer.parseInt(super.attributeMap.get("_bonuspoint")) : 0;
	}

	public int getBreedTimeInMinutes() {
		try {
			// Unlike the other numeric getters, any exception here is caught and logged, and 0 is
			// returned.
			final String strTime = TapFishUtil.strVal(getAttribute("_time_between_breed"), null);
			return TapFishUtil.parseInt(strTime);
		} catch (final Exception e) {
			GapiLog.e("BreedTimeInMinutes(StoreVirtualItem)", e);
		}

		return 0;
	}

	/**
	 * With active bucket "spring" the key is "spring_fishbucks"; with a null or empty bucket it is
	 * "default_fishbucks". getCoins and getInapp use the same scheme with their own suffixes.
	 */
	public float getBucks() {
		final String currentBucket = getActiveBucket();
		String key = "default_fishbucks";

		if (currentBucket != null && !currentBucket.equals("")) {
			key = currentBucket + "_fishbucks";
		}
		return getPrice(key);
	}

	/**
	 * The argument is a bucket prefix: "default" reads "default_fishbucks".
	 */
	public float getBucks(final String key) {
		return getPrice(key + "_fishbucks");
	}

	public boolean getCanBreeded() {
		final String id = super.attributeMap.get("_canbebreeded");
		return id != null && id.equals("1") ? true : false;
	}

	public float getCoins() {

		final String currentBucket = getActiveBucket();
		String key = "default_coins";

		if (currentBucket != null && !currentBucket.equals("")) {
			key = currentBucket + "_coins";
		}
		return getPrice(key);
	}

	public float getCoins(final String key) {
		return getPrice(key + "_coins");
	}

	/**
	 * @return the downloadRetryCount
	 */
	public int getDownloadRetryCount() {
		return downloadRetryCount;
	}

	public int getFoodBrickTime() {
		return (super.attributeMap.get("_foodbricktime") != null) ? Integer.parseInt(super.attributeMap.get("_foodbricktime")) : 0;
	}

	public int getHappiness() {
		return (super.attributeMap.get("_happiness") != null) ? Integer.parseInt(super.attributeMap.get("_happiness")) : 0;
	}

	public float getInapp() {
		final String currentBucket = getActiveBucket();
		String key = "default_inapp";

		if (currentBucket != null && !currentBucket.equals("")) {
			key = currentBucket + "_inapp";
		}
		return getPrice(key);
	}

	public float getInapp(final String key) {
		return getPrice(key + "_inapp");
	}

	public int getLevel() {
		return (super.attributeMap.get("_levelrequired") != null) ? Integer.parseInt(super.attributeMap.get("_levelrequired")) : 0;
	}

	public String getParentX() {
		return (super.attributeMap.get("_parentx") != null) ? super.attributeMap.get("_parentx") : "";
	}

	public String getParentY() {
		return (super.attributeMap.get("_parenty") != null) ? super.attributeMap.get("_parenty") : "";
	}

	public int getRewardPoints() {
		return (super.attributeMap.get("_rewardpoints") != null) ? Integer.parseInt(super.attributeMap.get("_rewardpoints")) : 0;
	}

	public int getSellingPrice() {
		// Uses the fixed key "coins" in the sell price map and truncates the result, so 12.9
		// becomes 12.
		return (int) getSell2Price("coins");
	}

	/**
	 * Get the item name in lower case without spaces and underscores.
	 * 
	 * @return the source name
	 */
	public String getSourceName() {
		// For example, "Gold Fish_2" becomes "goldfish2".
		return getName().toLowerCase().replace(" ", "").replace("_", "");
	}

	public String getStoreName() {
		// Needs both the category and its store to be set.
		return super.getCategory().store.getName();
	}

	public int getTimeAdulthood() {
		return (super.attributeMap.get("_timetoadulthood") != null) ? Integer.parseInt(super.attributeMap.get("_timetoadulthood")) : 0;
	}

	public float getUSD() {
		// The USD price always uses the "default_USD" key and ignores the active bucket.
		return getPrice("default_USD");
	}

	public short getVirtualItemId() {
		// Throws NumberFormatException unless visible_id parses as a short.
		return Short.parseShort(super.visible_id);
	}

	public int getXp() {
		return (super.attributeMap.get("_xp") != null) ? Integer.parseInt(super.attributeMap.get("_xp")) : 0;
	}

	public boolean isAnimatable() {
		try {
			final String id = super.attributeMap.get("_animateable");
			return id != null && id.equals("1") ? true : false;
		} catch (final Exception e) {
			GapiLog.e("isAnimatable(StoreVirtualItem)", e);
		}
		return false;
	}

	/** Check item is Limited breedable **/
	public boolean isLimitedBreedable() {
		try {
			// A missing attribute is treated as "0", so the item is not limited breedable.
			final String strValue = TapFishUtil.strVal(attributeMap.get("_is_limited_breedable"), "0");
			return strValue.equals("1");
		} catch (final Exception e) {
			GapiLog.e("isLimitedBreedable(StoreVirtualItem)", e);
		}
		return false;
	}

	public boolean isPremium() {
		final String id = super.attributeMap.get("_is_premium");
		if (id != null) {
			return id.equals("1") ? true : false;
		} else {
			return false;
		}
	}

	public boolean isShowerable() {
		final String id = super.attributeMap.get("_isshowerable");
		if (id != null) {
			return id.equals("1") ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * No custom tags or values are parsed, so these attributes reach the item only through the
	 * inherited parsing.
	 */
	@Override
	public void parseCustomTag(final String name, final AttributeList attributes) {
	}

	@Override
	public void parseCustomValue(final String element, final String value) {
	}

	/**
	 * @param downloadRetryCount
	 *            the downloadRetryCount to set
	 */
	public void setDownloadRetryCount(final int downloadRetryCount) {
		this.downloadRetryCount = downloadRetryCount;
	}

	public short getStoreId() {
		return getStoreVisibleId();
	}

	public short getCategoryId() {
		return getCategorVisibleId();
	}

}
