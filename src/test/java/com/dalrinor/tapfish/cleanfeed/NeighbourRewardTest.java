/*
 * Checks that a neighbour's clean and feed, posted to the test server while the game runs, are
 * paid out when the game starts again. The test records the player's coins and experience. It then
 * posts one NeighborModel that names the player's own udid and game as the neighbour. After that
 * it drops the TankManager singleton and builds a fresh TapFishActivity from the same intent, so
 * loading runs again. Finally it compares the totals with the recorded baseline and reads back
 * every fish of tank 1.
 */
package com.dalrinor.tapfish.cleanfeed;

import static org.junit.Assert.assertEquals;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.user.UserManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NeighbourRewardTest {

	@Test
	public void aNeighboursCleanAndFeedPayThePlayerAtTheNextStart() throws Exception {
		Player player = new Player().start();
		try {
			GameFrames.run(player.activity.getGameView(), 30);
			player.exitTutorial();
			UserManager user = UserManager.getInstance();
			user.updateUser();
			// The baseline is taken after updateUser, so the later assertions count only what the
			// neighbour's action adds.
			long coins = user.gameCoins, xp = user.gameXps;

			// A friend cleans (five 4-hour ticks after the last clean) and feeds the player's tank.
			NeighborModel action = new NeighborModel();
			action.setNeighbourUdid(GapiConfig.getInstance().udid);
			action.setNeighbourGame(GapiConfig.getInstance().game);
			action.setUserUdid("friend");
			action.setUserName("Friend");
			action.setUserGame(GapiConfig.getInstance().game);
			// The clean time is measured from the first tank's stored lastCleanTime, not from the
			// current game time.
			action.setCleanTime(TapFishDataHelper.getInstance().getTanks().get(0).lastCleanTime + 5 * 14400);
			long fed = GameTimeUtil.getInstance().getCurrentTime() + 60;
			action.setFeedTime(fed);
			// A one-element array lets the anonymous callback set a flag the test can read, since
			// captured locals must be effectively final. Only onPostSuccess sets it, so a failed
			// post never satisfies the waitFor below.
			final boolean[] sent = new boolean[1];
			NeighborUtil.sendRequest(action, player.server.baseUrl() + "/neighbors", new NeighborActionInterface() {
				public void onGetSuccess(NeighborModel[] response) {
				}

				public void onPostSuccess(String json) {
					sent[0] = true;
				}

				public void onFailure() {
				}
			});
			player.waitFor(() -> sent[0]);

			// The game ends its process when it closes (TapFishActivity.onDestroy); the host does
			// not, so the tank manager is let go as a new process would have it.
			Field tanks = TankManager.class.getDeclaredField("m_tankManager");
			tanks.setAccessible(true);
			// Passing null as the target sets the static field, so the field holds no manager, as
			// at a fresh process start.
			tanks.set(null, null);
			TapFishActivity next = Robolectric.buildActivity(TapFishActivity.class, player.activity.getIntent()).setup().get();
			player.waitFor(() -> next.isLoadingDone);
			GameFrames.run(next.getGameView(), 60);

			// The gains must be exactly 25 + 1 coins and 5 + 1 experience over the baseline, so
			// any other award during the restart makes these fail.
			assertEquals(coins + 25 + 1, user.gameCoins);
			assertEquals(xp + 5 + 1, user.gameXps);
			TankManager.getInstance().getCurrentTank().unloadTank();
			for (FishDB fish : TapFishDataHelper.getInstance().getFishes(1)) {
				// Each fish of tank 1 must carry the exact feed time the neighbour posted, which
				// was the game time at posting plus 60 seconds.
				assertEquals(fed, fish.lastFedTime);
			}
		} finally {
			player.stop();
		}
	}
}
