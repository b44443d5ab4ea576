package com.dalrinor.gapi.leaderboard;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardRankModel {
	private String score = null;
	private String submittedScore = null;
	private String rank = null;
	
	/**
	 * rankJson must be JSON object text, otherwise JSONException is thrown. Missing keys become
	 * "", and each value is cast to String.
	 */
	public LeaderBoardRankModel(String rankJson) throws JSONException{
		JSONObject rankObj = new JSONObject(rankJson);
		score = (String) LeaderBoard.getValue(rankObj, "score", "");
		submittedScore = (String) LeaderBoard.getValue(rankObj, "submittedScore", "");
		rank = (String) LeaderBoard.getValue(rankObj, "rank", "");
	}

	/**
	 * @return the score
	 */
	public String getScore() {
	    return score;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(String score) {
	    this.score = score;
	}

	/**
	 * @return the submittedScore
	 */
	public String getSubmittedScore() {
	    return submittedScore;
	}

	/**
	 * @param submittedScore the submittedScore to set
	 */
	public void setSubmittedScore(String submittedScore) {
	    this.submittedScore = submittedScore;
	}

	/**
	 * @return the rank
	 */
	public String getRank() {
	    return rank;
	}

	/**
	 * @param rank the rank to set
	 */
	public void setRank(String rank) {
	    this.rank = rank;
	}	
}
