/*
 * Each Log method checks its switch in the connect reply and, when it is on, hands the parameters
 * to log, which builds a JSON record, pools it and decides whether to post. send moves the whole
 * pool into one request and empties it, so later records start a new batch. log and requeue share
 * one lock over the pools.
 */
package com.dalrinor.gapi.common.dazzle;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.WebFetcher;
import com.dalrinor.gapi.common.webfetcher.WebFetcherInterface;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Analytics batcher. Events, transactions and offers are pooled per kind (each pool keeps at most
 * its maximum*Pool newest records) and posted to the connect reply's dazzle server, when that kind
 * is switched on there: at once with logging_type 1, otherwise once count_threshold records wait
 * or the oldest waited time_threshold seconds. The post carries udid, game, GV, type
 * (event|transaction|offer) and logs, a JSON array of records keyed by the LogParameters names.
 * A failed post puts its records back.
 */
public class DazzleRequest {

	/**
	 * The names become the JSON keys as written, so renaming a constant changes what the server
	 * receives.
	 */
	public enum LogParameters {
		user_level, item_id, item_name, category_id, category_name, store_id, store_name, currency, price,
		quantity, price_bucket, ts, fire_type, currency_name, offer_id, i_tx_id, i_price_tier, amount,
		event_type, p_curr_bal, s_curr_bal, p_1, p_2, p_3
	}

	private static DazzleRequest instance = null;

	/**
	 * A value of zero or less leaves that pool unbounded.
	 */
	public int maximumEventsPool = 50;
	public int maximumOffersPool = 50;
	public int maximumTransactionPool = 50;

	private final HashMap<String, Pool> pools = new HashMap<String, Pool>();

	public static synchronized DazzleRequest getInstance() {
		if (instance == null) {
			instance = new DazzleRequest();
		}
		return instance;
	}

	private static class Pool {
		final ArrayList<JSONObject> records = new ArrayList<JSONObject>();
		/**
		 * Time in milliseconds when the pool last went from empty to holding a record, or of the
		 * last requeue.
		 */
		long oldest = 0;
	}

	public void LogEvent(HashMap<LogParameters, String> params) {
		ConnectResponseModel model = GapiConfig.getInstance().responseObject;
		// With no reply, or with the switch off, the record is dropped, not held for later.
		if (model != null && model.getLogEvent()) {
			log("event", params, maximumEventsPool, model);
		}
	}

	public void LogTransaction(HashMap<LogParameters, String> params) {
		ConnectResponseModel model = GapiConfig.getInstance().responseObject;
		if (model != null && model.getLogTransaction()) {
			log("transaction", params, maximumTransactionPool, model);
		}
	}

	public void LogOffer(HashMap<LogParameters, String> params) {
		ConnectResponseModel model = GapiConfig.getInstance().responseObject;
		if (model != null && model.getLogOffer()) {
			log("offer", params, maximumOffersPool, model);
		}
	}

	private synchronized void log(String type, HashMap<LogParameters, String> params, int maximum,
			ConnectResponseModel model) {
		JSONObject record = new JSONObject();
		try {
			for (Map.Entry<LogParameters, String> entry : params.entrySet()) {
				record.put(entry.getKey().name(), entry.getValue());
			}
			// A missing ts defaults to the current time in whole seconds.
			if (!record.has(LogParameters.ts.name())) {
				record.put(LogParameters.ts.name(), String.valueOf(System.currentTimeMillis() / 1000));
			}
		} catch (Exception e) {
			return;
		}
		Pool pool = pools.get(type);
		if (pool == null) {
			pool = new Pool();
			pools.put(type, pool);
		}
		long now = System.currentTimeMillis();
		if (pool.records.isEmpty()) {
			pool.oldest = now;
		}
		pool.records.add(record);
		// The oldest records are evicted first: with a maximum of 50, the 51st record removes the
		// first.
		while (maximum > 0 && pool.records.size() > maximum) {
			pool.records.remove(0);
		}
		// Any one condition suffices. With time_threshold 60 the pool is due once its oldest
		// record has waited 60000 ms, which is checked only when a new record arrives.
		boolean due = model.getLoggingType() == 1
				|| (model.getCountThreshold() > 0 && pool.records.size() >= model.getCountThreshold())
				|| (model.getTimeThreshold() > 0 && now - pool.oldest >= model.getTimeThreshold() * 1000L);
		String server = model.getDazzleServer();
		// Without a dazzle server, due records stay pooled and go with a later post.
		if (due && server != null && server.length() > 0) {
			send(type, pool, server);
		}
	}

	private void send(final String type, Pool pool, String server) {
		// Runs inside log's lock, so the copy and clear cannot interleave with another record.
		final ArrayList<JSONObject> batch = new ArrayList<JSONObject>(pool.records);
		pool.records.clear();
		JSONArray logs = new JSONArray();
		for (JSONObject record : batch) {
			logs.put(record);
		}
		GapiConfig config = GapiConfig.getInstance();
		Hashtable<String, Object> post = new Hashtable<String, Object>();
		post.put("udid", config.udid);
		post.put("game", config.game);
		post.put("GV", config.gv);
		post.put("type", type);
		post.put("logs", logs.toString());
		WebFetcher.webFetcherPostRequestWithDelegate(new WebFetcherInterface() {
			@Override
			public void onSuccess(WebFetcher webFetcher, InputStream in) {
			}

			@Override
			public void onError(WebFetcher webFetcher, Constants.StatusType errorType, String errorDescription) {
				requeue(type, batch);
			}

			@Override
			public void onCancel(WebFetcher webFetcher) {
				requeue(type, batch);
			}
		}, server, 0, post).startFetchingAsynchronously();
	}

	private synchronized void requeue(String type, ArrayList<JSONObject> batch) {
		Pool pool = pools.get(type);
		// Returned records go before any that arrived during the post, in their old order, and the
		// time window restarts.
		pool.records.addAll(0, batch);
		pool.oldest = System.currentTimeMillis();
	}
}
