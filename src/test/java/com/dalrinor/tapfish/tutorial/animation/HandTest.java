package com.dalrinor.tapfish.tutorial.animation;

import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.common.GameUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutorial's pointing hand, run frame by frame as the tank's loop runs it. */
@RunWith(RobolectricTestRunner.class)
public class HandTest {

	@Test
	public void theHandTurnsAtBothEndsOfItsPathInEveryDirection() {
		BaseActivity.setContextForLiveWallpaper(RuntimeEnvironment.getApplication());
		GameUIManager.screenWidth = 800;
		GameUIManager.screenHeight = 480;
		for (TutorialAnimations.Direction type : TutorialAnimations.Direction.values()) {
			Hand hand = new Hand(new Point(400, 240), type);
			float spanX = Math.abs(hand.finalX - hand.initialX);
			float spanY = Math.abs(hand.finalY - hand.initialY);
			boolean reachedEnd = false;
			boolean cameBack = false;
			for (int frame = 0; frame < 300; frame++) {
				hand.update(33);
				// it may pass an end by one step before it turns, never by a whole span
				assertTrue(type + " x " + hand.currentX, Math.abs(hand.currentX - (hand.initialX + hand.finalX) / 2) <= spanX);
				assertTrue(type + " y " + hand.currentY, Math.abs(hand.currentY - (hand.initialY + hand.finalY) / 2) <= spanY);
				reachedEnd |= hand.direction == 0;
				cameBack |= reachedEnd && hand.direction == 1;
			}
			assertTrue(type + " turns back", cameBack);
		}
	}
}
