/*
 * Checks that the offerwall callback credits only the rise in the server's completed-offer totals.
 * reply builds a Currencies XML with a bucks and a coins value and hands it to onSuccess as a
 * stream, with null as the first argument. The activity's loading and status views are given real
 * views before the callback runs.
 */
package com.dalrinor.tapfish.offerwall;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.tank.TankFixture;
import com.dalrinor.tapfish.user.UserManager;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferwallCallbackListnerTest {

	private void reply(int bucks, int coins) throws Exception {
		String xml = "<Currencies><currency currency=\"bucks\" value=\"" + bucks + "\"/><currency currency=\"coins\" value=\""
				+ coins + "\"/></Currencies>";
		new OfferwallCallbackListner().onSuccess(null, new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void onlyTheRiseOfTheServersOfferTotalsIsCredited() throws Exception {
		TankFixture.currentTank();
		TapFishActivity activity = TapFishActivity.getActivity();
		activity.loadingTank = new RelativeLayout(activity);
		activity.coinsStatus = new TextView(activity);
		activity.bucksStatus = new TextView(activity);
		UserManager user = UserManager.getInstance();
		user.gameBucks = 10;
		user.gameCoins = 0;
		user.userCompletedOffersBucks = 100;
		user.userCompletedOffersCoins = 0;

		reply(150, 300);
		// Bucks rise from a stored 100 to 150, so 50 is added to 10, giving 60; coins rise from 0
		// to 300, so 300 is added.
		assertEquals(60, user.gameBucks);
		assertEquals(300, user.gameCoins);
		assertEquals(150, user.userCompletedOffersBucks);

		reply(150, 200);
		// Bucks stay at 150 and coins fall to 200, below the 300 stored, so nothing is credited
		// and nothing is taken back.
		assertEquals(60, user.gameBucks);
		assertEquals(300, user.gameCoins);
	}
}
