package com.dalrinor.gapi.gameoffers;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrinor.gapi.common.GapiConfig;

/**
 * This class will open the webview for offers
 *
 */
public class OffersWebView extends Activity {
	private WebView webView = null;
	private String clickURL = "";
	
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         // Layout and view are looked up by name at run time, so the host app must provide
         // resources named dalrinor_offers_web_view and offersWebView.
         setContentView(getResources().getIdentifier("dalrinor_offers_web_view", "layout", getPackageName()));
         clickURL = GapiConfig.getInstance().getOffersUrl();
                  
         webView = (WebView) findViewById(getResources().getIdentifier("offersWebView", "id", getPackageName()));
        
          // Let's override the default implementation of WebViewClient and provide our own
          // so we can handle the way links and redirects are handled within our WebView                
          webView.setWebViewClient(new DalrinorWebViewClient());
                                 
	  // This is where we load our Offer Wall ad.
	  webView.loadUrl(clickURL);						
	 }
	 
	 
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		  boolean result = false;
	    // Check if the key event was the Back button and if there's history
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	      webView.goBack();
	      result = true;
	    } else {
	        // If it wasn't the Back key or there's no web page history, bubble up to the default
	        // system behavior(probably exit the activity)
	    	result = super.onKeyDown(keyCode, event);
		}
		return result;
	  }

	  @Override
	  public void onWindowFocusChanged(boolean hasFocus) {
		  super.onWindowFocusChanged(hasFocus);
		  if (GapiConfig.getInstance().focusListener != null) {
			  GapiConfig.getInstance().focusListener.onWindowFocusChanged(hasFocus);
		  }
	  }

	  @Override
	  protected void onPause() {
	    super.onPause();
		GapiConfig.getInstance();
		// The activity finishes whenever it leaves the foreground, so it is never resumed.
		finish();
	  }
	  
	  /**
	   * This will receive shouldOverrideUrlLoading events, which will intercept URL calls and allow us to keep loading the Offer Wall
	   * ad within our WebView.
	   * 
	   */
	  private class DalrinorWebViewClient extends WebViewClient {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Loading every link in this view and returning true keeps navigation inside the
	            // activity instead of handing it to another app.
	            view.loadUrl(url);	 
	            return true;
	        }
	    }
	
}
