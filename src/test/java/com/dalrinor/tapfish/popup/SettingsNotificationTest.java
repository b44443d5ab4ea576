/*
 * Plays from the store's option button into settings and taps the notification switch. The
 * resulting message dialog must say notifications are disabled, and the text must fit its view. It
 * must be one line no wider than the view's inner width, with a layout no taller than its inner
 * height. No shown sibling may overlap it. Each player.idle(500) gives the next dialog time to
 * appear before it is looked up.
 */
package com.dalrinor.tapfish.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.PlayerHands;
import com.dalrinor.tapfish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Settings' notification switch turns notifications off and says so in the yes/no dialog, its sentence whole and uncovered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SettingsNotificationTest {

	@Test
	public void turningNotificationsOffShowsTheWholeMessage() throws Exception {
		Player player = PlayerHands.startReturning().player;
		try {
			player.click(R.id.storeOptionButton);
			PlayerHands.dialogWith(R.id.settingsButton).findViewById(R.id.settingsButton).performClick();
			player.idle(500);
			PlayerHands.dialogWith(R.id.notificationImage).findViewById(R.id.notificationImage).performClick();
			player.idle(500);
			Dialog dialog = PlayerHands.dialogWith(R.id.MessageText);
			TextView message = (TextView) dialog.findViewById(R.id.MessageText);
			assertEquals("Notifications have been Disabled.", message.getText().toString());
			// the sentence fits its box: one line here, nothing cut at the side or the bottom
			assertEquals(1, message.getLayout().getLineCount());
			// The inner width is the view's width minus its total left and right padding, which
			// include any compound drawables.
			assertTrue(message.getLayout().getLineWidth(0) <= message.getWidth() - message.getTotalPaddingLeft() - message.getTotalPaddingRight());
			assertTrue(message.getLayout().getHeight() <= message.getHeight() - message.getTotalPaddingTop() - message.getTotalPaddingBottom());
			// and no other shown view of the dialog lies over it
			Rect box = new Rect(message.getLeft(), message.getTop(), message.getRight(), message.getBottom());
			// getLeft and its fellows are relative to the parent, so only the message's siblings
			// in the same parent can be compared with its box.
			ViewGroup parent = (ViewGroup) message.getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View other = parent.getChildAt(i);
				// Hidden children and those of zero width draw nothing over the text, so they are
				// skipped.
				if (other != message && other.isShown() && other.getWidth() > 0) {
					assertFalse(Rect.intersects(box, new Rect(other.getLeft(), other.getTop(), other.getRight(), other.getBottom())));
				}
			}
		} finally {
			player.stop();
		}
	}
}
