/*
 * Shows a single shared modal dialog that offers a breeding-event trap item. show stores the item,
 * inflates and wires the layout, builds the Dialog, fills in the price and the offer badges, then
 * displays it. The price comes either from the item's free-after countdown or from the store
 * item's active price bucket; a non-default bucket shows the sale price beside the struck-through
 * default price. Yes checks the player's coins or bucks when the trap isn't free, then hides the
 * dialog and calls the listener; No Thanks hides it and calls onNoThanks. Dismissing the dialog
 * releases its bitmaps.
 */
package com.dalrinor.tapfish.breedingevent.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.breedingevent.TextViewTimer;
import com.dalrinor.tapfish.trainingevent.ITextViewTimerListener;
import com.dalrinor.tapfish.breedingevent.TrapDialogListener;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventTrapItem;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

public class BreedingEventTrapDialog implements OnKeyListener,
	OnDismissListener, OnClickListener {

    /**
     * Each call to show rebuilds the view and the dialog on this one instance, so its fields
     * describe only the most recent trap.
     */
    private static BreedingEventTrapDialog instance = null;
    private Dialog trapDialog = null;
    private LayoutInflater inflator = null;
    private TrapDialogListener mListener = null;
    private StoreVirtualItem mStoreVirtualItem = null;
    private TFBreedingEventTrapItem mEventTrapItem = null;
    private View view = null;

    private TextView trapName = null;
    private TextView trapInfoQuestion = null;
    private TextView trapOldPrice = null;
    private TextView trapCurrentPrice = null;
    private TextView trapChancesLevelValue = null;
    private TextView trapChancesLevelText = null;
    private TextView trapLimitedTimeHead = null;
    private TextView trapLimitedTimeText = null;
    private TextView trapTimerText = null;

    private RelativeLayout trapImageFramebg = null;
    private RelativeLayout mainRelative = null;
    private RelativeLayout trapCoinsBucksImageView = null;
    private ImageView trapImage = null;
    private Button yesButton = null;
    private Button noThanksButton = null;
    private Bitmap trapImageFramebg_bitmap = null;
    private Bitmap trapCoinsOrBucksImage = null;
    private ArrayList<Bitmap> trapOfferImage = null;
    private Bitmap trapImage_bitmap = null;
    private LinearLayout trapOfferStatusLinear = null;
    private TextViewTimer textViewTimer = null;

    /**
     * Set by setBucksAndCoins and then read by setTrapOfferStatus, so show must call them in that
     * order.
     */
    private boolean isOnSale;
    private String mResourceName;
    
    /**
     * Drives the price label during the free-after countdown. It shows "Free After:" at the start.
     * On finish it hides the timer text, shows "Free", and gives the Yes button back its
     * clickability and normal look.
     */
    private ITextViewTimerListener timerListener = new ITextViewTimerListener()
    {
		
		@Override
		public void onStart() {
			trapCurrentPrice.setVisibility(View.VISIBLE);
			trapCurrentPrice.setText("Free After:");
		}
		
		@Override
		public void onFinish(TextView textView) {
			textView.setVisibility(View.GONE);
			
			trapCurrentPrice.setVisibility(View.VISIBLE);
			trapCurrentPrice.setText("Free");
			yesButton.setClickable(true);
			GameUIManager gameUIManager = new GameUIManager();
			gameUIManager.setStandardButton(yesButton, R.layout.breedingevent_catch_fish_pressed);
		}
	};

    private BreedingEventTrapDialog() {
    }

    public static BreedingEventTrapDialog getInstance() {
	if (instance == null) {
	    instance = new BreedingEventTrapDialog();
	}
	return instance;
    }

    /**
     * Enables or disables both buttons together. onClick disables them first so that another tap
     * can't start a second action while one is being handled.
     */
    private void actionOnUI(boolean isEnabled) {
	
    	yesButton.setEnabled(isEnabled);
    	noThanksButton.setEnabled(isEnabled);
    }

    private void addOfferBitmap(Bitmap bitmap) {
	// Each badge bitmap gets its own ImageView, appended to the offer-status row in list order.
	ImageView offerImage = new ImageView(BaseActivity.getContext());
	offerImage.setImageBitmap(bitmap);
	trapOfferStatusLinear.addView(offerImage);
    }

    /**
     * Cancels any earlier countdown before starting a new one for the current trap item, so only
     * one timer updates the views.
     */
    private void createTimer(TextView textView, long timeRemaining) {
	textView.setVisibility(View.VISIBLE);
	if (textViewTimer != null) {
	    textViewTimer.cancel();
	}
	textViewTimer = new TextViewTimer(mEventTrapItem, textView,
		timerListener);
	textViewTimer.start();
    }

    private void initializeDialog() {
	// Uses the no-animation style and routes key presses and dismissal back to this object.
	trapDialog = new Dialog(BaseActivity.getContext(),
		R.style.preview_no_animation);
	trapDialog.setContentView(view);
	trapDialog.setOnKeyListener(this);
	trapDialog.setOnDismissListener(this);
    }

    private void initializeView() {

	inflator = (LayoutInflater) BaseActivity.getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// The trap layout is inflated anew on every show, so each open gets fresh views.
	view = inflator.inflate(R.layout.breedingevent_trap,
		(ViewGroup) ((Activity) BaseActivity.getContext())
			.findViewById(R.layout.game));

	trapImageFramebg = (RelativeLayout) view
		.findViewById(R.id.breedingevent_trapimageframe);
	mainRelative = (RelativeLayout) view.findViewById(R.id.mainRelative);

	ViewFactory.getInstance().scaleView(mainRelative);

	trapOfferStatusLinear = (LinearLayout) view
		.findViewById(R.id.breedingevent_trapofferstatuslinear);
	trapName = (TextView) view
		.findViewById(R.id.breedingevent_trapheadingtext);
	trapInfoQuestion = (TextView) view
		.findViewById(R.id.breedingevent_trapinfotext1);
	trapOldPrice = (TextView) view
		.findViewById(R.id.breedingevent_strikethroughcoins);
	trapCurrentPrice = (TextView) view
		.findViewById(R.id.breedingevent_coins);
	trapChancesLevelValue = (TextView) view
		.findViewById(R.id.breedingevent_chancesvalue);
	trapChancesLevelText = (TextView) view
		.findViewById(R.id.breedingevent_chancestext);
	trapLimitedTimeHead = (TextView) view
		.findViewById(R.id.breedingevent_traplimitedtimetext);
	trapLimitedTimeText = (TextView) view
		.findViewById(R.id.breedingevent_traplimitedtime);
	trapTimerText = (TextView) view
		.findViewById(R.id.breedingevent_traptimer);

	// The old price stays hidden and the current price invisible until setBucksAndCoins decides
	// what to show.
	trapOldPrice.setVisibility(View.GONE);
	trapCurrentPrice.setVisibility(View.INVISIBLE);
	trapCoinsBucksImageView = (RelativeLayout) view
		.findViewById(R.id.breedingevent_trapcoinsimg);
	trapImage = (ImageView) view
		.findViewById(R.id.breedingevent_trapimage);
	yesButton = (Button) view
		.findViewById(R.id.breedingevent_trapyesbutton);
	noThanksButton = (Button) view
		.findViewById(R.id.breedingevent_trapnothanksbutton);

	yesButton.setOnClickListener(this);
	noThanksButton.setOnClickListener(this);
	
	actionOnUI(true);
	

	// The frame bitmap must be loaded here, before the next line uses it as the background.
	registerBitmaps();
	
	trapImageFramebg.setBackgroundDrawable(new BitmapDrawable(trapImageFramebg_bitmap));
	GameUIManager gameUIManager = new GameUIManager();
	gameUIManager.setTypeFace(trapName, 0);
	gameUIManager.setTypeFace(trapInfoQuestion, 0);
	gameUIManager.setTypeFace(trapOldPrice, 0);
	gameUIManager.setTypeFace(trapCurrentPrice, 0);
	gameUIManager.setTypeFace(trapChancesLevelValue, 0);
	gameUIManager.setTypeFace(trapChancesLevelText, 0);
	gameUIManager.setTypeFace(trapLimitedTimeHead, 0);
	gameUIManager.setTypeFace(trapLimitedTimeText, 0);
	gameUIManager.setTypeFace(trapTimerText, 0);
	
	// The limited-time lines and the timer start hidden; setTrapOfferStatus and createTimer reveal
	// them when they apply.
	trapLimitedTimeHead.setVisibility(View.INVISIBLE);
	trapLimitedTimeText.setVisibility(View.INVISIBLE);
	trapTimerText.setVisibility(View.GONE);
	
	gameUIManager.setStandardButton(yesButton, R.layout.breedingevent_catch_fish_pressed);
	gameUIManager.setStandardButton(noThanksButton, R.layout.breedingevent_catch_fish_pressed);
	

	// Loaded without caching for this store item and resource name, and released again in
	// unregisterBitmap.
	trapImage_bitmap = TextureManager.getInstance().getNonCachedBitmap(mStoreVirtualItem, mResourceName);
	trapImage.setImageBitmap(trapImage_bitmap);

	// A fresh badge list: setTrapOfferStatus fills it, and unregisterBitmap releases its bitmaps
	// on dismiss.
	trapOfferImage = new ArrayList<Bitmap>();
	String probability = TFBreedingEventHandler.getInstance()
		.getStringWithProbability(mEventTrapItem.probability);
	trapChancesLevelValue.setText(probability);
	// LOW is red, MEDIUM yellow and HIGH green; any other string keeps the layout's text colour.
	if (probability.equals("LOW")) {
	    trapChancesLevelValue.setTextColor(Color.RED);
	} else if (probability.equals("MEDIUM")) {
	    trapChancesLevelValue.setTextColor(Color.YELLOW);
	} else if (probability.equals("HIGH")) {
	    trapChancesLevelValue.setTextColor(Color.GREEN);
	}
    }

    private void registerBitmaps() {
	trapImageFramebg_bitmap = TextureManager.getInstance().getNonCachedBitmap("breedingevent_trapimageframe");
    }

    private void setBucksAndCoins() {
	long freeAfterTime = mEventTrapItem.freeAfterTime;
	// A positive freeAfterTime means the trap is free. If its countdown still has time left, a
	// timer starts and Yes gets the disabled look and becomes unclickable until the timer's
	// onFinish restores it.
	if (freeAfterTime > 0) {
	    isOnSale = false;
	    trapCoinsOrBucksImage = TextureManager.getInstance().getBitmap("coins");

	    trapCurrentPrice.setVisibility(View.VISIBLE);
	    trapCurrentPrice.setText("Free");

	    long timeRemainingForTrapItem = TFBreedingEventHandler
		    .getInstance().getTimeRemainingForTrapItem(mEventTrapItem,
			    null);
	    if (timeRemainingForTrapItem > 0) {
		createTimer(trapTimerText, timeRemainingForTrapItem);
		GameUIManager gameUIManager = new GameUIManager();
		gameUIManager.setStandardButton(yesButton, R.drawable.breedingevent_catch_disabled);
		
		yesButton.setClickable(false);
	    }

	} else {
	    String coinsBucksText = "";
	    String priceText = "";
	    isOnSale = false;

	    // Any bucket other than "default" counts as a sale. The active bucket's price is shown,
	    // and the default bucket's price in the same currency becomes the struck-through old
	    // price. For example, active coins 50 and default coins 80 show 50 in red above a struck
	    // 80.
	    if (!mStoreVirtualItem.getActiveBucket().equalsIgnoreCase("default")) {
		isOnSale = true;

		long activeBucks = (long) mStoreVirtualItem.getBucks(mStoreVirtualItem.getActiveBucket());
		long activeCoins = (long) mStoreVirtualItem.getCoins(mStoreVirtualItem.getActiveBucket());
		long bucks = (long) mStoreVirtualItem.getBucks("default");
		long coins = (long) mStoreVirtualItem.getCoins("default");

		// Coins take precedence when both prices are set; when both are zero, the price is shown
		// as "0" coins.
		if (activeCoins == 0 && activeBucks == 0) {
		    trapCoinsOrBucksImage = TextureManager.getInstance().getBitmap("coins");
		    coinsBucksText = String.valueOf(activeCoins);
		    priceText = String.valueOf(coins);
		} else if (activeCoins > 0) {
		    trapCoinsOrBucksImage = TextureManager.getInstance().getBitmap("coins");
		    coinsBucksText = String.valueOf(activeCoins);
		    priceText = String.valueOf(coins);
		} else if (activeBucks > 0) {
		    trapCoinsOrBucksImage = TextureManager.getInstance().getBitmap("bucks");
		    coinsBucksText = String.valueOf(activeBucks);
		    priceText = String.valueOf(bucks);
		}

	    }
	    // FOR DEFAULT PRICE
	    else if (mStoreVirtualItem.getActiveBucket().equalsIgnoreCase(
		    "default")) {
		isOnSale = false;
		// The default bucket uses the plain getters and sets no old price, so only the current
		// price is shown.
		long activeBucks = (long) mStoreVirtualItem.getBucks();
		long activeCoins = (long) mStoreVirtualItem.getCoins();
		if (activeCoins == 0 && activeBucks == 0) {
		    trapCoinsOrBucksImage = TextureManager.getInstance().getBitmap("coins");
		    coinsBucksText = String.valueOf(activeCoins);
		} else if (activeCoins > 0) {
		    trapCoinsOrBucksImage = TextureManager.getInstance().getBitmap("coins");
		    coinsBucksText = String.valueOf(activeCoins);
		} else if (activeBucks > 0) {
		    trapCoinsOrBucksImage = TextureManager.getInstance().getBitmap("bucks");
		    coinsBucksText = String.valueOf(activeBucks);
		}
	    }
	    
	    trapCoinsBucksImageView.setBackgroundDrawable(new BitmapDrawable(trapCoinsOrBucksImage));
	    trapCurrentPrice.setVisibility(View.VISIBLE);
	    trapCurrentPrice.setText(coinsBucksText);

	    if (isOnSale) {
		trapCurrentPrice.setTextColor(Color.RED);
		trapOldPrice.setVisibility(View.VISIBLE);
		trapOldPrice.setText(priceText);
		// OR-ing in the flag adds the strike-through while keeping the paint flags already set.
		trapOldPrice.setPaintFlags(trapOldPrice.getPaintFlags()
			| Paint.STRIKE_THRU_TEXT_FLAG);
	    }
	}
    }

    private void setTrapOfferStatus() {
	// Badges are collected in this order: new, sale, then either expired or limited time. They are
	// turned into views only after the loop at the end of this method.
	if (mStoreVirtualItem.isIsnew()) {
	    trapOfferImage.add(TextureManager.getInstance().getNonCachedBitmap("breedingevent_trapnew"));
	}
	if (isOnSale) {
	    trapOfferImage.add(TextureManager.getInstance().getNonCachedBitmap("breedingevent_trapsale"));
	}
	if (mStoreVirtualItem.getLimitType() != null
		&& mStoreVirtualItem.getLimitType()
			.equalsIgnoreCase("time")) {

	    long expiryTimeInSeconds = 0;

	    // The start time is converted from milliseconds to seconds. A zero result is treated as a
	    // parse error, and the early return skips the loop below, so no badges at all are added,
	    // not even new or sale.
	    long startTimeInSeconds = Util.getZoneIndependentTime(mStoreVirtualItem.getLimitStartTime()) / 1000;
	    if (startTimeInSeconds == 0) {
		GapiLog.e("setTrapOfferStatus(BreedingEventTrapDialog)",
			"Time Parsing Error");
		return;
	    }

	    // Before the start time, expiryTimeInSeconds stays 0, which is below the current time, so
	    // the expired badge is chosen.
	    if (GameTimeUtil.getInstance().getCurrentTime() >= startTimeInSeconds) {
		// getLimitNoOfHours is parsed as a long and converted to seconds: a start of 1000 with 2
		// hours gives 1000 + 7200 = 8200.
		expiryTimeInSeconds = startTimeInSeconds
			+ Long.valueOf(mStoreVirtualItem
				.getLimitNoOfHours()) * 60 * 60;
	    }

	    if (expiryTimeInSeconds < GameTimeUtil.getInstance()
		    .getCurrentTime()) {
		trapOfferImage.add(TextureManager.getInstance().getNonCachedBitmap("breedingevent_trapexpired"));

	    } else {
		trapOfferImage.add(TextureManager.getInstance().getNonCachedBitmap("breedingevent_traplimitedtime"));
		long timeRemaining = (expiryTimeInSeconds - GameTimeUtil
			.getInstance().getCurrentTime());

		// Splits the remaining seconds into days, hours and minutes: 90061 gives 1 day, (90061 −
		// 86400) / 3600 = 1 hour, and (3661 − 3600) / 60 = 1 minute.
		long days = timeRemaining / 86400;
		long hours = (timeRemaining - (days * 24 * 60 * 60)) / 3600;
		long minutes = (timeRemaining - (days * 24 * 60 * 60) - (hours * 60 * 60)) / 60;
		days = (days < 0 ? 0 : days);
		hours = (hours < 0 ? 0 : hours);
		minutes = (minutes < 0 ? 0 : minutes);

		// isDay is true only when the text has no days part. Minutes are appended only in that
		// case, so 90061 seconds reads "1 Day, 1 Hr " and 3661 reads "1 Hr 1 Minute ".
		boolean isDay = false;
		String timeRemainingText = "";
		timeRemainingText += (days > 0 ? (days + (days > 1 ? " Days, "
			: " Day, ")) : "");
		if (timeRemainingText.equals("")) {
		    isDay = true;
		}
		timeRemainingText += (hours > 0 ? (hours + (hours > 1 ? " Hrs "
			: " Hr ")) : "");
		if (timeRemainingText.equals("") || isDay) {
		    timeRemainingText += (minutes > 0 ? (minutes + (minutes > 1 ? " Minutes "
			    : " Minute "))
			    : "");
		}
		// Under 60 seconds every part is zero and nothing was appended, so this fallback text is
		// used.
		if (timeRemainingText.equals("")) {
		    timeRemainingText = "Less than a minute ";
		}

		String offerTime = "Limited Offer: " + timeRemainingText
			+ "Left";

		trapLimitedTimeText.setText(offerTime);
		// Only the text line becomes visible; the heading stays invisible.
		trapLimitedTimeHead.setVisibility(View.INVISIBLE);
		trapLimitedTimeText.setVisibility(View.VISIBLE);
	    }
	}
	for (Bitmap val : trapOfferImage) {
	    addOfferBitmap(val);
	}
    }

    /*
     * Releases the bitmaps loaded for the dialog
     */
    private void unregisterBitmap() {

	// The bitmaps are detached from their views before they are unregistered, so the views don't
	// keep drawing them.
	trapImageFramebg.setBackgroundDrawable(null);
	trapImage.setImageBitmap(null);

	TextureManager.getInstance().unRegisterBitmap(trapImageFramebg_bitmap);
	TextureManager.getInstance().unRegisterBitmap(trapImage_bitmap);
	for (Bitmap val : trapOfferImage) {
	    TextureManager.getInstance().unRegisterBitmap(val);
	}
	trapImageFramebg_bitmap = null;
	// The coin or bucks image came from the cached getBitmap, so it is only dropped here, not
	// unregistered.
	trapCoinsOrBucksImage = null;
	// The list is nulled, so the next show must go through initializeView, which creates a new
	// one.
	trapOfferImage = null;
	trapImage_bitmap = null;

    }
    
    public void hide() {
	// Cancelling the dialog dismisses it, which runs onDismiss and releases the bitmaps. The timer
	// is then told that the dialog is gone.
	trapDialog.cancel();
	if (textViewTimer != null) {
	    textViewTimer.setDismiss(true);
	}
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	actionOnUI(false);
	switch (id) {
	case R.id.breedingevent_trapyesbutton: {
	    // This runs before the currency check, so it happens even when the purchase then stops for
	    // lack of currency.
	    TFBreedingEventHandler.getInstance().updateTimeForTrapItem(
		    mEventTrapItem, null);
	    // The trap is checked only when it isn't free. A coin price of zero means the bucks price
	    // is checked; otherwise the coins are. On failure, break leaves the buttons disabled until
	    // notEnoughCurrency's onDismiss enables them again.
	    if (mEventTrapItem.freeAfterTime <= 0) {
		StoreVirtualItem storeVirtualItem = mEventTrapItem.trapItem;
		int coins = (int) storeVirtualItem.getCoins();
		int bucks = (int) storeVirtualItem.getBucks();
		if (coins == 0) {
		    if (!UserManager.getInstance().isEnoughBucks(bucks)) {
			TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
			break;
		    }
		} else {
		    if (!UserManager.getInstance().isEnoughCoins(coins)) {
			TapFishUtil.showNoCurrencyDialog(false, notEnoughCurrency);
			break;
		    }
		}
	    }
	    // The dialog is hidden before the listener is notified.
	    hide();
	    mListener.onYes(mEventTrapItem);
	}
	    break;
	case R.id.breedingevent_trapnothanksbutton: {
	    noThanksButton.setEnabled(false);
	    hide();
	    mListener.onNoThanks();
	}
	    break;
	default:
	    // Clicks from any other view enable the buttons again, since nothing was done.
	    actionOnUI(true);
	    break;
	}
    }
    
    /**
     * Handles the not-enough-currency dialog: OK closes both this dialog and the catch-fish UI,
     * and dismissal enables this dialog's buttons again.
     */
    DialogNotificationListener notEnoughCurrency = new DialogNotificationListener()
    {

	@Override
	public void onOk() {
	    hide();
	    BreedingEventCatchFishUI.getInstance().hide();
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onDismiss() {
	    actionOnUI(true);
	    
	}
    	
    };

	@Override
	public void onDismiss(DialogInterface dialog) {
		unregisterBitmap();
		
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consuming back, menu and search means these keys can't close the dialog; only the two
		// buttons can.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
		return true;
	    }
	    return false;
	}
	
	public void show(TFBreedingEventTrapItem breedingEventTrapItem, String resourceName, TrapDialogListener listener) {
	    // Requests a garbage collection before the new bitmaps for this dialog are loaded.
	    System.gc();
	    mListener = listener;

	    // These fields must be set before initializeView, which reads the store item, the resource
	    // name and the trap item's probability.
	    mStoreVirtualItem = breedingEventTrapItem.trapItem;
	    mEventTrapItem = breedingEventTrapItem;
	    mResourceName = resourceName;
	    initializeView();
	    initializeDialog();
	    trapName.setText(mStoreVirtualItem.getName());
	    trapInfoQuestion.setText("Would you like to use "
		    + mStoreVirtualItem.getName() + "?");
	    // setBucksAndCoins must run before setTrapOfferStatus because it sets isOnSale, which
	    // controls the sale badge.
	    setBucksAndCoins();
	    setTrapOfferStatus();
	    trapDialog.show();
	}

}
