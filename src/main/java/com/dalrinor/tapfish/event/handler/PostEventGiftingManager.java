/*
 * Runs the lifecycle of a timed, leaderboard-backed event and hands out its gifts when it ends.
 * processEventGifting compares the event identity sent by the server with the stored ActiveEventDB
 * row. When they differ, it expires the stored event: unclaimed items are refunded once, then
 * postEventActions runs either now or after the gifting delay. A new event is then activated and
 * saved with a JSON snapshot of its tier rewards. postEventActions reads the player's tier from
 * the leaderboard, inserts the matching tier rewards into the global gift table and deletes the
 * event. Expiry results are kept in fields of the single shared instance.
 */
package com.dalrinor.tapfish.event.handler;

import android.os.Handler;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.EventHandlerFactory;
import com.dalrinor.gapi.event.IEventStateDatabaseHandler;
import com.dalrinor.gapi.event.NewEventState;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardTierModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.deepdive.state.EventGiftRewardsTable;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.leaderboard.LeaderBoardDataDelegate;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostEventGiftingManager {
	/**
	 * Set by processEventGifting only when a stored event exists, to whether the server's identity
	 * differs from it.
	 */
	private boolean isExpired = false;
	/**
	 * Only ever set to true in this class, when gifting is deferred by expireCurrentEvent.
	 */
	private boolean shouldShowExpiryMessage = false;
	private int expiredEventVersion;
	/**
	 * Numeric form of the version-plus-leaderboard identity of the last expired event, e.g. "5" +
	 * "123" gives 5123.
	 */
	private int expiredEventUniqueId;
	private static PostEventGiftingManager postEventGiftingManager = null;
	/**
	 * Three entries in the order storeId, catId, itemId; written to and read from the
	 * event-specific JSON under "BubbleFishZId".
	 */
	private int[] bubbleZFishIds = null;
	private int tutorialBubbleFishIndexInInventory = -1;
	/**
	 * Filled by getTierOfExpiredEvent and copied onto each tier reward row inserted afterwards, so
	 * the tier lookup must come first.
	 */
	private String percentage = null;
	/**
	 * True when the leaderboard had to be built just for the expired event; resetEventRelatedData
	 * then skips refetching leaderboard info.
	 */
	private boolean isNewEventExits = false;
	private PostEventGiftingManager() {
	}

	/**
	 * Created lazily on the first call, so every caller shares the expiry flags and cached ids
	 * held in the fields above.
	 */
	public static PostEventGiftingManager getInstance() {
		if (postEventGiftingManager == null) {
			postEventGiftingManager = new PostEventGiftingManager();
		}
		return postEventGiftingManager;
	}
	/**
	 * Stores the live leaderboard id on the event row; a missing leaderboard or id leaves the
	 * row's value as it was.
	 */
	private void populateCurrentTierOfLeaderBoard(ActiveEventDB activeEvent){
		LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
		if(leaderBoard != null){
			if(leaderBoard.getLeaderBoardId() != null){
				activeEvent.setLeaderBoardVersion(leaderBoard.getLeaderBoardId());
			}
		}
	}
	public int getTutorialFishIndexInInventory() {
		return tutorialBubbleFishIndexInInventory;
	}

	public void setTutorialFishIndexInInventory(int iId) {
		tutorialBubbleFishIndexInInventory = iId;
	}

	/**
	 * Built on first use from the stored event and cached afterwards; later calls never reread the
	 * database unless setBubbleFishZId is called again.
	 */
	public int[] getBubbleFishZId() {
		if (bubbleZFishIds == null) {
			setBubbleFishZId();
		}
		return bubbleZFishIds;
	}

	/**
	 * The array is allocated before parsing, so with no stored event or a JSON error the result is
	 * a zero-filled array, not null.
	 */
	public void setBubbleFishZId() {
		ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
		bubbleZFishIds = new int[3];
		if (activeEvent != null) {
			try {
				JSONObject zFishJSON = new JSONObject(activeEvent.getEventSpecificData()).getJSONObject("BubbleFishZId");
				bubbleZFishIds[0] = zFishJSON.getInt("storeId");
				bubbleZFishIds[1] = zFishJSON.getInt("catId");
				bubbleZFishIds[2] = zFishJSON.getInt("itemId");
			}
			catch (JSONException e) {
				GapiLog.e("PostEventGiftManager", e);
			}
		}
	}

	/**
	 * Builds and inserts the ActiveEventDB row for a newly activated event. The refund status
	 * starts at 0 so that expireCurrentEvent refunds it once later.
	 */
	private void populateNewEventData(int eventVersion,
			String leaderBoardVersion, HashMap<String, Artifact> allTierRewards,
			short rewardTierVersion, String eventName, long giftingDelayTime,
			long endTime) {
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean("SHOW_MAXIMUM_POINT_MSG", true);
		ActiveEventDB activeEvent = new ActiveEventDB();
		activeEvent.setEventVersion(eventVersion);
		activeEvent.setEventStatusOfRefundedItems(0);
		populateAllTierRewardsOfEvent(activeEvent, leaderBoardVersion, allTierRewards);
		populateCurrentTierOfLeaderBoard(activeEvent);
		// Only version 5 refreshes the ids from the active BubbleFishEvent. For other versions,
		// any ids already cached on this instance are written to the new row.
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() !=null){
			if(eventVersion == 5){
				bubbleZFishIds = ((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getFreeFishSpecialItem();
			}
		}
		activeEvent.setRewardTierVersion(rewardTierVersion);
		activeEvent.setEventName(eventName);
		// Converting minutes to second and saving gifting delay time
		activeEvent.setGiftsDelayTime(giftingDelayTime * 60);
		activeEvent.setEndTime(endTime);
		// Event-specific data is set only when ids exist; otherwise the row keeps whatever
		// ActiveEventDB defaults to.
		if(bubbleZFishIds != null){
			JSONObject eventSpecificJson = new JSONObject();
			JSONObject zFishJSON = new JSONObject();
			try{
				zFishJSON.put("storeId", bubbleZFishIds[0]);
				zFishJSON.put("catId", bubbleZFishIds[1]);
				zFishJSON.put("itemId", bubbleZFishIds[2]);
				eventSpecificJson.put("BubbleFishZId", zFishJSON);
				activeEvent.setEventSpecificData(eventSpecificJson.toString());
			}
			catch (JSONException e) {
				GapiLog.e("PostEventGiftManager", e);
			}
		}
		TapFishDataHelper.getInstance().insertActiveEvent(activeEvent);

	}

	/**
	 * A null server identity always counts as a different event.
	 */
	private boolean isServerSideEventNew(String serverSideEventId,
			String clientSideEventId) {
		return serverSideEventId == null
				|| !serverSideEventId.equals(clientSideEventId);
	}

	public void processEventGifting(int eventVersion,
			String leaderBoardVersion, String eventName, long giftingDelayTime,
			long endTime, short rewardTierVersion,
			HashMap<String, Artifact> allTierRewards) {
		// Identity is the version followed by the leaderboard id, e.g. version 5 and "88" give
		// "588". It is compared with the same string built from the stored row.
		final String serverSideEventId = String.valueOf(eventVersion)
				+ leaderBoardVersion;
		final ActiveEventDB activeEvent = TapFishDataHelper.getInstance()
				.getActiveEventDB();
		final String clientSideEventId = clientSideEventId(activeEvent);
		// A version of -1 or a null leaderboard id means the server asks for no activation; only
		// the expiry check below may run.
		final boolean isActivationRequested = (eventVersion != -1 && leaderBoardVersion != null);
		final boolean serverErrorGenerated = (clientSideEventId != null);
		// Despite its name, this flag is true exactly when an event row is already stored.
		if (serverErrorGenerated) {
			isExpired = isServerSideEventNew(serverSideEventId,clientSideEventId);
			if (isExpired) {
				// Expire the previously stored event
				expireCurrentEvent(activeEvent, clientSideEventId);
			}
		}
		
		if (isActivationRequested) {
			// Activates when nothing is stored or the stored identity differs. A matching identity
			// leaves the stored event untouched, so repeated calls with the same data are no-ops.
			if (!serverErrorGenerated || isServerSideEventNew(serverSideEventId,clientSideEventId)) {
				EventHandler handler = EventHandlerFactory.getEventHandler(eventVersion);
				if(handler != null){
					handler.onActivation();
				}
				// Flush last successful score of previous leader board before new event populated
				flushPreviousEventData(eventVersion,getExpiredLeaderBoardId());
				populateNewEventData(eventVersion, leaderBoardVersion,
							allTierRewards, rewardTierVersion, eventName,
							giftingDelayTime, endTime);
			}
		}
	}

	/**
	 * Version 3 takes the training-event path and clears its tables directly. Other versions let
	 * their registered handler reset, then the event row itself is deleted.
	 */
	public void deleteGiftedEvent() {
		ActiveEventDB activeEvent = TapFishDataHelper.getInstance()
				.getActiveEventDB();
		if (activeEvent != null) {
			if (activeEvent.getEventVersion() == 3) {
				TapFishDataHelper.getInstance().deleteTrainingEventData();
			} else {
				EventHandler handler = EventHandlerFactory.getEventHandler(activeEvent.getEventVersion());
				if(handler != null){
					handler.reset();
				}
				
			}
			TapFishDataHelper.getInstance().deleteActiveEvent(activeEvent);
		}

	}
	/**
	 * Clears the previous leaderboard's last successful score and wipes per-event data for the
	 * version about to start. For version 3, the tutorial state is set back to 1 and the training
	 * tables are rebuilt.
	 */
	private void flushPreviousEventData(int eventVersion,String expiredLeaderBoardId){
		if(Gapi.getInstance().getLeaderBoard() != null){
			Gapi.getInstance().getLeaderBoard().flushLastSuccessfulHitScore(expiredLeaderBoardId);			
		}
		if (eventVersion == 3) {
			TapFishDataHelper.getInstance().deleteTrainingEventData();
			if (TFTrainingEventHandler.getInstance() != null) {
				TFTrainingEventHandler.getInstance().getCurrentEventItem().setTutotialState(1);
				TFTrainingEventHandler.getInstance().initializeTrainingEventDbData();
			}
		}else
		{
			EventHandler handler = EventHandlerFactory.getEventHandler(eventVersion);
			if(handler != null){
				handler.reset();
			}	
		}
	}

	/**
	 * Reconciles the stored event with fresh server data without activating anything. A null
	 * leaderboard, or a different identity, ends the event early; the same identity refreshes
	 * rewards, name, delay and end time.
	 */
	public void updateCurrentEventData(int eventVersion,
			String leaderBoardVersion, String eventName, long giftingDelayTime,
			long endTime, HashMap<String, Artifact> allTierRewards) {
		ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
		String serverSideEventId = String.valueOf(eventVersion) + leaderBoardVersion;
		String clientSideEventId = clientSideEventId(activeEvent);
		// A second fetch of the same row is the one that gets modified and saved; the first one
		// only supplies the identity and the null check.
		ActiveEventDB activeEventToReplace = TapFishDataHelper.getInstance().getActiveEventDB();
		if(activeEvent != null){
			if(leaderBoardVersion == null)
			{
				// Sets end so that end plus delay equals now, making gifting due at once. For
				// example, with now 5000 and delay 1800, end becomes 3200, and 3200 + 1800 is not
				// later than now in expireCurrentEvent.
				if(activeEventToReplace.getEndTime() > GameTimeUtil.getInstance().getCurrentTime()){
					activeEventToReplace.setEndTime(GameTimeUtil.getInstance().getCurrentTime()- activeEventToReplace.getGiftsDelayTime());
				}
			}
			else if(!serverSideEventId.equals(clientSideEventId)){
				// Unlike the branch above, this one tests the end of the gifting window, not the
				// event end, so an event already past its window is left alone.
				if( (activeEventToReplace.getEndTime()+activeEventToReplace.getGiftsDelayTime())>GameTimeUtil.getInstance().getCurrentTime()){
					activeEventToReplace.setEndTime(GameTimeUtil.getInstance().getCurrentTime()- activeEventToReplace.getGiftsDelayTime());
				}
			}
			else if(clientSideEventId.equals(serverSideEventId))
			{
				populateAllTierRewardsOfEvent(activeEventToReplace, leaderBoardVersion, allTierRewards);
				activeEventToReplace.setEventName(eventName);
				activeEventToReplace.setGiftsDelayTime(giftingDelayTime * 60);
				activeEventToReplace.setEndTime(endTime);
			}
			TapFishDataHelper.getInstance().updateActiveEvent(activeEventToReplace);
		}
	}

	/**
	 * POINTS and SONAR rewards are never tracked as unclaimed. The runtime type of the value picks
	 * the store-item or the string form. Any other value type still rewrites the row unchanged.
	 */
	public void addUnclaimedRewardToActiveEvent(Artifact artifact) {
		Artifact.Types type = artifact.getType();
		if (type != Artifact.Types.POINTS && type != Artifact.Types.SONAR) {
			ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
			if (activeEvent != null) {
				if (artifact.getValue() instanceof StoreVirtualItem) {
					activeEvent.addUnclaimedReward((StoreVirtualItem) artifact.getValue());
				} else if (artifact.getValue() instanceof String) {
					activeEvent.addUnclaimedReward((String) artifact.getValue(),type.value);
				}
				TapFishDataHelper.getInstance().updateActiveEvent(activeEvent);
			}

		}
	}
	/**
	 * Records an unclaimed reward given directly as a value and type string, with no type
	 * filtering; the write happens only if an event row exists.
	 */
	public void addUnclaimedRewardToActiveEvent(String value, String type) {
			ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
			if (activeEvent != null) {
				activeEvent.addUnclaimedReward(value,type);
				TapFishDataHelper.getInstance().updateActiveEvent(activeEvent);
			}

		
	}

	/**
	 * Mirror of addUnclaimedRewardToActiveEvent: same type filter and same value dispatch, but it
	 * removes the entry instead.
	 */
	public void removeClaimedRewardFromActiveEvent(Collectible collectible) {
		Artifact.Types type = collectible.getType();
		if (type != Artifact.Types.POINTS && type != Artifact.Types.SONAR) {
			ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
			if (activeEvent != null) {
				if (collectible.getValue() instanceof StoreVirtualItem) {
					activeEvent.removeUnclaimedReward((StoreVirtualItem) collectible.getValue());
				} else if (collectible.getValue() instanceof String) {
					activeEvent.removeUnclaimedReward((String) collectible.getValue(),collectible.getType().value);
				}
				TapFishDataHelper.getInstance().updateActiveEvent(activeEvent);
			}

		}
	}
	/**
	 * String-form removal with no type filtering; does nothing when no event row is stored.
	 */
	public void removeUnclaimedRewardToActiveEvent(String value, String type) {
		ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
		if (activeEvent != null) {
			activeEvent.removeUnclaimedReward(value,type);
			TapFishDataHelper.getInstance().updateActiveEvent(activeEvent);
		}

	
}

	/**
	 * Empties the unclaimed list of the stored event and saves it; does nothing when no event is
	 * stored.
	 */
	public void clearUnclaimedReward() {
		ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
		if (activeEvent != null) {
			activeEvent.clearUnclaimedReward();
			TapFishDataHelper.getInstance().updateActiveEvent(activeEvent);
		}
	}

	public boolean isEventExpired() {
		return this.isExpired;
	}

	public void setEventExpired(boolean expired) {
		this.isExpired = expired;
	}

	/**
	 * Parses one stored state column, shaped as {"tableName":..., "tableData":[...]}. Null or "{}"
	 * gives null, and so does any version other than 4 or 5, because no table factory is chosen.
	 * Each tableData entry becomes one tuple via createTuple.
	 */
	private EventStateTable<?> getEventStateTable(String rowValue, int eventVersion) throws JSONException {
		EventStateTable table = null;
		if (rowValue != null && !rowValue.equalsIgnoreCase("{}")) {
			JSONObject json = new JSONObject(rowValue);
			if (eventVersion == 4) {
				table = DeepDiveEventHandler.createEventExpiryTable(json.getString("tableName"));
			} else if(eventVersion == 5){
				table = BubbleFishEventHandler.createEventExpiryTable(json.getString("tableName"));				
			}
			if (table != null) {
				JSONArray tableData = json.getJSONArray("tableData");
				for (int index = 0; index < tableData.length(); index++) {
					table.add(table.createTuple(tableData.getJSONObject(index)));
				}
			}
		}
		return table;
	}

	/**
	 * Looks up a named state table for an event, trying the exact version first and then its base
	 * version. Columns 0 to 14 are scanned in order. The first table whose name matches, ignoring
	 * case, is returned; a JSON error stops the scan and gives null.
	 */
	public EventStateTable retrieveEventSpecificTable(int eventVersion, String tableName, IEventStateDatabaseHandler handler) {
		if (handler != null) {
			NewEventState state = handler.fetchEventState(eventVersion);
			// Falls back to the base event type given by the first digit of the version
			int baseEventVersion = Integer.parseInt(String.valueOf(eventVersion).substring(0, 1));
			if (state == null) {
				state = handler.fetchEventState(baseEventVersion);
			}
			if (state != null) {
				int column = 0;
				while (column < 15) {
					try {
						// Tables are always built with the base version, so version 41 uses the
						// version 4 factory.
						EventStateTable<?> table = getEventStateTable(state.getStateTableString(column), baseEventVersion);
						if (table != null && table.getTableName().equalsIgnoreCase(tableName)) {
							return table;
						}
						column++;
					} catch (JSONException e) {
						GapiLog.e("retrieveEventSpecificTable(PostEventGiftingManager)", e);
						e.printStackTrace();
						break;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds the same version-plus-leaderboard string as the server side, e.g. 5 and "77" give
	 * "577". A null leaderboard id yields "5null"; a null row yields null.
	 */
	private String clientSideEventId(ActiveEventDB event) {
		String uniqueEventId = null;
		if (event != null) {
			uniqueEventId = String.valueOf(event.getEventVersion()) +event.getLeaderBoardVersion();
		}
		return uniqueEventId;
	}

	
	/**
	 * Hops to the UI thread so that the Handler binds to that thread's looper, then runs gifting
	 * after the delay in milliseconds. Comparing the global gift count before and after
	 * postEventActions picks the with-rewards or without-rewards message.
	 */
	private void actionToPerformAfterQuotientTime(long quotientTime) {
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						int rewardCountBeforeExpiryMessage = TapFishDataHelper.getInstance().getGlobalGiftRewardItems().size();
						postEventActions();
						if(TapFishDataHelper.getInstance().getGlobalGiftRewardItems().size() > rewardCountBeforeExpiryMessage){
							DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_on_gifting_with_rewards"), null, "Ok", null, true,false, giftingDialogListener);
						}
						else
						{
							DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_on_gifting_without_rewards"), null, "Ok", null, true,false, giftingDialogListener);	
						}
					}
				}, quotientTime);

			}
		});
	}

	/**
	 * Expires whatever event is stored, using its own identity; does nothing when none is stored.
	 */
	public void expireCurrentEvent() {
		ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
		String uniqueEventIdentity = clientSideEventId(activeEvent);
		if (activeEvent != null) {
			expireCurrentEvent(activeEvent, uniqueEventIdentity);
		}
	}

	/**
	 * Refunds the event at most once, guarded by the persisted status 0 to 1. Gifting then runs
	 * now or is scheduled for when end plus delay is reached. It also records the expired version
	 * and numeric identity that callers read later.
	 */
	public void expireCurrentEvent(ActiveEventDB activeEventToReplace,String uniqueEventIdentity) {
		EventHandler handler;
		if (activeEventToReplace.getEventStatusOfRefundedItems() == 0) {
			// Refunding unclaimed items and actions of previous event
			handler = EventHandlerFactory.getEventHandler(activeEventToReplace.getEventVersion());
			if (handler != null) {
				handler.refund(activeEventToReplace,uniqueEventIdentity);
			}
			else if(TFTrainingEventHandler.getInstance().isEventExpired()){
				refundTrainingEvent(activeEventToReplace);
			}
			activeEventToReplace.setEventStatusOfRefundedItems(1);
			// Saving updated Data for expired event to database
			TapFishDataHelper.getInstance().updateActiveEvent(activeEventToReplace);
		}
		long endTime = activeEventToReplace.getEndTime();
		long giftingDelayTime = activeEventToReplace.getGiftsDelayTime();
		if (GameTimeUtil.getInstance().getCurrentTime() >= (endTime+ giftingDelayTime)) {
			postEventActions();
		} else {
			// execute activity after attaining the current time as greater than
			// this time
			long quotientTime = (((endTime + giftingDelayTime) - GameTimeUtil.getInstance().getCurrentTime()))* 1000;
			actionToPerformAfterQuotientTime(quotientTime);
			shouldShowExpiryMessage = true;
		}
		expiredEventVersion = activeEventToReplace.getEventVersion();
		// An identity built with a null leaderboard contains "null" and would not parse, so the
		// previous numeric id is kept.
		if(uniqueEventIdentity != null && !uniqueEventIdentity.contains("null")){
			expiredEventUniqueId =Integer.parseInt(uniqueEventIdentity);
		}
	}
	
	/**
	 * Turns the stored unclaimed rewards into gift rows, then lets the activity refresh its expiry
	 * gift button.
	 */
	private void refundTrainingEvent(ActiveEventDB db) {
		refundUnClaimedRewards(db);
		TapFishActivity.getActivity().checkEventExpiryGiftButton();
	}
	/**
	 * Each unclaimed entry is an underscore-joined string. Entries containing "item" are read as
	 * store_cat_item_type, e.g. "3_12_45_item" gives store 3, cat 12, item 45, type "ITEM". Others
	 * are read as value_type, e.g. "500_coins" gives value 500, type "COINS". Fields not present
	 * stay "-1" and are parsed from that.
	 */
	public void refundUnClaimedRewards(ActiveEventDB db) {
		String catId = "-1";
		String itemId = "-1";
		String storeId = "-1";
		String rewardType = "-1";
		String rewardValue = "-1";
		ArrayList<String> unclaimedRewards = db.getEventUnclaimedRewards();
		if (unclaimedRewards != null && unclaimedRewards.size()>0) {
			for (String rewards : unclaimedRewards) {
				// Reset on each pass so that ids from an item entry never leak into the next
				// currency entry; rewardType is always reassigned by both branches.
				storeId = "-1";
				catId = "-1";
				itemId = "-1";
				rewardValue = "-1";
				StringTokenizer tokenizer = new StringTokenizer(rewards, "_");
				if (rewards.contains("item")) {
					storeId = tokenizer.nextToken();
					catId = tokenizer.nextToken();
					itemId = tokenizer.nextToken();
					rewardType = tokenizer.nextToken();
				} else {
					rewardValue = tokenizer.nextToken();
					rewardType = tokenizer.nextToken();
				}
				EventGiftRewardItem rewardItem = new EventGiftRewardItem();
				rewardItem.setUnusedItemPrimaryKey(-1);
				rewardItem.setRewardType(rewardType.toUpperCase());
				rewardItem.setCurrencyValue(TapFishUtil.parseInt(rewardValue));
				rewardItem.setStoreId(TapFishUtil.parseInt(storeId));
				rewardItem.setCatId(TapFishUtil.parseInt(catId));
				rewardItem.setVirtualItemId(TapFishUtil.parseInt(itemId));
				rewardItem.setEventName(db.getEventName());
				rewardItem.setRefundedItemName("");
				// This label marks the row as a refund, where tier rewards carry the player's
				// leaderboard percentage instead.
				rewardItem.setPercentage("Refunded Collection");
				TapFishDataHelper.getInstance().insertGlobalRewardItem(rewardItem);
			}
		}
	}

	public boolean shouldShowExpiryMessageonStart() {
		return shouldShowExpiryMessage;
	}

	public int getExpiredEventVersion() {
		return expiredEventVersion;
	}
	
	public int getExpiredEventUniqueId() {
		return expiredEventUniqueId;
	}
	
	public void resetExpiredEventVersion()
	{
		expiredEventVersion  = 0;
	}
	/**
	 * If no leaderboard is live, one is built for the expired id and the flag notes it. The info
	 * is fetched synchronously, so this blocks the calling thread. Tier and percentage come from
	 * the user details that fetch fills.
	 */
	private String getTierOfExpiredEvent(String expiredLeaderBoardVersion) {
		String tier = null;
		/* Retrieving tier info from leader board of expired event  */
		LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
		isNewEventExits = false;
		if (leaderBoard == null) {
			populateExpiredLeaderBoardData(expiredLeaderBoardVersion);
			leaderBoard = Gapi.getInstance().getLeaderBoard();
			isNewEventExits = true;
		}
		if(leaderBoard != null)
		{
			leaderBoard.getLeaderboardInfoSynchronously(expiredLeaderBoardVersion, UserManager.getInstance().userInformation != null ?UserManager.getInstance().userInformation.name:"");
			tier = leaderBoard.getCurrentUserDetails().getTier();
			percentage = leaderBoard.getCurrentUserDetails().getPercentage();
		}
		return tier;
	}

	/**
	 * Must run after the tier and rewards are read, because deleteGiftedEvent removes the row they
	 * come from. Leaderboard info is refetched for the current leaderboard id, unless the
	 * leaderboard was just built for the expired event.
	 */
	private void resetEventRelatedData(String previousLeaderBoardVersion) {
		deleteGiftedEvent();
		if (Gapi.getInstance().getLeaderBoard() != null) {
			Gapi.getInstance().getLeaderBoard().flushLastSuccessfulHitScore(previousLeaderBoardVersion);
			Gapi.getInstance().getLeaderBoard().saveLeaderBoardInfo("");
			String userGuid = "";
			if(UserManager.getInstance().userInformation != null){
				userGuid = UserManager.getInstance().userInformation.name;
			}
			if(!isNewEventExits){
				Gapi.getInstance().getLeaderBoard().getLeaderboardInfoSynchronously(Gapi.getInstance().getLeaderBoard().getLeaderBoardId(), userGuid);
					
			}
		}
	}

	/**
	 * Reads the leaderboard id of whatever event row is still stored, so its meaning depends on
	 * calling it before the row is replaced or deleted.
	 */
	private String getExpiredLeaderBoardId()
	{
		ActiveEventDB previousActiveEvent = TapFishDataHelper.getInstance().getActiveEventDB();
		String previousLeaderBoardVersion = null;
		if (previousActiveEvent != null) {
			previousLeaderBoardVersion = previousActiveEvent.getLeaderBoardVersion();
		}
		return previousLeaderBoardVersion;
	}
	
	public String getPercentageOfUserInExpiredEvent()
	{
		return percentage;
	}
	
	/**
	 * Installs a new global leaderboard for the given id, using the switch, server and refresh
	 * interval from the config response. Missing config leaves it off, with no server and a
	 * refresh time of 0. A null id installs nothing.
	 */
	public void populateExpiredLeaderBoardData(String leaderboardId) {
		boolean isLeaderBoardOn = false;
		long refreshTime = 0;
		String server = null;
		if (GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject != null && GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null) {
			String isLeadBoardOnFlag = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("isLeaderboardOn");
			if (isLeadBoardOnFlag != null && isLeadBoardOnFlag.equalsIgnoreCase("true")) {
				isLeaderBoardOn = true;
			}
			server = GapiConfig.getInstance().responseObject.getLeaderBoardServer();
			String leaderboardRefreshTime = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("leaderboardRefreshTimeInSec");
			if (leaderboardRefreshTime != null) {
				refreshTime = Long.parseLong(leaderboardRefreshTime);
			}
		}
		if (leaderboardId != null) {
			LeaderBoardDataDelegate delegate = new LeaderBoardDataDelegate();
			LeaderBoard leadBoard = new LeaderBoard(leaderboardId, server, isLeaderBoardOn, refreshTime, delegate);
			Gapi.getInstance().setLeaderBoard(leadBoard);
		}
	}

	/**
	 * Snapshots the tier rewards into the event row as JSON, after syncing the leaderboard.
	 * Nothing is written unless the leaderboard reports its first successful response. The shape
	 * is
	 * {"tier_rewards":[{"tier_id":"T","tier_items":[{"reward_type","reward_value","store_id","cat_id","item_id"}]}]},
	 * all values as strings.
	 */
	private void populateAllTierRewardsOfEvent(ActiveEventDB event,
			String leaderBoardVersion,
			HashMap<String, Artifact> allTierRewards) {
		LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
		if (leaderBoard != null) {
			if(UserManager.getInstance().userInformation != null)
			{
				leaderBoard.getLeaderboardInfoSynchronously(leaderBoardVersion, UserManager.getInstance().userInformation.name);
			}
			if (leaderBoard != null && leaderBoard.getTiers() != null
					&& allTierRewards != null) {
				if(leaderBoard.isFirstTimeSuccessfulResponse()){
					StringBuilder eventRewardBuilder = new StringBuilder();
					eventRewardBuilder.append("{");
					eventRewardBuilder.append("\"tier_rewards\":");
					eventRewardBuilder.append("[");
					int quantity = -1;
					short storeId = -1;
					short catId = -1;
					short itemId = -1;
					Artifact artifact = null;
					for (int tierCount = 0; tierCount < leaderBoard.getTiers().size(); tierCount++) {
						LeaderBoardTierModel tierModel = leaderBoard.getTiers().get(tierCount);
						
						eventRewardBuilder.append("{");
						eventRewardBuilder.append("\"tier_id\":");
						eventRewardBuilder.append("\"");
						eventRewardBuilder.append(tierModel.getTierId());
						eventRewardBuilder.append("\"");
						eventRewardBuilder.append(",");
						eventRewardBuilder.append("\"tier_items\":");
						eventRewardBuilder.append("[");
						for (int rewardCount = 0; rewardCount < tierModel.getTierRewardsArtifacts().size(); rewardCount++) {
							quantity = -1;
							storeId = -1;
							catId = -1;
							itemId = -1;
							// Each tier lists reward keys; the key selects an artifact from the
							// map, and keys missing from the map produce no item.
							String rewardType = (String) tierModel.getTierRewardsArtifacts().get(rewardCount);
							if(rewardType != null)
							{
								artifact = allTierRewards.get(rewardType);
							}
							// Item artifacts fill the three ids and leave quantity at -1; other
							// artifacts fill only the quantity. For example, a coin artifact of
							// 500 gives reward_value "500" with every id "-1".
							if (artifact != null && artifact.getType() != null) {
								if (artifact.getType().equals(Artifact.Types.ITEM)) {
									StoreVirtualItem storeVirtualItem = (StoreVirtualItem) artifact.getValue();
									if (storeVirtualItem != null) {
										storeId = storeVirtualItem.getStoreVisibleId();
										catId = storeVirtualItem.getCategorVisibleId();
										itemId = storeVirtualItem.getVirtualItemId();
									}
								} else {
									quantity = Integer.parseInt(artifact.getValue().toString());
								}
								eventRewardBuilder.append("{");
								eventRewardBuilder.append("\"reward_type\":");
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(artifact.getType());
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(",");
								eventRewardBuilder.append("\"reward_value\":");
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(quantity);
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(",");
								eventRewardBuilder.append("\"store_id\":");
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(storeId);
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(",");
								eventRewardBuilder.append("\"cat_id\":");
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(catId);
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(",");
								eventRewardBuilder.append("\"item_id\":");
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append(itemId);
								eventRewardBuilder.append("\"");
								eventRewardBuilder.append("}");
								if (rewardCount < tierModel.getTierRewardsArtifacts().size() - 1) {
								eventRewardBuilder.append(",");
								}
								
							}
						}
						// A skipped last reward can leave a trailing comma after the previous
						// item, so it is trimmed before the tier's array is closed.
						if (eventRewardBuilder.charAt(eventRewardBuilder.length() - 1) == ',') {
							eventRewardBuilder.setLength(eventRewardBuilder.length() - 1);
						}
						eventRewardBuilder.append("]");
						eventRewardBuilder.append("}");
						if(tierCount < leaderBoard.getTiers().size() - 1)
						{
							eventRewardBuilder.append(",");
						}
					}
					eventRewardBuilder.append("]");
					eventRewardBuilder.append("}");
					event.setEventRewards(eventRewardBuilder.toString());
				}
			}
		}
	}

	/**
	 * Grants the rewards of the expired event and clears it. The expired id and tier are read
	 * first, while the row still exists. Rank and score default to -1 when the leaderboard has no
	 * user details. The log says "success" only if no event row remains after the reset.
	 */
	public void postEventActions() {
		String expiredLeaderBoardId = getExpiredLeaderBoardId();
		String currentTier = getTierOfExpiredEvent(expiredLeaderBoardId);
		String tag = "-1";
		ActiveEventDB activeEvent = TapFishDataHelper.getInstance().getActiveEventDB();
		if(activeEvent != null)
		{
			tag = activeEvent.getEventName()+"_"+activeEvent.getEventVersion()+activeEvent.getLeaderBoardVersion(); // events_with_versions_LeaderBoard_id
		}
		
		LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
		String rank = "-1";
		long score = -1;
		if(leaderBoard != null && leaderBoard.getCurrentUserDetails() != null)
		{
			if(leaderBoard.getCurrentUserDetails().getRank() != null)
			{
				rank = leaderBoard.getCurrentUserDetails().getRank();
			}
			score = leaderBoard.getCurrentUserDetails().getScore();
		}
		String logData = "rank: "+rank+" | score: "+score+" | "+"Gifting Status: ";
		if (currentTier != null) {
			// A null tier, for example when no leaderboard could be obtained, means no tier
			// rewards are inserted, but the event is still cleared.
			insertUpdatedTierRewardsToGlobalTable(currentTier);
		}
		resetEventRelatedData(expiredLeaderBoardId);
		TapFishActivity.getActivity().checkEventExpiryGiftButton();
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean("SHOW_MAXIMUM_POINT_MSG", true);
		if (TapFishDataHelper.getInstance().getActiveEventDB() == null) {
			logData+="success";
		} else {
			logData+="fail";
		}
		GapiLog.e(tag,logData);
	}

	/**
	 * Inserts one gift row per item of the player's tier from the stored snapshot. When the reward
	 * tier version is 1, every tier listed after the matching one is also granted. For example,
	 * with tiers A, B, C and current tier B, B and C are granted; with any other version, only B
	 * is.
	 */
	private void insertUpdatedTierRewardsToGlobalTable(String currentTier) {
		ActiveEventDB activeEventDB = TapFishDataHelper.getInstance().getActiveEventDB();
		if(activeEventDB != null && activeEventDB.getEventRewards() != null)
		{
			try {
				JSONObject json = new JSONObject(activeEventDB.getEventRewards());
				JSONArray tierArray = new JSONArray(json.get("tier_rewards").toString());
				if(tierArray != null)
				{
					boolean currentTierFound = false;
					short currentRewardVersion = activeEventDB.getRewardTierVersion();
					EventGiftRewardItem rewardItem = null;
					for(int tierArrayCount = 0; tierArrayCount < tierArray.length(); tierArrayCount++)
					{
						JSONObject tierJson = (JSONObject)tierArray.get(tierArrayCount);
						// currentTierFound stays true once set, which is what carries the grant
						// into later tiers under version 1.
						if(tierJson.getString("tier_id").equalsIgnoreCase(currentTier) || 
						  ( currentTierFound &&	 currentRewardVersion == 1) )
						{
							currentTierFound = true;
							JSONArray tierItemsJson = new JSONArray(tierJson.get("tier_items").toString());
							if(tierItemsJson != null && tierItemsJson.length() > 0)
							{
								for(int count = 0; count < tierItemsJson.length(); count++)
								{
									rewardItem = new EventGiftRewardItem();
									JSONObject rewardsJson = (JSONObject) tierItemsJson.get(count);
									rewardItem.setUnusedItemPrimaryKey(-1);
									rewardItem.setRewardType(rewardsJson.getString("reward_type"));
									// Snapshot values are quoted strings, so they are parsed back
									// here; the -1 placeholders round-trip as -1.
									rewardItem.setCurrencyValue(Integer.parseInt(rewardsJson.getString("reward_value")));
									rewardItem.setStoreId(Integer.parseInt(rewardsJson.getString("store_id")));
									rewardItem.setCatId(Integer.parseInt(rewardsJson.getString("cat_id")));
									rewardItem.setVirtualItemId(Integer.parseInt(rewardsJson.getString("item_id")));
									rewardItem.setEventName(activeEventDB.getEventName());
									rewardItem.setRefundedItemName("");
									rewardItem.setPercentage(percentage);
									TapFishDataHelper.getInstance().insertGlobalRewardItem(rewardItem);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				GapiLog.e("PostEventGifting",e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Merges the chosen gift rows into one new global row per reward type, summing their currency
	 * values. A null selection takes every row. For example, rows (key 7, COINS, 100) and (key 9,
	 * COINS, 50) become one COINS row of 150, and [7, 9] is returned.
	 */
	public ArrayList<Integer> groupSameTypeOfRewardsIntoGlobalTable(EventGiftRewardsTable giftRewardItems,ArrayList<Integer> selectedItemIds)
	{
		HashMap<String, EventGiftRewardItem> rewardItems = null;
		ArrayList<Integer> mergedPrimaryKeys = new ArrayList<Integer>();
		if(giftRewardItems != null && giftRewardItems.size() > 0)
		{
			rewardItems = new HashMap<String, EventGiftRewardItem>();
			for(int index = 0; index < giftRewardItems.size(); index++ )
			{
				String rewardType = giftRewardItems.get(index).getRewardType();
				EventGiftRewardItem rewardItem;
				// The first selected row of a type supplies the key, ids and names of the merged
				// row; later rows add only their currency value.
				if(rewardItems.containsKey(rewardType))
				{
					int primaryKey = giftRewardItems.get(index).getUnusedItemPrimaryKey();
					if(selectedItemIds == null || selectedItemIds.contains(primaryKey))
					{
						mergedPrimaryKeys.add(primaryKey);
						int orgCounter = rewardItems.get(rewardType).getCurrencyValue();
						int addedCounter = giftRewardItems.get(index).getCurrencyValue();
						int finalCounter  = addedCounter + orgCounter;
						rewardItems.get(rewardType).setCurrencyValue(finalCounter);
					}
				}
				else
				{
					int primaryKey = giftRewardItems.get(index).getUnusedItemPrimaryKey();
					if(selectedItemIds == null || selectedItemIds.contains(primaryKey))
					{
						mergedPrimaryKeys.add(primaryKey);
						rewardItem = new EventGiftRewardItem();
						rewardItem.setUnusedItemPrimaryKey(primaryKey);
						rewardItem.setRewardType(giftRewardItems.get(index).getRewardType());
						rewardItem.setCurrencyValue(giftRewardItems.get(index).getCurrencyValue());
						rewardItem.setStoreId(giftRewardItems.get(index).getStoreId());
						rewardItem.setCatId(giftRewardItems.get(index).getCatId());
						rewardItem.setVirtualItemId(giftRewardItems.get(index).getVirtualItemId());
						rewardItem.setEventName(giftRewardItems.get(index).getEventName());
						rewardItem.setRefundedItemName(giftRewardItems.get(index).getRefundedItemName());
						rewardItems.put(rewardType, rewardItem);
					}
				}
			}
		}
		if(rewardItems != null )
		{
			 Set<String> rewardsTypes = rewardItems.keySet();
			 // Rows are inserted in the map's key order, which follows no set pattern.
			 for(String rewardType : rewardsTypes)
			 {
				 if(rewardItems.get(rewardType) != null)
				 {
					TapFishDataHelper.getInstance().insertGlobalRewardItem(rewardItems.get(rewardType)); 
				 }				 
			 }
		}
		return mergedPrimaryKeys;
	}

	/**
	 * Used for both gifting messages; only OK acts, by hiding the dialog.
	 */
	DialogNotificationListener giftingDialogListener = new DialogNotificationListener() {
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
}
