/*
 * Plain mutable holder for event configuration values: a maximum leaderboard score, point values
 * for moving from the breeding tank and for successful and unsuccessful training, a rewards tier
 * version, artifacts keyed by string, and a leaderboard flag. Getters and setters read and write
 * the fields directly.
 */
package com.dalrinor.tapfish.trainingevent;

import com.dalrinor.tapfish.event.model.Artifact;

import java.util.HashMap;

public class CsvGeneralModel 
{
	private long maxLeaderboardScore = 0;
	/**
	 * Unset point values read as 0, Java's default for int fields.
	 */
	private int moveFromBreedingTankPoints, successfulTrainPoints, unSuccessFulTrainPoints;
	/**
	 * A short, so tier versions are limited to -32768 through 32767.
	 */
	private short rewardsTierVersion;
	/**
	 * Starts as an empty map. setArtifacts stores the passed reference itself, so later changes to
	 * that map show through getArtifacts.
	 */
	private HashMap<String,Artifact> artifacts = new HashMap<String,Artifact>();
	private boolean isEventLeaderBoardOn = false ;


	public HashMap<String, Artifact> getArtifacts() {
		return artifacts;
	}

	public long getMaxLeaderboardScore() {
		return maxLeaderboardScore;
	}

	public int getMoveFromBreedingTankPoints() {
		return moveFromBreedingTankPoints;
	}

	public short getRewardsTierVersion() {
		return rewardsTierVersion;
	}

	public int getSuccessfulTrainPoints() {
		return successfulTrainPoints;
	}	

	public int getUnSuccessFulTrainPoints() {
		return unSuccessFulTrainPoints;
	}

	public boolean isEventLeaderBoardOn() {
		return isEventLeaderBoardOn;
	}

	public void setArtifacts(HashMap<String, Artifact> artifacts) {
		this.artifacts = artifacts;
	}

	public void setEventLeaderBoardOn(boolean isEventLeaderBoardOn) {
		this.isEventLeaderBoardOn = isEventLeaderBoardOn;
	}

	public void setMaxLeaderboardScore(long maxLeaderboardScore) {
		this.maxLeaderboardScore = maxLeaderboardScore;
	}

	public void setMoveFromBreedingTankPoints(int moveFromBreedingTankPoints) {
		this.moveFromBreedingTankPoints = moveFromBreedingTankPoints;
	}

	public void setRewardsTierVersion(short rewardsTierVersion) {
		this.rewardsTierVersion = rewardsTierVersion;
	}

	public void setSuccessfulTrainPoints(int successfulTrainPoints) {
		this.successfulTrainPoints = successfulTrainPoints;
	}

	public void setUnSuccessFulTrainPoints(int unSuccessFulTrainPoints) {
		this.unSuccessFulTrainPoints = unSuccessFulTrainPoints;
	}
}
