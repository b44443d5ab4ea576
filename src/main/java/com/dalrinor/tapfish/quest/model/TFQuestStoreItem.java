/*
 * Quest definition read from a StoreVirtualItem's attributes: prerequisite quest id, level, start
 * time, lifetime, time-limited flag, rewards and tasks. getQuestItem reads the attributes; the
 * reward and task lists arrive as JSON array text, which the two parsers wrap in an object under
 * "key" before reading, and a null from either parser makes the whole item null. Name,
 * description, position and id come from the wrapped store item, compareTo orders items by
 * position, and the time methods derive remaining time from the start time plus the lifetime.
 */
package com.dalrinor.tapfish.quest.model;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kRewardType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @brief Quest WorldList StoreVirtualItem DataModel. Class contains quest information from
 *        StoreVirtualItem object.
 */
public class TFQuestStoreItem implements Comparable<TFQuestStoreItem>
{

    // String constants
    private static final String                 TAG              = "TFQuestStoreItem";

    // Member variables
    private ArrayList<TFQuestReward>            rewardList_;
    /**
     * Keyed by task id; TFQuestModel iterates this map to merge new actions and to judge
     * completion.
     */
    private HashMap<String, TFQuestActionItem>  actionItems_;
    private StoreVirtualItem                    questStoreItem_;
    private String                              reqQuestId_;
    private boolean                             isTimeLimited_;
    /**
     * In seconds, as produced by TapFishUtil.getTimeInSeconds.
     */
    private long                                startTime_;
    /**
     * Lifetime in hours, converted to seconds in getTimeRemainingInSeconds.
     */
    private int                                 questLife_;
    private String                              otherInfo_;
    private int                                 levelRequired_;

    /*
     * ************************* Constructor *************************
     */

    /**
     * @param storeVirtualItem
     * @param requiredQuestId
     * @param otherInfo
     * @param levelRequired
     * @param startTime
     * @param questLife
     * @param isTimeLimited
     * @param rewardList
     * @param actionItems
     */
    TFQuestStoreItem(StoreVirtualItem storeVirtualItem, String requiredQuestId, String otherInfo,
            int levelRequired, long startTime, int questLife, boolean isTimeLimited,
            ArrayList<TFQuestReward> rewardList, HashMap<String, TFQuestActionItem> actionItems)
    {

        this.questStoreItem_ = storeVirtualItem;
        this.reqQuestId_ = requiredQuestId;
        this.otherInfo_ = otherInfo;
        this.levelRequired_ = levelRequired;
        this.startTime_ = startTime;
        this.questLife_ = questLife;
        this.isTimeLimited_ = isTimeLimited;
        this.rewardList_ = rewardList;
        this.actionItems_ = actionItems;

    }

    /*
     * ************************* Initialize objects *************************
     */
    public static TFQuestStoreItem getQuestItem(StoreVirtualItem storeVirtualItem)
    {

        TFQuestStoreItem retItem = null;

        if (storeVirtualItem == null) return retItem;

        try {

            String reqQuestId = TapFishUtil.strVal(storeVirtualItem.getAttribute("_quest_required"), null);
            String otherInfo = TapFishUtil.strVal(storeVirtualItem.getAttribute("_other_info"), null);
            int levelRequired = TapFishUtil.parseInt(storeVirtualItem.getAttribute("_levelrequired"));
            long startTime = TapFishUtil.getTimeInSeconds(storeVirtualItem.getAttribute("_start_time"));
            int questLife = TapFishUtil.parseInt(storeVirtualItem.getAttribute("_no_of_hours"));
            // Only the exact text "1" marks the quest as time-limited; any other value gives
            // false.
            boolean isTimeLimited = storeVirtualItem.getAttribute("_is_time_limited").equals("1");

            String rewardList = TapFishUtil.strVal(storeVirtualItem.getAttribute("_quest_reward_lists"),
                    null);
            ArrayList<TFQuestReward> rewardItems = parseRewardList(rewardList);

            String taskListString = TapFishUtil.strVal(storeVirtualItem.getAttribute("_quest_task_lists"),
                    null);
            HashMap<String, TFQuestActionItem> actionItems = parseActionItemList(taskListString);

            // Checked after both lists are parsed, so a malformed reward or task list rejects the
            // whole quest.
            if (rewardItems == null) return retItem;

            if (actionItems == null) return retItem;

            retItem = new TFQuestStoreItem(storeVirtualItem, reqQuestId, otherInfo, levelRequired,
                    startTime, questLife, isTimeLimited, rewardItems, actionItems);

        } catch (Exception e) {
            // Any parsing exception is logged and the quest item is null.
            GapiLog.e(TAG, e);
            retItem = null;
        }
        return retItem;
    }

