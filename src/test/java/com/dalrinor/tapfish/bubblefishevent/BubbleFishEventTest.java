package com.dalrinor.tapfish.bubblefishevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.event.EventPlay;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.fish.Fish;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bubble fish event from the start with -Devent=bubblefish's setting: its button, its screen on the
 * collection to fill, the bubble fish that opening it drops into the tank, the taps that pop it into the
 * collection's fish, the rank on the event's leaderboard, and the gifts once the event's window has ended.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BubbleFishEventTest {

	private final EventPlay play = new EventPlay(200);
	final Player p = play.player;

	@Test
	public void bubbleFishCaughtFillTheCollectionAndTheEndOfTheEventGivesItsGifts() throws Exception {
		fillTheCollection();
		play.click(R.id.deepDiveEventMainCloseButton);
		play.okAll();

		// the leaderboard, once it has refreshed
		assertEquals("#1 20", play.rankAfterRefresh());

		// after the window: gifts for the unclaimed collection reward and for the rank's tier (rewards tier
		// version 1 pays the tiers below it too)
		play.waitForTheEnd();
		assertEquals("[COINS 100, COINS 100, BUCKS 2, COINS 100]", gifts());
		assertEquals(100, play.claimGift());
		p.stop();
	}

	/** Starts the event and pops its first bubble fish into the collection's fish, leaving the collection's reward to claim on the event's screen. */
	void fillTheCollection() throws Exception {
		System.setProperty("event", "bubblefish");
		p.start();
		assertEquals("EVENT5", p.activity.eventButton.getTag());
		BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
		play.frames(10);
		play.click(R.id.tutorial_exitbutton);
		play.click(R.id.tutorial_exit_btn);
		play.click(R.id.showEventButton);
		play.until(() -> EventPlay.shown(R.id.collectionTitle) != null);
		assertEquals("Collection #1", ((TextView) EventPlay.shown(R.id.collectionTitle)).getText().toString());
		assertEquals("Rainbow Fish", ((StoreVirtualItem) event.getTargetCollections().get(0).getCollectibles().get(0).getValue()).getName());
		play.click(R.id.deepDiveEventMainCloseButton);
		play.okAll();
		// opening the event drops its first bubble fish, which hatches in the tank
		play.until(() -> bubbleFish() != null && bubbleFish().isHatched());
		assertEquals("Bubble Fish", bubbleFish().getVirtualItem().getName());

		// taps on the bubble fish: its welcome, then the pop that turns it into the collection's fish
		tapUntil(() -> EventPlay.shown(R.id.button2) != null);
		play.click(R.id.button2);
		tapUntil(() -> EventPlay.shown(R.id.actionButton) != null);
		ArrayList<Fish> fishes = TankManager.getInstance().getCurrentTank().getAllAliveFishes();
		assertEquals("Rainbow Fish", fishes.get(fishes.size() - 1).getVirtualItem().getName());
		assertEquals(1, event.getTargetCollections().get(0).getCollectibles().get(0).getCollectedArtifactCount());
		play.click(R.id.actionButton);
		assertEquals("CLAIM", ((TextView) EventPlay.shown(R.id.claimButton)).getText().toString());
	}

	/** The gifts waiting, as type and value. */
	private static String gifts() {
		ArrayList<String> gifts = new ArrayList<>();
		for (EventGiftRewardItem gift : TapFishDataHelper.getInstance().getGlobalGiftRewardItems()) {
			gifts.add(gift.getRewardType() + " " + gift.getCurrencyValue());
		}
		return gifts.toString();
	}

	/** Taps the bubble fish while it is there, the game running between taps, until the condition holds. */
	private void tapUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 10 && !done.call(); i++) {
			BubbleFish fish = bubbleFish();
			// once popped, what follows comes without taps
			if (fish != null) {
				fish.update(0);
				p.tap(p.activity.getGameView(), fish.getRect().centerX(), fish.getRect().centerY());
			}
			play.frames(10);
		}
		assertTrue(done.call());
	}

	private static BubbleFish bubbleFish() {
		for (Fish fish : TankManager.getInstance().getCurrentTank().getAllAliveFishes()) {
			if (fish instanceof BubbleFish) {
				return (BubbleFish) fish;
			}
		}
		return null;
	}
}
