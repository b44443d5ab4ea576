/*
 * Loads an event's saved state by id and stores one back.
 */
package com.dalrinor.gapi.event;

public interface IEventStateDatabaseHandler {

	public NewEventState fetchEventState(int eventId);

	public void insertOrUpdateEventState(NewEventState state, boolean update);
}
