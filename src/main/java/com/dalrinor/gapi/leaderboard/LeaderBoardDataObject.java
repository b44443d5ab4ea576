package com.dalrinor.gapi.leaderboard;

/**
 * Per-leaderboard state holder. Every field starts as "", 0 or false, so getters return non-null
 * strings until a setter is given null. Setters store values without checks.
 */
public class LeaderBoardDataObject {
    private String leaderBoardId = "";
    private long lastSuccessScore = 0;
    /**
     * Kept apart from lastSuccessScore. Nothing in this class copies one into the other, so
     * callers must keep them in step themselves.
     */
    private long tempLastSuccessScore = 0;
    private long eventPoints = 0;
    private String leaderBoardInfo = "";
    /**
     * Starts false. Only setIsFirstSuccessResponse changes it.
     */
    private boolean isFirstSuccessResponse = false;
    private String currentTier = "";
    /**
     * @return the leaderBoardId
     */
    public String getLeaderBoardId() {
        return leaderBoardId;
    }
    /**
     * @param leaderBoardId the leaderBoardId to set
     */
    public void setLeaderBoardId(String leaderBoardId) {
        this.leaderBoardId = leaderBoardId;
    }
    /**
     * @return the lastSuccessScore
     */
    public long getLastSuccessScore() {
        return lastSuccessScore;
    }
    /**
     * @param lastSuccessScore the lastSuccessScore to set
     */
    public void setLastSuccessScore(long lastSuccessScore) {
        this.lastSuccessScore = lastSuccessScore;
    }
    /**
     * @return the tempLastSuccessScore
     */
    public long getTempLastSuccessScore() {
        return tempLastSuccessScore;
    }
    /**
     * @param tempLastSuccessScore the tempLastSuccessScore to set
     */
    public void setTempLastSuccessScore(long tempLastSuccessScore) {
        this.tempLastSuccessScore = tempLastSuccessScore;
    }
    /**
     * @return the eventPoints
     */
    public long getEventPoints() {
        return eventPoints;
    }
    /**
     * @param eventPoints the eventPoints to set
     */
    public void setEventPoints(long eventPoints) {
        this.eventPoints = eventPoints;
    }
    /**
     * @return the leaderBoardInfo
     */
    public String getLeaderBoardInfo() {
        return leaderBoardInfo;
    }
    /**
     * @param leaderBoardInfo the leaderBoardInfo to set
     */
    public void setLeaderBoardInfo(String leaderBoardInfo) {
        this.leaderBoardInfo = leaderBoardInfo;
    }
    /**
     * @return the isFirstSuccessResponse
     */
    public boolean getIsFirstSuccessResponse() {
        return isFirstSuccessResponse;
    }
    /**
     * @param isFirstSuccessResponse the isFirstSuccessResponse to set
     */
    public void setIsFirstSuccessResponse(boolean isFirstSuccessResponse) {
        this.isFirstSuccessResponse = isFirstSuccessResponse;
    }
    /**
     * @return the currentTier
     */
    public String getCurrentTier() {
        return currentTier;
    }
    /**
     * @param currentTier the currentTier to set
     */
    public void setCurrentTier(String currentTier) {
        this.currentTier = currentTier;
    }
    
    
    
}
