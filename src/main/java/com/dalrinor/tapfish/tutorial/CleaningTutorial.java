/*
 * Runs a guided tank-cleaning tutorial. startTutorial makes the current tank dirty, revives dead
 * fish, pushes back every fish's last feed time and saves them, then calls step(). The tutorial
 * walks through sub-steps indexed by subStepIndex: an intro bubble, a highlighted tools button, a
 * highlighted clean button, an instruction bubble, the clean itself, and a closing bubble.
 * preProcessing and addOverlayLayer both switch on that index. Taps and bubble dismissals advance
 * it through endOfSubStep. The shared glowAnimation field carries the current glow from one
 * sub-step to the next until it is stopped.
 */
package com.dalrinor.tapfish.tutorial;

import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.tutorial.handler.FishBubbleListner;
import com.dalrinor.tapfish.tutorial.ui.FishBubbleDialog;

import java.util.ArrayList;

public class CleaningTutorial extends Tutorial
{
	/**
	 * Sub-step indices 0 to 5, compared against subStepIndex in preProcessing and addOverlayLayer.
	 * Any higher index reaches the default branch of addOverlayLayer, which ends the tutorial
	 * step.
	 */
	private final byte INTRO_START_MESSAGE=0;
	private final byte SELECT_TOOL_BUTTON=1;
	private final byte SELECT_CLEANTANK_BUTTON=2;
	private final byte FISH_BUBBLE_DIALOG=3;
	final byte PERFORM_TANKCLEAN=4;
	private final byte TUTORIAL_END_MSG=5;
	private RelativeLayout blockLayer;
	private ImageView toolsButtonGlow;
	private ImageView cleanFinger;
	private ImageView cleanButtonGlow;
	private RelativeLayout cleanButtonLayout;
	/**
	 * Holds the tools-button glow from sub-step 1 and is replaced by the clean-button glow at
	 * sub-step 2. It is stopped and nulled at sub-step 3 or in endTutorialStep.
	 */
	private AnimationDrawable glowAnimation;
	private ViewGroup view;
	private ImageView toolFinger;
	
	
	
