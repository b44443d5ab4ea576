/*
 * Hosts the main game screen. onCreate only shows a splash dialog; when the splash reports
 * completion, the callback binds the layout, loads the user and tanks and runs the start and
 * resume routines, which the lifecycle callbacks otherwise run only once isLoadingDone is true.
 * Button presses arrive through the shared onClick, which drops clicks during tank loading or a
 * dive unload, closes the sliding tool bar, resets the game state and dispatches by view id.
 * Visiting a neighbor and returning home swap the HUD through neighborLoaded and neighborUnloaded,
 * while the Disable and Enable helpers toggle the same controls together with PopUpManager's
 * isPopupOpened flag. The event button's tag, chosen by getEventButtonDecision, selects which
 * event screen a press opens, and a static instance reference lets other code call back through
 * getActivity.
 */
package com.dalrinor.tapfish;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.bubble.BlinkingUpdateThread;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.InputDialogNotification;
import com.dalrinor.tapfish.popup.InputDialogPopup;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.dalrinor.amazoninapp.AmazonPurchaseObserver;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.handlers.TrickAnimationHandler;
import com.dalrinor.engine.overlayview.SampleOverlayService;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.friend.Friend;
import com.dalrinor.gapi.common.friend.FriendConfig;
import com.dalrinor.gapi.common.friend.GetFriendListNotificationListener;
import com.dalrinor.gapi.common.friend.GetUserNotificationListener;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestore.models.StoreVersionModel;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.googleinappbilling.InAppBillingManager;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.breedingevent.TFAwardAlertDialog;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.breedingevent.ui.BreedingEventCatchFishUI;
import com.dalrinor.tapfish.breedingevent.ui.BreedingEventTutorialScreen;
import com.dalrinor.tapfish.bubble.GlowTimedEvent;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.bubblefishevent.handler.BubbleFishEventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmPowerpopPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.ConfirmSpeedupPopUp;
import com.dalrinor.tapfish.bubblefishevent.ui.GuaranteeTransformPopup;
import com.dalrinor.tapfish.bubblefishevent.ui.ReadyPopup;
import com.dalrinor.tapfish.cleanfeed.NeighborActionInterface;
import com.dalrinor.tapfish.cleanfeed.NeighborModel;
import com.dalrinor.tapfish.cleanfeed.NeighborUtil;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BreedManager;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.MenuOptionsEnum;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.bean.BreedingTank;
import com.dalrinor.tapfish.common.bean.DailySpinData;
import com.dalrinor.tapfish.common.bean.UserDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.TFDeepDiveManager;
import com.dalrinor.tapfish.deepdive.TFSubMarineSprite;
import com.dalrinor.tapfish.deepdive.UnloadRewards;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveCollectionRewardStateTable;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.state.SubmarineRewards;
import com.dalrinor.tapfish.deepdive.ui.TFDeepDiveGiftRewardsList;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialog;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialogListener;
import com.dalrinor.tapfish.deepdive.ui.TFEventMainScreen;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.ui.EventBreedReward;
import com.dalrinor.tapfish.event.ui.EventIntroScreen;
import com.dalrinor.tapfish.fish.animation.FishAnimation;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.InputDialogNotificationListener;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.notification.TFNotificationManager;
import com.dalrinor.tapfish.offerwall.OfferWallPopUp;
import com.dalrinor.tapfish.offerwall.OfferwallManager;
import com.dalrinor.tapfish.popup.AmazonInappPurchaseDialog;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinPopup;
import com.dalrinor.tapfish.popup.DailySpin.DailySpinUtil;
import com.dalrinor.tapfish.popup.FreeInputDialogPopup;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInAppGiftsPopup;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInappUtil;
import com.dalrinor.tapfish.popup.GoogleInappPurchase;
import com.dalrinor.tapfish.popup.NeighborPopup;
import com.dalrinor.tapfish.popup.NewUserMessagePopUp;
import com.dalrinor.tapfish.popup.OptionMenuPopup;
import com.dalrinor.tapfish.popup.PrestitialPopup;
import com.dalrinor.tapfish.popup.RenameDialogPopup;
import com.dalrinor.tapfish.popup.SettingsPopup;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.popup.store.FeatureCategoryManager;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.popup.store.StoreManager;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.model.TFQuestModel;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;
import com.dalrinor.tapfish.sidepannel.PannelManager;
import com.dalrinor.tapfish.spinforfree.SpinForFreeHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.tutorial.TutorialUtil;
import com.dalrinor.tapfish.wallpaper.LiveWallPaperService;
import com.dalrinor.tapfish.wallpaper.LiveWallpaperUtil;
import com.dalrinor.tapfish.widgetService.RemoteWidgetServiceConnection;
import com.mobclix.android.sdk.MobclixAdView;
import com.tapjoy.TapjoyConnect;
import java.util.Iterator;
import org.json.JSONObject;

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener, View.OnClickListener{

    /**
     * Assigned in onCreate and again in TFActivityOnCreate, and returned by getActivity, so other
     * code reaches whichever instance assigned it last. Several bubble popups here check it for
     * null before showing.
     */
    private static TapFishActivity m_Activity; 


    /**
     * Read and written only through getInAppUserId and setInAppUserId; no other method in this
     * class touches it.
     */
    private String inAppUserId = null;

    /**
     * These view fields stay null until TFActivityOnCreate binds them with findViewById after the
     * splash completes. Code that uses them directly therefore expects loading to be finished,
     * which is why DisableAllOperations and EnableAllOperations return early while isLoadingDone
     * is false.
     */
    public Button newToolBarOptionButton = null;
    public Button backgroundNewToolBarOptionButton = null;
    public Button storeOptionButton = null;
    public Button breedButton = null;
    public Button bookmarkButton = null;
    private Button coinsImage = null;
    private Button bucksImage = null;
    private Button homeButton = null;
    private Button toppanelInfo  = null;
    private Button wallpaperBtn = null;
    private Button viDefaultStore = null;
    private Button settingsButton = null;
    public Button eventButton = null;

    private Button pointerSlideButton = null;
    private Button cleanSlideButton = null;
    private Button loveSlideButton = null;
    private Button foodSlideButton = null;
    private Button fishEggSlideButton = null;

    /**
     * The tag on this button is "1" while the top bar is on screen and "0" after it slides out.
     * isHudbarVisible reads that tag, and the hudbar case in onClick flips it.
     */
    private Button hudBarSlideButton =  null;

    public TextView gameAviaryName = null;
    public TextView gameLevel = null;
    public TextView xpStatus = null;
    public TextView xpStatusBackground = null;
    public TextView coinsStatus = null;
    public TextView bucksStatus = null;
    public TextView totalClamCount;
    public TextView loadingTankText = null;
    public TextView loadingText = null;
    public TextView pointerSlideTextView = null;
    public TextView loveSlideTextView = null;
    public TextView foodSlideTextView = null;
    public TextView cleanSlideTextView = null;
    public TextView fishEggSlideTextView = null;
    public TextView optionSlideTextView = null;
    public TextView menuButtonText = null;
    public TextView breedButtonText = null;

    public ImageView toolButtonGlowImage = null;
    public ImageView progressBarTop = null;
    public ImageView lockTank = null;
    private ImageView toppanelMusic = null;
    private ImageView superUserView = null;
    private ImageView qaUserView = null;
    private ImageView dazzleUrlBtn = null;
    private ImageView changeServerBtn = null;
    private ImageView questHideButton = null;
    public ImageView breedButtonGlowImage = null;
    public ImageView cleanButtonGlowImage1 = null;
    public ImageView loveButtonGlowImage1 = null;
    public ImageView foodButtonGlowImage1 = null;
    public ImageView fishEggSliderButtonGlow1 = null;

    private ProgressBar eventProgressBar = null;

    /**
     * Holds the banner ad. displayAd adds a view to it; SplashCounter, removeAds and the home
     * button empty it.
     */
    public RelativeLayout adRelativeLayout = null;
    public RelativeLayout loadingTank = null;
    public LinearLayout loadingLayout = null;
    public RelativeLayout sliderRelativeLayout = null;
    public RelativeLayout bottomScaledRelativeLayout = null;
    public RelativeLayout topBarRelativeLayout = null;
    public RelativeLayout eventButtonContainerLayout = null;
    public RelativeLayout eventGiftButtonLayout = null;
    public RelativeLayout hudbarSlidebuttonLayout = null;
    /**
     * Badge on the event button. The training, deep-dive and first-event code paths all write
     * counts into it, so whichever updates it last decides what it shows.
     */
    public TextView eventNotification;

    /**
     * Receiver for the system's ACTION_TIME_TICK broadcast, which arrives once a minute.
     * TFActivityOnCreate registers it and onDestroy unregisters it.
     */
    public GameTimeTicker gameTimeTicker = null;
    public GameView gameView = null;

    private RelativeLayout infoButtonContainerLayout = null;


    // quest icon layout
    private LinearLayout questListLayout = null;

    // The ad sdk
    public MobclixMMABannerXLAdView adView = null;

    /**
     * Created only when the ADMOB_STATUS preference is on. displayAd starts it after adding a
     * banner, and when it finishes it removes that banner.
     */
    public SplashCounter splashCounter = null;

    /**
     * Set to true in onPause; no code path in this class sets it back to false.
     */
    public boolean isDailySpinShown = false;
    /**
     * Read by checkForLiveWallpaperUpdate; while it is true, the live wallpaper is not refreshed
     * on pause or exit.
     */
    public boolean restoreGame = false;
    /**
     * Makes showUserMessage open the server user message at most once per activity instance.
     */
    public boolean isUserMessageShown = false;
    /**
     * Starts true and is only ever set true again by setDailySpinButtonEnabled. Resume shows the
     * daily spin only while it is true, and setup cancels spin notifications when it is false.
     */
    public boolean dailySpinEnabled = true;
    /**
     * TFActivityOnStart clears this when SpinForFreeHandler reports it is disabled; nothing here
     * sets it back to true.
     */
    public boolean spinForFreeEnabled = true;
    /**
     * Reset to true on every resume. onPause and the exit dialog insert a staged bookmarked
     * neighbor into the database only while it is false.
     */
    public boolean isHomePressed = true;

    /**
     * Snapshot of getEventButtonDecision taken once, at the end of setup.
     */
    public int prevEventDecision = 0;


    public RelativeLayout giftButtonLayout = null;

    /**
     * Cache for getBitmap, keyed by item name, "_" and the frame key. It is created late in
     * TFActivityOnCreate, so quest icons can only be built after that point.
     */
    private HashMap<String,Bitmap> bitmaps = null;

    int screen = 0;
    public  TextView totalEventGifts= null;
    public TextView breedCountTextView= null;
    public RelativeLayout tutorialViewContainer = null;
    private RelativeLayout storeOptionButtonLayout = null;

    /**
     * One timer for each breeding cage that is still counting down. setBreedCount cancels all of
     * them before it recounts, so repeated calls do not count the same cage twice.
     */
    ArrayList<CountDownTimer> breedCountTimers = null;
    /**
     * Stops showbuttonDisableMsgDuringUnload from stacking a second unload prompt. Each button of
     * that dialog clears it, and every resume clears it too.
     */
    private boolean unloadPopUpShown = false;
    /**
     * Last answer computed by shouldMenuButtonGlowForEvent. It survives between calls, so when no
     * event branch matches, the previous value is returned.
     */
    private boolean shouldMenuGlowForEvent = false;
    /**
     * Set when the fish-egg store is opened from the tool bar. Further fish-egg presses are
     * ignored until the option button sets it back to false.
     */
    private boolean isFishEngSelected = false;
    /**
     * Debounce for the five slider buttons. The first press sets it and later presses return early
     * until the closing animation in closeNewToolBar clears it.
     */
    private boolean toolOptionClicked = false;
    /**
     * Tells loadQuests and loadHomeIcons whether the quest bar should reappear expanded.
     * setIsQuestVisible records it; when it is false, the rebuild collapses the bar once and then
     * resets it to true.
     */
    private boolean isQuestsVisible = true;
    /**
     * Last value passed to setGameState. setMenuLastState can change it without touching the tool
     * button's image.
     */
    public short menuLastState = 0;
    public AnimationDrawable  toolButtonAnimation = null;
    public AnimationDrawable  loveButtonAnimation = null;

    public ImageView loveButtonLayout=null;
    /**
     * Started by startBlinkingCountThread while a version 5 event is active.
     */
    public BlinkingUpdateThread blinkingUpdateThread = null;

    public EventManager eventManager = null;

    /**
     * True while the fish-egg store was opened from the tool bar. Every other tool, store and
     * event action clears it.
     */
    public boolean isFishEggOpenedFromTool = false;

    /**
     * False until the splash completion callback runs. Before that, onStart and onResume skip
     * their game work and the Disable and Enable helpers return early, because the views are not
     * yet bound.
     */
    public boolean isLoadingDone = false;
    /**
     * Shown from onCreate. It is dismissed two seconds after completion or by dismissSplash, and
     * both paths null it, so a second dismissal does nothing.
     */
    private TapFishSplashDialog tapFishSplash = null;

    /**
     * Lets only one quest icon press through at a time. The quest listener sets it;
     * EnableAllOperations and setQuestUIShowing clear it.
     */
    private boolean questUIShowing = false;
    /**
     * Shared by every quest icon that loadQuests adds. Each icon's tag holds its quest id as a
     * String.
     */
    View.OnClickListener questIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Here this is the anonymous listener itself, so the lock orders quest-icon presses
            // only. The check and set let a single press through until the flag is cleared
            // elsewhere.
            synchronized (this){
                if(questUIShowing){
                    return;
                }else{
                    questUIShowing = true;
                }
            }
            // While a dive unload is in progress the press does nothing further, but
            // questUIShowing stays set, so later quest presses are also ignored until
            // EnableAllOperations clears it.
            if (!TapFishActivity.this.isUnloadInProgress()) {
                TapFishActivity.this.setGameState((short) 0);
                // Turns touches on the clam layer back on; setGameState with state 12 turns them
                // off during a deep-dive event.
                if(TankManager.getInstance().getCurrentTank().getClamLayer()!= null && !TankManager.getInstance().getCurrentTank().getClamLayer().isTouchEnabled())
                {
                    TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);
                }
                // loadQuests stores the quest id as the icon's tag.
                String questId = (String)v.getTag();
                TFQuestHandler.getInstance().onQuestButtonClick(questId);
                // Rebuilds the quest bar after the handler has processed the press, so the icons
                // reflect any change in quest state.
                TapFishActivity.this.loadQuests();
                // close menu when quest icon is clicked
                if(TapFishActivity.this.isNewToolBarShowing()){
                    TapFishActivity.this.closeNewToolBar();
                }
            }
        }
    };


    /**
     * Receives the text typed into the bookmark prompt that bookmarkNeighborClick opens.
     */
    private InputDialogNotification bookmarkNotification = new InputDialogNotification() {
        @Override
        public void onOk(String inputText) {
            PopUpManager.getInstance().hide(InputDialogPopup.class);
            // The prompt is hidden first. An empty name, or a name that already exists as a
            // bookmark, then shows an error dialog handled by wrongBookmark, and the user must
            // press bookmark again to retry.
            if (inputText.equalsIgnoreCase("")) {
                DialogManager.getInstance().show(
                        GapiConfig.getInstance().getMsgById("please_enter_valid_bookmark"),
                        GapiConfig.getInstance().getMsgById("invalid_bookmark"),
                        GapiConfig.getInstance().getMsgById(
                                "ok"), null, true, false, wrongBookmark);
            }else if(SocialManager.getInstance().isBookmarkExists(inputText)){
                DialogManager.getInstance().show(
                        GapiConfig.getInstance().getMsgById("already_user_name"),
                        GapiConfig.getInstance().getMsgById("invalid_bookmark"),
                        GapiConfig.getInstance().getMsgById(
                                "ok"), null, true, false, wrongBookmark);
            }
            else {
                // The bookmark is only staged on SocialManager here. onPause and the exit dialog
                // write it to the database, and only while isHomePressed is false.
                FriendDB friendDB = new FriendDB();
                friendDB.name = inputText;
                friendDB.udid = SocialManager.getInstance()
                        .neighborGameState.getUdid();
                // The type marks a local bookmark; entries from the server friend list are stored
                // with type "FRIEND".
                friendDB.type = "BOOKMARK";
                friendDB.skin = GapiConfig.getInstance().game;
                SocialManager.getInstance().bookmarkedNeighbor = friendDB;
                // Hiding the button prevents the same neighbor from being bookmarked twice during
                // this visit.
                TapFishActivity.this.bookmarkButton.setVisibility(View.GONE);

                FlurryHandler.logFlurryEventBookmarkNeihbor(GapiConfig.getInstance().udid,friendDB.udid, UserManager.getInstance().userInformation.name, friendDB.name);
            }
        }

        @Override
        public void onCancel(String inputText) {
            PopUpManager.getInstance().hide(InputDialogPopup.class);
        }
    };

    /**
     * Both buttons of the bookmark error dialog just hide it.
     */
    private DialogNotification wrongBookmark = new DialogNotification() {

        @Override
        public void onOk() {
            DialogManager.getInstance().hide();

        }

        @Override
        public void onCancel() {
            DialogManager.getInstance().hide();
        }


    };

    /**
     * Timer that ends the banner ad. Both arguments are the ADMOB_DURATION preference times 1000,
     * so the default of 10 gives 10000 and 10000; onTick has nothing to do and onFinish runs once.
     */
    private class SplashCounter extends CountDownTimer{

        public SplashCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Cancels and drops the ad so displayAd can create a fresh one on the next neighbor
            // visit.
            if(adView != null){
                adView.cancelAd();
                adView =  null;
            }
            adRelativeLayout.removeAllViews();
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Animation behind the menu button glow. checkMenuButtonToGlow stops it and drops the
     * reference when the glow is turned off.
     */
    AnimationDrawable dailyBonusButtonAnimation = null;
    /**
     * Animation behind the breed button glow. stopBreedButtonGlow and neighborLoaded stop it.
     */
    AnimationDrawable breedButtonGlowAnimation = null;

    /**
     * Runs when the splash dialog finishes. It sets isLoadingDone first so the lifecycle helpers
     * stop skipping their work, then runs create, start and resume in that order, because start
     * and resume use views that create binds.
     */
    private Callable<Void> onSplashCompletionCb = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            isLoadingDone = true;
            TFActivityOnCreate();
            TFActivityOnStart();
            TFActivityOnResume();
            // A Handler created with no looper argument binds to the calling thread's looper, so
            // this callback needs a looper thread, normally the UI thread. The splash stays up
            // 2000 ms after setup before it is dismissed.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    if(tapFishSplash != null)
                    {
                        tapFishSplash.dismiss();
                        tapFishSplash= null;
                    }

                }
            };
            handler.postDelayed(r, 2000);
            return null;
        }
    };

	/**
	 * Builds the game screen. If the server configuration, its store list or its response object
	 * is missing, only an error dialog appears, and dismissing it kills the process. Otherwise the
	 * method binds views and listeners, sets up purchasing, loads the user and tanks, decides
	 * whether to show the event button, schedules notifications and wires the quest bar toggle.
	 */
	private void TFActivityOnCreate() {

		TFSharedPreferences tfReferences = TFPreferencesManager
				.getDefaultSharedPreferences();
		// Starts the analytics session, passing the QA-user preference so QA sessions can be told
		// apart.
		ApSalarHandler.startApSalar(getContext(), tfReferences.getBoolean(
				"IS_QA_USER_ENABLED", false));

		GapiLog.i("FLURRY", "Starting with activity"
				+ BaseActivity.getContext());

		// Assigns the fade transition style to the window before the layout is inflated.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.activityFade;

		// Must run before any findViewById below, because every bound view belongs to this layout.
		setContentView(R.layout.tapfishgame);

		eventManager = EventManager.getInstance();

		coinsImage = (Button) findViewById(R.id.toppanel_coins);
		bucksImage = (Button) findViewById(R.id.toppanel_bucks);
		backgroundNewToolBarOptionButton = (Button) findViewById(R.id.backgroundOptionButton);
		newToolBarOptionButton = (Button) findViewById(R.id.optionButton);

		storeOptionButton = (Button) findViewById(R.id.storeOptionButton);
		breedButton = (Button) findViewById(R.id.breedButton);

		breedCountTextView = (TextView) findViewById(R.id.breedCountTextView);

		homeButton = (Button) findViewById(R.id.homeButton);

		bookmarkButton = (Button) findViewById(R.id.bookmarkButton);

		toppanelInfo = (Button) findViewById(R.id.info);
		viDefaultStore = (Button) findViewById(R.id.defaultvibutton);
		wallpaperBtn = (Button) findViewById(R.id.wallpaperButton);
		settingsButton = (Button) findViewById(R.id.settingsButton);
		eventButton = (Button) findViewById(R.id.showEventButton);

		coinsStatus = (TextView) findViewById(R.id.gameCoins);
		bucksStatus = (TextView) findViewById(R.id.gameBucks);
		xpStatus = (TextView) findViewById(R.id.gameXps);
		gameAviaryName = (TextView) findViewById(R.id.gameAviaryName);
		gameLevel = (TextView) findViewById(R.id.gameLevels);

		xpStatusBackground = (TextView) findViewById(R.id.gameXpsbackground);

		loadingText = (TextView) findViewById(R.id.loadingText);
		loadingTankText = (TextView) findViewById(R.id.loadingTankText);

		totalEventGifts = (TextView) findViewById(R.id.EventGiftCount);
		// sliding menu
		pointerSlideTextView = (TextView) findViewById(R.id.pointerSliderTextView);
		cleanSlideTextView = (TextView) findViewById(R.id.cleanSliderTextView);
		loveSlideTextView = (TextView) findViewById(R.id.loveSliderTextView);
		foodSlideTextView = (TextView) findViewById(R.id.foodSliderTextView);
		fishEggSlideTextView = (TextView) findViewById(R.id.fishEggSliderTextView);

		optionSlideTextView = (TextView) findViewById(R.id.optionSliderTextView);
		menuButtonText = (TextView) findViewById(R.id.storeOptionTextView);
		breedButtonText = (TextView) findViewById(R.id.breedTextView);

		// event progress bar
		eventProgressBar = (ProgressBar) findViewById(R.id.ProgressBarEvent);

		toppanelMusic = (ImageView) findViewById(R.id.toppanel_music);
		lockTank = (ImageView) findViewById(R.id.LockTank);
		superUserView = (ImageView) findViewById(R.id.SuperUserView);
		qaUserView = (ImageView) findViewById(R.id.QaUserView);
		progressBarTop = (ImageView) findViewById(R.id.topprogressbar);
		dazzleUrlBtn = (ImageView) findViewById(R.id.dazzleurlBtn);
		changeServerBtn = (ImageView) findViewById(R.id.changeserverBtn);
		questHideButton = (ImageView) findViewById(R.id.questHideButton);

		cleanButtonGlowImage1 = (ImageView) findViewById(R.id.tutorial_cleaning_cleanButtonGlowImage1);
		loveButtonGlowImage1 = (ImageView) findViewById(R.id.tutorial_fishinlove_foodButtonGlowImage1);
		foodButtonGlowImage1 = (ImageView) findViewById(R.id.tutorial_fni_foodButtonGlowImage1);
		fishEggSliderButtonGlow1 = (ImageView) findViewById(R.id.fishEggSliderButtonGlow1);
		pointerSlideButton = (Button) findViewById(R.id.pointerSliderButton);
		cleanSlideButton = (Button) findViewById(R.id.cleanSliderButton);
		loveSlideButton = (Button) findViewById(R.id.loveSliderButton);
		foodSlideButton = (Button) findViewById(R.id.foodSliderButton);
		fishEggSlideButton = (Button) findViewById(R.id.fishEggSliderButton);
		hudBarSlideButton = (Button) findViewById(R.id.hudbarslideunslidebutton);

		loadingTank = (RelativeLayout) findViewById(R.id.loadingTank);
		adRelativeLayout = (RelativeLayout) findViewById(R.id.adMobContainer);
		loadingLayout = (LinearLayout) findViewById(R.id.LinearLayout04);

		giftButtonLayout = (RelativeLayout) findViewById(R.id.giftbutton);

		eventGiftButtonLayout = (RelativeLayout) findViewById(R.id.EventGiftlayout);

		hudbarSlidebuttonLayout = (RelativeLayout) findViewById(R.id.hudbarslideunslidebuttonLayout);
		tutorialViewContainer = (RelativeLayout) findViewById(R.id.tutorialViewContainer);
		storeOptionButtonLayout = (RelativeLayout) findViewById(R.id.storeOptionButtonLayout);
		eventNotification = (TextView) findViewById(R.id.eventNotificationsText);
		sliderRelativeLayout = (RelativeLayout) findViewById(R.id.slideRelativeLayout);
		questListLayout = (LinearLayout) findViewById(R.id.questListLayout);
		infoButtonContainerLayout = (RelativeLayout) findViewById(R.id.LinearLayout03);
		totalClamCount = (TextView) findViewById(R.id.clamCountNotificationsText);
		toolButtonGlowImage = (ImageView) findViewById(R.id.toolButtonGlowImage);
		loveButtonLayout = (ImageView) findViewById(R.id.tutorial_fishinlove_foodButtonGlowImage1);
		bottomScaledRelativeLayout = (RelativeLayout) findViewById(R.id.bottomScaledRelativeLayout);
		topBarRelativeLayout = (RelativeLayout) findViewById(R.id.topPanelRelativeLayout);
		eventButtonContainerLayout = (RelativeLayout) findViewById(R.id.RelativeLayout04);

		// Every one of these routes to onClick, which dispatches on the view id.
		viDefaultStore.setOnClickListener(this);
		newToolBarOptionButton.setOnClickListener(this);

		storeOptionButton.setOnClickListener(this);

		breedButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		bookmarkButton.setOnClickListener(this);
		toppanelInfo.setOnClickListener(this);
		coinsImage.setOnClickListener(this);
		bucksImage.setOnClickListener(this);
		toppanelMusic.setOnClickListener(this);
		gameAviaryName.setOnClickListener(this);
		lockTank.setOnClickListener(this);
		dazzleUrlBtn.setOnClickListener(this);
		changeServerBtn.setOnClickListener(this);
		wallpaperBtn.setOnClickListener(this);

		settingsButton.setOnClickListener(this);
		eventButton.setOnClickListener(this);
		giftButtonLayout.setOnClickListener(this);
		eventGiftButtonLayout.setOnClickListener(this);
		pointerSlideButton.setOnClickListener(this);
		cleanSlideButton.setOnClickListener(this);
		loveSlideButton.setOnClickListener(this);
		foodSlideButton.setOnClickListener(this);
		fishEggSlideButton.setOnClickListener(this);
		hudBarSlideButton.setOnClickListener(this);

		// Both badges start hidden; later count updates show them when there is something to
		// report.
		eventNotification.setVisibility(View.GONE);
		totalClamCount.setVisibility(View.GONE);

		// Setting the custom fonts.
		new GameUIManager().setTypeFace(optionSlideTextView, 0);
		new GameUIManager().setTypeFace(pointerSlideTextView, 0);
		new GameUIManager().setTypeFace(cleanSlideTextView, 0);
		new GameUIManager().setTypeFace(loveSlideTextView, 0);
		new GameUIManager().setTypeFace(foodSlideTextView, 0);
		new GameUIManager().setTypeFace(fishEggSlideTextView, 0);
		new GameUIManager().setTypeFace(storeOptionButton, 0);
		new GameUIManager().setTypeFace(menuButtonText, 0);
		new GameUIManager().setTypeFace(breedButton, 0);
		new GameUIManager().setTypeFace(breedButtonText, 0);

		ViewFactory viewFactory = ViewFactory.getInstance();
		// Scales each container to the screen size measured by GameUIManager.initScreenSize in
		// onCreate.
		viewFactory.scaleView(topBarRelativeLayout);
		viewFactory.scaleView(infoButtonContainerLayout);
		viewFactory.scaleView(eventButtonContainerLayout);
		viewFactory.scaleView(bottomScaledRelativeLayout);
		viewFactory.scaleView(hudbarSlidebuttonLayout);
		viewFactory.scaleView(questHideButton);

		// Quest data must be initialized before redrawQuestBar and loadQuests read it later in
		// setup.
		TFQuestHandler.getInstance().initialize();

		// Keeps the option button, its label and the home and bookmark buttons above the game view
		// in z-order.
		newToolBarOptionButton.bringToFront();
		optionSlideTextView.bringToFront();
		homeButton.bringToFront();
		bookmarkButton.bringToFront();

		// The default store button starts hidden, and toggleDefaultStoreButton keeps it hidden.
		viDefaultStore.setVisibility(View.GONE);
		// Obtains the database helper before removeSpecialItemsFromDbById writes through it.
		TapFishDataHelper.getInstance();

		removeSpecialItemsFromDbById();

		// Locks landscape; onPause and resume lock it again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Set again here because the splash callback may run long after onCreate.
		m_Activity = this;

		gameView = (GameView) findViewById(R.id.gameView);

		EventManager.getInstance().getActiveEvent();

		// Loads the current event state from the database before any event checks below.
		if (EventHandler.getInstance() != null) {
			EventHandler.getInstance().initState(TapFishDataHelper.getInstance());
		}

		GapiConfig gapiConfig = GapiConfig.getInstance();
		// All three configuration objects are dereferenced below, so any one of them being null
		// sends setup to the error dialog instead.
		if (gapiConfig != null && gapiConfig.storeModelList != null
				&& gapiConfig.responseObject != null) {

			// Store model 3 is handed to whichever purchase dialog matches the build: the Amazon
			// one or the Google one.
			StoreModel storeModel = gapiConfig
					.getStoreModel((short) 3);

			if (TapFishUtil.isAmazonBuild()) {
				AmazonInappPurchaseDialog
						.getInstance(storeModel);
			} else {

				GoogleInappPurchase.getInstance(storeModel)
						.isInappSupported();
			}

			// Animation setup happens after purchasing because nothing below depends on it until
			// buildGameView.
			new AnimationsManager().initAnimationsManager();

			// The server-URL and dazzle-URL buttons stay visible only for QA users from the
			// connect response.
			if (!gapiConfig.responseObject.isQAuser()) {

				dazzleUrlBtn.setVisibility(View.GONE);
				changeServerBtn.setVisibility(View.GONE);
			}

			// The loading-tank caption comes from the localized message table.
			loadingTankText.setText(gapiConfig
					.getMsgById("loading_tank"));
			new GameUIManager().setTypeFace(loadingTankText, 12);
			new GameUIManager().setTypeFace(loadingText, 0);

			TFSharedPreferences sharedPreferences = TFPreferencesManager
					.getDefaultSharedPreferences();
			// An ad timer exists only when ads are enabled. With ADMOB_DURATION at its default of
			// 10 seconds, the banner is removed after 10000 ms.
			if (sharedPreferences.getBoolean("ADMOB_STATUS", false)) {
				long intervalPeriodInSecs = sharedPreferences.getLong(
						"ADMOB_DURATION", 10);

				splashCounter = new SplashCounter(intervalPeriodInSecs * 1000,
						1000 * intervalPeriodInSecs);
			}

			// Loads the user and tanks first. The local name from preferences is then installed so
			// a name exists before getUser's reply replaces it.
			buildGameView();
			setUserMode();
			useDummyUserDetails();

			Friend friend = new Friend();
			// Asks the server for the user's profile; UserDetailsResponseListner falls back to
			// local details on cancel or failure.
			friend.getUser(
					new UserDetailsResponseListner(),
					GapiConfig.getInstance().udid,
					GapiConfig.getInstance().game);

			// The null check matters only if this instance already registered a ticker; otherwise
			// a fresh receiver is registered.
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			if (gameTimeTicker != null) {
				unregisterReceiver(gameTimeTicker);
			}
			gameTimeTicker = new GameTimeTicker();
			registerReceiver(gameTimeTicker, filter);

			// The connect request is sent once per install; the TAPJOY_REQUEST_SENT flag stops
			// later launches from repeating it.
			if (!sharedPreferences
					.getBoolean("TAPJOY_REQUEST_SENT", false)) {
				TapjoyConnect tapjoyConnect = new TapjoyConnect(
						getApplicationContext());
				tapjoyConnect.sendConnect();
				sharedPreferences.putBoolean(
						"TAPJOY_REQUEST_SENT", true);
			}
			if (gameView != null) {
				// Keeps the display awake while the game view is on screen.
				gameView.setKeepScreenOn(true);
			}

			// Breeding and training event data must be loaded before getEventButtonDecision reads
			// it further down.
			TFBreedingEventHandler.getInstance().initializeEventData();
			TFBreedingEventHandler.getInstance().populateModelsFromDB();
			TFTrainingEventHandler.getInstance().initializeEventData();

			// Hide Event Button.
			hideEventButton();

			// Server version entry for the first-event type; it is null when the response has
			// none.
			StoreVersionModel eventModel = gapiConfig.responseObject
					.getStoreVersionModelForKey("Events");

			// Hands the current or latest event to the post-event gifting manager before the event
			// button is decided.
			evaluateExpiredEventsGifts();

			// An active EventHandler event that the user's level and the current time qualify for
			// shows the button.
			if (EventHandler.getInstance() != null
					&& EventHandler.getInstance().getActiveEvent() != null) {
				UserManager um = UserManager.getInstance();
				if (EventHandler.getInstance().isEventActive(
						um.level,
						GameTimeUtil.getInstance().getCurrentTime())) {
					showEventButton();
				}
			}

			// The first-event manager starts only when the server marks its events active and an
			// event is available locally.
			if (eventModel != null
					&& EventManager.getInstance().isAnyEventAvailable()
					&& eventModel.isActive()) {
				EventManager.getInstance().initializeEventData();
				EventManager.getInstance().checkEventStatus();
				EventManager.getInstance().initializeNotificationCount();
			}

			// Any of these shows the event button: corrupt training data, an active training
			// event, an available breeding event, or an active first event. Resetting
			// NEW_EVENT_SEGMENTATION_ADDED lets the EVENT2 branch of onClick log segmentation
			// again.
			if (TFTrainingEventHandler.getInstance().isEventDataCorrupt() == 1
					|| TFTrainingEventHandler.getInstance()
							.isTrainingEventActive()
					|| (TFBreedingEventHandler.getInstance()
							.isAnyEventAvailable() && TFBreedingEventHandler
							.getInstance().isEventAvailableWithVItem(null))
					|| (eventModel != null
							&& EventManager.getInstance()
									.isAnyEventAvailable() && eventModel
								.isActive())) {
				sharedPreferences
						.putBoolean("NEW_EVENT_SEGMENTATION_ADDED", false);
				showEventButton();
			}

			// Stored after all the show and hide decisions above.
			prevEventDecision = getEventButtonDecision();

			// Reschedule notifications on first run.
			if (TFPreferencesManager.getDefaultSharedPreferences().getBoolean(
					"notificationsFirstRun", true)) {
				// notificationsFirstRun defaults to true, so the first launch reschedules every
				// notification and then stores false.
				TFNotificationManager.getInstance()
						.rescheduleAllNotifications();
				TFPreferencesManager.getDefaultSharedPreferences().putBoolean(
						"notificationsFirstRun", false);
			}

			// Clears pending daily spin notifications when the daily spin is turned off.
			if (!dailySpinEnabled) {
				TFNotificationManager.getInstance()
						.cancelAllDailySpinNotifications();
			}

			// The device.booted flag lives in the global preferences, not TFPreferencesManager.
			// When it is set, all notifications are rescheduled once and the flag is cleared.
			SharedPreferences globalPrefs = PreferenceManager
					.getDefaultSharedPreferences(BaseActivity.getContext());
			if (globalPrefs.getBoolean("device.booted", false)) {
				TFNotificationManager.getInstance()
						.rescheduleAllNotifications();
				globalPrefs.edit().putBoolean("device.booted", false).commit();
			}

			// The unlock message for an active event appears only until the event tutorial has
			// been activated.
			if (EventHandler.getInstance() != null
					&& EventHandler.getInstance().getActiveEvent() != null) {
				UserManager um = UserManager.getInstance();
				if (EventHandler.getInstance().isEventActive(
						um.level,
						GameTimeUtil.getInstance().getCurrentTime())) {
					String eventItemName = null;
					if (EventHandler.getInstance().getActiveEvent()
							.getEventVirtualItem() != null) {
						eventItemName = EventHandler.getInstance()
								.getActiveEvent().getEventVirtualItem()
								.getName();
					}

					// If the event tutorial was already activated, we wont
					// show a message.
					if (!EventManager.getInstance()
							.hadEventTutorialActivated()) {
						EventManager.getInstance().showEventUnlcokMessage(
								eventItemName);

					}
				}
			}

			// Lets the in-app gift utility decide whether to show the gift button.
			GoogleInappUtil.showGiftButton(BaseActivity.getContext());
			// Created here, before redrawQuestBar, which can lead to loadQuests and getBitmap.
			bitmaps = new HashMap<String, Bitmap>();

			// quest bar sliding in/out

			questListLayout.setVisibility(View.GONE);
			// The quest bar starts hidden; the redraw shows it again if any quests exist.
			questHideButton.setVisibility(View.GONE);
			TFQuestHandler.getInstance().redrawQuestBar();

			// Tag "1" means the bar is expanded and the left arrow collapses it; "0" means
			// collapsed.
			questHideButton.setTag("1");
			questHideButton.setImageBitmap(TextureManager.getInstance()
					.getBitmap("toparrow_left"));
			// Toggles the quest bar with a 500 ms slide. Presses during a dive unload are ignored,
			// and an open tool bar is closed first.
			questHideButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (!isUnloadInProgress()) {

						if (isNewToolBarShowing()) {
							closeNewToolBar();
						}

						TranslateAnimation animation;
						// Collapsing sets INVISIBLE rather than GONE at the end, so the bar keeps
						// its layout space, and swaps the arrow to point right.
						if (v.getTag().toString().equals("1")) {

							animation = outToLeftAnimation();
							animation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationEnd(
												final Animation animation) {
											questListLayout
													.setVisibility(View.INVISIBLE);
											questHideButton
													.setImageBitmap(TextureManager
															.getInstance()
															.getBitmap(
																	"toparrow_right"));
										}

										@Override
										public void onAnimationRepeat(
												final Animation animation) {
										}

										@Override
										public void onAnimationStart(
												final Animation animation) {
										}
									});
							questListLayout.startAnimation(animation);
							// The tag flips at once, so a second press during the animation
							// already takes the other branch.
							v.setTag("0");

						} else {
							animation = inFromLeftAnimation();

							// The bar must be visible before the slide-in starts, or the animation
							// would run on a hidden view.
							questListLayout.setVisibility(View.VISIBLE);
							animation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationEnd(
												final Animation animation) {
											questHideButton
													.setImageBitmap(TextureManager
															.getInstance()
															.getBitmap(
																	"toparrow_left"));
										}

										@Override
										public void onAnimationRepeat(
												final Animation animation) {
										}

										@Override
										public void onAnimationStart(
												final Animation animation) {
										}
									});
							questListLayout.startAnimation(animation);
							v.setTag("1");
						}
					}
				}
			});

			// Clears both download flags at every setup, so the next check starts fresh.
			TFSharedPreferences tfPreferencs = TFPreferencesManager.getDefaultSharedPreferences();
			tfPreferencs.putBoolean("isAlreadyDownloaded", false);
			tfPreferencs.putBoolean("isBreedableFishDownloaded", false);
			// Processes any in-app purchases that are still pending with the billing manager.
			InAppBillingManager.getInstance().processAllInApps();

		} else {
			// The message is fixed English because the localized table may be unavailable. OK only
			// hides the dialog; dismissing it kills the process.
			DialogManager.getInstance().show(
					"Data Seems to be corrupted during the game start. Please restart the Application.",
					"Data loading failed",
					"Ok", "", true, false,
					new DialogNotification() {

						@Override
						public void onOk() {

							DialogManager.getInstance().hide();
						}

						@Override
						public void onDismiss() {

							android.os.Process.killProcess(android.os.Process
									.myPid());
						}

					});
		}

	}

