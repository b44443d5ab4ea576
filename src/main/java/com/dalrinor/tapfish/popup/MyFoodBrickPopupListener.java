package com.dalrinor.tapfish.popup;

import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.popup.listener.FoodBrickPopupListener;

/**
 * <code>MyFoodBrickPopupListener</code> handles the move action of the food
 * brick popup by selecting the brick in the tank.
 * 
 */
public class MyFoodBrickPopupListener implements FoodBrickPopupListener {

	@Override
	public void onMove(FoodBrick foodBrick) {
		foodBrick.setSelected(true);
		TankManager.getInstance().m_selectedSpriteItem = foodBrick;
	}

}
