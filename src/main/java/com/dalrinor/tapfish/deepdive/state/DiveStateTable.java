/*
 * Records a dive level and a dive type as rows of an event state table with type id 5. Tuples come
 * from explicit values or from JSON passed to the base class. getJSONRepresentation writes
 * dive_level and dive_type as quoted strings, and init reads them back with getInt and getString.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONException;
import org.json.JSONObject;

public class DiveStateTable extends EventStateTable<DiveStateTable.DiveStateTuple> 
{
	private static final long	serialVersionUID	= -5726329253766568203L;
	public DiveStateTable(final String name_)
	{
		// 5 is the state table type id
		super(5, name_);
	}

	@Override
	public DiveStateTuple createTuple(JSONObject jsonObject_)
	{
		return new DiveStateTuple(jsonObject_);
	}

	public static class DiveStateTuple extends EventStateTuple
	{
		private short diveLevel;
		private String diveType;

		public DiveStateTuple(final JSONObject jsonObject_)
		{
			super(jsonObject_);
		}

		public DiveStateTuple(final short diveLevel_, final String diveType_)
		{
			super(null);
			diveLevel = diveLevel_;
			diveType = diveType_;
		}
		public short getDiveLevel() 
		{
			return diveLevel;
		}
		public String getDiveType() 
		{
			return diveType;
		}
		@Override
		protected String getJSONRepresentation()
		{
			final StringBuilder json = new StringBuilder();
			json.append("\"dive_level\":\"");
			json.append(diveLevel);
			json.append("\", \"dive_type\":\"");
			json.append(diveType);
			json.append("\"");
			return json.toString();
		}
		/**
		 * getInt accepts the quoted number that getJSONRepresentation writes. The cast to short
		 * keeps only the low 16 bits, so 40000 becomes -25536. A missing key is logged and
		 * swallowed, which leaves the remaining field unchanged.
		 */
		@Override
		protected void init(JSONObject jsonObject_)
		{
			try
			{
				diveLevel = (short) jsonObject_.getInt("dive_level");
				diveType = jsonObject_.getString("dive_type");
			}
			catch(JSONException e)
			{
				GapiLog.e("init(DiveStateTuple)", e);
			}
		}

		public void setDiveLevel(short diveLevel) {
			this.diveLevel = diveLevel;
		}

		public void setDiveType(String diveType) {
			this.diveType = diveType;
		}
	}
}
