/*
 * Chooses the tablet or smartphone main activity with the same screen-size, API-level and
 * isTabletApp test the main activities use, starts it, and finishes itself at once.
 */
package com.telbero.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app10298.R;

public class SGStartupPage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// detect smartphone or tablet
		boolean isLargeScreenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean isHigherThanHC = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		boolean isTabletLayout = isLargeScreenSize && isHigherThanHC && getResources().getBoolean(R.bool.isTabletApp);

		if (isTabletLayout) {
			launchActivity(new Intent(getBaseContext(), SGActivityTablet.class), null);
		} else {
			launchActivity(new Intent(getBaseContext(), SGActivitySmartphone.class), null);
		}
	}

	private void launchActivity(final Intent intent, final Bundle activityOptions) {
		// A null intent returns without finishing, leaving this page open.
		if (null == intent)
			return;

		startActivityForResult(intent, 0);
		// Finishing right after the start keeps this page out of the back stack.
		finish();
	}
}
