/*
 * Holds the game's shared runtime state in one lazily created instance and connects the activity's
 * views, the current Tank, the local database helper and the logging calls. Purchases go through
 * the add methods and changeBackground. Each checks that the item's bitmaps exist, places the item
 * in currentTank, charges coins or bucks through itemPriceDeduction, adds experience through
 * updateGameXps and saves the user with updateUser. Switching tanks takes two steps: loadThisTank
 * records the selection, then loadCurrentTank swaps and loads the tank and posts view changes to
 * the UI thread. Neighbor visits and restores go through downloadResources, whose inner listener
 * counts finished downloads and reports the batch result once. Several public flags are set here
 * but not read by this class.
 */
package com.dalrinor.tapfish.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.text.Text;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.dazzle.DazzleRequest;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiZipDownloader;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.connect.ServerConnect;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.PromotionModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.UserMessageModel;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.GameTimeTicker;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.cleanfeed.NeighborModel;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.bean.DailySpinData;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.bean.LevelDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.food.Food;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.DetailPopup;
import com.dalrinor.tapfish.popup.FishPopup;
import com.dalrinor.tapfish.popup.FoodBrickPopup;
import com.dalrinor.tapfish.showerableItem.ShowerLayer;
import com.dalrinor.tapfish.starlayer.StarLayer;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnectCore;
import com.tapjoy.TapjoyFeaturedAppObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * TapFish Global Configuration class which is used to hold objects information globally.
 */
public class TapFishConfig 
{
	/**
	 * The single shared instance; getInstance creates it on first use and onDestroy clears it so
	 * the next getInstance builds a new one.
	 */
	private static TapFishConfig config							= null;	
	public static String TAPFISH_BASE_URL						= "http://game-service.example";
	/**
	 * Replaced by initConfig; every helper, dialog and texture lookup below goes through it.
	 */
	private Context context										= null;
	public GameThreadListener gameThreadListener				= null;	
	public boolean dragSelected									= false;
	public GameView gameView									= null;	
	/**
	 * Last value passed to setGameState; tank loading and new backgrounds reset it to 0.
	 */
	public int menuLastState									= 0;
	/**
	 * Raised by loadThisTank; this class never clears it.
	 */
	public boolean isTankChanged								= false;
	public boolean showDeadFishes                               = true;
	public NeighborModel neighborModel                          = null;
	/**
	 * Maps a level to the items that level unlocks; getItemsUnlockedOnLevel reads it to build the
	 * level-up text.
	 */
	public HashMap<Integer, ArrayList<StoreVirtualItem>> itemUnlockMap		= null;
	public FishPopup fishPopup									= null;
	public DetailPopup detailPopup								= null;
	public GameState neighborGameState							= null;
	public TapFishActivity activity								= null; 
	public boolean inappSupported                               = false;
	public int decorationId;
	public short breedStoreVisibleId;
	public int backgroundId;
	public int foodBrickId;
	public int plantId;
	public int fishEggId;
	public StoreModel breedingLabStore							= null;
	public int breedingLabId;
	public StoreModel mysteryLabStore							= null;
	public int mysteryLabId;
	public ArrayList<String> usersCleaned						= new ArrayList<String>();
	public ArrayList<String> usersFeeded						= new ArrayList<String>();
	public ArrayList<String> usersRevived						= new ArrayList<String>();
	/**
	 * One listener reused for every download batch; setTotalDownloads resets its counters, so only
	 * the latest batch is tracked.
	 */
	private TapFishStoreItemZipListener storeItemZipListener	= null;
	public boolean isUserMessageShown							= false;
	public boolean showStars								    = false;
	public int cleanCoins										= 0;
	public int cleanXP											= 0;
	public int feedCoins										= 0;
	public int feedXP											= 0;
	public boolean foodInFeeder									= false;
	public boolean clearAll										= false;
	public boolean backgroundChanged							= false;
	/**
	 * Set by removeFoodFromTank(Food) and not cleared in this class.
	 */
	public boolean removeFood									= false;
	/**
	 * Set by removeFoodBrick and cleared by removeFoodBrickFromTank after the brick is taken out
	 * of the tank.
	 */
	public boolean removeFoodBrick								= false;
	/**
	 * Set whenever a text is removed through removeFromTextLayer(Text), including at the end of
	 * each showTextAnimation.
	 */
	public boolean removeText									= false;
	public boolean loadNeighbor									= false;
	public boolean loadHome										= false;
	public boolean showingNeighbor								= false;
	public boolean downloadCompleted							= false;
	public boolean neighbourDownloaded                          = false;
	/**
	 * While true, loadCurrentTank titles the tank by its id instead of its name and hides the lock
	 * icon, and updateGameXps skips the level-up dialog; loadHome clears it.
	 */
	public boolean neighborShowing								= false;
	public boolean restoreGame                                  = false;
	public boolean paypalInProgress                             = false;
	public boolean neighborInProgress                           = false;
	public StoreVirtualItem purchasedBucksItem					= null;
	public StoreVirtualItem purchasedCoinsItem					= null;
	public StoreVirtualItem fishVirtualItem						= null;
	public ArrayList<FriendDB> friends							= null;
	public FriendDB bookmarkedNeighbor							= null;
	public FriendDB userInformation								= null;
	public boolean viShowing									= false;//inventory preview
	public boolean canceldownLoad								= false;
	/**
	 * Created anew for each downloadResources batch that has items; onDownloadFailure clears it.
	 */
	public MultiZipDownloader zipLoader							= null;
	/**
	 * Item chosen by the last changeBackground call; changeNewBackground copies it into the
	 * current tank.
	 */
	private StoreVirtualItem backgroundVirtualItem              = null;//to change the background
	/**
	 * Database id of that background; changeBackground gets -1 from getBackgroundID when no row
	 * exists yet and then replaces it with the inserted id.
	 */
	private int backgroundID									= 0;
	/**
	 * New decorations and plants and the "image not found" text are all placed at half of these
	 * sizes.
	 */
	public float screenWidth									= 700;
	public float screenHeight									= 320;
	public ArrayList<Tank> gameTanks							= null;
	/**
	 * Matched against each Tank's id by loadCurrentTank and loadHome; read from and written to the
	 * user row.
	 */
	private int selectedTankID									= 0;
	public Tank currentTank										= null;
	public Tank previousTank									= null;
	public TextView renameFish									= null;
	public Sprite selectedItem									= null;
	public UserMessageModel userMessageModel					= null;
	public PromotionModel promotionModel                        = null;    
	public Hashtable<InventoryItem, Integer> inventoryHashTable	= new Hashtable<InventoryItem, Integer>(5);
	public ArrayList<FishDB> breedAbleFishDBs					= new ArrayList<FishDB>(25);
	public boolean isMenuManagerShowing							= false;	
	public boolean isDetailPopupShowing							= false;
	public boolean isStoreManagerShowing						= false;
	public boolean isFishPopupShowing							= false;	
	public boolean isFoodBrickPopupShowing						= false;
	public boolean isBreedManagerShowing						= false;
	public boolean isDialogManagerShowing						= false;
	public boolean isBucksManagerShowing						= false;
	public boolean isFishTrophyPopupShowing						= false;
	public boolean isPannelManagerShowing						= false;
	public boolean isReviveFishPopupShowing						= false;
	public boolean isNeighborPopupShowing						= false;
	public boolean isInputDialogPopupShowing					= false;
	public boolean isPopupOpened                                = false;
	public boolean isPaypalObjectCreated                        = false;
	public boolean loadingFirstTime								= false;
	public boolean runningFirstTime								= false;
	public GameTimeTicker  gameTimeTicker						= null;
	public GameTimeObject gameTimeObject						= new GameTimeObject();
	public int userId											= 0;
	public int level											= 0;
	public long gameCoins										= 0;
	public long gameBucks										= 0;
	public long gameXps											= 0;
	public long levelXps										= 0;
	public long userPurchasedBucks                              = 0;
	public long userPurchasedCoins                              = 0;
	public long userCompletedOffersBucks                        = 0;
	public long userCompletedOffersCoins                        = 0;
	public long userDeductedBucks                               = 0;
	public long userDeductedCoins                               = 0;
	public ArrayList<StoreModel> storesOnlyForStoreManager		= null;//contains only required stores
	/**
	 * XP threshold of the level the user is on; together with requiredXps it bounds the progress
	 * bar, which updateGameXps fills in proportion to the XP gained between the two.
	 */
	private double oldRequiredXps								= 0;
	/**
	 * XP at which the next level starts; isLevelChanged compares gameXps against it.
	 */
	public long requiredXps										= 0;	
	public long userLastVisitedTime								= 0;
	public boolean isMusicOn									= true;
	public Typeface fontTypeFace								= null;
	public long onPauseTimeInSecs								= 0;
	public boolean onPauseTimeChangedSet						= false;
	public boolean onPauseTimeTickAdd							= false;
	public boolean isHomePreesed								= true;
	public String userGmailAccount								= "";
	public int gameTimeMode                                     = 2;//2-game time, otherwise the system clock
	public String visitingFishEgg								= "";
	public StarLayer starLayer                                  = null;
	public ShowerLayer  showerLayer                             = null;
	public String inAppPurchaseMode                             = "";
	public String android_id									= ""; 
	private DailySpinData dailySpinData                         = null;
	public JSONObject jsonStringForDailySpin                    = null;
	public boolean RewardAddedinTank                            = false;
	public String referral						  				= "multipromo=on";
	private TapjoyFeaturedAppObject tapjoyObject			    = null;
	private int promotion_cursor								= -1;//default value
	private boolean promotion_priorityset                       = false;
	private int promotion_priorityindex                         = -1;
	private ArrayList<PromotionModel> promotionList             = null;
	
	/**
	 * Shared by the no-space download dialog and loadHome's purchase notices; both buttons only
	 * hide the dialog.
	 */
	DialogNotification dialogNotification = new DialogNotification()
	{
		public void onCancel()
		{
			DialogManager.getInstance(context).hide();
		}

		public void onOk()
		{
			DialogManager.getInstance(context).hide();
		}
	};
	
	/**
	 * Used for the level-up dialogs; both buttons only hide the dialog.
	 */
	DialogNotification pointerClick1 = new DialogNotification()
	{
		public void onCancel()
		{
			DialogManager.getInstance(context).hide();
		}

		public void onOk()
		{
			DialogManager.getInstance(context).hide();
		}
	};
	
	/**
	 * Used for the event-unlocked prompt shown by updateGameXps.
	 */
	DialogNotification eventPrompt = new DialogNotification()
	{
		public void onCancel()
		{
			DialogManager.getInstance(context).hide();
		}

		public void onOk()
		{
			DialogManager.getInstance(context).hide();
		}

		public void onDismiss()
		{
			// show the event button once the event prompt is closed
			activity.showEventButton();
			// The base dismissal runs after the event button is shown, so whatever the base class
			// does on dismiss still happens.
			super.onDismiss();
		}
	};

