/*
 * A sprite that draws a reward bitmap with a signed amount and moves it in timed phases: rising
 * from the start point toward a point above it over 1000 ms, pausing 1000 ms, then flying toward
 * the HUD point for up to 1000 ms. update() advances the phase from accumulated time; on
 * completion it posts TFRewardAnimationHandler.rewardAwards to the UI thread to apply the amount
 * and removes itself from the tank's reward animation layer. While SocialManager's neighborShowing
 * flag is set, the sprite skips the pause and HUD flight and completes right after rising.
 */
package com.dalrinor.tapfish.rewardanimation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;

public class TFRewardAnimation extends Sprite {

	private Paint paint;
	private float scalingFact = 1.0f;
	private Point initialPointUpwards;
	private Point finalUpwards;
	private Point finalPointTowardsHUD;
	private Point currentPoint;
	private int value = 0;
	private char sign = 0;
	private Bitmap rewardBitmap;
	private float paddingY = 0.1f;
	private float paddingX = 0.0f;
	final private short TOWARDS_HUD = 0;
	final private short UPWARDS = 1;
	final private short STAY = 2;
	final private short COMPLETE = 3;
	private float currentTime = 0;
	private final int TIME_UPWARD_MOVEMENT_MS = 1000;
	private final int TIME_TO_REACH_HUD_MS = 1000;
	private final int TIME_TO_STAY = 1000;
	/**
	 * Phases run UPWARDS, then STAY, then TOWARDS_HUD, then COMPLETE.
	 */
	private short movementType = UPWARDS;
	final private String type;

	public TFRewardAnimation(String textureName, String str,
			Point initialPointUpwards, Point finalPointUpwards,
			Point finalPointTowardsHUD, String type) {
		super(null, initialPointUpwards.x, initialPointUpwards.y, 0);
		rewardBitmap = TextureManager.getInstance().getBitmap(textureName);
		this.type = type;
		movementType = UPWARDS;
		// Parsed as a double and truncated, so "12.7" gives 12.
		value = (int) Double.valueOf(str).doubleValue();
		currentTime = 0;
		setLookAndFeel(textureName);
		this.initialPointUpwards = initialPointUpwards;
		// currentPoint is the same Point object as initialPointUpwards, so moving one moves the
		// other and the upward deltas in update() are measured from the current position.
		currentPoint = initialPointUpwards;
		finalUpwards = finalPointUpwards;
		this.finalPointTowardsHUD = finalPointTowardsHUD;
	}

	private void setLookAndFeel(String textureName) {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(18);
		// Positive amounts draw green with a '+' sign, zero or negative ones red.
		paint.setColor((value > 0) ? Color.GREEN : Color.RED);
		paint.setTypeface(new GameUIManager().getFontTypeFace());
		// A fraction of the bitmap width scaled by screen width: on a 720-pixel-wide screen a
		// positive value gives 0.0009 × 720 = 0.648 bitmap widths.
		paddingX = (value <= 0) ? 0.0007f * GameUIManager.screenWidth
				: 0.0009f * GameUIManager.screenWidth;
		if (value > 0) {
			sign = '+';
		}
		// The XP star places its text at 0.25 of the bitmap height instead of 0.1.
		if (textureName.equals("xp_star")) {
			paddingY = 0.25f;
		}
		this.setAnchor(0.5f);
		this.setScale(1);
		this.setScalingFactor(1);
	}

	public void onDraw(Canvas canvas)

	{
		try {
			super.onDraw(canvas);
			canvas.save();
			// Text is offset from currentPoint by the padding fractions of the bitmap size; the
			// bitmap is then drawn with its top-left at currentPoint.
			canvas.drawText(sign + Integer.toString(value), currentPoint.x
					+ paddingX * rewardBitmap.getWidth(), currentPoint.y
					+ paddingY * rewardBitmap.getHeight(), paint);

			canvas.drawBitmap(rewardBitmap, currentPoint.x, currentPoint.y,
					null);
			canvas.restore();
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Multiplies the current scale by the factor, so the factor 1 used here leaves the scale
	 * unchanged.
	 */
	public void setScalingFactor(float factor) {
		scalingFact = factor;
		setScale(this.getScale() * scalingFact);
	}

	/**
	 * deltaTime is summed and compared with the millisecond constants, so it must be in
	 * milliseconds.
	 */
	public void update(float deltaTime) {
		try
		{
			currentTime += deltaTime;
			float offsetX = 0;
			float offsetY = 0;
			switch (movementType) {
			case UPWARDS:
				if (currentTime > TIME_UPWARD_MOVEMENT_MS) {
					movementType = SocialManager.getInstance().neighborShowing ? COMPLETE
							: STAY;
					currentTime = 0;
				} else {
					// Each frame adds the elapsed fraction of the phase times the distance to
					// currentPoint, so the steps build up rather than interpolating from a fixed
					// start.
					offsetX = (currentTime / TIME_UPWARD_MOVEMENT_MS)
							* (finalUpwards.x - initialPointUpwards.x);
					offsetY = (currentTime / TIME_UPWARD_MOVEMENT_MS)
							* (finalUpwards.y - initialPointUpwards.y);
				}
				break;
			case STAY:
				if (currentTime > TIME_TO_STAY) {
					movementType = TOWARDS_HUD;
					currentTime = 0;
				}
				break;
			case TOWARDS_HUD:
				// The y test ends the flight as soon as the sprite reaches the HUD row, even
				// before 1000 ms.
				if (currentTime > TIME_TO_REACH_HUD_MS
						|| currentPoint.y <= finalPointTowardsHUD.y) {
					movementType = COMPLETE;
					currentTime = 0;
				} else {	
					offsetX = (currentTime / TIME_TO_REACH_HUD_MS)
							* (finalPointTowardsHUD.x - finalUpwards.x);
					offsetY = (currentTime / TIME_TO_REACH_HUD_MS)
							* (finalPointTowardsHUD.y - finalUpwards.y);
				}
				break;
			default:
				break;
			}// End of switch

			currentPoint.x += offsetX;
			currentPoint.y += offsetY;
			if (movementType == COMPLETE) {
				// The award is applied on the UI thread, with the amount passed back as its
				// string.
				TapFishActivity.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						TFRewardAnimationHandler.rewardAwards(type,
								String.valueOf(value));
					}
				});

				// Taking the sprite out of the layer stops further updates and draws.
				TankManager.getInstance().getCurrentTank()
						.removeFromRewardAnimationLayer(TFRewardAnimation.this);

			}
			super.update(deltaTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
