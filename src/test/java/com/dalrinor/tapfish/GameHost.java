package com.dalrinor.tapfish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.dalrinor.engine.view.GameThread;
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
			runFrames(view, frame, 30);
			player.idle(3000);
			runFrames(view, frame, 5);
			View window = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shot);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			canvas.drawBitmap(frame, at[0], at[1], null);
			activity.getWindow().setBackgroundDrawable(null);
			window.draw(canvas);
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/tapfish.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/tapfish.png");
		} finally {
			player.stop();
		}
	}

	/** Runs the game's own loop on this thread until it has drawn the given number of frames. */
	static void runFrames(GameView view, final Bitmap frame, final int count) {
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
		}, view);
		thread[0].setRunning(true);
		thread[0].run();
	}
}
