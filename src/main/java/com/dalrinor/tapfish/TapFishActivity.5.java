package com.dalrinor.tapfish;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.TFDeepDiveManager;
import com.dalrinor.tapfish.deepdive.UnloadRewards;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.ui.TFDeepDiveGiftRewardsList;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinPopup;
import com.dalrinor.tapfish.popup.OptionMenuPopup;
import com.dalrinor.tapfish.popup.RenameDialogPopup;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.sidepannel.PannelManager;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdViewListener;
import java.util.concurrent.Callable;

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener,
		View.OnClickListener
{
	public Button						newToolBarOptionButton			= null;

	public Button						storeOptionButton				= null;

	public Button						breedButton						= null;
	public Button						bookmarkButton					= null;
	private Button						coinsImage						= null;
	private Button						bucksImage						= null;
	private Button						homeButton						= null;

	private Button						toppanelInfo					= null;

	private Button						wallpaperBtn					= null;

	private Button						settingsButton					= null;

	public Button						eventButton						= null;

	private Button						hudBarSlideButton				= null;

	public TextView						gameAviaryName					= null;

	public ImageView					lockTank						= null;

	private ImageView					toppanelMusic					= null;
	private ImageView					questHideButton					= null;
	
	private ProgressBar eventProgressBar = null;

	public RelativeLayout				eventGiftButtonLayout			= null;

	private LinearLayout				questListLayout					= null;

	public RelativeLayout				giftButtonLayout				= null;

	public TextView						totalEventGifts					= null;
	private boolean						unloadPopUpShown				= false;

	public boolean						isLoadingDone					= false;

	private class RateGameCounter extends CountDownTimer
	{

		public RateGameCounter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// A prompt that comes due during the tutorial is dropped, not retried.
			if (!eventManager.isTutorialInProgress())
			{
				showRateUs5StartMessage();
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

		}
	}

	private boolean	questUIShowing	= false;

	AnimationDrawable dailyBonusButtonAnimation = null;

	/**
	 * Class that blinks the text in hudbar when coins/bucks being deducted
	 * above hudbar button content also used for rewarded coins/bucks
	 */
	private class BlinkTextTimer extends CountDownTimer
	{
		private TextView	text			= null;
		private boolean		isRewarded		= false;
		private byte		color			= 0;

		public BlinkTextTimer(long millisInFuture, long countDownInterval, TextView text, boolean isRewarded)
		{
			super(millisInFuture, countDownInterval);
			this.text = text;
			this.isRewarded = isRewarded;
		}

		@Override
		public void onFinish()
		{
			text.setTextColor(Color.WHITE);
		}

		
		@Override
		public void onTick(long millisUntilFinished)
		{
			if (isRewarded)
			{
				if (color == 0)
				{
					color = 1;
					text.setTextColor(Color.GREEN);
				}
				else
				{
					color = 0;
					text.setTextColor(Color.WHITE);
				}
			}
			else
			{
				if (color == 0)
				{
					color = 1;
					text.setTextColor(Color.RED);
				}
				else
				{
					color = 0;
					text.setTextColor(Color.WHITE);
				}
			}
		}
	}

	private void showEventExpiryMessage()
	{
		String message = null;
		if ((GapiConfig.getInstance() != null) && (GapiConfig.getInstance().languageResourcesHashMap != null))
		{
			message = GapiConfig.getInstance().languageResourcesHashMap.get("event_expiry_gifting_message");
		}

		if (message != null)
		{
			// The regex turns the two-character sequence backslash-n found in the language text
			// into real line breaks.
			message = message.replaceAll("\\\\n", "\n");
		}

		DialogManager.getInstance().show(message, null, "OK", null, true, false,
				new DialogNotificationAdapter()
				{
					public void onDismiss()
					{
						super.onDismiss();
					}

					public void onOk()
					{
						DialogManager.getInstance().hide();
					}
				});

	}

	private void showEventGift()
	{
		
		// The gift button is disabled before the dialog opens so repeated taps cannot open it
		// twice.
		eventGiftButtonLayout.setEnabled(false);
		eventGiftButtonLayout.setClickable(false);
		final EventHandler instance = EventHandler.getInstance();
		if ((instance != null)
				&& (instance.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())))
		{
			// After the event has ended, the expiry action runs first and the rewards dialog opens
			// from its callback; otherwise the dialog opens at once.
			this.eventExpiryAction(new Callable<Void>()
			{

				public Void call() throws Exception
				{
					new TFDeepDiveGiftRewardsList().showDeepDiveGiftRewardsDialog();
					return null;
				}
			});
		}
		else
		{
			new TFDeepDiveGiftRewardsList().showDeepDiveGiftRewardsDialog();
		}
	}

	private void showRateUs5StartMessage()
	{
		try
		{
			TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
			boolean rated = preferences.getBoolean("USER_HAS_RATED_5_STARS", false);

			if (!rated)
			{
				final GapiConfig instance = GapiConfig.getInstance();
				if (instance.responseObject.isRateGameEnabled()
						&& (UserManager.getInstance().level >= instance.responseObject.getRateGameLevel()))
				{
					final String marketUrl;
					GapiConfig config = GapiConfig.getInstance();
					String rateMsg = config.getMsgById("rate_app_message");
					// A missing or empty configured message falls back to the built-in English
					// text.
					if (rateMsg == null || rateMsg.equals(""))
					{
						rateMsg = "Enjoying TapFish? Please rate us with 5 Stars in the Android Market! Thanks for supporting!";
					}
					marketUrl = instance.responseObject.getRateGameLink();
					// The dialog is offered only when the configured store link passes validation.
					if (TapFishUtil.validateUrl(marketUrl))
					{
						DialogManager.getInstance().show(rateMsg, "", "Rate", "Cancel", true, true,
								new DialogNotificationListener()
								{
									
									public void onOk()
									{
										DialogManager.getInstance().hide();
										if (!TapFishUtil.isConnectedToInternet())
										{
											String messageToAddToEn = "Unable connecting to the server at the moment. please try later";
											String message = null;
											message = messageToAddToEn;
											final String heading_msg = "Unable to connect";

											DialogManager.getInstance().show(message, heading_msg, "OK", null,
													true, false, new DialogNotificationListener()
													{
														
														public void onOk()
														{
															DialogManager.getInstance().hide();

														}

														
														public void onDismiss()
														{

														}

														
														public void onCancel()
														{

														}

														
														public void onClose()
														{

														}
													});

										}
										else
										{
											// The rated flag is stored only when Rate is pressed
											// while online; the offline branch leaves it unset so
											// the prompt can return.
											TFPreferencesManager.getDefaultSharedPreferences()
													.putBoolean("USER_HAS_RATED_5_STARS", true);

											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
											TapFishActivity.getActivity().startActivity(intent);
										}
									}

									
									public void onDismiss()
									{
										// Any close without Rate reschedules the prompt through
										// checkForRateUs5StarMessage, so it comes back after the
										// configured delay until the user rates.
										if (!DialogManager.getInstance().isOkPressed)
										{
											checkForRateUs5StarMessage();
										}
									}

									public void onCancel()
									{
										DialogManager.getInstance().hide();
									}

									public void onClose()
									{
										DialogManager.getInstance().hide();
									}
								});
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("TapFishActivity", e);
		}
	}

	private boolean showbuttonDisableMsgDuringUnload()
	{
		boolean showMsgFlag = false;
		EventHandler instance = EventHandler.getInstance();
		// Event version 4 is the one cast to DeepDiveEvent here.
		if ((instance != null) && (instance.getEventVersion() == 4))
		{
			final DeepDiveEvent activeEvent = (DeepDiveEvent) instance.getActiveEvent();
			// The result is true whenever the current dive holds rewards, even when no dialog is
			// shown because one is already open or the event is not ready to unload.
			showMsgFlag = ((activeEvent != null) && (activeEvent.getCurrentDiveRewards() != null) && (activeEvent.getCurrentDiveRewards().size() > 0));

			if (showMsgFlag)
			{

				if (!unloadPopUpShown && activeEvent.isReadyToUnload())
				{

					// This flag keeps a second unload dialog from stacking while one is open;
					// every callback clears it so the next blocked tap can ask again.
					unloadPopUpShown = true;
					DialogManager.getInstance().show(
							"Buttons disabled during unloading. Would you like to unload all items instantly?",
							null, "Yes", "No", true, true, new DialogNotificationAdapter()
							{

								
								public void onCancel()
								{
									unloadPopUpShown = false;
									DialogManager.getInstance().hide();
								}

								public void onOk()
								{

									unloadPopUpShown = false;
									// The unload-in-progress flag is set before bulkUnload runs,
									// and the ready flag is cleared afterwards so the dialog is
									// not offered again.
									TFDeepDiveManager.setUnloadInProgress(true);
									DialogManager.getInstance().hide();
									UnloadRewards.getInstance().bulkUnload();
									activeEvent.setReadyToUnload(false);

								}

								public void onDismiss()
								{
									unloadPopUpShown = false;
								}
							});
				}
			}
		}
		return (showMsgFlag);
	}

	private void soundButtonClick(View view)
	{
		if (TapFishSoundManager.getInstance().isMusicOn)
		{
			TapFishSoundManager.getInstance().stopBackgroundMusic();
			toppanelMusic.setImageBitmap(textureManager.getBitmap("toppanel_musicoff"));
			TapFishSoundManager.getInstance().isMusicOn = false;
		}
		else
		{
			TapFishSoundManager.getInstance().playBackgroundMusic(R.raw.bubbles, 100.0F);
			toppanelMusic.setImageBitmap(textureManager.getBitmap("toppanel_musicon"));
			TapFishSoundManager.getInstance().isMusicOn = true;
		}
		// The new music state is saved so the choice persists.
		TFPreferencesManager.getDefaultSharedPreferences()
				.putBoolean("music", TapFishSoundManager.getInstance().isMusicOn);
	}

	private void startAnimation(View dailyBonusAnimlayout, StoreVirtualItem skins, String path1,
			String path2, int duration)
	{
		final AnimationDrawable finalAnimation = new AnimationDrawable();
		finalAnimation.addFrame(new BitmapDrawable(getBitmap(skins, path1)), duration);
		finalAnimation.addFrame(new BitmapDrawable(getBitmap(skins, path2)), duration);
		finalAnimation.setOneShot(false);
		dailyBonusAnimlayout.setBackgroundDrawable(finalAnimation);

		// start the animation
		dailyBonusAnimlayout.post(new Runnable()
		{
			public void run()
			{
				finalAnimation.start();
			}
		});
	}

	private void storeOptionButtonClick(View view)
	{
		StoreController.getInstance().isFeatureButtonClicked = false;
		// On a neighbor's tank only the neighbor subset of controls is disabled.
		if (SocialManager.getInstance().neighborShowing)
		{
			DisableNeighborOperations();
		}
		else
		{
			DisableAllOperations();
		}
		OptionMenuPopup.getInstance().show();
	}  

	private void tankListButtonClick(View view)
	{
		if (SocialManager.getInstance().neighborShowing)
		{
			DisableNeighborOperations();
		}
		else
		{
			DisableAllOperations();
		}
		findViewById(R.id.progressBarInfo).setVisibility(View.VISIBLE);
		// A new panel is built only when none is showing, so repeated taps do not stack panels.
		if (!PopUpManager.getInstance().isPannelManagerShowing)
		{
			PannelManager infoPanel = new PannelManager();
			infoPanel.show(UserManager.getInstance().level, UserManager.getInstance().gameCoins,
					UserManager.getInstance().gameBucks);
		}
	}

	private void tankNameButtonClick(View view)
	{
		DisableAllOperations();
		PopUpManager.getInstance().show(RenameDialogPopup.class,
				new Object[] { TankManager.getInstance().getCurrentTank() });
	}

	private void updateBuyAdsFlag(boolean adShowFlag)
	{
		final TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();

		final boolean adFlag = prefs.getBoolean("BUY_ADS_FLAG", false);

		// Once BUY_ADS_FLAG is true it is never cleared here; only a false value can be
		// overwritten.
		if (!adFlag)
		{
			prefs.putBoolean("BUY_ADS_FLAG", adShowFlag);
		}
	}

	private void useDummyUserDetails()
	{
		final TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();

		UserManager.getInstance().userInformation = new FriendDB();
		UserManager.getInstance().userInformation.name = prefs.getString("userSocialName",
				"");
		// With no saved social name, the device udid doubles as the display name.
		if (UserManager.getInstance().userInformation.name == null
				|| UserManager.getInstance().userInformation.name.equals(""))
		{
			UserManager.getInstance().userInformation.name = GapiConfig.getInstance().udid;
		}
		UserManager.getInstance().userInformation.udid = GapiConfig.getInstance().udid;
		UserManager.getInstance().userInformation.skin = GapiConfig.getInstance().game;
	}

	public void BlinkText(Boolean isRewarded, TextView view)
	{
		if (isHudbarVisible())
		{
			AnimationsManager.isCoinsAnim = false;
			AnimationsManager.isBuckAnim = false;
			// The text blinks for 1800 ms with a 300 ms interval, about six toggles. Rewarded
			// amounts flash green, deductions red, and onFinish always restores white.
			new BlinkTextTimer(300 * 6, 300, view, isRewarded)
					.start();
		}
	}

	/*
	 * Disables all operations in the home screen
	 */
	public void DisableAllOperations()
	{
		// Nothing happens until loading is done, because the views used below are not set before
		// that.
		if(!isLoadingDone)
		{
			return;
		}
		
		if (questListLayout != null)
		{
			int count = questListLayout.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View v = questListLayout.getChildAt(i);
				if (v != null)
				{
					v.setEnabled(false);
				}
			}
		}

		questHideButton.setEnabled(false);
		questListLayout.setEnabled(false);
		giftButtonLayout.setEnabled(false);
		settingsButton.setEnabled(false);
		wallpaperBtn.setEnabled(false);
		breedButton.setEnabled(false);

		storeOptionButton.setEnabled(false);
		newToolBarOptionButton.setEnabled(false);
		homeButton.setEnabled(false);
		bookmarkButton.setEnabled(false);

		toppanelInfo.setEnabled(false);
		coinsImage.setEnabled(false);
		bucksImage.setEnabled(false);
		gameAviaryName.setEnabled(false);
		lockTank.setEnabled(false);
		eventButton.setEnabled(false);
		hudBarSlideButton.setEnabled(false);

		// Marks a popup as open, and EnableAllOperations clears the mark when the controls come
		// back.
		PopUpManager.getInstance().isPopupOpened = true;
	}

	public void DisableNeighborOperations()
	{
		settingsButton.setEnabled(false);
		breedButton.setEnabled(false);

		storeOptionButton.setEnabled(false);
		homeButton.setEnabled(false);
		bookmarkButton.setEnabled(false);

		toppanelInfo.setEnabled(false);
		toppanelInfo.setClickable(false);
		coinsImage.setEnabled(false);
		bucksImage.setEnabled(false);
		lockTank.setEnabled(false);
		hudBarSlideButton.setEnabled(false);

		PopUpManager.getInstance().isPopupOpened = true;
	}

	/*
	 * Enables all operation in home screen
	 */

	public void EnableAllOperations()
	{
		TutorialController tutoController = TutorialController.getInstance();
		// While the tutorial is not complete, the controls stay locked even if a popup asks to
		// enable them.
		if (!tutoController.isTutorialComplete() || !isLoadingDone)
		{
			return;
		}
		
		if (questListLayout != null)
		{
			int count = questListLayout.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View v = questListLayout.getChildAt(i);
				if (v != null)
				{
					v.setEnabled(true);
				}
			}
		}

		questHideButton.setEnabled(true);
		questListLayout.setEnabled(true);
		giftButtonLayout.setEnabled(true);
		settingsButton.setEnabled(true);
		wallpaperBtn.setEnabled(true);
		breedButton.setEnabled(true);

		storeOptionButton.setEnabled(true);
		newToolBarOptionButton.setEnabled(true);
		homeButton.setEnabled(true);
		bookmarkButton.setEnabled(true);

		toppanelInfo.setEnabled(true);
		coinsImage.setEnabled(true);
		bucksImage.setEnabled(true);
		gameAviaryName.setEnabled(true);
		lockTank.setEnabled(true);
		eventButton.setEnabled(true);
		hudBarSlideButton.setEnabled(true);

		questUIShowing = false;
		// Also hides the event progress bar and resets the quest UI flag, which the disable path
		// does not touch.
		eventProgressBar.setVisibility(ProgressBar.INVISIBLE);
		PopUpManager.getInstance().isPopupOpened = false;
	}

	public void EnableNeighborOperations()
	{
		settingsButton.setEnabled(true);
		breedButton.setEnabled(true);

		storeOptionButton.setEnabled(true);
		homeButton.setEnabled(true);
		bookmarkButton.setEnabled(true);

		toppanelInfo.setEnabled(true);
		toppanelInfo.setClickable(true);
		hudBarSlideButton.setEnabled(true);

		newToolBarOptionButton.setEnabled(true);

		PopUpManager.getInstance().isPopupOpened = false;
	}

	public boolean actionOnBubbleEventExpiryButtonClick()
	{
		final EventHandler instance = EventHandler.getInstance();
		boolean performedAction = false;
		if ((instance != null)
				&& instance.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))
		{
			// The return value tells the caller that the expiry was handled, so the normal click
			// action can be skipped.
			eventExpiryAction();
			performedAction = true;
		}

		return performedAction;
	}

	public void addFreeFishTimerOnHome()
	{
		// Event version 5 is the one cast to BubbleFishEvent; the drop time is given in minutes
		// and passed on in seconds, so 15 minutes becomes 900.
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null
				&& EventHandler.getInstance().getEventVersion() == 5
				&& BubbleFishEventHandler.getInstance().isEventActive(
						UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
		{
			((BubbleFishEvent) (EventHandler.getInstance().getActiveEvent()))
					.DropFreeBubbleFishZ(((BubbleFishEvent) (EventHandler.getInstance()
							.getActiveEvent())).getFreeFishDropTimeInMin() * 60);
		}
	}

	public void checkBuyAdsFlag(ConnectResponseModel cResponse)
	{
		if (cResponse != null)
		{
			if (cResponse.getCustomMap() == null)
			{
				updateBuyAdsFlag(false);
			}
			else
			{
				String adShow = (String) cResponse.getCustomMap().get("BuyAds");
				// Only "yes" and "no", in any case, change the flag; any other value leaves the
				// stored flag as it was.
				if (adShow.equalsIgnoreCase("no"))
				{
					updateBuyAdsFlag(false);
				}
				else if (adShow.equalsIgnoreCase("yes"))
				{
					updateBuyAdsFlag(true);
				}
			}
		}
	}

	public void checkEventExpiryGiftButton()
	{
		// The reward count is read on the calling thread; only the view update is posted to the
		// main looper.
		final int totalRewards = TapFishDataHelper.getInstance()
				.getGlobalGiftRewardItems()
				.size();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				// The gift button is only ever shown here, never hidden, and only when at least
				// one reward is waiting.
				if (totalRewards > 0)
				{

					eventGiftButtonLayout.setVisibility(RelativeLayout.VISIBLE);
					totalEventGifts.setText("" + totalRewards);
				}
			}
		});
	}

	public void checkForRateUs5StarMessage()
	{
		try
		{
			GapiConfig config = GapiConfig.getInstance();
			if (config.responseObject.isRateGameEnabled()
					&& (UserManager.getInstance().level >= config.responseObject.getRateGameLevel()))
			{
				int rateGameTimeDelayInMins = GapiConfig.getInstance().responseObject.getRateGameNotificationTimeDelay();
				// The interval is the delay plus one second, always longer than the whole
				// countdown, so onTick never fires and the timer only waits, then calls onFinish
				// once. For a delay of 5 minutes the timer runs 300000 ms with a 301000 ms
				// interval.
				RateGameCounter timer = new RateGameCounter(
						rateGameTimeDelayInMins * 60 * 1000, 1000 
								+ (rateGameTimeDelayInMins * 60 * 1000));
				timer.start();
			}
		}
		catch (Exception e)
		{
			GapiLog.e("TapFishActivity", e);
		}
	}

	public void checkMenuButtonToGlow()
	{
		final ImageView storeFeatureButtonGlow = (ImageView) findViewById(R.id.storeOptionButtonGlowImage);
		if (storeFeatureButtonGlow != null)
		{
			String userTouVersion = TFPreferencesManager.getDefaultSharedPreferences()
					.getString("user_tou_version", "");
			String productTouVersion = TFPreferencesManager.getDefaultSharedPreferences()
					.getString("TERMS_OF_USE_VERSION", "");
			boolean userTouCompareFlag = userTouVersion.equalsIgnoreCase(productTouVersion);
			// An event glow wins; otherwise glow only while the breed button is not glowing
			if (shouldMenuButtonGlowForEvent()
					|| ((DailySpinPopup.shouldSpinButtonGlow()
							|| TapFishUtil.shouldUserMessageButtonGlow() || (userTouCompareFlag == false))
							&& (SocialManager.getInstance().neighborShowing == false) && ((UserManager.getInstance().isUserNew() == false) || (UserManager.getInstance().isUserNew() && TFQuestHandler.getInstance()
							.getQuestCompletedInFirstRun() >= 3)) && !checkBreedButtonToGlow()))
			{
				glowMenuButton();
			}
			else
			{
				// When the menu does not glow, the daily bonus animation is stopped and released
				// so a later glow starts a new one.
				stopGlowMenuButton();
				if (dailyBonusButtonAnimation != null)
				{
					dailyBonusButtonAnimation.stop();
					dailyBonusButtonAnimation = null;
				}
			}
		}
	}

	
}
