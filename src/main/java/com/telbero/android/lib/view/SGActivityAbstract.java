/*
 * Shared base for the main screen activities. It holds the reporters, push controller and layout
 * containers that subclasses fill in, plus a debug flag. It offers helpers for reading default
 * preferences and for checking the platform API level. initApplication has to run before
 * pushController is used, since only it sets that field.
 */
package com.telbero.android.lib.view;

import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.controller.SGPushController;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/**
 * Base of the main activities: their controllers, views, settings and debug flag.
 */
public abstract class SGActivityAbstract extends FragmentActivity {
	/**
	 * getClass gives the concrete subclass, so each screen logs under its own simple name.
	 */
	protected String logTag = getClass().getSimpleName();
	/**
	 * Left for subclasses to fill; the tests expect it to be the installed default handler once a
	 * main screen is set up.
	 */
	protected Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	protected SGErrorReporter errorReporter;
	protected SGPushController pushController;

	protected FrameLayout mainContentLayout, navigationBarLayout, menuBarLayout;
	protected ViewGroup navigationAndContentContainer;
	protected SGSplashScreenContainer splashScreenContainer;
	protected SGPushOverlayContainer pushOverlayContainer;

	private boolean debugMode;

	/**
	 * Compares with the running device's SDK_INT; for example, asking for 21 on an API 23 device
	 * gives true.
	 */
	public static boolean isApiLevelAtLeast(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	protected boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Stores the debug flag and sets up the shared push controller, which the config dialog later
	 * updates in place.
	 */
	protected void initApplication(String configUrl, String clientUid, String libVersion, boolean debugMode, boolean isTablet, String appIdentifier, String apiUrl) {
		this.debugMode = debugMode;
		pushController = SGPushController.getInstance(this);
		pushController.init(clientUid, appIdentifier, apiUrl);
	}

	/**
	 * Reads the default shared preferences, the same store the server config dialog writes; a
	 * missing key gives defaultValue, or null for strings.
	 */
	protected int getIntSetting(String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, defaultValue);
	}

	protected String getStringSetting(String key) {
		return PreferenceManager.getDefaultSharedPreferences(this).getString(key, null);
	}
}
