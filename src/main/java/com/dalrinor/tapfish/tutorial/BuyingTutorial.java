/*
 * Runs the buying tutorial as six sub-steps in order: tap the tool icon, pick the fish-egg slider
 * option, choose the starter fish tab in the store, buy a green snapper, tap the tank once the
 * fish is added, and show a completion message. preProcessing prepares each sub-step, for example
 * by stopping glow animations or opening the tool bar or store. addOverlayLayer inflates the
 * overlay for the current subStepIndex into either the main container or the store dialog's
 * container. Game events arrive through logTutorialActionOfType, which builds overlays that need
 * views appearing later and returns true when an event belongs to the current sub-step. User taps
 * reach onClick or touch listeners, which end the sub-step, and endTutorialStep closes the store
 * and drops the stored views.
 */
package com.dalrinor.tapfish.tutorial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.popup.store.StoreManager;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.tutorial.handler.FishBubbleListner;
import com.dalrinor.tapfish.tutorial.ui.FishBubbleDialog;

import java.util.HashMap;

/** 
 * Class to handle Tutorial for Buying. 
 */
public class BuyingTutorial extends Tutorial{
	
	/**
	 * Activity-owned glow image beside the fish-egg slider button; it is shown and animated in
	 * SELECTING_FISH_EGGS and hidden on the first touch of the overlay button.
	 */
	private ImageView tapFishEggButtonGlow;
	/**
	 * Guards that let the GreenSnapperListViewAboutToBeShown and GreenSnapperListViewShown
	 * handlers build their overlay or hook the buy button only once per run, even if the store
	 * reports them again; instantiate clears both.
	 */
	boolean storeManagerAboutToBeShownAlreadyLogged = false;
	boolean storeManagerShownAlreadyLogged = false;
	/**
	 * Green snapper's coin price when the item is in the sale bucket, otherwise 0;
	 * SHOW_END_MESSAGE logs minus this value, or minus 10 while it stays 0.
	 */
	short salePriace = 0;
	/**
	 * Set by the first FishAddedToTank during TAP_ON_SCREEN, so a later fish does not start a
	 * second timer.
	 */
	boolean fishAdded = false;
	/**
	 * Fetched from the activity by preProcessing for SELECT_STARTER_FISH; the store overlays and
	 * store events read it, so it must be set before they run.
	 */
	StoreManager storeManager = null;
	
	/**
	 * Values of subStepIndex in the order the sub-steps run; the six values match subStepCount set
	 * in instantiate.
	 */
	private final short TAPPING_ON_TOOLS_ICON = 0,
						SELECTING_FISH_EGGS = 1,
						SELECT_STARTER_FISH = 2,
						SELECT_GREEN_SNAPPER = 3,
						TAP_ON_SCREEN = 4,
						SHOW_END_MESSAGE = 5;
	
	/**
	 * Glow frame animation now playing, first on the tool icon and then on the fish-egg slider
	 * button; preProcessing stops it.
	 */
	AnimationDrawable tutorialButtonAnimation;
	
	/**
	 * Full-screen transparent layer that goes under the first overlay and is taken off before the
	 * tap prompt appears.
	 */
	RelativeLayout mainViewOverlay;
	/**
	 * Overlay inflated for the current sub-step; each sub-step replaces it, so a removeView on it
	 * targets the most recent overlay.
	 */
	View tutorialView;
	RelativeLayout tutorialViewContainerStore;
	/**
	 * Keeps the tool overlay after tutorialView moves on to the store overlays, so TAP_ON_SCREEN
	 * can still remove it from the main container.
	 */
	View previousOverlayView;
	RelativeLayout blockingLayer;
	AlphaAnimation fadeOutAnim;
	RelativeLayout.LayoutParams params;
	Sprite fingerAnimation;

	/** 
	* Instantiates variable specific to this step of tutorial.
	*/
	@Override
	public void instantiate(){
		// Each run resets the flags, sale price, store reference and bubble dialog, so a repeated
		// tutorial starts from the same state.
		super.instantiate();
		
		subStepCount = 6;
		
		mainViewOverlay = new RelativeLayout(tfActivity);
		mainViewOverlay.setBackgroundResource(R.drawable.transparent_layer);
		mainViewOverlay.setLayoutParams(fullLayoutParams);
		storeManagerAboutToBeShownAlreadyLogged = false;
		storeManagerShownAlreadyLogged = false;
		fishAdded = false;
		salePriace = 0;
		storeManager = null;
		fishBubbleDialog=null;
	}
	
