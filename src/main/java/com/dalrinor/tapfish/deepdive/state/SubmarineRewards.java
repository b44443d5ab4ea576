/*
 * Keeps the submarine rewards of an event as an EventStateTable with table number 7, one tuple per
 * artifact id. Tuples come either from an id string or from JSON, where the super constructor runs
 * init() to read artifact_id.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONObject;

public class SubmarineRewards extends EventStateTable<SubmarineRewards.SubmarineRewardTuples>
{
	private static final long serialVersionUID=1L;

	public SubmarineRewards(String aKey) 
	{
		super(7, aKey);
	}

	@Override
	public SubmarineRewardTuples createTuple(JSONObject asJsonObject) 
	{	
		return new SubmarineRewardTuples(asJsonObject);
	}

	public static class SubmarineRewardTuples extends EventStateTuple
	{
		// No initializer: the value is filled by init() during the super constructor
		private String artifactId;

		public SubmarineRewardTuples(String id)
		{
			super(null);
			this.artifactId=id;
		}

		public SubmarineRewardTuples(JSONObject asJsonObject)
		{
			super(asJsonObject);
		}

		public String getArtifactId() 
		{
			return artifactId;
		}

		@Override
		protected String getJSONRepresentation() 
		{
			StringBuilder stringBuilder = new StringBuilder();

			stringBuilder.append("\"artifact_id\":\"");
			stringBuilder.append(artifactId);
			stringBuilder.append("\"");

			return (stringBuilder.toString());				
		}

		@Override
		protected void init(JSONObject asJsonObject) 
		{
			try
			{
				// String.valueOf keeps numeric ids too, so 42 becomes "42". If the key is missing,
				// the exception is logged and artifactId stays null, which getJSONRepresentation
				// then writes as "null".
				this.artifactId=String.valueOf(asJsonObject.get("artifact_id"));
			}
			catch (Exception e) 
			{
				GapiLog.e("init(SubmarineRewardTuple)", e);
				e.printStackTrace();
			}
		}

		public void setArtifactId(String artifactId)
		{
			this.artifactId = artifactId;
		}	
	}
}
