/*
 * Scrolls two columns of coral sprites up or down the screen's side edges, cycling three sprite
 * sheets so each column appears endless. The constructor builds six JsonSprite children on the
 * manager's shared bitmap: children 0 to 2 sit against the right edge, and children 3 to 5, set to
 * direction -1, sit at x = 0. Each update moves the current right and left sprites and stacks the
 * next pair against them, with counter choosing which pair is current. setMoveOpposite flips the
 * scroll to downward, and onDestroy hands the bitmap back to the manager.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.graphics.Bitmap;

import com.dalrinor.bean.SpriteSheetData;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.JsonSprite;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.TFDeepDiveManager;

public class TFDeepDiveParallaxCoral extends Layer
{
	private TFDeepDiveManager		tfDeepDiveManager			= null;
	/**
	 * Guards the one-time repositioning in setMoveOpposite and is never reset, so later opposite
	 * moves leave the sprites where they are.
	 */
	private boolean					isFirstOppositeMove			= true;
	/**
	 * With 1, Y decreases each update and the column scrolls up; with -1 it scrolls down. Only
	 * setMoveOpposite changes it, and only to -1.
	 */
	private int						direction					= 1;

	/**
	 * Still 0 when the constructor runs, so the sprites are built with speed 0 and nothing scrolls
	 * until setAninmationSpeed sets the value that update reads.
	 */
	private float					animationSpeed				= 0.0f;
	/**
	 * Never assigned, so every sprite starts at y = 0.
	 */
	private float					startY				= 0.0f;
	private int						screenWidth					= 0;
	private int						screenHeight				= 0;
	/**
	 * Counts hand-offs: counter % 3 picks the current right child and counter % 3 + 3 its left
	 * partner, so counter 4 gives children 1 and 4.
	 */
	private int						counter						= 0;

	public TFDeepDiveParallaxCoral(float x, float y, float initialVelocity, SpriteSheetData[] spriteSheetDatas, TFDeepDiveManager tfDeepDiveManager)
	{
		screenWidth = (int) GameUIManager.screenWidth;
		screenHeight = (int) GameUIManager.screenHeight;

		Bitmap coralBitmap = tfDeepDiveManager.getDeepDiveSprite();
		this.tfDeepDiveManager = tfDeepDiveManager;

		// Right-edge sprite: x is the screen width minus the scaled frame width, and both
		// dimensions are scaled with getScaledX.
		JsonSprite animatedSprite = new JsonSprite(coralBitmap, screenWidth - (int) TapFishUtil.getScaledX(spriteSheetDatas[0].frameWidth), startY, animationSpeed, spriteSheetDatas[0], (int) TapFishUtil.getScaledX(spriteSheetDatas[0].frameWidth),
				(int) TapFishUtil.getScaledX(spriteSheetDatas[0].frameHeight));
		add(animatedSprite);

		animatedSprite = new JsonSprite(coralBitmap, screenWidth - (int) TapFishUtil.getScaledX(spriteSheetDatas[1].frameWidth), startY, animationSpeed, spriteSheetDatas[1], (int) TapFishUtil.getScaledX(spriteSheetDatas[1].frameWidth),
				(int) TapFishUtil.getScaledX(spriteSheetDatas[1].frameHeight));
		add(animatedSprite);

		animatedSprite = new JsonSprite(coralBitmap, screenWidth - (int) TapFishUtil.getScaledX(spriteSheetDatas[2].frameWidth), startY, animationSpeed, spriteSheetDatas[2], (int) TapFishUtil.getScaledX(spriteSheetDatas[2].frameWidth),
				(int) TapFishUtil.getScaledX(spriteSheetDatas[2].frameHeight));
		add(animatedSprite);

		// Left-edge sprites take the sheets in the order 1, 2, 0, so child i + 3 uses a different
		// sheet than its partner, child i.
		animatedSprite = new JsonSprite(coralBitmap, 0, startY, animationSpeed, spriteSheetDatas[1], (int) TapFishUtil.getScaledX(spriteSheetDatas[1].frameWidth), (int) TapFishUtil.getScaledX(spriteSheetDatas[1].frameHeight));
		animatedSprite.setDirection(-1);
		add(animatedSprite);

		animatedSprite = new JsonSprite(coralBitmap, 0, startY, animationSpeed, spriteSheetDatas[2], (int) TapFishUtil.getScaledX(spriteSheetDatas[2].frameWidth), (int) TapFishUtil.getScaledX(spriteSheetDatas[2].frameHeight));
		animatedSprite.setDirection(-1);
		add(animatedSprite);

		animatedSprite = new JsonSprite(coralBitmap, 0, startY, animationSpeed, spriteSheetDatas[0], (int) TapFishUtil.getScaledX(spriteSheetDatas[0].frameWidth), (int) TapFishUtil.getScaledX(spriteSheetDatas[0].frameHeight));
		animatedSprite.setDirection(-1);
		add(animatedSprite);

		((Sprite) getChildren().get(2)).setVisible(false);
		((Sprite) getChildren().get(5)).setVisible(false);
	}

	@Override
	public void onDestroy()
	{
		// Releases the shared coral bitmap before the layer tears down its children.
		tfDeepDiveManager.recycleDeepDiveSprite();
		super.onDestroy();
	}

	public void setAninmationSpeed(float animationSpeed)
	{
		this.animationSpeed = animationSpeed;
	}

	/**
	 * Only true has an effect; false leaves direction as it is, so this method cannot switch the
	 * scroll back to upward.
	 */
	public void setMoveOpposite(boolean status)
	{
		if (status)
		{
			direction = -1;
			if (isFirstOppositeMove)
			{
				isFirstOppositeMove = false;
				Sprite normal = (Sprite) getChildren().get(counter % 3);
				Sprite rotated = (Sprite) getChildren().get((counter % 3) + 3);
				// On the first switch, the current pair drops to the bottom of the screen, right
				// sprite flush right and left sprite at x = 0, so the descending column starts
				// from the bottom edge.
				normal.setPosition(screenWidth - normal.getWidth(), screenHeight - normal.getHeight());
				rotated.setPosition(0, screenHeight - rotated.getHeight());

			}
		}
	}

	@Override
	public void update(float timeDelta)
	{
		super.update(timeDelta);

		// All four sprites in play are made visible here, including children 2 and 5 hidden by the
		// constructor.
		Sprite currentNormalIteration = (Sprite) getChildren().get(counter % 3);
		Sprite nextNormalIteration = (Sprite) getChildren().get((counter + 1) % 3);
		Sprite currentRotatedIteration = (Sprite) getChildren().get((counter % 3) + 3);
		Sprite nextRotatedIteration = (Sprite) getChildren().get(((counter + 1) % 3) + 3);
		currentNormalIteration.setVisible(true);
		nextNormalIteration.setVisible(true);
		currentRotatedIteration.setVisible(true);
		nextRotatedIteration.setVisible(true);

		// The next sprite is placed directly below the current one when scrolling up, or directly
		// above it when scrolling down, so there is no gap between them.
		currentNormalIteration.setPosition(currentNormalIteration.getCurrentX(), currentNormalIteration.getCurrentY() - (direction * animationSpeed));
		if (direction > 0)
		{
			nextNormalIteration.setPosition(nextNormalIteration.getCurrentX(), currentNormalIteration.getCurrentY() + currentNormalIteration.getHeight());
		}
		else
		{
			nextNormalIteration.setPosition(nextNormalIteration.getCurrentX(), currentNormalIteration.getCurrentY() - currentNormalIteration.getHeight());
		}

		currentRotatedIteration.setPosition(currentRotatedIteration.getCurrentX(), currentRotatedIteration.getCurrentY() - (direction * animationSpeed));
		if (direction > 0)
			nextRotatedIteration.setPosition(nextRotatedIteration.getCurrentX(), currentRotatedIteration.getCurrentY() + currentRotatedIteration.getHeight());
		else
			nextRotatedIteration.setPosition(nextRotatedIteration.getCurrentX(), currentRotatedIteration.getCurrentY() - currentRotatedIteration.getHeight());

		// With speed 2 and height 100, current starts at 0 and next at 100; after 50 updates
		// current is at -100 and next at 0, so counter increments and next becomes current. Only
		// the right column is tested, and the left column follows the same index.
		if ((direction > 0 && nextNormalIteration.getY() <= 0) || (direction < 0 && nextNormalIteration.getY() >= 0))
		{
			counter++;
		}
	}
}
