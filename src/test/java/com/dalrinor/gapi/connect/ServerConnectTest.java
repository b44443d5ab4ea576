/*
 * Runs Gapi.connect end to end against a local GapiTestServer and checks what it leaves in
 * GapiConfig and in the GapiStore preferences. setUp builds two SQLite store databases, zips each
 * one, and serves them on /stores/serverstore with a Content-Disposition file name made from
 * Util.generateSHA1Hash. serveConnect adds the /gameConnect reply that lists both stores. connect
 * drives the flow with a Recorder and waits for either a failure or a success. The coins value and
 * the hashes map are mutable, so a test changes them before it serves or connects.
 */
package com.dalrinor.gapi.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.GapiTestServer;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.StoreModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.tapfish.TapFishModelFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectTest {

	private GapiTestServer server;
	/**
	 * Zip bytes per store id, read by the serverstore handler.
	 */
	private final HashMap<String, byte[]> zips = new HashMap<String, byte[]>();
	/**
	 * Hash sent as the file name, per store id. A test can overwrite one entry so that store's
	 * download fails.
	 */
	private final HashMap<String, String> hashes = new HashMap<String, String>();
	/**
	 * Query string of the last /gameConnect request, kept for the assertions on its parameters.
	 */
	private String connectQuery;
	/**
	 * Coins value written into the connect reply. It is read when the handler runs, so a change
	 * made before connect takes effect.
	 */
	private String coins = "7";

	/** Records the listener calls; onConnect goes on at once. */
	private final class Recorder implements ConnectListener {
		final ArrayList<String> calls = new ArrayList<String>();
		String failure;

		public void onConnect(ConnectResponseModel m, ArrayList<StoreModel> s, Callable<Void> next) {
			calls.add("connect");
			try {
				// The flow continues through next. The test expects download, parse, image and
				// success only after this call.
				next.call();
			} catch (Exception e) {
				// onConnect here declares no checked exception, so any exception from next is
				// wrapped.
				throw new RuntimeException(e);
			}
		}

		public void onDownloadStores(ConnectResponseModel m, ArrayList<StoreModel> s) {
			calls.add("download");
		}

		public void onParse(ConnectResponseModel m, ArrayList<StoreModel> s) {
			calls.add("parse");
		}

		public void onDownloadStoreImage(ConnectResponseModel m, ArrayList<StoreModel> s, String msg) {
			calls.add("image");
		}

		public void onSuccess(ConnectResponseModel m, ArrayList<StoreModel> s) {
			calls.add("success");
		}

		public void onFailure(String code, ConnectResponseModel m, ArrayList<StoreModel> s) {
			failure = code;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new GapiTestServer();
		Gapi.getInstance().registerModelFactory(new TapFishModelFactory());
		addStore("11", 5, "Fish Eggs", "Green Snapper", "A fish", "{\"default_coins\":\"50\",\"default_fishbucks\":\"0\"}");
		addStore("12", 9, "LanguageResources", "ok", "OK", "");
		server.server.createContext("/stores/serverstore", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Keeps only the digits after store_id=, because the whole query is replaced by
				// the group. For example, "a=1&store_id=12&b=2" gives "12".
				String id = exchange.getRequestURI().getQuery().replaceAll(".*store_id=(\\d+).*", "$1");
				byte[] zip = zips.get(id);
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + hashes.get(id) + ".zip\"");
				exchange.sendResponseHeaders(200, zip.length);
				exchange.getResponseBody().write(zip);
				exchange.close();
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A store database with one category (visible id 1) and one item (visible id 1), zipped as &lt;visibleId&gt;.db. */
	private void addStore(String storeId, int visibleId, String name, String itemName, String itemText, String buy)
			throws Exception {
		// The database file is named after the visible id, and the zip entry below uses the same
		// name.
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), visibleId + ".db");
		SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
		// Untyped columns with filler names keep the column order. The insert fills only the named
		// columns and leaves the rest null.
		sql.execSQL("CREATE TABLE store (id, game, visible_id, name, c4, c5, c6, c7, is_active, position, c10, c11, thumb, zip, c14, c15, devices)");
		sql.execSQL("INSERT INTO store (id, visible_id, name, is_active, position, devices) VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { storeId, visibleId, name, 1, 1, "all" });
		sql.execSQL("CREATE TABLE category (id, visible_id, name, desc, is_active, is_new, is_local, position, version_min, version_max, visibleTo, c11, c12, c13, c14, c15, c16, thumb, zip)");
		// Builds 19 placeholders, 18 copies of "?, " and a final "?", one for each category
		// column.
		sql.execSQL("INSERT INTO category VALUES (" + "?, ".repeat(18) + "?)",
				new Object[] { 1, 1, "Main", "", 1, 0, 0, 1, 0, 99, "all", "", "", "", "", "", "", "", "" });
		sql.execSQL("CREATE TABLE store_item (id, cat_visible_id INTEGER, visible_id, name, desc, is_active INTEGER, is_new, is_local, position, c9, c10, visibleTo, active_bucket, buy, sell, limit_type, limit_start, limit_hours, c18, thumb, zip, _levelrequired)");
		// There are 22 placeholders for the 22 store_item columns. buy is the JSON price passed
		// in, sell is fixed at 10 coins, and the last value fills _levelrequired.
		sql.execSQL("INSERT INTO store_item VALUES (" + "?, ".repeat(21) + "?)", new Object[] { 1, 1, 1, itemName, itemText, 1, 0, 1, 1,
				"", "", "all", "default", buy, "{\"coins\":\"10\"}", "", "", 0, "", "", "", "1" });
		sql.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(visibleId + ".db"));
		zip.write(GapiTestServer.read(new FileInputStream(db)));
		zip.close();
		db.delete();
		// The zip is stored before the extra bytes are appended below. toByteArray copies, so the
		// served zip stays unchanged.
		zips.put(storeId, bytes.toByteArray());
		bytes.write("STORE_SECRET_KEY_PLACEHOLDER".getBytes("UTF-8"));
		// The hash covers the zip bytes followed by the appended fixed bytes, not the zip alone.
		hashes.put(storeId, Util.generateSHA1Hash(bytes.toByteArray()));
	}

	/**
	 * Registers /gameConnect. The reply lists stores 11 and 12 with versions 1.0 and 2.0 and
	 * points every server URL at this test server.
	 */
	private void serveConnect(String status) {
		String b = server.base;
		server.server.createContext("/gameConnect", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				connectQuery = exchange.getRequestURI().getQuery();
				byte[] body = ("<ServerResponse status=\"" + status + "\" servertime=\"1700000000\" isactive=\"yes\" qauser=\"no\""
						+ " game=\"TapFish\" gameserver=\"" + b + "/game\" storeserver=\"" + b + "/stores/\" socialserver=\"" + b
						+ "/social/\" checkoutserver=\"" + b + "/co/\" offerserver=\"" + b + "/offers/\">"
						+ "<currencies VStat=\"0\"><currency currency=\"coins\" value=\"" + coins + "\"/></currencies>"
						+ "<store name=\"Fish Eggs\" store_id=\"11\" visible_id=\"5\" version=\"1.0\" position=\"1\" is_active=\"1\"/>"
						+ "<store name=\"LanguageResources\" store_id=\"12\" visible_id=\"9\" version=\"2.0\" position=\"2\" is_active=\"1\"/>"
						+ "<custom_attributes>{\"urlTOU\":\"" + b + "/tou\"}</custom_attributes></ServerResponse>").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
	}

	private Recorder connect() throws Exception {
		final Recorder listener = new Recorder();
		// The extra query part, the android id and the level appear in the request as
		// multipromo=on, android_id=aid and level=3.
		Gapi.getInstance().connect(listener, server.base + "/gameConnect", "multipromo=on", "aid", "3");
		GapiTestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return listener.failure != null || listener.calls.contains("success");
			}
		});
		return listener;
	}

	@Test
	public void connectFillsTheConfigAndTheStoresFromTheirDatabases() throws Exception {
		serveConnect("ok");
		Recorder listener = connect();

		assertEquals("[connect, download, parse, image, success]", listener.calls.toString());
		GapiConfig config = GapiConfig.getInstance();
		assertTrue(connectQuery, connectQuery.contains("udid=" + config.udid) && connectQuery.contains("&level=3")
				&& connectQuery.contains("&android_id=aid") && connectQuery.endsWith("&multipromo=on"));
		assertEquals(server.base + "/social/", config.responseObject.getSocialserver());
		assertEquals(7, config.responseObject.getCurrencyValueForKey("coins"));
		assertEquals(server.base + "/tou", config.getUrlTOU());

		StoreModel store = config.getStoreModel((short) 5);
		StoreVirtualItem fish = (StoreVirtualItem) store.getStoreCatogoryModel((short) 1).items.get("1");
		assertEquals(50f, fish.getBuyPrice().getFloatValue("default_coins"), 0);
		assertEquals(10f, fish.getSellPrice().getFloatValue("coins"), 0);
		assertEquals("1", fish.getAttribute("_levelrequired"));
		// The LanguageResources store's version 2.0 from the reply is saved under its name once
		// the store has loaded.
		assertEquals(2.0f, TFPreferencesManager.getSharedPreferences("GapiStore").getFloat("LanguageResources", -1), 0);
	}

	@Test
	public void aLargeCurrencyTotalKeepsEveryUnit() throws Exception {
		// A nine-digit total that must come back unchanged as a long.
		coins = "123456789";
		serveConnect("ok");
		connect();
		assertEquals(123456789L, GapiConfig.getInstance().responseObject.getCurrencyValueForKey("coins"));
	}

	@Test
	public void anErrorReplyOrAStoreFailingItsHashEndsInFailure() throws Exception {
		serveConnect("error");
		// An error status in the reply ends the flow with this code.
		assertEquals(Gapi.SERVER_CONNECT_RESPONSE_ERROR, connect().failure);

		// The old handler is removed first, because HttpServer accepts each path only once.
		server.server.removeContext("/gameConnect");
		serveConnect("ok");
		// Store 12's hash no longer matches its zip, so its download must fail.
		hashes.put("12", "0000");
		Recorder listener = connect();
		assertEquals(Gapi.UNABLE_TO_FETCH_STORE_ERROR, listener.failure);
		assertTrue(listener.calls.toString(), !listener.calls.contains("success"));
		// The failing store's version must not be saved, while store 11's 1.0 is saved.
		assertEquals(-1f, TFPreferencesManager.getSharedPreferences("GapiStore").getFloat("LanguageResources", -1), 0);
		assertEquals(1.0f, TFPreferencesManager.getSharedPreferences("GapiStore").getFloat("Fish Eggs", -1), 0);
	}
}
