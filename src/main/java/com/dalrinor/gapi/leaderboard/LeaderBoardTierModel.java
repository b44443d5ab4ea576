package com.dalrinor.gapi.leaderboard;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardTierModel {
	private LeaderBoardPlayerModel playerInfo = null;
	private LeaderBoardRankModel minRank = null;
	private LeaderBoardRankModel maxRank = null;
	private String tierId = null;
	private ArrayList<Object> tierRewardsArtifacts = null;
	
	/**
	 * playerInfo, minRank, maxRank and tierId stay null until setLeaderBoardTierModelDetails
	 * succeeds. tierRewardsArtifacts starts as an empty list and nothing in this class fills it.
	 */
	public LeaderBoardTierModel(){
		playerInfo = null;
		minRank = null;
		maxRank =  null;
		tierId = null;
		tierRewardsArtifacts = new ArrayList<Object>();
	}
	
	/**
	 * Nested objects arrive as JSON strings. A missing key yields the "" default, which is not
	 * JSON object text, so the nested constructor throws JSONException. Fields are assigned in
	 * order, so a failure leaves earlier ones replaced and later ones unchanged.
	 */
	public void setLeaderBoardTierModelDetails(String tierDetail) throws JSONException{
		JSONObject result = new JSONObject(tierDetail);
		playerInfo = new LeaderBoardPlayerModel((String) LeaderBoard.getValue(result, "playerInfo", ""));
		minRank = new LeaderBoardRankModel((String) LeaderBoard.getValue(result, "minRank", ""));
		maxRank = new LeaderBoardRankModel((String) LeaderBoard.getValue(result, "maxRank", ""));
		tierId = (String) LeaderBoard.getValue(result, "tierId", "");
	}
	
	/**
	 * @return the playerInfo
	 */
	public LeaderBoardPlayerModel getPlayerInfo() {
	    return playerInfo;
	}
	/**
	 * @param playerInfo the playerInfo to set
	 */
	public void setPlayerInfo(LeaderBoardPlayerModel playerInfo) {
	    this.playerInfo = playerInfo;
	}
	/**
	 * @return the minRank
	 */
	public LeaderBoardRankModel getMinRank() {
	    return minRank;
	}
	/**
	 * @param minRank the minRank to set
	 */
	public void setMinRank(LeaderBoardRankModel minRank) {
	    this.minRank = minRank;
	}
	/**
	 * @return the maxRank
	 */
	public LeaderBoardRankModel getMaxRank() {
	    return maxRank;
	}
	/**
	 * @param maxRank the maxRank to set
	 */
	public void setMaxRank(LeaderBoardRankModel maxRank) {
	    this.maxRank = maxRank;
	}
	/**
	 * @return the tierId
	 */
	public String getTierId() {
	    return tierId;
	}
	/**
	 * @param tierId the tierId to set
	 */
	public void setTierId(String tierId) {
	    this.tierId = tierId;
	}
	/**
	 * @return the tierRewardsArtifacts
	 */
	public ArrayList<Object> getTierRewardsArtifacts() {
	    return tierRewardsArtifacts;
	}
	/**
	 * @param tierRewardsArtifacts the tierRewardsArtifacts to set
	 */
	public void setTierRewardsArtifacts(ArrayList<Object> tierRewardsArtifacts) {
	    this.tierRewardsArtifacts = tierRewardsArtifacts;
	}	
}
