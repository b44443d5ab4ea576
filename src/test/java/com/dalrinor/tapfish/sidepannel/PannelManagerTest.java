package com.dalrinor.tapfish.sidepannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PannelManagerTest {

	private void confirm() {
		DialogManager dialogs = DialogManager.getInstance();
		assertTrue(dialogs.isShowing());
		dialogs.onClick(dialogs.okButton);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSecondTankIsFreeAndAThirdCostsCoinsOrIsRefusedWhenShort() {
		StoreFixture.start();
		Robolectric.buildActivity(TapFishActivity.class).setup();
		UserManager user = UserManager.getInstance();
		user.level = 10;
		user.gameCoins = 1500;
		TankManager.getInstance().m_gameTanks = new ArrayList<Tank>();
		Tank first = new Tank("Tank 1", null, 0);
		first.setTankId(1);
		TankManager.getInstance().m_gameTanks.add(first);

		new PannelManager().AddNewTank();
		confirm();
		assertEquals(2, TankManager.getInstance().m_gameTanks.size());
		assertEquals(1500, user.gameCoins);

		// The third tank costs (2 - 1) * 2000 coins.
		new PannelManager().AddNewTank();
		assertTrue(DialogManager.getInstance().isShowing());
		DialogManager.getInstance().hide();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, TankManager.getInstance().m_gameTanks.size());

		user.gameCoins = 2500;
		new PannelManager().AddNewTank();
		confirm();
		assertEquals(500, user.gameCoins);
		assertEquals(3, TankManager.getInstance().m_gameTanks.size());
		assertEquals(2, TapFishDataHelper.getInstance().getTanks().size());
	}
}
