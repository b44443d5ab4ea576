package com.dalrinor.tapfish.tutorial;

import android.graphics.Point;

import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;

import java.util.HashMap;

/**
 * Conducts the first-game tutorial: makes the six steps (cleaning, feeding, love, selling, buying,
 * breeding) one after another, keeps the run's transaction log and the completed flag, and passes
 * the steps' hand, finger and sell-fish requests to the current tank. A step's "complete" hook
 * that comes while a game bubble is up waits until the bubble closes (fishBubbleMessage).
 */
public class TutorialController {

	/** The steps in order; value is tutorialStepIndex. */
	public enum TutorialStep {
		CleaningTutorialStep(0), FeedingTutorialStep(1), FishInLoveStep(2), SellTutorialStep(3), BuyingTutorialStep(4), BreedingTutorialStep(
				5);

		public final int value;

		private TutorialStep(int value) {
			this.value = value;
		}
	}

	private static TutorialController instance = null;

	/** The run's rewards and fish; made in startTutorial, saved in endTutorial. */
	public TutorialTransactionLog tutorialTransactionLog = null;
	int tutorialStepIndex = 0;
	private Tutorial currentStep = null;
	private Runnable pendingCompletion = null;
	private int tutorialFinishCoins = 0;
	private int tutorialFinishBucks = 0;

	public static TutorialController getInstance() {
		if (instance == null) {
			instance = new TutorialController();
		}
		return instance;
	}

	public boolean isTutorialComplete() {
		return TFPreferencesManager.getDefaultSharedPreferences().getBoolean(TapFishConstant.TAP_FISH_TUTORIAL_COMPLETED, false);
	}

	/** True while a run is going on. */
	public boolean isInTutorial() {
		return currentStep != null;
	}

	public void startTutorial() {
		if (isInTutorial()) {
			return;
		}
		tutorialTransactionLog = new TutorialTransactionLog();
		tutorialStepIndex = TutorialStep.CleaningTutorialStep.value;
		startStep(new CleaningTutorial());
	}

	private void startStep(Tutorial step) {
		pendingCompletion = null;
		currentStep = step;
		step.instantiate();
		step.startTutorial();
	}

	/** The current step has ended: the next one starts. The breeding step ends the run itself. */
	public void endOfTutorialStep() {
		if (!isInTutorial()) {
			return;
		}
		tutorialStepIndex++;
		switch (tutorialStepIndex) {
			case 1:
				startStep(new FeedingTutorial());
				break;
			case 2:
				startStep(new FishInLoveTutorial());
				break;
			case 3:
				startStep(new SellTutorial());
				break;
			case 4:
				startStep(new BuyingTutorial());
				break;
			case 5:
				startStep(new BreedingTutorial());
				break;
			default:
				endTutorial();
				break;
		}
	}

	/**
	 * Ends the run, finished or left: clears the tutorial's views, marks the tutorial completed,
	 * saves what the run logged and loads the quest bar.
	 */
	public void endTutorial() {
		Tank tank = TankManager.getInstance().getCurrentTank();
		if (tank != null) {
			tank.hideHand();
			tank.hideTappingFinger();
			tank.hideSellTutorialFish();
		}
		TapFishActivity activity = TapFishActivity.getActivity();
		if (activity != null && activity.tutorialViewContainer != null) {
			activity.tutorialViewContainer.removeAllViews();
		}
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean(TapFishConstant.TAP_FISH_TUTORIAL_COMPLETED, true);
		TutorialTransactionLog log = tutorialTransactionLog;
		currentStep = null;
		pendingCompletion = null;
		tutorialStepIndex = 0;
		tutorialTransactionLog = null;
		if (log != null) {
			log.saveState();
		}
		if (activity != null) {
			activity.EnableAllOperations();
			TFQuestHandler.getInstance().redrawQuestBar();
		}
	}

	public Tutorial getCurrentStep() {
		return currentStep;
	}

	public int getTutorialStepIndex() {
		return tutorialStepIndex;
	}

	public int tutorialCurrentStep() {
		return tutorialStepIndex;
	}

	/** Tells the running step of a game action; false when no step takes it. */
	public boolean logTutorialActionOfType(TutorialUtil.kTutorialActionType type, HashMap<String, Object> info) {
		return currentStep != null && currentStep.logTutorialActionOfType(type, info);
	}

	private boolean isInStep(TutorialStep step) {
		return isInTutorial() && tutorialStepIndex == step.value;
	}

	/** True when the current step is the given one and stands at the given sub-step. */
	private boolean isAt(TutorialStep step, int subStep) {
		return isInStep(step) && currentStep.subStepIndex == subStep;
	}

