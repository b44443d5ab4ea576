/*
 * Holds the definition of a breeding event: id, name, minimum level, two messages, start and life
 * times kept as strings, and the two parent fish as both id strings and resolved virtual items. It
 * also holds lists of attraction items, breeding results and rewards, plus a trophy id and a
 * version. The model does no parsing or lookup of its own; callers fill it through setters. The
 * list and fish fields stay null until they are set.
 */
package com.dalrinor.tapfish.event.model;

import com.dalrinor.bean.StoreVirtualItem;

import java.util.ArrayList;

public class EventModel
{
	private String						id;
	private String						eventName;
	private String						minLevel;
	private String						msg1;
	private String						msg2;
	private String						fish1Id;
	private String						fish2Id;
	private String						eventStartTime;
	private String						eventLifeTime;
	/**
	 * Lists are stored by reference and the getters return the same instances, so a caller's
	 * change to a returned list changes the model.
	 */
	private ArrayList<EventAttractionItem>	attractionItems;
	private ArrayList<EventBreedResult>		breedingResult;
	/**
	 * Kept separately from fish1Id and fish2Id; setting an id string does not update the resolved
	 * item, and the reverse is also true.
	 */
	private StoreVirtualItem				fish1			= null;
	private StoreVirtualItem				fish2			= null;
	private ArrayList<EventReward>			rewards;
	/**
	 * Read and written only through getEventTrophyId and setEventTrophyId.
	 */
	private String						TrophyId		= null;
	private int							eventVersion	= 0;

	public EventModel()
	{

	}

	/**
	 * Builds a new two-element list on each call, fish1 first and fish2 second, including null
	 * entries for fish that were never set.
	 */
	public ArrayList<StoreVirtualItem> getAllFish()
	{
		ArrayList<StoreVirtualItem> fishes = new ArrayList<StoreVirtualItem>();
		fishes.add( fish1 );
		fishes.add( fish2 );
		return fishes;
	}

	/**
	 * Returns null until setAttractionItems has been called.
	 */
	public ArrayList<EventAttractionItem> getAttractionItems()
	{
		return attractionItems;
	}

	public ArrayList<EventBreedResult> getBreedingResult()
	{
		return breedingResult;
	}

	public String getEventLifeTime()
	{
		return eventLifeTime;
	}

	public String getEventName()
	{
		return eventName;
	}

	public String getEventStartTime()
	{
		return eventStartTime;
	}

	public String getEventTrophyId()
	{
		return TrophyId;
	}

	public int getEventVersion()
	{
		return eventVersion;
	}

	public StoreVirtualItem getFish1()
	{
		return fish1;
	}

	public String getFish1Id()
	{
		return fish1Id;
	}

	public StoreVirtualItem getFish2()
	{
		return fish2;
	}

	public String getFish2Id()
	{
		return fish2Id;
	}

	public String getId()
	{
		return id;
	}

	public String getMinLevel()
	{
		return minLevel;
	}

	// Getters and setters
	public String getMsg1()
	{
		return msg1;
	}

	public String getMsg2()
	{
		return msg2;
	}

	/**
	 * Returns null until setRewards has been called; the stored list is returned without sorting.
	 */
	public ArrayList<EventReward> getRewards()
	{
		return rewards;
	}

	public void setAttractionItems( ArrayList<EventAttractionItem> attractionItems )
	{
		this.attractionItems = attractionItems;
	}

	public void setBreedingResult( ArrayList<EventBreedResult> breedingResult )
	{
		this.breedingResult = breedingResult;
	}

	public void setEventLifeTime( String eventLifeTime )
	{
		this.eventLifeTime = eventLifeTime;
	}

	public void setEventName( String eventName )
	{
		this.eventName = eventName;
	}

	public void setEventStartTime( String eventStartTime )
	{
		this.eventStartTime = eventStartTime;
	}

	public void setEventTrophyId( String eventTrophyId )
	{
		TrophyId = eventTrophyId;
	}

	public void setEventVersion( int eventVersion )
	{
		this.eventVersion = eventVersion;
	}

	public void setFish1( StoreVirtualItem fish1 )
	{
		this.fish1 = fish1;
	}

	public void setFish1Id( String fish1Id )
	{
		this.fish1Id = fish1Id;
	}

	public void setFish2( StoreVirtualItem fish2 )
	{
		this.fish2 = fish2;
	}

	public void setFish2Id( String fish2Id )
	{
		this.fish2Id = fish2Id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public void setMinLevel( String minLevel )
	{
		this.minLevel = minLevel;
	}

	public void setMsg1( String msg1 )
	{
		this.msg1 = msg1;
	}

	public void setMsg2( String msg2 )
	{
		this.msg2 = msg2;
	}

	public void setRewards( ArrayList<EventReward> rewards )
	{
		this.rewards = rewards;
	}

}
