/*
 * Maps the leaderboard library's update callbacks onto the game database: each method passes its
 * key and value straight to the matching TapFishDataHelper call. It holds no state of its own.
 */
package com.dalrinor.tapfish.leaderboard;

import com.dalrinor.gapi.leaderboard.LeaderBoardUpdateDelegate;
import com.dalrinor.tapfish.database.TapFishDataHelper;

public class LeaderBoardDataDelegate implements LeaderBoardUpdateDelegate {

	@Override
	public void clearLeaderBoardScore(String key) {
		TapFishDataHelper.getInstance().clearLeaderBoardScore(key);
	}

	@Override
	public com.dalrinor.gapi.leaderboard.LeaderBoardDataObject getLeaderBoardData(String key) {
		return TapFishDataHelper.getInstance().getLeaderBoardDetail(key);
	}

	@Override
	public void updateCurrentTier(String tier, String key) {
		TapFishDataHelper.getInstance().updateLbCurrentTier(tier, key);
	}

	@Override
	public void updateFirstResponseSuccess(boolean isFirstSuccessResponse,
			String key) {
		// The flag is stored as the text "true" or "false", not as a boolean.
		TapFishDataHelper.getInstance().updateLBFirstResponse(
				isFirstSuccessResponse ? "true" : "false", key);

	}

	@Override
	public void updateLeaderBoardInfo(String leaderBoardInfo, String key) {
		TapFishDataHelper.getInstance().updateLeaderboardInfo(leaderBoardInfo,
				key);

	}

	@Override
	public void updateLeaderBoardPoints(long eventPoints, String key) {
		TapFishDataHelper.getInstance().updateLbEventPoints(eventPoints, key);		

	}

	@Override
	public void updateLeaderBoardScores(long last, long temp, String key) {

	}

	@Override
	public void updateTempLastSuccessfulScore(long tempLastSuccessScore,
			String key) {
		TapFishDataHelper.getInstance().updateLbTempLastSuccessScore(
				tempLastSuccessScore, key);

	}

	@Override
	public void updatelastSuccessfulScore(long lastSuccessScore, String key) {
		TapFishDataHelper.getInstance().updateLeaderboardLastSuccessScore(
			lastSuccessScore,key);

	}

}
