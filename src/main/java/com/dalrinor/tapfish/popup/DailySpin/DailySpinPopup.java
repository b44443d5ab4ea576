/*
 * Builds and drives a five-slot daily reward popup: four day slots with claim buttons, plus a
 * jackpot slot that is free on day five and otherwise bought with fishbucks. Each slot's state
 * comes from a per-day preference string: "-1" shows a question-mark box, "null" shows a done box,
 * and any other value is an underscore-separated reward whose first part is its type. The click
 * listeners pass claims to claimedReward. It either shows a currency or xp message, starts a
 * five-second jackpot animation, or fetches a virtual item through VirtualitemDownloader before
 * showing a win dialog. Fields such as claimDay, deductBucks, viDownloaded and closeDialog carry
 * state between these asynchronous callbacks, and the buttons stay disabled during a claim until a
 * dialog listener restores them. On dismissal every view field is nulled, so each showing needs a
 * fresh instance from getInstance.
 */
package com.dalrinor.tapfish.popup.DailySpin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.store.StoreItemListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.bean.BackgroundDB;
import com.dalrinor.tapfish.common.bean.DailySpinData;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.user.UserManager;

/**
 * This class has the view which shows Spinner Image and information about free
 * rewards which ordinarily looks as shown below :-
 * 
 * Day 1 Day 2 Day 3 Day 4 Day 5[Jack Pot]
 */
public class DailySpinPopup {

    /**
     * The dialog hosting the inflated layout; destroyObjects nulls it, which is why the close,
     * back and hide paths check it before use.
     */
    private Dialog spinPopupDialog = null;
    private LayoutInflater inflater = null;
    private View view = null;

    private Button closeBtn = null;
    /**
     * The jackpot button carries the tag "day5" but its clicks go to fifthDaySpinClicked rather
     * than claimListener, and several claim paths reset its caption to "Jackpot Spin".
     */
    public Button fifthDaySpinBtn = null;

    private TextView day1rewardamount = null;
    private TextView day2rewardamount = null;
    private TextView day3rewardamount = null;
    private TextView day4rewardamount = null;
    private TextView day5rewardamount = null;

    private TextView claimText = null;

    private TextView day1Text = null;
    private TextView day2Text = null;
    private TextView day3Text = null;
    private TextView day4Text = null;
    private TextView day5Text = null;

    private View clickedView = null;

    private ImageView day1rewardiamge = null;
    private ImageView day2rewardiamge = null;
    private ImageView day3rewardiamge = null;
    private ImageView day4rewardiamge = null;
    private ImageView day5rewardiamge = null;

    private ImageView day1image = null;
    private ImageView day2image = null;
    private ImageView day3image = null;
    private ImageView day4image = null;
    private ImageView day5image = null;

    private TextView claimed1 = null;
    private TextView claimed2 = null;
    private TextView claimed3 = null;
    private TextView claimed4 = null;
    private TextView claimed5 = null;

    private TextView mainTitle = null;
    private TextView firstTextLine = null;
    private TextView secondTextLine = null;
    /**
     * Texture bitmaps fetched uncached whenever a slot is redrawn; each redraw replaces the
     * reference, and of the bitmaps only mainBkgrnd is explicitly recycled, on dismissal.
     */
    private Bitmap boxDone = null;
    private Bitmap boxQuestionMark = null;
    private Bitmap rewardBitmap = null;
    /**
     * The jackpot frame animation set in playJackPotAnimation; while it runs the back key is
     * consumed so the spin is not cut short.
     */
    private AnimationDrawable spinAnimation = null;
    /**
     * True from the moment a paid jackpot spin is confirmed until its result is handled; the win
     * listeners read it to play the negative-bucks animation and log the spend, then reset it.
     * Claims of days 1 to 4 clear it.
     */
    private boolean deductBucks = false;
    private Button day1Claim = null;
    private Button day2Claim = null;
    private Button day3Claim = null;
    private Button day4Claim = null;
    /**
     * False while a virtual-item download is in progress, from
     * VirtualitemDownloader.onDownloadingStart until it ends; the close button and back key
     * consult it to keep the popup open meanwhile.
     */
    private boolean viDownloaded = true;
    /**
     * Static so the glow flag outlives this popup instance; setDailySpin sets it for any slot
     * holding a claimable reward, and setMenuButtonGlowStatus clears it.
     */
    private static boolean shouldSpinButtonGlow = false;
    private ProgressBar downloadSpinner = null;
    /**
     * Raw preference string of the fifth slot as last passed to setDailySpinwithPreference; a call
     * for any other day resets it to empty.
     */
    private String day5Data = "";
    /**
     * Set to false in claimedReward when an item must be downloaded, and back to true when that
     * download succeeds or fails; the close button honours it only while viDownloaded is false.
     */
    private boolean closeDialog = true;
    /**
     * Static marker of a pending jackpot reward, read by setMenuButtonGlowStatus; claimedReward
     * clears it once a jackpot reward starts its animation.
     */
    private static boolean isDay5Reward = false;
    private RelativeLayout mainWindow = null;

    /**
     * Full-screen background loaded uncached in show and recycled in the dismiss listener, so each
     * showing loads a fresh copy.
     */
    private Bitmap mainBkgrnd = null;
    /**
     * Reset to false by show and by a successful download; showWinningMessage skips the item
     * dialog only when this is true while the jackpot animation runs.
     */
    private boolean dontShowMessage = false;

    /**
     * Slot being claimed, 1 to 5, set by the click listeners; the win listeners format it into the
     * preference key, e.g. 3 becomes "day3". The paid jackpot path does not update it, so it may
     * still hold an earlier day or 0.
     */
    private int claimDay = 0;

    /**
     * Overlay shown during an item download; the constructor brings it to the front so it covers
     * the slots.
     */
    private RelativeLayout donwloadView = null;

    private Button day1info = null;
    private Button day2info = null;
    private Button day3info = null;
    private Button day4info = null;

    /**
     * Returns a new popup on every call, each inflating its own layout and creating its own
     * dialog, rather than a shared instance.
     */
    public static DailySpinPopup getInstance() {
	return new DailySpinPopup();
    }

