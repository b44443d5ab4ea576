/*
 * Runs the Deep Dive event's lifecycle on top of the shared EventHandler. It creates DeepDiveEvent
 * objects and maps each stored table name to its state-table class. On first setup it builds a
 * fresh EventState holding all ten tables. After init it loads the event's clams, creates state
 * only when none exists, then loads dive status and rewards. Activation clears the current clams
 * and the clam popup flag; refund moves unused rewards to the global table, marks the event
 * refunded and clears clams; reset removes two stored preference keys.
 */
package com.dalrinor.tapfish.deepdive.handler;

import android.view.View;

import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.TFSubMarineSprite;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveArtifactState;
import com.dalrinor.tapfish.deepdive.state.DeepDiveCollectionRewardStateTable;
import com.dalrinor.tapfish.deepdive.state.DeepDiveEventRewardState;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.deepdive.state.DeepDiveSubmireClamPickOrderTable;
import com.dalrinor.tapfish.deepdive.state.DiveStateTable;
import com.dalrinor.tapfish.deepdive.state.EventClaimedRewardsTable;
import com.dalrinor.tapfish.deepdive.state.EventGiftRewardsTable;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.state.SubmarineRewards;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.popup.store.StoreController;

import java.util.ArrayList;

public class DeepDiveEventHandler extends EventHandler {

	@Override
	protected Event createEventObject(IStoreItemModel storeItemDB) {
		return new DeepDiveEvent(storeItemDB);
	}

	@Override
	protected EventStateTable<? extends EventStateTuple> createEventStateTable(
			String tableName) {
		EventStateTable<? extends EventStateTuple> est = null;
		// The names here must match those used in initDatabaseTables, so that stored tables are
		// rebuilt with the right class; any other name yields null.
		if(tableName.equals("dive_state")) {
			est = new DiveStateTable(tableName);	
			
		}else if(tableName.equals("event_statistics")) {
			est = new EventStatistics(tableName);	
			
		}else if(tableName.equals("reward_statistics")) {
			est = new DeepDiveEventRewardState(tableName);
			
		}else if(tableName.equals("deep_dive_artifact_state")) {
			est = new DeepDiveArtifactState(tableName);
			
		}else if(tableName.equals("submarine_rewards")) {
			est = new SubmarineRewards(tableName);
			
		}else if(tableName.equals("deep_dive_level_detail")){
			est = new DeepDiveLevelDetailTable(tableName);
			
		}else if(tableName.equals("deep_dive_claimed_rewards")){
			est = new EventClaimedRewardsTable(tableName);
			
		}else if(tableName.equals("deep_dive_collection_reward_state")){
			est = new DeepDiveCollectionRewardStateTable(tableName);
			
		}else if(tableName.equals("event_unused_rewards_table")) {
			// Delegated to the static factory, which can also be called without a handler
			// instance.
			est = createEventExpiryTable(tableName);
			
		}else if(tableName.equals("deep_dive_submirine_clam_pick_order")) {
			est = new DeepDiveSubmireClamPickOrderTable(tableName);
			
		}
		return est;
	}

	/**
	 * Returns an EventGiftRewardsTable only for the unused-rewards name, and null for any other
	 * name.
	 */
	public static EventStateTable<? extends EventStateTuple> createEventExpiryTable(
			String tableName) {
		EventStateTable<? extends EventStateTuple> est = null;
		if(tableName.equals("event_unused_rewards_table")) {
			est = new EventGiftRewardsTable(tableName);	
		}
		return est;
	}
	
	@Override
	protected void initDatabaseTables() {
		// The event id comes from the shared handler's current event, and the tutorial state
		// starts at 0.
		EventState es = new EventState();
		es.setEventId(EventHandler.getInstance().getCurrentEventId());
		es.setEventName("Deep Dive");		
		es.setTutorialState(0);
		
		//statistics
 		DiveStateTable dst = new DiveStateTable("dive_state");
		es.addStateTable(dst);		
		EventStatistics ess = new EventStatistics("event_statistics");
		es.addStateTable(ess);
		
		
		DeepDiveEventRewardState ddf = new DeepDiveEventRewardState("reward_statistics");
		es.addStateTable(ddf);

		DeepDiveArtifactState ddas=new DeepDiveArtifactState("deep_dive_artifact_state");
		es.addStateTable(ddas);
		//submarine state
		SubmarineRewards sr = new SubmarineRewards("submarine_rewards");
		es.addStateTable(sr);
		
		//level details
		DeepDiveLevelDetailTable dldl = new DeepDiveLevelDetailTable("deep_dive_level_detail");
		es.addStateTable(dldl);

		EventGiftRewardsTable egrt = new EventGiftRewardsTable("event_unused_rewards_table");
		es.addStateTable(egrt);
		
		//event claimed rewards
		EventClaimedRewardsTable ecrt = new EventClaimedRewardsTable("deep_dive_claimed_rewards");
		es.addStateTable(ecrt);
		
		//Collection reward data state table
		DeepDiveCollectionRewardStateTable ddcrst = new DeepDiveCollectionRewardStateTable("deep_dive_collection_reward_state");
		es.addStateTable(ddcrst);
		
		//submarine clam pick order
		DeepDiveSubmireClamPickOrderTable ddsp = new DeepDiveSubmireClamPickOrderTable("deep_dive_submirine_clam_pick_order");
		es.addStateTable(ddsp);
		
		
		// The assembled state, with every table registered above, goes to updateEventState in one
		// call.
		updateEventState(es);
	}



