package com.dalrinor.tapfish.common.bean;

import com.dalrinor.gapi.common.logger.GapiLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDB {
	public int primaryKey;/* primary key of this table*/
	public long coins; /* user's current coins*/
	public long bucks; /* user's current bucks*/
	public long experience; /* user's experience*/
	public int selectedTankID; /* user's last selected tank*/
	public int level; /*Id for level*/
	//user's all purchase history.
	public long purchaseCoins;
	public long purchaseBucks;
	//user's all offer history.
	public long offerCoins;
	public long offerBucks;
	//user's all deductions.
	public long deductedCoins;
	public long deductedBucks;

	public long lastVisitedTime;
	public String databaseVersion; /* version of the database */
	/**
	 * Builds the JSON text of the balances and history, with the given hash added. Returns null if
	 * building fails.
	 */
	public String getJsonString(String hash) {
		JSONObject jObj = new JSONObject();
		try {
			// primaryKey, lastVisitedTime and databaseVersion are left out of the JSON.
			jObj.put("Coins", coins);
			jObj.put("Bucks", bucks);
			jObj.put("Experience", experience);
			jObj.put("SelectedTankID", selectedTankID);
			jObj.put("Level", level);
			jObj.put("PurchaseCoins", purchaseCoins);
			jObj.put("PurchaseBucks",purchaseBucks);
			jObj.put("OfferCoins", offerCoins);
			jObj.put("OfferBucks",offerBucks);
			jObj.put("DeductedCoins",deductedCoins);
			jObj.put("DeductedBucks", deductedBucks);
			jObj.put("Hash", hash);
		} catch (JSONException e) {
			GapiLog.e("getJasonString(UserDB)", e);
			e.printStackTrace();
			return null;
		}
		return jObj.toString();
	}
}
