/*
 * Runs a scripted breeding walkthrough. A hand points at the home-screen breed button, then an
 * overlay inside the breeding lab dialog has the player pick two fish and press breed. A heart
 * animation, an egg countdown and a speed-up confirmation follow, then the bred fish is added to
 * the tank and a completion bubble grants rewards. The base class's subStepIndex selects the
 * branch run by preProcessing and addOverlayLayer, and view fields assigned in sub-steps 0 and 1
 * are reused by every later index. logTutorialActionOfType uses breedBlockFishesList and handBg,
 * so it needs addOverlayLayer index 1 to have run first. If the bred fish's textures are not
 * local, a zip download runs, and a retry dialog appears when it fails.
 */
package com.dalrinor.tapfish.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.gamestore.models.StoreItemModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.MenuOptionsEnum;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.tutorial.handler.FishBubbleListner;
import com.dalrinor.tapfish.tutorial.ui.FishBubbleDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Supplies index-keyed branches for the base Tutorial's step cycle; endOfSubStep, in either
 * override or any callback here, hands control back to that base class.
 */
public class  BreedingTutorial extends Tutorial{
/**
 * The activity's tutorialViewContainer; tView is added to it in sub-step 0 and removed from it in
 * sub-step 2.
 */
private RelativeLayout layout;
	
	private ImageView glowingImage = null;
	
	/**
	 * Home-screen overlay inflated in sub-step 0; it holds the blocking layer, the exit button and
	 * the breed-tool hotspot.
	 */
	private View tView = null;
	
	/**
	 * Pointing-hand image inside the breed popup; sub-step 3 replaces it with hand_bg2, so later
	 * showHand and hideHand calls move the second hand.
	 */
	private ImageView handBg;
	
	/**
	 * Screen position saved in sub-step 3 and restored by showHand in sub-steps 6 and 8 after
	 * hideHand has pushed the hand away.
	 */
	private int handPositionX, handPositionY;
	
	private LayoutInflater layoutInflater;
	
	private View controllerView;
	
	private View tutorialView;
	
	/**
	 * parentDialog is the breeding lab dialog passed in through logTutorialActionOfType; dialog is
	 * the speed-up confirmation built in sub-step 7 and cancelled in sub-step 8.
	 */
	private Dialog parentDialog, dialog;
	
	private ImageView exitButton, heartImage, egg, bgTankImage;
	
	private ImageView tutItemOne, tutItemOneGlow, tutItemTwo, tutItemTwoGlow, fishLeft, fishRight, breedBtnGlow;
	
	private TextView tutItemOneText, tutItemTwoText, babyFishName, babyFishRemainingTime;
	
	private Button breedBtn, cancelBtn;
	
	private RelativeLayout breedBlockFishesList, tutorialOverlay, tankLayout;
	
	/**
	 * Full-screen layer whose empty click listener absorbs taps, so only the views given this
	 * class as listener react.
	 */
	public RelativeLayout blockingLayer = null;
	
	/**
	 * First parent, taken from index 0 of BreedManager's breedable list and tagged on tutItemOne.
	 */
	private StoreVirtualItem virtualItemFish1;
	
	/**
	 * Second parent from index 1 of the breedable list; it stays null when the list holds one
	 * fish, and then getBreededFish returns null.
	 */
	private StoreVirtualItem virtualItemFish2;
	
	private ScaleAnimation animation1, animation2;
	
	private AnimationSet animationSet;
	
	private AlphaAnimation fadeOutAnim;
	
	/**
	 * Breed-table result for the two parents; it is null when either parent is missing or the
	 * table has no entry.
	 */
	private StoreVirtualItem breededItem;
	
	/**
	 * Egg countdown started in sub-step 5; it is cancelled on tutorial exit and in sub-step 8.
	 */
	private CountDownTimer cdt;
	
	/**
	 * Attached to the heart AnimationSet; its end decides whether the breed step can advance or
	 * whether it must wait for the bred fish's textures.
	 */
	Animation.AnimationListener heartAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			
			// All four texture keys present means the bred fish can be drawn, so the step advances
			// immediately.
			if(TextureManager.getInstance().isAllBitmapsExists(breededItem, new String[]{"1", "2","3","selected"})){
				endOfSubStep();
			}else{
				
				// Reloads the parent cards if logTutorialActionOfType has not filled them, using
				// the same first-two-entries rule.
				if(virtualItemFish1 == null || virtualItemFish2 == null){
					ArrayList<FishDB> list = BreedManager.getInstance().getBreedAbleFishDBs();
					
					FishDB fishDb = list.get(0);
					virtualItemFish1=TapFishUtil.getVirtualItem(fishDb.storeID, fishDb.categoryID, fishDb.virtualItemID);
					tutItemOne.setTag(virtualItemFish1);
					tutItemOneText.setText(virtualItemFish1.getName());
					BitmapDrawable bd = new BitmapDrawable(TextureManager.getInstance().getBitmap(virtualItemFish1, "2"));
					tutItemOne.setImageDrawable(bd);
					
					if(list.size() > 1){
						FishDB fishDb2 = list.get(1);
						virtualItemFish2=TapFishUtil.getVirtualItem(fishDb2.storeID, fishDb2.categoryID, fishDb2.virtualItemID);
						tutItemTwo.setTag(virtualItemFish2);
						tutItemTwoText.setText(virtualItemFish2.getName());
						BitmapDrawable bd2 = new BitmapDrawable(TextureManager.getInstance().getBitmap(virtualItemFish2, "2"));
						tutItemTwo.setImageDrawable(bd2);
					}
				}
				// Passing true makes the download listener call endOfSubStep itself once the
				// textures arrive, since the animation has already ended.
				breededItem = getBreededFish(true);
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {				
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			
			if(heartImage != null){
				heartImage.setVisibility(View.VISIBLE);
			}
			if(breedBtn != null){
				breedBtn.setEnabled(false);
			}
		}
	};
	

