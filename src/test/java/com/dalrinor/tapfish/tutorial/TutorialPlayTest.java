package com.dalrinor.tapfish.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.event.EventPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The first-game tutorial played from the start: its cleaning, feeding, love, selling and buying steps, into its breeding step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialPlayTest {

	@Test
	public void theBuyingStepShowsItsEndMessageAndHandsOverToBreeding() throws Exception {
		PlayerHands hands = new PlayerHands(new Player().start());
		Player player = hands.player;
		try {
			// cleaning: the tools, the clean button, a swipe over the dirt
			ok(hands, "Tutorial welcome body.");
			tap(hands, R.id.tutorial_cleaning_toolButtonLayout);
			tap(hands, R.id.tutorial_cleaning_cleanButtonGlowImage);
			ok(hands, "Tutorial clean swipe.");
			ViewGroup dirt = (ViewGroup) player.activity.findViewById(R.id.dirtLayer);
			dirt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			for (int i = 0; i < dirt.getChildCount(); i++) {
				View piece = dirt.getChildAt(i);
				dirt.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, piece.getLeft() + 5, piece.getTop() + 5, 0));
			}
			player.idle(100);
			dirt.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 0, 0, 0));
			ok(hands, "Tutorial clean post swipe.");
			// feeding: the tools, the food, a tap on the tank for each fish
			tap(hands, R.id.tutorial_feeding_toolButtonLayout);
			tap(hands, R.id.tutorial_fni_foodButtonGlowImage);
			ok(hands, "Tutorial feed tap.");
			for (int i = 0; i < 3; i++) {
				player.tap(player.activity.getGameView(), 300 + 100 * i, 150);
			}
			ok(hands, "Tutorial inf complete.");
			// love: the tools, the love button
			tap(hands, R.id.tutorial_love_toolButtonLayout);
			tap(hands, R.id.tutorial_fishinlove_foodButtonGlowImage);
			ok(hands, "Tutorial love complete.");
			// selling: a tap on the fish that swims in at the left, the glowing sell button
			hands.frames(5);
			player.tap(player.activity.findViewById(R.id.blockingLayer), 5, 0.7f * GameUIManager.screenHeight + 5);
			tap(hands, R.id.tutorialSellGlowingButton);
			ok(hands, "Tutorial sell complete.");
			// buying: the tools, the fish eggs, the starter fish and its buy button in the store, a tap that places the fish
			tap(hands, R.id.tutorial_buy_toolButtonLayout);
			tap(hands, R.id.fishEggSliderButtonGlow);
			press(hands, R.id.starterFishBtn);
			press(hands, R.id.tutorialBuyButton);
			// the list opened with no item to scroll to stays at its top, so the glowing button is the Green Snapper's
			assertEquals("Green Snapper", TankManager.getInstance().m_fishVirtualItem.getName());
			ok(hands, "Tutorial buying tap.");
			player.tap(player.activity.getGameView(), 400, 200);
			// the reward's bubble and the new trophy's (the Starter Collector's) come and go; the step's end message
			// follows once they have closed, in steps of 3 s after the fish was placed
			player.idle(6000);
			assertTrue(PlayerHands.dialogTexts().contains("Tutorial buying complete."));
			ok(hands, "Tutorial buying complete.");
			assertTrue(EventPlay.shown(R.id.tutorial_breed_toolButtonLayout) != null);
		} finally {
			player.stop();
		}
	}

	/** Waits, the game running, for the tutorial's bubble with this text and taps its button. */
	private static void ok(PlayerHands hands, String text) throws Exception {
		hands.framesUntil(() -> PlayerHands.dialogTexts().contains(text));
		tap(hands, R.id.tutorial_button);
	}

	/** Taps, as tap does, a button of the store's overlay, which must lie whole on the screen for a player to press it. */
	private static void press(PlayerHands hands, int id) throws Exception {
		hands.framesUntil(() -> EventPlay.shown(id) != null);
		assertTrue(hands.player.activity.getResources().getResourceEntryName(id) + " on screen", Player.onScreen(EventPlay.shown(id)));
		tap(hands, id);
	}

	/** Taps the view with this id once the game shows it, the game running meanwhile. */
	private static void tap(PlayerHands hands, int id) throws Exception {
		hands.framesUntil(() -> EventPlay.shown(id) != null);
		hands.player.tap(EventPlay.shown(id), 1, 1);
	}
}
