/*
 * Home-screen widget provider that shows the daily spin countdown and opens the game when tapped.
 * Each update rebuilds the shared RemoteViews and widget handles in TFWidgetConfig, loads the
 * saved daily spin day and remaining seconds into a fresh DailySpinModel, and restarts
 * ClockService, which then redraws the widget every minute. Disabling the widget only turns off
 * ClockService's redraws; deleting it clears TFWidgetConfig.intent.
 */
package com.dalrinor.tapfish.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.activity.IContextProvider;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishSplash;
import com.dalrinor.tapfish.common.AppDataFolder;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinUtil;

import java.io.File;

public class TFWidget extends AppWidgetProvider
{
	
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		TFWidgetConfig.intent = null;
		super.onDeleted(context, appWidgetIds);
	}
	
	public void onDisabled(Context context)
	{
		ClockService.getInstance().stopUIUpdate();
		super.onDisabled(context);
	}
	
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
	}
	
	public void onReceive(Context context, Intent intent)
	{
		// A deletion broadcast is handled here rather than passed to the superclass; an id of 0
		// from the extras means none was given, and nothing is deleted.
		if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction()))
		{
			int mAppWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,0);
			if(mAppWidgetId != 0)
			{    
				onDeleted(context, new int[] {mAppWidgetId});
			} 
		}
		else
		{
			super.onReceive(context, intent);
		}	
	}
	
	@Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{		
		// Where the game has not run in this process no activity has set the context; the widget's
		// own context stands in for it.
		BaseActivity.registerReceiverContext(new IContextProvider() {
			public Context getContext() {
				return context.getApplicationContext();
			}
		});
		// ClockService writes through these static handles on each tick, so they must be set
		// before startHandler below.
		TFWidgetConfig.appWidgetManager = appWidgetManager;
        TFWidgetConfig.remoteViews = new RemoteViews(context.getPackageName(), R.layout.tpwidget);
        // Updates address the provider component, so every placed instance of this widget gets the
        // same views.
        TFWidgetConfig.thisWidget = new ComponentName(context, TFWidget.class);
        
        PendingIntent pending = null;
        Intent intent = new Intent(context, TapFishSplash.class);
        // With request code 0 and no flags, a tap on WidgetClick launches TapFishSplash.
        pending = PendingIntent.getActivity(context, 0, intent, 0);
        TFWidgetConfig. remoteViews.setOnClickPendingIntent(R.id.WidgetClick, pending);
        TFWidgetConfig.appWidgetManager.updateAppWidget(TFWidgetConfig.thisWidget,TFWidgetConfig.remoteViews);
        // Where the game's database exists the daily spin's saved state is read from it, opened as
        // the game opens it (an already open one is kept).
        if (new File(AppDataFolder.get() + "/databases/tapfish.sqlite").exists())
        {
        	TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
        	preferences.setDatabasePath(AppDataFolder.get() + "/databases/tapfish.sqlite");
        	preferences.initialize();
        }
        // The countdown shows today's daily-spin claim time; DailySpinUtil counts days from 1.
        DailySpinModel dailySpinModel = new DailySpinModel();
        // Stored zero-based; ClockService adds one back to pick its day message.
        dailySpinModel.setToday(DailySpinUtil.getToday() - 1);
        dailySpinModel.setRemain(DailySpinUtil.getRemainingClaimtimeforToday());
        ClockService.getInstance().setDailySpinModel(dailySpinModel);
        // startService must come before startHandler, or the first tick sees run false and shows
        // 00:00 at once.
        ClockService.getInstance().startService();
        ClockService.getInstance().startHandler();
	}
}
