/*
 * Shows a featured-store popup with a "New"/"Sale" category list, a per-category item list and an
 * ad or user-message strip. showFeatureCategories counts the items in StoreController's
 * featureNewCatItems and featureSaleCatItems, which are lists of per-store lists with event items
 * in slot 2, and FeatureCatAdapter draws one row for each non-empty category. Tapping a row hands
 * that list to FeatureVirtualItemAdapter. calculateItemsPerStoreInCategory must fill noOfItems and
 * totalItems before findVirtualItem can map a flat row position back to a store and an item. Buy,
 * use and preview taps download a missing item first, and listener classes report back, unlock the
 * list and close the popup.
 */
package com.dalrinor.tapfish.popup.store;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.common.ReStockTimedEvent;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloaderInterface;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.gamestore.models.ICommonModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishStoreListener;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.popup.OptionMenuPopup;
import com.dalrinor.tapfish.popup.store.listener.StoreListener;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * This is for handling all business logic of Features categories and hold all
 * listeners.
 */
public class FeatureCategoryManager implements MobclixAdViewListener {
	/**
	 * Hidden in the constructor and not shown again anywhere in this class.
	 */
	private ListView storeLayout = null;
	/**
	 * Holds the New/Sale category rows. hideFeaturedDialog sets it to null, and
	 * showFeatureCategories and populateFeaturedCategory use it without a null check, so they must
	 * run before any hide on this instance.
	 */
	private ListView categoryLayout = null;
	private ListView virtualItemLayout = null;
	/**
	 * Root view inflated from R.layout.store and used as featureCatDialog's content.
	 * hideFeaturedDialog removes its children and drops the reference.
	 */
	private View mainBackgroundView = null;
	/**
	 * Popup dialog that owns mainBackgroundView. Its key listener consumes every key and routes
	 * back presses to controlDialogScreensNavigation.
	 */
	private Dialog featureCatDialog = null;
	private UserManager userManager = null;
	private Button backButton = null;
	private Button closeButton = null;
	private Button previewButton = null;
	private Button buyButton = null;
	/**
	 * Non-cached bitmap shown in the preview dialog. The preview cancel listener unregisters it
	 * from TextureManager unless the previewed item is the current tank background.
	 */
	private Bitmap previewBitmap = null;
	/**
	 * Built once in the constructor and reused for every background preview. It is cancelled
	 * rather than dismissed, so previewDialogCancelListener always runs its cleanup.
	 */
	private Dialog previewdialog = null;
	private ImageView previewImage = null;
	private TextView mainTitleTextView = null;
	private TextView advertisementText = null;
	private TextView userMessageText = null;
	private TextView noCatText = null;
	/**
	 * Screen position for back navigation: 1 while the category list is up (set by
	 * showFeatureCategories), 2 while an item list is up (set by showVirtualItemsOfCat). Back
	 * presses step it down by one.
	 */
	int screenState = 0;
	/**
	 * Item count for each store slot of the category now shown, filled together with totalStores
	 * and totalItems by calculateItemsPerStoreInCategory. FeatureCatAdapter and
	 * FeatureVirtualItemAdapter both overwrite these shared values, and findVirtualItem reads
	 * them.
	 */
	private int[] noOfItems = null;
	private int totalItems = 0;
	private int totalStores = 0;
	/**
	 * User level captured when a FeatureVirtualItemAdapter is built. A row whose item level is
	 * above it gets a lock icon and a "Level Req" label in place of the buy button.
	 */
	private int level = 1;
	/**
	 * Cached results of calTotalStoreInCategory, together with totalSaleItems. They decide which
	 * category rows appear and which list a tap opens.
	 */
	private int totalNewItems = 0;
	private int totalSaleItems = 0;
	/**
	 * Localized words for the fish growth label, read once in the constructor.
	 */
	private String fishAdultText = null;
	private String fishHour = null;
	private String fishHours = null;
	private String fishDay = null;
	private String fishDays = null;
	/**
	 * Localized labels loaded by setStrings and reused when item rows are built.
	 */
	private String store_pannel_days1 = null;
	private String store_pannel_buy1 = null;
	private String store_pannel_coins1 = null;
	private String store_pannel_sell1 = null;
	private String store_pannel_downloading1 = null;
	private String store_pannel_use = null;
	private String store_pannel_last_for = null;
	/**
	 * Strip that shows "downloading <name>..." while an item zip is being fetched. The download
	 * listeners show it and hide it.
	 */
	private LinearLayout downloadView = null;
	private RelativeLayout userMessageLayout = null;
	private LinearLayout adsAndMsgesBgLayout = null;
	/**
	 * Item whose bitmap sits in the preview dialog. The cancel listener compares it with the
	 * current background to decide whether to keep the bitmap.
	 */
	private StoreVirtualItem previewItem = null;
	/**
	 * To call withdraw and purchase actions.
	 */
	private StoreListener storeListener = null;

	/**
	 * Side output of findVirtualItem: true when the item it found is the first one in its store.
	 * getView reads it right after its own lookup, so no other findVirtualItem call may come in
	 * between.
	 */
	public boolean showHeader = false;
	/**
	 * Set by excludeSpecialStoreRunTimeEventExpiry when the event is inactive or has ended. The
	 * counting helpers then treat store slot 2 as empty.
	 */
	private boolean shouldExcludeSpecialStore = false;

	private ProgressBar adsLoadingBar = null;

	/**
	 * Banner ad inside mainBackgroundView. This class registers itself as its listener in
	 * displayAd and reacts to onSuccessfulLoad and onFailedLoad.
	 */
	private MobclixMMABannerXLAdView adView = null;

