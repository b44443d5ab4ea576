/*
 * Starts a new player, checks that the quest bar stays empty while the tutorial runs, then exits
 * the tutorial and waits until a single tagged quest row appears, with tag "1".
 */
package com.dalrinor.tapfish.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialEndQuestsTest {

	@Test
	public void aNewPlayerWhoExitsTheTutorialSeesTheQuestBar() throws Exception {
		Player player = new Player().start();
		try {
			GameFrames.run(player.activity.getGameView(), 30);
			assertTrue(TutorialController.getInstance().isInTutorial());
			ViewGroup quests = (ViewGroup) player.activity.findViewById(R.id.questListLayout);
			assertEquals(0, quests.getChildCount());

			player.exitTutorial();
			// The quest row does not appear at once after exit, so the wait covers both the single
			// child and its tag being set before the asserts read them.
			player.waitFor(() -> quests.getChildCount() == 1 && quests.getChildAt(0).getTag() != null);

			assertFalse(TutorialController.getInstance().isInTutorial());
			assertEquals(View.VISIBLE, quests.getVisibility());
			assertEquals("1", quests.getChildAt(0).getTag());
		} finally {
			player.stop();
		}
	}
}
