/*
 * Process-wide in-memory list of event strings, kept only when the log was created with debug
 * true. toString renders them as a numbered block for crash reports.
 */
package com.dalrinor.gapi.common;

import java.util.ArrayList;

public class EventLog 
{
	private static EventLog instance = null;
	private ArrayList<String> events = new ArrayList<String>();
	private boolean debug = false;
	
	private EventLog(boolean debug) {
		this.debug = debug;
	}
	/**
	 * The flag counts only on the first call; if the no-argument version runs first, the log never
	 * records.
	 */
	public static EventLog getInstance(boolean debug) {
		if (instance == null) {
			instance = new EventLog(debug);
		}
		return instance;
	}
	public static EventLog getInstance() {
		if (instance == null) {
			instance = new EventLog(false);
		}
		return instance;
	}
	public void logEvent(String event) {
		synchronized(this) {
			if (debug) {
				events.add(event);
			}
		}
	}
	public synchronized String toString() {
		String str = "";
		
		str += "************** EVENT LOG *********************\n";
		
		for (int i=0; i < events.size(); i++) {
			String event = events.get(i);
			
			// Numbering starts at 1, so the second event reads "2 - event".
			str += "\n" + (i+1) + " - " + event;
		}
		
		str += "\n*****************************************\n";
		return str;
	}
}