	/**
	 * Number of category rows, from 0 to 2, set by showFeatureCategories. It is
	 * FeatureCatAdapter's count and also picks which list a tapped row opens.
	 */
	private int totalVisibleCat = 0;
	/**
	 * Returns true for every key, so no key falls through to the dialog's default handling,
	 * including the default cancel on back.
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Acts only on ACTION_DOWN, so one back press navigates once and not again on key up.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN)
				controlDialogScreensNavigation();
			return true;
		}
	};
	/**
	 * The close button hides the popup outright, whatever screenState is.
	 */
	View.OnClickListener closeBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			hideFeaturedDialog();

		}
	};

	/**
	 * The on-screen back button takes the same path as the hardware back key.
	 */
	View.OnClickListener backButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			controlDialogScreensNavigation();
		}
	};

	/**
	 * Listener for preview dailog for disabling search and menu key.
	 * 
	 */
	private DialogInterface.OnKeyListener previewKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes only the menu and search keys. Back falls through, so the dialog's default
			// handling cancels the preview and previewDialogCancelListener runs.
			boolean isConsume = false;

			if (keyCode == KeyEvent.KEYCODE_MENU
					|| keyCode == KeyEvent.KEYCODE_SEARCH) {
				isConsume = true;
			} else {
				isConsume = false;
			}

			return isConsume;
		}
	};

	/**
	 * Listens the preview dialog destroy event to update immediately change of
	 * background.
	 */
	DialogInterface.OnCancelListener previewDialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// If the previewed item is the background now in use, its bitmap stays registered and
			// only previewItem is cleared. Any other preview bitmap is unregistered from
			// TextureManager before the reference is dropped.
			StoreVirtualItem backgroundVirtualItem = new BackgroundManager()
					.getBackgroundVirtualItem();
			// Must unregister all resource from memory.
			if (previewItem != null && backgroundVirtualItem != null
					&& backgroundVirtualItem.getVisible_id() == previewItem
							.getVisible_id()) {
				previewItem = null;
			} else {
				TextureManager.getInstance()
						.unRegisterBitmap(previewBitmap);
			}
			previewBitmap = null;

			// Undoes the lock the preview click set: list, preview button, buy button and image
			// become clickable again, and the overlay is hidden.
			if (virtualItemLayout != null) {
				virtualItemLayout.setClickable(true);
			}

			TransparentDialog.getInstance().hide();

			if (previewButton != null) {
				previewButton.setClickable(true);
			}

			if (buyButton != null) {
				buyButton.setClickable(true);
			}

			if (previewImage != null) {
				previewImage.setClickable(true);
			}
		}
	};

	/**
	 * Both the OK and the cancel paths just close the DialogManager popup.
	 */
	DialogNotification imageNotFoundNotification = new DialogNotification() {

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();

		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
	};

	View.OnClickListener previewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disabled until previewDialogCancelListener makes it clickable again, so a double tap
			// cannot cancel twice.
			v.setClickable(false);
			// cancel() and not dismiss() is used so that the cancel listener's bitmap release and
			// unlock steps run.
			previewdialog.cancel();
		}
	};

	/**
	 * Shared by the download failure dialogs. On dismiss it also hides the download strip and
	 * re-enables the item list that the tap or download disabled.
	 */
	DialogNotification unableToConnectListener = new DialogNotification() {

		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onDismiss() {
			// Unlike onOk, onDismiss also restores the item list and hides downloadView.
			DialogManager.getInstance().hide();

			if (downloadView != null) {
				downloadView.setVisibility(View.GONE);
			}

			if (virtualItemLayout != null) {
				virtualItemLayout.setClickable(true);
				virtualItemLayout.setEnabled(true);
			}
		}

		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * Closes the popup, then opens the user-message navigation screen one second later.
	 */
	View.OnClickListener goBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			hideFeaturedDialog();

			// The Handler is bound to the main looper, so the delayed UI call runs on the UI
			// thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					TapFishUtil.showUserMessageNavigationUI();
				}

			}, 1000);
		}
	};
	/**
	 * Maps each item drawn by FeatureVirtualItemAdapter to its icon layout.
	 * populateFeaturedCategory clears it and getView fills it.
	 */
	public HashMap<IStoreModel, View> modelVewMap;

	/**
	 * Constructor. This initialize all UI components and view.
	 */
	public FeatureCategoryManager(){
	    // The preview dialog is wired here: its cancel listener, the image tap that closes it, and
	    // the key filter.
	    userManager = UserManager.getInstance();
		
	    previewdialog = new Dialog(BaseActivity.getContext(),
				R.style.preview);
		previewdialog.setContentView(R.layout.preview);
		previewImage = (ImageView) previewdialog
				.findViewById(R.id.ImageView01);
		previewdialog.setOnCancelListener(previewDialogCancelListener);
		previewImage.setOnClickListener(previewClickListener);
		previewdialog.setOnKeyListener(previewKeyListener);
		
		mainBackgroundView = ((LayoutInflater) TapFishActivity.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.store, null);

		// Scales the inflated layout before views are looked up, so every child found below is
		// already sized.
		ViewFactory.getInstance().scaleView(mainBackgroundView);

		mainTitleTextView = (TextView) mainBackgroundView
				.findViewById(R.id.TitleTextView);

		backButton = (Button) mainBackgroundView
				.findViewById(R.id.storeBackButton);

		closeButton = (Button) mainBackgroundView
				.findViewById(R.id.store_closeBtn);

		((Button) mainBackgroundView.findViewById(R.id.storeMenuButton))
				.setVisibility(View.INVISIBLE);

		storeLayout = (ListView) mainBackgroundView
				.findViewById(R.id.storeItemsListView);
		categoryLayout = (ListView) mainBackgroundView
				.findViewById(R.id.categoryListView);

		virtualItemLayout = (ListView) mainBackgroundView
				.findViewById(R.id.virtualItemListView);

		downloadView = (LinearLayout) mainBackgroundView
				.findViewById(R.id.DownloadView);

		advertisementText = (TextView) mainBackgroundView
				.findViewById(R.id.TextView02);
		userMessageText = (TextView) mainBackgroundView
				.findViewById(R.id.usermessagetext);
		noCatText = (TextView) mainBackgroundView.findViewById(R.id.NoCatText);

		adsLoadingBar = (ProgressBar) mainBackgroundView
				.findViewById(R.id.adsLoadingSpinner);

		downloadView = (LinearLayout) mainBackgroundView
				.findViewById(R.id.DownloadView);

		userMessageLayout = (RelativeLayout) mainBackgroundView
				.findViewById(R.id.usermessageLayout);

		adsAndMsgesBgLayout = (LinearLayout) mainBackgroundView
				.findViewById(R.id.backgorundlayout);

		adView = (MobclixMMABannerXLAdView) mainBackgroundView
				.findViewById(R.id.Adslayout);

		// All three lists start hidden. showFeatureCategories reveals the category list and
		// showVirtualItemsOfCat swaps in the item list.
		storeLayout.setVisibility(View.GONE);
		categoryLayout.setVisibility(View.GONE);
		virtualItemLayout.setVisibility(View.GONE);

		mainTitleTextView.setText("Featured");

		new GameUIManager().setTypeFace(mainTitleTextView, 0);
		new GameUIManager().setStandardButton(backButton,
				R.layout.virtualitem_button_pressed);

		backButton.setOnClickListener(backButtonListener);
		closeButton.setOnClickListener(closeBtnClickListener);

		// Labels must be loaded before any adapter builds rows, because getView concatenates them
		// directly.
		setStrings();

		fishAdultText = GapiConfig.getInstance().getMsgById("grows_in");
		fishDay = GapiConfig.getInstance().getMsgById("day");
		fishDays = GapiConfig.getInstance().getMsgById("days");
		fishHour = GapiConfig.getInstance().getMsgById("hour");
		fishHours = GapiConfig.getInstance().getMsgById("hours");
		// Default purchase handler. Every buy or use path ends in storeListener.onTouch, and
		// setStoreListener can replace it.
		setStoreListener(new TapFishStoreListener());

		// The popup uses BaseActivity's context with the Transparent style, and the back-key
		// listener is attached before any show.
		featureCatDialog = new Dialog(BaseActivity.getContext(),
				R.style.Transparent);
		featureCatDialog.setOnKeyListener(onKeyListener);
		featureCatDialog.setContentView(mainBackgroundView);
		modelVewMap = new HashMap<IStoreModel, View>();
	}

	/**
	 * Sums the sizes of all store slots, skipping null slots and, while shouldExcludeSpecialStore
	 * is set, slot 2. Example: sizes [3, null, 2, 1] give 6, or 4 with slot 2 excluded.
	 */
	private int calTotalStoreInCategory(
			ArrayList<ArrayList<StoreVirtualItem>> items) {
		int total = 0;

		for (int index = 0; index < items.size(); index++) {
			if (items.get(index) == null) {
				continue;
			} else if (2 == index
					&& shouldExcludeSpecialStore) {
				// Special item store is at index 2
				continue;
			} else {
				total += items.get(index).size();
			}
		}

		return total;
	}

	/**
	 * Fills noOfItems with one count per slot and sums them into totalItems. Null slots keep the
	 * array default of 0, and an excluded slot 2 is written as 0. Example: [2, null, 3] gives
	 * noOfItems [2, 0, 3] and totalItems 5.
	 */
	private void calculateItemsPerStoreInCategory(
			ArrayList<ArrayList<StoreVirtualItem>> items) {
		totalStores = items.size();
		totalItems = 0;
		// A new array on each call, sized to the outer list, so a stale count from another
		// category never survives.
		noOfItems = new int[totalStores];

		for (int index = 0; index < items.size(); index++) {
			if (items.get(index) == null) {
				continue;
			} else if (2 == index
					&& shouldExcludeSpecialStore) {
				noOfItems[index] = 0;
			} else {
				noOfItems[index] = items.get(index).size();
				totalItems += items.get(index).size();
			}
		}
	}

	/**
	 * Controls navigation of Screens on back key press.
	 */
	private void controlDialogScreensNavigation() {

		// State 1 closes the popup, reopens the options menu and drops to 0. State 2 returns to
		// the category list and drops to 1. Any other state closes the popup and shows the menu
		// without changing the state.
		switch (this.screenState){
		case 1:
			hideFeaturedDialog();
			OptionMenuPopup.getInstance().show();
			this.screenState--;
	    break;
		case 2:
			// The item list's adapter is removed so its rows are released. A later category tap
			// builds a fresh adapter.
			if (virtualItemLayout != null) {
				virtualItemLayout.setVisibility(View.GONE);
				virtualItemLayout.setAdapter(null);
			}

			if (categoryLayout != null) {
				categoryLayout.setVisibility(View.VISIBLE);
			}

			// The category list is refreshed before the state drops, so each row re-runs
			// FeatureCatAdapter.getView and recomputes noOfItems and totalItems for its own list.
			if (mainTitleTextView != null) {
				mainTitleTextView.setText("Featured");
			}

			((BaseAdapter) categoryLayout.getAdapter()).notifyDataSetChanged();
			this.screenState--;
			break;
		default:
			hideFeaturedDialog();
			OptionMenuPopup.getInstance().show();
		}

	}

	/**
	 * Clears the flag first, so it stays false when no EventHandler exists. It is set only when
	 * the event is inactive for the user's level or its time has ended, and in that case slot 2 of
	 * both feature lists is emptied.
	 */
	private void excludeSpecialStoreRunTimeEventExpiry() {
		shouldExcludeSpecialStore = false;

		if (EventHandler.getInstance() != null) {
			boolean active = EventHandler.getInstance().isEventActive(
					UserManager.getInstance().level,
					GameTimeUtil.getInstance().getCurrentTime());
			boolean eventTimeEnded = EventHandler.getInstance()
					.isEventTimeEnded(
							GameTimeUtil.getInstance().getCurrentTime());

			// The true branch is empty on purpose: a running event leaves the flag false, so slot
			// 2 stays counted.
			if (active && !eventTimeEnded) {
				// Unlock special store
			} else {
				shouldExcludeSpecialStore = true;
				// Remove special store items from main list
				removeSpecialItemFeatureItems();
			}
		}
	}

	/**
	 * Find virtual item from all store on the bases of position on the screen.
	 */
	private StoreVirtualItem findVirtualItem(int index,
			ArrayList<ArrayList<StoreVirtualItem>> store) {

		// Maps a flat row position to an item by walking the per-store counts. Example: noOfItems
		// [2, 0, 3] and index 3; the loop adds slots until the running total, 5, passes 3, ending
		// at store 2. Then 5 − 3 = 2 and 3 − 2 = 1, so the result is store 2, item 1. Zero-count
		// slots are passed over.
		int storeIndex = 0;
		StoreVirtualItem item = null;

		// Positions below the first store's count need no walking; they index store 0 directly.
		if (index >= noOfItems[0]) {
			int currentTotalItems = noOfItems[0];

			for (int count = 1; count < totalStores
					&& index >= currentTotalItems; count++) {
				currentTotalItems += noOfItems[count];
				storeIndex = count;
			}

			// These two steps turn "distance from the end of the found store" into an offset from
			// its start.
			index = currentTotalItems - index;
			index = store.get(storeIndex).size() - index;
		}

		// A position outside the lists returns null and leaves showHeader unchanged.
		if (storeIndex < store.size() && index < store.get(storeIndex).size()) {
			item = store.get(storeIndex).get(index);

			// Offset 0 means the item opens its store's block, so getView draws the store header
			// above it.
			if (index == 0) {
				showHeader = true;
			} else {
				showHeader = false;

			}
		}
		return item;
	}

	/**
	 * First tries a non-cached "store" texture for the item. If that is missing, it falls back to
	 * the "2" texture: the cached copy when TextureManager has one, otherwise a fresh non-cached
	 * load.
	 */
	private Bitmap getBitmapVirtualItem(StoreVirtualItem virtualItem) {

		Bitmap buttonDefaultBitmap = null;

		if (buttonDefaultBitmap == null) {
			buttonDefaultBitmap = TextureManager
					.getInstance().getNonCachedBitmap(
							virtualItem, "store");
		}

		if (buttonDefaultBitmap == null) {
			if (TextureManager.getInstance().isCached(
					virtualItem, "2")) {
				buttonDefaultBitmap = TextureManager
						.getInstance().getBitmap(virtualItem,
								"2");
			} else {
				buttonDefaultBitmap = TextureManager
						.getInstance().getNonCachedBitmap(
								virtualItem, "2");
			}
		}

		return buttonDefaultBitmap;
	}

	/**
	 * Return true if item attribute "_dont_show_in_store" attribute value is
	 * set 0 or if attribute is null.
	 * 
	 * @param item
	 *            IStoreItemModel (StoreCategoryModel or StoreItem)
	 * @return True if show_in_store
	 */
	private boolean getItemVisibility(ICommonModel item) {
		// Hides an item only when its _dont_show_in_store attribute equals "1". Null, "0" or any
		// other value, such as "yes", keeps it visible.
		String attribute = item.getAttribute("_dont_show_in_store");

		return attribute == null ? true :
			// attribute value 1-> true, 0-> false
			attribute.equalsIgnoreCase("0") ? true : attribute
					.equalsIgnoreCase("1") ? false : true;
	}

	/**
	 * Hides the tap overlay and re-enables activity input before tearing the view down. Both list
	 * references become null, so any later callback that touches them runs after the popup is
	 * gone.
	 */
	private void hideFeaturedDialog() {
		TransparentDialog.getInstance().hide();
		TapFishActivity activity = TapFishActivity.getActivity();
		activity.EnableAllOperations();

		// Removing the children detaches every list and strip from the popup before the dialog is
		// cancelled.
		if (mainBackgroundView!= null) {
			((ViewGroup) mainBackgroundView ).removeAllViews();
			mainBackgroundView = null;
		}

		virtualItemLayout = null;
		categoryLayout = null;
		featureCatDialog.cancel();
	}

	/**
	 * Currency items skip the zip download and affordability checks. They go to the in-app
	 * purchase helper built for store model 3 from GapiConfig.
	 */
	private void performCurrencyTransaction(StoreVirtualItem selectedItem) {
		GoogleInappPurchase.getInstance(
				GapiConfig.getInstance().getStoreModel(
						(short) 3)).performTransaction(
				selectedItem);
	}

	/**
	 * Starts a new category pass: the item-to-icon map is cleared and a new FeatureCatAdapter is
	 * attached.
	 */
	private void populateFeaturedCategory() {

		modelVewMap.clear();

		com.dalrinor.tapfish.popup.store.FeatureCategoryManager.FeatureCatAdapter catAdapter = new FeatureCatAdapter();
		categoryLayout.setAdapter(catAdapter);
		categoryLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Slot 2 is replaced with a new empty list in both feature lists rather than cleared. Both
	 * outer lists must already have at least three slots.
	 */
	private void removeSpecialItemFeatureItems() {
		// special item list index is 2
		StoreController.getInstance().featureSaleCatItems.set(2, new ArrayList<StoreVirtualItem>());
		StoreController.getInstance().featureNewCatItems.set(2, new ArrayList<StoreVirtualItem>());
	}

	/**
	 * Reads the localized store-row labels once. getView uses them in sell, buy, use, downloading
	 * and food-brick texts.
	 */
	private void setStrings() {
		store_pannel_days1 = GapiConfig.getInstance().getMsgById("days");
		store_pannel_buy1 = GapiConfig.getInstance().getMsgById("buy");
		store_pannel_coins1 = GapiConfig.getInstance().getMsgById("coins");
		store_pannel_sell1 = GapiConfig.getInstance().getMsgById(
				"store_pannel_sell");
		store_pannel_downloading1 = GapiConfig.getInstance().getMsgById(
				"downloading");
		store_pannel_use = GapiConfig.getInstance().getMsgById("use");
		store_pannel_last_for = GapiConfig.getInstance().getMsgById(
				"foodbrick_last_for");
	}

	/**
	 * catId is the tapped row's position. With two categories, 0 opens New and 1 opens Sale. With
	 * one category, the non-empty one opens whatever the id. Example: one visible category, 0 new
	 * and 4 sale items, opens Sale.
	 */
	private void showVirtualItemsOfCat(int catId) {
		boolean atleastOneCatToShow = false;

		// new category items shown
		if ((catId == 0 && totalVisibleCat == 2)
				|| (totalVisibleCat == 1 && totalNewItems > 0)) {
			mainTitleTextView.setText("New");
			atleastOneCatToShow = true;
			// The counts must be recalculated before the adapter is built, because the adapter's
			// getCount returns totalItems and its rows use noOfItems.
			this.calculateItemsPerStoreInCategory(StoreController.getInstance().featureNewCatItems);
			virtualItemLayout
					.setAdapter(new FeatureVirtualItemAdapter(StoreController.getInstance().featureNewCatItems));
		} else if ((catId == 1 && totalVisibleCat == 2)
				|| (totalVisibleCat == 1 && totalSaleItems > 0)) {
			mainTitleTextView.setText("Sale");
			atleastOneCatToShow = true;
			this.calculateItemsPerStoreInCategory(StoreController.getInstance().featureSaleCatItems);
			virtualItemLayout
					.setAdapter(new FeatureVirtualItemAdapter(StoreController.getInstance().featureSaleCatItems));
		}

		// When neither branch matches, for example with no visible categories, the screen and
		// screenState stay unchanged.
		if (atleastOneCatToShow) {
			categoryLayout.setVisibility(View.GONE);
			virtualItemLayout.setVisibility(View.VISIBLE);
			this.screenState = 2;
		}
	}

	/**
	 * Clears the banner, requests an ad and shows the spinner. The result arrives through
	 * onSuccessfulLoad or onFailedLoad on this listener.
	 */
	public void displayAd() {
		adView.removeAllViews();
		adView.setVisibility(View.VISIBLE);
		adView.getAd();
		adView.addMobclixAdViewListener(this);
		adView.bringToFront();
		adsLoadingBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Check if all needed resources for each feature store item exists
	 * otherwise returns false.
	 * 
	 * @return True or False
	 */
	public boolean doesAllResourcesExists(StoreVirtualItem virtualItem) {
		// Checks the textures needed for each known store name: fish eggs need 1, 2, 3 and
		// selected; food bricks, decorations and plants need 2 and selected; backgrounds need
		// default; special items need 1, 2 and selected. A null item or any other store name, such
		// as Currency, gives false.
		boolean doesExists = false;

		if (virtualItem != null) {
			if (virtualItem.getStoreName().equalsIgnoreCase(
					"Fish Eggs")) {
				doesExists = TextureManager.getInstance().isAllBitmapsExists(
						virtualItem, new String[] { "1", "2",
						"3", "selected" });
			} else if (virtualItem.getStoreName().equalsIgnoreCase(
					"Food Bricks")) {
				doesExists = TextureManager.getInstance().isAllBitmapsExists(
						virtualItem, new String[] { "2",
						"selected" });
			} else if (virtualItem.getStoreName().equalsIgnoreCase(
					"Decorations")) {
				doesExists = TextureManager.getInstance().isAllBitmapsExists(
						virtualItem, new String[] { "2",
						"selected" });
			} else if (virtualItem.getStoreName().equalsIgnoreCase(
					"Plant")) {
				doesExists = TextureManager.getInstance().isAllBitmapsExists(
						virtualItem, new String[] { "2",
						"selected" });
			} else if (virtualItem.getStoreName().equalsIgnoreCase(
					"Backgrounds")) {
				doesExists = TextureManager.getInstance().isAllBitmapsExists(
						virtualItem, new String[] { "default" });
			} else if (virtualItem.getStoreName().equalsIgnoreCase(
					"SpecialItem")) {
				doesExists = TextureManager.getInstance().isAllBitmapsExists(
						virtualItem, new String[] { "1", "2",
						"selected" });
			}
		}
		return doesExists;
	}

	public StoreListener getStoreListener() {
		return storeListener;
	}

	/**
	 * Recomputes the count on every call and caches it in totalNewItems, which the category choice
	 * reads.
	 */
	public int getTotalNewItems() {
		totalNewItems = calTotalStoreInCategory(StoreController.getInstance().featureNewCatItems);
		return totalNewItems;
	}

	public int getTotalSaleItems() {
		totalSaleItems = calTotalStoreInCategory(StoreController.getInstance().featureSaleCatItems);
		return totalSaleItems;
	}

	@Override
	public String keywords() {
		
		return null;
	}

	@Override
	public void onAdClick(MobclixAdView adView) {
		
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView adView, String url) {
		
	}

	/**
	 * On ads failed to load.
	 */
	@Override
	public void onFailedLoad(MobclixAdView view, int errorCode) {
		// A failed ad falls back to the user message, using the same rules as
		// populateAdsAndUserMessages' no-ad branch.
		adsLoadingBar.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);

		// Defaults to "true". If the attribute map exists but has no userMsgEnabled key, get
		// returns null, Boolean.parseBoolean(null) is false, and the message stays hidden.
		String showUserMessage = "true";// Default true

		if (GapiConfig.getInstance() != null
				&& GapiConfig.getInstance().responseObject != null
				&& GapiConfig.getInstance().responseObject
						.getCustomAttributesMap() != null) {
			if (GapiConfig.getInstance().responseObject
					.getCustomAttributesMap() != null) {
				showUserMessage = GapiConfig.getInstance().responseObject
						.getCustomAttributesMap().get("userMsgEnabled");
			}
		}

		// The message needs a user message model, no neighbor view open and the flag on. Otherwise
		// the plain background strip is shown.
		if (StoreController.getInstance().userMessageModel != null
				&& !SocialManager.getInstance().neighborShowing
				&& Boolean.parseBoolean(showUserMessage)) {
			userMessageLayout.setVisibility(View.VISIBLE);
			userMessageText.setText(StoreController.getInstance().userMessageModel
					.getMessage());
		} else {
			adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode) {
		
		return false;
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView view) {
		// A loaded ad shows the advertisement label and hides the spinner, user message and
		// fallback background.
		advertisementText.setVisibility(View.VISIBLE);

		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
			adView.cancelAd();
		}

		adsLoadingBar.setVisibility(View.GONE);
		userMessageLayout.setVisibility(View.GONE);
		adsAndMsgesBgLayout.setVisibility(View.GONE);
	}

	/**
	 * Populates Admob or User message if Admob not configured.
	 */
	public void populateAdsAndUserMessages() {
		// All three strips are hidden first, so exactly one of ad, user message or background ends
		// up visible after the branch.
		adsAndMsgesBgLayout.setVisibility(View.GONE);
		userMessageLayout.setVisibility(View.GONE);
		advertisementText.setVisibility(View.GONE);

		TFSharedPreferences pref = TFPreferencesManager
				.getDefaultSharedPreferences();

		// Ads show only when the server config enables them, the ADMOB_STATUS preference is true
		// and BUY_ADS_FLAG is false. Both preferences default to false, so without a stored status
		// no ad is requested.
		if (GapiConfig.getInstance().responseObject.isAdMobEnabled()
				&& pref.getBoolean("ADMOB_STATUS", false)
				&& !pref.getBoolean("BUY_ADS_FLAG", false)) {
			displayAd();
		} else {
			adView.setVisibility(View.GONE);
			String showUserMessage = "true";// Default true

			if (GapiConfig.getInstance() != null
					&& GapiConfig.getInstance().responseObject != null
					&& GapiConfig.getInstance().responseObject
							.getCustomAttributesMap() != null) {
				if (GapiConfig.getInstance().responseObject
						.getCustomAttributesMap() != null) {
					showUserMessage = GapiConfig.getInstance().responseObject
							.getCustomAttributesMap().get("userMsgEnabled");
				}
			}

			if (StoreController.getInstance().userMessageModel != null
					&& !SocialManager.getInstance().neighborShowing
					&& Boolean.parseBoolean(showUserMessage)) {
				userMessageLayout.setVisibility(View.VISIBLE);
				userMessageText
						.setText(StoreController.getInstance().userMessageModel
								.getMessage());
			} else {
				adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
			}

			Log.i("firstCheck", "First Check***3");
		}
	}

	/**
	 * Populates feature popup with available items on the bases of user level
	 * and user purchasing ability.
	 */
	public void populateFeatureItems() {
		// itemVersion is not reset for each item, so an item without _event_version is judged by
		// the last value read, or by −1 before any item had one.
		int itemVersion = -1;
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null) {
			boolean active = EventHandler.getInstance().isEventActive(
					UserManager.getInstance().level,
					GameTimeUtil.getInstance().getCurrentTime());
			boolean eventTimeEnded = EventHandler.getInstance()
					.isEventTimeEnded(
							GameTimeUtil.getInstance().getCurrentTime());
			// The active event's version; only special-store items tagged with the same
			// _event_version are added.
			int version = EventHandler.getInstance().getEventVersion();

			// Event items are added only while the event is active for the user's level and its
			// time has not ended.
			if (active && !eventTimeEnded) {
				// Event is active and not ended.
				if (StoreController.getInstance().storesOnlyForStoreManager != null
						&& StoreController.getInstance().storesOnlyForStoreManager
								.get(StoreController.getInstance()
										.getSpecialItemId()) != null) {
					// The special-item store is looked up through StoreController's store map by
					// its special item id.
					StoreModel storeModel = StoreController.getInstance().storesOnlyForStoreManager
							.get(StoreController.getInstance()
									.getSpecialItemId());

					if (storeModel != null && storeModel.categoryList != null) {
						for (String catKey : storeModel.categoryList.keySet()) {
							StoreCategoryModel catModel = storeModel.categoryList
									.get(catKey);

							if (catModel != null && catModel.items != null) {
								for (String itemKey : catModel.items.keySet()) {
									IStoreItemModel itemModel = catModel.items
											.get(itemKey);
									if (itemModel instanceof StoreVirtualItem) {
										StoreVirtualItem item = (StoreVirtualItem) itemModel;
										if (item != null
												&& item.getAttribute("_event_version") != null) {
											// Integer.parseInt throws NumberFormatException if the
											// attribute is not a plain integer.
											itemVersion = Integer.parseInt(item
													.getAttribute("_event_version"));
										}

										// An item shows only when both its category and the item
										// itself pass the _dont_show_in_store check.
										if (getItemVisibility(catModel)
												&& getItemVisibility(itemModel)) {
											// Event active and not ended
											// so show special store
											// items.
											if (itemModel != null
													&& itemVersion == version) {
												// A new event item goes into slot 2 of the New list.
												// The slot is created when null, and contains()
												// keeps an item from being added twice across calls.
												if (item.isIsnew()) {
													if (StoreController.getInstance().featureNewCatItems != null) {
														if (StoreController.getInstance().featureNewCatItems
																.get(2) == null) {
															StoreController.getInstance().featureNewCatItems
															.set(2, new ArrayList<StoreVirtualItem>());
														}

														if (!StoreController.getInstance().featureNewCatItems
																.get(2).contains(
																		item)) {
															StoreController.getInstance().featureNewCatItems
															.get(2).add(item);
														}
													}
												}

												// An item whose active bucket contains "sale",
												// "Sale" or "SALE" goes into slot 2 of the Sale
												// list, with the same create-if-null and
												// no-duplicate handling.
												if (StoreController.getInstance().featureSaleCatItems != null
														&& item.getActive_bucket()
																.contains("sale")
														|| item.getActive_bucket()
																.contains("Sale")
														|| item.getActive_bucket()
																.contains("SALE")) {
													if (StoreController.getInstance().featureSaleCatItems
															.get(2) == null) {
														StoreController.getInstance().featureSaleCatItems
														.set(2, new ArrayList<StoreVirtualItem>());
													}

													if (!StoreController.getInstance().featureSaleCatItems
															.get(2).contains(item)) {
														StoreController.getInstance().featureSaleCatItems
														.get(2).add(item);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Runs whether or not an event is active, moving newly unlocked items into the visible
		// lists.
		putUnlockItemToFeatureCategoryItems();
	}

	/**
	 * For each store slot, moves locked items whose level is at or below the user's into the same
	 * slot of the visible list, if their category's _unlock_category_level is null, "", "0" or at
	 * most the user's level. Example: user level 10, item level 8, unlock "12" stays locked;
	 * unlock "9" moves. Each visible list needs a non-null list at every index the locked list
	 * uses.
	 */
	public void putUnlockItemToFeatureCategoryItems() {
		for (int index = 0; index < StoreController.getInstance().featureNewCatItemsLocked
				.size(); index++) {
			ArrayList<StoreVirtualItem> items = StoreController.getInstance().featureNewCatItemsLocked
					.get(index);

			if (items != null) {
				ArrayList<StoreVirtualItem> itemToRemove = new ArrayList<StoreVirtualItem>();

				for (int index2 = 0; index2 < items.size(); index2++) {
					StoreVirtualItem item = items.get(index2);
					// Both the item's own level and its category's unlock level must be satisfied.
					if (item.getLevel() <= userManager.getUserLevel()) {
						String unlockLevel = item.getCategory().getAttribute(
								"_unlock_category_level");

						if (unlockLevel == null || unlockLevel.equals("")
								|| unlockLevel.equals("0")
								|| Integer.parseInt(unlockLevel) <= userManager
										.getUserLevel()) {
							// Added to the visible slot now but removed from the locked slot only
							// after the scan, so removing never shifts the indices still being
							// read.
							StoreController.getInstance().featureNewCatItems
									.get(index).add(item);
							// Remove item from locked store.
							itemToRemove
									.add(StoreController.getInstance().featureNewCatItemsLocked
											.get(index).get(index2));
						}
					}
				}

				// remove(Object) takes out the first equal element, and each collected item was
				// found in this same slot.
				for (int index2 = itemToRemove.size() - 1; index2 >= 0; index2--) {
					StoreController.getInstance().featureNewCatItemsLocked
							.get(index).remove(itemToRemove.get(index2));
				}
			}
		}

		// Same move for the Sale lists, with the same level and unlock-level rules.
		for (int index = 0; index < StoreController.getInstance().featureSaleCatItemsLocked
				.size(); index++) {
			ArrayList<StoreVirtualItem> items = StoreController.getInstance().featureSaleCatItemsLocked
					.get(index);

			if (items != null) {
				ArrayList<StoreVirtualItem> itemToRemove = new ArrayList<StoreVirtualItem>();

				for (int index2 = 0; index2 < items.size(); index2++) {
					StoreVirtualItem item = items.get(index2);
					if (item.getLevel() <= userManager.getUserLevel()) {
						String unlockLevel = item.getCategory().getAttribute(
								"_unlock_category_level");

						if (unlockLevel == null || unlockLevel.equals("")
								|| unlockLevel.equals("0")
								|| Integer.parseInt(unlockLevel) <= userManager
										.getUserLevel()) {
							StoreController.getInstance().featureSaleCatItems
									.get(index).add(item);
							// Remove item from locked store.
							itemToRemove
									.add(StoreController.getInstance().featureSaleCatItemsLocked
											.get(index).get(index2));
						}
					}
				}

				for (int index2 = itemToRemove.size() - 1; index2 >= 0; index2--) {
					StoreController.getInstance().featureSaleCatItemsLocked
							.get(index).remove(itemToRemove.get(index2));
				}
			}
		}
	}

	@Override
	public String query() {

		return null;
	}

	public void setStoreListener(StoreListener storeListener) {
		this.storeListener = storeListener;
	}


	public void showFeatureCategories() {
		// Event expiry must be checked first, so the counts below already leave out slot 2 when
		// the event has ended.
		excludeSpecialStoreRunTimeEventExpiry();

		totalNewItems = this
				.calTotalStoreInCategory(StoreController.getInstance().featureNewCatItems);
		totalSaleItems = this
				.calTotalStoreInCategory(StoreController.getInstance().featureSaleCatItems);

		// State 1 is set even when the popup only shows the empty message, so back still closes
		// it.
		this.screenState = 1;
		// With no items in either category, only the "no category" text appears; no ad or message
		// strip is filled and no list is shown.
		if (totalNewItems == 0 && totalSaleItems == 0) {
			// Show message and no cat view
			noCatText.setVisibility(View.VISIBLE);
			featureCatDialog.show();
		} else {
			// Example: 3 new and 0 sale items give totalVisibleCat 1, so one row shows and it
			// opens New.
			totalVisibleCat = 2;

			if (totalNewItems == 0 || totalSaleItems == 0) {
				totalVisibleCat = 1;
			}

			populateFeaturedCategory();
			categoryLayout.setVisibility(View.VISIBLE);
			populateAdsAndUserMessages();
			noCatText.setVisibility(View.GONE);
			featureCatDialog.show();
		}
	}

	/**
	 * Draws one row per visible category with its name, item count and one thumbnail picked at
	 * random from that category's items.
	 */
	private class FeatureCatAdapter extends BaseAdapter {

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag is the row position set in getView. A row whose lookup found no item
				// gets no tag or listener.
				int id = (Integer) view.getTag();
			    showVirtualItemsOfCat(id);
			}
		};

		@Override
		public int getCount() {

			// 0, 1 or 2 rows, as set by showFeatureCategories.
			return totalVisibleCat;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View recycledView, ViewGroup parent) {
			View convertView = recycledView;

			if (recycledView == null) {
				LayoutInflater inflater = (LayoutInflater) BaseActivity
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.feature_categories,
						null);
				ViewFactory.getInstance().scaleView(convertView);
			}

			TextView catName = (TextView) convertView.findViewById(R.id.catName);
			TextView availableItems = (TextView) convertView
					.findViewById(R.id.catItemCount);
			ImageView thumbnail = (ImageView) convertView
					.findViewById(R.id.catItemThumbImage);
			ProgressBar catProgressBar = (ProgressBar) convertView
					.findViewById(R.id.catItemProgressBar);
			// A recycled row may still hold the previous image, so it is reset to spinner and no
			// image before binding.
			catProgressBar.setVisibility(View.VISIBLE);
			thumbnail.setImageBitmap(null);

			// A new Random on each bind, so the thumbnail can change each time the list is
			// refreshed.
			Random rnd = new Random();
			StoreVirtualItem storeItem = null;

			// Same choice rule as showVirtualItemsOfCat, so a row shows the category it opens.
			if ((position == 0 && totalVisibleCat == 2)
					|| (totalVisibleCat == 1 && totalNewItems > 0)) {
				catName.setText("New");
				availableItems.setText(totalNewItems + " available");
				int index = 0;
				// rnd.nextInt(maxIndex) returns 0 to total − 2. Example: 5 items give a start of 0
				// to 3. With 1 or 2 items the start is 0.
				int maxIndex = totalNewItems - 1;

				if (maxIndex > 0) {
					index = rnd.nextInt(maxIndex);
				}

				// Overwrites the shared noOfItems and totalItems for this category so
				// findVirtualItem can walk it. This also changes showHeader.
				calculateItemsPerStoreInCategory(StoreController.getInstance().featureNewCatItems);

				int count = 0;

				// Steps forward from the random start, wrapping with modulo totalItems, while the
				// item has no thumbnail path, is not Currency and is not local. At most totalItems
				// tries are made. Example: 4 items starting at 2 try 2, 3, 0, 1.
				do {
					storeItem = findVirtualItem((index + (count++))
							% (totalItems), StoreController.getInstance().featureNewCatItems);
				} while (storeItem.getThumbnailPath().equals("")
						&& count < totalItems
						&& !storeItem.getStoreName().equalsIgnoreCase(
								"Currency")
						&& !storeItem.isLocal());
			} else if ((position == 1 && totalVisibleCat == 2)
					|| (totalVisibleCat == 1 && totalSaleItems > 0)) {
				catName.setText("Sale");
				availableItems.setText(totalSaleItems + " available");
				int index = 0;
				int maxIndex = totalSaleItems - 1;

				if (maxIndex > 0) {
					index = rnd.nextInt(maxIndex);
				}

				calculateItemsPerStoreInCategory(StoreController.getInstance().featureSaleCatItems);

				int count = 0;

				do {
					storeItem = findVirtualItem((index + (count++))
							% (totalItems), StoreController.getInstance().featureSaleCatItems);
				} while (storeItem.getThumbnailPath().equals("")
						&& count < totalItems
						&& !storeItem.getStoreName().equalsIgnoreCase(
								"Currency")
						&& !storeItem.isLocal());
			}

			// Currency rows use the shared bucks or coins texture, remote items use their
			// downloaded thumb.png, remote items with no thumbnail path keep the spinner, and
			// local items use getBitmapVirtualItem.
			if (storeItem != null) {
				if (storeItem.getStoreName().equalsIgnoreCase(
						"Currency")) {
					catProgressBar.setVisibility(View.GONE);
					if (storeItem.getName().contains("Bucks")) {
						thumbnail.setImageBitmap(TextureManager
								.getInstance().getBitmap("bucks"));
					} else {
						thumbnail.setImageBitmap(TextureManager
								.getInstance().getBitmap("coins"));
					}
				} else {
					if (!storeItem.isLocal()) {
						if (!storeItem.getThumbnailPath().equals("")) {
							catProgressBar.setVisibility(View.GONE);
							thumbnail.setVisibility(View.VISIBLE);
							thumbnail
									.setImageBitmap(TextureManager
											.getInstance()
											.getBitmap(
													storeItem
															.getThumbnailPath()
															+ "/thumb.png"));
						} else {
							thumbnail.setImageBitmap(null);
							catProgressBar.setVisibility(View.VISIBLE);
						}
					} else {
						catProgressBar.setVisibility(View.GONE);
						thumbnail.setImageBitmap(getBitmapVirtualItem(storeItem));
					}
				}

				// The position tag is what clickListener passes on as the category id.
				convertView.setTag(position);
				convertView.setOnClickListener(clickListener);
			}

			return convertView;
		}
	}

	/**
	 * Lists one category's items flattened across its store slots, with two row layouts: Currency
	 * and everything else. Rows read findVirtualItem through the shared noOfItems, so the counts
	 * must match featuredItems whenever the list is drawn or tapped.
	 */
	private final class FeatureVirtualItemAdapter extends BaseAdapter {

		/**
		 * The same outer list object StoreController holds, so slot replacements made there, such
		 * as emptying slot 2, show up here.
		 */
		private ArrayList<ArrayList<StoreVirtualItem>> featuredItems = null;
		/**
		 * Set on entry and cleared at the end of the same onClick. Between separate taps, the
		 * disabled button and list do the blocking.
		 */
		private boolean isViewAlreadyClicked = false;
		/**
		 * Button that was tapped last; the event-ended dialog callbacks make it clickable again.
		 */
		private View selectedView = null;

		/**
		 * Listens user clicks on buy button in each feature virtual item.
		 */
		View.OnClickListener featureItemBuyListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The overlay is shown and the list disabled before any branch. Each branch that
				// ends at once undoes this itself; download branches leave it to
				// TapFishStoreItemZipListener.
				if (!isViewAlreadyClicked) {
					isViewAlreadyClicked = true;
					selectedView = view;
					TransparentDialog.getInstance().show();
					view.setClickable(false);
					virtualItemLayout.setClickable(false);
					virtualItemLayout.setEnabled(false);
					// The position is stored under the R.id.Button01 key, while the plain tag
					// holds "buy" or "use".
					int pos = (Integer) view.getTag(R.id.Button01);

					if (storeListener != null) {
						// Resolved at tap time against the noOfItems in force then, which is why
						// the counts are recomputed when slot 2 is emptied.
						StoreVirtualItem selectedItem = findVirtualItem(pos, featuredItems);
						// Currency item purchasing.
						if (selectedItem.getStoreName().equalsIgnoreCase("Currency")) {
							// Currency goes straight to the in-app purchase and the screen is
							// unlocked at once; the purchase flow does not close the popup.
							performCurrencyTransaction(selectedItem);
							virtualItemLayout.setClickable(true);
							virtualItemLayout.setEnabled(true);
							TransparentDialog.getInstance().hide();
							selectedView.setClickable(true);
						} else {
							// Event state is rechecked at tap time. When the event has ended, this
							// also empties slot 2 of both lists, so the shown counts are redone.
							excludeSpecialStoreRunTimeEventExpiry();
							if (shouldExcludeSpecialStore) {
								calculateItemsPerStoreInCategory(featuredItems);
								FeatureVirtualItemAdapter.this.notifyDataSetChanged();
							}
							// A special item tapped after its event ended only gets an apology
							// dialog. Its OK and dismiss both restore the list, overlay and
							// button.
							if (selectedItem.getStoreName().equalsIgnoreCase("SpecialItem")
									&& shouldExcludeSpecialStore) {
								DialogManager
										.getInstance()
										.show("We're sorry but the Event has ended. You can't buy Event Item",
												null, "OK", null, true, false,
												new DialogNotificationAdapter() {

													@Override
													public void onDismiss() {
														super.onDismiss();
														virtualItemLayout.setClickable(true);
														virtualItemLayout.setEnabled(true);
														TransparentDialog.getInstance().hide();
														selectedView.setClickable(true);
														DialogManager.getInstance().hide();
													}

													@Override
													public void onOk() {
														virtualItemLayout.setClickable(true);
														virtualItemLayout.setEnabled(true);
														TransparentDialog.getInstance().hide();
														selectedView.setClickable(true);
														DialogManager.getInstance().hide();
													}
												});
							} else if (view.getTag().equals("buy")) {

								// Buying checks the price first. A remote item downloads its zip
								// and TapFishStoreItemZipListener finishes the purchase. A local
								// item calls onTouch at once and closes the popup.
								if (TapFishUtil.isRequiredAmountAvailable(selectedItem, featureCatDialog)) {
									if (!selectedItem.isLocal()) {
										TapFishStoreItemZipListener tapFishStoreItemZipListener = new TapFishStoreItemZipListener(selectedItem, (Button) view);
										new ResourceDownloader(tapFishStoreItemZipListener,
												selectedItem, ResourceDownloader.ResourceType.DEFAULT_ZIP)
												.startFetchingAsynchronously();
									} else {
										// The local path hands the item to storeListener and then
										// closes the whole popup.
										storeListener.onTouch(selectedItem);
										view.setClickable(true);
										virtualItemLayout.setClickable(true);
										virtualItemLayout.setEnabled(true);
										TransparentDialog.getInstance().hide();
										hideFeaturedDialog();
									}
								} else {
									virtualItemLayout.setClickable(true);
									virtualItemLayout.setEnabled(true);
									TransparentDialog.getInstance().hide();
									view.setClickable(true);
								}
							} else if (view.getTag().equals("use")) {
								// "use" is set for owned backgrounds and owned showerable
								// decorations. This path has no price check and otherwise matches
								// the buy flow.
								if (!selectedItem.isLocal()) {
									TapFishStoreItemZipListener tapFishStoreItemZipListener = new TapFishStoreItemZipListener(
											selectedItem, (Button) view);

									new ResourceDownloader(tapFishStoreItemZipListener, selectedItem, ResourceDownloader.ResourceType.DEFAULT_ZIP).startFetchingAsynchronously();
								} else {
									storeListener.onTouch(selectedItem);
									view.setClickable(true);
									virtualItemLayout.setClickable(true);
									virtualItemLayout.setEnabled(true);
									TransparentDialog.getInstance().hide();
									hideFeaturedDialog();
								}
							}
						}

					} else {
						// Without a storeListener nothing is bought; the screen is simply
						// unlocked.
						virtualItemLayout.setClickable(true);
						virtualItemLayout.setEnabled(true);
						TransparentDialog.getInstance().hide();
						view.setClickable(true);
					}
				}

				// Set on every tap, including taps ignored by the guard.
				StoreController.getInstance().isFeatureButtonClicked = true;
				isViewAlreadyClicked = false;
			}
		};

		/**
		 * Constructor of Adapter
		 */
		public FeatureVirtualItemAdapter(
				ArrayList<ArrayList<StoreVirtualItem>> items) {
			// Flattens every store slot into one list, skipping null slots, to queue thumbnail
			// downloads for all of them at once.
			featuredItems = items;

			ArrayList<StoreItemModel> iconItems = new ArrayList<StoreItemModel>();

			// Add all items in sinlge ArrayList
			for (int count = 0; count < items.size(); count++) {
				if (items.get(count) == null) {
					continue;
				}

				for (int counter = 0; counter < items.get(count).size(); counter++) {
					iconItems.add(items.get(count).get(counter));
				}
			}

			// Pre fetch all icons of items.
			ArrayList<ResourceDownloadRequest> list = new ArrayList<ResourceDownloadRequest>();

			for (StoreItemModel storeItem : iconItems) {
				// Local and Currency items need no thumbnail download. This check uses the
				// category's store name rather than the item's.
				if (!storeItem.isLocal()
						&& !storeItem.getCategory().getStoreName()
								.equalsIgnoreCase("Currency")) {
					list.add(new ResourceDownloadRequest(
							ResourceDownloader.ResourceType.THUMBNAIL, storeItem));
				}
			}

			int size = list.size();
			// The request count is passed so the listener can refresh the list every fifth of
			// completed downloads.
			TapFishStoreItemIconListener listener = new TapFishStoreItemIconListener(
					this, size);
			new MultiResourceDownloader(listener).fetchStoreItems(list);
			// Snapshot of the user's level, used by getView for locks until a new adapter is
			// built.
			level = UserManager.getInstance().level;
		}

		@Override
		public int getCount() {
			// Shared with FeatureCatAdapter, whose getView also rewrites totalItems when category
			// rows rebind.
			return totalItems;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 for Currency rows and 1 for everything else, including positions with no item;
			// getViewTypeCount reports these two types.
			StoreVirtualItem item = findVirtualItem(position, featuredItems);

			return item != null
					&& item.getStoreName().equalsIgnoreCase("Currency") ? 0
					: 1;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			// This lookup sets showHeader, and getItemViewType below repeats the same lookup for
			// the same position, so the value stays the same.
			StoreVirtualItem item = findVirtualItem(position, featuredItems);
			final int type = getItemViewType(position);
			ViewHolder holder = null;

			if (item != null) {
				if (convertView == null) {
					// Layouts are found by name through getIdentifier: feature_sale_item for
					// Currency, virtualitemrow otherwise.
					if (type == 0) {
						v = (RelativeLayout) View.inflate(
								BaseActivity.getContext(),
								BaseActivity
										.getContext()
										.getResources()
										.getIdentifier(
												"feature_sale_item",
												"layout",
												BaseActivity.getContext()
														.getPackageName()),
								null);
					} else {
						v = (RelativeLayout) View.inflate(
								BaseActivity.getContext(),
								BaseActivity
										.getContext()
										.getResources()
										.getIdentifier(
												"virtualitemrow",
												"layout",
												BaseActivity.getContext()
														.getPackageName()),
								null);
					}

					// Every child view is found once and cached in a ViewHolder stored as the
					// row's tag, so recycled rows skip the lookups.
					holder = new ViewHolder();
					holder.storeTypeHeader = (TextView) v.findViewById(R.id.itemStoreNameHeader);
					holder.layout = (RelativeLayout) v.findViewById(R.id.LinearLayout01);
					holder.virtualItemIconLayout = (RelativeLayout) v.findViewById(R.id.LinearLayout02);
					holder.newImage = (ImageView) v.findViewById(R.id.newimage);
					holder.saleImage = (ImageView) v.findViewById(R.id.saleimage);
					holder.buyBtn = (Button) v.findViewById(R.id.Button01);
					holder.vgName = (TextView) v.findViewById(R.id.TextView01);
					// Currency rows take their price text from newBuyPrice and have no
					// currencyImage, which stays null. Later code checks currencyImage for null.
					if (item.getStoreName().equalsIgnoreCase("Currency")) {
						holder.saleBuyPriceText = (TextView) v.findViewById(R.id.newBuyPrice);
						holder.line = (TextView) v.findViewById(R.id.line);
						holder.coinsText = (TextView) v.findViewById(R.id.text);
					} else {
						holder.saleBuyPriceText = (TextView) v.findViewById(R.id.TextView06);
						holder.currencyImage = (ImageView) v.findViewById(R.id.ImageView02);
						holder.line = (TextView) v.findViewById(R.id.line);
						holder.coinsText = (TextView) v.findViewById(R.id.text);
					}

					holder.textView = (TextView) v.findViewById(R.id.virtualItemDescription);
					holder.soldOutImage = (ImageView) v.findViewById(R.id.ImageView01);
					holder.lockView = (ImageView) v.findViewById(R.id.ImageView03);
					holder.levelRequiredText = (TextView) v.findViewById(R.id.LevelRequiredText);
					holder.offerLetTime = (TextView) v.findViewById(R.id.TextView07);
					holder.previewBtn = (Button) v.findViewById(R.id.PreviewBtn);
					holder.sellText = (TextView) v.findViewById(R.id.TextView03);
					holder.adultText = (TextView) v.findViewById(R.id.TextView04);
					holder.breedableText = (TextView) v.findViewById(R.id.TextView05);
					holder.infoBtutton = (ImageView) v.findViewById(R.id.infoButton);
					// The restock label is looked up inside LinearLayout01, not from the row root.
					holder.reStockText1 = (TextView) v.findViewById(R.id.LinearLayout01).findViewById(R.id.restockText);

					ViewFactory.getInstance().scaleView(v);
					v.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The header is cleared on every bind because a recycled row may carry one from a
				// previous item.
				holder.storeTypeHeader.setVisibility(View.GONE);
				holder.storeTypeHeader.setBackgroundDrawable(null);

				// Example header keys: a Currency item named "...Bucks" uses feature_header_bucks;
				// a "Fish Eggs" item uses feature_header_fish_eggs. If the texture is missing,
				// only the text is shown.
				if (showHeader) {
					String headerType = null;

					if (item.getName().contains("Bucks")
							&& item.getStoreName().equals("Currency")) {
						headerType = "feature_header_".concat("bucks");
						holder.storeTypeHeader.setText("Fish Bucks");
					} else if (item.getName().contains("Coins")
							&& item.getStoreName().equals("Currency")) {
						headerType = "feature_header_".concat("coins");
						holder.storeTypeHeader.setText("Coins");
					} else {
						headerType = "feature_header_".concat(item
								.getStoreName().toLowerCase()
								.replaceAll(" ", "_"));
						holder.storeTypeHeader.setText(item.getStoreName());
					}

					Bitmap headerBitmap = TextureManager
							.getInstance().getBitmap(headerType);

					if (headerBitmap != null) {
						holder.storeTypeHeader.setBackgroundDrawable(new BitmapDrawable(headerBitmap));
					}

					new GameUIManager().setTypeFace(holder.storeTypeHeader, 0);
					holder.storeTypeHeader.setVisibility(View.VISIBLE);
				}

				holder.layout.setBackgroundDrawable(new BitmapDrawable(
						TextureManager.getInstance().getBitmap("virtual_row_background")));

				// Records each drawn item's icon layout in the shared map, so a recycled layout
				// ends up mapped to several items.
				modelVewMap.put(item, holder.virtualItemIconLayout);

				// The "new" flag is set or cleared on every bind, so recycled rows never keep a
				// stale flag.
				if (item.isIsnew()) {
					holder.newImage.setBackgroundDrawable(new BitmapDrawable(
							TextureManager.getInstance().getBitmap("flagnew")));
					holder.newImage.setVisibility(View.VISIBLE);
					holder.newImage.bringToFront();
				} else {
					holder.newImage.setVisibility(View.GONE);
					holder.newImage.setBackgroundDrawable(null);
				}

				((ImageView) holder.virtualItemIconLayout
						.findViewById(R.id.iconImage))
						.setBackgroundDrawable(null);
				((ImageView) holder.virtualItemIconLayout
						.findViewById(R.id.backGroundThumbImage))
						.setBackgroundDrawable(null);

				ImageView iconImage = null;

				// Backgrounds draw into backGroundThumbImage; all other items use iconImage. Both
				// were cleared just above.
				if (!item.getStoreName().equalsIgnoreCase("Backgrounds")) {
					iconImage = (ImageView) holder.virtualItemIconLayout.findViewById(R.id.iconImage);
				} else {
					iconImage = (ImageView) holder.virtualItemIconLayout.findViewById(R.id.backGroundThumbImage);
				}

				iconImage.setVisibility(View.VISIBLE);

				// The sale flag's top margin is −15 when the new flag is also shown and 0
				// otherwise.
				if (item.getActive_bucket().contains("sale")
						|| item.getActive_bucket().contains("Sale")
						|| item.getActive_bucket().contains("SALE")) {
					holder.saleImage = (ImageView) v.findViewById(R.id.saleimage);
					holder.saleImage.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("flagsale")));

					if (!item.isIsnew()) {
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.saleImage.getLayoutParams();
						rlp.setMargins(0, 0, 0, 0);
						holder.saleImage.setLayoutParams(rlp);
					} else {
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.saleImage.getLayoutParams();
						rlp.setMargins(0, -15, 0, 0);
						holder.saleImage.setLayoutParams(rlp);
					}
					holder.saleImage.setVisibility(View.VISIBLE);
					holder.saleImage.bringToFront();
				} else {
					holder.saleImage.setVisibility(View.GONE);
					holder.saleImage.setBackgroundDrawable(null);
				}

				GapiLog.i("test2", item.getActive_bucket() + " "
						+ item.getActiveBucket());

				// Any spinner with id 2 left from a recycled bind is removed before a new one is
				// added, so spinners never pile up in the layout.
				if (holder.virtualItemIconLayout.findViewById(2) != null) {
					ProgressBar progressBar = (ProgressBar) holder.virtualItemIconLayout
							.findViewById(2);
					holder.virtualItemIconLayout.removeView(progressBar);
				}

				Context context = BaseActivity.getContext();
				ProgressBar progress = new ProgressBar(context);
				progress.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				progress.setPadding(5, 5, 5, 5);
				progress.setId(2);
				holder.virtualItemIconLayout.addView(progress);

				// Item not local
				if (!item.isLocal()) {
					// icon for currency
					if (item.getStoreName().equals("Currency")) {
						if (item.getName().contains("Bucks")) {
							iconImage.setBackgroundDrawable(new BitmapDrawable(
									TextureManager
											.getInstance()
											.getBitmap("bucks")));
						} else {
							iconImage.setBackgroundDrawable(new BitmapDrawable(
									TextureManager
											.getInstance().getBitmap(
													"coins")));
						}
						progress.setVisibility(View.GONE);// Hide progress bar
															// in case of
															// currency
					} else if (!item.getThumbnailPath().equals("")) {
						// icon for item having thumbnail image
						progress.setVisibility(View.GONE);
						iconImage.setVisibility(View.VISIBLE);
						Bitmap bitmap = TextureManager.getInstance().getBitmap(item.getThumbnailPath() + "/thumb.png");
						iconImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
					} else {
						// icon for items not having thumb image associated with
						// it
						iconImage.setBackgroundDrawable(null);
						progress.setVisibility(View.VISIBLE);
					}
				} else {
					// Local items have their textures already, so no spinner is shown and
					// getBitmapVirtualItem supplies the icon.
					progress.setVisibility(View.GONE);
					Bitmap bitmap = getBitmapVirtualItem(item);
					iconImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}

				holder.vgName.setText(item.getName() + "");
				// Captured for the background preview listener, which resolves the item again at
				// tap time.
				final int pos = position;

				if (item.getStoreName().equalsIgnoreCase("Currency")) {
					// An alpha of 0 makes the line text fully transparent in both branches.
					holder.line.setTextColor(Color.argb(0, 200, 0, 0));
					holder.line.setTextSize(11);
					holder.coinsText.setTypeface(null, Typeface.BOLD);
					holder.coinsText.setTextColor(Color.WHITE);
					holder.coinsText
							.setText("$" + item.getInapp("default") + " USD");
					holder.line.setText("$" + item.getInapp("default") + " USD");
					holder.saleBuyPriceText.setText("$" + item.getInapp()
							+ " USD");
					holder.buyBtn.setTextSize(14);
				} else {
					holder.line.setTextColor(Color.argb(0, 200, 0, 0));
					holder.line.setTextSize(11);
					holder.coinsText.setTextColor(Color.YELLOW);
					holder.coinsText.setTypeface(null, Typeface.BOLD);
					holder.coinsText.setTextSize(12);
					holder.saleBuyPriceText.setTextSize(12);
					// Starts as "0 coins". Coins are used when the coin price is positive,
					// otherwise bucks. Example: coins 0 and bucks 20 give "20" with the bucks
					// icon.
					String coinsString = "0 " + store_pannel_coins1;
					long coinsPrice = (long) item.getBuyPrice().getFloatValue(
							"default_coins");
					long bucksPrice = (long) item.getBuyPrice().getFloatValue(
							"default_fishbucks");

					// When both prices are 0, the text becomes "0" with the coins icon.
					if (coinsPrice != 0 || bucksPrice != 0) {

						// On sale the text starts with a space, so a coin price of 500 becomes "
						// 500" and later " 500 ".
						if (item.getActiveBucket().indexOf("sale") > -1) {
							coinsString = " ";
							String limitString = item.getLimitType() + "  "
									+ item.getLimitNoOfHours() + "  "
									+ item.getLimitStartTime();
							GapiLog.i("test2", "limit strings  " + limitString);
						}

						if (coinsPrice > 0) {
							if (holder.currencyImage != null)
								holder.currencyImage
										.setImageBitmap(TextureManager
												.getInstance().getBitmap(
														"coins"));
							if (item.getActiveBucket().indexOf("sale") > -1) {
								coinsString = coinsString + coinsPrice + "";
							} else
								coinsString = coinsPrice + "";
						} else if (bucksPrice > 0) {
							if (holder.currencyImage != null)
								holder.currencyImage
										.setImageBitmap(TextureManager
												.getInstance().getBitmap(
														"bucks"));
							if (item.getActiveBucket().indexOf("sale") > -1) {
								coinsString = coinsString + bucksPrice + "";
							} else
								coinsString = bucksPrice + "";
						}
					} else {
						if (holder.currencyImage != null)
							holder.currencyImage
									.setImageBitmap(TextureManager
											.getInstance().getBitmap(
													"coins"));
						coinsString = coinsPrice + "";
					}

					holder.saleBuyPriceText.setTextColor(Color.RED);

					// Sale rows also show the discounted price in red, taken from getCoins, or
					// from getBucks when coins are 0.
					if (item.getActiveBucket().indexOf("sale") > -1) {
						long saleCoinsPrice = (long) item.getCoins();
						long saleBucksPrice = (long) item.getBucks();
						String discountPrice = "";

						if (saleCoinsPrice == 0 && saleBucksPrice == 0) {
							discountPrice = saleCoinsPrice + "";
						} else if (saleCoinsPrice > 0) {
							discountPrice = saleCoinsPrice + "";
						} else if (saleBucksPrice > 0) {
							discountPrice = saleBucksPrice + "";
						}

						holder.saleBuyPriceText.setVisibility(View.VISIBLE);
						holder.line.setVisibility(View.VISIBLE);
						holder.saleBuyPriceText.setText(discountPrice);
						coinsString = coinsString + " ";
						holder.coinsText.setText(coinsString);
					} else {
						holder.line.setVisibility(View.INVISIBLE);
						holder.saleBuyPriceText.setVisibility(View.INVISIBLE);
					}
					// coinsText is set again here, so the sale branch's earlier setText is
					// overwritten with the same value.
					holder.coinsText.setText(coinsString);
					if (coinsString.length() > 1)
						holder.line.setText(coinsString.substring(0,
								coinsString.length() - 2));
					else
						holder.line.setText("");
				}

				// The buy button's style follows the screen title, so every row in the Sale list
				// gets the sale button look.
				if (mainTitleTextView.getText().toString()
						.equalsIgnoreCase("Sale")) {
					holder.buyBtn
							.setBackgroundResource(R.drawable.feature_sale_buy_btn);
					holder.buyBtn.setTypeface(
							new GameUIManager().getFontTypeFace(),
							Typeface.NORMAL);
					holder.buyBtn.setTextColor(Color.rgb(92, 50, 0));
					holder.buyBtn.setPadding(0, 0, 0, 0);
				} else {
					holder.buyBtn
							.setBackgroundResource(R.layout.virtualitem_button_pressed);
					holder.buyBtn.setTypeface(
							new GameUIManager().getFontTypeFace(),
							Typeface.NORMAL);
					holder.buyBtn.setTextColor(Color.WHITE);
					holder.buyBtn.setPadding(0, 0, 0, 0);
				}

				// Two tags share the buy button: the position under R.id.Button01 and, for
				// non-Currency rows, the action string under the plain tag.
				holder.buyBtn.setTag(R.id.Button01, pos);
				holder.buyBtn.setOnClickListener(featureItemBuyListener);

				if (!item.getStoreName().equalsIgnoreCase("Currency")) {
					// The description is hidden when it is missing, empty or the same as the item
					// name.
					if (item.getDescription() == null
							|| item.getDescription().equals("")
							|| item.getDescription().equalsIgnoreCase(
									item.getName())) {
						holder.textView.setVisibility(View.GONE);
					} else {
						holder.textView.setVisibility(View.VISIBLE);
						holder.textView.setText(item.getDescription());
					}

					// "buy" is the default action. The decoration and background branches may
					// change it to "use".
					holder.buyBtn.setText(GapiConfig.getInstance().getMsgById("buy"));
					holder.buyBtn.setTag("buy");

					// Items above the captured level are locked: the buy button is hidden and
					// "Level Req N" is shown.
					if (item.getLevel() > level) {
						holder.buyBtn.setVisibility(View.GONE);
						holder.lockView.setVisibility(View.VISIBLE);
						holder.levelRequiredText.setVisibility(View.VISIBLE);// set
																				// levelRequiredText
																				// visibility
						holder.levelRequiredText.setText("Level Req "
								+ item.getLevel());// set text to
													// levelRequiredText
					} else {
						holder.levelRequiredText.setVisibility(View.INVISIBLE);
						holder.buyBtn.setVisibility(View.VISIBLE);
						holder.lockView.setVisibility(View.GONE);
					}

					// The start time stays 0 if parsing fails, so the offer window is then counted
					// from time 0.
					long limitStartTime = 0;
					holder.offerLetTime.setVisibility(View.GONE);

					if (item.getLimitType() != null
							&& item.getLimitType().equalsIgnoreCase("time")) {
						// to check whether the offer has expired or not
						SimpleDateFormat dt1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date strDate = null;

						try {
							// SimpleDateFormat parses in the device's default time zone; the
							// result is turned from milliseconds into seconds.
							strDate = dt1.parse(item.getLimitStartTime());
							limitStartTime = strDate.getTime() / 1000;// in
																		// seconds
						} catch (ParseException e) {
							GapiLog.e(
									"getView(FeatureVirtualItemAdapter)", e);
						}

						// Before the start time nothing limited is shown. After it, the end is the
						// start plus limit hours × 3600.
						if (GameTimeUtil.getInstance().getCurrentTime() >= limitStartTime) {
							// Long.parseLong throws NumberFormatException if the hour limit is not
							// a plain integer.
							limitStartTime += Long
									.valueOf(Long.parseLong(item
											.getLimitNoOfHours())) * 60 * 60;// in
																				// seconds

							if (limitStartTime < GameTimeUtil.getInstance()
									.getCurrentTime()) {
								// Past the end the item shows as sold out, unless it is an owned
								// background or an owned showerable decoration, which stay usable.
								holder.soldOutImage.setVisibility(View.VISIBLE);
								holder.buyBtn.setVisibility(View.INVISIBLE);
								holder.lockView.setVisibility(View.GONE);

								if (item.getStoreName().equalsIgnoreCase(
										"Backgrounds")
										&& TapFishDataHelper.getInstance()
												.getBackgroundID(
														item.getStoreVisibleId(),
														item.getCategorVisibleId(),
														item.getVirtualItemId()) > 0) {
									holder.soldOutImage
											.setVisibility(View.INVISIBLE);
									holder.buyBtn.setVisibility(View.VISIBLE);
									holder.lockView.setVisibility(View.GONE);
								}

								if (item.getStoreName().equalsIgnoreCase(
										"Decorations")
										&& item.isShowerable()
										&& TapFishDataHelper.getInstance()
												.getDecoration(
														item.getStoreVisibleId(),
														item.getCategorVisibleId(),
														item.getVirtualItemId(),
														0) > 0) {
									holder.soldOutImage
											.setVisibility(View.INVISIBLE);
									holder.buyBtn.setVisibility(View.VISIBLE);
									holder.lockView.setVisibility(View.GONE);
								}
							} else {
								// Example: 90061 seconds left give 1 day and 1 hour, shown as
								// "Limited Offer: 1 Day, 1 Hr Left". 3720 seconds give "Limited
								// Offer: 1 Hr 2 Minutes Left".
								long tempTime = limitStartTime
										- GameTimeUtil.getInstance()
												.getCurrentTime();
								// in days
								long totalDays = tempTime / (24 * 60 * 60);
								// in hours left after seperating days
								long totalHours = (tempTime - totalDays * 24 * 60
										* 60)
										/ (60 * 60);
								// in minute left after seperating days and
								// hours
								long totalMinutes = (tempTime - totalDays * 24
										* 60 * 60 - totalHours * 60 * 60) / 60;
								totalDays = totalDays < 0 ? 0 : totalDays;
								totalHours = totalHours < 0 ? 0 : totalHours;
								totalMinutes = totalMinutes < 0 ? 0
										: totalMinutes;
								String offerLetTimeString = "";
								String timeLetString = "";
								timeLetString += totalDays > 0 ? (totalDays) +
										(totalDays > 1 ? " Days, " : " Day, ")
										: "";
								// Minutes are added only when there are no days, so a countdown of
								// a day or more shows days and hours only.
								boolean isDaysZero = timeLetString.equals("");
								timeLetString += totalHours > 0 ? (totalHours) +
										(totalHours > 1 ? " Hrs " : " Hr ")
										: "";

								if (timeLetString.equals("") || isDaysZero) {
									timeLetString += totalMinutes > 0 ? totalMinutes
											+ (totalMinutes > 1 ? " Minutes "
													: " Minute ")
											: "";
								}

								// When every part is 0, the label says "Less than a minute".
								timeLetString = timeLetString.equals("") ?
										"Less than a minute " : timeLetString;
								offerLetTimeString += "Limited Offer: "
										+ timeLetString + "Left";
								holder.offerLetTime
										.setText(offerLetTimeString);
								holder.offerLetTime.setVisibility(View.VISIBLE);
								holder.soldOutImage.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						holder.soldOutImage.setVisibility(View.INVISIBLE);
					}

					new GameUIManager().setStandardButton(
							holder.previewBtn,
							R.layout.virtualitem_button_pressed);
					// The preview button is hidden by default; only the Backgrounds branch shows
					// it.
					holder.previewBtn.setVisibility(View.GONE);

					holder.sellText.setVisibility(View.VISIBLE);
					holder.adultText.setVisibility(View.VISIBLE);

					if (item.getStoreName().equalsIgnoreCase("Fish Eggs")) {
						holder.sellText.setText(store_pannel_sell1 + " "
								+ item.getSellingPrice() + " "
								+ store_pannel_coins1);

						// Adult time is in hours. Example: 50 gives 2 days and 2 hours, shown as
						// the grows-in label followed by "2 days 2 hours" in the localized words.
						int days = item.getTimeAdulthood() / 24;
						int hours = item.getTimeAdulthood() % 24;
						String adultTime = fishAdultText;

						if (days > 0) {
							adultTime += days == 1 ? (" " + days + " " + fishDay)
									: (" " + days + " " + fishDays);
						}

						if (hours > 0) {
							adultTime += hours == 1 ? (" " + hours + " " + fishHour)
									: (" " + hours + " " + fishHours);
						}

						holder.adultText.setText(adultTime);
						holder.reStockText1.setVisibility(View.INVISIBLE);
					} else if (item.getStoreName().equalsIgnoreCase("Plant") ||
									item.getStoreName().equalsIgnoreCase("Decorations")) {

						holder.sellText.setText(store_pannel_sell1 + " "
								+ item.getSellingPrice() + " "
								+ store_pannel_coins1);
						holder.adultText.setText("Happiness +"
								+ item.getHappiness());

						// A showerable decoration already in the database switches the button to
						// "use".
						if (item.getStoreName().equalsIgnoreCase(
								"Decorations")
								&& item.isShowerable()) {

							if (TapFishDataHelper.getInstance()
									.getDecoration(item.getStoreVisibleId(),
											item.getCategorVisibleId(),
											item.getVirtualItemId(), 0) > 0) {
								holder.buyBtn.setText(store_pannel_use);
								holder.buyBtn.setTag("use");
							} else {
								holder.buyBtn.setText(store_pannel_buy1);
								holder.buyBtn.setTag("buy");
							}
						}

						holder.reStockText1.setVisibility(View.INVISIBLE);
					} else if (item.getStoreName().equalsIgnoreCase(
							"Food Bricks")) {
						holder.sellText.setVisibility(View.GONE);
						// Food brick time is in hours and is shown as days with up to two
						// decimals. Example: 36 gives "1.5".
						double foodBrickDays = item.getFoodBrickTime() / 24.0;
						String daysStr = new DecimalFormat("#.##")
								.format(foodBrickDays);
						holder.adultText.setText(store_pannel_last_for + " "
								+ daysStr + " " + store_pannel_days1);

						holder.reStockText1.setVisibility(View.INVISIBLE);
					} else if (item.getStoreName().equalsIgnoreCase(
							"Backgrounds")) {
						holder.previewBtn.setVisibility(View.VISIBLE);
						holder.sellText.setVisibility(View.GONE);
						holder.adultText.setVisibility(View.GONE);

						// A background already in the database switches the button to "use" rather
						// than "buy".
						boolean check = TapFishDataHelper.getInstance()
								.getBackgroundID(item.getStoreVisibleId(),
										item.getCategorVisibleId(),
										item.getVirtualItemId()) > 0;
						if (check) {
							holder.buyBtn.setText(store_pannel_use);
							holder.buyBtn.setTag("use");
						} else {
							holder.buyBtn.setText(store_pannel_buy1);
							holder.buyBtn.setTag("buy");
						}

						final Button previewBtn = holder.previewBtn;
						final ViewHolder capturedHolder = holder;

						previewBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v1) {
								// The tapped preview and buy buttons are kept in fields so that
								// the preview cancel listener and TapFishpreviewZipListener can
								// re-enable them.
								previewButton = (Button) v1;
								// keep buy button unclickable while preview is shown
								buyButton = capturedHolder.buyBtn;
								v1.setClickable(false);
								capturedHolder.buyBtn.setClickable(false);
								TransparentDialog.getInstance().show();
								virtualItemLayout.setClickable(false);
								// The item is resolved again from the captured position, using the
								// noOfItems in force at tap time.
								StoreVirtualItem item = findVirtualItem(pos, featuredItems);
								if (!item.isLocal()) {
									// A remote item with no local path is downloaded first, and
									// TapFishpreviewZipListener opens the preview when it arrives.
									if (item.getPath().equals("")) {
										Gapi.getInstance().storeItemPath(
												new TapFishpreviewZipListener(item,
												capturedHolder.previewBtn, capturedHolder.buyBtn), item);
									} else {
										// If a preview is already showing, the new request gets
										// the image_not_found dialog in place of a second preview.
										if (!previewdialog.isShowing()) {
											previewBitmap = TextureManager
													.getInstance()
													.getNonCachedBitmap(item,
															"default");
											previewItem = item;
											BitmapDrawable background = new BitmapDrawable(
													previewBitmap);
											previewImage
													.setBackgroundDrawable(background);
											previewdialog.show();

										} else {
											DialogManager.getInstance().show(
													GapiConfig.getInstance()
															.getMsgById(
																	"image_not_found"),
													"",
													GapiConfig.getInstance()
															.getMsgById("ok"),
													"", true, false,
													imageNotFoundNotification);
										}
									}
								} else {
									if (!previewdialog.isShowing()) {
										previewBitmap = TextureManager
												.getInstance()
												.getNonCachedBitmap(item,
														"default");
										previewItem = item;
										BitmapDrawable background = new BitmapDrawable(
												previewBitmap);
										previewImage
												.setBackgroundDrawable(background);
										previewdialog.show();

									} else {
										DialogManager.getInstance().show(
												GapiConfig.getInstance()
														.getMsgById(
																"image_not_found"),
												"",
												GapiConfig.getInstance()
														.getMsgById("ok"), "",
												true, false,
												imageNotFoundNotification);
									}
								}
							}
						});
						holder.reStockText1.setVisibility(View.INVISIBLE);
					} else if (item.getStoreName().equalsIgnoreCase(
							"SpecialItem")) {
						// Special items show stock and restock time instead of sell and growth
						// labels.
						holder.sellText.setVisibility(View.GONE);
						holder.adultText.setVisibility(View.GONE);
						holder.reStockText1.setVisibility(View.VISIBLE);

						// Must handle ClamRestock Here..
						EventHandler eventHandler = EventHandler.getInstance();

						if (eventHandler != null) {
							HashMap<String, SpecialItem> specialItems = null;

							// Special items come from a DeepDiveEvent or, for event version 5, a
							// BubbleFishEvent. Any other version leaves the map null.
							if (eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
								DeepDiveEvent event = (DeepDiveEvent) eventHandler
										.getActiveEvent();
								if (event != null)
									specialItems = event.getSpecialItem();
							}

							if (eventHandler.getEventVersion() == 5) {
								BubbleFishEvent event = (BubbleFishEvent) eventHandler
										.getActiveEvent();
								if (event != null)
									specialItems = event.getSpecialItem();
							}

							// Returns early without the breedable labels below when the event has
							// no special-item map.
							if (specialItems == null)
								return v;

							final SpecialItem specialModel = specialItems.get(item
									.getName());
							TFSharedPreferences preferences = TFPreferencesManager
									.getDefaultSharedPreferences();
							// Both values are stored per item name, and −123 marks "not yet
							// stored".
							long lastClamDropTime = preferences.getLong(
									"lastClamDropTime" + item.getName(),
									-123L);
							int noOfClamInShore = preferences.getInteger(
									"clamCount" + item.getName(), -123);

							if (specialModel != null) {

								// On first sight the stock starts at the item's maximum and is
								// saved.
								if (noOfClamInShore == -123) {
									preferences.putInteger(
											"clamCount"
													+ item.getName(),
											specialModel.getMaxStock());
									noOfClamInShore = specialModel.getMaxStock();
								}

								// Time elapsed since the last drop, in getRestockTime's units. One
								// item restocks every getReStockIn() × 60 of those units.
								long currentTime = StoreController.getInstance()
										.getRestockTime(item.getName()) - lastClamDropTime;
								int newPurchaseableClam = 0;

								if (lastClamDropTime != -123) {
									newPurchaseableClam = (int) (currentTime / (specialModel
											.getReStockIn() * 60));
								}

								// Example: restock period 120, elapsed 250, stock 3 and maximum 4.
								// 2 items restock, the total is capped at 4, and the drop time
								// moves to now.
								if (newPurchaseableClam > 0) {

									if (newPurchaseableClam + noOfClamInShore <= specialModel
											.getMaxStock()) {
										preferences.putInteger(
												"clamCount"
														+ item.getName(),
												newPurchaseableClam
														+ noOfClamInShore);
										noOfClamInShore = noOfClamInShore
												+ newPurchaseableClam;
									} else {
										preferences.putInteger(
												"clamCount"
														+ item.getName(),
												specialModel.getMaxStock());
										noOfClamInShore = specialModel
												.getMaxStock();
									}

									preferences
											.putLong(
													"lastClamDropTime"
															+ item.getName(),
													StoreController.getInstance()
															.getRestockTime(
																	item.getName()));
									currentTime = 0;
								}

								// At full stock the drop time is reset to −123, so no countdown
								// runs until the next drop time is stored.
								if (noOfClamInShore == specialModel.getMaxStock()) {
									preferences.putLong(
											"lastClamDropTime"
													+ item.getName(), -123L);
								}

								float minutesLeft;

								// Right after a restock the full period remains; otherwise the
								// period minus the elapsed time.
								if (currentTime == 0) {
									minutesLeft = specialModel.getReStockIn() * 60;
								} else {
									minutesLeft = (specialModel.getReStockIn() * 60)
											- currentTime;
								}

								// Stock is shown only when the current tank has a clams list.
								if (TankManager.getInstance().getCurrentTank() != null
										&& TankManager.getInstance().getCurrentTank().getClams() != null) {

									// With no stock left, the row shows sold out and hides the buy
									// button.
									if (noOfClamInShore <= 0) {
										holder.soldOutImage
												.setVisibility(View.VISIBLE);
										holder.buyBtn.setVisibility(View.INVISIBLE);
									}

									String clamText = noOfClamInShore
											+ " Available";

									// A countdown runs only while a drop time is stored, stock is
									// below the maximum and time remains. Otherwise only the count
									// is shown and any running timer is finished.
									if (lastClamDropTime != -123
											&& noOfClamInShore != specialModel
													.getMaxStock()
											&& minutesLeft > 0
											&& lastClamDropTime != -123) {

										clamText += "\nRestocks within ";
										holder.reStockText1.setTextColor(Color.YELLOW);
										new GameUIManager().setTypeFace(holder.reStockText1);
										long newTime = StoreController
												.getInstance().getRestockTime(
														item.getName());
										Event activeEvent = eventHandler.getActiveEvent();

										// Any timer already scheduled for this item is removed
										// before a new one is added, so each item has at most one
										// in the scheduler and the timer map.
										if (activeEvent != null) {
											if (activeEvent.getTimerEvent()
													.containsKey(item.getName())) {
												activeEvent
														.getTimedEventScheduler()
														.removeTimedEvent(
																activeEvent.getTimerEvent()
																		.get(item
																				.getName()));
											}

											int currentStockRemainingSeconds = TapFishUtil
													.getRemainingSecondsforRestockTimer((int) minutesLeft);
											long ReStockSec = 60;

											// A remaining time of 0 seconds from the helper is
											// replaced by a 60-second tick.
											if (currentStockRemainingSeconds == 0) {
												ReStockSec = 60;
											} else {
												ReStockSec = currentStockRemainingSeconds;
											}

											ReStockTimedEvent reStockEvent = new ReStockTimedEvent(
													ReStockSec, newTime,
													holder.reStockText1, clamText,
													(int) minutesLeft, item,
													noOfClamInShore,
													specialModel.getReStockIn(),
													holder.soldOutImage,
													holder.buyBtn, this);

											activeEvent.getTimerEvent().put(
													item.getName(), reStockEvent);
											activeEvent.getTimedEventScheduler()
													.addTimedEvent(reStockEvent);
										}
									} else {
										holder.reStockText1
												.setTextColor(Color.YELLOW);
										new GameUIManager().setTypeFace(holder.reStockText1);
										holder.reStockText1.setText(clamText);
										Event activeEvent = eventHandler.getActiveEvent();

										// Finishes and removes the item's timer when no countdown
										// is needed.
										if (activeEvent != null
												&& activeEvent.getTimerEvent()
														.containsKey(item.getName())) {
											(activeEvent.getTimerEvent().get(item
													.getName())).finish();
											activeEvent.getTimerEvent().remove(
													item.getName());
										}
									}
								}
							}
						}
					}

					// The labels apply in order, so later ones win: "(Animated)" replaces
					// "(ShowerAble)", which replaces either breedable label.
					boolean isLimitedBreedable = item.isLimitedBreedable();

					// Only limited-breedable items get the info button, whose listener lists
					// mystery breeds.
					if (item.getCanBreeded()) {
						if (isLimitedBreedable) {
							holder.breedableText
									.setText("(Limited Breedable)");
							holder.breedableText.setVisibility(View.VISIBLE);
							holder.infoBtutton.setVisibility(View.VISIBLE);
							holder.infoBtutton
									.setOnClickListener(new infoButtonListener(
											item));
						} else {
							holder.breedableText.setText("(Breedable)");
							holder.breedableText.setVisibility(View.VISIBLE);
							holder.infoBtutton.setVisibility(View.GONE);
						}
					} else if (isLimitedBreedable) {
						holder.breedableText.setText("(Limited Breedable)");
						holder.breedableText.setVisibility(View.VISIBLE);
						// Show info image to click and see all mystery
						// breedable using this fish
						holder.infoBtutton.setVisibility(View.VISIBLE);
						holder.infoBtutton
								.setOnClickListener(new infoButtonListener(
										item));
					} else {
						holder.breedableText.setVisibility(View.GONE);
						holder.infoBtutton.setVisibility(View.GONE);
					}

					if (item.isShowerable()) {
						holder.breedableText.setVisibility(View.VISIBLE);
						holder.breedableText.setText("(ShowerAble)");
					}

					if (item.isAnimatable()) {
						holder.breedableText.setVisibility(View.VISIBLE);
						holder.breedableText.setText("(Animated)");
					}
				}
			} else {
				// Positions with no item return a null view.
				v = null;
			}

			return v;
		}

		@Override
		public int getViewTypeCount() {
			// Matches the two values getItemViewType returns, 0 for Currency and 1 otherwise.
			return 2;
		}

		/**
		 * Holds child views looked up once when the row is inflated, so recycled rows skip the
		 * lookups.
		 */
		class ViewHolder {
			TextView storeTypeHeader;
			RelativeLayout layout;
			RelativeLayout virtualItemIconLayout;
			ImageView newImage;
			ImageView saleImage;
			Button buyBtn;
			ImageView currencyImage;
			TextView saleBuyPriceText;
			TextView vgName;
			TextView textView;
			ImageView soldOutImage;
			ImageView lockView;
			TextView levelRequiredText;
			TextView offerLetTime;
			Button previewBtn;
			TextView reStockText1;
			TextView sellText;
			TextView adultText;
			TextView breedableText;
			TextView line;
			TextView coinsText;
			ImageView infoBtutton;
		}
	}

	/**
	 * To show mystery breedable of each fish.
	 */
	private class infoButtonListener implements View.OnClickListener {

		/**
		 * Kept in a field so the dialog callbacks can hide the same DialogManager instance.
		 */
		private DialogManager manager = null;
		private StoreVirtualItem itemModel = null;

		/**
		 * Constructor.
		 */
		public infoButtonListener(StoreVirtualItem item) {
			this.itemModel = item;
		}

		@Override
		public void onClick(View view) {
			TapFishDataHelper dbhelper = TapFishDataHelper.getInstance();
			// Lists the fish this item can be bred with, keeping only limited-breedable results,
			// numbered from 1. Example: "Name can be bred with" followed by "1. X" and "2. Y".
			ArrayList<FishDB> ableFish = dbhelper.populateMysteryBreedAbleFish();
			int[] ables = dbhelper.getMysteryBreedsWithParent(ableFish,
					itemModel.getVirtualItemId(), true);
			StoreVirtualItem item = null;
			String headerText = itemModel.getName()
					+ " can be bred with \n";
			String mysteryBreed = "";
			int counter = 0;

			if (ables != null) {
				for (int breedableId = 0; breedableId < ables.length; breedableId++) {
					item = TapFishUtil.getFishVirtualItemByID((short) ables[breedableId]);
					if (item != null) {
						if (item.isLimitedBreedable()) {
							mysteryBreed = mysteryBreed + ++counter + ". "
									+ item.getName() + "\n";
						}
					}
				}
			}

			// With no match the header is replaced by "No Mystery breedable found." and the list
			// is empty.
			if (mysteryBreed.equals("")) {
				headerText = "No Mystery breedable found.";
			}

			manager = DialogManager.getInstance();
			manager.show(headerText + mysteryBreed, "",
					"Ok", "", true, false,
					new DialogNotificationListener() {

						@Override
						public void onOk() {
							manager.hide();
						}

						@Override
						public void onDismiss() {
						}

						@Override
						public void onCancel() {
							manager.hide();
						}

						@Override
						public void onClose() {
						}
					});
			// Set after show(), so the left alignment applies to the message now on screen.
			manager.message.setGravity(Gravity.LEFT);
		}
	}

	// Listener for preview dialog
	private class TapFishpreviewZipListener implements StoreItemListener {

		/**
		 * The item being downloaded for preview; onDownloadingStart puts its name in the download
		 * strip.
		 */
		StoreItemModel stm = null;

		public TapFishpreviewZipListener(StoreItemModel model, Button previewBtn,
				Button buyBtn) {
			this.stm = model;
		}

		@Override
		public void onCancel() {
			// A cancelled download unlocks the preview and buy buttons kept in the fields and
			// shows the connection error.
			downloadView.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			virtualItemLayout.setClickable(true);

			if (previewButton != null) {
				previewButton.setClickable(true);
			}

			if (buyButton != null) {
				buyButton.setClickable(true);
			}

			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("unable_to_connect_header"),
					GapiConfig.getInstance().getMsgById("ok"), null, true, false,
					unableToConnectListener);
		}

		@Override
		public void onDownloadingStart() {
			virtualItemLayout.setClickable(false);
			downloadView.setVisibility(View.VISIBLE);
			((TextView) downloadView.findViewById(R.id.TextView01))
					.setText(store_pannel_downloading1 + " " + stm.getName()
							+ "...");
			downloadView.bringToFront();
		}

		@Override
		public void onFail(IStoreItemModel storeItem, Constants.StatusType status,
				String errorMessage) {
			// buyButton is restored only inside the previewButton check. The "No space left on
			// device" message gets its own dialog text.
			downloadView.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			virtualItemLayout.setClickable(true);

			if (previewButton != null) {
				previewButton.setClickable(true);

				if (buyButton != null) {
					buyButton.setClickable(true);
				}
			}

			if (errorMessage != null
					&& errorMessage.equalsIgnoreCase("No space left on device")) {
				DialogManager.getInstance().show(
						GapiConfig.getInstance().getMsgById("no_space_left_message"),
						GapiConfig.getInstance().getMsgById("no_space_left_header"),
						GapiConfig.getInstance().getMsgById("ok"), null, true,
						false, unableToConnectListener);
			} else {
				DialogManager.getInstance().show(
						GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
						GapiConfig.getInstance().getMsgById("unable_to_connect_header"),
						GapiConfig.getInstance().getMsgById("ok"), null, true,
						false, unableToConnectListener);
			}
		}

		@Override
		public void onSuccess(IStoreItemModel model, String assetPath) {
			// If a preview is already open, the new one is dropped and only the overlay is hidden.
			// The preview opens only when every texture doesAllResourcesExists needs is present;
			// otherwise the screen is unlocked and image_not_found is shown.
			if (!previewdialog.isShowing()) {
				// The download path is stored on the item before the texture check.
				StoreVirtualItem item = (StoreVirtualItem) model;

				item.setPath(assetPath);// setting just for book keeping in case
										// of preview, no need to do this but
										// just making sure

				if (doesAllResourcesExists(item)) {
					previewBitmap = TextureManager
							.getInstance().getNonCachedBitmap(item,
									"default");
					previewItem = item;
					BitmapDrawable background = new BitmapDrawable(previewBitmap);
					previewImage.setBackgroundDrawable(background);
					previewdialog.show();
				} else {
					TransparentDialog.getInstance().hide();
					virtualItemLayout.setClickable(true);

					if (previewButton != null) {
						previewButton.setClickable(true);
					}

					if (buyButton != null) {
						buyButton.setClickable(true);
					}

					DialogManager.getInstance().show(
							GapiConfig.getInstance().getMsgById("image_not_found"), "",
							GapiConfig.getInstance().getMsgById("ok"), "", true,
							false, imageNotFoundNotification);
				}
			} else {
				// If a preview opened while the download ran, only the overlay is hidden here.
				TransparentDialog.getInstance().hide();
			}

			// The download strip is hidden on every success path.
			downloadView.setVisibility(View.GONE);
		}
	}

	// Listener for store item other than preview dialog
	private class TapFishStoreItemZipListener implements ResourceDownloaderInterface {

		/**
		 * Item being fetched and the buy or use button that started the download, made clickable
		 * again on every outcome.
		 */
		IStoreItemModel stm = null;
		Button buyBtn = null;

		public TapFishStoreItemZipListener(IStoreItemModel model, Button btn) {
			this.stm = model;
			this.buyBtn = btn;
		}

		@Override
		public void onCancel(WebFetcher webFetcher) {
			// Cancelling unlocks the list and button, hides the overlay and shows the connection
			// error.
			downloadView.setVisibility(View.GONE);
			virtualItemLayout.setClickable(true);
			virtualItemLayout.setEnabled(true);

			if (buyBtn != null) {
				buyBtn.setClickable(true);
			}

			TransparentDialog.getInstance().hide();
			DialogManager.getInstance().show(
					GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("unable_to_connect_header"),
					GapiConfig.getInstance().getMsgById("ok"), null, true, false,
					unableToConnectListener);
		}

		@Override
		public void onError(WebFetcher webFetcher, Constants.StatusType status,
				String errorMessage) {
			// The FAILED text is written to the download strip just before the strip is hidden.
			TransparentDialog.getInstance().hide();
			virtualItemLayout.setClickable(true);
			virtualItemLayout.setEnabled(true);

			if (buyBtn != null) {
				buyBtn.setClickable(true);
			}

			((TextView) downloadView.findViewById(R.id.TextView01))
					.setText(store_pannel_downloading1 + " FAILED, Try Again.");

			if (virtualItemLayout != null) {
				virtualItemLayout.setVisibility(View.VISIBLE);
			}

			downloadView.setVisibility(View.GONE);

			if (errorMessage != null
					&& errorMessage.equalsIgnoreCase("No space left on device")) {
				DialogManager.getInstance().show(
						GapiConfig.getInstance().getMsgById("no_space_left_message"),
						GapiConfig.getInstance().getMsgById("no_space_left_header"),
						GapiConfig.getInstance().getMsgById("ok"), null, true,
						false, unableToConnectListener);
			} else {
				DialogManager.getInstance().show(
						GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
						GapiConfig.getInstance().getMsgById("unable_to_connect_header"),
						GapiConfig.getInstance().getMsgById("ok"), null, true,
						false, unableToConnectListener);
			}
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onStart() {
			// The list is disabled for the whole download, and the strip names the item.
			virtualItemLayout.setClickable(false);
			virtualItemLayout.setEnabled(false);
			downloadView.setVisibility(View.VISIBLE);
			((TextView) downloadView.findViewById(R.id.TextView01))
					.setText(store_pannel_downloading1 + " " + stm.getName()
							+ "...");
			downloadView.bringToFront();
		}

		@Override
		public void onSuccess(WebFetcher webFetcher, InputStream inputStream) {
			downloadView.setVisibility(View.GONE);

			StoreVirtualItem item = (StoreVirtualItem) stm;

			// The purchase runs only when every texture doesAllResourcesExists needs is present;
			// otherwise image_not_found is shown.
			if (doesAllResourcesExists(item)) {
				storeListener.onTouch(item);
			} else {
				TransparentDialog.getInstance().hide();
				DialogManager.getInstance().show(
						GapiConfig.getInstance().getMsgById("image_not_found"), "",
						GapiConfig.getInstance().getMsgById("ok"), "", true,
						false, imageNotFoundNotification);
			}

			if (buyBtn != null) {
				buyBtn.setClickable(true);
			}

			// The popup closes whether or not the purchase ran.
			hideFeaturedDialog();
		}
	}

	/**
	 * Listener for fetching item icons; refreshes the list in steps of a fifth
	 * of the requests.
	 */
	private class TapFishStoreItemIconListener implements
			MultiResourceDownloadListener {

		/**
		 * Adapter refreshed as thumbnails arrive.
		 */
		private BaseAdapter adapter = null;
		private int count = 0;
		/**
		 * One fifth of the request count, rounded down. step counts which multiple of it comes
		 * next.
		 */
		private int requestQuotient = 0;
		private int step = 1;

		public TapFishStoreItemIconListener(BaseAdapter adapter, int count) {
			this.adapter = adapter;
			// Example: 12 requests give 2, so refreshes happen at 2, 4, 6, 8 and 10 successes.
			// Under 5 requests it is 0, which a count of 1 or more never equals.
			requestQuotient = count / 5;
		}

		@Override
		public void onDownloadingFinished(int failed, int success) {
			// A final refresh after all downloads whenever at least one succeeded, which covers
			// the last partial step.
			if (success > 0) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onDownloadingStart() {
		}

		@Override
		public void onFail(IStoreModel failedModel, Constants.StatusType status,
				String errorMessage) {
			synchronized (this) {
			}
		}

		@Override
		public void onSuccess(IStoreModel successModel) {
			// Synchronized so that count and step change together when callbacks overlap.
			synchronized (this) {
				count++;

				if (count == requestQuotient * step) {
					step++;
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onTotalProgress(int progress) {
		}
	}
}
