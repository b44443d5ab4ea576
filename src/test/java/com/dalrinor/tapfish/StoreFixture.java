package com.dalrinor.tapfish;

import android.app.Activity;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import org.robolectric.Robolectric;

/** Test helper: an activity as the game's context, a fresh player database and store items. */
public final class StoreFixture {

	private StoreFixture() {
	}

	/** Sets an activity as the context, opens a new player database and empties the stores. */
	public static void start() {
		BaseActivity.setContextForLiveWallpaper(Robolectric.buildActivity(Activity.class).setup().get());
		TapFishDataHelper.getInstance().onDestroy();
		GapiConfig.getInstance().storeModelList.clear();
	}

	/** Adds an active item to the store and category (both made when absent); attributes are name, value pairs. */
	public static StoreVirtualItem item(int store, int category, int id, String... attributes) {
		GapiConfig config = GapiConfig.getInstance();
		StoreModel storeModel = config.storeModelList.get(store + "");
		if (storeModel == null) {
			storeModel = new StoreModel();
			storeModel.setVisible_id(store + "");
			storeModel.setActive(true);
			config.storeModelList.put(store + "", storeModel);
		}
		StoreCategoryModel categoryModel = storeModel.categoryList.get(category + "");
		if (categoryModel == null) {
			categoryModel = new StoreCategoryModel();
			categoryModel.setVisible_id(category + "");
			categoryModel.setStore(storeModel);
			storeModel.categoryList.put(category + "", categoryModel);
		}
		StoreVirtualItem item = new StoreVirtualItem();
		item.setVisible_id(id + "");
		item.setName("item " + id);
		item.setActive(true);
		item.setStoreVisibleId((short) store);
		item.setCategorVisibleId((short) category);
		item.setCategory(categoryModel);
		for (int i = 0; i < attributes.length; i += 2) {
			item.addAttribute(attributes[i], attributes[i + 1]);
		}
		categoryModel.items.put(id + "", item);
		return item;
	}

	/** Sets the game clock (seconds). */
	public static void setTime(long seconds) {
		GameTimeUtil util = GameTimeUtil.getInstance();
		util.gameTimeMode = 2;
		util.gameTimeObject.gameServerTime = seconds;
		util.gameTimeObject.deviceTime = System.currentTimeMillis() / 1000L;
	}
}
