/*
 * Event state table, passed the number 10, whose rows each hold a list of integer reward states
 * indexed by collection number. A row built from JSON fills its list in init from the
 * "collection_states" array, reading each entry's "reward_state". The list position, not the
 * stored "collection_no", becomes the index. getJSONRepresentation writes the list back as an
 * array of objects whose collection_no is that position. addToCollectionDetailList replaces a
 * position, or appends when the index is out of range.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepDiveCollectionRewardStateTable extends EventStateTable<DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple>
{
	private static final long serialVersionUID = 1930426401606330244L;
	
	public DeepDiveCollectionRewardStateTable(String eventID)
	{
		super(10, eventID);
	}
	
	@Override
	public DeepDiveCollectionStateTuple createTuple(JSONObject json)
	{
		return new DeepDiveCollectionStateTuple(json);
	}

	public static class DeepDiveCollectionStateTuple extends EventStateTuple
	{
		private ArrayList<Integer> collectionState;
		
		public DeepDiveCollectionStateTuple(JSONObject json)
		{
			super(json);
			// Supplies an empty list if nothing set one during super(json), so the list is
			// non-null after construction.
			if(collectionState == null)
			{
				collectionState = new ArrayList<Integer>();
			}
		}
		
		private StringBuilder getCollectionDetails()
		{
			StringBuilder collectionDetails = new StringBuilder();
			int index=0;
			while(index < collectionState.size())
			{
				collectionDetails.append("{");
				// Both values are written as quoted strings, e.g. the list [2,0] gives
				// {"collection_no":"0","reward_state":"2"},{"collection_no":"1","reward_state":"0"}.
				collectionDetails.append("\"collection_no\":\"")
					   .append(index)
					   .append("\"");
				collectionDetails.append(",");
				collectionDetails.append("\"reward_state\":\"")
					   .append(collectionState.get(index))
					   .append("\"");
				collectionDetails.append("}");
				//check if the index location is not last postion
				if((index+1)!=collectionState.size())
				{
					collectionDetails.append(",");
				}
				index++;
			}
			return collectionDetails;
		}
		
		public boolean addToCollectionDetailList(int index, int result)
		{
			boolean isSucess = false;
			try {
				// set throws when the index is negative or at least the size, and the catch then
				// appends instead; with size 2, index 5 appends at position 2. The method returns
				// true only when it appended.
				collectionState.set(index, result);
			} catch (Exception e) {
				collectionState.add(result);
				isSucess = true;
			}
			return isSucess;
		}

		public ArrayList<Integer> getCollectionState() 
		{
			// Returns the live list, so a caller's changes alter what is later serialized.
			return collectionState;
		}
		
		@Override
		protected String getJSONRepresentation() 
		{
			StringBuilder rewardJSON = new StringBuilder();
			rewardJSON.append("\"collection_states\":");
			rewardJSON.append("[").append(getCollectionDetails()).append("]");
			return rewardJSON.toString();
		}
		
		@Override
		protected void init(JSONObject json) 
		{
			try 
			{
				if(collectionState == null)
				{
					collectionState = new ArrayList<Integer>();
				}
				// Entries are appended in array order; init never clears the list first.
				JSONArray jsonCollectionRecordArr = json.getJSONArray("collection_states");
				JSONObject collectionRecord = null;
				for(int index=0; index<jsonCollectionRecordArr.length(); index++)
				{
					collectionRecord = jsonCollectionRecordArr.getJSONObject(index);
					if(collectionRecord != null)
					{
						// getInt reads reward_state even though getJSONRepresentation writes it
						// quoted; org.json converts numeric strings.
						collectionState.add(collectionRecord.getInt("reward_state"));
					}
				}
			} catch (NumberFormatException e) 
			{
				// A failure stops reading at the bad entry, and the entries added before it
				// remain.
				GapiLog.e("init(DeepDiveCollectionRewardStateTuple)", e);
				e.printStackTrace();
			} catch (JSONException e) 
			{
				GapiLog.e("init(DeepDiveCollectionRewardStateTuple)", e);
				e.printStackTrace();
			}
		}

		public void setCollectionState(ArrayList<Integer> collectionState) 
		{
			this.collectionState = collectionState;
		}
	}
}
