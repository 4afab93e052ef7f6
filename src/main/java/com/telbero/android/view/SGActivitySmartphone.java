package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app10298.R;
import com.telbero.android.lib.controller.Interface.SGMainActivityInterface;
import com.telbero.android.lib.controller.SGActivityLifecycleCallbacks;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * Smartphone layout of the main activity. It differs from SGActivityTablet only in its layout and
 * view ids.
 */
public class SGActivitySmartphone extends SGActivityMain implements SGMainActivityInterface {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tell the android SDK which file to load as this activity layout
		setContentView(R.layout.a_smartphone_main_layout);
		// get the following views by Id
		mainContentLayout = findViewById(R.id.flMainContentSmartphone);
		navigationBarLayout = findViewById(R.id.flNavigationBarSmartphone);
		menuBarLayout = findViewById(R.id.flMenuBarSmartphone);
		navigationAndContentContainer = findViewById(R.id.navigationBarAndContentContainerSmartphone);
		splashScreenContainer = findViewById(R.id.sgSplashScreenContainerSmartphone);
		pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerSmartphone);
		// Handles the notification that started this activity. Later taps arrive through
		// onNewIntent.
		checkPushMessage();

		getApplication().registerActivityLifecycleCallbacks(new SGActivityLifecycleCallbacks(this));

		if (isDebugMode()) {

			// With no stored value the default of 1 shows the dialog.
			boolean showDialog = getIntSetting("show_server_config_dialog", 1) == 1;
			// Only on first creation. On recreation the fragment manager restores the dialog
			// itself. Returning here defers reportAppVersion to onServerConfigConfirmed.
			if (showDialog && savedInstanceState == null) {
				SGServerConfigDialog dialog = new SGServerConfigDialog();
				dialog.show(getSupportFragmentManager(), "SGServerConfigDialog");
				// the dialog calls back when confirmed or canceled
				return;
			}

			// server config already available
			String url = getStringSetting("sg_api_server_url");
			// The dialog is not shown, so the previously stored server settings are applied
			// instead.
			SGServerConfigDialog.setApiServerUrl(this, url);
			String appIdentifier = getStringSetting("sg_app_identifier");
			SGServerConfigDialog.setAppIdentifier(appIdentifier);
		}

		// report the integrated app version to the push services
		reportAppVersion();
	}

}
