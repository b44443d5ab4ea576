/*
 * Holds one statistics record per event in an EventStateTable, created with table number 6 and the
 * given event name. A tuple is either built from values through the long constructor or rebuilt
 * from JSON. For JSON, createTuple calls the JSON constructor, whose super call runs init() to
 * read each field back. getJSONRepresentation writes every field as a quoted string. init reads
 * them with getInt, getBoolean and getLong, which in org.json also accept numeric and true/false
 * strings, so the record round-trips.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStatistics extends EventStateTable<EventStatistics.EventStatisticsTuple>
{
	private static final long serialVersionUID = 8533110474490814152L;

	public EventStatistics(String aEventName) 
	{
		super(6, aEventName);
	}
	
	@Override
	public EventStatisticsTuple createTuple(JSONObject asJsonObject) 
	{

		return (new EventStatisticsTuple(asJsonObject));
	}

	public static class EventStatisticsTuple extends EventStateTuple {

		// No initializers: values are filled by init() during the super constructor
		private int points;
		private int totalDives;
		private boolean submarineStatus;
		/**
		 * Not a parameter of the value constructor, so a tuple built that way keeps 0 here until
		 * setNoOfticketsOpen is called.
		 */
		private int noOfticketsOpen;
		private boolean isInTutorialState;
		private int noOfSonar;
		private long clamDropTime;
		private boolean isFreeDiveTaken;

		public EventStatisticsTuple(int points, int totalDives, boolean submarineStatus,
				boolean isInTutorialState, int noOfSonar, long clamDropTime, boolean aIsFreeDiveTaken) 
		{
			// No JSON is passed here; every value except the ticket count comes from the arguments
			// below.
			super(null);
			this.points = points;
			this.totalDives = totalDives;
			this.submarineStatus = submarineStatus;
			this.isInTutorialState = isInTutorialState;
			this.noOfSonar = noOfSonar;
			this.clamDropTime = clamDropTime;
			this.isFreeDiveTaken = aIsFreeDiveTaken;
		}

		public EventStatisticsTuple(JSONObject asJsonObject) 
		{
			super(asJsonObject);
		}

		public long getClamDropTime() {
			return clamDropTime;
		}

		public boolean getIsFreeDiveTaken() {
			return isFreeDiveTaken;
		}

		@Override
		protected String getJSONRepresentation() 
		{
			// Returns only the key-value pairs, without braces; e.g. points 120 and totalDives 3
			// give "points":"120", "total_dives":"3", ... with booleans written as true or false
			// inside quotes.
			StringBuilder json = new StringBuilder();

			json.append("\"points\":\"");
			json.append(points);
			json.append("\", \"total_dives\":\"");
			json.append(totalDives);
			json.append("\", \"submarine_status\":\"");
			json.append(submarineStatus);
			json.append("\", \"tickets_open\":\"");
			json.append(noOfticketsOpen);
			json.append("\", \"no_of_sonar\":\"");
			json.append(noOfSonar);
			json.append("\", \"is_in_tutorial\":\"");
			json.append(isInTutorialState);
			json.append("\", \"clam_drop_time\":\"");
			json.append(clamDropTime);
			json.append("\", \"is_free_dive_taken\":\"");
			json.append(isFreeDiveTaken);
			json.append("\"");

			return (json.toString());
		}

		public int getNoOfSonar() {
			return noOfSonar;
		}

		public int getNoOfticketsOpen() {
			return noOfticketsOpen;
		}

		public int getPoints() {
			return points;
		}

		public int getTotalDives() {
			return totalDives;
		}

		@Override
		protected void init(JSONObject asJsonObject) 
		{
			// Keys are read in order and one JSONException ends the block. So if tickets_open is
			// missing, points, total_dives and submarine_status keep their parsed values while the
			// later fields stay 0 or false. The error is only logged, never rethrown.
			try 
			{
				this.points =           asJsonObject.getInt("points");
				this.totalDives =       asJsonObject.getInt("total_dives");
				this.submarineStatus =  asJsonObject.getBoolean("submarine_status");
				this.noOfticketsOpen =  asJsonObject.getInt("tickets_open");
				this.isInTutorialState= asJsonObject.getBoolean("is_in_tutorial");
				this.noOfSonar = asJsonObject.getInt("no_of_sonar");
				this.clamDropTime = asJsonObject.getLong("clam_drop_time");
				this.isFreeDiveTaken= asJsonObject.getBoolean("is_free_dive_taken");
			} 
			catch (JSONException e)	
			{
				GapiLog.e("init(EventStatisticsTuple)", e);
			}
		}

		public boolean isSubmarineStatus() 
		{
			return submarineStatus;
		}

		/**
		 * Returns the flag stored under is_in_tutorial, the same one setTutorialCompletedState
		 * writes.
		 */
		public boolean isTutorialCompleted() 
		{
			return isInTutorialState;
		}

		public void setClamDropTime(long clamDropTime) {
			this.clamDropTime = clamDropTime;
		}

		public void setIsFreeDiveTaken(boolean aIsFreeDiveTaken) {
			this.isFreeDiveTaken = aIsFreeDiveTaken;
		}

		public void setNoOfSonar(int noOfSonar) {
			this.noOfSonar = noOfSonar;
		}

		public void setNoOfticketsOpen(int noOfticketsOpen) {
			this.noOfticketsOpen = noOfticketsOpen;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public void setSubmarineStatus(boolean submarineStatus) {
			this.submarineStatus = submarineStatus;
		}

		public void setTotalDives(int totalDives) {
			this.totalDives = totalDives;
		}

		public void setTutorialCompletedState(boolean isTutorialCompletedState) {

			this.isInTutorialState = isTutorialCompletedState;
		}

	}
}
