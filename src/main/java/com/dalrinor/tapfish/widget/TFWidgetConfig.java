/*
 * Static holders for the widget's manager, component, views and intent; TFWidget writes them and
 * ClockService reads them on each tick.
 */
package com.dalrinor.tapfish.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class TFWidgetConfig 
{
	public static String timeFormat = "k:mm:ss";
	public static AppWidgetManager appWidgetManager;
	public static ComponentName thisWidget;
	public static RemoteViews remoteViews;
	public static Intent intent;
	private static  TFWidgetConfig instance;
	public static Context appContext;
	
	private TFWidgetConfig(Context app)
	{
		appContext = app;
	}
	
	/**
	 * Only the first call's context is stored in appContext; later calls return that same instance
	 * and ignore their argument.
	 */
	public static TFWidgetConfig getInstance(Context app)
	{
		if(instance == null)
		{
			instance = new TFWidgetConfig(app);
		}
		return instance;
	}
}
