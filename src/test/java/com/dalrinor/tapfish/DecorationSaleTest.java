package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Point;
import android.preference.PreferenceManager;

import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.popup.DetailPopup;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A decoration whose art is downloaded is bought, tapped on the tank and sold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DecorationSaleTest {

	/** A spot on the item, from its bottom-left corner on, where no fish swims over it: the fish take the taps there. */
	private static Point uncovered(Decoration item) {
		for (int y = (int) item.getCurrentY() - 5; y > item.getRect().top; y -= 5) {
			for (int x = (int) item.getCurrentX() + 5; x < item.getRect().right; x += 5) {
				boolean covered = false;
				for (GameHandler fish : TankManager.getInstance().getCurrentTank().getAllFishes()) {
					covered |= ((Sprite) fish).getRect().contains(x, y);
				}
				if (!covered) {
					return new Point(x, y);
				}
			}
		}
		throw new AssertionError("fish cover the whole item");
	}

	@Test
	public void aBoughtTreasureChestIsTappedOnTheTankAndSold() throws Exception {
		// a player past the tutorial (kept in the device's own preferences, which the game takes over on
		// its first run), whose taps on the tank reach its items
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(TapFishConstant.TAP_FISH_TUTORIAL_COMPLETED, true).commit();
		Player player = new Player().start();
		try {
			GameView view = player.activity.getGameView();
			GameFrames.run(view, 3);
			// the server's message to a returning player shows at the start: the player closes it
			player.waitFor(() -> PlayerHands.dialogTexts().contains("Red Coral is back"));
			PlayerHands.dialogWith(R.id.new_user_message_closeBtn).findViewById(R.id.new_user_message_closeBtn).performClick();
			player.tap(view, 100, 300); // the first tap on the tank collects its coin reward
			player.idle(6000);
			UserManager user = UserManager.getInstance();
			long coins = user.gameCoins;
			new PlayerHands(player).buy(TapFishUtil.getVirtualItem((short) 4, (short) 1, (short) 1));
			player.waitFor(() -> TankManager.getInstance().m_selectedSpriteItem instanceof Decoration);
			Decoration chest = (Decoration) TankManager.getInstance().m_selectedSpriteItem;
			GameFrames.run(view, 2);
			assertEquals(coins - 50, user.gameCoins);
			assertEquals(1, TapFishDataHelper.getInstance().getDecorations(1).size());
			coins = user.gameCoins;

			Point spot = uncovered(chest);
			player.tap(view, spot.x, spot.y); // put down where it stands
			assertFalse(chest.isSelected());
			player.tap(view, spot.x, spot.y); // its details
			DetailPopup.getInstance().sellButton.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
			player.idle(0);
			assertEquals(coins + 10, user.gameCoins);
			assertEquals(0, TapFishDataHelper.getInstance().getDecorations(1).size());
		} finally {
			player.stop();
		}
	}
}
