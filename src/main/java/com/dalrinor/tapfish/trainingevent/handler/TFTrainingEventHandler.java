/*
 * Runs the client side of a timed training event through one shared instance. It reads the event's
 * store entry and decides whether the event is live, parses it into a TFTrainingEventModel, and
 * syncs that model with the local database. The event screens then read the model from here.
 * Before a screen opens, missing images and zips are queued for download; badge counts, reward
 * progress and random fail loot are worked out from database fish lists. Per-tank breeding timers
 * live in a TimedEventScheduler, with a map from tank id to its pending event. initializeEventData
 * has to run first, because many other methods read currentEventItem without a null check.
 */
package com.dalrinor.tapfish.trainingevent.handler;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.event.TimedEventScheduler;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.trainingevent.BreedTankTimer;
import com.dalrinor.tapfish.trainingevent.TFTrainingEventStoreParser;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventBreedingTank;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventFailLootModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventOffSpringsModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardFishModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventBreedTab;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventIntroScreen;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventMainScreen;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventTank;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class Handles The Vaarious Feartures of Traing Event
 */

public class TFTrainingEventHandler {

	private static final String					TAG					= "TFBreedingEventHandler";

	/**
	 * Created lazily by getInstance; every caller in this file reaches the shared state through
	 * it, including calls made from inside the instance itself.
	 */
	private static TFTrainingEventHandler		instance			= null;

	/**
	 * Set and read only through setLeaderboarderOpen and isLeaderboardOpen; nothing in this class
	 * acts on it.
	 */
	private boolean								isLeaderboardOpen	= false;

	/**
	 * Set and read only through setRewardTabOpen and isRewardTabOpen; this class does not act on
	 * it.
	 */
	private boolean								isRewardTabOpen		= false;

	/**
	 * Tank views handed in by the UI through setTankUI; they are stored for later lookup and are
	 * not built here.
	 */
	private ArrayList<TrainingEventTank>		tanksUIs			= null;

	/**
	 * Offspring store items keyed by their index in the event's offspring list. initOffspringItems
	 * rebuilds the map on every download pass, and a null list entry leaves its index absent.
	 */
	private HashMap<Integer, StoreVirtualItem>	offspringVirtualItems;

	/**
	 * Created by startTimedScheduler and dropped by killTimedScheduler; while it is null,
	 * scheduleTimerEvent and clearTimers do nothing.
	 */
	private TimedEventScheduler					timedScheduler;

	/**
	 * Maps a tank's object id, as a string, to its pending timer, so scheduleTimerEvent keeps at
	 * most one timer per tank. initializeEvent creates the map only when the event store item is
	 * found.
	 */
	private HashMap<String, TimedEvent>			timerEvents;

	// instance of different scope
	private TFTrainingEventBreedManager			breedHandler		= null;

	// Flags for different scope
	private boolean								isBreedTabShowing	= false;

	/**
	 * Shared OK handler for the no-space dialog: it re-enables game operations and closes the
	 * dialog.
	 */
	DialogNotificationListener					unableToPreview		= new DialogNotificationAdapter() {

																		@Override
																		public void onOk() {
																			TapFishActivity.getActivity()
																					.EnableAllOperations();
																			DialogManager.getInstance().hide();
																		}

																	};

	/**
	 * Stops the intro or main screen from opening twice after one showTrainingEvent call.
	 * showTrainingEvent resets it, and it is set just before a screen is opened.
	 */
	private boolean								isTutorialDialogShown;

	/**
	 * The parsed event; null until initializeEvent finds a live event, and set back to null
	 * whenever a later initializeEvent rejects it.
	 */
	private TFTrainingEventModel				currentEventItem;

	/**
	 * True only after initializeEvent sees an active store and ends up with a parsed event.
	 */
	private boolean								isEventEnable;

	/**
	 * Stays 0 until initializeEvent records why no event was loaded; the codes it can hold are set
	 * there.
	 */
	private byte								isEventDataCorrupt;

	/**
	 * Highest tutorial step this instance has loaded or written; setTutotialStateWithDB compares
	 * against it so the stored step only moves forward.
	 */
	private int									currentTutorialStep;

	/**
	 * Starts with no event, scheduler or timer map; initializeEvent and startTimedScheduler create
	 * them later.
	 */
	private TFTrainingEventHandler() {
		isTutorialDialogShown = false;
		currentEventItem = null;
		timerEvents = null;
		isEventDataCorrupt = 0;
		timedScheduler = null;
		currentTutorialStep = 0;
		isEventEnable = false;
	}

	/**
	 * Reports whether a tank is ready to collect. A bred tank with both parents set counts once
	 * its breeding time, in seconds, has passed since its stored start time; a tank already moved
	 * to collection counts at once. Example: 120 minutes is 7200 s, so a tank started at game time
	 * 1000 is ready from 8200. A null tank or any other status gives false.
	 */
	private boolean checkIfHatched(TFTrainingEventBreedingTank aviary) {
		boolean returnedValue = false;
		if (aviary != null) {
			long breedingTime = aviary.getTankBreedTimeInMins() * 60;
			int status = aviary.getAviaryStatus();
			// 704: breeding in progress, 705: waiting to be collected
			if (status == TFTrainingEventBreedManager.STATUS_BRED
					&& aviary.getFish1Id() != 0 && aviary.getFish2Id() != 0) {
				if ((GameTimeUtil.getInstance().getCurrentTime() - aviary
						.getTime()) >= breedingTime) {
					returnedValue = true;
				}
			} else if (status == TFTrainingEventBreedManager.STATUS_MOVE_TO_TANK) {
				returnedValue = true;
			}
		}
		return returnedValue;
	}

	/**
	 * Blanks the thumbnail paths of both parents and the thumbnail and zip paths of each
	 * offspring. The next downloadAllTrainingEventImages pass then sees them as missing and queues
	 * them again; the retry after a failed download relies on this.
	 */
	private void clearPartialDownloadsPath() {
		DialogManager.getInstance().hide();
		TFTrainingEventHandler.getInstance().getParentX().setThumbnailPath("");
		TFTrainingEventHandler.getInstance().getParentY().setThumbnailPath("");
		if (offspringVirtualItems != null) {
			for (int i = 0; i < offspringVirtualItems.size(); i++) {
				if (offspringVirtualItems.get(i) != null) {
					offspringVirtualItems.get(i).setThumbnailPath("");
					offspringVirtualItems.get(i).setPath("");
				}
			}
		}
	}

	/**
	 * Opens the main event screen at the current tutorial state, then hides the intro screen it
	 * was reached from, if there is one; nothing is downloaded here.
	 */
	private void dowloadResourcesForTutorial(TrainingEventIntroScreen tutorial) {

		TrainingEventMainScreen model = new TrainingEventMainScreen();
		model.show(getTutotialState());

		if (tutorial != null) {
			tutorial.hide();
		}
	}

