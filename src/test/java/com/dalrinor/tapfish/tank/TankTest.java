/*
 * Checks that a food brick placed in a tank is stored in the database and flags itself for removal
 * only once its time is over. The clock is set before and after that time. Repeated removal calls
 * must leave both the tank and the database without the brick.
 */
package com.dalrinor.tapfish.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.foodbrick.FoodBrick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TankTest {

	@Test
	public void anExpiredFoodBrickLeavesTheTankAndTheDatabaseOnce() throws Exception {
		Tank tank = TankFixture.currentTank();
		// The store clock is fixed, so the brick's placement time and the later expiry check are
		// predictable.
		StoreFixture.setTime(1000000);
		StoreVirtualItem brickItem = TankFixture.downloaded(StoreFixture.item(4, 1, 2, "_foodbricktime", "1"), "Food Bricks", "2", "selected");
		FoodBrick brick = tank.addFoodBrick(brickItem);
		assertEquals(1, TapFishDataHelper.getInstance().getFoodBricks(tank.getTankId()).size());

		// Before its time is over, an update leaves the remove flag unset.
		brick.update(0);
		assertFalse(TankManager.getInstance().m_removeFoodBrick);
		// Moves the clock 3700 past the start, enough for the brick's time of 1 to be over, as the
		// next assertion shows.
		StoreFixture.setTime(1000000 + 3700);
		brick.update(0);
		assertTrue(TankManager.getInstance().m_removeFoodBrick);

		// Called twice: the second call, with no brick left, must not fail or leave a stray row
		// behind.
		TankManager.getInstance().removeFoodBrickFromTank();
		TankManager.getInstance().removeFoodBrickFromTank();
		assertFalse(tank.isFoodBrickExists());
		assertNull(tank.getExistingFoodBrick());
		assertEquals(0, tank.getExistingFoodBrickCount(brickItem));
		assertEquals(0, TapFishDataHelper.getInstance().getFoodBricks(tank.getTankId()).size());
	}
}
