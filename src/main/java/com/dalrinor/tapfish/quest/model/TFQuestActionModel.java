/*
 * Tracks a player's progress on one action of an active quest. One factory builds fresh progress
 * from a store action item, seeding the count from the current game state. The other restores
 * saved progress from the JSON that getActionsAsInfo writes. Progress lives in count and
 * otherInfo. The requirement itself is looked up on every call through TFQuestHandler, using
 * questRef's quest id and this actionId. getCount, isActionDone and triggerQuestActionOfType
 * therefore depend on the handler still holding that quest.
 */
package com.dalrinor.tapfish.quest.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kQuestActionType;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class TFQuestActionModel 
{
	private static final String TAG = "TFQuestActionModel";
	/**
	 * Stored as an int, but turned back into a string to look up the store action in the quest
	 * item's actionItems map.
	 */
	int actionId;
	int count;	//progress until now
	/**
	 * Extra per-type state. It holds the level at creation, the streak start time in seconds for
	 * daily login, the baseline number of grown fish, or the festival correct-answer counter.
	 */
	String otherInfo;
	/**
	 * Only its questId is read, to find the store definition of the quest.
	 */
	TFQuestModel questRef;
	
	
	/**
	 * Logs and returns null if anything throws. Callers must therefore handle a null action.
	 */
	public static TFQuestActionModel getQuestActionModel(TFQuestActionItem actionItem,
			TFQuestModel questRef) {
		
		TFQuestActionModel questAction = null;
		int actionId = TapFishUtil.parseInt(actionItem.getActionId());

		try
		{
			int countProgress = 0;
			String info = "";
			
			switch (actionItem.getActionType()) {
			case kQuestActionTypeLevelUp:
				//add only that progress which user has not currently got
				info = UserManager.getInstance().level+"";
				// Progress is pre-credited so the action stays reachable under the level cap of
				// 80. For example, at level 75 with 10 levels required, only 5 levels remain, so
				// progress starts at 10 - 5 = 5.
				int maxLevelNeeded = (80 - UserManager.getInstance().level);	//maximum level is hard coded
				int actionCountNeeded = actionItem.getActionCount();
				if(maxLevelNeeded < actionCountNeeded){
					countProgress = actionCountNeeded - maxLevelNeeded;
				}
				break;
			case kQuestActionTypeTankBuy:
				//add only that progress which user has not currently got
				if(TankManager.getInstance() != null && TankManager.getInstance().m_gameTanks != null){
					// Same cap logic with a limit of 80 tanks. With 78 tanks and 5 buys required,
					// only 2 buys remain, so progress starts at 3.
					int maxTankBuy = 80 - TankManager.getInstance().m_gameTanks.size();
					int actionCountTank = actionItem.getActionCount();
					if(maxTankBuy < actionCountTank){
						countProgress = actionCountTank - maxTankBuy;
					}
				}
				else{
					GapiLog.i("Tank", "Tank instance null or tanks null");
				}
				break;
			case kQuestActionTypeDailyLogin:
				// The login that creates the action counts as day 1, and the current time becomes
				// the streak start that triggers measure from.
				countProgress = 1;
				info = GameTimeUtil.getInstance().getCurrentTime()+"";
				break;
			case kQuestActionTypeCoinsCollected: 
				countProgress = 0;
				break;
			case kQuestActionTypeCompleteTrophy:
				// A trophy the player has already completed satisfies the action at once.
				if((actionItem.getItemInfo() != null && !actionItem.getItemInfo().equals("")) && TrophyHandler.getInstance().isTrophyCompletedWithId(actionItem.getItemInfo())){
					countProgress = 1;
				}
				break;
			case kQuestActionTypeBuyVirtualItem:
				if(actionItem.getItemInfo() != null && !actionItem.getItemInfo().equals("")) {
					// The item info is read as type-code-subcode. Backgrounds (type 1) and
					// showerable decorations (type 4) already owned set progress to the full
					// required count, at least 1.
					String[] actionInfo = TapFishUtil.getSplitedStringwithDelimeter(actionItem.getItemInfo(),
															"-");
					int itemType = TapFishUtil.parseInt(actionInfo[0]);
					int itemCode = TapFishUtil.parseInt(actionInfo[1]);
					int subCode = TapFishUtil.parseInt(actionInfo[2]);

					// item type 1: background
					if(actionInfo != null && actionInfo.length == 3 && itemType == 1){
						boolean owned = TapFishDataHelper.getInstance(). getBackgroundID(itemType, itemCode, subCode) > 0 ? true:false;
						if(owned){
							countProgress = actionItem.getActionCount()>1 ? actionItem.getActionCount():1;
						}
						
					}
					// item type 4: decoration
					else if(actionInfo != null && actionInfo.length == 3 && itemType == 4){
						StoreVirtualItem itemVo = TapFishUtil.getVirtualItem((short) itemType, (short) itemCode, (short) subCode);
						if(itemVo != null && itemVo.isShowerable()){
							int itemId = TapFishDataHelper.getInstance(). getDecoration(itemType, itemCode, subCode, 0);
							boolean owned = itemId>0 ? true:false;
							if(owned){
								countProgress = actionItem.getActionCount()>1 ? actionItem.getActionCount():1;
							}
						}
					}
				}
				break;
				
			case kQuestActionGrowFish:
				// Counts fish of age exactly 100 across all tanks, either any fish or those whose
				// virtual item id equals the third "-" part. The total is stored in otherInfo as a
				// baseline while count stays 0.
				String[] actionInfo = new String[3];
				boolean anyFish = false;
				if(actionItem.getItemInfo() == null || actionItem.getItemInfo().equals("")) 
					anyFish = true;
				else{
					actionInfo = TapFishUtil.getSplitedStringwithDelimeter(actionItem.getItemInfo(), "-");
				}
				
				ArrayList<Tank> tanks = TankManager.getInstance().m_gameTanks;
				ArrayList<? extends GameHandler> fishes;
				int count = tanks.size();
				int matchedFishes = 0;
				short itemcode;
				for(int i=0; i<count; i++){
					fishes = tanks.get(i).getAllFishes();
					int n = fishes.size();
					for(int j = 0; j<n; j++){
						Fish fish = (Fish)fishes.get(j);
						if(anyFish){	//if any fish
							if(fish.getAge() == 100L){
								matchedFishes++;
							}
						}
						else{
							itemcode = Short.parseShort(actionInfo[2]);
							if(fish.getVirtualItemId() == itemcode && fish.getAge() == 100L){
								matchedFishes++;
							}
						}
					}
				}
				info = matchedFishes+"";
				break;
			case kQuestActionCompleteFestivalGoal:
				// Starts the festival correct-answer counter that the type-1 festival branch
				// increments.
				info = "0";
				break;
			default:
				break;
			}
			// Types not handled above start with count 0 and empty info.
			questAction = new TFQuestActionModel(actionId, countProgress, info,questRef);

		}
		catch(Exception e){GapiLog.e(TAG, e);}
		
		return questAction;
		
	}

	/**
	 * Missing keys default to id 0, progress 0 and empty info. This mirrors getActionsAsInfo,
	 * which omits empty values.
	 */
	public static TFQuestActionModel getQuestActionModel(JSONObject questActionInfo,
			TFQuestModel questRef) {
		TFQuestActionModel questAction = null;
		
		try{
			String id = TapFishUtil.getValue(questActionInfo, "actionid", null);
			String currentCount = TapFishUtil.getValue(questActionInfo, "count", null);
			String otherInfo = TapFishUtil.getValue(questActionInfo, "otherinfo", null);

			int actionId = id != null ? TapFishUtil.parseInt(id) : 0;
			int currentProgress = currentCount!= null ? TapFishUtil.parseInt(currentCount):0;
			otherInfo = otherInfo != null ? otherInfo:"";
			questAction = new TFQuestActionModel(actionId, currentProgress, otherInfo,questRef);

		}
		catch(Exception e){GapiLog.e(TAG, e);}
		
		return questAction;
		
	}

	private TFQuestActionModel(int actionId, int count, String otherInfo,
			TFQuestModel questRef) {
		this.actionId = actionId;
		this.count = count;
		this.otherInfo = otherInfo;
		this.questRef = questRef;
	}

	/**
	 * Writes the same three keys the JSON factory reads, with every value as a string. Returns
	 * null only if building the object threw before assignment.
	 */
	public JSONObject getActionsAsInfo(){
		JSONObject restoreData = null;
		try{
			restoreData = new JSONObject();
			String actionid = TapFishUtil.strVal(actionId+"", null);
			String countStr = TapFishUtil.strVal(count+"", null);
			String otherInfoStr = TapFishUtil.strVal(otherInfo+"", null);
		
			if(actionid != null && !actionid.equals(""))
					restoreData.put("actionid", actionid);
			if(countStr != null && !countStr.equals(""))
					restoreData.put("count",countStr );
			if(otherInfoStr != null && !otherInfoStr.equals(""))
					restoreData.put("otherinfo",otherInfoStr);
			
		}catch(Exception e){GapiLog.e(TAG, e);}
		return restoreData;
	}
	

	/**
	 * Caps the reported progress at the requirement. For example, count 7 against 5 required gives
	 * 5. Returns 0 when the handler no longer knows the quest.
	 */
	public int getCount() {
		
		TFQuestStoreItem questItem = TFQuestHandler.getInstance().getQuestStoreItem(""+questRef.questId);
		if(questItem == null){
			return 0;
		}
		TFQuestActionItem storeActionItem =  questItem.actionItems().get(actionId+"");
		
		return count > storeActionItem.getActionCount() ? storeActionItem.getActionCount() : count;
		
	}
	
	/**
	 * Done once count reaches the required count. Any exception is logged and treated as not done.
	 */
	public boolean isActionDone(){
		try
		{
			TFQuestStoreItem questItem = TFQuestHandler.getInstance().getQuestStoreItem(questRef.questId+"");
			if(questItem == null){
				return false;
			}
			TFQuestActionItem storeActionItem =  questItem.actionItems().get(actionId+"");
			
			return count >= storeActionItem.getActionCount() ;

		}
		catch(Exception e){GapiLog.e(TAG, e);}
		
		return false;
	}
	
	
	/**
	 * Returns false when the quest is not held, the action id is absent, or the stored type
	 * differs from the event type. Otherwise it updates count by the type-specific rule and
	 * returns the increased flag.
	 */
	public boolean triggerQuestActionOfType(kQuestActionType questActionType, String info){
		TFQuestStoreItem questItem = TFQuestHandler.getInstance().getQuestStoreItem(questRef.questId+"");
		if(questItem == null){
			return false;
		}
		
		TFQuestActionItem storeActionItem =  questItem.actionItems().get(actionId+"");
		if(storeActionItem != null && storeActionItem.getActionType() == questActionType){
			boolean increased = false;
			switch(questActionType){
			case kQuestActionTypeLevelUp:
			{
				// info carries how many levels were gained.
				int leveleChangedBy = TapFishUtil.parseInt(info);
				count = count +leveleChangedBy;
				increased = true;
				break;
			}
			case kQuestActionTypeTankBuy:
			case kQuestActionTypeCleanTank:
			case kQuestActionTypeFishSpeedup:
			case kQuestActionTypeBreedSpeedup:
				count++;
				increased = true;
				break;
			case kQuestActionTypeDailyLogin:
			{				
				// Once the streak target is met, further logins leave the progress unchanged.
				if(isActionDone()){
					break;
				}
				double lastLoginTimeSec = TapFishUtil.parseLong(otherInfo);
				// Days are counted from the streak start, not from the previous login. For
				// example, with count 2, a login 2.3 days after the start gives ceil 3 = count +
				// 1, so count becomes 3. A login 4.1 days after gives 5 > 3, so the streak resets
				// to 1 from now. A smaller difference, such as a second login the same day,
				// changes nothing.
				int differenceInDays = (int) Math.ceil((GameTimeUtil.getInstance().getCurrentTime() - lastLoginTimeSec)/86400.0);//if last login was 12 hrs ago then also it will be take as 1 day ago
				if(count+1 == differenceInDays){	//just 1 day later
					count++;
					increased = true;
				}
				else if(differenceInDays > count +1){	//more than 1 day elapsed, break the streak
					count = 1;//this login counts
					increased = true;
					otherInfo = GameTimeUtil.getInstance().getCurrentTime()+"";
				}
			}
			break;
			case kQuestActionTypeCoinsCollected: 
			{
				// info carries the amount collected, which is added in one step.
				int increaseByCollectedCurrency = TapFishUtil.parseInt(info);
				count = count +increaseByCollectedCurrency;//currency collected
				increased = true;
			}
				break;
			case kQuestActionTypeCompleteTrophy:
				
				// Empty item info means any completed trophy counts. Otherwise the trophy id must
				// equal info.
				if(storeActionItem.getItemInfo() != null && !storeActionItem.getItemInfo().equals("")){
					if(storeActionItem.getItemInfo().equals(info)){
						count++;
						increased = true;
					}
				}
				else{
					count++;
					increased = true;
				}
				break;
			case kQuestActionTypeBuyVirtualItem:
				
				if(storeActionItem.getItemInfo() != null && !storeActionItem.getItemInfo().equals("")){
					if(info.equals(storeActionItem.getItemInfo())){
						count++;
						increased = true;
					}
				}
				else {
					count++;
					increased = true;
				}
				break;
			case kQuestActionGrowFish:
				boolean anyFish = false;
				if(storeActionItem.getItemInfo() == null || storeActionItem.getItemInfo().equals("")) 
					anyFish = true;
				
				// Recounts fully grown fish and advances by one only when the total exceeds the
				// saved baseline. The baseline then moves up: with baseline 2 and 4 grown fish
				// now, count rises by 1 and otherInfo becomes "4".
				if(anyFish || storeActionItem.getItemInfo().equals(info)){
					int previousProgress = Integer.parseInt(otherInfo);
					ArrayList<Tank> tanks = TankManager.getInstance().m_gameTanks;
					ArrayList<? extends GameHandler> fishes;
					// This local count shadows the field, which is why the increment below uses
					// this.count.
					int count = tanks.size();
					int currentProgress = 0;
					String[] actionInfo = new String[3];
					if(!anyFish)
						actionInfo = TapFishUtil.getSplitedStringwithDelimeter(info, "-");

					short itemcode;
					for(int i=0; i<count; i++){
						fishes = tanks.get(i).getAllFishes();
						int n = fishes.size();
						for(int j = 0; j<n; j++){
							Fish fish = (Fish)fishes.get(j);
							if(anyFish){	//if any fish
								if(fish.getAge() == 100L){
									currentProgress++;
								}
							}
							else{
								itemcode = Short.parseShort(actionInfo[2]);
								if(fish.getVirtualItemId() == itemcode && fish.getAge() == 100L){
									currentProgress++;
								}
							}
						}
					}
					if(currentProgress > previousProgress){
						otherInfo = currentProgress+"";
						this.count++;
						increased = true;
					}
				}
				break;
			case kQuestActionCompleteFestivalGoal:
				if(storeActionItem.getItemInfo() == null || storeActionItem.getItemInfo().equals("")) {
					count++;
					increased = true;
					break;
				}
				
				// The item info is eventType-goal, and info carries the event type as a number.
				// Only a matching type is checked.
				String[] parts = TapFishUtil.getSplitedStringwithDelimeter(storeActionItem.getItemInfo(),"-");
				int requiredFestivalEventGoal = Integer.parseInt(parts[1]);
				int eventTypeInGoal = Integer.parseInt(parts[0]);
				int eventType = Integer.parseInt(info);
				if(eventType == eventTypeInGoal){
					switch(eventType){
					case 1:
						
						// Each trigger adds one correct answer to the counter in otherInfo. Once
						// the counter reaches the goal, every further trigger raises count.
						int correctAns = Integer.parseInt(otherInfo)+1;
						otherInfo = correctAns + "";
						if(correctAns >= requiredFestivalEventGoal){
							count++;
							increased = true;
						}
						
						break;
					case 2:	//breeding event
						// Compares the breeding handler's offspring total for the event against
						// the goal.
						if(TFBreedingEventHandler.getInstance().getTotalCountForOffspringWithEventVItem(null) >= requiredFestivalEventGoal){
							count++;
							increased = true;
						}
						break;
					case 3:	//training event
						// Counts achieved training rewards. An empty or null list never advances.
						ArrayList<TFTrainingEventRewardModel> rewardList = TFTrainingEventHandler.getInstance().getReawrdList();
						if(rewardList != null && rewardList.size() > 0){
							int size = rewardList.size();
							int achievedRewards = 0;
							for(int i=0; i<size; i++){
								if(rewardList.get(i).isAchieved()){
									achievedRewards++;
								}
							}
							if(achievedRewards >= requiredFestivalEventGoal){	//greater than also
								count++;
								increased = true;
							}
						}
						break;
					case 4:	//deep dive event
						if(null != EventHandler.getInstance()){
							DeepDiveEvent reefRacerEvent = (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();
							if(null != reefRacerEvent){
								// The active event is cast to DeepDiveEvent, and collection number
								// + 1 is compared with at-least against the goal.
								int curProgress = reefRacerEvent.getCollectionNo() + 1;
								if(curProgress >= requiredFestivalEventGoal){
									count++;
									increased = true;
								}
							}
						}
						break;
					case 5:	//bubble fish event
						if(null != EventHandler.getInstance()){
							BubbleFishEvent bubbleFishEvent = (BubbleFishEvent)EventHandler.getInstance().getActiveEvent();
							if(null != bubbleFishEvent){
								int curProgress = bubbleFishEvent.getMostRecentCollectionCompleted() + 1;
								// Uses exact equality, so only the collection whose index + 1
								// equals the goal counts. Later collections do not.
								if(curProgress == requiredFestivalEventGoal){
									count++;
									increased = true;
								}
							}
						}
						break;
					default:
						break;
					}
				}
				
				break;
			case kQuestActionTypeFeedFish:
				count++;
				increased = true;
				break;
			case kQuestActionTypeFindSpecificFishXTimes:
			case kQuestActionFindSpecificTrainableFishXTimes:
				// The found fish must match the item info exactly.
				if(storeActionItem.getItemInfo().equals(info)){
					count++;
					increased = true;
				}
				
				break;
			case kQuestActionTypeSellVirtualItem:
				/*
				 * 1. checking requirement first and then updating the count based on the 
				 * selling objects.
				 * 2. for multiple selling objects the objects will be underscore separated string.
				 **/
				
			String[] sellingObjects = TapFishUtil.getSplitedStringwithDelimeter(info,"_");
			int listSize = sellingObjects.length;
			if(storeActionItem.getItemInfo() != null && !storeActionItem.getItemInfo().equals("")){
				for(int i=0;i<listSize;i++){
					if(sellingObjects[i].equals(storeActionItem.getItemInfo())){
						count++;
					}
				}
			}
			else {
				if(listSize > 1){
					count = count + listSize;
				}
				else{
					count++;
				}
			}
			increased = true;
	
				break;
			case kQuestActionTypeBreedFish:
				if(storeActionItem.getItemInfo() != null && !storeActionItem.getItemInfo().equals("")){
					// info holds two parents joined by "_", in either order. Item info "A_B"
					// matches both "A_B" and "B_A".
					String[] breededFish = TapFishUtil.getSplitedStringwithDelimeter(info,"_");
					if(breededFish != null && breededFish.length == 2){
						/* parent order is unknown,
						 * so just checking the correct and reverse parent
						 */
						String breededFishCaseTwo = breededFish[1]+"_"+breededFish[0];
						if(storeActionItem.getItemInfo().equals(info) || storeActionItem.getItemInfo().equals(breededFishCaseTwo)){
							count++;
							increased = true;
						}
					}
				}
				else {
					count++;
					increased = true;
				}
				break;
				case kQuestActionBreedFishMysteryLab:
					if (storeActionItem.getItemInfo() != null 	&& !storeActionItem.getItemInfo().equals("")) 
					{
						String[] breededFish = TapFishUtil.getSplitedStringwithDelimeter(info,"_");
						if (breededFish != null && breededFish.length == 2) 
						{
							/*
							 * just checking the correct and reverse parent */
							String breededFishCaseTwo = breededFish[1]+ "_" + breededFish[0];
							if (storeActionItem.getItemInfo().equals(info) || storeActionItem.getItemInfo().equals(breededFishCaseTwo)) 
							{
								count++;
								increased = true;
							}
						}
					} 
					else 
					{
						count++;
						increased = true;
					}
			break;
				case kQuestActionBreedXFishNTimes:
					// Parts 1 and 2 of the item info are rejoined with "-" and must equal either
					// parent. For example, "x-3-7" gives "3-7", which matches info "3-7_5-2".
					String[] breededFish = TapFishUtil.getSplitedStringwithDelimeter(info,"_");
					String[] breedfishRequiredInfo = TapFishUtil.getSplitedStringwithDelimeter(storeActionItem.getItemInfo(),"-");		
					String pairString = breedfishRequiredInfo[1]+"-"+breedfishRequiredInfo[2];
					if (breededFish != null && breededFish.length == 2) 
					{
						if(pairString.equals(breededFish[1]) || pairString.equals(breededFish[0]))
						{
							count++;
							increased = true;
						}			
					}
				break;
			case kQuestActionTypeVisitNeighbor:
			{
				// Empty item info accepts any neighbor. Otherwise the neighbor in info must equal
				// it.
				if(storeActionItem.getItemInfo() != null && !storeActionItem.getItemInfo().equals("")){
					if(storeActionItem.getItemInfo().equals(info)){
						count++;
						increased = true;
					}
				}
				else {
					count++;
					increased = true;
				}
				break;
			}
			// Gifts, love, revives and emails each count every trigger of their type.
			case kQuestActionTypeSendGift:
				count++;
				increased = true;
				break;
			case kQuestActionTypeLoveFish:
				count++;
				increased = true;
				break;
				
			case kQuestActionReviveFriendFish:
				count++;
				increased = true;
				break;
				
			case kQuestActionSendEmail:
				count++;
				increased = true;
				break;

			// Matched types with no rule here, such as move to inventory, leave count unchanged
			// and return false.
			default:
				break;
				}
			return increased;
		}
	
		return false;
	}
		

}
