package com.dalrinor.tapfish;

import android.content.pm.ActivityInfo;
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
import com.dalrinor.engine.overlayview.SampleOverlayService;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.tapfish.breedingevent.TFAwardAlertDialog;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.ui.BreedingEventCatchFishUI;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.deepdive.state.DeepDiveCollectionRewardStateTable;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.user.UserManager;
import com.dalrinor.tapfish.wallpaper.LiveWallPaperService;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

import java.util.ArrayList;

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener, View.OnClickListener {

	private static TapFishActivity m_Activity;

	private  String inAppUserId = null;
	public  Button newToolBarOptionButton = null;
	public  Button backgroundNewToolBarOptionButton= null;
	public  Button storeOptionButton = null;
	public  Button breedButton = null;
	public  Button bookmarkButton = null;

	private Button coinsImage = null;
	private Button bucksImage = null;
	private Button homeButton = null;
	private Button toppanelInfo = null;
	private Button wallpaperBtn = null;
	private Button settingsButton = null;

	public Button eventButton = null;
	private Button hudBarSlideButton = null;
	public TextView eventNotification;
	public TextView totalClamCount;

	public TextView gameAviaryName = null;
	public ImageView lockTank = null;

	private ImageView questHideButton = null;

	private ProgressBar eventProgressBar = null;

	public RelativeLayout adRelativeLayout = null;

	private LinearLayout questListLayout = null;

	public boolean isDailySpinShown  = false;

	public boolean dailySpinEnabled = true;

	public boolean isHomePressed = true;
	
	public RelativeLayout giftButtonLayout = null;
	
	public TextView breedCountTextView = null;
	
	ArrayList<CountDownTimer> breedCountTimers = null;
	private boolean shouldMenuGlowForEvent = false;

	private boolean isQuestsVisible = true;
	
	public short menuLastState=0; 
	
	public boolean isFishEggOpenedFromTool = false;

	public boolean isLoadingDone=false;

	private boolean questUIShowing = false;

	@Override
	protected void onPause() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		GapiLog.i("lifecycle", "TapFishActivity onPause");
		TransparentDialog.getInstance().hide();
		// User data is saved only while the player's own tank is shown, not while a neighbor is
		// being viewed.
		if(!SocialManager.getInstance().neighborShowing){
			UserManager.getInstance().updateUser();
		}
		if(TankManager.getInstance().getCurrentTank() != null)
		{
			// The current tank is saved whether or not a neighbor is showing. Hungry fish are fed
			// only for the player's own tank.
			TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());


			if(!SocialManager.getInstance().neighborShowing)
			{			
				if(TankManager.getInstance().getCurrentTank() != null)
					TankManager.getInstance().getCurrentTank().fedAllHungryFish();
			}
		}
		TapFishSoundManager.getInstance().stopAll();
		// A bookmarked neighbor is stored only when the player left the home tank before pausing.
		if (!isHomePressed && SocialManager.getInstance().bookmarkedNeighbor != null) {
			TapFishDataHelper.getInstance().insertFriend(SocialManager.getInstance().bookmarkedNeighbor);
		}
		isDailySpinShown = true;
		checkForLiveWallpaperUpdate();
		// All saving and stopping happens before the base class pauses.
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and start work wait until loading has finished, so nothing runs against game
		// state that is not yet loaded.
		if(isLoadingDone){
			TFActivityOnResume();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(isLoadingDone)
			TFActivityOnStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(!SocialManager.getInstance().neighborShowing){
			LiveWallPaperService.refreshWallpaper = true; 
		}
		GapiLog.i("lifecycle", "onStop()");
		// The overlay service keeps running only for an event of version 4. With no event handler,
		// or any other version, it is stopped.
		if(EventHandler.getInstance() == null && SampleOverlayService.isServiceRunning() ){
			SampleOverlayService.stop();
		}else if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() != 4 && SampleOverlayService.isServiceRunning() ){
			SampleOverlayService.stop();
		}
		FlurryHandler.stopFlurry(BaseActivity.getContext());
		// A breeding event in progress leaves operations disabled and its dialogs open. They are
		// re-enabled and hidden here so they do not remain on return.
		if(TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS){
			getActivity().EnableAllOperations();
			(new TFAwardAlertDialog()).hide();
			BreedingEventCatchFishUI.getInstance().hide();
		}
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView adnetworks) {

	}

	@Override
	public String query() {
		return null;
	}

	public void removeAds(){
		adRelativeLayout.removeAllViews();
	}

	public void removeFreeFishTimerForNeighbor(){
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null ){
			// The cast below relies on version 5 meaning the active event is a BubbleFishEvent.
			if(EventHandler.getInstance().getEventVersion()==5){
				if(BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
					BubbleFishEvent bubbleEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
					bubbleEvent.removeFreeFishTimer();
				}
			}
		}
	}


	/**
	 * The badge text itself is the running tally. Earlier timers are cancelled before the count is
	 * reset, so a repeated call does not let old timers add to the new total.
	 */
	public void setBreedCount(){
		if(breedCountTimers == null){
			breedCountTimers = new  ArrayList<CountDownTimer>();
		}else{
			int breedCountTimerSize = breedCountTimers.size();
			for(int timerIndex = 0;timerIndex<breedCountTimerSize;timerIndex++){
				breedCountTimers.get(timerIndex).cancel();
			}
		}
		
		// The tally must restart from "0" because every branch below parses the current text and
		// adds one.
		breedCountTextView.setText("0");
		
		ArrayList<BreedingTank> allCageData = TapFishDataHelper.getInstance().populateAllCages();
		if(allCageData != null){
			int numAllCages = allCageData.size();
			for(int cageNumber =0; cageNumber < numAllCages; cageNumber++){
				BreedingTank cage = allCageData.get(cageNumber);
				int aviaryStatus = cage.getAviaryStatus();
				if(aviaryStatus==705){
					CharSequence count = breedCountTextView.getText();
					if(count != null){
						int newCount = Integer.parseInt(count.toString());
						newCount++;
						breedCountTextView.setText(newCount+"");	
					}
				} else if(aviaryStatus == 704){
					StoreVirtualItem fishEgg = TapFishUtil.getVirtualItem((short) 2, (short) 0, TapFishUtil.parseShort(cage.getFish3Id()));
					if(fishEgg != null){
						long tempTime = cage.getTime();
						long millisUntil = (GameTimeUtil.getInstance().getCurrentTime() -  tempTime);
						// The breeding time minus the elapsed game time is treated as seconds, and
						// multiplying by 1000 gives the milliseconds CountDownTimer expects. For
						// example, a breeding time of 3600 with 600 already elapsed gives (3600 -
						// 600) * 1000 = 3,000,000 ms.
						long waitTime = (TapFishUtil.getFishBreedingTime(fishEgg) - millisUntil) * 1000L;
						// A wait of zero or less means breeding is already done, so the cage is
						// counted at once instead of getting a timer.
						if(waitTime>0){
							// The tick interval equals the whole wait, so onTick does no work and
							// the timer acts as a one-shot that bumps the tally in onFinish.
							CountDownTimer breedTimer= new CountDownTimer(waitTime, waitTime) {

								public void onTick(long millisUntilFinished) {
									
								}

								public void onFinish() {
									CharSequence count = breedCountTextView.getText();
									if(count != null){
										int newCount = Integer.parseInt(count.toString());
										newCount++;
										breedCountTextView.setText(newCount+"");	
									}
								}
							};
							breedTimer.start();
							breedCountTimers.add(breedTimer);
						}else{
							CharSequence count = breedCountTextView.getText();
							if(count != null){
								int newCount = Integer.parseInt(count.toString());
								newCount++;
								breedCountTextView.setText(newCount+"");	
							}
						}
					}else{
						CharSequence count = breedCountTextView.getText();
						if(count != null){
							int newCount = Integer.parseInt(count.toString());
							newCount++;
							breedCountTextView.setText(newCount+"");	
						}
					}

				}	
			}
			allCageData.clear();

			ArrayList<BreedingTank> mysteryCageData = TapFishDataHelper.getInstance().populateAllMysteryCages();
			int numMysteryCages = mysteryCageData.size();
			for(int cageNumber =0; cageNumber< numMysteryCages; cageNumber++){
				BreedingTank cage = mysteryCageData.get(cageNumber);
				int aviaryStatus = cage.getAviaryStatus();
				if(aviaryStatus==705){
					CharSequence count = breedCountTextView.getText();
					if(count != null){
						int newCount = Integer.parseInt(count.toString());
						newCount++;
						breedCountTextView.setText(newCount+"");	
					}
				} else if(aviaryStatus == 704){
					StoreVirtualItem fishEgg = TapFishUtil.getVirtualItem((short) 2, (short) 0, TapFishUtil.parseShort(cage.getFish3Id()));
					if(fishEgg != null){
						long tempTime = cage.getTime();
						long millisUntil = (GameTimeUtil.getInstance().getCurrentTime() -  tempTime);
						long waitTime = (TapFishUtil.getFishBreedingTime(fishEgg) - millisUntil) * 1000L;
						if(waitTime>0){
							CountDownTimer breedTimer= new CountDownTimer(waitTime, waitTime) {

								public void onTick(long millisUntilFinished) {
									
								}

								public void onFinish() {
									CharSequence count = breedCountTextView.getText();
									if(count != null){
										int newCount = Integer.parseInt(count.toString());
										newCount++;
										breedCountTextView.setText(newCount+"");	
									}
								}
							};
							breedTimer.start();
							breedCountTimers.add(breedTimer);
						}else{
							CharSequence count = breedCountTextView.getText();
							if(count != null){
								int newCount = Integer.parseInt(count.toString());
								newCount++;
								breedCountTextView.setText(newCount+"");	
							}
						}
					}else{
						CharSequence count = breedCountTextView.getText();
						if(count != null){
							int newCount = Integer.parseInt(count.toString());
							newCount++;
							breedCountTextView.setText(newCount+"");	
						}
					}

				}	
			}
			// Visibility is set only here, from the tally at the end of this call. Status 705
			// cages and finished 704 cages are included in it.
			if(breedCountTextView.getText()!=null){
				if(breedCountTextView.getText().equals("0")){
					breedCountTextView.setVisibility(View.GONE);
				}else{
					breedCountTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	
	
	/**
	 * The badge is touched only during an active version 4 event. Otherwise its visibility is left
	 * as it was.
	 */
	public void setClamCountNotification(){
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion()==4
				&& EventHandler.getInstance().getActiveEvent() != null 
				&& EventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
			int clamCount = 0;
			if(TankManager.getInstance().m_gameTanks != null)
			{
				for(Tank localTank : TankManager.getInstance().m_gameTanks)
				{
					// Clams in the tank on screen are excluded, so the badge counts only clams
					// waiting in other tanks.
					if(localTank.getTankId() != TankManager.getInstance().getCurrentTank().getTankId()){
						if(localTank.getClams() != null){
							clamCount +=  localTank.getClams().size();
						}
					}
				}

				// The badge is hidden when there are no clams or while a neighbor is being viewed.
				if(clamCount > 0 && !SocialManager.getInstance().neighborShowing){
					totalClamCount.setVisibility(View.VISIBLE);
					totalClamCount.setText(String.valueOf(clamCount));
				}else{
					totalClamCount.setVisibility(View.GONE);
				}
			}
		}
	}



	public void setDailySpinButtonEnabled(){
		dailySpinEnabled = true;
	}

	public void setDeepDiveNotificationCount(){
		final EventHandler manager = EventHandler.getInstance();
		if(manager != null){
			Event event = EventHandler.getInstance().getActiveEvent();
			if(event != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
				EventState eventState = EventHandler.getInstance().getCurrentEventState();
				if(eventState != null){
					DeepDiveCollectionRewardStateTable deepDiveRewardStateTable = (DeepDiveCollectionRewardStateTable) eventState.getStateTable("deep_dive_collection_reward_state");
					if(deepDiveRewardStateTable != null && !deepDiveRewardStateTable.isEmpty()){
						// Only the first tuple of the reward state table is read.
						DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple deepDiveRewardState = deepDiveRewardStateTable.get(0);
						if(deepDiveRewardState != null && deepDiveRewardState.getCollectionState() != null){
							ArrayList<Integer> collection = deepDiveRewardState.getCollectionState();
							if(collection != null){
								int collectionSize = collection.size();
								if(collectionSize > 0){
									int notificationCount = 0;
									// Each 0 entry counts once. For example, [1, 0, 0, 1] gives a
									// count of 2.
									for(int i=0;i<collectionSize;i++){
										int value = collection.get(i);
										// 0 marks an item not yet collected
										if( value == 0){
											notificationCount++;
										}
									}
									if(notificationCount >0 ){
										event.setNotificationCount(notificationCount);
										if(eventNotification!=null){
											final int count = notificationCount;
											// The view change is posted to the main looper, so
											// this method can be called from a thread other than
											// the UI thread.
											Handler pendingJobs = new Handler(Looper.getMainLooper());
											pendingJobs.post(new Runnable() {
												public void run() {
													eventNotification.setText(Integer.toString(count));
													eventNotification.setVisibility(TextView.VISIBLE);
												}
											});
										}
									}else if(eventNotification!=null){
										Handler pendingJobs = new Handler(Looper.getMainLooper());
										pendingJobs.post(new Runnable() {
											public void run() {
												eventNotification.setVisibility(TextView.INVISIBLE);
											}
										});
									}
								}
							}
						}
					}else if(eventNotification!=null){
						Handler pendingJobs = new Handler(Looper.getMainLooper());
						pendingJobs.post(new Runnable() {
							public void run() {
								eventNotification.setVisibility(TextView.INVISIBLE);
							}
						});
					}
				}
			}
		}
	}

	public void setGameState(short gameState){
		// The state is recorded even for values with no matching case, which leave the button
		// background unchanged.
		menuLastState = gameState;
		switch(gameState){
			case 0:{
				newToolBarOptionButton.setBackgroundResource(R.layout.pointer_option_pressed);
				break;
			}
			case 2:{
				newToolBarOptionButton.setBackgroundResource(R.layout.fishegg_option_pressed);
				break;
			}
			case 12:{
				// In a version 4 event, state 12 also disables touch on the clam layer of the
				// current tank.
				if(EventHandler.getInstance()!=null &&  EventHandler.getInstance().getEventVersion()==4){
					newToolBarOptionButton.setBackgroundResource(R.layout.clam_buyed);
					if(TankManager.getInstance().getCurrentTank().getClamLayer()!=null){
						TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(false);
					}
				} else{
					newToolBarOptionButton.setBackgroundResource(R.layout.fishegg_option_pressed);
				}
				break;
			}
		}
	}

	public void setInAppUserId(String userId){
		inAppUserId = userId;
	}


	/**
	 * Records the quest list's current visibility so it can be restored later.
	 */
	public void setIsQuestVisible(){
		if(questListLayout.getVisibility()==View.VISIBLE){
			isQuestsVisible = true;
		}else {
			isQuestsVisible = false;
		}
	}

	/**
	 * This mirrors setItemsEnabled. Both lists must name the same controls, or a control stays
	 * locked or unlocked after a popup.
	 */
	public void setItemsDisabled(){
		if(questListLayout!=null){
			int childCount = questListLayout.getChildCount();
			for(int i=0;i<childCount;i++){
				View view = questListLayout.getChildAt(i);
				if(view != null){
					view.setClickable(false);
				}
			}
		}
		newToolBarOptionButton.setClickable(false);
		backgroundNewToolBarOptionButton.setClickable(false);
		storeOptionButton.setClickable(false);
		breedButton.setClickable(false);
		questHideButton.setClickable(false);
		questListLayout.setClickable(false);
		giftButtonLayout.setClickable(false);
		settingsButton.setClickable(false);
		wallpaperBtn.setClickable(false);
		homeButton.setClickable(false);
		bookmarkButton.setClickable(false);
		toppanelInfo.setClickable(false);
		coinsImage.setClickable(false);
		bucksImage.setClickable(false);

		gameAviaryName.setClickable(false);
		lockTank.setClickable(false);
		eventButton.setClickable(false);
		hudBarSlideButton.setClickable(false);
		// Marks a popup as open for other code that checks this flag.
		PopUpManager.getInstance().isPopupOpened = true;
	}

	public void setItemsEnabled(){

		if(questListLayout!=null){
			int childCount = questListLayout.getChildCount();
			for(int i=0;i<childCount;i++){
				View view = questListLayout.getChildAt(i);
				if(view != null){
					view.setClickable(true);
				}
			}
		}

		newToolBarOptionButton.setClickable(true);
		backgroundNewToolBarOptionButton.setClickable(true);
		storeOptionButton.setClickable(true);
		breedButton.setClickable(true);
		questHideButton.setClickable(true);
		questListLayout.setClickable(true);
		giftButtonLayout.setClickable(true);
		settingsButton.setClickable(true);
		wallpaperBtn.setClickable(true);
		homeButton.setClickable(true);
		bookmarkButton.setClickable(true);
		toppanelInfo.setClickable(true);
		coinsImage.setClickable(true);
		bucksImage.setClickable(true);
		gameAviaryName.setClickable(true);
		lockTank.setClickable(true);
		eventButton.setClickable(true);
		hudBarSlideButton.setClickable(true);
		// The event progress bar is hidden when controls are unlocked, and only here.
		eventProgressBar.setVisibility(View.INVISIBLE);
		
		PopUpManager.getInstance().isPopupOpened = false;
	}

	public void setMenuLastState(short laststate){
		menuLastState = laststate;
	}
	

	public void setQuestUIShowing(boolean questUIShowing) {
		this.questUIShowing = questUIShowing;
	}


	/**
	 * The glow flag is refreshed only while a version 5 bubble fish event or a version 4 deep dive
	 * event is active. Otherwise the last cached value is returned.
	 */
	public boolean shouldMenuButtonGlowForEvent(){
		if(EventHandler.getInstance() != null){
			Event event = EventHandler.getInstance().getActiveEvent();
			if(event != null 
					&& EventHandler.getInstance().getEventVersion()==5 
					&& BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
				shouldMenuGlowForEvent = EventManager.getInstance().getGlowFlagForEvent();
			}else if(event != null && 
					EventHandler.getInstance().getEventVersion()==4 
					&& DeepDiveEventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
				shouldMenuGlowForEvent = EventManager.getInstance().getGlowFlagForEvent();
			}
			// Once the event time has ended for version 4 or 5, the glow is cleared here and in
			// EventManager, so it does not come back on the next call.
			if(EventHandler.getInstance().getEventVersion() == 5){
				if(EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())){
					shouldMenuGlowForEvent = false;
					EventManager.getInstance().setGlowFlagForEvent(shouldMenuGlowForEvent);
				}
			}else if(EventHandler.getInstance().getEventVersion() == 4){
				if(EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())){
					shouldMenuGlowForEvent = false;
					EventManager.getInstance().setGlowFlagForEvent(shouldMenuGlowForEvent);
				}
			}
		}
		return shouldMenuGlowForEvent;
	}


	public void showBreedingEventUI(){
		// Store and tool state are reset, and the game returns to state 0, before the event data
		// is checked. This happens even when the event then turns out to be broken or expired.
		StoreController.getInstance().viShowing = false;
		isFishEggOpenedFromTool=false;
		getActivity().setGameState((short) 0);
		if(TFBreedingEventHandler.getInstance().getCurrentEventItem()==null){
			// The OK action re-enables operations, since the caller may have disabled them before
			// opening the event.
			DialogManager.getInstance().show("There is some problem in Breeding Event data. Please check.","","Ok","",true,false,
					new DialogNotificationAdapter(){
						@Override
						public void onOk() {
							TapFishActivity.this.EnableAllOperations();
							DialogManager.getInstance().hide();
						}
					});
		}else if(TFBreedingEventHandler.getInstance().isEventExpiredWithVItem(null)){
			// The expiry popup is shown only once the static activity reference has been set.
			if(m_Activity !=null){
				TapFishBubblePopupManager.getInstance().show("The Event is Expired.");
			}

		}else{
			TFBreedingEventHandler.getInstance().downloadParentFishAndNets();
		}
	}
}
