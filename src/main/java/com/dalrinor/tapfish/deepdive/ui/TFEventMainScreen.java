/*
 * Builds and runs a modal, tabbed dialog for the active timed event, with collection, leaderboard,
 * rewards and information tabs. The constructor inflates the layout, fills in the title and
 * remaining time, primes the collections tab's static bitmap list, wires every button to onClick
 * and creates the dialog, but does not display it; a caller must then call show with one of the
 * tab constants. onClick disables the buttons and routes to show, which re-enables them, swaps the
 * tab content into currentTabLayout and displays the dialog. Dismissal runs onDestroy, which
 * clears the view fields and resets the shared showing flag, so a later show on the same instance
 * returns before displaying anything.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardCurrentUserModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishHelp;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.event.ui.TFEventRewardTab;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click, dismiss and key listener, so one instance handles every button and all
 * dialog callbacks.
 */
public class TFEventMainScreen implements View.OnClickListener, DialogInterface.OnDismissListener,
		DialogInterface.OnKeyListener {

	/**
	 * Shared by all instances: show sets it to true and onDestroy sets it back to false.
	 */
	public static boolean isEventMainScreenShowing = false;

	/**
	 * Created in the constructor and set to null in onDestroy; onClick and show stop early once it
	 * is null.
	 */
	private Dialog dialog = null;
	private ViewGroup view = null;
	private LayoutInflater layoutInflater = null;
	private Button closeButton = null;
	private Button tabCollectionButton = null;
	private Button tabLeaderBoardButton = null;
	private Button tabRewardsButton = null;
	private Button tabInformationButton = null;
	private TextView tabCollectionText = null;
	private ProgressBar tabProgressBar = null;
	private TextView tabLeaderBoardText = null;
	private TextView tabRewardsText = null;
	private TextView tabInformationText = null;
	private TextView collectionsNotificationText = null;
	private Button deepDiveEventHelpButton = null;
	/**
	 * Cleared and refilled each time a tab is shown, or filled later by a leaderboard response
	 * callback.
	 */
	private RelativeLayout currentTabLayout = null;
	/**
	 * Made visible while a first leaderboard response is awaited, and handed to the response
	 * callback.
	 */
	private ProgressBar leaderBoardServerLoadingBar = null;
	private TextView deepDiveEventTitleText = null;
	private TextView deepDiveEventRemainingTimeText = null;
	/**
	 * The tab objects are replaced or set to null as tabs switch, so only the current tab keeps a
	 * reference.
	 */
	private TFDeepDiveLeaderBoardTab leaderBoardTab = null;
	private TFEventRewardTab rewardsTab = null;
	private TFEventCollectionsTab collectionsTab = null;
	
	/**
	 * Used as the prefix of the help window title in showHelpFile.
	 */
	private String description = "";
	/**
	 * The collections tab view is built on the first visit to that tab and reused on later visits
	 * until onDestroy clears it.
	 */
	private View collections = null;

	// Constants for signaling the various tabs
	public final static byte COLLECTION_TAB = 1;
	public final static byte LEADERBOARD_TAB = 2;
	public final static byte REWARDS_TAB = 3;
	public final static byte INFORMATION_TAB = 4;

	DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
		public void onShow(DialogInterface dialog) {
		}
	};

	/**
	 * BaseActivity.getContext() must be an Activity, because the root lookup for the inflated
	 * layout casts it to one.
	 */
	public TFEventMainScreen() {
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (ViewGroup) layoutInflater.inflate(R.layout.deepdive_event_main_screen,
				(ViewGroup) ((Activity) BaseActivity.getContext()).findViewById(R.layout.game));

		
		deepDiveEventTitleText = (TextView) view.findViewById(R.id.deepDiveEventTitle);
		deepDiveEventRemainingTimeText = (TextView) view.findViewById(R.id.deepDiveEventRemainingTime);

		String eventTitle = "";
		String remainingTime = "";

		// Without an event handler or an active event, the title and time stay empty and the
		// collections list is not primed.
		if (EventHandler.getInstance() != null) {
			Event event = (EventHandler.getInstance()).getActiveEvent();
			if (event != null) {
				eventTitle = event.getEventVirtualItem().getName();
				
				// The difference is scaled by 1000 before formatting; a gap of 5400 becomes
				// 5,400,000.
				long timeRem = event.getEndTime() - GameTimeUtil.getInstance().getCurrentTime();
				timeRem *= 1000;
				remainingTime =TapFishUtil.getRemainingTimeWithoutSeconds(timeRem);
				

				final ArrayList<TargetCollection> targetCollection;
				// Deep dive events expose getTargetCollection; any other version is cast to
				// BubbleFishEvent, so the active event must be of that class.
				if (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion)
					targetCollection = ((DeepDiveEvent) event).getTargetCollection();
				else
					targetCollection = ((BubbleFishEvent) event).getTargetCollections();
				
				// The bitmap list lives in static state on TFEventCollectionsTab and is built only
				// while its condition is 0, so later screens reuse the list an earlier one built.
				if (TFEventCollectionsTab.getListCondition() == 0) {
					TFEventCollectionsTab.setBitmapList(new HashMap<>());
					int targetCollectionSize = 0;

					if (targetCollection != null) {
						targetCollectionSize = targetCollection.size();
					}
					// Only the first half of the collections is scanned, rounding down: with 5
					// collections, indices 0 and 1 are scanned. With fewer than 2 the loop does
					// not run, the condition stays 0, and the next screen tries again.
					for (int i = 0; i < (targetCollectionSize / 2); i++) {
						final ArrayList<Collectible> collectibles = targetCollection.get(i).getCollectibles();
						boolean artifactFinished = false;
						int collectibleSize = collectibles.size();

						for (int j = 0; j < collectibleSize; j++) {
							Collectible collectible = collectibles.get(j);
							// Every collectible except the last adds its bitmap when none of it
							// has been collected, and sets artifactFinished. The last is added
							// only if an earlier one was added and reward i is unclaimed. For
							// example, counts 2, 0, 1 with the reward unclaimed add the second and
							// the third.
							if (j != collectibleSize - 1) {
								if (collectible.getCollectedArtifactCount() <= 0) {
									artifactFinished = true;
									TFEventCollectionsTab.getBitmapList().put(collectible.getArtifactId(),
											collectible.getArtifactBitmap());
								}
							} else if (artifactFinished && !TFEventCollectionsTab.isRewardClaimed(i)) {
								TFEventCollectionsTab.getBitmapList().put(collectible.getArtifactId(),
										collectible.getArtifactBitmap());
							}
						}
						// Set inside the loop, so the list is marked built once the first
						// collection has been scanned.
						TFEventCollectionsTab.setListCondition(1);
					}
					 

				}
			}
		}
		deepDiveEventTitleText.setText(eventTitle + " : ");
		// An empty formatted time is replaced by a fallback phrase before the remaining suffix is
		// appended.
		if (remainingTime.equals("")) {
			remainingTime = "Less then a minute";
		}
		deepDiveEventRemainingTimeText.setText(remainingTime + " remaining");
		closeButton = (Button) (view).findViewById(R.id.deepDiveEventMainCloseButton);
		tabCollectionButton = (Button) view.findViewById(R.id.collectionButton);
		tabLeaderBoardButton = (Button) view.findViewById(R.id.leaderBoardButton);
		tabRewardsButton = (Button) (view).findViewById(R.id.rewardsButton);
		tabInformationButton = (Button) view.findViewById(R.id.informationButton);
		deepDiveEventHelpButton = (Button) view.findViewById(R.id.deepDiveEventHelpButton);
		currentTabLayout = (RelativeLayout) (view).findViewById(R.id.deepDiveEventActiveTabLayout);
		tabProgressBar = (ProgressBar) view.findViewById(R.id.progressBarTab);
		leaderBoardServerLoadingBar = (ProgressBar) (view).findViewById(R.id.leaderBoardRewardLoadingBar);

		tabCollectionText = (TextView) view.findViewById(R.id.deepDiveEventCollectionTabText);
		GameUIManager gameUIManager = new GameUIManager();
		gameUIManager.setTypeFace(tabCollectionText);

		tabLeaderBoardText = (TextView) (view).findViewById(R.id.deepDiveEventLeaderboardTabText);
		gameUIManager = new GameUIManager();
		gameUIManager.setTypeFace(tabLeaderBoardText);

		tabRewardsText = (TextView) (view).findViewById(R.id.deepDiveEventRewardsTabText);
		gameUIManager = new GameUIManager();
		gameUIManager.setTypeFace(tabRewardsText);

		tabInformationText = (TextView) view.findViewById(R.id.deepDiveEventInformationTabText);
		gameUIManager = new GameUIManager();
		gameUIManager.setTypeFace(tabInformationText);

		// The title and time views are looked up again by the same ids so that the typeface can be
		// applied to them as well.
		deepDiveEventTitleText = (TextView) view.findViewById(R.id.deepDiveEventTitle);
		gameUIManager = new GameUIManager();
		gameUIManager.setTypeFace(deepDiveEventTitleText);

		deepDiveEventRemainingTimeText = (TextView) view.findViewById(R.id.deepDiveEventRemainingTime);
		gameUIManager = new GameUIManager();
		gameUIManager.setTypeFace(deepDiveEventRemainingTimeText);

		// This label may be missing from the layout, so it is null-checked here and wherever it is
		// used.
		collectionsNotificationText = (TextView) view.findViewById(R.id.deepDiveEventCollectionNotificationText);
		if (collectionsNotificationText != null) {
			gameUIManager = new GameUIManager();
			gameUIManager.setTypeFace(collectionsNotificationText);
		}
		// Scales the whole inflated tree, which includes every view found above.
		ViewFactory.getInstance().scaleView(view);

		closeButton.setOnClickListener(this);
		tabCollectionButton.setOnClickListener(this);
		tabLeaderBoardButton.setOnClickListener(this);
		tabRewardsButton.setOnClickListener(this);
		tabInformationButton.setOnClickListener(this);
		deepDiveEventHelpButton.setOnClickListener(this);

		// The dialog is created here but not shown; show(int) calls dialog.show().
		dialog = new Dialog(BaseActivity.getContext(), R.style.preview_no_animation);
		dialog.setContentView(view);
		dialog.setOnKeyListener(this);
		dialog.setOnDismissListener(this);
		dialog.setOnShowListener(showListener);
		// Must come after the lookups above, because it touches the information tab button and its
		// label.
		checkActiveEvent();
	}

	/**
	 * Handle the onDismiss() event while hiding the dialog
	 */
	public void onDismiss(DialogInterface dialog) {

		// Runs on every dismissal, including the one that hide's cancel triggers. It re-enables
		// game operations, tears down the views through onDestroy and then refreshes the
		// activity's event notification count. Any exception is logged and swallowed.
		try {
			TapFishActivity.getActivity().EnableAllOperations();
			onDestroy();
			System.gc();
			TapFishActivity.getActivity().setDeepDiveNotificationCount();

		}
		catch (Exception e) {
			GapiLog.e("BreedingEventTutorialScreen", e);
		}

	}

	/**
	 * Consumes the back, menu and search key presses
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes these keys, so back cannot close the dialog and only the close
		// button does; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

	/**
	 * Public function handling the on click event
	 */
	public void onClick(View view) {
		// Buttons are disabled first to block repeat taps. Every branch except close turns them
		// back on through show, through a notification's onDismiss, or through a direct
		// actionOnUI(true).
		actionOnUI(false);
		// Stops once onDestroy has cleared the dialog.
		if (dialog == null || view == null) {
			return;
		}

		int key = view.getId();
		 Gapi gapi=Gapi.getInstance();
		 LeaderBoard leaderBoard = gapi.getLeaderBoard();
		 
		switch (key) {

			case R.id.deepDiveEventMainCloseButton:
				// cancel dismisses the dialog, so onDismiss and onDestroy follow.
				hide();
				break;
			case R.id.collectionButton:
				// The bar is shown before the collections tab is built, and show hides it again at
				// its end.
				showTabSwitchProgressBar();
				show(COLLECTION_TAB);
				break;

			case R.id.leaderBoardButton:
				// If the leaderboard is on but its data is stale, a warning is shown and the tab
				// still opens. If the leaderboard is off or missing, only a notification appears,
				// and its onDismiss brings the buttons back.
				if (leaderBoard != null && leaderBoard.isLeaderboardOn()) {
					if (leaderBoard.isLatestData()) {
					} else {
						DialogNotificationAdapter dialogNotificationAdapter = new DialogNotificationAdapter() {
							public void onDismiss() {
								actionOnUI(true);
							}
							
							// OK hides the notification and the loading bar; re-enabling the
							// buttons is left to onDismiss.
							public void onOk() {
								DialogManager.getInstance().hide();
								leaderBoardServerLoadingBar.setVisibility(View.GONE);
							}
						};
						DialogManager.getInstance().show("The Leader board server is not responding properly. Some value have not been updated. Please try agin later.",
																		   				"", "Ok", "", true, false, dialogNotificationAdapter);
					}
					show(LEADERBOARD_TAB);
				} else {
					DialogNotificationAdapter dialogNotificationAdapter = new DialogNotificationAdapter() {
						public void onDismiss() {
							actionOnUI(true);
						}
						
						public void onOk() {
							DialogManager.getInstance().hide();
							leaderBoardServerLoadingBar.setVisibility(View.GONE);
						}
					};
					DialogManager.getInstance().show("Leaderboard is not available at the moment.", "", "Ok", "",
																									true, false, dialogNotificationAdapter);
				}
				break;
			case R.id.rewardsButton:
				// Makes the same checks as the leaderboard branch, but here OK only hides the
				// notification.
				if (leaderBoard != null && leaderBoard.isLeaderboardOn()) {
					if (leaderBoard.isLatestData()) {
					} else {
						DialogNotificationAdapter dialogNotificationAdapter = new DialogNotificationAdapter() {
							public void onDismiss() {
								actionOnUI(true);
							}
							
							public void onOk() {
								DialogManager.getInstance().hide();
							}
						};
						DialogManager.getInstance().show("The Leader board server is not responding properly. Some value have not been updated. Please try agin later.",
																															"", "Ok", "", true, false, dialogNotificationAdapter);
					}
					show(REWARDS_TAB);
				} else {
					DialogNotificationAdapter dialogNotificationAdapter = new DialogNotificationAdapter() {
						public void onDismiss() {
							actionOnUI(true);
						}
						
						public void onOk() {
							DialogManager.getInstance().hide();
						}
					};

					DialogManager.getInstance().show("Leaderboard is Not Available at the moment", "", "Ok", "", true,
																										false, dialogNotificationAdapter);
				}
				break;
			case R.id.informationButton:
				show(INFORMATION_TAB);
				break;

			case R.id.deepDiveEventHelpButton:
				// No tab is shown, so the buttons are re-enabled directly.
				showHelpFile();
				actionOnUI(true);
				break;
			default:
				actionOnUI(true);
				break;
		}
	}

	/**
	 * Reads the help location from the custom attributes of the server connect response, using a
	 * key chosen by event version. Nothing opens if the response, the map or the entry is missing.
	 */
	private void showHelpFile() {
		ConnectResponseModel connectResponseModel = GapiConfig.getInstance().responseObject;

		String helpURL = null;
		if (connectResponseModel != null) {
			HashMap<String, String> keyValue = connectResponseModel.getCustomAttributesMap();
			if (keyValue != null) {
				if (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
					helpURL = keyValue.get("deepDiveHelpFile");
				} else {
					helpURL = keyValue.get("popup_event_helpfile_url");
				}

				if (helpURL != null) {
					TapFishHelp tapFishHelp = TapFishHelp.getInstance();
					// The window title is description followed by a fixed suffix.
					tapFishHelp.show(helpURL, description + "Event Help");
				}
			}
		}
	}

	/**
	 * Function for hiding the event main screen
	 */
	public void hide() {
		// cancel also dismisses the dialog, so onDismiss and onDestroy run after this, and
		// operations are re-enabled both here and in onDismiss.
		dialog.cancel();
		TapFishActivity.getActivity().EnableAllOperations();
	}

	/**
	 * Function for displaying a tab of the event main screen
	 * 
	 * @param tabName
	 *            the tab to show (COLLECTION_TAB, LEADERBOARD_TAB,
	 *            REWARDS_TAB or INFORMATION_TAB)
	 */
	public void show(int tabName) {
		isEventMainScreenShowing = true;
		// Requires an active event for version 5, since the event is cast and dereferenced
		// without a null check.
		setDeepDiveNotificationCount();

		// Re-enables the buttons that onClick disabled.
		actionOnUI(true);
		// onDestroy sets these fields to null, so after dismissal show returns without displaying
		// anything.
		if (null == tabCollectionButton || null == tabLeaderBoardButton || null == tabRewardsButton
				|| null == tabInformationButton || null == dialog) {
			return;
		}
		// Initializing all the image to normal states

		tabCollectionButton.setBackgroundResource(R.drawable.deepdive_event_tab_normal);
		tabLeaderBoardButton.setBackgroundResource(R.drawable.deepdive_event_tab_normal);
		tabRewardsButton.setBackgroundResource(R.drawable.deepdive_event_tab_normal);
		tabInformationButton.setBackgroundResource(R.drawable.deepdive_event_tab_normal);
		// Hidden by default; the leaderboard and rewards branches make it visible again while they
		// wait for a first response.
		leaderBoardServerLoadingBar.setVisibility(View.GONE);

		// Sent with each leaderboard request, and left empty when no user information is loaded.
		String userName = "";
		if (UserManager.getInstance().userInformation != null) {
			userName = UserManager.getInstance().userInformation.name;
		}
		 
		switch (tabName) {
			case COLLECTION_TAB: {
				showTabSwitchProgressBar();
				rewardsTab = null;
				leaderBoardTab = null;

				// Built once and reused, so the tab's state survives switches to other tabs.
				if (null == collections) {
					collectionsTab = new TFEventCollectionsTab(this);
					collections = collectionsTab.getCollectionsView();
				}
				currentTabLayout.removeAllViews();
				currentTabLayout.addView(collections);
				tabCollectionButton.setBackgroundResource(R.drawable.deepdive_event_tab_selected);

			}
				break;
			case LEADERBOARD_TAB: {
				 Gapi gapi=Gapi.getInstance();
				 LeaderBoard leaderBoard = gapi.getLeaderBoard();
				// With no leaderboard object, the content area keeps its previous view and no tab
				// is marked selected.
				if (leaderBoard != null) {
					currentTabLayout.removeAllViews();
					rewardsTab = null;
					// Before any successful response, the callback fills the content area when
					// data arrives and the loading bar shows meanwhile. After one, the tab is
					// built at once from the leaderboard and a refresh is requested with no
					// callback.
					if (!leaderBoard.isFirstTimeSuccessfulResponse()) {
						leaderBoardServerLoadingBar.setVisibility(View.VISIBLE);
						// true marks a leaderboard callback, with no artifacts and version -1; the
						// rewards branch passes false instead.
						LeaderBoardSuccessResponseCallBack leaderBoardSuccessResponseCallBack = new LeaderBoardSuccessResponseCallBack(
								currentTabLayout, true, null, -1, leaderBoardServerLoadingBar);
						leaderBoard.getLeaderBoardInfo(leaderBoardSuccessResponseCallBack,
								GameTimeUtil.getInstance().getCurrentTime(), userName);
					} else {
						leaderBoardTab = new TFDeepDiveLeaderBoardTab(Gapi.getInstance().getLeaderBoard());
						currentTabLayout.addView(leaderBoardTab.getLeaderBoardView());
						leaderBoard.getLeaderBoardInfo(null, GameTimeUtil.getInstance().getCurrentTime(), userName);
					}
					tabLeaderBoardButton.setBackgroundResource(R.drawable.deepdive_event_tab_selected);
					LeaderBoardCurrentUserModel userModel = null;
					userModel = leaderBoard.getCurrentUserDetails();
					
					// The player's score is inserted only when the event is active for the user's
					// level and the current time and has a virtual item. The score is narrowed to
					// int, and the name comes from user information when it is present.
					if (userModel != null) {
						if (UserManager.getInstance().userInformation != null) {
							userModel.setName(UserManager.getInstance().userInformation.name);
						}
						if(EventHandler.getInstance()!=null)
						{
								Event event = (EventHandler.getInstance()).getActiveEvent();
								int level = UserManager.getInstance().level;
								long time = GameTimeUtil.getInstance().getCurrentTime();
								boolean isActiveEvent = EventHandler.getInstance().isEventActive(level, time);
								if(event != null) {
									if (isActiveEvent) {
										IStoreItemModel virtualItem = event.getEventVirtualItem();
										if (virtualItem != null) {
											String eventId = virtualItem.getId();
											int eventVersion = event.getEventVersion();
											if (UserManager.getInstance().userInformation != null) {
												userModel.setName(UserManager.getInstance().userInformation.name);
											}
											leaderBoard.insertPlayer((int) userModel.getScore(), userModel.getName(),
													GameTimeUtil.getInstance().getCurrentTime(), String.valueOf(eventVersion), eventId);
										}
									}
								}
								
						}
					
					}
				}
				break;
			}
			case REWARDS_TAB: {

				// Artifacts are gathered only for deep dive events; for other versions they stay
				// null, and a waiting callback receives null.
				HashMap<String, Artifact> artifacts = null;
				if (EventHandler.getInstance() != null && EventHandler.getInstance().getActiveEvent() != null) {
					if (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
						DeepDiveEvent deepDiveEvent = (DeepDiveEvent) (EventHandler.getInstance()).getActiveEvent();

						artifacts = deepDiveEvent.getArtifacts();
					}
				}

				 Gapi gapiReward=Gapi.getInstance();
				 LeaderBoard leaderBoardReward = gapiReward.getLeaderBoard();
				if (leaderBoardReward != null) {
					leaderBoardTab = null;
					currentTabLayout.removeAllViews();
					// Uses the same first-response split as the leaderboard tab; the callback gets
					// false, the artifacts and the event version.
					if (!leaderBoardReward.isFirstTimeSuccessfulResponse()) {
						leaderBoardServerLoadingBar.setVisibility(View.VISIBLE);
						LeaderBoardSuccessResponseCallBack leaderBoardSuccessResponseCallBack = new LeaderBoardSuccessResponseCallBack(
								currentTabLayout, false, artifacts, EventHandler.getInstance().getEventVersion(),
								leaderBoardServerLoadingBar);
						leaderBoardReward.getLeaderBoardInfo(leaderBoardSuccessResponseCallBack,
								GameTimeUtil.getInstance().getCurrentTime(), userName);
					} else {
						leaderBoardReward.getLeaderBoardInfo(null, GameTimeUtil.getInstance().getCurrentTime(),
								userName);
						if(EventHandler.getInstance() != null)
						{
							// Deep dive uses the artifacts gathered above and version 5 reads them
							// from the BubbleFishEvent; any other version adds no view.
							if (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
								rewardsTab = new TFEventRewardTab(Gapi.getInstance().getLeaderBoard(), artifacts);
								currentTabLayout.addView(rewardsTab.getRewardsView());
								} else if (EventHandler.getInstance().getEventVersion() == 5) {
								rewardsTab = new TFEventRewardTab(Gapi.getInstance().getLeaderBoard(), ((BubbleFishEvent)(EventHandler.getInstance()).getActiveEvent()).getArtifacts());
								currentTabLayout.addView(rewardsTab.getRewardsView());
								}
							}
						}
					// Inserts the player the same way as the leaderboard tab does.
					LeaderBoardCurrentUserModel userModel = null;
					userModel = leaderBoardReward.getCurrentUserDetails();
					if (userModel != null) {
						if (UserManager.getInstance().userInformation != null) {
							userModel.setName(UserManager.getInstance().userInformation.name);
						}
						if(EventHandler.getInstance()!=null)
						{
							Event event = (EventHandler.getInstance()).getActiveEvent();
							int level = UserManager.getInstance().level;
							long time = GameTimeUtil.getInstance().getCurrentTime();
							boolean isActiveEvent = EventHandler.getInstance().isEventActive(level, time);
							if(event != null) {
								if (isActiveEvent) {
									IStoreItemModel virtualItem = event.getEventVirtualItem();
									if (virtualItem != null) {
										String eventId = virtualItem.getId();
										int eventVersion = event.getEventVersion();
										if (UserManager.getInstance().userInformation != null) {
											userModel.setName(UserManager.getInstance().userInformation.name);
										}
										Gapi.getInstance().getLeaderBoard().insertPlayer((int) userModel.getScore(), userModel.getName(),
												GameTimeUtil.getInstance().getCurrentTime(), String.valueOf(eventVersion), eventId);
									}
								}
							}
							
						}
					
					}
				}
				// The rewards tab is marked selected even when there is no leaderboard object.
				tabRewardsButton.setBackgroundResource(R.drawable.deepdive_event_tab_selected);
				break;
			}
			case INFORMATION_TAB:
				rewardsTab = null;
				leaderBoardTab = null;
				tabInformationButton.setBackgroundResource(R.drawable.deepdive_event_tab_selected);
				TFDeepDiveInfoTab infoTabObject = null;
				// A new info tab is built on every visit and is given the dialog.
				infoTabObject = new TFDeepDiveInfoTab(dialog);
				RelativeLayout infoTab = (RelativeLayout) infoTabObject.getDeepDiveInfoTabView();
				currentTabLayout.removeAllViews();
				currentTabLayout.addView(infoTab);
				break;
			default:
				break;
		}
		// Hides the switch bar shown by onClick or the collections branch, then displays the
		// dialog.
		tabProgressBar.setVisibility(View.GONE);
		dialog.show();
	}

	/**
	 * Function for showing the progress bar while switching between the tabs in
	 * the event main screen
	 */
	public void showTabSwitchProgressBar() {
		tabProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideTabSwitchProgressBar() {

	}

	/**
	 * Called from onDismiss. It drops the references to the views and tab objects, tears down the
	 * collections tab, cancels and drops the dialog and clears the shared flag; show and onClick
	 * then return early.
	 */
	private void onDestroy() {
		view.removeAllViews();
		collections = null;
		layoutInflater = null;
		closeButton = null;
		rewardsTab = null;
		leaderBoardTab = null;
		tabCollectionButton = null;
		tabLeaderBoardButton = null;
		tabRewardsButton = null;
		tabInformationButton = null;
		deepDiveEventHelpButton = null;
		currentTabLayout = null;
		deepDiveEventTitleText = null;
		deepDiveEventRemainingTimeText = null;
		// collectionsTab is null if the collections tab was never opened.
		if (collectionsTab != null) {
			collectionsTab.destroyAllViews();
			collectionsTab = null;
		}

		collectionsNotificationText = null;
		view = null;
		dialog.cancel();
		dialog = null;
		isEventMainScreenShowing = false;

	}

	/**
	 * Updates the collections badge from the active event, showing the count when it is above 0
	 * and hiding the badge otherwise. Only deep dive and version 5 events are handled; other
	 * versions leave the badge as it is.
	 */
	private void setDeepDiveNotificationCount() {
		if (null != EventHandler.getInstance()) {
			if (EventHandler.getInstance().getEventVersion() == FishGameConstants.DeepDiveEventVersion) {

				// For deep dive, a missing active event hides the badge.
				DeepDiveEvent deepDiveEvent = (DeepDiveEvent) (EventHandler.getInstance()).getActiveEvent();

				if (deepDiveEvent != null && deepDiveEvent.getNotificationCount() > 0) {
					if (null != collectionsNotificationText) {
						collectionsNotificationText.setText(Integer.toString(deepDiveEvent.getNotificationCount()));
						collectionsNotificationText.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != collectionsNotificationText) {
						collectionsNotificationText.setVisibility(View.INVISIBLE);
					}
				}
			}
		else if(EventHandler.getInstance().getEventVersion() == 5){
			
			BubbleFishEvent bubblfishEvent = (BubbleFishEvent) (EventHandler.getInstance()).getActiveEvent();
		
			if (bubblfishEvent.getNotificationCount() > 0) {
				if (null != collectionsNotificationText) {
					collectionsNotificationText.setText(Integer.toString(bubblfishEvent.getNotificationCount()));
					collectionsNotificationText.setVisibility(View.VISIBLE);
				}
			} else {
				if (null != collectionsNotificationText) {
					collectionsNotificationText.setVisibility(View.INVISIBLE);
				}
			}
		
		
		
		}
		}

	}

	/**
	 * Returns null after onDestroy or when the layout lacks the label.
	 */
	public TextView getCollectionsNotificationText() {
		return collectionsNotificationText;
	}

	/**
	 * Makes the badge visible with whatever text is given, including "0"; does nothing if the
	 * label is absent.
	 */
	public void setCollectionsNotificationText(String txt) {
		if (null != collectionsNotificationText) {
			collectionsNotificationText.setText(txt);
			collectionsNotificationText.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Enables or disables all six buttons together; the null checks let it run after onDestroy has
	 * cleared them.
	 */
	public void actionOnUI(boolean value) {
		if (null != closeButton) {
			closeButton.setEnabled(value);
			closeButton.setClickable(value);
		}

		if (null != tabCollectionButton) {
			tabCollectionButton.setEnabled(value);
			tabCollectionButton.setClickable(value);
		}
		if (null != tabLeaderBoardButton) {
			tabLeaderBoardButton.setEnabled(value);
			tabLeaderBoardButton.setClickable(value);
		}
		if (null != tabRewardsButton) {
			tabRewardsButton.setEnabled(value);
			tabRewardsButton.setClickable(value);
		}
		if (null != tabInformationButton) {
			tabInformationButton.setEnabled(value);
			tabInformationButton.setClickable(value);
		}
		if (null != deepDiveEventHelpButton) {
			deepDiveEventHelpButton.setEnabled(value);
			deepDiveEventHelpButton.setClickable(value);
		}
	}

	/**
	 * For version 5 events the information tab button and its label are hidden, leaving three
	 * tabs; other versions keep all four.
	 */
	public void checkActiveEvent() {
		if (EventHandler.getInstance() != null) {
			if (EventHandler.getInstance().getEventVersion() == 5) {
				tabInformationButton.setVisibility(View.GONE);
				tabInformationText.setVisibility(View.GONE);
			}
		}
	}
}
