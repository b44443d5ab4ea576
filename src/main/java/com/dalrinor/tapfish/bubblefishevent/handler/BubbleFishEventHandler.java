/*
 * Handles the bubble fish event's lifecycle: it builds the event object and its state tables, and
 * clears event data when the event is refunded or reset. On refund, matching inventory entries are
 * removed, then bubble fishes in every tank are either turned into normal fishes or deleted. The
 * delete set combines the free special item keys and the reward keys, read from the live event
 * state or from the gifting manager's stored tables. The current tank's rendered fishes are
 * handled first, and then the stored fishes of each tank. Timers, preference keys and the gifting
 * manager's flags are also reset along the way.
 */
package com.dalrinor.tapfish.bubblefishevent.handler;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.CollectionsRewardTable;
import com.dalrinor.tapfish.bubblefishevent.state.FreeSpecialItemIdTable;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.bean.InventoryDB;
import com.dalrinor.tapfish.common.bean.InventoryItem;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.state.DeepDiveCollectionRewardStateTable;
import com.dalrinor.tapfish.deepdive.state.EventClaimedRewardsTable;
import com.dalrinor.tapfish.deepdive.state.EventGiftRewardsTable;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

public class BubbleFishEventHandler extends EventHandler {


    /**
     * Handles only the visible tank's fish layer: each bubble fish is detached and its animation
     * cleared. Fishes whose primary key is in neither list become normal fishes in place. The
     * others are deleted from the database and their keys dropped from the free special list.
     * Bubble fishes are copied into a separate list first so that removing them does not change
     * the layer's children while those are being iterated.
     */
    private void changeCurrentTankBubbleFishes(ArrayList<Integer> freeSpecialItemIdTable, boolean isZ, ArrayList<Integer> rewardFishIds) {
        if (TankManager.getInstance().getCurrentTank() != null) {
            Layer fishLayer = TankManager.getInstance().getCurrentTank().getFishLayer();
            ArrayList<BubbleFish> bubbleFishes = new ArrayList<BubbleFish>();
            for (GameHandler gameHandler : fishLayer.getChildren()) {
                if (gameHandler instanceof BubbleFish) {
                    bubbleFishes.add((BubbleFish) gameHandler);
                }
            }
            for (BubbleFish bubbleFish : bubbleFishes) {
                fishLayer.remove(bubbleFish);
                bubbleFish.setAnimation(null);
                if (!freeSpecialItemIdTable.contains(bubbleFish.getPrimaryKey()) && (rewardFishIds == null || !rewardFishIds.contains(bubbleFish.getPrimaryKey()))) {
                    bubbleFish.changedToNormalFish(true);
                } else {
                    TapFishDataHelper.getInstance().deleteFish(bubbleFish);
                    // The Integer cast makes this remove by value rather than by index, so key 3
                    // removes the entry 3 and not the fourth element.
                    freeSpecialItemIdTable.remove((Integer) bubbleFish.getPrimaryKey());
                }
            }
        }

    }

    /**
     * Maps only the two expiry table names to new tables and returns null for any other name, so
     * callers must handle null.
     */
    public static EventStateTable<? extends EventStateTuple> createEventExpiryTable(String tableName) {
        EventStateTable<? extends EventStateTuple> retVal = null;
        if (tableName.equals("free_special_item_key_table")) {
            retVal = new FreeSpecialItemIdTable(tableName);
        }else if (tableName.equals("event_unused_rewards_table")) {
            retVal = new EventGiftRewardsTable(tableName);
        }
        return retVal;
    }

