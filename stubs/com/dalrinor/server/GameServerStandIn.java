package com.dalrinor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's server, which can't be had: a small HTTP server on the loopback
 * address, written from the game's own requests. It answers connect (currencies, custom
 * attributes, the server addresses pointing back at itself, one entry per store), serves the
 * store databases and placeholder art of the catalogue (catalogue.json beside this class), keeps
 * what is posted (game states, neighbour actions, friends, leaderboard scores) and gives it back,
 * and accepts the log and purchase-report posts. Signatures are checked with the same placeholder
 * secrets as the game's code. The game reaches it through its "connectServer" setting.
 */
public class GameServerStandIn {

	static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";
	static final String STORE_SECRET_KEY = "STORE_SECRET_KEY_PLACEHOLDER";

	private HttpServer server;
	private Catalogue catalogue;
	private String base;

	/** udid -> the player: name, saved game state, pending neighbour actions, friends. */
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	/** leaderboard id -> player id -> {name, score}. */
	private final Map<String, Map<String, String[]>> boards = new HashMap<String, Map<String, String[]>>();

	private static final class Player {
		String udid;
		String name;
		String email = "";
		String game = "TapFish";
		byte[] gameState;
		String gv = "";
		long savedAt;
		final JSONArray actions = new JSONArray();
		final List<String> friends = new ArrayList<String>();
	}

	/** Starts on 127.0.0.1 at port (0 = any free port); the base URL is then baseUrl(). */
	public void start(int port) throws Exception {
		File work = Files.createTempDirectory("game-server").toFile();
		catalogue = new Catalogue(work);
		if (catalogue.leaderboards != null) {
			for (Iterator<String> it = catalogue.leaderboards.keys(); it.hasNext();) {
				String id = it.next();
				JSONArray standings = catalogue.leaderboards.getJSONArray(id);
				Map<String, String[]> board = new HashMap<String, String[]>();
				for (int i = 0; i < standings.length(); i++) {
					JSONObject p = standings.getJSONObject(i);
					board.put(p.getString("id"), new String[] { p.getString("name"), p.getString("score") });
				}
				boards.put(id, board);
			}
		}
		for (File f : work.listFiles()) {
			f.delete();
		}
		work.delete();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					route(exchange);
				} catch (Exception e) {
					reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"), null);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public String baseUrl() {
		return base;
	}

