package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event state table pairing a claimed reward id with the artifact id.
 */
public class DeepDiveEventRewardState extends 
	EventStateTable<DeepDiveEventRewardState.EventRewardsTuple>
{
	public DeepDiveEventRewardState(String eventID)
	{
		super(2, eventID);
	}
	
	@Override
	public EventRewardsTuple createTuple(JSONObject json)
	{
		return new EventRewardsTuple(json);		
	}
	
	private static final long serialVersionUID = 8533110474490814152L;
	
	/**
	 * Reward state defines the id of the reward claimed and the artifactId collected by user 
	 *
	 */
	public static class EventRewardsTuple extends EventStateTuple
	{
		private String rewardId;
		private String artifactId;
		
		public EventRewardsTuple(String rewardId, String artifactId)
		{
			super(null);
			this.rewardId = rewardId;
			this.artifactId = artifactId;
		}
		
		/**
		 * Create a state tuple from a JSON response 
		 * @param json	JSON representation of the tuple data 
		 */
		public EventRewardsTuple(JSONObject json)
		{
			super(json);
		}
		
		public String getArtifactId()
		{
			return artifactId;
		}
		
		public String getRewardId()
		{
			return rewardId;
		}
		
		public void setArtifactId(String id)
		{
			artifactId = id;
		}
		
		public void setRewardId(String id)
		{
			rewardId = id;
		}
		
		/** Return the table row fields as a JSON fragment */
		@Override
		protected String getJSONRepresentation() 
		{
			// Output is "reward_id":"r", "artifact_id":"a". Both values are inserted unescaped as
			// strings.
			StringBuilder rewardJSON = new StringBuilder();
			rewardJSON.append("\"reward_id\":\"")
				.append(rewardId)
				.append("\", \"artifact_id\":\"")
				.append(artifactId)
				.append("\"");
			return rewardJSON.toString();
		}
		
		/** Fill the table row from a JSON object */
		@Override
		protected void init(JSONObject json) 
		{
			try 
			{
				// If "reward_id" is missing, "artifact_id" is not read either, and both stay null.
				rewardId = json.getString("reward_id");
				artifactId = json.getString("artifact_id");
			} catch (JSONException e) 
			{
				GapiLog.e("init(EventRewardStateTuple)", e);
			} 
		}
	}
}
