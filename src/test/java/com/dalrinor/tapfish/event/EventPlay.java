package com.dalrinor.tapfish.event;

import static org.junit.Assert.assertNotNull;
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

import com.dalrinor.engine.view.GameThread;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Test helper for the event tests: the start with one live event, and the host's part that
 * Robolectric leaves out (the game loop's frames, the system's minute ticks that move the game's
 * clock, views found in whichever window shows them).
 */
public final class EventPlay {

	public final Player player = new Player();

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
	public void frames(final int count) {
		View view = player.activity.getGameView();
		final Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		final GameThread[] thread = new GameThread[1];
		thread[0] = new GameThread(new SurfaceHolder() {
			int drawn;
			public Canvas lockCanvas() { return new Canvas(frame); }
			public Canvas lockCanvas(Rect dirty) { return new Canvas(frame); }
			public void unlockCanvasAndPost(Canvas canvas) {
				shadowOf(Looper.getMainLooper()).idle();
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
		}, player.activity.getGameView());
		thread[0].setRunning(true);
		thread[0].run();
	}

	/** The player waits: the clock moves and the system's minute tick (ACTION_TIME_TICK) comes each minute. */
	public void waitMinutes(int minutes) {
		for (int i = 0; i < minutes; i++) {
			player.idle(60000);
			player.activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		}
		player.idle(0);
	}

	/** The view with this id shown in the topmost window that has it, or null. */
	public View shown(int id) {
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

	/** Clicks the view with this id in the topmost window that shows it. */
	public void click(int id) {
		View view = shown(id);
		assertNotNull("view " + id + " shown", view);
		view.performClick();
		player.idle(0);
	}
}
