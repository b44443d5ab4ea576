/*
 * Shows a game-offers web page in a transparent dialog and hands certain links to other apps. The
 * constructor inflates the layout, creates the dialog, wires the close button, the Back key and a
 * custom WebViewClient with JavaScript enabled. show(String) opens the dialog, loads the offers
 * URL that Gapi builds from the argument and the device's ANDROID_ID, and disables game operations
 * until the dismiss listener enables them again and removes the popup from PopUpManager. The
 * client swaps a progress bar with the page while it loads, turns market links into a
 * store-details intent and turns mailto links into a feedback email carrying device and game
 * details. The no-argument show() does nothing, so callers must use show(String).
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.inapppurchases.InAppPurchasedListener;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.user.UserManager;

public class OffersPopup extends TapFishPopUp {
    /**
     * Package-private so the inner listener and WebViewClient classes can reach it directly.
     */
    Dialog offersDialog = null;
    private LayoutInflater layoutInflater = null;
    private View view = null;
    WebView webView = null;
    ProgressBar progressBar = null;
    private Button closeButton = null;
    private ConnectivityManager connectivityManager = null;

    public OffersPopup() {
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        layoutInflater = (LayoutInflater)BaseActivity.getContext().getSystemService("layout_inflater");
        view = layoutInflater.inflate(R.layout.offers, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));
        offersDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
        offersDialog.setOnDismissListener(this.onDismissListener);
        offersDialog.setContentView(view);
        // The dialog looks up views only after setContentView, so these lookups must follow it.
        closeButton = (Button) offersDialog.findViewById(R.id.offers_closeBtn);
        closeButton.setOnClickListener(this.closeListener);
        connectivityManager = (ConnectivityManager) BaseActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        progressBar = (ProgressBar) offersDialog.findViewById(R.id.progressBar);
        webView = (WebView) offersDialog.findViewById(R.id.webView);
        // The custom client drives the progress bar and intercepts market and mailto links.
        webView.setWebViewClient(new InAppPurchaseWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        offersDialog.setOnKeyListener(this.keyListener);
        if(TFPreferencesManager.getDefaultSharedPreferences().getBoolean("ADMOB_STATUS", false)){
        }
    }

    @Override
    public void show() {
    }

    public void show(String url) {
        System.gc();
        // The dialog is shown before the page loads, so the progress bar is visible while it
        // loads.
        offersDialog.show();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            // ANDROID_ID may be null, so it falls back to an empty string before the URL is built.
            String tid = Settings.Secure.getString(BaseActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if(tid == null) {
                tid = "";
            }
            webView.loadUrl(Gapi.getInstance().getGameOffersUrl("application", url, tid));
            // Paired with EnableAllOperations in onDismissListener, so every way of closing the
            // dialog restores game input.
            TapFishActivity.getActivity().DisableAllOperations();
        }

    }

    @Override
    public void hide() {
        // Cancelling also dismisses the dialog, so onDismissListener still runs and game
        // operations are enabled again.
        offersDialog.cancel();
    }

    /**
     * Clearing the history keeps Back from stepping through earlier offer pages if this same
     * dialog is opened again.
     */
    public void hideInAppPurchasePopup() {
        if (webView != null) {
            webView.clearHistory();
        }
        offersDialog.dismiss();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick (View v) {
        }
    };

    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss (DialogInterface dialog) {
            TapFishActivity.getActivity().EnableAllOperations();
            PopUpManager.getInstance().removeFromMap(OffersPopup.class);
        }
    };

    DialogNotification dialogNotification = new DialogNotification() {
        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
        }

        @Override
        public void onOk() {
            // The DialogManager dialog is hidden before the base onOk runs.
            DialogManager.getInstance().hide();
            super.onOk();
        }
    };

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };

    DialogInterface.OnKeyListener keyListener =  new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean bReturn = false;
            // Every non-down event, key-up included, is consumed, so only key-down events reach
            // the switch.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView != null) {
                        // Back first steps back through the web history and closes the popup only
                        // when there is nowhere to go back to.
                        if (webView.canGoBack()) {
                            webView.goBack();
                            bReturn = true;
                        } else {
                            hide();
                            bReturn = true;
                        }
                    }else {
                        hide();
                        bReturn = true;
                    }

                    break;
            }
            return bReturn;
        }
    };

    View.OnClickListener goBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before the navigation UI opens.
            hide();
            TapFishUtil.showUserMessageNavigationUI();
        }
    };

    /**
     *
     * This event listener will update progress bar status when the webkit is
     * loading
     *
     * */

    private class InAppPurchaseWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url){
            // Once the page has loaded, the page is shown again and the spinner is hidden.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view,url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // While a page loads, the progress bar is shown and brought to the front and the
            // WebView is hidden.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.bringToFront();
            }
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // After an error the WebView is shown again so the error page is visible and the
            // spinner stops.
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            super.onReceivedError(view, errorCode, description,failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String inurl) {
            if (inurl.indexOf("market") > -1 && (inurl.indexOf("q=") > -1 || inurl.indexOf("id=") > -1)) {
                try {
                    // The dialog closes before the other app opens.
                    hide();
                    if (inurl.indexOf("q=") > -1) {
                        String[] url = inurl.split("q=");
                        Uri marketurl = Uri.parse("market://details?id=" + url[1] + "&referrer=" + BaseActivity.getContext().getPackageName());
                        Intent playmarket = new Intent(Intent.ACTION_VIEW, marketurl);
                        ((Activity)BaseActivity.getContext()).startActivity(playmarket);
                    }else if (inurl.indexOf("id=") > -1) {
                        String[] url = inurl.split("id=");
                        Uri marketurl = Uri.parse("market://details?id=" + url[1] + "&referrer=" + BaseActivity.getContext().getPackageName());
                        Intent playmarket = new Intent(Intent.ACTION_VIEW, marketurl);
                        ((Activity)BaseActivity.getContext()).startActivity(playmarket);
                    }
                    // Returning true keeps the WebView from loading the link itself; if building
                    // or starting the intent throws, false lets the WebView load it.
                    return true;
                } catch (Exception e) {
                    GapiLog.e("shouldOverrideUrlLoading(OffersPopup)",e);
                    return false;
                }
            } else if (inurl.startsWith("mailto:")) {
                inurl.replaceFirst("mailto:", "").trim();
                // The message/rfc822 type set below limits the chooser to mail apps, with subject
                // and recipient filled in here.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "feedback-" +"TapFish-android"+" Build " + GapiConfig.getInstance().getBuildNumber());
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@studio.example"});
                String message = "";
                message += "\n\n\n";
                // These defaults stay when the lookup throws; with no active network,
                // getActiveNetworkInfo returns null and the exception is caught, leaving
                // networkType empty.
                String vStat = "100";
                String networkType = "";
                try {
                    vStat = GapiConfig.getInstance().responseObject.getvSate();
                    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                    networkType = netInfo.getTypeName();

                } catch (Exception e) {
                    GapiLog.e("shouldOverrideUrlLoading(OffersPopup)",e);
                }
                // Blank lines come first so the user types above the diagnostic block.
                message += "******Do not change below********\n\n";
                message += "GAME VERSION : " + GapiConfig.getInstance().getGV();
                message += " build " + GapiConfig.getInstance().getBuildNumber();
                message += ", DEVICE : " + Build.MANUFACTURER + " " + Build.MODEL;
                message += ", OS : " + Build.VERSION.RELEASE;
                message += ", MEID : " + GapiConfig.getInstance().udid;
                message += ", PHONE TYPE : " + GapiConfig.getInstance().phoneType;
                message += ", GAME : " + "TF-AND";
                message += ", NETWORK: " + networkType;
                message += ", USER-LEVEL: " + UserManager.getInstance().level ;
                message += ", VStat="+ vStat;
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                emailIntent.setType("message/rfc822");
                try {
                    // If no app can handle the intent, the exception is logged and true is still
                    // returned, so the WebView never tries to load the mailto link.
                    BaseActivity.getContext().startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    GapiLog.e("shouldOverrideUrlLoading(OffersPopup)",e);
                }
                return true;
            }
            // Links that are neither market nor mailto links load normally inside the WebView.
            return false;

        }
    }

    class TapFishReadyToClaimInAppPurchasedListener implements InAppPurchasedListener {

        @Override
        public void onFailure(String status) {
        }

        @Override
        public void onNetworkFailure() {
        }

        @Override
        public void onSuccess(String status) {
            if (!SocialManager.getInstance().neighborShowing && !TankManager.getInstance().m_loadHome && !TapFishActivity.getActivity().restoreGame) {
            }
        }
    }

}
