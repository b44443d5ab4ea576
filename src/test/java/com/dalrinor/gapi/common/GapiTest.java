/*
 * Exercises Gapi requests against the loopback server: a game-state upload sent as multipart, a
 * custom-attribute update sent as a signed form, and a game-state restore that must pass a hash
 * check. setUp installs a connect response whose game and social URLs point at the server. Each
 * request therefore reaches a handler registered by answer, which records the request's content
 * type and body. The listeners write into result, awaitResult pumps the main looper until it is
 * set, and each test then checks the recorded fields and recomputes the expected SHA-1 signatures.
 */
package com.dalrinor.gapi.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrinor.gapi.GapiTestServer;
import com.dalrinor.gapi.common.parserUtil.XMLParser;
import com.dalrinor.gapi.common.util.Util;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestate.GameStateNotificationListener;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.Base64;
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
public class GapiTest {

	private GapiTestServer server;
	/**
	 * These are written on the server's handler thread and read by the test after awaitResult.
	 */
	private String contentType;
	private byte[] requestBody;
	/**
	 * Stays null until a callback runs; a test resets it before a second request.
	 */
	private String result;

	@Before
	public void setUp() throws Exception {
		server = new GapiTestServer();
		String reply = "<ServerResponse status=\"ok\" servertime=\"1\" gameserver=\"" + server.base + "/game\" socialserver=\""
				+ server.base + "/social/\"/>";
		// The game server is base/game and the social server base/social/, so the paths passed to
		// answer match them.
		GapiConfig.getInstance().responseObject = new ConnectResponseModel(new XMLParser(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Records the request at path and answers reply. */
	private void answer(String path, final String reply) {
		server.server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				try {
					// The whole body is read before replying so that multipart and the form
					// parsers can work on it.
					requestBody = GapiTestServer.read(exchange.getRequestBody());
				} catch (Exception e) {
					throw new java.io.IOException(e);
				}
				byte[] body = reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
	}

	private final GameStateNotificationListener gameStateListener = new GameStateNotificationListener() {
		public void onSuccess(GameState gameState) {
			// The text names which callback ran, and on success adds the udid parsed from the
			// reply.
			result = "success " + gameState.getUdid();
		}

		public void onFailure(String errorDescription) {
			result = "failure";
		}

		public void onNetworkFailure() {
			result = "network";
		}

		public void onCancel() {
			result = "cancel";
		}
	};

	private void awaitResult() throws Exception {
		GapiTestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return result != null;
			}
		});
	}

	/** The parts of a multipart/form-data body, by name (bytes kept as ISO-8859-1 text). */
	private HashMap<String, String> multipart() throws Exception {
		// The 9 skips the characters of "boundary=" themselves.
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		HashMap<String, String> parts = new HashMap<String, String>();
		// ISO-8859-1 maps each byte to one char, so binary parts come back byte for byte.
		for (String part : new String(requestBody, "ISO-8859-1").split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			// The preamble and the closing "--" tail hold no blank line and are skipped.
			if (headerEnd < 0) {
				continue;
			}
			// Takes the name attribute from the part's Content-Disposition header.
			String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			// The last 2 chars are the CRLF that comes before the next boundary.
			parts.put(name, part.substring(headerEnd + 4, part.length() - 2));
		}
		return parts;
	}

	@Test
	public void postGameStateSendsTheZipAndItsSignatureAsMultipart() throws Exception {
		answer("/game", "<ServerResponse status=\"ok\"><GameState type=\"save\" udid=\"me\" GameStates=\"\"/></ServerResponse>");
		// Arbitrary raw bytes; the gamestate part must carry them unchanged.
		byte[] zip = new byte[] { 'P', 'K', 3, 4, (byte) 0x9c, 0, 'z' };
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tapfish.zip");
		FileOutputStream out = new FileOutputStream(file);
		out.write(zip);
		out.close();

		// Level 4 and experience 120 should come back as the level and experience fields.
		Gapi.getInstance().postGameState(gameStateListener, file.getPath(), 4, 120);
		awaitResult();

		assertEquals("success me", result);
		assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
		HashMap<String, String> parts = multipart();
		String udid = GapiConfig.getInstance().udid;
		assertEquals(udid, parts.get("udid"));
		assertEquals("4", parts.get("level"));
		assertEquals("120", parts.get("experience"));
		assertEquals("android", parts.get("osType"));
		assertArrayEquals(zip, parts.get("gamestate").getBytes("ISO-8859-1"));
		// The signature covers experience, the zip as text, level, the key, the sent timestamp and
		// the udid, in that order.
		assertEquals(Util.generateSHA1Hash("120" + new String(zip, "US-ASCII") + "4" + "YOUR_SIGNATURE_KEY"
				+ parts.get("timestamp") + udid), parts.get("signature"));
	}

