package com.dalrinor.tapfish.common.util;

import com.dalrinor.tapfish.common.GameTimeObject;

public class GameTimeUtil {
	private static GameTimeUtil gametimeUtil = null;
	private GameTimeUtil(){}
	public static GameTimeUtil getInstance(){
		if(gametimeUtil == null){
			gametimeUtil = new GameTimeUtil();
		}
		return gametimeUtil;
	}
	
	public int gameTimeMode = 2;
	public GameTimeObject gameTimeObject = new GameTimeObject();
	
	/**
	 * Returns seconds. In mode 2 with server time 1000, a device 30 seconds past deviceTime gives
	 * 1030, but 90 seconds past gives 1000.
	 */
	public long getCurrentTime()
	{
		long returnTime = 0;
		synchronized (this) {
			// mode 2: time is based on the game server time
			if(gameTimeMode == 2)
			{
				long elapsedDeviceTime = (System.currentTimeMillis()/1000L - gameTimeObject.deviceTime);
				returnTime = gameTimeObject.gameServerTime; 
				// elapsed device time is only added if it is under one minute
				if(elapsedDeviceTime > 0 && elapsedDeviceTime < 60L)
				{
					returnTime += elapsedDeviceTime;
				}
			}
			else
			{
				// Any other mode uses the device clock, in seconds.
				returnTime = System.currentTimeMillis()/1000L;
			}	
		}
		return returnTime;
	}

}