	/**
	 * Constructor, reads the in-app purchase mode from the application meta-data.
	 * @param context
	 */
	private TapFishConfig(Context context)
	{
		// Keeps the first context and builds the download listener once; the meta-data read below
		// can fail without stopping construction.
		this.context			= context;
		storeItemZipListener	= new TapFishStoreItemZipListener();
		PackageManager mPm				= context.getPackageManager();
		try{
			ApplicationInfo mApai=mPm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			// If the application has no meta-data bundle, metaData is null, and the exception is
			// caught below, leaving inAppPurchaseMode empty.
			Object value= mApai.metaData.get("INAPPPURCHASE");
			// An empty value is ignored as well, so the mode keeps its empty default.
			if(value!=null &&!value.toString().equals("")){
				inAppPurchaseMode=value.toString();
			}
         }
		 catch (Exception e) {
			e.printStackTrace();
         }
	}
	/**
	 * get the configuration if exist or create one.
	 * @param context
	 * @return
	 */
	public static TapFishConfig getInstance(Context context)
	{
		// Only the first call's context reaches the constructor; later calls return the same
		// instance and ignore their argument until onDestroy resets it.
		if(config == null)
		{
			config = new TapFishConfig(context);
		}
		return config;
	}
	
	public void  initConfig(Context context){
		// Replaces the stored context and builds the star and shower layers. The star methods
		// below do nothing while starLayer is null, but the showerable path in addDecoration
		// relies on showerLayer, so this must run before such an item is added.
		this.context=context;
		starLayer = new StarLayer(context);
		starLayer.addStars();
		showerLayer = new ShowerLayer(context);
	}
	
	public static void onDestroy()
	{
		// Clears only the static reference; the next getInstance builds a fresh instance with
		// default field values.
		config=null;
	}	
	/**
	 * Returns current tank's last tapped time.
	 */
	public long getCurrentTankLastTapTime()
	{
		// Returns 0 when no tank is loaded.
		long lastTappedTime = 0;
			
		if (currentTank != null)
		{
			lastTappedTime = currentTank.getLastTappedTime();
		}			
		return lastTappedTime;
	}
	
	/**
	 * Sets current tank's last tapped time.
	 */
	public void setCurrentTankLastTapTime(long lastTappedTime)
	{
		// With no tank loaded the value is not kept anywhere.
		if (currentTank != null)
		{
			currentTank.setLastTappedTime(lastTappedTime);
		}
	}	
	
	/**
	 * Returns current game time in seconds.
	 * 
	 * @return
	 */
	public synchronized  long getCurrentTime()
	{
		long inSeconds;
		// Mode 2 returns the game server time kept in gameTimeObject; any other mode divides the
		// device clock in milliseconds by 1000, so 5,500 ms gives 5 seconds.
		if(gameTimeMode ==2)
		{
			inSeconds= gameTimeObject.gameServerTime;	
		}
		else
		{
		    inSeconds= System.currentTimeMillis()/1000;
		}
		return inSeconds;	
	}
	
	/**
	 * Loads User state from DB.
	 */
	public void loadUser()
	{		
		// Copies the stored user row into the fields; when no row exists the fields keep their
		// current values.
		UserDB userDB = TapFishDataHelper.getInstance(context).loadUser();
		if (userDB != null)
		{
			userId				= userDB.primaryKey;
			gameCoins			= userDB.coins;
			gameBucks			= userDB.bucks;
			gameXps				= userDB.experience;
			selectedTankID		= userDB.selectedTankID;
			level				= userDB.level;
			userPurchasedBucks  = userDB.purchaseBucks;
			userPurchasedCoins  = userDB.purchaseCoins;
			userCompletedOffersBucks = userDB.offerBucks;
        	userCompletedOffersCoins = userDB.offerCoins;
        	userDeductedCoins   = userDB.deductedCoins;
        	userDeductedBucks   =userDB.deductedBucks;
			
			// loading the last visited time of the user in to this variable.
			userLastVisitedTime 			= getCurrentTime();
		}
		
		//Loading required xp if level < 80,for next level
		if (level < 80)
		{
			// Level 80 is the top level, so thresholds are only looked up below it; at 80
			// requiredXps and oldRequiredXps keep their current values.
			LevelDB dst = null;
			// The next level's row gives the XP needed to leave this level; at level 4, row 5
			// supplies requiredXps.
			dst = TapFishDataHelper.getInstance(context).retrieveLevelInfo(level + 1);
		
			if (dst != null)
			{
				requiredXps = dst.getRequiredXp();
			}
			
			// The current level's row gives the XP where this level started, which is the zero
			// point of the bar.
			dst = TapFishDataHelper.getInstance(context).retrieveLevelInfo(level);
			
			if (dst != null)
			{	
				oldRequiredXps = dst.getRequiredXp();
			}
			
		}
		// Level 1 always starts the bar at 0 XP, whatever its row holds.
		oldRequiredXps = (level == 1) ? 0 : oldRequiredXps;
	}
	
	/**
	 * Sets Gamestate.
	 * 
	 * @param state
	 */
	public void setGameState(int state)
	{
		// The state is stored first. Only states 0, 1, 2 and 7 change the option button's
		// background; any other value is stored without touching the button. activity must be set
		// before this is called.
		menuLastState = state;
		switch(menuLastState)
		{
			case 0:
				{
					activity.optionButton.setBackgroundResource(R.layout.pointer_option_pressed);
					break;	
				}	
			case 1:
				{
					activity.optionButton.setBackgroundResource(R.layout.food_option_pressed);
					break;	
				}	
			case 2:
				{
					activity.optionButton.setBackgroundResource(R.layout.fishegg_option_pressed);
					break;	
				}
			case 7:
				{
					activity.optionButton.setBackgroundResource(R.layout.clean_option_pressed);
					break;	
				}	
		}
	}
	
	/**
	 * Updates user.
	 */
	public void updateUser()
	{
		// Writes every tracked balance back as one row keyed by userId and stamps lastVisitedTime
		// with getCurrentTime, so the stamp follows gameTimeMode.
		UserDB userDB			= new UserDB();
		userDB.primaryKey		= userId;
		userDB.coins			= gameCoins;
		userDB.bucks			= gameBucks;
		userDB.experience		= gameXps;
		userDB.selectedTankID	= selectedTankID;
		userDB.level			= level;
		userDB.purchaseCoins    = userPurchasedCoins;
    	userDB.purchaseBucks    = userPurchasedBucks;
    	userDB.lastVisitedTime  = getCurrentTime();
    	userDB.offerBucks       = userCompletedOffersBucks;
    	userDB.offerCoins       = userCompletedOffersCoins;
    	userDB.deductedCoins    = userDeductedCoins;
    	userDB.deductedBucks    = userDeductedBucks;
		TapFishDataHelper.getInstance(context).updateUser(userDB);
	}
	
	/**
	 * Loads this tank.
	 * 
	 * @param tankID
	 */
	public void loadThisTank(int tankID)
	{
		// Only records the request: selectedTankID is what loadCurrentTank matches later, and the
		// option state resets to 0.
		selectedTankID		= tankID;
		setGameState(0);
		
		// Checking whether it is coming from the Loading First Time or not 
		if(!loadingFirstTime)
		{
			// On first load the loading indicator is skipped; loadCurrentTank clears
			// loadingFirstTime once loading completes.
			activity.loadingTank.setVisibility(android.view.View.VISIBLE);
		}
		isTankChanged		= true;
		
		// The transparent dialog stays up until loadCurrentTank hides it on the UI thread.
		TransparentDialog.getInstance(context).show();
	}
	
	/**
	 * Loads current tank.
	 */
	public void loadCurrentTank()
	{
		// Keeps the old tank so it can be compared and unloaded. If no tank matches
		// selectedTankID, currentTank keeps its old value and the equality check below takes the
		// no-reload path; if several tanks match, the last one wins.
		previousTank = currentTank;
		for (Tank tank : gameTanks)
		{			
			if (tank.getTankId() == selectedTankID)
			{
				currentTank = tank;
			}
		}
		
		// This Check is placed to avoid the loading process of the same tank again and again.
		if(previousTank == currentTank)
		{
		 	// Nothing new to load, so only the loading views are dismissed; view changes are
		 	// posted with runOnUiThread because Android views may only be changed on the UI
		 	// thread.
		 	activity.runOnUiThread(new Runnable() {
		        public void run() {			            
		        	activity.loadingTank.setVisibility(android.view.View.INVISIBLE);
		        	LoadingWindow.getInstance(context).cancel();
		        	TransparentDialog.getInstance(context).hide();
		        }
			});
		}
		else
		{
			if(currentTank == null)
			{
				// This is placed not to make current tank null if some error
				// found at the time of loading.
				currentTank = previousTank;
				
				activity.runOnUiThread(new Runnable() {
			        public void run() {			            
			        	activity.loadingTank.setVisibility(android.view.View.INVISIBLE);
			        	LoadingWindow.getInstance(context).cancel();
			        	TransparentDialog.getInstance(context).hide();
			        }
				});
			}
			else
			{
				// The old tank is unloaded before the new one loads, then the reference to it is
				// dropped.
				if(previousTank != null)
				{
					previousTank.unloadTank();
					previousTank = null;
				}

				currentTank.loadTank();
				// The game view is switched to the new tank's model and touch managers only after
				// loadTank has finished.
				gameView.setModelManager(currentTank.modelManager);
				gameView.setTouchManager(currentTank.touchManager);		

				// Loading process finished in this section for the currently loaded tank.
				// make loadingTank as invisible.
				// make loadingWindow as disabled or cancel
				// make loading first time as false.
				// change the tank's name in top bar.
				// check whether the tank is locked or not? make the locked image visible on the top.
				
				activity.runOnUiThread(new Runnable() {
			        public void run() {			            
			        	
			        	LoadingWindow.getInstance(context).cancel();
			        	loadingFirstTime = false;
			        	activity.loadingTank.setVisibility(android.view.View.INVISIBLE);
			        	// A visited neighbor's tank is titled by its id, such as "Tank 3", instead
			        	// of its stored name.
			        	activity.gameAviaryName.setText(neighborShowing? ("Tank "+currentTank.getTankId()):currentTank.getName());
			            
			            // For Locked Tank
			        	if(!neighborShowing && currentTank.isLocked() == 1)
			        		activity.lockTank.setVisibility(android.view.View.VISIBLE);
			        	else
			        		activity.lockTank.setVisibility(android.view.View.INVISIBLE);
			        	
			        	TransparentDialog.getInstance(context).hide();
			        	FishPopup.getInstance(context).hide();
			    		FoodBrickPopup.getInstance(context).hide();
			    		DetailPopup.getInstance(context).hide();
			    		// Show the advertisement after the current tank loaded
			    		activity.displayAd();
		        		// viShowing is cleared together with the store button toggle, so no
		        		// inventory preview stays marked as open across a tank switch.
		        		viShowing	= false;
		        		activity.toggleDefaultStoreButton(false);
			        }
				});
			}
		}
	}
	
