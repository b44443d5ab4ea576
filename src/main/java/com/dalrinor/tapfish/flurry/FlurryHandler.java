/*
 * Turns game actions such as friends, quests, purchases, breeding and several numbered festival
 * flows into named analytics events with string parameter maps. Each public method builds a fresh
 * HashMap, picks or composes an event name, and hands both to one of two private logFlurryEvent
 * dispatchers. A dispatcher calls FlurryAgent only while the static enable flag is set, but it
 * forwards to ApSalarHandler in every case. When the QA flag set by startFlurry(Context, boolean)
 * is true, each Flurry call is also appended as a text record to an app-private file. All state is
 * static and shared by the whole process, so enableFlurry, disableFlurry and startFlurry affect
 * every later call, while the stored segmentation JSON is read only by logIfFestivalInfoMatch.
 */
package com.dalrinor.tapfish.flurry;

import android.content.Context;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.common.MenuOptionsEnum;
import com.flurry.android.FlurryAgent;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every method is called on the class and all of them read the same
 * three mutable fields below.
 */
public class FlurryHandler {

	/**
	 * Starts true, so Flurry calls go out until disableFlurry is called; the dispatchers, setters
	 * and session methods all check it, but it never gates forwarding to ApSalar.
	 */
	private static boolean flurrySemapohore = true; // Semaphore for releasing
													// and testing environment

	private static String eventSegmentationJSONString = null;

	/**
	 * The file is opened with MODE_APPEND, so records from every session build up in the same
	 * app-private file.
	 */
	private static String FLURRYLOG_FILE = "flurryLogs.txt"; // Log file for testing

	/**
	 * Defaults to false, so nothing is written to the log file until startFlurry(Context, boolean)
	 * sets it; startFlurry(Context) leaves it unchanged.
	 */
	private static boolean isQAuser = false; // Is linked to Enabling log file for test environment

	/**
	 * Stops only Flurry traffic; the dispatchers still send every event to ApSalar.
	 */
	public static void disableFlurry() { // Disable Flurry calls
		flurrySemapohore = false;
	}

	public static void enableFlurry() { // Enable Flurry calls
		flurrySemapohore = true;
	}

	/**
	 * Passes a null map, so the record has no Params line, e.g. "FLURRY_EVENT_VISIT_NEIGHBOR"
	 * becomes "Event: FLURRY_EVENT_VISIT_NEIGHBOR" plus a newline. The setters and session methods
	 * below also use it to record calls that are not events.
	 */
	public static void logFlurryCalls(String eventKey) { // log Flurry calls to text file (if enabled)
		logFlurryCalls(eventKey, null);
	}

	/**
	 * Writes one record per call, and only while isQAuser is true; any exception raised while
	 * building or writing the record is caught here and sent to GapiLog instead of reaching the
	 * caller. Only values are written, without their keys, in HashMap iteration order, which is
	 * not fixed, and a null value prints as "null".
	 */
	private static void logFlurryCalls(String eventKey, HashMap<String, String> event) { // log Flurry calls to text file (if enabled)
		if (isQAuser) {
			try {
				String paramValues = "";
				if (event != null) {
					Iterator<String> itr = event.keySet().iterator();
					String key;
					while (itr.hasNext()) {
						key = itr.next();
						paramValues += event.get(key) + ", ";
					}
					// Drops the trailing ", " left by the loop, e.g. values "7" and "Gold" give
					// "7, Gold, " and then "7, Gold". An empty map leaves paramValues as "", so this
					// call throws, the catch below logs it and nothing is written for that event.
					paramValues = paramValues.substring(0, paramValues.length() - 2);
				}
				// Takes the context from BaseActivity.getContext() rather than from a parameter,
				// and opens and closes the file again for every record.
				FileOutputStream fos = BaseActivity.getContext().openFileOutput(FLURRYLOG_FILE, Context.MODE_PRIVATE | Context.MODE_APPEND);
				try {
					String record = "Event: " + eventKey;
					if (event != null) {
						record += "\n\tParams: " + paramValues;
					}
					// A map holding "12" and "Dive" yields "Event: F4_Open", then a newline, a tab
					// and "Params: 12, Dive" (values in map order), then a final newline.
					record = record + "\n";
					fos.write(record.getBytes());
				} finally {
					// The finally block closes the stream even when write throws, and that
					// exception then reaches the outer catch.
					fos.close();
				}
			} catch (Exception e) {
				GapiLog.e("GapiLog(Log Flurry Calls)", e);
			}
		}
	}

