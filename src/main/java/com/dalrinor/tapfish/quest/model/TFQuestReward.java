/*
 * One reward entry of a quest: its type, the raw reward text, the store item for virtual-item
 * rewards, and an int rewarded flag, the only field with a setter.
 * TFQuestStoreItem.parseRewardList creates these with the flag at 0.
 */
package com.dalrinor.tapfish.quest.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kRewardType;

public class TFQuestReward
{

    private StoreVirtualItem rewardItem;
    private kRewardType      rewardType;
    private String           rewardValue;
    private int              rewarded;

    public TFQuestReward(kRewardType rewardType, StoreVirtualItem rewardItem, String rewardValue,
            int isRewarded)
    {
        this.rewardType = rewardType;
        this.rewardItem = rewardItem;
        this.rewardValue = rewardValue;
        this.rewarded = isRewarded;
    }

    public int getIsRewarded()
    {
        return rewarded;
    }

    public StoreVirtualItem getRewardItem()
    {
        return rewardItem;
    }

    public kRewardType getRewardType()
    {
        return rewardType;
    }

    public String getRewardValue()
    {
        return rewardValue;
    }

    public void setIsRewarded(int isRewarded)
    {
        this.rewarded = isRewarded;
    }

}
