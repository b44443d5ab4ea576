/*
 * Handles taps on clams during the deep-dive event. A press first awards event points: a floating
 * "+N" sprite, plus a leaderboard score update when the event sets a positive maximum. An
 * uncollected ticket clam is then opened and the submarine is sent to fetch it, while a clam
 * without a ticket is removed together with its unused-gift record.
 * EventManager.isClamAnimationDone works as a lock so that only one submarine trip runs at a time.
 * Clams opened during a trip wait in the current tank's queuedClams, and the end of each trip or
 * removal takes the queue head and handles it again with points not re-added.
 */
package com.dalrinor.tapfish.deepdive.handler;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.touch.events.TouchEvent;
import com.dalrinor.engine.touch.listeners.TouchListener;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.RewardEventPointsSprite;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.TFSubMarineSprite;
import com.dalrinor.tapfish.deepdive.animation.TFDeepDiveEventAnimations;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.deepdive.state.DeepDiveSubmireClamPickOrderTable;
import com.dalrinor.tapfish.deepdive.state.EventGiftRewardsTable;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUp;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUpBig;
import com.dalrinor.tapfish.tank.Tank;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * TFClamListener class handles touch event of clam when user clicks the clam.<br>
 * 1)In this class method addEventPoints(TFClam) method will add the points of clam to user earned points. <br>
 * 2)Another public method is onTouchEvent(TouchEvent) which will handle the touch event when user clicks the clam.<br>
 * 
 */
public class TFClamListener implements TouchListener {

	/**
	 * Clam handled most recently; set by onTouchEvent and clamClickAction, and passed to
	 * subUsedEventGift when an empty clam is removed.
	 */
	private TFClam tfClam;

	/**
	 * Clam the running submarine trip is heading to; set in addTicketOfClam and read again in the
	 * trip's onEnd callback, so a new trip must not start before that callback runs, which
	 * isClamAnimationDone guards.
	 */
	private TFClam destinationClam;

	/**
	 * Points come from the active DeepDiveEvent's special item keyed by the clam's virtual item
	 * name; with no event, no map, no virtual item or no matching item, earnPoints stays 0 and
	 * "+0" is still shown.
	 */
	private void addEventPoints(TFClam tfClam) {
		int earnPoints = 0;
		if (EventHandler.getInstance() != null) {
			DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
			if (deepDiveEvent != null) {
				HashMap<String, SpecialItem> deepDiverSpecialItemsHashMap = deepDiveEvent.getSpecialItem();
				if (deepDiverSpecialItemsHashMap != null && tfClam.getVirtualItem() != null) {
					SpecialItem deepDiverSpecialItem = deepDiverSpecialItemsHashMap.get(tfClam.getVirtualItem().getName());
					if (deepDiverSpecialItem != null) {
						long requiredSeconds = deepDiverSpecialItem.getAutomaticTicketAssignmentTimeInSec();
						long clickedSeconds = GameTimeUtil.getInstance().getCurrentTime() - tfClam.getStartTime();
						// A clam that has existed at least the item's automatic ticket time is
						// marked 100 percent, e.g. required 3600 s and start time 4000 s ago gives
						// 4000 >= 3600.
						if (clickedSeconds >= requiredSeconds) {
							tfClam.setPercentageForTicket(100);
						}
						earnPoints = deepDiverSpecialItem.getPoints();
					}
				}
			}

			String pointToDisplay = "+" + earnPoints;
			RewardEventPointsSprite eventPoints = new RewardEventPointsSprite(null, tfClam.getCurrentX(), tfClam.getCurrentY(), 0);
			eventPoints.applyAnimation(pointToDisplay, 500, 400);
			// The points sprite goes into the clam layer of the current tank, so it is drawn among
			// the clams at the clam's position.
			TankManager.getInstance().getCurrentTank().AddInClamLayer(eventPoints);

			LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
			if (leaderBoard != null) {
				LeaderBoardCurrentUserModel currentUserDetails = leaderBoard.getCurrentUserDetails();
				if (currentUserDetails != null) {
					// The stored score is cast to int before the points are added, so any
					// fractional part is dropped.
					int totalPoints = (int) currentUserDetails.getScore() + earnPoints;
					// The leaderboard is only written when the event defines a positive maximum
					// score; otherwise the points are shown but not stored.
					if (deepDiveEvent != null && deepDiveEvent.getMaxLeaderboardScore() > 0) {
						int maxPointsValue = (int) deepDiveEvent.getMaxLeaderboardScore();
						TFSharedPreferences sharedPreferences = TFPreferencesManager.getDefaultSharedPreferences();

						// setScore receives the event maximum along with the delegate and board
						// id, and only when it returns true and the SHOW_MAXIMUM_POINT_MSG
						// preference is set is the maximum-points message shown.
						if (currentUserDetails.setScore(totalPoints, maxPointsValue, leaderBoard.getLbDelegate(), leaderBoard.getLeaderBoardId())) {
							if (sharedPreferences.getBoolean("SHOW_MAXIMUM_POINT_MSG", false)) {
								TapFishUtil.showMaximumPointsMsg();
							}

						}

						leaderBoard.setCurrentUserDetails(currentUserDetails);
					}
				}
			}
		}
	}

