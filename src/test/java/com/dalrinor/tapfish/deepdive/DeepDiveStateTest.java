package com.dalrinor.tapfish.deepdive;

import static org.junit.Assert.assertTrue;

import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.state.DeepDiveArtifactState;
import com.dalrinor.tapfish.deepdive.state.DeepDiveEventRewardState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The deep dive's saved state: the tables the event makes at its first start are the ones a later start
 * reads back from the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeepDiveStateTest {

	private final Player p = new Player();

	@Test
	public void theRewardAndArtifactTablesAreKeptAndReadBack() throws Exception {
		System.setProperty("event", "deepdive");
		p.start();
		EventHandler handler = EventHandler.getInstance();
		assertTrue(handler.getCurrentEventState().getStateTable("reward_statistics") instanceof DeepDiveEventRewardState);
		// a later start reads the state back from the database
		handler.initState(TapFishDataHelper.getInstance());
		EventState loaded = handler.getCurrentEventState();
		assertTrue(loaded.getStateTable("reward_statistics") instanceof DeepDiveEventRewardState);
		assertTrue(loaded.getStateTable("deep_dive_artifact_state") instanceof DeepDiveArtifactState);
		p.stop();
	}
}
