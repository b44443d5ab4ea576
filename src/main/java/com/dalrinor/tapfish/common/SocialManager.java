/*
 * Keeps neighbor-visit state in a lazily created singleton and answers name and udid lookups
 * against the friends table, case-insensitively. loadNeighbor opens the neighbor database from the
 * app's databases folder and checks its state. If the check fails, it shows the corrupt-state
 * dialog and resets via resetNeighborLoading. Otherwise it collects the items and backgrounds for
 * the neighbor's selected tank and gives them to DownloadManager with a
 * NeighborPostDownloadListener. resetNeighborLoading clears the in-progress flags and the neighbor
 * game state, and hides the bookmark button on the UI thread.
 */
package com.dalrinor.tapfish.common;

import android.view.View;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.cleanfeed.NeighborModel;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;

public class SocialManager {

	// Meta
	private static SocialManager socialManager = null;

	// Data
	public FriendDB bookmarkedNeighbor = null;

	public boolean neighborShowing = false;
	public boolean neighborInProgress = false;
	public NeighborModel neighborModel = null;
	public GameState neighborGameState = null;
	public ArrayList<String> usersCleaned = new ArrayList<String>();
	public ArrayList<String> usersFeeded = new ArrayList<String>();
	public ArrayList<String> usersRevived = new ArrayList<String>();

	/**
	 * Created on first call; later calls return the same instance.
	 */
	public static SocialManager getInstance() {
		if (socialManager == null) {
			socialManager = new SocialManager();
		}

		return socialManager;
	}

	public void DisableNeighborOperations() {
		TapFishActivity.getActivity().DisableNeighborOperations();
	}
	public void EnableNeighborOperations() {
		TapFishActivity.getActivity().EnableNeighborOperations();
	}

	/**
	 * The user's own name also returns true, so it counts as an existing bookmark. Otherwise only
	 * BOOKMARK rows are compared by name.
	 */
	public boolean isBookmarkExists(String name) {

		ArrayList<FriendDB> friendsList = TapFishDataHelper.getInstance().getFriends();

		if (UserManager.getInstance().userInformation.name.equalsIgnoreCase(name)) {
			return true;
		} else {
			for (FriendDB friend : friendsList) {
				if (friend.type.equalsIgnoreCase("BOOKMARK")) {
					if (friend.name.equalsIgnoreCase(name)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matches by udid and accepts only FRIEND rows. isFriendExists matches FRIEND rows by name
	 * instead.
	 */
	public boolean isFriend(String udid) {
		ArrayList<FriendDB> friendsList = TapFishDataHelper.getInstance().getFriends();
		for (FriendDB friend : friendsList) {
			if (friend.udid.equalsIgnoreCase(udid) && friend.type.equalsIgnoreCase("FRIEND")) {
				return true;
			}

		}

		return false;
	}

	public boolean isFriendExists(String name) {
		ArrayList<FriendDB> friendsList = TapFishDataHelper.getInstance().getFriends();
		for (FriendDB friend : friendsList) {
			if (friend.type.equalsIgnoreCase("FRIEND")) {
				if (friend.name.equalsIgnoreCase(name)) {
					return true;
				}
			}
		}

		return false;
	}

	public void loadNeighbor() {
		// run() is called directly, so the database open and the download request happen on the
		// caller's thread.
		new Runnable() {
			public void run() {
				LoadingWindow.getInstance().onTouchEvent(null);
				TapFishDataHelper.getInstance().openNeighborInstance(AppDataFolder.get() + "/databases/");
				final boolean neighborDBHelperState = TapFishDataHelper.getInstance().checkNeighborDBHelperState();
				if (!neighborDBHelperState) {
					TapFishUtil.showNeighborGameStateCorruptDialog();
					TapFishDataHelper.getInstance().resetNeighborDBHelperState();
					resetNeighborLoading();
				} else {
					int neighborTankId = TapFishDataHelper.getInstance().retreiveSelectedTankId(true);
					// The item list for the neighbor's tank is then extended with its background
					// items, before everything is downloaded in one request.
					ArrayList<StoreVirtualItem> list = TapFishDataHelper.getInstance().getNeighborItemsToDownload(neighborTankId, true);
					list = TapFishDataHelper.getInstance().getBackGroundToDownload(list, "Background", 1, 2, 3, neighborTankId, true);
					DownloadManager dm = new DownloadManager();
					dm.downloadResources(list, new NeighborPostDownloadListener());
				}
			}
		}.run();
	}

	public void resetNeighborLoading() {
		TFPreferencesManager.getDefaultSharedPreferences()
		.putBoolean("RandomNeighborInProgress", false);
		// getInstance() returns this same singleton, so these fields are the ones on this object.
		getInstance().neighborInProgress = false;
		TankManager.getInstance().m_showDeadFishes = true;
		getInstance().neighborGameState = null;
		TapFishActivity.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (TapFishActivity.getActivity().bookmarkButton != null) {
					TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
				}
			}
		});
	}

}
