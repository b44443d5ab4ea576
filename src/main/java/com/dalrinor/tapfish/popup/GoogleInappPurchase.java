/*
 * Shows a dialog that sells packs of coins or bucks, two store items per row, and credits the
 * currency and bonus gifts once a purchase completes. getInstance builds one shared instance bound
 * to the running game activity. show then fills the list from store category "0" for bucks or "2"
 * for coins. A buy tap goes either to InAppBillingManager or to the older BillingService with a
 * logged developer payload, and results come back through awardCurrency, awardGiftforGoogleInApp
 * and reportFailure, which update UserManager and preferences and post dialogs on the main thread.
 * Dismissing the dialog frees its bitmaps and clears the shared instance, so the next getInstance
 * builds a fresh one; a separate flow spends bucks to remove ads through a custom attribute
 * update.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.googleinapp.BillingService;
import com.dalrinor.googleinapp.Consts;
import com.dalrinor.googleinapp.InAppLogger;
import com.dalrinor.googleinapp.PurchaseObserver;
import com.dalrinor.googleinapp.ResponseHandler;
import com.dalrinor.googleinapp.TFInAppLogger;
import com.dalrinor.googleinapp.TFServerSideInAppLogger;
import com.dalrinor.googleinappbilling.InAppBillingManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappGiftInfo;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappUtil;
import com.dalrinor.tapfish.popup.store.listener.StoreListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class GoogleInappPurchase {
	private static final String TAG = "GoogleInappPurchase";
	/**
	 * Shared instance made lazily by getInstance; the dismiss listener and onDestroy set it back
	 * to null, which forces the next caller to rebuild the dialog and its views.
	 */
	private static GoogleInappPurchase inappPurchase = null;
	private View view = null;
	private Context context = null;
	private Activity activity = null;
	private LayoutInflater layoutInflater = null;
	private Dialog googleInAppDialog = null;
	private ListView virtualItemListview = null;
	private StoreModel store = null;
	private StoreListener storeListener = null;
	private Button closeButton = null;
	private Button buyAdsButton = null;
	private Button earnFreeCurrency = null;
	private TextView titleTextView = null;
	private RelativeLayout titleTextViewLayout = null;
	/**
	 * Either "bucks" or "coins" once show has passed its currency check, and empty before that.
	 * Row setup and every click handler read it to choose the category and the icon, so it must
	 * match the category whose items fill the list.
	 */
	private String currentCurrency = "";
	/**
	 * These four bitmaps are loaded uncached in show and released through
	 * TextureManager.unRegisterBitmap in the dismiss listener. Only coins and bucks are drawn, as
	 * the row currency icon; the two sale bitmaps are loaded and released without being drawn.
	 */
	private Bitmap coins = null;
	private Bitmap bucks = null;
	private Bitmap saleCoins = null;
	private Bitmap saleBucks = null;
	/**
	 * Decides whether " USD" is appended to every price shown in a row. The constructor reads it
	 * from a server custom attribute and falls back to true only when reading throws.
	 */
	private boolean showUSD = true;
	/**
	 * Latest credited transaction, replaced by awardCurrency with state 1 after a successful user
	 * update that had no status id. getResponseState returns it. It is static, so it outlives each
	 * dialog instance.
	 */
	private static ResponseState state = new ResponseState();
	/**
	 * Transaction id to ResponseState for every transaction credited through the null-status-id
	 * path of awardCurrency. It is static and never cleared in this class, so entries build up for
	 * the life of the process.
	 */
	private static HashMap<String, ResponseState> transactionsStateMap = new HashMap<String, ResponseState>();
	/**
	 * Set true by the bonus info tap before it opens a gift popup; while it stays true, later info
	 * taps do nothing.
	 */
	public static boolean isInfoOpen = false;
	/**
	 * True from the start of show until hide or dismissal, so other code can tell whether the
	 * purchase window is up.
	 */
	public static boolean isInAppWindowOpen = false;
	/**
	 * Bucks charged to remove ads, read in show from the ADS_BUY_PRICE preference with 20 as the
	 * default. It is used both in the confirmation text and in the deduction after the server
	 * accepts.
	 */
	private int adsPrice = 0;
	public static final int RC_REQUEST = 10001; 
	private static TFInAppLogger mTfInAppLogger = null;
	private static TFServerSideInAppLogger mTFServerSideLogger = null;
	/**
	 * Last value returned by the logger's initiateTransaction; a timestamp is appended to it to
	 * form the developer payload sent with a legacy purchase request.
	 */
	private String mPayloadContents = null;
	
	/**
	 * Preference key set to true when a restore-transactions request completes with RESULT_OK.
	 */
	private static final String DB_INITIALIZED = "db_initialized";
	
	private Handler mHandler;
	private DungeonsPurchaseObserver mDungeonsPurchaseObserver;

	private BillingService mBillingService;

	/**
	 * Store category key for buck packs, used as CURRENCY_BUCKS_CATEGORY_ID + "", which gives "0".
	 * Coin packs always use the literal key "2".
	 */
	private byte CURRENCY_BUCKS_CATEGORY_ID;

	private GoogleInappPurchase(StoreModel store, Context context)
			throws ClassCastException {
		this.context = context;
		
		// Every build-type branch below assigns 0, so the bucks category key is "0" for
		// production, staging and any other build type alike.
		CURRENCY_BUCKS_CATEGORY_ID = 0;
		if (GapiConfig.getInstance().getBuildType().equalsIgnoreCase("PRODUCTION") || GapiConfig.getInstance().getBuildType().equalsIgnoreCase("PRODUCTION_HIGHXP")) {
			CURRENCY_BUCKS_CATEGORY_ID = 0;
		} else if (GapiConfig.getInstance().getBuildType().equalsIgnoreCase("STAGING") || GapiConfig.getInstance().getBuildType().equalsIgnoreCase("STAGING_DEV")) {
			CURRENCY_BUCKS_CATEGORY_ID = 0;
		}
		
		// The context must be an Activity, because the layout inflater and the purchase observer
		// both come from it; any other context throws the declared ClassCastException here.
		activity = (Activity) context;
		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the view from the layout resource.
		view = layoutInflater.inflate(R.layout.inapp, null);
				
		titleTextViewLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout2);
		titleTextView = (TextView) view.findViewById(R.id.TitleTextView);
		closeButton = (Button) view.findViewById(R.id.btnClose);
		virtualItemListview = (ListView) view
				.findViewById(R.id.virtualItemListView);
		buyAdsButton = (Button) view.findViewById(R.id.BuyAdsButton);
		buyAdsButton.setTypeface(new GameUIManager().getFontTypeFace());
		buyAdsButton.setOnClickListener(buyAdsClickListener);
		earnFreeCurrency = (Button) view.findViewById(R.id.earnFreeCurrency);
		earnFreeCurrency.setTypeface(new GameUIManager().getFontTypeFace());
		earnFreeCurrency.setOnClickListener(earnFreeCurrencyListener);

		closeButton.setOnClickListener(closeBtnClickListener);

		// All views come from one inflation of R.layout.inapp that is made once per instance and
		// reused by each show call. The dismiss listener is what later releases these views.
		googleInAppDialog = new Dialog(context, R.style.Transparent);
		googleInAppDialog.setContentView(view);
		googleInAppDialog.setOnDismissListener(onDismissListener);
		this.store = store;
		new GameUIManager().setTypeFace(titleTextView, Typeface.NORMAL);
		
		// The Handler binds to the looper of the thread running the constructor. getInstance runs
		// on whatever thread calls it, so the observer's callbacks are delivered on that thread's
		// looper.
		mHandler = new Handler();
		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(context);
		
		// Registration lets ResponseHandler route billing callbacks to this instance's observer.
		// onDestroy is the only place that unregisters it; dismissing the dialog does not.
		ResponseHandler.register(mDungeonsPurchaseObserver);
		
		try {
			GapiConfig conf = GapiConfig.getInstance();
			
			if(conf != null && conf.responseObject != null && conf.responseObject.getCustomAttributesMap() != null){
				// Boolean.parseBoolean yields true only for "true" in any letter case. A missing
				// attribute in an existing map therefore turns showUSD off. Only an exception
				// leaves it on, through the catch below.
				String showUSDValue = conf.responseObject.getCustomAttributesMap().get("GoogleInAppShowUSD");
				showUSD = Boolean.parseBoolean(showUSDValue);
			}
		} catch (Exception e) {
			GapiLog.e(TAG, e);
			showUSD = true;
		}

	}

	/**
	 * The store argument is used only when a new instance is built; later calls return the
	 * existing instance and ignore it. The result is null when the current activity is absent or
	 * is not a TapFishActivity, so callers must check it.
	 */
	public static GoogleInappPurchase getInstance(StoreModel store) {
		if (inappPurchase == null) {
			Activity act = TapFishActivity.getActivity();
			if (act != null && act instanceof TapFishActivity) {
				inappPurchase = new GoogleInappPurchase(store, act);
			}
			// The two loggers are created whenever no instance exists, even when this call fails
			// to build one, because they depend only on BaseActivity's context.
			getTFInappLogger();
			getTFServerSideLogger();
		}
		return inappPurchase;
	}
	
	/**
	 * Returns the static ResponseState last set by awardCurrency, or a fresh one with state -1 and
	 * no id if nothing has been credited yet.
	 */
	public static ResponseState getResponseState(){
		return state;
	}

	/**
	 * Lazily builds the client-side purchase logger and keeps it in a static field, so every
	 * instance and both purchase paths share one logger.
	 */
	public static TFInAppLogger getTFInappLogger() {
		if (mTfInAppLogger == null)
			mTfInAppLogger = TFInAppLogger.getInstance(BaseActivity
					.getContext());
		return mTfInAppLogger;
	}
	
	public static TFServerSideInAppLogger getTFServerSideLogger(){
		if(mTFServerSideLogger==null){
			mTFServerSideLogger=TFServerSideInAppLogger.getInstance(BaseActivity
					.getContext());
		}
		return mTFServerSideLogger;
	}
	
    /**
     * Receives callbacks from the legacy BillingService through ResponseHandler. Of its four
     * callbacks, only billing support and a successful restore change any state; the others only
     * log.
     */
    private class DungeonsPurchaseObserver extends PurchaseObserver {
        public DungeonsPurchaseObserver(Handler handler) {
            super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            GapiLog.i("INFO", "GoogleInappPurchase postPurchaseStateChange() ");
            GapiLog.i(TAG,"supported: "+ supported);
            
            // Publishes billing support to InAppPurchaseOptionPopup through a static flag, so that
            // popup can decide whether to offer in-app purchases.
            InAppPurchaseOptionPopup.inappSupported = supported;
            if (supported) {
                restoreDatabase();
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	// Logs the state change only; crediting happens in awardCurrency and
        	// awardGiftforGoogleInApp, which this class does not call from here.
        	GapiLog.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            GapiLog.i("INFO", "GoogleInappPurchase postPurchaseStateChange() ");
            GapiLog.i("INFO", "GoogleInappPurchase postPurchaseStateChange() " +
            		"(purchaseState = "+purchaseState+") {itemId = "+itemId+")");

        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        	
        	GapiLog.i("INFO", "GoogleInappPurchase onRequestPurchaseResponse() ");
            Log.d(TAG, request.mProductId + ": " + responseCode);
            GapiLog.i("INFO", "GoogleInappPurchase onRequestPurchaseResponse() "+
            		"responseCode = "+responseCode);
            
            // All three outcomes only log; a failed or cancelled request shows no dialog from this
            // callback.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                GapiLog.i(TAG, "purchase was successfully sent to server");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                GapiLog.i(TAG, "user canceled purchase");
            } else {
                GapiLog.i(TAG, "purchase failed");
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
            GapiLog.i("INFO", "GoogleInappPurchase onRestoreTransactionsResponse() "+
            		"responseCode = "+responseCode);
            
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
                // The flag is written before the sleep, so it is already stored during the
                // three-second pause that blocks the thread delivering this callback.
                TFPreferencesManager.getDefaultSharedPreferences().putBoolean(DB_INITIALIZED, true);
                try {
                    Thread.sleep(3000);
				} catch (InterruptedException ie) {
					GapiLog.e("onRestoreTransactionsResponse(GoogleInappPurchase)", ie);
					ie.printStackTrace();
				}
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }
    
    private void restoreDatabase() 
    {
    }
	
	public StoreListener getStoreListener() {
		return storeListener;
	}

	public void setStoreListener(StoreListener storeListener) {
		this.storeListener = storeListener;
	}

	/**
	 * Resets the game state to 0 on the activity before hiding, so the game leaves whatever state
	 * the store had put it in.
	 */
	View.OnClickListener closeBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			TapFishActivity.getActivity().setGameState((short) 0);
			hide();

		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}
	};

	// Dialog Dismiss Listener for the actual dialog UI provided in the layout
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface arg0) {
			// Undoes the DisableAllOperations call that show makes just before the dialog first
			// appears.
			TapFishActivity.getActivity().EnableAllOperations();

			// to free up memory.
			TextureManager.getInstance().unRegisterBitmap(bucks);
			TextureManager.getInstance().unRegisterBitmap(coins);
			TextureManager.getInstance().unRegisterBitmap(saleCoins);
			TextureManager.getInstance().unRegisterBitmap(saleBucks);

			// Clearing the static instance and all view fields makes this object unusable for
			// display. store, currentCurrency, mBillingService and the observer are not cleared,
			// so handlers still running after hide can use them. The observer also stays
			// registered with ResponseHandler until onDestroy.
			inappPurchase = null;
			view = null;
			context = null;
			activity = null;
			layoutInflater = null;
			virtualItemListview = null;
			storeListener = null;
			closeButton = null;
			buyAdsButton = null;
			earnFreeCurrency = null;
			titleTextView = null;
			titleTextViewLayout = null;
			coins = null;
			bucks = null;
			saleCoins = null;
			saleBucks = null;
			googleInAppDialog = null;
			isInAppWindowOpen = false;
			
		}
	};

	/**
	 * Takes "bucks" or "coins", ignoring letter case. Any other value returns right after the
	 * bitmaps load and the window flag is set, without showing anything. The bitmaps are loaded
	 * before the adapter is set because setRowProperties draws coins or bucks into each row.
	 */
	public void show(String currency, boolean isFtueRunning) {
		System.gc();

		coins = TextureManager.getInstance().getNonCachedBitmap("coins");
		bucks = TextureManager.getInstance().getNonCachedBitmap("bucks");
		saleCoins = TextureManager.getInstance().getNonCachedBitmap("salecoins");
		saleBucks = TextureManager.getInstance().getNonCachedBitmap("salebucks");

		isInAppWindowOpen = true;
		currentCurrency = currency;

		// Bucks use category CURRENCY_BUCKS_CATEGORY_ID and coins use category "2". The same
		// mapping is repeated in the buy and info listeners, and those listeners rely on it to
		// find the tapped item again.
		if (currency.equalsIgnoreCase("bucks")) {
			earnFreeCurrency.setText("Earn Free Fish Bucks");

			if (virtualItemListview == null || activity == null
					|| store.categoryList == null) {
				return;
			}
			virtualItemListview
					.setAdapter(new VirtualItemAdapter(
							activity,
							store
									.categoryList
									.get(CURRENCY_BUCKS_CATEGORY_ID
											+ "")));
		} else if (currency.equalsIgnoreCase("coins")) {
			earnFreeCurrency.setText("Earn Free Fish Coins");

			if (virtualItemListview == null || activity == null
					|| store.categoryList == null) {
				return;
			}
			virtualItemListview.setAdapter(new VirtualItemAdapter(activity,
					store.categoryList.get("2")));
		} else {
			return;
		}

		// This FTUE-based visibility is overwritten at the end of the method by the offerwall
		// check, so the final visibility of the button depends only on isOfferwallEnabled.
		earnFreeCurrency.setVisibility((isFtueRunning ? View.VISIBLE : View.GONE));
		titleTextViewLayout.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("inapptop")));
		
		TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
		
		// Hides the remove-ads button once ads were bought. updateBuyAdsFlag sets this flag after
		// the server accepts the purchase and clears it after a failure.
		if(prefs.getBoolean("BUY_ADS_FLAG", false))
			buyAdsButton.setVisibility(View.GONE);
		else
		{
			buyAdsButton.setVisibility(View.VISIBLE);
			buyAdsButton.setClickable(true);
		}
		adsPrice = prefs.getInteger("ADS_BUY_PRICE", 20);
		// The operations lock and the title change happen only when the dialog is not yet visible.
		// Calling show again while it is open just refills the list and the buttons.
		if (!googleInAppDialog.isShowing()) {
			TapFishActivity.getActivity().DisableAllOperations();
			
			if (currency.equalsIgnoreCase("coins")) {
				titleTextView.setText(GapiConfig.getInstance().getMsgById("buy_fish_coins"));
			} else {
				titleTextView.setText(GapiConfig.getInstance().getMsgById("buy_fish_bucks"));
			}
			
			googleInAppDialog.show();
		}
		

		if (GapiConfig.getInstance().responseObject.isOfferwallEnabled()) {
			earnFreeCurrency.setVisibility(View.VISIBLE);
		} else {
			earnFreeCurrency.setVisibility(View.GONE);
		}
	}

	/**
	 * Dialog.cancel also dismisses the dialog, which fires onDismissListener and tears this
	 * instance down. Code that calls hide and then goes on should rely only on fields that
	 * listener leaves intact.
	 */
	public void hide() {
		if (googleInAppDialog != null) {
			googleInAppDialog.cancel();
		}
		isInAppWindowOpen = false;
	}

	/**
	 * Unregisters the observer and unbinds the billing service. Call it when the owning activity
	 * ends; after that, mBillingService cannot serve requests for this instance.
	 */
	public void onDestroy() {

		ResponseHandler.unregister(mDungeonsPurchaseObserver);
		inappPurchase = null;
		mBillingService.unbind();
	}

	public boolean isInappSupported() {
		return mBillingService.checkBillingSupported();
	}

	/**
	 * Fills one half of a two-item row for the item at index i of the category list sorted by
	 * Collections.sort. It sets the price, the reward amount, the currency icon and the optional
	 * bonus-gift badge. Each tappable part gets i as its tag.
	 */
	private void setRowProperties(RelativeLayout row,
			StoreVirtualItem storeVirtualItem, int i) {

		Typeface typeFace = new GameUIManager().getUserMessageTypeFace();

		Button buyButton = (Button) row.findViewById(R.id.buyButton);
		buyButton.setTypeface(typeFace);

		TextView rewardPoint = (TextView) row
				.findViewById(R.id.newRewardPoints);
		rewardPoint.setTypeface(typeFace);

		TextView price = (TextView) row.findViewById(R.id.priceText);
		price.setTypeface(typeFace);
		TextView priceTextDollerSign = (TextView) row
				.findViewById(R.id.text);
		priceTextDollerSign.setTypeface(typeFace);
		TextView DollerSign = (TextView) row
				.findViewById(R.id.priceTextDollerSign);
		DollerSign.setTypeface(typeFace);

		DollerSign.setTextSize(20);
		TextView strikeTextDollerSignOrLine = (TextView) row
				.findViewById(R.id.line);
		strikeTextDollerSignOrLine.setTypeface(typeFace);
		ImageView starImage = (ImageView) row.findViewById(R.id.bucksIcon);
		starImage.setBackgroundDrawable(null);
		
		ImageView strikeline = (ImageView) row.findViewById(R.id.saleView);
		RelativeLayout priceDetailInInapp = (RelativeLayout) row
				.findViewById(R.id.relativeLayout1);
		ImageView plus = (ImageView) row.findViewById(R.id.plusImage);
		ImageView infoButton = (ImageView) row.findViewById(R.id.InAppGiftInfoButton);
		TextView bonusItem = (TextView) row.findViewById(R.id.bonusItemText);

		bonusItem.setTypeface(typeFace);
		RelativeLayout inappBonus = (RelativeLayout) row.findViewById(R.id.bonusInappContainer);
		ImageView bonusGiftIcon = (ImageView) inappBonus.findViewById(R.id.inAppBonusItemImage);
		RelativeLayout inappBonusLayout = (RelativeLayout) row.findViewById(R.id.bonusInappLayout);
		
		int textSize = 10;

		strikeTextDollerSignOrLine.setTextSize(textSize);
		priceTextDollerSign.setTextSize(textSize);

		priceTextDollerSign.setTypeface(null, Typeface.BOLD);
		strikeTextDollerSignOrLine.setTypeface(null, Typeface.BOLD);

		priceTextDollerSign.setTextColor(Color.WHITE);
		// Alpha 0 draws this text fully transparent, whatever text it is given below.
		strikeTextDollerSignOrLine.setTextColor(Color.argb(0, 200, 0, 0));

		// set background
		priceDetailInInapp.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("inappinnerbg")));

		// set tag to button id
		row.setTag(Integer.valueOf(i));
		// The tag is the item's index in the sorted category list. The buy and info listeners
		// rebuild and sort that same list to find the item, so the list must not change between
		// showing and tapping.
		buyButton.setTag(Integer.valueOf(i));

		buyButton.setOnClickListener(inappButtonClickListener);


		// Any active bucket name containing "sale" counts as a sale. The default-bucket price then
		// fills both extra labels and the current price goes in the main label; with showUSD and a
		// default of 4.99 the labels read "$4.99 USD".
		if (storeVirtualItem.getActiveBucket().indexOf("sale") > -1) {
			strikeline.setVisibility(View.VISIBLE);
			priceTextDollerSign.setVisibility(View.VISIBLE);
			strikeTextDollerSignOrLine.setVisibility(View.VISIBLE);

			priceTextDollerSign.setText("$" + storeVirtualItem.getInapp("default") + ((showUSD)?" USD":""));
			strikeTextDollerSignOrLine.setText("$" + storeVirtualItem.getInapp("default") + ((showUSD)?" USD":""));

			price.setText(storeVirtualItem.getInapp() + ((showUSD)?" USD":""));

		} else {
			priceTextDollerSign.setVisibility(View.INVISIBLE);
			strikeTextDollerSignOrLine.setVisibility(View.INVISIBLE);

			price.setText(storeVirtualItem.getInapp() + ((showUSD)?" USD":""));
			strikeline.setVisibility(View.INVISIBLE);
		}

		// Both branches show reward points plus bonus points when the bonus is positive, for
		// example 100 + 20 shows "120", and reward points alone otherwise. The currency only
		// decides which icon is drawn.
		if (currentCurrency.equalsIgnoreCase("bucks")) {
			if (storeVirtualItem.getBonusPoints() > 0) {
				rewardPoint.setVisibility(View.VISIBLE);
				rewardPoint.setText((storeVirtualItem.getRewardPoints() + storeVirtualItem.getBonusPoints())+"");
			} else {
				rewardPoint.setText(storeVirtualItem.getRewardPoints() + "");
			}
			
			starImage.setImageBitmap(bucks);
		} else {
						
			if (storeVirtualItem.getBonusPoints() > 0) {
				rewardPoint.setVisibility(View.VISIBLE);
				rewardPoint.setText((storeVirtualItem.getRewardPoints() + storeVirtualItem.getBonusPoints())+"");
			} else {
				rewardPoint.setText(storeVirtualItem.getRewardPoints() + "");
			}
			
			starImage.setImageBitmap(coins);
		}
		
		// The "_gifts" attribute lists bonus gifts. An empty value or "0" goes to the else branch,
		// which hides every bonus view and removes the info click listener.
		String gifts = TapFishUtil
				.strVal(storeVirtualItem.getAttribute("_gifts"), "");
		

		if (gifts != null && !gifts.equals("") && !gifts.equals("0")) {
			String[] giftArray = GoogleInappUtil.getVirtualItemGiftList(gifts);

			Bitmap bonusIcon = null;

			if (giftArray != null && giftArray.length > 0) {
				
				plus.setVisibility(View.VISIBLE);
				
				inappBonus.setVisibility(View.VISIBLE);
				
				infoButton.setVisibility(View.VISIBLE);
				
				inappBonusLayout.setTag(Integer.valueOf(i));
				
				inappBonusLayout.setOnClickListener(inappRewardsInfoButtonClickListener);
				
				inappBonusLayout.setVisibility(View.VISIBLE);
				
				bonusItem.setVisibility(View.VISIBLE);
				
				BlinkBonusText(bonusItem);
			}
			
			// With exactly one gift, an entry that splits into three parts is resolved as a store
			// item. Its icon frame depends on the store name: "default" for Backgrounds, "1" for
			// Plant, and "2" for Fish Eggs, Decorations and Food Bricks. A store name outside
			// these five leaves the icon unset.
			if (giftArray.length == 1) {
				String[] splittedGiftInfo = GoogleInappUtil
						.getSplittedVirtualItemInfo(giftArray[0]);
				StoreVirtualItem storeItem = null;

				if (splittedGiftInfo != null && splittedGiftInfo.length == 3) {
					storeItem = TapFishUtil.getVirtualItem(
							TapFishUtil.parseShort(splittedGiftInfo[0]),
							TapFishUtil.parseShort(splittedGiftInfo[1]),
							TapFishUtil.parseShort(splittedGiftInfo[2]));
				}

				if (storeItem != null) {
					if (storeItem.getStoreName().equalsIgnoreCase("Backgrounds"))
						bonusIcon = TextureManager.getInstance().getBitmap(storeItem, "default");
					else if (storeItem.getStoreName().equalsIgnoreCase("Fish Eggs"))
						bonusIcon = TextureManager.getInstance().getBitmap(storeItem, "2");
					else if (storeItem.getStoreName().equalsIgnoreCase("Plant"))
						bonusIcon = TextureManager.getInstance().getBitmap(storeItem, "1");
					else if (storeItem.getStoreName().equalsIgnoreCase("Decorations"))
						bonusIcon = TextureManager.getInstance().getBitmap(storeItem, "2");
					else if (storeItem.getStoreName().equalsIgnoreCase("Food Bricks"))
						bonusIcon = TextureManager.getInstance().getBitmap(storeItem, "2");

					if (bonusIcon != null)
						bonusGiftIcon.setBackgroundDrawable(new BitmapDrawable(bonusIcon));
				} else if (splittedGiftInfo.length == 1) {
					
					// A single-part gift entry is drawn with the reward_bucks icon.
					bonusIcon = TextureManager.getInstance().getBitmap("reward_bucks");
					bonusGiftIcon.setBackgroundDrawable(new BitmapDrawable(bonusIcon));
				}
			} else {

				// Two or more gifts share one generic gift box icon instead of per-item images.
				bonusIcon = TextureManager.getInstance().getBitmap("giftbox");
				bonusGiftIcon.setBackgroundDrawable(new BitmapDrawable(bonusIcon));

			}
		} else {
			
			// Rows are reused by the adapter, so these views must be hidden explicitly, or a row
			// that showed a bonus item would keep it.
			plus.setVisibility(View.GONE);
			
			inappBonus.setVisibility(View.GONE);
			
			infoButton.setVisibility(View.GONE);
			
			inappBonusLayout.setOnClickListener(null);
			inappBonusLayout.setVisibility(View.GONE);
			
			bonusItem.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Makes the bonus label flash. A fixed rotation from R.anim.textrotate is combined with a
	 * near-invisible alpha pulse that repeats forever, and the pulse's repeat callback recolours
	 * the text at random.
	 */
	public void BlinkBonusText(final TextView text)
	{
		AnimationSet animset = new AnimationSet(true);
		
		final RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(BaseActivity.getContext(), R.anim.textrotate);
		
		rotateAnimation.setFillAfter(true);
	    
		// A zero duration together with fillAfter applies the rotation at once and holds it, so
		// the text stays tilted rather than spinning.
		rotateAnimation.setDuration(0);
	 
	      
	       // Fading from 1.0 to .98 is barely visible. The animation mainly serves as a 200 ms
	       // timer whose repeats trigger the colour changes.
	       AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, .98f);
	       
	       alphaAnimation .setDuration(200);
	       
	       alphaAnimation .setInterpolator(new LinearInterpolator());
	       
	       alphaAnimation .setRepeatCount(Animation.INFINITE);
	       
	       alphaAnimation .setRepeatMode(Animation.INFINITE);

	       final int[] mRainbow = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE,Color.CYAN,Color.GRAY};

	       // Each repeat picks a random rainbow color for the bonus text
	       alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// Math.random is in [0, 1), so 6 times it floors to an index from 0 to 5,
					// always inside the six-colour array.
					int colorIndex = (int)(6 * Math.random()) ;
					
					text.setTextColor(mRainbow[colorIndex]);

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					text.setTextColor(Color.WHITE);
					
				}
			});
		
	       animset.addAnimation(alphaAnimation);
		animset.addAnimation(rotateAnimation);
	       
	       // Posting defers the start until the view's message queue runs, after the row has been
	       // attached and laid out.
	       text.post(new Runnable() {
	    	   @Override
	    	   public void run() { 
	    	       text.startAnimation(animset);
	    	   }
	    	});

	}

	// Info Button click
	View.OnClickListener inappRewardsInfoButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The flag is set before any popup is built, so a second quick tap cannot open another
			// popup while this one is being made.
			if (!isInfoOpen) {

				isInfoOpen = true;

				
				Integer integer = (Integer) v.getTag();
				ArrayList storeItemlist = null;
				
				StoreCategoryModel category = null;
				
				if (currentCurrency.equalsIgnoreCase("bucks")) {
					category = store.categoryList.get(CURRENCY_BUCKS_CATEGORY_ID + "");
				} else {
					category = store.categoryList.get(2 + "");
				}
				
				// Rebuilds and sorts the category items in the same way as the adapter, so the row
				// tag indexes the same item that was displayed.
				storeItemlist = new ArrayList(category.items.values());

				Collections.sort(storeItemlist);
				
				StoreVirtualItem storeItemObject = (StoreVirtualItem) storeItemlist.get(integer);
				
				
				if (storeItemObject != null) {
					ArrayList<StoreVirtualItem> giftVirtualItem = TapFishUtil
							.getGiftVirtualItem(storeItemObject);
					int bucks = TapFishUtil.getBucks(storeItemObject);

					// With no gift items and 50 bucks, the bucks-only description is shown. With
					// one item and no bucks, the total is 1 and that item is described. With two
					// items and 10 bucks, or any larger mix, the list popup is shown.
					if (giftVirtualItem.size() == 0 && bucks > 0) {
						GoogleInappPurchaseBonusGiftDesc showbonusGiftDesc = new GoogleInappPurchaseBonusGiftDesc(
								context);
						showbonusGiftDesc.showBonusGift(bucks);

					} else if ((giftVirtualItem.size() + bucks) == 1) {
						GoogleInappPurchaseBonusGiftDesc showbonusGiftDesc = new GoogleInappPurchaseBonusGiftDesc(
								context);
						showbonusGiftDesc.showBonusGift(giftVirtualItem.get(0));
					} else {

						GoogleInappPurchaseBonusGifts showbonusGift = new GoogleInappPurchaseBonusGifts(
								context);
						showbonusGift.showGifts(giftVirtualItem, bucks);
					}

				}

			}

		}
	};

	// Buy button click
	View.OnClickListener inappButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is hidden before purchase starts; the lookup below uses store and
			// currentCurrency, which the dismiss cleanup does not clear.
			hide();

			Integer integer = (Integer) v.getTag();

			ArrayList storeItemlist = null;
			
			
			StoreCategoryModel category = null;
			
			if (currentCurrency.equalsIgnoreCase("bucks")) {
				category = store.categoryList.get(CURRENCY_BUCKS_CATEGORY_ID + "");
			} else {
				category = store.categoryList.get(2 + "");
			}
			
			storeItemlist = new ArrayList(category.items.values());

			Collections.sort(storeItemlist);
			
			StoreVirtualItem storeItemObject = (StoreVirtualItem) storeItemlist.get(integer);
			
			if (storeItemObject != null) {

				// Uses the newer billing flow when InAppBillingManager reports support. Otherwise
				// it falls back to the legacy BillingService request, which keys the product by
				// the item's description.
				if (InAppBillingManager.getInstance().isNewApiSupported()) {
					InAppBillingManager.getInstance().launchPurchaseFlow(
							storeItemObject);
				} else {

					// The payload is the logger's transaction value plus "_" plus the current Unix
					// time in seconds. For example, a logger value of "t7" at 1500000000 ms gives
					// "t7_1500000".
					mPayloadContents = getTFInappLogger()
							.initiateTransaction(storeItemObject);
					String developerPayload = mPayloadContents + "_"
							+ System.currentTimeMillis() / 1000 + "";
					Log.i("GoogleInApp Logger", "Payload:" + developerPayload);
					// requestPurchase returning false means the legacy billing service could not
					// take the request, so a one-button alert tells the player purchases are
					// unavailable.
					if (!mBillingService.requestPurchase(storeItemObject
							.getDescription(), developerPayload)) {
						final String alertTitle = "Can't make purchases";
						final String alertMessage = "The Market billing service is not available at this time. You can continue to use this app but you won't be able to make purchases.";
						final String positive = "OK";

						DialogManager.getInstance()
								.show(alertMessage, alertTitle, positive,
										null, true, false, notification);
					}
				}
			}

		}
	};

	/**
	 * Closes the purchase-unavailable alert shown by the legacy purchase paths.
	 */
	DialogNotification notification = new DialogNotification() {

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * Starts a legacy BillingService purchase for an item chosen outside this dialog. It builds
	 * the same timestamped payload as the buy button but does not check for the newer billing API.
	 */
	public void performTransaction(StoreVirtualItem storeVirtualItem) {
		mPayloadContents = getTFInappLogger().initiateTransaction(
				storeVirtualItem);
		String developerPayload = mPayloadContents + "_"
				+ System.currentTimeMillis() / 1000 + "";
		Log.i("GoogleInApp Logger", "Payload:" + developerPayload);
		if (!mBillingService.requestPurchase(
				storeVirtualItem.getDescription(), developerPayload)) {
			final String alertTitle = "Can't make purchases";
			final String alertMessage = "The Market billing service is not available at this time. You can continue to use this app but you won't be able to make purchases.";
			final String positive = "OK";

			DialogManager.getInstance().show(alertMessage, alertTitle,
					positive, null, true, false, notification);
		}
	}
	
	//give away the gift for particular buy hit
		public void awardGiftforGoogleInApp(String product_id, boolean isBonusItem) {
			// Finds the purchased pack by matching product_id, ignoring case, against item
			// descriptions, first in the bucks category and then in coins. It stores one gift
			// record per valid "_gifts" entry, shows the bonus popup, then posts the gift button
			// refresh. isBonusItem picks the neighbour gift table over the normal one. Any
			// exception is logged and swallowed.
			try {
				StoreVirtualItem inAppSItem = null;

				 StoreCategoryModel Bucksmodel = store.categoryList
						.get(CURRENCY_BUCKS_CATEGORY_ID + "");

				 StoreCategoryModel Coinsmodel = store.categoryList
						.get(2 + "");

				Iterator<String> iter = Bucksmodel.items.keySet().iterator();

				String strKey = "";

				while (iter.hasNext()) {
					strKey = iter.next();
					inAppSItem = (StoreVirtualItem) Bucksmodel.items.get(strKey);
					if (inAppSItem.getDescription().equalsIgnoreCase(
									product_id)) {
						break;
					}

					// Resetting inside the loop means that when no description matches, inAppSItem
					// is null after the loop, and the coins category is searched next.
					inAppSItem = null;
				}
				
				if (inAppSItem == null) {
					iter = Coinsmodel.items.keySet().iterator();

					while (iter.hasNext()) {
						strKey = iter.next();
						inAppSItem = (StoreVirtualItem) Coinsmodel.items.get(strKey);
						if (inAppSItem.getDescription().equalsIgnoreCase(
										product_id)) {
							break;
						}

						inAppSItem = null;
					}
				}

				if (inAppSItem != null) {
					// get the _gifts attribute we set
					String tt = TapFishUtil.strVal(
							inAppSItem.getAttribute("_gifts"), "");

					// Each gift entry either splits into three numbers that identify a store item,
					// or into a single number. The two blocks below are exclusive: a single-part
					// entry leaves virtualItem null, so each entry is inserted at most once.
					String[] itemlist = GoogleInappUtil
							.getVirtualItemGiftList(tt);
					for (int i = 0; i < itemlist.length; i++) {
						String virtualItemString = itemlist[i];
						String[] parts = GoogleInappUtil.getSplittedVirtualItemInfo(virtualItemString);
						StoreVirtualItem virtualItem = null;
						if (parts != null && parts.length == 3) {
							virtualItem = TapFishUtil.getVirtualItem(
									TapFishUtil.parseShort(parts[0]),
									TapFishUtil.parseShort(parts[1]),
									TapFishUtil.parseShort(parts[2]));
						}
						GoogleInappGiftInfo googleInappGiftInfo = new GoogleInappGiftInfo(
								virtualItemString,
								GameTimeUtil.getInstance().getCurrentTime(),
								product_id);
						// A single-part entry is stored only when its number parses above zero. An
						// entry of "0" or a non-numeric one is skipped.
						if (parts.length == 1
								&& TapFishUtil.parseInt(parts[0]) > 0) {

							if (!isBonusItem) {
								GoogleInappUtil.insertGiftRecordintoDataBase(
										context, googleInappGiftInfo);
							} else {
								GoogleInappUtil
										.insertGoogleInAppPurchaseGiftRecordFromNeigbor(
												context, googleInappGiftInfo);
							}
						}

						// A three-part entry is stored only if TapFishUtil resolves it to an
						// existing store item; unresolved ids are dropped silently.
						if (!isBonusItem) {
							if (virtualItem != null)
								GoogleInappUtil.insertGiftRecordintoDataBase(
										context, googleInappGiftInfo);
						} else {
							if (virtualItem != null)
								GoogleInappUtil
										.insertGoogleInAppPurchaseGiftRecordFromNeigbor(
												context, googleInappGiftInfo);
						}
					}

					// The popup appears only for packs that have gift items, and only after all
					// records are written, so the gift box it points to already holds them.
					giftPopup(inAppSItem);
				}

				try {
					// The gift button refresh is posted to the main looper because this method may
					// be called from a billing thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							GoogleInappUtil.showGiftButton(context);
						}
					});
				} catch (Exception e) {
					GapiLog.e(TAG, e);
				}

			} catch (Exception e) {
				GapiLog.e(TAG, e);
			}
		}

	/**
	 * Announces bonus gifts after a purchase. A pack with only bonus bucks and no gift items shows
	 * nothing here.
	 */
	private void giftPopup(StoreVirtualItem item) {
		if (item != null) {
			ArrayList<StoreVirtualItem> gifts = TapFishUtil
					.getGiftVirtualItem(item);
			int bucks = TapFishUtil.getBucks(item);

			if (gifts.size() > 0) {
				GoogleInappPurchaseBonusGifts showbonusGift = new GoogleInappPurchaseBonusGifts(
						context);
				showbonusGift
						.setDescriptionText("Congratulations! You have recieved following BONUS items, find them in gifts box.");
				showbonusGift.showGifts(gifts, bucks);
			}
		}
	}


	// Shows two items per row
	class VirtualItemAdapter extends BaseAdapter {

		/**
		 * Category whose items this adapter lists; every getView call sorts its items again, so
		 * the order matches the sorted lists rebuilt in the click listeners.
		 */
		private StoreCategoryModel category = null;
		private Context context = null;

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		// Constructor for the adapter
		public VirtualItemAdapter(Context fromContext,
				StoreCategoryModel category) {
			this.context = fromContext;
			this.category = category;
		}

		/**
		 * getItem and getItemId carry no data; rows find their items by position and the click
		 * handlers use view tags instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getCount() {
			// Two items per row, rounded up: 5 items give ceil(2.5) = 3 rows, and a null category
			// or item map gives 0 rows.
			if (category != null && category.items != null) {
				return (int) Math.ceil((double) category.items.size() / 2);
			} else {
				return 0;
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			try {
				// A recycled row skips inflation and scaling, and setRowProperties then resets
				// every field it uses. The layout is looked up by the resource name "inapprow".
				if (row == null) {

					int id = context.getResources().getIdentifier("inapprow", "layout",
							context.getPackageName());
					row = (RelativeLayout) View.inflate(context,id, null);

					ViewFactory.getInstance().scaleView(row);
				}

				RelativeLayout leftView = (RelativeLayout) row
						.findViewById(R.id.leftInappView);
				RelativeLayout rightView = (RelativeLayout) row
						.findViewById(R.id.rightInappView);
				
				ArrayList storeItemlist = new ArrayList(category.items.values());

				Collections.sort(storeItemlist);

				StoreVirtualItem leftStoreItem = (StoreVirtualItem) storeItemlist
						.get(position * 2);

				setRowProperties(leftView, leftStoreItem, position * 2);

				// The left slot of row p holds item 2p and the right slot item 2p + 1. With 5
				// items, row 2 has item 4 on the left and an invisible right half.
				if (storeItemlist.size() > ((position * 2) + 1)) {
					rightView.setVisibility(View.VISIBLE);
					StoreVirtualItem rightStoreItem = (StoreVirtualItem) storeItemlist
							.get((position * 2) + 1);
					setRowProperties(rightView, rightStoreItem, position * 2
							+ 1);

				} else {
					rightView.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				// Any failure while filling the row is logged, and the row is returned as far as
				// it got, so the list keeps drawing.
				GapiLog.e(TAG, e);
			}

			return row;

		}

	}

	
	// Buy Ads button click
	View.OnClickListener buyAdsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// The question embeds the current price; with the default of 20 it reads
				// "<would_like_to_remove_ads> 20 <bucks_questionmark>", using the configured
				// message texts.
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("would_like_to_remove_ads")+ " "
						+ adsPrice + " " + GapiConfig.getInstance().getMsgById("bucks_questionmark"),
					 GapiConfig.getInstance().getMsgById("remove_ads"), 
					GapiConfig.getInstance().getMsgById("yes"),  GapiConfig.getInstance().getMsgById("no"), 
					true, true, buyAdsListener);
		}
	};
	
	// Buy Ads dialog Listener.
	DialogNotification buyAdsListener = new DialogNotification() {

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			// Does nothing further if ads are already removed. Otherwise it either asks the server
			// to store BuyAds, and charges only in attributesInterface.onSuccess, or explains that
			// the player lacks bucks.
			DialogManager.getInstance().hide();
			TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
			if(!prefs.getBoolean("BUY_ADS_FLAG", false))
			{
				// The check uses the local balance; the deduction waits for the server to accept
				// the custom attribute.
				if(UserManager.getInstance().gameBucks >= adsPrice)
				{
					Gapi.getInstance().updateCustomAttribute(attributesInterface, "{\"BuyAds\":\"yes\"}");
				}	
				else
				{
					// On the coins screen the shared no-currency dialog offers the bucks store
					// through notEnoughCurrency. On the bucks screen a plain message is shown. In
					// both cases the purchase window is then hidden.
					if (currentCurrency.equalsIgnoreCase("coins"))
						TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
					else if (currentCurrency.equalsIgnoreCase("bucks"))
					{
						final String message = GapiConfig.getInstance().getMsgById("you_dont_have_enough_bucks");
						final String title = GapiConfig.getInstance().getMsgById("remove_ads");
						final String positive = GapiConfig.getInstance().getMsgById("ok");
						final String negative = "";
						final boolean positiveButton = true;
						final boolean negativeButton = false;
						DialogManager.getInstance().show(message, title, positive, negative, positiveButton, negativeButton, dialogNotification);
					}
					hide();
				}
			}
			super.onOk();
		}

	};
	
	DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {

		@Override
		public void onOk() {
			// Opens the bucks store from the not-enough-currency dialog; the other callbacks
			// intentionally do nothing.
			TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");
		}

		@Override
		public void onDismiss() {
			
		}
		
		@Override
		public void onCancel() {
			
		}
		
		@Override
		public void onClose() {
			
		}
	};
	
	// Custom Attribute Interface while Buying Ads.
	CustomAttributesInterface attributesInterface = new CustomAttributesInterface() {

		@Override
		public void onSuccess(String response) {
			// Runs only after the server accepts {"BuyAds":"yes"}. Bucks are deducted by the
			// price, ads are removed, the user is saved, the flag is stored and the button is
			// hidden. The game state is then posted so the server sees the new balance.
			UserManager.getInstance().updateGameBucks(-1*adsPrice);
			TapFishActivity.getActivity().removeAds();
			UserManager.getInstance().updateUser();
			updateBuyAdsFlag(true);
			buyAdsButton.setVisibility(View.GONE);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removed_from_your_game"), GapiConfig.getInstance().getMsgById("remove_ads"), 
					GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);
			GapiLog.i("buyads", "Custom attribute interface on success");
			TapFishUtil.postGameState(UserManager.getInstance().level, (int) UserManager
					.getInstance().gameXps);
		}

		@Override
		public void onFailure(String response) {
			// Failure, cancel and network failure all behave the same: they offer a retry that
			// reopens buyAdsListener, and they store the flag as false so show keeps offering the
			// purchase.
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"), GapiConfig.getInstance().getMsgById("remove_ads"), 
					GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, buyAdsListener);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on failure");
		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"), GapiConfig.getInstance().getMsgById("remove_ads"), 
					GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, buyAdsListener);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on success");
		}

		@Override
		public void onNetworkFailure(String response) {
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"), GapiConfig.getInstance().getMsgById("remove_ads"), 
					GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, buyAdsListener);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on network failure");
		}
		
	};
	
	// DialogNotification Interface for Buy Ads.
	DialogNotification dialogNotification = new DialogNotification() {
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
			
		}
	};
	
	/**
	 * Persists the remove-ads flag that show and buyAdsListener read to decide whether the
	 * purchase is still offered.
	 */
	public void updateBuyAdsFlag(boolean flag)
	{
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean("BUY_ADS_FLAG", flag);
	}
	
	// Earn Free Currency button click
	View.OnClickListener earnFreeCurrencyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The store is hidden before the offers popup opens. Any currency other than "coins"
			// sends the player to bucks offers.
			hide();
			
				if (currentCurrency
						.equalsIgnoreCase("coins")) {
					PopUpManager.getInstance().show(
							OffersPopup.class,
							new Object[] { "coins" });
				} else {
					PopUpManager.getInstance().show(
							OffersPopup.class,
							new Object[] { "bucks" });
				}
		}
	};


	/**
	 * Posts a failure dialog to the main looper so it can be called from a billing thread. Any
	 * type other than "bucks", in any case, is named Coins; 500 bucks reads "Your transaction for
	 * 500 Fish Bucks has Failed."
	 */
	public void reportFailure(final PurchasedOrder purchasedItem) {
		try
        {
        	new Handler(Looper.getMainLooper()).post(new Runnable() {
        		public void run() {
        			String currencyName = "Coins";
        			if(purchasedItem.getCurrencyType().equalsIgnoreCase("bucks")){
        				currencyName = "Fish Bucks";
        			}
        			DialogManager.getInstance().show("Your transaction for "
        					+ purchasedItem.getCurrencyAmount() + " "
        					+ currencyName+" has Failed.", "Purchase Failed!", "Ok", "",
        					true, false, new DialogNotificationListener() {
        						@Override
        						public void onOk() {
        							DialogManager.getInstance().hide();
        						}

								@Override
								public void onDismiss() {
									
								}
								
								@Override
								public void onCancel() {
									
								}
								
								@Override
								public void onClose() {
									
								}
        					});
        		}
        	});
        } catch (Exception e) {
        	GapiLog.e(TAG, e);
        }
	}




	// purchasedItem is the item purchased
	// transactionId is the unique id for the transaction
	public boolean awardCurrency(PurchasedOrder purchasedItem, String transactionId){
		// Same as the three-argument form with no status id, so the user is saved with updateUser
		// and the transaction is recorded in the static state map.
		return awardCurrency(purchasedItem, transactionId, null);
	}
	
	/**
	 * Credits a purchased order to the local balance and to the purchased-total preference, then
	 * saves the user. A failed save rolls both back. It returns whether the save succeeded. A
	 * currency type other than bucks or coins changes nothing and returns false.
	 */
	public boolean awardCurrency(final PurchasedOrder purchasedOrder, String transactionId, String transactionStatusId) {
	    boolean result = false;
		Log.v("Tag","Testing awardCurrency entered");
		// Crediting is refused, returning false with no change, while a neighbour's tank is shown
		// or the tutorial is unfinished. Callers have to retry later to deliver the currency.
		if(SocialManager.getInstance().neighborShowing||!TutorialController.getInstance().isTutorialComplete())
		{
			Log.v("Tag","Testing awardCurrency isTutorialRunning or isAtNeighbor");
			return false;
		}
		
		
		//Update Fish Bucks
		if (purchasedOrder.getCurrencyType().equalsIgnoreCase("bucks")) {
			
			UserManager.getInstance().gameBucks = UserManager.getInstance().gameBucks
					+ purchasedOrder.getCurrencyAmount();
			
			TFSharedPreferences appPrefs = TFPreferencesManager
					.getDefaultSharedPreferences();
			
			// The running purchased total is kept in preferences: a stored 100 plus a 50-buck
			// order becomes 150, and a failed save below writes back 150 - 50 = 100.
			long bucksOnConnect = appPrefs.getLong("INAPP_SERVER_BUCKS_ON_CONNECT", 0) + purchasedOrder.getCurrencyAmount();
			UserManager.getInstance().userPurchasedBucks = bucksOnConnect;
			appPrefs.putLong("INAPP_SERVER_BUCKS_ON_CONNECT", bucksOnConnect);
			
			// With a status id, the user save and the transaction status update go through one
			// call. Without one, only the user is saved and success is recorded in the map below.
			if(transactionStatusId == null)
				result  = UserManager.getInstance().updateUser();
			else
				result = UserManager.getInstance().updateUserAndUpdateTranStatus(transactionStatusId);
			if(result){
				if(transactionStatusId == null){
					// The static state is replaced rather than updated, so getResponseState
					// reflects only the latest credited transaction.
					state = new GoogleInappPurchase.ResponseState(transactionId, 1);
					getTransactionsStateMap().put(transactionId, state);
				}
				
				try
				{
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
								// updateGameBucks(0) passes a zero delta. The thank-you dialog
								// then waits two seconds on a CountDownTimer, which is started on
								// the UI thread.
								UserManager.getInstance().updateGameBucks(0);
								(TapFishActivity.getActivity()).runOnUiThread(new Runnable()
								{
									public void run()
									{									
										new CountDownTimer(2000, 2000) {
								            public void onTick(long millisUntilFinished) {
								            }

								            public void onFinish() {
								            	DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("thanks_for_purchasing")+ " "
												+ purchasedOrder.getCurrencyAmount()+" "
												+ GapiConfig.getInstance().getMsgById("fish_bucks_and_helping_support_us"),
												GapiConfig.getInstance().getMsgById("fish_bucks_purchased"), 
												GapiConfig.getInstance().getMsgById("ok"), "", true, false, inAppPurchased);
								            }
								         }.start();
										
									}
								});
														
						}
					});
				}
				catch (Exception e) {
					GapiLog.e(TAG, e);
				}
			}
			else
			{//update fails , so revert back to previous status
				// Rollback restores the balance and the purchased total to their values before
				// this order, so a later retry does not credit twice.
				UserManager.getInstance().gameBucks = UserManager.getInstance().gameBucks
						- purchasedOrder.getCurrencyAmount();
				bucksOnConnect = bucksOnConnect - purchasedOrder.getCurrencyAmount();
				UserManager.getInstance().userPurchasedBucks = bucksOnConnect;
				appPrefs.putLong("INAPP_SERVER_BUCKS_ON_CONNECT", bucksOnConnect);
			}
		}else if (purchasedOrder.getCurrencyType().equalsIgnoreCase("coins")) {//coins

			//Update coins
			UserManager.getInstance().gameCoins = UserManager.getInstance().gameCoins
					+ purchasedOrder.getCurrencyAmount();
			
			TFSharedPreferences appPrefs = TFPreferencesManager
					.getDefaultSharedPreferences();
			// Coins follow the same credit-save-rollback pattern as bucks, with their own
			// purchased-total preference key.
			long coinsOnConnect = appPrefs.getLong("INAPP_SERVER_COINS_ON_CONNECT",0) + purchasedOrder.getCurrencyAmount();
			UserManager.getInstance().userPurchasedCoins =coinsOnConnect;
			appPrefs.putLong("INAPP_SERVER_COINS_ON_CONNECT", coinsOnConnect);
			
			if(transactionStatusId == null)
				result = UserManager.getInstance().updateUser();
			else
				result = UserManager.getInstance().updateUserAndUpdateTranStatus(transactionStatusId);
			
			if(result){
				if(transactionStatusId == null){
					state = new GoogleInappPurchase.ResponseState(transactionId, 1);
					getTransactionsStateMap().put(transactionId, state);
				}

				try
		        {
		        	new Handler(Looper.getMainLooper()).post(new Runnable() {
		        		public void run() {
		        				// Unlike bucks, the coin thank-you dialog appears at once, and the
		        				// amount is also reported to the quest handler as coins collected.
		        				UserManager.getInstance().updateGameCoins(0);
								DialogManager.getInstance().show(
										GapiConfig.getInstance()
												.getMsgById("thanks_for_purchasing")
												+ " "
												+ purchasedOrder
														.getCurrencyAmount()
												+ " "
												+ GapiConfig.getInstance()
														.getMsgById(
																"fish_coins_and_helping_support_us"),
										GapiConfig.getInstance().getMsgById(
												"fish_coins_purchased"),
										GapiConfig.getInstance().getMsgById(
												"ok"), "", true, false,
										inAppPurchased);
								
								String quantity = purchasedOrder
										.getCurrencyAmount() + "";

								TFQuestHandler
										.getInstance()
										.logQuestActionOfType(
												TFQuestUtil.kQuestActionType.kQuestActionTypeCoinsCollected,
												quantity);

		        		}
		        	});
		        } catch (Exception e) {
		        	GapiLog.e(TAG, e);
		        }
			}
			else
			{//update fails , so revert back to previous status
				UserManager.getInstance().gameCoins = UserManager.getInstance().gameCoins
						- purchasedOrder.getCurrencyAmount();
				coinsOnConnect = coinsOnConnect - purchasedOrder.getCurrencyAmount();
				UserManager.getInstance().userPurchasedCoins =coinsOnConnect;
				appPrefs.putLong("INAPP_SERVER_COINS_ON_CONNECT", coinsOnConnect);
			}
			
		}
		return result;
	}
	

	// "In app thank-you box"
	DialogNotification inAppPurchased = new DialogNotification() {

		// Both buttons of the thank-you dialog just close it.
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
			
		}
	};
	
		//Get Purchase order against Google Play product ID
		public PurchasedOrder getPurchaseOrderAgainstProductID(String product_id){
				
				// Fetches a transaction log record only if none was set, through the two-argument
				// overload or an earlier call, since the field persists between calls.
				if (inAppLogger == null) {
					inAppLogger = TFInAppLogger.getInstance(context).getInAppLog();
				}
				
			    StoreCategoryModel Bucksmodel = null;
				StoreCategoryModel Coinsmodel = null;
				
					// This local store shadows the field: lookup always uses the store named
					// "Currency", not whatever store the dialog was built with.
					StoreModel store = TapFishUtil.getStoreModelByName("Currency");
					
					if (store != null
							&& store.categoryList != null) {
						Bucksmodel = store.categoryList
								.get(CURRENCY_BUCKS_CATEGORY_ID + "");
		
						Coinsmodel = store.categoryList.get(2 + "");

						if (Bucksmodel != null
								&& Bucksmodel.items != null) {
							Iterator<String> iter = Bucksmodel.items.keySet()
									.iterator();
							String strKey = "";
							while (iter.hasNext()) {
								strKey = iter.next();
								StoreVirtualItem BucksItem = (StoreVirtualItem) Bucksmodel.items.get(strKey);
									if((BucksItem != null) && (BucksItem.getDescription().equalsIgnoreCase(product_id))){
										// The order amount is reward plus bonus points: reward 100
										// with bonus 20 becomes a "bucks" order of 120. The third
										// argument is the item's getInapp value as a string.
										int amt = BucksItem.getRewardPoints() + BucksItem.getBonusPoints();
										String googleId = BucksItem.getInapp() + "";
										PurchasedOrder purchasedBucksOrder = new PurchasedOrder(
												"bucks",amt,googleId);
										return purchasedBucksOrder;
									}
							}
						} else {
							// A missing category is logged to the transaction log and the error
							// log, and the search continues with the other category instead of
							// returning.
							if (inAppLogger != null) {
								inAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_ORDER_BUCKS_CATEGORY_NOT_FOUND.toString());
								TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLogger);
							}
							StringBuilder message = new StringBuilder();
							message.append("Bucks Category : ").append(Bucksmodel)
									.append(" Category Items : ").append(Bucksmodel != null ? Bucksmodel.items : null);
							GapiLog.e("Purchase Order", new CustomException(message
									.toString()));

						}

						if (Coinsmodel != null
								&& Coinsmodel.items != null) {
							Iterator<String> iter = Coinsmodel.items.keySet()
									.iterator();
							String strKey = "";
							while (iter.hasNext()) {
								strKey = iter.next();
								StoreVirtualItem CoinsItem = (StoreVirtualItem) Coinsmodel.items.get(strKey);
									if((CoinsItem != null) && (CoinsItem.getDescription().equalsIgnoreCase(product_id))){
										int amt = CoinsItem.getRewardPoints() + CoinsItem.getBonusPoints();
										String googleId = CoinsItem.getInapp() + "";
										PurchasedOrder purchasedCoinsOrder = new PurchasedOrder("coins",
												amt, googleId);
										return purchasedCoinsOrder;
									}
							}
						} else {

							if (inAppLogger != null) {
								inAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_ORDER_COINS_CATEGORY_NOT_FOUND.toString());
								TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLogger);
							}
							StringBuilder message = new StringBuilder();
							message.append("Coins Category : ").append(Coinsmodel)
									.append(" Coins Items : ").append(Coinsmodel != null ? Coinsmodel.items : null);
							GapiLog.e("Purchase Order", new CustomException(message
									.toString()));

						}
					} else {
						if (inAppLogger != null) {
							inAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_ORDER_STORE_DATA_NOT_FOUND.toString());
							TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLogger);
						}
						StringBuilder message = new StringBuilder();
						message.append("Store : ").append(store)
						.append(" store categoryList : ").append(store != null ? store.categoryList : null);
									
							GapiLog.e("Purchase Order", new CustomException(message.toString()));
					}

					// Reached only when no item matched. This status is written in addition to any
					// missing-category status written above, and the method returns null.
					if (inAppLogger != null) {
						inAppLogger.setStatus(TapFishConstant.InAppTransactionState.TRANSACTION_PURCHASE_ORDER_CURRENCY_VIRTUAL_ITEM_NOT_FOUND.toString());
						TapFishDataHelper.getInstance().tfInappLogger_Insert(inAppLogger);
					}
					
				return null;
			
			}
		
		/**
		 * Transaction log record that receives lookup-failure statuses; the two-argument overload
		 * replaces it before each search.
		 */
		private InAppLogger inAppLogger = null;
		
		
		/**
		 * Wraps a diagnostic message in an exception so GapiLog.e records a stack trace for store
		 * lookup failures.
		 */
		class CustomException extends Exception {

			private static final long serialVersionUID = 1L;
			
			public CustomException(String message)
			{
				super(message);
			}
		}
		
		/**
		 * State starts at -1 and awardCurrency sets 1 once a transaction's currency has been
		 * saved; no other value is assigned in this class.
		 */
		public static class ResponseState {
			private int state = -1;
			private String transactionId;
			
			public ResponseState(){
				
			}
			
			public ResponseState(String id, int stateNumber){
				transactionId = id;
				state = stateNumber;
			}
			
			public int getState() {
				return state;
			}
			public String getTransactionId() {
				return transactionId;
			}
			public void setState(int state) {
				this.state = state;
			}
			public void setTransactionId(String transactionId) {
				this.transactionId = transactionId;
			}
		}

		
		/**
		 * Returns the shared map itself, so callers that change it change the state that
		 * awardCurrency records into.
		 */
		public static HashMap<String, ResponseState> getTransactionsStateMap() {
			return transactionsStateMap;
		}
		
		
		/**
		 * Sets the log record that receives failure statuses, then runs the lookup; the record
		 * stays set for later single-argument calls.
		 */
		public PurchasedOrder getPurchaseOrderAgainstProductID(String product_id, InAppLogger inAppLog) {
			inAppLogger = inAppLog;
			return getPurchaseOrderAgainstProductID(product_id);
		}

}
