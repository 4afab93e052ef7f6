/*
 * Serves as the default uncaught-exception handler. It renders the throwable's stack trace to text
 * and posts it through SGErrorReporter.post on a separate thread, waiting a bounded time for that
 * send. It then passes the crash to the default handler that was set before it. A new instance
 * links past any earlier reporter, so chained installs still send once.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends an uncaught exception's stack trace, then hands it on to the previous handler.
 */
public class SGCrashReporter implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Null until setReportUrl is called; it has to be set before a crash for the post to reach a
	 * server.
	 */
	private String reportUrl;

	private SGCrashReporter() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// each main activity makes one: skip the earlier ones, so a crash is sent once
		previousHandler = handler instanceof SGCrashReporter ? ((SGCrashReporter) handler).previousHandler : handler;
	}

	public static SGCrashReporter getInstance(Context context) {
		return new SGCrashReporter();
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringWriter stackTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackTrace));
		// the crashed thread may be the main thread
		Thread sender = new Thread(() -> {
			try {
				SGErrorReporter.post(reportUrl, "stackTrace", stackTrace.toString());
			} catch (IOException e) {
				Log.w("SGCrashReporter", "not sent: " + e);
			}
		});
		sender.start();
		try {
			// Waits at most 5 seconds, so a slow server delays the earlier handler but cannot hold
			// it back for good.
			sender.join(5000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the catch cleared, then still hands the crash on.
			Thread.currentThread().interrupt();
		}
		// With no earlier default handler, the crash ends here after the report.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
