/*
 * Checks when the daily spin popup opens on a fixed clock that StoreFixture.setTime moves in
 * seconds. A slot for a day reads "-1" once that day's popup has opened. A missed day makes
 * getToday start the cycle again at day 1 and resets the slots. setUp starts the store and closes
 * the default preferences before each test.
 */
package com.dalrinor.tapfish.popup.DailySpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.StoreFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailySpinUtilTest {
	private static final long START = 1767225600L;
	/**
	 * One day in seconds, 86400, the same unit as START.
	 */
	private static final long DAY = 24 * 3600;

	@Before
	public void setUp() {
		StoreFixture.start();
		TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
	}

	@Test
	public void theDailyBonusOpensOnceADayAndAMissedDayRestartsTheCycle() {
		StoreFixture.setTime(START);
		assertTrue(DailySpinUtil.showDailySpinPopup(true));
		assertFalse(DailySpinUtil.showDailySpinPopup(true));
		// Opening day 1's popup leaves its slot at "-1".
		assertEquals("-1", TFPreferencesManager.getDefaultSharedPreferences().getString("day1", "x"));

		// One day and a minute after START counts as day 2 of the cycle.
		StoreFixture.setTime(START + DAY + 60);
		assertEquals(2, DailySpinUtil.getToday());
		assertTrue(DailySpinUtil.showDailySpinPopup(true));
		assertFalse(DailySpinUtil.showDailySpinPopup(true));

		// Day 3 is skipped: day 4 starts a new cycle at day 1 with every slot reset.
		TFPreferencesManager.getDefaultSharedPreferences().putString("day2", "null");
		// The test writes "null" into day2 itself; three days and a minute after START, day 3 is
		// missed, and by the time getToday returns 1 the slot reads "-1" again.
		StoreFixture.setTime(START + 3 * DAY + 60);
		assertEquals(1, DailySpinUtil.getToday());
		assertEquals("-1", TFPreferencesManager.getDefaultSharedPreferences().getString("day2", "x"));
		assertTrue(DailySpinUtil.showDailySpinPopup(true));
	}

	@Test
	public void aCycleRestartedAfterTheFirstDayOpensTheBonusAgain() {
		StoreFixture.setTime(START);
		assertTrue(DailySpinUtil.showDailySpinPopup(true));
		// day 2 is skipped: day 3 restarts the cycle at day 1, and its bonus opens
		StoreFixture.setTime(START + 2 * DAY + 60);
		// Two days and a minute after START skips day 2, and the restarted cycle's day 1 opens the
		// popup even though START's day 1 already had.
		assertTrue(DailySpinUtil.showDailySpinPopup(true));
	}
}
