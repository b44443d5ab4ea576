package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.util.GapiStringMap;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.plant.Plant;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.user.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapFishStoreListenerTest {

	/** Makes a fresh tank current in the tank manager, as loading it would. */
	static Tank currentTank() throws Exception {
		Tank tank = new Tank("home", null, 0);
		tank.plantTypes = new ArrayList<StoreVirtualItem>();
		tank.decorationTypes = new ArrayList<StoreVirtualItem>();
		tank.fishTypes = new ArrayList<StoreVirtualItem>();
		Field field = TankManager.class.getDeclaredField("m_currentTank");
		field.setAccessible(true);
		field.set(TankManager.getInstance(), tank);
		return tank;
	}

	/** A downloaded store item: its images lie in its own folder. */
	static StoreVirtualItem downloaded(StoreVirtualItem item, String storeName, String... images) throws Exception {
		item.getCategory().getStore().setName(storeName);
		StoreResourceModel zip = new StoreResourceModel();
		zip.id = "zip" + item.getVisible_id();
		item.getResources().put("default_zip", zip);
		File dir = Files.createTempDirectory("item").toFile();
		for (String image : images) {
			FileOutputStream out = new FileOutputStream(new File(dir, image + ".png"));
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		item.setPath(dir.getPath());
		return item;
	}

	@Test
	public void aBoughtPlantIsPlacedInTheTankAndPaidFor() throws Exception {
		StoreFixture.start();
		Tank tank = currentTank();
		StoreVirtualItem fern = downloaded(StoreFixture.item(3, 1, 7), "Plant", "2", "selected");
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
