/*
 * A table of event-state rows that each hold a single integer primary key. Rows come from an int
 * or from JSON through createTuple and init. They are serialized as a braceless fragment such as
 * "primary_key":"42".
 */
package com.dalrinor.tapfish.bubblefishevent.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONObject;

public class FreeSpecialItemIdTable extends EventStateTable<FreeSpecialItemIdTable.FreeSpecialItemTuple> {
	private static final long serialVersionUID = 1L;
	
	public FreeSpecialItemIdTable(String jSONRepresentation) {
		super(11, jSONRepresentation);
	}

	@Override
	public FreeSpecialItemTuple createTuple(JSONObject tupleJSON) {
		return new FreeSpecialItemTuple(tupleJSON);
	}

	public static class FreeSpecialItemTuple extends EventStateTuple {
		private int primaryKey;

		public FreeSpecialItemTuple(int primaryKey) {
			super(null);
			this.primaryKey = primaryKey;
		}

		public FreeSpecialItemTuple(JSONObject tupleJSON) {
			super(tupleJSON);
		}

		@Override
		protected String getJSONRepresentation() {
			StringBuilder stringBuilderObj = new StringBuilder();
			
			stringBuilderObj.append("\"primary_key\":\"");
			stringBuilderObj.append(this.primaryKey);
			stringBuilderObj.append('\"');
			
			return stringBuilderObj.toString();
		}

		public int getPrimaryKey() {
			return primaryKey;
		}

		@Override
		protected void init(JSONObject tupleJSONObject) {
			try {
				// org.json's getInt also converts a numeric string, so the quoted value written by
				// getJSONRepresentation reads back as an int.
				this.primaryKey = tupleJSONObject.getInt("primary_key");
			} catch (Exception exp) {
				// On a missing or non-numeric key the failure is only logged and printed, and
				// primaryKey keeps its previous value.
				GapiLog.e("init(FreeSpecialItemIdTable)", exp);
				exp.printStackTrace();
			}
		}

		public void setPrimaryKey(int primaryKey) {
			this.primaryKey = primaryKey;
		}
	}
}
