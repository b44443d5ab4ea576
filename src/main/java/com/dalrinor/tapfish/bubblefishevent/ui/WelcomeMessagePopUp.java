/*
 * Shows the tutorial welcome speech bubble next to a bubble fish, choosing its layout and
 * background image from the screen zone the fish is in. One shared instance is made lazily by
 * getInstance and keeps the fish it was built with; hide clears that static instance, so the next
 * getInstance call builds a new popup for the fish it is given. show disables game operations and
 * sets the welcome flag in PopUpManager, and hide undoes both. Tapping the button moves the
 * event's tutorial to stage 2, returns the fish to its normal animation and hides the popup.
 */
package com.dalrinor.tapfish.bubblefishevent.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.fish.BubbleFish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

public class WelcomeMessagePopUp{
	
	/**
	 * Shared instance, set back to null by hide so that a later getInstance builds a fresh popup.
	 */
	private static WelcomeMessagePopUp welcomeMessagePopUp = null;
	private PopupWindow popupWindow = null;
	private View view = null;
	private Bitmap speechBubble = null;
	private Button letsGoButton = null;
	BubbleFish tutorialFish = null;
	private TextView welcomeMessage = null;
	String welcomeString = null;
	private View layout = null;
	private ArrayList<String> glowFrames = new ArrayList<String>();	//images for the animation of various popups
	private AnimationDrawable glowAnimation = null;	//animation drawable for animating various popups

	/**
	 * private constructor constructs the popup
	 */
	private WelcomeMessagePopUp(BubbleFish fish){
		// The fish is fixed here; show and the click listener use this fish until hide drops the
		// instance.
		this.tutorialFish = fish;
		view = ViewFactory.getInstance().getView(R.layout.bubble_tutorial_zone_1);
		popupWindow = new PopupWindow(view);
		letsGoButton = (Button) view.findViewById(R.id.button2);
		letsGoButton.setOnClickListener(letsButtonListener);
		
		welcomeMessage = (TextView) view.findViewById(R.id.welcomeMessage);
		
		if (GapiConfig.getInstance() != null && GapiConfig.getInstance().languageResourcesHashMap != null) {
			welcomeString = GapiConfig.getInstance().languageResourcesHashMap.get("bubble_event_wellcome_message");
		}
		if(welcomeString != null){
			// The regex "\\\\n" matches a literal backslash followed by n, so text that reads
			// "Hi\nthere" with an escaped break is shown on two lines.
			welcomeString = welcomeString.replaceAll("\\\\n", "\n");
			welcomeMessage.setText(welcomeString);
		}
		
		layout = view.findViewById(R.id.button2Layout);
		glowFrames.add("button_glow01");
		glowFrames.add("button_glow02");
		glowFrames.add("button_glow03");
		popupWindow = new PopupWindow(view);
	}
	
	/**
	 * returns the lone instance of WelcomeMessagePopUp
	 * @param fish the new BubbleFish on which to operate
	 * @return the lone instance of WelcomeMessagePopUp
	 */
	public static WelcomeMessagePopUp getInstance(BubbleFish fish){
		// When an instance already exists, the fish argument is ignored and the existing instance
		// keeps its own fish.
		if(welcomeMessagePopUp==null){
			welcomeMessagePopUp  = new WelcomeMessagePopUp(fish);
		}
		return welcomeMessagePopUp;
	}

	/**
	 * function to hide the popup from the screen
	 */
	public void hide(){
		// After this, popupWindow is null, so show must not be called on this instance again;
		// callers should go through getInstance for a new one.
		popupWindow.dismiss();
		popupWindow = null;
		view = null;
		welcomeMessagePopUp = null;
		PopUpManager.getInstance().isWelocmePopShowing = false;
		TapFishActivity.getActivity().EnableAllOperations();
		if(layout != null){
			layout.clearAnimation();
			layout.setAnimation(null);
			layout.setBackgroundDrawable(null);
			if(glowAnimation != null){
				glowAnimation.stop();
				glowAnimation = null;
			}
		}
	}
	
