/*
 * Finishes a neighbor visit once the neighbor's save has downloaded, and offers a retry when the
 * download fails. onDownloadSuccess asks the backend for neighbor clean, feed and revive actions
 * only for FRIEND states at game version 1.16 or later. Every success path ends in
 * loadNeighborState, which merges the actions through parseNeighborActions, writes them through
 * applyNeighborActions and loads the neighbor's tanks. The retry dialog restarts a random-neighbor
 * or friend visit, chosen by flags in shared preferences. The two nested listeners receive the new
 * game state, copy the downloaded database and call SocialManager.loadNeighbor.
 */
package com.dalrinor.tapfish.common;

import android.view.View;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.PhoneStatus;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestate.GameStateNotificationListener;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubble.TapFishBubblePopupManager;
import com.dalrinor.tapfish.cleanfeed.NeighborActionInterface;
import com.dalrinor.tapfish.cleanfeed.NeighborModel;
import com.dalrinor.tapfish.cleanfeed.NeighborUtil;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NeighborPostDownloadListener implements PostDownloadListener
{

	private UserManager userManager = null;
	/**
	 * Latest clean time across all parsed neighbor records. It stays 0 when none was seen, and
	 * applyNeighborActions then skips cleaning.
	 */
	private long mostRecentCleanTime = 0;
	/**
	 * Latest feed time across all parsed neighbor records. It stays 0 when none was seen, and
	 * applyNeighborActions then skips feeding.
	 */
	private long mostRecentFeedTime = 0;
	/**
	 * Maps tank id to the distinct fish ids to revive, merged across records. For example
	 * {t1:[3,4]} and {t1:[4,5]} give t1 -> [3,4,5].
	 */
	private HashMap<String, ArrayList<Integer>> neighborReviveFishMap = new HashMap<String, ArrayList<Integer>>();

	/**
	 * The retry dialog reads and writes the visit-in-progress flags and the saved friend details
	 * here.
	 */
	TFSharedPreferences prefs = null;

	public NeighborPostDownloadListener()
	{
		userManager = UserManager.getInstance();
		prefs = TFPreferencesManager.getDefaultSharedPreferences();
	}

	/**
	 * Revive always runs, even with an empty map. Feed and clean run only when a positive time was
	 * collected.
	 */
	private void applyNeighborActions()
	{
		TapFishDataHelper.getInstance().reviveFishInTanks(neighborReviveFishMap);
		if (mostRecentFeedTime > 0)
		{
			TapFishDataHelper.getInstance().fedFishesInTanks(mostRecentFeedTime);
		}
		if (mostRecentCleanTime > 0)
		{
			TapFishDataHelper.getInstance().cleanTanks(mostRecentCleanTime);
		}
	}

	/**
	 * The player's own current tank and user are saved first, then the visit model is built.
	 * Neighbor actions are written to the database before loadTanks, so the loaded tanks already
	 * show them. The UI is told on its own thread once everything has loaded.
	 */
	private void loadNeighborState(final NeighborModel[] list)
	{
		// list is null when neighbor actions were not fetched from the backend
		if (list != null)
		{
			// A null list skips parsing, and the later apply step is skipped for the same reason.
			parseNeighborActions(list);
		}

		// save and feed user fish
		if (TankManager.getInstance().getCurrentTank() != null)
		{
			// The player's tank is persisted and its hungry fish fed before the data switches to
			// the neighbor.
			TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());
			TankManager.getInstance().getCurrentTank().fedAllHungryFish();
		}
		userManager.updateUser();

		// The model records this player as the visitor and the downloaded state's udid as the
		// neighbor, both in the same game.
		SocialManager.getInstance().neighborShowing = true;

		SocialManager.getInstance().neighborModel = new NeighborModel();
		SocialManager.getInstance().neighborModel.setUserUdid(GapiConfig.getInstance().udid);
		if (UserManager.getInstance().userInformation != null)
		{
			SocialManager.getInstance().neighborModel.setUserName(UserManager.getInstance().userInformation.name);
		}
		SocialManager.getInstance().neighborModel.setUserGame(GapiConfig.getInstance().game);

		SocialManager.getInstance().neighborModel.setNeighbourUdid(SocialManager.getInstance().neighborGameState.getUdid());
		SocialManager.getInstance().neighborModel.setNeighbourGame(GapiConfig.getInstance().game);

		userManager.loadUser(false);

		// poke neighbor
		if (list != null)
		{
			applyNeighborActions();
		}

		// load neighbor fishes
		TankManager.getInstance().loadTanks();

		userManager.loadUser(false);					// Set current user to tank manager and database.
		// Experience is read after the second loadUser, so it reflects the user loaded at that
		// point.
		SocialManager.getInstance().neighborModel.setExperience(UserManager.getInstance().gameXps);

		// load tank
		TankManager.getInstance().loadCurrentTank();

		TapFishDataHelper.getInstance().openUserFromNeighborInstance(AppDataFolder.get() + "/databases/");

		boolean showMessage = false;	
		// adding 5 coins every two hours
		TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
		// Both times are compared in seconds against a two-hour window. For example, a last visit
		// at 10000 grants the bonus only once the current time exceeds 17200.
		long lastVisitTime = prefs.getLong("NEIGHBOR_LAST_VISIT", 0);
		if (GameTimeUtil.getInstance().getCurrentTime() > lastVisitTime + 2 * 60 * 60)
		{
			lastVisitTime = GameTimeUtil.getInstance().getCurrentTime();
			prefs.putLong("NEIGHBOR_LAST_VISIT", lastVisitTime);
			int coinsBonus = 5;
			showMessage = true;
			// The bonus builds up in the NEIGHBOR_COINS preference and is not added to any balance
			// here.
			int coins = prefs.getInteger("NEIGHBOR_COINS", 0);
			coins = coins + coinsBonus;
			prefs.putInteger("NEIGHBOR_COINS", coins);			
		}
		
		// Copied into a final local so the Runnable can capture it.
		final boolean shouldShow = showMessage;
		TapFishActivity.getActivity().runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{	
				// The activity is checked again because the Runnable runs later on the UI thread.
				if (TapFishActivity.getActivity() != null)
				{
					if (shouldShow)
					{
						TapFishBubblePopupManager.getInstance().show(GapiConfig.getInstance().getMsgById("message_visiting_neighbor"));
					}
					
					TapFishActivity.getActivity().neighborLoaded();
				}
			}

		});
		// Cleared right after posting, possibly before the UI Runnable has run.
		SocialManager.getInstance().neighborInProgress = false;
	}

	/**
	 * Keeps the largest clean and feed times, so clean times 50, 80 and 20 leave 80. Revive lists
	 * are merged without duplicates, and null or empty lists are skipped. getReviveDetail is used
	 * without a null check.
	 */
	private void parseNeighborActions(final NeighborModel[] list)
	{
		for (NeighborModel neigbor : list)
		{
			mostRecentCleanTime = neigbor.getCleanTime() > mostRecentCleanTime ? neigbor.getCleanTime() : mostRecentCleanTime;
			mostRecentFeedTime = neigbor.getFeedTime() > mostRecentFeedTime ? neigbor.getFeedTime() : mostRecentFeedTime;

			HashMap<String, ArrayList<Integer>> reviveDetailHashMap = neigbor.getReviveDetail();
			for (String tankId : reviveDetailHashMap.keySet())
			{
				ArrayList<Integer> toBeRevivedFishList = reviveDetailHashMap.get(tankId);
				if (toBeRevivedFishList != null && toBeRevivedFishList.size() > 0)
				{
					ArrayList<Integer> mainFishList = neighborReviveFishMap.get(tankId);
					if (mainFishList == null) {
						mainFishList = new ArrayList<Integer>();
						neighborReviveFishMap.put(tankId, mainFishList);
					}
					for (Integer fishId : toBeRevivedFishList)
					{
						if (!mainFishList.contains(fishId))
						{
							mainFishList.add(fishId);
						}
					}
				}
			}
		}

	}

	/**
	 * Receives the random-neighbor state requested on retry. Each failure callback clears the
	 * progress flag, restores dead-fish display, hides the bookmark button and shows a dialog
	 * whose dismiss cancels the loading window.
	 */
	private class GetRandomNeighborNotificationListener implements GameStateNotificationListener
	{

		@Override
		public void onCancel()
		{
			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;
			TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance()
					.getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, visitNeighborListener);
		}

		@Override
		public void onFailure(final String message)
		{
			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;
			TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);	
			// Only this exact text, ignoring case, gets the storage dialog; any other message gets
			// the connection dialog.
			if (message != null && message.equalsIgnoreCase("No space left on device"))
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("no_space_left_message"),
					GapiConfig.getInstance().getMsgById("no_space_left_header"), GapiConfig.getInstance().getMsgById("ok"), "", true, false, visitNeighborListener);
			}
			else	
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, visitNeighborListener);
			}
		}

		@Override
		public void onNetworkFailure()
		{	
			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;
			TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance()
					.getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, visitNeighborListener);
		}

		@Override
		public void onSuccess(final GameState gameState)
		{
			SocialManager.getInstance().neighborGameState = gameState;
			SocialManager.getInstance().neighborGameState.setType("BOOKMARK");
			
			// Computed off the UI thread and applied on it. The button appears only for a neighbor
			// not already in the database with fewer than 100 BOOKMARK entries.
			boolean shouldShow = (!TapFishDataHelper.getInstance().isFriendExists(SocialManager.getInstance().neighborGameState.getUdid()))
				&& TapFishDataHelper.getInstance().getFriendCount("BOOKMARK") < 100;
			TapFishActivity.getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					if (!shouldShow)
					{
						TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
					}
					else
					{
						TapFishActivity.getActivity().bookmarkButton.setVisibility(View.VISIBLE);
					}
				}
			});
			// Copies between the neighbor download folder and the databases folder using the names
			// tapfish.sqlite and temp.sqlite, before the neighbor is loaded.
			TapFishUtil.copyFile(AppDataFolder.get() + "/download/neighbor/", AppDataFolder.get() + "/databases/", "tapfish.sqlite", "temp.sqlite");
			SocialManager.getInstance().loadNeighbor();
		}
	}

	/**
	 * Handles a friend visit requested on retry. Its failure callbacks match the random-neighbor
	 * ones but leave the bookmark button alone.
	 */
	private class VisitFriendNotificationListener implements GameStateNotificationListener
	{

		@Override
		public void onCancel()
		{
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance()
					.getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, visitNeighborListener);
			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;
		}

		@Override
		public void onFailure(final String message)
		{
			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;
			if (message != null && message.equalsIgnoreCase("No space left on device"))
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("no_space_left_message"),
					GapiConfig.getInstance().getMsgById("no_space_left_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, visitNeighborListener);
			}
			else
			{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, visitNeighborListener);
			}
		}

		@Override
		public void onNetworkFailure()
		{
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"), GapiConfig.getInstance()
					.getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"), null, true, false, visitNeighborListener);
			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;

		}

		@Override
		public void onSuccess(final GameState gameState)
		{
			SocialManager.getInstance().neighborGameState = gameState;
			// The type decides later whether onDownloadSuccess requests neighbor actions, which
			// happens only for FRIEND.
			if (SocialManager.getInstance().isFriend(gameState.getUdid()))
				SocialManager.getInstance().neighborGameState.setType("FRIEND");
			else
				SocialManager.getInstance().neighborGameState.setType("BOOKMARK");
			TapFishActivity.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
				}
			});
			TapFishUtil.copyFile(AppDataFolder.get() + "/download/neighbor/", AppDataFolder.get() + "/databases/", "tapfish.sqlite", "temp.sqlite");
			SocialManager.getInstance().loadNeighbor();
		}

	}

	/**
	 * The retry dialog appears only for an empty message; null or any other text skips it. The
	 * loading window is cancelled and the bookmark button hidden in every case.
	 */
	@Override
	public void onDownloadFailure(final String message)
	{
		TapFishActivity.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (message != null && message.equalsIgnoreCase(""))
				{
					String retryMessage = GapiConfig.getInstance().getMsgById("unable_to_download_resources_retry");
					DialogManager.getInstance().show(retryMessage,
						null,
						GapiConfig.getInstance().getMsgById("retry"),
						"Cancel", true, true,
						retryDownloadListener);
				}
				LoadingWindow.getInstance().cancel();
				TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Cancel clears both visit flags so nothing restarts. OK restarts whichever visit was flagged,
	 * checking the random-neighbor flag first.
	 */
	private DialogNotification retryDownloadListener = new DialogNotification()
	{

		@Override
		public void onCancel()
		{
			SocialManager.getInstance().neighborInProgress = false;
			DialogManager.getInstance().hide();
			prefs.putBoolean("RandomNeighborInProgress", false);
			prefs.putBoolean("VisitFreindInProgress", false);
		}

		@Override
		public void onOk()
		{
			DialogManager.getInstance().hide();
			LoadingWindow.getInstance().setMessage("Loading Neighbor...");
			LoadingWindow.getInstance().show();
			LoadingWindow.getInstance().setBackgroundImage("visitingneighbor_tap_fish");

			if (prefs.getBoolean("RandomNeighborInProgress", false))
			{
				prefs.putBoolean("RandomNeighborInProgress", true);
				SocialManager.getInstance().neighborInProgress = true;
				TankManager.getInstance().m_showDeadFishes = false;
				TapFishActivity.getActivity().setIsQuestVisible();
				// Requests a neighbor by this player's level and XP into the neighbor download
				// folder, and the result arrives in GetRandomNeighborNotificationListener.
				Gapi.getInstance().getNeighbourGameSate(new GetRandomNeighborNotificationListener(), UserManager.getInstance().level, UserManager.getInstance().gameXps, AppDataFolder.get() + "/download/neighbor/");
				FlurryHandler.logFlurryEventVisitNeighbor();

				// run() is called directly, so this executes on the current thread. It passes the
				// count plus one, so a count of 4 sends 5.
				new Runnable()
				{

					@Override
					public void run()
					{
						PhoneStatus phoneStatus = PhoneStatus.fetchStatus();
						int visitCount = phoneStatus.getNeighborVisitCount() + 1;
						phoneStatus.increaseNeighborVisitCount(visitCount);
					}
				}.run();

			}
			else if (prefs.getBoolean("VisitFreindInProgress", false))
			{
				prefs.putBoolean("VisitFreindInProgress", true);
				SocialManager.getInstance().neighborInProgress = true;
				// For a bookmarked friend, dead fish are hidden and a bookmark-visit event is
				// logged. Otherwise a friend-visit event is logged and m_showDeadFishes is left
				// unchanged.
				if (prefs.getString("FreindType", "").equalsIgnoreCase("BOOKMARK"))
				{
					TankManager.getInstance().m_showDeadFishes = false;
					FlurryHandler.logFlurryEventVisitBookmarkedNeighbor(prefs.getString("FreindName", ""), prefs.getString("FreindUdid", ""));
					new Runnable()
					{

						@Override
						public void run()
						{
							PhoneStatus phoneStatus = PhoneStatus.fetchStatus();
							int visitCount = phoneStatus.getNeighborVisitCount() + 1;
							phoneStatus.increaseNeighborVisitCount(visitCount);
						}
					}.run();

				}
				else
				{
					FlurryHandler.logFlurryEventVisitFriend(prefs.getString("FreindName", ""), prefs.getString("FreindUdid", ""));
					new Runnable()
					{

						@Override
						public void run()
						{
							PhoneStatus phoneStatus = PhoneStatus.fetchStatus();
							int visitCount = phoneStatus.getNeighborVisitCount() + 1;
							phoneStatus.increaseNeighborVisitCount(visitCount);
						}
					}.run();

				}
				TapFishActivity.getActivity().setIsQuestVisible();

				// Fetches the friend saved under FreindUdid, with the result going to
				// VisitFriendNotificationListener.
				Gapi.getInstance().getFriendGameSate(new VisitFriendNotificationListener(), prefs.getString("FreindUdid", ""), 
					GapiConfig.getInstance().game, AppDataFolder.get() + "/download/neighbor/");
			}
			else
			{
				// Neither flag is set, so there is no visit to restart.
				SocialManager.getInstance().neighborInProgress = false;
				LoadingWindow.getInstance().cancel();
			}
		}
	};

	@Override
	public void onDownloadStart()
	{
	}

	/**
	 * Compares dot-separated parts numerically, treating missing parts as 0. So "1.16" against
	 * "1.9" gives 1, and "1.16" against "1.16.0" gives 0.
	 */
	private static int compareVersions(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			long x = versionPart(pa, i);
			long y = versionPart(pb, i);
			if (x != y)
			{
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Reads the leading digits of the trimmed part and stops at the first non-digit. So "16b"
	 * gives 16, "b2" gives 0, and an index past the end gives 0.
	 */
	private static long versionPart(String[] parts, int i)
	{
		long n = 0;
		if (i < parts.length)
		{
			for (char c : parts[i].trim().toCharArray())
			{
				if (!Character.isDigit(c))
				{
					break;
				}
				n = n * 10 + (c - '0');
			}
		}
		return n;
	}

	@Override
	public void onDownloadSuccess()
	{
		String cleanFeedBaseUrl = "http://socialnotification.example/neighborAction";
		try
		{
			// Uses the configured base URL when present, otherwise the default. Any exception
			// during the lookup is logged and falls back to the default.
			cleanFeedBaseUrl = TapFishUtil.strVal(GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("cleanFeedBaseUrl"), "http://socialnotification.example/neighborAction");
		}
		catch (Exception e)
		{
			GapiLog.e("onDownloadSuccess(NeighborPostDownloadListener)", e);
			cleanFeedBaseUrl = "http://socialnotification.example/neighborAction";
		}
		
		// For example, gv "1.15.3" compares below "1.16", so actions are skipped and
		// loadNeighborState gets null.
		if ((SocialManager.getInstance().neighborGameState != null) && SocialManager.getInstance().neighborGameState.getType().equalsIgnoreCase("FRIEND") 
			&& compareVersions(SocialManager.getInstance().neighborGameState.getGv(), "1.16") >= 0)
		{
			NeighborUtil.getResponse(SocialManager.getInstance().neighborGameState.getUdid(), GapiConfig.getInstance().game, cleanFeedBaseUrl, 
				new NeighborActionInterface()
			{

				@Override
				public void onFailure()
				{
					// on failure to communicate with backend continue to load neighbor without neighbor actions using neighbor node as null
					loadNeighborState(null);
				}

				// Only the GET result is used in this flow.
				@Override
				public void onPostSuccess(String result)
				{
				}

				@Override
				public void onGetSuccess(NeighborModel[] neighbor)
				{
					loadNeighborState(neighbor);
				}

			});
		}
		else
		{
			loadNeighborState(null);
		}
	}

	/**
	 * Shared by all failure dialogs. OK and cancel only hide the dialog, while dismiss cancels the
	 * loading window and clears the progress flag.
	 */
	DialogNotification visitNeighborListener = new DialogNotification()
	{

		@Override
		public void onCancel()
		{
			DialogManager.getInstance().hide();			
		}

		@Override
		public void onOk()
		{
			DialogManager.getInstance().hide();			
		}

		@Override
		public void onDismiss()
		{
			LoadingWindow.getInstance().cancel();		
			SocialManager.getInstance().neighborInProgress = false;
		}
	};
}
