package com.dalrinor.googleinappbilling;

import android.content.Intent;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.googleinappbilling.util.IabHelper;
import com.dalrinor.googleinappbilling.util.IabResult;
import com.dalrinor.googleinappbilling.util.Inventory;
import com.dalrinor.googleinappbilling.util.Purchase;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import java.util.HashMap;
import java.util.Stack;

/**
 * Entry point of in-app billing version 3. At start it finds out whether the billing service supports
 * it and finishes every purchase the user owns but that was not consumed; each new purchase gets its
 * own request code, under which the activity result comes back.
 */
public class InAppBillingManager {

	/** Delay of every retry of a purchase step, in milliseconds; the connect reply may change it. */
	public static long INAPP_RETRY_TIME = 30 * 1000;

	private static InAppBillingManager instance = null;

	/** Public key of the billing account that purchases must be signed with. */
	public String base64EncodedPublicKey = null;

	private boolean mNewApiSupported = false;
	private int mNextRequestCode = 10001;
	private final HashMap<Integer, InAppBillingPurchase> mPendingPurchases = new HashMap<Integer, InAppBillingPurchase>();

	private InAppBillingManager() {
	}

	public static synchronized InAppBillingManager getInstance() {
		if (instance == null) {
			instance = new InAppBillingManager();
		}
		return instance;
	}

	/**
	 * True once the billing service has answered that it supports version 3.
	 */
	public boolean isNewApiSupported() {
		return mNewApiSupported;
	}

	public void launchPurchaseFlow(StoreVirtualItem item) {
		InAppBillingPurchase purchase = new InAppBillingPurchase(item.getDescription());
		int requestCode = mNextRequestCode++;
		mPendingPurchases.put(requestCode, purchase);
		purchase.launchPurchaseFlow(requestCode);
	}

	public boolean isRequestCodeOfPendingTransaction(int requestCode) {
		return mPendingPurchases.containsKey(requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		InAppBillingPurchase purchase = mPendingPurchases.get(requestCode);
		if (purchase != null && purchase.handleActivityResult(requestCode, resultCode, data)) {
			mPendingPurchases.remove(requestCode);
			return true;
		}
		return false;
	}

	/**
	 * Sets up billing, then finishes each owned purchase: one without a row in the transaction status
	 * table goes the way of a new purchase, one with a row resumes at its award or consume.
	 */
	public void processAllInApps() {
		final IabHelper helper = new IabHelper(BaseActivity.getContext(), base64EncodedPublicKey);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				mNewApiSupported = result.isSuccess();
				if (!result.isSuccess()) {
					return;
				}
				helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						if (result.isFailure()) {
							return;
						}
						Stack<Purchase> purchases = getSkusNotConsumed(inventory);
						while (!purchases.isEmpty()) {
							Purchase purchase = purchases.pop();
							InAppBillingPurchase inAppPurchase = new InAppBillingPurchase(purchase.getSku());
							if (TapFishDataHelper.getInstance().getPendingInAppSkusWithStatus(purchase.getOrderId()) != null) {
								inAppPurchase.awardCurrencyToUser(purchase);
							} else {
								inAppPurchase.getmPurchaseFinishedListener().onIabPurchaseFinished(
										new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, null), purchase);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * The purchases of the inventory, which the service lists until they are consumed.
	 */
	public Stack<Purchase> getSkusNotConsumed(Inventory inventory) {
		Stack<Purchase> purchases = new Stack<Purchase>();
		if (inventory != null) {
			purchases.addAll(inventory.getAllPurchases());
		}
		return purchases;
	}
}
