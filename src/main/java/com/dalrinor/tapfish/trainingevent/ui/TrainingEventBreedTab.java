/*
 * Builds and refreshes the breed tab of the training event screen, binding TrainingEventTank views
 * to TFTrainingEventBreedingTank records from the breed manager. The constructor looks up the
 * shared screen views and reads the tutorial state from TFTrainingEventHandler. It then either
 * builds four tanks and fills them through populateTanks and populateTank, or builds one tutorial
 * tank driven by populateTutorialTank. Each populate pass first hides the tank widgets, then shows
 * the ones that match the tank's status, starting hatch countdowns and showing costs, parents or
 * the hatched fish. The fish-wish progress stored in preferences decides which breed button a tank
 * shows, and updateProgressBar repaints the wish bar and repopulates the tanks at its two ends.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.MaskedView;
import com.dalrinor.tapfish.common.TFStoreItemIconAdapter;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.trainingevent.BreedTankTimer;
import com.dalrinor.tapfish.trainingevent.ITextViewTimerListener;
import com.dalrinor.tapfish.trainingevent.TextViewTimer;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventBreedManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventBreedingTank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One instance serves one event screen view; when the constructor gets a null handler or view,
 * every view field stays null and only the name cache is created.
 */
public class TrainingEventBreedTab 
{
	/**
	 * Breed manager that supplies the tank records, the main screen and tank resets;
	 * rePopulateTank and clearBitmapHashMaps skip their work when it is null.
	 */
	private TFTrainingEventBreedManager			handler									= null;
	/**
	 * Tank views in layout order, filled only after the tutorial; the view at index i is paired
	 * with record i of handler.getEventTanksDB().
	 */
	private ArrayList<TrainingEventTank>		tanksUIs	  							= null;
	/**
	 * Breed and background buttons of each tank, stored by populateTanks at the same index as
	 * tanksUIs so the enable and disable methods can toggle them; in tutorial mode every entry
	 * stays null.
	 */
	private Button[]							breedButtons                			= null;
	private Button[]				 		    backgroundButtons 						    = null;
	/**
	 * The single tank view used while the tutorial runs; it stays null when the four-tank layout
	 * is built.
	 */
	private TrainingEventTank					tutorialTanksUI			                = null;
	/**
	 * Name-keyed cache passed to TapFishUtil.getLocalCashedbitmap, for example for the egg image;
	 * clearBitmapHashMaps unregisters its bitmaps and empties it.
	 */
	private HashMap<String, Bitmap> 			bitmapsHashMap		  					=	null;
	/** Maintains a mapping between the StoreVirtualItem and the bitmap. */
	private HashMap<StoreVirtualItem, Bitmap> 	bitmaps								    =	null;
	private TextView							breedTabNotificationText				=	null;
	private TextView							homeTabNotificationText				    =	null;
	private TextView							trainTabNotificationText			    =	null;
	private Button								mainScreenHelpButton			        =	null;
	private RelativeLayout						mainScreenTutorialStepsLayout			=	null;
	private TextView							mainScreenTutorialStepsText		        =	null;
	private Button								trainingEventMainScreenCloseButton	    =	null;
	private MaskedView							fishWishFiller							=	null;
	private ImageView							fishWishTopFish							=	null;
	private RelativeLayout 						fishWishLayout							=	null;
	private TextView							totalWishText							=	null;
	private TextView							fishWishText							= 	null;
	/**
	 * Only set and read through setBreedingTankClicked and isBreedingTankClicked; nothing else in
	 * this class changes it.
	 */
	private boolean 							breedingTankClicked					    = false;

/**Update from step 5 to 6.*/
public static boolean stepUpdatedToSix 	= 	false;


//region Constructor Block
/**
* Constructor Of TrainingEventBreedTab 
* 
*/
	public TrainingEventBreedTab(TFTrainingEventBreedManager handler, View eventScreenView)
	{
		// The handler and the name cache are set before the null check, so getHandler still
		// returns the manager even when no views were looked up.
		this.handler				=		handler;
		this.bitmapsHashMap         =   new HashMap<String, Bitmap>();
		if(this.handler!=null && eventScreenView!=null)
		{
			this.tanksUIs						=		new ArrayList<TrainingEventTank>();
			// Four slots match the four tank layouts built by createFourTanks; populateTanks
			// writes one slot per entry of tanksUIs.
			this.breedButtons                   =       new Button[4];
			this.backgroundButtons              =       new Button[4];
			this.bitmaps		  				=	    new HashMap<StoreVirtualItem, Bitmap>();
			
			// The screen view must be a ViewGroup, since it is cast here and every child view
			// below is found by id from it.
			ViewGroup trainingEventScreen                           =       (ViewGroup) eventScreenView;
			mainScreenHelpButton			                        = 		(Button) trainingEventScreen.findViewById(R.id.trainingEventHelpButton);
			trainingEventMainScreenCloseButton						= 		(Button) trainingEventScreen.findViewById(R.id.trainingEventMainCloseButton);
			
			mainScreenTutorialStepsLayout							=		(RelativeLayout) trainingEventScreen.findViewById(R.id.trainingEventTutorialLayout);
			mainScreenTutorialStepsText		                        = 		(TextView) trainingEventScreen.findViewById(R.id.trainingEventTutorial);
			// The typeface is applied to the first tutorial text view before the field is pointed
			// at another view.
			new GameUIManager().setTypeFace(mainScreenTutorialStepsText);
			// The field is reassigned here, so the step texts written later by
			// populateTutorialTank and updateToTutorialStepSix go to the trainingEventTutorialInfo
			// view.
			mainScreenTutorialStepsText		                        = 		(TextView) trainingEventScreen.findViewById(R.id.trainingEventTutorialInfo);
			new GameUIManager().setTypeFace(mainScreenTutorialStepsText);
			
			breedTabNotificationText								= 		(TextView) trainingEventScreen.findViewById(R.id.trainingEventBreedNotificationText);
			homeTabNotificationText									= 		(TextView) trainingEventScreen.findViewById(R.id.trainingEventHomeNotificationTextView);
			trainTabNotificationText								= 		(TextView) trainingEventScreen.findViewById(R.id.trainingEventTrainNotificationText);
			fishWishFiller											=		(MaskedView) trainingEventScreen.findViewById(R.id.fishWishFiller);
			fishWishTopFish											=		(ImageView) trainingEventScreen.findViewById(R.id.fishWishTopFish);
			fishWishLayout											=		(RelativeLayout) trainingEventScreen.findViewById(R.id.fishWishLayout);
			totalWishText											=		(TextView) trainingEventScreen.findViewById(R.id.totalWishText);
			fishWishText											=		(TextView) trainingEventScreen.findViewById(R.id.fishWishText);
			// The wish text comes from the event handler singleton, so TFTrainingEventHandler must
			// already be set up when the tab is built.
			fishWishText.setText(TFTrainingEventHandler.getInstance().getFishWishText());

			new GameUIManager().setTypeFace(fishWishText);
			
			new GameUIManager().setTypeFace(totalWishText);
			
			// Any state other than 13 builds only the tutorial tank, so tanksUIs stays empty and
			// setTankUI is never called for it.
			int currentTutorialState 		= 		TFTrainingEventHandler.getInstance().getTutotialState();
			// 13: tutorial finished, show all four tanks
			if(currentTutorialState==13)
			{
				createFourTanks(trainingEventScreen);
				// setTankUI is called only after createFourTanks has filled and populated the
				// list.
				TFTrainingEventHandler.getInstance().setTankUI(tanksUIs);
			}
			else
			{
				createTutorialTank(trainingEventScreen, currentTutorialState);
			}
			
			if(TFTrainingEventHandler.getInstance().isWishListActive())
			{
				// Progress defaults to 0 when nothing is stored; at exactly maxFishWishListBar the
				// wish text hides, and any other value shows it.
				int trainingEventFishWishProgress 	= TFPreferencesManager.getDefaultSharedPreferences().getInteger("TRAINING_EVENT_FISH_WISH_PROGRESS", 0);
				if(trainingEventFishWishProgress == TFTrainingEventHandler.getInstance().maxFishWishListBar() )
					fishWishText.setVisibility(View.INVISIBLE);
				else
					fishWishText.setVisibility(View.VISIBLE);
				
				// The progress bar is updated after the tanks exist, because at progress 0 or max
				// it repopulates every entry of tanksUIs.
				updateProgressBar(trainingEventFishWishProgress);
				fishWishLayout.setVisibility(View.VISIBLE);
			}
			else
				fishWishLayout.setVisibility(View.INVISIBLE);
			
			
		}
	}
//endregion	
	
//region Normal Class Methods	
	
/**
 * Create the four breeding tanks shown after the tutorial.
 */
private void createFourTanks(ViewGroup trainingEventScreen)
{
	// The post-tutorial layout shows the help button and hides the tutorial step panel, the
	// reverse of createTutorialTank.
	if(mainScreenHelpButton!=null)
		mainScreenHelpButton.setVisibility(View.VISIBLE);
	
	if(mainScreenTutorialStepsLayout!=null)  
		mainScreenTutorialStepsLayout.setVisibility(View.INVISIBLE);
	
	// Tanks are added in layout order 1 to 4, and that order decides which database record each
	// one gets in populateTanks.
	tanksUIs.add( new TrainingEventTank(this, trainingEventScreen.findViewById(R.id.trainingevent_breed_tank1_layout)));
	tanksUIs.add( new TrainingEventTank(this, trainingEventScreen.findViewById(R.id.trainingevent_breed_tank2_layout)));
	tanksUIs.add( new TrainingEventTank(this, trainingEventScreen.findViewById(R.id.trainingevent_breed_tank3_layout)));
	tanksUIs.add( new TrainingEventTank(this, trainingEventScreen.findViewById(R.id.trainingevent_breed_tank4_layout)));

	
	handler.getTrainingEventMainScreen().updateBreedNotificationText();
	// populateTanks must run after the list is filled, since it loops over tanksUIs.
	populateTanks();	
}

/**
 * Create the single tank used during the tutorial.
 */
private void createTutorialTank(ViewGroup trainingEventScreen, int tutorialState)
{
	// The tutorial layout hides the help button and the breed badge and shows the step panel.
	if(mainScreenHelpButton!=null)
		mainScreenHelpButton.setVisibility(View.INVISIBLE);
	if(mainScreenTutorialStepsLayout!=null)  
		mainScreenTutorialStepsLayout.setVisibility(View.VISIBLE);
	if(breedTabNotificationText!=null)
		breedTabNotificationText.setVisibility(View.INVISIBLE);	
	
	View tuorialTankview					= trainingEventScreen.findViewById(R.id.trainingEventContainerTutorialBreedLayout);
	this.tutorialTanksUI					= new TrainingEventTank(this, tuorialTankview, tutorialState);
	
	// The tutorial always uses the first tank record, so the record list must hold at least one
	// entry.
	TFTrainingEventBreedingTank	breedingTan	= handler.getEventTanksDB().get(0);
	if(breedingTan!=null)
	{
		// A breed time of 0 makes getTankTitleText return the ten-second title, matching the fixed
		// 10-second countdown that populateTutorialTank runs in step 5.
		breedingTan.setTankBreedTimeInMins(0);
		tutorialTanksUI.registerTankDB(breedingTan);
		populateTutorialTank(tutorialTanksUI);	
	}
}

/**
 * 
 * 
 * @param tank     -   (TrainingEventTank) breeding tank view
 * @param breedDB   -   (TFTrainingEventBreedingTank) breeding tank database
 * 
 */
private void populateTank(TrainingEventTank tank , TFTrainingEventBreedingTank breedDB)
{
	// Nothing happens when either the tank view or its record is null.
	if(breedDB!=null &&  tank!=null)
	{
		// Breed time is stored in minutes and converted to seconds here, so it can be compared
		// with elapsed game time.
		long   totalTime		            = breedDB.getTankBreedTimeInMins()*60;
		int    aviaryStatus                 = breedDB.getAviaryStatus();
		StoreVirtualItem breedItem			= TapFishUtil.getBreededVirtualItem(TapFishUtil.parseShort(breedDB.getFish3Id()));
		TextView fishNameText		        =tank.getFishNameText();
		TextView remainingHatchTimeText		=tank.getRemainingHatchTimeText();
		ImageView parentRightImage	        =tank.getParentRightImage();
		ImageView parentLeftImage	        =tank.getParentLeftImage();
		ImageView eggImage	                =tank.getEggImage();
		ImageView childFishImage	        =tank.getChildFishImage();
		ImageView speedUpImage		        =tank.getSaleSpeedUpImage();
		Button backgroundBtn			    =tank.getTankBackgroundButton();
		Button breedingSpeedUpBtn			=tank.getBreedButton();
		Button fishGlowIncrementSign		=tank.getFishWishIncrementSign();
		 Button fishGlowBreedButton			=tank.getFishGlowBreedButton();
		 TrainingEventTank.BreedClickListener  breedButtonClickListener	=tank.getBreedClickListener();
		
		// Elapsed and remaining seconds since the breed started: for a 5-minute tank (300 s)
		// started 120 s ago, remainingTime is 180 and the bred branch shows that countdown.
		long timeGone	  					= GameTimeUtil.getInstance().getCurrentTime() -breedDB.getTime();
		long remainingTime 					= totalTime - timeGone;				
		// By default the title shows the tank size; the bred branch overwrites it with the
		// countdown while the egg incubates.
		remainingHatchTimeText.setText(getTankTitleText(breedDB.getTankBreedTimeInMins()));
		remainingHatchTimeText.setVisibility(View.VISIBLE);
		
		 // The steps from here to the switch put the tank in a neutral state: the plain breed
		 // button is visible with the tank's listener, and the background is not clickable. The
		 // egg, fish, parents, name, star, prices and plus sign are all hidden. Each status case
		 // then reveals only its own widgets, so repopulating after a status change leaves nothing
		 // stale, and an unknown status keeps this neutral look.
		 if(fishGlowBreedButton!=null)
			 fishGlowBreedButton.setVisibility(View.INVISIBLE);
		 
		 breedingSpeedUpBtn.setOnClickListener(breedButtonClickListener);
		 breedingSpeedUpBtn.setVisibility(View.VISIBLE);
		 
		 if(backgroundBtn!=null)
		 {
			 backgroundBtn.setClickable(false);
		 }
		 speedUpImage.setVisibility(View.GONE);
		 eggImage.setVisibility(View.GONE);
		 
		 if(childFishImage!=null)
		 	childFishImage.setVisibility(View.GONE);
		 
		 parentLeftImage.setVisibility(View.GONE);
		 parentRightImage.setVisibility(View.GONE);
		
		fishNameText.setVisibility(View.GONE);
		
		 tank.getTankStarImage().setVisibility(View.GONE);
		 tank.getCurrencyImage().setVisibility(View.INVISIBLE);
		 tank.getCurrencyDefaultText().setVisibility(View.GONE);
		 tank.getCurrencySaleText().setVisibility(View.GONE);
		 tank.getStrikeoutInclude().setVisibility(View.GONE);
		
		 if(fishGlowIncrementSign!=null)
			 fishGlowIncrementSign.setVisibility(View.GONE);
		// Three statuses are handled: empty, bred (incubating or already past its hatch time) and
		// completed.
		switch (aviaryStatus)
		{
			case TFTrainingEventBreedManager.STATUS_DEFAULT://-> Empty
			{
				// Any hatch timer left for this record is cleared before the Breed state is shown,
				// so an emptied tank stops counting down.
				TFTrainingEventHandler.getInstance().clearTimers(breedDB);
				breedingSpeedUpBtn.setTag("Breed".toLowerCase());
				breedingSpeedUpBtn.setText("Breed");
				
				// With the wish list active, progress below max shows the plus sign beside the
				// plain button. Progress at max swaps in the glow button, moves the click listener
				// to it and hides the plain one. Progress above max shows the plain button only.
				if(TFTrainingEventHandler.getInstance().isWishListActive())
				{
					int trainingEventFishWishProgress 	= TFPreferencesManager.getDefaultSharedPreferences().getInteger("TRAINING_EVENT_FISH_WISH_PROGRESS", 0);
					if(trainingEventFishWishProgress <TFTrainingEventHandler.getInstance().maxFishWishListBar() ) 
					{
						breedingSpeedUpBtn.setText(breedingSpeedUpBtn.getText());
						if(fishGlowIncrementSign!=null)
							fishGlowIncrementSign.setVisibility(View.VISIBLE);
						
					}
					else if(trainingEventFishWishProgress ==TFTrainingEventHandler.getInstance().maxFishWishListBar() )
					{
						fishGlowBreedButton.setVisibility(View.VISIBLE);
						fishGlowBreedButton.setTag("Breed".toLowerCase());
						fishGlowBreedButton.setOnClickListener(breedButtonClickListener);
						breedingSpeedUpBtn.setOnClickListener(null);
						breedingSpeedUpBtn.setVisibility(View.INVISIBLE);
					}
					else
					{
						breedingSpeedUpBtn.setVisibility(View.VISIBLE);
						fishGlowBreedButton.setVisibility(View.INVISIBLE);
					}
				}
				// The background gets the same lowercase tag as the button, so both carry the same
				// action.
				breedingSpeedUpBtn.setClickable(true);
				if(backgroundBtn!=null)
				{
					backgroundBtn.setClickable(true);
					backgroundBtn.setTag("Breed".toLowerCase());
				}
				// The costs come from the record's initial breed cost fields through
				// setButtonOperation.
				setBreedButton(tank); // show the cost
				
				// Parent images appear only when both parent items are set on the record.
				showParents(tank);
				break;
			}
			case TFTrainingEventBreedManager.STATUS_BRED:  // bred
			{
				// A bred tank whose child cannot be resolved from its fish3 id goes to resetTank
				// instead.
				if (breedItem != null) 
				{
					// Start the hatch timer only when both parents are set.
					if(breedDB.getFish1Id()!=0 && breedDB.getFish2Id()!=0) 
					{
						if(TFTrainingEventHandler.getInstance()!=null && TFTrainingEventHandler.getInstance().getTimedScheduler() !=null)
						{
							// Any earlier timer for this record is cleared first. A new
							// BreedTankTimer for remainingTime seconds on the hatch text is then
							// queued and stored under the record's object id as a string, so
							// repeated populate passes do not stack timers for one tank.
							TFTrainingEventHandler.getInstance().clearTimers(breedDB);
							BreedTankTimer breedTankTimer	=	new BreedTankTimer(
									1L,(int)remainingTime,GameTimeUtil.getInstance().getCurrentTime(), remainingHatchTimeText, breedDB);
							
							//Add Timer In Queue
							TFTrainingEventHandler.getInstance().getTimedScheduler().addTimedEvent(breedTankTimer);
						
							//Put in HashMap
							TFTrainingEventHandler.getInstance().getTimerEvents().put((breedDB.getObjId()+ ""),breedTankTimer);
						}
						
						breedingSpeedUpBtn.setVisibility(View.VISIBLE);
						fishGlowBreedButton.setVisibility(View.INVISIBLE);
						
						parentLeftImage.setImageBitmap(null);
						parentRightImage.setImageBitmap(null);
						
						fishNameText.setTextColor(Color.WHITE);
						
						// Set the correct text, place the egg, and hide the parents.
						if (( GameTimeUtil.getInstance().getCurrentTime()- breedDB.getTime()) < totalTime)
						{
							// While still incubating, the countdown text is formatted from
							// remainingTime, the egg replaces the fish, and the button becomes
							// Speed Up with the speed-up cost.
							remainingHatchTimeText.setVisibility(View.VISIBLE);
							remainingHatchTimeText.setText(""+ TapFishUtil.formatTimeIntoHHMMSSForBreedSeconds(remainingTime));
							
							if(childFishImage!=null)
								childFishImage.setVisibility(View.GONE);
							eggImage.setVisibility(View.VISIBLE);
							eggImage.setImageBitmap(TapFishUtil.getLocalCashedbitmap(bitmapsHashMap, "egg"));
							
							
							breedingSpeedUpBtn.setTag("Speed Up".toLowerCase());
							breedingSpeedUpBtn.setText("Speed Up");
							
							// The plus sign shows beside Speed Up only while the wish list is
							// active and the stored progress is below max.
							if(TFTrainingEventHandler.getInstance().isWishListActive() && TFPreferencesManager.getDefaultSharedPreferences().getInteger("TRAINING_EVENT_FISH_WISH_PROGRESS", 0) <TFTrainingEventHandler.getInstance().maxFishWishListBar() )
							{
								breedingSpeedUpBtn.setText(breedingSpeedUpBtn.getText());
								fishGlowIncrementSign.setVisibility(View.VISIBLE);
								
							}
							
							breedingSpeedUpBtn.setClickable(true);
							if(backgroundBtn!=null)
							{
								backgroundBtn.setClickable(true);
								backgroundBtn.setTag("Speed Up".toLowerCase());
							}
							setSpeedUpButton(tank); // show cost and place the sale arrow.
							
							// The child's name is shown only when the record allows it.
							if(breedDB.showFishName())
							{
								if(fishNameText!=null)
								{
									StoreVirtualItem	breededItem		= TapFishUtil.getBreededVirtualItem(Short.valueOf(breedDB.getFish3Id()));
									if(breededItem!=null)
										fishNameText.setText(breededItem.getName());
								}
							}
							else// Undiscovered ??? fish, hide
							{
								if(fishNameText!=null)
									fishNameText.setText("? ? ?");
							}
						}
						else // Timer elpapsed
						{	
							// When the hatch time has passed but the status is still bred, the
							// tank shows the grown fish and Move To Tank, as in the completed
							// status, and refreshes the breed tab notification.
							remainingHatchTimeText.setVisibility(View.INVISIBLE);
							//Show Star Icon
							if(TapFishUtil.isTrainable(breedItem))
							{
								tank.getTankStarImage().setVisibility(View.VISIBLE);
							}
							
							eggImage.setImageBitmap(null);
							eggImage.setVisibility(View.GONE);
							
							childFishImage.setVisibility(View.VISIBLE);
							showFishImage(breedItem, childFishImage);
							
							
							breedingSpeedUpBtn.setTag("Move To Tank".toLowerCase());
							breedingSpeedUpBtn.setText("Move To Tank");
							
							breedingSpeedUpBtn.setClickable(true);
							
							if(backgroundBtn!=null)
							{
								backgroundBtn.setClickable(true);
								backgroundBtn.setTag("Move To Tank".toLowerCase());
							}
						
							fishNameText.setText(""+breedItem.getName());
							
							handler.getTrainingEventMainScreen().updateBreedNotificationText();
						}						
					}
					// The name line is shown for every bred tank whose child item resolved,
					// whatever the timer state.
					fishNameText.setVisibility(View.VISIBLE);
				}else{
					// this invalidates the data and sets it to Filler.
					handler.resetTank(breedDB,tank);
				}
				break;
			}
			case TFTrainingEventBreedManager.STATUS_MOVE_TO_TANK:// -> Completed
			{
				// A completed tank no longer counts down, so its timer is cleared and the hatch
				// text hidden before the fish is shown.
				TFTrainingEventHandler.getInstance().clearTimers(breedDB);
				remainingHatchTimeText.setVisibility(View.INVISIBLE);
				
				if(breedItem!=null)
				{
				
					breedingSpeedUpBtn.setVisibility(View.VISIBLE);
					fishGlowBreedButton.setVisibility(View.INVISIBLE);
					
					// The star marks a trainable child fish, as in the elapsed bred case.
					if(TapFishUtil.isTrainable(breedItem))
					{
						tank.getTankStarImage().setVisibility(View.VISIBLE);
					}
					
					eggImage.setImageBitmap(null);
					eggImage.setVisibility(View.GONE);
					
					childFishImage.setVisibility(View.VISIBLE);
					showFishImage(breedItem, childFishImage);
					
					fishNameText.setText(""+breedItem.getName());
					fishNameText.setVisibility(View.VISIBLE);
					
					breedingSpeedUpBtn.setTag("Move To Tank".toLowerCase());
					breedingSpeedUpBtn.setText("Move To Tank");
					breedingSpeedUpBtn.setClickable(true);
					if(backgroundBtn!=null)
					{
						backgroundBtn.setClickable(true);
						backgroundBtn.setTag("Move To Tank".toLowerCase());
					}
					 
					
					handler.getTrainingEventMainScreen().updateBreedNotificationText();
				}
				else
				{
					// this is bad. It is missing the item.  Clean up this tank and break.
					handler.resetTank(breedDB, tank);
				}
				break;
			}
			default:
				// do nothing
				break;
		}	
		
	}
}

/**
 * populate Each Tank on breeding Screen
 * 
 * 
 */
private void populateTanks() {
	// Records and views are paired by index, so the record list needs at least as many entries as
	// tanksUIs; a null list leaves every tank unpopulated and the button arrays empty.
	ArrayList<TFTrainingEventBreedingTank> tanksData = handler.getEventTanksDB();
	if (tanksData != null) 
	{

		for (int i = 0; i < tanksUIs.size(); ++i)
		{ // populate each tank.
			// The record is registered on the view before populateTank runs, because
			// setBreedButton and setSpeedUpButton read the costs back through getTankDB.
			tanksUIs.get(i).registerTankDB(tanksData.get(i));
			populateTank(tanksUIs.get(i), tanksData.get(i));
			
			breedButtons[i]				= 		tanksUIs.get(i).getBreedButton();
			backgroundButtons[i]		= 		tanksUIs.get(i).getTankBackgroundButton();
			
		}
	}
}

/**
 * set Bitmap for show parent 1 and parent 2
 * @param item  - (StoreVirtualItem) virtual Item
 * @param target - (ImageView) target 
 * @param progressBar  -(ProgressBar)
 */
private void setBitmap(StoreVirtualItem item, ImageView target,
		ProgressBar progressBar, boolean isThumb) {
	// A missing or recycled bitmap triggers a download; a cached one is shown at once and the
	// progress bar is hidden.
	Bitmap bitmap = bitmaps.get(item);
	if (bitmap == null || bitmap.isRecycled()) {
		TapFishUtil.downloadStoreItemIcon(item,
				"store", target, progressBar,
				new TFStoreItemIconAdapter() {

					@Override
					public void onSuccess(StoreVirtualItem downloadedItem, Bitmap downloadedBitmap) {
						// The callback only stores the result, so a later call for the same item
						// takes the cached branch.
						bitmaps.put(downloadedItem, downloadedBitmap);
					}
				}, isThumb);
	} else {
		if (target != null) {
			target.setImageBitmap(bitmap);
			target.setVisibility(View.VISIBLE);
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}

/**
 * Set the Breeding/Initial breed cost.
 * 
 * @param breedTank.
 */
private void setBreedButton(TrainingEventTank breedTank) {
	// The tank must have a registered record; it supplies the initial breed cost, the cost type
	// and the sale cost.
	TFTrainingEventBreedingTank breedDB = breedTank.getTankDB();
	setButtonOperation(breedDB.getInitialBreedCost(),
			breedDB.getInitialBreedCostType(),
			breedDB.getInitialBreedCostSale(), breedTank);
}

/**
 * A cost type of "bucks" shows the bucks icon, any other non-null type shows the coins icon, and
 * null keeps the current icon. The default cost is always shown first; a positive sale cost then
 * hides it and shows it struck out beside the sale price.
 */
private void setButtonOperation(int defaultCost, String defaultCostType, int saleCost, TrainingEventTank breedTank)
{
	if(defaultCostType != null)
	{ 
		breedTank.getCurrencyImage().setImageBitmap(null);
		if (defaultCostType.equals("bucks"))
		{
			breedTank.getCurrencyImage().setBackgroundResource(R.drawable.bucks);
		}
		else 
		{
			breedTank.getCurrencyImage().setBackgroundResource(R.drawable.coins);
		}
	}
	breedTank.getCurrencyImage().setVisibility(View.VISIBLE);
	breedTank.getCurrencyDefaultText().setVisibility(View.VISIBLE);
	breedTank.getCurrencyDefaultText().setText(String.valueOf(defaultCost));
	
	if (saleCost > 0)
	{
		breedTank.getSaleSpeedUpImage().setVisibility(View.VISIBLE);
		breedTank.getCurrencySaleText().setVisibility(View.VISIBLE);
		breedTank.getStrikeoutInclude().setVisibility(View.VISIBLE);
		breedTank.getCurrencyDefaultText().setVisibility(View.GONE);
		
		breedTank.getCurrencyStrikeoutText().setText(String.valueOf(defaultCost));
		breedTank.getCurrencyStrikeoutText().setTextColor(Color.WHITE);
		
		// The padding of the strike line depends on the sale size: a sale of 150 gets two spaces,
		// and a sale of 50 gets three.
		breedTank.getCurrencyStrikeoutLine().setText((saleCost > 99) ? "  " : "   ");// some space is needed
		
		breedTank.getCurrencySaleText().setText(String.valueOf(saleCost));
	}
	
	// Below tutorial state 12, the sale views are hidden again even when a sale cost was set; the
	// default price text keeps the visibility chosen above.
	if(TFTrainingEventHandler.getInstance().getTutotialState()<12)
	{
		breedTank.getSaleSpeedUpImage().setVisibility(View.GONE);
		breedTank.getCurrencySaleText().setVisibility(View.GONE);
		breedTank.getStrikeoutInclude().setVisibility(View.GONE);
	}
}
/**
 * Set the Speed Up cost.
 */
private void setSpeedUpButton(TrainingEventTank speedUpBreedTank) {
	// Same display as the breed cost, but fed from the record's speed-up cost, type and sale
	// fields.
	TFTrainingEventBreedingTank speedUpBreedDB = speedUpBreedTank.getTankDB();
	setButtonOperation(speedUpBreedDB.getSpeedUpCost(),
			speedUpBreedDB.getSpeedUpCostType(),
			speedUpBreedDB.getSpeedUpCostSale(), speedUpBreedTank);
}

/**
 * show the figure of selected breading item
 * 
 * @param breedItem -(StoreVirtualItem) Breeding Item
 * @param childFishImage  - (ImageView) child image
 */
private void showFishImage(StoreVirtualItem breedItem, ImageView childFishImage)
{
	// The image name is "1", or "tricks/1" for a trainable fish; callers must pass a non-null
	// item, since isLocal is called on it directly.
	String imageName = "1";
	if (TapFishUtil.isTrainable(breedItem))
	{
		imageName = "tricks" + "/" + "1";
	}
	if(breedItem.isLocal())
	{
		childFishImage.setImageBitmap(TextureManager.getInstance().getBitmap( breedItem, imageName));
	}
	else
	{
		// A remote item with an empty path first gets its path from the store info lookup, stored
		// on the item; both branches then load the image through TextureManager under the same
		// name.
		if(breedItem.getPath().equals(""))
		{
			breedItem.setPath(Gapi.getInstance().getStoreItemInfo(breedItem));
		}
		childFishImage.setImageBitmap(TextureManager.getInstance().getBitmap( breedItem, imageName));
	}
}

/**
 * set Bitmaps for show fish
 * 
 * @param breedingTank  -(TrainingEventTank) tankUI
 */
private void showParents(TrainingEventTank breedingTank)
{
    // Each call creates a new ProgressBar that is not attached to any layout, and both parent
    // downloads share it.
    final ProgressBar	progressBar		= new ProgressBar(BaseActivity.getContext());
	
	// Both parent items and both image views must be present; otherwise neither parent is drawn.
	if(breedingTank!=null && breedingTank.getTankDB()!=null && breedingTank.getTankDB().getFish1Item()!=null && 
			breedingTank.getTankDB().getFish2Item()!=null && progressBar!=null && breedingTank.getParentLeftImage()!=null
			&& breedingTank.getParentRightImage()!=null)
	{
		// The left parent is requested as a thumbnail and the right one is not.
		setBitmap( breedingTank.getTankDB().getFish1Item(), breedingTank.getParentLeftImage(), progressBar,true);
		setBitmap( breedingTank.getTankDB().getFish2Item(), breedingTank.getParentRightImage(), progressBar,false);
	}
}

/**
 * Start Frame animation.
 * @param imageView           - (ImageView) target
 * @param aminationFrameTime  - (int) frame delay
 */
 private void startAnimation(ImageView imageView, int aminationFrameTime) {

	// Builds a looping two-frame animation that alternates the plain and the glowing wish fish,
	// each frame shown for the given milliseconds; with 500, a full cycle takes one second. A null
	// view does nothing.
	int frame_duration = aminationFrameTime;
	if(imageView!=null)
	{
		AnimationDrawable frameAnimation= new AnimationDrawable();
		frameAnimation.addFrame(new BitmapDrawable(TextureManager.getInstance().getBitmap("fish_wish_fish")),
				frame_duration);
		
		frameAnimation.addFrame(new BitmapDrawable(TextureManager.getInstance().getBitmap("fish_wish_glow_fish")),frame_duration);
		// Set Animation looping.
		frameAnimation.setOneShot(false);
		
		// The animation is set as the view's background, replacing any earlier background
		// drawable.
		imageView.setBackgroundDrawable(frameAnimation);
		frameAnimation.start();
	}
}
 
/**
 * update Tutorial State to Six with Saving 
 * 
 * 
 * 
 */
 private void updateToTutorialStepSix(TrainingEventTank breedingTank, StoreVirtualItem breedItem)
 {
	 // The static flag is shared by every tab instance, so the step-six layout and the saved state
	 // 6 are applied once, even if both the timer's onFinish and the already-elapsed path call
	 // this method.
	 if(!stepUpdatedToSix)
	 {
		 stepUpdatedToSix 					= 		true;
		 
		 if(breedTabNotificationText!=null)
		 {
			 breedTabNotificationText.setVisibility(View.VISIBLE);
			 breedTabNotificationText.setText("1");
		 }
		 
		 if(mainScreenTutorialStepsText!=null)
			 mainScreenTutorialStepsText.setText("Step: 6/11");
		 // The tank switches from egg to hatched fish: the hatch text is hidden, the star and info
		 // text appear, and an enabled Move To Tank button is shown.
		 breedingTank.getRemainingHatchTimeText().setVisibility(View.GONE);
		 breedingTank.getTankStarImage().setVisibility(View.VISIBLE);
		 breedingTank.getTutorialInfoText().setVisibility(View.VISIBLE);
		 
		 breedingTank.getEggImage().setImageBitmap(null);
		 breedingTank.getEggImage().setVisibility(View.GONE);
		 breedingTank.getChildFishImage().setVisibility(View.VISIBLE);
		 showFishImage(breedItem, breedingTank.getChildFishImage());
		 
		 breedingTank.getTutorialBreedButton().setVisibility(View.VISIBLE);
		 breedingTank.getTutorialBreedButton().setTag("Move To Tank".toLowerCase());
		 breedingTank.getTutorialBreedButton().setText("Move To Tank");
		 breedingTank.getTutorialBreedButton().setEnabled(true);
		 breedingTank.getFishNameText().setText(""+breedItem.getName());
		 
			TFTrainingEventHandler.getInstance().setTutotialStateWithDB(6);
	 }
 }
/**
 * Unregisters every cached bitmap from TextureManager and empties both caches; when the handler is
 * null, nothing is cleared.
 */
public void clearBitmapHashMaps()
{
	if(bitmapsHashMap!=null && handler!=null)
	{
		 Iterator<String>  iterator1 =  bitmapsHashMap.keySet().iterator();
		
		 while(iterator1.hasNext())
		 {
			 Bitmap bitmap			= 		bitmapsHashMap.get(iterator1.next());
			 TextureManager.getInstance().unRegisterBitmap(bitmap);
		 }
		 
		 bitmapsHashMap.clear();
		 
		 if(bitmaps!=null && handler!=null)
		 {
			 Iterator<StoreVirtualItem>  iterator =     bitmaps.keySet().iterator();
			 while(iterator.hasNext())
			 {
				 Bitmap bitmap			= 		bitmaps.get(iterator.next());
				 TextureManager.getInstance().unRegisterBitmap(bitmap);
			 }
			 
			 bitmaps.clear();
		 }
	}
}

/**
 * Needs an instance built with a non-null handler and view, since the close button field is used
 * here without a check.
 */
public void disablTrainingEventMainScreenCloseButton()
{
	trainingEventMainScreenCloseButton.setEnabled(false);
	trainingEventMainScreenCloseButton.setClickable(false);
}

/**
 * Disables the breed and background buttons stored by populateTanks; during the tutorial the
 * arrays hold only nulls, so this method and enableBreedButtons change nothing then.
 */
public void disableBreedButtons()
{
	if(breedButtons!=null)
	{
		for(int i=0;i<breedButtons.length;i++)
		{
			if(breedButtons[i]!=null)
			{
				breedButtons[i].setEnabled(false);
			}
		}
	}
	if(backgroundButtons!=null)
	{
		for(int i=0;i<backgroundButtons.length;i++)
		{
			if(backgroundButtons[i]!=null)
			{
				backgroundButtons[i].setEnabled(false);
			}
		}
	}
}
	
public void enableBreedButtons()
{
	if(breedButtons!=null)
	{
		for(int i=0;i<breedButtons.length;i++)
		{
			if(breedButtons[i]!=null)
			{
				breedButtons[i].setEnabled(true);
			}
		}
	}
	if(backgroundButtons!=null)
	{
		for(int i=0;i<backgroundButtons.length;i++)
		{
			if(backgroundButtons[i]!=null)
			{
				backgroundButtons[i].setEnabled(true);
			}
		}
	}
}

public void enableTrainingEventMainScreenCloseButton()
{
	if(trainingEventMainScreenCloseButton!=null)
	{
		trainingEventMainScreenCloseButton.setEnabled(true);
		trainingEventMainScreenCloseButton.setClickable(true);
	}
}

public TFTrainingEventBreedManager getHandler() {
	return handler;
}

//Returns nice tank titles for all the tanks
public String getTankTitleText(int tankTileTime) 
{	
	// Hours are rounded to two decimals: 100 minutes gives 1.6666 h, which times 100 rounds to
	// 167, so 1.67.
	float timeInHours = (float) (Math.round((float) ((float) tankTileTime / 60.0) * 100.0) / 100.0);
		
	String title = "";
	
	// Below one minute the title is "10 Second Tank", and under 60 minutes it counts minutes, so
	// 45 gives "45 Minute(s) Tank". Whole hours use integer division (120 gives "2 Hour(s) Tank"),
	// and other hour values use the rounded float (90 gives "1.5 Hour(s) Tank").
	if(tankTileTime < 1)
		title = "10 Second Tank";
	
	else if (tankTileTime < 60)
		title = tankTileTime + " Minute(s) Tank";
	
	else 
	{
		if (tankTileTime % 60 == 0)
			title = tankTileTime / 60 + " Hour(s) Tank";
		
		else
			title = timeInHours + " Hour(s) Tank";
	}
	
	return title;
}

public boolean isBreedingTankClicked()
{
	return breedingTankClicked;
}

/**
 * populate Tutorial  Tank on breeding Screen
 * tankUI - (TrainingEventTank) tankUI
 */
public void populateTutorialTank(final TrainingEventTank tankUI)
{
	 // The tutorial state is read on every call; states 3 to 6 each draw their own layout, and any
	 // other state keeps only the reset look set below.
	 final TFTrainingEventBreedingTank      breedDB   						     =     tankUI.getTankDB();
	 int tutorialState														     =     TFTrainingEventHandler.getInstance().getTutotialState();   
		if(breedDB!=null &&  tankUI!=null)
		{
			final    StoreVirtualItem breedItem	= TapFishUtil.getBreededVirtualItem(TapFishUtil.parseShort(breedDB.getFish3Id()));
			final    TextView fishNameText		=	tankUI.getFishNameText();
			final    TextView  remainingHatchTimeText;
			remainingHatchTimeText       =	tankUI.getRemainingHatchTimeText();
			ImageView parentRightImage	        =	tankUI.getParentRightImage();
			ImageView parentLeftImage	        =	tankUI.getParentLeftImage();
			final    ImageView eggImage	=	tankUI.getEggImage();
			ImageView childFishImage	        =	tankUI.getChildFishImage();
			final    ImageView tankStarImage	=	tankUI.getTankStarImage();
			TextView tutorialInfoText	        =	tankUI.getTutorialInfoText();
			Button tutorialBreedButton	        =	tankUI.getTutorialBreedButton();
			Button tutorialNextButton	        =	tankUI.getTutorialNextButton();
			final    TextView tutorialText      =    tankUI.getTutorialText();
			
			
			// The breed tab badge shows "1" only from step 6 onward.
			if(breedTabNotificationText!=null && tutorialState>5)
			{
				breedTabNotificationText.setVisibility(View.VISIBLE);
				breedTabNotificationText.setText("1");
			}
			
			setHomeAndTrainNotificationInvisible();
			 // The step counter shows the raw state over 11, for example "Step: 4/11".
			 if(mainScreenTutorialStepsText!=null)
				 mainScreenTutorialStepsText.setText("Step: "
						 +tutorialState+"/"+11);
			
			 
			 //Reset
				remainingHatchTimeText.setText(getTankTitleText(breedDB.getTankBreedTimeInMins()));
				// Every widget the steps use is hidden first, so each branch only turns on its own
				// parts.
				eggImage.setVisibility(View.GONE);
				childFishImage.setVisibility(View.GONE);
				parentLeftImage.setVisibility(View.GONE);
				parentRightImage.setVisibility(View.GONE);
				remainingHatchTimeText.setVisibility(View.VISIBLE);
				tankStarImage.setVisibility(View.GONE);
				tutorialInfoText.setVisibility(View.GONE);
				tutorialBreedButton.setVisibility(View.INVISIBLE);
				fishNameText.setVisibility(View.GONE);
				tutorialNextButton.setVisibility(View.GONE);
				
			
		    if(tutorialState==3)
			{
		    	// Step 3 shows only the parents and a Next button.
		    	tutorialNextButton.setVisibility(View.VISIBLE);
		    	 tutorialText.setText(GapiConfig.getInstance().getMsgById("training_event_breed_message_3"));
			    showParents(tankUI);
			}
			else if(tutorialState==4)
			{
				//Show breed button
				tutorialBreedButton.setVisibility(View.VISIBLE);
				tutorialBreedButton.setTag("Breed".toLowerCase());
				tutorialBreedButton.setText("Breed");
				tutorialBreedButton.setEnabled(true);
				tutorialText.setText(GapiConfig.getInstance().getMsgById("training_event_breed_message_4"));
				showParents(tankUI);
				
			}
			else if(tutorialState==5)
			{
				 tutorialText.setText(GapiConfig.getInstance().getMsgById("training_event_breed_message_5"));
				// Step 5 needs a resolved child and both parent ids; otherwise only the message
				// changes.
				if(breedItem!=null && breedDB.getFish1Id()!=0 && breedDB.getFish2Id()!=0)
				{
					parentLeftImage.setImageBitmap(null);
					parentRightImage.setImageBitmap(null);
					
					// The tutorial hatch takes a fixed 10 seconds, whatever the record's breed
					// time: a breed started 4 s ago gives a 6-second TextViewTimer, and one
					// started 12 s ago jumps straight to step six.
					long   totalTime		            = 10; // in seconds
					long timeGone	  					= GameTimeUtil.getInstance().getCurrentTime() -breedDB.getTime();
					if(((int)timeGone)<(totalTime))
					{
						//Create Timer 
						ITextViewTimerListener textViewTimerListener  					=	new ITextViewTimerListener()
						{
							
							@Override
							public void onStart()
							{

								// While the countdown runs, the main screen's buttons are switched
								// off through actionOnUI(false); onFinish switches them back on.
								if(handler!=null && handler.getTrainingEventMainScreen()!=null)
								{
									//Note:-- Disable all the button on screen
									handler.getTrainingEventMainScreen().actionOnUI(false);										
								}
								
								remainingHatchTimeText.setVisibility(View.VISIBLE);
								eggImage.setVisibility(View.VISIBLE);
								eggImage.setImageBitmap(TapFishUtil.getLocalCashedbitmap(bitmapsHashMap, "egg"));
								
								fishNameText.setTextColor(Color.WHITE);
								
								if(breedDB.showFishName())
								{
									if(fishNameText!=null)
									{
										StoreVirtualItem	breededItem		= TapFishUtil.getBreededVirtualItem(Short.valueOf(breedDB.getFish3Id()));
										fishNameText.setText(breededItem.getName());
									}
								}
								else// Undiscovered ??? fish, hide
								{
									if(fishNameText!=null)
										fishNameText.setText("? ? ?");
								}
								
								fishNameText.setVisibility(View.VISIBLE);
								
							}
							@Override
							public void onFinish(TextView textView)
							{
								// On finish, the message moves to step six, and
								// updateToTutorialStepSix redraws the tank and saves state 6.
								tutorialText.setText(GapiConfig.getInstance().getMsgById("training_event_breed_message_6"));
								
								updateToTutorialStepSix(tankUI, breedItem);
								if(handler!=null && handler.getTrainingEventMainScreen()!=null)
								{
									//Note:-- Enable all the button on screen
									handler.getTrainingEventMainScreen().actionOnUI(true);										
								}
							}
						};
						// The remaining seconds, cast to int, are passed with the hatch text view
						// and the listener to a TextViewTimer, which starts at once.
						TextViewTimer textViewTimer 	=		new TextViewTimer(remainingHatchTimeText, (int)(totalTime - timeGone), textViewTimerListener);
						textViewTimer.start();
						
					}
					else
					{
						tutorialText.setText(GapiConfig.getInstance().getMsgById("training_event_breed_message_6"));
						//Update To Step 6 Layout 
						updateToTutorialStepSix(tankUI, breedItem);
					}
				}
			}
			else  if(tutorialState==6) //break and show fish
			{
				tutorialText.setText(GapiConfig.getInstance().getMsgById("training_event_breed_message_6"));
				// Step 6 draws the hatched fish directly, without going through
				// updateToTutorialStepSix or its static flag; the star and info text appear only
				// for a trainable fish.
				if(breedItem!=null)
				{
					if(TapFishUtil.isTrainable(breedItem))
					{
						tankStarImage.setVisibility(View.VISIBLE);
						tutorialInfoText.setVisibility(View.VISIBLE);
					}
					
					childFishImage.setImageBitmap(null);
					eggImage.setVisibility(View.GONE);
					childFishImage.setVisibility(View.VISIBLE);
					remainingHatchTimeText.setVisibility(View.GONE);
					showFishImage(breedItem, childFishImage);
					
					fishNameText.setText(""+breedItem.getName());
					fishNameText.setVisibility(View.VISIBLE);
					
					tutorialBreedButton.setVisibility(View.VISIBLE);
					tutorialBreedButton.setTag("Move To Tank".toLowerCase());
					tutorialBreedButton.setText("Move To Tank");
					tutorialBreedButton.setEnabled(true);
				}
				
			}
			
		}
}
/**
 * Runs populateTank again with the tank's own registered record; skipped when the handler or the
 * record is null.
 */
public void rePopulateTank(TrainingEventTank tankUI)
{
	if(handler!=null && tankUI.getTankDB()!=null)
		populateTank(tankUI, tankUI.getTankDB());
}

public void setBreedAndHomeNotificationInvisible()
{
	if(breedTabNotificationText!=null)
		breedTabNotificationText.setVisibility(View.GONE);
	
	if(homeTabNotificationText!=null)
		homeTabNotificationText.setVisibility(View.GONE);
}
public void setBreedingTankClicked(boolean breedingTankClicked)
{
	this.breedingTankClicked = breedingTankClicked;
}
/**
 * populateTutorialTank calls this so that only the breed badge can show during the tutorial.
 */
public void setHomeAndTrainNotificationInvisible()
{
	if(homeTabNotificationText!=null)
		homeTabNotificationText.setVisibility(View.GONE);
	
	if(trainTabNotificationText!=null)
		trainTabNotificationText.setVisibility(View.GONE);
}

public void updateProgressBar(int progress)
{
	// Does nothing unless the wish-bar filler view exists; the counter text reads progress over
	// max, for example "7/20".
	if(fishWishFiller != null)
	{
		totalWishText.setText(String.valueOf(progress)+"/"+String.valueOf(TFTrainingEventHandler.getInstance().maxFishWishListBar()));
		
		// At either end of the bar, every tank is repopulated. populateTank picks the plain or the
		// glowing breed button from the progress stored in preferences, not from this argument, so
		// the stored value must already hold the new progress for the buttons to match.
		if(progress ==TFTrainingEventHandler.getInstance().maxFishWishListBar() || progress==0)
		{
			int trueValue = -1;
			for(int i=0;i<tanksUIs.size();i++)
			{	
				//Repopulate 
				rePopulateTank(tanksUIs.get(i));
			}
			
			
			// At 0, the static fish icon returns and the filler multiplier is set to 0; at max,
			// the wish text hides and the top fish starts blinking.
			if(progress==0)
			{
				fishWishText.setVisibility(View.VISIBLE);
				fishWishTopFish.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("fish_wish_fish")));
				trueValue = progress;
				fishWishFiller.updateMultiplier(trueValue);
			}
			else
			{
				fishWishText.setVisibility(View.INVISIBLE);

				startAnimation(fishWishTopFish, 500);
			// With max 20 and progress 20, this is ceil(0.75 × 20) = 15.
			trueValue = (int) Math.ceil(((float)15)/((float)TFTrainingEventHandler.getInstance().maxFishWishListBar())*progress);
			// set the true value
			
			fishWishFiller.updateMultiplier(trueValue);
			}
			
		}
		else
		{
			fishWishTopFish.setVisibility(View.VISIBLE);
			fishWishTopFish.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("fish_wish_fish")));
			// Between the ends, the fish icon stays static and the multiplier follows the same
			// formula: max 20 and progress 7 give ceil(5.25) = 6.
			int trueValue = (int) Math.ceil(((float)15)/((float)TFTrainingEventHandler.getInstance().maxFishWishListBar())*progress);
			// set the true value
			fishWishFiller.updateMultiplier(trueValue);
		}
	}
}
}
