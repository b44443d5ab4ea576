/*
 * Holds the current player's leaderboard standing: a numeric score plus tier, rank, strRank,
 * percentage and name strings. One constructor builds an empty model from a fallback score; the
 * other parses a JSON string, reading the string fields through LeaderBoard.getValue with ""
 * defaults. setScore caps a new score at maxScore and calls the delegate only when the capped
 * value beats the stored one.
 */
package com.dalrinor.gapi.leaderboard;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardCurrentUserModel {
       private long score = 0;
       private String tier = null;
       private String rank = null;
       private String strRank = null;
       private String percentage = null;
       private String name = null;
             
      
    public LeaderBoardCurrentUserModel(long lastEventPoints){
        // Score starts at 0, so a zero or negative lastEventPoints leaves it at 0.
        if(lastEventPoints > score){
            score = lastEventPoints;      
        }
    	tier ="";
        rank ="";
        strRank ="";
        percentage ="";
        name ="";
        
    }
    
    public LeaderBoardCurrentUserModel(String result,String playerName,long lastEventPoints) throws JSONException{
                
        JSONObject current = new JSONObject(result);
        try{
            // Any exception here, such as a missing or non-integer "score", sets 0 and skips the
            // lastEventPoints comparison.
            score = Integer.parseInt(current.getInt("score")+"");
            if(lastEventPoints > score){
             score = lastEventPoints;                      
            }
        }catch(Exception e){
          score = 0; 
        }
        tier = (String )LeaderBoard.getValue(current, "tier", "");
        rank = (String )LeaderBoard.getValue(current, "rank", "");
        percentage = (String )LeaderBoard.getValue(current, "percentage", "");
        strRank = (String )LeaderBoard.getValue(current, "strRank", "");
        // The name field is still null at this point, so playerName is always used.
        if(name == null || name.equals("")){
            name = playerName;
        }
    }

    public long getScore() {
        return score;
    }


    public boolean setScore(int score,int maxScore,LeaderBoardUpdateDelegate delegate,String leaderBoardId) {
        boolean isReachedToMaxScore = false;
        // Example: score 120 with maxScore 100 becomes 100 and returns true. The stored score is
        // replaced even when the new value is lower.
        if(score >= maxScore){
            isReachedToMaxScore = true;
            score = maxScore;
        }
        if(score > this.score){
            delegate.updateLeaderBoardPoints(score,leaderBoardId);
        }
        this.score = score;
        
        return isReachedToMaxScore;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }
   
    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getStrRank() {
        return strRank;
    }

    public void setStrRank(String strRank) {
        this.strRank = strRank;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }    

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    
    
}
