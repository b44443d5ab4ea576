package com.dalrinor.tapfish.trainingevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrinor.engine.animation.SpecialAnimation;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.ui.TrainingEventFishTankSurface;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The training event (store 18) played from the start with -Devent=training: its button, the intro, a
 * bred fish moved to the training tank, a self training to success, its reward, the leaderboard's points
 * and, once the board is fetched again, rank, the trained fish's trick in the home tank, and after the
 * window the gifts for the reward left unclaimed and for the rank's tier.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrainingEventTest extends TrainingEventScreens {

	@Test
	public void aTrainedFishEarnsTheRewardAndTheEndOfTheEventGivesItAsAGift() throws Throwable {
		System.setProperty("event", "training");
		player = new Player().start();
		try {
			GameFrames.run(player.activity.getGameView(), 3);
			press(R.id.tutorial_exitbutton);
			press(R.id.tutorial_exit_btn);
			assertEquals("EVENT3", player.activity.findViewById(R.id.showEventButton).getTag());

			player.click(R.id.showEventButton);
			play(20);
			assertEquals("Trick School", text(R.id.trainingEventTitle));
			press(R.id.trainingEventNextButton);
			press(R.id.trainingEventNextButton);
			press(R.id.trainingEventTankNextButton);
			press(R.id.trainingevent_tank_tutorial_breed_btn);
			// the hearts play on the tank, then the egg hatches in the tank's 10 seconds
			play(70);
			press(R.id.trainingevent_tank_tutorial_breed_btn);
			assertEquals("Step: 7/11", text(R.id.trainingEventTutorialInfo));

			TrainingEventFishTankSurface tank = (TrainingEventFishTankSurface) find(R.id.trainingEventFishTank);
			tank.surfaceChanged(tank.getHolder(), 0, tank.getWidth(), tank.getHeight());
			Sprite fish = (Sprite) tank.getTrainingTank().getFishLayer().getChildren().get(0);
			fish.update(0);
			player.tap(tank, fish.getRect().centerX(), fish.getRect().centerY());
			press(R.id.okButton);
			press(R.id.selfTrainButton);
			swipe(find(R.id.swipeViewArea));
			assertEquals("+10", text(R.id.eventPoint));
			press(R.id.button1);

			TFTrainingEventHandler handler = TFTrainingEventHandler.getInstance();
			assertEquals(13, handler.getTutotialState());
			assertEquals("[100_coins]", TapFishDataHelper.getInstance().getActiveEventDB().getEventUnclaimedRewards().toString());

			// past the board's refresh time (300 s) the tab shows the kept board and asks for a new one,
			// which the tab shows when opened again
			player.waitMinutes(6);
			player.click(R.id.showEventButton);
			play(20);
			press(R.id.trainingEventLeaderBoardTab);
			final LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
			player.waitFor(() -> leaderBoard.getCurrentUserDetails().getStrRank().length() > 0);
			press(R.id.trainingEventHomeTabButton);
			press(R.id.trainingEventLeaderBoardTab);
			View me = find(R.id.leaderboardrewardcontainer).findViewById(R.id.deepDiveEventPlayerStatus);
			assertEquals("#1", ((TextView) me.findViewById(R.id.deepdiveeventPlayerRankText)).getText().toString());
			assertEquals("25%", ((TextView) me.findViewById(R.id.deepdiveeventPlayerInTopText)).getText().toString());
			assertEquals("15", ((TextView) me.findViewById(R.id.deepdiveeventPlayerPointsText)).getText().toString());
			press(R.id.trainingEventMainCloseButton);

			// the trained fish, back in the home tank, does its trick on a double tap (after the first tap
			// on the tank has collected its coins)
			GameView view = player.activity.getGameView();
			player.tap(view, 100, 300);
			player.idle(6000);
			GameFrames.run(view, 2);
			Fish trained = null;
			for (Fish homeFish : TankManager.getInstance().getCurrentTank().getAllAliveFishes()) {
				if (homeFish.isTrainable()) {
					trained = homeFish;
				}
			}
			player.tap(view, trained.getRect().centerX(), trained.getRect().centerY());
			player.tap(view, trained.getRect().centerX(), trained.getRect().centerY());
			assertTrue(trained.getShowTrick());
			assertTrue(trained.getAnimation() instanceof SpecialAnimation);

			player.waitMinutes(74 * 60);
			assertTrue(handler.isEventExpired());
			player.click(R.id.showEventButton);
			play(5);
			press(R.id.OkButton);
			ArrayList<EventGiftRewardItem> gifts = TapFishDataHelper.getInstance().getGlobalGiftRewardItems();
			assertEquals(2, gifts.size());
			assertEquals("COINS", gifts.get(0).getRewardType());
			assertEquals(100, gifts.get(0).getCurrencyValue());
			assertEquals("COINS", gifts.get(1).getRewardType());
			assertEquals(300, gifts.get(1).getCurrencyValue());
			assertEquals(View.VISIBLE, player.activity.findViewById(R.id.EventGiftlayout).getVisibility());
		} finally {
			player.stop();
			System.clearProperty("event");
		}
	}
}
