package com.dalrinor.server;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's catalogue: reads the small data file catalogue.json and builds
 * from it what the game downloads. Each store becomes an SQLite file &lt;visible_id&gt;.db with the
 * tables store, category and store_item, in the column order the game's model factory reads;
 * every "_xxx" attribute of a category or item becomes a column of its table. Item art is
 * served as zips of placeholder frames, thumbnails as single placeholder PNGs.
 */
final class Catalogue {

	static final String DATA_FILE = "com/dalrinor/server/catalogue.json";

	/** One store as announced in the connect reply, with its zipped database. */
	static final class Store {
		String visibleId;
		String name;
		String version;
		int position;
		byte[] zip;
	}

	/** What an image?key= request gets: a zip of item frames or one PNG. */
	static final class Art {
		String[] files;
		int color;
		boolean zip;
	}

	final JSONObject settings;
	/** What the connect reply carries beside the settings: the user message and the update offer. */
	final JSONObject connect;
	/** Leaderboard id -> the other players' standings the server holds at its start. */
	final JSONObject leaderboards;
	final List<Store> stores = new ArrayList<Store>();
	final Map<String, Art> art = new LinkedHashMap<String, Art>();

	Catalogue(File workDir) throws Exception {
		JSONObject data = new JSONObject(read());
		settings = data.getJSONObject("custom_attributes");
		connect = data.optJSONObject("connect");
		leaderboards = data.optJSONObject("leaderboards");
		JSONArray list = data.getJSONArray("stores");
		for (int i = 0; i < list.length(); i++) {
			stores.add(build(list.getJSONObject(i), i + 1, workDir));
		}
	}

