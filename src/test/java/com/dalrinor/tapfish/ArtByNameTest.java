package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Screens that load their layouts and art by name, reached from the start as a player does; the currency rows show a price beside the amount. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtByNameTest {

	/** The view with this id on the topmost open dialog that has one. */
	private static View onDialog(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View view = dialogs.get(i).findViewById(id);
			if (dialogs.get(i).isShowing() && view != null)
				return view;
		}
		throw new AssertionError("no open dialog shows " + id);
	}

	@Test
	public void featuredNewListsItemsAndTheDailySpinCoversTheDaysNotYetRolled() throws Exception {
		Player player = new Player().start();
		try {
			// the game's loop loads the home tank on its first frame
			GameFrames.run(player.activity.getGameView(), 3);
			player.idle(3000);
			// The new player leaves the tutorial from its welcome bubble.
			onDialog(R.id.tutorial_exitbutton).performClick();
			onDialog(R.id.tutorial_exit_btn).performClick();
			player.idle(1000);

			// Menu, Featured, New: the catalogue's new items (the currency packs) are listed.
			player.click(R.id.storeOptionButton);
			onDialog(R.id.featuredButton).performClick();
			player.idle(1000);
			ListView categories = (ListView) onDialog(R.id.categoryListView);
			categories.getChildAt(0).performClick();
			player.idle(1000);
			ListView items = (ListView) onDialog(R.id.virtualItemListView);
			assertTrue(items.getChildCount() > 0);
			assertNotNull(items.getChildAt(0).findViewById(R.id.Button01));
			// the bucks pack's row shows its price beside its amount
			assertEquals("10 Fish Bucks", ((TextView) items.getChildAt(0).findViewById(R.id.TextView01)).getText().toString());
			assertEquals("$0.99 USD", ((TextView) items.getChildAt(0).findViewById(R.id.text)).getText().toString());
			onDialog(R.id.store_closeBtn).performClick();
			player.idle(1000);

			// Menu, Daily bonus: day 1 is rolled; days 2 to 4 show the question mark, no claim.
			player.click(R.id.storeOptionButton);
			onDialog(R.id.dailyBonusButton).performClick();
			player.idle(1000);
			for (int day : new int[] { R.id.secondReward, R.id.thirdReward, R.id.fourthReward }) {
				View box = onDialog(day);
				assertNotNull(((ImageView) box.findViewById(R.id.dayBackGroundImage)).getDrawable());
				assertEquals(View.INVISIBLE, box.findViewById(R.id.dayClaimButton).getVisibility());
			}
		} finally {
			player.stop();
		}
	}
}
