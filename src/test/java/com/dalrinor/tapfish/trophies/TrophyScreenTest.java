/*
 * Opens the trophies list from the store options dialog of a freshly started game and reads each
 * row as text: a header row, then one row per trophy with its unlock count, claim button, name and
 * reward. It also checks that the claimable row's Claim text is white with a hard black shadow.
 */
package com.dalrinor.tapfish.trophies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrinor.tapfish.GameFrames;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrophyScreenTest {

	/**
	 * Flattens a view tree into the texts of its TextViews, each in brackets, in depth-first child
	 * order; a Button counts as a TextView, and a view that is neither a TextView nor a ViewGroup
	 * adds an empty string.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		String all = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}

	@Test
	public void menuTrophiesListsTheCataloguesTrophiesAndMarksTheOneTheDefaultFishEarn() throws Exception {
		Player player = new Player().start();
		try {
			// Thirty frames let the start-up work finish before the store option button is
			// clicked.
			GameFrames.run(player.activity.getGameView(), 30);
			player.click(R.id.storeOptionButton);
			ShadowDialog.getLatestDialog().findViewById(R.id.trophiesButton).performClick();
			// Idling lets the trophies dialog open, so the next lookup finds it as the latest
			// dialog.
			player.idle(0);
			ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.trophiesMainView);
			ListAdapter rows = list.getAdapter();
			// Each getView call with a null convertView builds a fresh row, so the same row can be
			// read twice.
			assertEquals("[Extended Trophies]", texts(rows.getView(0, null, list)));
			assertEquals("[(1/2 Unlocked)][Claim][Snapper Collector][trophy time]", texts(rows.getView(1, null, list)));
			assertEquals("[(3/3 Unlocked)][Claim][Starter Collector][50 coins]", texts(rows.getView(2, null, list)));
			// the claimable row's Claim, which the code colours white, draws with a hard dark outline (offset, not a blurred halo), so it reads on the grey placeholder
			TextView claim = (TextView) rows.getView(2, null, list).findViewById(R.id.textView1);
			assertTrue(claim.getCurrentTextColor() == Color.WHITE && claim.getShadowColor() == Color.BLACK && claim.getShadowDx() >= 1 && claim.getShadowDy() >= 1 && claim.getShadowRadius() < 1);
		} finally {
			player.stop();
		}
	}
}
