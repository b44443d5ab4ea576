/*
 * Holds the shared state and sub-step loop that each tutorial subclass builds on. instantiate must
 * run first to fetch the activity, container, inflater and controller. A subclass's startTutorial
 * then calls step, which runs preProcessing and addOverlayLayer for the current subStepIndex.
 * endOfSubStep increments that index and steps again, so each overlay advances the flow by calling
 * it. The fields are package-private so that subclasses in this package share them.
 */
package com.dalrinor.tapfish.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.tutorial.ui.FishBubbleDialog;

import java.util.HashMap;

public class Tutorial implements View.OnClickListener {

	int subStepIndex = 0;
	int subStepCount = 0;
	/**
	 * Numerator, with subStepCount as denominator, of the progress label that step builds.
	 */
	int tutorailLabelIndex = 0;
	TutorialController tutorialController;
	LayoutInflater layoutInflater;
	TapFishActivity tfActivity;
	RelativeLayout.LayoutParams fullLayoutParams;
	RelativeLayout tutorialViewContainer;
	protected FishBubbleDialog fishBubbleDialog = null;
	TutorialUtil tutorialUtil = null;
	/**
	 * Null skips the label-building in step; subclasses set it once their overlay is added.
	 */
	ViewGroup topMostContainer = null;

	public Tutorial() {

		fullLayoutParams = null;
		tutorialViewContainer = null;
		subStepIndex = 0;
		subStepCount = 0;
		tutorailLabelIndex = 0;
	}

	/**
	 * < ADD OVERLAY LAYER : Override this >
	 */
	protected void addOverlayLayer() {

	}

	/**
	 * < END OF SUB STEP : Increments sub step and jumps to next sub step >
	 */
	protected void endOfSubStep() {

		subStepIndex++;
		step();
	}

	/**
	 * < END TUTORIAL STEP >
	 */
	protected void endTutorialStep() {

		if (tutorialViewContainer != null) {

			tutorialViewContainer.removeAllViews();
		}
	}

	/**
	 * < INSTANTIATE : Override this >
	 */
	public void instantiate() {

		subStepIndex = 0;
		tfActivity = TapFishActivity.getActivity();
		tutorialViewContainer = tfActivity.tutorialViewContainer;
		layoutInflater = (LayoutInflater) tfActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tutorialController = TutorialController.getInstance();
		// A layout that fills the parent, for overlays added to the container.
		fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The layer is pinned to all four parent edges.
		fullLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		fullLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		fullLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		fullLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		tutorialUtil = TutorialUtil.getInstance();
	}

	public boolean logTutorialActionOfType(TutorialUtil.kTutorialActionType eType, HashMap<String, Object> pInfo) {

		// Always returns false here.
		return false;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.tutorial_exitbutton:
				if (!view.isClickable()) {
					break;
				}
				view.setClickable(false);
				FishBubbleDialog bubbleDialog = new FishBubbleDialog(null, 0);
				bubbleDialog.initialize();
				// The button stays disabled while the confirmation bubble is up; both choices
				// re-enable it, and exiting also hides the pointing hand and ends the tutorial.
				bubbleDialog.showTutorialExitBubble(new FishBubbleDialog.ExitTutorialCallback() {

					@Override
					public void onExit() {

						tutorialController.hideHand();
						TutorialController.getInstance().endTutorial();
						view.setClickable(true);

					}

					@Override
					public void onContinue() {

						view.setClickable(true);
						if (fishBubbleDialog != null) {
							fishBubbleDialog.show();
						}
					}
				});
				break;
			default:
				break;

		}
	}

	/**
	 * < SELL TUTORIAL FISH TOUCHED : Override this > x is where the sell fish was touched.
	 */
	public void SellTutorialFishTouched(double x) {

	}

	/**
	 * < PRE PROCESSING : Override this >
	 */
	protected void preProcessing() {

	}

	/**
	 * < RELEASE EVERYTHING : Override this >
	 */
	protected void releaseEverything() {

		// After release, instantiate must run again before step can inflate overlays.
		tutorialViewContainer = null;
		layoutInflater = null;
		fullLayoutParams = null;
		System.gc();
	}

	/**
	 * < START TUTORIAL : Override this >
	 */
	public void startTutorial() {

	}

	/**
	 * < STEP : steps into the present tutorial step >
	 */
	protected void step() {

		preProcessing();
		addOverlayLayer();
		// The label is picked by the controller's tutorialStepIndex 0 to 5, and other indices
		// leave only the counts; e.g. index 3 with label 1 and count 2 builds " Selling a Fish
		// 1/2".
		if (topMostContainer != null) {
			String txt = "";
			switch (TutorialController.getInstance().tutorialStepIndex) {
				case 0:
					txt += (" Cleaning your Tank ");
					break;
				case 1:
					txt += (" Feeding ");
					break;
				case 2:
					txt += (" Love ");
					break;
				case 3:
					txt += (" Selling a Fish ");
					break;
				case 4:
					txt += (" Buying ");
					break;
				case 5:
					txt += (" Breeding ");
					break;
			}
			txt += tutorailLabelIndex + "/" + subStepCount;
		}
	}
}
