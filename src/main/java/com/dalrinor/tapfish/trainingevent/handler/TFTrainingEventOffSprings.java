/*
 * Builds a training event's offspring list from a JSON array in which each entry gives a breed
 * chance, a trick chance, a fish id and a trick id. initializedOffSpringsList checks the numbers,
 * and verifyFish resolves the fish id to a bred store item. Any bad entry or JSON error makes the
 * whole result null, while an empty array gives an empty list.
 */
package com.dalrinor.tapfish.trainingevent.handler;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventOffSpringsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TFTrainingEventOffSprings {

    public static ArrayList<TFTrainingEventOffSpringsModel> initializedOffSpringsList(String input) {
        try {
            // Class
            ArrayList<TFTrainingEventOffSpringsModel> offSpringsList = new ArrayList<TFTrainingEventOffSpringsModel>();

            // JSON Variables
            JSONArray jArrayFishList = new JSONArray(input);
            JSONObject offSpringObj;

            // Variables
            int chancesBeingBred;
            int trickId;
            String fishId;
            int chancesToLearnTrick;

            // Loop
            int size = jArrayFishList.length();
            for (int i = 0; i < size; i++) {
                offSpringObj = (JSONObject) jArrayFishList.get(i);

                // A breed chance of 0 is rejected. The trick chance and trick id are rejected only
                // at -1, the fallback passed to parseInt, so a trick chance of 0 is allowed.
                chancesBeingBred = TapFishUtil.parseInt(TapFishUtil.getValue(offSpringObj, "chances_being_breed", ""));
                chancesToLearnTrick = TapFishUtil.parseInt(TapFishUtil.getValue(offSpringObj, "chances_to_learn_trick", ""), -1);
                fishId = TapFishUtil.getValue(offSpringObj, "fish_id", "");
                trickId = TapFishUtil.parseInt(TapFishUtil.getValue(offSpringObj, "trick_id", ""), -1);

                if (chancesBeingBred == 0 || chancesToLearnTrick == -1 || fishId.equalsIgnoreCase("") || trickId == -1) {
                    offSpringsList = null;
                    break;
                }

                TFTrainingEventOffSpringsModel offSpringsModel = new TFTrainingEventOffSpringsModel();
                // verifyFish sets only the item and the fish id; the chances and trick id are set
                // below once it has passed.
                if (!verifyFish(fishId, offSpringsModel)) {
                    offSpringsList = null;
                    break;
                }

                offSpringsModel.setChancesBeignBreed(chancesBeingBred);
                offSpringsModel.setChancesToLearnTrick(chancesToLearnTrick);
                offSpringsModel.setTrickId(trickId);
                offSpringsList.add(offSpringsModel);
            }

            return offSpringsList;
        } catch (JSONException e) {
            GapiLog.e("initializedOffSpringsList(TFTrainingEventOffSprings)", e);
        }

        return null;
    }

    /**
     * Accepts only ids with exactly three "_"-separated parts and uses the third as the bred fish
     * id, e.g. "x_y_12" gives 12; a third part that yields the -1 fallback, or one with no bred
     * item, fails.
     */
    private static boolean verifyFish(String fishId, TFTrainingEventOffSpringsModel offSpringsModel) {
        boolean valid = true;
        String[] split = fishId.split("_");
        if (split.length == 3) {
            short bredFishId = TapFishUtil.parseShort(split[2], (short) -1);
            if (bredFishId == -1)
                valid = false;
            else {
                StoreVirtualItem breededVirtualItem = TapFishUtil.getBreededVirtualItem(bredFishId);
                if (breededVirtualItem != null) {
                    offSpringsModel.setItem(breededVirtualItem);
                    offSpringsModel.setFishID(bredFishId);
                } else
                    valid = false;
            }
        } else
            valid = false;
        return valid;
    }
}
