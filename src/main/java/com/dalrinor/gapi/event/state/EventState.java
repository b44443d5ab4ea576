package com.dalrinor.gapi.event.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the local equivalent of the EventState data. The event 
 * state of the player can be obtained from the SDK and is held in this class.
 * The data may be replicated in the game as per its convenience. 
 */
public class EventState {
    private int eventId = 0;
    private String eventName = "";
    private int tutorialState = 0;
    /**
     * Tables are keyed by their name, so adding a second table with the same name replaces the
     * first.
     */
    private Map<String, EventStateTable<? extends EventStateTuple>> stateDataBase = new HashMap<String, EventStateTable<? extends EventStateTuple>>();
        
    public int getEventId() {
        return eventId;
    }
    
    /**
     * Sets the event id in this object variable.
     * @param eventId
     *        The currently active event's Id.
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
    
    public String getEventName() {
        return eventName;
    }
    
    /**
     * Sets the event name in this object variable.
     * @param name
     *        The currently active event's name.
     */
    public void setEventName(String name) {
        this.eventName = name;
    }

    public int getTutorialState() {
        return this.tutorialState;
    }

    /**
     * Sets the event Tutorial State in this object variable.
     * @param tutorialState
     *        The currently active event's Tutorial State.
     */
    public void setTutorialState(int tutorialState) {
        this.tutorialState = tutorialState;
    }
        
    /**
     * Returns null when no table with that name has been added.
     */
    public EventStateTable<? extends EventStateTuple> getStateTable(String tableName) {
        return this.stateDataBase.get(tableName);
    }
        
    public Collection<EventStateTable<? extends EventStateTuple>> getStateTableCollection() {
        // This is the map's live values view: later additions show up in it, and its order is not
        // the order of adding.
        return this.stateDataBase.values();
    }
           
    public void addStateTable(EventStateTable<? extends EventStateTuple> table) {
        // A null table is ignored instead of being stored.
        if (table != null) {           
            stateDataBase.put(table.getTableName(), table);
        }
    }
}
