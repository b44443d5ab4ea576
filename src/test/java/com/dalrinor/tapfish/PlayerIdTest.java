package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A start connects as a player of its own, with the build's version. */
@RunWith(RobolectricTestRunner.class)
public class PlayerIdTest {

	@Test
	public void aStartConnectsWithItsOwnPlayerIdAndTheBuildsVersion() throws Exception {
		Player player = new Player().start();
		try {
			GapiConfig config = GapiConfig.getInstance();
			assertFalse(config.udid.isEmpty());
			// A second gameConnect with the same udid is read whole, since the \A delimiter makes
			// the Scanner return all input; a devstat of existing shows the start's own connect
			// registered that id.
			try (InputStream in = new URL(player.server.baseUrl() + "/gameConnect?udid=" + config.udid).openStream()) {
				assertTrue("the server knows the player by its id",
						new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("devstat=\"existing\""));
			}
			String versionName = BaseActivity.getContext().getPackageManager()
					.getPackageInfo(BaseActivity.getContext().getPackageName(), 0).versionName;
			assertEquals(versionName, config.gv);
			// neighbours' clean and feed actions reach players of 1.16 and later
			assertTrue(config.gv.compareTo("1.16") >= 0);
		} finally {
			player.stop();
		}
	}
}
