/*
 * Drives the purchase of one SKU through the billing helper, then records it, awards it and
 * consumes it. launchPurchaseFlow sets up the helper and starts the flow. The finish listener
 * writes a successful purchase to the local transaction table; after a cancel it may schedule an
 * inventory check for the same SKU. Each step starts the next one: recording leads to awarding
 * currency, awarding to consuming, and consuming to deleting the table row. A step that fails, or
 * that runs while the game is restoring, is posted again on the main looper after a delay.
 * mSetupDone is shared across these steps so that setup runs only until it succeeds.
 */
package com.dalrinor.googleinappbilling;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.inapppurchases.InAppPurchasedListener;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;
import com.dalrinor.googleinapp.TFInAppLogger;
import com.dalrinor.googleinappbilling.util.IabHelper;
import com.dalrinor.googleinappbilling.util.IabResult;
import com.dalrinor.googleinappbilling.util.Inventory;
import com.dalrinor.googleinappbilling.util.Purchase;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.user.UserManager;

import java.util.Stack;

public class InAppBillingPurchase {

	/**
	 * Set by launchPurchaseFlow and only read back through getRequestCode.
	 */
	private int mRequestCode;
	
	/**
	 * The SKU this instance buys. It is also used to reject a result for another SKU and to pick
	 * the matching owned purchase in matchSkus.
	 */
	private String mVirtualItemDesc = null;

	private IabHelper mHelper = null;
	/**
	 * Becomes true after any successful startSetup. consumePurchase and checkIfOwned skip setup
	 * once it is true, while launchPurchaseFlow always runs setup.
	 */
	private boolean mSetupDone = false;
	
	
	public InAppBillingPurchase(String virtualItemDesc)
	{		
		mVirtualItemDesc = virtualItemDesc;
		// Only builds the helper from the manager's public key; setup happens later, inside the
		// methods that need it.
		mHelper = new IabHelper(BaseActivity.getContext(), InAppBillingManager.getInstance().base64EncodedPublicKey);
	}
	
	

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	
        	// The purchase can be null on failure, so "ERROR" takes the SKU's place in the log
        	// entry.
        	String index = (purchase!=null ? purchase.getSku() : "ERROR");
        	TFInAppLogger.getInstance(null).createAndInsertLog(index, "InApp v3 - Purchase Finished - Response code " + result.getResponse());
        	
