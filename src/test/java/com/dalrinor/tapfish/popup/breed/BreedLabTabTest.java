package com.dalrinor.tapfish.popup.breed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lab's breed button takes the offspring of the two parents from the breed table. */
@RunWith(RobolectricTestRunner.class)
public class BreedLabTabTest {
	@Test
	public void aPairBreedsItsTableOffspringInEitherOrder() {
		StoreFixture.start();
		StoreFixture.item(2, 0, 40, "_parentx", "12", "_parenty", "14");
		StoreVirtualItem offspring = StoreFixture.item(2, 0, 45, "_parentx", "12", "_parenty", "13");
		offspring.getResources().put("default_zip", new StoreResourceModel());

		assertSame(offspring, TapFishUtil.getFromBreedTable("12", "13"));
		assertSame(offspring, TapFishUtil.getFromBreedTable("13", "12"));
		assertNull(TapFishUtil.getFromBreedTable("13", "14"));
	}
}
