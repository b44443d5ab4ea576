/*
 * Runs one time-limited breeding event: it picks the active event item from the store
 * configuration, keeps the saved event and reward records in memory, and answers the UI's
 * questions about progress, timers and rewards. initializeEventData sets currentEventItem and
 * populateModelsFromDB fills the two model maps; nearly every other method returns early or gives
 * a default while currentEventItem is null. Catching updates trap timers, breeding raises
 * offspring counts through incrementCountForOffspringWithStoreId, and claiming marks rewards and
 * can complete the event. Changes are written back through TapFishDataHelper, and analytics go
 * through FlurryHandler.
 */
package com.dalrinor.tapfish.breedingevent.handler;

import android.os.Handler;
import android.os.Looper;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventModel;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventRewardModel;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventTrapItem;
import com.dalrinor.tapfish.breedingevent.ui.BreedingEventCatchFishUI;
import com.dalrinor.tapfish.breedingevent.ui.BreedingEventRewardsUI;
import com.dalrinor.tapfish.breedingevent.ui.BreedingEventTutorialScreen;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Process-wide singleton reached through getInstance, so event state is shared by every screen
 * that asks for it.
 */
public class TFBreedingEventHandler {

	static final String TAG = "TFBreedingEventHandler";
	/**
	 * Upper bounds used by getStringWithProbability: a probability up to 25 reads LOW, up to 75
	 * MEDIUM, and anything above HIGH.
	 */
	static final int TF_BREEDING_EVENT_PROB_WINDOW_ONE=25;
	static final int TF_BREEDING_EVENT_PROB_WINDOW_TWO=75;
	
	private static TFBreedingEventHandler instance=null;
	
	/**
	 * Both maps stay null until populateModelsFromDB runs; eventModels is keyed by event id as a
	 * string and rewardModels by database row id as a string.
	 */
	HashMap<String,TFBreedingEventModel> eventModels;
	HashMap<String,TFBreedingEventRewardModel> rewardModels;
	
	/**
	 * The event item chosen by initializeEvent; all lookups, timers and reward checks work against
	 * it.
	 */
	private TFBreedingEventStoreItem currentEventItem;
	/**
	 * Set when an active store item cannot be turned into an event item; nothing in this class
	 * clears it.
	 */
	private boolean isEventDataCorrupt = false;
	boolean isEventEnable;
	
	public static boolean TF_BREEDING_EVENT_IN_PROCESS = false;
	
	private TFBreedingEventHandler() {}
	
	/**
	 * Synchronized so two threads asking at once cannot each build their own instance.
	 */
	public synchronized static TFBreedingEventHandler getInstance(){
		if(instance==null){
			instance=new TFBreedingEventHandler();
		}
		return instance;
	}
	
	/**
	 * Builds the download list for the event's traps and required fish, traps first. An item is
	 * queued only when it is non-null, not local and its path is the empty string, so items that
	 * already have a path are skipped.
	 */
	private ArrayList<StoreVirtualItem> getVirtualItemsToDownloadList(){
		ArrayList<StoreVirtualItem> fishArray=getInstance().getRequiredFishVItemsArrayForEventItem(null);
		ArrayList<StoreVirtualItem> itemsArray=new ArrayList<StoreVirtualItem>();
		HashMap<String, TFBreedingEventTrapItem> alltrapItems = getInstance().getCurrentEventItem().getTrapItems();
		for(String key : alltrapItems.keySet()) {
			StoreVirtualItem trapItem = alltrapItems.get(key).trapItem;
			// Traps come from the trap map in hash order; the required fish below are already
			// sorted by id.
			if(trapItem == null || trapItem.isLocal() || (!trapItem.getPath().equals(""))) {continue;}
			itemsArray.add(trapItem);
		}
        for(StoreVirtualItem item:fishArray){
        	if(item == null || item.isLocal())continue;
            if(!item.getPath().equals("")){
            	continue;
            }
            itemsArray.add(item);
        }
        return itemsArray;
	}
	
