/*
 * Exercises the side panel's tank purchase and inventory tab on a bare activity from TankFixture,
 * with no inflated game layout. The HUD views a tank switch refreshes are filled in by hand, and
 * the language keys are mapped to themselves. A shared confirm helper then presses OK on the
 * dialog and drains the main looper. Tank counts and coins are checked in memory and in the
 * database.
 */
package com.dalrinor.tapfish.sidepannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.AppDataFolder;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.tank.TankFixture;
import com.dalrinor.tapfish.user.UserManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PannelManagerTest {

	/**
	 * Presses OK on the shared dialog, then runs the queued main-looper tasks so the confirmed
	 * action has finished before the assertions.
	 */
	private void confirm() {
		DialogManager dialogs = DialogManager.getInstance();
		assertTrue(dialogs.isShowing());
		dialogs.onClick(dialogs.okButton);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSecondTankIsFreeAndAThirdCostsCoinsOrIsRefusedWhenShort() throws Exception {
		Tank home = TankFixture.currentTank();
		// The HUD that a tank switch refreshes.
		TapFishActivity activity = TapFishActivity.getActivity();
		// These fields would normally come from the game layout, so each gets a standalone view.
		// progressBarTop also needs layout params because a refresh reads them.
		activity.loadingTank = new RelativeLayout(activity);
		activity.coinsStatus = new TextView(activity);
		activity.bucksStatus = new TextView(activity);
		activity.gameLevel = new TextView(activity);
		activity.xpStatus = new TextView(activity);
		activity.progressBarTop = new ImageView(activity);
		activity.progressBarTop.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		// Each key maps to itself, so string lookups for the panel and tank names find a value.
		for (String id : new String[] { "tanks", "inventory1", "free", "coins", "tank_new_tank_name" }) {
			GapiConfig.getInstance().languageResourcesHashMap.put(id, id);
		}
		home.setTankId(1);
		// The tank list holds only the home tank, so the first purchase makes the second tank.
		TankManager.getInstance().m_gameTanks = new ArrayList<Tank>();
		TankManager.getInstance().m_gameTanks.add(home);
		UserManager user = UserManager.getInstance();
		user.level = 10;
		user.requiredXps = 100;
		// 1500 coins covers the free second tank but not the third one's 2000.
		user.gameCoins = 1500;

		new PannelManager().AddNewTank();
		confirm();
		assertEquals(2, TankManager.getInstance().m_gameTanks.size());
		assertEquals(1500, user.gameCoins);

		// The third tank costs (2 - 1) * 2000 coins.
		new PannelManager().AddNewTank();
		// Short of coins, a dialog still shows. Hiding it without OK leaves the count at two.
		assertTrue(DialogManager.getInstance().isShowing());
		DialogManager.getInstance().hide();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, TankManager.getInstance().m_gameTanks.size());

		user.gameCoins = 2500;
		new PannelManager().AddNewTank();
		confirm();
		// 2500 - (2 - 1) * 2000 = 500 coins left.
		assertEquals(500, user.gameCoins);
		assertEquals(3, TankManager.getInstance().m_gameTanks.size());
		// The new tanks are saved too, so the database holds three.
		assertEquals(3, TapFishDataHelper.getInstance().getTanks().size());
	}

	@Test
	public void anInventoryOfOneKindShowsOnlyTheFirstSlot() throws Exception {
		TankFixture.currentTank();
		for (String id : new String[] { "tanks", "inventory1" }) {
			GapiConfig.getInstance().languageResourcesHashMap.put(id, id);
		}
		// A downloaded decoration with one image, "2". It is put in the inventory once, so the
		// panel has a single kind to show.
		StoreVirtualItem rock = TankFixture.downloaded(StoreFixture.item(4, 1, 5), "Decorations", "2");
		// the folder that marks its art as downloaded
		new File(AppDataFolder.get() + "/download/zip5").mkdirs();
		TapFishDataHelper.getInstance().insertInventoryDecoration(new Decoration(rock, 10, 10, 0));

		PannelManager panel = new PannelManager();
		// The panel's root view is private and is read by reflection to reach its buttons.
		Field field = PannelManager.class.getDeclaredField("view");
		field.setAccessible(true);
		View view = (View) field.get(panel);
		// the inventory tab
		view.findViewById(R.id.inventory_btn).performClick();
		// One kind of item fills only the first slot. The second slot's image and count stay
		// hidden.
		assertEquals(1, panel.inventoryItems.size());
		assertEquals(View.VISIBLE, view.findViewById(R.id.InventoryItem1Image).getVisibility());
		assertTrue(view.findViewById(R.id.InventoryItem2Image).getVisibility() != View.VISIBLE);
		assertTrue(view.findViewById(R.id.InventoryItem2CountTextView).getVisibility() != View.VISIBLE);
	}
}
