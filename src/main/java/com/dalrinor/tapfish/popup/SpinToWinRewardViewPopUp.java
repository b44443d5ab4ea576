/*
 * Shows a modal reward popup for a spin-to-win prize, filling name, type, description and image
 * rows from a store item or, when there is no item, from a reward text string. The constructor
 * builds the dialog once from a factory-supplied layout. show() then either fills and opens it
 * directly, or first downloads the item's thumbnail and fills it in the success callback. Back,
 * menu and search keys are swallowed, leaving the close button as the way out. Dismissal clears
 * the image, notifies the caller's listener and drops the view and dialog, so an instance serves a
 * single display.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;

import java.util.ArrayList;

/**
 * This is the class that represents the pop up showing a spin to win reward.
 *
 */
public class SpinToWinRewardViewPopUp implements View.OnClickListener, DialogInterface.OnKeyListener,
        DialogInterface.OnDismissListener {

    /** The dialog. */
    private Dialog dialog = null;

    /** The view. */
    private View view = null;

    /** The close button. */
    private Button closeButton = null;

    /** The name. */
    private TextView name = null;


    /** The type. */
    private TextView type = null;

    /** The description. */
    private TextView description = null;

    /** The description tag. */
    private TextView descriptionTag = null;

    /** The item image view. */
    private ImageView itemImageView = null;

    /** The my dismiss listener. */
    private DialogInterface.OnDismissListener myDismissListener = null;

    /** The preview image. */
    private Bitmap previewBitmap;

    /**
     * Instantiates a new SpinToWinRewardViewPopUp.
     */
    public SpinToWinRewardViewPopUp() {

        // The inflater is only checked for null here. The view itself comes from ViewFactory, and
        // if the inflater is missing the constructor returns with view still null, which makes
        // both show() overloads do nothing.
        LayoutInflater linflater = (LayoutInflater) (BaseActivity.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (linflater == null) {
            return;
        } else {
            this.view = ViewFactory.getInstance().getView(R.layout.spintowin_items_popup);

        }
        // Every widget lookup and the dialog setup depend on the layout having been obtained.
        // Without it, dialog stays null and the popup cannot be shown.
        if (this.view != null) {

            this.name = (TextView) this.view.findViewById(R.id.name);
            this.type = (TextView) this.view.findViewById(R.id.type);
            this.description = (TextView) this.view.findViewById(R.id.descriptionText);
            this.descriptionTag = (TextView) this.view.findViewById(R.id.description);
            this.closeButton = (Button) this.view.findViewById(R.id.closeButton);
            this.itemImageView = (ImageView) this.view.findViewById(R.id.itemImageView);

            // Clicks on the close button are routed to onClick, which disables it before hiding
            // the dialog.
            this.closeButton.setOnClickListener(this);
            new GameUIManager().setTypeFace(name);
            new GameUIManager().setTypeFace(type);
            new GameUIManager().setTypeFace(description);
            new GameUIManager().setTypeFace(descriptionTag);

            // Wraps the label's layout-defined text in bold markup and re-renders it as styled
            // HTML. This is done once, so the label is already bold for every later show.
            descriptionTag.setText(Html.fromHtml("<b>"+descriptionTag.getText()+"</b>"));
            // Starts with an empty image so nothing from an earlier use of the shared factory view
            // is displayed before populate sets a bitmap.
            this.itemImageView.setImageBitmap(null);
            this.dialog = new Dialog(BaseActivity.getContext(), R.style.LigthGrey);
            this.dialog.setContentView(this.view);
            // Registering this object for key and dismiss events lets onKey block hardware keys
            // and lets onDismiss reset state.
            this.dialog.setOnKeyListener(this);
            this.dialog.setOnDismissListener(this);

        }

    }

    /**
     * Action on ui.
     *
     * @param actionEnabled the action enabled
     */
    private void actionOnUI(boolean actionEnabled) {
        // Only the close button is toggled. Passing false blocks a second tap while a hide is in
        // progress.
        this.closeButton.setEnabled(actionEnabled);
    }




    /**
     * Download info image andshow.
     *
     * @param storeItem the store item
     * @param extraNote the description text
     * @param dismissListener the dismiss listener
     */
    private void downloadInfoImageandShow(final StoreVirtualItem storeItem, String extraNote, DialogInterface.OnDismissListener dismissListener) {
        // The download dialog takes a list, so the single item is wrapped in a one-element list.
        ArrayList<StoreVirtualItem> list = new ArrayList<StoreVirtualItem>();
        list.add(storeItem);

        // Copied into finals so the anonymous listener below can capture them.
        final String info = extraNote;
        final DialogInterface.OnDismissListener myListener = dismissListener;
        if (list.size() > 0) {
            DownloadResourcesDialog.getInstance().downloadThumbnailResources(list, "Downloading Resource Image...", new DownloadResourcesListener() {


                // On success the progress dialog is hidden, the now-available thumbnail is loaded
                // into the rows by populateInfoPopup, and only then is the popup opened.
                public void onDownloadSuccess() {

                    DownloadResourcesDialog.getInstance().hide();
                    populateInfoPopup(storeItem, info, myListener);
                    dialog.show();
                }

                public void onDownloadStart() {
                }

                // The failure work is posted to the main looper so the error dialogs and activity
                // calls run on the UI thread. Three messages are possible: a full disk (matched by
                // exact message text, case-insensitive), no network connection, or a generic
                // server error.
                public void onDownloadFailure(final String subMessage) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        public void run() {
                            if (subMessage != null && subMessage.equalsIgnoreCase("No space left on device")) {
                                DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left", "OK", "",
                                        true, false, unableToPreview);
                                // After the disk-full message, the activity's items and operations
                                // are re-enabled so the game is usable again without the preview.
                                TapFishActivity.getActivity().setItemsEnabled();
                                TapFishActivity.getActivity().EnableAllOperations();
                            } else if (!TapFishUtil.isConnectedToInternet()) {

                                // In the no-connection case, OK, cancel and dismiss all just hide
                                // the notification dialog; no retry download is started here.
                                DialogNotificationListener unableToDownloadResourceListener = new DialogNotificationListener() {

                                    public void onOk() {
                                    	DialogManager.getInstance().hide();
                                    }

                                    public void onCancel() {
                                    	DialogManager.getInstance().hide();
                                    }

                                    public void onClose() {
                                    }

                                    public void onDismiss() {
                                    	DialogManager.getInstance().hide();
                                    }
                                };
                                // The progress dialog is hidden before the no-connection message
                                // is shown so the two do not overlap.
                                DownloadResourcesDialog.getInstance().hide();
                                DialogManager.getInstance().show(

                                        GapiConfig.getInstance().getMsgById("unable_to_download_all_resources"), GapiConfig.getInstance()
                                                .getMsgById("no_internet_connection"), GapiConfig.getInstance().getMsgById("retry"), GapiConfig.getInstance().getMsgById("cancel"),
                                        true, true, unableToDownloadResourceListener);
                                TapFishActivity.getActivity().setItemsEnabled();
                                TapFishActivity.getActivity().EnableAllOperations();
                            } else {
                                DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect", "OK", null,
                                        true, false, unableToPreview);
                            }
                        }
                    });
                }

      


            }, true);
        }
    }

    /**
     * Populate info popup.
     *
     * @param storeItem the store item
     */
    private void populateInfoPopup(StoreVirtualItem storeItem, String info,DialogInterface.OnDismissListener itemDismissListener) {
        // Stored so onDismiss can forward the dismissal to the caller.
        this.myDismissListener = itemDismissListener;
        // Marks the shared info-dialog flag as set; onDismiss clears it again.
        PopUpManager.getInstance().isInfoDialogShowing = true;
        // Re-enables the close button, which onClick may have disabled during a previous display.
        actionOnUI(true);
        if (storeItem != null) {
            this.name.setText(Html.fromHtml("<b>Name :</b>" + "    " + storeItem.getName()));
            String storeType = "";
            // Picks the preview image source. Local items use the "store" texture variant, and
            // remote Backgrounds use "default". Every other remote item, showerable decorations
            // included, loads thumb.png from the item's thumbnail folder.
            if (storeItem.isLocal()) {
                previewBitmap = TextureManager.getInstance().getBitmap(storeItem, "store");
            } else {
                if (storeItem.getStoreName().equalsIgnoreCase("Backgrounds")) {
                    previewBitmap = TextureManager.getInstance().getBitmap(storeItem, "default");
                } else if (storeItem.getStoreName().equalsIgnoreCase("Decorations") && storeItem.isShowerable()) {
                    previewBitmap = TextureManager.getInstance().getBitmap(storeItem.getThumbnailPath() + "/" + "thumb.png");
                } else {
                    previewBitmap = TextureManager.getInstance().getBitmap(storeItem.getThumbnailPath() + "/" + "thumb.png");
                }
            }
            // Map the store category id to a display name
            switch (storeItem.getStoreVisibleId()) {
                // Both breed and fish store ids display as "Fish". Any id not listed leaves
                // storeType empty, so the row reads "Type :" with nothing after it.
                case TapFishConstant.BACKGROUND_STORE_ID:
                    storeType = "Background";
                    break;
                case TapFishConstant.BREED_STORE_ID:
                case TapFishConstant.FISH_STORE_ID:
                    storeType = "Fish";
                    break;

                case TapFishConstant.DECORATION_STORE_ID:
                    storeType = "Decoration";
                    break;
                case TapFishConstant.PLANT_STORE_ID:
                    storeType = "Plant";
                    break;

                case TapFishConstant.FOODBRICK_STORE_ID:
                    storeType = "Food Brick";
                    break;
                // Id 23 is matched as a literal rather than a constant and displays as "Event
                // Item".
                case 23:
                	storeType = "Event Item";
                 	break;
            }
            this.type.setText(Html.fromHtml("<b>Type :</b>" + "    " + storeType));


            // An empty info string hides both the description label and its text. Any other value
            // shows both and sets the text.
            if (info.equalsIgnoreCase("")) {
                this.description.setVisibility(View.GONE);
                this.descriptionTag.setVisibility(View.GONE);
            }
            else {
                this.description.setVisibility(View.VISIBLE);
                this.descriptionTag.setVisibility(View.VISIBLE);
                this.description.setText(info);
            }

            // The bitmap is applied only when one was found and has not been recycled; otherwise
            // the view keeps whatever image it already had.
            if (itemImageView != null && previewBitmap != null) {
                if (!previewBitmap.isRecycled()) {
                    this.itemImageView.setImageBitmap(previewBitmap);
                }
            }
        } else {
            // With no store item, the reward is described only by the info text, so the
            // description rows are hidden and info becomes the name.
            this.description.setVisibility(View.GONE);
            this.descriptionTag.setVisibility(View.GONE);
            // Keywords are tested in order (bucks, coins, sonar, points, xp) and the first match
            // wins. For example, "500 coins" sets name "500 coins", the coins icon and type
            // "Currency". Text matching none of them leaves name, type and image unchanged.
            if (info.contains("bucks")) {
                this.name.setText(Html.fromHtml("<b>Name :</b>" + "    " + info));
                Bitmap rewardIcon = TextureManager.getInstance().getBitmap("bucks");
                this.itemImageView.setImageBitmap(rewardIcon);
                this.type.setText(Html.fromHtml("<b>Type :</b>" + "    " + "Currency"));
            }else if (info.contains("coins")) {
                this.name.setText(Html.fromHtml("<b>Name :</b>" + "    " + info));
                Bitmap rewardIcon = TextureManager.getInstance().getBitmap("coins");
                this.itemImageView.setImageBitmap(rewardIcon);
                this.type.setText(Html.fromHtml("<b>Type :</b>" + "    " + "Currency"));
            }else if (info.contains("sonar")) {
            	this.name.setText(Html.fromHtml("<b>Name :</b>" + "    " + info));
            	Bitmap rewardIcon = TextureManager.getInstance().getBitmap("reward_sonar");
                this.itemImageView.setImageBitmap(rewardIcon);
                // Sonar, event points and xp rewards are all labelled "Special Item"; only bucks
                // and coins count as "Currency".
                this.type.setText(Html.fromHtml("<b>Type :</b>" + "    " + "Special Item"));
            }else if (info.contains("points")) {
                this.name.setText(Html.fromHtml("<b>Name :</b>" + "    " + info));
                Bitmap rewardIcon = TextureManager.getInstance().getBitmap("reward_event_points");
                this.itemImageView.setImageBitmap(rewardIcon);
                this.type.setText(Html.fromHtml("<b>Type :</b>" + "    " + "Special Item"));
            }else if (info.contains("xp")) {
                this.name.setText(Html.fromHtml("<b>Name :</b>" + "    " + info));
                Bitmap rewardIcon = TextureManager.getInstance().getBitmap("reward_xp");
                this.itemImageView.setImageBitmap(rewardIcon);
                this.type.setText(Html.fromHtml("<b>Type :</b>" + "    " + "Special Item"));
            }
        }


    }

    /**
     * Returns the description.
     *
     * @return the description
     */
    public TextView getDescription() {
        // Exposes the live widget, so callers can change the text after populate has run.
        return this.description;
    }

    /**
     * Returns the item name.
     *
     * @return the item name
     */
    public TextView getName() {
        return this.name;
    }

    /**
     * Returns the item type.
     *
     * @return the item type
     */
    public TextView getType() {
        return this.type;
    }

    /**
     * Hide.
     */
    public void hide() {
        // cancel() dismisses the dialog, which triggers onDismiss and its cleanup.
        this.dialog.cancel();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        // Disabling first and re-enabling in the default case means that only the close button
        // leaves the UI disabled until dismissal.
        int buttonId = v.getId();
        actionOnUI(false);
        switch (buttonId) {
            case R.id.closeButton:
                this.hide();
                break;
            default:
                actionOnUI(true);
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.DialogInterface.OnDismissListener#onDismiss( android.content.DialogInterface)
     */
    public void onDismiss(DialogInterface dialog) {
        // Cleanup runs on every dismissal: it clears the shared flag, re-enables the button and
        // drops the bitmap reference.
        PopUpManager.getInstance().isInfoDialogShowing = false;
        actionOnUI(true);
        this.itemImageView.setImageBitmap(null);
        previewBitmap = null;
        // The caller's listener receives the same DialogInterface passed in here.
        if (this.myDismissListener != null)
            this.myDismissListener.onDismiss(dialog);
        // Nulling view makes later show() calls on this instance no-ops, so a fresh instance is
        // needed to show the popup again.
        this.view = null;
        this.dialog = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.DialogInterface.OnKeyListener#onKey(android.content. DialogInterface, int, android.view.KeyEvent)
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning true consumes back, menu and search presses, so these keys neither cancel the
        // dialog nor reach the activity; all other keys are left to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
            return true;
        }
        return false;
    }

    /**
     * Show.
     *
     * @param storeItem the store item
     * @param info the description text
     * @param itemDismissListener the dismiss listener
     */
    public void show(StoreVirtualItem storeItem, String info,DialogInterface.OnDismissListener itemDismissListener) {

        // Nothing happens if the constructor could not obtain the layout or a previous dismissal
        // already cleared the view.
        if (this.view != null) {

            if (storeItem != null) {
                // A non-empty thumbnail path or a local item means the popup is filled and shown
                // immediately. Only a remote item with an empty path goes through the download
                // step first, and the dialog opens in its success callback.
                if (!storeItem.getThumbnailPath().equals("")) {
                    populateInfoPopup(storeItem, info,itemDismissListener);
                    this.dialog.show();
                } else if (storeItem.isLocal()) {
                    populateInfoPopup(storeItem, info,itemDismissListener);
                    this.dialog.show();
                } else {
                    downloadInfoImageandShow(storeItem, info,itemDismissListener);
                }
            } else {
                // A null item takes the keyword-matching path in populateInfoPopup, driven by info
                // alone.
                populateInfoPopup(storeItem, info,itemDismissListener);
                this.dialog.show();
            }
        }

    }

    /**
     * Notifier to inform the respective item is unable to perform preview function
     */
    private DialogNotificationListener unableToPreview = new DialogNotificationListener() {

        public void onOk() {
        	DialogManager.getInstance().hide();
        }

        public void onCancel() {}
  
        public void onClose() {
        }

        public void onDismiss() {
        	DownloadResourcesDialog.getInstance().hide();
        }
    };

    /**
     * Show.
     * This method will bring up the pop up when there is no image thumb nail to be downloaded
     * @param itemName the item name
     * @param infoImage  the image to be shown
     * @param info String defining the information of the item
     * @param myPopDismissLister the dismiss listener
     */
    public void show(String itemName, Bitmap infoImage, String info, NewSpinForFreePopUp.MyPopDismissListner myPopDismissLister) {
        // Requests garbage collection before a bitmap is shown, without waiting for it to run.
        System.gc();
        if (this.view != null) {
            // This overload fills the rows directly from the arguments and never downloads or
            // looks up a texture.
            this.myDismissListener = myPopDismissLister;

            actionOnUI(true);

            this.name.setText(Html.fromHtml("<b>Name :</b>" + "    " + itemName));

            // The type row repeats the item name rather than a category.
            this.type.setText(Html.fromHtml("<b>Type :</b>" + "    " + itemName));

            if (info.equalsIgnoreCase("")) {
                this.descriptionTag.setVisibility(View.GONE);
                this.description.setVisibility(View.GONE);
            } else {
                this.descriptionTag.setVisibility(View.VISIBLE);
                this.description.setVisibility(View.VISIBLE);
                this.description.setText(info);
            }
            // The supplied image is used only if present and not recycled; otherwise the previous
            // image stays.
            if (itemImageView != null && infoImage != null) {
                if (!infoImage.isRecycled()) {
                    this.itemImageView.setImageBitmap(infoImage);
                }
            }
            this.dialog.show();

        }
    }


}
