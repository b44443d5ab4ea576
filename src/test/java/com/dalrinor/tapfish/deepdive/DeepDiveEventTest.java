package com.dalrinor.tapfish.deepdive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;

import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.engine.view.GameThread;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.Player;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUp;
import com.dalrinor.tapfish.user.UserManager;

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

	private Player p;

	@Test
	public void aDiveFindsPearlsAndTheEndOfTheEventGivesItsGift() throws Exception {
		System.setProperty("event", "deepdive");
		p = new Player().start();
		assertEquals("EVENT4", p.activity.eventButton.getTag());
		DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
		frames(10);
		// the game's tutorial is left; the dive's welcome drops a clam
		click(R.id.tutorial_exitbutton);
		click(R.id.tutorial_exit_btn);
		click(R.id.okButton);
		until(() -> !TankManager.getInstance().getCurrentTank().getClams().isEmpty());
		TFClam clam = TankManager.getInstance().getCurrentTank().getClams().get(0);
		until(() -> clam.getTouchListener() != null);
		// the first tap on the tank collects its tap reward; the next opens the clam
		tap(clam);
		frames(5);
		tap(clam);
		until(() -> PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUp.class));
		click(R.id.button1);
		frames(5);
		TFSubMarineSprite sub = TankManager.getInstance().getCurrentTank().getSubmarine();
		tap(sub);
		click(R.id.yesButton);
		until(() -> shadowOf(p.activity).peekNextStartedActivity() != null);

		// the dive: the host pauses the tank while the dive's activity runs
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(p.activity);
		ActivityController<TFDeepDiveActivity> dive = Robolectric.buildActivity(TFDeepDiveActivity.class,
				shadowOf(p.activity).getNextStartedActivity()).setup();
		host.callActivityOnStop(p.activity);
		TFDeepDiveParallax diveView = (TFDeepDiveParallax) dive.get().findViewById(R.id.DeepDiveView);
		untilDive(diveView, () -> find(R.id.buttonFreeDive) != null);
		click(R.id.buttonFreeDive);
		untilDive(diveView, () -> find(R.id.buttonGoHomeOrFreeFlee) != null);
		assertEquals("Pearl", ((TextView) dive.get().findViewById(R.id.deepDiveRewardName)).getText().toString());
		click(R.id.buttonGoHomeOrFreeFlee);
		untilDive(diveView, () -> dive.get().isFinishing());
		assertEquals(2, event.getCurrentDiveRewards().size());
		assertEquals("Pearl", ((StoreVirtualItem) event.getCurrentDiveRewards().get(1).getValue()).getName());
		dive.pause();
		host.callActivityOnRestart(p.activity);
		host.callActivityOnStart(p.activity);
		host.callActivityOnResume(p.activity);
		dive.stop().destroy();

		// back in the tank the submarine unloads the pearls, which fill the collection
		until(() -> event.getCurrentDiveRewards().isEmpty());
		assertEquals(2, event.getTargetCollection().get(0).getCollectibles().get(0).getCollectedArtifactCount());
		click(R.id.button1);
		assertEquals("CLAIM", ((TextView) find(R.id.claimButton)).getText().toString());
		click(R.id.deepDiveEventMainCloseButton);
		okAll();

		// the leaderboard: the score is posted when the tab opens, the board refreshes minutes later
		click(R.id.showEventButton);
		click(R.id.leaderBoardButton);
		click(R.id.deepDiveEventMainCloseButton);
		waitMinutes(6);
		click(R.id.showEventButton);
		click(R.id.leaderBoardButton);
		frames(5);
		click(R.id.collectionButton);
		click(R.id.leaderBoardButton);
		View me = find(R.id.deepDiveEventPlayerStatus);
		assertEquals("#1", ((TextView) me.findViewById(R.id.deepdiveeventPlayerRankText)).getText().toString());
		assertEquals("30", ((TextView) me.findViewById(R.id.deepdiveeventPlayerPointsText)).getText().toString());
		click(R.id.deepDiveEventMainCloseButton);

		// after the window: the unclaimed collection reward comes back as a gift
		waitMinutes(72 * 60);
		okAll();
		click(R.id.showEventButton);
		okAll();
		long coins = UserManager.getInstance().gameCoins;
		click(R.id.EventGiftlayout);
		click(R.id.giftclaimButton);
		assertEquals(coins + 100, UserManager.getInstance().gameCoins);
		p.stop();
	}

	/** Runs the dive's loop until the condition holds (at most a minute of real time). */
	private void untilDive(TFDeepDiveParallax view, Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!done.call() && System.nanoTime() < end) {
			diveFrames(view, 5);
		}
		assertTrue(done.call());
	}

	/** Reads and closes the messages the game shows, one after another. */
	private void okAll() {
		for (View ok = find(R.id.OkButton); ok != null; ok = find(R.id.OkButton)) {
			ok.performClick();
			frames(3);
		}
	}

	/** A player waiting: the clock moves a minute at a time, with the system's minute tick. */
	private void waitMinutes(int minutes) {
		for (int i = 0; i < minutes; i++) {
			p.activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			p.idle(60_000);
		}
	}

	/** The shown view with this id in the topmost window that has one. */
	private static View find(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View v = windows.getRootView(names[i]).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** Clicks the view with this id once it is on screen, the game running meanwhile. */
	private void click(int id) throws Exception {
		until(() -> find(id) != null);
		find(id).performClick();
		p.idle(0);
	}

	/** Runs the game loop until the condition holds (at most a minute of real time). */
	private void until(Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!done.call() && System.nanoTime() < end) {
			frames(5);
		}
		assertTrue(done.call());
	}

	/** A finger on a sprite of the tank. */
	private void tap(Sprite sprite) {
		sprite.update(0);
		p.tap(p.activity.getGameView(), sprite.getRect().centerX(), sprite.getRect().centerY());
	}

	/** Runs the game's own loop for a number of frames, the clock moving 200 ms a frame. */
	private void frames(final int count) {
		final GameView view = p.activity.getGameView();
		final Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		final GameThread[] thread = new GameThread[1];
		thread[0] = new GameThread(new SurfaceHolder() {
			int drawn;
			public Canvas lockCanvas() { return new Canvas(frame); }
			public Canvas lockCanvas(Rect dirty) { return new Canvas(frame); }
			public void unlockCanvasAndPost(Canvas canvas) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				if (++drawn >= count) {
					thread[0].setRunning(false);
				}
			}
			public void addCallback(Callback callback) {}
			public void removeCallback(Callback callback) {}
			public boolean isCreating() { return false; }
			public void setType(int type) {}
			public void setFixedSize(int width, int height) {}
			public void setSizeFromLayout() {}
			public void setFormat(int format) {}
			public void setKeepScreenOn(boolean screenOn) {}
			public Rect getSurfaceFrame() { return new Rect(0, 0, frame.getWidth(), frame.getHeight()); }
			public Surface getSurface() { return null; }
		}, view);
		thread[0].setRunning(true);
		view.gameThread = thread[0];
		thread[0].run();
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
