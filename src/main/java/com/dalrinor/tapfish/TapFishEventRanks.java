/*
 * Shows a URL in a JavaScript-enabled WebView inside a Dialog with a title, using one instance
 * built on the first getInstance call and reused afterwards. Building inflates the layout through
 * TapFishActivity.getActivity(), which must exist by then, and passes the inflated view to
 * ViewFactory's scaleView before it becomes the dialog content. show sets the title, opens the
 * dialog and loads the URL only when the dialog is not already showing. hide, reached from the
 * close button, clears the WebView's cache and history, hides it and cancels the dialog. The inner
 * WebViewClient shows the progress bar while a page loads and makes the WebView visible again when
 * the page finishes or fails.
 */
package com.dalrinor.tapfish;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.common.util.ViewFactory;

public class TapFishEventRanks {
	
	
	/**
	 * Stays null until the first getInstance call, after which every call returns this same
	 * object.
	 */
	private static TapFishEventRanks tapFishEventRank = null;
	
	private View view = null;
	private LayoutInflater layoutInflater = null;
	private Dialog tapFishEventRankDialog = null;
	
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private Button closeBtn = null;
	private TextView helpTitle=null;
	
	private TapFishEventRanks()
	{
		layoutInflater = (LayoutInflater)TapFishActivity.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.event_ranks, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
		ViewFactory.getInstance().scaleView(view);
		tapFishEventRankDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		tapFishEventRankDialog.setContentView(view);
		closeBtn = (Button)tapFishEventRankDialog.findViewById(R.id.help_crossBtn);
		progressBar = (ProgressBar)tapFishEventRankDialog.findViewById(R.id.progressBar);
		webView = (WebView)tapFishEventRankDialog.findViewById(R.id.webView);
		helpTitle=(TextView)tapFishEventRankDialog.findViewById(R.id.HelpTitleText);

		webView.getSettings().setDefaultFontSize(12);
		webView.getSettings().setJavaScriptEnabled(true);
		closeBtn.setOnClickListener(closelListener);
		// This client is what brings the WebView back from GONE after hide, once the next page
		// finishes or fails.
		webView.setWebViewClient(new TapjoyWebViewClient());	
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
	}
	
	public static TapFishEventRanks getInstance()
	{
		if(tapFishEventRank== null)
		{
			tapFishEventRank = new TapFishEventRanks();
		}
		return tapFishEventRank;
	}
	
	
	public void hide() {
		// Does nothing when the dialog is already closed.
		if(tapFishEventRankDialog.isShowing()==true){
		if(webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearView();
			webView.setVisibility(View.GONE);
		}
		tapFishEventRankDialog.cancel();
	}
	}

	public void show(String incomingUrl,String title)
	{
		System.gc();
		
		// While the dialog is open, a new call is ignored along with its title and URL.
		if(tapFishEventRankDialog.isShowing() ==false){
			helpTitle.setText(title);
			tapFishEventRankDialog.show();
			if(webView != null) {
			/*
			 * Loading the incoming url in webView
			 */
			webView.loadUrl(incomingUrl);
			}
		}
	}
	
	
	View.OnClickListener closelListener = new View.OnClickListener() {
		public void onClick(View v) {
			hide();
		}
		
	};
	
	
	private class TapjoyWebViewClient extends WebViewClient {
	
		@Override
		public void onPageFinished(WebView view, String url) {
			if(progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
			if(webView != null) {
				webView.setVisibility(View.VISIBLE);
			}
			// Runs after every finished page, not just the first one.
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			super.onPageFinished(view, url);
		}
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this dialog's
			// WebView.
			view.loadUrl(url);
			return true;
		}
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(progressBar != null){
				progressBar.setVisibility(View.VISIBLE);
			}
			super.onPageStarted(view, url, favicon);
		}
	
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
			if(webView != null) {
				webView.setVisibility(View.VISIBLE);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		/*
		 * If ssl error occurs the load is cancelled.
		 */
		@Override
              public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                      if(handler != null)
                		  handler.cancel();
              }
		
	}
	

}
