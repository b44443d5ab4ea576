/*
 * Base activity that records the current activity in a static context and reads its settings from
 * the application's manifest meta-data. onCreate stores the context and reads the DEBUGGING flag.
 * When debugging is on, it installs ExceptionManager for crash mail. It compares free memory with
 * LOW_MEM_THRESHOLD to show a one-time warning, then replaces the shared TextureManager. onDestroy
 * unregisters that manager's bitmaps. The static context is overwritten on create, start, restart
 * and resume, so getContext returns the most recent one.
 */
package com.dalrinor.gapi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalrinor.gapi.common.ExceptionManager;
import com.dalrinor.gapi.common.PhoneStatus;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.texture.TextureManager;

public class BaseActivity extends Activity{
	protected static final String LOW_MEM_THRESHOLD = "LOW_MEM_THRESHOLD";
	/**
	 * Static, so the warning dialog appears at most once per process; onLowMemory clears it.
	 */
	private static boolean showLowMemoryDialog = true;
	protected static boolean isDebuggingOn = false;
	/**
	 * Read by ExceptionManager through getContext to launch the mail chooser.
	 */
	private static Context m_context = null;
	protected TextureManager textureManager = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		m_context = this;
		
		super.onCreate(savedInstanceState);
		
		// The manifest is consulted only while the flag is false, so once true (from meta-data or
		// setDebuggingOn) it stays true for later activities.
		if(!isDebuggingOn)
		setDebuggingMode();  
		if(isDebuggingOn)
		{
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionManager());
		}
		
		Object thresholdMetaData = getMetaData(LOW_MEM_THRESHOLD);
		
		// Absent or empty meta-data skips the check; a non-numeric value makes parseInt throw
		// NumberFormatException out of onCreate.
		if ((thresholdMetaData != null) && (!(thresholdMetaData.toString().equals(""))))
		{
			int threshold = Integer.parseInt(thresholdMetaData.toString());
			this.checkForLowMemory(threshold);
		}
		TextureManager.removeInstance();
		textureManager = TextureManager.getInstance();
	}
	
	public static boolean isDebuggingOn() {
		return isDebuggingOn;
	}

	public static void setDebuggingOn(boolean isDebuggingOn) {
		BaseActivity.isDebuggingOn = isDebuggingOn;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		m_context = this;
	}
	@Override
	protected void onResume() {
		super.onResume();
		m_context = this;
	}
	@Override
	protected void onStart() {
		super.onStart();
		m_context = this;
	
	}
	public static Context getContext() {
		return m_context;
	}
	
	public static void setContextForLiveWallpaper(Context context) {
		m_context = context;
	}
	
	/**
	 * Fills the context only when none is set yet, so it never replaces an activity's context.
	 */
	public static void registerReceiverContext(IContextProvider contextProvider) {
		if (m_context == null) {
			m_context = contextProvider.getContext();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that threw before textureManager was assigned, for
		// example on a bad threshold.
		if( textureManager !=null  )
        	textureManager.unRegisterAllBitmaps();
	}
	/**
	 * Calls Activity.onDestroy directly, so the bitmap cleanup in this class's onDestroy does not
	 * run.
	 */
	protected void destroyActivity() {
		super.onDestroy();
		
	}
	protected void setDebuggingMode() {
		try
		{
			Object debugFlag = this.getMetaData("DEBUGGING");
			
			// Any value other than a case-insensitive "true" yields false; a missing or empty
			// value leaves the flag as it was.
			if ((debugFlag != null) && (!debugFlag.toString().equals("")))
			{
				 isDebuggingOn = Boolean.parseBoolean(debugFlag.toString());
			}
		}
		catch(Exception e)
		{
			GapiLog.e("" + this.getClass().getName(), e);
		}
	}
	/**
	 * 判断应用是否在低内存情况下运行
	 * 
	 * @param threshold
	 */
	protected void checkForLowMemory(int threshold)
	{
		// Equal counts as low: with threshold 20 and free memory 20.0, the dialog is shown.
		if(showLowMemoryDialog)
		{
			float memory = PhoneStatus.getCurrentFreeMemory();
			
			if (memory <= threshold )
			{
				this.onLowMemory();
			}
		}
	}
	
	/**
	 * 从manifest 中取得指定key的字符串数据
	 * @param key
	 */
	protected Object getMetaData(String key)
	{
		// Returns the raw Bundle value, which may be an Integer, Boolean or String, so callers use
		// toString; null when the key, the meta-data or the package is missing.
		PackageManager pm = this.getPackageManager();
		ApplicationInfo ai;
		Object value = null;
		
		try
		{
			ai = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			// metaData is null when the manifest declares no meta-data
			if (meta != null)
				value = meta.get(key);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * The low memory processing method
	 */
	public void onLowMemory()
	{
		super.onLowMemory();
		// Cleared before showing the dialog so later checks skip it; the system can also call this
		// method directly.
		showLowMemoryDialog = false;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Your device is low on memory, so you may experience unexpected behavior on Tap Fish. Please close a few other programs that are running in the background to increase available memory.").setCancelable(false)
		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		           }
			});
		
		AlertDialog alert = builder.create();
		
		alert.show();
	}

}
