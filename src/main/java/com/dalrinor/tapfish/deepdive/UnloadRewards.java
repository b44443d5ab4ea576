/*
 * Unloads a finished deep-dive submarine's rewards into the tank. A lazily built singleton
 * collects the dive's reward artifacts, either from the active event or, if that list is empty,
 * from the persisted "submarine_rewards" table. It then drops one animated box per artifact. Each
 * box credits bucks, XP, coins, sonar or a store item and removes that artifact's row from the
 * reward table. Control loops through getRewardedItems, checkIsTankFullAndAddToRewards, dropBox,
 * checkAndAwardRewards, applyArtifactAnimation and startPointsAnimation, counting rewardCount down
 * to zero. Fish eggs are held back and placed afterwards through addRewardedFishInTank.
 * startNormalGame then resets the dive state, shows the result popup and posts the points to the
 * leaderboard.
 */
package com.dalrinor.tapfish.deepdive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.engine.animation.Animation;
import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.animation.events.AnimationEvent;
import com.dalrinor.engine.animation.listeners.AnimationListener;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.AnimationsManager;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.TapFishSoundManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.animation.TFDeepDiveEventAnimations;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.DeepDiveCollectionRewardStateTable;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.deepdive.state.DeepDiveSubmireClamPickOrderTable;
import com.dalrinor.tapfish.deepdive.state.EventGiftRewardsTable;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.state.SubmarineRewards;
import com.dalrinor.tapfish.deepdive.ui.TFDeepDiveInventoryList;
import com.dalrinor.tapfish.deepdive.ui.TFEventCollectionsTab;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUp;
import com.dalrinor.tapfish.popup.DeepDiveTalkingPopUpBig;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.tank.VirtualItemTankListener;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class UnloadRewards {
	/**
	 * Artifacts of the current dive. getRewardedItems reads them from the end (index rewardCount -
	 * 1), and updateSubmarine clears the list once the unload finishes.
	 */
	private ArrayList<Artifact> currentRewards = null;
	/**
	 * Store items that could not be placed because a tank limit was reached. They are shown once,
	 * in the inventory popup raised by updateSubmarine.
	 */
	private ArrayList<StoreVirtualItem> moveToInventoryRewards = null;
	/**
	 * Numeric suffix added to submarineImagePath to pick the submarine texture. It starts at the
	 * reward count (or 2 on a flee), drops by one after each box, and is raised back to 1 before
	 * use if it reaches zero.
	 */
	private int submarineBitmapIndex = 1;
	private boolean isFlee = false;
	private boolean isSuper = false;
	/**
	 * Countdown of rewards still to drop. It selects the next artifact in currentRewards and
	 * doubles as the row index removed from rewardTable after a box is awarded.
	 */
	private int rewardCount;
	private Sprite boxSprite;
	private String submarineImagePath = "defaultsubmarine";
	/**
	 * Shared instance. It is set back to null when the result popup is claimed or timed out, so
	 * the next dive rebuilds all fields from the event.
	 */
	private static UnloadRewards unloadReward = null;
	private TFSubMarineSprite submarine = null;
	private SubmarineRewards rewardTable = null;
	/**
	 * Total points of the dive, cached in the "DeepDivePoints" preference by calPoints and shown
	 * in the result popup.
	 */
	private static int totalPoints = 0;
	/**
	 * Keeps the inventory popup to a single showing per instance.
	 */
	private boolean UIShowCall = false;
	/**
	 * True during the second phase, in which deferred fish eggs are placed. It routes box
	 * completion to unloadingFish instead of checkAndAwardRewards.
	 */
	private boolean unloadFish = false;
	/**
	 * Fish-egg artifacts skipped during the first pass of box drops and placed afterwards by
	 * addRewardedFishInTank.
	 */
	private ArrayList<Artifact> rewardedFish = null;
	private EventState eventState = null;
	/**
	 * Index of the rewardedFish entry currently being placed, always the last one in the list.
	 */
	private int rewardedFishSize;
	/**
	 * Index in currentRewards of the single artifact that drops when the dive ended in a flee.
	 */
	private int fleeIndex;

	/**
	 * Builds the unload state from the active event. Every field stays at its default if there is
	 * no event handler, no active event or no event state.
	 */
	private UnloadRewards() {
		submarine = TankManager.getInstance().getCurrentTank().getSubmarine();
		moveToInventoryRewards = new ArrayList<StoreVirtualItem>();
		rewardedFish = new ArrayList<Artifact>();

		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {

			DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();
			eventState = eventHandler.getCurrentEventState();

			if (event != null && eventState != null) {
				// When the event still holds this dive's reward list, it is used as is. With 3
				// rewards, rewardCount and the texture suffix both start at 3.
				currentRewards = event.getCurrentDiveRewards();
				rewardTable = (SubmarineRewards) eventState
						.getStateTable("submarine_rewards");

				TFPreferencesManager.getDefaultSharedPreferences();
				
				if (currentRewards != null && currentRewards.size() > 0) {

					rewardCount = currentRewards.size();
					submarineBitmapIndex = currentRewards.size();
					if (event.isWasSuperDive()) {
						submarineImagePath = "supersubmarine";
						isSuper = true;
					}
					// On a flee, only the artifact at fleeIndex is unloaded, and the submarine
					// texture is fixed to suffix 2.
					if (event.isWasFlee()) {
						fleeIndex = event.getFleeArrayIndex();
						isFlee = true;
						submarineBitmapIndex = 2;
					}
				} else {
					// Otherwise the list is rebuilt from the persisted reward table, looking up
					// each tuple's artifact id in the event's artifact map.
					if (eventState != null) {
						rewardTable = (SubmarineRewards) eventState
								.getStateTable("submarine_rewards");

						if (rewardTable != null && rewardTable.size() > 0) {
							// The loop variable shadows the rewardCount field. The field is only
							// set after the loop, from the rebuilt list's size.
							for (int rewardCount = 0; rewardCount < rewardTable
									.size(); rewardCount++) {
								SubmarineRewards.SubmarineRewardTuples submarineRewardTuples = rewardTable
										.get(rewardCount);
								if (submarineRewardTuples != null) {
									String artifactId = submarineRewardTuples
											.getArtifactId();
									Artifact artifact = event.getArtifacts()
											.get(artifactId);
									if (currentRewards == null) {
										currentRewards = new ArrayList<Artifact>();
									}
									currentRewards.add(artifact);
								}
							}

							rewardCount = currentRewards.size();
							submarineBitmapIndex = currentRewards.size();
						}
					}
				}

			}
		}

	}

	// Get points and add it to leaderboard
	private void addPoints(int points) {
		// Adds the dive's points to the user's leaderboard score. For example, a stored score of
		// 1200 plus 80 points submits 1280.
		LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
		if (leaderBoard != null) {
			LeaderBoardCurrentUserModel currentUserModel = leaderBoard
					.getCurrentUserDetails();
			if (currentUserModel != null) {
				// The sum is truncated to int before being widened to long, and setScore receives
				// an int.
				long score = (int) (currentUserModel.getScore() + points);
				if (EventHandler.getInstance() != null) {
					DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
					if (event != null) {
						// The score is only submitted when the event defines a positive maximum,
						// which is passed to setScore as the cap. Without a cap, nothing is
						// written.
						if (event.getMaxLeaderboardScore() > 0) {
							int maxScore = (int) event.getMaxLeaderboardScore();
							TFSharedPreferences shared = TFPreferencesManager.getDefaultSharedPreferences();
							if (currentUserModel.setScore((int) score,
									maxScore, leaderBoard.getLbDelegate(),
									leaderBoard.getLeaderBoardId())) {
								// The maximum-points message appears only when setScore returns
								// true and the SHOW_MAXIMUM_POINT_MSG preference is set.
								if (shared.getBoolean(
										"SHOW_MAXIMUM_POINT_MSG",
										false)) {
									TapFishUtil.showMaximumPointsMsg();
								}
							}

						}

					}

				}

			}
		}
	}

	// Show the points animation and credit the artifact's value
	private void applyArtifactAnimation(Artifact artifact) {

		// The floating "+points" label is skipped during a bulk unload. Otherwise it is centred on
		// the box's top edge: a box at x 300 and width 60 gives a label at x 330.
		if (!TFDeepDiveManager.isUnloadInProgress()) {
			if (boxSprite != null) {
				String points = "+" + artifact.getPoints();
				int x = (int) (boxSprite.getCurrentX() + boxSprite.getWidth() / 2f);
				int y = (int) boxSprite.getCurrentY();
				// startPointsAnimation also triggers the next step of the box loop. In a bulk
				// unload the loop is therefore not continued from here, and bulkUnload drives the
				// rewards itself.
				startPointsAnimation(points, x, y, artifact);
			}
		}

		// Currency values are stored as strings. They are parsed inside a runnable posted to the
		// main looper, so a non-numeric value throws NumberFormatException on the main thread
		// rather than here.
		if (artifact.getType() == Artifact.Types.BUCKS) {
			startSpriteAnimation(artifact);
			final String bucks = (String) artifact.getValue();

			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					int bucksValue = Integer.parseInt(bucks);
					UserManager.getInstance().updateGameBucks(bucksValue);
				}
			});

		} else if (artifact.getType() == Artifact.Types.XP) {
			startSpriteAnimation(artifact);
			final String xp = (String) artifact.getValue();
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					int Xp = Integer.parseInt(xp);
					UserManager.getInstance().updateGameXps(Xp);
				}
			});

		} else if (artifact.getType() == Artifact.Types.COINS) {
			startSpriteAnimation(artifact);
			final String coins = (String) artifact.getValue();
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					int Coins = Integer.parseInt(coins);
					UserManager.getInstance().updateGameCoins(Coins);
				}
			});

		} else if (artifact.getType() == Artifact.Types.SONAR) {

			// A sonar reward raises the event's sonar count. The new count is mirrored into the
			// first event_statistics tuple, and a zeroed tuple is created first if the table is
			// empty.
			startSpriteAnimation(artifact);

			if (EventHandler.getInstance() != null) {
				DeepDiveEvent event = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
				if (event != null) {
					int count = event.getNoOfSonar();
					count = count + Integer.parseInt((String) artifact.getValue());
					event.setNoOfSonar(count);

					EventState eventState = EventHandler.getInstance().getCurrentEventState();

					if (eventState != null) {
						EventStatistics eventStatisticsTable = (EventStatistics) eventState
								.getStateTable("event_statistics");

					
							EventStatistics.EventStatisticsTuple eventStatistics = null;

							if (eventStatisticsTable != null) {
								if (eventStatisticsTable.isEmpty()) {
									eventStatistics = new EventStatistics.EventStatisticsTuple(
											0, 0, false, false, 0, 0L, false);
									eventStatisticsTable.add(eventStatistics);
								} else {
									eventStatistics = eventStatisticsTable
											.get(0);
								}
								eventStatistics.setNoOfSonar(count);
							}

							// The event state is saved even when the statistics table is missing,
							// so the event's own count change is the only change in that case.
							EventHandler.getInstance().updateEventState(eventState);
					}

				}

			}
		}

	}

	/**
	 * Fills totalPoints once per dive. It reads the cached "DeepDivePoints" value, and only if
	 * that is 0 does it sum the points of every artifact in the reward table, saving the running
	 * total after each one. With artifacts worth 50 and 30, the stored value becomes 80, and later
	 * calls read 80 and skip the loop.
	 */
	public static void calPoints() {
		EventHandler eventHandler = EventHandler.getInstance();

		if (eventHandler != null) {

			DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();
			EventState eventState = eventHandler.getCurrentEventState();

			if (event != null) {
				event.getCurrentDiveRewards();
				SubmarineRewards rewardTable = (SubmarineRewards) eventState
						.getStateTable("submarine_rewards");

				TFSharedPreferences sharedPreferences = TFPreferencesManager
						.getDefaultSharedPreferences();

				totalPoints = sharedPreferences.getInteger("DeepDivePoints", 0);

				if (totalPoints == 0) {
					for (int rewardCount = 0; rewardCount < rewardTable.size(); rewardCount++) {
						SubmarineRewards.SubmarineRewardTuples submarineRewardTuples = rewardTable
								.get(rewardCount);
						if (submarineRewardTuples != null) {
							String artifactId = submarineRewardTuples
									.getArtifactId();
							Artifact artifact = event.getArtifacts().get(artifactId);
							totalPoints += artifact.getPoints();
							sharedPreferences.putInteger("DeepDivePoints", totalPoints);

						}
					}
				}
			}
		}

	}

	// Award the artifact and remove it from the reward table
	private void checkAndAwardRewards(Artifact artifact) {

		// Runs when a box animation ends outside the fish phase. By then
		// checkIsTankFullAndAddToRewards has already decremented rewardCount, so rewardCount
		// equals the index of the artifact just dropped.
		if (artifact != null) {

			if (artifact.getType() == Artifact.Types.ITEM
					&& !artifact.isSpecialItem()) {

				StoreVirtualItem stItem = (StoreVirtualItem) artifact.getValue();

				if (stItem != null) {

					addReward(stItem);

					// The row is removed only outside a bulk unload, because bulkUnload clears
					// every row itself. Example with 3 rewards: the first box uses artifact index
					// 2, rewardCount becomes 2, and row 2 is removed here.
					if (!TFDeepDiveManager.isUnloadInProgress()) {
						if (rewardTable != null && rewardTable.size() > 0){
							// A flee unloads a single artifact, so the first row is removed and
							// the countdown is zeroed.
							if (isFlee) {
								rewardTable.remove(0);
								EventHandler.getInstance().updateEventState(eventState);
								rewardCount = 0;
							} else if (rewardCount < rewardTable.size()
									&& rewardCount >= 0) {
								rewardTable.remove(rewardCount);
								EventHandler.getInstance().updateEventState(eventState);
							}
						}
					}
				}
			} else if (artifact.isSpecialItem()) {
				// Artifact is a special kind of item
				startSpriteAnimation(artifact);
				if (rewardCount < rewardTable.size() && rewardCount >= 0) {
					rewardTable.remove(rewardCount);
				}
				EventHandler.getInstance().updateEventState(eventState);
			}
			// In the fish phase, unloadingFish shows the points itself, so the currency and points
			// path is skipped.
			if (!unloadFish) {
				applyArtifactAnimation(artifact);
			}

		}

	}

	// Mark completed collections and update the event notification count
	private void setCollectionNotificationCount() {
		// Counts target collections that became complete in this dive and marks them in the
		// collection reward state. It then shows or hides the event notification badge with that
		// count.
		if (EventHandler.getInstance() != null) {

			DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance()
					.getActiveEvent();

			if (deepDiveEvent != null) {
				EventState eventState = EventHandler.getInstance()
						.getCurrentEventState();

				if (eventState != null) {
					DeepDiveCollectionRewardStateTable collectionRewardStateTable = (DeepDiveCollectionRewardStateTable) eventState
							.getStateTable("deep_dive_collection_reward_state");

					ArrayList<TargetCollection> collectionList = deepDiveEvent
							.getTargetCollection();
					Collectible collectible = null;
					int noOfTargetCollection = 0;
					int count = 0;
					int completedCollections = 0;
					if (collectionList != null) {
						noOfTargetCollection = collectionList.size();
						if (noOfTargetCollection > 0) {
							for (int targetIndex = 0; targetIndex < noOfTargetCollection; targetIndex++) {

								// A collection is treated as already rewarded when the first state
								// tuple holds 1 at the collection's index. Such collections are
								// not counted again.
								boolean isPreviousRewarded = false;

								if (collectionRewardStateTable != null
										&& !collectionRewardStateTable.isEmpty()) {
									DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple collectionStateTuple = collectionRewardStateTable
											.get(0);
									if (collectionStateTuple != null
											&& collectionStateTuple
													.getCollectionState() != null
											&& targetIndex < collectionStateTuple
													.getCollectionState()
													.size()
											&& collectionStateTuple
													.getCollectionState()
													.get(targetIndex) == 1) {
										isPreviousRewarded = true;
									}
								}

								TargetCollection collection = collectionList
										.get(targetIndex);

								if (collection != null) {

									ArrayList<Collectible> collectiblesList = collection
											.getCollectibles();

									if (collectiblesList != null) {
										int collectibleListSize = collectiblesList
												.size();
										if (collectibleListSize > 0) {
											if (!isPreviousRewarded) {
												for (int collectiblesIndex = 0; collectiblesIndex < collectibleListSize; collectiblesIndex++) {
													collectible = collectiblesList
															.get(collectiblesIndex);
													// A collectible counts as met when its collected
													// count reaches its required count and the required
													// count is not zero.
													if (collectible != null
															&& collectible
																	.getCollectedArtifactCount() >= collectible
																	.getRequiredArtifactCount()
															&& collectible
																	.getRequiredArtifactCount() != 0) {
														count++;
													}
												}

												// A collection qualifies when exactly one fewer than
												// its collectible count meet the test. For example,
												// 5 collectibles with 4 met qualifies.
												if (count == collectibleListSize - 1) {
													completedCollections++;

													DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple collectionStateTuple;
													// The first state tuple is created on demand,
													// because every collection's state lives in the
													// tuple at index 0.
													if (collectionRewardStateTable
															.isEmpty()) {
														collectionStateTuple = new DeepDiveCollectionRewardStateTable.DeepDiveCollectionStateTuple(
																null);
														collectionRewardStateTable
																.add(collectionStateTuple);
													} else {
														collectionStateTuple = collectionRewardStateTable
																.get(0);
													}

													// The follow-up steps run only when
													// addToCollectionDetailList returns true. Those
													// steps are: flagging the event as
													// collection-complete, updating the level detail for
													// matching event versions, queuing an unclaimed
													// reward and logging the collection. The collectible
													// passed on is the last one examined in the loop
													// above.
													boolean collectionAdded = collectionStateTuple
															.addToCollectionDetailList(
																	targetIndex,
																	0);

													if (collectionAdded) {
														((DeepDiveEvent) EventHandler
																.getInstance()
																.getActiveEvent())
																.setCollectionComplete(true);

														if (EventHandler
																.getInstance() != null
																&& EventHandler
																		.getInstance()
																		.getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
															TFDeepDiveManager
																	.updateDeepDiveLevelDetail(targetIndex);
														}

														PostEventGiftingManager
																.getInstance()
																.addUnclaimedRewardToActiveEvent(
																		collectible);
														TFEventCollectionsTab
																.logFlurryEventCompletesACollection(Integer
																		.toString(targetIndex + 1));
													}
													EventHandler.getInstance()
															.updateEventState(
																	eventState);
												}
												// The tally is reset so each collection is counted
												// on its own.
												count = 0;
											}
										}
									}
								}
							}
						}
					}

					// The badge count is the number of collections that met the test in this pass,
					// whether or not their state entry was newly added.
					final int notificationCount = completedCollections;

					// Badge updates are posted to the main looper. A count of zero hides the
					// badge.
					if (notificationCount > 0) {
						deepDiveEvent.setNotificationCount(notificationCount);
						if (TapFishActivity.getActivity()
								.getEventNotificationText() != null) {
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {

										@Override
										public void run() {
											TapFishActivity
													.getActivity()
													.getEventNotificationText()
													.setText(
															Integer.toString(notificationCount));
											TapFishActivity
													.getActivity()
													.getEventNotificationText()
													.setVisibility(View.VISIBLE);
										}
									});
						}
					} else {
						if (TapFishActivity.getActivity()
								.getEventNotificationText() != null) {
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {

										@Override
										public void run() {
											TapFishActivity
													.getActivity()
													.getEventNotificationText()
													.setVisibility(
															View.INVISIBLE);
										}
									});
						}
					}

				}
			}

		}

	}

	// check Tank is full or not
	private void checkIsTankFull(Artifact artifact) {
		// Used by bulkUnload to place an item at once, or to send it to inventory when the tank is
		// at a limit. Fish eggs need fewer than 50 fish and fewer than 25 fish types. Plants need
		// fewer than 13 plant types or an already present type, and decorations fewer than 12
		// types or an already present type. Food bricks are placed only when none exists, and
		// other stores are placed directly. A new plant with 13 types present goes to inventory.
		if (artifact.getType() == Artifact.Types.ITEM) {

			StoreVirtualItem stItem = (StoreVirtualItem) artifact.getValue();

			if (stItem != null && !artifact.isSpecialItem()) {
				if (stItem.getStoreName().equals("Fish Eggs")) {
					if (TankManager.getInstance().getCurrentTank()
							.getFishCount() < 50
							&& TankManager.getInstance().getCurrentTank().fishTypes
									.size()< 25) {
						addReward(stItem);
					} else {
						moveToInventoryRewards.add(stItem);
					}
				} else if (stItem.getStoreName().equals("Plant")) {
					if (TankManager.getInstance().getCurrentTank().plantTypes
							.size() < 13
							|| TankManager.getInstance().getCurrentTank().plantTypes
									.contains(stItem)) {
						addReward(stItem);
					} else {
						moveToInventoryRewards.add(stItem);
					}
				} else if (stItem.getStoreName().equals(
						"Decorations")) {
					if (TankManager.getInstance().getCurrentTank().decorationTypes
							.size() < 12
							|| TankManager.getInstance().getCurrentTank().decorationTypes
									.contains(stItem)) {
						addReward(stItem);
					} else {
						moveToInventoryRewards.add(stItem);
					}

				} else if (stItem.getStoreName().equals(
						"Food Bricks")) {
					if (TankManager.getInstance().getCurrentTank()
							.isFoodBrickExists()) {
						moveToInventoryRewards.add(stItem);
					} else {
						addReward(stItem);

					}

				} else {
					addReward(stItem);
				}
			} else if (artifact.isSpecialItem()) {

				// Artifact is a special kind of item
				startSpriteAnimation(artifact);

			}
		}

	}

	/**
	 * Decides what to do with the next artifact in the box loop. Fish eggs are deferred to
	 * rewardedFish without a box. Plants, decorations and food bricks over their tank limit are
	 * also recorded for the inventory popup. Every non-egg artifact then drops a box.
	 */
	private void checkIsTankFullAndAddToRewards(Artifact artifact) {

		boolean rewardedFishAdded = false;

		if (artifact.getType() == Artifact.Types.ITEM) {

			StoreVirtualItem stItem = (StoreVirtualItem) artifact.getValue();

			if (stItem != null && !artifact.isSpecialItem()) {
				if (stItem.getStoreName().equals("Fish Eggs")) {
						rewardedFish.add(artifact);
						rewardedFishAdded = true;
						// No box drops for a deferred egg, so the countdown is decremented here.
						// On a flee the egg is the only reward, so its row is removed and the
						// countdown ends.
						rewardCount--;
						if (rewardTable != null 
								&& rewardTable.size() > 0 
								&& isFlee) {
								rewardTable.remove(0);
								EventHandler.getInstance().updateEventState(eventState);
								rewardCount = 0;
						}

				} else if (stItem.getStoreName().equals(
						"Plant")) {
					if (TankManager.getInstance().getCurrentTank().plantTypes
							.size() >= 13
							&& !TankManager.getInstance().getCurrentTank().plantTypes
									.contains(stItem)) {
						moveToInventoryRewards.add(stItem);
					}
				} else if (stItem.getStoreName().equals("Decorations")) {
					if (TankManager.getInstance().getCurrentTank().decorationTypes
							.size() >= 12
							&& !TankManager.getInstance().getCurrentTank().decorationTypes
									.contains(stItem)) {
						moveToInventoryRewards.add(stItem);
					}

				} else if (stItem.getStoreName().equals(
						"Food Bricks")) {
					if (TankManager.getInstance().getCurrentTank()
							.isFoodBrickExists()) {
						moveToInventoryRewards.add(stItem);
					}
				}
			}
		}

		// Example with rewards [coin, egg] and a countdown of 2: index 1 is the egg, which is
		// deferred, and the countdown becomes 1. Index 0, the coin, then drops a box, and the
		// countdown becomes 0. The next getRewardedItems call sees the countdown below 1 and calls
		// stopDropingBox, which places the egg.
		if (!rewardedFishAdded) {
			dropBox(artifact);
			rewardCount--;
		} else {
			getRewardedItems();
		}
	}

	// Drop the box in tank
	private void dropBox(final Artifact artifact) {

		// Spawns a closed box sprite and plays a drop animation. After the drop, an in-place frame
		// animation plays, and when it ends the artifact is awarded.
		Bitmap bitmap = TextureManager.getInstance().getBitmap("wodden_box_closed");

		// The default spot is the horizontal center, 54 above the vertical center.
		int boxY = (int) (GameUIManager.screenHeight / 2f - 54);
		int boxX = (int) (GameUIManager.screenWidth / 2f);
		

		// When the submarine has a bitmap, the box starts at the submarine's x and half its height
		// above its y. A submarine at y 400 with height 120 gives a box y of 340.
		if (submarine != null && submarine.getBitmap() != null) {

			boxY = (int) (submarine.getCurrentY() - (submarine.getHeight() / 2f));
			boxX = (int) (submarine.getCurrentX());
		}

		// The box is kept in a field because the points label, the artifact sprite and
		// unloadingFish all position themselves from it.
		boxSprite = new Sprite(bitmap, boxX, boxY, 1f);

		TankManager.getInstance().getCurrentTank().AddInClamLayer(boxSprite);

		Animation dropAnimation = TFDeepDiveEventAnimations.getInstance()
				.dropAnimation(boxSprite);

		dropAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onStart(AnimationEvent animEvent) {
				// The suffix is raised to at least 1 before building the texture name, for example
				// "defaultsubmarine" + 3.
				if (submarineBitmapIndex <= 0) {
					submarineBitmapIndex = 1;
				}
				submarine.setBitmap(TapFishUtil.scaledBitmap(TextureManager.getInstance()
						.getBitmap(
								submarineImagePath + submarineBitmapIndex)));
			}

			@Override
			public void onEnd(final AnimationEvent animEvent) {

				// The start and end points are the same, so this animation only plays the
				// "wodden_box_" frames in place for 500.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						animEvent.getSprite().getCurrentX(),
						animEvent.getSprite().getCurrentY(),
						animEvent.getSprite().getCurrentX(),
						animEvent.getSprite().getCurrentY(), 500f, true);

				translateAnimation.setBitmapFrames(TextureManager
						.getInstance().getBitmapFrames("wodden_box_"));
				translateAnimation.setBitmapFrameChangeDuration(1);

				translateAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onStart(AnimationEvent animEvent) {
						if (TapFishSoundManager.getInstance().isMusicOn)
							TapFishSoundManager.getInstance().playTickSound(
									R.raw.crate_smash_09);
					}

					@Override
					public void onEnd(final AnimationEvent animEvent) {
						// The phase flag chooses the handler: deferred fish go to unloadingFish,
						// and every other artifact goes to checkAndAwardRewards.
						if (unloadFish) {
							unloadingFish(artifact);
						} else {
							checkAndAwardRewards(artifact);
						}
						// The texture suffix goes down once per box, after the artifact is
						// handled.
						submarineBitmapIndex--;
						TankManager.getInstance().removeFromClamLayer(
								animEvent.getSprite());
					}
				});

				animEvent.getSprite().startAnimation(translateAnimation);

			}
		});

		boxSprite.startAnimation(dropAnimation);
	}


	// Drop empty box in tank
	private void dropEmptyBox() {

		// Drops a box that carries no artifact. Once its frames finish, the box is removed,
		// startNormalGame is called and the sprite's final bitmap is recycled. stopUnloading uses
		// it when the tank is full.
		Bitmap bitmap = TextureManager.getInstance().getBitmap("wodden_box_closed");

		int boxY = (int) (GameUIManager.screenHeight / 2f - 54);
		int boxX = (int) (GameUIManager.screenWidth / 2f);
		

		if (submarine != null && submarine.getBitmap() != null) {

			boxY = (int) (submarine.getCurrentY() - (submarine.getHeight() / 2f));
			boxX = (int) (submarine.getCurrentX());
		}

		final Sprite emptyBoxSprite = new Sprite(bitmap, boxX, boxY, 1f);

		TankManager.getInstance().getCurrentTank().AddInClamLayer(emptyBoxSprite);

		Animation dropAnimation = TFDeepDiveEventAnimations.getInstance()
				.dropAnimation(emptyBoxSprite);

		dropAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onStart(AnimationEvent animEvent) {

			}

			@Override
			public void onEnd(final AnimationEvent animEvent) {

				TranslateAnimation translateAnimation = new TranslateAnimation(
						animEvent.getSprite().getCurrentX(),
						animEvent.getSprite().getCurrentY(),
						animEvent.getSprite().getCurrentX(),
						animEvent.getSprite().getCurrentY(), 450f, true);

				translateAnimation.setBitmapFrames(TextureManager
						.getInstance().getBitmapFrames("wodden_box_"));
				translateAnimation.setBitmapFrameChangeDuration(1);

				translateAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onStart(AnimationEvent animEvent) {
						if (TapFishSoundManager.getInstance().isMusicOn) {
							TapFishSoundManager.getInstance().playTickSound(
									R.raw.crate_smash_09);
						}
					}

					@Override
					public void onEnd(final AnimationEvent animEvent) {
						TankManager.getInstance().removeFromClamLayer(
								animEvent.getSprite());
						startNormalGame();
						Bitmap destroyBitmap = animEvent.getSprite().getBitmap();
						if (destroyBitmap != null) {
							destroyBitmap.recycle();
						}
					}
				});

				animEvent.getSprite().startAnimation(translateAnimation);

			}
		});

		emptyBoxSprite.startAnimation(dropAnimation);
	}

	// get the Instance of the class
	public static UnloadRewards getInstance() {
		// The instance is created lazily. calPoints runs on every call, so totalPoints is
		// refreshed from the preference each time.
		if (unloadReward == null) {
			unloadReward = new UnloadRewards();
		}
		calPoints();
		return unloadReward;
	}

	// Start game when all rewards are added to tank or collection
	private void startNormalGame() {

		// Ends the unload: empties and saves the reward table, drops any deferred fish, clears the
		// event's unloading flag and hides the dialog on the main thread.
		if (rewardTable != null)
			rewardTable.clear();

		EventHandler.getInstance().updateEventState(eventState);
		rewardedFish.clear();
		((DeepDiveEvent) EventHandler.getInstance().getActiveEvent())
				.setUnLoadingStart(false);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				DialogManager.getInstance().hide();
			}
		});

		if (submarine != null) {
			// One ticket is used per unload, never going below 0. The clam layer becomes touchable
			// again afterwards.
			if (submarine.getNoOfTicketsContain() > 0) {
				submarine.setNoOfTicketsContain(submarine
						.getNoOfTicketsContain() - 1);
			}
			TankManager.getInstance().getCurrentTank().getClamLayer()
					.setTouchEnabled(true);

			// updateSubmarine runs before subUsedEventGift, so the result popup is queued before
			// the used gift is removed.
			updateSubmarine();
			subUsedEventGift();
		}

		// The player's score is re-inserted into the leaderboard only when the event is active for
		// the user's level at the current time and has a virtual item. The event version is sent
		// as a string.
		if (EventHandler.getInstance() != null) {
			Event activeEvent = EventHandler.getInstance().getActiveEvent();
			boolean isEventActive = EventHandler.getInstance().isEventActive(
					UserManager.getInstance().level,
					GameTimeUtil.getInstance().getCurrentTime());

			if (activeEvent != null && isEventActive) {
				IStoreItemModel itemModel = activeEvent.getEventVirtualItem();
				if (itemModel != null) {
					String virtualItemId = itemModel.getId();
					int eventVersion = activeEvent.getEventVersion();

					if (Gapi.getInstance().getLeaderBoard() != null) {

						LeaderBoardCurrentUserModel currentUserModel = Gapi
								.getInstance().getLeaderBoard()
								.getCurrentUserDetails();

						if (UserManager.getInstance().userInformation != null
								&& currentUserModel != null) {
							currentUserModel
									.setName(UserManager.getInstance().userInformation.name);
						}

						if (currentUserModel != null) {
							Gapi.getInstance()
									.getLeaderBoard()
									.insertPlayer(

											(int) currentUserModel.getScore(),
											currentUserModel.getName(),
											GameTimeUtil.getInstance()
													.getCurrentTime(),

											String.valueOf(eventVersion),
											virtualItemId

									);
						}
					}

				}
			}
		}

		// Resets the dive level in the first level-detail tuple to 0 and clears the event's
		// pending dive rewards, so the next dive starts from level 0.
		if (EventHandler.getInstance() != null) {
			EventState eventState = EventHandler.getInstance().getCurrentEventState();
			if (eventState != null) {
				DeepDiveLevelDetailTable deepDiveTable = (DeepDiveLevelDetailTable) eventState.getStateTable("deep_dive_level_detail");

				DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();

				if (deepDiveTable != null && !deepDiveTable.isEmpty()) {
					DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple detailTuple = deepDiveTable.get(0);
					if (detailTuple != null) {
						detailTuple.setDiveLevel(0);
						EventHandler.getInstance().updateEventState(eventState);
					}
				}

				if (deepDiveEvent != null) {
					if (deepDiveEvent.getPendingDiveRewards() != null) {
						deepDiveEvent.getPendingDiveRewards().clear();
						deepDiveEvent.setDiveLevelNo(0);
					}

				}
			}
		}

	}

	// Start animation of points rewarded.
	private void startPointsAnimation(final String str, final int startX,
			final int startY, final Artifact artifact) {
		// Runs on the main looper. A points sprite appears only for artifacts worth more than 0
		// points. The call then advances the loop: a flee stops after its single artifact, and
		// otherwise the next box is requested unless the fish phase is running.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (artifact.getPoints() > 0) {
					RewardEventPointsSprite pointsSprite = new RewardEventPointsSprite(
							null, startX, startY, 0f);
					pointsSprite.applyAnimation(str, 500, 400);
					TankManager.getInstance().getCurrentTank()
							.AddInClamLayer(pointsSprite);
				}
				if (isFlee) {
					stopUnloading();
				} else if (!unloadFish){
					getRewardedItems();
				}
			}
		});

	}

	// Animate Rewarded Artifacts
	private void startSpriteAnimation(Artifact artifact) {

		// Skipped during a bulk unload. It needs boxSprite, because the artifact's sprite starts
		// at the box and animates from 40 to the right of it. The sprite leaves the clam layer
		// when the animation ends.
		if (!TFDeepDiveManager.isUnloadInProgress()) {
			if (artifact != null) {
				Bitmap bitmap = artifact.getArtifactBitmap();

				if (bitmap != null) {
					Sprite sprite = new com.dalrinor.engine.sprites.Sprite(
							bitmap, boxSprite.getCurrentX(),
							boxSprite.getCurrentY(), 0f);
					TankManager.getInstance().getCurrentTank()
							.AddInClamLayer(sprite);
					Animation translateAnimation = new TranslateAnimation(
							boxSprite.getCurrentX() + 40,
							boxSprite.getCurrentY(), 10, 100, 1000, false);

					translateAnimation
							.setAnimationListener(new AnimationListener() {

								@Override
								public void onStart(AnimationEvent animEvent) {

								}

								@Override
								public void onEnd(AnimationEvent animEvent) {
									TankManager
											.getInstance()
											.getCurrentTank()
											.removeFromClamLayer(
													animEvent.getSprite());
								}
							});
					sprite.startAnimation(translateAnimation);
				}
			}
		}

	}

	// Method to stop unloading tank
	private void stopUnloading() {
		// Every branch leads to startNormalGame exactly once, either directly or after an empty
		// box smashes. An empty box drops when the fish phase ends with 50 or more fish, or when
		// there are 25 or more fish types in either phase.
		if (unloadFish
				&& TankManager.getInstance().getCurrentTank().getFishCount() >= 50) {
			dropEmptyBox();
			unloadFish = false;
		} else if (TankManager.getInstance().getCurrentTank().fishTypes.size() >= 25) {
			dropEmptyBox();
			unloadFish = false;
		} else {
			startNormalGame();
		}
	}

	// Remove the used event gift from the unused rewards table
	private void subUsedEventGift() {

		// Consumes one unused event gift. If the clam pick-order table exists and has rows, its
		// first row is removed, and the unused reward with that row's clam virtual id is deleted.
		// If the pick-order table is missing, the first unused reward is deleted. An empty
		// pick-order table or no matching id deletes nothing.
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			EventState eventState = eventHandler.getCurrentEventState();
			if (eventState != null) {

				EventGiftRewardsTable rewardsTable = (EventGiftRewardsTable) eventState
						.getStateTable("event_unused_rewards_table");

				DeepDiveSubmireClamPickOrderTable clamPickOrderTable = (DeepDiveSubmireClamPickOrderTable) eventState
						.getStateTable("deep_dive_submirine_clam_pick_order");

				int usedGiftIndex = -1;

				if (clamPickOrderTable != null) {
					if (clamPickOrderTable.size() > 0) {
						int clamVirtualId = clamPickOrderTable.get(0)
								.getClamVirtualId();

						clamPickOrderTable.remove(0);
						for (int i = 0; i < rewardsTable.size(); i++) {
							if (rewardsTable.get(i).getVirtualItemId() == clamVirtualId) {
								usedGiftIndex = i;
								break;
							}
						}
					}
				} else {
					usedGiftIndex = 0;
				}

				if (rewardsTable != null && rewardsTable.size() > 0) {
					if (usedGiftIndex > -1) {
						rewardsTable.remove(usedGiftIndex);
						eventHandler.updateEventState(eventState);
					}

				}

			}
		}

	}

	// Unloading fish if found
	private void unloadingFish(final Artifact artifact) {
		// Runs on the UI thread after a fish box lands. It hatches the egg at the bottom centre
		// (screenWidth / 2 - 50, screenHeight - 80) and shows its points at the box. It then drops
		// the entry and continues with the remaining fish.
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (rewardedFish.size() > 0 && rewardedFishSize >= 0) {
					if (artifact.getType() == Artifact.Types.ITEM) {
						StoreVirtualItem stItem = (StoreVirtualItem) artifact
								.getValue();

						if (stItem.getStoreName().equals(
								"Fish Eggs")) {
							TankManager.getInstance().addFish(stItem,
									(int) GameUIManager.screenWidth / 2 - 50,
									(int) GameUIManager.screenHeight - 80, true,
									true, new VirtualItemTankListener() {

										@Override
										public void onSuccess() {
										}

										@Override
										public void onFailure() {
										}
									});
						}
						RewardEventPointsSprite pointsSprite = new RewardEventPointsSprite(
								null, boxSprite.getCurrentX(),
								boxSprite.getCurrentY(), 0f);

						int points = artifact.getPoints();
						pointsSprite.applyAnimation("+" + points, 500, 400);
						TankManager.getInstance().getCurrentTank()
								.AddInClamLayer(pointsSprite);
					}

					// Removes by index, so this drops the last list entry. addRewardedFishInTank
					// then recomputes the index from the new size, which overrides the decrement
					// below.
					rewardedFish.remove(rewardedFishSize);
					rewardTable.remove(artifact);
					EventHandler.getInstance().updateEventState(eventState);
					rewardedFishSize--;
					addRewardedFishInTank();

				}

			}
		});

	}

	// Method to check if fish is rewarded and it fills your tank.
	private void addRewardedFishInTank() {
		// Places deferred fish from the end of the list. If the tank has room, it drops a box that
		// finishes in unloadingFish. Otherwise the egg goes to inventory and the next one is tried
		// recursively. With 3 deferred eggs and 50 fish, all 3 go to inventory in turn, and then
		// stopUnloading runs.
		if (rewardedFish != null && rewardedFish.size() > 0) {
			// Only fish eggs are ever added to rewardedFish, so an entry that is not an egg is
			// left untouched.
			unloadFish = true;
			rewardedFishSize = rewardedFish.size() - 1;
			Artifact artifact = rewardedFish.get(rewardedFishSize);
			if (rewardedFishSize >= 0 && artifact != null
					&& artifact.getType() == Artifact.Types.ITEM) {
				StoreVirtualItem stItem = (StoreVirtualItem) artifact
						.getValue();
				if (stItem != null) {
					if (stItem.getStoreName().equals(
							"Fish Eggs")) {
						if (TankManager.getInstance().getCurrentTank()
								.getFishCount() < 50
								&& TankManager.getInstance().getCurrentTank().fishTypes
										.size()< 25) {
							dropBox(artifact);
						} else {
							moveToInventoryRewards.add(stItem);
							rewardedFish.remove(rewardedFishSize);
							rewardedFishSize--;
							addRewardedFishInTank();
						}
					}
				}
			}
		} else {
			rewardedFish.clear();
			stopUnloading();
		}
	}

	// Reset the submarine and show the dive result popup, plus the inventory
	// popup for rewards that did not fit into the tank.
	private void updateSubmarine() {

		// This method shows the Dive complete dialog.
		TapFishActivity.getActivity().showFirstDiveCompleteDialog();

		// Runs before the popup is chosen, because it sets the event's collection-complete flag
		// that the runnable below reads.
		setCollectionNotificationCount();

		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// On the main thread, the submarine is reset, the dive list cleared and game
				// operations disabled. The texture goes back to suffix 1 of the normal or super
				// image.
				submarine.updateSubmarine();
				currentRewards.clear();
				TapFishActivity.getActivity().DisableAllOperations();

				if (isSuper) {
					submarine.setBitmap(TapFishUtil.scaledBitmap(TextureManager.getInstance().getBitmap(
								"supersubmarine1")));
				} else {
					submarine.setBitmap(TapFishUtil.scaledBitmap(TextureManager.getInstance()
							.getBitmap("defaultsubmarine1")));
				}

				// A completed collection gets the large popup with a Claim button. Claiming resets
				// the singleton and cached points, sends the submarine out again or home depending
				// on remaining tickets, clears the flag and opens the event UI.
				boolean eventDive = ((DeepDiveEvent) EventHandler.getInstance().getActiveEvent()).isCollectionComplete();
				if (eventDive) {

					new AnimationsManager()
							.startConfetti(TapFishConstant.confettiAnimationType.starsConfetti);
					TapFishSoundManager.getInstance().playTickSound(
							R.raw.chimes);

					Display display = ((Activity)BaseActivity.getContext()).getWindowManager().getDefaultDisplay();

		    		// The popup size is scaled from an 800 x 480 reference using the long and
		    		// short display sides. A 1600 x 960 display gives 740 x 400.
		    		int width = Math.max(display.getWidth(),display.getHeight());
		    		int height = Math.min(display.getWidth(),display.getHeight());

					int mediaWidth = 370 * width / 800;
		    		int mediaHeight = 200 * height / 480;
			    		// The popup offsets are relative to the screen centre horizontally and to
			    		// the submarine vertically.
			    		int mediaPosX = (int) (TapFishUtil.getScaledX(460) - GameUIManager.screenWidth / 2f);
			    		int mediaPosY = (int) (TapFishUtil.getScaledY(155.0F)- submarine.getCurrentY());

					long leaderclasspoint = 0 ;


					LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();

					if (leaderBoard != null) {
						LeaderBoardCurrentUserModel currentUserModel = leaderBoard
								.getCurrentUserDetails();
						if (currentUserModel != null) {
							// The total shown is the current score plus this dive's points, read
							// before addPoints submits them.
							leaderclasspoint = currentUserModel.getScore() + totalPoints;
						}
					}

					PopUpManager.getInstance().show(DeepDiveTalkingPopUpBig.class,
							mediaPosX, mediaPosY, mediaWidth, mediaHeight,
						"You have earned "+totalPoints+" points in this dive mission.\nYour total Leaderboard points: "+leaderclasspoint+".",
							"What a great dive! \nYou've won a reward.", "Claim",
							
							
							
							new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PopUpManager.getInstance().hide(DeepDiveTalkingPopUpBig.class);
							unloadReward=null;
							TFSharedPreferences loadSharedPref = TFPreferencesManager
									.getDefaultSharedPreferences();
							loadSharedPref.putInteger("DeepDivePoints", 0);

							if (submarine.getNoOfTicketsContain() > 0) {
								submarine.randomAnimation();
							} else {
								submarine
								.goSubmarineToHomeAnimation(isSuper);
							}
							((DeepDiveEvent) EventHandler.getInstance().getActiveEvent())
							.setCollectionComplete(false);

							TapFishActivity.getActivity().showEventButtonProgressBar();
							TapFishActivity
							.getActivity().showDeepDiveEventUI(1);
						}
					});
					addPoints(totalPoints);
					// For Quest
					TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionCompleteFestivalGoal, "4");


				} else {

					// Without a completed collection, the small popup is shown and game operations
					// are re-enabled.
					Display display = ((Activity)BaseActivity.getContext()).getWindowManager().getDefaultDisplay();

					int width = Math.max(display.getWidth(),display.getHeight());
					int height = Math.min(display.getWidth(),display.getHeight());

					int mediaWidth = 370 * width / 800;
					int mediaHeight = 200 * height / 480;

						int mediaPosX = (int) (TapFishUtil.getScaledX(490) - GameUIManager.screenWidth / 2f);
					int mediaPosY = (int) (TapFishUtil.getScaledY(155.0F)- submarine.getCurrentY());

					long leaderclasspoint = 0 ;

					LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();

					if (leaderBoard != null) {
						LeaderBoardCurrentUserModel currentUserModel = leaderBoard
								.getCurrentUserDetails();
						if (currentUserModel != null) {
							leaderclasspoint = currentUserModel.getScore() + totalPoints;
						}
					}


					PopUpManager.getInstance().show(DeepDiveTalkingPopUp.class, mediaPosX,
							mediaPosY, mediaWidth, mediaHeight,
							"", "You have earned "+totalPoints+" points in this \ndive mission.\nYour total Leaderboard points: "+leaderclasspoint+".", "", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PopUpManager.getInstance().hide(DeepDiveTalkingPopUp.class);
							if (submarine.getNoOfTicketsContain() > 0) {
								submarine.randomAnimation();
							} else if(!((DeepDiveEvent) EventHandler
									.getInstance().getActiveEvent())
									.isCollectionComplete()){
								submarine.goSubmarineToHomeAnimation(isSuper);
							}

						}
					});

					addPoints(totalPoints);
					TapFishActivity.getActivity().EnableAllOperations();


					// Close the popup after the configured stay interval (5 seconds by default)
					ConnectResponseModel model = GapiConfig.getInstance().responseObject;
					// The stay time comes from the "submarineStayInterval" custom attribute, in
					// seconds, and falls back to 5 when absent or unparsable. A value of 7 gives
					// 7000 ms.
					int currentWaitTime = 5;
					if (model != null) {
						HashMap<String, String> map = model.getCustomAttributesMap();
						if (map != null) {
							currentWaitTime = TapFishUtil.parseInt(map.get("submarineStayInterval"), 5);
						}
					}
					
					int mCountdown = currentWaitTime*1000;

					
					// The tick interval equals the total, so the timer acts as a single delayed
					// call to onFinish.
					new CountDownTimer(mCountdown, mCountdown) {

						@Override
						public void onTick(long millisUntilFinished) {
							
						}

						@Override
						public void onFinish() {

							PopUpManager.getInstance().hide(DeepDiveTalkingPopUp.class);
							// Repeats the click handler's submarine dispatch. It also resets the
							// singleton and cached points, which the small popup's click handler
							// does not do.
							if (submarine.getNoOfTicketsContain() > 0) {
								submarine.randomAnimation();
							} else if(!((DeepDiveEvent) EventHandler
									.getInstance().getActiveEvent())
									.isCollectionComplete()){
								submarine.goSubmarineToHomeAnimation(isSuper);
							}
							

							unloadReward=null;
							TFSharedPreferences loadSharedPref = TFPreferencesManager
									.getDefaultSharedPreferences();
							loadSharedPref.putInteger("DeepDivePoints", 0);
							
							System.gc();

						}
					}.start();
				}

				// Items that did not fit are offered once in the inventory popup, guarded by
				// UIShowCall.
				if (moveToInventoryRewards != null
						&& moveToInventoryRewards.size() > 0 && !UIShowCall) {
					UIShowCall = true;
					new TFDeepDiveInventoryList().showInventoryPopUp(moveToInventoryRewards);

				}

			}

		});

	}

	// Method to bulk unload rewards.
	public void bulkUnload() {
		// Awards every reward-table row at once without box drops. The visual parts of the called
		// methods are skipped while TFDeepDiveManager reports an unload in progress, and this
		// method clears that flag only after the loop.
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) {
			DeepDiveEvent event = (DeepDiveEvent) eventHandler.getActiveEvent();

			EventState eventState = eventHandler.getCurrentEventState();

			if (event != null && eventState != null) {
				if (rewardTable != null && rewardTable.size() > 0) {

					for (int rewardCount = 0; rewardCount < rewardTable.size(); rewardCount++) {
						SubmarineRewards.SubmarineRewardTuples submarineRewardTuples = rewardTable
								.get(rewardCount);
						if (submarineRewardTuples != null) {
							String artifactId = submarineRewardTuples
									.getArtifactId();
							Artifact artifact = event.getArtifacts().get(
									artifactId);
							checkIsTankFull(artifact);
							applyArtifactAnimation(artifact);
						}
					}

					// Rows are removed from the last to the first so the remaining indices stay
					// valid during removal.
					for (int rewardCount = rewardTable.size() - 1; rewardCount >= 0; rewardCount--) {
						rewardTable.remove(rewardCount);
					}

					EventHandler.getInstance().updateEventState(eventState);
				}
			}
		}

		TFDeepDiveManager.setUnloadInProgress(false);

		// Removes any box left in the clam layer by an interrupted box loop before finishing.
		if (boxSprite != null) {
			TankManager.getInstance().getCurrentTank()
					.removeFromClamLayer(boxSprite);
		}
		startNormalGame();
	}

	// Method to get rewarded items
	public void getRewardedItems() {
		// Chooses the next artifact to unload. On a flee with rewards left, it takes the artifact
		// at fleeIndex and ends the countdown. A countdown of 0 ends box dropping. Otherwise it
		// takes index rewardCount - 1, so 3 rewards are dropped as 2, 1, 0. If the chosen artifact
		// is null or fleeIndex is out of range, nothing further runs.
		EventManager.getInstance().isSubReadyToUnload = true;
		if (currentRewards != null) {

			Artifact currentArtifact = null;

			if (isFlee && rewardCount > 0) {
				if (fleeIndex < currentRewards.size() && fleeIndex>=0) {
					currentArtifact = currentRewards.get(fleeIndex);
					rewardCount = 0;
				}
			} else if (rewardCount - 1 < 0) {
				stopDropingBox();
			} else if (rewardCount - 1 < currentRewards.size()){
				currentArtifact = currentRewards.get(rewardCount - 1);
			}

			if (currentArtifact != null) {
				checkIsTankFullAndAddToRewards(currentArtifact);
			}
		}

	}

	// Called once all boxes are dropped: unloads the rewarded fish, or stops
	// unloading.
	public void stopDropingBox() {

		// Does nothing when no dive rewards were loaded.
		if (currentRewards != null) {
			if (rewardedFish != null && rewardedFish.size() > 0) {
				addRewardedFishInTank();
			} else {
				stopUnloading();
			}
		}

	}

	// Add the rewarded item into the tank
	private void addReward(final StoreVirtualItem stItem) {
		// Runs on the UI thread and places the item according to its store name. Fish, plants,
		// decorations and food bricks go to the bottom centre (screenWidth / 2 - 50, screenHeight
		// - 80), and backgrounds go through BackgroundManager. Items with a null name or an
		// unlisted store name are ignored.
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (stItem != null && (stItem.getName() != null)) {

					if (stItem.getStoreName().equals("Fish Eggs")) {
						TankManager.getInstance().addFish(stItem, 
								(int) GameUIManager.screenWidth / 2 - 50,
								(int) GameUIManager.screenHeight - 80, true, true, new VirtualItemTankListener() {

									@Override
									public void onSuccess() {
									}

									@Override
									public void onFailure() {
									}
								});
					} else if (stItem.getStoreName().equals(
							"Backgrounds")) {

						new BackgroundManager().setBackground(true, true, false,
								stItem);

					} else if (stItem.getStoreName().equals("Plant")) {
						TankManager.getInstance().addPlant(stItem, true,
								false, (int) GameUIManager.screenWidth / 2 - 50,
								(int) GameUIManager.screenHeight - 80, new VirtualItemTankListener() {

									@Override
									public void onSuccess() {
									}

									@Override
									public void onFailure() {
									}
								});
					} else if (stItem.getStoreName().equals("Decorations")) {
						TankManager.getInstance().addDecoration(stItem, true,
								false, (int) GameUIManager.screenWidth / 2 - 50,
								(int) GameUIManager.screenHeight - 80, new VirtualItemTankListener() {

									@Override
									public void onSuccess() {
									}

									@Override
									public void onFailure() {
									}
								});

					} else if (stItem.getStoreName().equals(
							"Food Bricks")) {

						TankManager.getInstance().addFoodBrick(stItem, true,
								(int) GameUIManager.screenWidth / 2 - 50,
								(int) GameUIManager.screenHeight - 80, new VirtualItemTankListener() {

									@Override
									public void onSuccess() {
									}

									@Override
									public void onFailure() {
									}
								});

					}
				}
			}
		});

	}

}
