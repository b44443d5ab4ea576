/*
 * Tests the lab's breeding and cage buying. The first test builds three catalogue items and checks
 * the breed table lookup for parent pairs in both orders. The second test plays a start, tries to
 * buy the second cage for 1000 coins and is refused. It then earns coins by tapping the tank at
 * 37-minute intervals and buys the cage. The shared buySecondCage helper opens the lab from the
 * breed button, pages right, checks the price and presses buy.
 */
package com.dalrinor.tapfish.popup.breed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The lab's breed button takes the offspring of the two parents from the breed table; its right arrow pages to further cages to buy. */
@RunWith(RobolectricTestRunner.class)
public class BreedLabTabTest {
	@Test
	public void aPairBreedsItsTableOffspringInEitherOrder() {
		StoreFixture.start();
		StoreFixture.item(2, 0, 40, "_parentx", "12", "_parenty", "14");
		StoreVirtualItem offspring = StoreFixture.item(2, 0, 45, "_parentx", "12", "_parenty", "13");
		// Only the offspring gets a default_zip resource entry; item 40 is left without one.
		offspring.getResources().put("default_zip", new StoreResourceModel());

		assertSame(offspring, TapFishUtil.getFromBreedTable("12", "13"));
		assertSame(offspring, TapFishUtil.getFromBreedTable("13", "12"));
		// Item 40 pairs 12 with 14, so the null for 13 and 14 shows that sharing one parent is not
		// enough.
		assertNull(TapFishUtil.getFromBreedTable("13", "14"));
	}

	/** Opens the breeding lab, pages right to the second cage and presses its buy button. */
	private static Dialog buySecondCage(Player player) {
		player.click(R.id.breedButton);
		Dialog lab = PlayerHands.dialogWith(R.id.BuyImage);
		lab.findViewById(R.id.ImageView03).performClick();
		assertEquals("Price: 1000 Coins", ((TextView) lab.findViewById(R.id.BuyText)).getText().toString());
		lab.findViewById(R.id.BuyImage).performClick();
		// Running the looper lets the buy's outcome, a refusal dialog or the purchase, take effect
		// before the caller checks it.
		player.idle(0);
		return lab;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void theSecondCageIsRefusedWithoutEnoughCoinsAndBoughtWithThem() throws Exception {
		Player player = PlayerHands.startReturning().player;
		try {
			UserManager user = UserManager.getInstance();
			long coins = user.gameCoins;
			Dialog lab = buySecondCage(player);
			assertTrue(PlayerHands.dialogTexts().contains("you do not have enough coins"));
			assertEquals(coins, user.gameCoins);
			// Index 1 is the second cage; its status stays 700 when refused and is 701 once
			// bought.
			assertEquals(700, TapFishDataHelper.getInstance().populateAllCages().get(1).getAviaryStatus());
			PlayerHands.dialogWith(R.id.dialog_yes_closeBtn).findViewById(R.id.dialog_yes_closeBtn).performClick();
			// Both dialogs are closed so the next buySecondCage opens the lab again from the breed
			// button.
			lab.findViewById(R.id.breed_closeBtn).performClick();
			player.idle(0);

			// the player comes back to the tank now and then and taps it for its coin reward
			for (int visit = 0; visit < 300 && user.gameCoins < 1000; visit++) {
				// At most 300 visits of 37 minutes each; the loop stops once coins reach 1000, and
				// if they never do, the later buy is refused and the assertions fail.
				player.waitMinutes(37);
				player.tap(player.activity.getGameView(), 100, 300);
			}
			coins = user.gameCoins;
			buySecondCage(player);
			// Coins are read again just before the buy, so the drop must be exactly the 1000
			// price.
			assertEquals(coins - 1000, user.gameCoins);
			assertEquals(701, TapFishDataHelper.getInstance().populateAllCages().get(1).getAviaryStatus());
		} finally {
			player.stop();
		}
	}
}
