// Stand-in for the Google Play in-app billing service interface (version 3, normally generated from an
// AIDL file of the Play Store app, which is not available here). There is no store on this machine: a
// binder that is not a billing service of this process is answered by a stand-in store that sells nothing
// (BILLING_UNAVAILABLE to every call), so a purchase never comes back bought.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		/** Response code of the Play billing API: billing is not available. */
		private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj != null) {
				IInterface local = obj.queryLocalInterface(DESCRIPTOR);
				if (local instanceof IInAppBillingService)
					return (IInAppBillingService) local;
			}
			return new Stub() {
				public int isBillingSupported(int apiVersion, String packageName, String type) {
					return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				}

				public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
						String developerPayload) {
					return unavailable();
				}

				public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
					return unavailable();
				}

				public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
					return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				}

				private Bundle unavailable() {
					Bundle response = new Bundle();
					response.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
					return response;
				}
			};
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
