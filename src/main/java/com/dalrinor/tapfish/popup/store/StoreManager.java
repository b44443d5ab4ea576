/*
 * Runs the in-game store as a dialog with three list levels: stores, the categories of one store,
 * and the items of one category. It switches which of three ListViews is visible and tracks the
 * depth in screenState. StoreAdapter, CategoryAdapter and VirtualItemAdapter each filter the
 * models in the stores list by user level, tutorial state and store attributes, request thumbnails
 * through MultiResourceDownloader, and redraw when TapFishStoreItemIconListener reports progress.
 * A buy or use tap passes the isClicked gate, downloads the item zip when the item is not local,
 * then hides the dialog and hands the item to storeListener. Background items can be previewed in
 * a second dialog, and the banner area shows an ad, a user message or a plain background.
 * Cancelling the store dialog ends in destroyAllObjects, which drops every view field, so methods
 * that run later test those fields for null.
 */
package com.dalrinor.tapfish.popup.store;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.popup.OptionMenuPopup;
import com.dalrinor.tapfish.popup.store.listener.StoreListener;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.tutorial.TutorialUtil;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Registers itself with the banner view in displayAd, so its load callbacks decide whether the
 * banner area ends up showing the ad, the user message or the plain background layout. The
 * keyword, query and touch callbacks return null or false, or do nothing.
 */
public class StoreManager implements MobclixAdViewListener
{
	/**
	 * Maps each store, category or item model to the cell view last bound for it.
	 * setStoreRowProperties, setCategoryRowProperties and the item getView fill it.
	 * populateStoreLayout and populateCategoryLayout clear it before a new adapter is attached.
	 * destroyAllObjects sets it to null.
	 */
	public HashMap<IStoreModel, View> modelVewMap;
	private View view = null;
	private Dialog storeDialog = null;
	private LayoutInflater layoutInflater = null;
	private Button buyButton = null;
	private Button backButton = null;
	private Button menuButton = null;
	private Button closeButton = null;
	private Button previewButton = null;
	private TextView titleTextView = null;
	private TextView userMessageText = null;
	private TextView advertisementText = null;
	private ListView storeLayout = null;
	private ListView categoryLayout = null;
	private ListView virtualItemLayout = null;
	private LinearLayout downloadView = null;
	private RelativeLayout userMessageLayout = null;
	private LinearLayout adsAndMsgesBgLayout = null;
	/**
	 * Holds the last VirtualItemAdapter built, because its constructor assigns itself here.
	 * showVirtulItem reattaches it instead of rebuilding when it is not null.
	 */
	private VirtualItemAdapter viStoredAdapter = null;
	/**
	 * Receives the chosen item through onTouch once a buy or use tap has every resource it needs.
	 * The constructor installs a TapFishStoreListener and destroyAllObjects clears it; after that,
	 * item taps only undo their own locking.
	 */
	private StoreListener storeListener = null;
	/**
	 * Index into stores of the store being browsed. showCategoryView rebuilds the category level
	 * from it on the way back, so the store tap, showStoreItemFromUSerMessage, showItem and
	 * showVirtulItem each set it.
	 */
	private int currentStore = 0;
	/**
	 * User level copied from UserManager when a row is bound, then compared with the unlock levels
	 * of categories and items to decide whether the lock is drawn.
	 */
	private int level = 1;
	/**
	 * Navigation depth read by visibilityOfDialog. Moving inward adds one, stepping back subtracts
	 * one, show and hide reset it to 1, and VirtualItemAdapter sets 3 directly for stores with
	 * several categories. A store with one category shows its items at depth 2, so back from there
	 * returns straight to the store list.
	 */
	private int screenState = 1;
	/**
	 * Localized labels read once by setStrings from GapiConfig message ids and reused by every row
	 * bind.
	 */
	private String store_pannel_available1 = null;
	private String store_pannel_days1 = null;
	private String store_pannel_buy1 = null;
	private String store_pannel_coins1 = null;
	private String store_pannel_sell1 = null;
	private String store_pannel_downloading1 = null;
	private String store_pannel_use = null;
	private String store_pannel_last_for = null;
	/**
	 * Localized words for the fish-egg growth line, filled in the constructor. A fish egg growing
	 * for 30 hours reads as the grows_in text, then 1 and the day word, then 6 and the hours word.
	 */
	private String fishAdultText = null;
	private String fishHour = null;
	private String fishHours = null;
	private String fishDay = null;
	private String fishDays = null;
	/**
	 * Title put back when stepping from the item list to the category list. The store tap and
	 * showItem set it to the store name, and setCategoryRowProperties overwrites it with the store
	 * name of each category it binds.
	 */
	private String previousStoreName = null;
	/**
	 * Non-cached bitmap shown in the preview dialog. The preview cancel listener unregisters it
	 * from TextureManager unless the previewed item is the background in use, and
	 * destroyAllObjects unregisters whatever it still holds.
	 */
	private Bitmap previewBitmap = null;
	/**
	 * Separate dialog with one ImageView. Tapping the image or pressing back cancels it, and its
	 * cancel listener restores the buttons and clears isClicked.
	 */
	private Dialog previewdialog = null;
	private ProgressBar adsLoadingBar = null;
	private ImageView previewImage = null;
	private ArrayList<StoreModel> stores = null;
	private MobclixMMABannerXLAdView adView = null;
	/**
	 * Set when the store was opened from a user message: showItem sets the first flag and
	 * showStoreItemFromUSerMessage the second. Either flag makes back at depth 2 close the store
	 * instead of returning to the store list. Apart from these two methods, only the public
	 * setters change them.
	 */
	private boolean showingFromUserMsg = false;
	private boolean showingCategoryFromUserMsg = false;
	/**
	 * Visible id of the item to select when showItem opens a category; -1 means none. Only the
	 * five-argument showItem writes it, and only when called for a user message.
	 */
	private int itemIdToScrollTo = -1;
	/**
	 * Item whose bitmap sits in previewBitmap, compared with the background in use when the
	 * preview is cancelled.
	 */
	private StoreVirtualItem previewItem = null;
	/**
	 * Texture names of the special-item glow frames, added on first use and kept.
	 * specialItemStoreGlow holds the running animation so a later bind can stop it.
	 */
	private ArrayList<String> glowFrames = new ArrayList<String>();
	private AnimationDrawable specialItemStoreGlow = null;
	/**
	 * Single gate shared by buy, use and preview taps. The first tap sets it and later taps are
	 * ignored until a failure path, the preview cancel listener, the unable-to-connect dismissal
	 * or destroyAllObjects sets it back to false.
	 */
	private boolean isClicked = false;

