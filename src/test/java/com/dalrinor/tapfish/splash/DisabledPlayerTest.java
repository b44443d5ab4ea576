/*
 * Launches the game with this device's id on the disabled list and checks that the disabled dialog
 * appears and the game never finishes loading. The system property is cleared in finally so later
 * launches in the same JVM are not disabled.
 */
package com.dalrinor.tapfish.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A player the server lists as disabled (the stand-in's -DdisabledPlayers setting) is stopped at the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisabledPlayerTest {

	@Test
	public void aDisabledPlayerGetsTheDisabledDialogAndNoGame() throws Exception {
		// Sets the device id to the second entry of the list below, so the launched game finds
		// itself disabled.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0badc0ffee");
		System.setProperty("disabledPlayers", "1234,0badc0ffee");
		Player player = PlayerHands.launch();
		try {
			player.waitFor(() -> PlayerHands.dialogTexts().contains("Your game has been disabled."));
			assertTrue(PlayerHands.dialogTexts().contains("Game Disabled"));
			// Three seconds later loading is still not done: the dialog stops the start.
			player.idle(3000);
			assertFalse(player.activity.isLoadingDone);
		} finally {
			System.clearProperty("disabledPlayers");
			player.stop();
		}
	}
}
