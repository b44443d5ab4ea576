package com.dalrinor.tapfish.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The catalogue's quests from the start: the quest bar, a quest's tasks, its action and its reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class QuestPlayTest {

	@Test
	public void theFeedingQuestIsShownCompletedByFeedingAndPaysItsCoins() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			LinearLayout bar = (LinearLayout) player.activity.findViewById(R.id.questListLayout);
			hands.framesUntil(() -> bar.findViewWithTag("1") != null);
			assertEquals(View.VISIBLE, bar.getVisibility());
			bar.findViewWithTag("1").performClick();
			Dialog tasks = PlayerHands.dialogWith(R.id.questTaskListView);
			hands.frames(3);
			assertTrue(PlayerHands.texts(tasks.getWindow().getDecorView()).contains("First Feeding"));
			tasks.findViewById(R.id.questTaskUICloseButton).performClick();

			// the food tool, and taps on the tank (the first gives the tap reward, the next drops food):
			// a hungry fish swims to the food and eats
			player.click(R.id.foodSliderButton);
			player.tap(player.activity.getGameView(), 300, 150);
			player.tap(player.activity.getGameView(), 300, 150);
			hands.framesUntil(() -> TFQuestHandler.getInstance().isQuestCompletedWithStoreId(1));
			hands.frames(60);
			Dialog claim = PlayerHands.dialogWith(R.id.questRewardUiClaimButton);
			long coins = UserManager.getInstance().gameCoins;
			claim.findViewById(R.id.questRewardUiClaimButton).performClick();
			hands.framesUntil(() -> UserManager.getInstance().gameCoins == coins + 50);
			assertTrue(TFQuestHandler.getInstance().isQuestRewardedWithStoreId(1));
		} finally {
			player.stop();
		}
	}
}
