/*
 * Checks IabHelper's purchase flow and inventory query against a test billing service bound
 * through Robolectric. setUp binds PayingStore to the billing intent, builds the helper with a
 * Base64 public key, and idles the main looper so setup finishes. Purchase results arrive through
 * handleActivityResult with request code 7. A purchase is accepted only if its signature over the
 * exact JSON verifies with that key. The inventory keeps only purchases whose signatures verify.
 */
package com.dalrinor.googleinappbilling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
	/**
	 * One purchase as JSON. The tests sign this exact text, so any change to it breaks the
	 * signature.
	 */
	private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"bucks_10\",\"purchaseToken\":\"tok-1\"}";

	private IabResult setupResult;
	private IabResult purchaseResult;
	private Purchase purchase;
	private Inventory inventory;

	/** The one place where the store sells: a billing service of the test, which answers OK. */
	private static class PayingStore extends IInAppBillingService.Stub {
		/**
		 * Parallel lists: the signature at index i belongs to the purchase at index i.
		 */
		ArrayList<String> owned = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// 0 is the billing OK code, so setup succeeds.
			return 0;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			// An empty intent is enough, because the purchase result is passed to
			// handleActivityResult directly.
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			Bundle b = new Bundle();
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		public int consumePurchase(int apiVersion, String packageName, String token) {
			return 0;
		}
	}

	private static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	private static String sign(KeyPair keys, String data) throws Exception {
		// SHA1withRSA over the UTF-8 bytes, encoded as Base64. The helper verifies this form
		// against the public key.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(keys.getPrivate());
		s.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	private IabHelper setUp(PayingStore store, String key) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Any bindService call with this intent is answered with store as the binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
		IabHelper helper = new IabHelper(app, key);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				setupResult = result;
			}
		});
		// Runs the pending main-thread work so the setup listener has fired before the helper is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return helper;
	}

	private boolean buyAndReturn(IabHelper helper, int resultCode, Intent data) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Request code 7 must match the code passed to handleActivityResult below for the result
		// to be taken.
		helper.launchPurchaseFlow(activity, "bucks_10", 7, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				purchaseResult = result;
				purchase = info;
			}
		});
		// Returns whether the helper handled the result. The listener stores the result and the
		// purchase as they arrive.
		return helper.handleActivityResult(7, resultCode, data);
	}

	private static Intent purchaseData(String json, String signature) {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Test
	public void signedPurchaseIsReadAndOthersRefused() throws Exception {
		KeyPair keys = keys();
		String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		IabHelper helper = setUp(new PayingStore(), key);
		assertTrue(setupResult.isSuccess());

		// No purchase flow has started yet, so a result with the right code is not handled.
		assertFalse(helper.handleActivityResult(7, Activity.RESULT_OK, purchaseData(PURCHASE, sign(keys, PURCHASE))));
		assertTrue(buyAndReturn(helper, Activity.RESULT_OK, purchaseData(PURCHASE, sign(keys, PURCHASE))));
		assertTrue(purchaseResult.isSuccess());
		assertEquals("bucks_10", purchase.getSku());
		assertEquals("GPA.1", purchase.getOrderId());
		assertEquals("tok-1", purchase.getToken());

		String forged = PURCHASE.replace("bucks_10", "bucks_1000");
		// The signature was made over the original JSON, so it does not match the changed data.
		buyAndReturn(helper, Activity.RESULT_OK, purchaseData(forged, sign(keys, PURCHASE)));
		assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, purchaseResult.getResponse());
		// The listener stores info directly, so null means the helper gave no purchase.
		assertNull(purchase);

		buyAndReturn(helper, Activity.RESULT_CANCELED, null);
		// A canceled result with no data is reported as a cancel, not as an error.
		assertTrue(purchaseResult.isCancelled());
		assertNull(purchase);

		// Without the account's key no purchase counts, however it is signed.
		IabHelper keyless = setUp(new PayingStore(), null);
		buyAndReturn(keyless, Activity.RESULT_OK, purchaseData(PURCHASE, sign(keys, PURCHASE)));
		assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, purchaseResult.getResponse());
	}

	@Test
	public void inventoryHoldsOnlySignedPurchases() throws Exception {
		KeyPair keys = keys();
		PayingStore store = new PayingStore();
		String other = PURCHASE.replace("GPA.1", "GPA.2").replace("bucks_10", "coins_5");
		store.owned.add(PURCHASE);
		store.signatures.add(sign(keys, PURCHASE));
		store.owned.add(other);
		// The second purchase carries the first purchase's signature, so it fails verification and
		// is dropped.
		store.signatures.add(sign(keys, PURCHASE));
		IabHelper helper = setUp(store, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));

		helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				inventory = inv;
			}
		});
		// Waits up to 3000 rounds of 10 ms, idling the main looper each round so that a result
		// posted there can reach the listener.
		for (int i = 0; i < 3000 && inventory == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, inventory.getAllPurchases().size());
		assertEquals("GPA.1", inventory.getAllPurchases().get(0).getOrderId());
	}
}
