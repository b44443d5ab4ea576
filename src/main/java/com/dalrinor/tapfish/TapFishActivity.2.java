package com.dalrinor.tapfish;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.friend.Friend;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreVersionModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.googleinappbilling.InAppBillingManager;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.notification.TFNotificationManager;
import com.dalrinor.tapfish.popup.AmazonInappPurchaseDialog;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappUtil;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.tapjoy.TapjoyConnect;
import java.util.HashMap;

public class TapFishActivity extends BaseActivity implements
		MobclixAdViewListener, View.OnClickListener {

	/**
	 * Countdown for the ad shown at start-up. Its only work is in onFinish: once the period ends,
	 * the ad is cancelled and its container is emptied. onTick does nothing.
	 */
	private class SplashCounter extends CountDownTimer {

		public SplashCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// The null check and the reset to null make a later finish skip the cancel instead of
			// cancelling the same ad twice.
			if (adView != null) {
				adView.cancelAd();
				adView = null;
			}

			// This relies on adRelativeLayout having been bound in TFActivityOnCreate, so the
			// timer must not finish before the layout is loaded.
			adRelativeLayout.removeAllViews();

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public Button newToolBarOptionButton = null;
	public Button backgroundNewToolBarOptionButton = null;
	public Button storeOptionButton = null;
	public Button breedButton = null;
	public Button bookmarkButton = null;

	private Button coinsImage = null;
	private Button bucksImage = null;
	private Button homeButton = null;
	private Button toppanelInfo = null;
	private Button wallpaperBtn = null;
	private Button viDefaultStore = null;
	private Button settingsButton = null;
	public Button eventButton = null;

	/**
	 * Static handle to the running activity. It is set only after every view below is bound.
	 */
	private static TapFishActivity m_Activity;

	public EventManager eventManager = null;

	public TextView gameAviaryName = null;
	public TextView gameLevel = null;
	public TextView xpStatus = null;
	public TextView xpStatusBackground = null;
	public TextView coinsStatus = null;
	public TextView bucksStatus = null;
	public TextView loadingTankText = null;
	public TextView loadingText = null;

	public ImageView progressBarTop = null;
	public ImageView lockTank = null;

	private ImageView toppanelMusic = null;

	private ImageView superUserView = null;
	private ImageView qaUserView = null;

	private ImageView dazzleUrlBtn = null;
	private ImageView changeServerBtn = null;

	/*
	 * ImageViews for quest bars.
	 */
	public ImageView toolButtonGlowImage = null;
	public ImageView cleanButtonGlowImage1 = null;
	public ImageView loveButtonGlowImage1 = null;
	public ImageView foodButtonGlowImage1 = null;
	private ImageView questHideButton = null;

	/*
	 * Buttons for sliding menu.
	 */
	private Button pointerSlideButton = null;
	private Button cleanSlideButton = null;
	private Button loveSlideButton = null;
	private Button foodSlideButton = null;
	public ImageView fishEggSliderButtonGlow1 = null;
	private Button fishEggSlideButton = null;
	private Button hudBarSlideButton = null;

	/*
	 * TextViews for sliding menu.
	 */
	public TextView pointerSlideTextView = null;
	public TextView loveSlideTextView = null;
	public TextView foodSlideTextView = null;
	public TextView cleanSlideTextView = null;
	public TextView fishEggSlideTextView = null;
	public TextView optionSlideTextView = null;

	public TextView menuButtonText = null;
	public TextView breedButtonText = null;

	private ProgressBar eventProgressBar = null;

	public RelativeLayout adRelativeLayout = null;
	public RelativeLayout loadingTank = null;
	public LinearLayout loadingLayout = null;
	public RelativeLayout sliderRelativeLayout = null;

	public RelativeLayout bottomScaledRelativeLayout = null;

	/*
	 * top bar layout
	 */
	public RelativeLayout topBarRelativeLayout = null;

	/*
	 * Layout of Event Button
	 */
	public RelativeLayout eventButtonContainerLayout = null;
	public RelativeLayout eventGiftButtonLayout = null;

	/*
	 * HudBar SlideButtonLayout
	 */

	public RelativeLayout hudbarSlidebuttonLayout = null;

	public GameTimeTicker gameTimeTicker = null;
	public GameView gameView = null;
	public TextView eventNotification;

	public TextView totalClamCount;

	private RelativeLayout infoButtonContainerLayout = null;

	private LinearLayout questListLayout = null;

	public SplashCounter splashCounter = null;

	public boolean dailySpinEnabled = true;

	public int prevEventDecision = 0;

	public RelativeLayout giftButtonLayout = null;

	private HashMap<String, Bitmap> bitmaps = null;

	public TextView totalEventGifts = null;

	public TextView breedCountTextView = null;

	public RelativeLayout tutorialViewContainer = null;

	private RelativeLayout storeOptionButtonLayout = null;

	public ImageView loveButtonLayout = null;

	/**
	 * Binds the game screen, wires its listeners and starts the game services. If the config or
	 * its server response is missing, it shows only an error dialog, and dismissing that dialog
	 * ends the process.
	 */
	private void TFActivityOnCreate() {

		TFSharedPreferences tfReferences = TFPreferencesManager
				.getDefaultSharedPreferences();
		// The QA flag is false when the preference was never written.
		ApSalarHandler.startApSalar(getContext(), tfReferences.getBoolean(
				"IS_QA_USER_ENABLED", false));

		GapiLog.i("FLURRY", "Starting with activity"
				+ BaseActivity.getContext());

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.activityFade;

		// This must come before every findViewById below. Without it they return null, and the
		// setOnClickListener calls further down throw.
		setContentView(R.layout.tapfishgame);

		eventManager = EventManager.getInstance();

		coinsImage = (Button) findViewById(R.id.toppanel_coins);
		bucksImage = (Button) findViewById(R.id.toppanel_bucks);
		backgroundNewToolBarOptionButton = (Button) findViewById(R.id.backgroundOptionButton);
		newToolBarOptionButton = (Button) findViewById(R.id.optionButton);

		storeOptionButton = (Button) findViewById(R.id.storeOptionButton);
		breedButton = (Button) findViewById(R.id.breedButton);

		breedCountTextView = (TextView) findViewById(R.id.breedCountTextView);

		homeButton = (Button) findViewById(R.id.homeButton);

		bookmarkButton = (Button) findViewById(R.id.bookmarkButton);

		toppanelInfo = (Button) findViewById(R.id.info);
		viDefaultStore = (Button) findViewById(R.id.defaultvibutton);
		wallpaperBtn = (Button) findViewById(R.id.wallpaperButton);
		settingsButton = (Button) findViewById(R.id.settingsButton);
		eventButton = (Button) findViewById(R.id.showEventButton);

		coinsStatus = (TextView) findViewById(R.id.gameCoins);
		bucksStatus = (TextView) findViewById(R.id.gameBucks);
		xpStatus = (TextView) findViewById(R.id.gameXps);
		gameAviaryName = (TextView) findViewById(R.id.gameAviaryName);
		gameLevel = (TextView) findViewById(R.id.gameLevels);

		xpStatusBackground = (TextView) findViewById(R.id.gameXpsbackground);

		loadingText = (TextView) findViewById(R.id.loadingText);
		loadingTankText = (TextView) findViewById(R.id.loadingTankText);

		totalEventGifts = (TextView) findViewById(R.id.EventGiftCount);
		// sliding menu
		pointerSlideTextView = (TextView) findViewById(R.id.pointerSliderTextView);
		cleanSlideTextView = (TextView) findViewById(R.id.cleanSliderTextView);
		loveSlideTextView = (TextView) findViewById(R.id.loveSliderTextView);
		foodSlideTextView = (TextView) findViewById(R.id.foodSliderTextView);
		fishEggSlideTextView = (TextView) findViewById(R.id.fishEggSliderTextView);

		optionSlideTextView = (TextView) findViewById(R.id.optionSliderTextView);
		menuButtonText = (TextView) findViewById(R.id.storeOptionTextView);
		breedButtonText = (TextView) findViewById(R.id.breedTextView);

		// event progress bar
		eventProgressBar = (ProgressBar) findViewById(R.id.ProgressBarEvent);

		toppanelMusic = (ImageView) findViewById(R.id.toppanel_music);
		lockTank = (ImageView) findViewById(R.id.LockTank);
		superUserView = (ImageView) findViewById(R.id.SuperUserView);
		qaUserView = (ImageView) findViewById(R.id.QaUserView);
		progressBarTop = (ImageView) findViewById(R.id.topprogressbar);
		dazzleUrlBtn = (ImageView) findViewById(R.id.dazzleurlBtn);
		changeServerBtn = (ImageView) findViewById(R.id.changeserverBtn);
		questHideButton = (ImageView) findViewById(R.id.questHideButton);

		cleanButtonGlowImage1 = (ImageView) findViewById(R.id.tutorial_cleaning_cleanButtonGlowImage1);
		loveButtonGlowImage1 = (ImageView) findViewById(R.id.tutorial_fishinlove_foodButtonGlowImage1);
		foodButtonGlowImage1 = (ImageView) findViewById(R.id.tutorial_fni_foodButtonGlowImage1);
		fishEggSliderButtonGlow1 = (ImageView) findViewById(R.id.fishEggSliderButtonGlow1);
		pointerSlideButton = (Button) findViewById(R.id.pointerSliderButton);
		cleanSlideButton = (Button) findViewById(R.id.cleanSliderButton);
		loveSlideButton = (Button) findViewById(R.id.loveSliderButton);
		foodSlideButton = (Button) findViewById(R.id.foodSliderButton);
		fishEggSlideButton = (Button) findViewById(R.id.fishEggSliderButton);
		hudBarSlideButton = (Button) findViewById(R.id.hudbarslideunslidebutton);

		loadingTank = (RelativeLayout) findViewById(R.id.loadingTank);
		adRelativeLayout = (RelativeLayout) findViewById(R.id.adMobContainer);
		loadingLayout = (LinearLayout) findViewById(R.id.LinearLayout04);

		giftButtonLayout = (RelativeLayout) findViewById(R.id.giftbutton);

		eventGiftButtonLayout = (RelativeLayout) findViewById(R.id.EventGiftlayout);

		hudbarSlidebuttonLayout = (RelativeLayout) findViewById(R.id.hudbarslideunslidebuttonLayout);
		tutorialViewContainer = (RelativeLayout) findViewById(R.id.tutorialViewContainer);
		storeOptionButtonLayout = (RelativeLayout) findViewById(R.id.storeOptionButtonLayout);
		eventNotification = (TextView) findViewById(R.id.eventNotificationsText);
		sliderRelativeLayout = (RelativeLayout) findViewById(R.id.slideRelativeLayout);
		questListLayout = (LinearLayout) findViewById(R.id.questListLayout);
		infoButtonContainerLayout = (RelativeLayout) findViewById(R.id.LinearLayout03);
		totalClamCount = (TextView) findViewById(R.id.clamCountNotificationsText);
		toolButtonGlowImage = (ImageView) findViewById(R.id.toolButtonGlowImage);
		// This binds the same view id as loveButtonGlowImage1, so both fields refer to one
		// ImageView.
		loveButtonLayout = (ImageView) findViewById(R.id.tutorial_fishinlove_foodButtonGlowImage1);
		bottomScaledRelativeLayout = (RelativeLayout) findViewById(R.id.bottomScaledRelativeLayout);
		topBarRelativeLayout = (RelativeLayout) findViewById(R.id.topPanelRelativeLayout);
		eventButtonContainerLayout = (RelativeLayout) findViewById(R.id.RelativeLayout04);

		viDefaultStore.setOnClickListener(this);
		newToolBarOptionButton.setOnClickListener(this);

		storeOptionButton.setOnClickListener(this);

		breedButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		bookmarkButton.setOnClickListener(this);
		toppanelInfo.setOnClickListener(this);
		coinsImage.setOnClickListener(this);
		bucksImage.setOnClickListener(this);
		toppanelMusic.setOnClickListener(this);
		gameAviaryName.setOnClickListener(this);
		lockTank.setOnClickListener(this);
		dazzleUrlBtn.setOnClickListener(this);
		changeServerBtn.setOnClickListener(this);
		wallpaperBtn.setOnClickListener(this);

		settingsButton.setOnClickListener(this);
		eventButton.setOnClickListener(this);
		giftButtonLayout.setOnClickListener(this);
		eventGiftButtonLayout.setOnClickListener(this);
		pointerSlideButton.setOnClickListener(this);
		cleanSlideButton.setOnClickListener(this);
		loveSlideButton.setOnClickListener(this);
		foodSlideButton.setOnClickListener(this);
		fishEggSlideButton.setOnClickListener(this);
		hudBarSlideButton.setOnClickListener(this);

		// Both counters start hidden and are shown elsewhere only when there is something to
		// report.
		eventNotification.setVisibility(View.GONE);
		totalClamCount.setVisibility(View.GONE);

		// Setting the custom fonts.
		new GameUIManager().setTypeFace(optionSlideTextView, 0);
		new GameUIManager().setTypeFace(pointerSlideTextView, 0);
		new GameUIManager().setTypeFace(cleanSlideTextView, 0);
		new GameUIManager().setTypeFace(loveSlideTextView, 0);
		new GameUIManager().setTypeFace(foodSlideTextView, 0);
		new GameUIManager().setTypeFace(fishEggSlideTextView, 0);
		new GameUIManager().setTypeFace(storeOptionButton, 0);
		new GameUIManager().setTypeFace(menuButtonText, 0);
		new GameUIManager().setTypeFace(breedButton, 0);
		new GameUIManager().setTypeFace(breedButtonText, 0);

		ViewFactory viewFactory = ViewFactory.getInstance();
		viewFactory.scaleView(topBarRelativeLayout);
		viewFactory.scaleView(infoButtonContainerLayout);
		viewFactory.scaleView(eventButtonContainerLayout);
		viewFactory.scaleView(bottomScaledRelativeLayout);
		viewFactory.scaleView(hudbarSlidebuttonLayout);
		viewFactory.scaleView(questHideButton);

		TFQuestHandler.getInstance().initialize();

		newToolBarOptionButton.bringToFront();
		optionSlideTextView.bringToFront();
		homeButton.bringToFront();
		bookmarkButton.bringToFront();

		// The button keeps its click listener but is hidden from the start.
		viDefaultStore.setVisibility(View.GONE);
		TapFishDataHelper.getInstance();

		removeSpecialItemsFromDbById();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Set only after the layout is fully bound.
		m_Activity = this;

		gameView = (GameView) findViewById(R.id.gameView);

		EventManager.getInstance().getActiveEvent();

		if (EventHandler.getInstance() != null) {
			EventHandler.getInstance().initState(TapFishDataHelper.getInstance());
		}

		GapiConfig gapiConfig = GapiConfig.getInstance();
		// All three values are needed for the whole start-up path below. If any is null, the
		// method goes straight to the error dialog.
		if (gapiConfig != null && gapiConfig.storeModelList != null
				&& gapiConfig.responseObject != null) {

			StoreModel storeModel = gapiConfig
					.getStoreModel((short) 3);

			// Only one billing path is prepared. Both paths receive the same store model.
			if (TapFishUtil.isAmazonBuild()) {
				AmazonInappPurchaseDialog
						.getInstance(storeModel);
			} else {

				GoogleInappPurchase.getInstance(storeModel)
						.isInappSupported();
			}

			new AnimationsManager().initAnimationsManager();

			// The server-switch and URL buttons stay visible only for QA users.
			if (!gapiConfig.responseObject.isQAuser()) {

				dazzleUrlBtn.setVisibility(View.GONE);
				changeServerBtn.setVisibility(View.GONE);
			}

			loadingTankText.setText(gapiConfig
					.getMsgById("loading_tank"));
			new GameUIManager().setTypeFace(loadingTankText, 12);
			new GameUIManager().setTypeFace(loadingText, 0);

			TFSharedPreferences sharedPreferences = TFPreferencesManager
					.getDefaultSharedPreferences();
			// The ad timer is created here but not started. Total time and tick interval are both
			// the stored duration. With the default of 10 s, that is 10000 ms total and 10000 ms
			// between ticks, and onTick is empty anyway.
			if (sharedPreferences.getBoolean("ADMOB_STATUS", false)) {
				long intervalPeriodInSecs = sharedPreferences.getLong(
						"ADMOB_DURATION", 10);
				long timeDifferenceInSeconds = intervalPeriodInSecs;

				splashCounter = new SplashCounter(timeDifferenceInSeconds * 1000,
						1000 * intervalPeriodInSecs);
			}

			buildGameView();
			setUserMode();
			useDummyUserDetails();

			Friend friend = new Friend();
			friend.getUser(
					new UserDetailsResponseListner(),
					GapiConfig.getInstance().udid,
					GapiConfig.getInstance().game);

			// ACTION_TIME_TICK is delivered once a minute and only to receivers registered in
			// code. Any earlier ticker is unregistered first so two receivers never count the same
			// minute.
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			if (gameTimeTicker != null) {
				unregisterReceiver(gameTimeTicker);
			}
			gameTimeTicker = new GameTimeTicker();
			registerReceiver(gameTimeTicker, filter);

			// The flag is persisted, so the Tapjoy connect call is sent once per install, not on
			// every start.
			if (!sharedPreferences
					.getBoolean("TAPJOY_REQUEST_SENT", false)) {
				TapjoyConnect tapjoyConnect = new TapjoyConnect(
						getApplicationContext());
				tapjoyConnect.sendConnect();
				sharedPreferences.putBoolean(
						"TAPJOY_REQUEST_SENT", true);
			}
			if (gameView != null) {
				// Keeps the display awake while the game view is on screen.
				gameView.setKeepScreenOn(true);
			}

			TFBreedingEventHandler.getInstance().initializeEventData();
			TFBreedingEventHandler.getInstance().populateModelsFromDB();
			TFTrainingEventHandler.getInstance().initializeEventData();

			// Hide Event Button.
			hideEventButton();

			StoreVersionModel eventModel = gapiConfig.responseObject
					.getStoreVersionModelForKey("Events");

			evaluateExpiredEventsGifts();

			if (EventHandler.getInstance() != null
					&& EventHandler.getInstance().getActiveEvent() != null) {
				UserManager um = UserManager.getInstance();
				if (EventHandler.getInstance().isEventActive(
						um.level,
						GameTimeUtil.getInstance().getCurrentTime())) {
					showEventButton();
				}
			}

			if (eventModel != null
					&& EventManager.getInstance().isAnyEventAvailable()
					&& eventModel.isActive()) {
				EventManager.getInstance().initializeEventData();
				EventManager.getInstance().checkEventStatus();
				EventManager.getInstance().initializeNotificationCount();
			}

			// The button is also shown when training event data is reported as corrupt, which is a
			// return value of 1. Meeting any one condition resets the segmentation flag.
			if (TFTrainingEventHandler.getInstance().isEventDataCorrupt() == 1
					|| TFTrainingEventHandler.getInstance()
							.isTrainingEventActive()
					|| (TFBreedingEventHandler.getInstance()
							.isAnyEventAvailable() && TFBreedingEventHandler
							.getInstance().isEventAvailableWithVItem(null))
					|| (eventModel != null
							&& EventManager.getInstance()
									.isAnyEventAvailable() && eventModel
								.isActive())) {
				sharedPreferences
						.putBoolean("NEW_EVENT_SEGMENTATION_ADDED", false);
				showEventButton();
			}

			// Recorded after the button state is settled, so later checks can compare against this
			// start-up decision.
			prevEventDecision = getEventButtonDecision();

			// Reschedule notifications on first run.
			if (TFPreferencesManager.getDefaultSharedPreferences().getBoolean(
					"notificationsFirstRun", true)) {
				TFNotificationManager.getInstance()
						.rescheduleAllNotifications();
				TFPreferencesManager.getDefaultSharedPreferences().putBoolean(
						"notificationsFirstRun", false);
			}

			if (!dailySpinEnabled) {
				TFNotificationManager.getInstance()
						.cancelAllDailySpinNotifications();
			}

			SharedPreferences globalPrefs = PreferenceManager
					.getDefaultSharedPreferences(BaseActivity.getContext());
			// This flag is kept in the platform's default preferences, not in TFSharedPreferences.
			// It is cleared with commit() right after rescheduling, so a reboot triggers one
			// reschedule.
			if (globalPrefs.getBoolean("device.booted", false)) {
				TFNotificationManager.getInstance()
						.rescheduleAllNotifications();
				globalPrefs.edit().putBoolean("device.booted", false).commit();
			}

			if (EventHandler.getInstance() != null
					&& EventHandler.getInstance().getActiveEvent() != null) {
				UserManager um = UserManager.getInstance();
				if (EventHandler.getInstance().isEventActive(
						um.level,
						GameTimeUtil.getInstance().getCurrentTime())) {
					// This stays null when the active event has no virtual item, and the unlock
					// message is then given null.
					String eventItemName = null;
					if (EventHandler.getInstance().getActiveEvent()
							.getEventVirtualItem() != null) {
						eventItemName = EventHandler.getInstance()
								.getActiveEvent().getEventVirtualItem()
								.getName();
					}

					// If the event tutorial was already activated, we wont
					// show a message.
					if (!EventManager.getInstance()
							.hadEventTutorialActivated()) {
						EventManager.getInstance().showEventUnlcokMessage(
								eventItemName);

					}
				}
			}

			GoogleInappUtil.showGiftButton(BaseActivity.getContext());
			bitmaps = new HashMap<String, Bitmap>();

			// quest bar sliding in/out

			questListLayout.setVisibility(View.GONE);
			questHideButton.setVisibility(View.GONE);
			TFQuestHandler.getInstance().redrawQuestBar();

			// The tag holds the toggle state. "1" means the list is shown with a left arrow, and
			// "0" means it has slid out with a right arrow. The click handler reads this tag, so
			// it must be set before the first tap.
			questHideButton.setTag("1");
			questHideButton.setImageBitmap(TextureManager.getInstance()
					.getBitmap("toparrow_left"));
			questHideButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Taps are ignored during unload. An open tool bar is closed first so the list
					// does not slide under it.
					if (!isUnloadInProgress()) {

						if (isNewToolBarShowing()) {
							closeNewToolBar();
						}

						TranslateAnimation animation;
						if (v.getTag().toString().equals("1")) {

							animation = outToLeftAnimation();
							animation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationEnd(
												final Animation animation) {
											// INVISIBLE keeps the list's layout space, so sliding
											// it back in does not shift other views.
											questListLayout
													.setVisibility(View.INVISIBLE);
											questHideButton
													.setImageBitmap(TextureManager
															.getInstance()
															.getBitmap(
																	"toparrow_right"));
										}

										@Override
										public void onAnimationRepeat(
												final Animation animation) {
										}

										@Override
										public void onAnimationStart(
												final Animation animation) {
										}
									});
							questListLayout.startAnimation(animation);
							// The tag flips as soon as the animation starts, not when it ends. A
							// second tap mid-slide therefore runs the opposite animation.
							v.setTag("0");

						} else {
							animation = inFromLeftAnimation();

							// The list is made visible before sliding in so it can be seen during
							// the animation.
							questListLayout.setVisibility(View.VISIBLE);
							animation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationEnd(
												final Animation animation) {
											questHideButton
													.setImageBitmap(TextureManager
															.getInstance()
															.getBitmap(
																	"toparrow_left"));
										}

										@Override
										public void onAnimationRepeat(
												final Animation animation) {
										}

										@Override
										public void onAnimationStart(
												final Animation animation) {
										}
									});
							questListLayout.startAnimation(animation);
							v.setTag("1");
						}
					}
				}
			});

			TFSharedPreferences tfPreferencs = TFPreferencesManager.getDefaultSharedPreferences();
			// Both download flags are reset on every successful start.
			tfPreferencs.putBoolean("isAlreadyDownloaded", false);
			tfPreferencs.putBoolean("isBreedableFishDownloaded", false);
			InAppBillingManager.getInstance().processAllInApps();

		} else {
			// Pressing Ok only hides the dialog. The process is killed when the dialog is
			// dismissed, so the app has to be restarted.
			DialogManager.getInstance().show(
					"Data Seems to be corrupted during the game start. Please restart the Application.",
					"Data loading failed",
					"Ok", "", true, false,
					new DialogNotification() {

						@Override
						public void onOk() {

							DialogManager.getInstance().hide();
						}

						@Override
						public void onDismiss() {

							android.os.Process.killProcess(android.os.Process
									.myPid());
						}

					});
		}

	}

}
