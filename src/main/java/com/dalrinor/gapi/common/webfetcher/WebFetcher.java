/*
 * startFetching opens the connection, writeBody sends a POST body when params is set, and
 * startFetching then buffers the reply. fetch runs these steps and turns each exception into a
 * status type and a Gapi description. Every report passes through deliver. The cancelled flag,
 * which invalidateRequest sets, and the reported flag together decide whether a report reaches the
 * delegate. All asynchronous requests share one static pool of daemon worker threads.
 */
package com.dalrinor.gapi.common.webfetcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.util.Constants;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One HTTP request. A GET, or a POST whose parameters (String or File values) go form-encoded, or
 * as multipart/form-data when a value is a File.
 * Asynchronously the request runs on a worker thread and the callbacks come on the main thread;
 * synchronously both happen on the caller's thread. The body is read whole before onSuccess,
 * which gets it as a stream (also kept in bis; con holds the headers). Only the first report
 * (onSuccess or onError) reaches the delegate.
 * Errors reach onError with the Gapi error constants as description.
 */
public class WebFetcher {

	/**
	 * A cached pool reuses idle threads across every fetcher and creates a new thread when none is
	 * free.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "WebFetcher");
			// Daemon threads do not keep the process alive while a request is still running.
			thread.setDaemon(true);
			return thread;
		}
	});

	protected WebFetcherInterface delegate = null;
	protected BufferedInputStream bis = null;
	public HttpURLConnection con = null;

	private final String url;
	private final int tag;
	/**
	 * Null means a GET. The POST factory always sets a map, so a POST with no parameters still
	 * sends a POST with an empty body.
	 */
	private Hashtable<String, Object> params = null;
	/**
	 * Used in seconds for both the connect timeout and the read timeout, so the default 30 gives
	 * 30000 ms for each.
	 */
	private int timeoutSeconds = 30;
	/**
	 * Volatile because invalidateRequest can run on a different thread from the worker, and the
	 * read loop checks this flag before each read.
	 */
	private volatile boolean cancelled = false;
	private boolean asynchronous = false;
	private boolean reported = false;

	public WebFetcher(WebFetcherInterface delegate, String url, int tag) {
		this.delegate = delegate;
		this.url = url;
		this.tag = tag;
	}

	/**
	 * Returns null for a null URL, so the caller has to check the result before starting it.
	 */
	public static WebFetcher webFetcherGetRequestWithDelegate(WebFetcherInterface delegate, String url, int tag) {
		if (url == null) {
			return null;
		}
		return new WebFetcher(delegate, url, tag);
	}

	public static WebFetcher webFetcherPostRequestWithDelegate(WebFetcherInterface delegate, String url, int tag,
			Hashtable<String, Object> params) {
		if (url == null) {
			return null;
		}
		WebFetcher fetcher = new WebFetcher(delegate, url, tag);
		// The map is copied, so later changes the caller makes to its own map do not change this
		// request. A null map becomes an empty one.
		fetcher.params = params == null ? new Hashtable<String, Object>() : new Hashtable<String, Object>(params);
		return fetcher;
	}

	/**
	 * Takes effect only if called before start, because startFetching reads the value when it
	 * opens the connection.
	 */
	public void setTimeout(int seconds) {
		timeoutSeconds = seconds;
	}

