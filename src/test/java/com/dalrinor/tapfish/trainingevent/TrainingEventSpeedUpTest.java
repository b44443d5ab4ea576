package com.dalrinor.tapfish.trainingevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventFishTankSurface;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The training event's breed tab after the tutorial (-Devent=training): two tanks breeding, the second
 * sped up a minute before the first hatches, and the first tank's countdown running on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrainingEventSpeedUpTest extends TrainingEventScreens {

	@Test
	public void speedingUpTheSecondTankLeavesTheFirstTanksCountdownRunning() throws Throwable {
		System.setProperty("event", "training");
		player = new Player().start();
		try {
			// the tutorial, as TrainingEventTest plays it
			playToTheHatch();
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
}
