/*
 * Adds either a leaderboard tab or a rewards tab into a container layout when called. It then
 * reveals the container and hides the loading bar if the matching tab is still open. The
 * constructor only stores the layout, the tab choice, the artifacts, the event version and the
 * progress bar that call() later uses.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.ui.TFEventRewardTab;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class LeaderBoardSuccessResponseCallBack implements Callable<Void> 
{
	RelativeLayout leaderBoardRewardContainerLayout = null ; 
	private boolean isLeaderBoardTabClicked = false;
	private HashMap<String, Artifact> eventArtifacts = null ; 
	private int eventVersion = -1; 
	ProgressBar loadingBar = null; 
	public LeaderBoardSuccessResponseCallBack(RelativeLayout aLeaderBoardRewardsLayout , boolean aIsLeaderBoardTabClicked ,HashMap<String, Artifact> aArtifacts , int aEventVersion , ProgressBar aLoadingBar)
	{
		leaderBoardRewardContainerLayout = aLeaderBoardRewardsLayout ; 
		isLeaderBoardTabClicked = aIsLeaderBoardTabClicked ; 
		eventArtifacts = aArtifacts ; 
		eventVersion = aEventVersion ; 
		loadingBar = aLoadingBar; 
	}
	
	@Override
	public Void call() throws Exception 
	{
		// Views are only built when there is a context, a leaderboard and a container; the
		// visibility step below runs either way.
		if (BaseActivity.getContext() != null && Gapi.getInstance().getLeaderBoard() != null && leaderBoardRewardContainerLayout != null) 
		{
			if(isLeaderBoardTabClicked)
			{
				TFDeepDiveLeaderBoardTab leaderBoardTab  = new TFDeepDiveLeaderBoardTab(Gapi.getInstance().getLeaderBoard()) ; 
				leaderBoardRewardContainerLayout.addView(leaderBoardTab.getLeaderBoardView());	
			}
			
			else
			{
				
				// For event version 5 the artifacts come from the active event, cast to
				// BubbleFishEvent, instead of the map given to the constructor.
				if (eventVersion == 5) 
				{
				TFEventRewardTab rewardTab  = new TFEventRewardTab(Gapi.getInstance().getLeaderBoard() ,   (((BubbleFishEvent)EventHandler.getInstance().getActiveEvent()).getArtifacts())  );
				leaderBoardRewardContainerLayout.addView(rewardTab.getRewardsView());
				}
				else 
				{
					TFEventRewardTab rewardTab  = new TFEventRewardTab(Gapi.getInstance().getLeaderBoard() ,   eventArtifacts  );
					leaderBoardRewardContainerLayout.addView(rewardTab.getRewardsView());
				}
			}
		}
		
		// Because of the else-if, a leaderboard call whose leaderboard is no longer open still
		// shows the container when the reward tab is open; e.g. clicked true, leaderboard closed,
		// reward tab open shows it.
		if(isLeaderBoardTabClicked &&  TFTrainingEventHandler.getInstance().isLeaderboardOpen())
		{
			leaderBoardRewardContainerLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
		else if(TFTrainingEventHandler.getInstance().isRewardTabOpen())
		{
			leaderBoardRewardContainerLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
		return null;
	}

}
