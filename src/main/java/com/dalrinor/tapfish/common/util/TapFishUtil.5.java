package com.dalrinor.tapfish.common.util;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.bean.StoreVirtualItemBreededProxy;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.dazzle.DazzleRequest;
import com.dalrinor.gapi.common.dazzle.DazzleRequest.LogParameters;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.PromotionModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.gapi.model.UserMessageButtonModel;
import com.dalrinor.googleinappbilling.InAppTransactionStatus;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.breed.BreedLabTab;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;
import com.dalrinor.tapfish.user.UserManager;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedApp;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common utility methods for the game
 */

public class TapFishUtil {

	/**
	 * Shared cache written by the Tapjoy callbacks. It is set to null after a failed request.
	 */
	public static TapjoyFeaturedAppObject tapjoyObject = null;

	/**
	 * Requests a featured app from Tapjoy. The response arrives
	 * asynchronously, so the currently cached object is returned.
	 * 
	 * @return
	 */
	private static TapjoyFeaturedAppObject getTapJoyFeaturedObject() {
		TapjoyConnect tapjoyConnect = new TapjoyConnect(BaseActivity.getContext());
		tapjoyConnect.setTapjoyFeaturedApp(new TapjoyFeaturedApp(BaseActivity.getContext()));
		tapjoyConnect.getFeaturedApp(new TapjoyFeaturedAppNotifier() {

			@Override
			public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject) {
				TapFishUtil.tapjoyObject = featuredAppObject;
			}

			@Override
			public void getFeaturedAppResponseFailed(String error) {
				Log.i("tj", error);
				TapFishUtil.tapjoyObject = null;
			}
		});
		return tapjoyObject;
	}

	private static void handleUserQuests(UserMessageButtonModel model) {

		ArrayList<TFQuestStoreItem> arr = TFQuestHandler.getInstance().getSortedActiveQuestArr();
		Boolean questCompleted = false;
		Boolean questActive = false;

		// A completed quest takes priority over an active one. Only when the quest is neither
		// completed nor active is the level requirement shown.
		if (TFQuestHandler.getInstance().isQuestCompletedWithStoreId(model.getItemId())) {
			questCompleted = true;
		}

		for (TFQuestStoreItem qObject : arr) {

			if (qObject.questId() == (model.getItemId())) {
				questActive = true;
				break;
			}

		}

		if (questCompleted) {
			DialogManager.getInstance().show("Selected quest is already completed", "", "Ok", "", true, false,
					new DialogNotification() {

						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
						}

						@Override
						public void onDismiss() {
						}
					});
		}
		else if (questActive) {
			TFQuestHandler.getInstance().onQuestButtonClick(Integer.toString(model.getItemId()));
		} else {
			TFQuestStoreItem item = TFQuestHandler.getInstance().getQuestStoreItem(model.getItemId() + "");
			int level = item.levelRequired();

			DialogManager.getInstance().show(
					"'Selected Quest will be unlocked at level " + level, "", "Ok", "", true, false,
					new DialogNotification() {

						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
						}

						@Override
						public void onDismiss() {
						}
					});
		}

	}

	/**
	 * This method will add fish in Breed store which has parent X , and Y
	 * 
	 * @param model
	 * @return
	 */
	public static HashMap<String, StoreVirtualItem> populateBreedTable(StoreModel model) {
		StoreCategoryModel dsCategoryModel = model.categoryList.get("0");

		HashMap<String, StoreVirtualItem> boardHashMap = new HashMap<String, StoreVirtualItem>(dsCategoryModel.items.size() + 1);
		Iterator<String> iterator = dsCategoryModel.items.keySet().iterator();
		while (iterator.hasNext()) {
			String itemId = iterator.next();
			StoreVirtualItem item = (StoreVirtualItem) dsCategoryModel.items.get(itemId);
			// Each fish is stored under both parent orders so a lookup finds it whichever parent
			// comes first. For parents 3 and 7 the keys are "3_7" and "7_3". A later item with the
			// same pair replaces the earlier one.
			boardHashMap.put((item.getParentX() + "") + "_" + (item.getParentY() + ""), item);
			boardHashMap.put((item.getParentY() + "") + "_" + (item.getParentX() + ""), item);

		}
		return boardHashMap;
	}

	/**
	 * It will convert milliseceond into Time foramt
	 * 
	 * @param millSec
	 * @return
	 */
	public static String getTime(long millSec) {

		StringBuilder str;
		int days = 0;
		int hours = 0;
		int minutes = 0;

			final long sec = millSec / 1000;
			// Example: 90061000 ms is 90061 s, giving 1 day, 1 hour and 1 minute, so the result is
			// "1 Days 1 hours 1 minutes ". Seconds are dropped, so anything under a minute gives
			// an empty string.
			minutes = (int) ((sec % 3600) / 60);
			hours = (int) ((sec / 3600) % 24);
			days = (int) (sec / 3600) / 24;

			str = new StringBuilder();

			if (days > 0) {
				str.append(days);
				str.append(" Days ");
			}
			if (hours > 0) {
				str.append(hours);
				str.append(" hours ");
			}
			if (minutes > 0) {
				str.append(minutes);
				str.append(" minutes ");
			}

		return str.toString();
	}

	public static String getTimeInDashFromat(long millSec) {

		String str = "";
		int seconds = 0;
		int minutes = 0;
		int hours = 0;

		final long sec = millSec / 1000;
		seconds = (int) sec % 60;
		minutes = (int) ((sec / 60) % 60);
		// Hours are not wrapped at 24. Example: 3723000 ms gives "01:02:03", and 100 hours gives
		// "100:00:00".
		hours = (int) (sec / 3600);

		StringBuilder builder = new StringBuilder();
		if (hours >= 0) {
			if (hours < 10) {
				builder.append("0");
			}
			builder.append(hours);
			builder.append(":");
		}
		else {
			builder.append("0");
			builder.append("0");
			builder.append(":");
		}
		if (minutes >= 0) {
			if (minutes < 10) {
				builder.append("0");
			}
			builder.append(minutes);
			builder.append(":");
		}
		else {
			builder.append("0");
			builder.append("0");
			builder.append(":");
		}
		if (seconds >= 0) {
			if (seconds < 10) {
				builder.append("0");
			}
			builder.append(seconds);
		}
		else {
			builder.append("0");
			builder.append("0");
			builder.append(":");
		}
		str = builder.toString();
		return str;
	}
	public static long getTimeInSeconds(String strDate) {
		// The millisecond remainder is truncated.
		long seconds = stringDateToLong(strDate) / (1000);

		return seconds;
	}
	public static StoreVirtualItem getTrainingTankVirtualItem(int category_id) {
		StoreVirtualItem item = null;
		if (BaseActivity.getContext() != null) {
			if (category_id > 0) {
				// The category id is used as the item id. The result is null without a context or
				// for a non-positive id.
				item = getVirtualItem((short) 19, (short) 1, (short) category_id);
			}
		}

		return item;
	}

	/**
	 * Returns the value associated with the given key, or defaultValue if no
	 * mapping of the desired type exists for the given key.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getValue(JSONObject Object, String key, String defaultValue) {
		String returnVal = defaultValue;
		try {
			// Returns defaultValue when the key is absent or its value cannot be read as a string.
			if (Object.has(key)) {
				returnVal = Object.getString(key);
			}
		} catch (JSONException e) {
			returnVal = defaultValue;
		}
		return returnVal;
	}

	public static StoreVirtualItem getVirtualItem(short store_id, short cat_id, short item_id) {
		return getVirtualItem(store_id, cat_id, item_id, true);
	}

	public static StoreVirtualItem getVirtualItem(short store_id, short cat_id, short item_id, boolean useBreededItems) {
		StoreVirtualItem item = null;
		if (Gapi.getInstance() != null) {
			// Every level of the store, category and item lookup is null- and size-checked. A miss
			// at any level returns null.
			if (Gapi.getInstance().getStoreModelList() != null && Gapi.getInstance().getStoreModelList().size() > 0) {
				StoreModel storeModel = Gapi.getInstance().getStoreModel(store_id);
				if (storeModel != null) {
					if (storeModel.categoryList != null && storeModel.categoryList.size() > 0) {
						StoreCategoryModel storeCatogoryModel = storeModel.getStoreCatogoryModel(cat_id);
						if (storeCatogoryModel != null) {
							if (storeCatogoryModel.items != null && storeCatogoryModel.items.size() > 0) {
								IStoreItemModel iStoreItemModel = storeCatogoryModel.getStoreItemModel(item_id);
								if (iStoreItemModel != null && iStoreItemModel.isModelPresent()) {
									item = (StoreVirtualItem) iStoreItemModel.getModel();
								} else if (useBreededItems && iStoreItemModel != null && !iStoreItemModel.isModelPresent()) {
									StoreVirtualItemBreededProxy storeItemProxy = (StoreVirtualItemBreededProxy) iStoreItemModel;
									ArrayList<StoreItemModel> breededItems = BreedLabTab.getBreededCombination(storeItemProxy.getParentX(),
											storeItemProxy.getParentY());

									if (breededItems != null && !breededItems.isEmpty()) {

										// Matches the proxy to one of its parents' breed results
										// by visible id. If none matches, the proxy keeps whatever
										// model it already had and that is returned.
										for (StoreItemModel storeItemModel : breededItems) {
											StoreItemModel storeItemModelFinal = storeItemModel;
											if (storeItemModelFinal.getVisible_id() == storeItemProxy.getVisible_id()) {
												storeItemProxy.setModel(storeItemModelFinal);
												break;
											}
										}

										item = (StoreVirtualItem) storeItemProxy.getModel();

									}

								}

								// A non-local item gets a path only when its unpacked download
								// folder exists as a directory. Otherwise the path is set to "".
								// "$" is removed from the resource id to form the folder name.
								if (item != null && !item.isLocal()) {
									String LOCAL_FOLDER = "/data/data/com.dalrinor.tapfish/download/";
									StoreResourceModel resourceModel = item.getResourceForType("default_zip");
									if (resourceModel != null) {
										String path = LOCAL_FOLDER + resourceModel.getId().replace("$", "");
										File f = new File(path);
										if (!f.exists() || !f.isDirectory() || resourceModel.getId().equals("")) {
											item.setPath("");
										} else {
											item.setPath(path);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return item;
	}

	public static boolean isAmazonBuild() {
		boolean flag = false;

		try {

			Object amazonBuildObj = getMetaData("AMAZON_BUILD");

			// False when the meta-data is absent or empty, is not "true" in any letter case, or
			// any exception occurs.
			if (amazonBuildObj != null && !amazonBuildObj.toString().equals("")) {
				flag = Boolean.parseBoolean(amazonBuildObj.toString());
			}
		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
			flag = false;
		}

		return flag;
	}

	/**
	 * Check the network state
	 * 
	 * 
	 * @return boolean
	 */

	public static boolean isConnectedToInternet() {
		boolean flag = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) BaseActivity.getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
			// A network that is still connecting already counts as connected.
			if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
				flag = true;
			}
		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
			flag = false;
		}
		return flag;
	}

	public static boolean isHttpsEnabled() {
		boolean flag = false;

		try {
			Object httpsEnabledObj = getMetaData("HTTPS_ENABLED");

			if (httpsEnabledObj != null && !httpsEnabledObj.toString().equals("")) {
				flag = Boolean.parseBoolean(httpsEnabledObj.toString());
			}
		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
			flag = false;
		}

		return flag;
	}

	public static boolean isIntentAvailable(String action) {
		boolean flag = false;

		try {
			final Intent intent = new Intent(action);
			PackageManager pm = BaseActivity.getContext().getPackageManager();
			// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are
			// the ones startActivity can resolve for this intent.
			flag = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

		} catch (Exception e) {
			GapiLog.e("TapFishUtil", e);
			flag = false;
		}
		return flag;
	}

	public static boolean isRequiredAmountAvailable(final StoreVirtualItem item, final Dialog storeDialog) {
		boolean isAvailableFlag = true;

		// Bucks are checked before coins and only one dialog is shown. When bucks are short, coins
		// are not checked. An item priced in both currencies needs enough of each.
		if ((item.getBucks() > 0) && (!UserManager.getInstance().isEnoughBucks((int) item.getBucks()))) {
			isAvailableFlag = false;
			new AnimationsManager().showTextAnimation(GapiConfig.getInstance().getMsgById("not_enough_bucks"),
					GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, GameUIManager.screenWidth / 2.0F,
					(GameUIManager.screenHeight / 2.0F) - 50.0F, 20, Color.RED);
			showNoCurrencyDialog(true, new DialogNotificationListener() {

				@Override
				public void onOk() {
					// OK closes both the store and the dialog passed in by the caller.
					TapFishActivity.getActivity().getStoreManager().hide();
					storeDialog.dismiss();

				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onClose() {

				}

				@Override
				public void onDismiss() {
				}
			});

		} else if ((item.getCoins() > 0) && (!UserManager.getInstance().isEnoughCoins((int) item.getCoins()))) {
			isAvailableFlag = false;
			AnimationsManager anim = new AnimationsManager();
			anim.showTextAnimation(GapiConfig.getInstance().getMsgById("not_enough_coins"),
					GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, GameUIManager.screenWidth / 2.0F,
					(GameUIManager.screenHeight / 2.0F) - 50.0F, 20, Color.RED);
			showNoCurrencyDialog(false, new DialogNotificationListener() {

				@Override
				public void onOk() {
					TapFishActivity.getActivity().getStoreManager().hide();
					storeDialog.dismiss();

				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onClose() {
				}

				@Override
				public void onDismiss() {
				}
			});
		}
		return isAvailableFlag;
	}

	/**
	 * This method will return result of passed probability .
	 *
	 * @param probabilityOfsuccess
	 * @return
	 */
	public static boolean isSuccessWithProbability(int probabilityOfsuccess) {
		if (probabilityOfsuccess > 100) {
			probabilityOfsuccess = 100;
		} else if (probabilityOfsuccess < 0) {
			probabilityOfsuccess = 0;
		}

		boolean isSuccess = false;
		long totalProbability = System.currentTimeMillis();
		// The draw is 0..99 (nextInt(1000) gives 0..999, divided by 10). Success means the clamped
		// probability is at least the draw, so 100 always succeeds. The seed is the current time,
		// so calls in the same millisecond get the same draw.
		int randomNum = new Random(totalProbability).nextInt(1000) / 10;
		if (probabilityOfsuccess >= randomNum) {
			isSuccess = true;
		}

		return isSuccess;
	}

	public static boolean isTrainable(StoreVirtualItem item) {
		boolean flag = false;

		if (item != null && item.getAttribute("_is_trainable") != null) {
			// The attribute must parse to exactly 1. Non-numeric text parses to 0 and counts as
			// not trainable.
			flag = parseInt(item.getAttribute("_is_trainable")) == 1;
		}

		return flag;
	}

	/*
	 * This function will show promotion only those promotions have shown less
	 * than promotionFrequency
	 */

	private static boolean isValidPromotion(int promotionShownCount, PromotionModel promotion) {
		boolean isPromotionAvaiable = false;

		if (promotionShownCount < promotion.getPromotionFrequency()) {
			isPromotionAvaiable = true;

			if (promotion.getType().equalsIgnoreCase("tjc")) {

				// The Tapjoy response arrives later, so this reads whatever an earlier response
				// cached. A "tjc" promotion is accepted only once a previous request has stored an
				// object.
				tapjoyObject = getTapJoyFeaturedObject();
				if (tapjoyObject == null) {
					isPromotionAvaiable = false;
				}

			} else {

				isPromotionAvaiable = true;
			}
		}

		return isPromotionAvaiable;
	}

	private static void jackpotSpinNavigation() {

		if (TapFishActivity.getActivity() != null) {
			// The store flag is cleared before the game state changes and the spin popup opens.
			StoreController.getInstance().viShowing = false;
			TapFishActivity.getActivity().setGameState((short) 0);
			TapFishActivity.getActivity().showDailySpinPopup(true);
		}
	}

	public static void logOffers(String fireType, String currencyName, String currency, String priceTier, String amount) {

		HashMap<DazzleRequest.LogParameters, String> parameters = new HashMap<DazzleRequest.LogParameters, String>(10);

		parameters.put(LogParameters.fire_type, fireType);
		parameters.put(LogParameters.user_level, UserManager.getInstance().level + "");
		parameters.put(LogParameters.currency, currency);
		parameters.put(LogParameters.currency_name, currencyName);
		// Offer id and transaction id are always sent empty from here.
		parameters.put(LogParameters.offer_id, "");
		parameters.put(LogParameters.i_tx_id, "");
		parameters.put(LogParameters.i_price_tier, priceTier);
		parameters.put(LogParameters.amount, amount);
		parameters.put(LogParameters.ts, String.valueOf(GameTimeUtil.getInstance().getCurrentTime()));
		Gapi.getInstance().LogOffer(parameters);

	}

	public static void logTransaction(StoreVirtualItem virtualItem, String currency, String price) {

		HashMap<DazzleRequest.LogParameters, String> parameters = new HashMap<DazzleRequest.LogParameters, String>(10);
		parameters.put(LogParameters.user_level, UserManager.getInstance().level + "");
		parameters.put(LogParameters.item_id, virtualItem.getVirtualItemId() + "");
		parameters.put(LogParameters.item_name, virtualItem.getName());
		parameters.put(LogParameters.category_id, String.valueOf(virtualItem.getCategorVisibleId()));
		parameters.put(LogParameters.category_name, virtualItem.getCategory().getName());
		parameters.put(LogParameters.store_id, String.valueOf(virtualItem.getStoreVisibleId()));
		parameters.put(LogParameters.store_name, virtualItem.getStoreName());
		parameters.put(LogParameters.currency, currency);
		parameters.put(LogParameters.price, price);
		parameters.put(LogParameters.quantity, "1");
		parameters.put(LogParameters.price_bucket, virtualItem.getActiveBucket());
		parameters.put(LogParameters.ts, GameTimeUtil.getInstance().getCurrentTime() + "");
		Gapi.getInstance().LogTransaction(parameters);
	}

	public static boolean parseBoolean(String value) {
		boolean result = false;

		try {
			// Null, and any text other than "true" in any letter case, gives false.
			result = value == null ? false : Boolean.parseBoolean(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseFloat(TapFishUtil)", e);
			result = false;
		}

		return result;
	}

	public static byte parseByte(String value) {
		byte result = 0;

		try {
			// The byte range is -128..127, so a value like "200" is logged and gives 0.
			result = value == null ? 0 : Byte.parseByte(value);
		} catch (NumberFormatException e) {
			GapiLog.e("getBooleanSharedPref(TapFishUtil)", e);
			result = 0;
		}

		return result;
	}

	public static float parseFloat(String value) {
		float result = 0;

		try {
			result = value == null ? 0 : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseFloat(TapFishUtil)", e);
			result = 0;
		}

		return result;
	}

	public static int parseInt(String value) {
		int result = 0;

		try {
			// Null gives 0 silently. An empty or non-numeric string is logged and also gives 0.
			result = value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseInt(TapFishUtil)", e);
			result = 0;
		}

		return result;
	}

	public static int parseInt(String value, int defaultVal) {
		int result = defaultVal;

		try {
			// Null, empty and unparsable input all return defaultVal, because result starts as
			// defaultVal and is only replaced by a successful parse.
			result = value == null || value.equals("") ? defaultVal : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseInt(TapFishUtil)", e);
		}

		return result;
	}

	public static long parseLong(String value) {
		long result = 0;

		try {
			result = value == null ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			GapiLog.e("parseLong(TapFishUtil)", e);
			result = 0;
		}

		return result;
	}

	public static short parseShort(String value) {
		return TapFishUtil.parseShort(value, (short) 0);
	}

	public static short parseShort(String value, short defaultValue) {
		short result = defaultValue;

		if (value != null) {
			try {
				// Unparsable input silently keeps the default value, with no logging.
				result = Short.parseShort(value);
			} catch (NumberFormatException e) {
			}
		}

		return result;
	}

	public static void pasteTransactionStatusTable() {
		Log.v("Tag", "Testing pasteTransactionTable 1");
		SharedPreferences preferences = TapFishActivity.getActivity().getSharedPreferences("TFDevicePreferences",
				Context.MODE_PRIVATE);
		String transactions = preferences.getString("InAppTransactionStatus", "");
		Log.v("Tag", "Testing pasteTransactionTable 2");
		try {
			// A missing preference yields "", which JSONArray cannot parse. The JSONException is
			// caught and nothing is inserted. If parsing fails partway through, entries already
			// inserted stay inserted.
			JSONArray transactionArray = new JSONArray(transactions);
			Log.v("Tag", "Testing pasteTransactionTable 3 " + transactionArray);
			for (int i = 0; i < transactionArray.length(); i++) {
				JSONObject transaction = transactionArray.getJSONObject(i);
				Log.v("Tag", "Testing pasteTransactionTable 4 " + transaction);
				InAppTransactionStatus transactionStatus = new InAppTransactionStatus(
						transaction.getString("order_id"), transaction.getString("tokens"),
						transaction.getString("sku"), transaction.getInt("status"));
				Log.v("Tag", "Testing pasteTransactionTable 5 " + transactionStatus);
				TapFishDataHelper.getInstance().insertInAppTransactionStatus(transactionStatus);
				Log.v("Tag", "Testing pasteTransactionTable 6");
			}
		} catch (JSONException exception) {
			Log.v("Tag", "Testing pasteTransactionTable 7");
			GapiLog.e("TapFishUtil", exception);
			exception.printStackTrace();
		} finally {
			Log.v("Tag", "Testing pasteTransactionTable 8");
			preferences.edit().clear();
		}
	}

	/**
	 * Synchronized on the class, so it cannot run concurrently with other static synchronized
	 * methods of this class. When the user database fails its integrity check, nothing is posted
	 * and the corruption alert is shown instead.
	 */
	public static synchronized void postGameState(int attackCount, int gameStateResetValue) {
		if (!TapFishDataHelper.getInstance().isUserDBIntegrityOk()) {
			showCorruptGameStateAlert();
		} else {
			postGameState(attackCount, gameStateResetValue, 0, null);
		}
	}

	
}
