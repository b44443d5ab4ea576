package com.dalrinor.gapi.connect;

import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Steps of the connect job, in this order: onConnect (call continueFlow to go on),
 * onDownloadStores, onParse, onDownloadStoreImage, then onSuccess or onFailure (with a Gapi error
 * constant).
 */
public interface ConnectListener {
	void onConnect(ConnectResponseModel model, ArrayList<StoreModel> stores, Callable<Void> continueFlow);

	void onDownloadStores(ConnectResponseModel model, ArrayList<StoreModel> stores);

	void onParse(ConnectResponseModel model, ArrayList<StoreModel> stores);

	void onDownloadStoreImage(ConnectResponseModel model, ArrayList<StoreModel> stores, String message);

	void onSuccess(ConnectResponseModel model, ArrayList<StoreModel> stores);

	void onFailure(String errorCode, ConnectResponseModel model, ArrayList<StoreModel> stores);
}
