package com.dalrinor.tapfish.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.TapFishSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TFWidgetTest {

	/** The home screen's update broadcast to the widget, as Android sends it; returns the widget's view. */
	private static View update(Application context) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1 });
		new TFWidget().onReceive(context, intent);
		shadowOf(Looper.getMainLooper()).idle();
		return TFWidgetConfig.remoteViews.apply(context, new FrameLayout(context));
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void theWidgetCountsDownToTodaysClaimAndOpensTheGame() {
		StoreFixture.start();
		TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
		StoreFixture.setTime(1000000);
		// The daily-spin cycle began 59.5 minutes ago: day 1 can be claimed for 3 days 22:59 more.
		TFPreferencesManager.getDefaultSharedPreferences().putLong("lasttime", 1000000 - 3570);
		Application context = RuntimeEnvironment.getApplication();

		new TFWidget().onUpdate(context, AppWidgetManager.getInstance(context), new int[] { 1 });
		shadowOf(Looper.getMainLooper()).idle();

		View widget = TFWidgetConfig.remoteViews.apply(context, new FrameLayout(context));
		assertEquals("22:58", ((TextView) widget.findViewById(R.id.dswidgettime)).getText().toString());
		assertEquals("Time Remaining to Claim Reward for Day : 1", ((TextView) widget.findViewById(R.id.dswidgettoday)).getText().toString());

		widget.findViewById(R.id.WidgetClick).performClick();
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(TapFishSplash.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void underAMinuteOnTheClockShowsNoNegativeTime() {
		StoreFixture.start();
		TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
		StoreFixture.setTime(1000000);
		// The daily-spin cycle began 23:58:30 ago: the clock part of day 1's claim time is 30 seconds.
		TFPreferencesManager.getDefaultSharedPreferences().putLong("lasttime", 1000000 - 86310);

		View widget = update(RuntimeEnvironment.getApplication());
		assertEquals("00:00", text(widget, R.id.dswidgettime));
	}

	@Test
	public void aWidgetPlacedBeforeTheGamesFirstStartCountsDown() {
		// A process the game has not run in: no activity has set a context, no preferences are open.
		BaseActivity.setContextForLiveWallpaper(null);
		TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
		StoreFixture.setTime(1000000);

		// The daily-spin cycle begins now: day 1 can be claimed for 3 days 23:59 more.
		View widget = update(RuntimeEnvironment.getApplication());
		assertEquals("23:58", text(widget, R.id.dswidgettime));
		assertEquals("Time Remaining to Claim Reward for Day : 1", text(widget, R.id.dswidgettoday));
	}

	@Test
	public void afterARebootTheWidgetShowsTheDailySpinsDayAndTime() throws Exception {
		// The game has run in a process of its own: its daily spin began its cycle and saved it in the
		// game's database.
		TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
		Player player = new Player().start();
		player.stop();
		long cycleStart = TFPreferencesManager.getDefaultSharedPreferences().getLong("lasttime", -1);

		// A new process after a reboot, a day and 59.5 minutes into the cycle.
		BaseActivity.setContextForLiveWallpaper(null);
		TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
		StoreFixture.setTime(cycleStart + 24 * 3600 + 3570);

		// The daily spin's day 2 can be claimed for 2 days 22:59 more.
		View widget = update(RuntimeEnvironment.getApplication());
		assertEquals("22:58", text(widget, R.id.dswidgettime));
		assertEquals("Time Remaining to Claim Reward for Day : 2", text(widget, R.id.dswidgettoday));
	}
}
