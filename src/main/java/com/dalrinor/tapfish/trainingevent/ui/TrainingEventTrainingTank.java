/*
 * Builds and runs the tank scene where untrained event fish swim and are picked for training.
 * loadTank puts a background sprite, scaled to the tank size, into a new model manager, together
 * with a reused layer holding one fish sprite per untrained fish copy. Each fish swims on chained
 * translate animations: getRandomAnimation picks a destination, and the animation from
 * getMovingAnimation starts another random one when it ends. A touch freezes the fish and opens
 * the tutorial or method-selection flow, and isPopUpOpened blocks further touches until
 * popupClosed. The tutorial stage stored by showTutorial is replayed by the resumeTutorial call at
 * the end of loadTank, so a stage is resumed only if showTutorial ran before loadTank.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.TrainingFishPopUp;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;

import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public class TrainingEventTrainingTank implements TouchListener {

	/**
	 * Tank size in pixels, first taken from the surface and then replaced by each loadTank call;
	 * every spawn, destination and clamp uses it.
	 */
	private int width;
	private int height;
	private TrainingEventFishTankSurface mFishTank;
	private Layer fishLayer = null;
	/**
	 * Maps each untrained fish item to the number of sprites to spawn for it; addFishes replaces
	 * it on every load.
	 */
	private HashMap<StoreVirtualItem, Integer> trainingFish = new HashMap<StoreVirtualItem, Integer>();
	private Button mainScreenHelpButton = null;
	private RelativeLayout mainScreenTutorialStepsLayout = null;
	private TextView mainScreenTutorialStepsText = null;
	private TrainingEventMainScreen trainingEventMainScreen;
	/**
	 * Tutorial stage from 8 to 11 saved by showTutorial for resumeTutorial; 0 means nothing to
	 * resume.
	 */
	private byte showTutorialStep = 0;
	/**
	 * Set when a fish popup or tutorial screen opens, so other fish ignore touches until
	 * popupClosed clears it.
	 */
	private boolean isPopUpOpened = false;

	public TrainingEventTrainingTank(
			final TrainingEventFishTankSurface fishTank) {
		width = fishTank.getWidth();
		height = fishTank.getHeight();
		mFishTank = fishTank;
		fishLayer = new Layer();
	}

	/**
	 * A fish item is skipped unless textures "1", "2" and "3" all exist, because
	 * getMovingAnimation animates frames 1 to 3.
	 */
	private void addFishes(Layer fishLayer) {
		trainingFish = TFTrainingEventHandler.getInstance()
				.getTrainingFishListAllNonTrained();

		if (null != trainingFish) {
			Set<StoreVirtualItem> fishes = trainingFish.keySet();
			for (StoreVirtualItem fish : fishes) {
				Integer noOfItemRaw = new Integer(trainingFish.get(fish));
				if (fish != null) {
					if (TextureManager.getInstance().isAllBitmapsExists(fish,
							new String[] { "1", "2", "3" }) == false) {
						continue;
					}
					// A count of 3 gives three sprites, each with its own random start point and
					// swim path.
					for (int iCount = 0; iCount < noOfItemRaw; iCount += 1) {
						Point position = getRandomStartPoint();
						final FishSprite mFishSprite = new FishSprite(
								TextureManager.getInstance().getBitmap(fish,
										"1"), position.x, position.y, 0);
						mFishSprite.setAnchor(0.0f);
						mFishSprite.virtualItem = fish;
						mFishSprite.startAnimation(getRandomAnimation(mFishSprite));
						fishLayer.add(mFishSprite);

					}
				}
			}
		}
	}

	/**
	 * On larger tanks x falls in 70 to width-70, so width 800 gives 70 to 730. On tanks up to
	 * 320x240 the range is 70 to width+30. Math.abs and the +1 keep the nextInt bound at 1 or more
	 * even when the tank is narrower than the margin.
	 */
	private Point getRandomStartPoint() {
		Point position = new Point();
		Random random = new Random();
		if (width <= 320 && height <= 240) {
			position.x = 70 + random.nextInt(Math.abs(width - 40) + 1);
			position.y = 70 + random.nextInt(Math.abs(height - 40) + 1);
		} else {
			position.x = 70 + random.nextInt(Math.abs(width - 140) + 1);
			position.y = 70 + random.nextInt(Math.abs(height - 140) + 1);
		}
		return position;
	}

	public Layer getFishLayer() {
		return fishLayer;
	}

	/**
	 * Builds one swim leg and flips the fish to direction 1 when it moves left, else 0. A leg
	 * whose ends both lie beyond the same edge would be fully off-screen, so a fresh random leg is
	 * built instead.
	 */
	public TranslateAnimation getMovingAnimation(FishSprite mFish, int xStart,
			int yStart, int xEnd, int yEnd) {
		TranslateAnimation mTranslateAnimation = null;

		if (xStart > xEnd) {
			mFish.setDirection(1);
		} else {
			mFish.setDirection(0);
		}

		if ((xStart < 0 && xEnd < 0) || (xStart > width && xEnd > width)
				|| (yStart < 0 && yEnd < 0) || (yStart > height && yEnd > height)) {

			mTranslateAnimation = getRandomAnimation(mFish);

		} else {
			mTranslateAnimation = new TranslateAnimation(xStart, yStart, xEnd,
					yEnd);

			mTranslateAnimation.setBitmapFrames(TextureManager.getInstance()
					.getBitmapFrames(mFish.virtualItem, 1, 3));

			mTranslateAnimation
					.setAnimationListener(new AnimationListener() {

						// Each finished leg resets speed to 1 and starts another random leg, so a
						// fish keeps swimming until its animation is removed, as in selectFish.
						@Override
						public void onEnd(AnimationEvent event) {

							final FishSprite sprite = (FishSprite) event
									.getSprite();

							sprite.setSpeed(1f);

							sprite.startAnimation(getRandomAnimation(sprite));

						}

						@Override
						public void onStart(AnimationEvent event) {
						}

					});

			// Frames change every 5 to 7 ticks, so fish don't flap in step.
			Random random = new Random();
			mTranslateAnimation
					.setBitmapFrameChangeDuration(5 + random.nextInt(3));
			mTranslateAnimation.setSprite(mFish);
			mTranslateAnimation.update(0.0f);

			// nextFloat is in [0,1), so the remainder is in [0,0.5) and the speed in [0.75,1.25);
			// for example 0.8 gives 0.3 and a speed of 1.05.
			mFish.setSpeed(0.75f + (random.nextFloat() % 0.5f));
		}

		return mTranslateAnimation;
	}

	/**
	 * Picks a destination from the fish's current position and returns its leg. Case 0 heads for a
	 * side edge and case 1 drops near the bottom. A fish already within 25 px of the bottom always
	 * takes case 0.
	 */
	public TranslateAnimation getRandomAnimation(FishSprite mFish) {
		int startX = (int) mFish.getCurrentX();
		int startY = (int) mFish.getCurrentY();

		Random random = new Random();
		int rnd = random.nextInt(2);

		if (startY >= height - 25) {
			rnd = 0;
		}
		int endX = startX;
		int yRange = height - 100;
		Bitmap bitmap = mFish.getCurrentBitmap();
		int edgeOffset = 100;
		// The default target depth is 50 to height-50, so height 480 gives 50 to 430; a height of
		// exactly 100 uses a range of 200 instead.
		int endY = 50 + random.nextInt(Math.abs(yRange == 0 ? 200 : yRange) + 1);
		switch (rnd) {
		case 0:
			if (bitmap != null) {
				edgeOffset = bitmap.getWidth() + 20;
			}
			// Direction 1 targets width minus the sprite width plus 20, so width 800 and an 80 px
			// bitmap give 720. Direction 0 targets the matching negative offset, which the clamp
			// below turns into 20 to 20+sprite width.
			endX = mFish.getDirection() == 1 ? width - edgeOffset : -edgeOffset;
			break;
		case 1:
			// The target is 25 to 6 px above the bottom, and x moves 100 to 299 px: right for
			// direction 1, left for direction 0.
			endY = height - 25 + random.nextInt(20);
			endX += mFish.getDirection() == 1 ? 100 + random.nextInt(200)
					: -(100 + random.nextInt(200));
			// If the shift passes 50 px from either side, x is redrawn inside the tank. With width
			// 800 the range is 650, so a right-side redraw gives 800-(100..750), that is 50 to
			// 700.
			int xRange = (width - 150) == 0 ? 200 : (width - 150);
			if (endX > (width - 50)) {
				endX = width - (100 + random.nextInt(Math.abs(xRange) + 1));
			}
			if (endX < 50) {
				endX = 100 + random.nextInt(Math.abs(xRange) + 1);
			}
			break;
		}
		/* Update EndPoint if Fish is out of scene */
		if ((endX > width || endX < 0) && (endY > height || endY < 0)
				&& (startX > width || startX < 0)
				&& (startY > height || startY < 0)) {
			// Only when start and end are both outside the tank on both axes is the fish sent back
			// to the center area, plus 0 to 49 px.
			endX = (width / 2) + random.nextInt(50);
			endY = (height / 2) + random.nextInt(50);
		}

		// A leg that moves under 50 px sideways but over 100 px vertically is widened by 50 px, so
		// the swim is never nearly vertical.
		if (Math.abs(Math.abs(startX) - Math.abs(endX)) < 50
				&& Math.abs(Math.abs(startY) - Math.abs(endY)) > 100) {
			if (endX > startX) {
				endX += 50;
			} else {
				endX -= 50;
			}
		}
		int swidth = 100;
		int sheight = 100;
		if (null != bitmap) {
			swidth = bitmap.getWidth();
			sheight = bitmap.getHeight();
		}
		// Out-of-range values first snap to -1 or size+1, so that x equal to width also counts as
		// past the edge in the test below.
		if (endX <= 0) {
			endX = -1;
		}
		if (endX >= width) {
			endX = width + 1;
		}
		if (endY <= 0) {
			endY = -1;
		}
		if (endY >= height) {
			endY = height + 1;
		}
		// Snapped values are pulled back inside by the sprite size plus up to 29 px. For example,
		// with width 800 and a 100 px sprite, x 801 becomes 671 to 700, and y -1 becomes sheight
		// to sheight+29.
		endX = endX <= 0 ? 20 + random.nextInt(Math.abs(swidth) + 1)
				: endX > width ? width - (random.nextInt(30) + swidth) : endX;
		endY = endY <= 0 ? sheight + random.nextInt(30)
				: (endY >= height ? (height - (random.nextInt(30) + sheight))
						: endY);

		return getMovingAnimation(mFish, startX, startY, endX, endY);
	}

	public TrainingEventMainScreen getTrainingEventMainScreen() {
		return trainingEventMainScreen;
	}

	/**
	 * Rebuilds the scene for a new tank size. A new ModelManager is made on each call, but the
	 * same fishLayer object is cleared and refilled, so a layer already returned by getFishLayer
	 * stays current.
	 */
	public void loadTank(int tankWidth, int tankHeight) {
		width = tankWidth;
		height = tankHeight;
		ModelManager mModelManager = new ModelManager();

		fishLayer.clear();

		Bitmap bitmap = TextureManager.getInstance().getBitmap(
				"trainingevent_trainable_fish_area");
		if (null != trainingEventMainScreen)
			trainingEventMainScreen.addBitmapToBeCleared(bitmap);
		final Sprite mBackgroundSprite = new Sprite(bitmap, 0, 0, 0);
		if (bitmap != null) {
			// Stretches the background to fill the tank; an 800x480 tank with a 400x240 bitmap
			// gives a scale of 2 on both axes.
			mBackgroundSprite.setScaleX(width / (float) bitmap.getWidth());
			mBackgroundSprite.setScaleY(height / (float) bitmap.getHeight());
		}
		addFishes(fishLayer);
		mModelManager.add(mBackgroundSprite);
		mModelManager.add(fishLayer);

		mFishTank.setModelManager(mModelManager);
		/* Resuming saved tutorial stage */
		if (showTutorialStep != 0) {

			resumeTutorial();
		}
	}

	/**
	 * Always returns true, so the touch is consumed even while a popup blocks it. A tutorial stage
	 * of 7 or lower logs progress 7 and starts step 8; later stages open method selection
	 * directly.
	 */
	@Override
	public boolean onTouchEvent(final TouchEvent event) {
		final FishSprite sprite = (FishSprite) event.getSprite();
		if (!isPopUpOpened) {
			isPopUpOpened = true;
			final int currentTutorialStage = TFTrainingEventHandler
					.getInstance().getTutotialState();
			if (currentTutorialStage <= 7) {
				TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(Byte.toString((byte) 7));
				showTutorialStepEight(sprite);
			} else {// Opening Training screen
				(new TrainingEventTrainingMethodSelection()).show(sprite, this,
						trainingEventMainScreen);
			}

			selectFish(sprite);
		}
		return true;
	}

	public void popupClosed() {
		isPopUpOpened = false;
	}

	/**
	 * Finishes a trained fish: it leaves the tank, is marked trainable and claimed as a reward. A
	 * claim result of 2 shows the inventory message. The notification text is refreshed even when
	 * the fish has no item.
	 */
	public void removeFishes(final FishSprite fish) {
		StoreVirtualItem virtualItem = fish.getVirtualItem();
		if (virtualItem != null) {
			fishLayer.remove(fish);
			TFTrainingEventHandler.getInstance()
					.updateTraingingFishDataToTrainAble(virtualItem);
			int rewardedLocation = TapFishUtil.claimReward(virtualItem, false, true,
					false, false);
			// A missing, blank, unparsable or negative "numberOfTrickFish" value ends up as 0, and
			// 0 keeps the generic message.
			String maxUniqueTrickFishString = GapiConfig.getInstance().responseObject
					.getCustomAttributesMap().get("numberOfTrickFish");

			int maxUniqueTrickFish = 0;

			if (maxUniqueTrickFishString != null
					&& maxUniqueTrickFishString.length() > 0) {
				try {
					maxUniqueTrickFish = TapFishUtil
							.parseInt(maxUniqueTrickFishString);
				} catch (NumberFormatException mNumberFormatException) {
					GapiLog.e("Invalid unique fish configuration",
							mNumberFormatException);

					maxUniqueTrickFish = 0;
				}
			}
			if (maxUniqueTrickFish < 0) {
				maxUniqueTrickFish = 0;
			}

			if (rewardedLocation == 2) {
				String Msg = "Your Fish has been moved to the inventory. Either Your Tank is full or Maximum 25 different fish limit has reached.";

				// With a limit of 10 and a tank counter of 10 or more, the message names the limit
				// of 10.
				if (maxUniqueTrickFish != 0
						&& TankManager.getInstance().getCurrentTank()
								.getUniqueTrainingFishCounter()
								+ 0 >= maxUniqueTrickFish) {
					Msg = "Your fish has been moved to the inventory. Maximum "
							+ maxUniqueTrickFish
							+ " different trainable fish are allowed in a tank.";
				}

				DialogManager.getInstance().show(
						Msg, "Tank Is Full!", "Ok", "", true, false,
						new DialogNotificationAdapter() {

							@Override
							public void onOk() {

								DialogManager.getInstance().hide();
							}
						});
			}
		}
		if (null != trainingEventMainScreen) {
			trainingEventMainScreen.updateTrainingNotificationText();
		}
	}

	public void removeUntrainedFish(final FishSprite fish) {
		fishLayer.remove(fish);
		TFTrainingEventHandler.getInstance().deleteUntrainedFishData(fish.getVirtualItem());
		if (null != trainingEventMainScreen) {
			trainingEventMainScreen.updateTrainingNotificationText();
		}
	}

	/**
	 * Pins the sprite where it currently is before removing its animation, so it stays put, then
	 * shows its selected texture.
	 */
	private void selectFish(final FishSprite sprite) {
		sprite.setPosition(sprite.getCurrentX(), sprite.getCurrentY());
		sprite.setAnimation(null);
		sprite.setSelectedBitmap();
	}

	public void setTrainingEventMainReference(
			TrainingEventMainScreen trainingEventMainScreen) {
		this.trainingEventMainScreen = trainingEventMainScreen;
	}

	/**
	 * Stores one fish in the event database through the handler; null is ignored.
	 */
	public void setTrainingFishList(StoreVirtualItem fish) {
		if (fish != null) {
			TFTrainingEventHandler.getInstance().insertEventFishInDB(fish);
		}
	}

	/**
	 * Each fish sprite registers the enclosing tank as its touch listener, so every fish touch
	 * goes to onTouchEvent. virtualItem links the sprite to its store item for textures and
	 * handler calls.
	 */
	public class FishSprite extends Sprite {
		public StoreVirtualItem virtualItem = null;

		public FishSprite(Bitmap bitmap, float x, float y, float speed) {
			super(bitmap, x, y, speed);
			setTouchListener(TrainingEventTrainingTank.this);
		}

		public StoreVirtualItem getVirtualItem() {
			return virtualItem;
		}

		public void setNormalBitmap() {
			if (virtualItem != null) {
				Bitmap mBitmap = TextureManager.getInstance().getBitmap(
						virtualItem, "1");
				setBitmap(mBitmap);
				GameThreadQueueManager.getInstance().addInQueue(
						new GameThreadListener() {

							@Override
							public void onCycleCompletion() {

							}
						});

			}
		}

		/**
		 * The selected texture is registered with the main screen for clearing, and update(0)
		 * applies it without waiting for the next tick.
		 */
		public void setSelectedBitmap() {

			if (virtualItem != null) {
				Bitmap mBitmap = TextureManager.getInstance().getBitmap(
						virtualItem, "selected");
				if (null != trainingEventMainScreen) {
					trainingEventMainScreen.addBitmapToBeCleared(mBitmap);
				}

				setBitmap(mBitmap);
				update(0.0f);
			}
		}
	}

	/**
	 * Gets the help button and tutorial views, then shows the step text. A stage from 8 to 11 is
	 * kept for resume; other stages below 13 leave the saved step unchanged. A stage of 13 or
	 * higher means the tutorial is done, so the tutorial panel is hidden and the help button shown
	 * again.
	 */
	public void showTutorial(View mainscreenView) {
		if (null != mainscreenView) {
			final View trainingEventLayout = (ViewGroup) mainscreenView;
			mainScreenHelpButton = (Button) trainingEventLayout
					.findViewById(R.id.trainingEventHelpButton);
			mainScreenTutorialStepsLayout = (RelativeLayout) trainingEventLayout
					.findViewById(R.id.trainingEventTutorialLayout);
			mainScreenTutorialStepsText = (TextView) trainingEventLayout
					.findViewById(R.id.trainingEventTutorial);
			// This second lookup replaces the first, so the step text is written to the
			// trainingEventTutorialInfo view.
			mainScreenTutorialStepsText = (TextView) trainingEventLayout
					.findViewById(R.id.trainingEventTutorialInfo);
			if (null != mainScreenHelpButton) {
				mainScreenHelpButton.setVisibility(View.INVISIBLE);
			}
			if (null != mainScreenTutorialStepsLayout) {
				mainScreenTutorialStepsLayout.setVisibility(View.VISIBLE);

			}

			final int currentTutorialStage = TFTrainingEventHandler
					.getInstance().getTutotialState();
			showTutorialStep(currentTutorialStage);
			if (currentTutorialStage < 13) {
				switch (currentTutorialStage) {
				case 8:
					showTutorialStep = 8;
					break;
				case 9:
				{
					showTutorialStep = 9;
				}
					break;
				case 10:
				{
					showTutorialStep = 10;
				}
					break;
				case 11:
				{
					showTutorialStep = 11;
				}

				break;
				default:
					break;
				}

			} else {
				if (null != mainScreenTutorialStepsLayout) {
					mainScreenTutorialStepsLayout.setVisibility(View.INVISIBLE);
				}
				if (null != mainScreenHelpButton) {
					mainScreenHelpButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows step 9, saves 9 to the database so a reload resumes there, then opens method
	 * selection.
	 */
	private void showTutorialStepNine(final FishSprite fish) {
		showTutorialStep(9);// Showing Training Method
		TFTrainingEventHandler.getInstance().setTutotialStateWithDB(9);
		(new TrainingEventTrainingMethodSelection()).show(fish, this);

	}

	/**
	 * Below 13 the step text reads "Step: n/11"; from 13 up, the tutorial panel gives way to the
	 * help button.
	 */
	public void showTutorialStep(int tutorialStep) {
		if (tutorialStep < 13) {
			if (null != mainScreenTutorialStepsText) {
				mainScreenTutorialStepsText.setText("Step: " + tutorialStep
						+ "/" + 11);
			}
		} else {
			if (null != mainScreenTutorialStepsLayout) {
				mainScreenTutorialStepsLayout.setVisibility(View.INVISIBLE);
			}
			if (null != mainScreenHelpButton) {
				mainScreenHelpButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the intro dialog; its OK logs progress 8 and moves to step 9 on the same fish.
	 */
	private void showTutorialStepEight(final FishSprite fish) {
		showTutorialStep(8);
		TrainingEventTutorialIntro mTrainingEventTutorialIntro = new TrainingEventTutorialIntro();
		mTrainingEventTutorialIntro.show(new DialogNotificationAdapter() {
			@Override
			public void onOk() {
				TFTrainingEventHandler.getInstance().logFlurryEventTutorialProgress(Byte.toString((byte) 8));
				showTutorialStepNine(fish);

			}

		});
	}

	/**
	 * Reopens the saved step on the first fish: 8 the intro, 9 method selection, 10 the training
	 * popup and 11 the success screen. Each case sets isPopUpOpened first to block touches. With
	 * no fish in the layer nothing is resumed.
	 */
	private void resumeTutorial() {
		final FishSprite fish = getTutorialFish();
		if (null != fish) {
			switch (showTutorialStep) {
			case 8: {
				isPopUpOpened = true;
				selectFish(fish);
				showTutorialStepEight(fish);
			}
				break;
			case 9:
				isPopUpOpened = true;
				selectFish(fish);
				showTutorialStepNine(fish);
			
			break;
			case 10:
			{
				isPopUpOpened = true;
				selectFish(fish);
				TrainingFishPopUp trainingFishPopUp = new TrainingFishPopUp();
				trainingFishPopUp.show(fish, this);
			}
				break;
			case 11:
			{
				isPopUpOpened = true;
				selectFish(fish);
				TrainingEventSuccessScreen successPop = new TrainingEventSuccessScreen(
						this);
				successPop.show(fish);
			}
				break;
			default:
                   break;
			}
		}
	}

	/**
	 * Returns the first child of the fish layer, or null when the layer is empty.
	 */
	private FishSprite getTutorialFish() {
		if (null != fishLayer && fishLayer.getChildren() != null
				&& fishLayer.getChildren().size() > 0) {
			return (FishSprite) fishLayer.getChildren().get(0);
		}
		return null;
	}

}
