package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;

/**
 * Background scaled to the screen and drawn as two stacked copies, so it scrolls vertically
 * without a gap.
 */
public class TFDeepDiveParallaxSprite extends Sprite 
{
	private Bitmap parallax = null;

	private float newNearX;
	/**
	 * Used as the y offset. drawBitmap takes it as the top coordinate.
	 */
	private float mBGNearMoveX = 0.0f;
	
	private float animationSpeed=0f;
	
    private boolean moveOpposite=false;

	public TFDeepDiveParallaxSprite(Bitmap bm, float width, float height, float scale)
	{
		super(bm, width, height, scale);
		// Only this scaled copy is drawn. The source bitmap is unregistered from TextureManager
		// right after.
		parallax = ViewFactory.getInstance().scaleBitmap(bm, (int)GameUIManager.screenWidth, (int)GameUIManager.screenHeight);
		TextureManager.getInstance().unRegisterBitmap(bm);
	}

	@Override
	public void onDestroy()
	{
		parallax.recycle();
		parallax = null;
	}
	
	public void onDraw(Canvas canvas) 
	{
		// Scrolling down: the offset grows and the second copy sits one height above. For height
		// 800 and offset 300, the copies are at 300 and -500.
		if(moveOpposite)
		{
			mBGNearMoveX += animationSpeed;
			newNearX =  -parallax.getHeight() +mBGNearMoveX;

			// Once the offset reaches a full height it wraps to 0, and that frame draws a single
			// copy.
			if(mBGNearMoveX >=parallax.getHeight())
			{
				mBGNearMoveX = 0;
				//draw the first bitmap, which starts at zero and continues across the screen
				canvas.drawBitmap(parallax, 0, mBGNearMoveX,null);

			}
			else
			{
				//draw the first bitmap, which starts at zero and continues across the screen
				canvas.drawBitmap(parallax, 0, mBGNearMoveX,null);

				//draw the second bitmap, which should be above the first bitmap
				canvas.drawBitmap(parallax, 0, newNearX,null);

			}
		}
		else
		{

			// Scrolling up: the second copy sits below at height plus offset. For height 800 and
			// offset -300, it is at 500. It wraps when that reaches 0.
			mBGNearMoveX -= animationSpeed;
			newNearX = parallax.getHeight()-( - mBGNearMoveX);

			if(newNearX <= 0)
			{
				mBGNearMoveX = 0;
				//draw the first bitmap, which starts at zero and continues across the screen
				canvas.drawBitmap(parallax, 0, mBGNearMoveX,null);

			}
			else
			{
				//draw the first bitmap, which starts at zero and continues across the screen
				canvas.drawBitmap(parallax, 0, mBGNearMoveX,null);

				//draw the second bitmap, which should be below the first bitmap
				canvas.drawBitmap(parallax, 0, newNearX,null);
			}
		}
	}
	public void setAninmationSpeed(float speed)
	{
		this.animationSpeed=speed;
	}
	
	public void setMoveOpposite(boolean moveUp)
	{
		this.moveOpposite=moveUp;
	}
	
	/**
	 * This moves the same offsets as onDraw but never wraps them, so calling both in one frame
	 * doubles the step.
	 */
	public void update(Canvas canvas)
	{
		if(moveOpposite)
		{
			mBGNearMoveX += animationSpeed;
			newNearX =  -parallax.getHeight() +mBGNearMoveX;
		}
		else
		{
			mBGNearMoveX -= animationSpeed;
			newNearX = parallax.getHeight()-( - mBGNearMoveX);
		}

	}
	
}