    /**
     * Returns true as soon as any stored fish in any game tank has isBubbleFish set to 1, and
     * false when there are no tanks.
     */
    private boolean doesBubbleFishExistsInGame() {
        if (TankManager.getInstance().m_gameTanks != null && TankManager.getInstance().m_gameTanks.size() > 0) {
            for (int tIndex = 0; tIndex < TankManager.getInstance().m_gameTanks.size(); tIndex++) {
                ArrayList<FishDB> fishesList = TapFishDataHelper.getInstance().getFishes(TankManager.getInstance().m_gameTanks.get(tIndex).getTankId());
                if (fishesList != null && fishesList.size() >= 0) {
                    for (FishDB f : fishesList) {
                        if (f.isBubbleFish == 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Appends the primary keys of the free special items to the caller's list. If an active event
     * has passed its end time, the keys come from the current event state. Otherwise they come
     * from the gifting manager's stored table for eventId. The list is left unchanged when no
     * table is found.
     */
    private void loadFreeSpecialBubbleFishesFromDb(ArrayList<Integer> freeSpecialItemIdTable, int eventId) {
        EventHandler eventHandler = EventHandler.getInstance();
        FreeSpecialItemIdTable items = null;
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())) {
            EventState eventState = eventHandler.getCurrentEventState();
            if (eventState != null) {
                items = (FreeSpecialItemIdTable) eventState.getStateTable("free_special_item_key_table");
            }
        } else {
            items = (FreeSpecialItemIdTable) PostEventGiftingManager.getInstance().retrieveEventSpecificTable(eventId, "free_special_item_key_table", TapFishDataHelper.getInstance());
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                freeSpecialItemIdTable.add(items.get(i).getPrimaryKey());
            }
        }

    }

    /**
     * Reads the unused reward table from the gifting manager's stored data when eventId is not -1,
     * and from the current event state otherwise. A reward key is collected only if a stored fish
     * in some tank has that primary key. The gifting manager then groups the table together with
     * those keys. Its result, not the collected list, is what gets returned, and the gift button
     * is refreshed afterwards.
     */
    private ArrayList<Integer> putBubbleZfishesToRewradTable(int eventId) {
        ArrayList<Integer> rewardFishIds = new ArrayList<Integer>();
        EventHandler eventHandler = EventHandler.getInstance();
        EventGiftRewardsTable items = null;
        if (eventId != -1) {
            items = (EventGiftRewardsTable) PostEventGiftingManager.getInstance().retrieveEventSpecificTable(eventId, "event_unused_rewards_table", TapFishDataHelper.getInstance());
        } else if (eventHandler != null) {
            EventState eventState = eventHandler.getCurrentEventState();
            if (eventState != null) {
                items = (EventGiftRewardsTable) eventState.getStateTable("event_unused_rewards_table");
            }
        }

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                int bubbleZKey = items.get(i).getUnusedItemPrimaryKey();
                if (TankManager.getInstance().m_gameTanks != null && TankManager.getInstance().m_gameTanks.size() > 0) {
                    for (int tIndex = 0; tIndex < TankManager.getInstance().m_gameTanks.size(); tIndex++) {
                        ArrayList<FishDB> fishesList = TapFishDataHelper.getInstance().getFishes(TankManager.getInstance().m_gameTanks.get(tIndex).getTankId());
                        if (fishesList != null && fishesList.size() >= 0) {
                            for (FishDB f : fishesList) {
                                // The break ends only this tank's scan, and the outer loop goes on
                                // to the next tank.
                                if (f.primaryKey == bubbleZKey) {
                                    rewardFishIds.add((Integer)bubbleZKey);
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
        ArrayList<Integer> rewardIds=PostEventGiftingManager.getInstance().groupSameTypeOfRewardsIntoGlobalTable(items, rewardFishIds);
        TapFishActivity.getActivity().checkEventExpiryGiftButton();
        return rewardIds;
    }


    /**
     * Acts only on an active version 5 event. The scheduled event is looked up through the map
     * entry before that entry is removed, because the entry is the only handle used to cancel it.
     */
    private void removeLoveGlowTimer() {
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() == 5) {
            BubbleFishEvent bubbleFishEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
            if (bubbleFishEvent.getTimerEvent().containsKey("bubbleLoveGlowTimer")) {
                bubbleFishEvent.getTimedEventScheduler().removeTimedEvent(bubbleFishEvent.getTimerEvent().get("bubbleLoveGlowTimer"));
                bubbleFishEvent.getTimerEvent().remove("bubbleLoveGlowTimer");
            }
        }
    }

    /**
     * Creates and loads state only when none exists yet, so calling this again keeps the existing
     * state. The cast assumes the active event is a BubbleFishEvent.
     */
    @Override
    public void afterEventInit() {
        if (getCurrentEventState() == null) {
            initState(TapFishDataHelper.getInstance());
            ((BubbleFishEvent) activeEvent).loadCollectionsAndRewardData();
        }
    }


    /**
     * Builds the free special list and the reward list first, because both the visible tank pass
     * and the stored pass depend on them. Then it processes every tank's stored bubble fishes.
     */
    public void convertBubbleFishesToNormal(int eventId, boolean isZ) {
        ArrayList<Integer> freeSpecialItemIdTable = new ArrayList<Integer>();
        loadFreeSpecialBubbleFishesFromDb(freeSpecialItemIdTable, eventId);
        ArrayList<Integer> rewardFishIds = putBubbleZfishesToRewradTable(eventId);
        if (TankManager.getInstance().m_gameTanks != null && TankManager.getInstance().m_gameTanks.size() > 0) {
            changeCurrentTankBubbleFishes(freeSpecialItemIdTable, isZ, rewardFishIds);

            for (int tIndex = 0; tIndex < TankManager.getInstance().m_gameTanks.size(); tIndex++) {
                ArrayList<FishDB> fishesList = TapFishDataHelper.getInstance().getFishes(TankManager.getInstance().m_gameTanks.get(tIndex).getTankId());
                if (fishesList != null && fishesList.size() >= 0) {
                    for (FishDB f : fishesList) {
                        if (f.isBubbleFish == 1) {
                            // free special, bubble Z and reward fishes are deleted; the rest become normal fishes
                            if (!freeSpecialItemIdTable.contains((Integer)f.primaryKey) && !BubbleFishManager.isBubbleFishZ(f.storeID, f.categoryID, f.virtualItemID, isZ) && (rewardFishIds == null || !rewardFishIds.contains((Integer)f.primaryKey))) {
                                f.isBubbleFish = 0;
                                // Adds 86400 to the last fed time, so a fish last fed at 1000 gets
                                // birthTime 87400.
                                f.birthTime = f.lastFedTime + 86400L;
                                TapFishDataHelper.getInstance().updateFishDb(f);
                            } else {
                                TapFishDataHelper.getInstance().deleteFishDb(f);
                                // The Object cast forces removal by value, so a primary key is
                                // never taken as a list index.
                                freeSpecialItemIdTable.remove((Object)f.primaryKey);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected Event createEventObject(IStoreItemModel storeItem) {
        return new BubbleFishEvent(storeItem);
    }

    /**
     * Tutorial state is matched ignoring case, while every other name must match exactly. Names
     * not listed here fall through to the expiry tables and may yield null.
     */
    @Override
    protected EventStateTable<? extends EventStateTuple> createEventStateTable(String tableName) {
        EventStateTable<? extends EventStateTuple> retVal;
        if (tableName.equals("collections_reward")) {
            retVal = new CollectionsRewardTable(tableName);
        } else if (tableName.equals("deep_dive_collection_reward_state")) {
            retVal = new DeepDiveCollectionRewardStateTable(tableName);
        } else if (tableName.equalsIgnoreCase("tutorial_state")) {
            retVal = new TutorialStateTable(tableName);
        } else if (tableName.equals("event_statistics")) {
            retVal = new EventStatistics(tableName);
        }  else if (tableName.equals("deep_dive_claimed_rewards")) {
            retVal = new EventClaimedRewardsTable(tableName);
        } else {
            retVal = createEventExpiryTable(tableName);
        }
        return retVal;
    }

    /**
     * Creates a fresh state for the current event id with tutorial state 0. It registers seven
     * tables, including the two expiry tables that createEventExpiryTable also recognises, and
     * then saves them all through updateEventState.
     */
    @Override
    protected void initDatabaseTables() {
        EventState eventState = new EventState();
        eventState.setEventId(EventHandler.getInstance().getCurrentEventId());
        eventState.setEventName("Bubble Event");
        eventState.setTutorialState(0);
        eventState.addStateTable(new CollectionsRewardTable("collections_reward"));
        eventState.addStateTable(new TutorialStateTable("tutorial_state"));
        eventState.addStateTable(new EventStatistics("event_statistics"));
        eventState.addStateTable(new EventGiftRewardsTable("event_unused_rewards_table"));
        eventState.addStateTable(new EventClaimedRewardsTable("deep_dive_claimed_rewards"));
        eventState.addStateTable(new DeepDiveCollectionRewardStateTable("deep_dive_collection_reward_state"));
        eventState.addStateTable(new FreeSpecialItemIdTable("free_special_item_key_table"));
        updateEventState(eventState);
    }

    /**
     * Returns true in every case, whatever the event's timing.
     */
    public boolean isEventExpired() {
        return true;
    }

    /**
     * On activation, bubble fishes held in the inventory are turned into normal items.
     */
    @Override
    public void onActivation() {
        TapFishDataHelper.getInstance().convertInventoryBubbleFishesToNormal();
    }

    /**
     * isZEvent is false only when an active event has passed its end time, and true otherwise; the
     * value is passed on to the bubble fish check. Inventory entries are cleaned up before fishes
     * are converted. The full tank conversion runs only when a bubble fish exists. param is parsed
     * as the event id.
     */
    @Override
    public void refund(Object obj, String param) {
        boolean isZEvent=true;
        PostEventGiftingManager postEventGiftingManager=PostEventGiftingManager.getInstance();
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())) {
            isZEvent=false;
        }else {
            isZEvent=true;
        }
        removeBubbleZFishFromInventory();
        TapFishDataHelper.getInstance().convertInventoryBubbleFishesToNormal();
        // need to convert bubble Zfish to normal
        if (doesBubbleFishExistsInGame()) {
            convertBubbleFishesToNormal(TapFishUtil.parseInt(param), isZEvent);
        }
        TapFishActivity.getActivity().checkEventExpiryGiftButton();
        // The gifting manager's expiry flag, expired version and stored bubble fish item id are
        // reset after the conversion, which has already read them.
        postEventGiftingManager.setEventExpired(false);
        postEventGiftingManager.resetExpiredEventVersion();
        postEventGiftingManager.setBubbleFishZId();
        // Unclaimed rewards can be refunded only when obj carries the stored active event record.
        if (obj instanceof ActiveEventDB) {
            postEventGiftingManager.refundUnClaimedRewards((ActiveEventDB) obj);
        }
        StoreController.getInstance().updateStoreItems();
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() == 5) {
            ((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).removeFreeFishTimer();
            ((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).removeBlinkingTimer();
            removeLoveGlowTimer();
            // The clam count view is changed through a main looper handler because the view must
            // be updated on the UI thread, and refund may be called from another thread.
            Handler handler=new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
				@Override
				public void run() {
					TapFishActivity.getActivity().totalClamCount.setVisibility(View.GONE);	
				}
			});
        }
    }

    /**
     * Gets the target item triple from the gifting manager. If that is null and a version 5 event
     * is active for the user's level and the current time, the event's free fish special item is
     * used instead. Index 0 holds the store id, 1 the category id and 2 the item id.
     */
    public void removeBubbleZFishFromInventory() {
        TapFishDataHelper.getInstance().retrieveInventoryItem();
        ArrayList<InventoryItem> inventoryItems = TapFishDataHelper.getInstance().getList();
        int[] itemIDs = PostEventGiftingManager.getInstance().getBubbleFishZId();
        if (itemIDs == null && EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() == 5 && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
            itemIDs = ((BubbleFishEvent) EventHandler.getInstance().getActiveEvent()).getFreeFishSpecialItem();
        }
        if (itemIDs != null) {
            for (int i = 0; i < inventoryItems.size(); i++) {
                InventoryItem inventoryItem = inventoryItems.get(i);
                if (inventoryItem != null) {
                    if (itemIDs != null && (inventoryItem.storeId == itemIDs[0] && inventoryItem.categoryId == itemIDs[1]
                            && inventoryItem.itemId == itemIDs[2])) {
                        // Each matching entry leaves the in-memory list, and then every stored
                        // inventory row behind it is removed from the database.
                        inventoryItems.remove(inventoryItem);
                        if (inventoryItem.inventoryDBs != null && inventoryItem.inventoryDBs.size() > 0) {
                            for (int j = 0; j < inventoryItem.inventoryDBs.size(); j++) {
                                InventoryDB inventoryDB = inventoryItem.inventoryDBs.get(j);
                                TapFishDataHelper.getInstance().removeFromInventory(inventoryDB);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Clears the event's five stored preference keys so that a later run starts from default
     * values.
     */
    @Override
    public void reset() {
        TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
        preferences.removeKeyValue("bubbleFishLastLoveTime");
        preferences.removeKeyValue("lastBubbleFishDropTime");
        preferences.removeKeyValue("bubbleFishCount");
        preferences.removeKeyValue("EventSpecialItemGlow");
        preferences.removeKeyValue("bubbleEventResetStateCount");

    }

}
