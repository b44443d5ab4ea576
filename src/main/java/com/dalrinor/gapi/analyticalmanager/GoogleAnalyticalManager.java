/*
 * Lazily created singleton around the shared GoogleAnalyticsTracker. Callers start it either
 * manually or with a dispatch interval, then record events and page views and flush with dispatch.
 * stopTracker ends tracking and finishes the activity passed in.
 */
package com.dalrinor.gapi.analyticalmanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalyticalManager {
	
	public static GoogleAnalyticalManager analyticalManagerObject =null;
	GoogleAnalyticsTracker tracker;
	
	private GoogleAnalyticalManager(){
		tracker =GoogleAnalyticsTracker.getInstance();
		
	}
	
	public static GoogleAnalyticalManager getInstance(){
		if (analyticalManagerObject==null) {
			analyticalManagerObject = new GoogleAnalyticalManager();
			
		}
		return analyticalManagerObject;
		
	}
	
	/**
	 * Started this way, hits are queued until dispatch is called.
	 */
	public void startTrackerManually(String apllicationId, Context context){
		tracker.start(apllicationId, context);		
	}
	
	public void startTrackerInDispatchMode(String apllicationId, int dispatchInterval, Context context){
		tracker.start(apllicationId, dispatchInterval, context);
		
	}
	public void trackEvent(String category, String action, String label, int value){
		tracker.trackEvent(category, action, label, value);
		
	}
	public void trackPageView(String pageActivity){
		tracker.trackPageView(pageActivity);
		
	}
	public void dispatch() {

		tracker.dispatch();
	}
	/**
	 * The context must be an Activity; any other context makes the cast throw ClassCastException
	 * after the tracker is already stopped.
	 */
	public void stopTracker(Context context){
		// Stopping the tracker finishes the calling activity
		tracker.stop();
		Activity activity = (Activity) context;
		activity.finish();
	}
	

}
