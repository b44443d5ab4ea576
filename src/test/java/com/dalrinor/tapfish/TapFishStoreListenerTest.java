/*
 * Checks that touching a plant item through TapFishStoreListener places it in TankFixture's
 * current tank, makes it the tank's selected sprite and charges its price. The item is built in
 * store 3, category 1 with StoreFixture and given a default_coins price of 40. With 100 coins to
 * start, the purchase leaves 100 − 40 = 60.
 */
package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.util.GapiStringMap;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.tank.TankFixture;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapFishStoreListenerTest {

	@Test
	public void aBoughtPlantIsPlacedInTheTankAndPaidFor() throws Exception {
		Tank tank = TankFixture.currentTank();
		StoreVirtualItem fern = TankFixture.downloaded(StoreFixture.item(3, 1, 7), "Plant", "2", "selected");
		GapiStringMap price = new GapiStringMap();
		price.put("default_coins", "40");
		fern.setBuyPrice(price);
		UserManager.getInstance().gameCoins = 100;

		new TapFishStoreListener().onTouch(fern);

		assertEquals(1, tank.getExistingPlantCount(fern));
		Plant plant = (Plant) TankManager.getInstance().m_selectedSpriteItem;
		assertSame(fern, plant.getVirtualItem());
		assertEquals(60, UserManager.getInstance().gameCoins);
	}
}
