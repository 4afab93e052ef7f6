package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

/**
 * Logs errors and sends those at or above the minimal log level to the report url.
 */
public class SGErrorReporter {
	private static SGErrorReporter instance;

	private final String packageName;
	private String reportUrl;
	private int minLogLevel = Log.VERBOSE;

	private SGErrorReporter(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized SGErrorReporter getInstance(Context context) {
		if (instance == null) {
			instance = new SGErrorReporter(context);
		}
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setMinLogLevel(int minLogLevel) {
		this.minLogLevel = minLogLevel;
	}

	/**
	 * Sends on the calling thread, so call it off the main thread.
	 */
	public void report(int level, String tag, String message) {
		Log.println(level, tag, message);
		if (level < minLogLevel) {
			return;
		}
		try {
			SGHttpPost.post(reportUrl, "app", packageName, "level", String.valueOf(level), "tag", tag, "message", message);
		} catch (IOException e) {
			Log.w("SGErrorReporter", "error report not sent: " + e);
		}
	}
}
