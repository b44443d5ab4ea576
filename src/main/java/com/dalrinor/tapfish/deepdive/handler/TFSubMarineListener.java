/*
 * Handles taps on the deep-dive submarine. A tap is passed on (false) unless the menu state is 0,
 * and consumed without action while either talking popup is showing. On a press it logs the tap,
 * reads from the first level-detail row whether a monster was found, and runs the expiry action
 * instead if the event time has ended. When there is no active event or the current dive has
 * rewards, the submarine popup opens only if a monster was found; otherwise a tappable submarine
 * opens the popup with its ticket count, or a zero-ticket dialog that sends it home. Opening the
 * popup before the tutorial is complete marks the tutorial done, starts the free-clam timer and
 * re-enables operations.
 */
package com.dalrinor.tapfish.deepdive.handler;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.deepdive.TFSubMarineSprite;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.ui.SubMarinePopUp;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUp;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUpBig;

/**
 * <p>
 * TFSubMarineListener class handles the touch event of Sub Marine. Method onTouchEvent(TouchEvent touchEvent) opens a PopUp when user
 * clicks the submarine. Class implements the interface TouchListener which provides the method for touch event.
 * 
 */
public class TFSubMarineListener implements TouchListener {

	/**
	 * Submarine from the latest press; the zero-ticket dialog callbacks read it later, after this
	 * method has returned.
	 */
	private TFSubMarineSprite submarine;

