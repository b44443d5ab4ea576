/*
 * Plays the app with the deep dive event switched on through a system property, and checks the
 * event's leaderboard rows. It gets past the welcome dialog, opens the event dialog and then the
 * leaderboard in that same dialog. It then checks the rank text and player name of the first three
 * rows. The property is cleared in finally, so it applies to this run only.
 */
package com.dalrinor.tapfish.leaderboard;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** With the deep dive live (-Devent=deepdive), its leaderboard screen lists the ranks the server holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LeaderboardPlayTest {

	@Test
	public void theEventLeaderboardListsTheServersRanks() throws Exception {
		// Set before the player starts, so the event is on from the first frame.
		System.setProperty("event", "deepdive");
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			// the event's welcome comes first; its ok drops a clam, and the event button then opens the event
			hands.framesUntil(() -> PlayerHands.dialogTexts().contains("Welcome to the Deep Dive"));
			PlayerHands.dialogWith(R.id.okButton).findViewById(R.id.okButton).performClick();
			player.click(R.id.showEventButton);
			// Each framesUntil advances game frames until the text is in a shown dialog, so the
			// next lookup finds views that exist.
			hands.framesUntil(() -> PlayerHands.dialogTexts().contains("Deep Dive"));
			Dialog event = PlayerHands.dialogWith(R.id.leaderBoardButton);
			event.findViewById(R.id.leaderBoardButton).performClick();
			// The rows are read only once the first expected name is shown.
			hands.framesUntil(() -> PlayerHands.dialogTexts().contains("Reefrunner"));
			String[] names = { "Reefrunner", "Coralie", "Deepwater" };
			int[] rows = { R.id.deepDiveEventPlayer1, R.id.deepDiveEventPlayer2, R.id.deepDiveEventPlayer3 };
			for (int i = 0; i < 3; i++) {
				View row = event.findViewById(rows[i]);
				// Row i must read "#" + (i + 1); for example, the second row reads "#2" beside
				// "Coralie".
				assertEquals("#" + (i + 1), ((TextView) row.findViewById(R.id.deepdiveeventPlayerRankText)).getText().toString());
				assertEquals(names[i], ((TextView) row.findViewById(R.id.deepdiveeventPlayerNameText)).getText().toString());
			}
		} finally {
			System.clearProperty("event");
			player.stop();
		}
	}
}
