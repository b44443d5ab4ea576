package com.dalrinor.tapfish.common.util;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.CustomAttributesInterface;
import com.dalrinor.gapi.common.CustomFetcherNotification;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestate.GameStateNotificationListener;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.model.UserMessageButtonModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.store.StoreItemIconListener;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.NewSpinForFreePopUp;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.spinforfree.SpinForFreeHandler;
import com.dalrinor.tapfish.user.UserManager;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Contains utility methods specific to TapFish
 */
public class TapFishUtil {

    /**
     * Shows the dialog message, if user haven't enough currency
     * 
     * @param isBucks
     * @param listener
     */
    public static void showNoCurrencyDialog(final boolean isBucks, final DialogNotificationListener listener) {
        // If another dialog is already on screen, no second one is stacked; the caller's listener
        // gets onDismiss at once so its flow still finishes.
        if (DialogManager.getInstance().getisDialogShowing()) {
            if (listener != null) {
                listener.onDismiss();
            }
        } else {
            String title = "Sorry, you do not have enough bucks. Would you like to buy more?";
            if (!isBucks) {
                title = "Sorry, you do not have enough coins. Would you like to buy more?";
            }
            DialogManager.getInstance().show(title, null, "Buy More", null, true, false, new DialogNotificationListener() {

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onClose() {
                    DialogManager.getInstance().hide();
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

                @Override
                public void onOk() {
                    // The dialog is hidden before the caller's onOk and before the currency store
                    // opens, so the store does not appear under this dialog.
                    DialogManager.getInstance().hide();
                    if (listener != null) {
                        listener.onOk();
                    }

                    if (!isBucks) {
                        // Show coins
                        TapFishUtil.showCurrencyStoreAndDownloadGifts("coins");
                        FlurryHandler.logFlurryInsufficentCoins();
                    } else {
                        // show bucks
                        TapFishUtil.showCurrencyStoreAndDownloadGifts("bucks");
                        FlurryHandler.logFlurryInsufficentBucks();
                    }

                }
            });
            // The close button is enabled after show, so closing goes through onClose and hides
            // the dialog.
            DialogManager.getInstance().showCloseBtn();
        }
    }

    /**
     * return true if the user's level allows spin for free and it is enabled, else false
     * 
     * @return true or false
     */
    private static boolean showSpinToWin() {
        HashMap<String, String> customAttributesXML = GapiConfig.getInstance().responseObject.getCustomAttributesMap();
        // With no spinForFreeLevel attribute the minimum level is 1. For example, a value of "5"
        // with a user at level 4 hides spin for free.
        int minLevelLimitation = customAttributesXML.containsKey("spinForFreeLevel") ? parseInt(
                customAttributesXML.get("spinForFreeLevel"), 1) : 1;
        int userLevel = UserManager.getInstance().level;
        // The handler is only created and asked once the level check passes.
        return userLevel >= minLevelLimitation && new SpinForFreeHandler().isEnabled();
    }

    /**
     * UserGameStte corrupt
     */
    public static void showUserGameStateCorruptDialog() {

        // Posted to the UI thread so this can be called from any thread.
        TapFishActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().show("Error occured while creating gamestate, please restart the game. "
                        + "If the issue persists, contact customer support.", "ERROR", "Quit Game", "", true, false,
                        new DialogNotificationListener() {
                            @Override
                            public void onOk() {
                                DialogManager.getInstance().hide();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onDismiss() {
                                // Dismissing this dialog ends the app process.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
            }
        });
    }

    /**
     * offer button Action for simple offers, quest tasks, sale & normal offers. For Sale id community message, and quest id for tasks.
     */
    public static void showUserMessageNavigationUI() {
        // Uses the button at index 0.
        showUserMessageNavigationUI(0);
    }

    /**
     * offer button Action for simple offers, quest tasks, sale & normal offers For Sale id community message, and quest id for tasks
     */
    public static void showUserMessageNavigationUI(int huid) {

        // Any exception here is logged and swallowed, so a bad message button just does nothing.
        try {
            if (StoreController.getInstance().userMessageModel == null) {
                return;
            }

            UserMessageButtonModel messageButton = StoreController.getInstance().userMessageModel.getButtonAt(huid);

            if (messageButton == null || messageButton.getStoreName() == null) {
                return;
            }

            String storeTitle = messageButton.getStoreName();
            // Store names are matched ignoring case but must otherwise equal these literals
            // exactly.
            if (storeTitle.equalsIgnoreCase("Spin2Win")) {
                spin2WinNavigation();
            } else if (storeTitle.equalsIgnoreCase("Quest")) {
                handleUserQuests(messageButton);
            } else if (storeTitle.equalsIgnoreCase("JackpotSpin")) {
                jackpotSpinNavigation();
            } else if (storeTitle.equalsIgnoreCase("Events")) {
                eventFeatureNavigation(TapFishConstant.EVENTS.SIMPLE_EVENT.value());
            } else if (storeTitle.equalsIgnoreCase("BreedingEvent")) {
                eventFeatureNavigation(TapFishConstant.EVENTS.BREEDING_EVENT.value());
            } else if (storeTitle.equalsIgnoreCase("TrianingEvent")) {
                eventFeatureNavigation(TapFishConstant.EVENTS.TRAINING_EVENT.value());
            } else if (storeTitle.equalsIgnoreCase("BreedingLab")) {
                BreedingLabDialog.getInstance().show(1);
            } else if (storeTitle.equalsIgnoreCase("MysteryLab")) {
                BreedingLabDialog.getInstance().show(2);
            } else if (storeTitle.equalsIgnoreCase("Currency")) {
                // The game state is set to 0 before the currency store is shown.
                TapFishActivity.getActivity().setGameState((short) 0);
                // A catId of 0 opens bucks; any other catId, including -1, opens coins.
                showCurrencyStoreAndDownloadGifts(messageButton.getCatId() == 0 ? "bucks" : "coins");

            } else if (storeTitle.equalsIgnoreCase("NewEvent")) {

                // With an active event, version 5 opens the bubble fish UI and version 4 the deep
                // dive UI; any other version does nothing. Without an active event, a dialog is
                // shown instead.
                if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null
                        && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {

                    if (EventHandler.getInstance().getEventVersion() == 5) {
                        TapFishActivity.getActivity().showBubbleFishEventUI(1);
                    } else if (EventHandler.getInstance().getEventVersion() == 4) {
                        TapFishActivity.getActivity().showDeepDiveEventUI(1);
                    }
                } else {
                    TapFishUtil.showDialog();
                }
            }else if (storeTitle.equalsIgnoreCase("EventStore")) {
                
                // Unlike NewEvent, only version 5 opens anything here.
                if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null
                        && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {

                    if (EventHandler.getInstance().getEventVersion() == 5) {
                        TapFishActivity.getActivity().showBubbleFishEventUI(1);
                    } 
                } 
                else {
                    TapFishUtil.showDialog();
                }
            } 
            else if (messageButton.getCatId() == -1 && messageButton.getItemId() == -1 && StoreController.getInstance().isStoreExists(huid)) {
                TapFishActivity.getActivity().getStoreManager().show();
            } else if (messageButton.getCatId() != -1 && messageButton.getItemId() == -1 && StoreController.getInstance().isStoreExists(huid)) {

                if (storeTitle.equalsIgnoreCase("Fish Eggs")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().fishEggId);
                } else if (storeTitle.equalsIgnoreCase("Decorations")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().decorationId);
                } else if (storeTitle.equalsIgnoreCase("Plant")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().plantId);
                } else if (storeTitle.equalsIgnoreCase("Backgrounds")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(BackgroundManager.backgroundId);
                } else if (storeTitle.equalsIgnoreCase("Food Bricks")) {
                    TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().foodBrickId);
                } else if (storeTitle.equalsIgnoreCase("SpecialItem")) {
                    if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null
                            && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
                       
                        TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().getSpecialItemId());
                    }else{
                    	TapFishUtil.showDialog();
                    }
                }
            } else if (messageButton.getCatId() != -1 && messageButton.getItemId() != -1 && StoreController.getInstance().isStoreExists(huid)) {

                if (storeTitle.equalsIgnoreCase("Fish Eggs")) {
                    TapFishActivity.getActivity().getStoreManager().showItem(StoreController.getInstance().fishEggId, messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("Decorations")) {
                    TapFishActivity.getActivity().getStoreManager()
                            .showItem(StoreController.getInstance().decorationId, messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("Plant")) {
                    TapFishActivity.getActivity().getStoreManager().showItem(StoreController.getInstance().plantId, messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("Backgrounds")) {
                    TapFishActivity.getActivity().getStoreManager().showItem(new BackgroundManager().getBackgroundId(), messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("Food Bricks")) {
                    TapFishActivity.getActivity().getStoreManager().showItem(StoreController.getInstance().foodBrickId, messageButton.getCatId(), messageButton.getItemId(), true, false);
                } else if (storeTitle.equalsIgnoreCase("SpecialItem")) {
                    if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null
                            && EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())) {
                       
                        TapFishActivity.getActivity().getStoreManager().showStoreItemFromUSerMessage(StoreController.getInstance().getSpecialItemId());
                    }else{
                    	TapFishUtil.showDialog();
                    }
                }
            } else if (storeTitle.equalsIgnoreCase("SpecialItem")) {
            	TapFishUtil.showDialog();
            }

        } catch (Exception e) {
        	GapiLog.e("TapFishUtil", e);
        }
    }

    /**
     * Simple POST for server calls.
     * 
     * @param postURL
     * @param postparam
     * @param wfi
     */
    public static void simpleServerPostHit(String postURL, Hashtable<String, Object> postparam, WebFetcherInterface wfi) {
        // A null delegate is replaced with a notification whose callbacks do nothing, so the
        // request always has one to report to.
        WebFetcherInterface finalWFI = wfi;

        if (wfi == null) {
            CustomAttributesInterface customAttributesInterface = new CustomAttributesInterface() {
                @Override
                public void onSuccess(String responseObject) {
                }

                @Override
                public void onFailure(String error) {
                }

                @Override
                public void onNetworkFailure(String error) {
                }

                @Override
                public void onCancel() {
                }
            };

            finalWFI =  new CustomFetcherNotification(customAttributesInterface) {
			};
        }

        // With null params no request is sent at all, and the delegate is never called.
        if (postparam != null) {
            WebFetcher.webFetcherPostRequestWithDelegate(finalWFI, postURL, 0, postparam).startFetchingAsynchronously();
        }
    }
    
    /**
     * Opens spin for free, or tells the user that it is unavailable
     */
    private static void spin2WinNavigation() {
        if (TapFishActivity.getActivity() != null) {
            if (showSpinToWin()) {
                new NewSpinForFreePopUp();
            } else {
                DialogManager.getInstance().show("Spin for free is currently unavailable.", "", "Ok", "", true, false, new DialogNotificationAdapter() {
                    @Override
                    public void onOk() {
                        DialogManager.getInstance().hide();
                    }

                });
            }
        }
    }

    /**
     * Displays the given textures as frames of an animation drawable, each frame shown for the given duration.
     * 
     * @param view
     * @param list
     * @param speedMultiplier
     * @param isoneShot
     * @return the started animation, or null if there is no context
     */
    public static AnimationDrawable startAnimationFromDrawableImages(View view, ArrayList<String> list, int speedMultiplier, boolean isoneShot) {
        // Each name in list becomes one frame lasting speedMultiplier milliseconds; 10 frames at
        // 100 give one second per cycle. The list must not be null.
        AnimationDrawable animation = new AnimationDrawable();
        // Returns null before touching the view when there is no context.
        if (BaseActivity.getContext() == null) {
            return null;
        }

        for (int i = 0; i < list.size(); i++) {
            Bitmap bitmap = TextureManager.getInstance().getBitmap(list.get(i));
            BitmapDrawable frame = new BitmapDrawable(bitmap);
            animation.addFrame(frame, speedMultiplier);

        }
        animation.setOneShot(isoneShot);

        final AnimationDrawable finalAnimation = animation;
        view.setBackgroundDrawable(animation);
        // Start is posted so it runs after the view has taken the new background.
        view.post(new Runnable() {
            public void run() {
                finalAnimation.start();
            }
        });

        return animation;
    }

    /** class for Handling PostRetries */
    private static final class PostGameStateNotification implements GameStateNotificationListener {
        PostGameStateListener m_pgsListener;
        static final int MAXIMUM_POST_RETRIES = 3;
        int m_gamePostRetryCount = 0;

        /**
         * @param pgsListener
         *            - changes in Game state
         */
        public PostGameStateNotification(PostGameStateListener pgsListener) {
            m_pgsListener = pgsListener;
        }

        /**
         * @return the number of failed game posts
         */
        public int getRetryCount() {
            return m_gamePostRetryCount;
        }

        /**
         * @param gamePostRetryCount
         *            - the number of failed game posts
         */
        public void setRetryCount(int gamePostRetryCount) {
            m_gamePostRetryCount = gamePostRetryCount;
        }

        public void onNetworkFailure() {
            GapiLog.i("GameStatePost", "PostgameState network failure");
            m_pgsListener.onNetworkFailure();
        }

        /**
         * Each failure raises the count by one and hands it to the listener, so the listener
         * decides whether to post again; network failures and cancels leave the count unchanged.
         */
        public void onFailure(String error) {
            // increment the count once in onFailure callback. This count
            // will be used next time if this request fails
            m_gamePostRetryCount = m_gamePostRetryCount + 1;
            setRetryCount(m_gamePostRetryCount);
            m_pgsListener.onFailure(error, getRetryCount());
            GapiLog.i("GameStatePost", "PostgameState failure:" + error);
        }

        public void onCancel() {
            GapiLog.i("GameStatePost", "PostgameState cancel");
            m_pgsListener.onCancel();
        }

        /**
         * A successful post resets the count, so the next failure starts again at 1.
         */
        public void onSuccess(GameState responseObject) {
            GapiLog.i("GameStatePost", "PostgameState Success");
            setRetryCount(0);
            m_pgsListener.onSuccess(responseObject);
        }

    }

    /**
     * Stores the hash of the current user message in the preferences
     */
    public static void storeUserMessageHashInPref() {
        // With no user message model an empty string is stored, which replaces any earlier hash.
        String user_message_hash = StoreController.getInstance().userMessageModel == null ? "" : StoreController.getInstance().userMessageModel.getHash();
        TFPreferencesManager.getDefaultSharedPreferences().putString("user_message_hash", user_message_hash);
    }

    /**
     * Returns val trimmed, or defaultVal if val is null, empty or only whitespace. For example, "
     * 42 " gives "42" and "   " gives defaultVal.
     */
    public static String strVal(String val, String defaultVal) {
        String result = defaultVal;
        try {
            if (val != null) {
                String strVal = val.trim();
                if (strVal.length() != 0) {
                    result = strVal;
                }
            }
        } catch (Exception e) {
        	GapiLog.e("TapFishUtil", e);
        }
        return result;
    }

    /**
     * @param mTime
     *            time in String format
     * @return time in long value
     */
    public static long stringDateToLong(String mTime) {
        return Util.getZoneIndependentTime(mTime);
    }

    /**
     * Checks that the url contains http:// or https:// and matches the URL pattern.
     * 
     * @param url
     * @return boolean
     */
    public static boolean validateUrl(String url) {
        boolean isValidURL = true;
        if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
            isValidURL = false;
        } else {

            try {
                String URL_VALIDATION_REGEX = "(([a-zA-Z][0-9a-zA-Z+\\-\\.]*:)?/{0,2}[0-9a-zA-Z;/?:@&=+$\\.\\-_!~*'()%]+)?(#[0-9a-zA-Z;/?:@&=+$\\.\\-_!~*'()%]+)?";

                // matches needs the whole string to fit the pattern, so a space anywhere makes the
                // url invalid.
                isValidURL = url.matches(URL_VALIDATION_REGEX);
            } catch (Exception e) {
            	GapiLog.e("validateUrl(TapFishUtil)", e);
                isValidURL = false;
            }
        }
        return isValidURL;

    }

    /**
     * Accept StoreVirtualItem, Sort positions ascending.
     * 
     */
    public static class VirtualItemArrayByIdSorter implements Comparator<StoreVirtualItem> {
        /**
         * Positions are compared, not subtracted, so large values cannot overflow. Equal positions
         * return 0.
         */
        public int compare(StoreVirtualItem arg0, StoreVirtualItem arg1) {
            int item1 = arg0.getPosition();
            int item2 = arg1.getPosition();

            return item1 == item2 ? 0 : item1 < item2 ? -1 : 1;
        }
    }

    /**
     * Accepts String values for numbers, and sorts them in ascending order.
     * 
     */
    public static class StringNumbersArrayComparator implements Comparator<String> {
        public int compare(String arg0, String arg1) {
            int item1 = TapFishUtil.parseInt(arg0);
            int item2 = TapFishUtil.parseInt(arg1);
            // Compares the parsed values directly instead of subtracting them, so the result
            // cannot overflow.
            return item1 == item2 ? 0 : item1 < item2 ? -1 : 1;
        }
    }

    /**
     * listener for storeItems Icon Success/Failure
     */
    private static final class TFStoreItemIconManager implements StoreItemIconListener {
        ImageView imageView = null;
        ProgressBar progressBar = null;
        TFStoreItemIconListener listener = null;
        boolean getRotated = false;

        private TFStoreItemIconManager(ImageView imageView, ProgressBar spinner, TFStoreItemIconListener listener) {
            this.imageView = imageView;
            this.progressBar = spinner;
            this.listener = listener;
        }

        private TFStoreItemIconManager(ImageView imageView, ProgressBar spinner, TFStoreItemIconListener listener, boolean isRotated) {
            this(imageView, spinner, listener);
            this.getRotated = isRotated;
        }

        /**
         * While downloads are cancelled the result is dropped: the views are not touched and the
         * listener is not called.
         */
        public void onSuccess(IStoreModel item, Bitmap bitmap) {
            if (!DownloadManager.canceldownLoad) {
                Bitmap rotatedBitmap = bitmap;

                // The bitmap is only rotated and shown when there is a view, a bitmap and a
                // StoreVirtualItem. Otherwise the listener gets the bitmap unrotated.
                if (imageView != null && bitmap != null && item instanceof StoreVirtualItem) {

                    if (getRotated) {
                        rotatedBitmap = rotateBitmap(bitmap);
                    }

                    imageView.setImageBitmap(rotatedBitmap);
                    imageView.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                if (listener != null) {
                    listener.onSuccess((StoreVirtualItem) item, rotatedBitmap);
                }
            }
        }

        /**
         * On error the progress bar is hidden and the image view is shown anyway, so whatever it
         * held before stays visible.
         */
        public void onError(Constants.StatusType type, String message) {
            if (!DownloadManager.canceldownLoad) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }

        @Override
        public void onDownoadingStart() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

}
