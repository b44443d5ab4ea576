/*
 * Exercises TapFishDataHelper's database reads and writes against a Robolectric application
 * context, one area per test. setUp hands the context over before getInstance is called, and
 * tearDown calls onDestroy. A test may also call onDestroy itself and take a new instance, so that
 * values come back from stored rows as they would after a restart.
 */
package com.dalrinor.tapfish.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.leaderboard.LeaderBoardDataObject;
import com.dalrinor.googleinapp.InAppLogger;
import com.dalrinor.googleinappbilling.InAppTransactionStatus;
import com.dalrinor.tapfish.common.AppDataFolder;
import com.dalrinor.tapfish.common.bean.LevelDB;
import com.dalrinor.tapfish.common.bean.TankDB;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.event.model.ActiveEventDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TapFishDataHelperTest {

	private TapFishDataHelper helper;

	@Before
	public void setUp() {
		BaseActivity.setContextForLiveWallpaper(RuntimeEnvironment.getApplication());
		helper = TapFishDataHelper.getInstance();
	}

	@After
	public void tearDown() {
		helper.onDestroy();
	}

	@Test
	public void firstGameHasDefaultUserAndTank() {
		UserDB user = helper.loadUser(false);
		assertEquals(50, user.coins);
		assertEquals(2, user.bucks);
		assertEquals(1, user.level);
		assertEquals(1, user.selectedTankID);
		ArrayList<TankDB> tanks = helper.getTanks();
		assertEquals(1, tanks.size());
		assertEquals("Tank 1", tanks.get(0).name);
	}

	@Test
	public void timeRepairKeepsTheTimesOfToday() {
		long cleaned = helper.getTanks().get(0).lastCleanTime;
		// FixInstallationTimeProblem must leave a clean time from today unchanged, so the first
		// tank's lastCleanTime is compared before and after.
		helper.FixInstallationTimeProblem();
		assertEquals(cleaned, helper.getTanks().get(0).lastCleanTime);
	}

	@Test
	public void levelsFollowTheXpThresholds() {
		// Thresholds traced: 0 xp has no level (null), 14 xp is level 1, and 15 xp reaches level
		// 2, whose required xp is 15. 100000 xp is level 40, and very large values stop at level
		// 80.
		assertNull(helper.getLevelByXp(0));
		assertEquals(1, helper.getLevelByXp(14).getLid());
		assertEquals(2, helper.getLevelByXp(15).getLid());
		assertEquals(40, helper.getLevelByXp(100000).getLid());
		assertEquals(80, helper.getLevelByXp(Long.MAX_VALUE / 2).getLid());
		LevelDB level2 = helper.retrieveLevelInfo(2);
		assertEquals(15, level2.getRequiredXp());
		assertEquals(1, level2.getReward_bucks());
		// Both ends are left out: between levels 1 and 5 come three levels, starting at 2.
		ArrayList<LevelDB> between = helper.getIntermediateLevelsList(1, 5);
		assertEquals(3, between.size());
		assertEquals(2, between.get(0).getLid());
	}

	@Test
	public void savedUserRowIsReadBackFromTheFileTheSaveZips() {
		UserDB user = helper.loadUser(false);
		user.coins = 1234;
		user.experience = 77;
		user.level = 4;
		assertTrue(helper.updateUser(user));
		// Ending the helper and taking a new one makes the values below come from stored data
		// rather than from the object just saved.
		helper.onDestroy();

		helper = TapFishDataHelper.getInstance();
		UserDB read = helper.loadUser(false);
		assertEquals(1234, read.coins);
		assertEquals(77, read.experience);
		assertEquals(4, read.level);
		// The integrity check runs on the user database at AppDataFolder's
		// databases/tapfish.sqlite.
		assertTrue(helper.isUserDBIntegrityOkForDBOnPath(AppDataFolder.get() + "/databases/tapfish.sqlite"));
	}

	@Test
	public void inAppLogRowIsUpdatedAndSoftDeletedAndOrdersAreRecorded() {
		InAppLogger log = new InAppLogger();
		log.setRequestId("req-1");
		log.setProductId("bucks_10");
		log.setActionSource("SOURCE_APPLICATION");
		log.setStatus("TRANSACTION_PURCHASE_REQUESTED");
		log.setActionTime(100L);
		log.setUserInfo("user");
		assertTrue(helper.tfInappLogger_Insert(log) > 0);
		// The row is found by its requestId column, and the returned tid keys both the update and
		// the delete.
		String tid = helper.tfInappLogger_GetTid("requestId", "req-1");
		assertTrue(helper.tfInappLogger_Update(tid, "orderId", "order-1"));
		assertTrue(helper.tfInappLogger_delete(tid));
		// After tfInappLogger_delete, the same lookup gives an empty string rather than null.
		assertEquals("", helper.tfInappLogger_GetTid("requestId", "req-1"));

		// isOrderExists is false before insertGoogleInappOrder and true after it, for the same
		// order id.
		assertFalse(helper.isOrderExists("order-1"));
		assertTrue(helper.insertGoogleInappOrder("order-1", "bucks_10", 1, 100L));
		assertTrue(helper.isOrderExists("order-1"));
	}

	@Test
	public void awardedPurchaseIsMarkedWithTheUserSaveAndLeftPendingOtherwise() {
		// The status reads 0 after the insert and 1 once the user save and status update succeed
		// together, and the saved bucks read back as 12.
		assertTrue(helper.insertInAppTransactionStatus(new InAppTransactionStatus("order-2", "token", "bucks_10", 0)));
		assertEquals(0, helper.getPendingInAppSkusWithStatus("order-2").getStatus());
		UserDB user = helper.loadUser(false);
		user.bucks = 12;
		assertTrue(helper.updateUserAndUpdateTranStatus(user, "order-2"));
		assertEquals(1, helper.getPendingInAppSkusWithStatus("order-2").getStatus());
		assertEquals(12, helper.loadUser(false).bucks);

		// An unknown order rolls the user save back.
		user.bucks = 99;
		// The call returns false, and the stored bucks stay 12 rather than 99.
		assertFalse(helper.updateUserAndUpdateTranStatus(user, "no-such-order"));
		assertEquals(12, helper.loadUser(false).bucks);
		assertTrue(helper.deleteInAppTransactionStatus("order-2"));
		// After the only row is deleted, the pending list is empty, not null.
		assertTrue(helper.getPendingInAppSkusWithStatus().isEmpty());
	}

	@Test
	public void leaderboardScoresAreKeptOnTheActiveEventOfThatLeaderboard() {
		// No active event exists at first. The inserted event is keyed by its leaderboard version
		// "77", which the calls below pass as a string and getLeaderboardInfo as an int.
		assertNull(helper.getActiveEventDB());
		ActiveEventDB event = new ActiveEventDB();
		event.setLeaderBoardVersion("77");
		event.setEventName("deep dive");
		assertTrue(helper.insertActiveEvent(event));
		assertEquals("deep dive", helper.getActiveEventDB().getEventName());

		assertTrue(helper.updateLeaderboardLastSuccessScore(500, "77"));
		helper.updateLbEventPoints(650, "77");
		assertTrue(helper.updateLBFirstResponse("true", "77"));
		LeaderBoardDataObject board = helper.getLeaderBoardDetail("77");
		assertEquals(500, board.getLastSuccessScore());
		assertEquals(650, board.getEventPoints());
		assertTrue(board.getIsFirstSuccessResponse());
		// getLeaderboardInfo returns the last success score, 500, not the 650 event points.
		assertEquals(500, helper.getLeaderboardInfo(77));
		// An unknown version gives null rather than an empty board.
		assertNull(helper.getLeaderBoardDetail("78"));

		// The row stays after clearLeaderBoardScore, so the board still loads, but its event
		// points are back to 0.
		helper.clearLeaderBoardScore("77");
		assertEquals(0, helper.getLeaderBoardDetail("77").getEventPoints());
	}
}