	/**
	 * function to display the popup on the screen
	 * @param x the x co-ordinate of the fish
	 * @param y the y co-ordinate of the fish
	 * @param w width of the speech bubble
	 * @param h height of the speech bubble
	 */
	public void show(int x, int y, int w, int h){	
		TapFishActivity.getActivity().DisableAllOperations();
		System.gc();

		//Set the dimensions of the popup
		popupWindow.setWidth(w);
		popupWindow.setHeight(h);
		GameUIManager gameUI = new GameUIManager();

		//Get the position of the popup on the screen
		int zoneNumber = gameUI.determineZoneOfScreen(x, y);

		Bitmap bitmap;
		
		// An even zone reuses the image of the odd zone before it, mirrored by preScale(-1, 1);
		// zone 4, for example, loads "bubble_large_zone_03" and flips it. If the load returns
		// null, bitmap stays null and no background is set.
		if (zoneNumber % 2 == 0) { { 
			Bitmap bubbleBitmap = TextureManager.getInstance().getNonCachedBitmap("bubble_large_zone_0" + (zoneNumber-1));
			Matrix mirrorMatrix = new Matrix();
			mirrorMatrix.preScale(-1, 1);
			bitmap = bubbleBitmap == null ? null : Bitmap.createBitmap(bubbleBitmap, 0, 0, bubbleBitmap.getWidth(), bubbleBitmap.getHeight(), mirrorMatrix, true);
			} 
		}
		else {
			bitmap = TextureManager.getInstance().getNonCachedBitmap("bubble_large_zone_0"+zoneNumber);
		}
		// Zones 1 and 2 share one layout, and zones 5 and 6 share another. Any other zone number
		// leaves the current view and content in place.
		switch(zoneNumber){
			case 1:
			case 2:
				view =null;
				view = ViewFactory.getInstance().getView(R.layout.bubble_tutorial_welcome_zone_5);
				popupWindow.setContentView(view);
				break;
			case 3:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.bubble_tutorial_zone_3);
				popupWindow.setContentView(view);
				break;
			case 4:	
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.bubble_tutorial_zone_4);
				popupWindow.setContentView(view);
				break;
			case 6:
			case 5:
				view = null;
				view = ViewFactory.getInstance().getView(R.layout.bubble_tutorial_zone_1);
				popupWindow.setContentView(view);
				break;
			default:
				break;
		}
		
		if(bitmap != null) {
			speechBubble = bitmap;
			popupWindow.setBackgroundDrawable(new BitmapDrawable(speechBubble));
		}
		
		PopUpManager.getInstance().isWelocmePopShowing = true;
		// The button, text and glow layout are looked up again because the switch may have swapped
		// in a new view, and the listener must be on the button that is actually shown.
		letsGoButton = (Button) view.findViewById(R.id.button2);
		letsGoButton.setOnClickListener(letsButtonListener);
		
		welcomeMessage = (TextView) view.findViewById(R.id.welcomeMessage);
		
		// The text is set again on the current view's TextView, because a layout inflated by the
		// switch does not carry the text set in the constructor.
		if(welcomeString != null){
			welcomeString = welcomeString.replaceAll("\\\\n", "\n");
			welcomeMessage.setText(welcomeString);
		}
		
		layout = view.findViewById(R.id.button2Layout);
		if(layout != null) {
			glowAnimation = TapFishUtil.startAnimationFromDrawableImages(layout, glowFrames, 500, false);
		}
		
		// With Gravity.NO_GRAVITY, p.x and p.y place the popup directly in the window, and the
		// info button only supplies the window to attach to.
		Button infoButton = (Button)((Activity)BaseActivity.getContext()).findViewById(R.id.info);
		Point p = new GameUIManager().deteminePositionOfPopUp(zoneNumber, h, w, tutorialFish.getBubbleBitmap(), x, y, tutorialFish.getDirection(), false);
		popupWindow.showAtLocation(infoButton, Gravity.NO_GRAVITY, p.x, p.y);
	}
	
	/**
	 * This listener is triggered when the "Let's Go" button is clicked and ensures proper clean-up is done.
	 */
	private View.OnClickListener letsButtonListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			EventState eventState;
			//progress the state of the event.
			if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null){
				if(EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())	){
			    	eventState = EventHandler.getInstance().getCurrentEventState();
					TutorialStateTable stateTable = (TutorialStateTable) eventState.getStateTable("tutorial_state");
					// The stage is written to the first row of the table and to BubbleFish. The
					// event state is then saved even when the table is missing or empty.
					if(stateTable != null && !stateTable.isEmpty()){
						stateTable.get(0).setTutorialStage(2);
						BubbleFish.setTutorialStage(2);
					}
				    EventHandler.getInstance().updateEventState(eventState);
				}

			}
			// These flags are cleared before hide so the fish can start a random animation again.
			tutorialFish.isPopUpshowing = false;
			tutorialFish.welcomePopUpshowing = false;
			tutorialFish.setNormalBitmap();
			tutorialFish.startAnimation(FishAnimation.getInstance().getRandomAnimation(tutorialFish));
			hide();
		}
	};
}
