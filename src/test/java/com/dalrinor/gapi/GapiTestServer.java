/*
 * Sets up each network test. It gives the SDK a Robolectric activity as its context, nulls the
 * Gapi, StoreLoader and database singletons and empties the preference map by reflection, so that
 * no state carries over between tests. It then starts an HttpServer on a free loopback port. Tests
 * register handlers on server and build URLs from base. await pumps the main looper so that
 * callbacks posted there can run.
 */
package com.dalrinor.gapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.database.SQLLiteDatabase;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.store.loader.StoreLoader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test helper: a fresh context and SDK singletons, a loopback HTTP server, and waiting on the main looper. */
public final class GapiTestServer {

	public final HttpServer server;
	/**
	 * Loopback URL with the port the system chose, without a trailing slash.
	 */
	public final String base;

	public GapiTestServer() throws Exception {
		BaseActivity.setContextForLiveWallpaper(Robolectric.buildActivity(Activity.class).setup().get());
		clear(Gapi.class, "gapi");
		clear(StoreLoader.class, "instance");
		clear(SQLLiteDatabase.class, "sqlliteInstance");
		Field prefs = TFPreferencesManager.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		((HashMap<?, ?>) prefs.get(null)).clear();
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Nulling a static instance field makes the next getInstance build a new object.
	 */
	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Serves body at path. */
	public void serve(String path, final byte[] body) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The fixed length must match the bytes written next.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
	}

	/**
	 * Reads until end of stream in 4096-byte chunks; the caller still owns and closes the stream.
	 */
	public static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** Runs the main looper until done says so (at most 10 s). */
	public static void await(Callable<Boolean> done) throws Exception {
		// The loop gives up 30000 ms after it starts and returns quietly, so the caller's
		// assertions report a missing result.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call() && System.currentTimeMillis() < end) {
			// idle runs what is queued on the main looper, and the sleep gives background threads
			// time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public void stop() {
		// Zero means the server stops at once without waiting for open exchanges.
		server.stop(0);
	}
}
