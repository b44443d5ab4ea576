/*
 * Shows a multi-step dialog that introduces a breeding event, walking the player through the
 * event's parent fish, its rewards and its trophy. The constructor inflates the layout, finds
 * every view and builds the dialog, but only when EventManager holds event data.
 * downloadAllParentFishAndShowTutorial asks EventManager to download the parent fish; on success
 * the listener either warns that the tank is full or calls show(). The Next and Back buttons move
 * the integer state through setState and setBackWardState, and each state method switches layouts
 * and text. Dismissing the dialog releases its bitmaps and nulls the fields through
 * destroyObjects, so after that a call to show() does nothing because view is null.
 */
package com.dalrinor.tapfish.event.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.EventModel;
import com.dalrinor.tapfish.event.model.EventReward;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.ReviveFishPopup;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.dalrinor.tapfish.trophies.TrophyModel;

import java.util.ArrayList;
import com.dalrinor.tapfish.fish.Fish;
import java.util.List;

public class EventIntroScreen implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
	private Dialog dialog = null;
	private View view = null;
	private Button closeButton = null;
	private Button nextButton = null;
	private Button backButton = null;
	private TextView tutorialText = null;
	private TextView tutorialStep = null;
	private TextView number = null;
	private TextView eventName = null;
	private TextView timeRemaining = null;
	private TextView eventDescription = null;
	private TextView femaleFish = null;
	private TextView maleFish = null;
	private TextView breedText = null;
	private TextView breed = null;
	private TextView menu = null;
	private TextView tools = null;
	private ImageView femaleFishImageView = null;
	private ImageView maleFishImageView = null;
	private ProgressBar femaleFishPb = null;
	private ProgressBar maleFishPb = null;
	private RelativeLayout femaleFishBox = null;
	private RelativeLayout maleFishBox = null;
	private ImageView heartImage = null;
	private ImageView backgrounContainer = null;
	private RelativeLayout parentFishLayout = null;
	private RelativeLayout trophyLayout = null;
	private RelativeLayout breedButtonLayout = null;
	private RelativeLayout eventTutorialLayout = null;
	private RelativeLayout eventRewardMainLayout = null;
	private LinearLayout eventRewardListLayout = null;
	private Bitmap femaleFishBitmap = null;
	private Bitmap maleFishBitmap = null;
	private Bitmap boxBitmap = null;
	/**
	 * Current step: 1 to 5 are the tutorial pages shown in the "n/5" counter, and 6 is the variant
	 * that reports missing parent fish and closes on Next or Back.
	 */
	private int state = 1;
	private StoreVirtualItem femaleParent = null;
	private StoreVirtualItem maleParent = null;
	private String timeRemainingText = null;
	private EventModel eventData = null;
	private ArrayList<EventReward> eventRewards = null;
	/**
	 * Holds each bitmap loaded for the reward row so releaseStep3Data can unregister them; it can
	 * also hold nulls, because a reward's image lookups may all fail.
	 */
	private ArrayList<Bitmap> rewardBitmaps = null;
	/**
	 * One past the index of the last reward in the four-slot row, so the row shows rewards
	 * [count-4, count); it is set only when there are more than four rewards.
	 */
	private int currentDispayedRewardItemCount = 0;
	private Button rewardListLeftArrow = null;
	private Button rewardListRightArrow = null;
	EventRewardDescription eventRewardDetialDesc = null;
	
	/**
	 * The state argument is the step drawn when show() takes the non-resume path. If the inflater
	 * or the event data is missing, dialog and the views stay null.
	 */
	public EventIntroScreen(int state) {
		LayoutInflater vi = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.state = state;
		if (vi != null) {
			view =  vi.inflate(R.layout.general_event_intro, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
			if (view != null && EventManager.getInstance() != null && EventManager.getInstance().getEventData() != null) {
				eventData = EventManager.getInstance().getEventData();
				tutorialText = (TextView)view.findViewById(R.id.generalEventTutorial);
				tutorialStep = (TextView)view.findViewById(R.id.generalEventTutorialInfo);
				number = (TextView)view.findViewById(R.id.number);
				eventName = (TextView)view.findViewById(R.id.generalEventTitle);
				timeRemaining = (TextView)view.findViewById(R.id.generalEventRemainingTime);
				eventDescription = (TextView)view.findViewById(R.id.generalEventWelcomeText);
				maleFish = (TextView)view.findViewById(R.id.generalEventMaleFishText);
				femaleFish = (TextView)view.findViewById(R.id.generalEventFemaleFishText);
				breedText = (TextView)view.findViewById(R.id.breedText);
				breed = (TextView)view.findViewById(R.id.breed);
				menu = (TextView)view.findViewById(R.id.menuText);
				tools = (TextView)view.findViewById(R.id.toolsText);
				closeButton = (Button)view.findViewById(R.id.generalEventMainCloseButton);
				nextButton = (Button)view.findViewById(R.id.generalEventNextButton);
				backButton = (Button)view.findViewById(R.id.generalEventBackButton);
				femaleFishImageView = (ImageView)view.findViewById(R.id.generalEventFemaleFish);
				maleFishImageView = (ImageView)view.findViewById(R.id.generalEventMaleFish);
				heartImage = (ImageView)view.findViewById(R.id.heartImage);
				trophyLayout=(RelativeLayout)view.findViewById(R.id.trophyLayout);
				backgrounContainer = (ImageView)view.findViewById(R.id.backgroundContainer);
				femaleFishBox = (RelativeLayout)view.findViewById(R.id.generalEventFemaleParentBox);
				maleFishBox = (RelativeLayout)view.findViewById(R.id.generalEventMaleParentBox);
				parentFishLayout = (RelativeLayout)view.findViewById(R.id.generalEventParentsLayout);
				breedButtonLayout = (RelativeLayout)view.findViewById(R.id.breedButtonLayout);
				eventTutorialLayout = (RelativeLayout)view.findViewById(R.id.generalEventTutorialLayout);
				eventRewardMainLayout = (RelativeLayout)view.findViewById(R.id.eventRewardMainLayout);
				eventRewardListLayout = (LinearLayout)view.findViewById(R.id.eventRewardListLayout);
				rewardListLeftArrow = (Button)view.findViewById(R.id.event_reward_items_left_arrow);
				rewardListRightArrow = (Button)view.findViewById(R.id.event_reward_items_right_arrow);
				femaleFishPb = (ProgressBar)view.findViewById(R.id.progressBar2);
				maleFishPb = (ProgressBar)view.findViewById(R.id.progressBar1);
				closeButton.setOnClickListener(this);
				nextButton.setOnClickListener(this);
				backButton.setOnClickListener(this);				
				
				new GameUIManager().setTypeFace(tutorialText);
				new GameUIManager().setTypeFace(tutorialStep);
				new GameUIManager().setTypeFace(number);
				new GameUIManager().setTypeFace(eventName);
				new GameUIManager().setTypeFace(timeRemaining);
				new GameUIManager().setTypeFace(eventDescription);
				new GameUIManager().setTypeFace(femaleFish);
				new GameUIManager().setTypeFace(maleFish);
				new GameUIManager().setTypeFace(nextButton);
				new GameUIManager().setTypeFace(backButton);
				new GameUIManager().setTypeFace(breedText);
				new GameUIManager().setTypeFace(breed);
				new GameUIManager().setTypeFace(menu);
				new GameUIManager().setTypeFace(tools);
				
				// Starts both parent boxes and fish images empty; the real images are loaded later
				// by stateOneTutorialScreen.
				femaleFishBox.setBackgroundDrawable(null);
				maleFishBox.setBackgroundDrawable(null);
				TextureManager.getInstance().unRegisterBitmap(boxBitmap);

				femaleFishImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(femaleFishBitmap);

				maleFishImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(maleFishBitmap);
				
				// getFish1 is treated as the male parent and drawn flipped, and getFish2 as the
				// female.
				maleParent = eventData.getFish1();
				femaleParent = eventData.getFish2();
				timeRemainingText = EventManager.getInstance().getEventTimeRemainingString();
				ViewFactory.getInstance().scaleView(view);
				// The dialog routes keys and dismissal back to this object, and onDismiss is where
				// every resource is freed.
				dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
				dialog.setContentView(view);
				dialog.setOnKeyListener(this);
				dialog.setOnDismissListener(this);
			}
		}
	}

	/**
	 * onClick turns Close and Next off before it handles a tap and turns them back on in the
	 * branches that continue, so a quick second tap cannot act while a step is changing.
	 */
	private void actionOnUI(boolean enable){
		if(this.closeButton!=null)
			this.closeButton.setEnabled(enable);
		if(this.nextButton !=null)
			this.nextButton.setEnabled(enable);
	}

	
	/**
	 * Draws step 1, or the missing-parents text when i is 6. The message, the parent box art and
	 * the fish thumbnails are set only when the event has both fish; otherwise only the back
	 * button and the counter change.
	 */
	private void stateOneTutorialScreen(int i) {
		this.state=i;
		backButton.setVisibility(View.GONE);
		number.setText(state+"/"+5);
		
		if (eventData.getFish1() != null && eventData.getFish2() != null) {
			if(state==6){
				eventDescription.setText("It seems that you are missing one or more of the Event Parent Fishes. Click \"Next\" to get them back and continue breeding!");
				eventTutorialLayout.setVisibility(View.GONE);
			}else{
			eventDescription.setText("Welcome to the " + eventData.getEventName() + "! As you can see, you have 2 NEW fish in your tank and their names are " + eventData.getFish1().getName() + " and " + eventData.getFish2().getName() + ". These fish are truly special. Click \"Next\" to see what you should do with them?");
			}
			// Display this Event resources
			boxBitmap = TextureManager.getInstance().getNonCachedBitmap("breedingevent_box");
			if(boxBitmap != null && !boxBitmap.isRecycled()){
			femaleFishBox.setBackgroundDrawable(new BitmapDrawable(boxBitmap));
			maleFishBox.setBackgroundDrawable(new BitmapDrawable(boxBitmap));
			}
			if(maleParent != null){
				// The true flag flips the male thumbnail and stores it in maleFishBitmap, while
				// the female is stored unflipped in femaleFishBitmap; onDismiss unregisters
				// whatever these fields hold.
				setImageBitmap(maleParent, maleFishBitmap, maleFishImageView, maleFishPb, true);
				maleFish.setText(maleParent.getName());	
			}
			if(femaleParent != null){
				setImageBitmap(femaleParent, femaleFishBitmap,femaleFishImageView, femaleFishPb, false);		
				femaleFish.setText(femaleParent.getName());
			}
			// The heart between the parents stays hidden on step 1 and is shown when step 2 is
			// drawn.
			if(heartImage != null){
				heartImage.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Final page. It hides Back, the trophy panel and the parents, and shows the breed-button
	 * panel.
	 */
	private void stateFiveTutorialScreen() {
		backButton.setVisibility(View.GONE);
		TFSharedPreferences tfPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		state = 5;
		// Once this flag is set, show() resumes here instead of at step 1 until EventManager
		// reports the tutorial as done.
		tfPreferences.putBoolean("eventIntroScreenStep5Reached", true);	
		// Reads both event fish without a null check, so this step expects the event to define
		// them.
		eventDescription.setText("That's it!  Now what are you waiting for?!   Look for the Breed icon and start breeding " + eventData.getFish1().getName() + " and " + eventData.getFish2().getName() + " NOW!\n\n" + "Good luck and have fun!");
		if(trophyLayout !=null)
			trophyLayout.setVisibility(View.GONE);
		if(parentFishLayout!=null){
			parentFishLayout.setVisibility(View.GONE);
		}
		if(breedButtonLayout!=null){
			breedButtonLayout.setVisibility(View.VISIBLE);	
			if(backgrounContainer !=null)
			  backgrounContainer.setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * Step 4 shows the event trophy. releaseStep3Data runs first because moving forward from step
	 * 3 leaves the reward row, and its bitmaps and detail popup are not needed again unless Back
	 * returns to step 3.
	 */
	private void stateFourTutorialScreen() {
		backButton.setVisibility(View.VISIBLE);
		state = 4;
		releaseStep3Data();
		
		// If the trophy id is not known to TrophyHandler, a fixed no-trophy message is shown
		// instead of the trophy name.
		TrophyModel eventTorphyModel = TrophyHandler.getInstance().getTrophy(eventData.getEventTrophyId());
		if(eventTorphyModel != null){
			eventDescription.setText("Get MORE Rewards!\t" + "Complete the " + eventTorphyModel.getName() + " by successfully breeding all 10 offsprings and get a BONUS! " +
					"Check out the details for the " + eventTorphyModel.getName() + " in the \"Trophies\" section!");			
		}else{
			eventDescription.setText("No Trophy is associated with this event");
		}
		
		if(eventRewardMainLayout != null){
			eventRewardMainLayout.setVisibility(View.GONE);
		}
		if(trophyLayout != null){
			trophyLayout.setVisibility(View.VISIBLE);			
		}
		if(backgrounContainer !=null){
		  backgrounContainer.setVisibility(View.VISIBLE);			
		}
		if(parentFishLayout!=null){
			parentFishLayout.setVisibility(View.GONE);
		}
		if(breedButtonLayout!=null){
			breedButtonLayout.setVisibility(View.GONE);	
		}	
		
	}
	

	
	/**
	 * Step 3 shows the reward row. populateRewardImages rebuilds the row every time this step is
	 * entered, so coming back with Back from step 4 starts again at the first rewards.
	 */
	private void stateThreeTutorialScreen() {
		backButton.setVisibility(View.VISIBLE);
		state = 3;

		eventDescription.setText("Earn GREAT PRIZES! The more you breed, the more rewards you receive!\nCheck out all the COOL PRIZES below!");
		if(parentFishLayout!=null){
			parentFishLayout.setVisibility(View.GONE);
		}
		if(eventRewardMainLayout != null){
			eventRewardMainLayout.setVisibility(View.VISIBLE);
		}
		if(backgrounContainer !=null){
		  backgrounContainer.setVisibility(View.VISIBLE);			
		}
		if(trophyLayout!=null){
			trophyLayout.setVisibility(View.GONE);
		}		
		populateRewardImages();
	}
	
	/**
	 * Step 2 shows both parents with the heart and hides the background container and the reward
	 * row. When it is reached with Back from step 3, setBackWardState releases the reward data
	 * first.
	 */
	private void stateTwoTutorialScreen() {
		backButton.setVisibility(View.VISIBLE);
		state = 2;
		eventDescription.setText("Objective: In the time indicated, Breed " + eventData.getFish1().getName() + " and " + eventData.getFish2().getName() + " to win EXCLUSIVE Prizes!\n\n" + "Just make sure you complete all breeding before the Event is over!  (HINT:  For faster results, use SPEED UPS or BUY additional BREEDING TANKS!)");
		if(heartImage != null){
			heartImage.setVisibility(View.VISIBLE);			
		}
		if(backgrounContainer !=null){
		  backgrounContainer.setVisibility(View.GONE);			
		}
		if(parentFishLayout!=null){
			parentFishLayout.setVisibility(View.VISIBLE);
		}
		if(eventRewardMainLayout != null){
			eventRewardMainLayout.setVisibility(View.GONE);
		}		
	}

	/**
	 * setState leaves state at 6 (it only dismisses the dialog), so this check passes only for a
	 * screen that was built or shown as the missing-parents variant. In that case both event fish
	 * are put back in the tank, but only if EventManager returns both of them.
	 */
	private void actionOnNextButton(){
		setState();
		if(state == 6){
			StoreVirtualItem eventfish1=EventManager.getInstance().getFirstEventFish();
			StoreVirtualItem eventfish2=EventManager.getInstance().getSecondEventFish();
			if(eventfish1!=null && eventfish2!=null)
				EventManager.getInstance().addEventParentFishToTank(eventfish1, eventfish2,true, true);
		}
	}
	
	/**
	 * Maps the current step to the next one: 1 to 2, 2 to 3, 3 to 4, 4 to 5, then 5 finishes the
	 * tutorial and 6 closes the dialog. The counter is refreshed afterwards, so from step 5 it
	 * stays at "5/5" while the dialog closes.
	 */
	private void setState() {
		switch (state) {
		case 1:
			stateTwoTutorialScreen();
			break;
		case 2:
			stateThreeTutorialScreen();
			break;
		case 3:
			stateFourTutorialScreen();
			break;
		case 4:
			stateFiveTutorialScreen();
			break;
		case 5:
			stateSixTutorialScreen();
			break;
		case 6:
			if(dialog != null)
				dialog.dismiss();
			break;
		}
		number.setText(state+"/"+5);
	}
	
	/**
	 * Marks the tutorial as finished in preferences and points the player at the breed button
	 * before closing. This is the only path that writes eventIntroScreenStep5Finished.
	 */
	private void stateSixTutorialScreen() {
		TFPreferencesManager.getDefaultSharedPreferences().putBoolean("eventIntroScreenStep5Finished", true);
		BubbleFishManager.getInstance().showFishBubble(false);
		TapFishActivity.getActivity().glowBreedButton();
		TapFishActivity.getActivity().stopGlowMenuButton();
		if(dialog != null)
			dialog.dismiss();
	}

	/**
	 * Reverses setState: 2 to 1, 3 to 2 and 4 to 3, and 6 closes the dialog. Steps 1 and 5 hide
	 * the Back button, so they have no case here and the state stays the same.
	 */
	private void setBackWardState() {
		switch (state) {
		case 2:
			stateOneTutorialScreen(1);
			break;
		case 6:
			if(dialog != null)
				dialog.dismiss();
			break;
		case 3:
			// Frees the reward bitmaps and closes the reward detail popup before leaving step 3,
			// just as stateFourTutorialScreen does when moving forward.
			releaseStep3Data();
			stateTwoTutorialScreen();
			break;
		case 4:
			stateThreeTutorialScreen();
			break;
		}
		number.setText(state+"/"+5);
	}
	
	/**
	 * Called from onDismiss as the last step of teardown. It drops the reward row views and the
	 * view and bitmap references, and re-enables the activity operations that show() disabled.
	 */
	public void destroyObjects(){
		
		if(eventRewardMainLayout != null){
			eventRewardMainLayout.removeAllViews();
		}
		// Nulling the listener means a later call to downloadAllParentFishAndShowTutorial on this
		// instance passes null to EventManager.
		eventDataDownloadlistner=null;
		dialog = null;
		view = null; 
		closeButton = null; 
		nextButton = null; 
		tutorialText = null; 
		tutorialStep = null; 
		eventName = null; 
		timeRemaining = null; 
		eventDescription = null; 
		femaleFish = null; 
		maleFish = null; 
		femaleFishImageView = null; 
		maleFishImageView = null; 
		femaleFishPb = null; 
		maleFishPb = null; 
		femaleFishBox = null; 
		maleFishBox = null; 
		femaleFishBitmap = null; 
		maleFishBitmap = null; 
		boxBitmap = null; 
		femaleParent = null; 
		maleParent = null; 
		timeRemainingText = null; 
		eventData = null; 
		heartImage = null; 
		trophyLayout= null; 
		breedText = null; 
		breedButtonLayout = null; 
		eventTutorialLayout = null; 
		eventRewardMainLayout = null; 
		eventRewardListLayout = null; 
		backgrounContainer = null; 
		breed = null;
		menu = null;
		tools = null;
		TapFishActivity.getActivity().EnableAllOperations();
	}
	
	/**
	 * Receives the result of EventManager.downloadEventOneParentFish. Both outcomes post their
	 * work to the main looper, so every dialog here is built on the UI thread.
	 */
	private DownloadResourcesListener eventDataDownloadlistner = new DownloadResourcesListener() {

		@Override
		public void onDownloadFailure(String message) {
			final String error=message;
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
						public void run() {

					// Only this exact message, matched without regard to case, gets the storage
					// warning; any other failure text, including null, gets the retry dialog.
					if (error != null
							&& error.equalsIgnoreCase("No space left on device")) {
						DialogNotificationListener listener = new DialogNotificationListener() {

							@Override
							public void onOk() {
								TapFishActivity.getActivity().EnableAllOperations();

								DialogManager.getInstance().hide();
							}
							@Override
							public void onDismiss() {
								TapFishActivity.getActivity().EnableAllOperations();

								
							}
							@Override
							public void onCancel() {
								TapFishActivity.getActivity().EnableAllOperations();

								
							}

							@Override
							public void onClose() {
								TapFishActivity.getActivity().EnableAllOperations();

								
							}
						};
						DialogManager.getInstance()
								.show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
										"No space left",
										"OK", "", true,
										false, listener);
					} else {

						DialogNotificationListener listener = new DialogNotificationListener() {

							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
								// Retry starts the same download again with this same listener, so
								// the cycle repeats until it succeeds or the player cancels.
								downloadAllParentFishAndShowTutorial();
							}

							@Override
							public void onCancel() {
								TapFishActivity.getActivity().EnableAllOperations();

								DialogManager.getInstance().hide();
							}

							@Override
							public void onClose() {
								TapFishActivity.getActivity().EnableAllOperations();

								DialogManager.getInstance().hide();
								
							}
							@Override
							public void onDismiss() {
								TapFishActivity.getActivity().EnableAllOperations();

								DialogManager.getInstance().hide();
								
							}
						};
						// Hides the progress dialog from the download before showing the retry
						// prompt.
						DownloadResourcesDialog.getInstance(true).hide();
						DialogManager
								.getInstance()
								.show(
										GapiConfig
												.getInstance()
												.getMsgById(
														"unable_to_download_all_resources"),
										GapiConfig
												.getInstance()
												.getMsgById("no_internet_connection"),
										GapiConfig.getInstance().getMsgById(
												"retry"), GapiConfig
												.getInstance().getMsgById(
														"cancel"), true, true,
										listener);

					}
				}
			});
		}

		@Override
		public void onDownloadSuccess() {
			
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					TapFishActivity.getActivity().EnableAllOperations();

					DownloadResourcesDialog.destroy();
					// Free places in the current tank: for example, with a maximum of M and M-1
					// fish present there is one slot, which is fewer than the two parents need.
					int allocatableFishSlots = TapFishConstant.MAXIMUM_FISH_COUNT - TankManager.getInstance().getCurrentTank().getFishCount();
					List <Fish> deadFishes= TankManager.getInstance().getCurrentTank().getAllDeadFishes();
					boolean isMissingEventFish = !EventManager.getInstance().haveFirstEventFish() || !EventManager.getInstance().haveSecondEventFish();
					
					// Ask for Flush or Revive when the tank has no room for the event parent fish
					if(isMissingEventFish && allocatableFishSlots<2 && deadFishes.size()>0 && (TapFishConstant.MAXIMUM_FISH_COUNT-deadFishes.size()<2)){
						
						// Copied into a final local so the posted Runnable and the listener can
						// reach the dead-fish list.
						final List <Fish>deadFishList=deadFishes;
						Handler handler=new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							
							@Override
							public void run() {

								String eventName = EventManager.getInstance().getEventData().getEventName();
								String msg = "You have reached the maximum limit of fish "
										+ "in your tank (Max Limit: 50). To play " + eventName + ", "
										+ "either REVIVE your dead fish, then move any 2 fish to your inventory OR FLUSH " 
										+ "all your fish to start the Event.";
								DialogNotificationListener listener = new DialogNotificationListener() {

									
									@Override
									public void onOk() {
										DialogManager.getInstance().hide();
										// Ok opens the revive popup for the first dead fish; the
										// other callbacks do nothing, and the tutorial is not
										// shown on this path.
										PopUpManager.getInstance().show(ReviveFishPopup.class, deadFishList.get(0),true,true);
									}

									@Override
									public void onCancel() {}

									@Override
									public void onClose() {}

									@Override
									public void onDismiss() {
										
									}
								};
								DialogManager.getInstance().show(msg, "",
										"Ok", "", true, false, listener);
							}
						});
						
					}else{
						// Show Event Introduction Tutorial
						EventIntroScreen.this.show();
					}
				}
			});
		}

		@Override
		public void onDownloadStart() {
		}
	};
	
	/**
	 * Entry point that downloads the parent fish and then lets eventDataDownloadlistner decide
	 * whether show() runs.
	 */
	public void downloadAllParentFishAndShowTutorial(){
		EventManager.getInstance().downloadEventOneParentFish(eventDataDownloadlistner);
	}
	
	/**
	 * The bitmap argument is overwritten at once by the thumbnail at thumbnailPath + "/thumb.png",
	 * flipped when flipItem is set. The result is kept in maleFishBitmap (flipped) or
	 * femaleFishBitmap, so onDismiss can release it. Nothing is drawn if it is missing or recycled.
	 */
	private void setImageBitmap(StoreVirtualItem item, Bitmap bitmap, ImageView imageView, ProgressBar progressbar, boolean flipItem){
		Bitmap thumb = TextureManager.getInstance().getBitmap(item.getThumbnailPath() + "/thumb.png");
		bitmap = thumb;
		if(flipItem){
			bitmap = TapFishUtil.rotateBitmap(bitmap);
			if(bitmap != thumb)
				TextureManager.getInstance().unRegisterBitmap(thumb);
			maleFishBitmap = bitmap;
		}else{
			femaleFishBitmap = bitmap;
		}
		if(imageView != null && bitmap != null && bitmap.isRecycled() == false){
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Tries the item's thumbnail first, then the textures "default", "1" and "2", and keeps the
	 * first non-null one. The result, even if null, is added to rewardBitmaps, so
	 * populateRewardImages must have created that list first.
	 */
	private void setImageBitmap(StoreVirtualItem item, ImageView imageView){
		Bitmap bitmap = null;
		bitmap = TextureManager.getInstance().getBitmap(item.getThumbnailPath() + "/thumb.png");
		if(bitmap == null)
			bitmap = TextureManager.getInstance().getBitmap(item, "default");
		if(bitmap == null)
			bitmap = TextureManager.getInstance().getBitmap(item, "1");
		if(bitmap == null)
			bitmap = TextureManager.getInstance().getBitmap(item, "2");
		if(imageView != null && bitmap != null && bitmap.isRecycled() == false){
			imageView.setImageBitmap(bitmap);
		}
		rewardBitmaps.add(bitmap);
	}
	
	/**
	 * Disables activity operations while the dialog is up; destroyObjects enables them again after
	 * dismissal.
	 */
	public void show() {
		
		System.gc();
		if(view != null){
			TapFishActivity.getActivity().DisableAllOperations();
			actionOnUI(true);
			if (eventData != null) {
				eventName.setText(eventData.getEventName());
			}
			
			if (timeRemainingText != null) {
				// A blank remaining-time string becomes "less than a minute", so the label reads
				// "less than a minute remaining".
				if (timeRemainingText.trim().equals("")) {
					timeRemainingText = "less than a minute";
				}
				timeRemaining.setText(timeRemainingText + " remaining");
			}
			boolean isEventIntroStep5Reached=TFPreferencesManager.getDefaultSharedPreferences().getBoolean("eventIntroScreenStep5Reached", false);
			// Resuming sets state to 4 and calls setState, which draws step 5 and shows "5/5".
			// Otherwise the step given to the constructor is drawn.
			if(!EventManager.getInstance().isEventTutorialDone() && isEventIntroStep5Reached){
				// Resume at the last tutorial step
				state = 4;
				setState();
				dialog.show();
			}else{
				stateOneTutorialScreen(state);
				dialog.show();
			}
		}
	}

	/**
	 * Consumes Back, Menu and Search, so the dialog closes only through its own buttons or the
	 * tutorial flow.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {		
		actionOnUI(false);
		switch (v.getId()) {
		case R.id.generalEventMainCloseButton:
			// cancel also dismisses the dialog, so onDismiss handles all cleanup for the close
			// button.
			dialog.cancel();
			break;
		case R.id.generalEventNextButton:
			actionOnUI(true);
			actionOnNextButton();
			break;
		case R.id.generalEventBackButton:
			actionOnUI(true);
			setBackWardState();
			if(state == 6){
				StoreVirtualItem eventfish1=EventManager.getInstance().getFirstEventFish();
				StoreVirtualItem eventfish2=EventManager.getInstance().getSecondEventFish();
				if(eventfish1!=null && eventfish2!=null)
					EventManager.getInstance().addEventParentFishToTank(eventfish1, eventfish2,true, true);
			}
			break;
		case R.id.event_reward_items_left_arrow:
			actionOnUI(true);
			// Slides the window one place to the left. For example, with count 6 the row shows
			// rewards 2 to 5; this removes the rightmost slot, inserts reward 1 at slot 0 and sets
			// count to 5, so the row shows 1 to 4. At count 4 the row shows 0 to 3, and the left
			// arrow is disabled.
			if((currentDispayedRewardItemCount - 4 -1) >= 0){
				eventRewardListLayout.removeViewAt(3);
				addItemToContainer(eventRewards.get(currentDispayedRewardItemCount - 4 - 1).getRewardVirtualItem(), 0, currentDispayedRewardItemCount - 4 -1);
				currentDispayedRewardItemCount--;
				rewardListRightArrow.setBackgroundResource(R.layout.breed_right_button_pressed);
				rewardListRightArrow.setOnClickListener(this);
				if(currentDispayedRewardItemCount == 4){
					rewardListLeftArrow.setBackgroundResource(R.drawable.breed_left_disabled);
					rewardListLeftArrow.setOnClickListener(null);
				}
			}
			break;
		case R.id.event_reward_items_right_arrow:
			// Slides the window one place to the right. For example, with 6 rewards and count 4
			// showing 0 to 3, it removes slot 0, appends reward 4 at slot 3 and sets count to 5.
			// When count reaches the list size, the right arrow is disabled.
			if((currentDispayedRewardItemCount)+1 <= eventRewards.size()){
				actionOnUI(true);
				eventRewardListLayout.removeViewAt(0);
				addItemToContainer(eventRewards.get(currentDispayedRewardItemCount).getRewardVirtualItem(), 3, currentDispayedRewardItemCount);
				currentDispayedRewardItemCount++;
				rewardListLeftArrow.setBackgroundResource(R.layout.breed_left_button_pressed);
				rewardListLeftArrow.setOnClickListener(this);
				if(currentDispayedRewardItemCount == eventRewards.size()){
					rewardListRightArrow.setBackgroundResource(R.drawable.breed_right_disabled);
					rewardListRightArrow.setOnClickListener(null);
				}
			}
			break;
		// Any other click comes from a reward image or info icon. Its tag is the reward's index in
		// eventRewards, set by addItemToContainer, and it opens that reward's detail view.
		default:
			actionOnUI(true);
			int rewardArrayIndex = Integer.parseInt(v.getTag().toString());
			eventRewardDetialDesc.show(eventRewards.get(rewardArrayIndex).getRewardVirtualItem());
			break;
		}
	}
	
	/**
	 * Reloads the rewards and a new detail view, and resets both arrows to hidden with no
	 * listeners. They are shown only when there are more than four rewards; then the window starts
	 * on the first four, left is disabled and right is active.
	 */
	private void populateRewardImages(){
		eventRewards = eventData.getRewards();
		rewardBitmaps = new ArrayList<Bitmap>();
		eventRewardDetialDesc = new EventRewardDescription();
		rewardListLeftArrow.setOnClickListener(null);
		rewardListRightArrow.setOnClickListener(null);
		rewardListLeftArrow.setVisibility(View.INVISIBLE);
		rewardListRightArrow.setVisibility(View.INVISIBLE);
		if (eventRewards != null ){
			if(eventRewards.size() > 4){
				currentDispayedRewardItemCount = 4;
				rewardListLeftArrow.setVisibility(View.VISIBLE);
				rewardListRightArrow.setVisibility(View.VISIBLE);
				rewardListLeftArrow.setBackgroundResource(R.drawable.breed_left_disabled);
				rewardListRightArrow.setBackgroundResource(R.layout.breed_right_button_pressed);
				rewardListRightArrow.setOnClickListener(this);
			}
		}
		eventRewardListLayout.removeAllViews();
		if(eventRewards != null){
			// Fills up to four slots, and each slot's position matches its reward index at the
			// start.
			for(int index = 0; index < eventRewards.size() && index < 4; index++){
				addItemToContainer(eventRewards.get(index).getRewardVirtualItem(), index, index);
			}
		}
	}

	/**
	 * containerIndex is the slot position in the row (0 is the left end, 3 the right end). Both
	 * the image and the info icon carry itemArrayListIndex as their tag and use this class as
	 * click listener, so they reach the default branch of onClick.
	 */
	private void addItemToContainer(StoreVirtualItem item, int containerIndex, int itemArrayListIndex){
		LayoutInflater inflater = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.general_event_intro_reward_image_container, null);
		ImageView itemImage = (ImageView)v.findViewById(R.id.generalEventRewardImage);
		ImageView itemInfo = (ImageView)v.findViewById(R.id.generalEventRewardInfoIcon);
		itemInfo.setTag(itemArrayListIndex);
		itemInfo.setOnClickListener(this);
		itemImage.setTag(itemArrayListIndex);
		itemImage.setOnClickListener(this);
		setImageBitmap(item, itemImage);
		ViewFactory.getInstance().scaleView(v);
		eventRewardListLayout.addView(v, containerIndex);
	}
	
	/**
	 * Clearing the list after unregistering means a second call, for example from step 4 and then
	 * from onDismiss, does not unregister the same bitmaps again.
	 */
	private void releaseStep3Data(){
		if(eventRewardDetialDesc != null){
			eventRewardDetialDesc.dismiss();
		}
		  if(rewardBitmaps != null){
			  for(int size = 0; size < rewardBitmaps.size(); size++){
				  TextureManager.getInstance().unRegisterBitmap(rewardBitmaps.get(size));
			  }
			  rewardBitmaps.clear();
		  }
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		actionOnUI(true);
		releaseStep3Data();
		if(femaleFishBox != null){
			femaleFishBox.setBackgroundDrawable(null);
		}
		if(maleFishBox != null){
			maleFishBox.setBackgroundDrawable(null);
		}
		TextureManager.getInstance().releaseCachedResource("breedingevent_box");
		boxBitmap = null;
		if(femaleFishImageView != null)
			femaleFishImageView.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(femaleFishBitmap);
		femaleFishBitmap = null;
		if(maleFishImageView != null)
			maleFishImageView.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(maleFishBitmap);
		femaleFishBitmap = null;
		
		destroyObjects();
	}
}