	/**
	 * Dispatcher for events without parameters; the Flurry call and the file record happen only
	 * while flurrySemapohore is true, but ApSalar receives the event either way.
	 */
	private static void logFlurryEvent(String eventKey) { // log event to Flurry (if enabled) and ApSalar
		if (flurrySemapohore) {
			FlurryAgent.logEvent(eventKey);
			logFlurryCalls(eventKey);
		}
		ApSalarHandler.logApSalarEvent(eventKey);
	}

	/**
	 * Hands the same map object to FlurryAgent, logFlurryCalls and ApSalarHandler, in that order,
	 * with the last call made even when Flurry is disabled.
	 */
	private static void logFlurryEvent(String eventKey, HashMap<String, String> event) { // log event to Flurry (if enabled) and ApSalar
		if (flurrySemapohore) {
			FlurryAgent.logEvent(eventKey, event);
			logFlurryCalls(eventKey, event);
		}
		
		ApSalarHandler.logApSalarEvent(eventKey, event);
	}

	public static void logFlurryEventAddFriend(String userId, String userName, String friendId, String friendName) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("user_udid", userId);
		event.put("user_name", userName);
		event.put("friend_udid", friendId);
		event.put("friend_name", friendName);
		logFlurryEvent("FLURRY_EVENT_ADD_FRIEND", event);
	}

	public static void logFlurryEventBookmarkNeihbor(String userId, String bookmarkedNeighborId, String userName, String bookmarkedNeighborName) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("user_udid", userId);
		event.put("bookmark_udid", bookmarkedNeighborId);
		event.put("user_name", userName);
		event.put("bookmark_name", bookmarkedNeighborName);
		logFlurryEvent("FLURRY_EVENT_BOOKMARK_NEIGHBOR", event);
	}

	public static void logFlurryEventBreedFish(String fishId, String fishName) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("breeded_fish_id", fishId);
		event.put("breeded_fish_name", fishName);
		logFlurryEvent("FLURRY_EVENT_BREED_FISH", event);
	}

	/**
	 * action_id is turned into its decimal string through concatenation with "", e.g. 3 becomes
	 * "3"; the other arguments are stored as given.
	 */
	public static void logFlurryEventBreedingEventAction(String event_id, String event_name, String action_name, int action_id, String action_info) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("action_name", action_name);
		event.put("action_id", action_id + "");
		event.put("action_info", action_info);
		logFlurryEvent("FLURRY_EVENT_FESTIVAL_MYSTERY_ACTION", event);
	}

	public static void logFlurryEventBreedingEventComplete(String event_id, String event_name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		logFlurryEvent("FLURRY_EVENT_FESTIVAL_MYSTERY_COMPLETE", event);
	}

	public static void logFlurryEventBreedingEventStart(String event_id, String event_name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		logFlurryEvent("FLURRY_EVENT_FESTIVAL_MYSTERY_START", event);
	}

	/**
	 * The event name is built from both name arguments, e.g. category "Reef" and goal "Gold" give
	 * "FESTIVAL_MYSTERY_Reef_SUBGOAL_Gold"; neither of them is stored in the map.
	 */
	public static void logFlurryEventBreedingEventSubGoal(String event_id, String category_name, String goal_name, String goal_info) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_name", event_id);
		event.put("event_sub_goal_info", goal_info);
		logFlurryEvent("FESTIVAL_MYSTERY_" + category_name + "_SUBGOAL_" + goal_name, event);
	}

	/**
	 * The int is stored as a decimal string, e.g. 25 becomes "25".
	 */
	public static void logFlurryEventBreedingSpeedup(int bucksSpent) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("bucks_spent", bucksSpent + "");
		logFlurryEvent("FLURRY_EVENT_BREED_SPEEDUP", event);
	}

	public static void logFlurryEventBubbleFestivalAction(String event_id, String event_name, String action_id, String action_name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("action_id", action_id);
		event.put("action_name", action_name);

		logFlurryEvent("F5_Action", event);
	}

	/**
	 * The count is spliced into the name, e.g. "3" gives "F5_AllCollComp_3times", so each count
	 * arrives as a separate event name.
	 */
	public static void logFlurryEventBubbleFestivalAllCollectionsComplete(String event_id, String event_name, String number_of_times) {
		String eventName = "F5_AllCollComp_" + number_of_times + "times";
		logFlurryEventFestivalWithIdAndName(eventName, event_id, event_name);
	}

	/**
	 * The BuckFish, CoinFish, FinalStage, Guarantee and SpeedUp methods build the same five-key
	 * map and differ only in the event name.
	 */
	public static void logFlurryEventBubbleFestivalBuckFish(String event_id, String event_name, String object_price, String object_id, String object_name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("object_price", object_price);
		event.put("object_id", object_id);
		event.put("object_name", object_name);

		logFlurryEvent("F5_BuckFish", event);

	}

	public static void logFlurryEventBubbleFestivalCoinFish(String event_id, String event_name, String object_price, String object_id, String object_name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("object_price", object_price);
		event.put("object_id", object_id);
		event.put("object_name", object_name);

		logFlurryEvent("F5_CoinFish", event);
	}

	public static void logFlurryEventBubbleFestivalFinalStage(String event_id, String event_name, String object_price, String object_id, String object_name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("object_price", object_price);
		event.put("object_id", object_id);
		event.put("object_name", object_name);

		logFlurryEvent("F5_FinalStage", event);
	}

	/**
	 * Delegates to the shared helper, so the map holds just event_id and event_name.
	 */
	public static void logFlurryEventBubbleFestivalFishZPopped(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F5_FishZPopped", event_id, event_name);
	}

	public static void logFlurryEventBubbleFestivalFreeFish(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F5_FreeFish", event_id, event_name);
	}

	public static void logFlurryEventBubbleFestivalGuaranteeEvolve(String event_id, String event_name, String object_price, String object_id, String object_name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("object_price", object_price);
		event.put("object_id", object_id);
		event.put("object_name", object_name);

		logFlurryEvent("F5_Guarantee", event);
	}

	public static void logFlurryEventBubbleFestivalOpen(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F5_Open", event_id, event_name);
	}

	public static void logFlurryEventBubbleFestivalSpeedUp(String event_id, String event_name, String object_price, String object_id, String object_name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("object_price", object_price);
		event.put("object_id", object_id);
		event.put("object_name", object_name);

		logFlurryEvent("F5_SpeedUp", event);
	}

	public static void logFlurryEventBubbleFestivalStart(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F5_start", event_id, event_name);
	}

	/**
	 * The caller's eventId is used directly as the event name, and the single key is spelled
	 * bucksSpent, unlike the bucks_spent key used by the spin and speedup methods.
	 */
	public static void logFlurryEventBucksSpent(String eventId, String bucksSpent) { // log a flurry event with a bucksSpent parameter

		HashMap<String, String> event = new HashMap<String, String>();
		event.put("bucksSpent", bucksSpent);
		logFlurryEvent(eventId, event);
	}

	// Buy currency event
	public static void logFlurryEventBuyCurrency(String eventId, String purchaseType, String amount, String details) {
		// eventId is the event name as given; amount is stored under price and details under the
		// USD key.
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("object_type", purchaseType);
		event.put("price", amount);
		event.put("USD", details);
		logFlurryEvent(eventId, event);
	}

	/**
	 * The int arguments go in as decimal strings; price_paid is stored under amount, item_id under
	 * object_id and category_id under cat_id.
	 */
	public static void logFlurryEventBuyEventBucksItem(String event_id, String event_name, int price_paid, String item_name, int store_id, int category_id,
			int item_id) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("amount", price_paid + "");
		event.put("item_name", item_name);
		event.put("object_id", item_id + "");
		event.put("cat_id", category_id + "");
		event.put("store_id", store_id + "");
		logFlurryEvent("FLURRY_EVENT_FESTIVAL_MYSTERY_BUY_BUCK_ITEM", event);
	}

	/**
	 * Builds the same seven-key map as the buck-item method above; only the event name differs.
	 */
	public static void logFlurryEventBuyEventCoinItem(String event_id, String event_name, int price_paid, String item_name, int store_id, int category_id, int item_id) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("event_id", event_id);
		event.put("event_name", event_name);
		event.put("amount", price_paid + "");
		event.put("item_name", item_name);
		event.put("object_id", item_id + "");
		event.put("cat_id", category_id + "");
		event.put("store_id", store_id + "");

		logFlurryEvent("FLURRY_EVENT_FESTIVAL_MYSTERY_BUY_COIN_ITEM", event);
	}

	/**
	 * priceType is stored as given, so callers decide how the currency is labelled.
	 */
	public static void logFlurryEventBuyFoodBrick(String objectId, String objectName, String objectPrice, String priceType
			) { 
		HashMap<String, String> event = new HashMap<String, String>(); 
		event.put("object_id", objectId);
		event.put("object_name", objectName);
		event.put("object_price", objectPrice);
		event.put("price_type", priceType);
		logFlurryEvent("FLURRY_EVENT_BUY_FOOD_BRICK", event);
	}
	
	/**
	 * Overload keyed by the caller's event name; the other overload with the same name takes a
	 * boolean first and reads the active event instead.
	 */
	public static void logFlurryEventBuyItem(String key,String object_id, String object_name, String object_price) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("object_id", object_id);
		event.put("object_name", object_name);
		event.put("object_price", object_price);

		logFlurryEvent(key, event);

	}

	// Buy ticket item event for the active live event
	public static void logFlurryEventBuyItem(boolean isBuckItem, String amount) {
		// Each lookup in this chain may return null, and a null handler, active event, virtual
		// item, id, name or amount ends the method with nothing logged.
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			Event actEvent = eventHandler.getActiveEvent();
			if (actEvent != null) {
				IStoreItemModel itemModel = actEvent.getEventVirtualItem();
				if (itemModel != null) {
					String itemId = itemModel.getId();
					String itemName = itemModel.getName();
					if (itemId != null && itemName != null && amount != null) {
						// With an active item whose id is "77" and name is "Ticket", isBuckItem
						// true and amount "50", this sends F4_BuckTicketItem with event_id "77",
						// event_name "Ticket" and price "50"; with isBuckItem false it sends
						// F4_CoinTicketItem instead.
						if (isBuckItem) {
							logFlurryEventDiveFestivalBuckTicketItem(itemId, itemName, amount);
						} else {
							logFlurryEventDiveFestivalCoinTicketItem(itemId, itemName, amount);
						}
					}
				}
			}
		}
	} 

	public static void logFlurryEventBuyVGBucks(String object_id, String object_name, String object_type, String object_price) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("object_id", object_id);
		// Callers pass the store name second and the item name third, so object_type gets the
		// store name and object_name the item name.
		event.put("object_type", object_name);
		event.put("object_name", object_type);
		event.put("object_price", object_price);

		logFlurryEvent("FLURRY_EVENT_BUY_VG_BUCKS", event);

	}

	/**
	 * Mirrors logFlurryEventBuyVGBucks and differs only in the event name.
	 */
	public static void logFlurryEventBuyVGCoins(String object_id, String object_name, String object_type, String object_price) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("object_id", object_id);
		// Callers pass the store name second and the item name third, so object_type gets the
		// store name and object_name the item name.
		event.put("object_type", object_name);
		event.put("object_name", object_type);
		event.put("object_price", object_price);
		logFlurryEvent("FLURRY_EVENT_BUY_VG_COINS", event);

	}

	/**
	 * Unlike the two methods above, the object_type and object_name keys take the arguments of the
	 * same name.
	 */
	public static void logFlurryEventBuyVirtualItem(String object_id, String object_type, String object_name, String object_price) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("object_id", object_id);
		event.put("object_type", object_type);
		event.put("object_name", object_name);
		event.put("object_price", object_price);

		logFlurryEvent("FLURRY_EVENT_BUY_VIRTUAL_GOOD", event);
	}

	// Buys a ticket item.
	public static void logFlurryEventBuysATicketItem() {
		// Walks the same null chain as the ticket-item overload but needs no amount, and then logs
		// F4_Action with action_id "2" and action_name "BUYS A TICKET ITEM", using the item's id
		// and name as event_id and event_name.
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			Event currentEvent = eventHandler.getActiveEvent();
			if (currentEvent != null) {
				IStoreItemModel itemModel = currentEvent.getEventVirtualItem();
				if (itemModel != null) {
					String itemId = itemModel.getId();
					String itemName = itemModel.getName();
					if (itemId != null && itemName != null) {
						logFlurryEventDiveFestivalAction(itemId, itemName, "2", "BUYS A TICKET ITEM");
					}
				}
			}
		}
	}

	/**
	 * day is stored as given.
	 */
	public static void logFlurryEventDailyReward(String day) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("day", day);

		logFlurryEvent("FLURRY_EVENT_DAILY_REWARD", event);
	}

	// log how many times all collections of the dive festival were completed
	public static void logFlurryEventDeepDiveFestivalAllCollectionsComplete(String event_id, String event_name, int completedCollections) {
		// No separator comes before the count, e.g. 2 gives "DiveF4_AllCollectionsComplete2times".
		String flurryTracker = "DiveF4_AllCollectionsComplete" + completedCollections + "times";
		logFlurryEventFestivalWithIdAndName(flurryTracker, event_id, event_name);
	}

	/**
	 * Also reached from logFlurryEventBuysATicketItem, which passes the active item's id and name
	 * as event_id and event_name.
	 */
	public static void logFlurryEventDiveFestivalAction(String event_id, String event_name, String action_id, String action_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("action_id", action_id);
		params.put("action_name", action_name);

		logFlurryEvent("F4_Action", params);
	}

	public static void logFlurryEventDiveFestivalBatteryUsed(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F4_BatteryUsed", event_id, event_name);
	}

	/**
	 * Reached from logFlurryEventBuyItem(boolean, String) when isBuckItem is true; the price
	 * string is stored as given.
	 */
	public static void logFlurryEventDiveFestivalBuckTicketItem(String event_id, String event_name, String price) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("price", price);

		logFlurryEvent("F4_BuckTicketItem", params);
	}

	/**
	 * Reached from logFlurryEventBuyItem(boolean, String) when isBuckItem is false.
	 */
	public static void logFlurryEventDiveFestivalCoinTicketItem(String event_id, String event_name, String price) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("price", price);

		logFlurryEvent("F4_CoinTicketItem", params);
	}

	public static void logFlurryEventDiveFestivalCollectionComplete(String event_id, String event_name, String category_id, String category_name) {
		// The name is the category name followed directly by its id with no fixed prefix, e.g.
		// "Reef" and "4" give "Reef4".
		String flurryTracker = category_name + category_id;
		logFlurryEventFestivalWithIdAndName(flurryTracker, event_id, event_name);
	}

	public static void logFlurryEventDiveFestivalDiveOptOut(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F4_DiveOptOut", event_id, event_name);
	}

	public static void logFlurryEventDiveFestivalFirstDiveComplete(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F4_FirstDiveComplete", event_id, event_name);
	}

	public static void logFlurryEventDiveFestivalFreeFlee(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F4_FreeFlee", event_id, event_name);
	}

	/**
	 * Builds the same three-key map as PaidFlee and the ticket-item methods, with price as given.
	 */
	public static void logFlurryEventDiveFestivalMonsterlessDive(String event_id, String event_name, String price) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("price", price);

		logFlurryEvent("F4_MonsterlessDive", params);
	}

	public static void logFlurryEventDiveFestivalOpen(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F4_Open", event_id, event_name);
	}

	public static void logFlurryEventDiveFestivalPaidFlee(String event_id, String event_name, String price) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("price", price);

		logFlurryEvent("F4_PaidFlee", params);
	}

	// log a flurry event for the start of the dive festival
	public static void logFlurryEventDiveFestivalStart(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F4_Start", event_id, event_name);
	}

	/**
	 * action_info and action_name come from the caller, and there is no action_id key.
	 */
	public static void logFlurryEventFestivalBreedingAction(String event_id, String event_name, String action_info, String action_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("action_info", action_info);
		params.put("action_name", action_name);

		logFlurryEvent("FESTIVAL_BREEDING_ACTION", params);
	}

	/**
	 * amount is stored as given under amount, next to item_id and item_name.
	 */
	public static void logFlurryEventFestivalBreedingBuyBuckItem(String event_id, String event_name, String item_id, String item_name, String amount) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("item_id", item_id);
		params.put("item_name", item_name);
		params.put("amount", amount);

		logFlurryEvent("FESTIVAL_BREEDING_BUY_BUCK_ITEM", params);
	}

	/**
	 * Always sends the fixed name ending in _1, whatever the arguments are.
	 */
	public static void logFlurryEventFestivalBreedingClaimReward(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("FESTIVAL_BREEDING_CLAIM_REWARD_1", event_id, event_name);
	}

	public static void logFlurryEventFestivalBreedingComplete(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("FESTIVAL_BREEDING_COMPLETE", event_id, event_name);
	}

	public static void logFlurryEventFestivalBreedingSpeedUp(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("FESTIVAL_BREEDING_SPEEDUP", event_id, event_name);
	}

	public static void logFlurryEventFestivalBreedingStart(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("FESTIVAL_BREEDING_START", event_id, event_name);
	}

	public static void logFlurryEventFestivalMysterySpeedUp(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("FLURRY_EVENT_FESTIVAL_MYSTERY_SPEEDUP", event_id, event_name);
	}

	/**
	 * Builds a new two-key map on every call; most festival methods that carry only an id and a
	 * name delegate here.
	 */
	private static void logFlurryEventFestivalWithIdAndName(String flurryEventName, String event_id, String event_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);

		logFlurryEvent(flurryEventName, params);
	}

	/**
	 * The int becomes a decimal string, e.g. 0 becomes "0".
	 */
	public static void logFlurryEventJackpotSpin(int bucksSpent) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bucks_spent", bucksSpent + "");
		logFlurryEvent("FLURRY_EVENT_JACKPOT_SPIN", params);
	}

	/**
	 * Sends no map, so the file record has no Params line.
	 */
	public static void logFlurryEventLiveWallpaperSet() {
		logFlurryEvent("FLURRY_EVENT_SETTING_WALLPAPER");
	}

	/**
	 * selecteOption must not be null, because getOption is called on it; its string is stored
	 * under item_id.
	 */
	public static void logFlurryEventMenuMostClicks(MenuOptionsEnum selecteOption) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("item_id", selecteOption.getOption());
		logFlurryEvent("FLURRY_EVENT_MENU_MOST_CLICKS", params);
	}

	/**
	 * The four quest methods send the same two keys and differ only in event name; accepted maps
	 * to QUEST_START and completed to QUEST_END.
	 */
	public static void logFlurryEventQuestAccepted(String questId, String questName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quest_id", questId);
		params.put("quest_name", questName);
		logFlurryEvent("FLURRY_EVENT_QUEST_START", params);
	}

	public static void logFlurryEventQuestClaim(String questId, String questName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quest_id", questId);
		params.put("quest_name", questName);
		logFlurryEvent("FLURRY_EVENT_QUEST_CLAIM", params);
	}

	public static void logFlurryEventQuestCompleted(String questId, String questName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quest_id", questId);
		params.put("quest_name", questName);
		logFlurryEvent("FLURRY_EVENT_QUEST_END", params);
	}

	public static void logFlurryEventQuestOpen(String questId, String questName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("quest_id", questId);
		params.put("quest_name", questName);
		logFlurryEvent("FLURRY_EVENT_QUEST_OPEN", params);
	}

	/**
	 * Same shape as the jackpot spin method, with the bucks_spent key under a different event
	 * name.
	 */
	public static void logFlurryEventSpinToWin(int bucksSpent) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bucks_spent", bucksSpent + "");
		logFlurryEvent("FLURRY_EVENT_SPIN_TO_WIN", params);
	}

	/**
	 * Same four-key action map as the F1, F4 and F5 action methods, sent under F3_Action.
	 */
	public static void logFlurryEventTrainingFestivalAction(String event_id, String event_name, String action_id, String action_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("action_id", action_id);
		params.put("action_name", action_name);

		logFlurryEvent("F3_Action", params);
	}

	public static void logFlurryEventTrainingFestivalBuckUser(String event_id, String event_name) {
		logFlurryEventTrainingFestivalWithIdAndName("F3_Buck_User", event_id, event_name);
	}

	public static void logFlurryEventTrainingFestivalFishTrained(String event_id, String event_name, String object_id, String object_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("object_id", object_id);
		params.put("object_name", object_name);

		logFlurryEvent("F3_Fish_Trained", params);
	}

	public static void logFlurryEventTrainingFestivalOpen(String event_id, String event_name) {
		logFlurryEventTrainingFestivalWithIdAndName("F3_Open", event_id, event_name);
	}

	public static void logFlurryEventTrainingFestivalProTraining(String event_id, String event_name, String object_id, String object_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("object_id", object_id);
		params.put("object_name", object_name);

		logFlurryEvent("F3_ProTraining", params);
	}

	public static void logFlurryEventTrainingFestivalSpeedUps(String event_id, String event_name, String tank_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("tank_name", tank_name);

		logFlurryEvent("F3_SpeedUps", params);
	}

	// Log a flurry event to act as the start of the festival
	public static void logFlurryEventTrainingFestivalStart(String event_id, String event_name) {
		logFlurryEventTrainingFestivalWithIdAndName("F3_Start", event_id, event_name);
	}

	public static void logFlurryEventTrainingFestivalSubgoal(String event_id, String event_name, String subgoal) {
		// The subgoal is spliced into the name, e.g. "2" gives "F3_Subgoal_2".
		logFlurryEventTrainingFestivalWithIdAndName("F3_Subgoal_" + subgoal, event_id, event_name);
	}

	// log a flurry to act as a confirmation for the completion of the festival tutorial
	public static void logFlurryEventTrainingFestivalTutorialComplete(String event_id, String event_name) {
		logFlurryEventTrainingFestivalWithIdAndName("F3_Tutorial_Complete", event_id, event_name);
	}

	public static void logFlurryEventTrainingFestivalTutorialProgress(String event_id, String event_name, String step_progress) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("step_progress", step_progress);

		logFlurryEvent("F3_Tutorial_Progress", params);
	}

	/**
	 * Builds the same map as logFlurryEventFestivalWithIdAndName; the F3 methods call this one
	 * instead.
	 */
	private static void logFlurryEventTrainingFestivalWithIdAndName(String flurryEventName, String event_id, String event_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);

		logFlurryEvent(flurryEventName, params);
	}

	public static void logFlurryEventUserMessageCloseButtonPressed() {
		logFlurryEvent("FLURRY_EVENT_USERMESSAGE_CLOSE");
	}

	/**
	 * Integer.toString turns 3 into "3", which is stored under link_number.
	 */
	public static void logFlurryEventUserMessageGoButtonPressed(int buttonNumber) {
		String LINK_NUMBER = Integer.toString(buttonNumber);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("link_number", LINK_NUMBER);
		logFlurryEvent("FLURRY_EVENT_USERMESSAGE_GO", params);
	}

	/**
	 * The name argument comes first and the id second, the reverse of logFlurryEventVisitFriend's
	 * key pairing order.
	 */
	public static void logFlurryEventVisitBookmarkedNeighbor(String bookmarkedNeighborName, String bookmarkedNeighborlId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookmarked_neighbor_name", bookmarkedNeighborName);
		params.put("bookmarked_neighbor_udid", bookmarkedNeighborlId);
		logFlurryEvent("FLURRY_EVENT_VISIT_BOOKMARKED_NEIGHBOR", params);
	}

	public static void logFlurryEventVisitFriend(String friendName, String friendudid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("friend_name", friendName);
		params.put("friend_udid", friendudid);
		logFlurryEvent("FLURRY_EVENT_VISIT_FRIEND", params);

	}

	public static void logFlurryEventVisitNeighbor() {
		logFlurryEvent("FLURRY_EVENT_VISIT_NEIGHBOR");
	}

	/**
	 * Same four-key action map as the other festival action methods, sent under F1_Action.
	 */
	public static void logFlurryF1BreedingEventAction(String event_id, String event_name, String action_id, String action_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("action_id", action_id);
		params.put("action_name", action_name);
		logFlurryEvent("F1_Action", params);
	}

	public static void logFlurryF1BreedingEventCompleteTutorial(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F1_CompleteTutorial", event_id, event_name);
	}

	public static void logFlurryF1BreedingEventFishBred(String event_id, String event_name, String object_id, String object_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("object_id", object_id);
		params.put("object_name", object_name);
		logFlurryEvent("F1_FishBred", params);
	}

	/**
	 * goal_completed goes only into the event name, e.g. "3" gives "F1_GoalComplete_3", and the
	 * map holds the other four values.
	 */
	public static void logFlurryF1BreedingEventGoalComplete(String event_id, String event_name, String object_id, String object_name, String goal_completed) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("object_id", object_id);
		params.put("object_name", object_name);
		logFlurryEvent("F1_GoalComplete_" + goal_completed, params);
	}

	public static void logFlurryF1BreedingEventOpen(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F1_Open", event_id, event_name);
	}

	public static void logFlurryF1BreedingEventSpeedUpBreeding(String event_id, String event_name, String object_price, String object_id, String object_name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event_id", event_id);
		params.put("event_name", event_name);
		params.put("object_price", object_price);
		params.put("object_id", object_id);
		params.put("object_name", object_name);
		logFlurryEvent("F1_BreedingSpeedUp", params);
	}

	public static void logFlurryF1BreedingEventStart(String event_id, String event_name) {
		logFlurryEventFestivalWithIdAndName("F1_start", event_id, event_name);
	}

	/**
	 * Called by logIfFestivalInfoMatch once the stored JSON matches, and can also be called
	 * directly with any segment.
	 */
	public static void logFlurryFestivalInfoEventSegmentation(String segment, String festivalName, String festivalId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("segment", segment);
		params.put("festival_name", festivalName);
		params.put("festival_id", festivalId);
		logFlurryEvent("FLURRY_EVENT_FESTIVAL_SEGMENTATION", params);
	}

	public static void logFlurryInsufficentBucks() {
		logFlurryEvent("FLURRY_EVENT_INSUFFICIENT_BUCKS_ACTION");
	}

	public static void logFlurryInsufficentCoins() {
		logFlurryEvent("FLURRY_EVENT_INSUFFICIENT_COINS_ACTION");
	}

	/*
	 * If user can see event, check if event is correct It is correct, log flurry event according to segment
	 */
	public static void logIfFestivalInfoMatch(String eventId, String eventName) {
		// Returns without logging while no segmentation string has been stored or it is empty.
		if (eventSegmentationJSONString != null && !eventSegmentationJSONString.equals("")) {
			try {
				// The JSON is parsed again on every call; a malformed string throws JSONException,
				// which is caught below.
				JSONObject json = new JSONObject(eventSegmentationJSONString);

				// json.get throws JSONException when a key is missing, and toString lets a numeric
				// id 12 compare equal to "12".
				String segment = json.get("seg").toString();
				String name = json.get("name").toString();
				String id = json.get("id").toString();

				// With stored {"seg":"B","name":"Dive","id":12}, eventId "12" and eventName "Dive"
				// log segmentation with segment "B"; any other name or id logs nothing, and a null
				// argument never matches.
				if (name.equals(eventName) && id.equals(eventId)) {
					logFlurryFestivalInfoEventSegmentation(segment, eventName, eventId);
				}

			} catch (JSONException e) {
				GapiLog.e("EVENT_SEG_LOG", e);
			}
		}
	}

	/**
	 * Stores the string without parsing it, so malformed JSON shows up only later, through
	 * GapiLog, when logIfFestivalInfoMatch runs.
	 */
	public static void setEventSegmentation(String jsonString) {
		eventSegmentationJSONString = jsonString;
	}

	/**
	 * These setters call Flurry only while enabled and never forward to ApSalar; the value goes
	 * into the record's Event line.
	 */
	public static void setFlurryAppVersion(String versionName) {
		if (flurrySemapohore) {
			FlurryAgent.setVersionName(versionName);
			logFlurryCalls("appVersion: " + versionName);
		}
	}

	public static void setFlurryUserAge(int age) {
		if (flurrySemapohore) {
			// With QA logging on, age 25 writes the record "Event: age: 25".
			FlurryAgent.setAge(age);
			logFlurryCalls("age: " + age);

		}
	}

	public static void setFlurryUserId(String userId) {
		if (flurrySemapohore) {
			FlurryAgent.setUserId(userId);
			logFlurryCalls("userId: " + userId);

		}
	}

	/**
	 * Leaves isQAuser as it was, so file logging depends on an earlier call to the two-argument
	 * overload.
	 */
	public static void startFlurry(Context context) {
		if (flurrySemapohore) {
			FlurryAgent.onStartSession(context, "YOUR_FLURRY_APP_ID");
			logFlurryCalls("Start Flurry Session" + "\n\tcontext: " + context);
		}
	}

	public static void startFlurry(Context context, boolean isQA) {

		// Set before the enable check, so the QA flag changes even while Flurry is disabled, and
		// the session-start record below is already written in QA mode.
		isQAuser = isQA;
		if (flurrySemapohore) {
			// The flag picks between the QA and regular app ID strings, and the same choice is
			// repeated in the record.
			FlurryAgent.onStartSession(context, isQA ? "YOUR_FLURRY_QA_APP_ID" : "YOUR_FLURRY_APP_ID");
			logFlurryCalls("Start Flurry Session" + "\n\tcontext: " + context + "\n\tApp ID: " + (isQA ? "YOUR_FLURRY_QA_APP_ID" : "YOUR_FLURRY_APP_ID"));
		}
	} 

	/**
	 * Ends the session opened by startFlurry only while the flag is set, so the flag should be in
	 * the same state here as it was at start, or onEndSession is skipped.
	 */
	public static void stopFlurry(Context context) {
		if (flurrySemapohore) {
			FlurryAgent.onEndSession(context);
			logFlurryCalls("End Flurry Session" + "\n\tcontext: " + context);

		}
	}
}
