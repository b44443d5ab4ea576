/*
 * Plays the net-catch breeding event through the UI of a game started by EventPlay. Each of two
 * rounds waits for the catch button and checks the progress text. It then opens the catch tank,
 * uses the free net and runs the tank's animation by hand until the caught fish's name shows. The
 * two parents are then bred, the breeding is waited out, and the offspring is collected from the
 * mystery lab. After that the test claims the 100-coin reward and checks that the event is
 * complete. Last, it moves the clock past the event's end and checks that the event screen no
 * longer opens.
 */
package com.dalrinor.tapfish.breedingevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.ui.BreedingEventFishTankSurface;
import com.dalrinor.tapfish.event.EventPlay;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The breeding event (-Devent=netcatch) from the start: two parents netted, bred, the offspring's reward, the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NetCatchTest {

	@Test
	public void bothParentsAreNettedAndBredForTheOffspringsCoins() throws Exception {
		// The event is chosen by name, the same setting as -Devent=netcatch.
		EventPlay play = new EventPlay().start("netcatch");
		TFBreedingEventHandler event = TFBreedingEventHandler.getInstance();
		try {
			assertEquals("EVENT2", play.player.activity.findViewById(R.id.showEventButton).getTag());
			play.player.click(R.id.showEventButton);
			String[] caught = { "Striped Grunt", "Lemon Goby" };
			for (int n = 0; n < 2; n++) {
				play.player.waitFor(() -> play.shown(R.id.breedingEventCatchFishButton) != null);
				// The count caught so far: "0/2" before the first catch and "1/2" before the
				// second.
				assertEquals(n + "/2", ((TextView) play.shown(R.id.breedingEventProgressMessage)).getText());
				play.click(R.id.breedingEventCatchFishButton);
				BreedingEventFishTankSurface tank = (BreedingEventFishTankSurface) play.shown(R.id.breedingEventFishTank);
				// Passes the view's own width and height, so the tank surface learns its size
				// before it is updated and drawn.
				tank.surfaceChanged(tank.getHolder(), 0, tank.getWidth(), tank.getHeight());
				if (n == 0) {
					play.click(R.id.OkButton); // "Select a net above to catch the targeted fish"
				} else {
					play.player.waitMinutes(61); // the free net's hour
				}
				// The net shows as "Free" in both rounds. In the second round this holds only
				// after the 61-minute wait.
				assertEquals("Free", ((TextView) play.shown(R.id.breedingEventNetText)).getText());
				play.click(R.id.breedingEventNetText);
				play.click(R.id.breedingevent_trapyesbutton);
				netAnimation(play, tank);
				assertEquals("You've caught the " + caught[n], ((TextView) play.shown(R.id.messageText)).getText());
				play.click(R.id.okButton);
			}
			play.click(R.id.OkButton); // "You've caught all ..."
			play.click(R.id.breedingEventBreedFishButton);
			play.click(R.id.BreedItemOneImage);
			// Clicks the second breeding slot if it is shown, and otherwise clicks the first slot
			// again.
			play.click(play.shown(R.id.BreedItemTwoImage) != null ? R.id.BreedItemTwoImage : R.id.BreedItemOneImage);
			play.click(R.id.Button01);
			// Button01 is tagged "speed" once the breeding is running. From there, 241 minutes of
			// game time are waited out.
			play.player.waitFor(() -> "speed".equals(play.shown(R.id.Button01).getTag()));
			play.player.waitMinutes(241);
			play.click(R.id.breed_closeBtn);
			play.player.click(R.id.breedButton);
			play.click(R.id.mystery_lab);
			play.click(R.id.Button01);
			assertEquals(1, event.getTotalCountForOffspringWithEventVItem(null));

			play.click(R.id.OkButton); // "You have unlocked the Net Snapper offspring ..." reopens the event
			play.player.waitFor(() -> play.shown(R.id.breedingEventClaimRewardButton) != null);
			long coins = UserManager.getInstance().gameCoins;
			play.click(R.id.breedingEventClaimRewardButton);
			play.click(R.id.okButton);
			play.frames(30);
			// The offspring's reward is 100 coins, compared against the balance read just before
			// the claim.
			assertEquals(coins + 100, UserManager.getInstance().gameCoins);
			assertTrue(event.isEventCompletedWithVItem(null));

			// Moves the game clock 66 hours ahead, past the event's end.
			play.player.waitMinutes(66 * 60);
			assertTrue(event.isEventExpiredWithVItem(null));
			play.player.click(R.id.showEventButton);
			play.player.idle(2000);
			// With the event expired, the event button brings up no event title.
			assertNull(play.shown(R.id.breedingEventTitle));
		} finally {
			// Stops the player even when an assertion fails.
			play.player.stop();
		}
	}

	/** The host runs the catch tank's loop (Robolectric makes no surface for it) until the net's result shows. */
	private static void netAnimation(EventPlay play, BreedingEventFishTankSurface tank) {
		// Draws onto an off-screen bitmap the size of the tank.
		Canvas canvas = new Canvas(Bitmap.createBitmap(tank.getWidth(), tank.getHeight(), Bitmap.Config.ARGB_8888));
		// At most 600 frames of 33 ms each, ending early once the result's okButton is shown.
		for (int i = 0; i < 600 && play.shown(R.id.okButton) == null; i++) {
			tank.update(33);
			tank.onDraw(canvas);
			play.player.idle(33);
		}
	}
}
