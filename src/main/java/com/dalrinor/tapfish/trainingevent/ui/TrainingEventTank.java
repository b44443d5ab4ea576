/*
 * Binds the views of one training-event breeding tank from a layout and sends taps on its breed or
 * background button to the breed manager that the tab supplies. The manager gets the action named
 * by the tapped view's tag: breed, speed up or move to tank. While an action runs, the tank's
 * buttons are made unclickable. They become clickable again in endHeartAnimation, in
 * stopAnimation, or straight away when the tag is not recognised. When the wish list is active,
 * each successful breed adds one to a progress count kept in shared preferences, up to the
 * handler's maximum; at the maximum, a tap opens the fish selection screen instead of breeding.
 * The three-argument constructor also wires tutorial views, and a non-null tutorialBreedButton is
 * how later methods tell they are in tutorial mode.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventBreedManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventBreedingTank;

public class TrainingEventTank{

	private TrainingEventBreedTab breedTab					= null;

	/**
	 * Null until registerTankDB is called; the tutorial branch of endHeartAnimation writes a time
	 * into it, so it must be registered before a tutorial heart animation ends.
	 */
	private TFTrainingEventBreedingTank tankDB				= null;

	/**
	 * Ends up holding the inner relativeLayout1 found inside the strikeout include, not the
	 * include view itself.
	 */
	private View strikeoutInclude							= null;

	private TextView fishNameText							= null;
	private TextView remainingHatchTimeText					= null;
	private TextView currencyDefaultText					= null;
	private TextView currencySaleText						= null;
	private TextView currencyStrikeoutText					= null;
	private TextView currencyStrikeoutLine					= null;
	private TextView eventpointText									= null;

	private ImageView parentRightImage						= null;
	private ImageView parentLeftImage						= null;
	private ImageView eggImage								= null;
	private ImageView childFishImage						= null;
	private ImageView heartImage							= null;
	private ImageView saleSpeedUpImage						= null;
	private ImageView currencyImage							= null;
	private ImageView tankStarImage							= null;
	private ImageView eventpointImageView							= null;

	private Button tankBackgroundButton						= null;
	private Button breedButton								= null;
	// Added for FishWish
	private Button fishWishIncrementSign					= null;
	private Button fishGlowBreedButton						= null;
	/**
	 * The tutorial views stay null unless the three-argument constructor runs with a tutorialState
	 * below 13.
	 */
	private Button tutorialBreedButton						= null;
	private Button tutorialNextButton						= null;
	
	private TextView tutorialTankTitleText					= null;
	private TextView tutorialText							= null;
	private TextView tutorialInforText						= null;
	
	/**
	 * A single instance is shared by the breed button and the background button; it tells the two
	 * apart only by the clicked view's tag.
	 */
	private BreedClickListener breedClickListener			= null;

	/**
	 * Runs the full setup first, then adds the tutorial views and hides the sale, breed and
	 * currency views. When tutorialState is 13 or more, the tutorial views stay null, so the tank
	 * behaves as a normal tank.
	 */
	public TrainingEventTank(TrainingEventBreedTab breedTabContext, View mainLayout, int tutorialState){
		// The delegated constructor sets breedTab and every non-tutorial view first, so the
		// tutorial setup below can hide those views.
		this(breedTabContext, mainLayout);

		// The first constructor has already returned early on a null tab or layout, so returning
		// here too avoids reading views that were never found.
		if(null == breedTabContext || null == mainLayout || tutorialState >= 13){
			return;
		}

		ViewGroup breedLayout					= (ViewGroup)mainLayout;
		tutorialTankTitleText 					= (TextView) breedLayout.findViewById(R.id.trainingevent_tank_title);
		tutorialInforText						= (TextView) breedLayout.findViewById(R.id.trainingEventInfoText);
		tutorialText 							= (TextView) breedLayout.findViewById(R.id.trainingeventTutorialText);
		tutorialBreedButton						= (Button) 	 breedLayout.findViewById(R.id.trainingevent_tank_tutorial_breed_btn);
		tutorialNextButton						= (Button) 	 breedLayout.findViewById(R.id.trainingEventTankNextButton);

		if(null != tutorialBreedButton){
			tutorialBreedButton.setOnClickListener(breedTutorialClickListener);
		}

		if(null != tutorialNextButton){
			tutorialNextButton.setOnClickListener(tutorialNextClickListener);
		}

		(new GameUIManager()).setTypeFace(tutorialTankTitleText);
		(new GameUIManager()).setTypeFace(tutorialInforText);
		(new GameUIManager()).setTypeFace(tutorialText);
		(new GameUIManager()).setTypeFace(tutorialBreedButton);
		(new GameUIManager()).setTypeFace(tutorialNextButton);

		// Hides the regular breed button and the price views, so the tutorial breed button is the
		// tank's only action.
		saleSpeedUpImage.setVisibility(View.GONE);
		breedButton.setVisibility(View.GONE);
		strikeoutInclude.setVisibility(View.GONE);
		currencyImage.setVisibility(View.GONE);
		currencyDefaultText.setVisibility(View.GONE);
		currencySaleText.setVisibility(View.GONE);
	}

	public TrainingEventTank(TrainingEventBreedTab breedTabContext, View mainLayout){

		if(null == breedTabContext || null == mainLayout){
			return;
		}

		breedTab											= breedTabContext;
		ViewGroup breedLayout							= (ViewGroup)mainLayout;

		fishNameText 										= (TextView) breedLayout.findViewById(R.id.trainingevent_fish_name);
		remainingHatchTimeText								= (TextView) breedLayout.findViewById(R.id.trainingevent_remaining_time);
		currencyDefaultText									= (TextView) breedLayout.findViewById(R.id.trainingevent_currency_default);
		currencySaleText									= (TextView) breedLayout.findViewById(R.id.trainingevent_currency_sale_text); 
		eventpointText										= (TextView) breedLayout.findViewById(R.id.eptextid);

		// The include is looked up first, then replaced by its inner layout; the strikeout text
		// and line below are found inside that inner layout.
		strikeoutInclude									= breedLayout.findViewById(R.id.trainingevent_currency_default_strikeout);
		strikeoutInclude									= strikeoutInclude.findViewById(R.id.relativeLayout1);

		currencyStrikeoutText								= (TextView) strikeoutInclude.findViewById(R.id.text);
		currencyStrikeoutLine								= (TextView) strikeoutInclude.findViewById(R.id.line);

		parentRightImage 									= (ImageView)breedLayout.findViewById(R.id.trainingevent_parent_right_image);
		parentLeftImage 									= (ImageView)breedLayout.findViewById(R.id.trainingevent_parent_left_image);
		eggImage 											= (ImageView)breedLayout.findViewById(R.id.trainingevent_parent_egg_image);
		childFishImage 										= (ImageView)breedLayout.findViewById(R.id.trainingevent_childFish_image);
		heartImage											= (ImageView) breedLayout.findViewById(R.id.trainingevent_heart_image);
		saleSpeedUpImage									= (ImageView) breedLayout.findViewById(R.id.trainingevent_speed_up_sale);
		currencyImage										= (ImageView) breedLayout.findViewById(R.id.trainingevent_currency_image);
		tankStarImage										= (ImageView) breedLayout.findViewById(R.id.trainingevent_breed_tank_star);
		eventpointImageView									= (ImageView) breedLayout.findViewById(R.id.epimg); 

		tankBackgroundButton								= (Button)    breedLayout.findViewById(R.id.trainingevent_background_button);
		breedButton 										= (Button)    breedLayout.findViewById(R.id.trainingevent_tank_breed_btn);
		fishWishIncrementSign 					   			= (Button) 	  breedLayout.findViewById(R.id.fishWishCircle);
		fishGlowBreedButton 								= (Button)	  breedLayout.findViewById(R.id.trainingevent_tank_fishwish_breed_btn);

		if(null != fishWishIncrementSign){
			fishWishIncrementSign.setVisibility(View.GONE);
		}

		if(null != fishGlowBreedButton){
			// INVISIBLE keeps the glow button's space in the layout, unlike GONE used for the
			// increment sign.
			fishGlowBreedButton.setVisibility(View.INVISIBLE);
		}

		breedClickListener							= new BreedClickListener(breedTab);

		if(null != breedButton){
			breedButton.setOnClickListener(breedClickListener);
			(new GameUIManager()).setTypeFace(breedButton);

			// The sign is shown only while progress is below the maximum; progress defaults to 0
			// when the key is absent, so with an active wish list a fresh start shows it.
			if(TFTrainingEventHandler.getInstance().isWishListActive()){

				TFSharedPreferences tfSharedPreferences				= TFPreferencesManager.getDefaultSharedPreferences();
				final int fishWishProgressPoints					= tfSharedPreferences.getInteger("TRAINING_EVENT_FISH_WISH_PROGRESS",0);

				if(fishWishProgressPoints < TFTrainingEventHandler.getInstance().maxFishWishListBar()){
					breedButton.setText(breedButton.getText());
					if(null != fishWishIncrementSign){
						fishWishIncrementSign.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		if(null != tankBackgroundButton){
			tankBackgroundButton.setOnClickListener(breedClickListener);
		}

		if(null != fishGlowBreedButton){
			(new GameUIManager()).setTypeFace(fishGlowBreedButton);
		}

		(new GameUIManager()).setTypeFace(fishNameText);
		(new GameUIManager()).setTypeFace(remainingHatchTimeText);
		(new GameUIManager()).setTypeFace(currencyDefaultText);
		(new GameUIManager()).setTypeFace(currencySaleText);
		(new GameUIManager()).setTypeFace(currencyStrikeoutText);
	}

	/**
	 * The button is made unclickable first so a repeated tap cannot start the tutorial operation
	 * twice. Tags are compared against lowercase text ("breed", "move to tank"). Any other tag
	 * makes the button clickable again at once, because no operation will do it later.
	 */
	View.OnClickListener breedTutorialClickListener	= new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			tutorialBreedButton.setClickable(false);

			TFTrainingEventBreedManager trainingEventTankBreedManager = breedTab.getHandler();

			if(view.getTag().equals("Breed".toLowerCase())){

				trainingEventTankBreedManager.breedOperationTutorial(TrainingEventTank.this);
				return;

			}else if(view.getTag().equals("Move To Tank".toLowerCase())){

				trainingEventTankBreedManager.moveToTankOperationTutorial(TrainingEventTank.this);
				return;
			}else{
				tutorialBreedButton.setClickable(true);
			}
		}
	};

	/**
	 * Forwards to the tutorial intro only when the tab has a manager; otherwise the tap does
	 * nothing.
	 */
	View.OnClickListener tutorialNextClickListener	= new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			TFTrainingEventBreedManager trainingEventTankBreedManager = breedTab.getHandler();

			if	(trainingEventTankBreedManager != null){
				trainingEventTankBreedManager.breedTutorialIntro(TrainingEventTank.this);
			}
		}
	};

	public TFTrainingEventBreedingTank getTankDB() {
		return tankDB;
	}

	/**
	 * Runs one tank action per tap and keeps the tank's buttons unclickable while that action is
	 * under way.
	 */
	public class BreedClickListener implements View.OnClickListener{

		private TrainingEventBreedTab tab		= null;

		public BreedClickListener(TrainingEventBreedTab other){
			this.tab							= other;
		}

		@Override
		public void onClick(View view){

			// Drops the tap if either button is already unclickable because an action is running,
			// or if the tab reports a tank click in progress.
			if((false == breedButton.isClickable()) || (null != tankBackgroundButton && false == tankBackgroundButton.isClickable()) || breedTab.isBreedingTankClicked()){
				return;
			}

			try{
				// The tab flag is cleared in the finally block, so it only guards the span of this
				// onClick call; the unclickable buttons are what keep blocking taps until the
				// action completes.
				breedTab.setBreedingTankClicked(true);

				TFTrainingEventBreedManager trainingEventTankBreedManager = breedTab.getHandler();
				// The manager is told which tank it acts on before any of the operations below
				// run.
				trainingEventTankBreedManager.setTrainingEventTank(TrainingEventTank.this);

				if(null != tankBackgroundButton){
					tankBackgroundButton.setClickable(false);
				}

				breedButton.setClickable(false);

				if(view.getTag().equals("Breed".toLowerCase())){

					if(TFTrainingEventHandler.getInstance().isWishListActive()){

						TFSharedPreferences tfSharedPreferences				= TFPreferencesManager.getDefaultSharedPreferences();
						int fishWishProgressPoints					= tfSharedPreferences.getInteger("TRAINING_EVENT_FISH_WISH_PROGRESS", 0);

						// At the maximum, the tap opens fish selection instead of breeding, and
						// progress is not changed. If the screen is already open, both buttons are
						// made clickable again and nothing else happens. Otherwise the new screen
						// receives both buttons while they are still unclickable.
						if(fishWishProgressPoints == TFTrainingEventHandler.getInstance().maxFishWishListBar()){

							if(TrainingEventFishSelectionScreen.isShowing){

								if(null != tankBackgroundButton){
									tankBackgroundButton.setClickable(true);
								}
								breedButton.setClickable(true);

								//The fish selection dialog is already open; do not create a new one.
								return;

							}else{

								(new TrainingEventFishSelectionScreen(trainingEventTankBreedManager, TrainingEventTank.this, tab, tankBackgroundButton, breedButton)).show();
								return;
							}
						}else{
							// Below the maximum, a successful breed adds one to progress. For
							// example, with a maximum of 10 and a stored 9, a successful breed
							// stores 10, and the next breed tap opens fish selection instead.
							boolean success = trainingEventTankBreedManager.breedOperation(TrainingEventTank.this);

							if(success){
								// Also keeps a breed from raising progress when the stored value
								// is above the maximum; such a value still breeds but is never
								// incremented.
								if(fishWishProgressPoints < (TFTrainingEventHandler.getInstance().maxFishWishListBar())){
									fishWishProgressPoints++;

									tfSharedPreferences.putInteger("TRAINING_EVENT_FISH_WISH_PROGRESS", fishWishProgressPoints);
									tab.updateProgressBar(fishWishProgressPoints);
								}
							}
						}
						return;
					}

					// With the wish list inactive, the breed result is not used and no progress is
					// tracked.
					trainingEventTankBreedManager.breedOperation(TrainingEventTank.this);
					return;

				}else if(view.getTag().equals("Speed Up".toLowerCase())){

					// The main screen's close button is disabled before the speed-up starts.
					breedTab.disablTrainingEventMainScreenCloseButton();
					trainingEventTankBreedManager.speedUpOperation(TrainingEventTank.this);
					return;

				}else if(view.getTag().equals("Move To Tank".toLowerCase())){

					trainingEventTankBreedManager.moveToTankOperation(TrainingEventTank.this);
					return;

				}else{
					// An unrecognised tag starts no operation, so both buttons are made clickable
					// again here.
					if(null != tankBackgroundButton){
						tankBackgroundButton.setClickable(true);
					}

					breedButton.setClickable(true);
					return;
				}
			}finally{
				breedTab.setBreedingTankClicked(false);
			}
		}
	}

	/**
	 * Must be called before the tutorial path of endHeartAnimation, which stamps the current game
	 * time on this object.
	 */
	public void registerTankDB(TFTrainingEventBreedingTank tankDB){
		this.tankDB = tankDB;
	}

	public ImageView getChildFishImage() {
		return childFishImage;
	}

	public TextView getCurrencyDefaultText() {
		return currencyDefaultText;
	}

	public ImageView getCurrencyImage() {
		return currencyImage;
	}

	public TextView getCurrencySaleText() {
		return currencySaleText;
	}

	public TextView getCurrencyStrikeoutLine() {
		return currencyStrikeoutLine;
	}

	public TextView getCurrencyStrikeoutText() {
		return currencyStrikeoutText;
	}

	public ImageView getEggImage() {
		return eggImage;
	}

	public TextView getEventPoint() {
		return eventpointText;
	}
	
	public ImageView getEventPointImage() {
		return eventpointImageView;
	}

	public TextView getFishNameText() {
		return fishNameText;
	}

	public ImageView getHeartImage() {
		return heartImage;
	}

	public ImageView getParentLeftImage() {
		return parentLeftImage;
	}

	public ImageView getParentRightImage() {
		return parentRightImage;
	}

	public TextView getRemainingHatchTimeText() {
		return remainingHatchTimeText;
	}

	public ImageView getSaleSpeedUpImage() {
		return saleSpeedUpImage;
	}

	public View getStrikeoutInclude() {
		return strikeoutInclude;
	}

	public ImageView getTankStarImage() {
		return tankStarImage;
	}

	/**
	 * Called from the animation listener when the heart animation finishes. In tutorial mode, it
	 * makes the tutorial button clickable, records the current game time on tankDB and redraws the
	 * tutorial tank. Otherwise it makes both regular buttons clickable and has the tab repopulate
	 * this tank.
	 */
	public void endHeartAnimation(){

		this.heartImage.setVisibility(View.GONE);

		if(tutorialBreedButton != null){
			tutorialBreedButton.setClickable(true);
			tankDB.setTime(GameTimeUtil.getInstance().getCurrentTime());

			breedTab.populateTutorialTank(TrainingEventTank.this);

		}else{
			if(null != tankBackgroundButton){
				tankBackgroundButton.setClickable(true);
			}

			breedButton.setClickable(true);
			breedTab.rePopulateTank(TrainingEventTank.this);
		}

	}

	/**
	 * Clears any running heart animation, then starts a set of a grow scale (0.5 to 1.5) and a
	 * shrink scale (1.5 to 0.5), each 2000 ms and pivoting on the image centre; the set is created
	 * with true, so its children share one interpolator. With loop true, both children repeat
	 * without end, so endHeartAnimation is never reached and stopAnimation must be called to make
	 * the buttons clickable again. Otherwise each child repeats once, and the set is given a
	 * repeat count of 2.
	 */
	public void playHeartAnimation(boolean loop){
		heartImage.setVisibility(View.VISIBLE);
		heartImage.clearAnimation();
		heartImage.setAnimation(null);

		heartImage.setVisibility(View.VISIBLE);

		Animation growAnimation	= new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		growAnimation.setDuration(2000);

		Animation shrinkAnimation= new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shrinkAnimation.setDuration(2000);

		AnimationSet animationSet= new AnimationSet(true); 

		if(loop){
			growAnimation.setRepeatMode(Animation.RESTART);
			growAnimation.setRepeatCount(Animation.INFINITE);
			shrinkAnimation.setRepeatMode(Animation.RESTART);
			shrinkAnimation.setRepeatCount(Animation.INFINITE);
		}else{
			growAnimation.setRepeatCount(1);
			shrinkAnimation.setRepeatCount(1);

			animationSet.reset();
			animationSet.setRepeatCount(2);
		}

		// The listener is attached before the animation starts, so its start callback makes the
		// buttons unclickable and its end callback hands off to endHeartAnimation.
		animationSet.setAnimationListener(animationListener);

		animationSet.addAnimation(growAnimation);
		animationSet.addAnimation(shrinkAnimation);
		heartImage.startAnimation(animationSet);
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			endHeartAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		// Makes the tank unclickable for as long as the heart plays.
		@Override
		public void onAnimationStart(Animation animation) {
			if(tankBackgroundButton != null){
				tankBackgroundButton.setClickable(false);
			}
			breedButton.setClickable(false);
		}
	};

	/**
	 * Makes every present button clickable and removes the heart. Unlike endHeartAnimation, it
	 * neither touches tankDB nor repopulates the tank.
	 */
	public void stopAnimation(){

		if(tutorialBreedButton != null){
			tutorialBreedButton.setClickable(true);
		}
		if(tankBackgroundButton != null){
			tankBackgroundButton.setClickable(true);
		}
		breedButton.setClickable(true);
		heartImage.setVisibility(View.GONE);
		heartImage.setAnimation(null);
		heartImage.clearAnimation();
	}

	public Button getBreedButton() {
		return breedButton;
	}

	public Button getFishWishIncrementSign() {
		return fishWishIncrementSign;
	}

	public Button getFishGlowBreedButton() {
		return fishGlowBreedButton;
	}

	public Button getTankBackgroundButton() {
		return tankBackgroundButton;
	}

	public Button getTutorialBreedButton() {
		return tutorialBreedButton;
	}

	public Button getTutorialNextButton() {
		return tutorialNextButton;
	}

	public TextView getTutorialInfoText() {
		return tutorialInforText;
	}
	
	public TextView getTutorialTankTitleText() {
		return tutorialTankTitleText;
	}

	public TextView getTutorialText() {
		return tutorialText;
	}

	/**
	 * Exposes the shared listener so other code can attach the same tag-based action routing to
	 * other views.
	 */
	public BreedClickListener getBreedClickListener() {
		return breedClickListener;
	}
}
