package com.dalrinor.tapfish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.menu.DialogManager;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.concurrent.Callable;

/***
 * Shows the loading window when entering different north screens.
 */

public class LoadingWindow extends Dialog implements MobclixAdViewListener
{
	
	//Instance of LoadingWindow Object
	private static LoadingWindow loadingWindow = null;
	
	//Variables for XML layout and inflater
	private View view = null;
	private Activity activity = null;
	private LayoutInflater layoutInflater = null;
	private RelativeLayout backgroundLayout = null; 
	private TextView message = null;
	private Bitmap backgroundBitmap = null;
	MobclixMMABannerXLAdView adsLayout=null;
	private Callable<Void> dismissCallback = null;

	
	/**
	 * Generates an instance of LoadingWindow Object. Can be used only by 
	 * {@link #getInstance()}
	 */
	private LoadingWindow()
	{
		// Both BaseActivity's context and TapFishActivity's activity must exist before the first
		// getInstance().
		super(BaseActivity.getContext(), R.style.preview);
		

		//Getting the Activity
		this.activity = TapFishActivity.getActivity();
		this.layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//Inflate the XML layout
		this.view = this.layoutInflater.inflate(R.layout.loading ,(ViewGroup)this.activity.findViewById(R.layout.game));
		
		//Resolve the instances of widgets
		this.backgroundLayout = (RelativeLayout)this.view.findViewById(R.id.backgroundImageLayout);
		this.message = (TextView)this.view.findViewById(R.id.txt_message_loading);
		
		adsLayout = (MobclixMMABannerXLAdView)view.findViewById(R.id.advertising_rectangle_view);
		
		this.view.setEnabled(false);
		this.view.setClickable(false);
		this.backgroundLayout.setClickable(false);

		//Setting content view to loading view
		this.setContentView(this.view);

		//Setting Dismiss Listener to this view
		this.setOnDismissListener(this.onDismissListener);

	}
	

	/**
	 * Destroys all the objects
	 */
	private void destroyAllObjects()
	{
		// Clearing the static reference makes the next getInstance() build a new window. A
		// reference kept to this one has null widgets, so setMessage would throw.
		LoadingWindow.loadingWindow = null;
		this.view = null;
		this.activity = null;
		this.layoutInflater = null;
		this.backgroundLayout = null; 
		this.message = null;
		this.backgroundBitmap = null;
	}
	
	/***
	 * Gets Instance of LoadingWindow Object
	 * @return LoadingWindow instance
	 */
	public static LoadingWindow getInstance()
	{
		// The window is created lazily with no locking.
		if(LoadingWindow.loadingWindow == null)
		{
			LoadingWindow.loadingWindow = new LoadingWindow();
		}

		return LoadingWindow.loadingWindow;
	}

	/**
	 * Sets message to be displayed on LoadingWindow while loading.
	 * @param message is message to be set
	 */
	public void setMessage(String message)
	{
		this.message.setText(message);
	}

	/**
	 * Call this before show(): show() loads the default "loading" bitmap only when none is set.
	 */
	public void setBackgroundImage(String fileName)
	{
		this.backgroundBitmap = TextureManager.getInstance().getBitmap(fileName);
		this.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
	}

	/**
	 * Sets the onDissmiss callback which gets called when onDissmiss of this dialog get called.
	 * @param dismissCallback to be set.
	 */
	public void setOnDismissCallback(Callable<Void> dismissCallback)
	{
		this.dismissCallback = dismissCallback;
	}
	
	
	/**
	 * Gets called when onDissmiss of dialog get called.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener()
	{

		@Override
		public void onDismiss(DialogInterface dialog)
		{
			if(adsLayout!=null)
			{
			adsLayout.setVisibility(View.INVISIBLE);
			}
					adsLayout.cancelAd();
			//Setting the BackgroundDrawable to NULL
			if(LoadingWindow.this.backgroundLayout != null)
			LoadingWindow.this.backgroundLayout.setBackgroundDrawable(null);
			
			//Unregistering the background texture/bitmap
			TextureManager.getInstance().unRegisterBitmap(LoadingWindow.this.backgroundBitmap);
			// The bitmap is unregistered from TextureManager before this reference is dropped.
			LoadingWindow.this.backgroundBitmap = null;
			
			//Destroying all the objects
			LoadingWindow.this.destroyAllObjects();

			//Calling the onDismiss callback if set
			if(LoadingWindow.this.dismissCallback != null)
			{
				try
				{
					// This runs after destroyAllObjects, so a getInstance() inside the callback
					// gets a fresh window. The callback is cleared only if it returns normally.
					LoadingWindow.this.dismissCallback.call();
					LoadingWindow.this.dismissCallback = null;
				}
				catch (Exception e)
				{
					GapiLog.e("onDissmiss(onDissmissListner)", e);
					e.printStackTrace();
				}
			}
		}
		
	};
	
	/***
	 * This method hide the DialogManager dialog and then shows the LoadingWindow. 
	 */
	@Override
	public void show()
	{
		// The DialogManager dialog is hidden first so it does not stay visible alongside the
		// loading window.
		DialogManager.getInstance().hide();

		if(backgroundBitmap == null)
		{
			backgroundBitmap = TextureManager.getInstance().getNonCachedBitmap("loading");			
		}
		
		this.backgroundLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		super.show();
            	
         // Ads are tried only when the server response is loaded and enables AdMob.
         if (GapiConfig.getInstance().responseObject!=null&&GapiConfig.getInstance().responseObject.isAdMobEnabled())
                    {
            		displayAd();
            }
         
	
	}
	@Override
	public boolean isShowing()
	{
		return super.isShowing();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key, Back included, is consumed, so the user cannot close the window; code must
		// dismiss it.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else
			return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// All touches are consumed so nothing behind the window reacts.
		return true;
	}

	@Override
	public void onAdClick(MobclixAdView adView)
	{
	}

	
	@Override
	public void onCustomAdTouchThrough(MobclixAdView adView, String url)
	{
	}


	@Override
	public void onFailedLoad(MobclixAdView adView, int errorCode)
	{
		GapiLog.v("Mobclix", "The ad request failed with error code: " + errorCode);
		
	}


	@Override
	public boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode)
	{
		return false;
	}



	@Override
	public void onSuccessfulLoad(MobclixAdView adView) 
	{
		if(adsLayout!=null)
			adsLayout.cancelAd();		
		
		GapiLog.v("Mobclix", "The ad request was successful!");
	}


	@Override
	public String keywords()
	{
		return null;
	}


	@Override
	public String query()
	{
		return null;
	}
	public void displayAd()
	{
		// The ad shows only during a neighbor visit or a game restore, with ADMOB_STATUS true and
		// BUY_ADS_FLAG false. In every other case the view is hidden.
		if(SocialManager.getInstance().neighborInProgress||TapFishActivity.getActivity().restoreGame)
		{
		TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
		
		if(prefs.getBoolean("ADMOB_STATUS",false) && (!prefs.getBoolean("BUY_ADS_FLAG", false)))
		{
			adsLayout.addMobclixAdViewListener(LoadingWindow.this);
			adsLayout.setVisibility(View.VISIBLE);
			adsLayout.bringToFront();
			adsLayout.getAd();
			 GapiLog.v("Mobclix", "in if");
		}
		else
		{
			adsLayout.setVisibility(View.INVISIBLE);
			 GapiLog.v("Mobclix", "in else1");
		}
		}
		else
		{
			adsLayout.setVisibility(View.INVISIBLE);
			 GapiLog.v("Mobclix", "in else2");
		}
	}	
}
