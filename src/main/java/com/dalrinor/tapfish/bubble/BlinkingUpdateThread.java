/*
 * Thread type whose flags coordinate blinking-fish updates: isSleeping and continueUpdate are
 * static and shared by every instance, while isRunning and the captured bubble event belong to
 * each thread. The constructor turns updating on for all instances and keeps the active event only
 * when it is the bubble fish event.
 */
package com.dalrinor.tapfish.bubble;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;

public class BlinkingUpdateThread extends Thread
{
	public static boolean isSleeping = false;
	static boolean continueUpdate = false;
	int totalBlinkingCount = 0;
	int previousBlinkingCount = 0;
	BubbleFishEvent bubbleEvent = null;
	long blinkingTime = 0;
	long timeDifference = 0;
	boolean isRunning = false;

	public BlinkingUpdateThread()
	{
		isRunning = true;
		continueUpdate = true;

		setName("BlinkingUpdateThread");
		// event version 5 is the bubble fish event
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() ==  5)
		{
			bubbleEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
		}
	}

	public static void setContinueUpdate(boolean continueUpdate)
	{
		BlinkingUpdateThread.continueUpdate = continueUpdate;
	}

	@Override
	public void run()
	{
	}

	/**
	 * Clears the sleeping flag and turns updating back on.
	 */
	public synchronized static void notifyThread() throws IllegalMonitorStateException
	{
		try
		{
			if(isSleeping)
			{
				isSleeping = false;
				setContinueUpdate(true);
			}
		}
		catch (IllegalMonitorStateException ex)
		{
			GapiLog.e("notifyThread(BlinkingUpdateThread)", ex);
			throw ex;
		}
	}


	public void setRunning(boolean running)
	{
		isRunning = running;
	}

}