	public boolean isEventExpired() {	
		return true;
	}

	@Override
	public void afterEventInit() {
		DeepDiveEvent deepDiveEvent = (DeepDiveEvent)activeEvent;
		deepDiveEvent.pushAllClamsInEventArray();
		// State is created only when none exists, and before loadDiveStatusAndRewards, so that
		// call sees an existing state.
		if(getCurrentEventState() == null)
			initState(TapFishDataHelper.getInstance());
		deepDiveEvent.loadDiveStatusAndRewards();
	}

	
	@Override
	public void onActivation() {
		
		EventHandler evtHandler = EventHandler.getInstance();
		if(evtHandler != null){
			// The cast needs the active event to be a DeepDiveEvent.
			DeepDiveEvent diveEvent = (DeepDiveEvent) evtHandler.getActiveEvent();
			diveEvent.resetCurrentClams();
		}
		TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
		pref.putBoolean("IS_CLAM_POPUP_SHOWN", false);
	}
	
	@Override
	public void refund(Object activeEventTemp, String eventId)
	{
		
		if(activeEventTemp instanceof ActiveEventDB)
		{
			int eventNumber;
			// An id that is null or contains "null" maps to -1; any other non-numeric id makes
			// parseInt throw NumberFormatException.
			if(eventId!=null && !eventId.contains("null"))
			{
				eventNumber=Integer.parseInt(eventId);
			}
			else
			{
				eventNumber=-1;
			}
			ActiveEventDB activeEvent=(ActiveEventDB)activeEventTemp;
			// Unused rewards for this event are merged into the global table before the event is
			// marked refunded (status 1) and saved; only then are clams cleared and unclaimed
			// rewards refunded.
			EventGiftRewardsTable egrt = (EventGiftRewardsTable) PostEventGiftingManager.getInstance().retrieveEventSpecificTable(eventNumber, "event_unused_rewards_table", TapFishDataHelper.getInstance());
			PostEventGiftingManager.getInstance().groupSameTypeOfRewardsIntoGlobalTable(egrt, null);
			activeEvent.setEventStatusOfRefundedItems(1);
			TapFishDataHelper.getInstance().updateActiveEvent(activeEvent);
			removeClamsFromDB();
			PostEventGiftingManager.getInstance().refundUnClaimedRewards(activeEvent);
			// After the refund work, the expiry gift button is refreshed and the expired flag and
			// version are reset.
			TapFishActivity.getActivity().checkEventExpiryGiftButton();
			PostEventGiftingManager.getInstance().setEventExpired(false);			
			PostEventGiftingManager.getInstance().resetExpiredEventVersion();			
		}		
	}
	
	public void removeClamsFromDB() {
		EventHandler evtHandler = EventHandler.getInstance();
		// Hiding the UI and removing clams and the submarine happen only once the event's time has
		// ended; the clam rows are deleted afterwards in every case.
		if(evtHandler != null 
				&& evtHandler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())){
			DeepDiveEvent diveEvent = (DeepDiveEvent) evtHandler.getActiveEvent();
			if(TapFishActivity.getActivity().eventButton!=null)
			{
				TapFishActivity.getActivity().eventButton.setVisibility(View.GONE);
			}
			if(TapFishActivity.getActivity().eventNotification!=null)
			{
				TapFishActivity.getActivity().eventNotification.setVisibility(View.GONE);
			}
			if (diveEvent != null) {
				ArrayList<TFClam> clams = diveEvent.getCurrentClams();
				if(clams == null) clams = new ArrayList<TFClam>();
				// j starts at the last index and drops by one each pass, so clams are taken from
				// the end of the list.
				int j = clams.size()-1;
				// removing a clam from the tank also takes it out of this list
				while(clams.size() > 0){
					TFClam clam = clams.get(j);
					TankManager.getInstance().getCurrentTank().removeClamFromTank(clam);
					j--;
				}
				if(TapFishActivity.getActivity().totalClamCount!=null)
				{
					TapFishActivity.getActivity().totalClamCount.setVisibility(View.GONE);
				}
				
				EventState eventState = evtHandler.getCurrentEventState();
				EventStatistics es = (EventStatistics) eventState.getStateTable("event_statistics");
				// The submarine cleanup and the state save need a first statistics row, and are
				// skipped when the table is empty.
				if (!es.isEmpty()) {
					EventStatistics.EventStatisticsTuple et = es.get(0);
					if(et != null){
						TFSubMarineSprite subMarine = TankManager.getInstance().getCurrentTank().getSubmarine();
						// The submarine is marked inactive in the statistics row, then detached
						// from the tank's sub layer, and the tank's submarine references are
						// cleared.
						if(subMarine != null) {
							et.setSubmarineStatus(false);
							TankManager.getInstance().getCurrentTank().removeFromSubLayer(subMarine);
							TankManager.getInstance().getCurrentTank().setSubmarine(null);
							TankManager.getInstance().getCurrentTank().setSubmarineExist(false);
						} 
						// The state is saved and the store refreshed whether or not a submarine
						// was present.
						evtHandler.updateEventState(eventState);
						StoreController.getInstance().updateStoreItems();
					}
				}
				
			}
		}
		// Runs even while the event is still live.
		TapFishDataHelper.getInstance().deleteAllClams();
	}

	
	@Override
	public void reset() {
		TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
		// Both keys are removed, so the next run starts without the stored completion count or
		// glow entry.
		pref.removeKeyValue("deepdiveEventCompletionStateCount");
		pref.removeKeyValue("EventSpecialItemGlow");
	}
}
