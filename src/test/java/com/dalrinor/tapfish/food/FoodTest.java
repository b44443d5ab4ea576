/*
 * Tests a Food sprite's fall, its rest and its removal request, and how fish are drawn to it.
 * setUp fixes the screen at 700 by 320 and clears TankManager's m_removeFood flag, because every
 * test reads that shared flag as the signal that the food is done. drop makes a food from a 4x4
 * bitmap at the given point, and untilAnimationEnds steps 33.3 ms frames until the sprite's
 * animation object changes. The landing band checked below is measured against the 320 height set
 * here.
 */
package com.dalrinor.tapfish.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.tank.TankFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodTest {

	private Tank tank;

	@Before
	public void setUp() throws Exception {
		tank = TankFixture.currentTank();
		GameUIManager.screenWidth = 700;
		GameUIManager.screenHeight = 320;
		TankManager.getInstance().m_removeFood = false;
	}

	private static Food drop(float x, float y) {
		return new Food(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), x, y);
	}

	/** Updates the sprite frame by frame until its current animation has ended. */
	private static void untilAnimationEnds(Sprite sprite) {
		Animation animation = sprite.getAnimation();
		// The 10000-frame cap stops a looping animation from hanging the test; the loop also ends
		// as soon as getAnimation returns a different object.
		for (int i = 0; i < 10000 && sprite.getAnimation() == animation; i++) {
			sprite.update(33.3f);
		}
	}

	@Test
	public void foodFallsNearTheBottomRestsThenAsksToBeRemoved() {
		Food food = drop(100, 50);

		untilAnimationEnds(food);
		// With a height of 320 the landing band is 261 to 300.
		assertTrue(food.getY() >= 320 - 59 && food.getY() <= 320 - 20);
		assertTrue(Math.abs(food.getX() - 100) < 50);

		// The 3000 ms pause runs at the food's own speed of 0.8.
		food.update(2900);
		// The pause of 3000 ms at speed 0.8 takes 3000 / 0.8 = 3750 ms, so 2900 ms is short of it
		// and a further 900 ms (3800 in all) passes it.
		assertFalse(TankManager.getInstance().m_removeFood);
		food.update(900);
		assertTrue(TankManager.getInstance().m_removeFood);
	}

	@Test
	public void foodDroppedBelowItsLandingBandFallsFiveMore() {
		Food food = drop(100, 310);
		untilAnimationEnds(food);
		// Dropped at 310, below the band's 300, the food ends at 310 + 5 = 315.
		assertEquals(315, food.getY(), 0);
	}

	@Test
	public void theNearestHungryFishSwimsToTheFoodAndEatsIt() throws Exception {
		StoreVirtualItem guppy = TankFixture.downloaded(StoreFixture.item(1, 1, 5), "Fish Eggs", "1", "2", "3", "selected");
		Fish near = new Fish(guppy, 150, 200, true);
		Fish far = new Fish(guppy, 600, 100, true);
		Fish fed = new Fish(guppy, 110, 250, true);
		near.fishState = 1;
		far.fishState = 1;
		tank.AddInFishLayer(near);
		tank.AddInFishLayer(far);
		tank.AddInFishLayer(fed);

		Food food = drop(100, 250);
		// A zero-length update is enough for the food to pick its fish.
		food.update(0);
		assertSame(food, near.foodPacket);
		assertNull(far.foodPacket);
		assertEquals(2, near.animationState);

		untilAnimationEnds(near);
		// Once near's chase animation ends it is back at fishState 0, the food is hidden and the
		// removal flag is set.
		assertEquals(0, near.fishState);
		assertFalse(food.isVisible());
		assertTrue(TankManager.getInstance().m_removeFood);
	}
}