	/**
	 * Deducts the price of the bought item from the user's bucks, or coins if it has no bucks price,
	 * and logs the purchase.
	 * 
	 * @param virtualItem
	 */
	public void itemPriceDeduction(StoreVirtualItem virtualItem)
	{
		// A null item is ignored. An item with any bucks price is paid in bucks only; otherwise
		// its coin price is charged. An item priced at 5 bucks and 300 coins takes 5 bucks and no
		// coins.
		if(virtualItem != null)
		{
			HashMap<String, String> params = new HashMap<String, String>();
			if (virtualItem.getBucks() > 0)
			{
				// The price is passed negated, so updateGameBucks subtracts it, and the cast
				// truncates it to int; then the transaction is logged and an analytics event is
				// sent with the item id, store, name and price.
				updateGameBucks((int) -virtualItem.getBucks());
				logTransaction(virtualItem, GapiConfig.getInstance(context).getMsgById("bucks"), ""+virtualItem.getBucks());
				
				// FLURRY_EVENT_BUY_VIRTUAL_GOOD (when user purchases any virtual item with bucks)
				params.put("object_id", virtualItem.visible_id);
				params.put("object_type", virtualItem.getStoreName());
				params.put("object_name", virtualItem.getName());
				params.put("object_price", "" + virtualItem.getBucks()); 						  
				FlurryAgent.onEvent("FLURRY_EVENT_BUY_VIRTUAL_GOOD", params);	  
			}
			else
			{
				// Coins are charged even when the coin price is 0; the balance stays the same, but
				// the transaction and the event are still logged.
				updateGameCoins((int) -virtualItem.getCoins());
				logTransaction(virtualItem, GapiConfig.getInstance(context).getMsgById("coins"), ""+virtualItem.getCoins());
				
				// FLURRY_EVENT_BUY_VG_COINS (when user purchases any virtual item with coins)
				params.put("object_id", virtualItem.visible_id);
				params.put("object_type", virtualItem.getStoreName());
				params.put("object_name", virtualItem.getName());
				params.put("object_price", "" + virtualItem.getCoins()); 						  
				FlurryAgent.onEvent("FLURRY_EVENT_BUY_VG_COINS", params);
			}
		}
	}
	
	/**
	 * Deselects current selected item.
	 */
	public void deselectItem()
	{			
		// Each selectable type clears its own selected flag; any other sprite type is only
		// refreshed.
		if(selectedItem != null)
		{
			if(selectedItem instanceof Decoration)
			{
				((Decoration)selectedItem).setSelected(false);
			}
			else if(selectedItem instanceof Plant)
			{
				((Plant)selectedItem).setSelected(false);
			}
			else if(selectedItem instanceof FoodBrick)
			{
				((FoodBrick)selectedItem).setSelected(false);
			}
			
			// update(0) refreshes the sprite after the flag change, with no elapsed time.
			selectedItem.update(0);
		}	
		// The reference is cleared even when nothing was selected.
		selectedItem = null;
	}
	
	/**
	 * Returns true if game xps is more or equals to required xps
	 * 
	 * @return
	 */
	public boolean isLevelChanged()
	{		
		// Reaching the threshold exactly counts: 300 XP against 300 required is a level change.
		return (gameXps >= requiredXps) ? true : false;
	}
	
	/**
	 * Adds text to text layer.
	 * 
	 * @param text
	 */
	public void addInTextLayer(Text text)
	{
		// The text is dropped without notice when no tank is loaded.
		if (currentTank != null)
		{
			currentTank.addInTextLayer(text);
		}
	}
	
	/**
	 * removes text from text layer.
	 */
	public void removeFromTextLayer(Text text)
	{
		if (currentTank != null)
		{
			currentTank.removeFromTextLayer(text);
		}
		// The flag is raised even when no tank is loaded.
		removeText = true;
	}
	
	/**
	 * removes text from text layer.
	 */
	public void removeFromTextLayer()
	{
		if (currentTank != null)
		{
			currentTank.removeFromTextLayer();
		}
	}
	
	/**
	 * removes sprite from tank layers.
	 * 
	 * @param sprite
	 */
	public void removeFromTank(Sprite sprite)
	{
		if (currentTank != null)
		{
			currentTank.removeFromTank(sprite);
		}
	}
	
	/**
	 * removes fish from the tank.
	 * 
	 * @param fish
	 */
	public void removeFishFromTank(Fish fish)
	{
		if (currentTank != null)
		{
			currentTank.removeFishFromTank(fish);
		}
	}
	
	/**
	 * Removes foodBrick from tank and clears the pending removal flag.
	 */
	public void removeFoodBrickFromTank()
	{
		if (currentTank != null)
		{
			currentTank.removeFoodBrick();
		}
		// Clearing the flag marks the pending removal as handled.
		removeFoodBrick = false;
	}
	
	/**
	 * Marks the foodBrick for removal.
	 */
	public void removeFoodBrick()
	{
		// The popup is hidden on the UI thread; the brick itself is not removed here, only marked.
		if(isFoodBrickPopupShowing)
		{
			activity.runOnUiThread(new Runnable()
			{
		        public void run()
	            {
        			FoodBrickPopup.getInstance(context).hide();
		        }
			});
		}
		removeFoodBrick	= true;
	}
	
	/**
	 * Removes Food from a tank.
	 * 
	 * @param food
	 */
	public void removeFoodFromTank(Food food)
	{	
		if (currentTank != null)
		{
			currentTank.removeFoodFromTank(food);
		}
		removeFood = true;
	}
	
	/**
	 * Removes Food From tank.
	 */
	public void removeFoodFromTank()
	{
		if (currentTank != null)
		{
			currentTank.removeFoodFromTank();
		}
	}
	
	/**
	 * Returns existing fish count from tank.
	 * 
	 * @param virtualItem
	 * @return
	 */
	public int getExistingFishCount(StoreVirtualItem virtualItem)
	{
		// Each count method returns 0 without a tank, so callers cannot tell an empty tank from no
		// tank.
		return (currentTank != null) ? currentTank.getExistingFishCount(virtualItem) : 0;		
	}
	
	/**
	* Returns existing decoration count from tank.
	* 
	* @param virtualItem
	* @return
	*/
	public int getExistingDecorationCount(StoreVirtualItem virtualItem)
	{
		return (currentTank != null) ? currentTank.getExistingDecorationCount(virtualItem) : 0;			
	}
	
	/**
	 * Returns existing plant count from tank.
	 * 
	 * @param virtualItem
	 * @return
	 */
	public int getExistingPlantCount(StoreVirtualItem virtualItem)
	{
		return (currentTank != null) ? currentTank.getExistingPlantCount(virtualItem) : 0;		
	}
	
	/**
	 * Returns existing FoodBrick Count.
	 * 
	 * @param virtualItem
	 * @return
	 */
	public int getExistingFoodBrickCount(StoreVirtualItem virtualItem)
	{
		return (currentTank != null) ? currentTank.getExistingFoodBrickCount(virtualItem) : 0;		
	}
	
	/**
	 * Removes fish type from tank.
	 * 
	 * @param virtualItem
	 */
	public void removeFishTypeFromTank(StoreVirtualItem virtualItem)
	{
		if (currentTank != null)
		{
			currentTank.removeFishTypeFromTank(virtualItem);
		}
	}
	
	/**
	 * Removes DecorationType from Tank.
	 * 
	 * @param virtualItem
	 */
	public void removeDecorationTypeFromTank(StoreVirtualItem virtualItem)
	{
		if (currentTank != null)
		{
			currentTank.removeDecorationTypeFromTank(virtualItem);
		}
	}
	
	/**
	 * Removes PlantType From tank.
	 * 
	 * @param virtualItem
	 */
	public void removePlantTypeFromTank(StoreVirtualItem virtualItem)
	{
		if (currentTank != null)
		{
			currentTank.removePlantTypeFromTank(virtualItem);
		}
	}
		
	/**
	 * This is the implementation of Star Animation when the user levels up to higher level.
	 * 
	 * @param deltaTime
	 */
	public void updateStars(long deltaTime)
	{
		// The star methods do nothing until initConfig has created starLayer.
		if(starLayer != null)
		starLayer.update(deltaTime);
	}
	
	public void StartStarAnimation()
	{
		// Stars are reset before showStars is raised, so the animation starts from its beginning.
		resetStars();
		showStars  = true;
	}
	
	
	/**
	 * Draws stars on canvas.
	 * 
	 * @param canvas
	 */
	public void drawStars(Canvas canvas)
	{
		if(starLayer!= null)
		starLayer.onDraw(canvas);	
	}
	
	/**
	 * Resets Stars.
	 */
	public void resetStars()
	{
		if(starLayer != null)
		starLayer.resetStars();
	}
	
	/**
	 * Disperses fish.
	 * 
	 * @param TouchEvent
	 */
	public void disperseFish(TouchEvent touchEvent)
	{
		if (currentTank != null)
		{
			currentTank.disperseFish(touchEvent);
		}
	}
	
	/**
	 * starts random Animation.
	 */
	public void startRandomAnimation()
	{
		if (currentTank != null)
		{
			currentTank.startRandomAnimation();
		}
	}
	
	/**
	 * Returns all fishes among a tank.
	 * 
	 * @return
	 */
	public ArrayList<Fish> getAllFishes()
	{
		// Returns null, not an empty list, when no tank is loaded; the cast expects the tank to
		// return an ArrayList.
		return (currentTank != null) ? (ArrayList<Fish>) currentTank.getAllFishes() : null;		
	}
	
	/**
	 * Hungry Fish count.
	 * 
	 * @return
	 */
	public int getHungryFishCount()
	{
		return (currentTank != null) ? currentTank.getHungryFishCount() : 0;		
	}
	
	/* For Friends */
	
	public boolean isFriend(String udid)
	{
		// Expects friends to be loaded. An entry counts only if its udid matches ignoring case and
		// its type is FRIEND; a BOOKMARK entry with the same udid does not count.
		boolean isAvail	= false;
		
		for (FriendDB friend : friends)
		{
			if (friend.udid.equalsIgnoreCase(udid))
			{
				if (friend.type.equalsIgnoreCase("FRIEND"))
				{
					isAvail = true;
					break;
				}
			}
		}
		
		return isAvail;
	}
	
	public boolean isFriendExists(String friendName)
	{
		boolean isExists = false;
		// Matches by display name, ignoring case, among FRIEND entries only.
		for (FriendDB friend : friends)
		{
			if (friend.type.equalsIgnoreCase("FRIEND"))
			{
				if (friend.name.equalsIgnoreCase(friendName))
				{
					isExists = true;
					break;
				}
			}
		}

		return isExists;
	}
	
	public boolean isBookmarkExists(String friendName)
	{
		// The user's own name counts as an existing bookmark and returns true before friends is
		// searched; otherwise only BOOKMARK entries are compared by name.
		if (!userInformation.name.equalsIgnoreCase(friendName))
		{
			for (FriendDB friend : friends)
			{
				if (friend.type.equalsIgnoreCase("BOOKMARK"))
				{
					if (friend.name.equalsIgnoreCase(friendName))
					{
						return true;
					}
				}
			}
		}
		else
		{
			return true;
		}		
		return false;
	}
	
	/* For Fish */
	
