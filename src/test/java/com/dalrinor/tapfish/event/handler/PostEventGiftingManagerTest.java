/*
 * Checks two ways the post-event gifting manager writes an ended event's rewards back to the
 * database. In the first test, an active event is stored and two unclaimed artifacts are added to
 * it; the refund must then turn only the coin artifact into a global gift. In the second test, a
 * leaderboard is registered with the Gapi singleton, and one of its tiers names two artifacts
 * while the event's reward map holds only one. The stored tier rewards must then list only that
 * one. Both tests share singleton state, the database helper and the gifting manager, after
 * StoreFixture.start().
 */
package com.dalrinor.tapfish.event.handler;

import static org.junit.Assert.assertEquals;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardDataObject;
import com.dalrinor.gapi.leaderboard.LeaderBoardTierModel;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.leaderboard.LeaderBoardDataDelegate;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PostEventGiftingManagerTest {

	@Test
	public void anUnclaimedRewardOfAnEndedEventIsRefundedAsAGift() {
		StoreFixture.start();
		TapFishDataHelper db = TapFishDataHelper.getInstance();
		ActiveEventDB event = new ActiveEventDB();
		event.setEventName("Deep dive");
		event.setEventVersion(4);
		// The refund below is handed the event as read back from the database, not this local
		// object, so it sees what the database holds after the rewards are added.
		db.insertActiveEvent(event);
		PostEventGiftingManager gifting = PostEventGiftingManager.getInstance();
		gifting.addUnclaimedRewardToActiveEvent(new Artifact("a1", "500", Artifact.Types.COINS, 0, false));
		gifting.addUnclaimedRewardToActiveEvent(new Artifact("a2", "40", Artifact.Types.POINTS, 40, false));

		gifting.refundUnClaimedRewards(db.getActiveEventDB());
		ArrayList<EventGiftRewardItem> gifts = db.getGlobalGiftRewardItems();
		assertEquals(1, gifts.size());
		assertEquals("COINS", gifts.get(0).getRewardType());
		// The coin artifact's value, given as the string "500", comes back as the integer currency
		// value 500.
		assertEquals(500, gifts.get(0).getCurrencyValue());
	}

	@Test
	public void aTierRewardMissingFromTheEventLeavesNoEmptyEntryInTheStoredTierRewards() throws Exception {
		StoreFixture.start();
		ActiveEventDB event = new ActiveEventDB();
		event.setEventVersion(4);
		// "22" ties the stored event to the LeaderBoard below and to the version passed to
		// updateCurrentEventData.
		event.setLeaderBoardVersion("22");
		TapFishDataHelper.getInstance().insertActiveEvent(event);
		final LeaderBoardDataObject data = new LeaderBoardDataObject();
		data.setIsFirstSuccessResponse(true);
		// The delegate ignores its key and always hands back the one data object, already marked
		// as a first successful response.
		LeaderBoard board = new LeaderBoard("22", null, false, 0, new LeaderBoardDataDelegate() {
			@Override
			public LeaderBoardDataObject getLeaderBoardData(String key) {
				return data;
			}
		});
		LeaderBoardTierModel tier = new LeaderBoardTierModel();
		tier.setTierId("1");
		tier.getTierRewardsArtifacts().add("r1");
		tier.getTierRewardsArtifacts().add("r2");
		board.getTiers().add(tier);
		// The board is not passed to the gifting manager, so this singleton is the only way it
		// reaches the manager.
		Gapi.getInstance().setLeaderBoard(board);
		HashMap<String, Artifact> rewards = new HashMap<String, Artifact>();
		// Only r1 is in the map, while the tier above names both r1 and r2.
		rewards.put("r1", new Artifact("r1", "100", Artifact.Types.COINS, 0, false));

		// the tier names r2, which the event lacks: an empty entry in its place stops the gifting that reads the list
		PostEventGiftingManager.getInstance().updateCurrentEventData(4, "22", "Deep dive", 0, 0, rewards);
		JSONObject stored = new JSONObject(TapFishDataHelper.getInstance().getActiveEventDB().getEventRewards());
		// The first tier_rewards entry is the board's single tier; of its two named artifacts only
		// r1 exists, so one item is stored.
		assertEquals(1, stored.getJSONArray("tier_rewards").getJSONObject(0).getJSONArray("tier_items").length());
	}
}
