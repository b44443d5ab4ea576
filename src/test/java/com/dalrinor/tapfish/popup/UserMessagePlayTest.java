/*
 * Waits, frame by frame, for the server's user message dialog after a start. It then checks that
 * the button label text appears anywhere in that dialog's window, that Button1 is shown and that
 * Button2 and Button3 are not.
 */
package com.dalrinor.tapfish.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The server's user message (the stand-in's catalogue) shows once the tank has loaded, with its button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UserMessagePlayTest {

	@Test
	public void theServersMessageShowsAtTheStart() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			hands.framesUntil(() -> PlayerHands.dialogTexts().contains("Red Coral is back in the plant store for a short time."));
			Dialog news = PlayerHands.dialogWith(R.id.newUserMessageText);
			// Texts are gathered from the whole decor view, so the label is found wherever the
			// popup places it.
			assertTrue(PlayerHands.texts(news.getWindow().getDecorView()).contains("See the Red Coral"));
			// the message has one button: the popup shows one
			assertTrue(news.findViewById(R.id.Button1).isShown());
			assertFalse(news.findViewById(R.id.Button2).isShown() || news.findViewById(R.id.Button3).isShown());
		} finally {
			player.stop();
		}
	}
}