	/**
	 * This method is used for adding fish from inventory.
	 * 
	 * @param stringModel
	 * @param inventory
	 * @return
	 */
	public boolean addFish(StoreVirtualItem stringModel, InventoryDB inventory)
	{
		boolean isAdded = false;
		
		// All four frames must be in the texture store; otherwise nothing is added and an "image
		// not found" text floats 50 pixels up from the screen center.
		if (stringModel != null && TextureManager.getInstance(context).isAllBitmapsExists(stringModel, "1", "2", "3", "selected"))
		{
			if (currentTank != null)
			{
				// The inventory position is reused and isPurchased is passed as true; this
				// overload never charges the user.
				Fish fish = currentTank.addFish(stringModel, inventory.positionx, inventory.positiony, true);
				
				if (fish == null)
				{
					isAdded = false;
				}
				else
				{
					//need to set the inventory time as birth time and lastfed Time
					fish.setBirthTime(inventory.objectCreated+(getCurrentTime() - inventory.inventoryCreated));
					// Both stored times move forward by the seconds the fish spent in inventory,
					// so its age and hunger do not advance meanwhile: created at 1000, stored at
					// 5000 and restored at 8000 gives a birth time of 4000, and a last feed at
					// 4500 becomes 7500.
					fish.setLastFeedTime(inventory.lastFedTime+(getCurrentTime() - inventory.inventoryCreated));
					
					fish.setName(inventory.name);
					// fishState is reset to 0 and a random swim animation starts before the fish
					// is saved and shown.
					fish.fishState = 0;
					fish.startAnimation(FishAnimation.getInstance(context).getRandomAnimation(fish));
					
					// The fish row is written before the fish joins the fish layer.
					TapFishDataHelper.getInstance(context).updateFish(fish);
					currentTank.AddInFishLayer(fish);
					isAdded = true;
				}
			}
		}
		else
		{
			showTextAnimation(GapiConfig.getInstance(context).getMsgById("image_not_found"), (int) screenWidth / 2, (int) screenHeight / 2,
					(int) screenWidth / 2, (int) screenHeight / 2 - 50, 20, Color.RED);
		}		
		return isAdded;
	}

	/**
	 * This method is used for adding a fish to the world.
	 * 
	 * @param stringModel
	 * @param isPurchased
	 * @return
	 */
	public boolean addFish(StoreVirtualItem stringModel, int x, int y, boolean isPurchased)
	{	
		boolean isAdded	= false;

		// Same four-frame check as the inventory overload.
		if (stringModel != null && TextureManager.getInstance(context).isAllBitmapsExists(stringModel, "1", "2", "3", "selected"))
		{
			if (currentTank != null)
			{				
				Fish fish = currentTank.addFish(stringModel, x, y, isPurchased);
				if (fish == null)
				{
					isAdded = false;
				}
				else
				{					
					// Only a new purchase is charged. XP is 1 per fish, or the bucks price plus 1
					// for a bucks item above level 40: a 5-buck fish gives 6 XP at level 45 and 1
					// XP at level 30.
					if (!isPurchased)
					{
						itemPriceDeduction(stringModel);
						updateGameXps((level > 40 && stringModel.getBucks() > 0) ? ((int)stringModel.getBucks() + 1) : 1);
					}
					// The user row is saved even when nothing was charged.
					updateUser();
					
					currentTank.AddInFishLayer(fish);
					isAdded = true;
					
					// Trophies and event progress are recorded for every fish added through this
					// overload, bought or not.
					TrophyHandler.getInstance(context).checkIfTrophyUnlocked(stringModel, false);
					EventManager.getInstance(context).recordEventForVirtualItem(stringModel.getStoreVisibleId(), stringModel.getVisible_id());
				}
			}
		}
		else
		{
			showTextAnimation(GapiConfig.getInstance(context).getMsgById("image_not_found"), (int) screenWidth / 2, (int) screenHeight / 2,
					(int) screenWidth / 2, (int) screenHeight / 2 - 50, 20, Color.RED);
		}
		
		return isAdded;
	}

	/* For Decoration */

	/**
	 * Adds decoration to a tank.
	 * 
	 * @param stringModel
	 * @param isPurchased
	 * @return
	 */
	public boolean addDecoration(StoreVirtualItem stringModel, boolean isPurchased)
	{
		boolean isAdded = false;
		
		// Decorations need only frame "2" and "selected".
		if (stringModel != null && TextureManager.getInstance(context).isAllBitmapsExists(stringModel, "2", "selected"))
		{
			if (currentTank != null)
			{
				// The game thread listener is cleared before anything is placed.
				gameThreadListener = null;
				boolean deductPrice = true;
				// A showerable item that already has a database row counts as owned and is not
				// charged again; getDecoration returns a negative id when there is no row.
				if (stringModel.isShowerable())
				{
				   // the price is only deducted if the same decoration is not already in the user's inventory
					int id = TapFishDataHelper.getInstance(context).getDecoration(stringModel.getStoreVisibleId(), stringModel.getCategorVisibleId(),  stringModel.getVirtualItemId(), 0);		
				   if(id < 0 )
				   {
					    deductPrice = true;
				   }else
				   {
					    deductPrice = false;
				   }					
				}
				
				// Showerable items are not placed as sprites. Instead, the tank's shower is turned
				// on with this item and its animation replaces any previous one, using the shower
				// layer that initConfig created on the same instance.
				if(stringModel.isShowerable())
				{
				   config.showerLayer.clearPreviousShowerAnimation();// to clear previous decoration animations if any.	
				   config.currentTank.setShowerEnable(1);		
				   
				   // getting the current wall items extra properties list. 

				   config.currentTank.setShowerVirtualItemAndId(stringModel);

				   // start the animations based on the current wall 

				   config.showerLayer.startShowerIfEnabled(stringModel);
				
				 // check if current decoration exists in tank or purchased now 					
				 int id = TapFishDataHelper.getInstance(context).getDecoration(stringModel.getStoreVisibleId(), stringModel.getCategorVisibleId(),  stringModel.getVirtualItemId(), 0);
				 // The decoration row is stored at screen center only if the lookup still finds
				 // none; buying the same item again finds the row and skips the insert.
				 if(id < 0 )
				 {
				  TapFishDataHelper.getInstance(context).insertShowerDecoration(new Decoration(stringModel,(int) screenWidth / 2, (int) screenHeight / 2, context));
				 }
				}else
				{
				    // Other decorations appear at screen center and become the selected item.
				    Decoration decoration = currentTank.addDecoration(stringModel, (int) screenWidth / 2, (int) screenHeight / 2);
				
				    if (decoration == null)
				    {
					  // Returns early, without charging, when the tank does not accept the
					  // decoration.
					  return false;
				    }
				    decoration.setSelected(true);
				    selectedItem = decoration;
				    currentTank.AddInGameLayer(decoration);	
				}
				
				// Unlike fish, decorations grant XP only for a bucks item above level 40, equal to
				// the bucks price with no extra point: a 5-buck item at level 45 gives 5 XP.
				if (!isPurchased && deductPrice)
				{
					itemPriceDeduction(stringModel);
					if (level > 40 && stringModel.getBucks() > 0)
					{
						updateGameXps((int) stringModel.getBucks());
					}
					updateUser();
				}
				EventManager.getInstance(context).recordEventForVirtualItem(stringModel.getStoreVisibleId(), stringModel.getVisible_id());
				TrophyHandler.getInstance(context).checkIfTrophyUnlocked(stringModel, false);
				// Showerable items also report success here.
				isAdded = true;
			}
		}
		else
		{
			showTextAnimation(GapiConfig.getInstance(context).getMsgById("image_not_found"), (int) screenWidth / 2, (int) screenHeight / 2,
					(int) screenWidth / 2, (int) screenHeight / 2 - 50, 20, Color.RED);
		}

		return isAdded;
	}
	
	/**
	 * Adds decoration from the inventory to a tank.
	 * 
	 * @param stringModel
	 * @param inventoryDB
	 * @return
	 */
	public boolean addDecoration(StoreVirtualItem stringModel, InventoryDB inventoryDB)
	{
		boolean isAdded = false;
		
		if (stringModel != null && TextureManager.getInstance(context).isAllBitmapsExists(stringModel, "2", "selected"))
		{
			if (currentTank != null)
			{
				
				// The inventory overload also places the decoration at screen center.
				Decoration decoration = currentTank.addDecoration(stringModel, (int) screenWidth / 2, (int) screenHeight / 2);				
				
				if (decoration == null)
				{
					isAdded = false;
				}
				else
				{					
					
					// Showerable items are not restored from inventory and report failure.
					if (stringModel.isShowerable())
					{
						isAdded = false;
					}	
					else
					{
					    decoration.setDirection((int)inventoryDB.lastFedTime);//the direction value is stored in the inventory's lastFedTime
					
					    // The decoration is saved with its restored direction before it joins the
					    // game layer.
					    TapFishDataHelper.getInstance(context).updateDecoration(decoration);				
					    currentTank.AddInGameLayer(decoration);	
					    gameThreadListener = null;
					    isAdded = true;
					}
				}
				
			}
		}
		else
		{
			showTextAnimation(GapiConfig.getInstance(context).getMsgById("image_not_found"), (int) screenWidth / 2, (int) screenHeight / 2,
					(int) screenWidth / 2, (int) screenHeight / 2 - 50, 20, Color.RED);
		}
		return isAdded;
	}
	
	/* For Plants */
	
	/**
	 * Adds Plant.
	 * 
	 * @param stringModel
	 * @param isPurchased
	 */
	public boolean addPlant(StoreVirtualItem stringModel, boolean isPurchased)
	{
		boolean isAdded = false;
		
		if (stringModel != null && TextureManager.getInstance(context).isAllBitmapsExists(stringModel, "2", "selected"))
		{
			if (currentTank != null)
			{
				// Plants are placed at screen center and selected, like decorations.
				Plant plant = currentTank.addPlant(stringModel, (int) screenWidth / 2, (int) screenHeight / 2);
				
				if (plant == null)
				{
					isAdded = false;
				}
				else
				{				
					gameThreadListener = null;
					plant.setSelected(true);
					selectedItem = plant;
					
					// The XP rule matches decorations: the bucks price above level 40, otherwise
					// none.
					if (!isPurchased)
					{
						itemPriceDeduction(stringModel);
						if (level > 40 && stringModel.getBucks() > 0)
						{
							updateGameXps((int) stringModel.getBucks());
						}
						updateUser();
					}
					
					currentTank.AddInGameLayer(plant);
					
					TrophyHandler.getInstance(context).checkIfTrophyUnlocked(stringModel, false);
					EventManager.getInstance(context).recordEventForVirtualItem(stringModel.getStoreVisibleId(), stringModel.getVisible_id());
					
					isAdded	= true;
				}
			}
		}
		else
		{
			showTextAnimation(GapiConfig.getInstance(context).getMsgById("image_not_found"), (int) screenWidth / 2, (int) screenHeight / 2,
					(int) screenWidth / 2, (int) screenHeight / 2 - 50, 20, Color.RED);
		}
		
		return isAdded;
	}
	
	/**
	 * Adds Plant from the inventory.
	 * 
	 * @param stringModel
	 * @param inventoryDB
	 */
	public boolean addPlant(StoreVirtualItem stringModel, InventoryDB inventoryDB)
	{
		boolean isAdded = false;
		
		if (stringModel != null && TextureManager.getInstance(context).isAllBitmapsExists(stringModel, "2", "selected"))
		{
			if (currentTank != null)
			{
				// Inventory plants are not selected and cost nothing; only their direction is
				// restored and saved.
				Plant plant = currentTank.addPlant(stringModel, (int) screenWidth / 2, (int) screenHeight / 2);
				
				if (plant == null)
				{
					isAdded = false;
				}
				else
				{				
					gameThreadListener = null;
					
					plant.setDirection((int)inventoryDB.lastFedTime);//the direction value is stored in the inventory's lastFedTime
					
					TapFishDataHelper.getInstance(context).updatePlant(plant);
					currentTank.AddInGameLayer(plant);
					
					isAdded	= true;
				}
			}
		}
		else
		{
			showTextAnimation(GapiConfig.getInstance(context).getMsgById("image_not_found"), (int) screenWidth / 2, (int) screenHeight / 2,
					(int) screenWidth / 2, (int) screenHeight / 2 - 50, 20, Color.RED);
		}
		
		return isAdded;
	}

