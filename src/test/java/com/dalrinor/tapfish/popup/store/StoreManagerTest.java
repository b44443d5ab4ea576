package com.dalrinor.tapfish.popup.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.server.GameServerStandIn;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishStoreListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.user.UserManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying from the store as its buy button does: the price check, then the store listener. */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerTest {
	private final GameServerStandIn server = new GameServerStandIn();

	@After
	public void tearDown() {
		server.stop();
	}

	/** The buy button's path: refused with a dialog when short, else placed and charged. */
	private boolean buy(StoreVirtualItem item, Dialog storeDialog) {
		if (!TapFishUtil.isRequiredAmountAvailable(item, storeDialog)) {
			return false;
		}
		new TapFishStoreListener().onTouch(item);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	@Test
	public void aPurchaseChargesItsCoinsOrBucksAndIsRefusedWhenShort() throws Exception {
		server.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("connectServer", server.baseUrl()).commit();
		TapFishActivity activity = Robolectric.buildActivity(TapFishActivity.class).setup().get();
		long end = System.currentTimeMillis() + 60000;
		while (!activity.isLoadingDone && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		assertTrue(activity.isLoadingDone);
		Dialog storeDialog = new Dialog(activity);
		UserManager user = UserManager.getInstance();
		user.gameCoins = 40;
		user.gameBucks = 3;
		StoreVirtualItem seaGrass = TapFishUtil.getVirtualItem((short) 6, (short) 0, (short) 1);
		StoreVirtualItem foodBrick = TapFishUtil.getVirtualItem((short) 7, (short) 1, (short) 1);

		assertTrue(buy(seaGrass, storeDialog));
		assertEquals(10, user.gameCoins);
		assertTrue(buy(foodBrick, storeDialog));
		assertEquals(1, user.gameBucks);

		assertFalse(DialogManager.getInstance().isShowing());
		assertFalse(buy(seaGrass, storeDialog));
		assertTrue(DialogManager.getInstance().isShowing());
		assertEquals(10, user.gameCoins);
	}
}
