/*
 * A table of event-state rows, each pairing an artifact id with a collected count. Rows are built
 * either from two ints or from a JSON object through createTuple and init. They are written back
 * through getJSONRepresentation with both numbers as quoted strings, which init's parsing reads
 * back.
 */
package com.dalrinor.tapfish.bubblefishevent.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONObject;

public class CollectionsRewardTable  extends EventStateTable<CollectionsRewardTable.CollectionsRewardTuple> {
	private static final long serialVersionUID = 1L;
	
	public CollectionsRewardTable(String jSONRepresentation) {
		super(1, jSONRepresentation);
	}

	@Override
	public CollectionsRewardTuple createTuple(JSONObject tupleJSON) {
		return new CollectionsRewardTuple(tupleJSON);
	}
	
	public static class CollectionsRewardTuple extends EventStateTuple {
		private int artifactId;
		private int collectedCount;
		
		public CollectionsRewardTuple(int artifactId, int collectedCount) {
			// The base constructor gets no JSON here, so the two fields are filled directly after
			// it returns.
			super(null);
			
			this.artifactId = artifactId;
			this.collectedCount = collectedCount;
		}

		public CollectionsRewardTuple(JSONObject tupleJSON) {
			super(tupleJSON);
		}

		public int getArtifactId() {
			return this.artifactId;
		}

		public int getCollectedCount() {
			return this.collectedCount;
		}

		@Override
		protected String getJSONRepresentation() {
			StringBuilder stringBuilderObj = new StringBuilder();
			
			stringBuilderObj.append("\"artifact_id\":\"");
			stringBuilderObj.append(this.artifactId);
			stringBuilderObj.append("\", \"collected_count\":\"");
			stringBuilderObj.append(this.collectedCount);
			stringBuilderObj.append('\"');
			
			return stringBuilderObj.toString();
		}
	
		@Override
		protected void init(JSONObject tupleJSONObject) {
			try {
				// String.valueOf followed by parseInt accepts either a JSON number or a numeric
				// string, such as the quoted form written above.
				this.artifactId = Integer.parseInt(String.valueOf(tupleJSONObject.get("artifact_id")));
				this.collectedCount = Integer.parseInt(String.valueOf(tupleJSONObject.get("collected_count")));
			} catch (Exception exp) {
				// A missing key or non-numeric value ends up here: any field not yet assigned
				// keeps its previous value, which is 0 if nothing set it.
				GapiLog.e("init(CollectionsRewardTuple)", exp);
				exp.printStackTrace();
			}
		}

		public void setArtifactId(int artifactId) {
			this.artifactId = artifactId;
		}

		public void setCollectedCount(int collectedCount) {
			this.collectedCount = collectedCount;
		}
	}
}
