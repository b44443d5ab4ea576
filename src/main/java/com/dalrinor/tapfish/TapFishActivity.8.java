package com.dalrinor.tapfish;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalrinor.engine.overlayview.SampleOverlayService;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmPowerpopPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmSpeedupPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.GuaranteeTransformPopup;
import com.dalrinor.tapfish.bubblefishevent.ui.ReadyPopup;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.MenuOptionsEnum;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.NeighborPopup;
import com.dalrinor.tapfish.popup.PrestitialPopup;
import com.dalrinor.tapfish.popup.SettingsPopup;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.popup.store.StoreManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

/**
 * The main activity for the app.
 * 
 */
public class TapFishActivity extends BaseActivity implements 
		MobclixAdViewListener, View.OnClickListener
{
	/**
	 * Holds the most recent instance; it is set in onCreate only after the saved-state check, so a
	 * restored instance never gets stored here.
	 */
	private static TapFishActivity m_Activity = null;

	public Button		newToolBarOptionButton	= null;
	public Button 		storeOptionButton 		= null;
	
	public Button 		breedButton				= null;
	public Button 		bookmarkButton 			= null;
	private Button 		homeButton 				= null;
	private Button 		settingsButton 			= null;
	public Button 		eventButton 			= null;
	
	private Button 		hudBarSlideButton 		= null;	
	public TextView 	gameAviaryName			= null;
	
	public RelativeLayout 	loadingTank			= null;
	public RelativeLayout  topBarRelativeLayout= null;
	
	public GameTimeTicker 			gameTimeTicker 			= null;
	
	/**
	 * Read on exit: when false and a bookmarked neighbor exists, that neighbor is written to the
	 * friends table before the database closes.
	 */
	public boolean isHomePressed 				= true;
	
	/**
	 * Blocks the fish egg store from opening again. Only the option button click resets it to
	 * false.
	 */
	private boolean isFishEngSelected = false;
    /**
     * Set by the first slider tool click. After that, every slider case returns early until it is
     * cleared.
     */
    private boolean toolOptionClicked = false;
	public boolean isFishEggOpenedFromTool = false;

	@Override
	protected void onDestroy() {
		GapiLog.i("lifecycle", "TapFishActivity onDestroy");
        
		GapiLog.i("FLURRY", "Stoping with activity " + BaseActivity.getContext());         
        
    	// The receiver is unregistered only if the ticker was created, so onDestroy does not fail
    	// when loading never got that far.
    	if (gameTimeTicker != null)
    	{
	        unregisterReceiver(gameTimeTicker);
    	}

        super.onDestroy();
        // Ending the process after super.onDestroy means no static singleton state survives into
        // the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }  
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// An activity being rebuilt from saved state is never brought back up; a relaunch always
		// starts in a fresh process.
		if (savedInstanceState != null)
		{
            android.os.Process.killProcess(android.os.Process.myPid());// Cause application to shutdown 
		}

		m_Activity = this;

		// Clears any pending "showInapp" value left from the previous run.
		TFPreferencesManager.getDefaultSharedPreferences().putString("showInapp", "");

		GameUIManager.initScreenSize();
		showGameLoadingScreen();
		
	}
	
	@Override
	public void onClick(View view)
	{
		// Ignore any onClick call while the waiting for loading screen
		if( loadingTank.getVisibility() == View.VISIBLE)
		{
			return;
		}
		
		int viewId = view.getId();		
		
		if ( isUnloadInProgress() )
		{
			return;
		}

		// While the new toolbar is open, any tap closes it. Only the five slider buttons then go
		// on to their handlers; every other tap is used up by the close.
		if(isNewToolBarShowing() == true)
		{
			closeNewToolBar();
			
			if(viewId != R.id.foodSliderButton && 
					viewId != R.id.pointerSliderButton &&
					viewId != R.id.fishEggSliderButton &&
					viewId != R.id.loveSliderButton &&
					viewId != R.id.cleanSliderButton)
					return;
		}	

		// Every click that gets this far drops the current tank selection.
		TankManager.getInstance().deselectItem();

		// The option and HUD slide buttons keep the current game state. Every other button resets
		// it to 0 and turns clam touch back on.
		if (viewId != R.id.optionButton && viewId != R.id.hudbarslideunslidebutton)
		{
			setGameState( (short) 0 );	
			if(TankManager.getInstance().getCurrentTank().getClamLayer() != null)
				if(TankManager.getInstance().getCurrentTank().getClamLayer().isTouchEnabled() == false)
	            	TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);
		}
		
		switch( viewId )
		{
			case R.id.homeButton: 
				homeButtonClick(view);
				break;
			case R.id.bookmarkButton: 
				bookmarkNeighborClick(view);
				break;				
			case R.id.settingsButton: 
				PopUpManager.getInstance().show(SettingsPopup.class,null);
				break;			
			case R.id.info: 
				tankListButtonClick(view);
				break;			
				
			case R.id.gameAviaryName:
				tankNameButtonClick(view);
				break;
				
			case R.id.LockTank:
				tankNameButtonClick(view);
				break;
			case R.id.wallpaperButton:
				wallpaperButtonClick(view);
				break;				
			case R.id.breedButton:
				BreedingLabDialog.getInstance().isbreedingLabDialogShowing = true;
				stopBreedButtonGlow();
				breedButtonClick(view);
				break;
				
			case R.id.storeOptionButton:
				PopUpManager.getInstance().isMenuManagerShowing = true;
				storeOptionButtonClick(view);
				break;				
			case R.id.fishEggSliderButton:
			{
				// Ignores repeat taps before the store has opened.
				if (toolOptionClicked)
				{
					return;
				}
				
				toolOptionClicked = true;
				synchronized (view)
				{
					// Guards against a second open on the same view. This stays set until the
					// option button is pressed again.
					if ( isFishEngSelected  ) return;
						isFishEngSelected = true;
					
					FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.FISH_EGGS);
					setGameState((short) 2);
					StoreController.getInstance().visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
					isFishEggOpenedFromTool = true;
					StoreManager l_StoreManager = getStoreManager();
			    	l_StoreManager.setShowingFromUserMsg(false);
			    	// If a virtual item was showing and was not opened from the feature button,
			    	// that same item is reopened. Otherwise the fish egg category is shown.
			    	if(StoreController.getInstance().viShowing && !StoreController.getInstance().isFeatureButtonClicked)
			    	{
			    		l_StoreManager.showVirtulItem(StoreController.getInstance().lastSelectedListViewItem);
			    	}
			    	else
			    	{
			    		l_StoreManager.setShowingCategoryFromUserMsg(false);
				    	l_StoreManager.setCurrentStore(StoreController.getInstance().fishEggId);
				    	l_StoreManager.showStoreItem(StoreController.getInstance().fishEggId);
			    	}
			    	// Both flags are cleared whichever branch ran, so the next open starts from
			    	// the category.
			    	StoreController.getInstance().isFeatureButtonClicked = false;
			    	StoreController.getInstance().viShowing = false;
				}		    	
			}
			break;
		case R.id.defaultvibutton:
		{
			defaultViButtonClick(view);
		}
			break;
			
		case R.id.QaUserView:
			{
				TelephonyManager tm = (TelephonyManager) BaseActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				Log.d("ID", "Android ID: " + Settings.Secure.getString(BaseActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
				Log.d("ID", "Device ID : " + tm.getDeviceId());
				Toast.makeText(BaseActivity.getContext(), "Android ID: " + Settings.Secure.getString(BaseActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID), Toast.LENGTH_LONG).show();
			}
			break;
			
			case R.id.giftbutton:
			{
				DisableAllOperations();
				onGiftClick();
			}
			break;
			
			// Reset here so that the next fish egg slider click is not blocked.
			case R.id.optionButton:
			{
			    //The isFishEngSelected value should be false for New ToolBar option button
				 isFishEngSelected = false;
				 newToolBarOptionButtonClick(view);
				break;
			}
			case R.id.pointerSliderButton :
			{
				if (toolOptionClicked)
				{
					return;
				}
				toolOptionClicked = true;
				PopUpManager.getInstance().hide(NeighborPopup.class);
				FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.POINTER);
				StoreController.getInstance().viShowing = false;
				isFishEggOpenedFromTool = false;
				getActivity().setGameState( (short) 0 );
				newToolBarOptionButton.setBackgroundResource(R.layout.pointer_option_pressed);
				break;
			}
			case R.id.cleanSliderButton :
			{
				if (toolOptionClicked)
				{
					return;
				}
				
				toolOptionClicked = true;
				
				FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.CLEAN);
				StoreController.getInstance().viShowing = false;
				isFishEggOpenedFromTool = false;
				getActivity().setGameState((short) 7);
				newToolBarOptionButton.setBackgroundResource(R.layout.clean_option_pressed);
				break;
			}
			case R.id.foodSliderButton :
			{
				if (toolOptionClicked)
				{
					return;
				}
				
				toolOptionClicked = true;
				StoreController.getInstance().viShowing = false;
				isFishEggOpenedFromTool = false;
				FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.FOOD);
				getActivity().setGameState( (short) 1 );
				newToolBarOptionButton.setBackgroundResource(R.layout.food_option_pressed);
				break;
			}
			case R.id.loveSliderButton :
			{
				if (toolOptionClicked)
				{
					return;
				}
				
				toolOptionClicked = true;
				FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.LOVE);
				StoreController.getInstance().viShowing = false;
				isFishEggOpenedFromTool = false;
				getActivity().setGameState( (short) 0 );
				TankManager.getInstance().loveTouch();
				break;
			}
			case R.id.showEventButton:
			{
				// The event button is disabled while an event screen is loading, so a second tap
				// cannot open it twice.
				if(!eventButton.isEnabled())
                    return;
				setGameState( (short) 0 );	
				DisableAllOperations();
				eventButton.setEnabled(false);
				showEventButtonProgressBar();
				// The tag must be one of "EVENT1" to "EVENT5"; a null tag throws here. Any other
				// value leaves the button disabled with its progress bar showing.
				if(view.getTag().equals("EVENT1"))
				{
					showEventOneUI();
					

					// This assumes getEventData() is non-null whenever the "EVENT1" button is
					// visible.
					String eventId = EventManager.getInstance().getEventData().getId();
					String eventName = EventManager.getInstance().getEventData().getEventName();
					
					if( eventId != null && eventName != null )
					{
						FlurryHandler.logFlurryF1BreedingEventOpen(eventId, eventName);
						FlurryHandler.logFlurryF1BreedingEventAction(eventId, eventName, "1", "CLICKS EVENT ICON");
					}
					
					TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
					boolean isSegmentationAdded = prefs.getBoolean("EVENTONE_SEGMENTATION_ADDED", false);
                    
                    // Segmentation is logged once per install. The flag is set only when both id
                    // and name are non-null, so a missing value means it is tried again on the
                    // next click.
                    if(!isSegmentationAdded)
                    {
                        if( eventId != null && eventName != null )
                        {
                                // Add this event to the segmentation
                        		FlurryHandler.logIfFestivalInfoMatch(eventId, eventName);
                                prefs.putBoolean("EVENTONE_SEGMENTATION_ADDED", true);
                        }
                    	
                    }
				}
				else if(view.getTag().equals("EVENT2"))
				{
					showBreedingEventUI();
					
					TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
					boolean isSegmentationAdded = prefs.getBoolean("NEW_EVENT_SEGMENTATION_ADDED",false);

					// Works the same way as "EVENT1", but the flag and the id/name come from the
					// current breeding event item.
					if(!isSegmentationAdded)
					{
						TFBreedingEventStoreItem currentEventItem = TFBreedingEventHandler.getInstance().getCurrentEventItem();
						if(currentEventItem != null && currentEventItem.getObjectId() != null && currentEventItem.getEventName() != null)
						{
							FlurryHandler.logIfFestivalInfoMatch(currentEventItem.getObjectId(), currentEventItem.getEventName());
							prefs.putBoolean("NEW_EVENT_SEGMENTATION_ADDED", true);
						}
						
					}
					
				}
				else if(view.getTag().equals("EVENT3"))
				{
					showTrainingEventUI();
					
					TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
				
					boolean isSegmentationAdded = prefs.getBoolean("TRAINING_EVENT_SEGMENTATION_ADDED", false);
					
					if(!isSegmentationAdded)
					{
						String eventId = TFTrainingEventHandler.getInstance().getEventId();
						String eventName = TFTrainingEventHandler.getInstance().getEventName();
						if(eventId != null && eventName != null)
						{
                           FlurryHandler.logIfFestivalInfoMatch(eventId, eventName);
					       prefs.putBoolean("TRAINING_EVENT_SEGMENTATION_ADDED", true);
						}
					}
				}
				else if(view.getTag().equals("EVENT4"))
				{
					deepDiveEventButtonClicked();
				}
				else if(view.getTag().equals("EVENT5"))
				{
					actionOnBubbleEventClick();
				}
			}
			break;	
			case R.id.changeserverBtn:
			{
				changeServerUrlButtonClick(view);
				break;		
			}
			case R.id.dazzleurlBtn:
			{
				dazzleUrlButtonClick(view);
				break;		
			}
			case R.id.hudbarslideunslidebutton:
			{
				// The button stays unclickable until the animation ends. This stops a second tap
				// from starting an overlapping slide.
				hudBarSlideButton.setClickable(false);
				if(isHudbarVisible())
				{
					// Slides the top bar out over 500 ms. It is set to GONE only in
					// onAnimationEnd, so the slide-out stays visible while it runs.
					TranslateAnimation animation1 = outToRightAnimation(500);
					animation1.setAnimationListener(new Animation.AnimationListener() {
		                @Override
		                public void onAnimationEnd(Animation animation) {
		                		topBarRelativeLayout.setVisibility(View.GONE);
		                		hudBarSlideButton.setBackgroundResource(R.drawable.toparrow_left);
		                		hudBarSlideButton.setClickable(true);
		                }
		 
		                @Override
		                public void onAnimationRepeat(Animation animation) {
		                }
		 
		                @Override
		                public void onAnimationStart(Animation animation) {
		                	
		                }
		            });
					
					topBarRelativeLayout.startAnimation(animation1);
					// Tag "0" marks the bar as hidden and "1" marks it as shown.
					hudBarSlideButton.setTag("0");
				}
				else
				{
					TranslateAnimation animation =  inFromRightAnimation(500);
					// The bar is made visible before the slide-in starts; otherwise the animation
					// would run on a view that is not drawn.
					topBarRelativeLayout.setVisibility(View.VISIBLE);
					
					animation.setAnimationListener(new Animation.AnimationListener() {
		                @Override
		                public void onAnimationEnd(Animation animation) {
		                	hudBarSlideButton.setBackgroundResource(R.drawable.toparrow_right);
		                	hudBarSlideButton.setClickable(true);
		                	
		                }
		 
		                @Override
		                public void onAnimationRepeat(Animation animation) {
		                }
		 
		                @Override
		                public void onAnimationStart(Animation animation) {
		                	
		                }
		            });	
					
					topBarRelativeLayout.startAnimation(animation);
					hudBarSlideButton.setTag("1");
				}
				break;
			}
			
			case R.id.toppanel_coins:
				coinsButtonClick(view);
				break;
			case R.id.toppanel_bucks:
				bucksButtonClick(view);
				break;
			case R.id.toppanel_music:
				soundButtonClick(view);				
				break;
			case R.id.EventGiftlayout:
			{
				showEventGift();
				break;				
			}
		}
	}
	
	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adview, int allocationId) {
			// This method is invoked each time a new allocation is fetched
	        return false;
	}
	
	@Override
	public void onCustomAdTouchThrough(MobclixAdView adview, String s) {
		// 	This method is invoked when an ad view with javascript is touched
	}
	    
	@Override
	public void onFailedLoad(MobclixAdView ad, int code) {
    	// 	This method is invoked when a Mobclix ad fails to be displayed.
    	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// Until the tutorial is complete, every key is consumed and nothing else happens.
		if (TutorialController.getInstance().isTutorialComplete())
		{
			if (keyCode == KeyEvent.KEYCODE_BACK )
			{
				// Don't do anything here if the event is going home. 
				if (EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 4)
				{
					DeepDiveEvent diveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
					if (diveEvent != null && diveEvent.isGoingHomeFromDive() == true)
					{
						return false;
					}
					else if (diveEvent != null && diveEvent.isUnLoadingStart() == true)
					{
						showbuttonDisableMsgDuringUnload();
						return false;
					}
				}
								
				if(isNewToolBarShowing() && TutorialController.getInstance().isTutorialComplete())
				{
					closeNewToolBar();
					return false;
				}
				
				// Back closes the prestitial popup and goes no further.
				if(PopUpManager.getInstance().isShowing(PrestitialPopup.class))
				{
					 PopUpManager.getInstance().hide(PrestitialPopup.class);
					 return true;
				}
				
				// onOk only resets state and sends notifications. The save and teardown happen in
				// onDismiss, and only if OK was pressed.
				DialogManager.getInstance().show("Do you really want to exit?", "", "Yes", "No", true, true, new DialogNotificationListener() {					
					@Override
					public void onOk()
					{
						//make sure the gamestate is normal 
						setGameState( (short) 0 );
						DialogManager.getInstance().hide();
						deepDiveEventNotification();
						bubbleFishEventNotification();
						ApSalarHandler.stopApSalar(BaseActivity.getContext());
		            	GapiLog.i("FLURRY", "Stoping with activity " + BaseActivity.getContext());
					}
					
					@Override
					public void onDismiss() {
						// The choice is read from DialogManager when the dialog is dismissed, not
						// from onOk.
						boolean isOk = DialogManager.getInstance().isOkPressed;
						if(isOk)
						{
							// The user record is updated, and hungry fish are fed, only while
							// viewing your own tank and not a neighbor's.
							if(SocialManager.getInstance().neighborShowing == false)
							{
								UserManager.getInstance().updateUser();
							}
								
							if(TankManager.getInstance().getCurrentTank() != null)
							{
								// The tank is written first; fedAllHungryFish runs after this
								// write.
								TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());
								
								if ( SocialManager.getInstance().neighborShowing == false && TankManager.getInstance().getCurrentTank() != null )
								{
									TankManager.getInstance().getCurrentTank().fedAllHungryFish();
								}
							}
				            
				            TapFishSoundManager.getInstance().stopAll();
				            
				            if (isHomePressed == false && SocialManager.getInstance().bookmarkedNeighbor != null)
				            {
				            	TapFishDataHelper.getInstance().insertFriend(SocialManager.getInstance().bookmarkedNeighbor);
				            }
				            checkForLiveWallpaperUpdate();

				            // The database and preferences are closed only after every write above
				            // has run. finish() comes last.
				            TapFishDataHelper.getInstance().closeNeighborInstance();
				            TapFishDataHelper.getInstance().onDestroy();
				            TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
				            
				            if(SampleOverlayService.isServiceRunning())
				            {
				            	SampleOverlayService.stop();
				            }
				            finish();
						}
						else
						{
							// On cancel during an active version 5 event, whichever bubble popup
							// is showing is closed and its fish goes back to its normal bitmap and
							// a random animation. Only the transform and ready popups turn the
							// bubble fish profile back on. If no popup is showing, the profile is
							// turned off.
							if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() == 5 && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
							{
								if(GuaranteeTransformPopup.getInstance().isShowing())
								{
									GuaranteeTransformPopup.getInstance().hide();
									
									GuaranteeTransformPopup.getInstance().getCurrentFish().setNormalBitmap();
									GuaranteeTransformPopup.getInstance().getCurrentFish().startAnimation(FishAnimation.getInstance().getRandomAnimation(GuaranteeTransformPopup.getInstance().getCurrentFish()));
									
									BubbleFishManager.getInstance().setShowBubbleFishProfile(true);
								}
								else if(ReadyPopup.getInstance().isShowing())
								{
									ReadyPopup.getInstance().hide();
									
									ReadyPopup.getInstance().getCurrentFish().setNormalBitmap();
									ReadyPopup.getInstance().getCurrentFish().startAnimation(FishAnimation.getInstance().getRandomAnimation(ReadyPopup.getInstance().getCurrentFish()));
									
									BubbleFishManager.getInstance().setShowBubbleFishProfile(true);
								}
								else if(ConfirmPowerpopPopUp.getInstance().isShowing())
								{
									ConfirmPowerpopPopUp.getInstance().hide();
									
									ConfirmPowerpopPopUp.getInstance().getCurrentFish().setNormalBitmap();
									ConfirmPowerpopPopUp.getInstance().getCurrentFish().startAnimation(FishAnimation.getInstance().getRandomAnimation(ConfirmPowerpopPopUp.getInstance().getCurrentFish()));
								}
								else if(ConfirmSpeedupPopUp.getInstance().isShowing())
								{
									ConfirmSpeedupPopUp.getInstance().hide();
									
									ConfirmSpeedupPopUp.getInstance().getCurrentFish().setNormalBitmap();
									ConfirmSpeedupPopUp.getInstance().getCurrentFish().startAnimation(FishAnimation.getInstance().getRandomAnimation(ConfirmSpeedupPopUp.getInstance().getCurrentFish()));
								}
								else
								{
									BubbleFishManager.getInstance().setShowBubbleFishProfile(false);
								}
							}
						}
					}
					
					@Override
					public void onClose() {
						
					}
					
					@Override
					public void onCancel() {
						DialogManager.getInstance().hide();
					}
				});
				
				// Back is always consumed here; the exit itself happens only through the dialog.
				return true;					
			}
			// Keys other than back go to the base handler.
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
}
