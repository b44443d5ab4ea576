package com.dalrinor.tapfish.event.handler;

import static org.junit.Assert.assertEquals;

import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.event.model.Artifact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PostEventGiftingManagerTest {

	@Test
	public void anUnclaimedRewardOfAnEndedEventIsRefundedAsAGift() {
		StoreFixture.start();
		TapFishDataHelper db = TapFishDataHelper.getInstance();
		ActiveEventDB event = new ActiveEventDB();
		event.setEventName("Deep dive");
		event.setEventVersion(4);
		db.insertActiveEvent(event);
		PostEventGiftingManager gifting = PostEventGiftingManager.getInstance();
		gifting.addUnclaimedRewardToActiveEvent(new Artifact("a1", "500", Artifact.Types.COINS, 0, false));
		gifting.addUnclaimedRewardToActiveEvent(new Artifact("a2", "40", Artifact.Types.POINTS, 40, false));

		gifting.refundUnClaimedRewards(db.getActiveEventDB());
		ArrayList<EventGiftRewardItem> gifts = db.getGlobalGiftRewardItems();
		assertEquals(1, gifts.size());
		assertEquals("COINS", gifts.get(0).getRewardType());
		assertEquals(500, gifts.get(0).getCurrencyValue());
	}
}