	private void logFlurryEventClicksTheSubmarine() {

		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			Event event = eventHandler.getActiveEvent();
			if (event != null) {
				IStoreItemModel eventVirtualItem = event.getEventVirtualItem();
				if (eventVirtualItem != null) {
					String itemId = eventVirtualItem.getId();
					String itemName = eventVirtualItem.getName();
					if (itemId != null && itemName != null) {
						// Logs the submarine tap for the active event's virtual item, doing
						// nothing when any part of it is missing.
						FlurryHandler.logFlurryEventDiveFestivalAction(itemId, itemName, "4", "CLICKS THE SUBMARINE");
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(TouchEvent touchEvent) {
		int state = TapFishActivity.getActivity().getMenuLastState();
		// A non-zero menu state returns false, so the touch is not consumed.
		if (state != 0) {
			return false;
		}
		if (PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
			return true;
		}
		if (PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUp.class)) {
			return true;
		}
		boolean isMonsterFound = false;
		if (touchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN) {
			logFlurryEventClicksTheSubmarine();
			this.submarine = (TFSubMarineSprite) touchEvent.getSprite();
			EventHandler handler = EventHandler.getInstance();
			if (handler != null) {
				EventState eventState = handler.getCurrentEventState();
				if (eventState != null) {
					DeepDiveLevelDetailTable levelDetailTable = (DeepDiveLevelDetailTable) eventState.getStateTable("deep_dive_level_detail");
					// isMonsterFound becomes true only when the first row exists and reports a
					// found monster; an empty table or a null first row leaves it false.
					if (!levelDetailTable.isEmpty()) {
						DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple detailTuple = levelDetailTable.get(0);
						if (detailTuple != null) {
							if (detailTuple.isMonsterFound()) {
								isMonsterFound = true;
							}
						} else {
							isMonsterFound = false;
						}
					}
				}
			}
			if (handler != null) {
				DeepDiveEvent deepDiveEvent = (DeepDiveEvent) handler.getActiveEvent();
				// The expiry check runs after the monster lookup and returns false after
				// triggering the expiry action.
				if (handler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())) {
					TapFishActivity.getActivity().eventExpiryAction();
					return false;
				}
				// This branch covers no active event as well as a dive that still has rewards; the
				// else branch therefore always has a non-null event with no current rewards.
				if (deepDiveEvent == null || (deepDiveEvent.getCurrentDiveRewards() != null && deepDiveEvent.getCurrentDiveRewards().size() > 0)) {
					if (isMonsterFound) {
						if (PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
							PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
							DeepDiveEvent deepDiveEventInner = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
							deepDiveEventInner.setCollectionComplete(false);
						}
						int ticketCount = submarine.getNoOfTicketsContain();
						// Resetting the position to the current coordinates and clearing the
						// animation freezes the submarine where it is before the popup opens.
						submarine.setPosition(submarine.getCurrentX(), submarine.getCurrentY());
						submarine.setAnimation(null);
						SubMarinePopUp subMarinePopUp = new SubMarinePopUp(submarine, ticketCount);
						subMarinePopUp.showConfirmationPopUp();
						// The first popup opened during the tutorial finishes it: the first
						// event_statistics row is marked complete, the free-clam timer starts and
						// the tutorial flag on EventManager is cleared.
						if (EventHandler.getInstance() != null && !DeepDiveEvent.isDeepDiveTutorialCompleted()) {
							EventState currentState = EventHandler.getInstance().getCurrentEventState();
							EventStatistics stateTable = (EventStatistics) currentState.getStateTable("event_statistics");
							if (!stateTable.isEmpty()) {
								stateTable.get(0).setTutorialCompletedState(true);
								EventHandler.getInstance().updateEventState(currentState);
								TankManager.getInstance().getCurrentTank().startTimerOfFreeClam();
								EventManager.getInstance().setTutorialInProgress(false);
							}
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									TapFishActivity.getActivity().EnableAllOperations();
								}
							});
						}
					}
				}
				else {
					if (submarine.isTappable()) {
						if (!SocialManager.getInstance().neighborShowing) {
							// Setting untappable first stops repeated taps from opening more
							// popups or dialogs; only the zero-ticket dismiss path restores it
							// here.
							submarine.setTappable(false);
							submarine.setIsShowTapMePopUp(false);
							final int ticketCount = submarine.getNoOfTicketsContain();
							if (ticketCount <= 0) {
								// With no tickets only a dialog is shown; onOk just hides it,
								// while onDismiss also restores tapping and sends the submarine
								// home.
								DialogManager.getInstance().show("You have 0 ticket Try to get more!", "Ooops!!!", "Ok", "", true, false, new DialogNotificationListener() {

									@Override
									public void onOk() {
										DialogManager.getInstance().hide();
									};

									@Override
									public void onDismiss() {
										DialogManager.getInstance().hide();
										submarine.setTappable(true);
										if (PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
											PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
											DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
											deepDiveEvent.setCollectionComplete(false);
										}
										// deepDiveEvent is captured from the enclosing method and
										// is non-null here because the null case takes the first
										// branch.
										boolean isWasSuperDive = deepDiveEvent.isWasSuperDive();
										submarine.goSubmarineToHomeAnimation(isWasSuperDive);
									};

									@Override
									public void onClose() {
									};

									@Override
									public void onCancel() {
									};

								});
							}
							else {
								if (PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
									PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
									DeepDiveEvent deepDiveEventInner = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
									deepDiveEventInner.setCollectionComplete(false);
								}
								submarine.setPosition(submarine.getCurrentX(), submarine.getCurrentY());
								submarine.setAnimation(null);
								SubMarinePopUp subMarinePopUp = new SubMarinePopUp(submarine, ticketCount);
								subMarinePopUp.showConfirmationPopUp();
								// Same tutorial completion as the monster path, except operations
								// are re-enabled only when an event handler exists.
								if (!DeepDiveEvent.isDeepDiveTutorialCompleted()) {
									if (EventHandler.getInstance() != null) {
										EventState currentState = EventHandler.getInstance().getCurrentEventState();
										EventStatistics stateTable = (EventStatistics) currentState.getStateTable("event_statistics");
										if (!stateTable.isEmpty()) {
											stateTable.get(0).setTutorialCompletedState(true);
											EventHandler.getInstance().updateEventState(currentState);
											TankManager.getInstance().getCurrentTank().startTimerOfFreeClam();
											EventManager.getInstance().setTutorialInProgress(false);
										}
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												TapFishActivity.getActivity().EnableAllOperations();
											}
										});
									}

								}
							}
						}
					}
				}
			}

		}
		return true;
	}
}
