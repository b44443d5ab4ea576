/*
 * Keeps one lazily created instance that holds tutorial progress: the step and stage counters, the
 * reward amounts paid at the end, and two flags. hadEventTautorialActivated checks the active
 * event's state tables. The two start methods launch the bubble fish and deep dive event tutorials
 * only while the event is active. Both methods use isTutorialInProgress so that their one-time
 * actions run only once. The hand and sell-fish helpers pass their calls straight through to the
 * current tank.
 */
package com.dalrinor.tapfish.tutorial;

import android.graphics.Point;

import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishAbout;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.bubblefishevent.state.TutorialStateTable;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.ui.TFDeepDiveStartMessage;
import com.dalrinor.tapfish.tutorial.animation.TutorialAnimations;
import com.dalrinor.tapfish.user.UserManager;

import java.util.concurrent.Callable;

public class TutorialManager {
	
	private short tutorialStep = 0;
	public short tutorialStage = 1;
	
	private int tutorialFinishBucks = 0;
	private int tutorialFinishCoins = 0;
	/**
	 * Once setTutorialRunning sets this, nothing in this class sets it back to false.
	 */
	private boolean tutorialRunning = false;
	private boolean isTutorialInProgress = false;
	private static TutorialManager tutorialManager = null;
	public boolean showDeepDiveTutorial = false;
	
	/**
	 * The first call creates the instance and later calls return the same object, so its fields
	 * act as shared global tutorial state.
	 */
	public static TutorialManager getInstance() 
	{
		if (tutorialManager == null)
			tutorialManager = new TutorialManager();
		return tutorialManager;
	}
	
	
	public int getTutorialFinishBucks() 
	{
		return tutorialFinishBucks;
	}

	public int getTutorialFinishCoins() 
	{
		return tutorialFinishCoins;
	}

	public int getTutorialStep() 
	{
		return tutorialStep;
	}
	
	/**
	 * Returns true unless the active event has a current state whose tutorial table is missing or
	 * empty. With no handler or no active event, a null state, or a version other than deep dive
	 * or 5, it returns true.
	 */
	public boolean hadEventTautorialActivated()
	{
		if(EventHandler.getInstance()!=null && EventHandler.getInstance().getActiveEvent()!=null)
		{
			// Event version 4: deep dive event
			if(EventHandler.getInstance().getEventVersion()==FishGameConstants.DeepDiveEventVersion)
			{
				EventState eventSate=EventHandler.getInstance().getCurrentEventState();
				if(eventSate!=null)
				{
					EventStatistics eventStatistics = (EventStatistics) eventSate.getStateTable("event_statistics");
					// This amounts to "null or empty", because the second half only runs when the
					// table is not null.
					if( eventStatistics == null || (eventStatistics!=null && eventStatistics.isEmpty()))
					{
						return false;
					}
				}
			}
			
			// Event version 5: bubble fish event
			else if(EventHandler.getInstance().getEventVersion()==5)
			{
				EventState eventSate=EventHandler.getInstance().getCurrentEventState();
				if(eventSate!=null)
				{
					TutorialStateTable tutorialStateTable=(TutorialStateTable)eventSate.getStateTable("tutorial_state");
					if(tutorialStateTable==null || (tutorialStateTable!=null && tutorialStateTable.isEmpty()))
					{
						// Only the version-5 branch clears the in-progress flag; the deep dive
						// branch returns false and leaves it unchanged.
						isTutorialInProgress=false;
						return false;
					}
				}
			}
		}
		return true;
	}

	public void hideHand() 
	{
		TankManager.getInstance().getCurrentTank().hideHand();
	}
	
	public void hideSellTutorialFish()
	{
		TankManager.getInstance().getCurrentTank().hideSellTutorialFish();
	}

	public boolean isTutorialInProgress() 
	{
		return isTutorialInProgress;
	}
	
	public boolean isTutorialRunning() 
	{
		return tutorialRunning;	
	}
	
	public void setTutorialFinishBucks(int tutorialFinishBucks) 
	{
		this.tutorialFinishBucks = tutorialFinishBucks;
	}

	public void setTutorialFinishCoins(int tutorialFinishCoins) 
	{
		this.tutorialFinishCoins = tutorialFinishCoins;
	}

	public void setTutorialInProgress(boolean isTutorialInProgress) 
	{
		this.isTutorialInProgress = isTutorialInProgress;
	}

	public void setTutorialRunning() 
	{
		this.tutorialRunning = true;
	}

	public void setTutorialStep(short tutorialStep) 
	{
		this.tutorialStep = tutorialStep;
	}
	
