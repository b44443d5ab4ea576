package com.dalrinor.tapfish.trainingevent;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The training event's breed tutorial played with -Devent=training: the breed tab tapped before the
 * tutorial lets it open leaves the screen closable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrainingEventTutorialTest extends TrainingEventScreens {

	@Test
	public void theBreedTabTappedInTheTutorialLeavesTheEventClosable() throws Throwable {
		System.setProperty("event", "training");
		player = new Player().start();
		try {
			// after the hatch the tab buttons are on again
			playToTheHatch();
			tap(R.id.trainingEventBreedTabButton);
			View close = find(R.id.trainingEventMainCloseButton);
			tap(R.id.trainingEventMainCloseButton);
			assertFalse(close.isShown());
		} finally {
			player.stop();
			System.clearProperty("event");
		}
	}
}
