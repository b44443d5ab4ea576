/*
 * Relays billing-service callbacks to one static PurchaseObserver and turns each verified purchase
 * into game rewards and log records. register and unregister set and clear the shared observer,
 * and the forwarding methods drop events while it is null. purchaseResponse first stamps the
 * InAppLogger. It then requires that no neighbor view, home load or game restore is in progress,
 * rejects order ids already stored, and resolves the product against the Currency store. A
 * PURCHASED order then awards currency and a possible gift, reports to the server through Gapi,
 * and logs offer and Flurry events; each outcome stores a status row through tfInappLogger_Insert.
 */
package com.dalrinor.googleinapp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.inapppurchases.InAppPurchasedListener;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;
import com.dalrinor.googleinapp.Consts.PurchaseState;
import com.dalrinor.googleinapp.Consts.ResponseCode;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;

/**
 * This class receives purchase responses from BillingService
 * and forwards them to an internal static event-listener (PurchaseObserver).
 * 
 */
public class ResponseHandler {

	/**
	 * One observer is shared by all handler methods; null means nothing is listening, and every
	 * forwarding method then drops the event.
	 */
	private static PurchaseObserver m_sPurchaseObserver;
	private static final String TAG = "ResponseHandler";

	/**
	 * Replaces any earlier observer, so only the last registered one receives callbacks.
	 */
	public static synchronized void register(PurchaseObserver observer) {
		m_sPurchaseObserver = observer;
	}

	/**
	 * Clears the observer whatever argument is passed, so the handler stays silent until the next
	 * register call.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		m_sPurchaseObserver = null;
	}

	/**
	 * Forwards the result of a purchase request; the Context argument is not used here.
	 */
	public static void responseCodeReceived(Context context,
			BillingService.RequestPurchase request,
			ResponseCode responseCode) {
		GapiLog.i("INFO","ResponseHandler RequestPurchase responseCodeReceived() ");
		if (m_sPurchaseObserver != null) {
			m_sPurchaseObserver.onRequestPurchaseResponse(request,
					responseCode);
		}
	}

	/**
	 * Same forwarding as the purchase overload, for a restore-transactions request.
	 */
	public static void responseCodeReceived(Context context,
			BillingService.RestoreTransactions request,
			ResponseCode responseCode) {
		GapiLog.i("INFO", "ResponseHandler RestoreTransactions responseCodeReceived() ");
		if (m_sPurchaseObserver != null) {
			m_sPurchaseObserver.onRestoreTransactionsResponse(request,
					responseCode);
		}
	}

	// showing the buy page only if UI is running
	public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
		GapiLog.i("INFO", "ResponseHandler buyPageIntentResponse() ");
	
