package com.dalrinor.tapfish;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrinor.engine.view.GameView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the program (mvn test -Dtest=GameHost): runs the launcher under Robolectric as the
 * host, with the game-server stand-in started first and the game's base URL pointed at it. It does
 * the host's part that Robolectric leaves out: a surface for the game view, on which the game's own
 * loop (GameThread) runs a few frames, and a screenshot of the window with the tank drawn into it,
 * written to target/tapfish.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameHost {

	@Test
	public void start() throws Exception {
		Player player = new Player().start();
		try {
			TapFishActivity activity = player.activity;
			assertTrue("the splash connected and the game view was built", activity.isLoadingDone);
			GameView view = activity.getGameView();
			Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			GameFrames.run(view, frame, 30);
			player.idle(3000);
			GameFrames.run(view, frame, 5);
			View window = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shot);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			canvas.drawBitmap(frame, at[0], at[1], null);
			activity.getWindow().setBackgroundDrawable(null);
			window.draw(canvas);
			try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("basedir"), "target/tapfish.png"))) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/tapfish.png");
		} finally {
			player.stop();
		}
	}
}