	private void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		Map<String, Object> form = "POST".equals(ex.getRequestMethod()) ? form(ex) : new HashMap<String, Object>();
		synchronized (this) {
			if (path.equals("/gameConnect")) {
				xml(ex, connect(q));
			} else if (path.equals("/store/serverstore")) {
				storeDatabase(ex, q.get("store_id"));
			} else if (path.equals("/store/image")) {
				byte[] body = catalogue.image(q.get("key"));
				if (body == null) {
					reply(ex, 404, "text/plain", new byte[0], null);
				} else {
					reply(ex, 200, body[0] == 'P' ? "application/zip" : "image/png", body, null);
				}
			} else if (path.equals("/gamestate")) {
				xml(ex, "POST".equals(ex.getRequestMethod()) ? saveGameState(form) : gameState(q));
			} else if (path.equals("/neighbors")) {
				json(ex, "POST".equals(ex.getRequestMethod()) ? addAction(form) : actions(q));
			} else if (path.equals("/neighbors/ack")) {
				clearActions(player((String) form.get("udid")));
				json(ex, status("OK", "acknowledged"));
			} else if (path.startsWith("/social/")) {
				json(ex, social(path.substring("/social/".length()), q, form));
			} else if (path.equals("/leaderboard/getLeaderBoardInfo")) {
				json(ex, leaderboard(q));
			} else if (path.equals("/leaderboard/insertPlayer")) {
				score(form);
				json(ex, status("OK", "score saved"));
			} else if (path.equals("/awardedCurrency")) {
				// offer totals stay 0: no offer wall runs here
				xml(ex, "<Currencies><currency currency=\"bucks\" value=\"0\"/><currency currency=\"coins\" value=\"0\"/></Currencies>");
			} else if (path.equals("/log/logBatch") || path.equals("/log/eventLogs") || path.equals("/dazzle")
					|| path.equals("/inAppPurchased") || path.equals("/inAppTransactionState")
					|| path.equals("/addmaliciousudid") || path.equals("/tou")) {
				json(ex, status("OK", "accepted"));
			} else {
				reply(ex, 404, "text/plain", new byte[0], null);
			}
		}
	}

	private Player player(String udid) {
		String id = udid == null ? "" : udid;
		Player p = players.get(id);
		if (p == null) {
			p = new Player();
			p.udid = id;
			p.name = "Player" + (players.size() + 1);
			players.put(id, p);
		}
		return p;
	}

	// ---- connect -------------------------------------------------------------------------

	private String connect(Map<String, String> q) throws Exception {
		boolean known = players.containsKey(q.get("udid") == null ? "" : q.get("udid"));
		Player p = player(q.get("udid"));
		if (q.get("game") != null) {
			p.game = q.get("game");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<ServerResponse status=\"ok\" servertime=\"").append(System.currentTimeMillis() / 1000)
				.append("\" isactive=\"").append(disabled(p.udid) ? "no" : "yes").append("\" qauser=\"no\" superuser=\"no\" debug=\"false\" devstat=\"")
				.append(known ? "existing" : "new").append("\" game=\"").append(esc(p.game))
				.append("\" restoreLimit=\"3\" isrestoredtodf=\"false\" gameserver=\"").append(base)
				.append("/gamestate\" storeserver=\"").append(base).append("/store/\" socialserver=\"").append(base)
				.append("/social/\" leaderbrdserver=\"").append(base).append("/leaderboard/\" loggingserver=\"")
				.append(base).append("/log/\" checkoutserver=\"").append(base).append("/checkout\" offerserver=\"")
				.append(base).append("/\">");
		// purchases are not taken here, so the purchased, offer and deducted totals are all 0
		sb.append("<currencies VStat=\"0\">");
		for (String c : new String[] { "purchasedbucks", "purchasedcoins", "coins", "bucks", "deductedcoins", "deductedbucks" }) {
			sb.append("<currency currency=\"").append(c).append("\" value=\"0\"/>");
		}
		sb.append("</currencies>");
		for (Catalogue.Store s : catalogue.stores) {
			sb.append("<store name=\"").append(esc(s.name)).append("\" store_id=\"").append(s.visibleId)
					.append("\" visible_id=\"").append(s.visibleId).append("\" version=\"").append(s.version)
					.append("\" position=\"").append(s.position).append("\" is_active=\"1\"/>");
		}
		JSONObject attrs = new JSONObject();
		for (Iterator<String> it = catalogue.settings.keys(); it.hasNext();) {
			String k = it.next();
			attrs.put(k, catalogue.settings.getString(k).replace("{base}", base));
		}
		sb.append("<custom_attributes>").append(esc(attrs.toString())).append("</custom_attributes>");
		sb.append("<custom>").append(esc("{\"BuyAds\":\"no\"}")).append("</custom>");
		sb.append("<SocialAction><friendAdded>False</friendAdded></SocialAction>");
		JSONObject message = catalogue.connect == null ? null : catalogue.connect.optJSONObject("user_message");
		if (message != null) {
			sb.append("<UserMessage><message>").append(esc(message.getString("message"))).append("</message><details>")
					.append(esc(message.getJSONArray("buttons").toString())).append("</details></UserMessage>");
		}
		// the update offer is made only when the setting -DgameUpdate=force|optional asks for it
		String update = System.getProperty("gameUpdate", "");
		JSONObject offer = catalogue.connect == null ? null : catalogue.connect.optJSONObject("game_update");
		if (offer != null && (update.equals("force") || update.equals("optional"))) {
			sb.append("<gameUpdate force=\"").append(update.equals("force")).append("\" message=\"")
					.append(esc(offer.getString("message"))).append("\" min_version=\"").append(esc(offer.getString("min_version")))
					.append("\" url=\"").append(esc(offer.getString("url").replace("{base}", base))).append("\"/>");
		}
		sb.append("<dazzle dazzle_server=\"").append(base).append("/dazzle\" logging_type=\"0\" count_threshold=\"10\" time_threshold=\"60\"/>");
		sb.append("</ServerResponse>");
		return sb.toString();
	}

	/** A player listed in the setting -DdisabledPlayers=udid,udid,... is answered as not active. */
	private static boolean disabled(String udid) {
		for (String id : System.getProperty("disabledPlayers", "").split(",")) {
			if (id.trim().length() > 0 && id.trim().equals(udid)) {
				return true;
			}
		}
		return false;
	}

	private void storeDatabase(HttpExchange ex, String storeId) throws Exception {
		for (Catalogue.Store s : catalogue.stores) {
			if (s.visibleId.equals(storeId)) {
				ByteArrayOutputStream signed = new ByteArrayOutputStream();
				signed.write(s.zip);
				signed.write(STORE_SECRET_KEY.getBytes("UTF-8"));
				String name = sha1(signed.toByteArray()) + ".zip";
				reply(ex, 200, "application/zip", s.zip, "attachment; filename=\"" + name + "\"");
				return;
			}
		}
		reply(ex, 404, "text/plain", new byte[0], null);
	}

	// ---- game state ----------------------------------------------------------------------

	private String saveGameState(Map<String, Object> f) throws Exception {
		byte[] zip = (byte[]) f.get("gamestate");
		String udid = str(f.get("udid"));
		if (zip == null) {
			return error("no game state");
		}
		String expected = sha1((str(f.get("experience")) + new String(zip, "US-ASCII") + str(f.get("level"))
				+ SIGNATURE_KEY + str(f.get("timestamp")) + udid).getBytes("UTF-8"));
		if (!expected.equals(str(f.get("signature")))) {
			return error("signature mismatch");
		}
		Player p = player(udid);
		p.gameState = zip;
		p.gv = str(f.get("GV"));
		p.savedAt = System.currentTimeMillis() / 1000;
		return "<ServerResponse status=\"ok\" servertime=\"" + p.savedAt + "\" game=\"" + esc(p.game)
				+ "\" device=\"android\" devstat=\"existing\" gamestat=\"saved\" firstgamestat=\"\" requesttype=\"save\">"
				+ "<GameStateLastUpdatedTime>" + p.savedAt + "</GameStateLastUpdatedTime><GameState type=\"save\" udid=\""
				+ esc(udid) + "\" GV=\"" + esc(p.gv) + "\"/></ServerResponse>";
	}

	private String gameState(Map<String, String> q) throws Exception {
		String type = str(q.get("requesttype"));
		Player p = null;
		if (type.equals("neighbor")) {
			// any other player who has saved a game
			for (Player o : players.values()) {
				if (!o.udid.equals(q.get("udid")) && o.gameState != null) {
					p = o;
					break;
				}
			}
		} else {
			p = players.get(str(q.get("udid")));
		}
		if (p == null || p.gameState == null) {
			return error("No game state found");
		}
		return "<ServerResponse status=\"ok\" gamedatahash=\"" + sha1(p.gameState) + "\" servertime=\""
				+ System.currentTimeMillis() / 1000 + "\" game=\"" + esc(p.game)
				+ "\" device=\"android\" devstat=\"existing\" gamestat=\"saved\" firstgamestat=\"\" requesttype=\"" + esc(type)
				+ "\"><GameStateLastUpdatedTime>" + p.savedAt + "</GameStateLastUpdatedTime><GameState type=\"" + esc(type)
				+ "\" udid=\"" + esc(p.udid) + "\" GV=\"" + esc(p.gv) + "\" GameStates=\""
				+ Base64.getEncoder().encodeToString(p.gameState) + "\"/></ServerResponse>";
	}

	private static String error(String text) {
		return "<ServerResponse status=\"error\"><Error>" + esc(text) + "</Error></ServerResponse>";
	}

	// ---- neighbour actions ---------------------------------------------------------------

	private String actions(Map<String, String> q) throws Exception {
		JSONObject r = new JSONObject();
		r.put("status", "OK");
		r.put("actions", player(q.get("udid")).actions);
		return r.toString();
	}

	/** One action on a neighbour's tank; kept for that neighbour until acknowledged. */
	private String addAction(Map<String, Object> f) throws Exception {
		JSONObject action = new JSONObject(str(f.get("action")));
		JSONObject acts = action.getJSONObject("actions");
		for (String k : new String[] { "clean", "feed", "exp" }) {
			acts.put(k, acts.optString(k, "0"));
		}
		JSONObject user = action.getJSONObject("user-info");
		for (String k : new String[] { "udid", "name", "game" }) {
			user.put(k, user.optString(k, ""));
		}
		if (!action.has("revive")) {
			action.put("revive", new JSONArray());
		}
		player(str(f.get("udid"))).actions.put(action);
		return status("OK", "action saved");
	}

	private static void clearActions(Player p) {
		while (p.actions.length() > 0) {
			p.actions.remove(0);
		}
	}

	// ---- friends -------------------------------------------------------------------------

	private Player byName(String name) {
		for (Player p : players.values()) {
			if (p.name.equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	private String social(String action, Map<String, String> q, Map<String, Object> f) throws Exception {
		JSONObject r = new JSONObject();
		if (action.equals("getUser")) {
			Player p = player(q.get("udid"));
			r.put("status", "OK");
			r.put("message", new JSONObject().put("username", p.name).put("email", p.email));
		} else if (action.equals("getFriends")) {
			Player p = byName(str(q.get("username")));
			if (p == null) {
				return status("ERROR", str(q.get("username")) + " is not found");
			}
			JSONArray list = new JSONArray();
			for (String udid : p.friends) {
				Player o = players.get(udid);
				list.put(new JSONObject().put("username", o.name).put("udid", o.udid).put("game", o.game).put("email", o.email));
			}
			r.put("status", "OK");
			r.put("message", list);
		} else if (action.equals("addFriend")) {
			Player p = byName(str(f.get("username")));
			Player o = byName(str(f.get("friend")));
			if (p == null || o == null || o == p) {
				return status("ERROR", str(f.get("friend")) + " is not found");
			}
			if (!p.friends.contains(o.udid)) {
				p.friends.add(o.udid);
			}
			r.put("status", "OK");
			r.put("message", new JSONObject().put("username", o.name).put("udid", o.udid).put("game", o.game));
		} else if (action.equals("editUser")) {
			Player p = player(str(f.get("udid")));
			String name = str(f.get("username"));
			Player other = byName(name);
			if (name.length() == 0 || (other != null && other != p)) {
				return status("ERROR", name + " is already taken");
			}
			p.name = name;
			p.email = str(f.get("email"));
			return status("OK", "User updated");
		} else if (action.equals("removeFriend")) {
			Player p = byName(str(f.get("username")));
			Player o = byName(str(f.get("friend")));
			if (p == null || o == null || !p.friends.remove(o.udid)) {
				return status("ERROR", str(f.get("friend")) + " is not found in " + str(f.get("username")) + "'s friend list");
			}
			return status("OK", o.name + " successfully removed");
		} else if (action.equals("updateCustom")) {
			String expected = sha1((str(f.get("udid")) + str(f.get("game")) + str(f.get("GV")) + str(f.get("custom"))
					+ SIGNATURE_KEY).getBytes("UTF-8"));
			return expected.equals(str(f.get("signature"))) ? status("OK", "updated") : status("ERROR", "signature mismatch");
		} else {
			return status("ERROR", "unknown request");
		}
		return r.toString();
	}

	// ---- leaderboards --------------------------------------------------------------------

	private void score(Map<String, Object> f) {
		String id = str(f.get("leaderBoardId"));
		Map<String, String[]> board = boards.get(id);
		if (board == null) {
			board = new HashMap<String, String[]>();
			boards.put(id, board);
		}
		board.put(str(f.get("playerId")), new String[] { str(f.get("name")), str(f.get("score")) });
	}

	/** One tier holding every player, ranked by score; listed also while it is empty. */
	private String leaderboard(Map<String, String> q) throws Exception {
		Map<String, String[]> board = boards.get(str(q.get("leaderBoardId")));
		List<Map.Entry<String, String[]>> ranked = new ArrayList<Map.Entry<String, String[]>>();
		if (board != null) {
			ranked.addAll(board.entrySet());
		}
		Collections.sort(ranked, (a, b) -> Integer.parseInt(b.getValue()[1]) - Integer.parseInt(a.getValue()[1]));
		JSONObject r = new JSONObject();
		r.put("status", "OK");
		String me = str(q.get("playerId"));
		int myScore = 0;
		int myRank = 0;
		JSONArray players = new JSONArray();
		for (int i = 0; i < ranked.size(); i++) {
			Map.Entry<String, String[]> e = ranked.get(i);
			if (e.getKey().equals(me)) {
				myRank = i + 1;
				myScore = Integer.parseInt(e.getValue()[1]);
			}
			if (i < 3) {
				players.put(playerJson(e, i + 1, ranked.size()));
			}
		}
		JSONObject user = new JSONObject();
		user.put("score", myScore);
		user.put("tier", "1");
		user.put("rank", myRank == 0 ? "" : String.valueOf(myRank));
		user.put("percentage", myRank == 0 ? "" : String.valueOf(myRank * 100 / ranked.size()));
		user.put("strRank", myRank == 0 ? "" : "#" + myRank);
		r.put("currentUser", user.toString());
		JSONArray tiers = new JSONArray();
		if (!ranked.isEmpty()) {
			JSONObject tier = new JSONObject();
			tier.put("tierId", "1");
			tier.put("playerInfo", playerJson(ranked.get(0), 1, ranked.size()));
			tier.put("minRank", rankJson(ranked.get(0), 1));
			tier.put("maxRank", rankJson(ranked.get(ranked.size() - 1), ranked.size()));
			tiers.put(tier.toString());
		} else {
			tiers.put(new JSONObject().put("tierId", "1").put("playerInfo", "{}").put("minRank", "{}").put("maxRank", "{}").toString());
		}
		r.put("tiers", tiers);
		r.put("players", players);
		return r.toString();
	}

	private static String playerJson(Map.Entry<String, String[]> e, int rank, int count) throws Exception {
		return new JSONObject().put("id", e.getKey()).put("rank", String.valueOf(rank))
				.put("percentage", String.valueOf(rank * 100 / count)).put("strRank", "#" + rank)
				.put("name", e.getValue()[0]).put("score", e.getValue()[1]).put("submittedScore", e.getValue()[1])
				.toString();
	}

	private static String rankJson(Map.Entry<String, String[]> e, int rank) throws Exception {
		return new JSONObject().put("score", e.getValue()[1]).put("submittedScore", e.getValue()[1])
				.put("rank", String.valueOf(rank)).toString();
	}

	// ---- HTTP plumbing -------------------------------------------------------------------

	private static String status(String status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("msg", msg).put("message", msg).toString();
	}

	private static void xml(HttpExchange ex, String body) throws IOException {
		reply(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes("UTF-8"), null);
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		reply(ex, 200, "application/json; charset=UTF-8", body.getBytes("UTF-8"), null);
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body, String disposition) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (disposition != null) {
			ex.getResponseHeaders().set("Content-Disposition", disposition);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static Map<String, String> params(String raw) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	/** A form post: url-encoded fields as text, multipart fields as text or, for files, bytes. */
	private static Map<String, Object> form(HttpExchange ex) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, Object> map = new HashMap<String, Object>();
		if (!type.startsWith("multipart/form-data")) {
			map.putAll(params(new String(body, "UTF-8")));
			return map;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
		String all = new String(body, "ISO-8859-1");
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			int n = head.indexOf("name=\"");
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			byte[] bytes = value.getBytes("ISO-8859-1");
			map.put(name, head.contains("filename=\"") ? bytes : new String(bytes, "UTF-8"));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String sha1(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}
}
