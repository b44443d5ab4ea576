package com.dalrinor.tapfish;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.time.Duration;

import com.dalrinor.engine.view.GameThread;
import com.dalrinor.engine.view.GameView;

/**
 * Test helper: the host's surface, on which the game's own loop runs some frames (for GameHost and
 * the tests), the clock moving 33 ms a frame (or the given time). The loop is the view's gameThread
 * meanwhile, as the view's own surface makes it.
 */
public final class GameFrames {

	/** Runs the game's loop on this thread until it has drawn the given number of frames. */
	public static void run(GameView view, int count) {
		run(view, count, 33);
	}

	/** The same, the clock moving the given milliseconds a frame. */
	public static void run(GameView view, int count, long frameMillis) {
		run(view, Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888), count, frameMillis);
	}

	/** The same, drawing into the given bitmap (GameHost's screenshot takes the tank from it). */
	public static void run(GameView view, Bitmap frame, int count) {
		run(view, frame, count, 33);
	}

	private static void run(GameView view, final Bitmap frame, final int count, final long frameMillis) {
		final int[] drawn = new int[1];
		final GameThread[] thread = new GameThread[1];
		thread[0] = new GameThread(new SurfaceHolder() {
			public Canvas lockCanvas() { return new Canvas(frame); }
			public Canvas lockCanvas(Rect dirty) { return new Canvas(frame); }
			public void unlockCanvasAndPost(Canvas canvas) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMillis));
				if (++drawn[0] >= count) {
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
		view.gameThread = thread[0];
		thread[0].run();
	}
}
