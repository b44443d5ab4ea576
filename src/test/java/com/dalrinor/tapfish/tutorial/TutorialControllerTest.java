/*
 * Drives the first-game tutorial's cleaning step by hand on a Robolectric-built activity and
 * checks that it moves on to feeding only once the tank has no dirt. startGame builds the
 * activity, fills the language map with the tutorial's text ids, runs the splash's private
 * completion callback and loads the home tank. The test then walks the cleaning substeps through
 * clicks and raw touches. setUp and tearDown both close the database helper, and tearDown also
 * ends the singleton controller's tutorial, so neither carries into the next test.
 */
package com.dalrinor.tapfish.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialControllerTest {

	/**
	 * Ids put into the language map by startGame, each mapped to itself, so lookups of them return
	 * a value.
	 */
	private static final String[] TEXTS = { "tutorial_welcome_body", "tutorial_welcome_btn", "tutorial_title_1", "tutorial_clean_swipe",
			"tutorial_title_2", "tutorial_clean_post_swipe", "tutorial_clean_complete_btn", "tutorial_title_3", "tutorial_feed_tap",
			"tutorial_title_4", "tutorial_cleantank_reward" };

	@Before
	public void setUp() {
		// A player database left open by an earlier test lies in that test's folder.
		BaseActivity.setContextForLiveWallpaper(RuntimeEnvironment.getApplication());
		TapFishDataHelper.getInstance().onDestroy();
	}

	@After
	public void tearDown() {
		TutorialController.getInstance().endTutorial();
		// Work posted by ending the tutorial runs here, before the database is closed.
		shadowOf(Looper.getMainLooper()).idle();
		TapFishDataHelper.getInstance().onDestroy();
	}

	/** Starts the game as the splash hands over after the server connect, and loads the home tank. */
	@SuppressWarnings("unchecked")
	private TapFishActivity startGame() throws Exception {
		TapFishActivity activity = Robolectric.buildActivity(TapFishActivity.class).setup().get();
		for (String id : TEXTS) {
			GapiConfig.getInstance().languageResourcesHashMap.put(id, id);
		}
		// The callback sits in a private field, so it is fetched by reflection; the unchecked cast
		// takes it as a Callable<Void>.
		Field splashDone = TapFishActivity.class.getDeclaredField("onSplashCompletionCb");
		splashDone.setAccessible(true);
		((Callable<Void>) splashDone.get(activity)).call();
		// The tank reads the server's connect response, which the splash would have kept.
		GapiConfig.getInstance().responseObject = new ConnectResponseModel();
		TankManager.getInstance().loadHome();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void tap(View view) {
		// A down and an up at the view's own (0, 0), both at time 0, reach the view through touch
		// dispatch rather than performClick; the looper is then drained so the tap's posted work
		// has run.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cleaningStepHandsOverToFeedingOnceTheTankIsClean() throws Exception {
		TapFishActivity activity = startGame();
		TutorialController controller = TutorialController.getInstance();
		assertTrue(controller.isInCleaningTutorial());
		// Its bubble dialog and substep index are read directly through this reference for the
		// rest of the test.
		CleaningTutorial cleaning = (CleaningTutorial) controller.getCurrentStep();

		cleaning.fishBubbleDialog.dismiss();
		activity.findViewById(R.id.tutorial_cleaning_toolButtonLayout).performClick();
		// 600 ms of looper time lets the delayed work after the tool click run before the clean
		// button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		tap(activity.findViewById(R.id.tutorial_cleaning_cleanButtonGlowImage));
		cleaning.fishBubbleDialog.dismiss();
		// With the bubble after the clean button dismissed, the step waits at PERFORM_TANKCLEAN.
		assertEquals(cleaning.PERFORM_TANKCLEAN, cleaning.subStepIndex);

		// An XP reward while the tank is still dirty does not end the cleaning.
		activity.findViewById(R.id.hudbarslideunslidebutton).setTag("1");
		activity.setGameState((short) 0);
		TFRewardAnimationHandler.rewardAwards("_xp", "1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cleaning.PERFORM_TANKCLEAN, cleaning.subStepIndex);

		// With the dirt gone, the same XP award now ends the cleaning; its bubble must be
		// dismissed and the looper drained before the controller moves to feeding.
		TankManager.getInstance().getCurrentTank().removeDirt();
		TFRewardAnimationHandler.rewardAwards("_xp", "1");
		shadowOf(Looper.getMainLooper()).idle();
		cleaning.fishBubbleDialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		// Progress is checked both as the controller's step index and as the type of the current
		// step object.
		assertEquals(TutorialController.TutorialStep.FeedingTutorialStep.value, controller.getTutorialStepIndex());
		assertTrue(controller.getCurrentStep() instanceof FeedingTutorial);
		// A late clean reward no longer moves anything.
		controller.tankCleaned();
		// tankCleaned is called directly here, not through a reward; feeding keeps substep 0 and
		// the tutorial stays incomplete.
		assertEquals(0, controller.getCurrentStep().subStepIndex);
		assertFalse(controller.isTutorialComplete());
	}
}
