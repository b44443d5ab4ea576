/*
 * Reports each in-app purchase state change to the game server as an asynchronous POST to the
 * inAppTransactionState endpoint, using one shared instance. Each updateStatus method first checks
 * that user info and a udid exist. It then builds a Hashtable for one transaction state with a
 * timestamp and lets addRemainingParams add order price, currency, GV and user level. Finally it
 * hands the table to simpleServerPostHit. The boolean result only says whether the request was
 * started, and responses are discarded.
 */
package com.dalrinor.googleinapp;

import android.content.Context;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.CustomFetcherNotification;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.user.UserManager;

import java.util.Hashtable;

public class TFServerSideInAppLogger
{
	private static TFServerSideInAppLogger tapFishServerHandler = null;
	private Context context = null;

	private TFServerSideInAppLogger(Context context)
	{
		this.context = context;
	}

	/**
	 * The context from the first call is kept, and contexts passed later are ignored.
	 */
	public static TFServerSideInAppLogger getInstance(Context context) 
	{
		if (tapFishServerHandler == null) 
		{
			tapFishServerHandler = new TFServerSideInAppLogger(context);
		}
		return tapFishServerHandler;
	}

	private int getUserLevel()
	{
		UserDB userDB = TapFishDataHelper.getInstance().loadUser(false);
		// Returns -1 when no user is loaded, which addRemainingParams treats as no level to send.
		return ((userDB != null) ? userDB.level : -1);
	}

	private String getUserUdid()
	{
		// Returns null when Gapi has no instance, which makes every updateStatus method return
		// false.
		return (Gapi.getInstance() != null ? Gapi.getInstance().getUdid() : null);
	}

    private void simpleServerPostHit(Hashtable<String, Object> webFetcherParams, WebFetcherInterface webFetcherListener)
    {
		if(webFetcherListener == null)
		{
			// Responses are ignored when no listener is given
			CustomAttributesInterface customAttributesInterface = new CustomAttributesInterface() {
				
				@Override
				public void onSuccess(String response) {
				}
				
				@Override
				public void onNetworkFailure(String response) {
				}
				
				@Override
				public void onFailure(String response) {
				}
				
				@Override
				public void onCancel() {
				}
			};
			webFetcherListener = new CustomFetcherNotification(customAttributesInterface)
			{};
		}
		
		// A null table sends nothing. Otherwise the request is started asynchronously and the call
		// returns without waiting.
		if (webFetcherParams != null)
		{
			String url = GapiConfig.getInstance().getM_TapFish_Base_URL();
			WebFetcher.webFetcherPostRequestWithDelegate(webFetcherListener, url+"/inAppTransactionState", 0, webFetcherParams).startFetchingAsynchronously();;
		}
    }

    public Hashtable <String, Object> addRemainingParams(Hashtable <String, Object> webFetcherParams, String productID)
    {
    	PurchasedOrder purchasedOrder = null;
    	// The purchased order is looked up only while an activity context exists, and only in the
    	// store named Currency; otherwise the price fields are left out.
    	if(BaseActivity.getContext() != null)
    	{
	    	StoreModel currencyStore = TapFishUtil.getStoreModelByName("Currency");
	    	if(currencyStore != null && GoogleInappPurchase.getInstance(currencyStore) != null)
	    	{
	    		purchasedOrder = GoogleInappPurchase.getInstance(currencyStore).getPurchaseOrderAgainstProductID(productID);
	    	}
    	}
    	
    	// The same table is filled in place and returned, and a null table is returned as null
    	// untouched.
    	if (webFetcherParams != null)
		{
    		if(purchasedOrder != null)
    		{
    			webFetcherParams.put("amount", purchasedOrder.getOrderPrice());
    			// The currency key carries the order's currency amount, and currencyType carries
    			// its type.
    			webFetcherParams.put("currency", purchasedOrder.getCurrencyAmount());
    			webFetcherParams.put("currencyType", purchasedOrder.getCurrencyType());
    		}
    		// Hashtable rejects null values with a NullPointerException, so GV is added only when
    		// present.
    		if(GapiConfig.getInstance()!= null && GapiConfig.getInstance().getGV() != null)
			{
				webFetcherParams.put("GV", GapiConfig.getInstance().getGV());
			}
    		int userLevel = getUserLevel();
    		// Level 0 and the -1 from getUserLevel are both left out.
    		if (userLevel > 0)
    		{
				webFetcherParams.put("userLevel", String.valueOf(userLevel));

    		}
    		// paymentGateway is always set to googleinapp whenever a table is given.
    		webFetcherParams.put("paymentGateway", "googleinapp");
		}
    	return webFetcherParams;
    }

