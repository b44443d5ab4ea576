/*
 * Tests the engine's speed-driven and time-driven TranslateAnimation, the RepeatAnimation wrapper,
 * TranslateAndRotate's delay and fall, and a Text label moved by a translation. Each test starts
 * an animation on a fresh object and feeds elapsed time through update. The shared listener keeps
 * the last end event so the tests can check its type, its moved object and its end point.
 * Speed-driven moves are timed in multiples of FRAME, and time-driven moves in the same units as
 * their duration.
 */
package com.dalrinor.engine.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.common.EngineGameConstants;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.text.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateAnimationTest {

	/**
	 * Multiplying this by n gives the time of n speed-driven frames.
	 */
	private static final float FRAME = EngineGameConstants.TRANSLATION_FRAME_TIME;

	/**
	 * One-element array so the anonymous listener can write into it; it stays null until an
	 * animation ends.
	 */
	private final AnimationEvent[] ended = new AnimationEvent[1];

	private final AnimationListener listener = new AnimationListener() {
		public void onStart(AnimationEvent event) {
		}

		public void onEnd(AnimationEvent event) {
			ended[0] = event;
		}
	};

	private Sprite newSprite() {
		return new Sprite(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 0, 0, 0);
	}

	@Test
	public void speedDrivenMoveFollowsTheLineAndEndsAtTheEndPoint() {
		Sprite sprite = newSprite();
		TranslateAnimation move = new TranslateAnimation(0, 0, 30, 40);
		move.setAnimationListener(listener);
		sprite.startAnimation(move);

		// A zero-time update leaves the sprite at its start.
		sprite.update(0);
		assertEquals(0, sprite.getCurrentX(), 0.01);
		assertFalse(move.isFinished());

		// One pixel per frame at speed 1, along the 3:4 direction.
		sprite.update(10 * FRAME);
		// The line from (0,0) to (30,40) is 50 long, so 10 pixels along it give x 6 and y 8.
		assertEquals(6, sprite.getCurrentX(), 0.01);
		assertEquals(8, sprite.getCurrentY(), 0.01);
		assertEquals(6, move.getRect().left);
		assertNull(ended[0]);

		sprite.setSpeed(2);
		// At speed 2, 20 frames add 40 pixels, for a total of exactly 50, which reaches the end
		// point.
		sprite.update(20 * FRAME);
		assertTrue(move.isFinished());
		assertEquals(EngineGameConstants.TRANSLATION_ANIMATION, ended[0].getType());
		assertSame(sprite, ended[0].getSprite());
		assertEquals(30, ended[0].getEndX(), 0);
		assertEquals(40, ended[0].getEndY(), 0);
		assertEquals(30, sprite.getX(), 0);
		assertEquals(40, sprite.getY(), 0);
	}

	@Test
	public void timeDrivenMoveCarriesItsEndPointWithoutMovingTheSpriteWhenAsked() {
		Sprite sprite = newSprite();
		// A quarter of the 1000 duration covers a quarter of the 100-pixel run, giving x 125.
		TranslateAnimation move = new TranslateAnimation(100, 0, 200, 0, 1000, false);
		move.setAnimationListener(listener);
		sprite.startAnimation(move);

		sprite.update(250);
		assertEquals(125, sprite.getCurrentX(), 0.01);
		// The total 1050 passes the duration; the end event carries x 200, yet the sprite's own x
		// stays 0.
		sprite.update(800);
		assertTrue(move.isFinished());
		assertEquals(200, ended[0].getEndX(), 0);
		assertEquals(0, sprite.getX(), 0);
	}

	@Test
	public void repeatedMoveRestartsFromItsStart() {
		Sprite sprite = newSprite();
		TranslateAnimation move = new TranslateAnimation(0, 0, 0, 100, 1000, true);
		sprite.startAnimation(new RepeatAnimation(move));

		// An update equal to the duration finishes the inner move; the next 100 restarts it from y
		// 0, so it covers 100/1000 of 100, which is 10.
		sprite.update(1000);
		assertTrue(move.isFinished());
		sprite.update(100);
		assertFalse(move.isFinished());
		assertEquals(10, sprite.getCurrentY(), 0.01);
	}

	@Test
	public void translateAndRotateWaitsForItsDelayThenFallsWhileTurning() {
		Sprite sprite = newSprite();
		// The trace fits a fall of 1000 after a 2000 delay: at 1500 the label is still at -50; at
		// 2500 it is half way, -50 + 500 = 450; at 3100 the fall is over.
		TranslateAndRotate drop = new TranslateAndRotate(0, -50, 0, 950, 1000, 2000, true);
		drop.setAnimationListener(listener);
		sprite.startAnimation(drop);

		sprite.update(1500);
		assertEquals(-50, sprite.getCurrentY(), 0.01);
		sprite.update(1000);
		assertEquals(450, sprite.getCurrentY(), 0.01);
		assertTrue(drop.getDrawAngle() != 0);
		sprite.update(600);
		assertTrue(drop.isFinished());
		assertEquals(950, sprite.getY(), 0);
	}

	@Test
	public void aMovingTextLabelIsHandedToTheEndListener() {
		Text label = new Text("+5", 10, 100);
		TranslateAnimation rise = new TranslateAnimation(10, 100, 10, 50);
		rise.setAnimationListener(listener);
		label.startAnimation(rise);

		// 25 frames at one pixel each bring y from 100 to 75; the next 25 frames reach 50 and end
		// the move.
		label.update(25 * FRAME);
		assertEquals(75, rise.getWorldY(), 0.01);
		label.update(25 * FRAME);
		assertSame(label, ended[0].getText());
		// For a Text, the end event carries the label and no sprite.
		assertNull(ended[0].getSprite());

		// Once the move is over the label draws itself, where the move left it.
		final float[] drawnAt = new float[2];
		// The canvas records where drawText is called instead of drawing.
		label.onDraw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawnAt[0] = x;
				drawnAt[1] = y;
			}
		});
		assertEquals(10, drawnAt[0], 0.01);
		assertEquals(50, drawnAt[1], 0.01);
	}
}
