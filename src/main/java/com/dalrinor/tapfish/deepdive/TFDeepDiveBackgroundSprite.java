/*
 * Scrolls one background bitmap vertically without a gap by drawing it twice, the second copy one
 * sprite height from the first. update() shifts the shared offsets by the animation speed each
 * tick, and onDraw() draws at them, snapping back to a single copy at zero once a full height has
 * scrolled by. setMoveOpposite() switches from upward to downward scrolling.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Canvas;

import com.dalrinor.engine.sprites.JsonSprite;
import com.dalrinor.tapfish.common.GameUIManager;

public class TFDeepDiveBackgroundSprite extends JsonSprite {

	/**
	 * Vertical draw offset of the first copy; newFarX holds the second copy's offset.
	 */
	private float mBGFarMoveX = 0f;
	private float animationSpeed =0f;
	private float newFarX =0f;	
	private boolean moveOpposite = false;
	private boolean isFirstOppositeMove = true;
	
	private TFDeepDiveManager tfDeepDiveManager = null;
	
	public TFDeepDiveBackgroundSprite(float x, float y, float scale, TFDeepDiveManager manager) {

		super(manager.getDeepDiveSprite(), x, y, scale, manager.getBackgroundSpriteData(),(int)GameUIManager.screenWidth, (int)GameUIManager.screenHeight);
		
		tfDeepDiveManager = manager;
	}

	@Override
	public void onDestroy() {

		tfDeepDiveManager.recycleDeepDiveSprite();
		super.onDestroy();
	}

	@Override
	public void onDraw(Canvas canvas) {
			
		if(moveOpposite) {
			
			// Downward wrap: with height 800 and speed 4, the offset reaches 800 after 200
			// updates, resets to 0 and only one copy is drawn for that frame.
			if (mBGFarMoveX >= getHeight()) {  
				mBGFarMoveX = 0f;
				setDestRect(0, (int) mBGFarMoveX);
				canvas.drawBitmap(currentBitmap, srcRect, destRect,  paint); 
			}
			else {
				setDestRect(0, (int) mBGFarMoveX);
				canvas.drawBitmap(currentBitmap, srcRect, destRect,  paint);			

				setDestRect(0, (int) newFarX);
				canvas.drawBitmap(currentBitmap, srcRect, destRect,  paint);
			}
			
		} else {

			// Upward wrap: newFarX = height + offset reaches 0 when the offset reaches -height, so
			// the pair is replaced by one copy at the top.
			if (newFarX <= 0f) {  
				mBGFarMoveX = 0f;
				setDestRect(0, (int) mBGFarMoveX);
				canvas.drawBitmap(currentBitmap, srcRect, destRect,  paint); 
			}
			else {
				setDestRect(0, (int) mBGFarMoveX);
				canvas.drawBitmap(currentBitmap, srcRect, destRect,  paint);			

				setDestRect(0, (int) newFarX);
				canvas.drawBitmap(currentBitmap, srcRect, destRect,  paint);
		  	}
		}
	}

	public void setAninmationSpeed(float animSpeed) {
			
		animationSpeed = animSpeed;
	}
	
	/**
	 * Moves the draw rectangle's top-left corner and keeps the scaled size.
	 */
	public void setDestRect(int left, int top){
		 destRect.left = left;
		 destRect.top = top;
		 destRect.right = left + scaledWidth;
		 destRect.bottom = top + scaledHeight;	
  }
	
	public void setMoveOpposite(boolean opposite){
		moveOpposite = opposite;
	}

	@Override
	public void update(float elapsed) {
		
		if(moveOpposite) {
			
			// The first downward tick puts the offset past one height, so the next onDraw resets
			// it to 0 and starts from a single copy.
			if(isFirstOppositeMove) {
				isFirstOppositeMove = false;
				mBGFarMoveX = getHeight() + 1;
			} else {
				mBGFarMoveX = mBGFarMoveX +animationSpeed;
				newFarX = -getHeight() + mBGFarMoveX;		
			}
			
		} else {
				mBGFarMoveX = mBGFarMoveX -animationSpeed;
				newFarX = getHeight() + mBGFarMoveX;			
		}
	}

	
}
