/*
 * Keeps one table of event state rows as an ArrayList of tuples, named and identified by a numeric
 * id of at most 15. Single rows go through add(T), which drops nulls, skips rows already present
 * and numbers rows without an id from a per-table counter. toJSONString writes the name and each
 * row's own JSON, and equality and hashing rest on the id.
 */
package com.dalrinor.gapi.event.state;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

/**
 * This abstract class provides the base class to create the different tables in 
 * the event state data as needed by the game. 
 */
public abstract class EventStateTable<T extends EventStateTuple> extends ArrayList<T>{
    private static final long serialVersionUID = -8545791206065312989L;    
    /**
     * Next id for a row whose attribute id is -1; it starts at 1 and advances only when used, so
     * ids that rows bring themselves do not move it.
     */
    private int tupleSequence = 1;
    private String tableName;
    private int id;

    public EventStateTable(int id, String tableName) {
        this.tableName = tableName;
        this.id=id;
        // Name and id are stored first, but an id above 15 still aborts construction; zero and
        // negative ids pass.
        if(id>15){
            throw new IllegalArgumentException("Table ID exceeds table Limit of 15");
        }
    }

    @Override
    public boolean add(T tuple) {
        boolean result;
        if (tuple == null) {
            result = false;
        } else {
            result = true;
            // Uses the row's equals, so a row already present is not stored twice yet the call
            // still returns true.
            if (!super.contains(tuple)) {
                // Tuples without an id get the next sequence number
                if (tuple.getAttributeId() == -1) {
                    // Example: in a new table, two rows built from a null JSONObject get ids 1 and
                    // 2 in the order they are added.
                    tuple.setAttributeId(tupleSequence);
                    this.tupleSequence++;
                }
                result = super.add(tuple);
            }           
        }
        return result;
    }
    
    public abstract T createTuple(JSONObject jsonObj);
    
    /**
     * A call with a T argument resolves to ArrayList's add(int, E) instead, since that overload is
     * more specific.
     */
    public void add(int index, EventStateTuple tuple) {
        throw new RuntimeException("Implementation not supported");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean addAll(Collection<? extends T> tupleCol){
        // The cast selects the throwing overload, so in this class a bulk add ends in
        // RuntimeException before the false return.
        add(0,(EventStateTuple) null);
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean addAll(int index, Collection<? extends T> tupleCol){
        add(0,(EventStateTuple) null);
        return false;
    }
    
    @SuppressWarnings("unchecked")
    public String toJSONString() {
        
        StringBuilder tableStr = new StringBuilder("{\"tableName\":\"" +tableName+ "\", \"tableData\"" + ": [");
        StringBuilder tableStrBuilder = new StringBuilder(tableStr);
        
        //Check if table is empty.
        if(! this.isEmpty()){            
            for (int i = 0; i < this.size(); i++) {
                tableStrBuilder.append(super.get(i).toJSONString());
                tableStrBuilder.append(", ");
            }
        
            // Removes only the last comma and keeps the space after it: rows A and B give [A, B
            // ]}, and an empty table gives []}.
            int index = tableStrBuilder.lastIndexOf(",");
            tableStrBuilder.replace(index, index+1, "");
            tableStrBuilder.trimToSize();
        }
        
        tableStrBuilder.append("]}");
        
        tableStr = tableStrBuilder.append("");
        return tableStr.toString();
    }

    public String getTableName() {
        return tableName;
    }
    
    public int getId(){
        return this.id;
    }
     
    @Override
    public int hashCode() {
        // The id has no setter, so the hash stays fixed while rows are added or removed.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (!super.equals(obj)) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            @SuppressWarnings("unchecked")
            EventStateTable<T> other = (EventStateTable<T>) obj;         
            result = id == other.id;            
        }
        return result;
    }
    
}