	/**
	 * Reads the store model's active flag and, when active, takes the first active item of
	 * category "1" as the current event. Any exception, including a missing category, switches the
	 * event off and is logged.
	 */
	private void initializeEvent(StoreModel currentModel){
		try {
			if(currentModel != null) {
				isEventEnable = currentModel.isActive();
			}
		if(isEventEnable && currentModel.categoryList != null) {
			StoreCategoryModel storeCategoryModel =  currentModel.categoryList.get("1");
			if(storeCategoryModel.items != null) {
				for(String key : storeCategoryModel.items.keySet()) {
					StoreVirtualItem vitem = (StoreVirtualItem) storeCategoryModel.items.get(key);
					// Inactive items are skipped; the loop breaks after the first active one, so
					// at most one event is ever picked.
					if(vitem.isActive() != true) continue;
					currentEventItem = TFBreedingEventStoreItem.getEventStoreItem(vitem);
					// getEventStoreItem could not build an event from this item, so the data is
					// flagged as corrupt for isEventDataCorrupt.
					if(currentEventItem == null) {
						isEventDataCorrupt = true;
					}
					break;
				}
			}
		}
		} catch (Exception e) {
			isEventEnable = false;
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * Decides what a net brings back. With the trap's probability the caught fish itself is
	 * returned; on failure the result comes from the fish sorted before it. Returns null when
	 * there is no event, no saved event model, or no fish or trap.
	 */
	public StoreVirtualItem catchTargetFish(StoreVirtualItem caughtVItem,TFBreedingEventTrapItem trapItem,TFBreedingEventStoreItem storeItem){
		if(currentEventItem == null){
			return null;
		}
		else if(getEventModelFromVItem(null)==null){
			return null;
		}
		else if(caughtVItem==null){
			return null;
		}
		else if(trapItem == null){
			return null;
		}
		int probability=trapItem.probability;
		boolean success=TapFishUtil.isSuccessWithProbability(probability);
		// A failed catch yields a random fish ordered before the caught one, or nothing
		if(!success){
			List<String> eventFishstoreIdsList = new ArrayList<String>(currentEventItem.getRequiredFish().keySet());
	        Collections.sort(eventFishstoreIdsList,new TapFishUtil.StringNumbersArrayComparator());
	        ArrayList<StoreVirtualItem> fishesArray=new ArrayList<StoreVirtualItem>();
	        for(String s : eventFishstoreIdsList)
	        {
				StoreVirtualItem currentVitem=currentEventItem.getRequiredFish().get(s);
				// Stops at the caught fish's visible id, so only fish ordered before it can be
				// handed out on a failure.
				if(caughtVItem.getVisible_id()==currentVitem.getVisible_id()){
					break;
				}
				fishesArray.add(currentVitem);
	        }
	        // Adding one makes a slot for "nothing". If the caught fish is third of ids 1,2,3,
	        // fishesArray holds [1,2] and countValue is 3; d/1000 falls in 0..2, giving fish 1,
	        // fish 2 or null at about a third each. If it is first, countValue is 1 and the result
	        // is always null.
	        int countValue=fishesArray.size();
	        countValue+=1;
	        if(countValue==0){
	        	return null;
	        }
	        Random r = new Random(System.currentTimeMillis());
			// Each of the countValue buckets spans 1000 values of d, so every bucket is equally
			// likely.
			int d=r.nextInt(countValue*1000);
			if(d/1000<countValue-1){
				return fishesArray.get(d/1000);
			}
			return null;
		}
		return caughtVItem;
	}
	
	/**
	 * Creates and saves the event record with every cooldown trap already free, then the reward
	 * records. eventModels must be loaded first, because the new record is put into it.
	 */
	public void createEventWithVItem(TFBreedingEventStoreItem storeItem){
		if(currentEventItem == null){
			return;
		}
		TFBreedingEventModel eventModel=new TFBreedingEventModel();
		// The map key is eventId turned back into a string, which must match the objectId that
		// getEventModelFromVItem looks up.
		eventModel.eventId = TapFishUtil.parseInt(currentEventItem.getObjectId());
		eventModel.version = currentEventItem.getEventVersion();
		eventModel.isCompleted = false;
		eventModel.trapsInfo = getFreeTrapsDictionaryWithVItem(null);
		eventModel.updateTrapsInfoJsonFromHashMap();
		long rowId=TapFishDataHelper.getInstance().db_insertDBModel(eventModel);
		// A row id above zero means the insert worked; only then is the record cached and reward
		// records made.
		if(rowId>0){
			eventModels.put(eventModel.eventId+"", eventModel);
			createRewardItemModelsWithDictionary(null);
		}
	}
	
	/**
	 * Creates one reward record for each reward entry, using the "offspring_id" value of each.
	 */
	public void createRewardItemModelsWithDictionary(TFBreedingEventStoreItem storeItem){
		if(currentEventItem != null) {
			for(String rewardKey : currentEventItem.getRewardItems().keySet()) {
				HashMap<String, Object> offspringEntry=currentEventItem.getRewardItems().get(rewardKey);
				String offspringId = (String) offspringEntry.get("offspring_id");
				createRewardModelWithStoreId(offspringId, null);
			}
		}
	}
	
	/**
	 * Saves a new reward record with a count of zero, unclaimed, for an offspring id the event
	 * accepts. Returns null for an unknown id; if the insert gives no positive row id, the record
	 * is returned but not cached.
	 */
	public TFBreedingEventRewardModel createRewardModelWithStoreId(String offspringId,TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return null;
		}
		TFBreedingEventRewardModel rewardItem=null;
		if(currentEventItem.isValidOffspringWithId(offspringId)){
			rewardItem = new TFBreedingEventRewardModel();
			rewardItem.eventId = TapFishUtil.parseInt(currentEventItem.getObjectId());
			rewardItem.offspringId = offspringId;
			rewardItem.offspringCount = 0;
			rewardItem.isClaimed = false;
			rewardItem.dbId = TapFishDataHelper.getInstance().db_insertDBModel(rewardItem);
			if(rewardItem.dbId>0){
				rewardModels.put(rewardItem.dbId+"",rewardItem);
			}
		}
		return rewardItem;
	}
	
	/**
	 * Downloads the missing trap and parent fish resources, then opens the parents view. A failed
	 * download offers a retry that calls this method again.
	 */
	public void downloadParentFishAndNets() {
		ArrayList<StoreVirtualItem> downloadItems = this.getVirtualItemsToDownloadList();
		// Any existing download dialog is destroyed first so getInstance(true) starts a fresh one.
		DownloadResourcesDialog.destroy();
		DownloadResourcesDialog.getInstance(true).downloadResources(downloadItems, "Downloading Resources ...", new DownloadResourcesListener() {
			
			@Override
			public void onDownloadSuccess() {
				// The success callback may not run on the main thread, so UI work is posted to it.
				TapFishActivity.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						TapFishActivity.getActivity().EnableAllOperations();
						DownloadResourcesDialog.destroy();
						TFBreedingEventHandler.this.showBreedingEventParentsView();
						
					}
				});
			}
			
			@Override
			public void onDownloadStart() {
				
			}
			
			@Override
			public void onDownloadFailure(final String exceptionFromDownload) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// When the failure text is the no-space message, no retry dialog is shown
						// and nothing else is done here.
						if(exceptionFromDownload != null && exceptionFromDownload.equalsIgnoreCase("No space left on device"))return;
						DialogNotificationListener notificationListener = new DialogNotificationListener() {
							
							@Override
							public void onOk() {
								TapFishActivity.getActivity().EnableAllOperations();
								DialogManager.getInstance().hide();
								// Retry starts the whole download again, rebuilding the list so
								// resources that arrived meanwhile are left out.
								downloadParentFishAndNets();
							}
							
							@Override
							public void onDismiss() {
								TapFishActivity.getActivity().EnableAllOperations();
								DialogManager.getInstance().hide();
							}
							
							@Override
							public void onClose() {
								TapFishActivity.getActivity().EnableAllOperations();
								DialogManager.getInstance().hide();
								
							}
							
							@Override
							public void onCancel() {
								TapFishActivity.getActivity().EnableAllOperations();
								DialogManager.getInstance().hide();
							}
						};
						// The progress dialog is hidden before the retry dialog is shown in its
						// place.
						DownloadResourcesDialog.getInstance(true).hide();
						String title = GapiConfig.getInstance().getMsgById("unable_to_download_all_resources");
						DialogManager.getInstance().show(title, 
								GapiConfig.getInstance().getMsgById("no_internet_connection"), 
								GapiConfig.getInstance().getMsgById("retry"), 
								GapiConfig.getInstance().getMsgById("cancel"),
								true,
								true,
								notificationListener);
					}
				});
			}
		}, true);
	}
	
	/**
	 * Returns how many offspring of this id have been bred so far in the current event, creating a
	 * zero-count reward record when none exists yet.
	 */
	public int getCountForOffspringWithStoreId(String offspringId,TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return 0;
		}
		else if(offspringId==null){
			return 0;
		}
		int count=0;
		TFBreedingEventRewardModel rewardModel=getRewardModelWithStoreId(offspringId, currentEventItem.getObjectId());
		if(rewardModel == null)rewardModel = createRewardModelWithStoreId(offspringId, null);
		count=rewardModel.offspringCount;
		return count;
	}
	
	/**
	 * Counts how many of the given fish exist in the player's tanks, using isFishPresentInAllTanks
	 * for each.
	 */
	public int getCountForRequiredFishWithFishIds(ArrayList<StoreVirtualItem> currentItems){
		if(currentEventItem == null){
			return 0;
		}
		int count=0;
		for(StoreVirtualItem vItem : currentItems) {
			if(this.isFishPresentInAllTanks(vItem))++count;
		}
		return count;
	}
	
	public TFBreedingEventStoreItem getCurrentEventItem(){
		return currentEventItem;
	}
	
	/**
	 * Finds the saved record for the current event by its object id, or null if there is none or
	 * the map is not loaded.
	 */
	public TFBreedingEventModel getEventModelFromVItem(TFBreedingEventStoreItem eventStoreItem){
		if (currentEventItem == null){
			return null;
		} 
		TFBreedingEventModel eventModel = null;
		if(eventModels != null) {
			eventModel = eventModels.get(currentEventItem.getObjectId()); 
		}
		return eventModel;
	}
	
	/**
	 * Gives each trap that has a cooldown a last-used time set one cooldown in the past, so it
	 * starts free. With time 1000 and a cooldown of 300 it stores "700", and
	 * getTimeRemainingForTrapItem then gives 700+300-1000 = 0. Traps with no cooldown are left
	 * out.
	 */
	public HashMap<String,String> getFreeTrapsDictionaryWithVItem(TFBreedingEventStoreItem eventStoreItem){
		if (currentEventItem == null){
			return null;
		}
		HashMap<String,String> freeTraps=new HashMap<String,String>();
		long currentTime=GameTimeUtil.getInstance().getCurrentTime();
		for(String key : currentEventItem.getTrapItems().keySet())
		{
			TFBreedingEventTrapItem currentTrap=currentEventItem.getTrapItems().get(key);
			if(currentTrap.freeAfterTime > 0 ){
				long prevTime=currentTime - currentTrap.freeAfterTime;
				freeTraps.put(currentTrap.trapId,prevTime+"");
			}
		}
		return freeTraps;
	}
	
	/**
	 * Returns the required fish sorted by numeric key, skipping null entries; it is null when
	 * there is no event or no required fish.
	 */
	public ArrayList<StoreVirtualItem> getRequiredFishVItemsArrayForEventItem(TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return null;
		}
		ArrayList<StoreVirtualItem> reqItemsArray = null;
		if(currentEventItem.getRequiredFish() != null && currentEventItem.getRequiredFish().size() > 0)
		{
			List<String> eventFishstoreIdsList = new ArrayList<String>(currentEventItem.getRequiredFish().keySet());
	        // StringNumbersArrayComparator orders the string keys, and the same ordering is used
	        // wherever event lists are walked.
	        Collections.sort(eventFishstoreIdsList,new TapFishUtil.StringNumbersArrayComparator());
	        reqItemsArray =	new ArrayList<StoreVirtualItem>(currentEventItem.getRequiredFish().size());
	        for(String s : eventFishstoreIdsList)
	        {
				StoreVirtualItem currentVitem=currentEventItem.getRequiredFish().get(s);
	        	if(currentVitem != null){
	        		reqItemsArray.add(currentVitem);
	        	}
	        }
		}
		return reqItemsArray;
	}
	
	/**
	 * Returns the required-fish map only while the event is running, not all offspring are bred,
	 * and at least one required fish is missing from the tanks; otherwise null.
	 */
	public HashMap<String,StoreVirtualItem> getRestrictedBreeds(){
		HashMap<String,StoreVirtualItem> restrictedBreedFish=null;
		if(currentEventItem == null){
			return null;
		}
		else if(isEventAvailableWithVItem(null) && !isAllOffpringsBreededWithVItem(null)){
			ArrayList<StoreVirtualItem> requiredFish = new ArrayList<StoreVirtualItem>(currentEventItem.getRequiredFish().values());
			int count = getCountForRequiredFishWithFishIds(requiredFish);
			if(count < currentEventItem.getRequiredFish().size()){
				restrictedBreedFish=currentEventItem.getRequiredFish();
			}
		}
		return restrictedBreedFish;
	}
	
	/**
	 * Same as getCountForOffspringWithStoreId but returns the reward record itself, creating it on
	 * demand.
	 */
	public TFBreedingEventRewardModel getRewardModelForClaimWithStoreId(String offspringId,TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return null;
		}
		else if(offspringId==null){
			return null;
		}
		TFBreedingEventRewardModel rewardModel=getRewardModelWithStoreId(offspringId, currentEventItem.getObjectId());
		if(rewardModel==null){
			rewardModel=createRewardModelWithStoreId(offspringId, null);
		}
		return rewardModel;
	}
	
	/**
	 * Scans every cached reward record for one whose offspring id matches and whose event id
	 * equals the current event's parsed object id.
	 */
	public TFBreedingEventRewardModel getRewardModelWithStoreId(String offspringId,String eventDictId){
		if(currentEventItem == null){
			return null;
		}
		TFBreedingEventRewardModel model=null;
		if(rewardModels != null){
			for(String key : rewardModels.keySet())
			{
				model=rewardModels.get(key);
				if(model.offspringId.equals(offspringId) && model.eventId == TapFishUtil.parseInt(currentEventItem.getObjectId())){
					return model;
				}
			}
		}
		return null;
	}
	
	/**
	 * Maps a catch probability to a label; for example 25 gives LOW, 26 and 75 give MEDIUM, and 76
	 * gives HIGH.
	 */
	public String getStringWithProbability(int probability){
		if(probability<=TF_BREEDING_EVENT_PROB_WINDOW_ONE){
			return "LOW";
		}
		else if(probability<=TF_BREEDING_EVENT_PROB_WINDOW_TWO){
			return "MEDIUM";
		}
		return "HIGH";
	}
	
	/**
	 * Picks the first required fish, in sorted key order, that is not yet in any tank; null when
	 * all are present or there is no event record.
	 */
	public StoreVirtualItem getTargetFishFromEventVItem(TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return null;
		}
		else if(getEventModelFromVItem(null)==null){
			return null;
		}
		List<String> eventFishstoreIdsList = new ArrayList<String>(currentEventItem.getRequiredFish().keySet());
        Collections.sort(eventFishstoreIdsList,new TapFishUtil.StringNumbersArrayComparator());
        StoreVirtualItem targetFishVItem=null;
        for(String s : eventFishstoreIdsList)
        {
        	StoreVirtualItem currentVitem=currentEventItem.getRequiredFish().get(s);
			boolean isValid=isFishPresentInAllTanks(currentVitem);
			if(!isValid){
				targetFishVItem=currentVitem;
				break;
			}
        }
		return targetFishVItem;
	}
	
	/**
	 * Time left until the event ends, never below zero. The end is the start time plus hours times
	 * 3600, so 48 hours adds 172800 to the start time.
	 */
	public long getTimeRemainingForEventVItem(TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return 0;
		}
		else if(getEventModelFromVItem(null)==null){
			return 0;
		}
		long timeLeft=0;
		long startTime=currentEventItem.getStartTime();
		long noOfHours=currentEventItem.getNoOfHours();
		long expiryTime=startTime+noOfHours * 60 * 60;
		long currentTime=GameTimeUtil.getInstance().getCurrentTime();
		timeLeft = expiryTime - currentTime;
		if(timeLeft <= 0){
			return 0;
		}
		return timeLeft;
	}
	
	/**
	 * Time left on a trap's cooldown: last-use time plus cooldown minus now, held at zero once
	 * elapsed. Returns -1 when there is no event or event record.
	 */
	public long getTimeRemainingForTrapItem(TFBreedingEventTrapItem trapItem,TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return -1;
		}
		TFBreedingEventModel eventModel=getEventModelFromVItem(null);
		if(eventModel==null){
			return -1;
		}
		long timeLeft=0;
		long currentTime=GameTimeUtil.getInstance().getCurrentTime();
		// The last-use time comes from the event record, set at creation by
		// getFreeTrapsDictionaryWithVItem and later by updateTimeForTrapItem.
		long previousTime=eventModel.getTimeWithTrapId(trapItem.trapId);
		long waitTime= trapItem.freeAfterTime;
		timeLeft=(previousTime+waitTime) - currentTime;
		if(timeLeft <= 0){
			return 0;
		}
		return timeLeft;
	}
	
	/**
	 * Counts finished offspring goals in sorted order, stopping at the first goal that is neither
	 * claimed nor at its required count. With goals done, not done, done, the result is 1.
	 */
	public int getTotalCountForOffspringWithEventVItem(TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return 0;
		}
		int count = 0;
		TFBreedingEventModel eventModel=getEventModelFromVItem(null);
		if(eventModel==null){
			return count;
		}
		List<String> offSpringsstoreIdsList = new ArrayList<String>(currentEventItem.getRewardItems().keySet());
        Collections.sort(offSpringsstoreIdsList,new TapFishUtil.StringNumbersArrayComparator());
        for(String key : offSpringsstoreIdsList)
        {
			HashMap<String, Object> offspringEntry=currentEventItem.getRewardItems().get(key);
			String offspringId=(String) offspringEntry.get("offspring_id");
			int reqBreeds = TapFishUtil.parseInt((String) offspringEntry.get("offspring_count"));
			TFBreedingEventRewardModel rewardModel=getRewardModelWithStoreId(offspringId, currentEventItem.getObjectId());
			// A reward record must exist for each reward entry here, as
			// createRewardItemModelsWithDictionary makes when the event is created.
			if(rewardModel.isClaimed==false){
				if(rewardModel.offspringCount<reqBreeds){
					break;
				}
			}
			count++;
        }
		return count;
	}
	
	/**
	 * Returns the given fish that are present in the tanks, keeping their order; an empty list
	 * when there is no event.
	 */
	public ArrayList<StoreVirtualItem> getVirtualItemListForRequiredFishWithFishIds(ArrayList<StoreVirtualItem> requiredFish){
		ArrayList<StoreVirtualItem> reqItemsArray =	new ArrayList<StoreVirtualItem>();
		if(currentEventItem == null){
			return reqItemsArray;
		}
		for(StoreVirtualItem vItem : requiredFish) {
			if(this.isFishPresentInAllTanks(vItem))reqItemsArray.add(vItem);
		}
		return reqItemsArray;
	}
	
	/**
	 * True when both ids are among the event's required fish. When the two ids are equal, a
	 * matching entry sets only the first flag, so the id must appear twice.
	 */
	public boolean ifBothEventFish(short fishAId,short fishBId){
		boolean fishABool=false;
		boolean fishBBool=false;
		ArrayList<StoreVirtualItem> reqFishItemsArray=getInstance().getRequiredFishVItemsArrayForEventItem(null);
		if(reqFishItemsArray == null){
			return false;
		}
		for(int i=0;i<reqFishItemsArray.size();i++){
			if(fishABool==false && reqFishItemsArray.get(i).getVirtualItemId()==fishAId){
				fishABool=true;
				if(fishBBool==true){
					break;
				}
			}
			else if(fishBBool==false && reqFishItemsArray.get(i).getVirtualItemId()==fishBId){
				fishBBool=true;
				if(fishABool==true){
					break;
				}
			}
		}
		if(fishABool==true && fishBBool==true){
			return true;
		}
		return false;
	}
	
	/**
	 * Adds bred offspring to the reward goal for this fish while the event is available. The count
	 * stops growing once it is at or past the goal; when an addition reaches the goal and the goal
	 * is unlocked, a claim alert is shown.
	 */
	public void incrementCountForOffspringWithStoreId(StoreVirtualItem fish,TFBreedingEventStoreItem eventStoreItem,int count){
		if(fish==null)return;
		// Offspring reward ids are built as the "2_0_" prefix followed by the fish's visible id.
		String idToUpdate="2_0_"+fish.getVisible_id();
		boolean isInValid = ((currentEventItem == null) | (fish == null) | (count <= 0));
		if(isInValid){
			return;
		}
		else if(isInValid != true && currentEventItem.isValidOffspringWithId(idToUpdate)){
			// The breed action is logged before the count changes; when the event is not available
			// the method returns without updating anything.
			if(this.isEventAvailableWithVItem(null)){
				FlurryHandler.logFlurryEventBreedingEventAction(currentEventItem.getObjectId(), currentEventItem.getEventName(), TapFishUtil.getNameOfEventActionOfType(TapFishConstant.kEventActionType.kEventActionTypeBreedXYFish), TapFishConstant.kEventActionType.kEventActionTypeBreedXYFish.num,""+fish.getParentX()+"-"+ fish.getParentY());
			}
			else{
				return;
			}
			TFBreedingEventRewardModel eventModel = getRewardModelWithStoreId(idToUpdate, currentEventItem.getObjectId());
			int offspringNeedCount = currentEventItem.getOffspringCountWithOffspringId(idToUpdate);
			if(eventModel == null){
				eventModel = this.createRewardModelWithStoreId(idToUpdate, null);
			}
			// At or past the goal the count is set to the goal and nothing is saved, so extra
			// breeding changes nothing on disk.
			if(eventModel.offspringCount>=offspringNeedCount){
				eventModel.offspringCount = offspringNeedCount;
				return;
			}
			// The increment is not clamped: need 5, current 4 and count 2 gives 6, which is saved
			// and then passes the check below.
			int countToUpdate=eventModel.offspringCount;
			countToUpdate+=count;
			eventModel.offspringCount = countToUpdate;
			TapFishDataHelper.getInstance().db_updateDBModel(eventModel);
			// isOffspringEnabledWithModel lets the alert appear only once every earlier goal is
			// claimed or met.
			if(eventModel.offspringCount>=offspringNeedCount){
				boolean isValid=this.isOffspringEnabledWithModel(eventModel, null);
				if(isValid){
					this.showClaimRewardAlertWithOffspring(fish);
				}
			}
			// Progress is logged as count over goal, for example "5/5".
			String progress = ""+eventModel.offspringCount+"/"+offspringNeedCount;
			FlurryHandler.logFlurryEventBreedingEventSubGoal(currentEventItem.getEventName(), currentEventItem.getObjectId(), currentEventItem.getOffspringKeyWithOffspringId(idToUpdate), progress);
		}
	}
	
	/**
	 * Loads the event configuration from store model "16"; this must run before the other methods
	 * can see an event.
	 */
	public void initializeEventData(){
		try {
			StoreModel currentEventModel = GapiConfig.getInstance().storeModelList.get("16") ;
			this.initializeEvent(currentEventModel);
		} catch (Exception e) {
			GapiLog.e(TAG, e);
		}
	}
	
	/**
	 * True when there is no event record, the event is marked complete, or every reward goal that
	 * has a record is claimed or met. False when there is no event at all.
	 */
	public boolean isAllOffpringsBreededWithVItem(TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return false;
		}
		TFBreedingEventModel eventModel=getEventModelFromVItem(null);
		if(eventModel==null){
			return true;
		}
		else if(eventModel.isCompleted==true){
			return true;
		}
		List<String> offspringsstoreIdsList = new ArrayList<String>(currentEventItem.getRewardItems().keySet());
        Collections.sort(offspringsstoreIdsList,new TapFishUtil.StringNumbersArrayComparator());
		for(String key : offspringsstoreIdsList)
		{
			if(key != null) {
				HashMap<String, Object> offspringEntry=currentEventItem.getRewardItems().get(key);
				String offspringId=(String)offspringEntry.get("offspring_id");
				int requiredCount=TapFishUtil.parseInt((String)offspringEntry.get("offspring_count"));
				TFBreedingEventRewardModel rewardModel=getRewardModelWithStoreId(offspringId, currentEventItem.getObjectId());
				// Reward entries without a record are skipped, so they do not hold back the
				// result.
				if(rewardModel != null){
					if(rewardModel.isClaimed==false && rewardModel.offspringCount < requiredCount){
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Reports whether store model "16" is active and has an active item in category "1", without
	 * choosing the event item. It also refreshes isEventEnable.
	 */
	public boolean isAnyEventAvailable() {
		try {
			StoreModel currentEventModel = GapiConfig.getInstance().storeModelList.get("16") ;
			if(currentEventModel == null) {
				return false;
			}
			this.isEventEnable = currentEventModel.isActive();
			if(isEventEnable && currentEventModel.categoryList != null) {
				StoreCategoryModel storeCategoryModel =  currentEventModel.categoryList.get("1");
				if(storeCategoryModel.items != null) {
					for(String key : storeCategoryModel.items.keySet()) {
						StoreVirtualItem vitem = (StoreVirtualItem) storeCategoryModel.items.get(key);
						if(vitem.isActive() != true) continue;
						return true;
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e(TAG, e);
			return false;	
		}
		return false;
	}
	
	/**
	 * Available means not expired, the player's level at least the required level, and the start
	 * time already reached.
	 */
	public boolean isEventAvailableWithVItem(TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return false;
		}
		boolean isExpired=isEventExpiredWithVItem(null);
		boolean isQualifiedForLevel=false;
		if(UserManager.getInstance().level>=currentEventItem.getLevelRequired()){
			isQualifiedForLevel=true;
		}
		boolean canBeEnabled=false;
		if(getInstance().getCurrentEventItem().getStartTime() <= GameTimeUtil.getInstance().getCurrentTime()){
			canBeEnabled=true;
		}
		if(!isExpired && isQualifiedForLevel && canBeEnabled){
			return true;
		}
		return false;
	}
	
	/**
	 * Complete once every reward record of the current event is claimed; the first time this
	 * holds, the event record is marked complete and saved, and later calls return early.
	 */
	public boolean isEventCompletedWithVItem(TFBreedingEventStoreItem eventStoreItem) {
		if(currentEventItem == null){
			return false;
		}
		TFBreedingEventModel eventModel=getEventModelFromVItem(null);
		if(eventModel==null){
			return false;
		}
		if(eventModel.isCompleted==true){
			return true;
		}
		// Records of other event ids are skipped, so rewards left from older events do not count
		// here.
		for (String worldId : rewardModels.keySet()) {
    		TFBreedingEventRewardModel rewardModel = rewardModels.get(worldId);
    		if(rewardModel.eventId != TapFishUtil.parseInt(currentEventItem.getObjectId()))continue;
    		if(rewardModel.isClaimed != true){
    			return false;
    		}
		}
		eventModel.isCompleted = true;
		TapFishDataHelper.getInstance().db_updateDBModel(eventModel);
		return true;
	}
	
	public boolean isEventDataCorrupt(){
		return this.isEventDataCorrupt;
	}
	
	/**
	 * Returns true only when there is no current event and false whenever one is set.
	 */
	public boolean isEventDataValidWithVItem(TFBreedingEventStoreItem eventStoreItem){
		if (currentEventItem == null){
			return true;
		} 
		return false;
	}
	
	/**
	 * Expired once the current time passes the end time less 60, so with a 1-hour event started at
	 * 0 it counts as expired after 3540. False when there is no event.
	 */
	public boolean isEventExpiredWithVItem(TFBreedingEventStoreItem eventStoreItem){
		boolean value=false;
		long currentTime=GameTimeUtil.getInstance().getCurrentTime();
		if(currentEventItem == null){
			return value;
		}
		long expiryTime=currentEventItem.getStartTime() + currentEventItem.getNoOfHours() * 60 * 60;
		expiryTime=expiryTime-60;
		if(currentTime>expiryTime){
			value=true;
		}
		return value;
	}
	
	/**
	 * Asks the database whether a fish with this store, category and visible id exists in the
	 * tanks.
	 */
	public boolean isFishPresentInAllTanks(StoreVirtualItem fish){
		boolean fishPresent = false;
		if(currentEventItem == null){
			return fishPresent;
		}
		else if(fish == null){
			return fishPresent;
		}
		fishPresent = TapFishDataHelper.getInstance().fishExists(fish.getStoreVisibleId()+"", fish.getCategorVisibleId()+"", fish.getVisible_id()+"");
		return fishPresent;
	}
	
	/**
	 * Decides whether a reward goal is unlocked by walking the goals in sorted order. It returns
	 * true on reaching the given goal, and false if an earlier goal is neither claimed nor met.
	 * Looking a goal up may create a missing reward record.
	 */
	public boolean isOffspringEnabledWithModel(TFBreedingEventRewardModel benchModel,TFBreedingEventStoreItem eventStoreItem){
		boolean value = false;
		if(currentEventItem == null){
			return value;
		}
		else if(benchModel == null){
			return value;
		}
		List<String> offspringsstoreIdsList = new ArrayList<String>(currentEventItem.getRewardItems().keySet());
        Collections.sort(offspringsstoreIdsList,new TapFishUtil.StringNumbersArrayComparator());
		for(String key : offspringsstoreIdsList)
		{
			HashMap<String, Object> offspringEntry=currentEventItem.getRewardItems().get(key);
			String offspringId=(String)offspringEntry.get("offspring_id");
			int requiredCount=TapFishUtil.parseInt((String)offspringEntry.get("offspring_count"));
			TFBreedingEventRewardModel rewardModelToBeChk=getRewardModelForClaimWithStoreId(offspringId,null);
			int countOfHatched = 0;
			countOfHatched = getCountForOffspringWithStoreId(offspringId,null);
			if(countOfHatched > requiredCount){
				countOfHatched=requiredCount;
			}
			// The given goal is found before any blocking goal, so it is unlocked whatever its own
			// count.
			if(rewardModelToBeChk.offspringId.equals(benchModel.offspringId) == true){
				return true;
			}
			// Earlier goals that are claimed or met do not block the goals after them.
			if(rewardModelToBeChk.isClaimed==true || countOfHatched >= requiredCount){
				continue;
			}
			value = false;
			break;
		}
		return value;
	}
	
	/**
	 * Loads the saved event and reward records, replacing both maps; call it before creating or
	 * looking up records.
	 */
	public void populateModelsFromDB(){
		eventModels=TapFishDataHelper.getInstance().db_getDataFromBreedingEventTable();
		rewardModels=TapFishDataHelper.getInstance().db_getDataFromBreedingEventRewardTable();
	}
	
	/**
	 * Marks the reward claimed, saves it together with the user update, and logs completion when
	 * this claim finishes the event.
	 */
	public void setRewardClaimedWithModel(TFBreedingEventRewardModel benchModel){
		if(currentEventItem == null){
			return;
		}
		else if(benchModel== null){
			return;
		}
		benchModel.isClaimed = true;
		TapFishDataHelper.getInstance().setBreedingEventRewardClaimedAndUpdateUser(benchModel);
		if(isEventCompletedWithVItem(null)==true){
			FlurryHandler.logFlurryEventBreedingEventComplete(currentEventItem.getObjectId(), currentEventItem.getEventName());
		}
	}
	
	/**
	 * When every required fish is in the tanks, logs the collect-all action and shows a
	 * congratulations alert with the fish count.
	 */
	public void showAlertOnCatchingAllParentFish(){
		if(currentEventItem == null){
			return;
		}
		int totCountOfReqFishes=currentEventItem.getRequiredFish().size();
		ArrayList<StoreVirtualItem> reqFishesArray=new ArrayList<StoreVirtualItem>(currentEventItem.getRequiredFish().values());
		int countOfHadFishesInTanks=getCountForRequiredFishWithFishIds(reqFishesArray);
		String alertMsg="";
		if(countOfHadFishesInTanks>=totCountOfReqFishes){
			FlurryHandler.logFlurryEventBreedingEventAction(currentEventItem.getObjectId(), currentEventItem.getEventName(), TapFishUtil.getNameOfEventActionOfType(TapFishConstant.kEventActionType.kEventActionTypeCollectAllFish), TapFishConstant.kEventActionType.kEventActionTypeCollectAllFish.num,"");
			alertMsg="Congrats! You've caught all '"+totCountOfReqFishes+" Limited Breed-ables'. Start breeding them to claim exclusive rewards!";
			String ok			= "Ok";
			String cancel		= "";
			boolean isok		= true;
			boolean iscancel 	= false;
			DialogNotificationListener notificationListener = new DialogNotificationListener() {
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
			};
			DialogManager.getInstance().show(alertMsg, "",ok,cancel,isok,iscancel,notificationListener);
		}
	}
	
	/**
	 * Shows the net hint only the first time, keeping an "isAlertShown" flag in shared
	 * preferences.
	 */
	public void showAlertOnTappingCatchNow(){
		TFSharedPreferences sharedPreferences=TFPreferencesManager.getDefaultSharedPreferences();
		if(!sharedPreferences.getBoolean("isAlertShown", false)){
			String alertMsg="Select a net above to catch the targeted fish";
			String ok			= "Ok";
			String cancel		= "";
			boolean isok		= true;
			boolean iscancel 	= false;
			DialogNotificationListener notificationListener = new DialogNotificationListener() {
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
			};
			DialogManager.getInstance().show(alertMsg, "",ok,cancel,isok,iscancel,notificationListener);
			// The flag is set after showing, so later calls skip the dialog.
			sharedPreferences.putBoolean("isAlertShown", true);
		}
	}
	
	/**
	 * Opens the catch screen for the current target fish with the traps in sorted key order, then
	 * shows the one-time hint.
	 */
	public void showBreedingEventCatchFishView(){
		StoreVirtualItem targetFish=this.getTargetFishFromEventVItem(null);
		HashMap<String, TFBreedingEventTrapItem> trapItems = getInstance().getCurrentEventItem().getTrapItems();
		ArrayList<TFBreedingEventTrapItem> tarapitemsArray;
		tarapitemsArray=new ArrayList<TFBreedingEventTrapItem>(trapItems.size());
		List<String> trapItemsstoreIdsList = new ArrayList<String>(trapItems.keySet());
        Collections.sort(trapItemsstoreIdsList,new TapFishUtil.StringNumbersArrayComparator());
		for(String key : trapItemsstoreIdsList)
		{
			TFBreedingEventTrapItem trapItem=trapItems.get(key);
			tarapitemsArray.add(trapItem);
		}	
		BreedingEventCatchFishUI.getInstance().show(targetFish, tarapitemsArray);
		this.showAlertOnTappingCatchNow();
	}
	
	public void showBreedingEventOffSpringsView(){
		BreedingEventRewardsUI.getInstance().show();
	}
	/**
	 * Tells the player an offspring reward can be claimed; dismissing the alert opens the parents
	 * view.
	 */
	public void showClaimRewardAlertWithOffspring(StoreVirtualItem fishVitem){
		if(currentEventItem == null){
			return;
		}
		else if(fishVitem == null){
			return;
		}
		String alertMsg="You have unlocked the "+fishVitem.getName()+" offspring. Claim your reward now!";
		String ok			= "Ok";
		String cancel		= "";
		boolean isok		= true;
		boolean iscancel 	= false;
		DialogNotificationListener notificationListener = new DialogNotificationListener() {
			@Override
			public void onOk() {
				DialogManager.getInstance().hide();
			}
			@Override
			public void onDismiss() {
				TFBreedingEventHandler.this.showBreedingEventParentsView();
			}
			@Override
			public void onClose() {
				
			}
			@Override
			public void onCancel() {

			}
		};
		DialogManager.getInstance().show(alertMsg, "",ok,cancel,isok,iscancel,notificationListener);
	}
	
	/**
	 * Shows the tutorial screen while parent fish are still missing and not all offspring
	 * are bred, otherwise the Breeding Rewards Screen.
	 * @return 0 when the tutorial screen is shown, 1 when the rewards screen is shown,
	 * 2 when there is no event with required fish.
	 */
	public int showBreedingEventParentsView(){
		int value = 0;
		if(currentEventItem == null || currentEventItem.getRequiredFish() == null || currentEventItem.getRequiredFish().size()<1 ){
			return 2;
		}
		
		// The event record is made on demand, so opening this view saves the event the first time.
		TFBreedingEventModel eventModel=this.getEventModelFromVItem(null);
		if(eventModel==null){
			this.createEventWithVItem(null);
		}
		ArrayList<StoreVirtualItem> itemsArray=new ArrayList<StoreVirtualItem>(currentEventItem.getRequiredFish().values());
		int count = getCountForRequiredFishWithFishIds(itemsArray);
		// The tutorial is shown only while a required fish is missing and goals remain; once all
		// fish are held, or all goals are done, the rewards screen opens instead.
		if((count < currentEventItem.getRequiredFish().size()) && !isAllOffpringsBreededWithVItem(null)){
			BreedingEventTutorialScreen.getInstance().show();
			value = 0;
		}
		else{
			value = 1;
			showBreedingEventOffSpringsView();
		}
		// Log the event start only once per event
		String keyToRead="Event_"+currentEventItem.getObjectId();
		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		if(preferences.getBoolean(keyToRead, false)==false){
			preferences.putBoolean(keyToRead, true);
			FlurryHandler.logFlurryEventBreedingEventStart(currentEventItem.getObjectId(), currentEventItem.getEventName());
		}
		return value;
	}
	
	/**
	 * Starts a trap's cooldown by storing now as its last-use time, so the remaining time then
	 * equals the full cooldown; traps without a cooldown are not stored.
	 */
	public void updateTimeForTrapItem(TFBreedingEventTrapItem trapItem,TFBreedingEventStoreItem eventStoreItem){
		if(currentEventItem == null){
			return;
		}
		TFBreedingEventModel eventModel = getEventModelFromVItem(null);
		if(eventModel == null){
			return;
		}
		if(trapItem.freeAfterTime > 0 ){
			long currentTime=GameTimeUtil.getInstance().getCurrentTime();
			eventModel.updateTimeWithTrapId(trapItem.trapId,currentTime+"");
			TapFishDataHelper.getInstance().db_updateDBModel(eventModel);
		}
	}
	
	public void showEventExpiredAlert() {
		
	}
	
}
