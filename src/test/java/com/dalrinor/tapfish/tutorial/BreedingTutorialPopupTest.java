package com.dalrinor.tapfish.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The breeding tutorial laid over the breeding lab: two fish picked and bred, the egg sped up and moved into the tank. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BreedingTutorialPopupTest {

	@Test
	public void theMoveButtonPutsTheBredFishIntoTheTankAndClosesTheLab() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			// the starter Green Snapper and Clown Fish grow up, then the lab opens with the tutorial over it
			player.idle(4 * 3600 * 1000L + 60000);
			hands.frames(5);
			player.click(R.id.breedButton);
			Dialog lab = PlayerHands.dialogWith(R.id.BuyImage);
			View container = BreedingLabDialog.getInstance().getTutorialContainer();
			BreedingTutorialPopup popup = new BreedingTutorialPopup(container);
			popup.setPosition(container, lab);
			View tutorial = (View) container.findViewById(R.id.breedBlockingLayer).getParent();
			tutorial.findViewById(R.id.tutBreedItemOneImage).performClick();
			tutorial.findViewById(R.id.tutBreedItemTwoImage).performClick();
			TextView button = (TextView) tutorial.findViewById(R.id.Button01);
			button.performClick();
			hands.framesUntil(() -> "Speed Up".equals(button.getText().toString()));
			// the speed-up dialog, whose OK turns the button into "Move"
			popup.showDialog();
			PlayerHands.dialogWith(R.id.OkButton).findViewById(R.id.OkButton).performClick();
			assertEquals("Move", button.getText().toString());
			int fishes = TankManager.getInstance().getAllFishes().size();

			button.performClick();
			player.idle(0);
			List<Fish> tank = TankManager.getInstance().getAllFishes();
			assertEquals(fishes + 1, tank.size());
			assertEquals("Coral Snapper", tank.get(tank.size() - 1).getName());
			assertFalse(lab.isShowing());
		} finally {
			player.stop();
		}
	}
}