		// Without an observer the pending buy intent is only logged and dropped, so no buy page is
		// shown.
		if ( m_sPurchaseObserver == null ) {
            Log.d( TAG, "UI is not running" );
        } else {
            m_sPurchaseObserver.startBuyPageActivity( pendingIntent, intent );
        }
	}

	/**
	 * The billing-supported flag is lost when no observer is registered.
	 */
	public static void checkBillingSupportedResponse(boolean supported) {
		if (m_sPurchaseObserver != null) {
			m_sPurchaseObserver.onBillingSupported(supported);
		}
	}
	
	/**
	 * Maps the listener outcome code to a logger status and stores it: 1 is success, 2 network
	 * failure and 3 failure; any other code writes nothing, and the Context argument is unused.
	 */
	private static void logListnerStatus(final Context context  , final InAppLogger tempInAppLog  , int logStatus ){
		switch (logStatus){
			case 1://TRANSACTION_LISTENER_SUCCESS
				tempInAppLog.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_LISTENER_SUCCESS.toString());
				TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLog);
				break;
            case 2://TRANSACTION_LISTENER_NETWORKFAILURE
            	tempInAppLog.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_LISTENER_NETWORKFAILURE.toString());
            	TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLog);
            	break;
            case 3://TRANSACTION_LISTENER_FAILURE
        		tempInAppLog.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_LISTENER_FAILURE.toString());
        		TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLog);
        		break;
			default:
				break;
		}
	}

	/**
	 * Processes one purchase from the billing service and returns true only when the CANCELED
	 * branch ran; every other path, including a granted PURCHASED order, returns false.
	 */
	public static boolean purchaseResponse( final Context context, final PurchaseState purchaseState , String productId,
			String orderId, long purchaseTime , String signedData , String notificationId , String developerPayload , final InAppLogger tempInAppLogger  ) {
		
		 boolean isFound = false;

		 // set the action source Application.
		 tempInAppLogger.setActionSource(TapFishConstant.ActionSource.SOURCE_APPLICATION.toString());
		 tempInAppLogger.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
		 
		 // All three singletons and the activity must exist, no neighbor view may be showing, home
		 // may not be loading and no restore may be running; otherwise the purchase is logged as
		 // TRANSACTION_USER_NOT_IN_TANK and ignored.
		 if ( SocialManager.getInstance() != null && !(SocialManager.getInstance().neighborShowing) && TankManager.getInstance() != null  
					&& !(TankManager.getInstance().m_loadHome) && TapFishActivity.getActivity() != null && !TapFishActivity.getActivity().restoreGame ){
					
			// Order ids already stored by insertGoogleInappOrder are rejected, so a repeated
			// notification for the same order grants nothing a second time.
			if (!TapFishDataHelper.getInstance().isOrderExists(orderId)) { 
				
				PurchasedOrder tempOrder = null;
				// If the base context is missing or is not a BaseActivity, tempOrder stays null
				// and the purchase is logged as an invalid order below.
				if ( BaseActivity.getContext() != null && BaseActivity.getContext() instanceof BaseActivity ) {
					
					StoreModel currencyStore = null;
					currencyStore = TapFishUtil.getStoreModelByName( "Currency" );
					if( currencyStore != null ){
						// Maps the product id onto a purchase order from the Currency store; a
						// null result also leads to the invalid-order branch.
						tempOrder = GoogleInappPurchase.getInstance( currencyStore ).getPurchaseOrderAgainstProductID( productId , tempInAppLogger );
					}else{
						
						tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_MODEL_NOT_FOUND.toString());
						TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);
					}
				}
					
				
				// Once an order resolves, its id is stored whatever the state, so a state other
				// than CANCELED or PURCHASED skips the switch but still blocks later duplicates.
				if(tempOrder!=null) {
					switch (purchaseState) {
						
						// A cancel logs its status, updates the notification row, sets the return
						// flag and reports the order as failed.
						case CANCELED:
							
							// set the in-app transaction status. 
							tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_CANCELED.toString());
							TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);  
							TapFishDataHelper.getInstance().updateInappNotificationId(notificationId, "1");
							isFound = true;
							GoogleInappPurchase.getInstance( null ).reportFailure( tempOrder );
							break;
							
						case PURCHASED:
									
							// set the in-app transaction status. 
							tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_PURCHASED.toString());
							TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);  
									
							// received authenticated response from Google that money has been deducted from user account 
							// sent request to grant user with corresponding virtual currency
							GoogleInappPurchase.getInstance(null).awardCurrency( tempOrder , signedData );
									
							// Award gift ( if chance provided ) for Google In-App Purchase only.
							GoogleInappPurchase.getInstance(null).awardGiftforGoogleInApp( productId,  SocialManager.getInstance().neighborShowing ||  TankManager.getInstance().m_loadHome || TapFishActivity.getActivity().restoreGame );
									
							// The listener later writes a second status row for the same logger:
							// code 1 on success, 3 on failure and 2 on a network failure.
							Gapi.getInstance().inAppPurchased(tempOrder , GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv,  "googleinapp", new InAppPurchasedListener() {
										
								@Override
								public void onSuccess(String resXml) {
									logListnerStatus(context , tempInAppLogger , 1);
								}
								@Override
								public void onFailure(String reason) {
									logListnerStatus(context , tempInAppLogger , 3);
								}
								@Override
								public void onNetworkFailure() {
									logListnerStatus(context , tempInAppLogger , 2);
								}
							});
										
							// Log the completed offer
							TapFishUtil.logOffers( "1" , tempOrder.getCurrencyType().toLowerCase( )  , tempOrder.getCurrencyAmount() +"" , "GoogleInapp" , tempOrder.getOrderPrice() +"");
							
							// Flurry event for the currency bought
							if( tempOrder.getCurrencyType().equals("bucks") ){
								// Any currency type other than "bucks" is logged under the coins
								// event.
								FlurryHandler.logFlurryEventBuyCurrency( "FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE_INAPP" , "googleinapp", tempOrder.getCurrencyAmount() +"" , tempOrder.getOrderPrice() );
							}else{
								FlurryHandler.logFlurryEventBuyCurrency( "FLURRY_EVENT_BUY_VG_COINS_GOOGLE_INAPP" , "googleinapp", tempOrder.getCurrencyAmount() +"" , tempOrder.getOrderPrice() );
							}
							break;
					}
							
					// GooglePurchase Transaction , add record in the database
					TapFishDataHelper.getInstance().insertGoogleInappOrder( orderId , productId , purchaseState.ordinal(), purchaseTime );
						
				} else {
					// set the in-app transaction status. 
					tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_INVALID_PURCHASE_ORDER.toString());
					TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);       
				}
			} else { tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_ORDER_ALREADY_EXISTS.toString());
				TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);       }
		} else{ tempInAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_USER_NOT_IN_TANK.toString());
				TapFishDataHelper.getInstance().tfInappLogger_Insert(tempInAppLogger);        }

		return isFound;
	}
	
	
}
