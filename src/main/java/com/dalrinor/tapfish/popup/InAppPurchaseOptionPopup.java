/*
 * Shows a dialog offering ways to get more coins or bucks and hands the choice off to the matching
 * purchase or offers popup. The constructor inflates the layout once and wires all five buttons to
 * this class, so the same dialog and views are reused on every show(String). That method resets
 * the state, locks game input, sets labels for the currency, and decides which buttons are visible
 * from the phone type, the server's custom attributes and the server response. A click records a
 * state in STATE, opens the next popup and hides this one. The dismiss listener then unlocks the
 * buttons, and unlocks game input only for a close or plain dismissal.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;

/**
 * 
 * This popup is displayed whenever the user wants more bucks or coins. It offers Google Checkout, PayPal, in-app
 * purchase and free offers.
 * 
 */
public class InAppPurchaseOptionPopup extends TapFishPopUp implements View.OnClickListener {

    private View view = null;
    private LayoutInflater layoutInflater = null;
    private Dialog detailsDialog = null;
    private Button googleCheckOutBtn = null;
    private Button googleInAppBtn = null;
    private Button paypalBtn = null;
    private Button offersButton = null;
    private Button closeButton = null;
    private TextView inAppMessageText = null;
    /**
     * Read by show(String) to set the initial in-app button visibility; when the server response
     * object exists, isInAppEnabled() replaces that choice after the dialog is shown.
     */
    public static boolean inappSupported = false;

    /**
     * Values stored in STATE; the dismiss listener compares only against CLOSE and INVALID, so any
     * other state leaves game operations disabled.
     */
    private final int INVALID = 0;
    private final int CLOSE = 1;
    private final int PAYPAL = 3;
    private final int FREE_BUCKS = 4;
    private final int GOOGLE_CHECKOUT = 5;

    /**
     * holds the value as
     * <p>INVALID</p>
     * <p>CLOSE</p>
     * <p>FREE_BUCKS</p>
     * <p>PAYPAL</p>
     * <p>GOOGLE_CHECKOUT</p>
     */
    private int STATE = 0;

    TextView inAppPurchaseMessageText = null;

    /**
     * Set by show(String) and passed to the next popup; "coins" in any case means coins, and
     * anything else is treated as bucks.
     */
    String currencyType = "";

    public InAppPurchaseOptionPopup() {
        layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.inappoptionscreen,
                (ViewGroup) ((Activity) BaseActivity.getContext()).findViewById(R.layout.game));
        detailsDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
        detailsDialog.setContentView(view);
        // Every way the dialog closes, whether through cancel in hide() or by the system, ends in
        // this listener, which performs the cleanup.
        detailsDialog.setOnDismissListener(onDismissListener);
        googleCheckOutBtn = (Button) view.findViewById(R.id.GoogleCheckOutBtn);
        googleInAppBtn = (Button) view.findViewById(R.id.PayWithGoogleInapp);
        paypalBtn = (Button) view.findViewById(R.id.PayPalBtn);
        offersButton = (Button) view.findViewById(R.id.earnFreeFishBucksBtn);
        new GameUIManager().setTypeFace(offersButton, Typeface.NORMAL);
        // show(String) replaces this label with a hard-coded coins or bucks text each time the
        // dialog opens.
        offersButton.setText(GapiConfig.getInstance().getMsgById("earn_free_fish_bucks"));

        closeButton = (Button) view.findViewById(R.id.InAppOptionScreen_CloseBtn);
        inAppMessageText = (TextView) view.findViewById(R.id.InAppPurchaseMessageText);
        inAppMessageText.setTypeface(new GameUIManager().getFontTypeFace());

        googleCheckOutBtn.setDrawingCacheEnabled(false);
        googleInAppBtn.setDrawingCacheEnabled(false);
        paypalBtn.setDrawingCacheEnabled(false);
        offersButton.setDrawingCacheEnabled(false);
        closeButton.setDrawingCacheEnabled(false);

        // All five buttons share this listener, and onClick tells them apart by view id.
        googleCheckOutBtn.setOnClickListener(this);
        googleInAppBtn.setOnClickListener(this);
        paypalBtn.setOnClickListener(this);
        offersButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * This method is called on Destroy
     * 
     */
    public static void onDestroy() {

    }

