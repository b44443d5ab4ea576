/*
 * Finishes a game restore once its resource download ends. On failure it shows a retry dialog on
 * the UI thread and closes the loading window. On success it saves and closes the current database
 * and preferences, copies between temp.sqlite and tapfish.sqlite, reopens both and then reloads
 * tanks, the user, events, quests, trophies and notifications from the restored data. UI work is
 * handed to the UI thread with runOnUiThread or a main-looper Handler, while database and manager
 * reloads run on whatever thread called onDownloadSuccess. State is shared through singletons such
 * as TankManager, UserManager, EventManager, EventHandler and the default preference store.
 */
package com.dalrinor.tapfish.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.EventHandlerFactory;
import com.dalrinor.gapi.gamestore.models.StoreVersionModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.GVSEventLogHandler;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishAbout;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.notification.TFNotificationManager;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinPopup;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappUtil;
import com.dalrinor.tapfish.popup.store.FeatureCategoryManager;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.util.concurrent.Callable;

public class RestorePostDownloadListener implements PostDownloadListener {

	/**
	 * Both managers are read once, in the constructor; the rest of the class mostly calls
	 * getInstance() again at each use.
	 */
	private EventManager eventManager = null;
	private UserManager userManager = null;

	public RestorePostDownloadListener() {
		eventManager = EventManager.getInstance();
		userManager = UserManager.getInstance();
	}

