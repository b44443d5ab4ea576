package com.dalrinor.tapfish.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dalrinor.engine.animation.Animation;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodTest {

	private static Food drop(float x, float y) {
		return new Food(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), x, y);
	}

	/** Updates the food frame by frame until its current animation has ended. */
	private static void untilAnimationEnds(Food food) {
		Animation animation = food.getAnimation();
		for (int i = 0; i < 10000 && food.getAnimation() == animation; i++) {
			food.update(33.3f);
		}
	}

	@Test
	public void foodFallsNearTheBottomRestsThenAsksToBeRemoved() {
		GameUIManager.screenHeight = 320;
		TankManager.getInstance().m_removeFood = false;
		Food food = drop(100, 50);

		untilAnimationEnds(food);
		assertTrue(food.getY() >= 320 - 59 && food.getY() <= 320 - 20);
		assertTrue(Math.abs(food.getX() - 100) < 50);

		food.update(2900);
		assertFalse(TankManager.getInstance().m_removeFood);
		food.update(200);
		assertTrue(TankManager.getInstance().m_removeFood);
	}

	@Test
	public void foodDroppedBelowItsLandingBandFallsFiveMore() {
		GameUIManager.screenHeight = 320;
		Food food = drop(100, 310);
		untilAnimationEnds(food);
		assertEquals(315, food.getY(), 0);
	}
}
