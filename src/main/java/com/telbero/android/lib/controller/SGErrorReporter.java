/*
 * Writes messages to Logcat and forwards those at or above a minimum level as form posts, using
 * one shared instance. Its static post builds a URL-encoded form from name and value pairs and
 * sends it with HttpURLConnection. It turns any status outside 2xx into an IOException.
 * SGCrashReporter and SGPushController reuse post for their own sends.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Logs errors and sends those at or above the minimal log level.
 */
public class SGErrorReporter {
	private static final SGErrorReporter instance = new SGErrorReporter();
	private String reportUrl;
	/**
	 * VERBOSE is the lowest Android log level, so by default every report is also sent.
	 */
	private int minLogLevel = Log.VERBOSE;

	public static SGErrorReporter getInstance(Context context) {
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setMinLogLevel(int minLogLevel) {
		this.minLogLevel = minLogLevel;
	}

	// sends on the calling thread: call it off the main thread
	public void report(int level, String tag, String message) {
		Log.println(level, tag, message);
		// Android levels run from VERBOSE 2 to ASSERT 7; with a minimum of ERROR 6, WARN 5 is only
		// logged, while ERROR 6 is also posted.
		if (level >= minLogLevel) {
			try {
				post(reportUrl, "level", String.valueOf(level), "tag", tag, "message", message);
			} catch (IOException e) {
				Log.w("SGErrorReporter", "not sent: " + e);
			}
		}
	}

	// posts a form on the calling thread; an answer other than 2xx is an IOException
	static void post(String url, String... namesAndValues) throws IOException {
		StringBuilder form = new StringBuilder();
		// Pairs are read two at a time, so an odd count ends in ArrayIndexOutOfBoundsException.
		// Only values are encoded: ("tag", "a b") gives tag=a+b, so names must already be
		// form-safe.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// String.valueOf turns a null value into the text null rather than failing.
			form.append(i > 0 ? "&" : "").append(namesAndValues[i]).append('=').append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Only connecting is bounded here; no read timeout is set for waiting on the answer.
		connection.setConnectTimeout(5000);
		// Enabling output makes HttpURLConnection send the body as a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		int code = connection.getResponseCode();
		connection.disconnect();
		// Integer division keeps the status class: 204/100 is 2 and passes, while 404/100 is 4 and
		// throws.
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + " from " + url);
		}
	}
}
