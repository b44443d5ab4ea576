/*
 * Walks the player through selling a fish, one sub-step per addOverlayLayer call driven by the
 * base class's step. Sub-step 0 blocks the home screen and hides the tank's first fish behind an
 * image view. It then spawns a swimming SellFish, and touching that fish advances to the next
 * sub-step. Sub-step 1 opens the fish popup with a glowing sell button, whose click sells the fish
 * and advances to the reward sub-step. Sub-step 3 shows the closing bubble, whose finish ends the
 * tutorial step. Every exit path sets subStepIndex to 999 so that no sub-step case matches again.
 */
package com.dalrinor.tapfish.tutorial;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.popup.FishPopup;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.tutorial.handler.FishBubbleListner;
import com.dalrinor.tapfish.tutorial.ui.FishBubbleDialog;

import java.util.ArrayList;

public class SellTutorial extends Tutorial {

	private SellFish sellFish;
	private RelativeLayout tutorialSellViewContainer;
	private View tutorialSellingView;
	private View tutorialView;
	private ImageView tutorialSellGlowingButton;
	private ImageView tutorialSellFinger;
	private ImageView fishImageView;
	private Fish objFish = null;
	private AnimationDrawable animDrawable = null;
	/**
	 * Set once the swimming fish is hit, so later touches are ignored.
	 */
	private boolean touchDetactor = false;
	private RelativeLayout blockingLayer = null;

	// sub steps of this tutorial
	public final byte TUTORIAL_SELL_BLOCKING_HOMESCREEN = 0;
	public final byte TUTORIAL_SELL_BLOCKING_FISH_DESCRIPTION_SCREEN = 1;
	public final byte TUTORIAL_SELL_FINISH = 2;
	public final byte TUTORIAL_SELL_SHOW_END_MESSAGE = 3;

	public SellTutorial() {

		tutorialSellViewContainer = null;
		tutorialView = null;
		tutorialSellingView = null;
		tutorialSellGlowingButton = null;
		tutorialSellFinger = null;
		objFish = null;
		blockingLayer = null;
	}
 
	/**
	 * Restores the hidden tank fish to mid-screen at the image view's top and restarts a random
	 * swim. This relies on fishImageView having been inflated before objFish was picked, which
	 * addOverlayLayer's sub-step 0 guarantees.
	 */
	private void ClearTutorialSellContainer() {

		if (tutorialSellViewContainer != null) {

			tutorialSellViewContainer.removeAllViews();
		}
		if (blockingLayer != null) {

			blockingLayer.setVisibility(View.GONE);
		}

		if (objFish != null) {

			objFish.setAnimation(null);
			
			
			objFish.setPosition(GameUIManager.screenWidth / 2.0f, fishImageView.getTop());
			objFish.setVisible(true);
			objFish.startAnimation(FishAnimation.getInstance().getRandomAnimation(objFish));
		}
	}

	private void addBlockingLayerToHomeScreen() {

		tutorialView = layoutInflater.inflate(R.layout.tapfish_tutorial_home_screenblocking, null);
		blockingLayer = (RelativeLayout) tutorialView.findViewById(R.id.blockingLayer);
		fishImageView = (ImageView) tutorialView.findViewById(R.id.fish_image_view);

		tutorialView.findViewById(R.id.tutorial_exitbutton).setOnClickListener(this);
		blockingLayer.setOnClickListener(this);
		tutorialViewContainer.addView(tutorialView);
		ViewFactory.getInstance().scaleView(tutorialView);
		// Marking the home container as top-most lets step build its progress label.
		topMostContainer = tutorialViewContainer;
	}