	/**
	 * Lets the base class prepare, then runs the first step.
	 */
	@Override
	public void startTutorial(){
		super.startTutorial();
		step();
	}
	@Override
	protected void step(){
		super.step();
	}
	
	/**
	 * Locks on the clicked view, and each case clears clickable before advancing, so a rapid
	 * double tap advances the tutorial only once.
	 */
	@Override
	public void onClick(View v) {
		synchronized (v){
			switch(v.getId()){
			
			// Opens an exit-confirmation bubble; the exit button stays unclickable until onExit or
			// onContinue restores it.
			case R.id.tutorial_exitbutton:{
				if(v.isClickable()){
					v.setClickable(false);
					FishBubbleDialog fbd = new FishBubbleDialog(null, 0);
					fbd.initialize();
					fbd.showTutorialExitBubble(new FishBubbleDialog.ExitTutorialCallback() {
						
						@Override
						public void onExit() {
							// Turns off the activity's four other button glows so none remain
							// after the tutorial ends.
							tfActivity.cleanButtonGlowImage1.setVisibility(View.GONE);
							tfActivity.loveButtonGlowImage1.setVisibility(View.GONE);
							tfActivity.foodButtonGlowImage1.setVisibility(View.GONE);
							tfActivity.fishEggSliderButtonGlow1.setVisibility(View.GONE);
							if(cdt != null) cdt.cancel();
							
							// At sub-step 0 the breed dialog has not been opened, so only the home
							// overlay is torn down; later indices also release the dialog's key
							// lock, cancel it and re-enable the game.
							if(subStepIndex == 0){
								tutorialController.hideHand();
								((RelativeLayout)tfActivity.findViewById(R.id.tutorialViewContainer)).removeAllViews();
									
								TutorialController.getInstance().endTutorial();
							}else{
								tutorialOverlay.setOnClickListener(null);
								((RelativeLayout)tfActivity.findViewById(R.id.tutorialViewContainer)).removeAllViews();
								parentDialog.setOnKeyListener(null);
								TutorialController.getInstance().endTutorial();
								parentDialog.cancel();
								tfActivity.EnableAllOperations();
							}
							exitButton.setClickable(true);
						}
						
						@Override
						public void onContinue() {
							exitButton.setClickable(true);
							
							// Reopens the current tutorial bubble, if one exists, after the player
							// declines to exit.
							if(fishBubbleDialog != null)
								fishBubbleDialog.show();
						}
					});
				}
			}
			break;
			
				
			// Breed hotspot on the home overlay; it hides the hand and advances to sub-step 1,
			// which opens the breeding lab.
			case R.id.tutorial_breed_toolButtonLayout:
			{
				if(v.isClickable()){
					v.setClickable(false);
					tutorialController.hideHand();
					endOfSubStep();
				}
			}
			break;
			
			// The overlay's breed button; it only receives this listener in sub-step 3, and
			// sub-steps 6 and 8 replace it with their own.
			case R.id.Button01:
			{
				if(v.isClickable()){
					v.setClickable(false);
					endOfSubStep();
				}
			}
			break;
			
			// First fish card, clickable from sub-step 1.
			case R.id.tutBreedItemOneImage:
			{
				if(v.isClickable()){
					v.setClickable(false);
					endOfSubStep();
				}
			}
			break;
			
			// Second fish card, wired as a listener in sub-step 2.
			case R.id.tutBreedItemTwoImage:
			{
				if(v.isClickable()){
					v.setClickable(false);
					endOfSubStep();
				}
			}
			break;
		}
		}
	}
	
	/**
	 * Returns true only for BreedingControllerShown; every other action type is reported as not
	 * handled.
	 */
	@Override
	public boolean logTutorialActionOfType(TutorialUtil.kTutorialActionType type,HashMap<String, Object> data){
		boolean retValue = true;

		switch(type){
		
		case BreedingControllerShown:
		{			
			// The breed view and dialog arrive in the map under the keys "BreedView" and
			// "BreedDialog".
			View dialog = (View)data.get("BreedView");
			parentDialog = (Dialog)data.get("BreedDialog");
				
			// Swallows ACTION_DOWN of back, menu and search so the dialog cannot be closed
			// mid-tutorial; key-up events and other keys pass through.
			parentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            // Swallow back, menu and search presses while the tutorial runs
		            if ((keyCode ==  KeyEvent.KEYCODE_BACK) || (keyCode ==  KeyEvent.KEYCODE_MENU) || (keyCode ==  KeyEvent.KEYCODE_SEARCH) ) {
		            	if (event.getAction() == KeyEvent.ACTION_DOWN) {
		                return true;
		            }
		            }
		            return false;
		        }
			});
			
			
			RelativeLayout r = (RelativeLayout)dialog.findViewById(R.id.RelativeLayout06);
			
			// Screen coordinates of the dialog's fish list, used to lay the overlay's list and
			// hand over it.
			int r_fish[] = new int[2];
			
			r.getLocationOnScreen(r_fish);
			
			bgTankImage = (ImageView)dialog.findViewById(R.id.ImageView02);
			
			RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams)breedBlockFishesList.getLayoutParams();
			final float scale = TapFishActivity.getActivity().getResources().getDisplayMetrics().density;
			// Offsets are in dp scaled by density; with scale 2 and a list at (100, 300), the
			// overlay list gets margins (84, 292) and the hand (240, 370).
			rl1.leftMargin = r_fish[0] - (int) (8 * scale);
			rl1.topMargin = r_fish[1] - (int) (4 * scale);
			breedBlockFishesList.setLayoutParams(rl1);
			
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)handBg.getLayoutParams();
			
			rl.leftMargin = r_fish[0] + (int) (70 * scale);
			rl.topMargin = r_fish[1] + (int) (35 * scale);
			handBg.setLayoutParams(rl);
			
			// The first two breedable fish become the parents shown on the two cards, each using
			// texture key "2".
			ArrayList<FishDB> list = BreedManager.getInstance().getBreedAbleFishDBs();
			FishDB fishDb = list.get(0);
			virtualItemFish1=TapFishUtil.getVirtualItem(fishDb.storeID, fishDb.categoryID, fishDb.virtualItemID);
			tutItemOne.setTag(virtualItemFish1);
			tutItemOneText.setText(virtualItemFish1.getName());
			BitmapDrawable bd = new BitmapDrawable(TextureManager.getInstance().getBitmap(virtualItemFish1, "2"));
			tutItemOne.setImageDrawable(bd);
			
			if(list.size() > 1){
				FishDB fishDb2 = list.get(1);
				virtualItemFish2=TapFishUtil.getVirtualItem(fishDb2.storeID, fishDb2.categoryID, fishDb2.virtualItemID);
				tutItemTwo.setTag(virtualItemFish2);
				tutItemTwoText.setText(virtualItemFish2.getName());
				BitmapDrawable bd2 = new BitmapDrawable(TextureManager.getInstance().getBitmap(virtualItemFish2, "2"));
				tutItemTwo.setImageDrawable(bd2);
			}
			// false means a download started here will not advance the step; the heart animation's
			// end does that.
			breededItem = getBreededFish(false);
			break;
		}
		
		default:
			retValue = false;
			break;
					}
		return retValue;
	}

	@Override
	public void instantiate(){
		super.instantiate();
		subStepCount = 9;
		subStepIndex = 0;
		// A repeat count of -1 equals Animation.INFINITE, so the half-second fade restarts from
		// full opacity on each cycle.
		fadeOutAnim = new AlphaAnimation(1f,0f);
		fadeOutAnim.setDuration(500);
		fadeOutAnim.setRepeatCount(-1);
		fadeOutAnim.setRepeatMode(Animation.RESTART);
	}

	/**
	 * Applies each index's visual changes and picks tutorailLabelIndex, which selects the
	 * instruction label for that index.
	 */
	@Override
	protected void preProcessing(){
		switch(subStepIndex){
		case 0:
			tutorailLabelIndex=1;
			break;
		
		case 1:
		{
			System.gc(); 
			
			FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.BREED);
			// Disables game items, opens the lab dialog and stops the home breed-button glow
			// started in sub-step 0.
			tfActivity.setItemsDisabled();
			BreedingLabDialog.getInstance().show(1);
			glowingImage.clearAnimation();
			glowingImage.setAnimation(null);
			glowingImage.setVisibility(View.GONE);
			tutorailLabelIndex=2;
		}
		break;
			
		// After the first pick, that card and the dialog's tank background are hidden, the glow
		// moves to the second card, and the tank shows the left fish.
		case 2:{
			bgTankImage.setVisibility(View.INVISIBLE);
			
			tutItemOneGlow.clearAnimation();
			tutItemOne.setVisibility(View.INVISIBLE);
			tutItemOneText.setVisibility(View.INVISIBLE);
			tutItemOneGlow.setVisibility(View.INVISIBLE);
			
			tutItemTwoGlow.setVisibility(View.VISIBLE);
			TapFishActivity.getActivity().startAnimationFromDrawableImages(tutItemTwoGlow, "breeding01_glowing01", "breeding01_glowing02", "breeding01_glowing03", 300, false);
			tutItemOneGlow.setOnClickListener(null);
			tankLayout.setVisibility(View.VISIBLE);
			fishLeft.setVisibility(View.VISIBLE);
		}
		break;

		// After the second pick, the right fish uses the rotated bitmap, the second card is
		// hidden, and breed and cancel appear with a glow on breed; the label ends at 4.
		case 3:
			tutorailLabelIndex=3;
			fishRight.setVisibility(View.VISIBLE);
			
			StoreVirtualItem item = (StoreVirtualItem) tutItemTwo.getTag();
			if(item != null){
				if(item.isLocal()){
					fishRight.setImageBitmap(getbitmapR(item, "1"));
				}else{
					fishRight.setImageBitmap(getbitmapR(item, "1"));
				}
			}
			tutItemTwo.setOnClickListener(null);
			tutItemTwoGlow.clearAnimation();
			tutItemTwoGlow.setVisibility(View.INVISIBLE);
			tutItemTwoText.setVisibility(View.INVISIBLE);
			tutItemTwo.setVisibility(View.INVISIBLE);
			
			breedBtn.setVisibility(View.VISIBLE);
			breedBtnGlow.setVisibility(View.VISIBLE);
			TapFishActivity.getActivity().startAnimationFromDrawableImages(breedBtnGlow, "glow01", "glow02", "glow03", 300, false);
			cancelBtn.setVisibility(View.VISIBLE);
			tutorailLabelIndex=4;
			break;
			
		// Breed was pressed: the hand is moved away, the heart is shown and the breed glow stops.
		case 4:
			tutorailLabelIndex=5;
			hideHand();
			heartImage.setVisibility(View.VISIBLE);
			breedBtnGlow.setVisibility(View.INVISIBLE);
			breedBtnGlow.clearAnimation();
			break;
			
		// Parents and heart are cleared, and the breed button is relabelled for the speed-up step.
		case 5:
			
			fishRight.setVisibility(View.INVISIBLE);
			fishLeft.setVisibility(View.INVISIBLE);
			heartImage.setVisibility(View.INVISIBLE);
			breedBtn.setText("Speed Up");
			tutorailLabelIndex=6;
			break;
			
		case 6:
			
			tutorailLabelIndex=7;
			break;
		case 7:
			
			breedBtnGlow.setVisibility(View.INVISIBLE);
			breedBtnGlow.clearAnimation();
			hideHand();
			tutorailLabelIndex = 8;
			break;
		// Closes the speed-up confirmation opened in sub-step 7.
		case 8:
			
			dialog.cancel();
			tutorailLabelIndex=9;
			break;
			
		// Final index: stops the glow, adds the bred fish to the tank at (100, 100) with no-op
		// callbacks, and closes the lab dialog without its key lock.
		case 9:
		{
			
			breedBtnGlow.setVisibility(View.INVISIBLE);
			breedBtnGlow.clearAnimation();
			tutorialOverlay.setOnClickListener(null);
			
			TankManager.getInstance().addFish(breededItem, 100, 100, true, false, new VirtualItemTankListener() {
				@Override
				public void onSuccess() {
					
				}
				@Override
				public void onFailure() {
					
				}
			});
			
			parentDialog.setOnKeyListener(null);
			parentDialog.cancel();
		}
		break;
		
		}
	}
	
	/**
	 * Restores the position saved in sub-step 3.
	 */
	public void showHand(){
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)handBg.getLayoutParams();
		rl.leftMargin = handPositionX;
		rl.topMargin = handPositionY;
		handBg.setLayoutParams(rl);
	}
	
	/**
	 * Moves the hand off-screen with very large density-scaled margins instead of changing its
	 * visibility; showHand reverses this.
	 */
	public void hideHand(){
		final float scale = TapFishActivity.getActivity().getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams)handBg.getLayoutParams();
		r.leftMargin = (int) (9999 * scale);
		r.topMargin = (int) (9999 * scale);
		handBg.setLayoutParams(r);
	}
	
	/**
	 * Builds or rewires the overlay views for the current subStepIndex.
	 */
	@Override
	protected void addOverlayLayer(){
		switch(subStepIndex){
		
		// Inflates the home overlay into the tutorial container. In it the blocking layer absorbs
		// taps and only the breed hotspot and the exit button respond.
		case 0:
	    {
	    	layoutInflater = (LayoutInflater)tfActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	tView = layoutInflater.inflate(R.layout.tapfish_tutorial_home_breeding, null);
	    	
	    	tView.findViewById(R.id.tutorial_breed_toolButtonLayout).setOnClickListener(this);
	    	
	    	layout = (RelativeLayout)tfActivity.findViewById(R.id.tutorialViewContainer);
	    	blockingLayer = (RelativeLayout) tView.findViewById(R.id.blockingLayer);
	    	blockingLayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
	    	blockingLayer.setLayoutParams(fullLayoutParams);
			
			ViewFactory.getInstance().scaleView(tView);
			layout.addView(tView);
			// Records the blocking layer as topMostContainer for the base class.
			topMostContainer = blockingLayer;
			
			glowingImage = (ImageView)tfActivity.findViewById(R.id.breedButtonGlowImage);
			glowingImage.setVisibility(View.VISIBLE);
			TapFishActivity.getActivity().startAnimationFromDrawableImages(glowingImage, "circle_glow1", "circle_glow2", "circle_glow3", 500, false);
			
			exitButton = (ImageView) tView.findViewById(R.id.tutorial_exitbutton);
			exitButton.setOnClickListener(this);
			
			Button breedButtonView = (Button)tfActivity.findViewById(R.id.breedButton);
			int detail[] = new int[2];
			breedButtonView.getLocationOnScreen(detail);
			
			// Offsets are raw pixels, not density-scaled; a breed button at (600, 900) puts the
			// hand at (440, 670).
			tutorialController.showHand(new Point(detail[0] - 160, detail[1] - 230), TutorialAnimations.Direction.RIGHT_BOTTOM);
		}
	    break;
		
		// Inflates the breed popup overlay into the lab dialog's tutorial container and binds
		// every view that later indices use. Only the first fish card is clickable at this point.
		case 1:
		{
			controllerView = BreedingLabDialog.getInstance().getTutorialContainer();
			RelativeLayout r = (RelativeLayout)controllerView.findViewById(R.id.RelativeLayoutP);
			
			tutorialView = layoutInflater.inflate(R.layout.fish_breed_tutorial_popup, null);
			exitButton = (ImageView) tutorialView.findViewById(R.id.tutorial_exitbutton);
			exitButton.setOnClickListener(this);
			
			tutorialView.setLayoutParams(fullLayoutParams);
			r.addView(tutorialView);
			
			tutorialOverlay = (RelativeLayout) tutorialView.findViewById(R.id.breedBlockingLayer);
			// Empty listener so taps on the overlay do not reach the lab dialog beneath.
			tutorialOverlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
				}
			});
			topMostContainer = tutorialOverlay;
			
			breedBlockFishesList = (RelativeLayout)tutorialView.findViewById(R.id.breedBlockFishesList);
			
			fishRight = (ImageView)tutorialView.findViewById(R.id.tank_fish_b);
			fishLeft = (ImageView)tutorialView.findViewById(R.id.tank_fish_a);
			
			tutItemOne 		= (ImageView)tutorialView.findViewById(R.id.tutBreedItemOneImage);
			tutItemOneText 	= (TextView)tutorialView.findViewById(R.id.tutBreedItemOneName);
			tutItemOneGlow  = (ImageView)tutorialView.findViewById(R.id.tutBreedItemOneGlow);
			
			tutItemTwo 		= (ImageView)tutorialView.findViewById(R.id.tutBreedItemTwoImage);
			tutItemTwoText 	= (TextView)tutorialView.findViewById(R.id.tutBreedItemTwoName);
			tutItemTwoGlow  = (ImageView)tutorialView.findViewById(R.id.tutBreedItemTwoGlow);
			
			ViewFactory.getInstance().scaleView(exitButton);

			handBg = (ImageView)tutorialView.findViewById(R.id.hand_bg);
			// Starts the hand pointing right at the first fish card.
			TutorialAnimations.fingerPointingAnimation(handBg, TutorialAnimations.Direction.RIGHT);
			
			breedBtn = (Button)tutorialView.findViewById(R.id.Button01);
			breedBtnGlow = (ImageView)tutorialView.findViewById(R.id.buttonGlow);
			cancelBtn = (Button)tutorialView.findViewById(R.id.Button02);
			
			breedBtn.setText(GapiConfig.getInstance().getMsgById("breed"));
			breedBtn.setTextSize(15);
			breedBtn.setTextColor(Color.WHITE);
			
			// Breed, its glow and cancel stay hidden until sub-step 3 reveals them.
			breedBtn.setVisibility(View.INVISIBLE);
			breedBtnGlow.setVisibility(View.INVISIBLE);
			cancelBtn.setVisibility(View.INVISIBLE);

			tankLayout = (RelativeLayout)tutorialView.findViewById(R.id.RelativeLayout05);
			
			// Glow cycles three drawables, switching every 300 ms, around the first card.
			TapFishActivity.getActivity().startAnimationFromDrawableImages(tutItemOneGlow, "breeding01_glowing01", "breeding01_glowing02", "breeding01_glowing03", 300, false);
			
			heartImage = (ImageView)tutorialView.findViewById(R.id.ImageView08);			
			egg = (ImageView)tutorialView.findViewById(R.id.EggImage);	
			babyFishName = (TextView)tutorialView.findViewById(R.id.FishNameNew);
			babyFishRemainingTime = (TextView)tutorialView.findViewById(R.id.RemainingTimeText);
			fishRight.setVisibility(View.INVISIBLE);
			fishLeft.setVisibility(View.INVISIBLE);
			heartImage.setVisibility(View.INVISIBLE);
			egg.setVisibility(View.INVISIBLE);
			babyFishName.setVisibility(View.INVISIBLE);
			babyFishRemainingTime.setVisibility(View.INVISIBLE);
			tankLayout.setVisibility(View.INVISIBLE);
			
			tutItemOne.setOnClickListener(this);
		}
			break;
		
		// The left tank fish uses texture key "1" of the first card's fish, and the hand moves
		// down to the second card.
		case 2:
			
			StoreVirtualItem item = (StoreVirtualItem) tutItemOne.getTag();
			if(item != null){
				if(item.isLocal()){
					fishLeft.setImageBitmap(TextureManager.getInstance().getBitmap(item, "1"));
				}else{
					fishLeft.setImageBitmap(TextureManager.getInstance().getBitmap(item, "1"));
				}
			}
			
			int a_fish[] = new int[2];
			handBg.getLocationOnScreen(a_fish);
			
			final float scale = TapFishActivity.getActivity().getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams)handBg.getLayoutParams();
			// The shift is in dp from the hand's current screen position; with scale 1.5 and the
			// hand at (200, 400), the new margins are (222, 527).
			r.leftMargin = a_fish[0] + (int) (15 * scale);
			r.topMargin = a_fish[1] + (int) (85 * scale);
			handBg.setLayoutParams(r);
			
			tutItemTwo.setOnClickListener(this);
			
			// The home overlay is no longer needed because the popup overlay now blocks input.
			layout.removeView(tView);
			break;
		
		// Swaps to the second hand view pointing left-top at the breed button, and gives it the
		// first hand's layout params.
		case 3:
			handBg.clearAnimation();
			handBg.setAnimation(null);
			breedBtn.setOnClickListener(this);
			
			int b_fish[] = new int[2];
			handBg.getLocationOnScreen(b_fish);
			
			final float scale1 = TapFishActivity.getActivity().getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams)handBg.getLayoutParams();
			handPositionX = b_fish[0];
			// Saved position is 80 dp above the old hand; with scale 2 and the hand at (222, 527),
			// it becomes (222, 367).
			handPositionY = b_fish[1] - (int) (80 * scale1);
			r1.leftMargin = handPositionX;
			r1.topMargin = handPositionY;
			
			// Width and height are swapped for the rotated hand image.
			int oldWidth = r1.width;
			r1.width = r1.height;
			r1.height = oldWidth;
			handBg.setVisibility(View.INVISIBLE);
			
			handBg = (ImageView)tutorialView.findViewById(R.id.hand_bg2);
			handBg.setVisibility(View.VISIBLE);
			TutorialAnimations.fingerPointingAnimation(handBg, TutorialAnimations.Direction.LEFT_TOP);
			handBg.setLayoutParams(r1);
			break;
		
		// Heart plays for one repeat cycle; the breed button is greyed and loses its listener
		// until the animation or a download cancel restores it.
		case 4:
			playHeartAnimation(1);
			breedBtn.setBackgroundResource(R.layout.button_pressed_forall_gray);
			breedBtn.setOnClickListener(null);
			breedBtn.setTextColor(Color.BLACK);
			break;
		
		case 5:
			// 86400 × 1000 ms is a 24-hour countdown ticking each second; it only serves as the
			// displayed time.
			cdt = new CountDownTimer(86400*1000, 1000) {
			
				public void onTick(long millisUntilFinished) {
					// The remaining milliseconds are converted to whole seconds before formatting.
					babyFishRemainingTime.setText("" + TapFishUtil.formatTimeIntoHHMMSSForBreed((millisUntilFinished / 1000)));
				}
			
				public void onFinish() {}
			};
			cdt.start();
			
			if(breededItem != null){
				babyFishName.setText(breededItem.getName());
			}
			
			egg.setVisibility(View.VISIBLE);
			
			babyFishName.setVisibility(View.VISIBLE);
			babyFishRemainingTime.setVisibility(View.VISIBLE);
			
			// Advances without player input, so index 6 follows straight after the egg appears.
			endOfSubStep();
			break;

		// Re-enables the button, now labelled for speed-up, with a glow and the saved hand
		// position; its own listener advances to sub-step 7.
		case 6:
			showHand();
			breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
			breedBtn.setTextColor(Color.WHITE);
			breedBtn.setEnabled(true);
			breedBtnGlow.setVisibility(View.VISIBLE);
			TapFishActivity.getActivity().startAnimationFromDrawableImages(breedBtnGlow, "glow01", "glow02", "glow03", 300, false);
			breedBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					endOfSubStep();
				}
			});
			break;
		
		case 7:
			
			// Builds a transparent confirmation dialog whose key listener, like the lab dialog's,
			// swallows back, menu and search presses.
			layoutInflater = (LayoutInflater)tfActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = layoutInflater.inflate(R.layout.dialog_yes, null);
			
			dialog = new Dialog(tfActivity,R.style.Transparent);
			dialog.setContentView(dialogView);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            // Swallow back, menu and search presses while the tutorial runs
		            if ((keyCode ==  KeyEvent.KEYCODE_BACK) || (keyCode ==  KeyEvent.KEYCODE_MENU) || (keyCode ==  KeyEvent.KEYCODE_SEARCH) ) {
		            	if (event.getAction() == KeyEvent.ACTION_DOWN) {
		                return true;
		            }
		            }
		            return false;
		        	}
	    		});
			Button ok = (Button) dialog.findViewById(R.id.OkButton);
			Button cancel = (Button) dialog.findViewById(R.id.CancelButton);
			Button cancelBtnGrayed = (Button) dialog.findViewById(R.id.CancelButtonGrayed);
			Button closeBtn = (Button) dialog.findViewById(R.id.dialog_yes_closeBtn);
			final ImageView glow = (ImageView)dialog.findViewById(R.id.glow);
			
			TextView msg = (TextView)dialog.findViewById(R.id.MessageText);
			TextView title = (TextView)dialog.findViewById(R.id. MessageBold);
			
			msg.setText(GapiConfig.getInstance().getMsgById("tutorial_breeding_speedup"));
			title.setText(GapiConfig.getInstance().getMsgById("tutorial_title_11"));
			
			closeBtn.setVisibility(View.GONE);		
			cancel.setVisibility(View.GONE);
			glow.setVisibility(View.VISIBLE);
			
			TapFishActivity.getActivity().startAnimationFromDrawableImages(glow, "glow01", "glow02", "glow03", 300, false);
			
			ok.setText("Ok");
			// Ok hides its glow and advances to sub-step 8.
			ok.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					glow.setVisibility(View.INVISIBLE);
					endOfSubStep();
				}
			});
			ok.setBackgroundResource(R.layout.button_pressed_forall);
			
			cancelBtnGrayed.setText("Cancel");
			cancelBtnGrayed.setTextColor(Color.WHITE);
			
			new GameUIManager().setTypeFace(title,18);
			new GameUIManager().setTypeFace(msg, 16);
			
			new GameUIManager().setTypeFace(cancelBtnGrayed);			
			new GameUIManager().setStandardButton(cancel, R.layout.button_pressed);
			new GameUIManager().setStandardButton(ok, R.layout.button_pressed);
			dialog.show();
			break;
		
		// The egg is swapped for the bred fish's texture "1", the countdown stops, and breed
		// becomes a glowing Move button that advances to the final index.
		case 8:
			showHand();
			egg.setBackgroundResource(0);
			egg.setImageBitmap(TextureManager.getInstance().getBitmap(breededItem, "1"));
			if(cdt != null) cdt.cancel();
			
			babyFishRemainingTime.setVisibility(View.INVISIBLE);
			breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
			breedBtn.setTextColor(Color.WHITE);
			breedBtn.setEnabled(true);
			breedBtn.setText("Move");
			breedBtnGlow.setVisibility(View.VISIBLE);
			TapFishActivity.getActivity().startAnimationFromDrawableImages(breedBtnGlow, "glow01", "glow02", "glow03", 300, false);
			breedBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					endOfSubStep();
				}
			});
			break;
						
		// Grants an XP animation at screen centre, then shows the completion bubble.
		case 9:
			
			new TFRewardAnimationHandler().awardAnimation("xp_star", "1", GameUIManager.screenWidth/2.0F, GameUIManager.screenHeight/2.0F, "_xp");
			
			FishBubbleListner listener2 = new FishBubbleListner() {
				
				@Override
				public void onStart() {

				}
				
				// Closing the bubble ends the tutorial, re-enables the game, and plays coin and
				// buck rewards using the controller's finish amounts.
				@Override
				public void onFinish() {
					TutorialController.getInstance().endTutorial();
					
					tfActivity.EnableAllOperations();
					fishBubbleDialog = null;
					
					new TFRewardAnimationHandler().awardAnimation("reward_coin", tutorialController.getTutorialFinishCoins() + "" , GameUIManager.screenWidth/2.0F, GameUIManager.screenHeight/2.0F, "coins");
					
					new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", tutorialController.getTutorialFinishBucks() + "" , GameUIManager.screenWidth/2.0F, GameUIManager.screenHeight/2.0F, "bucks");
					
				}
			};
			
			fishBubbleDialog = new FishBubbleDialog(listener2, 1);
			fishBubbleDialog.initialize();
			
			// replaceAll takes a regex, so the parentheses are escaped; with 5 bucks and 100
			// coins, "(x) bucks, (X) coins" becomes "5 bucks, 100 coins".
			String compString = GapiConfig.getInstance().getMsgById("tutorial_breeding_complete").replaceAll("\\(x\\)", "" + tutorialController.getTutorialFinishBucks()).replaceAll("\\(X\\)", "" + tutorialController.getTutorialFinishCoins());
			
	    	fishBubbleDialog.setExitTutorialCallback(
	    			new FishBubbleDialog.ExitTutorialCallback() {
						
						@Override
						public void onExit() {
							
							// Same teardown split as the exit button: index 0 only clears the
							// overlay, later indices also release and close the lab dialog.
							if(subStepIndex == 0){
								((RelativeLayout)tfActivity.findViewById(R.id.tutorialViewContainer)).removeAllViews();
								TutorialController.getInstance().endTutorial();
							}else{
								tutorialOverlay.setOnClickListener(null);
								((RelativeLayout)tfActivity.findViewById(R.id.tutorialViewContainer)).removeAllViews();
								parentDialog.setOnKeyListener(null);
								TutorialController.getInstance().endTutorial();
								parentDialog.cancel();
								tfActivity.EnableAllOperations();
							}
						}
						
						@Override
						public void onContinue() {}
					});
			
			fishBubbleDialog.updateType2(
					TutorialUtil.getInstance().handleNewLine(compString),
					GapiConfig.getInstance().getMsgById("tutorial_breeding_complete_btn"),
					GapiConfig.getInstance().getMsgById("tutorial_title_12"));
			// Held back while the exit-confirmation bubble is on screen, so the two bubbles do not
			// stack.
			if(!FishBubbleDialog.isExitTutorialBubbleShowing()) {
				fishBubbleDialog.show();
			}
		
			// Records the finish rewards and the last fish in TankManager's list in the tutorial
			// transaction log.
			TutorialController.getInstance().tutorialTransactionLog.updateBucks(tutorialController.getTutorialFinishBucks());
			TutorialController.getInstance().tutorialTransactionLog.updateCoins(tutorialController.getTutorialFinishCoins());
			TutorialController.getInstance().tutorialTransactionLog.addInFishesBought(TankManager.getInstance().getAllFishes().get(TankManager.getInstance().getAllFishes().size()-1));
			break;
			
		}
	}
	/**
	 * Delegates to the base class, which owns the index advance.
	 */
	@Override
	protected void endOfSubStep(){
		super.endOfSubStep();
	}
	
	@Override
	protected void endTutorialStep(){
	}
	
	/**
	 * Keys the breed table with both parents' virtual item IDs as decimal strings; a non-local
	 * result also starts its texture download.
	 */
	private StoreVirtualItem getBreededFish(boolean isTriggred){
		
		StoreVirtualItem breededFishItem=null;
		
		if(virtualItemFish1 != null && virtualItemFish2 != null){
			breededFishItem = TapFishUtil.getFromBreedTable(Short.toString(virtualItemFish1.getVirtualItemId()),Short.toString(virtualItemFish2.getVirtualItemId()));
			
			if(breededFishItem != null && !breededFishItem.isLocal()){
				downloadBreededFish(isTriggred);
			}
		}
		return breededFishItem;
	} 
	
	/**
	 * Repeats the breed-table lookup and requests a single default zip for that fish; the flag
	 * decides whether a successful download advances the step.
	 */
	private void downloadBreededFish(boolean isTriggred){
		ArrayList<ResourceDownloadRequest> storeItems = new ArrayList<ResourceDownloadRequest>();
		
		StoreVirtualItem  breededFishItem = TapFishUtil.getFromBreedTable(Short.toString(virtualItemFish1.getVirtualItemId()),Short.toString(virtualItemFish2.getVirtualItemId()));
		storeItems.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, breededFishItem));
		TapFishStoreItemZipListener zipListener = new TapFishStoreItemZipListener(breededItem , 0, isTriggred);
		MultiResourceDownloader multiResourceDownloader = new MultiResourceDownloader(zipListener);
		multiResourceDownloader.fetchStoreItems(storeItems);
	}
	
	/**
	 * Download callback; of its constructor arguments, only the advance flag is kept.
	 */
	private class TapFishStoreItemZipListener implements MultiResourceDownloadListener{

		boolean endOfsubStep = false;
		public TapFishStoreItemZipListener(StoreItemModel storeItemModel,int resourceType,boolean endOfsubStep) {
			this.endOfsubStep = endOfsubStep;
		}
		
		
		/**
		 * Success still requires all four textures; if any is missing it is treated as a failure
		 * so the retry dialog appears.
		 */
		@Override
		public void onSuccess(IStoreModel storeModel) {
			
			StoreVirtualItem breedVirtualItem = (StoreVirtualItem)storeModel;
			
			if(!TextureManager.getInstance().isAllBitmapsExists(breedVirtualItem, new String[]{"1", "2","3","selected"})) {
				onFail(breedVirtualItem, null, null);
			}else if(endOfsubStep){
				endOfSubStep();
			}
		}
		
		/**
		 * Rechecks the textures first, since they may exist despite the reported failure, and then
		 * goes down the success path.
		 */
		@Override
		public void onFail(IStoreModel storeModel, Constants.StatusType statusType, String message) {
			
			StoreVirtualItem virtualItem = (StoreVirtualItem)storeModel;
			
			if(TextureManager.getInstance().isAllBitmapsExists(virtualItem, new String[]{"1", "2","3","selected"})){
					onSuccess(storeModel);
			}else{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"), "Downloading Error", GapiConfig.getInstance().getMsgById("retry"),GapiConfig.getInstance().getMsgById("cancel"), true,true,
						new DialogNotificationListener() {
							
							@Override
							public void onOk() {
								
								// Retry closes the dialog and downloads again with the same
								// advance flag, provided the fish is still non-local.
								DialogManager.getInstance().onDestroy();
								StoreVirtualItem breededFishItem = TapFishUtil.getFromBreedTable(Short.toString(virtualItemFish1.getVirtualItemId()),Short.toString(virtualItemFish2.getVirtualItemId()));
								if(breededFishItem != null && !breededFishItem.isLocal()){
									downloadBreededFish(endOfsubStep);
								}
							}
							@Override
							public void onCancel() {
								
								DialogManager.getInstance().onDestroy();
								
								if(subStepIndex == 4){
									subStepIndex--;
									if(heartImage != null){
										heartImage.clearAnimation();
										heartImage.setAnimation(null);
										heartImage.setVisibility(View.INVISIBLE);
									}
									breedBtn.setEnabled(true);
									breedBtn.setClickable(true);
									breedBtn.setBackgroundResource(R.layout.button_pressed_forall);
									breedBtn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											endOfSubStep();
										}
									});
									breedBtn.setTextColor(Color.WHITE);
								}
							}
							
							@Override
							public void onClose() {
								// Close only hides the dialog and leaves the index unchanged.
								DialogManager.getInstance().hide();
							}

							@Override
							public void onDismiss() {						
							}
						});
			}
		}
		
		@Override
		public void onTotalProgress(int progress) {	
		}
		
		@Override
		public void onDownloadingStart() {
		}
		
		@Override
		public void onDownloadingFinished(int type, int which) {
		}		
	}
	
	
	/**
	 * Fetches the rotated texture variant, used so the right-hand fish faces the left one.
	 */
	public Bitmap getbitmapR(StoreVirtualItem storeVirtualItem,String type) {
		
		return TextureManager.getInstance().getRotateBitmap(storeVirtualItem, type);
	}

	
	/**
	 * Builds a fresh heart pulse: one scale from 0.5 to 1.5 and one from 1.5 to 0.5, each lasting
	 * 1 s and centred on the image, combined in one set with a shared interpolator.
	 */
	public void playHeartAnimation(int imageType){
		
		if(heartImage != null){
			heartImage.clearAnimation();
			heartImage.setAnimation(null);
		}
		
		animation1 = null;
		animation2 = null;
		
		if(heartImage != null){
			heartImage.setVisibility(View.VISIBLE);
		}
		
		animation1 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(1000);
		
		animation2 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation2.setDuration(1000);
		
		animationSet = new AnimationSet(true);
		
		// imageType 0 loops both scales forever; any other value repeats each scale once and sets
		// the set's repeat count to imageType.
		if(imageType == 0){
			if(animation1 != null && animation2 != null && animationSet != null){
				animation1.setRepeatMode(Animation.RESTART);
				animation1.setRepeatCount(Animation.INFINITE);
				
				animation2.setRepeatMode(Animation.RESTART);
				animation2.setRepeatCount(Animation.INFINITE);
				
				animationSet.setAnimationListener(heartAnimationListener);
				
			}
		}else{
			if(animation1 != null && animation2 != null && animationSet != null){
				animation1.setRepeatCount(1);
				animation2.setRepeatCount(1);
				
				animationSet.reset();
				animationSet.setRepeatCount(imageType);
			}
		}
		
		
		// The listener is always attached before start, so the animation's end runs the texture
		// check that can advance the breed step.
		if(animationSet != null && heartImage != null){
			animationSet.addAnimation(animation1);
			animationSet.addAnimation(animation2);
			animationSet.setAnimationListener(heartAnimationListener);
			heartImage.startAnimation(animationSet);
		}
	}
}
