package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends the stack trace of an uncaught exception to the report url, then hands the exception on to
 * the handler that was there before.
 */
public class SGCrashReporter implements Thread.UncaughtExceptionHandler {
	private final String packageName;
	private final Thread.UncaughtExceptionHandler previousHandler;
	private String reportUrl;

	private SGCrashReporter(Context context) {
		packageName = context.getPackageName();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// each main activity makes one: skip the earlier ones, so a crash is sent once
		previousHandler = handler instanceof SGCrashReporter ? ((SGCrashReporter) handler).previousHandler : handler;
	}

	public static SGCrashReporter getInstance(Context context) {
		return new SGCrashReporter(context);
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringWriter stackTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackTrace));
		// the crash may be on the main thread, where no request may run
		Thread sender = new Thread(() -> {
			try {
				SGHttpPost.post(reportUrl, "app", packageName, "thread", thread.getName(), "stackTrace", stackTrace.toString());
			} catch (IOException e) {
				Log.w("SGCrashReporter", "crash report not sent: " + e);
			}
		});
		sender.start();
		try {
			sender.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