	private static String read() throws IOException {
		InputStream in = Catalogue.class.getClassLoader().getResourceAsStream(DATA_FILE);
		if (in == null) {
			// stubs/ is not on the resource path: the file in the project folder (surefire sets basedir)
			in = new FileInputStream(new File(System.getProperty("basedir"), "stubs/" + DATA_FILE));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private Store build(JSONObject s, int position, File workDir) throws Exception {
		Store store = new Store();
		store.visibleId = s.getString("visible_id");
		store.name = s.getString("name");
		store.version = s.optString("version", "1.0");
		store.position = position;
		JSONArray frames = s.optJSONArray("art");
		JSONArray categories = s.getJSONArray("categories");
		// the one live event: its store's "event" name given as the setting -Devent=<name>
		boolean live = s.has("event") && s.getString("event").equals(System.getProperty("event"));

		File dbFile = new File(workDir, store.visibleId + ".db");
		dbFile.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			db.execSQL("CREATE TABLE store (id TEXT, game_id TEXT, visible_id TEXT, name TEXT, description TEXT,"
					+ " version TEXT, created TEXT, updated TEXT, is_active INTEGER, position INTEGER, visibleTo TEXT,"
					+ " is_new INTEGER, thumb TEXT, zip TEXT, version_min REAL, version_max REAL, devices TEXT)");
			ContentValues row = new ContentValues();
			row.put("id", store.visibleId);
			row.put("visible_id", store.visibleId);
			row.put("name", store.name);
			row.put("description", store.name);
			row.put("version", store.version);
			row.put("is_active", 1);
			row.put("position", position);
			row.put("visibleTo", "all");
			row.put("thumb", thumb("$s" + store.visibleId));
			row.put("devices", "all");
			db.insert("store", null, row);

			Set<String> catAttrs = new LinkedHashSet<String>();
			Set<String> itemAttrs = new LinkedHashSet<String>();
			for (int c = 0; c < categories.length(); c++) {
				JSONObject cat = categories.getJSONObject(c);
				keys(cat.optJSONObject("attrs"), catAttrs);
				JSONArray items = cat.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					keys(items.getJSONObject(i).optJSONObject("attrs"), itemAttrs);
				}
			}
			db.execSQL("CREATE TABLE category (id TEXT, visible_id INTEGER, name TEXT, description TEXT, is_active INTEGER,"
					+ " is_new INTEGER, is_local INTEGER, position INTEGER, version_min REAL, version_max REAL, visibleTo TEXT,"
					+ " store_id TEXT, created TEXT, updated TEXT, limit_type TEXT, limit_start_time TEXT,"
					+ " limit_no_of_hours INTEGER, thumb TEXT, zip TEXT" + columns(catAttrs) + ")");
			db.execSQL("CREATE TABLE store_item (id TEXT, cat_visible_id INTEGER, visible_id INTEGER, name TEXT,"
					+ " description TEXT, is_active INTEGER, is_new INTEGER, is_local INTEGER, position INTEGER,"
					+ " version_min REAL, version_max REAL, visibleTo TEXT, active_bucket TEXT, buy_price TEXT,"
					+ " sell_price TEXT, limit_type TEXT, limit_start_time TEXT, limit_no_of_hours INTEGER, store_id TEXT,"
					+ " thumb TEXT, zip TEXT" + columns(itemAttrs) + ")");

			for (int c = 0; c < categories.length(); c++) {
				JSONObject cat = categories.getJSONObject(c);
				String catId = cat.getString("visible_id");
				row = new ContentValues();
				row.put("id", catId);
				row.put("visible_id", Integer.parseInt(catId));
				row.put("name", cat.getString("name"));
				row.put("description", cat.optString("description", cat.getString("name")));
				row.put("is_active", 1);
				row.put("is_new", 0);
				row.put("is_local", 0);
				row.put("position", c + 1);
				row.put("version_min", 0);
				row.put("version_max", 1000);
				row.put("visibleTo", "all");
				row.put("store_id", store.visibleId);
				row.put("thumb", thumb("$c" + store.visibleId + "_" + catId));
				putAttrs(row, cat.optJSONObject("attrs"));
				db.insert("category", null, row);

				JSONArray items = cat.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					String key = store.visibleId + "_" + catId + "_" + item.getString("visible_id");
					row = new ContentValues();
					// the proxies of lazily loaded categories read the id back as a short
					row.put("id", item.getString("visible_id"));
					row.put("cat_visible_id", Integer.parseInt(catId));
					row.put("visible_id", Integer.parseInt(item.getString("visible_id")));
					row.put("name", item.getString("name"));
					row.put("description", item.optString("description", item.getString("name")));
					row.put("is_active", 1);
					row.put("is_new", item.optInt("new", 0));
					row.put("is_local", item.optInt("local", 0));
					row.put("position", i + 1);
					row.put("version_min", 0);
					row.put("version_max", 1000);
					row.put("visibleTo", "all");
					row.put("active_bucket", item.optString("bucket", "default"));
					row.put("buy_price", item.optJSONObject("buy") == null ? "{}" : item.getJSONObject("buy").toString());
					row.put("sell_price", item.optJSONObject("sell") == null ? "{}" : item.getJSONObject("sell").toString());
					JSONArray limit = item.optJSONArray("limit");
					if (limit != null) {
						row.put("limit_type", limit.getString(0));
						row.put("limit_start_time", live ? liveStart() : limit.getString(1));
						row.put("limit_no_of_hours", limit.getInt(2));
					} else {
						row.put("limit_type", "");
						row.put("limit_start_time", "");
						row.put("limit_no_of_hours", 0);
					}
					row.put("store_id", store.visibleId);
					row.put("thumb", thumb("$t" + key));
					if (frames != null) {
						Art a = new Art();
						a.files = new String[frames.length()];
						for (int f = 0; f < a.files.length; f++) {
							a.files[f] = frames.getString(f);
						}
						a.color = PlaceholderArt.colorFor(key);
						a.zip = true;
						art.put("$" + key, a);
						row.put("zip", "$" + key + ",zip");
					}
					putAttrs(row, item.optJSONObject("attrs"));
					db.insert("store_item", null, row);
				}
			}
		} finally {
			db.close();
		}
		store.zip = zip(dbFile);
		return store;
	}

	/** The start of a live event's window: an hour ago, in UTC as the game reads it. */
	private static String liveStart() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(System.currentTimeMillis() - 3600000L));
	}

	/** A thumbnail resource cell "id,png", registered for image?key=id. */
	private String thumb(String id) {
		Art a = new Art();
		a.files = new String[] { "thumb" };
		a.color = PlaceholderArt.colorFor(id);
		art.put(id, a);
		return id + ",png";
	}

	private static void keys(JSONObject attrs, Set<String> into) {
		if (attrs != null) {
			for (Iterator<String> it = attrs.keys(); it.hasNext();) {
				into.add(it.next());
			}
		}
	}

	private static String columns(Set<String> attrs) {
		StringBuilder sb = new StringBuilder();
		for (String a : attrs) {
			sb.append(", \"").append(a).append("\" TEXT");
		}
		return sb.toString();
	}

	private static void putAttrs(ContentValues row, JSONObject attrs) throws Exception {
		if (attrs != null) {
			for (Iterator<String> it = attrs.keys(); it.hasNext();) {
				String k = it.next();
				Object v = attrs.get(k);
				row.put(k, v instanceof String ? (String) v : v.toString());
			}
		}
	}

	private static byte[] zip(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(file.getName()));
		zip.write(Files.readAllBytes(file.toPath()));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	/** The body for image?key=: a zip of the item's frames, or one PNG. */
	byte[] image(String key) throws IOException {
		Art a = art.get(key);
		if (a == null) {
			return null;
		}
		if (!a.zip) {
			return PlaceholderArt.frame(a.files[0], a.color);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (String f : a.files) {
			zip.putNextEntry(new ZipEntry(f + ".png"));
			zip.write(PlaceholderArt.frame(f, a.color));
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}
}
