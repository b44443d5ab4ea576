package com.dalrinor.tapfish.breedingevent.model;

import android.content.ContentValues;

/**
 * A row of tp_breed_event_reward: how many of one offspring were bred for an event, and whether
 * its reward was claimed. dbId is the autoincrement key given by the insert.
 */
public class TFBreedingEventRewardModel extends TFDBModelBaseClass {

	public int dbId;
	public int eventId;
	public String offspringId;
	public int offspringCount;
	public boolean isClaimed;

	@Override
	public String getTableName() {
		return "tp_breed_event_reward";
	}

	@Override
	public ContentValues getInsertContentValues() {
		ContentValues values = new ContentValues();
		values.put("event_id", eventId);
		values.put("reward_item_id", offspringId);
		values.put("count", offspringCount);
		values.put("is_claimed", isClaimed ? 1 : 0);
		return values;
	}

	@Override
	public String getUpdateWhereClause() {
		return "dbid=?";
	}

	@Override
	public String[] getWhereArgs() {
		return new String[] { String.valueOf(dbId) };
	}

	@Override
	public String getDeleteQuery() {
		return "DELETE FROM tp_breed_event_reward WHERE " + getUpdateWhereClause();
	}
}
