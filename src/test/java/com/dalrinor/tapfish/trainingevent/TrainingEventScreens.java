package com.dalrinor.tapfish.trainingevent;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper for the training event's tests, each in a class of its own since the game starts once a
 * JVM: views found in whichever window shows them, presses, taps and swipes, and the host's part for the
 * open dialogs.
 */
public abstract class TrainingEventScreens {

	protected Player player;

	/**
	 * In a game started with the training event live (-Devent=training): leaves the first-game tutorial,
	 * and plays the event's tutorial from its button to the hatching of the first bred egg.
	 */
	protected void playToTheHatch() throws Exception {
		GameFrames.run(player.activity.getGameView(), 3);
		press(R.id.tutorial_exitbutton);
		press(R.id.tutorial_exit_btn);
		player.click(R.id.showEventButton);
		play(20);
		press(R.id.trainingEventNextButton);
		press(R.id.trainingEventNextButton);
		press(R.id.trainingEventTankNextButton);
		press(R.id.trainingevent_tank_tutorial_breed_btn);
		// the hearts play on the tank, then the egg hatches in the tank's 10 seconds
		play(70);
	}

	/** The view shown on screen with this id: in the top open dialog that has it, else in the game. */
	protected View find(int id) {
		View found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View view = dialog.getWindow().getDecorView().findViewById(id);
				if (view != null && view.isShown()) {
					found = view;
				}
			}
		}
		return found != null ? found : player.activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private View onScreen(int id) {
		View view = find(id);
		assertTrue("view " + player.activity.getResources().getResourceEntryName(id) + " on screen", view != null && Player.onScreen(view));
		return view;
	}

	protected void press(int id) throws Exception {
		onScreen(id).performClick();
		play(10);
	}

	/** A finger's tap on the middle of the view, which a disabled view ignores. */
	protected void tap(int id) throws Exception {
		View view = onScreen(id);
		player.tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
		play(10);
	}

	/** A finger swiping to and fro on the view until the run ends. */
	protected void swipe(View area) throws Exception {
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 0; i < 40; i++) {
			area.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 10 + (i % 2) * 30, 10, 0));
		}
		play(10);
	}

	/**
	 * The host's part for the open dialogs: each step draws their windows at the current frame time, as
	 * the window manager would, so view animations run to their end, then moves the clock 200 ms.
	 */
	protected void play(int steps) throws Exception {
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		for (int i = 0; i < steps; i++) {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				View decor = dialog.getWindow().getDecorView();
				Object info = attachInfo.get(decor);
				if (dialog.isShowing() && info != null) {
					Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
					drawingTime.setAccessible(true);
					drawingTime.setLong(info, SystemClock.uptimeMillis());
					decor.draw(canvas);
				}
			}
			player.idle(200);
			Thread.sleep(10);
		}
	}
}
