package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dalrinor.engine.view.GameView;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.popup.DetailPopup;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A decoration whose art is downloaded is bought, has a touch area on the tank, and is sold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DecorationSaleTest {

	@Test
	public void aBoughtTreasureChestHasATouchAreaAndIsSold() throws Exception {
		Player player = new Player().start();
		try {
			GameView view = player.activity.getGameView();
			Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			GameHost.runFrames(view, frame, 3);
			UserManager user = UserManager.getInstance();
			user.gameCoins = 100;
			new TapFishStoreListener().onTouch(TapFishUtil.getVirtualItem((short) 4, (short) 1, (short) 1));
			// its art is fetched when first placed: the player retries the download
			ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
			player.waitFor(() -> TankManager.getInstance().m_selectedSpriteItem instanceof Decoration);
			Decoration chest = (Decoration) TankManager.getInstance().m_selectedSpriteItem;
			GameHost.runFrames(view, frame, 2);
			assertEquals(0, user.gameCoins);
			assertEquals(1, TapFishDataHelper.getInstance().getDecorations(1).size());
			// the downloaded art decodes, so the chest covers its place on the tank
			assertTrue(chest.getRect().contains((int) chest.getCurrentX() + 5, (int) chest.getCurrentY() - 5));

			chest.setSelected(false);
			DetailPopup.getInstance().show(chest); // what a tap on it opens
			DetailPopup.getInstance().sellButton.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
			player.idle(0);
			assertEquals(10, user.gameCoins);
			assertEquals(0, TapFishDataHelper.getInstance().getDecorations(1).size());
		} finally {
			player.stop();
		}
	}
}