	/**
	 * Returns the context this logger was created with.
	 * @return the context
	 */
	public Context getCurrentcontext() {
		return context;
	}

    public boolean updateStatus(String transactionId, String productId,
			String orderId, String applicationState)
	{
		boolean successFlag = true;

        String userInfo = UserManager.getInstance().getUserInfo();
        String udid = getUserUdid();
		// With no user info or udid, nothing is sent and false is returned; each method below
		// opens with the same check.
		if (userInfo == null || udid == null)
		{
			// insuffisant information for network call
			successFlag = false;
		}
		else
		{
			long timeStamp = GameTimeUtil.getInstance().getCurrentTime();

	        // Hashtable throws NullPointerException on a null value, so transactionId, orderId,
	        // productId and applicationState must all be non-null here.
	        Hashtable<String, Object> webFetcherParams = new Hashtable<String, Object>();
	        webFetcherParams.put("udid", udid);
	        webFetcherParams.put("game", "TapFish");
	        webFetcherParams.put("user_state", userInfo);
	        webFetcherParams.put("request_id", transactionId);
	        webFetcherParams.put("transaction_id", orderId);
	        webFetcherParams.put("product_id", productId);
	        // Here the state is the caller's string, whereas the other methods send an Integer
	        // from InAppTransactionStateForServer.
	        webFetcherParams.put("transaction_state", applicationState);
	        // The long timestamp is boxed to a Long by put.
	        webFetcherParams.put("transaction_state_timestamp", timeStamp);
	        
	        webFetcherParams = addRemainingParams(webFetcherParams, productId);
	        
	        simpleServerPostHit(webFetcherParams, null);
		}

		return successFlag;
	}
    
    /**
     * Reports to the server that a purchase was requested.
     * @param transactionId
     * @param productId
     * @return false if user info or udid is missing
     */
    public boolean updateStatusToRequested(String transactionId, String productId)
	{
		boolean successFlag = true;

        String userInfo = UserManager.getInstance().getUserInfo();
        String udid = getUserUdid();
		if (userInfo == null || udid == null)
		{
			// insuffisant information for network call
			successFlag = false;
		}
		else
		{
			// The enum's value is boxed, so the state is sent as an Integer rather than a string.
			Integer state = new Integer(TapFishConstant.InAppTransactionStateForServer.TRANSACTION_PURCHASE_REQUESTED.value);
			long timeStamp = GameTimeUtil.getInstance().getCurrentTime();
	        Hashtable<String, Object> webFetcherParams = new Hashtable<String, Object>();
	        webFetcherParams.put("udid", udid);
	        webFetcherParams.put("game", "TapFish");
	        webFetcherParams.put("user_state", userInfo);
	        // The caller's transactionId is sent as transaction_id, and no request_id is included.
	        webFetcherParams.put("transaction_id", transactionId);
	        webFetcherParams.put("product_id", productId);
	        webFetcherParams.put("transaction_state", state);	
	        webFetcherParams.put("transaction_state_timestamp", timeStamp);
	        
	        webFetcherParams = addRemainingParams(webFetcherParams, productId);
	        simpleServerPostHit(webFetcherParams, null);

		}

		return successFlag;
	}

