/*
 * Runs the breeding side of the training event. It builds one model per stored tank, copies in the
 * event's two parents and the tank's store attributes, picks an offspring by weighted chance and
 * charges the breed cost. It downloads missing fish art, then moves the grown fish to the training
 * tank, the aquarium or the inventory. A tank's status goes from STATUS_DEFAULT to STATUS_BRED
 * when breeding starts and back to STATUS_DEFAULT on reset, and each change is written through
 * TapFishDataHelper. breedView stays null until show() runs, so redraws and resets need show()
 * first. Countdown timers live in TFTrainingEventHandler's scheduler and timer map, keyed by the
 * tank object id, which setBreedTimer fills and speedUpOperation empties.
 */
package com.dalrinor.tapfish.trainingevent.handler;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.trainingevent.BreedTankTimer;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventBreedingTank;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventOffSpringsModel;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventBreedTab;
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
 * All business logics behind breeding tab
 * 
 */
public class TFTrainingEventBreedManager
{

	/**
	 * Aviary Status Default: not in used and ready for breeding
	 */
	public static final int STATUS_DEFAULT = 701;

	/**
	 * Aviary Status that represents fish are breed
	 */
	public static final int STATUS_BRED = 704;

	/**
	 * Aviary Status that represents fish moved to tank successfully
	 */
	public static final int STATUS_MOVE_TO_TANK = 705;
	/**
	 * Text Breed Displayed on Breed Image
	 */
	public static final String TEXT_BREED = "Breed";
	/**
	 * Text Speed Up Displayed on Speed Up Image
	 */
	public static final String TEXT_SPEED_UP = "Speed Up";
	/**
	 * Text Move to Tank Displayed on Move To Tank Image
	 */
	public static final String TEXT_MOVE_TO_TANK = "Move To Tank";
	/**
	 * Text show when user move to tank successfully
	 */
	public static final String TEXT_FISH_MOVED_TO_T_AREA = "Fish moved to training area";
	/**
	 * View shown on TapFish Activity
	 */
	private View view = null;

	/**
	 * TrainingEvent Breed Tab from BaseActivity
	 */
	private TrainingEventBreedTab breedView = null;
	/**
	 * Tanks Data
	 */
	private ArrayList<TFTrainingEventBreedingTank> eventTanksDB = null;

	/**
	 * Offspring virtual items Map
	 */
	private HashMap<Integer, StoreVirtualItem> offspringVirtualItems = null;
	/**
	 * TrainingEventTank from breeding tab[TrainingEventMainScreen]
	 */
	private TrainingEventTank trainingEventTank = null;
	/**
	 * Total breeding Probability
	 */
	private int totalProbability = 0;
	/**
	 * TrainingEventMainScreen from TapFish Activity
	 */
	private TrainingEventMainScreen trainingEventMainScreen = null;

	/**
	 * Dialog listener that simply hides the dialog on Ok
	 */
	DialogNotificationAdapter unableToPreview = new DialogNotificationAdapter()
	{
		@Override
		public void onOk()
		{
			DialogManager.getInstance().hide();
		}
	};

	/**
	 * Constructor Loads tanks data and initialize Offspring VirtualItems
	 * 
	 * @param trainingEventMainScreen
	 */
	public TFTrainingEventBreedManager(TrainingEventMainScreen trainingEventMainScreen)
	{
		// The screen and its root view are kept because breed results are later reported through
		// the screen's notification texts and download layout.
		this.trainingEventMainScreen = trainingEventMainScreen;
		this.view = this.trainingEventMainScreen.getView();
		// Tanks are loaded before the offspring table. Both read from the TFTrainingEventHandler
		// singleton, so the parents and the offspring list must be set there before this manager
		// is built.
		parseTanksData();
		initOffspringItems();
	}

	/**
	 * Checks whether the tank's breeding time has elapsed or the fish is
	 * ready to be moved to a tank
	 * 
	 * @param tankDB
	 * @return
	 */
	private boolean checkIfHatched(TFTrainingEventBreedingTank tankDB)
	{

		// Stays false for a null tank or a STATUS_DEFAULT tank. getNotificationCount counts a tank
		// only when this returns true.
		boolean flag = false;
		if (tankDB != null)
		{
			// The minutes are multiplied by 60 and compared with the GameTimeUtil time difference,
			// so both are taken in the same unit. For example, 120 minutes gives 7200.
			final long breedTimeMili = tankDB.getTankBreedTimeInMins() * 60;

			// A bred tank counts only when both parent ids are non-zero. A bred tank with a
			// missing parent is never reported as ready.
			if ((tankDB.getAviaryStatus() == STATUS_BRED)
					&& (tankDB.getFish1Id() != 0 && tankDB.getFish2Id() != 0))
			{

				final long currentTime = GameTimeUtil.getInstance().getCurrentTime();
				final long downTime = currentTime - tankDB.getTime();
				
				// Example: the tank was bred at time 1000 and now is 8300. downTime is 7300, which
				// is at least 7200, so a 120-minute tank is ready.
				if(downTime >= breedTimeMili) {
					flag = true;
				}

			}
			else if (tankDB.getAviaryStatus() == STATUS_MOVE_TO_TANK)
			{
				// A tank in STATUS_MOVE_TO_TANK counts as ready whatever its time.
				flag = true;
			}

		}
	
		return flag;
	}

