/*
 * Turns a JSON array of fail-loot entries into TFTrainingEventFailLootModel objects, each holding
 * a type code, a percentage, an amount and a variance. initializedFailLootList checks that every
 * entry has a type, an amount and a nonzero percentage. parseReward then matches the type name to
 * a code, and verifyReward checks the amount and writes it, plus any range spread, onto the model.
 * Validation is all-or-nothing: one bad entry makes the whole result null, and so does unparsable
 * JSON.
 */
package com.dalrinor.tapfish.trainingevent.handler;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventFailLootModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TFTrainingEventFailLootHandler {

    /**
     * Type codes stored on the model; these differ from the reward codes in
     * TFTrainingEventRewardHandler, where XP is 4 and there is no NOTHING.
     */
    private static final int ITEM = 3;
    private static final int BUCKS = 2;
    private static final int NOTHING = 4;
    private static final int COINS = 1;
    private static final int XP = 5;

    /**
     * Returns null for null input, a JSON error or any invalid entry, and an empty list for an
     * empty array, so null and empty mean different things to callers.
     */
    public static ArrayList<TFTrainingEventFailLootModel> initializedFailLootList(String input) {
        if (input == null)
            return null;
        try {
            // Class
            ArrayList<TFTrainingEventFailLootModel> failLootList = new ArrayList<TFTrainingEventFailLootModel>();

            // JSON Variables
            JSONArray jArrayFailLoot = new JSONArray(input);
            JSONObject rewardObj;

            // Variables
            String type;
            String amount;
            String percentage;

            // Loop
            int size = jArrayFailLoot.length();
            for (int i = 0; i < size; i++) {
                // Each element must be a JSON object; otherwise the cast throws
                // ClassCastException, which the JSONException catch does not handle.
                rewardObj = (JSONObject) jArrayFailLoot.get(i);

                type = TapFishUtil.getValue(rewardObj, "type", "");
                amount = TapFishUtil.getValue(rewardObj, "amount", "");
                percentage = TapFishUtil.getValue(rewardObj, "percentage", "");

                // Each getValue call above passes "" as its third argument, and an empty string
                // here is treated as a missing field.
                if (type.equalsIgnoreCase("") || amount.equalsIgnoreCase("") || percentage.equalsIgnoreCase("")) {
                    failLootList = null;
                    break;
                }

                // Start Parsing fail loot values
                TFTrainingEventFailLootModel failLootModel = new TFTrainingEventFailLootModel();
                // A percentage that TapFishUtil.parseInt turns into 0 rejects the whole list, so a
                // zero-percent entry cannot be listed.
                if (TapFishUtil.parseInt(percentage) != 0)
                    failLootModel.setPercentage(TapFishUtil.parseInt(percentage));
                else {
                    failLootList = null;
                    break;
                }

                // The model is added only after parseReward has set its type and amount.
                if (parseReward(type, amount, failLootModel))
                    failLootList.add(failLootModel);
                else {
                    failLootList = null;
                    break;
                }
            }

            return failLootList;
        } catch (JSONException e) {
            GapiLog.e("initializedFailLootList(TFTrainingEventFailLootHandler)", e);
            return null;
        }
    }

    /**
     * Matches the type name ignoring case; an unknown name returns false, while a known name
     * returns whatever verifyReward decides, and verifyReward writes the amount before the type is
     * set.
     */
    private static boolean parseReward(final String type, final String amount, TFTrainingEventFailLootModel lootModel) {
        boolean validInput = true;

        if (type.equalsIgnoreCase("coins")) {
            if (verifyReward(amount, COINS, lootModel))
                lootModel.setType(COINS);
            else
                return false;
        } else if (type.equalsIgnoreCase("bucks")) {
            if (verifyReward(amount, BUCKS, lootModel))
                lootModel.setType(BUCKS);
            else
                return false;
        } else if (type.equalsIgnoreCase("item")) {
            if (verifyReward(amount, ITEM, lootModel))
                lootModel.setType(ITEM);
            else
                return false;
        } else if (type.equalsIgnoreCase("nothing")) {
            if (verifyReward(amount, NOTHING, lootModel))
                lootModel.setType(NOTHING);
            else
                return false;

        } else if (type.equalsIgnoreCase("xp")) {
            if (verifyReward(amount, XP, lootModel))
                lootModel.setType(XP);
            else
                return false;
        } else
            validInput = false;

        return validInput;
    }

    /**
     * Writes the amount onto the model, and for ranges the variance too, and reports whether the
     * amount fits the type.
     */
    private static boolean verifyReward(final String amount, final int rewardType, TFTrainingEventFailLootModel failLootModel) {
        boolean valid = false;
        int min;
        int max;
        switch (rewardType) {
            case COINS:
                // A whole amount that parses to a nonzero value is stored as given, and no
                // variance is set here.
                if (TapFishUtil.parseInt(amount) != 0 && amount != null) {
                    valid = true;
                    failLootModel.setAmount(amount);
                } else if (amount.contains("-")) {
                    min = TapFishUtil.parseInt(amount.substring(0, amount.indexOf("-")));
                    max = TapFishUtil.parseInt(amount.substring(amount.indexOf("-") + 1));
                    if (min != 0 && max != 0) {
                        if (min > max)
                            failLootModel.setAmount(String.valueOf(max));
                        else
                            failLootModel.setAmount(String.valueOf(min));
                        failLootModel.setVarience(Math.abs(min - max));
                        valid = true;
                    }
                }
                break;

            case BUCKS:
                if (TapFishUtil.parseInt(amount) != 0 && amount != null) {
                    valid = true;
                    failLootModel.setAmount(amount);
                } else if (amount.contains("-")) {
                    min = TapFishUtil.parseInt(amount.substring(0, amount.indexOf("-")));
                    max = TapFishUtil.parseInt(amount.substring(amount.indexOf("-") + 1));
                    if (min != 0 && max != 0) {
                        if (min > max)
                            failLootModel.setAmount(String.valueOf(max));
                        else
                            failLootModel.setAmount(String.valueOf(min));
                        failLootModel.setVarience(Math.abs(min - max));
                        valid = true;
                    }
                }
                break;

            case XP:
                if (TapFishUtil.parseInt(amount) != 0 && amount != null) {
                    valid = true;
                    failLootModel.setAmount(amount);
                } else if (amount.contains("-")) {
                    min = TapFishUtil.parseInt(amount.substring(0, amount.indexOf("-")));
                    max = TapFishUtil.parseInt(amount.substring(amount.indexOf("-") + 1));
                    if (min != 0 && max != 0) {
                        if (min > max)
                            failLootModel.setAmount(String.valueOf(max));
                        else
                            failLootModel.setAmount(String.valueOf(min));
                        failLootModel.setVarience(Math.abs(min - max));
                        valid = true;
                    }
                }
                break;

            case ITEM:
                // Item amounts take the form "category_subtype_item", e.g. "1_2_3". They need at
                // least two underscores: with fewer, a substring call gets a bad index and throws
                // StringIndexOutOfBoundsException, which propagates out of
                // initializedFailLootList.
                final short category = TapFishUtil.parseShort(amount.substring(0, amount.indexOf("_")));
                final short subtype = TapFishUtil.parseShort(amount.substring(amount.indexOf("_") + 1, amount.lastIndexOf("_")));
                final short item = TapFishUtil.parseShort(amount.substring(amount.lastIndexOf("_") + 1));

                // Valid only when that triple names a virtual item that TapFishUtil.getVirtualItem
                // returns.
                if (TapFishUtil.getVirtualItem(category, subtype, item) != null) {
                    valid = true;
                    failLootModel.setAmount(amount);
                    failLootModel.setVarience(0);
                }
                break;

            case NOTHING:
                // For NOTHING the given amount is ignored, though it still had to be non-empty to
                // pass the earlier check.
                valid = true;
                failLootModel.setAmount("0");
                failLootModel.setVarience(0);
                break;

            default:
                break;
        }
        return valid;
    }


}
