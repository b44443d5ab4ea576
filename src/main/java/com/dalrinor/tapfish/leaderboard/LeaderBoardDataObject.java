/*
 * Mutable holder for one leaderboard's stored state: its id, event points, last and temporary last
 * successful scores, info text and first-response flag. Numbers start at zero and strings at "",
 * so reads before any setter never return null.
 */
package com.dalrinor.tapfish.leaderboard;

public class LeaderBoardDataObject {
	private long eventPoints = 0l ;
	private long lastSuccessScore = 0l;
	private long tempLastSuccessScore = 0l;
	private int leaderBoardId = 0 ;
	private String leaderBoardInfo = "";	
	/**
	 * The first-success flag is held as text rather than a boolean, and stays "" until set.
	 */
	private String isFirstSuccessResponse = "";
	
	
	public void setEventPoints(long eventPoints) {
		this.eventPoints = eventPoints;
	}
	
	public long getEventPoints() {
		return eventPoints;
	}
	
	public void setTempLastSuccessScore(long tempLastSuccessScore) {
		this.tempLastSuccessScore = tempLastSuccessScore;
	}
	
	public long getTempLastSuccessScore() {
		return tempLastSuccessScore;
	}
	
	public void setLastSuccessScore(long lastSuccessScore) {
		this.lastSuccessScore = lastSuccessScore;
	}
	
	public long getLastSuccessScore() {
		return lastSuccessScore;
	}
	
	public void setLeaderBoardInfo(String leaderBoardInfo) {
		this.leaderBoardInfo = leaderBoardInfo;
	}
	
	public String getLeaderBoardInfo() {
		return leaderBoardInfo;
	}
	
	public void setIsFirstSuccessResponse(String isFirstSuccessResponse) {
		this.isFirstSuccessResponse = isFirstSuccessResponse;
	}
	
	public String getIsFirstSuccessResponse() {
		return isFirstSuccessResponse;
	}
	
	public void setLeaderBoardId(int leaderBoardId) {
		this.leaderBoardId = leaderBoardId;
	}
	
	public int getLeaderBoardId() {
		return leaderBoardId;
	}
}
