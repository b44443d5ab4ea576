/*
 * Holds one tp_breed_event row: its table name, insert values, and a where clause keyed on
 * event_id. Trap use times are kept twice: as the trapsInfo map for lookups and as the
 * trapsInfoJSON string for storage. updateTrapsInfoHashMapFromJson rebuilds the map after the
 * string is loaded. updateTimeWithTrapId rewrites the string after each change, so the two match
 * only when changes go through it.
 */
package com.dalrinor.tapfish.breedingevent.model;

import android.content.ContentValues;

import com.dalrinor.gapi.common.logger.GapiLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A row of tp_breed_event. trapsInfo maps a trap id to the game time it was last used, and is
 * stored as the JSON object trapsInfoJSON.
 */
public class TFBreedingEventModel extends TFDBModelBaseClass {

	public int eventId;
	public int version;
	public boolean isCompleted;
	public String trapsInfoJSON;
	public HashMap<String, String> trapsInfo = new HashMap<String, String>();

	@Override
	public String getTableName() {
		return "tp_breed_event";
	}

	@Override
	public ContentValues getInsertContentValues() {
		ContentValues values = new ContentValues();
		values.put("event_id", eventId);
		values.put("version", version);
		// The boolean is stored as 1 or 0.
		values.put("is_completed", isCompleted ? 1 : 0);
		values.put("traps_json", trapsInfoJSON);
		return values;
	}

	@Override
	public String getUpdateWhereClause() {
		return "event_id=?";
	}

	@Override
	public String[] getWhereArgs() {
		return new String[] { String.valueOf(eventId) };
	}

	@Override
	public String getDeleteQuery() {
		return "DELETE FROM tp_breed_event WHERE " + getUpdateWhereClause();
	}

	public void updateTrapsInfoHashMapFromJson() {
		trapsInfo = new HashMap<String, String>();
		// The map is reset first, so null or empty JSON leaves it empty. A parse error keeps the
		// keys read before the error.
		if (trapsInfoJSON == null || trapsInfoJSON.length() == 0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(trapsInfoJSON);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				trapsInfo.put(key, json.getString(key));
			}
		} catch (JSONException e) {
			GapiLog.e("TFBreedingEventModel", e);
		}
	}

	public void updateTrapsInfoJsonFromHashMap() {
		// Example: a map {1=5000} becomes {"1":"5000"}.
		trapsInfoJSON = trapsInfo == null ? "{}" : new JSONObject(trapsInfo).toString();
	}

	/** The last use of the trap in game seconds, 0 when it was never used. */
	public long getTimeWithTrapId(String trapId) {
		String time = trapsInfo == null ? null : trapsInfo.get(trapId);
		if (time == null) {
			return 0;
		}
		try {
			// A stored time that is not a number reads as 0, the same as never used.
			return Long.parseLong(time);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void updateTimeWithTrapId(String trapId, String time) {
		if (trapsInfo == null) {
			trapsInfo = new HashMap<String, String>();
		}
		trapsInfo.put(trapId, time);
		updateTrapsInfoJsonFromHashMap();
	}
}
