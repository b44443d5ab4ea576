/*
 * Builds a training-event model from a store item. getEventStoreItem accepts only time-limited
 * items, derives the event window, picks buy and sale prices and reads the fish-wish settings. It
 * validates required values, resolves both parent fish, and needs non-null reward, fail-loot and
 * offspring lists before constructing the model. populateLeaderBoardAndCustomAttributes then
 * copies optional attributes onto the model and, when an id is present, registers and queries a
 * leaderboard on the Gapi singleton. Each rejection before the model is built is logged and yields
 * null.
 */
package com.dalrinor.tapfish.trainingevent;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.leaderboard.LeaderBoardDataDelegate;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventFailLootHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventOffSprings;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventRewardHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventFailLootModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventOffSpringsModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

public class TFTrainingEventStoreParser 
{
	private static final String TAG = TFTrainingEventStoreParser.class.getName();
	/**
	 * Attribute keys passed to item.getAttribute; their text must match the store data exactly as
	 * written here.
	 */
	private static final String EVENT_LEVEL_REQUIRED = "_levelrequired";
	private static final String EVENT_REWARD_ITEMS = "_training_event_rewards";
	private static final String EVENT_FAIL_LOOT = "_fail_loots";
	private static final String EVENT_OFF_SPRINGS = "_off_springss";
	private static final String EVENT_PARENT_X = "_parentx" ;
	private static final String EVENT_TRAINING_TANK_LIMIT = "_training_event_tank_limit";
	private static final String EVENT_PARENT_Y = "_parenty" ;
	
	//--------fish wish list -----------------
	private static final String EVENT_FISH_WISH_BAR = "_trainingevent_fishwish_listbar";
	private static final String EVENT_FISH_WISH_ENABLED = "_trainingevent_fishwish_enabled";
	private static final String EVENT_FISH_WISH_TEXT = "_trainingevent_fishwish_text";
	//-------end fish wish list---------------
	
	
	
	private static final String EVENT_LEADERBOARD_DISABLE_MSG = "_leaderboard_off_warning";

