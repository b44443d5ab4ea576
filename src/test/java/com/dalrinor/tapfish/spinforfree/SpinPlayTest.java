/*
 * Drives a spin from the store options menu through to the reward, in a running game. The test
 * records the balances, opens the wheel and accepts the yes/no price dialog. It then waits for the
 * reward message, parses its amount and kind, closes the Ok-only dialog and checks each balance.
 * Layout checks on both dialogs cover how the grayed Cancel sits.
 */
package com.dalrinor.tapfish.spinforfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.user.UserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Spin for free from the menu, on the stand-in's wheel: the spin costs its price and pays what it lands on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SpinPlayTest {

	@Test
	public void theWheelSpinsAndPaysTheRewardItLandsOn() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			// The balances before the spin. Each one is later compared with what the spin should
			// have changed.
			UserManager user = UserManager.getInstance();
			long coins = user.gameCoins;
			long bucks = user.gameBucks;
			long xps = user.gameXps;
			player.click(R.id.storeOptionButton);
			PlayerHands.dialogWith(R.id.spinToWinButton).findViewById(R.id.spinToWinButton).performClick();
			player.idle(100);
			Dialog wheel = PlayerHands.dialogWith(R.id.spin_to_win_button);
			assertTrue(PlayerHands.texts(wheel.getWindow().getDecorView()).contains("Spin the wheel for a prize."));
			// The spinner's surface callback is invoked by hand so the wheel has a surface to draw
			// on.
			PlayerHands.surfaceCreated(wheel.findViewById(R.id.spinnerView));
			wheel.findViewById(R.id.spin_to_win_button).performClick();
			Dialog confirm = PlayerHands.dialogWith(R.id.OkButton);
			// a yes/no dialog shows its message, Cancel and Ok only: the grayed Cancel lies under Cancel
			assertEquals("Cancel\nCancel\nWould you like to spin for 2 Fish Bucks?\nOk\n", PlayerHands.texts(confirm.getWindow().getDecorView()));
			View cancel = confirm.findViewById(R.id.CancelButton), grayed = confirm.findViewById(R.id.CancelButtonGrayed);
			// Same bounds, and the real Cancel has the higher child index, so it draws on top of
			// the grayed one.
			assertEquals(new Rect(cancel.getLeft(), cancel.getTop(), cancel.getRight(), cancel.getBottom()), new Rect(grayed.getLeft(), grayed.getTop(), grayed.getRight(), grayed.getBottom()));
			assertTrue(((ViewGroup) cancel.getParent()).indexOfChild(cancel) > ((ViewGroup) cancel.getParent()).indexOfChild(grayed));
			confirm.findViewById(R.id.OkButton).performClick();

			// the wheel turns in 100 ms steps until it stops on the reward drawn before it started
			player.waitFor(() -> PlayerHands.dialogTexts().contains("You have received"));
			// Captures the amount and the kind. For example, "You have received 50 Coins!" gives
			// 50 and "Coins".
			Matcher won = Pattern.compile("You have received (\\d+) (Coins|Bucks|XPs)!").matcher(PlayerHands.dialogTexts());
			assertTrue(won.find());
			int amount = Integer.parseInt(won.group(1));
			// an Ok-only dialog: the grayed Cancel shows grey beside Ok
			Dialog reward = PlayerHands.dialogWith(R.id.OkButton);
			View grey = reward.findViewById(R.id.CancelButtonGrayed);
			// Draws the grayed button into a bitmap and samples pixel (1, 1). Equal red, green and
			// blue channels mean the pixel is grey.
			Bitmap look = Bitmap.createBitmap(grey.getWidth(), grey.getHeight(), Bitmap.Config.ARGB_8888);
			grey.draw(new Canvas(look));
			int colour = look.getPixel(1, 1);
			assertTrue(grey.isShown() && Color.red(colour) == Color.green(colour) && Color.green(colour) == Color.blue(colour));
			reward.findViewById(R.id.OkButton).performClick();
			// The frames let the game apply the reward to the balances.
			hands.frames(90);
			String kind = won.group(2);
			// Only the won kind changes by the amount, and bucks also lose the price of 2. For
			// example, after 50 Coins: coins + 50, bucks - 2, XPs unchanged.
			assertEquals(coins + (kind.equals("Coins") ? amount : 0), user.gameCoins);
			assertEquals(bucks - 2 + (kind.equals("Bucks") ? amount : 0), user.gameBucks);
			assertEquals(xps + (kind.equals("XPs") ? amount : 0), user.gameXps);
		} finally {
			player.stop();
		}
	}
}