	/**
	 * onPreExecute runs on the caller's thread before the work is queued.
	 */
	public void startFetchingAsynchronously() {
		asynchronous = true;
		onPreExecute();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fetch();
			}
		});
	}

	public void startFetchingSynchronously() {
		asynchronous = false;
		onPreExecute();
		fetch();
	}

	/**
	 * Cancels the request: the connection is closed, onCancel is called and no other callback
	 * follows.
	 */
	public void invalidateRequest() {
		// A repeated call returns here, so the delegate gets onCancel at most once.
		if (cancelled) {
			return;
		}
		cancelled = true;
		if (con != null) {
			try {
				// A read that is blocked on the worker may then fail. The error that follows is
				// dropped in deliver, because cancelled is already true.
				con.disconnect();
			} catch (Exception e) {
				GapiLog.e("WebFetcher", e);
			}
		}
		if (delegate != null) {
			// Called directly on the thread that invoked invalidateRequest, not posted to the main
			// thread.
			delegate.onCancel(this);
		}
	}

	protected void onPreExecute() {
	}

	protected void onProgress() {
	}

	private void fetch() {
		try {
			if (!isNetworkAvailable()) {
				// With no network, the request reports a failure without ever opening a
				// connection.
				notifyError(Constants.StatusType.kGAResponseFailure, Gapi.INTERNET_NOT_AVAILABLE_ERROR);
				return;
			}
			startFetching();
			notifySuccess(bis);
		} catch (SocketTimeoutException e) {
			notifyError(Constants.StatusType.kGAResponseTimeout, Gapi.SOCKET_TIMEOUT_EXCEPTION);
		} catch (UnknownHostException e) {
			notifyError(Constants.StatusType.kGAResponseFailure, Gapi.UNKNOWN_HOST_EXCEPTION);
		} catch (ConnectException e) {
			// A refused connection is reported with the same description as an unknown host.
			notifyError(Constants.StatusType.kGAResponseFailure, Gapi.UNKNOWN_HOST_EXCEPTION);
		} catch (MalformedURLException e) {
			notifyError(Constants.StatusType.kGAURLNill, Gapi.CLIENT_PROTOCOL_EXCEPTION);
		} catch (ProtocolException e) {
			notifyError(Constants.StatusType.kGAResponseFailure, Gapi.CLIENT_PROTOCOL_EXCEPTION);
		} catch (Exception e) {
			// Errors caused by a cancel are not logged, and deliver drops them as well.
			if (!cancelled) {
				GapiLog.e("WebFetcher", e);
			}
			// getMessage may be null, so the delegate must accept a null description.
			notifyError(Constants.StatusType.kGAResponseFailure, e.getMessage());
		}
	}

	/**
	 * Sends the request and reads the whole reply into bis; a status outside 2xx is an error.
	 * onSuccess follows once this returns, so a subclass's own work after super's comes first.
	 */
	protected void startFetching() throws Exception {
		// The cast assumes an http or https URL. Any other scheme throws here, and the generic
		// catch in fetch reports it as kGAResponseFailure.
		con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(timeoutSeconds * 1000);
		con.setReadTimeout(timeoutSeconds * 1000);
		con.setUseCaches(false);
		if (params != null) {
			writeBody();
		}
		int code = con.getResponseCode();
		// Any status outside 2xx, for example 404, becomes a ProtocolException, which fetch
		// reports as kGAResponseFailure.
		if (code < 200 || code > 299) {
			con.disconnect();
			throw new ProtocolException("HTTP " + code);
		}
		InputStream in = con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[Constants.BUFFER_LENGTH * 8];
			int len;
			// The flag is checked before each 8 KB read, so a cancel stops the download at the
			// next chunk.
			while (!cancelled && (len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
				// The hook gets no byte count. Subclasses only learn that another chunk has
				// arrived.
				onProgress();
			}
		} finally {
			in.close();
		}
		if (cancelled) {
			// Throwing here keeps onSuccess from running. The error that results is dropped in
			// deliver, because cancelled is set.
			throw new IOException("cancelled");
		}
		// The whole body is held in memory, so very large replies cost as much heap as their size.
		bis = new BufferedInputStream(new ByteArrayInputStream(body.toByteArray()));
	}

	private void writeBody() throws IOException {
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		boolean multipart = false;
		// A single File value is enough to switch the whole body to multipart.
		for (Object value : params.values()) {
			if (value instanceof File) {
				multipart = true;
			}
		}
		if (!multipart) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Keys and values are URL-encoded as UTF-8. For example, {q: "a b"} becomes
				// "q=a+b", and parameters are joined with '&' in the map's iteration order.
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			byte[] bytes = form.toString().getBytes("UTF-8");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A fixed length sends a Content-Length header and avoids buffering the body.
			con.setFixedLengthStreamingMode(bytes.length);
			con.getOutputStream().write(bytes);
			// The body must be closed before getResponseCode reads the reply.
			con.getOutputStream().close();
			return;
		}
		// The boundary comes from the current time. A part whose content contained this exact text
		// would break the message.
		String boundary = "----GapiBoundary" + System.currentTimeMillis();
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(con.getOutputStream());
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each part opens with "--" plus the boundary, and the CRLF written after its
				// content ends it.
				out.writeBytes("--" + boundary + "\r\n");
				if (entry.getValue() instanceof File) {
					File file = (File) entry.getValue();
					out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ file.getName() + "\"\r\n").getBytes("UTF-8"));
					// The empty line separates the part's headers from the raw file bytes.
					out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[Constants.BUFFER_LENGTH];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
					out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
				}
				out.writeBytes("\r\n");
			}
			// The trailing "--" marks the last boundary of the body.
			out.writeBytes("--" + boundary + "--\r\n");
		} finally {
			out.close();
		}
	}

	private boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) BaseActivity.getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnectedOrConnecting();
		} catch (Exception e) {
			// If the lookup itself fails, the network is treated as available, so the request is
			// still tried.
			return true;
		}
	}

	protected void notifySuccess(final InputStream in) {
		deliver(new Runnable() {
			@Override
			public void run() {
				delegate.onSuccess(WebFetcher.this, in);
			}
		});
	}

	protected void notifyError(final Constants.StatusType type, final String description) {
		deliver(new Runnable() {
			@Override
			public void run() {
				delegate.onError(WebFetcher.this, type, description);
			}
		});
	}

	private void deliver(final Runnable callback) {
		// The first report wins. reported is set before any posting, so a later success or error
		// is ignored, and nothing is delivered after a cancel.
		if (cancelled || delegate == null || reported) {
			return;
		}
		reported = true;
		if (!asynchronous) {
			callback.run();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread, because invalidateRequest may run between the
				// post and this run.
				if (!cancelled) {
					callback.run();
				}
			}
		});
	}
}
