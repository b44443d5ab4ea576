/*
 * Tests TFBreedingEventHandler directly against an event item that StoreFixture builds in the
 * store catalogue. setUp resets the stores and database, sets level 10 and adds every item the
 * event's JSON names: parents 5_1_12 and 5_1_13, net 14_1_3 and offspring 2_0_45. loadEvent then
 * adds event item 16_1_7, with a 48-hour window starting at START and a required level of 5, and
 * has the handler read it. The tests move the game clock relative to START with
 * StoreFixture.setTime. Calling populateModelsFromDB again shows that counts, claims and net times
 * were stored, not just held in memory.
 */
package com.dalrinor.tapfish.breedingevent.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventRewardModel;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventTrapItem;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TFBreedingEventHandlerTest {
	/** 2026-01-01 00:00:00 UTC, the start of the event below, which lasts 48 hours. */
	private static final long START = 1767225600L;

	/**
	 * The handler is a singleton shared across tests, which is why setUp resets the stores and
	 * database before each one.
	 */
	private final TFBreedingEventHandler handler = TFBreedingEventHandler.getInstance();
	private StoreVirtualItem offspring;

	@Before
	public void setUp() {
		StoreFixture.start();
		UserManager.getInstance().level = 10;
		StoreFixture.item(5, 1, 12);
		StoreFixture.item(5, 1, 13);
		StoreFixture.item(14, 1, 3);
		offspring = StoreFixture.item(2, 0, 45);
	}

	private void loadEvent() {
		StoreVirtualItem event = StoreFixture.item(16, 1, 7, "_event_version", "2", "_levelrequired", "5",
				"_required_fish", "[\"5_1_12\",\"5_1_13\"]",
				"_traps", "[{\"trap_item\":\"14_1_3\",\"probability\":\"40\",\"free_after_time\":\"3600\"}]",
				"_offsprings", "[{\"offspring_id\":\"2_0_45\",\"offspring_count\":\"2\",\"reward_type\":\"coins\",\"reward_value\":\"500\"}]",
				"_tutorial", "[\"Catch both parents\"]");
		event.setLimitStartTime("2026-01-01 00:00:00");
		event.setLimitNoOfHours("48");
		// initializeEventData reads the event item, and populateModelsFromDB then loads the
		// player's saved progress for it.
		handler.initializeEventData();
		handler.populateModelsFromDB();
	}

	@Test
	public void theEventIsAvailableFromItsStartUntilAMinuteBeforeItsEnd() {
		loadEvent();
		assertEquals(2, handler.getCurrentEventItem().getRequiredFish().size());
		// Ten seconds before START the event is not yet available.
		StoreFixture.setTime(START - 10);
		assertFalse(handler.isEventAvailableWithVItem(null));
		StoreFixture.setTime(START + 10);
		assertTrue(handler.isEventAvailableWithVItem(null));
		// Level 4 is below _levelrequired 5, so the event is unavailable even inside its window.
		UserManager.getInstance().level = 4;
		assertFalse(handler.isEventAvailableWithVItem(null));
		UserManager.getInstance().level = 10;
		// Thirty seconds before the 48-hour end already counts as expired.
		StoreFixture.setTime(START + 48 * 3600 - 30);
		assertTrue(handler.isEventExpiredWithVItem(null));
		assertFalse(handler.isEventAvailableWithVItem(null));
	}

	@Test
	public void bredOffspringAreCountedAndTheClaimIsKept() {
		StoreFixture.setTime(START + 100);
		loadEvent();
		handler.createEventWithVItem(null);
		handler.incrementCountForOffspringWithStoreId(offspring, null, 1);
		assertFalse(handler.isAllOffpringsBreededWithVItem(null));
		// The second offspring reaches the offspring_count of 2, which the reload below shows as
		// stored.
		handler.incrementCountForOffspringWithStoreId(offspring, null, 1);
		handler.populateModelsFromDB();
		// "7" is the event item's id, matching the item created in loadEvent.
		TFBreedingEventRewardModel reward = handler.getRewardModelWithStoreId("2_0_45", "7");
		assertEquals(2, reward.offspringCount);
		assertTrue(handler.isAllOffpringsBreededWithVItem(null));

		handler.setRewardClaimedWithModel(reward);
		handler.populateModelsFromDB();
		assertTrue(handler.getRewardModelWithStoreId("2_0_45", "7").isClaimed);
		assertTrue(handler.isEventCompletedWithVItem(null));
	}

	@Test
	public void aUsedNetStaysPaidUntilItsWaitIsOverAfterAReload() {
		StoreFixture.setTime(START + 100);
		loadEvent();
		handler.createEventWithVItem(null);
		TFBreedingEventTrapItem net = handler.getCurrentEventItem().getTrapItems().get("1");
		// A net that has not been used yet has no wait.
		assertEquals(0, handler.getTimeRemainingForTrapItem(net, null));
		handler.updateTimeForTrapItem(net, null);
		handler.populateModelsFromDB();
		StoreFixture.setTime(START + 700);
		// The net was used at START+100 and is checked at START+700. Its free_after_time of 3600
		// minus the 600 seconds that have passed leaves 3000, and the test allows a tolerance of
		// 2.
		assertEquals(3000, handler.getTimeRemainingForTrapItem(net, null), 2);
	}

	@Test
	public void anEventNamingAMissingItemIsCorrupt() {
		// 5_1_99 is not among the items added in setUp, so the event names an item the catalogue
		// lacks.
		StoreFixture.item(16, 1, 7, "_event_version", "2", "_levelrequired", "5", "_required_fish", "[\"5_1_99\"]",
				"_traps", "[]", "_offsprings", "[]").setLimitNoOfHours("48");
		handler.initializeEventData();
		assertTrue(handler.isEventDataCorrupt());
		assertNull(handler.getCurrentEventItem());
	}
}
