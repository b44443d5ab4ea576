// Stand-in for the Android Market billing service interface (version 1, normally generated from an AIDL
// file of the Market app, which is not available here). There is no Market on this machine: a binder that
// is not a billing service of this process is answered by a stand-in store that can sell nothing
// (RESULT_BILLING_UNAVAILABLE, no purchase intent, no request id), so a purchase never comes back bought.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
		/** Response code of the Market billing API: billing is not available. */
		private static final int RESULT_BILLING_UNAVAILABLE = 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder obj) {
			if (obj != null) {
				IInterface local = obj.queryLocalInterface(DESCRIPTOR);
				if (local instanceof IMarketBillingService)
					return (IMarketBillingService) local;
			}
			return new Stub() {
				public Bundle sendBillingRequest(Bundle request) {
					Bundle response = new Bundle();
					response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
					return response;
				}
			};
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
