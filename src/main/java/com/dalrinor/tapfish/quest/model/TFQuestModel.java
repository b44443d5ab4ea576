/*
 * Holds one player's progress on a quest: its id, start time, status and a map of action models
 * keyed by action id. A model is either restored from saved JSON text, which also gains any
 * actions listed in the quest's store definition but missing from that text, or built fresh from a
 * TFQuestStoreItem with the current game time and active status. The creation, action-trigger and
 * reward paths each serialize the whole model through getQuestAsInfo and write it with
 * TapFishDataHelper. Status checks look up the quest's store item through TFQuestHandler, using
 * the quest id as a string.
 */
package com.dalrinor.tapfish.quest.model;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kQuestActionType;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kQuestStatus;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TFQuestModel
{

    private static final String TAG = "TFQuestModel";

    /**
     * Keyed by action id. Both factories assign it only after at least one action model was built,
     * so a model they return never has an empty map.
     */
    public HashMap<String, TFQuestActionModel> actions;

    public int                                 questId;

    public long                                startTime;

    /**
     * Restoring maps a saved "1" to active and every other value to rewarded.
     */
    public kQuestStatus                        questStatus;

    /*
     * ************************* Constructor *************************
     */
    private TFQuestModel(int questId, long timeStarted, kQuestStatus questStatus)
    {

        this.questId = questId;
        this.startTime = timeStarted;
        this.questStatus = questStatus;

    }

    /**
     * @return TFQuestModel
     */
    public static TFQuestModel getTFQuestModel(int questId, String questAsInfo)
    {

        TFQuestModel questModel = null;

        try {

            // A zero id or missing text gives null before any parsing or database write.
            if (questId == 0 || questAsInfo == null || questAsInfo.equals(""))
                return null;

            JSONObject json = new JSONObject(questAsInfo);

            // Any value other than "1" becomes rewarded; for example "0" restores as rewarded.
            kQuestStatus questStatus = json.getString("queststatus").equals("1") ? kQuestStatus.kQuestStatusActive
                    : kQuestStatus.kQuestStatusRewarded;
            long startTime = TapFishUtil.parseLong(json.getString("starttime"));

            HashMap<String, TFQuestActionModel> actions = new HashMap<String, TFQuestActionModel>();

            JSONObject jsonActions = json.getJSONObject("questactionlist");

            // The model is created before its actions because each action model is given this
            // model as its owner.
            questModel = new TFQuestModel(questId, startTime, questStatus);

            // Iterate each action from the json
            JSONArray names = jsonActions.names();
            // names() can be null for an action object with no keys, so the bound falls back to 0
            // and the loop is skipped.
            for (int i = 0, j = names == null ? 0 : names.length(); i < j; ++i) {

                String actionId = names.getString(i);

                TFQuestActionModel action = TFQuestActionModel
                        .getQuestActionModel(jsonActions.getJSONObject(actionId), questModel);
                if (action != null) {
                    actions.put(actionId, action);
                }
            }

            // Check if actions array in questStoreItem is same as that of what is in
            // database.
            // If not add new items to the questModel
            TFQuestStoreItem questStoreItem = TFQuestHandler.getInstance().getQuestStoreItem(
                    questId + "");
            // Merge step: a store action absent from the saved text gets a fresh model, while
            // saved actions keep their progress. For example, saved "1","2" and store "1","2","3"
            // give a map with all three, "3" being new.
            if (questStoreItem != null) {
                HashMap<String, TFQuestActionItem> actionItems = questStoreItem.actionItems();
                for (String actionId : actionItems.keySet()) {
                    TFQuestActionModel action = actions.get(actionId);
                    if (action == null) {
                        action = TFQuestActionModel.getQuestActionModel(actionItems.get(actionId),
                                questModel);
                        if (action != null) {
                            actions.put(actionId, action);
                        }
                    }
                }
            }

            // No usable action means no model and nothing written to the database.
            if (actions.size() <= 0) {
                return null;
            }

            questModel.actions = actions;
            // Written back right away so actions merged from the store definition are persisted;
            // false skips user sync.
            questModel.updateModelInDB(false);

        } catch (Exception e) {
            // A missing key or malformed JSON lands here, so the caller gets null rather than a
            // half-built model.
            GapiLog.e(TAG, e);
            questModel = null;
        }
        return questModel;

    }

    /**
     * @return TFQuestModel
     */
    public static TFQuestModel getTFQuestModel(TFQuestStoreItem questStoreItem)
    {

        TFQuestModel questModel = null;

        if (questStoreItem == null) return questModel;

        try {

            // Store actions
            HashMap<String, TFQuestActionModel> actions = new HashMap<String, TFQuestActionModel>();
            int questId = questStoreItem.questId();
            // A new quest starts at the current game time; restored quests keep their saved start
            // time instead.
            long startTime = GameTimeUtil.getInstance().getCurrentTime();

            questModel = new TFQuestModel(questId, startTime, kQuestStatus.kQuestStatusActive);

            HashMap<String, TFQuestActionItem> actionItems = questStoreItem.actionItems();
            for (String actionId : actionItems.keySet()) {

                TFQuestActionModel action = TFQuestActionModel.getQuestActionModel(
                        actionItems.get(actionId), questModel);
                if (action != null) {
                    actions.put(actionId, action);
                }
            }

            if (actions.size() <= 0) {
                return null;
            }

            questModel.actions = actions;
            // A fresh quest is inserted with add, while the other paths use update or
            // reward-claimed writes.
            questModel.addModelInDB();

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            questModel = null;
        }

        return questModel;

    }

    /**
     * *************************** Add Quest model in database ***************************
     */

    public void addModelInDB()
    {

        String questAsInfo = getQuestAsInfo();
        TapFishDataHelper.getInstance().db_addQuest(this.questId, questAsInfo,
                this.questStatus.status);
    }

    /*
     * ************************* Actions data *************************
     */

    /**
     * Return actions info for action as JSONObject.
     * 
     * @return JSONObject
     */
    public JSONObject getActionsAsJSONObject()
    {

        JSONObject actionsInfo = null;

        try {

            actionsInfo = new JSONObject();

            // Actions whose info is null are left out; an exception from any action makes the
            // whole result null.
            for (String actionId : this.actions.keySet()) {

                TFQuestActionModel action = this.actions.get(actionId);
                JSONObject oneActionInfo = action.getActionsAsInfo();
                if (oneActionInfo != null) {
                    actionsInfo.put(actionId, oneActionInfo);
                }
            }

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            actionsInfo = null;
        }
        return actionsInfo;

    }

    /**
     * *************************** Get JSONObject from the model ***************************
     */

    public String getQuestAsInfo()
    {

        String questInfo = "";

        try {
            JSONObject json = new JSONObject();

            // Values are written as strings so that restoring can read them back with getString;
            // the quest id on restore comes from the caller, not from this key.
            json.put("questid", questId + "");
            json.put("queststatus", questStatus.status + "");
            json.put("starttime", startTime + "");
            json.put("questactionlist", getActionsAsJSONObject());

            questInfo = json.toString();

        } catch (Exception e) {
            GapiLog.e(TAG, e);
            // On failure the empty string is returned, which restoring treats the same as having
            // no saved data.
            questInfo = "";
        }
        return questInfo;

    }

    /*
     * ************************* Status methods *************************
     */

    /**
     * All actions are completed or not.
     * 
     * @return boolean
     */
    public boolean isCompleted()
    {
        // Completion is judged against the store definition's action list: each listed action must
        // exist in this model and report done, and extra actions in the model are ignored.
        TFQuestStoreItem quest = TFQuestHandler.getInstance().getQuestStoreItem(questId + "");

        HashMap<String, TFQuestActionItem> actionItems = quest.actionItems();
        for (String actionId : actionItems.keySet()) {
            TFQuestActionModel action = actions.get(actionId);
            if (action == null || !action.isActionDone()) return false;
        }
        return true;
    }

    /**
     * @return boolean
     */
    public boolean isExpired()
    {
        // Expiry is decided by the store item, where only time-limited quests can expire.
        return TFQuestHandler.getInstance().getQuestStoreItem(questId + "").isQuestExpired();

    }

    /**
     * @return boolean
     */
    public boolean isRewarded()
    {
        return questStatus == kQuestStatus.kQuestStatusRewarded;
    }

    public boolean isWaiting()
    {
        TFQuestStoreItem questStoreItem = TFQuestHandler.getInstance().getQuestStoreItem(
                questId + "");

        // The quest is waiting while its prerequisite quest, parsed from the store item's required
        // id, is not completed.
        return !TFQuestHandler.getInstance().isQuestCompletedWithStoreId(
                TapFishUtil.parseInt(questStoreItem.questRequiredId()));
    }

    public void setQuestAsRewarded()
    {

        // The status is changed in memory first so the serialized text saved next carries the
        // rewarded status.
        questStatus = kQuestStatus.kQuestStatusRewarded;
        setRewardClaimedInDB(false);
    }

    public void setRewardClaimedInDB(boolean shouldSyncUser)
    {
        String questAsInfo = getQuestAsInfo();
        TapFishDataHelper.getInstance().setQuestRewardClaimedAndUpdateUser(questId, questAsInfo,
                this.questStatus.status, shouldSyncUser);
    }

    /*
     * ************************* Modification *************************
     */

    /**
     * Update quest model based on the questActionType.
     * 
     * @param questActionType
     * @param parameter
     * @return boolean
     */
    public boolean triggerActionsWithActionType(kQuestActionType questActionType,
            String parameter, boolean shouldSync)
    {
        boolean changed = false;

        // Every action sees the event without stopping at the first match, so one event can
        // advance several actions.
        for (String actionId : actions.keySet()) {
            TFQuestActionModel action = actions.get(actionId);

            if (action.triggerQuestActionOfType(questActionType, parameter)) {
                changed = true;
            }
        }

        /**
         * Update quest model in database.
         */
        if (changed) {
            // The database is written only when at least one action reported a change.
            updateModelInDB(shouldSync);
        }

        return changed;

    }

    /**
     * Update quest model status in database with sync of user data.
     */
    public void updateModelInDB(boolean shouldSync)
    {
        String questAsInfo = getQuestAsInfo();
        TapFishDataHelper.getInstance().db_updateQuest(questId, questAsInfo, this.questStatus.status, shouldSync);
    }
}
