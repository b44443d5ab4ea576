/*
 * Receives Amazon Appstore in-app purchasing callbacks and hands each response to an AsyncTask, so
 * the handling runs on a worker thread. When the SDK reports it is available, a user-id request is
 * started, and a successful reply stores the id on the activity. Purchase replies update the local
 * purchase record for their request id to a status string. Consumable receipts also award currency
 * through the in-app purchase dialog singleton, and failures show a dialog posted to the main
 * looper. Item data replies are only logged.
 */
package com.dalrinor.amazoninapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.AmazonInappPurchaseDialog;

import java.util.Map;

public class AmazonPurchaseObserver extends BasePurchasingObserver {
	private static final String TAG = "Amazon-IAP";
	private final TapFishActivity tapFishActivity;
	private Context context = null;
	/**
	 * Shared message for both the FAILED and INVALID_SKU purchase outcomes.
	 */
	private String inappFailed = "InApp purchase failed.";

	public AmazonPurchaseObserver(final TapFishActivity tapFishActivity) {
		super(tapFishActivity);
		this.tapFishActivity = tapFishActivity;
		// The context comes from BaseActivity's static accessor, not from the activity passed in.
		// awardCurrencyToUser only looks up an order when this context is a BaseActivity.
		context = BaseActivity.getContext();
	}

	/**
	 * Finds the order matching the receipt's SKU in the "Currency" store's dialog and awards it.
	 * If no order is found, or the context is not a BaseActivity, nothing is awarded, but the
	 * record is still marked SUCCESSFUL.
	 */
	private void awardCurrencyToUser(final Receipt receipt, final String requestId) {
		PurchasedOrder order = null;
		if (context != null && context instanceof BaseActivity) {
			final AmazonInappPurchaseDialog purchaseDialog = AmazonInappPurchaseDialog.getInstance(TapFishUtil.getStoreModelByName("Currency"));
			order = purchaseDialog.getPurchaseOrderAgainstProductID(receipt.getSku());
		}
		if (order != null) {
			AmazonInappPurchaseDialog.getInstance(null).awardCurrency(order);
			// The second argument is true when any one of the three flags is set: neighbor
			// showing, home loading, or game restoring.
			AmazonInappPurchaseDialog.getInstance(null).awardGiftforGoogleInApp(receipt.getSku(), (SocialManager.getInstance().neighborShowing || TankManager.getInstance().m_loadHome || TapFishActivity.getActivity().restoreGame));
		}
		// Runs whether or not an order was found, so a receipt with an unknown SKU is also
		// recorded as SUCCESSFUL.
		TapFishDataHelper.getInstance().updateAmazonInappRecord(requestId, "SUCCESSFUL");

	}

	private void printReceipt(final Receipt receipt) {
		Log.v(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s", receipt.getItemType(), receipt.getSku(), receipt.getSubscriptionPeriod()));
	}

	private void showMessage(final String msg, final String heading) {
		// Callers run inside doInBackground, off the UI thread, so the dialog is posted to the
		// main looper, where Android requires UI work to run.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				DialogManager.getInstance().show(msg, heading, "OK", "", true, false, new DialogNotificationListener() {
					@Override
					public void onClose() {
					}

					@Override
					public void onOk() {
						// Only OK closes the dialog; the close, cancel and dismiss callbacks do
						// nothing.
						DialogManager.getInstance().hide();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onDismiss() {
					}
				});
			}
		});
	}

	/**
	 * Receives the user id response and hands the user id to the activity in
	 * the background.
	 */
	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
		Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);

		Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
		Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
		// The status is only logged here; GetUserIdAsyncTask decides what to do with it.
		new GetUserIdAsyncTask().execute(getUserIdResponse);
	}

	/**
	 * This is called in response to a request of the item set for this app.
	 * The returned item data is logged in the background.
	 */
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		Log.v(TAG, "onItemDataResponse recieved");
		Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
		Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
		new ItemDataAsyncTask().execute(itemDataResponse);

	}

	/**
	 * This is called in response to a purchase request initiated from the
	 * storefront.
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		Log.v(TAG, "onPurchaseResponse recieved");
		Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
		new PurchaseAsyncTask().execute(purchaseResponse);

	}

	/**
	 * This is called when the Amazon Appstore SDK determines whether the In-App
	 * Purchasing API is present on the system where this application is
	 * running. The user id is requested at this point.
	 */
	@Override
	public void onSdkAvailable(final boolean isSandboxMode) {
		Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
		// The user id is requested whether or not the SDK reports sandbox mode.
		PurchasingManager.initiateGetUserIdRequest();
	}

	// Perform the following methods in the background and record the purchases.
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {
		@Override
		protected Boolean doInBackground(final PurchaseResponse... purchaseResponses) {
			// Only the first response passed to execute is handled.
			final PurchaseResponse purchaseResponse = purchaseResponses[0];

			switch (purchaseResponse.getPurchaseRequestStatus()) {
			case SUCCESSFUL: // award consumables and log the receipt.

				final Receipt receipt = purchaseResponse.getReceipt();
				// Only CONSUMABLE receipts award anything; other item types fall to the default
				// branch and are just logged below.
				switch (receipt.getItemType()) {
				case CONSUMABLE:
					awardCurrencyToUser(receipt, purchaseResponse.getRequestId());
					break;
				default:
					break;
				}
				// Every successful purchase is logged, whatever its item type.
				printReceipt(purchaseResponse.getReceipt());
				return true;

			case FAILED:
				TapFishDataHelper.getInstance().updateAmazonInappRecord(purchaseResponse.getRequestId(), "FAILED");
				showMessage(inappFailed, "INAPP FAILED");
				Log.v(TAG, "Failed purchase for request");
				return false;

			// No return follows, so this case falls through to default and returns false after
			// recording INVALID_SKU and showing the dialog.
			case INVALID_SKU:
				TapFishDataHelper.getInstance().updateAmazonInappRecord(purchaseResponse.getRequestId(), "INVALID_SKU");
				Log.v(TAG, "Invalid Sku for request ");
				showMessage(inappFailed, "INAPP FAILED");

			default:
				return false;

			}
		}
	}

	// Perform the following methods in the background and log the data
	// retrieved.
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> {
		@Override
		protected Void doInBackground(final ItemDataResponse... responses) {
			final ItemDataResponse itemDataResponse = responses[0];
			switch (itemDataResponse.getItemDataRequestStatus()) {
			// No break, so execution falls into SUCCESSFUL and the available items are logged as
			// well.
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				for (final String sku : itemDataResponse.getUnavailableSkus()) {
					Log.v(TAG, "Unavailable SKU:" + sku);
				}

			case SUCCESSFUL:
				final Map<String, Item> items = itemDataResponse.getItemData();
				for (final String key : items.keySet()) {
					final Item i = items.get(key);

					Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(),
							i.getDescription()));
				}
				break;
			// Falls through to default, which returns null like every other path.
			case FAILED:
				Log.v(TAG, "Failed SKU in ItemDataAsyncTask");
			default:
				return null;
			}
			return null;
		}
	}

	private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {
		@Override
		protected Boolean doInBackground(final GetUserIdResponse... getUserIdResponses) {
			final GetUserIdResponse getUserIdResponse = getUserIdResponses[0];
			// Any status other than SUCCESSFUL leaves the activity's user id unchanged.
			if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
				final String currentUserId = getUserIdResponse.getUserId();
				tapFishActivity.setInAppUserId(currentUserId);
				return true;
			} else {
				Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
				return false;
			}
		}
	}
}
