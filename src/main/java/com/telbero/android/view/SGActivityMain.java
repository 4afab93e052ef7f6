/*
 * Sets up crash and error reporting and the application configuration before the base activity's
 * onCreate runs, then opens push notification content passed in launch or new intents.
 * checkPushMessage reads the "telbero" extra of the current intent and opens each notification id
 * only once in a row. reportAppVersion sends the installed version name through the push
 * controller. It runs when the server config dialog is confirmed, while canceling the dialog backs
 * out of the activity.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app10298.R;
import com.telbero.android.common.SGAppConstants;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGCrashReporter;
import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.controller.SGPushController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

public class SGActivityMain extends SGActivityAbstract implements SGAppConstants, SGServerConfigDialogListener {
	/**
	 * Static, so the smartphone and tablet subclasses share it and it outlives a recreated
	 * activity in the same process. If an intent carrying id "a" is delivered again after "a" was
	 * opened, it is skipped.
	 */
	private static String lastNotificationId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The crash handler is replaced only when the debug resource is false. The error reporter
		// below is set up in both modes.
		if (!getResources().getBoolean(R.bool.debug)) {
			/**
			 * Set up uncaughtExceptionHandler to report uncaughtExceptions
			 * outside of debug mode.
			 */
			uncaughtExceptionHandler = SGCrashReporter.getInstance(this);
			((SGCrashReporter) uncaughtExceptionHandler).setReportUrl("https://api.vendor.example/applog/crash");
			Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
		}

		// setup the error reporter with url
		errorReporter = SGErrorReporter.getInstance(this);
		errorReporter.setReportUrl("https://api.vendor.example/applog/error");
		// minimal log level to report errors
		errorReporter.setMinLogLevel(Log.ERROR);

		// detect smartphone or tablet
		boolean isLargeScreenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean isHigherThanHC = SGActivityAbstract.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB);
		// All three conditions must hold. A large-screen device on Honeycomb or later still gets
		// the smartphone layout when isTabletApp is false.
		boolean isTabletLayout = isLargeScreenSize && isHigherThanHC && getResources().getBoolean(R.bool.isTabletApp);
		boolean inDebugMode = getResources().getBoolean(R.bool.debug);
		String appIdentifier = getResources().getString(R.string.appIdentifier);
		String apiUrl = getResources().getString(R.string.apiUrl);
		String configUrl = "testTesttest";
		String uid = SGClientContentProvider.getClientUid();
		// This runs before super.onCreate, so these values are already set when the base class's
		// onCreate executes.
		initApplication(configUrl, uid, "1.1.5", inDebugMode, isTabletLayout, appIdentifier, apiUrl);

		// call SGActivityAbstract.onCreate()
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns true only when the intent has a "telbero" id that differs from the last one opened.
	 * A missing bundle, missing id or repeated id returns false.
	 */
	protected final boolean checkPushMessage() {
		boolean triggerOpenNotification = false;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String notificationId = bundle.getString("telbero");
			if (notificationId != null) {
				if (lastNotificationId != null && notificationId.equals(lastNotificationId)) {
					// notification was already opened
				} else {
					if (isDebugMode()) {
						Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();
					}
					// The id is recorded before opening, so a second delivery of the same id is
					// ignored.
					lastNotificationId = notificationId;

					// open the push notification content
					pushController.openPushNotification(notificationId);
					triggerOpenNotification = true;
				}
			} else {
				Log.w(logTag, "checkPushMessage => no notification found with id: " + notificationId);
			}
		}
		return triggerOpenNotification;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected final void reportAppVersion() {
		String appVersion = null;
		try {
			// If the package lookup throws, appVersion stays null and null is still passed to
			// sendAppVersion.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The push controller is fetched lazily, so this also works when it has not been assigned
		// yet.
		if (pushController == null) {
			pushController = SGPushController.getInstance(this);
		}
		if (pushController != null) {
			pushController.sendAppVersion(appVersion);
		}
	}

	@Override
	public final void onServerConfigConfirmed() {
		reportAppVersion();
	}

	@Override
	public final void onServerConfigCanceled() {
		// Canceling the server config dialog leaves through normal back navigation, and no version
		// is reported.
		onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent is replaced first so that getIntent inside checkPushMessage returns
		// the new extras and not the launch intent.
		setIntent(intent);
		checkPushMessage();
	}
}