	/**
	 * Returns null when the item is null, not time-limited, incomplete or missing a parent, or
	 * when a list parse yields null. An exception thrown after the model is constructed is logged,
	 * but the model is still returned.
	 */
	public static TFTrainingEventModel getEventStoreItem(StoreVirtualItem item)
	{
		TFTrainingEventModel event = null;    
			if (item != null ) 
			{
				String eventVisbleId = item.getVisible_id()+"";
				String eventName  = item.getName();
				// Only a "time" limit type, in any case, is accepted.
				if(item.getLimitType() != null && item.getLimitType().equalsIgnoreCase("time"))
				{
					try
					{
						long startTime = Util.getZoneIndependentTime( item.getLimitStartTime() )/1000; //milliseconds to seconds
						long eventDuration = Long.parseLong(item.getLimitNoOfHours());
						// Start is in whole seconds, and the end is start plus hours times 3600.
						// For example, start 1000 with "48" hours gives 1000 + 172800 = 173800. A
						// non-numeric hour count throws NumberFormatException, which the catch
						// turns into a null result.
						long eventEndTime = startTime + eventDuration*3600;//converting hours into seconds
						int levelRequired = TapFishUtil.parseInt(item.getAttribute(TFTrainingEventStoreParser.EVENT_LEVEL_REQUIRED));
						String leaderBoardWarningText = item.getAttribute(EVENT_LEADERBOARD_DISABLE_MSG);
		
						int trainingTankLimit = TapFishUtil.parseInt(item.getAttribute(TFTrainingEventStoreParser.EVENT_TRAINING_TANK_LIMIT));
						// The float prices are truncated by the casts, so 9.9 becomes 9.
						int buyCoins  = (int)item.getBuyPrice().getFloatValue("default_coins");    
						int buyBucks  = (int)item.getBuyPrice().getFloatValue("default_fishbucks");
						int saleCoins = (int)item.getCoins();
						int saleBucks = (int)item.getBucks();
						// The event counts as on sale when the active bucket name contains "sale"
						// anywhere, case-sensitively.
						boolean isEventOnSale = item.getActiveBucket().indexOf("sale") > -1;
						
		
						int buyCost; //normal cost
						String buyCurrency;
						int salePrice; //price when the event is on sale
						String saleCurrency;
		
						// Bucks win over coins when both are positive, and with neither positive
						// the cost falls back to 25 bucks. For example, bucks 0 and coins 500
						// gives 500 coins.
						if (buyBucks > 0) { //if cost in bucks
							buyCost = buyBucks;
							buyCurrency = "bucks";
						} else if (buyCoins > 0) { //if cost in coins
							buyCost = buyCoins;
							buyCurrency = "coins";
						} else { //default if something goes wrong        	
							buyCost = 25;
							buyCurrency = "bucks";
						}
		
						// The sale price follows the same order, falling back to 20 bucks.
						if (saleBucks > 0) { //if cost in bucks
							salePrice = saleBucks;
							saleCurrency = "bucks";
						} else if (saleCoins > 0) { //if cost in coins
							salePrice = saleCoins;
							saleCurrency = "coins";
						} else { //default if something goes wrong        	
							salePrice = 20;
							saleCurrency = "bucks";
						}
		
						
						//------------fish wish list ---------------------------------------------------------------
						int trainingEventFishWishListSize = TapFishUtil.parseInt(item.getAttribute(TFTrainingEventStoreParser.EVENT_FISH_WISH_BAR),
								16);
						
						// 16, "1" and "Fish Wish" are passed as fallbacks for the wish-list size,
						// the enabled flag and the label.
						String trainingEventFishWishEnabled = TapFishUtil.strVal(item.getAttribute(TFTrainingEventStoreParser.EVENT_FISH_WISH_ENABLED), "1");
						
						String trainingEventFishWishText = TapFishUtil.strVal(item.getAttribute(TFTrainingEventStoreParser.EVENT_FISH_WISH_TEXT), "Fish Wish");
						
						// Only the exact string "1" enables the fish wish, so "true" or " 1" leave
						// it off.
						boolean isTrainingEventFishWishEnabled = trainingEventFishWishEnabled.equals("1");
							//--------------end fish wish ----------------------------------------------------------------------------
						
						if((eventVisbleId != null && eventName != null) &&
								(levelRequired != 0  && eventDuration!= 0 && eventEndTime != 0 
								&& TapFishUtil.parseInt(eventVisbleId) != 0 && trainingTankLimit > 0 && trainingEventFishWishListSize > 0))
						{
							// Both parents must resolve to store fish, or no event is built.
							int parentXId =  parseParentString(item.getAttribute(EVENT_PARENT_X));
							StoreVirtualItem parentX = getFish(parentXId); 
		
							int parentYId =  parseParentString(item.getAttribute(EVENT_PARENT_Y));
							StoreVirtualItem parentY = getFish(parentYId); 
		
		
							if( (parentX != null ) && (parentY != null ))
							{
		
								// Rewards are parsed with the event's numeric visible id. The
								// three lists are checked for null in turn, and the first null one
								// is logged and stops creation.
								ArrayList<TFTrainingEventRewardModel> rewards = TFTrainingEventRewardHandler.initializedRewardList(item.getAttribute(TFTrainingEventStoreParser.EVENT_REWARD_ITEMS), TapFishUtil.parseInt(eventVisbleId));
								if(rewards != null)
								{
		
									ArrayList<TFTrainingEventFailLootModel> failLoot = TFTrainingEventFailLootHandler.initializedFailLootList(item.getAttribute(TFTrainingEventStoreParser.EVENT_FAIL_LOOT));
									if(failLoot != null)
									{
		
										ArrayList<TFTrainingEventOffSpringsModel> offsprings = TFTrainingEventOffSprings.initializedOffSpringsList(item.getAttribute(TFTrainingEventStoreParser.EVENT_OFF_SPRINGS));
										if(offsprings != null)
										{
											event = new TFTrainingEventModel(item.getId(), 
													eventVisbleId, eventName, startTime, 
													eventDuration, eventEndTime, levelRequired, 
													parentX, parentY, buyCost, rewards, failLoot, offsprings, 
													0, false, true, parentXId, parentYId, buyCurrency,
													trainingTankLimit, salePrice, saleCurrency, isEventOnSale, trainingEventFishWishListSize,
													isTrainingEventFishWishEnabled, trainingEventFishWishText, leaderBoardWarningText);
		
											// Runs after event is assigned, so an exception here
											// or in the configuration parse below still returns
											// this model.
											populateLeaderBoardAndCustomAttributes(item, event);
											
		
											// Configuration is optional; without
											// "_event_configurations" no CSV data model is set.
											String eventConfigurations = item.getAttribute("_event_configurations");
		
											if(eventConfigurations != null)
											{
												event.setCsvDataModel(new TrainingEventCsvParser().parseEventCsv(eventConfigurations));            
											}
		
		
		
		
										}//end if offsprings
										else
										{
											GapiLog.i(TAG, "cannot create Event OffSprings");
		
										}
									}//end if failloot
									else
									{
										GapiLog.i(TAG, "cannot create Fail Loot Items");
									}
								}//end if reward model
								else
								{
									GapiLog.i(TAG, "cannot create REward Items");
								}
							}//end if parent
							else
							{
								GapiLog.i(TAG, "cannot create tarining Event As both parents are not there");
							}
						}//end if event check
						else
						{
							GapiLog.i(TAG, "event item is null, cannot create training Event As Paramters are not complete");
						}
					}catch(Exception e)
					{
						GapiLog.e("getEventStoreItem(TFTrainingEventStoreParser)", e);
					}
				}//ends limit type check
				else
				{
					GapiLog.i(TAG, "event time limit is not time or return as null");
				}
			}//end if item
			else
			{
				GapiLog.i(TAG, "event item is null, cannot create training event store item");
			}
	
			return event;
	}//end method

