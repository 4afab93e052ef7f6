/*
 * Listens to activity lifecycle events on behalf of one main activity. When that exact activity is
 * destroyed, it removes itself from the application, so a callback registered for each main
 * activity does not outlive it. All other lifecycle callbacks are empty.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.controller.Interface.SGMainActivityInterface;

/**
 * Unregisters itself when the main activity it was made for is destroyed.
 */
public class SGActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	/**
	 * The watched activity; it must also be an Activity, or the identity check in
	 * onActivityDestroyed can never match.
	 */
	private final SGMainActivityInterface mainActivity;

	public SGActivityLifecycleCallbacks(SGMainActivityInterface mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Identity compare: only the instance given to the constructor matches, and a new instance
		// of the same class does not.
		if (activity == mainActivity) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
