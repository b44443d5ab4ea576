/*
 * Plays the snapper party event from a new game through EventPlay, whose clock stands still while
 * frames run and moves only through waitMinutes. The steps depend on their order. The intro must
 * add the missing parent before breeding. The breed must finish before its offspring is counted.
 * The reward must be claimed and dismissed before the final wait carries the game past the event's
 * end.
 */
package com.dalrinor.tapfish.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.EventReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Event one (-Devent=snapperparty) played from the start: parents, intro, a breed, its reward, the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SnapperPartyTest {

	@Test
	public void theParentsBreedAnOffspringThatUnlocksTheRewardUntilTheEventEnds() throws Exception {
		EventPlay play = new EventPlay().start("snapperparty");
		EventManager event = EventManager.getInstance();
		try {
			assertEquals("EVENT1", play.player.activity.findViewById(R.id.showEventButton).getTag());
			// a new user has one parent: the intro's missing-parents page puts the other in the tank
			play.player.click(R.id.showEventButton);
			// Before the intro's next button, at most one parent is in the tank; afterwards both
			// are.
			assertFalse(event.haveFirstEventFish() && event.haveSecondEventFish());
			play.click(R.id.generalEventNextButton);
			play.frames(3);
			assertTrue(event.haveFirstEventFish() && event.haveSecondEventFish());

			play.player.click(R.id.showEventButton);
			// The intro has five pages, each labelled "n/5", so the third reads "3/5".
			for (int page = 1; page <= 5; page++) {
				assertEquals(page + "/5", ((TextView) play.shown(R.id.number)).getText());
				play.click(R.id.generalEventNextButton);
			}
			play.player.click(R.id.breedButton);
			assertEquals("Angel Fish", ((TextView) play.shown(R.id.BreedItemOneName)).getText());
			play.click(R.id.BreedItemOneImage);
			play.click(R.id.BreedItemTwoImage);
			play.click(R.id.Button01);
			// Starting the breed turns Button01's tag to "speed", and the wait is on that tag.
			play.player.waitFor(() -> "speed".equals(play.shown(R.id.Button01).getTag()));
			// 73 hours pass on the game clock before the breed screen is reopened and Button01
			// collects the offspring, which brings the breed count to 1.
			play.player.waitMinutes(73 * 60);
			play.click(R.id.breed_closeBtn);
			play.player.click(R.id.breedButton);
			play.click(R.id.Button01);
			assertEquals(1, event.getBreedEventCount());

			play.click(R.id.OkButton); // "unlocked Treasure Chest"; its dismissal opens the rewards
			EventReward reward = event.getEventData().getRewards().get(0);
			play.click(R.id.breedRowButtonImage);
			play.player.waitFor(() -> event.isRewardAlreadyClaimed(reward));
			play.click(R.id.OkButton); // "Your Decoration has been moved to the tank."

			// Another 24 hours, 97 in all since the breed started, after which opening the event
			// shows the expired message.
			play.player.waitMinutes(24 * 60);
			play.player.click(R.id.showEventButton);
			assertEquals("Event has expired", ((TextView) play.shown(R.id.MessageText)).getText());
		} finally {
			play.player.stop();
		}
	}
}