    /**
     * Inflates and scales the layout, wires every slot's views and listeners and creates the
     * dialog; no reward data appears until the setDailySpin methods and show are called.
     */
    public DailySpinPopup() {

	inflater = (LayoutInflater) BaseActivity.getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	view = inflater.inflate(R.layout.daily_spin, null);
	ViewFactory.getInstance().scaleView(view);

	closeBtn = (Button) view.findViewById(R.id.closeButton);
	closeBtn.setOnClickListener(closeClickListener);

	donwloadView = (RelativeLayout) view.findViewById(R.id.DownloadView);
	donwloadView.bringToFront();

	fifthDaySpinBtn = (Button) view.findViewById(R.id.fifthdaySpinButton);
	fifthDaySpinBtn.setOnClickListener(fifthDaySpinClicked);

	// The four day slots reuse one child layout, so each lookup first finds the slot container and
	// then the shared child id; the jackpot slot has its own child ids.
	day1image = (ImageView) view.findViewById(R.id.firstReward).findViewById(
		R.id.dayBackGroundImage);
	day2image = (ImageView) view
		.findViewById(R.id.secondReward)
		.findViewById(R.id.dayBackGroundImage);
	day3image = (ImageView) view.findViewById(R.id.thirdReward).findViewById(
		R.id.dayBackGroundImage);
	day4image = (ImageView) view
		.findViewById(R.id.fourthReward)
		.findViewById(R.id.dayBackGroundImage);
	day5image = (ImageView) view.findViewById(R.id.fifthRewardLayout)
		.findViewById(R.id.fifthDayBackGroundImage);

	day1rewardiamge = (ImageView) view
		.findViewById(R.id.firstReward)
		.findViewById(R.id.dayRewardImage);

	day2rewardiamge = (ImageView) view
		.findViewById(R.id.secondReward)
		.findViewById(R.id.dayRewardImage);

	day3rewardiamge = (ImageView) view.findViewById(R.id.thirdReward)
		.findViewById(R.id.dayRewardImage);

	day4rewardiamge = (ImageView) view
		.findViewById(R.id.fourthReward)
		.findViewById(R.id.dayRewardImage);

	day5rewardiamge = (ImageView) view
		.findViewById(R.id.fifthRewardLayout)
		.findViewById(R.id.fifthDayRewardImage);

	mainTitle = (TextView) view.findViewById(R.id.mainTitle);
	firstTextLine = (TextView) view.findViewById(R.id.firstTextLine);
	secondTextLine = (TextView) view.findViewById(R.id.secondTextLine);

	day1rewardamount = (TextView) view.findViewById(R.id.firstReward)
		.findViewById(R.id.dayRewardAmount);
	day2rewardamount = (TextView) view.findViewById(R.id.secondReward)
		.findViewById(R.id.dayRewardAmount);
	day3rewardamount = (TextView) view.findViewById(R.id.thirdReward)
		.findViewById(R.id.dayRewardAmount);
	day4rewardamount = (TextView) view.findViewById(R.id.fourthReward)
		.findViewById(R.id.dayRewardAmount);
	day5rewardamount = (TextView) view
		.findViewById(R.id.fifthRewardLayout)
		.findViewById(R.id.fifthDayRewardAmount);

	day1Text = (TextView) view.findViewById(R.id.firstReward).findViewById(
		R.id.dayStaticText);
	day2Text = (TextView) view.findViewById(R.id.secondReward)
		.findViewById(R.id.dayStaticText);
	day3Text = (TextView) view.findViewById(R.id.thirdReward).findViewById(
		R.id.dayStaticText);
	day4Text = (TextView) view.findViewById(R.id.fourthReward)
		.findViewById(R.id.dayStaticText);
	day5Text = (TextView) view.findViewById(R.id.fifthRewardLayout)
		.findViewById(R.id.fifthDayStaticText);

	day1Claim = (Button) view
		.findViewById(R.id.firstReward)
		.findViewById(R.id.dayClaimButton);
	day2Claim = (Button) view
		.findViewById(R.id.secondReward)
		.findViewById(R.id.dayClaimButton);
	day3Claim = (Button) view.findViewById(R.id.thirdReward).findViewById(
		R.id.dayClaimButton);
	day4Claim = (Button) view
		.findViewById(R.id.fourthReward)
		.findViewById(R.id.dayClaimButton);
	
	day1info = (Button) view
		.findViewById(R.id.firstReward)
		.findViewById(R.id.dayIinfoButton);
	day2info = (Button) view
		.findViewById(R.id.secondReward)
		.findViewById(R.id.dayIinfoButton);
	day3info = (Button) view
		.findViewById(R.id.thirdReward)
		.findViewById(R.id.dayIinfoButton);
	day4info = (Button) view
		.findViewById(R.id.fourthReward)
		.findViewById(R.id.dayIinfoButton);
	
	// The info buttons are hidden and get no listener here; the null checks cover a slot layout
	// without that child, since findViewById then returns null.
	if(day1info != null){
	    day1info.setVisibility(View.INVISIBLE);
	}
	
	if(day2info != null){
	    day2info.setVisibility(View.INVISIBLE);
	}
	
	if(day3info != null){
	    day3info.setVisibility(View.INVISIBLE);
	}
	
	if(day4info != null){
	    day4info.setVisibility(View.INVISIBLE);
	}
	
	// The tags equal the preference keys claimListener reads, so the pressed button's tag doubles
	// as its lookup key, e.g. day2Claim reads preference "day2".
	day1Claim.setTag("day1");
	day2Claim.setTag("day2");
	day3Claim.setTag("day3");
	day4Claim.setTag("day4");
	fifthDaySpinBtn.setTag("day5");
	day1Claim.setOnClickListener(claimListener);
	day2Claim.setOnClickListener(claimListener);
	day3Claim.setOnClickListener(claimListener);
	day4Claim.setOnClickListener(claimListener);

	claimed1 = (TextView) view.findViewById(R.id.firstReward).findViewById(R.id.dayClaimText);
	
	claimed2 = (TextView) view.findViewById(R.id.secondReward).findViewById(R.id.dayClaimText);
	claimed3 = (TextView) view.findViewById(R.id.thirdReward).findViewById(R.id.dayClaimText);
	claimed4 = (TextView) view.findViewById(R.id.fourthReward).findViewById(R.id.dayClaimText);
	claimed5 = (TextView) view.findViewById(R.id.fifthRewardLayout).findViewById(R.id.fifthDayClaimText);
	claimText = (TextView) view.findViewById(R.id.remainingClaimTimeText);
	downloadSpinner = (ProgressBar) view.findViewById(R.id.downloadspinner);
	downloadSpinner.setVisibility(View.INVISIBLE);
	
	day2Text.setText("Day 2");
	day3Text.setText("Day 3");
	day4Text.setText("Day 4");
	day5Text.setText("Jackpot");
	
	
	// Each call builds a throwaway GameUIManager just to apply typeface style 0 to one view.
	new GameUIManager().setTypeFace(mainTitle, 0);
	new GameUIManager().setTypeFace(firstTextLine, 0);
    new GameUIManager().setTypeFace(secondTextLine, 0);
    new GameUIManager().setTypeFace(day1Text, 0);
    new GameUIManager().setTypeFace(day2Text, 0);
    new GameUIManager().setTypeFace(day3Text, 0);
    new GameUIManager().setTypeFace(day4Text, 0);
    new GameUIManager().setTypeFace(day5Text, 0);
    
    new GameUIManager().setTypeFace(day1rewardamount, 0);
    new GameUIManager().setTypeFace(day2rewardamount, 0);
    new GameUIManager().setTypeFace(day3rewardamount, 0);
    new GameUIManager().setTypeFace(day4rewardamount, 0);
    new GameUIManager().setTypeFace(day5rewardamount, 0);
    
    new GameUIManager().setTypeFace(claimed1, 0);
    new GameUIManager().setTypeFace(claimed2, 0);
    new GameUIManager().setTypeFace(claimed3, 0);
    new GameUIManager().setTypeFace(claimed4, 0);
    new GameUIManager().setTypeFace(claimed5, 0);
    
    new GameUIManager().setTypeFace(day1Claim, 0);
    new GameUIManager().setTypeFace(day2Claim, 0);
    new GameUIManager().setTypeFace(day3Claim, 0);
    new GameUIManager().setTypeFace(day4Claim, 0);
    
    new GameUIManager().setTypeFace(claimText, 0);
    new GameUIManager().setTypeFace(fifthDaySpinBtn, 0);

	// The key listener blocks back while spinning or downloading and the dismiss listener does the
	// teardown, so both are attached before the dialog is ever shown.
	spinPopupDialog = new Dialog(BaseActivity.getContext(),
		R.style.Transparent);

	spinPopupDialog.setOnKeyListener(onKeyListener);
	spinPopupDialog.setOnDismissListener(dailySpinDismiss);

	spinPopupDialog.setContentView(view);
	// Looked up after setContentView; show later paints the loaded background onto this view.
	mainWindow = (RelativeLayout) view.findViewById(R.id.mainWindow);
    }

    /**
     * Drops every view, bitmap and animation reference so the layout can be collected after
     * dismissal; flags such as deductBucks and claimDay and the two statics keep their values.
     * disableAllButton and enableAllButton null-check each field, so they stay callable
     * afterwards.
     */
    private void destroyObjects() {
	spinPopupDialog = null;
	inflater = null;
	view = null;

	closeBtn = null;
	fifthDaySpinBtn = null;

	day1rewardamount = null;
	day2rewardamount = null;
	day3rewardamount = null;
	day4rewardamount = null;
	day5rewardamount = null;

	claimText = null;

	day5Data = "";
	clickedView = null;

	day1rewardiamge = null;
	day2rewardiamge = null;
	day3rewardiamge = null;
	day4rewardiamge = null;
	day5rewardiamge = null;

	day1image = null;
	day2image = null;
	day3image = null;
	day4image = null;
	day5image = null;

	claimed1 = null;
	claimed2 = null;
	claimed3 = null;
	claimed4 = null;
	claimed5 = null;

	boxDone = null;
	boxQuestionMark = null;
	rewardBitmap = null;
	spinAnimation = null;
	day1Claim = null;
	day2Claim = null;
	day3Claim = null;
	day4Claim = null;
	downloadSpinner = null;
	mainWindow = null;

	mainBkgrnd = null;
	donwloadView = null;

    }

