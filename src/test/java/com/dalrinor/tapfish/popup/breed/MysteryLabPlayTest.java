/*
 * Buys catalogue items 5 and 6 of category 5, subcategory 1, and places each in the tank. It then
 * lets four hours and a minute pass and opens the mystery lab. It picks the first listed fish and
 * then its first listed partner, and presses breed. The test waits until the first mystery cage
 * reaches status 704 and checks the cage's third fish id.
 */
package com.dalrinor.tapfish.popup.breed;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The catalogue's limited-breedable pair that generates multiple offspring: bought, grown, and bred
 * in the mystery lab into the mystery offspring.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MysteryLabPlayTest {

	@Test
	public void theMysteryPairBreedsTheirMysteryOffspring() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			for (short id = 5; id <= 6; id++) {
				hands.buy(TapFishUtil.getVirtualItem((short) 5, (short) 1, id));
				// The tap at 300 + id * 40, 500 and then 540, places the two fish apart.
				player.tap(player.activity.getGameView(), 300 + id * 40, 200);
			}
			player.click(R.id.pointerSliderButton);
			// the fish grow up while the player is away
			player.idle(4 * 3600 * 1000L + 60000);
			// The idle above covers 4 * 3600 * 1000 + 60000 = 14,460,000 ms, four hours and a
			// minute; a few frames then let the game loop run.
			hands.frames(5);

			player.click(R.id.breedButton);
			PlayerHands.dialogWith(R.id.mystery_lab).findViewById(R.id.mystery_lab).performClick();
			player.idle(100);
			Dialog lab = PlayerHands.dialogWith(R.id.BreedItemOneImage);
			assertEquals("Star Molly", ((TextView) lab.findViewById(R.id.BreedItemOneName)).getText().toString());
			lab.findViewById(R.id.BreedItemOneImage).performClick();
			// the list now holds the partners the first fish can breed with
			assertEquals("Moon Guppy", ((TextView) lab.findViewById(R.id.BreedItemOneName)).getText().toString());
			lab.findViewById(R.id.BreedItemOneImage).performClick();
			View breed = lab.findViewById(R.id.Button01);
			// The button's tag is checked to be "breed" before the click, so the press is the
			// breed action.
			assertEquals("breed", breed.getTag());
			breed.performClick();

			// waitFor polls the database until the first mystery cage reports status 704; only
			// then is its third fish read.
			player.waitFor(() -> TapFishDataHelper.getInstance().populateAllMysteryCages().get(0).getAviaryStatus() == 704);
			BreedingTank cage = TapFishDataHelper.getInstance().populateAllMysteryCages().get(0);
			assertEquals("504", cage.getFish3Id());
		} finally {
			player.stop();
		}
	}
}
