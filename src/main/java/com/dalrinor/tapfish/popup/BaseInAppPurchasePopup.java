/*
 * Shows a dialog for buying coins or bucks, with a web view for the pages and buttons to claim,
 * refresh, close and remove ads, while subclasses supply the pages and the purchase-type and
 * analytics labels. A purchase is awarded either through message 0 on awardCurrencyHandler or
 * after the server says an order is ready to claim; awarding adds the currency, keeps running
 * totals in preferences, reports the order through Gapi and logs it. Each dismissal of the dialog
 * asks the server for checkout status, and that check repeats every five minutes while only
 * unclaimed orders remain. While the neighbor view, home loading or restoreGame is active, claimed
 * amounts are added to preference counters instead of the balance. Ad removal is paid in bucks and
 * confirmed by a custom-attribute update.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

/**
 * Subclasses provide the showcase and claim pages and the label strings; the award, claim and
 * ad-removal paths are shared here.
 */
public abstract class BaseInAppPurchasePopup {
	protected Dialog						inAppPurchaseDialog		= null;
	protected Context						context					= null;
	protected LayoutInflater				layoutInflater			= null;
	protected View							view					= null;
	protected WebView						webView					= null;
	protected ProgressBar					progressBar				= null;
	/**
	 * The order that message 0 on awardCurrencyHandler awards; it must be assigned before that
	 * message is sent, because the handler reads it with no null check.
	 */
	protected PurchasedOrder				purchasedOrder;
	protected int							viewIndex				= 0;
	protected Button						claimButton				= null;
	protected Button						closeButton				= null;
	protected Button						buyAdsFreeAppButton		= null;
	protected Button						refreshBtn				= null;
	protected TextView						inappPurchaseText		= null;
	protected TextView						claimBucksHelpText		= null;
	protected RelativeLayout				buttonLayout			= null;

	/**
	 * keyListener compares this with == against the two constants below, so Back is only handled
	 * when it holds one of those string objects; the empty default matches neither branch.
	 */
	protected String						CURRENT_STATE			= "";
	protected final String					SHOWCASE_STATE			= "SHOWCASE_STATE";
	protected final String					CHECKOUT_STATE			= "CHECKOUT_STATE";

	/**
	 * Created in the constructor without a Looper argument, so it is bound to the looper of the
	 * thread that builds the popup.
	 */
	protected Handler						awardCurrencyHandler;

	/**
	 * Set by show and reused when Back is pressed in the checkout state to reload the same
	 * showcase.
	 */
	protected String						currencyType			= "";
	/**
	 * Read from preferences in show, default 20, and used in the prompt text, the balance check
	 * and the deduction.
	 */
	protected int							adsPrice				= 0;
	/**
	 * Equal to message code 0, the only code awardCurrencyHandler acts on.
	 */
	protected final int						HIDE					= 0;
	
	/**
	 * Runs on every dismissal, whether from the close button, Back or an award, so each closing
	 * starts a new pending-order check.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			checkForPendingOrders(); 
		}
	};

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException.
	 * Field initializers, including keyListener and the listeners declared below, run before this
	 * body, so none of the listeners wired here is null.
	 */
	public BaseInAppPurchasePopup(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.inapppurchase, (ViewGroup) ((Activity) context).findViewById(R.layout.game));
		inAppPurchaseDialog = new Dialog(this.context, R.style.Transparent);
		inAppPurchaseDialog.setOnKeyListener(keyListener);
		inAppPurchaseDialog.setOnDismissListener(onDismissListener);

