/*
 * Event state table, passed the number 9, whose rows each hold one claimed artifact id.
 * createTuple builds a row from a JSON object, and init reads the "artifact_id" key.
 * getJSONRepresentation writes that same key back as a fragment without braces.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONObject;

public class DeepDiveClaimedRewards extends EventStateTable<DeepDiveClaimedRewards.DeepDiveClaimedRewardsTuple> 
{
	private static final long serialVersionUID = 1L;

	public DeepDiveClaimedRewards(String eventID)
	{
		super(9, eventID);
	}
	
	@Override
	public DeepDiveClaimedRewardsTuple createTuple(JSONObject json)
	{
		return new DeepDiveClaimedRewardsTuple(json);		
	}

	public static class DeepDiveClaimedRewardsTuple extends EventStateTuple
	{
		private String artifactId;
		
		public DeepDiveClaimedRewardsTuple(String artifactId)
		{
			// Passes null so the base class gets no JSON, and the id is assigned directly
			// afterwards.
			super(null);
			this.artifactId = artifactId;
		}
		
		public DeepDiveClaimedRewardsTuple(JSONObject json)
		{
			super(json);
		}

		public String getArtifactId() 
		{
			return artifactId;
		}
		
		public void setArtifactId(String artifactId) 
		{
			this.artifactId = artifactId;
		}

		@Override
		protected String getJSONRepresentation()
		{
			StringBuilder rewardJSON = new StringBuilder();
			// Produces a fragment like "artifact_id":"A7" with no enclosing braces; a null id is
			// written as the text null.
			rewardJSON.append("\"artifact_id\":\"")
				.append(artifactId)
				.append("\"");
			return rewardJSON.toString();
		}

		@Override
		protected void init(JSONObject json) 
		{
			try 
			{
				artifactId = json.getString("artifact_id");
			} 
			catch (Exception e) 
			{
				GapiLog.e("init(DeepDiveClaimRewardTuple)", e);
				e.printStackTrace();
			}
		}
		
	}
}
