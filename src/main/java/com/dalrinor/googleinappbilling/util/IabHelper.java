/*
 * Wraps the in-app billing service behind callback interfaces. startSetup binds to the service and
 * checks that it supports in-app items; on success it stores the service in mService, which every
 * other call needs. launchPurchaseFlow gets a buy intent and remembers the request code and
 * listener, and handleActivityResult uses them once when the activity result arrives.
 * queryInventoryAsync and consumeAsync make their remote calls on a new thread and post the result
 * to the main looper through mHandler. Purchase data is accepted only after verify checks its
 * signature with the key given to the constructor.
 */
package com.dalrinor.googleinappbilling.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.dalrinor.googleinapp.util.Base64;

/**
 * Talks to the in-app billing service (version 3) for one purchase: binds to it, launches the buy
 * page, reads the result, lists the owned purchases and consumes them. Every purchase the service
 * reports must carry a valid signature made with the key given to the constructor; without a key no
 * purchase is accepted.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;
	public static final int IABHELPER_NOT_SETUP = -1009;
	public static final int IABHELPER_UNEXPECTED_BUNDLE_TYPE = -1011;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Indexed by the service's response code, so code 7 gives "Item already owned".
	 */
	private static final String[] BILLING_RESPONSES = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };
	/**
	 * Indexed by -1000 - code, so -1003 gives index 3, "Purchase signature verification failed".
	 */
	private static final String[] HELPER_RESPONSES = { "Error", "Remote exception during operation",
			"Bad response received", "Purchase signature verification failed", "Send intent failed",
			"User cancelled", "Unknown purchase response", "Missing token", "Unknown error",
			"Billing not set up", "Async operation failed", "Unexpected type for bundle response code" };

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Worker threads post their listener calls here, so the callbacks run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stays null until setup succeeds and is set back to null on disconnect. Worker threads copy
	 * it to a local before using it.
	 */
	private IInAppBillingService mService;
	/**
	 * This field and mPurchaseListener belong to the one purchase in flight. A second launch
	 * replaces both.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Uses the application context when there is one, so the binding and package name do not
		// depend on ctx's lifetime when ctx is an activity.
		mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * Codes 0 to 8 are the service's, -1000 to -1011 this helper's.
	 */
	public static String getResponseDesc(int code) {
		if (code >= 0 && code < BILLING_RESPONSES.length) {
			return code + ":" + BILLING_RESPONSES[code];
		}
		// Example: -1011 gives index 11; -1012 gives index 12, which is past the end, so the
		// result is "Unknown". A positive 9 is also "Unknown".
		if (code <= -1000 && -1000 - code < HELPER_RESPONSES.length) {
			return code + ":" + HELPER_RESPONSES[-1000 - code];
		}
		return code + ":Unknown";
	}

	/**
	 * Binds to the billing service and asks whether it sells in-app items. A helper already bound
	 * answers at once.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mService != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			return;
		}
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, later calls report IABHELPER_NOT_SETUP until startSetup runs
				// again.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = billing.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					// A remote failure becomes a helper code, so the listener is still called
					// once.
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				if (response == BILLING_RESPONSE_RESULT_OK) {
					// mService is set only when billing is supported, so an unsupported device
					// looks not set up to every other method.
					mService = billing;
					listener.onIabSetupFinished(new IabResult(response, "Setup successful."));
				} else {
					// Releases the binding that failed the check, so nothing stays bound.
					unbind(this);
					listener.onIabSetupFinished(new IabResult(response, "In-app billing is not supported."));
				}
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Limits the intent to that package, so only its service can answer the bind.
		intent.setPackage("com.android.vending");
		boolean bound = false;
		try {
			// bindService returns false when no service matches. A SecurityException leaves bound
			// false and gives the same result.
			bound = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "Binding refused", e);
		}
		// When binding succeeds, the listener is called later from onServiceConnected, not here.
		if (!bound) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	private void unbind(ServiceConnection connection) {
		try {
			mContext.unbindService(connection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Not bound", e);
		}
	}

	/**
	 * Asks the service for the buy page of the SKU and opens it from the activity. The result comes
	 * back through handleActivityResult under the request code; an error is reported at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SETUP, "Billing is not set up."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			// A missing code counts as OK, so the null check on the pending intent still catches a
			// bundle with no BUY_INTENT and reports IABHELPER_BAD_RESPONSE.
			int response = getResponseCode(buyIntentBundle.get("RESPONSE_CODE"));
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
				listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
						: IABHELPER_BAD_RESPONSE, "Unable to buy item"), null);
				return;
			}
			// These are stored before the buy page opens, because handleActivityResult matches the
			// later result against them.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// No result will arrive for this launch, so the listener is cleared and
			// handleActivityResult returns false for this code.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to get the buy intent."), null);
		}
	}

	/**
	 * Returns false when the request code is not that of the launched purchase. Otherwise reports the
	 * purchase, which counts only with a valid signature.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller pass the result on to its own handling.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so each launch reports exactly once, even if the listener
		// starts another purchase.
		mPurchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// With no extras the code is null, which getResponseCode treats as OK.
		Object code = data.getExtras() != null ? data.getExtras().get("RESPONSE_CODE") : null;
		int responseCode = getResponseCode(code);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Example: RESULT_OK with code 0, data present and a valid signature gives success with a
		// parsed Purchase. RESULT_OK with code 7 passes on 7. Any result other than OK or canceled
		// gives IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || signature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchase data"), null);
			} else if (!verify(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
			} else {
				try {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
				} catch (JSONException e) {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				}
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * Lists the owned purchases with a valid signature, on a worker thread; the listener is called on
	 * the main thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Each call starts its own thread; concurrent queries are not limited.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inventory);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The inventory is passed only on success, so purchases added from earlier
						// pages are dropped when a later page fails.
						listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
					}
				});
			}
		}).start();
	}

	private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		// The local copy keeps the loop on one service object even if a disconnect on the main
		// thread clears mService meanwhile.
		IInAppBillingService service = mService;
		if (service == null) {
			return IABHELPER_NOT_SETUP;
		}
		String continueToken = null;
		// Fetches page after page until the continuation token is null or empty.
		do {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned.get("RESPONSE_CODE"));
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists pair up by index. A missing list or a size mismatch fails the whole
			// query.
			if (purchases == null || signatures == null || purchases.size() != signatures.size()) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchases.size(); i++) {
				// A purchase with a bad signature is skipped without failing the query. A
				// JSONException from Purchase does fail it.
				if (verify(purchases.get(i), signatures.get(i))) {
					inventory.addPurchase(new Purchase(purchases.get(i)));
				} else {
					Log.w(TAG, "Purchase signature verification failed; purchase left out.");
				}
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Consumes the purchase on a worker thread; the listener is called on the main thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				// A snapshot of mService, as in queryPurchases.
				IInAppBillingService service = mService;
				String token = purchase.getToken();
				if (service == null) {
					result = new IabResult(IABHELPER_NOT_SETUP, "Billing is not set up.");
				} else if (TextUtils.isEmpty(token)) {
					result = new IabResult(IABHELPER_MISSING_TOKEN, "Purchase has no token: " + purchase.getSku());
				} else {
					try {
						// consumePurchase returns the response code directly, not in a bundle.
						int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
						result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
					}
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * The response code comes as an Integer or a Long; none means OK.
	 */
	private static int getResponseCode(Object code) {
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (code instanceof Integer) {
			return ((Integer) code).intValue();
		} else if (code instanceof Long) {
			// The cast keeps the low 32 bits of the Long.
			return (int) ((Long) code).longValue();
		}
		// Any other type gives -1011, which getResponseDesc describes.
		return IABHELPER_UNEXPECTED_BUNDLE_TYPE;
	}

	/**
	 * SHA1withRSA over the purchase data with the public key; false without a key or signature.
	 */
	private boolean verify(String signedData, String signature) {
		// Without a key, every purchase is rejected.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is decoded on each call from Base64 X.509 SubjectPublicKeyInfo bytes.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the UTF-8 bytes of the JSON string exactly as received, so any
			// change to that string fails verification.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed", e);
			return false;
		}
	}
}
