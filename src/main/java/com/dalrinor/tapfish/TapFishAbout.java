/*
 * Builds and runs the game's About dialog as a lazily created singleton: the constructor inflates
 * the layout once, styles its labels, wires the link labels to an in-app web view and wires three
 * buttons to this class's onClick. show() reloads the background bitmap, re-enables the buttons
 * and may record acceptance of a newer terms version, while dismissing the dialog frees that
 * bitmap and runs an optional one-shot callback. The restore button passes a 24-hour rate limit
 * check and a confirmation or input popup, then asks the server for saved game state. On success a
 * listener copies the downloaded database, and a background thread queues the resources that state
 * needs. The feedback button opens an email chooser pre-filled with device and game details, and
 * each button tap disables all three buttons until a listener or the next show() re-enables them.
 */
package com.dalrinor.tapfish;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestate.GameStateNotificationListener;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.DownloadManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.RestorePostDownloadListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.InputDialogNotificationListener;
import com.dalrinor.tapfish.popup.InputDialogPopup;
import com.dalrinor.tapfish.user.UserManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TapFishAbout implements OnClickListener 
{
	/**
	 * One-shot callback run when the dialog is dismissed; set through dismissCallback and cleared
	 * only after it returns without throwing.
	 */
	private Callable<Void> dismissCall = null;
	/**
	 * Created on the first getInstance call and then reused, so the inflated views and the fields
	 * below persist between showings.
	 */
	private static TapFishAbout tapFishAbout = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	private RelativeLayout parentLayout = null;
	private Button feedBackBtn = null;
	private Button restoreBtn = null;
	private Button closeBtn = null;
	private TextView version = null;
	private TextView build = null;
	private TextView toc = null; 
	private TextView privacyPolicy = null;
	private TextView forcedAgreementstart = null;
	private TextView forcedAgreementtou = null;
	private TextView forcedAgreementand = null;
	private TextView forcedAgreementpp = null;
	private TextView forcedAgreementdot = null;
	
	private TextView visitusEmail = null;
	private TextView copyrightText = null;
	private TextView visitusText = null; 
	/**
	 * Loaded in show() and released in onDismiss, so the texture manager holds it only while the
	 * dialog is up.
	 */
	private Bitmap aboutBgBitmap = null;
	private Dialog aboutDialog = null;
	private ConnectivityManager connectivityManager = null;
	/**
	 * Padded once in the constructor and reused in the feedback email subject and body.
	 */
	private String buildNumber = "";
	/**
	 * Runs for hide() too, because Dialog.cancel() ends in a dismiss; the background is cleared
	 * first so the view stops drawing the bitmap before it is unregistered.
	 */
	OnDismissListener onDismissListener = new OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) 
		{
			parentLayout.setBackgroundDrawable(null);
			TextureManager.getInstance().unRegisterBitmap(aboutBgBitmap);
			aboutBgBitmap = null;
			TapFishActivity.getActivity().checkMenuButtonToGlow();
			if(dismissCall != null)
			{
				try 
				{
					dismissCall.call();
					// Cleared after a normal return so the callback fires once; if call() throws,
					// the field stays set and runs again on the next dismissal.
					dismissCall = null;
				} 
				catch (Exception e)
				{
					GapiLog.e("onDismiss(onDismissListener)", e);
					e.printStackTrace();
				}
			}
		}
	};
	
	
	/**
	 * Needs TapFishActivity's activity and BaseActivity's context to exist, since it pulls system
	 * services from them and builds the dialog on that context.
	 */
	private TapFishAbout()
	{
		connectivityManager = (ConnectivityManager) BaseActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		Activity activity = TapFishActivity.getActivity();
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.about, (ViewGroup) activity.findViewById(R.layout.game));
		aboutDialog = new Dialog(BaseActivity.getContext(), R.style.preview);
		aboutDialog.setContentView(view);
		aboutDialog.setOnDismissListener(onDismissListener);
		parentLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayoutP);
		feedBackBtn = (Button) view.findViewById(R.id.FeedbackBtn);
		restoreBtn = (Button) view.findViewById(R.id.RestoreGameStateBtn);
		closeBtn = (Button) view.findViewById(R.id.CloseBtn);
		version = (TextView) view.findViewById(R.id.version);
		build = (TextView) view.findViewById(R.id.build);
		toc = (TextView) view.findViewById(R.id.tou);
		privacyPolicy = (TextView) view.findViewById(R.id.privacypolicy);
		forcedAgreementstart = (TextView) view.findViewById(R.id.forcedagreementstart);
		forcedAgreementtou = (TextView) view.findViewById(R.id.forcedagreementtou);
		forcedAgreementand = (TextView) view.findViewById(R.id.forcedagreementand);
		forcedAgreementpp = (TextView) view.findViewById(R.id.forcedagreementpp);
		forcedAgreementdot = (TextView) view.findViewById(R.id.forcedagreementdot);
		
		visitusEmail = (TextView) view.findViewById(R.id.visitusemail);
		copyrightText = (TextView) view.findViewById(R.id.copyrighttext);
		visitusText = (TextView) view.findViewById(R.id.visitustext);
		
		new GameUIManager().setTypeFace(version, 0);
		new GameUIManager().setTypeFace(build, 0);
		new GameUIManager().setTypeFace(toc, 0);
		new GameUIManager().setTypeFace(privacyPolicy, 0);
		new GameUIManager().setTypeFace(forcedAgreementstart, 0);
		new GameUIManager().setTypeFace(forcedAgreementtou, 0);
		new GameUIManager().setTypeFace(forcedAgreementand, 0);
		new GameUIManager().setTypeFace(forcedAgreementpp, 0);
		new GameUIManager().setTypeFace(forcedAgreementdot, 0);
		new GameUIManager().setTypeFace(visitusEmail, 0);
		new GameUIManager().setTypeFace(copyrightText, 0);
		new GameUIManager().setTypeFace(visitusText, 0);
		
		
		// The inline agreement sentence is split across separate views so that only the "ToU" and
		// "PP" pieces are underlined, blue and clickable.
		SpannableString content = new SpannableString("ToU");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		forcedAgreementtou.setText(content);
		SpannableString contentonPL = new SpannableString("PP");
		contentonPL.setSpan(new UnderlineSpan(), 0, contentonPL.length(), 0);
		forcedAgreementpp.setText(contentonPL);
		forcedAgreementtou.setTextColor(Color.BLUE);
		forcedAgreementtou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
				// The address is read from preferences under TERMS_OF_USE at tap time, with a
				// fixed fallback when the key is absent.
				String url = preferences.getString("TERMS_OF_USE","http://www.google.com");
				openWebView(url, "Terms of Use");
			}
		});
		forcedAgreementpp.setTextColor(Color.BLUE);
		forcedAgreementpp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
				String url = preferences.getString("PRIVACY_POLICY","http://www.google.com");
				openWebView(url, "Privacy Policy");
			}
		});
		new GameUIManager().setStandardButton(restoreBtn, R.layout.button_pressed);
		new GameUIManager().setStandardButton(feedBackBtn, R.layout.button_pressed);
		new GameUIManager().setStandardButton(closeBtn, R.layout.button_pressed);
		
		// Captions come from GapiConfig's message table by key rather than from fixed strings.
		feedBackBtn.setText(GapiConfig.getInstance().getMsgById("about_feedback"));
		restoreBtn.setText(GapiConfig.getInstance().getMsgById("about_restoregame"));
		closeBtn.setText(GapiConfig.getInstance().getMsgById("close"));
		version.setText("Version: " + GapiConfig.getInstance().getGV());
		// Pad the build number to two digits after the dot
		if((GapiConfig.getInstance().getBuildNumber().substring(GapiConfig.getInstance().getBuildNumber().indexOf("."))).length()==2)
		{
			// Example: "1.5" gives ".5" from the dot on, length 2, so "1.50"; "2." gives ".",
			// length 1, so "2.00"; "1.25" falls through to the else branch unchanged.
			buildNumber = GapiConfig.getInstance().getBuildNumber()+"0";
			build.setText("Build: " + buildNumber);
		}
		else if((GapiConfig.getInstance().getBuildNumber().substring(GapiConfig.getInstance().getBuildNumber().indexOf("."))).length()==1)
		{
			buildNumber = GapiConfig.getInstance().getBuildNumber()+"00";
			build.setText("Build: " + buildNumber);
		}
		else
		{
			buildNumber = GapiConfig.getInstance().getBuildNumber();
			build.setText("Build: " + buildNumber);
		}
		// This label always opens one fixed site, unlike the terms and privacy links, which read
		// their address from preferences.
		SpannableString contentVisitus = new SpannableString("www.studio.example");
		contentVisitus.setSpan(new UnderlineSpan(), 0, contentVisitus.length(), 0);
		visitusEmail.setText(contentVisitus);
		visitusEmail.setTextColor(Color.BLUE);
		visitusEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				openWebView("http://www.studio.example", "About Us");
			}
		});
		SpannableString contenttoc = new SpannableString("Terms of Use");
		contenttoc.setSpan(new UnderlineSpan(), 0, contenttoc.length(), 0);
		toc.setText(contenttoc);
		toc.setTextColor(Color.BLUE);
		toc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
				String url = preferences.getString("TERMS_OF_USE","http://www.google.com");
				openWebView(url, "Terms of Use");
			}
		});
		SpannableString contentLP = new SpannableString("Privacy Policy");
		contentLP.setSpan(new UnderlineSpan(), 0, contentLP.length(), 0);
		privacyPolicy.setText(contentLP);
		privacyPolicy.setTextColor(Color.BLUE);
		privacyPolicy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
				String url = preferences.getString("PRIVACY_POLICY","http://www.google.com");
				openWebView(url, "Privacy Policy");
			}
		});
		// All three buttons share this class's onClick, which tells them apart by view id.
		feedBackBtn.setOnClickListener(this);
		restoreBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		dismissCall = null; 
	}
	
	/**
	 * Allows a restore unless the given number of restores was reached within the last 24 hours.
	 * @param count maximum restores per 24 hours
	 * @return whether the game state may be restored
	 */
	private boolean canRestoreGameState(int count)
	{
		// Uses a device-level preferences file, separate from the TFPreferencesManager store used
		// elsewhere in this class.
		SharedPreferences prefs = TapFishActivity.getActivity().getSharedPreferences("TFDevicePreferences", Context.MODE_PRIVATE);
		// With no stored time the default is now, so the elapsed time is about zero and the result
		// rests on RESTORE_COUNT, which defaults to 0.
		long lastUpdateTime = prefs.getLong("LAST_RESTORE_DATE_TIME", System.currentTimeMillis());
		int restoreCount = prefs.getInt("RESTORE_COUNT", 0);
		
		// The window is 24*60*60*1000 = 86,400,000 ms. Example with limit 3: a last restore 3
		// hours ago with count 2 gives 2 < 3, true; with count 3 it gives false; a last restore 25
		// hours ago gives true whatever the count.
		if ((System.currentTimeMillis()-lastUpdateTime)<24*60*60*1000)
		{
			return (restoreCount < count)?true:false;
		}
		else
		{
			return true;
		}
	}
    /**
     * Unsynchronized lazy creation; every later call returns the same dialog with its current
     * field values.
     */
    public static TapFishAbout getInstance() 
    {
        if (tapFishAbout == null)
        {
        	tapFishAbout = new TapFishAbout();
        }
		return tapFishAbout;
	}
    
    /**
     * Cancels only when visible; the cancel triggers onDismissListener and its cleanup.
     */
    public void hide()
    {
    	
			if(aboutDialog.isShowing())
			{
				aboutDialog.cancel();
			}
	}
    
    public boolean isShowing()
    {
    	if(aboutDialog!=null)
    	{
    		return aboutDialog.isShowing();
    	}
	    else
	    {
	    	return false;
	    }
    }
    
    
    /**
     * Handles the feedback, restore and close buttons; clicks on any non-Button view are ignored.
     */
    public void onClick(View view) 
    {
    	try 
    	{
    		
			if(view instanceof Button)
			{
				Button bt = (Button)view;
				int id = bt.getId();
				// Disabling all three first stops a second tap from starting another email or
				// restore. resetOptions in show(), the restore listeners' onDismiss and the limit
				// message's onOk turn them back on.
				feedBackBtn.setEnabled(false);
				restoreBtn.setEnabled(false);
				closeBtn.setEnabled(false);
				
				switch (id)
				{
					case R.id.FeedbackBtn: 
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"feedback-TapFish-android Build "+ buildNumber);
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@studio.example"});
						String deviceInfo="";
						// These defaults stay in the email when a lookup throws. Both lookups
						// share one try, so a failure reading vStat also leaves networkType empty.
						// getActiveNetworkInfo returns null when no network is active, which
						// throws here and is logged.
						String vStat="100";
						String networkType="";
						deviceInfo += "\n\n\n";

						try
						{
							vStat=(GapiConfig.getInstance().responseObject.getvSate());
							networkType=connectivityManager.getActiveNetworkInfo().getTypeName();
						}
						catch(Exception e)
						{
							GapiLog.e("R.id.FeedbackBtn(onClick)", e);
						}
						
						// The marker separates whatever the user writes above it from the
						// diagnostics appended below.
						deviceInfo +="******Do not change below********\n\n";
						deviceInfo +="GAME VERSION : " + GapiConfig.getInstance().getGV();
						deviceInfo +=" build "+ buildNumber;
						deviceInfo +=", DEVICE : " + Build.MANUFACTURER + " " + Build.MODEL;
						deviceInfo +=", OS : "+ Build.VERSION.RELEASE;
						deviceInfo +=", MEID : " + GapiConfig.getInstance().udid;
						deviceInfo +=", PHONE TYPE : "  + GapiConfig.getInstance().phoneType;
						deviceInfo +=", GAME : TF-AND";
						deviceInfo +=", NETWORK: " + networkType;
						deviceInfo +=", USER-LEVEL: " + UserManager.getInstance().level;
						deviceInfo +=", VStat=" + vStat;
						emailIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo);
						
						// The message/rfc822 type narrows the chooser to apps that handle email
						// messages.
						emailIntent.setType("message/rfc822");
						TapFishActivity.getActivity().startActivity(Intent.createChooser(emailIntent, "Send Email"));
						break;
					case R.id.RestoreGameStateBtn: 
						if (canRestoreGameState(getRestoreLimit()))
						{
							// Hiding the About dialog first runs its dismiss listener, which frees
							// the background and runs any pending dismiss callback, before the
							// next popup opens.
							hide();
							// The super-user flag chooses between an input popup that takes a game
							// id and a plain confirmation dialog.
							if (TFPreferencesManager.getDefaultSharedPreferences().getBoolean("IS_SUPER_USER_ENABLED",false))
							{
								PopUpManager.getInstance().show(InputDialogPopup.class, GapiConfig.getInstance().getMsgById("enter_udid"),"",GapiConfig.getInstance().getMsgById("restore"), GapiConfig.getInstance().getMsgById("cancel"), true, true, new SuperUserRestoreListener(), 0);
							}
							else
							{
								DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_restore_game"),null,null,null,true,true,restoreListener);
							}
						}
						else
						{
							// The limit is taken again from getRestoreLimit for the text, e.g. "3
							// time(s)" with the default.
							DialogManager.getInstance().show("Game cannot be restored for more than "+getRestoreLimit()+" time(s) in 24 hours", null, null, null, true, false, new DialogNotificationListener() 
							{
								@Override
								public void onOk()
								{
									feedBackBtn.setEnabled(true);
									restoreBtn.setEnabled(true);
									closeBtn.setEnabled(true);
									TapFishActivity.getActivity().checkMenuButtonToGlow();
									TFPreferencesManager.getDefaultSharedPreferences().putBoolean("tutorialcompleted", true);
									DialogManager.getInstance().hide();
								}
								
								@Override
								public void onDismiss() 
								{
								}
								
								@Override
								public void onCancel() 
								{
								}

								@Override
								public void onClose() {
								}
							});
						}
						break;
					
					case R.id.CloseBtn: 
						// Close only hides; the buttons stay disabled until the next show() calls
						// resetOptions.
						hide();
						break;
				}
			}
		}
    	catch (Exception e)
    	{
			// Exceptions are logged and not rethrown; buttons disabled above remain disabled in
			// that case.
			GapiLog.e(TapFishAbout.class.getName(), e);
		}
	}
    
	public void openWebView(String url, String title)
	{
		// Delegates to TapFishAboutDialog's singleton, which is given the page address and its
		// title.
		TapFishAboutDialog.getInstance().show(url,title);
	}
	
	/**
	 * A later call replaces a callback that has not yet run.
	 */
	public void dismissCallback(Callable<Void> callable) {
		this.dismissCall  = callable;
	}
    public void resetOptions() 
    {
    	feedBackBtn.setEnabled(true);
		restoreBtn.setEnabled(true);
		closeBtn.setEnabled(true);
	}
	/**
	 * Can be called while already visible; it then only refreshes the background and re-enables
	 * the buttons.
	 */
	public void show() 
	   {
		  try
	      {
	    	// Requests a garbage collection before the full background bitmap is loaded.
	    	System.gc();  
	    	TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
	    	// Compares the accepted and current terms versions ignoring case; both default to "",
	    	// so when neither key is set nothing is posted.
	    	if(!preferences.getString("user_tou_version", "").equalsIgnoreCase(TFPreferencesManager.getDefaultSharedPreferences().getString("TERMS_OF_USE_VERSION", "")))
			{
				postToTOU();
				
			}
			resetOptions();
			// Releases a bitmap left from an earlier showing before loading a fresh one, so only
			// one is registered at a time.
			if(aboutBgBitmap != null)
			{
				parentLayout.setBackgroundDrawable(null);
				TextureManager.getInstance().unRegisterBitmap(aboutBgBitmap);
			}
			aboutBgBitmap = TextureManager.getInstance().getNonCachedBitmap("abouttapfish");
			parentLayout.setBackgroundDrawable(new BitmapDrawable(aboutBgBitmap));
			
			
			// Calling show() on a visible dialog is skipped; the refresh above still applies.
			if(!aboutDialog.isShowing())
			{
				aboutDialog.show();
			}
			
	      }
	      catch (Exception e)
	      {
				GapiLog.e(TapFishAbout.class.getName(), e);
		  } 
	
	   }
	
	/**
	 * Every callback is empty, so the outcome of the terms post is not acted on.
	 */
	private class WebRequestListener implements WebFetcherInterface
	{

		@Override
		public void onCancel(WebFetcher fetcher) {
		}

		@Override
		public void onError(WebFetcher fetcher, Constants.StatusType status, String msg) {
		}

		@Override
		public void onSuccess(WebFetcher fetcher, InputStream inputStream) {
		}
		
	}
	
	/**
	 * The current version is saved as accepted right after the post starts, without waiting for
	 * its result, so the next show() does not post again for that version.
	 */
	private void postToTOU() {
		Gapi.getInstance().postTOU(new WebRequestListener());
		TFPreferencesManager.getDefaultSharedPreferences();
		TFPreferencesManager.getDefaultSharedPreferences().putString("user_tou_version", TFPreferencesManager.getDefaultSharedPreferences().getString("TERMS_OF_USE_VERSION", ""));
	
	}
	/**
	 * Confirmation listener: OK starts the restore, dismissal re-enables the About buttons, and
	 * cancel only hides the dialog manager.
	 */
	DialogNotification restoreListener =  new DialogNotification() 
	{
		
		@Override
		public void onOk()
		{
			startRestore();
		}

		@Override
		public void onDismiss()
		{
			feedBackBtn.setEnabled(true);
			restoreBtn.setEnabled(true);
			closeBtn.setEnabled(true);
		}
		
		@Override
		public void onCancel()
		{
			DialogManager.getInstance().hide();
		}
	};


	/**
	 * Starts the normal restore: it snapshots the transaction status table, shows a loading window
	 * and requests the user's saved state from the server.
	 */
	public void startRestore()
    {
       
		TapFishUtil.copyTransactionStatusTable();
        DialogManager.getInstance().hide();
        LoadingWindow.getInstance().setMessage(GapiConfig.getInstance().getMsgById("message_restore_game_acquiring"));
        // The flag stays true on success; every failure path of RestoreGameNotifier resets it to
        // false.
        TapFishActivity.getActivity().restoreGame = true;
        LoadingWindow.getInstance().show();
        LoadingWindow.getInstance().onTouchEvent(null);
        LoadingWindow.getInstance().setBackgroundImage("visitingneighbor_tap_fish");
        // Downloads into the same folder that RestoreGameNotifier.onSuccess copies the database
        // from.
        Gapi.getInstance().getGameSate(new RestoreGameNotifier(),UserManager.getInstance().level, UserManager.getInstance().gameXps,AppDataFolder.get() + "/download/restore/");
          
    }

    /**
     * Shared by the restore failure messages; OK cancels the loading window and closes the
     * message.
     */
    DialogNotification unableToRestore = new DialogNotification()
    {
    	
		@Override
		public void onCancel() 
		{
		}
		
		@Override
		public void onOk() 
		{
			LoadingWindow.getInstance().cancel();
			DialogManager.getInstance().hide();
		}
	};
	/**
	 * Receives the server's answer for both the normal and the super-user restore paths.
	 */
	private class RestoreGameNotifier implements GameStateNotificationListener
	{

		@Override
		public void onSuccess(final GameState gameState) 
		{
			
			// Only the message change is posted to the UI thread; the file copy and the
			// restoreGame call continue on the thread that runs this callback.
			TapFishActivity.getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					LoadingWindow.getInstance().setMessage(GapiConfig.getInstance().getMsgById("message_restore_game_parsing"));
				}
			});
			
			// Copies between the restore download folder and the databases folder, passing
			// tapfish.sqlite and temp.sqlite; restoreGame then opens the databases folder.
			TapFishUtil.copyFile(AppDataFolder.get() + "/download/restore/",AppDataFolder.get() + "/databases/", "tapfish.sqlite", "temp.sqlite");
			TapFishActivity.getActivity().restoreGame = true;
			restoreGame();
		}

		@Override
		public void onCancel() 
		{
			LoadingWindow.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToRestore);
			TapFishActivity.getActivity().restoreGame = false;
		}

		@Override
		public void onFailure(String errorDescription)
		{
			LoadingWindow.getInstance().hide();
			// A case-insensitive match on that exact text selects the storage-full message; null
			// or any other description gets the generic connection message.
			if(errorDescription != null && errorDescription.equalsIgnoreCase("No space left on device"))
			{
				DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application","No space left", "OK", "" ,true, false, unableToRestore);
			}
			else
			{
				DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later","Unable to connect", "OK",null,true, false, unableToRestore);
			}
			TapFishActivity.getActivity().restoreGame = false;
		}

		@Override
		public void onNetworkFailure()
		{
			LoadingWindow.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToRestore);
			TapFishActivity.getActivity().restoreGame = false;
		}
		
	}
	
	/**
	 * Example: a server value of "5" gives 5; a null response, an empty value or "five" (logged)
	 * gives the default 3.
	 */
	private int getRestoreLimit() {
		
        if (GapiConfig.getInstance().responseObject != null &&  GapiConfig.getInstance().responseObject.getRestoreGameLimit()!=null && GapiConfig.getInstance().responseObject.getRestoreGameLimit().length()>0)
        {
	        try 
	        {
				return Integer.parseInt(GapiConfig.getInstance().responseObject.getRestoreGameLimit());
			} 
	        catch (NumberFormatException e) 
	        {
	        	GapiLog.e("Null_Restore_Limit", e);
			}
        }
		return 3;
	}


	/**
	 * Runs the post-download steps on a new thread, so the database reads and the download setup
	 * stay off the caller's thread.
	 */
	public void restoreGame()
	{
		new Thread(){
			public void run()
			{
				// Locking on the TapFishAbout instance keeps two restore threads from interleaving
				// their open and close of the neighbor database.
				synchronized (TapFishAbout.this)
				{
					TapFishDataHelper.getInstance().openNeighborInstance(AppDataFolder.get() + "/databases/");
					// A failed state check shows the corruption dialog, and nothing is downloaded.
					if(!TapFishDataHelper.getInstance().checkNeighborDBHelperState())
					{
						TapFishUtil.showUserGameStateCorruptDialog();
					}
					else
					{
						int tankId = TapFishDataHelper.getInstance().retreiveSelectedTankId(true);
						TFSharedPreferences preferences = TFPreferencesManager.getDefaultSharedPreferences();
						//first time when restore look for problem during game restoration.
						if(!preferences.getBoolean("SCRIPT_FOR_RESTORE_TIME",false))
						{
							TapFishDataHelper.getInstance().FixRestoreTimeProblem();
							// The flag is written only after the fix returns, so a throw leaves it
							// unset and the fix runs again on the next restore.
							preferences.putBoolean("SCRIPT_FOR_RESTORE_TIME",true);
						}
						// Builds the item list for the selected tank, then adds that tank's
						// background items to the same list.
						ArrayList<StoreVirtualItem> list = TapFishDataHelper.getInstance().getRestoreItemsToDownload(tankId,true);
						list = TapFishDataHelper.getInstance().getBackGroundToDownload(list,"Background",1,2,3,tankId,true);
						// The database is closed before downloading, so the download manager works
						// only from the list.
						TapFishDataHelper.getInstance().closeNeighborInstance();
						new DownloadManager().downloadResources(list,new RestorePostDownloadListener());
					}
				}
			}
		}.start();
		
	}
	
	/**
	 * Super-user restore: the popup text is either empty or a game id entered by the user.
	 */
	private class SuperUserRestoreListener implements InputDialogNotificationListener
	{

		@Override
		public void onCancel(String text) {
			PopUpManager.getInstance().hide(InputDialogPopup.class);
		}

		@Override
		public void onDismiss(String text) {
			// Dismissing the popup re-enables the About buttons, as restoreListener does for the
			// normal path.
			feedBackBtn.setEnabled(true);
			restoreBtn.setEnabled(true);
			closeBtn.setEnabled(true);
		}

		@Override
		public void onOk(String text) {
			TapFishActivity.getActivity().restoreGame = true;
			PopUpManager.getInstance().hide(InputDialogPopup.class);
            LoadingWindow.getInstance().setMessage(GapiConfig.getInstance().getMsgById("message_restore_game_acquiring"));
	    	LoadingWindow.getInstance().show();
	        LoadingWindow.getInstance().setBackgroundImage("visitingneighbor_tap_fish");
	        // Empty input restores the player's own state as startRestore does; any other text
	        // fetches that id's game state into the same restore folder.
	        if (text.equalsIgnoreCase("")) {
	        	Gapi.getInstance().getGameSate(new RestoreGameNotifier(),UserManager.getInstance().level, UserManager.getInstance().gameXps,AppDataFolder.get() + "/download/restore/");
			}
	        else {
	        	Gapi.getInstance().getFriendGameSate(new RestoreGameNotifier(),text,GapiConfig.getInstance().game,AppDataFolder.get() + "/download/restore/");
	        }
		}
		
	}
}
