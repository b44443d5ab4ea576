package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;

/**
 * Submarine sprite for the deep dive: drops to the centre, swings to one side and back, then rises
 * off the top and returns to the main tank.
 */
public class TFDeepDiveSubmarineSprite extends Sprite {

	/** The ship center x. */
	private int shipCenterX = 0;

	/** The ship center y. */
	private int shipCenterY = 0;

	/** The ship extreme left. */
	private int shipExtremeLeft = 0;

	/** The ship extreme right. */
	private int shipExtremeRight = 0;

	/** The ship movement direction. */
	private int shipMovementDirection = 0;

	/** The Constant -1. */
	private static final int NO_MOVEMENT = -1;

	/** The Constant 0. */
	private static final int MOVE_DOWNWORDS = 0;

	/** The Constant 1. */
	private static final int MOVE_RIGHT_SIDE = 1;

	/** The Constant 2. */
	private static final int MOVE_LEFT_SIDE = 2;

	/** The Constant 3. */
	private static final int MOVE_TO_CENTER = 3;

	/** The Constant 4. */
	private static final int SLOW_UPWARD_MOVE = 4;

	/** The Constant 5. */
	private static final int MOVE_UPWARD = 5;

	/** The ship movement complete. */
	private boolean shipMovementComplete = false;

	/** The submarine y. */
	private int submarineY = 0;

	/** The increments to left and right. */
	private int incrementToLeft, incrementToRight;

	/** The Constant MAX_PATH_INCREMENT_COUNT. */
	private static final int MAX_PATH_INCREMENT_COUNT = 8;

	private static final int MAX_PATH_INCREMENT_COUNT_FREE = 16;

	/**
	 * Instantiates a new TF deep dive submarine sprite.
	 * 
	 * @param bitmap
	 *            the bitmap
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param z
	 *            the z
	 * @param manager
	 *            the deep dive manager
	 */
	public TFDeepDiveSubmarineSprite(Bitmap bitmap, float x, float y, float z, TFDeepDiveManager manager) {
		super(bitmap, x, y, z);
		this.tFDeepDiveManager = manager;
		// Left edge that centres the scaled bitmap, e.g. screen width 480 and scaled width 80 give
		// 240 - 40 = 200.
		shipCenterX = (int) (GameUIManager.screenWidth / 2.0f - TapFishUtil.getScaledXLowerResolutionDevices(bitmap.getWidth() / 2));
		// Vertical centre raised by 10 units per 320 px of screen height, e.g. a 640 px high
		// screen lifts it by 20.
		shipCenterY = (int) (((int) (GameUIManager.screenHeight / 2.0f) - TapFishUtil
				.getScaledXLowerResolutionDevices(bitmap.getHeight() / 2)) - (GameUIManager.screenHeight / 320f * 10));
		// The left stop is a quarter of the screen; the right stop mirrors it, e.g. width 480 and
		// bitmap 80 give left 80 and right 480 - 80 - 80 = 320.
		shipExtremeLeft = (int) (GameUIManager.screenWidth / 4.0f - TapFishUtil.getScaledXLowerResolutionDevices(bitmap.getWidth() / 2));
		shipExtremeRight = (int) (GameUIManager.screenWidth - shipExtremeLeft - TapFishUtil
				.getScaledXLowerResolutionDevices(bitmap.getWidth()));
		// Free runs take 16 steps per side swing against 8 for paid runs, so they move half as far
		// per update. With the numbers above, paid steps are 120 / 8 = 15 and free steps are 120 /
		// 16 = 7.
		if (tFDeepDiveManager.getIspaidRun()) {
			getIncremet(MAX_PATH_INCREMENT_COUNT);
		} else {
			getIncremet(MAX_PATH_INCREMENT_COUNT_FREE);
		}
		submarineX = shipCenterX;
		submarineImagePath = "defaultsubmarine";
		submarineBitmap = bitmap;
	}

	private void getIncremet(int pathCount) {
		// Integer division, so the steps can fall short of the full distance. Reaching a side
		// therefore ends on the update after the stop is passed.
		incrementToLeft = (shipCenterX - shipExtremeLeft) / pathCount;
		incrementToRight = (shipExtremeRight - shipCenterX) / pathCount;
	}

	/** The max image count. */
	private static final int MAX_IMAGE_COUNT = 11;

	/** The direction to center. */
	private byte directionToCenter = 0;

