package com.dalrinor.tapfish;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.friend.FriendConfig;
import com.dalrinor.gapi.common.friend.GetFriendListNotificationListener;
import com.dalrinor.gapi.common.friend.GetUserNotificationListener;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.bubble.BlinkingUpdateThread;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.SubmarineRewards;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.NewUserMessagePopUp;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;
import com.dalrinor.tapfish.wallpaper.LiveWallpaperUtil;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.ArrayList;
import java.util.HashMap;

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener, View.OnClickListener{

	private Button viDefaultStore = null;
	public Button eventButton = null;
	public ImageView breedButtonGlowImage = null;
	public TextView eventNotification;
	public RelativeLayout adRelativeLayout = null;
	public MobclixMMABannerXLAdView adView = null;

	public boolean isUserMessageShown = false;
	private static TapFishActivity m_Activity;
	public BlinkingUpdateThread blinkingUpdateThread = null;

	public EventManager eventManager = null;
	public boolean isFishEggOpenedFromTool = false;
	AnimationDrawable breedButtonGlowAnimation = null;


	public void showTrainingEventUI() {
		StoreController.getInstance().viShowing = false;
		isFishEggOpenedFromTool = false;
		TapFishActivity.getActivity().setGameState((short) 0);

		if (TFTrainingEventHandler.getInstance().isEventDataCorrupt() == 1){
			DialogManager.getInstance().show ("There is some problem in Training Event data. Please check.", "", "Ok", "", true, false, new DialogNotificationAdapter() {
				@Override
				public void onOk() {
					EnableAllOperations();
					DialogManager.getInstance().hide();
				}
			});
		}
		else if (!TFTrainingEventHandler.getInstance().isEventExpired())
		{
			TFTrainingEventHandler.getInstance().showTrainingEvent();

			// This key is stored per event id. The start event is logged only on the first open of
			// each event, and the open event is logged on every call.
			String eventIdKey = "Event " + TFTrainingEventHandler.getInstance().getEventId();
			TFSharedPreferences tFSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
			String eventIDForFlurry = TFTrainingEventHandler.getInstance().getEventId();
			String currentEvent = TFTrainingEventHandler.getInstance().getEventName();

			//Log the flurry event only when event starts
			boolean value = tFSharedPreferences.getBoolean(eventIdKey, false);
			if (!value)
			{
				tFSharedPreferences.putBoolean(eventIdKey, true);

				if(eventIDForFlurry != null && currentEvent != null)
				{
					FlurryHandler.logFlurryEventTrainingFestivalStart(eventIDForFlurry, currentEvent);
				}

			}
			if (eventIDForFlurry != null && currentEvent != null) {
				FlurryHandler.logFlurryEventTrainingFestivalOpen(eventIDForFlurry, currentEvent);
			}

		}
		else
		{
			String message= null;
			if(GapiConfig.getInstance()!= null && GapiConfig.getInstance().languageResourcesHashMap != null)
				message= GapiConfig.getInstance().languageResourcesHashMap.get("event_expiry_gifting_message");
			if(message!= null)
				message= message.replaceAll("\\\\n", "\n");
			DialogManager.getInstance().show (message, null, "OK", null, true,false, new DialogNotificationAdapter() {

				@Override
				public void onDismiss() {
					super.onDismiss();
					DialogManager.getInstance().hide();
					TapFishActivity.this.hideEventButton();
					ActiveEventDB activeEventDB =TapFishDataHelper.getInstance().getActiveEventDB();
					// The event is expired only once the game clock is past its stored end time.
					// Dismissing earlier just hides the button.
					if (GameTimeUtil.getInstance().getCurrentTime() > activeEventDB.getEndTime()) {
						PostEventGiftingManager.getInstance().expireCurrentEvent();
					}
				}

				public void onOk() {
					DialogManager.getInstance().hide();
				}
			});

			removeTrainingEventTimers();
		}
	}

	public void showUserMessage(){
		boolean userMsgEnabled = true;
		// The message is enabled by default only when the config or its attribute map is missing.
		// If the map exists but lacks "userMsgEnabled", parseBoolean(null) yields false and the
		// message is disabled.
		if (GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject != null 
				&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null 
				&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null) {
			String userMsgEnabledStr = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
			userMsgEnabled = Boolean.parseBoolean(userMsgEnabledStr);
		}

		if(!isUserMessageShown && StoreController.getInstance().userMessageModel != null 
				&& !StoreController.getInstance().userMessageModel.getMessage().equalsIgnoreCase("") 
				&& userMsgEnabled) {

			ConnectResponseModel connectResponseModel = GapiConfig.getInstance().responseObject;
			int userMsgLevelRequired=1;
			if(connectResponseModel == null){
				userMsgLevelRequired=1;
			} else {
				HashMap<String,String> map = connectResponseModel.getCustomAttributesMap();
				if(map==null){
					userMsgLevelRequired=1;
				} else {
					String userMsgLevelRequiredStr  = map.get("userMsgLevelRequired");
					userMsgLevelRequired = TapFishUtil.parseInt(userMsgLevelRequiredStr, 1);
				}
			} 

			if (!isFinishing() && UserManager.getInstance().level >= userMsgLevelRequired) {
				PopUpManager.getInstance().show(NewUserMessagePopUp.class, null);
			}

			// This is set even when the popup was skipped for level or finishing, so the message
			// is not offered again while this flag stays true.
			isUserMessageShown = true;
		}
		showCurrencyAddedMsg();
		EventHandler eventHandler = EventHandler.getInstance();
		if(eventHandler != null && eventHandler.getEventVersion() == 4  
				&& eventHandler.isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){

			// For version 4, the active event is cast to DeepDiveEvent without a type check.
			DeepDiveEvent deepDiveEvent = (DeepDiveEvent) eventHandler.getActiveEvent();
			EventState currentEventState = eventHandler.getCurrentEventState();

			if(deepDiveEvent != null){
				SubmarineRewards submarineRewards = (SubmarineRewards) currentEventState.getStateTable("submarine_rewards");
				boolean isDiveCompleted = isDiveCompleted();
				// A clam or dive message appears when the dive is unfinished or no submarine
				// rewards are recorded. It appears only after the deep dive tutorial is done.
				if((!isDiveCompleted || submarineRewards == null || submarineRewards.size() <=0) && DeepDiveEvent.isDeepDiveTutorialCompleted()){
					showClamOrDiveMessage(isDiveCompleted);
				}
			}		
		}else if(eventHandler != null && eventHandler.getEventVersion() == 5  
				&& eventHandler.isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){			
			showBubbleEventMessages();
		}

		if(PostEventGiftingManager.getInstance().shouldShowExpiryMessageonStart()){
			showEventExpiryMessage();
		}

		// Feed and clean rewards are applied as one sum. For example, cleanCoins 5 and feedCoins
		// 10 give updateGameCoins(15).
		UserManager.getInstance().updateGameCoins(UserManager.getInstance().cleanCoins + UserManager.getInstance().feedCoins);
		UserManager.getInstance().updateGameXps(UserManager.getInstance().cleanXP + UserManager.getInstance().feedXP);
		String feededNeighbor = "";
		if(SocialManager.getInstance().usersFeeded!= null && SocialManager.getInstance().usersFeeded.size() > 0)
		{
			// Only the last neighbour in the list is named, while the amounts are the running
			// totals.
			feededNeighbor = SocialManager.getInstance().usersFeeded.get(SocialManager.getInstance().usersFeeded.size()-1) +
			String.format(" has fed your fish. You have been awarded with %d coin(s) and %d XP.", 
					UserManager.getInstance().feedCoins, UserManager.getInstance().feedXP);
		}
		// The bubble needs both coins and XP to be non-zero, so a reward with XP 0 shows nothing.
		if(!feededNeighbor.equals("") && UserManager.getInstance().feedCoins != 0 && UserManager.getInstance().feedXP != 0 && m_Activity != null)
		{
			TapFishBubblePopupManager.getInstance().show(feededNeighbor); 
		}
		
		String cleanedNeighbor = "";
		if(SocialManager.getInstance().usersCleaned!= null && SocialManager.getInstance().usersCleaned.size() > 0)
		{
			cleanedNeighbor= SocialManager.getInstance().usersCleaned.get(SocialManager.getInstance().usersCleaned.size()-1)+
					String.format(" has cleaned your tanks. You have been awarded with %d coin(s) and %d XP.", 
						UserManager.getInstance().cleanCoins, UserManager.getInstance().cleanXP );

		}
		if(!cleanedNeighbor.equals("") && UserManager.getInstance().cleanCoins != 0 && UserManager.getInstance().cleanXP != 0 && m_Activity != null) {
			TapFishBubblePopupManager.getInstance().show(cleanedNeighbor); 
		}

		String revivedNeighbor = "";
		if(SocialManager.getInstance().usersRevived!= null && SocialManager.getInstance().usersRevived.size() > 0)
		{
			// A revive carries no reward figures and is shown as a dialog rather than a bubble.
			revivedNeighbor= SocialManager.getInstance().usersRevived.get(SocialManager.getInstance().usersRevived.size() - 1) + " has revived your dead fish.";
		}
		if(!revivedNeighbor.equals(""))
		{

			DialogManager.getInstance().show (revivedNeighbor, "", "Ok", "", true, false, new DialogNotificationListener() {

				public void onCancel() {

				}

				public void onClose() {


				}

				public void onDismiss() {

				}

				public void onOk() {
					DialogManager.getInstance().hide();
				}
			});
		}

		checkForRateUs5StarMessage();

	}
	/**
	 * This builds a two-frame animation with equal frame durations, sets it as the view background
	 * and returns it so the caller can stop it.
	 */
	public AnimationDrawable startAnimationFromDrawableImages(View targetView, final String frame1, final String frame2, int duration, boolean isOneShot) {
		final AnimationDrawable finalAnimation = new AnimationDrawable();

		BitmapDrawable tex1Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame1));
		finalAnimation.addFrame(tex1Frame, duration);

		BitmapDrawable tex2Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame2));
		finalAnimation.addFrame(tex2Frame, duration);

		finalAnimation.setOneShot(isOneShot);

		targetView.setBackgroundDrawable(finalAnimation);

		//Start Animation using finalAnimation
		targetView.post(new Runnable() {

			public void run() {
				finalAnimation.start();
			}
		});

		return finalAnimation;

	}

	/**
	 * This is the same as the two-frame version with a third frame. All frames share one duration.
	 */
	public AnimationDrawable startAnimationFromDrawableImages(View targetView, final String frame1, final String frame2, final String frame3, int duration, boolean isOneShot) {
		final AnimationDrawable finalAnimation = new AnimationDrawable();

		BitmapDrawable tex1Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame1));
		finalAnimation.addFrame(tex1Frame, duration);

		BitmapDrawable tex2Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame2));
		finalAnimation.addFrame(tex2Frame, duration);

		BitmapDrawable tex3Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame3));
		finalAnimation.addFrame(tex3Frame, duration);

		finalAnimation.setOneShot(isOneShot);

		targetView.setBackgroundDrawable(finalAnimation);

		//Start Animation using finalAnimation
		targetView.post(new Runnable() {

			public void run() {
				finalAnimation.start();
			}
		});

		return finalAnimation;

	}

	public void startBlinkingCountThread(){
		if(null != EventHandler.getInstance() && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()) 
				&& EventHandler.getInstance().getEventVersion() == 5){
			// Each call with an active version 5 event starts a new thread and replaces the stored
			// reference.
			blinkingUpdateThread = new BlinkingUpdateThread();
			blinkingUpdateThread.start();
		}
	}

	public void stopBreedButtonGlow() {
		// The glow image is touched only while the animation is set. Both are cleared together, so
		// a second call skips this block.
		if(breedButtonGlowAnimation != null) {
			breedButtonGlowAnimation.stop();
			breedButtonGlowAnimation = null;

			breedButtonGlowImage.setImageDrawable(null);
			breedButtonGlowImage.setVisibility(View.GONE);
			breedButtonGlowImage = null;
		}
		// The event tutorial counts as done only once the step 5 intro flag has been stored.
		if(EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null && TFPreferencesManager.getDefaultSharedPreferences().getBoolean("eventIntroScreenStep5Finished", false))	
			EventManager.getInstance().setEventTutorialDone(); 
	}

	public void stopGlowMenuButton() {
		ImageView breedButtonGlow = (ImageView) findViewById(R.id.storeOptionButtonGlowImage);
		breedButtonGlow.setVisibility(View.INVISIBLE);
		breedButtonGlow.setAnimation(null);
		breedButtonGlow.setBackgroundDrawable(null);
	}

	public void toggleDefaultStoreButton(boolean status) {
		// The button is always hidden, whatever the status.
		viDefaultStore.setVisibility(View.INVISIBLE);
	}

	public void updateEventButton(){
		eventButton.setBackgroundResource(R.layout.event_button_glow_pressed);
	}

	public void updateFirstEventNotificationCount() {		
		if(EventManager.getInstance() != null && EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null){ 
			int notificationCount = EventManager.getInstance().getNotificationCount();
			updateFirstEventNotificationCount(notificationCount);
		}
	}

	/**
	 * A count of 0 or less hides the badge. While a neighbour is being viewed, the badge is left
	 * unchanged.
	 */
	public void updateFirstEventNotificationCount(int notificationCount) {		
		if(EventManager.getInstance() != null && EventManager.getInstance().isEventActive() && !SocialManager.getInstance().neighborShowing && EventManager.getInstance().getEventTimeRemainingString() != null){ 
			if(notificationCount > 0) {
				String tillTextToset="";		
				eventNotification.setVisibility(View.VISIBLE);
				tillTextToset=String.valueOf(notificationCount);	
				eventNotification.setText(tillTextToset);					


			} else {
				eventNotification.setVisibility(View.GONE);
			}
		}
	}

	//Live Wallpaper Handling..

	public void wallpaperButtonClick(View v) {
		//Pop up to confirm the selected tank as Live Wallpaper...
		DisableAllOperations();
		DialogManager.getInstance().show ("Do you want to set this tank as Live Wallpaper?", "", "Yes", "No", true, true, new DialogNotificationListener() {
			public void onOk() {
				DialogManager.getInstance().hide();
			}
			public void onCancel() {
				DialogManager.getInstance().hide();
			}
			public void onClose() {

			}
			// The tank is set only here, after the dialog closes, and only if OK was pressed.
			// Operations disabled before the dialog are re-enabled below even when setting the
			// wallpaper throws.
			public void onDismiss() {
				try {				
					if (DialogManager.getInstance().isOkPressed) {
						//Set TapFish Live Wallpaper
						LiveWallpaperUtil.setCurrentTankAsLiveWallpaper(BaseActivity.getContext(), TankManager.getInstance().getCurrentTank());
						FlurryHandler.logFlurryEventLiveWallpaperSet();
						//New Values for Tank
						TFPreferencesManager.getDefaultSharedPreferences().putInteger("SELECTED_WALLPAPER_ID", TankManager.getInstance().getCurrentTank().getTankId());

						WallpaperManager wpm = WallpaperManager.getInstance(BaseActivity.getContext());
						// If this package already provides the active live wallpaper, only a
						// confirmation is shown. Otherwise the system chooser opens, if the
						// platform offers one.
						if (wpm != null && wpm.getWallpaperInfo() != null && wpm.getWallpaperInfo().getPackageName() != null && wpm.getWallpaperInfo().getPackageName().equalsIgnoreCase(BaseActivity.getContext().getPackageName())) {	

							DialogManager.getInstance().show ("Your tank has been set as Live Wallpaper.", "", "Ok", "", true, false, new DialogNotificationListener() {

								public void onCancel() {

								}

								public void onClose() {


								}

								public void onDismiss() {
								}

								public void onOk() {
									DialogManager.getInstance().hide();
								}
							});



						} else {
							if(TapFishUtil.isIntentAvailable(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)){
								//GO to Live Wallpaper Setting Screen
								Intent goLiveIntent = new Intent();
								goLiveIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
								// The result returns to onActivityResult with request code 2000.
								startActivityForResult(goLiveIntent, 2000);



							}
						}


					}
				}catch (Exception e) {
					GapiLog.e("TapFishActivity", e);
				}
				// In neighbour view only neighbour operations are restored.
				if(SocialManager.getInstance().neighborShowing) {
					EnableNeighborOperations();
				}else{
					EnableAllOperations();
				}
			}
		});

	}

	/**
	 * When the countdown ends, the ad is cancelled and its container emptied. The reference is
	 * cleared so a later finish skips the cancel.
	 */
	private class SplashCounter extends CountDownTimer{

		public SplashCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			if(adView != null)
			{
				adView.cancelAd();
				adView = null;
			}
			adRelativeLayout.removeAllViews();

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	/**
	 * The text colour alternates on each tick, green when rewarded and red otherwise, and ends
	 * white. For example, 3000 ms at 500 ms intervals gives about six alternations.
	 */
	private class BlinkTextTimer extends CountDownTimer{

		private TextView text = null;
		private boolean isRewarded = false;
		private byte color = 0;

		public BlinkTextTimer(long millisInFuture, long countDownInterval, TextView txt, boolean rewarded) {
			super(millisInFuture, countDownInterval);
			text = txt;
			isRewarded = rewarded;
		}

		@Override
		public void onFinish() {
			text.setTextColor(Color.WHITE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(isRewarded == true){
				if(color  == 0){
					text.setTextColor(Color.GREEN);
					color =1;
				} else {
					text.setTextColor(Color.WHITE);
					color =0;
				}
			} else {
				if(color  == 0){
					text.setTextColor(Color.RED);
					color =1;
				} else {
					text.setTextColor(Color.WHITE);
					color =0;
				}
			}

		}

	}

	private class RateGameCounter extends CountDownTimer{

		public RateGameCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			if(!eventManager.isTutorialInProgress())
				showRateUs5StartMessage();

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	private class TapFishGetFriendListNotificationListener implements GetFriendListNotificationListener
	{




		public void onFailure(String failureMessage) {

		}

		public void onNetworkFailure(String failureMessage) {

		}

		/**
		 * Every entry is stored with type "FRIEND" and its game as the skin.
		 */
		public void onSuccess(ArrayList<FriendConfig> friendlist) {
			ArrayList<FriendDB> list = new ArrayList<FriendDB>();

			for (FriendConfig f : friendlist) {
				FriendDB friend = new FriendDB();
				friend.name = f.getUsername();
				friend.udid = f.getUdid();
				friend.type = "FRIEND";
				friend.skin= f.getGame();
				list.add(friend);
			}
			TapFishDataHelper.getInstance().updateFriendList(list);	

			// The update bubble appears only after the tutorial is complete.
			if(TapFishActivity.m_Activity != null && TutorialController.getInstance().isTutorialComplete()){
				TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("friend_list_updated"));
			}


		}

		public void onCancel() {

		}

	}

	/**
	 * Cancel, failure and network failure all fall back to placeholder details. A null success
	 * response changes nothing.
	 */
	private class UserDetailsResponseListner implements GetUserNotificationListener
	{
		public void onCancel() {

			useDummyUserDetails();
		}

		public void onFailure(String failureMessage) {

			useDummyUserDetails();

		}

		public void onNetworkFailure(String failureMessage) {

			useDummyUserDetails();

		}

		public void onSuccess(FriendConfig response) {


			if(response!= null)
			{
				UserManager.getInstance().userInformation = new FriendDB();
				UserManager.getInstance().userInformation.name =  response.getUsername();
				// The udid and skin come from the local config, not from the response.
				UserManager.getInstance().userInformation.udid =  GapiConfig.getInstance().udid;
				UserManager.getInstance().userInformation.skin =  GapiConfig.getInstance().game;
				UserManager.getInstance().userInformation.email = response.getEmail();

				TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
				// The flag is cleared before the fetch, so each time it is set it triggers only
				// one fetch.
				boolean isFriendListUpdated = pref.getBoolean("IsFriendListUpdated",false);
				pref.putBoolean("IsFriendListUpdated", false);

				pref.putString("userSocialName", UserManager.getInstance().userInformation.name);

				if(isFriendListUpdated == true)
				{

					getFriendListFromServer();
				}

				if(null!= EventHandler.getInstance()){
					Event activeEvent = EventHandler.getInstance().getActiveEvent() ;
					boolean isEventActive = EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime());
					if(activeEvent!= null && isEventActive) {
						IStoreItemModel eventVirtualItem = activeEvent.getEventVirtualItem();
						if(eventVirtualItem!= null){
							String eventVirtualItemId = eventVirtualItem.getId();
							int eventVersion = activeEvent.getEventVersion();
							// Update the logged-in user's leaderboard entry with the social name
							if(Gapi.getInstance().getLeaderBoard()!= null){
								LeaderBoardCurrentUserModel currentUserDetails = Gapi.getInstance().getLeaderBoard().getCurrentUserDetails();
								if(currentUserDetails!= null){
									if(UserManager.getInstance().userInformation!= null)
										currentUserDetails.setName(UserManager.getInstance().userInformation.name);
									// The cast drops any fractional part of the score.
									int userScore = (int) currentUserDetails.getScore();
									String userName = currentUserDetails.getName();
									// The player is re-inserted with the social name, tagged with
									// the event version and the event's virtual item id.
									Gapi.getInstance().getLeaderBoard().insertPlayer(userScore, userName , GameTimeUtil.getInstance().getCurrentTime(), String.valueOf(eventVersion), eventVirtualItemId);
								}
							}
						}
					}
				}

			}

		}
	}
}
