package com.dalrinor.tapfish.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.SpecialAnimation;
import com.dalrinor.engine.common.GameHandler;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The catalogue's trainable fish: bought, placed in the tank, and a double tap on it plays a trick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrickPlayTest {

	@Test
	public void aDoubleTapOnTheTrainableFishPlaysATrick() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			StoreVirtualItem platy = TapFishUtil.getVirtualItem((short) 5, (short) 6, (short) 407);
			assertTrue(TapFishUtil.isTrainable(platy));
			hands.buy(platy);
			GameView view = player.activity.getGameView();
			player.tap(view, 400, 200);
			Fish trained = null;
			for (GameHandler handler : TankManager.getInstance().getCurrentTank().getFishLayer().getChildren()) {
				if (((Fish) handler).getVirtualItem() == platy) {
					trained = (Fish) handler;
				}
			}
			assertTrue(trained != null && trained.isTrainable());

			// the pointer tool, then two quick taps on the fish where it swims
			player.click(R.id.pointerSliderButton);
			hands.frames(5);
			Rect at = trained.getRect();
			player.tap(view, at.centerX(), at.centerY());
			player.tap(view, at.centerX(), at.centerY());
			assertTrue(trained.getShowTrick());
			assertEquals(5, trained.animationState);
			assertTrue(trained.getAnimation() instanceof SpecialAnimation);

			// the trick runs its frames and ends; no frame of the game's loop failed (its error log, exceptions.csv)
			hands.frames(30);
			assertFalse(trained.getShowTrick());
			File log = new File(BaseActivity.getContext().getFilesDir(), "exceptions.csv");
			assertFalse(log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("GameThread"));
		} finally {
			player.stop();
		}
	}
}
