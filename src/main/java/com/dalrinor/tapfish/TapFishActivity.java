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

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener, View.OnClickListener{

    private static TapFishActivity m_Activity; 


    private String inAppUserId = null;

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

    public RelativeLayout adRelativeLayout = null;
    public RelativeLayout loadingTank = null;
    public LinearLayout loadingLayout = null;
    public RelativeLayout sliderRelativeLayout = null;
    public RelativeLayout bottomScaledRelativeLayout = null;
    public RelativeLayout topBarRelativeLayout = null;
    public RelativeLayout eventButtonContainerLayout = null;
    public RelativeLayout eventGiftButtonLayout = null;
    public RelativeLayout hudbarSlidebuttonLayout = null;
    public TextView eventNotification;

    public GameTimeTicker gameTimeTicker = null;
    public GameView gameView = null;

    private RelativeLayout infoButtonContainerLayout = null;


    // quest icon layout
    private LinearLayout questListLayout = null;

    // The ad sdk
    public MobclixMMABannerXLAdView adView = null;

    public SplashCounter splashCounter = null;

    public boolean isDailySpinShown = false;
    public boolean restoreGame = false;
    public boolean isUserMessageShown = false;
    public boolean dailySpinEnabled = true;
    public boolean spinForFreeEnabled = true;
    public boolean isHomePressed = true;

    public int prevEventDecision = 0;


    public RelativeLayout giftButtonLayout = null;

    private HashMap<String,Bitmap> bitmaps = null;

    int screen = 0;
    public  TextView totalEventGifts= null;
    public TextView breedCountTextView= null;
    public RelativeLayout tutorialViewContainer = null;
    private RelativeLayout storeOptionButtonLayout = null;

    ArrayList<CountDownTimer> breedCountTimers = null;
    private boolean unloadPopUpShown = false;
    private boolean shouldMenuGlowForEvent = false;
    private boolean isFishEngSelected = false;
    private boolean toolOptionClicked = false;
    private boolean isQuestsVisible = true;
    public short menuLastState = 0;
    public AnimationDrawable  toolButtonAnimation = null;
    public AnimationDrawable  loveButtonAnimation = null;

    public ImageView loveButtonLayout=null;
    public BlinkingUpdateThread blinkingUpdateThread = null;

    public EventManager eventManager = null;

    public boolean isFishEggOpenedFromTool = false;

    public boolean isLoadingDone = false;
    private TapFishSplashDialog tapFishSplash = null;

    private boolean questUIShowing = false;
    /**
     * Clicks are gated by questUIShowing. It is tested and set inside one lock, so only one click
     * can pass while the flag is false. The lock is this listener object, not the activity. Once
     * the flag is true, later clicks return here and do nothing.
     */
    View.OnClickListener questIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            synchronized (this){
                if(questUIShowing){
                    return;
                }else{
                    questUIShowing = true;
                }
            }
            // While an unload is running, a click still sets questUIShowing but starts no quest
            // handling.
            if (!TapFishActivity.this.isUnloadInProgress()) {
                TapFishActivity.this.setGameState((short) 0);
                // The null check covers a current tank that has no clam layer. Touch is only
                // switched on when it is currently off.
                if(TankManager.getInstance().getCurrentTank().getClamLayer()!= null && !TankManager.getInstance().getCurrentTank().getClamLayer().isTouchEnabled())
                {
                    TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);
                }
                // The quest id travels in the view tag. A tag that is not a String throws
                // ClassCastException here, and a missing tag passes null on.
                String questId = (String)v.getTag();
                TFQuestHandler.getInstance().onQuestButtonClick(questId);
                // This runs after onQuestButtonClick, so the reload sees whatever state that call
                // left.
                TapFishActivity.this.loadQuests();
                // close menu when quest icon is clicked
                if(TapFishActivity.this.isNewToolBarShowing()){
                    TapFishActivity.this.closeNewToolBar();
                }
            }
        }
    };


    private InputDialogNotification bookmarkNotification = new InputDialogNotification() {
        @Override
        public void onOk(String inputText) {
            // The input popup is hidden first, so the error dialog or the return to the tank is
            // not drawn under it.
            PopUpManager.getInstance().hide(InputDialogPopup.class);
            // Only the exact empty string is rejected. Input made of spaces passes this check, and
            // null input would throw here.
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
                FriendDB friendDB = new FriendDB();
                friendDB.name = inputText;
                // The bookmark points at the neighbor whose game state is currently loaded, not at
                // this user.
                friendDB.udid = SocialManager.getInstance()
                        .neighborGameState.getUdid();
                friendDB.type = "BOOKMARK";
                friendDB.skin = GapiConfig.getInstance().game;
                SocialManager.getInstance().bookmarkedNeighbor = friendDB;
                // The button is hidden once the bookmark is stored, so the same neighbor cannot be
                // bookmarked again from this screen.
                TapFishActivity.this.bookmarkButton.setVisibility(View.GONE);

                FlurryHandler.logFlurryEventBookmarkNeihbor(GapiConfig.getInstance().udid,friendDB.udid, UserManager.getInstance().userInformation.name, friendDB.name);
            }
        }

        @Override
        public void onCancel(String inputText) {
            PopUpManager.getInstance().hide(InputDialogPopup.class);
        }
    };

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
     * Only the end of the countdown matters. When it finishes, the ad is cancelled and dropped and
     * the ad container is emptied. The ticks are ignored.
     */
    private class SplashCounter extends CountDownTimer{

        public SplashCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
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

    AnimationDrawable dailyBonusButtonAnimation = null;
    AnimationDrawable breedButtonGlowAnimation = null;

    /**
     * This runs once the splash completes. isLoadingDone is set before the deferred create, start
     * and resume steps run, and those steps run in that lifecycle order.
     */
    private Callable<Void> onSplashCompletionCb = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            isLoadingDone = true;
            TFActivityOnCreate();
            TFActivityOnStart();
            TFActivityOnResume();
            // new Handler() binds to the calling thread's Looper, so this call must run on a
            // thread that has one, such as the UI thread.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    // The null check, together with clearing the field, means a second run of this
                    // block does nothing. The splash is dismissed at most once.
                    if(tapFishSplash != null)
                    {
                        tapFishSplash.dismiss();
                        tapFishSplash= null;
                    }

                }
            };
            // The splash stays up for 2000 ms after the game views are set up.
            handler.postDelayed(r, 2000);
            // Callable<Void> can only return null.
            return null;
        }
    };

}
