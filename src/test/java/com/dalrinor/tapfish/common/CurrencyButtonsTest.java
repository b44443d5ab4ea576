package com.dalrinor.tapfish.common;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The top panel's currency buttons show the text the server's language store holds for them; the
 * store's currency rows show the pack's price beside its amount.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CurrencyButtonsTest {

	@Test
	public void theBucksButtonShowsTheServersTextAndTheStoreRowsAPriceBesideTheAmount() throws Exception {
		PlayerHands hands = PlayerHands.startReturning();
		Player player = hands.player;
		try {
			player.click(R.id.toppanel_bucks);
			Dialog notice = PlayerHands.dialogWith(R.id.MessageText);
			TextView message = (TextView) notice.findViewById(R.id.MessageText);
			assertEquals("Inapp deactivated tapfish.", message.getText().toString());
			notice.findViewById(R.id.OkButton).performClick();

			// menu, Featured, New: the first row is the bucks pack
			player.click(R.id.storeOptionButton);
			PlayerHands.dialogWith(R.id.featuredButton).findViewById(R.id.featuredButton).performClick();
			player.idle(1000);
			ListView categories = (ListView) PlayerHands.dialogWith(R.id.categoryListView).findViewById(R.id.categoryListView);
			categories.getChildAt(0).performClick();
			player.idle(1000);
			View row = ((ListView) PlayerHands.dialogWith(R.id.virtualItemListView).findViewById(R.id.virtualItemListView)).getChildAt(0);
			assertEquals("10 Fish Bucks", ((TextView) row.findViewById(R.id.TextView01)).getText().toString());
			assertEquals("$0.99 USD", ((TextView) row.findViewById(R.id.text)).getText().toString());
		} finally {
			player.stop();
		}
	}
}