	/**
	* Overriding the abstract method implementation to add overlay layer containing indicators and highlighting.
	*/
	@Override
	protected void addOverlayLayer()
	{
		// Builds the overlay for the sub-step just entered and sets topMostContainer to the
		// container that holds it: the main tutorial container, or the store dialog's container
		// while the store is in use.
		switch (subStepIndex) {
		case TAPPING_ON_TOOLS_ICON:            
			
				tutorialViewContainer.addView(mainViewOverlay);
				
	            tutorialView = layoutInflater.inflate(R.layout.tutorial_buying_1, null);
	            RelativeLayout blockLayer = (RelativeLayout) tutorialView.findViewById(R.id.blockingLayer);
				ImageView itemImage = (ImageView) tfActivity.findViewById(R.id.toolButtonGlowImage);
				ImageView exitBtn=(ImageView) tutorialView.findViewById(R.id.tutorial_exitbutton);
				View tutorialButton=tutorialView.findViewById(R.id.tutorial_buy_toolButtonLayout);
				tutorialButton.setOnClickListener(this);
				
				tutorialViewContainer.addView(tutorialView);
				
				// Cycles the three tool glow frames at 500 ms each on the activity's glow image
				// behind the tool button; the returned animation is kept so preProcessing can stop
				// it.
				tutorialButtonAnimation = tfActivity.startAnimationFromDrawableImages(itemImage, "tool_glow01", "tool_glow02", "tool_glow03", 500, false);
					
				
				TextView optionSliderText = (TextView) tutorialView.findViewById(R.id.optionSliderTextView);
				new GameUIManager().setTypeFace(optionSliderText, 0);
				
				// The hand is placed relative to the option button's screen position; for example,
				// a button at (400, 900) puts the hand at (240, 670), pointing toward the bottom
				// right.
				Button fisheggButton = (Button) tfActivity.findViewById(R.id.optionButton);
				int[] loc =new int[2];
				fisheggButton.getLocationOnScreen(loc);
            	tutorialController.showHand(new Point(loc[0]-160,loc[1]-230), TutorialAnimations.Direction.RIGHT_BOTTOM);
            	
				
				exitBtn.setOnClickListener(this);
				// onClick's switch has no case for the blocking layer id, so taps on it only reach
				// the base class handler.
				blockLayer.setOnClickListener(this);
				
				ViewFactory.getInstance().scaleView(tutorialView);
			
			topMostContainer = tutorialViewContainer;
			break;
		case SELECTING_FISH_EGGS:

				// Only hides the tool glow; this sub-step's overlay is built when the tool bar
				// reports ToolsSlideOutAnimationComplete.
				tfActivity.findViewById(R.id.toolButtonGlowImage).setVisibility(View.GONE);
				
			topMostContainer = tutorialViewContainer;
			break;
			
		case SELECT_STARTER_FISH:
			
			// The tool overlay stays in the main container under the store, so it is kept in
			// previousOverlayView with its food button layout hidden, and TAP_ON_SCREEN removes it
			// later.
			previousOverlayView	= tutorialView;
			previousOverlayView.findViewById(R.id.tutorial_fni_foodButtonLayout).setVisibility(View.GONE);
			
            tutorialView = layoutInflater.inflate(R.layout.tutorial_buying_3, null);
			blockingLayer = (RelativeLayout) tutorialView.findViewById(R.id.blockingLayer);
			
			// The overlay goes into a container inside the store dialog so it draws above the
			// store; storeManager must already be set by preProcessing.
			tutorialViewContainerStore = (RelativeLayout) storeManager.getStoreDialog().findViewById(R.id.tutorialViewContainerStore);
			blockingLayer.setLayoutParams(fullLayoutParams);
			
			tutorialViewContainerStore.addView(tutorialView);
			
			ImageView starterGlow=(ImageView) tutorialView.findViewById(R.id.starterBtnGlow);
			TapFishActivity.getActivity().startAnimationFromDrawableImages(starterGlow, "buying_glow01", "buying_glow02", "buying_glow03", 300, false);
			
			Button starterFishBtn=(Button) tutorialView.findViewById(R.id.starterFishBtn);
			
			
			starterFishBtn.setOnClickListener(this);
			blockingLayer.setOnClickListener(this);
			
			exitBtn=(ImageView) tutorialView.findViewById(R.id.tutorial_exitbutton);
			exitBtn.setOnClickListener(this);
			
			// Swallow back, menu and search key presses while the store is part of the tutorial.
			storeManager.getStoreDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					
					// Consumes only the ACTION_DOWN of back, menu and search so these keys cannot
					// close the store; their ACTION_UP and every other key fall through to the
					// dialog.
					return ((keyCode == KeyEvent.KEYCODE_BACK) 
							|| (keyCode == KeyEvent.KEYCODE_MENU) 
							|| (keyCode == KeyEvent.KEYCODE_SEARCH)) 
							? ((event.getAction() == KeyEvent.ACTION_DOWN) ? true	: false) 
							: (false);
				}
			});
			
			((Button)tfActivity.findViewById(R.id.optionButton)).setBackgroundResource(R.drawable.tfslider_egg);
			// The hand animation points left toward the starter fish button.
			ImageView hand = (ImageView) tutorialView.findViewById(R.id.hand);
			TutorialAnimations.fingerPointingAnimation(hand , TutorialAnimations.Direction.LEFT);
			ViewFactory.getInstance().scaleView(tutorialView);
			
			topMostContainer = tutorialViewContainerStore;
			break;

		// Nothing is added here; the overlay for this sub-step is built when the store reports
		// GreenSnapperListViewAboutToBeShown.
		case SELECT_GREEN_SNAPPER:
			break;
			
		case TAP_ON_SCREEN:
			
			tutorialView = layoutInflater.inflate(R.layout.tutorial_buying_6, null);
			tutorialViewContainer.addView(tutorialView);
			ViewFactory.getInstance().scaleView(tutorialView);
			
			// When the tap prompt bubble finishes, the tapping finger is shown; the sub-step then
			// waits for FishAddedToTank.
			FishBubbleListner listener1= new FishBubbleListner() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFinish() {					
					fishBubbleDialog=null;
					tutorialController.showTappingFinger();
				}
			};
			
			fishBubbleDialog=new FishBubbleDialog(listener1, 0);
			fishBubbleDialog.initialize();
			fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback() {
				
				@Override
				public void onExit() {
					TutorialController.getInstance().endTutorial();
				}
				
				@Override
				public void onContinue() {
					
				}
			});
			fishBubbleDialog.update(tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_buying_tap")), "OK", true, GapiConfig.getInstance().getMsgById("tutorial_title_9"));
			// The prompt bubble is shown only if the exit-tutorial bubble is not already open.
			if(!FishBubbleDialog.isExitTutorialBubbleShowing())
			fishBubbleDialog.show();
			
			exitBtn=(ImageView) tutorialView.findViewById(R.id.tutorial_exitbutton);
			exitBtn.setOnClickListener(this);
			// Removes the tool overlay kept since SELECT_STARTER_FISH, which the store sub-steps
			// left in the main container.
			tutorialViewContainer.removeView(previousOverlayView);
			topMostContainer = tutorialViewContainer;
			break;
		case SHOW_END_MESSAGE:
			
			// Logs the tutorial purchase: 1 XP, then the coin cost (a sale price of 15 logs -15,
			// no sale logs -10), then the last fish in the tank list as the one bought, so the
			// tank must hold at least one fish.
			TutorialController.getInstance().tutorialTransactionLog.updateXp(1);
			if(salePriace > 0)
				TutorialController.getInstance().tutorialTransactionLog.updateCoins(-salePriace);
			else
				TutorialController.getInstance().tutorialTransactionLog.updateCoins(-10);			
			TutorialController.getInstance().tutorialTransactionLog.addInFishesBought(TankManager.getInstance().getAllFishes().get(TankManager.getInstance().getAllFishes().size()-1));

			
			listener1= new FishBubbleListner() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFinish() {					
					// Finishing the completion bubble ends this tutorial step and then calls the
					// controller's endOfTutorialStep.
					fishBubbleDialog=null;
					endTutorialStep();
					TutorialController.getInstance().endOfTutorialStep();
				}
			};
			
			fishBubbleDialog=new FishBubbleDialog(listener1, 0);
			fishBubbleDialog.initialize();
			fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback() {
				
				@Override
				public void onExit() {
					TutorialController.getInstance().endTutorial();
				}
				
				@Override
				public void onContinue() {
					
				}
			});
			fishBubbleDialog.update(GapiConfig.getInstance().getMsgById("tutorial_buying_complete"), GapiConfig.getInstance().getMsgById("tutorial_buying_complete_btn"), true, GapiConfig.getInstance().getMsgById("tutorial_title_10"));
			if(!FishBubbleDialog.isExitTutorialBubbleShowing())
				fishBubbleDialog.show();
			
			// These null checks let the last sub-step run without failing if the inflater, the
			// container or the inflated view is missing.
			if(layoutInflater != null)
				tutorialView = layoutInflater.inflate(R.layout.tutorial_buying_5, null);
			
			if(tutorialViewContainer != null)
				tutorialViewContainer.addView(tutorialView);
			
			if(tutorialView != null)
			{
				ViewFactory.getInstance().scaleView(tutorialView);
				exitBtn = (ImageView) tutorialView.findViewById(R.id.tutorial_exitbutton);
				if(exitBtn != null)
					exitBtn.setOnClickListener(this);
			}
			
			topMostContainer = tutorialViewContainer;
			
			break;
		default:
			break;
		}
	}

	/**
	 * This function is used to pre-process any action before going to next substep. 
	 * Specifically used to release or stop any Layout or Animation type object.
	 */
	@Override
	protected void preProcessing()
	{
		// Sets tutorailLabelIndex to subStepIndex + 1 for each known sub-step and does the work
		// needed before that sub-step's overlay appears.
		switch (subStepIndex) {
		case TAPPING_ON_TOOLS_ICON:
			tutorailLabelIndex = 1;         
			break;
		case SELECTING_FISH_EGGS:
			tutorailLabelIndex = 2;         
			if (tutorialButtonAnimation != null && tutorialButtonAnimation.isRunning())
						tutorialButtonAnimation.stop();
			// Opens the tool bar's option slider as if the option button had been pressed; this
			// sub-step's overlay waits for the ToolsSlideOutAnimationComplete event.
			tfActivity.newToolBarOptionButtonClick(null);
			 
			break;
			
		case SELECT_STARTER_FISH: 
			tutorailLabelIndex = 3;
			// Stops the fish-egg glow started when the slider finished opening.
			tutorialButtonAnimation.stop();
			tfActivity.closeNewToolBar();

			// Opens the store on the fish egg item; storeManager is kept for the store overlays
			// and for closing the store at the end.
			storeManager = TapFishActivity.getActivity().getStoreManager();
			storeManager.showStoreItem(StoreController.getInstance().fishEggId);
			break;
			
		case SELECT_GREEN_SNAPPER: 
			tutorailLabelIndex = 4;
			// Moves the store to the fish egg item's list; the green snapper overlay is built when
			// the store reports that list is about to be shown.
			if(storeManager != null)
				storeManager.showItem(StoreController.getInstance().fishEggId, 1 , 1 , false);
			
			tutorialViewContainer.removeView(tutorialView);
			break;
			
		case TAP_ON_SCREEN:
			tutorailLabelIndex = 5;
			
			//Release the key listener from the store dialog.
			if(storeManager != null)
				storeManager.getStoreDialog().setOnKeyListener(null);
				
			tutorialViewContainer.removeView(tutorialView);
			// Takes the transparent layer off the main container before the tap prompt is added.
			tutorialViewContainer.removeView(mainViewOverlay);
			
			break;
			
		case SHOW_END_MESSAGE: 
			tutorailLabelIndex = 6;
			if (fingerAnimation != null)
				fingerAnimation.stopAnimation();
			
			// Clears every overlay from the store container, including the green snapper overlay.
			if(tutorialViewContainerStore != null)
				tutorialViewContainerStore.removeAllViews();
			
			if(tutorialViewContainer != null)
				tutorialViewContainer.removeView(tutorialView);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean logTutorialActionOfType(TutorialUtil.kTutorialActionType type, HashMap<String, Object> dictionary) {
		switch (type) {

		case ToolsSlideOutAnimationComplete:
			// The fish-egg overlay is built only once the tool bar has slid out, so the glow and
			// hand land on the slider button at its final position.
			if(subStepIndex == SELECTING_FISH_EGGS)
			{
				tutorialViewContainer.removeView(tutorialView);
				tutorialView = layoutInflater.inflate(R.layout.tutorial_buying_2, null);
				blockingLayer = (RelativeLayout) tutorialView.findViewById(R.id.blockingLayer);	            
				
				tutorialViewContainer.addView(tutorialView);
				ImageView btn = (ImageView) tutorialView.findViewById(R.id.fishEggSliderButtonGlow);
				tapFishEggButtonGlow = tfActivity.fishEggSliderButtonGlow1;
				tapFishEggButtonGlow.setVisibility(View.VISIBLE);
				tapFishEggButtonGlow.bringToFront();
				tutorialButtonAnimation=tfActivity.startAnimationFromDrawableImages(tapFishEggButtonGlow, "circle_glow1", "circle_glow2", "circle_glow3", 500, false);
				
				TextView sliderText = (TextView) tutorialView.findViewById(R.id.fishEggSliderTextView);
				new GameUIManager().setTypeFace(sliderText, 0);
                // A touch listener rather than a click: down and move show the egg button as
                // selected and hide the glow, while any other action, such as up or cancel,
                // restores it and ends the sub-step. Returning true consumes every event.
                btn.setOnTouchListener(new View.OnTouchListener() {
					
					public boolean onTouch(View v, MotionEvent event) {
						
						synchronized (v) {
							switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
									case MotionEvent.ACTION_MOVE:
									tfActivity.findViewById(R.id.fishEggSliderButton).setBackgroundResource(R.drawable.tfslider_egg_selected);
									tapFishEggButtonGlow.setVisibility(View.GONE);
									break;
									default:
											tfActivity.findViewById(R.id.fishEggSliderButton).setBackgroundResource(R.layout.fishegg_option_pressed);
											// Disabling the view stops further touch events from
											// reaching this listener, so a second release cannot
											// end another sub-step.
											if (v.isClickable() && subStepIndex == SELECTING_FISH_EGGS)
														{
																((ImageView)v).setEnabled(false);
																
																tutorialController.hideHand();
																	
																endOfSubStep();
														}							
									break;
								}
						}
					
						return true;
					}					
					
				});
                
                btn.setClickable(true);
                blockingLayer.setOnClickListener(this);
				
				
				ImageView exitBtn=(ImageView) tutorialView.findViewById(R.id.tutorial_exitbutton);
				exitBtn.setOnClickListener(this);
				
				ViewFactory.getInstance().scaleView(tutorialView);
				
				Button tutorialButton = (Button) tfActivity.findViewById(R.id.fishEggSliderButton);
				int[] loc = new int[2];
				tutorialButton.getLocationOnScreen(loc);
				// The hand is placed 230 px left of and 80 px below the slider button's screen
				// position; for example, a button at (500, 300) gives (270, 380).
				tutorialController.showHand(new Point(loc[0]-230,loc[1]+80),TutorialAnimations.Direction.RIGHT_TOP);
				
				return true;
			}
			else
				break;
		case GreenSnapperListViewAboutToBeShown:
			if(subStepIndex == SELECT_GREEN_SNAPPER)
			{
				// The store can report this event more than once, and the flag keeps a single
				// overlay.
				if(storeManagerAboutToBeShownAlreadyLogged)
					break;
				storeManagerAboutToBeShownAlreadyLogged = true;
				
				tutorialViewContainerStore = (RelativeLayout) storeManager.getStoreDialog().findViewById(R.id.tutorialViewContainerStore);
				tutorialViewContainerStore.removeView(tutorialView);
				
				tutorialView = layoutInflater.inflate(R.layout.tutorial_buying_4, null);
				blockingLayer = (RelativeLayout) tutorialView.findViewById(R.id.blockingLayer);
				blockingLayer.setLayoutParams(fullLayoutParams);
				tutorialViewContainerStore.addView(tutorialView);
				
				ImageView greenSnapperGlow = (ImageView) tutorialView.findViewById(R.id.greenSnapperBtnGlow);
				TapFishActivity.getActivity().startAnimationFromDrawableImages(greenSnapperGlow, "buying_glow04", "buying_glow05", "buying_glow06", 300, false);								
				
				blockingLayer.setOnClickListener(this);
				ImageView exitBtn=(ImageView) tutorialView.findViewById(R.id.tutorial_exitbutton);
				exitBtn.setOnClickListener(this);
				
				Button buyButton =(Button) tutorialView.findViewById(R.id.tutorialBuyButton);
				new GameUIManager().setStandardButton(buyButton,R.layout.virtualitem_button_pressed);
				
				ImageView hand = (ImageView) tutorialView.findViewById(R.id.hand);
				TutorialAnimations.fingerPointingAnimation(hand, TutorialAnimations.Direction.RIGHT);
				ViewFactory.getInstance().scaleView(tutorialView);
				
				topMostContainer = tutorialViewContainerStore;
				// The VirtualItem entry must be non-null; when its active bucket is "sale",
				// ignoring case, the sale marks are shown and the price is kept in salePriace for
				// the end log.
				StoreVirtualItem itemReq = (StoreVirtualItem) dictionary.get("VirtualItem");
				if(itemReq.getActive_bucket().equalsIgnoreCase("sale") && tutorialView != null)
				{
					TextView saleText = (TextView) tutorialView.findViewById(R.id.saleText);
					saleText.setVisibility(View.VISIBLE);
					tutorialView.findViewById(R.id.saleLine).setVisibility(View.VISIBLE);
					tutorialView.findViewById(R.id.saleImage).setVisibility(View.VISIBLE);
					saleText.setText(((short) (int) itemReq.getCoins()) + "");
					salePriace = (short) (int) itemReq.getCoins();
				}
				
			}
			break;
		case StoreManagerShown:
			// While the starter fish tab is being picked, this event is reported as handled and
			// needs no further action.
			if(subStepIndex == SELECT_STARTER_FISH)
				return true;
			else
				break;
		case GreenSnapperListViewShown:
			if(subStepIndex == SELECT_GREEN_SNAPPER)
			{
				if(storeManagerShownAlreadyLogged)
					break;
				storeManagerShownAlreadyLogged = true;
				
				// The tutorial's own buy button in the store dialog forwards its first tap to the
				// store's click listener with the store's real buy button, so the purchase follows
				// the normal store path, then it ends the sub-step.
				Dialog storeDialog = (Dialog) dictionary.get("StoreDialog");
				final View.OnClickListener clickListener = (View.OnClickListener) dictionary.get("ClickListener");
				final Button buyBtn = (Button) dictionary.get("BuyButton");
				
				Button button=(Button) storeDialog.findViewById(R.id.tutorialBuyButton);
				
				button.setOnClickListener(	new View.OnClickListener() 
				{
							
							public  void onClick(View v) 
							{
								if(subStepIndex == SELECT_GREEN_SNAPPER)
								{
									((Button) v).setEnabled(false);
								
									clickListener.onClick(buyBtn);
									endOfSubStep();
								}
							}
						});
				return true;
			}
			else
				break;

		case FishAddedToTank:
			// Only the first fish added during TAP_ON_SCREEN counts, because fishAdded blocks any
			// later one.
			if(subStepIndex==TAP_ON_SCREEN && !fishAdded)
			{
				((Button)tfActivity.findViewById(R.id.optionButton)).setBackgroundResource(R.drawable.tfslider_pointer);
				fishAdded = true;
				// Shows the XP message, hides the tapping finger and dismisses the tap prompt if
				// it is still open.
				TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("tutorial_buying_xp"));
				tutorialController.hideTappingFinger();
				if(fishBubbleDialog!=null)
				{
					fishBubbleDialog.dismiss();
					fishBubbleDialog=null;
				}
				
				// The sub-step ends 3 seconds after the fish is added, or in steps of 3 seconds once the
				// game's bubbles, such as a new trophy's, have closed; the tick interval equals the total,
				// so onTick does nothing useful.
				new CountDownTimer(3000, 3000) {

					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {				
						if(TutorialController.getInstance().isFishBubbleShowing())
							start();
						else
							endOfSubStep();
					}
				}.start();
				return true;
			}
			else
				break;
		default:
			break;
		}
		return false;
	}

	/**
	* Overriding tutorial step to start it, i.e to display the tool button.
	*/
	@Override
	public void startTutorial()
	{
		super.startTutorial();
		
		// Runs step() right after the base class start.
		step();	
	}

	/**
	* Overriding the abstract method implementation.
	*/
	@Override
	protected void step()
	{
		// Only delegates to the base class.
		super.step();
	}
	
	/**
	 * this function will stop all animation and release tutorial specific data.
	 */
	@Override
	protected void endTutorialStep(){
		// Closes the store, clears both overlay containers, resets the store and activity flags
		// this tutorial sets, and puts the game state back to 0 before dropping references.
		super.endTutorialStep();
		
		if (storeManager != null){
			storeManager.closeStoreManager();
		}
			
		if(tutorialViewContainerStore != null)
			tutorialViewContainerStore.removeAllViews();
		
		if(tutorialViewContainer != null)
			tutorialViewContainer.removeView(tutorialView);
		StoreController.getInstance().viShowing = false;
		TapFishActivity.getActivity().isFishEggOpenedFromTool = false;
		TapFishActivity.getActivity().setGameState((short) 0);
		 
		releaseAllVariables();
	}
		
	/**
	 * It will release all data.
	 */
	protected void releaseAllVariables()
	{	
		super.releaseEverything();
		
		tutorialView = null;
		blockingLayer = null;
		tutorialViewContainerStore = null;
		params = null;
		tutorialButtonAnimation = null;
		mainViewOverlay = null;
		// Only asks the runtime for a garbage collection once the references are dropped.
		System.gc();
	}
		
	/**
	* Overriding the base class implementation to handle the click events.
	*/
	@Override
	public void onClick(View view) {
		// Locks on the tapped view; each case clears the view's clickable flag on the first tap,
		// so repeat taps are ignored even when the sub-step does not match.
		synchronized (view) {
		
		super.onClick(view);
			
		switch (view.getId()) {
			
			case R.id.tutorial_buy_toolButtonLayout:{
				
				// The clickable check together with setClickable(false) below makes the tool
				// button act on one tap only.
				if (!view.isClickable())
					break;
				
				view.setClickable(false);
				if(subStepIndex == TAPPING_ON_TOOLS_ICON)
				{
					tutorialView.findViewById(R.id.tutorial_buy_toolButtonLayout).setEnabled(false);
					tutorialController.hideHand();
					endOfSubStep();
				}
				
				break;
			}
			case R.id.fishEggSliderButtonGlow:{				

				if (!view.isClickable())
					break;
				
				view.setClickable(false);
				if(subStepIndex == SELECTING_FISH_EGGS)
				{
					tutorialView.findViewById(R.id.tutorial_buy_toolButtonLayout).setEnabled(false);
					tutorialController.hideHand();
					endOfSubStep();
				}
				
				break;
			}
			case R.id.starterFishBtn:
			{
				
				if(!view.isClickable())
					break;
				
				view.setClickable(false);
				
				// The button is also disabled, so it shows as inactive while the store moves on to
				// the green snapper.
				if(subStepIndex == SELECT_STARTER_FISH)
				{
					((Button)view).setEnabled(false);
					endOfSubStep();
				}
				
				break;
			}
			case R.id.tutorialBuyButton:
			{
				if(!view.isClickable())
					break;
				
				view.setClickable(false);
				
				if(subStepIndex == SELECT_GREEN_SNAPPER)
				{
					tutorialView.findViewById(R.id.tutorial_buy_toolButtonLayout).setEnabled(false);
					endOfSubStep();
				}
				
				break;
			}
		
		}
	}
	}


	/**
	* Overriding function to move to next substep. If more tutorial steps are there then this function has to be overriden .
	*/
	@Override
	protected void endOfSubStep()
	{
		// Adds no work of its own beyond the base class.
		super.endOfSubStep();
		
	}
}
