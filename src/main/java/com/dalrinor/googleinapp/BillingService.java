package com.dalrinor.googleinapp;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.dalrinor.gapi.common.ExceptionManager;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.googleinapp.Consts.ResponseCode;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.TapFishConstant.ActionSource;
import com.dalrinor.tapfish.common.TapFishConstant.InAppTransactionState;
import com.dalrinor.tapfish.common.TapFishConstant.InAppTransactionStateForServer;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * This class sends out requests to the Android Market billing service. Requests
 * are associated with a startId which is the same startId used by the service
 * (BillingService). After the BillingService is done processing the last
 * request, it can stop itself by calling stopSelf(startId). This way, the
 * service can be shared by multiple requests and it only stops itself when all
 * requests are complete.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String TAG = "BillingService";

	/** The service connection to the remote MarketBillingService. */
	private static IMarketBillingService mService;

	/**
	 * The list of requests that are pending while we are waiting for the
	 * connection to the remote MarketBillingService to be established.
	 */
	private static LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/**
	 * The list of requests that have been sent but for which we have not yet
	 * received a response code from MarketBillingService.
	 */
	private static HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
	/**
	 * Rewritten by handleCommand, purchaseStateChanged and RequestPurchase. Whichever wrote it
	 * last decides which record the next insert writes.
	 */
	private InAppLogger inAppLog;

	/**
	 * Binds to the MarketBillingService and returns true if the bind succeeded.
	 * 
	 * @return true if the bind succeeded; false otherwise
	 */
	private boolean bindToMarketBillingService() {
		try {

			GapiLog.i("INFO", "BillingService bindToMarketBillingService()");
			GapiLog.i(TAG, "binding to Market billing service");
			// Since Android 5 a service intent must name its package, or bindService throws.
			boolean bindResult = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, // ServiceConnection.
					Context.BIND_AUTO_CREATE);

			GapiLog.i("INFO", "BillingService bindToMarketBillingService() bindResult = " + bindResult);
			if (bindResult) {
				return true;
			} else {
				GapiLog.i(TAG, "Could not bind to service.");
			}
		} catch (SecurityException e) {
			// A refused bind, for example for a missing permission, counts as a failed bind.
			GapiLog.e("bindToMarketBillingService(BillingService)", e);
			GapiLog.i(TAG, "Security exception: " + e);
		}
		return false;
	}

	/**
	 * Checks if in-app billing is supported.
	 * 
	 * @return true if the request was sent or queued; false otherwise
	 */
	public boolean checkBillingSupported() {
		GapiLog.i("INFO", "BillingService checkBillingSupported()");
		return new CheckBillingSupported().runRequest();
	}

	private void checkResponseCode(long requestId, ResponseCode responseCode) {
		GapiLog.i("INFO", "BillingService checkResponseCode()");
		BillingRequest request = mSentRequests.get(requestId);
		GapiLog.i("INFO", "BillingService checkResponseCode() requestId = " + requestId);
		GapiLog.i("INFO", "BillingService checkResponseCode() request = " + request);
		if (request != null) {
			GapiLog.d(TAG, request.getClass().getSimpleName() + ": " + responseCode);
			request.responseCodeReceived(responseCode);
		}
		// Removed whether or not it was found, so each request id gets at most one
		// responseCodeReceived call. Ids not in the map, including -1 from a missing extra, are
		// ignored.
		mSentRequests.remove(requestId);

	}

	/**
	 * Confirms receipt of a purchase state change. Each {@code notifyId} is an
	 * opaque identifier that came from the server. This method sends those
	 * identifiers back to the MarketBillingService to acknowledge receipt of
	 * the purchase state changes.
	 * 
	 * @param startId
	 *            an identifier for the invocation instance of this service
	 * @param notifyIds
	 *            a list of opaque identifiers associated with purchase state
	 *            changes
	 */
	private boolean confirmNotifications(int startId, String[] notifyIds) {
		GapiLog.i("INFO", "BillingService confirmNotifications()");
		return new ConfirmNotifications(startId, notifyIds).runRequest();
	}

	/**
	 * Fetches the purchase information about the specified notifications.
	 * 
	 * @param startId
	 *            an identifier for the invocation instance of this service
	 * @param notifyIds
	 *            the notification identifiers received from Android Market
	 */
	private boolean getPurchaseInformation(int startId, String[] notifyIds) {
		GapiLog.i("INFO", "BillingService getPurchaseInformation()");
		return new GetPurchaseInformation(startId, notifyIds).runRequest();
	}

	/**
	 * Called when a purchase state changes. Each {@code purchase} is a JSON
	 * string that is signed (has a cryptographic signature associated with it).
	 * This method verifies the purchases, logs their state and confirms the
	 * notifications of awarded purchases.
	 * 
	 * @param startId
	 *            an identifier for the invocation instance of this service
	 * @param signedData
	 *            the signed data string
	 * @param signature
	 *            the signature for signedData
	 */
	private void purchaseStateChanged(int startId, String signedData, String signature) {
		GapiLog.i("INFO", "BillingService purchaseStateChanged()");

		ArrayList<VerifiedPurchase> purchases;
		purchases = Security.verifyPurchase(signedData, signature);
		// Null means verification failed. The status goes onto whatever record inAppLog already
		// holds, and postGameState is skipped.
		if (purchases == null) {
			// There is error in signedData, log it
			inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
			inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
			inAppLog.setStatus(InAppTransactionState.TRANSACTION_NO_VERIFIED_PURCHASE.toString());
			TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
			return;
		}
		ArrayList<String> notifyList = new ArrayList<String>();
		ArrayList<String> orderList = new ArrayList<String>();
		for (VerifiedPurchase vp : purchases) {
			if (vp.m_notificationId != null) {
				notifyList.add(vp.m_notificationId);
			}
			if (vp.m_orderId != null) {
				orderList.add(vp.m_orderId);
				GapiLog.i("GoogleInApp Logger", "Purchase Status Changed Received: Updated OrderId = " + vp.m_orderId);
			}

			// Looked up by developer payload, which RequestPurchase stored as the transaction id.
			inAppLog = TapFishDataHelper.getInstance().getInAppObjectByField("transactionId", vp.m_developerPayload);
			inAppLog.setStatus(InAppTransactionState.TRANSACTION_PURCHASE_STATE_RECEIVED.toString());
			inAppLog.setActionSource(ActionSource.SOURCE_MARKET.toString());
			inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());	

			inAppLog.setTransactionId(vp.m_developerPayload);
			TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
			TFInAppLogger.getInstance(this.getBaseContext()).setInAppLog(inAppLog);
			GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(), inAppLog.getProductId(),
					inAppLog.getTransactionId(),
					InAppTransactionStateForServer.TRANSACTION_PURCHASE_STATE_RECEIVED.value);

			// Update user profile here
			if (!ResponseHandler.purchaseResponse(this, vp.m_purchaseState, vp.m_productId, vp.m_orderId,
					vp.m_purchaseTime, vp.m_developerPayload, vp.m_notificationId, inAppLog.getRequestId(), inAppLog)
					&& GoogleInappPurchase.getTransactionsStateMap().get(vp.m_developerPayload) != null
					&& GoogleInappPurchase.getTransactionsStateMap().get(vp.m_developerPayload).getState() == 1) {
				// Reached only when purchaseResponse returned false and the transaction state map
				// holds state 1 for this payload. Every other outcome goes to the no-block log
				// below.
				inAppLog = TFInAppLogger.getInstance(this).getInAppLog();
				inAppLog.setUserInfo(UserManager.getInstance().getUserInfo());
				inAppLog.setProductId(vp.m_productId);
				inAppLog.setOrderId(vp.m_orderId);

				inAppLog.setStatus(InAppTransactionState.TRANSACTION_CURRENCY_AWARDED.toString());
				inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
				inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
				TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
				TFInAppLogger.getInstance(this.getBaseContext()).setInAppLog(inAppLog);
				GoogleInappPurchase.getTFServerSideLogger().updateStatusToRewarded(inAppLog.getRequestId(),
						inAppLog.getProductId(), inAppLog.getOrderId(), inAppLog.getTransactionId());

				// notifyList holds the ids of this purchase and of every earlier one in this
				// batch, so each awarded purchase confirms all the ids collected up to this point.
				confirmNotifications(startId, notifyList.toArray(new String[notifyList.size()]));

				// Log the confirmation for each received order
				if (orderList != null && !orderList.isEmpty()) {
					// orderList also spans earlier purchases in this batch. Each matching record
					// is marked confirmed, and then its transaction rows are deleted.
					for (String s : orderList) {
						inAppLog = TapFishDataHelper.getInstance().getInAppObjectByField("orderId", s);
						inAppLog.setStatus(InAppTransactionState.TRANSACTION_CONFIRMATION_SENT.toString());
						inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
						inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
						TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
						TFInAppLogger.getInstance(this.getBaseContext()).setInAppLog(inAppLog);
						GoogleInappPurchase.getTFServerSideLogger().updateStatusToConfirmed(
								inAppLog.getRequestId(), inAppLog.getProductId(), inAppLog.getOrderId(),
								inAppLog.getTransactionId());
						// Delete the records of the completed transaction
						TapFishDataHelper.getInstance().deleteRecordsOnTransactionComplete(
								inAppLog.getTransactionId());
					}
				}

			} else {
				// No award block ran for this purchase. Log it.
				inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
				inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
				inAppLog.setStatus(InAppTransactionState.TRANSACTION_NO_BLOCK_EXECUTED.toString());
				TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
			}
		}

		// Runs once per notification after the loop, also when no purchase was awarded or the list
		// was empty.
		TapFishUtil.postGameState(UserManager.getInstance().level, (int) UserManager.getInstance().gameXps);
	}

	/**
	 * Runs any pending requests that are waiting for a connection to the
	 * service to be established. This runs in the UI thread.
	 */
	private void runPendingRequests() {
		// Stays -1 unless a request carrying a real startId runs. Requests built with -1 never
		// raise it, so on their own they never stop the service.
		int maxStartId = -1;
		GapiLog.i("INFO", "BillingService runPendingRequests()");
		for (;;) {
			BillingRequest request = mPendingRequests.peek();
			if (request == null) {
				break;
			}
			// Requests run strictly in queue order. The first one that cannot run halts the loop
			// and stays queued, with everything behind it, for the next connection.
			if (request.runIfConnected()) {
				// Remove the request
				mPendingRequests.remove();

				// Update the maxStartId if necessary. This is the
				// latest
				// request that we handled successfully.
				if (maxStartId < request.getStartId()) {
					maxStartId = request.getStartId();
				}
			} else {
				// The service is not connected, so bind to it again.
				bindToMarketBillingService();
				// Returning here skips stopSelf, so the service keeps running until a later
				// connection drains the queue.
				return;
			}
		}

		// If we get to this point, then we were able to run all the
		// pending requests successfully. We remember the largest startId
		// in a pending request that ran.
		if (maxStartId >= 0) {
			GapiLog.i(TAG, "stopping service, startId: " + maxStartId);
			// stopSelf(int) stops the service only if maxStartId is the most recent startId it
			// received, so a later start that is still being handled keeps the service alive.
			stopSelf(maxStartId);
		}
	}

	/**
	 * Wrapper class that checks if in-app billing is supported.
	 */
	class CheckBillingSupported extends BillingRequest {
		public CheckBillingSupported() {
			// This object is never created as a side effect of starting this
			// service so we pass -1 as the startId to indicate that we should
			// not stop this service after executing this request.
			super(-1);
		}

		@Override
		protected long run() throws RemoteException {
			try {
				GapiLog.i("INFO", "BillingService CheckBillingSupported run() ");

				Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
				Bundle response = mService.sendBillingRequest(request);
				int responseCode = response.getInt("RESPONSE_CODE");
				GapiLog.i("INFO", "BillingService CheckBillingSupported run() responseCode = " + responseCode);
				GapiLog.i(TAG, "CheckBillingSupported response code: " + ResponseCode.valueOf(responseCode));
				// Relies on the ResponseCode ordinals matching the numeric codes the service
				// returns.
				boolean billingSupported = (responseCode == ResponseCode.RESULT_OK.ordinal());
				ResponseHandler.checkBillingSupportedResponse(billingSupported);
			} catch (Exception e) {
				// Every exception ends here and the invalid id is returned. This request is never
				// tracked, and its result reaches only checkBillingSupportedResponse.
				GapiLog.e(TAG, e);
			}
			return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;

		}

	}

	/**
	 * Wrapper class that confirms a list of notifications to the server.
	 */
	class ConfirmNotifications extends BillingRequest {
		final String[] mNotifyIds;

		public ConfirmNotifications(int startId, String[] notifyIds) {
			super(startId);
			mNotifyIds = notifyIds;
		}

		@Override
		protected long run() throws RemoteException {
			GapiLog.i("INFO", "BillingService ConfirmNotifications run() ");
			GapiLog.i("INFO", "BillingService ConfirmNotifications run() CONFIRM_NOTIFICATIONS");
			Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
			request.putStringArray("NOTIFY_IDS", mNotifyIds);
			GapiLog.i("INFO", "BillingService ConfirmNotifications run() mNotifyIds = " + mNotifyIds);
			Bundle response = mService.sendBillingRequest(request);
			logResponseCode("confirmNotifications", response);
			return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);

		}
	}

	/**
	 * Wrapper class that sends a RESTORE_TRANSACTIONS message to the server.
	 */
	public class RestoreTransactions extends BillingRequest {
		long mNonce;

		public RestoreTransactions() {
			// This object is never created as a side effect of starting this
			// service so we pass -1 as the startId to indicate that we should
			// not stop this service after executing this request.
			super(-1);
		}

		@Override
		protected void onRemoteException(RemoteException e) {
			super.onRemoteException(e);
			// The nonce generated by this run is dropped when the remote call fails.
			Security.removeNonce(mNonce);
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(BillingService.this, this, responseCode);
		}

		@Override
		protected long run() throws RemoteException {
			GapiLog.i("INFO", "BillingService RestoreTransactions run() ");
			// A new nonce on each run, so a request retried after a reconnect sends a different
			// one.
			mNonce = Security.generateNonce();
			GapiLog.i("INFO", "BillingService RestoreTransactions run() RESTORE_TRANSACTIONS");
			Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
			request.putLong("NONCE", mNonce);
			Bundle response = mService.sendBillingRequest(request);
			logResponseCode("restoreTransactions", response);
			return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
		}
	}

	/**
	 * Wrapper class that sends a GET_PURCHASE_INFORMATION message to the server
	 */
	class GetPurchaseInformation extends BillingRequest {
		long mNonce;
		final String[] mNotifyIds;

		public GetPurchaseInformation(int startId, String[] notifyIds) {
			super(startId);
			mNotifyIds = notifyIds;
		}

		@Override
		protected void onRemoteException(RemoteException e) {
			super.onRemoteException(e);
			Security.removeNonce(mNonce);
		}

		@Override
		protected long run() throws RemoteException {
			GapiLog.i("INFO", "BillingService GetPurchaseInformation run() ");
			// A new nonce on each run. It is removed again in onRemoteException if the call fails.
			mNonce = Security.generateNonce();
			GapiLog.i("INFO", "BillingService GetPurchaseInformation run() GET_PURCHASE_INFORMATION");
			Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
			request.putLong("NONCE", mNonce);
			GapiLog.i("INFO", "BillingService GetPurchaseInformation run() mNonce = " + mNonce);
			request.putStringArray("NOTIFY_IDS", mNotifyIds);
			GapiLog.i("INFO", "BillingService GetPurchaseInformation run() mNotifyIds = " + mNotifyIds);
			Bundle response = mService.sendBillingRequest(request);
			logResponseCode("getPurchaseInformation", response);
			return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
		}
	}

	/**
	 * Wrapper class that sends a message to the server that initiated a
	 * purchase of in-app item.
	 */
	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String itemId) {
			this(itemId, null);
		}

		public RequestPurchase(String itemId, String developerPayload) {
			// This object is never created as a side effect of starting this
			// service so we pass -1 as the startId to indicate that we should
			// not stop this service after executing this request.
			super(-1);
			mProductId = itemId;
			mDeveloperPayload = developerPayload;

		}

		private void insetInAppDetailsInDb(String transactionId) {
			inAppLog = new InAppLogger();
			inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
			inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
			inAppLog.setProductId(mProductId);
			inAppLog.setTransactionId(transactionId);

			inAppLog.setUserInfo(UserManager.getInstance().getUserInfo());
			inAppLog.setStatus(InAppTransactionState.TRANSACTION_PURCHASE_REQUESTED.toString());
			inAppLog.setUDID(Gapi.getInstance().getUdid().toString());
			TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(BillingService.this, this, responseCode);
		}

		@Override
		protected long run() throws RemoteException {

			try {
				GapiLog.i("INFO", "BillingService RequestPurchase run() ");
				Bundle request = makeRequestBundle("REQUEST_PURCHASE");
				request.putString("ITEM_ID", mProductId);
				if (mDeveloperPayload != null) {
					request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
				}
				Bundle response = mService.sendBillingRequest(request);
				// Written after sendBillingRequest, with the developer payload as transaction id,
				// so a null payload gives a null transaction id. This replaces the service-wide
				// inAppLog.
				insetInAppDetailsInDb(mDeveloperPayload);
				GoogleInappPurchase.getTFServerSideLogger().updateStatusToRequested(mDeveloperPayload, mProductId);
				String s = "";
				try {
					// REQUEST_ID is stored as text. A missing key stores the invalid-id constant.
					s = String.valueOf(response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID));
					inAppLog.setRequestId(s.toString());
					inAppLog.setStatus(InAppTransactionState.TRANSACTION_PRE_PURCHASED_INTENT_RECEIVED.toString());
					inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
					inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
					TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
					GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(),
							inAppLog.getProductId(), inAppLog.getTransactionId(),
							InAppTransactionStateForServer.TRANSACTION_PURCHASE_PENDING_INTENT_RECEIVED.value);

				} catch (Exception et) {
					GapiLog.e(TAG, et);
				}

				PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
				GapiLog.i("INFO", "BillingService RequestPurchase run() pendingIntent = " + pendingIntent);
				if (pendingIntent == null) {
					GapiLog.i(TAG, "Error with requestPurchase");
					// Returning the invalid id keeps this request out of mSentRequests.
					return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
				} else {

					Intent purchaseIntent = new Intent();
					ResponseHandler.buyPageIntentResponse(pendingIntent, purchaseIntent);
				}
				return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
			} catch (Exception e) {
				// RemoteException is caught here too, so runIfConnected sees a normal return.
				// onRemoteException is not called and mService stays set.
				GapiLog.e(TAG, e);
			}

			return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;

		}

	}

	public void unbind() {
		try {
			// unbindService throws IllegalArgumentException when this connection is not bound.
			// That case is only logged.
			unbindService(this);
		} catch (IllegalArgumentException e) {
			GapiLog.e("unbind(BillingService)", e);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// No client can bind to this service; it is driven by start intents.
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		GapiLog.d(TAG, "Billing service connected");
		mService = IMarketBillingService.Stub.asInterface(service);
		runPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		GapiLog.w(TAG, "Billing service disconnected");
		// From here on, new requests fail runIfConnected, so runRequest binds again and queues
		// them.
		mService = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Platforms that call onStartCommand never reach this, because the override below does not
		// delegate to super.
		GapiLog.i("INFO", "BillingService onStart intent = " + intent);
		if (intent != null) {
			handleCommand(intent, startId);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GapiLog.i("INFO", "BillingService onStartCommand intent = " + intent);
		if (intent != null) {
			handleCommand(intent, startId);
		}
		// With START_NOT_STICKY, the system does not restart a killed service with a null intent.
		// Null intents are ignored here anyway.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Requests that the given item be offered to the user for purchase.
	 * 
	 * @param itemId
	 *            the identifier of the item to be purchased
	 * @param developerPayload
	 *            the payload sent along with the purchase request
	 * @return true if the purchase request was sent or queued
	 */
	public boolean requestPurchase(String itemId, String developerPayload) {
		GapiLog.i("INFO", "BillingService requestPurchase()");
		return new RequestPurchase(itemId, developerPayload).runRequest();
	}

	/**
	 * Request that all previously-purchased in-app items be fetched from the
	 * server and restored to the device.
	 * 
	 * @return true if the restore transactions request was sent or queued
	 */
	public boolean restoreTransactions() {
		GapiLog.i("INFO", "BillingService restoreTransactions()");
		return new RestoreTransactions().runRequest();
	}

	public void setContext(Context context) {
		// ContextWrapper.attachBaseContext throws if a base context is already set. Call this once
		// per instance, and never on an instance the system has started.
		attachBaseContext(context);
	}

	public void handleCommand(Intent intent, int startId) {
		try {
			// Loaded before the action is read, so the catch and finally blocks write the logger's
			// current record even when the action is unknown.
			inAppLog = TFInAppLogger.getInstance(this).getInAppLog();
			String action = intent.getAction();
			GapiLog.i("INFO", "BillingService handleCommand() action = " + action);
			GapiLog.i(TAG, "handleCommand() action: " + action);

			if ("com.dalrinor.googleinapp.CONFIRM_NOTIFICATION".equals(action)) {
				String[] notifyIds = intent.getStringArrayExtra("notification_id");
				GapiLog.i("INFO", "BillingService handleCommand() notifyIds = " + notifyIds);
				confirmNotifications(startId, notifyIds);
			} else if ("com.dalrinor.googleinapp.GET_PURCHASE_INFORMATION".equals(action)) {
				String notifyId = intent.getStringExtra("notification_id");
				GapiLog.i("INFO", "BillingService handleCommand() notifyId = " + notifyId);
				inAppLog = TFInAppLogger.getInstance(this).getInAppLog();
				inAppLog.setStatus(InAppTransactionState.TRANSACTION_PURCHASE_GET_PURCHASE_INFO.toString());
				inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
				inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
				GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(),
						inAppLog.getProductId(), inAppLog.getTransactionId(),
						InAppTransactionStateForServer.TRANSACTION_PURCHASE_GET_INFO.value);
				// The single id is wrapped in an array because GET_PURCHASE_INFORMATION takes a
				// list of ids.
				String[] notifyIds = { notifyId };
				getPurchaseInformation(startId, notifyIds);
			} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				String signedData = intent.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				GapiLog.i("INFO", "BillingService handleCommand() signedData = " + signedData);
				GapiLog.i("INFO", "BillingService handleCommand() signature = " + signature);
				purchaseStateChanged(startId, signedData, signature);
			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				// A missing request_id gives -1, which never matches a tracked request.
				long requestId = intent.getLongExtra("request_id", -1);

				GapiLog.i("INFO", "BillingService handleCommand() requestId = " + requestId);
				// A missing response_code is treated as RESULT_ERROR.
				int responseCodeIndex = intent.getIntExtra("response_code",
						ResponseCode.RESULT_ERROR.ordinal());
				ResponseCode responseCode = ResponseCode.valueOf(responseCodeIndex);
				checkResponseCode(requestId, responseCode);
				// Codes set below: pending intent received 1, get purchase info 4, purchase state
				// received 5, confirmation sent 7, inapp notify -1. 0 means no match; the local
				// status still changes, but no server update is sent.
				int currentState = 0;

				// Map the logged status to the step the transaction is in
				inAppLog = TapFishDataHelper.getInstance().getInAppObjectByField("requestId",
						String.valueOf(requestId));
				// inAppLog is now the record found by the request id as a decimal string, the same
				// form RequestPurchase stores, and it replaces the record loaded at the start.
				if (inAppLog.getStatus().equals(TapFishConstant.InAppTransactionState.TRANSACTION_PRE_PURCHASED_INTENT_RECEIVED.toString())) {
					currentState = 1;
				} else if (inAppLog.getStatus().equals(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_GET_PURCHASE_INFO.toString())) {
					currentState = 4;
				} else if (inAppLog.getStatus().equals(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_STATE_RECEIVED.toString())) {
					currentState = 5;
				} else if (inAppLog.getStatus().equals(TapFishConstant.InAppTransactionState.TRANSACTION_CONFIRMATION_SENT.toString())) {
					currentState = 7;
				} else if (inAppLog.getStatus().equals("") || inAppLog.getStatus().equals(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_INAPP_NOTIFY.toString())) {
					currentState = -1;
				}

				if (responseCode == ResponseCode.RESULT_OK) {
					inAppLog.setStatus(InAppTransactionState.TRANSACTION_RESPONSE_OK.toString());
					inAppLog.setActionSource(ActionSource.SOURCE_MARKET.toString());
					inAppLog.setOrderId("" + startId);
					inAppLog.setRequestId(requestId + "");
					inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
					if (currentState == 4
							|| currentState == 5) {
						GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(),
								inAppLog.getProductId(), inAppLog.getTransactionId(),
								InAppTransactionStateForServer.TRANSACTION_PURCHASE_INFO_RESPONSE_OK.value);
					} else if (currentState == 7) {
						GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(),
								inAppLog.getProductId(), inAppLog.getTransactionId(),
								InAppTransactionStateForServer.TRANSACTION_CONFIRMATION_RESPONSE_OK.value);
					}

				} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
					inAppLog.setStatus(InAppTransactionState.TRANSACTION_RESPONSE_CANCELED.toString());
					inAppLog.setRequestId(requestId + "");
					inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
					inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
					if (currentState == 4
							|| currentState == 1) {
						GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(),
								inAppLog.getProductId(), inAppLog.getTransactionId(),
								InAppTransactionStateForServer.TRANSACTION_PURCHASE_INFO_RESPONSE_CANCELED.value);
					} else if (currentState == 7) {
						GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(),
								inAppLog.getProductId(), inAppLog.getTransactionId(),
								InAppTransactionStateForServer.TRANSACTION_CONFIRMATION_RESPONSE_CANCELED.value);
					}

				} else {
					inAppLog.setStatus(InAppTransactionState.TRANSACTION_RESPONSE_ERROR.toString());
					inAppLog.setRequestId(requestId + "");
					inAppLog.setActionSource(ActionSource.SOURCE_APPLICATION.toString());
					inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
					if (currentState == 4
							|| currentState == 5
							|| currentState == -1
							|| currentState == 1) {
						GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(),
								inAppLog.getProductId(), inAppLog.getTransactionId(),
								InAppTransactionStateForServer.TRANSACTION_PURCHASE_INFO_RESPONSE_ERROR.value);
					} else if (currentState == 7) {
						GoogleInappPurchase.getTFServerSideLogger().updateStatus(inAppLog.getRequestId(),
								inAppLog.getProductId(), inAppLog.getTransactionId(),
								InAppTransactionStateForServer.TRANSACTION_CONFIRMATION_RESPONSE_ERROR.value);
					}

				}

			}
		} catch (Exception e) {
			GapiLog.e(TAG, e);
			inAppLog.setExceptionTrace(e.getMessage());
			inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
			inAppLog.setStatus(InAppTransactionState.TRANSACTION_PURCHASE_EXCEPTION.toString());
			String trace = "";
			if (e != null) {
				try {
					trace = ExceptionManager.getStackTrace(e);
				} catch (Exception e1) {
					GapiLog.e("handleCommand(BillingService)", e1);
					trace = "Unable to get Trace";
				}
			}
			GoogleInappPurchase.getTFServerSideLogger().updateStatusToException(inAppLog.getRequestId(),
					inAppLog.getProductId(), inAppLog.getTransactionId(), trace);

		} finally {

			// Runs for every action, unrecognised ones and exceptions included. Each command
			// therefore inserts inAppLog again and makes it the logger's current record.
			TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
			TFInAppLogger.getInstance(this.getBaseContext()).setInAppLog(inAppLog);
		}
	}

	/**
	 * Base for one call to the billing service. A startId of -1 marks a request that must never
	 * stop the service; the others come from the startId passed to handleCommand.
	 */
	abstract class BillingRequest {
		protected long mRequestId;
		private final int mStartId;

		/**
		 * @param startId
		 *            an identifier for the invocation instance of this service
		 */
		public BillingRequest(int startId) {
			mStartId = startId;
		}

		/**
		 * Gets the startId associated with this request.
		 * 
		 * @return the startId associated with this request
		 */
		public int getStartId() {
			return mStartId;
		}

		protected void logResponseCode(String method, Bundle response) {
			// A response without RESPONSE_CODE reads as 0.
			ResponseCode responseCode = ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
			GapiLog.i(TAG, method + " received " + responseCode.toString());
		}

		/**
		 * Every request carries the method name, API version 1 and this package name. Subclasses
		 * add their own keys on top.
		 */
		protected Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", method);
			request.putInt("API_VERSION", 1);
			request.putString("PACKAGE_NAME", getPackageName());
			return request;
		}

		/**
		 * Called when an error occurs while sending the request. If this method
		 * is called, the request was never executed.
		 * 
		 * @param e
		 *            the exception
		 */
		protected void onRemoteException(RemoteException e) {
			GapiLog.w(TAG, "remote billing service crashed");
			mService = null;
		}

		/**
		 * Called when the response code for the request was received.
		 * 
		 * @param responseCode
		 *            the response code received for this request from
		 *            MarketBillingService
		 */
		protected void responseCodeReceived(ResponseCode responseCode) {
		}

		/**
		 * Runs the request. Derived classes implement this.
		 * 
		 * @return the request ID associated with the request
		 * @throws RemoteException
		 *             if there's a problem with the remote billing service
		 */
		protected abstract long run() throws RemoteException;

		/**
		 * Tries to execute the request. Returns false if the service is not
		 * connected or the remote call failed.
		 */
		public boolean runIfConnected() {
			GapiLog.i("INFO", "BillingService BillingRequest runIfConnected() ");
			GapiLog.d(TAG, getClass().getSimpleName());
			if (mService != null) {
				try {

					mRequestId = run();
					GapiLog.d(TAG, "request id: " + mRequestId);
					// Only non-negative ids are tracked. A request whose run returns the invalid
					// id still counts as run, but a later RESPONSE_CODE for it finds no entry in
					// mSentRequests.
					if (mRequestId >= 0) {
						GapiLog.i("INFO", "BillingService BillingRequest runIfConnected() " + mRequestId + " = " + this);
						mSentRequests.put(mRequestId, this);
					}
					// True means run was called, not that the billing service accepted the
					// request.
					return true;
				} catch (RemoteException e) {
					GapiLog.e("runIfConnected(BillingService)", e);
					// The failed request is not queued here. runRequest then binds and queues it,
					// and runPendingRequests rebinds and leaves it at the head of the queue.
					onRemoteException(e);
				}
			}
			return false;
		}

		/**
		 * Tries to run the request immediately. If the service is not connected
		 * then the request is queued.
		 */
		public boolean runRequest() {
			GapiLog.i("INFO", "BillingService BillingRequest runRequest() ");
			boolean result = true;
			if (runIfConnected()) {
				// All set
			} else if (bindToMarketBillingService()) {

				// Queued only after bindService succeeded, and run from onServiceConnected. The
				// method still returns true, although nothing has been sent yet.
				mPendingRequests.add(this);
			} else {

				result = false;

			}
			return result;
		}
	}
}
