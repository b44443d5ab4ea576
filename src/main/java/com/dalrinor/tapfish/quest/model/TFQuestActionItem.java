/*
 * Holds one action requirement of a quest as read from store data: a numeric type code turned into
 * a kQuestActionType, the required count, an item-info string, a thumbnail key and an action id.
 * The constructor stores the raw values and then maps the code to the enum. Items sort by their
 * action id read as an int.
 */
package com.dalrinor.tapfish.quest.model;

import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kQuestActionType;

public class TFQuestActionItem implements Comparable<TFQuestActionItem>  {
	/**
	 * Set only by validateData during construction, so every instance has a non-null type after
	 * the constructor returns.
	 */
	private kQuestActionType actionType_;
	private int actionCount_;
	private String itemInfo_;
	private String thumbnailKey_;
	private String actionId_;
	
	public TFQuestActionItem(int actionType, int actionCount,String itemInfo,
			String thumbKey,String actionId) {
			// The fields are plain assignments with no checks, so null or empty strings are kept
			// as given.
			actionCount_ = actionCount;
			itemInfo_ = itemInfo;
			thumbnailKey_ = thumbKey;
			this.actionId_ = actionId;
			// Runs last in the constructor. actionType_ has no setter, so without this call the
			// type would stay null.
			validateData(actionType);
	}
	/**
	 * Maps codes 1 to 24 to one enum constant each. Any other value, for example 0 or 25, becomes
	 * kQuestActionTypeInvalid instead of throwing, so unknown store codes yield an action that no
	 * trigger type will match.
	 */
	private void validateData(int actionType) {
		
		switch(actionType) {
			
		case 1 :
			actionType_ = kQuestActionType.kQuestActionTypeBuyVirtualItem;
			break;
			
		case 2 :
			actionType_ = kQuestActionType.kQuestActionTypeFeedFish;
			break;
			
		case 3 :
			actionType_ = kQuestActionType.kQuestActionTypeSellVirtualItem;
			break;
		
		case 4 :
			actionType_ = kQuestActionType.kQuestActionTypeBreedFish;
			break;
		
		case 5 :
			actionType_ = kQuestActionType.kQuestActionTypeVisitNeighbor;
			break;
		
		case 6:
			actionType_ = kQuestActionType.kQuestActionTypeSendGift;
			break;
		
		case 7:
			actionType_ = kQuestActionType.kQuestActionTypeCompleteTrophy;
			break;
				
		case 8 :
			actionType_ = kQuestActionType.kQuestActionTypeLevelUp;
			break;
			
		case 9 :
			actionType_ = kQuestActionType.kQuestActionTypeTankBuy;
			break;
				
		case 10 :
			actionType_ = kQuestActionType.kQuestActionTypeCleanTank;
			break;
			
		case 11:
			actionType_ = kQuestActionType.kQuestActionTypeFishSpeedup;
			break;
			
		case 12 :
			actionType_ = kQuestActionType.kQuestActionTypeBreedSpeedup;
			break;
			
		case 13:
			actionType_ = kQuestActionType.kQuestActionTypeDailyLogin;
			break;
			
		case 14:
			actionType_ = kQuestActionType.kQuestActionTypeLoveFish;
			break;
			
		case 15 :
			actionType_ = kQuestActionType.kQuestActionTypeCoinsCollected;
			break;
			
		case 16:
			actionType_ = kQuestActionType.kQuestActionTypeMoveToInventory;
			break;
			
		case 17:
			actionType_ = kQuestActionType.kQuestActionReviveFriendFish;
			break;
			
		case 18:
			actionType_ = kQuestActionType.kQuestActionSendEmail;
			break;
			
		case 19:
			actionType_ = kQuestActionType.kQuestActionCompleteFestivalGoal;
			break;
		case 20:
			actionType_ = kQuestActionType.kQuestActionTypeFindSpecificFishXTimes;
			break;
		case 21:
			actionType_ = kQuestActionType.kQuestActionGrowFish;
			break;
		case 22:
			actionType_ = kQuestActionType.kQuestActionBreedXFishNTimes;
			break;
		case 23:
			actionType_ = kQuestActionType.kQuestActionBreedFishMysteryLab;
			break;
		case 24:
			actionType_ = kQuestActionType.kQuestActionFindSpecificTrainableFishXTimes;
			break;
		default :
			actionType_ = kQuestActionType.kQuestActionTypeInvalid;
			break;
				
		}
		
	}
	
	
	public int getActionCount() {
		return actionCount_;
	}

	public String getActionId() {
		return actionId_;
	}
	
	public kQuestActionType getActionType() {
		return actionType_;
	}

	public String getItemInfo() {
		return itemInfo_;
	}
	public String getThumbnailKey() {
		return thumbnailKey_;
	}

	@Override
	public int compareTo(TFQuestActionItem another) {
		// Compares the ids as numbers, so "9" sorts before "10". A plain string comparison would
		// put "10" first.
		int actionIdOne = TapFishUtil.parseInt(actionId_);
		int actionIdTwo = TapFishUtil.parseInt(another.actionId_);
		// Equal numeric ids return 0, so two items with the same id are equal in sort order
		// whatever their other fields hold.
		if(actionIdOne == actionIdTwo)
			return 0;
		else if( actionIdOne < actionIdTwo )
			return -1;
		else
			return 1;
	}
	
}
