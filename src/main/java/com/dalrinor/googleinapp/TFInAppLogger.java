/*
 * Records the local lifecycle of an in-app purchase in the TapFish database through
 * TapFishDataHelper, using one shared instance. initiateTransaction fills the held InAppLogger
 * with the player's bucks, coins, level and XP as JSON, inserts it and returns the insert result
 * as the request id. Later calls move that row through the string status codes, resolving the row
 * id from the requestId or orderId column or taking it directly as given. The confirm, error and
 * cancel paths delete the row after writing its final status.
 */
package com.dalrinor.googleinapp;

import android.content.Context;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TFInAppLogger 
{
	/**
	 * Reused by every initiateTransaction call. Because its setters skip null values, fields set
	 * earlier persist into later inserts unless they are replaced.
	 */
	private InAppLogger inAppLog = new InAppLogger();
	private static TFInAppLogger m_instance = null;

	/**
	 * Status codes stored as strings in the status column by the update methods below.
	 */
	public static final String PURCHASE_INIT = "0";
	public static final String PURCHASE_REQUESTED = "1";
	public static final String PURCHASE_PAGE_CANCELED = "2";
	public static final String PURCHASE_ERROR = "3";
	public static final String PURCHASE_OK = "4";
	public static final String PURCHASE_STATE_RECEIVED = "5";
	public static final String PURCHASE_REWARDED = "6";
	public static final String PURCHASE_CONFIRMED = "7";

	private TFInAppLogger(Context context)
	{
		
	}

	/**
	 * Creates the instance on the first call only; the context passed in is not stored.
	 */
	public static TFInAppLogger getInstance(Context context) 
	{
		if (m_instance == null) 
		{
			m_instance = new TFInAppLogger(context);
		}
		return m_instance;
	}
	
	/*
	 * Methods for calling the logger
	 */
	public void createAndInsertLog(String productId, String status)
	{
		// Uses a fresh record rather than the shared field, so this insert neither reads nor
		// alters the state that initiateTransaction builds up.
		InAppLogger inAppLog = new InAppLogger();
		inAppLog.setProductId(productId);
		inAppLog.setStatus(status);
		inAppLog.setUDID(Gapi.getInstance().getUdid().toString());
		inAppLog.setUserInfo(UserManager.getInstance().getUserInfo());
		TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog);
	}
	
	public InAppLogger getInAppLog() {
		return inAppLog;
	}
    
	// Creates log and  States the transaction in DB
	public String initiateTransaction(StoreVirtualItem storeVirtualItem)
	{
		JSONObject userInfo= new JSONObject();
		try 
		{
			// If any put fails, the exception is logged and the partial JSON is still stored.
			userInfo.put("Bucks",UserManager.getInstance().gameBucks); 
			userInfo.put("Coins", UserManager.getInstance().gameCoins);
			userInfo.put("Level", UserManager.getInstance().level);
			userInfo.put("Xps", UserManager.getInstance().gameXps);

		} 
		catch (JSONException e) 
		{
			GapiLog.e("initiateTransaction(TFInAppLogger)", e);
			e.printStackTrace();
		}
		inAppLog.setUserInfo(userInfo.toString());
		inAppLog.setProductId(storeVirtualItem.getDescription());
		inAppLog.setStatus("Buy Button Clicked: APPLICATION");
		inAppLog.setActionSource("User");
		inAppLog.setActionTime(GameTimeUtil.getInstance().getCurrentTime());
		// The helper's insert result is converted to text and returned as the request id.
		String requestID = String.valueOf(TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLog));
		return requestID;
	}
	
	public void setInAppLog(InAppLogger inAppLog) {
		this.inAppLog = inAppLog;
	}
		
	public void updateCurrentStatus(String requestId, String currentStatus)
	{	
		// Resolves the row id by matching the requestId column, then writes the status to that
		// row.
		String id =  TapFishDataHelper.getInstance().tfInappLogger_GetTid("requestId", requestId);
		TapFishDataHelper.getInstance().tfInappLogger_Update(id, "status", currentStatus);
	}
	
	//In case of Bill Confirmation
	public void updateOnConfirm(String transactionId)
	{
		// Looks up by the orderId column rather than requestId, writes the confirmed status, then
		// deletes the row.
		String id =  TapFishDataHelper.getInstance().tfInappLogger_GetTid("orderId", transactionId);
		TapFishDataHelper.getInstance().tfInappLogger_Update(id, "status", PURCHASE_CONFIRMED);			
		TapFishDataHelper.getInstance().tfInappLogger_delete(id);  	
	}
	
	//In case of Error
	public void updateOnError(String requestId)
	{
		updateCurrentStatus(requestId, PURCHASE_ERROR);
		// The row id is looked up a second time after updateCurrentStatus and then used to delete
		// the row.
		String id =  TapFishDataHelper.getInstance().tfInappLogger_GetTid("requestId", requestId);
		TapFishDataHelper.getInstance().tfInappLogger_delete(id);	
	}
	
	//In case of Page Cancellation
	public void updateOnPageCanceled(String requestId)
	{
		updateCurrentStatus(requestId, PURCHASE_PAGE_CANCELED);
		String id =  TapFishDataHelper.getInstance().tfInappLogger_GetTid("requestId", requestId);
		TapFishDataHelper.getInstance().tfInappLogger_delete(id);	
	}
	
	//In case raw responce is received
	public void updateOnStateReceived(String requestId)
	{
		// Unlike updateCurrentStatus, the argument is passed straight through as the row id
		// without a requestId lookup; updateOnRewarded does the same.
		TapFishDataHelper.getInstance().tfInappLogger_Update(requestId, "status", PURCHASE_STATE_RECEIVED);
	}
	
	//In case Currency Rewarded to User
	public void updateOnRewarded(String requestId)
	{
		TapFishDataHelper.getInstance().tfInappLogger_Update(requestId, "status",  PURCHASE_REWARDED);
	}
	
	//In case all operation is successfully completed
	public void updateOnSuccess(String requestId)
	{
		updateCurrentStatus(requestId, PURCHASE_OK);
	}
	public void updateRaw(String requestId, String raw)
	{
		// Sets the status first, then stores the raw response in the raw column of the same row
		// id.
		updateOnStateReceived(requestId);
		TapFishDataHelper.getInstance().tfInappLogger_Update(requestId, "raw", raw, PURCHASE_STATE_RECEIVED);
	}
	
	public void updateRequestId(String transactionId, String requestId)
	{
		TapFishDataHelper.getInstance().tfInappLogger_Update(transactionId, "requestId", requestId, PURCHASE_REQUESTED);
	}

	public void updateOrderId(String transactionId, String orderId)
	{
		TapFishDataHelper.getInstance().tfInappLogger_Update(transactionId, "orderId", orderId);
	}
	
}
