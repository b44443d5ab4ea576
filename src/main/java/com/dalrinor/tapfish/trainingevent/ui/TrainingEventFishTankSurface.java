/*
 * Hosts the training tank on a SurfaceView and drives it from a background thread that updates and
 * draws the ModelManager on every frame. The constructor creates the TrainingEventTrainingTank and
 * registers its fish layer with the TouchManager. surfaceCreated starts the render thread, the
 * first surfaceChanged loads the tank at the real surface size, and surfaceDestroyed stops and
 * joins the thread. Taps reach the fish layer first; a tap no layer claims plays a tick sound when
 * music is on.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.model.ModelManager;
import com.dalrinor.engine.touch.TouchManager;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.handlers.TouchHandler;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.soundmanager.SoundManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.popup.PrestitialPopup;

public class TrainingEventFishTankSurface extends SurfaceView implements SurfaceHolder.Callback, GameHandler, TouchHandler
{
	private TrainingEventTrainingTank trainingTank = null;
	private ModelManager modelManager = new ModelManager();
	private TouchManager touchManager = new TouchManager();
	public TrainingEventFishTankGameThread renderer = null;
	/**
	 * Defaults used until surfaceChanged stores the real surface size.
	 */
	public float width = 480;
	public float height = 320;
	
	/**
	 * Makes loadTank run only on the first surfaceChanged; later size changes only update width
	 * and height.
	 */
	private boolean surfaceInitialized = false;
	
	/*
	 *  Class Constructor
	 */
    public TrainingEventFishTankSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        getHolder().addCallback(this);
        
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        trainingTank = new TrainingEventTrainingTank(this);
        Layer fishLayer = trainingTank.getFishLayer();
        touchManager.add(fishLayer);
    }
    
    public ModelManager getModelManager(){
    	return modelManager;
    }
    
    /**
     * Recreates the tank and registers its fish layer again if the field is null, so callers
     * always get a tank wired to touch handling.
     */
    public TrainingEventTrainingTank getTrainingTank() {
    	if (trainingTank == null) {
    		trainingTank = new TrainingEventTrainingTank(this);
    		Layer fishLayer = trainingTank.getFishLayer();
    		touchManager.add(fishLayer);
    	}
    	
    	return trainingTank;
    }
    
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
        // The popup is shown before the superclass handles the configuration change.
        PopUpManager.getInstance().show(PrestitialPopup.class, null);
        super.onConfigurationChanged(newConfig);
	}
	
	public void onDestroy() {
		if(null != modelManager) {
			modelManager.onDestroy();
		}
	}

	public void onDraw(Canvas canvas) {
		if(null != canvas && null != modelManager) {
			modelManager.onDraw(canvas);
		}
	}
		
    @Override
    public boolean onTouchEvent (MotionEvent motionEvent){
		boolean touched = false;
		// Only ACTION_DOWN is forwarded. Returning true for it makes the framework send the rest
		// of the gesture, and those move and up events return false without being forwarded.
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			TouchEvent touchEvent = new TouchEvent();
			touchEvent.setMotionEvent(motionEvent);
			onTouchEvent(touchEvent);
			touched = true;
		}
		
		return touched;

	}	
	public boolean onTouchEvent(TouchEvent touchEvent) {
		boolean touched = false;

		if (touchManager != null) {
			touched = touchManager.onTouchEvent(touchEvent);
		}

		// Reached only when no registered layer claimed the event. The sound plays, but touched
		// stays false, so the caller still sees the tap as unhandled.
		if (!touched) {
			int action = touchEvent.getMotionEvent().getAction();
			if (action == MotionEvent.ACTION_DOWN) {

				// The tick is played through TapFishSoundManager but only when SoundManager's
				// instance exists.
				if (SoundManager.getInstance() != null) {
					if (TapFishSoundManager.getInstance().isMusicOn) {
						TapFishSoundManager.getInstance().playTickSound(R.raw.tapping);
					}
				}

				else {
					touched = false;
				}
			}
		}

		return touched;
	}

	public void setModelManager(ModelManager modelManager) {
		synchronized(this) {
			this.modelManager = modelManager;
		}
	}
	
   	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   		invalidate();
   		
   		this.width = width;
   		this.height = height;
		
   		if(!surfaceInitialized) {
   			trainingTank.loadTank(width, height);
   			
   			surfaceInitialized = true;
   		}
   	}

	public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made for each surface creation, since a Thread that has finished cannot
        // be started again.
        renderer = new TrainingEventFishTankGameThread(holder,this);
        renderer.setRunning(true);
        renderer.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // Stops the loop first; join then blocks until the current frame ends, and it is retried
        // if it throws. The surface must not be drawn to after this callback returns.
        renderer .setRunning(false);
        while (retry) {
            try {
            	renderer.join();
            	renderer = null;
                retry = false;
            } 
            catch (Exception e) {
            	GapiLog.e("TrainingEventFishTankSurface", e);       
            }
        }
	}

	public void update(float elapsedTime) {
		if(null != modelManager) {
			modelManager .update(elapsedTime);
		}
	}
	
	/*
	 *  Inner class Game Renderer Thread
	 */
	private class TrainingEventFishTankGameThread extends Thread {
		private SurfaceHolder surfaceHolder = null;
		private TrainingEventFishTankSurface surface = null;
		private volatile boolean running = false;
		private Canvas canvas = null;
		/**
		 * Time of the previous frame; the elapsedTime passed to update is the milliseconds since
		 * it.
		 */
		private long gameTime = System.currentTimeMillis();

		public TrainingEventFishTankGameThread(SurfaceHolder surfaceHolder, TrainingEventFishTankSurface surface) {
			this.surfaceHolder = surfaceHolder;
			this.surface = surface;
		}

		public void run() {
			while (running) {
				canvas = null;

				try {
					long now = System.currentTimeMillis();
					// Example: frames at 1000 and 1016 ms give update(16).
					long elapsedTime = now - gameTime;
					gameTime = now;
					// lockCanvas can return null; update still runs, and onDraw then skips
					// drawing.
					canvas = surfaceHolder.lockCanvas(null);
					synchronized (this) {
						surface.update(elapsedTime);
						surface.onDraw(canvas);
				   	}
				}
				catch (Exception e) {
					GapiLog.e("TrainingEventFishTankGameThread", e);
				}
				finally {
					// Posting in finally hands the canvas back even when update or draw throws, so
					// the next lockCanvas can succeed.
					if (canvas != null && surfaceHolder != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		public void setRunning(boolean run) {
			running = run;
			// Resetting here keeps the first frame's elapsed time from counting the time since the
			// thread object was built.
			gameTime = System.currentTimeMillis();
		}
	}
}
