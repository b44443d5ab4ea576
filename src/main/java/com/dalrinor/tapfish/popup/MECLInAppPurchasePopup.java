/*
 * Shows a web-based purchase popup for the "paypal" gateway, with a showcase page first and then a
 * checkout status page. After each page finishes loading, its HTML is read back through a
 * JavaScript bridge to find a purchased order. One instance is kept by getInstance. The
 * CURRENT_STATE string, set by loadShowCase and loadClaimPage, decides how link navigation is
 * handled and which buttons appear after a page loads.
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
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.TransparentDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class MECLInAppPurchasePopup extends BaseInAppPurchasePopup {

	/**
	 * Created lazily, so only the context passed to the first getInstance call is used.
	 */
	private static MECLInAppPurchasePopup meclInAppPurchasePopup = null;
	
	private MECLInAppPurchasePopup(Context context) {
		super(context);		
		
		// Swaps in the client below and hides the claim button and its help text.
		webView.setWebViewClient(new InAppPurchaseWebViewClient());
		
		claimButton.setVisibility(View.GONE);
		claimBucksHelpText.setVisibility(View.GONE);
	}
	
	public static MECLInAppPurchasePopup getInstance(Context context) {
		if(meclInAppPurchasePopup == null) {
			meclInAppPurchasePopup = new MECLInAppPurchasePopup(context);
		}
		
		return meclInAppPurchasePopup;
	}

	/**
	 * These constant labels are returned to the base class for its events and logging.
	 */
	@Override
	protected String getFlurryBucksHeader() {
		return "FLURRY_EVENT_BUY_VG_BUCKS_PAYPAL";
	}

	@Override
	protected String getFlurryCoinsHeader() {
		return "FLURRY_EVENT_BUY_VG_COINS_PAYPAL";
	}

	@Override
	protected String getFlurryInAppType() {
		return "paypal";
	}

	@Override
	protected String getInAppPurchaseType() {
		return "paypal";
	}

	@Override
	protected String getLogOfferType() {
		return "Paypal";
	}	

	@Override
	public void loadClaimPage() {
		// Builds the checkout status URL and adds the paypal gateway parameter.
		String url = Gapi.getInstance().getCheckOutStatusUrl(GapiConfig.getInstance().game);
		url += "&gateway=paypal";
		
		// The page loads and the state changes to checkout only when the web view is visible and
		// the dialog is showing, but the button layout is hidden in every case.
		if(webView != null && 
		   webView.getVisibility() == View.VISIBLE &&
		   inAppPurchaseDialog.isShowing()) {
			webView.stopLoading();
			webView.loadUrl(url);
			
			CURRENT_STATE =  "CHECKOUT_STATE";
		}
		buttonLayout.setVisibility(View.GONE);	
	}
	
	@Override
	public void loadShowCase(String showcaseType) {
		if(webView != null) {
			refreshBtn.setVisibility(View.INVISIBLE);
			
			if(progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			webView.stopLoading();		
			webView.setVisibility(View.GONE);
			
			String url = Gapi.getInstance().getShowCaseUrl(GapiConfig.getInstance().game);	

			// "coins", in any letter case, adds the coin showcase parameter; any other type gets
			// the default showcase.
			if(showcaseType.equalsIgnoreCase("coins")) {
				url += "&showcase=coin";
			}
			url += "&gateway=paypal";
			
			// JavaScript is enabled and the bridge is registered as HTMLOUT, so the script
			// injected in onPageFinished can call showHTML.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new MECLJavaScriptInterface(), "HTMLOUT");
			webView.loadUrl(url);
			
			// Resets viewIndex, so the first finished showcase page clears the history.
			viewIndex = 0;
			CURRENT_STATE = "SHOWCASE_STATE";
		}
		buttonLayout.setVisibility(View.VISIBLE);
	}

	class MECLJavaScriptInterface {
		@android.webkit.JavascriptInterface
		public void showHTML(String html) {
			InputStream is = null;
			try {
				byte[] byteDataArr = html.getBytes("UTF-8");
				is = new ByteArrayInputStream(byteDataArr);				
				purchasedOrder = new HTMLParser().parserHTML(is);	
				
				if(purchasedOrder != null) {
					awardCurrencyHandler.sendEmptyMessage(0);
				}				
			} catch (UnsupportedEncodingException e) {
				GapiLog.e(getClass().getName(), e);
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						GapiLog.e(getClass().getName(), e);
					}
				}
			}
		}
	}
	
	protected class InAppPurchaseWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// In checkout state every link goes to claimOrder and the WebView does not load it; in
			// any other state the WebView loads the link itself.
			boolean override = true;

			if(CURRENT_STATE.equalsIgnoreCase("SHOWCASE_STATE")) {
				override = false; // don't override URL loading
			} else if(CURRENT_STATE.equalsIgnoreCase("CHECKOUT_STATE")) {
				claimOrder(url);
			} else {
				override = false;
			}

			return override;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
				
				// The button layout is hidden only after loadClaimPage, so the transparent dialog
				// covers checkout loads.
				if(buttonLayout.getVisibility() == View.GONE) {
					TransparentDialog.getInstance().show();
				}
			}
			
			if(webView != null) {
				// The page stays hidden while loading and is shown again in onPageFinished or
				// onReceivedError.
				webView.setVisibility(View.GONE);
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(webView != null) {
				webView.setVisibility(View.VISIBLE);
				
				// Sends the whole html element's markup, wrapped in a head tag, to showHTML.
				webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				
				// In checkout, the history is cleared and refresh is shown. On the first showcase
				// page the history is cleared and viewIndex is advanced, and later showcase pages
				// hide refresh.
				if(CURRENT_STATE == "CHECKOUT_STATE") {
					webView.clearHistory();
					refreshBtn.setVisibility(View.VISIBLE);
				} else if(CURRENT_STATE == "SHOWCASE_STATE" && viewIndex == 0) {
					webView.clearHistory();
					viewIndex++;
				} else if(CURRENT_STATE == "SHOWCASE_STATE"){
					refreshBtn.setVisibility(View.INVISIBLE);
				}
			}
			
			if(progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			TransparentDialog.getInstance().hide();

			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if(webView != null) {
				webView.setVisibility(View.VISIBLE);
			}
			
			if(progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			TransparentDialog.getInstance().hide();

			// Any load error closes the purchase popup and shows a connectivity message with only
			// an Ok button.
			hideInAppPurchasePopup();
			DialogManager.getInstance()
			.show(
					"No or Low Internet Connectivity. Please try again later.", 
					"", 
					"Ok", 
					"", 
					true, 
					false, 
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

						}
					});


			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the request, so the page is not loaded.
			if(handler != null) {
				handler.cancel();
			}
		}		
	}
}
