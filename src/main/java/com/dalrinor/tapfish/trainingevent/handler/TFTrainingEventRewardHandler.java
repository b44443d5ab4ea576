/*
 * Reads a training event's reward list from JSON into TFTrainingEventRewardModel objects.
 * initializedRewardList requires reward_type, reward_value and fish_id_list on every entry.
 * parseReward then checks the value against its type, and parseFishList turns the required bred
 * fish into TFTrainingEventRewardFishModel entries. Any invalid entry or JSON error makes the
 * whole result null. getRewardType maps a stored type code back to a name.
 */
package com.dalrinor.tapfish.trainingevent.handler;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardFishModel;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TFTrainingEventRewardHandler {
    /**
     * Reward type codes; here ITEMS is 3 and XP is 4, unlike the fail-loot codes.
     */
    public static final int COINS = 1;
    public static final int BUCKS = 2;
    public static final int ITEMS = 3;
    public static final int XP = 4;

    /**
     * Unknown codes give an empty string. The XP name is "xps", which differs from the "xp" that
     * parseReward accepts.
     */
    public static String getRewardType(int type) {
        String rewardType = "";
        switch (type) {
            case COINS:
                rewardType = "coins";
                break;
            case BUCKS:
                rewardType = "bucks";
                break;
            case ITEMS:
                rewardType = "item";
                break;
            case XP:
                rewardType = "xps";
                break;
        }
        return rewardType;
    }

    /**
     * eventId is copied onto every model. Returns null on any bad entry or JSON error, and an
     * empty list for an empty array.
     */
    public static ArrayList<TFTrainingEventRewardModel> initializedRewardList(String input, int eventId) {
        try {
            // Class
            ArrayList<TFTrainingEventRewardModel> rewardList = new ArrayList<TFTrainingEventRewardModel>();

            // JSON Variables
            JSONArray jArrayRewardList = new JSONArray(input);
            JSONObject rewardObj;

            // Variables
            String fishIdList;
            String rewardType;
            String rewardValue;
            int eachFishRequired;
            boolean isHidden;

            // Loop
            int size = jArrayRewardList.length();
            for (int i = 0; i < size; i++) {
                rewardObj = (JSONObject) jArrayRewardList.get(i);

                // each_fish_required is not checked; whatever TapFishUtil.parseInt returns becomes
                // the model's required offspring count.
                eachFishRequired = TapFishUtil.parseInt(TapFishUtil.getValue(rewardObj, "each_fish_required", ""));
                rewardType = TapFishUtil.getValue(rewardObj, "reward_type", "");
                rewardValue = TapFishUtil.getValue(rewardObj, "reward_value", "");
                fishIdList = TapFishUtil.getValue(rewardObj, "fish_id_list", "");
                // Only the text "True", in any case, hides the reward; a missing key or any other
                // value leaves it visible.
                isHidden = TapFishUtil.getValue(rewardObj, "is_hidden", "").equalsIgnoreCase("True");

                if (rewardType.equalsIgnoreCase("") || rewardValue.equalsIgnoreCase("") || fishIdList.equalsIgnoreCase("")) {
                    rewardList = null;
                    break;
                }

                // Start setting values for reward model
                TFTrainingEventRewardModel tfTrainingEventRewardModel = new TFTrainingEventRewardModel();

                // Fish are parsed only after the reward passes, and every new model starts
                // unclaimed.
                if (parseReward(rewardValue, rewardType, tfTrainingEventRewardModel)) {
                    if (parseFishList(fishIdList, eachFishRequired, tfTrainingEventRewardModel)) {
                        tfTrainingEventRewardModel.setHidden(isHidden);
                        tfTrainingEventRewardModel.setEventId(eventId);
                        tfTrainingEventRewardModel.setClaimed(false);
                        tfTrainingEventRewardModel.setRequiredOffspringCount(eachFishRequired);
                        rewardList.add(tfTrainingEventRewardModel);
                    } else {
                        rewardList = null;
                        break;
                    }
                } else {
                    rewardList = null;
                    break;
                }

            }

            return rewardList;
        } catch (JSONException e) {
            GapiLog.e("initializedRewardList(TFTrainingEventRewardHandler)", e);
        }

        return null;
    }

    /**
     * The list "all" (in any case) is stored as is and adds no fish. Otherwise each
     * comma-separated entry must split on "_" into three parts, where the third is the fish id and
     * one is needed, or four, where the fourth is a nonzero count; e.g. "x_y_7_3" needs three of
     * fish 7.
     */
    public static boolean parseFishList(final String fishIdList, final int number, TFTrainingEventRewardModel rewardModel) {
        boolean validInput = true;
        if (!fishIdList.equalsIgnoreCase("all")) {
            String[] splitedFishIdList = fishIdList.split(",");
            StoreVirtualItem breededVirtualItem;
            TFTrainingEventRewardFishModel tfTrainingEventRewardFishModel;
            // Stops at the first bad entry, but fish models from earlier entries stay on the
            // model's list; the list string is stored only when every entry passes.
            for (int i = 0; i < splitedFishIdList.length && validInput; i++) {
                String[] splitedFishDetailList = splitedFishIdList[i].split("_");
                switch (splitedFishDetailList.length) {
                    case 3:
                        // If only imagineId is given
                        breededVirtualItem = TapFishUtil.getBreededVirtualItem(TapFishUtil.parseShort(splitedFishDetailList[2]));
                        if (breededVirtualItem != null) {
                            tfTrainingEventRewardFishModel = new TFTrainingEventRewardFishModel();
                            tfTrainingEventRewardFishModel.setFish(breededVirtualItem);
                            tfTrainingEventRewardFishModel.setRequiredNumber(1);
                            rewardModel.getFishList().add(tfTrainingEventRewardFishModel);
                        } else
                            validInput = false;
                        break;

                    case 4:
                        // If imagineId and number is given
                        breededVirtualItem = TapFishUtil.getBreededVirtualItem(TapFishUtil.parseShort(splitedFishDetailList[2]));
                        if (breededVirtualItem != null) {
                            if (TapFishUtil.parseInt(splitedFishDetailList[3]) != 0) {
                                tfTrainingEventRewardFishModel = new TFTrainingEventRewardFishModel();
                                tfTrainingEventRewardFishModel.setFish(breededVirtualItem);
                                tfTrainingEventRewardFishModel.setRequiredNumber(TapFishUtil.parseInt(splitedFishDetailList[3]));
                                rewardModel.getFishList().add(tfTrainingEventRewardFishModel);
                            } else
                                validInput = false;
                        } else
                            validInput = false;
                        break;
                    default:
                        validInput = false;
                        break;
                }
            }
            if (validInput)
                rewardModel.setFish_id_list(fishIdList);
        } else {
            rewardModel.setFish_id_list(fishIdList);
        }

        return validInput;
    }

    /**
     * The value is stored before it is checked. An empty value makes the result false even when
     * the type check passes, and an unknown type name also gives false.
     */
    private static boolean parseReward(final String rewardValue, final String rewardType, TFTrainingEventRewardModel rewardModel) {
        boolean validInput = true;

        if (rewardValue.equalsIgnoreCase(""))
            validInput = false;
        else
            rewardModel.setRewardValue(rewardValue);

        if (rewardType.equalsIgnoreCase("coins")) {
            if (verifyReward(rewardValue, COINS))
                rewardModel.setRewardType(COINS);
            else
                return false;
        } else if (rewardType.equalsIgnoreCase("bucks")) {
            if (verifyReward(rewardValue, BUCKS))
                rewardModel.setRewardType(BUCKS);
            else
                return false;
        } else if (rewardType.equalsIgnoreCase("item")) {
            if (verifyReward(rewardValue, ITEMS))
                rewardModel.setRewardType(ITEMS);
            else
                return false;
        } else if (rewardType.equalsIgnoreCase("xp")) {
            if (verifyReward(rewardValue, XP))
                rewardModel.setRewardType(XP);
            else
                return false;
        } else
            validInput = false;

        return validInput;
    }

    /**
     * Coins, bucks and XP need a value that TapFishUtil.parseInt makes nonzero; unlike fail loot,
     * there is no "min-max" range form here.
     */
    private static boolean verifyReward(final String input, final int rewardType) {
        boolean valid = false;
        switch (rewardType) {
            case COINS:
                if (TapFishUtil.parseInt(input) != 0 && input != null)
                    valid = true;
                break;

            case BUCKS:
                if (TapFishUtil.parseInt(input) != 0 && input != null)
                    valid = true;
                break;

            case ITEMS:
                // Item values take the form "category_subtype_item" and need two underscores, or
                // substring throws StringIndexOutOfBoundsException, which initializedRewardList
                // does not catch; the named virtual item must also exist.
                final short category = TapFishUtil.parseShort(input.substring(0, input.indexOf("_")));
                final short subtype = TapFishUtil.parseShort(input.substring(input.indexOf("_") + 1, input.lastIndexOf("_")));
                final short item = TapFishUtil.parseShort(input.substring(input.lastIndexOf("_") + 1));

                if (TapFishUtil.getVirtualItem(category, subtype, item) != null)
                    valid = true;
                break;

            case XP:
                if (TapFishUtil.parseInt(input) != 0 && input != null)
                    valid = true;
                break;

            default:
                break;
        }
        return valid;
    }
}
