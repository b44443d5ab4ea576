/*
 * Counts down a breeding tank's timer through the TimedEvent base, then completes the tank through
 * the training-event handler. Each executeTask tick writes the formatted time into the TextView
 * while the breed tab is showing. It calls finish once getNumberOfExecutions reaches zero. finish
 * speeds up the tank, refreshes the main notification count unless a neighbor is being viewed, and
 * drops this timer from the handler's timer map.
 */
package com.dalrinor.tapfish.trainingevent;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventBreedManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventBreedingTank;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventTank;

public class BreedTankTimer extends TimedEvent
{
	private TextView updateView = null;
	TFTrainingEventBreedingTank tankDB = null;

	public BreedTankTimer(long timeTillFirstNotificationRemoveinSeconds,
			int timesToShow, long timeInSecondsBetweenExecutions, TextView updateView, TFTrainingEventBreedingTank tankDB) 
	{
		super(timeTillFirstNotificationRemoveinSeconds, timesToShow, timeInSecondsBetweenExecutions);
		this.updateView = updateView;
		this.tankDB = tankDB;
	}

	@Override
	protected void executeTask() 
	{
		if(TFTrainingEventHandler.getInstance() != null)
		{
			if(TFTrainingEventHandler.getInstance().isBreedTabShowing() && updateView != null)
			{
				// The remaining-executions count is formatted as seconds. The text is set through
				// a main-looper Handler because Android views may only be changed on the UI
				// thread.
				final String timeText = TapFishUtil.formatTimeIntoHHMMSSForBreedSeconds( getNumberOfExecutions());
				new Handler(Looper.getMainLooper()).post(new Runnable() 
				{
					@Override
					public void run()
					{
						updateView.setText(timeText);
					}
				});
			}
		}

		//only finish when no executions remain
		if( getNumberOfExecutions() == 0 )
		{
			finish();
		}
	}

	/**
	 * Passes the breed view and the tank's UI only when the tab is showing and the breed view
	 * exists, and posts that call to the main thread. Otherwise it calls with a null view and UI
	 * on the current thread.
	 */
	@Override
	public void finish() 
	{
			super.finish();
			if(tankDB != null)
			{
				if(TapFishDataHelper.getInstance() != null)
				{
					if(TFTrainingEventHandler.getInstance().isBreedTabShowing())
					{
						//breed tab is visible: refresh its tank view on the main thread
						final TFTrainingEventBreedManager breedManager = TFTrainingEventHandler.getInstance().getBreedHandler();
						if( breedManager != null && breedManager.getBreedView() != null )
						{
							new Handler(Looper.getMainLooper()).post(new Runnable() 
							{
								@Override
								public void run() 
								{
										// Tank UIs are indexed by object id minus one, so tank 1
										// uses index 0.
										TFTrainingEventHandler.getInstance().speedUpBreedTankOnOk( breedManager.getBreedView(), tankDB, TFTrainingEventHandler.getInstance().getTankUIs().get(tankDB.getObjId()-1), false );
									}
								});
						}
						else
						{
							TFTrainingEventHandler.getInstance().speedUpBreedTankOnOk(null, tankDB, null, false);	
						}
					}
					else
					{
						TFTrainingEventHandler.getInstance().speedUpBreedTankOnOk(null, tankDB, null, false);
					}
				
					if(SocialManager.getInstance().neighborShowing == false)
					{
						//----------not viewing a neighbor-----------
						
						new Handler(Looper.getMainLooper()).post(new Runnable() 
						{
							@Override
							public void run() 
							{				
									TFTrainingEventHandler.getInstance().updateMainNotification(TFTrainingEventHandler.getInstance().getTotalNotificationCount());
							}
						});
					
					}
					
					
					// Timers are keyed by the object id as a string: id 3 maps to "3", so the
					// finished timer leaves the map.
					if(TFTrainingEventHandler.getInstance().getTimerEvents().containsKey(tankDB.getObjId()+""))
						TFTrainingEventHandler.getInstance().getTimerEvents().remove(tankDB.getObjId()+"");
				}
			}//end if
}
}