    public boolean updateStatusToException(String requestId, String productId,
			String transactionId, String exceptionTrace)
	{
		boolean successFlag = true;

		String requestIdOrEmptyIfNull = requestId;
		String userInfo = UserManager.getInstance().getUserInfo();
		String udid = getUserUdid();
		// A null requestId becomes an empty string because Hashtable cannot hold null. productId,
		// transactionId and exceptionTrace get no such substitution and must be non-null.
		if (requestId == null)
		{
			requestIdOrEmptyIfNull = "";
		}

		if (userInfo == null || udid == null)
		{
			// insuffisant information for network call
			successFlag = false;
		}
		else
		{
			Integer state = new Integer(TapFishConstant.InAppTransactionStateForServer.TRANSACTION_PURCHASE_EXCEPTION.value);
			long timeStamp = GameTimeUtil.getInstance().getCurrentTime();

	        Hashtable<String, Object> webFetcherParams = new Hashtable<String, Object>();
	        webFetcherParams.put("udid", udid);
	        webFetcherParams.put("game", "TapFish");
	        webFetcherParams.put("user_state", userInfo);
	        webFetcherParams.put("request_id", requestIdOrEmptyIfNull);
	        webFetcherParams.put("product_id", productId);
	        webFetcherParams.put("transaction_id", transactionId);
	        webFetcherParams.put("transaction_state", state);
	        webFetcherParams.put("transaction_state_timestamp", timeStamp);
	        webFetcherParams.put("exception_trace", exceptionTrace);
	        
	        webFetcherParams = addRemainingParams(webFetcherParams, productId);
	        
	        simpleServerPostHit(webFetcherParams, null);
		}

		return successFlag;
	}
	
    public boolean updateStatusToRewarded(String requestId, String productId,
			String orderId, String rawData)
	{
		boolean successFlag = true;

		String userInfo = UserManager.getInstance().getUserInfo();
		String udid = getUserUdid();
		if (userInfo == null || udid == null)
		{
			// insuffisant information for network call
			successFlag = false;
		}
		else
		{
			Integer state = new Integer(TapFishConstant.InAppTransactionStateForServer.TRANSACTION_CURRENCY_AWARDED.value);
			long timeStamp = GameTimeUtil.getInstance().getCurrentTime();
	        Hashtable<String, Object> webFetcherParams = new Hashtable<String, Object>();
	        webFetcherParams.put("udid", udid);
	        webFetcherParams.put("game", "TapFish");
	        webFetcherParams.put("user_state", userInfo);
	        webFetcherParams.put("request_id", requestId);
	        // orderId goes under order_id, while rawData is sent as transaction_id.
	        webFetcherParams.put("order_id", orderId);
	        webFetcherParams.put("product_id", productId);
	        webFetcherParams.put("transaction_id", rawData);
	        webFetcherParams.put("transaction_state", state);
	        webFetcherParams.put("transaction_state_timestamp", timeStamp);
	        
	        webFetcherParams = addRemainingParams(webFetcherParams, productId);
	        
	        simpleServerPostHit(webFetcherParams, null);
		}

		return successFlag;
	}

    public boolean updateStatusToConfirmed(String requestId, String productId,
			String transactionId_OldName_OrderId,
			String applicationState)
	{
		boolean successFlag = true;

		String userInfo = UserManager.getInstance().getUserInfo();
		String udid = getUserUdid();
		if (userInfo == null || udid == null)
		{
			// insuffisant information for network call
			successFlag = false;
		}
		else
		{
			Integer state = new Integer(TapFishConstant.InAppTransactionStateForServer.TRANSACTION_CONFIRMATION_SENT.value);

			long timeStamp = GameTimeUtil.getInstance().getCurrentTime();

	        Hashtable<String, Object> webFetcherParams = new Hashtable<String, Object>();
	        webFetcherParams.put("udid", udid);
	        webFetcherParams.put("game", "TapFish");
	        webFetcherParams.put("user_state", userInfo);

	        webFetcherParams.put("request_id", requestId);
	        // The third argument is sent as order_id and applicationState as transaction_id. The
	        // state itself is the fixed confirmation value.
	        webFetcherParams.put("order_id", transactionId_OldName_OrderId);
	        webFetcherParams.put("product_id", productId);
	        webFetcherParams.put("transaction_id", applicationState);
	        webFetcherParams.put("transaction_state", state);	        
	        webFetcherParams.put("transaction_state_timestamp", timeStamp);
	        
	        webFetcherParams = addRemainingParams(webFetcherParams, productId);
	        
	        simpleServerPostHit(webFetcherParams, null);

		}

		return successFlag;
	}
}