	/**
	 * Copies the optional version, gifting delay and leaderboard id onto the event, then starts a
	 * leaderboard when the event reports an id. Non-numeric version, delay or refresh text throws
	 * NumberFormatException to the caller, and from getEventStoreItem that lands in its catch.
	 */
	public static void populateLeaderBoardAndCustomAttributes(StoreVirtualItem item, TFTrainingEventModel event)
	{

		if(item.getAttribute("_event_version") != null)
		{
			event.setEventVersion(Integer.parseInt(item.getAttribute("_event_version")));
		}

		//-------populate gifting delay time-----------------
		if(item.getAttribute("_gifting_delay_time_in_min") != null)
		{
			event.setGiftingDelayTime(Long.parseLong(item.getAttribute("_gifting_delay_time_in_min")));
		}

		//----------populate leaderboard-----------------------
		if(item.getAttribute("_leaderboardid") != null)
		{
			event.setLeaderBoardId(item.getAttribute("_leaderboardid"));
		}

		//------------------getting leaderboard server------------------
		String leaderboardServerName = null;
		String leaderboardModeOn = null;
		boolean isLeaderboardOn = false;
		String leaderboardRefreshTimeInSec = null;
		long refreshTimeInSec = 0;



		// When the config, its response or its custom-attribute map is absent, the leaderboard is
		// still built with a null server, switched off, and with refresh 0.
		if(GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject != null && GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null)
		{
			leaderboardModeOn = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("isLeaderboardOn");
			// Only "true" in any case turns the leaderboard on; any other value or none leaves it
			// off.
			if(leaderboardModeOn!= null && leaderboardModeOn.equalsIgnoreCase("true"))
			{
				isLeaderboardOn = true;
			}

			leaderboardServerName = GapiConfig.getInstance().responseObject.getLeaderBoardServer();

			leaderboardRefreshTimeInSec = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("leaderboardRefreshTimeInSec");
			if(leaderboardRefreshTimeInSec!= null)
			{
				refreshTimeInSec = Long.parseLong(leaderboardRefreshTimeInSec);
			}
		}

		if(event.getLeaderBoardId() != null)
		{
			//----------starting leaderboard---------------------------
			String leaderBoardId = event.getLeaderBoardId();
			LeaderBoardDataDelegate delegate = new LeaderBoardDataDelegate();
			LeaderBoard leaderboard = new LeaderBoard(leaderBoardId, leaderboardServerName, isLeaderboardOn, refreshTimeInSec, delegate );
			// Registered on the Gapi singleton before the info request, which is issued on the
			// instance getLeaderBoard returns.
			Gapi.getInstance().setLeaderBoard(leaderboard);

			// An empty name is sent when no user information is loaded.
			String userName = "";
			if(UserManager.getInstance().userInformation != null)
				userName = UserManager.getInstance().userInformation.name;

			Gapi.getInstance().getLeaderBoard().getLeaderBoardInfo(
					null,  //scoreuuid
					GameTimeUtil.getInstance().getCurrentTime(),
					userName           //user name
			);
		}
	}//end method 
	/**
	 * Looks up a fish store item by visible id. A null result stops event creation.
	 */
	private static StoreVirtualItem getFish(int visbleId)
	{
		return TapFishUtil.getFishVirtualItemByID(visbleId);
	}

	/**
	 * Returns the integer after the last underscore, or 0 for an empty string. "fish_123" gives
	 * 123, and "42" gives 42 because lastIndexOf returns -1 and the substring starts at 0. A null
	 * attribute throws NullPointerException, which getEventStoreItem's catch turns into a null
	 * event.
	 */
	private static int parseParentString(String attributeValue)
	{
		int visibleId = 0;
		if(!attributeValue.equalsIgnoreCase(""))
		{
			int lastUnderSCore = attributeValue.lastIndexOf("_");
			String idString  = attributeValue.substring(lastUnderSCore+1, attributeValue.length());
			visibleId = TapFishUtil.parseInt(idString);
		}
		return visibleId;
	}//end method
}
