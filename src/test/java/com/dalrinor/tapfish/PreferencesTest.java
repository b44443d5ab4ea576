package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;

import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's preferences: the device's settings, taken over on the first run, are kept in its database; a missing key gives the caller's default. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void theDevicesSettingsAreKeptAndAMissingKeyGivesTheDefault() throws Exception {
		// Player keeps the connectServer setting in the device's preferences; the connect reopens the game's database
		Player player = new Player().start();
		try {
			TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
			assertEquals(player.server.baseUrl(), prefs.getString("connectServer", null));
			assertEquals(7, prefs.getInteger("no such key", 7));
		} finally {
			player.stop();
		}
	}
}