    /**
     * Dismisses when no download is pending; during a download it dismisses only while closeDialog
     * is still true. For example, viDownloaded false with closeDialog false, as right after a free
     * item download starts, leaves the popup open. The menu glow check runs either way.
     */
    Button.OnClickListener closeClickListener = new Button.OnClickListener() {
	public void onClick(View v) {

	    if (spinPopupDialog != null) {
		if (viDownloaded) {
		    spinPopupDialog.dismiss();
		} else {
		    if (closeDialog) {
			spinPopupDialog.dismiss();
		    }
		}
	    }
	    TapFishActivity.getActivity().checkMenuButtonToGlow();
	}
    };

    Button.OnClickListener fifthDaySpinClicked = new Button.OnClickListener() {
	public void onClick(View v) {
	    // Buttons stay disabled until a dialog listener restores them, which blocks repeat taps
	    // during the confirmation.
	    disableAllButton();
	    TFSharedPreferences pref = TFPreferencesManager
		    .getDefaultSharedPreferences();
	    // The jackpot price comes from the server config attribute dailySpinJackpotPrice, parsed
	    // as a whole number of fishbucks.
	    int bucks = Integer.parseInt(GapiConfig.getInstance().responseObject
		    .getCustomAttributesMap().get("dailySpinJackpotPrice"));
	    DailySpinData data = DailySpinUtil
		    .populateFifthDayData(DailySpinUtil.jsonStringForDailySpin);

	    String reward = "";

	    if (data.getType().equals("virtualitem")) {
		reward = data.getVirtualitemID();
	    } else {
		reward = data.getAmount() + "";
	    }

	    // Stores the jackpot outcome as type and value joined by an underscore, e.g. coins worth
	    // 500 become "coins_500" and an item becomes "virtualitem_" plus its id; the OK handler
	    // below reads it back.
	    pref.putString("DAILYSPIN_FIFTH_DAYDATA", data.getType() + "_"
		    + reward);
	    // Free path: it is day five and the day5 preference is anything but "null", including the
	    // unset default "-1". It claims day5Data directly, not the string stored above. Any other
	    // case costs bucks.
	    if (DailySpinUtil.getToday() == 5
		    && !pref.getString("day5", "-1").equals("null")) {
		deductBucks = false;
		claimDay = 5;
		claimedReward(5, day5Data);
	    } else {
		if (UserManager.getInstance().isEnoughBucks(bucks)) {
		    // The confirmation names the price, e.g. a price of 20 reads "spend 20 fishbucks".
		    DialogManager
			    .getInstance()
			    .show(String
				    .format("Are you sure you want to spend %d fishbucks for Jackpot Spin today?",
					    bucks),
				    "",
				    "Ok",
				    "Cancel",
				    true,
				    true,
				    new DialogNotificationListener() {
					@Override
					public void onOk() {
					    // deductBucks is set before claimedReward so that the paid branches in
					    // claimedReward and in the win listeners apply.
					    deductBucks = true;
					    TFSharedPreferences pref = TFPreferencesManager
						    .getDefaultSharedPreferences();
					    DialogManager.getInstance().hide();
					    claimedReward(
						    5,
						    pref.getString(
							    "DAILYSPIN_FIFTH_DAYDATA",
							    day5Data));

					    // The caption reset is keyed off the type in the day5Data field, not the
					    // stored fifth-day string.
					    String[] data = DailySpinUtil
						    .getSplitedStringwithDelimeter(
							    day5Data, "_");

					    if (!data[0].equals("virtualitem")) {
						if (fifthDaySpinBtn != null) {
						    fifthDaySpinBtn
							    .setText("Jackpot Spin");
						}
					    }
					}

					@Override
					public void onCancel() {
					    DialogManager.getInstance().hide();
					    fifthDaySpinBtn.setEnabled(true);
					    enableAllButton();
					}

					@Override
					public void onClose() {

					}

					@Override
					public void onDismiss() {
					    // If DialogManager reports OK, buttons stay disabled for the claim flow to
					    // restore; any other dismissal re-enables them here.
					    if (!DialogManager.getInstance().isOkPressed) {
						enableAllButton();
					    }
					}

				    });

		} else {
		    // Not enough bucks: the no-currency dialog reports through notEnoughCurrency, whose
		    // dismissal restores the buttons.
		    TapFishUtil.showNoCurrencyDialog(true, notEnoughCurrency);
		}

	    }
	}
    };

