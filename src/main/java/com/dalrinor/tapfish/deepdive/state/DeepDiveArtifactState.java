package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event state table holding one row per artifact with its collected flag.
 */
public class DeepDiveArtifactState extends EventStateTable<DeepDiveArtifactState.EventArtifactTuple>
{
	private static final long serialVersionUID = -1698478117785903892L;
	
	public DeepDiveArtifactState(String eventID)
	{
		// Each state table in this package passes a different first argument to super.
		super(1, eventID);
	}
	
	@Override
	public EventArtifactTuple createTuple(JSONObject json)
	{
		return new EventArtifactTuple(json);		
	}
	
	/**
	 * Artifact state defines the id and collected state of each artifact of the user 
	 * Ids are simple string values 
	 */
	public static class EventArtifactTuple extends EventStateTuple
	{
		private String artifactId;
		private boolean isCollected;
		
		/**
		 * super(null) means no JSON is read, so the fields come only from these arguments.
		 */
		public EventArtifactTuple(String id, boolean state)
		{
			super(null);
			artifactId = id;
			isCollected = state;
		}
		
		/**
		 * Create a state tuple from a JSON response 
		 * @param json	JSON representation of the tuple data 
		 */
		public EventArtifactTuple(JSONObject json)
		{
			super(json);
		}
		
		public String getArtifactId()
		{
			return artifactId;
		}
		
		public boolean getIsCollected()
		{
			return isCollected;
		}
				
		public void setIsCollected(boolean state)
		{
			isCollected = state;
		}
		
		public void setArtifactId(String id)
		{
			artifactId = id;
		}
		
		/** Return the table row fields as a JSON fragment */
		@Override
		protected String getJSONRepresentation() 
		{
			// Output is "artifact_id":"x", "is_collected":"true". The quoted boolean is read back
			// by getBoolean, which accepts the strings "true" and "false". The id is inserted
			// as-is, so it must not contain a double quote or backslash.
			StringBuilder rewardJSON = new StringBuilder();
			rewardJSON.append("\"artifact_id\":\"")
				.append(artifactId)
				.append("\", \"is_collected\":\"")
				.append(isCollected)
				.append("\"");
			return rewardJSON.toString();
		}
		
		/** Fill the table row from a JSON object */
		@Override
		protected void init(JSONObject json) 
		{
			try 
			{
				// The id is read first. If "is_collected" is missing, the id is kept and the flag
				// stays false.
				artifactId = json.getString("artifact_id");
				isCollected = json.getBoolean("is_collected");
			} catch (JSONException e) 
			{
				GapiLog.e("init(DeepDiveArtifactState)", e);
			} 
		}
	}
}
