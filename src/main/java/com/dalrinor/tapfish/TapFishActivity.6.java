package com.dalrinor.tapfish;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalrinor.engine.view.GameView;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.friend.Friend;
import com.dalrinor.gapi.common.friend.FriendConfig;
import com.dalrinor.gapi.common.friend.GetFriendListNotificationListener;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.bubble.GlowTimedEvent;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.TFDeepDiveManager;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.ActiveEventDB;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.store.StoreManager;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.sidepannel.PannelManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventModel;
import com.dalrinor.tapfish.tutorial.TutorialController;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener, View.OnClickListener {

    public TextView eventNotification;
    private String inAppUserId = null;

    public Button backgroundNewToolBarOptionButton = null;
    public Button storeOptionButton = null;
    public Button breedButton = null;
    private Button coinsImage = null;
    private Button bucksImage = null;

    private Button toppanelInfo = null;



    private Button settingsButton = null;
    public Button eventButton = null;

    public TextView gameAviaryName = null;

    public TextView gameLevel = null;


    public TextView xpStatus = null;
    public TextView xpStatusBackground = null;
    public TextView coinsStatus = null;
    public TextView bucksStatus = null;

    public TextView menuButtonText = null;
    public TextView breedButtonText = null;


    public ImageView progressBarTop = null;

    private ImageView questHideButton = null;
    public ImageView breedButtonGlowImage = null;

    private ProgressBar eventProgressBar = null;

    public RelativeLayout adRelativeLayout = null;


    public GameView gameView = null;

    private LinearLayout questListLayout = null;
    public MobclixMMABannerXLAdView adView = null;
    public SplashCounter splashCounter = null;
    public TextView breedCountTextView = null;

    private RelativeLayout storeOptionButtonLayout = null;

    private boolean toolOptionClicked = false;
    private boolean isQuestsVisible = true;

    //These slide buttons were present for the new toolbar
    private Button pointerSlideButton = null;
    private Button cleanSlideButton = null;
    private Button loveSlideButton = null;
    private Button foodSlideButton = null;
    private Button fishEggSlideButton = null;

    private Button hudBarSlideButton = null;
    public RelativeLayout sliderRelativeLayout = null;
    public short menuLastState = 0;
    public boolean isFishEggOpenedFromTool = false;


    private TapFishSplashDialog tapFishSplash = null;

    private boolean questUIShowing = false;

    AnimationDrawable dailyBonusButtonAnimation = null;
    AnimationDrawable breedButtonGlowAnimation = null;

    /**
     * Posted to the UI thread. The field is cleared, so later calls do nothing.
     */
    public void dismissSplash() {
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
        // Both store-egg flags are reset before the spin popup opens, so the popup does not count
        // as opened from the tool.
        com.dalrinor.tapfish.popup.store.StoreController.getInstance().viShowing = false; //reset storefish egg
        isFishEggOpenedFromTool = false;
        showDailySpinPopup(true);
    }

    //------------------AD CODE STARTS HERE--------------------//

    public void displayAd() {
        // Ads are considered only while a neighbour view is showing or loading. They need
        // ADMOB_STATUS true and BUY_ADS_FLAG false.
        if (SocialManager.getInstance().neighborShowing || SocialManager.getInstance().neighborInProgress) {
            TFSharedPreferences tfPrefsAndroid = TFPreferencesManager.getDefaultSharedPreferences();
            boolean status = tfPrefsAndroid.getBoolean("ADMOB_STATUS",
                    false);
            boolean buyAdsStatus = tfPrefsAndroid.getBoolean("BUY_ADS_FLAG", false);
            if (status && !buyAdsStatus) {
                // Each qualifying call creates a new ad view and adds it to the layout.
                adView = new MobclixMMABannerXLAdView(BaseActivity.getContext());


                adRelativeLayout.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);

                adView.getAd();
                // add the ad view to the parent
                adRelativeLayout.addView(adView);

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
        // Two chained slides run in sequence. The buttons are hidden and toolOptionClicked is
        // reset only after the second slide ends, so toolOptionClicked stays true while they run.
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
        // The tag must be set, with "1" meaning visible. A null tag throws.
        return (hudBarSlideButton.getTag().toString().equals("1") ? true : false);
    }

    public boolean isNewToolBarShowing() {
        // A layout that has not been assigned counts as showing.
        return sliderRelativeLayout == null || sliderRelativeLayout.getVisibility() != View.GONE;
    }

    /**
     * An EventHandler event takes precedence over a training event. The training event is used
     * only when its corrupt state is neither 1 nor 2 and it has CSV data. With no event, version
     * -1, null strings, zero times and an empty artifact map are passed on.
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
            // Only versions 4 and 5 carry artifacts, and these casts assume the active event
            // matches its version. Every other version keeps the empty map.
            if (EventHandler.getInstance().getEventVersion() == 4) {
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
        // Both calls receive the same values, and the current data is updated before gifting is
        // processed.
        PostEventGiftingManager.getInstance().updateCurrentEventData(latestEventVersion, leaderBoardId, eventName, giftsDelayTime, latestEventEndTime, artifacts);
        PostEventGiftingManager.getInstance().processEventGifting(latestEventVersion, leaderBoardId, eventName, giftsDelayTime, latestEventEndTime, rewardsTierVersion, artifacts);
    }

    public void eventExpiryAction() {
        eventExpiryAction(null);
    }


    /**
     * With no active event record, or with refunded status 1, the callable runs at once and no
     * dialog appears. Exceptions from the callable are logged and never rethrown.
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
                    // The pattern matches a literal backslash followed by n in the resource text.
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

                // The event is expired as soon as the dialog is shown, without waiting for the
                // user to respond.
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
     * Returns a code for the event button. 0 means none, 1 is the EventManager event, 2 is
     * breeding, 3 is training, 4 and 5 are the event versions of the same number, -3 means the
     * training data is corrupt and -2 means the breeding data is corrupt. On any exception it logs
     * the error and returns whatever code was set so far.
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


            // The corrupt codes are reached only when no training item, no breeding item and a
            // running EventManager event with a time string are all present together.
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

            // Later checks override earlier ones. Version 4 or 5 replaces the code set above.
            if (EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 4 && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
                decision = 4;
            }

            if (EventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 5 && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
                decision = 5;
            }
            // An active training event returns 3, and an available breeding event returns 2, even
            // when version 4 or 5 was chosen. A running EventManager event then resets the code to
            // 1.
            if (trainingEventHandler.isTrainingEventActive()) {
                return 3;
            } else if (TFBreedingEventHandler.getInstance().isEventAvailableWithVItem(breedingEvent)) {
                return 2;
            } else if ((EventManager.getInstance().getEventTimeRemainingString() != null) && EventManager.getInstance().isEventActive()) {
                decision = 1;
            }
            return decision;
        } catch (Exception e) {
            GapiLog.e("TapFishActivity", e);
        }
        return decision;
    }

    public TextView getEventNotificationText() {
        return eventNotification;
    }


    public StoreManager getStoreManager() {
        // A new StoreManager is built on every call from the controller's current store list.
        StoreManager storeManager = new StoreManager(com.dalrinor.tapfish.popup.store.StoreController.getInstance().storesOnlyForStoreManager);
        return storeManager;
    }

    public boolean isLargeScreen() {

        return false;
    }

    public void glowBreedButton() {
        breedButtonGlowImage = (ImageView)findViewById(R.id.breedButtonGlowImage);

        breedButtonGlowAnimation = startAnimationFromDrawableImages(breedButtonGlowImage, "circle_glow1", "circle_glow2", "circle_glow3",500, false);
        breedButtonGlowImage.setVisibility(View.VISIBLE);
    }

    public void glowMenuButton() {
        TapFishActivity tapFish = (TapFishActivity)this;
        ImageView storeOptionButtonGlowImage = (ImageView)tapFish.findViewById(R.id.storeOptionButtonGlowImage);

        // The menu glow animation is kept in dailyBonusButtonAnimation.
        dailyBonusButtonAnimation = startAnimationFromDrawableImages(storeOptionButtonGlowImage, "circle_glow1", "circle_glow2", "circle_glow3",500, false);
        storeOptionButtonGlowImage.setVisibility(View.VISIBLE);
    }

    @Override
    public String keywords() {
        return null;
    }

    public void initializeGlowTimer() {
        if(EventHandler.getInstance() == null) return;
        Event activeEvent = EventHandler.getInstance().getActiveEvent();
        // Only a version-5 event with an active event gets the glow timer.
        if ((activeEvent == null) || (EventHandler.getInstance().getEventVersion() != 5)) return;
        long currentTime = GameTimeUtil.getInstance().getCurrentTime();

        long time = 1;
        GlowTimedEvent glowTimedEvent = new GlowTimedEvent(time, currentTime);
        // Stored under a fixed key, so a second call replaces the map entry, while the scheduler
        // is given a new event each time.
        activeEvent.getTimerEvent().put("bubbleLoveGlowTimer", glowTimedEvent);
        activeEvent.getTimedEventScheduler().addTimedEvent(glowTimedEvent);
    }

    /**
     * Expects EventHandler, its current state and the level-detail table all to exist, because
     * none of them is null-checked here. Returns true whenever there is no row, the dive is
     * already complete or the rewards table is null.
     */
    public boolean isDiveCompleted() {
        DeepDiveLevelDetailTable levelDetailTable = (DeepDiveLevelDetailTable) EventHandler.getInstance()
                .getCurrentEventState().getStateTable("deep_dive_level_detail");
        if (!levelDetailTable.isEmpty()) {
            DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple levelDetail = levelDetailTable.get(0);
            if (levelDetail != null && !levelDetail.isDiveComplete() && levelDetail.getRewardsTable() != null) {
                // Example: 10 rewards at dive level 3 gives 10 - 6 = 4, or 3 when the reward count
                // is odd. Both are below 10, so the method returns false. Any dive level of 1 or
                // more gives an index below the size.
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
     * Only version-4 events are considered, and every other version reports false.
     */
    public boolean isUnloadInProgress() {
        boolean unloadInProgress = false;
        EventHandler eventHandler = EventHandler.getInstance();
        if (eventHandler != null && eventHandler.getEventVersion() == 4) {
            EventState eventState = eventHandler.getCurrentEventState();
            if (eventState != null) {
                DeepDiveLevelDetailTable levelDetailTable = (DeepDiveLevelDetailTable) eventState.getStateTable("deep_dive_level_detail");
                if (levelDetailTable != null && !levelDetailTable.isEmpty()) {
                    DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple levelDetail = levelDetailTable.get(0);
                    // once the monster is found the unload is over
                    if (levelDetail != null && levelDetail.isMonsterFound()) {
                        // Finding the monster also clears the global unload flag as a side effect,
                        // not just the return value.
                        TFDeepDiveManager.setUnloadInProgress(false);
                        return false;
                    }
                }
            }
            unloadInProgress = showbuttonDisableMsgDuringUnload();
        }
        return unloadInProgress;
    }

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
            // When the quests were hidden, the list is restored in its collapsed form, with the
            // right arrow and tag "0". The flag is then set back to true.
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

        // The breed count is hidden only while its text is "0".
        if (breedCountTextView.getText().equals("0")) {
            breedCountTextView.setVisibility(View.GONE);
        } else {
            breedCountTextView.setVisibility(View.VISIBLE);
        }


        storeOptionButtonLayout.setVisibility(View.VISIBLE);


        // A new PannelManager is created on every call.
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
         * Every entry is stored with type "FRIEND", and the whole list is handed to the database
         * in one update. The bubble appears only after the tutorial is complete and while
         * m_Activity is set.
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

    public void getFriendListFromServer() {
        Friend friend = new Friend();
        // Friends are requested by the current user's name.
        friend.getFriends(new TapFishGetFriendListNotificationListener(),
                UserManager.getInstance().userInformation.name);
    }
}
