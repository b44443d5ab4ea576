/*
 * Handles touches on a food brick sprite, ignoring them while the menu state is non-zero or a
 * neighbor is showing. For an unselected brick, a finger lift opens FoodBrickPopup for it unless a
 * popup is already open. For a selected brick, DOWN records the touch point. Each later event
 * moves the brick by the delta from that point, clamps it to the screen and a bottom-right zone,
 * and rescales it by height. On UP it deselects the brick, saves it through TapFishDataHelper and
 * restarts the tank's random animation.
 */
package com.dalrinor.tapfish.foodbrick.listener;

import android.graphics.Point;
import android.view.MotionEvent;

import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.popup.FoodBrickPopup;

public class FoodBrickListener implements TouchListener {
	/**
	 * Last pointer position in int pixels, kept between events; each move measures its delta from
	 * here and then replaces it.
	 */
	private Point LastTouchPosition = new Point();
	private FoodBrick foodBrick = null;
	
	public boolean onTouchEvent(TouchEvent event) {
		if (TapFishActivity.getActivity().getMenuLastState() != 0) {
			return false;
		} 
		if (SocialManager.getInstance().neighborShowing) {
			return false;
		}		
		foodBrick = (FoodBrick) event.getSprite();				
		if (!foodBrick.isSelected()) {
			if (event.getMotionEvent().getAction() == MotionEvent.ACTION_UP && !PopUpManager.getInstance().isPopupOpened) { 
				PopUpManager.getInstance().show(FoodBrickPopup.class, new Object[] {foodBrick});
			}
		} else {
			if (foodBrick.isSelected()) {
				if (event.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN) {
					LastTouchPosition.x = (int) event.getMotionEvent().getX();
					LastTouchPosition.y = (int) event.getMotionEvent().getY();
					return true;
				} else {
					// Every action other than DOWN, including UP, lands here, so the final lift
					// also applies one last move before the brick is deselected.
					Point point = new Point();
					point.x = (int) event.getMotionEvent().getX();
					point.y = (int) event.getMotionEvent().getY();
					Point newPos = new Point();
					// Brick at x 100, last touch at 300, current touch at 340 gives a new x of
					// 140.
					newPos.x = (int) foodBrick.getCurrentX()
							+ (point.x - LastTouchPosition.x);
					newPos.y = (int) foodBrick.getCurrentY()
					+ (point.y - LastTouchPosition.y);
					
					/**
					 * checking if food brick goes left beyond screen's left
					 * part
					 */
					if (newPos.x < 0) {
						newPos.x = 0;
					}
					
					/**
					 * checking if food brick goes right beyond screen's right
					 * part
					 */
					if ((newPos.x + foodBrick.getCurrentBitmap().getWidth() * foodBrick
							.getScaleX()) > GameUIManager.screenWidth) {
						newPos.x = (int) (GameUIManager.screenWidth - (foodBrick
								.getCurrentBitmap().getWidth() * foodBrick
								.getScaleX()));
					}
					/**
					 * checking if food brick goes beyond bottom of the screen
					 */
					if (newPos.y > GameUIManager.screenHeight) {
						// The vertical checks treat y as the bottom edge (the top edge is y minus
						// the scaled height), while x is the left edge.
						newPos.y = (int) GameUIManager.screenHeight;
					}
					/**
					 * checking if food brick goes above the specific height from
					 * the top
					 */
					if ((newPos.y - foodBrick.getCurrentBitmap().getHeight() * foodBrick.getScaleY()) < 50.0f) {
						// Keeps the top edge at least 50 pixels below the screen top; a scaled
						// height of 80 forces y to at least 130.
						newPos.y = (int) (foodBrick.getCurrentBitmap().getHeight() * foodBrick.getScaleY()) + 50;
					}
					/**
					 * Checking if the food stick is about to go into bottom corner
					 */
					if ((foodBrick.getCurrentBitmap().getWidth()) * foodBrick.getScaleX() <= 70.0f
							&& ((newPos.x + foodBrick.getCurrentBitmap()
									.getWidth()
									* foodBrick.getScaleX()) >= GameUIManager.screenWidth
									- 70.0f)
							&& newPos.y >= GameUIManager.screenHeight
									- 70.0f) {
						// Applies only to bricks whose scaled width is at most 70. With a screen
						// width of 800 and a scaled width of 60, x becomes 670, leaving the right
						// edge 70 pixels from the side.
						newPos.x = (int) (GameUIManager.screenWidth - ((foodBrick
								.getCurrentBitmap().getWidth() * foodBrick
								.getScaleX()) + 70.0f));
					}
					/**
					 * Checking if the food stick is about to go into bottom
					 */
					if ((foodBrick.getCurrentBitmap().getHeight()) * foodBrick.getScaleY() <= 70.0f
							&& ((newPos.x + foodBrick.getCurrentBitmap()
									.getWidth()
									* foodBrick.getScaleX()) >= GameUIManager.screenWidth
									- 70.0f)
							&& newPos.y >= GameUIManager.screenHeight
									- 70.0f) {
						// Uses the x already shifted above, which puts the right edge exactly at
						// screenWidth − 70 and still satisfies >=. A small brick in the corner
						// zone can therefore get both shifts.
						newPos.y = (int) (GameUIManager.screenHeight - 70.0f);
					}

					foodBrick.setPosition(newPos.x, newPos.y);
					LastTouchPosition = point;
					foodBrick
							.setScale(0.7f + 0.3f * newPos.y / GameUIManager.screenHeight);
					// Deselecting restores the normal texture before the new position is written
					// to the database.
					if (event.getMotionEvent().getAction() == MotionEvent.ACTION_UP) {
						foodBrick.setSelected(false);
						TapFishDataHelper.getInstance().updateFoodBrick(
								foodBrick);
						TankManager.getInstance().startRandomAnimation () ;
					}
				}
				return true;
			}
		}
		// Touches on an unselected brick are consumed whether or not the popup opened.
		return true;
	}
}
