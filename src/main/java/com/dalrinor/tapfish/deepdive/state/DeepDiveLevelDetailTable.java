/*
 * Keeps per-level dive records as rows of an event state table whose type id is 3, and turns each
 * row into a flat JSON fragment and back. A tuple is built in one of three ways: from explicit
 * values with an empty reward list, from a JSON object passed to the base class with init as the
 * override that reads it, or from JSON plus explicit values. getJSONRepresentation writes the same
 * keys that init reads, quotes every value, and builds the rewards array from DeepDiveVIReward
 * entries through getRewardsJson. The reward list is held by reference, so the constructor,
 * addToRewardsList, getRewardsTable and setRewardsTable all share one list with their callers.
 */
package com.dalrinor.tapfish.deepdive.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepDiveLevelDetailTable extends EventStateTable<DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple>
{
	private static final long	serialVersionUID	= 1930426401606330244L;
	public DeepDiveLevelDetailTable(final String name_)
	{
		// 3 is the state table type id
		super(3, name_);
	}

	/**
	 * Builds each row through the JSON constructor, so all parsing stays in the tuple's init
	 * override.
	 */
	@Override
	public DeepDiveLevelDetailTuple createTuple(final JSONObject jsonObject_)
	{
		return new DeepDiveLevelDetailTuple(jsonObject_);
	}

	
	public static class DeepDiveLevelDetailTuple extends EventStateTuple
	{
		private int	diveLevel, collectionNo;
		private boolean	isFreeDive, isDiveComplete,isSonarActive,isMonsterFound,isRewardCountEven;
		private ArrayList<DeepDiveVIReward>	rewardsList;
		private int monsterNumber;
		
		/**
		 * Builds a fresh level record from values. The base class gets null instead of JSON, and
		 * the reward list starts empty so that addToRewardsList can be called at once.
		 */
		public DeepDiveLevelDetailTuple(final int diveLevel_, final int collectionNo_, final boolean isFreeDive_, final boolean isDiveComplete_,
									final boolean isSonarActive_, final boolean isMonsterFound_, final int monsterNumber_, final boolean isRewardCountEven_)
		{
			super(null);
			diveLevel = diveLevel_;
			collectionNo = collectionNo_;
			isFreeDive = isFreeDive_;
			isDiveComplete = isDiveComplete_;
			isSonarActive = isSonarActive_;
			isMonsterFound = isMonsterFound_;
			monsterNumber=monsterNumber_;
			isRewardCountEven = isRewardCountEven_;
			rewardsList = new ArrayList<DeepDiveVIReward>();
		}

		public DeepDiveLevelDetailTuple(final JSONObject jsonObject_)
		{
			super(jsonObject_);
		}

		/**
		 * Java runs the assignments below only after super returns. So the level, collection
		 * number, free-dive flag and reward list given here replace any values the base step took
		 * from the object. The other flags and the monster number keep whatever that step left,
		 * which is false and 0 if nothing set them.
		 */
		public DeepDiveLevelDetailTuple(final JSONObject rewardsObject_, 
											final int diveLevel_, 
											final int collectionNo_, 
											final boolean isFreeDive_, 
											final ArrayList<DeepDiveVIReward> rewardsTable_)
		{
			super(rewardsObject_);
			diveLevel = diveLevel_;
			collectionNo = collectionNo_;
			isFreeDive = isFreeDive_;
			rewardsList = rewardsTable_;
		}

		/**
		 * Writes each reward as an object with reward_id (taken from getRewardId), captured_count
		 * and collection_no, all as quoted strings, joined by commas with no enclosing brackets.
		 * For example, rewards (5,2,1) and (7,0,1) give {reward_id "5", ...},{reward_id "7", ...},
		 * and an empty list gives an empty builder.
		 */
		private StringBuilder getRewardsJson()
		{
			final StringBuilder json = new StringBuilder();
			
			for(int i=0;i<rewardsList.size();i++)
			{
				json.append("{");
				json.append("\"reward_id\":\"").append(rewardsList.get(i).getRewardId()).append("\"");
				json.append(",");
				json.append("\"captured_count\":\"").append(rewardsList.get(i).getCapturedCount()).append("\"");
				json.append(",");
				json.append("\"collection_no\":\"").append(rewardsList.get(i).getCollectionNo()).append("\"");
				json.append("}");
				// A comma follows every entry except the last, so the brackets the caller adds
				// enclose a well-formed list.
				if(i+1 != rewardsList.size())
				{
					json.append(",");
				}
			}
			return json;
		}

		/**
		 * Appends to whichever list is currently held, which may be one a caller supplied through
		 * the constructor or setRewardsTable.
		 */
		public void addToRewardsList(DeepDiveVIReward reward)
		{
			rewardsList.add(reward);
		}
		
		
		public int getCollectionNo() {
			return collectionNo;
		}

		public int getDiveLevel() {
			return diveLevel;
		}

		/**
		 * Returns the members without outer braces. Every value is quoted, booleans included; init
		 * accepts this because it reads each value through String.valueOf before parsing or
		 * comparing it.
		 */
		@Override
		protected String getJSONRepresentation()
		{
			final StringBuilder json = new StringBuilder();
			json.append("\"dive_level\":\"").append(diveLevel).append("\"");
			json.append(", \"collection_no\":\"").append(collectionNo).append("\"");
			json.append(", \"sonar_active\":\"").append(isSonarActive).append("\"");
			json.append(", \"free_dive\":\"").append(isFreeDive).append("\"");
			json.append(", \"dive_complete\":\"").append(isDiveComplete).append("\"");
			json.append(", \"monster_found\":\"").append(isMonsterFound).append("\"");
			json.append(", \"monster_number\":\"").append(monsterNumber).append("\"");
			json.append(", \"reward_count_status\":\"").append(isRewardCountEven).append("\"");
			json.append(", \"rewards\":");		
			// The brackets are added here because getRewardsJson emits only the comma-joined
			// entries, so no rewards yields "rewards":[].
			json.append("[").append(getRewardsJson()).append("]");
			return json.toString();
		}
		
		public int getMonsterNumber()
		{
			return monsterNumber;
		}

		public ArrayList<DeepDiveVIReward> getRewardsTable() 
		{
			return rewardsList;
		}

		/**
		 * Reads the keys that getJSONRepresentation writes. A missing key makes JSONObject.get
		 * throw JSONException, and non-integer text makes parseInt throw NumberFormatException.
		 * Both are logged and swallowed, so fields read before the failure keep their new values
		 * and the rest keep what they had.
		 */
		@Override
		protected void init(final JSONObject jsonObject_)
		{
			try
			{
				// The list is replaced first, so it is not null after init even when a later read
				// fails; rewards parsed before a failing entry stay in it.
				rewardsList = new ArrayList<DeepDiveVIReward>();
				diveLevel = Integer.parseInt(String.valueOf(jsonObject_.get("dive_level")));
				collectionNo = Integer.parseInt(String.valueOf(jsonObject_.get("collection_no")));
				
				// A flag is true only when its text equals true ignoring case, so "TRUE" counts,
				// while "1", "yes" or any other value gives false; the same rule applies to each
				// flag below.
				if(String.valueOf(jsonObject_.get("sonar_active")).equalsIgnoreCase("true"))
				{
					isSonarActive = true;
				}
				else
				{
					isSonarActive = false;
				}

				if(String.valueOf(jsonObject_.get("free_dive")).equalsIgnoreCase("true"))
				{
					isFreeDive = true;
				}
				else
				{
					isFreeDive = false;
				}

				if(String.valueOf(jsonObject_.get("dive_complete")).equalsIgnoreCase("true"))
				{
					isDiveComplete = true;
				}
				else
				{
					isDiveComplete = false;
				}

				if(String.valueOf(jsonObject_.get("monster_found")).equalsIgnoreCase("true"))
				{
					isMonsterFound = true;
				}
				else
				{
					isMonsterFound = false;
				}

				monsterNumber = Integer.parseInt(String.valueOf(jsonObject_.get("monster_number")));

				if(String.valueOf(jsonObject_.get("reward_count_status")).equalsIgnoreCase("true"))
				{
					isRewardCountEven = true;
				}
				else
				{
					isRewardCountEven = false;
				}

				// Each array entry must be an object holding reward_id, captured_count and
				// collection_no, which are passed to DeepDiveVIReward in that order.
				final JSONArray rewardsArray = jsonObject_.getJSONArray("rewards");
				for(int i=0;i<rewardsArray.length();i++)
				{
					final JSONObject rewardObject = rewardsArray.getJSONObject(i);					
					final DeepDiveVIReward rewardTuple = new DeepDiveVIReward(
															Integer.parseInt(String.valueOf(rewardObject.get("reward_id"))),
															Integer.parseInt(String.valueOf(rewardObject.get("captured_count"))),
															Integer.parseInt(String.valueOf(rewardObject.get("collection_no")))
											                                     );
					rewardsList.add(rewardTuple);									    
				}
			}
			catch(final NumberFormatException e)
			{
				GapiLog.e("init(DeepDiveLevelDetailTuple)", e);
				e.printStackTrace();
			}
			catch(final JSONException e)
			{
				GapiLog.e("init(DeepDiveLevelDetailTuple)", e);
				e.printStackTrace();
			}
		}

		public boolean isDiveComplete() {
			return isDiveComplete;
		}

		public boolean isFreeDive() {
			return isFreeDive;
		}

		public boolean isMonsterFound() {
			return isMonsterFound;
		}

		public boolean isRewardCountEven() {
			return isRewardCountEven;
		}

		public boolean isSonarActive() {
			return isSonarActive;
		}

		public void setCollectionNo(int collectionNo) {
			this.collectionNo = collectionNo;
		}

		public void setDiveComplete(boolean isDiveComplete) {
			this.isDiveComplete = isDiveComplete;
		}

		public void setDiveLevel(int diveLevel) {
			this.diveLevel = diveLevel;
		}

		public void setFreeDive(boolean isFreeDive) {
			this.isFreeDive = isFreeDive;
		}

		public void setMonsterFound(boolean isMonsterFound) {
			this.isMonsterFound = isMonsterFound;
		}

		public void setMonsterNumber(int monsterNumber) {
			this.monsterNumber = monsterNumber;
		}

		public void setRewardCountEven(boolean isRewardCountEven) {
			this.isRewardCountEven = isRewardCountEven;
		}

		public void setRewardsTable(ArrayList<DeepDiveVIReward> rewardsTable) {
			this.rewardsList = rewardsTable;
		}

		public void setSonarActive(boolean isSonarActive) {
			this.isSonarActive = isSonarActive;
		}
	}
}
