/*
 * Lists claimed rewards as rows of an event state table with type id 9, each holding one artifact
 * id string under the key artifact_id. A tuple comes from a known id or from a JSON object passed
 * to the base class. getJSONRepresentation writes exactly the key that init reads.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONObject;

public class EventClaimedRewardsTable extends EventStateTable<EventClaimedRewardsTable.EventClaimedRewardsTuple>
{
	private static final long	serialVersionUID	= 1L;
	public EventClaimedRewardsTable(final String name_)
	{
		// 9 is the state table type id
		super(9, name_);
	}

	@Override
	public EventClaimedRewardsTuple createTuple(final JSONObject jObject_)
	{
		return new EventClaimedRewardsTuple(jObject_);
	}

	public static class EventClaimedRewardsTuple extends EventStateTuple
	{
		private String	artifactId;
		public EventClaimedRewardsTuple(final String artifactId_)
		{
			super(null);
			artifactId = artifactId_;
		}
		public EventClaimedRewardsTuple(final JSONObject jObject_)
		{
			super(jObject_);
		}

		public String getArtifactId() 
		{
			return artifactId;
		}

		@Override
		protected String getJSONRepresentation()
		{
			final StringBuilder json = new StringBuilder();
			json.append("\"artifact_id\":\"").append(artifactId).append("\"");
			return json.toString();
		}

		/**
		 * Any exception during the read is logged and printed but not rethrown, so a missing
		 * artifact_id leaves the id null on a tuple built from JSON.
		 */
		@Override
		protected void init(JSONObject jObject_)
		{
			try
			{
				artifactId = jObject_.getString("artifact_id");
			}
			catch(Exception e)
			{
				GapiLog.e("init(EventClaimedRewardsTuple)", e);
				e.printStackTrace();
			}
		}

		public void setArtifactId(String artifactId) 
		{
			this.artifactId = artifactId;
		}
	}
}
