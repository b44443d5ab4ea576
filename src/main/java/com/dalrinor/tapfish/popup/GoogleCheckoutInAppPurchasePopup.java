/*
 * Drives an in-app purchase checkout WebView as a lazily created singleton, switching
 * CURRENT_STATE between a showcase state and a checkout state. loadShowCase loads the showcase
 * page, optionally for coins, and shows the button row; loadClaimPage loads the checkout status
 * page and hides that row. The nested WebViewClient shows a progress bar while pages load and
 * passes each navigation in checkout state to claimOrder instead of loading it. It clears history
 * on the first showcase page and on checkout pages. A load error closes the popup and shows a
 * connectivity message, and an SSL error cancels the load.
 */
package com.dalrinor.tapfish.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.TransparentDialog;

public class GoogleCheckoutInAppPurchasePopup extends BaseInAppPurchasePopup
{
	private static GoogleCheckoutInAppPurchasePopup googleCheckoutInAppPurchasePopup = null;
	
	private GoogleCheckoutInAppPurchasePopup(Context context)
	{
		super(context);
		webView.setWebViewClient(new InAppPurchaseWebViewClient());
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static GoogleCheckoutInAppPurchasePopup getInstance(Context context)
	{
		if(googleCheckoutInAppPurchasePopup == null)
		{
			googleCheckoutInAppPurchasePopup = new GoogleCheckoutInAppPurchasePopup(context);
		}
		return googleCheckoutInAppPurchasePopup;
	}
	
	//Google Checkout popup for Inapppurchase
	protected class InAppPurchaseWebViewClient extends WebViewClient 
	{
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) 
	    {	    	
	        // The WebView is hidden while a page loads and shown again in onPageFinished or
	        // onReceivedError.
	        if(progressBar != null)
	    	{
	        	progressBar.setVisibility(View.VISIBLE);
	        	progressBar.bringToFront();
	        	// The button row is hidden only by loadClaimPage, so the transparent dialog is
	        	// shown only for loads with that row hidden.
	        	if(buttonLayout.getVisibility() == View.GONE)
	        	{
	        		TransparentDialog.getInstance().show();
	        	}
	    	}
	        if(webView != null)
	    	{
	    		webView.setVisibility(View.GONE);
	    	}
	        super.onPageStarted(view, url, favicon);
	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {

	    	boolean result = false;

	    	// In showcase state, and in any state other than checkout, false lets the WebView load
	    	// the URL itself.
	    	if(CURRENT_STATE.equalsIgnoreCase("SHOWCASE_STATE"))
	    	{
	    		result = false;
	    	}
	    	else if(CURRENT_STATE.equalsIgnoreCase("CHECKOUT_STATE"))
	    	{
	    		// Returning true stops the WebView from loading the URL; claimOrder handles it
	    		// instead.
	    		claimOrder(url);
	    		return true;
	    	}
	        return result;
	    }

	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
	    {
	    	if(webView != null)
	    	{
	    		webView.setVisibility(View.VISIBLE);
	    	}
	        if(progressBar != null)
	        {
	        	progressBar.setVisibility(View.GONE);
	        }
	        // Undoes what onPageStarted showed so that no progress bar or overlay is left behind.
	        TransparentDialog.getInstance().hide();
	        hideInAppPurchasePopup();
	        // Only the Ok button is visible, and it just hides the message.
	        DialogManager.getInstance().show("No or Low Internet Connectivity. Please try again later.", "", "Ok", "", true, false, new DialogNotificationListener()
		    {
				@Override
				public void onOk() 
				{
					DialogManager.getInstance().hide();
				}
				@Override
				public void onCancel() 
				{
				}

				@Override
				public void onDismiss() 
				{
				}
				@Override
				public void onClose() {
				}
		    });
	    	super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) 
	    {
	        if(webView != null)
	    	{
	    		webView.setVisibility(View.VISIBLE);
	    		// After a checkout page, history is cleared and refresh is shown; the first
	    		// showcase page after loadShowCase clears history and increments viewIndex, so
	    		// later showcase pages only hide refresh.
	    		if(CURRENT_STATE == "CHECKOUT_STATE")
	    		{
	    			webView.clearHistory();
	    			refreshBtn.setVisibility(View.VISIBLE);
	    		}
	    		else if(CURRENT_STATE == "SHOWCASE_STATE" && viewIndex == 0)
	    		{
	    			webView.clearHistory();
	    			viewIndex++;
	    		}
	    		else if(CURRENT_STATE == "SHOWCASE_STATE")
	    		{
	    			refreshBtn.setVisibility(View.INVISIBLE);
	    		}
	    	}
	        if(progressBar != null)
	    	{
	    		progressBar.setVisibility(View.GONE);
	    	}
	        TransparentDialog.getInstance().hide();
	        super.onPageFinished(view, url);
	    } 

	    @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
	    {
	    	if(handler != null)
	    	{
	    		// The load is cancelled on any SSL error, so the page does not proceed.
	    		handler.cancel();
	    	}
	    }
	}

	protected String getInAppPurchaseType() {
		return "googlecheckout";
	}

	protected String getLogOfferType() {
		return "GoogleCheckout";
	}

	protected String getFlurryInAppType() {
		return "gco";
	}

	protected String getFlurryBucksHeader() {
		return "FLURRY_EVENT_BUY_VG_BUCKS_GOOGLE";
	}

	protected String getFlurryCoinsHeader() {
		return "FLURRY_EVENT_BUY_VG_COINS_GOOGLE";
	}
	
	public void loadClaimPage()
	{
		String claimUrl =  Gapi.getInstance().getCheckOutStatusUrl(GapiConfig.getInstance().game);
		// The claim page is loaded only when the popup is already showing with its WebView
		// visible; the button row is hidden in every case.
		if(webView != null && webView.getVisibility() == View.VISIBLE && inAppPurchaseDialog.isShowing())
		{
			webView.stopLoading();
			webView.loadUrl(claimUrl);
			CURRENT_STATE = "CHECKOUT_STATE";
		}
		buttonLayout.setVisibility(View.GONE);
	}

	public void loadShowCase(String showcase)
	{
		if(webView != null)
		{
			refreshBtn.setVisibility(View.INVISIBLE);
			if(progressBar != null)
			{
				progressBar.setVisibility(View.VISIBLE);
			}
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			String url =  Gapi.getInstance().getShowCaseUrl(GapiConfig.getInstance().game);
			
			// The match ignores case, and any other value loads the default showcase URL.
			if(showcase.equalsIgnoreCase("coins"))
			{
				url +=("&showcase=coin");
			}
			
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);		
			// Resetting viewIndex makes the next finished showcase page clear history.
			viewIndex = 0;
			CURRENT_STATE = "SHOWCASE_STATE";
		}
		buttonLayout.setVisibility(View.VISIBLE);
	}
}