	/** The count wait in center. */
	private int countWaitInCenter = 0;

	/** The submarine image count. */
	private int submarineImageCount = 1;

	/** The submarine x. */
	private int submarineX = 0;

	/** The submarine bitmap. */
	private Bitmap submarineBitmap = null;

	/** The count delay at go home. */
	private int countDelayAtGoHome = 0;

	/** The reward taken. */
	private boolean rewardTaken = false;

	/** The is first dive. */
	private boolean isFirstDive = false;

	/** Whether going home has not been triggered yet. */
	private boolean goingHomeOnlyOneTime = true;

	/** Whether the layout fade out has not been done yet. */
	private boolean fadeOutLayoutOnlyOnce = true;

	/** The ship delay in going home. */
	private boolean delayInGoingHome = true;

	/** The submarine image path. */
	private String submarineImagePath;

	/** The t fdeepdive manager. */
	private TFDeepDiveManager tFDeepDiveManager;

	/** The is submarine waiting. */
	private boolean isSubmarineWaiting = false;

	/** The play sound effect only once. */
	private boolean playSoundEffectOnlyOnce = false;

	/** The play bubble animation only once. */
	private boolean playBubbleAnimationOnlyOnce = true;

	/* (non-Javadoc)
	 * @see com.dalrinor.engine.sprites.Sprite#onDestroy() */
	@Override
	public void onDestroy() {
	}

	/**
	 * get direction for submarine
	 * 
	 * @return
	 */
	public int getSubMerineDirection() {
		return direction;
	}

	/** The inverted. */
	private boolean inverted = false;

	/**
	 * Sets the first dive.
	 * 
	 * @param status
	 *            the new first dive
	 */
	public void setFirstDive(boolean status) {
		isFirstDive = status;
	}

	/**
	 * Check current status of submarine Dive
	 * 
	 * @return
	 */
	public boolean isFirstDive() {
		return isFirstDive;
	}

	/**
	 * Sets the ship movement complete.
	 * 
	 * @param status
	 *            the new ship movement complete
	 */
	public void setShipMovementComplete(boolean status) {
		shipMovementComplete = status;
	}

	/**
	 * Sets the ship movement direction.
	 * 
	 * @param value
	 *            the new ship movement direction
	 */
	public void setShipMovementDirection(int value) {
		shipMovementDirection = value;
	}

	/**
	 * Gets the ship movement direction.
	 * 
	 * @return the ship movement direction
	 */
	public int getShipMovementDirection() {
		return shipMovementDirection;
	}

	/**
	 * Use to check whether all movement to center is finished.
	 * 
	 * @return true, if is ship movement complete
	 */
	public boolean isShipMovementComplete() {
		return shipMovementComplete;
	}

	/**
	 * @return true, if the submarine is waiting
	 */
	public boolean isSubmarineWaiting() {
		return isSubmarineWaiting;
	}

	/**
	 * @return gives which side ship going to move
	 */
	public byte getDirectionToCenter() {
		return directionToCenter;
	}

	/**
	 * Sets the relative layout.
	 * 
	 * @param relativeLayout
	 *            the first layout
	 * @param relativeLayout2
	 *            the second layout
	 */
	public void setRelativeLayout(LinearLayout relativeLayout, LinearLayout relativeLayout2) {
	}

	/**
	 * Gets the submarine y position.
	 * 
	 * @return the submarine y position
	 */
	public int getSubmarineY() {
		return submarineY;
	}

	/**
	 * Sets the reward taken.
	 * 
	 * @param status
	 *            the reward taken
	 */
	public void setRewardTaken(boolean status) {
		rewardTaken = status;
	}

	/**
	 * @return use to identify any action is taken for reward .
	 */
	public boolean isRewardTaken() {
		return rewardTaken;
	}

	/**
	 * Gets the ship center x position.
	 * 
	 * @return the ship center x
	 */
	public int getShipCenterX() {
		return shipCenterX;
	}

	/**
	 * Gets the ship center y position.
	 * 
	 * @return the ship center y
	 */
	public int getShipCenterY() {
		return shipCenterY;
	}

