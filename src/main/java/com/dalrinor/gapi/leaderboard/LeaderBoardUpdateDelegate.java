/*
 * Each method but getLeaderBoardData stores one piece of a board's state under a key. LeaderBoard
 * reads that state back through getLeaderBoardData and treats a null result as an empty data
 * object.
 */
package com.dalrinor.gapi.leaderboard;

/**
 * Where a LeaderBoard keeps its state between runs, per leaderboard key.
 */
public interface LeaderBoardUpdateDelegate {
	LeaderBoardDataObject getLeaderBoardData(String key);

	void clearLeaderBoardScore(String key);

	void updateCurrentTier(String tier, String key);

	void updateFirstResponseSuccess(boolean isFirstSuccessResponse, String key);

	void updateLeaderBoardInfo(String leaderBoardInfo, String key);

	void updateLeaderBoardPoints(long eventPoints, String key);

	void updateLeaderBoardScores(long last, long temp, String key);

	void updateTempLastSuccessfulScore(long tempLastSuccessScore, String key);

	void updatelastSuccessfulScore(long lastSuccessScore, String key);
}
