package com.dalrinor.tapfish;

import static org.junit.Assert.assertFalse;

import com.dalrinor.engine.view.GameView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game keeps its files in its data folder: a start and its tank write nothing into the working directory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WorkingDirectoryTest {

	@Test
	public void aStartWritesNothingIntoTheWorkingDirectory() throws Exception {
		Player player = new Player().start();
		try {
			GameView view = player.activity.getGameView();
			// the game's loop loads the tank with its bubble and water animations
			GameFrames.run(view, 3);
			// the frame after the last of each animation is looked for as a file
			assertFalse(new File("bubbleanimation11").exists());
			assertFalse(new File("wateranimaion11").exists());
		} finally {
			player.stop();
		}
	}
}