    /**
     * OK in the no-currency dialog closes this whole popup through hide; any dismissal re-enables
     * the buttons.
     */
    DialogNotificationListener notEnoughCurrency = new DialogNotificationListener() {

	@Override
	public void onOk() {
	    hide();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onClose() {
	}

	@Override
	public void onDismiss() {
	    fifthDaySpinBtn.setEnabled(true);
	    enableAllButton();
	}

    };

    /**
     * Teardown for every way the dialog closes, including hide, back and the close button.
     * setMenuButtonGlowStatus runs before destroyObjects because it reads the claim buttons and
     * does nothing once they are null.
     */
    DialogInterface.OnDismissListener dailySpinDismiss = new DialogInterface.OnDismissListener() {
	@Override
	public void onDismiss(DialogInterface dialog) {
	    if (mainBkgrnd != null && !mainBkgrnd.isRecycled()) {
		mainBkgrnd.recycle();
		mainBkgrnd = null;
	    }
	    DailySpinDialog.onDestroy();
	    DialogManager.getInstance().hide();
	    DailySpinDialog.getInstance().hide();

	    // Pairs with DisableAllOperations in show, so game input resumes once the popup is gone.
	    TapFishActivity.getActivity().EnableAllOperations();
	    setMenuButtonGlowStatus();
	    TapFishActivity.getActivity().checkMenuButtonToGlow();
	    destroyObjects();
	}

    };

    /**
     * Returning true consumes the key. Menu and search are swallowed in every case; back on
     * key-down is swallowed while the jackpot animation runs or a download is pending, and
     * otherwise passes through so the dialog cancels itself. Back key-up returns false.
     */
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    boolean retVal = false;
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_MENU:
		retVal = true;
		break;
	    case KeyEvent.KEYCODE_SEARCH:
		retVal = true;
		break;
	    case KeyEvent.KEYCODE_BACK:
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    retVal = false;
		    if (spinAnimation != null && spinAnimation.isRunning()) {
			retVal = true;
		    } else {
			if (!viDownloaded) {
			    retVal = true;

			} else {
			    if (spinPopupDialog != null
				    && spinPopupDialog.isShowing()) {
				retVal = false;
			    }
			}
		    }
		}
	    }
	    return retVal;
	}

    };

    /**
     * Maps the pressed button's tag to a day, then claims the reward stored under that tag; a
     * stored "-1" means nothing was set, so the buttons are simply re-enabled.
     */
    Button.OnClickListener claimListener = new Button.OnClickListener() {
	public void onClick(View v) {
	    
	    v.setEnabled(false);
	    disableAllButton();
	    TFSharedPreferences pref = TFPreferencesManager
		    .getDefaultSharedPreferences();
	    String reward = (String) v.getTag();
	    int day = 0;
	    if (reward.equals("day1")) {
		day = 1;
		claimDay = 1;
		deductBucks = false;
	    } else if (reward.equals("day2")) {
		day = 2;
		claimDay = 2;
		deductBucks = false;
	    } else if (reward.equals("day3")) {
		day = 3;
		claimDay = 3;
		deductBucks = false;
	    } else if (reward.equals("day4")) {
		day = 4;
		claimDay = 4;
		deductBucks = false;
	    } else if (reward.equals("day5")) {
		// The jackpot button carries this tag but is wired to fifthDaySpinClicked in the
		// constructor; this branch leaves deductBucks unchanged.
		day = 5;
		claimDay = 5;
	    }
	    
	    String claimReward = pref.getString(reward, "-1");
	    if (!claimReward.equals("-1")) {
		String[] data = DailySpinUtil.getSplitedStringwithDelimeter(
			claimReward, "_");
		// Currency and xp rewards are marked claimed ("null") and greyed out at once, e.g.
		// "coins_200" on day 2 shows 200 coins, writes "null" to day2 and shows the done box.
		// Items are marked only when their win dialog is answered in ShowViWinningDialog, so a
		// failed download leaves the day claimable.
		if (!data[0].equals("virtualitem")) {
		    claimedReward(day, claimReward);
		    pref.putString(reward, "null");
		    setDoneImage(day);
		} else {
		   claimedReward(day, claimReward);
		}
	    }else{
	        enableAllButton();
	    }
	}
    };
    
    /**
     * Opens the info popup for a slot; the view's tag is cast to Integer before being passed on,
     * so it must hold one.
     */
    View.OnClickListener dayInfoClicked = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    PopUpManager.getInstance().show(DailySpinInfoPopup.class, new Object[] { (Integer) v.getTag() });
	}
    };

    /**
     * Each field is null-checked so this can run after destroyObjects; enableAllButton restores
     * the same six buttons.
     */
    private void disableAllButton() {
	if (day1Claim != null) {
	    day1Claim.setEnabled(false);
	}
	if (day2Claim != null) {
	    day2Claim.setEnabled(false);
	}
	if (day3Claim != null) {
	    day3Claim.setEnabled(false);
	}
	if (day4Claim != null) {
	    day4Claim.setEnabled(false);
	}
	if (fifthDaySpinBtn != null) {
	    fifthDaySpinBtn.setEnabled(false);
	}
	if (closeBtn != null) {
	    closeBtn.setEnabled(false);
	}

    }

    /**
     * Called from the dialog listeners when a claim flow ends or fails, giving the player control
     * back.
     */
    private void enableAllButton() {
	if (day1Claim != null) {
	    day1Claim.setEnabled(true);
	}
	if (day2Claim != null) {
	    day2Claim.setEnabled(true);
	}
	if (day3Claim != null) {
	    day3Claim.setEnabled(true);
	}
	if (day4Claim != null) {
	    day4Claim.setEnabled(true);
	}
	if (fifthDaySpinBtn != null) {
	    fifthDaySpinBtn.setEnabled(true);
	}
	if (closeBtn != null) {
	    closeBtn.setEnabled(true);
	}

    }

    /**
     * This method hides Dialog.
     */
    public void hide() {
	// cancel also dismisses the dialog, so dailySpinDismiss runs and this instance is torn down.
	if (spinPopupDialog != null && spinPopupDialog.isShowing()) {
	    spinPopupDialog.cancel();
	}
    }

    /**
     * Resets the per-showing flags, sets the claim-time text, loads the background, blocks game
     * input and records the day under "isshown" just before showing; the slot contents come from
     * earlier setDailySpin calls on this instance.
     */
    public void show(int day) {
	dontShowMessage = false;
	TankManager.getInstance().deselectItem();
	fifthDaySpinBtn.setEnabled(true);
	enableAllButton();
	// Before day five the jackpot button is labelled as a paid spin.
	if (day < 5 && fifthDaySpinBtn != null) {
	    fifthDaySpinBtn.setText("Jackpot Spin");
	}
	claimText.setText(DailySpinUtil.getRemainingClaimtimeforDailySpin());
	mainBkgrnd = TextureManager.getInstance().getNonCachedBitmap(
		"dailyspinbg");
	mainWindow.setBackgroundDrawable(new BitmapDrawable(mainBkgrnd));
	TapFishActivity.getActivity().DisableAllOperations();
	if (spinPopupDialog != null) {
	    TFPreferencesManager.getDefaultSharedPreferences().putInteger(
		    "isshown", day);
	    spinPopupDialog.show();
	}
    }

    /**
     * This method sets reward on the requested day depending
     * on given parameter.
     * 
     * @param day
     *            represents day of rewards.
     * @param reward
     *            reward string whose parts are separated by "_", the
     *            first part being the reward type (for example
     *            xps, coins or virtualitem).
     */
    public void setDailySpin(int day, String reward) {
	// Fills a slot holding an unclaimed reward: question-mark box, hidden reward art, cleared
	// amount text and a visible claim button. Days outside 1 to 5 are ignored once the spinner is
	// hidden.
	downloadSpinner.setVisibility(View.INVISIBLE);
	if (day > 5 || day <= 0) {
	    return;
	}
	String[] data = DailySpinUtil.getSplitedStringwithDelimeter(reward,
		"_");
	// Reward art is chosen by the type prefix, e.g. "coins_200" loads texture "dailyspin_coins";
	// if that texture is missing the slot keeps its previous reward image.
	rewardBitmap = TextureManager.getInstance().getNonCachedBitmap(
		"dailyspin_" + data[0]);
	boxQuestionMark = TextureManager.getInstance().getNonCachedBitmap(
		"dailyspin_question");
	switch (day) {
	case 1:
	    day1image.setImageBitmap(boxQuestionMark);
	    if (rewardBitmap != null) {
		day1rewardiamge.setImageBitmap(rewardBitmap);
		day1rewardiamge.setVisibility(View.INVISIBLE);
	    }
	    if (data[0].equalsIgnoreCase("virtualitem")) {
		day1rewardamount.setText("");
		day1rewardiamge.setImageBitmap(rewardBitmap);
	    } else {
		day1rewardamount.setText("");
	    }
	    day1rewardamount.setVisibility(View.VISIBLE);
	    day1Claim.setVisibility(View.VISIBLE);
	    // Any slot holding an unclaimed reward lights the menu button glow.
	    DailySpinPopup.setShouldSpinButtonGlow(true);
	    claimed1.setVisibility(View.INVISIBLE);
	    break;
	case 2:
	    day2image.setImageBitmap(boxQuestionMark);
	    if (rewardBitmap != null) {
		day2rewardiamge.setImageBitmap(rewardBitmap);
		day2rewardiamge.setVisibility(View.INVISIBLE);
	    }
	    if (data[0].equalsIgnoreCase("virtualitem")) {
		day2rewardamount.setText("");
		day2rewardiamge.setImageBitmap(rewardBitmap);
	    } else {
		day2rewardamount.setText("");
	    }
	    day2rewardamount.setVisibility(View.VISIBLE);
	    day2Claim.setVisibility(View.VISIBLE);
	  
	    claimed2.setVisibility(View.INVISIBLE);
	    DailySpinPopup.setShouldSpinButtonGlow(true);

	    break;
	case 3:
	    day3image.setImageBitmap(boxQuestionMark);
	    if (rewardBitmap != null) {
		day3rewardiamge.setImageBitmap(rewardBitmap);
		day3rewardiamge.setVisibility(View.INVISIBLE);
	    }
	    if (data[0].equalsIgnoreCase("virtualitem")) {
		day3rewardamount.setText("");
		day3rewardiamge.setImageBitmap(rewardBitmap);
	    } else {
		day3rewardamount.setText("");
	    }
	    day3rewardamount.setVisibility(View.VISIBLE);
	    day3Claim.setVisibility(View.VISIBLE);
	    
	    claimed3.setVisibility(View.INVISIBLE);
	    DailySpinPopup.setShouldSpinButtonGlow(true);

	    break;
	case 4:
	    day4image.setImageBitmap(boxQuestionMark);
	    if (rewardBitmap != null) {
		day4rewardiamge.setImageBitmap(rewardBitmap);
		day4rewardiamge.setVisibility(View.INVISIBLE);
	    }
	    if (data[0].equalsIgnoreCase("virtualitem")) {
		day4rewardamount.setText("");
		day4rewardiamge.setImageBitmap(rewardBitmap);
	    } else {
		day4rewardamount.setText("");
	    }
	    day4rewardamount.setVisibility(View.VISIBLE);
	    day4Claim.setVisibility(View.VISIBLE);
	    claimed4.setVisibility(View.INVISIBLE);
	    DailySpinPopup.setShouldSpinButtonGlow(true);

	    break;
	case 5:

	    // The jackpot slot has no claim button; it keeps its spin image and is claimed through
	    // fifthDaySpinBtn.
	    Bitmap bitmap = TextureManager.getInstance().getNonCachedBitmap(
		    "jackpotspin01");
	    day5image.setImageBitmap(bitmap);
	    claimed5.setVisibility(View.INVISIBLE);
	    day5rewardiamge.setVisibility(View.INVISIBLE);

	    DailySpinPopup.setShouldSpinButtonGlow(true);

	    break;
	default:
	    break;
	}

    }

    /**
     * This method sets reward on the requested day depending
     * on given parameter.
     * 
     * @param day
     *            represents day of rewards.
     * @param reward
     *            represent Format of given String is either
     *            -1 Reward has not been set for requested day.
     *            null Reward has been picked up for requested day.
     *            otherwise the reward to be claimed.
     */
    public void setDailySpinwithPreference(int day, String reward) {

	// Call order matters: day5Data keeps the jackpot value only if day 5 is populated last.
	// Filling days 1 to 5 in order leaves day five's string; filling 5 and then 1 leaves it empty.
	if (day == 5) {
	    day5Data = reward;
	} else {
	    day5Data = "";
	}

	if (reward.equals("-1")) {
	    setQuestionMarkonDay(day);

	} else if (reward.equals("null")) {
	    // If that reward has been already picked up for the day.
	    setDoneImage(day);
	} else {
	    setDailySpin(day, reward);
	}
    }

    /**
     * Marks a slot claimed by hiding its claim button, amount and reward art and showing the
     * claimed label over a done box. Day five instead restores the jackpot image and keeps its
     * claimed label hidden.
     */
    public void setDoneImage(int day) {

	boxDone = TextureManager.getInstance().getNonCachedBitmap(
		"dailyspin_done");
	switch (day) {
	case 1:
	    day1Claim.setVisibility(View.INVISIBLE);
	    day1image.setImageBitmap(boxDone);
	    day1rewardamount.setVisibility(View.INVISIBLE);
	    day1rewardiamge.setVisibility(View.INVISIBLE);
	    claimed1.bringToFront();
	    claimed1.setVisibility(View.VISIBLE);
	    break;
	case 2:
	    day2Claim.setVisibility(View.INVISIBLE);
	    day2image.setImageBitmap(boxDone);
	    day2rewardamount.setVisibility(View.INVISIBLE);
	    day2rewardiamge.setVisibility(View.INVISIBLE);
	    claimed2.bringToFront();
	    claimed2.setVisibility( View.VISIBLE);
	    break;
	case 3:
	    day3Claim.setVisibility(View.INVISIBLE);
	    day3image.setImageBitmap(boxDone);
	    day3rewardamount.setVisibility(View.INVISIBLE);
	    day3rewardiamge.setVisibility(View.INVISIBLE);
	    claimed3.bringToFront();
	    claimed3.setVisibility(View.VISIBLE);
	    break;
	case 4:
	    day4Claim.setVisibility(View.INVISIBLE);
	    day4image.setImageBitmap(boxDone);
	    day4rewardamount.setVisibility(View.INVISIBLE);
	    day4rewardiamge.setVisibility(View.INVISIBLE);
	    claimed4.bringToFront();
	    claimed4.setVisibility(View.VISIBLE);
	    break;
	case 5:
	    Bitmap bitmap = TextureManager.getInstance().getNonCachedBitmap(
		    "jackpotspin01");
	    day5image.setImageBitmap(bitmap);
	    day5rewardamount.setVisibility(View.INVISIBLE);
	    day5rewardiamge.setVisibility(View.INVISIBLE);
	    claimed5.bringToFront();
	    claimed5.setVisibility(View.INVISIBLE);
	    break;
	default:
	    break;
	}
    }

    /**
     * Only clears the glow and never sets it back to true; if any claim button reference is null,
     * as after destroyObjects, nothing changes.
     */
    public void setMenuButtonGlowStatus() {
	// Stops the glow once no claim button is shown and no jackpot reward is pending.
	if (day1Claim != null && day2Claim != null && day3Claim != null
		&& day4Claim != null) {
	    if (day1Claim.getVisibility() != View.VISIBLE
		    && day2Claim.getVisibility() != View.VISIBLE
		    && day3Claim.getVisibility() != View.VISIBLE
		    && day4Claim.getVisibility() != View.VISIBLE
		    && !isDay5Reward) {
		DailySpinPopup.setShouldSpinButtonGlow(false);
	    }
	}
    }

    /**
     * Shows an empty, not-yet-set slot. For days 2 to 4 nothing changes if the question-mark
     * texture fails to load; day one applies it regardless.
     */
    public void setQuestionMarkonDay(int day) {
	boxQuestionMark = TextureManager.getInstance().getNonCachedBitmap(
		"dailyspin_question");
	switch (day) {
	case 1:
	    day1image.setImageBitmap(boxQuestionMark);
	    day1rewardamount.setVisibility(View.INVISIBLE);
	    day1rewardiamge.setVisibility(View.INVISIBLE);
	    day1Claim.setVisibility(View.INVISIBLE);
	    claimed1.setVisibility(View.INVISIBLE);
	    break;
	case 2:
	    if (boxQuestionMark != null) {
		day2image.setImageBitmap(boxQuestionMark);
		day2rewardamount.setVisibility(View.INVISIBLE);
		day2rewardiamge.setVisibility(View.INVISIBLE);
		day2Claim.setVisibility(View.INVISIBLE);
		claimed2.setVisibility(View.INVISIBLE);
	    }

	    break;
	case 3:
	    if (boxQuestionMark != null) {
		day3image.setImageBitmap(boxQuestionMark);
		day3rewardamount.setVisibility(View.INVISIBLE);
		day3rewardiamge.setVisibility(View.INVISIBLE);
		day3Claim.setVisibility(View.INVISIBLE);
		claimed3.setVisibility(View.INVISIBLE);
	    }
	    break;
	case 4:
	    if (boxQuestionMark != null) {
		day4image.setImageBitmap(boxQuestionMark);
		day4rewardamount.setVisibility(View.INVISIBLE);
		day4rewardiamge.setVisibility(View.INVISIBLE);
		day4Claim.setVisibility(View.INVISIBLE);
		claimed4.setVisibility(View.INVISIBLE);
	    }
	    break;
	case 5:
	    Bitmap bitmap = TextureManager.getInstance().getNonCachedBitmap(
		    "jackpotspin01");
	    day5image.setImageBitmap(bitmap);
	    day5rewardamount.setVisibility(View.INVISIBLE);
	    day5rewardiamge.setVisibility(View.INVISIBLE);
	    claimed5.setVisibility(View.INVISIBLE);
	    break;
	default:
	    break;
	}
    }

    /**
     * Dispatches a claim by reward type. Non-item rewards show a message, or the jackpot animation
     * on day five. Items are resolved to a store item and then shown at once if their images are
     * present, fetched again once if those images are bad, or downloaded first. Several branches
     * return early and skip the final claim-time refresh.
     */
    public void claimedReward(int day, String reward) {
	try {
	    
	    if(downloadSpinner != null){
		downloadSpinner.setVisibility(View.INVISIBLE);
	    }

	    String[] data = DailySpinUtil.getSplitedStringwithDelimeter(reward,
		    "_");
	    if (data != null) {
		// A null claimText means destroyObjects has run; a non-item reward is then not shown.
		if (claimText != null && !data[0].equals("virtualitem")) {

		    if (day == 5) {
			playJackPotAnimation(null, reward, day);
			isDay5Reward = false;
		    } else {
			// data[0] type, data[1] amount
			showWinningMessage(data[0], data[1]);
		    }

		} else if (data[0].equalsIgnoreCase("virtualitem")) {
		    // Item rewards carry at least four parts, and parts 1 to 3 identify the store item;
		    // fewer parts raise IndexOutOfBoundsException, handled below.
		    StoreVirtualItem vi = DailySpinUtil.getRewardedStoreVirtualitem(new String[] {data[1], data[2], data[3]});
		    if(vi == null){
			DialogManager
			.getInstance()
			.show("Your reward could not be downloaded due to Daily Spin data Problem.",
				"Daily Spin Reward",
				"OK",
				"", true, false, new DownloadDialogListner());
			return;
		    }else if(vi.isLocal() || !vi.getPath().equalsIgnoreCase("")){
			if(TapFishUtil.checkImagesDownloadedarenotCorrect(vi)){
			    // One automatic retry: the first bad check flushes the path and downloads again
			    // with retry count 1; a second bad check reports the image missing and resets path
			    // and count, so a later claim starts over.
			    if(vi.getDownloadRetryCount() == 0){
				VirtualitemDownloader vDownload = new VirtualitemDownloader(day);
				Gapi.getInstance().flushItemPath(vi);
				Gapi.getInstance().storeItemPath(vDownload, vi);
				vi.setDownloadRetryCount(1);
				return;
			    }else{
				DialogManager
				.getInstance()
				.show(GapiConfig.getInstance().getMsgById(
					"image_not_found"),
					"DailySpin Reward",
					"Ok",
					"", true, false, new DownloadDialogListner());
				vi.setPath("");
				vi.setDownloadRetryCount(0);
				enableAllButton();
				return;
			    }
			}
			
			// Days 1 to 4 show the win dialog now; a jackpot item shows it after the animation,
			// from AnimationCounter.
			if (day < 5) {
			    showWinningMessage(vi, false, day);
			    claimText.setText(DailySpinUtil
				    .getRemainingClaimtimeforDailySpin());
			} else if (day == 5 || deductBucks) {
			    playJackPotAnimation(vi, null, day);
			}
		    } else {
		        // No local copy or path: free days download first and show the dialog from
		        // VirtualitemDownloader.onSuccess, while the jackpot plays its animation and
		        // AnimationCounter starts the download when it ends.
		        if(day != 5 && !deductBucks){
		        	VirtualitemDownloader vDownload = new VirtualitemDownloader(day);
			    	Gapi.getInstance().storeItemPath(vDownload, vi);
		        }else{
		            playJackPotAnimation(vi, null, day);
		            isDay5Reward = false;
		        }
			// Keeps the close button from dismissing while the download is pending.
			closeDialog = false;
		    }
		}
	    }
	} catch (IndexOutOfBoundsException e) {
	    // Reward strings with too few parts land here and get an error dialog instead of a reward.
	    GapiLog.e("claimedReward(DailySpinPopup)", e);
	    DialogManager
		    .getInstance()
		    .show(
			    "Your reward could not be awarded due to Daily Spin data Problem.",
			    "Daily Spin Reward", "OK", "",
			    true, false, new DownloadDialogListner());
	}

	claimText.setText(DailySpinUtil.getRemainingClaimtimeforDailySpin());
    }

    /**
     * Shows the currency or xp win message, e.g. type "coins" and reward "200" give "You have
     * received 200 coins!". The award itself plays in onDismiss, so it happens however the message
     * is closed.
     */
    private void showWinningMessage(String type, String reward) {
	String message = String.format(
		"You have received %s %s!", reward, type);
	DialogManager.getInstance().show(message,
		"Awesome !", "OK",
		"", true, false, new DialogNotificationListener() {

		    @Override
		    public void onOk() {
			DialogManager.getInstance().hide();
		    }

		    @Override
		    public void onCancel() {
			enableAllButton();
		    }

		    @Override
		    public void onClose() {
		    }

		    @Override
		    public void onDismiss() {
			TFSharedPreferences pref = TFPreferencesManager
				.getDefaultSharedPreferences();
			TapFishSoundManager.getInstance().stopAllTickSounds();
			// A negative parse result is clamped to 0; the award animation is picked by type, and
			// any other type plays none.
			int rewardValue = TapFishUtil.parseInt(reward);
			if (rewardValue < 0) {
			    rewardValue = 0;
			}
			if (type.equalsIgnoreCase("coins")) {

			    new TFRewardAnimationHandler().awardAnimation(
				    "reward_coin", rewardValue + "",
				    GameUIManager.screenWidth / 2.0F,
				    GameUIManager.screenHeight / 2.0F, "coins");

			} else if (type.equalsIgnoreCase("bucks")) {

			    new TFRewardAnimationHandler().awardAnimation(
				    "reward_bucks_anim", rewardValue + "",
				    GameUIManager.screenWidth / 2.0F,
				    GameUIManager.screenHeight / 2.0F, "bucks");

			} else if (type.equalsIgnoreCase("xps")) {

			    new TFRewardAnimationHandler().awardAnimation(
				    "xp_star", rewardValue + "",
				    GameUIManager.screenWidth / 2.0F,
				    GameUIManager.screenHeight / 2.0F, "_xp");
			}

			// The paid jackpot confirmation does not set claimDay, so a paid spin can arrive here
			// with claimDay still holding an earlier day or 0; both branches therefore check
			// deductBucks before treating the claim as free.
			if (claimDay != 5) {
			    if (deductBucks) {
				int cost = TapFishUtil
					.parseInt(GapiConfig
						.getInstance().responseObject
						.getCustomAttributesMap()
						.get("dailySpinJackpotPrice"));
				// The spend is shown as a negative bucks award, e.g. a price of 20 plays -20.
				int deductableBucks = -1 * cost;
				new TFRewardAnimationHandler().awardAnimation(
					"reward_bucks_anim", deductableBucks+"",
					GameUIManager.screenWidth / 2.0F,
					GameUIManager.screenHeight / 2.0F, "bucks");

				FlurryHandler.logFlurryEventJackpotSpin(cost);
				deductBucks = false;
				if (TapFishSoundManager.getInstance().isMusicOn) {
				    TapFishSoundManager.getInstance()
					    .stopAllTickSounds();
				    TapFishSoundManager.getInstance()
					    .playTickSound(R.raw.dailyspin_reward);
				}
			    } else {
				FlurryHandler
					.logFlurryEventDailyReward("day"
						+ claimDay + " claim");
			    }

			} else if (claimDay == 5) {

			    if (deductBucks) {

				if (TapFishSoundManager.getInstance().isMusicOn) {
				    TapFishSoundManager.getInstance()
					    .stopAllTickSounds();
				    TapFishSoundManager.getInstance()
					    .playTickSound(R.raw.dailyspin_reward);
				}
				int cost = TapFishUtil
					.parseInt(GapiConfig
						.getInstance().responseObject
						.getCustomAttributesMap()
						.get("dailySpinJackpotPrice"));
				int deductableBucks = -1 * cost;
				new TFRewardAnimationHandler().awardAnimation(
					"reward_bucks_anim", deductableBucks+"",
					GameUIManager.screenWidth / 2.0F,
					GameUIManager.screenHeight / 2.0F, "bucks");
				FlurryHandler.logFlurryEventJackpotSpin(cost);
				deductBucks = false;

			    } else {
				// A free jackpot claim is recorded by writing "null" to day5, which
				// fifthDaySpinClicked then treats as already claimed.
				pref.putString(String.format("day%d", 5), "null");
				if (fifthDaySpinBtn != null) {
				    fifthDaySpinBtn
					    .setText("Jackpot Spin");
				}
				FlurryHandler
					.logFlurryEventDailyReward("day"
						+ claimDay + " claim");
			    }

			}

			if (clickedView != null) {
			    clickedView.setEnabled(true);
			}
			enableAllButton();

		    }

		});
	if (claimText != null) {
	    claimText.setText(DailySpinUtil
		    .getRemainingClaimtimeforDailySpin());
	}

    }

    /**
     * Chooses the item win dialog by store: store visible id 1 gets Cancel and Use buttons, while
     * Decorations, Plant, Fish Eggs and Food Bricks get a single OK, all sharing one
     * ShowViWinningDialog. Any other store shows no dialog, though the analytics event below still
     * fires. A null item shows a download failure instead.
     */
    private void showWinningMessage(StoreVirtualItem vi, boolean localAvailable, int day) {
	if (vi != null) {

	    // Holds back a second item dialog while the jackpot animation is still running, if
	    // dontShowMessage was set.
	    if (spinAnimation != null && spinAnimation.isRunning()
		    && dontShowMessage) {
		return;
	    }

	    DailySpinDialog.getInstance();
	    ShowViWinningDialog winningListener = new ShowViWinningDialog(vi);
	    if(vi.getStoreVisibleId() == 1){
		String message = String.format("You have received %s ! Do you want to use it.", vi.getName());
		// Texture variants differ per store: "store" for id 1, "1" for Fish Eggs and "2" for the
		// others.
		Bitmap bitmap = TextureManager.getInstance().getBitmap(vi,
			"store");
		DailySpinDialog.getInstance().show(
			"Awesome !",
			message,
			"",
			"Cancel",
			"Use", true, true, true, bitmap,
			winningListener);
		
	    } else if (vi.getStoreName().equals("Decorations")) {
		Bitmap bitmap = TextureManager.getInstance().getBitmap(vi, "2");
		String message = "Click Ok to move it to your tank!";

		DailySpinDialog.getInstance().show(
			"Awesome !",
			String.format(
				"You have received %s !",
				vi.getName()), message, "",
			"OK",
			true, false, true, bitmap, winningListener);

	    } else if (vi.getStoreName().equals("Plant")) {
		Bitmap bitmap = TextureManager.getInstance().getBitmap(vi, "2");
		String message = "Click Ok to move it to your tank!";

		DailySpinDialog.getInstance().show(
			"Awesome !",
			String.format(
				"You have received %s !",
				vi.getName()), message, "",
			"Ok",

			true, false, true, bitmap, winningListener);
	    } else if (vi.getStoreName().equals("Fish Eggs")) {
		String message = String.format(
			"You have received %s !",
			vi.getName());
		Bitmap bitmap = TextureManager.getInstance().getBitmap(vi, "1");
		DailySpinDialog.getInstance().show(
			"Awesome !",
			message, "Click Ok to move it to your tank!",
			"",
			"OK",
			true, false, true, bitmap, winningListener);

	    } else if (vi.getStoreName()
		    .equalsIgnoreCase("Food Bricks")) {
		// Food Bricks is matched ignoring case; the other store names must match exactly.
		String message = String.format(
			"You have received %s !",
			vi.getName());
		Bitmap bitmap = TextureManager.getInstance().getBitmap(vi, "2");
		String description = "Click Ok to move it to your tank!";
		DailySpinDialog.getInstance().show(
			"Awesome !",
			message, description,
			"", "OK", true, false, true, bitmap,
			winningListener);

	    }

	    if (downloadSpinner != null) {
		downloadSpinner.setVisibility(View.INVISIBLE);
	    }

	    FlurryHandler.logFlurryEventDailyReward("day"
		    + day + " claim");
	    
	} else {
	    DialogManager.getInstance().show(
		    "Sorry your Item was not able to be downloaded.",
		    "DailySpin Message",
		    "Ok", "", true, false,
		    new DialogNotificationListener() {

			@Override
			public void onOk() {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onDismiss() {
			    enableAllButton();
			    DialogManager.getInstance().hide();

			}

		    });
	}
    }

    /**
     * Shared listener for error dialogs: OK closes the dialog and stops tick sounds, and any
     * dismissal restores the buttons so the player can try again.
     */
    private class DownloadDialogListner implements DialogNotificationListener {
	@Override
	public void onOk() {
	    DialogManager.getInstance().hide();
	    TapFishSoundManager.getInstance().stopAllTickSounds();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onDismiss() {
	    if (clickedView != null) {
		clickedView.setEnabled(true);
	    }
	    enableAllButton();
	}
    }

    /**
     * The glow flag is static, so these accessors work without a popup instance.
     */
    public static boolean shouldSpinButtonGlow() {
	return shouldSpinButtonGlow;
    }

    public static void setShouldSpinButtonGlow(boolean shouldSpin) {
	shouldSpinButtonGlow = shouldSpin;
    }

    /**
     * Starts the jackpot spin: buttons are disabled, the fifth slot's reward image switches to the
     * frame animation set as its background, and a five-second AnimationCounter resolves the
     * reward. Each caller passes exactly one of vi or reward.
     */
    private void playJackPotAnimation(StoreVirtualItem vi, String reward, int day) {

	disableAllButton();

	day5rewardamount.setVisibility(View.INVISIBLE);
	day5rewardiamge.setVisibility(View.VISIBLE);
	day5rewardiamge.setBackgroundResource(R.drawable.dailyspinanim);
	// getBackground returns the drawable set just above; it is cast to AnimationDrawable so it can
	// be started and later stopped.
	spinAnimation = (AnimationDrawable) day5rewardiamge.getBackground();
	spinAnimation.start();
	// Total time and interval are both 5000 ms, so the work happens in onFinish.
	new AnimationCounter(5000, 5000, vi, reward, day).start();
	if (TapFishSoundManager.getInstance().isMusicOn) {
	    TapFishSoundManager.getInstance().playTickSound(
		    R.raw.dailyspin_jackpot);
	}

    }

    /**
     * Timer that ends the jackpot spin and then reveals the currency reward or the item it was
     * created with.
     */
    class AnimationCounter extends CountDownTimer {
	StoreVirtualItem vi = null;
	String reward = "";
	int day = 0;

	public AnimationCounter(long millisInFuture, long countDownInterval,
		StoreVirtualItem virtualItem, String reward, int day) {
	    super(millisInFuture, countDownInterval);
	    this.vi = virtualItem;
	    this.reward = reward;
	    this.day = day;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
	    if (spinAnimation != null && spinAnimation.isRunning()) {
		spinAnimation.stop();
	    }

	    TFSharedPreferences pref = TFPreferencesManager
		    .getDefaultSharedPreferences();
	    // Reads the stored day5 state, not the field of the same name; once it is "null" the
	    // jackpot caption reverts to the paid label.
	    String day5Data = pref.getString("day5", "-1");
	    // Currency reward: it needs a type and an amount, e.g. "bucks_50" gives a 50 bucks
	    // message; a shorter string shows an error.
	    if (reward != null && vi == null) {
		String[] rewardinfo = DailySpinUtil
			.getSplitedStringwithDelimeter(reward, "_");
		if (rewardinfo != null && rewardinfo.length >= 2) {
		    showWinningMessage(rewardinfo[0], rewardinfo[1]);

		} else {
		    DialogManager
			    .getInstance()
			    .show("Your item could not be downloaded due to network Problems.",
				    "DailySpin Reward",
				    "Ok", "", true,
				    false, new DownloadDialogListner());

		}
	    } else if (vi != null) {
		// Item reward: bundled items show at once; others are downloaded and shown from
		// VirtualitemDownloader.onSuccess.
		if (vi.isLocal()) {
		    showWinningMessage(vi, DailySpinUtil.RewardAddedinTank, day);
		} else {
		    VirtualitemDownloader viD = new VirtualitemDownloader(day);
		    Gapi.getInstance().storeItemPath(viD, vi);
		}
	    }

	    if (day5Data.equals("null")) {
		if (fifthDaySpinBtn != null) {
		    fifthDaySpinBtn
			    .setText("Jackpot Spin");
		}
	    }
	}
    }

    /**
     * Finishes an item claim when the player answers the win dialog. onOk and onCancel both close
     * it, then either play the spend animation for a paid spin or write "null" under the claimed
     * day and grey out days 1 to 4. onCancel also puts the item into the tank or inventory and
     * resets the jackpot caption.
     */
    private class ShowViWinningDialog extends DailySpinDialogListener {
	public ShowViWinningDialog(StoreVirtualItem vi) {
	    super(vi);
	}

	@Override
	public void onOk(DailySpinDialog coinsWinningDialog) {
	    TFSharedPreferences pref = TFPreferencesManager
		    .getDefaultSharedPreferences();
	    DailySpinDialog.getInstance().hide();
	    // Backgrounds are recorded in the background table when the lookup returns -1.
	    if (vi.getStoreName().equalsIgnoreCase(
		    "Backgrounds")) {
		int backgroundId = TapFishDataHelper.getInstance()
			.getBackgroundID(vi.getStoreVisibleId(),
				vi.getCategorVisibleId(), vi.getVirtualItemId());
		if (backgroundId == -1) {
		    BackgroundDB bg = new BackgroundDB();
		    bg.storeID = vi.getStoreVisibleId();
		    bg.categoryID = vi.getCategorVisibleId();
		    bg.virtualItemID = vi.getVirtualItemId();
		    TapFishDataHelper.getInstance().insertBackground(bg);
		}
	    }

	    // A paid spin writes no day preference, so that day's own reward stays claimable.
	    if (deductBucks) {

		if (TapFishSoundManager.getInstance().isMusicOn) {
		    TapFishSoundManager.getInstance().stopAllTickSounds();
		    TapFishSoundManager.getInstance().playTickSound(
			    R.raw.dailyspin_reward);
		}
		int cost = Integer
			.parseInt(GapiConfig.getInstance().responseObject
				.getCustomAttributesMap().get(
					"dailySpinJackpotPrice"));
		int deductableBucks = -1 * cost;
		new TFRewardAnimationHandler().awardAnimation(
			"reward_bucks_anim", deductableBucks+"",
			GameUIManager.screenWidth / 2.0F,
			GameUIManager.screenHeight / 2.0F, "bucks");
		FlurryHandler.logFlurryEventJackpotSpin(cost);
		deductBucks = false;

	    } else {

		if (claimDay == 5) {
		    if (TapFishSoundManager.getInstance().isMusicOn) {
			TapFishSoundManager.getInstance().stopAllTickSounds();
			TapFishSoundManager.getInstance().playTickSound(
				R.raw.dailyspin_reward);
		    }
		}

		// The key matches the button tags, e.g. claimDay 3 writes "null" to "day3".
		pref.putString(String.format("day%d", claimDay), "null");

		if (claimDay < 5) {
		    setDoneImage(claimDay);
		}

	    }
	    if (coinsWinningDialog != null) {
		coinsWinningDialog.hide();
	    }
	    enableAllButton();

	}

	@Override
	public void onCancel(DailySpinDialog coinsWinningDialog) {

	    TFSharedPreferences pref = TFPreferencesManager
		    .getDefaultSharedPreferences();

	    // Unlike onOk, this handler hands the item to addVirtualItemRewardinInTankorInventory
	    // before anything else.
	    DailySpinUtil.addVirtualItemRewardinInTankorInventory(vi);

	    DailySpinDialog.getInstance().hide();

	    if (deductBucks) {

		if (TapFishSoundManager.getInstance().isMusicOn) {
		    TapFishSoundManager.getInstance().stopAllTickSounds();
		    TapFishSoundManager.getInstance().playTickSound(
			    R.raw.dailyspin_reward);
		}
		int cost = Integer
			.parseInt(GapiConfig.getInstance().responseObject
				.getCustomAttributesMap().get(
					"dailySpinJackpotPrice"));

		int deductableBucks = -1 * cost;
		new TFRewardAnimationHandler().awardAnimation(
			"reward_bucks_anim", deductableBucks+"",
			GameUIManager.screenWidth / 2.0F,
			GameUIManager.screenHeight / 2.0F, "bucks");
		FlurryHandler.logFlurryEventJackpotSpin(cost);
		deductBucks = false;

	    } else {
		if (claimDay == 5) {
		    if (TapFishSoundManager.getInstance().isMusicOn) {
			TapFishSoundManager.getInstance().stopAllTickSounds();
			TapFishSoundManager.getInstance().playTickSound(
				R.raw.dailyspin_reward);
		    }
		}
		pref.putString(String.format("day%d", claimDay), "null");

		if (claimDay < 5) {

		    setDoneImage(claimDay);

		}

		if (claimDay == 5) {
		    // The default "1" only has to differ from "null".
		    String day5Data = pref.getString("day5", "1");
		    if (day5Data.equals("null")) {
			if (fifthDaySpinBtn != null) {
			    fifthDaySpinBtn
				    .setText("Jackpot Spin");
			}

		    }

		}
	    }
	    if (coinsWinningDialog != null) {
		coinsWinningDialog.hide();
	    }
	    enableAllButton();
	}

	/**
	 * Restores the buttons and clears deductBucks whenever the win dialog is dismissed.
	 */
	@Override
	public void onDismiss() {
	    enableAllButton();
	    deductBucks = false;
	}
    }

    /**
     * Callback for fetching an item's images that remembers the day it was for. Its start flag and
     * overlay keep the popup open; success validates the files and shows the win dialog, while
     * failure or bad files show an error and restore the buttons.
     */
    private class VirtualitemDownloader implements StoreItemListener {
	int day = 0;

	public VirtualitemDownloader(int day) {
	    this.day = day;
	}

	@Override
	public void onDownloadingStart() {
	    viDownloaded = false;
	    if (donwloadView != null) {
		donwloadView.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public void onSuccess(IStoreItemModel itemModel, String path) {
	    StoreVirtualItem item = (StoreVirtualItem) itemModel;
	    item.setPath(path);
	    // Downloaded files are checked again; bad ones clear the path so the next claim downloads
	    // afresh.
	    if(TapFishUtil.checkImagesDownloadedarenotCorrect(item)){
		DialogManager
		.getInstance()
		.show("Your item could not be downloaded due to network Problems.",
			"DailySpin Reward",
			"Ok",
			"", true, false, new DownloadDialogListner());
		item.setPath("");
		if (donwloadView != null) {
		    donwloadView.setVisibility(View.INVISIBLE);
		}
		viDownloaded = true;
		closeDialog = true;
		enableAllButton();
	    }else{
		if (donwloadView != null) {
		    donwloadView.setVisibility(View.INVISIBLE);
		}
		viDownloaded = true;
		closeDialog = true;
		dontShowMessage = false;
		showWinningMessage(item, false, day);
	    }
	}

	@Override
	public void onFail(IStoreItemModel itemModel, Constants.StatusType status,
		String message) {
	    if (spinAnimation != null && spinAnimation.isRunning()) {
		spinAnimation.stop();
	    }

	    viDownloaded = true;
	    
	    // The error dialog appears only while the overlay view still exists, so a failure after
	    // teardown shows nothing.
	    if (donwloadView != null) {
		donwloadView.setVisibility(View.INVISIBLE);
		DialogManager
			.getInstance()
			.show("Your item could not be downloaded due to network Problems.",
				"Daily Spin Reward",
				"OK",
				"", true, false, new DownloadDialogListner());
	    }
	    closeDialog = true;
	    enableAllButton();

	}

	@Override
	public void onCancel() {
	    // Cancellation only clears the download flag.
	    viDownloaded = true;

	}
    }

    /**
     * Static accessors for the pending-jackpot marker; setMenuButtonGlowStatus keeps the glow on
     * while it is true.
     */
    public static boolean isDay5() {
	return isDay5Reward;
    }

    public static void setDay5(boolean day5) {
	isDay5Reward = day5;
    }

    public static void onDestroy() {

    }

}