	/**
	 * @param item StoreVirtualItem
	 * @param tank TankDB
	 * 
	 * Download Fish Resources using MultiResourceDownloader.
	 * On success the tank is marked as bred; outside the tutorial the cost animation is shown
	 * and the tank repopulated, during the tutorial the tutorial tank is populated instead.
	 */
	private void downloadBreedFish(final StoreVirtualItem item, final TrainingEventTank tank)
	{
		// Only the one offspring zip is requested, so each callback below refers to this tank
		// alone.
		final ArrayList<ResourceDownloadRequest> requestList = new ArrayList<ResourceDownloadRequest>();
		requestList.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, item));

		final MultiResourceDownloadListener downloadListener = new MultiResourceDownloadListener()
		{
			@Override
			public void onDownloadingFinished(int countSuccess, int countFail)
			{
				// Do nothing
			}

			@Override
			public void onDownloadingStart()
			{
				// The tank is flagged as downloading and the breed buttons are disabled, so no
				// second breed can start on any tank while the zip is fetched.
				tank.getTankDB().setDownloadInProgress(true);
				tank.playHeartAnimation(true);
				trainingEventMainScreen.setDownloadingResourcesLayoutVisible();
				
				if(breedView != null)
					breedView.disableBreedButtons();
					
			}

			@Override
			public void onFail(IStoreModel itemWhichFailed, Constants.StatusType statusType, String errorString)
			{
				// Reverses every step of onDownloadingStart, so the tank and the buttons are
				// usable again after a failure.
				trainingEventMainScreen.setDownloadResourcesLayoutInvisible();
				tank.stopAnimation();
				
				if(breedView != null)
					breedView.enableBreedButtons();
				
				tank.getTankDB().setDownloadInProgress(false);

				// A dismiss is routed to onOk, so both ways of closing hide the dialog.
				DialogManager.getInstance().show(
						GapiConfig.getInstance().getMsgById("unable_to_connect_message"), null, null,
						null, true, false, new DialogNotificationAdapter()
						{
							@Override
							public void onDismiss()
							{
								onOk();
							}

							@Override
							public void onOk()
							{
								DialogManager.getInstance().hide();
							}
						});
			}

			@Override
			public void onSuccess(IStoreModel item)
			{
				// The tank's status, offspring id and breed time change only here, after the zip
				// is fetched.
				final TFTrainingEventBreedingTank tankDB = tank.getTankDB();

				final StoreVirtualItem offspringItem = (StoreVirtualItem) item;

				// The three frames and the "selected" image must all be on disk. If any is missing
				// after the download, the else branch treats it as a failed download.
				if (TextureManager.getInstance().isAllBitmapsExists(offspringItem, new String[] { "1", "2", "3", "selected" }))
				{
					// The tank is persisted as bred, with the download end as its breed start
					// time, so the countdown runs from the moment the art is ready.
					tankDB.setDownloadInProgress(false);
					tankDB.setAviaryStatus(STATUS_BRED);
					tankDB.setFish3Id(offspringItem.getVisible_id() + "");
					tankDB.setTime(GameTimeUtil.getInstance().getCurrentTime());
					TapFishDataHelper.getInstance().updateTrainingEventBreedFishTime(
							tankDB.getObjId(), tankDB);
					
					// The user is not in tutorial
					if(TFTrainingEventHandler.getInstance().getTutotialState() == 13)  {
						// The sale price wins whenever it is positive. For example, sale 8 and
						// default 10 charge 8, while sale 0 charges the default 10.
						int cost = 0;
						
						if(tankDB.getInitialBreedCostSale() > 0) {
							cost = tankDB.getInitialBreedCostSale();
						} else {
							cost = tankDB.getInitialBreedCost();
						}
						
						if (tankDB.getInitialBreedCostType().equals("bucks"))
						{
							// The animation shows the negative cost, e.g. "-8", in the centre of
							// the screen. The currency is taken from the tank's breed cost type.
							new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", -cost + "",
									GameUIManager.screenWidth / 2f, GameUIManager.screenHeight / 2f, "bucks");
						}
						else
						{
							new TFRewardAnimationHandler().awardAnimation("reward_coin", -cost + "",
									GameUIManager.screenWidth / 2f, GameUIManager.screenHeight / 2f, "coins");
						}
						
						UserManager.getInstance().updateUser();
						breedView.rePopulateTank(tank);	
						logFoundFishQuests(offspringItem);
					}
					else {
						// In the tutorial, state 5 is stored instead of charging, and the tutorial
						// version of the tank is drawn.
						TFTrainingEventHandler.getInstance().setTutotialStateWithDB(5);
						breedView.populateTutorialTank(tank);
					}
					
					// The download overlay, the heart animation and the buttons are restored in
					// both the tutorial and the normal branch.
					trainingEventMainScreen.setDownloadResourcesLayoutInvisible();
					tank.stopAnimation();
					
					if(breedView != null)
						breedView.enableBreedButtons();
				} else {
					tankDB.setDownloadInProgress(false);
					// Reuses onFail with an extraction status, so missing bitmaps give the same
					// reset and connection dialog as a network failure.
					onFail(item, Constants.StatusType.kGAZipExtractionFailedWithUnknownException, "");
				}
			}

			@Override
			public void onTotalProgress(int percentFinished)
			{
				// Do nothing
			}
		};
		// Starts the fetch. The listener above then drives all later state changes for this tank.
		new MultiResourceDownloader(downloadListener).fetchStoreItems(requestList);
	}

	/**
	 * Get Offspring Virtual Item
	 * 
	 * @return
	 */
	private StoreVirtualItem getOffspringVirtuelItem()
	{
		// Normal breeding draws at random. Only the tutorial asks for the fixed first entry.
		return getOffspringVirtuelItem(false);
	}

	/**
	 * Get Offspring Virtual Item
	 * 
	 * @return
	 */
	private StoreVirtualItem getOffspringVirtuelItem(boolean isTutorial)
	{
		StoreVirtualItem storeVirtualItem = null;
		// Returns null when no offspring was loaded. Callers then stop the tank animation instead
		// of breeding.
		if(offspringVirtualItems == null || offspringVirtualItems.size() == 0)
			return storeVirtualItem;

		// for tutorial, just return the first item
		if (isTutorial || totalProbability == 0 || offspringVirtualItems.size() == 1)
		{
			// Key 0 always maps to the first listed offspring that has a positive chance, because
			// the keys start at 0.
			storeVirtualItem = offspringVirtualItems.get(0);
		}
		else
		{
			// The generator is seeded with the current clock on every call.
			final Random random = new Random(System.currentTimeMillis());
			// this will give a number in range 0-totaProbability
			int bottom = random.nextInt(totalProbability);

			// Example: chances 30 and 70 fill keys 0–29 and 30–99, so totalProbability is 100. A
			// draw of 45 returns the second offspring.
			storeVirtualItem = offspringVirtualItems.get(new Integer(bottom));
		}
		return storeVirtualItem;
	}

	/**
	 * It loops through the offspringList and adds all the items into offspringVirtualItems
	 * taking the chances_being_breed values into consideration
	 * 
	 */
	private void initOffspringItems()
	{
		// Keys are probability slots and values are offspring items. An offspring with chance N
		// takes N consecutive keys, so a plain map lookup gives a weighted pick.
		offspringVirtualItems = new HashMap<Integer, StoreVirtualItem>(100);
		final ArrayList<TFTrainingEventOffSpringsModel> offSpringList = TFTrainingEventHandler
				.getInstance().getOffSpringList();

		// With no offspring list, the map stays empty and totalProbability stays 0, so
		// getOffspringVirtuelItem returns null.
		if (offSpringList != null)
		{
			int offspringCount = offSpringList.size();
			for (int i = 0; i < offspringCount; i++)
			{
				if (offSpringList.get(i) != null)
				{
					// totalProbability is not reset here. Because the constructor calls this once,
					// the slots start at 0 and run with no gaps.
					int minProbability = totalProbability;
					// A null entry or a zero chance adds no keys, so that offspring can never be
					// drawn.
					totalProbability += offSpringList.get(i).getChancesBeignBreed();
					while (minProbability < totalProbability)
					{
						// Example: with a running total of 30 and a chance of 70, keys 30 to 99
						// are filled with this item and the total becomes 100.
						offspringVirtualItems.put(new Integer(minProbability++), offSpringList
								.get(i).getItem());
					}
				}
			}
		}
	}

	/**
	 * Logs on Flurry the action the user is performing
	 * 1. Start Breeding  2. Move to Aquarium 3. Move to Training
	 * @param action
	 * @param actionLabel
	 */
	/** Logs the find-fish quest actions for a bred offspring. */
	private void logFoundFishQuests(StoreVirtualItem offspringItem) {
		// The quest id joins store, category and item visible ids with dashes, e.g. store 2,
		// category 5 and item 37 give "2-5-37".
		String questModelItemId = offspringItem.getStoreVisibleId() + "-"
				+ offspringItem.getCategorVisibleId() + "-"
				+ offspringItem.getVisible_id();

		// Each bred offspring counts once toward both the plain find-fish quest and the trainable
		// find-fish quest.
		TFQuestHandler.getInstance().logQuestActionOfType(
				TFQuestUtil.kQuestActionType.kQuestActionTypeFindSpecificFishXTimes,
				questModelItemId);
		TFQuestHandler
				.getInstance()
				.logQuestActionOfType(
						TFQuestUtil.kQuestActionType.kQuestActionFindSpecificTrainableFishXTimes,
						questModelItemId);
	}

	/**
	 * Codes in use: "1" start breeding, "2" move to aquarium, "3" move to training.
	 */
	private void logFlurryEventAction(String action, String actionLabel) {
		
		String eventId = TFTrainingEventHandler.getInstance().getEventId();
		String eventName = TFTrainingEventHandler.getInstance().getEventName();

		// The event is sent only when the handler knows both the event id and the event name.
		// Otherwise the action is not logged.
		if (eventId != null && eventName != null)
		{
			FlurryHandler.logFlurryEventTrainingFestivalAction(eventId, eventName,
					action, actionLabel);
		}
	}

	/**
	 * Logs a training festival speed up on flurry.
	 * If the speed up was paid with bucks, the buck user event is logged too.
	 * @param tankText
	 * @param speedUpType
	 */
	private void logFlurryEventSpeedUp(String tankText, boolean speedUpType) {
		
		String eventId = TFTrainingEventHandler.getInstance().getEventId();
		String eventName = TFTrainingEventHandler.getInstance().getEventName();

		// A null tank title also skips both events.
		if (eventId != null && eventName != null && tankText != null)
		{
			FlurryHandler.logFlurryEventTrainingFestivalSpeedUps(eventId, eventName,
					tankText);
			// true means the speed up was paid in bucks, which also logs a buck-user event.
			if(speedUpType) {
				FlurryHandler.logFlurryEventTrainingFestivalBuckUser(eventId, eventName);
			}
		}
	}

	
	/**
	 * Parse the StoreVirtualItem for this tank to get the necessary 
	 * resources to pass over in the trainingevent tab breed object 
	 */
	private void parseTankAttributesData(TFTrainingEventBreedingTank tankDB)
	{

		// A null tank is left as it is. The tank list still keeps it.
		if(tankDB == null)
			return;
		
		// The store item is attached even when it is null. In that case the time and costs keep
		// their model defaults.
		final StoreVirtualItem storeBreedingTank =  TapFishUtil.getTrainingTankVirtualItem(tankDB.getObjId());
		tankDB.setStoreBreedingTank(storeBreedingTank);

		if(storeBreedingTank != null) {
			
			// Without a time attribute, the breed time falls back to 120 minutes.
			if (storeBreedingTank.getAttribute("_trainingevent_tank_time") != null)
			{
				String val = storeBreedingTank.getAttribute("_trainingevent_tank_time");
				int intValue = TapFishUtil.parseInt(val);
				tankDB.setTankBreedTimeInMins(intValue);
			}
			else
			{
				tankDB.setTankBreedTimeInMins(120);
			}
			
			try
			{
				// parse breeding fish attributes
				final String breedCostStr = storeBreedingTank
						.getAttribute("_trainingevent_initial_breed_costs");
				// Each cost attribute is a JSON array, and only its first object is used.
				final JSONArray costsArray = new JSONArray(breedCostStr);
				JSONObject costObj = null;

				if (costsArray.length() > 0)
				{
					costObj = costsArray.getJSONObject(0);
				}

				if (costObj != null)
				{
					// default_amount, currency_type and sale_amount are all required. A missing
					// key throws JSONException and skips the rest of this try block, including the
					// speed-up costs.
					String val = costObj.getString("default_amount");
					int intVal = TapFishUtil.parseInt(val);
					tankDB.setInitialBreedCost(intVal);
					tankDB.setInitialBreedCostType(costObj
							.getString("currency_type"));
					
					// A sale amount of 0 or less means no sale. Cost calculations then use
					// default_amount.
					val = costObj.getString("sale_amount");
					intVal = TapFishUtil.parseInt(val);
					tankDB.setInitialBreedCostSale(intVal);
				}

				// parse speedup attributes

				final String speedUpCostArr = storeBreedingTank
						.getAttribute("_trainingevent_speed_up_costs");
				// Speed-up costs follow the same layout as breed costs and are parsed only if the
				// breed cost parse did not throw.
				final JSONArray speedUpArray = new JSONArray(speedUpCostArr);
				JSONObject speedUpObj = null;

				if (speedUpArray.length() > 0)
				{
					speedUpObj = speedUpArray.getJSONObject(0);
				}

				if (speedUpObj != null)
				{
					String val = speedUpObj.getString("default_amount");
					int intVal = TapFishUtil.parseInt(val);
					tankDB.setSpeedUpCost(intVal);
					tankDB.setSpeedUpCostType(speedUpObj.getString("currency_type"));
					
					val = speedUpObj.getString("sale_amount");
					intVal = TapFishUtil.parseInt(val);
					tankDB.setSpeedUpCostSale(intVal);
				}
				
			}catch (JSONException e) {
				// Parse errors are only logged, so a tank can keep partial costs rather than
				// stopping the load.
				GapiLog.e(this.getClass().getName(),e);
			}
		}
	}
	
	private void parseTanksData()
	{
		// Default tank rows are inserted only at tutorial state 3 and only when the table is
		// empty, so reopening the screen does not duplicate them.
		if(TFTrainingEventHandler.getInstance() != null && (TFTrainingEventHandler.getInstance().getTutotialState() == 3 && TapFishDataHelper.getInstance().getTrainingEventTanksCount() == 0)) {
			TapFishDataHelper.getInstance().insertTrainingEventTanks();
		}
		
		// Copy the stored tanks into the models used for rendering
		eventTanksDB = new ArrayList<TFTrainingEventBreedingTank>(4);
		// List order gives each model's position in eventTanksDB.
		ArrayList<BreedingTank> trainingEventTankList = TapFishDataHelper.getInstance().populateAllTrainingEventTanks();
		
		for(int i=0;i<trainingEventTankList.size();i++)
		{
			// Every stored tank is wrapped in an event model that also holds the parents, the
			// costs and the download flag.
			final TFTrainingEventBreedingTank tankDB = new TFTrainingEventBreedingTank(trainingEventTankList.get(i));
			
			// Parents of every tank come from TFTrainingEventHandler
			final short parentId1 = TFTrainingEventHandler.getInstance().getParentXId();
			
			// Every tank gets the same two parents from the handler, so all tanks breed the same
			// pair.
			tankDB.setFish1Id(parentId1);
			
			final StoreVirtualItem parentOneItem = TFTrainingEventHandler.getInstance().getParentX();
			
			tankDB.setFish1Item(parentOneItem);
			
			final short parentId2 = TFTrainingEventHandler.getInstance().getParentYId();
			
			tankDB.setFish2Id(parentId2);
			
			final StoreVirtualItem parentTwoItem = TFTrainingEventHandler.getInstance().getParentY();
			
			tankDB.setFish2Item(parentTwoItem);
			
			// Costs and breed time must be parsed before any breed or speed-up operation reads
			// them.
			parseTankAttributesData(tankDB);
			
			// Models are added in list order, so index i matches the stored tank at position i.
			eventTanksDB.add(i,tankDB);
			
		}
	}
	
	/**
	 * Starts the countdown timer for this tank's remaining breed time.
	 * @param tankDB
	 * @return
	 */
	private boolean setBreedTimer(final TFTrainingEventBreedingTank tankDB) {
		
		// Returns false and adds no timer when the tab, the scheduler or the tank's text view is
		// missing.
		if(breedView == null)
			return false;
		
		if(TFTrainingEventHandler.getInstance() == null || TFTrainingEventHandler.getInstance().getTimedScheduler() == null)
			return false;

		// The breed time in minutes is turned into the same unit as GameTimeUtil times.
		long timer = tankDB.getTankBreedTimeInMins()*60;
		int remainingTime= 0;
		TextView remainingHatchTimeText = null;
		
		// Example: a 120-minute tank gives 7200. If it started 1000 units ago, 6200 remain. Once
		// the time has passed, the value is negative.
		remainingTime = (int)(timer - (GameTimeUtil.getInstance().getCurrentTime() - tankDB.getTime() ));
		
		if(TFTrainingEventHandler.getInstance().getTankUIs() != null && TFTrainingEventHandler.getInstance().getTankUIs().size() > 0) {
			
			// Tank UIs are indexed by object id minus one, so object ids are taken as 1-based
			// positions in the handler's list.
			final TrainingEventTank tankUI = TFTrainingEventHandler.getInstance().getTankUIs().get(tankDB.getObjId()-1);
			
			if(tankUI != null)
				remainingHatchTimeText = tankUI.getRemainingHatchTimeText();
		}
		
		if(remainingHatchTimeText == null)
			return false;
		
		// Any earlier timer for this tank is cleared first, so one tank never runs two countdowns.
		TFTrainingEventHandler.getInstance().clearTimers(tankDB);
		
		final BreedTankTimer breedingTimedEvent = new BreedTankTimer(1, remainingTime, GameTimeUtil.getInstance().getCurrentTime(), remainingHatchTimeText , tankDB);
		TFTrainingEventHandler.getInstance().getTimedScheduler().addTimedEvent(breedingTimedEvent);
		// The timer is stored under the object id as a string. speedUpOperation removes it with
		// the same key.
		TFTrainingEventHandler.getInstance().getTimerEvents().put(tankDB.getObjId()+"",breedingTimedEvent);
	
		return true;
	}
	
	/**
	 * Do all Operation to breed the tank
	 * 
	 * @param trainingEventTank
	 * @return
	 */
	public boolean breedOperation(TrainingEventTank trainingEventTank)
	{

		// The draw and the breed happen under one lock. The inner call locks the same instance
		// again, which Java allows.
		synchronized (this)
		{
			StoreVirtualItem offspringItem = getOffspringVirtuelItem();
			return breedOperation(trainingEventTank, offspringItem);
		}
	}

	/**
	 * Do all Operation to breed the tank with Specific StoreVirtualItem
	 * 
	 * @param trainingEventTank
	 * @return
	 */
	public boolean breedOperation(final TrainingEventTank trainingEventTank,
			StoreVirtualItem offspringItem)
	{

		synchronized (this)
		{
			// The tank model carries the costs parsed by parseTankAttributesData, so that parse
			// must have run for this tank.
			final TFTrainingEventBreedingTank tankDB = trainingEventTank.getTankDB();
			
			if (offspringItem != null)
			{
				boolean hasEnoughBucksOrCoins = false;
				
				int cost = 0;
				
				// The sale price wins when positive, the same rule the download path uses for its
				// animation.
				if(tankDB.getInitialBreedCostSale() > 0) {
					cost = tankDB.getInitialBreedCostSale();
				} else {
					cost = tankDB.getInitialBreedCost();
				}
				
				final String costType = tankDB.getInitialBreedCostType();

				// Only "bucks" and "coins" are checked. Any other cost type leaves the flag false,
				// so the no-currency dialog opens.
				if (costType.equals("bucks"))
				{
					hasEnoughBucksOrCoins = UserManager.getInstance().isEnoughBucks(cost);
				}
				else if (costType.equals("coins"))
				{
					hasEnoughBucksOrCoins = UserManager.getInstance().isEnoughCoins(cost);
				}

				// This only checks the balance. The charge is shown by the animation, and
				// updateUser is called afterward.
				if (hasEnoughBucksOrCoins)
				{

					logFlurryEventAction("1", "START BREEDING");

					// The offspring id is set before the art check, so the download path also
					// records which fish was drawn.
					tankDB.setFish3Id(offspringItem.getVisible_id() + "");

					// check for zip existence. If not exist in local it download fish and fire
					// breed operation
					if (offspringItem.isLocal()
							|| (TextureManager.getInstance().isAllBitmapsExists(offspringItem,
									new String[] { "1", "2", "3", "selected" })))
					{
						// Art is ready, so breeding starts now: the status, the start time, a
						// database write, then a countdown timer.
						tankDB.setAviaryStatus(STATUS_BRED);
						tankDB.setTime(GameTimeUtil.getInstance().getCurrentTime());
						TapFishDataHelper.getInstance().updateTrainingEventBreedFishTime(
								tankDB.getObjId(), tankDB);
						// A failed timer start is ignored. The breed has already been stored.
						setBreedTimer(tankDB);
						trainingEventTank.playHeartAnimation(false);

						if (costType.equals("bucks"))
						{
							new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", -cost + "",
									GameUIManager.screenWidth / 2f, GameUIManager.screenHeight / 2f, "bucks");
						}
						else
						{
							new TFRewardAnimationHandler().awardAnimation("reward_coin", -cost + "",
									GameUIManager.screenWidth / 2f, GameUIManager.screenHeight / 2f, "coins");
						}

						UserManager.getInstance().updateUser();
						logFoundFishQuests(offspringItem);
						return true;
					}

					// Returns true because breeding is under way. Status and time are set later by
					// the download listener's onSuccess.
					downloadBreedFish(offspringItem, trainingEventTank);
					return true;
				}
				else
				{
					// The dialog shows bucks only for cost type "bucks" and coins for every other
					// type. Closing it either way stops the tank animation.
					TapFishUtil.showNoCurrencyDialog(costType.equals("bucks"),
							new DialogNotification()
							{
								@Override
								public void onDismiss()
								{
									trainingEventTank.stopAnimation();
								}

								@Override
								public void onOk()
								{
									DialogManager.getInstance().hide();
									trainingEventTank.stopAnimation();
								}
							});
				}
				return false;
			}
			else
			{
				// A null offspring, which means an empty offspring table, only stops the animation
				// and returns false.
				trainingEventTank.stopAnimation();
			}
		}

		return false;
	}

	/**
	 * Do all Tutorial Operation to breed the tank
	 * 
	 * @param trainingEventTank
	 */
	public void breedOperationTutorial(final TrainingEventTank trainingEventTank)
	{

		// The tutorial breed charges nothing and always uses the first offspring slot.
		final TFTrainingEventBreedingTank tankDB = trainingEventTank.getTankDB();
		// The fish name is reset to white, undoing the green set by the move-to-tank methods.
		trainingEventTank.getFishNameText().setTextColor(Color.WHITE);
		StoreVirtualItem offspringItem = getOffspringVirtuelItem(true);

		if(offspringItem != null) {
			// Records tutorial step 4 before any download or state change.
			TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(
				Byte.toString((byte) 4));

			tankDB.setFish3Id(String.valueOf(offspringItem.getVisible_id()));

			logFlurryEventAction("1", "START BREEDING");


			// Download the fish first if it is neither local nor already on disk
			if (!offspringItem.isLocal() && (offspringItem.getPath().equals("")))
			{
				// A download is needed only for a fish that is not bundled and has no stored path.
				// The listener then sets state 5 once the art is ready.
				downloadBreedFish(offspringItem, trainingEventTank);
			}
			else
			{
				// The art is available, so the tank is marked bred at once and the tutorial moves
				// on to state 5. No countdown timer is added here.
				trainingEventTank.playHeartAnimation(false);
				tankDB.setAviaryStatus(STATUS_BRED);
				tankDB.setTime(GameTimeUtil.getInstance().getCurrentTime());
				TapFishDataHelper.getInstance().updateTrainingEventBreedFishTime(
						tankDB.getObjId(), tankDB);
				TFTrainingEventHandler.getInstance().setTutotialStateWithDB(5);
			}
		} else {
			// A null offspring leaves the tutorial state unchanged and only stops the animation.
			trainingEventTank.stopAnimation();
		}
	}

	/**
	 * Starts the breeding part of the tutorial
	 * 
	 * @param trainingEventTank
	 */
	public void breedTutorialIntro(final TrainingEventTank trainingEventTank)
	{
		// Logs tutorial step 3 and stores state 4. breedView must already exist, so show() has to
		// run before this.
		TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(
				Byte.toString((byte) 3));
		TFTrainingEventHandler.getInstance().setTutotialStateWithDB(4);
		breedView.populateTutorialTank(trainingEventTank);
	}

	/**
	 * Getter function for TrainingEventBreedTab from BaseActivity
	 * @return breedView
	 */
	public TrainingEventBreedTab getBreedView()
	{
		return this.breedView;
	}

	/**
	 * Getter function for TFTrainingEventBreedingTank that returns all tanksDB
	 * @return eventTanksDB
	 */
	public ArrayList<TFTrainingEventBreedingTank> getEventTanksDB()
	{
		// Returns the live list built by parseTanksData, so callers share the same tank models.
		return this.eventTanksDB;
	}

	/**
	 * Counts the tanks whose fish is ready
	 * 
	 * @return
	 */
	public int getNotificationCount()
	{
		// Returns 0 when the tanks were never loaded or were cleared by onDestroy.
		int count = 0;
		if (eventTanksDB != null)
		{
			for (int i = 0; i < eventTanksDB.size(); i++)
			{
				// Each tank that is bred with its time passed, or that is marked move-to-tank,
				// adds one.
				boolean lock = checkIfHatched(eventTanksDB.get(i));

				if (lock)
				{
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Getter function for TrainingEventMainScreen from TFActivity
	 * @return trainingEventMainScreen
	 */
	public TrainingEventMainScreen getTrainingEventMainScreen()
	{
		return trainingEventMainScreen;
	}

	/**
	 * Getter function for TrainingEventTank  from[TrainingEventMainScreen]
	 * @return trainingEventTank
	 */
	public TrainingEventTank getTrainingEventTank()
	{
		return trainingEventTank;
	}

	/**
	 * Do all Operation to move to tank
	 * 
	 * @param tabTank
	 */
	public void moveToTankOperation(TrainingEventTank tabTank)
	{
		synchronized (this)
		{

			// Name and points turn green for the success animation. The full-area branch turns the
			// name back to white.
			TextView fishNameText = tabTank.getFishNameText();
			final TextView eventPointText = tabTank.getEventPoint();
			final ImageView eventPointImage = tabTank.getEventPointImage();
			fishNameText.setTextColor(Color.GREEN);
			eventPointText.setTextColor(Color.GREEN);
			String points = "test";
			boolean addPointsToLeaderBoard = false;
			TFTrainingEventBreedingTank tankDB = tabTank.getTankDB();

			// The offspring id stored as a string is parsed back to a short to look up the bred
			// item.
			StoreVirtualItem trainingTankBreededItem = TapFishUtil.getBreededVirtualItem(TapFishUtil
					.parseShort(tankDB.getFish3Id()));

			// With no item found, nothing moves, no points are added and only the animation stops.
			if (trainingTankBreededItem != null)
			{

				// A trainable fish goes to the training area, and any other fish is claimed into
				// the tank or the inventory.
				if (TapFishUtil.isTrainable(trainingTankBreededItem))
				{

					// If the training tank surface has no tank, nothing happens and the breeding
					// tank is not reset.
					if (trainingEventMainScreen.getTrainingTankSurface().getTrainingTank() != null)
					{
						// The move is allowed only while the training area holds fewer fish than
						// the handler's limit.
						if (trainingEventMainScreen.getTrainingTankFishCount() < TFTrainingEventHandler
								.getInstance().getTrainingTankLimit())
						{

							logFlurryEventAction("3", "MOVE TO TRAINING");

							// The fish is added to the training tank first, then the breeding tank
							// is reset and persisted, then both notification counts are refreshed.
							trainingEventMainScreen.getTrainingTankSurface().getTrainingTank()
									.setTrainingFishList(trainingTankBreededItem);
							resetTank(tankDB, tabTank);
							trainingEventMainScreen.updateTrainingNotificationText();
							trainingEventMainScreen.updateBreedNotificationText();

							// Points are granted only on a successful move. A full training area
							// leaves this false.
							addPointsToLeaderBoard = true;

							/** Display Fish Name and Points Awarded to the Users */
							final String fishName = "Moved to Training Tank";
							Animation anim = AnimationUtils.loadAnimation(BaseActivity.getContext(),
									R.anim.fade);

							// The points label and its fade listener are set only when the
							// leaderboard is on and the event has not expired.
							if (TFTrainingEventHandler.getInstance().getCurrentEventItem()
									.getCsvDataModel() != null
									&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
											.getCsvDataModel().isEventLeaderBoardOn()
									&& addPointsToLeaderBoard
									&& !TFTrainingEventHandler.getInstance().isEventExpired()
									&& TFTrainingEventHandler.getInstance().getCurrentEventItem() != null
									&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
											.getCsvDataModel() != null)
							{

								// The label reads "+" followed by the event's
								// move-from-breeding-tank points.
								points = "+"
										+ TFTrainingEventHandler.getInstance()
												.getCurrentEventItem().getCsvDataModel()
												.getMoveFromBreedingTankPoints();
								// The listener shows the points text and icon for the length of
								// the fade and hides them at its end.
								anim.setAnimationListener(new Animation.AnimationListener()
								{

									@Override
									public void onAnimationEnd(Animation arg0)
									{
										eventPointText.setVisibility(View.GONE);
										eventPointImage.setVisibility(View.GONE);
									}

									@Override
									public void onAnimationRepeat(Animation arg0)
									{
									}

									@Override
									public void onAnimationStart(Animation arg0)
									{
										eventPointText.setVisibility(View.VISIBLE);
										eventPointImage.setVisibility(View.VISIBLE);
									}
								});
								eventPointText.setAnimation(anim);
								eventPointImage.setAnimation(anim);
							}

							// One fade animation drives the fish name and, when set, the points
							// views together.
							fishNameText.setText(fishName);
							eventPointText.setText(points);
							fishNameText.setAnimation(anim);
							anim.start();

							// Turns off the fish-name display on the tank model after the move.
							tabTank.getTankDB().setShowFishName(false);
						}
						else
						{
							// The area is full: the name goes back to white, and the tank keeps
							// its fish so the move can be tried again.
							fishNameText.setTextColor(Color.WHITE);
							DialogManager.getInstance().show("The training area is full. You need to train more fish to make room.", "Sorry!", "Ok", "", true, false, new DialogNotificationAdapter() {
		
								@Override
								public void onOk() {
									DialogManager.getInstance().hide();
								}	
							});
						}
					}

				}
				else
				{
					// The returned code says where the fish went. The code below reads 1 as the
					// tank and 2 as the inventory.
					int val = TapFishUtil.claimReward(trainingTankBreededItem, false, true, false,
							false);

					// The claim also sets the game state to 0 and adds 1 XP before the user is
					// saved.
					TapFishActivity.getActivity().setGameState((short) 0);
					UserManager.getInstance().updateGameXps(1);
					UserManager.getInstance().updateUser();

					// Resets and persists the breeding tank before the notification count is
					// refreshed, so the count no longer includes this tank.
					resetTank(tankDB, tabTank);
					trainingEventMainScreen.updateBreedNotificationText();

					addPointsToLeaderBoard = true;

					Animation anim = AnimationUtils.loadAnimation(BaseActivity.getContext(),
							R.anim.fade);

					if (TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel() != null
							&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
									.getCsvDataModel().isEventLeaderBoardOn()
							&& addPointsToLeaderBoard
							&& !TFTrainingEventHandler.getInstance().isEventExpired()
							&& TFTrainingEventHandler.getInstance().getCurrentEventItem() != null
							&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
									.getCsvDataModel() != null)
					{

						points = "+"
								+ TFTrainingEventHandler.getInstance().getCurrentEventItem()
										.getCsvDataModel().getMoveFromBreedingTankPoints();
						anim.setAnimationListener(new Animation.AnimationListener()
						{

							@Override
							public void onAnimationEnd(Animation arg0)
							{
								eventPointText.setVisibility(View.GONE);
								eventPointImage.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation arg0)
							{
							}

							@Override
							public void onAnimationStart(Animation arg0)
							{
								eventPointText.setVisibility(View.VISIBLE);
								eventPointImage.setVisibility(View.VISIBLE);
							}

						});
						eventPointText.setAnimation(anim);
						eventPointImage.setAnimation(anim);
					}

					// Logged as action "2", moving to the aquarium, whatever code the claim
					// returned.
					logFlurryEventAction("2", "MOVE TO AQUARIUM");

					// 1: fish went to the tank, 2: fish went to the inventory
					if (val == 1)
					{
						// Any other return code leaves the previous fish name text in place.
						fishNameText.setText("Moved to Tank");
					}
					else if (val == 2)
					{
						fishNameText.setText("Moved to Inventory");
					}

					eventPointText.setText(points);
					fishNameText.setAnimation(anim);
					anim.start();
				}
				/** Adding Score to Leader Board */
				if (TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel() != null
						&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
								.getCsvDataModel().isEventLeaderBoardOn()
						&& addPointsToLeaderBoard
						&& !TFTrainingEventHandler.getInstance().isEventExpired()
						&& TFTrainingEventHandler.getInstance().getCurrentEventItem() != null
						&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
								.getCsvDataModel() != null)
				{

					// The same leaderboard condition as the label decides whether points are
					// added, so the shown and the awarded points match.
					TFTrainingEventHandler
							.getInstance()
							.addPointsAndInsertToLeaderBoard(
									TFTrainingEventHandler.getInstance().getCurrentEventItem()
											.getCsvDataModel().getMoveFromBreedingTankPoints());
				}

			}

			// The tank animation stops on every path, including when no item was found.
			tabTank.stopAnimation();
		}
	}

	/**
	 * Do all Tutorial Operation to move to tank
	 * 
	 * @param tabTank
	 */
	public void moveToTankOperationTutorial(TrainingEventTank tabTank)
	{
		// The tutorial move goes straight to the training tank without the trainable check or the
		// capacity check.
		TextView fishNameText = tabTank.getFishNameText();
		final TextView eventPointText = tabTank.getEventPoint();
		final ImageView eventPointImage = tabTank.getEventPointImage();

		eventPointText.setTextColor(Color.GREEN);
		fishNameText.setTextColor(Color.GREEN);

		String points = "";

		TFTrainingEventBreedingTank tankDB = tabTank.getTankDB();
		// Tutorial state 7 is stored before anything else, even if the training tank is missing
		// below.
		TFTrainingEventHandler.getInstance().setTutotialStateWithDB(7);

		StoreVirtualItem trainingTankBreededItem = TapFishUtil.getBreededVirtualItem(TapFishUtil
				.parseShort(tankDB.getFish3Id()));

		// Without a training tank, the fish is not moved, but the tank is still reset at the end.
		if (trainingEventMainScreen.getTrainingTankSurface().getTrainingTank() != null)
		{
			// Records tutorial step 6 together with the normal move-to-training action.
			TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(
					Byte.toString((byte) 6));
			logFlurryEventAction("3", "MOVE TO TRAINING");
			trainingEventMainScreen.getTrainingTankSurface().getTrainingTank()
					.setTrainingFishList(trainingTankBreededItem);
			resetTank(tankDB, tabTank);
			// Hides both parent images and any tutorial button or info text, so the tank shows
			// only the result message.
			tabTank.getParentLeftImage().setVisibility(View.GONE);
			tabTank.getParentRightImage().setVisibility(View.GONE);
			if (tabTank.getTutorialBreedButton() != null)
				tabTank.getTutorialBreedButton().setVisibility(View.GONE);
			if (tabTank.getTutorialInfoText() != null)
				tabTank.getTutorialInfoText().setVisibility(View.GONE);

			/** Display Fish Name and Points Awarded to the Users */
			final String fishName = "Moved to Training Tank";
			fishNameText.setText(fishName);
			// Uses the tutorial fade, whose end opens the training tab.
			Animation anim = AnimationUtils.loadAnimation(BaseActivity.getContext(),
					R.anim.fade_tutorial);
			if (TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel() != null
					&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
							.getCsvDataModel().isEventLeaderBoardOn()
					&& !TFTrainingEventHandler.getInstance().isEventExpired()
					&& TFTrainingEventHandler.getInstance().getCurrentEventItem() != null
					&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
							.getCsvDataModel() != null)
			{

				points = "+"
						+ TFTrainingEventHandler.getInstance().getCurrentEventItem()
								.getCsvDataModel().getMoveFromBreedingTankPoints();

				eventPointText.setAnimation(anim);
				eventPointImage.setAnimation(anim);

			}

			// Unlike the normal move, the listener is always attached, because its end moves the
			// tutorial on to the training tab and refreshes the notifications.
			anim.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationEnd(Animation arg0)
				{
					eventPointText.setVisibility(View.GONE);
					eventPointImage.setVisibility(View.GONE);

					trainingEventMainScreen.showTutorialTrainTab();
					trainingEventMainScreen.updateTrainingNotificationText();
					trainingEventMainScreen.updateBreedNotificationText();

					// The breed and home notifications are hidden after the tutorial move.
					if(breedView != null)
						breedView.setBreedAndHomeNotificationInvisible();
				}

				@Override
				public void onAnimationRepeat(Animation arg0)
				{
				}

				@Override
				public void onAnimationStart(Animation arg0)
				{
					eventPointText.setVisibility(View.VISIBLE);
					eventPointImage.setVisibility(View.VISIBLE);
				}

			});
			eventPointText.setText(points);
			fishNameText.setAnimation(anim);
			anim.start();

			/** Adding Score to Leader Board */
			if (TFTrainingEventHandler.getInstance().getCurrentEventItem().getCsvDataModel() != null
					&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
							.getCsvDataModel().isEventLeaderBoardOn()
					&& !TFTrainingEventHandler.getInstance().isEventExpired()
					&& TFTrainingEventHandler.getInstance().getCurrentEventItem() != null
					&& TFTrainingEventHandler.getInstance().getCurrentEventItem()
							.getCsvDataModel() != null)
			{

				// Tutorial points are added only when the leaderboard is on and the event has not
				// expired.
				TFTrainingEventHandler
						.getInstance()
						.addPointsAndInsertToLeaderBoard(
								TFTrainingEventHandler.getInstance().getCurrentEventItem()
										.getCsvDataModel().getMoveFromBreedingTankPoints());

			}
		}
		// Clears and persists the tank directly. This happens even when breedView is null, unlike
		// resetTank.
		tankDB.setAviaryStatus(STATUS_DEFAULT);
		tankDB.setFish3Id("0");
		tankDB.setTime(0);
		TapFishDataHelper.getInstance().updateTrainingEventBreedFishTime(tankDB.getObjId(), tankDB);
	}

	/**
	 * Clear references
	 */
	public void onDestroy()
	{
		// Drops every reference. Callbacks that check breedView for null then skip their UI
		// updates.
		view = null;
		breedView = null;

		eventTanksDB = null;

		offspringVirtualItems = null;

		trainingEventMainScreen = null;

		trainingEventTank = null;
	}

	/**
	 * Reset a Tank
	 * 
	 * @param tankDB
	 */
	public void resetTank(TFTrainingEventBreedingTank tankDB, TrainingEventTank tabTank)
	{
		synchronized (this)
		{
			// Without the tab, nothing is reset or persisted, so show() must have run before a
			// reset.
			if (breedView != null)
			{
				// Status, offspring id "0" and time 0 are written together, which returns the tank
				// to empty, with no offspring and no breed start.
				tankDB.setAviaryStatus(STATUS_DEFAULT);
				tankDB.setFish3Id("0");
				tankDB.setTime(0);
				TapFishDataHelper.getInstance().updateTrainingEventBreedFishTime(tankDB.getObjId(),
						tankDB);
				// Redraws the tank from the updated model right after the database write.
				breedView.rePopulateTank(tabTank);
			}
		}
	}

	/**
	 * Setter for TrainingEventTank [breeding tab]
	 * @param trainingEventTank
	 */
	public void setTrainingEventTank(TrainingEventTank trainingEventTank)
	{
		// Only stored here. Other code in this class reads tanks from the arguments it is given.
		this.trainingEventTank = trainingEventTank;
	}

	/**
	 * Show Breed Tab and context menu
	 */
	public void show()
	{
		// Request a garbage collection
		System.gc();

		// Set TFTrainnigEventBreedTab to TrainingEventHandler
		TFTrainingEventHandler.getInstance().setBreedHandler(this);

		// The breed tab is created once, from this manager and the screen's view, and reused by
		// later calls.
		if (breedView == null)
		{
			breedView = new TrainingEventBreedTab(this, view);
		}
	}

	/**
	 * Do operations to speedUP the tank timer to become zero seconds
	 * 
	 * @param trainingEvntTank
	 */
	public void speedUpOperation(final TrainingEventTank trainingEvntTank)
	{

		synchronized (this)
		{
			final TFTrainingEventBreedingTank tankDB = trainingEvntTank.getTankDB();
			// The sale price wins when positive. For example, sale 3 and default 5 charge 3.
			final int cost = tankDB.getSpeedUpCostSale() > 0 ? tankDB.getSpeedUpCostSale()
					: tankDB.getSpeedUpCost();
			
			final String costType = tankDB.getSpeedUpCostType();

			boolean hasEnoughBucksOrCoins = false;
			// As with breeding, only "bucks" and "coins" can pass. Any other type opens the
			// no-currency dialog.
			if (costType.equals("bucks"))
			{
				hasEnoughBucksOrCoins = UserManager.getInstance().isEnoughBucks(cost);
			}
			else if (costType.equals("coins"))
			{
				hasEnoughBucksOrCoins = UserManager.getInstance().isEnoughCoins(cost);
			}

			if (hasEnoughBucksOrCoins)
			{

				// The charge happens only in onDismiss, and only when the dialog records that Ok
				// was pressed.
				DialogManager.getInstance().show(
						"Speed Up now for " + cost + " fish " + costType + "!", null, null, null,
						true, true, new DialogNotification()
						{

							@Override
							public void onCancel()
							{
								// Cancel and Ok both re-enable the main screen's close button
								// before hiding the dialog.
								if(breedView != null)
								{
									breedView.enableTrainingEventMainScreenCloseButton();
								}
								DialogManager.getInstance().hide();
							}

							@Override
							public void onDismiss()
							{
								// isOkPressed tells a confirmed dismissal from a cancelled one.
								// Without confirmation, only the tank animation stops.
								if (DialogManager.getInstance().isOkPressed)
								{
									// The status is checked again at confirm time, because the
									// tank may have been reset or moved while the dialog was open.
									if (trainingEvntTank.getTankDB().getAviaryStatus() == STATUS_BRED)
									{

										String tankText = "";

										if (breedView != null) {
											// The tank title comes from the breed time and is sent
											// as the speed-up label. Without a tab it stays empty.
											tankText = breedView.getTankTitleText(tankDB.getTankBreedTimeInMins());
										}

										if (costType.equals("bucks"))
										{
											new TFRewardAnimationHandler().awardAnimation(
													"reward_bucks_anim", -cost + "",
													GameUIManager.screenWidth / 2f,
													GameUIManager.screenHeight / 2f, "bucks");

											logFlurryEventSpeedUp(tankText, true);
										}
										else
										{
											new TFRewardAnimationHandler().awardAnimation(
													"reward_coin", -cost + "",
													GameUIManager.screenWidth / 2f,
													GameUIManager.screenHeight / 2f, "coins");

											logFlurryEventSpeedUp(tankText, false);
										}

										// The user is saved after the animation, so the charge
										// takes effect before the handler finishes the speed up.
										UserManager.getInstance().updateUser();

										// Advance the fish wish progress
										if (TFTrainingEventHandler.getInstance().isWishListActive())
										{
											// The wish progress lives in shared preferences and
											// starts at 0 when the key is missing.
											TFSharedPreferences preferences = TFPreferencesManager
													.getDefaultSharedPreferences();
											int curFishWishProgressBar = preferences
													.getInteger(
															"TRAINING_EVENT_FISH_WISH_PROGRESS",
															0);
											// Progress rises by one for each speed up but never
											// past the handler's maximum. For example, with a
											// maximum of 5, a value of 5 stays 5.
											if (curFishWishProgressBar < TFTrainingEventHandler
													.getInstance().maxFishWishListBar())
											{
												++curFishWishProgressBar;
												preferences
														.putInteger(
																"TRAINING_EVENT_FISH_WISH_PROGRESS",
																curFishWishProgressBar);

												if(breedView != null)
												{
													breedView
															.updateProgressBar(curFishWishProgressBar);
												}
											}
											if(trainingEvntTank != null){
												trainingEvntTank.getTankDB().setShowFishName(false);
											}
										}

										// The handler finishes the speed up for this tank, and the
										// countdown entry is then removed so no timer keeps
										// running.
										TFTrainingEventHandler.getInstance().speedUpBreedTankOnOk(
												breedView, tankDB, trainingEvntTank, true);
										
										/* Once, speed up done; remove the entry from training event timer store */
										if(TFTrainingEventHandler.getInstance() != null && TFTrainingEventHandler.getInstance().getTimerEvents() != null) {
											try {
												// The entry is looked up by the same string key that
												// setBreedTimer used. Errors here are only logged.
												if (TFTrainingEventHandler.getInstance().getTimerEvents().containsKey(tankDB.getObjId() + ""))
												{
													TimedEvent timedEvent = TFTrainingEventHandler
															.getInstance().getTimerEvents()
															.remove(tankDB.getObjId() + "");

													if (timedEvent != null && TFTrainingEventHandler.getInstance().getTimedScheduler() != null)
													{
														TFTrainingEventHandler.getInstance().getTimedScheduler().removeTimedEvent(timedEvent);
													}
												}
											} catch (Exception e) {
												GapiLog.e("Breeding status", e);
											}
										}
										
									} else {										
										// The message text comes from the language resources map
										// under this key.
										final String alreadyHatched = "trainingevent_speedup_already_hatched";
										final String alreadyHatchedMessage = GapiConfig.getInstance().languageResourcesHashMap.get(alreadyHatched);
										DialogManager.getInstance().show(alreadyHatchedMessage, "", "OK", "", true, false, new DialogNotificationListener() {
											
											@Override
											public void onOk() {
												
												DialogManager.getInstance().hide();
											}
											
											@Override
											public void onDismiss() {
												
												
											}
											
											@Override
											public void onClose() {
												
												
											}
											
											@Override
											public void onCancel() {
												
												
											}
										});
									}

								}
								else
								{
									trainingEvntTank.stopAnimation();
								}

							}

							@Override
							public void onOk()
							{
								if(breedView != null)
								{
									breedView.enableTrainingEventMainScreenCloseButton();
								}
								DialogManager.getInstance().hide();
							}
						});
			}
			else
			{
				// Closing the no-currency dialog by dismissal also re-enables the close button.
				// Both ways of closing stop the tank animation.
				TapFishUtil.showNoCurrencyDialog(costType.equals("bucks"), new DialogNotification()
				{
					@Override
					public void onDismiss()
					{
						if(breedView != null)
						{
							breedView.enableTrainingEventMainScreenCloseButton();
						}
						trainingEvntTank.stopAnimation();
					}

					@Override
					public void onOk()
					{
						DialogManager.getInstance().hide();
						trainingEvntTank.stopAnimation();
					}

				});
			}
		}
	}

}
