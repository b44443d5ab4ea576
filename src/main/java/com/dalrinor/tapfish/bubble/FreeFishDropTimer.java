/*
 * Timed task that gives a free bubble fish each time it runs. It adds a free special item to the
 * current tank, counts the drop, stamps the action time and asks the active bubble fish event to
 * schedule the next drop.
 */
package com.dalrinor.tapfish.bubble;

import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;

public class FreeFishDropTimer extends TimedEvent
{

	public FreeFishDropTimer(long duration, int noOfTries, long durationForEachInterval)
	{
		super(duration, noOfTries, durationForEachInterval);
	}

	public FreeFishDropTimer(long duration, long durationForEachInterval)
	{
		super(duration, durationForEachInterval);
	}

	@Override
	protected void executeTask()
	{
		addFreeBubbleFish();

	}

	private void addFreeBubbleFish()
	{
		// Requires a current tank and an active BubbleFishEvent, as both are used without checks.
		TankManager.getInstance().getCurrentTank().addFreeSpecialItemInTank();
		int count = BubbleFishManager.getInstance().getCountForFreeBubbleFishZ();
		BubbleFishManager.getInstance().setCountForFreeBubbleFishZ(++count);
		// The next drop delay passed on is the configured minutes times 60; for example, 5 minutes
		// gives 300.
		BubbleFishManager.getInstance().setLastActionTime(GameTimeUtil.getInstance().getCurrentTime());
		((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).DropFreeBubbleFishZ(60*((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getFreeFishDropTimeInMin());
	}

	@Override
	protected void onEnd()
	{
		super.onEnd();
	}


}
