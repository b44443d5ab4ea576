/*
 * Checks that two popups, each kept as one object, still work when shown a second time after being
 * closed. The DailySpinDialog singleton is shown with a listener, hidden, and shown again with a
 * null listener; its OK must still reach the first listener. A DeepDiveEventRewardViewPopUp is
 * closed with its close button and shown again; it must be showing and name the reward.
 */
package com.dalrinor.tapfish.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinDialog;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Popups kept by their callers are shown again after they were closed. */
@RunWith(RobolectricTestRunner.class)
public class PopupReshowTest {

	@Before
	public void setUp() {
		StoreFixture.start();
	}

	@Test
	public void theDailySpinDialogShownAgainWithoutAListenerKeepsItsListener() {
		// A one-element array lets the anonymous listener count clicks, since a captured local
		// must be effectively final.
		final int[] oks = new int[1];
		DailySpinDialog dialog = DailySpinDialog.getInstance();
		DailySpinDialogListener listener = new DailySpinDialogListener(null) {
			@Override
			public void onOk(DailySpinDialog d) {
				oks[0]++;
			}
		};
		dialog.show("Awesome !", "won", "", "OK", "", false, true, false, null, listener);
		dialog.hide();
		// Running the main looper's queued work lets the hide finish before the second show.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.show("Awesome !", "won again", "", "OK", "", false, true, false, null, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		// One call: the listener kept from the first show runs once for the single click.
		assertEquals(1, oks[0]);
	}

	@Test
	public void theDeepDiveRewardsShownAgainAfterTheCloseButton() {
		StoreVirtualItem item = StoreFixture.item(22, 1, 1, "_levelrequired", "1", "_event_version", "4",
				"_timer_interval", "0", "_gifting_delay_time_in_min", "0");
		final HashMap<String, Artifact> artifacts = new HashMap<String, Artifact>();
		artifacts.put("c", new Artifact("c", "100", Artifact.Types.COINS, 0, false));
		// The overridden getArtifacts lets the popup resolve the key "c" to a COINS artifact of
		// 100.
		DeepDiveEvent event = new DeepDiveEvent(item) {
			@Override
			public HashMap<String, Artifact> getArtifacts() {
				return artifacts;
			}
		};
		DeepDiveEventRewardViewPopUp popup = new DeepDiveEventRewardViewPopUp(null);
		ArrayList<Object> rewards = new ArrayList<Object>(Arrays.asList("c"));
		popup.show(event, rewards);
		ShadowDialog.getLatestDialog().findViewById(R.id.closeButton).performClick();
		popup.show(event, rewards);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The reward's name shows as "coins" in lower case for the COINS artifact.
		assertEquals("coins", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.deepdiveevent_rewards_detail_rewardName)).getText().toString());
	}
}