    /*
     * ************************* Parsers *************************
     */

    public static HashMap<String, TFQuestActionItem> parseActionItemList(String taskLists)
    {

        HashMap<String, TFQuestActionItem> actionItems = null;

        try {
            actionItems = new HashMap<String, TFQuestActionItem>();

            // The attribute holds bare array text, so it is wrapped to be parsed: "[{...}]"
            // becomes {"key" : [{...}] }. Null text yields a null "key", which getJSONArray
            // rejects, and the catch returns null.
            String descString = "{\"key\" : " + taskLists + " }";

            JSONObject json = new JSONObject(descString);
            JSONArray jsonArray = json.getJSONArray("key");

            for (int m = 0, n = jsonArray.length(); m < n; ++m) {

                JSONObject jsonTask = jsonArray.getJSONObject(m);
                // task_type is read as an int and passed as the first constructor argument.
                int isFixed = TapFishUtil.parseInt(jsonTask.getString("task_type"));
                String taskId = TapFishUtil.strVal(jsonTask.getString("task_id"), null);
                int actionCount = TapFishUtil.parseInt(jsonTask.getString("action_count"));
                String actionInfo = TapFishUtil.strVal(jsonTask.getString("action_info"), null);

                // One task without an id invalidates the whole list.
                if (taskId == null) {
                    actionItems = null;
                    return actionItems;
                }

                TFQuestActionItem actionItem = new TFQuestActionItem(isFixed, actionCount,
                        actionInfo, null, taskId);
                // If a task id repeats, the later entry replaces the earlier one.
                actionItems.put(taskId + "", actionItem);

            }
        } catch (Exception e) {
            GapiLog.e(TAG, e);
            actionItems = null;
        }

        return actionItems;
    }

    public static ArrayList<TFQuestReward> parseRewardList(String rewardLists)
    {

        ArrayList<TFQuestReward> rewardItems = null;

        try {
            rewardItems = new ArrayList<TFQuestReward>();

            String descString = "{\"key\" : " + rewardLists + " }";

            JSONObject json = new JSONObject(descString);
            JSONArray jsonArray = json.getJSONArray("key");

            for (int m = 0, n = jsonArray.length(); m < n; ++m) {

                TFQuestReward reward;

                JSONObject jsonObj = jsonArray.getJSONObject(m);
                String reward_type = TapFishUtil
                        .strVal(jsonObj.getString("reward_type"), null);
                String rewardInfo = TapFishUtil.strVal(jsonObj.getString("reward_info"),
                        null);

                // A missing type or info on any entry rejects the whole reward list.
                if (reward_type == null || rewardInfo == null) {
                    rewardItems = null;
                    return rewardItems;
                }

                kRewardType rewardType = null;
                // Only these four type strings are accepted; any other type rejects the whole
                // list.
                if (reward_type.equals("bucks")) {
                    rewardType = kRewardType.REWARD_BUCKS;
                } else if (reward_type.equals("coins")) {
                    rewardType = kRewardType.REWARD_COINS;
                } else if (reward_type.equals("xp")) {
                    rewardType = kRewardType.REWARD_XP;
                } else if (reward_type.equals("virtualitem")) {
                    rewardType = kRewardType.REWARD_VIRTUAL_ITEM;
                } else {
                    rewardItems = null;
                    return rewardItems;
                }

                StoreVirtualItem rewardItem = null;

                // Only virtual-item rewards get a store item; for the other types it stays null
                // and the raw info text is the reward value.
                if (rewardType == kRewardType.REWARD_VIRTUAL_ITEM) {

                    // Reward info holds the item fields separated by "-"
                    String[] itemFields = TapFishUtil.getSplitedStringwithDelimeter(rewardInfo, "-");
                    // The fields split on "-" are turned into a store item; if that gives null,
                    // the whole list is rejected.
                    rewardItem = TapFishUtil.getStoreVirtualitem(itemFields);
                    if (rewardItem == null) {
                        rewardItems = null;
                        return rewardItems;
                    }
                }
                // Every parsed reward starts with the rewarded flag at 0.
                reward = new TFQuestReward(rewardType, rewardItem, rewardInfo, 0);
                rewardItems.add(reward);
            }

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            rewardItems = null;
        }

        return rewardItems;
    }

