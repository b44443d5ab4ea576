/*
 * Hosts the deep-dive screen. From onCreate until onDestroy, the active event's timed events are
 * disabled, and onCreate also stops the main tank's game thread. onDestroy re-enables the events,
 * restarts the thread and releases the deep-dive texture manager. onCreate fills the top panel
 * with coins, bucks and leaderboard score, then hands the reward strip and panel to the
 * TFDeepDiveParallax view. onStart starts analytics and fills the reward slots from the active
 * DeepDiveEvent's pending rewards, or from the current level's rewards once a monster has been
 * found. The TFDeepDiveManager is supplied through setTfDeepDiveManager and is used only in
 * onStop.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.gapi.texture.TextureManager2;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.apsalar.ApSalarHandler;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

public class TFDeepDiveActivity extends BaseActivity{
	
	/**
	 * Holds the latest instance to run onCreate.
	 */
	private static TFDeepDiveActivity   m_Activity=null;
	/**
	 * -1 is the value before any set and after onDestroy.
	 */
	private static int monsterNumber=-1;
	public static TFDeepDiveActivity getActivity(){
		return m_Activity;
	}		
	public static int getMonsterNumber() {
		return monsterNumber;
	}
	public static void setMonsterNumber(int monsterNumber) {
		TFDeepDiveActivity.monsterNumber = monsterNumber;
	}
	private LinearLayout 				  rewardsLinearLayout=null;   // parent view of reward_collection...
	private TextView 				      gameCoins;
	private TextView 					  gameBucks;
	private TextView 					  gamePoints;
	private TFDeepDiveParallax 			  deepDiveView;		
	/**
	 * As an instance field it is true on the first onCreate of every new activity object.
	 */
	private boolean                       isActivityFirstRun=true;
	private LinearLayout 				  topPannel=null;
	private TFDeepDiveManager             tfDeepDiveManager=null;
	
	public TFDeepDiveManager getDeepDiveManager(){
		return tfDeepDiveManager;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The active event's timed events are paused before the base setup runs and stay paused
		// until onDestroy re-enables them.
		EventHandler eventsHandler = EventHandler.getInstance();
		if(eventsHandler!= null)
		{
			Event activeEvent =  eventsHandler.getActiveEvent();
			if(activeEvent != null)
			{
				activeEvent.getTimedEventScheduler().setDisableEvents(true);
			}
		}
		super.onCreate(savedInstanceState);	
		// Assigned after the base onCreate, so getActivity returns the previous value until that
		// call finishes.
		m_Activity=this;

		//Animation style
		getWindow().getAttributes().windowAnimations = R.style.activityFade;
		setContentView(R.layout.deep_dive_main);
	    
		rewardsLinearLayout=(LinearLayout)findViewById(R.id.rewardLayout);
		topPannel= (LinearLayout)findViewById(R.id.LinearLayout02);
		gameCoins=(TextView)topPannel.findViewById(R.id.DeepDiveGameCoins);		
		gameBucks=(TextView)topPannel.findViewById(R.id.DeepDiveGameBucks);
		gamePoints=(TextView)topPannel.findViewById(R.id.DeepDiveGamePoints);
		
		gameCoins.setText(String.valueOf(UserManager.getInstance().gameCoins));
		gameBucks.setText(String.valueOf(UserManager.getInstance().gameBucks));
		// The score stays 0 when there is no leaderboard or no cached current-user record. In that
		// second case a leaderboard fetch is requested with the current time and the user's name,
		// which is empty if unknown. The displayed 0 is not refreshed here.
		long score = 0;
		LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
		
		if(leaderBoard != null)
		{
			LeaderBoardCurrentUserModel boardCurrentUserModel = leaderBoard.getCurrentUserDetails();
			
			if(boardCurrentUserModel != null)
				score = boardCurrentUserModel.getScore();
			else
			{
				String UserName = "";
				if(UserManager.getInstance().userInformation != null)
					UserName = UserManager.getInstance().userInformation.name ;
				
				leaderBoard.getLeaderBoardInfo(null, GameTimeUtil.getInstance().getCurrentTime(), UserName);
			}
		}
		
        gamePoints.setText(score+"");
 		//Scale View		
 		ViewFactory vf=ViewFactory.getInstance();
		vf.scaleView(rewardsLinearLayout);
		
		vf.scaleView(findViewById(R.id.DeepDivetopPanelRelativeLayout));
		
		// Stops the main game loop and unloads the current tank. onDestroy sets the thread running
		// again but does not reload the tank.
		if(isActivityFirstRun)
		{
		 isActivityFirstRun=false;
		 TapFishActivity.getActivity().getGameView().gameThread.setRunning(false);//Thread stop
		 TankManager.getInstance().getCurrentTank().unloadTank();
		}
		// The parallax view gets the reward strip and top panel so it can work with them directly.
		deepDiveView= (TFDeepDiveParallax) findViewById(R.id.DeepDiveView);
		deepDiveView.setRelativeLayout(rewardsLinearLayout);  
		deepDiveView.setTopPanel(topPannel);
	}

	@Override
	protected void onDestroy() {
		super.destroyActivity();
		
		rewardsLinearLayout=null;
		deepDiveView=null;
		// Restarts the main game loop that onCreate stopped.
		TapFishActivity.getActivity().getGameView().gameThread.setRunning(true);
		EventHandler eventsHandler = EventHandler.getInstance();
		if(eventsHandler!= null)
		{
			Event activeEvent =  eventsHandler.getActiveEvent();
			if(activeEvent != null)
			{
				activeEvent.getTimedEventScheduler().setDisableEvents(false);
			}
		}
		
		gameBucks = null;
		gameCoins = null;
		gamePoints = null;
		topPannel = null;
		
		// Releases every bitmap registered with TextureManager2 and then drops that singleton.
		TextureManager2.getInstance().unRegisterAllBitmaps();
		TextureManager2.removeInstance();
		// Resets the monster number for the next dive.
		setMonsterNumber(-1);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu, Back and Search are consumed on both key down and key up, so the base activity
		// never receives them and Back cannot close this screen. Other keys are passed through.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		GapiLog.i("lifecycle","onStart()");
		TFSharedPreferences defaultSharedPreferences= TFPreferencesManager.getDefaultSharedPreferences();
		// The QA-user preference is passed to both analytics starts; ApSalar starts only when the
		// current base context is this activity.
		FlurryHandler.startFlurry(getContext(), defaultSharedPreferences.getBoolean("IS_QA_USER_ENABLED", false));
		if(BaseActivity.getContext() instanceof TFDeepDiveActivity)
		{
			ApSalarHandler.startApSalar(getContext(),defaultSharedPreferences.getBoolean("IS_QA_USER_ENABLED", false));
			GapiLog.i("FLURRY", "Starting in deepDive with activity "+BaseActivity.getContext());
		}
		if(EventHandler.getInstance()!= null)
		{
			DeepDiveEvent activeEvent = (DeepDiveEvent)EventHandler.getInstance().getActiveEvent();
			if(activeEvent != null)
			{
				// A negative level number or an unfound monster leaves the pending rewards as the
				// list to display.
				int currentDiveLevelNo = activeEvent.getDiveLevellNo();
				boolean isMonsterFound = activeEvent.isMonsterFound();
				ArrayList<Artifact> currentDiveRewards = activeEvent.getPendingDiveRewards();
				// With a monster found and nothing pending, the slots show the current level's
				// rewards instead. These are loaded from the first row of the level detail table,
				// and only if they are not loaded yet.
				if(isMonsterFound && currentDiveRewards.size()<= 0 )
				{
					// monster found and no pending rewards: show the rewards of the current dive level
					EventState eventState = EventHandler.getInstance().getCurrentEventState();
					if(eventState != null)
					{
						DeepDiveLevelDetailTable deepDiveLevelTable = (DeepDiveLevelDetailTable) eventState.getStateTable("deep_dive_level_detail");
						if(!deepDiveLevelTable.isEmpty())
						{
							DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple deepDiveLevelDetail= deepDiveLevelTable.get(0);
							if(deepDiveLevelDetail != null)
							{
								if(activeEvent.getCurrentDiveRewards().size()<=0)
									activeEvent.loadCurrentDiveRewards(deepDiveLevelDetail);
								
								currentDiveRewards = activeEvent.getCurrentDiveRewards();
							}
						}
					}
				}
			
				// The count stored on the event is the full list size, even when some rewards get
				// no slot. A negative dive level shows rewards only once a monster has been found.
				if(currentDiveRewards != null && currentDiveRewards.size()>0)
				{	
					activeEvent.setCurrentDiveRewardCount(currentDiveRewards.size());
					if(currentDiveLevelNo >= 0 || isMonsterFound)
					{
						for(int index=0;index < currentDiveRewards.size();index++)
						{
							Artifact  artifact = currentDiveRewards.get(index);
							
							if(artifact != null){
		
								// Slot index matches reward index, and rewards beyond the strip's
								// children are skipped. For example, five rewards and four slots
								// record a count of 5 but show only four.
								View view = rewardsLinearLayout.getChildAt(index);
								if(view==null)
									continue;

								ImageView rewardImageView = (ImageView)view.findViewById(R.id.rewardImage);
								RelativeLayout rewardCollection = (RelativeLayout) view.findViewById(R.id.rewards_collection);
								
								TextView name = (TextView)view.findViewById(R.id.deepDiveRewardName);
								
								TextView pointsView = (TextView)view.findViewById(R.id.rewardsPoint);
								ImageView pointsbackground =(ImageView)view.findViewById(R.id.rewardPointImageView);
								// The points badge is made visible, then given the event-points
								// bitmap and made visible again.
								if(pointsbackground != null)
									pointsbackground.setVisibility(View.VISIBLE);
								pointsbackground =(ImageView)view.findViewById(R.id.rewardPointImageView);
								if(pointsbackground != null){
									pointsbackground.setImageBitmap(TextureManager.getInstance().getBitmap("reward_event_points"));
									pointsbackground.setVisibility(View.VISIBLE);}
								
								if(pointsView != null)
								{
									pointsView.setText("+"+String.valueOf(artifact.getPoints()));
									pointsView.setVisibility(View.VISIBLE);
								}
								if(name!=null)
								{
									// Items show the store item's name. The other listed types
									// treat the value as a String and show "+", the value and a
									// unit on a second line, so COINS with "50" reads
									// "+50\nCoins". A type matching none of them keeps the slot's
									// existing text but is still made visible.
									if(artifact.getType().equals(Artifact.Types.ITEM))
									{
										StoreVirtualItem items= (StoreVirtualItem)artifact.getValue();
										if(items != null)
											name.setText(items.getName());
									}
									else if(artifact.getType().equals(Artifact.Types.BUCKS))
									{
										String points = (String) artifact.getValue();
										name.setText("+"+points+"\nBucks");
	
									}
									else if(artifact.getType().equals(Artifact.Types.COINS))
									{
										String points = (String) artifact.getValue();
										name.setText("+"+points+"\nCoins");
									}
									else if(artifact.getType().equals(Artifact.Types.POINTS))
									{
										String points = (String) artifact.getValue();
										name.setText("+"+points+"\nPoints");
									}
									else if(artifact.getType().equals(Artifact.Types.SONAR))
									{
										String points = (String) artifact.getValue();
										name.setText("+"+points+"\nSonar");
									}
									else if(artifact.getType().equals(Artifact.Types.XP))
									{
										String points = (String) artifact.getValue();
										name.setText("+"+points+"\nXps");
									}
									
									name.setVisibility(View.VISIBLE);
								}
								Bitmap rewardBitmap = artifact.getArtifactBitmap();
								if(rewardImageView != null)
								{
									rewardImageView.setImageBitmap(rewardBitmap);
									rewardImageView.setVisibility(View.VISIBLE);
									// Swapping the slot background to the active collectible
									// bitmap marks the slot as filled.
									rewardCollection.setBackgroundDrawable( new BitmapDrawable(TextureManager.getInstance().getBitmap("deepdivecollecatbleactive")));
								}
							}
						}
					}
				}
			}
			
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		GapiLog.i("lifecycle","onStop()");
		FlurryHandler.stopFlurry(getContext());
		
		// Clears the bubble layer, removes it from the deep-dive model and has the current tank
		// rebuild its bubble animation. This is skipped when no manager has been set.
		if(tfDeepDiveManager != null && tfDeepDiveManager.getBubbleAnimationLayer() != null 
				&& tfDeepDiveManager.getModelManager()!= null)
		{
			tfDeepDiveManager.getBubbleAnimationLayer().clear();
			tfDeepDiveManager.getModelManager().remove(tfDeepDiveManager.getBubbleAnimationLayer());
			if(TankManager.getInstance().getCurrentTank()!= null)
				TankManager.getInstance().getCurrentTank().createBubbleAnimation(true,true);
		}
		
	}
	public void setTfDeepDiveManager(TFDeepDiveManager tfDeepDiveManager) {
		this.tfDeepDiveManager = tfDeepDiveManager;
	}
}
