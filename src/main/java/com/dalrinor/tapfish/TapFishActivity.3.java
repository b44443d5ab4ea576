package com.dalrinor.tapfish;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.dalrinor.amazoninapp.AmazonPurchaseObserver;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.engine.overlayview.SampleOverlayService;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.ui.BreedingEventTutorialScreen;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.MenuOptionsEnum;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.InputDialogNotificationListener;
import com.dalrinor.tapfish.notification.TFNotificationManager;
import com.dalrinor.tapfish.offerwall.OfferwallManager;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinUtil;
import com.dalrinor.tapfish.popup.FreeInputDialogPopup;
import com.dalrinor.tapfish.popup.InputDialogPopup;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.popup.store.FeatureCategoryManager;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.spinforfree.SpinForFreeHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.user.UserManager;
import com.dalrinor.tapfish.wallpaper.LiveWallpaperUtil;
import com.dalrinor.tapfish.widgetService.RemoteWidgetServiceConnection;
import com.mobclix.android.sdk.MobclixAdViewListener;
import java.util.Iterator;

public class TapFishActivity extends BaseActivity implements
	MobclixAdViewListener, View.OnClickListener {

    public TextView eventNotification;
    private ImageView toppanelMusic = null;	
    public boolean dailySpinEnabled = true;
    public boolean spinForFreeEnabled = true;
    //this flag is used to determine when we actually go back to the home page
    public boolean isHomePressed = true;
    private boolean unloadPopUpShown = false;

/**
 * It is used for setting the states while onResume of TapFishActivity.
 */
	private void TFActivityOnResume() {
		try {
			// show() is posted to the UI thread again whenever the loading window is already
			// showing on resume.
			if (LoadingWindow.getInstance().isShowing())
				 getActivity().runOnUiThread(new Runnable() {
				        public void run() {
				                LoadingWindow.getInstance().show();
				        }
				    });
			    // The overlay service is started only when it is not already running. The same
			    // check runs on start.
			    if(!SampleOverlayService.isServiceRunning())
			    {
			     startService(new Intent(this, SampleOverlayService.class));	 
			    }
                unloadPopUpShown = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                TankManager.getInstance().deselectItem();
                TFSharedPreferences defaultSharedPreferences = TFPreferencesManager
                        .getDefaultSharedPreferences();
                //Initialize music icon on toppanel
                TapFishSoundManager.getInstance().isMusicOn = defaultSharedPreferences
                        .getBoolean("music", true);
                if (TapFishSoundManager.getInstance().isMusicOn) {
                    TapFishSoundManager.getInstance().playBackgroundMusic(R.raw.bubbles, 100);
                    toppanelMusic.setImageBitmap(textureManager
                            .getBitmap("toppanel_musicon"));
                } else {
                    TapFishSoundManager.getInstance().stopBackgroundMusic();
                    toppanelMusic.setImageBitmap(textureManager
                            .getBitmap("toppanel_musicoff"));
                }
                //To reset shower blinking
                if (TankManager.getInstance().getCurrentTank() != null && AnimationsManager.showerLayer!= null)
                    if (TankManager.getInstance().getCurrentTank().showerVirtualItem != null) {
                        AnimationsManager.showerLayer.resetPreviousShowerAnimation();
                        AnimationsManager.showerLayer.resetShower();
                    }
                isHomePressed = true;
                resetState();
                TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeDailyLogin, null);

				// The daily spin popup is never offered while a neighbor's tank is shown.
				if (dailySpinEnabled && !SocialManager.getInstance().neighborShowing) {
					if (DailySpinUtil.showDailySpinPopup(false))
					{
						showDailySpinPopup(false);
					}
				}
                if(TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS)
				{
					// The flag is cleared before use, so the parents view is tried once per set. A
					// result of 1 skips the catch fish tutorial, and any other value shows it.
					TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS =false;
					if(TFBreedingEventHandler.getInstance().showBreedingEventParentsView() != 1)
					{
						BreedingEventTutorialScreen.getInstance().showCatchFishUI();
					}
				}
                if(!SocialManager.getInstance().neighborShowing){
                    TFTrainingEventHandler.getInstance().updateMainNotification(eventNotification);
                }
				
				TrickAnimationHandler.resetAnimationCounters();

				if(!SocialManager.getInstance().neighborShowing)
				    checkMenuButtonToGlow();

				if((DeepDiveEventHandler.getInstance() != null) && DeepDiveEventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
					TFNotificationManager.getInstance().unschduleDeepDiveNotifications();

				// An inactive event refreshes the normal store items, and an active event adds the
				// special and featured items. When there is no EventHandler, neither branch runs.
				if((EventHandler.getInstance() != null) && !EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
			    	StoreController.getInstance().updateStoreItems();
				else if((EventHandler.getInstance() != null) && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
					StoreController.getInstance().addSpecialItemsStore();
					new FeatureCategoryManager().populateFeatureItems();
				}

				if((BubbleFishEventHandler.getInstance() != null) && BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
					TFNotificationManager.getInstance().unschduleBubbleEventNotifications();
				
				if (!SocialManager.getInstance().neighborShowing) {
					setBreedCount();
					updateFirstEventNotificationCount();
					checkEventExpiryGiftButton();
					setDeepDiveNotificationCount();
				}
				
				// The glow timer is started only for events of version 5.
				if((EventHandler.getInstance() != null) && (EventHandler.getInstance().getActiveEvent() != null) && EventHandler.getInstance().getEventVersion() == 5)
					initializeGlowTimer();
                // The fish bubble keeps showing until intro step 5 is recorded as finished.
                BubbleFishManager.getInstance().showFishBubble(!defaultSharedPreferences.getBoolean("eventIntroScreenStep5Finished", false));

                // Each resume posts another delayed task on a new Handler. When the remaining time
                // is reached, event one is marked expired and the fish bubble is hidden. A delay
                // of zero or less runs the task as soon as possible.
                long eventTimeRemainingLong = EventManager.getInstance().getEventTimeRemainingLong();
                Handler handler = new Handler();

                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        EventManager.getInstance().setHasEventOneExpired(true);
                        BubbleFishManager.getInstance().showFishBubble(false);
                    }
                }, eventTimeRemainingLong);

                OfferwallManager.getInstance().getOfferWallInfo();
			
		} catch (Exception e) {
			// Any exception ends the remaining resume steps. It is only logged.
			GapiLog.e(TapFishActivity.class.getSimpleName(), e);
		}
	}

	/**
	 * It is used for setting the states while onStart of TapFishActivity.
	 */
	private void TFActivityOnStart() {
	    if(!SampleOverlayService.isServiceRunning())
	    {
	     startService(new Intent(this, SampleOverlayService.class));	 
	    }
		// The purchase observer is registered only on Amazon builds.
		if(TapFishUtil.isAmazonBuild())
		{
	        PurchasingManager.registerObserver(new AmazonPurchaseObserver(
	                this));
			
		}
		// Without config data the start aborts. Dismissing the dialog ends the process.
		if ((GapiConfig.getInstance() == null)
				|| (GapiConfig.getInstance().storeModelList == null)
				|| (GapiConfig.getInstance().responseObject == null)) {
				DialogManager.getInstance().show(
						"Data Seems to be corrupted during the game start. Please restart the Application.",
						"Data loading failed", "Ok", "",true, false, new DialogNotification() {
							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
							}
							
							@Override
							public void onDismiss() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
				return;
		}
		TFSharedPreferences defaultSharedPreferences = TFPreferencesManager
				.getDefaultSharedPreferences();
		FlurryHandler.startFlurry(getContext(),
				defaultSharedPreferences.getBoolean("IS_QA_USER_ENABLED", false));
		new RemoteWidgetServiceConnection(this).safelyQueryMessage();

		SpinForFreeHandler spinForFreeHandler = new SpinForFreeHandler();
		// This flag can only be turned off here, never back on.
		if (!spinForFreeHandler.isEnabled())
			spinForFreeEnabled = false;
	        // Clearing comes first. Swapping these two calls would risk clearing the daily spin
	        // notification just scheduled.
	        TFNotificationManager.getInstance().clearAllNotifications();
	        TFNotificationManager.getInstance().scheduleDailySpinNotification();

        // To fetch the latest offers.
		OfferwallManager.getInstance().getOfferWallInfo();
       
		// showInapp is a one-shot request. It is reset to empty before the store opens, so the
		// store opens only once per request.
		if (defaultSharedPreferences.getString(
				"showInapp", "").equals(
				"coins")) {
			defaultSharedPreferences.putString("showInapp", "");
			TapFishUtil.showCurrencyStoreAndDownloadGifts("coins");
		} else if (defaultSharedPreferences.getString(
				"showInapp", "").equals(
				"bucks")) {
			defaultSharedPreferences.putString("showInapp", "");
			TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");
		}
	}

	/**
	 * It is used for setting up the environment of TapFish game.
	 */
	private void buildGameView() {
			TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();

     	    // These loading flags are set before the user and tanks are loaded.
     	    TankManager.getInstance().m_loadingFirstTime = true;
            TankManager.getInstance().m_showDeadFishes = true;
			
			UserManager.getInstance().loadUser();
			TankManager.getInstance().loadTanks();

		    //log all events on the first run, otherwise read the local events file
			if(defaultSharedPreferences.getBoolean("isFirstRun", true)){
				GVSEventLogHandler.logAllEvents();
				defaultSharedPreferences.putBoolean("isFirstRun", false);
			}
			else{
				GVSEventLogHandler.readLoacalEventsFile();
			}

	         // This must follow loadTanks, because it loads the tank selected from the tanks just
	         // read.
	         TankManager.getInstance().loadThisTank(TankManager.getInstance().getSelectedTankID());
	         
                // Neighbor rewards kept in preferences are credited here and zeroed below, so each
                // amount is credited once. For example, NEIGHBOR_COINS of 50 adds 50 and then
                // becomes 0. Keep the crediting before the reset, or the rewards are lost.
                UserManager.getInstance().updateGameCoins(defaultSharedPreferences.getInteger("NEIGHBOR_COINS", 0));
                UserManager.getInstance().updateGameXps(defaultSharedPreferences.getInteger("NEIGHBOR_XPS", 0));
                UserManager.getInstance().updateGameBucks(defaultSharedPreferences.getInteger("NEIGHBOR_BUCKS", 0));
		        UserManager.getInstance().updateUser();
		        
		        BreedManager.getInstance().upgradeBreedingTanks();
		        
                defaultSharedPreferences.putInteger("NEIGHBOR_COINS", 0);
                defaultSharedPreferences.putInteger("NEIGHBOR_XPS", 0);
                defaultSharedPreferences.putInteger("NEIGHBOR_BUCKS", 0);
                
                getActivity().setGameState((short) 0);

            // This runs once, guarded by SUPER_USER_ADDED. It overwrites user row 1 with level 80,
            // experience 17,000,000 and tank 1, and keeps the current currency totals.
            if (defaultSharedPreferences.getBoolean("IS_SUPER_USER_ENABLED", false) && !defaultSharedPreferences.getBoolean("SUPER_USER_ADDED", false)) {
                UserDB userDB = new UserDB();
                userDB.primaryKey = 1;
                userDB.coins = UserManager.getInstance().gameCoins;
                userDB.bucks = UserManager.getInstance().gameBucks;
                userDB.experience = 17000000L;
                userDB.selectedTankID = 1;
                userDB.level = 80;
                userDB.purchaseBucks = UserManager.getInstance().userPurchasedBucks;
                userDB.purchaseCoins = UserManager.getInstance().userPurchasedCoins;
                userDB.offerBucks = UserManager.getInstance().userCompletedOffersBucks;
                userDB.offerCoins = UserManager.getInstance().userCompletedOffersCoins;
                userDB.deductedBucks = UserManager.getInstance().userDeductedBucks;
                userDB.deductedCoins = UserManager.getInstance().userDeductedCoins;
                userDB.lastVisitedTime = GameTimeUtil.getInstance().getCurrentTime();
                
				TapFishDataHelper.getInstance().updateUser(userDB);
				// The user is reloaded from the row just written. The pending game coin, bucks and
				// XP values are then zeroed so they are not applied again on top of it.
				UserManager.getInstance().loadUser();
                UserManager.getInstance().updateGameXps(0);
                UserManager.getInstance().updateGameCoins(0L);
                UserManager.getInstance().updateGameBucks(0L);
                
                defaultSharedPreferences.putBoolean("SUPER_USER_ADDED", true);
			}
		    // load bubble fishes
			BubbleFishManager.getInstance().loadBubbleZFishes();
	}
	/** To schedule notification for all the events  **/
	private void bubbleFishEventNotification() {
		long remainTimeAfterloveFish = 0;
		long remainTimeAfterDropFishZ = 0;
		boolean isEventActive = EventHandler.getInstance() != null ? EventHandler.getInstance().isEventActive(
				UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()) : false;
		if ((BubbleFishEventHandler.getInstance() != null)
				&& (EventHandler.getInstance().getEventVersion() == 5)
				&& !BubbleFishEventHandler.getInstance().isEventTimeEnded(
						GameTimeUtil.getInstance().getCurrentTime()) && isEventActive) {
			BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
			long remainingTimeAfterEventEnd = 0;
			long eventNotifictionTime = 0;
			remainingTimeAfterEventEnd = (event.getEndTime() - GameTimeUtil.getInstance().getCurrentTime());
			eventNotifictionTime = event.getTimeBeforeEventExpireNotifactionInMin() * 60;

			if (event != null) {
				// schedule notification for free bubble fish Z
				if (BubbleFishManager.getInstance().getCountForFreeBubbleFishZ() < event.getMaxFishZ()) {
					// The last drop time plus the drop interval in milliseconds, minus the current
					// time, divided by 1000 gives seconds. For example, with a 30 minute interval
					// and 10 minutes already passed: (1,800,000 - 600,000) / 1000 = 1200 seconds.
					remainTimeAfterDropFishZ = ((((BubbleFishManager.getInstance()
							.getLastActionTime() + (event.getFreeFishDropTimeInMin() * 60 * 1000)) - GameTimeUtil.getInstance()
							.getCurrentTime())) / 1000);
					// The free fish notification is scheduled only when the drop is still ahead
					// and comes before the event's remaining time runs out.
					if ((remainTimeAfterDropFishZ > 0) && (remainTimeAfterDropFishZ < remainingTimeAfterEventEnd)) {
						TFNotificationManager.getInstance().scheduleFreeBubbleFishNotification(
								remainTimeAfterDropFishZ);
					}
				}

				// schedule notification for free love fish
				remainTimeAfterloveFish = (event.getTimeAfterLoveNotificationInHrs() * 3600);
				// Hours become seconds and then milliseconds. For example, 24 hours is 86,400
				// seconds, or 86,400,000 ms, added to the tank's last love time.
				if ((((TankManager.getInstance().getCurrentTank().getLastLoveTime()
						+ (remainTimeAfterloveFish * 1000)) - GameTimeUtil.getInstance().getCurrentTime()) / 1000) > 0){
					remainTimeAfterloveFish = ((((TankManager.getInstance().getCurrentTank().getLastLoveTime()
							+ (remainTimeAfterloveFish * 1000)) - GameTimeUtil.getInstance().getCurrentTime())) / 1000);
					// The love fish notification is skipped when it would fire after the event's
					// remaining time.
					if (remainTimeAfterloveFish < remainingTimeAfterEventEnd) {
						TFNotificationManager.getInstance().scheduleLoveFishNotification(
								remainTimeAfterloveFish);
					}
				}
				// schedule notification for blinking Z fish
				int isRedBubbleBlinking = 0;
				isRedBubbleBlinking = event.updateBlinkingBubbleFish(4, null, -1, -1);
				// The pop bubble notification fires eventNotifictionTime before the end, and only
				// when that point still lies ahead. For example, a 15 minute setting gives 900.
				if ((remainingTimeAfterEventEnd - eventNotifictionTime) > 0) {
					long remaintime = (remainingTimeAfterEventEnd - eventNotifictionTime);
					// Any positive result from the blinking update selects the red bubble variant
					// of the notification.
					if (isRedBubbleBlinking > 0) {
						TFNotificationManager.getInstance()
								.schedulePopBubbleFishNotification(remaintime, true);
					} else {
						TFNotificationManager.getInstance()
								.schedulePopBubbleFishNotification(remaintime, false);
					}
				}
			}
		}
	
	}
	
    /**
     *  On clicking the bookmark button in neighbor mode.
     *  Asks for a name under which the neighbor is added to the neighbor book.
     *
     */
	private void bookmarkNeighborClick(View view)
	{
			DisableNeighborOperations();
			// The bookmark name popup is shown with a limit of 15.
			PopUpManager.getInstance().show(InputDialogPopup.class, GapiConfig.getInstance().getMsgById("enter_bookmark_name_for_user"),"",GapiConfig.getInstance().getMsgById("ok"),
					GapiConfig.getInstance().getMsgById("cancel"),true,true, bookmarkNotification,15);
	}

    /**
     * On clicking Breed Button on the menu. The breed scene will be taken over the screen.
     *
     */
	private void breedButtonClick(View view)
	{
		StoreController.getInstance().isFeatureButtonClicked=false ;
		System.gc();
		// In neighbor mode only neighbor operations are disabled. Otherwise all operations are.
		if(SocialManager.getInstance().neighborShowing)
			DisableNeighborOperations();
		else
			DisableAllOperations();
		FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.BREED);
		setItemsDisabled();
		BreedingLabDialog.getInstance().show(1);
	}

    /**
     * On clicking Bucks Button on the bottom panel of the menu. The store scene will be taken over the screen.
     *
     */
	private void bucksButtonClick(View view)
	{
			DisableAllOperations();
			TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");
	}

    /**
     * On clicking Coins Button on the bottom panel of the menu. The store scene will be taken over the screen.
     *
     */
	private void coinsButtonClick(View view)
	{
			DisableAllOperations();
			TapFishUtil.showCurrencyStoreAndDownloadGifts("coins");
	}

	/**
	 * Glows the breed button while the event tutorial is still pending.
	 */
	private boolean checkBreedButtonToGlow()
	{
		// The breed button glows only while an event is enabled and active, has a remaining time
		// string, and its tutorial is not done, after intro step 5 is finished.
		if (EventManager.getInstance().isEventEnable() && EventManager.getInstance().isEventActive()
				&& EventManager.getInstance().getEventTimeRemainingString() != null
				&& !EventManager.getInstance().isEventTutorialDone()
				&& TFPreferencesManager.getDefaultSharedPreferences().getBoolean("eventIntroScreenStep5Finished", false)) {
			glowBreedButton();
			return true;
		}
		return false;
	}

	/**
	 * Sets the tank selected as live wallpaper again as the current live wallpaper.
	 */
	private void checkForLiveWallpaperUpdate()
	{
		try {
			// The wallpaper is not updated in neighbor mode, while loading home, or when restoring
			// a game. The first tank whose id matches wins. With no match, nothing is set.
			if (!SocialManager.getInstance().neighborShowing && !TankManager.getInstance().m_loadHome
					&& !getActivity().restoreGame) {
				// SELECTED_WALLPAPER_ID defaults to 1 when unset.
				int selectedWallpaperId = TFPreferencesManager.getDefaultSharedPreferences().getInteger("SELECTED_WALLPAPER_ID", 1);
				if (TankManager.getInstance().m_gameTanks != null) {
					Iterator<Tank> iterator = TankManager.getInstance().m_gameTanks.iterator();
					while (iterator.hasNext()) {
						Tank tank = iterator.next();
						if (tank.getTankId() == selectedWallpaperId) {
							LiveWallpaperUtil.setCurrentTankAsLiveWallpaper(getContext(), tank);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e(TapFishActivity.class.getSimpleName(), e);
		}
	}

    private void changeServerUrlButtonClick(View view)
	{
    	String url = GapiConfig.getInstance().getM_TapFish_Base_URL();
    	TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		// A stored connectServer value overrides the configured base URL. A URL saved in the popup
		// is stored only in preferences and is applied to the config the next time this handler
		// runs.
		url = defaultSharedPreferences.getString("connectServer", url);
		GapiConfig.getInstance().setM_TapFish_Base_URL(url);
		
		PopUpManager.getInstance().show(FreeInputDialogPopup.class,"Enter new connect url:-", GapiConfig.getInstance().getM_TapFish_Base_URL(),"Save","Cancel",true,true, new InputDialogNotificationListener() {
			
			@Override
			public void onOk(String string) {
				PopUpManager.getInstance().hide(FreeInputDialogPopup.class);
				TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
				defaultSharedPreferences.putString("connectServer", string);				
			}
			
			@Override
			public void onDismiss(String string) {
				
			}
			
			@Override
			public void onCancel(String string) {
				PopUpManager.getInstance().hide(FreeInputDialogPopup.class);
			}
		});
		
    }

    private void dazzleUrlButtonClick(View view)
	{
    	
    	int maxLen=100;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLen);
		
		PopUpManager.getInstance().show(FreeInputDialogPopup.class,"Enter new dazzle url:-", GapiConfig.getInstance().responseObject.getDazzleServer(),"Change","Cancel",true,true, new InputDialogNotificationListener() {
			
			@Override
			public void onOk(String string) {
				PopUpManager.getInstance().hide(FreeInputDialogPopup.class);
				// The new dazzle URL changes the in-memory response object at once. It is not
				// written to preferences here.
				GapiConfig.getInstance().responseObject.setDazzleServer(string);				
			}
			
			@Override
			public void onDismiss(String string) {
				
			}
			
			@Override
			public void onCancel(String string) {
				PopUpManager.getInstance().hide(FreeInputDialogPopup.class);
			}
		});

    }

    /**
     * bubble tap handler
     * @return
     */
	private boolean actionOnBubbleEventClick() {
		// Returns true when the expiry button handled the tap. Otherwise it opens the bubble fish
		// event UI and returns false.
		if (!actionOnBubbleEventExpiryButtonClick())
			showBubbleFishEventUI(1);
		else
			return true;
		return false;

	}

	private void addFlurryDeepDiveSegmentation() {
		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		// The flag is set only when both id and name are present. Otherwise segmentation is tried
		// again on the next call.
		if(!preferences.getBoolean("DIVE_EVENT_SEGMENTATION_ADDED", false)){
			if(EventHandler.getInstance() != null){
				Event activeEvent = EventHandler.getInstance().getActiveEvent();
				if(activeEvent != null){
					IStoreItemModel eventVirtualItem = activeEvent.getEventVirtualItem();
					if(eventVirtualItem != null){
						String id = eventVirtualItem.getId();
						String name = eventVirtualItem.getName();
						if(id != null && name != null){
							FlurryHandler.logIfFestivalInfoMatch(id, name);
							preferences.putBoolean("DIVE_EVENT_SEGMENTATION_ADDED", true);
						}
					}
				}
			}
		}

	}
}
