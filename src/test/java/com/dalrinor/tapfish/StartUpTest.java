/*
 * Runs the game's start-up network jobs against a GameServerStandIn that each test starts before
 * it runs and stops after it. Most tests call connect(), which resets the stores and the database
 * and then connects through Gapi to the server's /gameConnect URL. Each test then drives one job:
 * saving and restoring a game state, downloading a neighbour's tank, or posting, getting and
 * acknowledging neighbour actions. Callbacks append markers to the shared results list. waitFor
 * polls a condition on that list while it advances Robolectric's main looper. Name order puts
 * connectLoads... first, ahead of the neighbour... and restore... tests.
 */
package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.connect.ConnectListener;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestate.GameStateNotificationListener;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.server.GameServerStandIn;
import com.dalrinor.tapfish.cleanfeed.NeighborActionInterface;
import com.dalrinor.tapfish.cleanfeed.NeighborModel;
import com.dalrinor.tapfish.cleanfeed.NeighborUtil;
import com.dalrinor.tapfish.common.AppDataFolder;
import com.dalrinor.tapfish.common.bean.FishDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start-up jobs against the game server stand-in, which the game reaches through its base URL. The
 * game leaves its singletons to the end of its process, so the whole start runs first and the later jobs
 * only connect.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartUpTest {

	/**
	 * JUnit 4 makes a new test instance for each test method, so each test gets its own server
	 * object and its own empty results list.
	 */
	private final GameServerStandIn server = new GameServerStandIn();
	/**
	 * Callback markers in the order they arrive. Tests assert on the list's size and on its
	 * positions, so every job that adds an entry shifts the index where the next outcome lands.
	 */
	private final ArrayList<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls the condition for up to 60 s of wall-clock time. The final assertTrue checks the
	 * condition once more, so a condition that turns true exactly at the deadline still passes,
	 * and a timeout fails the test instead of returning silently.
	 */
	private void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call() && System.currentTimeMillis() < end) {
			// Moves the main looper's clock on by 200 ms, so callbacks and delayed tasks posted to
			// the main thread run between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// The short real sleep gives other threads time to make progress, since idling the
			// looper alone does not wait for them.
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** A fresh player database and a connect, without the stores. */
	private void connect() throws Exception {
		// Starts from an empty store catalogue and a reopened player database, so nothing from an
		// earlier test in the JVM is read back.
		StoreFixture.start();
		// Only onConnect records anything. It never calls the next callable it receives, and every
		// other callback is empty.
		Gapi.getInstance().connect(new ConnectListener() {
			public void onConnect(ConnectResponseModel model, ArrayList<StoreModel> stores, Callable<Void> next) {
				results.add("connected");
			}

			public void onDownloadStores(ConnectResponseModel model, ArrayList<StoreModel> stores) {
			}

			public void onParse(ConnectResponseModel model, ArrayList<StoreModel> stores) {
			}

			public void onDownloadStoreImage(ConnectResponseModel model, ArrayList<StoreModel> stores, String message) {
			}

			public void onSuccess(ConnectResponseModel model, ArrayList<StoreModel> stores) {
			}

			public void onFailure(String errorCode, ConnectResponseModel model, ArrayList<StoreModel> stores) {
			}
		}, server.baseUrl() + "/gameConnect", "", "", "1");
		waitFor(() -> results.contains("connected"));
		// Cleared so that each test counts its own outcomes from index 0.
		results.clear();
	}

	/**
	 * A success stores the GameState object itself, and every other outcome stores a string, so
	 * tests check results.get(i) instanceof GameState to tell success from failure.
	 */
	private GameStateNotificationListener recorder() {
		return new GameStateNotificationListener() {
			public void onSuccess(GameState gameState) {
				results.add(gameState);
			}

			public void onFailure(String errorDescription) {
				results.add("failure " + errorDescription);
			}

			public void onNetworkFailure() {
				results.add("network failure");
			}

			public void onCancel() {
				results.add("cancel");
			}
		};
	}

	@Test
	public void connectLoadsTheCatalogueAndTheFirstTankWithItsDefaultFish() throws Exception {
		// a new player: the game's own stores of an earlier test in this JVM are let go
		StoreFixture.start();
		// The preferences are closed before connectConnect is written, and this server's base URL
		// goes in before the activity is built.
		TFPreferencesManager.getDefaultSharedPreferences().closePrefs();
		TFPreferencesManager.getDefaultSharedPreferences().putString("connectServer", server.baseUrl());
		// setup() takes the activity through create, start and resume. The loading that follows is
		// then awaited through isLoadingDone.
		TapFishActivity activity = Robolectric.buildActivity(TapFishActivity.class).setup().get();
		waitFor(() -> activity.isLoadingDone);
		// the tank has loaded and the game has shown no bubble yet
		assertEquals(View.GONE, activity.findViewById(R.id.bubble_layout).getVisibility());
		GapiConfig config = GapiConfig.getInstance();
		// Store 5's name is only present if the catalogue came through start-up, because
		// StoreFixture.start() emptied the stores above.
		assertEquals("Fish Eggs", config.getStoreModel((short) 5).getName());
		assertNotNull(config.getMsgById("friend_list_updated"));
		ArrayList<FishDB> fishes = TapFishDataHelper.getInstance().getFishes(1);
		// Three fish in tank 1, the first of which the next assertion resolves through the
		// catalogue.
		assertEquals(3, fishes.size());
		assertEquals("Green Snapper", TapFishUtil.getVirtualItem(fishes.get(0).storeID, fishes.get(0).categoryID,
				fishes.get(0).virtualItemID).getName());
		// The first game's breeding step pairs the first two default fish: the catalogue breeds them.
		assertNotNull(TapFishUtil.getFromBreedTable(Short.toString(fishes.get(0).virtualItemID), Short.toString(fishes.get(1).virtualItemID)));
	}

	@Test
	public void restoreGivesBackTheSavedGame() throws Exception {
		connect();
		// The defaults are inserted first so that the saved state holds fish that the restore can
		// be checked against.
		TapFishDataHelper.getInstance().insertDefaultFishInTank();
		// The callable runs once the save has finished, which is the point this test waits for
		// before restoring.
		TapFishUtil.postGameState(1, 0, () -> {
			results.add("saved");
			return null;
		});
		waitFor(() -> results.contains("saved"));

		String dir = AppDataFolder.get() + "/download/restore/";
		Gapi.getInstance().getGameSate(recorder(), 1, 0, dir);
		// Two entries: "saved" at index 0 and the recorder's outcome at index 1.
		waitFor(() -> results.size() == 2);
		assertTrue(results.get(1) instanceof GameState);
		// Opens the downloaded database read-only. Three rows in tank 1 match the three default
		// fish inserted before the save.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dir + "tapfish.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select name from Fish where tank_id = ?", new String[] { "1" });
		assertEquals(3, cursor.getCount());
		cursor.close();
		db.close();
	}

	@Test
	public void neighbourVisitDownloadsAnotherPlayersTank() throws Exception {
		connect();
		String dir = AppDataFolder.get() + "/download/neighbor/";
		GapiConfig config = GapiConfig.getInstance();
		String me = config.udid;
		// The udid is swapped only for the save, so this state is stored under "neighbour".
		config.udid = "neighbour";
		TapFishUtil.postGameState(1, 0, () -> {
			results.add("saved");
			return null;
		});
		waitFor(() -> results.contains("saved"));
		// The own udid is restored before the visit, so the download is requested as this player.
		config.udid = me;

		Gapi.getInstance().getNeighbourGameSate(recorder(), 1, 0, dir);
		waitFor(() -> results.size() == 2);
		assertTrue(results.get(1) instanceof GameState);
		assertTrue(new File(dir, "tapfish.sqlite").exists());
	}

	@Test
	public void neighbourActionReachesTheNeighbourUntilAcknowledged() throws Exception {
		connect();
		// Read from the connect response's custom attributes, so connect() has to run first.
		String url = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("cleanFeedBaseUrl");
		NeighborModel action = neighbourAction();
		final ArrayList<Object> got = new ArrayList<Object>();
		// Gets land in got and posts land in results, so each kind of reply can be waited for by
		// its own count.
		NeighborActionInterface listener = neighbourListener(got);
		NeighborUtil.sendRequest(action, url, listener);
		waitFor(() -> results.size() == 1);
		NeighborUtil.getResponse("neighbour", "TapFish", url, listener);
		waitFor(() -> got.size() == 1);
		// 1234 is the clean time set in neighbourAction(), read back from the neighbour's pending
		// actions.
		assertEquals(1234, ((NeighborModel[]) got.get(0))[0].getCleanTime());

		NeighborUtil.acknowledgeNeighborActions("neighbour", "TapFish",
				GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("cleanFeedAckUrl"), listener);
		// The acknowledgement's post reply is the second entry, after the reply to sendRequest.
		waitFor(() -> results.size() == 2);
		NeighborUtil.getResponse("neighbour", "TapFish", url, listener);
		waitFor(() -> got.size() == 2);
		// After the acknowledgement, the neighbour gets an empty array instead of the action.
		assertEquals(0, ((NeighborModel[]) got.get(1)).length);
	}

	@Test
	public void neighbourActionWithAnEmptyReviveListGivesAFailure() throws Exception {
		connect();
		String url = GapiConfig.getInstance().responseObject.getCustomAttributesMap().get("cleanFeedBaseUrl");
		NeighborModel action = neighbourAction();
		// Key "1" gets an empty list of revives.
		action.getReviveDetail().put("1", new ArrayList<Integer>());
		// Gets, posts and failures all share results here, so index 0 is the send's outcome and
		// index 1 is the get's outcome.
		NeighborActionInterface listener = neighbourListener(results);
		NeighborUtil.sendRequest(action, url, listener);
		waitFor(() -> results.size() == 1);
		NeighborUtil.getResponse("neighbour", "TapFish", url, listener);
		waitFor(() -> results.size() == 2);
		assertEquals("failure", results.get(1));
	}

	/**
	 * Builds an action from this player's udid to the udid "neighbour" in the same game, with
	 * clean time 1234.
	 */
	private static NeighborModel neighbourAction() {
		NeighborModel action = new NeighborModel();
		action.setNeighbourUdid("neighbour");
		action.setNeighbourGame("TapFish");
		action.setUserUdid(GapiConfig.getInstance().udid);
		action.setUserName("me");
		action.setUserGame("TapFish");
		action.setCleanTime(1234);
		return action;
	}

	/** Gets go to the given list; posts and failures go to results. */
	private NeighborActionInterface neighbourListener(final ArrayList<Object> gets) {
		return new NeighborActionInterface() {
			public void onGetSuccess(NeighborModel[] response) {
				gets.add(response);
			}

			public void onPostSuccess(String json) {
				results.add(json);
			}

			public void onFailure() {
				results.add("failure");
			}
		};
	}
}
