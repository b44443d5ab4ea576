package com.dalrinor.tapfish.trainingevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventFishTankSurface;
import com.dalrinor.tapfish.user.UserManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The training event's breed tab after the tutorial (-Devent=training): two tanks breeding, the second
 * sped up a minute before the first hatches, and the first tank's countdown running on. A class of its
 * own, since the game starts once a JVM; the helpers are TrainingEventTest's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrainingEventSpeedUpTest {

	private Player player;

	@Test
	public void speedingUpTheSecondTankLeavesTheFirstTanksCountdownRunning() throws Throwable {
		System.setProperty("event", "training");
		player = new Player().start();
		try {
			// the tutorial, as TrainingEventTest plays it
			GameFrames.run(player.activity.getGameView(), 3);
			press(R.id.tutorial_exitbutton);
			press(R.id.tutorial_exit_btn);
			player.click(R.id.showEventButton);
			play(20);
			press(R.id.trainingEventNextButton);
			press(R.id.trainingEventNextButton);
			press(R.id.trainingEventTankNextButton);
			press(R.id.trainingevent_tank_tutorial_breed_btn);
			play(70);
			press(R.id.trainingevent_tank_tutorial_breed_btn);
			TrainingEventFishTankSurface tank = (TrainingEventFishTankSurface) find(R.id.trainingEventFishTank);
			tank.surfaceChanged(tank.getHolder(), 0, tank.getWidth(), tank.getHeight());
			Sprite fish = (Sprite) tank.getTrainingTank().getFishLayer().getChildren().get(0);
			fish.update(0);
			player.tap(tank, fish.getRect().centerX(), fish.getRect().centerY());
			press(R.id.okButton);
			press(R.id.selfTrainButton);
			swipe(find(R.id.swipeViewArea));
			press(R.id.button1);

			// a player with the coins for two breeds (100 each) and the bucks for a speed-up (20)
			UserManager.getInstance().gameCoins = 300;
			UserManager.getInstance().gameBucks = 40;
			player.click(R.id.showEventButton);
			play(20);
			press(R.id.trainingEventBreedTabButton);
			player.waitMinutes(1);
			find(R.id.trainingevent_breed_tank1_layout).findViewById(R.id.trainingevent_tank_breed_btn).performClick();
			play(50);
			find(R.id.trainingevent_breed_tank2_layout).findViewById(R.id.trainingevent_tank_breed_btn).performClick();
			play(50);
			press(R.id.trainingEventMainCloseButton);
			// a minute before the first tank's 4 hours end, the tanks count down in seconds
			player.waitMinutes(239);
			player.click(R.id.showEventButton);
			play(20);
			press(R.id.trainingEventBreedTabButton);
			TextView time1 = (TextView) find(R.id.trainingevent_breed_tank1_layout).findViewById(R.id.trainingevent_remaining_time);
			Button button2 = (Button) find(R.id.trainingevent_breed_tank2_layout).findViewById(R.id.trainingevent_tank_breed_btn);
			assertEquals("Speed Up", button2.getText().toString());
			button2.performClick();
			play(5);
			press(R.id.OkButton);
			assertEquals("Move To Tank", button2.getText().toString());

			String shown = time1.getText().toString();
			assertTrue(shown, shown.endsWith("Seconds Left"));
			Thread.sleep(3000);
			play(5);
			assertNotEquals(shown, time1.getText().toString());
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

	private void press(int id) throws Exception {
		View view = find(id);
		assertTrue("view " + player.activity.getResources().getResourceEntryName(id) + " on screen", view != null && Player.onScreen(view));
		view.performClick();
		play(10);
	}

	/** A finger swiping to and fro on the view until the run ends. */
	private void swipe(View area) throws Exception {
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
