package com.dalrinor.gapi.event.state;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents each row present in a table from the event state data. Each tuple 
 * has an attribute id. Objects of this class and consequently objects of summary
 * of the various tuples shall hold all required key-value pairs. 
 */
public abstract class EventStateTuple {
    private int attributeId;

    /**
     * Only the first key is read; it must parse as an integer and its value must be a JSON object.
     * An empty object makes next() throw.
     */
    public EventStateTuple(JSONObject jObject) {
        attributeId = -1;
        if (jObject != null) {
            Iterator<?> iterator =  jObject.keys();
            Object objKey = iterator.next();
            attributeId = Integer.parseInt(objKey.toString());
            try {
                // init runs inside this constructor, before the subclass's own field initializers,
                // which can overwrite what init set.
                init(jObject.getJSONObject(objKey.toString()));
             } catch (JSONException e) {
                 throw new RuntimeException(e);
             }
        }        
    }
    
    protected abstract void init(JSONObject jObject); 
    
    protected abstract String getJSONRepresentation();
    
    public String toJSONString() {
        // getJSONRepresentation supplies members without braces: id 3 and "a":1 give
        // {"3":{"a":1}}.
        return "{\"" + attributeId + "\":"+ "{"+getJSONRepresentation()+"}}";
    }
    
    public int getAttributeId() {
        return attributeId;
    }

    void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }
    
}
