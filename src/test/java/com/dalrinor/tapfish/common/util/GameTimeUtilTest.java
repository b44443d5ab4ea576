/*
 * Sets GameTimeUtil's mode and stored times directly. In mode 2 with server time 1000, a device
 * time 30 s back reads 1030 to 1032, and 90 s back stays 1000. Mode 1 reads at least the device
 * clock.
 */
package com.dalrinor.tapfish.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTimeUtilTest {
	@Test
	public void serverTimeAdvancesOnlyWithinAMinute() {
		GameTimeUtil util = GameTimeUtil.getInstance();
		long now = System.currentTimeMillis() / 1000L;
		util.gameTimeMode = 2;
		util.gameTimeObject.gameServerTime = 1000;
		util.gameTimeObject.deviceTime = now - 30;
		long t = util.getCurrentTime();
		assertTrue(t >= 1030 && t <= 1032);
		util.gameTimeObject.deviceTime = now - 90;
		assertEquals(1000, util.getCurrentTime());
		util.gameTimeMode = 1;
		assertTrue(util.getCurrentTime() >= now);
	}
}