		// The content view must be set before the findViewById calls on the dialog below, or they
		// return null.
		inAppPurchaseDialog.setContentView(view);
		refreshBtn = (Button) inAppPurchaseDialog.findViewById(R.id.RefreshImage);
		refreshBtn.setOnClickListener(clickListener);
		// Refresh starts hidden, and show hides it again on every opening.
		refreshBtn.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) inAppPurchaseDialog.findViewById(R.id.progressBar);
		webView = (WebView) inAppPurchaseDialog.findViewById(R.id.webView);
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

			public void onClick(View v) {
				hideInAppPurchasePopup();
			}
		});

		// Message 0 hides the web view, shows the claim page, credits the order, reports it to the
		// server, logs the offer and the analytics event, then closes the popup. Any other code is
		// ignored.
		awardCurrencyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					webView.setVisibility(View.GONE);
					loadClaimPage();
					awardCurrency(purchasedOrder);
					Gapi.getInstance().inAppPurchased(purchasedOrder, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv,
							getInAppPurchaseType(), new TapFishInAppPurchasedListener());
					// Amount and price are passed as strings, so an order of 50 bucks at price
					// 4.99 logs "50" and "4.99".
					TapFishUtil.logOffers("1", purchasedOrder.getCurrencyType().toLowerCase(), purchasedOrder.getCurrencyAmount() + "", getLogOfferType(), purchasedOrder.getOrderPrice() + "");					
					// The match is case-sensitive here, unlike in awardCurrency: any type other
					// than exactly "bucks", including "Bucks", is logged with the coins header.
					if (purchasedOrder.getCurrencyType().equals("bucks")) {
						FlurryHandler.logFlurryEventBuyCurrency(getFlurryBucksHeader(), getFlurryInAppType(), purchasedOrder.getCurrencyAmount() + "", purchasedOrder.getOrderPrice());
					} else {
						FlurryHandler.logFlurryEventBuyCurrency(getFlurryCoinsHeader(), getFlurryInAppType(), purchasedOrder.getCurrencyAmount() + "", purchasedOrder.getOrderPrice());
					}
					// Dismissing fires onDismissListener, so each award ends with another
					// pending-order check.
					hideInAppPurchasePopup();
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Every non-down event returns true and is consumed for all keys. On a down event only Back is
	 * handled: in the checkout state it reloads the showcase, and in the showcase state it goes
	 * back in the web view history, or closes the popup when there is no history. Other keys
	 * return false and keep their default handling.
	 */
	DialogInterface.OnKeyListener		keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean handled = false;
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				handled = true;
			} else {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (CURRENT_STATE == CHECKOUT_STATE)) {
					loadShowCase(currencyType);
					handled = true;
				} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (CURRENT_STATE == SHOWCASE_STATE)) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						hideInAppPurchasePopup();
					}
					handled = true;
				}
			}
			return handled;
		}
	};

	/**
	 * Loads the storefront for the given currency type into the dialog; show calls it after the
	 * dialog is visible.
	 */
	public abstract void loadShowCase(String currencyType);

	/**
	 * Called before every award and by the claim and refresh buttons.
	 */
	public abstract void loadClaimPage();

	/**
	 * Passed to Gapi.inAppPurchased on every report path.
	 */
	protected abstract String getInAppPurchaseType();

	protected abstract String getLogOfferType();

	protected abstract String getFlurryBucksHeader();

	protected abstract String getFlurryCoinsHeader();

	protected abstract String getFlurryInAppType();

	/**
	 * Handles the answer to the ad-removal prompt and to the retry prompt shown after a failed
	 * removal, so Retry runs onOk again.
	 */
	DialogNotification notification = new DialogNotification() {
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
			super.onCancel();
		}

		@Override
		public void onDismiss() {
			super.onDismiss();
		}

		@Override
		public void onOk() {
			// If the flag is already set, Ok asks for nothing and only closes the prompt.
			boolean adsFlag = TFPreferencesManager.getDefaultSharedPreferences().getBoolean("BUY_ADS_FLAG", false);
			GapiLog.i("buyads", "Flag Ads in inApp " + adsFlag);
			if (!adsFlag) {
				// The bucks are checked here but deducted only in attributesInterface.onSuccess;
				// for example, with a price of 20, a balance of 15 gets the not-enough-bucks
				// dialog and a balance of 20 sends the request.
				if (UserManager.getInstance().gameBucks >= adsPrice) {
					// Builds the JSON body {"BuyAds":"yes"}; the result arrives in
					// attributesInterface.
					Gapi.getInstance().updateCustomAttribute(attributesInterface, "{\"" + "BuyAds" + "\":\"" + "yes" + "\"}");
				} else {
					DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("you_dont_have_enough_bucks"),
							GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);
				}
			}
			DialogManager.getInstance().hide();
			super.onOk();
		}
	};

	/**
	 * Used for acknowledgement-only dialogs: Ok closes the dialog, and cancel and dismiss do
	 * nothing.
	 */
	DialogNotification dialogNotification = new DialogNotification() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onDismiss() {

		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
			super.onOk();
		}
	};
	/**
	 * Cancel, failure and network failure each show a retry prompt bound to notification and clear
	 * the ad flag. Success deducts the price, removes ads, saves the user, sets the flag and
	 * confirms.
	 */
	CustomAttributesInterface	attributesInterface		= new CustomAttributesInterface() {

																		@Override
																		public void onCancel() {
																			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"),
																					GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("retry"),
																					GapiConfig.getInstance().getMsgById("cancel"), true, true, notification);

																			updateBuyAdsFlag(false);
																			GapiLog.i("buyads", "Custom attribute interface on success");
																		}

																		@Override
																		public void onFailure(String result) {
																			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"),
																					GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("retry"),
																					GapiConfig.getInstance().getMsgById("cancel"), true, true, notification);

																			updateBuyAdsFlag(false);
																			GapiLog.i("buyads", "Custom attribute interface on failure");
																		}

																		@Override
																		public void onNetworkFailure(String result) {
																			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"),
																					GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("retry"),
																					GapiConfig.getInstance().getMsgById("cancel"), true, true, notification);

																			updateBuyAdsFlag(false);
																			GapiLog.i("buyads", "Custom attribute interface on network failure");
																		}

																		@Override
																		public void onSuccess(String result) {
																			// With the default price of 20 this calls
																			// updateGameBucks(-20).
																			UserManager.getInstance().updateGameBucks(-1 * adsPrice);
																			TapFishActivity.getActivity().removeAds();

																			UserManager.getInstance().updateUser();

																			// Once the flag is set, show hides the ads button
																			// and onOk skips the request.
																			updateBuyAdsFlag(true);
																			buyAdsFreeAppButton.setVisibility(View.GONE);
																			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("ads_removed_from_your_game"),
																					GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("ok"),
																					"", true, false, dialogNotification);
																			GapiLog.i("buyads", "Custom attribute interface on success");

																			//Log Game State

																			TapFishUtil.postGameState(UserManager.getInstance().level, (int) UserManager.getInstance().gameXps);
																		}

																	};
	/**
	 * The prompt reads as the first message, the price, then the bucks message; Yes goes to
	 * notification.onOk.
	 */
	View.OnClickListener			buyAdsFreeAppClickListener	= new View.OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				DialogManager.getInstance().show(
																						GapiConfig.getInstance().getMsgById("would_like_to_remove_ads") + " " + adsPrice
																								+ " " + GapiConfig.getInstance().getMsgById("bucks_questionmark"),
																						GapiConfig.getInstance().getMsgById("remove_ads"),
																						GapiConfig.getInstance().getMsgById("yes"), GapiConfig.getInstance().getMsgById("no"),
																						true, true, notification);

																			}
																		};

	/**
	 * Shared by the claim and refresh buttons, so both only reload the claim page.
	 */
	View.OnClickListener			clickListener	= new View.OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				loadClaimPage();
																			}
																		};

	/**
	 * Results go to TapFishGetCheckOutStatusListener, which may claim one order or schedule this
	 * method again.
	 */
	public void checkForPendingOrders() {

		Gapi.getInstance().getCheckOutStatus(GapiConfig.getInstance().game, new TapFishGetCheckOutStatusListener());
	}

	/**
	 * Failures are ignored, so a failed check stops polling until the next dismissal or claim.
	 */
	protected class TapFishGetCheckOutStatusListener implements CheckOutStatusListener {
		@SuppressWarnings("synthetic-access")
		@Override
		public void onFailure(String result) {

		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void onNetworkFailure() {

		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void onSuccess(ArrayList<Order> result) {
			// While any of these states is active, the check returns without rescheduling, so
			// polling stops until it is started again.
			if (SocialManager.getInstance().neighborShowing || TankManager.getInstance().m_loadHome || TapFishActivity.getActivity().restoreGame) {
				return;
			} else {
				boolean hasMorePendingOrders = false;
				// The first order with status "CLAIM" is claimed and ends the loop, with no
				// delayed check; the chain goes on through ReadyToClaimOrderListener. For example,
				// [PENDING, CLAIM] claims the second order at once, while [PENDING, PENDING]
				// schedules a check in five minutes. An empty list schedules nothing.
				for (Order order : result) {
					final Order orderFinal = order;
					if (order.getOrderStatus().equals("CLAIM")) {
						Gapi.getInstance().getOrderClaimNotification(GapiConfig.getInstance().game, orderFinal.getOrderUrl(), new ReadyToClaimOrderListener());
						hasMorePendingOrders = false;
						break;
					} else {
						hasMorePendingOrders = true;
					}
				}

				// There are pending orders then calling same method with delay
				if (hasMorePendingOrders) {
					// Posted on the main looper so the check starts from the UI thread; 5 × 60 ×
					// 1000 = 300000 ms.
					android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@SuppressWarnings("synthetic-access")
						@Override
						public void run() {
							checkForPendingOrders();
						}
					}, 5 * 60 * 1000);
				}
			}
		}

		/** Ready to claim in the order, load it on to the claim page */
		private class ReadyToClaimOrderListener implements OrderClaimListener {
			@Override
			public void onFailure(String message) {

			}

			@Override
			public void onNetworkFailure() {

			}

			/**
			 * While the neighbor view, home loading or restoreGame is active, the amount is added
			 * to a preference counter instead of the balance, and no claim page is shown. For
			 * example, a stored 10 plus an order of 25 gives 35. Types other than bucks and coins
			 * are not stored, but in both branches the order is still reported and logged.
			 */
			@Override
			public void onSuccess(PurchasedOrder order) {
				if (SocialManager.getInstance().neighborShowing || TankManager.getInstance().m_loadHome || TapFishActivity.getActivity().restoreGame) {
					TFSharedPreferences tfs = TFPreferencesManager.getDefaultSharedPreferences();
					if (order.getCurrencyType().equalsIgnoreCase("bucks")) {
						int buckadded = order.getCurrencyAmount() + tfs.getInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
						tfs.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", buckadded);
					} else if (order.getCurrencyType().equalsIgnoreCase("coins")) {
						int coinsadded = order.getCurrencyAmount() + tfs.getInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
						tfs.putInteger("NEIGHBOR_INAPP_COINS_ADDED", coinsadded);
					}

					Gapi.getInstance().inAppPurchased(order, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv,
							getInAppPurchaseType(), new TapFishReadyToClaimInAppPurchasedListener());
					TapFishUtil.logOffers("1", order.getCurrencyType().toLowerCase(), order.getCurrencyAmount() + "", getLogOfferType(), order.getOrderPrice() + "");
					if (order.getCurrencyType().equals("bucks")) {
						FlurryHandler.logFlurryEventBuyCurrency(getFlurryBucksHeader(), getFlurryInAppType(), order.getCurrencyAmount() + "", order.getOrderPrice());
					} else {
						FlurryHandler.logFlurryEventBuyCurrency(getFlurryCoinsHeader(), getFlurryInAppType(), order.getCurrencyAmount() + "", order.getOrderPrice());
					}
				} else {
					// Reporting through TapFishReadyToClaimInAppPurchasedListener starts the next
					// pending-order check when it succeeds.
					loadClaimPage();
					awardCurrency(order);
					Gapi.getInstance().inAppPurchased(order, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv,
							getInAppPurchaseType(), new TapFishReadyToClaimInAppPurchasedListener());
					TapFishUtil.logOffers("1", order.getCurrencyType().toLowerCase(), order.getCurrencyAmount() + "", getLogOfferType(), order.getOrderPrice() + "");
					if (order.getCurrencyType().equals("bucks")) {
						FlurryHandler.logFlurryEventBuyCurrency(getFlurryBucksHeader(), getFlurryInAppType(), order.getCurrencyAmount() + "", order.getOrderPrice());
					} else {
						FlurryHandler.logFlurryEventBuyCurrency(getFlurryCoinsHeader(), getFlurryInAppType(), order.getCurrencyAmount() + "", order.getOrderPrice());
					}
				}

			}
		}

		/** Checks for further pending orders once a claimed order has been reported */
		private class TapFishReadyToClaimInAppPurchasedListener implements InAppPurchasedListener {
			@SuppressWarnings("synthetic-access")
			@Override
			public void onFailure(String result) {

			}

			@SuppressWarnings("synthetic-access")
			@Override
			public void onNetworkFailure() {

			}

			/**
			 * Continues the claim, report and check chain, so several orders ready to claim are
			 * handled one per round with no five-minute wait; in the deferred states the chain
			 * stops.
			 */
			@SuppressWarnings("synthetic-access")
			@Override
			public void onSuccess(String result) {
				if (SocialManager.getInstance().neighborShowing || TankManager.getInstance().m_loadHome || TapFishActivity.getActivity().restoreGame) {
					return;
				} else {
					checkForPendingOrders();
				}
			}
		}
	}

	/**
	 * Claims one known order URL. Unlike the ready-to-claim path, the report here uses the no-op
	 * TapFishInAppPurchasedListener, so no further check follows.
	 */
	protected void claimOrder(String orderUrl) {
		Gapi.getInstance().getOrderClaimNotification(GapiConfig.getInstance().game, orderUrl, new TapFishOrderClaimListener(orderUrl));
	}

	private class TapFishOrderClaimListener implements OrderClaimListener {
		public TapFishOrderClaimListener(String orderUrl) {

		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void onFailure(String result) {

		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void onNetworkFailure() {

		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void onSuccess(PurchasedOrder order) {
			if (SocialManager.getInstance().neighborShowing || TankManager.getInstance().m_loadHome || TapFishActivity.getActivity().restoreGame) {
				TFSharedPreferences tfs = TFPreferencesManager.getDefaultSharedPreferences();
				if (order.getCurrencyType().equalsIgnoreCase("bucks")) {
					int buckadded = order.getCurrencyAmount() + tfs.getInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
					tfs.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", buckadded);
				} else if (order.getCurrencyType().equalsIgnoreCase("coins")) {
					int coinsadded = order.getCurrencyAmount() + tfs.getInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
					tfs.putInteger("NEIGHBOR_INAPP_COINS_ADDED", coinsadded);
				}

				Gapi.getInstance().inAppPurchased(order, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv,
						getInAppPurchaseType(), new TapFishInAppPurchasedListener());
				TapFishUtil.logOffers("1", order.getCurrencyType().toLowerCase(), order.getCurrencyAmount() + "", getLogOfferType(), order.getOrderPrice() + "");
				if (order.getCurrencyType().equals("bucks")) {
					FlurryHandler.logFlurryEventBuyCurrency(getFlurryBucksHeader(), getFlurryInAppType(), order.getCurrencyAmount() + "", order.getOrderPrice());
				} else {
					FlurryHandler.logFlurryEventBuyCurrency(getFlurryCoinsHeader(), getFlurryInAppType(), order.getCurrencyAmount() + "", order.getOrderPrice());
				}
			} else {
				loadClaimPage();
				awardCurrency(order);
				Gapi.getInstance().inAppPurchased(order, GapiConfig.getInstance().getM_TapFish_Base_URL(), GapiConfig.getInstance().game, GapiConfig.getInstance().gv,
						getInAppPurchaseType(), new TapFishInAppPurchasedListener());
				TapFishUtil.logOffers("1", order.getCurrencyType().toLowerCase(), order.getCurrencyAmount() + "", getLogOfferType(), order.getOrderPrice() + "");
				if (order.getCurrencyType().equals("bucks")) {
					FlurryHandler.logFlurryEventBuyCurrency(getFlurryBucksHeader(), getFlurryInAppType(), order.getCurrencyAmount() + "", order.getOrderPrice());
				} else {
					FlurryHandler.logFlurryEventBuyCurrency(getFlurryCoinsHeader(), getFlurryInAppType(), order.getCurrencyAmount() + "", order.getOrderPrice());
				}
			}

		}
	}

	/**
	 * Ignores every result, so reports made with it are not followed up.
	 */
	private static class TapFishInAppPurchasedListener implements InAppPurchasedListener {
		@Override
		public void onFailure(String result) {

		}

		@Override
		public void onNetworkFailure() {

		}

		@Override
		public void onSuccess(String result) {

		}
	}

	/**
	 * Sets the title: a type equal to "coins" in any case gets the coins title, and every other
	 * value gets the bucks title. The ads button is shown only when BUY_ADS_FLAG is false, and the
	 * price is read before the dialog opens so the prompt shows the current value. The dialog is
	 * shown before loadShowCase so the page loads into a visible dialog.
	 */
	public void show(String currencyType) {
		System.gc();
		this.currencyType = currencyType;
		if (currencyType.equalsIgnoreCase("coins")) {
			inappPurchaseText.setText("Buy Fish Coins");
		} else {
			inappPurchaseText.setText("Buy Fish Bucks");
		}

		TFSharedPreferences tfPrefrenceManager = TFPreferencesManager.getDefaultSharedPreferences();
		boolean adsFlag = tfPrefrenceManager.getBoolean("BUY_ADS_FLAG", false);
		refreshBtn.setVisibility(View.INVISIBLE);
		if (adsFlag) {
			buyAdsFreeAppButton.setVisibility(View.GONE);

			GapiLog.i("buyads", "Flag Ads in show if" + adsFlag);
		} else {
			buyAdsFreeAppButton.setVisibility(View.VISIBLE);
			buyAdsFreeAppButton.setClickable(true);
			GapiLog.i("buyads", "Flag Ads in show else" + adsFlag);
		}

		// Falls back to 20 when the key has never been written.
		adsPrice = tfPrefrenceManager.getInteger("ADS_BUY_PRICE", 20);

		inAppPurchaseDialog.show();
		loadShowCase(currencyType);
	}

	/**
	 * For bucks or coins (in any case), adds the amount to the balance, shows a thank-you dialog
	 * and adds the amount to a running total in preferences, mirrored into UserManager. For
	 * example, a stored 100 and an order of 50 store 150. Other types credit nothing, but
	 * updateUser still runs.
	 */
	public void awardCurrency(PurchasedOrder order) {
		if (order.getCurrencyType().equalsIgnoreCase("bucks")) {
			UserManager.getInstance().updateGameBucks(order.getCurrencyAmount());
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " + order.getCurrencyAmount() + " "
							+ GapiConfig.getInstance().getMsgById("fish_bucks_and_helping_support_us"),
					GapiConfig.getInstance().getMsgById("fish_bucks_purchased"), GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);

			TFSharedPreferences tfSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
			long existingCurreny = tfSharedPreferences.getLong("INAPP_SERVER_BUCKS_ON_CONNECT", 0L);
			existingCurreny = existingCurreny + order.getCurrencyAmount();
			UserManager.getInstance().userPurchasedBucks = existingCurreny;
			tfSharedPreferences.putLong("INAPP_SERVER_BUCKS_ON_CONNECT", existingCurreny);

		} else if (order.getCurrencyType().equalsIgnoreCase("coins")) {
			UserManager.getInstance().updateGameCoins(order.getCurrencyAmount());
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " + order.getCurrencyAmount() + " "
							+ GapiConfig.getInstance().getMsgById("fish_coins_and_helping_support_us"),
					GapiConfig.getInstance().getMsgById("fish_coins_purchased"), GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);

			TFSharedPreferences tfSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
			long existingCurreny = tfSharedPreferences.getLong("INAPP_SERVER_COINS_ON_CONNECT", 0L);
			existingCurreny = existingCurreny + order.getCurrencyAmount();
			UserManager.getInstance().userPurchasedCoins = existingCurreny;
			tfSharedPreferences.putLong("INAPP_SERVER_COINS_ON_CONNECT", existingCurreny);
		}
		UserManager.getInstance().updateUser();
	}

	/**
	 * Writes the flag that show and notification.onOk read.
	 */
	public void updateBuyAdsFlag(boolean flagstatus) {
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean("BUY_ADS_FLAG", flagstatus);
	}

	/**
	 * Clearing the history means Back on the next opening cannot return to old pages. Dismissing
	 * also fires onDismissListener, which starts a pending-order check.
	 */
	public void hideInAppPurchasePopup() {
		if (webView != null)
			webView.clearHistory();
		TapFishActivity.getActivity().EnableAllOperations();
		inAppPurchaseDialog.dismiss();
	}

}
