/*
 * Launches the game with an optional update offered and checks that it waits at the offer. The
 * test then presses the offer's Cancel button, labelled as continuing, and waits until loading
 * finishes. The property is cleared in finally so other launches see no update.
 */
package com.dalrinor.tapfish.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The server's optional update offer (the stand-in's -DgameUpdate=optional setting): "Continue" goes on to the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameUpdateTest {

	@Test
	public void anOptionalUpdateIsOfferedAndContinueOpensTheGame() throws Exception {
		System.setProperty("gameUpdate", "optional");
		Player player = PlayerHands.launch();
		try {
			player.waitFor(() -> PlayerHands.dialogTexts().contains("A new version of the game is out."));
			// The offer is found by its Cancel button, which is the one that continues into the
			// game.
			Dialog offer = PlayerHands.dialogWith(R.id.CancelButton);
			assertTrue(PlayerHands.texts(offer.getWindow().getDecorView()).contains("Update"));
			// While the offer is open, loading does not finish on its own.
			player.idle(3000);
			assertFalse(player.activity.isLoadingDone);
			offer.findViewById(R.id.CancelButton).performClick();
			player.waitFor(() -> player.activity.isLoadingDone);
		} finally {
			System.clearProperty("gameUpdate");
			player.stop();
		}
	}
}
