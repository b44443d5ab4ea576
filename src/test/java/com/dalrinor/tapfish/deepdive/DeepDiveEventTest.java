package com.dalrinor.tapfish.deepdive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.EventPlay;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
/**
 * The deep dive played from the start with -Devent=deepdive's setting: the clam the welcome drops, the
 * submarine's dive that finds pearls, the unloading that fills the collection, the leaderboard, and the
 * gift of the unclaimed reward once the event's window has ended. The test is the host as well: it runs
 * the game's loops on bitmaps and moves the activities through their lifecycle.
 */
public class DeepDiveEventTest {

	final EventPlay play = new EventPlay(200);
	final Player p = play.player;

	@Test
	public void aDiveFindsPearlsAndTheEndOfTheEventGivesItsGift() throws Exception {
		DeepDiveEvent event = diveForPearls();

		// back in the tank the submarine unloads the pearls, which fill the collection
		play.until(() -> event.getCurrentDiveRewards().isEmpty());
		assertEquals(2, event.getTargetCollection().get(0).getCollectibles().get(0).getCollectedArtifactCount());
		play.click(R.id.button1);
		assertEquals("CLAIM", ((TextView) EventPlay.shown(R.id.claimButton)).getText().toString());
		play.click(R.id.deepDiveEventMainCloseButton);
		play.okAll();

		// the leaderboard, once it has refreshed
		assertEquals("#1 30", play.rankAfterRefresh());

		// after the window: the unclaimed collection reward comes back as a gift
		play.waitForTheEnd();
		assertEquals(100, play.claimGift());
		p.stop();
	}

	/**
	 * Starts the event, leaves the tutorials, opens the welcome's clam and dives for pearls in the dive's
	 * activity, back to the tank with them on board.
	 */
	DeepDiveEvent diveForPearls() throws Exception {
		System.setProperty("event", "deepdive");
		p.start();
		assertEquals("EVENT4", p.activity.eventButton.getTag());
		DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
		play.frames(10);
		// the game's tutorial is left; the dive's welcome drops a clam
		play.click(R.id.tutorial_exitbutton);
		play.click(R.id.tutorial_exit_btn);
		play.click(R.id.okButton);
		play.until(() -> !TankManager.getInstance().getCurrentTank().getClams().isEmpty());
		TFClam clam = TankManager.getInstance().getCurrentTank().getClams().get(0);
		play.until(() -> clam.getTouchListener() != null);
		// the first tap on the tank collects its tap reward; the next opens the clam
		tap(clam);
		play.frames(5);
		tap(clam);
		play.until(() -> PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUp.class));
		play.click(R.id.button1);
		play.frames(5);
		TFSubMarineSprite sub = TankManager.getInstance().getCurrentTank().getSubmarine();
		tap(sub);
		play.click(R.id.yesButton);
		play.until(() -> shadowOf(p.activity).peekNextStartedActivity() != null);

		// the dive: the host pauses the tank while the dive's activity runs
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(p.activity);
		ActivityController<TFDeepDiveActivity> dive = Robolectric.buildActivity(TFDeepDiveActivity.class,
				shadowOf(p.activity).getNextStartedActivity()).setup();
		host.callActivityOnStop(p.activity);
		TFDeepDiveParallax diveView = (TFDeepDiveParallax) dive.get().findViewById(R.id.DeepDiveView);
		untilDive(diveView, () -> EventPlay.shown(R.id.buttonFreeDive) != null);
		play.click(R.id.buttonFreeDive);
		untilDive(diveView, () -> EventPlay.shown(R.id.buttonGoHomeOrFreeFlee) != null);
		assertEquals("Pearl", ((TextView) dive.get().findViewById(R.id.deepDiveRewardName)).getText().toString());
		play.click(R.id.buttonGoHomeOrFreeFlee);
		untilDive(diveView, () -> dive.get().isFinishing());
		assertEquals(2, event.getCurrentDiveRewards().size());
		assertEquals("Pearl", ((StoreVirtualItem) event.getCurrentDiveRewards().get(1).getValue()).getName());
		dive.pause();
		host.callActivityOnRestart(p.activity);
		host.callActivityOnStart(p.activity);
		host.callActivityOnResume(p.activity);
		dive.stop().destroy();
		return event;
	}

	/** Runs the dive's loop until the condition holds (at most a minute of real time). */
	private void untilDive(TFDeepDiveParallax view, Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!done.call() && System.nanoTime() < end) {
			diveFrames(view, 5);
		}
		assertTrue(done.call());
	}

	/** A finger on a sprite of the tank. */
	private void tap(Sprite sprite) {
		sprite.update(0);
		p.tap(p.activity.getGameView(), sprite.getRect().centerX(), sprite.getRect().centerY());
	}

	/** The dive's own loop (its thread's frame) on a bitmap, the clock moving 200 ms a frame. */
	private void diveFrames(TFDeepDiveParallax view, int count) throws Exception {
		Field field = TFDeepDiveParallax.class.getDeclaredField("thread");
		field.setAccessible(true);
		Object thread = field.get(view);
		Method frame = thread.getClass().getDeclaredMethod("doDrawRunning", Canvas.class);
		frame.setAccessible(true);
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			TFDeepDiveManager manager = view.getDeepDiveManager();
			if (!(manager.isPopupShown() && !manager.isMonsterFound())) {
				frame.invoke(thread, canvas);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}
}
