package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.view.SGStartupPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its Robolectric host, as the README says; surefire's test patterns skip it.
 * -Dqualifiers=large starts it on a tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		String qualifiers = System.getProperty("qualifiers");
		if (qualifiers != null) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		// Android creates the manifest's content provider at process start
		Robolectric.setupContentProvider(SGClientContentProvider.class);
		// the launcher opens the startup page, which asks for the main activity
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class, launch).setup().get();
		Intent next = shadowOf(page).getNextStartedActivity();
		Class<? extends Activity> mainClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(mainClass, next).setup().get();
		System.out.println("startup page finished: " + page.isFinishing());
		System.out.println("showing " + main.getClass().getSimpleName() + ":");
		printViews(main.findViewById(android.R.id.content), "  ");
	}

	private static void printViews(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
