/*
 * Animates a tutorial fish sprite that swims back and forth along a fixed row, turning just off
 * the left edge and just past the right edge. update moves it, picks the frame for the current
 * direction and cycles frames. onDraw and the size getters read the frame that update last chose,
 * so update must run at least once first. halt freezes both motion and frame cycling.
 */
package com.dalrinor.tapfish.tutorial;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;

public class SellFish extends Sprite {

	/**
	 * These are set when the object is built, e.g. a 480x800 screen turns at x = 490 on row y =
	 * 560; currentX itself starts at 0, not at INITIAL_X.
	 */
	private final float INITIAL_X = -60.0f, FINAL_X = GameUIManager.screenWidth + 10.0f, CONSTANT_Y = 0.70f * GameUIManager.screenHeight;
	private final int NO_OF_BITMAPS = 3;
	private final int LEFT_TO_RIGHT = 0;
	private final int RIGHT_TO_LEFT = 1;
	private int bitmapIndex = 0;
	private final long bitmapChangeTotalWait = 10;
	private long bitmapChangeWaitIndex = 0;
	/**
	 * Pixels moved per update call, whatever deltaTime is.
	 */
	private final float deltaX = 0.5f;

	private float currentX;

	private int direction = LEFT_TO_RIGHT;
	private boolean haltMovement = false;

	private Bitmap bitmapToDrawNow;
	private float currentTime;
	private final Bitmap[] bitmapsArr;
	private final Bitmap[] flippedBitmapsArr;

	public SellFish() {
		super(null, -10f, 100f, 0f);

		bitmapsArr = new Bitmap[NO_OF_BITMAPS];
		flippedBitmapsArr = new Bitmap[NO_OF_BITMAPS];

		TextureManager textureManager = TextureManager.getInstance();

		flippedBitmapsArr[0] = textureManager.getBitmap("fishanimation01");
		flippedBitmapsArr[1] = textureManager.getBitmap("fishanimation02");
		flippedBitmapsArr[2] = textureManager.getBitmap("fishanimation03");

		// Left-to-right motion uses the _flip textures and right-to-left uses the plain ones.
		bitmapsArr[0] = textureManager.getBitmap("fishanimation01_flip");
		bitmapsArr[1] = textureManager.getBitmap("fishanimation02_flip");
		bitmapsArr[2] = textureManager.getBitmap("fishanimation03_flip");

		setTouchListener(new TouchListener() {

			@Override
			public boolean onTouchEvent(TouchEvent touchEvent) {

				// The sprite never consumes touches; SellTutorial hit-tests it from its own
				// blocking layer instead.
				return false;
			}
		});
	}

	public int getFishDirection() {

		return direction;
	}

	@Override
	public float getHeight() {

		// bitmapToDrawNow is assigned only in update, so sizing needs one update beforehand.
		return bitmapToDrawNow.getHeight() * scaleY;
	}

	@Override
	public float getWidth() {

		return bitmapToDrawNow.getWidth() * scaleX;
	}

	@Override
	public float getX() {

		return currentX;
	}

	@Override
	public float getY() {

		return CONSTANT_Y;
	}

	public void halt() {

		// Nothing in this class clears the flag, so a halted fish stays frozen where it was
		// touched.
		haltMovement = true;
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (bitmapToDrawNow != null && !bitmapToDrawNow.isRecycled()) {
			canvas.save();
			canvas.drawBitmap(bitmapToDrawNow, currentX, CONSTANT_Y, null);
			canvas.restore();
		}

	}

	@Override
	public void update(final float deltaTime) {

		if (!haltMovement) {
			switch (direction) {
			case LEFT_TO_RIGHT:
				if (currentX >= FINAL_X) {
					currentTime = 0;
					// The move below still runs in this call, so the fish passes FINAL_X by one
					// deltaX before it heads back.
					direction = RIGHT_TO_LEFT;
				}
				currentTime = currentTime + deltaTime;
				currentX = currentX + deltaX;
				bitmapToDrawNow = bitmapsArr[bitmapIndex];
				if (bitmapToDrawNow.isRecycled()) {
					// bitmap names are numbered from 01
					bitmapToDrawNow = TextureManager.getInstance().getBitmap("fishanimation0" + (bitmapIndex + 1) + "_flip");
				}
				break;

			case RIGHT_TO_LEFT:

				if (currentX <= INITIAL_X) {
					currentTime = 0;
					direction = LEFT_TO_RIGHT;
				}
				currentTime = currentTime + deltaTime;
				
				currentX = currentX - deltaX;
				bitmapToDrawNow = flippedBitmapsArr[bitmapIndex];
				if (bitmapToDrawNow.isRecycled()) {
					// bitmap names are numbered from 01
					bitmapToDrawNow = TextureManager.getInstance().getBitmap("fishanimation0" + (bitmapIndex + 1));
				}

				break;
			}

			// The check comes before the increment, so the first frame lasts 11 updates and each
			// later one 10, with bitmapIndex cycling 0, 1, 2, 0.
			if (bitmapChangeWaitIndex >= bitmapChangeTotalWait) {
				bitmapIndex = (bitmapIndex + 1) % NO_OF_BITMAPS;
				bitmapChangeWaitIndex = 0;
			}

			bitmapChangeWaitIndex++;
		}

	}
}
