/*
 * Defines an event state table with type id 4 whose rows hold three strings, each read from and
 * written to a key of the same name. The tuple class is private and has only a JSON constructor,
 * so rows of this table can come only from JSON passed through createTuple.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONObject;

/**
 * The table extends the raw base type, so createTuple returns a plain EventStateTuple.
 */
public class DeepDiveStateTestTable extends EventStateTable
{
	private static final long	serialVersionUID	= 6901395265859150570L;

	public DeepDiveStateTestTable(final String name_)
	{
		// 4 is the state table type id
		super(4, name_);
	}

	@Override
	public EventStateTuple createTuple(final JSONObject jsonObject_)
	{
		return new DeepDiveStateTestTuple(jsonObject_);
	}

	private static class DeepDiveStateTestTuple extends EventStateTuple
	{
		String c1,c2,c3;

		public DeepDiveStateTestTuple(final JSONObject jObject_)
		{
			super(jObject_);
		}

		@Override
		protected String getJSONRepresentation()
		{
			final StringBuilder json = new StringBuilder();
			json.append("\"c1\":\"").append(c1).append("\", ");
			json.append("\"c2\":\"").append(c2).append("\", ");
			json.append("\"c3\":\"").append(c3).append("\"");
			return json.toString();
		}

		/**
		 * Any exception is logged and dropped. The strings are read in order, so any string after
		 * a failing key stays null.
		 */
		@Override
		protected void init(final JSONObject jObject_)
		{
			try
			{
				c1 = jObject_.getString("c1");
				c2 = jObject_.getString("c2");
				c3 = jObject_.getString("c3");
			}
			catch(final Exception e)
			{
				GapiLog.e("init(DeepDiveStateTestTuple)", e);
			}
		}
	}
}
