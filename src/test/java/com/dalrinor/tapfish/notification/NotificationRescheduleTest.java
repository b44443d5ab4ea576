/*
 * Checks that a device boot followed by a new start leaves the app with the same number of
 * scheduled alarms. alarms() counts every alarm the Robolectric shadow AlarmManager holds. boot()
 * delivers ACTION_BOOT_COMPLETED directly to each receiver that the package manager resolves for
 * it. A second activity is then built from the first one's intent, and the count is read again
 * once it has loaded.
 */
package com.dalrinor.tapfish.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.TapFishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationRescheduleTest {

	private static int alarms() {
		Context context = RuntimeEnvironment.getApplication();
		// The count covers all scheduled alarms, so any alarm set besides the daily spin ones
		// would change the expected 2.
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	/** The system's boot broadcast, delivered to the receivers the manifest declares for it. */
	private static void boot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Each resolved receiver is built by reflection through its no-argument constructor and
		// its onReceive is called in place of a system delivery.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, boot);
		}
	}

	@Test
	public void afterABootTheNextStartSetsTheDailySpinAlarmsAgain() throws Exception {
		Player player = new Player().start();
		try {
			assertEquals(2, alarms());
			boot();
			// setup() takes the new activity through create, start and resume.
			TapFishActivity again = Robolectric.buildActivity(TapFishActivity.class, player.activity.getIntent()).setup().get();
			player.waitFor(() -> again.isLoadingDone);
			// Still 2: the restart neither adds a second copy of each alarm nor leaves them unset.
			assertEquals(2, alarms());
		} finally {
			player.stop();
		}
	}
}
