/*
 * Draws a breeding-event fish tank on a SurfaceView from a background thread. surfaceCreated
 * starts the inner game thread, which locks the holder's canvas, advances the ModelManager by the
 * elapsed milliseconds, draws it and posts the canvas. surfaceDestroyed stops that loop and joins
 * the thread before the surface goes away. surfaceChanged records the new size and passes it to
 * BreedingEventCatchFishUI to load the tank. The ModelManager is shared between the UI thread and
 * the render thread and can be replaced through setModelManager.
 */
package com.dalrinor.tapfish.breedingevent.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.popup.PrestitialPopup;

public class BreedingEventFishTankSurface extends SurfaceView implements
		SurfaceHolder.Callback, GameHandler {

	private ModelManager modelManager = new ModelManager();

	/**
	 * Created in surfaceCreated and set back to null once surfaceDestroyed has joined it, so it is
	 * non-null only while a surface exists.
	 */
	public BreedingEventFishTankGameThread renderer = null;

	/**
	 * Last surface size in pixels, overwritten by surfaceChanged; these starting values apply
	 * until the first change.
	 */
	public float width = 480f;
	public float height = 320f;

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Every configuration change shows the PrestitialPopup before the view handles the change
		// itself.
		PopUpManager.getInstance().show(PrestitialPopup.class, null);
		super.onConfigurationChanged(newConfig);
	}

	public BreedingEventFishTankSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void onDestroy() {
		if (modelManager != null) {
			modelManager.onDestroy();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas != null && modelManager != null)
		{
			modelManager.onDraw(canvas);
		}

	}

	public void setModelManager(ModelManager val) {
		synchronized (this) {
			modelManager = val;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		invalidate();
		this.width = width;
		this.height = height;
		// loadTank receives the int size passed by the holder callback, not the float fields.
		BreedingEventCatchFishUI.getInstance().loadTank(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderer = new BreedingEventFishTankGameThread(getHolder(),
				BreedingEventFishTankSurface.this);

		renderer.setRunning(true);
		renderer.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Clearing the flag ends the loop after its current frame. join then waits, retrying after
		// any exception, so the thread has stopped drawing before this callback returns and the
		// surface is released.
		renderer.setRunning(false);
		while (retry) {
			try {
				renderer.join();
				renderer = null;
				retry = false;
			} catch (Exception e) {
				GapiLog.e("BreedingEventFishTankSurface", e);
			}
		}
	}

	public void update(float elapsedTime) {
		if (modelManager != null)
			modelManager.update(elapsedTime);
	}

	private class BreedingEventFishTankGameThread extends Thread {
		private SurfaceHolder surfaceHolder = null;
		private BreedingEventFishTankSurface surface = null;
		private volatile boolean running = false;
		private Canvas canvas = null;
		private long gameTime = System.currentTimeMillis();

		public BreedingEventFishTankGameThread(SurfaceHolder surfaceHolder,
				BreedingEventFishTankSurface surface) {
			this.surfaceHolder = surfaceHolder;
			this.surface = surface;
		}

		@Override
		public void run() {
			while (running) {
				canvas = null;
				try {
					// try locking the canvas for exclusive pixel editing
					// in the surface
					long timeElapsed = System.currentTimeMillis() - gameTime;

					// gameTime advances by exactly the measured delta, so each frame gets the
					// milliseconds since the previous one: gameTime 1000 and a clock of 1016 gives
					// 16 and a new gameTime of 1016.
					gameTime = gameTime + timeElapsed;
					canvas = this.surfaceHolder.lockCanvas(null);
					// This lock is held on the thread object, not on the surface that
					// setModelManager locks.
					synchronized (this) {
						surface.update(timeElapsed);
						surface.onDraw(canvas);
					}
				} catch (Exception e) {
					GapiLog.e("BreedingEventFishTankGameThread", e);
				} finally {
					// in case of an exception the surface is not left in
					// an inconsistent state
					if (canvas != null && surfaceHolder!= null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		public void setRunning(boolean run) {
			running = run;
			// Resetting gameTime here makes the first frame after start measure from this call
			// rather than from construction.
			gameTime = System.currentTimeMillis();
		}
	}

}
