/*
 * Runs the app under Robolectric the way a launch would. It creates the client provider, starts
 * the startup page, and follows the activity that page starts. It then prints that activity's view
 * tree. The qualifiers system property, such as large, selects the screen configuration used.
 */
package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;

import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.view.SGStartupPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// The README's start: the app in its Robolectric host; not a test by surefire's patterns.
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		// Without the property, Robolectric's default qualifiers apply.
		if (System.getProperty("qualifiers") != null) {
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
		}
		// as Android at process start, then the launcher
		Robolectric.setupContentProvider(SGClientContentProvider.class);
		SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class).setup().get();
		Intent next = shadowOf(page).getNextStartedActivity();
		// The next screen is built from the startup page's own intent, so its extras arrive, and
		// its class is looked up by name.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("startup page finished: " + page.isFinishing() + "; showing " + main.getLocalClassName());
		print(main.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// Ids of zero or below, such as NO_ID of -1, print without a resource name.
		System.out.println(indent + view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : ""));
		// Recurses two spaces deeper per level; a view that isn't a ViewGroup ends the branch.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
