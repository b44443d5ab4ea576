package com.dalrinor.tapfish.deepdive;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.dalrinor.gapi.common.logger.GapiLog;

/**
 * Surface that hosts the dive. A DeepDiveThread draws into it while the surface exists, and each
 * new thread brings its own TFDeepDiveManager.
 */
public class TFDeepDiveParallax extends SurfaceView implements SurfaceHolder.Callback
{
	/** The thread that actually draws the animation */
	private DeepDiveThread                thread 	  = null;
	private LinearLayout                  topPannel;
	private LinearLayout                  rewardsRelativeLayout;
	private TFDeepDiveManager             deepDiveManager =null;
	private boolean                       first = true;

	public TFDeepDiveParallax(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		if (isInEditMode() == false)
		{
			// create thread only; it's started in surfaceCreated()
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message m) {
				}
			};
			// Building the thread also creates a new TFDeepDiveManager and stores it in
			// deepDiveManager.
			thread = new DeepDiveThread(holder, mHandler);
		}

		setFocusable(true);
	}
	
	public void checkPopupStatusOnDivePause() {
    	if(thread!=null) {
    		thread.getDeepDiveManager().checkPopupStatusOnDivePause();
    	}
    }

    public TFDeepDiveManager getDeepDiveManager() {
        return deepDiveManager;
    }

    public boolean isGameSuccessfullyComplete() {
    	 // Needs a live thread. After surfaceDestroyed clears it, this call has nothing to read
    	 // from.
    	 return thread.getDeepDiveManager().isGameSuccessfullyComplete();
    }

	
	/**
	 * This acts on the current manager whether or not a thread is still held.
	 */
	public void onDestroy() {
		if(thread != null || deepDiveManager != null)
		{
			if(deepDiveManager!=null) {
				deepDiveManager.onDestroy();
				deepDiveManager = null;
			}
		}
	}
	
	public void setRelativeLayout(LinearLayout relativeLayout) {
		this.rewardsRelativeLayout = relativeLayout;
	}
	
	public void setTopPanel(LinearLayout topPanel) {
		this.topPannel = topPanel;
	}
	
	/* Callback invoked when the surface dimensions change. */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		
		if(first)
		{
			first = false;
		}
		
		thread.setSurfaceSize(width, height);
	}

	/**
	 * A Thread can be started only once, so a fresh thread and manager are built after
	 * surfaceDestroyed has dropped the old one.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
	  // recreate the thread if it was dropped in surfaceDestroyed()
	  if(thread == null)
	  {
	    // register our interest in hearing about changes to our surface
	    SurfaceHolder surfaceHolder = getHolder();
	    surfaceHolder.addCallback(this);
	    
	      Handler handler = new Handler() {
	      @Override
	      public void handleMessage(Message m) {
	      }
	    };
	    thread = new DeepDiveThread(surfaceHolder, handler);
	  }
	  
	  // start the thread now that the surface exists
	  thread.setRunning(true);
	  thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	  // tell the thread to stop drawing and release the model resources
		checkPopupStatusOnDivePause();
	
		// The popup check above runs first because it reaches the manager through the thread,
		// which is cleared below.
		if(thread != null)
		{
			// This also hides the popup. The loop ends at its next check, and the thread is joined
			// here before the model is released.
			thread.setRunning(false);
			boolean retry = true;
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			deepDiveManager.getDeepDiveModelManager().onDestroy();
			thread = null;
		}
	}
	
	class DeepDiveThread extends Thread {

		/** flag to hold game state */
		private volatile boolean             mRun = false;
		/** Handle to the surface manager object we interact with */
		private SurfaceHolder                mSurfaceHolder;

		private long 			             gameTime; 			// time of the last frame
		
		private boolean                       initializeLayout = true;  

		public DeepDiveThread(SurfaceHolder surfaceHolder, Handler handler) {
			// get handles to some important objects
			mSurfaceHolder = surfaceHolder;
			gameTime = System.currentTimeMillis();
			
			deepDiveManager = new TFDeepDiveManager();
		}
		
		private void doDrawRunning(Canvas canvas) {
			// Panels are handed over on the first drawn frame, so setTopPanel and
			// setRelativeLayout must be called before the surface is created.
			if(initializeLayout) {
				initializeLayout = false;
				deepDiveManager.setRewardRelativeLauout(rewardsRelativeLayout);
				deepDiveManager.setTopPanel(topPannel);
				deepDiveManager.initializeDeepDiveLevel();
			}
			
			
			 // create delta time variables for time between frames
            long current = System.currentTimeMillis();
            // setRunning resets gameTime, so the first delta after a start is one frame, for
            // example 16, not the time spent paused.
            long deltaTime = current - gameTime;
			gameTime = current;
			
			deepDiveManager.update(deltaTime);

			deepDiveManager.onDraw(canvas);
			
			// Once the game is complete, update and draw continue but objects stop moving.
			if(!deepDiveManager.isGameSuccessfullyComplete()) {
				deepDiveManager.manageObjectsMovement();
			}
		}
		
		public TFDeepDiveManager getDeepDiveManager() {
			return deepDiveManager;
		}
		
		@Override
		public void run() {
			Canvas canvas = null;
			while (mRun) {
				if(deepDiveManager != null)
				 {
				 	// While a popup is up and no monster is found, the canvas is not locked, so
				 	// the last posted frame stays on screen.
				 	if(deepDiveManager.isPopupShown() && !deepDiveManager.isMonsterFound())
				 		continue;
				 }

				 try
				 {
					 canvas = mSurfaceHolder.lockCanvas(null);
					 doDrawRunning(canvas);
			
				 }
				 catch (Exception e)
				 {
					 // A failed frame is logged and the loop goes on to the next one.
					 GapiLog.e(getClass().getName(), e);
				 }
				 finally 
				 {
					 if (canvas != null) {
						 // don't leave canvas locked if an exception is thrown here
						 mSurfaceHolder.unlockCanvasAndPost(canvas);	
					 }			
				}
			}
		}
		
		public void setRunning(boolean b) {
			
			if (b == false) {
				deepDiveManager.setShowPopup(false);
			}
			
			gameTime = System.currentTimeMillis();
			mRun = b;
		}
		
		public void setSurfaceSize(int width, int height) {
			synchronized (mSurfaceHolder) {
			}
		}

		 
	}
}
