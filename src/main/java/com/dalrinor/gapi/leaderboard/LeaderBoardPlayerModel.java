package com.dalrinor.gapi.leaderboard;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardPlayerModel {
	private String id = null;
	private String rank = null;
	private String percentage = null;
	private String strRank = null;
	private String name = null;
	private String score = null;
	private String submittedScore = null;
	
	/**
	 * All fields are "" here, so the getters' null fallbacks apply only after a setter is passed
	 * null.
	 */
	public LeaderBoardPlayerModel(){
		id = "";
		rank = "";
		percentage = "";
		strRank = "";
		name = "";
		score = "";
		submittedScore = "";	
	}
	
	/**
	 * Throws JSONException when result is not JSON object text. Missing keys become "". Every
	 * value is cast to String, so a value of another type throws ClassCastException.
	 */
	public LeaderBoardPlayerModel(String result) throws JSONException{	
		JSONObject playerObj = new JSONObject(result);
		id = (String) LeaderBoard.getValue(playerObj, "id", "");
		rank = (String) LeaderBoard.getValue(playerObj, "rank", "");
		percentage = (String) LeaderBoard.getValue(playerObj, "percentage", "");
		strRank = (String) LeaderBoard.getValue(playerObj, "strRank", "");
		name =  (String) LeaderBoard.getValue(playerObj, "name", "");
		score = (String) LeaderBoard.getValue(playerObj, "score", "");
		submittedScore = (String) LeaderBoard.getValue(playerObj, "submittedScore", "");
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
	    return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
	    this.id = id;
	}
	/**
	 * @return the rank
	 */
	public String getRank() {
	    return rank == null ? "" : rank;
	}
	/**
	 * @param rank the rank to set
	 */
	public void setRank(String rank) {
	    this.rank = rank;
	}
	/**
	 * @return the percentage
	 */
	public String getPercentage() {
	    return percentage == null ? "" : percentage;
	}
	/**
	 * @param percentage the percentage to set
	 */
	public void setPercentage(String percentage) {
	    this.percentage = percentage;
	}
	/**
	 * @return the strRank
	 */
	public String getStrRank() {
	    return strRank == null ? "" : strRank;
	}
	/**
	 * @param strRank the strRank to set
	 */
	public void setStrRank(String strRank) {
	    this.strRank = strRank;
	}
	/**
	 * @return the name
	 */
	public String getName() {
	    // Falls back to "Anonymous" only for null. An empty name is returned as "".
	    return name == null ? "Anonymous" : name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
	    this.name = name;
	}
	/**
	 * @return the score
	 */
	public String getScore() {
	    // Gives "0" only for null. An empty score stays "".
	    return score == null ? "0" : score;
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
	    // Unlike rank, percentage, strRank, name and score, this has no null fallback.
	    return submittedScore;
	}
	/**
	 * @param submittedScore the submittedScore to set
	 */
	public void setSubmittedScore(String submittedScore) {
	    this.submittedScore = submittedScore;
	}


}
