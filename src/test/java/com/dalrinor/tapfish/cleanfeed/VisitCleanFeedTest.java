/*
 * Plays a visit to a friend's tank and checks that the clean and feed done there are posted for
 * that friend once the player goes home. The friend's tank is the player's own game state, saved
 * to the test server under a borrowed udid and game version. The friend is also added to the local
 * friend table. The test opens that friend through the social dialog, sweeps every dirt piece with
 * the clean tool, and feeds the fish with the food tool. It then goes home and asks the server for
 * the actions recorded against the friend.
 */
package com.dalrinor.tapfish.cleanfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.fish.Fish;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class VisitCleanFeedTest {

	/**
	 * Depth-first search that tries a view's children before the view itself, so with nested lists
	 * the innermost ListView of the first matching branch wins. Returns null when the tree holds
	 * no ListView.
	 */
	private static ListView list(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	/** Opens the tool bar and picks a tool, as a player does. */
	private static void tool(Player player, int id) {
		player.click(R.id.optionButton);
		player.idle(1000);
		player.click(id);
		player.idle(1000);
	}

	@Test
	public void aCleanAndFeedAtAFriendsTankReachTheFriendWhenGoingHome() throws Exception {
		Player player = new Player().start();
		try {
			GameFrames.run(player.activity.getGameView(), 30);
			player.exitTutorial();
			// the player's own tank has no home or bookmark button
			View home = player.activity.findViewById(R.id.homeButton), bookmark = player.activity.findViewById(R.id.bookmarkButton);
			assertFalse(home.isShown() || bookmark.isShown());

			// A friend, on version 1.16, has saved a tank last cleaned three days ago.
			TankManager.getInstance().getCurrentTank().setLastCleanTime(TankManager.getInstance().getCurrentTank().getLastCleanTime() - 3 * 86400);
			// The changed clean time is written through updateTank before postGameState runs.
			TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());
			GapiConfig config = GapiConfig.getInstance();
			String me = config.udid, version = config.gv;
			// GapiConfig is a shared singleton, so changing udid and gv here makes the posted
			// state belong to the friend. Both are restored once the save has answered, before the
			// player's own game makes any further request.
			config.udid = "friend";
			config.gv = "1.16";
			final boolean[] saved = new boolean[1];
			// The callback only sets the flag and returns null, and waitFor holds the test until
			// the save has answered.
			TapFishUtil.postGameState(1, 0, 0, () -> {
				saved[0] = true;
				return null;
			});
			player.waitFor(() -> saved[0]);
			config.udid = me;
			config.gv = version;
			FriendDB friend = new FriendDB();
			friend.name = "Friend";
			friend.udid = "friend";
			friend.type = "FRIEND";
			TapFishDataHelper.getInstance().insertFriend(friend);

			// menu -> social -> the friend
			player.click(R.id.storeOptionButton);
			ShadowDialog.getLatestDialog().findViewById(R.id.socialButton).performClick();
			player.idle(0);
			// The friend list is found by searching the latest dialog's decor view. Its first row
			// is built from the adapter and clicked, so the inserted friend is expected at
			// position 0.
			ListView friends = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			friends.getAdapter().getView(0, null, friends).findViewById(R.id.LinearLayout01).performClick();
			player.waitFor(() -> SocialManager.getInstance().neighborShowing);
			GameFrames.run(player.activity.getGameView(), 30);
			assertTrue(home.isShown());

			tool(player, R.id.cleanSliderButton);
			ViewGroup dirt = (ViewGroup) player.activity.findViewById(R.id.dirtLayer);
			// The dirt layer must hold exactly 63 pieces, and the loop below touches each one.
			assertEquals(63, dirt.getChildCount());
			for (int i = 0; i < dirt.getChildCount(); i++) {
				// the finger over the middle of what shows of each piece (those at the bottom edge are cut short)
				View piece = dirt.getChildAt(i);
				// Each move event carries the integer centre of the piece's bounds. For example, a
				// piece spanning 100 to 140 across is touched at 120. One ACTION_UP after all the
				// moves ends the sweep.
				dirt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (piece.getLeft() + piece.getRight()) / 2, (piece.getTop() + piece.getBottom()) / 2, 0));
			}
			player.idle(100);
			dirt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

			tool(player, R.id.foodSliderButton);
			// food by each hungry fish, again until none is hungry
			for (int i = 0; i < 20 && TankManager.getInstance().getHungryFishCount() > 0; i++) {
				for (GameHandler handler : TankManager.getInstance().getCurrentTank().getAllFishes()) {
					Fish fish = (Fish) handler;
					if (fish.fishState == 1 && fish.foodPacket == null) {
						player.tap(player.activity.getGameView(), fish.getX(), fish.getY());
					}
				}
				GameFrames.run(player.activity.getGameView(), 60);
			}

			player.click(R.id.homeButton);
			// 2500 ms of idle lets the trip home finish before the buttons are checked.
			player.idle(2500);
			assertFalse(home.isShown() || bookmark.isShown());
			final ArrayList<NeighborModel[]> got = new ArrayList<NeighborModel[]>();
			// The lookup is by the friend's udid, with config.game read after the player's udid
			// was restored.
			NeighborUtil.getResponse("friend", config.game, player.server.baseUrl() + "/neighbors", new NeighborActionInterface() {
				public void onGetSuccess(NeighborModel[] response) {
					got.add(response);
				}

				public void onPostSuccess(String json) {
				}

				public void onFailure() {
				}
			});
			player.waitFor(() -> got.size() == 1);
			// Exactly one action must be recorded for the friend, with both the clean time and the
			// feed time set, so the clean and the feed travel in one NeighborModel.
			assertEquals(1, got.get(0).length);
			assertTrue(got.get(0)[0].getCleanTime() > 0);
			assertTrue(got.get(0)[0].getFeedTime() > 0);
		} finally {
			player.stop();
		}
	}
}
