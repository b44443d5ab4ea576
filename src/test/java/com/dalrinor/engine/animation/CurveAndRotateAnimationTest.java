/*
 * Runs a four-step CurveAndRotateAnimation from (0,0) to (40,0) through control points on the
 * x-axis. The sprite reaches the last point after four updates, and only the fifth update finishes
 * the swing, leaving the sprite at x 40 turned by -90.
 */
package com.dalrinor.engine.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.dalrinor.engine.sprites.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurveAndRotateAnimationTest {

	@Test
	public void aSwingEndsAtTheLastPathPointTurnedByItsTotalAngle() {
		Sprite net = new Sprite(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 0, 0, 0);
		// With every control point at y 0, the whole path stays on the x-axis.
		CurveAndRotateAnimation swing = new CurveAndRotateAnimation(new Point(0, 0), new Point(40, 0),
				new Point(10, 0), new Point(30, 0), 4, true, -90);
		net.startAnimation(swing);

		for (int i = 0; i < 4; i++) {
			net.update(0);
		}
		assertFalse(swing.isFinished());
		assertEquals(40, net.getCurrentX(), 0.01);
		// The extra update finishes the swing and writes the end point and total angle onto the
		// sprite itself.
		net.update(0);
		assertTrue(swing.isFinished());
		assertEquals(40, net.getX(), 0.01);
		assertEquals(-90, net.getAngle(), 0.01);
	}
}
