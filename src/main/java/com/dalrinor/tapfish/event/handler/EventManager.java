/*
 * Loads the breeding event from the first active item of the event store and keeps it in one
 * shared EventModel. Other game code then asks this singleton about timing, rewards and breeding
 * progress. initializeEventData has to run before most methods, because nearly all of them read
 * _eventData without a null check. Progress is stored in the database through TapFishDataHelper
 * under keys such as objectId-storeId or fish1Id-fish2Id, and catch-try limits are stored in
 * shared preferences; checkEventStatus seeds or tops up those records. The class also picks
 * versioned event handlers from store databases, queues resource downloads, runs tutorials and
 * places the two parent fish in the tank, moving tank fish to the inventory when the tank is full.
 */
package com.dalrinor.tapfish.event.handler;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.database.StoreDatabaseManager;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.EventHandlerFactory;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreCategoryModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardTierModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishAbout;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.ui.TFDeepDiveStartMessage;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.event.model.EventAttractionItem;
import com.dalrinor.tapfish.event.model.EventBreedResult;
import com.dalrinor.tapfish.event.model.EventModel;
import com.dalrinor.tapfish.event.model.EventReward;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.ReviveFishPopup;
import com.dalrinor.tapfish.popup.TapFishPopupListener;
import com.dalrinor.tapfish.popup.listener.FishPopupListener;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventManager 
{
	
	/**
	 * Replaced by a new empty map each time initializeEventData runs.
	 */
	HashMap<String, Bitmap> virtualItemBitmapHashMap = null;  
	
	private static EventManager _eventManager = null;
	
    public static int FIRST_SCREEN = 0;
    public static int SECOND_SCREEN = 1;
    public static int THIRD_SCREEN = 2;
    public boolean isClamAnimationDone = true;
    public boolean neighborInProgress=false;
    
	/**
	 * Plain flag kept only in memory, read and written through hasEventOneExpired and
	 * setHasEventOneExpired.
	 */
	private boolean hasEventOneExpired = false;
	private StoreModel store = null;
	/**
	 * Set from the store's active state by initializeEvent and again by isAnyEventAvailable. Every
	 * later activity check includes it.
	 */
	private boolean eventEnable = false;
	/**
	 * The single event model shared by the whole class. It stays null until initializeEvent finds
	 * an active item, and setEventData reuses the same instance on later loads.
	 */
	private EventModel _eventData = null;
	/**
	 * Lazily filled cache of reward virtual items, built once by getRewards and not rebuilt when
	 * the event data changes.
	 */
	private ArrayList<StoreVirtualItem> rewards = null;
	int breedCount = 0;
	/**
	 * Stored as a short but returned as an int by getTutorialStep.
	 */
	private short tutorialStep = 0; 
	private boolean tutorialRunning = false;
	/**
	 * Guards the one-time actions in the two tutorial starters so that the intro dialog and the
	 * special item drop happen once until the flag is cleared.
	 */
	private boolean isTutorialInProgress = false;
	private boolean parentFishDownloadInstantiated = false;
	
	
    public boolean showDeepDiveTutorial = false;
    String eventOneMessage = "";
    
	/**
	 * Lazily creates the instance on the first call, and every later call returns the same object.
	 * The constructor reads configuration, so GapiConfig must hold its response before the first
	 * call.
	 */
	public static EventManager getInstance()
	{
		if(_eventManager == null)
			_eventManager = new EventManager();
		return _eventManager;
	}

	public boolean isSubReadyToUnload = false;
	
	/**
	 * Constructor
	 */
	private EventManager()
	{
	   try
	   {
		  // Maximum number of catch tries allowed inside one try window, used by
		  // canTryToCatchSecondEventFish and the related string methods.
		  eventMaxTryCount = Integer.parseInt(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("eventMaxTryCount"));
	   } 
	   catch (Exception e) 
	   {
		   GapiLog.e("EventManager", e);
		   eventMaxTryCount = TapFishConstant.TF_EVENT_CATCH_TRY_MAX_TRY_COUNT;
	   }
       
       try
       {
    	   // Length of the try window. It is compared with the game clock in seconds and divided
    	   // by 60 for minutes in getRemainingTimeToCatchString, so it is a number of seconds.
    	   eventNextTryTime = Long.parseLong(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("eventNextTryTime"));
       } 
       catch (Exception e) 
       {
    	   GapiLog.e("EventManager", e);
    	   eventNextTryTime = TapFishConstant.TF_EVENT_CATCH_TRY_TIME_PERIOD;
       }
	}
	
	/**
	 * initializes event data
	 */
	public void initializeEventData()
	{
		// Event definitions come from the store model registered under key "15"; initializeEvent
		// keeps it and fills _eventData.
		initializeEvent(GapiConfig.getInstance().storeModelList.get("15"));
		
		// Relies on initializeEvent having created _eventData, because the tutorial flag is keyed
		// by the event id.
		tutorialDone = TapFishDataHelper.getInstance().db_isCurrentEventTutorialDone(_eventData.getId());
		virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
	}
	
	/**
	 * initializes event model with details 
	 * @param store model
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initializeEvent(StoreModel store)
	{
		
		this.store = store;
		eventEnable = this.store.isActive();
		if(eventEnable)
		{
			if(this.store.categoryList != null)
			{
				StoreCategoryModel categoryModel = this.store.categoryList.get("1");
				if(categoryModel.items != null)
				{
					ArrayList itemList = new ArrayList(categoryModel.items.values());
					// The sort makes the choice of active item stable, since the HashMap values
					// come out in no fixed order.
					Collections.sort(itemList);
					
					int len = itemList.size();
					for(int k=0; k<len; k++ )
					{
						StoreVirtualItem item = (StoreVirtualItem) itemList.get(k);
						if(item.isActive())
						{
							setEventData(item);
							break;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Copies the item's id, name, level and custom attributes into _eventData. The JSON-valued
	 * attributes are parsed into message, breeding-result and reward lists by the helpers below.
	 */
	private void setEventData(StoreVirtualItem item)
	{
		if(_eventData ==  null)
		{
			_eventData = new EventModel();
		}
		_eventData.setId(item.getId());
		_eventData.setEventName(item.getName());
		// The minimum level is kept as a string and parsed back with TapFishUtil.parseInt by
		// isEventActive and isEventStarted.
		_eventData.setMinLevel(item.getLevel()+ "");
			
		// getting all attributes
		String fish1Code = TapFishUtil.strVal(item.getAttribute("_event_fish_one"), "0");
		String fish2Code = TapFishUtil.strVal(item.getAttribute("_event_fish_two"), "0");
		// Start time is stored in milliseconds as a string. Timing methods divide it by 1000 to
		// compare with the game clock, which is in seconds.
		String startTime = Util.getZoneIndependentTime(item.getLimitStartTime()) +"";
		String eventTrophyId = TapFishUtil.strVal(item.getAttribute("_trophy_id"), "0");
		String lifeTime = item.getLimitNoOfHours();
		String messages = TapFishUtil.strVal(item.getAttribute("_messages"), "");
		String BreedingResult = TapFishUtil.strVal(item.getAttribute("_breeding_resultss"), "");
		String rewards = TapFishUtil.strVal(item.getAttribute("_rewardss"), "");
								
		// The raw "store,category,item" codes are kept next to the resolved items, because the
		// database keys for breeding progress are built from these codes.
		_eventData.setFish1Id(fish1Code);
		_eventData.setFish2Id(fish2Code);
		_eventData.setFish1(getfish(fish1Code));
		_eventData.setFish2(getfish(fish2Code));
		_eventData.setEventStartTime(startTime);
		_eventData.setEventTrophyId(eventTrophyId);
		_eventData.setEventLifeTime(lifeTime);
		
		// getMessagesText may return entries left null when parsing fails partway through the
		// array, which is why each entry falls back to an empty string.
		String msg[] = getMessagesText(messages);
		_eventData.setMsg1(msg[0] != null ? msg[0] : "");
		_eventData.setMsg2(msg[1] != null ? msg[1] : "");
		_eventData.setBreedingResult(getBreedingResult(BreedingResult));
		_eventData.setRewards(getRewards(rewards));
		// The event version is the store version for "Events". checkEventStatus and resetEventData
		// write it to the database.
		_eventData.setEventVersion((int) GapiConfig.getInstance().responseObject.getStoreVersionForKey("Events"));
	}
	
	
	/**
	 * resolves a "storeId,categoryId,itemId" code to its virtual item
	 */
	protected StoreVirtualItem getfish(String fishCode)
	{
		 // For example, "5,1,12" resolves to store 5, category 1, item 12. A short list, a
		 // non-numeric part or a value out of short range throws inside the try, and null is
		 // returned.
		 StoreVirtualItem fish = null;
		try{
			String[] elemntList = TapFishUtil.getSplitedStringwithDelimeter(fishCode, ",");
			short storeId = Short.parseShort(elemntList[0]);
			short catId= Short.parseShort(elemntList[1]);
			short itemId= Short.parseShort(elemntList[2]);
			fish = TapFishUtil.getVirtualItem(storeId, catId, itemId);
			
		}catch(Exception e){
			GapiLog.e("EventManager", e);
		}
		
		return fish;
	}
	
	/**
	 * The attribute holds a bare JSON array such as [{"Message":"a"},{"Message":"b"}]. It is
	 * wrapped in an object so that JSONObject can parse it and getJSONArray can pull it back out.
	 */
	private String[] getMessagesText(String messagesText)
	{
		 String[] messages=null;
		// The result is null when the text is not valid JSON. If a later element lacks "Message",
		// the earlier entries are kept and the rest stay null.
		try{
			JSONObject jsonObject=new JSONObject();
			String data="{\"_messages\":"+messagesText+"}";
			jsonObject= new JSONObject(data);
			
			JSONArray messageArray =jsonObject.getJSONArray("_messages");
			int len= messageArray.length();
			messages= new String[len];
			JSONObject messageObject;
			for(int k=0 ; k< len ; k++)
			{
				messageObject = messageArray.getJSONObject(k);
				messages[k]=messageObject.getString("Message");
			}
			
		}
		catch(Exception e){
			GapiLog.e("EventManager", e);
		}
		return messages;
	}
	
	
	/**
	 * Each array element needs "BreedCount" and "RewardItem". The RewardItem string becomes the
	 * reward's position, and evaluateVirtualItem then resolves it. A parse failure returns null or
	 * a list holding only the elements read before the error.
	 */
	private ArrayList<EventReward> getRewards(String rewardsText)
	{
		      ArrayList<EventReward> rewards =null;
		      try{
					JSONObject jsonObject=new JSONObject();
					
					String data="{\"_rewardss\":"+rewardsText+"}";
					jsonObject= new JSONObject(data);
					
					JSONArray rewardsInfo =jsonObject.getJSONArray("_rewardss");
					int len= rewardsInfo.length();
					rewards= new ArrayList<EventReward>(len);
					EventReward rewardsVal;
					
					JSONObject JsonObject1;
					for(int k=0 ; k< len ; k++)
					{
						rewardsVal= new EventReward();
						JsonObject1 =rewardsInfo.getJSONObject(k);
						// BreedCount stays a string, and every reader compares it through
						// TapFishUtil.parseInt.
						rewardsVal.setBreedCount(JsonObject1.getString("BreedCount"));
						String value= JsonObject1.getString("RewardItem");
						rewardsVal.setPosition(value);
						rewardsVal.evaluateVirtualItem();
						rewards.add(rewardsVal);
					}
				  
		      }
		      catch(Exception e){
		    	  GapiLog.e("EventManager", e);
					
		      }
		     		       
		return rewards;
	}

	
	/**
	 * Parses the breeding results the same way as getRewards. Each element gives a
	 * "FishResultCount" and a "FishID", which evaluateVirtualItem turns into the offspring item
	 * that isEventBreed matches against.
	 */
	private ArrayList<EventBreedResult> getBreedingResult(String breedingText)
	{
		    ArrayList<EventBreedResult> breedingResult =null;
		      try{
					JSONObject jsonObject=new JSONObject();
					
					String data="{\"_breeding_resultss\":"+breedingText+"}";
					jsonObject= new JSONObject(data);
					
					JSONArray breedingInfo =jsonObject.getJSONArray("_breeding_resultss");
					int len= breedingInfo.length();
					breedingResult= new ArrayList<EventBreedResult>(len);
					EventBreedResult breedItem;
					
					JSONObject JsonObject1;
					for(int k=0 ; k< len ; k++)
					{
						breedItem= new EventBreedResult();
						JsonObject1 =breedingInfo.getJSONObject(k);
						breedItem.setFishResultCount(JsonObject1.getString("FishResultCount"));
						breedItem.setFishId(JsonObject1.getString("FishID"));
						breedItem.evaluateVirtualItem();
						breedingResult.add(breedItem);
					}
				  
		      }
		      catch(Exception e){
		    	  GapiLog.e("EventManger", e);
		      }
		    return breedingResult;
	}

	
	
	/**
	 * looks only at the first category and activates the handler of the first running event found
	 */
	private boolean getEventItems(Iterator<StoreCategoryModel> categoryIterator, boolean eventFound )
	{
		// Only the first category the iterator yields is examined. The first item whose date
		// window contains the current time selects the handler from its "_event_version". When no
		// handler exists for that version, the loop moves on to the next item. If nothing matches,
		// the incoming eventFound is returned.
		if(categoryIterator.hasNext())
		{
			StoreCategoryModel categoryModel = categoryIterator.next();
			for(IStoreItemModel item : categoryModel.items.values())
			{
				// A missing or non-numeric _event_version throws NumberFormatException out of
				// getEventItems and getActiveEvent, because nothing here catches it.
				int key = Integer.parseInt(item.getAttribute("_event_version"));
				if(evaluateEventDates(item))
				{
					// The factory call changes the shared current handler even when the resulting
					// instance is null. In that case the loop goes on to the next running item.
					EventHandlerFactory.setCurrentEventHandler(key);
					if(EventHandler.getInstance() != null)
					{
						EventHandler.getInstance().init(item);
						return true;
					}
				}
			}
		}
		
		return eventFound;
	}
	
	
	/**
	 * Runs only when no handler holds an active event. The two store database files are searched
	 * in order, and the search stops at the first running event, so a match in the first file wins
	 * over the second.
	 */
	public void getActiveEvent()
	{

		boolean eventFound = false;
		if (EventHandler.getInstance() == null || EventHandler.getInstance().getActiveEvent() == null) 
		{
			String[] storeDBName = new String[] { "22.db", "24.db" };

			for (int ctr = 0; ctr < storeDBName.length; ctr++)
			{
				String DB_NAME = storeDBName[ctr];

				// Create the download path for this particular store
				String DOWNLOAD_PATH = AppDataFolder.get() + "/download/stores/";

				StoreDatabaseManager storeDatabaseManager = new StoreDatabaseManager(DB_NAME, DOWNLOAD_PATH);
				StoreModel storeModel = null;

				if (storeDatabaseManager != null) 
				{
					// The whole store hierarchy is loaded from the database on every call. A null
					// model skips that file.
					storeModel = storeDatabaseManager.fetchStoreModelHierarchy();

					if (null != storeModel)
					{
						Iterator<StoreCategoryModel> categoryIterator = storeModel.getCategoryList().values().iterator();
						eventFound = getEventItems(categoryIterator, eventFound);
						if(eventFound)
							return ;
					}
				}
			}
		}
	}
	
	/**
	 * Converts the item's window to seconds. For example, a start of 1,000,000,000 ms and 48 hours
	 * gives a start of 1,000,000 s and an end of 1,172,800 s. A bad start time or hours value
	 * makes both bounds 0, and the end test then fails for any non-negative clock.
	 */
	private boolean evaluateEventDates(IStoreItemModel item)
	{

		long startTimeMillisecond = 0;
		long endTimeMillsecond = 0;
		try 
		{
			startTimeMillisecond = ((Util.getZoneIndependentTime(item.getLimitStartTime())) / 1000L);
			endTimeMillsecond = startTimeMillisecond + (Long.parseLong(item.getLimitNoOfHours()) * 3600L);

		} 
		catch (Exception e) {
			startTimeMillisecond = 0;
			endTimeMillsecond = 0;
			GapiLog.e("evaluateEventDates(EventManager)", e);
		}
		// The non-short-circuit & runs both tests and reads the game clock twice. The window is
		// half open: the start second counts and the end second does not.
		return isEventTimeStarted(GameTimeUtil.getInstance()
				.getCurrentTime(), startTimeMillisecond)
				& isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime(), endTimeMillsecond);

	}
		
	/**
	 * returns true if event state started 
	 * @param currentTime
	 * @param timeMilliSec start time
	 * @return boolean
	 */
	public boolean isEventTimeStarted(long currentTime, long timeMilliSec)
	{
		boolean started = false;
		// Inclusive check: an event whose start equals the current time has started.
		if(timeMilliSec <= currentTime)
			started = true;
		
		return started;
	}
	
	
	/**
	 * returns true while the end time has not been reached
	 */
	public boolean isEventTimeEnded(long currentTime, long timeMilliSec)
	{
		boolean beforeEnd = false;
		
		// Strict check: the event is over at exactly its end time.
		if(currentTime < timeMilliSec)
			beforeEnd = true;
		
		return beforeEnd;
	}
	
	/**
	 * returns Total Number of breeding results 
	 * @return int
	 */
	public int getCountOfBreedingResults()
	{
		// Returns 0 when _eventData or its breeding list is null, because the exception is caught
		// and logged.
		int total = 0;
		
		try
		{
			total = _eventData.getBreedingResult().size();
		}
		catch(Exception e)
		{
			GapiLog.e("EventManager", e);
		}
		return total; 
	}

	
	
	
	/**
	 * returns true/false based on eventComponent 
	 * @return
	 */
	public boolean isEventEnable()
	{
		return eventEnable;
	}
	
	
	/**
	 * The data is valid only when the id parses to a non-zero number, both parent fish resolved,
	 * and every reward and every breeding result resolved to a virtual item. The first failure
	 * returns false.
	 */
	public boolean isEventDataValid()
	{
		boolean valid = true;
		if(TapFishUtil.parseInt(_eventData.getId()) == 0) {
			return false;
		}
		if(_eventData.getFish1() == null ||  _eventData.getFish2() == null )
			return false;
		Iterator<EventReward> rit = _eventData.getRewards().iterator();
		while(rit.hasNext())
		{
			EventReward reward =  rit.next();
			if(reward.getRewardVirtualItem() == null)
			{
				return false;
			}
		}
		
		Iterator<EventBreedResult> it = _eventData.getBreedingResult().iterator();
		while(it.hasNext())
		{
			EventBreedResult br = it.next();
			if(br.getBredOffspringVirtualItem() == null)
			{
				valid = false;
				break ;
			}
		}

		return valid;
	}

	
	public EventModel getRawEventData()
	{
		return _eventData;
	}

	/**
	 * Queues a thumbnail and a default zip for each parent fish and reward item whose paths are
	 * empty and which are not local. The listener gets success right away, on the caller's thread,
	 * when nothing needs downloading.
	 */
	public void downloadEventOneParentFish(DownloadResourcesListener eventDataDownloadlistner) {
		ArrayList<ResourceDownloadRequest> vlDownloadRequests = new ArrayList<ResourceDownloadRequest>();
		
		StoreVirtualItem vi1 = _eventData.getFish1();
		// !vi1.isLocal()==true parses as (!vi1.isLocal())==true, so it simply means the item is
		// not local.
		if(vi1 != null && vi1.getThumbnailPath().equalsIgnoreCase("") && !vi1.isLocal()==true){
			vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, vi1));
		}
		
		if(vi1 != null && vi1.getPath().equalsIgnoreCase("") && !vi1.isLocal()==true){
			vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, vi1));
		}
		
		//add fish-2 thumbnail
		StoreVirtualItem vi2 = _eventData.getFish2();
		if(vi2 != null && vi2.getThumbnailPath().equalsIgnoreCase("") && !vi2.isLocal()==true){
			vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, vi2));
		}
		
		//add fish-2 zip
		if(vi2 != null && vi2.getPath().equalsIgnoreCase("") && !vi2.isLocal()==true){
			vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, vi2));
		}
		
		
		//add reward items to the download request
		ArrayList<EventReward> eventRewardList = _eventData.getRewards();
		int rewardCount = eventRewardList.size();
		for(int i = 0; i < rewardCount; i++){
			StoreVirtualItem vi = eventRewardList.get(i).getRewardVirtualItem();
			//Add reward item
			if(vi != null && vi.getThumbnailPath().equalsIgnoreCase("") && !vi.isLocal()==true){
				vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, vi));
			}
			
			if(vi != null && vi.getPath().equalsIgnoreCase("") && !vi.isLocal()==true){
				vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, vi));
			}	
		}
		
		if(vlDownloadRequests.size() >0){ 
			// Any earlier dialog is destroyed before the download starts. The start itself is
			// posted to the main looper, because the dialog is UI and this method may run on
			// another thread.
			DownloadResourcesDialog.destroy();
			// The request list is copied into a final variable so that the anonymous Runnable can
			// capture it.
			final ArrayList<ResourceDownloadRequest> tempRequests = vlDownloadRequests;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					DownloadResourcesDialog.getInstance(true).downloadResources(eventDataDownloadlistner, tempRequests , "Downloading Resources ..." , true);
					
				}
			});
			
		}
		else{
			DownloadResourcesDialog.destroy();
			eventDataDownloadlistner.onDownloadSuccess();
		}
	}	

	public ArrayList<StoreVirtualItem> getAllFish()
	{
		return _eventData.getAllFish();
	}


	/**
	 * isRequestFromServer is not read. The trophy check runs first, and then the item is recorded
	 * as bought if it is an attraction.
	 */
	public void checkForTrophyAndEvent(StoreVirtualItem vi, boolean isRequestFromServer){
		
		TrophyHandler.getInstance().checkIfTrophyUnlocked(vi, false);
		recordEventForVirtualItem(vi.getStoreVisibleId(), vi.getVisible_id());
	}
	
	
	/**
	 * Same as checkForTrophyAndEvent, but it returns the trophy handler's result map.
	 */
	public HashMap<String ,String> checkTrophyAndEvent(StoreVirtualItem vi, boolean isRequestFromServer){
	   HashMap<String ,String> hashMap=	TrophyHandler.getInstance().checkTrophyUnlocked(vi, false);
		recordEventForVirtualItem(vi.getStoreVisibleId(), vi.getVisible_id());
		return hashMap;
	}
	
	
	/**
	 * Downloads any missing parent fish and reward resources, then grants the requested parents on
	 * the UI thread. The flags choose which of the two parents to grant.
	 */
	public void addEventOneParentFish(final boolean addFirstParent , final boolean addSecondParent){
		downloadEventOneParentFish(new DownloadResourcesListener() {
			
			@Override
			public void onDownloadSuccess() {
				TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				
				public void run() {
					
					TapFishActivity.getActivity().EnableAllOperations();
					DownloadResourcesDialog.destroy();
					if(addFirstParent)
						TapFishUtil.claimReward(EventManager.getInstance().getFirstEventFish(), true, true ,true , true);
					if(addSecondParent)
						TapFishUtil.claimReward(EventManager.getInstance().getSecondEventFish(), true, true ,false, true);
				}
			});
			
			}
			
			@Override
			public void onDownloadStart() {
				
				
			}
			
			@Override
			public void onDownloadFailure(final String errorMsg) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// A full-device error ends silently with no retry dialog. Any other
						// failure, including a null message, offers a retry.
						if(errorMsg!= null && errorMsg.equalsIgnoreCase("No space left on device"))
						{
							return;
						}
						else{
							DialogNotificationListener tryAgainListener = new DialogNotificationListener() {
								
								@Override
								public void onOk() {
									TapFishActivity.getActivity().EnableAllOperations();
									DialogManager.getInstance().hide();
									// A retry always asks for both parents, whatever flags the
									// first call used.
									addEventOneParentFish(true, true);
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
							// The download dialog is hidden before the error dialog is shown, so
							// the two do not stack.
							DownloadResourcesDialog.getInstance(true).hide();
							DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources") , GapiConfig.getInstance().getMsgById("no_internet_connection"), GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"), true, true, tryAgainListener);
			
						}
						
					}
				});
				
			}
		});
	}
	
	public EventModel getEventData() {
	// Never returns null. When no event has loaded, a fresh empty model is returned and not
	// stored, so changes to it are lost.
	return _eventData !=null ? _eventData : new EventModel();
}

	public StoreVirtualItem getFirstEventFish() 
	{
		// The database flag for this event id decides which raw fish counts as the first. With the
		// flag false, the order is swapped.
		if(TapFishDataHelper.getInstance().db_getPrimaryFishType(_eventData.getId()))
			return _eventData.getFish1();
		else
			return _eventData.getFish2();
	}
	

	public StoreVirtualItem getSecondEventFish() 
	{
		if(TapFishDataHelper.getInstance().db_getPrimaryFishType(_eventData.getId()))
			return _eventData.getFish2();
		else
			return _eventData.getFish1();
	}
	
	
	/**
	 * Unlike getFirstEventFish, these return the fish in their configured order and are null-safe.
	 */
	public StoreVirtualItem getRawEventDataFish1() {
		return _eventData != null ? _eventData.getFish1() : null;
	}
	public StoreVirtualItem getRawEventDataFish2() {
		return _eventData != null ? _eventData.getFish2() : null;
		
	}


	/**
	 * In-memory copy of the database flag. It is loaded by initializeEventData and
	 * reInitializeTutorialDoneFlag and set by setEventTutorialDone.
	 */
	private boolean tutorialDone = false;	
	// event tutorial screen
	public boolean isEventTutorialDone() {
		return tutorialDone;
	}


	/**
	 * Persists completion for the current event id before setting the memory flag. The analytics
	 * event is logged only while the event is active and still has time remaining.
	 */
	public void setEventTutorialDone() {
		TapFishDataHelper.getInstance().db_setEventTutorialDoneFor(_eventData.getId());
		tutorialDone = true;
    	if(	getInstance() != null	
	        && getInstance().isEventActive() 
	        && getInstance().getEventTimeRemainingString()!=null)
    	{
	    	String eventID = getInstance().getEventData().getId();
	    	String eventName = getInstance().getEventData().getEventName();
	    	if((eventID != null) && (eventName != null))
	    	FlurryHandler.logFlurryF1BreedingEventCompleteTutorial(eventID, eventName);
    	}
	}
	/**
	 * Returns true as soon as any item in category "1" of store "15" is active, without sorting or
	 * loading it. As a side effect it refreshes eventEnable. A missing category or a failing cast
	 * is caught and returns false.
	 */
	public boolean isAnyEventAvailable()
	{
		try {
			StoreModel eventStoreModel = GapiConfig.getInstance()
			.storeModelList.get("15");
			if (eventStoreModel == null)
			{
				return false;
			} 
			else 
			{
				// event is active
				this.eventEnable = eventStoreModel.isActive();
				if (this.eventEnable)
				{
					if(eventStoreModel.categoryList != null)
					{
						StoreCategoryModel categoryModel = eventStoreModel.categoryList.get("1");
						
						if(categoryModel.items != null)
						{
							Iterator<String> it = categoryModel.items.keySet().iterator();
							String itemKey;

							StoreVirtualItem item;
							while (it.hasNext()) 
							{
								itemKey = it.next();
								item = (StoreVirtualItem) categoryModel.items.get(itemKey);
								if (item.isActive())
								{ 
									return true;
								}

							}			
							return false;		
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			GapiLog.e("EventManager", e);
		}
		return false;
		
	}
	
	/**
	 * Starts downloads for leaderboard rewards and event collectibles, or reports success right
	 * away when none are needed. When populateLeaderBoardReuestData returns null, the listener is
	 * never called.
	 */
	public void downloadEventItemsAndOpenUI(DownloadResourcesListener vLPAttractionsDownloadlistener , HashMap<String, Artifact> leaderBoardArtifact ){
		final DownloadResourcesListener vLPAttractionsDownloadlistener2 = vLPAttractionsDownloadlistener;
		
		ArrayList<ResourceDownloadRequest> vlDownloadRequests = populateLeaderBoardReuestData(leaderBoardArtifact);
		
		if(vlDownloadRequests != null){
			if(vlDownloadRequests.size() > 0){ 
				DownloadResourcesDialog.destroy();
				// Unlike downloadEventOneParentFish, the download starts on the caller's thread
				// without posting, so this method has to be called from the UI thread.
				DownloadResourcesDialog.getInstance(true).downloadResources(vLPAttractionsDownloadlistener2, vlDownloadRequests , "Downloading Resources ..." , true);
			}
			else{
				vLPAttractionsDownloadlistener2.onDownloadSuccess();
			}
		}
		
	}
	/**
	 * Builds download requests from three sources: item artifacts in every leaderboard tier's
	 * rewards, the first special item with a coin price, and item collectibles of every target
	 * collection. The returned list may be empty. It is null only when the handler's version
	 * matches and its active event is null.
	 */
	public ArrayList<ResourceDownloadRequest> populateLeaderBoardReuestData(HashMap<String, Artifact> leaderBoardArtifact){
		
			LeaderBoard leaderBoardModel = Gapi.getInstance().getLeaderBoard();
			ArrayList<ResourceDownloadRequest> vlDownloadRequests = new ArrayList<ResourceDownloadRequest>();
			HashMap<String , SpecialItem> specialItems = null;
			ArrayList<TargetCollection>  targetCollections = null;
			// The deep-dive version is cast to DeepDiveEvent and version 5 to BubbleFishEvent. For
			// any other version, special items and collections stay null and only tier rewards are
			// gathered.
			if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
			{
				DeepDiveEvent deepDiveEvent = (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();
				if(deepDiveEvent == null) return null;
				specialItems = deepDiveEvent.getSpecialItem();
				targetCollections =  deepDiveEvent.getTargetCollection();
			}else if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 5)
			{
				BubbleFishEvent deepDiveEvent = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
				if(deepDiveEvent == null) return null;
				specialItems = deepDiveEvent.getSpecialItem();
				targetCollections =  deepDiveEvent.getTargetCollections();
				
			}
			
			for(int t = 0; t < leaderBoardModel.getTiers().size(); t++){
				LeaderBoardTierModel tierInfo = leaderBoardModel.getTiers().get(t);
				
				ArrayList<Object> allTiersReward =tierInfo.getTierRewardsArtifacts();
				for(int k =0;k<allTiersReward.size();k++){
					// Tier rewards are artifact keys into leaderBoardArtifact. Each key is
					// expected to be present, because getType is called on the result without a
					// null check.
					Artifact artifact =leaderBoardArtifact.get((String) allTiersReward.get(k));
					StoreVirtualItem vi = null;
					if(artifact.getType().equals(Artifact.Types.ITEM)){
						vi = (StoreVirtualItem) artifact.getValue();
					}
					
					if(vi != null && vi.getThumbnailPath().equalsIgnoreCase("") && !vi.isLocal()==true){
						vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, vi));
					}
				
					if(vi != null && vi.getPath().equalsIgnoreCase("") && !vi.isLocal()==true){
						vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, vi));
					}
												
				
				}
				
			}
			
			// Only one special item is queued: the loop stops at the first whose store item exists
			// and costs coins. It gets a zip request only, with no thumbnail.
			if(specialItems != null && specialItems.size() >0)
			{
				SpecialItem item;
				
				for (String itemKey : specialItems.keySet()) 
				{
					item = specialItems.get(itemKey);
					if(item == null)
						continue;
					short itemId = (short) item.getItemId();
					StoreVirtualItem specialItem = TapFishUtil.getVirtualItem((short) item.getStoreId(), (short) item.getCategoryId(), itemId);
					if(specialItem != null && specialItem.getCoins() > 0)
					{
						vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, specialItem));
						break;
					}
	
				}			
			}
			
			
				if(targetCollections != null){
					int targetColectionCount = targetCollections.size();
					if(targetColectionCount > 0){
						for(int count = 0;count< targetColectionCount;count++ ){
							TargetCollection targetCollection = targetCollections.get(count);
							if(targetCollection != null)
							{
								ArrayList<Collectible> al = targetCollection.getCollectibles();
								if(al != null)
								{
									int size  = al.size();
									if(size > 0)
									{
										for(int i = 0; i < size; i++)
										{
											Collectible cc =  al.get(i);
											if(cc != null)
											{
												StoreVirtualItem vi = null;
												// Only collectibles of type ITEM carry a virtual
												// item. Other types leave vi null and add nothing.
												if(cc.getType().equals(Artifact.Types.ITEM))
													vi = (StoreVirtualItem) cc.getValue();
												
												if(vi != null && vi.getThumbnailPath().equalsIgnoreCase("") && !vi.isLocal()==true){
													vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, vi));
												}
											
												if(vi != null && vi.getPath().equalsIgnoreCase("") && !vi.isLocal()==true){
													vlDownloadRequests.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, vi));
												}
												
											}
											
										}			}
								}
							}
						}
					}
				}
			
		return vlDownloadRequests;
		
	}
	
	
	

	/**
	 * counts a catch try, starting a new try window when the previous one has passed
	 */
	 public boolean canTryToCatchSecondEventFish() {
		 	// Counts one try and returns whether it was allowed. If the window start plus
		 	// eventNextTryTime has passed, a new window starts now with count 1. Otherwise the
		 	// count goes up only while it is below eventMaxTryCount. Example: window 3600 s,
		 	// started at 10,000, now 13,700, so a new window opens. At 12,000 with count 2 and max
		 	// 3, the count becomes 3.
		 	TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		    int catchSecondEventFishTryCount = sharedPreferences.getInteger("TF_EVENT_CATCH_TRY_COUNT_KEY", 0);
	        long catchSecondEventFishTryTime = sharedPreferences.getLong("TF_EVENT_CATCH_TRY_TIME_KEY", 0);
	        long currentTime = GameTimeUtil.getInstance().getCurrentTime();
	        boolean canCatchSecondEventFish= false;
	        
	        if (currentTime > catchSecondEventFishTryTime + eventNextTryTime)
	        {
	        	sharedPreferences.putLong("TF_EVENT_CATCH_TRY_TIME_KEY", currentTime);
	        	sharedPreferences.putInteger("TF_EVENT_CATCH_TRY_COUNT_KEY", 1);
	        	canCatchSecondEventFish = true;
	        } else if (catchSecondEventFishTryCount < eventMaxTryCount) 
	        {
	        	sharedPreferences.putInteger("TF_EVENT_CATCH_TRY_COUNT_KEY", ++catchSecondEventFishTryCount);
	        	canCatchSecondEventFish= true;
	        }    	
			return canCatchSecondEventFish;
	}
		
	/**
	 * Same test as canTryToCatchSecondEventFish, but read-only: it never starts a window or raises
	 * the count.
	 */
	public boolean canCatchSecondEventFish() {
		 	TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		 	
		    int catchSecondEventFishTryCount = sharedPreferences.getInteger("TF_EVENT_CATCH_TRY_COUNT_KEY", 0);
	        long catchSecondEventFishTryTime = sharedPreferences.getLong("TF_EVENT_CATCH_TRY_TIME_KEY", 0);
	        long currentTime = GameTimeUtil.getInstance().getCurrentTime();
	        if (currentTime > catchSecondEventFishTryTime + eventNextTryTime)
	        {
	        	return true;
	        } 
	        else if (catchSecondEventFishTryCount < eventMaxTryCount) 
	        {
	        	return true;
	        }    	
			return false;
	}
	

	
	

	/**
	 * Returns false only when the active event's state table is missing or empty: the statistics
	 * table for the deep-dive version, or the tutorial table for version 5. In every other case,
	 * including no handler or no active event, it returns true.
	 */
	public boolean hadEventTutorialActivated()
	{
		if ((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null)&& EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
	    {
		   
			 EventState eventState = EventHandler.getInstance().getCurrentEventState();
		     if (eventState != null) 
		     {
		         EventStatistics eventStatistics = (EventStatistics) eventState.getStateTable("event_statistics");
		         if (eventStatistics == null ||(eventStatistics != null && eventStatistics.isEmpty())) {
		          return false;
		         }
		     }
		     
	    }
		else if ((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null)&& EventHandler.getInstance().getEventVersion() == 5)
	    {
	     
	    	 EventState eventState = EventHandler.getInstance().getCurrentEventState();
		     if (eventState != null) 
		     {
		    	 TutorialStateTable tutorialStateTable = (TutorialStateTable) eventState.getStateTable("tutorial_state");
		         if (tutorialStateTable == null ||(tutorialStateTable != null && tutorialStateTable. isEmpty())) 
		         {
		        	// For the bubble event, an empty tutorial table also clears the in-progress
		        	// flag, so startBubbleEventTutorial drops its special item again.
		        	isTutorialInProgress = false;
		        	return false;
		           
		         }
		     }
	     
	    }

		     
		return true;
	}
	
	/**
	 * start event tutorial for bubble event
	 */
	public void startBubbleEventTutorial()
	{
		if ((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null)
				&& EventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())) 
		{
			TapFishActivity.getActivity().setGameState((short) 0);

			if(!isTutorialInProgress){
				TankManager.getInstance().getCurrentTank().dropEventTutorialSpecialItem();
				isTutorialInProgress = true;
			}
			
			// Free bubble fish timing is reset only when no neighbor's tank is showing. The
			// configured drop time in minutes is turned into seconds, so 5 minutes gives 300.
			if (!SocialManager.getInstance().neighborShowing) {
				
				BubbleFishManager.getInstance().setLastActionTime(GameTimeUtil.getInstance().getCurrentTime());
				BubbleFishManager.getInstance().setCountForFreeBubbleFishZ(0);
				((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).DropFreeBubbleFishZ(((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).getFreeFishDropTimeInMin()*60);
				
			}
		}
	}
	
	
	/**
	 * start event tutorial for deep dive event
	 */
	public void startDeepDiveTutorial()
	{

		if ((EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null)
				&& EventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())) 
		{
			
			TapFishActivity.getActivity().setGameState((short) 0);

			EventState eventState =  EventHandler.getInstance().getCurrentEventState();
			EventStatistics eventStatistics = (EventStatistics) eventState.getStateTable("event_statistics");
					
			EventStatistics.EventStatisticsTuple tuple = null;
			// The statistics table holds one tuple, created with default values on first use and
			// read from index 0 after that.
			if(eventStatistics.isEmpty()){
				  tuple = new EventStatistics.EventStatisticsTuple(0, 0, false, false, 0, 0L, false);
				  eventStatistics.add(tuple);
			}else{
				   tuple = eventStatistics.get(0);
			}
			tuple.setTutorialCompletedState(false);
			
			// A submarine recorded in the state is removed from the tank and marked gone, so the
			// tutorial starts without one.
			if(tuple.isSubmarineStatus())
			{
				if(TankManager.getInstance().getCurrentTank().getSubmarine()!=null)
					TankManager.getInstance().getCurrentTank().removeFromSubLayer(TankManager.getInstance().getCurrentTank().getSubmarine());
				TankManager.getInstance().getCurrentTank().setSubmarineExist(false);
				tuple.setSubmarineStatus(false);
			}
			// The changed state is saved through the handler before any dialog appears.
			EventHandler.getInstance().updateEventState(eventState);	
			
			
			if(!isTutorialInProgress){
				
				// The intro opens at once when neither the about window nor the loading window is
				// showing. Otherwise it waits for that window's dismiss callback, and the about
				// window is checked first when both are showing.
				if(TapFishAbout.getInstance().isShowing() == false && LoadingWindow.getInstance().isShowing() == false){
					TFDeepDiveStartMessage intro_dialog =  new TFDeepDiveStartMessage();
					intro_dialog.show();
				}else if(TapFishAbout.getInstance().isShowing() == true){
					TapFishAbout.getInstance().dismissCallback(new Callable<Void>() {
						
						@Override
						public Void call() throws Exception {
							
							TFDeepDiveStartMessage intro_dialog =  new TFDeepDiveStartMessage();
							intro_dialog.show(); 
							
							
							return null;
						}
					});
				}else if(LoadingWindow.getInstance().isShowing()){
					LoadingWindow.getInstance().setOnDismissCallback(new Callable<Void>() {
						
						@Override
						public Void call() throws Exception {
							TFDeepDiveStartMessage intro_dialog =  new TFDeepDiveStartMessage();
							intro_dialog.show(); 
							
							
							return null;
						}
					});
				}
				// Set right away even when the dialog is deferred, so a second call does not
				// register a second callback.
				isTutorialInProgress = true;
			}
			
		}
	}
	
	
	/**
	 * @param incrementBy
	 */
	public void incrementEventRecordFor(EventAttractionItem tappedEventAttractionItem , int incrementBy) {
		// Giftable items count as gifts sent and others as bought. The database key is
		// objectId-storeId, for example "42-3".
		TapFishConstant.eventAttractionItemType eventActionType = (tappedEventAttractionItem.isGiftable() ? TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_GIFT_SENT : TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BOUGHT );
		String primaryKey = tappedEventAttractionItem.getObjectId()+"-"+tappedEventAttractionItem.getStoreId();
		
		TapFishDataHelper.getInstance().db_incrementEventCountFor(eventActionType, primaryKey , incrementBy);
	}
	
	/**
	 * @param resultantOffSpringObjectId
	 * @return the reward reached by this breed, or null
	 */
	public EventReward incrementBreedEventRecord(int resultantOffSpringObjectId)
	{
		if(_eventData == null)
			return null;
		
		  if(isEventBreed(resultantOffSpringObjectId)){
		      // Breeding progress is keyed by the two raw fish codes joined with "-".
		      String primaryKey = _eventData.getFish1Id()+"-"+_eventData.getFish2Id();
			  TapFishDataHelper.getInstance().db_incrementEventCountFor(TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BREED_DONE, primaryKey, 1);

			  int dbCountCheck = TapFishDataHelper.getInstance().db_getEventCountFor(TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BREED_DONE, primaryKey);
			  
			  Iterator<EventReward> reward =  _eventData.getRewards().iterator();
			  EventReward recievedReward;
			  while(reward.hasNext())
			  {
				  recievedReward = reward.next();
				  if((TapFishUtil.parseInt(recievedReward.getBreedCount())  == (dbCountCheck)))
				  {
					  if (getInstance().isEventActive() 
                              && getInstance().getEventTimeRemainingString()!=null
                              && this.isEventEnable() 
                              && this.isEventStarted()) 
					   	  {
				  			TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionCompleteFestivalGoal, "1");
    		
				  			// Each reached goal adds one pending notification, and
				  			// incrementEventRecordForClaimedReward takes one away again.
				  			notificationCount++;
							TapFishActivity.getActivity().updateFirstEventNotificationCount(notificationCount);
				  			return recievedReward;
				  			
      					}

				  }
			  }
			 
		  }
		  
		 
		return null;
	}
	
	/**
	 * Returns the stored breed count capped at the highest reward threshold. Example: thresholds
	 * 3, 5 and 10 with 12 breeds return 10, and 4 breeds return 4. With no rewards it returns -1.
	 */
	public int getBreedEventCount() {
		int maxBreedCount = -1;
		Iterator<EventReward> reward =  _eventData.getRewards().iterator();
		  EventReward recievedReward;
		  while(reward.hasNext())
		  {
			  recievedReward = reward.next();
			  if(TapFishUtil.parseInt(recievedReward.getBreedCount())  > maxBreedCount)
			  {
				  maxBreedCount = TapFishUtil.parseInt(recievedReward.getBreedCount());
			  }
		  }
		
		  
	      String primaryKey = _eventData.getFish1Id()+"-"+_eventData.getFish2Id();
		  int dbCountCheck = TapFishDataHelper.getInstance().db_getEventCountFor(TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BREED_DONE, primaryKey);
		  
		  return (maxBreedCount < dbCountCheck) ? maxBreedCount : dbCountCheck;
	 }

		 
  /**
   * @param resultantOffSpringObjectId
   * @return true if the offspring is one of the event breeding results
   */
  public boolean isEventBreed(int resultantOffSpringObjectId){
	  
	  boolean isUserRewardForBreed = false;
	  // Compares the offspring object id with each breeding result and stops at the first match.
	  Iterator it = _eventData.getBreedingResult().iterator();
	  while(it.hasNext())
	  {
		  EventBreedResult data = (EventBreedResult) it.next();
	      if((data.getObjectId()== resultantOffSpringObjectId))
	      {
	    	 isUserRewardForBreed = true;
	    	 break;
	    	  
	      }
	  }
	  return isUserRewardForBreed;
  }
  
  
  
  /**
	 * @param tappedRewardItem
	 * @return
	 */
	public boolean isRewardAlreadyClaimed(EventReward tappedRewardItem)
	{
		// A reward counts as claimed once its gift-claimed record under objectId-storeId reaches
		// 1.
		String primaryKey = tappedRewardItem.getObjectId()+"-"+tappedRewardItem.getStoreId();
		int dbCountCheck = TapFishDataHelper.getInstance().db_getEventCountFor(TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_GIFT_CLAIMED, primaryKey);
		return (dbCountCheck >= 1);
	}
	
	/**
	 * @param tappedRewardItem
	 * @return
	 */
	public boolean isRewardClaimable(EventReward tappedRewardItem)
	{
		// Compares against the capped breed count from getBreedEventCount. A reward with threshold
		// 5 is claimable once 5 or more breeds are stored.
		return (getBreedEventCount() >= TapFishUtil.parseInt(tappedRewardItem.getBreedCount()));
	}

	/**
	 * Counts claimed rewards and compares the count with the list size, so an empty reward list
	 * counts as all claimed.
	 */
	public boolean areAllRewardsClaimed(){
		int count = 0;
		Iterator<EventReward> reward =  _eventData.getRewards().iterator();
		  while(reward.hasNext())
		  {
			  if(isRewardAlreadyClaimed(reward.next()))
			  {
			
				  count++;
			  }
		  }
		 if(count == _eventData.getRewards().size())
			 return true;
		  return false;
	  }

	
	/**
	 * @param tappedEventItem
	 */
	public void incrementEventRecordForClaimedReward(EventReward tappedEventItem)
	{
		// The badge count is lowered and shown before the claim is written to the database.
		--notificationCount;
  	    TapFishActivity.getActivity().updateFirstEventNotificationCount(notificationCount);
		
		TapFishConstant.eventAttractionItemType eventActionType = TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_GIFT_CLAIMED;
		String primaryKey = tappedEventItem.getObjectId()+"-"+tappedEventItem.getStoreId();
		
		TapFishDataHelper.getInstance().setEventRewardClaimedAndUpdateUser(eventActionType, primaryKey , 1);
	
	}
	
	/**
	 * @param storeId
	 * @param vitemId
	 */
	public void recordEventForVirtualItem(int storeId, int vitemId)
	{
		// Records a purchase only when the item is returned as an event attraction.
		EventAttractionItem tappedEventItem = isPartOfAttractions(storeId , vitemId);
		if(tappedEventItem != null)
		{
			TapFishConstant.eventAttractionItemType eventActionType = TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BOUGHT;
			String primaryKey = tappedEventItem.getObjectId()+"-"+tappedEventItem.getStoreId();
			
			TapFishDataHelper.getInstance().db_incrementEventCountFor(eventActionType, primaryKey , 1);
		}
	}
	

	/**
	 * True while the event runs and the two parents (visible ids in fish store 5) are its couple,
	 * in either order.
	 */
	public boolean isCurrentEventCoupleWith(short fish1, short fish2)
	{
		// Requires loaded parents and a running event. Each parent's visible id is compared with
		// the arguments in both orders.
		if(_eventData == null || _eventData.getFish1() == null || _eventData.getFish2() == null)
			return false;
		if(!(isEventActive() && getEventTimeRemainingString() != null && isEventStarted() && isEventEnable()))
			return false;
		short id1 = _eventData.getFish1().getVisible_id();
		short id2 = _eventData.getFish2().getVisible_id();
		return (fish1 == id1 && fish2 == id2) || (fish1 == id2 && fish2 == id1);
	}

	/**
	 * @param vobjectId virtual object id
	 * @param storeId store id
	 */
	public boolean isPartOfEventPlan(int vobjectId, int storeId)
	{
		if(_eventData == null)
			return false;
		
      if(EventManager.getInstance().isEventActive() 
          && EventManager.getInstance().getEventTimeRemainingString()!=null
          && this.isEventStarted() 
          && this.isEventEnable()) 
	  { 
  	   if(storeId == TapFishConstant.FISH_STORE_ID )
  	   {
  		 try
		  {
			  // Any exception from the parent lookups is logged and returns false without checking
			  // attractions or rewards.
			  if(_eventData.getFish1().getVisible_id() == vobjectId
         			  ||
         			  _eventData.getFish2().getVisible_id() == vobjectId)
			  {
				  return true;
			  }
		  }
		  catch(Exception e)
		  {
			  GapiLog.e("isPartOfEventPlan(EventManager)", e);
			  return false;
		  }
  	  }
   
       if(isPartOfAttractions(storeId , vobjectId) != null)
       {
      	 return true;
       }
      	  
      	 Iterator<EventReward> rewardItem =  _eventData.getRewards().iterator();
      	  EventReward tappedRewardItem;
      	  while(rewardItem.hasNext())
      	  {
      		  tappedRewardItem = rewardItem.next();
      		  if((tappedRewardItem.getStoreId()==storeId) && (tappedRewardItem.getObjectId() == vobjectId))
      		  {
      			  return true;
      		  }
      	  }
		
		  return false;
      	 
	  }
		return false;
	}

	
	/**
	 * @param storeId store id
	 * @param vobjectId2 virtual object id
	 * @return
	 */
	public EventAttractionItem isPartOfAttractions(int storeId, int vobjectId2) 
	{
		if(_eventData==null)
			return null;
		
		return null;
		
			
	}
	
	/**
	 * Done when the counter for the item's action type (gift sent if giftable, otherwise bought)
	 * reaches the required count.
	 */
	public boolean hasCompletedAttractionItem(EventAttractionItem eventAttractionItem)
	{
		TapFishConstant.eventAttractionItemType eventActionType = TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BOUGHT;
		eventActionType = (eventAttractionItem.isGiftable() ? TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_GIFT_SENT : TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BOUGHT );
		
		String primaryKey = eventAttractionItem.getObjectId()+"-"+eventAttractionItem.getStoreId();
		
		int dbCountCheck = TapFishDataHelper.getInstance().db_getEventCountFor(eventActionType, primaryKey);
       
		if(dbCountCheck >= TapFishUtil.parseInt(eventAttractionItem.getCountRequired()))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns progress capped at the required count: 7 gifts sent against 5 required return 5.
	 */
	public int gitSentCountForItem(EventAttractionItem eventAttractionItem)
	{
		TapFishConstant.eventAttractionItemType eventActionType = TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BOUGHT;
		eventActionType = (eventAttractionItem.isGiftable() ? TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_GIFT_SENT : TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BOUGHT );
		
		String primaryKey = eventAttractionItem.getObjectId()+"-"+eventAttractionItem.getStoreId();
		
		int dbCountCheck = TapFishDataHelper.getInstance().db_getEventCountFor(eventActionType, primaryKey);
       
		if(dbCountCheck >= TapFishUtil.parseInt(eventAttractionItem.getCountRequired()))
			return TapFishUtil.parseInt(eventAttractionItem.getCountRequired());
		else
			return dbCountCheck;
	}
	
	
	public EventAttractionItem getMostAttractiveAttraction()
	{
		
  	   
		return null;
	}

	
	/**
	 * Adds the UI percentage of each completed attraction and clamps the total to 0 to 100. For
	 * example, 40 and 70 give 110, which becomes 100.
	 */
	public float getEventSuccessPercentageForUI()
	{
		float percentOverall = 0;
	    
		  Iterator it = _eventData.getAttractionItems().iterator();
		  while(it.hasNext())
		  {
			  EventAttractionItem data = (EventAttractionItem) it.next();
			  if(hasCompletedAttractionItem(data))
			  {
				  percentOverall +=  (float) TapFishUtil.parseInt(data.getPercentageUI());
			  }
		  }
		
		if(percentOverall < 0)
			percentOverall = 0;
		
		if(percentOverall > 100)
			percentOverall = 100;
		  
		return percentOverall; 
	}
	
	
	/**
	 * Adds the actual percentage of each completed attraction, clamped the same way.
	 * catchOtherEventFish uses this value as its success chance.
	 */
	public float getEventSuccessPercentageForCalculations()
	{
		float percentOverall = 0;
		Iterator it = _eventData.getAttractionItems().iterator();
		
		
		
		while(it.hasNext())
		{
			EventAttractionItem data = (EventAttractionItem) it.next();
			if(hasCompletedAttractionItem(data))
			{
				percentOverall +=  (float) TapFishUtil.parseInt(data.getPercentageActual());
			}
		}
		
		if(percentOverall < 0)
			percentOverall = 0;
		
		if(percentOverall > 100)
			percentOverall = 100;
		  
		return percentOverall;
	}

	

	/**
	 * 
	 * @return - the event notification count.
	 */
	public int getNotificationCount() {
		return notificationCount;
	}

	
	/**
	 * Returns null before the start, at or after the end, or when the formatter gives nothing. Any
	 * parse failure is logged and also gives null.
	 */
	public String getEventTimeRemainingString()
	{
		long timeRemainingMillis = 0;
		
		try
		{
			if(_eventData != null)
			{
				long eventStartTime =  TapFishUtil.parseLong(_eventData.getEventStartTime());
				if(eventStartTime/1000 > GameTimeUtil.getInstance().getCurrentTime())
					return null;
				// The value is in milliseconds. Example: start 1,000,000,000 ms,
				// 48 hours, now 1,100,000 s gives an end of 1,172,800,000 ms and 72,800,000 ms
				// remaining. The hours product uses int arithmetic, so it stays exact up to 596
				// hours.
				timeRemainingMillis = (eventStartTime + (TapFishUtil.parseInt(_eventData.getEventLifeTime()) * 60 * 60 * 1000))  - ((GameTimeUtil.getInstance().getCurrentTime()*1000L));
				
				if(timeRemainingMillis < 0)
					return null;
				long realtime =   TapFishUtil.parseLong(_eventData.getEventStartTime())+ (TapFishUtil.parseInt(_eventData.getEventLifeTime()) * 60 * 60 * 1000);
				String time = TapFishUtil.getTime(timeRemainingMillis);
				if(time == null || time.equals(""))
					return null;
				
				return time;
			}
		}
		catch(Exception e)
		{
			GapiLog.e("getEventTimeRemainingString(EventManager)", e);
		}
		return null;
	}
	
	
 /**
  * Same timing as getEventTimeRemainingString, but it returns raw milliseconds and uses 0 where
  * that method returns null.
  */
 public long getEventTimeRemainingLong()
 {
	 long timeRemainingMillis = 0;
	 try
		{
			if(_eventData != null)
			{
				long eventStartTime =   TapFishUtil.parseLong(_eventData.getEventStartTime());
				if(eventStartTime/1000 > GameTimeUtil.getInstance().getCurrentTime())
					return 0;
				timeRemainingMillis = (eventStartTime + (TapFishUtil.parseInt(_eventData.getEventLifeTime()) * 60 *60* 1000))  - (GameTimeUtil.getInstance().getCurrentTime()*1000);
				
				if(timeRemainingMillis < 0)
					return 0;
				
				
				  
				return timeRemainingMillis;
			}
		}
		catch(Exception e)
		{
			GapiLog.e("getEventTimeRemainingLong(EventManager)", e);
		}
	    return 0;
	 
}

	/**
	 * Only the start is checked: the user must reach the minimum level, the current time in
	 * milliseconds must be at or after the start, and the event must be enabled. Callers pair it
	 * with getEventTimeRemainingString() != null to exclude ended events.
	 */
	public boolean isEventActive()
	{
		boolean startEvent = false;
		try
		{
			if(_eventData ==null || _eventData.getEventStartTime() == null || _eventData.getEventLifeTime() == null )
				return false;
			
			
			int eventLevel = TapFishUtil.parseInt(getEventData().getMinLevel());
			long eventStartTime =  TapFishUtil.parseLong(getEventData().getEventStartTime());
			// The clock is in seconds, so it is scaled to milliseconds to match the stored start
			// time.
			long currentTime = GameTimeUtil.getInstance().getCurrentTime() *1000;
			startEvent = ((UserManager.getInstance().level >= eventLevel) && (currentTime >= eventStartTime))  &&  this.isEventEnable();
		
		}
		catch (Exception e)
		{
			GapiLog.e("EventManager", e);
			return false;
		}
		
		return startEvent;
	}

	/**
	 * @return true if the user has reached the event level or already owns the first event fish
	 */
	public boolean isEventStarted()
	{
		// Holding the first event fish counts even below the minimum level, so a player who
		// already owns a parent stays in the event.
		return ((UserManager.getInstance().level >= TapFishUtil.parseInt(_eventData.getMinLevel())) 
				|| 
				(this.haveFirstEventFish()));
	}

	
	/**
	 * Rebuilds the badge count from scratch as the number of rewards that are claimable but not
	 * yet claimed. It runs only while the event is running and the player's own tank is showing.
	 */
	public void initializeNotificationCount()
	{
		if(EventManager.getInstance().isEventActive() 
                && EventManager.getInstance().getEventTimeRemainingString()!=null
                && !SocialManager.getInstance().neighborShowing) 
		{
			notificationCount = 0;
			
			ArrayList<EventReward> rewards =  _eventData.getRewards();
			for(int i = 0; i < rewards.size(); i++)
			{
				EventReward rewardObject =  rewards.get(i);
				
				if(isRewardClaimable(rewardObject))
				{
					if(!isRewardAlreadyClaimed(rewardObject))
					{
						notificationCount++;
					}
					
				}
			}
			TapFishActivity.getActivity().updateFirstEventNotificationCount(notificationCount);
		}
	}
	
	
	
	public boolean hasEventOneExpired() {
		return hasEventOneExpired;
	}
	/**
	 * @param hasEventOneExpired
	 */
	public void setHasEventOneExpired(boolean hasEventOneExpired) {
		this.hasEventOneExpired = hasEventOneExpired;
	}
	
	/**
	 * Reads the shared glow flag, which defaults to false when it has never been stored.
	 */
	public boolean getGlowFlagForEvent()
	{
		return Boolean.valueOf(TFPreferencesManager.getDefaultSharedPreferences().getBoolean("EventSpecialItemGlow",false));
	}
	
	
	/**
	 * @param flag
	 */
	public void setGlowFlagForEvent(boolean flag)
	{
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean("EventSpecialItemGlow",flag);
	}
	
	/**
	 * Removes the key entirely, so later reads fall back to false.
	 */
	public void removeGlowFlagForBubbleEvent()
	{
		TFPreferencesManager.getDefaultSharedPreferences().removeKeyValue("EventSpecialItemGlow");
	}
	
	
	/**
	 * @return boolean rewards claimable
	 */
	public boolean isGoalWillAcheive(int resultantOffSpringObjectId, int countToIncrement)
	{
		  if(_eventData == null)
				return false;
		
		  if(isEventBreed(resultantOffSpringObjectId)){
		      String primaryKey = _eventData.getFish1Id()+"-"+_eventData.getFish2Id();
			  
			  int dbCountCheck = TapFishDataHelper.getInstance().db_getEventCountFor(TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BREED_DONE, primaryKey);
			  
			  Iterator<EventReward> reward =  _eventData.getRewards().iterator();
			  EventReward recievedReward;
			  while(reward.hasNext())
			  {
				  recievedReward = reward.next();
				  if((TapFishUtil.parseInt(recievedReward.getBreedCount())  == (dbCountCheck+countToIncrement)))
				  {
					  if (getInstance().isEventActive() 
                              && getInstance().getEventTimeRemainingString()!=null
                              && this.isEventEnable() 
                              && this.isEventStarted()) 
					   	  {
				  			return true;
					   	  }
				  }
			  }
			 
		  }
		return false;
	}
	
	public int getTutorialStep() {
		return tutorialStep;
	}

	
	/**
	 * @param tutorialStep
	 */
	public void setTutorialStep(short tutorialStep) {
		this.tutorialStep = tutorialStep;
	}

	/**
	 * Starts fresh for a new event. It empties the events table and writes the new id and version.
	 * Then it seeds a gift-claimed record for each reward and a breed record under the parent key,
	 * with a "-0" item per parent code.
	 */
	public void resetEventData()
	{
		TapFishDataHelper.getInstance().db_emptyTableWithName("tp_events_info");
		Random random = new Random(System.currentTimeMillis());
		// nextInt(1999) gives 0 to 1998, and dividing by 1000 gives 1 for the 999 values from 1000
		// to 1998, so the timer is hidden on about half of resets.
		boolean hideTimer = (random.nextInt(1999)/1000 == 1) ? true : false;
		TapFishDataHelper.getInstance().db_setNewEventData(_eventData.getId(), _eventData.getEventVersion(), hideTimer);
    	for(EventReward eventReward : _eventData.getRewards())
		{
			//add claimed items
			TapFishConstant.eventAttractionItemType eventActionType = TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_GIFT_CLAIMED;
			String primaryKey = eventReward.getObjectId()+"-"+eventReward.getStoreId();
			
			TapFishDataHelper.getInstance().db_insertRecordEvent(eventActionType, primaryKey);
			TapFishDataHelper.getInstance().db_addEventRecordItem(primaryKey);
		}	
		
    	//add breed stuff
		String primaryKey2 = _eventData.getFish1Id()+"-"+_eventData.getFish2Id();
		TapFishDataHelper.getInstance().db_insertRecordEvent(TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BREED_DONE, primaryKey2);
		TapFishDataHelper.getInstance().db_addEventRecordItem(_eventData.getFish1Id() + "-0");
		TapFishDataHelper.getInstance().db_addEventRecordItem(_eventData.getFish2Id() + "-0");
		
		TFSharedPreferences tfSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		// The two intro preference flags are cleared so that the intro steps run again for the new
		// event.
		tfSharedPreferences.putBoolean("eventIntroScreenStep5Finished", false);
		tfSharedPreferences.putBoolean("eventIntroScreenStep5Reached", false);
	}
	


	/**
	 * Reloads the memory flag from the database for the current event id.
	 */
	public void reInitializeTutorialDoneFlag() {
		tutorialDone = TapFishDataHelper.getInstance().db_isCurrentEventTutorialDone(_eventData.getId());
	}

	


	/**
	 * @param newBreedCount
	 */
	public void setBreedCount(int newBreedCount) {
		this.breedCount = newBreedCount;
	}
	public int getBreedCount() {
		return breedCount;
	}
	
	/**
	 * Highest BreedCount among the rewards, or -1 when there are none.
	 */
	public int getMaxBreedCount() {
		int maxBreedCount = -1;
		Iterator<EventReward> reward =  _eventData.getRewards().iterator();
		  EventReward recievedReward;
		  while(reward.hasNext())
		  {
			  recievedReward = reward.next();
			  if(TapFishUtil.parseInt(recievedReward.getBreedCount())  > maxBreedCount)
			  {
				  maxBreedCount = TapFishUtil.parseInt(recievedReward.getBreedCount());
			  }
		  }
		
		  return maxBreedCount;
		 
	 }
	
	public boolean isTutorialRunning() {
		return tutorialRunning;
	}
	
	public void setTutorialRunning() {
		tutorialRunning = true;
	}
	
	public boolean isTutorialInProgress() {
		return isTutorialInProgress;
	}
	/**
	 * @param isTutorialInProgress
	 */
	public void setTutorialInProgress(boolean isTutorialInProgress) {
		this.isTutorialInProgress = isTutorialInProgress;
	}

	public boolean isParentFishDownloadInstantiated(){
		return parentFishDownloadInstantiated;
	}
	
	public void setParentFishDownloadInstantiated(boolean downloadFlag){
		parentFishDownloadInstantiated = downloadFlag;
	}
	
	/**
	 * places the event parent fishes, moving tank fishes to the inventory when there is no room
	 */
	public void addEventParentFishToTank(final StoreVirtualItem fish1 ,final StoreVirtualItem fish2 ,final boolean isNonRewardParent ,final boolean isVistingUser)
	{
		try
		{
			TapFishPopupListener fListener = new TapFishPopupListener();
			final int posUpdatedX = (int)GameUIManager.screenWidth/2;
			final int posUpdatedY = (int)GameUIManager.screenHeight/2;

			// Free slots are the tank limits minus the current fish count and the current number
			// of species.
			int freeFishSlots = TapFishConstant.MAXIMUM_FISH_COUNT - TankManager.getInstance().getCurrentTank().getFishCount();
			int freeSpeciesSlots = TapFishConstant.MAXIMUM_DISTINCT_FISH - TankManager.getInstance().getCurrentTank().fishTypes.size();
			
			eventOneMessage = "";
			if(	 fish1.getStoreName().equalsIgnoreCase("Fish Eggs") 
					|| 
					fish1.getStoreName().equalsIgnoreCase("Breeded"))
			{	
				// With at most one free species slot, the two parent species cannot both fit, so
				// only a tank-full message is shown, whatever the fish count.
				if( (freeSpeciesSlots == 1  && freeFishSlots > 0)) 
				{
					
					DialogNotificationListener dialogListener = new DialogNotificationAdapter() {

						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
						}
					};
					String 	dialogStringEE = GapiConfig.getInstance().getMsgById("maximum_distinct_fish_message")+". Please make some room for the event fish.";
					DialogManager.getInstance().show(dialogStringEE, "Tank Full", "OK", "" , true, false, dialogListener);
				
				} 
				else if( (freeSpeciesSlots == 1  && freeFishSlots==0) || (freeSpeciesSlots==0) ) {
					DialogNotificationListener dialogListener = new DialogNotificationAdapter() {

						@Override
						public void onOk() {
							DialogManager.getInstance().hide();
						}
					};
					String 	dialogStringEE = GapiConfig.getInstance().getMsgById("maximum_distinct_fish_message")+". Please make some room for the event fish.";
					DialogManager.getInstance().show(dialogStringEE, "Tank Full", "OK", "" , true, false, dialogListener);
			} 
				else if(freeFishSlots >= 2)
				{
					
					// Both parents are added on the main looper, since adding fish changes the
					// tank view.
					Handler handler = new Handler(Looper.getMainLooper());
		            handler.post(new Runnable() {
				    @Override
					
					public void run() {
				        	addBothEventFishesToTank(fish1, fish2, posUpdatedX, posUpdatedY, isNonRewardParent, isVistingUser);
					}
				    });
				} 
				else if(freeFishSlots == 1) {
					// With one free slot, a player who already owns a parent needs room for only
					// the other one. Otherwise one tank fish is moved out first.
					if ((EventManager.getInstance().haveFirstEventFish()|| EventManager.getInstance().haveSecondEventFish())) 
					{
						addAnyOneParentFishToTank(fish1, fish2, posUpdatedX, posUpdatedY, isNonRewardParent, isVistingUser,fListener); 
					}
					else
					{	
						moveOneFishToInventory(fish1, fish2, posUpdatedX, posUpdatedY, isNonRewardParent, isVistingUser, fListener, freeSpeciesSlots);
					}
				
				} 
				else{
					if ((EventManager.getInstance().haveFirstEventFish()|| EventManager.getInstance().haveSecondEventFish())) {
					 
						// With no free slot, a player who owns a parent frees one place, and a
						// player who owns neither frees two.
						moveOneFishToInventory(fish1, fish2, posUpdatedX, posUpdatedY, isNonRewardParent, isVistingUser, fListener, freeSpeciesSlots); 
					}
					else
					{	moveTwoFishesToInventory(fish1, fish2, posUpdatedX, posUpdatedY, isNonRewardParent, isVistingUser, fListener, freeSpeciesSlots);
				}
				
				}
			}
		}
		catch(Exception e)
		{
			GapiLog.e("EventManager", e);
		}
	}
	
	
	/**
	 * Chains two inventory moves: the first callback places fish1 and then moves the second fish,
	 * and the second callback places fish2 and shows the summary. An empty pick makes get(0)
	 * throw, and the caller's catch logs it.
	 */
	private void moveTwoFishesToInventory(final StoreVirtualItem fish1 ,final StoreVirtualItem fish2 ,final int posUpdatedX ,final int posUpdatedY ,final boolean isNonRewardParent ,final boolean isVistingUser , final FishPopupListener fListener, int freeSpeciesSlots)
	{
		final ArrayList<Fish> femaleAndMaleFishes =  getTwoRandomFishesFromTank(fish1, fish2, freeSpeciesSlots);
		((TapFishPopupListener) fListener).onInventory(femaleAndMaleFishes.get(0), new Callable<Void>() {
			
			@Override
			public Void call() throws Exception {
				
				// fish1 is placed only if it matches either raw event fish that the player does
				// not yet have in the tank or the inventory.
				if((fish1.equals(EventManager.getInstance().getRawEventDataFish1()) && !EventManager.getInstance().haveFirstEventDataFish())|| (fish1.equals(EventManager.getInstance().getRawEventDataFish2()) && !EventManager.getInstance().haveSecondEventDataFish())) {
					
					TankManager.getInstance().addFish(fish1,
							posUpdatedX, posUpdatedY, isNonRewardParent,
							false, new VirtualItemTankListener() {
								@Override
								public void onSuccess() {

								}

								@Override
								public void onFailure() {

								}
							});
				}
				
				
				((TapFishPopupListener) fListener).onInventory(femaleAndMaleFishes.get(1), new Callable<Void>() {
					
					@Override
					public Void call() throws Exception {
						
						if((fish2.equals(EventManager.getInstance().getRawEventDataFish2()) && !EventManager.getInstance().haveSecondEventDataFish())|| (fish2.equals(EventManager.getInstance().getRawEventDataFish1()) && !EventManager.getInstance().haveFirstEventDataFish())) {
							
							TankManager.getInstance().addFish(fish2,
								posUpdatedX, posUpdatedY, isNonRewardParent,
								false, new VirtualItemTankListener() {
									@Override
									public void onSuccess() {
	
									}
	
									@Override
									public void onFailure() {
	
									}
								});
							
							// The message names both moved fish and both parents, and it is built
							// only when fish2 is actually placed.
							eventOneMessage = "The following fishes have been placed in your inventory:"
									+ " '"
									+ femaleAndMaleFishes.get(0).getName()
									+ "', '"
									+ femaleAndMaleFishes.get(1).getName()
									+ "'. \n This will allow both Event Parent '"
									+ fish1.getName()
									+ "' and Parent '"
									+ fish2.getName()
									+ "' fish to be place in tank";
		
							TapFishActivity.getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									showEventOneMessage(isVistingUser);
								}
							});
						}	
						return null;
					}
				});
				
			
				return null;
				
			}
		});
		
	}
	
	/**
	 * Moves the first fish of a random pair to the inventory, then places whichever parents the
	 * player still lacks and shows the message. Nothing happens when no pair could be picked.
	 */
	private void moveOneFishToInventory(final StoreVirtualItem fish1
			,final StoreVirtualItem fish2
			,final int posUpdatedX
			,final int posUpdatedY
			,final boolean isNonRewardParent
			,final boolean isVistingUser
			,final FishPopupListener fListener ,int freeSpeciesSlots)
	{
		final ArrayList<Fish> oneFish =  getTwoRandomFishesFromTank(fish1, fish2, freeSpeciesSlots);
		
		if (!oneFish.isEmpty()) {
			
			((TapFishPopupListener) fListener).onInventory(
					oneFish.get(0),
					new Callable<Void>() {
						@Override
						public Void call() throws Exception {

							//If event fishes are not in inventory or tank
							if((fish1.equals(EventManager.getInstance().getRawEventDataFish1()) && !EventManager.getInstance().haveFirstEventDataFish())|| (fish1.equals(EventManager.getInstance().getRawEventDataFish2()) && !EventManager.getInstance().haveSecondEventDataFish())) {
								
								TankManager.getInstance().addFish(fish1,
										posUpdatedX, posUpdatedY, isNonRewardParent,
										false, new VirtualItemTankListener() {
											@Override
											public void onSuccess() {

											}

											@Override
											public void onFailure() {

											}
										});
							}
							
							//If fishes are not in inventory or in tank
							if((fish2.equals(EventManager.getInstance().getRawEventDataFish2()) && !EventManager.getInstance().haveSecondEventDataFish())|| (fish2.equals(EventManager.getInstance().getRawEventDataFish1()) && !EventManager.getInstance().haveFirstEventDataFish())) {
								
								TankManager.getInstance().addFish(fish2,
										posUpdatedX, posUpdatedY, isNonRewardParent,
										false, new VirtualItemTankListener() {
											@Override
											public void onSuccess() {

											}

											@Override
											public void onFailure() {

											}
										});
							}
							eventOneMessage = "The following fish has been placed in your inventory: "
									+ "'" + oneFish.get(0).getName()
									+ "' \n This will allow both Event Parent '"
									+ fish1.getName() + "' and Parent '"
									+ fish2.getName()
									+ "' fish to be place in tank";
							
							TapFishActivity.getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									showEventOneMessage(isVistingUser);
								}
							});
							return null;
						}
					});
		}
		
	}
	
	/**
	 * Makes up to 30 attempts to pick a pair of tank fish where neither is one of the two parents.
	 * The result is that pair, or an empty list after 30 failures. With fewer than two free
	 * species slots the pair must be two different species.
	 */
	private ArrayList<Fish> getTwoRandomFishesFromTank (StoreVirtualItem fish1 , StoreVirtualItem fish2, int freeSpeciesSlots){
		int looping = 0;
		ArrayList<Fish> fishes;
		ArrayList<Fish> femaleAndMaleFishes = new ArrayList<Fish>();
		do {
			
			if(freeSpeciesSlots < 2)
			{
				fishes = getTwoDistinctFishesFromTank();
			}
			else
			{
				
				fishes = getAnyTwoFishesFromTank();
			}
				
			
			looping++;
			if (!fish1.equals(fishes.get(0).getVirtualItem()) && !fish1.equals(fishes.get(1).getVirtualItem()) && !fish2.equals(fishes.get(0).getVirtualItem()) && !fish2.equals(fishes.get(1).getVirtualItem())) {
				femaleAndMaleFishes.add(fishes.get(0));
				femaleAndMaleFishes.add(fishes.get(1));
				break;
			}
			
		} while (looping != 30);
		return femaleAndMaleFishes;
	}
	
	/**
	 * Picks two neighbors in the alive list. Example: with 5 fish the index is 0 to 3 and the pair
	 * is index and index+1. nextInt throws when fewer than two fish are alive, because its bound
	 * must be positive.
	 */
	private ArrayList<Fish> getAnyTwoFishesFromTank(){
		ArrayList<Fish> fishes = new ArrayList<Fish>();
		Random random = new Random();
		
		ArrayList<Fish> aliveFishes = TankManager.getInstance().getCurrentTank().getAllAliveFishes();
		
		//Need to get randomly two neighbouring fishes from the tank
		if(aliveFishes != null){
			int rndIndex =  random.nextInt(aliveFishes.size() - 1);
			Fish f1 = aliveFishes.get(rndIndex);
			Fish f2 = aliveFishes.get(rndIndex + 1);
			fishes.add(f1);
			fishes.add(f2);
			
		}
		return fishes;
	}
	
	/**
	 * Same neighbor pick, repeated with a fresh list each pass until the two fish have different
	 * visible ids.
	 */
	private ArrayList<Fish> getTwoDistinctFishesFromTank(){
		ArrayList<Fish> fishes = new ArrayList<Fish>();
		Random random = new Random();
		
		do{
			ArrayList<Fish> aliveFishes = TankManager.getInstance().getCurrentTank().getAllAliveFishes();
			
			//Need to get randomly two neighbouring fishes of different kinds from the tank
			if(aliveFishes != null){
				int rndIndex =  random.nextInt(aliveFishes.size() - 1);
				Fish f1 = aliveFishes.get(rndIndex);
				Fish f2 = aliveFishes.get(rndIndex + 1);
				if(f1.getVirtualItem().getVisible_id() != f2.getVirtualItem().getVisible_id()){
					fishes.add(f1);
					fishes.add(f2);
					return fishes;
				}
			}
		}while(true);
	}
	

	/**
	 * Each argument is matched against both raw event fish and added only when the player has
	 * neither it in the tank nor in the inventory. The listeners ignore both outcomes.
	 */
	private void addBothEventFishesToTank(final StoreVirtualItem fish1 ,final StoreVirtualItem fish2 ,final int posUpdatedX ,final int posUpdatedY ,final boolean isNonRewardParent ,final boolean isVistingUser)
	{
		if(fish1.equals(EventManager.getInstance().getRawEventDataFish1()) && !EventManager.getInstance().haveFirstEventDataFish()) {
			
			TankManager.getInstance().addFish(fish1,
					posUpdatedX, posUpdatedY, isNonRewardParent,
					false, new VirtualItemTankListener() {
						@Override
						public void onSuccess() {
							
						}

						@Override
						public void onFailure() {

						}
					});
		}
		else if(fish1.equals(EventManager.getInstance().getRawEventDataFish2()) && !EventManager.getInstance().haveSecondEventDataFish()) {
			
			TankManager.getInstance().addFish(fish1,
					posUpdatedX, posUpdatedY, isNonRewardParent,
					false, new VirtualItemTankListener() {
						@Override
						public void onSuccess() {
							
						}

						@Override
						public void onFailure() {
							
							
						}
					});
		}
		
		
		
		if(fish2.equals(EventManager.getInstance().getRawEventDataFish2()) && !EventManager.getInstance().haveSecondEventDataFish()) {
			TankManager.getInstance().addFish(fish2,
					posUpdatedX, posUpdatedY, isNonRewardParent,
					false, new VirtualItemTankListener() {
						@Override
						public void onSuccess() {
							
						}

						@Override
						public void onFailure() {

						}
					});
		}
		else if(fish2.equals(EventManager.getInstance().getRawEventDataFish1()) && !EventManager.getInstance().haveFirstEventDataFish()) {
			TankManager.getInstance().addFish(fish2,
					posUpdatedX, posUpdatedY, isNonRewardParent,
					false, new VirtualItemTankListener() {
						@Override
						public void onSuccess() {
							
						}

						@Override
						public void onFailure() {
							
							
						}
					});
		}	
		
	}
	
	/**
	 * Adds at most one parent: fish1 if the player lacks it, and otherwise fish2 under the same
	 * test.
	 */
	private void addAnyOneParentFishToTank(final StoreVirtualItem fish1 ,final StoreVirtualItem fish2 ,final int posUpdatedX ,final int posUpdatedY ,final boolean isNonRewardParent ,final boolean isVistingUser, FishPopupListener fListener)
	{
		

		//If the first fish is not in inventory or tank
		if((fish1.equals(EventManager.getInstance().getRawEventDataFish1()) && !EventManager.getInstance().haveFirstEventDataFish())
		   || (fish1.equals(EventManager.getInstance().getRawEventDataFish2()) && !EventManager.getInstance().haveSecondEventDataFish())
				) {
			
			TankManager.getInstance().addFish(fish1,
					posUpdatedX, posUpdatedY, isNonRewardParent,
					false, new VirtualItemTankListener() {
						@Override
						public void onSuccess() {
							
						}

						@Override
						public void onFailure() {
							
							
						}
					});
		}
		//otherwise place the second fish if it is not in inventory or tank
		else if((fish2.equals(EventManager.getInstance().getRawEventDataFish2()) && !EventManager.getInstance().haveSecondEventDataFish())
				|| (fish2.equals(EventManager.getInstance().getRawEventDataFish1()) && !EventManager.getInstance().haveFirstEventDataFish())
			   )
		{
			
			TankManager.getInstance().addFish(fish2,
					posUpdatedX, posUpdatedY, isNonRewardParent,
					false, new VirtualItemTankListener() {
						@Override
						public void onSuccess() {
							
						}

						@Override
						public void onFailure() {

						}
					});
		}
		
		
	}
	

	
	/**
	 * The dialog appears only when a message was built and the visiting flag is true.
	 */
	private void showEventOneMessage(boolean visitingUser) {
		if (!eventOneMessage.equals("")) {
			if(visitingUser){
				String info = eventOneMessage;
				DialogNotificationListener dialogListener = new DialogNotificationListener() {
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
				
				DialogManager.getInstance().show(info, "", "Ok", "", true, false, dialogListener);
			}
			
		}
		
	}
	
	/**
	 * Idempotent top-up for the same event: it inserts only the reward and breed records that are
	 * not already present, keeping existing counts. The breed entry's two "-0" items are added
	 * only together with a new breed record.
	 */
	private void updateEventData()
	{
		TapFishDataHelper dbHelper = TapFishDataHelper.getInstance();
		
		for(EventReward eventReward : _eventData.getRewards())
		{
			//add claimed items
			TapFishConstant.eventAttractionItemType eventActionType = TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_GIFT_CLAIMED;
			String primaryKey = eventReward.getObjectId()+"-"+eventReward.getStoreId();
			
			if(!dbHelper.db_isPartOfEventRecording(eventActionType, primaryKey))
			{
				dbHelper.db_insertRecordEvent(eventActionType, primaryKey);
				dbHelper.db_addEventRecordItem(primaryKey);
			}
					
		}	
		
    	//add breed stuff
    	TapFishConstant.eventAttractionItemType type = TapFishConstant.eventAttractionItemType.ATTRACTION_ITEM_TYPE_BREED_DONE;
		String primaryKey = _eventData.getFish1Id()+"-"+_eventData.getFish2Id();
		if(!dbHelper.db_isPartOfEventRecording(type, primaryKey))
		{
			dbHelper.db_insertRecordEvent(type, primaryKey);
			dbHelper.db_addEventRecordItem(_eventData.getFish1Id() + "-0");
			dbHelper.db_addEventRecordItem(_eventData.getFish2Id() + "-0");
		}
		
	}

	/**
	 * Compares the event id stored in the database with the loaded one. A different id clears and
	 * reseeds everything, and the same id tops up the records and stores the current version.
	 * Errors are logged.
	 */
	public void checkEventStatus()
	{
		try
		{
			if(_eventData != null)
			{
				String eventId = _eventData.getId();
				if(TapFishUtil.parseInt(TapFishDataHelper.getInstance().db_getCurrentEventId()) != TapFishUtil.parseInt(eventId))
				{
					resetEventData();
				}
				else
				{
					updateEventData();
					TapFishDataHelper.getInstance().db_setEventVersion(_eventData.getEventVersion(), _eventData.getId());
				}
			}
		}
		catch(Exception e)
		{
			GapiLog.e("EventManager", e);
		}
	}

	/**
	 * Null while a try is allowed under the rules of canCatchSecondEventFish. Otherwise it gives
	 * whole minutes until the window ends. Example: window start 10,000, 3600 s window, now 11,000
	 * gives 2,600 s, which is 43 minutes.
	 */
	public String getRemainingTimeToCatchString() 
	{
		TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		int catchSecondEventFishTryCount = sharedPreferences.getInteger("TF_EVENT_CATCH_TRY_COUNT_KEY", 0);
		long catchSecondEventFishTryTime = sharedPreferences.getLong("TF_EVENT_CATCH_TRY_TIME_KEY", 0);
		long currentTime = GameTimeUtil.getInstance().getCurrentTime();
		String waitTimeInString = null;
		
		if (currentTime > catchSecondEventFishTryTime + eventNextTryTime)
	    {
		  	waitTimeInString = null;
	    } 
	    else if (catchSecondEventFishTryCount < eventMaxTryCount) 
	    {
	    	waitTimeInString = null;
	    }
		else
		{
			int waitingForTime = (int) (catchSecondEventFishTryTime + eventNextTryTime - currentTime);
			int time  = waitingForTime/(60);
			waitTimeInString = time + " minutes";
		}
		return waitTimeInString;
		
	}
	
	/**
	 * Shows the stored count over the limit, such as "2/3". The count is shown as stored even when
	 * its window has passed.
	 */
	public String getRemainingTriesString() 
	{
		
		TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		int catchSecondEventFishTryCount = sharedPreferences.getInteger("TF_EVENT_CATCH_TRY_COUNT_KEY", 0);
		return catchSecondEventFishTryCount + "/" + eventMaxTryCount;
		
	}
	
	/**
	 * Checks only the game state for the fish, not the inventory. Any failure, such as a null
	 * fish, gives false.
	 */
	public boolean isFirstEventFishInGameState()
	{
		try
		{
			StoreVirtualItem viItem = getFirstEventFish();
			return TapFishDataHelper.getInstance().db_isVirtualItemPresentInGameState(viItem.getVisible_id(), viItem.getStoreVisibleId());
		}
		catch(Exception e)
		{
			GapiLog.e("isFirstEventFishInGameState(EventManager)", e);
			return false;
		}
	}
	
	
	public boolean isSecondEventFishInGameState()
	{
		try
		{
			StoreVirtualItem viItem = getSecondEventFish();
			return TapFishDataHelper.getInstance().db_isVirtualItemPresentInGameState(viItem.getVisible_id(), viItem.getStoreVisibleId());
		}
		catch(Exception e)
		{
			GapiLog.e("isSecondEventFishInGameState(EventManager)", e);
			return false;
		}
	}
	
	
	
	
	/**
	 * Owning a fish means having it in the game state or in the inventory. The fish comes from
	 * getFirstEventFish, so it follows the database primary-fish order.
	 */
	public boolean haveFirstEventFish()
	{
		try
		{
			StoreVirtualItem viItem = getFirstEventFish();
			return TapFishDataHelper.getInstance().db_isVirtualItemPresentInGameState(viItem.getVisible_id(), viItem.getStoreVisibleId()) || 
			(TapFishDataHelper.getInstance().db_isVitemPresentInInventory(viItem.getVisible_id(), viItem.getStoreVisibleId()));
		}
		catch(Exception e)
		{
			GapiLog.e("haveFirstEventFish(EventManager)", e);
			return false;
		}
	}
	
	
	public boolean haveSecondEventFish()
	{
		try
		{
			StoreVirtualItem viItem = getSecondEventFish();
			return TapFishDataHelper.getInstance().db_isVirtualItemPresentInGameState(viItem.getVisible_id(), viItem.getStoreVisibleId()) ||
			(TapFishDataHelper.getInstance().db_isVitemPresentInInventory(viItem.getVisible_id(), viItem.getStoreVisibleId()));
		}
		catch(Exception e)
		{
			GapiLog.e("haveSecondEventFish(EventManager)", e);
			return false;
		}
	}
	
	/**
	 * Same ownership test, but on the raw first fish of _eventData, without the primary-fish swap.
	 */
	private boolean haveFirstEventDataFish()
	{
		try
		{
			if(_eventData == null)
			return false;
			
			StoreVirtualItem viItem =_eventData.getFish1();
			return TapFishDataHelper.getInstance().db_isVirtualItemPresentInGameState(viItem.getVisible_id(), viItem.getStoreVisibleId()) || 
			(TapFishDataHelper.getInstance().db_isVitemPresentInInventory(viItem.getVisible_id(), viItem.getStoreVisibleId()));
		}
		catch(Exception e)
		{
			GapiLog.e("haveFirstEventDataFish(EventManager)", e);
			return false;
		}
	}
	
	
	private boolean haveSecondEventDataFish()
	{
		try
		{
			if(_eventData == null)
				return false;
			
			StoreVirtualItem viItem  =  _eventData.getFish2();
			return TapFishDataHelper.getInstance().db_isVirtualItemPresentInGameState(viItem.getVisible_id(), viItem.getStoreVisibleId()) ||
			(TapFishDataHelper.getInstance().db_isVitemPresentInInventory(viItem.getVisible_id(), viItem.getStoreVisibleId()));
		}
		catch(Exception e)
		{
			GapiLog.e("haveSecondEventDataFish(EventManager)", e);
			return false;
		}
	}

	/**
	 * Collects each reward's virtual item into the cached rewards list in reward order. Unresolved
	 * rewards are added as null.
	 */
	private ArrayList<StoreVirtualItem> downloadRewards()
	{
		rewards = new ArrayList<StoreVirtualItem>(_eventData.getRewards().size());
	   Iterator<EventReward> iterator =  _eventData.getRewards().iterator();
	   StoreVirtualItem item;
		while(iterator.hasNext())
		{
			item = iterator.next().getRewardVirtualItem();
			rewards.add(item);
		}
		return rewards;
	}
	
	/**
	 * The list is built on the first call and reused after that.
	 */
	public ArrayList<StoreVirtualItem> getRewards()
	{
		if(rewards == null)
			downloadRewards();
		return rewards;
	}

	
	public boolean catchOtherEventFish()
	{
		// The success chance is the attraction percentage, truncated to a whole number.
		int percentageForFishToGetCatch = (int)getEventSuccessPercentageForCalculations();
		Random random = new Random(System.currentTimeMillis());
		// nextInt(100) gives 0..99 and the test is <, so a 30 percent chance succeeds for 30 of
		// 100 values, and 0 percent never succeeds.
		int decision = random.nextInt(100);
		if(decision < percentageForFishToGetCatch)
		{
			return true;
		}
		return false;
	}
	

	/**
	 * Picks one breeding result with equal chance. nextInt(1000*n)/1000 gives 0 to n-1; with three
	 * results, 0 to 2999 divides down to 0, 1 or 2. An empty list makes nextInt(0) throw.
	 */
	public int getRandomResultantBreedFishID() {
		
		
		Random random = new Random(System.currentTimeMillis());
		
		int rand = (random.nextInt(1000 * _eventData.getBreedingResult().size())) / 1000;
		
		EventBreedResult result = _eventData.getBreedingResult().get(rand);
		return result.getObjectId(); 
	}
	
	
	/**
	 * Shows the unlock bubble for the event name and lights the menu glow. When the bubble's
	 * callback runs, the event button appears and the activity's event decision picks the next
	 * step: decision 4 starts the deep-dive tutorial, decision 5 starts the bubble tutorial, and
	 * decision 1 places the parent fish.
	 */
	public void showEventUnlcokMessage(String eventName)
	{
		
		final TapFishActivity activity = TapFishActivity.getActivity();
		StringBuffer unlockMessage = new StringBuffer();
		unlockMessage.append("Congratulations! ");
		unlockMessage.append(eventName);
		unlockMessage.append(" event is open for you. Play the event to get exciting rewards.");
		
		final String alertMsg =unlockMessage.toString(); 
		TapFishActivity ctx = TapFishActivity.getActivity();
		// Returns before setting any flag when no activity exists.
		if(ctx == null)
		    return;
		
		getInstance().setGlowFlagForEvent(true);
		activity.checkMenuButtonToGlow();
		TapFishBubblePopupManager.getInstance().show(alertMsg, new Callable<Void>() {
			
			@Override
			public Void call() throws Exception {
				TapFishActivity activity =  TapFishActivity.getActivity();
				activity.showEventButton();
				if(activity.getEventButtonDecision() == 4)
				{
					EventManager.getInstance().startDeepDiveTutorial();
				}else if(activity.getEventButtonDecision() == 5){
					EventManager.getInstance().startBubbleEventTutorial(); 
				} else if(activity.getEventButtonDecision() == 1)
				{
					int freeFishSlots = TapFishConstant.MAXIMUM_FISH_COUNT - TankManager.getInstance().getCurrentTank().getFishCount();
					final ArrayList<Fish> deadFishes = TankManager.getInstance().getCurrentTank().getAllDeadFishes();
					// With fewer than two free slots and dead fish filling more than the limit
					// minus two, the player is told the tank is full, and OK then opens the revive
					// popup for the first dead fish.
					if(freeFishSlots < 2 && deadFishes.size() > 0 && TapFishConstant.MAXIMUM_FISH_COUNT - deadFishes.size() < 2){
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								DialogNotificationListener dialoListener = new DialogNotificationListener() {
									
									@Override
									public void onOk() {
										 DialogManager.getInstance().hide();
										 PopUpManager.getInstance().show(ReviveFishPopup.class, new Object[] { deadFishes.get(0), true, true });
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
								String message = GapiConfig.getInstance().getMsgById("event1_tankfull_msg");
								DialogManager.getInstance().show(message, "", "Ok", "", true,false, dialoListener);
								
							}
						});
						
					}else{
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Otherwise the tank downloads and places the parent fishes on the
								// main looper.
								TankManager.getInstance().getCurrentTank().downloadEventOneParentFishes();
								
							}
						});
						
					}
					
				}
				
				return null;
			}
		});
	}

/**
 * These initializers run before the constructor body, so the configured values set in the
 * constructor replace them.
 */
private int eventMaxTryCount = 0;
private long eventNextTryTime = 0;
/**
 * Pending badge count of reached but unclaimed goals, kept in memory and rebuilt by
 * initializeNotificationCount.
 */
private int notificationCount = 0;
}
