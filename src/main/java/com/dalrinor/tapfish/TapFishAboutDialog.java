/*
 * Shows a URL in a WebView inside a Dialog with a title, using one instance built on the first
 * getInstance call and reused afterwards. Building inflates the layout through
 * TapFishActivity.getActivity(), so that activity must exist by then. show sets the title, opens
 * the dialog and loads the URL only when the dialog is not already showing. hide, reached from the
 * close button and the OK text, clears the WebView, hides it and cancels the dialog. The inner
 * WebViewClient toggles the progress bar and makes the WebView visible again once a page finishes
 * or fails.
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

public class TapFishAboutDialog {
	
	
	/**
	 * Stays null until the first getInstance call, after which every call returns this same
	 * dialog.
	 */
	private static TapFishAboutDialog instance = null;
	
	private View view = null;
	private LayoutInflater layoutInflater = null;
	private Dialog tapFishAboutDialog = null;
	
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private Button closeBtn = null;
	private TextView helpTitle = null;
	private TextView okButton = null;
	
	private TapFishAboutDialog()
	{
		layoutInflater = (LayoutInflater)TapFishActivity.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.about_webdialog, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
		tapFishAboutDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		tapFishAboutDialog.setContentView(view);
		closeBtn = (Button)tapFishAboutDialog.findViewById(R.id.help_crossBtn);
		progressBar = (ProgressBar)tapFishAboutDialog.findViewById(R.id.progressBar);
		webView = (WebView)tapFishAboutDialog.findViewById(R.id.webView);
		helpTitle=(TextView)tapFishAboutDialog.findViewById(R.id.HelpTitleText);
		okButton=(TextView)tapFishAboutDialog.findViewById(R.id.OkTextView);
		
		webView.getSettings().setDefaultFontSize(12);
		
		closeBtn.setOnClickListener(closelListener);
		okButton.setOnClickListener(closelListener);
		// Without this client, onPageFinished and onReceivedError would not run, and the WebView
		// that hide sets to GONE would not become visible again.
		webView.setWebViewClient(new TapjoyWebViewClient());	
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
	}
	
	public static TapFishAboutDialog getInstance()
	{
		if(instance == null)
		{
			instance = new TapFishAboutDialog();
		}
		return instance;
	}
	
	
	public void hide() {
		// Does nothing when the dialog is closed, so a repeated close click is harmless.
		if(tapFishAboutDialog.isShowing()==true){
		if(webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearView();
			webView.setVisibility(View.GONE);
		}
		tapFishAboutDialog.cancel();
	}
	}

	public void show(String incomingUrl,String title)
	{
		System.gc();
		
		// A call while the dialog is open is ignored entirely, including its new title and URL.
		if(tapFishAboutDialog.isShowing() ==false){
			helpTitle.setText(title);
			tapFishAboutDialog.show();
			if(webView != null) {
			/*
			 * Loading the incoming url in webView of About Dialog
			 */
			webView.loadUrl(incomingUrl);
			}
		}
	}
	
	
	/**
	 * Both the close button and the OK text are given this listener.
	 */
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
			// Returning true after loading the link into the same view keeps followed links inside
			// the dialog.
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
