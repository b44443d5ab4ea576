/*
 * Lists the player's pending event gift rewards in a transparent dialog and lets each one be
 * claimed from its row. showDeepDiveGiftRewardsDialog loads the rewards from TapFishDataHelper,
 * queues downloads for item thumbnails or resource zips that are missing, and builds the dialog
 * only once resourceListener reports success. The loaded list is shared by the adapter, which
 * draws the rows, and the claim listener, which credits coins, bucks or XP or places an item and
 * then calls markGiftAsClaimed to delete the reward from the database and the list. The
 * isItemClicked flag stops a second claim from starting while one is in progress. Closing the
 * dialog refreshes the gift count badge and re-enables the gift button in TapFishActivity.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.model.EventGiftRewardItem;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.user.UserManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog Box for the Deep Dive Claim Rewards screen
 */
public class TFDeepDiveGiftRewardsList
{
    /**
     * Inflated once in the constructor and reused as the dialog content; hideGiftDailog sets it to
     * null.
     */
    private View giftRewardsListViewContainer = null;
    /**
     * Assigned in prepareDialog; the claim listener checks it for null and uses it to turn a
     * clicked button back into a row position.
     */
    private ListView giftRewardsListView = null;
    /**
     * Built anew by each prepareDialog call and cancelled in hideGiftDailog.
     */
    private Dialog giftRewardsDialog = null;
    /**
     * Scales the container and each newly inflated row in getView, so it must stay set while the
     * dialog is showing.
     */
    private ViewFactory viewFactory = null;
    private Button closeButton = null;
    private TextView giftScreenMainTitle = null;

    /**
     * Loaded from the database by showDeepDiveGiftRewardsDialog and shared by the download pass,
     * the adapter and the claim listener; markGiftAsClaimed removes entries from it in step with
     * the database.
     */
    private ArrayList<EventGiftRewardItem> postEventGiftsList = null;
    /**
     * Set when a claim starts so another click is ignored until markGiftAsClaimed, getCount or
     * getView clears it.
     */
    private boolean isItemClicked = false;
    
    GiftListAdapterClass giftAdapter = null;

