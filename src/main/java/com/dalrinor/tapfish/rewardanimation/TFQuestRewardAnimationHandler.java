/*
 * Grants a completed quest's rewards and tells the player about them. One pass over the reward
 * list claims each virtual item through TapFishUtil.claimReward and stores the returned location
 * on the reward, and starts a fly-to-HUD animation for each bucks, coins or XP reward via
 * TFRewardAnimationHandler. A message line is built per reward and shown in one bubble popup,
 * followed by a second popup naming items sent to inventory. QuestRewardListUI later reads the
 * stored location to word its item messages.
 */
package com.dalrinor.tapfish.rewardanimation;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.quest.model.TFQuestReward;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;

import java.util.ArrayList;

public class TFQuestRewardAnimationHandler {
	public TFQuestRewardAnimationHandler(TFQuestStoreItem questStoreItem) {
		questRewards(questStoreItem.rewardList());
	}

	private void questRewards(ArrayList<TFQuestReward> questRewards) 
	{
		String showMessage = new String();
		Boolean isMovedToInventory = false;
		StoreVirtualItem virtualItem;
		String itemName = "";
		for (TFQuestReward questReward : questRewards) {
			// Read for every reward, though only the virtual item branch uses it.
			virtualItem = questReward.getRewardItem();
			switch (questReward.getRewardType()) {
			case REWARD_VIRTUAL_ITEM:
				showMessage += "You have received a " + virtualItem.getName()
						+ "\n";

				// The returned location is written onto the reward so the reward list dialog can
				// choose its tank or inventory message; 2 means inventory here.
				int rewardedLocation = TapFishUtil.claimReward(questReward.getRewardItem(),false,true,false,true);
				questReward.setIsRewarded(rewardedLocation);
				if(rewardedLocation == 2)
				{
					isMovedToInventory = true;
					// Items A then B both sent to inventory give "A, B", shown as "A, B moved to
					// inventory!".
					itemName = itemName.isEmpty() ? virtualItem.getName() : itemName + ", " + virtualItem.getName();
				}
				break;
			case REWARD_BUCKS:
				// Each animation starts at the screen centre, with the amount passed as a string.
				new TFRewardAnimationHandler().awardAnimation(
						"reward_bucks_anim",
						"" + questReward.getRewardValue(),
						GameUIManager.screenWidth / 2,
						GameUIManager.screenHeight / 2, "bucks");
				showMessage += "You have received " + questReward.getRewardValue() + " Fish Bucks!\n";
				break;
			case REWARD_COINS:
				new TFRewardAnimationHandler().awardAnimation("reward_coin", ""
						+ questReward.getRewardValue(),
						GameUIManager.screenWidth / 2,
						GameUIManager.screenHeight / 2, "coins");
				showMessage += "You have received " + questReward.getRewardValue() + " Coins!\n";

				break;
			case REWARD_XP:
				new TFRewardAnimationHandler().awardAnimation("xp_star",
						"" + questReward.getRewardValue(),
						GameUIManager.screenWidth / 2,
						GameUIManager.screenHeight / 2, "_xp");
				showMessage += "You have received " + questReward.getRewardValue() + " XP!\n";

				break;
			default:
				// an unknown reward type aborts without showing any message
				return;
			}
		}
		// Drops the newline appended after the last reward's line.
		showMessage = showMessage.substring(0, showMessage.length()-1);
		// The summary bubble is shown only while an activity exists.
		if(TapFishActivity.getActivity()!= null)
	    TapFishBubblePopupManager.getInstance().show(showMessage);
		// Any virtual item sent to inventory sets the flag, and itemName lists every virtual
		// item sent to inventory.
		if(isMovedToInventory)
		{
		TapFishBubblePopupManager.getInstance().show(itemName+" moved to inventory!");
		}

	}
}
