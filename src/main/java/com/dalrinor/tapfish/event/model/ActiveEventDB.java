/*
 * Holds one event's stored state: ids, name, reward and event-specific strings, versions, end
 * time, gift delay, and a list of unclaimed reward keys. The add methods and the list getter
 * create that list on first use. The list is written to and read back from a single string in
 * which each key is followed by ';'. Keys for store items have the form store_category_item_item
 * and other rewards the form type_id, so the remove methods must rebuild exactly the same string
 * to find a match. tierRewardVersion can be reached through two getter/setter pairs.
 */
package com.dalrinor.tapfish.event.model;

import com.dalrinor.bean.StoreVirtualItem;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ActiveEventDB
{
	private int			primaryKey;
	private int			eventInstance;
	// Event Name
	private String		eventName;
	//Event rewards
	private String		eventRewards;
	//Holds extra event Specific Data
	private String		eventSpecificData;
	private int			eventVersion;
	private long		endTime;
	private long		giftsDelayTime;
	private short		tierRewardVersion;
	private String		leaderBoardVersion;
	private int			eventStatusOfRefundedItems;
	// Holds list of unclaimed rewards 
	private ArrayList<String> eventUnclaimedRewards;
	
	/**
	 * Builds the key from the item's three visible ids and the literal "item", e.g. store 3,
	 * category 7, item 12 gives "3_7_12_item". Duplicates are kept, so adding the same item twice
	 * stores two entries.
	 */
	public void addUnclaimedReward(StoreVirtualItem item)
	{
		if(eventUnclaimedRewards == null)
			eventUnclaimedRewards = new ArrayList<String>();
		String rewardId =""+item.getStoreVisibleId()+"_"+item.getCategorVisibleId()+"_"+item.getVirtualItemId()+"_"+"item";
		eventUnclaimedRewards.add(rewardId);
	}
	
	/**
	 * Joins type and id with '_', e.g. ("coins", "50") gives "coins_50"; no check is made for an
	 * existing equal entry.
	 */
	public void addUnclaimedReward(String rewardType, String rewardId)
	{
		if(eventUnclaimedRewards == null)
			eventUnclaimedRewards = new ArrayList<String>();
		String reward = rewardType +"_"+rewardId;
		eventUnclaimedRewards.add(reward);
	}
	
	/**
	 * Empties the list but keeps the same instance, so a list obtained earlier from
	 * getEventUnclaimedRewards also becomes empty; a list that was never created stays null.
	 */
	public void clearUnclaimedReward()
	{
		if(eventUnclaimedRewards != null)
			eventUnclaimedRewards.clear();
	}
	
	public long getEndTime()
	{
		return endTime;
	}

	public int getEventInstance()
	{
		return eventInstance;
	}
	
	public String getEventName()
	{
		return eventName;
	}
	
	public String getEventRewards()
	{
		return eventRewards;
	}
	
	public String getEventSpecificData()
	{
		return eventSpecificData;
	}
	
	public int getEventStatusOfRefundedItems()
	{
		return eventStatusOfRefundedItems;
	}
	
	/**
	 * Creates the list on first call, so callers never receive null. The live field is returned,
	 * so adding to it changes this object directly.
	 */
	public ArrayList<String> getEventUnclaimedRewards()
	{
		if(eventUnclaimedRewards == null)
			eventUnclaimedRewards = new ArrayList<String>();
		return eventUnclaimedRewards;
	}
	
	// will return the rewards each followed by ';'
	public String getEventUnclaimedRewardsString()
	{
		// A null list yields "", the same result as an empty list. Example: ["3_7_12_item",
		// "coins_50"] gives "3_7_12_item;coins_50;".
		if(eventUnclaimedRewards == null )
			return "";
		StringBuilder rewardsString = new StringBuilder(100);
		
		for ( String reward : eventUnclaimedRewards )
		{
			rewardsString = rewardsString.append(reward+";");
		}
		
		return rewardsString.toString();
	}

	public int getEventVersion()
	{
		return eventVersion;
	}

	public long getGiftsDelayTime()
	{
		return giftsDelayTime;
	}

	public String getLeaderBoardVersion()
	{
		return leaderBoardVersion;
	}

	public int getPrimaryKey()
	{
		return primaryKey;
	}

	/**
	 * Reads the same field as getTierRewardVersion; setRewardTierVersion and setTierRewardVersion
	 * likewise both write it.
	 */
	public short getRewardTierVersion()
	{
		return tierRewardVersion;
	}
	
	public short getTierRewardVersion()
	{
		return tierRewardVersion;
	}
	
	/**
	 * ArrayList.remove(Object) matches with equals and drops only the first match, so one call
	 * leaves any duplicate in place; the key must be built the same way as in
	 * addUnclaimedReward(StoreVirtualItem).
	 */
	public void removeUnclaimedReward(StoreVirtualItem item)
	{
		if(eventUnclaimedRewards != null && eventUnclaimedRewards.size() != 0 )
		{
			String rewardId =""+item.getStoreVisibleId()+"_"+item.getCategorVisibleId()+"_"+item.getVirtualItemId()+"_"+"item";
			eventUnclaimedRewards.remove(rewardId);
		}
	}
	
	public void removeUnclaimedReward(String rewardType, String rewardId)
	{
		if(eventUnclaimedRewards != null && eventUnclaimedRewards.size() != 0 )
		{
			String reward = rewardType +"_"+rewardId;
			eventUnclaimedRewards.remove(reward);
		}
	}
	
	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public void setEventInstance(int eventInstance)
	{
		this.eventInstance = eventInstance;
	}
	
	public void setEventName(String eventName)
	{
		this.eventName = eventName;
	}
	
	public void setEventRewards(String eventRewards)
	{
		this.eventRewards = eventRewards;
	}
	
	public void setEventSpecificData(String eventSpecificData)
	{
		this.eventSpecificData = eventSpecificData;
	}
	
	public void setEventStatusOfRefundedItems(int eventStatusOfRefundedItems)
	{
		this.eventStatusOfRefundedItems = eventStatusOfRefundedItems;
	}
	
	/**
	 * Always starts a fresh list, discarding the old instance even when the input is null or
	 * empty. StringTokenizer skips empty tokens, so "a;;b;" yields ["a", "b"], and the trailing
	 * ';' written by getEventUnclaimedRewardsString adds no empty entry.
	 */
	public void setEventUnclaimedRewards(String unclaimedRewards)
	{
		eventUnclaimedRewards = new ArrayList<String>();
		
		if(unclaimedRewards== null || unclaimedRewards.equals(""))
			return;
		
		StringTokenizer stringTokenizer = new StringTokenizer(unclaimedRewards,";");
		while(stringTokenizer.hasMoreTokens())
		{
			eventUnclaimedRewards.add(stringTokenizer.nextToken());
		}
	}
	
	public void setEventVersion(int eventVersion)
	{
		this.eventVersion = eventVersion;
	}

	public void setGiftsDelayTime(long giftsDelayTime)
	{
		this.giftsDelayTime = giftsDelayTime;
	}

	public void setLeaderBoardVersion(String leaderBoardVersion)
	{
		this.leaderBoardVersion = leaderBoardVersion;
	}

	public void setPrimaryKey(int primaryKey)
	{
		this.primaryKey = primaryKey;
	}

	public void setRewardTierVersion(short tierRewardVersion)
	{
		this.tierRewardVersion = tierRewardVersion;
	}
	
	public void setTierRewardVersion(short tierRewardVersion)
	{
		this.tierRewardVersion = tierRewardVersion;
	}
	
}
