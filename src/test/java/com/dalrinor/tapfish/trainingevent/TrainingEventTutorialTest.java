package com.dalrinor.tapfish.trainingevent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The training event's breed tutorial played with -Devent=training, in a class of its own since the game
 * starts once a JVM: the breed tab tapped before the tutorial lets it open leaves the screen closable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrainingEventTutorialTest {

	private Player player;

	@Test
	public void theBreedTabTappedInTheTutorialLeavesTheEventClosable() throws Throwable {
		System.setProperty("event", "training");
		player = new Player().start();
		try {
			GameFrames.run(player.activity.getGameView(), 3);
			tap(R.id.tutorial_exitbutton);
			tap(R.id.tutorial_exit_btn);
			player.click(R.id.showEventButton);
			play(20);
			tap(R.id.trainingEventNextButton);
			tap(R.id.trainingEventNextButton);
			tap(R.id.trainingEventTankNextButton);
			tap(R.id.trainingevent_tank_tutorial_breed_btn);
			// the hearts play on the tank, then the egg hatches and the tab buttons are on again
			play(70);
			tap(R.id.trainingEventBreedTabButton);
			View close = find(R.id.trainingEventMainCloseButton);
			tap(R.id.trainingEventMainCloseButton);
			assertFalse(close.isShown());
		} finally {
			player.stop();
			System.clearProperty("event");
		}
	}

	/** The view shown on screen with this id: in the top open dialog that has it, else in the game. */
	private View find(int id) {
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

	/** A finger's tap on the middle of the view, which a disabled view ignores. */
	private void tap(int id) throws Exception {
		View view = find(id);
		assertTrue("view " + player.activity.getResources().getResourceEntryName(id) + " on screen", view != null && Player.onScreen(view));
		player.tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
		play(10);
	}

	/** Draws the open dialogs' windows at the current frame time, so view animations run to their end, then moves the clock 200 ms. */
	private void play(int steps) throws Exception {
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
