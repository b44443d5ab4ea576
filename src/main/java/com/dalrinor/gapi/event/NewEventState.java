/*
 * A flat record of an event's saved state as passed to and from the database handler: the event
 * id, a tutorial state, and a map of integer keys to JSON text with one entry per state table.
 */
package com.dalrinor.gapi.event;

import java.util.HashMap;
import java.util.Map;

public class NewEventState {
	
	private int eventId;
	private int tutorialState;
	private String eventName;
	private Map<Integer, String> stateTableMap = new HashMap<Integer, String> ();
	
	/**
	 * Returns the live map, so changes made by the caller affect this record.
	 */
	public Map<Integer, String> getStateTableMap() {
		return stateTableMap;
	}

	
	public int getEventId() {
		return eventId;
	}
	
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	
	public int getTutorialState() {
		return tutorialState;
	}
	
	public void setTutorialState(int tutorialState) {
		this.tutorialState = tutorialState;
	}
	
	public String getStateTableString(Integer hashCode) {
		return stateTableMap.get(hashCode);
	}
	
	public void addToStateTableMap(Integer hashCode, String tableString) {
		this.stateTableMap.put(hashCode, tableString);
	}
	
	public String getEventName() {
		return eventName;
	}
	
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
}
