/*
 * Checks TapFishUtil.isRequiredAmountAvailable against the player's coins and bucks. priced()
 * makes a catalogue item whose buy price map holds a single "default_" + currency entry. An exact
 * balance passes, and one unit short fails and shows the DialogManager dialog. Neither check
 * changes the balances.
 */
package com.dalrinor.tapfish.popup.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.util.GapiStringMap;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's buy button goes on only when the player holds the item's price. */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerTest {

	private StoreVirtualItem priced(int id, String currency, String price) {
		StoreVirtualItem item = StoreFixture.item(6, 1, id);
		GapiStringMap prices = new GapiStringMap();
		// The key becomes "default_coins" or "default_fishbucks".
		prices.put("default_" + currency, price);
		item.setBuyPrice(prices);
		return item;
	}

	@Test
	public void aPurchaseIsRefusedWithADialogWhenCoinsOrBucksAreShort() {
		StoreFixture.start();
		Dialog storeDialog = new Dialog(BaseActivity.getContext());
		UserManager user = UserManager.getInstance();
		user.gameCoins = 150;
		user.gameBucks = 5;

		assertTrue(TapFishUtil.isRequiredAmountAvailable(priced(1, "coins", "150"), storeDialog));
		// Prices equal to the balances, 150 coins and 5 bucks, are accepted without any dialog.
		assertTrue(TapFishUtil.isRequiredAmountAvailable(priced(2, "fishbucks", "5"), storeDialog));
		assertFalse(DialogManager.getInstance().isShowing());

		// 151 is one above the 150 held, so the check fails and the refusal dialog is up.
		assertFalse(TapFishUtil.isRequiredAmountAvailable(priced(3, "coins", "151"), storeDialog));
		assertTrue(DialogManager.getInstance().isShowing());
		// The shared dialog is hidden before the bucks check.
		DialogManager.getInstance().hide();
		assertFalse(TapFishUtil.isRequiredAmountAvailable(priced(4, "fishbucks", "6"), storeDialog));
		// The balances are unchanged, so the check does not spend anything.
		assertEquals(150, user.gameCoins);
		assertEquals(5, user.gameBucks);
	}
}