	/* For FoodBrick */
	
	/**
	 * Adds foodbrick in tank. Returns true only when a not yet purchased foodbrick was added and paid for.
	 * 
	 * @param stringModel
	 * @param isPurchased
	 */
	public boolean addFoodBrick(StoreVirtualItem stringModel, boolean isPurchased)
	{
		boolean isAdded = false;
		
		if (stringModel != null && TextureManager.getInstance(context).isAllBitmapsExists(stringModel, "2", "selected"))
		{
			if (currentTank != null)
			{
				// The tank creates the brick itself, with no position given.
				FoodBrick foodbrick = currentTank.addFoodBrick(stringModel);
				
				// When isPurchased is true the brick still stays in the tank, but no price, XP,
				// user save, trophy or event is recorded.
				if (foodbrick != null && !isPurchased)
				{
					itemPriceDeduction(stringModel);
					if (level > 40 && stringModel.getBucks() > 0)
					{
						updateGameXps((int) stringModel.getBucks());
					}
					updateUser();
					
					TrophyHandler.getInstance(context).checkIfTrophyUnlocked(stringModel,false);
					EventManager.getInstance(context).recordEventForVirtualItem(
							stringModel.getStoreVisibleId(), stringModel.getVisible_id());
					isAdded = true;
				}	
			}
		}
		else
		{
			showTextAnimation(GapiConfig.getInstance(context).getMsgById("image_not_found"), (int) screenWidth / 2, (int) screenHeight / 2,
					(int) screenWidth / 2, (int) screenHeight / 2 - 50, 20, Color.RED);
		}
		
		return isAdded;
	}
	
	/* For Background */
	
	/**
	 * To change the background of the tank.
	 * 
	 * @param stringModel
	 */
	public void changeBackground(StoreVirtualItem stringModel, boolean isGameCoins)
	{
		// Backgrounds need only the "default" bitmap.
		if (stringModel!= null && TextureManager.getInstance(context).isAllBitmapsExists(stringModel, "default"))
		{
			// The item is kept for changeNewBackground, which applies it to the tank.
			setBackgroundVirtualItem(stringModel);
			backgroundID = TapFishDataHelper.getInstance(context).getBackgroundID(
					stringModel.getStoreVisibleId(),stringModel.getCategorVisibleId(),stringModel.getVirtualItemId());

			// -1 means this background has no row yet; the insert returns the new id. A background
			// that already has a row is switched to without any charge.
			if (backgroundID == -1)
			{
				BackgroundDB db					= new BackgroundDB();
				db.storeID						= stringModel.getStoreVisibleId();
				db.categoryID					= stringModel.getCategorVisibleId();
				db.virtualItemID				= stringModel.getVirtualItemId();
				
				backgroundID					= TapFishDataHelper.getInstance(context).insertBackground(db);
				
				// isGameCoins true skips the charge, the XP and the trophy check, while the row is
				// still inserted.
				if(!isGameCoins)
				{
					itemPriceDeduction(stringModel);
					if (level > 40 && stringModel.getBucks() > 0)
					{
						updateGameXps((int) stringModel.getBucks());
					}
					updateUser();
					TrophyHandler.getInstance(context).checkIfTrophyUnlocked(stringModel,false);
				}
				// The game state is reset to 0 only for a newly stored background.
				setGameState(0);	
				EventManager.getInstance(context).recordEventForVirtualItem(stringModel.getStoreVisibleId(), stringModel.getVisible_id());				
			}
			// Raised for both stored and new backgrounds once the bitmap check passes.
			backgroundChanged		= true;
		}
		else
		{
			showTextAnimation(GapiConfig.getInstance(context).getMsgById("image_not_found"), (int) screenWidth / 2, (int) screenHeight / 2,
					(int) screenWidth / 2, (int) screenHeight / 2 - 50, 20, Color.RED);
		}
	}
	
	/**
	 * This function only inserts the table into background only
	 * @param backgroundVirtualItem
	 */
	public void addBackgroundToBackgroundDB(StoreVirtualItem backgroundVirtualItem)
	{
		// Stores the background as owned without charging or applying it; the trophy check and
		// event run only for a new row.
		int temp_backgroundID = TapFishDataHelper.getInstance(context).getBackgroundID(
				backgroundVirtualItem.getStoreVisibleId(),backgroundVirtualItem.getCategorVisibleId(),backgroundVirtualItem.getVirtualItemId());

		if (temp_backgroundID == -1)
		{
			BackgroundDB db					= new BackgroundDB();
			db.storeID						= backgroundVirtualItem.getStoreVisibleId();
			db.categoryID					= backgroundVirtualItem.getCategorVisibleId();
			db.virtualItemID				= backgroundVirtualItem.getVirtualItemId();
			TapFishDataHelper.getInstance(context).insertBackground(db);
			TrophyHandler.getInstance(context).checkIfTrophyUnlocked(backgroundVirtualItem,false);
			EventManager.getInstance(context).recordEventForVirtualItem(backgroundVirtualItem.getStoreVisibleId(), backgroundVirtualItem.getVisible_id());
		}
	}
	
	/**
	 * This function is responsible for the change of the background of the current tank.
	 * It can be used in background manager directly when the user change the background from
	 * it's inventory without buying that background type.
	 */
	public void changeNewBackground()
	{
		// Requires a loaded tank and an earlier changeBackground. The old background is removed
		// before the new one is added, then the tank row is saved with the new id.
		currentTank.setBackgroundID(backgroundID);
		currentTank.backgroundVirtualItem = getBackgroundVirtualItem();
		currentTank.removeBackground();		
		currentTank.addBackground();			
		TapFishDataHelper.getInstance(context).updateTank(currentTank);
	}
	
	/**
	 * restoring dead fish.
	 */
	public void reviveAll()
	{
		if (currentTank != null)
		{
			currentTank.reviveAll();
		}	
	}
	
	/**
	 * Clearing all fishes.
	 */
	public void clearAll()
	{
		// Only raises the flag; nothing in this class acts on it.
		clearAll = true;	
	}
	
	/**
	 * clears dead fishes from tank.
	 */
	public void clearAllDeadFishes()
	{
		if (currentTank != null)
		{
			currentTank.clearAllDeadFishes();
		}	
	}
	
	/**
	 * Selling Adult Fish.
	 */
	public void sellAllAdultFishes()
	{
		if (currentTank != null)
		{
			currentTank.sellAllAdultFish();
		}
	}
	
	/**
	 * Tells whether foodbrick exists or not.
	 * 
	 * @return
	 */
	public boolean isFoodBrickExists()
	{
		// Without a tank these report no brick, a null brick and 0 remaining time.
		return (currentTank != null) ? currentTank.isFoodBrickExists() : false;		
	}
	
	/**
	 * Returns existing foodbrick.
	 * 
	 * @return
	 */
	public FoodBrick getExistingFoodBrick()
	{
		return (currentTank != null) ? currentTank.getExistingFoodBrick() : null;		
	}
	
	/**
	 * Returns foodbrick remaining time.
	 * 
	 * @return
	 */
	public long getFoodBrickRemainingTime()
	{
		return (currentTank != null) ? currentTank.getFoodBrickRemainingTime() : 0;	
	}
	
	/**
	 * Returns true if enough coins else false
	 * @param price
	 * @return
	 */
	public boolean isEnoughCoins(int price)
	{
		// Uses long arithmetic on the balance: 100 coins against a price of 100 is enough, 99
		// coins is not.
		return (!((gameCoins - price) < 0)) ? true : false;
	}
	
	/**
	 * Returns true if enough bucks else false.
	 * @param price
	 * @return
	 */
	public boolean isEnoughBucks(int price)
	{
		return (!((gameBucks - price) < 0)) ? true : false;
	}
	
	/**
	 * updates gameCoins.
	 * 
	 * @param xpCoins
	 */
	public void updateGameCoins(int xpCoins)
	{
		// The argument is a signed change, and itemPriceDeduction passes negative prices. The
		// status label shows the new total, so this must run where views may be changed.
		gameCoins = gameCoins + xpCoins;		
		
		String gameCoinsTemp	= "" + gameCoins;
		activity.coinsStatus.setText(gameCoinsTemp);
	}
	
	/**
	 * updates GameBucks.
	 * 
	 * @param xpBucks
	 */
	public void updateGameBucks(int xpBucks)
	{
		gameBucks = gameBucks + xpBucks;
		
		String gameBucksTemp	= "" + gameBucks;
		activity.bucksStatus.setText(gameBucksTemp);
	}
	
	/**
	* Makes the button to glow around it.
	*/
	public void updateEventButton()
	{
		activity.eventButton.setBackgroundResource(R.layout.event_button_glow_pressed);
	}

	/** 
	 * Remove Ads
	 */
		public void removeAds()
		{
			 activity.adRelativeLayout.removeAllViews();
		}
	