	/**
	 * Sets the submarine image count.
	 * 
	 * @param imageCount
	 *            the new submarine image count
	 */
	public void setSubmarineImageCount(int imageCount) {
		// Releases the texture of the current frame and loads frame imageCount + 1. The old scaled
		// bitmap is recycled before the field is replaced.
		Bitmap bitmap = TextureManager.getInstance().getBitmap(submarineImagePath + imageCount);
		TextureManager.getInstance().unRegisterBitmap(bitmap);
		submarineImageCount = imageCount + 1;
		if (submarineBitmap != null && !submarineBitmap.isRecycled()) {
			submarineBitmap.recycle();
		}
		submarineBitmap = TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap(
				submarineImagePath + submarineImageCount));
	}

	/**
	 * Sets the super submarine.
	 */
	public void setSuperSubmarine() {
		// Switches the texture prefix but keeps the current frame number.
		submarineImagePath = "supersubmarine";
		if (submarineBitmap != null && !submarineBitmap.isRecycled()) {
			submarineBitmap.recycle();
		}
		submarineBitmap = TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap(
				submarineImagePath + submarineImageCount));
	}

	/* (non-Javadoc)
	 * @see com.dalrinor.engine.sprites.Sprite#onDraw(android.graphics.Canvas) */
	@Override
	public void onDraw(Canvas canvas) {
		// Set after the wait at the centre, so the dive sound plays once, on the next draw. Paid
		// and free runs use different sounds.
		if (playSoundEffectOnlyOnce) {
			playSoundEffectOnlyOnce = false;
			if (tFDeepDiveManager.getIspaidRun()) {
				TapFishSoundManager.getInstance().playTickSound(R.raw.dive);
			} else {
				TapFishSoundManager.getInstance().playTickSound(R.raw.diveold);
			}
		}
		// Position always comes from submarineX/submarineY, so setX/setY calls made elsewhere are
		// overwritten here.
		currentBitmap = submarineBitmap;
		setX(submarineX);
		setY(submarineY);
		if (inverted) {
			direction = -1;
		} else {
			direction = 1;
		}
		super.onDraw(canvas);
	}

	/* (non-Javadoc)
	 * @see com.dalrinor.engine.sprites.Sprite#update(float) */
	@Override
	public void update(float timeStep) {
		// Reset every update, so rewardTaken is true only for the single update in which a side
		// swing turns back.
		rewardTaken = false;
		if (shipMovementDirection == MOVE_DOWNWORDS) {
			// Descends 2 px per update until it is below the centre line. After that, each update
			// marks the movement complete.
			if (submarineY <= shipCenterY) {
				submarineY += 2;
			} else {
				isFirstDive = true;
				shipMovementComplete = true;
			}
		} else if (shipMovementDirection == MOVE_RIGHT_SIDE) {
			if (submarineX <= shipExtremeRight) {
				submarineX += incrementToRight;
			} else {
				// directionToCenter reuses the movement codes: MOVE_DOWNWORDS means heading back
				// left from the right side, MOVE_RIGHT_SIDE means heading back right from the left
				// side.
				directionToCenter = MOVE_DOWNWORDS;
				rewardTaken = true;
				shipMovementDirection = MOVE_TO_CENTER;
				inverted = false;
			}
		} else if (shipMovementDirection == MOVE_LEFT_SIDE) {
			if (submarineX >= shipExtremeLeft) {
				submarineX -= incrementToLeft;
			} else {
				directionToCenter = MOVE_RIGHT_SIDE;
				rewardTaken = true;
				shipMovementDirection = MOVE_TO_CENTER;
				inverted = true;
			}
		} else if (shipMovementDirection == MOVE_TO_CENTER) {
			if (directionToCenter == MOVE_DOWNWORDS) {
				if (submarineX > shipCenterX) {
					submarineX -= incrementToRight;
				} else {
					// Holds at the centre for 21 updates. The first completed swing records the
					// dive start time, the next one calculates the dive speed, and later swings
					// change neither.
					if (countWaitInCenter >= 20) {
						if (tFDeepDiveManager.getTimeStartOfDive() == -1 && !tFDeepDiveManager.hasCalculatedDiveSpeed()) {
							tFDeepDiveManager.setTimeStartOfDive();
						} else {
							if (!tFDeepDiveManager.hasCalculatedDiveSpeed()) {
								tFDeepDiveManager.calculateDiveSpeed();
							}
						}
						countWaitInCenter = 0;
						shipMovementComplete = true;
						// NO_MOVEMENT, so no branch runs until a new direction is set.
						shipMovementDirection = NO_MOVEMENT;
						playSoundEffectOnlyOnce = true;
					} else {
						countWaitInCenter++;
					}
				}
			} else if (directionToCenter == MOVE_RIGHT_SIDE) {
				if (submarineX < shipCenterX) {
					submarineX += incrementToLeft;
				} else {
					if (countWaitInCenter >= 20) {
						if (tFDeepDiveManager.getTimeStartOfDive() == -1 && !tFDeepDiveManager.hasCalculatedDiveSpeed()) {
							tFDeepDiveManager.setTimeStartOfDive();
						} else {
							if (!tFDeepDiveManager.hasCalculatedDiveSpeed()) {
								tFDeepDiveManager.calculateDiveSpeed();
							}
						}
						countWaitInCenter = 0;
						shipMovementComplete = true;
						shipMovementDirection = NO_MOVEMENT;
						playSoundEffectOnlyOnce = true;
					} else {
						countWaitInCenter++;
					}
				}
			}
		} else if (shipMovementDirection == SLOW_UPWARD_MOVE) {
			// Rises 1 px every second update, because delayInGoingHome toggles. This happens only
			// while y is at least -100 and the counter is already at least 35.
			if (submarineY >= -100 && countDelayAtGoHome >= 35) {
				if (delayInGoingHome) {
					submarineY -= 1;
					delayInGoingHome = false;
				} else {
					delayInGoingHome = true;
				}
				countDelayAtGoHome++;
			} else if (countDelayAtGoHome < 35) {
				countDelayAtGoHome++;
			}
		} else if (shipMovementDirection == MOVE_UPWARD) {
			if (fadeOutLayoutOnlyOnce) {
				fadeOutLayoutOnlyOnce = false;
			}
			if (submarineY >= -100) {
				// Waits one update if the counter is still 0, then rises 10 px per update.
				if (countDelayAtGoHome >= 1) {
					submarineY -= 10;
				} else {
					countDelayAtGoHome++;
				}
				// When smoke is shown or the flee is free, the bubbles start once y reaches 20,
				// and the smoke is cleared at that moment. Otherwise they start at once. Either
				// way they start only once.
				if (tFDeepDiveManager.isSmokeShown() || tFDeepDiveManager.getIsSubmarineFleeFree()) {
					if (submarineY <= 20) {
						if (playBubbleAnimationOnlyOnce) {
							playBubbleAnimationOnlyOnce = false;
							tFDeepDiveManager.createBubbleAnimation(false, false);
							tFDeepDiveManager.clearSmoke();
						}
					}
				} else {
					if (playBubbleAnimationOnlyOnce) {
						playBubbleAnimationOnlyOnce = false;
						tFDeepDiveManager.createBubbleAnimation(false, false);
					}
				}
			} else {
				// Above -100 the sprite is off the top, and the return happens only once.
				if (goingHomeOnlyOneTime) {
					goingHomeOnlyOneTime = false;
					returnToMainTank();
				}
			}
		}
		super.update(timeStep);
	}

	/**
	 * Return to main tank.
	 */
	public void returnToMainTank() {
		((TFDeepDiveActivity) BaseActivity.getContext()).setTfDeepDiveManager(tFDeepDiveManager);
		((TFDeepDiveActivity) BaseActivity.getContext()).finish();
		// Resets the first level-detail tuple and stores the state, then does the same to the
		// active event object.
		EventState eventState = EventHandler.getInstance().getCurrentEventState();
		DeepDiveLevelDetailTable deepDiveLevelDetailTable = (DeepDiveLevelDetailTable) eventState
				.getStateTable("deep_dive_level_detail");
		if (deepDiveLevelDetailTable != null && !deepDiveLevelDetailTable.isEmpty()) {
			DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple deepDiveLevelDetailTuple = deepDiveLevelDetailTable.get(0);
			deepDiveLevelDetailTuple.setDiveComplete(false);
			deepDiveLevelDetailTuple.setRewardCountEven(true);
			EventHandler.getInstance().updateEventState(eventState);
		}
		if (EventHandler.getInstance() != null) {
			DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if (deepDiveEvent != null) {
				deepDiveEvent.setDiveComplete(false);
				deepDiveEvent.setRewardCountEven(true);
			}
		}
		// Posted so the tank reload runs on the main thread whatever thread calls this.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				TankManager.getInstance().getCurrentTank().loadTank();
			}
		});
	}
}
