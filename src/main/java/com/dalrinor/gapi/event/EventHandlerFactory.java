/*
 * Keeps a static map from event version to handler and installs the handler for a given version as
 * the shared EventHandler instance; a version that was never registered installs null.
 */
package com.dalrinor.gapi.event;

import java.util.HashMap;

public class EventHandlerFactory {
	
	protected static HashMap<Integer,EventHandler> handlerRegistery = new HashMap<Integer,EventHandler>(); 
	
	public static void setCurrentEventHandler(int eventVersion) {		
		EventHandler.setEventHandler(handlerRegistery.get(eventVersion));
	}
	
	public static void addEventHandler(int eventVersion, EventHandler handler) {
		handlerRegistery.put(eventVersion, handler);
	}
	
	public static EventHandler getEventHandler(int eventVersion) {
		return handlerRegistery.get(eventVersion);
	}
}