	/**
	 * Updates Game Xps.
	 * 
	 * @param xpCount
	 */
	public void updateGameXps(int xpCount)
	{
		// XP is added first, so every branch below sees the new total.
		gameXps	+= xpCount;

		// If level is 80 then there will not be any update in xp. 
		// show the xp bar full
		if (level == 80)
		{
			// Above level 80 there are no further levels: the label shows the raw total and the
			// bar is set to its full width of 150.
			activity.gameLevel.setText(""+level);
			activity.xpStatus.setText(""+gameXps);
			
			RelativeLayout.LayoutParams layoutParams	= (RelativeLayout.LayoutParams) activity.progressBarTop.getLayoutParams();
			
			layoutParams.width	= 150;
			activity.progressBarTop.setLayoutParams(layoutParams);	
		}
		else
		{
			if (isLevelChanged())
			{
				// fetching the PPA level from the server attributes, default is 3
				int PPALevel;
					// The level stored in the server's custom attribute PPALevel decides when the
					// completion below is reported; a missing or non-numeric value falls back to
					// the default.
					try {
						PPALevel = Integer.parseInt((String) GapiConfig.getInstance(context).responseObject.getCustomAttributesMap().get("PPALevel"));
					} catch (Exception e) {
						GapiLog.e("TapFishConfig", e);
						PPALevel = 3;
					}
				// Stars start on every level change, before the new level is known.
				StartStarAnimation();
			
				// highest level reachable with the current xps
				LevelDB levelUpdateDB = TapFishDataHelper.getInstance(context).getLevelByXp(gameXps);
				
				// If no level row matches, only the star animation runs, and the bar below is
				// redrawn with the old thresholds.
				if(levelUpdateDB != null)
				{
					if(levelUpdateDB.getLid() == 80)
					{
						// Reaching the top level, even from several levels below, pays level 80's
						// rewards plus those of the rows that getIntermediateLevelsList returns
						// between the old level and 80.
						int levBeforeLevelUp = level;
						level	= 80;
						
						// Set the Level 80 info 
						activity.gameLevel.setText(""+level);
						activity.xpStatus.setText(""+gameXps);
						
						RelativeLayout.LayoutParams layoutParams	= (RelativeLayout.LayoutParams) activity.progressBarTop.getLayoutParams();
						layoutParams.width	= 150;
						activity.progressBarTop.setLayoutParams(layoutParams);
						
						// Add rewards and level 80 message
						LevelDB currentLevel = TapFishDataHelper.getInstance(context).retrieveLevelInfo(level);
						int coins 					= currentLevel.getReward_coins();
						int bucks 					= currentLevel.getReward_bucks();
						
						// Check to handle the possibility in which 
						// user goes 2 level up in one action. So both the levels should give rewards.
						if( (levBeforeLevelUp + 1) < level )
						{
							ArrayList<LevelDB> intermediateLevelList = null;
							intermediateLevelList = TapFishDataHelper.getInstance(context).getIntermediateLevelsList(levBeforeLevelUp, level);
							
							if(intermediateLevelList != null && intermediateLevelList.size() != 0)
							{
								for(LevelDB intermediateLevel : intermediateLevelList)
								{
									coins += intermediateLevel.getReward_coins();
									bucks += intermediateLevel.getReward_bucks();
								}
							}	
						}

						// The rewards are credited, and each non-zero one is logged as an offer
						// with fire type "2".
						updateGameCoins(coins);
						updateGameBucks(bucks);
						
						if(coins > 0)
							logOffers("2", "coins", ""+coins, "", "0");
						
						if(bucks > 0)
							logOffers("2", "bucks", ""+bucks, "", "0");						
						
						// The message names coins and bucks only when they are non-zero, then
						// lists the items unlocked at this level.
						StringBuilder levelUpMessage	= new StringBuilder();
						levelUpMessage.append("Congratulations, you have reached level ");
						levelUpMessage.append(level);
						levelUpMessage.append(". ");
						
						
						if (coins > 0 && bucks > 0)
						{
							levelUpMessage.append("You got ");
							levelUpMessage.append(coins);
							levelUpMessage.append(" bonus coins and ");
							levelUpMessage.append(bucks);
							levelUpMessage.append(" bonus buck!");
							levelUpMessage.append(" ");
						}
						else if (coins > 0)
						{
							levelUpMessage.append("You got ");
							levelUpMessage.append(coins);
							levelUpMessage.append(" bonus coins!");
							levelUpMessage.append(" ");
						}
						else if (bucks > 0)
						{
							levelUpMessage.append("You got ");
							levelUpMessage.append(bucks);
							levelUpMessage.append(" bonus buck!");
							levelUpMessage.append(" ");
						}		
						//for printing the names of the items unlocked at particular level.
						levelUpMessage.append(getItemsUnlockedOnLevel(level));
						
						DialogManager.getInstance(context).show(levelUpMessage.toString(), "" + GapiConfig.getInstance(context).getMsgById(
								"level_up") + level, null,null, true, false, pointerClick1);
						// Returns before the bar update at the end, which keeps the full bar drawn
						// above.
						return;
					}
					else
					{
						// Obtain the rewards
						int coins 					= levelUpdateDB.getReward_coins();
						int bucks 					= levelUpdateDB.getReward_bucks();
						
						int levBeforeLevelUp		= level;
						// The new level is whatever getLevelByXp matched, so a large gain can jump
						// several levels: from level 3 with enough XP for 5, the level becomes 5,
						// and the rewards of level 5 plus those of the intermediate rows are paid.
						level 						= levelUpdateDB.getLid();
						
						// The threshold of the level just reached becomes the bar's new starting
						// point, even when several levels are gained at once.
						oldRequiredXps				= levelUpdateDB.getRequiredXp();						
						// The completion is reported through TapjoyConnectCore only on the
						// level-up that crosses the configured level: from 2 to 4 with a value of
						// 3 it is reported, from 3 to 4 it is not.
						if(levBeforeLevelUp < PPALevel&& level >= PPALevel)
						{
							TapjoyConnectCore tapjoyConnect = new TapjoyConnectCore(context.getApplicationContext());
							tapjoyConnect.actionComplete("YOUR_TAPJOY_ACTION_ID");				
						}
						// Get the requirements
						LevelDB requiredLevelDB = TapFishDataHelper.getInstance(context).retrieveLevelInfo(level + 1);
						
						// If the next level has no row, requiredXps keeps its previous value.
						if (requiredLevelDB != null)
						{
							requiredXps				= requiredLevelDB.getRequiredXp();
						}
										
						// Check to handle the possibility in which 
						// user goes 2 level up in one action. So both the levels should give rewards.
						if( (levBeforeLevelUp + 1) < level )
						{
							ArrayList<LevelDB> intermediateLevelList = null;
							intermediateLevelList = TapFishDataHelper.getInstance(context).getIntermediateLevelsList(levBeforeLevelUp, level);
							
							if(intermediateLevelList != null && intermediateLevelList.size() != 0)
							{
								for(LevelDB intermediateLevel : intermediateLevelList)
								{
									coins += intermediateLevel.getReward_coins();
									bucks += intermediateLevel.getReward_bucks();
								}
							}	
						}

						// Update the rewards
						updateGameCoins(coins);
						updateGameBucks(bucks);

						if(coins > 0)
							logOffers("2", "coins", ""+coins, "", "0");
						
						if(bucks > 0)
							logOffers("2", "bucks", ""+bucks, "", "0");
						
						// The XP still missing for the next level: 250 required with 180 held
						// gives 70.
						int differenceInXps = (int)(requiredXps - gameXps);
												
						StringBuilder levelUpMessage	= new StringBuilder();
						levelUpMessage.append("Congratulations, you have reached level ");
						levelUpMessage.append(level);
						levelUpMessage.append(". ");
						
						if (coins > 0 && bucks > 0)
						{
							levelUpMessage.append("You got ");
							levelUpMessage.append(coins);
							levelUpMessage.append(" bonus coins and ");
							levelUpMessage.append(bucks);
							levelUpMessage.append(" bonus buck!");
							levelUpMessage.append(" ");
						}
						else if (coins > 0)
						{
							levelUpMessage.append("You got ");
							levelUpMessage.append(coins);
							levelUpMessage.append(" bonus coins!");
							levelUpMessage.append(" ");
						}
						else if (bucks > 0)
						{
							levelUpMessage.append("You got ");
							levelUpMessage.append(bucks);
							levelUpMessage.append(" bonus buck!");
							levelUpMessage.append(" ");
						}	
						levelUpMessage.append("You just need ");
						levelUpMessage.append(differenceInXps);
						levelUpMessage.append(" xp to reach Level ");
						levelUpMessage.append(level + 1);
						levelUpMessage.append(".");
						//for printing the names of the items unlocked at particular level 
						levelUpMessage.append(getItemsUnlockedOnLevel(level));
						// The rewards have already been credited whether or not the dialog
						// appears, so a neighbor visit or restore only hides the message.
						if(!neighborShowing &&!neighborInProgress && !restoreGame)
							//this check is being added to supress the message.
						    DialogManager.getInstance(context).show(levelUpMessage.toString(), "Level Up " + level, null,null, true, false, pointerClick1);
					
						// Now if the event is active and its min level is reached by this level up then 
						// The event is to be prompted. 
						if(EventManager.getInstance(context).getRawEventData() != null)
						{
							// The event prompt appears only on the level-up that first reaches the
							// event's minimum level while the event is active, for example from 4
							// to 6 with a minimum of 5.
							int minEventLevelRequired = TapFishUtil.parseInt(EventManager.getInstance(context).getEventData().getMinLevel());
							
							if(EventManager.getInstance(context).isEventActive() && levBeforeLevelUp < minEventLevelRequired && level >= minEventLevelRequired)
							{
								StringBuffer str			= new StringBuffer();
								str.append("Congratulations! ");
								str.append(EventManager.getInstance(context).getEventData().getEventName());
								str.append(" event is open for you. Play the event to get exciting rewards.");
								
								DialogManager.getInstance(context).show(str.toString(), "Event Unlocked", null,null, true, false, eventPrompt);
							}
						}
					}
				}
			}
			
			// update the level and the xp progress bar
			activity.gameLevel.setText(""+level);
			// The bar width is the share of this level's XP span gained so far, out of 150. With
			// thresholds of 100 and 300 and 200 XP held, the width is (200-100)/(300-100)*150 =
			// 75. Doubles keep the fraction from truncating before it is scaled.
			double newtotal		= requiredXps - oldRequiredXps;
			double percent		= (gameXps - oldRequiredXps) / newtotal * 150.0;
			// The label shows held and required totals, such as "200/300".
			activity.xpStatus.setText(gameXps + "/" + requiredXps);
			
			RelativeLayout.LayoutParams layoutParams	= (RelativeLayout.LayoutParams) activity.progressBarTop.getLayoutParams();
			layoutParams.width	= (int) percent;
			activity.progressBarTop.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Dirt touch on the current tank.
	 * 
	 * @param touchEvent
	 */
	public void dirtTouch(TouchEvent touchEvent)
	{
		if (currentTank != null)
		{
			currentTank.dirtTouch(touchEvent);
		}
	}
	
	/**
	 * Feed touch on the current tank.
	 * 
	 * @param touchEvent
	 */
	public void feedTouch(TouchEvent touchEvent)
	{
		if (currentTank != null)
		{
			currentTank.feedTouch(touchEvent);
		}
	}
	
	/**
	 * Arranges the world of the current tank.
	 */
	public void arrangeWorld()
	{
		if (currentTank != null)
		{
			currentTank.arrangeWorld();
		}
	}
	
	/**
	 * Love touch on the current tank.
	 */
	public void loveTouch()
	{
		if (currentTank != null)
		{
			currentTank.loveTouch();
		}
	}
	
	/**
	 * Returns the game font, loading it from the assets on first use.
	 * 
	 * @return
	 */
	public Typeface getFontTypeFace()
	{
		// Loaded once and kept in fontTypeFace; later calls reuse it.
		if (fontTypeFace == null)
		{
			fontTypeFace = Typeface.createFromAsset(context.getAssets(), "maft.ttf");
		}
		return fontTypeFace;
	}
	
	/**
	 * Applies the standard button look.
	 * 
	 * @param btn
	 * @param backgroundResourceId
	 */
	public void setStandardButton(Button btn, int backgroundResourceId)
	{
		// Gives every standard button the same fixed 110 by 30 size, size 16 white text in the
		// game font and no padding.
		btn.setBackgroundResource(backgroundResourceId);
		btn.setTypeface(getFontTypeFace(), 0);
		btn.setTextSize(16);
		btn.setWidth(110);
		btn.setHeight(30);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextColor(Color.WHITE);
	}
	
	/**
	 * Applies the game font, a size of 0 keeps the current text size.
	 * 
	 * @param tv
	 * @param size
	 */
	public void setTypeFace(TextView tv, int size)
	{
		// A size of 0 reuses the view's current size, which getTextSize reports in pixels, so the
		// unit must then be pixels; any other size is in scaled pixels, so 14 means 14sp.
		int textSize = (size == 0) ? (int) tv.getTextSize() : size;
		tv.setTypeface(getFontTypeFace(), 0);
		tv.setTextSize((size == 0) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, textSize);
	}
	
	/**
	 * Shows a text moving from the start to the end point, removed from the text layer when done.
	 */
	public void showTextAnimation(String message, float startX, float startY, float endX, float endY, int textSize, int color)
	{
		// The text starts at the start point, and the translate animation moves it to the end
		// point.
		Text text = new Text(message, startX, startY, context);
		text.setColor(color);
		text.setTextSize(textSize);
		text.setTypeface(getFontTypeFace());
		
		TranslateAnimation tankfullTextAnimation = new TranslateAnimation(startX, startY, endX, endY, context);
		tankfullTextAnimation.setAnimationListener(new AnimationListener()
		{
			public void onStart(AnimationEvent animationEvent)
			{
			}

			public void onEnd(AnimationEvent animationEvent)
			{
				// At the end the text is hidden, then removed through removeFromTextLayer, which
				// also raises removeText.
				animationEvent.getText().setVisible(false);
				removeFromTextLayer(animationEvent.getText());
			}
		});
		text.startAnimation(tankfullTextAnimation);
		// Added after the animation is attached; with no tank loaded it is never shown.
		addInTextLayer(text);
	}
	
	public void setInventoryHashTable(Hashtable<InventoryItem, Integer> inventoryHashTable1)
	{
		inventoryHashTable = inventoryHashTable1;
	}
	
	public Hashtable<InventoryItem, Integer> getInventoryHashTable()
	{
		return inventoryHashTable;
	}
	
	public void setSelectedTankID(int selectedTankID)
	{
		this.selectedTankID = selectedTankID;
	}
	
	public int getSelectedTankID()
	{
		return selectedTankID;
	}
	
	/**
	 * Loads all tanks from DB.
	 */
	public void loadTanks()
	{
		// Rebuilds gameTanks from the tank rows and reuses the existing list object; if the helper
		// returns null, the old list is left as it was.
		ArrayList<TankDB> tanks = TapFishDataHelper.getInstance(context).getTanks();
		if (tanks != null)
		{
			if (gameTanks == null)
			{
				gameTanks = new ArrayList<Tank>(tanks.size() + 1);
			}
			gameTanks.clear();
			
			if (tanks.size() != 0)
			{
				for (TankDB tankDb : tanks)
				{
					// Each tank's background row must exist, because its store, category and item
					// ids are used to find the background item.
					BackgroundDB backgroundDb = TapFishDataHelper.getInstance(context).getBackgroundByID(tankDb.background);
					Tank tank = new Tank(tankDb.name, TapFishUtil.getVirtualItem(context, backgroundDb.storeID,
							backgroundDb.categoryID, backgroundDb.virtualItemID), context);
					tank.setTankId(tankDb.primarykey);
					tank.setBackgroundID(tankDb.background);
					tank.setLastLoveTime(tankDb.lastLoveTime);
					tank.setLastCleanTime(tankDb.lastCleanTime);
					tank.setLastTappedTime(tankDb.lastTappedTime);
					tank.setLocked(tankDb.isLocked);
					tank.setShowerItem(tankDb.showerItem);
					tank.setShowerEnable(tankDb.showerEnable);
					tank.setShowerItemCategory(tankDb.showerItemCategory);
					gameTanks.add(tank);
				}
			}
		}
	}
	
	/**
	 * Returns from a neighbor to the user's own tanks and adds the rewards earned meanwhile.
	 */
	public void loadHome()
	{
		// Requires a loaded tank. It is unloaded and cleared, so loadCurrentTank below sees a
		// change and loads the home tank.
		currentTank.unloadTank();
		currentTank = null;
		// The helper is destroyed and obtained again before loadUser and loadTanks read through
		// it.
		TapFishDataHelper.getInstance(context).onDestroy();
		TapFishDataHelper.getInstance(context);
		
		// A neighbor bookmarked during the visit is added to friends and stored, then cleared so
		// it is added only once.
		if (bookmarkedNeighbor != null)
		{
			friends.add(bookmarkedNeighbor);
			TapFishDataHelper.getInstance(context).insertFriend(bookmarkedNeighbor);
			bookmarkedNeighbor = null;
		}
		loadUser();
		loadTanks();
		// Cleared before loadCurrentTank, so the tank title and the lock icon follow the home
		// rules.
		neighborShowing = false;
		loadCurrentTank();
		
		activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	// Titles the bar with the selected tank's name.
	        	for (Tank tank : gameTanks)
	        	{
	        		if (tank.getTankId() == selectedTankID)
	        		{
	        			activity.gameAviaryName.setText(tank.getName());
	        		}
	        	}
	        	
	        	TFSharedPreferences prefs = TFSharedPreferences.getInstance();
	        	// Purchases made during the visit are held in preferences. Each positive amount is
	        	// credited once, zeroed, added to the purchased total, and that total is stored as
	        	// the server value.
	        	int inAppBucks = prefs.getInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
	        	int inAppCoins = prefs.getInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
	        	
	        	if (inAppBucks > 0)
	        	{
	        		updateGameBucks(inAppBucks);
	        		prefs.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
	        		userPurchasedBucks += inAppBucks;
	        		prefs.getLong("INAPP_SERVER_BUCKS_ON_CONNECT", 0);
	        		long bucksUpdated = userPurchasedBucks;
	        		prefs.putLong("INAPP_SERVER_BUCKS_ON_CONNECT", bucksUpdated);
	        		DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("thanks_for_purchasing") + " " + inAppBucks + " "
	        				+ GapiConfig.getInstance(context).getMsgById("fish_bucks_and_helping_support_us"),
	        				GapiConfig.getInstance(context).getMsgById("fish_bucks_purchased"), "Ok", "", true, false, dialogNotification);
	        	}
	        	
	        	if (inAppCoins > 0)
	        	{
	        		updateGameCoins(inAppCoins);
	        		prefs.putInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
	        		userPurchasedCoins += inAppCoins;
	        		prefs.getLong("INAPP_SERVER_COINS_ON_CONNECT", 0);
	        		long coinsUpdated = userPurchasedCoins;
	        		prefs.putLong("INAPP_SERVER_COINS_ON_CONNECT", coinsUpdated);
	        		DialogManager.getInstance(context).show(GapiConfig.getInstance(context).getMsgById("thanks_for_purchasing") + " " + inAppCoins + " "
	        				+ GapiConfig.getInstance(context).getMsgById("fish_coins_and_helping_support_us"),
	        				GapiConfig.getInstance(context).getMsgById("fish_coins_purchased"), "Ok", "", true, false, dialogNotification);
	        	}
	        	
	        	// rewards earned while visiting the neighbor
	        	updateGameCoins(prefs.getInteger("NEIGHBOR_COINS", 0));
	        	// XP goes through updateGameXps, so neighbor rewards can trigger a level-up and
	        	// its dialog here.
	        	updateGameXps(prefs.getInteger("NEIGHBOR_XPS", 0));
	        	updateGameBucks(prefs.getInteger("NEIGHBOR_BUCKS", 0));
	        	// Zeroed after crediting, so the next return home does not pay them again.
	        	prefs.putInteger("NEIGHBOR_COINS", 0);
	        	prefs.putInteger("NEIGHBOR_XPS", 0);
	        	prefs.putInteger("NEIGHBOR_BUCKS", 0);
	        	
	        	// The operation counter is reset only when it has reached exactly 10.
	        	if (prefs.getInteger("NEIGHBOR_TOTAL_OPERATION_COUNT", 0) == 10)
	        	{
	        		prefs.putInteger("NEIGHBOR_TOTAL_OPERATION_COUNT", 0);
	        	}
	        	// A change of zero refreshes the bucks label, then the user row is saved with
	        	// everything credited above.
	        	updateGameBucks(0);
	        	updateUser();
	        	EnableAllOperations();
	        	activity.showEventButton();
	        	TrophyHandler.getInstance(context).checkIfTrophyUnlocked(null, true);
	        }
		});
	}
	
	/**
	 * Downloads the resources needed to show the neighbor.
	 */
	public void loadNeighbor()
	{
		// The neighbor database is opened only long enough to list the items whose resources are
		// needed, then closed before the download starts.
		TapFishDataHelper.getInstance(context).openNeighborInstance("data/data/com.dalrinor.tapfish/databases/");
		ArrayList<StoreVirtualItem> itemsToDownload = TapFishDataHelper.getInstance(context).getNeighborItemsToDownload();
		TapFishDataHelper.getInstance(context).closeNeighborInstance();
		downloadResources(itemsToDownload, new NeighborPostDownloadListener(context));
	}
	
	/**
	 * Downloads the resources needed to restore the game.
	 */
	public void restoreGame()
	{
		TapFishDataHelper.getInstance(context).openNeighborInstance("data/data/com.dalrinor.tapfish/databases/");
		TFSharedPreferences preferences = TFSharedPreferences.getInstance();
		
		// the restore time fix is run only once
		if (!preferences.getBoolean("SCRIPT_FOR_RESTORE_TIME", false))
		{
			TapFishDataHelper.getInstance(context).FixRestoreTimeProblem();
			// The flag is stored right after the fix, so later restores skip it.
			preferences.putBoolean("SCRIPT_FOR_RESTORE_TIME", true);
		}
		ArrayList<StoreVirtualItem> itemsToDownload = TapFishDataHelper.getInstance(context).getRestoreItemsToDownload();
		TapFishDataHelper.getInstance(context).closeNeighborInstance();
		downloadResources(itemsToDownload, new RestorePostDownloadListener(context));
	}
	
	/**
	 * Downloads the given items, or reports success directly if there is nothing to download.
	 */
	public void downloadResources(ArrayList<StoreVirtualItem> virtualItems, PostDownloadListener postDownloadListener)
	{
		// A null or empty list calls onDownloadSuccess at once on the calling thread, with no
		// loading message.
		if (virtualItems != null && virtualItems.size() > 0)
		{
			activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	LoadingWindow.getInstance(context).setMessage("Getting Resources : 0%");
		        }
			});
			// The shared listener is reset for this batch before the downloader starts, so
			// progress counts from 0.
			storeItemZipListener.setTotalDownloads(virtualItems.size(), postDownloadListener);
			zipLoader = new MultiZipDownloader(context, storeItemZipListener);
			zipLoader.fetchStoreItems(virtualItems);
		}
		else
		{
			postDownloadListener.onDownloadSuccess();
		}
	}
	
	public void onDownloadFailure(PostDownloadListener postDownloadListener, String error)
	{
		// Requires a started batch, because zipLoader is created in downloadResources; the
		// downloader is cleared before the caller's listener hears of the failure.
		zipLoader.clear();
		postDownloadListener.onDownloadFailure(error);
	}
	
	/**
	 * Copies a file, replacing the destination file if it exists.
	 * A file that is not found is only logged.
	 */
	public void copyFile(String sourcePath, String destinationPath, String sourceFileName, String destinationFileName)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			// Paths are joined with the platform separator.
			File sourceFile = new File(sourcePath + File.separator + sourceFileName);
			File destinationFile = new File(destinationPath + File.separator + destinationFileName);
			
			// An existing destination is deleted and recreated, so the copy never appends.
			if (destinationFile.exists())
			{
				destinationFile.delete();
			}
			destinationFile.createNewFile();
			
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destinationFile);
			
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB blocks until read returns -1 at the end of the file.
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
		catch (FileNotFoundException e)
		{
			// A missing source is logged, and the new empty destination file stays in place.
			GapiLog.e(getClass().getName(), e);
		}
		catch (IOException e)
		{
			GapiLog.e(getClass().getName(), e);
		}
		finally
		{
			// The streams are closed again here in case an exception skipped the closes above;
			// closing a file stream that is already closed has no further effect.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					GapiLog.e(ServerConnect.class.getName(), e);
				}
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					GapiLog.e(ServerConnect.class.getName(), e);
				}
			}
		}
	}
	
	/**
	 * Logs a purchase transaction.
	 */
	public void logTransaction(StoreVirtualItem item, String currency, String price)
	{
		// Each purchase is logged with the user's level, the item, category and store ids and
		// names, the currency and price, a quantity of 1, the item's active price bucket and a
		// getCurrentTime stamp.
		HashMap<DazzleRequest.LogParameters, String> logTransaction = new HashMap<DazzleRequest.LogParameters, String>(10);
		logTransaction.put(DazzleRequest.LogParameters.user_level, "" + level);
		logTransaction.put(DazzleRequest.LogParameters.item_id, "" + item.getVirtualItemId());
		logTransaction.put(DazzleRequest.LogParameters.item_name, item.getName());
		logTransaction.put(DazzleRequest.LogParameters.category_id, String.valueOf(item.getCategorVisibleId()));
		logTransaction.put(DazzleRequest.LogParameters.category_name, item.getCategory().getName());
		logTransaction.put(DazzleRequest.LogParameters.store_id, String.valueOf(item.getStoreVisibleId()));
		logTransaction.put(DazzleRequest.LogParameters.store_name, item.getStoreName());
		logTransaction.put(DazzleRequest.LogParameters.currency, currency);
		logTransaction.put(DazzleRequest.LogParameters.price, price);
		logTransaction.put(DazzleRequest.LogParameters.quantity, "1");
		logTransaction.put(DazzleRequest.LogParameters.price_bucket, item.getActiveBucket());
		logTransaction.put(DazzleRequest.LogParameters.ts, "" + getCurrentTime());
		Gapi.getInstance(context).LogTransaction(logTransaction);
	}
	
	/**
	 * Logs an offer (reward) event.
	 */
	public void logOffers(String fireType, String currencyName, String currency, String priceTier, String amount)
	{
		// Offer ids are sent empty; the level-up rewards call this with fire type "2", an empty
		// price tier and an amount of "0".
		HashMap<DazzleRequest.LogParameters, String> logOffer = new HashMap<DazzleRequest.LogParameters, String>(10);
		logOffer.put(DazzleRequest.LogParameters.fire_type, fireType);
		logOffer.put(DazzleRequest.LogParameters.user_level, "" + level);
		logOffer.put(DazzleRequest.LogParameters.currency, currency);
		logOffer.put(DazzleRequest.LogParameters.currency_name, currencyName);
		logOffer.put(DazzleRequest.LogParameters.offer_id, "");
		logOffer.put(DazzleRequest.LogParameters.i_tx_id, "");
		logOffer.put(DazzleRequest.LogParameters.i_price_tier, priceTier);
		logOffer.put(DazzleRequest.LogParameters.amount, amount);
		logOffer.put(DazzleRequest.LogParameters.ts, String.valueOf(getCurrentTime()));
		Gapi.getInstance(context).LogOffer(logOffer);
	}
	
	public void DisableAllOperations()
	{
		activity.DisableAllOperations();
	}
	
	public void EnableAllOperations()
	{
		activity.EnableAllOperations();
	}
	
	public void DisableNeighborOperations()
	{
		activity.DisableNeighborOperations();
	}
	
	public void EnableNeighborOperations()
	{
		activity.EnableNeighborOperations();
	}
	
	/**
	 * Returns the visible id of the "Fish Eggs" store, 5 if not found.
	 * 
	 * @return
	 */
	public short getFishStoreVisibleId()
	{
		// Scans the configured stores for one named "Fish Eggs", ignoring case, that has a
		// non-empty visible id, and parses that id as a short; a non-numeric id throws
		// NumberFormatException. With no match the fixed id 5 is returned.
		if (GapiConfig.getInstance().storeModelList != null)
		{
			for (int i = 0; i < GapiConfig.getInstance().storeModelList.size(); i++)
			{
				if (GapiConfig.getInstance().storeModelList.get(i).getName().equalsIgnoreCase("Fish Eggs")
						&& GapiConfig.getInstance().storeModelList.get(i).visible_id != null
						&& !GapiConfig.getInstance().storeModelList.get(i).visible_id.equalsIgnoreCase(""))
				{
					return Short.parseShort(GapiConfig.getInstance().storeModelList.get(i).visible_id);
				}
			}
		}
		return 5;
	}
	
	/**
	 * Tells whether the store of the user message exists.
	 * 
	 * @return
	 */
	public boolean isStoreExists()
	{
		// With no user message there is nothing to look up.
		if (userMessageModel == null)
		{
			return false;
		}
		// The Currency store always counts as existing, without any search.
		if (userMessageModel.getStoreName().equalsIgnoreCase("Currency"))
		{
			return true;
		}
		// Otherwise the name must match one of the store manager's stores, ignoring case;
		// storesOnlyForStoreManager must be set.
		for (int i = 0; i < storesOnlyForStoreManager.size(); i++)
		{
			if (userMessageModel.getStoreName().equalsIgnoreCase(storesOnlyForStoreManager.get(i).getName()))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the names of the items unlocked at the given level.
	 * 
	 * @param level
	 * @return
	 */
	private String getItemsUnlockedOnLevel(int level)
	{
		// Builds " And Unlocked 'A' and 'B' ." for two items, " And Unlocked 'A' ." for one, and
		// just "." when nothing unlocks at this level, so the level-up text always ends with a
		// period.
		String unlockedItems = "";
		if (itemUnlockMap != null && !itemUnlockMap.isEmpty())
		{
			ArrayList<StoreVirtualItem> items = itemUnlockMap.get(level);
			if (items != null && items.size() > 0)
			{
				unlockedItems = " And Unlocked ";
				for (int i = 0; i < items.size(); i++)
				{
					// "and " goes before the last name only when there is more than one item.
					if (items.size() != 1 && items.size() - 1 == i)
					{
						unlockedItems = unlockedItems + "and ";
					}
					unlockedItems = unlockedItems + "'";
					unlockedItems = unlockedItems + items.get(i).getName();
					unlockedItems = unlockedItems + "' ";
				}
			}
		}
		return unlockedItems + ".";
	}
	
	public ArrayList<PromotionModel> getPromotionList()
	{
		return promotionList;
	}
	
	public void setPromotionList(ArrayList<PromotionModel> promotionList)
	{
		this.promotionList = promotionList;
	}
	
	public void setDailySpinData(DailySpinData dailySpinData)
	{
		this.dailySpinData = dailySpinData;
	}
	
	public DailySpinData getDailySpinData()
	{
		return dailySpinData;
	}
	
	public void setBackgroundVirtualItem(StoreVirtualItem backgroundVirtualItem)
	{
		this.backgroundVirtualItem = backgroundVirtualItem;
	}
	
	public StoreVirtualItem getBackgroundVirtualItem()
	{
		return backgroundVirtualItem;
	}
	
	public TapjoyFeaturedAppObject getTapjoyObject()
	{
		return tapjoyObject;
	}
	
	public void setTapjoyObject(TapjoyFeaturedAppObject tapjoyObject)
	{
		this.tapjoyObject = tapjoyObject;
	}
	
	public int getPromotion_cursor()
	{
		return promotion_cursor;
	}
	
	public void setPromotion_cursor(int promotion_cursor)
	{
		this.promotion_cursor = promotion_cursor;
	}
	
	public boolean isPromotion_priorityset()
	{
		return promotion_priorityset;
	}
	
	public void setPromotion_priorityset(boolean promotion_priorityset)
	{
		this.promotion_priorityset = promotion_priorityset;
	}
	
	public int getPromotion_priorityindex()
	{
		return promotion_priorityindex;
	}
	
	public void setPromotion_priorityindex(int promotion_priorityindex)
	{
		this.promotion_priorityindex = promotion_priorityindex;
	}
	
	/**
	 * Runs the upgrade scripts of the breeding lab and the mystery breeding lab
	 * with the number of items of their first category.
	 */
	public void upgradeBreedingTanks()
	{
		// Both labs must be loaded with at least one category; the item count of the first
		// category is passed to each upgrade script.
		StoreModel breedingTankStore = breedingLabStore;
		StoreCategoryModel breedingCat = breedingTankStore.categoryList.get(0);
		int newCount = breedingCat.items.size();
		TapFishDataHelper.getInstance(context).runUpgradeBreedingLabScript(newCount);
		
		// mysteryLabStore is read through getInstance, which returns this same instance while it
		// is set.
		StoreCategoryModel mysteryCat = getInstance(context).mysteryLabStore.categoryList.get(0);
		newCount = mysteryCat.items.size();
		TapFishDataHelper.getInstance(context).runUpgradeMysteryBreedingLabScript(newCount);
	}
	
	/**
	 * Tracks the progress of the resource downloads and reports the result to the post download listener.
	 */
	private class TapFishStoreItemZipListener implements StoreItemListener
	{
		/**
		 * The counts belong to one batch and are reset by setTotalDownloads.
		 */
		private int totalDownloads							= 0;
		private int successfulDownloads						= 0;
		private PostDownloadListener postDownloadListener	= null;
		/**
		 * Guards the single failure report shared by onFail and onCancel.
		 */
		private boolean isFailCalled						= false;
		
		public void setTotalDownloads(int totalDownloads, PostDownloadListener postDownloadListener)
		{
			this.totalDownloads			= totalDownloads;
			this.postDownloadListener	= postDownloadListener;
			successfulDownloads			= 0;
			isFailCalled				= false;
		}
		
		public void onFail(IStoreItemModel storeItemModel, Constants.StatusType statusType, String errorType)
		{
			GapiLog.i("downloadingResources", "download failure = " + storeItemModel.getName() + " errortype = " + errorType);
			
			// only the first failure is reported
			if (!isFailCalled)
			{
				// Later failures in the same batch are only logged.
				isFailCalled = true;
				// A "No space left on device" error also shows a dialog and passes its text on as
				// the error; every other error is reported with an empty message.
				if (errorType != null && errorType.equalsIgnoreCase("No space left on device"))
				{
					DialogManager.getInstance(context).show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
							"No space left", "OK", "", true, false, dialogNotification);
					onDownloadFailure(postDownloadListener, "No space left on device, Please either move your application to SD Card or uninstall some Third party application");
				}
				else
				{
					onDownloadFailure(postDownloadListener, "");
				}
			}
		}
		
		public void onSuccess(IStoreItemModel storeItemModel, String path)
		{
			// Progress is shown in whole percent: 3 of 4 gives 75%. The posted runnable reads the
			// counter when it runs, so it can show a later count.
			successfulDownloads++;
			GapiLog.i("downloadingResources", "download success = " + storeItemModel.getName());
			GapiLog.i("downloadingResources", successfulDownloads + "   " + totalDownloads);
			
			activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	LoadingWindow.getInstance(context).setMessage("Getting Resources : " + successfulDownloads * 100 / totalDownloads + "%");
		        }
			});
			((StoreVirtualItem) storeItemModel).setPath(path);
			
			// Success is reported when the count equals the total, so each item must succeed
			// exactly once.
			if (successfulDownloads == totalDownloads)
			{
				postDownloadListener.onDownloadSuccess();
			}
		}
		
		public void onDownoadingStart()
		{
			// Passes the start notice on to the batch's post-download listener.
			postDownloadListener.onDownloadStart();
		}
		
		public void onCancel()
		{
			// A cancel is reported as a failure with an empty message, unless a failure was
			// already reported.
			if (!isFailCalled)
			{
				isFailCalled = true;
				onDownloadFailure(postDownloadListener, "");
			}
		}
	}
}