	/**
	 * Builds both dialogs and looks up every view once; nothing is shown here. TapFishActivity
	 * must already exist, since its inflater and its findViewById are used. stores is kept by
	 * reference, so the adapters read whatever that list holds when they are built.
	 */
	public StoreManager(ArrayList<StoreModel> stores)
	{
		this.stores = stores;
		// The preview dialog is created once per StoreManager and reused for every preview until
		// destroyAllObjects drops it.
		previewdialog = new Dialog(BaseActivity.getContext(),R.style.preview);
		previewdialog.setContentView(R.layout.preview);
		previewImage = (ImageView)previewdialog.findViewById(R.id.ImageView01);
		previewdialog.setOnCancelListener(previewDialogCancelListener);
		previewImage.setOnClickListener(previewClickListener);
		previewdialog.setOnKeyListener(previewKeyListener);
		layoutInflater = (LayoutInflater)  TapFishActivity.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.store, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
		view.findViewById(R.id.TitleTextView).bringToFront();
		// Scales the whole inflated store tree once. Rows inflated later by the adapters get their
		// own scaleView call.
		ViewFactory.getInstance().scaleView(view);

		backButton = (Button)view.findViewById(R.id.storeBackButton);
		menuButton = (Button)view.findViewById(R.id.storeMenuButton);
		closeButton = (Button)view.findViewById(R.id.store_closeBtn);
		titleTextView = (TextView)view.findViewById(R.id.TitleTextView);
		advertisementText = (TextView)view.findViewById(R.id.TextView02);
		userMessageText = (TextView)view.findViewById(R.id.usermessagetext);
		storeLayout = (ListView)view.findViewById(R.id.storeItemsListView);
		categoryLayout = (ListView)view.findViewById(R.id.categoryListView);
		virtualItemLayout = (ListView)view.findViewById(R.id.virtualItemListView);
		adsLoadingBar = (ProgressBar)view.findViewById(R.id.adsLoadingSpinner);
		downloadView = (LinearLayout)view.findViewById(R.id.DownloadView);
		userMessageLayout = (RelativeLayout)view.findViewById(R.id.usermessageLayout);
		adsAndMsgesBgLayout = (LinearLayout)view.findViewById(R.id.backgorundlayout);
		adView = (MobclixMMABannerXLAdView)view.findViewById(R.id.Adslayout);
		new GameUIManager().setTypeFace(titleTextView, 0);
		new GameUIManager().setTypeFace(userMessageText, 0);
		new GameUIManager().setTypeFace(advertisementText, 0);
		new GameUIManager().setStandardButton(backButton, R.layout.virtualitem_button_pressed);
		new GameUIManager().setStandardButton(menuButton, R.layout.virtualitem_button_pressed);
		backButton.setOnClickListener(backButtonListener);
		menuButton.setOnClickListener(menuButtonListener);     
		closeButton.setOnClickListener(closeBtnClickListener);
		
		// Store dialog listeners: keys drive back navigation, cancel stops downloads and the ad,
		// and dismiss re-enables the game and tears the views down.
		storeDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		storeDialog.setContentView(view);
		storeDialog.setOnKeyListener(onKeyListener);
		storeDialog.setOnCancelListener(onCancelistener);
		storeDialog.setOnDismissListener(onStoreManagerDismiss);
		storeDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog) 
			{
				// Tells the tutorial that the store is on screen, each time the dialog is shown.
				TutorialController.getInstance().logTutorialActionOfType(TutorialUtil.kTutorialActionType.StoreManagerShown, null);
			}
		});
		
		titleTextView.setText(GapiConfig.getInstance().getMsgById("store"));
		setStrings();
		fishAdultText = GapiConfig.getInstance().getMsgById("grows_in"); 
		fishDay = GapiConfig.getInstance().getMsgById("day");
		fishDays = GapiConfig.getInstance().getMsgById("days");
		fishHour = GapiConfig.getInstance().getMsgById("hour");
		fishHours = GapiConfig.getInstance().getMsgById("hours");
		// Default receiver of bought or used items; setStoreListener can replace it before a tap.
		setStoreListener(new TapFishStoreListener());
		userMessageLayout.bringToFront();
		adView.bringToFront();
		// At the store level the back button shows and the menu button stays hidden. The adapters
		// switch the menu button as the depth changes.
		backButton.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.INVISIBLE);
		// Created after all views exist; adapters and row binders write into it as rows are drawn.
		modelVewMap = new HashMap<IStoreModel, View>();
	}
	
	/**
	 * Releases everything held for display. The dismiss listener calls it, and the menu button
	 * calls it directly. After it runs, listeners still attached to views find nulls and fall back
	 * on their null checks, and isClicked is reset to false.
	 */
	private void destroyAllObjects()
	{
		view = null ;
		storeDialog = null;
		layoutInflater = null ;
		buyButton = null ;
		backButton = null ;
		menuButton = null ;
		closeButton = null;
		previewButton = null ;
		titleTextView = null ;
		userMessageText = null;
		advertisementText = null ;
		storeLayout = null;
		categoryLayout = null;
		virtualItemLayout = null ;
		downloadView = null;
		userMessageLayout = null;
		adsAndMsgesBgLayout = null ;
		viStoredAdapter = null ;
		storeListener = null;
		// The preview bitmap is handed back to TextureManager before the reference is dropped.
		TextureManager.getInstance().unRegisterBitmap(previewBitmap);
		previewBitmap = null;
		previewdialog = null;
		adsLoadingBar = null ;
		previewImage = null ;
		adView = null;
		modelVewMap = null;
		isClicked = false;
	}
	/**
	 * Swallows menu and search presses while a preview shows. Back and other keys fall through, so
	 * back cancels the preview and runs previewDialogCancelListener.
	 */
	private android.content.DialogInterface.OnKeyListener previewKeyListener = new android.content.DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			}
			
			return false;
		}
	};
	
	/**
	 * Returns true for every key, so the dialog never gets its default back handling and back does
	 * not cancel it. Instead, a back press steps up one level on ACTION_DOWN, and the matching
	 * ACTION_UP is consumed without a second step.
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() 
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// When StoreController marks viShowing, the flag is cleared and the activity's
					// default store button is toggled off before navigating. The back button and
					// the close paths do the same.
					if(StoreController.getInstance().viShowing)
					{
						StoreController.getInstance().viShowing = false;
						TapFishActivity.getActivity().toggleDefaultStoreButton(false);
					}
					visibilityOfDialog();
				}
			}
			return true;
		}
	};	
	
	/**
	 * Runs when hide cancels the store dialog. It removes the TransparentDialog overlay, stops
	 * thumbnail fetching and cancels the ad request; the dismiss listener runs after it.
	 */
	DialogInterface.OnCancelListener onCancelistener  = new DialogInterface.OnCancelListener() 
	{
		@Override
		public void onCancel(DialogInterface dialog) 
		{
			TransparentDialog.getInstance().hide();
			clearAllHashMaps();
			Gapi.getInstance().cancelFetchThumbnail();
			if(adView != null)
			{
				adView.cancelAd();
			}
		}
	};
	
	/**
	 * Closes the store from the close button with the same steps as closeStoreManager: hide the
	 * three lists, cancel the dialog, clear viShowing, reset the game state and unbind drawables
	 * under the root layout.
	 */
	View.OnClickListener closeBtnClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
			TapFishActivity.getActivity().setGameState((short) 0);
			if(storeLayout != null)
			{
				storeLayout.setVisibility(View.GONE);
			}
			if(categoryLayout != null)
			{
				categoryLayout.setVisibility(View.GONE);
			}
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setVisibility(View.GONE);
			}
			hide();
			if(StoreController.getInstance().viShowing)
			{
				StoreController.getInstance().viShowing = false;
				TapFishActivity.getActivity().toggleDefaultStoreButton(false);
			}
			TapFishActivity.getActivity().setGameState((short) 0);
			if(getParentView() != null)
			{
				// Unbinding runs only while the root view is still reachable through the view
				// field.
				unbindDrawables(getParentView());
			}
			// Requests a garbage collection once the drawable callbacks are cleared and the views
			// removed.
			System.gc();
		}
	}
	;

	
	/**
	 * Leaves the store for the option menu. After the same closing steps it shows OptionMenuPopup,
	 * then calls destroyAllObjects itself rather than leaving that to the dismiss listener.
	 */
	View.OnClickListener menuButtonListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			TapFishActivity.getActivity().setGameState((short) 0);
			if(storeLayout != null)
			{
				storeLayout.setVisibility(View.GONE);
			}
			if(categoryLayout != null)
			{
				categoryLayout.setVisibility(View.GONE);
			}
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setVisibility(View.GONE);
			}
			hide();
			if(StoreController.getInstance().viShowing)
			{
				StoreController.getInstance().viShowing = false;
				TapFishActivity.getActivity().toggleDefaultStoreButton(false);
			}

			TapFishActivity.getActivity().setGameState((short) 0);
			OptionMenuPopup.getInstance().show();
			destroyAllObjects();
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
		{
		}
	};
	
	/**
	 * Tapping the preview image closes the preview. The image is made unclickable first, so a
	 * quick second tap does not cancel again; the cancel listener makes it clickable again.
	 */
	View.OnClickListener previewClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			v.setClickable(false);
			if(previewdialog != null)
				previewdialog.cancel();
		}
	};
	
	DialogInterface.OnCancelListener previewDialogCancelListener = new DialogInterface.OnCancelListener()
	{
			
		@Override
		public void onCancel(DialogInterface arg0) 
		{
			// Looks up the background item in use to decide whether the preview bitmap may be
			// released.
			BackgroundManager bManager = new BackgroundManager();
			StoreVirtualItem vi = bManager.getBackgroundVirtualItem();
			// the previewed bitmap is kept if it is the background currently in use
			if(previewItem != null && vi != null && vi.getVisible_id() == previewItem.getVisible_id())
			{
				previewItem = null;
			}
			
			else
			{
				TextureManager.getInstance().unRegisterBitmap(previewBitmap);
			}
			
			// The reference is dropped in both branches. The list, the preview and buy buttons
			// saved by the preview click, and the image are made clickable again, and the
			// isClicked gate opens.
			previewBitmap = null;
			isClicked = false;
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setClickable(true);
			}
			TransparentDialog.getInstance().hide();
			if(previewButton !=null)
			{
				previewButton.setClickable(true);
			}
			if(buyButton !=null)
			{
				buyButton.setClickable(true);
			}
			if(previewImage != null)
			{
				previewImage.setClickable(true);
			}
		}
	};
	
	/**
	 * Shared by the download failure dialogs. OK only hides the dialog; the list is re-enabled,
	 * the download panel hidden and isClicked cleared in onDismiss, so the store stays locked
	 * until the dialog is gone.
	 */
	DialogNotification unableToConnectListener = new DialogNotification()
	{

		@Override
		public void onOk() 
		{
			DialogManager.getInstance().hide();
			
		}
		@Override
		public void onDismiss() 
		{
			if(downloadView != null)
			{
				downloadView.setVisibility(View.GONE);
			}
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setClickable(true);
				virtualItemLayout.setEnabled(true);
			}
			isClicked = false;
		}
		@Override
		public void onCancel() 
		{
			DialogManager.getInstance().hide();
		}
	};
	
	/**
	 * Same step back as the hardware back key, through visibilityOfDialog.
	 */
	View.OnClickListener backButtonListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v)
		{
			if(StoreController.getInstance().viShowing)
			{
				StoreController.getInstance().viShowing = false;
				TapFishActivity.getActivity().toggleDefaultStoreButton(false);
			}
			visibilityOfDialog();
		}
	};
	
	/**
	 * Shown when a downloaded or previewed item lacks its bitmaps. Either button closes the whole
	 * store as well as the dialog.
	 */
	DialogNotification imageNotFoundNotification = new DialogNotification()
	{
		@Override
		public void onOk() 
		{
			closeStoreManager();
			DialogManager.getInstance().hide();
			
		}
	
		@Override
		public void onCancel() 
		{
			closeStoreManager();
			DialogManager.getInstance().hide();
		}
	};
	
	/**
	 * Hides the store and, one second later, shows the user message navigation UI through
	 * ShowStoreCounter.
	 */
	View.OnClickListener goBtnClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			StoreManager.this.hide();
			new ShowStoreCounter(1000,1000).start();
		}
	};
	/**
	 * Runs after each dismissal of the store dialog. It re-enables neighbor operations when
	 * SocialManager reports neighborShowing, otherwise all game operations, then calls
	 * destroyAllObjects.
	 */
	DialogInterface.OnDismissListener onStoreManagerDismiss = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog) 
		{
			if(SocialManager.getInstance().neighborShowing)
			{
				SocialManager.getInstance().EnableNeighborOperations();
			}
			else
			{
				TapFishActivity.getActivity().EnableAllOperations();
			}

			if(backButton != null)
			{
				backButton.setVisibility(View.VISIBLE);
			}
			destroyAllObjects();

		}
	};
	
	/**
	 * Public full close used by the event-expiry and image-not-found paths. It hides the lists,
	 * cancels the dialog, clears viShowing, resets the game state, unbinds drawables and requests
	 * a collection.
	 */
	public void closeStoreManager()
	{
			TapFishActivity.getActivity().setGameState((short) 0);
			if(storeLayout != null)
			{
				storeLayout.setVisibility(View.GONE);
			}
			if(categoryLayout != null)
			{
				categoryLayout.setVisibility(View.GONE);
			}
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setVisibility(View.GONE);
			}
			hide();
			if(StoreController.getInstance().viShowing)
			{
				StoreController.getInstance().viShowing = false;
				TapFishActivity.getActivity().toggleDefaultStoreButton(false);
			}

			TapFishActivity.getActivity().setGameState((short) 0);
			if(getParentView() != null)
			{
				unbindDrawables(getParentView());
			}

			System.gc();
		
	}
	
	/**
	 * Walks the tree depth first. Each view's background drawable loses its callback, and children
	 * are processed before their parent's removeAllViews. AdapterView is skipped because
	 * removeAllViews is unsupported there and throws UnsupportedOperationException, so list rows
	 * stay with their adapters.
	 */
	private void unbindDrawables(View view1) 
	{
		if (view1.getBackground() != null) 
		{
			view1.getBackground().setCallback(null);
		}
		if (view1 instanceof ViewGroup && !(view1 instanceof AdapterView)) 
		{
			for (int i = 0; i < ((ViewGroup) view1).getChildCount(); i++) 
			{
				unbindDrawables(((ViewGroup) view1).getChildAt(i));
			}
			((ViewGroup) view1).removeAllViews();
		}
	}
	
	// steps back one level: store list (1), category list (2), item list (3)
	private void visibilityOfDialog() 
	{
		// Pending thumbnail and item-path fetches are cancelled before the level changes.
		Gapi.getInstance().cancelFetchThumbnail();		
		Gapi.getInstance().cancelStoreItemPath();
		TapFishActivity.getActivity().setGameState((short) 0);
		switch (screenState) 
		{
		// Back at the store list closes the store and reopens the option menu.
		case 1:
			hide();
			OptionMenuPopup.getInstance().show();
			break;
		case 2:
			// Back at depth 2 closes to the option menu when the store came from a user message,
			// or when StoreController marks a fish-egg visit and currentStore is its fishEggId.
			// Otherwise it returns to the store list. Depth 2 also covers the item list of a
			// single-category store.
			if((StoreController.getInstance().visitingFishEgg == "VISITING_FISH_FROM_FISH_EGGS" && currentStore == StoreController.getInstance().fishEggId )
					|| ( (showingFromUserMsg) || (showingCategoryFromUserMsg) ) )
			{
				hide();
				OptionMenuPopup.getInstance().show();
			}

			else
			{
				showStoreView();
			}

			break;

		// Back from the item list closes the store when it was opened through showItem. Otherwise
		// the category level is rebuilt for currentStore.
		case 3:
			if(showingFromUserMsg)
			{
				hide();
			}
			else
			{
				// A fish-egg visit that left currentStore at 0 is redirected to the index of the
				// Fish Eggs store before the category view is rebuilt.
				if(currentStore == 0 && StoreController.getInstance().visitingFishEgg.equals("VISITING_FISH_FROM_FISH_EGGS"))
				{
					currentStore = getFishStoreId();
				}
				showCategoryView();
			}
			break;
		// Depth above 3 happens when showItem adds 2 to a depth already at 2 or more. Back then
		// simply closes the store.
		default: 
			TapFishActivity.getActivity().setGameState((short) 0);
			hide();
			break;
		}
	}
	
	/**
	 * Steps from the item list back to the category level of currentStore through showStoreItem1.
	 * For a single-category store, that shows the items again. The title becomes previousStoreName
	 * when one is known, replacing the one showStoreItem1 set.
	 */
	private void  showCategoryView()
	{
		if(menuButton != null)
		{
			menuButton.setVisibility(View.VISIBLE);
		}
		if(virtualItemLayout != null) 
		{
			virtualItemLayout.setVisibility(View.GONE);
		}
		if(categoryLayout != null) 
		{
			categoryLayout.setVisibility(View.VISIBLE);
		}
		showStoreItem1(currentStore);
		hideBackButton();
		if(titleTextView != null && previousStoreName != null)
		{
			titleTextView.setText(previousStoreName);
		}
		
		// showStoreItem1 leaves screenState alone, so this decrement alone moves the state from 3 to
		// 2.
		screenState--;
	}
	
	public void hideBackButton()
	{
	}
	
	/**
	 * Steps from depth 2 to 1. A new StoreAdapter is built, which requests every store thumbnail
	 * again, and the title goes back to the store message.
	 */
	private void showStoreView()
	{
		if(menuButton != null)
		{
			menuButton.setVisibility(View.INVISIBLE);
		}

		if(categoryLayout != null) 
		{
			categoryLayout.setVisibility(View.GONE);
		}
		if(virtualItemLayout != null) 
		{
			virtualItemLayout.setVisibility(View.GONE);
		}
		if(storeLayout != null) 
		{
			storeLayout.setVisibility(View.VISIBLE);
			populateStoreLayout(stores);
		}
		if(titleTextView !=null )
		{
			titleTextView.setText(GapiConfig.getInstance().getMsgById("store"));
		}
		
		screenState--;
	}
	
	/**
	 * Enters the store at index storeId from the store list and opens the dialog if it is not
	 * already showing. An index past the end of stores only shows a toast. A store whose
	 * categoryList is null leaves all three lists hidden and the depth unchanged.
	 */
	public void showStoreItem(int storeId) 
	{
		if(storeId < stores.size())
		{
			if(storeLayout != null) 
			{
				storeLayout.setVisibility(View.GONE);
			}
			if(categoryLayout != null) 
			{
				categoryLayout.setVisibility(View.GONE);
			}
			if(virtualItemLayout != null) 
			{
				virtualItemLayout.setVisibility(View.GONE);
			}
			if(stores.get(storeId).categoryList != null)
			{
				int categoryCount = stores.get(storeId).categoryList.size();
				// A store with a single category skips the category level and lists its items
				// directly. screenState is raised in either branch.
				if(categoryCount == 1)
				{
					screenState++;
					StoreCategoryModel category = null; 
					// categoryList is keyed by strings, so the single category is fetched by the
					// first and only key from its key set.
					Iterator<String> iterator = stores.get(storeId).categoryList.keySet().iterator();
					if(iterator.hasNext())
					{
						String key = iterator.next();
						category = stores.get(storeId).categoryList.get(key);
					}
					
					if(titleTextView != null)
					{
						titleTextView.setText(category.getName());
					}
					
					if(virtualItemLayout != null)
					{
						// categoryCount 1 keeps VirtualItemAdapter from setting depth 3, so the
						// depth stays at 2 as raised above.
						virtualItemLayout.setAdapter(new VirtualItemAdapter(category, false, stores.get(storeId).categoryList.size()));
						virtualItemLayout.setVisibility(View.VISIBLE);
					}
					
				}
				else
				{
					// With several categories, the depth goes from 1 to 2 and the category grid is
					// built from scratch.
					screenState++;
					
					if(titleTextView != null)
					{
						titleTextView.setText(stores.get(storeId).getName());
					}
					if(categoryLayout != null) 
					{
						populateCategoryLayout(stores.get(storeId));
						categoryLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			
			hideBackButton();
			// The dialog is shown and the ad area filled only when the dialog was closed, so
			// entering a store from the open list does not request a new ad.
			if (storeDialog!= null && !storeDialog.isShowing()) 
			{
				storeDialog.show();
				populateAdsAndUserMessages();
			}
		}
		
		else
		{
			Toast.makeText(BaseActivity.getContext(), "Stores are not loaded correctly please restart the game.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Same list switch as showStoreItem, but it neither changes screenState nor shows the dialog.
	 * showCategoryView uses it when stepping back.
	 */
	public void showStoreItem1(int storeId) 
	{
		if(storeId < stores.size())
		{
			if(storeLayout != null) 
			{
				storeLayout.setVisibility(View.GONE);
			}
			if(categoryLayout != null) 
			{
				categoryLayout.setVisibility(View.GONE);
			}
			if(virtualItemLayout != null) 
			{
				virtualItemLayout.setVisibility(View.GONE);
			}
			
			if(stores.get(storeId).categoryList != null)
			{
			
				int categoryCount = stores.get(storeId).categoryList.size();
				if(categoryCount == 1)
				{
					
					StoreCategoryModel category = null; 
					Iterator<String> iterator = stores.get(storeId).categoryList.keySet().iterator();
					if(iterator.hasNext())
					{
						String key = iterator.next();
						category = stores.get(storeId).categoryList.get(key);
					}
					
					if(titleTextView != null)
					{
						titleTextView.setText(category.getName());
					}
					if(virtualItemLayout != null)
					{
						virtualItemLayout.setAdapter(new VirtualItemAdapter(category, false,stores.get(storeId).categoryList.size()));
						virtualItemLayout.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(titleTextView != null)
					{
						titleTextView.setText(stores.get(storeId).getName());
					}
					if(categoryLayout != null) 
					{
						populateCategoryLayout(stores.get(storeId));
						categoryLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else
		{
			Toast.makeText(BaseActivity.getContext(), "Stores are not loaded correctly please restart the game.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * itemIdToScrollTo is set only for user-message calls; otherwise it keeps its previous value,
	 * including one left by an earlier call. The call is then delegated to the four-argument
	 * showItem.
	 */
	public void showItem(int storeId, int categoryId,int vId, boolean is_UserMesSage ,boolean isShow )
	{
		if(is_UserMesSage)
		{
			itemIdToScrollTo = vId;
		}
		showItem( storeId,  categoryId, vId,  isShow) ;
	}
	
	/**
	 * Opens a store straight from a user message. storeId -1 means the item is not offered and
	 * shows a toast. The category flag is set before the bounds check, so a failed call still
	 * leaves it true. Unlike showStoreItem, it records currentStore and shows the dialog only when
	 * the store has a categoryList.
	 */
	public void showStoreItemFromUSerMessage(int storeId)
	{					
		if(storeId != -1)
		{
			showingCategoryFromUserMsg = true;
			if(storeId < stores.size())
			{
				if(storeLayout != null) 
				{
					storeLayout.setVisibility(View.GONE);
				}
				if(categoryLayout != null) 
				{
					categoryLayout.setVisibility(View.GONE);
				}
				if(virtualItemLayout != null) 
				{
					virtualItemLayout.setVisibility(View.GONE);
				}
				
				if(stores.get(storeId).categoryList != null)
				{
				
					currentStore = storeId;
					int categoryCount = stores.get(storeId).categoryList.size();
					if(categoryCount == 1)
					{
						screenState++;
						StoreCategoryModel category = null; 
						Iterator<String> iterator = stores.get(storeId).categoryList.keySet().iterator();
						if(iterator.hasNext())
						{
							String key = iterator.next();
							category = stores.get(storeId).categoryList.get(key);
						}
						if(titleTextView != null)
						{
							titleTextView.setText(category.getName());
						}
						
						if(virtualItemLayout != null)
						{
							virtualItemLayout.setAdapter(new VirtualItemAdapter(category, false,stores.get(storeId).categoryList.size()));
							virtualItemLayout.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						screenState++;
						if(titleTextView != null)
						{
							titleTextView.setText(stores.get(storeId).getName());
						}
						if(categoryLayout != null) 
						{
							populateCategoryLayout(stores.get(storeId));
							categoryLayout.setVisibility(View.VISIBLE);
						}
					}
					if (storeDialog!= null && !storeDialog.isShowing()) 
					{
						storeDialog.show();
						populateAdsAndUserMessages();
					}
				}
			}
			
			else
			{
				if(backButton != null)
				{
					backButton.setVisibility(View.VISIBLE);
				}
				Toast.makeText(BaseActivity.getContext(), "Stores are not loaded correctly please restart the game.", Toast.LENGTH_SHORT).show();
			}
		}
		
		else
		{
			if(backButton != null)
			{
				backButton.setVisibility(View.VISIBLE);
			}
			Toast.makeText(BaseActivity.getContext(), "Sorry item not available yet!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns to the item list at position, reusing the last item adapter or building one from
	 * StoreController's category model. Depth is forced to 3, currentStore is set to the Fish Eggs
	 * store, and the visit is marked as coming from the store. The title reads viStoredAdapter, so
	 * virtualItemLayout must exist when no adapter was built yet.
	 */
	public void showVirtulItem(int position) 
	{
		if(virtualItemLayout != null) 
		{
			virtualItemLayout.setClickable(true);
			if(viStoredAdapter != null)
			{
				virtualItemLayout.setAdapter(viStoredAdapter);
				virtualItemLayout.setSelection(position);
			}
			
			else
			{
				// categoryCount 1 keeps the adapter from touching screenState; the depth is set to
				// 3 just below.
				viStoredAdapter = new VirtualItemAdapter(StoreController.getInstance().getCategoryModel(),false, 1);
				virtualItemLayout.setAdapter(viStoredAdapter);
				virtualItemLayout.setSelection(position);
			}
		}
		screenState =  3;
		currentStore = getFishStoreId();
		if(storeLayout != null) 
		{
			storeLayout.setVisibility(View.GONE);
		}
		if(categoryLayout != null) 
		{
			categoryLayout.setVisibility(View.GONE);
		}
		if(virtualItemLayout != null) 
		{
			virtualItemLayout.setVisibility(View.VISIBLE);
		}
		if (storeDialog != null && !storeDialog.isShowing()) 
		{
			storeDialog.show();
			populateAdsAndUserMessages();
		}
		
		titleTextView.setText(viStoredAdapter.categoryName);
		StoreController.getInstance().visitingFishEgg = "VISITING_FISH_FROM_STORE";
	}

	/**
	 * Index of the store named exactly Fish Eggs. Returns 0 both when the first store is Fish Eggs
	 * and when no store matches; for the stores Plant, Fish Eggs it returns 1. stores must hold at
	 * least one store.
	 */
	public int getFishStoreId()
	{
		if(!(stores.get(0).getName()).equals("Fish Eggs"))
		{
			for(int i = 0; i < stores.size(); i++)
			{
				if(stores.get(i).getName().equals("Fish Eggs"))
				{
					return i;
				}
			}
		}
		return 0;
	}
	private void setStrings()
	{
		store_pannel_available1 = GapiConfig.getInstance().getMsgById("available");
		store_pannel_days1 = GapiConfig.getInstance().getMsgById("days");
		store_pannel_buy1 = GapiConfig.getInstance().getMsgById("buy");
		store_pannel_coins1 = GapiConfig.getInstance().getMsgById("coins");
		store_pannel_sell1 = GapiConfig.getInstance().getMsgById("store_pannel_sell");
		store_pannel_downloading1  = GapiConfig.getInstance().getMsgById("downloading");
		store_pannel_use = GapiConfig.getInstance().getMsgById("use");
		store_pannel_last_for = GapiConfig.getInstance().getMsgById("foodbrick_last_for");
	}
	
	/**
	 * Splits seconds into days, hours and minutes, dropping the seconds. Days and hours appear
	 * only when positive, minutes always. 90061 gives 1 day, 25 minus 24 = 1 hour and 1501 minus
	 * 1440 minus 60 = 1 minute, so 1 Days, 1 Hours, 1 minutes Left; 30 gives 0 minutes Left.
	 */
	public String formatIntoHHMMSS(long secs)
	{
		long days = secs / 86400;
		long hours = secs / 3600 - days * 24;
		long minutes = secs / 60 - days * 1440 - hours * 60;
		return "" + ((days > 0) ? days + " Days, " : "") + ((hours > 0) ? hours + " Hours, " : "") + minutes + " minutes Left";
	}
	
	/**
	 * Grid adapter for one store's categories, two cells per row. The constructor does all
	 * filtering and counting once and starts the thumbnail downloads; getView only binds. It keeps
	 * its own modelViewMap, separate from the outer modelVewMap.
	 */
	class CategoryAdapter extends BaseAdapter
	{
		private ArrayList<StoreCategoryModel> categoryList = null;
		private HashMap<IStoreModel, View> modelViewMap = new HashMap<IStoreModel, View>();
		/**
		 * Parallel to categoryList: the count at index i is the visible item count shown on the
		 * cell of the category at index i, so both lists are appended together.
		 */
		private ArrayList<Integer> counts = null;
		private StoreModel store = null;
		
		public CategoryAdapter(StoreModel store) 
		{
			categoryList = new ArrayList<StoreCategoryModel>();
			counts = new ArrayList<Integer>();
			this.store = store;
			// Building a category grid makes the menu button visible.
			if(menuButton != null)
			{
				menuButton.setVisibility(View.VISIBLE);
			}
			if (store != null && store.categoryList != null)
			{
				Collection<StoreCategoryModel> categoryCollection = store.categoryList.values();
				ArrayList<StoreCategoryModel> sortedCategories = new ArrayList<StoreCategoryModel>(categoryCollection);
				int loopCounter = 0;
				// Categories are sorted by their own natural ordering before any filtering.
				Collections.sort(sortedCategories);
				boolean isTutorialComplete = TutorialController.getInstance().isTutorialComplete();
				// Before the tutorial is complete, Starter Fish is swapped into the first slot,
				// and at most six categories that are unlocked and not marked hidden are kept.
				// With eight such categories, the loop stops at the seventh.
				if(isTutorialComplete == false)
				{
					for(int i = 0; i < sortedCategories.size(); i++)
					{
						StoreCategoryModel model = sortedCategories.get(i);
						if(model.getName().equals("Starter Fish"))
						{
							StoreCategoryModel modelToReplace =  sortedCategories.get(0);
							sortedCategories.set(0, sortedCategories.get(i));
							sortedCategories.set(i, modelToReplace);
							break;
						}
					}
					int userLevel = UserManager.getInstance().level;
					ArrayList<StoreCategoryModel> filteredList = new ArrayList<StoreCategoryModel>();
					for(int i = 0; i < sortedCategories.size(); i++)
					{
						StoreCategoryModel model = sortedCategories.get(i);
						String levelRequired = model.getAttribute("_unlock_category_level");
						String isDontShowInStore = model.getAttribute("_dont_show_in_store");
						// A missing or empty unlock level counts as unlocked. Any other value must
						// be numeric, or parseInt throws.
						boolean isLevelRequired = (levelRequired != null && !levelRequired.equals("") && Integer.parseInt(levelRequired) > userLevel) ? true : false;
						boolean isNotForDisplay	= (isDontShowInStore != null && isDontShowInStore != "" && isDontShowInStore.equalsIgnoreCase("1")) ? true : false;
						if(isLevelRequired == false && isNotForDisplay == false)
						{
							if(filteredList.size() < 6)
							{
								filteredList.add(model);
							}
							else
							{
								break;
							}
						}
					}
					sortedCategories = filteredList;
				}
				
				// Main filter, applied during the tutorial and in normal play alike, over a list
				// that may already be cut to six.
				loopCounter = sortedCategories.size();
				UserManager userManager = UserManager.getInstance();
				ArrayList<ResourceDownloadRequest> requestList = new ArrayList<ResourceDownloadRequest>();
				for (int i = 0; i < loopCounter; i++) 
				{
					StoreCategoryModel model = sortedCategories.get(i);
					String levelReq = model.getAttribute("_unlock_category_level");
	                // A category passes when its unlock level is absent, empty, 0, or at most the
	                // user level plus CATEGORY_LEVEL_OFFSET from preferences (default 0). With
	                // user level 10 and offset 2, a category needing 12 passes;
	                // setCategoryRowProperties then draws it locked if 12 exceeds UserManager's
	                // level field.
	                if(levelReq == null || levelReq.equals("") || levelReq.equals("0") || (Integer.parseInt(levelReq) <= (userManager.getUserLevel() + TFPreferencesManager.getDefaultSharedPreferences().getInteger("CATEGORY_LEVEL_OFFSET",0)))) 
	                {
						String dontShowInStore = model.getAttribute("_dont_show_in_store");
						// Categories marked hidden are kept only for stores with visible id 1 or
						// 4, and only when TapFishDataHelper has a record for the category with
						// item -1 and at least one of its items counts as visible.
						if(dontShowInStore != null && !dontShowInStore.equalsIgnoreCase("0"))
						{
							short storeVisibleId = store.getVisible_id();
							if( (storeVisibleId == 1 || storeVisibleId == 4) && TapFishDataHelper.getInstance().isVirtualItemPresent(storeVisibleId,model.getVisible_id(), -1) )
							{
								if(countOfVisibleItems(model) > 0)
								{
									categoryList.add(model);
									requestList.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, model));
									counts.add(countOfVisibleItems(model));
								}
							}	
						}
						else
						{
							// Unmarked categories need a visible item, or, for stores with visible
							// id 1 or 4, a stored record; so an empty category can still appear
							// with a count of 0.
							int countOfItems = countOfVisibleItems(model);
							if(countOfItems > 0 || ((store.getVisible_id() == 1 || store.getVisible_id() == 4) && TapFishDataHelper.getInstance().isVirtualItemPresent(store.getVisible_id(),model.getVisible_id(), -1)))
							{
								categoryList.add(model);
								requestList.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, model));
								counts.add(countOfItems);
							}
						}
	                }
				}
				// The icon listener gets the number of thumbnail requests so it can refresh the
				// grid when half have arrived.
				loopCounter = requestList.size();
				MultiResourceDownloadListener NotifyListener = new TapFishStoreItemIconListener(this, loopCounter);
				MultiResourceDownloader downloader = new MultiResourceDownloader(NotifyListener);
				downloader.fetchStoreItems(requestList);
			}
		}
		
		
		/**
		 * Counts the items the item list would show: level within the user level plus
		 * ITEM_LEVEL_OFFSET, and hidden items only in stores 1 or 4, with 4 also requiring a
		 * showerable item and a stored record. Each item is cast to StoreVirtualItem; any
		 * exception is logged and the count reached so far is returned.
		 */
		public int countOfVisibleItems(StoreCategoryModel model)
		{
			int noOfVisibleItems = 0;
			UserManager userManager = UserManager.getInstance();
			try
			{
				HashMap<String, IStoreItemModel> items = model.items;
				short storeVisibleId = model.getStore().getVisible_id();
				for(String key : items.keySet())
				{
					IStoreItemModel storeItemModel = items.get(key);
					StoreVirtualItem vi = (StoreVirtualItem) items.get(key);
					
					if (vi == null
							|| vi.getLevel() <= (userManager.getUserLevel() + TFPreferencesManager.getDefaultSharedPreferences().getInteger("ITEM_LEVEL_OFFSET",0))) 
					{
						String dontShowInStore = storeItemModel.getAttribute("_dont_show_in_store");
						if(dontShowInStore != null && !dontShowInStore.equalsIgnoreCase("0")  )
						{
							if( ((storeVisibleId == 1 || (storeVisibleId == 4 && ((StoreVirtualItem) storeItemModel).isShowerable()))  ) && TapFishDataHelper.getInstance().isVirtualItemPresent(storeVisibleId, model.getVisible_id(), storeItemModel.getVisible_id()) )
							{
								noOfVisibleItems++;
							}
						}
						else
						{
							noOfVisibleItems++;
						}
					}
				}
			}
			catch(Exception e)
			{
				GapiLog.e("StoreManager", e);
			}
			
			return noOfVisibleItems;
			
		}
		
		// two categories are shown per row
		public int getCount()
		{
			// Five categories give ceil(2.5) = 3 rows, the last with only a left cell.
			return (categoryList != null) ? (int)Math.ceil(categoryList.size() / 2.0) : 0;
		}
		
		public Object getItem(int arg0)
		{
			return null;
		}
		
		public long getItemId(int arg0)
		{
			return 0;
		}

		/**
		 * Binds row location, reusing the convert view when one is given. The left cell shows
		 * category 2*location and the right cell 2*location+1, hidden when that index is past the
		 * end; row 2 shows categories 4 and 5.
		 */
		@Override
		public View getView(int location, View v, ViewGroup parent)
		{
			View rowLayout = v;
			if(v == null)
			{
				rowLayout = (LinearLayout) View.inflate(BaseActivity.getContext(), BaseActivity.getContext().getResources().getIdentifier("categoryrow", "layout", BaseActivity.getContext().getPackageName()), null);
				ViewFactory.getInstance().scaleView(rowLayout);
			}
			RelativeLayout leftView = (RelativeLayout)rowLayout.findViewById(R.id.leftView);
			RelativeLayout rightView = (RelativeLayout)rowLayout.findViewById(R.id.rightView);
			level = UserManager.getInstance().level;
			if((2 * location) < categoryList.size()) 
			{
				StoreCategoryModel model = categoryList.get(2 * location);
				leftView.setTag( 2 * location);
				// Only the first cell view bound for a model is kept in this adapter's map.
				if(modelViewMap.get(model) == null)
				{
					modelViewMap.put(model, leftView);
				}
				int count = counts.get(2 * location);
				setCategoryRowProperties(leftView, model, 2 * location, count);
				String levelReq = model.getAttribute("_unlock_category_level");	
				if(levelReq != null && !levelReq.equals(""))
				{
					int levelRequired = Integer.parseInt(levelReq);
					// Only categories whose unlock level is at most the user level get a click
					// listener. setCategoryRowProperties clears the listener first, so locked
					// cells stay inert.
					if(levelRequired <=  level) 
					{
						leftView.setOnClickListener(new CategoryOnClickListener(model));
					}
					else
					{
						rightView.setOnClickListener(null);
					}
				}
				else
				{
					leftView.setOnClickListener(new CategoryOnClickListener(model));
				}
			}
			
			if(2 * location + 1 <  categoryList.size()) 
			{
				rightView.setVisibility(View.VISIBLE);
				StoreCategoryModel model = categoryList.get(2 * location + 1);
				rightView.setTag( 2 * location + 1);

				if(modelViewMap.get(model) == null)
				{
					modelViewMap.put(model, rightView);
				}
				int count = counts.get(2 * location + 1);
				setCategoryRowProperties(rightView, model, 2 * location + 1, count);
				String levelReq = model.getAttribute("_unlock_category_level");	
				if(levelReq != null && !levelReq.equals(""))
				{
					int levelRequired = Integer.parseInt(levelReq);
					if(levelRequired <=  level) 
					{
						rightView.setOnClickListener(new CategoryOnClickListener(model));
					}
					else
					{
						rightView.setOnClickListener(null);
					}	
				}
				
				else
				{
					rightView.setOnClickListener(new CategoryOnClickListener(model));
				}
			}
			
			else
			{
				rightView.setVisibility(View.INVISIBLE);
			}
			
			// Each bind clears StoreController's viShowing flag.
			StoreController.getInstance().viShowing = false;
			
			return rowLayout;
		}
		
		/**
		 * Opens one category's item list. It hides the grid, adds one to the depth and attaches a
		 * fresh item adapter with the store's category count. That count is above 1 here, so the
		 * adapter also sets depth 3.
		 */
		class CategoryOnClickListener implements View.OnClickListener
		{
			StoreCategoryModel categoryModel = null;
			
			public CategoryOnClickListener(StoreCategoryModel model)
			{
				categoryModel = model;
			}
			
			@Override
			public void onClick(View v)
			{
				if(categoryLayout != null)
				{
					categoryLayout.setVisibility(View.GONE);
				}
				screenState++;
				
				if(virtualItemLayout != null)
				{
					virtualItemLayout.setAdapter(new VirtualItemAdapter(categoryModel, false,store.categoryList.size()));
					virtualItemLayout.setVisibility(View.VISIBLE);
				}
				if(titleTextView != null )
				{
					titleTextView.setText(categoryModel.getName()+"");
				}
			}
		}
	}
	
	/**
	 * Binds one category cell: background, name, count line, icon or spinner, and the lock look.
	 * It also sets previousStoreName to the category's store name and registers the cell in
	 * modelVewMap.
	 */
	private void setCategoryRowProperties(RelativeLayout rowLayout,StoreCategoryModel model, int location,int count)
	{
			previousStoreName = model.getStoreName();
   			RelativeLayout imageLayout = (RelativeLayout)rowLayout.findViewById(R.id.itemImageView);
   			rowLayout.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("virtual_row_background")));
   			modelVewMap.put(model, rowLayout);
   			TextView storeItemName = (TextView) rowLayout.findViewById(R.id.itemName);
   			TextView count1 = (TextView) rowLayout.findViewById(R.id.itemCount);
   			ImageView arrow = (ImageView)rowLayout.findViewById(R.id.arrowImage);
   			ImageView lockView = (ImageView)rowLayout.findViewById(R.id.lockImage);
   			TextView levelRequired = (TextView)rowLayout.findViewById(R.id.levelreqtext);
   			count1.setText(count + " "+store_pannel_available1);
			rowLayout.setOnClickListener(null);
   			((ImageView)rowLayout.findViewById(R.id.thumbImage)).setImageBitmap(null);
   			((ImageView)rowLayout.findViewById(R.id.backGroundThumbImage)).setImageBitmap(null);
   			// Background stores use backGroundThumbImage. Both image views are cleared first so a
   			// recycled cell shows no stale icon.
   			ImageView iconImage = null;
   			if(!model.getStoreName().equalsIgnoreCase("Backgrounds"))
   				iconImage = (ImageView)imageLayout.findViewById(R.id.thumbImage);
   			else
   				iconImage = (ImageView)imageLayout.findViewById(R.id.backGroundThumbImage);
   				
   			iconImage.setVisibility(View.VISIBLE);
   			// The spinner carries id 2. Removing the old one before adding a new one keeps
   			// recycled cells from stacking spinners.
   			if(imageLayout.findViewById(2) != null)
   			{
   				imageLayout.removeView((ProgressBar)imageLayout.findViewById(2));
   			}
   			
   			ProgressBar progBar = new ProgressBar(BaseActivity.getContext());
   			progBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
   			progBar.setPadding(5, 5, 5, 5);
   			progBar.setId(2);
   			imageLayout.addView(progBar);
   			// For remote categories, a non-empty thumbnail path means the download finished, and
   			// the image is read from TextureManager under path/thumb.png. An empty path keeps the
   			// spinner until a refresh rebinds the cell.
   			if(!model.isLocal())
   			{
   				if(!model.getThumbnailPath().equals(""))
   				{
   					progBar.setVisibility(View.GONE);
   					iconImage.setVisibility(View.VISIBLE);
   					iconImage.setImageBitmap(TextureManager.getInstance().getBitmap(model.getThumbnailPath()+"/thumb.png"));
   				}
   				
   				else
   				{
   					iconImage.setImageBitmap(null);
   					progBar.setVisibility(View.VISIBLE);
   				}
   			}
   			// Lock look: arrow, lock icon and red Level Req text. These are reset first so a
   			// recycled cell does not keep an old lock.
   			level = UserManager.getInstance().level;
   			String levelReq = model.getAttribute("_unlock_category_level");
   			arrow.setVisibility(View.VISIBLE);
   			lockView.setVisibility(View.GONE);
   			levelRequired.setVisibility(View.GONE);
   			if(levelReq != null && !levelReq.equals(""))
   			{
   				int levelRequirement = Integer.parseInt(levelReq);
   				if(levelRequirement > this.level)
   				{
   					arrow.setVisibility(View.GONE);
   					lockView.setVisibility(View.VISIBLE);
   					levelRequired.setVisibility(View.VISIBLE);
   					levelRequired.setTextColor(Color.RED);
   					levelRequired.setText("Level Req "+levelRequirement);
   				}
   			}	

			storeItemName.setText("" + model.getName() + ""); 
	}	
	
	/**
	 * Grid adapter for the stores themselves, two per row. The constructor hides the menu button
	 * and requests a thumbnail for every store.
	 */
	class StoreAdapter extends BaseAdapter
	{
		private ArrayList<StoreModel> stores = null;
		private HashMap<IStoreModel, View> modelViewMap = new HashMap<IStoreModel, View>();
	
		public StoreAdapter(ArrayList<StoreModel> stores) 
		{
			this.stores = stores;
			if(menuButton != null)
				menuButton.setVisibility(View.INVISIBLE);
			ArrayList<ResourceDownloadRequest> requestList = new ArrayList<ResourceDownloadRequest>();
			for (StoreModel model : stores) 
			{
				requestList.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, model));
			}
			int requestCount = requestList.size();
			MultiResourceDownloadListener NotifyListener = new TapFishStoreItemIconListener(this, requestCount);
			MultiResourceDownloader downloader = new MultiResourceDownloader(NotifyListener);
			downloader.fetchStoreItems(requestList);
		}
		
		// two stores are shown per row
		public int getCount()
		{
			// Three stores give 2 rows; an empty list gives 0.
			return (stores != null) ? (int)Math.ceil(stores.size() / 2.0) : 0;
		}
		
		public Object getItem(int arg0)
		{
			return null;
		}
		
		public long getItemId(int arg0)
		{
			return 0;
		}
		
		/**
		 * Handles a tap on a store cell; the tag holds the store index set in getView. A store
		 * with categories is entered through showStoreItem, then currentStore and the title are
		 * recorded. The SpecialItem store additionally clears the event glow and closes the store
		 * if the event has ended.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int position = (Integer)v.getTag();
				if (stores.get(position).categoryList != null) 
				{
					showStoreItem(position);
					currentStore = position;
					previousStoreName = stores.get(position).getName();
				}
				if(previousStoreName.equalsIgnoreCase("SpecialItem") && EventHandler.getInstance() !=null)
				{
					Event evenet = EventHandler.getInstance().getActiveEvent();
					// For version 5, the active check goes through BubbleFishEventHandler; for
					// DeepDiveEventVersion, through DeepDiveEventHandler. In either case, opening
					// a glowing store clears EventManager's glow flag and asks the activity to
					// recheck its menu glow.
					if (evenet != null && (EventHandler.getInstance().getEventVersion() == 5)&&
							(BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())))
					{
						if(CheckSpecialItemStoreGlow())
						{
							EventManager.getInstance().setGlowFlagForEvent(false);
							TapFishActivity.getActivity().checkMenuButtonToGlow();
						}
					}
					else if (evenet != null && (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)&&
							(DeepDiveEventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())))
					{
						if(CheckSpecialItemStoreGlow())
						{
							EventManager.getInstance().setGlowFlagForEvent(false);
							TapFishActivity.getActivity().checkMenuButtonToGlow();
						}
					}
					// An ended event runs the matching expiry action and closes the whole store
					// that was just opened.
					if((EventHandler.getInstance().getEventVersion() == 5) && 
							(EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())))
					{					
						TapFishActivity.getActivity().actionOnBubbleEventExpiryButtonClick();
						closeStoreManager();
					}
					else if((EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) && 
							(EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())))
					{					
						((DeepDiveEvent)evenet).showEventExpireMessage();
						closeStoreManager();
					}
				}
			}
			
		};
		
		/**
		 * Same pairing as the category grid: row location binds stores 2*location and
		 * 2*location+1, tagging each cell with its index for clickListener.
		 */
		public View getView(int location, View v, ViewGroup parent) 
		{
			View rowLayout = v;
			if(v == null)
			{
				rowLayout = (RelativeLayout) View.inflate(BaseActivity.getContext(), BaseActivity.getContext().getResources().getIdentifier("vgitemsrow", "layout", BaseActivity.getContext().getPackageName()), null);			
				ViewFactory.getInstance().scaleView(rowLayout);
			}
			RelativeLayout leftLayout = (RelativeLayout)rowLayout.findViewById(R.id.leftView);
			
			RelativeLayout rightLayout = (RelativeLayout)rowLayout.findViewById(R.id.rightView);
			if(2 * location < stores.size())
			{
				StoreModel model = stores.get((2 * location));
				setStoreRowProperties(leftLayout, model, 2 * location);
				if(modelViewMap.get(model) == null)
				{
					modelViewMap.put(model, leftLayout);
				}
				leftLayout.setTag( 2 * location);
				leftLayout.setOnClickListener(clickListener);
			}
			
			if(2 * location + 1 < stores.size())
			{
				rightLayout.setVisibility(View.VISIBLE);
				StoreModel model = stores.get((2 * location + 1));
				setStoreRowProperties(rightLayout, model, 2 * location + 1);
				if(modelViewMap.get(model) == null)
				{
					modelViewMap.put(model, rightLayout);
				}
				rightLayout.setTag( 2 * location + 1);
				rightLayout.setOnClickListener(clickListener);
			}
			
			else
			{
				rightLayout.setVisibility(View.INVISIBLE);
			}
			StoreController.getInstance().viShowing = false;
			return rowLayout;
		}
	}
	
	/**
	 * Returns EventManager's glow flag for the special-item store.
	 */
	public boolean CheckSpecialItemStoreGlow()
	{
		if(EventManager.getInstance().getGlowFlagForEvent())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Fallback chain for a local item's icon: the non-cached store image, then the cached 2 image,
	 * then a non-cached 2 image. Returns null if none loads.
	 */
	private Bitmap getBitmapVirtualItem(StoreVirtualItem vi)
	{
		Bitmap bitmap = null;
		 bitmap = TextureManager.getInstance().getNonCachedBitmap(vi,"store");
		 if(bitmap == null)
		 {
			 if(TextureManager.getInstance().isCached(vi,"2"))
			 {
				 bitmap = TextureManager.getInstance().getBitmap(vi,"2");
			 }
			 else
			 {
				 bitmap = TextureManager.getInstance().getNonCachedBitmap(vi,"2");
			 }
		 }
		return bitmap;
	}
	
	/**
	 * Starts or stops the glow on relativeLayout2, found in the cell's parent row. With an active
	 * event of version 5 or DeepDiveEventVersion, a set glow flag and featureNewCatItems present,
	 * the three frames are animated with 500 passed in; otherwise any glow is cleared. A second
	 * check clears the glow whenever the event time has ended, whatever the first branch did.
	 */
	private void glowSpecialItemStore(RelativeLayout rowLayout)
	{
		if(EventHandler.getInstance() != null)
		{
			Event activeEvent = EventHandler.getInstance().getActiveEvent();
			RelativeLayout glowLayout = (RelativeLayout)((RelativeLayout)rowLayout.getParent()).findViewById(R.id.relativeLayout2);
			if(glowLayout != null)
			{
				boolean bubbleFishActive = activeEvent != null && EventHandler.getInstance().getEventVersion() == 5
						&& BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime());
				if(bubbleFishActive
						|| (activeEvent != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion
						&& DeepDiveEventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())))
				{
					if(StoreController.getInstance().featureNewCatItems != null && CheckSpecialItemStoreGlow())
					{
						if(glowFrames.isEmpty())
						{
							glowFrames.add("buying_glow01");
							glowFrames.add("buying_glow02");
							glowFrames.add("buying_glow03");
						}
						specialItemStoreGlow = TapFishUtil.startAnimationFromDrawableImages(glowLayout, glowFrames, 500, false);
					}
					else
					{
						glowLayout.clearAnimation();
						glowLayout.setAnimation(null);
						glowLayout.setBackgroundDrawable(null);
						if(specialItemStoreGlow != null)
						{
							specialItemStoreGlow.stop();
							specialItemStoreGlow = null;
						}
					}
				}
			}
			if((EventHandler.getInstance().getEventVersion() == 5 || EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
					&& EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())
					&& glowLayout != null)
			{
				glowLayout.clearAnimation();
				glowLayout.setAnimation(null);
				glowLayout.setBackgroundDrawable(null);
				if(specialItemStoreGlow != null)
				{
					specialItemStoreGlow.stop();
					specialItemStoreGlow = null;
				}
			}
		}
	}
	
	public static void onDestroy()
	{
		
	}
	
	
	/**
	 * Binds one store cell. Unlike the category and item rows, it reuses an existing spinner with
	 * id 2, and it shows the icon once the store's thumbnail path is non-empty, whether the store
	 * is local or not.
	 */
	private void setStoreRowProperties(RelativeLayout rowLayout, StoreModel model, int position) 
	{
		
			RelativeLayout imageLayout = (RelativeLayout)rowLayout.findViewById(R.id.itemImageView);
			rowLayout.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("virtual_row_background")));
			modelVewMap.put(model, rowLayout);
			TextView storeItemName = (TextView) rowLayout.findViewById(R.id.itemName);
			rowLayout.setOnClickListener(null);
			((ImageView)rowLayout.findViewById(R.id.thumbImage)).setImageBitmap(null);
			((ImageView)rowLayout.findViewById(R.id.backGroundThumbImage)).setImageBitmap(null);
			ImageView iconImage = null;
			if(!model.getName().equalsIgnoreCase("Backgrounds"))
				iconImage = (ImageView)rowLayout.findViewById(R.id.thumbImage);
			else
				iconImage = (ImageView)rowLayout.findViewById(R.id.backGroundThumbImage);
			iconImage.setVisibility(View.VISIBLE);
			
			ProgressBar progressBar = null;
			if(imageLayout.findViewById(2) != null)
			{
				progressBar = (ProgressBar)imageLayout.findViewById(2);
			}
			else
			{
				progressBar = new ProgressBar(BaseActivity.getContext());
	   			progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	   			progressBar.setPadding(5, 5, 5, 5);
	   			progressBar.setId(2);
	   			imageLayout.addView(progressBar);
			}
			
			if(!"".equals(model.getThumbnailPath()))
			{
				progressBar.setVisibility(View.GONE);
				iconImage.setImageBitmap(TextureManager.getInstance().getBitmap(model.getThumbnailPath()+"/thumb.png"));
			}
			else
			{
				progressBar.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(null);
			}
			if(model != null)
			{	
				storeItemName.setText(model.getName()); 
			}
			// The SpecialItem store is labelled Special Event Items, and it can glow only while no
			// neighbor is shown and the glow flag is set.
			if(model.getName().equalsIgnoreCase("SpecialItem"))	
			{
				storeItemName.setText("Special Event Items");
				if(!SocialManager.getInstance().neighborShowing)
				{
					if (EventHandler.getInstance() != null )
					{
						if(CheckSpecialItemStoreGlow())
						{
							glowSpecialItemStore(rowLayout);
						}
					}
				}
			}
	}
	
		
	/**
	 * Item list adapter for one category. The constructor filters and sorts the items once, starts
	 * the thumbnail downloads and registers itself as viStoredAdapter. getView binds a row per
	 * item, and clickListener runs buy and use, including any download that must come first.
	 */
	class VirtualItemAdapter extends BaseAdapter
	{
		public StoreCategoryModel category = null;
		private ArrayList<IStoreItemModel> items = null;
		String categoryName = "";
		/**
		 * Maps each bound buy button to its row position; clickListener ignores buttons not found
		 * here. A recycled button keeps only its latest position.
		 */
		HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
		TextView downloadingText = null;
		public VirtualItemAdapter(StoreCategoryModel category,boolean isShow, int categoryCount)
		{
			categoryName =  category.getName();
			items = new ArrayList<IStoreItemModel>();
			this.category = category;
			int version = -1;
			// A store with more than one category puts the state straight at the item level, 3.
			// Single-category stores rely on the caller's screenState++.
			if(categoryCount > 1 )
			{
				screenState = 3;
			}
			if(EventHandler.getInstance()!= null)
			{
			 version = EventHandler.getInstance().getEventVersion();
			}
			// isShow hides the menu button; any other construction shows it.
			if(menuButton != null && isShow)
			{
				menuButton.setVisibility(View.INVISIBLE);
			}
			else if(menuButton != null)
			{
				menuButton.setVisibility(View.VISIBLE);
			}
			if (category != null && category.items != null) 
			{
				Collection<IStoreItemModel> itemCollection = category.items.values();
				ArrayList sortedItems = new ArrayList(itemCollection);
				ArrayList filteredItems = new ArrayList();
				Collections.sort(sortedItems);
				boolean isTutorialComplete = TutorialController.getInstance().isTutorialComplete();
				if(isTutorialComplete == false)
				{
					// during the tutorial only the first two items are listed, with the Green Snapper first
					for(int i = 0; i < sortedItems.size(); i++)
					{
						if(((StoreItemModel) sortedItems.get(i)).getName().equals("Green Snapper"))
						{
							StoreItemModel modelToReplace = (StoreItemModel) sortedItems.get(0);
							sortedItems.set(0, sortedItems.get(i));
							sortedItems.set(i, modelToReplace);
						}
					}
					// Keeps the first two sorted items, so a category of five items lists two
					// during the tutorial.
					for(int i = 0; i < sortedItems.size(); i++)
					{
						if(i < 2)
						{
							filteredItems.add(sortedItems.get(i));
						}
					}
					sortedItems = filteredItems;
				}
				
				int loopCounter = sortedItems.size();
				UserManager userManager = UserManager.getInstance();
				for (int i = 0; i < loopCounter; i++) 
				{
					IStoreItemModel model = (IStoreItemModel) sortedItems.get(i);
					StoreVirtualItem vi = (StoreVirtualItem) model;
					// Same level rule as countOfVisibleItems: items up to the user level plus
					// ITEM_LEVEL_OFFSET are listed. With an offset of 2, a level 10 item appears
					// for a level 8 user and getView draws it locked.
					if (vi == null || vi.getLevel() <= (userManager.getUserLevel() + TFPreferencesManager.getDefaultSharedPreferences().getInteger("ITEM_LEVEL_OFFSET",0))) 
					{
						String dontShowInStore = model.getAttribute("_dont_show_in_store");
						// special items of another event version are hidden
						if (model.getCategory().getStoreName().equals("SpecialItem") && model.getAttribute("_event_version") != null
								&& Integer.parseInt(model.getAttribute("_event_version")) != version) 
						{ 
							dontShowInStore ="1"; 
						}  
						short storeVisibleId = category.getStore().getVisible_id();
						// Hidden items need store visible id 1, or 4 with a showerable item, plus
						// a stored record for this category and item.
						if(dontShowInStore != null && !dontShowInStore.equalsIgnoreCase("0") )
						{
							if( (storeVisibleId == 1 || (storeVisibleId == 4 && ((StoreVirtualItem) model).isShowerable())) && TapFishDataHelper.getInstance().isVirtualItemPresent(storeVisibleId,category.getVisible_id(), model.getVisible_id()) )
							{
								items.add(model);
							}
						
						}
						else
						{
							items.add(model);
						}
					}
				}
				
				// Thumbnail requests come from the sorted list before the level and hidden
				// filters, skipping local items, so items that are not listed may still be
				// fetched.
				ArrayList<ResourceDownloadRequest> requestList = new ArrayList<ResourceDownloadRequest>();
				for (Object object : sortedItems) 
				{
					StoreItemModel model = (StoreItemModel) object;
					if(!model.isLocal())
					{
						requestList.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, model));
					}
				}
				loopCounter = requestList.size();
				MultiResourceDownloadListener NotifyListener = new TapFishStoreItemIconListener(this, loopCounter);
				MultiResourceDownloader downloader = new MultiResourceDownloader(NotifyListener);
				downloader.fetchStoreItems(requestList);
			}
			// Registered after items is complete, so showVirtulItem can reuse this adapter.
			viStoredAdapter = this;
		}
		
		public int getCount()
		{
			return (items != null) ? items.size() : 0;
		}
		
		public Object getItem(int position)
		{
			return null;
		}
		
		public long getItemId(int position)
		{
			return 0;
		}
		
		/**
		 * Row view lookups cached in the row's tag, so a recycled row skips findViewById.
		 * reStockText1 is the restock text inside LinearLayout01, which the stock code writes to.
		 */
		class ViewHolder
		{
			TextView textView;
			RelativeLayout layout;
			RelativeLayout virtualItemIconLayout;
			ImageView newImage;
			ImageView saleImage;
			Button buyBtn;
			ImageView soldOutImage;
			ImageView lockView ;
			TextView levelRequiredText;
			TextView offerLetTime;
			ImageView currencyImage;
			TextView vgName;
			TextView line;
			TextView coinsText;
			TextView saleBuyPriceText;
			Button previewBtn;
			TextView sellText;
			TextView adultText;
			TextView breedableText;
			ImageView infoBtutton;
			TextView reStockText;
			TextView reStockText1;
		}
		
		/**
		 * Builds a fresh row for location without a convert view or holder. It binds the same
		 * fields as the three-argument getView that ListView calls, except that minutes in the
		 * offer text appear only when no days are left.
		 */
		public View getView(int location)
		{
			if(items != null )
			{
				final StoreVirtualItem vi = (StoreVirtualItem) items.get(location);
				if (vi != null) 
				{
					RelativeLayout rowLayout =  (RelativeLayout) View.inflate(BaseActivity.getContext(), BaseActivity.getContext().getResources().getIdentifier("virtualitemrow", "layout", BaseActivity.getContext().getPackageName()), null);			
					ViewFactory.getInstance().scaleView(rowLayout);
					if(rowLayout.getVisibility() == View.GONE)
						return rowLayout;
					level = UserManager.getInstance().level;
					
					TextView textViewForDescription = (TextView)rowLayout.findViewById(R.id.virtualItemDescription);
					if(vi.getDescription() != null && !vi.getDescription().equals("") && !vi.getDescription().equalsIgnoreCase(vi.getName()))
					{
						textViewForDescription.setVisibility(View.VISIBLE);
						textViewForDescription.setText(vi.getDescription());
					}
					else
					{
						textViewForDescription.setVisibility(View.GONE);
					}
					
					RelativeLayout linearLayoutForImage = (RelativeLayout)rowLayout.findViewById(R.id.LinearLayout01);
					
					RelativeLayout linearLayoutForImage2 = (RelativeLayout)rowLayout.findViewById(R.id.LinearLayout02);
					modelVewMap.put(vi, linearLayoutForImage2);
					
					linearLayoutForImage.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("virtual_row_background")));
					
					ImageView newImage = (ImageView)rowLayout.findViewById(R.id.newimage);
					if(vi.isIsnew())
					{	
						newImage.setImageBitmap(TextureManager.getInstance().getBitmap("flagnew"));
						newImage.setVisibility(View.VISIBLE);
						newImage.bringToFront();
					}
					
					else
					{
						newImage.setVisibility(View.GONE);
						newImage.setImageBitmap(null);
					}
					
					((ImageView)linearLayoutForImage2.findViewById(R.id.iconImage)).setImageBitmap(null);
					((ImageView)linearLayoutForImage2.findViewById(R.id.backGroundThumbImage)).setImageBitmap(null);
					ImageView iconImage = null;
					if(!vi.getStoreName().equalsIgnoreCase("Backgrounds"))
						iconImage = (ImageView)linearLayoutForImage2.findViewById(R.id.iconImage);
					else
						iconImage = (ImageView)linearLayoutForImage2.findViewById(R.id.backGroundThumbImage);
					iconImage.setVisibility(View.VISIBLE);
					
					ImageView saleImage =(ImageView)rowLayout.findViewById(R.id.saleimage);
					if(!vi.getActive_bucket().equalsIgnoreCase("default"))
					{	
						ImageView rowImage =(ImageView)rowLayout.findViewById(R.id.saleimage);
						rowImage.setImageBitmap(TextureManager.getInstance().getBitmap("flagsale"));
						if(!vi.isIsnew())
						{
							RelativeLayout.LayoutParams fsImgLayoutParams = (RelativeLayout.LayoutParams) rowImage.getLayoutParams();
							fsImgLayoutParams.setMargins(0, 0, 0, 0);
							rowImage.setLayoutParams(fsImgLayoutParams);
						}
						else
						{
							RelativeLayout.LayoutParams fsImgLayoutParams = (RelativeLayout.LayoutParams) rowImage.getLayoutParams();
							fsImgLayoutParams.setMargins(0, -15, 0, 0);
							rowImage.setLayoutParams(fsImgLayoutParams);
						}
						rowImage.setVisibility(View.VISIBLE);
						rowImage.bringToFront();
					}
					
					else
					{
						saleImage.setVisibility(View.GONE);
						saleImage.setImageBitmap(null);
					}
					GapiLog.i("test2", vi.getActive_bucket()+" "+vi.getActiveBucket());
					if(linearLayoutForImage2.findViewById(2) != null)
					{	
						linearLayoutForImage2.removeView((ProgressBar)linearLayoutForImage2.findViewById(2));
					}
					
					ProgressBar progressBar = new ProgressBar(BaseActivity.getContext());
					progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					progressBar.setPadding(5, 5, 5, 5);
					progressBar.setId(2);
					linearLayoutForImage2.addView(progressBar);
					
					if(!vi.isLocal())
					{
						if(!vi.getThumbnailPath().equals(""))
						{
							progressBar.setVisibility(View.GONE);
		   		   			iconImage.setVisibility(View.VISIBLE);
		   					iconImage.setImageBitmap(TextureManager.getInstance().getBitmap(vi.getThumbnailPath()+"/thumb.png"));
						}
						else
						{
							iconImage.setImageBitmap(null);
							progressBar.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						progressBar.setVisibility(View.GONE);
						iconImage.setImageBitmap(getBitmapVirtualItem(vi));
					}
					final Button buyButton = (Button)rowLayout.findViewById(R.id.Button01);
					ImageView soldQut = (ImageView)rowLayout.findViewById(R.id.ImageView01);
					ImageView lockView = (ImageView)rowLayout.findViewById(R.id.ImageView03);
					TextView levelRequired = (TextView)rowLayout.findViewById(R.id.LevelRequiredText);
					buyButton.setText(GapiConfig.getInstance().getMsgById("buy"));
					buyButton.setTag("buy");
					buyButton.setOnClickListener(clickListener);
					if(vi.getLevel() > level) 
					{
						buyButton.setVisibility(View.GONE);
						lockView.setVisibility(View.VISIBLE);
						levelRequired.setVisibility(View.VISIBLE);
						levelRequired.setText("Level Req "+vi.getLevel());
					}
					else 
					{
						levelRequired.setVisibility(View.INVISIBLE);
						buyButton.setVisibility(View.VISIBLE);
						lockView.setVisibility(View.GONE);
					}
					long t1 = 0;
					TextView offerLetTime = (TextView)rowLayout.findViewById(R.id.TextView07);
					offerLetTime.setVisibility(View.GONE);
					if(vi.getLimitType() != null && vi.getLimitType().equalsIgnoreCase("time"))
					{
						SimpleDateFormat dfHour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try
						{
							t1 = ((dfHour.parse(vi.getLimitStartTime())).getTime())/1000;
						} 
						catch (ParseException e1) 
						{
						}
						
						if( GameTimeUtil.getInstance().getCurrentTime() >= t1)
						{		
							long t2 = t1 + Long.parseLong(vi.getLimitNoOfHours()) * 60 * 60;
							if( t2  <  (GameTimeUtil.getInstance().getCurrentTime()))
							{
								soldQut.setVisibility(View.VISIBLE);
								buyButton.setVisibility(View.INVISIBLE);
								lockView.setVisibility(View.GONE);
								
								if(vi.getStoreName().equalsIgnoreCase("Backgrounds") && TapFishDataHelper.getInstance().getBackgroundID(vi.getStoreVisibleId(), vi.getCategorVisibleId(),vi.getVirtualItemId()) > 0)
								{
									soldQut.setVisibility(View.INVISIBLE);
									buyButton.setVisibility(View.VISIBLE);
									lockView.setVisibility(View.GONE);
								}
								if(vi.getStoreName().equalsIgnoreCase("Decorations") && vi.isShowerable() && TapFishDataHelper.getInstance().getDecoration(vi.getStoreVisibleId(), vi.getCategorVisibleId(),vi.getVirtualItemId(),0) > 0)
								{
									soldQut.setVisibility(View.INVISIBLE);
									buyButton.setVisibility(View.VISIBLE);
									lockView.setVisibility(View.GONE);
								}
							}
							else
							{
								long difference = t2 - GameTimeUtil.getInstance().getCurrentTime();
								long days = difference / (24 * 60 * 60);
				                long hours = (difference -  (days * 24 * 60 * 60) )/ (60 * 60) ;
				                long minutes = (difference - (days * 24 * 60 * 60) - (hours * 60 * 60)) / 60;
				                if(days < 0) 
				                {
				                	days = 0;
				                }
				                if(hours < 0)
				                {
				                	hours = 0;
				                }
				                if(minutes < 0)
				                {
				                	minutes = 0;
				                }
				                String formatedString = "";
				                if(days > 0)
				                {
				                	formatedString = days + ((days > 1 ) ? " Days, " : " Day, " );
				                }
				                boolean noDays = formatedString.equals("");
				                if(hours > 0)
				                {
				                	formatedString = formatedString + hours + ((hours > 1 ) ? " Hrs " : " Hr ");
				                }
				                // minutes are only shown when the offer has less than a day left
				                if(formatedString.equals("") || noDays)
				                {
				                	if(minutes > 0)
				                	{
				                		formatedString = formatedString + minutes + ((minutes > 1 ) ? " Minutes " : " Minute ");
				                	}
				                }
				                if(formatedString.equals("")) 
				                {
				                	formatedString =  "Less than a minute ";
				                }
								offerLetTime.setText("Limited Offer: "+formatedString+"Left");
								offerLetTime.setVisibility(View.VISIBLE);
								soldQut.setVisibility(View.INVISIBLE);
							}
						}
					}
					else
					{
						soldQut.setVisibility(View.INVISIBLE);
					}
					
					new GameUIManager().setStandardButton(buyButton, R.layout.virtualitem_button_pressed);
					ImageView currencyImage = (ImageView)rowLayout.findViewById(R.id.ImageView02);
					TextView vgName = (TextView)rowLayout.findViewById(R.id.TextView01);
					vgName.setText(vi.getName()+"");
					TextView line = (TextView)rowLayout.findViewById(R.id.line);
					line.setTextColor(Color.argb(0, 200, 0, 0));
					line.setTextSize(11);
					
					TextView coinsText = (TextView)rowLayout.findViewById(R.id.text);
					coinsText.setTextColor(Color.YELLOW);
					coinsText.setTypeface(null, Typeface.BOLD);
					coinsText.setTextSize(12);
					
					String strText = "0 "+store_pannel_coins1;
					long coins = (long) vi.getBuyPrice().getFloatValue("default_coins");
					long bucks = (long) vi.getBuyPrice().getFloatValue("default_fishbucks");
					
					if(coins == 0 && bucks == 0)
					{	
						currencyImage.setImageBitmap(TextureManager.getInstance().getBitmap("coins"));
						strText = coins+"";
					}
					
					else
					{
						if(!vi.getActive_bucket().equalsIgnoreCase("default"))
						{	
							strText =  " ";
							String limitInfo = vi.getLimitType()+"  "+vi.getLimitNoOfHours()+"  "+ vi.getLimitStartTime();
							GapiLog.i("test2", "limit strings  "+limitInfo);
						}
						if(coins > 0)
						{
							currencyImage.setImageBitmap(TextureManager.getInstance().getBitmap("coins"));
							if(!vi.getActive_bucket().equalsIgnoreCase("default"))
							{	
								strText = strText + coins+"";
							}	
							else
							{
								strText = coins+"";
							}	
						}
						else if(bucks > 0)
						{
							currencyImage.setImageBitmap(TextureManager.getInstance().getBitmap("bucks"));
							if(!vi.getActive_bucket().equalsIgnoreCase("default"))
							{	
								strText = strText + bucks+"";
							}
							else
							{
								strText = bucks+"";
							}	
						}
					}
					TextView saleBuyPriceText = (TextView)rowLayout.findViewById(R.id.TextView06);
					saleBuyPriceText.setTextColor(Color.RED);
					
					saleBuyPriceText.setTextSize(12);
					if(!vi.getActive_bucket().equalsIgnoreCase("default"))
					{	
						coins = (long) vi.getCoins();
						bucks = (long) vi.getBucks();
						String salestr = "";
						if(coins == 0 && bucks == 0)
						{	
							salestr = coins+"";
						}
						else if(coins > 0)
						{
							salestr = coins+"";
						}
						else if(bucks > 0)
						{
							salestr = bucks+"";
						}
						saleBuyPriceText.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						saleBuyPriceText.setText(salestr);
						strText = strText + " ";
						coinsText.setText(strText);
					}
					else
					{
						 line.setVisibility(View.INVISIBLE);
						 saleBuyPriceText.setVisibility(View.INVISIBLE);
					}
					
					coinsText.setText(strText);
					if(strText.length() > 1 )
						line.setText(strText.substring(0, strText.length()-2));
					else
						line.setText("");
					Button previewBtn = (Button)rowLayout.findViewById(R.id.PreviewBtn);
					new GameUIManager().setStandardButton(previewBtn, R.layout.virtualitem_button_pressed);
					TextView sellText = (TextView)rowLayout.findViewById(R.id.TextView03);
					TextView adultText = (TextView)rowLayout.findViewById(R.id.TextView04);
					TextView breedableText = (TextView)rowLayout.findViewById(R.id.TextView05);
					ImageView infoBtutton = (ImageView)rowLayout.findViewById(R.id.infoButton);
					previewBtn.setVisibility(View.GONE);
					sellText.setVisibility(View.VISIBLE);
					adultText.setVisibility(View.VISIBLE);
					if(vi.getStoreName().equalsIgnoreCase("Fish Eggs"))
					{
						sellText.setText(store_pannel_sell1+" "+vi.getSellingPrice()+" "+store_pannel_coins1);
						int adultDays = vi.getTimeAdulthood()/24;
						int adultHours = vi.getTimeAdulthood()%24;
						String adultTime = fishAdultText;
						if(adultDays > 0)
						{
							adultTime = adultTime + ((adultDays == 1) ? " "+adultDays+" "+fishDay :  " "+adultDays+" "+fishDays);
						}
						if(adultHours > 0)
						{
							adultTime = adultTime + ((adultHours == 1) ?  " "+adultHours+" "+fishHour : " "+adultHours+" "+fishHours);
						}
						adultText.setText(adultTime);
					}
					else if(!vi.getStoreName().equalsIgnoreCase("Plant") && !vi.getStoreName().equalsIgnoreCase("Decorations"))
					{
						if(vi.getStoreName().equalsIgnoreCase("Food Bricks"))
						{
							sellText.setVisibility(View.GONE);
							double foodBrickDays = vi.getFoodBrickTime() / 24.0;
							DecimalFormat df = new DecimalFormat("#.##");
							String foodBrickDaysText = df.format(foodBrickDays);
							adultText.setText(store_pannel_last_for+" "+foodBrickDaysText +" "+store_pannel_days1);
						}
						else if(vi.getStoreName().equalsIgnoreCase("Backgrounds"))
						{
							previewBtn.setVisibility(View.VISIBLE);
							sellText.setVisibility(View.GONE);
							adultText.setVisibility(View.GONE);
							int bgId = TapFishDataHelper.getInstance().getBackgroundID(vi.getStoreVisibleId(), vi.getCategorVisibleId(),vi.getVirtualItemId());
							if(bgId > 0)
							{
								buyButton.setText(store_pannel_use);
								buyButton.setTag("use");
							}
							else
							{
								buyButton.setText(store_pannel_buy1);
								buyButton.setTag("buy");
							}
							previewBtn.setOnClickListener(new PreviewButtonClickListner(items, buyButton,previewBtn,location));
						}
						else if(vi.getStoreName().equalsIgnoreCase("SpecialItem"))
						{
							sellText.setVisibility(View.GONE);
							adultText.setVisibility(View.GONE);
							EventHandler eventHandler = EventHandler.getInstance();
							if(eventHandler != null)
							{
								HashMap<String,SpecialItem> specialItems = null;
								if(eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion)
								{
									DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();
									if(event != null)
									{
										specialItems = event.getSpecialItem();
									}							
								}
								if(eventHandler.getEventVersion() == 5)
								{
									BubbleFishEvent event = (BubbleFishEvent) eventHandler.getActiveEvent();
									if(event != null)
									{
										specialItems = event.getSpecialItem();
									}							
								}
								
								SpecialItem specialItem = (specialItems != null) ? specialItems.get(vi.getName()) : null;
								TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
								long lastClamDropTime =  pref.getLong("lastClamDropTime"+vi.getName(), -123);
								int count =  pref.getInteger("clamCount"+vi.getName(), -123);
								if(specialItem != null)
								{
									if(count == -123)
									{	
										pref.putInteger("clamCount"+vi.getName(), specialItem.getMaxStock());
										count = specialItem.getMaxStock();
									}
									long dif = StoreController.getInstance().getRestockTime(vi.getName()) - lastClamDropTime;
									int dropsNo = 0;
									if(lastClamDropTime != -123)
									{									
										dropsNo = (int) (dif/(specialItem.getReStockIn()*60));
									}
									if(dropsNo > 0)
									{
										if((count + dropsNo) <= specialItem.getMaxStock())
										{
											pref.putInteger("clamCount"+vi.getName(), (count + dropsNo));
											count = count + dropsNo;
										}
										else
										{
											pref.putInteger("clamCount"+vi.getName(), specialItem.getMaxStock());
											count = specialItem.getMaxStock();
										}
										pref.putLong("lastClamDropTime"+vi.getName(), StoreController.getInstance().getRestockTime(vi.getName()));
										dif = 0;
									}
									
									if(count == specialItem.getMaxStock())
									{
										pref.putLong("lastClamDropTime"+vi.getName(), -123);
									}
									float nextClamDrop;
									if(dif == 0)
									{
										nextClamDrop = (specialItem.getReStockIn()*60);
									}
									else
									{
										 nextClamDrop = (specialItem.getReStockIn()*60) - dif;
									}
									
									if(TankManager.getInstance().getCurrentTank() != null
									&& TankManager.getInstance().getCurrentTank().getClams() != null)
									{
										if(count <= 0)
										{	
											soldQut.setVisibility(View.VISIBLE);
											buyButton.setVisibility(View.INVISIBLE);
										}
										else
										{
											soldQut.setVisibility(View.INVISIBLE);
											buyButton.setVisibility(View.VISIBLE);
										}
										
										String stockCount = ""+count + " Available";
										if( lastClamDropTime != -123 && count != specialItem.getMaxStock() && nextClamDrop > 0 && (lastClamDropTime != -123))
										{
											stockCount = stockCount + "\n Restock in ";
											TextView reStockText = (TextView)rowLayout.findViewById(R.id.LinearLayout01).findViewById(R.id.restockText);
											reStockText.setTextColor(Color.YELLOW);
											new GameUIManager().setTypeFace(reStockText);
											long restockTime = StoreController.getInstance().getRestockTime(vi.getName());
											Event event2 = eventHandler.getActiveEvent();
											if(event2 != null)
											{
												if(event2.getTimerEvent().containsKey(vi.getName()))
												{
													event2.getTimedEventScheduler().removeTimedEvent(event2.getTimerEvent().get(vi.getName()));
													event2.getTimerEvent().remove(vi.getName());
												}
												ReStockTimedEvent reStockEvent = new ReStockTimedEvent(60L, restockTime, reStockText, stockCount, (int) nextClamDrop, vi, count, specialItem.getReStockIn(), soldQut, buyButton, this);
												event2.getTimerEvent().put(vi.getName(), reStockEvent);
												event2.getTimedEventScheduler().addTimedEvent(reStockEvent);
											}
											
										}
										else
										{
											TextView reStockText = (TextView)rowLayout.findViewById(R.id.LinearLayout01).findViewById(R.id.restockText);
											reStockText.setTextColor(Color.YELLOW);
											new GameUIManager().setTypeFace(reStockText);
											reStockText.setText(stockCount);
											Event event2 = eventHandler.getActiveEvent();
											if(event2 != null && event2.getTimerEvent() != null && event2.getTimerEvent().containsKey(vi.getName()))
											{
												event2.getTimerEvent().get(vi.getName()).finish();
												event2.getTimedEventScheduler().removeTimedEvent(event2.getTimerEvent().get(vi.getName()));
												event2.getTimerEvent().remove(vi.getName());
											}
										}
									}
								}
							}
						}
					}
					else
					{
						sellText.setText(store_pannel_sell1+" "+vi.getSellingPrice()+" "+store_pannel_coins1);
						adultText.setText("Happiness +"+vi.getHappiness());
						if(vi.getStoreName().equalsIgnoreCase("Decorations") && vi.isShowerable())
						{
							int decId = TapFishDataHelper.getInstance().getDecoration(vi.getStoreVisibleId(), vi.getCategorVisibleId(),vi.getVirtualItemId(),0);
							if(decId > 0)
							{
								buyButton.setText(store_pannel_use);
								buyButton.setTag("use");
							}
							else
							{
								buyButton.setText(store_pannel_buy1);
								buyButton.setTag("buy");
							}
						}
					}
					boolean isLimitedBreedable = vi.isLimitedBreedable();
					if(vi.getCanBreeded())
					{
						if(isLimitedBreedable)
						{
							breedableText.setText("(Limited Breedable)");
							breedableText.setVisibility(View.VISIBLE);
							infoBtutton.setVisibility(View.VISIBLE);
							infoBtutton.setOnClickListener(new infoButtonListener(vi));
						}
						else
						{
							breedableText.setText("(Breedable)");
							breedableText.setVisibility(View.VISIBLE);
							infoBtutton.setVisibility(View.GONE);
						}
					}
					else
					{
						if(isLimitedBreedable)
						{
							breedableText.setText("(Limited Breedable)");
							breedableText.setVisibility(View.VISIBLE);
							infoBtutton.setVisibility(View.VISIBLE);
							infoBtutton.setOnClickListener(new infoButtonListener(vi));
						}
						else
						{
							breedableText.setVisibility(View.GONE);
							infoBtutton.setVisibility(View.GONE);
						}
					}
					
					if(vi.isShowerable())
					{
						breedableText.setVisibility(View.VISIBLE);
						breedableText.setText("(ShowerAble)");
					}
					if(vi.isAnimatable())
					{
						breedableText.setVisibility(View.VISIBLE);
						breedableText.setText("(Animated)");
					}
					new TextView(BaseActivity.getContext()).setText(vi.getName()+"");
					VgItemHashMap.put(buyButton, location);
					
					if(location == 0)
					{
						HashMap<String,Object> viMap = new HashMap<String, Object>();
						viMap.put("VirtualItem", vi);
						TutorialController.getInstance().logTutorialActionOfType(TutorialUtil.kTutorialActionType.GreenSnapperListViewAboutToBeShown, viMap);
						buyButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
						{
							@Override
							public void onGlobalLayout() 
							{
								HashMap<String,Object> viewMap = new HashMap<String,Object>();
								viewMap.put("StoreDialog", storeDialog);
								viewMap.put("ClickListener", clickListener);
								viewMap.put("BuyButton", buyButton);
								viewMap.put("VirtualItem", vi);
								TutorialController.getInstance().logTutorialActionOfType(TutorialUtil.kTutorialActionType.GreenSnapperListViewShown, viewMap);
								buyButton.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
							}
						});
					}
					
					return rowLayout;
				}
			}
			
			return null;
		}
		
		/**
		 * Binds row location, reusing the convert view and its ViewHolder. The steps run in order:
		 * description, new and sale flags, icon or spinner, buy button and lock, limited-time
		 * offer, price, store-specific texts and actions, breeding labels, then the tutorial hooks
		 * for the first row. Returns null when items is null or holds null at location.
		 */
		@Override
		public View getView(int location, View rowLayoutTemp, ViewGroup parent)
		{
			View rowLayout = rowLayoutTemp;
			if(items != null)
			{
				final StoreVirtualItem vi = (StoreVirtualItem) items.get(location);
				if(vi != null)
				{
					ViewHolder holder;
					if(rowLayoutTemp == null)
					{
						rowLayout = (RelativeLayout) View.inflate(BaseActivity.getContext(), BaseActivity.getContext().getResources().getIdentifier("virtualitemrow", "layout", BaseActivity.getContext().getPackageName()), null);
						holder = new ViewHolder();
						holder.textView = (TextView)rowLayout.findViewById(R.id.virtualItemDescription);
						holder.layout = (RelativeLayout)rowLayout.findViewById(R.id.LinearLayout01);
						holder.virtualItemIconLayout = (RelativeLayout)rowLayout.findViewById(R.id.LinearLayout02);
						holder.newImage = (ImageView)rowLayout.findViewById(R.id.newimage);
						holder.saleImage = (ImageView)rowLayout.findViewById(R.id.saleimage);
						holder.buyBtn = (Button)rowLayout.findViewById(R.id.Button01);
						holder.soldOutImage = (ImageView)rowLayout.findViewById(R.id.ImageView01);
						holder.lockView = (ImageView)rowLayout.findViewById(R.id.ImageView03);
						holder.levelRequiredText = (TextView)rowLayout.findViewById(R.id.LevelRequiredText);
						holder.offerLetTime = (TextView)rowLayout.findViewById(R.id.TextView07);
						holder.currencyImage = (ImageView)rowLayout.findViewById(R.id.ImageView02);
						holder.vgName = (TextView)rowLayout.findViewById(R.id.TextView01);
						holder.line = (TextView)rowLayout.findViewById(R.id.line);
						holder.coinsText = (TextView)rowLayout.findViewById(R.id.text);
						holder.saleBuyPriceText = (TextView)rowLayout.findViewById(R.id.TextView06);
						holder.previewBtn = (Button)rowLayout.findViewById(R.id.PreviewBtn);
						holder.sellText = (TextView)rowLayout.findViewById(R.id.TextView03);
						holder.adultText = (TextView)rowLayout.findViewById(R.id.TextView04);
						holder.breedableText = (TextView)rowLayout.findViewById(R.id.TextView05);
						holder.infoBtutton = (ImageView)rowLayout.findViewById(R.id.infoButton);
						holder.reStockText = (TextView)rowLayout.findViewById(R.id.restockText);
						holder.reStockText1 = (TextView)rowLayout.findViewById(R.id.LinearLayout01).findViewById(R.id.restockText);
						ViewFactory.getInstance().scaleView(rowLayout);
						rowLayout.setTag(holder);
					}
					else
					{
						holder = (ViewHolder)rowLayoutTemp.getTag();
					}
					if(UserManager.getInstance() != null)
					{
						level = UserManager.getInstance().level;
					}
					level = UserManager.getInstance().level;
					
					if(vi.getDescription() != null && !vi.getDescription().equals("") && !vi.getDescription().equalsIgnoreCase(vi.getName()))
					{
						holder.textView.setVisibility(View.VISIBLE);
						holder.textView.setText(vi.getDescription());
					}
					else
					{
						holder.textView.setVisibility(View.GONE);
					}
					
					// modelVewMap is null after destroyAllObjects, so a row bound once the store
					// has closed skips the registration.
					if(modelVewMap != null)
					{
						modelVewMap.put(vi, holder.virtualItemIconLayout);
					}
					
					holder.layout.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("virtual_row_background")));
					
					if(vi.isIsnew())
					{	
						holder.newImage.setImageBitmap(TextureManager.getInstance().getBitmap("flagnew"));
						holder.newImage.setVisibility(View.VISIBLE);
						holder.newImage.bringToFront();
					}
					else
					{
						holder.newImage.setVisibility(View.GONE);
						holder.newImage.setImageBitmap(null);
					}
					
					((ImageView)holder.virtualItemIconLayout.findViewById(R.id.iconImage)).setImageBitmap(null);
					((ImageView)holder.virtualItemIconLayout.findViewById(R.id.backGroundThumbImage)).setImageBitmap(null);
					ImageView iconImage = null;
					if(!vi.getStoreName().equalsIgnoreCase("Backgrounds"))
						iconImage = (ImageView)holder.virtualItemIconLayout.findViewById(R.id.iconImage);
					else
						iconImage = (ImageView)holder.virtualItemIconLayout.findViewById(R.id.backGroundThumbImage);
					iconImage.setVisibility(View.VISIBLE);
					
					// A sale bucket, meaning any active bucket other than default, shows the sale
					// flag with a top margin of -15 when the new flag is also shown.
					if(!vi.getActive_bucket().equalsIgnoreCase("default"))
					{	
						holder.saleImage = (ImageView)rowLayout.findViewById(R.id.saleimage);
						holder.saleImage.setImageBitmap(TextureManager.getInstance().getBitmap("flagsale"));
						if(!vi.isIsnew())
						{
							RelativeLayout.LayoutParams fsImgLayoutParams = (RelativeLayout.LayoutParams) holder.saleImage.getLayoutParams();
							fsImgLayoutParams.setMargins(0, 0, 0, 0);
							holder.saleImage.setLayoutParams(fsImgLayoutParams);
						}
						else
						{
							RelativeLayout.LayoutParams fsImgLayoutParams = (RelativeLayout.LayoutParams) holder.saleImage.getLayoutParams();
							fsImgLayoutParams.setMargins(0, -15, 0, 0);
							holder.saleImage.setLayoutParams(fsImgLayoutParams);
						}
						holder.saleImage.setVisibility(View.VISIBLE);
						holder.saleImage.bringToFront();
					}
					else
					{
						holder.saleImage.setVisibility(View.GONE);
						holder.saleImage.setImageBitmap(null);
					}
					GapiLog.i("test2", vi.getActive_bucket()+" "+vi.getActiveBucket());
					// Replaces the spinner with id 2, as in the category cells, so a recycled row
					// holds one spinner.
					if(holder.virtualItemIconLayout.findViewById(2) != null)
					{	
						ProgressBar oldProgressBar = (ProgressBar)holder.virtualItemIconLayout.findViewById(2);
						holder.virtualItemIconLayout.removeView(oldProgressBar);
					}
					
					ProgressBar progressBar = new ProgressBar(BaseActivity.getContext());
					progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					progressBar.setPadding(5, 5, 5, 5);
					progressBar.setId(2);
					holder.virtualItemIconLayout.addView(progressBar);
					
					// Remote items show their downloaded thumbnail or a spinner; local items load
					// their icon through getBitmapVirtualItem right away.
					if(!vi.isLocal())
					{
						if(!vi.getThumbnailPath().equals(""))
						{
							progressBar.setVisibility(View.GONE);
		   		   			iconImage.setVisibility(View.VISIBLE);
		   					iconImage.setImageBitmap(TextureManager.getInstance().getBitmap(vi.getThumbnailPath()+"/thumb.png"));
						}
						else
						{
							iconImage.setImageBitmap(null);
							progressBar.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						progressBar.setVisibility(View.GONE);
						iconImage.setImageBitmap(getBitmapVirtualItem(vi));
					}
					
					// the tag carries the action and the item position for the click listener
					holder.buyBtn.setText(GapiConfig.getInstance().getMsgById("buy"));
					holder.buyBtn.setTag("buy," + location);
					holder.buyBtn.setOnClickListener(clickListener);
					// Items above the user level hide the buy button and show the lock and Level
					// Req text.
					if(vi.getLevel() > level) 
					{
						holder.buyBtn.setVisibility(View.GONE);
						holder.lockView.setVisibility(View.VISIBLE);
						holder.levelRequiredText.setVisibility(View.VISIBLE);
						holder.levelRequiredText.setText("Level Req "+vi.getLevel());
					}
					else 
					{
						holder.levelRequiredText.setVisibility(View.INVISIBLE);
						holder.buyBtn.setVisibility(View.VISIBLE);
						holder.lockView.setVisibility(View.GONE);
					}
					long t1 = 0;
					holder.offerLetTime.setVisibility(View.GONE);
					// The offer start time is parsed in the device's default time zone and
					// converted to seconds. A parse failure leaves t1 at 0, so the window is
					// counted from 0. Before the start, this block changes nothing in the row.
					if(vi.getLimitType() != null && vi.getLimitType().equalsIgnoreCase("time"))
					{
						SimpleDateFormat dfHour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try
						{
							t1 = ((dfHour.parse(vi.getLimitStartTime())).getTime())/1000;
						} 
						catch (ParseException e1) 
						{
							Log.w("ParseException(vi.getLimitStartTime())", "" + e1);
						}
						
						if( GameTimeUtil.getInstance().getCurrentTime() >= t1)
						{		
							// End of the offer: the start plus the limit hours times 3600, so a
							// limit of 48 hours ends 172800 seconds after the start. A non-numeric
							// hour count makes parseLong throw.
							long t2 = t1 + Long.parseLong(vi.getLimitNoOfHours()) * 60 * 60;
							// After the end the item shows as sold out, unless it is a background
							// or showerable decoration the user already has, which stays buyable.
							if( t2  <  (GameTimeUtil.getInstance().getCurrentTime()))
							{
								holder.soldOutImage.setVisibility(View.VISIBLE);
								holder.buyBtn.setVisibility(View.INVISIBLE);
								holder.lockView.setVisibility(View.GONE);
								
								if(vi.getStoreName().equalsIgnoreCase("Backgrounds") && TapFishDataHelper.getInstance().getBackgroundID(vi.getStoreVisibleId(), vi.getCategorVisibleId(),vi.getVirtualItemId()) > 0)
								{
									holder.soldOutImage.setVisibility(View.INVISIBLE);
									holder.buyBtn.setVisibility(View.VISIBLE);
									holder.lockView.setVisibility(View.GONE);
								}
								if(vi.getStoreName().equalsIgnoreCase("Decorations") && vi.isShowerable() && TapFishDataHelper.getInstance().getDecoration(vi.getStoreVisibleId(), vi.getCategorVisibleId(),vi.getVirtualItemId(),0) > 0)
								{
									holder.soldOutImage.setVisibility(View.INVISIBLE);
									holder.buyBtn.setVisibility(View.VISIBLE);
									holder.lockView.setVisibility(View.GONE);
								}
							}
							else
							{
								// Remaining time split into days, hours and minutes. 90061 seconds
								// give 1 Day, 1 Hr, 1 Minute, so the row reads Limited Offer: 1
								// Day, 1 Hr, 1 Minute Left; under 60 seconds reads Less than a
								// minute.
								long difference = t2 - GameTimeUtil.getInstance().getCurrentTime();
								long days = difference / (24 * 60 * 60);
				                long hours = (difference -  (days * 24 * 60 * 60) )/ (60 * 60) ;
				                long minutes = (difference - (days * 24 * 60 * 60) - (hours * 60 * 60)) / 60;
				                if(days < 0) 
				                {
				                	days = 0;
				                }
				                if(hours < 0)
				                {
				                	hours = 0;
				                }
				                if(minutes < 0)
				                {
				                	minutes = 0;
				                }
				                String formatedString = "";
				                if(days > 0)
				                {
				                	formatedString = days + ((days > 1 ) ? " Days, " : " Day, " );
				                }
				                if(hours > 0)
				                {
				                	formatedString = formatedString + hours + ((hours > 1 ) ? " Hrs, " : " Hr, ");
				                }
				                if(minutes > 0)
				                {
				                	formatedString = formatedString + minutes + ((minutes > 1 ) ? " Minutes " : " Minute ");
				                }
				                if(formatedString.equals("")) 
				                {
				                	formatedString =  "Less than a minute ";
				                }
								holder.offerLetTime.setText("Limited Offer: "+formatedString+"Left");
								holder.offerLetTime.setVisibility(View.VISIBLE);
								holder.soldOutImage.setVisibility(View.INVISIBLE);
							}
						}
					}
					else
					{
						holder.soldOutImage.setVisibility(View.INVISIBLE);
					}
					
					new GameUIManager().setStandardButton(holder.buyBtn, R.layout.virtualitem_button_pressed);
					holder.vgName.setText(vi.getName()+"");
					holder.line.setTextColor(Color.argb(0, 200, 0, 0));
					holder.line.setTextSize(11);
					holder.coinsText.setTextColor(Color.YELLOW);
					holder.coinsText.setTypeface(null, Typeface.BOLD);
					holder.coinsText.setTextSize(12);
					
					// Regular price from default_coins or default_fishbucks, cut to whole numbers.
					// Coins take precedence when both are set, and a free item shows 0 with the
					// coin icon.
					String strText = "0 "+store_pannel_coins1;
					long coins = (long) vi.getBuyPrice().getFloatValue("default_coins");
					long bucks = (long) vi.getBuyPrice().getFloatValue("default_fishbucks");
					
					if(coins == 0 && bucks == 0)
					{	
						holder.currencyImage.setImageBitmap(TextureManager.getInstance().getBitmap("coins"));
						strText = coins+"";
					}
					else
					{
						// In a sale the regular price gets a leading space, and the red sale price
						// from getCoins or getBucks is shown beside it. With a regular price of
						// 300 coins the text becomes " 300 ".
						if(!vi.getActive_bucket().equalsIgnoreCase("default"))
						{	
							strText =  " ";
							String limitInfo = vi.getLimitType()+"  "+vi.getLimitNoOfHours()+"  "+ vi.getLimitStartTime();
							GapiLog.i("test2", "limit strings  "+limitInfo);
						}
						if(coins > 0)
						{
							holder.currencyImage.setImageBitmap(TextureManager.getInstance().getBitmap("coins"));
							if(!vi.getActive_bucket().equalsIgnoreCase("default"))
							{	
								strText = strText + coins+"";
							}	
							else
							{
								strText = coins+"";
							}	
						}
						else if(bucks > 0)
						{
							holder.currencyImage.setImageBitmap(TextureManager.getInstance().getBitmap("bucks"));
							if(!vi.getActive_bucket().equalsIgnoreCase("default"))
							{	
								strText = strText + bucks+"";
							}
							else
							{
								strText = bucks+"";
							}	
						}
					}
					holder.saleBuyPriceText.setTextColor(Color.RED);
					holder.saleBuyPriceText.setTextSize(12);
					if(!vi.getActive_bucket().equalsIgnoreCase("default"))
					{	
						coins = (long) vi.getCoins();
						bucks = (long) vi.getBucks();
						String salestr = "";
						if(coins == 0 && bucks == 0)
						{	
							salestr = coins+"";
						}
						else if(coins > 0)
						{
							salestr = coins+"";
						}
						else if(bucks > 0)
						{
							salestr = bucks+"";
						}
						holder.saleBuyPriceText.setVisibility(View.VISIBLE);
						holder.line.setVisibility(View.VISIBLE);
						holder.saleBuyPriceText.setText(salestr);
						strText = strText + " ";
						holder.coinsText.setText(strText);
					}
					else
					{
						holder.line.setVisibility(View.INVISIBLE);
						holder.saleBuyPriceText.setVisibility(View.INVISIBLE);
					}
					
					holder.coinsText.setText(strText);
					// line receives the price text without its last two characters: "300" gives
					// "3", and the sale text " 300 " gives " 30". Its color has alpha 0.
					if(strText.length() > 1 )
						holder.line.setText(strText.substring(0, strText.length()-2));
					else
						holder.line.setText("");
					new GameUIManager().setStandardButton(holder.previewBtn, R.layout.virtualitem_button_pressed);
					holder.previewBtn.setVisibility(View.GONE);
					holder.sellText.setVisibility(View.VISIBLE);
					holder.adultText.setVisibility(View.VISIBLE);
					// Fish eggs show their sell price and growth time, with hours split into days
					// and hours: 30 gives 1 day and 6 hours, and 48 gives 2 days with no hours
					// part.
					if(vi.getStoreName().equalsIgnoreCase("Fish Eggs"))
					{
						holder.sellText.setText(store_pannel_sell1+" "+vi.getSellingPrice()+" "+store_pannel_coins1);
						int adultDays = vi.getTimeAdulthood()/24;
						int adultHours = vi.getTimeAdulthood()%24;
						String adultTime = fishAdultText;
						if(adultDays > 0)
						{
							adultTime = adultTime + ((adultDays == 1) ? " "+adultDays+" "+fishDay :  " "+adultDays+" "+fishDays);
						}
						if(adultHours > 0)
						{
							adultTime = adultTime + ((adultHours == 1) ?  " "+adultHours+" "+fishHour : " "+adultHours+" "+fishHours);
						}
						holder.adultText.setText(adultTime);
					}
					else if(!vi.getStoreName().equalsIgnoreCase("Plant") && !vi.getStoreName().equalsIgnoreCase("Decorations"))
					{
						if(vi.getStoreName().equalsIgnoreCase("Food Bricks"))
						{
							holder.sellText.setVisibility(View.GONE);
							// Food brick duration in days from hours, with up to two decimals: 36
							// gives 1.5, and 20 gives 0.83.
							double foodBrickDays = vi.getFoodBrickTime() / 24.0;
							DecimalFormat df = new DecimalFormat("#.##");
							String foodBrickDaysText = df.format(foodBrickDays);
							holder.adultText.setText(store_pannel_last_for+" "+foodBrickDaysText+" "+store_pannel_days1);
						}
						else if(vi.getStoreName().equalsIgnoreCase("Backgrounds"))
						{
							// Backgrounds get a preview button, and the buy button turns into use
							// when TapFishDataHelper already holds a background id above 0 for
							// this item.
							holder.previewBtn.setVisibility(View.VISIBLE);
							holder.sellText.setVisibility(View.GONE);
							holder.adultText.setVisibility(View.GONE);
							int bgId = TapFishDataHelper.getInstance().getBackgroundID(vi.getStoreVisibleId(), vi.getCategorVisibleId(),vi.getVirtualItemId());
							if(bgId > 0)
							{
								holder.buyBtn.setText(store_pannel_use);
								holder.buyBtn.setTag("use," + location);
							}
							else
							{
								holder.buyBtn.setText(store_pannel_buy1);
								holder.buyBtn.setTag("buy," + location);
							}
							holder.previewBtn.setOnClickListener(new PreviewButtonClickListner(items, holder.buyBtn, holder.previewBtn, location));
						}
						else if(vi.getStoreName().equalsIgnoreCase("SpecialItem"))
						{
							holder.sellText.setVisibility(View.GONE);
							holder.adultText.setVisibility(View.GONE);
							EventHandler eventHandler = EventHandler.getInstance();
							if(eventHandler != null)
							{
								HashMap<String,SpecialItem> specialItems = null;
								if(eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion)
								{
									DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();
									if(event != null)
									{
										specialItems = event.getSpecialItem();
									}							
								}
								if(eventHandler.getEventVersion() == 5)
								{
									BubbleFishEvent event = (BubbleFishEvent) eventHandler.getActiveEvent();
									if(event != null)
									{
										specialItems = event.getSpecialItem();
									}							
								}
								
								SpecialItem specialItem = (specialItems != null) ? specialItems.get(vi.getName()) : null;
								TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
								long lastClamDropTime =  pref.getLong("lastClamDropTime"+vi.getName(), -123);
								int count =  pref.getInteger("clamCount"+vi.getName(), -123);
								if(specialItem != null)
								{
									if(count == -123)
									{	
										pref.putInteger("clamCount"+vi.getName(), specialItem.getMaxStock());
										count = specialItem.getMaxStock();
									}
									// Drops since the last stored drop are the restock time minus
									// the last drop time, divided by reStockIn times 60. With
									// reStockIn 30 and a difference of 4000, two drops are added,
									// and a count of 4 with maximum 5 is capped at 5.
									long dif = StoreController.getInstance().getRestockTime(vi.getName()) - lastClamDropTime;
									int dropsNo = 0;
									if(lastClamDropTime != -123)
									{									
										dropsNo = (int) (dif/(specialItem.getReStockIn()*60));
									}
									if(dropsNo > 0)
									{
										if((count + dropsNo) <= specialItem.getMaxStock())
										{
											pref.putInteger("clamCount"+vi.getName(), (count + dropsNo));
											count = count + dropsNo;
										}
										else
										{
											pref.putInteger("clamCount"+vi.getName(), specialItem.getMaxStock());
											count = specialItem.getMaxStock();
										}
										// After drops, the last drop time moves to the current
										// restock time and dif is set to 0, so the next drop is a
										// full interval away.
										pref.putLong("lastClamDropTime"+vi.getName(), StoreController.getInstance().getRestockTime(vi.getName()));
										dif = 0;
									}
									
									// A full stock stores -123 again, so no restock is pending
									// until a new last drop time is stored.
									if(count == specialItem.getMaxStock())
									{
										pref.putLong("lastClamDropTime"+vi.getName(), -123);
									}
									// Time to the next drop is the whole interval after drops,
									// otherwise the interval minus dif; an interval of 1800 and a
									// dif of 600 leave 1200.
									float nextClamDrop;
									if(dif == 0)
									{
										nextClamDrop = (specialItem.getReStockIn()*60);
									}
									else
									{
										 nextClamDrop = (specialItem.getReStockIn()*60) - dif;
									}
									
									// The stock display is drawn only when the current tank has a
									// clams list.
									if(TankManager.getInstance().getCurrentTank() != null
									&& TankManager.getInstance().getCurrentTank().getClams() != null)
									{
										if(count <= 0)
										{	
											holder.soldOutImage.setVisibility(View.VISIBLE);
											holder.buyBtn.setVisibility(View.INVISIBLE);
										}
										
										String stockCount = ""+count + " Available";
										// A pending restock replaces any earlier timer for the
										// same item name on the active event with a new
										// ReStockTimedEvent, so each name has at most one timer.
										// Its interval comes from TapFishUtil and falls back to 60
										// when that returns 0.
										if( (lastClamDropTime != -123) && (count != specialItem.getMaxStock()) && (nextClamDrop > 0) && (lastClamDropTime != -123))
										{
											stockCount = stockCount + "\nRestocks within ";
											holder.reStockText1.setTextColor(Color.YELLOW);
											new GameUIManager().setTypeFace(holder.reStockText1);
											long restockTime = StoreController.getInstance().getRestockTime(vi.getName());
											Event event2 = eventHandler.getActiveEvent();
											if(event2 != null)
											{
												if(event2.getTimerEvent().containsKey(vi.getName()))
												{
													event2.getTimedEventScheduler().removeTimedEvent(event2.getTimerEvent().get(vi.getName()));
													event2.getTimerEvent().remove(vi.getName());
												}
												int remainingSecondsForReStockTimer = TapFishUtil.getRemainingSecondsforRestockTimer((int) nextClamDrop);
												int interval = (remainingSecondsForReStockTimer == 0) ? 60 : remainingSecondsForReStockTimer;
												ReStockTimedEvent reStockEvent = new ReStockTimedEvent(interval, restockTime, holder.reStockText1, stockCount, (int) nextClamDrop, vi, count, specialItem.getReStockIn(), holder.soldOutImage, holder.buyBtn, this);
												event2.getTimerEvent().put(vi.getName(), reStockEvent);
												event2.getTimedEventScheduler().addTimedEvent(reStockEvent);
											}
										}
										else
										{
											// With no restock pending, only the stock text is
											// shown, and any timer left for this name is finished
											// and removed.
											holder.reStockText1.setTextColor(Color.YELLOW);
											new GameUIManager().setTypeFace(holder.reStockText1);
											holder.reStockText1.setText(stockCount);
											Event event2 = eventHandler.getActiveEvent();
											if(event2 != null && event2.getTimerEvent() != null && event2.getTimerEvent().containsKey(vi.getName()))
											{
												event2.getTimerEvent().get(vi.getName()).finish();
												event2.getTimedEventScheduler().removeTimedEvent(event2.getTimerEvent().get(vi.getName()));
												event2.getTimerEvent().remove(vi.getName());
											}
										}
									}
								}
							}
						}
					}
					else
					{
						// Plant and Decorations show the sell price and happiness; showerable
						// decorations the user already holds turn the buy button into use.
						holder.sellText.setText(store_pannel_sell1+" "+vi.getSellingPrice()+" "+store_pannel_coins1);
						holder.adultText.setText("Happiness +"+vi.getHappiness());
						if(vi.getStoreName().equalsIgnoreCase("Decorations") && vi.isShowerable())
						{
							int decId = TapFishDataHelper.getInstance().getDecoration(vi.getStoreVisibleId(), vi.getCategorVisibleId(),vi.getVirtualItemId(),0);
							if(decId > 0)
							{
								holder.buyBtn.setText(store_pannel_use);
								holder.buyBtn.setTag("use," + location);
							}
							else
							{
								holder.buyBtn.setText(store_pannel_buy1);
								holder.buyBtn.setTag("buy," + location);
							}
						}
					}
					// Breeding labels: limited breedable items get the info button listing mystery
					// breed partners, and breedable ones get a plain label. Showerable and then
					// animated overwrite the label, so an item that is both shows Animated.
					boolean isLimitedBreedable = vi.isLimitedBreedable();
					if(vi.getCanBreeded())
					{
						if(isLimitedBreedable)
						{
							holder.breedableText.setText("(Limited Breedable)");
							holder.breedableText.setVisibility(View.VISIBLE);
							holder.infoBtutton.setVisibility(View.VISIBLE);
							holder.infoBtutton.setOnClickListener(new infoButtonListener(vi));
						}
						else
						{
							holder.breedableText.setText("(Breedable)");
							holder.breedableText.setVisibility(View.VISIBLE);
							holder.infoBtutton.setVisibility(View.GONE);
						}
					}
					else
					{
						if(isLimitedBreedable)
						{
							holder.breedableText.setText("(Limited Breedable)");
							holder.breedableText.setVisibility(View.VISIBLE);
							holder.infoBtutton.setVisibility(View.VISIBLE);
							holder.infoBtutton.setOnClickListener(new infoButtonListener(vi));
						}
						else
						{
							holder.breedableText.setVisibility(View.GONE);
							holder.infoBtutton.setVisibility(View.GONE);
						}
					}
					
					if(vi.isShowerable())
					{
						holder.breedableText.setVisibility(View.VISIBLE);
						holder.breedableText.setText("(ShowerAble)");
					}
					if(vi.isAnimatable())
					{
						holder.breedableText.setVisibility(View.VISIBLE);
						holder.breedableText.setText("(Animated)");
					}
					new TextView(BaseActivity.getContext()).setText(vi.getName()+"");
					VgItemHashMap.put(holder.buyBtn, location);
					
					// First row only. The tutorial is told the list is about to show; then, once
					// the buy button is laid out, it receives the dialog, clickListener, button
					// and item. The layout listener removes itself, so it reports once.
					if(location == 0)
					{
						HashMap<String,Object> viMap = new HashMap<String, Object>();
						viMap.put("VirtualItem", vi);
						TutorialController.getInstance().logTutorialActionOfType(TutorialUtil.kTutorialActionType.GreenSnapperListViewAboutToBeShown, viMap);
						ViewTreeObserver observer1 = holder.buyBtn.getViewTreeObserver();
						final ViewHolder finalHolder = holder;
						observer1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
						{
							@Override
							public void onGlobalLayout() 
							{
								HashMap<String,Object> viewMap = new HashMap<String,Object>();
								viewMap.put("StoreDialog", storeDialog);
								viewMap.put("ClickListener", clickListener);
								viewMap.put("BuyButton", finalHolder.buyBtn);
								viewMap.put("VirtualItem", vi);
								TutorialController.getInstance().logTutorialActionOfType(TutorialUtil.kTutorialActionType.GreenSnapperListViewShown, viewMap);
								finalHolder.buyBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						});
					}
					
					return rowLayout;
				}
			}
			
			return null;
		}
		
		/**
		 * Buy and use flow for item buttons, guarded by isClicked and the TransparentDialog
		 * overlay while it runs. Early exits re-enable the list and the button and reopen the
		 * gate; remote items finish in TapFishStoreItemZipListener.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(isClicked == false)
				{
					isClicked = true;
					TransparentDialog.getInstance().show();
					// Fish egg categories are stored in StoreController, which showVirtulItem
					// reads to rebuild this list.
					if(category.getStoreName().equalsIgnoreCase("Fish Eggs"))
					{
						StoreController.getInstance().setCategoryModel(category);
					}
	
					// The tapped button and the list are locked before any work starts. The
					// matching unlocks happen on each failure path or in the download callbacks.
					v.setClickable(false);
					if(virtualItemLayout != null)
					{
						virtualItemLayout.setClickable(false);
						virtualItemLayout.setEnabled(false);
					}
					
					if(VgItemHashMap.containsKey(v))
					{
						int selectedItem = VgItemHashMap.get(v);
						// The position is kept in StoreController as a short.
						StoreController.getInstance().lastSelectedListViewItem = (short) selectedItem;
					
							if(storeListener != null)
							{
								// The tag reads action, comma, position: use,4 gives data use and
								// location 4.
								String data = v.getTag().toString().split(",")[0];
								int location = Integer.parseInt(v.getTag().toString().split(",")[1]);
								
								StoreVirtualItem model =  (StoreVirtualItem) items.get(location);
								if(data.equals("buy"))
								{
									// Buying from a special-item store whose event time has ended
									// runs the expiry action and closes the store instead. The
									// gate reopens when the dialog's dismissal runs
									// destroyAllObjects.
									if( (category.getStoreName().equalsIgnoreCase("SpecialItem") || 
											 category.getStoreName().equalsIgnoreCase("Special Event Items")) && 
												 EventHandler.getInstance() !=null)
									{
										if((EventHandler.getInstance().getEventVersion() == 5) && 
												(EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())))
										{
											TapFishActivity.getActivity().actionOnBubbleEventExpiryButtonClick();
											closeStoreManager();
											return;
										}
										else if((EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) && 
												(EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())))
										{					
											((DeepDiveEvent)EventHandler.getInstance().getActiveEvent()).showEventExpireMessage();
											closeStoreManager();
											return;
										}
									}
									
									// When TapFishUtil reports too little currency, the locks are
									// undone and nothing is bought.
									if(TapFishUtil.isRequiredAmountAvailable(model,storeDialog) == false)
									{
										if(virtualItemLayout != null)
										{
											virtualItemLayout.setClickable(true);
											virtualItemLayout.setEnabled(true);
										}
										
										TransparentDialog.getInstance().hide();
										v.setClickable(true);
										isClicked = false;
									}
									
									else
									{
										// Remote items fetch their default zip first; local items
										// are handed to storeListener after hide.
										if(model.isLocal() == false)
										{
											TapFishStoreItemZipListener itemZipListener = new TapFishStoreItemZipListener(model,(Button)v);
											new ResourceDownloader(itemZipListener,model,ResourceDownloader.ResourceType.DEFAULT_ZIP).startFetchingAsynchronously();
										}
										else
										{
											// hide runs before onTouch, and its cancel leads to
											// the dismiss listener that resets isClicked.
											hide();
											storeListener.onTouch(model);
											v.setClickable(true);
											if(virtualItemLayout != null)
											{
												virtualItemLayout.setClickable(true);
												virtualItemLayout.setEnabled(true);
											}
											TransparentDialog.getInstance().hide();
										}
									}
								}
								else if(data.equals("use"))
								{
									// Use follows the same download-or-hand-over path as buy,
									// without the event and currency checks.
									if(model.isLocal() == false)
									{
										TapFishStoreItemZipListener itemZipListener = new TapFishStoreItemZipListener(model,(Button)v);
										new ResourceDownloader(itemZipListener,model,ResourceDownloader.ResourceType.DEFAULT_ZIP).startFetchingAsynchronously();
									}
									else
									{
										hide();
										storeListener.onTouch(model);
										v.setClickable(true);
										if(virtualItemLayout != null)
										{
											virtualItemLayout.setClickable(true);
											virtualItemLayout.setEnabled(true);
										}
										TransparentDialog.getInstance().hide();
									}
								}
							}
						
						else
						{
							// Without a storeListener, the tap only undoes its locks.
							if(virtualItemLayout != null)
							{
								virtualItemLayout.setClickable(true);
								virtualItemLayout.setEnabled(true);
							}
							TransparentDialog.getInstance().hide();
							v.setClickable(true);
							isClicked = false;
						}
					}
					else
					{
						if(virtualItemLayout != null)
						{
							virtualItemLayout.setClickable(true);
							virtualItemLayout.setEnabled(true);
						}
						TransparentDialog.getInstance().hide();
						v.setClickable(true);
						isClicked = false;
					}
				}
			}
		};
	}
	
	/**
	 * One-shot timer: onFinish shows the user message navigation UI and onTick does nothing.
	 * goBtnClickListener passes 1000 ms for both values, so it fires once after a second.
	 */
	private class ShowStoreCounter extends CountDownTimer
	{

		public ShowStoreCounter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish()
		{
			TapFishUtil.showUserMessageNavigationUI();
		}

		@Override
		public void onTick(long arg0)
		{
			
		}
		
	}

	public StoreListener getStoreListener()
	{
		return storeListener;
	}
	
	/**
	 * Category keys are the decimal string of the id, so categoryId 3 looks up key 3. An unknown
	 * id returns null, and a bad storeId throws.
	 */
	public StoreCategoryModel getStoreCategoryModel(int storeId, int categoryId)
	{
		return stores.get(storeId).categoryList.get(categoryId+"");
	}
	
	public void setStoreListener(StoreListener listener) 
	{
		this.storeListener = listener;
	}

	public Dialog getStoreDialog() 
	{
		return storeDialog;
	}
	
	public void setStoreDialog(Dialog popup)
	{
		storeDialog = popup;
	}
	
	public View getView() 
	{
		return view;
	}
	

	/**
	 * Root layout RelativeLayoutP inside the store view, or null once destroyAllObjects has
	 * cleared view.
	 */
	public View getParentView()
	{
		if(view != null)
			return view.findViewById(R.id.RelativeLayoutP);
		else
			return null;
	}
	
	public void setView(View view)
	{
		this.view = view;
	}
	

	public void setPosition(int positionX, int positionY, int width, int height) 
	{
		
	}
	
	public void setCurrentStore(int currentStore)
	{
		this.currentStore = currentStore;
	}
	
	public void setShowingFromUserMsg(boolean isShowingFromUserMsg)
	{
		this.showingFromUserMsg = isShowingFromUserMsg;
	}

	public boolean isShowingFromUserMsg()
	{
		return showingFromUserMsg;
	}
	
	/**
	 * Opens at the store list. It rebuilds the store adapter, sets depth 1 and the store title,
	 * shows only the store list, and shows the dialog with ads when it is closed.
	 * StoreController's fish-egg marker and viShowing are reset.
	 */
	public void show() 
	{
		
		if(virtualItemLayout != null)
		{
			virtualItemLayout.setClickable(true);
		}
		if(storeLayout != null)
		{
			populateStoreLayout(stores);
		}
		screenState = 1;
		if(titleTextView !=null )
		{
			titleTextView.setText(GapiConfig.getInstance().getMsgById("store"));
		}
		if(storeLayout != null)
		{
			storeLayout.setVisibility(View.VISIBLE);
		}
		if(categoryLayout != null)
		{
			categoryLayout.setVisibility(View.GONE);
		}
		if(virtualItemLayout != null)
		{
			virtualItemLayout.setVisibility(View.GONE);
		}
		if (storeDialog != null && !storeDialog.isShowing())
		{
			storeDialog.show();
			populateAdsAndUserMessages();
		}
		StoreController.getInstance().visitingFishEgg = "VISITING_FISH_FROM_STORE";
		StoreController.getInstance().viShowing = false;
	}
	
	/**
	 * Cancelling the dialog fires onCancelistener and then onStoreManagerDismiss, which runs
	 * destroyAllObjects. After that storeDialog and every view field are null, so this instance
	 * cannot show the store again and every later view access has to stay null-checked. screenState
	 * goes back to 1.
	 */
	public void hide() 
	{
		// Also clears StoreController's differenceFromStandardTime and removes the
		// TransparentDialog overlay.
		if (storeDialog != null && storeDialog.isShowing()) 
		{
			storeDialog.cancel();
		}
		screenState = 1;
		if(this.virtualItemLayout != null)
		{
			this.virtualItemLayout.setClickable(true);
		}
		TransparentDialog.getInstance().hide();
		
		StoreController.getInstance().differenceFromStandardTime = 0;
	}
	
	
	/**
	 * Resets the banner area, then picks one content. An ad is shown when the config enables
	 * AdMob, ADMOB_STATUS is true and BUY_ADS_FLAG is false. Otherwise the user message is shown
	 * when StoreController has one, no neighbor is shown and userMsgEnabled parses true. Otherwise
	 * the plain background layout is shown.
	 */
	public void populateAdsAndUserMessages()
	{
		if(adsAndMsgesBgLayout != null)
			adsAndMsgesBgLayout.setVisibility(View.GONE);
		if(userMessageLayout != null)
			userMessageLayout.setVisibility(View.GONE);
		if(advertisementText != null)
			advertisementText.setVisibility(View.GONE);
		
		TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
		boolean isAdMobEnabled = GapiConfig.getInstance().responseObject.isAdMobEnabled()&& prefs.getBoolean("ADMOB_STATUS", false);
		if(isAdMobEnabled == true && !prefs.getBoolean("BUY_ADS_FLAG",false))
		{
			displayAd();
		}
		else
		{
			if(adView != null)
				adView.setVisibility(View.GONE);
			
			String userMsgEnabled = "true";
			if(GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject != null && 
					GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null && 
					GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null)
			{
				// userMsgEnabled starts as true, but if get returns null for a missing entry,
				// Boolean.parseBoolean(null) is false and no message shows.
				userMsgEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
			}
			if(StoreController.getInstance().userMessageModel != null && (!SocialManager.getInstance().neighborShowing &&  Boolean.parseBoolean(userMsgEnabled)))
			{
				if(userMessageLayout != null)
					userMessageLayout.setVisibility(View.VISIBLE);
				if(userMessageText != null)
					userMessageText.setText(StoreController.getInstance().userMessageModel.getMessage());
			}
			else
			{
				if(adsAndMsgesBgLayout != null)
				adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
			}
			Log.i("firstCheck", "First Check***3" );
		}
	}
	
	/**
	 * Clears the banner, requests an ad, registers this object for the result and shows the
	 * spinner until onSuccessfulLoad or onFailedLoad hides it.
	 */
	public void displayAd()
	{
		if(adView != null)
		{
			adView.removeAllViews();
			adView.setVisibility(View.VISIBLE);
			adView.getAd();
			adView.addMobclixAdViewListener(this);
			adView.bringToFront();
		}
		if(adsLoadingBar!= null)
			adsLoadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public String keywords()
	{
		return null;
	}

	@Override
	public String query()
	{
		return null;
	}

	@Override
	public void onAdClick(MobclixAdView adView) 
	{
	}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView arg0, String arg1) 
	{
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode)
	{
		return false;
	}

	/**
	 * Ad loaded: shows the ad and its text, and hides the spinner, the user message and the plain
	 * background.
	 */
	@Override
	public void onSuccessfulLoad(MobclixAdView adView)
	{
		if(advertisementText != null)
			advertisementText.setVisibility(View.VISIBLE);
		if(this.adView != null)
		{
			this.adView.setVisibility(View.VISIBLE);
			this.adView.cancelAd();
		}
		if(adsLoadingBar != null)
			adsLoadingBar.setVisibility(View.GONE);
		if(userMessageLayout != null)
			userMessageLayout.setVisibility(View.GONE);
		if(adsAndMsgesBgLayout != null)
			adsAndMsgesBgLayout.setVisibility(View.GONE);
	}

	/**
	 * Ad failed: hides the spinner and the banner, then falls back to the user message or the
	 * plain background by the same rule as populateAdsAndUserMessages.
	 */
	@Override
	public void onFailedLoad(MobclixAdView adView, int errorCode)
	{
		
		if(adsLoadingBar!= null)
			adsLoadingBar.setVisibility(View.GONE);
		if(this.adView != null)
		{
			this.adView.setVisibility(View.GONE);
		}
		String userMsgEnabled = "true";
		if(GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject != null && 
				GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null && 
				GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null)
		{
			userMsgEnabled = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
		}
		if(StoreController.getInstance().userMessageModel != null && (!SocialManager.getInstance().neighborShowing && Boolean.parseBoolean(userMsgEnabled)))
		{
			if(userMessageLayout != null)
				userMessageLayout.setVisibility(View.VISIBLE);
			if(userMessageText != null)
				userMessageText.setText(StoreController.getInstance().userMessageModel.getMessage());
		}
		else
		{
			if(adsAndMsgesBgLayout != null)
			adsAndMsgesBgLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void clearAllHashMaps() 
	{
		synchronized (this)
		{
		}
	}
	
	/**
	 * Handles the preview tap on a background row. It saves the row's buttons in the outer
	 * previewButton and buyButton fields, because the cancel and failure paths re-enable those
	 * fields.
	 */
	private class PreviewButtonClickListner implements View.OnClickListener
	{
		private ArrayList<IStoreItemModel> items = null;
		private Button buyBtn = null;
		private Button previewBtn = null;
		private int position = 0;
		
		public PreviewButtonClickListner(ArrayList<IStoreItemModel> items,Button buyBtn,Button previewBtn,int position)
		{
			this.items = items;
			this.buyBtn = buyBtn;
			this.previewBtn = previewBtn;
			this.position = position;
		}

		@Override
		public void onClick(View v) 
		{
			if(isClicked == false)
			{
				isClicked = true;
				previewButton = (Button) v;
				buyButton = buyBtn;
				v.setClickable(false);
				buyBtn.setClickable(false);
				TransparentDialog.getInstance().show();
				if(virtualItemLayout != null)
					virtualItemLayout.setClickable(false);
				StoreVirtualItem item = (StoreVirtualItem) items.get(position);
				// A remote item with an empty path has not been fetched yet: Gapi resolves the
				// path and TapFishpreviewZipListener shows the preview. Otherwise the default
				// bitmap is loaded uncached into the preview dialog. If that dialog is gone or
				// already showing, the image-not-found dialog closes the store.
				if(!item.isLocal() && item.getPath().equals(""))
				{
					Gapi.getInstance().storeItemPath(new TapFishpreviewZipListener(item, previewBtn, buyBtn), item);
				}
				else if(previewdialog != null && !previewdialog.isShowing())
				{	
					previewBitmap = TextureManager.getInstance().getNonCachedBitmap(item, "default");
					previewItem = item;
					BitmapDrawable previewDrawable = new BitmapDrawable(previewBitmap);
					if(previewImage != null)
					{
						previewImage.setBackgroundDrawable(previewDrawable);
					}
					if(previewdialog != null)
						previewdialog.show();
				}
				else
				{
					DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("image_not_found"), "", GapiConfig.getInstance().getMsgById("ok"), "", true, false, imageNotFoundNotification);
				}
			}
		}
		
	}
	
	/**
	 * Preview download callbacks. onCancel and onFail re-enable the outer previewButton and
	 * buyButton fields set by the preview click, and show a message that is dismissed through
	 * unableToConnectListener.
	 */
	private class TapFishpreviewZipListener implements StoreItemListener
	{
		StoreItemModel stm = null;
		public TapFishpreviewZipListener(StoreItemModel stm, Button previewButton, Button buyButton) 
		{
			this.stm = stm;
		}

		@Override
		public void onCancel() 
		{
			if(downloadView !=null)
			{
				downloadView.setVisibility(View.GONE);
			}
			TransparentDialog.getInstance().hide();
			if(virtualItemLayout != null)
				virtualItemLayout.setClickable(true);
			if(previewButton != null)
			{
				previewButton.setClickable(true);
			}
			if(buyButton != null)
			{
				buyButton.setClickable(true);
			}
			
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
		}

		@Override
		public void onDownloadingStart() 
		{
			if(virtualItemLayout != null)
				virtualItemLayout.setClickable(false);
			if(downloadView !=null)
			{
				downloadView.setVisibility(View.VISIBLE);
				TextView text = (TextView)downloadView.findViewById(R.id.TextView01);
				text.setText(store_pannel_downloading1+" "+stm.getName()+"...");
				downloadView.bringToFront();
			}
		}

		@Override
		public void onFail(IStoreItemModel model, Constants.StatusType type,String errorOnLine) 
		{							
			if(downloadView !=null)
			{
				downloadView.setVisibility(View.GONE);
			}
			TransparentDialog.getInstance().hide();
			if(virtualItemLayout != null)
				virtualItemLayout.setClickable(true);
			if(previewButton != null)
			{
				previewButton.setClickable(true);
				if(buyButton != null)
				{
					buyButton.setClickable(true);
				}
			}
			// The error text No space left on device picks the storage message; any other failure
			// shows unable to connect. Both are dismissed through unableToConnectListener, which
			// reopens isClicked.
			if(errorOnLine != null && errorOnLine.equalsIgnoreCase("No space left on device"))
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("no_space_left_message"), GapiConfig.getInstance().getMsgById("no_space_left_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);	
			}
			
			else
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
			}
		}

		@Override
		public void onSuccess(IStoreItemModel item,String itemPath)
		{									
			// The item path is stored on the model before the bitmap check. Missing bitmaps undo
			// the locks and reopen the gate without a message; if a preview dialog is already
			// showing, only the overlay is removed.
			if(previewdialog != null && !previewdialog.isShowing())
			{
				StoreVirtualItem vi = (StoreVirtualItem)item;
				vi.setPath(itemPath);
				if(doesAllResourcesExists(vi)  )
				{
					previewBitmap = TextureManager.getInstance().getNonCachedBitmap(vi, "default");
					previewItem = vi;
					BitmapDrawable previewDrawable = new BitmapDrawable(previewBitmap);
					if(previewImage != null)
					{
						previewImage.setBackgroundDrawable(previewDrawable);
					}
					if(previewdialog != null)
						previewdialog.show();
				}
				else
				{
					isClicked = false;
					TransparentDialog.getInstance().hide();
					if(virtualItemLayout != null)
						virtualItemLayout.setClickable(true);
					if(previewButton != null)
						previewButton.setClickable(true);
					if(buyButton != null)
						buyButton.setClickable(true);
				}
			}
			else
			{
				TransparentDialog.getInstance().hide();
			}
			
			if(downloadView !=null)
			{
				downloadView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Lists the limited-breedable fish among this item's mystery breed partners, numbered from 1:
	 * two such partners give the name and can be bred with, then 1. A and 2. B on separate lines.
	 * With none, the message is No Mystery breedable found. The icon stays unclickable until the
	 * dialog reports OK, cancel or dismiss.
	 */
	private class infoButtonListener implements View.OnClickListener
	{
		private StoreVirtualItem virtualItem;
		private DialogManager manager = null;
		public infoButtonListener(StoreVirtualItem vi) 
		{
			this.virtualItem = vi;
		}

		@Override
		public void onClick(final View v) 
		{
			v.setClickable(false);
			int[] possibleFish = TapFishDataHelper.getInstance().getMysteryBreedsWithParent(TapFishDataHelper.getInstance().populateMysteryBreedAbleFish(), virtualItem.getVirtualItemId(), true);
			String msg = virtualItem.getName()+" can be bred with \n";
			String lItem = "";
			int j = 0;
			if(possibleFish != null)
			{
				for (int i = 0; i < possibleFish.length; i++) 
				{
					StoreVirtualItem vs = TapFishUtil.getFishVirtualItemByID((short)possibleFish[i]);
					
					if(vs != null &&  vs.isLimitedBreedable())
					{
						j++;
						lItem = lItem + j + ". "+vs.getName()+"\n";
					}
				}
			}
			
			if(lItem.equals(""))
			{
				msg = "No Mystery breedable found.";
			}
			manager = DialogManager.getInstance();
			manager.show(msg+lItem,"","Ok", "", true, false, new DialogNotificationListener() 
			{
				@Override
				public void onOk() 
				{
					manager.hide();
					v.setClickable(true);
				}
				
				@Override
				public void onDismiss() 
				{
					v.setClickable(true);
				}
				
				@Override
				public void onCancel()
				{
					manager.hide();
					v.setClickable(true);
				}
				
				@Override
				public void onClose() 
				{
				}
			});
			manager.message.setGravity(Gravity.LEFT);
		}
	}
	
	/**
	 * Opens an item list straight from a user message, skipping the store and category levels. The
	 * category is found by visible id through getNewCategoryId, and the depth rises by 2, from 1
	 * to 3 from a fresh store. The list selects the row whose visible id equals itemIdToScrollTo:
	 * the last match if several, row 0 if none.
	 */
	public void showItem(int storeId, int categoryId,int vgId,boolean isShow)
	{
		if(backButton != null)
		{
			backButton.setVisibility(View.INVISIBLE);
		}
		
		// storeId -1 means the item is not offered yet. Any other index must be valid, since
		// stores.get runs before any check.
		if(storeId != -1)
		{
			showingFromUserMsg = true; 
			int modifiedCatId =  getNewCategoryId(stores.get(storeId),categoryId+"");
			if(modifiedCatId != -1)
			{	
				if(storeLayout != null) 
				{
					storeLayout.setVisibility(View.GONE);
				}
				if(categoryLayout != null) 
				{
					categoryLayout.setVisibility(View.GONE);
				}
				if(virtualItemLayout != null) 
				{
					virtualItemLayout.setVisibility(View.GONE);
				}
				if(stores.get(storeId).categoryList.get(modifiedCatId+"") != null)
				{
					currentStore = storeId;
					// Adding 2 makes visibilityOfDialog treat the list as the item level. From
					// depth 2 it would reach 4, which the default case handles.
					screenState = screenState + 2;
					StoreCategoryModel model = stores.get(storeId).categoryList.get(modifiedCatId+""); 
					
					if(titleTextView != null)
					{
						titleTextView.setText(model.getName());
					}

					previousStoreName = stores.get(storeId).getName();
					if(virtualItemLayout != null)
					{
						VirtualItemAdapter vAdapter= new VirtualItemAdapter(model, isShow, stores.get(storeId).categoryList.size());
						virtualItemLayout.setAdapter(vAdapter);
						virtualItemLayout.setVisibility(View.VISIBLE);
						ArrayList<IStoreItemModel> items = vAdapter.items;
						int index = 0;
						
						if(itemIdToScrollTo != -1)
						{
							for(int i = 0; i < items.size();i++)
							{
								if(items.get(i).getVisible_id() == itemIdToScrollTo)
								{
									index = i;
								}
							}
						}
						
						if(virtualItemLayout != null)
						{
							virtualItemLayout.setSelection(index);
						}
					}
					if (storeDialog!= null && !storeDialog.isShowing()) 
					{
						storeDialog.show();
						populateAdsAndUserMessages();
					}
				}
			}
			
			else
			{
				Toast.makeText(BaseActivity.getContext(), "Stores are not loaded correctly please restart the game.", Toast.LENGTH_LONG).show();
			}
		}
		
		else
		{
			Toast.makeText(BaseActivity.getContext(), "Sorry Item not available yet!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Ascending order by visible id for item models.
	 */
	public class sortItemByVisibleId implements Comparator <StoreItemModel > {
		 
	    @Override
	    public int compare(StoreItemModel o1, StoreItemModel o2) {
	    	if (o1.getVisible_id() > o2.getVisible_id())
				return 1;
			else if (o2.getVisible_id() > o1.getVisible_id())
				return -1;
			else
				return 0;
	    	
	    }
	}
	
	/**
	 * Ascending order by visible id for category models.
	 */
	public class sortCategoryByVisibleId implements Comparator <StoreCategoryModel > {
		 
	    @Override
	    public int compare(StoreCategoryModel o1, StoreCategoryModel o2) {
	    	
	    	if (o1.getVisible_id() > o2.getVisible_id())
				return 1;
			else if (o2.getVisible_id() > o1.getVisible_id())
				return -1;
			else
				return 0;
	    }
	}

	/**
	 * Refreshes its adapter as thumbnails arrive: once when successes reach half the request
	 * count, and again at the end if any download succeeded.
	 */
	private class TapFishStoreItemIconListener implements MultiResourceDownloadListener
	{
		
		private BaseAdapter adapter = null;
		private int count = 0;
		private int requestQuotient = 0;
		
		/**
		 * Half the requests, rounded down. With 7 requests, it refreshes at the third success and
		 * again when all finish. With 1 request the half is 0, which count never equals after
		 * incrementing, so only the final refresh happens.
		 */
		public TapFishStoreItemIconListener(BaseAdapter adapter, int requestsCount)
		{
			this.adapter = adapter;
			this.requestQuotient = requestsCount/2;
		}
		
		@Override
		public void onDownloadingFinished(int total, int success) 
		{
			if(success > 0)
			{
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onDownloadingStart()
		{
			
		}

		@Override
		public void onFail(IStoreModel storeItem, Constants.StatusType type,String errorOnLine) 
		{
			synchronized (this)
			{
			}
		}

		// refreshes the list once half of the thumbnails have arrived
		@Override
		public void onSuccess(IStoreModel storeItem) 
		{
			synchronized (this)
			{
				count++;
				if(count == requestQuotient)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onTotalProgress(int percentageCompleted)
		{
			
		}
		
	}
	
	/**
	 * Zip download callbacks for a buy or use tap. onStart locks the list and shows the
	 * downloading panel. onSuccess hands the item to storeListener when its bitmaps exist, or else
	 * shows image-not-found, which closes the store. Cancel and error re-enable the list and
	 * button and show a connection or storage message.
	 */
	private class TapFishStoreItemZipListener implements ResourceDownloaderInterface
	{
		IStoreItemModel stm = null;
		Button buyBtn = null;
		public TapFishStoreItemZipListener(IStoreItemModel model,Button buyBtn) 
		{
			this.stm = model;
			this.buyBtn = buyBtn;
		}
		
		@Override
		public void onCancel(WebFetcher fetcher) 
		{
			if(downloadView !=null)
			{
				downloadView.setVisibility(View.GONE);
			}
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setClickable(true);
				virtualItemLayout.setEnabled(true);
			}
			if(buyBtn != null)
			{
				buyBtn.setClickable(true);
			}
			TransparentDialog.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
		}

		@Override
		public void onError(WebFetcher fetcher, Constants.StatusType type,String errorOnLine) 
		{
			TransparentDialog.getInstance().hide();
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setClickable(true);
				virtualItemLayout.setEnabled(true);
			}
			if(buyBtn != null)
			{
				buyBtn.setClickable(true);
			}
			if(downloadView != null)
			{
				TextView text = (TextView)downloadView.findViewById(R.id.TextView01);
				text.setText(store_pannel_downloading1 + " " + "FAILED, Try Again.");
			}
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setVisibility(View.VISIBLE);
			}
			if(downloadView != null)
			{
				downloadView.setVisibility(View.GONE);
			}
			if(errorOnLine != null && errorOnLine.equalsIgnoreCase("No space left on device"))
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("no_space_left_message"), GapiConfig.getInstance().getMsgById("no_space_left_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
			}
			
			else
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
			}
		}

		@Override
		public void onProgress(int percentage) 
		{
			
		}

		@Override
		public void onStart() 
		{
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setClickable(false);
				virtualItemLayout.setEnabled(false);
			}
			if(downloadView !=null && stm != null)
			{
				downloadView.setVisibility(View.VISIBLE);
				TextView text = (TextView)downloadView.findViewById(R.id.TextView01);
				text.setText(store_pannel_downloading1+" "+stm.getName()+"...");
				downloadView.bringToFront();
			}
		}

		@Override
		public void onSuccess(WebFetcher fetcher, InputStream inputStream)
		{
			if(downloadView != null)
			{
				downloadView.setVisibility(View.GONE);
			}
			
			// On success the store is hidden before onTouch, as in the local-item path; the list
			// and button are re-enabled in both outcomes.
			StoreVirtualItem model = (StoreVirtualItem)stm;
			if(doesAllResourcesExists(model))
			{
				hide();
				if(storeListener != null)
				{
					storeListener.onTouch(model);
				}
			}
			else
			{
				TransparentDialog.getInstance().hide();
				String imageNotFoundMessage = GapiConfig.getInstance().getMsgById("image_not_found");
				DialogManager.getInstance().show(imageNotFoundMessage, "", GapiConfig.getInstance().getMsgById("ok"), "", true, false, imageNotFoundNotification);
			}
			if(virtualItemLayout != null)
			{
				virtualItemLayout.setClickable(true);
				virtualItemLayout.setEnabled(true);
			}
			if(buyBtn != null)
			{
				buyBtn.setClickable(true);
			}
		}
	}
	
	/**
	 * Checks the bitmaps each store needs, matching the store name without case. Fish Eggs needs
	 * 1, 2, 3 and selected; Food Bricks, Decorations and Plant need 2 and selected; Backgrounds
	 * needs default; SpecialItem needs 1, 2 and selected. Any other store name, or a null model,
	 * returns false.
	 */
	public boolean doesAllResourcesExists(StoreVirtualItem model)
	{
		if(model != null)
		{
			if(model.getStoreName().equalsIgnoreCase("Fish Eggs"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(model, new String[] {"1","2","3","selected"}))
				{
					return true;
				}
			}
			else if(model.getStoreName().equalsIgnoreCase("Food Bricks"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(model, new String[] {"2","selected"}))
				{
					return true;
				}
			}
			else if(model.getStoreName().equalsIgnoreCase("Decorations"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(model, new String[] {"2","selected"}))
				{
					return true;
				}
			}
			else if(model.getStoreName().equalsIgnoreCase("Plant"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(model, new String[] {"2","selected"}))
				{
					return true;
				}
			}
			else if(model.getStoreName().equalsIgnoreCase("Backgrounds"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(model, new String[] {"default"}))
				{
					return true;
				}
			}
			else if(model.getStoreName().equalsIgnoreCase("SpecialItem"))
			{
				if(TextureManager.getInstance().isAllBitmapsExists(model, new String[] {"1","2","selected"}))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Index of the store whose visible_id string equals text, ignoring case; -1 when none matches
	 * or stores is null.
	 */
	public int getNewStoreId(String text)
	{
		if(stores != null)
		{
			for (int i = 0; i < stores.size(); i++) 
			{
				if(stores.get(i) != null && stores.get(i).visible_id.equalsIgnoreCase(text))
				{
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns, as an int, the map key of the first category whose visible_id matches text
	 * (ignoring case), in the map's iteration order; a key of 7 returns 7. A null store returns
	 * -1, and a non-numeric key makes parseInt throw.
	 */
	public int getNewCategoryId(StoreModel store,String text)
	{
		 if(store != null)
		 {
			for (String key : store.categoryList.keySet()) 
			{
				if(store.categoryList.get(key).visible_id.equalsIgnoreCase(text))
				{
					return Integer.parseInt(key);
				}
			}
		 }
		return -1;
	}
	
	/**
	 * Sorts the category's items with VirtualItemArrayByIdSorter and returns position minus 1 for
	 * the item whose visible id matches text, so position 5 gives 4. No match returns 0, the same
	 * as a match at position 1.
	 */
	public int getNewItemId(StoreCategoryModel category,String text)
	{
		ArrayList items = new ArrayList(category.items.values());
		Collections.sort(items, new TapFishUtil.VirtualItemArrayByIdSorter());
		for (int i = 0; i < items.size(); i++) 
		{
			StoreVirtualItem vi = (StoreVirtualItem)items.get(i);
			if(vi != null)
			{
				if(text.equals(vi.getVisible_id()+""))
				{
					return vi.position-1;
				}
			}
		}
		return 0;
	}
	
	public boolean isShowingCategoryFromUserMsg()
	{
		return showingCategoryFromUserMsg;
	}
	
	public void setShowingCategoryFromUserMsg(boolean isShowingFromUSerMsg)
	{
		this.showingCategoryFromUserMsg = isShowingFromUSerMsg;
	}
	
	/**
	 * Clears modelVewMap before the new adapter fills it; building the adapter also starts its
	 * thumbnail downloads.
	 */
	private void populateCategoryLayout(StoreModel category)
	{
		modelVewMap.clear();			
		CategoryAdapter catAdapter = new CategoryAdapter(category);
		categoryLayout.setAdapter(catAdapter);
		categoryLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same for the store grid: every call requests all store thumbnails again.
	 */
	private void populateStoreLayout(ArrayList<StoreModel> stores)
	{
		modelVewMap.clear();
		StoreAdapter storeAdapter= new StoreAdapter(stores);
		storeLayout.setAdapter(storeAdapter);
		storeLayout.setVisibility(View.VISIBLE);
	}
}
