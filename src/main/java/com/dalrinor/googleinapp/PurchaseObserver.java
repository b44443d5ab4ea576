package com.dalrinor.googleinapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.googleinapp.BillingService.RequestPurchase;
import com.dalrinor.googleinapp.BillingService.RestoreTransactions;
import com.dalrinor.googleinapp.Consts.PurchaseState;
import com.dalrinor.googleinapp.Consts.ResponseCode;

/**
 * Receives, through ResponseHandler, the answers of the Market billing service for one activity, and
 * opens the Market's buy page from that activity.
 */
public abstract class PurchaseObserver {
	private static final String TAG = "PurchaseObserver";
	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	/**
	 * Starts the buy page of the pending intent from the activity, on the handler's thread.
	 */
	void startBuyPageActivity(final PendingIntent pendingIntent, final Intent intent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
				} catch (IntentSender.SendIntentException e) {
					GapiLog.e(TAG, e);
				}
			}
		});
	}
}