	/**
	 * Collects every asset the event screens need and opens a screen once they are present: the
	 * intro screen for tutorial states up to 2, the main screen otherwise. Requests are queued for
	 * reward items, offspring, non-local parents, non-local fish from type 3 loot entries and
	 * leaderboard artifacts, and an item is queued only while its path is still the empty string.
	 */
	private void downloadAllTrainingEventImages(
			final TrainingEventIntroScreen tutorial) {
		// Rebuilt on each pass, so a retry reads the offspring items whose paths
		// clearPartialDownloadsPath has just blanked.
		initOffspringItems();
		StoreVirtualItem facebookParentX;
		StoreVirtualItem facebookParentY;
		ArrayList<ResourceDownloadRequest> assetList = new ArrayList<ResourceDownloadRequest>();
		// Reward items are queued first; the helper appends to assetList in place.
		trainingEventRewards(assetList);
		// Thumbnail and zip are checked separately, so an item missing only one of them gets a
		// single request.
		for (int i = 0; i < offspringVirtualItems.size(); i++) {
			if (offspringVirtualItems.get(i).getThumbnailPath()
					.equalsIgnoreCase("")) {
				assetList.add(new ResourceDownloadRequest(
						ResourceDownloader.ResourceType.THUMBNAIL, offspringVirtualItems.get(i)));
			}
			if (offspringVirtualItems.get(i).getPath()
					.equalsIgnoreCase("")) {
				assetList.add(new ResourceDownloadRequest(
						ResourceDownloader.ResourceType.DEFAULT_ZIP, offspringVirtualItems.get(i)));
			}
		}

		facebookParentX = TFTrainingEventHandler.getInstance().getParentX();
		// Parents need only a thumbnail here, and a local parent is never queued.
		if (facebookParentX.getThumbnailPath().equalsIgnoreCase("") && !facebookParentX.isLocal()) {
			assetList.add(new ResourceDownloadRequest(
					ResourceDownloader.ResourceType.THUMBNAIL, facebookParentX));
		}

		facebookParentY = TFTrainingEventHandler.getInstance().getParentY();
		if (facebookParentY.getThumbnailPath().equalsIgnoreCase("") && !facebookParentY.isLocal()) {
			assetList.add(new ResourceDownloadRequest(
					ResourceDownloader.ResourceType.THUMBNAIL, facebookParentY));
		}
		ArrayList<TFTrainingEventFailLootModel> lootlist = currentEventItem
				.getLootList();
		if (lootlist != null) {
			for (int i = 0; i < lootlist.size(); i++) {
				TFTrainingEventFailLootModel lootItem = lootlist.get(i);
				// Only loot entries of type 3 are looked at; their amount is passed to
				// getStoreVirtualItem with an underscore separator to find the store item.
				if (lootItem.getType() == 3) {
					StoreVirtualItem fishToDownload = TapFishUtil
							.getStoreVirtualItem(lootItem.getAmount(), "_");
					if (fishToDownload.isLocal() == false) {
						if (fishToDownload.getThumbnailPath()
								.equalsIgnoreCase("")) {
							assetList.add(new ResourceDownloadRequest(
									ResourceDownloader.ResourceType.THUMBNAIL, fishToDownload));
						}
						if (fishToDownload.getPath().equalsIgnoreCase("")) {
							assetList.add(new ResourceDownloadRequest(
									ResourceDownloader.ResourceType.DEFAULT_ZIP, fishToDownload));
						}
					}
				}
			}
		}
		
		// Leaderboard assets come from the event's artifact map through EventManager; a null or
		// empty result adds nothing.
		ArrayList<ResourceDownloadRequest> leaderboardDownloadList = null;
		HashMap<String, Artifact> artifacts = new HashMap<String, Artifact>();
		if (TFTrainingEventHandler.getInstance().getCurrentEventItem() != null
				&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
						.getCsvDataModel() != null) {
			if (TFTrainingEventHandler.getInstance().getCurrentEventItem()
					.getCsvDataModel().getArtifacts() != null) {
				artifacts = TFTrainingEventHandler.getInstance()
						.getCurrentEventItem().getCsvDataModel()
						.getArtifacts();
				leaderboardDownloadList = EventManager.getInstance()
							.populateLeaderBoardReuestData(artifacts);
				
				if (leaderboardDownloadList != null
						&& leaderboardDownloadList.size() > 0) {
					assetList.addAll(leaderboardDownloadList);
				}
			}
		}

		// With nothing to fetch, the else branch opens a screen at once; otherwise the screen
		// opens from onDownloadSuccess.
		if (assetList.size() > 0) {
			// Drops any earlier dialog instance before getInstance(true) below builds the one that
			// drives this download.
			DownloadResourcesDialog.destroy();

			DownloadResourcesListener resourcesListener = new DownloadResourcesListener() {

				@Override
				public void onDownloadSuccess() {
					DownloadResourcesDialog.destroy();
					// The flag keeps a second success callback, or a second pass, from opening
					// another screen.
					if (!isTutorialDialogShown) {
						isTutorialDialogShown = true;
						if (currentEventItem.getTutotialState() <= 2) {
							openEventIntroUI();
						} else {
							openEventMainUI();
						}
					}
					

				}

				@Override
				public void onDownloadStart() {
				}

				@Override
				public void onDownloadFailure(final String string) {

					// The posted runnable runs on the main thread, where the dialogs below are
					// shown.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// Only the exact message "No space left on device", ignoring case,
							// gets the storage dialog; any other failure, including a null
							// message, gets the retry dialog.
							if (string != null
									&& string
											.equalsIgnoreCase("No space left on device")) {
								DialogManager
										.getInstance()
										.show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
												"No space left", "OK", "",
												true, false, unableToPreview);
							} else {
								DialogNotificationListener notificationListener = new DialogNotificationListener() {

									@Override
									public void onOk() {
										// Retry disables game operations, blanks partly fetched
										// paths and runs the whole collection again with no intro
										// screen.
										TapFishActivity.getActivity()
												.DisableAllOperations();
										clearPartialDownloadsPath();
										downloadAllTrainingEventImages(null);
									}

									@Override
									public void onDismiss() {
										TapFishActivity.getActivity()
												.EnableAllOperations();
										DialogManager.getInstance().hide();
									}

									@Override
									public void onClose() {
										TapFishActivity.getActivity()
												.EnableAllOperations();
										DialogManager.getInstance().hide();
									}

									@Override
									public void onCancel() {
										TapFishActivity.getActivity()
												.EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								};

								// Hides the progress dialog so the retry dialog is not drawn over
								// it.
								DownloadResourcesDialog.getInstance(true)
										.hide();
								DialogManager.getInstance().show(
										GapiConfig
												.getInstance()
												.getMsgById(
														"unable_to_download_all_resources"),
										GapiConfig.getInstance().getMsgById(
												"no_internet_connection"),
										GapiConfig.getInstance().getMsgById(
												"retry"),
										GapiConfig.getInstance().getMsgById(
												"cancel"), true, true,
										notificationListener);

							}
						}
					});
				}
			};

			// The dialog runs the queued downloads and reports back through resourcesListener.
			DownloadResourcesDialog.getInstance(true).downloadResources(
					resourcesListener, assetList,
					"Downloading Resources ...", true);
		} else {
			if (!isTutorialDialogShown) {
				isTutorialDialogShown = true;
				if (currentEventItem.getTutotialState() <= 2) {
					openEventIntroUI();
				} else {
					openEventMainUI();
				}
			}
		}
	}

	/**
	 * Synchronized, so two threads calling at the same moment cannot create two instances.
	 */
	public static synchronized TFTrainingEventHandler getInstance() {
		if (instance == null) {
			instance = new TFTrainingEventHandler();
		}
		return instance;
	}

	/**
	 * Rebuilds offspringVirtualItems from the event's offspring list, keeping each non-null
	 * model's item under its list index; with a null list the map stays empty.
	 */
	private void initOffspringItems() {
		offspringVirtualItems = new HashMap<Integer, StoreVirtualItem>(100);
		ArrayList<TFTrainingEventOffSpringsModel> offSpringModels = TFTrainingEventHandler
				.getInstance().getOffSpringList();
		if (offSpringModels != null) {
			int length = offSpringModels.size();
			for (int i = 0; i < length; i++) {
				if(offSpringModels.get(i) != null) { 
					offspringVirtualItems.put(i, offSpringModels.get(i).getItem());
				}
			}
		}

	}

	/**
	 * Loads the event from its store. It records whether the store is active; if it is, it takes
	 * the first store item of category 18, subcategory 1, starts the scheduler and parses the item
	 * only when the current game time lies inside the item's window. On success the database is
	 * synced. When the store is active but no event results, currentEventItem stays null,
	 * isEventEnable becomes false and isEventDataCorrupt gets a code.
	 */
	private void initializeEvent(StoreModel eventStore) {

		this.isEventEnable = eventStore.isActive();
		// Cleared first so a previous event never survives a failed reload.
		currentEventItem = null;

		if (isEventEnable) {
			StoreVirtualItem eventStoreItem = TapFishUtil
					.getFirstStoreItemFromCategory(
							(short) 18,
							(short) 1);

			if (eventStoreItem != null) {
				// The scheduler and a fresh timer map are created before the window check, so they
				// exist even when the event lies outside its window.
				startTimedScheduler();
				timerEvents = new HashMap<String, TimedEvent>();

				// The start time is converted to seconds to match game time, and the end is the
				// start plus the configured hours. Example: limitNoOfHours "48" adds 172800 s.
				long sTime = Util.getZoneIndependentTime(eventStoreItem
						.getLimitStartTime()) / 1000;
				long dTime = sTime
						+ (Long.parseLong(eventStoreItem.getLimitNoOfHours()) * 3600);

				// Inclusive at both ends: the event is live when start <= now and now <= end, so
				// the final second still counts.
				if (isEventTimeStarted(GameTimeUtil.getInstance()
						.getCurrentTime(), sTime)
						&& !isEventTimeEnded(GameTimeUtil.getInstance()
								.getCurrentTime(), dTime)) {
					currentEventItem = TFTrainingEventStoreParser
							.getEventStoreItem(eventStoreItem);
				} else {
					// event date outside the configured window
					isEventDataCorrupt = 3;
				}

			} else {
				// event store item missing
				this.isEventDataCorrupt = 2;
			}

			if (currentEventItem == null) {
				// Keeps codes 3 and 2 so a window miss or a missing item is not reported as a
				// parse failure.
				if (this.isEventDataCorrupt != 3 && this.isEventDataCorrupt != 2) {
					// event data could not be parsed
					this.isEventDataCorrupt = 1;
				}
				this.isEventEnable = false;
			} else {
				// Creates the database rows the first time this event is seen, then reloads
				// rewards and event data from the database into the model.
				initializeTrainingEventDbData();
			}
		}
	}

	/**
	 * True when the user's level is at least the required level; false when no event is loaded.
	 */
	private boolean isEventLevelAchieved() {
		boolean isLevelAchieved = false;
		if (currentEventItem != null) {
			isLevelAchieved = currentEventItem.getLevelRequired() <= UserManager
					.getInstance().level;
		}
		return isLevelAchieved;
	}

	/**
	 * Strict comparison: when currentTime equals dTime the event has not ended yet.
	 */
	private boolean isEventTimeEnded(long currentTime, long dTime) {
		return dTime < currentTime;
	}

	/**
	 * Inclusive: the event counts as started at its exact start second.
	 */
	private boolean isEventTimeStarted(long currentTime, long sTime) {
		return sTime <= currentTime;
	}

	/**
	 * Logs a reached sub-goal, which callers number from 1; nothing is logged when the id or name
	 * is null or reward is not positive.
	 */
	private void logFlurryEventSubGoal(int reward) {
		String eventId = getEventId();
		String eventName = getEventName();
		if ((eventId != null) && (eventName != null) && (reward > 0)) {
			FlurryHandler.logFlurryEventTrainingFestivalSubgoal(eventId,
					eventName, Integer.toString(reward));
		}
	}

	/**
	 * Builds the intro screen on the main thread at the stored tutorial state, clearing
	 * TrainingEventBreedTab.stepUpdatedToSix first.
	 */
	private void openEventIntroUI() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				TrainingEventBreedTab.stepUpdatedToSix = false;
				TrainingEventIntroScreen eventIntro = new TrainingEventIntroScreen(
						currentEventItem.getTutotialState());
				eventIntro.show();
			}
		});
	}

	/**
	 * Shows the main screen on the main thread at the current tutorial state.
	 */
	private void openEventMainUI() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				TrainingEventMainScreen mainEventModel = new TrainingEventMainScreen();
				mainEventModel.show(TFTrainingEventHandler.getInstance()
						.getTutotialState());
			}
		});
	}

	/**
	 * Fills in a tank's store item, breeding time and costs from the store item found by the
	 * tank's object id. Breeding time defaults to 120 minutes when the attribute is absent. Each
	 * cost attribute is a JSON array whose first object gives default_amount, currency_type and
	 * sale_amount. Both arrays share one try, so a JSONException on the first array leaves the
	 * speed-up cost unset as well.
	 */
	private void parseTankAttributesData(TFTrainingEventBreedingTank tank) {
		if (tank != null) {
			tank.setStoreBreedingTank(TapFishUtil
					.getTrainingTankVirtualItem(tank.getObjId()));
			StoreVirtualItem tankItem = tank.getStoreBreedingTank();
			if (tankItem != null) {
				String attributeName = "_trainingevent_tank_time";
				if (tankItem.getAttribute(attributeName) != null) {
					tank.setTankBreedTimeInMins(TapFishUtil
							.parseInt(tankItem.getAttribute(attributeName)));
				} else {
					tank.setTankBreedTimeInMins(120);
				}
				try {
					String jsonArrayString;
					attributeName = "_trainingevent_initial_breed_costs";
					jsonArrayString = tankItem.getAttribute(attributeName);
					JSONArray cstArray = new JSONArray(jsonArrayString);
					JSONObject cstObj = cstArray.getJSONObject(0);
					if (cstObj != null) {
						tank.setInitialBreedCost(TapFishUtil.parseInt(cstObj
								.getString("default_amount")));
						tank.setInitialBreedCostType(cstObj
								.getString("currency_type"));
						tank.setInitialBreedCostSale(TapFishUtil.parseInt(cstObj
								.getString("sale_amount")));
					}

					attributeName = "_trainingevent_speed_up_costs";
					jsonArrayString = tankItem.getAttribute(attributeName);
					cstArray = new JSONArray(jsonArrayString);
					cstObj = cstArray.getJSONObject(0);
					if (cstObj != null) {
						tank.setSpeedUpCost(TapFishUtil.parseInt(cstObj
								.getString("default_amount")));
						tank.setSpeedUpCostType(cstObj.getString("currency_type"));
						tank.setSpeedUpCostSale(TapFishUtil.parseInt(cstObj
								.getString("sale_amount")));
					}

				} catch (JSONException e) {
					GapiLog.e(this.getClass().getName(), e);
				}
			}
		}
	}

	/**
	 * Builds fresh tank models from every training tank row in the database and gives each one the
	 * event's two parents and its store attributes. Each call reads the database again, so the
	 * badge counters pay that cost every time they run.
	 */
	private ArrayList<TFTrainingEventBreedingTank> parseTanksData() {
		ArrayList<TFTrainingEventBreedingTank> tanks = new ArrayList<TFTrainingEventBreedingTank>(
				4);
		ArrayList<BreedingTank> models = TapFishDataHelper.getInstance()
				.populateAllTrainingEventTanks();
		TFTrainingEventBreedingTank tank;
		for (int i = 0; i < models.size(); i++) {
			 tank = new TFTrainingEventBreedingTank(models.get(i));
			tank.setFish1Id(TFTrainingEventHandler.getInstance()
					.getParentXId());
			tank.setFish1Item(TFTrainingEventHandler.getInstance()
					.getParentX());
			tank.setFish2Id(TFTrainingEventHandler.getInstance()
					.getParentYId());
			tank.setFish2Item(TFTrainingEventHandler.getInstance()
					.getParentY());
			parseTankAttributesData(tank);
			tanks.add(i, tank);
			tank=null;
		}
		return tanks;
	}

	private void restoreBreedTank() {
		TapFishDataHelper.getInstance().resetTrainingBreedTanks();
	}

	/**
	 * Schedules a tank's completion timer for the seconds left of its breeding time, replacing any
	 * timer already held for that tank. Example: 120 minutes is 7200 s; with a start at 1000 and
	 * now at 4000, the timer is 7200 - 3000 = 4200 s.
	 */
	private void scheduleTimerEvent(TFTrainingEventBreedingTank tank) {
		long timerOffset = GameTimeUtil.getInstance().getCurrentTime()
				- tank.getTime();
		long timer = (tank.getTankBreedTimeInMins() * 60) - timerOffset;
		if (getTimedScheduler() != null) {
			
			// A failure during removal is logged and ignored, so the new timer is still added.
			try {
				if (getTimerEvents().containsKey(tank.getObjId() + "")) {
					GapiLog.i("BreedingTag", "Removing Scheduler entry");
					
					TimedEvent oldTimedEvent = getTimerEvents().remove(
							tank.getObjId() + "");
					getTimedScheduler().removeTimedEvent(oldTimedEvent);
				}
			} catch (Exception e) {
				GapiLog.e("Breeding Statud", e);
			}

			// The remaining seconds are narrowed to int for BreedTankTimer.
			BreedTankTimer timerEventDetail = new BreedTankTimer(1,
					(int) timer, GameTimeUtil.getInstance()
							.getCurrentTime(), null, tank);
			getTimedScheduler().addTimedEvent(timerEventDetail);
			getTimerEvents().put(tank.getObjId() + "", timerEventDetail);
		}
	}

	/**
	 * Reuses an existing scheduler and calls start on it in either case.
	 */
	private void startTimedScheduler() {
		if (timedScheduler == null) {
			timedScheduler = new TimedEventScheduler();
		}
		timedScheduler.start();
	}

	/**
	 * Appends download requests for each reward whose value contains an underscore; the value is
	 * read as category, subcategory and item id. Example: "2_0_15" splits at the first and last
	 * underscore into 2, 0 and 15. Values without an underscore are skipped. A non-local item gets
	 * a thumbnail request, a zip request or both, depending on which paths are blank.
	 */
	private void trainingEventRewards(ArrayList<ResourceDownloadRequest> assetList) {

		StoreVirtualItem item = null;
		ArrayList<TFTrainingEventRewardModel> rewardList = TFTrainingEventHandler
				.getInstance().getReawrdList();
		TFTrainingEventRewardModel rewardModel;
		int length = rewardList.size();
		for (int i = 0; i < length; i++) {
			rewardModel = rewardList.get(i);
			if (rewardModel.getRewardValue().contains("_")) {

				short categoryId = TapFishUtil.parseShort(rewardModel
						.getRewardValue().substring(
								0,
								rewardModel.getRewardValue().indexOf("_")));

				short subCategoryId = TapFishUtil
						.parseShort(rewardModel.getRewardValue().substring(
								rewardModel.getRewardValue().indexOf("_") + 1,
								rewardModel.getRewardValue().lastIndexOf("_")));

				short itemId = TapFishUtil.parseShort(rewardModel.getRewardValue()
						.substring(rewardModel.getRewardValue().lastIndexOf("_") + 1));
				item = TapFishUtil.getVirtualItem(categoryId, subCategoryId,
								itemId);
				
				if (item.isLocal() == false) {
					if (item.getThumbnailPath().equalsIgnoreCase("")) {
						assetList.add(new ResourceDownloadRequest(
								ResourceDownloader.ResourceType.THUMBNAIL, item));
					}
					if (item.getPath().equalsIgnoreCase("")) {
						assetList.add(new ResourceDownloadRequest(
								ResourceDownloader.ResourceType.DEFAULT_ZIP, item));
					}
				}
			}
		}

	}

	/**
	 * Adds points to the current user's leaderboard score and posts it. This happens only while
	 * the event is unexpired, its CSV data turns the leaderboard on and a positive maximum score
	 * is set. Example: a score of 90 plus 15 gives 105, which goes to setScore along with the
	 * maximum. When setScore returns true and the SHOW_MAXIMUM_POINT_MSG preference is set, the
	 * maximum-points message shows.
	 */
	public void addPointsAndInsertToLeaderBoard(int points) {
		final LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
		if (leaderBoard != null
				&& !isEventExpired()
				&& currentEventItem != null
				&& currentEventItem.getCsvDataModel() != null
				&& currentEventItem.getCsvDataModel().isEventLeaderBoardOn()) {
			LeaderBoardCurrentUserModel userDetails = leaderBoard
			        .getCurrentUserDetails();
			if (userDetails != null) {
				int score = (int) userDetails.getScore();
				score = score + points;
				if (currentEventItem != null
						&& currentEventItem.getCsvDataModel() != null
						&& currentEventItem.getCsvDataModel()
								.getMaxLeaderboardScore() > 0) {
					int maxLeaderboardScore = (int) currentEventItem
					        .getCsvDataModel().getMaxLeaderboardScore();
					TFSharedPreferences sharedPrefs = TFPreferencesManager
					        .getDefaultSharedPreferences();
					if (userDetails.setScore(score, maxLeaderboardScore,
					        leaderBoard.getLbDelegate(),
					        leaderBoard.getLeaderBoardId())) {
						if (sharedPrefs.getBoolean(
						        "SHOW_MAXIMUM_POINT_MSG", false)) {
							TapFishUtil.showMaximumPointsMsg();
						}
					}
					String eventId = TFTrainingEventHandler.getInstance()
					        .getTrainingEventXmlId();
					int eventVersion = TFTrainingEventHandler.getInstance()
					        .getTrainingEventVersion();
					if (UserManager.getInstance().userInformation != null) {
						userDetails.setName(UserManager.getInstance().userInformation.name);
					}
					// The player entry is posted only when the leaderboard itself is switched on,
					// and it uses the score read back from userDetails after setScore.
					leaderBoard.setCurrentUserDetails(userDetails);
					if (leaderBoard.isLeaderboardOn()) {
						Gapi.getInstance().getLeaderBoard().insertPlayer(
						        (int) userDetails.getScore(),
						        userDetails.getName(),
						        GameTimeUtil.getInstance().getCurrentTime(),
						        String.valueOf(eventVersion), eventId);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the unclaimed reward list from scratch: the list is cleared, then every reward that
	 * is met and not yet claimed is added with its mapped reward type. Nothing is cleared when
	 * either source list is null.
	 */
	public void addToUnclaimedRewards() {
		ArrayList<TFTrainingEventRewardModel> rewardList = TFTrainingEventHandler
				.getInstance().getReawrdList();
		HashMap<StoreVirtualItem, Integer> trainedFishList = TFTrainingEventHandler
				.getInstance().getTrainingFishListAllTrained();
		if (rewardList != null && trainedFishList != null) {
			PostEventGiftingManager.getInstance().clearUnclaimedReward();
			int length = rewardList.size();
			TFTrainingEventRewardModel rewardModel;
			String rewardType ;
			for (int i = 0; i < length; i++) {
				rewardModel = rewardList.get(i);
				if (!rewardModel.isClaimed()
						&& TFTrainingEventHandler.getInstance()
								.checkRewardAchieved(rewardModel, trainedFishList)) {
					if (rewardModel != null) {
						rewardType = TFTrainingEventRewardHandler
						        .getRewardType(rewardModel.getRewardType());
						PostEventGiftingManager.getInstance()
						        .addUnclaimedRewardToActiveEvent(
						                rewardModel.getRewardValue(),
						                rewardType);
					}
				}
			}
		}

	}

	/**
	 * Convenience form that reads the trained-fish counts from the database first.
	 */
	public boolean checkRewardAchieved(TFTrainingEventRewardModel reward) {

		HashMap<StoreVirtualItem, Integer> trainedFishList = TFTrainingEventHandler
				.getInstance().getTrainingFishListAllTrained();
		return checkRewardAchieved(reward, trainedFishList);
	}

	/**
	 * Checks a reward against trained counts. An "all" reward needs every offspring with a
	 * non-zero learning chance to reach the required count; offspring with zero chance are
	 * ignored. Any other reward needs each fish in its list to reach that fish's own required
	 * number. Example: a list of A:3 and B:1, with trained counts A=3 and B=0, fails at B. A null
	 * or empty fish list counts as achieved.
	 */
	public boolean checkRewardAchieved(TFTrainingEventRewardModel reward,
			HashMap<StoreVirtualItem, Integer> trainingFishListAllTrained) {
		boolean isAcheived = true;
		if (reward.getFish_id_list().equalsIgnoreCase("all")) {

			ArrayList<TFTrainingEventOffSpringsModel> offSpringList = TFTrainingEventHandler
					.getInstance().getOffSpringList();
			TFTrainingEventOffSpringsModel offSpringModel;

			for (int i = 0; i < offSpringList.size(); i++) {
				offSpringModel = offSpringList.get(i);
				if (offSpringModel != null
						&& offSpringModel.getChancesToLearnTrick() > 0) {

					StoreVirtualItem item = offSpringModel.getItem();
					if (item != null) {
						// Lookups rely on StoreVirtualItem's equals and hashCode, and a missing
						// key counts as not achieved.
						if (trainingFishListAllTrained.containsKey(item)) {
							if (trainingFishListAllTrained.get(item) < reward
									.getRequiredOffspringCount()) {
								isAcheived = false;
								break;
							}
						} else {
							isAcheived = false;
							break;
						}
					} else {
						isAcheived = false;
						break;
					}
				}
			}
		} else {
			if (reward.getFishList() != null) {
				ArrayList<TFTrainingEventRewardFishModel> fishlist = reward
						.getFishList();
				TFTrainingEventRewardFishModel offspringModel;
				for (int i = 0; i < fishlist.size(); i++) {
					offspringModel = fishlist.get(i);
					StoreVirtualItem virtualItem = offspringModel.getFish();
					if (virtualItem == null) {
						isAcheived = false;
						break;
					} else if (!trainingFishListAllTrained
							.containsKey(virtualItem)) {
						isAcheived = false;
						break;
					} else {
						if (trainingFishListAllTrained.get(virtualItem) < offspringModel
								.getRequiredNumber()) {
							isAcheived = false;
							break;
						}
					}
				}
			}
		}

		return isAcheived;
	}

	/**
	 * Cancels and forgets the tank's pending timer, if it has one; does nothing while no scheduler
	 * exists.
	 */
	public void clearTimers(TFTrainingEventBreedingTank currentTank) {
		if (getTimedScheduler() != null) {
			try {
				if (getTimerEvents().containsKey(currentTank.getObjId() + "")) {
					GapiLog.i("BreedingTag",
							"Removing Scheduler entry");
					TimedEvent oldTimedEvent = getTimerEvents().remove(
							currentTank.getObjId() + "");
					getTimedScheduler().removeTimedEvent(oldTimedEvent);
				}
			} catch (Exception e) {
				GapiLog.e("Breeding Statud", e);
			}

		}
	}

	public boolean deleteUntrainedFishData(StoreVirtualItem selectedOffSpring) {
		return TapFishDataHelper.getInstance().deleteUntrainedFishData(
				currentEventItem.getObjectId(), selectedOffSpring);
	}

	/**
	 * Hands the event's artifact map to EventManager.downloadEventItemsAndOpenUI, with a listener
	 * that acts only on failure: it shows a no-space dialog, or a retry dialog whose OK runs this
	 * method again. Nothing happens when the event, its CSV data or its artifacts are null.
	 */
	public void downloadTrainingEventArtifactsAndRewards() {
		final EventManager eventManager = EventManager.getInstance();
		HashMap<String, Artifact> artifacts = new HashMap<String, Artifact>();
		DownloadResourcesListener downloadResourcesListener = new DownloadResourcesListener() {

			@Override
			public void onDownloadSuccess() {
			}

			@Override
			public void onDownloadStart() {
			}

			@Override
			public void onDownloadFailure(final String downloadError) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (downloadError != null
								&& downloadError
										.equalsIgnoreCase("No space left on device")) {
							DialogManager
									.getInstance()
									.show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
											"No space left", "OK", "", true,
											false,
											new DialogNotificationAdapter() {
												@Override
												public void onOk() {
													TapFishActivity
															.getActivity()
															.EnableAllOperations();
													DialogManager.getInstance()
															.hide();
												}
											});
						} else {
							DialogNotificationListener notificationListener = new DialogNotificationListener() {

								@Override
								public void onOk() {
									TapFishActivity.getActivity()
											.DisableAllOperations();
									DialogManager.getInstance().hide();
									downloadTrainingEventArtifactsAndRewards();
								}

								@Override
								public void onDismiss() {
									TapFishActivity.getActivity()
											.EnableAllOperations();
									DialogManager.getInstance().hide();
								}

								@Override
								public void onClose() {
									TapFishActivity.getActivity()
											.EnableAllOperations();
									DialogManager.getInstance().hide();
								}

								@Override
								public void onCancel() {
									TapFishActivity.getActivity()
											.EnableAllOperations();
									DialogManager.getInstance().hide();
								}
							};

							DownloadResourcesDialog.getInstance(true).hide();

							DialogManager.getInstance().show(
									GapiConfig
											.getInstance()
											.getMsgById(
													"unable_to_download_all_resources"),
									GapiConfig.getInstance().getMsgById(
											"no_internet_connection"),
									GapiConfig.getInstance().getMsgById(
											"retry"),
									GapiConfig.getInstance().getMsgById(
											"cancel"), true, true,
									notificationListener);

						}
					}
				});
			}
		};
		if (TFTrainingEventHandler.getInstance().getCurrentEventItem() != null
				&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
						.getCsvDataModel() != null) {
			if (TFTrainingEventHandler.getInstance().getCurrentEventItem()
					.getCsvDataModel().getArtifacts() != null) {
				artifacts = TFTrainingEventHandler.getInstance()
						.getCurrentEventItem().getCsvDataModel()
						.getArtifacts();
				eventManager.downloadEventItemsAndOpenUI(
						downloadResourcesListener, artifacts);
			}
		}
	}

	public TFTrainingEventBreedManager getBreedHandler() {
		return breedHandler;
	}

	/**
	 * Counts the tanks that are ready to collect, using a fresh database read through
	 * parseTanksData.
	 */
	public int getBreedTabNotificationCount() {
		int breedNotificatio = 0;
		ArrayList<TFTrainingEventBreedingTank> trainingTanks = parseTanksData();
		if (trainingTanks != null) {
			int length = trainingTanks.size();
			for (int i = 0; i < length; i++) {
				if (checkIfHatched(trainingTanks.get(i))) {
					breedNotificatio++;
				}
			}
		}
		return breedNotificatio;
	}

	/**
	 * Finds the offspring whose item is the same object as item and returns the first non-zero
	 * learning chance among those matches; returns 0 when none matches.
	 */
	public int getChancesToLearnTrick(StoreVirtualItem item) {
		int trainingChanceCount = 0;
		ArrayList<TFTrainingEventOffSpringsModel> offspringList = TFTrainingEventHandler
				.getInstance().getOffSpringList();
		int length = offspringList.size();
		if (offspringList != null && length > 0) {
			for (int i = 0; i < length; i++) {
				// Reference comparison, so an equal but separate StoreVirtualItem does not match.
				if (offspringList.get(i).getItem() == item) {
					if (offspringList.get(i).getChancesToLearnTrick() != 0) {
						return offspringList.get(i).getChancesToLearnTrick();
					}
				}
			}
		}
		return trainingChanceCount;
	}

	public TFTrainingEventModel getCurrentEventItem() {
		return currentEventItem;
	}

	public boolean getEventCompleted() {
		return currentEventItem.isCompleted();
	}

	/**
	 * Fills the model from the stored row; when the row exists, currentTutorialStep is also synced
	 * to the stored step.
	 */
	public boolean getEventDataFromDB() {
		boolean isPresent = TapFishDataHelper.getInstance()
				.getTrainingEventDataFromDB(currentEventItem.getObjectId(),
						currentEventItem);
		if (isPresent == true) {
			currentTutorialStep = currentEventItem.getTutotialState();
		}
		return isPresent;
	}

	public String getEventId() {
		return currentEventItem.getObjectId();
	}

	public String getEventName() {
		return currentEventItem.getEventName();
	}

	/**
	 * Seconds left until the end, converted to milliseconds for TapFishUtil.getTime. Example: end
	 * 10000 and now 6400 give 3,600,000 ms. After the end the value is negative.
	 */
	public String getEventRemainingTime() {
		return TapFishUtil
				.getTime((currentEventItem.getEndTime() - GameTimeUtil
						.getInstance().getCurrentTime()) * 1000L);
	}

	/**
	 * Picks one loot entry at random, weighted by percentage. For types 1, 2 and 5 it then adds a
	 * random extra below the variance to the amount. Example: percentages 20, 30 and 50 total 100,
	 * and rand runs from 0 to 100, so 0-20 picks the first, 21-50 the second and 51-100 the third.
	 * An amount of "100" with variance 10 becomes 100 to 109. When nothing is picked, the returned
	 * model keeps its defaults.
	 */
	public TFTrainingEventFailLootModel getFailLoot() {
		TFTrainingEventFailLootModel lootItem = new TFTrainingEventFailLootModel();

		ArrayList<TFTrainingEventFailLootModel> lootlist = currentEventItem
				.getLootList();
		Random random = new Random(System.currentTimeMillis());

		int total = 0;
		int length = lootlist.size();
		if (lootlist != null && length > 0) {
			for (int i = 0; i < length; i++) {
				if (lootlist.get(i) != null) {
					total += lootlist.get(i).getPercentage();
				}
			}

			// nextInt(total + 1) keeps the bound positive even when every percentage is 0.
			int rand = random.nextInt(total + 1);
			int start = 0;
			for (int i = 0; i < length; i++) {
				if (lootlist.get(i) != null) {
					start += lootlist.get(i).getPercentage();
					if (rand <= start) {
						lootItem.setAmount(lootlist.get(i).getAmount());
						lootItem.setPercentage(lootlist.get(i).getPercentage());
						lootItem.setType(lootlist.get(i).getType());
						lootItem.setVarience(lootlist.get(i).getVarience());
						break;
					}
				}
			}
		}
		if ((lootItem.getType() == 1)
				|| (lootItem.getType() == 2)
				|| (lootItem.getType() == 5)) {
			if (lootItem.getVarience() != 0) {
				int newAmount = TapFishUtil.parseInt(lootItem.getAmount())
						+ random.nextInt(lootItem.getVarience());
				lootItem.setAmount(String.valueOf(newAmount));
			}
		}
		return lootItem;
	}

	public String getFishWishText() {
		return currentEventItem.getFishWishText();
	}

	/**
	 * Counts achieved but unclaimed rewards, scanning in list order and stopping at the first
	 * reward not yet achieved. Example: A achieved and claimed, B achieved and unclaimed, C not
	 * achieved, D achieved gives 1, because D is never reached.
	 */
	public int getHomeTabNotificationCount() {
		int homeNotificatio = 0;
		ArrayList<TFTrainingEventRewardModel> rewards = TFTrainingEventHandler
				.getInstance().getReawrdList();
		TFTrainingEventRewardModel reward;
		int length = rewards.size();
		HashMap<StoreVirtualItem, Integer> trainingFishListAllTrained = TFTrainingEventHandler
				.getInstance().getTrainingFishListAllTrained();

		for (int i = 0; i < length; i++) {
			reward = rewards.get(i);
			if (TFTrainingEventHandler.getInstance().checkRewardAchieved(
					reward, trainingFishListAllTrained)) {
				if (!reward.isClaimed()) {
					homeNotificatio++;
				}
			} else {
				break;
			}
		}
		return homeNotificatio;
	}

	public String getLeaderBoardWarningString() {
		return currentEventItem.getLeaderBoardOffWarningMsg();
	}

	/**
	 * Gathers non-local items that have no zip path: each untrained fish, plus the item looked up
	 * by each training tank's fish3 id. The tanks are checked only when the untrained map is
	 * non-null.
	 */
	public ArrayList<StoreVirtualItem> getListOfOffSpringToBeDownloaded() {
		ArrayList<StoreVirtualItem> offSpringList = new ArrayList<StoreVirtualItem>();
		HashMap<StoreVirtualItem, Integer> trainingFishlist = getTrainingFishListAllNonTrained();
		if (trainingFishlist != null) {
			for (StoreVirtualItem key : trainingFishlist.keySet()) {
				if (key != null) {
					if (!key.isLocal()
							&& key.getPath().equals("")) {
						offSpringList.add(key);
					}
				}
			}

			ArrayList<BreedingTank> trainingEventTanks = TapFishDataHelper
					.getInstance().populateAllTrainingEventTanks();
			if (trainingEventTanks != null) {
				int length = trainingEventTanks.size();
				for (int i = 0; i < length; i++) {
					StoreVirtualItem petVirtualItem = TapFishUtil
							.getVirtualItem(
									(short) 2,
									(short) 0,
									TapFishUtil.parseShort(trainingEventTanks
											.get(i).getFish3Id()), true);
					if (petVirtualItem != null) {
						if (!petVirtualItem.isLocal()
								&& petVirtualItem.getPath().equals("")) {
							offSpringList.add(petVirtualItem);
						}
					}
				}
			}
		}
		return offSpringList;
	}

	public ArrayList<TFTrainingEventOffSpringsModel> getOffSpringList() {
		return currentEventItem.getOffSpringList();
	}

	public StoreVirtualItem getParentX() {
		
		return currentEventItem.getParentX();
	}

	public short getParentXId() {
		return (short) currentEventItem.getParentXId();
	}

	public StoreVirtualItem getParentY() {
		return currentEventItem.getParentY();
	}

	public short getParentYId() {
		return (short) currentEventItem.getParentYId();
	}

	public ArrayList<TFTrainingEventRewardModel> getReawrdList() {
		return currentEventItem.getReward_list();
	}

	/**
	 * Builds the reward caption. Example: "all" with a count of 4 gives "Train each fish x4 to
	 * get:", and a list of 2 A and 3 B gives "Train 2 A and 3 B to get:".
	 */
	public String getRewardText(TFTrainingEventRewardModel rewardModel) {
		StringBuilder strBud = new StringBuilder();
		strBud.append("Train ");
		if (rewardModel.getFish_id_list().equalsIgnoreCase("all")) {
			strBud.append("each fish x");
			strBud.append(rewardModel.getRequiredOffspringCount());
			strBud.append(" to get:");

		} else {
			ArrayList<TFTrainingEventRewardFishModel> fishlist = rewardModel
					.getFishList();

			TFTrainingEventRewardFishModel rewardFish;
			for (int i = 0; i < fishlist.size(); i++) {
				// Puts " and " before every entry after the first.
				if (!(i == 0 || i == fishlist.size())) {
					strBud.append(" and ");
				}
				rewardFish = fishlist.get(i);
				StoreVirtualItem key = rewardFish.getFish();
				strBud.append(rewardFish.getRequiredNumber());
				strBud.append(" ");
				strBud.append(key.getName());
			}
			strBud.append(" to get:");
		}
		return strBud.toString();
	}

	public ArrayList<TrainingEventTank> getTankUIs() {
		return tanksUIs;
	}

	public TimedEventScheduler getTimedScheduler() {
		return timedScheduler;
	}

	public HashMap<String, TimedEvent> getTimerEvents() {
		return timerEvents;
	}

	/**
	 * Each part recomputes its own database lists, so this reads the database several times.
	 */
	public int getTotalNotificationCount() {
		int totalNotificationCount = 0;
		totalNotificationCount = getHomeTabNotificationCount()
				+ getBreedTabNotificationCount()
				+ getTrainTabNotificationCount();
		return totalNotificationCount;
	}

	/**
	 * Sums the counts of all untrained fish; gives 0 when the map is null.
	 */
	public int getTrainTabNotificationCount() {
		int trainingNotificatio = 0;

		HashMap<StoreVirtualItem, Integer> fishListAllNonTrained = getTrainingFishListAllNonTrained();
		int listSize;
		if (fishListAllNonTrained != null) {
			for (StoreVirtualItem item : fishListAllNonTrained.keySet()) {
				listSize = fishListAllNonTrained.get(item);
				trainingNotificatio += listSize;
			}
		}

		return trainingNotificatio;
	}

	public int getTrainingCost() {
		return currentEventItem.getTrainingCost();
	}

	public String getTrainingCostSaleType() {
		return currentEventItem.getTrainingCostSaleType();
	}

	public int getTrainingCostSaleValue() {
		return currentEventItem.getTrainingCostSaleValue();
	}

	public String getTrainingCostType() {
		return currentEventItem.getTrainingCostType();
	}

	public int getTrainingEventVersion() {
		return currentEventItem.getEventVersion();
	}

	public String getTrainingEventXmlId() {
		return currentEventItem.getEventXmlIdForPosting();
	}

	public HashMap<StoreVirtualItem, Integer> getTrainingFishListAllNonTrained() {
		return TapFishDataHelper.getInstance().getTrainingFishlist(
				currentEventItem.getObjectId(), false);

	}

	public HashMap<StoreVirtualItem, Integer> getTrainingFishListAllTrained() {
		return TapFishDataHelper.getInstance().getTrainingFishlist(
				currentEventItem.getObjectId(), true);
	}

	public int getTrainingTankLimit() {
		return currentEventItem.getTrainingTankLimit();
	}

	/**
	 * Returns -1 when no event is loaded, so unlike getters such as getEventId it can be called
	 * before initialization.
	 */
	public int getTutotialState() {
		if (currentEventItem != null) {
			return currentEventItem.getTutotialState();
		} else {
			return -1;
		}
	}

	/**
	 * Entry point for loading: looks up the store keyed "18" and passes it to initializeEvent.
	 * Without that store only a log line is written, and earlier state is kept.
	 */
	public void initializeEventData( ) {
		StoreModel eventStore = GapiConfig.getInstance().storeModelList
				.get("18");
		if (eventStore != null) {
			initializeEvent(eventStore);
		} else {
			GapiLog.i(TAG, "eventStore null");
		}

	}

	/**
	 * The first time this event is seen, it creates the event row and reward rows, resets training
	 * tank data, zeroes the fish-wish progress preference and clears each training tank's
	 * show-name flag. It then always reloads rewards and event data from the database, so stored
	 * progress replaces the freshly parsed values on every start.
	 */
	public void initializeTrainingEventDbData() {

		// initialize event in DB if it is not present
		if (this.isEventExsistInDB() == false) {

			this.insertEventIntoDB();
			this.insertRewardModelToDB(currentEventItem.getReward_list());

			// reset breed training data in Tank Table
			this.restoreBreedTank();
			TFSharedPreferences sharedPrefs = TFPreferencesManager
					.getDefaultSharedPreferences();
			sharedPrefs.putInteger(
			        "TRAINING_EVENT_FISH_WISH_PROGRESS", 0);
			ArrayList<BreedingTank> trainingTanks = TapFishDataHelper
			        .getInstance().populateAllTrainingEventTanks();
			for (int i = 0; i < trainingTanks.size(); i++) {
				sharedPrefs.putBoolean(
				        "TRAINING_EVENT_TANK_SHOW_NAME_"
				                + trainingTanks.get(i).getObjId(), false);
			}
		}

		// Load all reward List
		this.loadRewardModelFromDB();

		// get event data from DB
		this.getEventDataFromDB();
	}

	public boolean insertEventFishInDB(StoreVirtualItem selectedOffSpring) {
		return TapFishDataHelper.getInstance().insertTraingingEventFish(
				selectedOffSpring, currentEventItem.getObjectId());

	}

	/**
	 * Raises the tutorial state to at least 1 before inserting, so a new row never starts at 0 or
	 * below.
	 */
	public boolean insertEventIntoDB() {
		if (currentEventItem.getTutotialState() < 1) {
			currentEventItem.setTutotialState(1);
		}
		return TapFishDataHelper.getInstance().insertTraingingEventData(
				currentEventItem);
	}

	/**
	 * Inserts in list order and stops at the first failure; returns true for an empty list.
	 */
	public boolean insertRewardModelToDB(
			ArrayList<TFTrainingEventRewardModel> rewardModelList) {
		boolean result = true;
		for (int i = 0; i < rewardModelList.size(); i++) {
			result = TapFishDataHelper.getInstance().insertTrainingEventReward(
					rewardModelList.get(i));
			if (!result) {
				break;
			}
		}
		return result;
	}

	public boolean isBreedTabShowing() {
		return isBreedTabShowing;
	}

	public byte isEventDataCorrupt() {
		return isEventDataCorrupt;
	}

	public boolean isEventEnable() {
		return isEventEnable;
	}
	/**
	 * With no event this reports expired, which blocks leaderboard posting. Expiry is strict, so
	 * at the exact end second the event is not yet expired.
	 */
	public boolean isEventExpired() {
		if(currentEventItem != null) {
			return GameTimeUtil.getInstance().getCurrentTime() > currentEventItem.getEndTime();			
		}
		return true;
	}

	public boolean isEventExsistInDB() {
		return TapFishDataHelper.getInstance().isEventExsits(
				currentEventItem.getObjectId());
	}

	public boolean isEventItemNull() {
		return currentEventItem == null;
	}

	public boolean isEventTimeAchieved() {
		if(currentEventItem != null) {
			return (GameTimeUtil.getInstance().getCurrentTime() >= currentEventItem.getStartTime());			
		}		
		return false;
	}

	public boolean isLeaderboardOpen() {
		return isLeaderboardOpen;
	}

	/**
	 * True when every reward listed before the one with the same database id is claimed; if that
	 * id is not in the list, the whole list has to be claimed.
	 */
	public boolean isPreviousAllClaimed(TFTrainingEventRewardModel rewardModel) {
		ArrayList<TFTrainingEventRewardModel> reawrdList = getReawrdList();
		boolean isPreviousAllClaimed = true;
		int id = rewardModel.getDbId();
		for (int i = 0; i < reawrdList.size(); i++) {
			if (id != reawrdList.get(i).getDbId()) {
				if (!reawrdList.get(i).isClaimed()) {
					isPreviousAllClaimed = false;
					break;
				}
			} else {
				break;
			}
		}
		return isPreviousAllClaimed;
	}

	public boolean isRewardTabOpen() {
		return isRewardTabOpen;
	}

	public boolean isSaleOn() {
		return currentEventItem.isSaleOn();
	}

	/**
	 * Needs an event that is enabled, has started, is within the user's level and has not expired.
	 */
	public boolean isTrainingEventActive() {
		if(currentEventItem != null) {
			return currentEventItem.isEnabled() && isEventTimeAchieved()
			        && isEventLevelAchieved() && (!isEventExpired());
		}
		return false;
	}

	public boolean isWishListActive() {
		return currentEventItem.isFishWishEnabled();
	}

	/**
	 * Cancels and drops the scheduler; startBreedTankTimers builds a new one on its next call.
	 */
	public void killTimedScheduler() {
		if (timedScheduler != null) {
			timedScheduler.cancel();
			timedScheduler = null;
		}
	}

	/**
	 * Reloads progress from the database when the event row exists and reruns the whole store
	 * initialization otherwise, then refreshes the badge on the UI thread.
	 */
	public void loadEventAndRewardFromDB() {
		if(currentEventItem != null) {
			if (this.isEventExsistInDB() == true) {
				this.getEventDataFromDB();
				this.loadRewardModelFromDB();
			} else {
				this.initializeEventData();
			}
			
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					TFTrainingEventHandler.getInstance().updateMainNotification(
					        TapFishActivity.getActivity()
					                .getEventNotificationText());
	
				}
			});
		}
	}

	/**
	 * Replaces the model's reward list with the stored one; returns false and leaves the list as
	 * it was when the database gives null.
	 */
	public boolean loadRewardModelFromDB() {
		boolean result = true;
		ArrayList<TFTrainingEventRewardModel> rewardList = TapFishDataHelper
				.getInstance().getTrainingEventRewardlist(
						currentEventItem.getObjectId());
		if (rewardList == null) {
			result = false;
		} else {
			currentEventItem.setReward_list(rewardList);
		}
		return result;
	}

	public void logFlurryEventTutorialProgress(
			String eventTutorialProgress) {
		String eventId = getEventId();
		String eventName = getEventName();
		if ((eventId != null) && (eventName != null)
				&& (eventTutorialProgress != null)) {
			FlurryHandler.logFlurryEventTrainingFestivalTutorialProgress(
					eventId, eventName, eventTutorialProgress);
		}
	}

	public int maxFishWishListBar() {
		return currentEventItem.getFishWishListBar();
	}

	/**
	 * Logs every reward that is currently met, numbering sub-goals from 1 by list position, adds
	 * each one to the unclaimed rewards and returns the first. Claimed rewards are not skipped
	 * here.
	 */
	public TFTrainingEventRewardModel rewardModelAcheived() {
		TFTrainingEventRewardModel obtainedReward = null;
		ArrayList<TFTrainingEventRewardModel> rewardModels = TFTrainingEventHandler
				.getInstance().getReawrdList();
		HashMap<StoreVirtualItem, Integer> trainedFish = TFTrainingEventHandler
				.getInstance().getTrainingFishListAllTrained();

		if (rewardModels != null && trainedFish != null) {
			int length = rewardModels.size();
			TFTrainingEventRewardModel rewardModel;
			for (int i = 0; i < length; i++) {
				rewardModel = rewardModels.get(i);
				if (TFTrainingEventHandler.getInstance().checkRewardAchieved(
						rewardModel, trainedFish)) {
					logFlurryEventSubGoal(i + 1);
					if (obtainedReward == null) {
						obtainedReward = rewardModel;
					}
					if (rewardModel != null) {
						String rewardType = TFTrainingEventRewardHandler
						        .getRewardType(rewardModel.getRewardType());
						PostEventGiftingManager.getInstance()
						        .addUnclaimedRewardToActiveEvent(
						                rewardModel.getRewardValue(),
						                rewardType);
					}
				}
			}
		}
		return obtainedReward;
	}

	/**
	 * Works like the no-argument form but only for newly met rewards, those not met by
	 * previousFishList but met by the current counts. Example: a reward needs A:3, the previous
	 * count was A=2 and now A=3, so it is logged and returned.
	 */
	public TFTrainingEventRewardModel rewardModelAcheived(
			HashMap<StoreVirtualItem, Integer> previousFishList) {
		TFTrainingEventRewardModel obtainedReward = null;
		ArrayList<TFTrainingEventRewardModel> rewardModels = TFTrainingEventHandler
				.getInstance().getReawrdList();

		HashMap<StoreVirtualItem, Integer> trainedFish = TFTrainingEventHandler
				.getInstance().getTrainingFishListAllTrained();

		if (rewardModels != null && previousFishList != null && trainedFish != null) {
			int length = rewardModels.size();
			TFTrainingEventRewardModel rewardModel;
			for (int i = 0; i < length; i++) {
				rewardModel = rewardModels.get(i);
				if (!TFTrainingEventHandler.getInstance().checkRewardAchieved(
						rewardModel, previousFishList)) {
					if (TFTrainingEventHandler.getInstance()
							.checkRewardAchieved(rewardModel, trainedFish)) {
						logFlurryEventSubGoal(i + 1);
						if (obtainedReward == null) {
							obtainedReward = rewardModel;
						}
						if (rewardModel != null) {
							String rewardType = TFTrainingEventRewardHandler
							        .getRewardType(rewardModel.getRewardType());
							PostEventGiftingManager.getInstance()
							        .addUnclaimedRewardToActiveEvent(
							                rewardModel.getRewardValue(),
							                rewardType);
						}
					}
				}
			}
		}
		return obtainedReward;
	}

	public void setBreedHandler(TFTrainingEventBreedManager breedHandler) {
		this.breedHandler = breedHandler;
	}

	public void setBreedTabShowing(boolean isBreedTabShowing) {
		this.isBreedTabShowing = isBreedTabShowing;
	}

	public void setCurrentEventItem(TFTrainingEventModel currentEventItem) {
		this.currentEventItem = currentEventItem;
	}

	public void setEventCompleted(boolean isCompleted) {
		currentEventItem.setCompleted(isCompleted);
	}

	public void setLeaderboarderOpen(boolean isLeaderboardOpen) {
		this.isLeaderboardOpen = isLeaderboardOpen;
	}

	public void setOffSpringList(ArrayList<TFTrainingEventOffSpringsModel> offSpringModelList) {
		currentEventItem.setOff_spring_list(offSpringModelList);
	}

	public void setRewardTabOpen(boolean isRewardTabOpen) {
		this.isRewardTabOpen = isRewardTabOpen;
	}

	public void setTankUI(ArrayList<TrainingEventTank> tanksUIs) {
		this.tanksUIs = tanksUIs;
	}

	public void setTutotialState(int step) {
		currentEventItem.setTutotialState(step);
	}

	/**
	 * Moves the tutorial forward and persists it; a step that is not above currentTutorialStep is
	 * ignored. Example: at step 5, step 4 does nothing and step 7 stores 7.
	 */
	public void setTutotialStateWithDB(int step) {
		if (currentTutorialStep < step) {
			currentTutorialStep = step;
			currentEventItem.setTutotialState(step);
			this.updateEventDataToDB();
		}
	}

	/**
	 * Sets and persists the step unconditionally, so the tutorial can move backwards.
	 */
	public void setTutotialStateWithPreviousStep(int step) {
		currentTutorialStep = step;
		currentEventItem.setTutotialState(step);
		this.updateEventDataToDB();
	}

	/**
	 * Starts the download-then-open flow and marks the preference keyed "TrainingEvent_" plus the
	 * event id. Resetting isTutorialDialogShown lets this call open a screen again.
	 */
	public void showTrainingEvent() {
		if (currentEventItem != null) {
			this.isTutorialDialogShown = false;
			downloadAllTrainingEventImages(null);
			String eventStoreKey = new StringBuilder().append("TrainingEvent_")
			        .append(currentEventItem.getObjectId()).toString();
			TFSharedPreferences sharedPrefs = TFPreferencesManager
			        .getDefaultSharedPreferences();
			if (sharedPrefs.getBoolean(eventStoreKey, false) == false) {
				sharedPrefs.putBoolean(eventStoreKey, true);
			}
		}
	}

	public void showTutorialStepThreeOnwards(TrainingEventIntroScreen trainingEventIntroScreen) {
		dowloadResourcesForTutorial(trainingEventIntroScreen);
	}

	/**
	 * Finishes a tank at once: it marks the tank ready to collect, persists it and refreshes the
	 * tank UI. With disbaleAnimationFlag set, the tank's timer is removed right away on the
	 * calling thread, because run is called directly rather than posted.
	 */
	public void speedUpBreedTankOnOk(final TrainingEventBreedTab breedTabUI,
			TFTrainingEventBreedingTank currentTank,
			TrainingEventTank selectedTrainingEventTank,
			boolean disbaleAnimationFlag) {

		if (breedTabUI != null) {
			breedTabUI.enableTrainingEventMainScreenCloseButton();
		}

		// 705: waiting to be collected
		currentTank
				.setAviaryStatus(TFTrainingEventBreedManager.STATUS_MOVE_TO_TANK);

		TapFishDataHelper.getInstance().updateTrainingEventBreedFishTime(
				currentTank.getObjId(), currentTank);

		if (breedTabUI != null)
			breedTabUI.getTankTitleText(currentTank.getTankBreedTimeInMins());

		if (breedTabUI != null && selectedTrainingEventTank != null)
			breedTabUI.rePopulateTank(selectedTrainingEventTank);

		final int tankId = currentTank.getObjId();
		if (disbaleAnimationFlag) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					getTimedScheduler().removeTimedEvent(
							getTimerEvents().remove(tankId + ""));
				}
			};
			runnable.run();

		}

	}

	/**
	 * Restarts timers for every tank that is not ready to collect, using fresh tank data; a tank
	 * in any status other than the two that checkIfHatched accepts also counts as not ready.
	 */
	public void startBreedTankTimers() {
		if (timedScheduler == null) {
			startTimedScheduler();
		}
		ArrayList<TFTrainingEventBreedingTank> trainingTanks = parseTanksData();

		if (trainingTanks != null) {
			int length = trainingTanks.size();
			for (int i = 0; i < length; i++) {
				if (!checkIfHatched(trainingTanks.get(i))) {
					scheduleTimerEvent(trainingTanks.get(i));
				}
			}
		}
	}

	public boolean updateEventDataToDB() {

		return TapFishDataHelper.getInstance().updateTraingingEventData(
				currentEventItem);
	}

	/**
	 * Sets the main badge from the given count. At tutorial state 13 it shows the count, or hides
	 * the badge when the count is not positive; at any other state it shows 1.
	 */
	public void updateMainNotification(int txtvBadge) {
		final TextView eventNotificationText = TapFishActivity.getActivity()
				.getEventNotificationText();
		if (eventNotificationText != null) {
			if (TFTrainingEventHandler.getInstance().getTutotialState() == 13) {
				if (txtvBadge > 0) {
					eventNotificationText.setText(String.valueOf(txtvBadge));
					eventNotificationText.setVisibility(View.VISIBLE);
				} else {
					eventNotificationText.setVisibility(View.GONE);
					eventNotificationText.setText("0");
				}
			} else {
				eventNotificationText.setText("1");
				eventNotificationText.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Works out the badge itself. It is hidden when the event is not active. At tutorial state 13
	 * it shows the sum of the train, breed and home counts, or hides at 0; at other states it
	 * shows 1. The typeface is applied in every case.
	 */
	public void updateMainNotification(TextView eventNotificationText) {
		if (eventNotificationText != null) {

			if (TFTrainingEventHandler.getInstance().isTrainingEventActive()) {
				if (TFTrainingEventHandler.getInstance().getTutotialState() == 13) {
					int noticeCount = TFTrainingEventHandler.getInstance()
							.getTrainTabNotificationCount()
							+ TFTrainingEventHandler.getInstance()
									.getBreedTabNotificationCount()
							+ TFTrainingEventHandler.getInstance()
									.getHomeTabNotificationCount();
					if (noticeCount > 0) {
						eventNotificationText.setText(String
								.valueOf(noticeCount));
						eventNotificationText.setVisibility(View.VISIBLE);
					} else {
						eventNotificationText.setVisibility(View.GONE);
						eventNotificationText.setText("0");
					}
				} else {
					eventNotificationText.setText("1");
					eventNotificationText.setVisibility(View.VISIBLE);
				}
			} else {
				eventNotificationText.setVisibility(View.GONE);
				eventNotificationText.setText("0");
			}
			new GameUIManager().setTypeFace(eventNotificationText);
		}

	}

	public boolean updateRewardModelToDB(TFTrainingEventRewardModel rewardModel) {
		return TapFishDataHelper.getInstance()
				.setTrainingEventRewardClaimedAndUpdateUser(rewardModel);
	}

	/**
	 * Updates in list order and stops at the first failure; returns true for an empty list.
	 */
	public boolean updateRewardModelToDB(
			ArrayList<TFTrainingEventRewardModel> rewardModelList) {
		boolean result = true;
		for (int i = 0; i < rewardModelList.size(); i++) {
			result = TapFishDataHelper.getInstance()
					.updateTraingingRewardEventData(rewardModelList.get(i));
			if (!result) {
				break;
			}
		}
		return result;
	}

	public boolean updateTraingingFishDataToTrainAble(
			StoreVirtualItem selectedOffSpring) {
		return TapFishDataHelper.getInstance().updateTraingingFishData(
				currentEventItem.getObjectId(), selectedOffSpring);

	}
}
