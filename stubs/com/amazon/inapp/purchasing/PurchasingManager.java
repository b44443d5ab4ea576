// Stand-in for the Amazon in-app purchasing SDK (not available here). No Amazon Appstore is reached:
// the registered observer hears, on the main thread, that the SDK runs in sandbox mode, that no user
// is signed in, and that every purchase request failed. Nothing is ever bought through it.
package com.amazon.inapp.purchasing;

import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private PurchasingManager() {
	}

	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		handler.post(new Runnable() {
			public void run() {
				purchasingObserver.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = UUID.randomUUID().toString();
		final BasePurchasingObserver target = observer;
		if (target != null) {
			handler.post(new Runnable() {
				public void run() {
					target.onGetUserIdResponse(new GetUserIdResponse(requestId,
							GetUserIdResponse.GetUserIdRequestStatus.FAILED, null));
				}
			});
		}
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = UUID.randomUUID().toString();
		final BasePurchasingObserver target = observer;
		if (target != null) {
			handler.post(new Runnable() {
				public void run() {
					target.onPurchaseResponse(new PurchaseResponse(requestId,
							PurchaseResponse.PurchaseRequestStatus.FAILED, null));
				}
			});
		}
		return requestId;
	}
}
