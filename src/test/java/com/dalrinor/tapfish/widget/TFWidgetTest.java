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

import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.TapFishSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TFWidgetTest {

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
}
