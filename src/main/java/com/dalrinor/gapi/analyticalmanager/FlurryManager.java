/*
 * Process-wide wrapper over FlurryAgent. The first getInstance starts a session with the given
 * application ID and context. Later calls return that same object and ignore their arguments.
 * Every other method forwards straight to a FlurryAgent call, so callers must obtain the instance
 * first.
 */
package com.dalrinor.gapi.analyticalmanager;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryManager {
	
	public static FlurryManager flurryManagerObject =null;
	
	private FlurryManager(String AplicationID, Context context){
		FlurryAgent.onStartSession(context, AplicationID);
	}
	
	/**
	 * Lazy creation: the session is started only by the call that builds the object.
	 */
	public static FlurryManager getInstance(String AplicationID, Context context){
		if (flurryManagerObject==null) {
			flurryManagerObject = new FlurryManager(AplicationID, context);
			
		}
		return flurryManagerObject;
		
	}
	
	public void startEvent(String eventId, Map<String, String> parameters) {

		FlurryAgent.onEvent(eventId, parameters);
	}
	public void pageView(){

		FlurryAgent.onPageView();
	}
	public void endSession(Context context){

		FlurryAgent.onEndSession(context);
		
	}
	public void continueSession(long milliseconds){

		FlurryAgent.setContinueSessionMillis(milliseconds);
		
	}
	public void onError(String errorId, String message, String errorClass){

		FlurryAgent.onError(errorId, message, errorClass);
		
	}
	public void disableFlurryAgent(){
		FlurryAgent.setLogEnabled(false);
		
	}

}
