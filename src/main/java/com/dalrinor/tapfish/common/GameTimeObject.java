/*
 * Holds a server time and a device time in whole seconds, both starting at the current epoch
 * second, truncated by integer division.
 */
package com.dalrinor.tapfish.common;

public class GameTimeObject {
	
	public long gameServerTime = System.currentTimeMillis()/1000;
	public long deviceTime = System.currentTimeMillis()/1000;

}