    /*
     * ************************* Getter methods *************************
     */

    public HashMap<String, TFQuestActionItem> actionItems()
    {
        return actionItems_;
    }

    @Override
    public int compareTo(TFQuestStoreItem another)
    {
        // Ascending by the store item's position; equal positions compare as 0.
        int thisPosition = position();
        int otherPosition = another.position();

        int returnVal = 0;
        if (thisPosition == otherPosition) {
            returnVal = 0;
        } else if (thisPosition < otherPosition) {
            returnVal = -1;
        } else {
            returnVal = 1;
        }
        return returnVal;
    }

    public String description()
    {

        String description = "";

        try {
            description = questStoreItem_.getDescription();

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            // Replaces the empty-string default with null when the store item cannot supply a
            // description.
            description = null;
        }

        return description;

    }

    public StoreVirtualItem getQuestStoreItem_()
    {
        return questStoreItem_;
    }

    public long getTimeRemainingInSeconds()
    {
        long nowTimeInSeconds = GameTimeUtil.getInstance().getCurrentTime();

        long questStartTime = this.startTime_;

        int durationInHrs = this.questLife_;
        // Deadline is start time plus hours times 3600, minus now. For example, start 1000 and
        // life 2 hours give 8200; at 5000 this returns 3200.
        long timeRemaining = questStartTime + (long) ( durationInHrs * 60 * 60 )
                - nowTimeInSeconds;

        // Clamped so a passed deadline reports 0 rather than a negative count.
        if (timeRemaining < 0) timeRemaining = 0;

        return timeRemaining;
    }

    public boolean isActive()
    {

        boolean isActive = false;

        try {
            isActive = questStoreItem_.isActive();

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            isActive = false;
        }

        return isActive;

    }

    public boolean isQuestExpired()
    {
        boolean isExpired = false;
        // A quest that is not time-limited never expires; a time-limited one expires once the
        // clamped remaining time reaches 0.
        if (isTimeLimited_ && getTimeRemainingInSeconds() < 1) {
            isExpired = true;
        }
        return isExpired;
    }

    public boolean isTimeLimited()
    {

        boolean isTimeLimited = false;

        try {
            isTimeLimited = this.isTimeLimited_;

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            isTimeLimited = false;
        }
        return isTimeLimited;

    }

    /**
     * Get level required for the quest.
     * 
     * @return int
     */
    public int levelRequired()
    {

        int levelRequired;

        try {
            levelRequired = this.levelRequired_;

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            levelRequired = 0;
        }

        return levelRequired;

    }

    /**
     * Get otherInfo string for the quest store item.
     * 
     * @return String
     */
    public String otherInfo()
    {

        String otherInfo;

        try {
            otherInfo = this.otherInfo_;

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            otherInfo = null;
        }

        return otherInfo;

    }

    public int position()
    {
        int position;

        try {
            position = questStoreItem_.getPosition();

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            // Falls back to 0 when the store item throws, so compareTo then sorts that item as
            // position 0.
            position = 0;
        }
        return position;
    }

    public int questId()
    {
        int questId;

        try {
            // The quest id is the store item's visible id;
            // TFQuestModel.getTFQuestModel(TFQuestStoreItem) takes its id from here.
            questId = questStoreItem_.getVisible_id();

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            questId = 0;
        }
        return questId;
    }

    public String questName()
    {
        String questName;

        try {
            questName = questStoreItem_.getName();

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            questName = null;
        }
        return questName;
    }

    public String questRequiredId()
    {
        String questRequiredId;

        try {
            questRequiredId = this.reqQuestId_;

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            questRequiredId = null;
        }
        return questRequiredId;
    }

    public ArrayList<TFQuestReward> rewardList()
    {
        return this.rewardList_;
    }

    public String timeRemaining()
    {
        long timeRemaining = getTimeRemainingInSeconds();
        // Remaining seconds are scaled to milliseconds before TapFishUtil.getTime formats them.
        return TapFishUtil.getTime(timeRemaining * 1000);
    }
}
