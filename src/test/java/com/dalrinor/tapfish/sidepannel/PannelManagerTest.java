package com.dalrinor.tapfish.sidepannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.tank.TankFixture;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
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
	public void aSecondTankIsFreeAndAThirdCostsCoinsOrIsRefusedWhenShort() throws Exception {
		Tank home = TankFixture.currentTank();
		// The HUD that a tank switch refreshes.
		TapFishActivity activity = TapFishActivity.getActivity();
		activity.loadingTank = new RelativeLayout(activity);
		activity.coinsStatus = new TextView(activity);
		activity.bucksStatus = new TextView(activity);
		activity.gameLevel = new TextView(activity);
		activity.xpStatus = new TextView(activity);
		activity.progressBarTop = new ImageView(activity);
		activity.progressBarTop.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		for (String id : new String[] { "tanks", "inventory1", "free", "coins", "tank_new_tank_name" }) {
			GapiConfig.getInstance().languageResourcesHashMap.put(id, id);
		}
		home.setTankId(1);
		TankManager.getInstance().m_gameTanks = new ArrayList<Tank>();
		TankManager.getInstance().m_gameTanks.add(home);
		UserManager user = UserManager.getInstance();
		user.level = 10;
		user.requiredXps = 100;
		user.gameCoins = 1500;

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
		assertEquals(3, TapFishDataHelper.getInstance().getTanks().size());
	}
}