            // Branches are checked in order: success, then cancel, then failure or SKU mismatch. A
            // result matching none of these is only logged.
            if (result.isSuccess()) {
            	
            	Log.v("Tag", "Testing PurchaseFinished Successful");
            	
            	// Success does not award directly; the order is first written to the transaction
            	// table, and a successful insert triggers the award.
            	insertInAppTransactionStatusEntry(purchase);
            }
            else if (result.isCancelled()) {

            	// PURCHASE CANCELLED
            	 Log.v("Tag", "Testing was cancelled");
            	 
            	// Retry delay in seconds, read from a remote-config attribute. For example, "5"
            	// posts checkIfOwned after 5 * 1000 = 5000 ms, while 0 or less schedules nothing.
            	int retryTime = TapFishUtil.parseInt(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("inapp_cancel_retry_time"));

        		if (retryTime > 0) {
        			
        			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        				@Override
        				public void run() {

        					// Looks in the inventory for this SKU, so a purchase that went through
        					// despite the cancel result is still recorded.
        					checkIfOwned();
        				}
        			}, (retryTime * 1000));
        		}
            }
            else if ((purchase != null && purchase.getSku() != null && !purchase.getSku().equals(mVirtualItemDesc)) || (result != null && result.isFailure())) {
            	// User failed to purchase the item
            	
            	Log.v("Tag", "Testing onIabPurchaseFinished failed");
            	
            	// If payment failed, show user a dialog with error
                DialogManager.getInstance().show( result.getCorrespondingErrorMessage(result), "", "Ok", "", true, false ,new DialogNotificationListener(){

        			@Override
        			public void onClose() {
        				DialogManager.getInstance().hide();
        			}

        			@Override
        			public void onOk() {
        				DialogManager.getInstance().hide();
        			}

        			@Override
        			public void onCancel() {
        				DialogManager.getInstance().hide();
        			}

        			@Override
        			public void onDismiss() {
        			}
        				
        		});
            }
            else {
            	
            	Log.v("Tag", "Testing onIabPurchase else case");
            }
        }
    };

    
    /**
     * During a game restore the consume result is not checked; the whole consume is posted again.
     * Otherwise success or not-owned both end the transaction by deleting its row, and any other
     * result retries consumption.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	
        	if (TapFishActivity.getActivity().restoreGame) {
        		
        		rescheduleConsume(purchase);
        	}
        	else {
        		
        		TFInAppLogger.getInstance(null).createAndInsertLog(purchase.getSku(), "InApp v3 - Consume Finished - Response code " + result.getResponse());

                if (result.isSuccess() || result.isNotOwned()) {
                	
                	deleteInAppTransactionStatusEntry(purchase);
                }
                else {
                    
                	Log.v("Tag", "Testing consume fail; retrying");
                	
                	rescheduleConsume(purchase);
                }
        	}
        }
    };

    /**
     * Last step of a transaction. It waits while the game is restoring and retries whenever the
     * delete of the order-id row reports false.
     */
    private void deleteInAppTransactionStatusEntry(Purchase purchase) {

    	if (TapFishActivity.getActivity().restoreGame) {
    		
        	rescheduleDeletionInAppTransactionStatusEntry(purchase);
    		
    	}
    	else {
    		    
    		Log.v("Tag", "Testing consume success");
    		
    		boolean status = TapFishDataHelper.getInstance().deleteInAppTransactionStatus(purchase.getOrderId());
    		
    		Log.v("Tag", "Testing deleting item from transaction status table - status " + status);
    		
    		if (status) {
    			
    			Log.v("Tag", "Testing hiding dialog");
    		}
    		else {
    			
    			// Error in deletion - add to queue
            	rescheduleDeletionInAppTransactionStatusEntry(purchase);
    		}
    	}
    }
	
	/**
	 * Consumes directly once setup is done; otherwise it runs setup first. A setup failure reposts
	 * the whole consume after INAPP_RETRY_TIME.
	 */
	private void consumePurchase(final Purchase purchase) {

        if (mSetupDone) {
        	
        	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
        else {
        	
        	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
    		    public void onIabSetupFinished(IabResult result) {
    		    	
    		    	Log.v("Tag", "Testing response of startSetup in consumePurchase -- response:" + result.getResponse() + " and msg:"+result.getMessage());
    		    	
    		        if (result.isSuccess()) {

    		        	mSetupDone = true;

    		        	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    		        	
    		        } else {
    		            
    		        	rescheduleConsume(purchase);
    		        }
    		    }
    		});
        }
	}
	
	/**
	 * Inserts a row keyed by order id with status 0, then awards. If a row for this order id
	 * already exists nothing happens, so a second call (for example from checkIfOwned) neither
	 * inserts again nor awards from here.
	 */
	private void insertInAppTransactionStatusEntry(Purchase purchase) {

		if (TapFishActivity.getActivity().restoreGame) {
			
			rescheduleInsertInAppTransactionStatusEntry(purchase);
    	}
    	else {
		
			if (TapFishDataHelper.getInstance().getPendingInAppSkusWithStatus(purchase.getOrderId()) == null) {
	    		
	    		boolean status =   TapFishDataHelper.getInstance().insertInAppTransactionStatus(new InAppTransactionStatus(purchase.getOrderId(), 
	    				
	    				purchase.getToken(), purchase.getSku(), 0));
	    		
	    		// A failed insert retries the insert, not the award, so the award starts only from
	    		// a row that exists.
	    		if (!status) {
	    			
	    			// Error in addition - add to queue
	            	rescheduleInsertInAppTransactionStatusEntry(purchase);
	    		}
	    		else {
	    			
	    			// Add to table successful
	    			awardCurrencyToUser(purchase);
	    		}
	    	}
    	}
	}
	
	/**
	 * Unlike consumePurchase, a setup failure here is not retried; the check simply ends.
	 */
	private void checkIfOwned() {
		
		Log.v("Tag", "insdide checkIfOwned()");
		
		if (!mSetupDone) {
	    	
	    	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			    public void onIabSetupFinished(IabResult result) {
			    	
			    	Log.v("Tag", "Testing response of startSetup in processAllInApps -- response:" + result.getResponse() + " and msg:"+result.getMessage());
			    	
			        if (result.isSuccess()) {

			        	mSetupDone = true;

			        	matchSkus();
			        } 
			    }
			});
	    }
	    else {

	        matchSkus();
	    }
	}
	
	/**
	 * Queries the inventory and records the first purchase of mVirtualItemDesc that the manager
	 * reports as not consumed.
	 */
	private void matchSkus( ) {
		
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
		    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		    	
		    	Log.v("Tag", "Testing queryingInventoryFinished");

		        if (!result.isFailure()) {
		        	
		        	Log.v("Tag", "Testing queryInventoryAsync successful");
		        	
		        	Stack<Purchase> purchaseStack = InAppBillingManager.getInstance().getSkusNotConsumed(inventory);
		        	
		        	Log.v("Tag", "Testing queryInventoryAsync successful size of the stack is " + purchaseStack.size());
		        	
		        	// The size is read before looping because pop shrinks the stack. For example,
		        	// with 3 entries and a match on the second pop, the loop breaks and the third
		        	// is never examined.
		        	int stackSize = purchaseStack.size();
		        	for (int i=0; i<stackSize; i++) {
		        		
		        		Purchase currentPurchase = purchaseStack.pop();
		        		
		        		Log.v("Tag", "currentPurchase.getSku(): "+currentPurchase.getSku());
		        		
		        		if ((currentPurchase.getSku()).equals(mVirtualItemDesc)) {
		        			
		        			Log.v("Tag", "if((currentPurchase.getSku()).equals(mVirtualItemDesc))");
		    	    		
		        			insertInAppTransactionStatusEntry(currentPurchase);
		        			
		        			break;
		        		}
		        	}
		        }
		    }
		});
	}
	
	/**
	 * Each reschedule helper posts its step on the main looper after INAPP_RETRY_TIME. No retry
	 * count is kept, so a step keeps reposting until it gets past its checks.
	 */
	private void rescheduleAwardCurrencyToUser(final Purchase purchase) {
		
		Log.v("Tag", "Testing retrying");
		
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            	awardCurrencyToUser(purchase);
            }
        }, InAppBillingManager.INAPP_RETRY_TIME);
	}
	
	/**
	 * Posts deleteInAppTransactionStatusEntry again after INAPP_RETRY_TIME.
	 */
	private void rescheduleDeletionInAppTransactionStatusEntry(final Purchase purchase) {
		
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            	deleteInAppTransactionStatusEntry(purchase);
            }
        }, InAppBillingManager.INAPP_RETRY_TIME);
	}
	
	/**
	 * Posts insertInAppTransactionStatusEntry again after INAPP_RETRY_TIME.
	 */
	private void rescheduleInsertInAppTransactionStatusEntry(final Purchase purchase) {
		
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            	insertInAppTransactionStatusEntry(purchase);
            }
        }, InAppBillingManager.INAPP_RETRY_TIME);
	}
	
	/**
	 * Posts consumePurchase again after INAPP_RETRY_TIME.
	 */
	private void rescheduleConsume(final Purchase purchase) {
		
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            	consumePurchase(purchase);
            }
        }, InAppBillingManager.INAPP_RETRY_TIME);
	}
	
	/**
	 * Awards the currency bought by a recorded purchase, then consumes it. The row's status
	 * decides whether awarding is still needed.
	 */
	public void awardCurrencyToUser(Purchase purchase) {
		
		if (TapFishActivity.getActivity().restoreGame) {
    		
    		rescheduleAwardCurrencyToUser(purchase);
    	}
    	else {

	    	 // The "Currency" store model is needed to map the SKU to a PurchasedOrder.
	    	 StoreModel storeModel = TapFishUtil.getStoreModelByName("Currency");
	    	 
	    	 Log.v("Tag", "Testing getting transcation status with sku " + purchase.getSku());
	    	 
	    	 InAppTransactionStatus transactionStatus = TapFishDataHelper.getInstance().getPendingInAppSkusWithStatus(purchase.getOrderId());
	    	 
	    	 // If either the table row or the store model is missing, the award is retried later
	    	 // rather than skipped.
	    	 if (transactionStatus!=null && storeModel!=null) {
	    		 
	    		 Log.v("Tag", "Testing transaction status returned has status "+transactionStatus.getStatus());
	
	             // Status 0, the value written on insert, is the only one that awards. Any other
	             // status skips straight to consumption.
	             if(transactionStatus.getStatus()==0)  {
	            
	                   PurchasedOrder orderToBuy = GoogleInappPurchase.getInstance(storeModel).getPurchaseOrderAgainstProductID(purchase.getSku());
	                   // When awardCurrency returns false, the whole award is retried later, and
	                   // consumption waits until it succeeds.
	                   boolean status = (GoogleInappPurchase.getInstance(null).awardCurrency(orderToBuy,null,purchase.getOrderId()));
					   TFInAppLogger.getInstance(null).createAndInsertLog(purchase.getSku(), "InApp v3 - Awarding Currency status - " + status);
	                   Log.v("Tag", "Testing awarding Currency status "+status);
	                   if(status)
	                   {
	                	   // Reports the purchase to the server. The listener's callbacks are
	                	   // empty, so the outcome does not affect the rest of this flow.
	                	   Gapi.getInstance().inAppPurchased(orderToBuy, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv, "googleinapp", new InAppPurchasedListener()
								{
								
		           	    			@Override
		           	    			public void onSuccess(String msg) {
		           	    			}
		           					@Override
		           					public void onFailure(String msg) {
		           					}
		           					@Override
		           					public void onNetworkFailure() {
		           					}
								});
					   
					   		   TapFishUtil.postGameState(UserManager.getInstance().level, (int)UserManager.getInstance().gameXps);
	                	   // The analytics event is picked by currency type: "bucks" logs the
	                	   // bucks event, and every other type logs the coins event.
	                	   if(orderToBuy.getCurrencyType().equals("bucks"))
							{
		  							FlurryHandler.logFlurryEventBuyCurrency(
		  									"FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE_INAPP",
		  									"googleinapp",
		  									orderToBuy.getCurrencyAmount()+"",
		  									orderToBuy.getOrderPrice()
		  								);
							}else{
		  							FlurryHandler.logFlurryEventBuyCurrency(
		  									"FLURRY_EVENT_BUY_VG_COINS_GOOGLE_INAPP",
		  									"googleinapp",
		  									orderToBuy.getCurrencyAmount()+"",
		  									orderToBuy.getOrderPrice()
		  								);
							}	     
	                	   
	                	   // The flag passed with the gift is true when neighbors are showing, the
	                	   // home tank is loading or a restore is in progress.
	                	   GoogleInappPurchase.getInstance(null).awardGiftforGoogleInApp(purchase.getSku(),  (SocialManager.getInstance().neighborShowing||TankManager.getInstance().m_loadHome||TapFishActivity.getActivity().restoreGame) );
	
	                	   Log.v("Tag", "Testing calling consume");
	                	   // Consumption follows only a successful award, so a purchase is never
	                	   // consumed before its currency is granted on this path.
	                	   consumePurchase(purchase);
	
	                   }else
	                   {		
	                	   rescheduleAwardCurrencyToUser(purchase);
	                   }
	             }
	             else {
	            	 
	            	
	            	 Log.v("Tag", "Testing calling consume");
            	   consumePurchase(purchase);
	             }
	    	 }
	    	 else {
	    		 
	    		 rescheduleAwardCurrencyToUser(purchase);
	    	 }
    	}
}

	public int getRequestCode() {
		return mRequestCode;
	}

	public IabHelper.OnIabPurchaseFinishedListener getmPurchaseFinishedListener() {
		return mPurchaseFinishedListener;
	}

	/**
	 * Hands the activity result to the helper and returns the helper's answer.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.v("Tag", "Testing handleActivityRsult of InAppBillingPurchase " + mSetupDone + " and "+requestCode + " and "+resultCode+ " and "+data);
		
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The request code is stored before setup so the asynchronous listener can pass it on. Setup
	 * always runs here, and a setup failure is only logged, with no purchase started.
	 */
	public void launchPurchaseFlow(final int requestCode) {
		
		mRequestCode = requestCode;
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		    public void onIabSetupFinished(IabResult result) {
		    	
		    	Log.v("Tag", "Testing response of startSetup in launchPurchase Flow -- response:" + result.getResponse() + " and msg:"+result.getMessage());
		    	
		        if (result.isSuccess()) {

		        	mSetupDone = true;

		        	mHelper.launchPurchaseFlow(TapFishActivity.getActivity(), mVirtualItemDesc, mRequestCode,
		        			mPurchaseFinishedListener);
		        	
		        } else {
		            
		        	Log.v("Tag", "Testing cannot setup IabHelper of InAppBillingPurchase");
		        }
		    }
		});
	}
}
