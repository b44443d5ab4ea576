/*
 * fetchResponse builds the query and starts an asynchronous fetch. onSuccess parses the reply and
 * hands the listener a continueFlow callable, and calling that callable starts StoreLoader.
 * StoreLoader reports to onStoresLoaded, which saves the store versions, rebuilds the store and
 * language maps, and ends the flow. The model field carries the parsed reply from onSuccess into
 * these later steps.
 */
package com.dalrinor.gapi.connect;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.database.StoreDatabaseManager;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreVersionModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.store.loader.StoreListener;
import com.dalrinor.gapi.store.loader.StoreLoader;
import com.dalrinor.tapfish.common.AppDataFolder;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The connect job: GET the connect URL with the player's parameters, put the reply in
 * GapiConfig.responseObject, let StoreLoader fetch the changed store databases, build
 * GapiConfig.storeModelList (keyed by visible id) from download/stores/*.db and the language
 * strings, then report onSuccess or onFailure. The fetch callbacks, and so the listener's, come on
 * the main thread.
 * The language strings are the items of the "LanguageResources" store: item name = message id,
 * item description = text.
 */
public class ServerConnect implements WebFetcherInterface {

	/**
	 * Compared with each store's name using a case-sensitive equals.
	 */
	static final String LANGUAGES_STORE_NAME = "LanguageResources";

	private final ConnectListener listener;
	private final String url;
	private final String userLevel;
	/**
	 * Set in onSuccess and passed again with each later listener callback.
	 */
	private ConnectResponseModel model = null;

	public ServerConnect(ConnectListener listener, String url, String userLevel) {
		this.listener = listener;
		this.url = url;
		this.userLevel = userLevel;
	}

	public void fetchResponse() {
		GapiConfig config = GapiConfig.getInstance();
		Gapi gapi = Gapi.getInstance();
		String request = url + (url.indexOf('?') == -1 ? "?" : "&") + "udid=" + encode(config.udid) + "&game="
				+ encode(config.game) + "&GV=" + encode(config.gv) + "&OS=" + encode(config.os) + "&devicetype="
				+ encode(config.deviceType) + "&level=" + encode(userLevel) + "&android_id=" + encode(gapi.android_id);
		if (gapi.referrel != null && gapi.referrel.length() > 0) {
			// The referral text is appended as it is, without encoding, so it must already be a
			// query fragment such as "k=v".
			request += "&" + gapi.referrel;
		}
		// The receive time is cleared so that it never pairs with this new send time until a reply
		// or error sets it.
		gapi.connectSentTime = new Date();
		gapi.connectReceiveTime = null;
		WebFetcher.webFetcherGetRequestWithDelegate(this, request, 0).startFetchingAsynchronously();
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty parameter. For example, a null level gives "level=".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onSuccess(WebFetcher webFetcher, InputStream in) {
		// Stamped before parsing, so the arrival time is recorded even when parsing fails.
		Gapi.getInstance().connectReceiveTime = new Date();
		try {
			model = new ConnectResponseModel(new XMLParser(in));
		} catch (NumberFormatException e) {
			GapiLog.e("ServerConnect", e);
			listener.onFailure(Gapi.SERVER_RETURNED_INVALID_TIME, null, null);
			return;
		} catch (Exception e) {
			GapiLog.e("ServerConnect", e);
			listener.onFailure(Gapi.SERVER_CONNECT_RESPONSE_ERROR, null, null);
			return;
		}
		// A missing status counts as failure, and so does "error" in any letter case.
		if (model.getStatus() == null || model.getStatus().equalsIgnoreCase("error")) {
			listener.onFailure(Gapi.SERVER_CONNECT_RESPONSE_ERROR, model, null);
			return;
		}
		GapiConfig config = GapiConfig.getInstance();
		// Stored before onConnect, so the listener and StoreLoader can read the reply from
		// GapiConfig.
		config.responseObject = model;
		config.qaUser = model.isQAuser();
		// The stores given here come from whatever storeModelList already holds, because it is
		// rebuilt only in onStoresLoaded.
		listener.onConnect(model, sortedStores(), new Callable<Void>() {
			@Override
			public Void call() {
				StoreLoader loader = StoreLoader.getInstance();
				loader.setClientConnectListener(listener);
				loader.loadStores(new StoreListener() {
					@Override
					public void onResult(HashMap<String, Integer> status, boolean downloaded) {
						onStoresLoaded(status);
					}
				});
				return null;
			}
		});
	}

	@Override
	public void onError(WebFetcher webFetcher, Constants.StatusType errorType, String errorDescription) {
		Gapi.getInstance().connectReceiveTime = new Date();
		// A null description falls back to the generic error code.
		listener.onFailure(errorDescription == null ? Gapi.UN_EXPECTED_ERROR : errorDescription, null, null);
	}

	@Override
	public void onCancel(WebFetcher webFetcher) {
		listener.onFailure(Gapi.UN_EXPECTED_ERROR, null, null);
	}

	void onStoresLoaded(HashMap<String, Integer> status) {
		Map<String, StoreVersionModel> loaded = StoreLoader.getInstance().getStoreFilenameVsStoreVersionName();
		for (StoreVersionModel version : loaded.values()) {
			if (version != null) {
				// Each loaded store's version is saved in the "GapiStore" preferences under the
				// store's name.
				TFPreferencesManager.getSharedPreferences("GapiStore").putFloat(version.getName(), version.getStoreVersion());
			}
		}
		loaded.clear();
		// A -1 for any store fails the whole connect. The versions above have already been saved
		// by this point.
		if (status != null && status.containsValue(-1)) {
			listener.onFailure(Gapi.UNABLE_TO_FETCH_STORE_ERROR, model, null);
			return;
		}
		listener.onParse(model, null);
		GapiConfig config = GapiConfig.getInstance();
		try {
			String dir = AppDataFolder.get() + "/download/stores/";
			// listFiles returns null when the folder is missing. The loop guard handles that, and
			// the store map is left empty.
			File[] files = new File(dir).listFiles();
			// Cleared inside the try, so an exception partway through leaves only the stores read
			// so far.
			config.storeModelList.clear();
			for (int i = 0; files != null && i < files.length; i++) {
				if (!files[i].getName().endsWith(".db")) {
					continue;
				}
				StoreModel store = new StoreDatabaseManager(files[i].getName(), dir).fetchStoreModelHierarchy();
				if (store != null) {
					// Keyed by visible id as text. A later file with the same id replaces the
					// earlier one.
					config.storeModelList.put(String.valueOf(store.getVisible_id()), store);
				}
			}
			config.languageResourcesHashMap.clear();
			for (StoreModel store : config.storeModelList.values()) {
				if (LANGUAGES_STORE_NAME.equals(store.getName())) {
					for (StoreCategoryModel category : store.getCategoryList().values()) {
						for (IStoreItemModel item : category.items.values()) {
							// Every store with this name adds its items, and a repeated message id
							// keeps the text it was given last.
							config.languageResourcesHashMap.put(item.getName(), item.getDescription());
						}
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e("ServerConnect", e);
			listener.onFailure(Gapi.STORE_PARSING_ERROR, model, null);
			return;
		}
		ArrayList<StoreModel> stores = sortedStores();
		listener.onDownloadStoreImage(model, stores, "Loading game data");
		// The same sorted list goes to both calls, one right after the other.
		listener.onSuccess(model, stores);
	}

	private static ArrayList<StoreModel> sortedStores() {
		ArrayList<StoreModel> stores = new ArrayList<StoreModel>(GapiConfig.getInstance().storeModelList.values());
		Collections.sort(stores);
		return stores;
	}
}