    /**
     * This method is used to show the popup
     * 
     */
    public void show() {

    }

    /**
     * This method is used to access the popup with specified parameters.
     * 
     * @param preferredCurrency "coins" for coins, anything else for bucks
     */
    public void show(String preferredCurrency) {
        System.gc();
        currencyType = preferredCurrency;

        if (view != null) {

            // This is only the first pass; if the server response exists, the check after
            // detailsDialog.show() sets this button's visibility again.
            if (!inappSupported) {
                googleInAppBtn.setVisibility(View.GONE);
            } else {
                googleInAppBtn.setVisibility(View.VISIBLE);
            }
            // Game input stays locked until the dismiss listener sees STATE as CLOSE or INVALID.
            TapFishActivity.getActivity().DisableAllOperations();
            // Resetting to INVALID means a dismissal without any button press, such as the back
            // key, still unlocks game input.
            STATE = 0;

            // Buttons may still be disabled from the last click in onClick, so they are enabled
            // again before showing.
            paypalBtn.setEnabled(true);
            closeButton.setEnabled(true);
            offersButton.setEnabled(true);
            googleCheckOutBtn.setEnabled(true);
            googleInAppBtn.setEnabled(true);

            TankManager.getInstance().deselectItem();

            if (currencyType.equalsIgnoreCase("coins")) {
                inAppMessageText.setText("Choose from options below to get more coins");
                offersButton.setBackgroundDrawable(BaseActivity.getContext().getResources()
                        .getDrawable(R.drawable.earnbuttonnormal_coin));
                offersButton.setText("Earn Free Fish Coins");
            } else {
                inAppMessageText.setText("Choose from options below to get more bucks");
                offersButton.setBackgroundDrawable(BaseActivity.getContext().getResources()
                        .getDrawable(R.drawable.earnbuttonnormal));
                offersButton.setText("Earn Free Fish Bucks");
            }

            // Whatever this sets, the paypalEnabled branch below always sets paypalBtn visibility
            // again.
            if (GapiConfig.getInstance().phoneType == 0)
                paypalBtn.setVisibility(View.GONE);
            else
                paypalBtn.setVisibility(View.VISIBLE);

            // Both options start on, and only an attribute equal to "false", ignoring case, turns
            // one off. For example, "FALSE" hides the button, while "no" or a missing key leaves
            // it visible.
            boolean googleCheckoutEnabled = true;
            boolean paypalEnabled = true;
            //Checkout options can be switched off by the server's custom attributes
            //calling this only if responseObject is not null
            if (GapiConfig.getInstance().responseObject != null) {
                if (GapiConfig.getInstance().responseObject.getCustomAttributesMap() != null) {
                    String customAttributeForGoogleCheckout = null;
                    String customAttributeForPaypal = null;
                    // The HTTPS setting decides whether the https-prefixed attribute keys or the
                    // plain keys are read.
                    if (TapFishUtil.isHttpsEnabled()) {
                        customAttributeForGoogleCheckout = GapiConfig.getInstance().responseObject
                                .getCustomAttributesMap().get("httpsGoogleCheckoutEnabled");
                        customAttributeForPaypal = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get(
                                "httpsPaypalEnabled");
                    } else {
                        customAttributeForGoogleCheckout = GapiConfig.getInstance().responseObject
                                .getCustomAttributesMap().get("googleCheckoutEnabled");
                        customAttributeForPaypal = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get(
                                "paypalEnabled");
                    }
                    if (customAttributeForGoogleCheckout != null) {
                        if (customAttributeForGoogleCheckout.equalsIgnoreCase("false")) {
                            googleCheckoutEnabled = false;
                        }
                    }
                    if (customAttributeForPaypal != null) {
                        if (customAttributeForPaypal.equalsIgnoreCase("false")) {
                            paypalEnabled = false;
                        }
                    }
                }
            }
            if (paypalEnabled) {
                paypalBtn.setVisibility(View.VISIBLE);
            } else {
                paypalBtn.setVisibility(View.GONE);
            }
            if (googleCheckoutEnabled) {
                googleCheckOutBtn.setVisibility(View.VISIBLE);
            } else {
                googleCheckOutBtn.setVisibility(View.GONE);
            }
            // The offer-wall and in-app visibility below is applied after the dialog is already
            // showing. When the server response is present, the in-app result replaces the
            // inappSupported choice made earlier.
            detailsDialog.show();

            // With no server response, the offers button keeps its current visibility and the
            // in-app button keeps the inappSupported choice.
            if (GapiConfig.getInstance().responseObject != null) {
                if (GapiConfig.getInstance().responseObject.isOfferwallEnabled()) {
                    offersButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the button's space in the layout, unlike the GONE used for
                    // the other buttons.
                    offersButton.setVisibility(View.INVISIBLE);
                }

                if (GapiConfig.getInstance().responseObject.isInAppEnabled()) {
                    googleInAppBtn.setVisibility(View.VISIBLE);
                } else {
                    googleInAppBtn.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * This method is used to hide the popup
     * 
     */
    @Override
    public void hide() {
        // The isShowing check avoids cancelling a dialog that is not on screen.
        if (detailsDialog.isShowing())
            detailsDialog.cancel();

    }

    @Override
    public void onClick(View view) {
        // The cast relies on only Buttons registering this listener.
        Button returnBtn = (Button) view;
        int returnValue = returnBtn.getId();

        // Disabling every button blocks a second tap from opening another popup before this dialog
        // closes; the dismiss listener enables them again.
        paypalBtn.setEnabled(false);
        closeButton.setEnabled(false);
        offersButton.setEnabled(false);
        googleCheckOutBtn.setEnabled(false);
        googleInAppBtn.setEnabled(false);

        switch (returnValue) {
        case R.id.GoogleCheckOutBtn:
            STATE = GOOGLE_CHECKOUT;
            GoogleCheckoutInAppPurchasePopup.getInstance(BaseActivity.getContext()).show(currencyType);
            break;

        case R.id.PayWithGoogleInapp:
            STATE = PAYPAL;
            // The store model is looked up from the config map and passed to the Amazon dialog on
            // Amazon builds, or to the Google dialog otherwise.
            StoreModel storeModel = GapiConfig.getInstance().storeModelList.get("3");

            if (TapFishUtil.isAmazonBuild()) {
                AmazonInappPurchaseDialog.getInstance(storeModel).show(currencyType, false);
            } else {
                GoogleInappPurchase.getInstance(storeModel).show(currencyType, false);
            }

            break;

        case R.id.PayPalBtn:
            STATE = GOOGLE_CHECKOUT;
            MECLInAppPurchasePopup.getInstance(BaseActivity.getContext()).show(currencyType);
            break;

        case R.id.earnFreeFishBucksBtn:
            STATE = FREE_BUCKS;
            // Maps the stored currency to the exact "coins" or "bucks" argument that OffersPopup
            // receives.
            if (currencyType.equalsIgnoreCase("coins")) {
                PopUpManager.getInstance().show(OffersPopup.class, "coins");
            } else {
                PopUpManager.getInstance().show(OffersPopup.class, "bucks");
            }
            break;

        case R.id.InAppOptionScreen_CloseBtn:
            // CLOSE is the only click state that makes the dismiss listener re-enable game
            // operations.
            STATE = CLOSE;
            TapFishActivity.getActivity().setGameState((short) 0);
            break;

        }

        // Each branch sets STATE before this call, so the dismiss listener triggered by cancel
        // sees the state from the click.
        hide();
    }

    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface arg0) {

            paypalBtn.setEnabled(true);
            closeButton.setEnabled(true);
            offersButton.setEnabled(true);
            googleCheckOutBtn.setEnabled(true);
            googleInAppBtn.setEnabled(true);

            // For example, a PayPal click sets STATE to GOOGLE_CHECKOUT, so input stays locked for
            // the popup that follows. A close click sets CLOSE and unlocks it.
            if (STATE == CLOSE || STATE == INVALID)
                TapFishActivity.getActivity().EnableAllOperations();
            // Removes this popup's entry from PopUpManager's map after each dismissal.
            PopUpManager.getInstance().removeFromMap(InAppPurchaseOptionPopup.class);

        }
    };
}