	public void showHand(Point pt, TutorialAnimations.Direction direction) 
	{
		TankManager.getInstance().getCurrentTank().showHand(pt,direction);
	}
	
	public SellFish showSellTutorialFish()
	{
		return TankManager.getInstance().getCurrentTank().showSellTutorialFish();
	}
	
	public void startBubbleEventTutorial() {

		// The event must exist and also be active for the user's current level at the current game
		// time; otherwise nothing happens.
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && 
				EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))
		{
			// The game state is set to 0 on every qualifying call, before the in-progress check.
			TapFishActivity.getActivity().setGameState((short) 0);
			// The special item drops only while the flag is false, and the flag is then set, so
			// repeat calls skip the drop.
			if(!isTutorialInProgress) 
			{
				TankManager.getInstance().getCurrentTank().dropEventTutorialSpecialItem();
				isTutorialInProgress = true;
			}
			
			if(!SocialManager.getInstance().neighborShowing )
			{
			// While a neighbor view is showing, the free fish setup is skipped. Otherwise the last
			// action time and the free fish count are reset to 0, and the drop time in minutes is
			// multiplied by 60, so 5 minutes is passed as 300.
			long currentTime = GameTimeUtil.getInstance().getCurrentTime();
			BubbleFishManager.getInstance().setLastActionTime(currentTime);
			BubbleFishManager.getInstance().setCountForFreeBubbleFishZ(0);
			((BubbleFishEvent)(EventHandler.getInstance().getActiveEvent())).DropFreeBubbleFishZ(((BubbleFishEvent)(EventHandler.getInstance().getActiveEvent())).getFreeFishDropTimeInMin()*60);
			}
			
		}

	}
	
	
	public void startDeepDiveTutorial()
	{
		
		if(EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null && 
				( EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime())))
		{
			TapFishActivity.getActivity().setGameState((short) 0);
			EventState state = EventHandler.getInstance().getCurrentEventState();
			
			final EventStatistics eventStatistics = (EventStatistics) state.getStateTable("event_statistics");
			EventStatistics.EventStatisticsTuple eventStatisticsTuple = null;
			// With no statistics row a new zeroed tuple is added; otherwise the first row is
			// reused, so only index 0 is ever touched.
			if(eventStatistics.isEmpty()) 
			{
				eventStatisticsTuple = new EventStatistics.EventStatisticsTuple(0, 0, false, false, 0, 0L, false);
				eventStatistics.add(eventStatisticsTuple);
			} 
			else {
				eventStatisticsTuple = eventStatistics.get(0);
			}
			
			// Each start marks the tutorial as not completed, even if an earlier run finished it.
			eventStatisticsTuple.setTutorialCompletedState(false);
			
			// If a submarine is recorded, its sprite is removed from the sub layer when present,
			// the tank is marked as having none, and the status is cleared.
			if(eventStatisticsTuple.isSubmarineStatus())
			{
				if(TankManager.getInstance().getCurrentTank().getSubmarine() != null)
					TankManager.getInstance().getCurrentTank().removeFromSubLayer(TankManager.getInstance().getCurrentTank().getSubmarine());
				TankManager.getInstance().getCurrentTank().setSubmarineExist(false);
				eventStatisticsTuple.setSubmarineStatus(false);
			}
			// The edited tuple belongs to state, so the changes are saved here before any message
			// is shown.
			EventHandler.getInstance().updateEventState(state);
			
			// The start message is shown at once if neither the about screen nor the loading
			// window is up. Otherwise it is deferred to a dismiss callback, and the about screen
			// is checked before the loading window.
			if(!isTutorialInProgress) 
				{
					if(!TapFishAbout.getInstance().isShowing() && !LoadingWindow.getInstance().isShowing())
						{
							TFDeepDiveStartMessage msg = new TFDeepDiveStartMessage();
							msg.show();
						}
					else if(TapFishAbout.getInstance().isShowing())
					{
						TapFishAbout.getInstance().dismissCallback(new Callable<Void>() {
							
							@Override
							public Void call() throws Exception {
								TFDeepDiveStartMessage deepDiveStartMessage = new TFDeepDiveStartMessage();
								deepDiveStartMessage.show();
								return null;
							}
						});
					}
					else if(LoadingWindow.getInstance().isShowing())
					{
						LoadingWindow.getInstance().setOnDismissCallback(new Callable<Void>() {
							
							@Override
							public Void call() throws Exception {
								TFDeepDiveStartMessage msg = new TFDeepDiveStartMessage();
								msg.show();
								return null;
							}
						});
					}
					
				// This is set even when the message is only deferred, so a second call will not
				// queue another one.
				isTutorialInProgress = true;
			}
		}

	}

}