	private void addingLayerToSellScreen() {

		tutorialSellingView = layoutInflater.inflate(R.layout.tapfish_tutorial_fish_description_selling, null);
		tutorialSellFinger = (ImageView) tutorialSellingView.findViewById(R.id.TutorialSellFingerPointing);

		tutorialSellingView.findViewById(R.id.tutorial_exitbutton).setOnClickListener(this);

		ViewFactory.getInstance().scaleView(tutorialSellingView);
		tutorialSellViewContainer.addView(tutorialSellingView);
		

		// The glow button belongs to FishPopup; its clicks come back to onClick under the
		// tutorialSellGlowingButton case.
		tutorialSellGlowingButton = FishPopup.getInstance().getGlowButton();
		
		TapFishActivity.getActivity().startAnimationFromDrawableImages(tutorialSellGlowingButton, "glow01", "glow02", "glow03", 300, false);

		tutorialSellGlowingButton.setVisibility(View.VISIBLE);
		tutorialSellGlowingButton.setOnClickListener(this);

		if (tutorialSellFinger != null) {
			TutorialAnimations.fingerPointingAnimation(tutorialSellFinger, TutorialAnimations.Direction.LEFT);
		}

	}

	private void setTFHighlighted() {

		try {

			TankManager.getInstance().loadCurrentTank();
			// wait until the tank holds at least two fishes
			ArrayList<Fish> fishes;

			while ((fishes = TankManager.getInstance().getAllFishes()).size() < 2) {

			}

			objFish = fishes.get(0);
			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) fishImageView.getLayoutParams();
			// The image view is resized to the fish plus padding scaled by the screen's
			// width-to-height ratio, e.g. a ratio of 2 adds 20 to the width and 28 to the height.
			// Its original margins are kept.
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int) objFish.getWidth() 
					+  (int)((GameUIManager.screenWidth/GameUIManager.screenHeight)*10.0f), (int) objFish.getHeight() 
					+  (int)((GameUIManager.screenWidth/GameUIManager.screenHeight)*14.0f));
			
			lp2.setMargins(lp.leftMargin, lp.topMargin, 0, 0);
			fishImageView.setLayoutParams(lp2);
			
			// The real fish is hidden so the image view stands in for it until the tutorial
			// restores it.
			objFish.setVisible(false);
			bubbleDialogAnimationShow();
			sellFish = tutorialController.showSellTutorialFish();

			blockingLayer.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					boolean isConsumed = false;
					// While the exit confirmation is up, every touch is swallowed; otherwise the
					// listener returns false.
					if (isExitTutorialDialogShown()) {

						isConsumed = true;
						return isConsumed;
					}

					float touchX = event.getX();
					float touchY = event.getY();

					if (!touchDetactor) {

						// react only to touches inside the swimming fish
						if (sellFish.getX() <= touchX && touchX <= sellFish.getX() + sellFish.getWidth()) {

							if (sellFish.getY() <= touchY && touchY <= sellFish.getY() + sellFish.getHeight()) {

								sellFish.halt();
								touchDetactor = true;

								// Dispatching through the controller reaches whichever step is
								// current, which calls SellTutorialFishTouched with the halted
								// fish's x.
								if (TutorialController.getInstance().getCurrentStep() != null) {

									TutorialController.getInstance().getCurrentStep().SellTutorialFishTouched(sellFish.getX());
								}
							}

						}

					}

					return isConsumed;
				}
			});

		}
		catch (Exception e) {

			GapiLog.e("setTFHighlighted(SellTutorial)", e);
			Log.v("Exception :: setTFHighlighted", String.valueOf(e.getMessage()));
		}

	}

	public void SellTutorialFishTouched(double fishX) {

		if (animDrawable != null) {

			animDrawable.stop();
			animDrawable = null;
		}
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) fishImageView.getLayoutParams();
		lp.setMargins((int) fishX, lp.topMargin, 0, 0);
		fishImageView.setLayoutParams(lp);

		if (fishBubbleDialog != null) {

			fishBubbleDialog.dismiss();
			fishBubbleDialog = null;
		}

		objFish.setAnimation(null);
		objFish.setPosition((float) fishX, fishImageView.getTop());
		endOfSubStep();
	}

	@Override
	protected void addOverlayLayer() {

		switch (subStepIndex) {

			case TUTORIAL_SELL_BLOCKING_HOMESCREEN:
				addBlockingLayerToHomeScreen();
				setTFHighlighted();
				break;
			case TUTORIAL_SELL_BLOCKING_FISH_DESCRIPTION_SCREEN:
				tutorialSellViewContainer = FishPopup.getInstance().tutorialSellViewContainer;
				tutorialSellViewContainer.setVisibility(View.VISIBLE);
				// Both listeners are attached before show so that onShow can add the sell overlay
				// and the key listener can block back, menu and search.
				FishPopup.getInstance().getFishDialog().setOnShowListener(onSellFishPopupShown);
				FishPopup.getInstance().getFishDialog().setOnKeyListener(onSellPopupKeyPressed);
				FishPopup.getInstance().show(objFish);
				break;
			case TUTORIAL_SELL_FINISH:
				tutorialController.hideSellTutorialFish();
				// The sale is recorded in the tutorial log with fixed rewards of 2 XP and 15
				// coins.
				TutorialController.getInstance().tutorialTransactionLog.updateXp(2);
				TutorialController.getInstance().tutorialTransactionLog.updateCoins(15);
				TutorialController.getInstance().tutorialTransactionLog.addInFishesSold(objFish);
				new AnimationsManager().startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
				TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("tutorial_sell_xp"));
				break;

			case TUTORIAL_SELL_SHOW_END_MESSAGE:

				fishBubbleDialog = new FishBubbleDialog(new FishAnimationClickListner(), 0);
				fishBubbleDialog.initialize();

				fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback() {

					@Override
					public void onExit() {

						// 999 matches no sub-step case, so neither addOverlayLayer nor onFinish
						// does more work after exit.
						subStepIndex = 999;
						if (PopUpManager.getInstance().isFishPopupShowing) {
							FishPopup.getInstance().hide();
						}
						ClearTutorialSellContainer();
						TutorialController.getInstance().endTutorial();
					}

					@Override
					public void onContinue() {

					}
				});
				fishBubbleDialog.update(GapiConfig.getInstance().getMsgById("tutorial_sell_complete"), GapiConfig.getInstance().getMsgById("tutorial_sell_complete_btn"), true
						, GapiConfig.getInstance().getMsgById("tutorial_title_8"));
				// The bubble is skipped while the exit confirmation bubble is already on screen.
				if (!FishBubbleDialog.isExitTutorialBubbleShowing()) {
					fishBubbleDialog.show();
				}
				break;
		}
	}

	/**
	 * Shows the opening bubble dialog of the sell tutorial.
	 */
	public void bubbleDialogAnimationShow() {

		try {

			// Label numerator 1 of subStepCount marks the tap-the-fish stage; the popup's onShow
			// raises it to 2.
			tutorailLabelIndex = 1;
			fishBubbleDialog = new FishBubbleDialog(new FishAnimationClickListner(), 3);
			fishBubbleDialog.initialize();

			fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback() {

				@Override
				public void onExit() {

					subStepIndex = 999;
					ClearTutorialSellContainer();

					TutorialController.getInstance().endTutorial();
				}

				@Override
				public void onContinue() {

				}
			});
			fishBubbleDialog.update(tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_sell_tap")), null, false, 
					GapiConfig.getInstance().getMsgById("tutorial_title_7"));
			if (!FishBubbleDialog.isExitTutorialBubbleShowing()) {
				fishBubbleDialog.show();
			}
		}
		catch (Exception e) {

			GapiLog.e("bubbleDialogAnimationShow(SellTutorial)", e);
			Log.v("SellTutorial::TUTORIAL_SELL_BLOCKING_HOMESCREEN", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * < END OF SUB STEP : Increments sub step and jumps to next sub step >
	 */
	@Override
	protected void endOfSubStep() {

		super.endOfSubStep();
	}

	@Override
	public void instantiate() {

		super.instantiate();
		subStepCount = 2;
	}

	/**
	 * False whenever no step bubble exists, e.g. after onFinish has cleared it.
	 */
	public boolean isExitTutorialDialogShown() {

		if (fishBubbleDialog != null) {

			return fishBubbleDialog.isTransparentDialogExitShowing();
		}

		return false;
	}

	@Override
	public void onClick(View view) {

		// Both cases disable the view before acting, so repeated taps act only once until it is
		// made clickable again.
		synchronized (view) {
			FishBubbleDialog bubbleDialog;
			switch (view.getId()) {

				case R.id.tutorialSellGlowingButton: // Glowing Sell Button.
					if (view.isClickable()) {
						view.setClickable(false);
						FishPopup.getInstance().hide();
						if (objFish != null) {

							// The sale is reported through the popup's notification listener
							// before the fish is restored and the tutorial moves to the reward
							// sub-step.
							FishPopup.getInstance().getNotificationListener().onSell(objFish);
						}
						ClearTutorialSellContainer();
						this.endOfSubStep();
					}
					break;
				case R.id.tutorial_exitbutton:
					if (!view.isClickable()) {
						break;
					}
					view.setClickable(false);
					bubbleDialog = new FishBubbleDialog(null, 0);
					bubbleDialog.initialize();
					bubbleDialog.showTutorialExitBubble(new FishBubbleDialog.ExitTutorialCallback() {

						@Override
						public void onExit() {

							// Exiting hides the other tutorials' glow images and the swimming fish
							// as well as the popup, then ends the whole tutorial.
							tfActivity.cleanButtonGlowImage1.setVisibility(View.GONE);
							tfActivity.loveButtonGlowImage1.setVisibility(View.GONE);
							tfActivity.foodButtonGlowImage1.setVisibility(View.GONE);
							tfActivity.fishEggSliderButtonGlow1.setVisibility(View.GONE);
							tutorialController.hideSellTutorialFish();
							subStepIndex = 999;

							if (!FishPopup.isNull()) {

								FishPopup.getInstance().hide();
							}
							ClearTutorialSellContainer();
							TutorialController.getInstance().endTutorial();

						}


						@Override
						public void onContinue() {

							// Continuing re-shows the step's own bubble and re-enables the exit
							// button.
							if (fishBubbleDialog != null) {
								fishBubbleDialog.show();
							}
							view.setClickable(true);
						}
						
					});
					break;
				default:
					break;

			}
		}

	}

	@Override
	protected void preProcessing() {

	}

	@Override
	public void startTutorial() {

		super.startTutorial();
		step();
	}

	@Override
	protected void step() {

		super.step();
	}

	private class FishAnimationClickListner implements FishBubbleListner {

		/**
		 * Only the end-message sub-step removes the home overlay and reports the step finished.
		 * Every finish clears fishBubbleDialog.
		 */
		public void onFinish() {

			switch (subStepIndex) {
				case TUTORIAL_SELL_SHOW_END_MESSAGE:
					if (tutorialView != null) {
						tutorialViewContainer.removeView(tutorialView);
					}
					TutorialController.getInstance().endOfTutorialStep();
					break;
			}
			fishBubbleDialog = null;
		}

		public void onStart() {

		}

	};

	private DialogInterface.OnShowListener onSellFishPopupShown = new DialogInterface.OnShowListener() {

		@Override
		public void onShow(DialogInterface dialog) {

			addingLayerToSellScreen();
			tutorailLabelIndex = 2;
		}
	};

	/**
	 * < On Key press of Sell Popup, consume back, menu and search presses >
	 */
	private DialogInterface.OnKeyListener onSellPopupKeyPressed = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Only the ACTION_DOWN press is consumed; the matching key-up returns false.
			return ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) && event.getAction() == KeyEvent.ACTION_DOWN);
		}

	};
}
