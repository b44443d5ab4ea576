/*
 * Runs a single shared purchase dialog around a WebView that works in two modes: a showcase page
 * listing currency packs and a checkout-status page where tapped links become order claims. show()
 * sets the title, the ad-removal button and its price, then loads the showcase, while the claim
 * and refresh buttons switch to the checkout page. Claimed orders are credited at once through
 * awardCurrency, or added to neighbor totals in preferences while a neighbor view, home load or
 * restore is active, and then reported to the server. Dismissing the dialog starts a pending-order
 * check that reschedules itself after 300 seconds while only unclaimable orders remain. A separate
 * flow spends game bucks to remove ads and records the outcome in the BUY_ADS_FLAG preference.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.inapppurchases.CheckOutStatusListener;
import com.dalrinor.gapi.inapppurchases.InAppPurchasedListener;
import com.dalrinor.gapi.inapppurchases.Order;
import com.dalrinor.gapi.inapppurchases.OrderClaimListener;
import com.dalrinor.gapi.inapppurchases.PurchasedOrder;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

public class InAppPurchasePopup {
	/**
	 * Built once in the constructor and reused by every show() call, since the class keeps a
	 * single instance.
	 */
	Dialog inAppPurchaseDialog = null;
	Context context = null;
	private LayoutInflater layoutInflater = null;
	private View view = null;
	WebView webView = null;
	ProgressBar progressBar = null;
	/**
	 * Counts showcase page loads since the last loadShowCase reset, so only the first finished
	 * showcase page clears the WebView history.
	 */
	private int viewIndex = 0;
	private Button claimButton = null;
	private Button closeButton = null;
	private Button buyAdsFreeAppButton = null;
	private Button refreshBtn = null;
	private TextView inappPurchaseText = null;
	private TextView claimBucksHelpText = null;
	private RelativeLayout buttonLayout = null;
	private static InAppPurchasePopup inAppPurchasePopup = null;
	/**
	 * Empty until the first page load; loadShowCase sets it to SHOWCASE_STATE and loadClaimPage to
	 * CHECKOUT_STATE, and both the web client's link handling and the back key branch on it.
	 */
	private String CURRENT_STATE = "";
	private final String SHOWCASE_STATE = "SHOWCASE_STATE";
	private final String CHECKOUT_STATE = "CHECKOUT_STATE";
	/**
	 * Stored by show() so the back key in checkout mode can reload the showcase for the same
	 * currency.
	 */
	String currencyType = "";
	/**
	 * Read from the ADS_BUY_PRICE preference on each show(), defaulting to 20; the prompt text,
	 * the balance check and the deduction all use this value.
	 */
	int adsPrice = 0;

	/**
	 * Handles single-button information messages; OK closes the message through DialogManager.
	 */
	DialogNotification dialogNotification = new DialogNotification() {
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
			super.onOk();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onDismiss() {

		}

	};

	/**
	 * Handles the ad-removal confirm prompt and the retry prompt after a failed attempt, so a
	 * retry runs the same balance check again.
	 */
	DialogNotification notification = new DialogNotification() {
		@Override
		public void onOk() {
			// Re-reading the flag skips the charge if ads were already bought. With 25 bucks and a
			// price of 20 the server is asked to set BuyAds; with 15 bucks the not-enough message
			// is shown instead.
			boolean adsFlag = TFPreferencesManager.getDefaultSharedPreferences().getBoolean("BUY_ADS_FLAG", false);
			GapiLog.i("buyads", "Flag Ads in inApp " + adsFlag);
			if (!adsFlag) {
				if(UserManager.getInstance().gameBucks>=adsPrice){				
					Gapi.getInstance().updateCustomAttribute(attributesInterface,"{\"BuyAds\":\"yes\"}");
				}else{
					DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("you_dont_have_enough_bucks"), GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);			
				}
			}
			DialogManager.getInstance().hide();
			super.onOk();
		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
			super.onCancel();

		}

		@Override
		public void onDismiss() {
			super.onDismiss();
		}

	};

	/**
	 * Receives the server's answer to the BuyAds attribute update; bucks are deducted only here,
	 * after the server accepts it.
	 */
	CustomAttributesInterface attributesInterface = new CustomAttributesInterface() {

		@Override
		public void onSuccess(String result) {
			// Deducts the price, e.g. a price of 20 passes -20 to updateGameBucks.
			UserManager.getInstance().updateGameBucks(-1 * adsPrice);
			TapFishActivity.getActivity().removeAds();
			UserManager.getInstance().updateUser();
			// Once true, later show() calls hide the button and notification.onOk no longer sends
			// the request.
			updateBuyAdsFlag(true);
			buyAdsFreeAppButton.setVisibility(View.GONE);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removed_from_your_game"), GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);
			GapiLog.i("buyads", "Custom attribute interface on success");
			// Sends the current level and the XP total truncated to int.
			TapFishUtil.postGameState(UserManager.getInstance().level, (int) UserManager.getInstance().gameXps);
		}

		@Override
		public void onFailure(String result) {
			// Offers a retry through notification and clears the flag, so the button stays
			// available on the next show().
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"), GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, notification);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on failure");
		}

		@Override
		public void onNetworkFailure(String result) {
			// Same handling as onFailure: retry prompt and flag cleared.
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"), GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, notification);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on network failure");
		}

		@Override
		public void onCancel() {
			// A cancelled request is handled like a failure.
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"), GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, notification);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on success");
		}
	};

	
	View.OnClickListener buyAdsFreeAppClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Builds the prompt from the cached price, so it shows the value read in the last
			// show() call, e.g. 20.
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("would_like_to_remove_ads") + " " + adsPrice + " " + GapiConfig.getInstance().getMsgById("bucks_questionmark"), GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("yes"), GapiConfig.getInstance().getMsgById("no"), true, true, notification);
		}
	};

	/**
	 * Method used to implement click listener on claim bucks or refresh button
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// loadClaimPage switches the WebView only if it is visible and the dialog is showing,
			// but it hides the button row in every case.
			loadClaimPage();
		}
	};
	/**
	 * Handles the back key by mode instead of relying only on the WebView's own history.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Only ACTION_DOWN is acted on; other actions are consumed with true so one press does
			// not trigger twice.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// To avoid multiple trigger of key event
			} else {
				return true;
			}
			// In checkout mode, back reloads the showcase. In showcase mode it walks the web
			// history and closes the dialog once none is left. Any other key returns false for
			// default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && CURRENT_STATE == CHECKOUT_STATE) {

				loadShowCase(currencyType);
				return true;
			} else if ((keyCode == KeyEvent.KEYCODE_BACK) && CURRENT_STATE == SHOWCASE_STATE) {
				if (webView.canGoBack())
					webView.goBack();
				else
					hideInAppPurchasePopup();
				return true;
			}

			return false;
		}
	};

	/**
	 * @param context
	 *            to create a WebView to check for inApp purchases, and display in a dialog.
	 */
	private InAppPurchasePopup(Context context) {
		// Expects an Activity, because the inflate call casts the context to look up the root
		// view.
		this.context = context;
		// To load inApp Purchase Xml Files
		layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.inapppurchase, (ViewGroup) ((Activity) context).findViewById(R.layout.game));

		inAppPurchaseDialog = new Dialog(this.context, R.style.Transparent);
		inAppPurchaseDialog.setOnKeyListener(keyListener);
		// Every dismissal, whether from the close button, the back key or hideInAppPurchasePopup,
		// leads to a pending-order check.
		inAppPurchaseDialog.setOnDismissListener(onDismissListener);
		inAppPurchaseDialog.setContentView(view);

		// For Click listener of refresh button

		refreshBtn = (Button) inAppPurchaseDialog.findViewById(R.id.RefreshImage);
		refreshBtn.setOnClickListener(clickListener);
		// Hidden until a checkout page finishes loading.
		refreshBtn.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) inAppPurchaseDialog.findViewById(R.id.progressBar);

		webView = (WebView) inAppPurchaseDialog.findViewById(R.id.webView);
		// The custom client decides, from CURRENT_STATE, whether links navigate or are claimed.
		webView.setWebViewClient(new InAppPurchaseWebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		buttonLayout = (RelativeLayout) inAppPurchaseDialog.findViewById(R.id.RelativeLayout03);

		claimButton = (Button) inAppPurchaseDialog.findViewById(R.id.ClaimButton);
		claimButton.setOnClickListener(clickListener);
		claimButton.setTypeface(GameUIManager.fontTypeFace);

		claimBucksHelpText = (TextView) inAppPurchaseDialog.findViewById(R.id.ClaimBucksHelpText);
		claimBucksHelpText.setText(GapiConfig.getInstance().getMsgById("prss_claim_bucks"));
		claimBucksHelpText.setTypeface(new GameUIManager().getFontTypeFace());

		buyAdsFreeAppButton = (Button) inAppPurchaseDialog.findViewById(R.id.BuyAdsButton);
		buyAdsFreeAppButton.setTypeface(new GameUIManager().getFontTypeFace());
		buyAdsFreeAppButton.setOnClickListener(buyAdsFreeAppClickListener);

		refreshBtn.setTypeface(new GameUIManager().getFontTypeFace());

		inappPurchaseText = (TextView) inAppPurchaseDialog.findViewById(R.id.HelpTitleText);
		inappPurchaseText.setTypeface(GameUIManager.fontTypeFace);

		closeButton = (Button) inAppPurchaseDialog.findViewById(R.id.inapppurchase_closeBtn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// to set the Current state Of the Game back to Idle state
				TapFishActivity.getActivity().setGameState((short) 0);
				hideInAppPurchasePopup();
			}
		});
	}

	/**
	 * @param context
	 * @return Returns the instance of InAppPurchasePopup
	 */
	public static InAppPurchasePopup getInstance(Context context) {

		if (inAppPurchasePopup == null)
			inAppPurchasePopup = new InAppPurchasePopup(context);

		return inAppPurchasePopup;
	}

	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Starts the checkout-status request whose listener may claim orders or schedule
			// another check.
			checkForPendingOrders();		
		}
	};

	/**
	 * Hides the WebView and shows a spinner while a page loads, shows the WebView again once
	 * loading finishes or fails, and routes link taps by mode.
	 */
	private class InAppPurchaseWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Showcase links load normally. In checkout mode each tapped URL is passed to
			// claimOrder as an order URL and the WebView does not navigate. With an empty state,
			// links load normally.
			if (CURRENT_STATE.equalsIgnoreCase(SHOWCASE_STATE)) {
				return false;
			} else if (CURRENT_STATE.equalsIgnoreCase(CHECKOUT_STATE)) {
				claimOrder(url);
				return true;
			}

			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On a load error, the WebView is shown again and the spinner and overlay are removed,
			// so the dialog does not stay blank.
			if (InAppPurchasePopup.this.webView != null) {
				InAppPurchasePopup.this.webView.setVisibility(View.VISIBLE);
			}

			if (progressBar != null) {
				InAppPurchasePopup.this.progressBar.setVisibility(View.GONE);
			}
			TransparentDialog.getInstance().hide();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancels the load on any SSL error rather than proceeding.
			if (handler != null)
				handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
				// The button row is hidden only after loadClaimPage, so the transparent overlay
				// covers checkout loads but not showcase loads.
				if (buttonLayout.getVisibility() == View.GONE) {
					TransparentDialog.getInstance().show();
				}
			}

			if (webView != null) {
				// Kept hidden until onPageFinished or onReceivedError shows it again.
				webView.setVisibility(View.GONE);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (webView != null) {
				webView.setVisibility(View.VISIBLE);
				// A finished checkout page clears history and shows the refresh button, which
				// reloads the checkout page.
				if (CURRENT_STATE == CHECKOUT_STATE) {
					webView.clearHistory();
					refreshBtn.setVisibility(View.VISIBLE);
				} else if (CURRENT_STATE == SHOWCASE_STATE && viewIndex == 0) {
					webView.clearHistory();
					viewIndex++;
				} else if (CURRENT_STATE == SHOWCASE_STATE) {
					refreshBtn.setVisibility(View.INVISIBLE);
				}

			}

			if (progressBar != null) {
				InAppPurchasePopup.this.progressBar.setVisibility(View.GONE);
			}
			TransparentDialog.getInstance().hide();
			super.onPageFinished(view, url);
		}

	}

	/**
	 * Handles the claim for a URL tapped in checkout mode; the URL passed to the constructor is
	 * not stored, and failures are ignored.
	 */
	private class TapFishOrderClaimListener implements OrderClaimListener {

		public TapFishOrderClaimListener(String orderUrl) {
		}

		@Override
		public void onNetworkFailure() {

		}

		@Override
		public void onFailure(String result) {

		}

		@Override
		public void onSuccess(PurchasedOrder order) {

			// Credits the order now only when no neighbor view, home load or restore is active. In
			// that case it also switches to the checkout page.
			if (!SocialManager.getInstance().neighborShowing && !TankManager.getInstance().m_loadHome
					&& TapFishActivity.getActivity().restoreGame != true) {
				loadClaimPage();
				awardCurrency(order);

				Gapi.getInstance().inAppPurchased(order, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv, "googlecheckout",
						new TapFishInAppPurchasedListener());

				// Both branches report the purchase to the server and log the offer and analytics
				// event; only crediting differs.
				TapFishUtil.logOffers("1", order.getCurrencyType().toLowerCase(), "" + order.getCurrencyAmount(), "GoogleCheckout", "" + order.getOrderPrice());

				// Only the exact lowercase string "bucks" logs the bucks event; any other type
				// logs the coins event.
				if (order.getCurrencyType().equals("bucks")) {
					FlurryHandler.logFlurryEventBuyCurrency("FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE", "gco", order.getCurrencyAmount() + "", order.getOrderPrice());
				} else {
					FlurryHandler.logFlurryEventBuyCurrency("FLURRY_EVENT_BUY_VG_COINS_GOOGLE", "gco", order.getCurrencyAmount() + "", order.getOrderPrice());
				}
			} else {
				// Adds the amount to a stored neighbor total instead of the balance; e.g. a stored
				// 50 plus a 100-buck order saves 150.
				TFSharedPreferences preferenceSetting = TFPreferencesManager.getDefaultSharedPreferences();
				if (order.getCurrencyType().equalsIgnoreCase("bucks")) {
					preferenceSetting.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", preferenceSetting.getInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0) + order.getCurrencyAmount());
				} else {
					// Types other than bucks or coins are not stored.
					if (order.getCurrencyType().equalsIgnoreCase("coins")) {
						preferenceSetting.putInteger("NEIGHBOR_INAPP_COINS_ADDED", preferenceSetting.getInteger("NEIGHBOR_INAPP_COINS_ADDED", 0) + order.getCurrencyAmount());
					}
				}
				Gapi.getInstance().inAppPurchased(order, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv, "googlecheckout",
						new TapFishInAppPurchasedListener());
				TapFishUtil.logOffers("1", order.getCurrencyType().toLowerCase(), "" + order.getCurrencyAmount(), "GoogleCheckout", "" + order.getOrderPrice());

				if (order.getCurrencyType().equals("bucks")) {
					FlurryHandler.logFlurryEventBuyCurrency("FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE", "gco", order.getCurrencyAmount() + "", order.getOrderPrice());
				} else {
					FlurryHandler.logFlurryEventBuyCurrency("FLURRY_EVENT_BUY_VG_COINS_GOOGLE", "gco", order.getCurrencyAmount() + "", order.getOrderPrice());
				}
			}
		}

	}

	/**
	 * Credits an order's currency, shows a thank-you message and adds the amount to a running
	 * purchased total in preferences. For example, a stored 30 plus a 100-buck order gives 130,
	 * which is saved and copied to userPurchasedBucks. Coins follow the same steps with their own
	 * key. Other types credit nothing, but updateUser still runs.
	 */
	public void awardCurrency(PurchasedOrder order) {
		if (order.getCurrencyType().equalsIgnoreCase("bucks")) {
			UserManager.getInstance().updateGameBucks(order.getCurrencyAmount());
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " + order.getCurrencyAmount() + " " + GapiConfig.getInstance().getMsgById("fish_bucks_and_helping_support_us"), GapiConfig.getInstance().getMsgById("fish_bucks_purchased"),
					GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);

			TFSharedPreferences preferenceSetting = TFPreferencesManager.getDefaultSharedPreferences();
			long bucks = preferenceSetting.getLong("INAPP_SERVER_BUCKS_ON_CONNECT", 0);
			bucks = bucks + order.getCurrencyAmount();

			UserManager.getInstance().userPurchasedBucks = bucks;
			preferenceSetting.putLong("INAPP_SERVER_BUCKS_ON_CONNECT", bucks);
		} else if (order.getCurrencyType().equalsIgnoreCase("coins")) {
			UserManager.getInstance().updateGameCoins(order.getCurrencyAmount());
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " + order.getCurrencyAmount() + " " + GapiConfig.getInstance().getMsgById("fish_coins_and_helping_support_us"), GapiConfig.getInstance().getMsgById("fish_coins_purchased"),
					GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);

			TFSharedPreferences preferenceSetting = TFPreferencesManager.getDefaultSharedPreferences();
			long coins = preferenceSetting.getLong("INAPP_SERVER_COINS_ON_CONNECT", 0);
			coins = coins + order.getCurrencyAmount();

			UserManager.getInstance().userPurchasedCoins = coins;
			preferenceSetting.putLong("INAPP_SERVER_COINS_ON_CONNECT", coins);
		}
		UserManager.getInstance().updateUser();
	}

	/**
	 * The server's reply to a purchase report is ignored here.
	 */
	private static class TapFishInAppPurchasedListener implements InAppPurchasedListener {

		@Override
		public void onNetworkFailure() {

		}

		@Override
		public void onFailure(String result) {

		}

		@Override
		public void onSuccess(String result) {

		}

	}

	public void show(String currencyType) {
		// Requests a garbage collection before showing the dialog.
		System.gc();
		this.currencyType = currencyType;
		// Any type other than "coins" (case-insensitive) gets the bucks title; loadShowCase
		// applies the same test when choosing the page.
		if (currencyType.equalsIgnoreCase("coins")) {
			inappPurchaseText.setText("Buy Fish Coins");
		} else {
			inappPurchaseText.setText("Buy Fish Bucks");
		}
		
		TFSharedPreferences preferenceSetting = TFPreferencesManager.getDefaultSharedPreferences();
		boolean adsFlag = preferenceSetting.getBoolean("BUY_ADS_FLAG", false);

		// Button visibility and the price are set before the dialog appears; the showcase load
		// comes last.
		refreshBtn.setVisibility(View.INVISIBLE);
		if (adsFlag) {
			buyAdsFreeAppButton.setVisibility(View.GONE);
			GapiLog.i("buyads", "Flag Ads in show if" + adsFlag);
		} else {
			buyAdsFreeAppButton.setVisibility(View.VISIBLE);
			buyAdsFreeAppButton.setClickable(true);
			GapiLog.i("buyads", "Flag Ads in show else" + adsFlag);
		}
		// The default of 20 applies when no price has been stored.
		adsPrice = preferenceSetting.getInteger("ADS_BUY_PRICE", 20);
		inAppPurchaseDialog.show();
		loadShowCase(currencyType);
	}

	/**
	 * Clears history, re-enables game operations and dismisses the dialog; the dismissal then
	 * triggers a pending-order check.
	 */
	public void hideInAppPurchasePopup() {

		if (webView != null) {
			webView.clearHistory();
		}
		TapFishActivity.getActivity().EnableAllOperations();
		inAppPurchaseDialog.dismiss();
	}

	/**
	 * Stops any current load, hides the WebView behind the spinner and loads the showcase, adding
	 * "&showcase=coin" for coins. Resetting viewIndex lets the first finished page clear history.
	 * The button row is shown even when there is no WebView.
	 */
	public void loadShowCase(String currencyType) {

		if (webView != null) {
			refreshBtn.setVisibility(View.INVISIBLE);
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			webView.stopLoading();
			webView.setVisibility(View.GONE);

			String showCaseUrl = Gapi.getInstance().getShowCaseUrl(GapiConfig.getInstance().game);
			if (currencyType.equalsIgnoreCase("coins")) {
				showCaseUrl = showCaseUrl + "&showcase=coin";
			}
			webView.loadUrl(showCaseUrl);
			viewIndex = 0;
			CURRENT_STATE = SHOWCASE_STATE;

		}
		buttonLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Processes the order list returned by checkForPendingOrders.
	 */
	private class TapFishGetCheckOutStatusListener implements CheckOutStatusListener {

		@Override
		public void onNetworkFailure() {

		}

		@Override
		public void onFailure(String result) {

		}

		@Override
		public void onSuccess(ArrayList<Order> orderList) {
			boolean hasPendingOrders = false;
			// Nothing happens, and nothing is rescheduled, while a neighbor view, home load or
			// restore is active.
			if (!SocialManager.getInstance().neighborShowing && TankManager.getInstance().m_loadHome != true && TapFishActivity.getActivity().restoreGame == false) {
				for (Order order : orderList) {					
					// Only the first CLAIM order is claimed before returning; the rest wait for
					// the check chained after that claim is reported. For example, [PENDING,
					// CLAIM] claims the second order, while [PENDING] alone schedules a recheck.
					// An empty list schedules nothing.
					if (order.getOrderStatus().equals("CLAIM")) {
						Gapi.getInstance().getOrderClaimNotification(
								GapiConfig.getInstance().game,
								order.getOrderUrl(),
								new ReadyToClaimOrderListener());
						return;
					} else {
						hasPendingOrders = true;
					}
				}
				
				if (hasPendingOrders == true) {
					/* Keep checking for the order till it is completed */
					Handler checkOutHandler = new Handler(Looper.getMainLooper());
					checkOutHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							checkForPendingOrders();
						}
					}, 300 * 1000); // Recheck after every 5 mins
				}
			}
		}

		/* Utility class that will check if pending order on CheckOut */
		private class CheckOutCounter extends CountDownTimer {

			public CheckOutCounter(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			/**
			 * Only the final countdown callback acts, running a pending-order check; ticks are
			 * ignored.
			 */
			@Override
			public void onFinish() {
				checkForPendingOrders();
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}
		
		/**
		 * Same crediting and reporting as TapFishOrderClaimListener, but its report listener
		 * continues the pending-order chain.
		 */
		private class ReadyToClaimOrderListener implements OrderClaimListener {

			@Override
			public void onNetworkFailure() {
			}

			@Override
			public void onFailure(String result) {
			}

			@Override
			public void onSuccess(PurchasedOrder order) {
				if (!SocialManager.getInstance().neighborShowing && TankManager.getInstance().m_loadHome != true && TapFishActivity.getActivity().restoreGame == false) {
					// Switches to the checkout page before crediting, then reports the purchase so
					// the next order can be checked.
					loadClaimPage();
					awardCurrency(order);

					Gapi.getInstance().inAppPurchased(order, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv, "googlecheckout",
							new TapFishReadyToClaimInAppPurchasedListener());

					TapFishUtil.logOffers("1", order.getCurrencyType().toLowerCase(), "" + order.getCurrencyAmount(), "GoogleCheckout", "" + order.getOrderPrice());

					if (order.getCurrencyType().equals("bucks")) {
						FlurryHandler.logFlurryEventBuyCurrency("FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE", "gco", order.getCurrencyAmount() + "", order.getOrderPrice());
					} else {
						FlurryHandler.logFlurryEventBuyCurrency("FLURRY_EVENT_BUY_VG_COINS_GOOGLE", "gco", order.getCurrencyAmount() + "", order.getOrderPrice());
					}
				} else {
					TFSharedPreferences preferenceSetting = TFPreferencesManager.getDefaultSharedPreferences();
					if (order.getCurrencyType().equalsIgnoreCase("bucks")) {
						// Stores the amount as a neighbor total while the game view is busy, as in
						// TapFishOrderClaimListener.
						preferenceSetting.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", preferenceSetting.getInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0) + order.getCurrencyAmount());
					} else {
						if (order.getCurrencyType().equalsIgnoreCase("coins")) {
							preferenceSetting.putInteger("NEIGHBOR_INAPP_COINS_ADDED", preferenceSetting.getInteger("NEIGHBOR_INAPP_COINS_ADDED", 0) + order.getCurrencyAmount());
						}
					}
					Gapi.getInstance().inAppPurchased(order, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv, "googlecheckout",
							new TapFishReadyToClaimInAppPurchasedListener());
					TapFishUtil.logOffers("1", order.getCurrencyType().toLowerCase(), "" + order.getCurrencyAmount(), "GoogleCheckout", "" + order.getOrderPrice());

					if (order.getCurrencyType().equals("bucks")) {
						FlurryHandler.logFlurryEventBuyCurrency("FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE", "gco", order.getCurrencyAmount() + "", order.getOrderPrice());
					} else {
						FlurryHandler.logFlurryEventBuyCurrency("FLURRY_EVENT_BUY_VG_COINS_GOOGLE", "gco", order.getCurrencyAmount() + "", order.getOrderPrice());
					}
				}
			}
		}
	
		private class TapFishReadyToClaimInAppPurchasedListener implements InAppPurchasedListener {

			@Override
			public void onNetworkFailure() {

			}

			@Override
			public void onFailure(String result) {

			}

			@Override
			public void onSuccess(String result) {

				// After the server accepts the report, another check runs so the next CLAIM order
				// is handled; one order is claimed per round.
				if (!SocialManager.getInstance().neighborShowing && TankManager.getInstance().m_loadHome != true && TapFishActivity.getActivity().restoreGame == false) {
					checkForPendingOrders();
				}
			}

		}

	}

	private void claimOrder(String orderUrl) {
		// Asks the server for the claim details of a tapped checkout link;
		// TapFishOrderClaimListener handles the result.
		Gapi.getInstance().getOrderClaimNotification(GapiConfig.getInstance().game, orderUrl,new TapFishOrderClaimListener(orderUrl));
	}

	public void loadClaimPage() {

		// The URL is always fetched. The WebView switches only if it is visible (not mid-load) and
		// the dialog is showing; otherwise the state stays unchanged. The button row is hidden in
		// either case.
		String checkOutUrl = Gapi.getInstance().getCheckOutStatusUrl(GapiConfig.getInstance().game);
		if (webView != null && webView.getVisibility() == View.VISIBLE && inAppPurchaseDialog.isShowing()) {
			webView.stopLoading();
			webView.loadUrl(checkOutUrl);
			CURRENT_STATE = CHECKOUT_STATE;
		}
		buttonLayout.setVisibility(View.GONE);

	}

	public void checkForPendingOrders() {
			// Each call creates a new listener for the result, so overlapping checks do not share
			// state.
			Gapi.getInstance().getCheckOutStatus(GapiConfig.getInstance().game,new TapFishGetCheckOutStatusListener());
		
	}

	public void updateBuyAdsFlag(boolean flag) {
		// Stored under BUY_ADS_FLAG, which show() reads for button visibility and
		// notification.onOk reads to skip a repeat charge.
		TFSharedPreferences preferenceSetting = TFPreferencesManager.getDefaultSharedPreferences();
		preferenceSetting.putBoolean("BUY_ADS_FLAG", flag);
	}
	
}
