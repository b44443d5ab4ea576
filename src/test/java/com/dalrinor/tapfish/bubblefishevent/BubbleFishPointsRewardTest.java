package com.dalrinor.tapfish.bubblefishevent;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.event.EventPlay;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.Collectible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bubble fish event's collection filled, with event points as its reward: claiming it adds the
 * points to the player's score on the event's leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BubbleFishPointsRewardTest {

	private final BubbleFishEventTest game = new BubbleFishEventTest();

	@Test
	public void aCollectionRewardOfPointsAddsThemToTheLeaderboardScore() throws Exception {
		game.fillTheCollection();
		// the collection's reward as 30 event points
		View claim = EventPlay.shown(R.id.claimButton);
		claim.setTag(new Collectible(new Artifact("2", "30", Artifact.Types.POINTS, 0, false), 0, 0));
		LeaderBoardCurrentUserModel me = Gapi.getInstance().getLeaderBoard().getCurrentUserDetails();
		long score = me.getScore();
		claim.performClick();
		game.p.idle(0);
		assertEquals(score + 30, me.getScore());
		game.p.stop();
	}
}
