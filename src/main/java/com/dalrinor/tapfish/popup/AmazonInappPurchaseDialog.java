/*
 * Shows a store dialog of in-app currency packs and starts an Amazon in-app purchase for the pack
 * the player taps, then credits currency, gifts or failure notices for finished orders. One shared
 * instance holds the inflated views, the StoreModel and the currency mode that show sets. show
 * picks the bucks category or the coins category "2", attaches a VirtualItemAdapter that puts two
 * items on each row, and loads the icon bitmaps that the dismiss listener later unregisters.
 * awardCurrency, awardGiftforGoogleInApp, getPurchaseOrderAgainstProductID and reportFailure each
 * work from a finished order or a product id matched against item descriptions. Removing ads is a
 * separate flow: it charges bucks only after a server custom-attribute update succeeds.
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
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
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
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappGiftInfo;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappUtil;
import com.dalrinor.tapfish.popup.store.listener.StoreListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;

public class AmazonInappPurchaseDialog {

	/**
	 * The single shared instance; getInstance sets it on the main thread and onDestroy clears it.
	 */
	private static AmazonInappPurchaseDialog inappPurchase = null;
	private Handler mHandler;
	private View view = null;
	private Activity activity = null;
	private LayoutInflater layoutInflater = null;
	private Dialog amazonInAppDialog = null;
	private ListView virtualItemListview = null;
	private StoreModel store = null;
	private StoreListener storeListener = null;
	private Button closeButton = null;
	private Button buyAdsButton = null;
	private Button earnFreeCurrency = null;
	private TextView titleTextView = null;
	private RelativeLayout titleTextViewLayout = null;
	/**
	 * Set by show to the currency mode the dialog was opened with, and empty before that; every
	 * listener compares it case-insensitively.
	 */
	private String currentCurrency = "";

	/**
	 * Uncached icon bitmaps, loaded on each show and unregistered from TextureManager on dismiss;
	 * of the four, setRowProperties draws only coins and bucks.
	 */
	private Bitmap coins = null;
	private Bitmap bucks = null;
	private Bitmap saleCoins = null;
	private Bitmap saleBucks = null;

	/**
	 * Decides whether prices get a " USD" suffix; a missing GoogleInAppShowUSD key parses as
	 * false, while an exception during the lookup leaves it true.
	 */
	private boolean showUSD = true;
	/**
	 * Bucks cost of removing ads, reloaded from ADS_BUY_PRICE (default 20) each time show runs.
	 */
	private int adsPrice = 0;

	/*
	 * Check for real money.. get real money store category
	 */
	private byte CURRENCY_BUCKS_CATEGORY_ID = 0;
	{
		// This instance initializer runs before the constructor body; each build type it checks
		// assigns 0, the same as the field default, so the bucks key is "0" in every case.
		if (GapiConfig.getInstance().getBuildType()
				.equalsIgnoreCase("PRODUCTION")
				|| GapiConfig.getInstance().getBuildType()
						.equalsIgnoreCase("PRODUCTION_HIGHXP")) {
			CURRENCY_BUCKS_CATEGORY_ID = 0;
		} else if (GapiConfig.getInstance().getBuildType()
				.equalsIgnoreCase("STAGING")
				|| GapiConfig.getInstance().getBuildType()
						.equalsIgnoreCase("STAGING_DEV")) {
			CURRENCY_BUCKS_CATEGORY_ID = 0;
		}

	};

	/**
	 * Inflates the store layout, styles the buttons and wires the close, earn-free-currency,
	 * remove-ads and dismiss listeners; the context must be an Activity or the cast throws
	 * ClassCastException. No adapter is attached here, because show does that.
	 */
	private AmazonInappPurchaseDialog(StoreModel store, Context context)
			throws ClassCastException {
		activity = (Activity) context;
		this.layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = this.layoutInflater.inflate(R.layout.inapp,
				(ViewGroup) activity.findViewById(R.layout.game));
		this.titleTextViewLayout = (RelativeLayout) this.view
				.findViewById(R.id.relativeLayout2);
		this.titleTextView = (TextView) this.view.findViewById(R.id.TitleTextView);
		this.closeButton = (Button) this.view.findViewById(R.id.btnClose);

		this.virtualItemListview = (ListView) this.view
				.findViewById(R.id.virtualItemListView);
		this.buyAdsButton = (Button) this.view
				.findViewById(R.id.BuyAdsButton);
		this.buyAdsButton.setTypeface(new GameUIManager().getFontTypeFace());
		this.buyAdsButton.setOnClickListener(buyAdsClickListener);
		this.earnFreeCurrency = (Button) this.view
				.findViewById(R.id.earnFreeCurrency);
		this.earnFreeCurrency.setTypeface(new GameUIManager().getFontTypeFace());
		this.earnFreeCurrency.setOnClickListener(earnFreeCurrencyListener);
		this.closeButton.setOnClickListener(this.closeBtnClickListener);
		// hide cancels this dialog, and cancelling also dismisses it, so onDismissListener runs on
		// every close.
		this.amazonInAppDialog = new Dialog(context, R.style.Transparent);
		this.amazonInAppDialog.setContentView(this.view);
		this.amazonInAppDialog.setOnDismissListener(onDismissListener);
		this.store = store;

		new GameUIManager().setTypeFace(titleTextView, 0);

		mHandler = new Handler();
		try {
			showUSD = Boolean.parseBoolean(GapiConfig.getInstance().responseObject
					.getCustomAttributesMap().get("GoogleInAppShowUSD"));
		} catch (Exception e) {
			GapiLog.e("GoogleInappPurchase", e);
			showUSD = true;
		}
	}

	/**
	 * Builds the instance only when none exists and BaseActivity.getContext() is a BaseActivity.
	 * Construction is posted, so this returns the field as it stands now: a first call made before
	 * the posted runnable runs gets null, and once an instance exists the store argument is
	 * ignored.
	 */
	public static AmazonInappPurchaseDialog getInstance(final StoreModel store) {
		if (inappPurchase == null) {
			final Context context = BaseActivity.getContext();
			if (context != null) {
				if (context instanceof BaseActivity) {
					// Posting to the main looper makes the view inflation run on the UI thread,
					// whatever thread calls getInstance.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							inappPurchase = new AmazonInappPurchaseDialog(store,
									context);
						}
					});
				}
			}
		}
		return inappPurchase;
	}

	View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hide();
		}
	};

	View.OnClickListener earnFreeCurrencyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancels this dialog before opening OffersPopup; only coins mode opens the coin
			// offers, and any other mode, the empty one included, opens the bucks offers.
			hide();
			if (currentCurrency.equalsIgnoreCase("coins")) {
				PopUpManager.getInstance().show(OffersPopup.class,
						"coins");
			} else {
				PopUpManager.getInstance().show(OffersPopup.class,
						"bucks");
			}
		}
	};

	View.OnClickListener buyAdsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds the confirmation from the localized text around adsPrice, so a price of 20
			// puts "20" between the two messages; the yes or no answer goes to buyAdsListener.
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("would_like_to_remove_ads") + " "
							+ adsPrice + " " + GapiConfig.getInstance().getMsgById("bucks_questionmark"),
					GapiConfig.getInstance().getMsgById("remove_ads"), GapiConfig.getInstance().getMsgById("yes"),
					GapiConfig.getInstance().getMsgById("no"), true, true, buyAdsListener);

		}
	};
	/**
	 * Handles the remove-ads confirmation and is also reused by the retry dialogs in
	 * attributesInterface, so a retry repeats the same checks.
	 */
	DialogNotification buyAdsListener = new DialogNotification() {
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
			// When BUY_ADS_FLAG is already true, OK only closes the confirmation.
			if (!TFPreferencesManager.getDefaultSharedPreferences().getBoolean(
					"BUY_ADS_FLAG", false)) {
				// Checks bucks in either currency mode; for example, with adsPrice 20 and 15 bucks
				// the shortage branch runs. The bucks are not deducted here but only in
				// attributesInterface.onSuccess.
				if (UserManager.getInstance().gameBucks >= adsPrice) {
					Gapi.getInstance().updateCustomAttribute(
							attributesInterface, "{\"BuyAds\":\"yes\"}");
				} else {
					// Coins mode uses the shared no-currency dialog, whose OK opens the bucks
					// store through notEnoughCurrency; bucks mode shows a plain message closed by
					// dialogNotification.
					if (currentCurrency.equalsIgnoreCase("coins")) {
						TapFishUtil.showNoCurrencyDialog(true,
								notEnoughCurrency);
					} else if (currentCurrency
							.equalsIgnoreCase("bucks")) {
						DialogManager.getInstance().show(
								GapiConfig.getInstance()
										.getMsgById("you_dont_have_enough_bucks"),
								GapiConfig.getInstance().getMsgById("remove_ads"),
								GapiConfig.getInstance().getMsgById("ok"), "",
								true, false, dialogNotification);
					}
					hide();
				}
			}
			super.onOk();
		}
	};
	/**
	 * Only OK does anything: it opens the bucks currency store and its gifts.
	 */
	DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onDismiss() {
		}

		@Override
		public void onOk() {
			TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");
		}
	};
	/**
	 * Receives the result of the BuyAds custom-attribute update. Cancel, failure and network
	 * failure each show a retry dialog that routes back into buyAdsListener and store false in
	 * BUY_ADS_FLAG.
	 */
	CustomAttributesInterface attributesInterface = new CustomAttributesInterface() {

		@Override
		public void onCancel() {
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"),
					GapiConfig.getInstance().getMsgById("remove_ads"),
					GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true,
					true, buyAdsListener);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on success");
		}

		@Override
		public void onFailure(String json) {
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"),
					GapiConfig.getInstance().getMsgById("remove_ads"),
					GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true,
					true, buyAdsListener);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on failure");
		}

		@Override
		public void onNetworkFailure(String json) {
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("ads_removal_failed_try_again"),
					GapiConfig.getInstance().getMsgById("remove_ads"),
					GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true,
					true, buyAdsListener);
			updateBuyAdsFlag(false);
			GapiLog.i("buyads", "Custom attribute interface on network failure");
		}

		@Override
		public void onSuccess(String json) {

			// The price is charged only here, after the server accepted the attribute. Ads are
			// then removed, the user is saved, and BUY_ADS_FLAG is set so show hides the button
			// from now on; the remove-ads button is hidden at once.
			UserManager.getInstance().updateGameBucks(-1 * adsPrice);
			TapFishActivity.getActivity().removeAds();
			UserManager.getInstance().updateUser();
			updateBuyAdsFlag(true);
			buyAdsButton.setVisibility(View.GONE);
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("ads_removed_from_your_game"),
					GapiConfig.getInstance().getMsgById("remove_ads"),
					GapiConfig.getInstance().getMsgById("ok"), "", true, false, dialogNotification);
			GapiLog.i("buyads", "Custom attribute interface on success");
			TapFishUtil.postGameState(UserManager.getInstance().level,
					(int) UserManager.getInstance().gameXps);
		}

	};
	/**
	 * Closes the message on OK; shared by the ads-removed message and the not-enough-bucks
	 * message.
	 */
	DialogNotification dialogNotification = new DialogNotification() {
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
		}
	};

	/**
	 * Lists one category's items with two items on each row, in the order that Collections.sort
	 * gives, so StoreVirtualItem must be Comparable.
	 */
	class VirtualItemAdapter extends BaseAdapter {

		private StoreCategoryModel category = null;

		public VirtualItemAdapter(StoreCategoryModel category) {
			this.category = category;
		}

		@Override
		public int getCount() {
			// two items are shown per row
			if (category != null && category.items != null) {
				// Rounds up so an odd count gets a final half row; for example, 5 items give
				// ceil(2.5) = 3 rows.
				int itemsCount = (int) Math.ceil(category.items.size() / 2.0);
				return itemsCount;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				// Reuses convertView when it is given; otherwise a row is inflated from the
				// inapprow_amazon layout, whose id is looked up by name at runtime.
				if (view == null) {
					view = (RelativeLayout) View.inflate(BaseActivity
							.getContext(), BaseActivity.getContext()
							.getResources().getIdentifier(
									"inapprow_amazon", "layout",
									BaseActivity.getContext().getPackageName()),
							null);
				}

				RelativeLayout layout1 = (RelativeLayout) view
						.findViewById(R.id.leftInappView);
				RelativeLayout layout2 = (RelativeLayout) view
						.findViewById(R.id.rightInappView);

				// The item map is copied and sorted on every call, the same way
				// inappButtonClickListener rebuilds it, so row p shows sorted indexes 2p and 2p+1;
				// for example, row 2 shows indexes 4 and 5.
				ArrayList list = new ArrayList(
						category.items.values());
				Collections.sort(list);
				StoreVirtualItem item = (StoreVirtualItem) list.get(2 * position);
				setRowProperties(layout1, item, 2 * position);
				// With no item at index 2p+1 (for example row 2 of 5 items), the right cell is set
				// to INVISIBLE, which keeps its space in the row.
				if ((2 * position) + 1 < list.size()) {
					layout2.setVisibility(View.VISIBLE);
					StoreVirtualItem item1 = (StoreVirtualItem) list.get((2 * position) + 1);
					setRowProperties(layout2, item1, (2 * position) + 1);
				} else {
					layout2.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				// An error while binding is logged, and the row is returned as it stands.
				GapiLog.e("AmazonInappPurchase", e);
			}
			return view;
		}
	}

	/**
	 * Fills one cell for the item and stores its sorted-list index as the tag of both the cell and
	 * its button, so a tap on either reaches the same item.
	 */
	private void setRowProperties(RelativeLayout view, StoreVirtualItem item,
			int position) {
		Button button = null;
		TextView rewardPoints = null;
		TextView bucksText = null;
		TextView priceText = null;
		TextView text = null;
		TextView lineText = null;
		ImageView bucksIcon;
		ImageView sale = null;

		RelativeLayout rl = null;

		RelativeLayout inappImage = null;

		button = (Button) view.findViewById(R.id.buyButton);
		rewardPoints = (TextView) view.findViewById(R.id.newRewardPoints);
		bucksText = (TextView) view.findViewById(R.id.bucksText);
		priceText = (TextView) view.findViewById(R.id.priceText);
		text = (TextView) view.findViewById(R.id.text);
		lineText = (TextView) view.findViewById(R.id.line);
		bucksIcon = (ImageView) view.findViewById(R.id.bucksIcon);
		sale = (ImageView) view.findViewById(R.id.saleView);
		rl = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		inappImage = (RelativeLayout) view.findViewById(R.id.relativeImage);

		text.setTextSize(12);
		lineText.setTextSize(12);

		text.setTypeface(null, Typeface.BOLD);
		lineText.setTypeface(null, Typeface.BOLD);

		text.setTextColor(Color.WHITE);
		// An alpha of 0 makes lineText fully transparent.
		lineText.setTextColor(Color.argb(0, 200, 0, 0));

		Bitmap inappinnerbg = TextureManager.getInstance().getBitmap(
				"inappinnerbg");
		BitmapDrawable inappinnerbgdrawable = new BitmapDrawable(inappinnerbg);
		rl.setBackgroundDrawable(inappinnerbgdrawable);

		Bitmap inappbox = TextureManager.getInstance().getBitmap(
				"box");
		BitmapDrawable inappbxdrawable = new BitmapDrawable(inappbox);
		inappImage.setBackgroundDrawable(inappbxdrawable);

		view.setTag(position);
		button.setTag(position);

		view.setOnClickListener(inappButtonClickListener);
		button.setOnClickListener(inappButtonClickListener);

		// When the active bucket name contains "sale", the default price is shown next to the
		// current getInapp() price, which is drawn in yellow. Otherwise only the current price is
		// shown, in white, with its margins reset.
		if (item.getActiveBucket().indexOf("sale") > -1) {
			sale.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
			lineText.setVisibility(View.VISIBLE);

			text.setText("$" + item.getInapp("default")
					+ (showUSD ? " USD" : ""));
			lineText.setText("$" + item.getInapp("default")
					+ (showUSD ? " USD" : ""));

			priceText.setText("$" + item.getInapp()
					+ (showUSD ? " USD" : ""));
			priceText.setTextColor(Color.YELLOW);

		} else {
			text.setVisibility(View.GONE);
			lineText.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) priceText
					.getLayoutParams();
			// setMargins takes pixels, so the offset does not scale with screen density.
			params.setMargins(3, 7, 0, 0);
			priceText.setLayoutParams(params);
			priceText.setText("$" + item.getInapp()
					+ (showUSD ? " USD" : ""));
			priceText.setTextColor(Color.WHITE);
			sale.setVisibility(View.INVISIBLE);
		}

		// Bonus points show the sale badge even for an item that is not in a sale bucket.
		if (item.getBonusPoints() > 0) {
			sale.setVisibility(View.VISIBLE);
		}

		// With a bonus, the yellow rewardPoints field shows reward plus bonus and the label holds
		// only the unit; for example, 100 + 20 shows "120" and " Fish Bucks". Without a bonus the
		// amount goes into the label and rewardPoints is hidden.
		if (currentCurrency.equalsIgnoreCase("bucks")) {
			if (item.getBonusPoints() > 0) {
				rewardPoints.setVisibility(View.VISIBLE);
				rewardPoints.setText((item.getRewardPoints() + item
						.getBonusPoints())
						+ "");
				rewardPoints.setTextColor(Color.YELLOW);
				bucksText.setText(" Fish Bucks");
			} else {
				rewardPoints.setVisibility(View.GONE);
				bucksText.setText(item.getRewardPoints() + " Fish Bucks");
			}
			bucksIcon.setImageBitmap(bucks);
		} else {
			if (item.getBonusPoints() > 0) {
				rewardPoints.setVisibility(View.VISIBLE);
				rewardPoints.setText((item.getRewardPoints() + item
						.getBonusPoints())
						+ "");
				rewardPoints.setTextColor(Color.YELLOW);
				bucksText.setText(" Coins");
			} else {
				rewardPoints.setVisibility(View.GONE);
				bucksText.setText((item.getRewardPoints() + item
						.getBonusPoints())
						+ " Coins");
			}
			bucksIcon.setImageBitmap(coins);
		}
	}

	/**
	 * Cancels the dialog, rebuilds the sorted list for the current mode's category and takes the
	 * item at the tapped index. The item's description is passed as the SKU to the Amazon
	 * initiatePurchaseRequest, and the request id it returns is stored with the item and the
	 * lower-cased currency.
	 */
	View.OnClickListener inappButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hide();

			// inapp btn has been clicked
			Integer row = (Integer) v.getTag();

			StoreCategoryModel category = null;

			// Any mode other than bucks reads the coins category "2", which matches the category
			// show attached for coins.
			if (currentCurrency.equalsIgnoreCase("bucks")) {
				category = AmazonInappPurchaseDialog.this.store.categoryList
						.get(CURRENCY_BUCKS_CATEGORY_ID + "");
			} else {
				category = AmazonInappPurchaseDialog.this.store.categoryList
						.get("2");
			}

			ArrayList list = new ArrayList(
					category.items.values());
			Collections.sort(list);
			StoreVirtualItem virtualItem = (StoreVirtualItem) list.get(row);

			if (null != virtualItem) {
				String requestId = PurchasingManager
						.initiatePurchaseRequest(virtualItem.getDescription());
				TapFishDataHelper
						.getInstance()
						.insertAmazonInappRecord(
								requestId,
								virtualItem,
								currentCurrency.toLowerCase());
			}
		}
	};

	DialogNotification notification = new DialogNotification() {
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * Runs on every close, hide included: it turns game operations back on after show turned them
	 * off, and releases the four icons loaded in show.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			TapFishActivity.getActivity().EnableAllOperations();

			TextureManager.getInstance().unRegisterBitmap(bucks);
			TextureManager.getInstance().unRegisterBitmap(coins);
			TextureManager.getInstance().unRegisterBitmap(saleCoins);
			TextureManager.getInstance().unRegisterBitmap(saleBucks);
		}
	};

	/**
	 * Adds a finished order's amount to the user's bucks or coins and to the running purchased
	 * total kept in preferences. For example, a stored total of 300 and an order of 100 save 400
	 * and copy it to the user. The user is then saved and the thank-you dialog is posted to the
	 * main thread. Currency types other than bucks and coins change nothing.
	 */
	public void awardCurrency(final PurchasedOrder purchasedOrder) {

		if (purchasedOrder.getCurrencyType().equalsIgnoreCase(
				"bucks")) {
			UserManager userManager = UserManager.getInstance();
			userManager.gameBucks += purchasedOrder.getCurrencyAmount();
			TFSharedPreferences prefs = TFPreferencesManager
					.getDefaultSharedPreferences();
			long bucks = prefs.getLong(
					"INAPP_SERVER_BUCKS_ON_CONNECT", 0);
			bucks += purchasedOrder.getCurrencyAmount();
			UserManager.getInstance().userPurchasedBucks = bucks;
			prefs.putLong("INAPP_SERVER_BUCKS_ON_CONNECT", bucks);
			UserManager.getInstance().updateUser();
			try {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A change of zero, made after the balance was already raised above.
						UserManager.getInstance().updateGameBucks(0);
						DialogManager.getInstance().show(
								GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " "
										+ purchasedOrder.getCurrencyAmount()
										+ " " + GapiConfig.getInstance().getMsgById("fish_bucks_and_helping_support_us"),
								GapiConfig.getInstance().getMsgById("fish_bucks_purchased"),
								GapiConfig.getInstance().getMsgById("ok"), "", true, false,
								inAppPurchased);
					}
				});
			} catch (Exception e) {
				GapiLog.e("AmazonInappPurchase", e);
			}
		} else if (purchasedOrder.getCurrencyType().equalsIgnoreCase(
				"coins")) {
			UserManager userManager = UserManager.getInstance();
			userManager.gameCoins += purchasedOrder.getCurrencyAmount();
			TFSharedPreferences prefs = TFPreferencesManager
					.getDefaultSharedPreferences();
			long coins = prefs.getLong(
					"INAPP_SERVER_COINS_ON_CONNECT", 0);
			coins += purchasedOrder.getCurrencyAmount();

			UserManager.getInstance().userPurchasedCoins = coins;
			prefs.putLong("INAPP_SERVER_COINS_ON_CONNECT", coins);
			UserManager.getInstance().updateUser();
			try {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						UserManager.getInstance().updateGameCoins(0);
						DialogManager.getInstance().show(
								GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " "
										+ purchasedOrder.getCurrencyAmount()
										+ " " + GapiConfig.getInstance().getMsgById("fish_coins_and_helping_support_us"),
								GapiConfig.getInstance().getMsgById("fish_coins_purchased"),
								GapiConfig.getInstance().getMsgById("ok"), "", true, false,
								inAppPurchased);
						// Coin purchases also count toward coin-collection quests; the bucks
						// branch logs no quest action.
						String currencyAmount = purchasedOrder
								.getCurrencyAmount() + "";
						TFQuestHandler
								.getInstance()
								.logQuestActionOfType(
										TFQuestUtil.kQuestActionType.kQuestActionTypeCoinsCollected,
										currencyAmount);
					}
				});
			} catch (Exception e) {
				GapiLog.e("AmazonInappPurchase", e);
			}
		}
	}

	/* awarding a random gift for the purchased product, optionally from neighbor */
	public void awardGiftforGoogleInApp(String productID, boolean isFromNeighbor) {
		// Searches the bucks category and then the coins category for a description that matches
		// productID, ignoring case. Each miss resets virtualItem to null, so it ends up null only
		// when nothing matched.
		StoreVirtualItem virtualItem = null;
		StoreCategoryModel bucksCategory = null;
		StoreCategoryModel coinsCategory = null;
		bucksCategory = this.store.categoryList.get(CURRENCY_BUCKS_CATEGORY_ID
				+ "");
		coinsCategory = this.store.categoryList
				.get("2");
		// Checking the item necessary for the gift in buck category
		for (String itemId : bucksCategory.items.keySet()) {
			virtualItem = (StoreVirtualItem) bucksCategory.items.get(itemId);
			if (virtualItem.getDescription().equalsIgnoreCase(productID)) {
				break;
			}
			virtualItem = null;
		}
		// If item is not found in buck category then checking in coins category
		if (virtualItem == null) {
			for (String itemId : coinsCategory.items.keySet()) {
				virtualItem = (StoreVirtualItem) coinsCategory.items.get(itemId);
				if (virtualItem.getDescription().equalsIgnoreCase(productID)) {
					break;
				}
				virtualItem = null;
			}
		}
		if (virtualItem != null) {

			// The item's _gifts attribute is split into a list and one entry is picked at random;
			// a gift item is looked up only if that entry splits into exactly three parts, each
			// parsed as a short.
			String giftData = TapFishUtil.strVal(
					virtualItem.getAttribute("_gifts"), "");
			String[] giftList = GoogleInappUtil
					.getVirtualItemGiftList(giftData);
			String giftInfo = GoogleInappUtil
					.getRandomGiftInformationFromList(giftList);
			String giftInfoArray[] = GoogleInappUtil
					.getSplittedVirtualItemInfo(giftInfo);
			StoreVirtualItem giftItem = null;

			if (giftInfoArray != null && giftInfoArray.length == 3) {
				giftItem = TapFishUtil.getVirtualItem(
						TapFishUtil.parseShort(giftInfoArray[0]),
						TapFishUtil.parseShort(giftInfoArray[1]),
						TapFishUtil.parseShort(giftInfoArray[2]));
			}

			// A gift record is written only when a gift item was found; the neighbor flag picks
			// which table gets it.
			GoogleInappGiftInfo googleInappGiftInfo = new GoogleInappGiftInfo(giftInfo,
					GameTimeUtil.getInstance().getCurrentTime(),productID);
			if (isFromNeighbor == false) {
				if (giftItem != null) {

					GoogleInappUtil.insertGiftRecordintoDataBase(
							BaseActivity.getContext(), googleInappGiftInfo);
				}
			}
			else {
				if (giftItem != null) {
					GoogleInappUtil.insertGoogleInAppPurchaseGiftRecordFromNeigbor(
							BaseActivity.getContext(), googleInappGiftInfo);
				}
			}
		}

		// The gift button is refreshed on the main thread even when no item or gift was found.
		try {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					GoogleInappUtil.showGiftButton(BaseActivity.getContext());
				}
			});
		} catch (Exception e) {
			GapiLog.e("GoogleInappPurchase", e);
		}
	}

	/**
	 * Posts a failure dialog on the main thread that names the order's amount and currency; any
	 * type other than bucks is named Coins. The texts are fixed English strings rather than
	 * messages looked up through GapiConfig.
	 */
	public void reportFailure(final PurchasedOrder purchaseOrder) {

		try {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					String buckName = null;
					if (purchaseOrder.getCurrencyType().equalsIgnoreCase(
							"bucks")) {
						buckName = "Fish Bucks";
					} else {
						buckName = "Coins";
					}
					DialogManager.getInstance().show(
							"Your transaction for "
									+ purchaseOrder.getCurrencyAmount() + " "
									+ buckName + " has Failed.",
							"Purchase Failed!", "Ok", "", true, false,
							new DialogNotificationListener() {
								@Override
								public void onCancel() {
								}

								@Override
								public void onClose() {
								}

								@Override
								public void onDismiss() {
								}

								@Override
								public void onOk() {
									DialogManager.getInstance().hide();
								}
							});
				}
			});
		} catch (Exception e) {
			GapiLog.e("GoogleInappPurchase", e);
		}
	}

	/**
	 * Closes the purchase thank-you dialog on either OK or cancel.
	 */
	DialogNotification inAppPurchased = new DialogNotification() {
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
	};

	/* Retrieving the purchase order against product ID */
	public PurchasedOrder getPurchaseOrderAgainstProductID(String productId) {
		// Matches productId against descriptions, ignoring case, in the bucks category first. The
		// first match becomes an order for reward plus bonus with getInapp() as its cost; for
		// example, 100 reward and 20 bonus give a "bucks" order of 120. Returns null when neither
		// category matches.
		StoreVirtualItem virtualItem = null;
		StoreCategoryModel bucksCategory = null;
		StoreCategoryModel coinsCategory = null;
		bucksCategory = this.store.categoryList.get(CURRENCY_BUCKS_CATEGORY_ID
				+ "");
		coinsCategory = this.store.categoryList
				.get("2");
		// Checking the item in buck category
		for (String itemId : bucksCategory.items.keySet()) {
			virtualItem = (StoreVirtualItem) bucksCategory.items.get(itemId);
			if (virtualItem.getDescription().equalsIgnoreCase(productId)) {
				int bucksAmount = virtualItem.getRewardPoints()
						+ virtualItem.getBonusPoints();
				String cost = virtualItem.getInapp() + "";
				return new PurchasedOrder("bucks", bucksAmount, cost);
			}
		}
		// If item is not found in buck category then checking in coins category
		for (String itemId : coinsCategory.items.keySet()) {
			virtualItem = (StoreVirtualItem) coinsCategory.items.get(itemId);
			if (virtualItem.getDescription().equalsIgnoreCase(productId)) {
				int coinsAmount = virtualItem.getRewardPoints()
						+ virtualItem.getBonusPoints();
				String cost = virtualItem.getInapp() + "";
				return new PurchasedOrder("coins", coinsAmount,
						cost);
			}
		}
		return null;
	}

	public StoreListener getStoreListener() {
		return this.storeListener;
	}

	public void hide() {
		// Cancelling fires onDismissListener, so every hide turns game operations back on and
		// releases the icons.
		this.amazonInAppDialog.cancel();
	}

	public void onDestroy() {
		// Only clears the shared reference; the next getInstance builds a new dialog.
		AmazonInappPurchaseDialog.inappPurchase = null;
	}

	public void setStoreListener(StoreListener listener) {
		this.storeListener = listener;
	}

	public void updateBuyAdsFlag(boolean isPurchased) {
		TFSharedPreferences prefs = TFPreferencesManager
				.getDefaultSharedPreferences();
		// BUY_ADS_FLAG decides whether show displays the remove-ads button and whether
		// buyAdsListener sends a request.
		prefs.putBoolean("BUY_ADS_FLAG", isPurchased);
	}

	/**
	 * Touches views, so it must run on the UI thread. It loads the icons, records the mode and
	 * attaches the adapter for that category; any currency other than bucks or coins returns
	 * early, after the icons were loaded and the mode was recorded.
	 */
	public void show(String currencyTypeBucks, boolean earnBtnVisible) {
		coins = TextureManager.getInstance().getNonCachedBitmap(
				"coins");
		bucks = TextureManager.getInstance().getNonCachedBitmap(
				"bucks");
		saleCoins = TextureManager.getInstance().getNonCachedBitmap(
				"salecoins");
		saleBucks = TextureManager.getInstance().getNonCachedBitmap(
				"salebucks");

		this.currentCurrency = currencyTypeBucks;

		if (currencyTypeBucks.equalsIgnoreCase("bucks")) {
			this.earnFreeCurrency.setText("Earn Free Fish Bucks");
			this.virtualItemListview
					.setAdapter(new VirtualItemAdapter(this.store.categoryList
							.get(CURRENCY_BUCKS_CATEGORY_ID + "")));
		} else if (currencyTypeBucks.equalsIgnoreCase("coins")) {
			this.earnFreeCurrency.setText("Earn Free Fish Coins");
			this.virtualItemListview
					.setAdapter(new VirtualItemAdapter(this.store.categoryList
							.get("2")));
		} else {
			return;
		}

		// The offerwall check at the end of show sets this visibility again, replacing the value
		// chosen here.
		this.earnFreeCurrency.setVisibility((earnBtnVisible ? View.VISIBLE
				: View.GONE));

		RelativeLayout titleTextViewlayout = this.titleTextViewLayout;
		Bitmap background = TextureManager.getInstance().getBitmap(
				"inapptop");
		BitmapDrawable backgroundDrawable = new BitmapDrawable(background);
		titleTextViewlayout.setBackgroundDrawable(backgroundDrawable);

		TFSharedPreferences sharedPreferences = TFPreferencesManager
				.getDefaultSharedPreferences();
		if (sharedPreferences.getBoolean("BUY_ADS_FLAG", false)) {
			this.buyAdsButton.setVisibility(View.GONE);
		} else {
			this.buyAdsButton.setVisibility(View.VISIBLE);
			this.buyAdsButton.setClickable(true);
		}
		// Read again on each show, so the confirmation text and the charge use the stored price.
		adsPrice = sharedPreferences.getInteger(
				"ADS_BUY_PRICE", 20);

		// Game operations are turned off and the title is set only when the dialog is not already
		// open; a repeat call while it is open rebinds the list without changing the title.
		if (!this.amazonInAppDialog.isShowing()) {
			TapFishActivity.getActivity().DisableAllOperations();
			if (currencyTypeBucks.equalsIgnoreCase("coins")) {
				this.titleTextView.setText(GapiConfig.getInstance().getMsgById("buy_fish_coins"));
			} else {
				this.titleTextView.setText(GapiConfig.getInstance().getMsgById("buy_fish_bucks"));
			}
			amazonInAppDialog.show();
		}

		if(GapiConfig.getInstance().responseObject.isOfferwallEnabled())
		{
			earnFreeCurrency.setVisibility(View.VISIBLE);
		}
		else{
			earnFreeCurrency.setVisibility(View.GONE);
		}
	}

}
