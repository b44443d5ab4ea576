/*
 * Holds the settings shared by every timed event, all read from the attributes of the store item
 * that represents the event. The constructor works out the event window, level, version and timer
 * settings, then registers a leaderboard with Gapi when an id is configured. Subclasses supply
 * init(String), which receives the JSON configuration when init() is called after construction.
 * The remaining members are accessors over this state.
 */
package com.dalrinor.gapi.event;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardUpdateDelegate;

import java.util.HashMap;

public abstract class Event {
	protected int requiredLevel = 0;
	/**
	 * In seconds, as is endTime.
	 */
	protected long startTime;
	protected long endTime;
	protected long giftsDelayTime;
	protected int notificationCount;

	protected int eventVersion = 0;
	protected int timerInterval = 0;
	protected long maxLeaderboardScore = 0;
	private short rewardsTierVersion;
	/**
	 * Created only when timerInterval is above zero, so it stays null otherwise.
	 */
	protected TimedEventScheduler timedEventScheduler = null;
	protected HashMap<String, TimedEvent> timerEvent;
	protected String leaderBoardId = null;
	/**
	 * These two ids stay 0 unless a subclass assigns them.
	 */
	protected int topPopupImageId = 0;

	protected int bottomPopupImageId = 0;
	protected IStoreItemModel eventVirtualItem = null;

	public int getTimerInterval() {
		return timerInterval;
	}

	public Event(IStoreItemModel eventVirtualItem,
			LeaderBoardUpdateDelegate lbUpdateDelegate) {
		this.eventVirtualItem = eventVirtualItem;

		try {
			startTime = Util.getZoneIndependentTime(eventVirtualItem
					.getLimitStartTime());
			// The value is divided by 1000 to get seconds: 1,000,000,000 ms becomes 1,000,000 s,
			// and 48 hours then gives an end of 1,000,000 + 48 × 3600 = 1,172,800.
			startTime = startTime/1000;
			long noOfEventHours = Long.parseLong(eventVirtualItem
					.getLimitNoOfHours());
			endTime = startTime + (noOfEventHours * 3600);

		} catch (Exception e) {
			// Any failure reading or parsing the start time or hour count leaves both bounds at
			// zero.
			startTime = 0;
			endTime = 0;
		}
		// These parses sit outside the try, so a missing or non-numeric attribute throws out of
		// the constructor.
		requiredLevel = Integer.parseInt(eventVirtualItem
				.getAttribute("_levelrequired"));
		eventVersion = Integer.parseInt(eventVirtualItem
				.getAttribute("_event_version"));
		timerInterval = Integer.parseInt(eventVirtualItem
				.getAttribute("_timer_interval"));
		if (timerInterval > 0) {
			timedEventScheduler = new TimedEventScheduler();
		}
		// Kept in minutes as read, with no conversion.
		giftsDelayTime = Long.parseLong(eventVirtualItem
				.getAttribute("_gifting_delay_time_in_min"));

		leaderBoardId = eventVirtualItem
				.getAttribute("_leaderboardid");
		// Must come after leaderBoardId is assigned, since the leaderboard is only built when that
		// id is not null.
		populateLeaderBoardData(lbUpdateDelegate);
	}

	/**
	 * Does nothing when the item has no "_event_configurations" attribute.
	 */
	public void init() {
		String jsonData = eventVirtualItem
				.getAttribute("_event_configurations");
		if (jsonData != null) {
			init(jsonData);
		}
	}

	protected abstract void init(String eventConfigJSON);

	public int getRequiredLevel() {
		return requiredLevel;
	}

	public int getEventVersion() {
		return eventVersion;
	}

	public IStoreItemModel getEventVirtualItem() {
		return eventVirtualItem;
	}

	/**
	 * Leaderboard is enabled only when "isLeaderboardOn" equals "true" in any case. Server and
	 * refresh delay stay null and 0 unless the config response and its custom attributes map
	 * exist. A non-numeric refresh value throws NumberFormatException.
	 */
	public void populateLeaderBoardData(
			final LeaderBoardUpdateDelegate lbUpdateDelegate) {
		String leaderBoardServer = null;
		boolean enableLeaderBoard = false;
		long postDelayInSecs = 0;

		String postDelayInSecsStr = null;

		if (GapiConfig.getInstance() != null
				&& GapiConfig.getInstance().responseObject != null) {
			if (GapiConfig.getInstance().responseObject
					.getCustomAttributesMap() != null) {
				String isLeaderboardOn = GapiConfig.getInstance().responseObject
						.getCustomAttributesMap().get("isLeaderboardOn");
				if (isLeaderboardOn != null
						&& isLeaderboardOn.equalsIgnoreCase("true"))
					enableLeaderBoard = true;

				leaderBoardServer = GapiConfig.getInstance().responseObject
						.getLeaderBoardServer();

				postDelayInSecsStr = GapiConfig.getInstance().responseObject
						.getCustomAttributesMap().get("leaderboardRefreshTimeInSec");
				if (postDelayInSecsStr != null) {
					postDelayInSecs = Long.parseLong(postDelayInSecsStr);
				}
			}
		}

		// Without an id, no leaderboard is created or handed to Gapi.
		if (leaderBoardId != null) {
			LeaderBoard leaderBoard = new LeaderBoard(leaderBoardId,
					leaderBoardServer, enableLeaderBoard, postDelayInSecs,
					lbUpdateDelegate);
			Gapi.getInstance().setLeaderBoard(leaderBoard);
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getGiftsDelayTime() {
		return giftsDelayTime;
	}

	public void setGiftsDelayTime(long giftingDelayTime) {
		this.giftsDelayTime = giftingDelayTime;
	}

	/**
	 * @return the timedEventScheduler
	 */
	public TimedEventScheduler getTimedEventScheduler() {
		return timedEventScheduler;
	}

	public long getMaxLeaderboardScore() {
		return maxLeaderboardScore;
	}

	public void setMaxLeaderboardScore(long maxLeaderboardScore) {
		this.maxLeaderboardScore = maxLeaderboardScore;
	}

	/**
	 * @return the timerEvent
	 */
	public HashMap<String, TimedEvent> getTimerEvent() {
		return timerEvent;
	}

	/**
	 * @return the notificationCount
	 */
	public int getNotificationCount() {
		return notificationCount;
	}

	/**
	 * @param notificationCount
	 *            the notificationCount to set
	 */
	public void setNotificationCount(int notificationCount) {
		this.notificationCount = notificationCount;
	}

	/**
	 * @param timerEvent
	 *            the timerEvent to set
	 */
	public void setTimerEvent(HashMap<String, TimedEvent> timerEvent) {
		this.timerEvent = timerEvent;
	}

	public String getLeaderBoardId() {
		return leaderBoardId;
	}

	public void setLeaderBoardId(String leaderBoardId) {
		this.leaderBoardId = leaderBoardId;
	}

	/**
	 * Set only through the setter; the constructor does not read it.
	 */
	public short getRewardTierVersion() {
		return rewardsTierVersion;
	}

	public void setRewardTierVersion(short rewardTierVersion) {
		this.rewardsTierVersion = rewardTierVersion;
	}

	public int getTopPopupImageId() {
		return topPopupImageId;
	}

	public int getBottomPopupImageId() {
		return bottomPopupImageId;
	}
}
