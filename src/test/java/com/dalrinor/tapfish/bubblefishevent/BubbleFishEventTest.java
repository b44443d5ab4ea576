package com.dalrinor.tapfish.bubblefishevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.view.GameThread;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.user.UserManager;

import java.time.Duration;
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

	private Player p;

	@Test
	public void bubbleFishCaughtFillTheCollectionAndTheEndOfTheEventGivesItsGifts() throws Exception {
		System.setProperty("event", "bubblefish");
		p = new Player().start();
		assertEquals("EVENT5", p.activity.eventButton.getTag());
		BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
		frames(10);
		click(R.id.tutorial_exitbutton);
		click(R.id.tutorial_exit_btn);
		click(R.id.showEventButton);
		until(() -> find(R.id.collectionTitle) != null);
		assertEquals("Collection #1", ((TextView) find(R.id.collectionTitle)).getText().toString());
		assertEquals("Rainbow Fish", ((StoreVirtualItem) event.getTargetCollections().get(0).getCollectibles().get(0).getValue()).getName());
		click(R.id.deepDiveEventMainCloseButton);
		okAll();
		// opening the event drops its first bubble fish, which hatches in the tank
		until(() -> bubbleFish() != null && bubbleFish().isHatched());
		assertEquals("Bubble Fish", bubbleFish().getVirtualItem().getName());

		// taps on the bubble fish: its welcome, then the pop that turns it into the collection's fish
		tapUntil(() -> find(R.id.button2) != null);
		click(R.id.button2);
		tapUntil(() -> find(R.id.actionButton) != null);
		ArrayList<Fish> fishes = TankManager.getInstance().getCurrentTank().getAllAliveFishes();
		assertEquals("Rainbow Fish", fishes.get(fishes.size() - 1).getVirtualItem().getName());
		assertEquals(1, event.getTargetCollections().get(0).getCollectibles().get(0).getCollectedArtifactCount());
		click(R.id.actionButton);
		assertEquals("CLAIM", ((TextView) find(R.id.claimButton)).getText().toString());
		click(R.id.deepDiveEventMainCloseButton);
		okAll();

		// the leaderboard: the score is posted when the tab opens, the board refreshes minutes later
		click(R.id.showEventButton);
		click(R.id.leaderBoardButton);
		click(R.id.deepDiveEventMainCloseButton);
		waitMinutes(6);
		click(R.id.showEventButton);
		click(R.id.leaderBoardButton);
		frames(5);
		click(R.id.collectionButton);
		click(R.id.leaderBoardButton);
		View me = find(R.id.deepDiveEventPlayerStatus);
		assertEquals("#1", ((TextView) me.findViewById(R.id.deepdiveeventPlayerRankText)).getText().toString());
		assertEquals("20", ((TextView) me.findViewById(R.id.deepdiveeventPlayerPointsText)).getText().toString());
		click(R.id.deepDiveEventMainCloseButton);

		// after the window: gifts for the unclaimed collection reward and for the rank's tier (rewards tier
		// version 1 pays the tiers below it too)
		waitMinutes(72 * 60);
		okAll();
		click(R.id.showEventButton);
		okAll();
		assertEquals("[COINS 100, COINS 100, BUCKS 2, COINS 100]", gifts());
		long coins = UserManager.getInstance().gameCoins;
		click(R.id.EventGiftlayout);
		click(R.id.giftclaimButton);
		assertEquals(coins + 100, UserManager.getInstance().gameCoins);
		p.stop();
	}

	/** The gifts waiting, as type and value. */
	private static String gifts() {
		ArrayList<String> gifts = new ArrayList<>();
		for (EventGiftRewardItem gift : TapFishDataHelper.getInstance().getGlobalGiftRewardItems()) {
			gifts.add(gift.getRewardType() + " " + gift.getCurrencyValue());
		}
		return gifts.toString();
	}

	/** Taps the bubble fish, the game running between taps, until the condition holds. */
	private void tapUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 10 && !done.call(); i++) {
			BubbleFish fish = bubbleFish();
			fish.update(0);
			p.tap(p.activity.getGameView(), fish.getRect().centerX(), fish.getRect().centerY());
			frames(10);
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

	/** Reads and closes the messages the game shows, one after another. */
	private void okAll() {
		for (View ok = find(R.id.OkButton); ok != null; ok = find(R.id.OkButton)) {
			ok.performClick();
			frames(3);
		}
	}

	/** A player waiting: the clock moves a minute at a time, with the system's minute tick. */
	private void waitMinutes(int minutes) {
		for (int i = 0; i < minutes; i++) {
			p.activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			p.idle(60_000);
		}
	}

	/** The shown view with this id in the topmost window that has one. */
	private static View find(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View v = windows.getRootView(names[i]).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** Clicks the view with this id once it is on screen, the game running meanwhile. */
	private void click(int id) throws Exception {
		until(() -> find(id) != null);
		find(id).performClick();
		p.idle(0);
	}

	/** Runs the game loop until the condition holds (at most a minute of real time). */
	private void until(Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!done.call() && System.nanoTime() < end) {
			frames(5);
		}
		assertTrue(done.call());
	}

	/** Runs the game's own loop for a number of frames, the clock moving 200 ms a frame. */
	private void frames(final int count) {
		final GameView view = p.activity.getGameView();
		final Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		final GameThread[] thread = new GameThread[1];
		thread[0] = new GameThread(new SurfaceHolder() {
			int drawn;
			public Canvas lockCanvas() { return new Canvas(frame); }
			public Canvas lockCanvas(Rect dirty) { return new Canvas(frame); }
			public void unlockCanvasAndPost(Canvas canvas) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				if (++drawn >= count) {
					thread[0].setRunning(false);
				}
			}
			public void addCallback(Callback callback) {}
			public void removeCallback(Callback callback) {}
			public boolean isCreating() { return false; }
			public void setType(int type) {}
			public void setFixedSize(int width, int height) {}
			public void setSizeFromLayout() {}
			public void setFormat(int format) {}
			public void setKeepScreenOn(boolean screenOn) {}
			public Rect getSurfaceFrame() { return new Rect(0, 0, frame.getWidth(), frame.getHeight()); }
			public Surface getSurface() { return null; }
		}, view);
		thread[0].setRunning(true);
		view.gameThread = thread[0];
		thread[0].run();
	}
}
