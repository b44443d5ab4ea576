package com.dalrinor.tapfish.event;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Test helper for the event tests: the start with one live event, and the host's part that
 * Robolectric leaves out (the game loop's frames, views found in whichever window shows them, the
 * messages read and closed).
 */
public final class EventPlay {

	public final Player player = new Player();

	/** The clock moved by frames of the loop. */
	private final long frameMillis;

	/** The clock standing while the loop runs. */
	public EventPlay() {
		this(0);
	}

	/** The clock moving the given milliseconds a frame while the loop runs. */
	public EventPlay(long frameMillis) {
		this.frameMillis = frameMillis;
	}

	/** Starts the game with the given event live, loads the tank, and leaves the first-game tutorial by its exit button. */
	public EventPlay start(String event) throws Exception {
		System.setProperty("event", event);
		player.start();
		frames(5);
		player.idle(3000);
		frames(5);
		player.click(R.id.tutorial_exitbutton);
		click(R.id.tutorial_exit_btn);
		return this;
	}

	/** Runs the game's own loop for the given number of frames, as GameHost does. */
	public void frames(int count) {
		GameFrames.run(player.activity.getGameView(), count, frameMillis);
	}

	/** Runs the game loop until the condition holds (at most a minute of real time). */
	public void until(Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!done.call() && System.nanoTime() < end) {
			frames(5);
		}
		assertTrue(done.call());
	}

	/** Reads and closes the messages the game shows, one after another. */
	public void okAll() {
		for (View ok = shown(R.id.OkButton); ok != null; ok = shown(R.id.OkButton)) {
			ok.performClick();
			frames(3);
		}
	}

	/** The view with this id shown in the topmost window that has it, or null. */
	public static View shown(int id) {
		ArrayList<View> windows = new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews());
		Collections.reverse(windows);
		for (View window : windows) {
			View view = window.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/** Clicks the view with this id in the topmost window that shows it, once it is on screen, the game running meanwhile. */
	public void click(int id) throws Exception {
		until(() -> shown(id) != null);
		shown(id).performClick();
		player.idle(0);
	}

	/** The player's rank and points on the event's leaderboard ("#1 30"), once the board has refreshed. */
	public String rankAfterRefresh() throws Exception {
		// the score is posted when the tab opens, the board refreshes minutes later
		click(R.id.showEventButton);
		click(R.id.leaderBoardButton);
		click(R.id.deepDiveEventMainCloseButton);
		player.waitMinutes(6);
		click(R.id.showEventButton);
		click(R.id.leaderBoardButton);
		frames(5);
		click(R.id.collectionButton);
		click(R.id.leaderBoardButton);
		View me = shown(R.id.deepDiveEventPlayerStatus);
		String rank = ((TextView) me.findViewById(R.id.deepdiveeventPlayerRankText)).getText() + " "
				+ ((TextView) me.findViewById(R.id.deepdiveeventPlayerPointsText)).getText();
		click(R.id.deepDiveEventMainCloseButton);
		return rank;
	}

	/** Waits past the event's window and opens the event, which gives the gifts for what was earned. */
	public void waitForTheEnd() throws Exception {
		player.waitMinutes(72 * 60);
		okAll();
		click(R.id.showEventButton);
		okAll();
	}

	/** Claims the first gift; the coins it paid. */
	public long claimGift() throws Exception {
		long coins = UserManager.getInstance().gameCoins;
		click(R.id.EventGiftlayout);
		click(R.id.giftclaimButton);
		return UserManager.getInstance().gameCoins - coins;
	}
}
