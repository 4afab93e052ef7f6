package com.telbero.android.lib.view.custom.dialog;

/**
 * Implemented by the activity that shows SGServerConfigDialog.
 */
public interface SGServerConfigDialogListener {
	void onServerConfigConfirmed();

	void onServerConfigCanceled();
}
