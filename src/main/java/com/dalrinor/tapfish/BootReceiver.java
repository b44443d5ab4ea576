/*
 * Sets the device.booted flag to true in the app's default shared preferences whenever this
 * receiver gets a broadcast, whatever its action.
 */
package com.dalrinor.tapfish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalrinor.gapi.common.logger.GapiLog;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) { 
            // change the boolean variable value in shared preferences
            GapiLog.i("TapFishNotification", "Initialized");
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("device.booted", true);
            // commit writes synchronously, so the flag is stored before onReceive returns.
            editor.commit();
    }
}
