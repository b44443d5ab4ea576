/*
 * Starts reward fly animations and applies the rewards when they land. awardAnimation updates the
 * stored bucks, coins or XP value at once, picks a start x and HUD target for the type, and adds a
 * TFRewardAnimation to the current tank's reward layer; when that sprite completes it calls
 * rewardAwards, which refreshes the matching counter with a blink and, for XP during an unfinished
 * tutorial, posts the next tutorial step to the main thread. The AnimationsManager flags record
 * whether the last animation was bucks or coins so the next one can skip the left shift.
 */
package com.dalrinor.tapfish.rewardanimation;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;

public class TFRewardAnimationHandler {
	/**
	 * Pixel shifts of the start x: left for bucks and coins, right for XP.
	 */
	private final int LEFT_OFFSET = 80;
	private final int RIGHT_OFFSET = 30;

	/**
	 * Called from a completed sprite on the UI thread and does nothing while neighborShowing is
	 * set. Bucks and coins values are parsed as floats and truncated; the XP branch takes no
	 * value.
	 */
	public static void rewardAwards(String type, String value) {
		if (!SocialManager.getInstance().neighborShowing) {
			if ("bucks".equals(type)) {
				UserManager.getInstance().updateGameBucksAndBlink(
						(int) TapFishUtil.parseFloat(value));
			} else if ("coins".equals(type)) {
				UserManager.getInstance().updateGameCoinsAndBlink(
						(int) TapFishUtil.parseFloat(value));
			} else if ("_xp".equals(type)) {
				UserManager.getInstance().updateGameXpsAndBlink();
			}
			
			// At most one tutorial step is posted, checked in the order feeding, sell, tank
			// cleaning; posting to the main looper runs it after the current call returns.
			if ("_xp".equals(type) && !TutorialController.getInstance().isTutorialComplete()) {
				if (TutorialController.getInstance()
						.isInFeedingTutorial()
						&& TutorialController.getInstance()
								.isFirstTutorialCompleted()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							TutorialController
									.getInstance()
									.showIntroAndFeedingTutorialCompleteMessage();
						}
					});
				} else if (TutorialController.getInstance()
						.isInSellTutorial()
						&& TutorialController.getInstance().isSellTutorialCompleted()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							TutorialController.getInstance()
									.showSellTutorialCompleteMessage();
						}
					});
				} else if (TapFishActivity.getActivity().getMenuLastState() == 0 &&
                        TutorialController.getInstance()
						.isInTankCleanTutorial() && TutorialController.getInstance().isCleanTutorialCompleted()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							TutorialController.getInstance().tankCleaned();
						}
					});
				}
			}
		}
	}

	/**
	 * Applies the start offsets by default.
	 */
	public void awardAnimation(String textureName, String rewardValue,
			float xpos, float ypos, String type) {
		awardAnimation(textureName, rewardValue, xpos, ypos, type, true);
	}

	public void awardAnimation(String textureName, String rewardValue,
			float xpos, float ypos, String type, boolean isOffsetApplied) {

		float startX = 0;
		// Nothing happens without a current tank or when the value string is exactly "0".
		if (TankManager.getInstance().getCurrentTank() != null
				&& !rewardValue.equals("0")) {
			// horizontal target of the HUD counter the sprite flies to
			float hudX;

			if (type.equals("bucks")) {
				UserManager.getInstance().updateGameBucksVal(
						(int) TapFishUtil.parseFloat(rewardValue));
				// Bucks then coins: bucks start 80 px left since isCoinsAnim is clear, setting
				// isBuckAnim, so the coins start at xpos and the two sprites rise 80 px apart.
				startX = (!AnimationsManager.isCoinsAnim && isOffsetApplied) ? xpos
						- LEFT_OFFSET
						: xpos;
				// HUD target x on a 1280-wide screen: bucks 1280 / 2.8 = 457, coins 1280 / 5 =
				// 256, XP 1280 / 1.5 = 853.
				hudX = (int) (GameUIManager.screenWidth / 2.8f);
				AnimationsManager.isCoinsAnim = false;
				AnimationsManager.isBuckAnim = true;
			} else if (type.equals("coins")) {
				UserManager.getInstance().updateGameCoinsVal(
						(int) TapFishUtil.parseFloat(rewardValue));
				startX = (!AnimationsManager.isBuckAnim && isOffsetApplied) ? xpos
						- LEFT_OFFSET
						: xpos;
				hudX = (int) (GameUIManager.screenWidth / 5.0f);
				AnimationsManager.isCoinsAnim = true;
				AnimationsManager.isBuckAnim = false;
			} else if (type.equals("_xp")) {
				UserManager.getInstance().updateGameXpsVal(
						(int) TapFishUtil.parseFloat(rewardValue));
				startX = (isOffsetApplied) ? xpos + RIGHT_OFFSET : xpos;
				hudX = (int) (GameUIManager.screenWidth / 1.5f);
				AnimationsManager.isCoinsAnim = false; 
				AnimationsManager.isBuckAnim = false;
			} else {
				// An unknown type returns without updating any value or adding a sprite.
				return;
			}

			Point bottomUpPoint = new Point((int) startX, (int) ypos);
			// The sprite rises 60 px, then flies to y = 50.
			Point topUpPoint = new Point((int) startX, (int) ypos - 60);
			Point hudPoint = new Point((int) hudX, 50);

			// With the HUD bar hidden the sprite flies to the right screen edge instead.
			if (!TapFishActivity.getActivity().isHudbarVisible()) {
				hudPoint.x = (int) GameUIManager.screenWidth;
			}

			TFRewardAnimation reWardAnimationSprite = new TFRewardAnimation(
					textureName, rewardValue, bottomUpPoint, topUpPoint,
					hudPoint, type);
			TankManager.getInstance().getCurrentTank()
					.addInRewardAnimationLayer(reWardAnimationSprite);
		}
	}
}
