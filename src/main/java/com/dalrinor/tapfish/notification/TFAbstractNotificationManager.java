/*
 * Schedules, unschedules and removes per-tank reminder notifications through the Android alarm and
 * notification services, always using the context from BaseActivity.getContext().
 * startNotification sets a wake-up alarm that later broadcasts to TFNotificationAlramReceiver with
 * the title, message, target activity class name and tank index as extras, and that receiver
 * builds the notification. The tank index is both the PendingIntent request code and the
 * notification id. cancelNotification drops a pending alarm for a tank, and clearNotification
 * removes that tank's notification once it is shown.
 */
package com.dalrinor.tapfish.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.Calendar;

public class TFAbstractNotificationManager {

	/**
	 * Private constructor; the class is used only through its static methods.
	 */
	private TFAbstractNotificationManager() {
	}

	public static void cancelNotification(int tankIndex) {
		Intent intent = new Intent(BaseActivity.getContext(),
				TFNotificationAlramReceiver.class);
		// A PendingIntent with the same receiver component and request code matches the one
		// registered by startNotification, and that match is what AlarmManager.cancel uses; extras
		// do not take part in it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				BaseActivity.getContext(), tankIndex, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) BaseActivity.getContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	public static void clearNotification(int tankIndex) {
		NotificationManager notificationManager = (NotificationManager) BaseActivity
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(tankIndex);
	}

	public static void startNotification(String title, String message,
			int tankIndex, long seconds) {
		try
		{
			Intent intent;
			PendingIntent pendingIntent;
			AlarmManager alarmManager;
			Calendar calendar = Calendar.getInstance();
			// The long delay is narrowed to int before it is added. For example, seconds = 3600
			// puts the trigger one hour after the current time.
			calendar.add(Calendar.SECOND, (int) seconds);
			intent = new Intent(BaseActivity.getContext(),
					TFNotificationAlramReceiver.class);
			intent.putExtra("title", title);
			intent.putExtra("message", message);
			intent.putExtra("class", "com.dalrinor.tapfish.TapFishActivity");
			intent.putExtra("tankIndex", tankIndex);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for the same
			// tank. Setting the alarm again with it replaces that tank's earlier alarm rather than
			// adding a second one.
			pendingIntent = PendingIntent.getBroadcast(BaseActivity.getContext(),
					tankIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager = (AlarmManager) BaseActivity.getContext().getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}catch (Exception e)
		{
			// Failures are only logged, and the caller gets no signal that nothing was scheduled.
			GapiLog.e("TFAbstractNotificationManager", e);
		}
	}
}