	@Override
	public void instantiate()
	{
		super.instantiate();
		subStepCount=3;
		view=(ViewGroup)layoutInflater.inflate(R.layout.tutorial_cleaning, null);
		
		tutorialViewContainer.addView(view);
		
		// Hidden until the tools sub-step. Clicks on it reach onClick, where its id falls to the
		// default branch and goes to super.onClick.
		blockLayer=(RelativeLayout)view.findViewById(R.id.tutorial_cleaning_blockingLayer);
		blockLayer.setVisibility(View.GONE);
		blockLayer.setOnClickListener(this);
		
		// go to tool button
		view.findViewById(R.id.tutorial_cleaning_toolButtonLayout).setOnClickListener(this);
	
		cleanButtonLayout=(RelativeLayout)view.findViewById(R.id.tutorial_cleaning_cleanuttonLayout);
		cleanButtonLayout.setVisibility(View.INVISIBLE);
		
		toolsButtonGlow=(ImageView)tfActivity.findViewById(R.id.toolButtonGlowImage);

		cleanButtonGlow=(ImageView)view.findViewById(R.id.tutorial_cleaning_cleanButtonGlowImage);
		// ACTION_DOWN shows the selected slider drawable and ACTION_MOVE is ignored. Any other
		// action, such as up or cancel, swaps the background and, only while the view is still
		// clickable, does the rest. It disables clicking so the sub-step advances once, hides the
		// hand, clicks the real clean slider button and ends the sub-step. Returning true consumes
		// every event of the gesture.
		cleanButtonGlow.setOnTouchListener(new View.OnTouchListener()
		{
		    public boolean onTouch(View v, MotionEvent event)
		    {
		        synchronized (v)
		        {
		            switch (event.getAction())
		            {
		                case MotionEvent.ACTION_DOWN:
		                {
		                	View cleanButton = tfActivity.findViewById(R.id.cleanSliderButton);
		                	cleanButton.setBackgroundResource(R.drawable.tfslider_clean_selected);
		                }
		                break;
		                
		                case MotionEvent.ACTION_MOVE:
		                    break;
		                
		                default:
		                	View cleanButton = tfActivity.findViewById(R.id.cleanSliderButton);
		                	cleanButton.setBackgroundResource(R.layout.clean_option_pressed);
		                	if (v.isClickable())
		                	{
			                    v.setClickable(false);
			                    
			                    tutorialController.hideHand();
			                   
			                    tfActivity.findViewById(R.id.cleanSliderButton).performClick();
			                    endOfSubStep();
		                	}
		                    break;
		            }
		        }
		      
		        return true;
		        
		    }
		});
		
		cleanButtonGlow.setClickable(true);
		// The activity's clean glow image is shown and raised above its sibling views.
		tfActivity.cleanButtonGlowImage1.setVisibility(View.VISIBLE);
		tfActivity.cleanButtonGlowImage1.bringToFront();
		
		cleanFinger=(ImageView)view.findViewById(R.id.tutorial_cleaning_cleanfinger);
		cleanFinger.setVisibility(View.INVISIBLE);
		
		toolFinger=(ImageView)view.findViewById(R.id.tutorial_cleaning_toolfinger);
		toolFinger.setVisibility(View.INVISIBLE);
		
		//exit button
		view.findViewById(R.id.tutorial_exitbutton).setOnClickListener(this);
		
		ViewFactory.getInstance().scaleView(view);
		// topMostContainer is set to the scaled tutorial layout.
		topMostContainer=view;
	}
	@Override
	protected void addOverlayLayer()
	{
		switch(subStepIndex)
		{
			case INTRO_START_MESSAGE:
				//showing text
				fishBubbleDialog = new FishBubbleDialog(new FishBubbleClickListner(), 0);
				fishBubbleDialog.initialize();
				// On exit, the clean glow is hidden and the whole tutorial is ended through the
				// controller. The two later bubbles use the same callback.
				fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback(){
					@Override
					public void onContinue()
					{
					}
					@Override
					public void onExit()
					{
						tfActivity.cleanButtonGlowImage1.setVisibility(View.GONE);
						TutorialController.getInstance().endTutorial();
					}});
				// The welcome body text is passed through handleNewLine twice. The button label
				// and title come from GapiConfig messages.
				fishBubbleDialog.update(tutorialUtil.handleNewLine(tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_welcome_body"))),tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_welcome_btn")),true,GapiConfig.getInstance().getMsgById("tutorial_title_1"));
				fishBubbleDialog.show();
				break;
			case SELECT_TOOL_BUTTON:
				highlighToolsButton();
				break;
			case SELECT_CLEANTANK_BUTTON:
				deHighlighToolsButton();
				highlightcleanButton();
				break;
			case FISH_BUBBLE_DIALOG:
				fishBubbleDialog = new FishBubbleDialog(new FishBubbleClickListner(), 0);
				
				
				fishBubbleDialog.initialize();
				fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback(){
					@Override
					public void onContinue()
					{
					}
					@Override
					public void onExit()
					{
						tfActivity.cleanButtonGlowImage1.setVisibility(View.GONE);
						TutorialController.getInstance().endTutorial();
					}});
				
				fishBubbleDialog.update(tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_clean_swipe")),"OK",true,GapiConfig.getInstance().getMsgById("tutorial_title_2"));
				// The bubble is built but not shown while the exit-confirmation bubble is on
				// screen.
				if(!FishBubbleDialog.isExitTutorialBubbleShowing())
				{
					fishBubbleDialog.show();
				}
				break;
			case PERFORM_TANKCLEAN:
				break;
			case TUTORIAL_END_MSG:
				fishBubbleDialog = new FishBubbleDialog(new FishBubbleClickListner(), 0);
				fishBubbleDialog.initialize();
				fishBubbleDialog.setExitTutorialCallback(new FishBubbleDialog.ExitTutorialCallback(){
					@Override
					public void onContinue()
					{
					}
					@Override
					public void onExit()
					{
						tfActivity.cleanButtonGlowImage1.setVisibility(View.GONE);
						TutorialController.getInstance().endTutorial();
					}});
				fishBubbleDialog.update(tutorialUtil.handleNewLine(GapiConfig.getInstance().getMsgById("tutorial_clean_post_swipe")),GapiConfig.getInstance().getMsgById("tutorial_clean_complete_btn"),true,GapiConfig.getInstance().getMsgById("tutorial_title_3"));
				if(!FishBubbleDialog.isExitTutorialBubbleShowing())
				{
					fishBubbleDialog.show();
				}
				
				break;
			// Any index past TUTORIAL_END_MSG removes this tutorial's views and tells the
			// controller the step is over.
			default:
				endTutorialStep();
				TutorialController.getInstance().endOfTutorialStep();
				break;	
		}
	}
	
	/**
	 * Hides the finger used at the tools sub-step and clears its animation.
	 */
	private void deHighlighToolsButton()
	{
		toolFinger.setVisibility(View.GONE);
		toolFinger.setAnimation(null);
		
	}
	
	private void highlighToolsButton()
	{
		blockLayer.setVisibility(View.VISIBLE);
		cleanButtonLayout.setVisibility(View.INVISIBLE);
		Button toolButton = (Button)tfActivity.findViewById(R.id.optionButton);
		tfActivity.newToolBarOptionButton.setVisibility(View.VISIBLE);
		
		int location[] = new int[2];
		toolButton.getLocationOnScreen(location);
		// The hand is placed at an offset from the tool button's screen position, 160 to the left
		// and 230 up, pointing right-bottom. For example, a button at (500, 900) puts the hand at
		// (340, 670).
		tutorialController.showHand(new Point(location[0]-160,location[1]-230),TutorialAnimations.Direction.RIGHT_BOTTOM);
	}
	
	private void highlightcleanButton()
	{
		
		
		  // The clean button's position is measured on the main looper 600 ms later, not at once.
		  // The hand then moves to 230 left of that button, pointing right, and cleanButtonLayout
		  // becomes visible.
		  Handler handler = new Handler(Looper.getMainLooper());
		  handler.postDelayed(new Runnable() {
		  public void run() {
	
			    tutorialController.hideHand();
			    Button cleanButton = (Button)tfActivity.findViewById(R.id.cleanSliderButton);
				
				int location[] = new int[2];
				cleanButton.getLocationOnScreen(location);
				tutorialController.showHand(new Point(location[0]-230,location[1]),TutorialAnimations.Direction.RIGHT);
				
	
			    cleanButtonLayout.setVisibility(View.VISIBLE);

		  }
		  }, 600L);
	}
	
	
	
	
	
	/**
	 * When a bubble finishes, the sub-step advances and the dialog reference is dropped, so each
	 * bubble sub-step builds a fresh dialog.
	 */
	private class FishBubbleClickListner implements FishBubbleListner
	{
		public void onStart()
		{
			
		}
		public void onFinish()
		{
			endOfSubStep();
			fishBubbleDialog = null;
		}
	}
	
	
	@Override
	protected void endOfSubStep()
	{
		super.endOfSubStep();
	}
	
	@Override
	protected void step()
	{
		super.step();
	}
	@Override
	public void startTutorial()
	{
		super.startTutorial();
		//making the tank dirty
		TankManager.getInstance().getCurrentTank().setLastCleanTime((GameTimeUtil.getInstance().getCurrentTime() - 9 * 60 * 60));
		TankManager.getInstance().getCurrentTank().showDirt();
		
		//reviving dead fish and moving their last feed time back
		ArrayList<Fish> fishList = TankManager.getInstance().getAllFishes();	
		for (int i = 0; i < fishList.size(); i++)
		{
			Fish fish = fishList.get(i);
			// state 2: dead, state 0: normal
			if(fish.fishState==2)
			{
				// Reverts a dead fish to normal: normal bitmap, a new random animation, state 0,
				// yFlip 1 and no paint.
				fish.setNormalBitmap();
				fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fishList.get(i)));
				fish.fishState = 0;
				fish.setyFlip(1);
				fish.setPaint(null);
			}
			
			// Every fish, not only revived ones, gets a last feed time 14*60*60 + 6*60 = 50760
			// before now, and is then written to the database.
			fish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime() - (14 * 60 * 60 + 6 * 60));
			TapFishDataHelper.getInstance().updateFish(fish);
		}
		// step() runs only after the tank and fish are prepared.
		step();
	}
	@Override
	public void endTutorialStep()
	{
		// The glow views are cleared only if an animation is still held. The tutorial layout is
		// removed before the base teardown.
		if (glowAnimation != null)
		{
			toolsButtonGlow.setAnimation(null);
			toolsButtonGlow.setBackgroundDrawable(null);
			
			tfActivity.cleanButtonGlowImage1.setAnimation(null);
			tfActivity.cleanButtonGlowImage1.setBackgroundDrawable(null);
			
			glowAnimation.stop();
			glowAnimation = null;
		}
		
		tutorialViewContainer.removeView(view);
		super.endTutorialStep();
	}
	@Override
	protected void preProcessing()
	{
		switch(subStepIndex)
		{
		case INTRO_START_MESSAGE:
			break;
		case SELECT_TOOL_BUTTON:
			tutorailLabelIndex = 1;
			tfActivity.toolButtonGlowImage.setVisibility(View.VISIBLE);
			
			// Starts the three-frame tool glow on the activity's tool glow image, 500 per frame.
			glowAnimation = tfActivity.startAnimationFromDrawableImages(
					tfActivity.toolButtonGlowImage,
					"tool_glow01", "tool_glow02",
					"tool_glow03", 500, false);
			
			glowAnimation.start();
			break;
		case SELECT_CLEANTANK_BUTTON:
			tutorailLabelIndex = 2;
			
			// Clears the tool glow, then replaces the held animation with the three-frame circle
			// glow on the clean glow image.
			toolsButtonGlow.setAnimation(null);
			toolsButtonGlow.setBackgroundDrawable(null);
			
			if (glowAnimation != null)
			{
				glowAnimation.stop();
				
				glowAnimation = tfActivity.startAnimationFromDrawableImages(
				tfActivity.cleanButtonGlowImage1,
				"circle_glow1", "circle_glow2",
				"circle_glow3", 500, false);
			}
			glowAnimation.start();
			break;
		case FISH_BUBBLE_DIALOG:
			tutorailLabelIndex = 3;
			
			// The clean sub-step is over, so its glow, the finger and the touch target are stopped
			// and hidden.
			tfActivity.cleanButtonGlowImage1.setAnimation(null);
			tfActivity.cleanButtonGlowImage1.setBackgroundDrawable(null);
			if (glowAnimation != null)
			{
				glowAnimation.stop();
				glowAnimation = null;
			}
			cleanFinger.setVisibility(View.GONE);
			cleanButtonGlow.setVisibility(View.GONE);
			tfActivity.cleanButtonGlowImage1.setVisibility(View.GONE);
			cleanFinger.setAnimation(null);
			break;
		case PERFORM_TANKCLEAN:
			// Removes the blocking layer so taps reach the game during the clean.
			blockLayer.setVisibility(View.GONE);
			break;
		case TUTORIAL_END_MSG:
			// Restores the option button's pointer background for the closing message.
			tfActivity.findViewById(R.id.optionButton).setBackgroundResource(R.drawable.tfslider_pointer);
			break;
		}
	}
	
	@Override
	public void onClick(View view)
	{
		synchronized (view)
		{
			switch(view.getId())
			{
				case R.id.tutorial_cleaning_toolButtonLayout:
				// The clickable check followed by setClickable(false) lets each button advance the
				// sub-step at most once, even on repeated taps.
				if (view.isClickable())
	         	{
		             view.setClickable(false);
					// Forwards to the activity's tool bar handler as if the real button were
					// tapped, then advances.
					tfActivity.newToolBarOptionButtonClick(view);
					endOfSubStep();
         		}
					break;
				case R.id.tutorial_cleaning_cleanButtonGlowImage:
					if (view.isClickable())
		         	{
			             view.setClickable(false);
						tutorialController.hideHand();
	                	
	                	// Same effect as the touch listener's release path: the real clean slider
	                	// button is clicked and the sub-step advances.
	                	View clean = tfActivity.findViewById(R.id.cleanSliderButton);
	                	clean.performClick();
	                	
						endOfSubStep();
	         		}
					break;
				// Other ids, such as the exit button and the blocking layer, are handled by the
				// base class.
				default:
					super.onClick(view);
					break;
			}
		}
	}
}
