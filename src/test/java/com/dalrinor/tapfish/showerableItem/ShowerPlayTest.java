/*
 * Plays a store purchase of a showerable decoration in a running game, then checks that the tank's
 * shower is switched on. It also checks that the shower layer holds its drops and that at least
 * one drop moves down into the tank.
 */
package com.dalrinor.tapfish.showerableItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The catalogue's showerable decoration: bought from the store, it showers over the tank. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShowerPlayTest {

	@Test
	public void aBoughtShowerDecorationShowersOverTheTank() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			// Takes the catalogue item and first makes sure it really is showerable, so a later
			// failure points at the shower and not at the item.
			StoreVirtualItem shower = TapFishUtil.getVirtualItem((short) 4, (short) 1, (short) 3);
			assertTrue(shower.isShowerable());
			hands.buy(shower);
			hands.frames(5);
			// isShowerEnable returns an int, and 1 means the current tank showers.
			assertEquals(1, TankManager.getInstance().getCurrentTank().isShowerEnable());
			ShowerLayer layer = AnimationsManager.showerLayer;
			// The shower layer is filled with 50 drop sprites when the shower starts.
			assertEquals(50, layer.getChildren().size());
			// the drops fall from above the tank, each after a delay of its own
			hands.framesUntil(() -> {
				// A positive y on any drop's animation means it has fallen past the top edge.
				// Until that happens, framesUntil keeps stepping frames.
				for (Object drop : layer.getChildren()) {
					if (((Sprite) drop).getAnimation().getCurrentY() > 0) {
						return true;
					}
				}
				return false;
			});
		} finally {
			player.stop();
		}
	}
}
