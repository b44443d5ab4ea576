/*
 * Stores clam virtual ids as rows of an event state table with type id 11, one int per row. The
 * value is written under the camel-case key clamVirtualId as a quoted string and read back with
 * getInt. In org.json getInt also converts a numeric string, so the round trip holds.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepDiveSubmireClamPickOrderTable extends EventStateTable<DeepDiveSubmireClamPickOrderTable.SubmirineTicketIndexTuple>
{

	private static final long	serialVersionUID	= 8533110474490814152L;
	public DeepDiveSubmireClamPickOrderTable(final String name_)
	{
		// 11 is the state table type id
		super(11, name_);
	}

	@Override
	public SubmirineTicketIndexTuple createTuple(JSONObject jObject_)
	{
		return new SubmirineTicketIndexTuple(jObject_);
	}

	public static class SubmirineTicketIndexTuple extends EventStateTuple
	{
		private int	clamVirtualId;
		/**
		 * Builds a row from a known id; the base class receives null rather than JSON.
		 */
		public SubmirineTicketIndexTuple(final int clamVirtualId_)
		{
			super(null);
			clamVirtualId = clamVirtualId_;
		}
		public SubmirineTicketIndexTuple(JSONObject jObject_)
		{
			super(jObject_);
		}

		public int getClamVirtualId()
		{
			return clamVirtualId;
		}

		@Override
		protected String getJSONRepresentation()
		{
			final StringBuilder json = new StringBuilder();
			json.append("\"clamVirtualId\":\"");
			json.append(clamVirtualId);
			json.append("\"");
			return json.toString();
		}
		/**
		 * A missing or non-numeric clamVirtualId is logged and swallowed, which leaves the id at
		 * its previous value, 0 for a tuple built from JSON.
		 */
		@Override
		protected void init(JSONObject jObject_)
		{
			try
			{
				clamVirtualId = jObject_.getInt("clamVirtualId");
			}
			catch(JSONException e)
			{
				GapiLog.e("init(SubmirineTicketIndexTuple)", e);
			}
		}

		public void setClamVirtualId(final int clamVirtualId) 
		{
			this.clamVirtualId = clamVirtualId;
		}
	}
}
