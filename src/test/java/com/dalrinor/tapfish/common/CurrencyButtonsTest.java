/*
 * Starts a returning player through PlayerHands, clicks the top panel's bucks button, and compares
 * the text of the dialog holding R.id.MessageText with a fixed string. The player is stopped in
 * finally, even when the assertion fails.
 */
package com.dalrinor.tapfish.common;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The top panel's currency buttons show the text the server's language store holds for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CurrencyButtonsTest {

	@Test
	public void theBucksButtonShowsTheServersText() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			player.click(R.id.toppanel_bucks);
			TextView message = (TextView) PlayerHands.dialogWith(R.id.MessageText).findViewById(R.id.MessageText);
			assertEquals("Inapp deactivated tapfish.", message.getText().toString());
		} finally {
			player.stop();
		}
	}
}
