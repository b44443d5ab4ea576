package com.dalrinor.googleinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.googleinapp.BillingService.RequestPurchase;
import com.dalrinor.googleinapp.BillingService.RestoreTransactions;
import com.dalrinor.googleinapp.Consts.PurchaseState;
import com.dalrinor.googleinapp.Consts.ResponseCode;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

	@Test
	public void marketStandInAnswersBillingNotSupported() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<String> heard = new ArrayList<String>();
		ResponseHandler.register(new PurchaseObserver(activity, new Handler(Looper.getMainLooper())) {
			public void onBillingSupported(boolean supported) {
				heard.add("supported " + supported);
			}

			public void onPurchaseStateChange(PurchaseState state, String itemId, int quantity, long time, String payload) {
				heard.add("state " + state);
			}

			public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
				heard.add("purchase " + responseCode);
			}

			public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode) {
				heard.add("restore " + responseCode);
			}
		});
		BillingService service = new BillingService();
		service.setContext(RuntimeEnvironment.getApplication());

		// Queued until the bind to the Market completes, then sent.
		assertTrue(service.checkBillingSupported());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[supported false]", heard.toString());
	}
}
