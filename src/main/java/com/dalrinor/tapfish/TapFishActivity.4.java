package com.dalrinor.tapfish;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.cleanfeed.NeighborActionInterface;
import com.dalrinor.tapfish.cleanfeed.NeighborModel;
import com.dalrinor.tapfish.cleanfeed.NeighborUtil;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.TFSubMarineSprite;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialog;
import com.dalrinor.tapfish.deepdive.ui.TFEventDialogListener;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.notification.TFNotificationManager;
import com.dalrinor.tapfish.offerwall.OfferWallPopUp;
import com.dalrinor.tapfish.popup.GoogleInappGifts.GoogleInAppGiftsPopup;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.user.UserManager;
import com.mobclix.android.sdk.MobclixAdViewListener;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class TapFishActivity extends BaseActivity implements MobclixAdViewListener, View.OnClickListener
{

    private static TapFishActivity m_Activity;
    private ImageView superUserView = null;
    private ImageView qaUserView = null;
    public RelativeLayout adRelativeLayout = null;
    private HashMap<String, Bitmap> bitmaps = null;
    public boolean isFishEggOpenedFromTool = false;

    private void deepDiveEventButtonClicked()
    {
        EventHandler eventHandler = EventHandler.getInstance();
        if (eventHandler != null)
        {
            // An expired event takes priority. An unfinished dive re-enables operations before
            // prompting to continue.
            if (eventHandler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))
            {
                eventExpiryAction();
            } else if (!isDiveCompleted())
            {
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
        // The ticket reminder and free-clam notification are both scheduled only while the
        // deep-dive event has not yet ended.
        if (DeepDiveEventHandler.getInstance() != null && EventHandler.getInstance().getEventVersion() == 4)
        {
            if (!DeepDiveEventHandler.getInstance().isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))
            {
                // The cast assumes the active event is a DeepDiveEvent whenever the version check
                // above passes.
                DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
                if (deepDiveEvent != null)
                {
                    long endTime = deepDiveEvent.getEndTime();
                    int ticket = deepDiveEvent.getNumberOfTickets();
                    long currentTime = GameTimeUtil.getInstance().getCurrentTime();
                    // Both values are in seconds. With 7200 s left and a 30-minute setting (1800
                    // s), the ticket reminder is scheduled 5400 s from now, which is 30 minutes
                    // before the event ends.
                    long diff = endTime - currentTime;
                    int eventExpiryDisplay = deepDiveEvent.getTimeBeforeEventExpireNotificationInMin() * 60;// in sec
                    // The reminder is only scheduled while at least one ticket remains and the
                    // reminder point is still in the future.
                    if (diff - eventExpiryDisplay > 0 && ticket >= 1)
                    {
                        long expiryDiff = diff - eventExpiryDisplay;
                        TFNotificationManager.getInstance().scheduleAvailSubmarineTicketsNotification(expiryDiff);
                    }

                    if (deepDiveEvent.getCurrentClams() != null && deepDiveEvent.getCurrentClams().size() == 0)
                    {
                        Tank currentTank = TankManager.getInstance().getCurrentTank();
                        long freeClamStartTime = currentTank.getFreeClamStartTime();
                        // Zero means no free-clam timer is running for this tank, so nothing is
                        // scheduled.
                        if (freeClamStartTime > 0)
                        {
                            long freeClamDropSeconds = deepDiveEvent.getFreeClamDropTime() * 60;
                            long timeOfClam = GameTimeUtil.getInstance().getCurrentTime()
                                    - TankManager.getInstance().getCurrentTank().getFreeClamStartTime();
                            // This is the time left until the next free clam. With a 60-minute
                            // drop time (3600 s) and a timer started 1000 s ago, it fires in 2600
                            // s.
                            long difference = freeClamDropSeconds - timeOfClam;
                            long eventTimeDifference = endTime - GameTimeUtil.getInstance().getCurrentTime();
                            // A free clam that would drop after the event ends gets no
                            // notification. An overdue drop (zero or negative) gets none either.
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
        // Closing the store overlay also clears the egg-from-tool flag. The game state is reset
        // whether or not the overlay was showing.
        if (StoreController.getInstance().viShowing)
        {
            StoreController.getInstance().viShowing = false;
            isFishEggOpenedFromTool = false;
            toggleDefaultStoreButton(false);
        }
        getActivity().setGameState((short) 0);
    }

    /**
     * Returns the stored static instance, which is null until it has been assigned.
     */
    public static TapFishActivity getActivity()
    {
        return m_Activity;
    }

    /**
     * Cache key is item name, "_" and key, so items with the same name share entries. A missing or
     * recycled bitmap is reloaded without caching in the texture manager and replaces the stale
     * entry. The bitmaps map must be assigned before the first call.
     */
    private Bitmap getBitmap(StoreVirtualItem storeItem, String key)
    {
        Bitmap bitmap = bitmaps.get(storeItem.getName() + "_" + key);
        if (bitmap == null || bitmap.isRecycled())
        {
            bitmap = TextureManager.getInstance().getNonCachedBitmap(storeItem, key);
            bitmaps.put(storeItem.getName() + "_" + key, bitmap);
        }
        return bitmap;
    }

    private void homeButtonClick(View v)
    {
        // Touch input and game operations are shut off before the tank switch starts. This keeps
        // taps from reaching the neighbor tank while it is being torn down.
        TapFishActivity.getActivity().getGameView().setTouchManager(null);
        TapFishActivity.getActivity().DisableAllOperations();
        TankManager.getInstance().setLoadingHomeTank(true);
        NeighborModel neighborModel = SocialManager.getInstance().neighborModel;
        // String.compareTo compares character by character, not numerically. For example, "1.2"
        // and "1.9" both compare as greater than "1.16".
        if ((neighborModel != null) && (SocialManager.getInstance().neighborGameState != null)
                && (SocialManager.getInstance().neighborGameState.getType().equalsIgnoreCase("FRIEND"))
                && (SocialManager.getInstance().neighborGameState.getGv().compareTo("1.16") >= 0))
        {
            String cleanFeedUrl = "http://feedhost.example/neighborAction";
            try
            {
                // If the config lookup throws, the default URL above is kept and the error is only
                // logged.
                cleanFeedUrl = TapFishUtil.strVal(
                        (String) GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("cleanFeedBaseUrl"), cleanFeedUrl);
            } catch (Exception ex)
            {
                GapiLog.e("TapFishActivity", ex);
            }
            // All callbacks are empty, so the outcome of this request never affects the return
            // home.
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
        // Home icons are loaded only when the loading window is dismissed, not when the teardown
        // runs.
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
        // The Handler is bound to the calling thread's looper, so the teardown below runs on that
        // same thread.
        Handler handler = new Handler();
        // Teardown is delayed 2000 ms so the loading window is already showing. The neighbor tank
        // and database are released first, then home state and currency totals are refreshed.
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

    private TranslateAnimation inFromLeftAnimation()
    {
        // Starts one full parent width to the left and slides into place over 500 ms, speeding up
        // as it goes.
        TranslateAnimation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    private TranslateAnimation inFromRightAnimation(long time)
    {
        // Starts one full parent width to the right. The duration is supplied by the caller.
        TranslateAnimation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(time);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * The float arguments are start and end Y offsets as fractions of parent height, and X stays
     * fixed. Fill-after keeps the view at its end offset once the animation finishes.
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
                        // The per-event preference key makes the start event log only once per
                        // event id. The open and click events below log on every click.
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

    private void onGiftClick()
    {
        GoogleInAppGiftsPopup popup = new GoogleInAppGiftsPopup(BaseActivity.getContext());
        popup.showGoogleInAppGiftPopup();
    }

    private TranslateAnimation outToLeftAnimation()
    {
        // Slides from its place to one full parent width left over 500 ms.
        TranslateAnimation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    private TranslateAnimation outToRightAnimation(long time)
    {
        TranslateAnimation outToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outToRight.setDuration(time);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    /**
     * Same Y-only movement as the entry animation, with the end position kept after the animation
     * finishes.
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

    private void removeSpecialItemsFromDbById()
    {
        try
        {
            TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
            int flag = sharedPreferences.getInteger("previousEventBubbleFishDeleted", 0);
            if (flag != 1)
            {
                // Runs at most once. The flag is stored only after a non-empty id list has been
                // processed. If the attribute is missing or empty, the check repeats on every
                // call.
                String idsToDelete = (String) GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("specialItemsToDelete");
                if (idsToDelete != null && !idsToDelete.equals(""))
                {
                    long currentTime = GameTimeUtil.getInstance().getCurrentTime();
                    // The last argument is one day (86400 s) before the current time.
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

    private void removeTrainingEventTimers()
    {
        if (TFTrainingEventHandler.getInstance() != null)
        {
            if (TFTrainingEventHandler.getInstance().getTimerEvents() != null)
            {
                try
                {
                    for (TimedEvent events : TFTrainingEventHandler.getInstance().getTimerEvents().values())
                    {
                        TFTrainingEventHandler.getInstance().getTimerEvents().remove(events);
                    }

                } catch (Exception ex)
                {
                    GapiLog.e("Breeding statud", ex);
                }
            }
            if (TFTrainingEventHandler.getInstance().getTimedScheduler() != null)
            {
                TFTrainingEventHandler.getInstance().killTimedScheduler();
            }
        }
    }

    private void resetState()
    {
        TransparentDialog dlg = TransparentDialog.getInstance();
        // Hiding the shared transparent dialog comes before the about-screen options are reset.
        dlg.hide();
        TapFishAbout.getInstance().resetOptions();
    }

    /**
     * Both views are cleared first, so a disabled mode drops its icon and click listener. Only the
     * QA icon is clickable. Both views must be assigned before this is called.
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

        EventState state = EventHandler.getInstance().getCurrentEventState();
        // Stays -1 when there is no event state or tutorial row. In that case no bubble messages
        // are shown.
        int tutuorialStage = -1;
        if (state != null)
        {
            TutorialStateTable table = (TutorialStateTable) state.getStateTable("tutorial_state");
            if (table != null && !table.isEmpty())
                tutuorialStage = table.get(0).getTutorialStage();
        }
        // Both dialogs can appear on the same call.
        if (tutuorialStage >= 6)
        {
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
        int ticket = 0;
        // Nothing is shown without an active event that is active at the user's level and the
        // current time.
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

                // A buy-clams prompt appears when no clams are held and no tickets remain.
                // Otherwise, with no tickets, a prompt appears if any ready-to-open clams exist.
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
                            // Stopping happens only when the current context is this activity.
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

    private void showCurrencyAddedMsg()
    {
        TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();
        // Each counter is reset to zero once handled, so every credit is announced only once.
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
            // Purchased coins also count toward coin-collection quests. Purchased bucks do not.
            String coinsQuantity = coinsCount + "";
            TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeCoinsCollected, coinsQuantity);
        }
        boolean stateFlag = false;
        if (offerBucks > 0)
        {

            // Offer bucks are cleared here but not logged as a quest action.
            sharedPreferences.putLong("OFFERS_BUCKS_ADDED_ON_CONNECT", 0l);
            stateFlag = true;
        }
        if (offerCoins > 0)
        {
            String openOfferCoins = offerCoins + "";
            TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionTypeCoinsCollected, openOfferCoins);
            stateFlag = true;
            sharedPreferences.putLong("OFFERS_COINS_ADDED_ON_CONNECT", 0l);
        }

        // Offer bucks and coins share a single popup. It receives the values read before the
        // counters were cleared.
        if (stateFlag)
        {

            new OfferWallPopUp().show(offerBucks, offerCoins);
        }

    }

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
                        // The game state is set before the submarine download starts. If there is
                        // no tank or submarine, the button does nothing.
                        TapFishActivity.this.setGameState((short) 0);
                        subMarine.downloadItems(subMarine.getNoOfTicketsContain());

                    }
                }
            }
        });
    }

}