	/**
	 * set Opened clam and adds ticket
	 * 
	 * @param clam
	 */
	private void addTicketOfClam(TFClam clam) {

		// The clam is marked opened before the lock is checked, so a queued clam already shows its
		// opened bitmap while it waits.
		clam.setOpenedBitmap();
		clam.setClamOpened(1);

		// Clearing the flag before starting the trip makes any clam opened during the trip go to
		// the queue instead of starting a second trip.
		if (EventManager.getInstance().isClamAnimationDone) {
			EventManager.getInstance().isClamAnimationDone = false;
			destinationClam = clam;
			destinationClam.updateClam();
			collectTicketFromClam();
			logFlurryEventOpensATicketItem();
			// Collected is set only on the path that starts a trip; a queued clam keeps collected
			// 0 and comes back through this method when dequeued.
			clam.setClamCollected(1);
		}
		else {
			// The queue is created lazily on the tank, so the other checks treat null and empty
			// the same.
			if (TankManager.getInstance().getCurrentTank().queuedClams == null) {
				TankManager.getInstance().getCurrentTank().queuedClams = new ArrayList<TFClam>();
			}
			TankManager.getInstance().getCurrentTank().queuedClams.add(clam);
		}

	}

	private void applyAnimationOnSubmarine(final TFSubMarineSprite submarine, final boolean isExist) {
		// Direction 1 when the submarine is right of the clam, 0 otherwise.
		submarine.setDirection(submarine.getCurrentX() > destinationClam.getCurrentX() ? 1 : 0); 
		// Operations are disabled on the main thread for the duration of the trip, and during the
		// tutorial clam taps are also blocked until onEnd re-enables them.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				TapFishActivity.getActivity().DisableAllOperations();
				if(!DeepDiveEvent.isDeepDiveTutorialCompleted()){
					TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(false);
				}
			}
		});
		// The target is one clam width left of the clam and one clam height below its y, e.g. a
		// 40x30 clam at (200, 100) sends the submarine to (160, 130).
		Animation animation = TFDeepDiveEventAnimations.getInstance().moveSpriteToDesiredPosition(submarine, destinationClam.getCurrentX() - destinationClam.getWidth(), destinationClam.getCurrentY() + destinationClam.getHeight());
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onStart(AnimationEvent animationEvent) {
				EventManager.getInstance().isClamAnimationDone = false;
			}

			@Override
			public void onEnd(final AnimationEvent animationEvent) {
				
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (!SocialManager.getInstance().neighborShowing) {
							TFSubMarineSprite subMarineSprite = (TFSubMarineSprite) animationEvent.getSprite();
							// On arrival the clam leaves the tank and the database, and the
							// submarine's ticket count grows by one.
							TankManager.getInstance().removeClamFromTank(destinationClam);
							TapFishDataHelper.getInstance().deleteClam(destinationClam);
							subMarineSprite.setNoOfTicketsContain(subMarineSprite.getNoOfTicketsContain() + 1);
							EventHandler eventHandler = EventHandler.getInstance();
							if (eventHandler != null) {
								EventState deepDiveEventstate = eventHandler.getCurrentEventState();
								DeepDiveSubmireClamPickOrderTable deepDiveSubmireClamPickOrderTable = (DeepDiveSubmireClamPickOrderTable) deepDiveEventstate
										.getStateTable("deep_dive_submirine_clam_pick_order");
								// Only non-free clams are recorded in the pick-order table, and
								// the state is persisted through updateEventState.
								if (deepDiveSubmireClamPickOrderTable != null && !destinationClam.isFree()) {
									deepDiveSubmireClamPickOrderTable.add(new DeepDiveSubmireClamPickOrderTable.SubmirineTicketIndexTuple(destinationClam.getVirtualItemId()));
									eventHandler.updateEventState(deepDiveEventstate);
								}
							}
							// isExist tells whether this trip reused an already present submarine;
							// that branch restores clam touch, which the tutorial path disabled
							// when the trip began.
							if (isExist) {
								subMarineSprite.updateSubmarine();
								TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);
								if (TankManager.getInstance().getCurrentTank().queuedClams == null || TankManager.getInstance().getCurrentTank().queuedClams.size() <= 0) {
									subMarineSprite.randomAnimation();
								}
							}
							else {

								if(!DeepDiveEvent.isDeepDiveTutorialCompleted()){
									subMarineSprite.startSubmarine();
									subMarineSprite.updateSubmarine();
								}
								else {
									// Idle motion starts only when no clam waits, so it does not
									// compete with the next queued trip.
									if (TankManager.getInstance().getCurrentTank().queuedClams == null || TankManager.getInstance().getCurrentTank().queuedClams.size() <= 0) {
										subMarineSprite.randomAnimation();
									}
									subMarineSprite.updateSubmarine();
								}
							}
							// The lock is released before dequeuing, so the clamClickAction below
							// can start the next trip right away.
							TFClam.isClamTapped = false;
							EventManager.getInstance().isClamAnimationDone = true;
							if (TankManager.getInstance().getCurrentTank().queuedClams != null && TankManager.getInstance().getCurrentTank().queuedClams.size() > 0) {
								TFClam clam = TankManager.getInstance().getCurrentTank().queuedClams.get(0);
								TankManager.getInstance().getCurrentTank().queuedClams.remove(0);
								// The dequeued clam passes true so its points, already added when
								// it was tapped, are not added again.
								clamClickAction(clam, true);
							}
							else {
								TankManager.getInstance().getCurrentTank().getSubmarine().setTappable(true);
							}
						}
						// Operations are re-enabled even when a neighbor's tank is showing and the
						// rest of this callback was skipped.
						TapFishActivity.getActivity().EnableAllOperations();
					}
				});

			}
		});
		submarine.startAnimation(animation);

	}

	/**
	 * Handler for clam click.
	 * 
	 * @param pointsAlreadyAdded true when the event points of this clam must not be added again
	 */
	private Boolean clamClickAction(TFClam clam, boolean pointsAlreadyAdded) {
		// Nothing happens while the event has expired (which also triggers the expiry action) or a
		// neighbor's tank is showing; a collected state other than 0 or 1 is ignored, and the
		// result is always true.
		Tank tank = TankManager.getInstance().getCurrentTank();
		this.tfClam = clam;
		// Any running animation on the clam is cleared before it is handled.
		clam.setAnimation(null);
		if (!isEventExpiryDialogShowing() && !SocialManager.getInstance().neighborShowing) {
			TFClam.isClamTapped = true;
			if (clam.isClamCollected() == 0) {
				PopUpManager.getInstance().hide(DeepDiveTalkingPopUp.class);
				// Dismissing the big talking popup also resets the event's collection-complete
				// flag, a step repeated wherever this popup is hidden.
				if (PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
					PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
					DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
					deepDiveEvent.setCollectionComplete(false);
				}
				if (!pointsAlreadyAdded) {
					addEventPoints(clam);
				}

				if (clam.isContainTicket()) {
					addTicketOfClam(clam);
					// The tapped flag is cleared as soon as the trip is started or the clam is
					// queued, without waiting for the trip to end.
					TFClam.isClamTapped = false;

				}
				else {
					TFClam.isClamTapped = false;
					TankManager.getInstance().removeClamFromTank(clam);
					TapFishDataHelper.getInstance().deleteClam(clam);
					// An empty clam also drops its entry from the unused event rewards table.
					subUsedEventGift(tfClam);
					// The queue is advanced here only when no trip is running; otherwise the
					// trip's onEnd will advance it.
					if (tank.queuedClams != null && tank.queuedClams.size() > 0 && EventManager.getInstance().isClamAnimationDone) {
						TFClam queuedClam = tank.queuedClams.get(0);
						tank.queuedClams.remove(0);
						clamClickAction(queuedClam, true);
					}
					else {
						if (EventManager.getInstance().isClamAnimationDone) {
							TFSubMarineSprite submarine = tank.getSubmarine();
							if (submarine != null) {
								submarine.randomAnimation();
								// tank.getSubmarine() is the same submarine checked above, now
								// made tappable again because no clam remains to handle.
								tank.getSubmarine().setTappable(true);
							}
						}
					}
				}
			}
			else if (clam.isClamCollected() == 1) {
				if (PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
					PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
					DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
					deepDiveEvent.setCollectionComplete(false);
				}
				TankManager.getInstance().removeClamFromTank(clam);
				TapFishDataHelper.getInstance().deleteClam(clam);
				// Handling a collected clam ends any claim on the lock, so the next queued clam
				// can start its own trip.
				EventManager.getInstance().isClamAnimationDone = true;
				// The queue head is taken out of the queue and processed as already collected.
				// When no clams are waiting, the submarine idles.
				if (tank.queuedClams != null && tank.queuedClams.size() > 0) {
					TFClam queuedClam = tank.queuedClams.get(0);
					tank.queuedClams.remove(0);
					clamClickAction(queuedClam, true);
				}
				else {
					TFSubMarineSprite submarine = tank.getSubmarine();
					if (submarine != null) {
						submarine.randomAnimation();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Animates submarine to clam and adds a ticket to submarine
	 */
	private void collectTicketFromClam() {
		// A present submarine flagged as existing is reused (isExist true); otherwise a new one is
		// created, flagged, added to the sub layer and sent with isExist false, which selects the
		// tutorial start in onEnd.
		Tank tank = TankManager.getInstance().getCurrentTank();
		if (tank.getSubmarine() != null && tank.isSubmarineExist()) {
			TFSubMarineSprite submarine = tank.getSubmarine();
			applyAnimationOnSubmarine(submarine, true);
		}
		else {
			TFSubMarineSprite submarine = tank.addSubmarineToGameTank();
			tank.setSubmarineExist(true);
			tank.AddInSubLayer(submarine);
			applyAnimationOnSubmarine(submarine, false);
		}
	}

	/**
	 * Runs the event expiry action when the event time has ended and returns true in that case, otherwise returns false.
	 */
	private boolean isEventExpiryDialogShowing() {
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null && eventHandler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime())) {
			TapFishActivity.getActivity().eventExpiryAction();
			return true;
		}
		return false;
	}

	private void logFlurryEventOpensATicketItem() {

		// Logs the ticket-opening action for the active event's virtual item, doing nothing when
		// the handler, event, item, id or name is missing.
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			Event event = eventHandler.getActiveEvent();
			if (event != null) {
				IStoreItemModel eventVirtualItem = event.getEventVirtualItem();
				if (eventVirtualItem != null) {
					String itemId = eventVirtualItem.getId();
					String itemName = eventVirtualItem.getName();
					if (itemId != null && itemName != null) {
						FlurryHandler.logFlurryEventDiveFestivalAction(itemId, itemName, "3", "OPENS A TICKET ITEM");
					}
				}
			}
		}
	}

	/**
	 * Removes Used Event Gift aka Clam (TFClam) which user clicks.
	 * @param clam
	 */
	private void subUsedEventGift(TFClam clam) {
		// Only the first entry whose virtual item id matches the clam is removed, so duplicate
		// entries lose one per call, and the state is persisted only when something was removed.
		EventHandler handler = EventHandler.getInstance();
		if (handler != null) {
			EventState currentState = handler.getCurrentEventState();
			EventGiftRewardsTable giftsTables = (EventGiftRewardsTable) currentState.getStateTable("event_unused_rewards_table");

			short virtualItemId = clam.getVirtualItemId();
			int index = -1;
			// A missing table is tolerated here and below, leaving index at -1 so nothing is
			// removed.
			for (int i = 0; giftsTables != null && i < giftsTables.size(); i++) {
				if (giftsTables.get(i).getVirtualItemId() == virtualItemId) {
					index = i;
					break;
				}
			}
			if (giftsTables != null && giftsTables.size() > 0 && index > -1) {
				giftsTables.remove(index);
				handler.updateEventState(currentState);
			}
		}
	}

	@Override
	public boolean onTouchEvent(TouchEvent touchEvent) {
		// While the big talking popup is shown, clam touches are consumed and ignored.
		if (!PopUpManager.getInstance().isShowing(DeepDiveTalkingPopUpBig.class)) {
			Tank tank = TankManager.getInstance().getCurrentTank();
			if (touchEvent.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN) {
				TFClam clam = (TFClam) touchEvent.getSprite();
				this.tfClam = clam;
				// The clam's touch listener is removed on the first press, so further touches on
				// that clam no longer reach this handler.
				clam.setTouchListener(null);
				if (clam.isShowOpenMePopUp() == 1) {
						// The "open me" flag is cleared and written back via updateClam so the
						// prompt is not shown again.
						clam.setShowOpenMePopUp(0);
						clam.updateClam();
				}
				if (tank.getSubmarine() != null) {
					// The submarine stays untappable while clams are handled, and is made tappable
					// again once the queue is empty.
					tank.getSubmarine().setTappable(false);
				}
				clamClickAction(this.tfClam, false);
			}
		}
		return true;
	}
}