	/**
	 * Moves the current step past the given sub-step, at once or, while a game bubble is up, when
	 * it closes. Whatever comes second finds the sub-step moved on and does nothing.
	 */
	private void completeSubStep(final TutorialStep step, final int subStep) {
		Runnable completion = new Runnable() {
			@Override
			public void run() {
				if (isAt(step, subStep)) {
					currentStep.endOfSubStep();
				}
			}
		};
		if (isFishBubbleShowing()) {
			pendingCompletion = completion;
		} else {
			completion.run();
		}
	}

	/** A game bubble or dialog has closed: runs the completion that waited for it. */
	public void fishBubbleMessage() {
		Runnable completion = pendingCompletion;
		pendingCompletion = null;
		if (completion != null && isInTutorial()) {
			completion.run();
		}
	}

	public boolean isFishBubbleShowing() {
		return TapFishBubblePopupManager.getInstance().isShowing();
	}

	public boolean isInCleaningTutorial() {
		return isInStep(TutorialStep.CleaningTutorialStep);
	}

	public boolean isInTankCleanTutorial() {
		return isInCleaningTutorial();
	}

	/** True unless the cleaning step is running with the tank not yet cleaned. */
	public boolean isCleanTutorialCompleted() {
		if (!isInCleaningTutorial()) {
			return true;
		}
		return currentStep.subStepIndex >= ((CleaningTutorial) currentStep).PERFORM_TANKCLEAN
				&& !TankManager.getInstance().getCurrentTank().isTankDirty();
	}

	public void tankCleaned() {
		if (isInCleaningTutorial()) {
			completeSubStep(TutorialStep.CleaningTutorialStep, ((CleaningTutorial) currentStep).PERFORM_TANKCLEAN);
		}
	}

	public boolean isInFeedingTutorial() {
		return isInStep(TutorialStep.FeedingTutorialStep);
	}

	public boolean isInfeedingTutorial() {
		return isInFeedingTutorial();
	}

	public void stopFeedingAnimation() {
		if (isInFeedingTutorial()) {
			((FeedingTutorial) currentStep).endFingerAnimation();
		}
	}

	/** True when the fish have been fed in the feeding step. */
	public boolean isFirstTutorialCompleted() {
		return isInFeedingTutorial() && currentStep.subStepIndex == ((FeedingTutorial) currentStep).FISH_FEED;
	}

	public void showIntroAndFeedingTutorialCompleteMessage() {
		if (isInFeedingTutorial()) {
			completeSubStep(TutorialStep.FeedingTutorialStep, ((FeedingTutorial) currentStep).FISH_FEED);
		}
	}

	public boolean isInSellTutorial() {
		return isInStep(TutorialStep.SellTutorialStep);
	}

	public boolean isSellTutorialCompleted() {
		return isInSellTutorial() && currentStep.subStepIndex == ((SellTutorial) currentStep).TUTORIAL_SELL_FINISH;
	}

	public void showSellTutorialCompleteMessage() {
		if (isInSellTutorial()) {
			completeSubStep(TutorialStep.SellTutorialStep, ((SellTutorial) currentStep).TUTORIAL_SELL_FINISH);
		}
	}

	public void showFishLoveEndMessage() {
		if (isInStep(TutorialStep.FishInLoveStep)) {
			completeSubStep(TutorialStep.FishInLoveStep, ((FishInLoveTutorial) currentStep).SELECT_LOVEFISH_BUTTON);
		}
	}

	public void showHand(Point point, TutorialAnimations.Direction direction) {
		TankManager.getInstance().getCurrentTank().showHand(point, direction);
	}

	public void hideHand() {
		TankManager.getInstance().getCurrentTank().hideHand();
	}

	public void showTappingFinger() {
		TankManager.getInstance().getCurrentTank().showTappingFinger();
	}

	public void hideTappingFinger() {
		TankManager.getInstance().getCurrentTank().hideTappingFinger();
	}

	public SellFish showSellTutorialFish() {
		return TankManager.getInstance().getCurrentTank().showSellTutorialFish();
	}

	public void hideSellTutorialFish() {
		TankManager.getInstance().getCurrentTank().hideSellTutorialFish();
	}

	public int getTutorialFinishCoins() {
		return tutorialFinishCoins;
	}

	public void setTutorialFinishCoins(int tutorialFinishCoins) {
		this.tutorialFinishCoins = tutorialFinishCoins;
	}

	public int getTutorialFinishBucks() {
		return tutorialFinishBucks;
	}

	public void setTutorialFinishBucks(int tutorialFinishBucks) {
		this.tutorialFinishBucks = tutorialFinishBucks;
	}
}
