/*
 * Handles the alarm broadcast scheduled by TFAbstractNotificationManager and turns its extras into
 * a status-bar notification. The notification vibrates and plays a sound from the internal media
 * store. Tapping it opens the activity named by the "class" extra. The tank index extra becomes
 * the notification id, which is the same id that clearNotification cancels.
 */
package com.dalrinor.tapfish.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.R;

public class TFNotificationAlramReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			Class<?> cls;
			// getExtras returns null for an intent without extras, and the exception that follows
			// is caught below.
			Bundle bundle = intent.getExtras();
			String title = bundle.getString("title");
			String message = bundle.getString("message");
			String className = bundle.getString("class");
			// getInt returns 0 when the extra is absent, so such a broadcast posts under id 0.
			int index = bundle.getInt("tankIndex");
			NotificationManager mnotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon,
					title, System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.sound = Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
			// The activity class is loaded by name from the extra. An unknown name throws, and the
			// catch then shows a toast instead of the notification.
			cls = Class.forName(className);
			Intent notificationIntent = new Intent(context, cls);
			// CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward
			// instead of stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(
					context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, title, message,
					contentIntent);
			mnotificationManager.notify(index, notification);
		} catch (Exception e)
		{
			Toast.makeText(
					context,
					"There was an error in showing the notification. Please contact Tap Fish Support Team.",
					Toast.LENGTH_SHORT).show();
			GapiLog.e("TFNotificationAlarmReceiver", e);
		}
	}
}