    /**
     * Receives the result of the thumbnail and resource download started by
     * downloadAllRewardImages.
     */
    DownloadResourcesListener resourceListener = new DownloadResourcesListener()
    {
        @Override
        public void onDownloadStart()
        {
        }

        // Also called directly by downloadAllRewardImages when nothing needs downloading, so the
        // dialog opens on either path.
        public void onDownloadSuccess()
        {
            // The work is posted to the UI thread because the dialog and its views must be created
            // there.
            TapFishActivity.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    DownloadResourcesDialog.destroy();
                    prepareDialog();
                }
            });
        }

        @Override
        public void onDownloadFailure(String errorMsg)
        {
            // Only this exact message, compared ignoring case, gets the storage warning; every
            // other failure offers a retry.
            if (errorMsg != null && errorMsg.equalsIgnoreCase("No space left on device"))
            {
                // Hides the progress dialog first so the warning is not shown beneath it.
                DownloadResourcesDialog.getInstance(true).hide();
                TapFishActivity.getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // No gift dialog will open, so the gift button and game operations are
                        // re-enabled here.
                        TapFishActivity.getActivity().eventGiftButtonLayout.setEnabled(true);
                        TapFishActivity.getActivity().eventGiftButtonLayout.setClickable(true);
                        TapFishActivity.getActivity().EnableAllOperations();
                        DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK",
                                "", true, false, unableToPreview);
                    }
                });
            }
            else
            {
                // Handles the retry prompt: OK starts the whole download pass again, and each
                // other outcome restores the gift button and game operations.
                DialogNotificationListener connectionListener = new DialogNotificationListener()
                {
                    public void onOk()
                    {
                        // Game operations are disabled again because the retry brings back the
                        // download progress.
                        DialogManager.getInstance().hide();
                        TapFishActivity.getActivity().DisableAllOperations();
                        // Builds the request list again from the current rewards, so any download
                        // that finished before the failure is not requested twice.
                        downloadAllRewardImages();
                    }

                    public void onCancel()
                    {
                        // Cancel, close and dismiss all end the flow without a dialog, so each one
                        // restores the gift button and game operations.
                        TapFishActivity.getActivity().eventGiftButtonLayout.setEnabled(true);
                        TapFishActivity.getActivity().eventGiftButtonLayout.setClickable(true);
                        TapFishActivity.getActivity().EnableAllOperations();
                        DialogManager.getInstance().hide();
                    }

                    public void onClose()
                    {
                        TapFishActivity.getActivity().eventGiftButtonLayout.setEnabled(true);
                        TapFishActivity.getActivity().eventGiftButtonLayout.setClickable(true);
                        TapFishActivity.getActivity().EnableAllOperations();
                        DialogManager.getInstance().hide();
                    }

                    public void onDismiss()
                    {
                        TapFishActivity.getActivity().eventGiftButtonLayout.setEnabled(true);
                        TapFishActivity.getActivity().eventGiftButtonLayout.setClickable(true);
                        TapFishActivity.getActivity().EnableAllOperations();
                        DialogManager.getInstance().hide();
                    }
                };

                // The retry prompt is built off the UI thread; only the show call is posted to it.
                DownloadResourcesDialog.getInstance(true).hide();
                TapFishActivity.getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"),
                                GapiConfig.getInstance().getMsgById("no_internet_connection"), GapiConfig.getInstance().getMsgById("retry"),
                                GapiConfig.getInstance().getMsgById("cancel"), true, true, connectionListener);
                    }
                });
            }
        }
    };

    /**
     * Runs on every dismissal, including the cancel in hideGiftDailog and a back press. It
     * recounts the rewards still in the database and re-enables the gift button.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
    {
        public void onDismiss(DialogInterface dialog)
        {
            // Refreshes the badge, or hides the gift button layout when no rewards remain.
            getNumberOfRewards();
            TapFishActivity.getActivity().eventGiftButtonLayout.setEnabled(true);
            TapFishActivity.getActivity().eventGiftButtonLayout.setClickable(true);
        }
    };

    /**
     * Used for information-only prompts, where OK just hides the DialogManager dialog.
     */
    DialogNotificationListener unableToPreview = new DialogNotificationListener()
    {
        public void onClose()
        {
        }

        public void onCancel()
        {

        }

        public void onOk()
        {
            DialogManager.getInstance().hide();
        }

        public void onDismiss()
        {

        }
    };

    /**
     * Default Constructor
     */
    public TFDeepDiveGiftRewardsList()
    {
        // The layout is inflated and scaled once here; prepareDialog later reuses the same
        // container as the dialog content.
        giftRewardsListViewContainer = ((LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.googleinappgiftreward,
                (ViewGroup) ((Activity) BaseActivity.getContext()).findViewById(R.layout.tapfishgame));
        closeButton = (Button) giftRewardsListViewContainer.findViewById(R.id.closeButton);
        giftScreenMainTitle = (TextView) giftRewardsListViewContainer.findViewById(R.id.textView1);
        // Applies the game typeface with style index 0 to the title.
        new GameUIManager().setTypeFace(giftScreenMainTitle, 0);
        giftScreenMainTitle.setTextColor(Color.YELLOW);
       closeButton.setOnClickListener(closeButtonListener);

        // The same factory is kept in a field so getView can scale each row it inflates.
        viewFactory = ViewFactory.getInstance();
        viewFactory.scaleView(giftRewardsListViewContainer);
    }

    /**
     * Removes a claimed reward from the database first and then from the in-memory list, so the
     * list and the badge count stay in agreement. ArrayList.remove(Object) matches by equals.
     * Clearing the flag lets the next claim through, and the notify redraws the rows.
     */
    private void markGiftAsClaimed(EventGiftRewardItem rewardToBeRemoved)
    {
        TapFishDataHelper.getInstance().deleteEventGiftRewardItem(rewardToBeRemoved);
        postEventGiftsList.remove(rewardToBeRemoved);
        isItemClicked = false;
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the loaded rewards and queues a download only for item rewards whose store item is not
     * bundled and is missing a downloaded thumbnail or resource path. One item can add two
     * requests, one for the thumbnail and one for the default zip. The dialog is built only after
     * the download succeeds.
     */
    private void downloadAllRewardImages()
    {
        ArrayList<ResourceDownloadRequest> resourcesToDownload = new ArrayList<ResourceDownloadRequest>();
        for (int i = 0; i < postEventGiftsList.size(); i++)
        {
            StoreVirtualItem virtualItem = null;
            EventGiftRewardItem giftItem = postEventGiftsList.get(i);
            // Coin, bucks and XP rewards use built-in textures, so only rewards whose type equals
            // "item" ignoring case are checked.
            if (giftItem.getRewardType().equalsIgnoreCase("item"))
            {
                 // The store, category and item ids are narrowed to short to match the
                 // getVirtualItem signature.
                 virtualItem= TapFishUtil.getVirtualItem((short)giftItem.getStoreId(), (short) giftItem.getCatId(), (short) giftItem.getVirtualItemId());
                if ((virtualItem != null) && virtualItem.getThumbnailPath().equalsIgnoreCase("") && !virtualItem.isLocal())
                {
                    // This thumbnail hasn't been downloaded so it won't be in the cache either.
                        resourcesToDownload.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.THUMBNAIL, virtualItem));
                    
                }
                if (virtualItem != null && virtualItem.getPath().equalsIgnoreCase("") && !virtualItem.isLocal())
                {
                    // This item's resources havent been downloaded so it won't be in the cache either.
                    resourcesToDownload.add(new ResourceDownloadRequest(ResourceDownloader.ResourceType.DEFAULT_ZIP, virtualItem));
                }
          }
        }
        // Any earlier download dialog is destroyed so the new request list starts in a fresh
        // instance.
        if (resourcesToDownload.size() > 0)
        {
            DownloadResourcesDialog.destroy();
            DownloadResourcesDialog.getInstance(true).downloadResources(resourceListener, resourcesToDownload, "Downloading Resources ...", true);
        }
        else
        {
            // With nothing to download, the success path runs at once and the dialog opens.
            resourceListener.onDownloadSuccess();
        }
    }

    /**
     * Code will execute when Close button is pressed
     */
    View.OnClickListener closeButtonListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            hideGiftDailog();
        }
    };

    /**
     * Each call creates a new adapter and Dialog over the same container view. The dismiss
     * listener is attached before show so every way of closing the dialog restores the gift
     * button.
     */
    private void prepareDialog()
    {
        giftRewardsListView = (ListView) giftRewardsListViewContainer.findViewById(R.id.giftlistview);
        giftAdapter = new GiftListAdapterClass();
        giftRewardsListView.setAdapter(giftAdapter);
        giftRewardsDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
        giftRewardsDialog.setContentView(giftRewardsListViewContainer);
        giftRewardsDialog.setOnDismissListener(dismissListener);
        giftRewardsDialog.show();
    }

    /**
     * Counts the rewards in the database, not the in-memory list. For example, 3 rewards left sets
     * the badge text to "3"; with 0 the gift button layout is hidden and the badge text is left as
     * it was.
     */
    public int getNumberOfRewards()
    {
        int numberOfTotalGifts = 0;
        numberOfTotalGifts = TapFishDataHelper.getInstance().getGlobalGiftRewardItems().size();
        // once updated number will be same as the number of displayed data in gift panel.
        if (numberOfTotalGifts > 0)
        {
            TapFishActivity.getActivity().totalEventGifts.setText("" + numberOfTotalGifts);
        }
        else
        {
            TapFishActivity.getActivity().eventGiftButtonLayout.setVisibility(View.GONE);
        }

        return numberOfTotalGifts;
    }

    /**
     * Entry point: reloads the rewards from the database and then opens the dialog through the
     * download pass.
     */
    public void showDeepDiveGiftRewardsDialog()
    {
        postEventGiftsList = TapFishDataHelper.getInstance().getGlobalGiftRewardItems();
        downloadAllRewardImages();
    }
    

    /**
     * Hides Gift List Dialog
     */
    private void hideGiftDailog()
    {
        // Updates the badge before teardown; the dismiss listener fired by cancel refreshes it
        // again.
        getNumberOfRewards();

        // Removes the rows and other child views from the container. Afterwards the container and
        // factory fields are null, and prepareDialog and getView both depend on them.
        if (giftRewardsListViewContainer != null)
        {
            ((ViewGroup) giftRewardsListViewContainer).removeAllViews();
        }
        giftRewardsListView = null;
        viewFactory = null;
        giftRewardsListViewContainer = null;
        // cancel dismisses the dialog, which fires dismissListener and re-enables the gift button.
        giftRewardsDialog.cancel();
    }

    /**
     * Adapter over postEventGiftsList. Each row shows a reward image, a name, a tier label and the
     * event name, and one shared listener handles every row's claim button.
     */
    private final class GiftListAdapterClass extends BaseAdapter
    {
        /**
         * Claims the reward in the clicked row. The position is worked out at click time, so a
         * recycled row never claims a stale reward.
         */
        View.OnClickListener claimAndRefundListener = new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                // The flag blocks a second claim while one is running, and a null list view means
                // the dialog has been torn down.
                if ((!isItemClicked) && (giftRewardsListView != null) && (view != null))
                {
                    // Clears any item selected in the tank before the claim may place a new item
                    // there.
                    TankManager.getInstance().deselectItem();
                    isItemClicked = true;
                    try
                    {
                        // Maps the clicked button back to its row index; the bounds check covers a
                        // list that has shrunk since the row was drawn.
                        final int position = giftRewardsListView.getPositionForView(view);
                        if (position < postEventGiftsList.size())
                        {
                            final EventGiftRewardItem clickedRewardItem = postEventGiftsList.get(position);
                            // The popup is created for every claim but shown only on the item
                            // branch.
                            final TFDeepDiveClaimRewardsPopUp screen = new TFDeepDiveClaimRewardsPopUp();
                            if (clickedRewardItem != null)
                            {
                                // The first matching substring wins. Coins are checked before
                                // bucks, bucks before XP and XP before item, so a type containing
                                // both "coins" and "item" is paid as coins.
                                if (clickedRewardItem.getRewardType().contains("coins") || clickedRewardItem.getRewardType().contains("Coins")
                                        || clickedRewardItem.getRewardType().contains("COINS"))
                                {
                                    // Handling coins
                                    UserManager.getInstance().updateGameCoins(clickedRewardItem.getCurrencyValue());
                                    markGiftAsClaimed(clickedRewardItem);
                                }
                                else if (clickedRewardItem.getRewardType().contains("bucks") || clickedRewardItem.getRewardType().contains("Bucks")
                                        || clickedRewardItem.getRewardType().contains("BUCKS"))
                                {
                                    // Handling bucks
                                    UserManager.getInstance().updateGameBucks(clickedRewardItem.getCurrencyValue());
                                    markGiftAsClaimed(clickedRewardItem);
                                }
                                else if (clickedRewardItem.getRewardType().contains("xp") || clickedRewardItem.getRewardType().contains("XP")
                                        || clickedRewardItem.getRewardType().contains("Xp"))
                                {
                                    // Handling xp
                                    UserManager.getInstance().updateGameXps(clickedRewardItem.getCurrencyValue());
                                    markGiftAsClaimed(clickedRewardItem);
                                }
                                else if (clickedRewardItem.getRewardType().contains("item") || clickedRewardItem.getRewardType().contains("Item")
                                        || clickedRewardItem.getRewardType().contains("ITEM"))
                                {
                                    // handling items
                                    StoreVirtualItem item = TapFishUtil.getVirtualItem((short)clickedRewardItem.getStoreId(), (short) clickedRewardItem.getCatId(), (short) clickedRewardItem.getVirtualItemId());

                                    // If no store item is found, nothing is claimed and the reward
                                    // stays in the list.
                                    if (item != null)
                                    {
                                        // For a bundled item, its bitmap is loaded without the
                                        // cache before the claim.
                                        if (item.isLocal())
                                        {
                                            TextureManager.getInstance().getNonCachedBitmap(item, "store");
                                        }
                                        // The item's path is treated as its resource directory and
                                        // is checked for contents below.
                                        File file = new File(item.getPath());
                                        // A bundled item, or a resource directory holding more
                                        // than one entry, counts as ready, so the item is claimed
                                        // straight away.
                                        if (item.isLocal() || file != null && file.list() != null && file.list().length > 1)
                                        {
                                            // gift intact and not need to download it

                                            int status = TapFishUtil.claimReward(item, false, true, false, false);
                                            String s = "";
                                            String title =  "Congratulations!";
                                            // Status 0 keeps the reward, blanks the title and
                                            // makes the button clickable again so it can be
                                            // retried. Statuses 1 and 2 mean the item went to the
                                            // tank or the inventory, and the reward is removed.
                                            // Any other value shows an empty message under
                                            // "Congratulations!" and keeps the reward.
                                            switch (status)
                                            {
                                                case 0:
                                                    s = "Your Item can't be added to tank try again later";
                                                    title = "";
                                                    view.setClickable(true);
                                                    break;
                                                case 1:
                                                    s = "Your Item added to tank";
                                                    markGiftAsClaimed(clickedRewardItem);
                                                    break;
                                                case 2:
                                                    s = "Your Item added to inventory";
                                                    markGiftAsClaimed(clickedRewardItem);
                                                    break;
                                            }

                                            // The popup is shown for every status, including the
                                            // failure case.
                                            screen.showClaimedPopUp(title, s);
                                        }
                                        else
                                        {
                                            // gift resources missing, download them
                                            ArrayList<StoreVirtualItem> itemList;
                                            // The download API takes a list, so the single missing
                                            // item is wrapped in one.
                                            itemList = new ArrayList<StoreVirtualItem>();
                                            itemList.add(item);
                                            // Downloading is attempted only when there is a
                                            // connection; without one, the offline message is
                                            // shown at once.
                                            if (TapFishUtil.isConnectedToInternet())
                                            {
                                                DownloadResourcesDialog.getInstance().downloadResources(itemList, "Downloading Resources...", new DownloadResourcesListener()
                                                {
                                                    @Override
                                                    public void onDownloadStart()
                                                    {

                                                    }

                                                    @Override
                                                    public void onDownloadSuccess()
                                                    {
                                                        // Callbacks are posted to the main looper so that
                                                        // claiming, the popup and view changes run on the UI
                                                        // thread.
                                                        new Handler(Looper.getMainLooper()).post(new Runnable()
                                                        {

                                                            @Override
                                                            public void run()
                                                            {
                                                                // Repeats the immediate-claim status handling now
                                                                // that the resources are present.
                                                                int status = TapFishUtil.claimReward(item, false, true, false, false);

                                                                String s = "";
                                                                String title = "Congratulations!";
                                                                switch (status)
                                                                {
                                                                    case 0:
                                                                        s = "Your Item can't be added to tank try again later";
                                                                        title = "";
                                                                        view.setClickable(true);
                                                                        break;
                                                                    case 1:
                                                                        s = "Your Item added to tank";
                                                                        markGiftAsClaimed(clickedRewardItem);
                                                                        break;
                                                                    case 2:
                                                                        s = "Your Item added to inventory";
                                                                        markGiftAsClaimed(clickedRewardItem);
                                                                        break;
                                                                }

                                                                screen.showClaimedPopUp(title, s);
                                                            }

                                                        });
                                                    }

                                                    @Override
                                                    public void onDownloadFailure(final String errorMsg)
                                                    {
                                                        new Handler(Looper.getMainLooper()).post(new Runnable()
                                                        {

                                                            @Override
                                                            public void run()
                                                            {
                                                                // Makes the row's button visible and clickable again
                                                                // so the player can retry the claim after the
                                                                // message.
                                                                view.setVisibility(View.VISIBLE);
                                                                view.setClickable(true);
                                                                if (errorMsg != null && errorMsg.equalsIgnoreCase("No space left on device"))
                                                                {
                                                                    DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK",
                                                                            "", true, false, unableToPreview);
                                                                }
                                                                else
                                                                {
                                                                    DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToPreview);
                                                                }
                                                            }

                                                        });
                                                    }


                                                },true);
                                            }
                                            else
                                            {
                                                // With no connection, the offline message is shown
                                                // and the button is made usable again; the reward
                                                // stays in the list.
                                                DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null, true, false, unableToPreview);
                                                view.setClickable(true);
                                                view.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception during the claim is logged under "GiftClaimList" and
                        // swallowed, so the dialog stays open.
                        Log.i("GiftClaimList", "" + e);

                    }
                }
                // This runs after every click, including ones the guard ignored. It closes the
                // dialog once the last reward has been claimed.
                if (postEventGiftsList.size() == 0)
                {
                    hideGiftDailog();
                }
            }

        };

        /**
         * Inside the adapter this field hides the outer unableToPreview, so the claim listener's
         * prompts use this one; its OK hides the DialogManager dialog.
         */
        DialogNotificationListener unableToPreview = new DialogNotificationAdapter()
        {
            public void onOk()
            {
                DialogManager.getInstance().hide();
            }
        };

        /**
         * Each time the list view asks for the count, such as after notifyDataSetChanged, the
         * claim guard is also cleared.
         */
        public int getCount()
        {
            isItemClicked = false;
            return postEventGiftsList.size();
        }

        public Object getItem(int position)
        {
            // Rows read rewards straight from postEventGiftsList by position, so no item object is
            // returned here.
            return null;
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Fills a row from the reward at this position. Images come from the store item's
         * thumbnail or from built-in textures, and the name and tier labels depend on the reward
         * type and percentage.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null)
            {
                // Only newly inflated rows are scaled; recycled rows were scaled when they were
                // first created.
                view = ((LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.deepdive_gift_row, parent, false);
                viewFactory.scaleView(view);
            }
            TextView rewardItemName = (TextView) view.findViewById(R.id.rewardNameText);
            TextView eventName = (TextView) view.findViewById(R.id.eventNameSaticText);
            TextView percentage = (TextView) view.findViewById(R.id.rewardTierText);
            ImageView rewardItemImage = (ImageView) view.findViewById(R.id.rewardImage);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.giftprogressbar);
           
            Button btn = (Button) view.findViewById(R.id.giftclaimButton);
            // Every row shares one listener, which finds its row through getPositionForView.
            btn.setOnClickListener(claimAndRefundListener);

            // Clears the progress bar, image and name left over from a recycled row before filling
            // it again.
            progressBar.setVisibility(View.GONE);
            rewardItemImage.setImageBitmap(null);
            rewardItemName.setText("");
            EventGiftRewardItem rewardItem = postEventGiftsList.get(position);
            Bitmap giftImage = null;
            String rewardText = null;
            StoreVirtualItem virtualItem = null;
            // Item rows require the type to equal "ITEM" ignoring case, while the currency rows
            // below match by substring.
            if (rewardItem.getRewardType().equalsIgnoreCase("ITEM"))
            {
                virtualItem = TapFishUtil.getVirtualItem((short)rewardItem.getStoreId(), (short) rewardItem.getCatId(), (short) rewardItem.getVirtualItemId());
                if (virtualItem == null)
                {
                    // When the store item cannot be found, the row is returned with its image and
                    // name blank.
                    return view;
                }
                else
                {
                    // A non-bundled item with a downloaded thumbnail loads thumb.png from that
                    // directory; otherwise the bitmap is looked up by the item with the "store"
                    // key.
                    if (!virtualItem.getThumbnailPath().equalsIgnoreCase("") && !virtualItem.isLocal())
                    {
                        // This thumbnail has been downloaded and thumbnailUrl updated
                        giftImage = TextureManager.getInstance().getBitmap(virtualItem.getThumbnailPath() + "/thumb.png");
                        rewardText = virtualItem.getName();
                    }
                    else
                    {
                        // Local item or thumbnail not downloaded yet
                        giftImage = TextureManager.getInstance().getBitmap(virtualItem, "store");
                        rewardText = virtualItem.getName();
                    }
                    
                }
            }
            else if (rewardItem.getRewardType().contains("coins") || rewardItem.getRewardType().contains("Coins") || rewardItem.getRewardType().contains("COINS"))
            {
                // Handling coins
                giftImage = TextureManager.getInstance().getBitmap("coins");
                // The label is built from the refunded item name, the amount and a unit, for
                // example "Goldfish 50 Coins" for name "Goldfish" and value 50.
                rewardText = rewardItem.getRefundedItemName() + " " + rewardItem.getCurrencyValue() + " Coins";
            }
            else if (rewardItem.getRewardType().contains("bucks") || rewardItem.getRewardType().contains("Bucks") || rewardItem.getRewardType().contains("BUCKS"))
            {
                // Handling bucks
                giftImage = TextureManager.getInstance().getBitmap("bucks");
                rewardText = rewardItem.getRefundedItemName() + " " + rewardItem.getCurrencyValue() + " BUCKS";
            }
            else if (rewardItem.getRewardType().contains("xp") || rewardItem.getRewardType().contains("Xp") || rewardItem.getRewardType().contains("XP"))
            {
                // Handling xp
                giftImage = TextureManager.getInstance().getBitmap("reward_xp");
                rewardText = rewardItem.getRefundedItemName() + " " + rewardItem.getCurrencyValue() + " XP";
            }
            if (giftImage != null)
            {
                rewardItemImage.setImageBitmap(giftImage);
            }

            if (rewardText != null)
            {
                rewardItemName.setText(rewardText);
            }
            // A type containing "refunded" is labelled as refunded, a percentage of exactly
            // "Refunded Collection" as unclaimed, and anything else as a tier.
            if (rewardItem.getRewardType().contains("refunded"))
            {
                percentage.setText("(Refunded items)");
            }
            else if (rewardItem.getPercentage().equals("Refunded Collection"))
            {
                percentage.setText("(Unclaimed Items)");
            }
            else
            {
                // A percentage of "10" shows as "( top 10%)".
                percentage.setText("( top " + rewardItem.getPercentage() + "%)");
            }
            eventName.setText(rewardItem.getEventName());
            // Each bound row clears the claim guard as well.
            isItemClicked = false;
            return view;
        }
    }

}
