package com.dalrinor.tapfish.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GameTimeTicker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The lock keeps the 60-second step from racing other updates.
		synchronized (TapFishConfig.getInstance(context).gameTimeObject) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				// ACTION_TIME_TICK arrives once a minute, so each tick adds 60 to the game time and
				// takes the device time it now stands at.
				TapFishConfig.getInstance(context).gameTimeObject.gameServerTime +=60;
				TapFishConfig.getInstance(context).gameTimeObject.deviceTime = System.currentTimeMillis()/1000;
			}
		}
	}
}
