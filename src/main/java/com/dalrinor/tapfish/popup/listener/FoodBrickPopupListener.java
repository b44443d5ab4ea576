/*
 * Callback that receives the FoodBrick a popup asks to move.
 */
package com.dalrinor.tapfish.popup.listener;

import com.dalrinor.tapfish.foodbrick.FoodBrick;

public interface FoodBrickPopupListener {
	public void onMove(FoodBrick foodBrick);
}