	/**
	 * Counts restores in a rolling 24-hour window. If the last restore was 3 hours ago and the
	 * count is 2, it becomes 3; if it was 30 hours ago, it resets to 1. On the first restore the
	 * timestamp is missing, so it defaults to now, the elapsed time is about 0, and the count goes
	 * from 0 to 1.
	 */
	private void updateRestoreCount() {
		SharedPreferences prefs = TapFishActivity.getActivity().getSharedPreferences("TFDevicePreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		long lastRestoreTime = prefs.getLong("LAST_RESTORE_DATE_TIME", System.currentTimeMillis());
		int numberOfRestore = prefs.getInt("RESTORE_COUNT", 0);
		long timeSinceLastRestore = System.currentTimeMillis() - lastRestoreTime;
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
		if (timeSinceLastRestore < 24 * 60 * 60 * 1000) { //if restored in last 24 hours
			editor.putInt("RESTORE_COUNT", ++numberOfRestore);
		} else {
			editor.putInt("RESTORE_COUNT", 1);
		}
		editor.putLong("LAST_RESTORE_DATE_TIME", System.currentTimeMillis());
		// commit() writes synchronously, so the new count and timestamp are stored before the
		// restore goes on.
		editor.commit();
	}


	@Override
	public void onDownloadFailure(final String error) {
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The retry dialog appears only when the error text is non-null and empty. Any
				// other error only closes the loading window.
				if (error != null && error.equalsIgnoreCase("")) {
					DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_resources_retry"), "",
							GapiConfig.getInstance().getMsgById("retry"), "Cancel", true, true, pointerClick);
				}
				LoadingWindow.getInstance().cancel();
			}
		});
	}

	@Override
	public void onDownloadStart() {
	}

	@Override
	public void onDownloadSuccess() {
		// The Runnable is invoked with run() directly, not posted, so the whole reload finishes
		// before the tutorial and first-run flags at the end of this method are set.
		new Runnable() {
			@Override
			public void run() {

				// The message is posted to the main looper because everything else in this block
				// runs on the calling thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						LoadingWindow.getInstance().setMessage("Loading...");
					}
				});
				// The current tank and user are written through the old helper before onDestroy
				// closes it and the database files are swapped.
				if (TankManager.getInstance().getCurrentTank() != null) {
					TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());
					// fed all hungry fish
					TankManager.getInstance().getCurrentTank().fedAllHungryFish();
				}
				userManager.updateUser();
				TapFishDataHelper.getInstance().onDestroy();

				updateRestoreCount();
				TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
				prefs.closePrefs();
				// The copy comes after the helper is destroyed and the preferences are closed, and
				// before either is reopened.
				TapFishUtil.copyFile(AppDataFolder.get() + "/databases/", AppDataFolder.get() + "/databases/", "temp.sqlite", "tapfish.sqlite");
				// Called for its effect: it gets the helper again after onDestroy, before the
				// preferences are pointed back at tapfish.sqlite.
				TapFishDataHelper.getInstance();
				prefs.setDatabasePath(AppDataFolder.get() + "/databases/tapfish.sqlite");
				prefs.initialize();
				TankManager.getInstance().loadTanks();
				UserDB user = userManager.loadUser();
				// The hash check runs only when a user row was loaded from the restored database.
				if (user != null) {
					UserManager.getInstance().checkUserHash(user);
				}
				//check if current event is updated or not
				EventHandler currentHandler = EventHandler.getInstance();
				// Before the singleton is destroyed, a new handler of the same kind is registered
				// with the factory under its version: 5 gets a BubbleFishEventHandler and the
				// deep-dive version gets a DeepDiveEventHandler. Other versions are destroyed
				// without one.
				if (currentHandler != null) {
					if (currentHandler.getEventVersion() == 5) {
						EventHandlerFactory.addEventHandler(currentHandler.getEventVersion(), new BubbleFishEventHandler());
					}
					else if (currentHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
						EventHandlerFactory.addEventHandler(currentHandler.getEventVersion(), new DeepDiveEventHandler());
					}
					EventHandler.destroyEventHandler();
				}

				// The return value is unused. The call comes before EventHandler.getInstance() is
				// read again.
				EventManager.getInstance().getActiveEvent();

				currentHandler = EventHandler.getInstance();
				TFTrainingEventHandler.getInstance().loadEventAndRewardFromDB();
				TapFishActivity.getActivity().evaluateExpiredEventsGifts();
				// The casts follow the version checks above. State is set up only when the event
				// is active for the user's level at the current game time.
				if (currentHandler != null && currentHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
					DeepDiveEventHandler eventHandler = (DeepDiveEventHandler) EventHandler.getInstance();
					if (eventHandler != null && eventHandler.isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
						eventHandler.initState(TapFishDataHelper.getInstance());
						eventHandler.afterEventInit();
					}
				}
				else if (currentHandler != null && currentHandler.getEventVersion() == 5) {
					BubbleFishEventHandler eventHandler = (BubbleFishEventHandler) EventHandler.getInstance();
					if (eventHandler != null && eventHandler.isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
						eventHandler.initState(TapFishDataHelper.getInstance());
						eventHandler.afterEventInit();
					}
				}
				// The home-tank flag must be set before loadCurrentTank.
				TankManager.getInstance().setLoadingHomeTank(true);
				TankManager.getInstance().loadCurrentTank();
				TapFishActivity.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if (TapFishActivity.getActivity().gameAviaryName != null) {
							TapFishActivity.getActivity().gameAviaryName.setText(TankManager.getInstance().getCurrentTank().getName());
						}
						// Called with zero amounts, so the totals are not changed.
						UserManager.getInstance().updateGameBucks(0L);
						UserManager.getInstance().updateGameCoins(0L);
						UserManager.getInstance().updateGameXps(0);
					}
				});
				TapFishActivity.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
						int neighborInAppBucks = pref.getInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
						int neighborInAppCoins = pref.getInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
						if (neighborInAppBucks > 0) {
							// Each neighbor purchase counter is reset to 0 before its dialog is
							// shown, so a later restore does not announce the same amount again.
							pref.putInteger("NEIGHBOR_INAPP_BUCKS_ADDED", 0);
							DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " +
									neighborInAppBucks + " " + GapiConfig.getInstance().getMsgById("fish_bucks_and_helping_support_us"),
									GapiConfig.getInstance().getMsgById("fish_bucks_purchased"), "Ok", "", true, false, pointerClick);
						}
						if (neighborInAppCoins > 0) {
							pref.putInteger("NEIGHBOR_INAPP_COINS_ADDED", 0);
							DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " +
									neighborInAppCoins + " " + GapiConfig.getInstance().getMsgById("fish_coins_and_helping_support_us"),
									GapiConfig.getInstance().getMsgById("fish_coins_purchased"), "Ok", "", true, false, pointerClick);
						}

						// The award is the neighbor amount plus any surplus of the server vault
						// over the client count. Example: vault 500, userPurchasedBucks 300,
						// neighbor 100 gives a surplus of 200, an award of 300, and
						// userPurchasedBucks becomes 600. If there is no surplus, only the
						// neighbor amount is awarded. userPurchasedBucks changes only when the
						// award is positive.
						long bucksInPurhcaseVault = pref.getLong("INAPP_SERVER_BUCKS_ON_CONNECT", 0L);
						long bucksInClient = bucksInPurhcaseVault - UserManager.getInstance().userPurchasedBucks;
						long bucksToAward = neighborInAppBucks;
						if (bucksInClient > 0) {
							bucksToAward += bucksInClient;
						}


						bucksInPurhcaseVault += neighborInAppBucks;
						if (bucksToAward > 0) {
							UserManager.getInstance().userPurchasedBucks = bucksInPurhcaseVault;
							TFRewardAnimationHandler anim = new TFRewardAnimationHandler();
							anim.awardAnimation("reward_bucks_anim", "" + (int) bucksToAward, GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "bucks");
						}


						// Same calculation as for bucks, using the coin vault, userPurchasedCoins
						// and the neighbor coin amount.
						long coinsInPurhcaseVault = pref.getLong("INAPP_SERVER_COINS_ON_CONNECT", 0L);
						long coinsInClient = coinsInPurhcaseVault - UserManager.getInstance().userPurchasedCoins;
						long coinsToAward = neighborInAppCoins;
						if (coinsInClient > 0) {
							coinsToAward += coinsInClient;
						}

						coinsInPurhcaseVault += neighborInAppCoins;
						if (coinsToAward > 0) {
							UserManager.getInstance().userPurchasedCoins = coinsInPurhcaseVault;
							TFRewardAnimationHandler coinAnimation = new TFRewardAnimationHandler();
							coinAnimation.awardAnimation("reward_coin", "" + (int) coinsToAward, GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, "coins");
						}

						// The event button is hidden and then shown again to refresh it after the
						// reload.
						TapFishActivity.getActivity().hideEventButton();
						TapFishActivity.getActivity().showEventButton();
						StoreVersionModel model = GapiConfig.getInstance().responseObject.getStoreVersionModelForKey("Events");
						// Event status is checked only when the "Events" store version model
						// exists and is active and some event is available.
						if (model != null) {
							if (EventManager.getInstance().isAnyEventAvailable() && model.isActive()) {
								EventManager.getInstance().checkEventStatus();
							}
						}
						// Trophies are reset before the unlock check, so it runs against the
						// restored data.
						TrophyHandler.getInstance().resetTrophies();
						TrophyHandler.getInstance().checkIfTrophyUnlocked(null, true);
						GoogleInappUtil.showGiftButton(BaseActivity.getContext());
						TFQuestHandler questHandler = TFQuestHandler.getInstance();
						// The quest handler is reset before it is initialized again.
						questHandler.reset();
						questHandler.initialize();
						// Passed to redrawQuestBar. It downloads the current tank's event
						// one-parent fishes only while an event is active and has a remaining-time
						// string.
						Callable<Void> eventFishesCallback = new Callable<Void>() {
							public Void call() throws Exception {
								if (EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null) {
									TankManager.getInstance().getCurrentTank().downloadEventOneParentFishes();
								}
								return null;
							}
						};


						TFQuestHandler.getInstance().redrawQuestBar(eventFishesCallback);
						TapFishActivity.getActivity().showDailySpinPopup(false);
						DailySpinPopup.getInstance().setMenuButtonGlowStatus();
						TapFishActivity.getActivity().checkMenuButtonToGlow();
						if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null) {
							if (EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
								// eventName stays null when the active event has no virtual item.
								String eventName = null;
								if (EventHandler.getInstance().getActiveEvent().getEventVirtualItem() != null) {
									eventName = EventHandler.getInstance().getActiveEvent().getEventVirtualItem().getName();
								}

								// The unlock message is shown only if the event tutorial has not
								// been activated. The special store items and feature items are
								// added for any active event either way.
								if (!eventManager.hadEventTutorialActivated()) {
									EventManager.getInstance().showEventUnlcokMessage(eventName);
								}
								StoreController.getInstance().addSpecialItemsStore();
								FeatureCategoryManager fcm = new FeatureCategoryManager();
								fcm.populateFeatureItems();
							}
						}
					}

				});
				// Back on the calling thread. Notifications are cancelled before they are
				// rescheduled, so each pending one is not scheduled twice.
				UserManager.getInstance().updateUser();
				BreedManager.getInstance().upgradeBreedingTanks();
				TFNotificationManager.getInstance().cancelAllNotifications();
				TFNotificationManager.getInstance().rescheduleAllNotifications();
				TFBreedingEventHandler.getInstance().populateModelsFromDB();
				if (EventManager.getInstance().isAnyEventAvailable()) {
					EventManager.getInstance().initializeNotificationCount();
				}
				TapFishUtil.pasteTransactionStatusTable();
				TapFishActivity.getActivity().getFriendListFromServer();
				// Clearing restoreGame here marks the restore as finished; the Cancel button of
				// the dialog clears it too.
				TapFishActivity.getActivity().restoreGame = false;
				TapFishActivity.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						TapFishActivity.getActivity().setBreedCount();
						TapFishActivity.getActivity().setGameState((short) 0);
					}
				});
				// While an event is active, the tutorial-done flag is set up again and the bubble
				// display is reset. Bubble fishes are loaded only for an active version-5 event.
				if (EventManager.getInstance().isEventActive() &&
						EventManager.getInstance().getEventTimeRemainingString() != null) {
					EventManager.getInstance().reInitializeTutorialDoneFlag();
					BubbleFishManager.getInstance().resetShowFishBubble();
				}
				if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null) {
					if (EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())
							&& EventHandler.getInstance().getEventVersion() == 5) {
						BubbleFishManager.getInstance().loadBubbleZFishes();
					}
				}
				LoadingWindow.getInstance().cancel();
				// These flags go to the preferences object that was closed and then reinitialized
				// earlier in this block.
				prefs.putBoolean("isAlreadyDownloaded", false);
				prefs.putBoolean("isBreedableFishDownloaded", false);
			}
		}.run();
		// Runs only after the whole synchronous reload has returned: it marks the tutorial done
		// and not the first run, then logs the pending events.
		TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
		prefs.putBoolean("tutorialcompleted", true);
		prefs.putBoolean("isFirstRun", false);
		GVSEventLogHandler.logAllEvents();
	}

	/**
	 * Shared by the retry dialog and the purchase dialogs. onOk calls TapFishAbout's startRestore;
	 * onCancel clears restoreGame and hides the dialog.
	 */
	DialogNotification pointerClick = new DialogNotification() {

		@Override
		public void onOk() {
			TapFishAbout.getInstance().startRestore();
		}

		@Override
		public void onCancel() {
			TapFishActivity.getActivity().restoreGame = false;
			DialogManager.getInstance().hide();
		}
	};

}
