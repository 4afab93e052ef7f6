/*
 * Keeps one shared controller holding the client uid, app identifier and API URL. init sets these
 * from the main activity, and the server config dialog can change them later. It posts the app
 * version to the API on a background thread. It opens a notification's page by starting an
 * ACTION_VIEW intent for its URL.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * Talks to the push API server for this client and app.
 */
public class SGPushController {
	private static SGPushController instance;
	/**
	 * Static, unlike the other settings, so the dialog's static setter can change it without an
	 * instance.
	 */
	private static String appIdentifier;

	private Context context;
	private String clientUid;
	private String apiUrl;

	public static synchronized SGPushController getInstance(Context context) {
		if (instance == null) {
			instance = new SGPushController();
		}
		// Keeps the application context, so the singleton never holds an activity; each call
		// replaces the stored context.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void init(String clientUid, String appIdentifier, String apiUrl) {
		this.clientUid = clientUid;
		SGPushController.appIdentifier = appIdentifier;
		this.apiUrl = apiUrl;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public static String getAppIdentifier() {
		return appIdentifier;
	}

	public static void setAppIdentifier(String appIdentifier) {
		SGPushController.appIdentifier = appIdentifier;
	}

	// off the main thread; a failure goes to the error reporter
	public void sendAppVersion(String appVersion) {
		// URL and form are fixed on the calling thread, so a later setApiUrl does not change a
		// send already started; for example, an apiUrl of base/api posts to base/api/appversion.
		String url = apiUrl + "/appversion";
		String[] form = { "clientUid", clientUid, "appIdentifier", appIdentifier, "appVersion", appVersion };
		new Thread(() -> {
			try {
				SGErrorReporter.post(url, form);
			} catch (IOException e) {
				SGErrorReporter.getInstance(context).report(Log.ERROR, "SGPushController", "sendAppVersion failed: " + e);
			}
		}).start();
	}

	public void openPushNotification(String notificationId) {
		// appendPath adds the id as one encoded segment: an apiUrl ending in /push with id o1
		// gives /push/notification/o1.
		Uri page = Uri.parse(apiUrl).buildUpon().appendPath("notification").appendPath(notificationId).build();
		// NEW_TASK is required because the application context, not an activity, starts the view.
		context.startActivity(new Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
