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
 * Debug dialog for the API server URL, the app identifier and whether it shows at start. Its
 * activity must implement SGServerConfigDialogListener.
 */
public class SGServerConfigDialog extends DialogFragment {

	public static void setApiServerUrl(Context context, String apiServerUrl) {
		SGPushController.getInstance(context).setApiUrl(apiServerUrl);
	}

	public static void setAppIdentifier(String appIdentifier) {
		SGPushController.setAppIdentifier(appIdentifier);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getActivity();
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		final EditText apiServerUrl = createField(context, android.R.id.text1, "API server URL", SGPushController.getInstance(context).getApiUrl());
		final EditText appIdentifier = createField(context, android.R.id.text2, "App identifier", SGPushController.getAppIdentifier());
		final CheckBox showAtStart = new CheckBox(context);
		showAtStart.setId(android.R.id.checkbox);
		showAtStart.setText("Show this dialog at start");
		showAtStart.setChecked(settings.getInt("show_server_config_dialog", 1) == 1);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(apiServerUrl);
		layout.addView(appIdentifier);
		layout.addView(showAtStart);

		return new AlertDialog.Builder(context).setTitle("Server config").setView(layout)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String url = apiServerUrl.getText().toString();
					String identifier = appIdentifier.getText().toString();
					settings.edit().putString("sg_api_server_url", url).putString("sg_app_identifier", identifier)
							.putInt("show_server_config_dialog", showAtStart.isChecked() ? 1 : 0).apply();
					setApiServerUrl(context, url);
					setAppIdentifier(identifier);
					getListener().onServerConfigConfirmed();
				})
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> getListener().onServerConfigCanceled())
				.create();
	}

	// back
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		getListener().onServerConfigCanceled();
	}

	private SGServerConfigDialogListener getListener() {
		return (SGServerConfigDialogListener) getActivity();
	}

	private static EditText createField(Context context, int id, String hint, String value) {
		EditText field = new EditText(context);
		field.setId(id);
		field.setHint(hint);
		field.setText(value);
		return field;
	}
}
