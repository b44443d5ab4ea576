package com.dalrinor.tapfish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dalrinor.server.GameServerStandIn;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the program's start as GameHost runs it (the server stand-in, the launcher, the game
 * once the splash has connected), and a player's hands: taps, and the clock moved while waiting.
 */
public final class Player {

	public final GameServerStandIn server = new GameServerStandIn();
	public TapFishActivity activity;

	/**
	 * Starts the stand-in, points the game's connectServer setting at it, starts the launcher and waits
	 * until the game has loaded its tank.
	 */
	public Player start() throws Exception {
		server.start(0);
		// the game's connect-server setting, read by the splash, in the device's preferences, which the
		// game takes over on its first run; the game makes its GapiConfig itself
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("connectServer", server.baseUrl()).commit();
		TapFishSplash splash = Robolectric.buildActivity(TapFishSplash.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		activity = Robolectric.buildActivity(TapFishActivity.class, next).setup().get();
		waitFor(() -> activity.isLoadingDone);
		return this;
	}

	public void stop() {
		server.stop();
	}

	/** Runs the posted work, moving the clock by the given milliseconds. */
	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The player waits the given minutes: the clock moves a minute at a time, and the system's minute
	 * tick (ACTION_TIME_TICK), which moves the game's time, comes each minute.
	 */
	public void waitMinutes(int minutes) {
		for (int i = 0; i < minutes; i++) {
			idle(60_000);
			activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		}
		idle(0);
	}

	/** Waits up to a minute for the condition, letting the main looper and the clock run. */
	public void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!done.call() && System.nanoTime() < end) {
			idle(100);
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** Clicks the view with this id in the game's window. */
	public void click(int id) {
		View view = activity.findViewById(id);
		assertTrue("view " + id + " on screen", view != null);
		view.performClick();
		idle(0);
	}

	/** A finger down and up on the view at (x, y) in its own coordinates. */
	public void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	/** Leaves the tutorial from its welcome bubble (the latest dialog) by its exit buttons, as a new player may. */
	public void exitTutorial() {
		Dialog welcome = ShadowDialog.getLatestDialog();
		welcome.findViewById(R.id.tutorial_exitbutton).performClick();
		welcome.findViewById(R.id.tutorial_exit_btn).performClick();
	}

	/**
	 * Whether the view lies whole on the screen, where a player can press it: shown, cut by none of its
	 * parents, and within the display once its window is placed, a dialog's centred as it shows.
	 */
	public static boolean onScreen(View view) {
		Rect seen = new Rect();
		if (!view.isShown() || !view.getGlobalVisibleRect(seen) || seen.width() != view.getWidth() || seen.height() != view.getHeight()) {
			return false;
		}
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		View window = view.getRootView();
		seen.offset((screen.widthPixels - window.getWidth()) / 2, (screen.heightPixels - window.getHeight()) / 2);
		return new Rect(0, 0, screen.widthPixels, screen.heightPixels).contains(seen);
	}
}
