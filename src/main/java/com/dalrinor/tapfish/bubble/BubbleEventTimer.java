/*
 * Timed task that refreshes the clam counter for the bubble fish event. Each executeTask call asks
 * the event to update its blinking fish and keeps the returned total. It then posts to the main
 * looper to show that total on the activity's totalClamCount view, or to hide the view.
 */
package com.dalrinor.tapfish.bubble;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.SocialManager;

public class BubbleEventTimer extends TimedEvent
{

	BubbleFishEvent bubbleEvent = null;
	private int totalBlinkingCount = 0;
	private boolean notify = false;

	public BubbleEventTimer(long duration, int noOfTries, long durationForEachInterval)
	{
		super(duration, noOfTries, durationForEachInterval);
	}

	public BubbleEventTimer(long duration, long durationForEachInterval)
	{
		super(duration, durationForEachInterval);

	}


	@Override
	protected void executeTask()
	{
		// event version 5 is the bubble fish event
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() ==  5 && EventHandler.getInstance().getActiveEvent() instanceof BubbleFishEvent)
		{
			// The instanceof test guards this cast even when the version check passes.
			bubbleEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();

			if(bubbleEvent != null)
			{
				// The total is stored in a field; the posted runnable reads it when it runs, so a
				// later call may have replaced it by then.
				totalBlinkingCount = bubbleEvent.updateBlinkingBubbleFish(1,null,-1,-1);

				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						if(TapFishActivity.getActivity().totalClamCount != null)
						{
							if(TapFishActivity.getActivity().totalClamCount != null)
							{
								// The count is shown only when it is positive and no neighbor's
								// tank is on screen; a zero count or a neighbor visit hides the
								// view.
								if(totalBlinkingCount > 0 && !SocialManager.getInstance().neighborShowing)
								{
									TapFishActivity.getActivity().totalClamCount.setText(totalBlinkingCount + "");
									TapFishActivity.getActivity().totalClamCount.setVisibility(View.VISIBLE);
								}
								else
								{
									TapFishActivity.getActivity().totalClamCount.setVisibility(View.GONE);
								}
							}
						}
					}
				});
			}

		}
	}

	@Override
	protected void onEnd()
	{

	}

	public boolean isNotify()
	{
		return notify;
	}

	public void setNotify(boolean notify)
	{
		this.notify = notify;
	}





}