	@Test
	public void updateCustomAttributeSendsASignedForm() throws Exception {
		answer("/social/updateCustom", "{\"status\":\"OK\",\"msg\":\"saved\"}");
		Gapi.getInstance().updateCustomAttribute(new CustomAttributesInterface() {
			public void onSuccess(String statusMessage) {
				result = statusMessage;
			}

			public void onFailure(String errorMessage) {
				result = "failure";
			}

			public void onNetworkFailure(String errorMessage) {
				result = "network";
			}

			public void onCancel() {
				result = "cancel";
			}
		}, "{\"BuyAds\":\"no\"}");
		awaitResult();

		// The server's "saved" is expected to reach the listener as "SAVED".
		assertEquals("SAVED", result);
		assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
		HashMap<String, String> form = new HashMap<String, String>();
		for (String pair : new String(requestBody, "UTF-8").split("&")) {
			// Splits on the first '=' and URL-decodes each value.
			form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		}
		GapiConfig config = GapiConfig.getInstance();
		assertEquals("{\"BuyAds\":\"no\"}", form.get("custom"));
		// The form signature covers udid, game, gv, the custom JSON and the key, in that order.
		assertEquals(Util.generateSHA1Hash(config.udid + config.game + config.gv + form.get("custom") + "YOUR_SIGNATURE_KEY"),
				form.get("signature"));
	}

	/** A game-state reply carrying a zip of tapfish.sqlite, and the hash it claims. */
	private String gameStateReply(byte[] sqlite, String hashOverride) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("tapfish.sqlite"));
		zip.write(sqlite);
		zip.close();
		// The claimed hash is the SHA-1 of the zip bytes, unless an override is given to force a
		// mismatch.
		String hash = hashOverride != null ? hashOverride : Util.generateSHA1Hash(bytes.toByteArray());
		// The zip travels Base64-encoded in the GameStates attribute.
		return "<ServerResponse status=\"ok\" gamedatahash=\"" + hash + "\" servertime=\"1\" game=\"TapFish\">"
				+ "<GameState type=\"restore\" udid=\"friend\" GV=\"1.0\" GameStates=\""
				+ Base64.getEncoder().encodeToString(bytes.toByteArray()) + "\"/></ServerResponse>";
	}

	@Test
	public void restoredGameStateIsWrittenOnlyWhenItsHashMatches() throws Exception {
		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "restore");
		answer("/game", gameStateReply("saved game".getBytes("UTF-8"), null));
		Gapi.getInstance().getGameSate(gameStateListener, 4, 120, dest.getPath());
		awaitResult();
		assertEquals("success friend", result);
		// The restore unzips the entry into dest under its own name.
		assertArrayEquals("saved game".getBytes("UTF-8"), GapiTestServer.read(new java.io.FileInputStream(new File(dest, "tapfish.sqlite"))));

		// Deleting the file first lets the last assertion show that the failed restore wrote
		// nothing.
		new File(dest, "tapfish.sqlite").delete();
		// HttpServer rejects a second context on the same path, so the old handler is removed
		// first.
		server.server.removeContext("/game");
		answer("/game", gameStateReply("other game".getBytes("UTF-8"), "0123"));
		// Without this reset, awaitResult would return at once with the first result.
		result = null;
		Gapi.getInstance().getGameSate(gameStateListener, 4, 120, dest.getPath());
		awaitResult();
		assertEquals("failure", result);
		assertFalse(new File(dest, "tapfish.sqlite").exists());
	}
}
