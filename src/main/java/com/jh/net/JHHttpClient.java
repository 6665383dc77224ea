/*
 * Every request goes through execute, which retries connect on IOException and, once attempts run
 * out, throws the last one wrapped in UncheckedIOException. connect sends the instance headers
 * and, for a non-null body, a JSON POST. It stores the answer's headers before checking the
 * status, so getResponseHeader also works after an error status. Each instance copies the global
 * settings when created, so changing a global affects only clients made afterwards. The static
 * block installs a process-wide CookieManager unless one is already set.
 */
package com.jh.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import android.os.Handler;
import android.os.Looper;

/**
 * HTTP client of the platform's JSON services: POSTs a JSON body and returns the answer's text,
 * or GETs bytes. Cookies are kept for the process; the headers of the last answer are kept per
 * client. An answer 401 means the session is invalid: the installed SessionInvalideHandler runs.
 * A failed request throws UncheckedIOException.
 */
public class JHHttpClient {

	public interface SessionInvalideHandler {
		void process();
	}

	private static int globalRetryTimes = 1;
	private static int globalConnectTimeout = 30000;
	private static int globalReadTimeout = 30000;
	private static SessionInvalideHandler sessionInvalideHandler;

	static {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	private int retryTimes = globalRetryTimes;
	private int connectTimeout = globalConnectTimeout;
	private int readTimeout = globalReadTimeout;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private Map<String, List<String>> responseHeaders;

	public static void setGlobalRetryTimes(int times) {
		globalRetryTimes = times;
	}

	public static void setGlobalConnectTimeout(int timeout) {
		globalConnectTimeout = timeout;
	}

	public static void setGlobalReadTimeout(int timeout) {
		globalReadTimeout = timeout;
	}

	public static void setSessionInvalideHandler(SessionInvalideHandler handler) {
		sessionInvalideHandler = handler;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public String request(String url, String jsonBody) {
		// Only a null byte array means GET, so a null jsonBody still sends a POST with an empty
		// body.
		byte[] body = jsonBody == null ? new byte[0] : jsonBody.getBytes(StandardCharsets.UTF_8);
		return new String(execute(url, body), StandardCharsets.UTF_8);
	}

	public byte[] getDataFromURL(String url) {
		return execute(url, null);
	}

	public Header[] getResponseHeader(String name) {
		List<Header> found = new ArrayList<Header>();
		if (responseHeaders != null) {
			for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
				if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
					for (String value : entry.getValue()) {
						found.add(new BasicHeader(entry.getKey(), value));
					}
				}
			}
		}
		return found.toArray(new Header[found.size()]);
	}

	private byte[] execute(String url, byte[] body) {
		IOException last = null;
		// retryTimes 1 gives two attempts (i = 0 and 1); zero or a negative value gives one.
		for (int i = 0; i <= Math.max(retryTimes, 0); i++) {
			try {
				return connect(url, body);
			} catch (SessionInvalidException e) {
				// A 401 escapes at once and is never retried.
				throw e;
			} catch (IOException e) {
				last = e;
			}
		}
		// last is never null here, because the loop runs at least once and leaves early only on
		// success.
		throw new UncheckedIOException(last);
	}

	private byte[] connect(String url, byte[] body) throws IOException {
		// The address tables join a base ending in "/" with paths that start with one; the
		// servers read "//" in a path as "/".
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceAll("(?<=[^:/])//+", "/")).openConnection();
		try {
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// Set after the caller's headers, so on a POST this replaces any Content-Type
				// added with addHeader.
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			responseHeaders = connection.getHeaderFields();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				final SessionInvalideHandler handler = sessionInvalideHandler;
				if (handler != null) {
					// process runs later on the main thread; the exception below reaches the
					// caller first.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							handler.process();
						}
					});
				}
				throw new SessionInvalidException();
			}
			// Integer division puts every 2xx code through, e.g. 204 / 100 = 2; 304 or 500 throw
			// and are retried.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " " + url);
			}
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// On a read error the stream is not closed here; the disconnect in connect's finally still
		// ends the connection.
		in.close();
		return out.toByteArray();
	}

	private static class SessionInvalidException extends UncheckedIOException {
		private static final long serialVersionUID = 1L;

		SessionInvalidException() {
			super(new IOException("session invalid"));
		}
	}
}
