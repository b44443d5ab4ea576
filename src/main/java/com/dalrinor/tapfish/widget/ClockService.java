/*
 * Counts down the daily spin's remaining claim time on the home-screen widget, one minute per
 * tick. TFWidget fills the shared DailySpinModel and then calls startService and startHandler. The
 * MyTime runnable runs on the main looper's Handler: it decrements its own hours and minutes and
 * the model's remaining seconds, writes the time and a day message into TFWidgetConfig's
 * RemoteViews, and reposts itself every 60 seconds until the time runs out. The run and show flags
 * are read on each tick, so endService can stop the countdown and stopUIUpdate can stop the
 * per-minute redraws.
 */
package com.dalrinor.tapfish.widget;

import android.os.Handler;
import android.os.Looper;

import com.dalrinor.tapfish.R;

public class ClockService 
{
	private Runnable runnable;
	/**
	 * Bound to the main looper so ticks run on the UI thread, whatever thread first builds the
	 * singleton.
	 */
	private Handler handler;
	/**
	 * Cleared by endService; the next tick then skips counting and takes the expiry path, which
	 * ends the reposting.
	 */
	private boolean run;
	/**
	 * Cleared by stopUIUpdate when the widget is disabled; counting and reposting go on, but the
	 * per-minute text is not written.
	 */
	private boolean show;
	private static ClockService instance;
	private DailySpinModel mDailySpinModel;
	
	private ClockService()
	{
		mDailySpinModel = new DailySpinModel();
		runnable = new MyTime();
		run = false;
		show = false;
		handler = new  Handler(Looper.getMainLooper());
	}

	public static ClockService getInstance()
	{
		if(instance == null)
		{
			instance = new ClockService();
		}
		return instance;
	}
	
	public void endService()
	{
		run = false;
	}
	
	public DailySpinModel getDailySpinModel() 
	{
		return mDailySpinModel;
	}

	public void setDailySpinModel(DailySpinModel mDailySpinModel) 
	{
		this.mDailySpinModel = mDailySpinModel;
	}

	public void startHandler()
	{
		((MyTime)runnable).setTimes();

		// Removing any pending tick first keeps a repeated startHandler from running two
		// countdowns at once.
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}
	
	public void startService()
	{
		run = true;
		show = true;
	}
	
	public void stopUIUpdate()
	{
		show = false;
	}
	
	private class MyTime implements Runnable 
	{
		private long hours = -1;
		private long minutes = -1;
		
		public void run() 
		{	
			synchronized (this)
			{
				boolean checkExpire = true;
				// A negative remaining time or day, or a stopped service, leaves checkExpire true,
				// so the tick falls through to the expiry path below.
				if((mDailySpinModel.getRemain() >= 0) && (mDailySpinModel.getToday() >= 0) && (run == true))
				{
					// The minute is taken off before display, so the first tick after setTimes
					// with remain 3700 s (1 h 1 min) shows 01:00.
					minutes--;
					if (minutes < 0) 
					{
						minutes = 59;
						hours--;
					}

					// Expired once both parts reach zero (hours 0, minutes 0), or once hours has
					// gone below zero.
					checkExpire = (hours < 0) || (hours <= 0 && minutes <= 0);
					mDailySpinModel.setRemain(mDailySpinModel.getRemain() - 60);
					if(show)
					{
						if (checkExpire) 
						{
							TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettime,"00:00");
							
							// currentDay is the day counted from 1, because TFWidget stores today
							// minus one; day 5, day 6 and days beyond 6 each get their own
							// message.
							int currentDay = mDailySpinModel.getToday() + 1;
							if(currentDay == 5)
							{
								TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Time Remaining to SPIN FOR FREE.");	
							}
							else if(currentDay == 6)
							{
								TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Run TapFish to SPIN FOR FREE.");
							}
							else if(currentDay > 6)
							{
								TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "JackPot Spin Completed. Run TapFish to start Over.");
							}
							else
							{
								TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Time Remaining to Claim Reward for Day : "+currentDay);
							}
							TFWidgetConfig.appWidgetManager.updateAppWidget(TFWidgetConfig.thisWidget,TFWidgetConfig.remoteViews);
						}
						else 
						{
							TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettime,String.format("%02d:%02d",hours, minutes));
							int currentDay = mDailySpinModel.getToday() + 1;
							if(currentDay == 5)
							{
								TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Time Remaining to SPIN FOR FREE.");	
							}
							else if(currentDay == 6)
							{
								TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Run TapFish to SPIN FOR FREE.");
							}
							else if(currentDay > 6)
							{
								TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "JackPot Spin Completed. Run TapFish to start Over.");
							}
							else
							{
								TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Time Remaining to Claim Reward for Day : "+currentDay);
							}
							TFWidgetConfig.appWidgetManager.updateAppWidget(TFWidgetConfig.thisWidget,TFWidgetConfig.remoteViews);
						}
					}
				}
				
				// Check for Timer up or not. 
				if (checkExpire) 
				{
					// Runs on every expiry, after any text written above, so its day message
					// replaces the one set in the show branch; the views are null if onUpdate
					// never ran.
					if((TFWidgetConfig.remoteViews != null) && (TFWidgetConfig.appWidgetManager != null))
					{
						TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettime,"00:00");
						
						int currentDay = mDailySpinModel.getToday() + 1;
						if(currentDay == 5)
						{
							TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Time Remaining to SPIN FOR FREE.");	
						}
						else if(currentDay == 6)
						{
							TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Run TapFish to SPIN FOR FREE.");
						}
						else if(currentDay > 6)
						{
							TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "JackPot Spin Completed. Run TapFish to start Over.");
						}
						else
						{
							TFWidgetConfig.remoteViews.setTextViewText(R.id.dswidgettoday, "Run TapFish to Claim Reward for Day : "+currentDay);
						}
						TFWidgetConfig.appWidgetManager.updateAppWidget(TFWidgetConfig.thisWidget,TFWidgetConfig.remoteViews);
					}
				}
				else
				{
					// The tick reposts only while not expired, so the chain ends at the first
					// expired tick.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 60000);
				}
			}		
		}
		
		public void setTimes() 
		{
			// Only the part below one day counts: remain 90061 s gives 90061 % 86400 = 3661, so
			// hours is 1 and minutes is 1.
			hours = mDailySpinModel.getRemain() % 86400 / 3600;
			minutes = (long) Math.floor(mDailySpinModel.getRemain() % 86400 % 3600 / 60);
		}
	}
}
