package com.dalrinor.tapfish.plant.listener;

import android.graphics.Point;
import android.view.MotionEvent;

import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.popup.DetailPopup;
import com.dalrinor.tapfish.popup.NeighbourBuyItemPopUp;

/**
 * Touch listener attached to each Plant sprite.
 * 
 */
public class PlantListener implements TouchListener {

	/** The Last touch position. */
	private Point LastTouchPosition = new Point();

	/** The plant. */
	private Plant plant = null;

	/**
	 * A listener for every plant
	 */
	public PlantListener() {
	}

	@Override
	public boolean onTouchEvent(TouchEvent event) {
		boolean eventHandled = false;
		// Touches are ignored while the menu state is non-zero. Returning false leaves the event
		// unhandled.
		if (TapFishActivity.getActivity().getMenuLastState() != 0) {
			return eventHandled;
		}

		// On a neighbour's tank a tap only opens the buy popup, and the event is still reported as
		// unhandled.
		if (SocialManager.getInstance().neighborShowing) {
			plant = (Plant) event.getSprite();
			// show neighbour bought plant info popup
			if (!plant.isSelected() && !PopUpManager.getInstance().isPopupOpened) {
				PopUpManager.getInstance().show(NeighbourBuyItemPopUp.class, plant);
			}
		} else {
			plant = (Plant) event.getSprite();

			// show detail popup
			if (!plant.isSelected() && !PopUpManager.getInstance().isPopupOpened) {
				DetailPopup.getInstance().show(plant);
				eventHandled = true;
			} else {

				// plant is selected so start moving
				if (plant.isSelected()) {
					// if finger just touched the sprite, then just
					// store the first coordinates

					if (event.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN) {
						LastTouchPosition.x = (int) event.getMotionEvent().getX();
						LastTouchPosition.y = (int) event.getMotionEvent().getY();
						return true;
					}

					// get the current touch position
					Point touchPosition = new Point();
					touchPosition.x = (int) event.getMotionEvent().getX();
					touchPosition.y = (int) event.getMotionEvent().getY();

					// calculate the new position
					Point moving = new Point();
					// Delta move. With the plant at x 100, the last touch at 50 and the current
					// touch at 65, the new x is 115.
					moving.x = (int) plant.getCurrentX() + (touchPosition.x - LastTouchPosition.x);
					moving.y = (int) plant.getCurrentY() + (touchPosition.y - LastTouchPosition.y);

					// if the plant reaches out the left border
					if (moving.x < 0) {
						moving.x = 0;
					}

					// if the plant reaches out the right border
					if (moving.x + plant.getCurrentBitmap().getWidth() * plant.getScaleX() > GameUIManager.screenWidth) {
						moving.x = (int) (GameUIManager.screenWidth - plant.getCurrentBitmap().getWidth() * plant.getScaleX());
					}

					// if the plant reaches out the bottom border
					if (moving.y > GameUIManager.screenHeight) {
						moving.y = (int) GameUIManager.screenHeight;
					}

					// if the plant reaches out the top border
					if (moving.y - plant.getCurrentBitmap().getHeight() * plant.getScaleY() < 50) {
						moving.y = 50 + (int) (plant.getCurrentBitmap().getHeight() * plant.getScaleY());
					}

					// A plant at most 70 px wide that reaches into the 70 px bottom-right corner
					// is pushed left until its right edge is 70 px from the screen edge.
					if ((plant.getCurrentBitmap().getWidth() * plant.getScaleX()) <= 70
							&& (moving.x + plant.getCurrentBitmap().getWidth() * plant.getScaleX() >= (GameUIManager.screenWidth - 70))
							&& (moving.y >= GameUIManager.screenHeight - 70)) {
						moving.x = (int) (GameUIManager.screenWidth - ((70 + plant.getCurrentBitmap().getWidth()
								* plant.getScaleX())));
					}

					// This uses the already adjusted x, so a plant at most 70 px tall can also be
					// pushed up to screenHeight - 70.
					if ((plant.getCurrentBitmap().getHeight() * plant.getScaleY()) <= 70
							&& (moving.x + plant.getCurrentBitmap().getWidth() * plant.getScaleX() >= (GameUIManager.screenWidth - 70))
							&& (moving.y >= GameUIManager.screenHeight - 70)) {
						moving.y = (int) (GameUIManager.screenHeight - 70);
					}

					// set the new position
					plant.setPosition(moving.x, moving.y);

					// store new touch position
					LastTouchPosition = touchPosition;

					// Rescaled from the clamped y, so the size tracks the new depth.
					float newScale = 0.7f + ((0.3f * moving.y) / GameUIManager.screenHeight);
					plant.setScale(newScale);

					// set the plant unselected if finger left the screen
					if (event.getMotionEvent().getAction() == MotionEvent.ACTION_UP) {
						// ACTION_UP first moves the plant to the final point above, then deselects
						// it and saves the position.
						plant.setSelected(false);
						// Updating plant's position in Database
						TapFishDataHelper.getInstance().updatePlant(plant);
					}

				}
				eventHandled = true;
			}
		}
		return eventHandled;
	}

}
