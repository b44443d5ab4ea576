/*
 * Checks the activity window that EventHandler computes for a timed store item, handled through a
 * DeepDiveEventHandler registered under event version 4. isEventActive takes a player level and an
 * epoch-second time. The event lasts the item's 48 limit hours from its start, and only for
 * players at or above level 3.
 */
package com.dalrinor.gapi.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

	@Test
	public void aTimedEventIsActiveFromItsStartToItsEndForPlayersOfItsLevel() {
		StoreFixture.start();
		StoreVirtualItem item = StoreFixture.item(22, 1, 1, "_event_version", "4", "_levelrequired", "3",
				"_timer_interval", "60", "_gifting_delay_time_in_min", "60", "_leaderboardid", "7");
		item.setLimitStartTime("2026-01-01 00:00:00");
		item.setLimitNoOfHours("48");
		EventHandlerFactory.addEventHandler(4, new DeepDiveEventHandler());
		// Selects the handler just registered under 4, the same version as the item's
		// _event_version.
		EventHandlerFactory.setCurrentEventHandler(4);
		EventHandler.getInstance().init(item);
		EventHandler handler = EventHandler.getInstance();

		long start = 1767225600L;
		// 48 hours is 172800 seconds. Both ends count as active, and one second outside either end
		// does not.
		long end = start + 48 * 3600;
		assertFalse(handler.isEventActive(5, start - 1));
		assertTrue(handler.isEventActive(5, start));
		assertFalse(handler.isEventActive(2, start));
		assertTrue(handler.isEventActive(5, end));
		assertFalse(handler.isEventActive(5, end + 1));
		assertEquals(47, handler.getCurrentEventId());
	}
}
