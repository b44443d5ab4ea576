/*
 * Runs the render loop while running is true. Each pass locks the surface canvas and, under this
 * thread's lock, first carries out deferred tank and background work requested through flags. It
 * then advances animations by the elapsed time, updates, collides and draws the game view, draws
 * overlays on top, clears dead fish, and drains queued listeners. Each flag is cleared only after
 * its action runs. Exceptions are logged and the loop continues, and any locked canvas is always
 * posted back.
 */
package com.dalrinor.engine.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.TankManager;

import java.util.Queue;

public class GameThread extends Thread 
{
	/**
	 * Volatile so that a change made by setRunning from another thread is seen by the loop
	 * condition.
	 */
	private volatile boolean running = false;
	private SurfaceHolder surfaceHolder;
	private GameView gameView;
	private long gameTime;
	private Canvas canvas;
	public boolean lockThread = false;
	
	public GameThread(SurfaceHolder surfaceHolder, GameView gameView) 
	{
		super();
		
		this.surfaceHolder = surfaceHolder;
		this.gameView = gameView;
	}
	
	public long getGameTime() 
	{
		return gameTime;
	}

	public SurfaceHolder getSurfaceHolder()
	{
		return surfaceHolder;
	}
	
	@Override
	public void run()
	{
		// Created once per run, so background and star state is not kept across restarts of the
		// thread.
		BackgroundManager backgroundManager = new BackgroundManager();
		AnimationsManager animationsManager = new AnimationsManager();
		
		while(running) 
		{
			canvas = null;
			
			try
			{
				long now = System.currentTimeMillis();
				// setRunning seeds gameTime, so the first delta measures the time since the thread
				// was started. For example, a start at 1000 ms and a first pass at 1016 ms gives a
				// delta of 16.
				long deltaTime = now - gameTime;
				gameTime = now;
				
			  	// lockCanvas can return null, for example when the surface is not ready. The
			  	// finally block posts only a non-null canvas.
			  	canvas = surfaceHolder.lockCanvas(null);
				
				// Any other code that synchronizes on this thread object waits for the whole frame
				// to finish, and the frame waits for it in turn.
				synchronized (this) 
				{								
					if(TankManager.getInstance().m_loadHome)
					{
						TankManager.getInstance().loadHome();
						TankManager.getInstance().m_loadHome = false;
					}
					
					if(backgroundManager.isBackgroundChanged())
					{
						backgroundManager.changeNewBackground();
						backgroundManager.setBackgroundChanged(false);
					}
					
					if(TankManager.getInstance().m_isTankChanged)
					{
						TankManager.getInstance().loadCurrentTank();
						TankManager.getInstance().m_isTankChanged = false;
					}
					
					if(TankManager.getInstance().m_removeFood)
					{
						TankManager.getInstance().removeFoodFromTank();
						TankManager.getInstance().m_removeFood = false;
					}
					
					if(TankManager.getInstance().getRemoveFoodBrick())
					{
						TankManager.getInstance().removeFoodBrickFromTank();
						TankManager.getInstance().setRemoveFoodBrick(false);
					}
					
					if(TankManager.getInstance().m_removeText)
					{
						TankManager.getInstance().removeFromTextLayer();
						TankManager.getInstance().m_removeText = false;
					}
					
					if(animationsManager.starsShowing())
					{
						animationsManager.updateStars(deltaTime);
					}
					
					if(AnimationsManager.showHearts)
					{
						animationsManager.updateHearts(deltaTime);
					}
					
					if(AnimationsManager.showPointStars)
					{
						animationsManager.updatePointStars(deltaTime);
					}
					
					// The order is update, then collision, then draw. The overlays below are drawn
					// after the view so they appear on top.
					gameView.update(deltaTime);	
					gameView.onCollision();						
					gameView.onDraw(canvas);
					
					if(animationsManager.starsShowing())
					{
						animationsManager.drawStars(canvas);
					}
					
					if(AnimationsManager.showHearts)
					{
						animationsManager.drawHearts(canvas);
					}
					
					if(AnimationsManager.showPointStars)
					{
						animationsManager.drawPointStars(canvas);
					}

					if(TankManager.getInstance().m_clearAll)
					{
						TankManager.getInstance().clearAllDeadFishes();
						TankManager.getInstance().m_clearAll = false;
					}

					// Each queued listener runs once after the frame and is removed by poll.
					// Listeners added during the drain are run in the same pass.
					Queue<GameThreadListener> gameThreadListenerQueue = GameThreadQueueManager.getInstance().getQueue();

					if(gameThreadListenerQueue != null)
					{
						while(!gameThreadListenerQueue.isEmpty())
						{						
							GameThreadListener gameThreadListener = gameThreadListenerQueue.poll();

							if(gameThreadListener != null)
							{
								gameThreadListener.onCycleCompletion();
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// Logs the error without stopping the loop, so a failing frame is retried on the
				// next pass.
				GapiLog.e("GameThread", e);
			}
			finally
			{
				if(canvas != null && surfaceHolder != null)
				{
					surfaceHolder.unlockCanvasAndPost(canvas);
				}					
			}
		}
	}

	/**
	 * Also resets gameTime, so the first delta after a restart does not include the time spent
	 * stopped.
	 */
	public void setRunning(boolean running) 
	{
		this.running = running;
		gameTime = System.currentTimeMillis();
	}
}