/**
 * It is used for setting the states while onResume of TapFishActivity.
 */
	private void TFActivityOnResume() {
		// Everything after this point is in one try block: any exception stops the remaining
		// resume steps and is only logged.
		try {
			// If the loading window reports itself as showing, show is posted to the UI thread
			// again.
			if (LoadingWindow.getInstance().isShowing())
				 getActivity().runOnUiThread(new Runnable() {
				        public void run() {
				                LoadingWindow.getInstance().show();
				        }
				    });
			    // Starts the overlay service if it is not already running; onStop decides when it
			    // stops.
			    if(!SampleOverlayService.isServiceRunning())
			    {
			     startService(new Intent(this, SampleOverlayService.class));	 
			    }
                // Allows showbuttonDisableMsgDuringUnload to prompt again after the app returns.
                unloadPopUpShown = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                TankManager.getInstance().deselectItem();
                TFSharedPreferences defaultSharedPreferences = TFPreferencesManager
                        .getDefaultSharedPreferences();
                //Initialize music icon on toppanel
                TapFishSoundManager.getInstance().isMusicOn = defaultSharedPreferences
                        .getBoolean("music", true);
                // The music preference defaults to true. The toppanel icon is switched to match,
                // so the icon and the sound agree after resuming.
                if (TapFishSoundManager.getInstance().isMusicOn) {
                    TapFishSoundManager.getInstance().playBackgroundMusic(R.raw.bubbles, 100);
                    toppanelMusic.setImageBitmap(textureManager
                            .getBitmap("toppanel_musicon"));
                } else {
                    TapFishSoundManager.getInstance().stopBackgroundMusic();
                    toppanelMusic.setImageBitmap(textureManager
                            .getBitmap("toppanel_musicoff"));
                }
                //To reset shower blinking
                if (TankManager.getInstance().getCurrentTank() != null && AnimationsManager.showerLayer!= null)
                    if (TankManager.getInstance().getCurrentTank().showerVirtualItem != null) {
                        AnimationsManager.showerLayer.resetPreviousShowerAnimation();
                        AnimationsManager.showerLayer.resetShower();
                    }
                // Marks the activity as resumed from home; onPause and exit read this before
                // inserting a staged bookmark.
                isHomePressed = true;
                resetState();
                // Logs a daily-login quest action on every resume; the quest handler decides
                // whether the action counts.
                TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeDailyLogin, null);

				// Skipped while visiting a neighbor. When DailySpinUtil says the spin is due,
				// showDailySpinPopup(false) fills the day slots from preferences without calling
				// show.
				if (dailySpinEnabled && !SocialManager.getInstance().neighborShowing) {
					if (DailySpinUtil.showDailySpinPopup(false))
					{
						showDailySpinPopup(false);
					}
				}
                // The in-process flag is consumed once here. If the parents view does not return
                // 1, the catch-fish screen is reopened.
                if(TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS)
				{
					TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS =false;
					if(TFBreedingEventHandler.getInstance().showBreedingEventParentsView() != 1)
					{
						BreedingEventTutorialScreen.getInstance().showCatchFishUI();
					}
				}
                // Neighbor mode skips every badge and glow update below, because those controls
                // are hidden there.
                if(!SocialManager.getInstance().neighborShowing){
                    TFTrainingEventHandler.getInstance().updateMainNotification(eventNotification);
                }
				
				// Resets the trick animation counters on every resume.
				TrickAnimationHandler.resetAnimationCounters();

				if(!SocialManager.getInstance().neighborShowing)
				    checkMenuButtonToGlow();

				// While a deep-dive event is active, its pending notifications are cancelled. The
				// exit dialog schedules fresh ones through deepDiveEventNotification.
				if((DeepDiveEventHandler.getInstance() != null) && DeepDiveEventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
					TFNotificationManager.getInstance().unschduleDeepDiveNotifications();

				// With no active event the regular store items are refreshed; during an active
				// event the special items and featured category are added instead.
				if((EventHandler.getInstance() != null) && !EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
			    	StoreController.getInstance().updateStoreItems();
				else if((EventHandler.getInstance() != null) && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
					StoreController.getInstance().addSpecialItemsStore();
					new FeatureCategoryManager().populateFeatureItems();
				}

				// Same for bubble event notifications, which bubbleFishEventNotification schedules
				// again on exit.
				if((BubbleFishEventHandler.getInstance() != null) && BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
					TFNotificationManager.getInstance().unschduleBubbleEventNotifications();
				
				// Recounts ready breeding cages, first-event badges, expired-event gifts and
				// deep-dive collection badges.
				if (!SocialManager.getInstance().neighborShowing) {
					setBreedCount();
					updateFirstEventNotificationCount();
					checkEventExpiryGiftButton();
					setDeepDiveNotificationCount();
				}
				
				// The glow timer is added only for a version 5 event, the kind this class casts to
				// BubbleFishEvent.
				if((EventHandler.getInstance() != null) && (EventHandler.getInstance().getActiveEvent() != null) && EventHandler.getInstance().getEventVersion() == 5)
					initializeGlowTimer();
                // Shows the bubble-fish hint until the eventIntroScreenStep5Finished preference is
                // true.
                BubbleFishManager.getInstance().showFishBubble(!defaultSharedPreferences.getBoolean("eventIntroScreenStep5Finished", false));

                // Once the first event's remaining time passes, it is marked expired and the
                // bubble is hidden. A remaining time of zero or less makes the runnable run almost
                // immediately.
                long eventTimeRemainingLong = EventManager.getInstance().getEventTimeRemainingLong();
                Handler handler = new Handler();

                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        EventManager.getInstance().setHasEventOneExpired(true);
                        BubbleFishManager.getInstance().showFishBubble(false);
                    }
                }, eventTimeRemainingLong);

                // Refreshes the offer wall data on each resume.
                OfferwallManager.getInstance().getOfferWallInfo();
			
		} catch (Exception e) {
			GapiLog.e(TapFishActivity.class.getSimpleName(), e);
		}
	}

	/**
	 * It is used for setting the states while onStart of TapFishActivity.
	 */
	private void TFActivityOnStart() {
	    // Runs from onStart once loading is done, and also once directly in the splash callback,
	    // so its work repeats every time the activity comes to the foreground.
	    if(!SampleOverlayService.isServiceRunning())
	    {
	     startService(new Intent(this, SampleOverlayService.class));	 
	    }
		// Amazon builds register a purchase observer for this activity at every start.
		if(TapFishUtil.isAmazonBuild())
		{
	        PurchasingManager.registerObserver(new AmazonPurchaseObserver(
	                this));
			
		}
		// Mirrors the configuration check in TFActivityOnCreate and returns before analytics or
		// notifications touch the missing objects.
		if ((GapiConfig.getInstance() == null)
				|| (GapiConfig.getInstance().storeModelList == null)
				|| (GapiConfig.getInstance().responseObject == null)) {
				DialogManager.getInstance().show(
						"Data Seems to be corrupted during the game start. Please restart the Application.",
						"Data loading failed", "Ok", "",true, false, new DialogNotification() {
							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
							}
							
							@Override
							public void onDismiss() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
				return;
		}
		TFSharedPreferences defaultSharedPreferences = TFPreferencesManager
				.getDefaultSharedPreferences();
		// Starts the analytics session; onStop ends it.
		FlurryHandler.startFlurry(getContext(),
				defaultSharedPreferences.getBoolean("IS_QA_USER_ENABLED", false));
		new RemoteWidgetServiceConnection(this).safelyQueryMessage();

		// Only ever turns the flag off, so a disabled spin-for-free stays off until the activity
		// is recreated.
		SpinForFreeHandler spinForFreeHandler = new SpinForFreeHandler();
		if (!spinForFreeHandler.isEnabled())
			spinForFreeEnabled = false;
	        // Clears shown notifications and schedules the next daily spin reminder.
	        TFNotificationManager.getInstance().clearAllNotifications();
	        TFNotificationManager.getInstance().scheduleDailySpinNotification();

        // To fetch the latest offers.
		OfferwallManager.getInstance().getOfferWallInfo();
       
		// A showInapp value of "coins" or "bucks" opens that currency store once; the value is
		// cleared before opening. onCreate also empties it, so only a value written after creation
		// has any effect.
		if (defaultSharedPreferences.getString(
				"showInapp", "").equals(
				"coins")) {
			defaultSharedPreferences.putString("showInapp", "");
			TapFishUtil.showCurrencyStoreAndDownloadGifts("coins");
		} else if (defaultSharedPreferences.getString(
				"showInapp", "").equals(
				"bucks")) {
			defaultSharedPreferences.putString("showInapp", "");
			TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");
		}
	}

	/**
	 * It is used for setting up the environment of TapFish game.
	 */
	private void buildGameView() {
			// Loads the saved game into the managers in order: user, tanks, event log, selected
			// tank. It then applies earnings stored from neighbor visits, upgrades breeding tanks
			// and, once per install, writes super-user values.
			TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();

     	    // Set before loading so the tank manager treats this as the first load and includes
     	    // dead fish.
     	    TankManager.getInstance().m_loadingFirstTime = true;
            TankManager.getInstance().m_showDeadFishes = true;
			
			UserManager.getInstance().loadUser();
			TankManager.getInstance().loadTanks();

		    //log all events on the first run, otherwise read the local events file
			if(defaultSharedPreferences.getBoolean("isFirstRun", true)){
				// isFirstRun defaults to true, so the first launch logs every event and later
				// launches read the local events file.
				GVSEventLogHandler.logAllEvents();
				defaultSharedPreferences.putBoolean("isFirstRun", false);
			}
			else{
				GVSEventLogHandler.readLoacalEventsFile();
			}

	         // Tanks must be loaded before the selected one can be loaded by id.
	         TankManager.getInstance().loadThisTank(TankManager.getInstance().getSelectedTankID());
	         
                // Coins, XP and bucks earned on neighbor visits are credited here and zeroed just
                // below, so each amount is credited once. For example, NEIGHBOR_COINS 50 adds 50
                // coins and then stores 0.
                UserManager.getInstance().updateGameCoins(defaultSharedPreferences.getInteger("NEIGHBOR_COINS", 0));
                UserManager.getInstance().updateGameXps(defaultSharedPreferences.getInteger("NEIGHBOR_XPS", 0));
                UserManager.getInstance().updateGameBucks(defaultSharedPreferences.getInteger("NEIGHBOR_BUCKS", 0));
		        UserManager.getInstance().updateUser();
		        
		        // Upgrade runs after the user update so the tanks are upgraded against saved user
		        // state.
		        BreedManager.getInstance().upgradeBreedingTanks();
		        
                defaultSharedPreferences.putInteger("NEIGHBOR_COINS", 0);
                defaultSharedPreferences.putInteger("NEIGHBOR_XPS", 0);
                defaultSharedPreferences.putInteger("NEIGHBOR_BUCKS", 0);
                
                // getActivity already returns this instance, because TFActivityOnCreate set
                // m_Activity before calling here.
                getActivity().setGameState((short) 0);

            // Runs once per install, guarded by SUPER_USER_ADDED. It keeps the current currency
            // and purchase totals but writes level 80, experience 17000000 and tank 1.
            if (defaultSharedPreferences.getBoolean("IS_SUPER_USER_ENABLED", false) && !defaultSharedPreferences.getBoolean("SUPER_USER_ADDED", false)) {
                UserDB userDB = new UserDB();
                userDB.primaryKey = 1;
                userDB.coins = UserManager.getInstance().gameCoins;
                userDB.bucks = UserManager.getInstance().gameBucks;
                userDB.experience = 17000000L;
                userDB.selectedTankID = 1;
                userDB.level = 80;
                userDB.purchaseBucks = UserManager.getInstance().userPurchasedBucks;
                userDB.purchaseCoins = UserManager.getInstance().userPurchasedCoins;
                userDB.offerBucks = UserManager.getInstance().userCompletedOffersBucks;
                userDB.offerCoins = UserManager.getInstance().userCompletedOffersCoins;
                userDB.deductedBucks = UserManager.getInstance().userDeductedBucks;
                userDB.deductedCoins = UserManager.getInstance().userDeductedCoins;
                userDB.lastVisitedTime = GameTimeUtil.getInstance().getCurrentTime();
                
				TapFishDataHelper.getInstance().updateUser(userDB);
				// Reloads the user from the row just written, then refreshes the displayed totals
				// with zero changes.
				UserManager.getInstance().loadUser();
                UserManager.getInstance().updateGameXps(0);
                UserManager.getInstance().updateGameCoins(0L);
                UserManager.getInstance().updateGameBucks(0L);
                
                defaultSharedPreferences.putBoolean("SUPER_USER_ADDED", true);
			}
		    // load bubble fishes
			BubbleFishManager.getInstance().loadBubbleZFishes();
	}
	/** To schedule notification for all the events  **/
	private void bubbleFishEventNotification() {
		// Schedules up to three local notifications for a version 5 event from its end time: a
		// free fish Z drop, a love reminder and a pop-bubble reminder. Each is scheduled only if
		// it falls before the event ends. Runs from the exit dialog.
		long remainTimeAfterloveFish = 0;
		long remainTimeAfterDropFishZ = 0;
		boolean isEventActive = EventHandler.getInstance() != null ? EventHandler.getInstance().isEventActive(
				UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()) : false;
		if ((BubbleFishEventHandler.getInstance() != null)
				&& (EventHandler.getInstance().getEventVersion() == 5)
				&& !BubbleFishEventHandler.getInstance().isEventTimeEnded(
						GameTimeUtil.getInstance().getCurrentTime()) && isEventActive) {
			// The cast relies on the version 5 check above.
			BubbleFishEvent event = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
			long remainingTimeAfterEventEnd = 0;
			long eventNotifictionTime = 0;
			// The pop reminder is placed this far before the end, using the event's lead time in
			// minutes times 60.
			remainingTimeAfterEventEnd = (event.getEndTime() - GameTimeUtil.getInstance().getCurrentTime());
			eventNotifictionTime = event.getTimeBeforeEventExpireNotifactionInMin() * 60;

			if (event != null) {
				// schedule notification for free bubble fish Z
				if (BubbleFishManager.getInstance().getCountForFreeBubbleFishZ() < event.getMaxFishZ()) {
					// Scheduled only while fewer free fish Z exist than the event allows. The
					// delay is the last action time plus the drop time, minus now, divided by
					// 1000. For example, 600000 left gives 600.
					remainTimeAfterDropFishZ = ((((BubbleFishManager.getInstance()
							.getLastActionTime() + (event.getFreeFishDropTimeInMin() * 60 * 1000)) - GameTimeUtil.getInstance()
							.getCurrentTime())) / 1000);
					// A delay of zero or less, or one past the event end, schedules nothing.
					if ((remainTimeAfterDropFishZ > 0) && (remainTimeAfterDropFishZ < remainingTimeAfterEventEnd)) {
						TFNotificationManager.getInstance().scheduleFreeBubbleFishNotification(
								remainTimeAfterDropFishZ);
					}
				}

				// schedule notification for free love fish
				remainTimeAfterloveFish = (event.getTimeAfterLoveNotificationInHrs() * 3600);
				// The love reminder adds the event's hours times 3600, times 1000, to the tank's
				// last love time. For example, 2 hours gives 7200, then 7200000 added to that time
				// before subtracting now.
				if ((((TankManager.getInstance().getCurrentTank().getLastLoveTime()
						+ (remainTimeAfterloveFish * 1000)) - GameTimeUtil.getInstance().getCurrentTime()) / 1000) > 0){
					remainTimeAfterloveFish = ((((TankManager.getInstance().getCurrentTank().getLastLoveTime()
							+ (remainTimeAfterloveFish * 1000)) - GameTimeUtil.getInstance().getCurrentTime())) / 1000);
					// Scheduled only when the love delay falls before the event ends.
					if (remainTimeAfterloveFish < remainingTimeAfterEventEnd) {
						TFNotificationManager.getInstance().scheduleLoveFishNotification(
								remainTimeAfterloveFish);
					}
				}
				// schedule notification for blinking Z fish
				int isRedBubbleBlinking = 0;
				// A result greater than 0 selects the blinking variant of the pop-bubble
				// notification.
				isRedBubbleBlinking = event.updateBlinkingBubbleFish(4, null, -1, -1);
				// For example, 9000 left before the end with a 30-minute lead (1800) schedules the
				// pop reminder with 7200.
				if ((remainingTimeAfterEventEnd - eventNotifictionTime) > 0) {
					long remaintime = (remainingTimeAfterEventEnd - eventNotifictionTime);
					if (isRedBubbleBlinking > 0) {
						TFNotificationManager.getInstance()
								.schedulePopBubbleFishNotification(remaintime, true);
					} else {
						TFNotificationManager.getInstance()
								.schedulePopBubbleFishNotification(remaintime, false);
					}
				}
			}
		}
	
	}
	
    /**
     *  On clicking the bookmark button in neighbor mode.
     *  Asks for a name under which the neighbor is added to the neighbor book.
     *
     */
	private void bookmarkNeighborClick(View view)
	{
			// Disables the neighbor HUD, then opens the bookmark name prompt. Its result arrives
			// in bookmarkNotification.
			DisableNeighborOperations();
			PopUpManager.getInstance().show(InputDialogPopup.class, GapiConfig.getInstance().getMsgById("enter_bookmark_name_for_user"),"",GapiConfig.getInstance().getMsgById("ok"),
					GapiConfig.getInstance().getMsgById("cancel"),true,true, bookmarkNotification,15);
	}

    /**
     * On clicking Breed Button on the menu. The breed scene will be taken over the screen.
     *
     */
	private void breedButtonClick(View view)
	{
		// Clears the featured-store flag, then disables the neighbor or the home controls
		// according to the current mode. It also makes the items unclickable and opens the
		// breeding lab.
		StoreController.getInstance().isFeatureButtonClicked=false ;
		System.gc();
		if(SocialManager.getInstance().neighborShowing)
			DisableNeighborOperations();
		else
			DisableAllOperations();
		FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.BREED);
		// setItemsDisabled removes clickability in addition to the enabled state that the Disable
		// helpers set.
		setItemsDisabled();
		BreedingLabDialog.getInstance().show(1);
	}

    /**
     * On clicking Bucks Button on the bottom panel of the menu. The store scene will be taken over the screen.
     *
     */
	private void bucksButtonClick(View view)
	{
			// Disables the HUD and opens the bucks store along with any downloadable gifts.
			DisableAllOperations();
			TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");
	}

    /**
     * On clicking Coins Button on the bottom panel of the menu. The store scene will be taken over the screen.
     *
     */
	private void coinsButtonClick(View view)
	{
			// Same as the bucks button, but opens the coins store.
			DisableAllOperations();
			TapFishUtil.showCurrencyStoreAndDownloadGifts("coins");
	}

	/**
	 * Glows the breed button while the event tutorial is still pending.
	 */
	private boolean checkBreedButtonToGlow()
	{
		// Starts the breed glow and returns true only when the first event is enabled, active and
		// still timed, its tutorial is not done, and intro step 5 has finished. A true result
		// stops checkMenuButtonToGlow from lighting the menu.
		if (EventManager.getInstance().isEventEnable() && EventManager.getInstance().isEventActive()
				&& EventManager.getInstance().getEventTimeRemainingString() != null
				&& !EventManager.getInstance().isEventTutorialDone()
				&& TFPreferencesManager.getDefaultSharedPreferences().getBoolean("eventIntroScreenStep5Finished", false)) {
			glowBreedButton();
			return true;
		}
		return false;
	}

	/**
	 * Sets the tank selected as live wallpaper again as the current live wallpaper.
	 */
	private void checkForLiveWallpaperUpdate()
	{
		// Any exception here is only logged, so a failed wallpaper refresh never stops pause or
		// exit.
		try {
			// Refreshes only at home, not while the home tank is loading and not while restoreGame
			// is set.
			if (!SocialManager.getInstance().neighborShowing && !TankManager.getInstance().m_loadHome
					&& !getActivity().restoreGame) {
				// The wallpaper tank id defaults to 1. The first tank with that id becomes the
				// live wallpaper; with no match the wallpaper is left as it is.
				int selectedWallpaperId = TFPreferencesManager.getDefaultSharedPreferences().getInteger("SELECTED_WALLPAPER_ID", 1);
				if (TankManager.getInstance().m_gameTanks != null) {
					Iterator<Tank> iterator = TankManager.getInstance().m_gameTanks.iterator();
					while (iterator.hasNext()) {
						Tank tank = iterator.next();
						if (tank.getTankId() == selectedWallpaperId) {
							LiveWallpaperUtil.setCurrentTankAsLiveWallpaper(getContext(), tank);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			GapiLog.e(TapFishActivity.class.getSimpleName(), e);
		}
	}

    private void changeServerUrlButtonClick(View view)
	{
    	// A URL saved earlier in the connectServer preference replaces the configured base URL
    	// immediately. A value saved from this prompt reaches GapiConfig only the next time this
    	// method runs.
    	String url = GapiConfig.getInstance().getM_TapFish_Base_URL();
    	TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
		url = defaultSharedPreferences.getString("connectServer", url);
		GapiConfig.getInstance().setM_TapFish_Base_URL(url);
		
		PopUpManager.getInstance().show(FreeInputDialogPopup.class,"Enter new connect url:-", GapiConfig.getInstance().getM_TapFish_Base_URL(),"Save","Cancel",true,true, new InputDialogNotificationListener() {
			
			@Override
			public void onOk(String string) {
				PopUpManager.getInstance().hide(FreeInputDialogPopup.class);
				TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
				// Only the preference is written here.
				defaultSharedPreferences.putString("connectServer", string);				
			}
			
			@Override
			public void onDismiss(String string) {
				
			}
			
			@Override
			public void onCancel(String string) {
				PopUpManager.getInstance().hide(FreeInputDialogPopup.class);
			}
		});
		
    }

    private void dazzleUrlButtonClick(View view)
	{
    	
    	int maxLen=100;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLen);
		
		// OK replaces the dazzle server on the in-memory response object only; nothing is written
		// to preferences.
		PopUpManager.getInstance().show(FreeInputDialogPopup.class,"Enter new dazzle url:-", GapiConfig.getInstance().responseObject.getDazzleServer(),"Change","Cancel",true,true, new InputDialogNotificationListener() {
			
			@Override
			public void onOk(String string) {
				PopUpManager.getInstance().hide(FreeInputDialogPopup.class);
				GapiConfig.getInstance().responseObject.setDazzleServer(string);				
			}
			
			@Override
			public void onDismiss(String string) {
				
			}
			
			@Override
			public void onCancel(String string) {
				PopUpManager.getInstance().hide(FreeInputDialogPopup.class);
			}
		});

    }

    /**
     * bubble tap handler
     * @return
     */
	private boolean actionOnBubbleEventClick() {
		// Returns true when the event has ended and the expiry flow ran instead. Otherwise it
		// opens the bubble event on tab 1 and returns false.
		if (!actionOnBubbleEventExpiryButtonClick())
			showBubbleFishEventUI(1);
		else
			return true;
		return false;

	}

	/**
	 * Logs festival segmentation once per install for the active event's virtual item. The
	 * preference is set only after both the id and the name were found, so a failed lookup is
	 * retried at the next call.
	 */
	private void addFlurryDeepDiveSegmentation() {
		TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
		if(!preferences.getBoolean("DIVE_EVENT_SEGMENTATION_ADDED", false)){
			if(EventHandler.getInstance() != null){
				Event activeEvent = EventHandler.getInstance().getActiveEvent();
				if(activeEvent != null){
					IStoreItemModel eventVirtualItem = activeEvent.getEventVirtualItem();
					if(eventVirtualItem != null){
						String id = eventVirtualItem.getId();
						String name = eventVirtualItem.getName();
						if(id != null && name != null){
							FlurryHandler.logIfFestivalInfoMatch(id, name);
							preferences.putBoolean("DIVE_EVENT_SEGMENTATION_ADDED", true);
						}
					}
				}
			}
		}

	}

    /**
     * An event that has ended goes to the expiry flow. An unfinished dive re-enables the HUD and
     * offers to continue the dive. Otherwise the deep-dive screen opens on tab 1.
     */
    private void deepDiveEventButtonClicked()
    {
        EventHandler eventHandler = EventHandler.getInstance();
        if (eventHandler != null)
        {
            if (eventHandler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))
            {
                eventExpiryAction();
            } else if (!isDiveCompleted())
            {
                // onClick disabled the HUD before dispatching here, so it is re-enabled before the
                // continue-dive prompt.
                EnableAllOperations();
                showDeepDiveMidDiveMessage();
            } else
            {
                showDeepDiveEventUI(1);
            }
        }
    }

    private void deepDiveEventNotification()
    {
        // Runs from the exit dialog. It schedules a ticket reminder before the event ends and a
        // free-clam reminder for an empty clam list.
        if (DeepDiveEventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
        {
            if (!DeepDiveEventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))
            {
                DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
                if (deepDiveEvent != null)
                {
                    long endTime = deepDiveEvent.getEndTime();
                    int ticket = deepDiveEvent.getNumberOfTickets();
                    long currentTime = GameTimeUtil.getInstance().getCurrentTime();
                    long diff = endTime - currentTime;
                    int eventExpiryDisplay = deepDiveEvent.getTimeBeforeEventExpireNotificationInMin() * 60;// in sec
                    // For example, 3600 left with a 30-minute lead (1800) and at least one ticket
                    // schedules the ticket reminder at 1800.
                    if (diff - eventExpiryDisplay > 0 && ticket >= 1)
                    {
                        long expiryDiff = diff - eventExpiryDisplay;
                        TFNotificationManager.getInstance().scheduleAvailSubmarineTicketsNotification(expiryDiff);
                    }

                    // The free-clam reminder applies only when there are no current clams and a
                    // free-clam start time has been recorded.
                    if (deepDiveEvent.getCurrentClams() != null && deepDiveEvent.getCurrentClams().size() == 0)
                    {
                        Tank currentTank = TankManager.getInstance().getCurrentTank();
                        long freeClamStartTime = currentTank.getFreeClamStartTime();
                        if (freeClamStartTime > 0)
                        {
                            // For example, a 60-minute drop time is 3600. If 1000 has passed since
                            // the start time, 2600 is scheduled, provided it is before the event
                            // ends.
                            long freeClamDropSeconds = deepDiveEvent.getFreeClamDropTime() * 60;
                            long timeOfClam = GameTimeUtil.getInstance().getCurrentTime()
                                    - TankManager.getInstance().getCurrentTank().getFreeClamStartTime();
                            long difference = freeClamDropSeconds - timeOfClam;
                            long eventTimeDifference = endTime - GameTimeUtil.getInstance().getCurrentTime();
                            if (difference > 0 && difference < eventTimeDifference)
                            {
                                TFNotificationManager.getInstance().scheduleFreeClamNotification(difference);
                            }
                        }

                    }
                }
            }
        }
    }

    private void defaultViButtonClick(View v)
    {
        // Closes a shown virtual item and clears the tool-bar egg flag. In both cases the game
        // returns to state 0.
        if (StoreController.getInstance().viShowing)
        {
            StoreController.getInstance().viShowing = false;
            isFishEggOpenedFromTool = false;
            toggleDefaultStoreButton(false);
        }
        getActivity().setGameState((short) 0);
    }

    /**
     * Returns the instance most recently stored in m_Activity; it is null before the first
     * onCreate.
     */
    public static TapFishActivity getActivity()
    {
        return m_Activity;
    }

    private Bitmap getBitmap(StoreVirtualItem storeItem, String key)
    {
        // A missing or recycled bitmap is loaded again outside the texture cache and stored under
        // the same key, so a recycled entry never reaches a view.
        Bitmap bitmap = bitmaps.get(storeItem.getName() + "_" + key);
        if (bitmap == null || bitmap.isRecycled())
        {
            bitmap = TextureManager.getInstance().getNonCachedBitmap(storeItem, key);
            bitmaps.put(storeItem.getName() + "_" + key, bitmap);
        }
        return bitmap;
    }

    /**
     * Leaves a neighbor's tank. It turns off touch handling and disables the HUD, then reports the
     * visit if the neighbor's version supports it. It shows a loading window whose dismissal
     * restores the home icons, and after 2000 ms it unloads the neighbor and reloads home state.
     */
    private void homeButtonClick(View v)
    {
        TapFishActivity.getActivity().getGameView().setTouchManager(null);
        TapFishActivity.getActivity().DisableAllOperations();
        TankManager.getInstance().setLoadingHomeTank(true);
        NeighborModel neighborModel = SocialManager.getInstance().neighborModel;
        // The game version is compared numerically, part by part. For example, "1.2" and "1.9"
        // both compare as lower than "1.16".
        if ((neighborModel != null) && (SocialManager.getInstance().neighborGameState != null)
                && (SocialManager.getInstance().neighborGameState.getType().equalsIgnoreCase("FRIEND"))
                && (compareGameVersion(SocialManager.getInstance().neighborGameState.getGv(), "1.16") >= 0))
        {
            // Fallback feed address, replaced below by the cleanFeedBaseUrl custom attribute when
            // the server sends one. A failed lookup keeps the fallback and is logged.
            String cleanFeedUrl = "http://feedhost.example/neighborAction";
            try
            {
                cleanFeedUrl = TapFishUtil.strVal(
                        GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("cleanFeedBaseUrl"), cleanFeedUrl);
            } catch (Exception ex)
            {
                GapiLog.e("TapFishActivity", ex);
            }
            // All three callbacks are empty, so the result of the neighbor request does not affect
            // the return home.
            NeighborUtil.sendRequest(SocialManager.getInstance().neighborModel, cleanFeedUrl, new NeighborActionInterface()
            {
                public void onPostSuccess(String response)
                {
                }

                public void onGetSuccess(NeighborModel[] neighborModels)
                {
                }

                public void onFailure()
                {
                }
            });
        }
        DisableNeighborOperations();
        // Ads appear only during neighbor visits, so the banner is cleared on the way home.
        if (adRelativeLayout != null)
        {
            adRelativeLayout.removeAllViews();
            adRelativeLayout.setVisibility(View.GONE);
        }
        if (isNewToolBarShowing())
        {
            closeNewToolBar();
        }
        LoadingWindow.getInstance().setMessage(GapiConfig.getInstance().getMsgById("message_loading_home"));
        LoadingWindow.getInstance().onTouchEvent(null);
        LoadingWindow.getInstance().show();
        LoadingWindow.getInstance().setBackgroundImage("returninghome_tap_fish");
        // loadHomeIcons runs when the loading window is dismissed, which restores the home HUD.
        LoadingWindow.getInstance().setOnDismissCallback(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                TapFishActivity.this.loadHomeIcons();
                return null;
            }
        });
        TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
        prefs.putBoolean("isAlreadyDownloaded", false);
        // The neighbor's tank is unloaded and its database closed before neighborShowing is
        // cleared. The currency and glow refresh comes last because checkMenuButtonToGlow
        // suppresses most glows while neighborShowing is true.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                TapFishActivity.this.neighborUnloaded();
                TankManager.getInstance().unloadCurrentTank();
                TapFishDataHelper.getInstance().closeNeighborInstance();
                SocialManager.getInstance().neighborShowing = false;
                TankManager.getInstance().m_loadHome = true;
                TankManager.getInstance().m_showDeadFishes = true;
                UserManager.getInstance().updateGameBucks();
                UserManager.getInstance().updateGameCoins();
                UserManager.getInstance().updateGameXps();
                TapFishActivity.this.checkMenuButtonToGlow();
                TapFishActivity.this.updateFirstEventNotificationCount();
            }
        }, 2000);
    }

    /**
     * Returns -1, 0 or 1. Parts are compared numerically from the left, and a missing part counts
     * as 0, so "1.16" equals "1.16.0" and "1.16.2" compares higher. version must not be null,
     * because split is called on it.
     */
    private static int compareGameVersion(String version, String target)
    {
        String[] versionParts = version.split("\\.");
        String[] targetParts = target.split("\\.");
        int count = Math.max(versionParts.length, targetParts.length);
        for (int i = 0; i < count; i++)
        {
            // Only a part's leading digits count, so "16b" reads as 16.
            int v = (i < versionParts.length) ? TapFishUtil.parseInt(versionParts[i].trim().replaceAll("\\D.*", ""), 0) : 0;
            // "b16" loses everything from its first non-digit onward, leaving an empty string that
            // is read with the fallback of 0.
            int t = (i < targetParts.length) ? TapFishUtil.parseInt(targetParts[i].trim().replaceAll("\\D.*", ""), 0) : 0;
            if (v != t)
            {
                // "1.9" against "1.16" compares 1 with 1, then 9 with 16, and returns -1.
                return (v < t) ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Slides in from one full parent width to the left over 500 ms, with acceleration. Used to
     * expand the quest bar.
     */
    private TranslateAnimation inFromLeftAnimation()
    {
        TranslateAnimation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Mirror of inFromLeftAnimation from the right, with a caller-given duration; the HUD bar uses
     * 500.
     */
    private TranslateAnimation inFromRightAnimation(long time)
    {
        TranslateAnimation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(time);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * The two floats are the start and end vertical offsets as fractions of the parent's height.
     * fillAfter keeps the view at the end position, which the tool bar's two-step bounce depends
     * on.
     */
    private TranslateAnimation inFromTopAnimation(float finalXPto, float finalXRpo, int duration)
    {
        TranslateAnimation inFromTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, finalXPto, Animation.RELATIVE_TO_PARENT, finalXRpo);
        inFromTop.setDuration(duration);
        inFromTop.setInterpolator(new LinearInterpolator());
        inFromTop.setFillAfter(true);
        return inFromTop;
    }

    /**
     * Logs an open and a click action for the active event's virtual item, but only when both its
     * id and its name are present.
     */
    private void logFlurryEventClickOnBubbleEventIcon()
    {
        if (EventHandler.getInstance() != null)
        {
            Event currentEvent = EventHandler.getInstance().getActiveEvent();
            if (currentEvent != null)
            {
                IStoreItemModel storeItem = currentEvent.getEventVirtualItem();
                if (storeItem != null)
                {
                    String eventId = storeItem.getId();
                    String eventName = storeItem.getName();
                    if (eventId != null && eventName != null)
                    {
                        FlurryHandler.logFlurryEventBubbleFestivalOpen(eventId, eventName);
                        FlurryHandler.logFlurryEventBubbleFestivalAction(eventId, eventName, "1", "CLICKS EVENT ICON");
                    }
                }
            }
        }
    }

    /**
     * The first press for an event id also logs a festival start. Its "Event " plus id key has the
     * same format as the keys in showEventOneUI and showTrainingEventUI, so those events share the
     * once-only marker for the same id.
     */
    private void logFlurryEventClickOnDiveFestivalIcon()
    {
        EventHandler eventHandler = EventHandler.getInstance();
        if (eventHandler != null)
        {
            Event currentEvent = eventHandler.getActiveEvent();
            if (currentEvent != null)
            {
                IStoreItemModel storeItem = currentEvent.getEventVirtualItem();
                if (storeItem != null)
                {
                    String eventId = storeItem.getId();
                    String eventName = storeItem.getName();
                    if (eventId != null && eventName != null)
                    {
                        String eventIdTag = "Event " + eventId;
                        TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
                        if (!sharedPreferences.getBoolean(eventIdTag, false))
                        {
                            FlurryHandler.logFlurryEventDiveFestivalStart(eventId, eventName);
                            sharedPreferences.putBoolean(eventIdTag, true);
                        }
                        FlurryHandler.logFlurryEventDiveFestivalOpen(eventId, eventName);
                        FlurryHandler.logFlurryEventDiveFestivalAction(eventId, eventName, "1", "CLICKS EVENT ICON");
                    }
                }
            }
        }
    }

    /**
     * Opens the in-app gifts popup; onClick has already disabled the HUD.
     */
    private void onGiftClick()
    {
        GoogleInAppGiftsPopup popup = new GoogleInAppGiftsPopup(BaseActivity.getContext());
        popup.showGoogleInAppGiftPopup();
    }

    /**
     * Collapses the quest bar one parent width to the left over 500 ms.
     */
    private TranslateAnimation outToLeftAnimation()
    {
        TranslateAnimation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Slides the HUD bar one parent width to the right; the caller picks the duration.
     */
    private TranslateAnimation outToRightAnimation(long time)
    {
        TranslateAnimation outToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outToRight.setDuration(time);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    /**
     * Built exactly like inFromTopAnimation: linear, with fillAfter, and with the start and end
     * vertical fractions given by the caller.
     */
    private TranslateAnimation outToTopAnimation(float finalXPto, float finalXRpo, int duration)
    {
        TranslateAnimation outToTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, finalXPto, Animation.RELATIVE_TO_PARENT, finalXRpo);
        outToTop.setDuration(duration);
        outToTop.setInterpolator(new LinearInterpolator());
        outToTop.setFillAfter(true);
        return outToTop;
    }

    /**
     * Converts the server-listed special items back to normal fish one time. The marker is stored
     * only after a non-empty list was processed, so an empty list leaves the conversion pending.
     * The store id 23 and type 1 are passed along with now and now minus 86400.
     */
    private void removeSpecialItemsFromDbById()
    {
        try
        {
            TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
            int flag = sharedPreferences.getInteger("previousEventBubbleFishDeleted", 0);
            if (flag != 1)
            {
                String idsToDelete = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("specialItemsToDelete");
                if (idsToDelete != null && !idsToDelete.equals(""))
                {
                    long currentTime = GameTimeUtil.getInstance().getCurrentTime();
                    TapFishDataHelper.getInstance().updateBubbleFishToNormalFishByStoreId((short) 23, (short) 1, idsToDelete,
                            GameTimeUtil.getInstance().getCurrentTime(), currentTime, currentTime - 86400l);
                    sharedPreferences.putInteger("previousEventBubbleFishDeleted", 1);
                }
            }

        } catch (Exception ex)
        {
            GapiLog.e("TapFishActivity", ex);
        }
    }

    /**
     * Removing through the iterator of the values view deletes each timer entry from the map
     * itself. After that, a running scheduler is killed.
     */
    private void removeTrainingEventTimers()
    {
        if (TFTrainingEventHandler.getInstance() != null)
        {
            if (TFTrainingEventHandler.getInstance().getTimerEvents() != null)
            {
                try
                {
                    Iterator<? extends TimedEvent> events = TFTrainingEventHandler.getInstance().getTimerEvents().values().iterator();
                    while (events.hasNext())
                    {
                        events.next();
                        events.remove();
                    }

                } catch (Exception ex)
                {
                    // A failure while clearing timers is logged, and the scheduler is still killed
                    // below.
                    GapiLog.e("Breeding statud", ex);
                }
            }
            if (TFTrainingEventHandler.getInstance().getTimedScheduler() != null)
            {
                TFTrainingEventHandler.getInstance().killTimedScheduler();
            }
        }
    }

    /**
     * Hides the transparent dialog and resets the About options on every resume.
     */
    private void resetState()
    {
        TransparentDialog dlg = TransparentDialog.getInstance();
        dlg.hide();
        TapFishAbout.getInstance().resetOptions();
    }

    /**
     * Both badge images are cleared first, so turning a mode off takes effect on the next call.
     * Only QA mode makes its badge clickable; onClick then shows the device ids.
     */
    private void setUserMode()
    {
        TFSharedPreferences isEnabled = TFPreferencesManager.getDefaultSharedPreferences();
        superUserView.setImageBitmap(null);
        qaUserView.setImageBitmap(null);
        qaUserView.setOnClickListener(null);

        if (isEnabled.getBoolean("IS_SUPER_USER_ENABLED", false))
        {
            superUserView.setImageBitmap(textureManager.getBitmap("superuser"));
        }
        if (isEnabled.getBoolean("IS_QA_USER_ENABLED", false))
        {
            qaUserView.setImageBitmap(textureManager.getBitmap("qauser"));
            qaUserView.setOnClickListener(this);
        }

    }

    private void showBubbleEventMessages()
    {

        // The tutorial stage is read from the first row of the tutorial table and stays -1 when
        // the state or table is missing. Messages appear only from stage 6 on.
        EventState state = EventHandler.getInstance().getCurrentEventState();
        int tutuorialStage = -1;
        if (state != null)
        {
            TutorialStateTable table = (TutorialStateTable) state.getStateTable("tutorial_state");
            if (table != null && !table.isEmpty())
                tutuorialStage = table.get(0).getTutorialStage();
        }
        if (tutuorialStage >= 6)
        {
            // Both dialogs below can appear on the same start: one offering the event fish in the
            // store when none exist, and one when a fish is blinking.
            if (!BubbleFishManager.getInstance().doesBubbleFishZExists())
            {
                TFEventDialog dlg = new TFEventDialog();
                String eventName = BubbleFishManager.getInstance().getEventFishName();
                dlg.show("Welcome Back!", "Looks like you could have some more " + eventName + ".Love your fish or buy from Store",
                        "Buy " + eventName, new TFEventDialogListener()
                        {
                            @Override
                            public void actionOnButton()
                            {
                                getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().getSpecialItemId());
                            }
                        });
            }

            if (BubbleFishManager.getInstance().isBubbleZBlinking(1))
            {
                TFEventDialog dlg = new TFEventDialog();
                dlg.show("Welcome Back!", "Your fish is blinking,ready for popping!", "OK", new TFEventDialogListener()
                {
                    @Override
                    public void actionOnButton()
                    {
                    }
                });
            }
        }
    }

    private void showClamOrDiveMessage(boolean diveMissionMessage)
    {
        // Returns at once without an active, qualifying event. Otherwise the cast assumes the
        // active event is a DeepDiveEvent.
        int ticket = 0;
        if (EventHandler.getInstance() == null || EventHandler.getInstance().getActiveEvent() == null
                || !EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
        {
            return;
        }
        if (EventHandler.getInstance() != null)
        {
            DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
            if (deepDiveEvent != null)
            {
                ticket = deepDiveEvent.getNumberOfTickets();

                // With no clams and no tickets the user is offered clams in the store. With clams
                // ready to open and no tickets they are told so.
                if (deepDiveEvent.getCurrentClams() != null && deepDiveEvent.getCurrentClams().size() == 0 && ticket == 0)
                {
                    TFEventDialog dlg = new TFEventDialog();
                    dlg.show("Welcome Back!", "Looks like you could use some more clams.", "Buy Clams", new TFEventDialogListener()
                    {
                        @Override
                        public void actionOnButton()
                        {
                            getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().getSpecialItemId());
                            EventManager.getInstance().setGlowFlagForEvent(false);
                        }
                    });
                } else if (deepDiveEvent.getNumberOfRTOClams() > 0 && ticket == 0)
                {

                    TFEventDialog dlg = new TFEventDialog();
                    dlg.show("Welcome Back!", "Your Clams are ready for opening!", "Ok", new TFEventDialogListener()
                    {
                        @Override
                        public void actionOnButton()
                        {
                        }
                    });
                }

                // Show message only when user has not done even 1 dive
                if (!diveMissionMessage || (deepDiveEvent.getDiveLevellNo() > 0) || (deepDiveEvent.getDiveLevellNo() == 0 && !deepDiveEvent.isRewardCountEven()))
                {
                    showDeepDiveMidDiveMessage();
                } else
                {   if (ticket >= 1)
                    {
                    TFEventDialog dlg = new TFEventDialog();
                    dlg.show("Welcome Back!", "Use your Pearls to go on\n more dives!", "Dive Mission", new TFEventDialogListener()
                    {
                        @Override
                        public void actionOnButton()
                        {
                            // Ends the analytics session before the dive starts, then downloads
                            // the submarine's items to begin the dive.
                            if (getContext() instanceof TapFishActivity)
                            {
                                ApSalarHandler.stopApSalar(BaseActivity.getContext());
                                GapiLog.i("FLURRY", "stoping in tf with activity " + getContext());

                            }
                            Tank currentTank = TankManager.getInstance().getCurrentTank();
                            if (currentTank != null)
                            {
                                TFSubMarineSprite subMarine = currentTank.getSubmarine();
                            if (subMarine != null)
                                {
                                    TapFishActivity.this.setGameState((short) 0);
                                    subMarine.downloadItems(subMarine.getNoOfTicketsContain());
                                }
                            }
                        }
                    });
                    }
                }
            }
        }
    }

    /**
     * Each counter written by the connect step is announced once and then reset to 0. For example,
     * 100 purchased bucks shows one thank-you message and stores 0. Offer amounts go to one
     * offer-wall popup with both values, and coins from either source are logged as a
     * coins-collected quest action.
     */
    private void showCurrencyAddedMsg()
    {
        TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
        long bucksCount = sharedPreferences.getLong("INAPP_BUCKS_ADDED_ON_CONNECT", 0l);
        long coinsCount = sharedPreferences.getLong("INAPP_COINS_ADDED_ON_CONNECT", 0l);
        long offerBucks = sharedPreferences.getLong("OFFERS_BUCKS_ADDED_ON_CONNECT", 0l);
        long offerCoins = sharedPreferences.getLong("OFFERS_COINS_ADDED_ON_CONNECT", 0l);
        if (bucksCount > 0)
        {
            TapFishBubblePopupManager.getInstance().show(
                    GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " + bucksCount + " "
                            + GapiConfig.getInstance().getMsgById("fish_bucks_and_helping_support_us"));
            sharedPreferences.putLong("INAPP_BUCKS_ADDED_ON_CONNECT", 0l);
        }
        if (coinsCount > 0)
        {
            TapFishBubblePopupManager.getInstance().show(
                    GapiConfig.getInstance().getMsgById("thanks_for_purchasing") + " " + coinsCount + " "
                            + GapiConfig.getInstance().getMsgById("fish_coins_and_helping_support_us"));

            sharedPreferences.putLong("INAPP_COINS_ADDED_ON_CONNECT", 0l);
            String coinsQuantity = coinsCount + "";
            TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeCoinsCollected, coinsQuantity);
        }
        boolean offerRewardAdded = false;
        if (offerBucks > 0)
        {

            sharedPreferences.putLong("OFFERS_BUCKS_ADDED_ON_CONNECT", 0l);
            offerRewardAdded = true;
        }
        if (offerCoins > 0)
        {
            String openOfferCoins = offerCoins + "";
            TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeCoinsCollected, openOfferCoins);
            offerRewardAdded = true;
            sharedPreferences.putLong("OFFERS_COINS_ADDED_ON_CONNECT", 0l);
        }

        if (offerRewardAdded)
        {

            new OfferWallPopUp().show(offerBucks, offerCoins);
        }

    }

    /**
     * Offers to continue an interrupted dive. The button resets the game state and downloads the
     * submarine's items again.
     */
    private void showDeepDiveMidDiveMessage()
    {
        TFEventDialog dlg = new TFEventDialog();
        dlg.show("Uh oh!", "You stopped mid-dive.\n Ready to finish?", "continue dive", new TFEventDialogListener()
        {
            @Override
            public void actionOnButton()
            {
                Tank currentTank = TankManager.getInstance().getCurrentTank();
                if (currentTank != null)
                {
                    TFSubMarineSprite subMarine = currentTank.getSubmarine();
                    if (subMarine != null)
                    {
                        TapFishActivity.this.setGameState((short) 0);
                        subMarine.downloadItems(subMarine.getNoOfTicketsContain());

                    }
                }
            }
        });
    }

	/**
	 * Timer armed by checkForRateUs5StarMessage. When it ends, the rating prompt appears unless an
	 * event tutorial is running.
	 */
	private class RateGameCounter extends CountDownTimer
	{

		public RateGameCounter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			if (!eventManager.isTutorialInProgress())
			{
				showRateUs5StartMessage();
			}
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

		}
	}

	/**
	 * Class that blinks the text in hudbar when coins/bucks being deducted
	 * above hudbar button content also used for rewarded coins/bucks
	 */
	private class BlinkTextTimer extends CountDownTimer
	{
		private TextView	text			= null;
		private boolean		isRewarded		= false;
		private byte		color			= 0;

		public BlinkTextTimer(long millisInFuture, long countDownInterval, TextView text, boolean isRewarded)
		{
			super(millisInFuture, countDownInterval);
			this.text = text;
			this.isRewarded = isRewarded;
		}

		@Override
		public void onFinish()
		{
			text.setTextColor(Color.WHITE);
		}

		
		@Override
		public void onTick(long millisUntilFinished)
		{
			if (isRewarded)
			{
				// The color byte flips between 0 and 1, so ticks alternate the two colors.
				if (color == 0)
				{
					color = 1;
					text.setTextColor(Color.GREEN);
				}
				else
				{
					color = 0;
					text.setTextColor(Color.WHITE);
				}
			}
			else
			{
				if (color == 0)
				{
					color = 1;
					text.setTextColor(Color.RED);
				}
				else
				{
					color = 0;
					text.setTextColor(Color.WHITE);
				}
			}
		}
	}

	private void showEventExpiryMessage()
	{
		// Reads the localized expiry text, which stays null when the table or key is missing.
		String message = null;
		if ((GapiConfig.getInstance() != null) && (GapiConfig.getInstance().languageResourcesHashMap != null))
		{
			message = GapiConfig.getInstance().languageResourcesHashMap.get("event_expiry_gifting_message");
		}

		if (message != null)
		{
			// The regex matches a literal backslash followed by n in the stored text and turns it
			// into a real line break.
			message = message.replaceAll("\\\\n", "\n");
		}

		DialogManager.getInstance().show(message, null, "OK", null, true, false,
				new DialogNotificationAdapter()
				{
					public void onDismiss()
					{
						super.onDismiss();
					}

					public void onOk()
					{
						DialogManager.getInstance().hide();
					}
				});

	}

	private void showEventGift()
	{
		
		// The gift button is disabled before the expiry check, so a quick second press does
		// nothing.
		eventGiftButtonLayout.setEnabled(false);
		eventGiftButtonLayout.setClickable(false);
		final EventHandler instance = EventHandler.getInstance();
		// An event that has ended first goes through the expiry flow, which opens the rewards list
		// when its dialog closes. Otherwise the list opens at once.
		if ((instance != null)
				&& (instance.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())))
		{
			this.eventExpiryAction(new Callable<Void>()
			{

				public Void call() throws Exception
				{
					new TFDeepDiveGiftRewardsList().showDeepDiveGiftRewardsDialog();
					return null;
				}
			});
		}
		else
		{
			new TFDeepDiveGiftRewardsList().showDeepDiveGiftRewardsDialog();
		}
	}

	private void showRateUs5StartMessage()
	{
		try
		{
			TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
			// Once the user has rated, the prompt never appears again.
			boolean rated = preferences.getBoolean("USER_HAS_RATED_5_STARS", false);

			if (!rated)
			{
				final GapiConfig instance = GapiConfig.getInstance();
				// The prompt also needs rating enabled in the connect response and a user level at
				// least the server's rate level.
				if (instance.responseObject.isRateGameEnabled()
						&& (UserManager.getInstance().level >= instance.responseObject.getRateGameLevel()))
				{
					final String marketUrl;
					GapiConfig config = GapiConfig.getInstance();
					String rateMsg = config.getMsgById("rate_app_message");
					// Falls back to built-in English when the localized message is missing or
					// empty.
					if (rateMsg == null || rateMsg.equals(""))
					{
						rateMsg = "Enjoying TapFish? Please rate us with 5 Stars in the Android Market! Thanks for supporting!";
					}
					marketUrl = instance.responseObject.getRateGameLink();
					// The dialog appears only for a market link that TapFishUtil accepts.
					if (TapFishUtil.validateUrl(marketUrl))
					{
						DialogManager.getInstance().show(rateMsg, "", "Rate", "Cancel", true, true,
								new DialogNotificationListener()
								{
									
									public void onOk()
									{
										DialogManager.getInstance().hide();
										// Offline, only a connection error appears and the rated
										// flag stays false, so the user is asked again later.
										if (!TapFishUtil.isConnectedToInternet())
										{
											String messageToAddToEn = "Unable connecting to the server at the moment. please try later";
											String message = null;
											message = messageToAddToEn;
											final String heading_msg = "Unable to connect";

											DialogManager.getInstance().show(message, heading_msg, "OK", null,
													true, false, new DialogNotificationListener()
													{
														
														public void onOk()
														{
															DialogManager.getInstance().hide();

														}

														
														public void onDismiss()
														{

														}

														
														public void onCancel()
														{

														}

														
														public void onClose()
														{

														}
													});

										}
										else
										{
											// The rated flag is saved before the market opens, so
											// the prompt does not return.
											TFPreferencesManager.getDefaultSharedPreferences()
													.putBoolean("USER_HAS_RATED_5_STARS", true);

											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
											TapFishActivity.getActivity().startActivity(intent);
										}
									}

									
									public void onDismiss()
									{
										// Closing without OK re-arms the timer through
										// checkForRateUs5StarMessage, so the prompt comes back
										// after the configured delay.
										if (!DialogManager.getInstance().isOkPressed)
										{
											checkForRateUs5StarMessage();
										}
									}

									public void onCancel()
									{
										DialogManager.getInstance().hide();
									}

									public void onClose()
									{
										DialogManager.getInstance().hide();
									}
								});
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("TapFishActivity", e);
		}
	}

	/**
	 * Returns true whenever a deep-dive event holds current dive rewards, even when the prompt is
	 * not shown. onClick and isUnloadInProgress use that result to block buttons.
	 */
	private boolean showbuttonDisableMsgDuringUnload()
	{
		boolean showMsgFlag = false;
		EventHandler instance = EventHandler.getInstance();
		if ((instance != null) && (instance.getEventVersion() == FishGameConstants.DeepDiveEventVersion))
		{
			final DeepDiveEvent activeEvent = (DeepDiveEvent) instance.getActiveEvent();
			showMsgFlag = ((activeEvent != null) && (activeEvent.getCurrentDiveRewards() != null) && (activeEvent.getCurrentDiveRewards().size() > 0));

			if (showMsgFlag)
			{

				// The prompt appears only if one is not already open and the event is ready to
				// unload. Yes unloads everything at once and marks the event as not ready.
				if (!unloadPopUpShown && activeEvent.isReadyToUnload())
				{

					unloadPopUpShown = true;
					DialogManager.getInstance().show(
							"Buttons disabled during unloading. Would you like to unload all items instantly?",
							null, "Yes", "No", true, true, new DialogNotificationAdapter()
							{

								
								public void onCancel()
								{
									unloadPopUpShown = false;
									DialogManager.getInstance().hide();
								}

								public void onOk()
								{

									unloadPopUpShown = false;
									TFDeepDiveManager.setUnloadInProgress(true);
									DialogManager.getInstance().hide();
									UnloadRewards.getInstance().bulkUnload();
									activeEvent.setReadyToUnload(false);

								}

								public void onDismiss()
								{
									unloadPopUpShown = false;
								}
							});
				}
			}
		}
		return (showMsgFlag);
	}

	private void soundButtonClick(View view)
	{
		// Flips playback and the icon together, then saves the new state to the music preference.
		if (TapFishSoundManager.getInstance().isMusicOn)
		{
			TapFishSoundManager.getInstance().stopBackgroundMusic();
			toppanelMusic.setImageBitmap(textureManager.getBitmap("toppanel_musicoff"));
			TapFishSoundManager.getInstance().isMusicOn = false;
		}
		else
		{
			TapFishSoundManager.getInstance().playBackgroundMusic(R.raw.bubbles, 100.0F);
			toppanelMusic.setImageBitmap(textureManager.getBitmap("toppanel_musicon"));
			TapFishSoundManager.getInstance().isMusicOn = true;
		}
		TFPreferencesManager.getDefaultSharedPreferences()
				.putBoolean("music", TapFishSoundManager.getInstance().isMusicOn);
	}

	private void startAnimation(View dailyBonusAnimlayout, StoreVirtualItem skins, String path1,
			String path2, int duration)
	{
		// Two frames loop, each shown for duration ms, using bitmaps from this class's item cache.
		final AnimationDrawable finalAnimation = new AnimationDrawable();
		finalAnimation.addFrame(new BitmapDrawable(getBitmap(skins, path1)), duration);
		finalAnimation.addFrame(new BitmapDrawable(getBitmap(skins, path2)), duration);
		finalAnimation.setOneShot(false);
		dailyBonusAnimlayout.setBackgroundDrawable(finalAnimation);

		// start the animation
		dailyBonusAnimlayout.post(new Runnable()
		{
			public void run()
			{
				finalAnimation.start();
			}
		});
	}

	private void storeOptionButtonClick(View view)
	{
		// Same mode-dependent disabling as the breed button, then opens the options menu popup.
		StoreController.getInstance().isFeatureButtonClicked = false;
		if (SocialManager.getInstance().neighborShowing)
		{
			DisableNeighborOperations();
		}
		else
		{
			DisableAllOperations();
		}
		OptionMenuPopup.getInstance().show();
	}  

	private void tankListButtonClick(View view)
	{
		if (SocialManager.getInstance().neighborShowing)
		{
			DisableNeighborOperations();
		}
		else
		{
			DisableAllOperations();
		}
		// Shows the info progress bar and opens the panel only when none is already showing.
		findViewById(R.id.progressBarInfo).setVisibility(View.VISIBLE);
		if (!PopUpManager.getInstance().isPannelManagerShowing)
		{
			PannelManager infoPanel = new PannelManager();
			infoPanel.show(UserManager.getInstance().level, UserManager.getInstance().gameCoins,
					UserManager.getInstance().gameBucks);
		}
	}

	private void tankNameButtonClick(View view)
	{
		// Opens the rename popup for the current tank; the aviary name and the lock icon both lead
		// here.
		DisableAllOperations();
		PopUpManager.getInstance().show(RenameDialogPopup.class,
				new Object[] { TankManager.getInstance().getCurrentTank() });
	}

	private void updateBuyAdsFlag(boolean adShowFlag)
	{
		// Once BUY_ADS_FLAG is true it is never overwritten, so a later "no" cannot undo it. With
		// the flag false, true is stored and false is rewritten.
		final TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();

		final boolean adFlag = prefs.getBoolean("BUY_ADS_FLAG", false);

		if (!adFlag)
		{
			prefs.putBoolean("BUY_ADS_FLAG", adShowFlag);
		}
	}

	private void useDummyUserDetails()
	{
		// Uses the saved social name, or the device udid when that is empty, so the user always
		// has a display name.
		final TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();

		UserManager.getInstance().userInformation = new FriendDB();
		UserManager.getInstance().userInformation.name = prefs.getString("userSocialName",
				"");
		if (UserManager.getInstance().userInformation.name == null
				|| UserManager.getInstance().userInformation.name.equals(""))
		{
			UserManager.getInstance().userInformation.name = GapiConfig.getInstance().udid;
		}
		UserManager.getInstance().userInformation.udid = GapiConfig.getInstance().udid;
		UserManager.getInstance().userInformation.skin = GapiConfig.getInstance().game;
	}

	public void BlinkText(Boolean isRewarded, TextView view)
	{
		// Blinks only while the HUD bar is on screen. Six 300 ms steps (1800 ms) give about six
		// color changes.
		if (isHudbarVisible())
		{
			AnimationsManager.isCoinsAnim = false;
			AnimationsManager.isBuckAnim = false;
			new BlinkTextTimer(300 * 6, 300, view, isRewarded)
					.start();
		}
	}

	/*
	 * Disables all operations in the home screen
	 */
	public void DisableAllOperations()
	{
		// Before loading finishes, the views are still null, so nothing is disabled.
		if(!isLoadingDone)
		{
			return;
		}
		
		if (questListLayout != null)
		{
			// Quest icons are disabled one by one, because disabling their parent layout does not
			// disable its children.
			int count = questListLayout.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View v = questListLayout.getChildAt(i);
				if (v != null)
				{
					v.setEnabled(false);
				}
			}
		}

		questHideButton.setEnabled(false);
		questListLayout.setEnabled(false);
		giftButtonLayout.setEnabled(false);
		settingsButton.setEnabled(false);
		wallpaperBtn.setEnabled(false);
		breedButton.setEnabled(false);

		storeOptionButton.setEnabled(false);
		newToolBarOptionButton.setEnabled(false);
		homeButton.setEnabled(false);
		bookmarkButton.setEnabled(false);

		toppanelInfo.setEnabled(false);
		coinsImage.setEnabled(false);
		bucksImage.setEnabled(false);
		gameAviaryName.setEnabled(false);
		lockTank.setEnabled(false);
		eventButton.setEnabled(false);
		hudBarSlideButton.setEnabled(false);

		// Signals to PopUpManager that a popup owns the screen; EnableAllOperations clears it.
		PopUpManager.getInstance().isPopupOpened = true;
	}

	public void DisableNeighborOperations()
	{
		// Neighbor mode disables only the controls that mode shows. There is no isLoadingDone
		// check here.
		settingsButton.setEnabled(false);
		breedButton.setEnabled(false);

		storeOptionButton.setEnabled(false);
		homeButton.setEnabled(false);
		bookmarkButton.setEnabled(false);

		toppanelInfo.setEnabled(false);
		// The info button also loses clickability, which only EnableNeighborOperations or
		// loadHomeIcons restore.
		toppanelInfo.setClickable(false);
		coinsImage.setEnabled(false);
		bucksImage.setEnabled(false);
		lockTank.setEnabled(false);
		hudBarSlideButton.setEnabled(false);

		PopUpManager.getInstance().isPopupOpened = true;
	}

	/*
	 * Enables all operation in home screen
	 */

	public void EnableAllOperations()
	{
		// Nothing is re-enabled while the tutorial runs or before loading finishes.
		TutorialController tutoController = TutorialController.getInstance();
		if (!tutoController.isTutorialComplete() || !isLoadingDone)
		{
			return;
		}
		
		if (questListLayout != null)
		{
			int count = questListLayout.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View v = questListLayout.getChildAt(i);
				if (v != null)
				{
					v.setEnabled(true);
				}
			}
		}

		questHideButton.setEnabled(true);
		questListLayout.setEnabled(true);
		giftButtonLayout.setEnabled(true);
		settingsButton.setEnabled(true);
		wallpaperBtn.setEnabled(true);
		breedButton.setEnabled(true);

		storeOptionButton.setEnabled(true);
		newToolBarOptionButton.setEnabled(true);
		homeButton.setEnabled(true);
		bookmarkButton.setEnabled(true);

		toppanelInfo.setEnabled(true);
		coinsImage.setEnabled(true);
		bucksImage.setEnabled(true);
		gameAviaryName.setEnabled(true);
		lockTank.setEnabled(true);
		eventButton.setEnabled(true);
		hudBarSlideButton.setEnabled(true);

		// Also lets quest icons respond again and hides the event progress bar that an event press
		// showed.
		questUIShowing = false;
		eventProgressBar.setVisibility(ProgressBar.INVISIBLE);
		PopUpManager.getInstance().isPopupOpened = false;
	}

	public void EnableNeighborOperations()
	{
		// The coins, bucks and lock buttons are not re-enabled here; they stay disabled during the
		// visit.
		settingsButton.setEnabled(true);
		breedButton.setEnabled(true);

		storeOptionButton.setEnabled(true);
		homeButton.setEnabled(true);
		bookmarkButton.setEnabled(true);

		toppanelInfo.setEnabled(true);
		toppanelInfo.setClickable(true);
		hudBarSlideButton.setEnabled(true);

		newToolBarOptionButton.setEnabled(true);

		PopUpManager.getInstance().isPopupOpened = false;
	}

	public boolean actionOnBubbleEventExpiryButtonClick()
	{
		// Returns true only when an EventHandler exists and its event has ended, after starting
		// the expiry flow.
		final EventHandler instance = EventHandler.getInstance();
		boolean performedAction = false;
		if ((instance != null)
				&& instance.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))
		{
			eventExpiryAction();
			performedAction = true;
		}

		return performedAction;
	}

	public void addFreeFishTimerOnHome()
	{
		// Restarts the free fish Z drop timer for an active version 5 event, converting the drop
		// time from minutes to seconds.
		if (EventHandler.getInstance() != null
				&& EventHandler.getInstance().getActiveEvent() != null
				&& EventHandler.getInstance().getEventVersion() == 5
				&& BubbleFishEventHandler.getInstance().isEventActive(
						UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
		{
			((BubbleFishEvent) (EventHandler.getInstance().getActiveEvent()))
					.DropFreeBubbleFishZ(((BubbleFishEvent) (EventHandler.getInstance()
							.getActiveEvent())).getFreeFishDropTimeInMin() * 60);
		}
	}

	public void checkBuyAdsFlag(ConnectResponseModel cResponse)
	{
		// A null response does nothing. A response without a custom map stores false, as does
		// "no"; "yes" stores true; any other value is ignored.
		if (cResponse != null)
		{
			if (cResponse.getCustomMap() == null)
			{
				updateBuyAdsFlag(false);
			}
			else
			{
				String adShow = cResponse.getCustomMap().get("BuyAds");
				if ("no".equalsIgnoreCase(adShow))
				{
					updateBuyAdsFlag(false);
				}
				else if ("yes".equalsIgnoreCase(adShow))
				{
					updateBuyAdsFlag(true);
				}
			}
		}
	}

	public void checkEventExpiryGiftButton()
	{
		// The count is read on the calling thread, and the button is shown on the main thread. A
		// count of 0 leaves its visibility unchanged.
		final int totalRewards = TapFishDataHelper.getInstance()
				.getGlobalGiftRewardItems()
				.size();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				if (totalRewards > 0)
				{

					eventGiftButtonLayout.setVisibility(RelativeLayout.VISIBLE);
					totalEventGifts.setText("" + totalRewards);
				}
			}
		});
	}

	public void checkForRateUs5StarMessage()
	{
		try
		{
			GapiConfig config = GapiConfig.getInstance();
			if (config.responseObject.isRateGameEnabled()
					&& (UserManager.getInstance().level >= config.responseObject.getRateGameLevel()))
			{
				// For example, a 5-minute delay gives 300000 ms, with an interval of 301000.
				// Because the interval exceeds the duration, the timer goes straight to onFinish.
				int rateGameTimeDelayInMins = GapiConfig.getInstance().responseObject.getRateGameNotificationTimeDelay();
				RateGameCounter timer = new RateGameCounter(
						rateGameTimeDelayInMins * 60 * 1000, 1000 
								+ (rateGameTimeDelayInMins * 60 * 1000));
				timer.start();
			}
		}
		catch (Exception e)
		{
			GapiLog.e("TapFishActivity", e);
		}
	}

	public void checkMenuButtonToGlow()
	{
		final ImageView storeFeatureButtonGlow = (ImageView) findViewById(R.id.storeOptionButtonGlowImage);
		if (storeFeatureButtonGlow != null)
		{
			String userTouVersion = TFPreferencesManager.getDefaultSharedPreferences()
					.getString("user_tou_version", "");
			String productTouVersion = TFPreferencesManager.getDefaultSharedPreferences()
					.getString("TERMS_OF_USE_VERSION", "");
			// The menu also glows when the user's accepted terms version differs from the current
			// one.
			boolean userTouCompareFlag = userTouVersion.equalsIgnoreCase(productTouVersion);
			// An event glow wins; otherwise glow only while the breed button is not glowing
			if (shouldMenuButtonGlowForEvent()
					|| ((DailySpinPopup.shouldSpinButtonGlow()
							|| TapFishUtil.shouldUserMessageButtonGlow() || (userTouCompareFlag == false))
							&& (SocialManager.getInstance().neighborShowing == false) && ((UserManager.getInstance().isUserNew() == false) || (UserManager.getInstance().isUserNew() && TFQuestHandler.getInstance()
							.getQuestCompletedInFirstRun() >= 3)) && !checkBreedButtonToGlow()))
			{
				glowMenuButton();
			}
			else
			{
				// Turning the glow off also stops and drops the running menu glow animation.
				stopGlowMenuButton();
				if (dailyBonusButtonAnimation != null)
				{
					dailyBonusButtonAnimation.stop();
					dailyBonusButtonAnimation = null;
				}
			}
		}
	}

    public void dismissSplash() {
        // Can be called from any thread; the dismissal runs on the UI thread, and a null splash is
        // skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tapFishSplash != null) {
                    tapFishSplash.dismiss();
                    tapFishSplash = null;
                }
            }
        });
    }

    public void dailySpinClick(View view) {
        // Clears the store's virtual-item flag and the egg flag, then shows the popup right away.
        com.dalrinor.tapfish.popup.store.StoreController.getInstance().viShowing = false; //reset storefish egg
        isFishEggOpenedFromTool = false;
        showDailySpinPopup(true);
    }

    //------------------AD CODE STARTS HERE--------------------//

    public void displayAd() {
        // Ads appear only during a neighbor visit, or while one is loading, when ADMOB_STATUS is
        // on and BUY_ADS_FLAG is off. A new banner view is created on each call.
        if (SocialManager.getInstance().neighborShowing || SocialManager.getInstance().neighborInProgress) {
            TFSharedPreferences tfPrefsAndroid = TFPreferencesManager.getDefaultSharedPreferences();
            boolean status = tfPrefsAndroid.getBoolean("ADMOB_STATUS",
                    false);
            boolean buyAdsStatus = tfPrefsAndroid.getBoolean("BUY_ADS_FLAG", false);
            if (status && !buyAdsStatus) {
                adView = new MobclixMMABannerXLAdView(BaseActivity.getContext());


                adRelativeLayout.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);

                adView.getAd();
                // add the ad view to the parent
                adRelativeLayout.addView(adView);

              // Starts the timer that removes this banner, if ads were enabled at setup.
              if (splashCounter != null) {
                    this.splashCounter.start();
                }

            } else {
                adRelativeLayout.setVisibility(View.GONE);

            }
        }
    }

    //-----------------AD CODE ENDS HERE-------------------------//

    public void closeNewToolBar(){
        // Closes in two steps: a 300 ms rise by a tenth of the parent height, then a 300 ms drop
        // to one full height below before the views are hidden. toolOptionClicked clears only at
        // the very end.
        backgroundNewToolBarOptionButton.setBackgroundResource(R.drawable.tfslider_bubble_up_arrow);
        TranslateAnimation inFromTopToOff =  outToTopAnimation(0.0f,-0.1f, 300);
        inFromTopToOff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation offToOffFromBottom =  inFromTopAnimation(-0.1f,1.f,300);
                offToOffFromBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        sliderRelativeLayout.setVisibility(View.GONE);
                        pointerSlideButton.setVisibility(View.GONE);
                        cleanSlideButton.setVisibility(View.GONE);
                        loveSlideButton.setVisibility(View.GONE);
                        foodSlideButton.setVisibility(View.GONE);
                        fishEggSlideButton.setVisibility(View.GONE);
                        toolOptionClicked = false;
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                sliderRelativeLayout.startAnimation(offToOffFromBottom);

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        sliderRelativeLayout.startAnimation(inFromTopToOff);
    }

    public void loadQuests() {
        // Rebuilds the quest bar with no completion callback.
        loadQuests(null);
    }

    public GameView getGameView() {
        return gameView;
    }

    public String getInAppUserId() {
        return inAppUserId;
    }

    public short getMenuLastState() {
        return menuLastState;
    }

    public boolean isHudbarVisible() {
        // Reads the tag that the HUD button case in onClick sets.
        return (hudBarSlideButton.getTag().toString().equals("1") ? true : false);
    }

    public boolean isNewToolBarShowing() {
        // An unbound slider layout counts as showing. Before setup, a call therefore reports true,
        // and onClick would try to close the bar.
        return sliderRelativeLayout == null || sliderRelativeLayout.getVisibility() != View.GONE;
    }

    /**
     * Gathers the end time, gifting delay, reward tier, leaderboard id, name and artifacts from
     * the EventHandler event, or from the training event when there is no active event. The
     * gifting manager first records these and then processes gifts. Without either source, version
     * -1 and empty artifacts are passed.
     */
    public void evaluateExpiredEventsGifts() {
        String leaderBoardId = null;
        String eventName = null;
        long latestEventEndTime = 0, giftsDelayTime = 0;
        int latestEventVersion = -1;
        HashMap<String, Artifact> artifacts = new HashMap<String, Artifact>();
        short rewardsTierVersion = 0;
        if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null) {
            leaderBoardId = EventHandler.getInstance().getActiveEvent().getLeaderBoardId();
            giftsDelayTime = EventHandler.getInstance().getActiveEvent().getGiftsDelayTime();
            latestEventEndTime = EventHandler.getInstance().getActiveEvent().getEndTime();
            rewardsTierVersion = EventHandler.getInstance().getActiveEvent().getRewardTierVersion();
            latestEventVersion = EventHandler.getInstance().getEventVersion();
            if (EventHandler.getInstance().getActiveEvent().getEventVirtualItem() != null)
                eventName = EventHandler.getInstance().getActiveEvent().getEventVirtualItem().getName();
            // Artifacts come from the deep-dive or the version 5 event class; other versions keep
            // the empty map.
            if (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
                artifacts = ((DeepDiveEvent)EventHandler.getInstance().getActiveEvent()).getArtifacts();
            } else if (EventHandler.getInstance().getEventVersion() == 5) {
                artifacts = ((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getArtifacts();
            }
        } else if (TFTrainingEventHandler.getInstance() != null &&
                (TFTrainingEventHandler.getInstance().isEventDataCorrupt() != 1 && TFTrainingEventHandler.getInstance().isEventDataCorrupt() != 2)) {
            TFTrainingEventModel currentTrainingEvent = TFTrainingEventHandler.getInstance().getCurrentEventItem();
            if (currentTrainingEvent != null && currentTrainingEvent.getCsvDataModel() != null) {
                giftsDelayTime = currentTrainingEvent.getGiftingDelayTime();
                rewardsTierVersion = currentTrainingEvent.getCsvDataModel().getRewardsTierVersion();
                leaderBoardId = currentTrainingEvent.getLeaderBoardId();
                eventName = currentTrainingEvent.getEventName();
                latestEventVersion = currentTrainingEvent.getEventVersion();
                latestEventEndTime = currentTrainingEvent.getEndTime();
                artifacts = currentTrainingEvent.getCsvDataModel().getArtifacts();
            }
        }
        PostEventGiftingManager.getInstance().updateCurrentEventData(latestEventVersion, leaderBoardId, eventName, giftsDelayTime, latestEventEndTime, artifacts);
        PostEventGiftingManager.getInstance().processEventGifting(latestEventVersion, leaderBoardId, eventName, giftsDelayTime, latestEventEndTime, rewardsTierVersion, artifacts);
    }

    public void eventExpiryAction() {
        eventExpiryAction(null);
    }


    /**
     * With no active-event row, or once the refunded-items status is 1, the callable runs
     * immediately. Otherwise an expiry dialog appears on the UI thread; OK hides it and the event
     * button, and dismissal runs the callable.
     */
    public void eventExpiryAction(final Callable<Void> callable) {
        ActiveEventDB activeEventDB = TapFishDataHelper.getInstance()
                .getActiveEventDB();

        if (activeEventDB == null
                || activeEventDB.getEventStatusOfRefundedItems() == 1) {

            if (callable != null) {
                try {
                    callable.call();
                } catch (Exception e) {
                    GapiLog.e("TapFishActivity(eventExpiryAction)", e);
                }
            }

            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = null;
                if (GapiConfig.getInstance() != null
                        && GapiConfig.getInstance().languageResourcesHashMap != null) {
                    msg = GapiConfig
                            .getInstance().languageResourcesHashMap
                            .get("event_expiry_gifting_message");
                }
                // replacing "\\n" with "\n"
                if (msg != null) {
                    msg = msg.replaceAll("\\\\n", "\n");
                }

                DialogManager.getInstance().show(msg, null,
                        "OK", null, true, false, new DialogNotificationAdapter() {

                            @Override
                            public void onDismiss() {
                                super.onDismiss();

                                DialogManager.getInstance().hide();

                                if (callable != null) {
                                    try {
                                        callable.call();
                                    } catch (Exception e) {
                                        GapiLog.e("TapFishActivity(eventExpiryAction)", e);
                                    }
                                }
                            }

                            @Override
                            public void onOk() {
                                DialogManager.getInstance().hide();
                                hideEventButton();
                            }

                        });

                // The event is expired in the gifting manager right after the dialog appears,
                // without waiting for the user.
                PostEventGiftingManager.getInstance().expireCurrentEvent();
            }
        });
    }

    public void hideEventButton() {
        // hide the event button
        eventButton.setVisibility(View.GONE);
        eventNotification.setVisibility(View.GONE);
        eventProgressBar.setVisibility(View.GONE);
    }

    public boolean getQuestUIShowing() {
        return questUIShowing;
    }

    /**
     * Picks the event button variant: 1 first event, 2 breeding, 3 training, 4 deep dive, 5
     * version 5. -3 and -2 mean corrupt training or breeding data and return early.
     */
    public int getEventButtonDecision() {

        int decision = 0;
        boolean areEventFishAdded = false;
        try {
            if (EventManager.getInstance().isEventActive()
                    && EventManager.getInstance().getEventTimeRemainingString() != null
                    && EventManager.getInstance().haveFirstEventFish()) {
                areEventFishAdded = true;
            }
            TFBreedingEventStoreItem breedingEvent = TFBreedingEventHandler.getInstance().getCurrentEventItem();
            TFTrainingEventHandler trainingEventHandler = TFTrainingEventHandler.getInstance();


            // Corruption checks are reached only when no training or breeding item exists and the
            // first event is active with time left.
            if (!(trainingEventHandler.isEventItemNull()) || breedingEvent != null || !EventManager.getInstance().isEventActive() || EventManager.getInstance().getEventTimeRemainingString() == null) {
                if (areEventFishAdded) {
                    decision = 1;
                } else if (TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS) {
                    decision = 2;
                } else if ((trainingEventHandler.getTutotialState() != -1 && trainingEventHandler.getTutotialState() != 1) && trainingEventHandler.isTrainingEventActive()) {
                    decision = 3;
                }
            } else if (trainingEventHandler.isEventDataCorrupt() == 1 && TFTrainingEventHandler.getInstance().isEventEnable()) {
                return -3; //Training event corrupted

            } else if (TFBreedingEventHandler.getInstance().isEventDataCorrupt()) {
                return -2; //breeding event corrupted
            }

            // The EventHandler checks override what the first block chose.
            if (EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
                decision = 4;
            }

            if (EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 5 && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
                decision = 5;
            }
            // These override everything above. An active training event returns 3, and an
            // available breeding event returns 2. An active timed first event changes the result
            // to 1, even over a 4 or 5 chosen above.
            if (trainingEventHandler.isTrainingEventActive()) {
                return 3;
            } else if (TFBreedingEventHandler.getInstance().isEventAvailableWithVItem(breedingEvent)) {
                return 2;
            } else if ((EventManager.getInstance().getEventTimeRemainingString() != null) && EventManager.getInstance().isEventActive()) {
                decision = 1;
            }
            return decision;
        } catch (Exception e) {
            // An exception returns whatever decision had been reached so far.
            GapiLog.e("TapFishActivity", e);
        }
        return decision;
    }

    public TextView getEventNotificationText() {
        return eventNotification;
    }


    public StoreManager getStoreManager() {
        // Returns a new manager on every call, built over the stores list that StoreController
        // keeps.
        return new StoreManager(com.dalrinor.tapfish.popup.store.StoreController.getInstance().storesOnlyForStoreManager);
    }

    public boolean isLargeScreen() {

        return false;
    }

    public void glowBreedButton() {
        // The view is looked up again here because stopBreedButtonGlow drops the reference.
        breedButtonGlowImage = (ImageView)findViewById(R.id.breedButtonGlowImage);

        breedButtonGlowAnimation = startAnimationFromDrawableImages(breedButtonGlowImage, "circle_glow1", "circle_glow2", "circle_glow3",500, false);
        breedButtonGlowImage.setVisibility(View.VISIBLE);
    }

    public void glowMenuButton() {
        // Three glow frames at 500 ms each, looping until stopGlowMenuButton clears the
        // background.
        ImageView storeOptionButtonGlowImage = (ImageView)findViewById(R.id.storeOptionButtonGlowImage);

        dailyBonusButtonAnimation = startAnimationFromDrawableImages(storeOptionButtonGlowImage, "circle_glow1", "circle_glow2", "circle_glow3",500, false);
        storeOptionButtonGlowImage.setVisibility(View.VISIBLE);
    }

    @Override
    public String keywords() {
        return null;
    }

    /**
     * For an active version 5 event, registers a glow timer under "bubbleLoveGlowTimer", replacing
     * any earlier entry in the map, and adds it to the event's scheduler.
     */
    public void initializeGlowTimer() {
        if(EventHandler.getInstance() == null) return;
        Event activeEvent = EventHandler.getInstance().getActiveEvent();
        if ((activeEvent == null) || (EventHandler.getInstance().getEventVersion() != 5)) return;
        long currentTime = GameTimeUtil.getInstance().getCurrentTime();

        long time = 1;
        GlowTimedEvent glowTimedEvent = new GlowTimedEvent(time, currentTime);
        activeEvent.getTimerEvent().put("bubbleLoveGlowTimer", glowTimedEvent);
        activeEvent.getTimedEventScheduler().addTimedEvent(glowTimedEvent);
    }

    /**
     * Expects an EventHandler with a current state. With no detail row, a finished dive, or no
     * rewards table, it returns true.
     */
    public boolean isDiveCompleted() {
        DeepDiveLevelDetailTable levelDetailTable = (DeepDiveLevelDetailTable) EventHandler.getInstance()
                .getCurrentEventState().getStateTable("deep_dive_level_detail");
        if (!levelDetailTable.isEmpty()) {
            DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple levelDetail = levelDetailTable.get(0);
            if (levelDetail != null && !levelDetail.isDiveComplete() && levelDetail.getRewardsTable() != null) {
                // For example, 10 rewards at dive level 3 gives 4, which is below 10, so the dive
                // counts as unfinished. Only at level 0 with an even count does the index equal
                // the size and the dive count as complete.
                int rewardIndex = levelDetail.getRewardsTable().size() - levelDetail.getDiveLevel() * 2;
                if (!levelDetail.isRewardCountEven()) {
                    rewardIndex = rewardIndex - 1;
                }
                if (rewardIndex < levelDetail.getRewardsTable().size()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only deep-dive events can block. Once the monster is found, the unload flag is cleared and
     * false returned. Otherwise the answer comes from showbuttonDisableMsgDuringUnload, which may
     * show the unload prompt on any click.
     */
    public boolean isUnloadInProgress() {
        boolean unloadInProgress = false;
        EventHandler eventHandler = EventHandler.getInstance();
        if (eventHandler != null && eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
            EventState eventState = eventHandler.getCurrentEventState();
            if (eventState != null) {
                DeepDiveLevelDetailTable levelDetailTable = (DeepDiveLevelDetailTable) eventState.getStateTable("deep_dive_level_detail");
                if (levelDetailTable != null && !levelDetailTable.isEmpty()) {
                    DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple levelDetail = levelDetailTable.get(0);
                    // once the monster is found the unload is over
                    if (levelDetail != null && levelDetail.isMonsterFound()) {
                        TFDeepDiveManager.setUnloadInProgress(false);
                        return false;
                    }
                }
            }
            unloadInProgress = showbuttonDisableMsgDuringUnload();
        }
        return unloadInProgress;
    }

    /**
     * Restores the home HUD after the return from a neighbor. It shows the currency, XP and level,
     * the quests (collapsed if they were hidden), the breed and menu buttons and the panel. It
     * then re-enables operations and rechecks the menu glow.
     */
    public void loadHomeIcons() {

        toppanelInfo.setClickable(true);

        // Showing HUD bar
        progressBarTop.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        coinsImage.setVisibility(View.VISIBLE);
        bucksImage.setVisibility(View.VISIBLE);
        coinsStatus.setVisibility(View.VISIBLE);
        bucksStatus.setVisibility(View.VISIBLE);
        xpStatus.setVisibility(View.VISIBLE);
        gameLevel.setVisibility(View.VISIBLE);
        xpStatusBackground.setVisibility(View.VISIBLE);


        // Show Quest related UI Actions
        ArrayList<String> quests = TFQuestHandler.getInstance().getQuestArrayForUI();
        if ((quests != null) && (quests.size() > 0)) {
            questListLayout.setVisibility(View.VISIBLE);
            questHideButton.setVisibility(View.VISIBLE);
            if (!isQuestsVisible) {
                questHideButton.setTag("0");
                questHideButton.setImageBitmap(TextureManager
                        .getInstance().getBitmap(
                                "toparrow_right"));
                questListLayout.setVisibility(View.INVISIBLE);
                isQuestsVisible = true;
            }
        }

        // Breed button display on Menu
        if (breedButtonGlowImage != null) {
            breedButtonGlowImage.setVisibility(View.VISIBLE);
        }
        breedButton.setVisibility(View.VISIBLE);


        storeOptionButton.setVisibility(View.VISIBLE);
        menuButtonText.setVisibility(View.VISIBLE);
        breedButtonText.setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.storeOptionButtonGlowImage)).setVisibility(View.VISIBLE);
        gameAviaryName.setClickable(true);

        // The breed count badge stays hidden at "0", the same rule setBreedCount applies.
        if (breedCountTextView.getText().equals("0")) {
            breedCountTextView.setVisibility(View.GONE);
        } else {
            breedCountTextView.setVisibility(View.VISIBLE);
        }


        storeOptionButtonLayout.setVisibility(View.VISIBLE);


        PannelManager pannelManager = new PannelManager();
        pannelManager.add.setVisibility(View.VISIBLE);
        pannelManager.coinsInfo.setVisibility(View.VISIBLE);
        EnableAllOperations();
        checkMenuButtonToGlow();
    }


    private class TapFishGetFriendListNotificationListener implements
            GetFriendListNotificationListener {
        public void onCancel() {
        }

        /**
         * Converts each server friend into a FriendDB row with type "FRIEND" and replaces the
         * stored list with them. A notice appears only after the tutorial.
         */
        public void onSuccess(ArrayList<FriendConfig> friendList) {
            ArrayList<FriendDB> updatedFriendList = new ArrayList<FriendDB>();
            FriendDB friendDB;
            for (FriendConfig friend : friendList) {
                friendDB = new FriendDB();
                friendDB.name = friend.getUsername();
                friendDB.udid = friend.getUdid();
                friendDB.type = "FRIEND";
                friendDB.skin = friend.getGame();
                updatedFriendList.add(friendDB);
            }

            TapFishDataHelper.getInstance().updateFriendList(
                    updatedFriendList);
            if(m_Activity != null && TutorialController.getInstance().isTutorialComplete()) {
                String newFriendMsg = GapiConfig.getInstance().getMsgById("friend_list_updated");
                TapFishBubblePopupManager tapFishBubblePopupManager= TapFishBubblePopupManager.getInstance();
                tapFishBubblePopupManager.show(newFriendMsg);
            }
        }

        public void onFailure(String errorCode) {
        }

        public void onNetworkFailure(String errorCode) {
        }
    }

    /**
     * Requests the friend list under the current display name, so userInformation must already be
     * set.
     */
    public void getFriendListFromServer() {
        Friend friend = new Friend();
        friend.getFriends(new TapFishGetFriendListNotificationListener(),
                UserManager.getInstance().userInformation.name);
    }

	/**
	 * Returns without calling caller while visiting a neighbor, during the tutorial, or when there
	 * are no quests.
	 */
	public void loadQuests(final Callable<Void> caller)
	{
		if (SocialManager.getInstance().neighborShowing){
			return;
		}
		if (!TutorialController.getInstance().isTutorialComplete())
		{
			return;
		}
		
		
		// The bar is emptied and the arrow reset to expanded before the icons are rebuilt.
		questListLayout.removeAllViews();
		ArrayList<String> questArray = TFQuestHandler.getInstance().getQuestArrayForUI();
		
		questHideButton.setTag("1");
		questHideButton.setImageBitmap(TextureManager.getInstance().getBitmap("toparrow_left"));
		int i = 0;
		if(questArray != null && questArray.size() > 0)
		{
			questHideButton.setVisibility(View.VISIBLE);
			questListLayout.setVisibility(View.VISIBLE);
			if(!isQuestsVisible)
			{
				questHideButton.setTag("0");
				questHideButton.setImageBitmap(TextureManager.getInstance().getBitmap("toparrow_right"));
				questListLayout.setVisibility(View.INVISIBLE);
				isQuestsVisible = true;
			}
			// Icons are 85 by 82 before scaling. Quests whose art is not yet available get a
			// progress bar in their place and are queued for download.
			ViewGroup.LayoutParams imgViewParams = null;
			
			ArrayList<StoreVirtualItem> dwList = new ArrayList<StoreVirtualItem>();
			ArrayList<String> questIdList = new ArrayList<String>(3);
			for (String questId : questArray) 
			{
				imgViewParams = new ViewGroup.LayoutParams(85, 82);
				ImageView imgView = new ImageView(BaseActivity.getContext());
				imgView.setTag(questId);
				imgView.setLayoutParams(imgViewParams);
							
				TFQuestStoreItem questItem = TFQuestHandler.getInstance().getQuestStoreItem(questId);
			
				if (questItem != null )
				{
					StoreVirtualItem questStoreItem = questItem.getQuestStoreItem_();
					if ( questStoreItem != null )
					{
						// Art is ready when the item is local or has a non-empty path.
						if ( questStoreItem.isLocal() || (!questStoreItem.getPath().equals("")) ){
							TFQuestModel quest = TFQuestHandler.getInstance().getQuestModel(questItem.questId() + "");
							boolean questOpened = false;
							if ( TFQuestHandler.getInstance().getOpenQuestMap().containsKey(questItem.questId())){
								questOpened = TFQuestHandler.getInstance().getOpenQuestMap().get(questItem.questId());
							}
							// A quest without a model is accepted when it needs no earlier quest
							// or its required quest has been rewarded. Its model is created after
							// the loop.
							if ( quest == null )
							{
								TFQuestStoreItem requiredQuestItem = TFQuestHandler.getInstance().getQuestStoreItem(questItem.questRequiredId());
								if (requiredQuestItem == null )
								{
									questIdList.add(questItem.questId() + "");
									FlurryHandler.logFlurryEventQuestAccepted(questItem.questId() + "", questItem.questName());
								}else{
									if (requiredQuestItem != null && TFQuestHandler.getInstance().isQuestRewardedWithStoreId( requiredQuestItem.questId()) ){
										questIdList.add(questItem.questId() + "");
										FlurryHandler.logFlurryEventQuestAccepted(questItem.questId() + "", questItem.questName());
									}
								}
							}
							// the first and fourth quests animate until opened, completed quests always animate
							if ( ((i != 0 && i != 3) || questOpened) && (quest == null || !quest.isCompleted()) )
							{
								// Static icons use frame "1", scaled to the screen size.
								imgView.setBackgroundDrawable(new BitmapDrawable(ViewFactory.getInstance().scaleBitmap(getBitmap(questStoreItem, "1"), (int)GameUIManager.screenWidth, (int) GameUIManager.screenHeight)));
							}
							else
							{
								startAnimation(imgView, questStoreItem, "1", "2", 500);
							}
							questListLayout.addView(imgView);
							imgView.setOnClickListener(questIconClickListener);
						}else{
							dwList.add(questStoreItem);
							ProgressBar pr = new ProgressBar(BaseActivity.getContext());
							ViewGroup.LayoutParams envItemLayoutParams = new ViewGroup.LayoutParams(85, 82);
							pr.setLayoutParams(envItemLayoutParams);
							questListLayout.addView(pr);
						}
					}
				}
				// i counts every quest id, including ones skipped for a missing item, so the
				// position checks refer to the quest array and not to the icons added.
				i++;
			}
			// The bar is laid out as 450 by 82 with a 53 margin, scaled, and then allowed to wrap
			// its content.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(450, 82);
			layoutParams.leftMargin = 53;
			questListLayout.setLayoutParams(layoutParams);
			ViewFactory.getInstance().scaleView(questListLayout);
			questListLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			questListLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Creates the models for newly accepted quests.
			if ( questIdList.size() > 0 ){
				for (int k = 0; k < questIdList.size(); k ++ )
				{
					TFQuestStoreItem questItem = TFQuestHandler.getInstance().getQuestStoreItem(questIdList.get(k));
					if (questItem != null )
					{
						TFQuestHandler.getInstance().addQuestModelOfQuestItem(questItem);
					}
				}
		
			}
			
			if ( dwList.size() > 0 ){
				// After a successful download the bar is redrawn on the main thread before caller
				// runs. A failed download still calls caller, without a redraw.
				DownloadResourcesDialog.getInstance().downloadResources(dwList, "", new DownloadResourcesListener()
				{
					@Override
					public void onDownloadSuccess()
					{
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								TFQuestHandler.getInstance().redrawQuestBar();
								if(caller != null){
									try {
										caller.call();
									} catch (Exception e) {
										GapiLog.e("TapFishActivity", e);
									}
								}
							}
						});
			
					};
					@Override
					public void onDownloadStart(){};
					@Override
					public void onDownloadFailure(String message) 
					{
						if(caller != null){
							try {
								caller.call();
							} catch (Exception e) {
								GapiLog.e("TapFishActivity", e);
							}
						}
						GapiLog.i("", "");
					}
				},false);
			}else{
				// With nothing to download, caller runs immediately.
				if(caller != null){
					try {
						caller.call();
					} catch (Exception e) {
						GapiLog.e("TapFishActivity", e);
					}
				}
			}
			
		}
		else
		{
			// no quest is present
			questHideButton.setVisibility(View.GONE);
			questListLayout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * change UI for neighbor
	 */
	public void neighborLoaded() {

		// Switches the HUD to neighbor mode. It hides home-only controls and currency displays,
		// disables the tank and currency buttons, and stops the breed glow. It also hides the
		// event button and gift badge and stops the bubble free-fish and training timers, which
		// would otherwise act on home state.
		settingsButton.setVisibility(View.GONE);
		questHideButton.setVisibility(View.GONE);
		questListLayout.setVisibility(View.GONE);
		giftButtonLayout.setVisibility(View.GONE);
		menuButtonText.setVisibility(View.GONE);
		breedButtonText.setVisibility(View.GONE);
		breedCountTextView.setVisibility(View.GONE);
		storeOptionButton.setVisibility(View.GONE);
		if (breedButtonGlowAnimation != null && breedButtonGlowImage != null)
		{
			breedButtonGlowAnimation.stop();
			breedButtonGlowImage.setVisibility(View.GONE);
		}
		breedButton.setVisibility(View.GONE);
		storeOptionButtonLayout.setVisibility(View.GONE);
		coinsImage.setEnabled(false);
		bucksImage.setEnabled(false);
		gameAviaryName.setEnabled(false);
		gameAviaryName.setClickable(false);
		lockTank.setEnabled(false);
		homeButton.setVisibility(View.VISIBLE);
		coinsImage.setVisibility(View.INVISIBLE);
		bucksImage.setVisibility(View.INVISIBLE);
		coinsStatus.setVisibility(View.INVISIBLE); 
		bucksStatus.setVisibility(View.INVISIBLE); 
		xpStatus.setVisibility(View.INVISIBLE);
		gameLevel.setVisibility(View.INVISIBLE);
		wallpaperBtn.setVisibility(View.GONE);
		PannelManager pannelManager = new PannelManager();
		pannelManager.add.setVisibility(View.INVISIBLE);
		pannelManager.coinsInfo.setVisibility(View.INVISIBLE);
		xpStatusBackground.setVisibility(View.INVISIBLE);			
		progressBarTop.setVisibility(View.INVISIBLE);
		getActivity().setGameState((short)0); 
		eventGiftButtonLayout.setVisibility(View.GONE);
		findViewById(R.id.storeOptionButtonGlowImage).setVisibility(View.INVISIBLE);
		hideEventButton();
		// The training timers are removed here; the bubble free-fish timer is restarted by
		// addFreeFishTimerOnHome on return.
		removeFreeFishTimerForNeighbor();
		removeTrainingEventTimers();
	}
	
		/**
	 * change UI for neighbor unloaded
	 */
	public void neighborUnloaded() {

		// Undoes neighborLoaded for the top panel and restarts the free-fish timer. The wallpaper
		// button stays hidden, and the quests and menu return through loadHomeIcons.
		coinsImage.setEnabled(true);
		bucksImage.setEnabled(true);
		gameAviaryName.setEnabled(true);
		lockTank.setEnabled(true);
		homeButton.setVisibility(View.INVISIBLE);
		bookmarkButton.setVisibility(View.GONE);
		coinsImage.setVisibility(View.VISIBLE);
		bucksImage.setVisibility(View.VISIBLE);
		coinsStatus.setVisibility(View.VISIBLE); 
		bucksStatus.setVisibility(View.VISIBLE); 
		xpStatus.setVisibility(View.VISIBLE);
		gameLevel.setVisibility(View.VISIBLE);
		wallpaperBtn.setVisibility(View.GONE);
		PannelManager pannelManager = new PannelManager();
		pannelManager.add.setVisibility(View.VISIBLE);
		pannelManager.coinsInfo.setVisibility(View.VISIBLE);

		xpStatusBackground.setVisibility(View.VISIBLE);			
		progressBarTop.setVisibility(View.VISIBLE);
		getActivity().setGameState((short) 0);
		addFreeFishTimerOnHome();
	}

	/**
	 * Opens the sliding tool bar with its animation, or closes it if it is already showing
	 * @param view
	 */
	public void newToolBarOptionButtonClick(View view)
	{
		// Opening starts a full parent height below and rises to a tenth above in 300 ms, then
		// settles back to 0 in another 300 ms.
		if (!isNewToolBarShowing())
		{
			TranslateAnimation anim = outToTopAnimation(1f, -0.1f, 300);
			sliderRelativeLayout.bringToFront();
			backgroundNewToolBarOptionButton.setBackgroundResource(R.drawable.tfslider_bubble_down_arrow);
			sliderRelativeLayout.setVisibility(View.VISIBLE);
			pointerSlideButton.setVisibility(View.VISIBLE);
			foodSlideButton.setVisibility(View.VISIBLE);
			fishEggSlideButton.setVisibility(View.VISIBLE);
			loveSlideButton.setVisibility(View.VISIBLE);
			cleanSlideButton.setVisibility(View.VISIBLE);
			loveSlideTextView.setVisibility(View.VISIBLE);
			fishEggSlideTextView.setVisibility(View.VISIBLE);
			// The love glow appears only for a version 5 event and only if toolButtonAnimation has
			// already been set.
			if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent()!= null && EventHandler.getInstance().getEventVersion() == 5 &&  loveButtonLayout != null && toolButtonAnimation != null)
			{
				loveButtonAnimation =  startAnimationFromDrawableImages(loveButtonLayout, "circle_glow1", "circle_glow2", "circle_glow3", 500, false);
				loveButtonLayout.setVisibility(View.VISIBLE);
			}

			// Neighbor mode hides the love and fish-egg tools.
			if (SocialManager.getInstance().neighborShowing) {
				loveSlideButton.setVisibility(View.GONE);
				fishEggSlideButton.setVisibility(View.GONE);
				loveSlideTextView.setVisibility(View.GONE);
				fishEggSlideTextView.setVisibility(View.GONE);
			}

			sliderRelativeLayout.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					TranslateAnimation anim = inFromTopAnimation(-0.1f, 0f, 300);
					// During the tutorial, the end of the settle step reports to the tutorial
					// controller, passing the fish-egg button so it can be highlighted.
					if (!TutorialController.getInstance().isTutorialComplete()) {
						anim.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								HashMap actionParams = new HashMap();
								actionParams.put("FishEggButton", fishEggSlideButton);
								TutorialController.getInstance().logTutorialActionOfType(TutorialUtil.kTutorialActionType.ToolsSlideOutAnimationComplete, actionParams);
									
							}
						});
					}
					sliderRelativeLayout.startAnimation(anim);
				}
			});
		}
		else
		{
			closeNewToolBar();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2000 is the request code used by wallpaperButtonClick. If this app's wallpaper is now
		// active, the home screen opens. Pending billing codes go to the billing manager, and
		// super receives them only when the manager does not handle them.
		TransparentDialog.getInstance().hide();
		if( requestCode == 2000 ){
			WallpaperManager wp = WallpaperManager.getInstance(getContext());
			if(wp != null && wp.getWallpaperInfo() != null && wp.getWallpaperInfo().getPackageName() != null){
				if(wp.getWallpaperInfo().getPackageName().equalsIgnoreCase(getContext().getPackageName())){
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
				}					
			}
		}else if (InAppBillingManager.getInstance().isRequestCodeOfPendingTransaction(requestCode)){
			Log.v("Tag", "Testing requestCode matched");
			if(!InAppBillingManager.getInstance().handleActivityResult(requestCode, resultCode, data))			    	
			    super.onActivityResult(requestCode, resultCode, data);
		}else{
			Log.v("Tag", "Testing requestCode NOT matched");
		}
	}

	@Override
	public void onAdClick(MobclixAdView adView) {
			
	}

	@Override
	protected void onDestroy() {
		// Unregisters the ticker and then ends the whole process, so no game state outlives the
		// activity.
		GapiLog.i("lifecycle", "TapFishActivity onDestroy");
        
		GapiLog.i("FLURRY", "Stoping with activity " + BaseActivity.getContext());         
        
    	if (gameTimeTicker != null)
    	{
	        unregisterReceiver(gameTimeTicker);
    	}

        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }  
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A restored instance kills the process instead of rebuilding, so the game always starts
		// fresh.
		if (savedInstanceState != null)
		{
            android.os.Process.killProcess(android.os.Process.myPid());// Cause application to shutdown 
		}

		m_Activity = this;

		// Clears any pending currency store request left from before.
		TFPreferencesManager.getDefaultSharedPreferences().putString("showInapp", "");

		// Screen size is measured before the splash, because the view scaling in
		// TFActivityOnCreate depends on it.
		GameUIManager.initScreenSize();
		showGameLoadingScreen();
		
	}
	
	@Override
	public void onClick(View view)
	{
		// Ignore any onClick call while the waiting for loading screen
		if( loadingTank.getVisibility() == View.VISIBLE)
		{
			return;
		}
		
		// Steps run in order: ignore clicks during tank loading and dive unload, close an open
		// tool bar, reset the game state, then dispatch on the view id.
		int viewId = view.getId();		
		
		if ( isUnloadInProgress() )
		{
			return;
		}

		// With the tool bar open, a press closes it and goes no further, unless it was one of the
		// five slider tools.
		if(isNewToolBarShowing() == true)
		{
			closeNewToolBar();
			
			if(viewId != R.id.foodSliderButton && 
					viewId != R.id.pointerSliderButton &&
					viewId != R.id.fishEggSliderButton &&
					viewId != R.id.loveSliderButton &&
					viewId != R.id.cleanSliderButton)
					return;
		}	

		TankManager.getInstance().deselectItem();

		// Every press except the option and HUD buttons returns to state 0 and turns clam touches
		// back on.
		if (viewId != R.id.optionButton && viewId != R.id.hudbarslideunslidebutton)
		{
			setGameState( (short) 0 );	
			if(TankManager.getInstance().getCurrentTank().getClamLayer() != null)
				if(TankManager.getInstance().getCurrentTank().getClamLayer().isTouchEnabled() == false)
	            	TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);
		}
		
		switch( viewId )
		{
			case R.id.homeButton: 
				homeButtonClick(view);
				break;
			case R.id.bookmarkButton: 
				bookmarkNeighborClick(view);
				break;				
			case R.id.settingsButton: 
				PopUpManager.getInstance().show(SettingsPopup.class,null);
				break;			
			case R.id.info: 
				tankListButtonClick(view);
				break;			
				
			case R.id.gameAviaryName:
				tankNameButtonClick(view);
				break;
				
			case R.id.LockTank:
				tankNameButtonClick(view);
				break;
			case R.id.wallpaperButton:
				wallpaperButtonClick(view);
				break;				
			case R.id.breedButton:
				// Marks the breeding lab as showing and stops the breed glow before the lab opens.
				BreedingLabDialog.getInstance().isbreedingLabDialogShowing = true;
				stopBreedButtonGlow();
				breedButtonClick(view);
				break;
				
			case R.id.storeOptionButton:
				// Marks the menu manager as showing before the options popup opens.
				PopUpManager.getInstance().isMenuManagerShowing = true;
				storeOptionButtonClick(view);
				break;				
			case R.id.fishEggSliderButton:
			{
				if (toolOptionClicked)
				{
					return;
				}
				
				toolOptionClicked = true;
				synchronized (view)
				{
					// isFishEngSelected stops a second fish-egg open until the option button
					// resets it. A virtual item shown from a non-featured list is reopened;
					// otherwise the fish-egg store opens.
					if ( isFishEngSelected  ) return;
						isFishEngSelected = true;
					
					FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.FISH_EGGS);
					setGameState((short) 2);
					StoreController.getInstance().visitingFishEgg = "VISITING_FISH_FROM_FISH_EGGS";
					isFishEggOpenedFromTool = true;
					StoreManager l_StoreManager = getStoreManager();
			    	l_StoreManager.setShowingFromUserMsg(false);
			    	if(StoreController.getInstance().viShowing && !StoreController.getInstance().isFeatureButtonClicked)
			    	{
			    		l_StoreManager.showVirtulItem(StoreController.getInstance().lastSelectedListViewItem);
			    	}
			    	else
			    	{
			    		l_StoreManager.setShowingCategoryFromUserMsg(false);
				    	l_StoreManager.setCurrentStore(StoreController.getInstance().fishEggId);
				    	l_StoreManager.showStoreItem(StoreController.getInstance().fishEggId);
			    	}
			    	// Both store flags are cleared after opening, so the next open starts from the
			    	// fish-egg store.
			    	StoreController.getInstance().isFeatureButtonClicked = false;
			    	StoreController.getInstance().viShowing = false;
				}		    	
			}
			break;
		case R.id.defaultvibutton:
		{
			defaultViButtonClick(view);
		}
			break;
			
		case R.id.QaUserView:
			{
				// QA mode only: logs the Android ID and the telephony device id, and shows the
				// Android ID in a toast.
				TelephonyManager tm = (TelephonyManager) BaseActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				Log.d("ID", "Android ID: " + Settings.Secure.getString(BaseActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
				Log.d("ID", "Device ID : " + tm.getDeviceId());
				Toast.makeText(BaseActivity.getContext(), "Android ID: " + Settings.Secure.getString(BaseActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID), Toast.LENGTH_LONG).show();
			}
			break;
			
			case R.id.giftbutton:
			{
				DisableAllOperations();
				onGiftClick();
			}
			break;
			
			case R.id.optionButton:
			{
			    //The isFishEngSelected value should be false for New ToolBar option button
				 isFishEngSelected = false;
				 newToolBarOptionButtonClick(view);
				break;
			}
			case R.id.pointerSliderButton :
			{
				if (toolOptionClicked)
				{
					return;
				}
				// Each slider tool sets the debounce flag, clears the store flags, records its
				// game state and sets the option button image. The love tool also runs a love
				// touch on the tank.
				toolOptionClicked = true;
				PopUpManager.getInstance().hide(NeighborPopup.class);
				FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.POINTER);
				StoreController.getInstance().viShowing = false;
				isFishEggOpenedFromTool = false;
				getActivity().setGameState( (short) 0 );
				newToolBarOptionButton.setBackgroundResource(R.layout.pointer_option_pressed);
				break;
			}
			case R.id.cleanSliderButton :
			{
				if (toolOptionClicked)
				{
					return;
				}
				
				toolOptionClicked = true;
				
				FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.CLEAN);
				StoreController.getInstance().viShowing = false;
				isFishEggOpenedFromTool = false;
				getActivity().setGameState((short) 7);
				newToolBarOptionButton.setBackgroundResource(R.layout.clean_option_pressed);
				break;
			}
			case R.id.foodSliderButton :
			{
				if (toolOptionClicked)
				{
					return;
				}
				
				toolOptionClicked = true;
				StoreController.getInstance().viShowing = false;
				isFishEggOpenedFromTool = false;
				FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.FOOD);
				getActivity().setGameState( (short) 1 );
				newToolBarOptionButton.setBackgroundResource(R.layout.food_option_pressed);
				break;
			}
			case R.id.loveSliderButton :
			{
				if (toolOptionClicked)
				{
					return;
				}
				
				toolOptionClicked = true;
				FlurryHandler.logFlurryEventMenuMostClicks(MenuOptionsEnum.LOVE);
				StoreController.getInstance().viShowing = false;
				isFishEggOpenedFromTool = false;
				getActivity().setGameState( (short) 0 );
				TankManager.getInstance().loveTouch();
				break;
			}
			case R.id.showEventButton:
			{
				// A disabled event button is ignored. Otherwise the HUD is disabled and a progress
				// bar appears, and the tag set by showEventButton chooses the event screen.
				if(!eventButton.isEnabled())
                    return;
				setGameState( (short) 0 );	
				DisableAllOperations();
				eventButton.setEnabled(false);
				showEventButtonProgressBar();
				if(view.getTag().equals("EVENT1"))
				{
					showEventOneUI();
					

					String eventId = EventManager.getInstance().getEventData().getId();
					String eventName = EventManager.getInstance().getEventData().getEventName();
					
					if( eventId != null && eventName != null )
					{
						FlurryHandler.logFlurryF1BreedingEventOpen(eventId, eventName);
						FlurryHandler.logFlurryF1BreedingEventAction(eventId, eventName, "1", "CLICKS EVENT ICON");
					}
					
					// Segmentation is logged once per install for each event family, and only when
					// the id and name are present.
					TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
					boolean isSegmentationAdded = prefs.getBoolean("EVENTONE_SEGMENTATION_ADDED", false);
                    
                    if(!isSegmentationAdded)
                    {
                        if( eventId != null && eventName != null )
                        {
                                // Add this event to the segmentation
                        		FlurryHandler.logIfFestivalInfoMatch(eventId, eventName);
                                prefs.putBoolean("EVENTONE_SEGMENTATION_ADDED", true);
                        }
                    	
                    }
				}
				else if(view.getTag().equals("EVENT2"))
				{
					showBreedingEventUI();
					
					TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
					boolean isSegmentationAdded = prefs.getBoolean("NEW_EVENT_SEGMENTATION_ADDED",false);

					if(!isSegmentationAdded)
					{
						TFBreedingEventStoreItem currentEventItem = TFBreedingEventHandler.getInstance().getCurrentEventItem();
						if(currentEventItem != null && currentEventItem.getObjectId() != null && currentEventItem.getEventName() != null)
						{
							FlurryHandler.logIfFestivalInfoMatch(currentEventItem.getObjectId(), currentEventItem.getEventName());
							prefs.putBoolean("NEW_EVENT_SEGMENTATION_ADDED", true);
						}
						
					}
					
				}
				else if(view.getTag().equals("EVENT3"))
				{
					showTrainingEventUI();
					
					TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
				
					boolean isSegmentationAdded = prefs.getBoolean("TRAINING_EVENT_SEGMENTATION_ADDED", false);
					
					if(!isSegmentationAdded)
					{
						String eventId = TFTrainingEventHandler.getInstance().getEventId();
						String eventName = TFTrainingEventHandler.getInstance().getEventName();
						if(eventId != null && eventName != null)
						{
                           FlurryHandler.logIfFestivalInfoMatch(eventId, eventName);
					       prefs.putBoolean("TRAINING_EVENT_SEGMENTATION_ADDED", true);
						}
					}
				}
				else if(view.getTag().equals("EVENT4"))
				{
					deepDiveEventButtonClicked();
				}
				else if(view.getTag().equals("EVENT5"))
				{
					actionOnBubbleEventClick();
				}
			}
			break;	
			case R.id.changeserverBtn:
			{
				changeServerUrlButtonClick(view);
				break;		
			}
			case R.id.dazzleurlBtn:
			{
				dazzleUrlButtonClick(view);
				break;		
			}
			case R.id.hudbarslideunslidebutton:
			{
				// The button stays unclickable until its slide animation ends, so a press during
				// the slide is ignored.
				hudBarSlideButton.setClickable(false);
				if(isHudbarVisible())
				{
					TranslateAnimation slideOutAnimation = outToRightAnimation(500);
					slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
		                @Override
		                public void onAnimationEnd(Animation animation) {
		                		topBarRelativeLayout.setVisibility(View.GONE);
		                		hudBarSlideButton.setBackgroundResource(R.drawable.toparrow_left);
		                		hudBarSlideButton.setClickable(true);
		                }
		 
		                @Override
		                public void onAnimationRepeat(Animation animation) {
		                }
		 
		                @Override
		                public void onAnimationStart(Animation animation) {
		                	
		                }
		            });
					
					// The tag changes immediately while the bar is still sliding.
					topBarRelativeLayout.startAnimation(slideOutAnimation);
					hudBarSlideButton.setTag("0");
				}
				else
				{
					TranslateAnimation animation =  inFromRightAnimation(500);
					topBarRelativeLayout.setVisibility(View.VISIBLE);
					
					animation.setAnimationListener(new Animation.AnimationListener() {
		                @Override
		                public void onAnimationEnd(Animation animation) {
		                	hudBarSlideButton.setBackgroundResource(R.drawable.toparrow_right);
		                	hudBarSlideButton.setClickable(true);
		                	
		                }
		 
		                @Override
		                public void onAnimationRepeat(Animation animation) {
		                }
		 
		                @Override
		                public void onAnimationStart(Animation animation) {
		                	
		                }
		            });	
					
					topBarRelativeLayout.startAnimation(animation);
					hudBarSlideButton.setTag("1");
				}
				break;
			}
			
			case R.id.toppanel_coins:
				coinsButtonClick(view);
				break;
			case R.id.toppanel_bucks:
				bucksButtonClick(view);
				break;
			case R.id.toppanel_music:
				soundButtonClick(view);				
				break;
			case R.id.EventGiftlayout:
			{
				showEventGift();
				break;				
			}
		}
	}
	
	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adview, int allocationId) {
			// This method is invoked each time a new allocation is fetched
	        return false;
	}
	
	@Override
	public void onCustomAdTouchThrough(MobclixAdView adview, String s) {
		// 	This method is invoked when an ad view with javascript is touched
	}
	    
	@Override
	public void onFailedLoad(MobclixAdView ad, int code) {
    	// 	This method is invoked when a Mobclix ad fails to be displayed.
    	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		// During the tutorial every key is consumed and nothing happens.
		if (TutorialController.getInstance().isTutorialComplete())
		{
			if (keyCode == KeyEvent.KEYCODE_BACK )
			{
				// Don't do anything here if the event is going home. 
				if (EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
				{
					DeepDiveEvent diveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
					if (diveEvent != null && diveEvent.isGoingHomeFromDive() == true)
					{
						return false;
					}
					else if (diveEvent != null && diveEvent.isUnLoadingStart() == true)
					{
						showbuttonDisableMsgDuringUnload();
						return false;
					}
				}
								
				// Back closes an open tool bar or a prestitial popup before it asks to exit.
				if(isNewToolBarShowing() && TutorialController.getInstance().isTutorialComplete())
				{
					closeNewToolBar();
					return false;
				}
				
				if(PopUpManager.getInstance().isShowing(PrestitialPopup.class))
				{
					 PopUpManager.getInstance().hide(PrestitialPopup.class);
					 return true;
				}
				
				DialogManager.getInstance().show("Do you really want to exit?", "", "Yes", "No", true, true, new DialogNotificationListener() {					
					@Override
					public void onOk()
					{
						//make sure the gamestate is normal 
						setGameState( (short) 0 );
						DialogManager.getInstance().hide();
						deepDiveEventNotification();
						bubbleFishEventNotification();
						ApSalarHandler.stopApSalar(BaseActivity.getContext());
		            	GapiLog.i("FLURRY", "Stoping with activity " + BaseActivity.getContext());
					}
					
					@Override
					public void onDismiss() {
						boolean isOk = DialogManager.getInstance().isOkPressed;
						// After OK, the user and tank are saved and hungry fish are fed, and sound
						// stops. A staged bookmark is stored, the wallpaper refreshed, the
						// databases and preferences closed and the overlay stopped before the
						// activity finishes.
						if(isOk)
						{
							if(SocialManager.getInstance().neighborShowing == false)
							{
								UserManager.getInstance().updateUser();
							}
								
							if(TankManager.getInstance().getCurrentTank() != null)
							{
								TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());
								
								if ( SocialManager.getInstance().neighborShowing == false && TankManager.getInstance().getCurrentTank() != null )
								{
									TankManager.getInstance().getCurrentTank().fedAllHungryFish();
								}
							}
				            
				            TapFishSoundManager.getInstance().stopAll();
				            
				            if (isHomePressed == false && SocialManager.getInstance().bookmarkedNeighbor != null)
				            {
				            	TapFishDataHelper.getInstance().insertFriend(SocialManager.getInstance().bookmarkedNeighbor);
				            }
				            checkForLiveWallpaperUpdate();

				            TapFishDataHelper.getInstance().closeNeighborInstance();
				            TapFishDataHelper.getInstance().onDestroy();
				            TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
				            
				            if(SampleOverlayService.isServiceRunning())
				            {
				            	SampleOverlayService.stop();
				            }
				            finish();
						}
						else
						{
							// Declining the exit during a version 5 event closes whichever bubble
							// popup is open. Its fish returns to normal with a random animation,
							// and the profile flag is set to suit that popup.
							if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && EventHandler.getInstance().getEventVersion() == 5 && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
							{
								if(GuaranteeTransformPopup.getInstance().isShowing())
								{
									GuaranteeTransformPopup.getInstance().hide();
									
									GuaranteeTransformPopup.getInstance().getCurrentFish().setNormalBitmap();
									GuaranteeTransformPopup.getInstance().getCurrentFish().startAnimation(FishAnimation.getInstance().getRandomAnimation(GuaranteeTransformPopup.getInstance().getCurrentFish()));
									
									BubbleFishManager.getInstance().setShowBubbleFishProfile(true);
								}
								else if(ReadyPopup.getInstance().isShowing())
								{
									ReadyPopup.getInstance().hide();
									
									ReadyPopup.getInstance().getCurrentFish().setNormalBitmap();
									ReadyPopup.getInstance().getCurrentFish().startAnimation(FishAnimation.getInstance().getRandomAnimation(ReadyPopup.getInstance().getCurrentFish()));
									
									BubbleFishManager.getInstance().setShowBubbleFishProfile(true);
								}
								else if(ConfirmPowerpopPopUp.getInstance().isShowing())
								{
									ConfirmPowerpopPopUp.getInstance().hide();
									
									ConfirmPowerpopPopUp.getInstance().getCurrentFish().setNormalBitmap();
									ConfirmPowerpopPopUp.getInstance().getCurrentFish().startAnimation(FishAnimation.getInstance().getRandomAnimation(ConfirmPowerpopPopUp.getInstance().getCurrentFish()));
								}
								else if(ConfirmSpeedupPopUp.getInstance().isShowing())
								{
									ConfirmSpeedupPopUp.getInstance().hide();
									
									ConfirmSpeedupPopUp.getInstance().getCurrentFish().setNormalBitmap();
									ConfirmSpeedupPopUp.getInstance().getCurrentFish().startAnimation(FishAnimation.getInstance().getRandomAnimation(ConfirmSpeedupPopUp.getInstance().getCurrentFish()));
								}
								else
								{
									BubbleFishManager.getInstance().setShowBubbleFishProfile(false);
								}
							}
						}
					}
					
					@Override
					public void onClose() {
						
					}
					
					@Override
					public void onCancel() {
						DialogManager.getInstance().hide();
					}
				});
				
				return true;					
			}
			// Keys other than Back go to the default handling.
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}

	@Override
	protected void onPause() {
		// Saves the user (at home only) and the current tank, feeds hungry fish at home, stops
		// sound, stores a staged bookmark and refreshes the live wallpaper before the framework
		// pause.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		GapiLog.i("lifecycle", "TapFishActivity onPause");
		TransparentDialog.getInstance().hide();
		if(!SocialManager.getInstance().neighborShowing){
			UserManager.getInstance().updateUser();
		}
		if(TankManager.getInstance().getCurrentTank() != null)
		{
			TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());


			if(!SocialManager.getInstance().neighborShowing)
			{			
				if(TankManager.getInstance().getCurrentTank() != null)
					TankManager.getInstance().getCurrentTank().fedAllHungryFish();
			}
		}
		TapFishSoundManager.getInstance().stopAll();
		// A bookmark is stored only while isHomePressed is false; resume sets it back to true.
		if (!isHomePressed && SocialManager.getInstance().bookmarkedNeighbor != null) {
			TapFishDataHelper.getInstance().insertFriend(SocialManager.getInstance().bookmarkedNeighbor);
		}
		isDailySpinShown = true;
		checkForLiveWallpaperUpdate();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before the splash finishes, the splash callback runs the resume work itself.
		if(isLoadingDone){
			TFActivityOnResume();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Before the splash finishes, the splash callback runs the start work itself.
		if(isLoadingDone)
			TFActivityOnStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(!SocialManager.getInstance().neighborShowing){
			// Outside neighbor mode, the live wallpaper is marked for a refresh.
			LiveWallPaperService.refreshWallpaper = true; 
		}
		GapiLog.i("lifecycle", "onStop()");
		// The overlay service keeps running only during a deep-dive event.
		if(EventHandler.getInstance() == null && SampleOverlayService.isServiceRunning() ){
			SampleOverlayService.stop();
		}else if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() != FishGameConstants.DeepDiveEventVersion && SampleOverlayService.isServiceRunning() ){
			SampleOverlayService.stop();
		}
		FlurryHandler.stopFlurry(BaseActivity.getContext());
		// An interrupted breeding event re-enables the HUD and closes its award and catch-fish
		// screens; resume reopens them.
		if(TFBreedingEventHandler.TF_BREEDING_EVENT_IN_PROCESS){
			getActivity().EnableAllOperations();
			(new TFAwardAlertDialog()).hide();
			BreedingEventCatchFishUI.getInstance().hide();
		}
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView adnetworks) {

	}

	@Override
	public String query() {
		return null;
	}

	public void removeAds(){
		// Empties the banner container without cancelling the timer.
		adRelativeLayout.removeAllViews();
	}

	public void removeFreeFishTimerForNeighbor(){
		// Stops the free fish timer for an active version 5 event during a neighbor visit.
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null ){
			if(EventHandler.getInstance().getEventVersion()==5){
				if(BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
					BubbleFishEvent bubbleEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
					bubbleEvent.removeFreeFishTimer();
				}
			}
		}
	}


	public void setBreedCount(){
		// Old timers are cancelled first, so their onFinish cannot add to the count once it is
		// reset to "0".
		if(breedCountTimers == null){
			breedCountTimers = new  ArrayList<CountDownTimer>();
		}else{
			int breedCountTimerSize = breedCountTimers.size();
			for(int timerIndex = 0;timerIndex<breedCountTimerSize;timerIndex++){
				breedCountTimers.get(timerIndex).cancel();
			}
		}
		
		breedCountTextView.setText("0");
		
		ArrayList<BreedingTank> allCageData = TapFishDataHelper.getInstance().populateAllCages();
		if(allCageData != null){
			int numAllCages = allCageData.size();
			for(int cageNumber =0; cageNumber < numAllCages; cageNumber++){
				BreedingTank cage = allCageData.get(cageNumber);
				int aviaryStatus = cage.getAviaryStatus();
				// A cage with status 705 counts at once. A cage with status 704 counts at once
				// when its egg item is unknown or its breeding time has passed, and otherwise when
				// a timer for the remaining time ends.
				if(aviaryStatus==705){
					CharSequence count = breedCountTextView.getText();
					if(count != null){
						int newCount = Integer.parseInt(count.toString());
						newCount++;
						breedCountTextView.setText(newCount+"");	
					}
				} else if(aviaryStatus == 704){
					StoreVirtualItem fishEgg = TapFishUtil.getVirtualItem((short) 2, (short) 0, TapFishUtil.parseShort(cage.getFish3Id()));
					if(fishEgg != null){
						long breedingStartTime = cage.getTime();
						long elapsedTime = (GameTimeUtil.getInstance().getCurrentTime() -  breedingStartTime);
						// For example, a breeding time of 3600 with 3000 elapsed gives a 600000 ms
						// timer. Both of its intervals are the wait, so only onFinish adds to the
						// count.
						long waitTime = (TapFishUtil.getFishBreedingTime(fishEgg) - elapsedTime) * 1000L;
						if(waitTime>0){
							CountDownTimer breedTimer= new CountDownTimer(waitTime, waitTime) {

								public void onTick(long millisUntilFinished) {
									
								}

								public void onFinish() {
									// The timer changes only the text; the badge's visibility is
									// updated by the next setBreedCount or loadHomeIcons.
									CharSequence count = breedCountTextView.getText();
									if(count != null){
										int newCount = Integer.parseInt(count.toString());
										newCount++;
										breedCountTextView.setText(newCount+"");	
									}
								}
							};
							breedTimer.start();
							breedCountTimers.add(breedTimer);
						}else{
							CharSequence count = breedCountTextView.getText();
							if(count != null){
								int newCount = Integer.parseInt(count.toString());
								newCount++;
								breedCountTextView.setText(newCount+"");	
							}
						}
					}else{
						CharSequence count = breedCountTextView.getText();
						if(count != null){
							int newCount = Integer.parseInt(count.toString());
							newCount++;
							breedCountTextView.setText(newCount+"");	
						}
					}

				}	
			}
			// Clears the list of regular cages before the mystery cages are counted the same way.
			allCageData.clear();

			ArrayList<BreedingTank> mysteryCageData = TapFishDataHelper.getInstance().populateAllMysteryCages();
			int numMysteryCages = mysteryCageData.size();
			for(int cageNumber =0; cageNumber< numMysteryCages; cageNumber++){
				BreedingTank cage = mysteryCageData.get(cageNumber);
				int aviaryStatus = cage.getAviaryStatus();
				if(aviaryStatus==705){
					CharSequence count = breedCountTextView.getText();
					if(count != null){
						int newCount = Integer.parseInt(count.toString());
						newCount++;
						breedCountTextView.setText(newCount+"");	
					}
				} else if(aviaryStatus == 704){
					StoreVirtualItem fishEgg = TapFishUtil.getVirtualItem((short) 2, (short) 0, TapFishUtil.parseShort(cage.getFish3Id()));
					if(fishEgg != null){
						long breedingStartTime = cage.getTime();
						long elapsedTime = (GameTimeUtil.getInstance().getCurrentTime() -  breedingStartTime);
						long waitTime = (TapFishUtil.getFishBreedingTime(fishEgg) - elapsedTime) * 1000L;
						if(waitTime>0){
							CountDownTimer breedTimer= new CountDownTimer(waitTime, waitTime) {

								public void onTick(long millisUntilFinished) {
									
								}

								public void onFinish() {
									CharSequence count = breedCountTextView.getText();
									if(count != null){
										int newCount = Integer.parseInt(count.toString());
										newCount++;
										breedCountTextView.setText(newCount+"");	
									}
								}
							};
							breedTimer.start();
							breedCountTimers.add(breedTimer);
						}else{
							CharSequence count = breedCountTextView.getText();
							if(count != null){
								int newCount = Integer.parseInt(count.toString());
								newCount++;
								breedCountTextView.setText(newCount+"");	
							}
						}
					}else{
						CharSequence count = breedCountTextView.getText();
						if(count != null){
							int newCount = Integer.parseInt(count.toString());
							newCount++;
							breedCountTextView.setText(newCount+"");	
						}
					}

				}	
			}
			// The badge is hidden at "0" and shown otherwise.
			if(breedCountTextView.getText()!=null){
				if(breedCountTextView.getText().equals("0")){
					breedCountTextView.setVisibility(View.GONE);
				}else{
					breedCountTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	
	
	/**
	 * For an active deep-dive event, totals the clams in every tank except the current one. The
	 * badge shows only at home with a count above 0.
	 */
	public void setClamCountNotification(){
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion()==FishGameConstants.DeepDiveEventVersion
				&& EventHandler.getInstance().getActiveEvent() != null 
				&& EventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
			int clamCount = 0;
			if(TankManager.getInstance().m_gameTanks != null)
			{
				for(Tank tank : TankManager.getInstance().m_gameTanks)
				{
					if(tank.getTankId() != TankManager.getInstance().getCurrentTank().getTankId()){
						if(tank.getClams() != null){
							clamCount +=  tank.getClams().size();
						}
					}
				}

				if(clamCount > 0 && !SocialManager.getInstance().neighborShowing){
					totalClamCount.setVisibility(View.VISIBLE);
					totalClamCount.setText(String.valueOf(clamCount));
				}else{
					totalClamCount.setVisibility(View.GONE);
				}
			}
		}
	}



	public void setDailySpinButtonEnabled(){
		dailySpinEnabled = true;
	}

	/**
	 * Counts collection entries with value 0 in the first row of the collection reward table,
	 * stores the count on the event and shows it on the badge through the main thread. A missing
	 * table hides the badge; an empty collection leaves it unchanged.
	 */
	public void setDeepDiveNotificationCount(){
		final EventHandler manager = EventHandler.getInstance();
		if(manager != null){
			Event event = EventHandler.getInstance().getActiveEvent();
			if(event != null && EventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
				EventState eventState = EventHandler.getInstance().getCurrentEventState();
				if(eventState != null){
					DeepDiveCollectionRewardStateTable deepDiveRewardStateTable = (DeepDiveCollectionRewardStateTable) eventState.getStateTable("deep_dive_collection_reward_state");
					if(deepDiveRewardStateTable != null && !deepDiveRewardStateTable.isEmpty()){
						DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple deepDiveRewardState = deepDiveRewardStateTable.get(0);
						if(deepDiveRewardState != null && deepDiveRewardState.getCollectionState() != null){
							ArrayList<Integer> collection = deepDiveRewardState.getCollectionState();
							if(collection != null){
								int collectionSize = collection.size();
								if(collectionSize > 0){
									int notificationCount = 0;
									for(int i=0;i<collectionSize;i++){
										int value = collection.get(i);
										// 0 marks an item not yet collected
										if( value == 0){
											notificationCount++;
										}
									}
									if(notificationCount >0 ){
										event.setNotificationCount(notificationCount);
										if(eventNotification!=null){
											final int count = notificationCount;
											Handler pendingJobs = new Handler(Looper.getMainLooper());
											pendingJobs.post(new Runnable() {
												public void run() {
													eventNotification.setText(Integer.toString(count));
													eventNotification.setVisibility(TextView.VISIBLE);
												}
											});
										}
									}else if(eventNotification!=null){
										Handler pendingJobs = new Handler(Looper.getMainLooper());
										pendingJobs.post(new Runnable() {
											public void run() {
												eventNotification.setVisibility(TextView.INVISIBLE);
											}
										});
									}
								}
							}
						}
					}else if(eventNotification!=null){
						Handler pendingJobs = new Handler(Looper.getMainLooper());
						pendingJobs.post(new Runnable() {
							public void run() {
								eventNotification.setVisibility(TextView.INVISIBLE);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Records every state, but only states 0, 2 and 12 change the option button here. The food and
	 * clean tools set their own images in onClick.
	 */
	public void setGameState(short gameState){
		menuLastState = gameState;
		switch(gameState){
			case 0:{
				newToolBarOptionButton.setBackgroundResource(R.layout.pointer_option_pressed);
				break;
			}
			case 2:{
				newToolBarOptionButton.setBackgroundResource(R.layout.fishegg_option_pressed);
				break;
			}
			case 12:{
				// In a deep-dive event, state 12 shows the clam image and turns off clam touches,
				// which onClick and the quest listener turn back on.
				if(EventHandler.getInstance()!=null &&  EventHandler.getInstance().getEventVersion()==FishGameConstants.DeepDiveEventVersion){
					newToolBarOptionButton.setBackgroundResource(R.layout.clam_buyed);
					if(TankManager.getInstance().getCurrentTank().getClamLayer()!=null){
						TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(false);
					}
				} else{
					newToolBarOptionButton.setBackgroundResource(R.layout.fishegg_option_pressed);
				}
				break;
			}
		}
	}

	public void setInAppUserId(String userId){
		inAppUserId = userId;
	}


	/**
	 * Records whether the quest bar is visible now, so the next rebuild can restore it collapsed.
	 */
	public void setIsQuestVisible(){
		if(questListLayout.getVisibility()==View.VISIBLE){
			isQuestsVisible = true;
		}else {
			isQuestsVisible = false;
		}
	}

	/**
	 * Works on clickability, separately from DisableAllOperations, which works on the enabled
	 * state. Icons and buttons stay visible but ignore presses.
	 */
	public void setItemsDisabled(){
		if(questListLayout!=null){
			int childCount = questListLayout.getChildCount();
			for(int i=0;i<childCount;i++){
				View view = questListLayout.getChildAt(i);
				if(view != null){
					view.setClickable(false);
				}
			}
		}
		newToolBarOptionButton.setClickable(false);
		backgroundNewToolBarOptionButton.setClickable(false);
		storeOptionButton.setClickable(false);
		breedButton.setClickable(false);
		questHideButton.setClickable(false);
		questListLayout.setClickable(false);
		giftButtonLayout.setClickable(false);
		settingsButton.setClickable(false);
		wallpaperBtn.setClickable(false);
		homeButton.setClickable(false);
		bookmarkButton.setClickable(false);
		toppanelInfo.setClickable(false);
		coinsImage.setClickable(false);
		bucksImage.setClickable(false);

		gameAviaryName.setClickable(false);
		lockTank.setClickable(false);
		eventButton.setClickable(false);
		hudBarSlideButton.setClickable(false);
		PopUpManager.getInstance().isPopupOpened = true;
	}

	public void setItemsEnabled(){

		if(questListLayout!=null){
			int childCount = questListLayout.getChildCount();
			for(int i=0;i<childCount;i++){
				View view = questListLayout.getChildAt(i);
				if(view != null){
					view.setClickable(true);
				}
			}
		}

		newToolBarOptionButton.setClickable(true);
		backgroundNewToolBarOptionButton.setClickable(true);
		storeOptionButton.setClickable(true);
		breedButton.setClickable(true);
		questHideButton.setClickable(true);
		questListLayout.setClickable(true);
		giftButtonLayout.setClickable(true);
		settingsButton.setClickable(true);
		wallpaperBtn.setClickable(true);
		homeButton.setClickable(true);
		bookmarkButton.setClickable(true);
		toppanelInfo.setClickable(true);
		coinsImage.setClickable(true);
		bucksImage.setClickable(true);
		gameAviaryName.setClickable(true);
		lockTank.setClickable(true);
		eventButton.setClickable(true);
		hudBarSlideButton.setClickable(true);
		// The clickable counterpart also hides the event progress bar and clears isPopupOpened.
		eventProgressBar.setVisibility(View.INVISIBLE);
		
		PopUpManager.getInstance().isPopupOpened = false;
	}

	public void setMenuLastState(short laststate){
		menuLastState = laststate;
	}
	

	public void setQuestUIShowing(boolean questUIShowing) {
		this.questUIShowing = questUIShowing;
	}


	/**
	 * For an active version 5 or deep-dive event, copies EventManager's glow flag. Once either
	 * kind of event has ended, the glow is forced off and saved.
	 */
	public boolean shouldMenuButtonGlowForEvent(){
		if(EventHandler.getInstance() != null){
			Event event = EventHandler.getInstance().getActiveEvent();
			if(event != null 
					&& EventHandler.getInstance().getEventVersion()==5 
					&& BubbleFishEventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
				shouldMenuGlowForEvent = EventManager.getInstance().getGlowFlagForEvent();
			}else if(event != null && 
					EventHandler.getInstance().getEventVersion()==FishGameConstants.DeepDiveEventVersion 
					&& DeepDiveEventHandler.getInstance().isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){
				shouldMenuGlowForEvent = EventManager.getInstance().getGlowFlagForEvent();
			}
			if(EventHandler.getInstance().getEventVersion() == 5){
				if(EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())){
					shouldMenuGlowForEvent = false;
					EventManager.getInstance().setGlowFlagForEvent(shouldMenuGlowForEvent);
				}
			}else if(EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion){
				if(EventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())){
					shouldMenuGlowForEvent = false;
					EventManager.getInstance().setGlowFlagForEvent(shouldMenuGlowForEvent);
				}
			}
		}
		return shouldMenuGlowForEvent;
	}


	public void showBreedingEventUI(){
		StoreController.getInstance().viShowing = false;
		isFishEggOpenedFromTool=false;
		getActivity().setGameState((short) 0);
		// A missing item shows an error whose OK re-enables the HUD. An expired event only shows a
		// bubble message. Otherwise the parent fish and nets are downloaded.
		if(TFBreedingEventHandler.getInstance().getCurrentEventItem()==null){
			DialogManager.getInstance().show("There is some problem in Breeding Event data. Please check.","","Ok","",true,false,
					new DialogNotificationAdapter(){
						@Override
						public void onOk() {
							TapFishActivity.this.EnableAllOperations();
							DialogManager.getInstance().hide();
						}
					});
		}else if(TFBreedingEventHandler.getInstance().isEventExpiredWithVItem(null)){
			if(m_Activity !=null){
				TapFishBubblePopupManager.getInstance().show("The Event is Expired.");
			}

		}else{
			TFBreedingEventHandler.getInstance().downloadParentFishAndNets();
		}
	}

	public void showBubbleFishEventUI(final int tab) {
		// A valid version 5 event downloads its artifacts before its screen opens. Invalid data
		// disables the HUD and shows an error whose OK enables it again.
		if(EventHandler.getInstance() != null && EventHandler.getInstance().isEventDataValid() && EventHandler.getInstance().getActiveEvent() != null &&
				EventHandler.getInstance().getEventVersion() == 5) {
			final EventManager manager = EventManager.getInstance();
			final BubbleFishEvent bubbleFishEvent = (BubbleFishEvent) EventHandler.getInstance().getActiveEvent();
			manager.downloadEventItemsAndOpenUI(new DownloadResourcesListener(){

				@Override
				public void onDownloadFailure(final String error) {
					Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A full device gets its own message. Other failures offer a retry
							// that calls this method again on tab 1, and every other button
							// re-enables the HUD.
							if(error != null && error.equalsIgnoreCase("No space left on device")){
								DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, new DialogNotificationAdapter(){
									public void onOk(){
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								});
							}else{
								DialogNotificationListener listener = new DialogNotificationListener() {
									@Override
									public void onOk() {
										getActivity().DisableAllOperations();
										DialogManager.getInstance().hide();
										showBubbleFishEventUI(1);
									}
									@Override
									public void onDismiss() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
									@Override
									public void onCancel() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
									@Override
									public void onClose() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								};
								DownloadResourcesDialog.getInstance(true).hide();
								String msgString = GapiConfig.getInstance().getMsgById("unable_to_download_all_resources");
								String titleString = GapiConfig.getInstance().getMsgById("no_internet_connection");
								String okLabel = GapiConfig.getInstance().getMsgById("retry");
								String cancelLabel = GapiConfig.getInstance().getMsgById("cancel");
								DialogManager.getInstance().show(msgString, titleString, okLabel, cancelLabel, true, true, listener);
							}
						}
					});				
				}

				@Override
				public void onDownloadStart() {

				}

				@Override
				public void onDownloadSuccess() {
					// After the download, the open is logged, the chosen tab shown and the
					// tutorial fish added.
					logFlurryEventClickOnBubbleEventIcon();
					final TFEventMainScreen eventMainScreen = new TFEventMainScreen();
					eventMainScreen.show(tab);
					bubbleFishEvent.addTutorialFish();
				}
				
			}, bubbleFishEvent.getArtifacts());
		}else{
			DisableAllOperations();
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogManager.getInstance().show(
							"Event data not valid, please check", "Invalid Data",
							"OK", "", true, false, new DialogNotificationAdapter(){
								public void onOk(){
									EnableAllOperations();
									DialogManager.getInstance().hide();
								}
							});
				}
			});
		}
	}

	public void showDailySpinPopup(boolean shouldShow) {
		// Does nothing during the tutorial. The day index comes from DailySpinUtil, and the
		// rewards come from the dailySpin custom attribute, parsed as JSON.
		if (TutorialController.getInstance().isTutorialComplete()) {
			try {
				DailySpinData dailyData = DailySpinUtil.getDailySpinData();
				TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
				DailySpinPopup dailySpinPopup = DailySpinPopup.getInstance();
				int index = DailySpinUtil.getToday();
                
				Object dailySpinAttribute = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("dailySpin");
				JSONObject dailySpinJson = new JSONObject((String) dailySpinAttribute);
				DailySpinUtil.jsonStringForDailySpin = dailySpinJson;
				boolean isFirstTimeTrue = pref.getBoolean("yup", true);
					
				String prefVal = pref.getString(String.format("day%d", index), "-1");
				boolean isPrefStored = DailySpinUtil.isRewardValid(prefVal);
				
				// Past the first time, today's "day" slot (days 1 to 5) is filled when it holds
				// "-1" or an invalid reward. The value is type plus "_" plus the item id or the
				// amount.
				if(index <= 5 && !isFirstTimeTrue){
					if (prefVal.equals("-1") || isPrefStored == false) {
						dailyData = DailySpinUtil.populateDailySpindata(dailySpinJson);
						DailySpinUtil.setDailySpinData(dailyData);
						String amount = dailyData.getType().equals("virtualitem") ? dailyData.getVirtualitemID()
								: dailyData.getAmount() + "";
						pref.putString(String.format("day%d", index), dailyData.getType() + "_" + amount);
						pref.putString(String.format("infoday%d", index), dailyData.getType() + "_" + amount);
					}
				}else if(isFirstTimeTrue){
					// storing only day 1 populated random reward
					if(pref.getString(String.format("day%d",1), "-1").equals("-1")){
						dailyData = DailySpinUtil.populateDailySpindata(dailySpinJson);
						DailySpinUtil.setDailySpinData(dailyData);
						String amount = dailyData.getType().equals("virtualitem") ? dailyData.getVirtualitemID()
								: dailyData.getAmount() + "";
						pref.putString(String.format("infoday%d", index), dailyData.getType() + "_" + amount);
						pref.putString(String.format("day%d", 1),dailyData.getType() + "_" + amount);
						pref.putString(String.format("day%d", 2), "-1");
						pref.putString(String.format("day%d", 3), "-1");
						pref.putString(String.format("day%d", 4), "-1");
						pref.putString(String.format("day%d", 5), "-1");
					}
				}
				int totalDays = 5;
				// All five slots are copied into the popup, so it shows the rewards already
				// stored.
				for (int i = 1; i <= totalDays; i++) {
					prefVal = pref.getString(String.format("day%d", i), "-1");
					dailySpinPopup.setDailySpinwithPreference(i, prefVal);
				}
				// On day 5 the button offers a free spin unless the stored day5 value is the
				// string "null". Other days always show the jackpot label.
				if (index == totalDays) {
					if (!pref.getString("day5", "-1").equals("null")) {
						dailySpinPopup.fifthDaySpinBtn.setText("Spin for FREE");
						DailySpinPopup.setDay5(true);
					} else {
						dailySpinPopup.fifthDaySpinBtn.setText("Jackpot Spin");
						DailySpinPopup.setDay5(false);
					}
				}else{
						dailySpinPopup.fifthDaySpinBtn.setText("Jackpot Spin");
						DailySpinPopup.setDay5(false);
				}
				if (shouldShow) {
					dailySpinPopup.show(index);
				}
			} catch (Exception e) {
				// A bad configuration or malformed JSON shows an error dialog; its dismissal hides
				// it.
				GapiLog.e("showDailySpinPopup(TapFishActivity)", e);
				e.printStackTrace();
				DialogManager.getInstance().show("There is some error in DailySpin Data.", "DailySpin Data", "Ok", "", true, false,
						new DialogNotificationListener() {

							@Override
							public void onOk() {

							}

							@Override
							public void onDismiss() {
								DialogManager.getInstance().hide();
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onClose() {
							}
						});
			}
		}
	}	
	
	public void showDeepDiveEventUI(final int deepDiveTab) {
		// Works like showBubbleFishEventUI, but without the version check, and logs deep-dive
		// segmentation and the open after a successful download.
		if(EventHandler.getInstance() != null && EventHandler.getInstance().isEventDataValid() && EventHandler.getInstance().getActiveEvent() != null) {
			final DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			EventManager manager = EventManager.getInstance();

			manager.downloadEventItemsAndOpenUI(new DownloadResourcesListener(){

				@Override
				public void onDownloadFailure(final String error) {
					Handler mHandler = new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(error != null && error.equalsIgnoreCase("No space left on device")){
								DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "", true, false, new DialogNotificationAdapter(){
									public void onOk(){
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								});
							}else{
								DialogNotificationListener listener = new DialogNotificationListener() {
									@Override
									public void onOk() {
										getActivity().DisableAllOperations();
										DialogManager.getInstance().hide();
										showDeepDiveEventUI(1);
									}
									@Override
									public void onDismiss() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
									@Override
									public void onCancel() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
									@Override
									public void onClose() {
										EnableAllOperations();
										DialogManager.getInstance().hide();
									}
								};
								DownloadResourcesDialog.getInstance(true).hide();
								String msgString = GapiConfig.getInstance().getMsgById("unable_to_download_all_resources");
								String titleString = GapiConfig.getInstance().getMsgById("no_internet_connection");
								String okLabel = GapiConfig.getInstance().getMsgById("retry");
								String cancelLabel = GapiConfig.getInstance().getMsgById("cancel");
								DialogManager.getInstance().show(msgString, titleString, okLabel, cancelLabel, true, true, listener);
							}
						}
					});				
				}

				@Override
				public void onDownloadStart() {

				}

				@Override
				public void onDownloadSuccess() {
					addFlurryDeepDiveSegmentation();
					logFlurryEventClickOnDiveFestivalIcon();
					final TFEventMainScreen eventMainScreen = new TFEventMainScreen();
					eventMainScreen.show(deepDiveTab);
				}

			}, deepDiveEvent.getArtifacts());
		}else{
			DisableAllOperations();
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					DialogManager.getInstance().show(
							"Event data not valid, please check", "Invalid Data",
							"OK", "", true, false, new DialogNotificationAdapter(){
								public void onOk(){
									EnableAllOperations();
									DialogManager.getInstance().hide();
								}
							});
				}
			});
		}
	}
	
	public void showEventButton() {
		try {
			// The decision sets the button's tag, which onClick reads, and its background. The
			// first event's button glows until its tutorial is done.
			int decision = getEventButtonDecision();
			if(decision == 1) {
				eventButton.setTag("EVENT1");
				getActivity().setGameState((short) 0);

				StoreVersionModel eventsVersion = GapiConfig.getInstance().responseObject.
						getStoreVersionModelForKey("Events");

				if(eventsVersion != null && eventsVersion.isActive()) {
					if(EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null) {
						if(EventManager.getInstance().isEventTutorialDone()) {
							eventButton.setBackgroundResource(R.layout.event_button_pressed);
						}
						else {
							eventButton.setBackgroundResource(R.layout.event_button_glow_pressed);
						}
						eventButton.setVisibility(View.VISIBLE);

						// Counts are refreshed only when the badge is not already showing.
						if(eventNotification.getVisibility() != View.VISIBLE) {
							updateFirstEventNotificationCount();
						}
					}
					else {
						eventButton.setVisibility(View.GONE);
						eventNotification.setVisibility(View.GONE);
					}
				}
			} else if(decision == 2 || decision == -2) {
				eventButton.setTag("EVENT2");
				eventButton.setBackgroundResource(R.layout.event_two_button);
				eventButton.setVisibility(View.VISIBLE);
			} else if(decision == 3 || decision == -3) {
				eventButton.setTag("EVENT3");
				eventButton.setBackgroundResource(R.layout.event_two_button);
				eventButton.setVisibility(View.VISIBLE);
				eventNotification.setVisibility(View.VISIBLE);
				TFTrainingEventHandler.getInstance().updateMainNotification(TFTrainingEventHandler.getInstance().getTotalNotificationCount());
				TFTrainingEventHandler.getInstance().startBreedTankTimers();
			}else if(decision == 4){
				eventButton.setTag("EVENT4");
				eventButton.setBackgroundResource(R.layout.event_two_button);
				eventButton.setVisibility(View.VISIBLE);
				setDeepDiveNotificationCount();
				EventHandler eventHandler = EventHandler.getInstance();
				if(eventHandler != null && eventHandler.isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())){
					DeepDiveEvent activeEvent = (DeepDiveEvent) eventHandler.getActiveEvent();
					EventState eventState = eventHandler.getCurrentEventState();
					// When the deep-dive tutorial is incomplete and no clams or submarine are
					// present, the deep-dive tutorial is flagged to run.
					if(activeEvent != null && !DeepDiveEvent.isDeepDiveTutorialCompleted() && !eventManager.isTutorialInProgress()){
						ArrayList<TFClam> originalClamList = activeEvent.getCurrentClams();
						EventStatistics eventStatistics = (EventStatistics) eventState.getStateTable("event_statistics");
						boolean isSubmarinePresent = false;
						if(eventStatistics != null && !eventStatistics.isEmpty() && eventStatistics.get(0).isSubmarineStatus()){
							isSubmarinePresent = true;
						}
						if(originalClamList!=null && originalClamList.size() == 0 && !isSubmarinePresent){
							eventManager.showDeepDiveTutorial = true;
						}
					}
				}
			}else if(decision == 5){
				eventButton.setTag("EVENT5");
				eventButton.setBackgroundResource(R.layout.event_two_button);
				eventButton.setVisibility(View.VISIBLE);
				setDeepDiveNotificationCount();
			}
		} catch(Exception e) {
			GapiLog.e("TapFishActivity", e);
		}
	}	

	public void showEventButtonProgressBar() {
		eventProgressBar.setVisibility(View.VISIBLE);
	}

	public void showEventOneUI() {
		StoreController.getInstance().viShowing = false;
		isFishEggOpenedFromTool = false;
		getActivity().setGameState((short) 0);
		// Invalid data shows an error that re-enables the HUD. An expired event shows a notice.
		if(!EventManager.getInstance().isEventDataValid()) {
			DialogManager.getInstance().show("There is some problem in event data. Please check.", "", "Ok",
					"", true, false,
					new DialogNotificationAdapter(){
						public void onOk(){
							EnableAllOperations();
							DialogManager.getInstance().hide();
						}
					});
		}
		else if (EventManager.getInstance () != null) {
			if(EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null) {
				// With both event fish owned, an unfinished tutorial logs the event start once and
				// opens intro step 1. After the tutorial, the reward screen opens. Without both
				// fish, intro step 6 opens.
				if(EventManager.getInstance().haveFirstEventFish() && EventManager.getInstance().haveSecondEventFish()) {
					if(!EventManager.getInstance().isEventTutorialDone()){
						String key =  "Event " + EventManager.getInstance().getEventData().getId();
						TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
						boolean isKeyPresent = preferences.getBoolean(key, false);
						if (!isKeyPresent) {
							String eventId = EventManager.getInstance().getEventData().getId();
							String eventName = EventManager.getInstance().getEventData().getEventName();
							preferences.putBoolean(key, true);
							if(eventId != null && eventName != null){
								FlurryHandler.logFlurryF1BreedingEventStart(eventId, eventName);
							}
						}
						EventIntroScreen eventIntroScreen = new EventIntroScreen(1);	
						if (eventIntroScreen != null) {
							eventIntroScreen.downloadAllParentFishAndShowTutorial();
						}
					}
					else {
						EventBreedReward eventBreedReward = EventBreedReward.getInstance();
						eventBreedReward.show();
					}
				}
				else {
					EventIntroScreen eventIntroScreen = new EventIntroScreen(6);
					if (eventIntroScreen != null) {
						eventIntroScreen.downloadAllParentFishAndShowTutorial();
					}
				}
			} else {
				DialogManager.getInstance().show("Event has expired", "", "Ok", "", true, false, new DialogNotificationAdapter(){
					public void onOk(){
						DialogManager.getInstance().hide();
					}
				});
			}
		}
	}
	
	public void showEventUI() {
		// Only decisions 1, 2 and -2 open a screen here.
		int decision = getEventButtonDecision();
		if(decision == 1) {
			showEventOneUI();
		} else if(decision == 2 || decision == -2) {
			showBreedingEventUI ();
		}
	}
	public void showFirstDiveCompleteDialog(){
		EventHandler eventHandler = EventHandler.getInstance();
		if(eventHandler != null){
			Event activeEvent = eventHandler.getActiveEvent();
			if(activeEvent != null){
				IStoreItemModel eventVirtualItem = activeEvent.getEventVirtualItem();
				if(eventVirtualItem != null){
					final String eventId = eventVirtualItem.getId();
					final String eventName = eventVirtualItem.getName();
					if(eventId != null && eventName != null){
						// The first-dive dialog appears once for each event id; the flag is saved
						// before the dialog is posted.
						String key = "DiveEvent" + eventId;
						TFSharedPreferences defaultSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
						boolean firstTime = defaultSharedPreferences.getBoolean(key, true);
						if(firstTime){
							Handler mainHandler = new Handler(Looper.getMainLooper());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									DialogManager.getInstance().show("How's your dive going? Click Event to view your collections and see your score.",
											null, "OK", null, true, false, new DialogNotificationAdapter() {
										@Override
										public void onOk() {
											DialogManager.getInstance().hide();
											FlurryHandler.logFlurryEventDiveFestivalFirstDiveComplete(eventId, eventName);
										}
										@Override
										public void onCancel() {
											DialogManager.getInstance().hide();
										}
										@Override
										public void onClose() {
											DialogManager.getInstance().hide();
										}
									});
								}
							});
							defaultSharedPreferences.putBoolean(key, false);
						}
					}
				}
			}
		}
	}
	
	public void showGameLoadingScreen() {
		// The splash receives onSplashCompletionCb, which finishes setup when the splash
		// completes.
		tapFishSplash = new TapFishSplashDialog (onSplashCompletionCb);
		tapFishSplash.show();
	}
	
	public void showLoadingTankMessage(final int value) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {			
				// value is a View visibility constant. While the loading view is VISIBLE, onClick
				// ignores every press.
				getActivity().loadingTank.setVisibility(value);		
			}
		});
	}


	public void showTrainingEventUI() {
		StoreController.getInstance().viShowing = false;
		isFishEggOpenedFromTool = false;
		TapFishActivity.getActivity().setGameState((short) 0);

		// Corrupt data shows an error that re-enables the HUD. A live event opens the training
		// screen and logs its first start once. An expired event shows the expiry message and
		// removes its timers.
		if (TFTrainingEventHandler.getInstance().isEventDataCorrupt() == 1){
			DialogManager.getInstance().show ("There is some problem in Training Event data. Please check.", "", "Ok", "", true, false, new DialogNotificationAdapter() {
				@Override
				public void onOk() {
					EnableAllOperations();
					DialogManager.getInstance().hide();
				}
			});
		}
		else if (!TFTrainingEventHandler.getInstance().isEventExpired())
		{
			TFTrainingEventHandler.getInstance().showTrainingEvent();

			String eventIdKey = "Event " + TFTrainingEventHandler.getInstance().getEventId();
			TFSharedPreferences tFSharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
			String eventIDForFlurry = TFTrainingEventHandler.getInstance().getEventId();
			String currentEvent = TFTrainingEventHandler.getInstance().getEventName();

			//Log the flurry event only when event starts
			boolean value = tFSharedPreferences.getBoolean(eventIdKey, false);
			if (!value)
			{
				tFSharedPreferences.putBoolean(eventIdKey, true);

				if(eventIDForFlurry != null && currentEvent != null)
				{
					FlurryHandler.logFlurryEventTrainingFestivalStart(eventIDForFlurry, currentEvent);
				}

			}
			if (eventIDForFlurry != null && currentEvent != null) {
				FlurryHandler.logFlurryEventTrainingFestivalOpen(eventIDForFlurry, currentEvent);
			}

		}
		else
		{
			String message= null;
			if(GapiConfig.getInstance()!= null && GapiConfig.getInstance().languageResourcesHashMap != null)
				message= GapiConfig.getInstance().languageResourcesHashMap.get("event_expiry_gifting_message");
			if(message!= null)
				message= message.replaceAll("\\\\n", "\n");
			DialogManager.getInstance().show (message, null, "OK", null, true,false, new DialogNotificationAdapter() {

				@Override
				public void onDismiss() {
					// After dismissal the button is hidden, and the event is expired in the
					// gifting manager once its end time has passed.
					super.onDismiss();
					DialogManager.getInstance().hide();
					TapFishActivity.this.hideEventButton();
					ActiveEventDB activeEventDB =TapFishDataHelper.getInstance().getActiveEventDB();
					if (activeEventDB != null && GameTimeUtil.getInstance().getCurrentTime() > activeEventDB.getEndTime()) {
						PostEventGiftingManager.getInstance().expireCurrentEvent();
					}
				}

				public void onOk() {
					DialogManager.getInstance().hide();
				}
			});

			removeTrainingEventTimers();
		}
	}

	public void showUserMessage(){
		// userMsgEnabled defaults to true, but when a custom map exists a missing key parses as
		// false.
		boolean userMsgEnabled = true;
		if (GapiConfig.getInstance() != null && GapiConfig.getInstance().responseObject != null 
				&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null 
				&& GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null) {
			String userMsgEnabledStr = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("userMsgEnabled");
			userMsgEnabled = Boolean.parseBoolean(userMsgEnabledStr);
		}

		if(!isUserMessageShown && StoreController.getInstance().userMessageModel != null 
				&& !StoreController.getInstance().userMessageModel.getMessage().equalsIgnoreCase("") 
				&& userMsgEnabled) {

			ConnectResponseModel connectResponseModel = GapiConfig.getInstance().responseObject;
			int userMsgLevelRequired=1;
			if(connectResponseModel == null){
				userMsgLevelRequired=1;
			} else {
				HashMap<String,String> map = connectResponseModel.getCustomAttributesMap();
				if(map==null){
					userMsgLevelRequired=1;
				} else {
					String userMsgLevelRequiredStr  = map.get("userMsgLevelRequired");
					// The required level defaults to 1 when the value is missing.
					userMsgLevelRequired = TapFishUtil.parseInt(userMsgLevelRequiredStr, 1);
				}
			} 

			// The message is skipped while finishing or below the required level, yet it is still
			// marked as shown.
			if (!isFinishing() && UserManager.getInstance().level >= userMsgLevelRequired) {
				PopUpManager.getInstance().show(NewUserMessagePopUp.class, null);
			}

			isUserMessageShown = true;
		}
		// Then come the currency thank-you messages, the deep-dive or bubble event reminders and
		// the expiry message, followed by neighbor rewards and the rating timer.
		showCurrencyAddedMsg();
		EventHandler eventHandler = EventHandler.getInstance();
		if(eventHandler != null && eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion  
				&& eventHandler.isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){

			DeepDiveEvent deepDiveEvent = (DeepDiveEvent) eventHandler.getActiveEvent();
			EventState currentEventState = eventHandler.getCurrentEventState();

			if(deepDiveEvent != null){
				SubmarineRewards submarineRewards = (SubmarineRewards) currentEventState.getStateTable("submarine_rewards");
				boolean isDiveCompleted = isDiveCompleted();
				// After the deep-dive tutorial, clam or dive reminders appear when the dive is
				// unfinished or there are no submarine rewards.
				if((!isDiveCompleted || submarineRewards == null || submarineRewards.size() <=0) && DeepDiveEvent.isDeepDiveTutorialCompleted()){
					showClamOrDiveMessage(isDiveCompleted);
				}
			}		
		}else if(eventHandler != null && eventHandler.getEventVersion() == 5  
				&& eventHandler.isEventActive(UserManager.getInstance().level,GameTimeUtil.getInstance().getCurrentTime())){			
			showBubbleEventMessages();
		}

		if(PostEventGiftingManager.getInstance().shouldShowExpiryMessageonStart()){
			showEventExpiryMessage();
		}

		// Credits the coins and XP that neighbors earned by feeding and cleaning.
		UserManager.getInstance().updateGameCoins(UserManager.getInstance().cleanCoins + UserManager.getInstance().feedCoins);
		UserManager.getInstance().updateGameXps(UserManager.getInstance().cleanXP + UserManager.getInstance().feedXP);
		String feededNeighbor = "";
		if(SocialManager.getInstance().usersFeeded!= null && SocialManager.getInstance().usersFeeded.size() > 0)
		{
			// Only the last neighbor in each list is named. The feed and clean notices need both
			// the coins and the XP to be non-zero.
			feededNeighbor = SocialManager.getInstance().usersFeeded.get(SocialManager.getInstance().usersFeeded.size()-1) +
			String.format(" has fed your fish. You have been awarded with %d coin(s) and %d XP.", 
					UserManager.getInstance().feedCoins, UserManager.getInstance().feedXP);
		}
		if(!feededNeighbor.equals("") && UserManager.getInstance().feedCoins != 0 && UserManager.getInstance().feedXP != 0 && m_Activity != null)
		{
			TapFishBubblePopupManager.getInstance().show(feededNeighbor); 
		}
		
		String cleanedNeighbor = "";
		if(SocialManager.getInstance().usersCleaned!= null && SocialManager.getInstance().usersCleaned.size() > 0)
		{
			cleanedNeighbor= SocialManager.getInstance().usersCleaned.get(SocialManager.getInstance().usersCleaned.size()-1)+
					String.format(" has cleaned your tanks. You have been awarded with %d coin(s) and %d XP.", 
						UserManager.getInstance().cleanCoins, UserManager.getInstance().cleanXP );

		}
		if(!cleanedNeighbor.equals("") && UserManager.getInstance().cleanCoins != 0 && UserManager.getInstance().cleanXP != 0 && m_Activity != null) {
			TapFishBubblePopupManager.getInstance().show(cleanedNeighbor); 
		}

		String revivedNeighbor = "";
		if(SocialManager.getInstance().usersRevived!= null && SocialManager.getInstance().usersRevived.size() > 0)
		{
			revivedNeighbor= SocialManager.getInstance().usersRevived.get(SocialManager.getInstance().usersRevived.size() - 1) + " has revived your dead fish.";
		}
		if(!revivedNeighbor.equals(""))
		{

			DialogManager.getInstance().show (revivedNeighbor, "", "Ok", "", true, false, new DialogNotificationListener() {

				public void onCancel() {

				}

				public void onClose() {


				}

				public void onDismiss() {

				}

				public void onOk() {
					DialogManager.getInstance().hide();
				}
			});
		}

		// Arms the rating timer at the end of every call.
		checkForRateUs5StarMessage();

	}
	/**
	 * Two-frame version. It sets the view background to a loop of two texture bitmaps and starts
	 * it through post. The returned drawable lets the caller stop it.
	 */
	public AnimationDrawable startAnimationFromDrawableImages(View targetView, final String frame1, final String frame2, int duration, boolean isOneShot) {
		final AnimationDrawable finalAnimation = new AnimationDrawable();

		BitmapDrawable tex1Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame1));
		finalAnimation.addFrame(tex1Frame, duration);

		BitmapDrawable tex2Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame2));
		finalAnimation.addFrame(tex2Frame, duration);

		finalAnimation.setOneShot(isOneShot);

		targetView.setBackgroundDrawable(finalAnimation);

		//Start Animation using finalAnimation
		targetView.post(new Runnable() {

			public void run() {
				finalAnimation.start();
			}
		});

		return finalAnimation;

	}

	/**
	 * Three-frame version, used for the circle glows at 500 ms per frame.
	 */
	public AnimationDrawable startAnimationFromDrawableImages(View targetView, final String frame1, final String frame2, final String frame3, int duration, boolean isOneShot) {
		final AnimationDrawable finalAnimation = new AnimationDrawable();

		BitmapDrawable tex1Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame1));
		finalAnimation.addFrame(tex1Frame, duration);

		BitmapDrawable tex2Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame2));
		finalAnimation.addFrame(tex2Frame, duration);

		BitmapDrawable tex3Frame = new BitmapDrawable(TextureManager.getInstance().getBitmap(frame3));
		finalAnimation.addFrame(tex3Frame, duration);

		finalAnimation.setOneShot(isOneShot);

		targetView.setBackgroundDrawable(finalAnimation);

		//Start Animation using finalAnimation
		targetView.post(new Runnable() {

			public void run() {
				finalAnimation.start();
			}
		});

		return finalAnimation;

	}

	public void startBlinkingCountThread(){
		if(null != EventHandler.getInstance() && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()) 
				&& EventHandler.getInstance().getEventVersion() == 5){
			// A new thread is started on every call while a version 5 event is active.
			blinkingUpdateThread = new BlinkingUpdateThread();
			blinkingUpdateThread.start();
		}
	}

	public void stopBreedButtonGlow() {
		// Drops the image reference, so glowBreedButton looks the view up again. Stopping the glow
		// also marks the first event's tutorial as done once intro step 5 has finished.
		if(breedButtonGlowAnimation != null) {
			breedButtonGlowAnimation.stop();
			breedButtonGlowAnimation = null;

			breedButtonGlowImage.setImageDrawable(null);
			breedButtonGlowImage.setVisibility(View.GONE);
			breedButtonGlowImage = null;
		}
		if(EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null && TFPreferencesManager.getDefaultSharedPreferences().getBoolean("eventIntroScreenStep5Finished", false))	
			EventManager.getInstance().setEventTutorialDone(); 
	}

	public void stopGlowMenuButton() {
		// Hides the menu glow and removes its background, which stops the frames from drawing.
		ImageView breedButtonGlow = (ImageView) findViewById(R.id.storeOptionButtonGlowImage);
		breedButtonGlow.setVisibility(View.INVISIBLE);
		breedButtonGlow.setAnimation(null);
		breedButtonGlow.setBackgroundDrawable(null);
	}

	public void toggleDefaultStoreButton(boolean status) {
		// The button is always hidden, whatever the status.
		viDefaultStore.setVisibility(View.INVISIBLE);
	}

	public void updateEventButton(){
		// Switches the event button to its glowing background.
		eventButton.setBackgroundResource(R.layout.event_button_glow_pressed);
	}

	public void updateFirstEventNotificationCount() {		
		// Passes EventManager's count on only while the first event is active with time left.
		if(EventManager.getInstance() != null && EventManager.getInstance().isEventActive() && EventManager.getInstance().getEventTimeRemainingString() != null){ 
			int notificationCount = EventManager.getInstance().getNotificationCount();
			updateFirstEventNotificationCount(notificationCount);
		}
	}

	public void updateFirstEventNotificationCount(int notificationCount) {		
		// At home with an active event, the badge shows a positive count and is hidden at 0.
		if(EventManager.getInstance() != null && EventManager.getInstance().isEventActive() && !SocialManager.getInstance().neighborShowing && EventManager.getInstance().getEventTimeRemainingString() != null){ 
			if(notificationCount > 0) {
				eventNotification.setVisibility(View.VISIBLE);
				eventNotification.setText(String.valueOf(notificationCount));					


			} else {
				eventNotification.setVisibility(View.GONE);
			}
		}
	}

	//Live Wallpaper Handling..

	public void wallpaperButtonClick(View v) {
		//Pop up to confirm the selected tank as Live Wallpaper...
		DisableAllOperations();
		// The HUD is disabled while the dialog is open, and dismissal re-enables the controls that
		// suit the current mode.
		DialogManager.getInstance().show ("Do you want to set this tank as Live Wallpaper?", "", "Yes", "No", true, true, new DialogNotificationListener() {
			public void onOk() {
				DialogManager.getInstance().hide();
			}
			public void onCancel() {
				DialogManager.getInstance().hide();
			}
			public void onClose() {

			}
			public void onDismiss() {
				try {				
					// The tank id is saved so checkForLiveWallpaperUpdate can refresh it later.
					// When this app is already the live wallpaper a confirmation appears;
					// otherwise the chooser opens with request code 2000, which onActivityResult
					// handles.
					if (DialogManager.getInstance().isOkPressed) {
						//Set TapFish Live Wallpaper
						LiveWallpaperUtil.setCurrentTankAsLiveWallpaper(BaseActivity.getContext(), TankManager.getInstance().getCurrentTank());
						FlurryHandler.logFlurryEventLiveWallpaperSet();
						//New Values for Tank
						TFPreferencesManager.getDefaultSharedPreferences().putInteger("SELECTED_WALLPAPER_ID", TankManager.getInstance().getCurrentTank().getTankId());

						WallpaperManager wpm = WallpaperManager.getInstance(BaseActivity.getContext());
						if (wpm != null && wpm.getWallpaperInfo() != null && wpm.getWallpaperInfo().getPackageName() != null && wpm.getWallpaperInfo().getPackageName().equalsIgnoreCase(BaseActivity.getContext().getPackageName())) {	

							DialogManager.getInstance().show ("Your tank has been set as Live Wallpaper.", "", "Ok", "", true, false, new DialogNotificationListener() {

								public void onCancel() {

								}

								public void onClose() {


								}

								public void onDismiss() {
								}

								public void onOk() {
									DialogManager.getInstance().hide();
								}
							});



						} else {
							if(TapFishUtil.isIntentAvailable(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)){
								//GO to Live Wallpaper Setting Screen
								Intent goLiveIntent = new Intent();
								goLiveIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
								startActivityForResult(goLiveIntent, 2000);



							}
						}


					}
				}catch (Exception e) {
					GapiLog.e("TapFishActivity", e);
				}
				if(SocialManager.getInstance().neighborShowing) {
					EnableNeighborOperations();
				}else{
					EnableAllOperations();
				}
			}
		});

	}

	private class UserDetailsResponseListner implements GetUserNotificationListener
	{
		/**
		 * Cancel and both failure callbacks fall back to the local name from preferences or the
		 * udid.
		 */
		public void onCancel() {

			useDummyUserDetails();
		}

		public void onFailure(String failureMessage) {

			useDummyUserDetails();

		}

		public void onNetworkFailure(String failureMessage) {

			useDummyUserDetails();

		}

		public void onSuccess(FriendConfig response) {


			if(response!= null)
			{
				// Replaces the user details with the server profile and saves the name for later
				// launches. It reads and clears IsFriendListUpdated, fetching the friend list when
				// the flag was set.
				UserManager.getInstance().userInformation = new FriendDB();
				UserManager.getInstance().userInformation.name =  response.getUsername();
				UserManager.getInstance().userInformation.udid =  GapiConfig.getInstance().udid;
				UserManager.getInstance().userInformation.skin =  GapiConfig.getInstance().game;
				UserManager.getInstance().userInformation.email = response.getEmail();

				TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
				boolean isFriendListUpdated = pref.getBoolean("IsFriendListUpdated",false);
				pref.putBoolean("IsFriendListUpdated", false);

				pref.putString("userSocialName", UserManager.getInstance().userInformation.name);

				if(isFriendListUpdated == true)
				{

					getFriendListFromServer();
				}

				if(null!= EventHandler.getInstance()){
					Event activeEvent = EventHandler.getInstance().getActiveEvent() ;
					boolean isEventActive = EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime());
					if(activeEvent!= null && isEventActive) {
						IStoreItemModel eventVirtualItem = activeEvent.getEventVirtualItem();
						if(eventVirtualItem!= null){
							String eventVirtualItemId = eventVirtualItem.getId();
							int eventVersion = activeEvent.getEventVersion();
							// Update the logged-in user's leaderboard entry with the social name
							if(Gapi.getInstance().getLeaderBoard()!= null){
								LeaderBoardCurrentUserModel currentUserDetails = Gapi.getInstance().getLeaderBoard().getCurrentUserDetails();
								if(currentUserDetails!= null){
									if(UserManager.getInstance().userInformation!= null)
										currentUserDetails.setName(UserManager.getInstance().userInformation.name);
									int userScore = (int) currentUserDetails.getScore();
									String userName = currentUserDetails.getName();
									Gapi.getInstance().getLeaderBoard().insertPlayer(userScore, userName , GameTimeUtil.getInstance().getCurrentTime(), String.valueOf(eventVersion), eventVirtualItemId);
								}
							}
						}
					}
				}

			}

		}
	}

}
