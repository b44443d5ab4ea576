/*
 * Holds one process-wide event handler that builds the current event from a store item, checks by
 * level and time whether the event is active, and saves or loads its per-event state through a
 * database handler. Subclasses supply the event object, the state tables, and the refund and reset
 * behaviour, while EventHandlerFactory installs the shared instance. Calls must come in order:
 * init builds the event, then initState stores the database handler and loads any saved state.
 * Loading and saving look up the event id through the shared instance rather than through this
 * object, so that instance must be set first.
 */
package com.dalrinor.gapi.event;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventHandler {
	
    /**
     * Shared instance returned by getInstance; it stays null until the factory installs a handler,
     * and destroyEventHandler sets it back to null.
     */
    protected static EventHandler eventHandler;
	     
	protected Event activeEvent;
	/**
	 * Starts true and turns false when init gets no model or when building the event throws.
	 */
	protected boolean eventDataValid = true;
	protected IEventStateDatabaseHandler databaseHandler = null;	
	protected EventState currentEventState = null;
	/**
	 * Set to true once a state has been read or written for the current event id.
	 */
	protected boolean eventExistInDb = false;
	
	protected EventHandler() {
		
	}
	
	/**
	 * Package-private, so only code in this package, such as EventHandlerFactory, can swap the
	 * shared instance.
	 */
	static void setEventHandler(EventHandler handler) {
		eventHandler = handler;
	}
	
	public static EventHandler getInstance() {
	    	
	    return eventHandler;
	}
    
	/**
	 * A null model leaves no event and marks the data invalid; otherwise the event is built, but
	 * only on the first call.
	 */
	public void init(IStoreItemModel model) {
		
		if(null != model) {
			createEvent(model);
		} else {
			eventDataValid = false;
		}
	}
	
	public void initState(IEventStateDatabaseHandler handler) {
		
		if(null != handler) {
			this.databaseHandler = handler;
			
			// Must come after init and after the shared instance is set, because the lookup needs
			// the event id; a null result means nothing was saved, so the subclass creates its
			// tables.
			currentEventState = retrieveEventState();
			//create event db tables if does not exist
			if(currentEventState == null) {
				initDatabaseTables();
			}
		}
	}
	
	private Event createEvent(IStoreItemModel item) {		
		// Only the first call builds an event; later calls keep the existing event whatever item
		// is passed.
		if(activeEvent == null) {
			try {				
				activeEvent = createEventObject(item);
				
				if(activeEvent != null) {					
					activeEvent.init();
					afterEventInit();
				}
				
			} catch(Exception e) {
				// Any failure while building or initialising the event is logged and marks the
				// data invalid.
				GapiLog.e(this.getClass().getName(), e);
				eventDataValid = false;
			}
		}
		
		return activeEvent;
	}
	
	abstract protected Event createEventObject(IStoreItemModel item);

	protected void afterEventInit() {		
	}
	
	public Event getActiveEvent() {
		return activeEvent;
	}
	
	public int getEventVersion() {
		return (activeEvent == null ? 0 : activeEvent.getEventVersion());
	}
	
    public static void destroyEventHandler() {
    	eventHandler = null;
    }
    
    abstract public void reset();
    
    public boolean isEventTimeStarted(long currentTime) {
		
		boolean result = false;
		
		if (activeEvent != null) {
			
			// The start time is inclusive and the end time counts as still running: with start 100
			// and end 200, every time from 100 to 200 is active.
			result = (activeEvent.getStartTime() <= currentTime);						  
		}
		
		return result;
	}

	public boolean isEventTimeEnded(long currentTime) {

		// With no event, the event counts as ended, so isEventActive returns false.
		boolean result = true;

		if (activeEvent != null) {
			result = (currentTime > activeEvent.getEndTime());
		}

		return result;
	}
	
	abstract public void onActivation();
	
	public boolean isLevelAcheived(int level) {
		
		boolean result = false;
			
		if(activeEvent != null) {
			result = (activeEvent.getRequiredLevel() <= level);						  
		}
		
		return result;
	}
	
	public boolean isEventActive(int level, long currentEpochTime) {		
		
		boolean isActive = isLevelAcheived(level) && isEventTimeStarted(currentEpochTime) && !isEventTimeEnded(currentEpochTime);		
		
		if(isActive) {
			
			// This runs on every successful check, so the scheduler's start has to tolerate repeat
			// calls.
			activeEvent.getTimedEventScheduler().start();
		}
		
		return isActive;
	}
	
	public int getCurrentEventId() {
		
		int eventId = -1;
		
		if( activeEvent != null) {
			IStoreItemModel vItem = activeEvent.getEventVirtualItem();
			
			if(vItem != null) {
				// The id is the version's digits followed by the leaderboard id, so version 3 and
				// leaderboard 12 give "312", which parses to 312; parseInt throws if the text is
				// not a number or does not fit an int.
				String eventIdText = String.valueOf(activeEvent.getEventVersion()) + activeEvent.getLeaderBoardId();
				eventId = Integer.parseInt(eventIdText);
			}
		}
		return eventId;
	}
	
	public boolean isEventDataValid() {
		return eventDataValid;
	}
	
	public abstract void refund(Object data, String message);
	
	
	public void updateEventState(EventState state) {
		// Saves on this handler are serialised.
		synchronized(this) {	
			
			if(currentEventState == null) {
				currentEventState = retrieveEventState();
			}
			EventHandler eventHandler = EventHandler.getInstance();	
			if(eventHandler != null) {
				int eventId = eventHandler.getCurrentEventId();
				
				if(eventId != -1) {
					
					NewEventState eState = new NewEventState();
					eState.setEventId(eventId);
					eState.setTutorialState(state.getTutorialState());
					
					for(EventStateTable<?> table : state.getStateTableCollection()) {
						// Each table is stored under its hashCode, but retrieveEventState reads
						// only keys 1 to 15, so a table is read back only if its hashCode is in
						// that range.
						eState.addToStateTableMap(table.hashCode(), table.toJSONString());
					}
					
					// The second argument is true when a state was already loaded or saved before
					// this call.
					databaseHandler.insertOrUpdateEventState(eState, (currentEventState != null));
					
					// After the first save, the passed state becomes the current one; later saves
					// leave currentEventState unchanged.
					if(currentEventState == null) {
						currentEventState = state;
					}
					eventExistInDb = true;
				} 
			} 
		}
	}
	
	
	protected abstract void initDatabaseTables();
		
	
	public void deleteEventState() {
		EventHandler eventHandler = EventHandler.getInstance();
		
		if(eventHandler != null) {
			eventHandler.getCurrentEventId();
		}
	}
	
	public EventState retrieveEventState() {
		EventHandler eventHandler = EventHandler.getInstance();
		
		EventState eState = null;
		
		if(eventHandler != null) {
			try {
				int eventId = eventHandler.getCurrentEventId();
								
				if(eventId != -1) {
					// This relies on initState having set databaseHandler.
					NewEventState newEventState = databaseHandler.fetchEventState(eventId);
					
					if(newEventState != null) {
						eState = new EventState();
						eState.setEventId(eventId);
						eState.setTutorialState(newEventState.getTutorialState());
						
						// Slots 1 to 15 are read in order; an empty slot yields a null table,
						// which is still passed to addStateTable.
						EventStateTable<?> table = getEventStateTable(newEventState.getStateTableString(1));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(2));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(3));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(4));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(5));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(6));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(7));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(8));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(9));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(10));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(11));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(12));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(13));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(14));
						eState.addStateTable(table);
						
						table = getEventStateTable(newEventState.getStateTableString(15));
						eState.addStateTable(table);
						
						
						eventExistInDb = true;
					}
				}
			} catch (JSONException e) {
				// Malformed stored JSON reaches the caller as an unchecked exception.
				throw new RuntimeException(e);
			}
		} 
		
		// Assigned even when nothing was found, which clears any earlier state.
		currentEventState = eState;
		
		return eState;
	}
	
	private EventStateTable<?> getEventStateTable(String tableDataStr) throws JSONException {
		EventStateTable table = null;
		
		// Missing text or the text "{}" means the slot holds no table; otherwise the text must be
		// an object with a tableName string and a tableData array, and each array element becomes
		// one tuple.
		if(tableDataStr != null && !tableDataStr.equalsIgnoreCase("{}")) {
			JSONObject jo = new JSONObject(tableDataStr);
			String tableName = jo.getString("tableName");
			
			// If the subclass does not recognise the name, this returns null and the slot's data
			// is skipped.
			table = createEventStateTable(tableName);
			
			if(table != null) {
				JSONArray ja = jo.getJSONArray("tableData");
				
				for(int i = 0 ; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					table.add(table.createTuple(obj));
				}
			}
		}
		
		return table;
	}
	
	public EventState getCurrentEventState() {
		return currentEventState;
	}
	
	protected abstract EventStateTable<? extends EventStateTuple> createEventStateTable(String tableName);
		
}
