package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;

import com.dalrinor.gapi.common.GapiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's preferences: a value put before the database opens is kept when it opens, and the splash connects with it. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void aValuePutBeforeTheDatabaseOpensIsTheOneTheSplashConnectsWith() throws Exception {
		// Player puts the connectServer setting before the game opens its database
		Player player = new Player().start();
		try {
			assertEquals(player.server.baseUrl(), GapiConfig.getInstance().getM_TapFish_Base_URL());
		} finally {
			player.stop();
		}
	}
}
