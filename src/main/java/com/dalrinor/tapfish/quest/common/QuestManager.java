/*
 * Lazily created singleton that holds a map from quest id to an open flag and a byte counter of
 * quests completed during the first run.
 */
package com.dalrinor.tapfish.quest.common;

import java.util.HashMap;

public class QuestManager
{
	private static QuestManager questManager = null;
	private byte questCompletedInFirstRun = 0;
	private HashMap<Integer, Boolean> openQuests = new HashMap<Integer, Boolean>();
	
	public static QuestManager getInstance()
	{
		if (questManager == null)
		{
			questManager = new QuestManager();
		}
		return questManager;
	}
	
	public HashMap<Integer, Boolean> getOpenQuestMap()
	{
		return openQuests;
	}
	
	public byte getQuestCompletedInFirstRun()
	{
		return questCompletedInFirstRun;
	}
	
	public void incQuestCompletedInFirstRun()
	{
		// The counter is a byte, so it wraps to negative after 127 increments.
		questCompletedInFirstRun++;
	}
}
