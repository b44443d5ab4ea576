package com.dalrinor.tapfish.quest.common;

/**
 * Quest enums: the action types (store codes 1 to 24 in this order, see TFQuestActionItem), the
 * quest status stored in tp_quest_info and the reward types of a quest.
 */
public class TFQuestUtil {

	public enum kQuestActionType {
		kQuestActionTypeBuyVirtualItem,
		kQuestActionTypeFeedFish,
		kQuestActionTypeSellVirtualItem,
		kQuestActionTypeBreedFish,
		kQuestActionTypeVisitNeighbor,
		kQuestActionTypeSendGift,
		kQuestActionTypeCompleteTrophy,
		kQuestActionTypeLevelUp,
		kQuestActionTypeTankBuy,
		kQuestActionTypeCleanTank,
		kQuestActionTypeFishSpeedup,
		kQuestActionTypeBreedSpeedup,
		kQuestActionTypeDailyLogin,
		kQuestActionTypeLoveFish,
		kQuestActionTypeCoinsCollected,
		kQuestActionTypeMoveToInventory,
		kQuestActionReviveFriendFish,
		kQuestActionSendEmail,
		kQuestActionCompleteFestivalGoal,
		kQuestActionTypeFindSpecificFishXTimes,
		kQuestActionGrowFish,
		kQuestActionBreedXFishNTimes,
		kQuestActionBreedFishMysteryLab,
		kQuestActionFindSpecificTrainableFishXTimes,
		kQuestActionTypeInvalid
	}

	public enum kQuestStatus {
		kQuestStatusActive(1), kQuestStatusRewarded(2);

		public int status;

		kQuestStatus(int status) {
			this.status = status;
		}
	}

	public enum kRewardType {
		REWARD_BUCKS, REWARD_COINS, REWARD_XP, REWARD_VIRTUAL_ITEM
	}
}
