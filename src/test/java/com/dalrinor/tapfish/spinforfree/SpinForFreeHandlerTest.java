/*
 * Checks how the spin-for-free handler reads its wheel from the spinForFree JSON custom attribute:
 * whether it is enabled, the price, which rewards are on the wheel, their values and descriptions,
 * and which reward a weighted draw picks. The handler builds all of this when it is constructed,
 * so the config must be in place first.
 */
package com.dalrinor.tapfish.spinforfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.tapfish.StoreFixture;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinForFreeHandlerTest {

	@Test
	public void theWheelHoldsTheConfiguredRewardsAndLandsOnlyOnWeightedOnes() throws Exception {
		StoreFixture.start();
		// The store item that the reward value "6_1_4" refers to, so the wheel's entry resolves to
		// this same object.
		StoreVirtualItem plant = StoreFixture.item(6, 1, 4);
		HashMap<String, String> custom = new HashMap<String, String>();
		// Three rewards: coins at -500 with probability 0, the plant at probability 100, and gems
		// at probability 50.
		custom.put("spinForFree", "{\"description\":{\"en\":\"Spin!\"},\"price-info\":{\"isEnable\":\"1\",\"spinPrice\":\"10\"},"
				+ "\"reward-info\":{\"1\":{\"reward-type\":\"coins\",\"reward-value\":\"-500\",\"probability\":\"0\"},"
				+ "\"2\":{\"reward-type\":\"virtualitem\",\"reward-value\":\"6_1_4\",\"probability\":\"100\",\"description\":{\"en\":\"A plant\"}},"
				+ "\"3\":{\"reward-type\":\"gems\",\"reward-value\":\"1\",\"probability\":\"50\"}}}");
		ConnectResponseModel response = new ConnectResponseModel();
		Field field = ConnectResponseModel.class.getDeclaredField("customAttributesMap");
		field.setAccessible(true);
		field.set(response, custom);
		GapiConfig.getInstance().responseObject = response;

		SpinForFreeHandler handler = new SpinForFreeHandler();
		// Read from price-info: isEnable "1" and spinPrice "10".
		assertTrue(handler.isEnabled());
		assertEquals(10, handler.getSpinPrice());
		// The unknown reward type is left off the wheel; a negative amount counts as positive.
		assertEquals(2, handler.spinningItems.size());
		assertEquals(SpinForFreeModel.RewardType.Coins, handler.spinningItems.get(0).rewardType);
		assertEquals(500, handler.spinningItems.get(0).rewardValue);
		// A reward with no description gets an empty string.
		assertEquals("", handler.spinningItems.get(0).description);
		assertSame(plant, handler.spinningItems.get(1).storeVirtualItem);
		assertEquals("A plant", handler.spinningItems.get(1).description);
		// The coins entry has weight 0, so only index 1, the plant, can be drawn. Repeating the
		// draw five times makes a lucky pass unlikely.
		for (int i = 0; i < 5; i++) {
			assertEquals(1, handler.calculateReward());
		}
		assertSame(plant, handler.getRewardedSpinForFreeModel().storeVirtualItem);
	}
}
