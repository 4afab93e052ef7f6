/*
 * Builds a debug dialog in code, with fields for the API URL and app identifier and a
 * show-at-start check box. The fields are prefilled from the shared push controller and the box
 * from default preferences. OK saves all three values to preferences and pushes the URL and
 * identifier into SGPushController, then tells the host activity. Cancel or back also tells the
 * host. The host activity must implement SGServerConfigDialogListener, or the casts throw
 * ClassCastException.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.controller.SGPushController;

/**
 * Debug dialog for the API server URL and app identifier; its activity is the listener.
 */
public class SGServerConfigDialog extends DialogFragment {

	/**
	 * Updates the shared push controller, so later sends use the new URL without a restart.
	 */
	public static void setApiServerUrl(Context context, String apiServerUrl) {
		SGPushController.getInstance(context).setApiUrl(apiServerUrl);
	}

	public static void setAppIdentifier(String appIdentifier) {
		SGPushController.setAppIdentifier(appIdentifier);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host activity is both the context and the listener, so the fragment must be attached
		// when this runs.
		Context context = getActivity();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText url = new EditText(context);
		// Fixed framework ids let code find these views inside the dialog, as the tests do.
		url.setId(android.R.id.text1);
		url.setHint("API server URL");
		url.setText(SGPushController.getInstance(context).getApiUrl());
		layout.addView(url);
		EditText appIdentifier = new EditText(context);
		appIdentifier.setId(android.R.id.text2);
		appIdentifier.setHint("App identifier");
		appIdentifier.setText(SGPushController.getAppIdentifier());
		layout.addView(appIdentifier);
		CheckBox showAtStart = new CheckBox(context);
		showAtStart.setId(android.R.id.checkbox);
		showAtStart.setText("Show at start");
		// Stored as 1 or 0 with a default of 1, so the box starts checked until it has been
		// cleared and confirmed.
		showAtStart.setChecked(settings.getInt("show_server_config_dialog", 1) == 1);
		layout.addView(showAtStart);

		return new AlertDialog.Builder(context).setTitle("Server config").setView(layout)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					// Preferences are saved before the controller is updated and the listener
					// runs, so a listener reading preferences sees the new values.
					settings.edit().putString("sg_api_server_url", url.getText().toString())
							.putString("sg_app_identifier", appIdentifier.getText().toString())
							.putInt("show_server_config_dialog", showAtStart.isChecked() ? 1 : 0).apply();
					setApiServerUrl(context, url.getText().toString());
					setAppIdentifier(appIdentifier.getText().toString());
					((SGServerConfigDialogListener) context).onServerConfigConfirmed();
				})
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel(dialog)).create();
	}

	// Cancel or back
	@Override
	public void onCancel(DialogInterface dialog) {
		// The negative button calls this method directly, so both Cancel and back reach
		// onServerConfigCanceled exactly once.
		super.onCancel(dialog);
		((SGServerConfigDialogListener) getActivity()).onServerConfigCanceled();
	}
}
