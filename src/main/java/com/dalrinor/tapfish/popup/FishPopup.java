/*
 * Shows one fish's details in a single modal dialog: age, hunger and tank-happiness bars, adult
 * and current sell prices, a type label, and speed-up, sell, rename, inventory and close buttons.
 * The private constructor inflates and styles the layout once, builds the Dialog, and installs a
 * TapFishPopupListener; getInstance creates it lazily. show(fish) fills every view from the fish
 * and the current tank, disables the game's other operations and opens the dialog. Button clicks
 * pass the stored fish to the FishPopupListener, while the back key and close button call hide().
 * Cancelling leads to the dismiss listener, which restores game and fish state and then clears
 * every field, including the static instance, so the next getInstance builds a fresh popup.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.popup.listener.FishPopupListener;
import com.dalrinor.tapfish.tutorial.TutorialController;

public class FishPopup implements OnClickListener, OnKeyListener {

	/**
	 * The shared instance returned by getInstance; both onDestroy and destroyAllObjects reset it
	 * to null.
	 */
	private static FishPopup fishPopup = null;

	/**
	 * Set only by show; until then onClick ignores every tap, because it checks this for null.
	 */
	private Fish fish = null;
	private Dialog fishDialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;

	private Button speedupButton = null;
	private Button sellButton = null;
	private Button renameButton = null;
	private Button inventoryButton = null;
	private Button closeButton = null; 

	private TextView age = null;
	private TextView hungry = null;
	private TextView happiness = null;
	private TextView fishName = null;
	private TextView adultPrice = null;
	private TextView currentPrice = null;

	private TextView ageText = null;
	private TextView hungryText = null;
	private TextView happinessText = null;
	private TextView adultPriceText = null;
	private TextView currentPriceText = null;
	private TextView fishageLeftTime = null;
	private TextView fishTypeText = null;

	private ImageView fishImage = null;
	private ImageView ageProgress = null;
	private ImageView hungerProgress = null;
	private ImageView happinessProgress = null;

	private ImageView ageProgressBackground = null;
	private ImageView hungerProgressBackground = null;
	private ImageView happinessProgressBackground = null;

	/**
	 * LayoutParams reused for the three bar fills; show changes only their width, scaled to the
	 * matching background view's width.
	 */
	private LayoutParams ageParams = null;
	private LayoutParams hungerParams = null;
	private LayoutParams happinessParams = null;

	private FishPopupListener fishPopupListener = null;

	public RelativeLayout tutorialSellViewContainer = null;
	private Bitmap fishBitmap = null;

	/**
	 * Runs whenever the dialog is dismissed, including after hide() cancels it. It reads the fish
	 * and the view fields, so destroyAllObjects must stay its last step.
	 */
	private OnDismissListener onDismissListener = new OnDismissListener()	
	{		

		public void onDismiss(DialogInterface dialogInterface)
		{			
			try {				

				// Re-enables the four action buttons that onClick disabled, and drops the fish
				// image so the dialog no longer holds the bitmap.
				speedupButton.setEnabled(true);
				sellButton.setEnabled(true);
				renameButton.setEnabled(true);
				inventoryButton.setEnabled(true);
				fishImage.setImageBitmap(null);				

				if (fishPopupListener != null)
					fishPopupListener.hide();

			} finally {

			}						

			fishBitmap = null;		
			// Undoes the DisableAllOperations call made in show.
			TapFishActivity.getActivity().EnableAllOperations();

			PopUpManager.getInstance().isFishPopupShowing = false;

			// Only trainable fish get their popup-opened flag cleared here.
			if (fish.isTrainable()) {		
				fish.setPopUPOpened(false);
			}

			// Unless fishState is 2, the fish goes back to its normal bitmap and starts a random
			// animation chosen by FishAnimation for this fish.
			if (fish.fishState != 2) {

				fish.setNormalBitmap();
				fish.startAnimation(FishAnimation.getInstance().getRandomAnimation(fish));
			}

			// After this the object is unusable: its fields are null, and getInstance will
			// construct a new popup.
			destroyAllObjects();			
		}
	};

	/**
	 * Private so that instances come only from getInstance. Every view lookup, style setting and
	 * label text is applied once here, and show only fills in per-fish values.
	 */
	private FishPopup() {

		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.fishpopupnotusing, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));

		speedupButton = (Button) view.findViewById(R.id.fishspeedup);
		sellButton = (Button) view.findViewById(R.id.fishsellbtn);
		renameButton = (Button) view.findViewById(R.id.renamebtn);
		inventoryButton = (Button) view.findViewById(R.id.inventorybtn);
		closeButton = (Button)view.findViewById(R.id.fishpopup_closeBtn); 

		ageText = (TextView)view.findViewById(R.id.ageText);
		hungryText = (TextView)view.findViewById(R.id.hungerText);
		happinessText = (TextView)view.findViewById(R.id.happinesText);
		currentPriceText = (TextView)view.findViewById(R.id.currentpriceText);
		adultPriceText = (TextView)view.findViewById(R.id.adultpriceText);

		fishageLeftTime  = (TextView)view.findViewById(R.id.fishage);
		age = (TextView) view.findViewById(R.id.agetext);
		hungry = (TextView) view.findViewById(R.id.hungertxt);
		happiness = (TextView) view.findViewById(R.id.happinesstxt);
		fishName = (TextView) view.findViewById(R.id.fishname);
		fishTypeText = (TextView) view.findViewById(R.id.fishtypetext);
		adultPrice = (TextView) view.findViewById(R.id.adultprice);
		currentPrice = (TextView) view.findViewById(R.id.currentprice);

		fishImage = (ImageView) view.findViewById(R.id.fishimage);
		ageProgress = (ImageView) view.findViewById(R.id.ageProgress);
		hungerProgress = (ImageView) view.findViewById(R.id.hungerProgress);
		happinessProgress = (ImageView) view.findViewById(R.id.happinessProgress);

		ageProgressBackground = (ImageView) view.findViewById(R.id.ageProgressBackground);
		hungerProgressBackground = (ImageView) view.findViewById(R.id.hungerProgressBackground);
		happinessProgressBackground = (ImageView) view.findViewById(R.id.happinessProgressBackground);

		tutorialSellViewContainer =  (RelativeLayout) view.findViewById(R.id.tutorialSellViewContainer);
		
		tutorialSellGlowingButton = (ImageView) view.findViewById(R.id.tutorialSellGlowingButton);

		// Each fill starts at width 0 but keeps the height given in the layout for its progress
		// view, with a 2-pixel margin on every side.
		ageParams = new LayoutParams(0, ageProgress.getLayoutParams().height);
		hungerParams = new LayoutParams(0, hungerProgress.getLayoutParams().height);
		happinessParams = new LayoutParams(0, happinessProgress.getLayoutParams().height);

		ageParams.leftMargin = 2;
		ageParams.rightMargin = 2;
		ageParams.topMargin = 2;
		ageParams.bottomMargin = 2;

		hungerParams.leftMargin = 2;
		hungerParams.rightMargin = 2;
		hungerParams.topMargin = 2;
		hungerParams.bottomMargin = 2;

		happinessParams.leftMargin = 2;
		happinessParams.rightMargin = 2;
		happinessParams.topMargin = 2;
		happinessParams.bottomMargin = 2;

		// Applies the same pressed-state style to the four action buttons; the close button is not
		// styled here.
		new GameUIManager().setStandardButton(speedupButton, R.layout.button_pressed);
		new GameUIManager().setStandardButton(sellButton, R.layout.button_pressed);
		new GameUIManager().setStandardButton(renameButton, R.layout.button_pressed);
		new GameUIManager().setStandardButton(inventoryButton, R.layout.button_pressed);

		new GameUIManager().setTypeFace(ageText, 16);
		new GameUIManager().setTypeFace(hungryText, 16);
		new GameUIManager().setTypeFace(happinessText, 16);
		new GameUIManager().setTypeFace(currentPriceText, 13);
		new GameUIManager().setTypeFace(adultPriceText, 13);
		new GameUIManager().setTypeFace(fishageLeftTime, 12);
		new GameUIManager().setTypeFace(age, 12);
		new GameUIManager().setTypeFace(hungry, 12);
		new GameUIManager().setTypeFace(happiness, 12);
		new GameUIManager().setTypeFace(fishName, 0);
		new GameUIManager().setTypeFace(fishTypeText, 0);

		speedupButton.setOnClickListener(this);
		sellButton.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		inventoryButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		///////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		//Disable the drawing cache on all popup views
		speedupButton.setDrawingCacheEnabled(false);
		sellButton.setDrawingCacheEnabled(false);
		renameButton.setDrawingCacheEnabled(false);
		inventoryButton.setDrawingCacheEnabled(false);

		ageText.setDrawingCacheEnabled(false);
		hungryText.setDrawingCacheEnabled(false);
		happinessText.setDrawingCacheEnabled(false);
		currentPriceText.setDrawingCacheEnabled(false);
		adultPriceText.setDrawingCacheEnabled(false);

		fishageLeftTime.setDrawingCacheEnabled(false);
		age.setDrawingCacheEnabled(false);
		hungry.setDrawingCacheEnabled(false);
		happiness.setDrawingCacheEnabled(false);
		fishName.setDrawingCacheEnabled(false);
		fishTypeText.setDrawingCacheEnabled(false);

		adultPrice.setDrawingCacheEnabled(false);
		currentPrice.setDrawingCacheEnabled(false);

		fishImage.setDrawingCacheEnabled(false);
		ageProgress.setDrawingCacheEnabled(false);
		hungerProgress.setDrawingCacheEnabled(false);
		happinessProgress.setDrawingCacheEnabled(false);

		ageProgressBackground.setDrawingCacheEnabled(false);
		hungerProgressBackground.setDrawingCacheEnabled(false);
		happinessProgressBackground.setDrawingCacheEnabled(false);
		///////////////////////////////////////////////////////////////////////////////////////////////////////////

		ageText.setText(GapiConfig.getInstance().getMsgById("fish_popup_age"));
		hungryText.setText(GapiConfig.getInstance().getMsgById("fish_popup_hunger"));
		happinessText.setText(GapiConfig.getInstance().getMsgById("fish_popup_happiness"));
		adultPriceText.setText(GapiConfig.getInstance().getMsgById("fish_popup_adult_sell_price"));
		currentPriceText.setText(GapiConfig.getInstance().getMsgById("fish_popup_current_sell_price"));

		speedupButton.setText(GapiConfig.getInstance().getMsgById("speed_up"));
		sellButton.setText(GapiConfig.getInstance().getMsgById("sell"));
		renameButton.setText(GapiConfig.getInstance().getMsgById("fish_popup_rename"));
		inventoryButton.setText(GapiConfig.getInstance().getMsgById("inventory"));

		//To Adjust the Layout For Resolution
		ViewFactory.getInstance().scaleView(view);

		// The dialog gets the inflated view only after scaleView has resized it for the screen.
		fishDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		fishDialog.setContentView(view);

		// Key events go to onKey, which consumes all of them, so the dialog's default back
		// handling never runs.
		fishDialog.setOnKeyListener(this);
		fishDialog.setOnDismissListener(onDismissListener);
		// Installs the default listener; setNotificationListener can replace it before show.
		setNotificationListener(new TapFishPopupListener());
	}


	/**
	 * Creates the popup lazily. Because onDismiss and onDestroy clear the reference, a call after
	 * either of them builds and inflates a new popup.
	 */
	public static FishPopup getInstance() {	

		if (fishPopup == null)
			fishPopup = new FishPopup();

		return fishPopup;
	}

	public static boolean isNull() {

		return fishPopup == null;
	}

	/**
	 * Clears only the static reference; the dialog and view fields of an existing instance are
	 * left alone.
	 */
	public static void onDestroy() {

		fishPopup = null;
	}

	/**
	 * Nulls the static instance and every field. Any later call on this object, such as hide or
	 * show, finds null fields, so callers must fetch a new instance from getInstance.
	 */
	void destroyAllObjects() {

		fishPopup = null;
		fish = null;
		fishDialog = null;
		view = null;
		layoutInflater = null;
		speedupButton = null;
		sellButton = null;
		renameButton = null;
		inventoryButton = null;
		closeButton = null; 
		age = null;
		hungry = null;
		happiness = null;
		fishName = null;
		adultPrice = null;
		currentPrice = null;
		ageText = null;
		hungryText = null;
		happinessText = null;
		adultPriceText = null;
		currentPriceText = null;
		fishageLeftTime = null;
		fishTypeText = null;
		fishImage = null;
		ageProgress = null;
		hungerProgress = null;
		happinessProgress = null;
		ageProgressBackground = null;
		hungerProgressBackground = null;
		happinessProgressBackground = null;
		ageParams = null;
		hungerParams = null;
		happinessParams = null;
		fishPopupListener = null;
		fishBitmap = null;
	}

	public Button getCloseButton() { return closeButton;}

	public View getFishDescriptionView() { return view; }

	public Dialog getFishDialog () {

		return fishDialog; 
	}

	public TextView getFishName() { return fishName; }

	
	private ImageView tutorialSellGlowingButton;
	public ImageView getGlowButton() { return tutorialSellGlowingButton; }


	public Button getInventoryButton() { return inventoryButton; } 

	public FishPopupListener getNotificationListener() { return fishPopupListener; }

	public Button getRenameButton() { return renameButton; } 

	public Button getSellButton() { return sellButton; } 

	public Button getSpeedupButton() { return speedupButton; } 

	/**
	 * Cancelling the dialog also dismisses it, so onDismissListener runs too and notifies the
	 * listener's hide again.
	 */
	public void hide() {

		fishDialog.cancel();
		fishImage.setBackgroundDrawable(null);
		
		if (fishPopupListener != null)
			fishPopupListener.hide();

		PopUpManager.getInstance().isFishPopupShowing = false;
	}

	/**
	 * Handles the four action buttons and the close button. Only Buttons are registered, which
	 * makes the cast safe.
	 */
	public void onClick(View view)
	{
		if(fish!=null){

			// All five buttons are disabled at once, so a second tap cannot start another action
			// before the first is handled. The dismiss listener re-enables four of them, and show
			// enables buttons again on the next open.
			speedupButton.setEnabled(false);
			sellButton.setEnabled(false);
			renameButton.setEnabled(false);
			inventoryButton.setEnabled(false);
			closeButton.setEnabled(false);

			switch(((Button)view).getId())
			{	

			case R.id.fishspeedup:
				if (fishPopupListener != null)
					fishPopupListener.onSpeedUp(fish);

				break;


			case R.id.fishsellbtn:
				if (fishPopupListener != null)
					fishPopupListener.onSell(fish);

				break;


			case R.id.renamebtn:
				if (fishPopupListener != null)
					fishPopupListener.onRename(fish);

				break;

			case R.id.inventorybtn:
				if (fishPopupListener != null)
					fishPopupListener.onInventory(fish);

				break;
			// Close goes through hide(), so it has the same effects as the back key.
			case R.id.fishpopup_closeBtn:
				hide();
				break;
			default:
				break;
			}
		}	
	}//OnClick

	/**
	 * Returns true for every key, so the dialog consumes all key events; only BACK closes it.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if(keyCode==KeyEvent.KEYCODE_BACK)
		{   
			hide();
		}
		return true;
	}

	/**
	 * Replaces the receiver for button actions and hide notifications. A null listener turns those
	 * actions into no-ops apart from disabling the buttons.
	 */
	public void setNotificationListener(FishPopupListener notificationListener) {
		this.fishPopupListener = notificationListener;
	}

	/**
	 * Does nothing for a null fish, or when view is null, which is the case after
	 * destroyAllObjects. Every view is filled before fishDialog.show() at the end, so the dialog
	 * never appears half-populated.
	 */
	public void show(Fish fish)
	{
		System.gc();
		if(fish != null)
		{				
			if(view != null)
			{

				TapFishActivity.getActivity().DisableAllOperations();

				// During the tutorial, all buttons start disabled and the sell glow is left as it
				// is. After the tutorial, everything is enabled and the glow is hidden.
				if(TutorialController.getInstance().isTutorialComplete())
				{
					speedupButton.setEnabled(true);
					sellButton.setEnabled(true);
					renameButton.setEnabled(true);
					inventoryButton.setEnabled(true);
					closeButton.setEnabled(true);
					tutorialSellGlowingButton.setVisibility(View.GONE);
				}
				else
				{
					speedupButton.setEnabled(false);
					sellButton.setEnabled(false);
					renameButton.setEnabled(false);
					inventoryButton.setEnabled(false);
					closeButton.setEnabled(false);
				}

				// Marks the popup as showing and clears the tank's current selection before the
				// fish is stored for onClick.
				PopUpManager.getInstance().isFishPopupShowing = true;
				TankManager.getInstance().deselectItem();
				this.fish = fish;
				fishName.setText(fish.getName());


				// A bitmap is loaded without caching; if none comes back, fishImage keeps whatever
				// image it held before.
				fishBitmap = TextureManager.getInstance().getNonCachedBitmap(fish.getVirtualItem(), "1");

				if (fishBitmap != null)
				{					
					fishImage.setImageBitmap(fishBitmap);
				}

				// Age is treated as a percentage. For example, age 60 with a 200-pixel background
				// gives a 120-pixel bar and the teenager label: above 75 is adult, above 50
				// teenager, above 25 toddler, and anything else baby.
				long fishAge = fish.getAge();
				ageParams.width = (int) (((float)fishAge * ageProgressBackground.getLayoutParams().width) / 100.0);
				ageProgress.setLayoutParams(ageParams);

				if (fishAge > 75)
					age.setText(GapiConfig.getInstance().getMsgById("fish_popup_adult"));
				else if(fishAge > 50)
					age.setText(GapiConfig.getInstance().getMsgById("fish_popup_teenager"));
				else if(fishAge > 25)
					age.setText(GapiConfig.getInstance().getMsgById("fish_popup_toddler"));
				else
					age.setText(GapiConfig.getInstance().getMsgById("fish_popup_baby"));

				int hungriness = fish.getPercentageHungriness();

				// Negative hunger is clamped to 0 so the bar width cannot go negative.
				if (hungriness < 0) {

					hungriness = 0;
				}

				hungerParams.width = (int) (((float)hungriness * hungerProgressBackground.getLayoutParams().width) / 100.0);
				hungerProgress.setLayoutParams(hungerParams);

				// Above 75 shows starving. At 25 or below, not hungry is shown only if isHungry()
				// is false; for example, 20 with isHungry() true still shows hungry.
				if (hungriness > 75)
					hungry.setText(GapiConfig.getInstance().getMsgById("fish_popup_hunger_starving"));
				else if (hungriness <= 25 && fish.isHungry() == false)
					hungry.setText(GapiConfig.getInstance().getMsgById("fish_popup_hunger_nothungry"));
				else
					hungry.setText(GapiConfig.getInstance().getMsgById("fish_popup_hunger_hungry"));

				// Algae eaters always show not-hungry with an empty bar, overriding the result
				// above.
				if (fish.getVirtualItem().getCategorVisibleId() == TapFishConstant.ALGAE_EATER_CATEGORY_ID) {

					hungry.setText(GapiConfig.getInstance().getMsgById("fish_popup_hunger_nothungry"));
					hungerParams.width = 0;
					hungerProgress.setLayoutParams(hungerParams);
				}


				// An age of exactly 100 shows the ready-to-sell message instead of a countdown.
				if (fishAge == 100)
					fishageLeftTime.setText(GapiConfig.getInstance().getMsgById("fish_popup_ready_sell"));
				else {						
					long now = GameTimeUtil.getInstance().getCurrentTime();
					// elapsed is the time since birth. The time remaining is getAdultAge() -
					// elapsed, in seconds. For example, 90061 s remaining gives 1 day, 1 hour and
					// 1 minute ("1 Day 1 Hour 1 Minute " + the "left" message).
					long elapsed = now - fish.getBirthTime(); 
					long daysLeft = (fish.getAdultAge() - elapsed)/86400;
					long hourslLeft = ((fish.getAdultAge() - elapsed)% 86400)/3600;
					long minutesLeft = (((fish.getAdultAge() - elapsed)%86400)%3600)/60;

					StringBuilder stringBuilder = new StringBuilder();

					if (daysLeft != 0) {

						stringBuilder.append(daysLeft);
						stringBuilder.append(" ");

						if (daysLeft == 1)
							stringBuilder.append("Day");
						else
							stringBuilder.append("Days");

						stringBuilder.append(" ");
					}

					if (hourslLeft != 0) {

						stringBuilder.append(hourslLeft);
						stringBuilder.append(" ");

						if (hourslLeft == 1)
							stringBuilder.append("Hour");
						else
							stringBuilder.append("Hours");

						stringBuilder.append(" ");
					}

					if (minutesLeft != 0) {

						stringBuilder.append(minutesLeft);
						stringBuilder.append(" ");

						if (minutesLeft == 1)
							stringBuilder.append("Minute");
						else
							stringBuilder.append("Minutes");
						stringBuilder.append(" ");
					}

					// When days, hours and minutes are all zero, a fixed sentence replaces the
					// countdown. Otherwise the English unit words are followed by the localized
					// "left" message.
					if (stringBuilder.length() == 0) {

						stringBuilder.append("Less than a minute is left");
					}
					else {

						stringBuilder.append(GapiConfig.getInstance().getMsgById("fish_popup_left"));
					}

					fishageLeftTime.setText(stringBuilder);
				}

				// Happiness comes from the current tank, not the fish. Its bar is scaled the same
				// way as the age bar and shown as a percentage.
				int happinessPoints = TankManager.getInstance().getCurrentTank().getTankHappiness();
				happinessParams.width = (int)(((float)happinessPoints * happinessProgressBackground.getLayoutParams().width) / 100.0);
				happinessProgress.setLayoutParams(happinessParams);

				happiness.setText(happinessPoints + "%");
				adultPrice.setText(fish.getAdultPrice() + "");                    

				String price = fish.getCurrentPrice() + "";
				// A happiness bonus is appended to the displayed price: 10% for 80–89 and 20% for
				// 90–100, computed in long and truncated. For example, price 250 at happiness 92
				// shows "250 + 50", while price 4 at 85 gives 0 and shows just "4".
				if(happinessPoints>=80 && happinessPoints<=89){   
					int happinessmarketvalue = (int) ((fish.getCurrentPrice() * 10L) / 100L);
					if(happinessmarketvalue!=0)
						price = price + " + " + happinessmarketvalue;
				}
				else if(happinessPoints>=90 && happinessPoints<=100){    
					int happinessmarketvalue = (int) ((fish.getCurrentPrice() * 20L) / 100L);
					if(happinessmarketvalue!=0)
						price = price + " + " + happinessmarketvalue;
				}
				currentPrice.setText(price);

				// Sell ends up enabled even during the tutorial, but inventory is reset below to
				// follow tutorial completion.
				inventoryButton.setEnabled(true);
				sellButton.setEnabled(true);

				boolean isLimitedBreedable = fish.getVirtualItem().isLimitedBreedable();

				// The label is chosen in this order: trained first, then breedable (limited or
				// not), then bred, then limited breedable. If none applies, the label is hidden
				// and the name text is set to size 15.
				if (fish.isTrainable()) {

					fishTypeText.setVisibility(View.VISIBLE);
					fishTypeText.setText("(Trained)");
				}
				else {


					if (fish.isBreedable()) {

						fishTypeText.setVisibility(View.VISIBLE);

						if (isLimitedBreedable)
							fishTypeText.setText("(Limited Breedable)");
						else
							fishTypeText.setText("(Breedable)");
					}
					else if (fish.isBreeded()) {

						fishTypeText.setVisibility(View.VISIBLE);
						fishTypeText.setText("("+GapiConfig.getInstance().getMsgById("fish_popup_bred")+")");
					}
					else if (isLimitedBreedable) {

						fishTypeText.setText("(Limited Breedable)");
						fishTypeText.setVisibility(View.VISIBLE);
					}
					else {

						fishName.setTextSize(15.0f);
						fishTypeText.setText("");
						fishTypeText.setVisibility(View.GONE);
					}
				}

				// Inventory stays disabled until the tutorial is complete, overriding the enable
				// call above.
				inventoryButton.setEnabled(TutorialController.getInstance().isTutorialComplete());
				// The dialog is shown only after every field above has been set.
				fishDialog.show();


			}//if
		}//if
	}
}
