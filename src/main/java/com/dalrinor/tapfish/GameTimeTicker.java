/*
 * Advances the game clock on the system's once-a-minute time tick: gameServerTime gains 60 seconds
 * and deviceTime is set to the current epoch time in seconds, both while holding the shared
 * object's lock.
 */
package com.dalrinor.tapfish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrinor.tapfish.common.util.GameTimeUtil;

public class GameTimeTicker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		synchronized (GameTimeUtil.getInstance().gameTimeObject) 
		{
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
			{
				GameTimeUtil.getInstance().gameTimeObject.gameServerTime += 60;
				GameTimeUtil.getInstance().gameTimeObject.deviceTime = System.currentTimeMillis()/1000;
			}
		}
	}
}
